/*
 * Drives the builder and run-time sides over HTTP and through files. The first test covers a
 * published dashboard read from mrc_dashboards.txt, and the second a DX dashboard saved through
 * App into the library's JSON store. Both tests change files of the shared install, so each
 * records the prior content in a field before touching it. removeDashboard then puts that content
 * back or deletes the file, together with the two generated pages. A client that signed on through
 * MRCWORKLIB.Login is reused for the run-time requests that need the session.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

import com.jaldelor.util.CheckEmbedded;

import GARTANIA.extobj.DBDM00010ExtObj;
import testsupport.Program;

/**
 * The builder publishes a dashboard of the run-time library MRCWORKLIB and a signed-on end user opens it
 * (mrc.Dashboard). Publishing a new dashboard copies the dashboard template of proddata/templates to the
 * library's ord_dashboard.html (DBDM00010ExtObj.addNew, as the builder's dashboard maintainer does after an add);
 * the dashboard's specification in mrc_dashboards.txt is the test's own, as DORRELIO.I00010s writes it from the
 * dashboard tables (that app sits behind its licence check); app.events.retrieval.OutputSelections writes the
 * selection dialog ord_d.html. The page shows the dialog with the selected customer and the two apps, the one
 * that listens to the selection with the customer in its URL; a dashboard that is not in the specification is
 * reported. The run-time dashboard has no licence check of its own; the test signs on as user MRC.
 */
class DashboardJobTest {

    /**
     * One dashboard ord with two options, o1 and o2, and one selection on CUSNO with relation EQ
     * whose listener names o1; the assertions read these back through the options' titles,
     * descriptions and URLs.
     */
    static final String SPEC = "[{\"DBDNAME\":\"ord\",\"DBDLIB\":\"MRCWORKLIB\",\"DBDID\":\"1\",\"DBDDESC\":\"Orders\","
            + "\"SELLOC\":\"0\",\"DBDDFT\":\"\",\"DBDDFTMOB\":\"\",\"DBDSETTINGS\":{\"theme\":\"1\"},\"DBOPTIONS\":["
            + "{\"OPTUNQID\":\"o1\",\"OPTURL\":\"MRCWORKLIB.I00010s?slnk=1\",\"OPTTITLE\":\"Open orders\",\"OPTDESC\":\"Not shipped\"},"
            + "{\"OPTUNQID\":\"o2\",\"OPTURL\":\"MRCWORKLIB.R00020s\",\"OPTTITLE\":\"Sales\",\"OPTDESC\":\"By customer\"}],"
            + "\"DBSELECTIONS\":[{\"SELID\":\"1\",\"SELFIELD\":\"CUSNO\",\"SELRLS\":\"EQ\",\"OPTURL\":\"\",\"OPTTYPE\":\"\","
            + "\"FILTER\":{\"id\":\"1\",\"name\":\"Customer\",\"fieldType\":\"1\",\"selectionType\":\"1\",\"selectionStyle\":\"1\","
            + "\"defaultValue\":\"\",\"listeners\":[{\"field\":\"CUSNO\",\"uniqueID\":\"o1\"}]}}]}]";

    final Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    final Path spec = lib.resolve("mrc_dashboards.txt");
    /**
     * Null when no file existed or the running test did not record one; removeDashboard then
     * deletes the file instead of restoring it.
     */
    String savedSpec;

    final Path dxStore = Program.ROOT.resolve("mrcjava/mrcdb/MRCWORKLIBdxdashboard.json");
    String savedDxStore;

    @AfterEach
    void removeDashboard() throws Exception {
        if (savedSpec == null) {
            Files.deleteIfExists(spec);
        } else {
            Files.writeString(spec, savedSpec);
        }
        if (savedDxStore == null) {
            Files.deleteIfExists(dxStore);
        } else {
            Files.writeString(dxStore, savedDxStore);
        }
        // The generated pages are deleted after every test, whether or not it made them.
        Files.deleteIfExists(lib.resolve("ord_dashboard.html"));
        Files.deleteIfExists(lib.resolve("ord_d.html"));
    }

