/*
 * Builds retrieval app I93001 once in build, from table TBSHOPS with seven shops, its dictionary
 * rows, an external object and the JSON spec SPEC, and keeps the loaded servlet in app for every
 * test. Each test turns a request into the app's answer through answer, which repeats doGet's
 * steps after getRequests by calling the app's members. submit follows a user's clicks by posting
 * the returned page's own form. shops and the jsoup selectors read cells out of the rendered rows,
 * and cleanUp deletes the rows and files the build left, while the compiled class stays.
 */
package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.dct02;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer builds a retrieval over MRCDATA.TBSHOPS from its spec (the builder's save-and-build,
 * MrcDataJsonUtil2.compileApp with retrieval template 1: three rows a page, a dropdown of shop names, a date field
 * with a converter, an external object), and a user runs it. The generated app's doGet passes getRequests, whose
 * ExternalCheck (licence library stand-in) refuses: the tests begin behind it, with what getRequests leaves in the
 * page and the steps doGet takes next, through the built app's own members, its page and its settings.
 */
class RetrievalServletJobTest {

    /**
     * The app number gives the name I93001 and is the RETRN or OOPNUM by which CLEANUP finds the
     * app's rows.
     */
    static final int APP = 93001;
    static final String NAME = "I" + APP;
    static final Path LIB = GeneratedApp.LIB;

    /**
     * max_rows 3 over seven rows gives the three pages the paging test walks. list_value and
     * list_description make TBSHPNO the dropdown value and TBSHPNM its text. The external object
     * runs at *READRECRD with a constant 1 and the row's TBSHPNT as its parameters.
     */
    static final String SPEC = "{'appModel': {'number': " + APP + ", 'name': 'Shops', 'template': 'I1', 'QTYPE': 'I',"
            + " 'fields': [" + field("TBSHPNO", 7, "0", 1) + ", " + field("TBSHPNM", 30, "", 2) + ", "
            + field("TBSHPST", 2, "", 3) + ", " + field("TBSHPDT", 8, "0", 4) + ", " + field("TBSHPNT", 20, "", 5) + "],"
            + " 'keys': [{'name': 'TBSHPNO', 'sequence': '1', 'sort': 'A'}],"
            + " 'externalObjects': [{'name': 'TBSHPOBJ', 'type': 'java', 'program': 'GARTANIA.extobj.M44200ExtObj',"
            + "   'method': 'editM44200a1', 'location': '*READRECRD', 'OOPUSE': 'T', 'seq': 1, 'OOPLIN': 1, 'parameters': ["
            + "   {'field': '*const', 'constant': '1', 'OOPSEQ': '1', 'OOPPSQ': '1'},"
            + "   {'field': 'TBSHPNT', 'OOPSEQ': '1', 'OOPPSQ': '2'}]}],"
            + " 'templateProperties': [{'PROPTYPE': 'P', 'PROPKEY': 'max_rows', 'PROPVALUE': '3'},"
            + "   {'PROPTYPE': 'P', 'PROPKEY': 'list_value', 'PROPVALUE': 'TBSHPNO'},"
            + "   {'PROPTYPE': 'P', 'PROPKEY': 'list_description', 'PROPVALUE': 'TBSHPNM'}]}}";

