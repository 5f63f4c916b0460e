/*
 * Creates table MRCDATA.WFLORDERS, registers it and builds maintainer M99838 over it through
 * GeneratedApp. It renders the workflow designer page for that app, then posts to WorkflowServlet
 * twice: once with a json parameter to save WORKFLOW, once with none to read it back. The saved
 * file must carry both the workflow and the app's existing model data. The reread body must equal
 * the file apart from surrounding whitespace. The save must also leave a WORKFLOW entry both in
 * MRCAUDIT and in the audit json under mrcwebgui/mrcaudit. removeApp undoes each of these: the
 * app's dictionary rows, the table, the audit row and the audit file.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.Util;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.workflow.ApplicationMetadata;

import GARTANIA.oth.ConditionalNav;
import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer opens the workflow designer of a maintainer (GARTANIA.WorkflowDesigner, from the app's build
 * page) and saves its workflow (status field, status options with transitions, rules) through
 * GARTANIA.WorkflowServlet, which the designer's page posts to and opens it from; the servlet keeps the workflow in
 * the app's model WEB-INF/classes/LIB/M#####s.json of the run time, where the run-time workflow reads it, and
 * records the change in MRCAPPLLIB.MRCAUDIT. The maintainer 99838 over MRCDATA.WFLORDERS is the test's own, built
 * as a developer builds it (testsupport.GeneratedApp). Begins behind the builder sign-on's licence check, with the
 * session a completed sign-on leaves (Program.builderSession); the designer's doGet passes getRequests, whose
 * ExternalCheck (licence library stand-in) refuses: the test begins behind it, with the steps doGet takes after it.
 */
class WorkflowServletJobTest {

    /**
     * Two status options on STATUS: N (id 1), with one transition Ship to option id 2, and S (id
     * 2), with none. It also has one beforeAction rule whose conditions and actions are empty. The
     * checks after the save look for the status field, the Shipped description and the rule
     * location in the written file.
     */
    static final String WORKFLOW = "{\"status\":{\"statusField\":\"WFLORDERS.STATUS\",\"statusOptions\":["
            + "{\"id\":1,\"value\":\"N\",\"description\":\"New\",\"theme\":\"info\",\"authorizedRoles\":[\"SALES\"],"
            + "\"statusTransitions\":[{\"id\":\"1\",\"transitionOption\":\"Ship\",\"transitionTo\":\"2\"}]},"
            + "{\"id\":2,\"value\":\"S\",\"description\":\"Shipped\",\"theme\":\"success\"}]},"
            + "\"rules\":[{\"location\":\"beforeAction\",\"ifTrue\":true,\"conditions\":[],\"actions\":[]}]}";

