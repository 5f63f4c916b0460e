/*
 * Tests two report servlets. The first inserts two objects of app 99023 into FENNELIN81 and one
 * parameter into FENNELIN82, then runs R00010s four times in a separate JVM, once per output file,
 * and checks each file's content. The second inserts a FENNELIN16 row for retrieval 99024 and
 * drives R00040s through a subclass that repeats the steps doGet takes after getRequests, then
 * reads the listed rows from the session. Cleanup removes the rows of both apps after each test.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.w3c.dom.NodeList;

import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;

import testsupport.Program;

/**
 * The report of the apps' objects and their parameters (GARTANIA.R00010s over FENNELIN81 and FENNELIN82 of
 * the developer's dictionary) is written from the command line as HTML and as PDF, through its page R00010.html, and
 * as CSV and XML, through its data page R00010.xml.
 * The app 99023 and its two objects are the test's own. A signed-on servlet reads the dictionary of the session; the
 * batch run (main -> runCmd, in the builder's classes folder as a scheduler runs it) reads MRCWORKLIB, the database
 * of its data source, its settings R00010p.xml naming its files without their library (tablename_fmt 1).
 */
class R00010sJobTest {

    @AfterEach
    void removeApp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Table names are unqualified here because the connection's database is MRCWORKLIB.
            sql.executeUpdate("DELETE FROM FENNELIN81 WHERE OOPNUM = 99023");
            sql.executeUpdate("DELETE FROM FENNELIN82 WHERE OOPNUM = 99023");
            sql.executeUpdate("DELETE FROM FENNELIN16 WHERE RETRN = 99024");
        }
    }

    @Test
    void writesTheObjectsOfAnAppAsHtmlPdfCsvAndXml(@TempDir Path dir) throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO FENNELIN81 (OOPTYP, OOPNUM, OOPSEQ, OOPNAM, OOPUSE, OOPLIN, OOPLOC)"
                    + " VALUES ('R', 99023, 1, 'CALCTAX', 'Y', 1, 'rptloc'), ('R', 99023, 2, 'CHKCRED', 'Y', 2, 'rptloc')");
            // Only object sequence 1 gets a parameter, so CHKCRED has no parameter row.
            sql.executeUpdate("INSERT INTO FENNELIN82 VALUES ('R', 99023, 1, 1, 'AMOUNT', '0')");
        }
        Path html = dir.resolve("R00010.html");
        Path pdf = dir.resolve("R00010.pdf");
        // Each run writes just the file it is given; the HTML and PDF are checked after both runs.
        run(html, "0");
        run(pdf, "11");

        String page = Files.readString(html);
        // CALCTAX's row is joined with its parameter, so its sequence 1 and the name AMOUNT appear
        // in the same table row.
        assertTrue(page.contains("<td>R</td><td>99023</td><td>1</td><td>CALCTAX</td><td>rptloc</td><td>1</td><td>AMOUNT</td>"), page);
        assertTrue(page.contains("<td>CHKCRED</td>"), page);
        try (PDDocument doc = PDDocument.load(pdf.toFile())) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("CALCTAX") && text.contains("CHKCRED"), text);
        }
        Path csv = dir.resolve("R00010.csv");
        Path xml = dir.resolve("R00010.xml");
        run(csv, "12");
        run(xml, "4");
        // The last three columns come from the parameter row; CHKCRED has none, so they come out
        // as an empty string and two single spaces, and the test expects exactly that.
        assertTrue(Files.readAllLines(csv).containsAll(List.of("\"R\",\"99023\",\"1\",\"CALCTAX\",\"rptloc\",\"1\",\"AMOUNT\",\"0\"",
                "\"R\",\"99023\",\"2\",\"CHKCRED\",\"rptloc\",\"\",\" \",\" \"")), Files.readString(csv));
        NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile())
                .getElementsByTagName("OOPNAM");
        // The OOPNAM elements must appear in object order, CALCTAX then CHKCRED.
        assertEquals("CALCTAX CHKCRED", rows.item(0).getTextContent() + " " + rows.item(1).getTextContent());
    }

    /**
     * The web report of the retrievals' fields and their joins (GARTANIA.R00040s) queries the rows its page lists: the
     * steps doGet takes after getRequests (whose ExternalCheck, the licence library stand-in, refuses).
     */
    @Test
    void theWebReportQueriesItsRows() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO FENNELIN16 (PROFL, RETRN, SEQNO, RECRD, FIELD, `FILE#`)"
                    + " VALUES ('', 99024, 1, 'OBJREC', 'OBJFLD', 1)");
        }
        MockHttpSession session = Program.builderSession();
        R00040sBehindTheCheck report = new R00040sBehindTheCheck();
        report.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest run = Program.request(session, "GET", "/servlet/GARTANIA.R00040s");
        report.run(run, new MockHttpServletResponse());
        // The rows are stored under the package and app name followed by "records"; the cast is
        // unchecked.
        List<R00040s.Field> rows = (List<R00040s.Field>) session.getAttribute("GARTANIAR00040records"); // the page's rows
        // RECRD is trimmed because the stored value may be padded.
        assertTrue(rows != null && rows.stream().anyMatch(row -> row.getRECRD().trim().equals("OBJREC")), "" + rows);
    }

    static class R00040sBehindTheCheck extends R00040s {
        /**
         * Builds the page state from the settings and the visitor's session library, applies the
         * request, adapts the initial SQL for prompts and hands everything to queryAndSend, which
         * leaves the rows in the session.
         */
        void run(HttpServletRequest request, HttpServletResponse response) throws Exception {
            Page attr = new Page();
            attr.appConfig = _appConfig;
            attr.sessionLib = getVisitor(request).getSessionLib();
            attr.setWorkLib(attr.sessionLib, _library);
            List appfields = applyRequestsToAppfields(request, response, attr);
            SqlStatement sqlstmt = getInitSql2(attr);
            new ReportSqlBulder(SqlBuilderFactory.instance(_appConfig.dbtype)).changeForPrompt(appfields, sqlstmt, attr);
            queryAndSend(request, response, new HashMap(), appfields, attr, getVisitor(request), sqlstmt);
        }
    }

    static void run(Path out, String format) throws Exception {
        // The classes folder is the working directory and "." leads the class path, so the run
        // finds what lies in that folder before the test's own class path.
        File classes = Program.ROOT.resolve("mrcwebgui/WEB-INF/classes").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                "." + File.pathSeparator + System.getProperty("java.class.path"), R00010s.class.getName(),
                out.toString(), format, "R", "99023").directory(classes).redirectErrorStream(true)
                .redirectOutput(out.resolveSibling("run.log").toFile()).start();
        // A non-zero exit fails the test and shows run.log as the reason.
        assertEquals(0, p.waitFor(), Files.readString(out.resolveSibling("run.log")));
        // An empty file counts as a failed run even when the exit code is 0.
        assertTrue(Files.size(out) > 0);
    }
}
