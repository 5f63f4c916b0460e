/*
 * Serves a paged lookup over one table with three columns: it builds a search statement, runs it,
 * formats the rows and answers with an HTML page or, for some request types, a dropdown list, AJAX
 * reply or JavaScript row. doGet drives the flow: request values fill a Page and its AppField
 * list, the SqlStatement is built on first load or taken from the session and cloned, then it is
 * narrowed, validated and reordered. The query runs through a DbQuery whose Mapper turns result
 * rows into Field objects, which formatResult and setReturnData finish before output. The session
 * attribute under _sessionKeyForStmt carries the base statement between requests.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I91240s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I91240s.class);

	public void doGet( HttpServletRequest  request,
		  		           HttpServletResponse response ) throws ServletException, IOException {

	  log.info( "=====> " + _library + "/" + _appName + " starts..." );

	  Page         attr       = new Page();
    // Fields are filled from request parameters before getRequests runs, so any early return below
    // still leaves attr populated.
    List         appfields  = applyRequestsToAppfields( request, response, attr );

	  String       requestError = getRequests( request, response, attr );
	  // A non-null result ends the request here; this method writes nothing further.
	  if (requestError != null) return;

    HttpSession  session    = request.getSession();
    ServletContext servletContext = getServletContext();

    UserDefinedView myView  = new UserDefinedView( request, response, servletContext,
                                                   _library + "." + _appName + "s", getVisitor( request ).getLoginUser() );
    // A nonzero result means the user-defined view already answered with a redirect, so nothing
    // more may be written.
    int redirected = myView.runUserDefinedView( session );
    if (redirected != 0) return;

    if (session.isNew())  attr.isFirstTime = true;
    // A missing stored statement also forces first-load handling, because the submit branch casts
    // and clones that attribute and could not work without it.
    if (session.getAttribute( _sessionKeyForStmt ) == null)  attr.isFirstTime = true;

    // init=1 clears the PageMaker state and reloads the configuration before checkReload and the
    // config error test.
    if (attr.init == 1) {
       PageMaker.reset();
       loadAppConfig( null, null );
    }

    checkReload(attr, request);

    if (_appConfig.errorMsg != null ) {
       response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
       return;
    }

    if (Constants.stringRequest(attr.requestType)) {
    	// An AJAX dropdown request with no configured AJAX items gets an empty response. Dropdown
    	// requests fall through so the query runs; other string requests are handled by
    	// doStringRequest and end here.
    	if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)    { return; }
    	if (     Constants.dropdownRequest(attr.requestType)
    		||   attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
    	  ) {  // continue, do not return for normal return
    	}
    	else { doStringRequest(request, response, attr, appfields); return; }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // An import request is treated as a fresh load, so the stored statement is rebuilt from
    // getInitSql.
    if (isImport != null && isImport.equals( "y" )) {
       attr.userAction = 0;
       attr.isFirstTime = true;
    }

    boolean authorized = true;

    String appSec = appSec(request, _library, _appName);
    // Any answer other than "OK" keeps the query from running at the guard below, but the page is
    // still rendered with the message.
    if (! appSec.equals( "OK" )) {
       authorized = false;
       attr.setMessage( appSec );
       setImageButtons(attr, 1, 1, 1, 1);
     }

    boolean hasError        = false;
    SqlStatement sqlstmt    = null;
    SqlStatement sqlstmtCopy= null;
    SqlBuilder sqlbuilder   = SqlBuilderFactory.instance( _appConfig.dbtype );

    String dspsql           = null;

    if (attr.isFirstTime) { // page load the first time.
       sqlstmt = getInitSql(attr);
       // On first load the copy is the same object as sqlstmt, so changeForUrl also changes the
       // statement stored in the session.
       sqlstmtCopy = sqlstmt;

       if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
          sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk() );
       }
       session.setAttribute( _sessionKeyForStmt, sqlstmt );

       // The default sort comes from the first key field; in appFields that is CSMODL, given key
       // order 1 and ASC.
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column( firstKey.name );
       attr.setSort_type( firstKey.key.getAscDesc() );
    }
    else { // user hits submit.
      sqlstmt  = (SqlStatement)session.getAttribute( _sessionKeyForStmt );
      // Later changes go to the clone, leaving the stored base statement as it was unless it is
      // saved again below.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();

      String ajaxFld = null;
      sqlbuilder.changeForPost( appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive );

      // A post with no search input, no slnk and no external SQL falls back to the initial
      // statement unless an order-by was stored and the action 99 parameter is nonzero. The
      // fallback is saved as the new base.
      if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null)       {
        if (! sqlstmtCopy.storedForOrderby   || getAction(request, 99) == 0 ) {
        	sqlstmtCopy = getInitSql(attr);
        	if (getAction(request, 99) == 0) { }
            session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
        }
      }
      // On a validation error the message comes from the first failing field and the query is not
      // run.
      hasError = _formEditor.check( appfields );
      if (hasError) {
         AppField fld = AppField.errorField(appfields);
         attr.setMessage( msgContent(fld.editError, fld.desc) );
         setImageButtons(attr, 1, 1, 1, 1);
      }
    }

    // The new order is built from the current and previous sort columns. The returned sort type
    // replaces the request value, and the statement is stored so later posts keep the order.
    if (attr.reorder != null && attr.reorder.equals("Y"))   {
      attr.setSort_type( getRequestParam(request, "sort_typ", "") );
      String lastSortType = sqlbuilder.changeOrderby( appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type() );
      attr.setSort_column( attr.getCur_sort_col() );
      attr.setSort_type( lastSortType );

      session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();

    // The stored statement text is shown by default; it is replaced by the SQL actually run when
    // the query executes.
    dspsql = sqlstmt.sqlstmt;

    if (! hasError && authorized) { // if there's error on search/sort condition, don't RUN the SQL.
      if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        CheckSecureBy(request, sqlstmtCopy, attr);

        QueryObj queryobj = new QueryObj();
        // When data is suppressed no query runs, records stays empty and the user is asked to make
        // a selection.
        boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
        if (! suppressData) {
          runQuery( queryobj, sqlstmtCopy, attr );
          records = queryobj.getListResult();
          dspsql  = queryobj.getSql().sqlstmt;
        }
        else   setImageButtons(attr, 1, 1, 1, 1);
        
        String runError = queryobj.getError();
        // A query error message takes priority over the empty-result message.
        if (runError != null && runError.trim().length() > 0) {
          attr.setMessage( msgContent(queryobj.getError(), null) );
        }
        else if (records.size() == 0) {
        	if (! suppressData) {
                attr.setMessage( msgContent("record-does-not-exist", null) );
        	}
        	else {
                attr.setMessage( msgContent("please-make-selection", null) );
        	}
        }
      }
    }

    doCalculation(request, records, appfields);

    // Formatting must come before setReturnData and the output branches, because fieldValue reads
    // the formatted display values.
    formatResult(records, appfields);
    setReturnData( records, attr );

    if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
    	doAjaxRequest(request, response, attr, appfields);
        return;
    }

    // Only dropdown string requests reach this point; the rest returned earlier. They get
    // value/description pairs.
    if (Constants.stringRequest(attr.requestType)) {
       List drops = dropdownColumn(records, appfields);
       String dropdownList = dropdownList(drops, request);
       sendStringToHttpRequester(response, dropdownList);
       return;
    }
    if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
       String rowScript = firstRow(records, appfields);
       sendStringToHttpRequester(response, rowScript);
       return;
    }

    Map    pageDataMap = setDataForPage(records, request, response);
    int    rows        = records.size();
    // An empty Field stands in when there are no rows, so the template always gets objects for
    // row0 and row.
    Field  firstRecord = rows > 0 ? (Field) records.get(         0 ) : new Field();
    Field  lastRecord  = rows > 0 ? (Field) records.get( rows - 1 ) : new Field();

    pageDataMap.put( "row0" ,      firstRecord );
    pageDataMap.put( "row"  ,      lastRecord  );
    pageDataMap.put( "page" ,      attr        );
    pageDataMap.put( "view_select_list", myView.viewSelectList );

    setVariables( request, response, pageDataMap, appfields, attr, sqlstmtCopy );

    setDebugData(dspsql, attr, request);

    PageMaker pageMaker    = new PageMaker();
    String userSkeleton = _skeleton;

    // A page name sent with the request replaces the default skeleton template.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();

    StringWriter writer = new StringWriter();
    String path   = getServletContext().getRealPath("");
    String msg    = pageMaker.makePage( pageDataMap, _library, userSkeleton, this.getClass(),
                                        writer, path, attr.getPreview() );
    // The 500 error is sent only when the writer is empty; a message with some output still sends
    // the page.
    if (msg != null && writer.toString().length() == 0) {
       response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
       return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);

    Utils.sendPage( pageOutput, request, response, getServletContext(), attr.getDebug() );

    cleanup(request, response);

    log.info( "  -----> " + _library + "/" + _appName + " ends." );
  }
  /**
   * These form the view key GARTANIA.I91240s and the session statement key's context.
   */
  public void initApplicationAttributes() {
     _appName            = "I91240";
     _appNumber          = 91240;
     _library            = "GARTANIA";
     // The Mapper makes each query row come back as a Field.
     _query              = new DbQuery( new Mapper() );
  }

  /**
   * Reads each column's advanced-search operator and value from rls_/val_ parameters, then sets
   * each field's value from the parameter with its exact name, or null when that parameter is
   * absent. The CSAPP# parameters go to the CSAPPP_ setters. setAdvSearchValues has to run after
   * the six setters so it sees this request's values.
   */
  List applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr ) {
    List appfields = attr.appFields();
    setFieldsAttr( req, attr, appfields );

    attr.setRls_CSMODL( getRequestParam( req, "rls_CSMODL", "" ) );
    attr.setVal_CSMODL( getRequestParam( req, "val_CSMODL", "" ) );

    attr.setRls_CSAPPP_( getRequestParam( req, "rls_CSAPP#", "" ) );
    attr.setVal_CSAPPP_( getRequestParam( req, "val_CSAPP#", "" ) );

    attr.setRls_CSAPPD( getRequestParam( req, "rls_CSAPPD", "" ) );
    attr.setVal_CSAPPD( getRequestParam( req, "val_CSAPPD", "" ) );

    attr.setAdvSearchValues( appfields );

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam( req, fld.name, null );
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest request, List records, List appfields) {
     CalcUtil      _calc = new CalcUtil();
      String  _workFld = "";

      Iterator iterRS = records.iterator();
      while (iterRS.hasNext()) {
        Field rs = (Field) iterRS.next();

     }  // end of loop
 }

 void setSystemValues(HttpServletRequest request, List appfields, SqlStatement sqlstmt) {
    CalcUtil      _calc = new CalcUtil();
    String  _workFld = "";

    // Puts calculated system values from the fields into the statement before it runs.
    CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
}
  /**
   * Copies each raw _o value into its display property through NumberFormat, which looks up the
   * formatting rules by field name in appfields. The CSAPP# decimal becomes a formatted string.
   */
  void formatResult( List rows, List appfields ) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();

      row.setCSMODL(  fmt.format( row.getCSMODL_o(),  "CSMODL", appfields ) );
      row.setCSAPPP_( fmt.format( row.getCSAPPP__o(), "CSAPP#", appfields ) );
      row.setCSAPPD(  fmt.format( row.getCSAPPD_o(),  "CSAPPD", appfields ) );
    }
  }

 /**
  * Builds a JavaScript object literal from the first row only, e.g. var
  * matchRow={"CSMODL":'A',"CSAPP#":'12',"CSAPPD":'Desc'}; With no rows, "var matchRow={" has no
  * trailing comma to remove and gives "var matchRow={};".
  */
 String firstRow(List rows, List appfields) {
  FormatNumber fmt = new NumberFormat();

  String val      = "";
  String matchRow = "var matchRow={";
  Iterator iter = rows.iterator();
  if (iter.hasNext()) {
    Field row = (Field)iter.next();

    val = fmt.format( row.getCSMODL_o(), "CSMODL", appfields );
    // Escaping keeps quotes or line breaks in a value from ending the single-quoted literal early.
    val = StringEscapeUtils.escapeJavaScript( val );
matchRow += "\"" + "CSMODL" + "\":'" + val + "',";

    val = fmt.format( row.getCSAPPP__o(), "CSAPP#", appfields );
    val = StringEscapeUtils.escapeJavaScript( val );
matchRow += "\"" + "CSAPP#" + "\":'" + val + "',";

    val = fmt.format( row.getCSAPPD_o(), "CSAPPD", appfields );
    val = StringEscapeUtils.escapeJavaScript( val );
matchRow += "\"" + "CSAPPD" + "\":'" + val + "',";


}
matchRow = matchRow.trim();
// Removes the comma after the last pair so the literal has no trailing comma.
if (matchRow.endsWith(",")) matchRow = matchRow.substring(0, matchRow.length()-1);

matchRow += "};";

  return matchRow;
}
  /**
   * Does nothing unless return data was requested. The same ReturnDataField objects are refilled
   * for each row, so arrayData is read into that row's rtndata before the next row overwrites the
   * values.
   */
  void setReturnData( List rows, PageAttr attr ) {
     if (! attr.returnData.needReturnData())   return;
     List returnFlds = attr.returnData.getReturnData();

     Iterator iter = rows.iterator();
     while (iter.hasNext()) {
        Field row = (Field)iter.next();

        int n = returnFlds.size();
        for (int i=0; i < n; ++i) {
          ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
          rdf.setValue( fieldValue(rdf.getSafieldName(), row)  );
        }
        row.setRtndata( attr.returnData.arrayData() );
     }
   }

  /**
   * Maps a column name to the row's formatted display value; CSAPP# maps to CSAPPP_. An unknown
   * name is logged and gives an empty string, not null.
   */
  String fieldValue( String name, Field row ) {

    if ( name.equals("CSMODL") ) {
      return row.getCSMODL();
    }
    else if ( name.equals("CSAPP#") ) {
      return row.getCSAPPP_();
    }
    else if ( name.equals("CSAPPD") ) {
      return row.getCSAPPD();
    }

    log.info( "no such fld: " + name + " in retrieval. return blank." );
    return "";
  }

