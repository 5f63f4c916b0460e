/*
 * Drives the language settings under proddata/languages. The first test clears the flag
 * LanguageProperties cached after sign-on and expects en and fr to be listed. The second starts a
 * local HttpServer on a free port that answers translate requests, and points google-url and
 * google-key in language-config.properties at it. It then adds field LNGCUSNM described as
 * Customer name and has I70030ExtObj translate into French. restore stops the server, writes back
 * the saved config and French labels, and deletes the field.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.util.ReflectionTestUtils;

import com.jaldelor.language.LanguageProperties;
import com.sun.net.httpserver.HttpServer;

import testsupport.Program;

/**
 * The languages enabled for the install (proddata/languages/language-config.properties, which the builder
 * sign-on copies from the shipped language-config-dist.properties) are listed (REST /languages/enabled), and
 * adding French translates the dictionary's labels into it (GARTANIA.M70035s hands the new language to
 * I70030ExtObj.translateLangs) through the Google translator that language-config.properties names: a JDK
 * HttpServer on this machine plays the Google translate API. The field description and the settings pointing at
 * the stand-in are the test's own. The builder's screens and REST resources sit behind the builder sign-on
 * (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class LanguageTranslationsJobTest {

    final Path languages = Program.ROOT.resolve("proddata/languages");
    final Path config = languages.resolve("language-config.properties");
    final Path frLabels = languages.resolve("fr/app_labels_fr.properties");
    /**
     * Both hold the file texts as they were before the test changed them; they stay null unless
     * the translation test read them, so restore writes back only what was saved.
     */
    String savedConfig;
    String savedLabels;
    HttpServer google;

    @AfterEach
    void restore() throws Exception {
        // google is null after the first test, which starts no server.
        if (google != null) {
            google.stop(0);
        }
        if (savedConfig != null) {
            Files.writeString(config, savedConfig);
        }
        if (savedLabels != null) {
            Files.writeString(frLabels, savedLabels);
        }
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD = 'LNGCUSNM'");
        }
    }

    @Test
    void theEnabledLanguagesAreListed() throws Exception {
        Program.builderSession();
        // LanguageProperties keeps, for the life of the program, whether it found the settings at its first use:
        // read them as the program does once started after the sign-on has copied them
        ReflectionTestUtils.setField(LanguageProperties.class, "hasLanguageConfig", null);
        LanguageTranslations resource = new LanguageTranslations();
        assertEquals(List.of("en", "fr"), resource.getLanguages().getData());
    }

    @Test
    void aLabelIsTranslatedThroughTheGoogleTranslator() throws Exception {
        Map<String, String> french = Map.of("Customer name", "Nom du client");
        // Port 0 lets the system pick a free port; the port it picks goes into google-url below.
        google = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        google.createContext("/language/translate/v2", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Everything after q= is taken as the text, so q must be the last parameter of the
            // query; for example, q=Customer%20name gives Customer name.
            String text = URLDecoder.decode(query.substring(query.indexOf("q=") + 2), StandardCharsets.UTF_8);
            boolean toFrench = query.contains("target=fr");
            // Only texts found in the map and aimed at fr are changed; any other text or language
            // comes back as sent.
            String translated = toFrench ? french.getOrDefault(text, text) : text;
            // The reply follows the translate API's JSON shape, with one translatedText.
            byte[] body = ("{\"data\": {\"translations\": [{\"translatedText\": \"" + translated + "\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        google.start();

        // The sign-on comes before the config is read, because the sign-on is what copies that
        // file into place.
        MockHttpSession session = Program.builderSession();
        savedConfig = Files.readString(config);
        // A French labels file that was absent is saved as empty, so restore leaves an empty file
        // in its place.
        savedLabels = Files.exists(frLabels) ? Files.readString(frLabels) : "";
        Files.writeString(config, savedConfig.replaceAll("(?m)^google-url=.*$", "google-url=http://127.0.0.1:"
                + google.getAddress().getPort() + "/language/translate/v2").replaceAll("(?m)^google-key=.*$", "google-key=lngkey"));
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN02 (FIELD, FLDLN, FLDDC, FLDTP, FLDDS) VALUES ('LNGCUSNM', 30, '', 'S', 'Customer name')");
        }

        GARTANIA.extobj.I70030ExtObj extObj = new GARTANIA.extobj.I70030ExtObj();
        extObj.init(new MockServletConfig(session.getServletContext()));
        // The languages folder is passed with a trailing slash; the French labels end up in
        // fr/app_labels_fr.properties under it.
        extObj.translateLangs(Program.request(session, "GET", "/servlet/GARTANIA.M70035s"), "fr", languages + "/");

        // In the label key the description's space becomes a hyphen, so Customer name is stored as
        // Customer-name.
        assertTrue(Files.readString(frLabels).contains("Customer-name=Nom du client"), Files.readString(frLabels));
    }
}
