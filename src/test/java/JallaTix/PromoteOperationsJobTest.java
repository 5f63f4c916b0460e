/*
 * Exercises promotion to a temporary production location. project() creates a temp folder, appends
 * a promoprod entry for it to promote.properties, writes R99023's page and config into MRCWORKLIB,
 * and inserts project 923 with app 1. remove() undoes each of these steps and deletes the folder.
 * The cart test moves the app into the session's cart, promotes it to promoprod, and checks the
 * copied files, the empty cart and the app's promotion record. The delete test expects
 * PromoteProjects to refuse a delete of 923 and keep its app, and count runs one COUNT query on
 * VELNEVIK.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * A developer puts an app of a project into the promotion cart (REST /{mrclib}/promote/projects/appToCart)
 * and promotes the cart to a production location added to the install's promote.properties (.../cartToProduction):
 * the app's files are copied from the development location promote.properties names to production, the cart is
 * emptied and the project app records where and when it was promoted. Project 923, its app R99023 and the production location are the test's own. The builder's
 * REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins
 * behind them, with the session the sign-on leaves, calling the resource the Jersey servlet hands the request to.
 */
class PromoteOperationsJobTest {

    final Path dev = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    final Path properties = Program.ROOT.resolve("mrcwebgui/WEB-INF/classes/promote.properties");
    Path production;
    /**
     * The file as it was before project() appended to it; remove() writes this text back.
     */
    String savedProperties;

    @BeforeEach
    void project() throws Exception {
        // A fresh temp folder for each test means a copy left by an earlier run cannot make the
        // file checks pass.
        production = Files.createTempDirectory("promoprod");
        savedProperties = Files.readString(properties);
        // promoprod is the key that the cart's locations parameter names; its value is the mrcjava
        // folder inside the temp folder.
        Files.writeString(properties, savedProperties + "promoprod=" + production.resolve("mrcjava") + "\n");
        // The two files of app R99023 in the development library, its page and its config, are
        // what promotion should copy.
        Files.writeString(dev.resolve("R99023s.html"), "<html>order report</html>");
        Files.writeString(dev.resolve("R99023p.xml"), "<app_config/>");
        // Project 923 names MRCWORKLIB as its dictionary, and its app 1 is report 99023 in that
        // library.
        try (Connection db = Program.db("VELNEVIK"); Statement st = db.createStatement()) {
            st.executeUpdate("INSERT INTO VELNEVIK.PROJMAST VALUES (923, 'Order reports', 'MRCWORKLIB')");
            st.executeUpdate("INSERT INTO VELNEVIK.PROJECTAPP (PROJID, APPID, DICTIONARY, APPTYPE, APPNUM, APPDESC)"
                    + " VALUES (923, 1, 'MRCWORKLIB', 'R', 99023, 'Orders by customer')");
        }
    }

    @AfterEach
    void remove() throws Exception {
        try (Connection db = Program.db("VELNEVIK"); Statement st = db.createStatement()) {
            // Removes every row of project 923, whichever test left it, with the project itself
            // deleted last.
            st.executeUpdate("DELETE FROM VELNEVIK.PROMCART WHERE PROJID = 923");
            st.executeUpdate("DELETE FROM VELNEVIK.PROJECTAPP WHERE PROJID = 923");
            st.executeUpdate("DELETE FROM VELNEVIK.PROJMAST WHERE PROJID = 923");
        }
        Files.deleteIfExists(dev.resolve("R99023s.html"));
        Files.deleteIfExists(dev.resolve("R99023p.xml"));
        // Puts back the saved text, which drops the promoprod line again.
        Files.writeString(properties, savedProperties);
        FileUtils.deleteDirectory(production.toFile());
    }

    @Test
    void theAppOfTheCartIsCopiedToProduction() throws Exception {
        MockHttpSession session = Program.builderSession();
        PromoteOperations promote = new PromoteOperations();
        promote.context = session.getServletContext();
        promote.request = Program.request(session, "POST", "/rest/MRCWORKLIB/promote/projects/appToCart");
        Hashtable<String, String> app = new Hashtable<>();
        app.put("PROJID", "923");
        app.put("APPID", "1");
        assertEquals("success", promote.moveAppToCart(app).getStatus());
        // Cart rows are keyed by session id, so the count finds only this session's entry.
        assertEquals(1, count("SELECT COUNT(*) FROM VELNEVIK.PROMCART WHERE SSNID = '" + session.getId() + "'"));

        Hashtable<String, String> cart = new Hashtable<>();
        cart.put("PROJID", "923");
        // The cart is sent to the location by its key in promote.properties, not by its path.
        cart.put("locations", "promoprod");
        ResponseJson promoted = promote.promoteCartToProduction(cart);

        assertEquals("success", promoted.getStatus(), promoted.getMessage());
        // Files land under the location in the same relative path they had in development,
        // mrcjava/WEB-INF/classes/MRCWORKLIB.
        Path prodLib = production.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
        assertEquals("<html>order report</html>", Files.readString(prodLib.resolve("R99023s.html")));
        assertTrue(Files.exists(prodLib.resolve("R99023p.xml")));
        assertEquals(0, count("SELECT COUNT(*) FROM VELNEVIK.PROMCART WHERE SSNID = '" + session.getId() + "'"));
        // LSTPROMLOC records the location's path rather than its key, and LSTPROMTM is set at
        // promotion.
        assertEquals(1, count("SELECT COUNT(*) FROM VELNEVIK.PROJECTAPP WHERE PROJID = 923 AND APPID = 1"
                + " AND LSTPROMTM IS NOT NULL AND LSTPROMLOC = '" + production.resolve("mrcjava") + "'"));
    }

    /** A project delete the maintainer refuses (getRequests: the licence library stand-in) keeps the project's apps. */
    @Test
    void aRefusedProjectDeleteKeepsItsApps() throws Exception {
        MockHttpSession session = Program.builderSession();
        PromoteProjects projects = new PromoteProjects();
        projects.context = session.getServletContext();
        projects.request = Program.request(session, "POST", "/rest/MRCWORKLIB/promote/projects");
        projects.response = new MockHttpServletResponse();
        Hashtable<String, String> project = new Hashtable<>();
        project.put("action_mode", "delete");
        project.put("PROJID", "923");
        // The delete goes through create with action_mode delete, and the refusal comes back as an
        // error status, not as an exception.
        ResponseJson deleted = projects.create(project, "MRCWORKLIB", null);
        assertEquals("error", deleted.getStatus(), deleted.getMessage());
        // The project's app row is still there after the refused delete.
        assertEquals(1, count("SELECT COUNT(*) FROM VELNEVIK.PROJECTAPP WHERE PROJID = 923"));
    }

    static int count(String sql) throws Exception {
        try (Connection db = Program.db("VELNEVIK"); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // A COUNT query always returns exactly one row, so next is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }
}