/**
 * Builds one [value, description] pair per row from the configured listValue and listDesc columns.
 * Each entry stays null when its config name is unset, and a missing side is copied from the
 * other, so a pair is never half null.
 */
List dropdownColumn(List rows, List appfields) {

  List cols = new ArrayList();

  Iterator iter = rows.iterator();
  while (iter.hasNext()) {
    String[] arr = new String[2];
    Field row = (Field)iter.next();

    if ( _appConfig.listValue != null ) {
       arr[0] =Utils.fldValue( fieldValue(_appConfig.listValue, row) );
    }

    if ( _appConfig.listDesc != null ) {
       arr[1] =Utils.fldValue( fieldValue(_appConfig.listDesc, row) );
    }

    if (arr[0] != null && arr[1] != null)  cols.add(arr);
    else if (arr[0] == null && arr[1] != null) {
      arr[0] = arr[1];
      cols.add(arr);
    }
    else if (arr[0] != null && arr[1] == null) {
      arr[1] = arr[0];
      cols.add(arr);
    }
    else if (arr[0]  == null && arr[1] == null) {
      if (arr[0] != null && arr[1] != null)    	cols.add(arr);
      else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      }
      else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      }
      else {
        // With neither column configured, the pair falls back to the formatted CSMODL as value and
        // CSAPP# as description.
        arr[0] = row.getCSMODL();
        arr[1] = row.getCSAPPP_();
        cols.add(arr);
      }
    }
  }
  return cols;
}

