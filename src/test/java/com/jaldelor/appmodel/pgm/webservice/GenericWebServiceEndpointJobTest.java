/*
 * Saves an app model over a table the test creates through the builder's app resource, then checks
 * the files the save writes. Over HTTP, it checks the OpenAPI description and sees the list
 * request refused with status 500. It then lists, adds and deletes rows by calling the
 * request-handling program directly. Api rebuilds the page state that getRequests would leave and
 * calls the same query and maintainer methods on it. Api's constructor loads the saved model by
 * library and program name, so it only works after saveModel has succeeded. The @AfterEach step
 * removes the generated app and drops the table so every run starts empty.
 */
package com.jaldelor.appmodel.pgm.webservice;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.pgm.GenericWebServiceProgram;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.ReturnData;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import JallaTix.App;
import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * The REST/JSON API (/mrcjava/rest/api/v2, GenericWebServiceEndpoint) over an app model a developer saves in
 * the builder (REST POST /{mrclib}/app, behind the builder sign-on: Program.builderSession): a maintainer over a
 * table of the test's own (MRCDATA.APIITEM), whose saving writes the model and, from its template, the settings and
 * pages it runs with. Over HTTP the OpenAPI description of the app is served without a licence check, and its rows
 * go as far as the run-time engine's getRequests, whose ExternalCheck (licence library stand-in) refuses; behind that
 * check the program the endpoint hands each request to (GenericWebServiceProgram) lists, adds and deletes rows.
 */
class GenericWebServiceEndpointJobTest {

    static final String TABLE = "APIITEM";
    static final int APP = 93401;
    /**
     * The endpoint addresses the program as M plus the app number plus "s", so with APP 93401 the
     * path ends in /MRCWORKLIB/M93401s.
     */
    static final String API = "/mrcjava/rest/api/v2/MRCWORKLIB/M" + APP + "s";

    /**
     * Written with single quotes to avoid escaping; they become double quotes before Gson parses
     * the spec. ITEMNO has no decimals and PRICE has two, which is why the OpenAPI checks expect
     * integer and number. ITEMNAME's length 40 becomes maxLength.
     */
    static final String SPEC = "{'appModel': {'number': " + APP + ", 'name': 'Items',"
            + " 'template': 'M1', 'QTYPE': 'M', 'csmodl': 'M',"
            + " 'tables': [{'name': '" + TABLE + "', 'schema': 'MRCDATA', 'fileNumber': 1}],"
            + " 'fields': ["
            + "  {'name': 'ITEMNO', 'tableName': '" + TABLE + "', 'length': 7, 'decimals': '00', 'fieldType': 'P',"
            + "   'fileNumber': 1, 'SCRSQ': 1, 'description': 'Item'},"
            + "  {'name': 'ITEMNAME', 'tableName': '" + TABLE + "', 'length': 40, 'decimals': '  ', 'fieldType': 'A',"
            + "   'fileNumber': 1, 'SCRSQ': 2, 'description': 'Name'},"
            + "  {'name': 'PRICE', 'tableName': '" + TABLE + "', 'length': 9, 'decimals': '2', 'fieldType': 'P',"
            + "   'fileNumber': 1, 'SCRSQ': 3, 'description': 'Price'}],"
            + " 'keys': [{'name': 'ITEMNO', 'sequence': '1', 'sort': 'A'}]}}";

    @AfterEach
    void dropTable() throws Exception {
        // Runs even when the test fails, so a half-saved model does not carry over into the next
        // run; the app is removed before the table it reads is dropped.
        GeneratedApp.remove("M" + APP, APP, TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
    }

    @Test
    void aSavedModelIsDescribedInOpenApiAndListsAddsAndDeletesRows() throws Exception {
        // The single row (1, 'Bolt', 0.25) is what list() later reports as "1 Bolt".
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE + " (ITEMNO DECIMAL(7,0) NOT NULL PRIMARY KEY,"
                + " ITEMNAME VARCHAR(40), PRICE DECIMAL(9,2))", "INSERT INTO MRCDATA." + TABLE + " VALUES (1, 'Bolt', 0.25)");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        // The app's catalogue row: number APP, program name M93401, record APIITEM. CSAT# is
        // backquoted because # cannot stand in an unquoted identifier.
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL,"
                + " BLDCS, `CSAT#`) VALUES ('', " + APP + ", 'Items', 'M" + APP + "', '" + TABLE + "', 'N', 'N', 1)");
        // The App resource is made as a POST to the builder's app path would make it, carrying the
        // builder session.
        App designer = GeneratedApp.resource(new App(), builder, "POST", "/rest/MRCWORKLIB/app");
        ApplicationMetadata model = new Gson().fromJson(SPEC.replace('\'', '"'), ApplicationMetadata.class);
        assertEquals("success", designer.saveModel(model, "MRCWORKLIB", true, true).getStatus());
        // The save must leave all four files, named M93401 plus each suffix, in the library
        // folder; the file name is the failure message.
        for (String file : List.of("s.json", "p.xml", "s.html", "m.html")) {
            assertTrue(Files.isRegularFile(GeneratedApp.LIB.resolve("M" + APP + file)), file);
        }

