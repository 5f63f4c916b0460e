/*
 * Builds a two-row workbook in memory and pushes it through the upload resource with a session
 * from the builder sign-on. It then reads the created table and the dictionary rows back over JDBC
 * to check them. Both tests share the table name TDXLS, which comes from the uploaded file name.
 * The after-each cleanup therefore removes the dictionary rows, the table in both schemas, the
 * MRCDCTAA row and the kept upload, whichever test ran. resource, file and workbook are the shared
 * fixtures, and assertRows is the shared check of the two expected rows.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * A developer uploads a spreadsheet (REST POST /{mrclib}/uploadExcel, createTableOnly): a table named after
 * the workbook is created in the dictionary library with a column per heading, the sheet's rows are inserted
 * (Apache POI reads them) and the table is registered in the dictionary (FENNELIN01/02/03). The builder's REST
 * resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins behind them,
 * with the session the sign-on leaves (Program.builderSession) and the resource the Jersey servlet hands the
 * request to.
 */
class RegisterTableExcelJobTest {

    /**
     * Runs after each test even when its assertions fail, so a half-finished upload does not leave
     * TDXLS behind to clash with the next run.
     */
    @AfterEach
    void dropTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TDXLS'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = 'TDXLS'");
            // FENNELIN02 rows are keyed by field name, not by table, so they are matched by the
            // TDXLS prefix that every heading in the workbook carries.
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'TDXLS%'");
            // IF EXISTS keeps the cleanup from failing when a test stopped before the table was
            // created. Both schemas are dropped because the two tests put the table in different
            // ones.
            sql.executeUpdate("DROP TABLE IF EXISTS MRCWORKLIB.TDXLS");
            sql.executeUpdate("DROP TABLE IF EXISTS MRCDATA.TDXLS");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTAA WHERE TBLNAME = 'TDXLS'");
        }
        // Removes any copy of the upload left under the builder's excel-upload folder;
        // deleteIfExists does nothing when none was written.
        java.nio.file.Files.deleteIfExists(Program.ROOT.resolve("mrcwebgui/excel-upload/TDXLS.xlsx"));
    }

    @Test
    void theSheetBecomesARegisteredTableWithItsRows() throws Exception {
        ByteArrayOutputStream xlsx = workbook();

        MockHttpSession session = Program.builderSession();
        RegisterTableExcel resource = resource(session);
        // The single-call path: the workbook bytes and the file description go in together, with
        // MRCWORKLIB as the dictionary library.
        ResponseJson uploaded = resource.createTableAndUpload("MRCWORKLIB", null, null, "y", 1, 0,
                new ByteArrayInputStream(xlsx.toByteArray()), file(xlsx));
        // The resource's message is passed as the assertion text, so a failed upload shows its own
        // reason.
        assertEquals("success", uploaded.getStatus(), uploaded.getMessage());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            assertRows(sql, "MRCWORKLIB");
            // Ordering by NUMBR means the first link must be the first heading and the second link
            // the second, matching the column order of the sheet.
            ResultSet links = sql.executeQuery("SELECT FIELD FROM FENNELIN03 WHERE RECRD = 'TDXLS' ORDER BY NUMBR");
            assertTrue(links.next());
            // Values are trimmed before comparing, so trailing blanks in the stored field name do
            // not fail the check.
            assertEquals("TDXLSNO", links.getString(1).trim());
            assertTrue(links.next());
            assertEquals("TDXLSNAME", links.getString(1).trim());
        }
    }

    /**
     * The upload in two steps (processFile, then createAndInsertData with the fields the developer confirmed):
     * the table lands, with its rows, in the schema asked for, and the dictionary registers it there.
     */
    @Test
    void theConfirmedSheetLandsInTheSchemaAskedFor() throws Exception {
        // The second step names the file, TDXLS.xlsx, instead of receiving the bytes again, so it
        // depends on this first call having taken the upload in; the two calls must run in this
        // order.
        ByteArrayOutputStream xlsx = workbook();
        MockHttpSession session = Program.builderSession();
        assertEquals("success", resource(session).processFile("MRCWORKLIB", null, null, "y", 0, 0,
                new ByteArrayInputStream(xlsx.toByteArray()), file(xlsx)).getStatus());

        // The confirmed fields as JSON keyed by column position: TDXLSNO with length 7 and no
        // decimals, and TDXLSNAME with length 20. The fldtype values 0 and 1 are passed as they
        // stand.
        String fields = "{\"1\": {\"fldname\": \"TDXLSNO\", \"fldlen\": 7, \"flddec\": 0, \"fldtype\": 0, \"other\": \"\"},"
                + " \"2\": {\"fldname\": \"TDXLSNAME\", \"fldlen\": 20, \"flddec\": 0, \"fldtype\": 1, \"other\": \"\"}}";
        // MRCWORKLIB stays the dictionary library while MRCDATA is the schema asked for and TDXLS
        // the table name. "Parts" is the same text as the sheet name that workbook() writes.
        ResponseJson created = resource(session).createAndInsertData("MRCWORKLIB", "y", "TDXLS.xlsx", "MRCDATA",
                "TDXLS", "Parts", fields, "Y", "3");

        assertEquals("success", created.getStatus(), created.getMessage());
        // Connected to MRCDATA, but the dictionary tables are named with their schema, so one
        // connection checks both the data and the registration.
        try (Connection db = Program.db("MRCDATA"); Statement sql = db.createStatement()) {
            assertRows(sql, "MRCDATA");
            ResultSet registered = sql.executeQuery("SELECT LIBRA FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TDXLS'");
            assertTrue(registered.next());
            assertEquals("MRCDATA", registered.getString(1).trim());
            ResultSet dctaa = sql.executeQuery("SELECT LIBNAME FROM MRCWORKLIB.MRCDCTAA WHERE TBLNAME = 'TDXLS'");
            assertTrue(dctaa.next());
            assertEquals("MRCDATA", dctaa.getString(1).trim());
        }
        // The table must not also exist in the dictionary library; its absence there shows the
        // schema asked for was used.
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            assertFalse(sql.executeQuery("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'MRCWORKLIB'"
                    + " AND TABLE_NAME = 'TDXLS'").next());
        }
    }

    /**
     * Reads the table ordered by its numeric key and expects exactly the two data rows of
     * workbook(), so a missing, extra or reordered row fails, as would the heading row turned into
     * data.
     */
    static void assertRows(Statement sql, String schema) throws Exception {
        ResultSet rows = sql.executeQuery("SELECT TDXLSNO, TDXLSNAME FROM " + schema + ".TDXLS ORDER BY TDXLSNO");
        assertTrue(rows.next());
        // Number and name are joined so one assertion shows both; the sheet held the double 1.0,
        // and getInt reads it back as 1.
        assertEquals("1 Bolt", rows.getInt(1) + " " + rows.getString(2));
        assertTrue(rows.next());
        assertEquals("2 Washer", rows.getInt(1) + " " + rows.getString(2));
        assertFalse(rows.next());
    }

    /**
     * Sets by hand the fields the Jersey servlet would inject: the signed-on session's servlet
     * context, a POST request carrying that session, and a fresh response. Each call builds a new
     * resource, so only the session carries over between the two steps.
     */
    static RegisterTableExcel resource(MockHttpSession session) {
        RegisterTableExcel resource = new RegisterTableExcel();
        resource.context = session.getServletContext();
        resource.request = Program.request(session, "POST", "/rest/MRCWORKLIB/uploadExcel");
        resource.response = new MockHttpServletResponse();
        return resource;
    }

    static FormDataContentDisposition file(ByteArrayOutputStream xlsx) {
        // The size is given in kilobytes by integer division, so a workbook under 1024 bytes
        // reports 0. The file name TDXLS.xlsx is what the table is named after.
        return FormDataContentDisposition.name("excelfile").fileName("TDXLS.xlsx").size(xlsx.size() / 1024).build();
    }

    /**
     * Writes a sheet named Parts whose first row holds the headings and whose next two rows hold
     * data. The three rows are written in order, and the workbook is returned as xlsx bytes.
     */
    static ByteArrayOutputStream workbook() throws Exception {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("Parts");
            Object[][] cells = {{"TDXLSNO", "TDXLSNAME"}, {1.0, "Bolt"}, {2.0, "Washer"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 2; c++) {
                    // The instanceof test picks the cell type: Double values go in as numeric
                    // cells, everything else as string cells.
                    if (cells[r][c] instanceof Double) {
                        row.createCell(c).setCellValue((Double) cells[r][c]);
                    } else {
                        row.createCell(c).setCellValue((String) cells[r][c]);
                    }
                }
            }
            // Written inside the try, so the stream is complete before the workbook is closed.
            book.write(xlsx);
        }
        return xlsx;
    }
}
