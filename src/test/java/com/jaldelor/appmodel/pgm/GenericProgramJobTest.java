/*
 * Creates a customers table, registers it, and saves a maintainer app model for it through the
 * builder's REST resource. It then runs the saved model in a GenericProgram, starting at the steps
 * doGet takes after getRequests. One request with reqtype 101 returns the first matching row as a
 * script variable. The same request without reqtype renders the saved list page, filtered by the
 * state in the URL. Afterwards the model, its rows and the table are removed.
 */
package com.jaldelor.appmodel.pgm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.http.ReturnData;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import JallaTix.App;
import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * Run a JSON-defined app: an app model a developer saves in the builder (REST POST /{mrclib}/app, behind the
 * builder sign-on: Program.builderSession), a maintainer over a table of the test's own (MRCDATA.GENCUSTOMER),
 * whose saving writes the model MRCWORKLIB/M93901s.json and, from its template, the settings and pages it runs
 * with; GenericProgram, the program mrc.ModelServlet hands a model to, runs it. Its doGet passes getRequests,
 * whose ExternalCheck (licence library stand-in) refuses; the test begins behind that check, where doGet goes on:
 * initMnt, MUtil.getRequests and doRetrieval, here for the first row that matches a URL value (reqtype 101).
 */
class GenericProgramJobTest {

    /**
     * The table, its model and its header row exist only for the length of each test.
     */
    static final String TABLE = "GENCUSTOMER";
    static final int APP = 93901;

    @BeforeEach
    void saveAppModel() throws Exception {
        // Three customers, two of them in IA: 1003 and 1006. Both are needed for the first-match
        // and list checks.
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE + " (CUSNO DECIMAL(7,0) NOT NULL PRIMARY KEY,"
                + " CUSNAME VARCHAR(40), STATE CHAR(2))", "INSERT INTO MRCDATA." + TABLE + " VALUES (1001,"
                + " 'Northwind Supplies', 'WI'), (1003, 'Prairie Foods', 'IA'), (1006, 'Cornbelt Seeds', 'IA')");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        // Header row for M93901 over the table, using template 1 in `CSAT#`.
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL,"
                + " BLDCS, `CSAT#`) VALUES ('', " + APP + ", 'Customers', 'M" + APP + "', '" + TABLE + "', 'N', 'N', 1)");
        // Written with single quotes for readability, then turned into double quotes before Gson
        // reads it as ApplicationMetadata.
        String spec = "{'appModel':{'number':" + APP + ",'description':'Customers','name':'Customers','template':'M1',"
                + "'QTYPE':'M','csmodl':'M','tables':[{'name':'" + TABLE + "','schema':'MRCDATA','fileNumber':1}],"
                + "'keys':[{'name':'CUSNO','sequence':'1','sort':'A'}],'fields':["
                + field("CUSNO", 7, "00", 1) + "," + field("CUSNAME", 40, "  ", 2) + "," + field("STATE", 2, "  ", 3)
                + "]}}";
        App designer = GeneratedApp.resource(new App(), builder, "POST", "/rest/MRCWORKLIB/app");
        // Saving writes the model M93901s.json and the settings and pages that come from its
        // template.
        designer.saveModel(new Gson().fromJson(spec.replace('\'', '"'), ApplicationMetadata.class), "MRCWORKLIB", true, true);
    }

    static String field(String name, int length, String decimals, int seq) {
        // A blank decimals value, such as the two spaces for CUSNAME and STATE, gives type A. The
        // 00 for CUSNO gives type P.
        return "{'name':'" + name + "','tableName':'" + TABLE + "','length':" + length + ",'decimals':'" + decimals
                + "','display':'B','fieldType':'" + (decimals.isBlank() ? "A" : "P") + "','dateformat':'',"
                + "'fileNumber':1,'ud':'','description':'" + name + "','formatPattern':'','SCRSQ':" + seq + "}";
    }

    @AfterEach
    void removeAppModel() throws Exception {
        GeneratedApp.remove("M" + APP, APP, TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
    }

    @Test
    void answersWithTheFirstCustomerOfTheStateInTheUrl() throws Exception {
        // CheckEmbedded must point at the install's context before init, which reads the app's
        // configuration.
        CheckEmbedded.setup(Program.context("mrcjava"));
        JsonApp program = new JsonApp();
        program.setServletContext(Program.context("mrcjava"));
        program.init();

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/mrc.ModelServlet");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("model", "M" + APP + "s");
        request.addParameter("reqtype", "101");
        request.addParameter("STATE", "IA");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // With reqtype 101 and STATE IA, the answer is the first IA row in key order, CUSNO 1003.
        program.behindTheCheck(request, response);

        assertEquals("var matchRow={\"CUSNO\":'1003',\"CUSNAME\":'Prairie Foods',\"STATE\":'IA'};",
                response.getContentAsString().trim());

        // the list page the model was saved with (<APP>s.html)
        request.removeParameter("reqtype");
        MockHttpServletResponse page = new MockHttpServletResponse();
        program.behindTheCheck(request, page);
        String html = page.getContentAsString();
        // STATE=IA still filters the list, so Cornbelt Seeds (IA) appears and Northwind Supplies
        // (WI) does not.
        assertTrue(html.contains("<td>Cornbelt Seeds</td>") && !html.contains("Northwind"), html);
    }

    /** The model as mrc.ModelServlet loads it, in the program it hands the model to. */
    static class JsonApp extends GenericProgram {
        private static final long serialVersionUID = 1L;

        JsonApp() {
            // The model is loaded from the saved JSON, so it exists only after saveAppModel has
            // run.
            super(AppModelUtil.getAppModel("MRCWORKLIB", "M" + APP + "s"), "M" + APP + "s", "MRCWORKLIB", 0, null);
        }

        /** doGet from where getRequests has passed; the page holds what getRequests leaves in it. */
        void behindTheCheck(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
            Page attr = new Page(model);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            attr.returnData = new ReturnData();
            attr.commConfig = _appConfig.commConfig;
            // reqtype becomes the request type, with 0 when it is missing.
            attr.requestType = getRequestParam(request, "reqtype", 0);
            attr.setMax_rows(_appConfig.max_rows);
            attr.isFirstTime = true;

            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field(model));
            initMnt(request, attrmnt);
            // Every field gets maintenance attributes with no auto id, and the grid takes them
            // before getRequests reads the request into it.
            List<AppFieldMnt> fieldsMnt = new ArrayList<>(); // as Page.appFields builds them
            for (AppField fld : appfields) {
                AppFieldMnt fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", true, "", "", false, false);
                fieldsMnt.add(fldMnt);
            }
            attrmnt.setAppfieldsMnt(fieldsMnt);
            attrmnt.setAppfieldsData(appfields);
            // Runs after the grid has its fields and data, and before doRetrieval uses what it
            // set.
            MUtil.getRequests(request, attrmnt);
            doRetrieval(request, response, attrmnt, appfields, new Field(model));
        }
    }
}
