/*
 * Serves one retrieval screen over GARTANIA.FENNELIN52 by turning request parameters into SQL
 * conditions, running the query and sending the rows back in the form the request type asks for.
 * doGet rebuilds the field list from Page on every request, then either builds the initial
 * SqlStatement or clones the one kept in the session under _sessionKeyForStmt, so search and sort
 * conditions carry from one request to the next. DbQuery runs the statement through Mapper, which
 * turns each result row into a Field holding raw values. formatResult then fills the display
 * strings, and the return-data, dropdown and page steps read only those strings, so formatting has
 * to come first.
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
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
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
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet for application I00934. It lists RETRN, FILE# and RECRD from GARTANIA.FENNELIN52 as
 * a page, an ajax or dropdown reply, a first-row script or a PDF.
 */
public class I00934s	extends RetrievalServlet{
	private Logger log = LogManager.getLogger(I00934s.class);
	/**
	 * Sets the names used in log lines and in the view key built in doGet; the DbQuery built with
	 * Mapper is what makes runQuery return a list of Field objects.
	 */
	public void initApplicationAttributes(){
		_appName = "I00934";
		_appNumber = 934;
		_library = "GARTANIA";
		
		_query = new DbQuery(new Mapper());
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");		
		
        //must do apply onto appfields first here
        //so to get all the values including paging even senarios.
        Page attr = new Page(); 
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result ends the request at once, before the session or any configuration is
        // touched.
        String requestError = getRequests(request, response, attr);
        if(requestError!=null) return;
        
		HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        
		//tell user defined view to do its work & act as needed
        UserDefinedView myView = new UserDefinedView(request, response,
        		context, _library + "." + _appName + "s",
                getVisitor(request).getLoginUser());
        // A nonzero result means the view has already answered the request, so nothing more may be
        // written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return;
        }
        
        //first time? if no session, yes
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
		// Also treated as first time when the session holds no statement, for example after it
		// expired; the else branch below casts and clones the stored statement and would fail if
		// it were missing.
		if(session.getAttribute(_sessionKeyForStmt)==null){
			attr.isFirstTime = true;
        }
		
		// page reload or first time run
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        // if error in loading configuration...
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
		
        //ajax,string & dropdown request return here
        if(Constants.stringRequest(attr.requestType)){
        	if(attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0)
        	return; //empty, back to ajax
        	
        	if(!Constants.dropdownRequest(attr.requestType) && attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN){
        		doStringRequest(request,response,attr,appfields);
        		return;
        	}
        }
        
        // in import mode, treat import as first time.
        String isImport = getRequestParam(request, "isimport", null);
        // With isimport=y the user action is cleared and the first-time path runs, so the initial
        // SQL is rebuilt instead of reusing the session statement.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        boolean authorized = true;

        // secure the app
        String appSec = appSec(request, _library, _appName);
        // Any reply other than "OK" becomes the page message; the query below is then skipped, but
        // the page is still rendered so the message can be shown.
        if(!appSec.equals("OK")) {
        	authorized =false;
        	attr.setMessage(appSec);
        	setImageButtons(attr,1,1,1,1);
        }

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		//Here we need a copy of sql stmt to avoid a combined sql statement.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// Here the copy is the same object as the stored statement, so the URL conditions added by
		// changeForUrl are saved in the session and apply to later posts as well.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;	//assume no change happens here
			
