package belnelor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import jakarta.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;

import lotus.domino.NotesFactory;

/**
 * J44: the legacy portals' Domino bridge: a user signs on to Domino with name and password
 * (DominoUserProfile, DominoBridge), the profile holds the person's names, groups and Person document and the
 * session's LtpaToken; a later request carrying that token as its LtpaToken cookie is signed on as the same
 * person. The Domino server is the lotus.domino stand-in, its directory a file named by lotus.domino.directory.
 */
class DominoUserProfileJobTest {

    @Test
    void aSignedOnPersonIsKnownAgainByTheLtpaTokenCookie(@TempDir Path dir) throws Exception {
        Path directory = dir.resolve("names.properties");
        Files.writeString(directory, "jdoe.name=CN=Jane Doe/O=Acme\njdoe.password=secret\njdoe.groups=Sales,Admins\n"
                + "jdoe.InternetAddress=jdoe@acme.example\n");
        System.setProperty(NotesFactory.DIRECTORY_PROPERTY, directory.toString());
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
}
