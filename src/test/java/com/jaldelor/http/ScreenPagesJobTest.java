/*
 * Drives the builder's list screens against the database: rows are inserted under fixed keys, each
 * screen servlet is taken through the steps its doGet runs after the request checks, and the
 * rendered HTML is searched for the inserted values. screen() holds that pipeline, so the tests
 * only seed rows, pick a screen with an optional one-field filter, and assert on cells. install()
 * must run before seeding because it creates the library's tables. removeRows() deletes every
 * fixed key after each test, so a test that does not install DORRELIO would fail there on a
 * missing table.
 */
package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import testsupport.Program;

/**
 * The builder's screens list what a developer added: the themes (LORBEVAN.I00040s over
 * LORBEVAN.THEMEROLL), the apps of a project (VELNEVIK.I00010s over VELNEVIK.PROJECTAPP) and the dashboards
 * (DORRELIO.I00010s over DORRELIO.DBD, whose tables the Dashboards menu installs), each on its page <APP>s.html.
 * The screens sit behind the builder sign-on (licence) and their doGet passes getRequests, whose ExternalCheck
 * (licence library stand-in) refuses: the test begins behind both, with the session the sign-on leaves, and runs
 * the steps doGet hands the request to next (getInitSql, runQuery, formatResult, setDataForPage, makePage).
 */
class ScreenPagesJobTest {

