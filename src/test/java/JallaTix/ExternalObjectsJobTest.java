/*
 * Exercises external objects from two sides. The ExternalObjects REST resource runs through
 * ObjectsBehindTheCheck, whose doAction goes straight to the maintainer steps. The builder screens
 * MRC920Q and MRC926 run as servlets on a signed-on session. The first test reads the highest
 * OBJRSQ before adding TBTAXRATE and expects the new row to come 10 after it. The second adds
 * retrieval APP and reads the location choices from MRC926's page, and cleanUp removes the object
 * row and APP's rows after each test.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.RestfulUtil;

import testsupport.Program;

/**
 * A developer registers an external object, a Java method apps can call (REST POST /{mrclib}/externalObjects:
 * a row of MRCAPPLLIB.MRCOBJ01, resequenced after the objects already there). The builder's REST resources sit
 * behind the builder sign-on (MRC001, licence) and AuthorizationFilter, and the maintainer's getRequests behind
 * ExternalCheck (licence library stand-in): the test begins behind them, with the session the sign-on leaves
 * (Program.builderSession), the resource the Jersey servlet hands the request to, and the maintainer's steps
 * after getRequests.
 */
class ExternalObjectsJobTest {

    /**
     * App number of the retrieval that the second test adds; cleanUp deletes rows by this number,
     * so no other app may use it.
     */
    static final int APP = 91801;

    @AfterEach
    void cleanUp() throws Exception {
        // Runs after both tests, so the TBTAXRATE row and APP's rows from MRC920Q never stay
        // behind.
        try (Connection db = Program.db("MRCAPPLLIB"); Statement delete = db.createStatement()) {
            delete.executeUpdate("DELETE FROM MRCAPPLLIB.MRCOBJ01 WHERE OBJNAM = 'TBTAXRATE'");
            // APP's rows in FENNELIN14 and MRCDCTHST are removed by RETRN, which holds the app
            // number.
            delete.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = " + APP);
            delete.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTHST WHERE RETRN = " + APP);
        }
    }

    @Test
    void aJavaMethodIsRegisteredAfterTheOtherObjects() throws Exception {
        // last holds the highest sequence before the add; COALESCE makes it 0 when
        // MRCAPPLLIB.MRCOBJ01 is empty.
        int last;
        try (Connection db = Program.db("MRCAPPLLIB"); Statement query = db.createStatement();
                ResultSet max = query.executeQuery("SELECT COALESCE(MAX(OBJRSQ), 0) FROM MRCAPPLLIB.MRCOBJ01")) {
            max.next();
            last = max.getInt(1);
        }
        MockHttpSession session = Program.builderSession();
        // The subclass overrides doAction, so create reaches the maintainer without the check that
        // getRequests makes.
        ExternalObjects objects = new ObjectsBehindTheCheck();
        objects.context = session.getServletContext();
        objects.request = Program.request(session, "POST", "/rest/MRCWORKLIB/externalObjects");
        objects.response = new MockHttpServletResponse();
        // The fields an add form sends: action_mode add, then the object's name, description,
        // type, class and method signature.
        Hashtable<String, String> object = new Hashtable<>();
        object.put("action_mode", "add");
        object.put("OBJNAM", "TBTAXRATE");
        object.put("OBJDSC", "Tax rate of a state");
        object.put("OBJTYP", "M");
        object.put("OBJCLS", "com.example.Taxes");
        object.put("OBJMTD", "rate(String state)");

        ResponseJson created = objects.create(object, "MRCWORKLIB");

        assertEquals("success", created.getStatus(), created.getMessage());
        try (Connection db = Program.db("MRCAPPLLIB"); Statement query = db.createStatement();
                ResultSet row = query.executeQuery(
                        "SELECT OBJDSC, OBJCLS, OBJRSQ FROM MRCAPPLLIB.MRCOBJ01 WHERE OBJNAM = 'TBTAXRATE'")) {
            assertTrue(row.next());
            assertEquals("Tax rate of a state", row.getString(1).trim());
            assertEquals("com.example.Taxes", row.getString(2).trim());
            // A new object is sequenced 10 after the highest one. With last at 30 the row gets 40,
            // and on an empty table it gets 10.
            assertEquals(last == 0 ? 10 : last + 10, row.getInt(3));
        }
    }

    /**
     * The builder's external-object screen (GARTANIA.MRC926) of a retrieval the developer has just added with the
     * new-app screen (GARTANIA.MRC920Q, template 1) offers the locations where the app built from that template
     * calls its objects (FENNELIN86 rows of its servlet template, inqservlet).
     */
    @Test
    void theObjectScreenOffersTheLocationsOfTheAppsTemplate() throws Exception {
        MockHttpSession session = Program.builderSession();
        MockHttpServletRequest add = Program.request(session, "POST", "/servlet/GARTANIA.MRC920Q");
        // Adds inquiry APP from template 1 without copying another app; COPYRET N, with an empty
        // CPYNUM, means nothing is copied.
        add.setParameters(Map.of("program", "add", "QTYPE", "I", "RETRN", "" + APP, "RETDS", "Tax rates", "CSAPPT", "I",
                "CSAPPN", "1", "COPYRET", "N", "CPYNUM", "", "OCPYNUM", "0", "PUBLIC", "Y"));
        MockHttpServletResponse added = new MockHttpServletResponse();
        GARTANIA.MRC920Q newApp = new GARTANIA.MRC920Q();
        // init gives the servlet the session's context before doPost runs.
        newApp.init(new MockServletConfig(session.getServletContext()));
        newApp.doPost(add, added);
        // On success the servlet redirects to MRC920A for the same app; otherwise the page body is
        // shown as the failure message.
        assertEquals("GARTANIA.MRC920A?QTYPE=I&RETRN=" + APP, added.getRedirectedUrl(), added.getContentAsString());

        MockHttpServletRequest open = Program.request(session, "GET", "/servlet/GARTANIA.MRC926");
        // FUNC A opens the object screen to add an object to retrieval APP.
        open.setParameters(Map.of("QTYPE", "I", "RETRN", "" + APP, "FUNC", "A"));
        MockHttpServletResponse page = new MockHttpServletResponse();
        GARTANIA.MRC926 screen = new GARTANIA.MRC926();
        screen.init(new MockServletConfig(session.getServletContext()));
        screen.doGet(open, page);

        // The option values of OOPLOC, in page order, are the two call locations of the app's
        // template.
        assertEquals(List.of("*READRECRD", "*CALCOBJ"),
                Jsoup.parse(page.getContentAsString()).select("select[name=OOPLOC] option").eachAttr("value"));
    }

    /**
     * The resource from the step after getRequests on: doAction's steps as the maintainer runs them once
     * getRequests (with its ExternalCheck) has passed.
     */
    static class ObjectsBehindTheCheck extends ExternalObjects {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
                Hashtable<String, String> parms, String mrclib) {
            // Builds the page model with its SQL files pointed at mrclib before the field
            // maintainers are made from the request.
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            initMnt(request, attrmnt);
            // Page keeps its field maintainers in the private fieldsMnt, which is read by
            // reflection so the grid works on that same list.
            attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
            getRequestsREST(attrmnt, parms);
            attrmnt.setOne_step(1);
            attrmnt.getUserAction().setUserAction("AUR");
            try {
                return doMaintainerREST(request, response, attrmnt, appfields, new Field());
            } catch (Exception e) {
                // The checked exception is rethrown unchecked because doAction declares none; the
                // test then fails with it as the cause.
                throw new IllegalStateException(e);
            }
        }
    }
}
