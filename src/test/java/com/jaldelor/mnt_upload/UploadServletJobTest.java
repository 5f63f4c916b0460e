/*
 * Builds an upload application over a table it creates and drives it two ways. A multipart POST
 * carries a CSV file with a header line and three rows: the file must be stored in the upload
 * folder, the two valid rows loaded, and the third refused. The command-line path (runCmdInit,
 * then load) then reloads a second file under rules 1 and 2. Each step reads the table back
 * through rows(), and afterwards everything the test made is removed so it can run again.
 */
package com.jaldelor.mnt_upload;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.call;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.PageAttrRpt;

import jakarta.servlet.http.HttpServlet;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * Run a file-upload application over a table of the test's own (MRCDATA.UPLCONTACT), built as a developer
 * builds it (testsupport.GeneratedApp: table registered, header, spec, generator, javac) from the catalogue's
 * upload template (M4): a CSV file posted to it (header line, comma separated) is stored in the app's folder and
 * its rows loaded into the table; a row whose number is not numeric is refused and shown with the rows in error.
 * A file loaded from the command line by load rule 1 skips a row whose key exists, by rule 2 changes it.
 * The app's doGet passes getRequestParmes, whose licence checks (Utils.checkLic, getRequests' ExternalCheck)
 * refuse; the test begins behind them, with the page as getRequests leaves it and the step doGet takes next.
 */
class UploadServletJobTest {

    /**
     * The test's own table in MRCDATA, created in the test and dropped after it.
     */
    static final String TABLE = "UPLCONTACT";
    /**
     * The application number; the app is named "M" plus this number, and the same number keys its
     * builder rows.
     */
    static final int APP = 94301;

    @AfterEach
    void dropTable() throws Exception {
        // Removes the generated app and its builder rows before the table is dropped, then deletes
        // the upload folder where the stored files and more.csv were written.
        GeneratedApp.remove("M" + APP, APP, TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
        FileUtils.deleteDirectory(GeneratedApp.LIB.resolve("upload").toFile());
    }

    @Test
    void storesAPostedCsvFileAndLoadsItsRowsRefusingARowWithAnInvalidNumber() throws Exception {
        // CONTNO is a decimal primary key, so a non-numeric value cannot be loaded and a second
        // load of an existing key meets a key that already exists.
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE
                + " (CONTNO DECIMAL(5,0) NOT NULL PRIMARY KEY, CONTNAME VARCHAR(40))");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        // The FENNELIN50 row registers the app under its number with table UPLCONTACT; backticks
        // quote the column name that contains #. The spec selects template M4, the two fields and
        // CONTNO as the key.
        HttpServlet upload = GeneratedApp.build(builder, "M" + APP, "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN,"
                + " RETDS, PRGNAM, RECRD, NEWFL, BLDCS, `CSAT#`) VALUES ('', " + APP + ", 'Contacts', 'M" + APP + "', '"
                + TABLE + "', 'N', 'N', 4)",
                "{'appModel': {'number': " + APP + ", 'name': 'Contacts', 'template': 'M4', 'QTYPE': 'M', 'fields': ["
                + "  {'name': 'CONTNO', 'tableName': '" + TABLE + "', 'length': 5, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1},"
                + "  {'name': 'CONTNAME', 'tableName': '" + TABLE + "', 'length': 40, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2}],"
                + " 'keys': [{'name': 'CONTNO', 'sequence': '1', 'sort': 'A'}]}}");

        MockHttpServletRequest request = new MockHttpServletRequest(upload.getServletContext(), "POST",
                "/mrcjava/servlet/MRCWORKLIB.M" + APP + "s");
        request.setContentType("multipart/form-data; boundary=UPL");
        // The part's body is a header line followed by rows 1, 2 and "three"; only "three" is not
        // a number.
        request.setContent(("--UPL\r\nContent-Disposition: form-data; name=\"file\"; filename=\"contacts.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\nCONTNO,CONTNAME\n1,Ada\n2,Grace\nthree,Edsger\n\r\n--UPL--\r\n")
                .getBytes(StandardCharsets.UTF_8));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A fresh page object is taken from the built servlet and filled by hand as the skipped
        // request handling would have left it.
        PageAttrRpt attr = (PageAttrRpt) GeneratedApp.nested(upload, "Page");
        // as getRequests leaves the page: the load options of the form (comma, header line, add), the table
        attr.statusKey = "MRCWORKLIB" + "M" + APP;
        attr.lib = "MRCWORKLIB";
        attr.appConfig = new AppConfigRpt();
        // Delimiter option 1 and header option 1 are set to match the posted file: comma
        // separated, with a header line.
        attr.setCsvdelimiter(1);
        attr.setTopLineIsHead(1);
        // setUploadTable runs before upload so the page knows its target table when the rows are
        // loaded.
        call(upload, "setUploadTable", attr);
        call(upload, "upload", request, response, attr);

        // The header line and the refused row leave only keys 1 and 2 in the table.
        assertEquals(Map.of("1", "Ada", "2", "Grace"), rows());
        assertTrue(Files.isRegularFile(GeneratedApp.LIB.resolve("upload/contacts.csv")));
        String page = response.getContentAsString();
        // The result page must report both counts and list the refused row's value in a table
        // cell.
        assertTrue(page.contains("2 rows added") && page.contains("1 in error") && page.contains("<td>three</td>"), page);

        // from the command line (main: runCmdInit, load) a file over the keys 2 and 3, comma separated, no header line:
        // load rule 1 skips the existing key 2 and adds 3, rule 2 changes them
        Path more = Files.writeString(GeneratedApp.LIB.resolve("upload/more.csv"), "2,Grace Hopper\n3,Edsger\n");
        // Each rule gets its own fresh page object, so nothing from the previous run carries over.
        for (String rule : new String[] {"1", "2"}) {
            PageAttrRpt cmd = (PageAttrRpt) GeneratedApp.nested(upload, "Page");
            call(upload, "runCmdInit", new String[] {more.toString(), rule, "1", "0"}, cmd);
            call(upload, "load", cmd);
            // Rule 1 leaves key 2 as the first upload stored it, and rule 2 replaces it with
            // "Grace Hopper"; key 3 is added on the first pass.
            assertEquals(rule.equals("1") ? "Grace" : "Grace Hopper", rows().get("2"));
        }
        // After both passes key 1 is unchanged, key 2 holds the changed name, and key 3 was added
        // once.
        assertEquals(Map.of("1", "Ada", "2", "Grace Hopper", "3", "Edsger"), rows());
    }

    /**
     * Reads the table ordered by key into an insertion-ordered map of key text to name.
     */
    static Map<String, String> rows() throws Exception {
        Map<String, String> rows = new LinkedHashMap<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CONTNO, CONTNAME FROM MRCDATA." + TABLE + " ORDER BY CONTNO")) {
            while (rs.next()) {
                // toPlainString turns the DECIMAL(5,0) key into text such as "1", which is what
                // the expected maps use.
                rows.put(rs.getBigDecimal(1).toPlainString(), rs.getString(2));
            }
        }
        return rows;
    }
}