    @Test
    void aPublishedDashboardShowsItsSelectionAndItsTwoApps() throws Exception {
        savedSpec = Files.exists(spec) ? Files.readString(spec) : null;
        MockServletContext builder = Program.context("mrcwebgui");
        CheckEmbedded.setup(builder);
        DBDM00010ExtObj.addNew(new String[] {"ord"}, new MockHttpServletRequest(builder), "MRCWORKLIB", builder);
        // addNew must have written the template copy, recognised here by its selections
        // placeholder.
        assertTrue(Files.readString(lib.resolve("ord_dashboard.html")).contains("${DashboardSelections()}"));
        Files.writeString(spec, SPEC);

        HttpClient browser = Program.browser();
        HttpResponse<String> written = Program.get(browser,
                "/mrcwebgui/servlet/app.events.retrieval.OutputSelections?lib=MRCWORKLIB&name=ord");
        // The body expected from OutputSelections is 0; it writes ord_d.html from the spec written
        // just before.
        assertEquals("0", written.body().trim());
        // A 302 is the login's redirect, and the session it starts lets the later dashboard
        // requests run as MRC.
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc").statusCode());

        HttpResponse<String> dashboard = Program.get(browser, "/mrcjava/servlet/mrc.Dashboard?lib=MRCWORKLIB&name=ord&R001=1001");
        String page = dashboard.body();
        assertEquals(200, dashboard.statusCode(), page);
        assertTrue(page.contains("<h1>ord</h1>"), page);
        // R001 from the URL prefills the Customer input.
        assertTrue(page.contains("<label>Customer <input name=\"R001\" value=\"1001\"></label>"), page);
        assertTrue(page.contains("<section id=\"o1\">\n<h2>Open orders</h2>"), page);
        // o1 listens to CUSNO, so the selected 1001 is appended as val_CUSNO, with rls_CUSNO taken
        // from SELRLS EQ; the ampersands are escaped inside the attribute.
        assertTrue(page.contains("<iframe src=\"MRCWORKLIB.I00010s?slnk=1&amp;val_CUSNO=1001&amp;rls_CUSNO=EQ\""), page);
        // o2 has no listener, so its URL is left as specified and its description shows under the
        // title.
        assertTrue(page.contains("<section id=\"o2\">\n<h2>Sales</h2>\n<p>By customer</p>\n<iframe src=\"MRCWORKLIB.R00020s\""), page);

        // a name that is not in mrc_dashboards.txt, or with no mrc_dashboards.txt, is answered as the DX branch does
        for (int i = 0; i < 2; i++) {
            HttpResponse<String> unknown = Program.get(browser, "/mrcjava/servlet/mrc.Dashboard?lib=MRCWORKLIB&name=ordgone");
            assertEquals(200, unknown.statusCode(), unknown.body());
            assertTrue(unknown.body().contains("The requested dashboard could not be found"), unknown.body());
            Files.deleteIfExists(spec);
        }
    }

    /**
     * A DX dashboard of saved designs: the Data Explorer (com.jaldelor.analytic.App) saves it in the
     * library's store and mrc.Dashboard shows it with its design in a frame, on the library's page dx_dashboard.html
     * (a new dictionary's copy of mrcjava/mrcclasses/dx_dashboard.html), with the user's dashboards. A dashboard or a
     * saved design that is not
     * in the store is answered with the callers' own messages.
     */
    @Test
    void aDxDashboardShowsItsDesignsAndAMissingOneOrDesignIsReported() throws Exception {
        // Recorded before anything writes the store, so removeDashboard can restore or delete it.
        savedDxStore = Files.exists(dxStore) ? Files.readString(dxStore) : null;
        HttpClient browser = Program.browser();
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc").statusCode());
        String dashboard = "{\"title\":\"Regions\",\"description\":\"Sales by region\",\"user\":\"MRC\",\"ispublic\":\"1\","
                + "\"options\":[{\"name\":\"North\",\"key\":\"view1\",\"renderAs\":2}]}";
        // Saves dashboard regdx with one option whose key view1 is the design the page later
        // loads.
        assertEquals(200, Program.get(browser, "/mrcjava/servlet/App?lib=MRCWORKLIB&dashboard=regdx&defaultLayout="
                + URLEncoder.encode(dashboard, StandardCharsets.UTF_8)).statusCode());

        // the Data Explorer's own request (json, action dashboards) creates one of the signed-on user (not public, so
        // listed for its user only); a session not signed on to the library is refused
        String create = URLEncoder.encode("{\"action\":\"dashboards\",\"savedDashboards\":[{\"action\":\"create\","
                + "\"title\":\"Mine\",\"ispublic\":\"0\"}]}", StandardCharsets.UTF_8);
        assertEquals(200, Program.get(browser, "/mrcjava/servlet/App?lib=MRCWORKLIB&json=" + create).statusCode());
        // A new client carries no session, so the same request is refused with this error body.
        assertEquals("{\"error\":\"Dictionary security in MRCWORKLIB must be enabled to use Data Explorer\"}",
                Program.get(Program.browser(), "/mrcjava/servlet/App?lib=MRCWORKLIB&json=" + create).body().trim());

        String page = Program.get(browser, "/mrcjava/servlet/mrc.Dashboard?lib=MRCWORKLIB&dxname=regdx").body();
        assertTrue(page.contains("<h1>Regions</h1>"), page);
        // Mine, created by the signed-on user and not public, is listed on that user's page.
        assertTrue(page.contains("\">Mine</a>"), page);
        // The option key view1 becomes the load parameter of the frame.
        assertTrue(page.contains("<iframe src=\"mrc.AnalyticsServlet?lib=MRCWORKLIB&amp;load=view1\""), page);
        assertTrue(page.contains("<a href=\"mrc.Dashboard?lib=MRCWORKLIB&amp;dxname=regdx\">Regions</a>"), page);

        HttpResponse<String> gone = Program.get(browser, "/mrcjava/servlet/mrc.Dashboard?lib=MRCWORKLIB&dxname=reggone");
        assertEquals(200, gone.statusCode());
        assertTrue(gone.body().contains("<p>The requested dashboard could not be found</p>"), gone.body());
        // The missing dashboard and the missing design each get their caller's own message: HTML
        // from the dashboard and JSON from App.
        assertEquals("{\"error\":\"The saved design you are trying to access has been removed\"}",
                Program.get(browser, "/mrcjava/servlet/App?lib=MRCWORKLIB&load=reggone").body().trim());
    }
}
