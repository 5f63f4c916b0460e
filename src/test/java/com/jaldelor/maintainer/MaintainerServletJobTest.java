package com.jaldelor.maintainer;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.ReturnData;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import testsupport.Program;

/**
 * J31: run a maintainer (M type): add, change and delete a row of a table of the test's own (MRCDATA.J31CONTACT)
 * in one step (action_mode, one_step=1). The app M99031s is written here the way the generator writes an M#####s
 * app (Page with its maintainer fields, Mapper, Field; settings in MRCWORKLIB/M99031p.xml). A generated app's
 * doGet passes getRequests, whose ExternalCheck (licence library stand-in) refuses; the test begins behind that
 * check, where doGet continues: initMnt, MUtil.getRequests and doMaintainer.
 */
class MaintainerServletJobTest {

    static final String TABLE = "MRCDATA.J31CONTACT";

    M99031s app;
    MockHttpSession session = new MockHttpSession();

    @BeforeEach
    void createTable() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (CONTNO DECIMAL(5,0) NOT NULL PRIMARY KEY, CONTNAME VARCHAR(40))");
            st.execute("DELETE FROM " + TABLE);
        }
        app = new M99031s();
        app.init(new MockServletConfig(Program.context("mrcjava")));
    }

    @AfterEach
    void dropTable() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + TABLE);
        }
    }

    @Test
    void addsChangesAndDeletesARow() throws Exception {
        maintain("action_mode=add&one_step=1&json=1&CONTNO=7&CONTNAME=Ada");
        assertEquals("Ada", name(7));

        maintain("action_mode=update&one_step=1&json=1&CONTNO=7&CONTNAME=Ada%20Lovelace");
        assertEquals("Ada Lovelace", name(7));

        maintain("action_mode=delete&one_step=1&json=1&CONTNO=7");
        assertNull(name(7));
    }

    /** The request as doGet of a generated maintainer goes on with it once getRequests has passed. */
    void maintain(String query) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/mrcjava/servlet/MRCWORKLIB.M99031s");
        request.setSession(session);
        request.setQueryString(query);
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            request.addParameter(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        Page attr = new Page();
        List<AppField> appfields = app.applyRequestsToAppfields(request, attr);
        attr.returnData = new ReturnData(); // as getRequests leaves it
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        app.initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        MUtil.getRequests(request, attrmnt);
        app.doMaintainer(request, response, attrmnt, appfields, new Field());
        assertTrue(response.getStatus() < 400, response.getErrorMessage());
    }

    static String name(int contno) throws SQLException {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CONTNAME FROM " + TABLE + " WHERE CONTNO = " + contno)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A maintainer as the generator writes it, over MRCDATA.J31CONTACT. */
    static class M99031s extends MaintainerServlet {
        private static final long serialVersionUID = 1L;

        @Override
        public void initApplicationAttributes() {
            _appName = "M99031";
            _appNumber = 99031;
            _library = "MRCWORKLIB";
            _query = new DbQuery(new Mapper());
            seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
            sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
            _objectLocations = new ArrayList<String>();
        }

        List<AppField> applyRequestsToAppfields(HttpServletRequest req, Page attr) {
            List<AppField> appfields = attr.appFields();
            setFieldsAttr(req, attr, appfields);
            for (AppField fld : appfields) {
                fld.value = getRequestParam(req, fld.name, null);
            }
            return appfields;
        }

        @Override
        protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
                List<AppField> appfields) {
        }

        @Override
        protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
            for (FieldMnt row : rows) {
                Field field = (Field) row;
                field.CONTNO = field.CONTNO_o.toPlainString();
            }
        }

        @Override
        protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
                List<AppField> appfields) {
        }

        @Override
        protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
                List<AppField> appfields) {
        }

        @Override
        protected void initAction(HttpServletRequest request,
                HttpServletResponse response, PageAttrGrid attrmnt) {
        }

        @Override
        protected void editFormApp(HttpServletRequest request,
                HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        }

        @Override
        protected boolean beforeAction(HttpServletRequest request,
                HttpServletResponse response, PageAttrGrid attrmnt) {
            return true;
        }

        @Override
        protected void afterAction(HttpServletRequest request,
                HttpServletResponse response, PageAttrGrid attrmnt) {
        }

        @Override
        protected void doADVRECSEC(HttpServletRequest request,
                HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        }
    }

    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.CONTNO_o = rs.getBigDecimal(1) == null ? BigDecimal.ZERO : rs.getBigDecimal(1);
            row.CONTNAME = rs.getString(2);
            row.CONTNAME_o = row.CONTNAME;
            return row;
        }
    }

    public static class Field extends FieldMnt {
        private static final long serialVersionUID = 1L;
        String CONTNO = "";
        BigDecimal CONTNO_o = BigDecimal.ZERO;
        String CONTNAME = "";
        String CONTNAME_o = "";

        @Override
        public void setValue(String name, String value) {
            if (name.equals("CONTNO")) CONTNO = value;
            if (name.equals("CONTNAME")) CONTNAME = value;
        }

        @Override
        public void setValue_o(String name, String value) {
            if (name.equals("CONTNO")) CONTNO_o = MUtil.stringToNumber(value);
            if (name.equals("CONTNAME")) CONTNAME_o = value;
        }

        @Override
        public String fldValue(String name) {
            if (name.equals("CONTNO")) return CONTNO;
            if (name.equals("CONTNAME")) return CONTNAME;
            return "Not found";
        }

        @Override
        public String fldValue0(String name) {
            if (name.equals("CONTNO")) return "" + CONTNO_o;
            if (name.equals("CONTNAME")) return CONTNAME_o;
            return "Not found";
        }

        @Override
        public void setMsg(String name, String value) {
        }
    }

    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;
        List<AppFieldMnt> fieldsMnt;

        Page() {
            sqlFiles = new ArrayList<>();
            sqlFiles.add(0, TABLE + " T01");
            logicals = new String[0];
            logicalFields = new String[0];
        }

        @Override
        public List<AppField> appFields() {
            List<AppField> fields = new ArrayList<>();
            fieldsMnt = new ArrayList<>();
            AppField fld = new AppField("CONTNO", 5, "00", "B", "", "", 1, "", "Contact number", "#####");
            AppFieldMnt fldMnt = new AppFieldMnt(fld);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CONTNAME", 40, "  ", "B", "", "", 1, "", "Contact name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            addLogicals(fields);
            return fields;
        }
    }
}
