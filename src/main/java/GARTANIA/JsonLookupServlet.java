/*
 * Handles a GET by applying request parameters to the field list and page attributes, then
 * building or reusing a SQL statement kept in the session. It runs that statement through a row
 * mapper, formats the rows, and answers in a form chosen by the request: a column model, a string
 * or dropdown list, a one-row JavaScript object, PDF output, mobile JSON or a rendered page. The
 * nested Page class holds a rule/value pair per field and defines the six fields and the table.
 * Mapper turns each result-set row into a Field, which keeps a raw (_o) and a formatted copy of
 * every column. A statement must be stored under the session key before later requests can reuse
 * it, and the first pass through doGet in a session is what creates it.
 */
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

/**
 * Relies on inherited state (_library, _appName, _appConfig, _query, _skeleton);
 * initApplicationAttributes fills the identity fields and the default mapper.
 */
public class JsonLookupServlet extends RetrievalServlet {
	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(JsonLookupServlet.class);

	/**
	 * Each early return below ends the request at that point, so the order of checks decides which
	 * response wins.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		// Fields are built and given their request values before getRequests runs; a non-null
		// result from getRequests stops this method with nothing more written here.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) { return; }

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A non-zero result from the user-defined view or the user-spec step means the request has
		// been answered elsewhere, so processing stops.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0 ) { return; }

		redirected = UserSpecUtil.getUserSpecData(attr,context,request,_library,_appName,appfields,_appConfig.enableUdViews,getUser(request),response);
		if (redirected != 0 ) { return; }

		// Request type 10 answers with the column model alone, before any SQL is built or run.
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		// When a user field list exists, the mapper reads columns in that list's order; otherwise
		// the default mapper reads the fixed six columns by position.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject); //add fields used in app cb
		List<AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}


		// A new session or a missing stored statement both force the first-time path, so the else
		// branch further down always finds a statement to clone.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		if ( session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}

                // The reset and config reload run before the errorMsg check, so that check sees
                // the reloaded configuration.
                if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
                checkReload(attr, request);

                if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}


		// Only the ajax dropdown and the dropdown types go on to the query; other string requests
		// are answered by doStringRequest without SQL. An ajax dropdown returns with nothing
		// written when ajaxitems is 0.
		if (Constants.stringRequest(attr.requestType)) {
                        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) { return; }
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// isimport=y behaves like a first visit: the statement is rebuilt from getInitSql and
		// userAction is cleared.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		// Lack of authorization does not end the request; the page still renders with the message,
		// and the query is skipped by the condition further down.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) { //not authorized
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On the first pass the copy is the same object as the stored statement, so changeForUrl
		// also edits what is kept in the session. The default sort comes from the first key field,
		// which appFields sets to CALC ascending.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
                        AppField firstKey = AppField.firstKey(appfields);
                        attr.setSort_column(firstKey.name);
                        attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later passes clone the stored statement so changeForPost edits only the copy;
			// use_udview=1 starts again from the initial SQL instead.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}

			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;

                        sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// When the post gave no input, no link, no extra SQL, and either no stored order-by or
			// action 99 is 0, the copy falls back to the initial SQL. It is stored for later
			// requests unless this is an ajax dropdown.
			if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
                                 && (sqlstmtCopy.storedForOrderby == false || getAction(request, 99) == 0)) {
                                sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
}

				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}

			}

			// When the editor reports an error, the message names the first field in error and the
			// query below is skipped.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError,fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}


		// For a reorder, changeOrderby returns the sort direction it applied; the clicked column
		// becomes the sort column, and the reordered copy is stored so later requests keep that
		// order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type( getRequestParam(request, "sort_typ", "") );
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type() );
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request,  appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// records starts empty so formatting and output still work when the query is skipped.
		// dspsql starts as the stored SQL text and is replaced by the executed text when a query
		// runs.
		List<FieldRet> records = new ArrayList<FieldRet>();
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
			  // _query is an instance field shared by all requests; setting it and running the
			  // query under one lock keeps another request's mapper from being swapped in mid-run.
			  synchronized (this) {
			    _query = query;
			    runQuery(queryobj, sqlstmtCopy, attr);
			  }
			  records = queryobj.getListResult();
			  dspsql = queryobj.getSql().sqlstmt;
			} else {
			  setImageButtons(attr, 1, 1, 1, 1);
			}
			// Message priority: a query error first, then for an empty result
			// "record-does-not-exist" when data was loaded or "please-make-selection" when loading
			// was suppressed at startup.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
       				  attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
				  attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}

		// Formatting must come before setReturnData, because return data is read from the
		// formatted values through fieldValue2.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, userFields);
		setReturnData(records, attr);

		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}

		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}

		// Dropdown-type requests reaching this point get a list built from each row's
		// value/description pair.
		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}

		//------------------------------  PDF File ------------------------------
		String inputPdf = _appConfig.PDFFile;

		// A "${mpower}" token in the configured PDF path is replaced with the root path taken from
		// the servlet context.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}

		// With a non-blank PDF path, a pdf parameter or the variables-only setting "1" returns
		// just the PDF's field list. Otherwise the rows are merged into the PDF; a filename
		// parameter sends a message in place of the PDF.
		if (inputPdf != null && inputPdf.trim().equals("") == false) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
				return;
			}
			String outPdf = insertDataIntoPDF(appfields, records, request);

			String sendMessage = getRequestParam(request, "filename", null);
			if (sendMessage != null) {
				MessageUtil.sendMessage(context);
				return;
			}
			if (outPdf != null) { Utils.sendPdf(response, outPdf); }
			return;
		}

		// row0 is the first record and row the last. With no records both are blank Field objects,
		// so the template still finds these keys.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page",	attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// mobiledata=1 returns JSON holding the table rows, the menu link, the column model and
		// the last row, in place of the HTML page.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1) {
		        List<Field> table_rows = (List) pageDataMap.get("table_rows");
	                Map<String, Object> mymap = new HashMap<String, Object>();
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
		// A non-blank page name from the request attributes replaces the default skeleton
		// template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// An error is sent only when makePage returns a message and wrote nothing; a message with
		// partial output still sends the page.
		if (msg != null && writer.toString().length()==0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
                Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		cleanup(request, response);
                log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets this servlet's name, number, library and description. It gives no extra app fields and
	 * installs the default six-column mapper.
	 */
	public void initApplicationAttributes() {
                _appName = "I91270";
		_appNumber = 91270;
		_library = "GARTANIA";
		_tplDescr = "JSON Lookup";
		String[] flds = new String[] {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Describes four of the six columns for mobile clients; the "CALC ASC" sort matches the key
	 * set on CALC in appFields, while the key list stays empty.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String [] fields = {"CALC", "FLDLN", "FLDDC", "CALCTP"};
		String [] fieldTypes = {"TEXT", "NUMERIC", "TEXT", "TEXT"};
		String [] fieldDescs = {"Field", "FLDLN", "FLDDC", "CALCTP"};
		String [] displayFields = {"1", "1", "1", "1"};
		String [] keys = {};
                String [] sort = {"CALC ASC"};
		String appType = "I";
		mm.setModel("GARTANIA_I91270s");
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
	 * The rls_/val_ pair of each field is stored on attr before setAdvSearchValues reads them.
	 * Then every field's value is replaced by its request parameter, becoming null when the
	 * parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_CALC(getRequestParam(req, "rls_CALC", ""));
		attr.setVal_CALC(getRequestParam(req, "val_CALC", ""));
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
		attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
		attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
		attr.setRls_CALCTP(getRequestParam(req, "rls_CALCTP", ""));
		attr.setVal_CALCTP(getRequestParam(req, "val_CALCTP", ""));
		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));

