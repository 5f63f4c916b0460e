package com.velrovex.servlet;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.call;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServlet;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * Run a calendar application over a table of the test's own (MRCDATA.CALEVENT), built as a developer builds
 * it (testsupport.GeneratedApp: table registered, header, spec, generator, javac) from the catalogue's calendar
 * template (I9): the month's calendar (February 2024, weeks Sunday 28 January to Saturday 2 March) shows each row
 * on the day of its date. Its licence check (Utils.checkLic) sits in getRequestParmes, before getRequests; the test
 * begins behind it, with a session signed on to MRCWORKLIB as the run-time sign-on leaves it, and the steps the
 * app's doGet takes after it.
 */
class CalendarServletJobTest {

    static final String TABLE = "CALEVENT";
    static final int APP = 93601;

    @AfterEach
    void dropTable() throws Exception {
        GeneratedApp.remove("I" + APP, APP, TABLE, "FENNELIN14", "FENNELIN15", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
    }

    @Test
    void showsTheRowsOfTheDaysOnTheMonthsCalendar() throws Exception {
        HttpServlet calendar = calendar();

        MockHttpServletRequest request = month(calendar, null);
        MockHttpServletResponse response = new MockHttpServletResponse();
        Object attr = GeneratedApp.nested(calendar, "Page");
        List<AppField> appfields = call(calendar, "applyRequestsToAppfields", request, response, attr);
        assertNull(call(calendar, "getRequests", request, response, attr));
        call(calendar, "show", request, response, attr, appfields);

        String page = response.getContentAsString();
        assertTrue(day(3, "Launch").matcher(page).find(), page);
        assertTrue(day(11, "Review").matcher(page).find(), page);
        assertTrue(day(2, "Party").matcher(page).find(), page);
        assertFalse(page.contains("Later"), page);
    }

    @Test
    void eachRequestReadsTheDatasourceOfItsOwnSession() throws Exception {
        CalendarServlet calendar = (CalendarServlet) calendar();
        calendar._mrcDataSource.setDynamicDatasource(true); // a data source chosen per session (mrcdatasource.xml)

        MockHttpServletRequest request = month(calendar, calendar._appConfig.datasourceType);
        MockHttpServletResponse response = new MockHttpServletResponse();
        Object attr = GeneratedApp.nested(calendar, "Page");
        List<AppField> appfields = call(calendar, "applyRequestsToAppfields", request, response, attr);
        assertNull(call(calendar, "getRequests", request, response, attr));
        // another user's session, on another data source, comes in before this one's month is shown
        MockHttpServletRequest other = month(calendar, "OTHERDS");
        Object otherAttr = GeneratedApp.nested(calendar, "Page");
        call(calendar, "applyRequestsToAppfields", other, new MockHttpServletResponse(), otherAttr);
        assertNull(call(calendar, "getRequests", other, new MockHttpServletResponse(), otherAttr));
        call(calendar, "show", request, response, attr, appfields);

        String page = response.getContentAsString();
        assertTrue(day(3, "Launch").matcher(page).find(), page);
    }

    /** The calendar app, built over the test's table with its rows. */
    static HttpServlet calendar() throws Exception {
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE + " (EVDATE DATE, EVNAME VARCHAR(30))",
                "INSERT INTO MRCDATA." + TABLE + " VALUES ('2024-02-03', 'Launch'), ('2024-02-11', 'Review'),"
                        + " ('2024-03-02', 'Party'), ('2024-03-20', 'Later')");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        HttpServlet calendar = GeneratedApp.build(builder, "I" + APP, "INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL,"
                + " RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', " + APP + ", 'Events', 'I" + APP + "', 'N', 9)",
                "{'appModel': {'number': " + APP + ", 'name': 'Events', 'template': 'I9', 'QTYPE': 'I', 'fields': ["
                + "  {'name': 'EVDATE', 'tableName': '" + TABLE + "', 'length': 10, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 1},"
                + "  {'name': 'EVNAME', 'tableName': '" + TABLE + "', 'length': 30, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2}],"
                + " 'keys': [{'name': 'EVDATE', 'sequence': '1', 'sort': 'A'}]}}");
        return calendar;
    }

    /** February 2024 asked for by a session signed on to MRCWORKLIB (MySQL), with its data source if one. */
    static MockHttpServletRequest month(HttpServlet calendar, String datasource) {
        MockHttpServletRequest request = new MockHttpServletRequest(calendar.getServletContext(), "GET",
                "/mrcjava/servlet/MRCWORKLIB.I" + APP + "s");
        request.getSession().setAttribute("MRCWORKLIB-7jj", "MRC");
        request.getSession().setAttribute("sessionDatasource", datasource);
        request.addParameter("year", "2024");
        request.addParameter("month", "2");
        return request;
    }

    /** The cell of a day of the calendar (in bold when of the month shown) that lists the row's name. */
    static Pattern day(int day, String name) {
        return Pattern.compile("<td>(<b>)?" + day + "(</b>)?[^<]*<br>[^<]*" + name);
    }
}
