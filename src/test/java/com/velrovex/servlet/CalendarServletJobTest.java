package com.velrovex.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.velrovex.sql.MrcRowMapper;

import testsupport.Program;

/**
 * J36: run a calendar application: the orders of MRCDATA.ORDERS that fall on the days a month's calendar shows
 * (February 2024, weeks Sunday 28 January to Saturday 2 March). The app C99036s is written here the way the
 * generator writes a calendar app (its Page, row mapper and settings C99036p.xml, which the test puts in the
 * install root's library folder as the generator does and removes again). It runs getRequests as the generated
 * calendar apps do (their licence check, Utils.checkLic, sits in getRequestParmes), with a session signed on to
 * MRCWORKLIB as the run-time sign-on leaves it, then the steps that follow: getInitSql, addCalendarSql, runQuery.
 */
class CalendarServletJobTest {

    static final Path CONFIG = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/C99036p.xml");

    @BeforeEach
    void writeAppSettings() throws Exception {
        Files.writeString(CONFIG, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app_config>\n  <Program_Options>\n"
                + "    <max_rows pdesc=\"max_rows\" value=\"100\"></max_rows>\n  </Program_Options>\n</app_config>\n");
    }

    @AfterEach
    void removeAppSettings() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void showsTheOrdersOfTheDaysOnTheMonthsCalendar() throws Exception {
        C99036s app = new C99036s();
        app.setServletContext(Program.context("mrcjava"));
        app.init(new MockServletConfig(app.getServletContext()));
        assertNull(app._appConfig.errorMsg);

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB.C99036s");
        request.getSession().setAttribute("MRCWORKLIB-7jj", "MRC"); // signed on to MRCWORKLIB (MySQL)
        request.addParameter("year", "2024");
        request.addParameter("month", "2");
        C99036s.Page attr = app.new Page();
        List<AppField> appfields = attr.getAppFields();
        assertNull(app.getRequests(request, new MockHttpServletResponse(), attr));

        SqlStatement sql = app.getInitSql(attr);
        SqlBuilderFactory.instance(app._appConfig.dbtype).changeForPost(appfields, sql, null, false);
        app.addCalendarSql(attr, sql);
        CalendarServlet.CalendarQueryObj query = app.new CalendarQueryObj(appfields, attr.from, attr.upto,
                attr.mrcDTfmt);
        app.runQuery(query, sql, attr);

        assertEquals("", query.getError());
        List<String> days = new ArrayList<>();
        for (Object row : query.getListResult()) {
            days.add(((Row) row).ORDNO + "@" + ((Row) row).day);
        }
        assertEquals(List.of("5002@20240203", "5003@20240211", "5004@20240302"), days);
    }

    /** A calendar app as the generator writes it, over MRCDATA.ORDERS by ORDDATE. */
    static class C99036s extends CalendarServlet {
        private static final long serialVersionUID = 1L;

        @Override
        public void init() {
            _appName = "C99036";
            _appNumber = 99036;
            _library = "MRCWORKLIB";
            _recordMap = new RowMap();
            _query = new CalendarDbQuery(_recordMap);
            initialization();
        }

        class Page extends CalendarPageAttr {
            Page() {
                sqlFiles = new ArrayList<>();
                sqlFiles.add(0, "MRCDATA.ORDERS T01");
                logicals = new String[0];
                logicalFields = new String[0];
                fieldsDef = appFields();
            }

            @Override
            public List getAppFields() {
                return fieldsDef;
            }

            @Override
            public String getSessionDataSource() {
                return null;
            }

            @Override
            public List appFields() {
                List<AppField> fields = new ArrayList<>();
                AppField fld = new AppField("ORDDATE", 10, "  ", "L", "I", 1, "", "Order date", "");
                fld.setKey(1, "ASC", null, null);
                fields.add(fld);
                fields.add(new AppField("ORDNO", 7, "00", "", "", 1, "", "Order", "#######"));
                addLogicals(fields);
                return fields;
            }
        }
    }

    static class RowMap extends MrcRowMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Row row = new Row();
            row.ORDNO = rs.getBigDecimal(2).toPlainString();
            BigDecimal day = rs.getBigDecimal(rs.findColumn("JIANHUA2"));
            row.day = day == null ? 0 : day.intValue();
            return row;
        }
    }

    static class Row {
        String ORDNO;
        int day;
    }
}
