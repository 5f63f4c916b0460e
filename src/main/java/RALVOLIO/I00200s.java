/*
 * Serves a read-only list page over the table configured in Page.setFiles, showing WRKLIB and
 * USRPRF plus a CALCULA001 value computed from "*USER". The where clause compares T01.USRPRF with
 * &CALCULA001, so the computed value filters the query. doGet reads request values into a Page and
 * its AppField list, handles view redirects, string and ajax request types, and the security
 * check, then builds or restores an SqlStatement. That statement is kept in the session under
 * _sessionKeyForStmt between requests. Rows come back through Mapper as Field objects, are filled
 * in by doCalculation and formatResult, and are then rendered with PageMaker or sent back as a
 * string.
 */
package RALVOLIO;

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

public class I00200s extends RetrievalServlet {
	/**
	 * Instance logger used for the start and end messages in doGet and for unknown names in
	 * fieldValue.
	 */
	private Logger log = LogManager.getLogger(I00200s.class);


@Override
public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    
//initial setup
    	Page attr=new Page();
    	// Builds the field list and copies the rls_/val_ search parameters and each field's own
    	// parameter into attr before getRequests runs.
    	List appfields= applyRequestsToAppfields(request,response,attr);
    	
    	// Gets the request parameters
    	String requestError=getRequests(request, response, attr);
    	 // A non-null result ends the request here, and this method writes nothing more.
    	 if(requestError != null){
    		return;
    	}
    	
    // user defined view
	    HttpSession session=request.getSession();
	    ServletContext context=getServletContext();
	    UserDefinedView myView=new UserDefinedView(request, response, context, _library+"."+_appName+"s",getVisitor(request).getLoginUser());
	    // A nonzero result means the user-defined view has already dealt with the response, so
	    // processing stops.
	    int redirected=myView.runUserDefinedView(session);
	    if(redirected!=0) return;
    	
	    if (session.isNew()){attr.isFirstTime=true;}
	    // Treating a missing stored statement as first time guarantees that the else branch below
	    // finds a statement in the session to clone.
	    if(session.getAttribute(_sessionKeyForStmt)==null){attr.isFirstTime=true;};
	    // When init is 1, the page maker is reset and the app configuration is reloaded before
	    // anything reads _appConfig.
	    if(attr.init==1){
	    	PageMaker.reset();
	    	this.loadAppConfig(null,null);
	    }
	    checkReload(attr,request);
    // check app configuration
	    
	    if(_appConfig.errorMsg!=null) {
		    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
		    return;
	    }
    	
    	// string requests
		if(Constants.stringRequest(attr.requestType)){
		    // Ajax requests (type 1) end with no output when the configuration allows no ajax
		    // items.
		    if(attr.requestType==1 && _appConfig.ajaxitems==0) return;
		    // String requests that are neither dropdowns nor type 1 are answered by
		    // doStringRequest and stop here; dropdown and type 1 requests go on through the query
		    // below.
		    if(!Constants.dropdownRequest(attr.requestType)){
			    if(attr.requestType!=1){
					doStringRequest(request,response,attr,appfields);	
					return;
			    }
		    }
		}
	    
	    String isImport=getRequestParam(request,"isimport",null);
	    // An import request forces the first-time path, so the initial SQL is rebuilt and
	    // userAction is cleared.
	    if(isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	    }	

	    // security
		
		
	    boolean authorized = true;
		String appSec= appSec(request,_library,_appName);
		// Any answer other than "OK" becomes the page message, and the query below is skipped
		// because authorized is false.
		if(appSec.equals("OK")){
		}else{
			authorized=false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}
		
