/*
 * Serves a database report over HTTP and from the command line. doGet applies request parameters
 * to a Page, checks security and prompt input, and builds the SQL statement. The statement runs
 * through a DbQuery whose Mapper turns each result row into a Field; the rows are then formatted,
 * split into TableSection groups with subtotals, and sent as a page. Page defines six columns, a
 * main table left-outer-joined to a second table on FIELD, and four where rows. Records and the
 * built report are kept in the session, so a later request with reorder=Y can re-sort them without
 * querying again. Subtotal breaks follow the key order RETRN, FILE#, FIELD, so rows must arrive
 * sorted on those keys or a group is split into several sections.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <h3>Report servlet R00046</h3>
 */
public class R00046s extends ReportServlet { 
  private Logger log = LogManager.getLogger(R00046s.class);
  /**
   * Order matters here: request values are read before the mapper is built, a redirect from the
   * user-defined view ends the request, the config is reloaded when init is 1, and a config error
   * ends with a 500 before any page data is built.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // A non-null message from getRequests ends the request right after the query object is
    // created, so nothing below runs.
    String msg0 = getRequests(request, response, attr);
    
    // _query is rebuilt from this request's field list before any of the early returns can happen.
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    if(msg0!=null){
      return;
    }
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s",
        getVisitor(request).getLoginUser());
    // A non-zero result means the view has already answered the request, so no page is written
    // here.
    int redirected = myView.runUserDefinedView(session);
    if(redirected!=0){
      return;}
    
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    
    if(_appConfig.errorMsg!=null){
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    // data for page rendering
    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap,request);
    
    /*--- reorder records if needed ---*/
    List report=null;
    // Reorder path: it re-sorts the report saved in the session and sends it again without a
    // database query; if nothing was saved, it falls through to a normal run.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      //-------- reorder records in request
      report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        // Trimming to top_records happens after sorting, so the kept rows are the first ones in
        // the new order.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // The saved records supply the first, last and detail-count entries in the map, while the
        // saved report supplies the groups and the grand total.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }
    
    /*--- check security before selection inputs are taken ---*/
    String appSec = appSec(request, _library, _appName);
    // Any answer other than OK puts the reason in the page message and forces run to 0, so only
    // the prompt page is sent.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }
    SqlStatement sqlstmt = getInitSql2(attr);
    
    /*--- populate record layout fld in runtime prompts ---*/
    setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
    
    /*-- send out prompt page if not run --*/
    if (attr.getRun() == 0) {
      /*---- check advanced search security ----*/
    	checkAdvSec(request, response, attr, appfields, sqlstmt);
    	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    	displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
    	return;
    }
    
