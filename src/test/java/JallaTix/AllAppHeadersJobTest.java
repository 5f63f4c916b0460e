/*
 * Creates retrieval 91301 through the header resource and checks the FENNELIN14 row and JSON model
 * it leaves, then asks the app list resource whether that number is taken and what the next free
 * retrieval number is. Both resources are plain objects whose context and request fields are set
 * from the session Program.builderSession returns, before any call is made on them. The header
 * resource is the subclass at the end, whose doAction replays the maintainer steps itself. cleanUp
 * removes the header row, the audit rows and both JSON files after each test, so a rerun starts
 * without a retrieval 91301.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.RestfulUtil;

import testsupport.Program;

/**
 * A developer creates a new retrieval application, type I with template 1 (REST POST /{mrclib}/retrievals:
 * its FENNELIN14 header, audit row and JSON app model), and the list of all applications (REST /{mrclib}/appList,
 * the MRCDCTAPPS view over the FENNELIN14/24/40/50 headers) finds it: its number is taken and the next free
 * retrieval number lies above it. The builder's REST resources sit behind the builder sign-on (MRC001, licence)
 * and AuthorizationFilter, and the header maintainer's getRequests behind ExternalCheck (licence library
 * stand-in): the test begins behind them, with the session the sign-on leaves (Program.builderSession), the
 * resources the Jersey servlet hands the requests to, and the maintainer's steps after getRequests.
 */
class AllAppHeadersJobTest {

    /**
     * The retrieval number under test: every header row, audit row and JSON file carrying it is
     * deleted after the test, so no other data may use it.
     */
    static final int APP = 91301;
    /**
     * The JSON model the create step is expected to write: the work library's classes folder under
     * Program.ROOT, named I, then the number, then s.json, giving I91301s.json.
     */
    static final Path MODEL = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/I" + APP + "s.json");

    @AfterEach
    void cleanUp() throws Exception {
        // One connection serves both deletes; the audit delete names MRCAPPLLIB itself and keeps
        // to LIB 'MRCWORKLIB', so only this library's audit rows for the number go.
        try (Connection db = Program.db("MRCWORKLIB")) {
            for (String sql : new String[] {"DELETE FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = ?",
                    "DELETE FROM MRCAPPLLIB.MRCAUDIT WHERE LIB = 'MRCWORKLIB' AND APPNUM = ?"}) {
                try (PreparedStatement delete = db.prepareStatement(sql)) {
                    delete.setInt(1, APP);
                    // The deleted count is ignored, so finding no row (a test that failed before
                    // the create) is not an error.
                    delete.executeUpdate();
                }
            }
        }
        Files.deleteIfExists(MODEL);
        // The app's copy under mrcwebgui/mrcaudit; deleteIfExists makes a missing file no error
        // either.
        Files.deleteIfExists(Program.ROOT.resolve("mrcwebgui/mrcaudit/MRCWORKLIB/I" + APP + "s.json"));
    }

    @Test
    void aCreatedRetrievalIsFoundAmongAllApplications() throws Exception {
        MockHttpSession session = Program.builderSession();
        // The subclass is used so that doAction runs the maintainer steps directly.
        RetrievalHeader header = new HeaderBehindTheCheck();
        // The resource reads its context, request and response from these fields, so all three are
        // set before create is called.
        header.context = session.getServletContext();
        header.request = Program.request(session, "POST", "/rest/MRCWORKLIB/retrievals");
        header.response = new MockHttpServletResponse();
        // The parameters as a form post would carry them: action_mode add asks for a new header,
        // RETRN is its number, RPTNAM the program name I91301, template 1 with HTML template
        // retrieval.
        Hashtable<String, String> app = new Hashtable<>();
        app.put("action_mode", "add");
        app.put("RETRN", String.valueOf(APP));
        app.put("RETDS", "Customers by state");
        app.put("RPTNAM", "I" + APP);
        app.put("template", "1");
        app.put("templateHTML", "retrieval");
        ResponseJson created = header.create(app, "MRCWORKLIB", null);
        // The resource's message is the assertion message, so a failed create shows its reason.
        assertEquals("success", created.getStatus(), created.getMessage());
        try (Connection db = Program.db("MRCWORKLIB");
                ResultSet row = db.createStatement().executeQuery(
                        "SELECT RETDS, RPTNAM, `CSAT#R` FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = " + APP)) {
            assertTrue(row.next());
            assertEquals("Customers by state", row.getString(1).trim());
            // Column 3 is CSAT#R, backquoted in the query because of the #; it must hold 1, the
            // template number given above.
            assertEquals(1, row.getInt(3));
        }
        assertTrue(Files.isRegularFile(MODEL));

        AllAppHeaders list = new AllAppHeaders();
        list.context = session.getServletContext();
        list.request = Program.request(session, "GET", "/rest/MRCWORKLIB/appList/nextNumber");
        // A number in use is answered with status error, so error is the expected answer here.
        ResponseJson taken = list.appNumberAvailable("MRCWORKLIB", APP, "I");
        assertEquals("error", taken.getStatus());
        ResponseJson next = list.nextAvailableAppNumber("MRCWORKLIB", "I", null);
        // The answer's first data element is a map whose key number holds the next free number.
        int number = ((Map<String, Integer>) next.getData().get(0)).get("number");
        // The free number must lie at least ten above the created one: with 91301, 91311 passes
        // and 91302 fails.
        assertTrue(number >= APP + 10, "next number " + number);
    }

    /**
     * The header resource from the step after getRequests on: doAction's steps as the maintainer runs them once
     * getRequests (with its ExternalCheck) has passed.
     */
    static class HeaderBehindTheCheck extends RetrievalHeader {
        private static final long serialVersionUID = 1L;

        /**
         * Runs in order: page attributes whose SQL files name the requested library, fields taken
         * from the request, a grid maintainer with a blank field, its init, its field list, the
         * request parms, then step 1 with user action AUR and the maintainer run.
         */
        @Override
        RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
                Hashtable<String, String> parms, String mrclib) {
            Page attr = new Page();
            // setLibrary returns the SQL file list for mrclib, which replaces the page's own.
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            initMnt(request, attrmnt);
            // The maintainer's field list is the private fieldsMnt of attr, read by
            // Program.privateField after the steps above have run on attr.
            attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
            getRequestsREST(attrmnt, parms);
            // Set after getRequestsREST, so step 1 and user action AUR are what the maintainer
            // runs with, whatever the parms held.
            attrmnt.setOne_step(1);
            attrmnt.getUserAction().setUserAction("AUR");
            try {
                return doMaintainerREST(request, response, attrmnt, appfields, new Field());
            } catch (Exception e) {
                // doAction declares no checked exception, so a maintainer failure comes out
                // unchecked and fails the test with its cause kept.
                throw new IllegalStateException(e);
            }
        }
    }
}
