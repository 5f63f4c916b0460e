/*
 * Serves a servlet page that shows the rows of one database table in an editable grid, lets the
 * user search, sort and save changes, and renders the result through a page template. Each GET
 * copies request parameters into a Page and its field definitions, may apply posted grid edits
 * through mntAction, then picks or rebuilds the query statement, runs it through Mapper into Field
 * records, fills the calculated column, formats display strings and hands everything to output.
 * The query statement and the PageAttrGrid built for each response are kept in session attributes,
 * and the next request depends on them: later searches clone the stored statement, and mntAction
 * reads back the grid saved by the previous response. Field keeps a raw value, a display string
 * and a message per column, while Page holds the search inputs, column definitions and table
 * setup.
 */
package GARTANIA;

import GARTANIA.extobj.M00115ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mnt.SortableMaintainer;
import com.jaldelor.mnt.SortableProcess;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Application M00115 multirow maintenance pattern.
 */
public class M00115s extends SortableMaintainer {
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * Shared helper, reached by the inner Field and Mapper classes through the enclosing instance,
	 * so every record's display getters and every mapped row go through this one object.
	 */
	private MntUtil mntutil = new MntUtil();

	/**
	 * This is the method servlet container calls. The basic algorithm is:
	 * <br>1. Apply the requests to the page attributes and application fields
	 * <br>2. Run a pending maintenance action, if any
	 * <br>3. Check application security
	 * <br>4. Set up the query SQL statement, initial or from user input
	 * <br>5. Run the query to retrieve program records
	 * <br>6. Perform calculations and formatting on the retrieved records
	 * <br>7. Generate the html page and keep the grid attributes in session
	 *
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @exception ServletException
	 * @exception IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library +"/"+ _appName + " starts...");
		// A new Page is built for every request; its constructor runs setFiles, which reads this
		// servlet's grid configuration, so that configuration must already be loaded.
		PageAttr attr = new Page();
		// setup advanced search values to display on screen
		List appfields = applyRequestsToAppfields(request,response,(Page)attr);
		// Any non-null result ends the request here, before maintenance, querying or rendering.
		String msg0 = getRequests(request,response,(Page)attr);
		if(msg0 != null){ return; }

		String mntAction = Util.getRequestParam(request,"btn_mnt",null);
		// Posted grid changes are applied only when a btn_mnt value is present, the request type
		// is not one Constants.stringRequest accepts, and the security check returns exactly "OK".
		if(mntAction != null && !Constants.stringRequest(((Page)attr).requestType)
			&& "OK".equals(appSec(request,_library,_appName))){
			PageAttrGrid attrmnt = mntAction(request,response);
			// On a form error mntAction has already rendered the page with the user's input and
			// messages, so continuing would write a second response.
			if (attrmnt.hasFormError) return;
		}

		HttpSession session = request.getSession();
		// A brand-new session has no stored statement, so it is treated as a first visit and the
		// initial SQL is built below.
		if (session.isNew()) attr.isFirstTime=true;
		// An init value of 1 resets PageMaker and reloads the application configuration before
		// this request uses either.
		if(attr.init==1){
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		// A configuration error stops the request with HTTP 500 and the stored reason, before any
		// query runs.
		if(_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		String isImport = getRequestParam(request,"isimport",null);
		// An import request with isimport=y is forced down the first-visit path with the user
		// action reset to 0, so the initial statement is rebuilt.
		if(isImport!=null && isImport.equals("y")){
			attr.userAction=0;
			attr.isFirstTime=true;
		}
		/////////////////////////
		//security check.
		boolean authorized=true;
		String appSec = appSec(request,_library,_appName);
		// On a failed check the returned text becomes the page message and the query below is
		// skipped, but the page is still rendered with an empty result.
		if(!appSec.equals("OK")){
			authorized=false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}
		///////////////////////
		boolean hasError=false;
		SqlStatement sqlstmt=null,sqlstmtCopy=null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// First visit: the initial statement is changed for URL link parameters and stored as the
		// session default; because the copy is the same object, those changes also land in the
		// stored statement.
		if(attr.isFirstTime){
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt; //pass by reference
			sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,((Page)attr).getSlnk());
			session.setAttribute(_sessionKeyForStmt,sqlstmt); //sqlstmt is default sql
		}else{
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone(); //caution: sqlstmtCopy are updated. dont pass it by reference in any method, must use clone to do per request
			String ajaxFld=null;
			sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive); //set hasInput
			// With no search input, no link value and no external SQL, the query falls back to a
			// fresh initial statement, which also replaces the stored one for later requests.
			if(!sqlstmtCopy.hasInput && ((Page)attr).getSlnk() == 0 && sqlstmtCopy.extSql == null ){ //no input at all
				sqlstmtCopy = getInitSql(attr);
				if(getAction(request,99)==0){ //first time input, as no nav or get more
					attr.setCur_sort_col("");
				}
				session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
			}
		}
		//end of getting a query sql
		setSystemValues(request,appfields,sqlstmtCopy);
		setSelectedForAdvSearch(appfields,(Page)attr); //call it to decode user selection to selectedxx
		setGreyNames(appfields,(Page)attr);
		//////////////////////////
		List records=new ArrayList();
		// Starts as the stored statement text for the debug display and is replaced by the
		// executed SQL once the query has run.
		String dspsql = sqlstmt.sqlstmt; //without position where clause, for debug
		if(!hasError && authorized){
			// Called on the per-request copy right before the query, so whatever it adds affects
			// only this request's SQL.
			CheckSecureBy(request,sqlstmtCopy,attr);
			QueryObj queryobj = new QueryObj();
			//retreive records to records from table
			runQuery2(queryobj,sqlstmtCopy,attr,mntAction);
			//set in session again
			session.setAttribute(sessionKeyForGridStmt,sqlstmtCopy);
			records = queryobj.getListResult();
			String runError=queryobj.getError();
			// A query error message takes precedence; the "record-does-not-exist" message is shown
			// only when the query ran without error and returned zero rows.
			if(runError != null && runError.trim().length()>0)
				((Page)attr).setMessage(msgContent(queryobj.getError(),null));
			else if (records.size()==0)
				((Page)attr).setMessage(msgContent("record-does-not-exist",null));
			dspsql = queryobj.getSql().sqlstmt; //final sql
		}
		// Built right after the query, so the saved copies it keeps hold the values as fetched,
		// before calculation and formatting change the display strings below.
		PageAttrGrid attrmnt = pageAttrGrid(request,response,(Page)attr,records);
		//////////////////////////
		//do calculation within the program fields
		doCalculation(request,records,appfields);
		//format integer/decimal on page
		formatResult(records,appfields);
		//////////////////////////
		Map pageDataMap = setDataForPage(records,request,response);
		int rows = records.size();
		Field f0 = rows>0? (Field)records.get(0):new Field();
		Field fl=rows>0? (Field)records.get(rows-1):new Field();
		pageDataMap.put("row0",f0);
		pageDataMap.put("row",fl);
		pageDataMap.put("page",attr); //page contains basic user related input that defined by PageAttr
		// output builds its own page data map, adding the grid, checked and selected objects to
		// the row and page entries.
		output(request,response,attrmnt,records,dspsql);
		// Stored so the next request's mntAction can read these records and settings back from the
		// session.
		saveRecords(request,records,attrmnt);
		log.info("  -----> " + _library +"/"+ _appName + " ends.");
	}

	void output(HttpServletRequest request,HttpServletResponse response, PageAttrGrid attrmnt,
		List records,String dspsql) throws IOException{
		// The page attributes come from the grid object, which is how mntAction can render its
		// error page without a Page of its own.
		PageAttr attr=attrmnt.getAttr();
		//////////////////////////
		Map pageDataMap = setDataForPage(records,request,response);
		int rows = records.size();
		Field f0 = rows>0? (Field)records.get(0):new Field();
		Field fl=rows>0? (Field)records.get(rows-1):new Field();
		pageDataMap.put("row0",f0);
		pageDataMap.put("row",fl);
		pageDataMap.put("page",attr); //page contains basic user related input that defined by PageAttr
		attrmnt = attrmnt==null?new PageAttrGrid(attr):attrmnt;
		pageDataMap.put("pagemnt",attrmnt);
		pageDataMap.put("checked",new Checked(true));
		pageDataMap.put("selected",new Selected());
		///////////////set nav/////////
		ConditionalNav navObj = new ConditionalNav();
		// Adds navigation data to the same map the template receives.
		navObj.setNavobj(pageDataMap,request,2,null);
		setDebugData(dspsql,attr,request);
		PageMaker pageMaker = new PageMaker();
		//use the page name as skeleton if one is given
		String userSkeleton=_skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if(attr.getPageName() != null && attr.getPageName().trim().length()>0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg =pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer, path, attr.getPreview());
		// The 500 response is sent only when makePage returns a message and wrote nothing; if it
		// returns a message but has written output, that output is still sent.
		if(msg != null && writer.toString().length()==0){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		// Runs only after a page was sent; the error branch above returns before it.
		cleanup(request,response);
	}


	/**
	 * Only the grid object is stored, under seskeyAttr; the records list reaches the session
	 * through the grid's own records.
	 */
	protected void saveRecords(HttpServletRequest request, List records,PageAttrGrid attrmnt){
		HttpSession ses = request.getSession();
		ses.setAttribute(seskeyAttr,attrmnt);
	}
	/**
	 * Clones each record; the clones are shallow, yet setters on one copy only rebind that copy's
	 * fields, so the originals keep their values.
	 */
	protected List copyRecords(List records){
		List saveRecords = new ArrayList();
		int n=records.size();
		for(int i=0;i<n;i++){
			Field fld = (Field)records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	}

	//this method was used in mnt
	protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response,
		Page attr, List records) throws IOException{
		// Requires attr.fieldsMnt, which appFields fills, so applyRequestsToAppfields must already
		// have run for this Page.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		//do setting user default
		initMnt(request,attrmnt);
		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Adds one blank Field per configured add row, for example three blank rows when
		// rows_for_add is 3, for entering new records in the grid.
		for(int i=0;i<attrmnt.appConfigMnt.rows_for_add;i++)
			attrmnt.getRecordsAdd().add(new Field());
		// Called after the blank add rows exist and before the saved copy is taken.
		attrmnt.setDefaultValue();
		// Copies taken before doCalculation and formatResult run, so they keep the values as read
		// from the database.
		List recordsSave = copyRecords(records);
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	}


