package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import GARTANIA.js.painter.FieldList;
import testsupport.GeneratedApp;

import testsupport.Program;

/**
 * A developer edits an app's page in the page designer (REST POST /{mrclib}/files/saveFile: the page is
 * written and each save kept as a version), lists the page's versions (GET /{mrclib}/files/versions) and puts an
 * earlier version back (GET /{mrclib}/files/replaceVersion). The builder's REST resources sit behind the builder
 * sign-on (MRC001, licence) and AuthorizationFilter: the test begins behind them, with the session the sign-on
 * leaves (Program.builderSession) and the resource the Jersey servlet hands the requests to.
 */
class FileServerJobTest {

    static final int APP = 91701;
    static final String PAGE = "I" + APP + "s.html";
    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");

    @AfterEach
    void cleanUp() throws Exception {
        Files.deleteIfExists(LIB.resolve(PAGE));
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/I" + APP).toFile());
        Files.deleteIfExists(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/I" + APP + "s.json"));
        try (Connection db = Program.db("MRCAPPLLIB"); Statement delete = db.createStatement()) {
            delete.executeUpdate("DELETE FROM MRCAPPLLIB.MRCAUDIT WHERE LIB = 'MRCWORKLIB' AND APPNUM = " + APP);
        }
    }

    @Test
    void anEditedPageIsPutBackToAnEarlierVersion() throws Exception {
        Files.writeString(LIB.resolve(PAGE), "<p>generated</p>");
        MockHttpSession session = Program.builderSession();
        FileServer files = new FileServer();
        files.context = session.getServletContext();
        files.request = Program.request(session, "POST", "/rest/MRCWORKLIB/files/saveFile");
        files.response = new MockHttpServletResponse();

        assertEquals("success", save(files, "<p>first edit</p>").getStatus());
        Thread.sleep(1100); // versions are named by the second of their save
        assertEquals("success", save(files, "<p>second edit</p>").getStatus());
        assertEquals("<p>second edit</p>", Files.readString(LIB.resolve(PAGE)));

        List<Object> versions = files.getVersionFiles("MRCWORKLIB", "I", APP, PAGE).getData();
        assertEquals(2, versions.size());
        String older = (String) ((Map<?, ?>) versions.get(1)).get("name");
        assertEquals("success", files.replaceVersionFile("MRCWORKLIB", "I", APP, older).getStatus());
        assertEquals("<p>first edit</p>", Files.readString(LIB.resolve(PAGE)));
    }

    /**
     * A library name with a backslash between two dots names no folder above the libraries: the page designer
     * does not read a file from there (here mrcjava/WEB-INF/web.xml).
     */
    @Test
    void aLibraryNameWithABackslashBetweenTwoDotsReadsNothingAboveTheLibraries() throws Exception {
        MockHttpSession session = Program.builderSession();
        FileServer files = new FileServer();
        files.context = session.getServletContext();
        files.request = Program.request(session, "GET", "/rest/MRCWORKLIB/files");
        files.response = new MockHttpServletResponse();

        assertTrue(Files.isRegularFile(Program.ROOT.resolve("mrcjava/WEB-INF/web.xml")));
        assertEquals("error", files.getFile(".\\.", "web.xml").getStatus());
    }

    static ResponseJson save(FileServer files, String page) {
        return files.saveFile(page, "MRCWORKLIB", "I", APP, PAGE, null, false, false, null, false);
    }

    /**
     * The designer's parameter mapping of a report that imports another report (GARTANIA.js.painter.FieldList,
     * importMap=y): a prompted selection of the report that is a key field of the imported report, where that
     * report has no selection for it, is mapped to the key field.
     */
    @Test
    void aSelectionIsMappedToAKeyFieldOfTheImportedReport() throws Exception {
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.sql("MRCWORKLIB",
                "INSERT INTO FENNELIN97 (RETRN, SEQNO, FIELD, RELTN, VALUE3, QTYPE) VALUES (99081, 1, 'CUSTNO', 'EQ', '?', 'R')",
                "INSERT INTO FENNELIN98 (RETRN, SEQNO, FIELD, QTYPE) VALUES (99082, 1, 'CUSTNO', 'R')");
        try {
            MockHttpServletRequest request = Program.request(builder, "GET", "/servlet/GARTANIA.js.painter.FieldList");
            request.addParameter("qtype", "R");
            request.addParameter("importMap", "y");
            request.addParameter("lib", "MRCWORKLIB");
            request.addParameter("curApp", "R99081");
            request.addParameter("retApp", "R99082");
            MockHttpServletResponse response = new MockHttpServletResponse();
            new FieldList().doGet(request, response);
            String mappings = response.getContentAsString();
            assertTrue(mappings.contains("curfld=\"R001\" impFld=\"CUSTNO\""), mappings);
        } finally {
            GeneratedApp.sql("MRCWORKLIB", "DELETE FROM FENNELIN97 WHERE RETRN = 99081",
                    "DELETE FROM FENNELIN98 WHERE RETRN = 99082");
        }
    }
}
