/*
 * Posts a create-table form for MRCDATA.TDCRT with two fields straight into CreateTable2.doPost,
 * then reads the table's columns from INFORMATION_SCHEMA and its row in MRCDCTAA, and asks
 * JallaTix.TableAlter.checkAlter whether the table may be altered. A second test makes the table
 * first and expects the servlet to refuse. After each test the dictionary row and the table are
 * removed, so the tests do not depend on their order.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * A developer creates a database table from the builder (GARTANIA.CreateTable2): the table is made in the
 * data schema MRCDATA with the fields entered, and the dictionary MRCWORKLIB records it in MRCDCTAA as a table the
 * builder created in MRCDATA, which /{mrclib}/checkalterable then answers as alterable. The builder's servlets sit behind the builder sign-on
 * (MRC001, licence): the test begins behind it, with the session the sign-on leaves (Program.builderSession).
 */
class CreateTable2JobTest {

    @AfterEach
    void dropTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // DROP TABLE IF EXISTS lets cleanup pass when a test failed before the table was made.
            sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTAA WHERE TBLNAME = 'TDCRT'");
            sql.executeUpdate("DROP TABLE IF EXISTS MRCDATA.TDCRT");
        }
    }

    /**
     * Posts what the builder's form sends: numFields tells how many FLDNAME_n, FLDLENG_n,
     * FLDDECI_n and FLDTYPE_n groups follow, numbered from 0; the reply is returned trimmed, a
     * JSON object with a msg field.
     */
    static String create(int dltTable) throws Exception {
        MockHttpSession session = Program.builderSession();
        CreateTable2 servlet = new CreateTable2();
        servlet.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.CreateTable2");
        request.addParameter("jsonstr", "y");
        request.addParameter("schema", "MRCDATA");
        request.addParameter("tableName", "TDCRT");
        request.addParameter("tableDesc", "Test table of TDCRT");
        request.addParameter("dltTable", String.valueOf(dltTable));
        request.addParameter("numFields", "2");
        request.addParameter("FLDNAME_0", "TDCRTNO");
        request.addParameter("FLDLENG_0", "7");
        request.addParameter("FLDDECI_0", "2");
        // Type 0 with length 7 and 2 decimals is the field the first test expects back as
        // decimal(7,2).
        request.addParameter("FLDTYPE_0", "0");
        request.addParameter("FLDNAME_1", "TDCRTNAME");
        request.addParameter("FLDLENG_1", "40");
        // The text field has no decimals and sends an empty value; type 1 with length 40 is
        // expected back as varchar(40).
        request.addParameter("FLDDECI_1", "");
        request.addParameter("FLDTYPE_1", "1");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.doPost(request, response);
        return response.getContentAsString().trim();
    }

    @Test
    void theTableIsCreatedWithItsFieldsAndRecordedAsCreatedByTheBuilder() throws Exception {
        // An empty msg means the table was created.
        assertEquals("{\"msg\":\"\"}", create(3));

        try (Connection db = Program.db("MRCDATA"); Statement sql = db.createStatement()) {
            // Ordered by position, so the fields are checked in the order they were posted.
            ResultSet columns = sql.executeQuery("SELECT COLUMN_NAME, COLUMN_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = 'MRCDATA' AND TABLE_NAME = 'TDCRT' ORDER BY ORDINAL_POSITION");
            assertTrue(columns.next());
            assertEquals("TDCRTNO decimal(7,2)", columns.getString(1) + " " + columns.getString(2));
            assertTrue(columns.next());
            assertEquals("TDCRTNAME varchar(40)", columns.getString(1) + " " + columns.getString(2));
            ResultSet created = sql.executeQuery("SELECT LIBNAME, TBLDESC, NUMCOLS FROM MRCWORKLIB.MRCDCTAA"
                    + " WHERE TBLNAME = 'TDCRT'");
            assertTrue(created.next());
            // The stored values are trimmed before comparing, as they may carry padding.
            assertEquals("MRCDATA", created.getString(1).trim());
            assertEquals("Test table of TDCRT", created.getString(2).trim());
            assertEquals(2, created.getInt(3));
        }

        JallaTix.TableAlter alter = new JallaTix.TableAlter();
        // The test calls checkAlter directly rather than through the REST path, so the request it
        // reads is set on its field by reflection, with a request of a new builder session.
        org.springframework.test.util.ReflectionTestUtils.setField(alter, "request",
                Program.request(Program.builderSession(), "POST", "/rest/MRCWORKLIB/checkalterable"));
        java.util.Hashtable<String, String> table = new java.util.Hashtable<>();
        table.put("lib", "MRCDATA");
        table.put("table", "TDCRT");
        // One lib and table pair goes in; the first entry of the reply's data must map TDCRT to
        // true.
        assertEquals(java.util.Map.of("TDCRT", true), alter.checkAlter(java.util.List.of(table), "MRCWORKLIB").getData().get(0));
    }

    @Test
    void aTableThatExistsIsNotCreatedAgain() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement sql = db.createStatement()) {
            // The table exists before the post, with no dictionary row for it, so the refusal
            // comes from the table alone.
            sql.executeUpdate("CREATE TABLE MRCDATA.TDCRT (TDCRTNO DECIMAL(7,2))");
        }
        assertEquals("{\"msg\":\"Table already exists.\"}", create(3));
    }
}
