package RALVOLIO;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Util;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 Report-ID: S00020
 */
public class S00020s  extends com.jaldelor.summary.SummaryServlet {
  /**
   * Logger is per instance, so the copy created on the worker thread logs under the same class
   * name.
   */
  private Logger log = LogManager.getLogger(S00020s.class);

  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public void doGet(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException {
    log.info("=====> "+_library+"/"+_appName+" starts...");

    Page attr = new Page();
    Map dataMap = new HashMap();
    
    // Fields are built and filled from the request before the status checks, so the status and
    // prompt paths see the same field list.
    List appfields = applyRequestsToAppfields(request, response, attr);

    // Handle Running (status) checker
    String msg0 = getRequests(request, response, attr);
    if(msg0 != null) return;

    // An ajax status poll gets only the current run status as text and never reaches the query.
    if(attr.ajaxAction != null && attr.ajaxAction.equals("y")) {
      String text = RunStatus.status(attr);
      Util.sendStringToHttpRequester(response, text, true);
      return;
    }

    // Run check
    if (RunStatus.running(attr)) {
      attr.setEditok("y");
      displayPrompt(request, response,  dataMap, appfields, attr);
      return;
    }

    HttpSession session = request.getSession();
    if(session.isNew()) attr.isFirstTime = true;

    // init=1 clears cached pages and reloads the app config before this request uses it.
    if(attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    // check for current config properties if this is a debugging event
    checkReload(attr, request);
    
    if (_appConfig.errorMsg != null) { // config file error:
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // check for app security (if any)
    {
      String appSec = appSec(request);
      // Any answer other than "OK" forces run 0, so the request ends at the prompt with the
      // message shown.
      if (!appSec.equals("OK")) {
        attr.setMessage(appSec); // acts the same as an error message
        attr.setRun(0);
      }
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    if (attr.getRun() == 0) { // no run yet -  just display prompt 
      displayPrompt(request, response,  dataMap, appfields, attr);
      return;
    }
    // Prompt key errors stop the run here, before the run status is reset or a thread is started.
    attr.hasError = _formEditor.checkPromptKeys(attr, appfields);
    
    if (attr.hasError ) {
      int n = attr.getRuntimeSequences().size();
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilSum.msgDesc(rseq.getError(), "", _appConfig));
      }
      displayPrompt(request, response,  dataMap, appfields, attr);
      return;
    }

    // Reset summary status.
    RunStatus.init(attr);
    
    // Calculate system values:
    setSystemValues(request, appfields, sqlstmt); 
    
    // The summary runs on its own thread so the response returns at once; progress is then read
    // through the ajax status poll.
    Runnable aRunner = new S00020t(appfields, attr, sqlstmt, _appConfig );
    (new Thread(aRunner)).start();
    
    
    setDebugData(sqlstmt, attr, request);
    attr.setEditok("y");
    displayPrompt(request, response,  dataMap, appfields, attr);
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }
  
  /**
   * Deletes the old summary rows, then reads the source rows in DISTID order and writes one row
   * per DISTID group, in batches.
   */
  void queryInsert(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    
    SummarySqlBulder sumSqlbuilder = new SummarySqlBulder(sqlbuilder);
    sumSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

    sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt));
    
    QueryObj queryobj  = new QueryObj();
    setQueryObj(queryobj, sqlstmt, attr);
    String dsname = queryobj.getDatasourceType();
    
    // Existing summary rows are deleted first, so a rerun replaces them rather than adding to
    // them.
    cleanTable(sqlstmt.deleteSql, dsname, attr);
    Connection conn = SpringStore.getConn(dsname);
    
    String sql = sqlstmt.completeStmt(0); 
    log.info("Query  sql="+sql);
    log.info("insert sql="+sqlstmt.insertSql);
    Object[] values = new Object[UtilSum.numToWrite(attr)];
    // Never compared on the first row, because firstTime skips the break test, so its start value
    // has no effect.
    BigDecimal saveDISTID = new BigDecimal(Math.PI);

    Field totalRow = new Field();
    boolean firstTime = true;
    int count = 0;
    int recordCount = 0;
    int subtotCount = 0;
    List vals = new ArrayList();
    try {
      java.sql.Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        Field row = rsValues(rs, values);
        
        // If new summary break is needed...
        if(!firstTime &&  ! UtilSum.same(saveDISTID, row.getDISTID_o())) {
          doTotal(attr, appfields, totalRow, count, values);
          totalRow = new Field();
          // Init/clear values for next total. 
          // Any total varaible would be cleared also.
          count = 0;
          // Until we reach the specified batch number, values are added to vals[].
          subtotCount++;
          // The pending batch is written before the new group is added, so a flush holds
          // batchUpdateNum or more finished groups.
          if(vals.size() >= attr.batchUpdateNum) {
            insertDbBatch(sqlstmt, vals, dsname);
            vals = new ArrayList();
            updStatus(attr, recordCount, subtotCount, false);
         }
          vals.add(values);
          // A fresh array per group is needed because vals keeps references; reusing one array
          // would make every queued row the same.
          values = new Object[UtilSum.numToWrite(attr)];
        } 
        firstTime = false;
        
        count++;
        recordCount++;
        saveDISTID = row.getDISTID_o();
        detailCalculation(row, appfields, attr); // Break values may be used in calculation.

        // Must do detail after, because it may use break field value from previous total
        doDetail(attr, appfields, totalRow, row, count);

      }  //while (rs.next())
      
      // Processing for the last group:
      if (count > 0) {
        // An empty result set leaves count at 0, so no total row is built and nothing is inserted,
        // but the final status is still written.
        subtotCount++;
        doTotal(attr, appfields, totalRow, count, values);
        vals.add(values);
        insertDbBatch(sqlstmt, vals, dsname);

      }
      
      updStatus(attr, recordCount, subtotCount, true);
      
      rs.close();
      stmt.close();


    } catch (SQLException e) {
      log.error("sql="+sql, e);
      attr.setMessage(e.getMessage());
      updStatus(attr, recordCount, subtotCount, true);
    } finally {
      
      // The connection goes back to the store even when the query throws.
      SpringStore.releaseConn(dsname, conn);
    }
    log.info("summary process complete for S00020.");
  } 

  // User customization needed:
  /**
   * Take data from the detail row and add it to the total row.
   * Not all detail fields need to be saved to the total row.
   * Only fields you need in the update.
   * Example:
   *    totalRow.A = doSummary(attr, appfields, "A", totalRow.A, totalRow.COMTOT);
   *  when the field "A" is found, update total field from detail field.
   */
  void doDetail(PageAttrRpt attr, List appfields, Field totalRow, Field row, int count) {
    // DISTID accumulates through doSummary; the name and description simply take the value of the
    // latest detail row in the group.
    totalRow.setDISTID_o(doSummary(attr, appfields, "DISTID", totalRow.getDISTID_o(), row.getDISTID_o()));
    totalRow.setDISTNAME_o(row.getDISTNAME_o());
    totalRow.setDISTDESC_o(row.getDISTDESC_o());
  }
  
  /**
   * Move data from the total row into the database row.
   * Not all total fields need to be saved to the database row.
   * Fill only fields you need in the database update.
   * Example:
   *    totalRow.A = doSummary(attr, appfields, "A", totalRow.A, totalRow.COMTOT);
   *  when the field "A" is found, update total field from detail field.
   *  Note: use format()/convert() type functions for display fields.
   *    values[2] = fmt(attr, appfields, "MONEY", totalRow.COMTOT, count);
   */
  void doTotal(PageAttrRpt attr, List appfields, Field totalRow, int count, Object[] values) {
    // totalCalculation reads totalRow's DISTID before doAverage replaces it, so this call must
    // stay first.
    totalCalculation(totalRow, appfields, attr);
    totalRow.setDISTID_o(doAverage(attr, appfields, "DISTID", totalRow.getDISTID_o(), count));
    totalRow.setDISTNAME_o(fmt(attr, appfields, "DISTNAME", totalRow.getDISTNAME_o(), count));
    totalRow.setDISTDESC_o(fmt(attr, appfields, "DISTDESC", totalRow.getDISTDESC_o(), count));
    // Slots 0 to 2 are the insert columns in this order; values must have at least 3 entries from
    // numToWrite.
    values[0] = totalRow.getDISTID_o(); 
    values[1] = totalRow.getDISTNAME_o(); 
    values[2] = totalRow.getDISTDESC_o(); 
  }
  
  public void initApplicationAttributes() {
    _appName = "S00020";
    _appNumber = 20;
    _library = "RALVOLIO";
    _sumFile = "SF" + "00020";  // Fill in summary file name
    _sumFLib = "RALVOLIO";

    // Configure process modes:
    _sumProra = "R";
  }

  List applyRequestsToAppfields(HttpServletRequest req,
      HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);  // Call generated method

    return appfields;
  }

  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
      Map dataMap, List appfields, PageAttrRpt attr)
       throws ServletException, IOException {
      sendPage(request, response, null, attr, dataMap);
  }
  
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) { 
    CalcUtil util = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    
  }
  

  void detailCalculation(Field row, List appfields, PageAttrRpt attr) {
  }
  
   void totalCalculation(Field row, List appfields, PageAttrRpt attr) {
    DISTID = row.getDISTID_o().doubleValue();
   }

   CalcUtil util = new CalcUtil();
   double DISTID = 0.0;
   String DISTNAME = "";
   String DISTDESC = "";

  public static class Field implements FieldRow  {
    private String DISTID = ""; // BigDecimal formatted        
    /**
     * Starts at zero rather than null, so a fresh total row gives doSummary a number.
     */
    private BigDecimal DISTID_o = new BigDecimal(0); // optional original               
    private String DISTNAME = ""; // char formatted                 
    private String DISTNAME_o = ""; // optional original              
    private String DISTDESC = ""; // char formatted                 
    private String DISTDESC_o = ""; // optional original              
    private int displayMode; // Line: 1=display groups |2=page 




    public String getDISTID(){return DISTID;}
    public void setDISTID(String str){DISTID = str;}
    public BigDecimal getDISTID_o(){return DISTID_o;}
    public void setDISTID_o(BigDecimal l){DISTID_o = l;}
    public String getDISTNAME(){return DISTNAME;}
    public void setDISTNAME(String str){DISTNAME = str;}
    public String getDISTNAME_o(){return DISTNAME_o;}
    public void setDISTNAME_o(String str){DISTNAME_o = str;}
    public String getDISTDESC(){return DISTDESC;}
    public void setDISTDESC(String str){DISTDESC = str;}
    public String getDISTDESC_o(){return DISTDESC_o;}
    public void setDISTDESC_o(String str){DISTDESC_o = str;}
    
    @Override
    public int getDsp(){return displayMode;}


    public Field() {this.displayMode = 1;}
    public Field(int dsp) {this.displayMode = dsp;}
    public List rowValues() {
      List row = new ArrayList();
      
      return row;
    }
  }  // class Field implements FieldRow 
 
  public Field rsValues(ResultSet rs, Object[] values) throws SQLException {
    Field row = new Field();
    // Column positions 1 to 3 must match the select order DISTID, DISTNAME, DISTDESC.
    row.setDISTID_o(checkNumber(rs.getBigDecimal(1))); // "DISTID" BigDecimal()
    row.setDISTNAME_o(checkString(rs.getString(2))); // DISTNAME
    row.setDISTDESC_o(checkString(rs.getString(3))); // DISTDESC

    return row;
  }

  public static class Page extends PageAttrRpt {
    public Page() { setFiles(); 
    } // constructor
    
    @Override
    public List appFields() {
      AppField fld = null; // Report Detail row attributes:
      List fields = new ArrayList();
     
      fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "####", "", "DISTID", "DISTID", "Y", 6, 0);
      // DISTID is key 1 in ascending order, which gives the adjacent-rows ordering the break test
      // needs.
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
      String sqlFile = "RALVOLIO.DISTRIBUTE T01";
      boolean hasJoinFile = false;   
      String[] sqlJoinFile = null; 
      String[] sqlJoins = null; 
      String sqlJoinType = null; 
      String[] logicals = {};
      String[] logicalFields = {};
      
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      
      // The primary file is always at index 0 with alias T01; any join files follow from index 1.
      sqlFiles.add(0, sqlFile);
      if(sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i+1, sqlJoinFile[i]);
          
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins; 
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      
      // Runs last, after files, joins and logicals are set on this page.
      setRuntimeSeq();
    }

  } // public static class Page
  


   /**
    * Command-line entry: runs the summary on the calling thread with no running check and no
    * status polling.
    */
   public void runCmd(String[] str) {
    PageAttrRpt attr =  new Page();
    
    runCmdInit(str, attr);
    SqlStatement sqlstmt = getInitSql2(attr);
    List appfields =   attr.appFields();
    setSystemValues(null, appfields,  sqlstmt);
    
    queryInsert(appfields, attr, sqlstmt);
         
  } 
  
  public static void main (String[] str) {
    (new S00020s()).runCmd(str);
  }
  
}
