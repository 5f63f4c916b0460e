package com.jaldelor.appmodel.pgm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import JallaTix.App;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import testsupport.GeneratedApp;
import testsupport.Orders;
import testsupport.Program;

/**
 * The Data Explorer's report of a data model: a data model over MRCDATA.ORDERS that a developer saves and builds in
 * the builder (REST POST /{mrclib}/app, data model template I10: D<APP>s.json and its settings D<APP>p.xml, behind
 * the builder sign-on: Program.builderSession), and a design the Data Explorer (com.jaldelor.analytic.App) posts
 * for it: App puts the design on the request (jreq) and includes mrc.ModelServlet?...&dx=1, which loads the model
 * and hands it to GenericDX; past its Data Explorer licence check (MRC934dx) GenericDX makes a GenericReportDX for
 * the report, whose doGet passes getRequests, whose ExternalCheck (licence library stand-in) refuses. The test
 * begins behind both checks, with the GenericReportDX as GenericDX makes it and what getRequests leaves on the page,
 * and doGet goes on from there to its JSON answer.
 */
class GenericReportDXJobTest {

    static final int APP = 94601;

    @BeforeEach
    void saveDataModel() throws Exception {
        Orders.register();
        MockHttpSession builder = Program.builderSession();
        String spec = "{'appModel':{'number':" + APP + ",'name':'Orders','QTYPE':'D','isDataModel':true,'template':'I10',"
                + "'csappnum':10,'tables':[{'name':'ORDERS','schema':'MRCDATA','fileNumber':1}],'fields':["
                + field("CUSNO", 7, "00", 1) + "," + field("ORDNO", 7, "00", 2) + "," + field("AMOUNT", 11, "02", 3) + "]}}";
        App designer = GeneratedApp.resource(new App(), builder, "POST", "/rest/MRCWORKLIB/app");
        ResponseJson saved = designer.saveModel(new Gson().fromJson(spec.replace('\'', '"'), ApplicationMetadata.class),
                "MRCWORKLIB", false, true);
        assertEquals("success", saved.getStatus(), saved.getMessage());
    }

    static String field(String name, int length, String decimals, int seq) {
        return "{'name':'" + name + "','tableName':'ORDERS','length':" + length + ",'decimals':'" + decimals
                + "','display':'B','fieldType':'P','dateformat':'','fileNumber':1,'ud':'','description':'" + name
                + "','formatPattern':'','formatCode':'','SCRSQ':" + seq + "}";
    }

    @AfterEach
    void removeDataModel() throws Exception {
        Orders.unregister();
        Files.deleteIfExists(GeneratedApp.LIB.resolve("D" + APP + "s.json"));
    }

    /** A design posted with "sort": null is answered, sorted by its first available field. */
    @Test
    void aDesignWithoutSortIsAnsweredSortedByItsFirstField() throws Exception {
        JsonRequest design = ReqUtil.gsonobj().fromJson(("{'secAction':'','models':[{'id':" + APP + ",'selected':true}],"
                + "'fields':[{'field':'CUSNO','selected':true,'expression':''},{'field':'AMOUNT','selected':true,"
                + "'expression':''}],'dimensions':{'rows':[{'field':'CUSNO','sortType':'ASC'}],'available':[{'field':"
                + "'CUSNO'},{'field':'AMOUNT'}]},'sort':null,'properties':{'renderAs':2,'detail':1,'grandTotal':0,"
                + "'drilldown':{}}}").replace('\'', '"'), JsonRequest.class);
        // the include App makes for a report design
        String query = ReqUtil.reportTotals(design).substring(1) + "&" + ReqUtil.urlIRT(design) + "&"
                + ReqUtil.DATA_MODEL_TYPE + "=rpt&lib=MRCWORKLIB&dx=1&model=D" + APP + "s&env=runtime";
        MockHttpServletRequest request = new MockHttpServletRequest(Program.context("mrcjava"), "GET",
                "/mrcjava/servlet/mrc.ModelServlet");
        request.setQueryString(query);
        for (String parameter : query.split("&+")) {
            String[] nameValue = parameter.split("=", 2);
            request.addParameter(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        request.setAttribute("jreq", design);
        MockHttpServletResponse response = new MockHttpServletResponse();
        CheckEmbedded.setup(Program.context("mrcjava"));

        // as ModelServlet loads the model and GenericDX makes its report
        Report report = new Report(new mrc.ModelServlet().modelConfig("MRCWORKLIB", "D" + APP + "s"));
        report.setServletContext(Program.context("mrcjava"));
        report.init();
        report.doGet(request, response);

        JsonRequest answer = ReqUtil.gsonobj().fromJson(response.getContentAsString(), JsonRequest.class);
        assertEquals("CUSNO", answer.getSort().get(0).getField());
        // the report's rows: a subtotal for each customer with its orders
        assertTrue(response.getContentAsString().contains("{\"level\":\"1\",\"CUSNO\":\"1001\","),
                response.getContentAsString());
    }

    /** The GenericReportDX GenericDX makes, from the step after getRequests (and its ExternalCheck) on. */
    static class Report extends GenericReportDX {
        private static final long serialVersionUID = 1L;

        Report(AppModel model) {
            super(model, "D" + APP, "MRCWORKLIB", 0);
        }

        /** What getRequests leaves on the page once its licence check has passed. */
        @Override
        protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
            assertNotNull(super.getRequests(req, new MockHttpServletResponse(), attr), "the licence check refuses");
            attr.appConfig = _appConfig;
            attr.commConfig = _appConfig.commConfig;
            attr.setMessage("");
            attr.setRun(Util.getRequestParam(req, "run", 0));
            return null;
        }
    }
}