/**
 * Reads columns by position, so the select list must stay in the order CSMODL, CSAPP#, CSAPPD.
 */
static class Mapper extends ResultMapper {
  @Override
  public Object mapRow(  ResultSet rs, int index ) throws SQLException {
    Field row = new Field();
    
    row.setCSMODL_o( rs.getString(1) );
    // A null decimal becomes zero, so later formatting never gets null for CSAPP#.
    row.setCSAPPP__o( checkNull(rs.getBigDecimal(2)) );
    row.setCSAPPD_o( rs.getString(3) );
    
    return row;
  }
  BigDecimal checkNull(BigDecimal bd) {
	  if (bd ==   null)  return new BigDecimal(0);
      return bd;
  }
}

/**
 * One result row: each _o property holds the raw database value, and the plain property holds its
 * formatted display text. rtndata holds the return-data array string and is "[]" until
 * setReturnData fills it.
 */
public static class Field {
    private String CSMODL                   = "";
    private String CSMODL_o                 = "";
    private String CSAPPP_                  = "";
    private BigDecimal CSAPPP__o            = new BigDecimal(0);
    private String CSAPPD                   = "";
    private String CSAPPD_o                 = "";
    private String rtndata                  = "[]";

  public String getCSMODL() {
    return CSMODL;
  }
  public void setCSMODL(String value) {
    CSMODL = value;
  }
  public String getCSMODL_o() {
    return CSMODL_o;
  }
  public void setCSMODL_o(String value) {
    CSMODL_o = value;
  }
  public String getCSAPPP_() {
    return CSAPPP_;
  }
  public void setCSAPPP_(String value) {
    CSAPPP_ = value;
  }
  public BigDecimal getCSAPPP__o() {
    return CSAPPP__o;
  }
  public void setCSAPPP__o(BigDecimal value) {
    CSAPPP__o = value;
  }
  public String getCSAPPD() {
    return CSAPPD;
  }
  public void setCSAPPD(String value) {
    CSAPPD = value;
  }
  public String getCSAPPD_o() {
    return CSAPPD_o;
  }
  public void setCSAPPD_o(String value) {
    CSAPPD_o = value;
  }
  public String getRtndata() {
    return rtndata;
  }
  public void setRtndata(String rtndata) {
    this.rtndata = rtndata;
  }
}
/**
 * Page attributes for this lookup, plus the operator (rls_) and value (val_) of each column's
 * advanced search, all empty until filled from the request.
 */