		// check input
		boolean hasError=false;
		SqlStatement sqlstmt=null;
		SqlStatement sqlstmtCopy=null;
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
		if(attr.isFirstTime){
			sqlstmt=getInitSql(attr);
			// On first time the "copy" is the same object, so changeForUrl also changes the
			// statement just stored in the session.
			sqlstmtCopy=sqlstmt;
			if(attr.requestType!=1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,  attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt,sqlstmt);

			AppField firstKey=AppField.firstKey(appfields);
			// The sort starts on the first key field. In appFields only WRKLIB gets a key, and it
			// is ascending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}else{
			sqlstmt=(SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Later requests work on a clone, so changeForPost adds this post's input without
			// altering the stored statement.
			sqlstmtCopy=(SqlStatement)sqlstmt.clone();
			String ajaxFld=null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no input, no slnk and no extSql, the statement returns to the initial SQL and
			// replaces the session copy. The exception is a statement stored for order-by while
			// action 99 is nonzero.
			if(!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null){
				if((sqlstmtCopy.storedForOrderby) && getAction(request,99)!=0){
				}else{
					sqlstmtCopy=getInitSql(attr);
					if(getAction(request,99)==0){
					}
					session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
				}
			}
			// When the form check fails, the message is built from the first failing field's edit
			// error and description.
			hasError=_formEditor.check(appfields);
			if(hasError){
				AppField fld=AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

		// reorder
		if(attr.reorder!=null && attr.reorder.equals("Y")){
			attr.setSort_type(getRequestParam(request,"sort_typ",""));
			// changeOrderby returns the sort type to keep. The clicked column becomes the current
			// sort, and the reordered statement replaces the session copy.
			String lastSortType=sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// system values
				setSystemValues(request,appfields,sqlstmtCopy);

		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields, attr);
		List records=new ArrayList();
		// Shows the stored statement text by default and is replaced by the executed SQL when the
		// query actually runs.
		String dspsql=sqlstmt.sqlstmt;
		// Records are fetched only when there is no input error, the user is authorized, and the
		// request is not ajax type 1.
		if( !hasError && authorized && attr.requestType != 1){// get records
			this.CheckSecureBy(request,sqlstmtCopy,attr);
			QueryObj queryobj=new QueryObj();
			// When data is suppressed, no query runs and an empty result shows
			// "please-make-selection" instead of "record-does-not-exist".
			boolean suppressData=Utils.suppressData(request,_appConfig.suppressDataOnStartup);
			if(!suppressData){
				runQuery(queryobj,sqlstmtCopy,attr);
				records=queryobj.getListResult();
				dspsql=queryobj.getSql().sqlstmt;
			}else{
				setImageButtons(attr,1,1,1,1);
			}
			String runError=queryobj.getError();	
			// A query error message takes the place of the empty-result message.
			if(runError != null && runError.trim().length() > 0){
				attr.setMessage(msgContent(queryobj.getError(), null));
			}else{
				if(records.size()==0) { 
					if(!suppressData){
						attr.setMessage(msgContent("record-does-not-exist", null));
					}else{
						attr.setMessage(msgContent("please-make-selection", null));
					}
				}	
			}
		}
		// The order matters. doCalculation fills the raw _o values, formatResult turns raw values
		// into display values, and setReturnData reads the display values.
		doCalculation(request,records,appfields);
		formatResult(records,appfields);

		setReturnData(records,attr);
	
		// pass back to javascript
		if(attr.requestType == 1 ){
			doAjaxRequest(request,response,attr,appfields);
			return;
		}
	    if(Constants.stringRequest(attr.requestType)){
		    List drops=dropdownColumn(records,appfields);
		    String dropdownList=dropdownList(drops,request);
		    sendStringToHttpRequester(response, dropdownList);
		    return;
	    }
		// Type 101 returns only the first row as a JavaScript object literal built by firstRow.
		if(attr.requestType == 101){
		    String rowScript=firstRow(records,appfields);
		    sendStringToHttpRequester(response, rowScript);
		    return;
		}
		
//	    assign value to jsp page
	    Map pageDataMap=setDataForPage(records,request,response);
	    int rows=records.size();
	    // An empty result still gives the template a blank Field for both row0 and row.
	    Field firstRecord=rows>0 ? (Field) records.get(0) : new Field();
	    Field lastRecord=rows>0 ? (Field)records.get(rows-1) : new Field();
	    pageDataMap.put("row0",firstRecord);
	    pageDataMap.put("row",lastRecord);
	    pageDataMap.put("page",attr);
	    pageDataMap.put("view_select_list",myView.viewSelectList);
	    setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
		
	    setDebugData(dspsql,attr,request);
// 		choose jsp template
	    PageMaker pageMaker = new PageMaker();
		String userSkeleton=_skeleton;
		// A nonblank page name from the request replaces the default skeleton.
		if(attr.getPageName() != null && attr.getPageName().trim().length()>0){
			userSkeleton=attr.getPageName();
		}

		//make jsp page
		StringWriter writer=new StringWriter();
		String path=getServletContext().getRealPath("");
		String msg=pageMaker.makePage(pageDataMap,_library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A message from makePage is treated as fatal only when nothing was written to the writer.
		if(msg != null && writer.toString().length() == 0) {
			    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			    return;
		} else {
			String pageOutput = transformHtml(writer, attr, pageDataMap,request);
			Utils.sendPage(pageOutput,request, response, getServletContext(), attr.getDebug());
		}
		// Cleanup runs only on the full-page path; every earlier return skips it.
		cleanup(request,response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

public void initApplicationAttributes(){
	_appName="I00200";
	_appNumber=200;
	_library="RALVOLIO";
	// Each query result row is turned into a Field by Mapper.
	_query = new DbQuery(new Mapper());
}

	/**
	 * Returns the field list with each field's value set from the request parameter of the same
	 * name, or null when that parameter is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List appfields=attr.appFields();
		setFieldsAttr(req,attr,appfields);

	// search values and adv_search values
	attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));
	attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));
	attr.setRls_USRPRF(getRequestParam(req,"rls_USRPRF",""));
	attr.setVal_USRPRF(getRequestParam(req,"val_USRPRF",""));
	attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
	attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
	// Must follow the six setters above, because it reads the rls_/val_ values they just stored.
	attr.setAdvSearchValues(appfields);
	
		// user input value
	Iterator iter=appfields.iterator();
	while(iter.hasNext()){
		AppField fld=(AppField)iter.next();
		fld.value=getRequestParam(req,fld.name,null);
	}

	return appfields;
}
	
/**
 * Gives every row the same CALCULA001_o, which is the HTML-escaped result of the "*USER" constant
 * calculation.
 */
void doCalculation(HttpServletRequest req,List rows,List appfields){
	CalcUtil util=new CalcUtil();
	String workFld="";
	String CALCULA001="";
	Iterator iter=rows.iterator();
	while(iter.hasNext()){
		Field row=(Field)iter.next();
	    // do calculation
		row.setCALCULA001_o(util.htmlChar(CALCULA001));
		CALCULA001=util.constCalc(req,"*USER",_library);
		row.setCALCULA001_o(util.htmlChar(CALCULA001));
	}
}
/**
 * Places the "*USER" calculation into the CALCULA001 app field, then copies the calculated field
 * values into the statement used for the query.
 */
void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
	CalcUtil util=new CalcUtil();
	String val="";
		val=util.constCalc(req,"*USER",_library);
		CalcSystemValue.setValue(appfields,"CALCULA001",val);
			
	CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
}
/**
* format
*
*/
void formatResult(List rows,List appfields){
	// Copies each raw _o value into its display field, formatted by the rules of the matching app
	// field.
	FormatNumber fmt=new NumberFormat();
 	Iterator iter=rows.iterator();
 	while(iter.hasNext()){
		Field row=(Field)iter.next();
 		row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields));
 		row.setUSRPRF(fmt.format(row.getUSRPRF_o(),"USRPRF",appfields));
 		row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
 	}
 }
 /**
 * builds a javascript object from the first row
 *
 */
String firstRow(List rows,List appfields){
	FormatNumber fmt=new NumberFormat();
 	String val="";
 	String matchRow="var matchRow={";
 	Iterator iter=rows.iterator();
 	if(iter.hasNext()){
		Field row=(Field)iter.next();
 		val=fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields);
 		// Escaping keeps quotes and backslashes in a value from breaking the single-quoted
 		// literal.
 		val=StringEscapeUtils.escapeJavaScript(val);
 		matchRow += "\"WRKLIB\":'" + val + "',";
 		val=fmt.format(row.getUSRPRF_o(),"USRPRF",appfields);
 		val=StringEscapeUtils.escapeJavaScript(val);
 		matchRow += "\"USRPRF\":'" + val + "',";
 		val=fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields);
 		val=StringEscapeUtils.escapeJavaScript(val);
 		matchRow += "\"CALCULA001\":'" + val + "',";
 	}
 	// delete last ,
 	matchRow=matchRow.trim();
 	// Removes the comma left after the last pair; with no rows there is nothing to remove.
 	if(matchRow.endsWith(",")){
 		matchRow=matchRow.substring(0,matchRow.length()-1);
 	}
 	matchRow += "};";
 	return matchRow;
 }
	
