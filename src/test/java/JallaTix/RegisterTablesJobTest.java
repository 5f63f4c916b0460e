/*
 * Creates table TDREG in MRCDATA before each test, registers it through the registerTable resource
 * and checks the three dictionary tables over JDBC. The second test first registers a second
 * table, TDREGB, which shares a column name but gives it another length. Cleanup after each test
 * matches everything by the TDREG prefix, which covers both tables and all their columns, and
 * drops both tables.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * A developer registers an existing database table of the data schema MRCDATA in the dictionary MRCWORKLIB
 * (REST POST /{mrclib}/registerTable): the table goes to FENNELIN01, its columns to FENNELIN02 and the links
 * between them to FENNELIN03. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and
 * AuthorizationFilter: the test begins behind them, with the session the sign-on leaves (Program.builderSession)
 * and the resource the Jersey servlet hands the request to. The table is the test's own.
 */
class RegisterTablesJobTest {

    /**
     * Runs before each test without IF NOT EXISTS, so the table must not survive an earlier run;
     * the after-each drop keeps that true. TDREGNO is DECIMAL(7,0), which the first test expects
     * back as length 7 with decimals 00.
     */
    @BeforeEach
    void createTable() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement sql = db.createStatement()) {
            sql.executeUpdate("CREATE TABLE MRCDATA.TDREG (TDREGNO DECIMAL(7,0) NOT NULL, TDREGNAME VARCHAR(40),"
                    + " TDREGDATE DATE, PRIMARY KEY (TDREGNO))");
        }
    }

    @AfterEach
    void dropTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD LIKE 'TDREG%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD LIKE 'TDREG%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'TDREG%'");
            // One statement with IF EXISTS drops both tables, whether or not the second test
            // created TDREGB.
            sql.executeUpdate("DROP TABLE IF EXISTS MRCDATA.TDREG, MRCDATA.TDREGB");
        }
    }

    /**
     * Each call makes a fresh builder session and resource, as a new request would. The table is
     * described by the schema, name and description keys of a Hashtable, and the last argument is
     * passed as null.
     */
    static ResponseJson register(String name) throws Exception {
        MockHttpSession session = Program.builderSession();
        RegisterTables resource = new RegisterTables();
        resource.context = session.getServletContext();
        resource.request = Program.request(session, "POST", "/rest/MRCWORKLIB/registerTable");
        resource.response = new MockHttpServletResponse();
        Hashtable<String, String> table = new Hashtable<>();
        table.put("schema", "MRCDATA");
        table.put("name", name);
        table.put("description", "Test table of TDREG");
        return resource.registerTable(table, "MRCWORKLIB", null);
    }

    @Test
    void aRegisteredTableAndItsColumnsAreInTheDictionary() throws Exception {
        ResponseJson registered = register("TDREG");
        // Both message and data are shown on failure, so any warnings the resource lists in its
        // data appear too.
        assertEquals("success", registered.getStatus(), registered.getMessage() + registered.getData());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            ResultSet file = sql.executeQuery("SELECT LIBRA, FILDS FROM FENNELIN01 WHERE RECRD = 'TDREG'");
            assertTrue(file.next());
            assertEquals("MRCDATA", file.getString(1));
            assertEquals("Test table of TDREG", file.getString(2));
            ResultSet field = sql.executeQuery("SELECT FLDLN, FLDDC, FLDTP FROM FENNELIN02 WHERE FIELD = 'TDREGNO'");
            assertTrue(field.next());
            // DECIMAL(7,0) is stored as length 7, with decimals read back as the two-character
            // text "00".
            assertEquals(7, field.getInt(1));
            assertEquals("00", field.getString(2));
            ResultSet links = sql.executeQuery("SELECT FIELD FROM FENNELIN03 WHERE RECRD = 'TDREG' ORDER BY NUMBR");
            StringBuilder fields = new StringBuilder();
            while (links.next()) {
                fields.append(links.getString(1).trim()).append(' ');
            }
            // The field names are joined with blanks in NUMBR order, which checks both that all
            // three columns were linked and that they keep the table's column order.
            assertEquals("TDREGNO TDREGNAME TDREGDATE", fields.toString().trim());
        }
    }

    @Test
    void aColumnWhoseFieldIsInTheDictionaryWithOtherAttributesAsksForConfirmation() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement sql = db.createStatement()) {
            // TDREGB defines TDREGNAME as VARCHAR(20) while TDREG has VARCHAR(40), so registering
            // TDREGB first puts the field in the dictionary with a different length.
            sql.executeUpdate("CREATE TABLE MRCDATA.TDREGB (TDREGNAME VARCHAR(20))");
        }
        assertEquals("success", register("TDREGB").getStatus());
        ResponseJson registered = register("TDREG");
        // The clash stops the registration with status confirm and exactly one warning, which
        // names the field with its dictionary length 20 and the table already using it.
        assertEquals("confirm", registered.getStatus());
        assertEquals(1, registered.getData().size());
        String warning = registered.getData().get(0).toString();
        assertTrue(warning.startsWith("TDREGNAME(20,") && warning.endsWith("(used by tables: MRCDATA.TDREGB)"), warning);

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Nothing is written for TDREG while confirmation is pending.
            assertFalse(sql.executeQuery("SELECT * FROM FENNELIN01 WHERE RECRD = 'TDREG'").next());
        }
    }
}
