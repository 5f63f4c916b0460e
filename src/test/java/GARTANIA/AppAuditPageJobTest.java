/*
 * Writes two audit records for the app through Auditing.auditAppChange, a create and a compile,
 * then calls AppAudit.doGet directly with mock servlet objects and the builder session and checks
 * the HTML it renders. After each test the app's audit rows and its JSON file are removed, so a
 * rerun starts with no recorded changes.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.util.Embedded;

import mrc.common.Auditing;
import mrc.dictionary.MRCAUDIT;
import testsupport.Program;

/**
 * The builder's audit page of an app (GARTANIA.AppAudit, page AppAudit.html) shows who created and compiled
 * it and each recorded change. The app number is the test's own; the builder screen sits behind the builder
 * sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class AppAuditPageJobTest {

    /**
     * The same number is used by the records, the request and the cleanup; removeAudit deletes
     * every audit row of it, so no real app may use it.
     */
    static final int APP = 99021;

    @AfterEach
    void removeAudit() throws Exception {
        // Deletes only this app's rows in library MRCWORKLIB with query type R, the values the
        // test records with.
        try (Connection conn = Program.db("MRCAPPLLIB"); PreparedStatement stmt = conn.prepareStatement(
                "DELETE FROM MRCAPPLLIB.MRCAUDIT WHERE LIB = 'MRCWORKLIB' AND QTYPE = 'R' AND APPNUM = ?")) {
            stmt.setInt(1, APP);
            stmt.executeUpdate();
        }
        // File.delete reports a missing file as false and does not throw, so cleanup also works
        // after a test that failed early.
        new File(Embedded.getmPowerLoc(), "mrcwebgui/mrcaudit/MRCWORKLIB/R" + APP + "s.json").delete();
    }

    @Test
    void thePageShowsTheChangesOfTheApp() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection conn = Program.db("MRCAPPLLIB")) {
            // Both records carry the user MRC, which is the name the page must show in its Created
            // and Compiled rows.
            Auditing.auditAppChange(conn, "R", APP, MRCAUDIT.CREATE, "App Created", "MRC", "MRCWORKLIB", "MRCAPPLLIB.");
            Auditing.auditAppChange(conn, "R", APP, MRCAUDIT.COMPILE, "", "MRC", "MRCWORKLIB", "MRCAPPLLIB.");
        }
        AppAudit audit = new AppAudit();
        // The config is built on the session's servlet context, so the servlet sees the same
        // context that the sign-on set up.
        audit.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA.AppAudit");
        request.addParameter("qtype", "R");
        // qtype R and the app number select the records written above.
        request.addParameter("retrn", "" + APP);
        MockHttpServletResponse response = new MockHttpServletResponse();
        audit.doGet(request, response);

        String page = response.getContentAsString();
        assertTrue(page.contains("<tr><th>Created</th><td>MRC</td>"), page);
        assertTrue(page.contains("<tr><th>Compiled</th><td>MRC</td>"), page);
        assertTrue(page.contains("<td>" + MRCAUDIT.CREATE + "</td>") && page.contains("<td>" + MRCAUDIT.COMPILE + "</td>"), page);
        assertTrue(page.contains("2 changes, page 1 of 1"), page);
    }
}