    /**
     * Runs after every test, whichever one it was, and deletes only the fixed keys the tests
     * insert; the DORRELIO.DBD delete needs that table to exist, so each test in this class
     * installs DORRELIO first.
     */
    @AfterEach
    void removeRows() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM LORBEVAN.THEMEROLL WHERE THEMEID IN (99221, 99222)");
            sql.executeUpdate("DELETE FROM VELNEVIK.PROJECTAPP WHERE PROJID = 99231");
            sql.executeUpdate("DELETE FROM VELNEVIK.PROJMAST WHERE PROJID = 99231");
            sql.executeUpdate("DELETE FROM DORRELIO.DBD WHERE DBDID = 99281");
        }
    }

    @Test
    void theScreensListTheThemesTheAppsOfAProjectAndTheDashboards() throws Exception {
        // The builder session is reused by install and by every screen call, so all of them run
        // under the same sign-on.
        MockHttpSession session = Program.builderSession();
        install(session, "DORRELIO");
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // These keys are exactly the ones removeRows deletes, so the seeded rows never outlive
            // the test.
            sql.executeUpdate("INSERT INTO LORBEVAN.THEMEROLL (THEMEID, CSSNAME) VALUES (99221, 'tstocean'), (99222, 'tstsand')");
            sql.executeUpdate("INSERT INTO VELNEVIK.PROJMAST (PROJID, PROJDESC, DICTIONARY) VALUES (99231, 'test release', 'MRCWORKLIB')");
            sql.executeUpdate("INSERT INTO VELNEVIK.PROJECTAPP (PROJID, APPID, DICTIONARY, APPTYPE, APPNUM, APPDESC) VALUES"
                    + " (99231, 1, 'MRCWORKLIB', 'R', 10, 'test orders report'), (99231, 2, 'MRCWORKLIB', 'I', 20, 'test customer list')");
            sql.executeUpdate("INSERT INTO DORRELIO.DBD (DBDID, DBDNAME, DBDLIB, DBDDESC) VALUES (99281, 'tstsales', 'MRCWORKLIB', 'test sales board')");
        }

        // No filter is given, so the themes screen lists every row; only the presence of both
        // seeded names is asserted, never the row count.
        String themes = screen(session, new LORBEVAN.I00040s(), null, null);
        assertTrue(themes.contains("<td>tstocean</td>") && themes.contains("<td>tstsand</td>"), themes);

        // The filter is PROJID = 99231, so only the two apps of the seeded project are expected,
        // each shown by its APPDESC cell.
        String apps = screen(session, new VELNEVIK.I00010s(), "PROJID", "99231");
        assertTrue(apps.contains("<td>test orders report</td>") && apps.contains("<td>test customer list</td>"), apps);

        String dashboards = screen(session, new DORRELIO.I00010s(), null, null);
        assertTrue(dashboards.contains("<td>tstsales</td>") && dashboards.contains("<td>test sales board</td>"), dashboards);
    }

    /** The task group list (RALVOLIO.I00100s over RALVOLIO.DISTRIBUTE) shows each column in its own cell. */
    @Test
    void theTaskGroupListShowsTheWorkLibraryOfAGroup() throws Exception {
        MockHttpSession session = Program.builderSession();
        install(session, "RALVOLIO");
        install(session, "DORRELIO"); // DORRELIO's tables for removeRows
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // Cleared first so that a row left by an interrupted earlier run cannot clash with the
            // insert's key; the finally block removes it again because removeRows does not cover
            // this table.
            sql.executeUpdate("DELETE FROM RALVOLIO.DISTRIBUTE WHERE DISTID = 99371");
            // The insert names no columns, so the seven values must follow the table's column
            // order as installed.
            sql.executeUpdate("INSERT INTO RALVOLIO.DISTRIBUTE VALUES (99371, 'tstgroup', 'test description', 'TSTLIB', 0, 0, '')");
            try {
                String groups = screen(session, new RALVOLIO.I00100s(), "DISTID", "99371");
                // Asserting the description and library cells side by side checks that each column
                // lands in its own td, and that the two are adjacent in this order.
                assertTrue(groups.contains("<td>test description</td><td>TSTLIB</td>"), groups);
            } finally {
                sql.executeUpdate("DELETE FROM RALVOLIO.DISTRIBUTE WHERE DISTID = 99371");
            }
        }
    }

    /** The library's tables, as the builder's menu installs them (GARTANIA.InstallApplication?lib=). */
    static void install(MockHttpSession session, String lib) throws Exception {
        // The request is bound to the given session, so the install runs under the sign-on that
        // session carries.
        MockHttpServletRequest menu = Program.request(session, "GET", "/servlet/GARTANIA.InstallApplication");
        menu.addParameter("lib", lib);
        GARTANIA.InstallApplication.installApp(menu, new MockHttpServletResponse(), session.getServletContext(), 7, lib);
    }

    /** The screen's page for its rows, searched by one field where a name is given. */
    static String screen(MockHttpSession session, RetrievalServlet app, String field, String value) throws Exception {
        // init must come first, because the fields read below (_library, _appName, _appConfig,
        // _skeleton) are only read after it. The config shares the session's servlet context, so
        // templates resolve under the same real path.
        app.init(new MockServletConfig(session.getServletContext()));
        // Each screen class must have a nested class named Page with a public no-argument
        // constructor; it is found by its binary name Outer$Page, so renaming it or hiding its
        // constructor breaks this lookup.
        PageAttr attr = (PageAttr) Class.forName(app.getClass().getName() + "$Page").getConstructor().newInstance();
        // The path is built as /servlet/ + _library + . + _appName + s, the form in which the
        // screens' pages are addressed.
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/" + app._library + "." + app._appName + "s");
        List<AppField> fields = attr.appFields();
        // The same fields list is later handed to formatResult, so formatting works on the objects
        // that setFieldsAttr has prepared here.
        app.setFieldsAttr(request, attr, fields);
        attr.setMax_rows(10); // as the request's max_rows=10 asks
        attr.setPageNum(1);
        // A search on page 1 with at most 10 rows puts attr into the state that getInitSql and
        // runQuery read; it is set before getInitSql so the statement is built for it.
        attr.userAction = RetrievalServlet.BUTTON_SEARCH;
        SqlStatement sql = app.getInitSql(attr);
        // Order matters: the search value is set on attr.appfields first, and then changeForPost
        // rewrites the statement getInitSql built, adding the EQ condition on that field using the
        // database type and case sensitivity from the app's config.
        if (field != null) {
            attr.setSearchValue(attr.appfields, field, "EQ", value);
            SqlBuilderFactory.instance(app._appConfig.dbtype).changeForPost(attr.appfields, sql, null,
                    app._appConfig.caseSensitive);
        }
        QueryObj query = new QueryObj();
        app.runQuery(query, sql, attr);
        // A null or blank error means the query ran; otherwise the error text becomes the failure
        // message, so a bad statement shows in the test output.
        assertTrue(query.getError() == null || query.getError().isBlank(), query.getError());
        List<?> rows = query.getListResult();
        // formatResult is looked up on the screen's own class with the exact (List, List)
        // parameter types and opened with setAccessible, so it must be declared there, not
        // inherited. Its return value is ignored, so the test relies on it changing the rows in
        // place before setDataForPage reads them.
        Method format = app.getClass().getDeclaredMethod("formatResult", List.class, List.class);
        format.setAccessible(true);
        format.invoke(app, rows, fields);
        // setDataForPage builds the template model from the rows; attr is added afterwards under
        // the key page, which replaces any entry already stored under that name.
        Map<String, Object> page = app.setDataForPage(rows, request, new MockHttpServletResponse());
        page.put("page", attr);
        StringWriter html = new StringWriter();
        // makePage renders the screen's skeleton template into the writer, resolving files under
        // the context's real path; it answers null on success and a message otherwise, and
        // assertNull prints that message.
        String msg = new PageMaker().makePage(page, app._library, app._skeleton, app.getClass(), html,
                session.getServletContext().getRealPath(""), 0);
        assertNull(msg, msg);
        return html.toString();
    }
}
