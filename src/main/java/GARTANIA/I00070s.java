package GARTANIA;

import com.google.gson.Gson;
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
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00070s extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00070s.class);

	/**
	 * Handles every request kind for this retrieval: mobile model (type 10), ajax (1), search-view
	 * result (100), first-row script (101), dropdown and other string requests, PDF output, mobile
	 * JSON and the rendered HTML page. Each kind returns as soon as its response is written.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			 throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// A non-null result means getRequests has already answered the request, so nothing more
		// may be written.
		String msg0 = getRequests(request, response, attr);
		if (msg0!=null) return; 
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library
				+ "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result from the user-defined view, or from the user spec step below, means
		// the request was redirected, so processing stops.
		int redirected = myView.runUserDefinedView(session);
		if (redirected!=0) return; 
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, 
				_appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) return;
		
		if (attr.requestType == 10) { // mobile json data model
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		// With user-specified fields, the mapper reads only those columns, by position. Without
		// them the fixed 32-column mapping is used, and userFields stays null, which is how
		// formatResult picks its path.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds!=null) { // has user defined fields  
			userFields = AppField.userFields(userFlds,appfields);
			query = new DbQuery(new Mapper(userFields));
		}
		// A new session, or a session without the stored statement, counts as a first visit. The
		// else branch below reads and clones the stored statement, so it may only run when that
		// attribute exists.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}
		// init 1 resets PageMaker and reloads the configuration before anything below reads
		// _appConfig.
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);
		// A configuration error ends the request with HTTP 500 and the stored message.
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
 
		// String requests other than dropdowns and ajax are answered entirely by doStringRequest.
		// An ajax request while ajaxitems is 0 ends without writing any response.
		if (Constants.stringRequest(attr.requestType)) { 
			if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) return; 
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// Import requests discard the stored statement and start from the initial SQL, as on a
		// first visit.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport!=null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true; // disregard existing sql stmt 
		}
		
		// An unauthorised user still gets the page with the security message; only the query is
		// skipped.
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null; 
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr); // if init, use the initial sql
			// On a first visit the copy is the same object as the statement stored in the session.
			// URL changes made by changeForUrl are therefore kept in the session too. Ajax calls
			// (type 1) skip them.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// RETRN is the only key defined in Page.appFields, so the initial sort is RETRN
			// ascending.
			AppField firstKey = AppField.firstKey(appfields);			
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
			
   		} else {
			// The stored statement is cloned before posted values are applied, so changeForPost
			// never alters the session copy. use_udview "1" first replaces it with the initial
			// SQL.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			
			// With no posted input, no slnk, no external SQL, and either no stored order-by or
			// action 99 reading 0, the request falls back to the initial SQL. Ajax calls do not
			// store that statement back into the session.
			if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null &&
					(!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request,99)==0) {}
				
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) { // don't need to store sql in session for ajax call
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			
			// Field edit checks run only on posts, not on first visits. An error shows the message
			// of the first failing field and prevents the query.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// The re-sort is applied to the working copy, which is stored so the new order holds for
		// later requests. The sort type returned by changeOrderby replaces the requested one.
		if (attr.reorder!=null
				&& attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(
					request, "sort_typ", ""));
			
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type() );

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// Calculated and system values must be in the statement before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		List<FieldRet> records = new ArrayList<FieldRet>();
		// Shows the session statement's SQL for debugging until an executed query replaces it with
		// the SQL actually run.
		String dspsql = sqlstmt.sqlstmt; // for debug
		// Ajax calls (type 1) never run the query here, so records stays empty for them.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			 CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			// When data is suppressed on startup no query runs, and the user is asked to make a
			// selection instead of being told no record exists.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			
			if (!suppressData) {
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt; // for debug
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			String runError = queryobj.getError();
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				if (records.size() == 0) {
					if (!suppressData) 
					    attr.setMessage(msgContent("record-does-not-exist", null));
					else 
					    attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
		
		// Order matters here. fieldValue2, which setReturnData and dropdownColumn use, reads the
		// formatted values, so formatResult must run before both.
		doCalculation(request, records,appfields);
		formatResult(records,appfields,userFields);
		setReturnData(records, attr);

		if (attr.requestType==Constants.REQ_SET_RESULTSET_SESSION) { // retrive from searchView
			setResultsetInSession(session, response, records);
			return;
		} else if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) { //ajax call
    		doAjaxRequest(request, response, attr, appfields);	
			return ;
    	} else if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else if (attr.requestType==Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String script = firstRow(records,appfields);
			sendStringToHttpRequester(response, script);
			return;
		}
		
		// ${mpower} in the configured PDF path is replaced by the mpower root of this servlet
		// context.
		String inputPdf = _appConfig.PDFFile;
		int pos = inputPdf.indexOf("${mpower}");
		if (pos>=0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		
		if (inputPdf!=null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request,"pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// A pdf parameter, or PDFFileVariablesOnly set to "1", returns the form field names of
			// the PDF instead of filling it.
			if (pdf != null || (varOnly!=null && varOnly.equals("1"))) { // return pdf fields
				String pdfs = PDFUtil.pdfFields(inputPdf);					
				sendStringToHttpRequester(response, pdfs);
				return;
			}
			
			String outPdf = insertDataIntoPDF(appfields, records, request);
			String sendMessage = getRequestParam(request,"filename", null);
			// With a filename parameter the filled PDF is not sent back. MessageUtil.sendMessage
			// is called and the request ends.
			if (sendMessage!=null) {
				MessageUtil.sendMessage(context);
				return;
			}
			
			// When no PDF was produced nothing is written, but the request still ends here instead
			// of rendering the page.
			if (outPdf!=null) {
				Utils.sendPdf(
						response, outPdf);
			}
			return;
		}
		
		Map<String, Object> pageDataMap = setDataForPage(records,request,response);
 
		// row0 and row hold the first and last record. With no records they are empty Fields, so
		// templates can always read them.
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0)
				: new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1)
				: new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);  
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list",
				myView.viewSelectList);
		setVariables(request, response, pageDataMap,
				appfields, attr, sqlstmtCopy);
		
		// The mobile JSON reads the table_rows that setVariables put into the map, so it must come
		// after setVariables.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData==1) {
			List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
			Map<String,Object> mymap = new HashMap<String,Object>(); 
			MobileModel mm = getMobileModel();
			mymap.put("table_rows", table_rows); 
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			mymap.put("row", pageDataMap.get("row"));
			Gson gson = new Gson();
			String json = gson.toJson(mymap); 
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			return;
		}
		
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker(); 
		String userSkeleton = _skeleton;
		// A non-blank page name overrides the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this
				.getClass(), writer, path, attr.getPreview());	
		// A message from makePage is fatal only when nothing was written; with partial output the
		// page is still sent.
		if (msg!=null && writer.toString().length()==0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		String pageOutput = transformHtml (writer,attr,pageDataMap,request);
		Utils.sendPage(pageOutput, request, response,
				getServletContext(), attr.getDebug());
		cleanup(request, response); 
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Identifies this retrieval. No extra fields are used in the application and object, so
	 * _fieldsUsedInAppcAndObject is empty.
	 */
	public void initApplicationAttributes() { 

		_appName = "I00070";
		_appNumber = 70;
		_library = "GARTANIA"; 
		_tplDescr = "JSON Lookup";
		
		String[] flds = {										
		};

		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper()); 

	}

	/**
	 * The arrays are parallel: entry i of fields, fieldTypes, fieldDescs and displayFields
	 * describes the same field, in the same order as Page.appFields. A new field must go into all
	 * four at the same index. keys is empty, and sort orders by QTYPEC, then RETRN, both
	 * ascending.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String [] 	fields =  new String  [] {			
"QTYPEC",			
"RETRN",			
"PROFL",			
"RETDS",			
"RETTP",			
"JOBQ",			
"JBQOL",			
"CHNGE",			
"CHNGEG",			
"RPTNAM",			
"GRPNAM",			
"DATLST",			
"TIMESR",			
"BLDAPR",			
"TEMPL",			
"TMPL2",			
"BLDAPG",			
"TEMPLG",			
"TMPL2G",			
"PRCRT",			
"DYNSLT",			
"JDFTVL",			
"BLDCSR",			
"CSAT#R",			
"BLDCSG",			
"CSAT#G",			
"SDAFLG",			
"CRTMOD",			
"PREVTYP",			
"PREVMAXROW",			
"LASTRUN",			
"CSAPPD",			
		};
		
		String [] fieldTypes = new String [] {					
"TEXT",			
"NUMERIC",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"NUMERIC",			
"NUMERIC",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"TEXT",			
"NUMERIC",			
"TEXT",			
"NUMERIC",			
"TEXT",			
"TEXT",			
"TEXT",			
"NUMERIC",			
"NUMERIC",			
"TEXT",			
		};
		
		String [] fieldDescs = new String [] {						
"App Type I/R/S/M",			
"Retrieval #",			
"Profile",			
"Retrieval Desc",			
"Retrieval Type",			
"Job Queue",			
"Job Q or On-line",			
"Rebuild Ret Flag",			
"CHNGEG",			
"RPTNAM",			
"GRPNAM",			
"Date last run MDDYY",			
"Times Run",			
"BLDAPR",			
"TEMPL",			
"TMPL2",			
"BLDAPG",			
"TEMPLG",			
"TMPL2G",			
"Profile who created appl",			
"DYNSLT",			
"JDFTVL",			
"BLDCSR",			
"CSAT#R",			
"BLDCSG",			
"CSAT#G",			
"SDAFLG",			
"CRTMOD",			
"PREVTYP",			
"PREVMAXROW",			
"Date last run YYYYMMDD",			
"C/S Appl. Type Desc.",			
		};
		
		String [] displayFields = new String [] {						
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
"1",			
		};
		
		String [] 	keys =  new String  [] {			
		};
		
		String [] 	sort =  new String  [] {			
"QTYPEC ASC",			
"RETRN ASC",			
		};
		
		String appType =  "I";
		
		
		mm.setModel("GARTANIA_I00070s");
		mm.setFields(fields);
		mm.setDisplayFields(displayFields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setAppType(appType);
		
		return mm;
	}

	/**
	 * Copies the advanced-search rules and values (rls_ and val_ parameters, "" when absent) into
	 * the Page and applies them to the fields. It then sets each field's value from the parameter
	 * of its own name, or null when that parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, 
			HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		
		setFieldsAttr(req, attr, appfields);

		attr.setRls_QTYPEC(getRequestParam(req,"rls_QTYPEC",""));
		attr.setVal_QTYPEC(getRequestParam(req,"val_QTYPEC",""));
		attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
		attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
		attr.setRls_PROFL(getRequestParam(req,"rls_PROFL",""));
		attr.setVal_PROFL(getRequestParam(req,"val_PROFL",""));
		attr.setRls_RETDS(getRequestParam(req,"rls_RETDS",""));
		attr.setVal_RETDS(getRequestParam(req,"val_RETDS",""));
		attr.setRls_RETTP(getRequestParam(req,"rls_RETTP",""));
		attr.setVal_RETTP(getRequestParam(req,"val_RETTP",""));
		attr.setRls_JOBQ(getRequestParam(req,"rls_JOBQ",""));
		attr.setVal_JOBQ(getRequestParam(req,"val_JOBQ",""));
		attr.setRls_JBQOL(getRequestParam(req,"rls_JBQOL",""));
		attr.setVal_JBQOL(getRequestParam(req,"val_JBQOL",""));
		attr.setRls_CHNGE(getRequestParam(req,"rls_CHNGE",""));
		attr.setVal_CHNGE(getRequestParam(req,"val_CHNGE",""));
		attr.setRls_CHNGEG(getRequestParam(req,"rls_CHNGEG",""));
		attr.setVal_CHNGEG(getRequestParam(req,"val_CHNGEG",""));
		attr.setRls_RPTNAM(getRequestParam(req,"rls_RPTNAM",""));
		attr.setVal_RPTNAM(getRequestParam(req,"val_RPTNAM",""));
		attr.setRls_GRPNAM(getRequestParam(req,"rls_GRPNAM",""));
		attr.setVal_GRPNAM(getRequestParam(req,"val_GRPNAM",""));
		attr.setRls_DATLST(getRequestParam(req,"rls_DATLST",""));
		attr.setVal_DATLST(getRequestParam(req,"val_DATLST",""));
		attr.setRls_TIMESR(getRequestParam(req,"rls_TIMESR",""));
		attr.setVal_TIMESR(getRequestParam(req,"val_TIMESR",""));
		attr.setRls_BLDAPR(getRequestParam(req,"rls_BLDAPR",""));
		attr.setVal_BLDAPR(getRequestParam(req,"val_BLDAPR",""));
		attr.setRls_TEMPL(getRequestParam(req,"rls_TEMPL",""));
		attr.setVal_TEMPL(getRequestParam(req,"val_TEMPL",""));
		attr.setRls_TMPL2(getRequestParam(req,"rls_TMPL2",""));
		attr.setVal_TMPL2(getRequestParam(req,"val_TMPL2",""));
		attr.setRls_BLDAPG(getRequestParam(req,"rls_BLDAPG",""));
		attr.setVal_BLDAPG(getRequestParam(req,"val_BLDAPG",""));
		attr.setRls_TEMPLG(getRequestParam(req,"rls_TEMPLG",""));
		attr.setVal_TEMPLG(getRequestParam(req,"val_TEMPLG",""));
		attr.setRls_TMPL2G(getRequestParam(req,"rls_TMPL2G",""));
		attr.setVal_TMPL2G(getRequestParam(req,"val_TMPL2G",""));
		attr.setRls_PRCRT(getRequestParam(req,"rls_PRCRT",""));
		attr.setVal_PRCRT(getRequestParam(req,"val_PRCRT",""));
		attr.setRls_DYNSLT(getRequestParam(req,"rls_DYNSLT",""));
		attr.setVal_DYNSLT(getRequestParam(req,"val_DYNSLT",""));
		attr.setRls_JDFTVL(getRequestParam(req,"rls_JDFTVL",""));
		attr.setVal_JDFTVL(getRequestParam(req,"val_JDFTVL",""));
		attr.setRls_BLDCSR(getRequestParam(req,"rls_BLDCSR",""));
		attr.setVal_BLDCSR(getRequestParam(req,"val_BLDCSR",""));
		// Parameter names keep the '#' of CSAT#R and CSAT#G. The Java names use CSATP_ because '#'
		// is not allowed in identifiers.
		attr.setRls_CSATP_R(getRequestParam(req,"rls_CSAT#R",""));
		attr.setVal_CSATP_R(getRequestParam(req,"val_CSAT#R",""));
		attr.setRls_BLDCSG(getRequestParam(req,"rls_BLDCSG",""));
		attr.setVal_BLDCSG(getRequestParam(req,"val_BLDCSG",""));
		attr.setRls_CSATP_G(getRequestParam(req,"rls_CSAT#G",""));
		attr.setVal_CSATP_G(getRequestParam(req,"val_CSAT#G",""));
		attr.setRls_SDAFLG(getRequestParam(req,"rls_SDAFLG",""));
		attr.setVal_SDAFLG(getRequestParam(req,"val_SDAFLG",""));
		attr.setRls_CRTMOD(getRequestParam(req,"rls_CRTMOD",""));
		attr.setVal_CRTMOD(getRequestParam(req,"val_CRTMOD",""));
		attr.setRls_PREVTYP(getRequestParam(req,"rls_PREVTYP",""));
		attr.setVal_PREVTYP(getRequestParam(req,"val_PREVTYP",""));
		attr.setRls_PREVMAXROW(getRequestParam(req,"rls_PREVMAXROW",""));
		attr.setVal_PREVMAXROW(getRequestParam(req,"val_PREVMAXROW",""));
		attr.setRls_LASTRUN(getRequestParam(req,"rls_LASTRUN",""));
		attr.setVal_LASTRUN(getRequestParam(req,"val_LASTRUN",""));
		attr.setRls_CSAPPD(getRequestParam(req,"rls_CSAPPD",""));
		attr.setVal_CSAPPD(getRequestParam(req,"val_CSAPPD",""));
	
		// Must follow the setters above, since it passes the values they stored.
		attr.setAdvSearchValues(appfields);
		for (AppField fld:appfields) {
			fld.value = getRequestParam(req, fld.name, null);
		} 
		 
		return appfields;

	}

	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String  workFld = "";
		String QTYPEC = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			QTYPEC = row.getQTYPEC_o();
		} 
	}
	
	/**
	 * Writes the calculated fields of appfields into the statement. doGet calls this before the
	 * query runs.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt ) {	
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
	
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);	
	}

	/**
	 * With user fields, formatResultUser handles the rows. Otherwise every raw _o value is
	 * formatted into its display string using the rules of the named entry in appfields. The names
	 * passed are database names, so CSAT#R and CSAT#G keep the '#'.
	 */
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		if (userFields!=null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setQTYPEC(fmt.format(row.getQTYPEC_o(),"QTYPEC",appfields));
			row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
			row.setRETTP(fmt.format(row.getRETTP_o(),"RETTP",appfields));
			row.setJOBQ(fmt.format(row.getJOBQ_o(),"JOBQ",appfields));
			row.setJBQOL(fmt.format(row.getJBQOL_o(),"JBQOL",appfields));
			row.setCHNGE(fmt.format(row.getCHNGE_o(),"CHNGE",appfields));
			row.setCHNGEG(fmt.format(row.getCHNGEG_o(),"CHNGEG",appfields));
			row.setRPTNAM(fmt.format(row.getRPTNAM_o(),"RPTNAM",appfields));
			row.setGRPNAM(fmt.format(row.getGRPNAM_o(),"GRPNAM",appfields));
			row.setDATLST(fmt.format(row.getDATLST_o(),"DATLST",appfields));
			row.setTIMESR(fmt.format(row.getTIMESR_o(),"TIMESR",appfields));
			row.setBLDAPR(fmt.format(row.getBLDAPR_o(),"BLDAPR",appfields));
			row.setTEMPL(fmt.format(row.getTEMPL_o(),"TEMPL",appfields));
			row.setTMPL2(fmt.format(row.getTMPL2_o(),"TMPL2",appfields));
			row.setBLDAPG(fmt.format(row.getBLDAPG_o(),"BLDAPG",appfields));
			row.setTEMPLG(fmt.format(row.getTEMPLG_o(),"TEMPLG",appfields));
			row.setTMPL2G(fmt.format(row.getTMPL2G_o(),"TMPL2G",appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
			row.setDYNSLT(fmt.format(row.getDYNSLT_o(),"DYNSLT",appfields));
			row.setJDFTVL(fmt.format(row.getJDFTVL_o(),"JDFTVL",appfields));
			row.setBLDCSR(fmt.format(row.getBLDCSR_o(),"BLDCSR",appfields));
			row.setCSATP_R(fmt.format(row.getCSATP_R_o(),"CSAT#R",appfields));
			row.setBLDCSG(fmt.format(row.getBLDCSG_o(),"BLDCSG",appfields));
			row.setCSATP_G(fmt.format(row.getCSATP_G_o(),"CSAT#G",appfields));
			row.setSDAFLG(fmt.format(row.getSDAFLG_o(),"SDAFLG",appfields));
			row.setCRTMOD(fmt.format(row.getCRTMOD_o(),"CRTMOD",appfields));
			row.setPREVTYP(fmt.format(row.getPREVTYP_o(),"PREVTYP",appfields));
			row.setPREVMAXROW(fmt.format(row.getPREVMAXROW_o(),"PREVMAXROW",appfields));
			row.setLASTRUN(fmt.format(row.getLASTRUN_o(),"LASTRUN",appfields));
			row.setCSAPPD(fmt.format(row.getCSAPPD_o(),"CSAPPD",appfields));
		}
	}
	
	/**
	 * Builds a JavaScript statement from the first row only, such as var matchRow={"QTYPEC":'I',
	 * ... ,"CSAPPD":'...'};. Keys are double-quoted. Values are single-quoted and escaped with
	 * escapeJavaScript, so quotes or backslashes in the data cannot end the literal. With no rows
	 * the result is var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getQTYPEC_o(),"QTYPEC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"QTYPEC\":'" + val +"',";  
			val = fmt.format(row.getRETRN_o(),"RETRN",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETRN\":'" + val +"',";  
			val = fmt.format(row.getPROFL_o(),"PROFL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROFL\":'" + val +"',";  
			val = fmt.format(row.getRETDS_o(),"RETDS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETDS\":'" + val +"',";  
			val = fmt.format(row.getRETTP_o(),"RETTP",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETTP\":'" + val +"',";  
			val = fmt.format(row.getJOBQ_o(),"JOBQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JOBQ\":'" + val +"',";  
			val = fmt.format(row.getJBQOL_o(),"JBQOL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JBQOL\":'" + val +"',";  
			val = fmt.format(row.getCHNGE_o(),"CHNGE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CHNGE\":'" + val +"',";  
			val = fmt.format(row.getCHNGEG_o(),"CHNGEG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CHNGEG\":'" + val +"',";  
			val = fmt.format(row.getRPTNAM_o(),"RPTNAM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RPTNAM\":'" + val +"',";  
			val = fmt.format(row.getGRPNAM_o(),"GRPNAM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"GRPNAM\":'" + val +"',";  
			val = fmt.format(row.getDATLST_o(),"DATLST",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DATLST\":'" + val +"',";  
			val = fmt.format(row.getTIMESR_o(),"TIMESR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TIMESR\":'" + val +"',";  
			val = fmt.format(row.getBLDAPR_o(),"BLDAPR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"BLDAPR\":'" + val +"',";  
			val = fmt.format(row.getTEMPL_o(),"TEMPL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TEMPL\":'" + val +"',";  
			val = fmt.format(row.getTMPL2_o(),"TMPL2",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TMPL2\":'" + val +"',";  
			val = fmt.format(row.getBLDAPG_o(),"BLDAPG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"BLDAPG\":'" + val +"',";  
			val = fmt.format(row.getTEMPLG_o(),"TEMPLG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TEMPLG\":'" + val +"',";  
			val = fmt.format(row.getTMPL2G_o(),"TMPL2G",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TMPL2G\":'" + val +"',";  
			val = fmt.format(row.getPRCRT_o(),"PRCRT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRCRT\":'" + val +"',";  
			val = fmt.format(row.getDYNSLT_o(),"DYNSLT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DYNSLT\":'" + val +"',";  
			val = fmt.format(row.getJDFTVL_o(),"JDFTVL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JDFTVL\":'" + val +"',";  
			val = fmt.format(row.getBLDCSR_o(),"BLDCSR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"BLDCSR\":'" + val +"',";  
			val = fmt.format(row.getCSATP_R_o(),"CSAT#R",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAT#R\":'" + val +"',";  
			val = fmt.format(row.getBLDCSG_o(),"BLDCSG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"BLDCSG\":'" + val +"',";  
			val = fmt.format(row.getCSATP_G_o(),"CSAT#G",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAT#G\":'" + val +"',";  
			val = fmt.format(row.getSDAFLG_o(),"SDAFLG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SDAFLG\":'" + val +"',";  
			val = fmt.format(row.getCRTMOD_o(),"CRTMOD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CRTMOD\":'" + val +"',";  
			val = fmt.format(row.getPREVTYP_o(),"PREVTYP",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PREVTYP\":'" + val +"',";  
			val = fmt.format(row.getPREVMAXROW_o(),"PREVMAXROW",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PREVMAXROW\":'" + val +"',";  
			val = fmt.format(row.getLASTRUN_o(),"LASTRUN",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"LASTRUN\":'" + val +"',";  
			val = fmt.format(row.getCSAPPD_o(),"CSAPPD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPPD\":'" + val +"',";  
		}
		script = script.trim();
 
		// Only the comma after the last pair is removed. With no rows there is no comma and the
		// braces stay empty.
		if (script.endsWith(","))
	    	script = script.substring(0,script.length()-1);
		script += "};"; 
		return script;
	}
	
	/**
	 * The ReturnDataField objects are shared and overwritten for every row. arrayData must
	 * therefore be taken inside the loop, after all values are set, so that the String stored on
	 * the row holds this row's values. Rows keep "[]" when no return data is needed.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata( attr.returnData.arrayData() );  
		}
	}
	
	/**
	 * Returns the formatted display value, not the raw one, so it gives "" for every field until
	 * formatResult has run. Names are database names, with '#' for CSAT#R and CSAT#G. An unknown
	 * name is logged and gives "".
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;
		
		if (name.equals("QTYPEC")) 
    		return row.getQTYPEC(); 
		if (name.equals("RETRN")) 
    		return row.getRETRN(); 
		if (name.equals("PROFL")) 
    		return row.getPROFL(); 
		if (name.equals("RETDS")) 
    		return row.getRETDS(); 
		if (name.equals("RETTP")) 
    		return row.getRETTP(); 
		if (name.equals("JOBQ")) 
    		return row.getJOBQ(); 
		if (name.equals("JBQOL")) 
    		return row.getJBQOL(); 
		if (name.equals("CHNGE")) 
    		return row.getCHNGE(); 
		if (name.equals("CHNGEG")) 
    		return row.getCHNGEG(); 
		if (name.equals("RPTNAM")) 
    		return row.getRPTNAM(); 
		if (name.equals("GRPNAM")) 
    		return row.getGRPNAM(); 
		if (name.equals("DATLST")) 
    		return row.getDATLST(); 
		if (name.equals("TIMESR")) 
    		return row.getTIMESR(); 
		if (name.equals("BLDAPR")) 
    		return row.getBLDAPR(); 
		if (name.equals("TEMPL")) 
    		return row.getTEMPL(); 
		if (name.equals("TMPL2")) 
    		return row.getTMPL2(); 
		if (name.equals("BLDAPG")) 
    		return row.getBLDAPG(); 
		if (name.equals("TEMPLG")) 
    		return row.getTEMPLG(); 
		if (name.equals("TMPL2G")) 
    		return row.getTMPL2G(); 
		if (name.equals("PRCRT")) 
    		return row.getPRCRT(); 
		if (name.equals("DYNSLT")) 
    		return row.getDYNSLT(); 
		if (name.equals("JDFTVL")) 
    		return row.getJDFTVL(); 
		if (name.equals("BLDCSR")) 
    		return row.getBLDCSR(); 
		if (name.equals("CSAT#R")) 
    		return row.getCSATP_R(); 
		if (name.equals("BLDCSG")) 
    		return row.getBLDCSG(); 
		if (name.equals("CSAT#G")) 
    		return row.getCSATP_G(); 
		if (name.equals("SDAFLG")) 
    		return row.getSDAFLG(); 
		if (name.equals("CRTMOD")) 
    		return row.getCRTMOD(); 
		if (name.equals("PREVTYP")) 
    		return row.getPREVTYP(); 
		if (name.equals("PREVMAXROW")) 
    		return row.getPREVMAXROW(); 
		if (name.equals("LASTRUN")) 
    		return row.getLASTRUN(); 
		if (name.equals("CSAPPD")) 
    		return row.getCSAPPD(); 
		
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Produces one [value, description] pair per row from the configured listValue and listDesc
	 * fields. When only one of them yields a value, it fills both entries. When both are null, the
	 * pair falls back to the formatted QTYPEC and RETRN. Every row adds exactly one pair, so count
	 * and order follow the records.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		String[] arr;
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) { 
			arr = new String[2]; 
			Field row = (Field) iter.next();
			if (_appConfig.listValue!=null)
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue,row));
			if (_appConfig.listDesc!=null)
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc,row));
			
			if (arr[0]!=null && arr[1]!=null) {
				cols.add(arr);
			}  else if (arr[0]==null && arr[1]!=null) {
				arr[0] = arr[1];
				cols.add(arr);
			}  else if (arr[0]!=null && arr[1]==null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0]==null && arr[1]==null) {
				if (arr[0]!=null && arr[1]!=null) {
					cols.add(arr);
				}  else if (arr[0]==null && arr[1]!=null) {
					arr[0] = arr[1];
					cols.add(arr);
				}  else if (arr[0]!=null && arr[1]==null) {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					arr[0] = row.getQTYPEC();
					arr[1] = row.getRETRN();
					cols.add(arr);
				}
			}
		}
		return cols;
	}
	
	/**
	 * Page attributes for this retrieval: one rls_/val_ pair per field for advanced search, all
	 * starting as "", plus the table and join definitions set in the constructor.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_QTYPEC = "", val_QTYPEC = ""; 
		private String rls_RETRN = "", val_RETRN = ""; 
		private String rls_PROFL = "", val_PROFL = ""; 
		private String rls_RETDS = "", val_RETDS = ""; 
		private String rls_RETTP = "", val_RETTP = ""; 
		private String rls_JOBQ = "", val_JOBQ = ""; 
		private String rls_JBQOL = "", val_JBQOL = ""; 
		private String rls_CHNGE = "", val_CHNGE = ""; 
		private String rls_CHNGEG = "", val_CHNGEG = ""; 
		private String rls_RPTNAM = "", val_RPTNAM = ""; 
		private String rls_GRPNAM = "", val_GRPNAM = ""; 
		private String rls_DATLST = "", val_DATLST = ""; 
		private String rls_TIMESR = "", val_TIMESR = ""; 
		private String rls_BLDAPR = "", val_BLDAPR = ""; 
		private String rls_TEMPL = "", val_TEMPL = ""; 
		private String rls_TMPL2 = "", val_TMPL2 = ""; 
		private String rls_BLDAPG = "", val_BLDAPG = ""; 
		private String rls_TEMPLG = "", val_TEMPLG = ""; 
		private String rls_TMPL2G = "", val_TMPL2G = ""; 
		private String rls_PRCRT = "", val_PRCRT = ""; 
		private String rls_DYNSLT = "", val_DYNSLT = ""; 
		private String rls_JDFTVL = "", val_JDFTVL = ""; 
		private String rls_BLDCSR = "", val_BLDCSR = ""; 
		private String rls_CSATP_R = "", val_CSATP_R = ""; 
		private String rls_BLDCSG = "", val_BLDCSG = ""; 
		private String rls_CSATP_G = "", val_CSATP_G = ""; 
		private String rls_SDAFLG = "", val_SDAFLG = ""; 
		private String rls_CRTMOD = "", val_CRTMOD = ""; 
		private String rls_PREVTYP = "", val_PREVTYP = ""; 
		private String rls_PREVMAXROW = "", val_PREVMAXROW = ""; 
		private String rls_LASTRUN = "", val_LASTRUN = ""; 
		private String rls_CSAPPD = "", val_CSAPPD = ""; 
	
		/**
		 * setFiles runs in the constructor, so the files and joins are in place before any SQL is
		 * built from this Page.
		 */
		public Page () {
			setFiles();
		}
		/**
		 * Passes each field's current rule and value. The setters must already hold the request
		 * values when this is called.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "QTYPEC", rls_QTYPEC, val_QTYPEC);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "RETTP", rls_RETTP, val_RETTP);
			setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
			setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
			setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
			setSearchValue(fields, "CHNGEG", rls_CHNGEG, val_CHNGEG);
			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
			setSearchValue(fields, "GRPNAM", rls_GRPNAM, val_GRPNAM);
			setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
			setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
			setSearchValue(fields, "BLDAPR", rls_BLDAPR, val_BLDAPR);
			setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
			setSearchValue(fields, "TMPL2", rls_TMPL2, val_TMPL2);
			setSearchValue(fields, "BLDAPG", rls_BLDAPG, val_BLDAPG);
			setSearchValue(fields, "TEMPLG", rls_TEMPLG, val_TEMPLG);
			setSearchValue(fields, "TMPL2G", rls_TMPL2G, val_TMPL2G);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "DYNSLT", rls_DYNSLT, val_DYNSLT);
			setSearchValue(fields, "JDFTVL", rls_JDFTVL, val_JDFTVL);
			setSearchValue(fields, "BLDCSR", rls_BLDCSR, val_BLDCSR);
			setSearchValue(fields, "CSAT#R", rls_CSATP_R, val_CSATP_R);
			setSearchValue(fields, "BLDCSG", rls_BLDCSG, val_BLDCSG);
			setSearchValue(fields, "CSAT#G", rls_CSATP_G, val_CSATP_G);
			setSearchValue(fields, "SDAFLG", rls_SDAFLG, val_SDAFLG);
			setSearchValue(fields, "CRTMOD", rls_CRTMOD, val_CRTMOD);
			setSearchValue(fields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
			setSearchValue(fields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
			setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
		}
		
		public String getRls_QTYPEC() {
			return rls_QTYPEC;
		}
		public void setRls_QTYPEC(String rls) {
			this.rls_QTYPEC = rls;
		}
		public String getVal_QTYPEC() {
			return val_QTYPEC;
		}
		public void setVal_QTYPEC(String val) {
			this.val_QTYPEC = val ;
		}
		public String getRls_RETRN() {
			return rls_RETRN;
		}
		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}
		public String getVal_RETRN() {
			return val_RETRN;
		}
		public void setVal_RETRN(String val) {
			this.val_RETRN = val ;
		}
		public String getRls_PROFL() {
			return rls_PROFL;
		}
		public void setRls_PROFL(String rls) {
			this.rls_PROFL = rls;
		}
		public String getVal_PROFL() {
			return val_PROFL;
		}
		public void setVal_PROFL(String val) {
			this.val_PROFL = val ;
		}
		public String getRls_RETDS() {
			return rls_RETDS;
		}
		public void setRls_RETDS(String rls) {
			this.rls_RETDS = rls;
		}
		public String getVal_RETDS() {
			return val_RETDS;
		}
		public void setVal_RETDS(String val) {
			this.val_RETDS = val ;
		}
		public String getRls_RETTP() {
			return rls_RETTP;
		}
		public void setRls_RETTP(String rls) {
			this.rls_RETTP = rls;
		}
		public String getVal_RETTP() {
			return val_RETTP;
		}
		public void setVal_RETTP(String val) {
			this.val_RETTP = val ;
		}
		public String getRls_JOBQ() {
			return rls_JOBQ;
		}
		public void setRls_JOBQ(String rls) {
			this.rls_JOBQ = rls;
		}
		public String getVal_JOBQ() {
			return val_JOBQ;
		}
		public void setVal_JOBQ(String val) {
			this.val_JOBQ = val ;
		}
		public String getRls_JBQOL() {
			return rls_JBQOL;
		}
		public void setRls_JBQOL(String rls) {
			this.rls_JBQOL = rls;
		}
		public String getVal_JBQOL() {
			return val_JBQOL;
		}
		public void setVal_JBQOL(String val) {
			this.val_JBQOL = val ;
		}
		public String getRls_CHNGE() {
			return rls_CHNGE;
		}
		public void setRls_CHNGE(String rls) {
			this.rls_CHNGE = rls;
		}
		public String getVal_CHNGE() {
			return val_CHNGE;
		}
		public void setVal_CHNGE(String val) {
			this.val_CHNGE = val ;
		}
		public String getRls_CHNGEG() {
			return rls_CHNGEG;
		}
		public void setRls_CHNGEG(String rls) {
			this.rls_CHNGEG = rls;
		}
		public String getVal_CHNGEG() {
			return val_CHNGEG;
		}
		public void setVal_CHNGEG(String val) {
			this.val_CHNGEG = val ;
		}
		public String getRls_RPTNAM() {
			return rls_RPTNAM;
		}
		public void setRls_RPTNAM(String rls) {
			this.rls_RPTNAM = rls;
		}
		public String getVal_RPTNAM() {
			return val_RPTNAM;
		}
		public void setVal_RPTNAM(String val) {
			this.val_RPTNAM = val ;
		}
		public String getRls_GRPNAM() {
			return rls_GRPNAM;
		}
		public void setRls_GRPNAM(String rls) {
			this.rls_GRPNAM = rls;
		}
		public String getVal_GRPNAM() {
			return val_GRPNAM;
		}
		public void setVal_GRPNAM(String val) {
			this.val_GRPNAM = val ;
		}
		public String getRls_DATLST() {
			return rls_DATLST;
		}
		public void setRls_DATLST(String rls) {
			this.rls_DATLST = rls;
		}
		public String getVal_DATLST() {
			return val_DATLST;
		}
		public void setVal_DATLST(String val) {
			this.val_DATLST = val ;
		}
		public String getRls_TIMESR() {
			return rls_TIMESR;
		}
		public void setRls_TIMESR(String rls) {
			this.rls_TIMESR = rls;
		}
		public String getVal_TIMESR() {
			return val_TIMESR;
		}
		public void setVal_TIMESR(String val) {
			this.val_TIMESR = val ;
		}
		public String getRls_BLDAPR() {
			return rls_BLDAPR;
		}
		public void setRls_BLDAPR(String rls) {
			this.rls_BLDAPR = rls;
		}
		public String getVal_BLDAPR() {
			return val_BLDAPR;
		}
		public void setVal_BLDAPR(String val) {
			this.val_BLDAPR = val ;
		}
		public String getRls_TEMPL() {
			return rls_TEMPL;
		}
		public void setRls_TEMPL(String rls) {
			this.rls_TEMPL = rls;
		}
		public String getVal_TEMPL() {
			return val_TEMPL;
		}
		public void setVal_TEMPL(String val) {
			this.val_TEMPL = val ;
		}
		public String getRls_TMPL2() {
			return rls_TMPL2;
		}
		public void setRls_TMPL2(String rls) {
			this.rls_TMPL2 = rls;
		}
		public String getVal_TMPL2() {
			return val_TMPL2;
		}
		public void setVal_TMPL2(String val) {
			this.val_TMPL2 = val ;
		}
		public String getRls_BLDAPG() {
			return rls_BLDAPG;
		}
		public void setRls_BLDAPG(String rls) {
			this.rls_BLDAPG = rls;
		}
		public String getVal_BLDAPG() {
			return val_BLDAPG;
		}
		public void setVal_BLDAPG(String val) {
			this.val_BLDAPG = val ;
		}
		public String getRls_TEMPLG() {
			return rls_TEMPLG;
		}
		public void setRls_TEMPLG(String rls) {
			this.rls_TEMPLG = rls;
		}
		public String getVal_TEMPLG() {
			return val_TEMPLG;
		}
		public void setVal_TEMPLG(String val) {
			this.val_TEMPLG = val ;
		}
		public String getRls_TMPL2G() {
			return rls_TMPL2G;
		}
		public void setRls_TMPL2G(String rls) {
			this.rls_TMPL2G = rls;
		}
		public String getVal_TMPL2G() {
			return val_TMPL2G;
		}
		public void setVal_TMPL2G(String val) {
			this.val_TMPL2G = val ;
		}
		public String getRls_PRCRT() {
			return rls_PRCRT;
		}
		public void setRls_PRCRT(String rls) {
			this.rls_PRCRT = rls;
		}
		public String getVal_PRCRT() {
			return val_PRCRT;
		}
		public void setVal_PRCRT(String val) {
			this.val_PRCRT = val ;
		}
		public String getRls_DYNSLT() {
			return rls_DYNSLT;
		}
		public void setRls_DYNSLT(String rls) {
			this.rls_DYNSLT = rls;
		}
		public String getVal_DYNSLT() {
			return val_DYNSLT;
		}
		public void setVal_DYNSLT(String val) {
			this.val_DYNSLT = val ;
		}
		public String getRls_JDFTVL() {
			return rls_JDFTVL;
		}
		public void setRls_JDFTVL(String rls) {
			this.rls_JDFTVL = rls;
		}
		public String getVal_JDFTVL() {
			return val_JDFTVL;
		}
		public void setVal_JDFTVL(String val) {
			this.val_JDFTVL = val ;
		}
		public String getRls_BLDCSR() {
			return rls_BLDCSR;
		}
		public void setRls_BLDCSR(String rls) {
			this.rls_BLDCSR = rls;
		}
		public String getVal_BLDCSR() {
			return val_BLDCSR;
		}
		public void setVal_BLDCSR(String val) {
			this.val_BLDCSR = val ;
		}
		public String getRls_CSATP_R() {
			return rls_CSATP_R;
		}
		public void setRls_CSATP_R(String rls) {
			this.rls_CSATP_R = rls;
		}
		public String getVal_CSATP_R() {
			return val_CSATP_R;
		}
		public void setVal_CSATP_R(String val) {
			this.val_CSATP_R = val ;
		}
		public String getRls_BLDCSG() {
			return rls_BLDCSG;
		}
		public void setRls_BLDCSG(String rls) {
			this.rls_BLDCSG = rls;
		}
		public String getVal_BLDCSG() {
			return val_BLDCSG;
		}
		public void setVal_BLDCSG(String val) {
			this.val_BLDCSG = val ;
		}
		public String getRls_CSATP_G() {
			return rls_CSATP_G;
		}
		public void setRls_CSATP_G(String rls) {
			this.rls_CSATP_G = rls;
		}
		public String getVal_CSATP_G() {
			return val_CSATP_G;
		}
		public void setVal_CSATP_G(String val) {
			this.val_CSATP_G = val ;
		}
		public String getRls_SDAFLG() {
			return rls_SDAFLG;
		}
		public void setRls_SDAFLG(String rls) {
			this.rls_SDAFLG = rls;
		}
		public String getVal_SDAFLG() {
			return val_SDAFLG;
		}
		public void setVal_SDAFLG(String val) {
			this.val_SDAFLG = val ;
		}
		public String getRls_CRTMOD() {
			return rls_CRTMOD;
		}
		public void setRls_CRTMOD(String rls) {
			this.rls_CRTMOD = rls;
		}
		public String getVal_CRTMOD() {
			return val_CRTMOD;
		}
		public void setVal_CRTMOD(String val) {
			this.val_CRTMOD = val ;
		}
		public String getRls_PREVTYP() {
			return rls_PREVTYP;
		}
		public void setRls_PREVTYP(String rls) {
			this.rls_PREVTYP = rls;
		}
		public String getVal_PREVTYP() {
			return val_PREVTYP;
		}
		public void setVal_PREVTYP(String val) {
			this.val_PREVTYP = val ;
		}
		public String getRls_PREVMAXROW() {
			return rls_PREVMAXROW;
		}
		public void setRls_PREVMAXROW(String rls) {
			this.rls_PREVMAXROW = rls;
		}
		public String getVal_PREVMAXROW() {
			return val_PREVMAXROW;
		}
		public void setVal_PREVMAXROW(String val) {
			this.val_PREVMAXROW = val ;
		}
		public String getRls_LASTRUN() {
			return rls_LASTRUN;
		}
		public void setRls_LASTRUN(String rls) {
			this.rls_LASTRUN = rls;
		}
		public String getVal_LASTRUN() {
			return val_LASTRUN;
		}
		public void setVal_LASTRUN(String val) {
			this.val_LASTRUN = val ;
		}
		public String getRls_CSAPPD() {
			return rls_CSAPPD;
		}
		public void setRls_CSAPPD(String rls) {
			this.rls_CSAPPD = rls;
		}
		public String getVal_CSAPPD() {
			return val_CSAPPD;
		}
		public void setVal_CSAPPD(String val) {
			this.val_CSAPPD = val ;
		}

		/**
		 * Builds a new list on every call, so field values set for one request do not reach
		 * another. Mapper.mapRow reads columns 1 to 32 in this same order, so the two must change
		 * together.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>(); 
			fld = new AppField("QTYPEC", 1, "  ", "Y",
			" ", " ", 0, "" , "App Type I/R/S/M", "");
			// QTYPEC is not read from the table. It is computed in SQL as the constant 'I',
			// matching appType "I" in getMobileModel.
			fld.setCalc(true, "sql calc", "sql", "Y"); 
			fld.setCalc("", "'I'");
			fields.add(fld);
			fld = new AppField("RETRN", 5, "00", "B", 
			" ", " ", 1, "" , "Retrieval #", "####");
			// RETRN is the only key, and doGet uses it for the initial sort.
			fld.setKey(1,"ASC", null, null);
			fields.add(fld);
			fld = new AppField("PROFL", 10, "  ", "B", 
			" ", " ", 1, "" , "Profile", "");
			fields.add(fld);
			fld = new AppField("RETDS", 100, "  ", "B", 
			" ", " ", 1, "" , "Retrieval Desc", "");
			fields.add(fld);
			fld = new AppField("RETTP", 1, "  ", "B", 
			" ", " ", 1, "" , "Retrieval Type", "");
			fields.add(fld);
			fld = new AppField("JOBQ", 10, "  ", "B", 
			" ", " ", 1, "" , "Job Queue", "");
			fields.add(fld);
			fld = new AppField("JBQOL", 1, "  ", "B", 
			" ", " ", 1, "" , "Job Q or On-line", "");
			fields.add(fld);
			fld = new AppField("CHNGE", 1, "  ", "B", 
			" ", " ", 1, "" , "Rebuild Ret Flag", "");
			fields.add(fld);
			fld = new AppField("CHNGEG", 1, "  ", "B", 
			" ", " ", 1, "" , "CHNGEG", "");
			fields.add(fld);
			fld = new AppField("RPTNAM", 10, "  ", "B", 
			" ", " ", 1, "" , "RPTNAM", "");
			fields.add(fld);
			fld = new AppField("GRPNAM", 10, "  ", "B", 
			" ", " ", 1, "" , "GRPNAM", "");
			fields.add(fld);
			fld = new AppField("DATLST", 6, "00", "B", 
			" ", " ", 1, "" , "Date last run MDDYY", "####");
			fields.add(fld);
			fld = new AppField("TIMESR", 5, "00", "B", 
			" ", " ", 1, "" , "Times Run", "####");
			fields.add(fld);
			fld = new AppField("BLDAPR", 1, "  ", "B", 
			" ", " ", 1, "" , "BLDAPR", "");
			fields.add(fld);
			fld = new AppField("TEMPL", 10, "  ", "B", 
			" ", " ", 1, "" , "TEMPL", "");
			fields.add(fld);
			fld = new AppField("TMPL2", 10, "  ", "B", 
			" ", " ", 1, "" , "TMPL2", "");
			fields.add(fld);
			fld = new AppField("BLDAPG", 1, "  ", "B", 
			" ", " ", 1, "" , "BLDAPG", "");
			fields.add(fld);
			fld = new AppField("TEMPLG", 10, "  ", "B", 
			" ", " ", 1, "" , "TEMPLG", "");
			fields.add(fld);
			fld = new AppField("TMPL2G", 10, "  ", "B", 
			" ", " ", 1, "" , "TMPL2G", "");
			fields.add(fld);
			fld = new AppField("PRCRT", 10, "  ", "B", 
			" ", " ", 1, "" , "Profile who created appl", "");
			fields.add(fld);
			fld = new AppField("DYNSLT", 1, "  ", "B", 
			" ", " ", 1, "" , "DYNSLT", "");
			fields.add(fld);
			fld = new AppField("JDFTVL", 1, "  ", "B", 
			" ", " ", 1, "" , "JDFTVL", "");
			fields.add(fld);
			fld = new AppField("BLDCSR", 1, "  ", "B", 
			" ", " ", 1, "" , "BLDCSR", "");
			fields.add(fld);
			fld = new AppField("CSAT#R", 3, "00", "B", 
			" ", " ", 1, "" , "CSAT#R", "####");
			fields.add(fld);
			fld = new AppField("BLDCSG", 1, "  ", "B", 
			" ", " ", 1, "" , "BLDCSG", "");
			fields.add(fld);
			fld = new AppField("CSAT#G", 3, "00", "B", 
			" ", " ", 1, "" , "CSAT#G", "####");
			fields.add(fld);
			fld = new AppField("SDAFLG", 1, "  ", "B", 
			" ", " ", 1, "" , "SDAFLG", "");
			fields.add(fld);
			fld = new AppField("CRTMOD", 1, "  ", "B", 
			" ", " ", 1, "" , "CRTMOD", "");
			fields.add(fld);
			fld = new AppField("PREVTYP", 1, "  ", "B", 
			" ", " ", 1, "" , "PREVTYP", "");
			fields.add(fld);
			fld = new AppField("PREVMAXROW", 8, "00", "B", 
			" ", " ", 1, "" , "PREVMAXROW", "####");
			fields.add(fld);
			fld = new AppField("LASTRUN", 8, "00", "B", 
			" ", " ", 1, "" , "Date last run YYYYMMDD", "####");
			fields.add(fld);
			fld = new AppField("CSAPPD", 50, "  ", "B", 
			" ", " ", 2, "" , "C/S Appl. Type Desc.", "");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * The main file is always index 0 of sqlFiles, and join files follow from index 1. Each
		 * join is a left outer join, so T01 rows are kept when T02 has no match. The join pairs
		 * QTYPEC with CSMODL and CSAT#R with CSAPP#.
		 */
		void setFiles () {
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = true;
			String sqlJoinType=" left outer join";
			String[] sqlJoinFile = new String [] {			
"MRCAPPLLIB.FENNELIN88 T02",			
			};
			
			String [] 	sqlJoins =  new String  [] {
"T01.QTYPEC=T02.CSMODL AND T01.CSAT#R=T02.CSAPP# ",			
			};
			
			String [] 	logicals =  new String  [] {			
			};
			
			String [] 	logicalFields =  new String  [] {			
			};
			
			String [][] sqlWhere = null;
	 
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			
			this.sqlJoinType = sqlJoinType;	
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}  
 
	}

	/**
	 * Maps result rows to Field. With userFields, the select holds only those fields in their list
	 * order; without them, the fixed 32-column layout applies.
	 */
	static class Mapper extends ResultMapper {
		private List<AppField> userFields; 

		public Mapper(List<AppField> userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
		}

		/**
		 * Builds one Field from the current result row. With user-selected fields, columns are
		 * read by a running position. Otherwise the fixed positions 1 to 32 follow the order of
		 * Page.appFields. JDBC getDouble already returns 0 for an SQL NULL, so a null numeric
		 * column reaches Util.checkNull as 0, not as null.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			int seq;
			
			if (userFields!=null) {
			   seq = 0; 
			   for (AppField uf:userFields) {
			     // seq counts only fields that have a column of their own. Non-simple calculated
			     // fields are skipped without advancing it, so each later field still reads its
			     // own position.
			     if (uf.isCalc && !uf.isSimpleCalc) continue;
			     // JDBC columns start at 1, so seq is raised before the first read. Example with
			     // user fields A (non-simple calc), B and C: B reads column 1 and C reads column
			     // 2.
			     seq++;
				 if (uf.isTrueTime()) {
					// Field's Time, Timestamp and Date overloads of setValue_o keep nothing, so
					// values read by these three branches are dropped for this retrieval.
					row.setValue_o(uf.realName(),rs.getTime(seq));
				 } else if (uf.isTimestamp()) {
					row.setValue_o(uf.realName(),rs.getTimestamp(seq));
				 } else if (uf.isTrueDate()) {
					row.setValue_o(uf.realName(),rs.getDate(seq));
				 } else if (uf.isAlpha()) {
					row.setValue_o(uf.realName(),rs.getString(seq));
				} else {  
				   BigDecimal bg = Util.checkNull(rs.getDouble(seq));
				   row.setValue_o(uf.realName(),bg);
				}
			   } 
			   return row;
			} 
			
			// These fixed indices follow the order of Page.appFields, for example CSAT#R at 24 and
			// CSAT#G at 26, both numeric. Reordering appFields without changing these indices puts
			// values into the wrong fields.
			row.setQTYPEC_o(rs.getString(1));
			row.setRETRN_o(Util.checkNull(rs.getDouble(2)));
			row.setPROFL_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			row.setRETTP_o(rs.getString(5));
			row.setJOBQ_o(rs.getString(6));
			row.setJBQOL_o(rs.getString(7));
			row.setCHNGE_o(rs.getString(8));
			row.setCHNGEG_o(rs.getString(9));
			row.setRPTNAM_o(rs.getString(10));
			row.setGRPNAM_o(rs.getString(11));
			row.setDATLST_o(Util.checkNull(rs.getDouble(12)));
			row.setTIMESR_o(Util.checkNull(rs.getDouble(13)));
			row.setBLDAPR_o(rs.getString(14));
			row.setTEMPL_o(rs.getString(15));
			row.setTMPL2_o(rs.getString(16));
			row.setBLDAPG_o(rs.getString(17));
			row.setTEMPLG_o(rs.getString(18));
			row.setTMPL2G_o(rs.getString(19));
			row.setPRCRT_o(rs.getString(20));
			row.setDYNSLT_o(rs.getString(21));
			row.setJDFTVL_o(rs.getString(22));
			row.setBLDCSR_o(rs.getString(23));
			row.setCSATP_R_o(Util.checkNull(rs.getDouble(24)));
			row.setBLDCSG_o(rs.getString(25));
			row.setCSATP_G_o(Util.checkNull(rs.getDouble(26)));
			row.setSDAFLG_o(rs.getString(27));
			row.setCRTMOD_o(rs.getString(28));
			row.setPREVTYP_o(rs.getString(29));
			row.setPREVMAXROW_o(Util.checkNull(rs.getDouble(30)));
			row.setLASTRUN_o(Util.checkNull(rs.getDouble(31)));
			row.setCSAPPD_o(rs.getString(32));

			return row;
		}
	}
 
	/**
	 * One result row. Each field has a raw value (suffix _o) and a display String filled by
	 * formatResult. The raw value is a BigDecimal for the seven numeric fields and a String
	 * otherwise. Defaults are "" and 0, so values never read as null unless a setter stores null.
	 */
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		private String QTYPEC = "",QTYPEC_o="" ; 
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROFL = "",PROFL_o="" ; 
		private String RETDS = "",RETDS_o="" ; 
		private String RETTP = "",RETTP_o="" ; 
		private String JOBQ = "",JOBQ_o="" ; 
		private String JBQOL = "",JBQOL_o="" ; 
		private String CHNGE = "",CHNGE_o="" ; 
		private String CHNGEG = "",CHNGEG_o="" ; 
		private String RPTNAM = "",RPTNAM_o="" ; 
		private String GRPNAM = "",GRPNAM_o="" ; 
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String BLDAPR = "",BLDAPR_o="" ; 
		private String TEMPL = "",TEMPL_o="" ; 
		private String TMPL2 = "",TMPL2_o="" ; 
		private String BLDAPG = "",BLDAPG_o="" ; 
		private String TEMPLG = "",TEMPLG_o="" ; 
		private String TMPL2G = "",TMPL2G_o="" ; 
		private String PRCRT = "",PRCRT_o="" ; 
		private String DYNSLT = "",DYNSLT_o="" ; 
		private String JDFTVL = "",JDFTVL_o="" ; 
		private String BLDCSR = "",BLDCSR_o="" ; 
		private String CSATP_R = "";
		private BigDecimal CSATP_R_o = new BigDecimal(0);
		private String BLDCSG = "",BLDCSG_o="" ; 
		private String CSATP_G = "";
		private BigDecimal CSATP_G_o = new BigDecimal(0);
		private String SDAFLG = "",SDAFLG_o="" ; 
		private String CRTMOD = "",CRTMOD_o="" ; 
		private String PREVTYP = "",PREVTYP_o="" ; 
		private String PREVMAXROW = "";
		private BigDecimal PREVMAXROW_o = new BigDecimal(0);
		private String LASTRUN = "";
		private BigDecimal LASTRUN_o = new BigDecimal(0);
		private String CSAPPD = "",CSAPPD_o="" ; 
		
		/**
		 * "[]" keeps rtndata a valid empty array for rows that receive no return data.
		 */
		private String rtndata = "[]";
		
		public String getQTYPEC() {
			return this.QTYPEC;
		}
		public void setQTYPEC(String value) {
			this.QTYPEC = value;
		}
		public String getQTYPEC_o() {
			return this.QTYPEC_o;
		}
		public void setQTYPEC_o(String value) {
			this.QTYPEC_o = value;
		}
		public String getRETRN() {
			return this.RETRN;
		}
		public void setRETRN(String value) {
			this.RETRN = value;
		}
		public BigDecimal getRETRN_o() {
			return this.RETRN_o;
		}
		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}
		public String getPROFL() {
			return this.PROFL;
		}
		public void setPROFL(String value) {
			this.PROFL = value;
		}
		public String getPROFL_o() {
			return this.PROFL_o;
		}
		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}
		public String getRETDS() {
			return this.RETDS;
		}
		public void setRETDS(String value) {
			this.RETDS = value;
		}
		public String getRETDS_o() {
			return this.RETDS_o;
		}
		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}
		public String getRETTP() {
			return this.RETTP;
		}
		public void setRETTP(String value) {
			this.RETTP = value;
		}
		public String getRETTP_o() {
			return this.RETTP_o;
		}
		public void setRETTP_o(String value) {
			this.RETTP_o = value;
		}
		public String getJOBQ() {
			return this.JOBQ;
		}
		public void setJOBQ(String value) {
			this.JOBQ = value;
		}
		public String getJOBQ_o() {
			return this.JOBQ_o;
		}
		public void setJOBQ_o(String value) {
			this.JOBQ_o = value;
		}
		public String getJBQOL() {
			return this.JBQOL;
		}
		public void setJBQOL(String value) {
			this.JBQOL = value;
		}
		public String getJBQOL_o() {
			return this.JBQOL_o;
		}
		public void setJBQOL_o(String value) {
			this.JBQOL_o = value;
		}
		public String getCHNGE() {
			return this.CHNGE;
		}
		public void setCHNGE(String value) {
			this.CHNGE = value;
		}
		public String getCHNGE_o() {
			return this.CHNGE_o;
		}
		public void setCHNGE_o(String value) {
			this.CHNGE_o = value;
		}
		public String getCHNGEG() {
			return this.CHNGEG;
		}
		public void setCHNGEG(String value) {
			this.CHNGEG = value;
		}
		public String getCHNGEG_o() {
			return this.CHNGEG_o;
		}
		public void setCHNGEG_o(String value) {
			this.CHNGEG_o = value;
		}
		public String getRPTNAM() {
			return this.RPTNAM;
		}
		public void setRPTNAM(String value) {
			this.RPTNAM = value;
		}
		public String getRPTNAM_o() {
			return this.RPTNAM_o;
		}
		public void setRPTNAM_o(String value) {
			this.RPTNAM_o = value;
		}
		public String getGRPNAM() {
			return this.GRPNAM;
		}
		public void setGRPNAM(String value) {
			this.GRPNAM = value;
		}
		public String getGRPNAM_o() {
			return this.GRPNAM_o;
		}
		public void setGRPNAM_o(String value) {
			this.GRPNAM_o = value;
		}
		public String getDATLST() {
			return this.DATLST;
		}
		public void setDATLST(String value) {
			this.DATLST = value;
		}
		public BigDecimal getDATLST_o() {
			return this.DATLST_o;
		}
		public void setDATLST_o(BigDecimal value) {
			this.DATLST_o = value;
		}
		public String getTIMESR() {
			return this.TIMESR;
		}
		public void setTIMESR(String value) {
			this.TIMESR = value;
		}
		public BigDecimal getTIMESR_o() {
			return this.TIMESR_o;
		}
		public void setTIMESR_o(BigDecimal value) {
			this.TIMESR_o = value;
		}
		public String getBLDAPR() {
			return this.BLDAPR;
		}
		public void setBLDAPR(String value) {
			this.BLDAPR = value;
		}
		public String getBLDAPR_o() {
			return this.BLDAPR_o;
		}
		public void setBLDAPR_o(String value) {
			this.BLDAPR_o = value;
		}
		public String getTEMPL() {
			return this.TEMPL;
		}
		public void setTEMPL(String value) {
			this.TEMPL = value;
		}
		public String getTEMPL_o() {
			return this.TEMPL_o;
		}
		public void setTEMPL_o(String value) {
			this.TEMPL_o = value;
		}
		public String getTMPL2() {
			return this.TMPL2;
		}
		public void setTMPL2(String value) {
			this.TMPL2 = value;
		}
		public String getTMPL2_o() {
			return this.TMPL2_o;
		}
		public void setTMPL2_o(String value) {
			this.TMPL2_o = value;
		}
		public String getBLDAPG() {
			return this.BLDAPG;
		}
		public void setBLDAPG(String value) {
			this.BLDAPG = value;
		}
		public String getBLDAPG_o() {
			return this.BLDAPG_o;
		}
		public void setBLDAPG_o(String value) {
			this.BLDAPG_o = value;
		}
		public String getTEMPLG() {
			return this.TEMPLG;
		}
		public void setTEMPLG(String value) {
			this.TEMPLG = value;
		}
		public String getTEMPLG_o() {
			return this.TEMPLG_o;
		}
		public void setTEMPLG_o(String value) {
			this.TEMPLG_o = value;
		}
		public String getTMPL2G() {
			return this.TMPL2G;
		}
		public void setTMPL2G(String value) {
			this.TMPL2G = value;
		}
		public String getTMPL2G_o() {
			return this.TMPL2G_o;
		}
		public void setTMPL2G_o(String value) {
			this.TMPL2G_o = value;
		}
		public String getPRCRT() {
			return this.PRCRT;
		}
		public void setPRCRT(String value) {
			this.PRCRT = value;
		}
		public String getPRCRT_o() {
			return this.PRCRT_o;
		}
		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}
		public String getDYNSLT() {
			return this.DYNSLT;
		}
		public void setDYNSLT(String value) {
			this.DYNSLT = value;
		}
		public String getDYNSLT_o() {
			return this.DYNSLT_o;
		}
		public void setDYNSLT_o(String value) {
			this.DYNSLT_o = value;
		}
		public String getJDFTVL() {
			return this.JDFTVL;
		}
		public void setJDFTVL(String value) {
			this.JDFTVL = value;
		}
		public String getJDFTVL_o() {
			return this.JDFTVL_o;
		}
		public void setJDFTVL_o(String value) {
			this.JDFTVL_o = value;
		}
		public String getBLDCSR() {
			return this.BLDCSR;
		}
		public void setBLDCSR(String value) {
			this.BLDCSR = value;
		}
		public String getBLDCSR_o() {
			return this.BLDCSR_o;
		}
		public void setBLDCSR_o(String value) {
			this.BLDCSR_o = value;
		}
		public String getCSATP_R() {
			return this.CSATP_R;
		}
		public void setCSATP_R(String value) {
			this.CSATP_R = value;
		}
		public BigDecimal getCSATP_R_o() {
			return this.CSATP_R_o;
		}
		public void setCSATP_R_o(BigDecimal value) {
			this.CSATP_R_o = value;
		}
		public String getBLDCSG() {
			return this.BLDCSG;
		}
		public void setBLDCSG(String value) {
			this.BLDCSG = value;
		}
		public String getBLDCSG_o() {
			return this.BLDCSG_o;
		}
		public void setBLDCSG_o(String value) {
			this.BLDCSG_o = value;
		}
		public String getCSATP_G() {
			return this.CSATP_G;
		}
		public void setCSATP_G(String value) {
			this.CSATP_G = value;
		}
		public BigDecimal getCSATP_G_o() {
			return this.CSATP_G_o;
		}
		public void setCSATP_G_o(BigDecimal value) {
			this.CSATP_G_o = value;
		}
		public String getSDAFLG() {
			return this.SDAFLG;
		}
		public void setSDAFLG(String value) {
			this.SDAFLG = value;
		}
		public String getSDAFLG_o() {
			return this.SDAFLG_o;
		}
		public void setSDAFLG_o(String value) {
			this.SDAFLG_o = value;
		}
		public String getCRTMOD() {
			return this.CRTMOD;
		}
		public void setCRTMOD(String value) {
			this.CRTMOD = value;
		}
		public String getCRTMOD_o() {
			return this.CRTMOD_o;
		}
		public void setCRTMOD_o(String value) {
			this.CRTMOD_o = value;
		}
		public String getPREVTYP() {
			return this.PREVTYP;
		}
		public void setPREVTYP(String value) {
			this.PREVTYP = value;
		}
		public String getPREVTYP_o() {
			return this.PREVTYP_o;
		}
		public void setPREVTYP_o(String value) {
			this.PREVTYP_o = value;
		}
		public String getPREVMAXROW() {
			return this.PREVMAXROW;
		}
		public void setPREVMAXROW(String value) {
			this.PREVMAXROW = value;
		}
		public BigDecimal getPREVMAXROW_o() {
			return this.PREVMAXROW_o;
		}
		public void setPREVMAXROW_o(BigDecimal value) {
			this.PREVMAXROW_o = value;
		}
		public String getLASTRUN() {
			return this.LASTRUN;
		}
		public void setLASTRUN(String value) {
			this.LASTRUN = value;
		}
		public BigDecimal getLASTRUN_o() {
			return this.LASTRUN_o;
		}
		public void setLASTRUN_o(BigDecimal value) {
			this.LASTRUN_o = value;
		}
		public String getCSAPPD() {
			return this.CSAPPD;
		}
		public void setCSAPPD(String value) {
			this.CSAPPD = value;
		}
		public String getCSAPPD_o() {
			return this.CSAPPD_o;
		}
		public void setCSAPPD_o(String value) {
			this.CSAPPD_o = value;
		}

		public String getRtndata () {
			return rtndata ;
		}

		public void setRtndata (String rtndata) {
			this.rtndata = rtndata ;
		}

		/**
		 * Keys are database names, with '#' kept for CSAT#R and CSAT#G. Values are the formatted
		 * display strings, not the raw ones.
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String> ();			
			map.put("QTYPEC", this.QTYPEC);
			map.put("RETRN", this.RETRN);
			map.put("PROFL", this.PROFL);
			map.put("RETDS", this.RETDS);
			map.put("RETTP", this.RETTP);
			map.put("JOBQ", this.JOBQ);
			map.put("JBQOL", this.JBQOL);
			map.put("CHNGE", this.CHNGE);
			map.put("CHNGEG", this.CHNGEG);
			map.put("RPTNAM", this.RPTNAM);
			map.put("GRPNAM", this.GRPNAM);
			map.put("DATLST", this.DATLST);
			map.put("TIMESR", this.TIMESR);
			map.put("BLDAPR", this.BLDAPR);
			map.put("TEMPL", this.TEMPL);
			map.put("TMPL2", this.TMPL2);
			map.put("BLDAPG", this.BLDAPG);
			map.put("TEMPLG", this.TEMPLG);
			map.put("TMPL2G", this.TMPL2G);
			map.put("PRCRT", this.PRCRT);
			map.put("DYNSLT", this.DYNSLT);
			map.put("JDFTVL", this.JDFTVL);
			map.put("BLDCSR", this.BLDCSR);
			map.put("CSAT#R", this.CSATP_R);
			map.put("BLDCSG", this.BLDCSG);
			map.put("CSAT#G", this.CSATP_G);
			map.put("SDAFLG", this.SDAFLG);
			map.put("CRTMOD", this.CRTMOD);
			map.put("PREVTYP", this.PREVTYP);
			map.put("PREVMAXROW", this.PREVMAXROW);
			map.put("LASTRUN", this.LASTRUN);
			map.put("CSAPPD", this.CSAPPD);
			 
			return map;
		}
		
		/**
		 * Raw values of text fields only. Numeric names and unknown names give null; use
		 * getNumFieldValue for the numeric ones.
		 */
		@Override
		public String getFieldValue(String name) {
            if (name.equals("QTYPEC")) 
          		return this.QTYPEC_o; 
           	if (name.equals("PROFL")) 
          		return this.PROFL_o; 
           	if (name.equals("RETDS")) 
          		return this.RETDS_o; 
           	if (name.equals("RETTP")) 
          		return this.RETTP_o; 
           	if (name.equals("JOBQ")) 
          		return this.JOBQ_o; 
           	if (name.equals("JBQOL")) 
          		return this.JBQOL_o; 
           	if (name.equals("CHNGE")) 
          		return this.CHNGE_o; 
           	if (name.equals("CHNGEG")) 
          		return this.CHNGEG_o; 
           	if (name.equals("RPTNAM")) 
          		return this.RPTNAM_o; 
           	if (name.equals("GRPNAM")) 
          		return this.GRPNAM_o; 
           	if (name.equals("BLDAPR")) 
          		return this.BLDAPR_o; 
           	if (name.equals("TEMPL")) 
          		return this.TEMPL_o; 
           	if (name.equals("TMPL2")) 
          		return this.TMPL2_o; 
           	if (name.equals("BLDAPG")) 
          		return this.BLDAPG_o; 
           	if (name.equals("TEMPLG")) 
          		return this.TEMPLG_o; 
           	if (name.equals("TMPL2G")) 
          		return this.TMPL2G_o; 
           	if (name.equals("PRCRT")) 
          		return this.PRCRT_o; 
           	if (name.equals("DYNSLT")) 
          		return this.DYNSLT_o; 
           	if (name.equals("JDFTVL")) 
          		return this.JDFTVL_o; 
           	if (name.equals("BLDCSR")) 
          		return this.BLDCSR_o; 
           	if (name.equals("BLDCSG")) 
          		return this.BLDCSG_o; 
           	if (name.equals("SDAFLG")) 
          		return this.SDAFLG_o; 
           	if (name.equals("CRTMOD")) 
          		return this.CRTMOD_o; 
           	if (name.equals("PREVTYP")) 
          		return this.PREVTYP_o; 
           	if (name.equals("CSAPPD")) 
          		return this.CSAPPD_o; 
  
			return null;
		} 

		/**
		 * No field of this row is kept as a date, so this always returns null.
		 */
		public Date getDateFieldValue(String name) {
            	return null;
		}

		/**
		 * Raw values of numeric fields only. Any other name gives 0, not null.
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
            if (name.equals("RETRN")) 
          		return this.RETRN_o; 
           	if (name.equals("DATLST")) 
          		return this.DATLST_o; 
           	if (name.equals("TIMESR")) 
          		return this.TIMESR_o; 
           	if (name.equals("CSAT#R")) 
          		return this.CSATP_R_o; 
           	if (name.equals("CSAT#G")) 
          		return this.CSATP_G_o; 
           	if (name.equals("PREVMAXROW")) 
          		return this.PREVMAXROW_o; 
           	if (name.equals("LASTRUN")) 
          		return this.LASTRUN_o;
        
			return new BigDecimal(0);
		}

		/**
		 * Sets the display value. Names are unique, so at most one branch matches; an unknown name
		 * changes nothing.
		 */
		public void setValue (String name, String value) {
            if (name.equals("QTYPEC")) 
          		this.setQTYPEC(value);  
          		
            if (name.equals("RETRN")) 
          		this.setRETRN(value);  
          		
            if (name.equals("PROFL")) 
          		this.setPROFL(value);  
          		
            if (name.equals("RETDS")) 
          		this.setRETDS(value);  
          		
            if (name.equals("RETTP")) 
          		this.setRETTP(value);  
          		
            if (name.equals("JOBQ")) 
          		this.setJOBQ(value);  
          		
            if (name.equals("JBQOL")) 
          		this.setJBQOL(value);  
          		
            if (name.equals("CHNGE")) 
          		this.setCHNGE(value);  
          		
            if (name.equals("CHNGEG")) 
          		this.setCHNGEG(value);  
          		
            if (name.equals("RPTNAM")) 
          		this.setRPTNAM(value);  
          		
            if (name.equals("GRPNAM")) 
          		this.setGRPNAM(value);  
          		
            if (name.equals("DATLST")) 
          		this.setDATLST(value);  
          		
            if (name.equals("TIMESR")) 
          		this.setTIMESR(value);  
          		
            if (name.equals("BLDAPR")) 
          		this.setBLDAPR(value);  
          		
            if (name.equals("TEMPL")) 
          		this.setTEMPL(value);  
          		
            if (name.equals("TMPL2")) 
          		this.setTMPL2(value);  
          		
            if (name.equals("BLDAPG")) 
          		this.setBLDAPG(value);  
          		
            if (name.equals("TEMPLG")) 
          		this.setTEMPLG(value);  
          		
            if (name.equals("TMPL2G")) 
          		this.setTMPL2G(value);  
          		
            if (name.equals("PRCRT")) 
          		this.setPRCRT(value);  
          		
            if (name.equals("DYNSLT")) 
          		this.setDYNSLT(value);  
          		
            if (name.equals("JDFTVL")) 
          		this.setJDFTVL(value);  
          		
            if (name.equals("BLDCSR")) 
          		this.setBLDCSR(value);  
          		
            if (name.equals("CSAT#R")) 
          		this.setCSATP_R(value);  
          		
            if (name.equals("BLDCSG")) 
          		this.setBLDCSG(value);  
          		
            if (name.equals("CSAT#G")) 
          		this.setCSATP_G(value);  
          		
            if (name.equals("SDAFLG")) 
          		this.setSDAFLG(value);  
          		
            if (name.equals("CRTMOD")) 
          		this.setCRTMOD(value);  
          		
            if (name.equals("PREVTYP")) 
          		this.setPREVTYP(value);  
          		
            if (name.equals("PREVMAXROW")) 
          		this.setPREVMAXROW(value);  
          		
            if (name.equals("LASTRUN")) 
          		this.setLASTRUN(value);  
          		
            if (name.equals("CSAPPD")) 
          		this.setCSAPPD(value);  
          		
		} 
		/**
		 * Raw text values only. Numeric names are ignored here and handled by the BigDecimal
		 * overload.
		 */
		public void setValue_o (String name, String value) {
            if (name.equals("QTYPEC")) 
          		this.setQTYPEC_o(value);  
          		
            if (name.equals("PROFL")) 
          		this.setPROFL_o(value);  
          		
            if (name.equals("RETDS")) 
          		this.setRETDS_o(value);  
          		
            if (name.equals("RETTP")) 
          		this.setRETTP_o(value);  
          		
            if (name.equals("JOBQ")) 
          		this.setJOBQ_o(value);  
          		
            if (name.equals("JBQOL")) 
          		this.setJBQOL_o(value);  
          		
            if (name.equals("CHNGE")) 
          		this.setCHNGE_o(value);  
          		
            if (name.equals("CHNGEG")) 
          		this.setCHNGEG_o(value);  
          		
            if (name.equals("RPTNAM")) 
          		this.setRPTNAM_o(value);  
          		
            if (name.equals("GRPNAM")) 
          		this.setGRPNAM_o(value);  
          		
            if (name.equals("BLDAPR")) 
          		this.setBLDAPR_o(value);  
          		
            if (name.equals("TEMPL")) 
          		this.setTEMPL_o(value);  
          		
            if (name.equals("TMPL2")) 
          		this.setTMPL2_o(value);  
          		
            if (name.equals("BLDAPG")) 
          		this.setBLDAPG_o(value);  
          		
            if (name.equals("TEMPLG")) 
          		this.setTEMPLG_o(value);  
          		
            if (name.equals("TMPL2G")) 
          		this.setTMPL2G_o(value);  
          		
            if (name.equals("PRCRT")) 
          		this.setPRCRT_o(value);  
          		
            if (name.equals("DYNSLT")) 
          		this.setDYNSLT_o(value);  
          		
            if (name.equals("JDFTVL")) 
          		this.setJDFTVL_o(value);  
          		
            if (name.equals("BLDCSR")) 
          		this.setBLDCSR_o(value);  
          		
            if (name.equals("BLDCSG")) 
          		this.setBLDCSG_o(value);  
          		
            if (name.equals("SDAFLG")) 
          		this.setSDAFLG_o(value);  
          		
            if (name.equals("CRTMOD")) 
          		this.setCRTMOD_o(value);  
          		
            if (name.equals("PREVTYP")) 
          		this.setPREVTYP_o(value);  
          		
            if (name.equals("CSAPPD")) 
          		this.setCSAPPD_o(value);  
          		
		} 
		/**
		 * Date and time values are not stored in this row, so all three of these overloads do
		 * nothing.
		 */
		public void setValue_o (String name, Date value) {
		}	

		public void setValue_o (String name, Time value) {
		}
		public void setValue_o (String name, Timestamp value) {
		}
		/**
		 * Raw values of the seven numeric fields. Any other name changes nothing.
		 */
		public void setValue_o (String name, BigDecimal value) {
            if (name.equals("RETRN")) 
          		this.setRETRN_o(value);  
          		
            if (name.equals("DATLST")) 
          		this.setDATLST_o(value);  
          		
            if (name.equals("TIMESR")) 
          		this.setTIMESR_o(value);  
          		
            if (name.equals("CSAT#R")) 
          		this.setCSATP_R_o(value);  
          		
            if (name.equals("CSAT#G")) 
          		this.setCSATP_G_o(value);  
          		
            if (name.equals("PREVMAXROW")) 
          		this.setPREVMAXROW_o(value);  
          		
            if (name.equals("LASTRUN")) 
          		this.setLASTRUN_o(value);  
          		
		} 
 
	}  

}
