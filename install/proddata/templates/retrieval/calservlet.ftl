<#-- Calendar servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): shows the weeks of a month with the
     rows of each day, by the app's first field (its date), over com.velrovex.servlet.CalendarServlet, as the
     builder's calendar preview (GARTANIA.PREVIEWCAL) shows them. Model: appdata (appl, fields), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#include "mntfield.ftl">
package ${lib};

import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.velrovex.servlet.CalendarServlet;
import com.velrovex.sql.MrcRowMapper;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ${appl.description?trim}: calendar ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends CalendarServlet {

    private static final long serialVersionUID = 1L;

    public void init() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _recordMap = new Mapper();
        _query = new CalendarDbQuery(_recordMap);
        initialization();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequestParmes(request, response, attr);
        if (msg0 != null) return;
        show(request, response, attr, appfields);
    }

    /** The month the request names (year, month) with the rows of its days, on the page <APP>s.html. */
    protected void show(HttpServletRequest request, HttpServletResponse response, Page attr,
            List<AppField> appfields) throws IOException {
        HttpSession session = request.getSession();
        if (session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }
        if (attr.init == 1) {
            initialization();
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(500, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
        }

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            SqlStatement first = getInitSql(attr);
            sqlbuilder.changeForUrl(appfields, first, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, first);
        }
        SqlStatement sqlstmt = (SqlStatement) ((SqlStatement) session.getAttribute(_sessionKeyForStmt)).clone();
        sqlbuilder.changeForPost(appfields, sqlstmt, null, _appConfig.caseSensitive);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
        addCalendarSql(attr, sqlstmt);

        List records = new ArrayList();
        if (appSec.equals("OK")) {
            CheckSecureBy(request, sqlstmt, attr);
            CalendarQueryObj queryobj = new CalendarQueryObj(appfields, attr.from, attr.upto, attr.mrcDTfmt);
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            if (queryobj.getError() != null && queryobj.getError().trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            }
        }
        formatResult(records, appfields);

        Map pageDataMap = setDataForPage(records, request, response);
        pageDataMap.put("page", attr);
        pageDataMap.put("year", attr.year);
        pageDataMap.put("month", attr.month);
        pageDataMap.put("weeks", weeks(attr, records));
        StringWriter writer = new StringWriter();
        String msg = new PageMaker().makePage(pageDataMap, _library, _skeleton, getClass(), writer,
                getServletContext().getRealPath(""), attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(500, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
    }

    /** The weeks on the calendar: each day with its number, whether it is in the month shown and its rows. */
    List<List<Map<String, Object>>> weeks(Page attr, List records) {
        List<List<Map<String, Object>>> weeks = new ArrayList<List<Map<String, Object>>>();
        for (int i = 0; i < attr.weeks; i++) {
            List<Map<String, Object>> week = new ArrayList<Map<String, Object>>();
            for (int j = 0; j < 7; j++) {
                int date = attr.dateOfCalendar[i][j];
                Map<String, Object> day = new HashMap<String, Object>();
                day.put("daynum", attr.dayIndexOfMonth[i][j]);
                day.put("isSelectedMonth", date / 100 % 100 == attr.month);
                List<Object> events = new ArrayList<Object>();
                for (Object row : records) {
                    if (((Field) row).day() == date) {
                        events.add(row);
                    }
                }
                day.put("event", events);
                week.add(day);
            }
            weeks.add(week);
        }
        return weeks;
    }

<@requestsToAppfields/>

<@formatResult "List"/>

<@mapperFieldPage calendar=true/>
}
