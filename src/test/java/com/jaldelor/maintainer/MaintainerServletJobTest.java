/*
 * Builds maintainer apps over test tables, drives them through the steps their doGet runs after
 * its request checks, and reads the table back to see what was added, changed, copied, deleted or
 * renumbered. build() writes the app header and model, then compiles the app. request() turns a
 * query string into a POST bound to the session field, maintain() performs the maintainer steps in
 * their required order, and submit() posts a rendered form as a browser would. createTable and
 * dropTable make and remove the tables, generated apps, data model row and saved models file
 * around every test.
 */
package com.jaldelor.maintainer;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.call;
import static testsupport.GeneratedApp.nested;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.FormElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.http.ReturnData;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;

import jakarta.servlet.http.HttpServlet;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * Run a maintainer (M type) over a table of the test's own (MRCDATA.MNTCONTACT), built as a developer builds
 * it (testsupport.GeneratedApp: table registered, header, spec, generator, javac) from the catalogue's maintainer
 * template (M1: one row at a time), grid template (M2: many rows at once) and sortable grid template (M3, over a
 * table MRCDATA.MNTTASK: the rows numbered anew in the order the user puts them). A generated app's doGet passes
 * getRequests, whose ExternalCheck (licence library stand-in) refuses; the test begins behind that check, with the
 * steps the app's doGet takes after it.
 */
class MaintainerServletJobTest {

    /**
     * The table the default build targets; the sortable test uses MNTTASK instead.
     */
    static final String TABLE = "MNTCONTACT";
    /**
     * Each template gets its own app number, so generated classes and header rows never collide;
     * dropTable removes all four after every test, whether built or not.
     */
    static final int APP = 93101;
    static final int GRID = 93102;
    static final int SORTABLE = 93103;
    static final int REBUILT = 93104;

    /**
     * builder holds the builder sign-on; session is the plain session the generated apps run
     * under, and the forms test replaces it with builder. JUnit makes a new instance per test, so
     * session starts fresh each time.
     */
    MockHttpSession builder;
    MockHttpSession session = new MockHttpSession();