    /**
     * Three of the seven shops are in WI (1001, 1002 and 1006), so a WI search fits one page. The
     * TBSHPDT dictionary row carries the converter class, and every TBSHPNT is empty, so whatever
     * the page shows there comes from the external object.
     */
    static final String[] SETUP = {
        "CREATE TABLE MRCDATA.TBSHOPS (TBSHPNO DECIMAL(7,0) NOT NULL PRIMARY KEY, TBSHPNM VARCHAR(30),"
            + " TBSHPST CHAR(2), TBSHPDT DECIMAL(8,0), TBSHPNT VARCHAR(20))",
        "INSERT INTO MRCDATA.TBSHOPS VALUES (1001, 'Harbor', 'WI', 20240105, ''), (1002, 'Lakeside', 'WI', 20240211, ''),"
            + " (1003, 'Prairie', 'IA', 20240302, ''), (1004, 'Riverbend', 'MN', 20240419, ''),"
            + " (1005, 'Summit', 'CO', 20240506, ''), (1006, 'Bayview', 'WI', 20240613, ''), (1007, 'Canyon', 'AZ', 20240720, '')",
        "INSERT INTO MRCWORKLIB.FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS) VALUES ('TBSHOPS', 0, 'TBSHOPS', 'MRCDATA', 'Shops')",
        "INSERT INTO MRCWORKLIB.FENNELIN02 VALUES " + dct02("TBSHPNO", 7, "00", "Shop", "") + ", "
            + dct02("TBSHPNM", 30, "  ", "Name", "") + ", " + dct02("TBSHPST", 2, "  ", "State", "") + ", "
            + dct02("TBSHPDT", 8, "00", "Opened", "com.jaldelor.ext.YYYYMMDD2MMDDYYYY") + ", "
            + dct02("TBSHPNT", 20, "  ", "Note", ""),
        "INSERT INTO MRCWORKLIB.FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ) VALUES ('TBSHOPS', 1, 'TBSHPNO', 1),"
            + " ('TBSHOPS', 2, 'TBSHPNM', 2), ('TBSHOPS', 3, 'TBSHPST', 3), ('TBSHOPS', 4, 'TBSHPDT', 4), ('TBSHOPS', 5, 'TBSHPNT', 5)",
        // the external object, registered as the builder registers a Java method, with its two parameters
        "INSERT INTO MRCAPPLLIB.MRCOBJ01 (OBJNAM, OBJDSC, OBJPRM, OBJTYP, OBJCLS, OBJMTD, OBJRSQ) VALUES"
            + " ('TBSHPOBJ', 'Where a field is used', 2, 'M', 'GARTANIA.extobj.M44200ExtObj', 'editM44200a1', 9999)",
        "INSERT INTO MRCAPPLLIB.MRCOBJ03 (OBJNAM, OBJPNM, OBJPDS, OBJLEN, OBJDEC, OBJPSQ, OBJPRQ) VALUES"
            + " ('TBSHPOBJ', 'USAGE', 'Usage code', 1, '', 1, 1), ('TBSHPOBJ', 'WHERE', 'Where it is used', 20, '', 2, 2)"};

    /**
     * DROP TABLE IF EXISTS and the DELETEs succeed when nothing is there, so the list can run
     * before SETUP, clearing rows an interrupted run left, as well as in cleanUp.
     */
    static final String[] CLEANUP = {
        "DROP TABLE IF EXISTS MRCDATA.TBSHOPS",
        "DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TBSHOPS'",
        "DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'TBSHP%'",
        "DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = 'TBSHOPS'",
        "DELETE FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN15 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN98 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN81 WHERE OOPNUM = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN82 WHERE OOPNUM = " + APP,
        "DELETE FROM MRCWORKLIB.MRCDCTPROP WHERE RETRN = " + APP,
        "DELETE FROM MRCAPPLLIB.MRCOBJ01 WHERE OBJNAM = 'TBSHPOBJ'",
        "DELETE FROM MRCAPPLLIB.MRCOBJ03 WHERE OBJNAM = 'TBSHPOBJ'"};

    /**
     * Set once in build and read by answer in every test, so all tests share one loaded app and
     * its configuration.
     */
    static RetrievalServlet app;

