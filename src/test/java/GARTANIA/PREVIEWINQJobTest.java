/*
 * Checks that a retrieval can be previewed from its JSON spec with nothing compiled. The test
 * creates the table and its dictionary rows, writes the spec into the library folder and runs
 * Preview, which repeats PREVIEWINQ's steps before and after getRequests and returns each record
 * as "number description". Within Preview, the spec is loaded into the dictionary,
 * InterpretiveUtil prepares the app data and preview files, and the initial query runs through a
 * Mapper over that data. The temporary preview files are cleared at the end. The same cleanup list
 * runs before and after the test, so leftover rows or files from an earlier run do not collide
 * with this one.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.dct02;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.workflow.ApplicationMetadata;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer previews a retrieval from its JSON spec before building it (GARTANIA.PREVIEWINQ): the spec goes
 * into the dictionary, the app's templates give the preview page and settings (InterpretiveUtil, HTMLGenerator,
 * nothing compiled), and the app runs interpretively over its table (PREVIEWINQ's Page and Mapper driven by the
 * app's data). The preview sits behind the builder sign-on (MRC001, licence) and, as a generated-app servlet,
 * behind getRequests' ExternalCheck (licence library stand-in): the test begins behind them, with the session the
 * sign-on leaves (Program.builderSession) and PREVIEWINQ's steps before and after getRequests.
 */
class PREVIEWINQJobTest {

    /**
     * The app number ties the spec, the dictionary rows, the file names and the cleanup statements
     * together.
     */
    static final int APP = 91601;
    static final Path LIB = GeneratedApp.LIB;

    /**
     * Single quotes keep the Java string readable and are swapped for double quotes when the file
     * is written. The key TBPRTNO, sorted ascending, is the order the test expects the rows in.
     */
    static final String SPEC = "{'appModel': {'number': " + APP + ", 'name': 'Parts', 'template': 'I1', 'QTYPE': 'I',"
            + " 'fields': ["
            + "  {'name': 'TBPRTNO', 'tableName': 'TBPARTS', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1,"
            + "   'description': 'Part number'},"
            + "  {'name': 'TBPRTDS', 'tableName': 'TBPARTS', 'length': 30, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2,"
            + "   'description': 'Part'}],"
            + " 'keys': [{'name': 'TBPRTNO', 'sequence': '1', 'sort': 'A'}]}}";

