package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.FormElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.ReturnData;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import GARTANIA.extobj.M00920Helper;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import mrc.dictionary.MRCDCTLNK;
import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * The files of an application. A developer opens the app's spec (GARTANIA.MRC900R) and its files
 * (GARTANIA.MRC920, which hands on to its screen GARTANIA.I00920s): each file of the dictionary that holds a field
 * of the app, the one the app uses marked, another with a link to add it, a page of max_rows (20) at a time. The
 * report 99030 and its dictionary rows are the test's own. The builder's screens sit behind the builder sign-on (MRC001, licence) and I00920s's doGet
 * passes getRequests, whose ExternalCheck (licence library stand-in) refuses: the test begins behind both, with the
 * steps doGet takes after the check.
 */
class MRC920JobTest {

    @AfterEach
    void removeApp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM FENNELIN01 WHERE RECRD LIKE 'APF%'");
            sql.executeUpdate("DELETE FROM FENNELIN03 WHERE RECRD LIKE 'APF%'");
            sql.executeUpdate("DELETE FROM FENNELIN24 WHERE RETRN = 99030");
            sql.executeUpdate("DELETE FROM FENNELIN25 WHERE RETRN = 99030");
            sql.executeUpdate("DELETE FROM MRCDCTHST WHERE RETRN IN (99030, 99032)"); // the app's spec keeps the apps opened
            sql.executeUpdate("DELETE FROM FENNELIN14 WHERE RETRN = 99032");
            sql.executeUpdate("DELETE FROM FENNELIN98 WHERE RETRN = 99032");
            sql.executeUpdate("DELETE FROM MRCDCTLNK WHERE SAPPLN = 99032");
            sql.executeUpdate("DELETE FROM FENNELIN02 WHERE FIELD = 'APFSEQNO'");
            sql.executeUpdate("DELETE FROM FENNELIN15 WHERE RETRN = 99032");
            sql.executeUpdate("DELETE FROM FENNELIN93 WHERE `SAPPL#` = 99033");
        }
        GeneratedApp.sql("MRCAPPLLIB", "DELETE FROM MRCAPPLLIB.FENNELIN88 WHERE CSMODL = 'G' AND `CSAPP#` = 99");
        GeneratedApp.remove("I99032", 99032, "APFCALC");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS APFCALC");
    }

    /**
     * A retrieval whose header holds only what the REST save sends (no build flags, no templates) opens in
     * its spec (MRC900) and header (MRC10A) screens; a field added to its sort sequence (MRC922, FUNC A) is listed,
     * and its first link opens with the dictionary's default link options (MRCLNKOPT, MRCDCTLNK's row 'X'): each
     * screen on the dictionary's tables, which the builder's connection reaches only by their library. Its header
     * screen (M01008j) opens too, and the sequence and links screens lead back to the spec (MRC900). The header's
     * template link opens the template picker (MRC10C) on the retrieval's program templates.
     */
    @Test
    void aNewRetrievalsHeaderSequenceAndLinkOptionsOpen() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, `CSAT#R`) VALUES ('', 99032, 'app sequence', 'I99032', 1)");
            sql.executeUpdate("INSERT INTO FENNELIN02 VALUES " + GeneratedApp.dct02("APFSEQNO", 7, "0", "app number", ""));
        }
        // an app without files: its spec sends the developer on to choose them
        assertEquals("GARTANIA.MRC920B?QTYPE=I&RETRN=99032", open(session, new MRC900()).getRedirectedUrl());
        String header = open(session, new MRC10A()).getContentAsString();
        assertTrue(header.contains("app sequence"));
        String picker = Jsoup.parse(header).selectFirst("a[href$=OFIELD=TEMPL]").attr("href");
        String templates = open(session, new MRC10C(), picker.substring(picker.indexOf('?') + 1).split("[&=]", -1))
                .getContentAsString();
        assertTrue(templates.contains(">R8RETGP001</a></td><td>Retrieval program</td>") && !templates.contains("R8RETGS001"),
                templates);

        // the header screen of the spec (M01008j) opens on a header with no group program name
        assertEquals("/screens/m01008j.jsp", open(session, new M01008j()).getForwardedUrl());

        String sequence = open(session, new MRC922(), "FUNC", "A", "FIELD", "APFSEQNO", "ASDEC", "A").getContentAsString();
        assertTrue(sequence.contains("<td>1</td><td>APFSEQNO</td><td>app number</td><td>A</td>"), sequence);
        // Continue posts the app back (its page's title block is where the screen fills it in)
        assertTrue(sequence.contains("<input type=\"hidden\" name=\"RETRN\" value=\"99032\">"), sequence);
        String links = open(session, new MRC9250()).getContentAsString();
        assertTrue(links.contains("<a href=\"GARTANIA.MRC900?QTYPE=I&amp;RETRN=99032\">Application options</a>"), links);

        MockHttpServletResponse link = open(session, new MRCLNKOPT(), "SEQNO", "1");
        assertEquals("/screens/mrclnkopt.jsp", link.getForwardedUrl());
        MRCDCTLNK options = (MRCDCTLNK) session.getAttribute(MRCLNKOPT.SES_KEY);
        assertEquals(List.of("NONE", "N", 400), List.of(options.FIELD, options.NEWWIN, options.WIDTH));
    }

    /**
     * The spec of a retrieval's graph (GARTANIA.MRC900 with QTYPE G, where MRC926 sends a graph) reads the graph's
     * program (GRPNAM) and template number (CSAT#G, a graph template of the test's own) from the retrieval's header.
     */
    @Test
    void aGraphsSpecReadsItsGraphProgram() throws Exception {
        MockHttpSession session = Program.builderSession();
        GeneratedApp.sql("MRCAPPLLIB", "INSERT INTO MRCAPPLLIB.FENNELIN88 VALUES ('G', 99, 'Graph', '', '', '', '', '', 'inqpage')");
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, GRPNAM, BLDCSR, `CSAT#R`,"
                + " BLDCSG, `CSAT#G`) VALUES ('', 99032, 'app graph', 'I99032', 'G99032', 'O', 1, 'O', 99)");
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA.MRC900");
        request.addParameter("QTYPE", "G");
        request.addParameter("RETRN", "99032");
        MRC900 spec = new MRC900();
        spec.init(new MockServletConfig(session.getServletContext()));
        spec.service(request, new MockHttpServletResponse());
        assertEquals("G99032", session.getAttribute("KEY_SES_APPNAM"));
    }

    /**
     * A calculation of a retrieval the old builder keeps in the dictionary only (no model file): Accept
     * (GARTANIA.MRC924N, recpos V) checks its SQL expression over the app's file, answering success or the
     * database's error, and compiles an application (exp) expression, refusing one that does not compile; the
     * app's Compile (GARTANIA.MRC901, no model file named) goes on to check its spec.
     */
    @Test
    void theOldBuildersCalculationIsCheckedAndItsCompileChecksTheSpec() throws Exception {
        MockHttpSession session = Program.builderSession();
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS APFCALC",
                "CREATE TABLE APFCALC (APFCNO DECIMAL(5,0) NOT NULL PRIMARY KEY, APFCQTY DECIMAL(5,0))");
        GeneratedApp.register(session, "APFCALC");
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, `CSAT#R`) VALUES ('', 99032, 'app calc', 'I99032', 1)",
                "INSERT INTO FENNELIN15 (PROFL, RETRN, SEQNO, RECRD, FIELD, `FILE#`, SCRSQ) VALUES"
                + " ('', 99032, 1, 'APFCALC', 'APFCNO', 1, 1), ('', 99032, 2, 'APFCALC', 'APFCQTY', 1, 2)");

        assertEquals("{\"status\":\"success\",\"message\":\"\",\"data\":[]}", calculation(session, "sql", "&APFCQTY * 2"));
        String error = calculation(session, "sql", "&APFCQTY * APFNONE");
        assertTrue(error.startsWith("{\"status\":\"error\"") && error.contains("Unknown column"), error);
        assertEquals("{\"status\":\"success\",\"message\":\"\",\"data\":[]}", calculation(session, "exp", "&APFCQTY * 2"));
        error = calculation(session, "exp", "&APFCQTY * * 2");
        assertTrue(error.startsWith("{\"status\":\"error\",\"message\":\"Calculation Expression is invalid."), error);

        open(session, new MRC900());
        String compile = open(session, new MRC901()).getContentAsString();
        assertTrue(compile.contains("Sequencing is required."), compile);

        // a sequence added in the old builder after that stands when the next check takes the app's model
        open(session, new MRC922(), "FUNC", "A", "FIELD", "APFCNO", "ASDEC", "A");
        assertEquals("{\"status\":\"success\",\"message\":\"\",\"data\":[]}", calculation(session, "sql", "&APFCQTY * 3"));
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement();
                java.sql.ResultSet rows = sql.executeQuery("SELECT FIELD FROM FENNELIN98 WHERE RETRN = 99032")) {
            assertTrue(rows.next() && rows.getString(1).trim().equals("APFCNO"));
        }
    }

    /** Accept on the calculation screen of the retrieval 99032: a calculation APFAMT of the type and expression given. */
    static String calculation(MockHttpSession session, String calctype, String expression) throws Exception {
        return open(session, new MRC924N(), "recpos", "V", "FUNC", "A", "SEQNO", "1", "SEQ1", "1", "CALC", "APFAMT",
                "FLDDS", "Amount", "FLDLN", "9", "FLDDC", "2", "calctype", calctype, "TYPE", "N", "EDIT", "N", "FLDSUM", "N",
                "ROUND", "N", "STRING", expression).getContentAsString();
    }

    /** A screen of the builder opened on the retrieval 99032 with the parameters given (name, value...). */
    static MockHttpServletResponse open(MockHttpSession session, GARTANIABaseServlet screen, String... parameters)
            throws Exception {
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA." + screen.getClass().getSimpleName());
        request.addParameter("QTYPE", "I");
        request.addParameter("RETRN", "99032");
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        screen.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        screen.service(request, response);
        return response;
    }

    @Test
    void theFilesOfTheAppAreListedAPageAtATime() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS, FILRSQ) VALUES"
                    + " ('APFORDR', 1, 'APFORDERS', 'MRCDATA', 'app orders', 1), ('APFITEM', 2, 'APFITEMS', 'MRCDATA', 'app items', 2),"
                    + " ('APFCOLR', 3, 'APFCOLORS', 'MRCDATA', 'app colors', 3)");
            sql.executeUpdate("INSERT INTO FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ) VALUES ('APFORDR', 1, 'APFORDNO', 1),"
                    + " ('APFITEM', 1, 'APFORDNO', 1), ('APFCOLR', 1, 'APFCOLOR', 1)");
            for (int i = 10; i < 30; i++) { // files that come first, on the first page
                sql.executeUpdate("INSERT INTO FENNELIN01 (RECRD, FILNB, FILNM, LIBRA) VALUES ('APFF" + i + "', 0, 'APFF" + i + "', 'MRCDATA')");
                sql.executeUpdate("INSERT INTO FENNELIN03 (RECRD, NUMBR, FIELD) VALUES ('APFF" + i + "', 1, 'APFORDNO')");
            }
            sql.executeUpdate("INSERT INTO FENNELIN24 (RETRN, RETDS, RPTNAM, CSAPP, `CSAPP#`) VALUES (99030, 'app orders', 'R99030', 'N', 1)");
            sql.executeUpdate("INSERT INTO FENNELIN25 (RETRN, SEQNO, RECRD, FIELD) VALUES (99030, 1, 'APFORDR', 'APFORDNO')");
        }
        MockHttpServletRequest open = Program.request(session, "GET", "/servlet/GARTANIA.MRC900R");
        open.addParameter("QTYPE", "R");
        open.addParameter("RETRN", "99030");
        MRC900R spec = new MRC900R();
        spec.init(new MockServletConfig(session.getServletContext()));
        spec.doGet(open, new MockHttpServletResponse());
        MockHttpServletRequest files = Program.request(session, "GET", "/servlet/GARTANIA.MRC920");
        files.setParameters(open.getParameterMap());
        MockHttpServletResponse redirect = new MockHttpServletResponse();
        new MRC920().doGet(files, redirect);
        assertEquals("GARTANIA.I00920s?CALCULA002=R&CALCULA001=99030", redirect.getRedirectedUrl());

        MockHttpServletRequest screen = Program.request(session, "GET", "/servlet/GARTANIA.I00920s");
        screen.addParameter("CALCULA002", "R");
        screen.addParameter("CALCULA001", "99030");
        Files app = new Files();
        app.init(new MockServletConfig(session.getServletContext()));
        String first = app.page(screen);
        assertTrue(first.contains("<td>APFF29</td>") && !first.contains("APFITEMS"), first);
        String page = app.page(submit(session, first, "btn_next"));

        assertTrue(page.contains("<td>APFORDERS</td><td>APFORDR</td><td>MRCDATA</td><td>app orders</td><td>yes</td>"), page);
        assertTrue(page.contains("<td>APFITEMS</td><td>APFITEM</td><td>MRCDATA</td><td>app items</td><td><a href=\""
                + "GARTANIA.MRC920C?RETRN=99030&amp;QTYPE=R&amp;RECRD=APFITEM\">Add</a></td>"), page);
        assertFalse(page.contains("APFCOLORS") || page.contains("APFF29"), page);
        assertEquals(first, app.page(submit(session, page, "btn_prev")));
    }

    /** The page's form that holds the button, as the browser posts it with that button. */
    static MockHttpServletRequest submit(MockHttpSession session, String page, String button) {
        FormElement form = (FormElement) Jsoup.parse(page).selectFirst("form:has([name=" + button + "])");
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/" + form.attr("action"));
        form.formData().stream().filter(field -> !field.key().startsWith("btn_"))
                .forEach(field -> request.addParameter(field.key(), field.value()));
        request.addParameter(button, "");
        return request;
    }

    /** I00920s, with the steps its doGet takes once getRequests (with its ExternalCheck) has passed. */
    static class Files extends I00920s {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings("unchecked")
        String page(MockHttpServletRequest request) throws Exception {
            MockHttpServletResponse response = new MockHttpServletResponse();
            Page attr = new Page();
            List appfields = applyRequestsToAppfields(request, response, attr);
            attr.returnData = new ReturnData(); // as getRequests leaves it
            attr.sessionLib = getVisitor(request).getSessionLib();
            attr.setMessage("");
            attr.setMax_rows(_appConfig.max_rows);
            attr.setPageNum(getRequestParam(request, "pageNum", 1));
            attr.setTotal_rows(getRequestParam(request, "total_rows", 0));
            attr.userAction = getAction(request, BUTTON_SEARCH);
            String qtype = getRequestParam(request, "CALCULA002", "");
            String retrn = getRequestParam(request, "CALCULA001", "");
            SqlStatement sql = getInitSql(attr);
            sql.where = "";
            SqlBuilderFactory.instance(_appConfig.dbtype).changeForPost(appfields, sql, null, _appConfig.caseSensitive);
            setSystemValues(request, appfields, sql);
            GARTANIABaseServlet serv = new GARTANIABaseServlet();
            Connection conn = serv.getConn(request, " ");
            List<Field> records = new M00920Helper().records(7, attr.sessionLib, qtype, retrn, request, conn, "");
            QueryObj query = new QueryObj();
            runQuery3(query, sql, attr);
            Set<String> inDictionary = ((List<Field>) query.getListResult()).stream().map(row -> row.getRECRD_o().trim())
                    .collect(Collectors.toSet());
            List<Field> used = records.stream().filter(row -> inDictionary.contains(row.getRECRD_o().trim()))
                    .sorted(Comparator.comparing(Field::getRECRD_o)).collect(Collectors.toList());
            runQuery2(query, sql, attr, used);
            List<Field> rows = query.getListResult();
            doCalculation(request, rows, appfields);
            formatResult(rows, appfields);
            Set<String> selected = new MRC920bz().getSeletedFile(request, Integer.parseInt(retrn), conn);
            serv.disconnect(conn, request);
            rows.stream().filter(row -> selected.contains(row.getRECRD_o().trim())).forEach(row -> row.setFILNB("y"));

            Map<String, Object> data = setDataForPage(rows, request, response);
            data.put("desc", serv.getAppDescription(request));
            data.put("page", attr);
            data.put("qtype", qtype);
            data.put("retrn", retrn);
            String schema = ((Application) request.getSession().getAttribute("SES_KEY_APPLICATION")).getUserLib();
            ConditionalNav nav = (ConditionalNav) request.getSession().getAttribute("keynav001_" + schema + "_" + qtype + "_" + retrn);
            nav.setCurrentSettings(2);
            nav.setNavobj(data, request, 2, null);
            StringWriter html = new StringWriter();
            assertNull(new PageMaker().makePage(data, _library, _skeleton, I00920s.class, html, getServletContext().getRealPath(""), 0));
            return html.toString();
        }
    }

    /** A maintainer's link to another app (GARTANIA.MRC925, program add) is stored in the dictionary (FENNELIN93). */
    @Test
    void aLinkToAnotherAppIsStored() throws Exception {
        MockHttpSession session = Program.builderSession();
        session.setAttribute("keyappnumber001", "99033"); // the maintainer whose spec is open, as MRC900 leaves it
        MockHttpServletRequest add = Program.request(session, "GET", "/servlet/GARTANIA.MRC925");
        add.addParameter("program", "add");
        add.addParameter("TATYPE", "I");
        add.addParameter("VB_005", "99032");
        MRC925 screen = new MRC925();
        screen.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        screen.doGet(add, response);

        assertEquals("GARTANIA.MRC9250", response.getRedirectedUrl());
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement();
                ResultSet rows = sql.executeQuery("SELECT SEQNO, TATYPE, `TAPPL#` FROM FENNELIN93 WHERE SATYPE = 'M' AND `SAPPL#` = 99033")) {
            assertTrue(rows.next(), "the link is stored");
            assertEquals(List.of(1, "I", 99032), List.of(rows.getInt(1), rows.getString(2).trim(), rows.getInt(3)));
        }
    }
}