            // create simple field conditions & select list in sql statement
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
                                        _appConfig.caseSensitive, attr.getSlnk());
            
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // default sort sequence
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later requests clone the stored statement, so posted conditions affect only this
			// request; the session copy is replaced only by the reset below or by a reorder.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
			
			//Post and no input?
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,_appConfig.caseSensitive);
            //if no input is posted, go back to the initial sql
            if( !(sqlstmtCopy.hasInput) 
                    && attr.getSlnk()==0 
                    && sqlstmtCopy.extSql == null
                    && !(sqlstmtCopy.storedForOrderby&&getAction(request,99)!=0)
                ){
            	sqlstmtCopy = getInitSql(attr); //everyhing is initial.
                if(getAction(request,99)==0){
                }
                if ( attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN )
                    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
			
			
			//check field for edit errors
			hasError = _formEditor.check(appfields);
			if (hasError){
				AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError,fld.desc));
				setImageButtons(attr,1,1,1,1);			
			}	
		}

		//Is reorder request?
		if(attr.reorder!=null&&attr.reorder.equals("Y")){
			attr.setSort_type(getRequestParam(request,"sort_typ",""));

			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                                           attr.getCur_sort_col(),
                                                           attr.getSort_column(),
                                                           attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// System values are placed into the copy after any reorder, so the statement actually run
		// carries them.
		setSystemValues(request,appfields,sqlstmtCopy);	
		
        setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields, attr);	
		
        List records = new ArrayList();
        // Starts as the stored statement text and becomes the executed SQL once a query runs;
        // setDebugData receives whichever is current.
        String dspsql = sqlstmt.sqlstmt;
        
		// The query runs only without edit errors, with authorization, and not for an ajax
		// dropdown, which therefore always works on an empty record list.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			//get records from db
        	CheckSecureBy(request,sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            
            // When data is suppressed on startup no query runs, records stay empty and the message
            // asks the user to make a selection instead of reporting no records.
            boolean suppressData = Utils.suppressData(request,
                                              _appConfig.suppressDataOnStartup);
            if(!suppressData) {
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            dspsql = queryobj.getSql().sqlstmt;
            }
            else
            	setImageButtons(attr,1,1,1,1);
	        String runError = queryobj.getError();
	        // A non-blank query error takes the message slot, so the empty-result messages appear
	        // only when the query reported no error.
	        if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(),null));
	        } else {
	        	if ( records.size() == 0 ) {
                    if (!suppressData)
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    else
                        attr.setMessage(msgContent("please-make-selection", null));
	        	}
	        }	        
		}

		// Order matters: display strings have to be filled by formatResult before setReturnData
		// reads them through fieldValue2.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);
		
		if ( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN ) {
			doAjaxRequest(request,response,attr,appfields);
			return;
		} 
		// Only dropdown string requests get this far, because the other string requests returned
		// earlier; each record becomes a value and description pair.
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} 
		// Replies with a script holding only the first record, with no page rendering.
		if (attr.requestType==Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String firstRowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowScript);
			return;
		}



		// A ${mpower} placeholder in the configured PDF path is replaced with the root path from
		// Utils.mpowerRoot.
		String inputPdf = _appConfig.PDFFile;
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		// With a PDF configured, either the template's field list is returned (pdf parameter
		// present, or variables-only set to "1") or the filled PDF is sent; both cases return, so
		// no HTML page follows.
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
			} else {
				String outPdf = insertDataIntoPDF(appfields, records, request);
				if (outPdf != null) {
					Utils.sendPdf(response, outPdf);
				}
			}
			return;
		}
		
		Map pageDataMap = setDataForPage(records,request,response);
		int rows =records.size();
		// row0 is the first record and row the last; with no rows an empty Field is used, so
		// templates see blank strings and an rtndata of "[]".
		Field firstRecord = rows>0? (Field)records.get(0): new Field();
		Field lastRecord =  rows>0? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row",  lastRecord);
		pageDataMap.put("page", attr);
		
		
		pageDataMap.put("view_select_list", myView.viewSelectList);		
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);		
		setDebugData(dspsql,attr,request);
		PageMaker pageMaker = new PageMaker();
		// A page name from the request replaces the default skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length()>0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				getClass(), writer, path, attr.getPreview());
		// An error is sent only when makePage returned a message and wrote nothing; a message with
		// partial output still goes through and is sent.
		if (msg != null && writer.toString().length()==0) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "Application failed for reason: " + msg);
			return;
		}

		String pageOutput=transformHtml(writer, attr,pageDataMap,request);

        Utils.sendPage(pageOutput, request, response, getServletContext(),
                attr.getDebug());

		cleanup(request,response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Takes a new field list from Page on every call, so each request starts from the declared
	 * defaults.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse resp, Page attr) {
		List appfields = attr.appFields();
	    setFieldsAttr(req, attr, appfields);
		attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));		
		attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));		
		// The FILE# request parameters map to the FILEP_ properties because # cannot appear in a
		// Java name.
		attr.setRls_FILEP_(getRequestParam(req,"rls_FILE#",""));		
		attr.setVal_FILEP_(getRequestParam(req,"val_FILE#",""));		
		attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));		
		attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));		
		// Runs after the six setters so setSearchValue receives this request's relation and value
		// strings rather than the empty defaults.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while(iter.hasNext()){
            AppField fld = (AppField)iter.next();
            // Each field takes the parameter of the same name, or null when absent; changeForUrl
            // and changeForPost later read these values.
            fld.value = getRequestParam(req,fld.name,null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
       	CalcUtil u = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Hands the field list and this request's statement copy to CalcSystemValue.setCalcInSqlObj.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
       	CalcUtil u = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Formats the result values of all fields.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
            row.setFILEP_(fmt.format(row.getFILEP__o(),"FILE#",appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
		}
	}

	/**
	 * Builds a script such as var matchRow={"RETRN":'12',"FILE#":'3',"RECRD":'ABC'}; when
	 * formatting gives 12, 3 and ABC; the trailing comma is cut at the end, and with no rows the
	 * result is var matchRow={};.
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if(iter.hasNext()) {
			Field row = (Field) iter.next();
		script += "\"RETRN\":";
            // Formats from the raw value again instead of using the display string, so this works
            // even though formatResult has already run.
            val = fmt.format(row.getRETRN_o(),"RETRN", appfields);
					// Escaping keeps quotes or backslashes in a value from ending the
					// single-quoted script string early.
					val = StringEscapeUtils.escapeJavaScript(val); 
		script += "'" + val + "',";
		script += "\"FILE#\":";
            val = fmt.format(row.getFILEP__o(),"FILE#", appfields);
					val = StringEscapeUtils.escapeJavaScript(val); 
		script += "'" + val + "',";
		script += "\"RECRD\":";
            val = fmt.format(row.getRECRD_o(),"RECRD", appfields);
					val = StringEscapeUtils.escapeJavaScript(val); 
		script += "'" + val + "',";
		}
		script = script.trim();
		if(script.endsWith(","))
			script = script.substring(0,script.length()-1);
		script += "};";
		return script;
	}



	/**
	 * Returns at once when no return data is configured; otherwise the same ReturnDataField
	 * objects are refilled for every row, so arrayData has to be captured into that row before the
	 * loop moves on.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps a field name to that row's display string; a name it does not know is logged and yields
	 * an empty string, so a misnamed return field shows blank rather than failing.
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;
		if (name.equals("RETRN")) {
			return row.getRETRN();
		} else if (name.equals("FILE#")) {
			return row.getFILEP_();
		} else if (name.equals("RECRD")) {
			return row.getRECRD();
		} else {
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}

    /**
     * Each record gives a [value, description] pair taken from the configured list value and list
     * description fields; if only one is present it fills both slots, so listValue FILE# with no
     * listDesc gives a row with file number 3 the pair ["3","3"].
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
            String[] arr = new String[2];
			Field row = (Field) iter.next();
            if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
            
            if (arr[0] != null && arr[1] != null)
				cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
				cols.add(arr);
            }
            else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if 	(arr[0]!=null && arr[1]!=null) cols.add(arr);
				else if(arr[0]==null && arr[1]!=null) {arr[0] = arr[1]; cols.add(arr);}
				else if(arr[0]!=null&&arr[1]==null) {arr[1] = arr[0]; cols.add(arr);}
	            else {
					// no list value or description: fall back to the first two fields
					arr[0] = row.getRETRN();
					arr[1] = row.getFILEP_();
					cols.add(arr);
				}
			}
		}
		return cols;
	}


	/**
	 * Reads columns by position, so the select list has to keep the order RETRN, FILE#, RECRD.
	 */
	static class Mapper extends ResultMapper  {
	    @Override
	    public Object mapRow(ResultSet rs, int i) throws SQLException {
			Field row = new Field();
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
			row.setFILEP__o(checkNull(rs.getBigDecimal(2)));
			row.setRECRD_o(rs.getString(3));
			return row;
	    }
	    /**
	     * Null numbers become zero, so a NULL file number is formatted and shown as zero instead
	     * of reaching the formatter as null.
	     */
	    BigDecimal checkNull(BigDecimal bd) {return bd==null? new BigDecimal(0): bd;}
	}
	/**
	 * One result row: each column has a raw value (the _o member) set by Mapper and a display
	 * string set by formatResult; rtndata defaults to an empty array text for rows that get no
	 * return data.
	 */
	public static class Field  extends FieldRet {
		private String RETRN = "";
		private java.math.BigDecimal RETRN_o = new java.math.BigDecimal(0);
		private String FILEP_ = "";
		private java.math.BigDecimal FILEP__o = new java.math.BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String rtndata = "[]"; 
	
		public String getRETRN(){
			return RETRN;
		}
		
		public void setRETRN(String value){
			RETRN = value;
		}
		
		public java.math.BigDecimal getRETRN_o(){
			return RETRN_o;
		}
		
		public void setRETRN_o(java.math.BigDecimal value){
			RETRN_o = value;
		}
		public String getFILEP_(){
			return FILEP_;
		}
		
		public void setFILEP_(String value){
			FILEP_ = value;
		}
		
		public java.math.BigDecimal getFILEP__o(){
			return FILEP__o;
		}
		
		public void setFILEP__o(java.math.BigDecimal value){
			FILEP__o = value;
		}
		public String getRECRD(){
			return RECRD;
		}
		
		public void setRECRD(String value){
			RECRD = value;
		}
		
		public String getRECRD_o(){
			return RECRD_o;
		}
		
		public void setRECRD_o(String value){
			RECRD_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}


	}
	/**
	 * Page attributes for one request; for each column the rls_ member holds the advanced search
	 * relation and the val_ member the value, and the constructor sets the table list before any
	 * SQL is built.
	 */
	public static class Page extends PageAttr {
		// adv search begins
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_FILEP_ = "";
		private String val_FILEP_ = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";

		// adv search ends
		public Page(){
			setFiles();
		}

        /**
         * method that advanced search values are retrieved
         */
        public void setAdvSearchValues(List fields) {
			// Passes the current strings by value, so it has to run after the setters have stored
			// the request values.
			setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
			setSearchValue(fields,"FILE#",rls_FILEP_,val_FILEP_);
			setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);
		}

		// wrapper start

		public String getRls_RETRN() {
			return this.rls_RETRN;
		}
	
		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}
	
		public String getVal_RETRN() {
			return this.val_RETRN;
		}
	
		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}


		public String getRls_FILEP_() {
			return this.rls_FILEP_;
		}
	
		public void setRls_FILEP_(String rls) {
			this.rls_FILEP_ = rls;
		}
	
		public String getVal_FILEP_() {
			return this.val_FILEP_;
		}
	
		public void setVal_FILEP_(String val) {
			this.val_FILEP_ = val;
		}


		public String getRls_RECRD() {
			return this.rls_RECRD;
		}
	
		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}
	
		public String getVal_RECRD() {
			return this.val_RECRD;
		}
	
		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}


		/**
		 * Builds a new list on every call; RETRN and FILE# carry sort keys 1 and 2, RECRD has
		 * none, and any logical fields are appended after the three columns.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField(
				"RETRN"	//name
			,5				//type
			,"00"					//init value
			,"B"					//rls type
			," "
			," "
			,1						//position
			,""						//msg
			,"Retrieval #"			//desc
			,"####"					//mask
			);
            fld.setKey(1, "ASC", null, null);
			fields.add(fld);
	
			fld = new AppField(
				"FILE#"	//name
			,2				//type
			,"00"					//init value
			,"B"					//rls type
			," "
			," "
			,1						//position
			,""						//msg
			,"File number: 1-32"			//desc
			,"####"					//mask
			);
            fld.setKey(2, "ASC", null, null);
			fields.add(fld);
	
			fld = new AppField(
				"RECRD"	//name
			,50				//type
			,"  "					//init value
			,"B"					//rls type
			," "
			," "
			,1						//position
			,""						//msg
			,"Record Format"			//desc
			,""					//mask
			);
			fields.add(fld);
	
			addLogicals(fields);
			return fields;
		}
		// wrapper end
	
		void setFiles() {
			// The table name is followed by the alias T01 that the generated SQL uses.
			String sqlFile = "GARTANIA" + "." + "FENNELIN52" + " " + "T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;
			// main file first, then any join files
			sqlFiles = new ArrayList();
			// With no join files sqlFiles holds only the main table at index 0, and the join and
			// logical settings stay null or empty.
			sqlFiles.add(0, sqlFile);
			// join file
			if (sqlJoinFile != null)
				for ( int i=0; i<sqlJoinFile.length; i++ )
					sqlFiles.add(i+1,sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;

			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

}
