package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00010s extends GridMaintainer{
	private Logger log = LogManager.getLogger(getClass());

    private MntUtil mntutil = new MntUtil();

public void doGet(HttpServletRequest request,
						  HttpServletResponse response)
            throws ServletException, IOException {

	log.info("=====> "+_library+"/"+_appName+" starts...");
	Page attr = new Page();
	// The field list is built and filled from the request before getRequests runs, and appFields
	// also rebuilds attr.fieldsMnt, which pageAttrGrid later reads.
	List appfields = applyRequestsToAppfields (request,response,attr);
	// A non-null result from getRequests ends this request here, before the session, view or query
	// are touched.
	String msg0 = getRequests(request,response,attr);
	if (msg0 != null) {
		return;
	} // STOP!
	
	HttpSession session = request.getSession();
	ServletContext context = getServletContext();
	// The view key is library plus application name plus "s". Any nonzero result from
	// runUserDefinedView means the response has gone elsewhere, so nothing more is written.
	UserDefinedView myView = new UserDefinedView(request, response,context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
	int redirected = myView.runUserDefinedView(session);
	if (redirected != 0 ) {
		return;
	}

	// Grid maintenance (btn_mnt) runs before the listing query so the grid shows the data after
	// deletes and updates. String requests never trigger it.
	String mntAction = Util.getRequestParam(request, "btn_mnt", null);
	if(mntAction != null && !Constants.stringRequest(attr.requestType) ) {
		PageAttrGrid attrmnt = mntAction(request, response);
		// On a form error mntAction has already rendered the page with the submitted rows, so
		// writing again here would produce a second response.
		if (attrmnt.hasFormError) {
			return;
		}
	}

	if (session.isNew()) {
		attr.isFirstTime = true;
	}

	// Check if the application must reload some configurations.
	if (attr.init == 1) {
		PageMaker.reset();
		loadAppConfig(null,null);
	}
	checkReload (attr, request);
	if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
	}

	// String requests of type 1 return nothing when ajaxitems is 0. Other non-dropdown string
	// requests are answered by doStringRequest. Dropdown requests fall through to the normal query
	// path.
	if (Constants.stringRequest(attr.requestType))  {
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
			return;
		}
		if (!Constants.dropdownRequest(attr.requestType) ) {
			doStringRequest(request, response, attr,appfields);
			return;
		}
	}
	
	String isImport = getRequestParam(request,"isimport",null);
	// An import forces the first-time path below, so the statement is rebuilt from getInitSql
	// instead of being read from the session.
	if (isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	}
	
	boolean authorized = true;
	String appSec = appSec (request,_library,_appName);
	// An unauthorized user still gets a page with the message and button settings, but the query
	// at the authorized check below is skipped.
	if (!appSec.equals("OK")) {
		authorized = false;
		attr.setMessage(appSec);
		setImageButtons(attr,1,1,1,1);
	}
	
	boolean hasError = false;
	SqlStatement sqlstmt = null;
	SqlStatement sqlstmtCopy = null;
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

	// sqlstmt and sqlstmtCopy are the same object here, so changeForUrl also alters the statement
	// stored in the session. The first sort column is taken from the first key field in appFields.
	if (attr.isFirstTime) {
		sqlstmt = getInitSql(attr);
		sqlstmtCopy = sqlstmt;
		sqlbuilder.changeForUrl(appfields, sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
		session.setAttribute(_sessionKeyForStmt,sqlstmt);
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
	} else { // ajax, mge, Sort or Reorder
		// This path requires a statement already stored by an earlier first-time request. If the
		// attribute is missing, the clone call throws.
		sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
		// Later posts apply their input to a clone, so the stored statement keeps its base form
		// between requests.
		sqlstmtCopy = (SqlStatement)sqlstmt.clone();
		String ajaxFld = null; // ajax, sort
		sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
		// With no search input, no slnk, no external SQL, and either no stored order or action 99
		// at 0, the query falls back to the initial SQL, and that becomes the stored statement.
		if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && 
								(!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {
			sqlstmtCopy = getInitSql(attr);
			if (getAction(request,99)==0) {}
				session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
		}
		
		// Any field edit error suppresses the query below and shows the first failing field's
		// message.
		hasError = _formEditor.check(appfields);

		if (hasError) {
			AppField fld = AppField.errorField(appfields);
			attr.setMessage(msgContent(fld.editError,fld.desc));
			setImageButtons(attr,1,1,1,1);
		}
	}

	// changeOrderby returns the sort type it applied. The clicked column becomes the sort column,
	// and the reordered statement is stored so later posts keep the order.
	if (attr.reorder != null && attr.reorder.equals("Y")) {
		String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
				attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
			
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);	
	}	
	// System values are applied to the working copy after any reorder and before CheckSecureBy, so
	// both the query and the stored grid statement carry them.
	setSystemValues(request, appfields, sqlstmtCopy);		
	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields, attr);	

	List records = new ArrayList();
	// The debug SQL defaults to the stored statement and is replaced by the executed SQL only when
	// the query runs.
	String dspsql = sqlstmt.sqlstmt;
	if (!hasError  && authorized ) {
		CheckSecureBy (request,sqlstmtCopy,attr);
		QueryObj queryobj = new QueryObj();
		// When data is suppressed on startup no query runs, records stays empty, and the message
		// asks for a selection instead of reporting no records.
		boolean suppressData = Utils.suppressData(request,
												_appConfig.suppressDataOnStartup);
		if (!suppressData) {
			runQuery2(queryobj, sqlstmtCopy, attr, mntAction); // query runs here
			records = queryobj.getListResult();
			dspsql = queryobj.getSql().sqlstmt;
		} else {
			setImageButtons(attr,1,1,1,1);
		}
		// The grid statement is stored even when data was suppressed, as long as the user is
		// authorized and there was no edit error.
		session.setAttribute(sessionKeyForGridStmt,sqlstmtCopy);
		
		String runError = queryobj.getError();
		// A query error message takes priority over the empty-result messages.
		if ( runError != null && runError.trim().length() > 0 ) {
			attr.setMessage(msgContent(queryobj.getError(),null));
		} else if (records.size() == 0) {
			if (!suppressData) {
				attr.setMessage(msgContent("record-does-not-exist",null));
			} else {
				attr.setMessage(msgContent("please-make-selection",null));
			}
		}
		
	}
	
	// The grid object is built before formatResult, so the saved copies made inside it hold only
	// the _o values, with the display fields still empty. The shared records list is formatted
	// afterwards.
	PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
	attrmnt.setView_select_list(myView.viewSelectList);
	
	doCalculation(request,records, appfields);
	formatResult(records,appfields);
	setReturnData(records,attr);
	
	Map pageDataMap= setDataForPage(records, request,response);
	// work with page object
	int rows = records.size();
	Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
	Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
	pageDataMap.put("row0",f0);
	pageDataMap.put("row",fl);
	pageDataMap.put("page",attr);
	
	output(request,response,attrmnt,records,dspsql);
	saveRecords(request,records,attrmnt);
	
	log.info("  -----> "+_library+"/"+_appName +" ends.");

} // doGet

