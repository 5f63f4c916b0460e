/*
 * Serves a list page over one table with four columns (WRKLIB, DISTNAME, DISTID, DISTDESC). doGet
 * reads the request into a Page and a field list and runs the user-defined-view and user-spec
 * checks. It then picks or rebuilds the SQL statement kept in the session under
 * _sessionKeyForStmt, runs the query through a Mapper that builds Field rows, and formats those
 * rows. It answers in one form chosen by request type and parameters: a data model, a string or
 * dropdown list, a first-row script, PDF output, mobile JSON or a rendered page. The session
 * statement is the state carried between requests: first requests build it from getInitSql, and
 * later ones clone it and apply the posted input.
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
 * Inherited instance fields such as _appConfig and _query are shared by every request this servlet
 * instance serves, which is why the query step in doGet takes a lock.
 */
public class I91260s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I91260s.class);

		
	/**
	 * The steps run in a fixed order: parse the request, check views and specs, settle the SQL
	 * statement, query, format, then pick one response form. Each early return ends the request
	 * without writing anything further here.
	 */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> "+_library+"/"+_appName+" starts...");
	
		Page attr = new Page();
		// The Page search pairs and field values are read from the request before getRequests
		// runs. A non-null error from getRequests stops the request at once.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String requestError = getRequests(request, response, attr);
		if (requestError != null) {
            return;
		}
	
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view is keyed by library, a dot, then the app name with a trailing "s". A non-zero
		// result means the view already handled the response.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		// As with the view check, a non-zero result means the response has already been
		// redirected, so nothing more may be written.
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) {
			return;
		}
		
		// data model request
		if (attr.requestType==10) {
    		MobileModel mm = getMobileModel();
    		sendDataModelResponse(response, mm);
    		return;
		}
		
		// When the user spec names its own fields, the Mapper reads columns in that order instead
		// of the fixed four. A non-null userFields also switches formatResult to formatResultUser.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField>userFields = null;

		DbQuery query = new DbQuery(new Mapper());
		if (userFlds!=null) {
            userFields = AppField.userFields(userFlds, appfields);
		    query = new DbQuery(new Mapper(userFields));
		}
		
		// A new session, or one with no stored statement, counts as a first request. So the later
		// branch that reads the statement back from the session only runs when one was stored.
		if (session.isNew()) {
           attr.isFirstTime = true;
		}
		if (session.getAttribute(_sessionKeyForStmt)==null) {
		   attr.isFirstTime = true;
		}
		
		// init=1 resets PageMaker and reloads the app config before checkReload runs. A config
		// error after that ends the request with HTTP 500.
		if (attr.init == 1) {			
	 	   PageMaker.reset();
	       loadAppConfig(null, null);		
		}		
		checkReload(attr, request);		
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
       	     
        // Plain string requests go to doStringRequest and stop here. Dropdown kinds fall through
        // so the query runs and dropdownColumn can build the list. An AJAX dropdown with ajaxitems
        // 0 ends with no output.
        if (Constants.stringRequest(attr.requestType)) {
    		if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
    			if (_appConfig.ajaxitems==0) {
    				return;
    			}
    		}
    		if (Constants.dropdownRequest(attr.requestType) || (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN)) {
    		} else {
    			doStringRequest(request, response, attr, appfields);
    		    return;
    		}
        }

		// isimport=y forces the first-request path, so the statement is rebuilt from getInitSql
		// and the stored one is replaced.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport!=null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		// A failed security check still renders the page with the message, but it blocks the query
		// further down.
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
        	setImageButtons(attr, 1, 1, 1, 1);
		}
		
		// check errors
		boolean hasError = false;

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// On a first request, sqlstmtCopy is the same object as sqlstmt, not a clone. So
		// changeForUrl works on the very statement that is then stored in the session.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			
			if (attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields,
						      sqlstmtCopy,
						      _appConfig.caseSensitive,
						      attr.getSlnk());
			}


			session.setAttribute(_sessionKeyForStmt,sqlstmt);										
			
			// The default sort comes from the first key field's name and its ascending or
			// descending setting.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later requests reuse the stored statement. use_udview "1" rebuilds it from
			// getInitSql first.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);									

			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}
			// The clone takes the posted changes, so the stored statement is left alone unless it
			// is explicitly replaced below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, 
					_appConfig.caseSensitive);

			// The posted copy is kept when it has input, a slnk value, extended SQL, or an
			// order-by flag together with a non-zero action 99. Otherwise it reverts to the
			// initial SQL.
			if (sqlstmtCopy.hasInput || attr.getSlnk()!=0
				|| sqlstmtCopy.extSql!=null
				||
				(sqlstmtCopy.storedForOrderby
				&&
				getAction(request, 99)!=0
				)) {
				// no-op
			} else {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99)==0) {
				}
				// AJAX dropdown lookups do not replace the page's stored statement. Other requests
				// do.
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
					session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
				}
			}
			
			// Field edits are checked only on later requests. The first field in error supplies
			// the message, and the flag stops the query from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
        		setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		// reorder=Y passes the current column, previous column and sort type to changeOrderby,
		// which returns the sort type now in effect. The copy is stored so later requests keep
		// that order.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					                     sqlstmtCopy,
					                     attr.getCur_sort_col(),
					                     attr.getSort_column(),
					                     attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
		}

		// System values go into the statement that is about to run. On first requests that is the
		// stored statement itself.
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		List<FieldRet> records = new ArrayList<FieldRet>();
		// The displayed SQL defaults to the stored statement's text and is replaced by the
		// executed SQL only when the query runs.
		String dspsql = sqlstmt.sqlstmt;
	
		// The query runs only with no edit error, a passed security check and a request that is
		// not an AJAX dropdown. Otherwise records stays empty.
		if (!hasError && authorized && attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {

			CheckSecureBy(request, sqlstmtCopy, attr);
	
			QueryObj queryobj = new QueryObj();		

			// With suppress-on-startup in effect, no query runs, and an empty result gets the
			// "please-make-selection" message.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);    		
    		if (!suppressData) {
    			// _query is instance state, so assigning it and running the query under the
    			// servlet lock stops another request from swapping the mapper in between.
    			synchronized (this) {
    				_query = query;
    				runQuery(queryobj, sqlstmtCopy, attr);
    			}
    			records = queryobj.getListResult();
    			dspsql = queryobj.getSql().sqlstmt;
            } else {
            	setImageButtons(attr, 1, 1, 1, 1);
            }
    		
			// A query error message takes precedence. Only with no error does an empty result add
			// a message: "record-does-not-exist" when data was queried, "please-make-selection"
			// when it was suppressed.
			String runError = queryobj.getError();
	        if (runError!=null && runError.trim().length()>0) {
	            attr.setMessage(msgContent(queryobj.getError(), null));
	        } else {
	            if (records.size()==0) {
	            	if (!suppressData) {	               
	                    attr.setMessage(msgContent("record-does-not-exist", null));
	            	} else {
	                    attr.setMessage(msgContent("please-make-selection", null));	            		
	            	}
	            }
	        }
		}
		
		// Formatting must come before setReturnData, because fieldValue2 reads the formatted
		// display values, not the raw ones.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, userFields);
		setReturnData(records, attr);

		if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		
        // Dropdown-type requests get a list built from [value, description] pairs and no page.
        if (Constants.stringRequest(attr.requestType)) {

        	List<String []>drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);

            sendStringToHttpRequester(response, dropdownList);
            return;

        }
        
        // return map on first row for input
        
        if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) { 
        	
            // Returns a script holding the first row. With no rows it is just "var matchRow={};".
            String rowScript = firstRow(records, appfields);

            sendStringToHttpRequester(response, rowScript);
            return;        
        }
        
		// A "${mpower}" token in the configured PDF path is replaced with the root path from
		// Utils.mpowerRoot before the path is used.
		String inputPdf = _appConfig.PDFFile;
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		
		if (inputPdf!=null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// A pdf parameter, or the variables-only setting "1", returns the list of PDF fields
			// instead of filling the form.
			if (pdf!=null || (varOnly!=null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
                sendStringToHttpRequester(response, pdfs);
                return;
			}
			
			String outPdf = insertDataIntoPDF(appfields, records, request);
			
			// With a filename parameter, a message is sent and the request returns without writing
			// the filled PDF to the response.
			String fileName = getRequestParam(request, "filename", null);
			if (fileName!=null) {
				MessageUtil.sendMessage(context);
				return;
			}
			
			if (outPdf!=null) {
				Utils.sendPdf(response, outPdf);
			}
			return;
		}
		
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		
		// row0 is the first record and row is the last. With no records both are fresh Field
		// objects holding empty strings and a zero DISTID.
		int rows = records.size();
		Field firstRecord = rows>0? (Field) records.get(0): new Field();
		Field lastRecord = rows >0? (Field)records.get(rows-1): new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);		
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		// mobiledata=1 returns JSON with the page rows, model, menu URL and last row, and skips
		// template rendering.
		int mobileData = Util.getRequestParam(request, "mobiledata",0);
		if (mobileData==1) {
            List<Field> table_rows = (List<Field>)pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object> ();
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

		 // A page name from the request overrides the default skeleton template.
		 String userSkeleton = _skeleton;
		 if (attr.getPageName()!=null &&	attr.getPageName().trim().length()>0) {
	       	userSkeleton = attr.getPageName();
         }
		 StringWriter writer = new StringWriter ();
		 String path = getServletContext().getRealPath("");
	     String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
	     // Only a message with no output at all is treated as failure. A message alongside partial
	     // output still sends that output.
	     if (msg!=null && writer.toString().length()==0) {
	    	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
	     }

	     String pageOutput = transformHtml(writer, attr, pageDataMap, request);
	     
		 Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		 cleanup(request, response);
		 
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}


	/**
	 * Sets the fixed identity of this app and a default fixed-column Mapper. doGet swaps in its
	 * own Mapper for each request that runs the query.
	 */
	public void initApplicationAttributes() {
		_appName = "I91260";
		_appNumber = 91260;
		_library = "GARTANIA";
		_tplDescr = "Web 2.0 Option List";
		String []flds = { };
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}

	/**
	 * The arrays are index-aligned, so position 2 describes DISTID as the one numeric column. The
	 * sort mirrors the two key fields set in appFields.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String []fields = {"WRKLIB", "DISTNAME", "DISTID", "DISTDESC"};
		String []fieldTypes = {"TEXT", "TEXT", "NUMERIC", "TEXT"};
		String []fieldDescs = {"Work library", "DISTNAME", "DISTID", "DISTDESC"};			
		String []displayFields = {"1", "1", "1", "1"};			
		String []keys = { };			
		String []sort = {"WRKLIB ASC", "DISTNAME ASC"};			
		String appType = "I";
		
        mm.setModel("GARTANIA_I91260s");
        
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
	 * The rls and val pairs must be on the Page before setAdvSearchValues copies them into the
	 * fields. Each field's value then comes from the request parameter named after it, and is null
	 * when that parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
		attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
		attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
		attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
		attr.setRls_DISTDESC(getRequestParam(req, "rls_DISTDESC", ""));
		attr.setVal_DISTDESC(getRequestParam(req, "val_DISTDESC", ""));
		attr.setAdvSearchValues(appfields);
		Iterator<AppField>iter = appfields.iterator();
		while (iter.hasNext()) {
            AppField fld = iter.next();
            fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}
	
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {

		CalcUtil calc = new CalcUtil();	
	    String workFld = "";
		
		Iterator<FieldRet>iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
		
	}

	/**
	 * Works on whichever statement doGet passes. For a first request that is the statement also
	 * kept in the session.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();	
	    String val = "";
	    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Each raw value is formatted into its display field with the edit settings that formatter
	 * finds for that name in appfields. DISTID is the only BigDecimal value, and its AppField
	 * carries the edit pattern "####".
	 */
	void formatResult(List rows, List<AppField>appfields, List<AppField> userFields) {
		if (userFields!=null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		FormatNumber fmt = new NumberFormat();	    
		Iterator<FieldRet>iter = rows.iterator();
		while (iter.hasNext()) {
			  Field row = (Field)iter.next();
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
			row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
			row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
			row.setDISTDESC(fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields));
		}
	}
	
	/**
	 * Each value is formatted, escaped for JavaScript and wrapped in single quotes. The trailing
	 * comma is then cut. Example: one row gives "var matchRow={...,\"DISTDESC\":'x',}" trimmed to
	 * end in "'x'};". No rows leaves "var matchRow={" unchanged, giving "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();	
		String val = "";
		String str = "var matchRow={";
		  		
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			  Field row = (Field)iter.next();

			val = fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str+"\"WRKLIB\":'"+val+"',";
				
			val = fmt.format(row.getDISTNAME_o(),"DISTNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str+"\"DISTNAME\":'"+val+"',";
				
			val = fmt.format(row.getDISTID_o(),"DISTID",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str+"\"DISTID\":'"+val+"',";
				
			val = fmt.format(row.getDISTDESC_o(),"DISTDESC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str+"\"DISTDESC\":'"+val+"',";
				
		}
		str = str.trim();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length()-1);
		}
		str = str+"};";
		return str;
	}
	
	/**
	 * The same ReturnDataField objects are refilled for each row. So arrayData must be captured
	 * onto the row before the loop moves on, or every row would hold the last row's values.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
	    if (!attr.returnData.needReturnData()) {
	    	return;
	    }
	    List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
	    Iterator<FieldRet> iter = rows.iterator();
	    while (iter.hasNext()) {
	    	   Field row = (Field)iter.next();
		    int n = returnFlds.size();
		    for (int i=0;i<n;i++) {
			    ReturnDataField rdf = returnFlds.get(i);
			    rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
		    }
		    row.setRtndata(attr.returnData.arrayData());
	}
}
	

	
	/**
	 * Returns formatted display values. An unknown name is logged and yields an empty string
	 * rather than null.
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		 Field row = (Field)rowr;
		if (name.equals("WRKLIB")) {
		    return row.getWRKLIB();
		}
		if (name.equals("DISTNAME")) {
		    return row.getDISTNAME();
		}
		if (name.equals("DISTID")) {
		    return row.getDISTID();
		}
		if (name.equals("DISTDESC")) {
		    return row.getDISTDESC();
		}
	    log.info("no such fld: "+name+" in retrieval. return blank.");
	    return "";
	}	

	/**
	 * Builds one [value, description] pair per row from the configured list columns. When only one
	 * is configured, the other copies it: listValue "DISTNAME" with no listDesc gives [name,
	 * name]. When neither is set, WRKLIB and DISTNAME are used.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField>appfields) {
		List<String []>cols = new ArrayList<> ();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			 String[]arr = new String[2];
             
			 Field row = (Field)iter.next();
			if (_appConfig.listValue!=null) {
               arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
           }
			if (_appConfig.listDesc!=null) {
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			}
			if (arr[0]==null || arr[1]==null) {
				if (arr[0]==null & arr[1]!=null) {
            		arr[0]=arr[1];
            		cols.add(arr);
            	} else if (arr[0]!=null & arr[1]==null) {
                	arr[1] = arr[0];
            		cols.add(arr);
            	} else if (arr[0]==null && arr[1]==null) {
            		if (arr[0]==null && arr[1]!=null) {
                		arr[0] = arr[1];
                		cols.add(arr);
                	} else if (arr[0]!=null && arr[1]==null) {
                    	arr[1] = arr[0];
                		cols.add(arr);
                	} else if (arr[0]==null && arr[1]==null) {
                		// no configured columns: fall back to the two key fields
                		arr[0] = row.getWRKLIB();
                		arr[1] = row.getDISTNAME();
                		cols.add(arr);
                	}
            	};
			} else {
        		cols.add(arr);
			};
		}
		return cols;
	}	


	/**
	 * Builds one Field per result row. With user fields it maps the columns the user spec selects;
	 * otherwise it maps the fixed four.
	 */
	static class Mapper extends ResultMapper  {

		private List<AppField>userFields;

		public Mapper(List<AppField>userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
			
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();
			
			// Calculated fields that are not simple calculations have no selected column, so they
			// are skipped without advancing seq. Example: fields A, B (complex calc), C map to
			// JDBC columns 1 and 2.
			if (userFields!=null) {
				int seq = 0;
				Iterator<AppField>iter = userFields.iterator();
				while (iter.hasNext()) {
					AppField uf = iter.next();
					if (uf.isCalc && !uf.isSimpleCalc) {
						continue;
					}
					seq++;
					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(),rs.getDate(seq));
					} else if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(), rs.getTime(seq));
					} else if (uf.isAlpha()){
						row.setValue_o(uf.realName(), rs.getString(seq));
					} else {
						// Non-alpha, non-date and non-time fields are read as double and passed
						// through Util.checkNull into a BigDecimal. Only DISTID has a BigDecimal
						// setter on Field.
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(), bg);
					}
				}
				return row;
			}

			// Reads by position, so the query must list WRKLIB, DISTNAME, DISTID and DISTDESC in
			// this order.
			row.setWRKLIB_o(rs.getString(1));			
			row.setDISTNAME_o(rs.getString(2));			
			row.setDISTID_o(Util.checkNull(rs.getDouble(3)));			
			row.setDISTDESC_o(rs.getString(4));			
			return row;
		}
	};


	/**
	 * Each column has a display string, filled by formatResult, and a raw _o value, filled by the
	 * Mapper. rtndata starts as an empty JSON-style array.
	 */
	public static class Field extends FieldRet {
		
		private static final long serialVersionUID = 1L;

		private String WRKLIB = "";
		private String WRKLIB_o = "";
		private String DISTNAME = "";
		private String DISTNAME_o = "";
		private String DISTID = "";
		private BigDecimal DISTID_o = new BigDecimal(0);
		private String DISTDESC = "";
		private String DISTDESC_o = "";
		private String rtndata = "[]";

		public String getWRKLIB() {
			return WRKLIB;
		}

		public void setWRKLIB(String value) {
			WRKLIB = value;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void setWRKLIB_o(String value) {
			WRKLIB_o = value;
		}

		public String getDISTNAME() {
			return DISTNAME;
		}

		public void setDISTNAME(String value) {
			DISTNAME = value;
		}

		public String getDISTNAME_o() {
			return DISTNAME_o;
		}

		public void setDISTNAME_o(String value) {
			DISTNAME_o = value;
		}

		public String getDISTID() {
			return DISTID;
		}

		public void setDISTID(String value) {
			DISTID = value;
		}

		public BigDecimal getDISTID_o() {
			return DISTID_o;
		}

		public void setDISTID_o(BigDecimal value) {
			DISTID_o = value;
		}

		public String getDISTDESC() {
			return DISTDESC;
		}

		public void setDISTDESC(String value) {
			DISTDESC = value;
		}

		public String getDISTDESC_o() {
			return DISTDESC_o;
		}

		public void setDISTDESC_o(String value) {
			DISTDESC_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}	

		/**
		 * Returns raw values for the three text columns only. DISTID and unknown names give null
		 * here, and numeric reads go through getNumFieldValue.
		 */
		@Override
		public String getFieldValue(String name) {

			if (name.equals("WRKLIB")) {
				return WRKLIB_o;
			}
			if (name.equals("DISTNAME")) {
				return DISTNAME_o;
			}
			if (name.equals("DISTDESC")) {
				return DISTDESC_o;
			}
			return null;
		}	

		public Date getDateFieldValue(String name) {
			return null;
		}	

		/**
		 * Returns zero, not null, for any name other than DISTID.
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("DISTID")) {
				return DISTID_o;
			}
			return new BigDecimal(0);
		}	


		/**
		 * Sets the display value. Unknown names are ignored silently, which the raw setters also
		 * do.
		 */
		public void setValue(String name, String value) {
			if (name.equals("WRKLIB")) {
				setWRKLIB(value);
			}
			if (name.equals("DISTNAME")) {
				setDISTNAME(value);
			}
			if (name.equals("DISTID")) {
				setDISTID(value);
			}
			if (name.equals("DISTDESC")) {
				setDISTDESC(value);
			}
		}	

		public void setValue_o(String name, String value) {
			if (name.equals("WRKLIB")) {
				setWRKLIB_o(value);
			}
			if (name.equals("DISTNAME")) {
				setDISTNAME_o(value);
			}
			if (name.equals("DISTDESC")) {
				setDISTDESC_o(value);
			}
		}	

		/**
		 * The date, time and timestamp overloads store nothing because none of the four columns is
		 * a date or time.
		 */
		public void setValue_o(String name, Date value) {

		}	

		public void setValue_o(String name, Time value) {

		}
		
		public void setValue_o(String name, Timestamp v) {
			 
		}

		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("DISTID")) {
				setDISTID_o(value);
			}
		}	
	}	
	

	/**
	 * Holds one operator and value pair per column for advanced search, each defaulting to an
	 * empty string, plus the table setup made by setFiles.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_DISTNAME = "";
		private String val_DISTNAME = "";
		private String rls_DISTID = "";
		private String val_DISTID = "";
		private String rls_DISTDESC = "";
		private String val_DISTDESC = "";

		/**
		 * setFiles runs in the constructor so the table list and join settings exist before any
		 * SQL is built from this Page.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Copies each column's operator and value into the matching field. It must run after the
		 * setters that read them from the request.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
			setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
			setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
		}


		public String getRls_WRKLIB() {
			return rls_WRKLIB;
		}
		
		public void setRls_WRKLIB(String rls) {
			this.rls_WRKLIB = rls;
		}	

		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val) {
			this.val_WRKLIB = val;
		}

		public String getRls_DISTNAME() {
			return rls_DISTNAME;
		}
		
		public void setRls_DISTNAME(String rls) {
			this.rls_DISTNAME = rls;
		}	

		public String getVal_DISTNAME() {
			return val_DISTNAME;
		}

		public void setVal_DISTNAME(String val) {
			this.val_DISTNAME = val;
		}

		public String getRls_DISTID() {
			return rls_DISTID;
		}
		
		public void setRls_DISTID(String rls) {
			this.rls_DISTID = rls;
		}	

		public String getVal_DISTID() {
			return val_DISTID;
		}

		public void setVal_DISTID(String val) {
			this.val_DISTID = val;
		}

		public String getRls_DISTDESC() {
			return rls_DISTDESC;
		}
		
		public void setRls_DISTDESC(String rls) {
			this.rls_DISTDESC = rls;
		}	

		public String getVal_DISTDESC() {
			return val_DISTDESC;
		}

		public void setVal_DISTDESC(String val) {
			this.val_DISTDESC = val;
		}
        
		/**
		 * Builds a new list on each call. WRKLIB (key 1) and DISTNAME (key 2) are the ascending
		 * key fields that doGet's default sort and getMobileModel's sort follow.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
	  
			List<AppField> fields = new ArrayList<AppField>();
			fld = new AppField("WRKLIB", 50, "  ","B"," "," ",1,"", "Work library", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("DISTNAME", 50, "  ","B"," "," ",1,"", "DISTNAME", "");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("DISTID", 6, "00","B"," "," ",1,"", "DISTID", "####");
			fields.add(fld);
			fld = new AppField("DISTDESC", 200, "  ","B"," "," ",1,"", "DISTDESC", "");
			fields.add(fld);
		    addLogicals(fields);
			return fields;
		}
		
		/**
		 * sqlFiles holds the base table at index 0, and any join files would follow from index 1.
		 * With no joins the list holds only the base table, and the where, join and logical
		 * settings stay null or empty.
		 */
		void setFiles() {
			
			// single base table with alias T01, no joins
			
			String sqlFile = "RALVOLIO.DISTRIBUTE T01";
			boolean hasJoinFile = false;
			String []sqlJoinFile = null;
			String []sqlJoins = null;
			String sqlJoinType = null;
			String []logicals = {};
			String []logicalFields = {};
			String [][]sqlWhere = null;
			
			sqlFiles = new ArrayList<>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i<sqlJoinFile.length; i++) {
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