 /**
*return data from one database file
*
*/
void setReturnData(List rows,PageAttr attr){
	// Rows keep their default rtndata of "[]" when no return data is requested.
	if(!attr.returnData.needReturnData()) return;
	List returnFlds=attr.returnData.getReturnData();
	Iterator iter=rows.iterator();
	while(iter.hasNext()){
		Field row=(Field)iter.next();
		int n=returnFlds.size();
		for(int i=0;i<n;i++){
			ReturnDataField rdf=(ReturnDataField)returnFlds.get(i);
			// Each return field takes the current row's display value, and the serialized array is
			// stored on that row.
			rdf.setValue(fieldValue(rdf.getSafieldName(),row));
		}
		row.setRtndata(attr.returnData.arrayData());		
	}
}
/**
 * Maps a field name to a row's formatted value. Any unknown name is logged and gives an empty
 * string.
 */
String fieldValue(String name,Field row){
	if(name.equals("WRKLIB")){return row.getWRKLIB();}
	if(name.equals("USRPRF")){return row.getUSRPRF();}
	if(name.equals("CALCULA001")){return row.getCALCULA001();}
	log.info("no such fld: "+name+" in retrieval. return blank.");
	return "";
 }
 /**
  * Produces value/description pairs from the configured listValue and listDesc fields. When only
  * one of the two is present, it is used for both.
  */
 List dropdownColumn(List rows,List appfields){
	List cols=new ArrayList();
	Iterator iter=rows.iterator();
	while(iter.hasNext()){
		String[] arr=new String[2];
		Field row=(Field)iter.next();
		if(_appConfig.listValue!=null){arr[0]=Utils.fldValue(fieldValue(_appConfig.listValue,row));}
		if(_appConfig.listDesc!=null){arr[1]=Utils.fldValue(fieldValue(_appConfig.listDesc,row));}
		if(arr[0]!=null && arr[1]!=null){
			cols.add(arr);continue;
		}
		if(arr[0]==null && arr[1]!=null){
			arr[0]=arr[1];
			cols.add(arr);
			continue;
		}
		if(arr[0]!=null && arr[1]==null){
			arr[1]=arr[0];
			cols.add(arr);
			continue;
		}
		if(arr[0]==null && arr[1]==null){
			if(arr[0]!=null && arr[1]!=null){
				cols.add(arr);
				continue;
			}
			if(arr[0]==null && arr[1]!=null){
				arr[0]=arr[1];
				cols.add(arr);
				continue;
			}
			if(arr[0]!=null && arr[1]==null){
				arr[1]=arr[0];
				cols.add(arr);
				continue;
			}
			// When neither configured field gives a value, WRKLIB becomes the value and USRPRF the
			// description.
			arr[0]=row.getWRKLIB();
			arr[1]=row.getUSRPRF();
			cols.add(arr);
		}
	}
	return cols;
}
/**
 * Query
 *
 */
static class Mapper extends ResultMapper{
	/**
	 * Only result columns 1 and 2 are read here; CALCULA001_o is filled in later by doCalculation.
	 */
	public Object mapRow(ResultSet rs, int index) throws SQLException {
		Field row=new Field();
		//get fields from result set
		row.setWRKLIB_o(rs.getString(1));
		row.setUSRPRF_o(rs.getString(2));
			return row;
		}
	/**
	 * Turns a null into zero so that callers can do arithmetic on the value.
	 */
	BigDecimal checkNull(BigDecimal value){
		if(value==null)return new BigDecimal(0);
		return value;
	}
}
/**
Inner class for Database Row 
*/
public static class Field{
	/**
	 * Each column has a raw _o value from the query or calculation, plus a formatted value without
	 * the suffix for display.
	 */
	private String WRKLIB="";
	private String WRKLIB_o="";
	private String USRPRF="";
	private String USRPRF_o="";
	private String CALCULA001="";
	private String CALCULA001_o="";
	/**
	 * Defaults to an empty JSON-style array, so rows without return data still carry a valid
	 * value.
	 */
	private String rtndata="[]";