public static class Page extends PageAttr {

    private String rls_CSMODL               = "";
    private String val_CSMODL               = "";

    private String rls_CSAPPP_              = "";
    private String val_CSAPPP_              = "";

    private String rls_CSAPPD               = "";
    private String val_CSAPPD               = "";

  public Page() {
    // Table and join settings are set at construction, so they are ready before any statement is
    // built.
    setFiles();
  }

  public void setAdvSearchValues(List fields) {
    setSearchValue(fields, "CSMODL", this.rls_CSMODL,  this.val_CSMODL);
    setSearchValue(fields, "CSAPP#", this.rls_CSAPPP_, this.val_CSAPPP_);
    setSearchValue(fields, "CSAPPD", this.rls_CSAPPD,  this.val_CSAPPD);

  }

  public String getRls_CSMODL() {
    return rls_CSMODL;
  }
  public void setRls_CSMODL(String rls) {
    rls_CSMODL = rls;
  }

	public String getVal_CSMODL() {
   return val_CSMODL;
  }
  public void setVal_CSMODL(String val) {
     val_CSMODL = val;
  }

  public String getRls_CSAPPP_() {
    return rls_CSAPPP_;
  }
  public void setRls_CSAPPP_(String rls) {
    rls_CSAPPP_ = rls;
  }

