package com.jaldelor.globalcalc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import mrc.calcparser.Calc;

import testsupport.Program;

/**
 * A developer adds a global calculation to a dictionary table (the calculation editor globalMRC924N of the
 * global calculations globalMRC924): it is stored in FENNELIN96G for the table and becomes a field of the table
 * in the dictionary (FENNELIN02, FENNELIN03), so every application over the table can use it; one with no name
 * comes back on the editor's page with its message. The builder's
 * servlets sit behind the builder sign-on (MRC001, licence): the test begins behind it, with the session the
 * sign-on leaves (Program.builderSession). The table is the test's own dictionary entry.
 */
class MRC924NJobTest {

    @BeforeEach
    void addTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS, FILRSQ)"
                    + " VALUES ('TDGCL', 0, 'TDGCL', 'MRCDATA', 'Test table of TDGCL', 0)");
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN02 (FIELD, FLDLN, FLDDC, FLDDS)"
                    + " VALUES ('TDGCLQTY', 5, '00', 'Quantity'), ('TDGCLPRICE', 9, '02', 'Price')");
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ)"
                    + " VALUES ('TDGCL', 10, 'TDGCLQTY', 10), ('TDGCL', 20, 'TDGCLPRICE', 20)");
        }
    }

    @AfterEach
    void removeTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN96G WHERE PROFL = 'TDGCL'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN95G WHERE PROFL = 'TDGCL'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = 'TDGCL'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'TDGCL%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TDGCL'");
        }
    }

    @Test
    void anAcceptedCalculationIsAGlobalCalcAndAFieldOfTheTable() throws Exception {
        MockHttpSession session = Program.builderSession();
        MRC924N editor = new MRC924N();
        editor.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = accept(editor, session, "tdgclamt");
        assertEquals("GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=TDGCL&filelib=MRCWORKLIB",
                response.getRedirectedUrl());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            ResultSet calc = sql.executeQuery("SELECT CALC, FLDDS, STRING, FLDLN, FLDDC FROM FENNELIN96G"
                    + " WHERE PROFL = 'TDGCL' AND SEQNO = 1");
            assertTrue(calc.next());
            assertEquals("TDGCLAMT", calc.getString(1).trim());
            assertEquals("Amount", calc.getString(2).trim());
            assertEquals("&TDGCLQTY * &TDGCLPRICE", calc.getString(3).trim());
            assertEquals(11, calc.getInt(4));
            assertEquals("2", calc.getString(5).trim());
            ResultSet field = sql.executeQuery("SELECT F2.FLDDS FROM FENNELIN03 F3 JOIN FENNELIN02 F2"
                    + " ON F2.FIELD = F3.FIELD WHERE F3.RECRD = 'TDGCL' AND F3.FIELD = 'TDGCLAMT'");
            assertTrue(field.next());
            assertEquals("Amount", field.getString(1).trim());
        }
    }

    @Test
    void aBlankNameIsRefusedWithItsMessage() throws Exception {
        MockHttpSession session = Program.builderSession();
        MRC924N editor = new MRC924N();
        editor.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest open = Program.request(session, "GET", "/servlet/globalMRC924N");
        open.addParameter("FUNC", "A");
        open.addParameter("table", "TDGCL");
        open.addParameter("CALLER", "APPOPT");
        editor.doGet(open, new MockHttpServletResponse());
        MockHttpServletResponse response = accept(editor, session, "");

        String page = response.getContentAsString();
        assertTrue(page.contains("Field name is required."), page);
        assertTrue(page.contains("&#38TDGCLQTY * &#38TDGCLPRICE</textarea>"), page);
    }

    /**
     * A further IF group of the calculation (FUNC AA) whose last form row is left blank: the last condition
     * written ends the group, so it carries no AND/OR.
     */
    @Test
    void aFurtherGroupWithABlankLastRowEndsWithoutAConnector() throws Exception {
        MockHttpSession session = Program.builderSession();
        MRC924N editor = new MRC924N();
        editor.init(new MockServletConfig(session.getServletContext()));
        accept(editor, session, "tdgclamt");

        MockHttpServletRequest group = form(session, "AA", "TDGCLAMT", "&TDGCLQTY * 2");
        group.addParameter("FLD_1", "TDGCLQTY");
        group.addParameter("RLN_1", "GT");
        group.addParameter("VAL_1", "5");
        group.addParameter("AOR_1", "A");
        group.addParameter("FLD_2", "");
        group.addParameter("RLN_2", "");
        group.addParameter("VAL_2", "");
        group.addParameter("AOR_2", "A");
        editor.doPost(group, new MockHttpServletResponse());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement();
                ResultSet cond = sql.executeQuery("SELECT CFLD, ANDOR2 FROM FENNELIN95G"
                        + " WHERE PROFL = 'TDGCL' AND SEQNO = 1 AND SEQ1 = 2 AND SEQ2 = 1")) {
            assertTrue(cond.next());
            assertEquals("TDGCLQTY", cond.getString(1).trim());
            assertEquals("", cond.getString(2) == null ? "" : cond.getString(2).trim());
        }
    }

    /**
     * The check of an SQL calculation (SqlExprCheck) over a table the database has, MRCDATA.ORDERS: an
     * expression passes, one followed by a further clause is refused with its message, not run.
     */
    @Test
    void anExpressionWithAFurtherClauseIsRefused() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS, FILRSQ)"
                    + " VALUES ('ORDERS', 0, 'ORDERS', 'MRCDATA', 'Orders', 0)");
            try {
                Calc calc = new Calc();
                calc.PROFL = "ORDERS";
                calc.FLDDC = "0";
                calc.STRING = "1 + 2";
                assertNull(new SqlExprCheck().editExpr(Program.request(session, "POST", "/servlet/globalMRC924N"),
                        db, calc, new String[0]));
                calc.STRING = "1 UNION SELECT 2";
                String errmsg = new SqlExprCheck().editExpr(Program.request(session, "POST", "/servlet/globalMRC924N"),
                        db, calc, new String[0]);
                assertEquals("Calc expression contains \"UNION\" keyword that is not allowed in the calc screen", errmsg);
            } finally {
                sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'ORDERS'");
            }
        }
    }

    /** the editor's form of a calculation of the table, Quantity times Price, accepted */
    static MockHttpServletResponse accept(MRC924N editor, MockHttpSession session, String name) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        editor.doPost(form(session, "A", name, "&TDGCLQTY * &TDGCLPRICE"), response);
        return response;
    }

    /** the editor's form (FUNC) of the table's calculation, Amount (11,2), sequence 1, accepted */
    static MockHttpServletRequest form(MockHttpSession session, String func, String name, String string) {
        MockHttpServletRequest accept = Program.request(session, "POST", "/servlet/globalMRC924N");
        accept.addParameter("btn_ACCEPT", "Accept");
        accept.addParameter("FUNC", func);
        accept.addParameter("CALLER", "APPOPT");
        accept.addParameter("table", "TDGCL");
        accept.addParameter("SEQNO", "1");
        accept.addParameter("SEQ1", "1");
        accept.addParameter("CALC", name);
        accept.addParameter("FLDDS", "Amount");
        accept.addParameter("FLDLN", "11");
        accept.addParameter("FLDDC", "2");
        accept.addParameter("EDIT", "N");
        accept.addParameter("STRING", string);
        return accept;
    }
}
