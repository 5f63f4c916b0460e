package com.jaldelor.oauth2;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import testsupport.Program;

/**
 * A library's web services sign on to an OAuth2 provider with an authorization code (an authentication method
 * of its mrc-webservices.json). LIB.OAuthorize (mrc.LoginFilter, OAuth2AuthorizeServlet) sends the user to the
 * provider's authorization URL; the provider sends the user back to LIB.OAuthCallback with a code, which the
 * callback (OAuth2CallbackServlet) trades at the provider's token URL for the tokens it keeps, encrypted, in the
 * library's MRCSEC9 (OAuth2TokenStore). The provider is a JDK HTTP server on this machine.
 */
class OAuth2CallbackServletJobTest {

    static final String LIB = "OAUTH2LIB";

    @Test
    void theCallbackTradesTheCodeForTokensKeptInMRCSEC9() throws Exception {
        List<String> tokenRequests = new ArrayList<>();
        HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/authorize", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String parm : exchange.getRequestURI().getRawQuery().split("&")) {
                query.put(parm.substring(0, parm.indexOf('=')), URLDecoder.decode(parm.substring(parm.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=c0de&state=" + query.get("state"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        provider.createContext("/token", exchange -> {
            tokenRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        provider.start();
        String base = "http://127.0.0.1:" + provider.getAddress().getPort();
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
        Files.createDirectories(lib);
        Files.copy(lib.resolveSibling("MRCWORKLIB/mrc_servlet_config.xml"), lib.resolve("mrc_servlet_config.xml"));
        Files.writeString(lib.resolve("mrc-webservices.json"), "{\"authenticationMethods\":[{\"name\":\"Files\",\"type\":\"oauth2\","
                + "\"oauth2GrantType\":\"authorizationCode\",\"oauth2ClientId\":\"mrc\",\"oauth2ClientSecret\":\"s3cret\","
                + "\"oauth2AuthorizationUrl\":\"" + base + "/authorize\",\"oauth2TokenUrl\":\"" + base + "/token\","
                + "\"oauth2RedirectUri\":\"" + Program.HTTP + "/mrcjava/servlet/" + LIB + ".OAuthCallback\"}],"
                + "\"serviceEndpoints\":[],\"baseURLs\":[]}");
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.execute("CREATE DATABASE " + LIB);
            sql.execute("CREATE TABLE " + LIB + ".MRCSEC9 LIKE MRCSEC9");

            HttpClient browser = Program.browser();
            String authorize = Program.get(browser, "/mrcjava/servlet/" + LIB + ".OAuthorize?name=Files").headers().firstValue("Location").orElse("");
            assertTrue(authorize.startsWith(base + "/authorize?response_type=code&client_id=mrc"), authorize);
            String callback = browser.send(HttpRequest.newBuilder(URI.create(authorize)).GET().build(), HttpResponse.BodyHandlers.ofString())
                    .headers().firstValue("Location").orElse("");
            HttpResponse<String> done = Program.get(browser, callback.substring(Program.HTTP.length()));
            assertTrue(done.body().contains("OAuth2 Authorization Successful"), done.body());
            assertTrue(tokenRequests.get(0).contains("code=c0de"));

            OAuth2TokenRecord tokens = OAuth2TokenStore.retrieveTokens(db, LIB, "Files");
            assertEquals("at-1", tokens.getAccessToken());
            assertEquals("rt-1", tokens.getRefreshToken());
            assertTrue(tokens.getAccessTokenExpiry() > System.currentTimeMillis());
        } finally {
            provider.stop(0);
            try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
                sql.execute("DROP DATABASE IF EXISTS " + LIB);
            }
            FileUtils.deleteDirectory(lib.toFile());
        }
    }

    @Test
    void aCallbackThatNoAuthorizationOfTheBrowserStartedKeepsNoTokens() throws Exception {
        List<String> tokenRequests = new ArrayList<>();
        HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/token", exchange -> {
            tokenRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"access_token\":\"at-2\",\"refresh_token\":\"rt-2\",\"expires_in\":3600}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        provider.start();
        String base = "http://127.0.0.1:" + provider.getAddress().getPort();
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
        Files.createDirectories(lib);
        Files.copy(lib.resolveSibling("MRCWORKLIB/mrc_servlet_config.xml"), lib.resolve("mrc_servlet_config.xml"));
        Files.writeString(lib.resolve("mrc-webservices.json"), "{\"authenticationMethods\":[{\"name\":\"Files\",\"type\":\"oauth2\","
                + "\"oauth2GrantType\":\"authorizationCode\",\"oauth2ClientId\":\"mrc\",\"oauth2ClientSecret\":\"s3cret\","
                + "\"oauth2AuthorizationUrl\":\"" + base + "/authorize\",\"oauth2TokenUrl\":\"" + base + "/token\","
                + "\"oauth2RedirectUri\":\"" + Program.HTTP + "/mrcjava/servlet/" + LIB + ".OAuthCallback\"}],"
                + "\"serviceEndpoints\":[],\"baseURLs\":[]}");
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.execute("CREATE DATABASE " + LIB);
            sql.execute("CREATE TABLE " + LIB + ".MRCSEC9 LIKE MRCSEC9");

            // a browser that did not go through LIB.OAuthorize comes back with a code and the method's name as state
            HttpResponse<String> done = Program.get(Program.browser(), "/mrcjava/servlet/" + LIB + ".OAuthCallback?code=c0de&state=Files");
            assertFalse(done.body().contains("OAuth2 Authorization Successful"), done.body());
            assertTrue(tokenRequests.isEmpty(), tokenRequests.toString());
            assertNull(OAuth2TokenStore.retrieveTokens(db, LIB, "Files"));
        } finally {
            provider.stop(0);
            try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
                sql.execute("DROP DATABASE IF EXISTS " + LIB);
            }
            FileUtils.deleteDirectory(lib.toFile());
        }
    }
}
