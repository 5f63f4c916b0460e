package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * J28: a signed-on end user opens a dashboard of the run-time library MRCWORKLIB (mrc.Dashboard): its design,
 * as the builder publishes it (mrc_dashboards.txt and the dashboard's page j28_dashboard.html), is shown with
 * its options. The run-time dashboard has no licence check of its own; the test signs on as user MRC.
 */
class DashboardJobTest {

    final Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    final Path spec = lib.resolve("mrc_dashboards.txt");
    final Path page = lib.resolve("j28_dashboard.html");
    String savedSpec;

    @AfterEach
    void removeDesign() throws Exception {
        if (savedSpec == null) {
            Files.deleteIfExists(spec);
        } else {
            Files.writeString(spec, savedSpec);
        }
        Files.deleteIfExists(page);
    }

    @Test
    void theDashboardShowsItsOptions() throws Exception {
        savedSpec = Files.exists(spec) ? Files.readString(spec) : null;
        Files.writeString(spec, "[{\"DBDNAME\":\"j28\",\"DBDLIB\":\"MRCWORKLIB\",\"SELLOC\":\"top\",\"DBDDFT\":\"\","
                + "\"DBOPTIONS\":[{\"OPTUNQID\":\"o1\",\"OPTURL\":\"MRCWORKLIB.I00010s\",\"OPTTITLE\":\"Open orders\","
                + "\"OPTDESC\":\"Orders not shipped\",\"DBDDRILL\":\"0\"}],\"DBSELECTIONS\":[]}]");
        Files.writeString(page, "<html><body><h1>${dashboard.name}</h1>"
                + "<#list dashboard.options as o><div id=\"${o.id}\" data-url=\"${o.url}\">${o.title}</div></#list>"
                + "</body></html>");

        HttpClient browser = Program.browser();
        HttpResponse<String> signOn = Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc");
        assertEquals(302, signOn.statusCode());

        HttpResponse<String> dashboard = Program.get(browser, "/mrcjava/servlet/mrc.Dashboard?lib=MRCWORKLIB&name=j28");
        assertEquals(200, dashboard.statusCode(), dashboard.body());
        assertTrue(dashboard.body().contains("<h1>j28</h1>"), dashboard.body());
        assertTrue(dashboard.body().contains("<div id=\"o1\" data-url=\"MRCWORKLIB.I00010s\">Open orders</div>"));
    }
}