void  output(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List records, String dspsql) 
			throws IOException {
	
	// These two calls replace each row's EDTCD and FLDDT display values with option markup, so
	// they must run before the rows go into the page data.
	userMethod2(attrmnt,records,request,response);
	userMethod3(attrmnt,records,request,response);
	
	PageAttr attr = attrmnt.getAttr();
	Map pageDataMap= setDataForPage(records, request,response);
	setVariables (request,response,pageDataMap);

	// work with page object
	int rows = records.size();
	// An empty result still gives the page a blank Field for row0 and row, so page references to
	// them resolve.
	Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
	Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
	pageDataMap.put("row0",f0);
	pageDataMap.put("row",fl);
	pageDataMap.put("page",attr);
	attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
	pageDataMap.put("pagemnt",attrmnt);
	pageDataMap.put("checked",new Checked(true));
	pageDataMap.put("checkeddft",new Checked(true));
	pageDataMap.put("selected",new Selected());
	pageDataMap.put("selecteddft",new Selected());
	DisableInput disableinp = new DisableInput(attrmnt);
	pageDataMap.put("disabled",disableinp);
	pageDataMap.put("view_select_list",attrmnt.getView_select_list());
	
	ConditionalNav navObj = new ConditionalNav();
	navObj.setNavobj(pageDataMap,
		request, 2, null);
	
	setDebugData (dspsql, attr, request);
	PageMaker pageMaker = new PageMaker();
	// A page name set on the page attributes overrides the default skeleton.
	String userSkeleton=_skeleton;
	if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
		userSkeleton = attr.getPageName();
	}
	StringWriter writer =new StringWriter();
	String path = getServletContext().getRealPath("");
	
	String msg = pageMaker.makePage
		(pageDataMap, _library, userSkeleton, getClass(), writer,
					path,attr.getPreview());
	// A makePage message counts as failure only when nothing was written. Partial output with a
	// message is still sent.
	if (msg != null && writer.toString().length() == 0) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
		return;
	}

	Utils.sendPage(writer.toString(),request,response,
							getServletContext(), attr.getDebug());
	cleanup (request,response);
}

/**
 * The grid object, which holds the records and their saved copies, is kept in the session under
 * seskeyAttr. mntAction reads it back on the next maintenance post.
 */
protected void saveRecords(HttpServletRequest request,
						   List records,
						   PageAttrGrid attrmnt) {

	HttpSession ses = request.getSession();
	// save records in session
	ses.setAttribute(seskeyAttr, attrmnt);
}

/**
 * The copies are shallow clones. Their fields are Strings and BigDecimals, so setting a field on a
 * copy never changes the original row.
 */
protected List copyRecords(List records) {
	List saveRecords = new ArrayList();
	int n = records.size();
	for (int i=0; i < n; i++) {
		Field fld = (Field) records.get(i);
		saveRecords.add(fld.clone()); 
	}
	return saveRecords;
}

protected PageAttrGrid pageAttrGrid(HttpServletRequest request,
						HttpServletResponse response,
						Page attr, List records) throws IOException {

	PageAttrGrid attrmnt = new PageAttrGrid(attr);
	initMnt(request, attrmnt);

	attrmnt.setRecords(records);
	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	// rows_for_add empty rows are appended for new entries. At 0, no add rows are shown.
	for ( int i=0; i<attrmnt.appConfigMnt.rows_for_add; i++) {
		attrmnt.getRecordsAdd().add(new Field());  // add one row
	}
	attrmnt.setDefaultValue();  // Default values must be set into add rows.

	// copy records

	List recordsSave = copyRecords(records);
	attrmnt.setRecordsSave(recordsSave);

	return attrmnt;
}

/**
 * This requires the grid object saved by saveRecords in an earlier request. The steps run as form
 * edit, audit values, change detection, delete, then update. Any form error renders the submitted
 * rows and stops, and nothing runs after that point.
 */
protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
														throws IOException {
	HttpSession session = request.getSession();
	PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
	
	List dbRecords = attrmnt.getRecords(); // grid records from db
	// Request values are applied to copies, so getRecords keeps the database values that changed
	// and deleted rows are compared against.
	List formRecords = copyRecords(dbRecords); // grid records from form
	attrmnt.setRecordsForm(formRecords);

	getRequestsMnt(request, attrmnt);

	GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
	formEdit.editRecords(attrmnt);  
	if (attrmnt.hasFormError) {
		output (request, response, attrmnt,formRecords,"");
		return attrmnt;
	}
	if (attrmnt.hasFormError) {
		output (request, response, attrmnt,formRecords,"");
		return attrmnt;
	}

	mntutil.setAuditValue(request, attrmnt);
	GridProcess gridproc = new GridProcess();

	// The delete and changed lists are taken before checkRecordChanged and before any delete runs,
	// so they reflect the form as submitted.
	List dltRecprds = attrmnt.deleteRecords();
	List updRecprds = attrmnt.changedRecords();
	checkRecordChanged (request, attrmnt);
	if (attrmnt.hasFormError) {
		output (request, response, attrmnt,formRecords,"");
		return attrmnt;
	}

	gridproc.doDelete(request, dltRecprds, attrmnt);
	if (attrmnt.hasFormError) {
		output (request, response, attrmnt,formRecords,"");
		return attrmnt;
	}

	// A nonzero skip_update skips the update step; deletes have still been applied.
	if (attrmnt.appConfigMnt.skip_update == 0){
		gridproc.doUpdate(request, updRecprds, attrmnt);  
		if (attrmnt.hasFormError) {
			output (request, response, attrmnt,formRecords,"");
			return attrmnt;
		}
	}

	// Redirects are checked in the order all, update, delete.
	mntutil.checkFormRedirect(response,"all_redir", attrmnt);
	mntutil.checkFormRedirect(response,"upd_redir", attrmnt);
	mntutil.checkFormRedirect(response,"dlt_redir", attrmnt);

	return attrmnt;
}

/**
 * The session keys include the library and application name, so other applications in the same
 * session keep their own statements and grids.
 */
public void initApplicationAttributes() {
	_appName = "M00010";
	_appNumber = 10;
	_library = "GARTANIA"; 
	_query = new DbQuery (new Mapper());
	seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
	sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;
}

/*****************************************************
 Gets request arguments and puts their values into the page and fields.
 ******************************************/
List applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {
	// appFields also resets this page's fieldsMnt, so the two lists always match one to one.
	List appfields = attr.appFields();

	setFieldsAttr(req,attr,appfields);
	// Missing rule and value parameters become empty strings. They must all be set before
	// setAdvSearchValues reads them.
	attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
	attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
	attr.setRls_FLDRSQ(getRequestParam(req,"rls_FLDRSQ",""));
	attr.setVal_FLDRSQ(getRequestParam(req,"val_FLDRSQ",""));
	attr.setRls_FILDS(getRequestParam(req,"rls_FILDS",""));
	attr.setVal_FILDS(getRequestParam(req,"val_FILDS",""));
	attr.setRls_FIELD(getRequestParam(req,"rls_FIELD",""));
	attr.setVal_FIELD(getRequestParam(req,"val_FIELD",""));
	attr.setRls_FLDDS(getRequestParam(req,"rls_FLDDS",""));
	attr.setVal_FLDDS(getRequestParam(req,"val_FLDDS",""));
	attr.setRls_FLDTP(getRequestParam(req,"rls_FLDTP",""));
	attr.setVal_FLDTP(getRequestParam(req,"val_FLDTP",""));
	attr.setRls_EDTCD(getRequestParam(req,"rls_EDTCD",""));
	attr.setVal_EDTCD(getRequestParam(req,"val_EDTCD",""));
	attr.setRls_FLDLN(getRequestParam(req,"rls_FLDLN",""));
	attr.setVal_FLDLN(getRequestParam(req,"val_FLDLN",""));
	attr.setRls_FLDDC(getRequestParam(req,"rls_FLDDC",""));
	attr.setVal_FLDDC(getRequestParam(req,"val_FLDDC",""));
	attr.setRls_FLDDT(getRequestParam(req,"rls_FLDDT",""));
	attr.setVal_FLDDT(getRequestParam(req,"val_FLDDT",""));
	attr.setRls_FLDCVTCLS(getRequestParam(req,"rls_FLDCVTCLS",""));
	attr.setVal_FLDCVTCLS(getRequestParam(req,"val_FLDCVTCLS",""));
	attr.setRls_LIBRA(getRequestParam(req,"rls_LIBRA",""));
	attr.setVal_LIBRA(getRequestParam(req,"val_LIBRA",""));
	attr.setAdvSearchValues(appfields);
	
	AppField fld;
	Iterator iter = appfields.iterator();
	while (iter.hasNext()) {
		fld = (AppField)iter.next();
		// A field absent from the request gets a null value, not an empty string.
		fld.value = getRequestParam (req,fld.name,null); 
	}
	return appfields;
}

void doCalculation (HttpServletRequest req, List rows, List appfields) {
	CalcUtil cu = new CalcUtil();
	String workFld = "";
	Field rcdbean;
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		rcdbean = (Field)iter.next();
	}
}

void setSystemValues  (HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

}

/**
 * Each display field is rebuilt from its _o original using that field's edit pattern. FLDRSQ and
 * FLDLN are formatted from BigDecimal and the others from String.
 */