	//this method was used in mnt
	protected PageAttrGrid mntAction(HttpServletRequest request,
		HttpServletResponse response) throws IOException{
		HttpSession session = request.getSession();
		// Reads the grid saved by the previous response under seskeyAttr; a maintenance post
		// therefore depends on an earlier rendered page in the same session.
		PageAttrGrid attrmnt = (PageAttrGrid)session.getAttribute(seskeyAttr);
		List dbRecords = attrmnt.getRecords();
		// Posted values are applied to clones, leaving the grid's original records as they were
		// fetched for comparison.
		List formRecords = copyRecords(dbRecords);
		attrmnt.setRecordsForm(formRecords);
		getRequestsMnt(request,attrmnt);
		// do insert and update
		SortableProcess sortproc = new SortableProcess();
		// Inserts and updates run against the form copies, with the grid supplying the saved and
		// new-row data.
		sortproc.doUpdate(request,formRecords,attrmnt);
		// On a form error the page is redrawn from the user's form records with no debug SQL, and
		// doGet stops when it sees hasFormError.
		if(attrmnt.hasFormError){
			//do output, will not go to page exit later
			output(request,response,attrmnt,formRecords,"");
			return attrmnt;
		}else{
			//do user method
			userMethod1(attrmnt,formRecords,request,response);
		}
		//go to exit page if defined user exit page
		mntutil.checkFormRedirect(response,"upd_redir",attrmnt);
		return attrmnt;
	}