	//getters and setters
	public String getWRKLIB(){return WRKLIB;}
	public void setWRKLIB(String value){WRKLIB=value;}
	public String getWRKLIB_o(){return WRKLIB_o;}
	public void setWRKLIB_o(String value){WRKLIB_o=value;}
	public String getUSRPRF(){return USRPRF;}
	public void setUSRPRF(String value){USRPRF=value;}
	public String getUSRPRF_o(){return USRPRF_o;}
	public void setUSRPRF_o(String value){USRPRF_o=value;}
	public String getCALCULA001(){return CALCULA001;}
	public void setCALCULA001(String value){CALCULA001=value;}
	public String getCALCULA001_o(){return CALCULA001_o;}
	public void setCALCULA001_o(String value){CALCULA001_o=value;}
	public String getRtndata(){return rtndata;}
	public void setRtndata(String rtndata){this.rtndata=rtndata;}

}
/*
* initial appField
* files
*/
public static class Page extends PageAttr{

	// search values and adv_search values
	private String rls_WRKLIB="";
	private String val_WRKLIB="";
	private String rls_USRPRF="";
	private String val_USRPRF="";
	private String rls_CALCULA001="";
	private String val_CALCULA001="";

	/**
	 * Calling setFiles here means every Page carries the table, joins and where clause before
	 * appFields or a query uses it.
	 */
	public Page(){
		setFiles();
	}
	/*
	* values for advanced search
	*
	*/
	public void setAdvSearchValues(List fields){
		// Passes each field's relation and search value to the base class together with the
		// field's name.
		setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
		setSearchValue(fields,"USRPRF",rls_USRPRF,val_USRPRF);
		setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
	}

	
	public String getRls_WRKLIB(){return this.rls_WRKLIB;}
	public void setRls_WRKLIB(String rls){this.rls_WRKLIB=rls;}
	public String getVal_WRKLIB(){return this.val_WRKLIB;}
	public void setVal_WRKLIB(String val){this.val_WRKLIB=val;}
	public String getRls_USRPRF(){return this.rls_USRPRF;}
	public void setRls_USRPRF(String rls){this.rls_USRPRF=rls;}
	public String getVal_USRPRF(){return this.val_USRPRF;}
	public void setVal_USRPRF(String val){this.val_USRPRF=val;}
	public String getRls_CALCULA001(){return this.rls_CALCULA001;}
	public void setRls_CALCULA001(String rls){this.rls_CALCULA001=rls;}
	public String getVal_CALCULA001(){return this.val_CALCULA001;}
	public void setVal_CALCULA001(String val){this.val_CALCULA001=val;}