protected void formatResult(List rows, List appfields) {
	IFormatNumber fmt = new NumberFormat();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();  // get a row from db
		row.setRECRD(fmt.format (row.getRECRD_o(),"RECRD",appfields) );
		row.setFLDRSQ(fmt.format (row.getFLDRSQ_o(),"FLDRSQ",appfields) );
		row.setFILDS(fmt.format (row.getFILDS_o(),"FILDS",appfields) );
		row.setFIELD(fmt.format (row.getFIELD_o(),"FIELD",appfields) );
		row.setFLDDS(fmt.format (row.getFLDDS_o(),"FLDDS",appfields) );
		row.setFLDTP(fmt.format (row.getFLDTP_o(),"FLDTP",appfields) );
		row.setEDTCD(fmt.format (row.getEDTCD_o(),"EDTCD",appfields) );
		row.setFLDLN(fmt.format (row.getFLDLN_o(),"FLDLN",appfields) );
		row.setFLDDC(fmt.format (row.getFLDDC_o(),"FLDDC",appfields) );
		row.setFLDDT(fmt.format (row.getFLDDT_o(),"FLDDT",appfields) );
		row.setFLDCVTCLS(fmt.format (row.getFLDCVTCLS_o(),"FLDCVTCLS",appfields) );
		row.setLIBRA(fmt.format (row.getLIBRA_o(),"LIBRA",appfields) );
	}
}

/**
 * The ReturnDataField objects are shared across rows, so each row's arrayData must be taken after
 * its own values are set and before the next row overwrites them.
 */
void setReturnData (List rows, PageAttr attr) {
	if (!attr.returnData.needReturnData()) {
		return;
	}
	List returnFlds = attr.returnData.getReturnData();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		int n = returnFlds.size();                                  
		for (int i=0; i<n; i++) {                                   
			ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
			rdf.setValue(fieldValue(rdf.getSafieldName(),row)); 
		}   
		row.setRtndata(attr.returnData.arrayData()); 
	}
}

/**
 * An unknown name is logged and yields an empty string, unlike Field.fldValue, which returns "Not
 * found".
 */
String fieldValue (String name, Field row) { 
	if (name.equals("RECRD")) {
		return row.getRECRD();
	}
	if (name.equals("FLDRSQ")) {
		return row.getFLDRSQ();
	}
	if (name.equals("FILDS")) {
		return row.getFILDS();
	}
	if (name.equals("FIELD")) {
		return row.getFIELD();
	}
	if (name.equals("FLDDS")) {
		return row.getFLDDS();
	}
	if (name.equals("FLDTP")) {
		return row.getFLDTP();
	}
	if (name.equals("EDTCD")) {
		return row.getEDTCD();
	}
	if (name.equals("FLDLN")) {
		return row.getFLDLN();
	}
	if (name.equals("FLDDC")) {
		return row.getFLDDC();
	}
	if (name.equals("FLDDT")) {
		return row.getFLDDT();
	}
	if (name.equals("FLDCVTCLS")) {
		return row.getFLDCVTCLS();
	}
	if (name.equals("LIBRA")) {
		return row.getLIBRA();
	}

	log.info("no such fld: "+name+" in retrieval. return blank.");
	return "";
}
/**
 * Page attributes for this grid, with one rule and value pair per column for advanced search. All
 * pairs default to empty strings.
 */
public class Page extends PageAttr{
    private String rls_RECRD = "";
    private String val_RECRD = "";
    private String rls_FLDRSQ = "";
    private String val_FLDRSQ = "";
    private String rls_FILDS = "";
    private String val_FILDS = "";
    private String rls_FIELD = "";
    private String val_FIELD = "";
    private String rls_FLDDS = "";
    private String val_FLDDS = "";
    private String rls_FLDTP = "";
    private String val_FLDTP = "";
    private String rls_EDTCD = "";
    private String val_EDTCD = "";
    private String rls_FLDLN = "";
    private String val_FLDLN = "";
    private String rls_FLDDC = "";
    private String val_FLDDC = "";
    private String rls_FLDDT = "";
    private String val_FLDDT = "";
    private String rls_FLDCVTCLS = "";
    private String val_FLDCVTCLS = "";
    private String rls_LIBRA = "";
    private String val_LIBRA = "";

	private List fieldsMnt;

	public Page() {
		// setFiles reads _appConfigGrid, so the grid configuration must be loaded before any Page
		// is created.
		setFiles();
	}

	public void setAdvSearchValues (List fields) {    	
	    	setSearchValue (fields, "RECRD",rls_RECRD,val_RECRD); 
	    	setSearchValue (fields, "FLDRSQ",rls_FLDRSQ,val_FLDRSQ); 
	    	setSearchValue (fields, "FILDS",rls_FILDS,val_FILDS); 
	    	setSearchValue (fields, "FIELD",rls_FIELD,val_FIELD); 
	    	setSearchValue (fields, "FLDDS",rls_FLDDS,val_FLDDS); 
	    	setSearchValue (fields, "FLDTP",rls_FLDTP,val_FLDTP); 
	    	setSearchValue (fields, "EDTCD",rls_EDTCD,val_EDTCD); 
	    	setSearchValue (fields, "FLDLN",rls_FLDLN,val_FLDLN); 
	    	setSearchValue (fields, "FLDDC",rls_FLDDC,val_FLDDC); 
	    	setSearchValue (fields, "FLDDT",rls_FLDDT,val_FLDDT); 
	    	setSearchValue (fields, "FLDCVTCLS",rls_FLDCVTCLS,val_FLDCVTCLS); 
	    	setSearchValue (fields, "LIBRA",rls_LIBRA,val_LIBRA); 
    }
	
