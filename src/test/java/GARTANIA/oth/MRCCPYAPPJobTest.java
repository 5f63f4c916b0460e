/*
 * Seeds inquiry 91701 in MRCWORKLIB: a FENNELIN14 header, two FENNELIN15 field rows and a
 * FENNELIN99 override for CUSNAME. It copies the inquiry to 91711 with MRCCPYAPPMySQL.copyApp and
 * checks the copy's header, field count and override. The after-each hook deletes both numbers
 * from all three tables, so neither the source nor the copy outlives the test.
 */
package GARTANIA.oth;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import testsupport.Program;

/**
 * A developer copies an inquiry with its fields (GARTANIA.MRC920Q, "copy from", as MRC920Qbz.addApp runs
 * MRCCPYAPP: the columns from GARTANIA/oth/fennelin.ser plus those it adds itself). Behind the builder sign-on
 * (licence), as Program.builderSession leaves it.
 */
class MRCCPYAPPJobTest {

    /**
     * Written as an SQL list literal so removeApps can append it directly after IN.
     */
    static final String APPS = "(91701, 91711)";

    @AfterEach
    void removeApps() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            for (String table : new String[] {"FENNELIN14", "FENNELIN15", "FENNELIN99"}) {
                sql.executeUpdate("DELETE FROM MRCWORKLIB." + table + " WHERE RETRN IN " + APPS);
            }
        }
    }

    @Test
    void theCopyHasTheHeaderAndTheFieldsOfTheInquiry() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, `CSAT#R`, PREVTYP,"
                    + " PREVMAXROW) VALUES (' ', 91701, 'Customers', 'I91701', 1, 'O', 25)");
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN15 (RETRN, SEQNO, RECRD, FIELD, `FILE#`) VALUES"
                    + " (91701, 1, 'CUSTOMERS', 'CUSNO', 1), (91701, 2, 'CUSTOMERS', 'CUSNAME', 1)");
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN99 (QTYPE, RETRN, FIELD, OFLDDS, OFLDLN, OFLDDC)"
                    + " VALUES ('I', 91701, 'CUSNAME', 'Customer', 30, '  ')");

            // The request and table qualifier are set before copyApp, which runs on the same
            // connection that wrote the seed rows.
            MRCCPYAPP copy = new MRCCPYAPPMySQL();
            MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.MRC920Q");
            copy.setRequest(request);
            copy.setTableQualifier("MRCWORKLIB");
            copy.copyApp(db, 91711, 91701, "I", "I", "Copy of customers");

            ResultSet header = sql.executeQuery(
                    "SELECT RETDS, RPTNAM, PREVMAXROW FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = 91711");
            assertTrue(header.next());
            assertEquals("Copy of customers", header.getString(1));
            assertEquals("I91711", header.getString(2));
            assertEquals(25, header.getInt(3));
            ResultSet fields = sql.executeQuery("SELECT COUNT(*) FROM MRCWORKLIB.FENNELIN15 WHERE RETRN = 91711");
            assertTrue(fields.next());
            assertEquals(2, fields.getInt(1));
            ResultSet override = sql.executeQuery(
                    "SELECT OFLDDS, OFLDLN FROM MRCWORKLIB.FENNELIN99 WHERE RETRN = 91711");
            assertTrue(override.next());
            assertEquals("Customer", override.getString(1));
            assertEquals(30, override.getInt(2));
        }
    }
}
