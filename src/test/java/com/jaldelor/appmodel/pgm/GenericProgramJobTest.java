package com.jaldelor.appmodel.pgm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.http.ReturnData;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.util.CheckEmbedded;

import testsupport.Program;

/**
 * J39: run a JSON-defined app: the app model MRCWORKLIB/jsoncust.json (AppModel JSON over MRCDATA.CUSTOMERS, as the
 * builder saves it, with its settings jsoncustp.xml; the test puts both in the install root's library folder and
 * removes them again) run by GenericProgram, the program mrc.ModelServlet hands a model to. Its doGet passes
 * getRequests, whose ExternalCheck (licence library stand-in) refuses; the test begins behind that check, where
 * doGet goes on: initMnt, MUtil.getRequests and doRetrieval, here for the first row that matches a URL value
 * (reqtype 101).
 */
class GenericProgramJobTest {

    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    static final Path MODEL = LIB.resolve("jsoncust.json");
    static final Path SETTINGS = LIB.resolve("jsoncustp.xml");

    @BeforeEach
    void saveAppModel() throws Exception {
        Files.writeString(MODEL, "{\"appModel\":{\"number\":99039,\"description\":\"Customers\",\"name\":\"jsoncust\","
                + "\"csmodl\":\"M\",\"tables\":[{\"name\":\"CUSTOMERS\",\"schema\":\"MRCDATA\",\"fileNumber\":1}],"
                + "\"keys\":[{\"name\":\"CUSNO\",\"sequence\":\"1\",\"sort\":\"A\"}],\"fields\":["
                + field("CUSNO", 7, "00", 1) + "," + field("CUSNAME", 40, "  ", 2) + "," + field("STATE", 2, "  ", 3)
                + "]}}");
        Files.writeString(SETTINGS, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app_config><Program_Options>"
                + "<max_rows pdesc=\"max_rows\" value=\"10\"></max_rows></Program_Options></app_config>\n");
    }

    static String field(String name, int length, String decimals, int seq) {
        return "{\"name\":\"" + name + "\",\"length\":" + length + ",\"decimals\":\"" + decimals + "\",\"display\":\"B\","
                + "\"fieldType\":\"" + (decimals.isBlank() ? "A" : "P") + "\",\"dateformat\":\"\",\"fileNumber\":1,"
                + "\"ud\":\"\",\"description\":\"" + name + "\",\"formatPattern\":\"\",\"SCRSQ\":" + seq + "}";
    }

    @AfterEach
    void removeAppModel() throws Exception {
        Files.deleteIfExists(MODEL);
        Files.deleteIfExists(SETTINGS);
    }

    @Test
    void answersWithTheFirstCustomerOfTheStateInTheUrl() throws Exception {
        CheckEmbedded.setup(Program.context("mrcjava"));
        JsonApp program = new JsonApp();
        program.setServletContext(Program.context("mrcjava"));
        program.init();

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/mrc.ModelServlet");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("model", "jsoncust");
        request.addParameter("reqtype", "101");
        request.addParameter("STATE", "IA");
        MockHttpServletResponse response = new MockHttpServletResponse();
        program.behindTheCheck(request, response);

        assertEquals("var matchRow={\"CUSNO\":'1003',\"CUSNAME\":'Prairie Foods',\"STATE\":'IA'};",
                response.getContentAsString().trim());
    }

    /** The model as mrc.ModelServlet loads it, in the program it hands the model to. */
    static class JsonApp extends GenericProgram {
        private static final long serialVersionUID = 1L;

        JsonApp() {
            super(AppModelUtil.getAppModel("MRCWORKLIB", "jsoncust"), "jsoncust", "MRCWORKLIB", 0, null);
        }

        /** doGet from where getRequests has passed; the page holds what getRequests leaves in it. */
        void behindTheCheck(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
            Page attr = new Page(model);
            List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
            attr.returnData = new ReturnData();
            attr.commConfig = _appConfig.commConfig;
            attr.requestType = getRequestParam(request, "reqtype", 0);
            attr.setMax_rows(_appConfig.max_rows);
            attr.isFirstTime = true;

            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field(model));
            initMnt(request, attrmnt);
            List<AppFieldMnt> fieldsMnt = new ArrayList<>(); // as Page.appFields builds them
            for (AppField fld : appfields) {
                AppFieldMnt fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", true, "", "", false, false);
                fieldsMnt.add(fldMnt);
            }
            attrmnt.setAppfieldsMnt(fieldsMnt);
            attrmnt.setAppfieldsData(appfields);
            MUtil.getRequests(request, attrmnt);
            doRetrieval(request, response, attrmnt, appfields, new Field(model));
        }
    }
}
