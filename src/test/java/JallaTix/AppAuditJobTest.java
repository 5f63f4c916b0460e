package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.Embedded;

import mrc.common.AuditDetail;
import mrc.common.Auditing;
import mrc.dictionary.MRCAUDIT;
import testsupport.Program;

/**
 * The audit report of an app (REST /{mrclib}/appAudit): after a developer created and compiled the app
 * (recorded by mrc.common.Auditing in MRCAPPLLIB.MRCAUDIT and the app's audit file), the report shows who
 * created and compiled it and lists each recorded change. The app number is the test's own. The builder's
 * REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins
 * behind them, with the session the sign-on leaves, calling the resource the Jersey servlet hands the request to.
 */
class AppAuditJobTest {

    static final int APP = 99020;

    @AfterEach
    void removeAudit() throws Exception {
        try (Connection conn = Program.db("MRCAPPLLIB");
                PreparedStatement stmt = conn.prepareStatement(
                        "DELETE FROM MRCAPPLLIB.MRCAUDIT WHERE LIB = 'MRCWORKLIB' AND QTYPE = 'R' AND APPNUM = ?")) {
            stmt.setInt(1, APP);
            stmt.executeUpdate();
        }
        new File(Embedded.getmPowerLoc(), "mrcwebgui/mrcaudit/MRCWORKLIB/R" + APP + "s.json").delete();
    }

    @Test
    void theReportShowsTheRecordedChangesOfTheApp() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection conn = Program.db("MRCAPPLLIB")) {
            Auditing.auditAppChange(conn, "R", APP, MRCAUDIT.CREATE, "App Created", "MRC", "MRCWORKLIB", "MRCAPPLLIB.");
            Auditing.auditAppChange(conn, "R", APP, MRCAUDIT.COMPILE, "", "MRC", "MRCWORKLIB", "MRCAPPLLIB.");
        }

        AppAudit audit = new AppAudit();
        audit.context = session.getServletContext();
        audit.request = Program.request(session, "GET", "/rest/MRCWORKLIB/appAudit");
        ResponseJson report = audit.getAuditDetails("MRCWORKLIB", "R", "" + APP);

        assertEquals("success", report.getStatus(), report.getMessage());
        @SuppressWarnings("unchecked")
        Map<String, Object> page = (Map<String, Object>) report.getData().get(0);
        MRCAUDIT app = (MRCAUDIT) page.get("mrcAudit");
        assertEquals("MRC", app.getAPPCRTUSR());
        assertEquals("MRC", app.getLSTCMPLUSR());
        @SuppressWarnings("unchecked")
        List<AuditDetail> changes = (List<AuditDetail>) page.get("auditDetails");
        assertEquals(2, changes.size());
        assertEquals(MRCAUDIT.CREATE, changes.get(0).getAction());
        assertEquals(MRCAUDIT.COMPILE, changes.get(1).getAction());
    }

    @Test
    void updateRecordReadsTheAppsAuditRow() throws Exception {
        try (Connection conn = Program.db("MRCAPPLLIB"); PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO MRCAPPLLIB.MRCAUDIT (LIB, QTYPE, APPNUM, LSTACT, LSTACTUSR) VALUES ('MRCWORKLIB', 'R', ?, 'COMPILE', 'MRC')")) {
            stmt.setInt(1, APP);
            stmt.executeUpdate();
            MRCAUDIT app = new MRCAUDIT("MRCWORKLIB", "R", APP);
            app.updateRecord(conn, "MRCAPPLLIB.");
            assertEquals(MRCAUDIT.COMPILE, app.getLSTACT());
        }
    }
}
