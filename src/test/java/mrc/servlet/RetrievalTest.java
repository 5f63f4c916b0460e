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
 * settings (LGY/I32p.xml, MRCWORKLIB/I4901p.xml).
 */
class RetrievalTest {

    @Test
    void aKeyThatIsNoNumberAnswersTheInvalidInputPage() throws Exception {
        Path settings = testsupport.Program.ROOT.resolve("mrcjava/WEB-INF/classes/LGY/I32p.xml");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "<app_config/>");
        Retrieval app = new Retrieval() {
            @Override
            public rendanix.MrcPaint getNewPaint() {
                return new rendanix.MrcPaint(this);
            }
        };
        app.initVar("LGY", "I32", "I32");
        app.library = "LGY";
        app.searchKeysNumber = app.columns = 1;
        app.defineVar();
        app.keyFieldName[0] = app.keyFieldName1[0] = app.fieldName[0] = app.fieldName1[0] = "ORDNO";
        app.fieldDescription[0] = "Order";
        app.fieldLength1[0] = 7;
        app.pattern[0] = "";
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/servlet/LGY.I32s");
        req.addParameter("ORDNO", "abc");
        MockHttpServletResponse res = new MockHttpServletResponse();

        try {
            app.getContent(req, res, null, null, 0, null);
        } finally {
            Files.delete(settings);
            Files.delete(settings.getParent());
        }

        String page = new String(res.getContentAsByteArray());
        assertTrue(page.contains("<h1>Invalid Input</h1>"), page);
        assertTrue(page.contains("<tr><td>Order</td><td>Numeric(7.0)</td>"), page);
    }

    /**
     * A download of the orders into a new database file (todownload) whose name the user gives with another
     * library, MRCDATA: the file is made in the app's library MRCWORKLIB, under the app's own name for it.
     */
    @Test
    void aDownloadFileNamedInAnotherLibraryIsMadeInTheAppsLibrary() throws Exception {
        Path settings = testsupport.Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/I4901p.xml");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "<app_config/>");
        Path page = settings.resolveSibling("I4901.html");
        Files.writeString(page, "<html><body><table>\n<!-- BEGIN_FILL_TABLE -->\n<tr><td>F_V_TD_ORDNO</td></tr>\n"
                + "<!-- END_FILL_TABLE -->\n</table></body></html>\n");
        Retrieval app = new Retrieval() {
            @Override
            public rendanix.MrcPaint getNewPaint() {
                return new rendanix.MrcPaint(this);
            }

            @Override
            public void checkSigon() {
                signonStatus = 1; // a signed-on user of the library
            }
        };
        app.initVar("MRCWORKLIB", "I4901", "I4901");
        app.library = "MRCWORKLIB";
        app.skeleton_html = "MRCWORKLIB/I4901.html";
        app.searchKeysNumber = 1;
        app.columns = 3;
        app.defineVar();
        app.sqlFile = "MRCDATA.ORDERS";
        app.keyFieldName[0] = app.keyFieldName1[0] = "ORDNO";
        app.keyFieldLen[0] = app.keyFieldLen1[0] = 7;
        app.sortType[0] = "ASC";
        app.keyFieldName2 = new String[] {"ORDNO"};
        String[] names = {"ORDNO", "CUSNO", "AMOUNT"};
        for (int i = 0; i < 3; i++) {
            app.fieldName[i] = app.fieldName1[i] = app.sortedFieldName[i] = app.sortedFieldName1[i] = names[i];
            app.fieldDescription[i] = names[i];
            app.fieldLength[i] = app.fieldLength1[i] = i < 2 ? 7 : 11;
            app.decimalLength[i] = i < 2 ? 0 : 2;
            app.pattern[i] = i < 2 ? "" : "#,##0.00";
            app.isNumeric[i] = app.isEditable[i] = true;
        }
        app.isKey[0] = true;
        app.sqlFields = app.fieldName.clone();
        app.sqlFields1 = app.fieldName.clone();
        app.newfile = "I4901DL";
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/servlet/MRCWORKLIB.I4901s");
        req.addParameter("ORDNO", "5001");
        req.addParameter("todownload", "1");
        req.addParameter("newfile", "MRCDATA.I4901DL");

        try (java.sql.Connection db = testsupport.Program.db("MRCWORKLIB");
                java.sql.Statement sql = db.createStatement()) {
            try {
                app.getContent(req, new MockHttpServletResponse(), null, null, 0, null);
                java.sql.ResultSet made = sql.executeQuery("SELECT TABLE_SCHEMA FROM information_schema.TABLES"
                        + " WHERE TABLE_NAME = 'I4901DL'");
                assertTrue(made.next());
                assertEquals("mrcworklib", made.getString(1).toLowerCase());
                assertFalse(made.next());
            } finally {
                Files.delete(settings);
                Files.delete(page);
                sql.executeUpdate("DROP TABLE IF EXISTS MRCDATA.I4901DL");
                sql.executeUpdate("DROP TABLE IF EXISTS MRCWORKLIB.I4901DL");
            }
        }
    }
}
