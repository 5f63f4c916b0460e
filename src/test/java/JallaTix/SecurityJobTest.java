/*
 * Drives the Security resource directly and observes the result from outside. It checks the files
 * written into a library's classes folder, the HTTP status of that library's REST API in the
 * running run time, and the answers of the compiled app security program loaded through its own
 * class loader. Each toggle call flips the state, so each test toggles twice and the second call
 * restores the starting state. The first test's library folder is also deleted after each test.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer turns the run-time security of a library on and off (REST /{mrclib}/security/toggle): on, the
 * library gets its sign-on (mrcSignon2.xml from mrcjava/mrcclasses, validating against the library's MRCSEC1)
 * and its REST API asks for credentials; off, the sign-on is put aside (mrcSignon2-disabled.xml) and the API is
 * open again. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and
 * AuthorizationFilter: the test begins behind them, with the resource the Jersey servlet hands the request to.
 * The maintainers of users, roles, menu options and groups (GARTANIA.M004xxs, REST /users, /availableRoles,
 * /menuOptions...) are generated apps whose licence check (ExternalCheck) refuses here.
 */
class SecurityJobTest {

    /**
     * A library used only by these tests, so its whole folder can be deleted afterwards.
     */
    static final String LIB = "TGLSECLIB";
    final Path libFolder = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);

    @AfterEach
    void removeLibrary() throws Exception {
        // Removes every file the toggles left, including mrcSignon2-disabled.xml, so the next run
        // finds the library as it started, with an open API.
        FileUtils.deleteDirectory(libFolder.toFile());
    }

    @Test
    void securityOnAsksForASignOnAndOffOpensTheLibraryAgain() throws Exception {
        Security security = new Security();
        security.context = Program.context("mrcwebgui");
        // Before any toggle the API answers 200 without credentials; this is the baseline the last
        // check returns to.
        assertEquals(200, api().statusCode());

        // The first toggle turns security on: the written sign-on file must point at the library's
        // own MRCSEC1, and the same call without credentials now gets 401.
        ResponseJson on = security.toggleDictionarySecurity(LIB);
        assertEquals("success", on.getStatus());
        assertTrue(Files.readString(libFolder.resolve("mrcSignon2.xml")).contains("tablename=\"" + LIB + ".MRCSEC1\""));
        assertEquals(401, api().statusCode());

        // The second toggle leaves mrcSignon2-disabled.xml in place of mrcSignon2.xml, and the API
        // answers 200 again.
        security.toggleDictionarySecurity(LIB);
        assertFalse(Files.exists(libFolder.resolve("mrcSignon2.xml")));
        assertTrue(Files.exists(libFolder.resolve("mrcSignon2-disabled.xml")));
        assertEquals(200, api().statusCode());
    }

    /**
     * Application security on (REST /{mrclib}/security/toggleAppSecurity) compiles the library's security
     * program MrcAppSecurity from the menu distribution (proddata/distribution/runtime-menu/menuv4); the run-time
     * apps load it (com.jaldelor.http.AppSecurity) and it lets an app run only for the users of the roles the app
     * is given (MRCSEC4). Off removes it.
     */
    @Test
    void appSecurityOnLetsAnAppRunOnlyForTheUsersOfItsRoles() throws Exception {
        MockHttpSession builder = Program.builderSession();
        Security security = new Security();
        security.context = builder.getServletContext();
        security.request = Program.request(builder, "GET", "/rest/MRCWORKLIB/security/toggleAppSecurity");
        Path program = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/MrcAppSecurity.class");
        // Kept so finally can put it back whatever happens.
        ClassLoader test = Thread.currentThread().getContextClassLoader();
        // the library's classes loaded apart from the tests' class path (which holds the run time's classes folder, and
        // would keep the program loaded for the tests that follow)
        try (URLClassLoader runTime = new URLClassLoader(new URL[] {program.getParent().getParent().toUri().toURL()}, test) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes of the MRCWORKLIB package are found in this loader first, all others
                // through the parent as usual. Without this override the parent would find the
                // program through the tests' class path.
                return name.startsWith("MRCWORKLIB.") ? findClass(name) : super.loadClass(name, resolve);
            }
        }) {
            // Role 9004 gets user MRC and app I 99004 through MRCSEC6, MRCSEC5 and MRCSEC4;
            // finally deletes all three rows by that role.
            GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCSEC6 VALUES (9004, 'APP CLERKS', 'app clerks', '')",
                    "INSERT INTO MRCSEC5 (USERID, ROLEID) VALUES ('MRC', 9004)",
                    "INSERT INTO MRCSEC4 (ROLEID, SECAPPTYP, SECAPPNUM) VALUES (9004, 'I', 99004)");
            // The toggle's data must report security enabled. It runs before the program is loaded
            // because this call compiles MrcAppSecurity.class.
            assertEquals(List.of(Map.of("app_security_enabled", true)), security.toggleAppSecurity("MRCWORKLIB").getData());
            // The child-first loader becomes the thread's context class loader before the program
            // is looked up by its name.
            Thread.currentThread().setContextClassLoader(runTime);
            AbstractAppSecurity appSecurity = new AppSecurity().appSecPgm2("MRCWORKLIB.MrcAppSecurity");
            // MRC holds role 9004, which is given app I 99004, so it gets OK; APPOTHER holds no
            // such role and gets a message containing "not authorized". The 7 and mysql1 arguments
            // are the same in both calls.
            assertEquals("OK", appSecurity.allowApp("MRC", "I", 99004, 7, "mysql1"));
            assertTrue(appSecurity.allowApp("APPOTHER", "I", 99004, 7, "mysql1").contains("not authorized"));
        } finally {
            // Restores the class loader, toggles app security off again and deletes the role rows
            // even when an assertion failed; this toggle removes the compiled program checked
            // below.
            Thread.currentThread().setContextClassLoader(test);
            security.toggleAppSecurity("MRCWORKLIB");
            GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCSEC4 WHERE ROLEID = 9004", "DELETE FROM MRCSEC5 WHERE ROLEID = 9004",
                    "DELETE FROM MRCSEC6 WHERE ROLEID = 9004");
        }
        assertFalse(Files.exists(program));
    }

    /** A call of the library's REST API (its system status) in the run time. */
    static HttpResponse<String> api() throws Exception {
        // A plain client with no credentials, so the status code shows whether the library asks
        // for a sign-on.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Program.HTTP + "/mrcjava/rest/" + LIB
                + "/systemStatus")).GET().build(), HttpResponse.BodyHandlers.ofString());
    }
}
