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
import org.springframework.mock.web.MockServletContext;

/**
 * The program as test.sh starts it: the install root assembled under target/mrc-root, its MariaDB on
 * localhost (user mrc) and its Tomcat with the contexts /mrcjava and /mrcwebgui.
 */
public final class Program {

    public static final Path ROOT = Paths.get("target", "mrc-root").toAbsolutePath();
    public static final String HTTP = "http://localhost:" + System.getProperty("mrc.http.port", "8080");
    static final String DB_PORT = System.getProperty("mrc.db.port", "3306");

    private Program() {
    }

    /** A servlet context whose real path is the install root's folder of the context, as under Tomcat. */
    public static MockServletContext context(String ctx) {
        return new MockServletContext(ROOT.resolve(ctx).toString(), new FileSystemResourceLoader());
    }

    /** A connection to the program's database server, on the given schema. */
    public static Connection db(String schema) throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:" + DB_PORT + "/" + schema, "mrc", "mrc");
    }

    /** A browser: keeps the session cookie between requests, does not follow redirects. */
    public static HttpClient browser() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    public static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(HTTP + path)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> post(HttpClient browser, String path, String form) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(HTTP + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