    /** The developer's build: dictionary rows, header, spec, generator, javac; the app loaded as the run time loads it. */
    @BeforeAll
    static void build() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        GeneratedApp.sql("MRCWORKLIB", SETUP);
        // The FENNELIN14 insert is the app's header row: number, description Shops, name I93001
        // and CSAT#R 1, the retrieval template the spec names as I1.
        app = (RetrievalServlet) GeneratedApp.build(Program.builderSession(), NAME, "INSERT INTO MRCWORKLIB.FENNELIN14"
                + " (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', " + APP + ", 'Shops', '" + NAME + "', 'N', 1)", SPEC);
        // A configuration error of the loaded app fails here, once, rather than inside every test.
        assertNull(app._appConfig.errorMsg);
    }

    /**
     * The spec, its dictionary rows, the settings and the table go; the built servlet stays in the run time's
     * library folder (the build put it into mrcjava's web.xml, which must find its class).
     */
    @AfterAll
    static void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        Files.deleteIfExists(LIB.resolve(NAME + "s.json"));
        Files.deleteIfExists(LIB.resolve(NAME + "p.xml"));
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/" + NAME).toFile());
    }

    @Test
    void pagesForwardAndBackAndSearchesFromItsPage() throws Exception {
        // Seven rows at three a page split into 1-3, 4-6 and 7, hence Page 1 of 3.
        String first = answer(new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB." + NAME + "s"));
        assertEquals(List.of("1001", "1002", "1003"), shops(first));
        assertTrue(first.contains("Page 1 of 3"), first);

        // Each next or prev posts the previous answer's own form, so the page number and total
        // rows it carries come back in the request that answer reads.
        String second = answer(submit(first, "btn_next"));
        assertEquals(List.of("1004", "1005", "1006"), shops(second));
        String third = answer(submit(second, "btn_next"));
        assertEquals(List.of("1007"), shops(third));
        // Prev from the third page returns the second page's rows.
        assertEquals(List.of("1004", "1005", "1006"), shops(answer(submit(third, "btn_prev"))));

        // The search is posted from the third page with val_TBSHPST WI; its three matches fit one
        // page, which is shown as Page 1 of 1.
        String wisconsin = answer(submit(third, "btn_search", "val_TBSHPST", "WI"));
        assertEquals(List.of("1001", "1002", "1006"), shops(wisconsin));
        assertTrue(wisconsin.contains("Page 1 of 1"), wisconsin);
    }

    @Test
    void answersADropdownAndAFirstRowRequest() throws Exception {
        MockHttpServletRequest dropdown = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB." + NAME + "s");
        // The test expects reqtype 7 to take answer's dropdown branch: a select named by fldname,
        // with options valued by TBSHPNO and labelled by TBSHPNM.
        dropdown.addParameter("reqtype", "7");
        dropdown.addParameter("fldname", "SHOP");
        String options = answer(dropdown);
        assertTrue(options.contains("name=\"SHOP\""), options);
        assertTrue(options.contains("value=\"1003\"") && options.contains(">Prairie<"), options);

        MockHttpServletRequest firstRow = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB." + NAME + "s");
        // reqtype 101 takes the single-row branch: the first row matching MN comes back as a
        // script object, TBSHPDT keeps the stored 20240419 and TBSHPNT holds tpl/calc from the
        // external object, with its slash escaped.
        firstRow.addParameter("reqtype", "101");
        firstRow.addParameter("val_TBSHPST", "MN");
        assertEquals("var matchRow={\"TBSHPNO\":'1004',\"TBSHPNM\":'Riverbend',\"TBSHPST\":'MN',\"TBSHPDT\":'20240419',"
                + "\"TBSHPNT\":'tpl\\/calc'};", answer(firstRow));
    }

    /** The date field's converter (YYYYMMDD2MMDDYYYY) turns the date a user enters into the number stored. */
    @Test
    void aConvertedFieldIsSearchedByTheDateAUserEnters() throws Exception {
        String page = answer(new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB." + NAME + "s"));
        // The date entered as 04/19/2024 matches only the stored 20240419, which is shop 1004.
        assertEquals(List.of("1004"), shops(answer(submit(page, "btn_search", "val_TBSHPDT", "04/19/2024"))));
    }

    /** The object's first parameter is a constant (1), its second the row's TBSHPNT, which it fills. */
    @Test
    void anExternalObjectWithAConstantParameterFillsEachRow() throws Exception {
        Document page = Jsoup.parse(answer(new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB." + NAME + "s")));
        // Cell 4 of each of the three rows is TBSHPNT, empty in the table, so tpl/calc there is
        // what the object wrote.
        assertEquals(List.of("tpl/calc", "tpl/calc", "tpl/calc"), page.select("tbody tr td:eq(4)").eachText());
    }

    /**
     * The app's answer, from the step after getRequests on as doGet takes it: the page attributes as getRequests
     * leaves them for the request, the query of the rows asked for, the external object, the formatting; then a
     * dropdown or first-row request answered as doGet answers it, or else the app's page rendered.
     */
    static String answer(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The page attributes are an instance of the app's nested Page class, obtained through
        // GeneratedApp.nested.
        PageAttr attr = (PageAttr) GeneratedApp.nested(app, "Page");
        // The app fields returned here carry the request's values into changeForPost and the form
        // editor's check below.
        List<AppField> appfields = GeneratedApp.call(app, "applyRequestsToAppfields", request, response, attr);
        attr.returnData = new ReturnData();
        attr.requestType = app.getRequestParam(request, "reqtype", 0);
        // A dropdown request is paged by dropdown_rows and any other request by max_rows, which
        // SPEC sets to 3.
        attr.setMax_rows(Constants.dropdownRequest(attr.requestType) ? app._appConfig.dropdown_rows : app._appConfig.max_rows);
        // total_rows defaults to 0 and pageNum to 1, so a first GET without them asks for page 1.
        attr.setTotal_rows(app.getRequestParam(request, "total_rows", 0));
        attr.setPageNum(app.getRequestParam(request, "pageNum", 1));
        attr.userAction = app.getAction(request, RetrievalServlet.BUTTON_SEARCH);

        SqlStatement sql = app.getInitSql(attr);
        // The initial SQL is changed by the posted fields, using the app's database type and its
        // case-sensitivity setting.
        SqlBuilderFactory.instance(app._appConfig.dbtype).changeForPost(appfields, sql, null, app._appConfig.caseSensitive);
        assertFalse(app._formEditor.check(appfields));
        QueryObj query = new QueryObj();
        app.runQuery(query, sql, attr);
        // A null or blank error counts as success.
        assertTrue(query.getError() == null || query.getError().isBlank(), query.getError());
        List<FieldRet> rows = query.getListResult();
        // The external object's step runs on the rows before formatResult, so the formatted page
        // shows what the object wrote into TBSHPNT.
        GeneratedApp.call(app, "userMethod1", rows, request, appfields);
        GeneratedApp.call(app, "formatResult", rows, appfields);
        // Dropdown requests return options built from dropdownColumn of the rows,
        // REQ_SINGLE_ROW_IN_ARRAY returns firstRow's script, and any other request renders the
        // page.
        if (Constants.stringRequest(attr.requestType)) {
            return app.dropdownList(GeneratedApp.call(app, "dropdownColumn", rows), request);
        } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
            return GeneratedApp.call(app, "firstRow", rows);
        }
        Map<String, Object> pageData = app.setDataForPage(rows, request, response);
        // The page attributes go in under page next to setDataForPage's data, which gives the
        // template the paging line, such as Page 1 of 3.
        pageData.put("page", attr);
        StringWriter page = new StringWriter();
        // The test treats a non-null result of makePage as a failure; it renders I93001s.html from
        // mrcjava under the project root into the writer.
        assertNull(new PageMaker().makePage(pageData, "MRCWORKLIB", NAME + "s.html", app.getClass(), page,
                Program.ROOT.resolve("mrcjava").toString(), 0));
        return page.toString();
    }

    /** The page's form as the browser posts it with one of its buttons, after the user typed the given values. */
    static MockHttpServletRequest submit(String page, String button, String... typed) {
        FormElement form = (FormElement) Jsoup.parse(page).selectFirst("form");
        // A button marked disabled could not be pressed in a browser, so the test refuses to
        // submit with it.
        assertFalse(form.selectFirst("[name=" + button + "]").hasAttr("disabled"), button);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/mrcjava/servlet/" + form.attr("action"));
        // formData includes every submit button, while a browser sends only the one pressed, which
        // is added last.
        form.formData().stream().filter(field -> !field.key().startsWith("btn_")) // the buttons not pressed
                .forEach(field -> request.addParameter(field.key(), field.value()));
        // typed alternates name and value, and setParameter replaces whatever value the form held
        // for that name.
        for (int i = 0; i < typed.length; i += 2) {
            request.setParameter(typed[i], typed[i + 1]);
        }
        // The pressed button is sent with its own value from the page.
        request.addParameter(button, form.selectFirst("[name=" + button + "]").val());
        return request;
    }

    static List<String> shops(String page) {
        // td:eq(0) is the first cell of each body row, the shop number TBSHPNO.
        return Jsoup.parse(page).select("tbody tr td:eq(0)").eachText();
    }

    /**
     * Builds one field entry of SPEC, always of table TBSHOPS and file 1, with seq as its SCRSQ.
     */
    static String field(String name, int length, String decimals, int seq) {
        return "{'name': '" + name + "', 'tableName': 'TBSHOPS', 'length': " + length + ", 'decimals': '" + decimals
                + "', 'fileNumber': 1, 'SCRSQ': " + seq + "}";
    }
}
