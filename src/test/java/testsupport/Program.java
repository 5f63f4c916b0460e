/*
 * Gives tests their way into the running program. It offers fixed paths and ports, JDBC
 * connections to the database, an HTTP client with cookies for the live server, and mock servlet
 * contexts and sessions rooted in the install folder. The builder sign-on takes two steps:
 * databaseSession builds the session that MRC001 would hand on, and signOn posts the developer's
 * credentials to MRC001MYSQL; builderSession chains the two and checks the result. batch runs a
 * generated app in a separate JVM from the run time's classes folder.
 */
package testsupport;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import mrc.common.DBConnProperties;

/**
 * The program as test.sh starts it: the install root assembled under target/mrc-root, its MariaDB on
 * localhost (user mrc) and its Tomcat with the contexts /mrcjava and /mrcwebgui.
 */
public final class Program {

    /**
     * Resolved against the working folder when the class loads, so tests have to run from the
     * project folder.
     */
    public static final Path ROOT = Paths.get("target", "mrc-root").toAbsolutePath();
    public static final String HTTP = "http://localhost:" + setting("MRC_HTTP_PORT", "8080");
    static final String DB_PORT = setting("MRC_DB_PORT", "3306");
    /** The port of the SMS receiver on this machine that start.sh names to Tomcat (nexmo.sms.url). */
    public static final int SMS_PORT = Integer.parseInt(setting("MRC_SMS_PORT", "3026"));

    private Program() {
    }

    /** The ports are start.sh's settings. */
    static String setting(String name, String dflt) {
        String value = System.getenv(name);
        // An empty variable counts as unset, so MRC_DB_PORT= still gives 3306.
        return value == null || value.isEmpty() ? dflt : value;
    }

    /** A servlet context whose real path is the install root's folder of the context, as under Tomcat. */
    public static MockServletContext context(String ctx) {
        // a file: URL: FileSystemResourceLoader reads a plain path, even an absolute one, from the working folder
        return new MockServletContext("file:" + ROOT.resolve(ctx), new FileSystemResourceLoader());
    }

    /** A connection to the program's database server, on the given schema. */
    public static Connection db(String schema) throws SQLException {
        // The schema becomes the path of the JDBC URL, and every connection uses the program's
        // fixed user.
        return DriverManager.getConnection("jdbc:mysql://localhost:" + DB_PORT + "/" + schema, "mrc", "mrc");
    }

    /** A browser: keeps the session cookie between requests, does not follow redirects. */
    public static HttpClient browser() {
        // Each call makes a new cookie store, so two browsers hold separate sessions.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    public static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
        // The body is read as a string, and a non-2xx status is returned, not thrown.
        return browser.send(HttpRequest.newBuilder(URI.create(HTTP + path)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> post(HttpClient browser, String path, String form) throws Exception {
        // The form must already be URL-encoded, e.g. a=1&b=2; it is sent exactly as given.
        return browser.send(HttpRequest.newBuilder(URI.create(HTTP + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A builder session (context mrcwebgui) as the builder sign-on leaves it, for tests that begin behind its
     * licence check: GARTANIA.MRC001 checks the licence and hands on the database the licence lists, and
     * GARTANIA.MRC001MYSQL signs the developer MRC on to it. Here that database is the program's MariaDB
     * (database type 7), handed straight to MRC001MYSQL.
     */
    public static MockHttpSession builderSession() throws Exception {
        MockHttpSession session = databaseSession();
        signOn(session, "mrc", "mrc");
        // A session without SES_KEY_APPLICATION after signOn is taken as a failed sign-on,
        // stopping here.
        if (session.getAttribute("SES_KEY_APPLICATION") == null) {
            throw new IllegalStateException("the builder sign-on failed");
        }
        // the builder's screens that follow the sign-on (generated apps: RetrievalServlet.init) set up the
        // install's locations
        com.jaldelor.util.CheckEmbedded.setup(session.getServletContext());
        return session;
    }

    /** The builder session as MRC001 hands it to MRC001MYSQL: its database and its sign-on form (ses_key_mrc001_dbs). */
    public static MockHttpSession databaseSession() throws Exception {
        MockServletContext ctx = context("mrcwebgui");
        // MRC001 is initialised on the new context, although it is never sent a request.
        new GARTANIA.MRC001().init(new MockServletConfig(ctx));
        DBConnProperties db = new DBConnProperties();
        db.dbName = "MySQL";
        db.dbtype = 7;
        db.HostIP = "localhost";
        db.sid = "mysql";
        db.portDsp = "1";
        // a session id as the container gives one (the builder names temporary files after it)
        MockHttpSession session = new MockHttpSession(ctx, java.util.UUID.randomUUID().toString().replace("-", ""));
        session.setAttribute("ses_key_mrc001_dbprop", db);
        session.setAttribute("db-type-of-session_licensed", db.dbtype);
        session.setAttribute("ses_key_mrc001_dbs", new GARTANIA.MRC001.Field());
        // what MRC001 sets up for the chosen database before it hands on
        com.jaldelor.util.Embedded.setup(mrc.common.MrcUtilComm.mpowerRoot(ctx), 1, db.dbtype);
        return session;
    }

    /** The developer's user and password posted to GARTANIA.MRC001MYSQL in the session. */
    public static MockHttpServletResponse signOn(MockHttpSession session, String user, String password) throws Exception {
        MockServletContext ctx = (MockServletContext) session.getServletContext();
        // The post goes to MRC001MYSQL's servlet path, with program=login and the credentials as
        // form parameters.
        MockHttpServletRequest signOn = new MockHttpServletRequest(ctx, "POST", "/servlet/GARTANIA.MRC001MYSQL");
        signOn.setSession(session);
        signOn.addParameter("program", "login");
        signOn.addParameter("MRCUSER", user);
        signOn.addParameter("MRCPSWD", password);
        GARTANIA.MRC001MYSQL servlet = new GARTANIA.MRC001MYSQL();
        servlet.init(new MockServletConfig(ctx));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // doPost is called directly, without a container, and the response is returned so a test
        // can look at a failed sign-on's page.
        servlet.doPost(signOn, response);
        return response;
    }

    /** A request of the builder session, as the Jersey servlet hands it to a resource. */
    public static MockHttpServletRequest request(MockHttpSession session, String method, String path) {
        MockHttpServletRequest request = new MockHttpServletRequest(session.getServletContext(), method, path);
        request.setSession(session);
        return request;
    }

    /** A field the class keeps private (a page's list of maintainer fields, say), read as a subclass would. */
    @SuppressWarnings("unchecked")
    public static <T> T privateField(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own runtime class, so a superclass's
            // field is not found and ends in IllegalStateException.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A generated app run as a batch job (main -> runCmd), as a scheduler runs it: java LIB.APPs args in the run
     * time's WEB-INF/classes, with its jars and the servlet API (which the container provides to the run time).
     * Answers the exit code.
     */
    public static int batch(String app, String... args) throws Exception {
        // The servlet API is located from the jar this JVM loaded Servlet from.
        String servletApi = Paths.get(jakarta.servlet.Servlet.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).toString();
        // The class path is the working folder, every jar in ../lib and the servlet API; app is
        // the class to run, and args follow it.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                String.join(java.io.File.pathSeparator, ".", "../lib/*", servletApi), app));
        command.addAll(java.util.List.of(args));
        // inheritIO sends the child's output to the test's console, and waitFor returns its exit
        // code.
        return new ProcessBuilder(command).directory(ROOT.resolve("mrcjava/WEB-INF/classes").toFile()).inheritIO()
                .start().waitFor();
    }
}