		attr.setAdvSearchValues(appfields);

		for (AppField fld : appfields) {
			fld.value =  getRequestParam(req, fld.name, null); //request value overwrites field value
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		Field rec = null;
		String workFld = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			rec = (Field) iter.next();
		}
	}

	/**
	 * Hands the fields and the working statement copy to CalcSystemValue; the copy is the
	 * statement run later.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * With user fields, formatting is delegated. Otherwise each row's raw _o values are formatted
	 * using that field's settings in appfields and stored as the display strings.
	 */
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		if ( userFields != null ) {
			formatResultUser(rows, appfields, userFields);
			return;
		}

		FormatNumber fmt = new NumberFormat();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALC(fmt.format(row.getCALC_o(), "CALC", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
			row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
			row.setCALCTP(fmt.format(row.getCALCTP_o(), "CALCTP", appfields));
			row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		}
	}

	/**
	 * Builds "var matchRow={...};" from the first row only, since the loop breaks after one pass.
	 * Each of four columns is JavaScript-escaped and single-quoted, so CALC A'B gives
	 * "CALC":'A\'B'. The trailing comma is then cut, and an empty list gives "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getCALC_o(), "CALC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALC\":'" + val + "',";
			val = fmt.format(row.getFLDLN_o(), "FLDLN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FLDLN\":'" + val + "',";
			val = fmt.format(row.getFLDDC_o(), "FLDDC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FLDDC\":'" + val + "',";
			val = fmt.format(row.getCALCTP_o(), "CALCTP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCTP\":'" + val + "',";
			break;
		}
		str = str.trim();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		str += "};";
		return str;
	}

	/**
	 * The same ReturnDataField objects are refilled for each row, so arrayData is read right away
	 * and stored on that row before the next row overwrites the values.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if ( !attr.returnData.needReturnData() ) { return; }
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Reads the formatted strings, not the raw _o values. An unknown name is logged and yields ""
	 * so callers never get null.
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;
		if (name.equals("CALC")) return row.getCALC();
		if (name.equals("FLDLN")) return row.getFLDLN();
		if (name.equals("FLDDC")) return row.getFLDDC();
		if (name.equals("CALCTP")) return row.getCALCTP();
		if (name.equals("QTYPE")) return row.getQTYPE();
		if (name.equals("RETRN")) return row.getRETRN();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Each row gives a [value, description] pair from the configured listValue and listDesc
	 * fields. When one side is missing it copies the other, so listValue alone gives [v, v]. When
	 * neither is set, formatted CALC and FLDLN are used.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null) {
				 arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			}
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					arr[0] = row.getCALC();
					arr[1] = row.getFLDLN();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

	/**
	 * Converts each JDBC row into a Field, either by user-selected fields or by the fixed column
	 * order.
	 */
	static class Mapper extends ResultMapper {
		private List<AppField> userFields;

		public Mapper(List<AppField> userFields) { this.userFields = userFields; }
		public Mapper() { }

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Calculated fields that are not simple calculations are skipped without advancing
			// seq, so column numbers follow only fields actually selected. For [CALC, complex
			// calc, FLDLN], CALC reads column 1 and FLDLN column 2. Numbers go through getDouble
			// and checkNull into BigDecimal.
			if (userFields != null) {
			    int seq = 0;
			    for (AppField uf : userFields) {
                                if (uf.isCalc && !uf.isSimpleCalc) { continue; }
				seq++;
				if (uf.isTrueDate()) {
					row.setValue_o(uf.realName(), rs.getDate(seq));
				} else if (uf.isTrueTime()) {
					row.setValue_o(uf.realName(), rs.getTime(seq));
				} else if (uf.isAlpha()) {
					row.setValue_o(uf.realName(), rs.getString(seq));
				} else {
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
			    }
			    return row;
			}
			// The default path reads columns 1 to 6 in the same order appFields declares them.
			row.setCALC_o(rs.getString(1));
			row.setFLDLN_o(Util.checkNull(rs.getDouble(2)));
			row.setFLDDC_o(rs.getString(3));
			row.setCALCTP_o(rs.getString(4));
			row.setQTYPE_o(rs.getString(5));
			row.setRETRN_o(Util.checkNull(rs.getDouble(6)));
			return row;
		}
	}

	/**
	 * One result row: each column has a formatted string and a raw _o value (BigDecimal for FLDLN
	 * and RETRN). rtndata defaults to "[]" until setReturnData fills it.
	 */
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		private String CALC = "";
		private String CALC_o = "";
		private String FLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";
		private String FLDDC_o = "";
		private String CALCTP = "";
		private String CALCTP_o = "";
		private String QTYPE = "";
		private String QTYPE_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);

		private String rtndata = "[]";

		public String getCALC() 	{ return CALC; }
		public void setCALC(String str) { CALC = str; }

		public String getCALC_o() 	{ return CALC_o; }
		public void setCALC_o(String str) { CALC_o = str; }
		public String getFLDLN() 	{ return FLDLN; }
		public void setFLDLN(String str) { FLDLN = str; }

		public BigDecimal getFLDLN_o() 	{ return FLDLN_o; }
		public void setFLDLN_o(BigDecimal l) { FLDLN_o = l; }
		public String getFLDDC() 	{ return FLDDC; }
		public void setFLDDC(String str) { FLDDC = str; }

		public String getFLDDC_o() 	{ return FLDDC_o; }
		public void setFLDDC_o(String str) { FLDDC_o = str; }
		public String getCALCTP() 	{ return CALCTP; }
		public void setCALCTP(String str) { CALCTP = str; }

		public String getCALCTP_o() 	{ return CALCTP_o; }
		public void setCALCTP_o(String str) { CALCTP_o = str; }
		public String getQTYPE() 	{ return QTYPE; }
		public void setQTYPE(String str) { QTYPE = str; }

		public String getQTYPE_o() 	{ return QTYPE_o; }
		public void setQTYPE_o(String str) { QTYPE_o = str; }
		public String getRETRN() 	{ return RETRN; }
		public void setRETRN(String str) { RETRN = str; }

		public BigDecimal getRETRN_o() 	{ return RETRN_o; }
		public void setRETRN_o(BigDecimal str) { RETRN_o = str; }

		public String getRtndata() 	{ return rtndata; }
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }

		/**
		 * Returns raw text values by name and null for any name not matched here; RETRN is turned
		 * into its decimal string.
		 */
		@Override
		public String getFieldValue(String name) {
			if (name.equals("CALC")) return CALC_o;
			if (name.equals("FLDDC")) return FLDDC_o;
			if (name.equals("CALCTP")) return CALCTP_o;
			if (name.equals("QTYPE")) return QTYPE_o;
			if (name.equals("RETRN")) return RETRN_o.toString();
			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("FLDLN")) return FLDLN_o;
			if (name.equals("RETRN")) return RETRN_o;
			return new BigDecimal(0);
		}

		public void setValue(String name, String value) {
			if (name.equals("CALC")) setCALC(value);
			if (name.equals("FLDLN")) setFLDLN(value);
			if (name.equals("FLDDC")) setFLDDC(value);
			if (name.equals("CALCTP")) setCALCTP(value);
		}

		public void setValue_o(String name, String value) {
			if (name.equals("CALC")) setCALC_o(value);
			if (name.equals("FLDDC")) setFLDDC_o(value);
			if (name.equals("CALCTP")) setCALCTP_o(value);
		}

		public void setValue_o(String name, Date value) {
		}

		public void setValue_o(String name, Time value) {
		}

		public void setValue_o(String name, Timestamp value) {
		}

		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("FLDLN")) setFLDLN_o(value);
		}
	}


	/**
	 * Per-request page attributes: a search rule and value per field, plus the table list that the
	 * constructor sets through setFiles.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		private String rls_CALC = "";
		private String val_CALC = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";
		private String rls_FLDDC = "";
		private String val_FLDDC = "";
		private String rls_CALCTP = "";
		private String val_CALCTP = "";
		private String rls_QTYPE = "";
		private String val_QTYPE = "";
		private String rls_RETRN = "";
		private String val_RETRN = "";

		public Page() {
			setFiles();
		}

		/**
		 * Pushes each stored rule/value pair into the matching AppField by name; the setters must
		 * have run first, as in applyRequestsToAppfields.
		 */
		public void setAdvSearchValues(List fields) {
			 setSearchValue(fields, "CALC", rls_CALC, val_CALC);
			 setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			 setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			 setSearchValue(fields, "CALCTP", rls_CALCTP, val_CALCTP);
			 setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			 setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
		}

		public String getRls_CALC() 	{ return rls_CALC; }
		public void setRls_CALC(String rls) { rls_CALC = rls; }

		public String getVal_CALC() 	{ return val_CALC; }
		public void setVal_CALC(String val) { val_CALC = val; }
		public String getRls_FLDLN() 	{ return rls_FLDLN; }
		public void setRls_FLDLN(String rls) { rls_FLDLN = rls; }

		public String getVal_FLDLN() 	{ return val_FLDLN; }
		public void setVal_FLDLN(String val) { val_FLDLN = val; }
		public String getRls_FLDDC() 	{ return rls_FLDDC; }
		public void setRls_FLDDC(String rls) { rls_FLDDC = rls; }

		public String getVal_FLDDC() 	{ return val_FLDDC; }
		public void setVal_FLDDC(String val) { val_FLDDC = val; }
		public String getRls_CALCTP() 	{ return rls_CALCTP; }
		public void setRls_CALCTP(String rls) { rls_CALCTP = rls; }

		public String getVal_CALCTP() 	{ return val_CALCTP; }
		public void setVal_CALCTP(String val) { val_CALCTP = val; }
		public String getRls_QTYPE() 	{ return rls_QTYPE; }
		public void setRls_QTYPE(String rls) { rls_QTYPE = rls; }

		public String getVal_QTYPE() 	{ return val_QTYPE; }
		public void setVal_QTYPE(String val) { val_QTYPE = val; }
		public String getRls_RETRN() 	{ return rls_RETRN; }
		public void setRls_RETRN(String rls) { rls_RETRN = rls; }

		public String getVal_RETRN() 	{ return val_RETRN; }
		public void setVal_RETRN(String val) { val_RETRN = val; }

		/**
		 * Defines the six fields in the order Mapper reads them by position. Only CALC gets a key,
		 * ascending, which is what firstKey finds for the default sort.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			fld = new AppField("CALC",10,"  ","B"," "," ",1,"","Field","");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("FLDLN",4,"00","B"," "," ",1,"","FLDLN","####");
			fields.add(fld);
			fld = new AppField("FLDDC",2,"  ","B"," "," ",1,"","FLDDC","");
			fields.add(fld);
			fld = new AppField("CALCTP",1,"  ","B"," "," ",1,"","CALCTP","");
			fields.add(fld);
			fld = new AppField("QTYPE",1,"  ","B"," "," ",1,"","QTYPE","");
			fields.add(fld);
			fld = new AppField("RETRN",6,"00","B"," "," ",1,"","RETRN","####");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		/**
		 * A single table at index 0 with no joins, no where clauses and empty logicals; since
		 * sqlJoinFile is null the join loop never runs.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN96 T01";
			boolean hasJoinFile = false;
			String [] sqlJoinFile = null;
			String [] sqlJoins = null;
			String sqlJoinType = null;
			String [] logicals = new String [] {};
			String [] logicalFields =  new String [] {};
			String [][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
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

}