        // A fresh browser with no sign-on: the description is served without any licence check.
        HttpResponse<String> openApi = Program.get(Program.browser(), API + "/openapi.json");
        assertEquals(200, openApi.statusCode(), openApi.body());
        JSONObject json = new JSONObject(openApi.body());
        // The title is the program name followed by " API".
        assertEquals("M" + APP + "s API", json.getJSONObject("info").getString("title"));
        JSONObject record = json.getJSONObject("components").getJSONObject("schemas").getJSONObject("M" + APP + "s");
        assertEquals("integer", record.getJSONObject("properties").getJSONObject("ITEMNO").getString("type"));
        assertEquals("number", record.getJSONObject("properties").getJSONObject("PRICE").getString("type"));
        assertEquals(40, record.getJSONObject("properties").getJSONObject("ITEMNAME").getInt("maxLength"));
        // The per-record path carries the key as {id}, built from the model's single key ITEMNO.
        assertTrue(json.getJSONObject("paths").has("/MRCWORKLIB/M" + APP + "s/{id}"), openApi.body());
        // The same app's row list goes through the licence check, which answers 500 with its
        // refusal in the body.
        HttpResponse<String> rows = Program.get(Program.browser(), API);
        assertEquals(500, rows.statusCode());
        assertTrue(rows.body().contains("stand-in that refuses every licence"), rows.body());

        // Prepared before Api is built, since Api's constructor sets the same mrcjava servlet
        // context and calls init.
        CheckEmbedded.setup(Program.context("mrcjava"));
        Api api = new Api();
        assertEquals(List.of("1 Bolt"), api.list());
        // A null result means the maintainer reported no message. The new row 2 is added before
        // row 1 is deleted, so the final list holds only "2 NUT".
        assertNull(api.act(UserAction.ADD_RECORD, Map.of("ITEMNO", "2", "ITEMNAME", "NUT", "PRICE", "0.10")));
        assertNull(api.act(UserAction.DLT_RECORD, Map.of("ITEMNO", "1")));
        assertEquals(List.of("2 NUT"), api.list());
    }

    /** The program the endpoint makes for each request, from where getRequests (with its ExternalCheck) passes. */
    static class Api extends GenericWebServiceProgram {
        private static final long serialVersionUID = 1L;

        Api() {
            // Loads the model the earlier save wrote, so the program name and library here must
            // match the ones used in saveModel.
            super(AppModelUtil.getAppModel("MRCWORKLIB", "M" + APP + "s"), "M" + APP + "s", "MRCWORKLIB");
            // The context must be set before init, which runs with it.
            setServletContext(Program.context("mrcjava"));
            init();
        }

        /** The page as getRequests leaves it, with the maintainer's view of it. */
        PageAttrGrid page(MockHttpServletRequest request) {
            // Builds the page the same way for both list and act, so both see the same field lists
            // and row limit.
            PageGeneric attr = new PageGeneric(model);
            List<AppField> appfields = attr.appFields();
            setFieldsAttr(request, attr, appfields);
            attr.returnData = new ReturnData();
            // The row limit comes from the app's configuration loaded by init; the query in list()
            // runs under it.
            attr.setMax_rows(_appConfig.max_rows);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            // A blank field record built from the model, which the maintainer uses as its empty
            // template.
            attrmnt.setFieldMntBlank(new GenericField(model));
            initMnt(request, attrmnt);
            // The grid carries both the maintainer's field list (taken from attr) and the data
            // fields; list and act read the data fields back from the grid.
            attrmnt.setAppfieldsMnt(attr.fieldsMnt);
            attrmnt.setAppfieldsData(appfields);
            return attrmnt;
        }

        /** As retrieve: the rows of the app's file, "ITEMNO ITEMNAME" each. */
        List<String> list() throws Exception {
            MockHttpServletRequest request = new MockHttpServletRequest(getServletContext(), "GET", API);
            PageAttrGrid attrmnt = page(request);
            QueryObj query = new QueryObj();
            // Runs the app's initial SQL for this page and fills query with the result rows.
            queryDB(query, getInitSql(attrmnt.getAttr()), attrmnt.getAttr(), null);
            @SuppressWarnings("unchecked")
            List<FieldMnt> records = query.getListResult();
            // Formats the rows in place with the data fields before their values are read.
            formatResult(records, attrmnt.getAppfieldsData());
            // Each row becomes "ITEMNO ITEMNAME", for example "1 Bolt".
            return records.stream().map(r -> r.fldValue("ITEMNO") + " " + r.fldValue("ITEMNAME")).toList();
        }

        /** As doAction: the maintainer's action on the record in values; null when done, else its message. */
        String act(String action, Map<String, String> values) throws Exception {
            MockHttpServletRequest request = new MockHttpServletRequest(getServletContext(), "POST", API);
            PageAttrGrid attrmnt = page(request);
            // The same action constant is used as both the user action and the action mode.
            attrmnt.getUserAction().setUserAction(action);
            attrmnt.getUserAction().setAction_mode(action);
            // The values are copied into a Hashtable because getRequestsREST takes one; it loads
            // them into the page's record as a REST body would.
            getRequestsREST(attrmnt, new Hashtable<>(values));
            attrmnt.setOne_step(1);
            RESTfulResponse done = doMaintainerREST(request, new MockHttpServletResponse(), attrmnt,
                    attrmnt.getAppfieldsData(), new GenericField(model));
            // A null response means success; otherwise the general message and the per-field
            // messages are joined into one string.
            return done == null ? null : done.getMessage() + done.getFieldMessages();
        }
    }
}