	public String getRls_RECRD() {return rls_RECRD;}
	public void setRls_RECRD (String rls) {rls_RECRD = rls; }
	public String getVal_RECRD() {return val_RECRD;}
	public void setVal_RECRD (String val) {val_RECRD = val; }
	public String getRls_FLDRSQ() {return rls_FLDRSQ;}
	public void setRls_FLDRSQ (String rls) {rls_FLDRSQ = rls; }
	public String getVal_FLDRSQ() {return val_FLDRSQ;}
	public void setVal_FLDRSQ (String val) {val_FLDRSQ = val; }
	public String getRls_FILDS() {return rls_FILDS;}
	public void setRls_FILDS (String rls) {rls_FILDS = rls; }
	public String getVal_FILDS() {return val_FILDS;}
	public void setVal_FILDS (String val) {val_FILDS = val; }
	public String getRls_FIELD() {return rls_FIELD;}
	public void setRls_FIELD (String rls) {rls_FIELD = rls; }
	public String getVal_FIELD() {return val_FIELD;}
	public void setVal_FIELD (String val) {val_FIELD = val; }
	public String getRls_FLDDS() {return rls_FLDDS;}
	public void setRls_FLDDS (String rls) {rls_FLDDS = rls; }
	public String getVal_FLDDS() {return val_FLDDS;}
	public void setVal_FLDDS (String val) {val_FLDDS = val; }
	public String getRls_FLDTP() {return rls_FLDTP;}
	public void setRls_FLDTP (String rls) {rls_FLDTP = rls; }
	public String getVal_FLDTP() {return val_FLDTP;}
	public void setVal_FLDTP (String val) {val_FLDTP = val; }
	public String getRls_EDTCD() {return rls_EDTCD;}
	public void setRls_EDTCD (String rls) {rls_EDTCD = rls; }
	public String getVal_EDTCD() {return val_EDTCD;}
	public void setVal_EDTCD (String val) {val_EDTCD = val; }
	public String getRls_FLDLN() {return rls_FLDLN;}
	public void setRls_FLDLN (String rls) {rls_FLDLN = rls; }
	public String getVal_FLDLN() {return val_FLDLN;}
	public void setVal_FLDLN (String val) {val_FLDLN = val; }
	public String getRls_FLDDC() {return rls_FLDDC;}
	public void setRls_FLDDC (String rls) {rls_FLDDC = rls; }
	public String getVal_FLDDC() {return val_FLDDC;}
	public void setVal_FLDDC (String val) {val_FLDDC = val; }
	public String getRls_FLDDT() {return rls_FLDDT;}
	public void setRls_FLDDT (String rls) {rls_FLDDT = rls; }
	public String getVal_FLDDT() {return val_FLDDT;}
	public void setVal_FLDDT (String val) {val_FLDDT = val; }
	public String getRls_FLDCVTCLS() {return rls_FLDCVTCLS;}
	public void setRls_FLDCVTCLS (String rls) {rls_FLDCVTCLS = rls; }
	public String getVal_FLDCVTCLS() {return val_FLDCVTCLS;}
	public void setVal_FLDCVTCLS (String val) {val_FLDCVTCLS = val; }
	public String getRls_LIBRA() {return rls_LIBRA;}
	public void setRls_LIBRA (String rls) {rls_LIBRA = rls; }
	public String getVal_LIBRA() {return val_LIBRA;}
	public void setVal_LIBRA (String val) {val_LIBRA = val; }

