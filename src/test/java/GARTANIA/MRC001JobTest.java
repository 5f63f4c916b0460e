/*
 * Covers the sign-on three ways. The builder's MRC001 page is fetched over HTTP and stops at the
 * missing licence file. The database sign-on is then posted through Program.signOn, once with a
 * wrong password and once with the right one. The wrong password forwards to the database
 * selection page, leaves its error on the session's field object and puts no application in the
 * session. The right one forwards to the main menu, after which both JSPs are fetched to show they
 * render.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import testsupport.Program;

/**
 * A developer opens the builder's sign-on; with no licence file the licence check refuses. Behind it, a wrong
 * password posted to the database's sign-on servlet (MRC001MYSQL) goes back to the database selection page with
 * its message, and the right one lands on the builder's main menu; both pages open.
 */
class MRC001JobTest {

    @Test
    void builderSignOnStopsAtTheLicenceCheck() throws Exception {
        HttpResponse<String> page = Program.get(Program.browser(), "/mrcwebgui/servlet/GARTANIA.MRC001");
        // The refusal still answers 200, so the status alone proves nothing; the body must name
        // the licence error and the file it looks for.
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("License Error"), page.body());
        assertTrue(page.body().contains("mrclicense.txt"));
    }

    @Test
    void aWrongPasswordShowsItsMessage() throws Exception {
        MockHttpSession session = Program.databaseSession();
        MockHttpServletResponse page = Program.signOn(session, "mrc", "wrong");

        assertEquals("/screens/db_selection.jsp", page.getForwardedUrl());
        // The error is read from the MRC001.Field kept under ses_key_mrc001_dbs, so the message
        // survives the forward to the selection page.
        assertTrue(((MRC001.Field) session.getAttribute("ses_key_mrc001_dbs")).error.contains("Access denied"));
        // A failed sign-on must not leave an application object in the session.
        assertNull(session.getAttribute("SES_KEY_APPLICATION"));
    }

    @Test
    void theRightPasswordLandsOnTheMainMenu() throws Exception {
        MockHttpSession session = Program.databaseSession();
        MockHttpServletResponse signOn = Program.signOn(session, "mrc", "mrc");

        assertEquals("/screens/mrcMainmenu.jsp", signOn.getForwardedUrl());
        // These pages are fetched over HTTP rather than through the mock session, so they show
        // that the JSPs render.
        HttpResponse<String> menu = Program.get(Program.browser(), "/mrcwebgui/screens/mrcMainmenu.jsp");
        assertEquals(200, menu.statusCode());
        assertTrue(menu.body().contains("<h1>Main menu</h1>"), menu.body());
        HttpResponse<String> selection = Program.get(Program.browser(), "/mrcwebgui/screens/db_selection.jsp");
        assertTrue(selection.body().contains("<input type=\"password\" name=\"MRCPSWD\">"), selection.body());
    }
}
