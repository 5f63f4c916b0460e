package belnelor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import jakarta.servlet.http.Cookie;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MrcLogin;

import lotus.domino.NotesFactory;
import testsupport.Program;

/**
 * The legacy portals' Domino bridge: a user signs on to Domino with name and password
 * (DominoUserProfile, DominoBridge), the profile holds the person's names, groups and Person document and the
 * session's LtpaToken; a later request carrying that token as its LtpaToken cookie is signed on as the same
 * person. A library that signs on through Domino (mrcSignon2.xml validation type 7) hands the token out as
 * that cookie at sign-on (mrc.Login), and its apps (MrcLogin) let a request with the cookie through. The Domino
 * server is the lotus.domino stand-in, its directory a file named by lotus.domino.directory (read once a JVM).
 */
class DominoUserProfileJobTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void directory() throws Exception {
        Path directory = dir.resolve("names.properties");
        Files.writeString(directory, "jdoe.name=CN=Jane Doe/O=Acme\njdoe.password=secret\njdoe.groups=Sales,Admins\n"
                + "jdoe.InternetAddress=jdoe@acme.example\n");
        System.setProperty(NotesFactory.DIRECTORY_PROPERTY, directory.toString());
    }

    @Test
    void aSignedOnPersonIsKnownAgainByTheLtpaTokenCookie() throws Exception {
        DominoInfo info = new DominoInfo();

        DominoUserProfile profile = new DominoUserProfile();
        profile.setDominoInfo(info);
        profile.refresh("Jane Doe", "secret", "localhost");
        assertTrue(profile.isValid());
        assertEquals("CN=Jane Doe/O=Acme", profile.getFullName());
        assertEquals("Jane Doe", profile.getCommonName());
        assertTrue(profile.isMemberOfGroup("Sales") && !profile.isMemberOfGroup("Finance"));
        assertEquals("jdoe@acme.example", profile.getPersonInfo("InternetAddress"));

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie(LtpaToken.cookieNameLtpaToken, profile.getLtpaToken().getTokenString()));
        DominoUserProfile again = new DominoUserProfile();
        again.setDominoInfo(info);
        again.refresh(request, "localhost");
        assertEquals("CN=Jane Doe/O=Acme", again.getFullName());

        DominoUserProfile refused = new DominoUserProfile();
        refused.setDominoInfo(info);
        refused.refresh("Jane Doe", "wrong", "localhost");
        assertFalse(refused.isValid());
    }

    @Test
    void aDominoSignOnSetsTheTokenAndTheNextAppRequestIsLetThrough() throws Exception {
        String lib = "DOMINOLIB";
        Path classes = Program.ROOT.resolve("mrcjava/WEB-INF/classes");
        Files.createDirectories(classes.resolve(lib));
        Files.copy(classes.resolve("MRCWORKLIB/mrc_servlet_config.xml"), classes.resolve(lib + "/mrc_servlet_config.xml"));
        Files.writeString(classes.resolve(lib + "/mrcSignon2.xml"), "<mrcsignon2><group validationType=\"7\">"
                + "<signon_pass pagetype=\"url\">" + lib + ".mrcMenu</signon_pass><sso_server url=\"localhost\"/></group></mrcsignon2>");
        try {
            MockServletContext context = Program.context("mrcjava");
            mrc.Login login = new mrc.Login();
            login.init(new MockServletConfig(context));
            MockHttpServletRequest signOn = new MockHttpServletRequest(context, "POST", "/servlet/mrc.Login");
            signOn.addParameter("lib", lib);
            signOn.addParameter("mrcuser", "jdoe");
            signOn.addParameter("mrcpswd", "secret");
            MockHttpServletResponse signedOn = new MockHttpServletResponse();
            login.doPost(signOn, signedOn);
            assertEquals(lib + ".mrcMenu", signedOn.getRedirectedUrl());
            Cookie token = signedOn.getCookie(LtpaToken.cookieNameLtpaToken);
            assertNotNull(token);

            MockHttpServletRequest next = new MockHttpServletRequest(context, "GET", "/servlet/" + lib + ".mrcMenu");
            next.setCookies(token);
            Visitor visitor = new Visitor(next);
            visitor.setLibrary(lib);
            visitor.setContextRealPath(classes.toString());
            assertNull(new MrcLogin().checkLogin(next, visitor));
            assertEquals("Jane Doe", visitor.getLoginUser());
        } finally {
            FileUtils.deleteDirectory(classes.resolve(lib).toFile());
        }
    }
}
