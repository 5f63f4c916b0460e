package com.jaldelor.langu;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The Microsoft translator that language-config.properties names; a JDK HttpServer on this machine plays the
 * Microsoft Translator API (system property microsoft.translator.url).
 */
class MicrosoftTranslateTest {

    @Test
    void aLanguageTheTranslatorRefusesIsNotValid(@TempDir Path languages) throws Exception {
        Files.writeString(languages.resolve(TranslateProvider.LANG_CONFIG_FILE),
                "translate-service=microsoft\nmicrosoft-appid=translator-key\n");
        HttpServer microsoft = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        microsoft.createContext("/", exchange -> {
            byte[] error = "{\"error\":{\"code\":400036,\"message\":\"The target language is not valid.\"}}".getBytes();
            exchange.sendResponseHeaders(400, error.length);
            exchange.getResponseBody().write(error);
            exchange.close();
        });
        microsoft.start();
        System.setProperty("microsoft.translator.url", "http://127.0.0.1:" + microsoft.getAddress().getPort());
        try {
            assertFalse(TranslateProvider.serviceProvider(languages + File.separator).isValid("xx"));
        } finally {
            System.clearProperty("microsoft.translator.url");
            microsoft.stop(0);
        }
    }
}
