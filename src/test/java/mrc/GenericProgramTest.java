package mrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Time;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.http.ReturnData;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A maintained record's time field (fieldType T) set from the posted text is kept as a Time, the type
 * getTimeFieldValue and formatResult read it as.
 */
class GenericProgramTest {

    @Test
    void aPostedTimeIsKeptAsATime() {
        JField start = new JField();
        start.setName("START");
        start.setFieldType("T");
        start.setDateformat("");
        AppModel model = new AppModel();
        model.setFields(List.of(start));

        GenericProgram.Field row = new GenericProgram.Field(model);
        row.setValue_o("START", "10:30:00");

        assertEquals(Time.valueOf("10:30:00"), row.getTimeFieldValue("START"));
    }

    /**
     * The program run on a model of a table of the test's own (MRCDATA.GENPGMCUST, keyed descending) lists that table's
     * rows in its key's order, here in its JSON reply (mobiledata=1). Its doGet passes getRequests, whose ExternalCheck
     * (licence library stand-in) refuses: the test begins behind that check.
     */
    @Test
    void listsTheRowsOfTheModelsTable() throws Exception {
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA.GENPGMCUST", "CREATE TABLE MRCDATA.GENPGMCUST"
                + " (CUSNO DECIMAL(7,0) NOT NULL PRIMARY KEY, CUSNAME VARCHAR(40))",
                "INSERT INTO MRCDATA.GENPGMCUST VALUES (1001, 'Northwind Supplies'), (1003, 'Prairie Foods')");
        Files.writeString(GeneratedApp.LIB.resolve("M93902p.xml"), "<app_config></app_config>"); // the library's settings apply
        try {
            String spec = "{'appModel':{'number':93902,'name':'Customers','QTYPE':'M','csmodl':'M','tables':[{'name':"
                    + "'GENPGMCUST','schema':'MRCDATA','fileNumber':1}],'keys':[{'name':'CUSNO','sequence':'1','sort':'D'}],"
                    + "'fields':[" + field("CUSNO", 7, "00", 1).replace("}", ",'key':{'name':'CUSNO','sequence':'1','sort':'D'}}")
                    + "," + field("CUSNAME", 40, "  ", 2) + "]}}";
            CheckEmbedded.setup(Program.context("mrcjava"));
            ListApp program = new ListApp(new Gson().fromJson(spec.replace('\'', '"'), ApplicationMetadata.class).getAppModel());
            program.setServletContext(Program.context("mrcjava"));
            program.init();
            MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/mrc.GenericProgram");
            request.addParameter("mobiledata", "1");
            request.addParameter("work_with", "2");
            MockHttpServletResponse response = new MockHttpServletResponse();
            program.doGet(request, response);
            String rows = response.getContentAsString();
            // a page of one row: the first in the key's descending order
            assertTrue(rows.contains("\"fieldValues\":{\"CUSNO\":\"1003\",\"CUSNAME\":\"Prairie Foods\"}")
                    && !rows.contains("Northwind"), rows);
        } finally {
            Files.delete(GeneratedApp.LIB.resolve("M93902p.xml"));
            GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA.GENPGMCUST");
        }
    }

    static String field(String name, int length, String decimals, int seq) {
        return "{'name':'" + name + "','tableName':'GENPGMCUST','length':" + length + ",'decimals':'" + decimals
                + "','display':'B','fieldType':'" + (decimals.isBlank() ? "A" : "P") + "','dateformat':'',"
                + "'fileNumber':1,'ud':'','description':'" + name + "','formatPattern':'','SCRSQ':" + seq + "}";
    }

    static class ListApp extends GenericProgram {
        private static final long serialVersionUID = 1L;

        ListApp(AppModel model) {
            super(model, "M93902", "MRCWORKLIB");
        }

        /** What getRequests leaves on the page once its licence check has passed. */
        @Override
        protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {
            assertNotNull(super.getRequests(req, new MockHttpServletResponse(), attr), "the licence check refuses");
            attr.returnData = new ReturnData();
            attr.commConfig = _appConfig.commConfig;
            attr.setMax_rows(_appConfig.max_rows);
            attr.isFirstTime = true;
            return null;
        }
    }
}
