/*
 * Lists file records (number, name, description, library and core flag) from one table, leaving
 * out the table named by the jtable request parameter and any name found in the JNNAME column of
 * MRCJNGFLDS. doGet copies request values into the field list and a Page object, then takes the
 * SQL statement either fresh or from the session. It adds search conditions, sort order and the
 * join filter, and runs the query through a DbQuery whose Mapper turns each result row into a
 * Field. The rows are formatted and sent back either as a short string for ajax, dropdown or
 * single-row requests or as a full page built from a template. The session keeps the statement
 * between requests under _sessionKeyForStmt, so sorting and searching build on the previous
 * request.
 */
package com.jaldelor.globaljoin;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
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
import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC920A extends RetrievalServlet {
	
	private static final long serialVersionUID = 1L; 
	private Logger log=LogManager.getLogger(MRC920A.class);
	
 /**
  * Order matters here: request values are applied before the statement is built, the statement is
  * stored in the session before the join filter is added to a clone, and rows are formatted before
  * return data and dropdown values read their display strings.
  */
 public void doGet(HttpServletRequest request,HttpServletResponse response)
      throws ServletException, IOException {

  Page attr = new Page();
  List appfields = applyRequestsToAppfields(request,response,attr);

  String msg0 = getRequests (request,response,attr);
  // Any non-null result from getRequests ends the request here, and nothing more is written.
  if (msg0 != null) return;

  HttpSession session = request.getSession( ); 
  
  ServletContext context = getServletContext();
  UserDefinedView myView = new UserDefinedView (request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
  // A nonzero result means the user-defined view has already redirected, so no page is built.
  int redirected = myView.runUserDefinedView (session);
  if (redirected != 0) return;
  
  if (session.isNew( )) attr.isFirstTime=true;
  if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime=true;
    // new sesson or session timeout
  
  if (attr.init == 1) { // refresh     
  	// With init 1, PageMaker is reset and the app configuration reloaded before checkReload runs,
  	// so a refresh picks up changed settings.
  	PageMaker.reset();
  	loadAppConfig(null,null); 
  }
  checkReload(attr,request);
  
  // A configuration error answers with HTTP 500 and the stored reason, and no query runs.
  if (_appConfig.errorMsg != null) {
  		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
  	return;
  }
  
  boolean authorized = true;
  String appSec = appSec(request,_library,_appName);
  // Any answer other than "OK" is shown as the page message, and authorized stays false, which
  // later skips the query.
  if (!appSec.equals("OK")) {
    authorized = false;
	attr.setMessage(appSec);
	setImageButtons(attr,1,1,1,1);	// grey out all buttons
  }

  // Only "M" keeps the extSql path; any other value, including "QTYPE_IS_NULL", clears extSql.
  String qtype = getAppQtype(request);
  boolean hasError = false;
  SqlStatement sqlstmt = null, sqlstmtCopy = null;
  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  
 if (attr.isFirstTime) {
    sqlstmt = getInitSql(attr); 
    if (!qtype.equals("M")) {
        sqlstmt.extSql = null; 
    }else {
 	   // On a first request the runtime order-by placeholder inside extSql is replaced with the
 	   // statement's own order by text.
 	   String sqle=sqlstmt.extSql;
 	   String ordere=sqlstmt.orderby;
 	   sqle = StringUtils.replace(sqle,"${order by runtime sequences}", ordere);
 	   sqlstmt.extSql = sqle;
 	   }
    
    // This is plain assignment, so changeForUrl edits the same object that is then stored in the
    // session.
    sqlstmtCopy = sqlstmt;
    if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {  
       // if not ajax request
       sqlbuilder.changeForUrl (appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
     }
    session.setAttribute(_sessionKeyForStmt,sqlstmt);   
     // The initial sort column and direction come from the first key field in the list.
     AppField firstKey = AppField.firstKey(appfields);
     attr.setSort_column(firstKey.name);
     attr.setSort_type(firstKey.key.getAscDesc());
 } else {   
    // This is the session object itself, so clearing extSql or swapping the order by text below
    // also changes what the session holds.
    sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt); 
    if (!qtype.equals("M")) {
    	sqlstmt.extSql = null; 
        }
    else {
 	   String sqle= sqlstmt.extSql;
 	   // This reverses the first-request substitution: the order by text goes back to the
 	   // placeholder, so the later search for "${" can find where the WHERE part ends.
 	   String ordere="${order by runtime sequences}";
 	   sqle = StringUtils.replace(sqle,sqlstmt.orderby,ordere);
 	   sqlstmt.extSql = sqle;
 	   }
    // Search conditions are added to a clone, so they do not pile up in the session statement from
    // one post to the next.
    sqlstmtCopy = (SqlStatement)sqlstmt.clone();
    String ajaxFld = null;
    sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
    // add conditions to sql statement
    if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
       (!sqlstmtCopy.storedForOrderby || getAction(request,99) == 0) ) {
			// With no search input, no slnk, no extSql, and either no stored order by or action 99
			// at 0, the init SQL replaces the statement and is saved, which drops earlier
			// conditions.
			sqlstmtCopy = getInitSql(attr);
			if (!qtype.equals("M")) {
				sqlstmtCopy.extSql = null;
			}
    		if (getAction(request,99) == 0) {}
    		session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
	}
    // A validation error shows the first failing field's message, greys the buttons and, through
    // hasError, skips the query.
    hasError = _formEditor.check(appfields);
    if (hasError) { // add msg for validation error
      AppField fld = AppField.errorField(appfields);
      attr.setMessage(msgContent(fld.editError,fld.desc));
      setImageButtons(attr,1,1,1,1);
    }
  }
// change order by clause on sort col
  if (attr.reorder != null && attr.reorder.equals("Y")) {
     // changeOrderby returns the sort type that is now in effect, and the statement is saved so
     // the next request keeps this order.
     attr.setSort_type(getRequestParam(request,"sort_typ",""));
     String lastSortType = sqlbuilder.changeOrderby (appfields,sqlstmtCopy, 
           attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
     attr.setSort_column(attr.getCur_sort_col());
     attr.setSort_type(lastSortType);
     session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
  }
HttpSession ses=request.getSession();
Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
int dbtype= dbTypeObj.intValue();
String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
String qschema=schema;
// On SQL Server the join table is qualified as schema.dbo, for example LIB1.dbo.MRCJNGFLDS; on
// other databases it is LIB1.MRCJNGFLDS.
if (dbtype == Platform.MS_SQL_SERVER) qschema=schema+".dbo";
String jtable=Util.getRequestParam(request,"jtable","");
// quote the request value before it goes into the sql text
String jtableSql=StringUtils.replace(jtable,"'","''");
// For example, jtable AB'C gives RECRD<>'AB''C' AND RECRD NOT IN (SELECT JNNAME from
// LIB1.MRCJNGFLDS).
String where0=String.format("RECRD<>'%s' AND RECRD NOT IN (SELECT JNNAME from %s.MRCJNGFLDS)",jtableSql, qschema);
//form the sql statement; on a copy, so the statement kept in the session gets no join filter
 sqlstmtCopy = (SqlStatement)sqlstmtCopy.clone();
 // A blank where clause becomes "WHERE " plus the filter; an existing one, such as "WHERE
 // LIBRA='X'", gets " AND " plus the filter appended.
 if (sqlstmtCopy.where.trim().length()==0)
     sqlstmtCopy.where="WHERE "+where0;
 else
     sqlstmtCopy.where=sqlstmtCopy.where+" AND "+where0;

  setSystemValues(request,appfields,sqlstmtCopy);    
  // set the value of any non-input field before running the sql
  
  setSelectedForAdvSearch(appfields,attr);
  setGreyNames(appfields,attr);

  List records = new ArrayList( );
  // This shows the session statement text for debugging until a query actually runs and replaces
  // it.
  String dspsql = sqlstmt.sqlstmt;
  if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
	CheckSecureBy(request,sqlstmtCopy,attr);
    QueryObj queryobj = new QueryObj( );
    boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
    if (!suppressData) {
		if (qtype.equals("M")) {
			Visitor visitor=getVisitor (request);
			String name = visitor.getUser();
			attr.securityUser=name;
	    	// On the M path the WHERE part is cut from extSql, from "WHERE" up to the "${"
	    	// placeholder, or, when the placeholder was already replaced on a first request, up to
	    	// the last occurrence of the order by text. It replaces the whole where clause,
	    	// including the join filter added above.
	    	int index=sqlstmtCopy.extSql.indexOf("WHERE");
	    	int endIndex=sqlstmtCopy.extSql.indexOf("${");
	    	if (endIndex < 0) endIndex=sqlstmtCopy.extSql.lastIndexOf(sqlstmtCopy.orderby);
	    	String where=sqlstmtCopy.extSql.substring(index,endIndex);
	    	// On SQL Server, MRCAPPLLIB.MRC references get the dbo schema inserted.
	    	if (_appConfig.dbtype==Platform.MS_SQL_SERVER) where=StringUtils.replace(where,"MRCAPPLLIB.MRC","MRCAPPLLIB.dbo.MRC");
	    	sqlstmtCopy.where=where;
		}
		runQuery(queryobj,sqlstmtCopy,attr); 
		records = queryobj.getListResult();
		// The debug text becomes the SQL that was actually run.
		dspsql = queryobj.getSql().sqlstmt;
    }else {
    	setImageButtons(attr,1,1,1,1);
    }
    // A query error takes precedence over the empty-result message.
    String runError = queryobj.getError(); 
    if (runError != null && runError.trim().length() > 0) {
      attr.setMessage(msgContent(queryobj.getError(),null));     	 
    }
    else if (records.size() == 0) {   
		if (!suppressData) {
		 	// An empty result from a POST shows the record-does-not-exist message; any other
		 	// method gets the literal no-tables text.
		 	String method = request.getMethod();
			if (method.equalsIgnoreCase("POST")) 
				attr.setMessage(msgContent("record-does-not-exist",null));
			else
				attr.setMessage(msgContent("There are currently no tables registered to this data dictionary",null));	 	
		} else {
	 		// When data is suppressed no query ran, so the user is asked to make a selection.
	 		attr.setMessage(msgContent("please-make-selection",null));
		}	 	 
    }
  }

  // Formatting must come before setReturnData, because fieldValue reads the formatted display
  // strings, which stay empty until formatResult fills them.
  doCalculation(request,records,appfields);    	
    // calculate possible "input" or "output" fields 
  formatResult(records,appfields);	
    // format numbers, etc.
  
  setReturnData(records,attr);
  // Ajax, string and single-row requests write their answer directly and skip page building.
  if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
	 doAjaxRequest (request,response,attr,appfields);
    return;
  } else if (Constants.stringRequest(attr.requestType)) {
    List drops = dropdownColumn (records,appfields);    
    String dropdownList = dropdownList (drops,request);
    sendStringToHttpRequester(response,dropdownList);
    return;
  } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {    
    String rowScript = firstRow(records,appfields);    
    sendStringToHttpRequester(response,rowScript);   
    return; 	
  }

  Map<String,Object> pageDataMap = setDataForPage (records,request,response);
  int rows = records.size();
  // A blank Field is used when there are no rows, so the template always gets both row0 and row.
  MRC920A.Field firstRecord = rows > 0 ?
		        (MRC920A.Field)records.get(0) : new MRC920A.Field();
  MRC920A.Field lastRecord  = rows > 0 ? 
		        (MRC920A.Field)records.get(rows-1) : new MRC920A.Field();
   
  pageDataMap.put("row0",firstRecord); pageDataMap.put("row",lastRecord);
  pageDataMap.put("page",attr);
  
  String desc = (String)session.getAttribute("keyappdesc001");
  // A placeholder text stands in when the session holds no application description.
  if (desc == null) desc = "DESC_IS_NULL";
  String appKey = "keynav001_"+schema;
  ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
  HelpSlider helpSlider = new HelpSlider(request.getSession());
  pageDataMap.put("InterfaceHelp",helpSlider);
  pageDataMap.put("jtable", jtable);
  pageDataMap.put("desc",desc);
  pageDataMap.put("view_select_list",myView.viewSelectList); 
  setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
  setDebugData(dspsql,attr,request); // sql statement for debug info

  PageMaker pageMaker = new PageMaker( );
  String userSkeleton = _skeleton;
  // A page name from the request overrides the default template.
  if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
       userSkeleton = attr.getPageName();
  StringWriter writer = new StringWriter( );
  String path = getServletContext( ).getRealPath("");
  String msg = pageMaker.makePage(pageDataMap,_library,
		      userSkeleton,this.getClass( ),writer,path,attr.getPreview());
	
  // HTTP 500 is sent only when makePage returned a message and wrote nothing; a message that comes
  // with output still lets the page go out.
  if (msg != null && writer.toString().length() == 0) {
  	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
	return;
  }

  String pageOutput = transformHtml (writer,attr,pageDataMap,request);
  Utils.sendPage(pageOutput,request,response,getServletContext( ),attr.getDebug( ));

  cleanup(request,response);
  
 } 
 
 //////////////////////////////
 public void initApplicationAttributes( ) {
    // The DbQuery gets this file's Mapper, so every query result is turned into Field objects.
    _appName = "MRC920A";
    _appNumber = 2; 
    _library="GARTANIA";
    _query = new DbQuery(new Mapper());
 }
 //////////////////////////////
 public int getAppNumber (HttpServletRequest request,int dft) {
  // The session value is parsed as an int when present; otherwise the caller's default is
  // returned.
  HttpSession ses = request.getSession( );
  String num = (String)ses.getAttribute("keyappnumber001");
  if (num == null) return dft;
  return Integer.parseInt(num);
 }   
 /**
  * Returning a fixed text instead of null lets callers use qtype.equals without a null check; that
  * text never equals "M".
  */
 public String getAppQtype (HttpServletRequest request) {
  HttpSession ses = request.getSession( );
  String qtype = (String)ses.getAttribute("keyqtype001");
  if (qtype == null) return "QTYPE_IS_NULL";
  return qtype;
 }
 ///////////////////  
 List applyRequestsToAppfields (HttpServletRequest req,HttpServletResponse res,
Page attr) {
  // Fills the advanced-search rule and value pairs and the plain field values from request
  // parameters, for use by the SQL builders later.
  List appfields = attr.appFields( ); 
  setFieldsAttr(req,attr,appfields);// read rls_, val_ for each key field

  attr.setRls_FILNB(getRequestParam(req,"rls_FILNB",""));			
  attr.setVal_FILNB(getRequestParam(req,"val_FILNB",""));			
  attr.setRls_FILNM(getRequestParam(req,"rls_FILNM",""));			
  attr.setVal_FILNM(getRequestParam(req,"val_FILNM",""));			
  attr.setRls_FILDS(getRequestParam(req,"rls_FILDS",""));			
  attr.setVal_FILDS(getRequestParam(req,"val_FILDS",""));			
  attr.setRls_LIBRA(getRequestParam(req,"rls_LIBRA",""));			
  attr.setVal_LIBRA(getRequestParam(req,"val_LIBRA",""));			
  // For CORETBL only a value is read; its rule stays the empty default.
  attr.setVal_CORETBL(getRequestParam(req,"val_CORETBL",""));			
	
  // This must follow the setters, since it passes the strings they have just stored.
  attr.setAdvSearchValues(appfields);

  Iterator iter = appfields.iterator( );
  while (iter.hasNext( )) {
    AppField fld = (AppField)iter.next( );
    // Each field value is taken from the parameter of the same name, and is null when that
    // parameter is absent.
    fld.value = getRequestParam (req,fld.name,null);
  }

  return appfields;
 }
  //////////////////////////////
 void doCalculation (HttpServletRequest req, List rows, List appfields) {

		// calculation statements go here
		
  CalcUtil _util = new CalcUtil();
  String workFld = "";
  
   Iterator iter = rows.iterator( );
   while (iter.hasNext( )) {
     Field field = (Field)iter.next( );
     
   }
 }
  //////////////////////////////
 void setSystemValues (HttpServletRequest req,List appfields,
                                              SqlStatement sqlstmt) {

		// statements that set the initial value of any non-input
		// field before running the sql go here
		
  CalcUtil _util = new CalcUtil();
  String val = "";
	
  // Values computed for non-input fields are written into the statement before it runs.
  CalcSystemValue.setCalcInSqlObj (appfields,sqlstmt);
 }
	//////////////////////////////
 void formatResult (List rows, List appfields) {
  // For each row, the raw _o values are turned into display strings using the format settings
  // found in appfields.
  FormatNumber fmt = new NumberFormat( );
  Iterator iter = rows.iterator( );
  while (iter.hasNext( )) {
    Field row = (Field)iter.next( );

 	row.setFILNB(fmt.format(row.getFILNB_o(),"FILNB",appfields));	

 	row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));	

 	row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));	

 	row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));	

 	row.setCORETBL(fmt.format(row.getCORETBL_o(),"CORETBL",appfields));	

  }
 }
 //////////////////////////////
 String firstRow (List rows, List appfields) {
  FormatNumber fmt = new NumberFormat( );
  String val = "";
  String rowScript = "var matchRow={";
  Iterator iter = rows.iterator( );
  // Only the first row is used. With no rows the text stays "var matchRow={", so the result is
  // "var matchRow={};".
  if (iter.hasNext( )) {
    Field row = (Field)iter.next( );

 	val = fmt.format(row.getFILNB_o(),"FILNB",appfields);
	// Values are placed inside single quotes, so they are escaped for JavaScript to keep a quote
	// in the data from ending the literal.
	val = StringEscapeUtils.escapeJavaScript(val); // escape quote 	
 	rowScript+="\"FILNB\":'"+val+"',"; 

 	val = fmt.format(row.getFILNM_o(),"FILNM",appfields);
	val = StringEscapeUtils.escapeJavaScript(val); // escape quote 	
 	rowScript+="\"FILNM\":'"+val+"',"; 

 	val = fmt.format(row.getFILDS_o(),"FILDS",appfields);
	val = StringEscapeUtils.escapeJavaScript(val); // escape quote 	
 	rowScript+="\"FILDS\":'"+val+"',"; 

 	val = fmt.format(row.getLIBRA_o(),"LIBRA",appfields);
	val = StringEscapeUtils.escapeJavaScript(val); // escape quote 	
 	rowScript+="\"LIBRA\":'"+val+"',"; 

  }
  
  // This drops the comma after the last pair, for example {"FILNB":'1',"LIBRA":'X',} becomes
  // {"FILNB":'1',"LIBRA":'X'}.
  rowScript=rowScript.trim();
  if (rowScript.endsWith(","))
    rowScript=rowScript.substring(0,rowScript.length()-1);
  rowScript+="};";
  return rowScript;
 }
 	//////////////////////////////
 void setReturnData (List rows, PageAttr attr) {
   
  // This does nothing unless the page asked for return data. Otherwise each row keeps its default
  // rtndata of "[]".
  if (!attr.returnData.needReturnData( )) return;

  List returnFlds = attr.returnData.getReturnData( );
  Iterator iter = rows.iterator( );
  while (iter.hasNext( )) {
    Field row = (Field)iter.next( );
    int n = returnFlds.size();
    for (int i=0; i < n; i++) {
      ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
      rdf.setValue(fieldValue(rdf.getSafieldName(),row));
    }
   
    // The ReturnDataField objects are reused for every row, so arrayData is read right after they
    // are filled and before the next row overwrites them.
    row.setRtndata(attr.returnData.arrayData( ));
 }
 }
    //////////////////////////////
 String fieldValue (String name, Field row) {
  // Returns formatted display values, not raw ones. An unknown name is logged and returns an empty
  // string.
  if (name.equals("FILNB")) return row.getFILNB();
  if (name.equals("FILNM")) return row.getFILNM();
  if (name.equals("FILDS")) return row.getFILDS();
  if (name.equals("LIBRA")) return row.getLIBRA();
  if (name.equals("CORETBL")) return row.getCORETBL();
  else { log.info("no such fld: "+ name + " in retrieval. return blank."); return ""; }
 }
 	
 	//////////////////////////////
 List dropdownColumn (List rows, List appfields) {
  // Builds a value and description pair for each row from the configured listValue and listDesc
  // names. When only one of the two is present, it is copied into the other slot.
  List cols = new ArrayList( );
  Iterator iter = rows.iterator( );
  while (iter.hasNext( )) {
    String [ ] arr= new String [2];
    Field row = (Field)iter.next( );

    if (_appConfig.listValue != null)
      arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
    if (_appConfig.listDesc != null) 
      arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
    if (arr[0] != null && arr[1] != null)
      cols.add(arr);
    else if (arr[0] == null && arr[1] != null) {
     arr[0] = arr[1];
     cols.add(arr);
    } else if (arr[0] != null && arr[1] == null) {
     arr[1] = arr[0];
     cols.add(arr);
    } else if (arr[0] == null && arr[1] == null) {
      if (arr[0] != null && arr[1] != null)
        cols.add(arr);
      else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
	cols.add(arr);
      } else {
        // When both entries are null, the inner checks fail again in the same way, so the pair
        // falls back to the display FILNB and FILNM.
        arr[0] = row.getFILNB();
        arr[1] = row.getFILNM();
        cols.add(arr);
      }
    }
  }
  return cols;
 }
  
  ///////////////////////////////////////////////////
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow (ResultSet rs,int index) throws SQLException {
		Field row = new Field();

    
        // Columns are read by position, so the query's select list must deliver them in this
        // order. A null number becomes zero.
        row.setFILNB_o(checkNull(rs.getBigDecimal(1)));  
        row.setFILNM_o(rs.getString(2));  
        row.setFILDS_o(rs.getString(3));  
        row.setLIBRA_o(rs.getString(4));  
        row.setCORETBL_o(rs.getString(5));  

    
      return row;
    }

    
    /**
     * Replaces null with zero, so formatting never receives a null number.
     */
    BigDecimal checkNull (BigDecimal bd) {
        return (bd == null ? new BigDecimal(0) : bd);
    }
  }  
 
  ///////////////////////////////////////////////////
  public static class Field {


/**
 * Each data column has a display string and a raw _o value; the Mapper fills the raw values and
 * formatResult fills the display strings.
 */
private String FILNB="";
private BigDecimal FILNB_o= new BigDecimal(0);
private String FILNM="";
private String FILNM_o="";
private String FILDS="";
private String FILDS_o="";
private String LIBRA="";
private String LIBRA_o="";
private String CORETBL="";
private String CORETBL_o="";
private String rtndata="[]";

/**
 * Tests the display name against SFM followed by exactly five digits: "SFM00123" gives "Y", while
 * "SFM123" and "XSFM00123" give "N". The display name is empty until formatResult has run.
 */
public String getInMemoryTable() {
	if (FILNM.matches("SFM\\d{5}"))
		return "Y";
	else
		return "N";
}

public String getFILNB () { return FILNB; }
public void setFILNB (String value) { FILNB = value; }

public BigDecimal getFILNB_o () { return FILNB_o; }
public void setFILNB_o (BigDecimal value) { FILNB_o = value; }

public String getFILNM () { return FILNM; }
public void setFILNM (String value) { FILNM = value; }

public String getFILNM_o () { return FILNM_o; }
public void setFILNM_o (String value) { FILNM_o = value; }

public String getFILDS () { return FILDS; }
public void setFILDS (String value) { FILDS = value; }

public String getFILDS_o () { return FILDS_o; }
public void setFILDS_o (String value) { FILDS_o = value; }

public String getLIBRA () { return LIBRA; }
public void setLIBRA (String value) { LIBRA = value; }

public String getLIBRA_o () { return LIBRA_o; }
public void setLIBRA_o (String value) { LIBRA_o = value; }

public String getCORETBL () { return CORETBL; }
public void setCORETBL (String value) { CORETBL = value; }

public String getCORETBL_o () { return CORETBL_o; }
public void setCORETBL_o (String value) { CORETBL_o = value; }

public String getRtndata() { return rtndata; }
public void setRtndata(String rtndata) { this.rtndata = rtndata; }

	
	}
	
	
 // ---------------------------------------------------------------
  public static class Page extends PageAttr {

// the advanced search object name and values...

private String rls_FILNB="";
private String val_FILNB="";
private String rls_FILNM="";
private String val_FILNM="";
private String rls_FILDS="";
private String val_FILDS="";
private String rls_LIBRA="";
private String val_LIBRA="";
private String rls_CORETBL="";
private String val_CORETBL="";

/**
 * The constructor sets the table and join settings right away, so every Page starts with its file
 * list ready.
 */
public Page ( ) { setFiles( ); }

public void setAdvSearchValues(List fields) {
setSearchValue(fields,"FILNB",rls_FILNB,val_FILNB);
setSearchValue(fields,"FILNM",rls_FILNM,val_FILNM);
setSearchValue(fields,"FILDS",rls_FILDS,val_FILDS);
setSearchValue(fields,"LIBRA",rls_LIBRA,val_LIBRA);
setSearchValue(fields,"CORETBL",rls_CORETBL,val_CORETBL);

}
public String getRls_FILNB( ) { return rls_FILNB; }
public void setRls_FILNB(String rls) { rls_FILNB = rls; }
public String getVal_FILNB( ) { return val_FILNB; }
public void setVal_FILNB(String val) { val_FILNB = val; }
public String getRls_FILNM( ) { return rls_FILNM; }
public void setRls_FILNM(String rls) { rls_FILNM = rls; }
public String getVal_FILNM( ) { return val_FILNM; }
public void setVal_FILNM(String val) { val_FILNM = val; }
public String getRls_FILDS( ) { return rls_FILDS; }
public void setRls_FILDS(String rls) { rls_FILDS = rls; }
public String getVal_FILDS( ) { return val_FILDS; }
public void setVal_FILDS(String val) { val_FILDS = val; }
public String getRls_LIBRA( ) { return rls_LIBRA; }
public void setRls_LIBRA(String rls) { rls_LIBRA = rls; }
public String getVal_LIBRA( ) { return val_LIBRA; }
public void setVal_LIBRA(String val) { val_LIBRA = val; }
public String getVal_CORETBL( ) { return val_CORETBL; }
public void setVal_CORETBL(String val) { val_CORETBL = val; }




// the skeleton's fields for sql statement
   
    public List appFields ( ) {
      // Builds a fresh list on each call, so changes made during one request do not carry over to
      // the next.
      AppField fld = null;
      List fields = new ArrayList( );

fld = new AppField("FILNB",5,"00","B"," "," ",1,"","File Number","####");
 fields.add(fld);  
fld = new AppField("FILNM",50,"  ","B"," "," ",1,"","File Name","");
 fields.add(fld);  
fld = new AppField("FILDS",30,"  ","B"," "," ",1,"","File Description","");
 fields.add(fld);  
fld = new AppField("LIBRA",50,"  ","B"," "," ",1,"","Library","");
 fields.add(fld);  
fld = new AppField("CORETBL",1,"  ","B"," "," ",1,"","Core Table","");
 fields.add(fld);  

// FILRSQ is the only field given a key, in ascending order, and it has no property in Field and no
// formatting step.
fld = new AppField("FILRSQ",5,"00","B"," "," ",1,"","Sequence","");
fld.setKey(1,"ASC",null,null); 
fields.add(fld);




      addLogicals(fields);      

      return fields;    
    }
 
    void setFiles ( ) { // file and join/select conditions

 	String [ ] logicals = new String [ ] { };  
	String [ ] logicalFields = new String [ ] { };
		
      // Only a single table is queried, under the alias T01. With no join files, no join type and
      // no extra where conditions, sqlFiles holds just this entry at index 0.
      String sqlFile = "GARTANIA.FENNELIN01 T01";
      boolean hasJoinFile = false;
      String [ ] sqlJoinFile = null;
      String [ ] sqlJoins = null;
      String sqlJoinType = null;
      String[ ][ ] sqlWhere = null;

 	sqlFiles = new ArrayList( );
 	sqlFiles.add(0,sqlFile);
 	if (sqlJoinFile != null) {
	  for (int i=0; i < sqlJoinFile.length; i++)
	    sqlFiles.add(i+1,sqlJoinFile[i]);	
 	}
 	this.sqlJoinType = sqlJoinType;
 	this.sqlJoins = sqlJoins;
 	this.sqlWhere = sqlWhere;
 	this.logicals = logicals;
 	this.logicalFields = logicalFields;
    }
  }	
  

}
