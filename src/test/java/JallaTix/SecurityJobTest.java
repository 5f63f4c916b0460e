package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * J04: a developer turns the run-time security of a library on and off (REST /{mrclib}/security/toggle): on, the
 * library gets its sign-on (mrcSignon2.xml from mrcjava/mrcclasses, validating against the library's MRCSEC1)
 * and its REST API asks for credentials; off, the sign-on is put aside (mrcSignon2-disabled.xml) and the API is
 * open again. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and
 * AuthorizationFilter: the test begins behind them, with the resource the Jersey servlet hands the request to.
 * The maintainers of users, roles, menu options and groups (GARTANIA.M004xxs, REST /users, /availableRoles,
 * /menuOptions...) are generated apps whose licence check (ExternalCheck) refuses here.
 */
class SecurityJobTest {

    static final String LIB = "J04SECLIB";
    final Path libFolder = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);

    @AfterEach
    void removeLibrary() throws Exception {
        FileUtils.deleteDirectory(libFolder.toFile());
    }

    @Test
    void securityOnAsksForASignOnAndOffOpensTheLibraryAgain() throws Exception {
        Security security = new Security();
        security.context = Program.context("mrcwebgui");
        assertEquals(200, api().statusCode());

        ResponseJson on = security.toggleDictionarySecurity(LIB);
        assertEquals("success", on.getStatus());
        assertTrue(Files.readString(libFolder.resolve("mrcSignon2.xml")).contains("tablename=\"" + LIB + ".MRCSEC1\""));
        assertEquals(401, api().statusCode());

        security.toggleDictionarySecurity(LIB);
        assertFalse(Files.exists(libFolder.resolve("mrcSignon2.xml")));
        assertTrue(Files.exists(libFolder.resolve("mrcSignon2-disabled.xml")));
        assertEquals(200, api().statusCode());
    }

    /** A call of the library's REST API (its system status) in the run time. */
    static HttpResponse<String> api() throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Program.HTTP + "/mrcjava/rest/" + LIB
                + "/systemStatus")).GET().build(), HttpResponse.BodyHandlers.ofString());
    }
}
