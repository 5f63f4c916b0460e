package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;

import testsupport.Program;

/**
 * J30: run a retrieval (I type) over MRCDATA.CUSTOMERS: list rows page by page and search. The app I99030s is
 * written here the way the generator writes an I#####s app (Page, Mapper, Field; settings in
 * MRCWORKLIB/I99030p.xml). A generated app's doGet passes getRequests, whose ExternalCheck (licence library
 * stand-in) refuses; the test begins behind that check: the page holds what getRequests leaves in it and the
 * test runs the steps doGet hands the request to next (getInitSql, changeForPost, runQuery).
 */
class RetrievalServletJobTest {

    @Test
    void listsTheCustomersTwoAPageAndSearchesByState() throws Exception {
        I99030s app = new I99030s();
        app.init(new MockServletConfig(Program.context("mrcjava")));
        assertNull(app._appConfig.errorMsg);

        Page attr = page(app);
        SqlStatement sql = app.getInitSql(attr);
        QueryObj first = new QueryObj();
        app.runQuery(first, sql, attr);
        assertEquals(List.of("1001", "1002"), cusnos(first));
        assertEquals(5, attr.getTotal_rows());
        assertEquals(3, attr.getTotal_pages());

        attr.userAction = RetrievalServlet.BUTTON_NEXT;
        QueryObj next = new QueryObj();
        app.runQuery(next, (SqlStatement) sql.clone(), attr);
        assertEquals(List.of("1003", "1004"), cusnos(next));
        assertEquals(2, attr.getPageNum());

        Page search = page(app);
        search.setSearchValue(search.appfields, "STATE", "EQ", "WI");
        SqlStatement searchSql = (SqlStatement) sql.clone();
        SqlBuilderFactory.instance(app._appConfig.dbtype).changeForPost(search.appfields, searchSql, null,
                app._appConfig.caseSensitive);
        QueryObj found = new QueryObj();
        app.runQuery(found, searchSql, search);
        assertEquals(List.of("1001", "1002"), cusnos(found));
        assertEquals(2, search.getTotal_rows());
    }

    /** The page as getRequests leaves it for a first GET of the app. */
    static Page page(I99030s app) {
        Page attr = new Page();
        app.setFieldsAttr(new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB.I99030s"), attr,
                attr.appFields());
        attr.setMax_rows(app._appConfig.max_rows);
        attr.setPageNum(1);
        attr.userAction = RetrievalServlet.BUTTON_SEARCH;
        return attr;
    }

    static List<String> cusnos(QueryObj query) {
        assertTrue(query.getError() == null || query.getError().isBlank(), query.getError());
        List<String> cusnos = new ArrayList<>();
        for (Object row : query.getListResult()) {
            cusnos.add(((Field) row).CUSNO_o.toPlainString());
        }
        return cusnos;
    }

    /** A retrieval as the generator writes it, over MRCDATA.CUSTOMERS. */
    static class I99030s extends RetrievalServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void initApplicationAttributes() {
            _appName = "I99030";
            _appNumber = 99030;
            _library = "MRCWORKLIB";
            _query = new DbQuery(new Mapper());
        }
    }

    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.CUSNO_o = rs.getBigDecimal(1);
            row.CUSNAME_o = rs.getString(2);
            row.STATE_o = rs.getString(3);
            return row;
        }
    }

    public static class Field {
        BigDecimal CUSNO_o;
        String CUSNAME_o;
        String STATE_o;
    }

    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;

        Page() {
            sqlFiles = new ArrayList<>();
            sqlFiles.add(0, "MRCDATA.CUSTOMERS T01");
            logicals = new String[] {};
            logicalFields = new String[] {};
        }

        @Override
        public List<AppField> appFields() {
            List<AppField> fields = new ArrayList<>();
            AppField fld = new AppField("CUSNO", 7, "00", "B", "", "", 1, "", "Customer number", "######");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fields.add(new AppField("CUSNAME", 40, "  ", "B", "", "", 1, "", "Customer name", ""));
            fields.add(new AppField("STATE", 2, "  ", "B", "", "", 1, "", "State", ""));
            addLogicals(fields);
            return fields;
        }
    }
}