	/**
	 * initial application data: _appName,_appNumber,_library,_query,seskeyAttr,sessionKeyForGridStmt
	 */
	public void initApplicationAttributes(){
		// Library and application name also make up both session keys below, so each application
		// gets its own session entries.
		_appName ="M00115";
		_appNumber=115;
		_library="GARTANIA";
		//sessionKeyForGridStmt for exporting and sort back from grid
		_query = new DbQuery(new Mapper());
		// For example, the grid key becomes ConstMnt.SES_RECORDS_PRX followed by
		// "attrGARTANIAM00115", and the statement key is "grid_sqlstmtGARTANIAM00115".
		this.seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
		this.sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;

	}

	/**
	 * applyRequestsToAppfields to allow display values on form from user selection
	 * @param attr page attributes receiving the advanced search values
	 * @return List of fields
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		// Builds new field definitions on every call and also refills attr.fieldsMnt.
		List appfields = attr.appFields();
		// Each rls_/val_ pair defaults to an empty string when the parameter is absent.
		attr.setRls_OBJNAM(getRequestParam(req,"rls_OBJNAM",""));
		attr.setVal_OBJNAM(getRequestParam(req,"val_OBJNAM",""));
		attr.setRls_OBJPRQ(getRequestParam(req,"rls_OBJPRQ",""));
		attr.setVal_OBJPRQ(getRequestParam(req,"val_OBJPRQ",""));
		attr.setRls_OBJPSQ(getRequestParam(req,"rls_OBJPSQ",""));
		attr.setVal_OBJPSQ(getRequestParam(req,"val_OBJPSQ",""));
		attr.setRls_OBJPNM(getRequestParam(req,"rls_OBJPNM",""));
		attr.setVal_OBJPNM(getRequestParam(req,"val_OBJPNM",""));
		attr.setRls_OBJPDS(getRequestParam(req,"rls_OBJPDS",""));
		attr.setVal_OBJPDS(getRequestParam(req,"val_OBJPDS",""));
		attr.setRls_OBJLEN(getRequestParam(req,"rls_OBJLEN",""));
		attr.setVal_OBJLEN(getRequestParam(req,"val_OBJLEN",""));
		attr.setRls_OBJDEC(getRequestParam(req,"rls_OBJDEC",""));
		attr.setVal_OBJDEC(getRequestParam(req,"val_OBJDEC",""));
		attr.setRls_OBJREQ(getRequestParam(req,"rls_OBJREQ",""));
		attr.setVal_OBJREQ(getRequestParam(req,"val_OBJREQ",""));
		attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
		// Runs after all pairs are set, so each field's search condition comes from this request's
		// parameters.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while(iter.hasNext()){
			AppField fld = (AppField)iter.next();
			// Each field's value is the request parameter of the same name, or null when it is
			// absent.
			fld.value = getRequestParam(req,fld.name,null);
		}
		return appfields;
	}
	void doCalculation(HttpServletRequest req,List rows, List appfields){
		CalcUtil util = new CalcUtil();
		String CALCULA001="";
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// A row gets "Yes" when its raw OBJREQ_o value compares equal to "Y" with the "EQ"
			// test of CalcUtil, and "No" otherwise; the text is HTML-escaped before it is stored.
			if(util.comp(row.getOBJREQ_o(),"EQ","Y")){
				CALCULA001 = "Yes";
			}else{
				CALCULA001 = "No";
			}
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

		}
	}
	void setSystemValues(HttpServletRequest req, List appfields,SqlStatement sqlstmt){
		CalcUtil util = new CalcUtil();
		String val="";
		// Copies calculated system values into the given statement object using the field
		// definitions.
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}
	protected void formatResult(List rows, List appfields){
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();

			// Each display string is built from the raw value of the same column, formatted by the
			// definition in appfields found by name, for example OBJPRQ with edit mask "####".
			row.setOBJNAM(fmt.format(row.getOBJNAM_o(),"OBJNAM",appfields));
			row.setOBJPRQ(fmt.format(row.getOBJPRQ_o(),"OBJPRQ",appfields));
			row.setOBJPSQ(fmt.format(row.getOBJPSQ_o(),"OBJPSQ",appfields));
			row.setOBJPNM(fmt.format(row.getOBJPNM_o(),"OBJPNM",appfields));
			row.setOBJPDS(fmt.format(row.getOBJPDS_o(),"OBJPDS",appfields));
			row.setOBJLEN(fmt.format(row.getOBJLEN_o(),"OBJLEN",appfields));
			row.setOBJDEC(fmt.format(row.getOBJDEC_o(),"OBJDEC",appfields));
			row.setOBJREQ(fmt.format(row.getOBJREQ_o(),"OBJREQ",appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
		}
	}
	/**
	 * Returns the formatted display string for a column name; an unknown name is logged and yields
	 * an empty string rather than an error.
	 */
	String fieldValue(String name, Field row){
		if(name.equals("OBJNAM")){
			return row.getOBJNAM();
		}
		if(name.equals("OBJPRQ")){
			return row.getOBJPRQ();
		}
		if(name.equals("OBJPSQ")){
			return row.getOBJPSQ();
		}
		if(name.equals("OBJPNM")){
			return row.getOBJPNM();
		}
		if(name.equals("OBJPDS")){
			return row.getOBJPDS();
		}
		if(name.equals("OBJLEN")){
			return row.getOBJLEN();
		}
		if(name.equals("OBJDEC")){
			return row.getOBJDEC();
		}
		if(name.equals("OBJREQ")){
			return row.getOBJREQ();
		}
		if(name.equals("CALCULA001")){
			return row.getCALCULA001();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Passes the key values of each record to the external object to update the sequence,
	 * then stores the returned values back into the record.
	 */
	private boolean userMethod1(PageAttrGrid myPage, List rcdList, HttpServletRequest request,HttpServletResponse response)
	 {
		boolean result = true;
		if(rcdList == null) return result;
		// Only pValue reaches the external call; its slots hold OBJNAM, OBJPNM, OBJPSQ and OBJPRQ,
		// in that order.
		String[] pName1 = new String[4];
		String[] pName = new String[4];
		String[] pValue = new String[4];
		M00115ExtObj extobj1 = new M00115ExtObj();
		Iterator iter = rcdList.iterator();
		while(iter.hasNext()){
			Field rcdbean = (Field)iter.next();
			pName1[0] = "OBJNAM";
			pName[0] = "OBJNAM";
			// Reads the display strings; the string concatenation turns a null field into the text
			// "null".
			pValue[0] = ""+rcdbean.fldValue("OBJNAM");
				pName1[1] = "OBJPNM";
			pName[1] = "OBJPNM";
			pValue[1] = ""+rcdbean.fldValue("OBJPNM");
				pName1[2] = "OBJPSQ";
			pName[2] = "OBJPSQ";
			pValue[2] = ""+rcdbean.fldValue("OBJPSQ");
				pName1[3] = "OBJPRQ";
			pName[3] = "OBJPRQ";
			pValue[3] = ""+rcdbean.fldValue("OBJPRQ");
				// The same array is read back below after this call, so any changes updateSeq
				// makes to pValue are written into the record in the index order set above.
				extobj1.updateSeq(_appConfig.workLib,request,_appConfig.sessionDataSource,pValue);
			rcdbean.setValue("OBJNAM", pValue[0]);
				rcdbean.setValue("OBJPNM", pValue[1]);
				rcdbean.setValue("OBJPSQ", pValue[2]);
				rcdbean.setValue("OBJPRQ", pValue[3]);
		}
		
		// Always true; no path in the loop changes it.
		return result;
		
	}
	class Mapper extends ResultMapper{
		@Override
		public Object mapRow(ResultSet rs,int index) throws SQLException{
			Field row = new Field();
			row.setOBJNAM_o(mntutil.checkNull(rs.getString(1)));
			row.setOBJPRQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setOBJPSQ_o(mntutil.checkNull(rs.getBigDecimal(3)));
			row.setOBJPNM_o(mntutil.checkNull(rs.getString(4)));
			row.setOBJPDS_o(mntutil.checkNull(rs.getString(5)));
			row.setOBJLEN_o(mntutil.checkNull(rs.getBigDecimal(6)));
			row.setOBJDEC_o(mntutil.checkNull(rs.getString(7)));
			row.setOBJREQ_o(mntutil.checkNull(rs.getString(8)));
			return row;
		}
	} //end of mapper



	/**
	 * Field class extending from FieldMnt. It is used as a record to be stored in memory.
	 * <br>The Field contains the host data of each field along with the display related
	 * <br>methods and variables.
	 */
	public class Field extends FieldMnt implements Cloneable{
		/**
		 * Each column has three slots: a display string, a message, and a raw value with suffix _o
		 * that is a BigDecimal for the numeric columns and a String for the rest.
		 */
		private String OBJNAM="";
		private String msgOBJNAM="";
		private String OBJNAM_o="";
		private String OBJPRQ="";
		private String msgOBJPRQ="";
		/**
		 * Numeric raw values start at zero, so a new Field used as an empty row shows 0 before
		 * formatting.
		 */
		private BigDecimal OBJPRQ_o=new BigDecimal(0);
		private String OBJPSQ="";
		private String msgOBJPSQ="";
		private BigDecimal OBJPSQ_o=new BigDecimal(0);
		private String OBJPNM="";
		private String msgOBJPNM="";
		private String OBJPNM_o="";
		private String OBJPDS="";
		private String msgOBJPDS="";
		private String OBJPDS_o="";
		private String OBJLEN="";
		private String msgOBJLEN="";
		private BigDecimal OBJLEN_o=new BigDecimal(0);
		private String OBJDEC="";
		private String msgOBJDEC="";
		private String OBJDEC_o="";
		private String OBJREQ="";
		private String msgOBJREQ="";
		private String OBJREQ_o="";
		private String CALCULA001="";
		private String msgCALCULA001="";
		private String CALCULA001_o="";
		/**
		 * Defaults to "[]", an empty JSON-style array text.
		 */
		private String rtndata="[]";

		//getter setter
		public String getOBJNAM(){
			// Display getters pass the stored string through the shared helper's strValue instead
			// of returning the field directly.
			return mntutil.strValue(OBJNAM);
		}
		public void setOBJNAM(String value){
			this.OBJNAM = value;
		}
		public String getMsgOBJNAM(){
			return msgOBJNAM;
		}
		public void setMsgOBJNAM(String value){
			this.msgOBJNAM = value;
		}
		public String getOBJNAM_o(){
			return OBJNAM_o;
		}
		public void setOBJNAM_o(String value){
			this.OBJNAM_o = value;
		}
		public String getOBJPRQ(){
			return mntutil.strValue(OBJPRQ);
		}
		public void setOBJPRQ(String value){
			this.OBJPRQ = value;
		}
		public String getMsgOBJPRQ(){
			return msgOBJPRQ;
		}
		public void setMsgOBJPRQ(String value){
			this.msgOBJPRQ = value;
		}
		public BigDecimal getOBJPRQ_o(){
			return OBJPRQ_o;
		}
		public void setOBJPRQ_o(BigDecimal value){
			this.OBJPRQ_o = value;
		}
		public String getOBJPSQ(){
			return mntutil.strValue(OBJPSQ);
		}
		public void setOBJPSQ(String value){
			this.OBJPSQ = value;
		}
		public String getMsgOBJPSQ(){
			return msgOBJPSQ;
		}
		public void setMsgOBJPSQ(String value){
			this.msgOBJPSQ = value;
		}
		public BigDecimal getOBJPSQ_o(){
			return OBJPSQ_o;
		}
		public void setOBJPSQ_o(BigDecimal value){
			this.OBJPSQ_o = value;
		}
		public String getOBJPNM(){
			return mntutil.strValue(OBJPNM);
		}
		public void setOBJPNM(String value){
			this.OBJPNM = value;
		}
		public String getMsgOBJPNM(){
			return msgOBJPNM;
		}
		public void setMsgOBJPNM(String value){
			this.msgOBJPNM = value;
		}
		public String getOBJPNM_o(){
			return OBJPNM_o;
		}
		public void setOBJPNM_o(String value){
			this.OBJPNM_o = value;
		}
		public String getOBJPDS(){
			return mntutil.strValue(OBJPDS);
		}
		public void setOBJPDS(String value){
			this.OBJPDS = value;
		}
		public String getMsgOBJPDS(){
			return msgOBJPDS;
		}
		public void setMsgOBJPDS(String value){
			this.msgOBJPDS = value;
		}
		public String getOBJPDS_o(){
			return OBJPDS_o;
		}
		public void setOBJPDS_o(String value){
			this.OBJPDS_o = value;
		}
		public String getOBJLEN(){
			return mntutil.strValue(OBJLEN);
		}
		public void setOBJLEN(String value){
			this.OBJLEN = value;
		}
		public String getMsgOBJLEN(){
			return msgOBJLEN;
		}
		public void setMsgOBJLEN(String value){
			this.msgOBJLEN = value;
		}
		public BigDecimal getOBJLEN_o(){
			return OBJLEN_o;
		}
		public void setOBJLEN_o(BigDecimal value){
			this.OBJLEN_o = value;
		}
		public String getOBJDEC(){
			return mntutil.strValue(OBJDEC);
		}
		public void setOBJDEC(String value){
			this.OBJDEC = value;
		}
		public String getMsgOBJDEC(){
			return msgOBJDEC;
		}
		public void setMsgOBJDEC(String value){
			this.msgOBJDEC = value;
		}
		public String getOBJDEC_o(){
			return OBJDEC_o;
		}
		public void setOBJDEC_o(String value){
			this.OBJDEC_o = value;
		}
		public String getOBJREQ(){
			return mntutil.strValue(OBJREQ);
		}
		public void setOBJREQ(String value){
			this.OBJREQ = value;
		}
		public String getMsgOBJREQ(){
			return msgOBJREQ;
		}
		public void setMsgOBJREQ(String value){
			this.msgOBJREQ = value;
		}
		public String getOBJREQ_o(){
			return OBJREQ_o;
		}
		public void setOBJREQ_o(String value){
			this.OBJREQ_o = value;
		}
		public String getCALCULA001(){
			return mntutil.strValue(CALCULA001);
		}
		public void setCALCULA001(String value){
			this.CALCULA001 = value;
		}
		public String getMsgCALCULA001(){
			return msgCALCULA001;
		}
		public void setMsgCALCULA001(String value){
			this.msgCALCULA001 = value;
		}
		public String getCALCULA001_o(){
			return CALCULA001_o;
		}
		public void setCALCULA001_o(String value){
			this.CALCULA001_o = value;
		}

		//methods required by Maintainer
		@Override
		public void setValue(String name,String value){
			// Names are matched exactly and case-sensitively; an unknown name changes nothing.
			if(name.equals("OBJNAM")) this.OBJNAM=value;
			if(name.equals("OBJPRQ")) this.OBJPRQ=value;
			if(name.equals("OBJPSQ")) this.OBJPSQ=value;
			if(name.equals("OBJPNM")) this.OBJPNM=value;
			if(name.equals("OBJPDS")) this.OBJPDS=value;
			if(name.equals("OBJLEN")) this.OBJLEN=value;
			if(name.equals("OBJDEC")) this.OBJDEC=value;
			if(name.equals("OBJREQ")) this.OBJREQ=value;
			if(name.equals("CALCULA001")) this.CALCULA001=value;
		}
		@Override
		public String fldValue(String name){
			// Returns the display string of a column, or the text "Not found" for an unknown name.
			if(name.equals("OBJNAM")) return OBJNAM;
			if(name.equals("OBJPRQ")) return OBJPRQ;
			if(name.equals("OBJPSQ")) return OBJPSQ;
			if(name.equals("OBJPNM")) return OBJPNM;
			if(name.equals("OBJPDS")) return OBJPDS;
			if(name.equals("OBJLEN")) return OBJLEN;
			if(name.equals("OBJDEC")) return OBJDEC;
			if(name.equals("OBJREQ")) return OBJREQ;
			if(name.equals("CALCULA001")) return CALCULA001;
			return "Not found";
		}
		@Override
		public String fldValue0(String name){
		    // Returns the raw value as text through string concatenation: a BigDecimal of 12 gives
		    // "12", a null gives "null", and an unknown name gives "Not found".
		    String value="Not found";
			if(name.equals("OBJNAM")) value=""+OBJNAM_o;
			if(name.equals("OBJPRQ")) value=""+OBJPRQ_o;
			if(name.equals("OBJPSQ")) value=""+OBJPSQ_o;
			if(name.equals("OBJPNM")) value=""+OBJPNM_o;
			if(name.equals("OBJPDS")) value=""+OBJPDS_o;
			if(name.equals("OBJLEN")) value=""+OBJLEN_o;
			if(name.equals("OBJDEC")) value=""+OBJDEC_o;
			if(name.equals("OBJREQ")) value=""+OBJREQ_o;
			if(name.equals("CALCULA001")) value=""+CALCULA001_o;
			return value;
		}
		@Override
		public void setMsg(String name,String value){
			// Sets the per-column message; an unknown name is ignored.
			if(name.equals("OBJNAM")) msgOBJNAM=value;
			if(name.equals("OBJPRQ")) msgOBJPRQ=value;
			if(name.equals("OBJPSQ")) msgOBJPSQ=value;
			if(name.equals("OBJPNM")) msgOBJPNM=value;
			if(name.equals("OBJPDS")) msgOBJPDS=value;
			if(name.equals("OBJLEN")) msgOBJLEN=value;
			if(name.equals("OBJDEC")) msgOBJDEC=value;
			if(name.equals("OBJREQ")) msgOBJREQ=value;
			if(name.equals("CALCULA001")) msgCALCULA001=value;
		}

		//shallow copy by Object.clone()
		@Override
		public Object clone(){
			try{
				// The copy shares all field references; String and BigDecimal values cannot
				// change, so a setter on one copy only rebinds that copy's field.
				return (Field)super.clone();
			}catch(CloneNotSupportedException e){
				throw new InternalError(e.toString()); //this should never happen since this class is cloneable
			}
		}
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}



	/**
	 * Page class extending from PageAttr.
	 * <br>The Page contains all variables defined by PageAttr and user data to be displayed
	 * <br>on html form.
	 */
	public class Page extends PageAttr{
		/**
		 * Each column has a relation and a value for the advanced search, both empty until
		 * applyRequestsToAppfields fills them from the request.
		 */
		private String rls_OBJNAM="";
		private String val_OBJNAM="";
		private String rls_OBJPRQ="";
		private String val_OBJPRQ="";
		private String rls_OBJPSQ="";
		private String val_OBJPSQ="";
		private String rls_OBJPNM="";
		private String val_OBJPNM="";
		private String rls_OBJPDS="";
		private String val_OBJPDS="";
		private String rls_OBJLEN="";
		private String val_OBJLEN="";
		private String rls_OBJDEC="";
		private String val_OBJDEC="";
		private String rls_OBJREQ="";
		private String val_OBJREQ="";
		private String rls_CALCULA001="";
		private String val_CALCULA001="";


		/**
		 * Filled by appFields together with the plain definitions, in the same column order;
		 * pageAttrGrid hands it to the grid.
		 */
		private List fieldsMnt; //store allfields with maintenance attributes to display table

		public Page(){ //initial
			super();
			// Reads the enclosing servlet's grid configuration, so a Page can only be built from a
			// configured M00115s instance.
			setFiles();
		}

		public void setAdvSearchValues(List fields){
			// Pushes each column's relation and value into the matching field definition, found by
			// name.
			setSearchValue(fields,"OBJNAM",rls_OBJNAM,val_OBJNAM);
			setSearchValue(fields,"OBJPRQ",rls_OBJPRQ,val_OBJPRQ);
			setSearchValue(fields,"OBJPSQ",rls_OBJPSQ,val_OBJPSQ);
			setSearchValue(fields,"OBJPNM",rls_OBJPNM,val_OBJPNM);
			setSearchValue(fields,"OBJPDS",rls_OBJPDS,val_OBJPDS);
			setSearchValue(fields,"OBJLEN",rls_OBJLEN,val_OBJLEN);
			setSearchValue(fields,"OBJDEC",rls_OBJDEC,val_OBJDEC);
			setSearchValue(fields,"OBJREQ",rls_OBJREQ,val_OBJREQ);
			setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
		}
		//getters
		public String getRls_OBJNAM(){ return rls_OBJNAM;}
		public void setRls_OBJNAM(String rls){ this.rls_OBJNAM=rls;}
		public String getVal_OBJNAM(){ return val_OBJNAM;}
		public void setVal_OBJNAM(String val){ this.val_OBJNAM=val;}
		public String getRls_OBJPRQ(){ return rls_OBJPRQ;}
		public void setRls_OBJPRQ(String rls){ this.rls_OBJPRQ=rls;}
		public String getVal_OBJPRQ(){ return val_OBJPRQ;}
		public void setVal_OBJPRQ(String val){ this.val_OBJPRQ=val;}
		public String getRls_OBJPSQ(){ return rls_OBJPSQ;}
		public void setRls_OBJPSQ(String rls){ this.rls_OBJPSQ=rls;}
		public String getVal_OBJPSQ(){ return val_OBJPSQ;}
		public void setVal_OBJPSQ(String val){ this.val_OBJPSQ=val;}
		public String getRls_OBJPNM(){ return rls_OBJPNM;}
		public void setRls_OBJPNM(String rls){ this.rls_OBJPNM=rls;}
		public String getVal_OBJPNM(){ return val_OBJPNM;}
		public void setVal_OBJPNM(String val){ this.val_OBJPNM=val;}
		public String getRls_OBJPDS(){ return rls_OBJPDS;}
		public void setRls_OBJPDS(String rls){ this.rls_OBJPDS=rls;}
		public String getVal_OBJPDS(){ return val_OBJPDS;}
		public void setVal_OBJPDS(String val){ this.val_OBJPDS=val;}
		public String getRls_OBJLEN(){ return rls_OBJLEN;}
		public void setRls_OBJLEN(String rls){ this.rls_OBJLEN=rls;}
		public String getVal_OBJLEN(){ return val_OBJLEN;}
		public void setVal_OBJLEN(String val){ this.val_OBJLEN=val;}
		public String getRls_OBJDEC(){ return rls_OBJDEC;}
		public void setRls_OBJDEC(String rls){ this.rls_OBJDEC=rls;}
		public String getVal_OBJDEC(){ return val_OBJDEC;}
		public void setVal_OBJDEC(String val){ this.val_OBJDEC=val;}
		public String getRls_OBJREQ(){ return rls_OBJREQ;}
		public void setRls_OBJREQ(String rls){ this.rls_OBJREQ=rls;}
		public String getVal_OBJREQ(){ return val_OBJREQ;}
		public void setVal_OBJREQ(String val){ this.val_OBJREQ=val;}
		public String getRls_CALCULA001(){ return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls){ this.rls_CALCULA001=rls;}
		public String getVal_CALCULA001(){ return val_CALCULA001;}
		public void setVal_CALCULA001(String val){ this.val_CALCULA001=val;}


		/**
		 * appFields is initially created and stored in a List(appfields)
		 * <br>It defines every fields' length, scale, format type, and calc method
		 * <br>It is seen in every method that requires fields information.
		 * @return List containing fields information
		 */
		public List appFields(){
			// Each column gets a plain AppField and a maintenance wrapper, and both are added to
			// the two lists at the same time so their positions match.
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List fields= new ArrayList();
			this.fieldsMnt = new ArrayList();

			//OBJNAM
			fld=new AppField("OBJNAM",50,"  ","B"," "," ",1,"","Object name","");
			fldMnt=new AppFieldMnt(fld);
			// OBJNAM, OBJPRQ and OBJPSQ are key fields 1 to 3, each ascending.
			fld.setKey(1,"ASC",null,null);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJPRQ
			fld=new AppField("OBJPRQ",5,"00","B"," "," ",1,"S","Parameter resequence number","####");
			fldMnt=new AppFieldMnt(fld);
			fld.setKey(2,"ASC",null,null);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJPSQ
			fld=new AppField("OBJPSQ",3,"00","B"," "," ",1,"","Parameter sequence number","####");
			fldMnt=new AppFieldMnt(fld);
			fld.setKey(3,"ASC",null,null);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJPNM
			fld=new AppField("OBJPNM",50,"  ","B"," "," ",1,"","Object parameter name","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJPDS
			fld=new AppField("OBJPDS",50,"  ","B"," "," ",1,"","Object parameter descr.","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJLEN
			fld=new AppField("OBJLEN",3,"00","B"," "," ",1,"","Object parameter length","####");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//OBJDEC
			fld=new AppField("OBJDEC",2,"  ","B"," "," ",1,"","Object parameter decimals","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//OBJREQ
			fld=new AppField("OBJREQ",1,"  ","N"," "," ",1,"","Selected field required","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			//CALCULA001
			fld=new AppField("CALCULA001",3,"  ","O"," "," ",0,"","Required","");
			fldMnt=new AppFieldMnt(fld);
			// Marks the column as calculated; its values come from doCalculation, not from the
			// database.
			fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld); fieldsMnt.add(fldMnt);
			// Adds logical-file entries after all columns are defined.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Set up tables, enable/disable table joins for dynamic sql
		 */
			void setFiles(){
			// One main table with alias T01; the join arrays stay null, so no join tables are
			// added.
			String sqlFile = "MRCAPPLLIB.MRCOBJ03 T01";
			//table joins
			boolean hasJoinFile = false;
			String[] sqlJoinFile=null;
			String[] sqlJoins=null;
			String sqlJoinType=null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere =null;

			//sqlFiles holds the main table followed by the join tables
			sqlFiles = new ArrayList();
			// Index 0 always holds the main table; join tables would follow from index 1.
			sqlFiles.add(0,sqlFile);
				if(sqlJoinFile != null) {
					for(int i=0;i<sqlJoinFile.length;i++)
						sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			this.sqlJoinType=sqlJoinType;
			// When the grid is set to show only matching records, the join type is " inner join"
			// whatever was set before.
			if( M00115s.this._appConfigGrid.matching_records ==1 ) this.sqlJoinType=" inner join";
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals= logicals;
			this.logicalFields = logicalFields;
		}
	} //end of Page


 } //end of application class