	/**
	 * The field order here matches the column indexes 1 to 12 read in Mapper, so adding or
	 * reordering a field needs a matching change there. RECRD and FLDRSQ are ascending keys 1 and
	 * 2.
	 */
	public List appFields() {
		AppField fld = null;
		AppFieldMnt fldMnt = null;

		List fields = new ArrayList();
		fieldsMnt = new ArrayList();
		
		fld = new AppField("RECRD",50,"  ","N"," "," ",1,"","Record Format","");
		fldMnt = new AppFieldMnt(fld);
		fld.setKey(1,"ASC",null,null);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDRSQ",5,"00","N"," "," ",1,"","Field number resequence","####");
		fldMnt = new AppFieldMnt(fld);
		fld.setKey(2,"ASC",null,null);
		fldMnt.setMntAttr("",true, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FILDS",30,"  ","N"," "," ",3,"","File Description","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FIELD",50,"  ","O"," "," ",1,"","Field","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDDS",30,"  ","B"," "," ",2,"","Field Description","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDTP",1,"  ","B"," "," ",2,"","Field Type","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("EDTCD",1,"  ","B"," "," ",2,"","Edit Code","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDLN",3,"00","O"," "," ",2,"","Field Length","####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",true, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDDC",2,"  ","O"," "," ",2,"","Decimals","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDDT",1,"  ","B"," "," ",2,"","Date Format","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("FLDCVTCLS",50,"  ","B"," "," ",2,"","Conversion Class","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);

		fld = new AppField("LIBRA",50,"  ","B"," "," ",3,"","Library","");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("",false, "","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		
		addLogicals(fields);
		
		return fields;
    }

	/************************************************************
	    1. sqlFile
		2. sqlJoinFile
		3. sqlJoinType
		4. sqlJoins
		5. logicals
     ****************************************************************/
	void setFiles() {
		// T01 is the main table, and T02 and T03 are joined in the same order as sqlJoins. For
		// example, sqlFiles becomes T01, T02, T03, with joins on FIELD for T02 and RECRD for T03.
		String sqlFile = "GARTANIA.FENNELIN03 T01";
		boolean hasJoinFile = true;
		String sqlJoinType = " left outer join";
		String[] sqlJoinFile = new String[]{"GARTANIA.FENNELIN02 T02",
		"GARTANIA.FENNELIN01 T03"};
		String[] sqlJoins = new String[]{	"T01.FIELD=T02.FIELD ", 
		 "T01.RECRD=T03.RECRD "};
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;

		sqlFiles = new ArrayList();
		sqlFiles.add(0,sqlFile);
		if (sqlJoinFile != null) {
			for (int i=0; i<sqlJoinFile.length;i++) {
				sqlFiles.add(i+1,sqlJoinFile[i]);
			}
		}
 
		this.sqlJoinType = sqlJoinType;
		// A matching_records value of 1 switches both joins to inner joins, so only rows with
		// matches in both joined tables are listed.
		if (_appConfigGrid.matching_records == 1) {
		   this.sqlJoinType = " inner join";
		}
		this.sqlJoins = sqlJoins;
		this.sqlWhere=sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}
}

	/**
	 * One grid row. Each column has a display string, a message, and an _o original loaded from
	 * the database, which is a BigDecimal for FLDRSQ and FLDLN.
	 */
	public class Field extends FieldMnt implements Cloneable {
		private String RECRD="";  
		private String msgRECRD = "";
		private String RECRD_o="";
		private String FLDRSQ="";  
		private String msgFLDRSQ = "";
		private BigDecimal FLDRSQ_o=new BigDecimal(0);
		private String FILDS="";  
		private String msgFILDS = "";
		private String FILDS_o="";
		private String FIELD="";  
		private String msgFIELD = "";
		private String FIELD_o="";
		private String FLDDS="";  
		private String msgFLDDS = "";
		private String FLDDS_o="";
		private String FLDTP="";  
		private String msgFLDTP = "";
		private String FLDTP_o="";
		private String EDTCD="";  
		private String msgEDTCD = "";
		private String EDTCD_o="";
		private String FLDLN="";  
		private String msgFLDLN = "";
		private BigDecimal FLDLN_o=new BigDecimal(0);
		private String FLDDC="";  
		private String msgFLDDC = "";
		private String FLDDC_o="";
		private String FLDDT="";  
		private String msgFLDDT = "";
		private String FLDDT_o="";
		private String FLDCVTCLS="";  
		private String msgFLDCVTCLS = "";
		private String FLDCVTCLS_o="";
		private String LIBRA="";  
		private String msgLIBRA = "";
		private String LIBRA_o="";
		private String rtndata="[]";  // ReturnData structure in JSON format


		/**
		 * Display getters pass through strValue, while the fldValue and fldValue0 lookups return
		 * the raw fields.
		 */
		public String getRECRD() {return mntutil.strValue(RECRD);}
		public void setRECRD(String value) {RECRD = value;}
		public String getMsgRECRD() {return msgRECRD;}
		public void setMsgRECRD(String value) {msgRECRD = value;}
		public String getRECRD_o() {return RECRD_o;}
		public void setRECRD_o(String value) {RECRD_o = value;}
		public String getFLDRSQ() {return mntutil.strValue(FLDRSQ);}
		public void setFLDRSQ(String value) {FLDRSQ = value;}
		public String getMsgFLDRSQ() {return msgFLDRSQ;}
		public void setMsgFLDRSQ(String value) {msgFLDRSQ = value;}
		public BigDecimal getFLDRSQ_o() {return FLDRSQ_o;}
		public void setFLDRSQ_o(BigDecimal value) {FLDRSQ_o = value;}
		public String getFILDS() {return mntutil.strValue(FILDS);}
		public void setFILDS(String value) {FILDS = value;}
		public String getMsgFILDS() {return msgFILDS;}
		public void setMsgFILDS(String value) {msgFILDS = value;}
		public String getFILDS_o() {return FILDS_o;}
		public void setFILDS_o(String value) {FILDS_o = value;}
		public String getFIELD() {return mntutil.strValue(FIELD);}
		public void setFIELD(String value) {FIELD = value;}
		public String getMsgFIELD() {return msgFIELD;}
		public void setMsgFIELD(String value) {msgFIELD = value;}
		public String getFIELD_o() {return FIELD_o;}
		public void setFIELD_o(String value) {FIELD_o = value;}
		public String getFLDDS() {return mntutil.strValue(FLDDS);}
		public void setFLDDS(String value) {FLDDS = value;}
		public String getMsgFLDDS() {return msgFLDDS;}
		public void setMsgFLDDS(String value) {msgFLDDS = value;}
		public String getFLDDS_o() {return FLDDS_o;}
		public void setFLDDS_o(String value) {FLDDS_o = value;}
		public String getFLDTP() {return mntutil.strValue(FLDTP);}
		public void setFLDTP(String value) {FLDTP = value;}
		public String getMsgFLDTP() {return msgFLDTP;}
		public void setMsgFLDTP(String value) {msgFLDTP = value;}
		public String getFLDTP_o() {return FLDTP_o;}
		public void setFLDTP_o(String value) {FLDTP_o = value;}
		public String getEDTCD() {return mntutil.strValue(EDTCD);}
		public void setEDTCD(String value) {EDTCD = value;}
		public String getMsgEDTCD() {return msgEDTCD;}
		public void setMsgEDTCD(String value) {msgEDTCD = value;}
		public String getEDTCD_o() {return EDTCD_o;}
		public void setEDTCD_o(String value) {EDTCD_o = value;}
		public String getFLDLN() {return mntutil.strValue(FLDLN);}
		public void setFLDLN(String value) {FLDLN = value;}
		public String getMsgFLDLN() {return msgFLDLN;}
		public void setMsgFLDLN(String value) {msgFLDLN = value;}
		public BigDecimal getFLDLN_o() {return FLDLN_o;}
		public void setFLDLN_o(BigDecimal value) {FLDLN_o = value;}
		public String getFLDDC() {return mntutil.strValue(FLDDC);}
		public void setFLDDC(String value) {FLDDC = value;}
		public String getMsgFLDDC() {return msgFLDDC;}
		public void setMsgFLDDC(String value) {msgFLDDC = value;}
		public String getFLDDC_o() {return FLDDC_o;}
		public void setFLDDC_o(String value) {FLDDC_o = value;}
		public String getFLDDT() {return mntutil.strValue(FLDDT);}
		public void setFLDDT(String value) {FLDDT = value;}
		public String getMsgFLDDT() {return msgFLDDT;}
		public void setMsgFLDDT(String value) {msgFLDDT = value;}
		public String getFLDDT_o() {return FLDDT_o;}
		public void setFLDDT_o(String value) {FLDDT_o = value;}
		public String getFLDCVTCLS() {return mntutil.strValue(FLDCVTCLS);}
		public void setFLDCVTCLS(String value) {FLDCVTCLS = value;}
		public String getMsgFLDCVTCLS() {return msgFLDCVTCLS;}
		public void setMsgFLDCVTCLS(String value) {msgFLDCVTCLS = value;}
		public String getFLDCVTCLS_o() {return FLDCVTCLS_o;}
		public void setFLDCVTCLS_o(String value) {FLDCVTCLS_o = value;}
		public String getLIBRA() {return mntutil.strValue(LIBRA);}
		public void setLIBRA(String value) {LIBRA = value;}
		public String getMsgLIBRA() {return msgLIBRA;}
		public void setMsgLIBRA(String value) {msgLIBRA = value;}
		public String getLIBRA_o() {return LIBRA_o;}
		public void setLIBRA_o(String value) {LIBRA_o = value;}

		@Override
		public void setValue(String name, String value) {
			if(name.equals("RECRD")) {RECRD = value;}
			if(name.equals("FLDRSQ")) {FLDRSQ = value;}
			if(name.equals("FILDS")) {FILDS = value;}
			if(name.equals("FIELD")) {FIELD = value;}
			if(name.equals("FLDDS")) {FLDDS = value;}
			if(name.equals("FLDTP")) {FLDTP = value;}
			if(name.equals("EDTCD")) {EDTCD = value;}
			if(name.equals("FLDLN")) {FLDLN = value;}
			if(name.equals("FLDDC")) {FLDDC = value;}
			if(name.equals("FLDDT")) {FLDDT = value;}
			if(name.equals("FLDCVTCLS")) {FLDCVTCLS = value;}
			if(name.equals("LIBRA")) {LIBRA = value;}
		}

		@Override
		public String fldValue(String name) {
			if(name.equals("RECRD")) {return RECRD;}
			if(name.equals("FLDRSQ")) {return FLDRSQ;}
			if(name.equals("FILDS")) {return FILDS;}
			if(name.equals("FIELD")) {return FIELD;}
			if(name.equals("FLDDS")) {return FLDDS;}
			if(name.equals("FLDTP")) {return FLDTP;}
			if(name.equals("EDTCD")) {return EDTCD;}
			if(name.equals("FLDLN")) {return FLDLN;}
			if(name.equals("FLDDC")) {return FLDDC;}
			if(name.equals("FLDDT")) {return FLDDT;}
			if(name.equals("FLDCVTCLS")) {return FLDCVTCLS;}
			if(name.equals("LIBRA")) {return LIBRA;}
			// An unknown name returns the literal "Not found", not null.
			return "Not found";
		}
		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			// The "" concatenation turns a BigDecimal original into its toString form, and a null
			// into "null".
			if(name.equals("RECRD")) {value = ""+RECRD_o;}
			if(name.equals("FLDRSQ")) {value = ""+FLDRSQ_o;}
			if(name.equals("FILDS")) {value = ""+FILDS_o;}
			if(name.equals("FIELD")) {value = ""+FIELD_o;}
			if(name.equals("FLDDS")) {value = ""+FLDDS_o;}
			if(name.equals("FLDTP")) {value = ""+FLDTP_o;}
			if(name.equals("EDTCD")) {value = ""+EDTCD_o;}
			if(name.equals("FLDLN")) {value = ""+FLDLN_o;}
			if(name.equals("FLDDC")) {value = ""+FLDDC_o;}
			if(name.equals("FLDDT")) {value = ""+FLDDT_o;}
			if(name.equals("FLDCVTCLS")) {value = ""+FLDCVTCLS_o;}
			if(name.equals("LIBRA")) {value = ""+LIBRA_o;}
			return value;
		}

		@Override
		public void setMsg(String name, String value) {
			if(name.equals("RECRD")) {msgRECRD = value;}
			if(name.equals("FLDRSQ")) {msgFLDRSQ = value;}
			if(name.equals("FILDS")) {msgFILDS = value;}
			if(name.equals("FIELD")) {msgFIELD = value;}
			if(name.equals("FLDDS")) {msgFLDDS = value;}
			if(name.equals("FLDTP")) {msgFLDTP = value;}
			if(name.equals("EDTCD")) {msgEDTCD = value;}
			if(name.equals("FLDLN")) {msgFLDLN = value;}
			if(name.equals("FLDDC")) {msgFLDDC = value;}
			if(name.equals("FLDDT")) {msgFLDDT = value;}
			if(name.equals("FLDCVTCLS")) {msgFLDCVTCLS = value;}
			if(name.equals("LIBRA")) {msgLIBRA = value;}
		}
		@Override
		public Object clone() {
			try {
				return (Field)super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
		
	}
	
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
				// Every column passes through checkNull before it is stored.
				row.setRECRD_o(mntutil.checkNull(rs.getString(1)));
				row.setFLDRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
				row.setFILDS_o(mntutil.checkNull(rs.getString(3)));
				row.setFIELD_o(mntutil.checkNull(rs.getString(4)));
				row.setFLDDS_o(mntutil.checkNull(rs.getString(5)));
				row.setFLDTP_o(mntutil.checkNull(rs.getString(6)));
				row.setEDTCD_o(mntutil.checkNull(rs.getString(7)));
				row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(8)));
				row.setFLDDC_o(mntutil.checkNull(rs.getString(9)));
				row.setFLDDT_o(mntutil.checkNull(rs.getString(10)));
				row.setFLDCVTCLS_o(mntutil.checkNull(rs.getString(11)));
				row.setLIBRA_o(mntutil.checkNull(rs.getString(12)));
	
			return row;
		}
	}