    // A prompt error stops the run; each error code is turned into its description text before the
    // page is sent.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError) { // do not run at all if has prompt error                
      int n = attr.getRuntimeSequences().size();
      // The loop starts at index 1, so the entry at index 0 keeps its error text as it is.
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // A one-page report shows prompts and results together, so it is sent with an empty report
      // instead of the separate prompt page.
      if (attr.appConfig.onePage == 1) {
          // single page report: send the page even with prompt errors
          setVariables(request, response, dataMap, appfields, attr, sqlstmt);
          sendPage(request, response, null, attr, dataMap);
      } else {
          displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      }
      return;
    } else {
      // The builder for the configured database type puts the prompt values into the statement
      // before it is saved in the session and secured.
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    }
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);
    
    // For email, the browser is redirected first, then R00046t builds the report on its own thread
    // with the same request objects; this thread waits 1500 ms before returning, and an interrupt
    // is only printed.
    if(attr.getEmail_send()==1){
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      Runnable email = new R00046t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();
      try {  Thread.sleep(1500); } catch (InterruptedException e) {
          e.printStackTrace();
      }
      return;
    }
    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt); 
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  // build and send out report page
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, 
  List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)throws ServletException, IOException {
    // The query is rebuilt here too, so this method works with the field list it is given.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    UtilRpt.writeHeadSplash(attr, this.getClass(), response);
    // The one-element array carries the SQL text that queryList actually ran back to this method
    // for the debug data.
    String[] dspsqlar = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    R00040s.setJoin(request, dataMap, attr, visitor, "M");
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);
    HttpSession session = request.getSession();
    // With advanced sort on, the report is saved before any column sort, so a later reorder starts
    // from query order.
    if(attr.getAdvancedSort()==1){
      saveReportInSession(request, report, attr);}
    if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
        report = sortReport(report, attr);
    // The row cap is applied to the sorted report, while the unsorted copy stays in the session.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true; 
    // emptyRow gives the page a Field with every column blank.
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);
  }

											  
  /**
   * Runs the statement and returns the mapped records. It also sets the page message, fills
   * dspsqlar[0] with the SQL text, and stores the records in the session. The result is empty when
   * there is a prompt error or suppressed data.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, 
      List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
  throws ServletException, IOException {
    // The first key field becomes the sort column; ASC on that key gives sort type 1 and anything
    // else 0, unless the request sends sort_typ.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields, attr);
    
    List records = new ArrayList();
    
    String dspsql = sqlstmt.sqlstmt;
    // When data is suppressed, no query runs, records stay empty and dspsql keeps the unbound
    // statement text.
    boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();    
      if (! suppressData) {
        runQuery(queryobj, sqlstmt, attr);
      	records = queryobj.getListResult();
      	saveRecordsInSession(request, records, attr);
        dspsql = queryobj.getSql().sqlstmt;
      }

      // The one-page session entry is cleared on every run and set again only for one-page
      // selections that found at least one record.
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;
      if ( request != null && request.getSession() != null) {
        request.getSession().setAttribute(sesKey, null); // if a new run clean up this anyway
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
          attr.dbRecordExist = false;
          if (records.size() > 0){
            request.getSession().setAttribute(sesKey, records);
            attr.dbRecordExist = true;
          }
        }
      }

      // A query error message wins over the empty-result messages; with no rows the message
      // depends on whether the query was suppressed.
      String runError = queryobj.getError();
      if (runError !=null && runError.trim().length() > 0){
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else if (records.size() == 0) {          
          if (! suppressData) {
            attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
          } else {
            attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
          }
      }
      // The message is chosen before this cap, so with max_web_records 500 and 501 rows the list
      // is emptied and no record-does-not-exist message is set; prompt pages keep all rows.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage){
        records.clear();       
      }
    }
    dspsqlar[0]=dspsql;
    return records;
  }  

  /*------------ record layout related code --------------------*/
  public void initApplicationAttributes() {
    _appName = "R00046";
    _appNumber = 46;
    _library = "GARTANIA";
    _showDetailDft = 1;
    _showTotalDft[0]=1; // true
    _showTotalDft[3]=1;
    _showTotalDft[2]=0; // false
    _showTotalDft[1]=0;
    _newPage[3]=false;
    _newPage[2]=false;
    _newPage[1]=false;
  }

  //--------------------------------------------------- 
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
    dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
  }                            

  /**
   * With no records, row0 and row get blank Fields. The grand total is subtotal 0 of the last
   * section, because doTotals adds that section at level 0, where slot 0 holds the grand total or
   * an invisible placeholder.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }
    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
    dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
  }

  /**
   * Each column is held twice: the _o value as read from the database and used for totals, sorting
   * and breaks, and a String filled by formatRow for display.
   */
  public static class Field implements FieldRow, Serializable{
	private String RETRN="";
	private BigDecimal RETRN_o=new BigDecimal(0);
						public String getRETRN() { return RETRN; }
						public void setRETRN(String value) { RETRN=value; }
		public BigDecimal getRETRN_o(){ return RETRN_o; }
		public void setRETRN_o(BigDecimal value){ RETRN_o=value; }
	private String SEQNO="";
	private BigDecimal SEQNO_o=new BigDecimal(0);
						public String getSEQNO() { return SEQNO; }
						public void setSEQNO(String value) { SEQNO=value; }
		public BigDecimal getSEQNO_o(){ return SEQNO_o; }
		public void setSEQNO_o(BigDecimal value){ SEQNO_o=value; }
	private String RECRD="";
	private String RECRD_o="";
			
						public String getRECRD() { return RECRD; }
						public void setRECRD(String value) { RECRD=value; }
			public String getRECRD_o(){ return RECRD_o; }
		public void setRECRD_o(String value){ RECRD_o=value; }
	private String FIELD="";
	private String FIELD_o="";
			
						public String getFIELD() { return FIELD; }
						public void setFIELD(String value) { FIELD=value; }
			public String getFIELD_o(){ return FIELD_o; }
		public void setFIELD_o(String value){ FIELD_o=value; }
	private String FILEP_="";
	private BigDecimal FILEP__o=new BigDecimal(0);
						public String getFILEP_() { return FILEP_; }
						public void setFILEP_(String value) { FILEP_=value; }
		public BigDecimal getFILEP__o(){ return FILEP__o; }
		public void setFILEP__o(BigDecimal value){ FILEP__o=value; }
	private String FIELD1="";
	private String FIELD1_o="";
			
						public String getFIELD1() { return FIELD1; }
						public void setFIELD1(String value) { FIELD1=value; }
			public String getFIELD1_o(){ return FIELD1_o; }
		public void setFIELD1_o(String value){ FIELD1_o=value; }
    
   /**
    * dsp is 1 for the no-argument constructor and 0 for the invisible placeholders that addSection
    * puts in unused subtotal slots.
    */
   private int dsp;
    @Override
    public int getDsp() {return dsp;}
    public Field () {dsp=1;}
    public Field (int dsp) {this.dsp=dsp;}

    /**
     * Returns the display strings in column order, so formatRow must run first or the values are
     * still empty.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(RETRN);
      row.add(SEQNO);
      row.add(RECRD);
      row.add(FIELD);
      row.add(FILEP_);
      row.add(FIELD1);

      return row;
    }
  }
  
  /*----------------------------------------------------------- */
  public static class Page extends PageAttrRpt {
     public Page () {
       setFiles();
     }
     public void setAdvSearchValues(List fields){
     }
     @Override
     public List appFields() {
       AppField fld = null;
       List fields = new ArrayList();
       // Keys 1, 2 and 3 are set on RETRN, FILE# and FIELD; doTotals checks breaks in that same
       // order.
       fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
        fld.setKey(1, "ASC", null, null);
        fields.add(fld);
       fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");
        fields.add(fld);
       fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
        fields.add(fld);
       fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
        fld.setKey(3, "ASC", null, null);
        fields.add(fld);
       fld = new AppField("FILE#", 2, "00", " ", " ", 1, "", "File number: 1-32", "####");
        fld.setKey(2, "ASC", null, null);
        fields.add(fld);
       fld = new AppField("FIELD1", 50, "  ", " ", " ", 2, "", "FIELD 1", "");
        fields.add(fld);
      
       addLogicals(fields); 
       return fields;
     }
     
     /**
      * Fills the table list, join, where rows and logicals for the SQL builder, then builds the
      * runtime sequences from them.
      */
     void setFiles(){
       String sqlFile =  "GARTANIA.FENNELIN51 T01";
       boolean hasJoinFile=true;
       String sqlJoinType=" left outer join";
       String[] sqlJoinFile={"GARTANIA.FENNELIN11 T02"};
       // There is one join condition for each joined table, matched by position with sqlJoinFile.
       String[] sqlJoins={"T01.FIELD=T02.FIELD "};
       String[] logicals = new String[0];
       String[] logicalFields = new String[0]; 
       // Each row gives a column, an operator code, a ? placeholder and a connector; RETRN appears
       // twice.
       String[][] sqlWhere={ 
       {"T01.RETRN","EQ","?","AND"," "},
       {"T01.FIELD","EQ","?","OR"," "},   
       {"T01.RETRN","EQ","?","AND"," "},     
       {"T02.FIELD1","EQ","?","AND"," "},   
            
       };
       // The main table goes at index 0 and each joined table follows it in order, so index i+1
       // matches sqlJoins[i].
       sqlFiles = new ArrayList();
       sqlFiles.add(0, sqlFile);
       if(sqlJoinFile!=null){
         for(int i=0; i<sqlJoinFile.length; i++){
           sqlFiles.add(i+1, sqlJoinFile[i]);    
         }   
       }
       this.sqlJoinType=sqlJoinType;
       this.sqlJoins=sqlJoins;
       this.sqlWhere=sqlWhere;
       this.logicals = logicals;
       this.logicalFields = logicalFields;
       
       setRuntimeSeq();  
     }
  } 
  /*-----------------------------------------------------------*/    
  public static void main(String[] args) {
     new R00046s().runCmd(args);
  }    
  /**
   * Command-line run: there is no request, so null is passed where request data would go, and the
   * report is written by writeReport instead of being sent as a page.
   */
  public  void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand  = true;
    initialization();
    /*----- run report from command line ---*/
    List appFields = attr.appFields();
    setSystemValues(null, appFields, null);
    _query = new DbQuery(new Mapper(appFields, _appConfig));
    List records = runCmdInit(args, attr, appFields);
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);
    doTotals(records, appFields, report, attr);
    Map dataMap=new HashMap();
    setMapdata(records, report, dataMap, attr);
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
    attr.emptyRow = new Field();
    writeReport(attr, dataMap, report);
  }
  
  
  
  /**
   * Reads the detail and total switches from request parameters; a missing parameter gives 0, so
   * without parameters neither details nor totals are shown. showTotal index 1 is RETRN, 2 is
   * FILE# and 3 is FIELD.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
       List appfields = attr.appFields();
       setFieldsAttr(req, attr, appfields);
       attr.showDetail  = Util.getRequestParam(req, "D_DETAIL", 0);
       attr.showTotal[0]= Util.getRequestParam(req, "G_TOTAL", 0);
       attr.showTotal[3]= Util.getRequestParam(req, "S_FIELD", 0);
       attr.showTotal[2]= Util.getRequestParam(req, "S_FILE#", 0);
       attr.showTotal[1]= Util.getRequestParam(req, "S_RETRN", 0);
      
       return appfields;
  }
  /*---------------------------------------------------------*/
  /**
   *<p>display and send out prompt page</p>
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, 
      List appfields, PageAttrRpt attr, SqlStatement sqlstmt)throws ServletException, IOException {
    // The map gets blank rows and a zero detail count, because the prompt page has no report.
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
      setDropdowns(appfields, attr, sqlstmt);
    }
    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null); // if a new run clean up this anyway
    // For one-page selections that pass security, a summary query runs with details off and RETRN
    // subtotals on. Its records reach the page only through the session key and dbRecordExist,
    // since the return value is not kept.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
      CheckSecureBy(request, sqlstmt_d, attr);
      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }
    sendPage(request, response, null, attr, dataMap);
  }
  /*---------------------------------------------------------*/

      
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
      CalcUtil calc = new CalcUtil();
      String workFld="";
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        Field field = (Field) iter.next(); 
      }
  }
  
  /**
   * Passes the field list and statement to CalcSystemValue.setCalcInSqlObj; runCmd calls it with a
   * null statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
      CalcUtil calc = new CalcUtil();
      String val = "";
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  
  
  /**
   * Formats every row in place with the page's output format.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat(attr.outfmt);
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }
  
  /**
   * Each display string is made from the _o value and looked up under the field-list name, so
   * FILEP_ is formatted under FILE#.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt){
    
  				row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
  				row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
  				row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
  				row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
  				row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
  				row.setFIELD1(fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
  }


  /**
   * Example with rows (RETRN,FILE#,FIELD) = (1,1,A), (1,1,B), (1,2,B), (2,2,B): row 2 closes a
   * level-3 section, row 3 a level-2 section, row 4 a level-1 section, and the end adds a level-0
   * section. Only the highest changed level that includeKey allows closes a section.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    // TableSection is the object stored in report list, 
    // and it contains subtotals, grandtotal and the detail lines 
    // which belong to that group. 
    List details = new ArrayList();
    int subTotals = 4;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field();
    }
    String saveFIELD = ""; 
    // The starting values are never compared, because the first row skips the break check and
    // overwrites them.
    BigDecimal saveFILEP_ = new BigDecimal(Math.PI); 
    BigDecimal saveRETRN = new BigDecimal(Math.PI); 
    boolean firstTime = true;

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      if (! firstTime) { // skip first record
        if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList();
        } else if (saveFILEP_.compareTo(row.getFILEP__o()) != 0 && attr.includeKey(2)) {
          addSection(details, totals, 2, appfields, report, attr);
          details = new ArrayList();
        } else if (! UtilRpt.compString(saveFIELD, row.getFIELD_o()) && attr.includeKey(3)) {
          addSection(details, totals, 3, appfields, report, attr);
          details = new ArrayList();
        } 
      }
      details.add(row);
      // The row is added after the break check, so it counts toward the group it starts, not the
      // one just closed.
      addSubtotal1(totals, row);  
      saveFIELD = row.getFIELD_o();
      saveFILEP_ = row.getFILEP__o();
      saveRETRN = row.getRETRN_o();
      firstTime = false;
    }

    if (rows.size() > 0) {
      addSection(details, totals, 0, appfields, report, attr);// add the final section
    }
  }

  /**
   * Numeric columns are summed into all four levels, key columns included: three rows with FILE# 2
   * give a FILE# total of 6. Text columns take the latest row's value.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];
  				total.setRETRN_o((total.getRETRN_o()).add(row.getRETRN_o()));
  				total.setSEQNO_o((total.getSEQNO_o()).add(row.getSEQNO_o()));
  				total.setRECRD_o(row.getRECRD_o());
  				total.setFIELD_o(row.getFIELD_o());
  				total.setFILEP__o((total.getFILEP__o()).add(row.getFILEP__o()));
  				total.setFIELD1_o(row.getFIELD1_o());
    }
  }


  /**
   * Closes totals from level to 3 and resets them, so higher-level totals keep adding up. Slots
   * below level get placeholders, so subtotal index i always matches showTotal[i]: level 2 gives
   * [placeholder, placeholder, total2, total3].
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level); // 0=grand total..., 1=first level...
    section.setLastDetail(details);
    if (attr.showDetail==1){
      section.setDelailRows(details);
    }
    section.setLastDetailBlank(new Field());
    for (int i = 0; i < level; i++) {
      section.getSubtotals().add(new Field(0)); // use invisible holding place 
      section.getSubtotalsc().add(new Field(0)); // use invisible holding place 
    }
    for (int i = level; i < totals.length; i++) {
      // A hidden level still keeps its raw total in the subtotalsc list; only the shown list gets
      // a placeholder.
      if (attr.showTotal[i]==1){
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      } else {
        section.getSubtotals().add(new Field(0)); // use invisible holding place
      }
      section.getSubtotalsc().add(totals[i]);      
      // With four totals this runs for sections at levels 0, 1 and 2 and is skipped only at level
      // 3.
      if (level < totals.length - 1) { // i.e. this is not grand total
        setCalcTotal(report, i, totals[i]);
      } 
      totals[i] = new Field();
    }
    report.add(section);
  }

  // * check advanced search security *
  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
		  Page attr, List applfield,SqlStatement sqlstmt) {
	  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  }
  
  /**
   * With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the list
   * items are compared as Fields.
   */
  public void sortReportList(List list, String sortCol, int colType, 
      int lastLvl, boolean sortTotals) {
    if (sortTotals) {
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    } else {
      Collections.sort(list, new Sorter(sortCol, colType));
    }
  }

  class Sorter implements Comparator {
    private String name;
    private int aord; // ascend/descend
    private int lastLvl; // in case of total sort, store subtotals level
    private boolean sortTotals;

    public Sorter(String name, int aord) {
      this.name = name;
      // A column type of 1 flips the sign of every comparison, reversing the order; any other
      // value keeps CompareValue's order.
      this.aord = aord == 1 ? -1 : 1;
    }
    public Sorter(String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }

    @Override
    public int compare(Object o1, Object o2) {
      Field f1 = null; 
      Field f2 = null; 
      if (sortTotals) {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      } else {
        f1 = (Field) o1;
        f2 = (Field) o2;;
      }
      int comp = 0;
     // Only a matching column name sets comp; an unknown name leaves 0, and because
     // Collections.sort is stable the order does not change.
     if (name.equals("RETRN")) {
 				   comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}
     if (name.equals("SEQNO")) {
 				   comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
			}
     if (name.equals("RECRD")) {
 				   comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			}
     if (name.equals("FIELD")) {
 				   comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			}
     if (name.equals("FILE#")) {
 				   comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(), " ", " ", "");
			}
     if (name.equals("FIELD1")) {
 				   comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");
			}
      
      return comp * aord;
    }
  } // end Sorter inner class

  /**
   * Reads columns by position, so the select list must give RETRN, SEQNO, RECRD, FIELD, FILE# and
   * FIELD1 in that order. Null numbers become 0 before rounding, and text columns are stored as
   * returned.
   */
  static class Mapper extends ResultMapper {
    private List appFields;
    private AppConfigRpt appConfig;
    public Mapper (List appFields, AppConfigRpt appConfig) {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
  				BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
  				// Rounding of detail values follows appConfig.roundDetail for the named field.
  				bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
  				row.setRETRN_o(bg1);
  				BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
  				bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "SEQNO", appFields);
  				row.setSEQNO_o(bg2);
  				row.setRECRD_o(rs.getString(3));
  				row.setFIELD_o(rs.getString(4));
  				BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
  				bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "FILEP_", appFields);
  				row.setFILEP__o(bg5);
  				row.setFIELD1_o(rs.getString(6));
   
      return row;
    }

    /**
     * Null becomes zero, so the BigDecimal sums in addSubtotal1 and the break comparisons in
     * doTotals never see null numbers.
     */
    BigDecimal checkNull (BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

}
