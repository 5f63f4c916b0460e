package com.jaldelor.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Server side calls (getResource) read a page over HTTPS: the server's certificate and host name are checked
 * unless the runtime property self_sign_ssl allows self-signed certificates. The server is a JDK HTTPS server
 * on this machine with a self-signed certificate that keytool makes.
 */
class URLContentTest {

    @Test
    void aServerWithASelfSignedCertificateIsNotReadWithoutSelfSignSsl() throws Exception {
        Path folder = Files.createTempDirectory("urlcontent");
        HttpsServer server = null;
        try {
            Path keys = folder.resolve("server.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", "changeit").inheritIO().start();
            assertTrue(keytool.waitFor() == 0);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys.toFile())) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/page", exchange -> {
                byte[] page = "the page".getBytes();
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            server.start();

            String content = URLContent.httpContent("https://localhost:" + server.getAddress().getPort() + "/page");

            assertTrue(content.startsWith("error:"), content);
        } finally {
            if (server != null) {
                server.stop(0);
            }
            FileUtils.deleteDirectory(folder.toFile());
        }
    }

    @Test
    void handleSslWithoutSelfSignSslLeavesTheJvmsHttpsDefaults() {
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            URLContent.handleSSL("https://localhost/page");

            assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
            assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        }
    }
}