	List dropdownColumn(List rows,List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next(); // get a row from db
			if (arr[0] != null &&
				arr[1] != null ) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else {
				arr[0] = row.getFLDDS();
				arr[1] = row.getEDTCD();
				cols.add(arr);
			}
		}
		return cols;
	}

  /**
   * The edit-code options are fetched once from EditCodeList with reqtype=5. Each row's current
   * EDTCD is read before its display value is replaced by select markup, and each row's markup is
   * the input for the next row.
   */
  private boolean userMethod2 (PageAttrGrid myPage,List rcdList,HttpServletRequest request, HttpServletResponse response) {
  	boolean result = true;
  	if (rcdList == null) return result;
  		String[] pName1 = new String[1];
  		String[] pName = new String[1];
  		String[] pValue = new String[1];
  		String selectStr = "";
  		int n = rcdList.size();
  		for (int i=0; i<n; i++) {
  			Field rcdbean = (Field)rcdList.get(i);
  			pName1[0] = "EDTCD";
  			pName[0] = "EDITCD";
		pValue[0] = ""+rcdbean.fldValue("EDTCD");
  			String urlStr = "GARTANIA.extobj.EditCodeList";
  			String method = Utils.queryParm("");
  			// The separator is "&" only when the URL already has a query string; otherwise it is
  			// "?".
  			String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
		urlStr = urlStr + urlparm + "reqtype=5"+ method;
			if (i == 0) { // call external procedure only once.
  				selectStr = Utils.importForUrl(request, response, urlStr);
  			}
  			selectStr = mntutil.setSelect1(pValue[0],pName1[0],selectStr);
  			rcdbean.setValue("EDTCD",selectStr);  // must match pName1[0]
		}
  		return result;
	} 

  private boolean userMethod3 (PageAttrGrid myPage,List rcdList,HttpServletRequest request, HttpServletResponse response) {
  	boolean result = true;
  	if (rcdList == null) return result;
  		String[] pName1 = new String[1];
  		String[] pName = new String[1];
  		String[] pValue = new String[1];
  		String options = "";
  		int n = rcdList.size();
  		for (int i=0; i<n; i++) {
  			Field rcdbean = (Field)rcdList.get(i);
  			pName1[0] = "FLDDT";
  			pName[0] = "FLDDT";
		pValue[0] = ""+rcdbean.fldValue("FLDDT");
  			// The date format list is read once from proddata/conf under the mpower root and
  			// reused for every row, as with EDTCD.
  			if (i == 0) { // build the date format options only once
				ServletContext context = getServletContext(); 
				String mpowerRoot = MrcUtilComm.mpowerRoot(context);
				String sep = File.separator;
				String loc=mpowerRoot+sep+"proddata"+sep+"conf";
  				options = dateFmtOptions(loc, "");
  			}
  			options = mntutil.setSelect1(pValue[0],pName1[0],options);
  			rcdbean.setValue("FLDDT",options);  // must match pName1[0]
		}
  		return result;
	} 
	
	/**
	 * The list always starts with an empty option, and an element whose name equals dftCode is
	 * marked selected. For example, an element named "A" with value "yyyy-MM-dd" adds an option
	 * with value "A" showing yyyy-MM-dd.
	 */
	public String dateFmtOptions(String loc, String dftCode) {
		// return <option></option>... list, and mark the default.
		String options="<option value=\"\"></option>\n";
		DateFormat dateFmt = new DateFormat();
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> dateFmtList = dateFmt.elementObject(loc,xpath);
		for (XmlElement ele : dateFmtList) {
			String selected = "";
			String code= ele.getName();
			if (code.equals(dftCode)) {
				selected = " selected ";
			}
    		String pat = ele.getValue();
			options = options+"<option value=\""+code+"\" "+selected+">"+pat+"</option>\n";
		}
		return options;
	}

}