    /**
     * The table is dropped with IF EXISTS and the dictionary rows are deleted by table, field or
     * app number, so the list also runs when nothing is left over.
     */
    static final String[] CLEANUP = {
        "DROP TABLE IF EXISTS MRCDATA.TBPARTS",
        "DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TBPARTS'",
        "DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD IN ('TBPRTNO', 'TBPRTDS')",
        "DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = 'TBPARTS'",
        "DELETE FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN15 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN98 WHERE RETRN = " + APP};

    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        // Only the spec file is deleted here; the preview's generated files are cleared inside
        // Preview by clearTemporaryPreviewFiles.
        Files.deleteIfExists(LIB.resolve("I" + APP + "s.json"));
    }

    @Test
    void aSpecIsPreviewedWithoutBuildingTheApp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        GeneratedApp.sql("MRCWORKLIB",
            "CREATE TABLE MRCDATA.TBPARTS (TBPRTNO DECIMAL(7,0) NOT NULL PRIMARY KEY, TBPRTDS VARCHAR(30))",
            "INSERT INTO MRCDATA.TBPARTS VALUES (2, 'Washer'), (1, 'Gear')",
            "INSERT INTO MRCWORKLIB.FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS) VALUES ('TBPARTS', 0, 'TBPARTS', 'MRCDATA', 'Parts')",
            "INSERT INTO MRCWORKLIB.FENNELIN02 VALUES " + dct02("TBPRTNO", 7, "00", "Part number", "") + ", "
                + dct02("TBPRTDS", 30, "  ", "Part", ""),
            "INSERT INTO MRCWORKLIB.FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ) VALUES ('TBPARTS', 1, 'TBPRTNO', 1), ('TBPARTS', 2, 'TBPRTDS', 2)",
            "INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', " + APP
                + ", 'Parts', 'I" + APP + "', 'N', 1)");
        Files.writeString(LIB.resolve("I" + APP + "s.json"), SPEC.replace('\'', '"'));
        MockHttpSession session = Program.builderSession();
        Preview preview = new Preview();
        preview.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA.PREVIEWINQ");

        List<String> rows = preview.rowsBehindTheCheck(request, new MockHttpServletResponse());

        assertEquals(List.of("1 Gear", "2 Washer"), rows);
        // No class file for the app exists afterwards, so the preview compiled nothing.
        assertFalse(Files.exists(LIB.resolve("I" + APP + "s.class")));
    }

    /** PREVIEWINQ from its doGet's first step on, past getRequests (whose ExternalCheck refuses). */
    static class Preview extends PREVIEWINQ {
        private static final long serialVersionUID = 1L;

        /**
         * Returns one "TBPRTNO TBPRTDS" string per record of the first page, after checking the
         * generated page and settings file on the way.
         */
        List<String> rowsBehindTheCheck(HttpServletRequest request, HttpServletResponse response) throws Exception {
            _isInterpretivePreview = true;
            String mpowerRoot = MetaUtil.mpowerRoot(getServletContext());
            ApplicationMetadata meta = MrcDataJsonUtil2.appMeta("I" + APP + "s.json", "MRCWORKLIB", mpowerRoot);
            // The spec's model is written into MRCWORKLIB's dictionary for app APP, type "I",
            // before InterpretiveUtil is built on that app.
            new ConvertJsonToDB(MetaUtil.dsFromAppContext(request), "MRCWORKLIB", APP, "I").convertToDB(meta.getAppModel());
            InterpretiveUtil iUtil = new InterpretiveUtil(request, "MRCWORKLIB", response, "I" + APP,
                    getServletContext(), "PREVIEWINQ", false, false, false, APP, "I");
            iUtil.setModel(meta.getAppModel());
            AppData app = iUtil.getAppData();
            _appName = "PREVIEWINQ";
            _library = "MRCWORKLIB";
            String ssid = app.getApplication().getSsid();
            // The skeleton name joins the app name, the app and the ssid of this preview; the same
            // ssid names the settings file checked below and is what clearTemporaryPreviewFiles is
            // given.
            _skeleton = "PREVIEWINQs_I" + APP + "_" + ssid + ".html";
            // With the values just set, the key is "MRCWORKLIBPREVIEWINQ".
            _sessionKeyForStmt = _library + _appName;
            _query = new DbQuery(new Mapper(app));
            String page = Files.readString(LIB.resolve(_skeleton));
            // The column heading comes from the spec's field description "Part number", which
            // shows that the page was generated from the spec.
            assertTrue(page.contains("<th>Part number</th>"), page);
            assertTrue(Files.isRegularFile(LIB.resolve("PREVIEWINQs_I" + APP + "_" + ssid + "p.xml")));
            // Settings are loaded from the library's parent folder before _appConfig.max_rows is
            // read below.
            loadAppConfig(LIB.getParent().toString(), null);
            Page attr = new Page(app);
            // The request's parameters are applied to the page state; the returned fields are the
            // ones formatResult uses afterwards.
            List<?> appfields = applyRequestsToAppfields(request, response, attr, app);
            // getRequests, with its ExternalCheck, comes here
            attr.setMax_rows(_appConfig.max_rows);
            attr.setPageNum(1);
            // Page 1 with the search action makes getInitSql give the first page of all rows.
            attr.userAction = RetrievalServlet.BUTTON_SEARCH;
            QueryObj query = new QueryObj();
            runQuery(query, getInitSql(attr), attr);
            List<?> records = query.getListResult();
            formatResult(records, appfields, app);
            // The temporary files go once the records are formatted, which is why cleanup only
            // needs to remove the spec.
            iUtil.clearTemporaryPreviewFiles(LIB.toString(), ssid);
            List<String> rows = new ArrayList<>();
            for (Object row : records) {
                // Each record is a preview Field whose values are read by their dictionary field
                // names.
                com.jaldelor.preview.Field field = (com.jaldelor.preview.Field) row;
                rows.add(field.getFIELD("TBPRTNO") + " " + field.getFIELD("TBPRTDS"));
            }
            return rows;
        }
    }
}
