package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report header maintenance served under /{mrclib}/reports; the path library selects which SQL
 * files are used.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

	private Logger log = LogManager.getLogger(getClass());

	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	
	/**
	 * ReportHeader REST methods
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();

		// Every call sets the servlet context and runs init before doAction.
		setServletContext(context);
		init();
		
        // A null result means success; a non-null one carries the error message returned to the
        // client.
        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if(resp == null) {
			String desc = "Add ";
			// Picks the label from the first letter only: "U" gives Update, "D" gives Delete,
			// anything else gives Add. The label already ends in a space, so the message reads
			// e.g. "Update  completed" with two spaces. A null action throws here.
			if(action.toUpperCase().startsWith("U")) desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
			res = new ResponseJson("success", desc+" completed", data);
		}else 
			res = new ResponseJson("error", resp.getMessage(), data);

		return res;
	}

	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
							 Hashtable<String, String> parms, String mrclib) {

		log.info("=====> "+_library + "/" + _appName + " starts...");
		RESTfulResponse resp = null;		
		Page attr = new Page();
		// Points the SQL files at the library taken from the {mrclib} path segment.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// When getRequests returns a message, doAction returns null without running the
		// maintainer.
		if (msg0 != null)
			return null;
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// set user action
		if(action.toLowerCase().contains("add")){
			// Matching is by case-insensitive substring, tested in the order add, update, delete,
			// so an action containing both "add" and "update" maps to AUR; an action matching none
			// is passed on unchanged.
			action = "AUR";
		}else if(action.toLowerCase().contains("update")){
			action = "URD";
		}else if(action.toLowerCase().contains("delete")){
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);

		Field field0 = new Field();
		try {
			// On either exception the stack trace is printed and resp stays null.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resp;
	}

	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();

		setServletContext(context);
		super.init();
		// A non-null result is a one-element list whose Field carries the login error; it is
		// returned as the data.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if(list != null) return list;
		Field field0 = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A getRequests message yields an empty list rather than an error row.
		if (msg0 != null) return new ArrayList<Field>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			objects = getData(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
							PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {

		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();

		boolean hasError = false;
		// Both statements stay null unless attr.isFirstTime is set; only that branch assigns them.
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);

			// sqlstmtCopy is the same object as sqlstmt, not a copy, so changeForUrl and
			// changeOrderby also alter the statement held in the session.
			sqlstmtCopy = sqlstmt;

			// requestType 1 skips both the URL filters here and the query below, leaving records
			// empty.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}

			session.setAttribute(this._sessionKeyForStmt, sqlstmt);

			// The default sort is the first key column in its own ascending or descending order.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}

		// On reorder, changeOrderby returns the sort direction it applied, which replaces the
		// requested one; the current sort column becomes the sort column and the reordered
		// statement is saved back to the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// Records start as an empty list so later steps still get a list when no query runs.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		// Starts as the built SQL and is replaced by the SQL the query actually ran.
		String dspsql = sqlstmt.sqlstmt;
		if (hasError == false && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			attrmnt.setRecords(records);

			dspsql = queryobj.getSql().sqlstmt;

			// A query error takes precedence over the no-records message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
		}

		// Formatting runs after post-processing and both calculation steps.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);

		// do calculation for expression
		doCalculation(request, records, appfields);
		// do calcobj
		doCALCOBJ(request, attrmnt, appfields);

		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<Field>();
		// Every record must be a ReportHeader.Field or the cast throws ClassCastException.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}

	/**
	 * Returns null when the login check passes, otherwise a single Field holding the check's
	 * message.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null) {
			Field fld = new ReportHeader.Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
									List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
									
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
								List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected String skeletonMnt(PageAttrGrid attr) {
		// For example, an _appName of "X1" gives "X1m.html".
		String userSkeleton = _appName + "m.html";
		return userSkeleton;
	}
	
	/**
	 * The hooks from here to doADVRECSEC are overridden as no-ops.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		return;
	}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
					PageAttrGrid attrmnt, String inputs) {
		
		return;
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}
	
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		return;
	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		String url = MUtil.checkFormRedirect(response, attrmnt);
		if(url != null) return;
		
		return;
	}
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		return;
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
		return;
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		return;
	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException, ServletException {
	
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		// If doFileDownload returns false, output falls through to the normal view or JSON path.
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;

		}
		// by default will return view
		// if download binary file, then return binary data

		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = this.getMobileModel();
		// mobiledata defaults to 0, which renders the superclass view with the mobile model added
		// as "dataModel"; any other value writes JSON instead.
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response,
					attrmnt, appfields, sqlstmtCopy, dspsql,
					pageDataMap);
			return;
		}
		// pageDataMap must hold "table_rows"; a missing entry fails at rows.size().
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> refmap = new HashMap<String, Object>();
		
		Object obj = new Object();
		mymap.put("table_rows", rows);

		// A bare Object serializes as an empty JSON object.
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// "row" is the first row, or an empty string when there are no rows, so clients must
		// accept either an object or a string.
		if (rows.size() > 0)
			mymap.put("row", (FieldMnt) rows.get(0));
		else
			mymap.put("row", "");

		// serializeNulls keeps null fields in the JSON as null instead of dropping them.
		Gson gson = new GsonBuilder().serializeNulls().create();

		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	

	
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		// fields, fieldTypes and fieldDescs are index-aligned with 50 entries each; index 0 pairs
		// RETRN with NUMERIC and "Retrieval #  ". Adding or removing a field means editing every
		// array at the same position.
		String[] fields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		String[] fieldTypes = new String[]{
		"NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","NUMERIC","TEXT","NUMERIC"};
		String[] fieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		String[] sortFields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		String[] sortFieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		String[] displayFields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		String[] displayFieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		// The key RETRN matches the default sort "RETRN ASC".
		String[] keys = new String[]{
		"RETRN"};
		String[] sort = new String[]{
		 "RETRN ASC"};
		String autoseq = "true";

		mm.setModel("GARTANIA_M71179s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		mm.setFieldDescs(fieldDescs);
		mm.setSortFields(sortFields);
		mm.setSortFieldDescs(sortFieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);
		
		return mm;
	}
}
