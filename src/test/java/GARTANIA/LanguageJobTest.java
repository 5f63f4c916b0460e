/*
 * Writes a one-page dictionary TRNLIB to disk, along with French label and constant files, then
 * runs the Language servlet's trans action for fr. It checks that a French copy of the page was
 * written, with the known label turned into a lang look-up and the row expression left untouched.
 * The two translation files may already belong to the install, so the test saves their contents
 * before writing its own. The after-each hook puts the saved contents back, or deletes the files
 * when they did not exist before. The TRNLIB directory is always removed.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * A developer translates the pages of a dictionary's apps into French (GARTANIA.Language, action trans):
 * each app page gets a French copy whose labels found in the install's translations (proddata/languages/fr)
 * become look-ups of the translation at run time. No outside translator takes part. The dictionary TRNLIB and
 * its French translations are the test's own. The servlet sits behind the builder sign-on (MRC001, licence):
 * the test begins behind it, with the session the sign-on leaves.
 */
class LanguageJobTest {

    final Path app = Program.ROOT.resolve("mrcjava/WEB-INF/classes/TRNLIB");
    final Path fr = Program.ROOT.resolve("proddata/languages/fr");
    final Path labels = fr.resolve("app_labels_fr.properties");
    final Path constants = fr.resolve("app_constants_fr.properties");
    /**
     * Null means the file did not exist before the test; restore turns that into a delete.
     */
    String savedLabels;
    String savedConstants;

    @AfterEach
    void remove() throws Exception {
        FileUtils.deleteDirectory(app.toFile());
        restore(labels, savedLabels);
        restore(constants, savedConstants);
    }

    /**
     * A null saved value deletes the test's file, and any other value is written back in place of
     * it, so the install's translations end as they began.
     */
    static void restore(Path file, String saved) throws Exception {
        if (saved == null) {
            Files.deleteIfExists(file);
        } else {
            Files.writeString(file, saved);
        }
    }

    @Test
    void thePagesOfTheDictionaryGetTheirFrenchCopy() throws Exception {
        // These reads must come before the test writes its own label and constant files, or the
        // test's content would be saved and then restored as if it were the install's.
        savedLabels = Files.exists(labels) ? Files.readString(labels) : null;
        savedConstants = Files.exists(constants) ? Files.readString(constants) : null;
        Files.createDirectories(app);
        Files.writeString(app.resolve("I99021s.html"),
                "<table><tr><td class=\"SingleLabel\">Customer name</td><td>${row.CUSNAME}</td></tr></table>\n");
        Files.createDirectories(fr);
        // The key joins the label's words with a hyphen, so "Customer name" on the page is
        // expected to come back as lang('Customer-name').
        Files.writeString(labels, "Customer-name=Nom du client\n");
        Files.writeString(constants, "Search=Rechercher\n");

        MockHttpSession session = Program.builderSession();
        // keymrcdct names the dictionary whose app pages the servlet translates; here that is the
        // test's own TRNLIB.
        session.setAttribute("keymrcdct", "TRNLIB");
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA.Language");
        request.addParameter("lang", "fr");
        request.addParameter("action", "trans");
        MockHttpServletResponse response = new MockHttpServletResponse();
        Language language = new Language();
        // init runs before doGet so the servlet holds the session's servlet context when it works.
        language.init(new MockServletConfig(session.getServletContext()));
        language.doGet(request, response);

        // Only one page file exists under TRNLIB, so the count in the message must be 1.
        assertTrue(response.getContentAsString().contains("1 skeletons translated into fr"), response.getContentAsString());
        String french = Files.readString(app.resolve("I99021s_fr.html"));
        assertTrue(french.contains("<td class=\"SingleLabel\">${lang('Customer-name')}</td>"), french);
        assertTrue(french.contains("${row.CUSNAME}"), french);
    }
}
