package com.jaldelor.mnt_upload;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;

import testsupport.Program;

/**
 * J43: run a file-upload application: load a CSV file (header line, comma separated) into a table of the test's
 * own (MRCDATA.J43CONTACT); a row whose number is not numeric is refused and kept with the rows in error. The
 * app U99043s is written here the way the generator writes an upload app (its Page and settings
 * MRCWORKLIB/U99043p.xml) and is run as an upload app runs from the command line (runCmdInit: file, load rule,
 * delimiter, header line), a path without the licence checks of the servlet's getRequestParmes/getRequests.
 */
class UploadServletJobTest {

    static final String TABLE = "MRCDATA.J43CONTACT";

    @BeforeEach
    void createTable() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS " + TABLE + " (CONTNO DECIMAL(5,0), CONTNAME VARCHAR(40))");
            st.execute("DELETE FROM " + TABLE);
        }
    }

    @AfterEach
    void dropTable() throws Exception {
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + TABLE);
        }
    }

    @Test
    void loadsTheRowsOfACsvFileAndRefusesARowWithAnInvalidNumber(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("contacts.csv");
        Files.writeString(csv, "CONTNO,CONTNAME\n1,Ada\n2,Grace\nthree,Edsger\n");

        U99043s app = new U99043s();
        PageAttrRpt attr = new Page();
        List<Object[]> rowsWithError = app.upload(new String[] {csv.toString(), "0", "1", "1"}, attr);

        Map<String, String> rows = new LinkedHashMap<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CONTNO, CONTNAME FROM " + TABLE + " ORDER BY CONTNO")) {
            while (rs.next()) {
                rows.put(rs.getBigDecimal(1).toPlainString(), rs.getString(2));
            }
        }
        assertEquals(Map.of("1", "Ada", "2", "Grace"), rows);
        assertEquals(1, rowsWithError.size());
        assertEquals("three", rowsWithError.get(0)[0]);
        assertEquals(2, attr.getRecordCount());
    }

    /** An upload app as the generator writes it, into MRCDATA.J43CONTACT. */
    static class U99043s extends UploadServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void initApplicationAttributes() {
            _appName = "U99043";
            _appNumber = 99043;
            _library = "MRCWORKLIB";
        }

        List<Object[]> upload(String[] args, PageAttrRpt attr) {
            runCmdInit(args, attr);
            SqlStatement sqlstmt = getInitSql2(attr);
            SqlBuilderFactory.instance(_appConfig.dbtype).clientSql(new SummaryInsertSql(attr, sqlstmt));
            QueryObj queryobj = new QueryObj();
            setQueryObj(queryobj, sqlstmt, attr);
            List<Object[]> rowsWithError = new ArrayList<>();
            new CsvDataLoader().loadCsvFile(attr.appFields(), attr, sqlstmt, queryobj.getDatasourceType(),
                    rowsWithError, attr.excelFile);
            return rowsWithError;
        }
    }

    public static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        public Page() {
            sqlFiles = new ArrayList();
            sqlFiles.add(0, TABLE + " T01");
            logicals = new String[0];
            logicalFields = new String[0];
            setRuntimeSeq();
        }

        @Override
        public List appFields() {
            List<AppField> fields = new ArrayList<>();
            AppField fld = new AppField("CONTNO", 5, "00", "B", "", "", 1, "", "Contact number", "#####", "",
                    "CONTNO", "CONTNO", "N", 5, 0);
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fields.add(new AppField("CONTNAME", 40, "  ", "B", "", "", 1, "", "Contact name", "", "", "CONTNAME",
                    "CONTNAME", "N", 40, 0));
            addLogicals(fields);
            return fields;
        }
    }
}