    @BeforeEach
    void createTable() throws Exception {
        // CONTNO is a five-digit decimal primary key, so two rows with the same number cannot both
        // be stored.
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE
                + " (CONTNO DECIMAL(5,0) NOT NULL PRIMARY KEY, CONTNAME VARCHAR(40))");
        builder = Program.builderSession();
        // The table must be registered with the builder before any app is built over it.
        GeneratedApp.register(builder, TABLE);
    }

    @AfterEach
    void dropTable() throws Exception {
        for (int app : new int[] {APP, GRID, SORTABLE, REBUILT}) {
            // Removes each app's generated files and its rows in FENNELIN50, FENNELIN52 and
            // FENNELIN98; SORTABLE is built over MNTTASK, so that table is named for it.
            GeneratedApp.remove("M" + app, app, app == SORTABLE ? "MNTTASK" : TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        }
        // MNTTASK is dropped here as well, since only the sortable test creates it and a failure
        // there would otherwise leave it behind.
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE + ", MRCDATA.MNTTASK");
        // Removes the data model row the forms test adds, together with the saved models file, so
        // that test's first post is not refused on a later run.
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.MRCDATAMOD WHERE DMODEL = 'D99071'");
        Files.deleteIfExists(GeneratedApp.LIB.resolve("saved-data-models.json"));
    }

    static HttpServlet build(MockHttpSession builder, int app, int template) throws Exception {
        // The default model: CONTNO (length 5, no decimals) then CONTNAME (length 40), in screen
        // order SCRSQ 1 and 2, with CONTNO as the single ascending key.
        return build(builder, app, template, TABLE, "{'name': 'CONTNO', 'tableName': '" + TABLE + "', 'length': 5,"
                + " 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1}, {'name': 'CONTNAME', 'tableName': '" + TABLE + "',"
                + " 'length': 40, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2}", "{'name': 'CONTNO', 'sequence': '1', 'sort': 'A'}");
    }

    static HttpServlet build(MockHttpSession builder, int app, int template, String table, String fields, String keys)
            throws Exception {
        // The header row gives the app number as RETRN, the program name M plus the number, the
        // table as RECRD and the template number in CSAT#, which is quoted because of the # in its
        // name. The JSON model names the same number and template M1, M2 or M3.
        return GeneratedApp.build(builder, "M" + app, "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM,"
                + " RECRD, NEWFL, BLDCS, `CSAT#`) VALUES ('', " + app + ", 'Contacts', 'M" + app + "', '" + table
                + "', 'N', 'N', " + template + ")", "{'appModel': {'number': " + app + ", 'name': 'Contacts', 'template': 'M"
                + template + "', 'QTYPE': 'M', 'fields': [" + fields + "], 'keys': [" + keys + "]}}");
    }

    @Test
    void addsChangesCopiesAndDeletesRowsAndRefusesADuplicateKey() throws Exception {
        // Template 1 maintains one row per request.
        HttpServlet app = build(builder, APP, 1);

        // Requests with one_step=1 and json=1 act at once; the copy request below, which has
        // neither, answers a form instead.
        maintain(app, "action_mode=add&one_step=1&json=1&CONTNO=7&CONTNAME=Ada");
        maintain(app, "action_mode=add&one_step=1&json=1&CONTNO=8&CONTNAME=Grace");
        maintain(app, "action_mode=update&one_step=1&json=1&CONTNO=7&CONTNAME=Ada%20Lovelace");
        // Copying row 8 answers its form prefilled with that row's name; ACPY then stores the copy
        // under the new key 9 with a new name.
        String form = maintain(app, "action_mode=copy&CONTNO=8").getContentAsString();
        assertTrue(form.contains("value=\"Grace\""), form);
        maintain(app, "action_mode=ACPY&CONTNO=9&CONTNAME=Grace%20Hopper");
        // After this delete of 8 and the refused add on key 7, the table must hold exactly 7 with
        // its updated name and 9 with the copy's name.
        maintain(app, "action_mode=delete&one_step=1&json=1&CONTNO=8");
        String refused = maintain(app, "action_mode=add&one_step=1&json=1&CONTNO=7&CONTNAME=Alan").getContentAsString();

        assertEquals(Map.of("7", "Ada Lovelace", "9", "Grace Hopper"), rows());
        assertTrue(refused.contains("Record already exists."), refused); // the text of its settings (mntprops.ftl)
    }

    /**
     * The form pages as a user posts them: the data models page's link opens the form of the builder's
     * GARTANIA.M00340s, the list's Add that of a generated maintainer; each form, posted as it is rendered with its
     * fields filled in, adds the row, and posted again is refused the duplicate key.
     */
    @Test
    void theFormsOfABuilderAndAGeneratedMaintainerAddARowAndRefuseItsKeyAgain() throws Exception {
        // From here on request() binds the builder session, so both apps below run under the
        // builder's sign-on.
        session = builder;
        HttpServlet models = new GARTANIA.M00340s();
        models.init(new MockServletConfig(builder.getServletContext()));
        // These parameters are the ones the data models page's link carries, opening the form for
        // model D99071.
        String form = maintain(models, "action_mode=AVK&work_with=2&DMODEL=D99071").getContentAsString();
        // The same rendered form is posted twice with the same role: the first post shows no
        // error, and the second is refused as a duplicate.
        assertFalse(submit(models, form, "DMODELROLE=;9107;&btn_accept=").contains("class=\"error\""));
        assertTrue(submit(models, form, "DMODELROLE=;9107;&btn_accept=").contains("record-already-exists"));
        // rows() keys the map by the first column; with COUNT(*) as that column, the expected map
        // {1: ;9107;} means exactly one row holds the posted role.
        assertEquals(Map.of("1", ";9107;"), rows("SELECT COUNT(*), MAX(DMODELROLE) FROM MRCWORKLIB.MRCDATAMOD WHERE DMODEL = 'D99071'"));

        HttpServlet app = build(builder, APP, 1);
        // action_mode=add alone answers the empty add form, which submit() then fills in and
        // posts.
        form = maintain(app, "action_mode=add").getContentAsString();
        // No message element after the first post means the add went through without a refusal.
        assertFalse(submit(app, form, "CONTNO=7&CONTNAME=Ada").contains("class=\"message\""));
        String refused = submit(app, form, "CONTNO=7&CONTNAME=Alan");
        assertTrue(refused.contains("Record already exists."), refused);
        assertEquals(Map.of("7", "Ada"), rows());
    }

    @Test
    void aGridChangesTwoRowsAtOnce() throws Exception {
        // The rows exist before the grid is built, so its list shows them in key order: 7 as row0
        // and 9 as row1.
        GeneratedApp.sql("MRCDATA", "INSERT INTO MRCDATA." + TABLE + " VALUES (7, 'Ada'), (9, 'Grace')");
        HttpServlet grid = build(builder, GRID, 2);

        // the list, as the app's doGet makes it after getRequests: the rows of a page, kept in the session
        MockHttpServletRequest list = request(grid, "");
        MockHttpServletResponse page = new MockHttpServletResponse();
        PageAttr attr = (PageAttr) nested(grid, "Page");
        List<AppField> appfields = call(grid, "applyRequestsToAppfields", list, page, attr);
        attr.setMax_rows(10); // as getRequests leaves it
        // list must run before mntAction, which maps the row0 and row1 fields back to the rows
        // this call keeps.
        call(grid, "list", list, page, attr, appfields, null);
        assertTrue(page.getContentAsString().contains("name=\"CONTNAME_row1\" value=\"Grace\""), page.getContentAsString());

        // the grid's form posted with both rows changed (btn_mnt)
        MockHttpServletResponse saved = new MockHttpServletResponse();
        // Each changed field carries its row index as a _row suffix; row0 and row1 are keys 7 and
        // 9 from the list above.
        call(grid, "mntAction", request(grid, "btn_mnt=Save&CONTNAME_row0=Ada%20Lovelace&CONTNAME_row1=Grace%20Hopper"), saved);
        assertTrue(saved.getStatus() < 400, saved.getErrorMessage());

        assertEquals(Map.of("7", "Ada Lovelace", "9", "Grace Hopper"), rows());
    }

    @Test
    void aSortableGridNumbersTheRowsInTheOrderTheFormSendsThem() throws Exception {
        // Two tasks start in this order: Plan at 10, then Build at 20.
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA.MNTTASK (TASKSEQ DECIMAL(5,0) NOT NULL, TASK VARCHAR(40) NOT NULL,"
                + " PRIMARY KEY (TASKSEQ, TASK))", "INSERT INTO MRCDATA.MNTTASK VALUES (10, 'Plan'), (20, 'Build')");
        GeneratedApp.register(builder, "MNTTASK");
        // Both columns are keys, ascending, with TASKSEQ first.
        HttpServlet sortable = build(builder, SORTABLE, 3, "MNTTASK", "{'name': 'TASKSEQ', 'tableName': 'MNTTASK',"
                + " 'length': 5, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1, 'USRDEF': 'S'}, {'name': 'TASK',"
                + " 'tableName': 'MNTTASK', 'length': 40, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2}",
                "{'name': 'TASKSEQ', 'sequence': '1', 'sort': 'A'}, {'name': 'TASK', 'sequence': '2', 'sort': 'A'}");

        MockHttpServletRequest list = request(sortable, "");
        PageAttr attr = (PageAttr) nested(sortable, "Page");
        List<AppField> appfields = call(sortable, "applyRequestsToAppfields", list, new MockHttpServletResponse(), attr);
        attr.setMax_rows(10); // as getRequests leaves it
        call(sortable, "list", list, new MockHttpServletResponse(), attr, appfields, null);
        // the form posted with the rows in the other order (TASKSEQ the field of user code S)
        call(sortable, "mntAction", request(sortable, "btn_mnt=Save&TASKSEQ=20&TASK=Build&TASKSEQ=10&TASK=Plan"),
                new MockHttpServletResponse());

        // Build, sent first, now has 10 and Plan has 20: the numbers follow the posted order, not
        // the TASKSEQ values sent with each row.
        assertEquals(Map.of("10", "Build", "20", "Plan"), rows("SELECT TASKSEQ, TASK FROM MRCDATA.MNTTASK"));
    }

    /**
     * A maintainer built again: the developer refuses deletes in its settings with mPainter (updxml) and
     * changes a field's description in its spec; the app designer tells that change (the model against the spec
     * the last build wrote, specs/MRCWORKLIB/<APP>_.xml), and the rebuild keeps the painted setting.
     */
    @Test
    void aRebuildKeepsAPaintedSettingAndTheDesignerTellsTheSpecsChange() throws Exception {
        // A painted settings file left by an earlier run would let the final check pass without
        // the painter, so it is removed before the first build.
        Files.deleteIfExists(GeneratedApp.LIB.resolve("M" + REBUILT + "p.xml"));
        build(builder, REBUILT, 1);
        // The spec written by the first build; the designer compares the model against it, and the
        // rebuild must rewrite it.
        Path spec = Program.ROOT.resolve("mrcjava/WEB-INF/classes/specs/MRCWORKLIB/M" + REBUILT + "_.xml");
        assertTrue(Files.readString(spec).contains("<name>CONTNAME</name>"), "no spec written");
        // mPainter is loaded by its plain class name from the default package and run through
        // service as a posted request.
        HttpServlet painter = (HttpServlet) Class.forName("mPainter").getConstructor().newInstance();
        painter.init(new MockServletConfig(builder.getServletContext()));
        MockHttpServletRequest paint = Program.request(builder, "POST", "/servlet/mPainter");
        // allow_delete 2 is the value the final check expects to find in the app's p.xml after the
        // rebuild.
        paint.setParameters(Map.of("func", "updxml", "qtype", "M", "pgm", "M" + REBUILT, "lib", "MRCWORKLIB",
                "allow_delete", "2"));
        painter.service(paint, new MockHttpServletResponse());
        // the model as the app designer saves it (its join type, each field's edit code), CONTNAME described anew
        Path model = GeneratedApp.LIB.resolve("M" + REBUILT + "s.json");
        // These are plain text replacements, so each needs the saved JSON to have exactly this
        // spacing; otherwise nothing changes and the description checks below fail. The SCRSQ
        // replacement adds formatCode before every field's SCRSQ.
        Files.writeString(model, Files.readString(model).replace("\"QTYPE\": \"M\",", "\"QTYPE\": \"M\", \"JDFTVL\": \"N\",")
                .replace("\"SCRSQ\"", "\"formatCode\": \"\", \"SCRSQ\"")
                .replace("\"name\": \"CONTNAME\",", "\"name\": \"CONTNAME\", \"description\": \"Full name\","));
        JallaTix.App designer = GeneratedApp.resource(new JallaTix.App(), builder, "GET", "/rest/MRCWORKLIB/app");
        // Element 1 of the returned data is the spec message that lists the changes between the
        // model and the last spec.
        AppSpecMsg told = (AppSpecMsg) designer.getModels(REBUILT, false, null, "MRCWORKLIB", "M", null).getData().get(1);
        assertTrue(told.getFullChangeHTMLList().contains("Field CONTNAME description changed to Full name"),
                told.getFullChangeHTMLList());
        // Rebuilt from the saved model alone, with no new header or model text.
        GeneratedApp.build(builder, "M" + REBUILT);

        assertTrue(Files.readString(GeneratedApp.LIB.resolve("M" + REBUILT + "p.xml"))
                .contains("<allow_delete pdesc=\"allow_delete\" value=\"2\""));
        assertTrue(Files.readString(spec).contains("<description>Full name</description>"));
    }

    /**
     * Posts to MRCWORKLIB plus the class's simple name under the current session. Each pair splits
     * on its first = only and its value is URL-decoded, so CONTNAME=a%20b gives a b; names are not
     * decoded, and a pair with no =, such as the empty query, adds nothing.
     */
    MockHttpServletRequest request(HttpServlet app, String query) {
        MockHttpServletRequest request = new MockHttpServletRequest(app.getServletContext(), "POST",
                "/mrcjava/servlet/MRCWORKLIB." + app.getClass().getSimpleName());
        request.setSession(session);
        request.setQueryString(query);
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                request.addParameter(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    /** The app's form page posted with its inputs as rendered, the named ones filled in; answers the app's page. */
    String submit(HttpServlet app, String page, String filled) throws Exception {
        // The filled pairs go in first, and a form field is added only where no value was given;
        // btn_ fields are left out, so only the buttons named in filled are pressed.
        MockHttpServletRequest request = request(app, filled);
        ((FormElement) Jsoup.parse(page).selectFirst("form")).formData().stream()
                .filter(field -> !field.key().startsWith("btn_") && request.getParameter(field.key()) == null)
                .forEach(field -> request.addParameter(field.key(), field.value()));
        // The query string is cleared, so the app sees only the parameters, as it would from a
        // posted form body.
        request.setQueryString(null);
        return maintain(app, request).getContentAsString();
    }

    MockHttpServletResponse maintain(HttpServlet app, String query) throws Exception {
        return maintain(app, request(app, query));
    }

    /** The request as the app's doGet goes on with it once getRequests has passed. */
    MockHttpServletResponse maintain(HttpServlet app, MockHttpServletRequest request) throws Exception {
        // The steps follow doGet after its checks, and their order counts. The app fields come
        // from the request first, and attr gets a fresh ReturnData and the visitor's session
        // library. initMnt runs before the private fieldsMnt is read from attr, and
        // MUtil.getRequests reads the request into attrmnt before doMaintainer acts.
        MockHttpServletResponse response = new MockHttpServletResponse();
        PageAttr attr = (PageAttr) nested(app, "Page");
        List<AppField> appfields = call(app, "applyRequestsToAppfields", request, response, attr);
        attr.returnData = new ReturnData(); // as getRequests leaves it
        attr.sessionLib = GeneratedApp.<Visitor>call(app, "getVisitor", request).getSessionLib(); // likewise
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank((FieldMnt) nested(app, "Field"));
        call(app, "initMnt", request, attrmnt);
        attrmnt.setAppfieldsMnt(Program.privateField(attr, "fieldsMnt"));
        attrmnt.setAppfieldsData(appfields);
        MUtil.getRequests(request, attrmnt);
        call(app, "doMaintainer", request, response, attrmnt, appfields, nested(app, "Field"));
        // Any 4xx or 5xx status fails the call with the error message the app set.
        assertTrue(response.getStatus() < 400, response.getErrorMessage());
        return response;
    }

    static Map<String, String> rows() throws Exception {
        return rows("SELECT CONTNO, CONTNAME FROM MRCDATA." + TABLE);
    }

    static Map<String, String> rows(String sql) throws Exception {
        // A TreeMap keyed by the first column as a plain decimal string, so DECIMAL 7 gives 7
        // rather than exponent form; a repeated first-column value keeps only its last row.
        Map<String, String> rows = new TreeMap<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                rows.put(rs.getBigDecimal(1).toPlainString(), rs.getString(2));
            }
        }
        return rows;
    }
}
