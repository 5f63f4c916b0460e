package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.FormElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.JField;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.http.HttpServlet;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer defines a retrieval's specification in the app designer: its fields, sort sequence,
 * selection, a calculation and a template property for its registered table and its header, saved as the app's
 * JSON model with the page and settings it runs with from its template (REST POST /{mrclib}/app) and
 * written into the dictionary (REST POST /{mrclib}/app/convertToDB: FENNELIN15, FENNELIN98, FENNELIN97,
 * FENNELIN96, MRCDCTPROP); the app's field list (REST GET /{mrclib}/app/fields) then shows them, and the page
 * designer's settings page of the app (mPainter func=prop) shows its settings and saves a changed one (a maintainer's too,
 * where Override adds a setting of the library to the app's settings), as do those of
 * its library (func=globalXml, shown) and its dictionary (func=mpower-config, shown and saved). The builder's
 * REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins
 * behind them, with the session the sign-on leaves (Program.builderSession) and the resource the Jersey servlet
 * hands the requests to.
 */
class AppJobTest {

    static final int APP = 91401;
    static final String[] TABLES = {"FENNELIN14", "FENNELIN15", "FENNELIN95", "FENNELIN96", "FENNELIN97", "FENNELIN98",
        "FENNELIN99", "FENNELIN50", "FENNELIN81", "FENNELIN82", "MRCDCTJOIN", "MRCDCTPROP"};
    static final Path MODEL = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/I" + APP + "s.json");

