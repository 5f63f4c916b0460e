/*
 * Serves a report that groups database rows by edit code, showing a calculated column, the edit
 * code, a field description and a retrieval number for each row. doGet reads the request into a
 * Page and then takes one of three paths: it shows the prompt page, it re-sorts a report already
 * kept in the session, or it runs the query. On the query path, queryAndSend maps rows through
 * Mapper, formats them, and breaks them into TableSection groups in doTotals before sending the
 * page. Field holds every column twice, as a raw value (suffix _o) and as a display string. runCmd
 * drives the same pipeline from the command line and writes the report instead of answering a
 * request.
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

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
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

public class EditCodeFieldReport extends ReportServlet{

  private Logger log = LogManager.getLogger(EditCodeFieldReport.class);

	/**
	 * Order matters here: request parameters are applied to the fields before _query is rebuilt
	 * with them, and a user-defined view may answer the request itself. A reorder request reuses
	 * the report kept in the session, while any other run goes through the prompt, validation and
	 * query stages.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response)throws
	                                               ServletException,IOException {
    log.info("=====> "+_library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request,response,attr);
    //request
    String msg0 = getRequests(request,response,attr);
		// The mapper takes the field list built for this request, so it must be created after
		// applyRequestsToAppfields.
		_query = new DbQuery(new Mapper(appfields,_appConfig));
    // A non-null message from getRequests ends the request here, after _query has already been
    // replaced.
    if(msg0!=null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request,response,context,
            _library+"."+_appName+"s",getVisitor(request).getLoginUser());
    // A nonzero result means the view already handled the response, so nothing more may be
    // written.
    int redirected  = myView.runUserDefinedView(session);
    if(redirected!=0)return;

    if (session.isNew()) attr.isFirstTime = true;
    //appconfig
    if(attr.init==1) {
      PageMaker.reset();
      loadAppConfig(null,null);
    }
    checkReload(attr,request);
    // A config error is reported as HTTP 500 with its text, and no page is built.
    if(_appConfig.errorMsg!=null){
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    Map dataMap = new HashMap();
    dataMap.put("view_select_list",myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap,request);
    // The reorder path re-sorts the TableSection list saved by saveReportInSession, trims it to
    // top_records and resends it without a new query. If no report is in the session, control
    // falls through to a full run.
    if(attr.reorder != null && attr.reorder.equals("Y")){
      List report = (List)session.getAttribute(_sessionKeyForReport);
      if(report!=null){
        report = sortReport(report,attr);
        report = TableSection.checkTop10(report,_appConfig.top_records);
        setGreyNames(appfields,attr);
        String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr,this.getClass(),response);
        List savedRecords = getRecordsInSession(request,attr);
        formatResult(savedRecords,appfields,attr);
        setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request,response,dataMap,appfields,attr,sqlstmt);
        sendPage(request,response,report,attr,dataMap);
        return ;
      }
    }
    // Any answer other than "OK" becomes the page message and forces run to 0, so the prompt page
    // is shown instead of results.
    String appSec = appSec(request,_library,_appName);
    if(!appSec.equals("OK")){
       attr.setMessage(appSec);
       attr.setRun(0);
    }
    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request,response,dataMap,appfields,attr,sqlstmt);
    // Run 0 means prompt display, and setVariables runs again so the data map reflects anything
    // checkAdvSec changed.
    if(attr.getRun()==0){// prompt page display
        checkAdvSec(request,response,attr,appfields,sqlstmt);
        setVariables(request,response,dataMap,appfields,attr,sqlstmt);
        displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
        return ;
    }
    // Validation errors are converted to description text from index 1 onward; index 0 of the
    // runtime sequences is left as it is.
    attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
    if(attr.hasError){
      int n = attr.getRuntimeSequences().size();
      for(int i=1;i<n;i++){
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
      }
      checkAdvSec(request,response,attr,appfields,sqlstmt);
      setVariables(request,response,dataMap,appfields,attr,sqlstmt);
      // In one-page mode the errors are shown on the report page with a null report; otherwise
      // they are shown on the prompt page.
      if(attr.appConfig.onePage==1){
        setVariables(request,response,dataMap,appfields,attr,sqlstmt);
        sendPage(request,response,null,attr,dataMap);
      }else{
        displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
      }
      return ;
    }
    // Prompt values are written into the statement, and the statement is stored in the session
    // before the security and system-value steps change it further.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
    session.setAttribute(_sessionKeyForStmt,sqlstmt);
    checkAdvSec(request,response,attr,appfields,sqlstmt);
    CheckSecureBy(request,sqlstmt,attr);
    setSystemValues(request,appfields,sqlstmt);
    // The redirect is sent before the mail task starts. After that the task holds a copy of the
    // request and a response of its own.
    if(attr.getEmail_send()==1){
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      // The mail task gets the same arguments a normal run would pass to queryAndSend.
      Runnable email = new R92340t(
             request,response,dataMap,appfields,attr,sqlstmt);
      new Thread(email).start();
      // The request thread waits 1500 ms after starting the mail thread and then returns without
      // writing a page, since the redirect has already been sent.
      try{Thread.sleep(1500);}catch(InterruptedException e){
        e.printStackTrace();
      }
      return;
    }
    queryAndSend(request,response,dataMap,appfields,attr,getVisitor(request),sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }


  /**
   * Runs the pipeline in order: query, calculation, formatting of detail rows, grouping into
   * sections, then filling the data map. It then optionally saves the report, sorts it, trims it
   * to top_records and sends it.
   */
  void queryAndSend(HttpServletRequest request,HttpServletResponse response,Map dataMap,
                      List appfields, PageAttrRpt attr, Visitor visitor,SqlStatement sqlstmt)
                          throws ServletException, IOException {
    _query = new DbQuery(new Mapper(appfields,_appConfig));
    UtilRpt.writeHeadSplash(attr,this.getClass(),response);
    String[] dspsqlar = new String[1];
    List records = queryList(request,response,dataMap,appfields,attr,
                visitor,dspsqlar,sqlstmt);
    doCalculation(request,records,appfields);
    formatResult(records,appfields,attr);
    List report = new ArrayList();
    doTotals(records,appfields,report,attr);
    setMapdata(records,report,dataMap,attr);
    request.getSession();
    // Only an advanced-sort run saves the report, and only a saved report can be served later by
    // the reorder path in doGet.
    if(attr.getAdvancedSort()==1){
      saveReportInSession(request,report,attr);
    }
    // Sorting happens only when a current sort column was supplied. Without one, sections stay in
    // edit-code order as produced by doTotals.
    if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0){
      report = sortReport(report,attr);
    }
    List report2 = TableSection.checkTop10(report,_appConfig.top_records);
    setDebugData(dspsqlar[0],attr,request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request,response,report2,attr,dataMap);
  }

  /**
   * Returns the mapped rows and places the SQL text to display into dspsqlar[0]. That text is the
   * statement actually run when no error is set, and the unchanged statement text otherwise.
   */
  List queryList(HttpServletRequest request,HttpServletResponse response,Map dataMap,
                  List appfields,PageAttrRpt attr,Visitor visitor,String[] dspsqlar,SqlStatement sqlstmt)
                             throws ServletException, IOException{

    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    // The default sort type follows the key's direction. EDTCD is keyed ASC, so the default is 1
    // unless the request sends sort_typ.
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") )?1:0;
    int sortType = Util.getRequestParam(request,"sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields,attr);
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
    if (!attr.hasError){
        QueryObj queryobj = new QueryObj();
        runQuery(queryobj,sqlstmt,attr);
        records = queryobj.getListResult();
        saveRecordsInSession(request,records,attr);
        // The one-page records key is cleared on every query. It is refilled only for one-page
        // selection requests that return at least one row, and dbRecordExist records whether that
        // happened.
        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
        if(request != null && request.getSession()!=null){
          request.getSession().setAttribute(sesKey,null);
          if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS){
             attr.dbRecordExist = false;
             if(records.size()>0){
               request.getSession().setAttribute(sesKey,records);
               attr.dbRecordExist = true;
             }
          }
        }

        // A query error message takes priority, and the not-found message is used only when there
        // was no error and no rows.
        String runError = queryobj.getError();
        if(runError != null && runError.trim().length()>0)
          attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
        else if(records.size() == 0)
          attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
        // This check runs after the message is chosen. For example, with max_web_records at 500
        // and 501 rows, the list is emptied but no not-found message is set.
        if(records.size()>_appConfig.max_web_records&&!attr.ispromptPage)
          records.clear();
        dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;
    return records;
  }

  /**
   * Index 0 of _showTotalDft and _newPage is the grand total level and index 1 is the edit-code
   * level. This matches the G_TOTAL and S_EDTCD order used in applyRequestsToAppfields.
   */
  public void initApplicationAttributes() {
        _appName = "R92340";
        _appNumber = 92340;
        _library = "GARTANIA";
        _showDetailDft =0 ;//show detail
        _showTotalDft[0] =1;
        _showTotalDft[1] =1;
        _newPage[1] = false;
  }


  /**
   * A missing parameter is stored as 0, the same default applyRequestsToAppfields uses for
   * showTotal.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_EDTCD", Util.getRequestParam(request, "S_EDTCD", 0));
  }

  /**
   * "row" holds the first record and "row0" holds the last one, and both are blank Fields when
   * there are no records. The grand total is subtotal 0 of the last section, which doTotals always
   * adds at level 0. That value is a placeholder Field(0) when the grand total is hidden.
   */
  public void setMapdata(List records,List report,Map dataMap, PageAttrRpt attr){
    int rows = records.size();
    Field f0 = rows>0?(Field)records.get(0):new Field();
    Field fl = rows>0?(Field)records.get(rows-1):new Field();
    Field fg = new Field();
    if(report.size()>0){
      TableSection gsec = (TableSection)report.get(report.size()-1);
      fg = (Field)gsec.getSubtotals().get(0);
    }
    dataMap.put("row0",fl);
    dataMap.put("row",f0);
    dataMap.put("grandTotal",fg);
    dataMap.put("grandTotal0",fg);
    dataMap.put("calc",new Calc(attr));
    dataMap.put("grpval",new FixGroupValue());
    dataMap.put("detailsCounter",rows);
  }



  /**
   * Detail display and both total levels come only from request parameters, and each is off (0)
   * when its parameter is absent.
   */
  List  applyRequestsToAppfields(HttpServletRequest req,
                               HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();

    setFieldsAttr(req,attr,appfields);

    attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
    attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
    attr.showTotal[1] = Util.getRequestParam(req,"S_EDTCD",0);
    return appfields;
  }

  /**
   * The prompt page always gets empty rows in the data map. For one-page selection requests, it
   * also fills dropdowns and runs a summary query with details off and edit-code totals on. That
   * query's records reach the page only through the session key set in queryList, because its
   * return value is not kept.
   */
  void displayPrompt(HttpServletRequest request,HttpServletResponse response,Map dataMap,
                                   List appfields,PageAttrRpt attr,SqlStatement sqlstmt)
                  throws ServletException, IOException{
    setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
    if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
      setDropdowns(appfields,attr,sqlstmt);
    }
    String sesKey = _library+_appName+_sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey,null);

    //db query
    if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
      attr.showDetail = 0;
      attr.showTotal[1] =1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
      String []dspsqlar = new String[1];
      setSystemValues(request,appfields,sqlstmt_d);
      queryList(request,response,dataMap,appfields,attr,getVisitor(request),
              dspsqlar,sqlstmt_d);
   }
    sendPage(request,response,null,attr,dataMap);
  }



  /**
   * Each row's CALCULA001 value is read into a local variable, and neither the rows nor appfields
   * are changed.
   */
  void doCalculation(HttpServletRequest req,List rows,List appfields){

      CalcUtil cal = new CalcUtil();
      String workFld = "";
      double CALCULA001 = 0.0;

      Iterator iter = rows.iterator();
      while(iter.hasNext()){
        Field row = (Field)iter.next();


        CALCULA001 = row.getCALCULA001_o().doubleValue();

      }

  }

  /**
   * CalcSystemValue places the calculated field values into the statement.
   */
  void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){

      CalcUtil cal = new CalcUtil();
      String val = "";

	 CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
  }

  /**
   * Only detail rows are formatted here, using attr.outfmt. Totals are formatted separately in
   * addSection with a default format.
   */
  void formatResult(List rows,List appfields,PageAttrRpt attr)
  {
      FormatNumber fmt = new NumberFormat(attr.outfmt);
      Iterator iter = rows.iterator();
      while(iter.hasNext()){
         Field row = (Field)iter.next();
         formatRow(row,appfields,fmt);
      }
  }

  /**
   * Each display string is rebuilt from its raw value using that field's format from appfields, so
   * the raw values must already be set.
   */
  void formatRow(Field row,List appfields,FormatNumber fmt){

    row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));

    row.setEDTCD(fmt.format(row.getEDTCD_o(),"EDTCD",appfields));

    row.setFLDDS(fmt.format(row.getFLDDS_o(),"FLDDS",appfields));

    row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));

  }


  /**
   * Groups rows by edit code, where totals[0] is the grand total and totals[1] is the edit-code
   * subtotal. For rows A, A, B, the arrival of B closes a level-1 section for A and resets
   * totals[1]. The end of the loop then closes a level-0 section with both totals, whose grand
   * total covers all three rows. An empty list adds no section.
   */
  void doTotals(List rows, List appfields,List report, PageAttrRpt attr) {
      List details = new ArrayList();
      int subTotals = 2;
      Field[] totals = new Field [subTotals];
      for( int i =0;i<subTotals;i++){
        totals[i] = new Field();
      }
      String saveEDTCD = "";

      boolean firstTime = true;
      Iterator iter = rows.iterator();
      while(iter.hasNext()){
          Field row = (Field)iter.next();
          // A break happens only when key level 1 is included. Without it, all rows fall into the
          // single final section.
          if(!firstTime && !UtilRpt.compString(saveEDTCD,row.getEDTCD_o())
                                 && attr.includeKey(1)){
            addSection(details,totals,1,appfields,report,attr);
            details = new ArrayList();
          }
          details.add(row);
          // Totals are added after the break check, so the row that starts a new group counts
          // toward the new group.
          addSubtotal1(totals,row);
          saveEDTCD = row.getEDTCD_o();
          firstTime = false;
      }
      if(rows.size()>0)
          addSection(details,totals,0,appfields,report,attr);
  }

  // add values to total subtotal level
  void addSubtotal1(Field []totals,Field row){

   for(int i=0;i<totals.length;i++){
     Field total = totals[i];
       total.setCALCULA001_o(total.getCALCULA001_o().add( row.getCALCULA001_o()));
       total.setEDTCD_o(row.getEDTCD_o());
       total.setFLDDS_o(row.getFLDDS_o());
       total.setRETRN_o(total.getRETRN_o().add( row.getRETRN_o()));

   }
  }
  /**
   * The subtotals list always has totals.length entries. Positions below the level are Field(0)
   * placeholders, and positions from the level up are either the formatted total or a placeholder
   * when that level is hidden. subtotalsc keeps the raw totals. setCalcTotal runs only for level 0
   * here, for both indexes, and each flushed total is reset afterward.
   */
  void addSection (List details,Field [] totals,int level,List appfields
                                                  ,List report,PageAttrRpt attr){
       FormatNumber fmt = new NumberFormat();
       TableSection section = new TableSection();
       section.setLevel(level);
       // The last detail rows are always kept, but they become the visible detail rows only when
       // showDetail is 1.
       section.setLastDetail(details);
       if(attr.showDetail==1){
         section.setDelailRows(details);
       }
       section.setLastDetailBlank(new Field());
       for(int i = 0;i<level;i++) {
         section.getSubtotals().add(new Field(0));
         section.getSubtotalsc().add(new Field(0));
       }
       for(int i = level;i<totals.length;i++) {
        if(attr.showTotal[i]==1){
         formatRow(totals[i],appfields,fmt);
         section.getSubtotals().add(totals[i]);
        }else{
         section.getSubtotals().add(new Field(0));
        }
         section.getSubtotalsc().add(totals[i]);
         if(level<totals.length-1) setCalcTotal(report,i,totals[i]);
         totals[i] = new Field();
      }
      report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
		   Page attr,List appfields,SqlStatement sqlstmt) {
	    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  }

  /**
   * With sortTotals set, the list holds TableSections compared by their subtotal at lastLvl;
   * otherwise it holds Field rows. colType is passed as the direction flag.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals){
    if(sortTotals) Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
  }

  class Sorter implements Comparator {
		private String name;
		private int aord;
                private int lastLvl;
                private boolean sortTotals;
		public Sorter(String name, int aord) {
      this.name = name;
      // A flag of 1 gives a multiplier of -1, which reverses the order to descending; any other
      // value keeps the order ascending.
      this.aord = (aord==1)?-1:1;
		}
    public Sorter(String name, int aord, int lastLvl) {
      this(name,aord);
      this.lastLvl=lastLvl;
      this.sortTotals = true;
    }
		public int compare(Object o1, Object o2) {
                        Field f1 = null;
                        Field f2 = null;
                        if(sortTotals){
                          TableSection sec1 = (TableSection)o1;
                          TableSection sec2 = (TableSection)o2;
                          // lastLvl indexes the padded subtotals list, so a hidden level compares
                          // placeholder Fields whose raw values are zero or empty.
                          f1 = (Field)sec1.getSubtotals().get(lastLvl);
                          f2 = (Field)sec2.getSubtotals().get(lastLvl);
                        } else {
                          f1 = (Field) o1;
                          f2 = (Field) o2;
                        }
			// An unknown column name leaves the result at 0. Collections.sort is stable, so the
			// existing order is kept.
			int comp = 0;
      if(name.equals("CALCULA001"))
          comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");

      if(name.equals("EDTCD"))
          comp = CompareValue.compare(f1.getEDTCD_o(),f2.getEDTCD_o()," "," ","");

      if(name.equals("FLDDS"))
          comp = CompareValue.compare(f1.getFLDDS_o(),f2.getFLDDS_o()," "," ","");

      if(name.equals("RETRN"))
          comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");

			return comp * aord;
		}
	}


   /**
    * Result columns 1 to 4 map, in order, to CALCULA001, EDTCD, FLDDS and RETRN. Numeric SQL nulls
    * become zero before rounding, while string columns keep whatever getString returns.
    */
   static class Mapper extends ResultMapper{
      private List appFields;
      private AppConfigRpt appConfig;


      public Mapper(List appFields,AppConfigRpt appConfig){
        this.appFields = appFields;
        this.appConfig = appConfig;
      }

      public Object mapRow(ResultSet rs, int index) throws SQLException {
         Field row = new Field();
         BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
         // Rounding follows appConfig.roundDetail and the named field's definition in appFields.
         bg1 = CalcUtil.checkRound(bg1,appConfig.roundDetail,"CALCULA001",appFields);
         row.setCALCULA001_o(bg1);
         row.setEDTCD_o(rs.getString(2));
         row.setFLDDS_o(rs.getString(3));
         BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
         bg4 = CalcUtil.checkRound(bg4,appConfig.roundDetail,"RETRN",appFields);
         row.setRETRN_o(bg4);
         return row;
      }

      BigDecimal checkNull(BigDecimal bd){
        return bd==null?new BigDecimal(0):bd;
      }
    }



  /**
   * Display strings start empty and raw numbers start at zero, so an unfilled Field adds nothing
   * to a total. A dsp value of 0 marks the placeholder rows used for hidden or padded subtotals.
   */
  public static class Field implements FieldRow,java.io.Serializable{
      private String CALCULA001="";
      private BigDecimal CALCULA001_o=new BigDecimal(0);
      private String EDTCD="";
      private String EDTCD_o="";
      private String FLDDS="";
      private String FLDDS_o="";
      private String RETRN="";
      private BigDecimal RETRN_o=new BigDecimal(0);

      public String getCALCULA001(){ return CALCULA001;}

      public void setCALCULA001(String value){ CALCULA001=value;}

      public BigDecimal getCALCULA001_o(){ return CALCULA001_o;}

      public void setCALCULA001_o(BigDecimal value){ CALCULA001_o=value;}

      public String getEDTCD(){ return EDTCD;}

      public void setEDTCD(String value){ EDTCD=value;}

      public String getEDTCD_o(){ return EDTCD_o;}

      public void setEDTCD_o(String value){ EDTCD_o=value;}

      public String getFLDDS(){ return FLDDS;}

      public void setFLDDS(String value){ FLDDS=value;}

      public String getFLDDS_o(){ return FLDDS_o;}

      public void setFLDDS_o(String value){ FLDDS_o=value;}

      public String getRETRN(){ return RETRN;}

      public void setRETRN(String value){ RETRN=value;}

      public BigDecimal getRETRN_o(){ return RETRN_o;}

      public void setRETRN_o(BigDecimal value){ RETRN_o=value;}

      private int dsp;
      public int getDsp(){ return dsp;}

      public Field(){
        dsp=1;
      }
      public Field(int dsp){
        this.dsp=dsp;
      }

      /**
       * Returns only the display strings in column order, so rows not yet formatted yield empty
       * strings.
       */
      public List rowValues(){
         List row = new ArrayList();
          row.add(CALCULA001);
          row.add(EDTCD);
          row.add(FLDDS);
          row.add(RETRN);
         return row;
      }

  }

  public static class Page extends PageAttrRpt{

    public Page(){
      setFiles();
    }

    public void setAdvSearchValues(List fields){}


    /**
     * The field order must match Mapper's column positions. EDTCD is the only key and is
     * ascending, so AppField.firstKey picks it for the default sort and the group break.
     */
    public List appFields(){
        AppField fld = null;
        List fields = new ArrayList();
          fld = new AppField("CALCULA001",1,"00"," "," ",0,"","COUNT","-#,##0;#,##0");
          fld.setCalc(true,"sql calc","sql","Y");
          fld.setCalc("T02.[FLDDS];NE;'*NULL';OR;1,,T03.[RETRN];NE;*NULL;;0","1");
          fields.add(fld);

          fld = new AppField("EDTCD",1,"  "," "," ",1,"","Edit Code","");
          fld.setKey(1,"ASC",null,null);
          fields.add(fld);

          fld = new AppField("FLDDS",30,"  "," "," ",2,"","Field Description","");
          fields.add(fld);

          fld = new AppField("RETRN",5,"00"," "," ",3,"","Retrieval #","####");
          fields.add(fld);

      addLogicals(fields);
      return fields;
    }

    /**
     * The main table goes at index 0 and the join tables at indexes 1 and 2, each with its join
     * condition in the same position. All joins are left outer, and there are no where clauses or
     * logicals. setRuntimeSeq runs last, after these fields are set.
     */
    void setFiles(){
      String sqlFile = "MRCAPPLLIB.FENNELIN00 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String [] sqlJoinFile = { "GARTANIA.FENNELIN02 T02"
                               ,"GARTANIA.FENNELIN96 T03"
                              };
      String [] sqlJoins = {   "T01.EDTCD=T02.EDTCD "
                              ,"T01.EDTCD=T03.EDTCD "
                            };
      String [] logicals = new String[0];
      String [] logicalFields = new String[0];
      String [][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0,sqlFile);
      if(sqlJoinFile!=null){
        for(int i=0;i<sqlJoinFile.length;i++){
          sqlFiles.add(i+1,sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      setRuntimeSeq();
    }

  }

  public static void main(String[] args){
    EditCodeFieldReport ep = new EditCodeFieldReport();
    ep.runCmd(args);
  }

  /**
   * Follows the same steps as queryAndSend but takes records from runCmdInit, skips session
   * storage and sorting, and writes the report after adding the PDF and graph settings.
   * initialization must run before the fields and mapper are built.
   */
  public void runCmd (String [] args){
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand = true;
    initialization();
    List appFields = attr.appFields();
    setSystemValues(null,appFields,null);
    _query = new DbQuery(new Mapper(appFields,_appConfig));
    List records = runCmdInit(args,attr,appFields);
    doCalculation(null,records,appFields);
    formatResult(records,appFields,attr);
    doTotals(records,appFields,report,attr);
    Map dataMap = new HashMap();
    setMapdata(records,report,dataMap,attr);
    UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
    attr.emptyRow = new Field();
    writeReport(attr,dataMap,report);
  }

}
