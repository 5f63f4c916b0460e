/*
 * Posts DIAGRAM to AISchemaBuilderRest.buildSchema while a local HttpServer (builderContext)
 * answers the builder's HTTP calls back into itself. The test then checks the tables, dictionary
 * rows, apps and files that were made, and reads the diagram back. Finally it runs the generated
 * row-level security retrieval to see the condition it returns. builderContext sends each call by
 * its path suffix either to header maintainer subclasses that start after getRequests, or to
 * MrcDataJsonUtil2.compileApp. builtApps finds the generated apps by their creator markers, and
 * dropTables uses it to delete every row and file tied to them.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.api.model.MetaModel;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.RestfulUtil;
import com.sun.net.httpserver.HttpServer;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer builds the tables of a diagram with the AI schema builder (REST /{mrclib}/schemabuilder/build):
 * its two related tables are created in the dictionary library, registered in the dictionary and their relation
 * recorded (MRCDCTREL); over each table it makes a data model (template INQHTM-ANA) and a maintainer (template
 * display_maintain_list), which it builds, the orders' customer number listing the customers' data model, and menu
 * options for the maintainers; the orders' secure amount gets the row-level security table MRCSCHEMASEC, its
 * maintainer and a retrieval (template INQHTM-RLS) that answers each user's condition on the amount, which the
 * orders' maintainer asks; the builder then draws the diagram again (.../diagram). The tables are the test's
 * own. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the
 * test begins behind them, with the session the sign-on leaves, calling the resource the Jersey servlet hands the
 * request to; the builder's calls back to itself go to builderContext.
 */
class AISchemaBuilderRestJobTest {

    /**
     * Two entities related one-to-many on SCMCUSNO. The quoted display and secure tags on
     * SCMCUSNAME and SCMAMOUNT are what the test expects to produce the customer option list and
     * the row-level security apps. The lines are joined with \n and have no trailing newline,
     * because getSchemaDiagram must return exactly this text.
     */
    static final String DIAGRAM = String.join("\n", "erDiagram",
            "    SCMCUST ||--o{ SCMORDER : places",
            "    %% Customers",
            "    SCMCUST {",
            "        int SCMCUSNO PK",
            "        string SCMCUSNAME \"display\"",
            "    }",
            "    %% Orders",
            "    SCMORDER {",
            "        int SCMORDNO PK",
            "        int SCMCUSNO FK",
            "        decimal SCMAMOUNT \"secure\"",
            "    }");

    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    /**
     * dropTables deletes this diagram file after each run.
     */
    final Path diagramFile = LIB.resolve("mermaidContent.mmd");

