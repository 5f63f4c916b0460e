package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.auth0.jwt.JWT;
import com.jaldelor.appmodel.pgm.webservice.RestApiAuthenticationFilter;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import testsupport.Program;

/**
 * Single sign-on with JSON web tokens. A library whose sign-on (mrcSignon2.xml) hands out web tokens
 * (rest_token validation 3) gives a user who signs on with request_token=1 (mrc.Login) a token signed with the
 * install's jwt_secret, kept in the user's TOKEN column; the token then lets its holder into the library's REST
 * API (RestApiAuthenticationFilter, Bearer). SAML, OAuth2 and Domino LTPA need outside identity servers and are
 * not run here.
 */
class LoginTokenJobTest {

    static final String LIB = "JWTLIB";
    static final String USER = "JWTUSR";
    final Path libFolder = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);

    @BeforeEach
    void setUp() throws Exception {
        Path work = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
        Files.createDirectories(libFolder);
        Files.copy(work.resolve("mrc_servlet_config.xml"), libFolder.resolve("mrc_servlet_config.xml"));
        String signOn = Files.readString(work.resolve("mrcSignon2.xml")).replace("MRCWORKLIB.Login", LIB + ".Login")
                .replace("<tries limit=\"3\"/>", "<tries limit=\"3\"/>\n    <session timeout=\"30\"/>\n    <rest_token validation=\"3\"/>");
        Files.writeString(libFolder.resolve("mrcSignon2.xml"), signOn);
        try (Connection db = Program.db("MRCWORKLIB");
                PreparedStatement add = db.prepareStatement("INSERT INTO MRCSEC1 (USERID, USERPASS) VALUES (?, 'jwt')")) {
            add.setString(1, USER);
            add.executeUpdate();
        }
    }

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB");
                PreparedStatement delete = db.prepareStatement("DELETE FROM MRCSEC1 WHERE USERID = ?")) {
            delete.setString(1, USER);
            delete.executeUpdate();
        }
        FileUtils.deleteDirectory(libFolder.toFile());
    }

    @Test
    void aTokenFromTheSignOnOpensTheRestApi() throws Exception {
        HttpResponse<String> signedOn = Program.post(Program.browser(), "/mrcjava/servlet/" + LIB + ".Login",
                "lib=" + LIB + "&mrcuser=" + USER + "&mrcpswd=jwt&request_token=1");
        assertEquals(200, signedOn.statusCode(), signedOn.body());
        String token = signedOn.body().replaceAll("(?s).*\"access_token\":\"([^\"]+)\".*", "$1");
        assertEquals(USER, JWT.decode(token).getSubject());
        try (Connection db = Program.db("MRCWORKLIB");
                PreparedStatement read = db.prepareStatement("SELECT TOKEN FROM MRCSEC1 WHERE USERID = ?")) {
            read.setString(1, USER);
            ResultSet row = read.executeQuery();
            assertTrue(row.next());
            assertEquals(token, row.getString(1));
        }

        assertEquals(200, api("Bearer " + token).statusCode());
        assertEquals(401, api("Bearer " + token.substring(0, token.length() - 2)).statusCode());
    }

    @Test
    void aCallWithoutATokenIsRefusedThoughItsPathEndsInOpenapiJson() throws Exception {
        // the API descriptions are served under api/v2 only; in the library's API the name gets no pass
        String path = LIB + "/systemStatus/openapi.json";
        RestApiAuthenticationFilter filter = new RestApiAuthenticationFilter();
        java.lang.reflect.Field injected = RestApiAuthenticationFilter.class.getDeclaredField("servletRequest");
        injected.setAccessible(true);
        injected.set(filter, new MockHttpServletRequest(Program.context("mrcjava"), "GET", "/mrcjava/rest/" + path));
        UriInfo uri = (UriInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {UriInfo.class},
                (proxy, method, args) -> method.getName().equals("getPath") ? path : null);
        Response[] aborted = new Response[1];
        filter.filter((ContainerRequestContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ContainerRequestContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("abortWith")) {
                        aborted[0] = (Response) args[0];
                    }
                    return method.getName().equals("getUriInfo") ? uri : null;
                }));

        assertNotNull(aborted[0], "passed without credentials");
        assertEquals(401, aborted[0].getStatus());
    }

    /** A call of the library's REST API (its system status) from a new client. */
    HttpResponse<String> api(String authorization) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Program.HTTP + "/mrcjava/rest/" + LIB
                + "/systemStatus")).header("Authorization", authorization).GET().build(), HttpResponse.BodyHandlers.ofString());
    }
}
