/*
 * Calls MRCCRTAPPL.createSchema to create library TDAPPLLIB over the MRCAPPLLIB connection and
 * expects an empty error string. It then compares row counts table by table with MRCAPPLLIB.
 * removeLibrary drops the schema both before and after the test.
 */
package GARTANIA.oth;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The builder's first sign-on to a database without an application library installs one (GARTANIA.MRC00
 * createInitLib runs MRCCRTAPPL): its tables from GARTANIA/oth/mrcdctapp.ser and its rows from
 * proddata/conf/mrcappllib_data.ser, both written at start by FennelinMeta from MRCAPPLLIB. Behind the builder
 * sign-on's licence check, as MRC00 runs it.
 */
class MRCCRTAPPLJobTest {

    @AfterEach
    void removeLibrary() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DROP DATABASE IF EXISTS TDAPPLLIB");
        }
    }

    @Test
    void theNewApplicationLibraryHasTheDefaultsAndTheTemplateCatalogue() throws Exception {
        removeLibrary();
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // The root is passed with a trailing slash, the same form the other tests hand to the
            // tool's setup calls.
            String error = new MRCCRTAPPL(Program.ROOT + "/").createSchema("LIB", "TDAPPLLIB", db, 7);
            assertEquals("", error);
            for (String table : new String[] {"MRCDFT", "FENNELIN88", "MRCTPLFILE"}) {
                ResultSet counts = sql.executeQuery("SELECT (SELECT COUNT(*) FROM MRCAPPLLIB." + table
                        + "), (SELECT COUNT(*) FROM TDAPPLLIB." + table + ")");
                assertTrue(counts.next());
                assertTrue(counts.getInt(1) > 0, table);
                // Each of the three tables must be non-empty in MRCAPPLLIB and hold the same count
                // in the new library, while MRCPRFIL must start out empty.
                assertEquals(counts.getInt(1), counts.getInt(2), table);
            }
            ResultSet developers = sql.executeQuery("SELECT COUNT(*) FROM TDAPPLLIB.MRCPRFIL");
            assertTrue(developers.next());
            assertEquals(0, developers.getInt(1), "the sign-on adds the developer itself");
        }
    }
}
