/*
 * Checks the status, version and settings reporting of both contexts in two ways. Some resources
 * are built and called in the test with a servlet context, others are reached over HTTP in the
 * running install through Program.browser. That client's sign-on carries over to its later calls.
 * The status data is a list read by position, so the checks depend on the order in which the
 * resource fills it.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.DataSourceWrapper;
import com.jaldelor.systemstatus.License;

import testsupport.Program;

/**
 * The admin menu's system status (REST /{mrclib}/systemStatus) reports the install: its root, the licence
 * (reporting only: with no licence file it shows the builder's own failed check) and the data sources of both
 * contexts. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and
 * AuthorizationFilter: the test begins behind them, calling the resource the Jersey servlet hands the request to.
 */
class SystemStatusJobTest {

    @Test
    void statusReportsTheInstallRootTheLicenceAndTheDataSources() {
        SystemStatus status = new SystemStatus();
        status.context = Program.context("mrcwebgui");
        new Login().doInterfaceInit(status.context, null); // the set-up the builder's sign-on leaves
        ResponseJson json = status.getJson("GARTANIA");

        assertEquals("success", json.getStatus());
        // Position 0 holds the install root, 2 the licence and 15 the run time's data sources; the
        // positions in between are not checked.
        List<Object> data = json.getData();
        assertEquals(Program.ROOT.toString(), data.get(0));
        License license = (License) data.get(2);
        assertTrue(license.getTitle().endsWith("mrclicense.txt"));
        // With no licence file the report shows the check as expired instead of failing itself.
        assertTrue(license.getHasExpired(), "no licence file: the licence check fails");
        @SuppressWarnings("unchecked")
        List<DataSourceWrapper> mrcjavaSources = (List<DataSourceWrapper>) data.get(15);
        assertEquals("mysql1", mrcjavaSources.get(0).getName());
        // The first run-time data source is mysql1, and its URL points at the MRCWORKLIB database.
        assertTrue(mrcjavaSources.get(0).getUrl().contains("/MRCWORKLIB"));
    }

    /** The log monitor (REST /{mrclib}/logMonitor/files) lists the logs of the Tomcat that mrctool.properties names. */
    @Test
    void theLogMonitorListsTomcatsLogs() throws Exception {
        // Called only for the set-up the sign-on leaves behind; its session is not used.
        Program.builderSession();
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) new LogMonitor().getLogFiles().getData().get(0);
        @SuppressWarnings("unchecked")
        List<Map<String, String>> files = (List<Map<String, String>>) result.get("files");
        // Paths are normalized before comparing, so . or .. segments in a listed path still match.
        // The Tomcat folder is expected next to the install root.
        assertTrue(files.stream().anyMatch(f -> java.nio.file.Paths.get(f.get("path")).normalize()
                .equals(Program.ROOT.resolveSibling("tomcat").resolve("logs/catalina.out"))), files.toString());
    }

    /**
     * The builder's about box answers the release of the install (REST /{mrclib}/version: mrcwebgui/screens/version.html),
     * the update check of either context its version (CheckUpdate: version.properties) and the run time's licence page shows a
     * licence message (mrc.License: mrcjava/license.html).
     */
    @Test
    void theVersionAndTheLicencePageAnswer() throws Exception {
        Version version = new Version();
        version.context = Program.context("mrcwebgui");
        ResponseJson json = version.getVersion("GARTANIA");
        assertEquals("success", json.getStatus(), json.getMessage());
        // The release text is trimmed before comparing.
        assertEquals("December 15, 2026", ((Map<?, ?>) json.getData().get(0)).get("version").toString().trim());
        // MRC001 must find a version for the context, whatever its value.
        assertNotNull(GARTANIA.MRC001.getMPowerVersion(version.context));

        HttpClient browser = Program.browser();
        // CheckUpdate wraps its JSON in the callback name, and both contexts must report the same
        // version.
        assertEquals("cb({\"version\": \"2026.12.15\"})", Program.get(browser, "/mrcwebgui/servlet/CheckUpdate?callback=cb").body().trim());
        assertEquals("cb({\"version\": \"2026.12.15\"})", Program.get(browser, "/mrcjava/servlet/CheckUpdate?callback=cb").body().trim());
        // The msg parameter is URL-encoded; the page must show it decoded inside a paragraph.
        HttpResponse<String> licence = Program.get(browser, "/mrcjava/servlet/mrc.License?msg=No+licence+for+status");
        assertEquals(200, licence.statusCode());
        assertTrue(licence.body().contains("<p>No licence for status</p>"), licence.body());
    }

    /**
     * The run time's status of a library (REST /mrcjava/rest/{mrclib}/systemStatus, for a user signed on to it):
     * the builder's system status, and whether the library's data source connects and its user may create and drop
     * tables in the library.
     */
    @Test
    void theRunTimeReportsTheSystemStatusAndTheLibrarysAuthority() throws Exception {
        HttpClient browser = Program.browser();
        // A sign-on that succeeds answers with a 302 redirect, and the browser keeps the sign-on
        // for the calls that follow.
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc").statusCode());
        String status = Program.get(browser, "/mrcjava/rest/MRCWORKLIB/systemStatus").body();
        // The body must begin with status, message and install root in exactly this order, so a
        // change in field order fails the check.
        assertTrue(status.startsWith("{\"status\":\"success\",\"message\":\"Admin Menu System Status Data\",\"data\":[\""
                + Program.ROOT + "\""), status);
        String authority = Program.get(browser, "/mrcjava/rest/MRCWORKLIB/systemStatus/MRCWORKLIB/userAuthority").body();
        // The authority report must show mysql1 as the data source for dictionary MRCWORKLIB,
        // connected, with the schema present and both create and drop rights.
        assertTrue(authority.contains("\"dataSource\":\"mysql1\",\"dataDictionary\":\"MRCWORKLIB\"")
                && authority.contains("\"connected\":true,\"message\":\"Connected\",\"schemaExists\":true,"
                        + "\"createAuthority\":true,\"dropAuthority\":true"), authority);
    }

    /** The library settings page (GARTANIA.MRCXmlConfigs) shows the JDBC URL and user of the library's data source. */
    @Test
    void theLibrarySettingsShowTheDataSourcesUrlAndUser() throws Exception {
        MockHttpSession session = Program.builderSession();
        GARTANIA.MRCXmlConfigs page = new GARTANIA.MRCXmlConfigs();
        // The servlet is initialized with the session's context before doGet, as the container
        // would do.
        page.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        page.doGet(Program.request(session, "GET", "/servlet/GARTANIA.MRCXmlConfigs"), response);
        String html = response.getContentAsString();
        // The settings page must show a local JDBC URL ending in /MRCWORKLIB and the user mrc; the
        // port is not checked.
        assertTrue(html.contains("<td>jdbc:mysql://localhost:") && html.contains("/MRCWORKLIB</td>")
                && html.contains("<td>mrc</td>"), html);
    }
}