    static final String SPEC = "{'appModel': {'number': " + APP + ", 'name': 'Items by price', 'template': 'I1',"
            + " 'QTYPE': 'I', 'PRGNAM': 'I" + APP + "',"
            + " 'fields': ["
            + "  {'name': 'TBITMNO', 'tableName': 'TBITEMS', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1},"
            + "  {'name': 'TBITMDS', 'tableName': 'TBITEMS', 'length': 30, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2},"
            + "  {'name': 'TBITMPR', 'tableName': 'TBITEMS', 'length': 9, 'decimals': '2', 'fileNumber': 1, 'SCRSQ': 3}],"
            + " 'keys': [{'name': 'TBITMPR', 'sequence': '1', 'sort': 'D'}],"
            + " 'filters': [{'field': 'TBITMPR', 'relation': 'GT', 'value': '0', 'andOr': 'and'}],"
            + " 'calculations': [{'CALC': 'TBTAX', 'FLDDS': 'Tax', 'STRING': 'TBITMPR * 0.2', 'FLDLN': 9,"
            + "   'FLDDC': '2', 'SEQNO': 1, 'SCRSQ': 4}],"
            + " 'templateProperties': [{'PROPTYPE': 'P', 'PROPKEY': 'max_rows', 'PROPVALUE': '20'}]}}";

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB")) {
            for (String table : TABLES) {
                String number = table.startsWith("FENNELIN8") ? "OOPNUM" : "RETRN";
                try (PreparedStatement delete = db.prepareStatement(
                        "DELETE FROM MRCWORKLIB." + table + " WHERE " + number + " = ?")) {
                    delete.setInt(1, APP);
                    delete.executeUpdate();
                }
            }
        }
        for (String file : new String[] {"s.json", "s.html", "s.java", "p.xml", "m.html"}) {
            Files.deleteIfExists(MODEL.resolveSibling("I" + APP + file));
            Files.deleteIfExists(MODEL.resolveSibling("M" + APP + file));
        }
        FileUtils.deleteDirectory(MODEL.getParent().resolveSibling("versions").resolve("MRCWORKLIB/I" + APP).toFile());
        FileUtils.deleteDirectory(MODEL.getParent().resolveSibling("versions").resolve("MRCWORKLIB/M" + APP).toFile());
        GeneratedApp.sql("MRCAPPLLIB", "DELETE FROM MRCAUDIT WHERE APPNUM = " + APP);
        GeneratedApp.remove("I" + APP, APP, "TBITEMS");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS TBITEMS");
    }

    @Test
    void theSpecificationIsWrittenToTheDictionaryAndListed() throws Exception {
        MockHttpSession session = Program.builderSession();
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS TBITEMS",
                "CREATE TABLE TBITEMS (TBITMNO DECIMAL(7,0) NOT NULL PRIMARY KEY, TBITMDS VARCHAR(30), TBITMPR DECIMAL(9,2))");
        GeneratedApp.register(session, "TBITEMS");
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', "
                + APP + ", 'Items by price', 'I" + APP + "', 'N', 1)");
        App designer = new App();
        designer.context = session.getServletContext();
        designer.request = Program.request(session, "POST", "/rest/MRCWORKLIB/app");
        ApplicationMetadata spec = new Gson().fromJson(SPEC, ApplicationMetadata.class);

        assertEquals("success", designer.saveModel(spec, "MRCWORKLIB", false, true).getStatus());
        assertTrue(Files.isRegularFile(MODEL));
        assertTrue(Files.readString(MODEL.resolveSibling("I" + APP + "s.html")).contains("<th>Tax</th>"));
        assertTrue(Files.readString(MODEL.resolveSibling("I" + APP + "p.xml")).contains("<max_rows pdesc=\"max_rows\" value=\"20\"/>"));
        assertEquals("success", designer.convertToDB(spec, "MRCWORKLIB").getStatus());

        try (Connection db = Program.db("MRCWORKLIB")) {
            assertEquals("TBITMPR D", row(db, "SELECT FIELD, ASDEC FROM MRCWORKLIB.FENNELIN98 WHERE RETRN = ?"));
            assertEquals("TBITMPR GT", row(db, "SELECT FIELD, RELTN FROM MRCWORKLIB.FENNELIN97 WHERE RETRN = ?"));
            assertEquals("TBTAX TBITMPR * 0.2", row(db, "SELECT CALC, STRING FROM MRCWORKLIB.FENNELIN96 WHERE RETRN = ?"));
            assertEquals("max_rows 20", row(db, "SELECT PROPKEY, PROPVALUE FROM MRCWORKLIB.MRCDCTPROP WHERE RETRN = ?"));
        }

        designer.request = Program.request(session, "GET", "/rest/MRCWORKLIB/app/fields");
        ResponseJson fields = designer.getAppFields(APP, "MRCWORKLIB", "I", null);
        assertEquals("success", fields.getStatus());
        List<Object> rows = fields.getData();
        assertEquals(List.of("TBITMDS", "TBITMNO", "TBITMPR", "TBTAX"),
                rows.stream().map(r -> ((String) ((Map<?, ?>) r).get("FIELD")).trim()).toList());

        // mPainter's field list (REST GET /{mrclib}/app/painterFields) reads them from the dictionary of the path
        designer.request = Program.request(session, "GET", "/rest/MRCWORKLIB/app/painterFields");
        Map<?, ?> painter = (Map<?, ?>) designer.getPainterFields(APP, "MRCWORKLIB", "I", null).getData().get(0);
        assertTrue(List.of((String[]) painter.get("filed_name")).contains("TBITMPR"), painter.toString());

        // the page designer's settings page of the app lists its settings; Save posts its form (func=updxml)
        String settings = mPainter(session, "func", "prop", "lib", "MRCWORKLIB", "file", "I" + APP + "p.xml");
        FormElement form = (FormElement) Jsoup.parse(settings).selectFirst("form");
        assertEquals("20", form.selectFirst("[name=max_rows]").val(), settings);
        form.selectFirst("[name=max_rows]").val("30");
        mPainter(session, form.formData().stream().flatMap(field -> java.util.stream.Stream.of(field.key(), field.value()))
                .toArray(String[]::new));
        assertTrue(Files.readString(MODEL.resolveSibling("I" + APP + "p.xml")).contains("<max_rows pdesc=\"max_rows\" value=\"30\""));

        // a maintainer's settings page (template M1: mntprops.ftl) lists its settings by their tabs; Override adds a
        // setting of the library to the app's tab Others (func=updxml, override_<name>)
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL, BLDCS, `CSAT#`)"
                + " VALUES ('', " + APP + ", 'Items', 'M" + APP + "', 'TBITEMS', 'N', 'N', 1)");
        designer.request = Program.request(session, "POST", "/rest/MRCWORKLIB/app");
        assertEquals("success", designer.saveModel(new Gson().fromJson(SPEC.replace("'I1', 'QTYPE': 'I', 'PRGNAM': 'I",
                "'M1', 'QTYPE': 'M', 'PRGNAM': 'M"), ApplicationMetadata.class), "MRCWORKLIB", false, true).getStatus());
        String maintainer = mPainter(session, "func", "prop", "lib", "MRCWORKLIB", "file", "M" + APP + "p.xml");
        assertEquals("0", Jsoup.parse(maintainer).selectFirst("form [name=allow_delete]").val(), maintainer);
        FormElement override = (FormElement) Jsoup.parse(maintainer).selectFirst("[name=override_dBDatePattern]").parent();
        override.selectFirst("input[name^=override_]").val("dd.MM.yyyy");
        mPainter(session, override.formData().stream().flatMap(field -> java.util.stream.Stream.of(field.key(), field.value()))
                .toArray(String[]::new));
        assertTrue(Files.readString(MODEL.resolveSibling("M" + APP + "p.xml")).contains(
                "<dBDatePattern pdesc=\"dBDatePattern\" value=\"dd.MM.yyyy\""), Files.readString(MODEL.resolveSibling("M" + APP + "p.xml")));

        // the library's settings dialog lists its settings by their tabs (PropertyList.xml: MRCSERVLET.ftl)
        String library = mPainter(session, "func", "globalXml", "lib", "MRCWORKLIB", "file", "mrc_servlet_config.xml");
        assertEquals("mysql1", Jsoup.parse(library).selectFirst("form [name=datasource]").val(), library);
        // the dictionary's builder settings (MPOWERCONF.ftl): its editor theme is listed and saved
        Path config = Program.ROOT.resolve("proddata/conf/mpower-config-MRCWORKLIB.xml");
        String builder = mPainter(session, "func", "mpower-config", "lib", "MRCWORKLIB", "file", "mpower-config");
        FormElement builderForm = (FormElement) Jsoup.parse(builder).selectFirst("form");
        assertEquals("vs-dark", builderForm.selectFirst("[name=editor_theme] option[selected]").text(), builder);
        try {
            mPainter(session, builderForm.formData().stream().flatMap(field -> java.util.stream.Stream.of(field.key(),
                    field.key().equals("editor_theme") ? "vs" : field.value())).toArray(String[]::new));
            assertTrue(Files.readString(config).contains("<editor_theme pdesc=\"editor_theme\" value=\"vs\""), Files.readString(config));
        } finally {
            mPainter(session, "func", "updMpowerConfig", "fileName", "mpower-config-MRCWORKLIB.xml", "editor_theme", "vs-dark");
        }
    }

    @Test
    void theJsonFieldsOfAModelWithoutKeysHaveTheirPageNames() throws Exception {
        MockHttpSession session = Program.builderSession();
        Files.writeString(MODEL, SPEC.replaceFirst("'keys': \\[.*?\\],", "'keys': [],"));
        App designer = new App();
        designer.context = session.getServletContext();
        designer.request = Program.request(session, "GET", "/rest/MRCWORKLIB/app/jsonFields");
        assertEquals(List.of("TBITMNO", "TBITMDS", "TBITMPR", "TBTAX"), designer.getFields(APP, "I", "MRCWORKLIB").getData()
                .stream().map(field -> ((JField) field).getHtmlField()).toList());
    }

    /** The page designer's servlet (mPainter, in the unnamed package) answering a request (name, value...) of the session. */
    static String mPainter(MockHttpSession session, String... parameters) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/mPainter");
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        HttpServlet painter = (HttpServlet) Class.forName("mPainter").getConstructor().newInstance();
        painter.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        painter.service(request, response);
        return response.getContentAsString();
    }

    static String row(Connection db, String sql) throws Exception {
        try (PreparedStatement query = db.prepareStatement(sql)) {
            query.setInt(1, APP);
            try (ResultSet row = query.executeQuery()) {
                assertTrue(row.next(), sql);
                return row.getString(1).trim() + " " + row.getString(2).trim();
            }
        }
    }
}
