/*
 * Every test starts signed on as MRC with its own client, because JUnit makes a new instance, and
 * with it a new client, for each test. The get helper requires status 200 and answers the body.
 * The data-store test writes two JSON files, each named after the library and the store, under
 * mrcjava/mrcdb. removeStores deletes them after every test, whether or not they were made.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The run time's own pages, signed on to the library MRCWORKLIB as user MRC: the home page (mrc.VueHome) and
 * the library's item of it (dashboardItem), the Data Explorer (mrc.AnalyticsServlet), the JSON data stores of
 * the library under mrcjava/mrcdb with their items and the delete of one (DataStore; the two stores are the
 * test's own), a quick list the library lacks (Quicklist) and the legacy run time's sign-on page and its
 * message for a missing user (mrcSignon).
 */
class RuntimePagesJobTest {

    /**
     * Each store is a file named library plus store name with .json, directly in this folder.
     */
    static final Path MRCDB = Program.ROOT.resolve("mrcjava/mrcdb");
    static final Path DESIGNS = MRCDB.resolve("MRCWORKLIBdxdashboard.json");
    static final Path OTHER = MRCDB.resolve("MRCWORKLIBother.json");

    /**
     * A field, so the client that signOn signs on is the one each test then uses.
     */
    HttpClient browser = Program.browser();

    @BeforeEach
    void signOn() throws Exception {
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc").statusCode());
    }

    @AfterEach
    void removeStores() throws Exception {
        // deleteIfExists, since only one test writes these files.
        Files.deleteIfExists(DESIGNS);
        Files.deleteIfExists(OTHER);
    }

    @Test
    void theHomePageAndTheLibrarysItemOfIt() throws Exception {
        String home = get("/mrcjava/servlet/mrc.VueHome");
        // The home page's form sends to dashboardItem, which the next request calls with the
        // library.
        assertTrue(home.contains("<form method=\"get\" action=\"dashboardItem\">"), home);
        String item = get("/mrcjava/servlet/dashboardItem?lib=MRCWORKLIB");
        assertTrue(item.contains("<iframe src=\"MRCWORKLIB.mrcMenu\" title=\"MRCWORKLIB\"></iframe>"), item);
    }

    @Test
    void theDataExplorerOfTheSignedOnUser() throws Exception {
        String page = get("/mrcjava/servlet/mrc.AnalyticsServlet?lib=MRCWORKLIB");
        assertTrue(page.contains("<p class=\"user\">MRC (MRCWORKLIB)</p>"), page);
        assertTrue(page.contains("<input type=\"hidden\" name=\"lib\" value=\"MRCWORKLIB\">"), page);
    }

    @Test
    void theDataStoresOfTheLibraryTheirItemsAndADelete() throws Exception {
        Files.createDirectories(MRCDB);
        // The data value is JSON kept inside a string, hence the escaped quotes; its user, title
        // and description fill the item row after the key.
        Files.writeString(DESIGNS, "{\"saved\":[{\"key\":\"d1\",\"data\":\"{\\\"title\\\":\\\"Sales\\\","
                + "\\\"description\\\":\\\"Sales by state\\\",\\\"user\\\":\\\"MRC\\\"}\"}]}");
        // A second store with the single key k1 and empty data, the one the delete removes.
        Files.writeString(OTHER, "{\"saved\":[{\"key\":\"k1\",\"data\":\"{}\"}]}");

        String stores = get("/mrcjava/servlet/DataStore?lib=MRCWORKLIB");
        // The dxdashboard store gets a description naming its library; the other store is
        // described by the part of its name after the library.
        assertTrue(stores.contains(">MRCWORKLIBdxdashboard</a></td><td>List of DX Dashboards for MRCWORKLIB</td>"), stores);
        assertTrue(stores.contains(">MRCWORKLIBother</a></td><td>Dashboards other</td>"), stores);
        assertTrue(stores.contains("<p class=\"header\"><a href=\"mrc.VueHome\">Home</a></p>"), stores);

        String items = get("/mrcjava/servlet/DataStore?lib=MRCWORKLIB&store=MRCWORKLIBdxdashboard");
        assertTrue(items.contains("<tr><td>d1</td><td>MRC</td><td>Sales</td><td>Sales by state</td>"), items);
        // Naming the store with delete=k1 removes the key and answers the store's items again; the
        // file is read too, so the removal is known to be written.
        String deleted = get("/mrcjava/servlet/DataStore?lib=MRCWORKLIB&store=MRCWORKLIBother&delete=k1");
        assertFalse(deleted.contains("<td>k1</td>"), deleted);
        assertFalse(Files.readString(OTHER).contains("k1"));
    }

    @Test
    void aQuickListTheLibraryLacksAnswersItsError() throws Exception {
        // An unknown app still answers 200, with error text that names it.
        assertEquals("Quick list not found: NOSUCH", get("/mrcjava/servlet/MRCWORKLIB.Quicklist?app=NOSUCH").trim());
    }

    @Test
    void theLegacySignOnPageOfTheLibrary() throws Exception {
        String page = get("/mrcjava/servlet/mrcSignon?lib=MRCWORKLIB");
        assertTrue(page.contains("<input type=\"hidden\" name=\"lib\" value=\"MRCWORKLIB\">"), page);
        // The page carries the library and grp=1, which the refused post below sends back.
        assertTrue(page.contains("<input type=\"hidden\" name=\"grp\" value=\"1\">"), page);
        assertFalse(page.contains("class=\"error\""), page);
        // action=2 posts the sign-on with both fields empty, which must bring the required-fields
        // message.
        String refused = Program.post(browser, "/mrcjava/servlet/mrcSignon",
                "action=2&lib=MRCWORKLIB&grp=1&userid=&psword=").body();
        assertTrue(refused.contains("<p class=\"error\">The User Name and Password both are required.</p>"), refused);
    }

    /**
     * Fails with the body as message when the status is not 200, so a failing page shows what it
     * answered.
     */
    String get(String path) throws Exception {
        var response = Program.get(browser, path);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }
}
