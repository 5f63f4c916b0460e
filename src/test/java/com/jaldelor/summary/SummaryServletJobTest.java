package com.jaldelor.summary;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import jakarta.servlet.http.HttpServlet;

import mrc.dictionary.RegisterFile;
import testsupport.GeneratedApp;
import testsupport.Orders;
import testsupport.Program;

/**
 * A developer saves a summary's spec over MRCDATA.ORDERS (its header with the summary file MRCDATA.SF91911,
 * the customer as key and the amount summed into TOTAL, a prompt selection on the amount) and builds it with the
 * generator (MrcDataJsonUtil2, summary template 1 of FENNELIN88/MRCTPLFILE), which also creates the summary file and
 * registers it in the dictionary; the summary then runs from the command line as a generated summary does (main ->
 * runCmd, in WEB-INF/classes: the prompt value) and fills the file with one row per customer. The build sits behind
 * the builder sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves
 * (Program.builderSession).
 */
class SummaryServletJobTest {

    static final int APP = 91911;
    static final Path LIB = GeneratedApp.LIB;

    static final String SPEC = ("{'appModel': {'number': " + APP + ", 'name': 'Order totals', 'template': 'S1',"
            + " 'QTYPE': 'S', 'fields': ["
            + "  {'name': 'CUSNO', 'tableName': 'ORDERS', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1,"
            + "   'display': 'Y', 'FLDSUM': 'T', 'FDNAME': 'CUSNO', 'FTEXT': 'Customer', 'LENGTH': 7, 'DECIMA': '0'},"
            + "  {'name': 'AMOUNT', 'tableName': 'ORDERS', 'length': 11, 'decimals': '2', 'fileNumber': 1, 'SCRSQ': 2,"
            + "   'display': 'Y', 'FLDSUM': 'S', 'FDNAME': 'TOTAL', 'FTEXT': 'Total', 'LENGTH': 13, 'DECIMA': '2'}],"
            + " 'keys': [{'name': 'CUSNO', 'sequence': '1', 'sort': 'A'}],"
            + " 'filters': [{'field': 'AMOUNT', 'relation': 'GT', 'value': '?', 'andOr': 'and', 'beginGroup': '',"
            + "  'endGroup': '', 'defaultValue': ''}]}}").replace('\'', '"');

    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN40 WHERE RETRN = " + APP, "DROP TABLE IF EXISTS MRCDATA.SF" + APP);
        for (String table : new String[] {"FENNELIN42", "FENNELIN97", "FENNELIN98", "MRCDCTPROP"}) {
            GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB." + table + " WHERE RETRN = " + APP);
        }
        try (Connection db = Program.db("MRCWORKLIB")) {
            RegisterFile.unRegisterFile("MRCWORKLIB.", "SF" + APP, db);
        }
        Orders.unregister();
        Files.deleteIfExists(LIB.resolve("S" + APP + "s.json"));
    }

    @Test
    void aSummaryIsBuiltAndFillsItsFileWithATotalPerCustomer() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN40 WHERE RETRN = " + APP,
            "INSERT INTO MRCWORKLIB.FENNELIN40 (PROFL, RETRN, RETDS, PFILE, PLIBR, PRECD, PTEXT, PRORA, RPTNAM, `CSAPP#`)"
                + " VALUES ('', " + APP + ", 'Order totals', 'SF" + APP + "', 'MRCDATA', 'SF" + APP + "', 'Order totals',"
                + " 'R', 'S" + APP + "', 1)");
        Orders.register();
        Files.writeString(LIB.resolve("S" + APP + "s.json"), SPEC);
        MockHttpSession session = Program.builderSession();

        ResponseJson built = GeneratedApp.compile(session, "S" + APP);
        assertEquals("success", built.getStatus(), built.getMessage());
        try (Connection db = Program.db("MRCWORKLIB"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT FLDLN, FLDDC FROM FENNELIN02 WHERE FIELD = 'TOTAL'")) {
            assertTrue(rs.next(), "the summary file's field TOTAL is not in the dictionary");
            assertEquals("13 02", rs.getInt(1) + " " + rs.getString(2));
        }
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCDATA.SF" + APP + " VALUES (9999, 1)"); // a row of an earlier run

        assertEquals(0, Program.batch("MRCWORKLIB.S" + APP + "s", "100"));

        Map<String, String> rows = new LinkedHashMap<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CUSNO, TOTAL FROM MRCDATA.SF" + APP + " ORDER BY CUSNO")) {
            while (rs.next()) {
                rows.put(rs.getBigDecimal(1).toPlainString(), rs.getBigDecimal(2).toPlainString());
            }
        }
        assertEquals(Map.of("1001", "2080.50", "1002", "412.75", "1003", "2300.00", "1004", "150.00", "1005",
                "3865.25"), rows);
    }

    @Test
    void aVisitorWhoHasNotSignedOnIsSentToTheSignOnWhateverTheRequestType() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN40 WHERE RETRN = " + APP,
            "INSERT INTO MRCWORKLIB.FENNELIN40 (PROFL, RETRN, RETDS, PFILE, PLIBR, PRECD, PTEXT, PRORA, RPTNAM, `CSAPP#`)"
                + " VALUES ('', " + APP + ", 'Order totals', 'SF" + APP + "', 'MRCDATA', 'SF" + APP + "', 'Order totals',"
                + " 'R', 'S" + APP + "', 1)");
        Orders.register();
        Files.writeString(LIB.resolve("S" + APP + "s.json"), SPEC);
        HttpServlet app = GeneratedApp.build(Program.builderSession(), "S" + APP);

        // the library MRCWORKLIB has a sign-on (mrcSignon2.xml); a browser without a session asks with reqtype=1
        MockHttpServletRequest request = new MockHttpServletRequest(app.getServletContext(), "GET",
                "/mrcjava/servlet/MRCWORKLIB.S" + APP + "s");
        request.setSession(new MockHttpSession(app.getServletContext()));
        request.addParameter("reqtype", "1");
        MockHttpServletResponse response = new MockHttpServletResponse();
        Object page = GeneratedApp.nested(app, "Page");

        assertEquals("redirected", GeneratedApp.call(app, "getRequests", request, response, page));
        assertNotNull(response.getRedirectedUrl());
    }
}