	public String getVal_CSAPPP_() {
   return val_CSAPPP_;
  }
  public void setVal_CSAPPP_(String val) {
     val_CSAPPP_ = val;
  }

  public String getRls_CSAPPD() {
    return rls_CSAPPD;
  }
  public void setRls_CSAPPD(String rls) {
    rls_CSAPPD = rls;
  }

	public String getVal_CSAPPD() {
   return val_CSAPPD;
  }
  public void setVal_CSAPPD(String val) {
     val_CSAPPD = val;
  }

  /**
   * Builds a new field list on each call. CSMODL and CSAPP# are key fields with orders 1 and 2,
   * both ASC; CSAPPD is not a key. addLogicals appends its fields after these three.
   */
  public List appFields() {
    AppField fld = null;
    List     fields = new ArrayList();

    fld =  new AppField(  "CSMODL", 1, "  ", "B", " ", " ", 1 , "", "C/S Module", "" );
    fld.setKey(1, "ASC", null, null);
    fields.add(fld);

    fld =  new AppField(  "CSAPP#", 3, "00", "B", " ", " ", 1 , "", "C/S Appl. Type#", "####" );
    fld.setKey(2, "ASC", null, null);
    fields.add(fld);

    fld =  new AppField(  "CSAPPD", 50, "  ", "B", " ", " ", 1 , "", "C/S Appl. Type Desc.", "" );
    fields.add(fld);

    addLogicals( fields );

    return fields;
  }

  void setFiles() {
    // The base table with alias T01 always sits at index 0 of sqlFiles.
    String  sqlFile = "MRCAPPLLIB.FENNELIN88 T01";

    boolean hasJoinFile   =   false;
    String  sqlJoinFile[] = null;
    String  sqlJoins[]    = null;
    String  sqlJoinType   = null;
    String  logicals[]       = new String[0];
    String  logicalFields[]  = new String[0];

    String sqlWhere[][]  = null;

    sqlFiles  = new ArrayList();
    sqlFiles.add( 0, sqlFile );

    // The join file array is null here, so sqlFiles holds only the base table and no join settings
    // are passed on.
    if (sqlJoinFile != null) {
      for (int i=0; i< sqlJoinFile.length; ++i) {
        sqlFiles.add( i+1, sqlJoinFile[i] );
      }
    }

    this.sqlJoinType = sqlJoinType;
    this.sqlJoins    = sqlJoins;
    this.sqlWhere    = sqlWhere;
    this.logicals = logicals;
    this.logicalFields = logicalFields;
  }
}
}
