package RALVOLIO;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;
import com.jaldelor.summary.RunStatus;
import com.jaldelor.summary.SummaryServlet;
import com.jaldelor.summary.SummarySqlBulder;
import com.jaldelor.summary.UtilSum;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class reads records from RALVOLIO.DISTRIBUTE (T01), then creates summary file SF00010.
 * It runs in a web container, or from a terminal through main.
 * 
 */
public class S00010s extends SummaryServlet {
   private Logger log = LogManager.getLogger(S00010s.class);

   /**
    * Handles the GET request: checks the prompts and builds the summary.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      log.info("=====> " + _library + "/" + _appName + " starts...");

      Page attr = new Page();
      Map dataMap = new HashMap();

      List appfields = applyRequestsToAppfields(request, response, attr);
      String msg0 = getRequests(request, response, attr);
      // A non-null message ends the request here, and this method sends no page.
      if (msg0 != null)
         return;

      HttpSession session = request.getSession();
      if (session.isNew())
         attr.isFirstTime = true; // true when user enters URL first time, false when press <Back>

      // init == 1 resets PageMaker and reloads the application config before checkReload runs.
      if (attr.init == 1) {
         PageMaker.reset();
         loadAppConfig(null, null);
      }
      checkReload(attr, request);
      if (_appConfig.errorMsg != null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
         return;
      }

      String appSec = appSec(request);
      // A failed check keeps its message and forces run to 0, so the prompt page is shown below
      // instead of building the summary.
      if (!appSec.equals("OK")) // do security check
      {
         attr.setMessage(appSec);
         attr.setRun(0);
      }

      SqlStatement sqlstmt = getInitSql2(attr);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt); // This form configuration DS/LIB/PRG/EDTWRD/etc

      if (attr.getRun() == 0) // user enters prompts for first time
      {
         displayPrompt(request, response, dataMap, appfields, attr);
         return;
      }

      attr.hasError = _formEditor.checkPromptKeys(attr, appfields);
      if (attr.hasError) {
         int n = attr.getRuntimeSequences().size();
         // Starts at 1, so the sequence at index 0 is left as it is; the rest have their error
         // rewritten through UtilSum.msgDesc.
         for (int i = 1; i < n; i++) {
            RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
            rseq.setError(UtilSum.msgDesc(rseq.getError(), "", _appConfig));
         }
         displayPrompt(request, response, dataMap, appfields, attr);
         return;
      }

      RunStatus.init(attr);
      setSystemValues(request, appfields, sqlstmt);

      // queryInsert runs on this request thread before the page is sent. S00010t then runs it
      // again on another thread with the same appfields, attr and sqlstmt objects.
      queryInsert(appfields, attr, sqlstmt);

      Runnable aRunner = new S00010t(appfields, attr, sqlstmt,_appConfig);
      new Thread(aRunner).start();

      setDebugData(sqlstmt, attr, request);
      attr.setEditok("y");
      displayPrompt(request, response, dataMap, appfields, attr);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
   }

   /**
    * Query file T01, accumulate rows and insert into SF00010
    * 
    * @param appfields
    * @param attr
    * @param sqlstmt
    */
   void queryInsert(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
      //////////////////////// Prepare SQL objects //////////////////////
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(requestDbtype(attr));
      SummarySqlBulder sumSqlbuilder = new SummarySqlBulder(sqlbuilder); // create sql statement
      sumSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
      sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt)); // create sql to insert aggregated rows for SF00010
      //////////////////////////////////////////////////////////////////////////////
      QueryObj queryobj = new QueryObj();
      setQueryObj(queryobj, sqlstmt, attr);
      String dsname = queryobj.getDatasourceType();
      // cleanTable runs first, so SF00010 holds only the rows of this run.
      cleanTable(sqlstmt.deleteSql, dsname, attr); // clear table before inserting
      //////////////////////////////////////////////////////////////////////////////
      // - Query T01 using completedSQL,
      // - Insert aggregated data into SF00010
      // - using sqlstmt.insertSql
      java.sql.Connection conn = SpringStore.getConn(dsname);
      String sql = sqlstmt.completeStmt(0);
      
      log.info("Query  sql=" + sql);
      log.info("insert sql=" + sqlstmt.insertSql);

      // One slot per summary column. A new array is made for every group that is queued.
      Object[] values = new Object[UtilSum.numToWrite(attr)]; // all fields for summary
      BigDecimal saveDISTID = new BigDecimal(Math.PI); // not likely to match a real DISTID
      Field totalRow = new Field();
      // firstTime stops the first row from closing a group. After it, any change in DISTID closes
      // the group built so far.
      boolean firstTime = true;
      int count = 0; // record count for source file T01
      int recordCount = 0; // total detail count in SF00010
      int subtotCount = 0; // subtotal count in SF00010
      List vals = new ArrayList();
      try {
         java.sql.Statement stmt = conn.createStatement();
         java.sql.ResultSet rs = stmt.executeQuery(sql);
         while (rs.next()) {
            try {
               // Waits 2 seconds per source row, so 100 rows from T01 take at least 200 seconds.
               // An interrupt is printed and the loop goes on.
               Thread.sleep(2000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
            Field row = rsValues(rs, values);
            // Rows must arrive grouped by DISTID. If the same DISTID comes back later, it starts a
            // second group and writes a second summary row.
            if (!firstTime && !UtilSum.same(saveDISTID, row.getDISTID_o())) {
               // //////////// print total //////////
               doTotal(attr, appfields, totalRow, count, values);
               totalRow = new Field(); // clean totalRow
               count = 0;
               subtotCount++;
               // The queue is flushed once it holds batchUpdateNum rows or more, before the new
               // total is added. With batchUpdateNum 100, the 101st group close writes 100 rows.
               // Status then gets the running counts.
               if (vals.size() >= attr.batchUpdateNum) {
                  insertDbBatch(sqlstmt, vals, dsname);
                  vals = new ArrayList();
                  updStatus(attr, recordCount, subtotCount, false);
               }
               vals.add(values);
               // A fresh array is needed because vals keeps a reference. Reusing the array would
               // make every queued row show the last group.
               values = new Object[UtilSum.numToWrite(attr)];
            }
            firstTime = false;
            // count restarts for each group and feeds doAverage. recordCount runs across all
            // groups.
            count++;
            recordCount++;

            // ///////// detail fields //////////
            saveDISTID = row.getDISTID_o();
            detailCalculation(row, appfields, attr);
            // ////////// print detail ///////////////
            doDetail(attr, appfields, totalRow, row, count);
         } // end while
         // count is zero only when T01 returned no rows. Then nothing is inserted, yet the final
         // status below still reports 0 and 0.
         if (count > 0) {
            subtotCount++;
            // //////////// print total ////////////
            doTotal(attr, appfields, totalRow, count, values);
            vals.add(values);
            // The last batch is written whatever its size.
            insertDbBatch(sqlstmt, vals, dsname);
         }
         updStatus(attr, recordCount, subtotCount, true);
         rs.close();
         stmt.close();
      } catch (SQLException e) {
         // On SQLException the error is kept as the message and the final status is set. The
         // connection is still released in finally.
         log.error("sql=" + sql, e);
         attr.setMessage("Summary failed: " + e.getMessage());
         updStatus(attr, recordCount, subtotCount, true);
      } finally {
         SpringStore.releaseConn(dsname, conn);
      }
      log.info("summary process complete for S00010.");
   }

   void doDetail(PageAttrRpt attr, List appfields, Field totalRow, Field row, int count) {
      // DISTID goes through doSummary on every row, while name and description keep the value of
      // the latest row in the group.
      totalRow.setDISTID_o(doSummary(attr, appfields, "DISTID", totalRow.getDISTID_o(), row.getDISTID_o()));
      totalRow.setDISTNAME_o(row.getDISTNAME_o());
      totalRow.setDISTDESC_o(row.getDISTDESC_o());
   }

   void doTotal(PageAttrRpt attr, List appfields, Field totalRow, int count, Object[] values) {
      // totalCalculation runs before doAverage, so it sees DISTID_o as doSummary left it for the
      // group.
      totalCalculation(totalRow, appfields, attr);
      totalRow.setDISTID_o(doAverage(attr, appfields, "DISTID", totalRow.getDISTID_o(), count));
      totalRow.setDISTNAME_o(fmt(attr, appfields, "DISTNAME", totalRow.getDISTNAME_o(), count));
      totalRow.setDISTDESC_o(fmt(attr, appfields, "DISTDESC", totalRow.getDISTDESC_o(), count));
      // values[0..2] follow the field order of appFields: DISTID, DISTNAME, DISTDESC.
      values[0] = totalRow.getDISTID_o();
      values[1] = totalRow.getDISTNAME_o();
      values[2] = totalRow.getDISTDESC_o();
   }

   public void initApplicationAttributes() {
      _appName = "S00010";
      _appNumber = 10;
      _library = "RALVOLIO";
      _sumFile = "SF00010";
      _sumFLib = "RALVOLIO";
      _sumProra = "R"; // R--Regular, A--Partition by App, D--Partition by Distribution
   }

   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
      List appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);// prompt fields
      return appfields;
   }

   void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr)
         throws ServletException, IOException {
      sendPage(request, response, null, attr, dataMap);
   }

   /**
    * Set system values such as %date% into the SQL statement object.
    * 
    * @param req
    * @param appfields
    * @param sqlstmt
    */
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
      CalcUtil util = new CalcUtil();
      String val = "";

      // req may be null when called from runCmd. Only appfields and sqlstmt are read here.
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }

   //////// How to calculate fields and total on detail and total rows //////////
   /**
    * Calculate the fields for dteail only. These fields are used for calculated fields in total. If not, just leave it
    * blank.
    * For example:
    * 
    * <pre>
    *    totalRow.setPRICE(totalRow.getPRICE() + row.getPRICE());
    * </pre>
    * 
    * @param row
    * @param appfields
    * @param attr
    */
   void detailCalculation(Field row, List appfields, PageAttrRpt attr) {
   }

   /**
    * Calculate the fields for total. These fields will be included in the total record.
    * For example:
    * <pre>
    *    row.setTOTPRICE(row.getTOTPRICE() + row.getPRICE() * row.getQTY());
    * </pre>
    * @param row
    * @param appfields
    * @param attr
    */
   void totalCalculation(Field row, List appfields, PageAttrRpt attr) {
      // Writes the outer DISTID field of S00010s, not a field of the row.
      DISTID = row.getDISTID_o().doubleValue(); // just example
   }

   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   // ~ ~~~~~~~~~~~~~ inner class: Field ~~~~~~~~~~~~~~~~~~~~~~
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   CalcUtil util = new CalcUtil();
   double DISTID = 0;
   String DISTNAME = "";
   String DISTDESC = "";

   /**
    * Read a row from result set, return a Field object.
    * 
    * @param rs
    * @param values
    * @return
    * @throws SQLException
    */
   public Field rsValues(java.sql.ResultSet rs, Object[] values) throws SQLException {
      Field row = new Field();
      // Columns are read by position, so the query must select DISTID, DISTNAME, DISTDESC in this
      // order.
      row.setDISTID_o(checkNumber(rs.getBigDecimal(1)));
      row.setDISTNAME_o(checkString(rs.getString(2)));
      row.setDISTDESC_o(checkString(rs.getString(3)));
      return row;
   }

   /**
    * One row of T01. Each column has a String form and an _o value, and queryInsert and doTotal
    * work only on the _o values.
    */
   public static class Field implements FieldRow {
      private String DISTID = "";
      private BigDecimal DISTID_o = new BigDecimal(0);
      private String DISTNAME = "";
      private String DISTNAME_o = "";
      private String DISTDESC = "";
      private String DISTDESC_o = "";

      private int dsp;

      public String getDISTID() {
         return DISTID;
      }

      public void setDISTID(String bd) {
         this.DISTID = bd;
      }

      public BigDecimal getDISTID_o() {
         return DISTID_o;
      }

      public void setDISTID_o(BigDecimal bd) {
         this.DISTID_o = bd;
      }

      public String getDISTNAME() {
         return DISTNAME;
      }

      public void setDISTNAME(String s) {
         this.DISTNAME = s;
      }

      public String getDISTNAME_o() {
         return DISTNAME_o;
      }

      public void setDISTNAME_o(String s) {
         this.DISTNAME_o = s;
      }

      public String getDISTDESC() {
         return DISTDESC;
      }

      public void setDISTDESC(String s) {
         this.DISTDESC = s;
      }

      public String getDISTDESC_o() {
         return DISTDESC_o;
      }

      public void setDISTDESC_o(String s) {
         this.DISTDESC_o = s;
      }

      public int getDsp() {
         return dsp;
      }

      public Field() {
         // dsp is 1 unless the int constructor sets it.
         dsp = 1;
      }

      public Field(int dsp) {
         this.dsp = dsp;
      }

      /**
       * Always returns an empty list.
       */
      public List rowValues() {
         return new ArrayList();
      }
   }

   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   // ~ ~~~~~~~~~~~~~ inner class: Page ~~~~~~~~~~~~~~~~~~~~~~~
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   public static class Page extends PageAttrRpt {
      public Page() {
         setFiles();
      }

      public List appFields() {
         AppField fld = null;
         List fields = new ArrayList();
         fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "####", "", "DISTID", "DISTID", "Y", 6, 0);
         // DISTID is the only key. queryInsert closes a group each time DISTID changes, so the
         // query order must keep equal DISTIDs together.
         fld.setKey(1, "ASC", null, "Y");
         fields.add(fld);
         fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 1, "", "DISTNAME", "", "", "DISTNAME", "DISTNAME", "N", 50, 0);
         fields.add(fld);
         fld = new AppField("DISTDESC", 200, "  ", "B", "", "", 1, "", "DISTDESC", "", "", "DISTDESC", "DISTDESC", "N", 200, 0);
         fields.add(fld);

         addLogicals(fields);
         return fields;
      }

      void setFiles() {
         String sqlFile = "RALVOLIO.DISTRIBUTE T01"; // For SqlBuilder
         boolean hasJoinFile = false;
         String[] sqlJoinFile = null; // For SqlBuilder
         String[] sqlJoins = null; // For SqlBuilder
         String sqlJoinType = null; // For SqlBuilder
         String[] logicals = new String[] {}; // array of joinfile
         String[] logicalFields = new String[] {}; // length is logicals.length+1
         String[][] sqlWhere = null; // For SqlBuilder
         
         sqlFiles = new ArrayList();
         // T01 sits at index 0. Join files, when present, follow from index 1 in order.
         sqlFiles.add(0, sqlFile); // must use add instead of []=.
         if (sqlJoinFile != null) {
            for (int i = 0; i < sqlJoinFile.length; i++)
               sqlFiles.add(i + 1, sqlJoinFile[i]); // must use add instead of []=.
         }

         this.sqlJoinType = sqlJoinType;
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;
         this.logicals = logicals;
         this.logicalFields = logicalFields;
         setRuntimeSeq();
      }
   }
   // ###################################################
   // Run from terminal
   // ###################################################

   public void runCmd(String[] args) {
      // The terminal path skips the prompt checks, the security check and RunStatus.init, and runs
      // queryInsert once on this thread.
      PageAttrRpt attr = new Page();
      // process parameters; set attr with these parameters
      runCmdInit(args, attr);
      SqlStatement sqlstmt = getInitSql2(attr);
      List appfields = attr.appFields();
      setSystemValues(null, appfields, sqlstmt);
      queryInsert(appfields, attr, sqlstmt);
   }

   /*
    * Entry point when running from a terminal; args are passed to runCmdInit.
    */
   public static void main(String[] args) {
      new S00010s().runCmd(args);
   }
}
