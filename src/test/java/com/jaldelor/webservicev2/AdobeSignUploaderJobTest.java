/*
 * Runs AdobeSignUploader in a child JVM against a local HTTP server, then checks the requests it
 * makes and the token row it leaves. The test seeds MRCSEC9 and the document, and copies the
 * install's settings with both signing URLs pointed at the server before running the uploader.
 * signingApi records each request into calls in arrival order, and removeTokens undoes the seeding
 * after every test.
 */
package com.jaldelor.webservicev2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import testsupport.Program;

/**
 * A document is sent for e-signature from the command line (AdobeSignUploader run from mrcjava/WEB-INF/classes,
 * as the README says) with the install's settings (mrc-runtime.properties: data source mysql1, token library
 * MRCWORKLIB, document folder mrcjava/temp) and the signing API of a stand-in on this machine: the expired access
 * token is refreshed and written back to MRCSEC9, the document is uploaded as a transient document and an agreement
 * is made of it.
 */
class AdobeSignUploaderJobTest {

    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @AfterEach
    void removeTokens() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCSEC9 WHERE OAUTH_ID = 'adobeSign'");
        }
        Files.deleteIfExists(Program.ROOT.resolve("mrcjava/temp/sign-contract.pdf"));
    }

    @Test
    void theDocumentBecomesAnAgreement(@TempDir Path root) throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // 'stale' is the access token expected to be replaced, and 'sign-refresh' is the
            // refresh token the first request must carry.
            sql.executeUpdate("INSERT INTO MRCSEC9 VALUES ('adobeSign', 'stale', 1, 'sign-refresh', 4102444800000)");
        }
        Files.writeString(Program.ROOT.resolve("mrcjava/temp/sign-contract.pdf"), "%PDF-1.4 sign");
        HttpServer api = signingApi();
        try {
            String url = "http://127.0.0.1:" + api.getAddress().getPort();
            Path classes = Files.createDirectories(root.resolve("mrcjava/WEB-INF/classes"));
            Path settings = Program.ROOT.resolve("mrcjava/WEB-INF/classes/mrc-runtime.properties");
            // (?m) makes ^ and $ match at each line, so only the two URL lines change and every
            // other setting is copied as it is; the copy sits in the child's working directory,
            // leaving the install's own file untouched.
            Files.writeString(classes.resolve("mrc-runtime.properties"), Files.readString(settings)
                    .replaceAll("(?m)^adobesign.api.url=.*$", "adobesign.api.url=" + url)
                    .replaceAll("(?m)^adobesign.token.url=.*$", "adobesign.token.url=" + url + "/oauth/v2/refresh"));

            String out = run(classes, "sign-contract.pdf");

            assertTrue(out.contains("Successfully created agreement with ID: sign-agreement"), out);
            // Three requests in this order: token refresh, upload, agreement.
            assertEquals(3, calls.size(), calls.toString());
            assertTrue(calls.get(0).contains("refresh_token=sign-refresh"), calls.get(0));
            // The prefix shows the upload carried the refreshed token 'fresh' as a bearer, with a
            // multipart body.
            assertTrue(calls.get(1).startsWith("/api/rest/v6/transientDocuments Bearer fresh multipart/form-data"), calls.get(1));
            assertTrue(calls.get(1).contains("name=\"File\"; filename=\"sign-contract.pdf\"") && calls.get(1).contains("%PDF-1.4 sign"));
            // The JSON body starts at the entry's first '{', as the path and header values before
            // it hold none.
            JSONObject agreement = new JSONObject(calls.get(2).substring(calls.get(2).indexOf('{'))).getJSONObject("agreementInfo");
            // The agreement must name the id returned for the upload, which ties the third request
            // to the second.
            assertEquals("sign-document", agreement.getJSONArray("fileInfos").getJSONObject(0).getString("transientDocumentId"));
            try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement();
                    ResultSet token = sql.executeQuery("SELECT ACCESS_TOKEN, ACCESS_TOKEN_EXPIRY FROM MRCSEC9 WHERE OAUTH_ID = 'adobeSign'")) {
                assertTrue(token.next());
                assertNotEquals("stale", token.getString(1));
                // The handler answered expires_in 3600, so an expiry later than now shows the
                // refresh result was written back.
                assertTrue(token.getLong(2) > System.currentTimeMillis());
            }
        } finally {
            api.stop(0);
        }
    }

    /** The uploader's README line, in the classes folder of the given root. */
    private static String run(Path classes, String document) throws Exception {
        Path install = Program.ROOT.resolve("mrcjava/WEB-INF");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                String.join(File.pathSeparator, install.resolve("classes").toString(), install.resolve("lib/*").toString(),
                        "/usr/share/tomcat10/lib/servlet-api.jar"),
                AdobeSignUploader.class.getName(), document).directory(classes.toFile()).redirectErrorStream(true).start();
        // Read to the end before waitFor so a full pipe cannot stall the child; stderr is merged
        // in, so a failing run's trace lands in the assertion message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** The signing API: token refresh, transient documents and agreements; each call kept as path, token, type and body. */
    private HttpServer signingApi() throws Exception {
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String answer = path.equals("/oauth/v2/refresh") ? "{\"access_token\":\"fresh\",\"expires_in\":3600}"
                    : path.equals("/api/rest/v6/transientDocuments") ? "{\"transientDocumentId\":\"sign-document\"}"
                    : path.equals("/api/rest/v6/agreements") ? "{\"id\":\"sign-agreement\"}" : null;
            byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Unknown paths get 404 with an empty JSON object; agreements answer 201 and the
            // others 200.
            exchange.sendResponseHeaders(answer == null ? 404 : path.endsWith("agreements") ? 201 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        return api;
    }
}
