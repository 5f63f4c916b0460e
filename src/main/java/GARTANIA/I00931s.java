/*
 * Answers one HTTP GET retrieval over a single table. Request parameters are copied into the field
 * list and a Page, and a SqlStatement is either built fresh or restored from the session. It is
 * run through the base servlet's query, where Mapper turns each result row into a Field, and the
 * formatted rows are then sent in the form the request type asks for. The session keeps the
 * current statement under _sessionKeyForStmt, so later requests clone and amend it rather than
 * starting over. Field holds raw values in its _o properties and display strings in the plain
 * ones, which formatResult fills before any output reads them.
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
 * Retrieval servlet over GARTANIA.FENNELIN15 that lists RETRN, FILE# and RECRD and answers as an HTML
 * page, an ajax or string reply, a first-row script or a PDF.
 */
public class I00931s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I00931s.class);
	
	 //  /GARTANIA/I00931s
	 //            DRIVES  FILE  : GARTANIA     FENNELIN15    
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException  {
		// The Page constructor runs setFiles, so the table and join settings are in place before
		// any field or SQL work below.
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
		
	    // Fields and search values are taken from the request first; any non-null result from
	    // getRequests ends the request here with nothing more done.
	    List appfields = applyRequestsToAppfields(request, response, attr);  
		String redirectMsg = getRequests(request, response, attr);
	    if (redirectMsg != null)
	    	return;

		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext(); 
		
		// The view key is library.appName plus "s", e.g. "GARTANIA.I00931s". A nonzero result from
		// runUserDefinedView means the view has already answered the request.
		UserDefinedView myView = new UserDefinedView(
				request, response, context, _library+"."+_appName+"s",
				getVisitor(request).getLoginUser());
		// A nonzero result means the user-defined view has already answered, so nothing else may
		// be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		
		// Either a new session or no stored statement forces the first-time path, because the
		// other path casts and clones the statement held in the session.
		if (session.isNew()) 
			attr.isFirstTime = true;		
		if (session.getAttribute(_sessionKeyForStmt) == null)
			attr.isFirstTime = true;
		
		// init=1 clears page templates and reloads the application configuration before the reload
		// check reads it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
		
		// String requests that are not dropdown kinds are answered by doStringRequest without
		// running the query here; an AJAX dropdown is dropped when the configuration allows no
		// AJAX items.
		if (Constants.stringRequest(attr.requestType)) {
			// ajaxitems == 0
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			
			if (!(Constants.dropdownRequest(attr.requestType) ||
					attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// isimport=y forces the first-time path with userAction reset to 0, so a fresh initial
		// statement is built.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;			
		}
		
		// A failed security check does not stop the page; it sets the message and the authorized
		// flag, which later keeps the query from running.
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (! appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}		
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// On the first request sqlstmtCopy is the same object as sqlstmt, so URL-driven changes
		// from changeForUrl also land in the statement stored in the session. The sort then
		// defaults to the first key field and its direction.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) // ajax request has different input format
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
						_appConfig.caseSensitive, attr.getSlnk() );	

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);			
			attr.setSort_type(firstKey.key.getAscDesc() );		

		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);

			// Later requests work on a clone so posted input does not alter the stored statement
			// unless it is stored again below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);  
			//		 try to do a user friendly init
			if ( (! sqlstmtCopy.hasInput) && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
					( ! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {  
				sqlstmtCopy = getInitSql(attr);

				if (getAction(request, 99) == 0) ;
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) // ajax request has different input format	
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
			}


			// Field edits are checked only on this path; an edit error sets the message and keeps
			// the query from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}		
//		 ReOrder
		if (attr.reorder != null && attr.reorder.equals("Y") ) {
				attr.setSort_type(getRequestParam(request, "sort_typ", ""));
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
						attr.getSort_column(), attr.getSort_type() );	
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// System values are set on the working copy, which is the statement that actually runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);		
		
		List records = new ArrayList();
		// dspsql starts as the stored statement's text and is replaced by the SQL actually run
		// when the query runs; it is only passed on for debug display.
		String dspsql = sqlstmt.sqlstmt;
		// The query is skipped on an edit error, a failed authorization, or an AJAX dropdown
		// request, so records stays empty in those cases.
		if (! hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN ) {
			// prevent unauthorized access
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();		
			// When data is suppressed on startup, no query runs and the empty result yields
			// "please-make-selection" instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr );
				records = queryobj.getListResult();
				dspsql =  queryobj.getSql().sqlstmt;
			} else
				setImageButtons(attr, 1, 1, 1, 1);
			
			// A query error takes precedence over the empty-result messages.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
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

		// The order matters: formatResult fills the display strings that setReturnData, the
		// dropdown list and the page all read.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);
		
		// An AJAX dropdown is answered here, after formatting, with the records left empty because
		// its query was skipped above.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		
		if (Constants.stringRequest(attr.requestType)) {
			// Only dropdown-type string requests get this far; each row becomes a value and
			// description pair for the list.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}		

		// Returns a script holding the first row only.
		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}
		
		String inputPdf = _appConfig.PDFFile;
		// A ${mpower} placeholder in the configured PDF path is replaced by the root path from
		// Utils.mpowerRoot.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot  = Utils.mpowerRoot(context);  
			inputPdf = StringUtils.replace(inputPdf, "${mpower}",
					mpowerRoot);
		}
		
		if (inputPdf == null || inputPdf.trim().equals("")) {				
			// not a pdf application
		} else {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// Without a pdf parameter, and unless variables-only is "1", the rows are written into
			// the PDF and sent. Otherwise only the PDF's field list goes back as a string. Either
			// way the request ends here.
			if (pdf == null && (varOnly==null || ! varOnly.equals("1"))) {
				String outPdf = insertDataIntoPDF(appfields, records, request);				
				if (outPdf != null)
					Utils.sendPdf(response, outPdf);					
			} else {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
			}
			
			return;	
		}
		
		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		// With no rows, empty Field objects stand in, so row0 and row give the template blank
		// strings rather than nothing.
		Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRecord = rows > 0 ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
	
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
				this.getClass(), writer, path, attr.getPreview()); 

		// A message from makePage is treated as a failure only when nothing was written to the
		// writer.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					"Application failed for reason: "+msg);
			return;
		}
		
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug()); 
		cleanup(request, response);
		log.info("  -----> "+_library+"/"+_appName+" ends.");  
   }
	
	
	/**
	 * These names make up the view key and the log lines; the DbQuery maps each result row through
	 * Mapper.
	 */
	public void initApplicationAttributes() {
		_appName = "I00931";
		_appNumber = 931;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * Each column gets a relation and a value parameter. The request names keep "FILE#" while the
	 * Page properties spell it FILEP_. The setters must run before setAdvSearchValues, which reads
	 * them.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {		 
		
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
		attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		
		attr.setAdvSearchValues(appfields);
		
	    Iterator iter = appfields.iterator();
	    while (iter.hasNext())	{
		  	AppField fld = (AppField) iter.next();	 
		  
		  	// Every field's value comes from the parameter of the same name and is null when that
		  	// parameter is absent.
		  	fld.value=getRequestParam(req, fld.name, null);
	    }
		
		return appfields;
	 }

	
	void doCalculation(HttpServletRequest req, 
			List rows, List appfields)  {
		CalcUtil calcutil = new CalcUtil();
		
		String workFld = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
		  Field field = (Field)iter.next();

		  
		}
		
	}
	void setSystemValues(HttpServletRequest req, 
			 List appfields, SqlStatement sqlstmt ) {
		CalcUtil cu = new CalcUtil();
		String val = "";

		
		// The working statement and the field list go to CalcSystemValue, which sets their
		// calculated values before the query runs.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);	
	}	  
	/**
	 * Each display string is formatted from its raw _o value using the edit settings of the field
	 * with that name; RECRD's raw value is already a string.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
		  Field row = (Field)iter.next();

		    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		    row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
		    row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		}
	}

	/**
	 * Builds a JavaScript object literal from the first row only, escaping each value for a
	 * single-quoted string. One row gives var matchRow={"RETRN":'a',"FILE#":'b',"RECRD":'c'}; once
	 * the trailing comma is cut, while no rows give var matchRow={};.
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();		
		String val = "";

		String script = "var matchRow={";
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
		  Field row = (Field)iter.next();

		  val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
		  val = StringEscapeUtils.escapeJavaScript(val);
		  script += ("\"RETRN\":'"+val+"',");

		  val = fmt.format(row.getFILEP__o(), "FILE#", appfields);
		  val = StringEscapeUtils.escapeJavaScript(val);
		  script += ("\"FILE#\":'"+val+"',");

		  val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
		  val = StringEscapeUtils.escapeJavaScript(val);
		  script += ("\"RECRD\":'"+val+"',");
		  
		  break;
		}
		script=script.trim();
		if (script.endsWith(",")) {
			script =  script.substring(0, script.length()-1);
		}
		
		script +=("};");

		return script;
	}
	/**
	 * The ReturnDataField list is shared across rows, so each row's values are set and then
	 * captured through arrayData before the next row overwrites them.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		
		List returnFlds = attr.returnData.getReturnData();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
				int n = returnFlds.size();
				
				for (int i=0; i<n; i++) {
					ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
					
					rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
				}
				row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	/**
	 * Maps a column name to the row's formatted display string. An unknown name is logged and
	 * yields a blank.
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
			log.info("no such fld: "+name+" in retrieval. return blank.");
			return "";
		}

	}
	      
	/**
	 * Each row gives a two-element array of value and description. When one is missing it is
	 * copied from the other, so listValue "RETRN" with no listDesc gives [RETRN, RETRN]. When both
	 * come out null, the pair falls back to the RETRN and FILE# display strings.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			 String[] arr = new String[2];
			
			  Field row = (Field)iter.next();
	
			  if (_appConfig.listValue != null)
				  arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));

			  if (_appConfig.listDesc != null)
				  arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			  
			  if ((arr[0] != null) && (arr[1] != null))
				  cols.add(arr);			
			  else if ((arr[0] == null) && (arr[1] != null)) {
					  arr[0] = arr[1];
					  cols.add(arr);
			  }			   
			  else if ((arr[0] != null) && (arr[1] == null)) {
					  arr[1] = arr[0];
					  cols.add(arr);
			  }			   
			  else if ((arr[0] == null) && (arr[1] == null)) {
				  if ((arr[0] != null) && (arr[1] != null))
					  cols.add(arr);			
				  else if ((arr[0] == null) && (arr[1] != null)) {
						  arr[0] = arr[1];
						  cols.add(arr);
				  }			   
				  else if ((arr[0] != null) && (arr[1] == null)) {
						  arr[1] = arr[0];
						  cols.add(arr);
				  }			   
				  else  {
						  arr[0] = row.getRETRN();
						  arr[1] = row.getFILEP_();
						  cols.add(arr);
				  }
			  }
		}
		return cols;
	}
    /**
     * Reads columns by position, so the select list must keep the order RETRN, FILE#, RECRD.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
          Field row = new Field();
      	  
          row.setRETRN_o( checkNull(rs.getBigDecimal(1)) );
          row.setFILEP__o( checkNull(rs.getBigDecimal(2)) );
          row.setRECRD_o( rs.getString(3) );
          
          return row;
        }
        BigDecimal checkNull(BigDecimal bd) {
        	// Null numbers become 0, so formatting always receives a BigDecimal.
        	return bd == null ? new BigDecimal(0) : bd;
        }

	}
    
	/**
	 * One result row. The defaults of "" and 0 let a bare Field stand in for a missing row on the
	 * page.
	 */
	public static class Field extends FieldRet {
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String FILEP_ = "";
		private BigDecimal FILEP__o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";

		/**
		 * Holds the return-data array text set by setReturnData; it starts as an empty array.
		 */
		private String rtndata = "[]";

		public String getRETRN(){ 
			return RETRN;
		}

		public void setRETRN(String value){  
			this.RETRN = value;
		}
		
		public BigDecimal getRETRN_o(){ 
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value){  
			this.RETRN_o = value;
		}
		
		public String getFILEP_(){ 
			return FILEP_;
		}

		public void setFILEP_(String value){  
			this.FILEP_ = value;
		}
		
		public BigDecimal getFILEP__o(){ 
			return FILEP__o;
		}

		public void setFILEP__o(BigDecimal value){  
			this.FILEP__o = value;
		}
		
		public String getRECRD(){ 
			return RECRD;
		}

		public void setRECRD(String value){  
			this.RECRD = value;
		}
		
		public String getRECRD_o(){ 
			return RECRD_o;
		}

		public void setRECRD_o(String value){  
			this.RECRD_o = value;
		}
		
//		 retrieval returned data / work field
		public String getRtndata(){
			return rtndata;
		}
		
//		 retrieval returned data / work field
		public void setRtndata(String rtndata){
			this.rtndata = rtndata;
		}
	}


	/**
	 * Request state for this retrieval: the relation and value strings that drive each column's
	 * advanced search.
	 */
	public static class Page extends PageAttr {
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_FILEP_ = "";
		private String val_FILEP_ = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		
		public Page() {
			setFiles();
		}
		
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			
			setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
	
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
	
		}
		 
		public String getRls_RETRN() {
			return rls_RETRN;
		}
		public void setRls_RETRN(String rls) {
			rls_RETRN = rls;
		}
		
		public String getVal_RETRN() {
			return val_RETRN;
		}
		public void setVal_RETRN(String val) {
			val_RETRN = val;
		}
		 
		public String getRls_FILEP_() {
			return rls_FILEP_;
		}
		public void setRls_FILEP_(String rls) {
			rls_FILEP_ = rls;
		}
		
		public String getVal_FILEP_() {
			return val_FILEP_;
		}
		public void setVal_FILEP_(String val) {
			val_FILEP_ = val;
		}
		 
		public String getRls_RECRD() {
			return rls_RECRD;
		}
		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}
		
		public String getVal_RECRD() {
			return val_RECRD;
		}
		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}
		 
		
		/**
		 * Builds a new field list on each call. RETRN and FILE# are keys 1 and 2, both ascending,
		 * and RECRD is not a key; logical fields are appended after them.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("RETRN", 5,
					 "00", "B", " ", " ", 1, "", "Retrieval #", "####"); // data name:   RETRN  length: 5
			fld.setKey(1, "ASC", null, null);		
			fields.add(fld );

			fld = new AppField("FILE#", 2,
					 "00", "B", " ", " ", 1, "", "File number: 1-32", "####"); // data name:   FILEP_  length: 2
			fld.setKey(2, "ASC", null, null);		
			fields.add(fld );

			fld = new AppField("RECRD", 50,
					 "  ", "B", " ", " ", 1, "", "Record Format", ""); // data name:   RECRD    length: 50

			fields.add(fld );


			addLogicals(fields);

			return fields;
		}
		 
	    /**
	     * The main table, with alias T01, is always the first entry in sqlFiles. With no join
	     * files set, it is the only entry, and the logical arrays stay empty.
	     */
	    void setFiles() {
		   //  Main source file is           : GARTANIA.FENNELIN15    
	    	
			String sqlFile = "GARTANIA.FENNELIN15 T01";  
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] { };
			String[] logicalFields = new String[] { };
			String[][] sqlWhere = null;
	
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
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