    @AfterEach
    void removeApp() throws Exception {
        GeneratedApp.remove("M99838", 99838, "WFLORDERS", "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA.WFLORDERS");
        // Both audit records a save writes are cleared, the row by QTYPE and APPNUM and the file
        // by library and program name, so the next run's audit checks cannot pass on a stale
        // entry.
        GeneratedApp.sql("MRCAPPLLIB", "DELETE FROM MRCAUDIT WHERE QTYPE='M' AND APPNUM=99838");
        Files.deleteIfExists(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/M99838s.json"));
    }

    @Test
    void theSavedWorkflowIsWrittenForTheRunTimeAndOpensAgain() throws Exception {
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA.WFLORDERS (ORDNO DECIMAL(5,0) NOT NULL PRIMARY KEY, STATUS CHAR(1))");
        MockHttpSession session = Program.builderSession();
        GeneratedApp.register(session, "WFLORDERS");
        GeneratedApp.build(session, "M99838", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD,"
                + " NEWFL, BLDCS, `CSAT#`) VALUES ('', 99838, 'Orders', 'M99838', 'WFLORDERS', 'N', 'N', 1)",
                "{'appModel': {'number': 99838, 'name': 'Orders', 'template': 'M1', 'QTYPE': 'M', 'fields': ["
                + "{'name': 'ORDNO', 'tableName': 'WFLORDERS', 'length': 5, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1},"
                + " {'name': 'STATUS', 'tableName': 'WFLORDERS', 'length': 1, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2}],"
                + " 'keys': [{'name': 'ORDNO', 'sequence': '1', 'sort': 'A'}]}}");
        CheckEmbedded.setup(session.getServletContext());

        MockHttpServletRequest open = Program.request(session, "GET", "/servlet/GARTANIA.WorkflowDesigner");
        open.addParameter("qtype", "M");
        open.addParameter("retrn", "99838");
        Designer designer = new Designer();
        designer.init(new MockServletConfig(session.getServletContext()));
        // The page is rendered through Designer.page rather than doGet, so getRequests and its
        // ExternalCheck are never reached.
        String page = designer.page(open);
        // The hidden lib and appName fields are what the page's form posts back. call() sends the
        // same two values, so this checks that the page addresses the model file the save writes.
        assertTrue(page.contains("<input type=\"hidden\" name=\"lib\" value=\"MRCWORKLIB\">")
                && page.contains("<input type=\"hidden\" name=\"appName\" value=\"M99838s\">"), page);

        MockHttpServletResponse saved = call(session, "json", WORKFLOW);
        assertTrue(saved.getContentAsString().contains("Json saved to M99838s.json"), saved.getContentAsString());
        String file = Files.readString(GeneratedApp.LIB.resolve("M99838s.json"));
        // The file has a space after each colon, so the json is rewritten rather than stored as
        // posted. The name Orders shows the workflow was merged into the app's existing model
        // instead of replacing it.
        assertTrue(file.contains("\"statusField\": \"WFLORDERS.STATUS\"") && file.contains("\"description\": \"Shipped\"")
                && file.contains("\"location\": \"beforeAction\"") && file.contains("\"name\": \"Orders\""), file);

        MockHttpServletResponse opened = call(session, null, null);
        // strip() removes whitespace around the returned body; the rest must match the saved file
        // exactly.
        assertEquals(file, opened.getContentAsString().strip());
        try (Connection db = Program.db("MRCAPPLLIB");
                PreparedStatement audit = db.prepareStatement("SELECT LSTACT, LSTACTUSR FROM MRCAUDIT WHERE QTYPE='M' AND APPNUM=99838")) {
            ResultSet row = audit.executeQuery();
            // next() must be true before the column is read; a missing row means the save wrote no
            // audit entry.
            assertTrue(row.next());
            assertEquals("WORKFLOW", row.getString(1));
        }
        assertTrue(Files.readString(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/M99838s.json")).contains("WORKFLOW"));
    }

    /** The designer page's form posted to WorkflowServlet: Save (the workflow in json) or Open (none). */
    static MockHttpServletResponse call(MockHttpSession session, String name, String value) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.WorkflowServlet");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("appName", "M99838s");
        // With a null name no workflow parameter is sent, which is the Open case answered with the
        // stored json. Save passes "json" and the WORKFLOW text.
        if (name != null) {
            request.addParameter(name, value);
        }
        // A fresh servlet is made and initialised on the session's context for every call, so Save
        // and Open share only the file on disk and the session.
        WorkflowServlet servlet = new WorkflowServlet();
        servlet.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.doPost(request, response);
        return response;
    }

    /** WorkflowDesigner, with the steps its doGet takes once getRequests (with its ExternalCheck) has passed. */
    static class Designer extends WorkflowDesigner {
        private static final long serialVersionUID = 1L;

        /**
         * Rebuilds the data map that doGet hands to PageMaker. It starts with the page data,
         * rights and navigation, then adds the app values read from the request (retrn defaults to
         * 0, qtype to empty), the app's template and its model.
         */
        String page(MockHttpServletRequest request) throws Exception {
            MockHttpServletResponse response = new MockHttpServletResponse();
            Page attr = new Page();
            attr.setMessage(""); // as getRequests leaves it
            Map<String, Object> data = setDataForPage(new ArrayList<>(), request, response);
            data.put("rights", request.getSession().getAttribute("user_rights"));
            data.put("page", attr);
            data.put("Dropdown", new Dropdown(request, response, ""));
            new ConditionalNav().setNavobj(data, request, 5, null);
            String lib = getFenneLin(request);
            int retrn = Util.getRequestParam(request, "retrn", 0);
            String qtype = Util.getRequestParam(request, "qtype", "");
            String template = getTemplate(MetaUtil.dsFromAppContext(request), retrn, lib);
            ApplicationMetadata model = new DataModelUtil(MetaUtil.mpowerRoot(getServletContext())).getModel(retrn, lib, qtype);
            // program is qtype followed by the number padded to five digits: M and 99838 give
            // M99838.
            data.put("program", qtype + String.format("%05d", retrn));
            data.put("type", "1");
            data.put("qtype", qtype);
            data.put("retrn", Integer.toString(retrn));
            data.put("lib", lib);
            data.put("isAIAssistant", model.getAppModel().isAiAssistant() ? 1 : 0);
            data.put("templateStyle", 0);
            data.put("template", template);
            data.put("isGridUpdate", "false");
            data.put("isGridAdd", "false");
            data.put("langEnabled", "false");
            StringWriter html = new StringWriter();
            // makePage is expected to return null here, and any other result fails the test with
            // that value. The html it writes into the StringWriter is the page the caller checks.
            assertNull(new PageMaker().makePage(data, lib, "WorkflowDesigner.html", WorkflowDesigner.class, html,
                    getServletContext().getRealPath(""), 0));
            return html.toString();
        }
    }
}
