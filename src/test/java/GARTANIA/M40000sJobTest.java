/*
 * Exercises the developer-profile maintainer M40000s against MRCPRFIL. One test adds a profile
 * through a one-step add post, then reads the stored row back. The other inserts three profiles
 * directly and walks the list two rows at a time, using the page's own Next form. Every profile
 * name the tests use starts with ADDDEV, so the after-each hook removes them all with one LIKE
 * pattern. Each test takes a fresh builder session and initialises the servlet with that session's
 * context before calling it.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * A developer adds the profile of another developer (GARTANIA.M40000s, which lists and maintains
 * MRCAPPLLIB.MRCPRFIL): the work library and the rights to build maintainers, summaries, dictionaries and so on.
 * The list (work_with 2, a page of max_rows, Next on its form for the next page) shows each profile. The builder's screens sit behind the builder sign-on (MRC001, licence): the test begins behind it, with the
 * session the sign-on leaves (Program.builderSession) and the servlet the request goes to.
 */
class M40000sJobTest {

    /**
     * This is also the prefix of the other two names, ADDDEVB and ADDDEVC, so the cleanup pattern
     * ADDDEV% catches all three.
     */
    static final String DEVELOPER = "ADDDEV";

    @AfterEach
    void removeProfile() throws Exception {
        // Runs after every test, including a failed one, so profiles from one run do not show up
        // in the list or the add of the next.
        try (Connection db = Program.db("MRCAPPLLIB");
                PreparedStatement delete = db.prepareStatement("DELETE FROM MRCPRFIL WHERE USRPRF LIKE ?")) {
            delete.setString(1, DEVELOPER + "%");
            delete.executeUpdate();
        }
    }

    @Test
    void aNewProfileIsKeptWithItsRights() throws Exception {
        MockHttpSession session = Program.builderSession();
        M40000s app = new M40000s();
        app.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest add = Program.request(session, "POST", "/servlet/GARTANIA.M40000s");
        add.addParameter("action_mode", "add");
        add.addParameter("one_step", "1");
        add.addParameter("work_with", "0");
        add.addParameter("USRPRF", DEVELOPER);
        add.addParameter("WRKLIB", "MRCWORKLIB");
        add.addParameter("ALLMNT", "N");
        add.addParameter("ALLDCT", "N");
        add.addParameter("ALLAPP", "Y");
        MockHttpServletResponse added = new MockHttpServletResponse();
        app.doPost(add, added);
        // work_with 0 (maintenance only) answers on the maintainer's own form page
        assertTrue(added.getContentAsString().contains("<!-- GARTANIA.M40000s, the form of one row"), added.getContentAsString());

        // Reading the row straight from the table shows the post was stored, not only rendered,
        // with each flag kept as it was sent.
        try (Connection db = Program.db("MRCAPPLLIB"); PreparedStatement read = db.prepareStatement(
                "SELECT WRKLIB, ALLMNT, ALLDCT, ALLAPP FROM MRCPRFIL WHERE USRPRF = ?")) {
            read.setString(1, DEVELOPER);
            ResultSet profile = read.executeQuery();
            assertTrue(profile.next());
            assertEquals("MRCWORKLIB", profile.getString(1));
            assertEquals("N", profile.getString(2));
            assertEquals("N", profile.getString(3));
            assertEquals("Y", profile.getString(4));
        }
    }

    @Test
    void theProfilesAreListedAPageAtATime() throws Exception {
        // A single multi-row insert puts all three profiles in place before the list is opened,
        // bypassing the maintainer.
        try (Connection db = Program.db("MRCAPPLLIB"); PreparedStatement add = db.prepareStatement(
                "INSERT INTO MRCPRFIL (USRPRF, WRKLIB) VALUES (?, 'MRCWORKLIB'), (?, 'MRCWORKLIB'), (?, 'MRCWORKLIB')")) {
            add.setString(1, DEVELOPER);
            add.setString(2, DEVELOPER + "B");
            add.setString(3, DEVELOPER + "C");
            add.executeUpdate();
        }
        MockHttpSession session = Program.builderSession();
        M40000s app = new M40000s();
        app.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest list = Program.request(session, "GET", "/servlet/GARTANIA.M40000s");
        list.addParameter("work_with", "2");
        // With max_rows 2 and three profiles, the first page is expected to show ADDDEV and
        // ADDDEVB and to leave ADDDEVC for the next page.
        list.addParameter("max_rows", "2");
        MockHttpServletResponse response = new MockHttpServletResponse();
        app.doGet(list, response);

        String page = response.getContentAsString();
        assertTrue(page.contains("<tr><td>" + DEVELOPER + "</td><td>MRCWORKLIB</td>"), page);
        assertTrue(page.contains("<tr><td>" + DEVELOPER + "B</td><td>MRCWORKLIB</td>"), page);
        assertFalse(page.contains(DEVELOPER + "C"), page);

        MockHttpServletResponse next = new MockHttpServletResponse();
        // submit rebuilds the post of the page's form that holds btn_next, so the paging fields
        // travel as the browser would send them.
        app.doPost(MRC920JobTest.submit(session, page, "btn_next"), next);
        assertTrue(next.getContentAsString().contains("<tr><td>" + DEVELOPER + "C</td><td>MRCWORKLIB</td>"), next.getContentAsString());
    }
}