    /** The tables, their dictionary rows and the apps the build made (the compiled maintainers stay, as built). */
    @AfterEach
    void dropTables() throws Exception {
        // Read before any rows are deleted, because builtApps finds the apps through the
        // FENNELIN50, FENNELIN14 and MRCMPMODELS rows that this method removes further down.
        Map<String, String> apps = builtApps();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DROP TABLE IF EXISTS MRCWORKLIB.SCMCUST, MRCWORKLIB.SCMORDER, MRCWORKLIB.MRCSCHEMASEC");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTREL WHERE FROMRECORD LIKE 'SCM%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD LIKE 'SCM%' OR RECRD = 'MRCSCHEMASEC'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'SCM%' OR FIELD IN ('USERID', 'RLS')"
                    + " AND FIELD NOT IN (SELECT FIELD FROM MRCWORKLIB.FENNELIN03 WHERE RECRD <> 'MRCSCHEMASEC')");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD LIKE 'SCM%' OR RECRD = 'MRCSCHEMASEC'");
            for (String app : apps.keySet()) {
                // Each key is a type letter plus a five-digit number: M00123 gives type M and
                // number 123, since parseInt drops the leading zeros.
                int number = Integer.parseInt(app.substring(1));
                String type = app.substring(0, 1);
                // Data models (D) get no per-app row deletes here; their MRCMPMODELS rows go in
                // the delete below, and the loop only removes their files.
                if (!type.equals("D")) {
                    // A maintainer's field rows are in FENNELIN52 and a retrieval's in FENNELIN15.
                    // The next tables are keyed by the same type letter and number, and the MRCSEC
                    // tables by the program name with suffix s.
                    sql.executeUpdate("DELETE FROM MRCWORKLIB." + (type.equals("M") ? "FENNELIN52" : "FENNELIN15") + " WHERE RETRN = " + number);
                    sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN98 WHERE QTYPE = '" + type + "' AND RETRN = " + number);
                    sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTPROP WHERE APPTYPE = '" + type + "' AND RETRN = " + number);
                    sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCSEC2 WHERE OPTID = '" + app + "s'");
                    sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCSEC3 WHERE OPTID = '" + app + "s'");
                    sql.executeUpdate("DELETE FROM MRCAPPLLIB.MRCAUDIT WHERE LIB = 'MRCWORKLIB' AND QTYPE = '" + type + "' AND APPNUM = " + number);
                }
                Files.deleteIfExists(LIB.resolve(app + "s.json"));
                Files.deleteIfExists(LIB.resolve(app + "p.xml"));
            }
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN50 WHERE PRCRT = 'schemabuilder'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN14 WHERE PRCRT = 'schemabuilder'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCMPMODELS WHERE CREATEDBY = 'schema_builder'");
        }
        Files.deleteIfExists(diagramFile);
    }

    @Test
    void theDiagramsTablesAreBuiltRelatedWithTheirAppsAndTheDiagramDrawn() throws Exception {
        MockHttpSession session = Program.builderSession();
        AISchemaBuilderRest builder = new AISchemaBuilderRest();
        builder.context = session.getServletContext();
        MockHttpServletRequest request = Program.request(session, "POST", "/mrcwebgui/rest/MRCWORKLIB/schemabuilder/build");
        // The callback server must run before buildSchema. Its port is copied into the request,
        // and the context path /mrcwebgui matches the paths it serves, so the builder's calls back
        // reach it.
        HttpServer context = builderContext(session);
        request.setServerPort(context.getAddress().getPort());
        request.setContextPath("/mrcwebgui");
        builder.request = request;

        ResponseJson built;
        try {
            built = builder.buildSchema("MRCWORKLIB", Map.of("diagram", DIAGRAM));
        } finally {
            // Stopped in finally, so a failed build does not leave the server running on its port.
            context.stop(0);
        }
        assertEquals("success", built.getStatus(), built.getMessage());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            ResultSet columns = sql.executeQuery("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = 'MRCWORKLIB' AND TABLE_NAME LIKE 'SCM%' ORDER BY TABLE_NAME, ORDINAL_POSITION");
            StringBuilder made = new StringBuilder();
            while (columns.next()) {
                // Table names are upper-cased before comparing; ORDINAL_POSITION keeps the
                // diagram's column order within each table.
                made.append(columns.getString(1).toUpperCase()).append('.').append(columns.getString(2)).append(' ');
            }
            assertEquals("SCMCUST.SCMCUSNO SCMCUST.SCMCUSNAME SCMORDER.SCMORDNO SCMORDER.SCMCUSNO SCMORDER.SCMAMOUNT ",
                    made.toString());
            ResultSet registered = sql.executeQuery("SELECT COUNT(*) FROM MRCWORKLIB.FENNELIN01 WHERE RECRD IN ('SCMCUST', 'SCMORDER')");
            registered.next();
            assertEquals(2, registered.getInt(1));
            ResultSet relation = sql.executeQuery("SELECT FROMRECORD, TORECORD, FROMFIELD, TOFIELD FROM MRCWORKLIB.MRCDCTREL"
                    + " WHERE FROMRECORD LIKE 'SCM%'");
            assertTrue(relation.next());
            // The single relation runs from SCMCUST to SCMORDER on SCMCUSNO in both tables.
            assertEquals("SCMCUST SCMORDER SCMCUSNO SCMCUSNO", relation.getString(1) + " " + relation.getString(2) + " "
                    + relation.getString(3) + " " + relation.getString(4));
        }

        Map<String, String> apps = builtApps();
        // Six apps: a data model and a maintainer for each diagram table, plus two for row-level
        // security. Sorting the descriptions makes the check independent of the numbers the
        // builder assigned.
        assertEquals(List.of("Customers", "Customers", "Orders", "Orders", "Row Level Security Maintenance",
                "SCMAMOUNT Security"), apps.values().stream().sorted().toList());
        // The only retrieval (prefix I) is the row-level security app; the customers' data model
        // is the D key described as Customers.
        String rowLevelSecurity = apps.keySet().stream().filter(app -> app.startsWith("I")).findFirst().orElseThrow();
        String customersModel = apps.keySet().stream().filter(app -> app.startsWith("D") && apps.get(app).equals("Customers"))
                .findFirst().orElseThrow();
        assertTrue(Files.readString(LIB.resolve(customersModel + "p.xml")).contains("<max_rows"), "data model settings");
        for (String app : apps.keySet()) {
            if (!app.startsWith("D")) {
                // Maintainers and the retrieval must have a compiled class beside their json; data
                // models are not checked for one.
                assertTrue(Files.isRegularFile(LIB.resolve(app + "s.class")), app + " not compiled");
            }
            if (app.startsWith("M")) {
                try (Connection db = Program.db("MRCWORKLIB"); ResultSet menu = db.createStatement().executeQuery(
                        "SELECT OPTDESC FROM MRCWORKLIB.MRCSEC2 WHERE OPTURL = 'MRCWORKLIB." + app + "s'")) {
                    assertTrue(menu.next(), app + " has no menu option");
                    assertEquals(apps.get(app), menu.getString(1).trim());
                }
                if (apps.get(app).equals("Orders")) {
                    // Field index 1 of the orders maintainer is SCMCUSNO, whose optionList names
                    // the customers' data model as library, D number and suffix s.
                    JsonObject customer = JsonParser.parseString(Files.readString(LIB.resolve(app + "s.json")))
                            .getAsJsonObject().getAsJsonObject("appModel").getAsJsonArray("fields").get(1).getAsJsonObject();
                    assertEquals("SCMCUSNO MRCWORKLIB." + customersModel + "s",
                            customer.get("name").getAsString() + " " + customer.get("optionList").getAsString());
                    // the secure field asks the row-level security app for the signed-on user's condition on it
                    assertTrue(Files.readString(LIB.resolve(app + "s.java")).contains("\"MRCWORKLIB." + rowLevelSecurity
                            + "s?reqtype=2&mrcuser=\""), app + " does not ask " + rowLevelSecurity);
                }
            }
        }

        // The diagram must come back exactly as posted.
        assertEquals(DIAGRAM, builder.getSchemaDiagram("MRCWORKLIB", null).getData().get(0));

        // the row-level security app (template INQHTM-RLS) answers a user's condition from the security table
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.MRCSCHEMASEC VALUES ('SCMUSER', 'LS', '250 300')");
        // The row just inserted gives SCMUSER the values 250 300, which come back below as an IN
        // list.
        HttpServlet app = GeneratedApp.build(session, rowLevelSecurity);
        MockHttpServletRequest asked = Program.request(session, "GET", "/mrcjava/servlet/MRCWORKLIB." + rowLevelSecurity + "s");
        // The user is passed in lower case while the row holds SCMUSER, so the match depends on
        // the app upper-casing it.
        asked.addParameter("mrcuser", "scmuser");
        // the page and the user's visitor with its library's data source (mrc_servlet_config.xml), as getRequests leaves them
        ((Visitor) GeneratedApp.call(app, "getVisitor", asked)).setDatasourceType("mysql1");
        // The generated app's own Page instance is passed to both calls below, in order: the
        // request is first applied to the fields, then the condition is built from them.
        Object attr = GeneratedApp.nested(app, "Page");
        GeneratedApp.call(app, "applyRequestsToAppfields", asked, new MockHttpServletResponse(), attr);
        // The result is an SQL fragment: the placeholder column _SEC_COL_ with the user's values
        // as a numeric IN list.
        assertEquals("`_SEC_COL_` IN (250,300)", GeneratedApp.call(app, "doRecordLevelSecRequest", asked, new MockHttpServletResponse(), attr));
    }

    /** The apps the builder made: its maintainers (M#####) and data models (D#####), each with its description. */
    static Map<String, String> builtApps() throws Exception {
        // A TreeMap keeps the keys sorted; a key returned by two queries keeps the later
        // description.
        Map<String, String> apps = new TreeMap<>();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            ResultSet maintainers = sql.executeQuery("SELECT PRGNAM, RETDS FROM MRCWORKLIB.FENNELIN50 WHERE PRCRT = 'schemabuilder'");
            while (maintainers.next()) {
                // Names and descriptions are trimmed so padded column values compare equal to the
                // expected text.
                apps.put(maintainers.getString(1).trim(), maintainers.getString(2).trim());
            }
            ResultSet retrievals = sql.executeQuery("SELECT RPTNAM, RETDS FROM MRCWORKLIB.FENNELIN14 WHERE PRCRT = 'schemabuilder'");
            while (retrievals.next()) {
                apps.put(retrievals.getString(1).trim(), retrievals.getString(2).trim());
            }
            ResultSet models = sql.executeQuery("SELECT MODELNUMBER, MODELNAME FROM MRCWORKLIB.MRCMPMODELS WHERE CREATEDBY = 'schema_builder'");
            while (models.next()) {
                // Model numbers are written as D plus five digits, so 7 gives D00007, the form
                // used for the data models' file names.
                apps.put(String.format("D%05d", models.getInt(1)), models.getString(2).trim());
            }
        }
        return apps;
    }

    /**
     * The builder's context as the schema builder calls it back over HTTP with its caller's session cookie: its REST
     * API at /mrcwebgui/build/<lib>/... (the data model and maintainer headers) and its compile servlet at
     * /mrcwebgui/servlet/compile, as web.xml maps them. Here they run in this process with the builder session the
     * sign-on left, the header maintainers from the step after their getRequests (with its ExternalCheck) on.
     */
    static HttpServer builderContext(MockHttpSession session) throws Exception {
        ObjectMapper json = new ObjectMapper();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path under /mrcwebgui/ lands here. Each exchange becomes a POST request on the
        // shared session, and its answer is the json or message produced.
        server.createContext("/mrcwebgui/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            MockHttpServletRequest request = Program.request(session, "POST", path);
            MockHttpServletResponse response = new MockHttpServletResponse();
            String answer;
            try {
                if (path.endsWith("/modelList")) {
                    ModelsBehindTheCheck models = new ModelsBehindTheCheck();
                    models.context = session.getServletContext();
                    models.request = request;
                    models.response = response;
                    // Jackson decodes each body into the type its create expects: a MetaModel for
                    // data models, a Hashtable of strings for retrieval and maintainer headers.
                    answer = json.writeValueAsString(models.create(json.readValue(body, MetaModel.class), "MRCWORKLIB", null));
                } else if (path.endsWith("/retrievals")) {
                    RetrievalHeader retrievals = new AllAppHeadersJobTest.HeaderBehindTheCheck();
                    retrievals.context = session.getServletContext();
                    retrievals.request = request;
                    retrievals.response = response;
                    answer = json.writeValueAsString(retrievals.create(json.readValue(body,
                            new TypeReference<Hashtable<String, String>>() { }), "MRCWORKLIB", null));
                } else if (path.endsWith("/maintainers")) {
                    MaintainersBehindTheCheck maintainers = new MaintainersBehindTheCheck();
                    maintainers.context = session.getServletContext();
                    maintainers.request = request;
                    maintainers.response = response;
                    answer = json.writeValueAsString(maintainers.create(json.readValue(body,
                            new TypeReference<Hashtable<String, String>>() { }), "MRCWORKLIB", null));
                } else {
                    // Any other path is a compile. The body is form-encoded, so the text after the
                    // first = is URL-decoded into the spec for compileApp, and only the result's
                    // message is sent back.
                    String spec = URLDecoder.decode(body.substring(body.indexOf('=') + 1), StandardCharsets.UTF_8);
                    answer = new MrcDataJsonUtil2().compileApp(spec, "MRCWORKLIB", MetaUtil.mpowerRoot(session.getServletContext()),
                            session.getServletContext(), 0, request).getMessage();
                }
            } catch (Exception e) {
                // Wrapped because the handler may only throw IOException.
                throw new IOException(e);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count rather than the string length, so non-ASCII text
            // is not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The data model header maintainer (modelList) from the step after getRequests on, as its doAction goes on. */
    static class ModelsBehindTheCheck extends ModelList {
        private static final long serialVersionUID = 1L;

        @Override
        ResponseJson doAction(HttpServletRequest request, HttpServletResponse response, String action,
                Hashtable<String, String> parms, String mrclib) {
            Page attr = new Page();
            // Runs the steps of the header maintainer's doAction after getRequests, in order. It
            // points the page's SQL files at mrclib and applies the request to the fields. It then
            // prepares the grid with a blank Field and takes the private fieldsMnt of attr as its
            // maintained fields. Finally it applies the REST parameters and runs one step of the
            // given action.
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            initMnt(request, attrmnt);
            attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
            getRequestsREST(attrmnt, parms);
            attrmnt.setOne_step(1);
            attrmnt.getUserAction().setUserAction(action);
            try {
                doMaintainerREST(request, response, attrmnt, appfields, new Field());
            } catch (Exception e) {
                // Checked exceptions are rethrown unchecked because doAction declares none.
                throw new IllegalStateException(e);
            }
            // The first record after the action is the created row; its number, name and
            // description become the MetaModel returned in a success ResponseJson.
            Field row = (Field) attrmnt.getRecords().get(0);
            MetaModel model = new MetaModel();
            model.setModelNumber(row.getMODELNUMBER_o().intValue());
            model.setModelName(row.getMODELNAME());
            model.setModelDescription(row.getMODELDESC());
            return new ResponseJson("success", "", new ArrayList<>(List.of(model)));
        }
    }

    /** The maintainer header maintainer (maintainers) from the step after getRequests on, as its doAction goes on. */
    static class MaintainersBehindTheCheck extends MaintainerHeader {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
                Hashtable<String, String> parms, String mrclib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            initMnt(request, attrmnt);
            attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
            getRequestsREST(attrmnt, parms);
            attrmnt.setOne_step(1);
            // Unlike the data model variant, which uses the action passed in, this one always runs
            // action AUR and returns doMaintainerREST's response as it is.
            attrmnt.getUserAction().setUserAction("AUR");
            try {
                return doMaintainerREST(request, response, attrmnt, appfields, new Field());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