	public List appFields(){
		AppField fld=null;
		List<AppField> fields=new ArrayList<AppField>();
		// WRKLIB is length 50 and the only key, sorted ascending. CALCULA001 is a calculated
		// "*USER" system field and is not a query column.
		fld=new AppField("WRKLIB",50,"  ","B","","",1,"","Working Dictionary","");fld.setKey(1,"ASC",null,null);fields.add(fld);
		fld=new AppField("USRPRF",10,"  ","B","","",1,"","USRPRF","");fields.add(fld);
		fld=new AppField("CALCULA001",50,"  ","Y","","",0,"","username","");fld.setCalc(false,"*USER","sys","N");fields.add(fld);
		addLogicals(fields);
		return fields;
	}
	void setFiles(){
		// The single source table, with alias T01, which the where clause refers to.
		String sqlFile="MRCAPPLLIB.MRCPRDCT T01";
		boolean hasJoinFile=false;
		String[] sqlJoinFile=null;
		String[] sqlJoins=null;
		String sqlJoinType=null;
		String[] logicals=new String[0];
		String[] logicalFields=new String[0];

		// One condition row: T01.USRPRF must equal the &CALCULA001 system value, joined to other
		// conditions with AND.
		String[][] sqlWhere=new String[][]
		{
		{"T01.USRPRF","EQ","&CALCULA001","AND"," "}
		}
		;

		
	    // set file
	    sqlFiles=new ArrayList<String>();
	    // The primary file always sits at index 0, and any join files would follow in their array
	    // order.
	    sqlFiles.add(0, sqlFile);
	    if(sqlJoinFile != null){
	    	for(int i=0;i<sqlJoinFile.length;i++){
	    		sqlFiles.add(i+1,sqlJoinFile[i]);
	    	}
	    }
	    this.sqlJoinType=sqlJoinType;
	    this.sqlJoins=sqlJoins;
	    this.sqlWhere=sqlWhere;
	    this.logicals=logicals;
	    this.logicalFields=logicalFields;
	}
}
}
