/*
 * Answers one inquiry over a base table left-joined to a second table: it filters rows by search
 * criteria and by a row-level condition fetched from another application, then returns HTML, JSON,
 * PDF or short script/string output depending on the request type. doGet drives the whole flow. It
 * builds the field list from request parameters, restores or creates the SQL statement kept in the
 * session, and lets SqlBuilder rewrite a working statement. It then runs the query through Mapper
 * into Field rows, and doCalculation, formatResult and setReturnData fill derived and display
 * values before one response branch writes the output. The statement stored under
 * _sessionKeyForStmt is the state carried between requests. Page carries per-request criteria and
 * the table and join setup, and Field holds one row as raw (_o) and formatted values.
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
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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
import mrc.common.Platform;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inquiry servlet whose helpers not defined here, such as runQuery, getRequestParam, getInitSql
 * and setVariables, come from RetrievalServlet or its ancestors.
 */
public class I00051s extends RetrievalServlet {
	
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00051s.class);


	/**
	 * Handles every request type for this inquiry through a chain of early returns, so the order
	 * of the checks below decides which response is produced; a step that returns a nonzero or
	 * non-null signal ends the request without further output from this method.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException
	{
		log.info("=====> "+_library + "/" + _appName + " starts...");


		// The Page constructor configures tables and joins, and appFields builds new AppField
		// objects on every call, so the calc expressions changed later in this method affect only
		// this request's list.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr); 

		// Any non-null result from getRequests stops processing here.
		final String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null) return;

		// The CALCULA001 expression in Page.appFields joins three columns with the || operator; on
		// MySQL and SQL Server it is replaced by a concat() call over the same three operands.
		// Only the first calc element of that field changes, and the loop stops once the field is
		// found.
		int dbtype = _appConfig.dbtype; 
		if(dbtype == Platform.MYSQL || dbtype == Platform.MS_SQL_SERVER){
			for (Object obj0 : appfields)
			{
				 AppField appField0 = (AppField) obj0;
				 if(!appField0.name.equals("CALCULA001")) continue;
				 CalcElement calcEl0 = appField0.calcElements.get(0);
				 calcEl0.setCalcExpr("concat(T01.[RETDS], ' ', T01.[PRCRT], ' ', T02.[CSAPPD])");
				 break;
			}
		}


                HttpSession session = request.getSession();
                ServletContext context = getServletContext();
                // The view key is the library, a dot, the application name and a trailing "s", for
                // example GARTANIA.I00051s; a nonzero return from this call or from
                // getUserSpecData means the response has been redirected, so nothing more is
                // written.
                UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

                redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) return;

		// This branch answers with getMobileModel's field description only, before any statement
		// is built or query run.
		if (attr.requestType == 10) //mobile data request
		{
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;			
		}

		// The user spec's field list, extended by _fieldsUsedInAppcAndObject (empty for this
		// application), decides the mapper: with a list, mapRow reads columns in that order;
		// without one, it reads the fixed nine-column layout.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) //user defined fields in select
		{
			userFields = AppField.userFields(userFlds,  appfields);
			query = new DbQuery(new Mapper(userFields));
		}

		// isFirstTime is forced on for a new session and whenever no statement is stored yet, so
		// the else branch further down can read a stored statement from the session.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;


		// With init set to 1, PageMaker is reset and the application config is reloaded, passing
		// null for both reset and redirect; checkReload runs on every request regardless.
		if (attr.init ==1 )
		{
			PageMaker.reset();
			String reset = null;
			String redirect = null;
			loadAppConfig(reset, redirect);
		}
		checkReload(attr, request);

		// An error recorded while loading the config aborts with HTTP 500 and that message as the
		// reason.
		if (_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests other than dropdowns are answered by doStringRequest right away.
		// Dropdown and ajax dropdown requests fall through so the query runs, and are answered by
		// the branches near the end. An ajax dropdown ends with no output when ajaxitems is 0.
		if (Constants.stringRequest(attr.requestType))
		{
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return; //exit
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN)
			{
				//process below
			}
			else
			{
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}


		// isimport=y resets userAction to 0 and treats the run as a first one, so the stored
		// statement is rebuilt from getInitSql below.
		String isImport = getRequestParam(request, "isimport", null); 
		if (isImport != null && isImport.equals("y")) //import only for retrieval 
		{
			attr.userAction = 0;
			attr.isFirstTime = true;
		}


		// Any appSec result other than "OK" becomes the page message, and the authorized flag then
		// skips the security condition and the query run below.
		boolean authorized = true;
		String appSec = appSec(request, _library,  _appName);
		if ( ! appSec.equals("OK"))
		{
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons( attr, 1, 1, 1, 1);
		}


		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is picked by database type, so every rewrite below (URL criteria, posted
		// criteria, order by, security) follows that platform's SQL dialect.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);


		// On a first run sqlstmtCopy refers to the same object as sqlstmt, so changeForUrl's
		// rewrite is also what goes into the session. The default sort is the first key field,
		// which Page.appFields defines as RETRN ascending.
		if (attr.isFirstTime == true )
		{
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) //ajax request does not change default sql
			{
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else
		{
			// Later runs clone the stored statement so that changeForPost's criteria apply only to
			// this request's copy; when use_udview is "1" the base is rebuilt from getInitSql
			// instead. The ajax field argument is passed as null.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) sqlstmt = getInitSql(attr);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// When the posted copy has no input criteria, no slnk, no extSql, and either was not
			// stored for an order by or action 99 is 0, the initial SQL is used instead, and it is
			// stored in the session for any request that is not an ajax dropdown.
			if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0  && sqlstmtCopy.extSql==null && (! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) )
			{
				sqlstmtCopy = getInitSql(attr); //copy for initial run if no criteria entered
				if (getAction(request, 99) == 0) {}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}


			// When the form check finds an input error, the message is built from the first field
			// reported by AppField.errorField, and the query run below is skipped.
			hasError = _formEditor.check(appfields);
			if (hasError)
			{
				AppField fld = AppField.errorField(appfields); 
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons( attr, 1, 1, 1, 1);
			}

		}
		// A reorder takes the sort type from sort_typ; changeOrderby returns the type it applied,
		// which replaces that value, and the reordered copy becomes the stored statement so that
		// the next request starts from it.
		if (attr.reorder != null && attr.reorder.equals("Y")) 
		{
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}


                // setSystemValues puts the *USER value into CALCULA002 and pushes calc values into
                // the statement before the security rewrite; the CALCULA003 calc setup in
                // Page.appFields refers to CALCULA002.
                setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr); 

		List<FieldRet> records = new ArrayList<FieldRet>();
		// dspsql holds the stored statement text until a query actually runs, when it is replaced
		// by the executed SQL; it only feeds setDebugData.
		String dspsql = sqlstmt.sqlstmt;
		if( ! hasError && authorized )
		{
			String url = "GARTANIA.I00008s";

			int dataType = 1;
                        String securityCol = "CALCULA003";
                        securityCol = securityCol.trim();
                        // The login user is turned into an SQL string literal by doubling embedded
                        // quotes, for example O'NEIL becomes 'O''NEIL'; String.valueOf turns a
                        // null user into 'null'.
                        String currentUser = "'"+String.valueOf(getVisitor(request).getLoginUser()).replace("'", "''")+"'";
                        // For this request, the first calc element of CALCULA003 is set to that
                        // quoted user literal, and the loop stops at the first field with that
                        // name.
                        for (Object obj0 : appfields)
                        {
                              AppField appField0 = (AppField) obj0;
                              if(!appField0.name.equals("CALCULA003")) continue;
                              CalcElement calcEl0 = appField0.calcElements.get(0);
                              calcEl0.setCalcExpr(currentUser);
                              break;
                        }
  
                        // The security condition comes from another application, GARTANIA.I00008s. It
                        // is called with reqtype=2, the login user and datatype=1, and its output
                        // is applied through ChangeForAdvLvlSec on CALCULA003.
                        url = url+"?reqtype=2&mrcuser="+getVisitor(request).getLoginUser()+"&datatype="+dataType;
			// The other application's output, read as text, is the condition that
			// ChangeForAdvLvlSec applies to the working statement on the CALCULA003 column.
			String condition = Utils.importForUrl(request, response, url);
                        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr,sqlstmtCopy,condition,securityCol)); 
		}


		// Ajax dropdowns skip the query run, so their record list stays empty; CheckSecureBy may
		// change the working statement further before it runs.
		if (! hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
		{
			CheckSecureBy(request, sqlstmtCopy, attr);


			QueryObj queryobj = new QueryObj();

			// When data is suppressed on startup no query runs, the records stay empty, and the
			// empty-result message below becomes please-make-selection.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (! suppressData)
			{
				// _query is an instance field shared by all requests on this servlet, so setting
				// it and running the query happen under one lock; otherwise another request could
				// swap in its own mapper between the two steps.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else setImageButtons( attr, 1, 1, 1, 1);


			// A run error takes precedence over the empty-result messages; only a non-blank error
			// text counts.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)//have run error
			{
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0)
			{
				if (! suppressData)  
					attr.setMessage(msgContent("record-does-not-exist", null)); 
				else
					attr.setMessage(msgContent("please-make-selection", null));
			}
		}


		// doCalculation must run before formatResult, because formatResult copies CALCULA002_o
		// into the display value and CALCULA002 has no SQL column to fill it.
		doCalculation(request, records, appfields); //calculation
		formatResult(records, appfields, userFields);//format

		// setReturnData reads the formatted getters through fieldValue2, so it depends on
		// formatResult having run.
		setReturnData(records, attr);



		// These branches send their own response and return, so the PDF and HTML steps below run
		// only for ordinary page requests.
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) //export
		{
			setResultsetInSession(session, response, records);
			return;
		}
		else if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) //ajax
		{
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
                else if (Constants.stringRequest(attr.requestType)) //dropdown list
                {
       
                        // Each dropdown entry is a value and description pair from dropdownColumn,
                        // rendered by dropdownList and sent as text.
                        List<String[]> drops = dropdownColumn(records, appfields);
                        String dropdownList =  dropdownList(drops, request);
                        sendStringToHttpRequester(response, dropdownList);
                        return;
                }
		else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY)
		{
			// Sends the first row as a JavaScript object literal, or an empty object when there
			// are no rows.
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}



		// A ${mpower} token in the configured PDF path is replaced with the root directory from
		// Utils.mpowerRoot; a blank path skips the PDF block entirely.
		String inputPdf = _appConfig.PDFFile; //template from cfg
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) 
		{
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf,"${mpower}", mpowerRoot);
		}
		if (inputPdf != null && ! inputPdf.trim().equals(""))
		{
			String pdf = getRequestParam(request, "pdf", null);

			String varOnly = _appConfig.PDFFileVariablesOnly;

			// Either a pdf request parameter or the variables-only setting "1" returns the
			// template's field list instead of a filled PDF.
			if (pdf != null || (varOnly != null && varOnly.equals("1")) ) //get fields 
			{
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs); 
				return;
			}

			// A filename parameter sends a message through MessageUtil instead of the PDF;
			// otherwise the filled PDF is sent when one was produced. Every path in this block
			// returns.
			String outPdf = insertDataIntoPDF(appfields, records, request);
			String sendMessage = getRequestParam(request, "filename", null);
			if (sendMessage != null)
			{
				MessageUtil.sendMessage(context);
				return;
			}
			else if (outPdf != null) Utils.sendPdf(response, outPdf);


			return;
		}


		// row0 is the first record and row is the last; an empty result gives blank Field objects,
		// so the template sees empty strings rather than missing rows.
		Map<String, Object>  pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRecord =  rows > 0 ? (Field) records.get(rows-1): new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr);

		pageDataMap.put("view_select_list", (Object) myView.viewSelectList);

		// Values stored in the session under keyqtype001 and keyappnumber001 are passed to the
		// page, with null replaced by "".
		String qtypeFromSession = (String)session.getAttribute("keyqtype001");
		String retrnFromSession = (String)session.getAttribute("keyappnumber001");
		if(qtypeFromSession==null) qtypeFromSession = "";
		if(retrnFromSession==null) retrnFromSession = "";
		pageDataMap.put("currentAppQtype", qtypeFromSession);
		pageDataMap.put("currentAppRetrn", retrnFromSession);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);//after data setup

		//..mobile json
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);	
		// mobiledata=1 answers with JSON built from table_rows filled by setVariables, the mobile
		// model and the last row, instead of rendering the page.
		if (mobileData == 1)//return -> json response
		{
			List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
			Map<String, Object>  mymap = new HashMap<String, Object>();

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

		// A page name from the request attributes overrides the default skeleton template.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
		{
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// Only a message combined with empty output is treated as failure; partial output that
		// comes with a message is still sent.
		if (msg != null && writer.toString().length() == 0)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}


		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		
		cleanup(request, response);

		log.info("  -----> "+ _library + "/" + _appName + " ends.");
	}




	/**
	 * Sets the application identity, an empty list of extra fields and a default mapper in _query,
	 * which doGet later replaces per request.
	 */
	public void initApplicationAttributes()
	{
		_appName = "I00051";
		_appNumber = 51;
		_library = "GARTANIA";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";
		String[] flds =  {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}


	/**
	 * The five arrays are parallel: index i describes the same field in each, for example index 1
	 * is RETRN, type NUMERIC, shown as "App", display flag "1". No keys are listed and rows sort
	 * by RETRN ascending.
	 */
	public MobileModel getMobileModel()
	{
          	 MobileModel mm = new MobileModel();

          	 String fields[] = {"PROFL", "RETRN", "RETDS", "PRCRT", "CSAT#R", "QTYPEC", "CSAPPD", "CALCULA001", "CALCULA002", "CALCULA003" };
          	 String fieldTypes[] = {"TEXT", "NUMERIC", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
          	 String fieldDescs[] = {"Profile", "App", "Description", "Created By", "CSAT#R", "App Type I/R/S/M", "Template", "Search Field", "Current User", "Secure by Developer" };
		 String displayFields[] = {"0", "1", "1", "1", "0", "1", "1", "0", "0", "0" };

          	 String keys[] = {};
          	 String sort[] = {"RETRN ASC"};
          	 String appType = "I";
 
          	 mm.setModel("GARTANIA_I00051s");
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
	 * Criteria pairs must be read before setAdvSearchValues runs, because that method passes the
	 * stored pairs on to the fields; each pair defaults to "" when the parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) 
	{
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields); 

		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL" , ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL" , ""));

		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN" , ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN" , ""));

		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS" , ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS" , ""));

		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT" , ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT" , ""));

		// Request parameters keep the CSAT#R name, while the Java members use CSATP_R because # is
		// not allowed in a Java identifier.
		attr.setRls_CSATP_R(getRequestParam(req, "rls_CSAT#R" , ""));
		attr.setVal_CSATP_R(getRequestParam(req, "val_CSAT#R" , ""));

		attr.setRls_QTYPEC(getRequestParam(req, "rls_QTYPEC" , ""));
		attr.setVal_QTYPEC(getRequestParam(req, "val_QTYPEC" , ""));

		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD" , ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD" , ""));

		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001" , ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001" , ""));

		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002" , ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002" , ""));

		attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003" , ""));
		attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003" , ""));


		attr.setAdvSearchValues(appfields);

		// Each field's value is the request parameter with the same name, or null when it is not
		// sent.
		for (AppField fld : appfields) fld.value = getRequestParam(req, fld.name, null);


		return appfields;
	}

	/**
	 * For each row, CALCULA002_o ends up as the HTML-escaped *USER value from constCalc; all rows
	 * get the same value because the input does not depend on the row.
	 */
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields)
	{
		CalcUtil util = new CalcUtil();
		String workFld = "";

		String QTYPEC = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field) iter.next();
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			QTYPEC = row.getQTYPEC_o();
			CALCULA001 = row.getCALCULA001_o();

			CALCULA002 = util.constCalc(req, "*USER", _library);
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003 = row.getCALCULA003_o();
		}
	}
	/**
	 * CALCULA002 takes the *USER value for the SQL side, and setCalcInSqlObj then writes the calc
	 * values into the statement used for the query.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
                CalcUtil util = new CalcUtil();
                String val = "";
		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA002", val);

		CalcSystemValue.setCalcInSqlObj(appfields,  sqlstmt);
	}

        /**
         * With user-selected fields, formatting is delegated to formatResultUser; otherwise every
         * raw value is formatted into its display value using the AppField with the matching name.
         */
        void formatResult(List rows, List<AppField> appfields, List<AppField> userFields)
        {
		if (userFields != null) 
		{
			formatResultUser(rows, appfields, userFields);
			return;
		}

		FormatNumber fmt = new NumberFormat();
                Iterator<FieldRet> iter = rows.iterator();
                while (iter.hasNext())
                {
                        Field row = (Field) iter.next();
                        row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL", appfields));
                        row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN", appfields));
                        row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS", appfields));
                        row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT", appfields));
                        row.setCSATP_R(fmt.format(row.getCSATP_R_o(),"CSAT#R", appfields));
                        row.setQTYPEC(fmt.format(row.getQTYPEC_o(),"QTYPEC", appfields));
                        row.setCSAPPD(fmt.format(row.getCSAPPD_o(),"CSAPPD", appfields));
                        row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields));
                        row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002", appfields));
                        row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003", appfields));
                }

        }

	/**
	 * Builds one JavaScript statement from the first row only. Each value is formatted, escaped
	 * for a single-quoted literal and added as "NAME":'value', so one row gives var
	 * matchRow={"PROFL":'...',...,"CALCULA003":'...'}; and no rows gives var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields)
	{
                FormatNumber fmt =  new NumberFormat(); 
		String val = "";
		String str = "var matchRow={";

                Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext())
                {
                        Field row = (Field) iter.next();
                        val = fmt.format(row.getPROFL_o(),"PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PROFL\":'"+val+"',";

                        val = fmt.format(row.getRETRN_o(),"RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRN\":'"+val+"',";

                        val = fmt.format(row.getRETDS_o(),"RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETDS\":'"+val+"',";

                        val = fmt.format(row.getPRCRT_o(),"PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRCRT\":'"+val+"',";

                        val = fmt.format(row.getCSATP_R_o(),"CSAT#R", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAT#R\":'"+val+"',";

                        val = fmt.format(row.getQTYPEC_o(),"QTYPEC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QTYPEC\":'"+val+"',";

                        val = fmt.format(row.getCSAPPD_o(),"CSAPPD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPPD\":'"+val+"',";

                        val = fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA001\":'"+val+"',";

                        val = fmt.format(row.getCALCULA002_o(),"CALCULA002", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA002\":'"+val+"',";

                        val = fmt.format(row.getCALCULA003_o(),"CALCULA003", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA003\":'"+val+"',";

		}
		str = str.trim();
		// Removes the comma left after the last pair.
		if (str.endsWith(",")) str = str.substring(0, str.length()-1);
		str += "};";

		return str;

	}

	/**
	 * Runs only when return data is requested. The same ReturnDataField objects are refilled for
	 * each row, so arrayData is copied into the row before the next row overwrites them.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr)
	{
		if (! attr.returnData.needReturnData()) return;
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
                Iterator<FieldRet> iter = rows.iterator();
                while (iter.hasNext())
                {
                        Field row = (Field) iter.next();

			int n = returnFlds.size(); 
			for (int i=0; i<n; i++)
			{
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
        /**
         * Maps a column name to its formatted value, with CSAT#R read from CSATP_R; an unknown
         * name is logged and gives "".
         */
        protected String fieldValue2(String name, FieldRet rowr)
        {
		Field row = (Field) rowr;
                if (name.equals("PROFL")) return row.getPROFL();
                if (name.equals("RETRN")) return row.getRETRN();
                if (name.equals("RETDS")) return row.getRETDS();
                if (name.equals("PRCRT")) return row.getPRCRT();
                if (name.equals("CSAT#R")) return row.getCSATP_R();
                if (name.equals("QTYPEC")) return row.getQTYPEC();
                if (name.equals("CSAPPD")) return row.getCSAPPD();
                if (name.equals("CALCULA001")) return row.getCALCULA001();
                if (name.equals("CALCULA002")) return row.getCALCULA002();
                if (name.equals("CALCULA003")) return row.getCALCULA003();
                log.info("no such fld: " + name + " in retrieval. return blank.");
                return "";
        }
	/**
	 * Builds value and description pairs from the configured listValue and listDesc columns. When
	 * one of them is null, the other is copied into its slot, for example ["12","12"] when only
	 * the value column is set; when both are null, RETRN and RETDS are used.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields)
	{
		List<String[]> cols = new ArrayList<String[]>();


		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext())
		{
			String[] arr = new String[2];
			Field row = (Field) iter.next();

			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue2( _appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			if (arr[0] != null && arr[1] != null) cols.add(arr);
			else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1]; cols.add(arr);
			}
			else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0]; cols.add(arr);
			}
			else if (arr[0] == null && arr[1] == null){ //no value or description: use RETRN and RETDS
				if (arr[0] != null && arr[1] != null) cols.add(arr);
				else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1]; cols.add(arr);
				}
				else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0]; cols.add(arr);
				}
				else {
					arr[0] = row.getRETRN();
					arr[1] = row.getRETDS();
					cols.add(arr);
				}
			}
		}
		return cols;
	}


	/**
	 * Maps one result-set row to a Field in one of two modes: a user-selected column list, or the
	 * fixed default layout.
	 */
	static class Mapper extends ResultMapper
	{
		private List<AppField> userFields;
		public Mapper(List<AppField> userFields)
		{
			this.userFields = userFields;
		}
		public Mapper() //no userFields
		{
		}
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();
			// seq advances only for fields that occupy a select column, so a calc field that is
			// not a simple calc is skipped without using a column index.
			if (userFields != null) //user defined fields in select
			{
				int seq = 0;
				for (AppField uf : userFields)
				{
                               		 if (uf.isCalc && ! uf.isSimpleCalc) continue;
					 seq++;
					 if (uf.isTrueDate()) row.setValue_o(uf.realName(), rs.getDate(seq));
					 else if (uf.isTrueTime()) row.setValue_o(uf.realName(), rs.getTime(seq));					
					 else if (uf.isAlpha()) row.setValue_o(uf.realName(), rs.getString(seq));
					 else {
						// Every type other than date, time and alpha is read with getDouble and
						// converted by Util.checkNull to a BigDecimal.
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(), bg);
					 }
				}
				return row;
			}

			// The default layout reads nine columns; CALCULA002 has no column because it is a
			// system value filled later by doCalculation, so column 9 is CALCULA003.
			row.setPROFL_o(rs.getString(1));
			row.setRETRN_o(Util.checkNull(rs.getDouble(2)));
			row.setRETDS_o(rs.getString(3));
			row.setPRCRT_o(rs.getString(4));
			row.setCSATP_R_o(Util.checkNull(rs.getDouble(5)));
			row.setQTYPEC_o(rs.getString(6));
			row.setCSAPPD_o(rs.getString(7));
			row.setCALCULA001_o(rs.getString(8));
			row.setCALCULA003_o(rs.getString(9));

			return row;
		}
	}

	/**
	 * One result row: each column has a display string and a raw _o value, and the raw values of
	 * RETRN and CSATP_R are BigDecimal starting at 0. rtndata holds the JSON-style return data and
	 * defaults to [].
	 */
	public static class Field extends FieldRet
	{
		private static final long serialVersionUID = 1L;	
		private String PROFL = "";
		private String PROFL_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RETDS = "";
		private String RETDS_o = "";
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String CSATP_R = "";
		private BigDecimal CSATP_R_o = new BigDecimal(0);
		private String QTYPEC = "";
		private String QTYPEC_o = "";
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";
		private String rtndata = "[]";

		public String getPROFL() { return PROFL; }
		public void setPROFL(String str) { PROFL = str; }
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String str) { PROFL_o = str; }
		public String getRETRN() { return RETRN; }
		public void setRETRN(String str) { RETRN = str; }
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal l) { RETRN_o = l; }
		public String getRETDS() { return RETDS; }
		public void setRETDS(String str) { RETDS = str; }
		public String getRETDS_o() { return RETDS_o; }
		public void setRETDS_o(String str) { RETDS_o = str; }
		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String str) { PRCRT = str; }
		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String str) { PRCRT_o = str; }
		public String getCSATP_R() { return CSATP_R; }
		public void setCSATP_R(String str) { CSATP_R = str; }
		public BigDecimal getCSATP_R_o() { return CSATP_R_o; }
		public void setCSATP_R_o(BigDecimal l) { CSATP_R_o = l; }
		public String getQTYPEC() { return QTYPEC; }
		public void setQTYPEC(String str) { QTYPEC = str; }
		public String getQTYPEC_o() { return QTYPEC_o; }
		public void setQTYPEC_o(String str) { QTYPEC_o = str; }
		public String getCSAPPD() { return CSAPPD; }
		public void setCSAPPD(String str) { CSAPPD = str; }
		public String getCSAPPD_o() { return CSAPPD_o; }
		public void setCSAPPD_o(String str) { CSAPPD_o = str; }
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String str) { CALCULA001 = str; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String str) { CALCULA001_o = str; }
		public String getCALCULA002() { return CALCULA002; }
		public void setCALCULA002(String str) { CALCULA002 = str; }
		public String getCALCULA002_o() { return CALCULA002_o; }
		public void setCALCULA002_o(String str) { CALCULA002_o = str; }
		public String getCALCULA003() { return CALCULA003; }
		public void setCALCULA003(String str) { CALCULA003 = str; }
		public String getCALCULA003_o() { return CALCULA003_o; }
		public void setCALCULA003_o(String str) { CALCULA003_o = str; }


		public String getRtndata() { return rtndata; }
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }


		/**
		 * Returns the formatted display values keyed by column name, with CSATP_R stored under
		 * CSAT#R.
		 */
		@Override
		public HashMap<String, String> getRowAsMap()
		{
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("PROFL", PROFL);

			map.put("RETRN", RETRN);

			map.put("RETDS", RETDS);

			map.put("PRCRT", PRCRT);

			map.put("CSAT#R", CSATP_R);

			map.put("QTYPEC", QTYPEC);

			map.put("CSAPPD", CSAPPD);

			map.put("CALCULA001", CALCULA001);

			map.put("CALCULA002", CALCULA002);

			map.put("CALCULA003", CALCULA003);
			return map;
		}

	/**
	 * Returns raw text values only; the numeric columns RETRN and CSAT#R, like unknown names, give
	 * null and are read through getNumFieldValue instead.
	 */
	@Override
	public String getFieldValue(String name)
	{
		if (name.equals("PROFL")) return PROFL_o;
		if (name.equals("RETDS")) return RETDS_o;
		if (name.equals("PRCRT")) return PRCRT_o;
		if (name.equals("QTYPEC")) return QTYPEC_o;
		if (name.equals("CSAPPD")) return CSAPPD_o;
		if (name.equals("CALCULA001")) return CALCULA001_o;
		if (name.equals("CALCULA002")) return CALCULA002_o;
		if (name.equals("CALCULA003")) return CALCULA003_o;
		return null;
	}
	/**
	 * No column in this row is a date, so every name gives null.
	 */
	public Date getDateFieldValue(String name)
	{
		return null;
	}
	/**
	 * The numeric columns return their raw BigDecimal; any other name gives a new zero.
	 */
	@Override
	public BigDecimal getNumFieldValue(String name)
	{
		if (name.equals("RETRN")) return RETRN_o;
		if (name.equals("CSAT#R")) return CSATP_R_o;
		return new BigDecimal(0);
	}

	/**
	 * Sets a display value by column name; a name matching no column leaves the row unchanged.
	 */
	public void setValue(String name, String value)
	{
		if (name.equals("PROFL")) setPROFL(value);
		if (name.equals("RETRN")) setRETRN(value);
		if (name.equals("RETDS")) setRETDS(value);
		if (name.equals("PRCRT")) setPRCRT(value);
		if (name.equals("CSAT#R")) setCSATP_R(value);
		if (name.equals("QTYPEC")) setQTYPEC(value);
		if (name.equals("CSAPPD")) setCSAPPD(value);
		if (name.equals("CALCULA001")) setCALCULA001(value);
		if (name.equals("CALCULA002")) setCALCULA002(value);
		if (name.equals("CALCULA003")) setCALCULA003(value);
	}

	/**
	 * Sets a raw text value; the numeric columns are handled by the BigDecimal overload below.
	 */
	public void setValue_o(String name, String value)
	{
		if (name.equals("PROFL")) setPROFL_o(value);
		if (name.equals("RETDS")) setRETDS_o(value);
		if (name.equals("PRCRT")) setPRCRT_o(value);
		if (name.equals("QTYPEC")) setQTYPEC_o(value);
		if (name.equals("CSAPPD")) setCSAPPD_o(value);
		if (name.equals("CALCULA001")) setCALCULA001_o(value);
		if (name.equals("CALCULA002")) setCALCULA002_o(value);
		if (name.equals("CALCULA003")) setCALCULA003_o(value);
	}

	/**
	 * The date, time and timestamp overloads take no action, since no column here holds those
	 * types.
	 */
	public void setValue_o(String name, Date value)
	{
	}
	public void setValue_o(String name, Time value)
	{
	}
	public void setValue_o(String name, Timestamp value)
	{
	}
	public void setValue_o(String name, BigDecimal value)
	{
		if (name.equals("RETRN")) setRETRN_o(value);
		if (name.equals("CSAT#R")) setCSATP_R_o(value);
	}


	}

	/**
	 * Request attributes for this inquiry: an rls_ and val_ criteria pair for each of the ten
	 * columns, plus the table, join and where setup from setFiles.
	 */
	public static class Page extends PageAttr
	{
		private static final long serialVersionUID = 1L;
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		private String rls_CSATP_R = "";
		private String val_CSATP_R = "";
		private String rls_QTYPEC = "";
		private String val_QTYPEC = "";
		private String rls_CSAPPD = "";
		private String val_CSAPPD = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";

		/**
		 * setFiles runs in the constructor so the table and join lists are set before any SQL is
		 * built from this object.
		 */
		public Page() { super(); setFiles(); }


                /**
                 * Passes each stored criteria pair to setSearchValue under the column's own name,
                 * for example CSAT#R for the CSATP_R pair.
                 */
                public void setAdvSearchValues (List fields)
		{
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "CSAT#R", rls_CSATP_R, val_CSATP_R);
			setSearchValue(fields, "QTYPEC", rls_QTYPEC, val_QTYPEC);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
               	}
		public String getRls_PROFL(){ return rls_PROFL; }
		public void setRls_PROFL(String rls){ rls_PROFL = rls; }
		public String getVal_PROFL(){ return val_PROFL; }
		public void setVal_PROFL(String val){ val_PROFL = val; }
		public String getRls_RETRN(){ return rls_RETRN; }
		public void setRls_RETRN(String rls){ rls_RETRN = rls; }
		public String getVal_RETRN(){ return val_RETRN; }
		public void setVal_RETRN(String val){ val_RETRN = val; }
		public String getRls_RETDS(){ return rls_RETDS; }
		public void setRls_RETDS(String rls){ rls_RETDS = rls; }
		public String getVal_RETDS(){ return val_RETDS; }
		public void setVal_RETDS(String val){ val_RETDS = val; }
		public String getRls_PRCRT(){ return rls_PRCRT; }
		public void setRls_PRCRT(String rls){ rls_PRCRT = rls; }
		public String getVal_PRCRT(){ return val_PRCRT; }
		public void setVal_PRCRT(String val){ val_PRCRT = val; }
		public String getRls_CSATP_R(){ return rls_CSATP_R; }
		public void setRls_CSATP_R(String rls){ rls_CSATP_R = rls; }
		public String getVal_CSATP_R(){ return val_CSATP_R; }
		public void setVal_CSATP_R(String val){ val_CSATP_R = val; }
		public String getRls_QTYPEC(){ return rls_QTYPEC; }
		public void setRls_QTYPEC(String rls){ rls_QTYPEC = rls; }
		public String getVal_QTYPEC(){ return val_QTYPEC; }
		public void setVal_QTYPEC(String val){ val_QTYPEC = val; }
		public String getRls_CSAPPD(){ return rls_CSAPPD; }
		public void setRls_CSAPPD(String rls){ rls_CSAPPD = rls; }
		public String getVal_CSAPPD(){ return val_CSAPPD; }
		public void setVal_CSAPPD(String val){ val_CSAPPD = val; }
		public String getRls_CALCULA001(){ return rls_CALCULA001; }
		public void setRls_CALCULA001(String rls){ rls_CALCULA001 = rls; }
		public String getVal_CALCULA001(){ return val_CALCULA001; }
		public void setVal_CALCULA001(String val){ val_CALCULA001 = val; }
		public String getRls_CALCULA002(){ return rls_CALCULA002; }
		public void setRls_CALCULA002(String rls){ rls_CALCULA002 = rls; }
		public String getVal_CALCULA002(){ return val_CALCULA002; }
		public void setVal_CALCULA002(String val){ val_CALCULA002 = val; }
		public String getRls_CALCULA003(){ return rls_CALCULA003; }
		public void setRls_CALCULA003(String rls){ rls_CALCULA003 = rls; }
		public String getVal_CALCULA003(){ return val_CALCULA003; }
		public void setVal_CALCULA003(String val){ val_CALCULA003 = val; }


		
		/**
		 * Builds a new list of field definitions on each call, so callers may change the returned
		 * fields freely.
		 */
		public List<AppField> appFields()
		{
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();

			fld = new AppField("PROFL", 10, "  ","O"," "," ",1, "","Profile","");
			fields.add(fld);

			// RETRN is the only key field, in ascending order, which makes it the first key that
			// doGet uses for the default sort.
			fld = new AppField("RETRN", 5, "00","B"," "," ",1, "","App","####");
			fld.setKey(1, "ASC",  null, null);
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ","B"," "," ",1, "","Description","");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ","B"," "," ",1, "","Created By","");
			fields.add(fld);

			fld = new AppField("CSAT#R", 3, "00","O"," "," ",1, "","CSAT#R","####");
			fields.add(fld);

			// QTYPEC is an SQL calc whose expression is the constant 'I'.
			fld = new AppField("QTYPEC", 1, "  ","Y"," "," ",0, "","App Type I/R/S/M","");
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "'I'");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ","B"," "," ",2, "","Template","");
			fields.add(fld);

			// The || form of this expression is used on every platform except MySQL and SQL
			// Server, where doGet swaps in a concat() call.
			fld = new AppField("CALCULA001", 300, "  ","N"," "," ",0, "","Search Field","");
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("", "T01.[RETDS] || ' ' || T01.[PRCRT] || ' ' || T02.[CSAPPD]");
			fields.add(fld);

			// A system calc filled from *USER, both for the SQL side by setSystemValues and for
			// the rows by doCalculation.
			fld = new AppField("CALCULA002", 50, "  ","N"," "," ",0, "","Current User","");
			fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);

			// Has two calc elements; doGet overwrites the first with the quoted login user before
			// the security rewrite.
			fld = new AppField("CALCULA003", 50, "  ","N"," "," ",0, "","Secure by Developer","");
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("T01.[PROFL];IB;'';;1", "CALCULA002");
			fld.setCalc("", "T01.[PROFL]");
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}

		/**
		 * Sets the base table (alias T01) at index 0 of sqlFiles and each join table after it, in
		 * order; there are no where clauses or logicals.
		 */
		void setFiles() 
		{
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02",};
			// Each join condition pairs with the join table at the same index, joined by the left
			// outer join type above.
			String[] sqlJoins = {"T01.QTYPEC=T02.CSMODL AND T01.CSAT#R=T02.CSAPP# ",};
			String[] logicals = { };
			String[] logicalFields = { };
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
			{
				for (int i=0; i<sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

	}

}
