package com.jaldelor.summary;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;

import testsupport.Program;

/**
 * J32: run a summary (S type): build the summary file MRCDATA.SF99032 (one row per customer with the total of its
 * orders) from MRCDATA.ORDERS. The app S99032s is written here the way the generator writes an S#####s app (Page
 * with summary fields, queryInsert, doDetail, doTotal; settings in MRCWORKLIB/S99032p.xml) and is run as a
 * generated summary runs from the command line: runCmd, whose path has no licence check.
 */
class SummaryServletJobTest {

    static final String TABLE = "MRCDATA.SF99032";

    @BeforeEach
    void createSummaryFile() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS " + TABLE + " (CUSNO DECIMAL(7,0), TOTAL DECIMAL(13,2))");
            st.execute("INSERT INTO " + TABLE + " VALUES (9999, 1)"); // a row of an earlier run
        }
    }

    @AfterEach
    void dropSummaryFile() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + TABLE);
        }
    }

    @Test
    void writesOneRowPerCustomerWithTheTotalOfItsOrders() throws Exception {
        new S99032s().runCmd(new String[0]);

        Map<String, String> rows = new LinkedHashMap<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CUSNO, TOTAL FROM " + TABLE + " ORDER BY CUSNO")) {
            while (rs.next()) {
                rows.put(rs.getBigDecimal(1).toPlainString(), rs.getBigDecimal(2).toPlainString());
            }
        }
        assertEquals(Map.of("1001", "2080.50", "1002", "412.75", "1003", "2396.40", "1004", "150.00", "1005",
                "3865.25"), rows);
    }

    /** A summary as the generator writes it: MRCDATA.ORDERS summed per CUSNO into MRCDATA.SF99032. */
    static class S99032s extends SummaryServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void initApplicationAttributes() {
            _appName = "S99032";
            _appNumber = 99032;
            _library = "MRCWORKLIB";
            _sumFile = "SF99032";
            _sumFLib = "MRCDATA";
            _sumProra = "R";
        }

        public void runCmd(String[] args) {
            PageAttrRpt attr = new Page();
            runCmdInit(args, attr);
            SqlStatement sqlstmt = getInitSql2(attr);
            List appfields = attr.appFields();
            CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
            queryInsert(appfields, attr, sqlstmt);
        }

        void queryInsert(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            new SummarySqlBulder(sqlbuilder).changeForPrompt(appfields, sqlstmt, attr);
            sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt));
            QueryObj queryobj = new QueryObj();
            setQueryObj(queryobj, sqlstmt, attr);
            String dsname = queryobj.getDatasourceType();
            cleanTable(sqlstmt.deleteSql, dsname, attr);
            Connection conn = SpringStore.getConn(dsname);
            List vals = new ArrayList();
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sqlstmt.completeStmt(0))) {
                Object[] values = new Object[UtilSum.numToWrite(attr)];
                Field total = new Field();
                BigDecimal saveCUSNO = null;
                int count = 0;
                while (rs.next()) {
                    Field row = new Field();
                    row.CUSNO_o = checkNumber(rs.getBigDecimal(1));
                    row.AMOUNT_o = checkNumber(rs.getBigDecimal(2));
                    if (saveCUSNO != null && !UtilSum.same(saveCUSNO, row.CUSNO_o)) {
                        doTotal(attr, appfields, total, count, values);
                        vals.add(values);
                        values = new Object[UtilSum.numToWrite(attr)];
                        total = new Field();
                        count = 0;
                    }
                    count++;
                    saveCUSNO = row.CUSNO_o;
                    total.CUSNO_o = doSummary(attr, appfields, "CUSNO", total.CUSNO_o, row.CUSNO_o);
                    total.AMOUNT_o = doSummary(attr, appfields, "AMOUNT", total.AMOUNT_o, row.AMOUNT_o);
                }
                if (count > 0) {
                    doTotal(attr, appfields, total, count, values);
                    vals.add(values);
                    insertDbBatch(sqlstmt, vals, dsname);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            } finally {
                SpringStore.releaseConn(dsname, conn);
            }
        }

        void doTotal(PageAttrRpt attr, List appfields, Field total, int count, Object[] values) {
            values[0] = doAverage(attr, appfields, "CUSNO", total.CUSNO_o, count);
            values[1] = doAverage(attr, appfields, "AMOUNT", total.AMOUNT_o, count);
        }
    }

    static class Field {
        BigDecimal CUSNO_o = BigDecimal.ZERO;
        BigDecimal AMOUNT_o = BigDecimal.ZERO;
    }

    public static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        public Page() {
            sqlFiles = new ArrayList();
            sqlFiles.add(0, "MRCDATA.ORDERS T01");
            logicals = new String[0];
            logicalFields = new String[0];
            setRuntimeSeq();
        }

        @Override
        public List appFields() {
            List fields = new ArrayList();
            AppField fld = new AppField("CUSNO", 7, "00", "B", "", "", 1, "", "Customer", "#######", "", "CUSNO",
                    "CUSNO", "Y", 7, 0);
            fld.setKey(1, "ASC", null, "Y");
            fields.add(fld);
            fields.add(new AppField("AMOUNT", 11, "02", "B", "", "", 1, "", "Amount", "#,###.00", "S", "TOTAL",
                    "TOTAL", "Y", 13, 2));
            addLogicals(fields);
            return fields;
        }
    }
}
