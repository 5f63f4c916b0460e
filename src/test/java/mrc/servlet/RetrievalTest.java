/*
 * Builds a one-key Retrieval by hand and sends it a GET whose numeric key holds letters. It then
 * checks that the answer is the invalid input page naming the field and its numeric size. The
 * settings file is written before the app runs and is deleted with its folder afterwards, even
 * when getContent throws.
 */
package mrc.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The legacy run time's retrieval engine with one numeric key, set up as the README's legacy app sets it up
 * (no generator of this tree writes such apps), with the install root's mrc_servlets.properties and its own
 * settings LGY/I32p.xml.
 */
class RetrievalTest {

    @Test
    void aKeyThatIsNoNumberAnswersTheInvalidInputPage() throws Exception {
        Path settings = testsupport.Program.ROOT.resolve("mrcjava/WEB-INF/classes/LGY/I32p.xml");
        // The folder is created first so that writeString can place the file; an empty app_config
        // root is all the test puts in it.
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "<app_config/>");
        // The anonymous subclass supplies getNewPaint, answering an MrcPaint made for this app.
        Retrieval app = new Retrieval() {
            @Override
            public rendanix.MrcPaint getNewPaint() {
                return new rendanix.MrcPaint(this);
            }
        };
        app.initVar("LGY", "I32", "I32");
        app.library = "LGY";
        app.searchKeysNumber = app.columns = 1;
        // The counts are set before defineVar, and the per-field values at index 0 are filled only
        // after it.
        app.defineVar();
        app.keyFieldName[0] = app.keyFieldName1[0] = app.fieldName[0] = app.fieldName1[0] = "ORDNO";
        app.fieldDescription[0] = "Order";
        // A length of 7 with no decimals set is what the page shows as Numeric(7.0).
        app.fieldLength1[0] = 7;
        app.pattern[0] = "";
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/servlet/LGY.I32s");
        // Letters in ORDNO fail the key's numeric check.
        req.addParameter("ORDNO", "abc");
        MockHttpServletResponse res = new MockHttpServletResponse();

        try {
            app.getContent(req, res, null, null, 0, null);
        } finally {
            // The file and then its now-empty folder are removed in finally, so the test's files
            // go even when getContent fails.
            Files.delete(settings);
            Files.delete(settings.getParent());
        }

        // The page bytes are decoded with the platform's default charset.
        String page = new String(res.getContentAsByteArray());
        assertTrue(page.contains("<h1>Invalid Input</h1>"), page);
        assertTrue(page.contains("<tr><td>Order</td><td>Numeric(7.0)</td>"), page);
    }
}
