package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.util.CheckEmbedded;

import testsupport.Program;

/**
 * J38: a developer saves the workflow of a maintainer (status field, status options with transitions, rules)
 * through GARTANIA.WorkflowServlet and opens it again; the servlet writes WEB-INF/classes/LIB/M#####s.json of the
 * run time, where the run-time workflow reads it, and records the change in MRCAPPLLIB.MRCAUDIT. Begins behind
 * the builder sign-on's licence check, with the session a completed sign-on leaves (Program.builderSession), and
 * with the install root set up as the workflow designer's page (a RetrievalServlet) sets it up when it opens.
 */
class WorkflowServletJobTest {

    static final String WORKFLOW = "{\"status\":{\"statusField\":\"ORDERS.STATUS\",\"statusOptions\":["
            + "{\"id\":1,\"value\":\"N\",\"description\":\"New\",\"theme\":\"info\",\"authorizedRoles\":[\"SALES\"],"
            + "\"statusTransitions\":[{\"id\":\"1\",\"transitionOption\":\"Ship\",\"transitionTo\":\"2\"}]},"
            + "{\"id\":2,\"value\":\"S\",\"description\":\"Shipped\",\"theme\":\"success\"}]},"
            + "\"rules\":[{\"location\":\"beforeAction\",\"ifTrue\":true,\"conditions\":[],\"actions\":[]}]}";

    @Test
    void theSavedWorkflowIsWrittenForTheRunTimeAndOpensAgain() throws Exception {
        MockHttpSession session = Program.builderSession();
        CheckEmbedded.setup(session.getServletContext());
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/J38FLOW");
        try {
            MockHttpServletResponse saved = call(session, "json", WORKFLOW);
            assertTrue(saved.getContentAsString().contains("Json saved to M99838s.json"), saved.getContentAsString());
            String file = Files.readString(lib.resolve("M99838s.json"));
            assertTrue(file.contains("\"statusField\": \"ORDERS.STATUS\"") && file.contains("\"description\": \"Shipped\"")
                    && file.contains("\"location\": \"beforeAction\""), file);

            MockHttpServletResponse opened = call(session, null, null);
            assertEquals(file, opened.getContentAsString().strip());
            try (Connection db = Program.db("MRCAPPLLIB");
                    PreparedStatement audit = db.prepareStatement("SELECT LSTACT, LSTACTUSR FROM MRCAUDIT WHERE QTYPE='M' AND APPNUM=99838")) {
                ResultSet row = audit.executeQuery();
                assertTrue(row.next());
                assertEquals("WORKFLOW", row.getString(1));
            }
            assertTrue(Files.readString(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/M99838s.json")).contains("WORKFLOW"));
        } finally {
            FileUtils.deleteDirectory(lib.toFile());
            Files.deleteIfExists(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/M99838s.json"));
            try (Connection db = Program.db("MRCAPPLLIB")) {
                db.createStatement().executeUpdate("DELETE FROM MRCAUDIT WHERE QTYPE='M' AND APPNUM=99838");
            }
        }
    }

    static MockHttpServletResponse call(MockHttpSession session, String name, String value) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.WorkflowServlet");
        request.addParameter("lib", "J38FLOW");
        request.addParameter("appName", "M99838s");
        if (name != null) {
            request.addParameter(name, value);
        }
        WorkflowServlet servlet = new WorkflowServlet();
        servlet.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.doPost(request, response);
        return response;
    }
}
