/*
 * Serves one web page that lists rows from a table joined to a second table, lets the user filter
 * them, and lets the user edit them in a grid. Each doGet reads the filter and field values into a
 * new Page and runs any posted grid action through mntAction. It then builds or restores the SQL
 * statement kept in the session, runs it through Mapper into Field rows, formats the rows and
 * renders a template with PageMaker. The PageAttrGrid stored by saveRecords at the end of a
 * request is what mntAction reads back on the next post, so a grid action expects an earlier
 * listing in the same session.
 */
package GARTANIA;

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
 * Grid maintainer for one program. The session keys and the query mapper it relies on are set in
 * initApplicationAttributes.
 */
public class M00116s extends SortableMaintainer {
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Shared helper, also used by the inner Mapper and Field classes for null checks and display
	 * strings.
	 */
	private MntUtil mntutil = new MntUtil();
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
	
		// A fresh Page per request; its constructor already applies the table and join settings
		// through setFiles.
		Page attr = new Page();
		// This also rebuilds attr.fieldsMnt through appFields(), which pageAttrGrid later hands to
		// the grid.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A non-null result ends the request here, before any query or page output.
		if (msg0 != null)	return;

		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		// A grid action runs only when btn_mnt is posted and the request type is not one that
		// Constants.stringRequest accepts.
		if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
			PageAttrGrid attrmnt = mntAction(request, response);
			// On a form error mntAction has already rendered the page from the edited form rows,
			// so stopping here avoids writing a second page.
			if (attrmnt.hasFormError) return;
		}

		HttpSession session = request.getSession();
		// A new session has no statement stored under _sessionKeyForStmt yet, so it is forced onto
		// the first-time path that builds one.
		if (session.isNew())	attr.isFirstTime = true;

		// init=1 clears PageMaker and reloads the application configuration before checkReload
		// runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		String isImport = getRequestParam(request, "isimport", null);
		// An import request is treated as a first visit, with userAction reset to 0.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" is shown as the page message. Leaving authorized false skips
		// the query, so the page renders with no records.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;

		/* get the SQL from last getInit() or post() */
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// On the first visit the copy is the same object, not a clone, so the URL conditions
			// added by changeForUrl are part of the statement stored in the session.
			sqlstmtCopy = sqlstmt;
			// if value in url, convert to conditional expression inside sql.
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Later requests work on a clone, so changeForPost adds form conditions without
			// altering the stored base statement.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			// if user enters "Apply Values", construct sql from form fields; if "Next"/ "Previous" Page/ Sort column, keep existing sql
			String ajaxFld = null;
		    sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no form input, no slnk and no extSql, the query falls back to the initial SQL,
			// and that becomes the new stored statement.
			if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql == null) {  // use initial sql statement
				sqlstmtCopy = getInitSql(attr);
				// The current sort column is cleared only when getAction(request, 99) returns 0.
				if (getAction(request, 99) == 0)	attr.setCur_sort_col("");
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}
		
		// System and calculated values must be in the statement before it runs, so this comes
		// ahead of the query.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		List records = new ArrayList();
		// By default the debug SQL is the base statement's text. Once the query runs, it is
		// replaced by the SQL that was actually executed.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
			// The statement as secured and run is kept under the grid key, separate from the base
			// statement above.
			session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
			records = queryobj.getListResult();
			
			// set message if error or no record found
			String runError = queryobj.getError();
			// A query error takes precedence. The "record-does-not-exist" message appears only
			// when there was no error and no rows came back.
			if (runError != null && runError.trim().length() > 0)	attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)							attr.setMessage(msgContent("record-does-not-exist", null));
			
			dspsql = queryobj.getSql().sqlstmt;
		}

		// The grid is built before formatting. Its saved copies are taken from rows whose display
		// strings are still empty, while the list passed to setRecords is the same one
		// formatResult fills next.
		PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);		
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();

		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		// The page is written first; saveRecords then stores the grid state that the next
		// mntAction reads.
		output(request, response, attrmnt, records, dspsql);
		saveRecords(request, records, attrmnt);		

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql) throws IOException {
		PageAttr attr = attrmnt.getAttr();
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
		pageDataMap.put("pagemnt", attrmnt);

		// Template helpers for checkbox and select rendering are added next to the row and page
		// beans.
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("selected", new Selected());
		ConditionalNav navObj = new ConditionalNav(); // set display value by response; 
		navObj.setNavobj(pageDataMap, request, 2, null);

		// Attaches the SQL text as debug data for the page, based on the page attributes.
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		
		// use skeleton, unless pagename is specified
		String userSkeleton = _skeleton;
		// A non-blank page name from the request chooses the template instead of the program's
		// default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)	userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A 500 is sent only when makePage reports a message and has written nothing. If the
		// writer has content, the page is sent even with a message.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		// Cleanup runs after the page has been sent.
		cleanup(request, response);
	}

	protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
		HttpSession ses = request.getSession();
		// Only the grid attribute is stored. It carries both the records and their saved copies,
		// and mntAction reads it back under seskeyAttr.
		ses.setAttribute(seskeyAttr, attrmnt);
	}

	protected List copyRecords(List records) {
		// Makes one copy per row with Field.clone. All Field values are Strings or BigDecimals,
		// which are immutable, so calling setters on a copy leaves the original unchanged. An
		// empty list gives an empty list.
		List saveRecords = new ArrayList();
		int n = records.size();
		for (int i=0; i<n; i++) {
			Field fld = (Field) records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	}
	
	protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records) throws IOException {
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// initMnt runs first, so appConfigMnt is available for rows_for_add below.
		initMnt(request, attrmnt);
		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Appends blank rows for new entries. For example, rows_for_add of 3 adds three empty
		// Field objects to getRecordsAdd().
		for (int i=0; i<attrmnt.appConfigMnt.rows_for_add; i++) {
			attrmnt.getRecordsAdd().add(new Field());
		}
		// Default values are applied only after the blank add rows exist.
		attrmnt.setDefaultValue();
		List recordsSave = copyRecords(records);
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	}
	
	protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		// Reads the grid stored by saveRecords during the previous request in this session.
		PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
		List dbRecords = attrmnt.getRecords();
		// The form edits go into copies, so getRecords() still holds the rows as they were listed
		// before this post.
		List formRecords = copyRecords(dbRecords);
		attrmnt.setRecordsForm(formRecords);
		
		getRequestsMnt(request, attrmnt);
		SortableProcess sortproc = new SortableProcess();
		// Applies the posted changes to formRecords; any validation failure shows up in
		// attrmnt.hasFormError.
		sortproc.doUpdate(request, formRecords, attrmnt);
		
		if (attrmnt.hasFormError) {
			// Re-renders with the user's edited rows and an empty debug SQL, so the entered values
			// stay on the page.
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		} else {
			// Without form errors, checkFormRedirect is called with the "upd_redir" setting for
			// this grid.
			mntutil.checkFormRedirect(response, "upd_redir", attrmnt);		
		}
		return attrmnt;
	}

	public void initApplicationAttributes() 	{
		_appName = "M00116";
		_appNumber = 116;
		_library = "GARTANIA";
		// Every query row becomes a Field through Mapper.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		// The session keys combine a prefix, the library and the program name. For example, the
		// grid key is "grid_sqlstmtGARTANIAM00116", which keeps this program's session entries
		// apart from other programs'.
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	}

	/*** calculations ***/
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		//example: get value of fields
		List appfields = attr.appFields();
				
		//example : record selection
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));  // get operator
		// Each selection field reads an operator parameter "rls_" and a value parameter "val_",
		// and both default to an empty string when absent.
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));  // get value same way for date/time
		attr.setRls_FLDRSQ(getRequestParam(req, "rls_FLDRSQ", ""));  // get operator
		attr.setVal_FLDRSQ(getRequestParam(req, "val_FLDRSQ", ""));  // get value same way for date/time
		attr.setRls_NUMBR(getRequestParam(req, "rls_NUMBR", ""));  // get operator
		attr.setVal_NUMBR(getRequestParam(req, "val_NUMBR", ""));  // get value same way for date/time
		attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));  // get operator
		attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));  // get value same way for date/time
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));  // get operator
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));  // get value same way for date/time
		attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));  // get operator
		attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));  // get value same way for date/time
		attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));  // get operator
		attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));  // get value same way for date/time
		// This applies all seven operator/value pairs to appfields at once, so it must come after
		// every setter above.
		attr.setAdvSearchValues(appfields);
		
		/* set value to selection fields from the request */
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field also takes the request parameter with its own name, and gets null when
			// that parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calc = new CalcUtil();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		// Copies the calculated and system values of the application fields into the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/*** end of calculations ***/
	
	protected void formatResult(List rows, List appfields) {
		// For each row, every display string is rebuilt from its raw _o value. The field name is
		// passed so the formatter can find that field's settings in appfields.
		IFormatNumber fmt = new NumberFormat();
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field) iter.next();
		
			/*** format all fields */
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
			row.setNUMBR(fmt.format(row.getNUMBR_o(), "NUMBR", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
			row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		}
	}

	String fieldValue(String name, Field row) {
		// Returns display values through the getters, which pass them through mntutil.strValue.
		if (name.equals("RECRD"))	return row.getRECRD();
		if (name.equals("FLDRSQ"))	return row.getFLDRSQ();
		if (name.equals("NUMBR"))	return row.getNUMBR();
		if (name.equals("FIELD"))	return row.getFIELD();
		if (name.equals("FLDLN"))	return row.getFLDLN();
		if (name.equals("FLDDC"))	return row.getFLDDC();
		if (name.equals("FLDDS"))	return row.getFLDDS();

		// An unknown name is logged and yields "", unlike Field.fldValue, which returns "Not
		// found".
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Columns are read by position 1 to 7 in the order RECRD, FLDRSQ, NUMBR, FIELD, FLDLN,
			// FLDDC, FLDDS, so the query's select list must keep that order. FLDRSQ, NUMBR and
			// FLDLN are read as BigDecimal.
			row.setRECRD_o(	mntutil.checkNull(rs.getString(1)) );
			row.setFLDRSQ_o(	mntutil.checkNull(rs.getBigDecimal(2)) );
			row.setNUMBR_o(	mntutil.checkNull(rs.getBigDecimal(3)) );
			row.setFIELD_o(	mntutil.checkNull(rs.getString(4)) );
			row.setFLDLN_o(	mntutil.checkNull(rs.getBigDecimal(5)) );
			row.setFLDDC_o(	mntutil.checkNull(rs.getString(6)) );
			row.setFLDDS_o(	mntutil.checkNull(rs.getString(7)) );

			// Only the raw _o values are set here; the display strings stay empty until
			// formatResult fills them.
			return row;
		}
	}

	/** Field class for select list; values are set from the query in Mapper and formatted for display ***/
	public class Field extends FieldMnt implements Cloneable {
		/**
		 * Each column has three fields: a display string, a message for that field, and the raw _o
		 * value read from the database. Numeric raw values start at 0.
		 */
		private String RECRD = "";
		private String msgRECRD = "";
		private String RECRD_o = "";
		private String FLDRSQ = "";
		private String msgFLDRSQ = "";
		private BigDecimal FLDRSQ_o = new BigDecimal(0);
		private String NUMBR = "";
		private String msgNUMBR = "";
		private BigDecimal NUMBR_o = new BigDecimal(0);
		private String FIELD = "";
		private String msgFIELD = "";
		private String FIELD_o = "";
		private String FLDLN = "";
		private String msgFLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";
		private String msgFLDDC = "";
		private String FLDDC_o = "";
		private String FLDDS = "";
		private String msgFLDDS = "";
		private String FLDDS_o = "";
		
		/**
		 * Starts as "[]" and is readable and writable through the accessors below.
		 */
		private String rtndata = "[]";

		/**
		 * The display getters pass the stored value through mntutil.strValue, while setters store
		 * it as given.
		 */
		public String getRECRD() 	{ return mntutil.strValue(this.RECRD); }
		public void setRECRD(String value) 	{ this.RECRD = value; }
		public String getMsgRECRD()		{ return msgRECRD; }
		public void setMsgRECRD(String value)	{ this.msgRECRD = value; }
		public String getRECRD_o() 	{ return RECRD_o; }
		public void setRECRD_o(String value) 	{ this.RECRD_o = value; }
		
		public String getFLDRSQ() 	{ return mntutil.strValue(this.FLDRSQ); }
		public void setFLDRSQ(String value) 	{ this.FLDRSQ = value; }
		public String getMsgFLDRSQ()		{ return msgFLDRSQ; }
		public void setMsgFLDRSQ(String value)	{ this.msgFLDRSQ = value; }
		public BigDecimal getFLDRSQ_o() 	{ return FLDRSQ_o; }
		public void setFLDRSQ_o(BigDecimal value) 	{ this.FLDRSQ_o = value; }
		
		public String getNUMBR() 	{ return mntutil.strValue(this.NUMBR); }
		public void setNUMBR(String value) 	{ this.NUMBR = value; }
		public String getMsgNUMBR()		{ return msgNUMBR; }
		public void setMsgNUMBR(String value)	{ this.msgNUMBR = value; }
		public BigDecimal getNUMBR_o() 	{ return NUMBR_o; }
		public void setNUMBR_o(BigDecimal value) 	{ this.NUMBR_o = value; }
		
		public String getFIELD() 	{ return mntutil.strValue(this.FIELD); }
		public void setFIELD(String value) 	{ this.FIELD = value; }
		public String getMsgFIELD()		{ return msgFIELD; }
		public void setMsgFIELD(String value)	{ this.msgFIELD = value; }
		public String getFIELD_o() 	{ return FIELD_o; }
		public void setFIELD_o(String value) 	{ this.FIELD_o = value; }
		
		public String getFLDLN() 	{ return mntutil.strValue(this.FLDLN); }
		public void setFLDLN(String value) 	{ this.FLDLN = value; }
		public String getMsgFLDLN()		{ return msgFLDLN; }
		public void setMsgFLDLN(String value)	{ this.msgFLDLN = value; }
		public BigDecimal getFLDLN_o() 	{ return FLDLN_o; }
		public void setFLDLN_o(BigDecimal value) 	{ this.FLDLN_o = value; }
		
		public String getFLDDC() 	{ return mntutil.strValue(this.FLDDC); }
		public void setFLDDC(String value) 	{ this.FLDDC = value; }
		public String getMsgFLDDC()		{ return msgFLDDC; }
		public void setMsgFLDDC(String value)	{ this.msgFLDDC = value; }
		public String getFLDDC_o() 	{ return FLDDC_o; }
		public void setFLDDC_o(String value) 	{ this.FLDDC_o = value; }
		
		public String getFLDDS() 	{ return mntutil.strValue(this.FLDDS); }
		public void setFLDDS(String value) 	{ this.FLDDS = value; }
		public String getMsgFLDDS()		{ return msgFLDDS; }
		public void setMsgFLDDS(String value)	{ this.msgFLDDS = value; }
		public String getFLDDS_o() 	{ return FLDDS_o; }
		public void setFLDDS_o(String value) 	{ this.FLDDS_o = value; }
		
		@Override
		public void setValue(String name, String value) {
			// Sets display strings only, never the raw _o values. A name that matches none of the
			// seven fields is ignored.
			if (name.equals("RECRD"))	this.RECRD = value;
			if (name.equals("FLDRSQ"))	this.FLDRSQ = value;
			if (name.equals("NUMBR"))	this.NUMBR = value;
			if (name.equals("FIELD"))	this.FIELD = value;
			if (name.equals("FLDLN"))	this.FLDLN = value;
			if (name.equals("FLDDC"))	this.FLDDC = value;
			if (name.equals("FLDDS"))	this.FLDDS = value;
		}
		@Override
		public String fldValue(String name) {
			// Returns the stored display string directly, without strValue. An unknown name gives
			// "Not found".
			if (name.equals("RECRD"))	return this.RECRD;
			if (name.equals("FLDRSQ"))	return this.FLDRSQ;
			if (name.equals("NUMBR"))	return this.NUMBR;
			if (name.equals("FIELD"))	return this.FIELD;
			if (name.equals("FLDLN"))	return this.FLDLN;
			if (name.equals("FLDDC"))	return this.FLDDC;
			if (name.equals("FLDDS"))	return this.FLDDS;
			return "Not found";
		}
		
		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			
			// Builds a string from the raw value. A BigDecimal uses its toString, so an unset
			// FLDRSQ_o gives "0" and a value of 12 gives "12".
			if (name.equals("RECRD"))	value = "" +this.RECRD_o;
			if (name.equals("FLDRSQ"))	value = "" +this.FLDRSQ_o;
			if (name.equals("NUMBR"))	value = "" +this.NUMBR_o;
			if (name.equals("FIELD"))	value = "" +this.FIELD_o;
			if (name.equals("FLDLN"))	value = "" +this.FLDLN_o;
			if (name.equals("FLDDC"))	value = "" +this.FLDDC_o;
			if (name.equals("FLDDS"))	value = "" +this.FLDDS_o;
			return value;
		}
		
		@Override
		public void setMsg(String name, String value) {
			// Sets the error message for one field; an unknown name changes nothing.
			if (name.equals("RECRD"))	this.msgRECRD = value;
			if (name.equals("FLDRSQ"))	this.msgFLDRSQ = value;
			if (name.equals("NUMBR"))	this.msgNUMBR = value;
			if (name.equals("FIELD"))	this.msgFIELD = value;
			if (name.equals("FLDLN"))	this.msgFLDLN = value;
			if (name.equals("FLDDC"))	this.msgFLDDC = value;
			if (name.equals("FLDDS"))	this.msgFLDDS = value;
		}
		
		@Override
		public Object clone()	{
			try {  
				// This is a shallow copy, which is enough because every field is immutable. Since
				// Field implements Cloneable, the catch only turns the checked exception into an
				// InternalError.
				return (Field)super.clone();  
			} catch (CloneNotSupportedException e) {  
				throw new InternalError(e.toString());  
			}  
		} 
		public String getRtndata() { return rtndata; }
		public void   setRtndata(String rtndata) { this.rtndata = rtndata; }

	} /* bean Field */

	/** bean Page for this program, put/get all application level attributes ***/

	public class Page extends PageAttr {
		/* advanced search */
		private String rls_RECRD = "";
		/**
		 * Operator/value pairs for the seven columns, filled in by applyRequestsToAppfields before
		 * setAdvSearchValues runs.
		 */
		private String val_RECRD = "";
		private String rls_FLDRSQ = "";
		private String val_FLDRSQ = "";
		private String rls_NUMBR = "";
		private String val_NUMBR = "";
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";
		private String rls_FLDDC = "";
		private String val_FLDDC = "";
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		/**
		 * Maintenance attributes in the same order as the seven fields. appFields() replaces this
		 * list on every call, and it is null until appFields() runs.
		 */
		private List fieldsMnt;

		public Page() { /* Page constructor */
			// required application file and its join
			this.setFiles(); 
		}

		public void setAdvSearchValues(List fields) {
			// Passes the current operator/value pair for each column. This has to run after the
			// setters, because the values are read when the method is called.
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
			setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
		}

		public String getRls_RECRD() { return this.rls_RECRD; }
		public void setRls_RECRD(String rls) { this.rls_RECRD = rls; }
		public String getVal_RECRD() { return this.val_RECRD; }
		public void setVal_RECRD(String val) { this.val_RECRD = val; }

		public String getRls_FLDRSQ() { return this.rls_FLDRSQ; }
		public void setRls_FLDRSQ(String rls) { this.rls_FLDRSQ = rls; }
		public String getVal_FLDRSQ() { return this.val_FLDRSQ; }
		public void setVal_FLDRSQ(String val) { this.val_FLDRSQ = val; }

		public String getRls_NUMBR() { return this.rls_NUMBR; }
		public void setRls_NUMBR(String rls) { this.rls_NUMBR = rls; }
		public String getVal_NUMBR() { return this.val_NUMBR; }
		public void setVal_NUMBR(String val) { this.val_NUMBR = val; }

		public String getRls_FIELD() { return this.rls_FIELD; }
		public void setRls_FIELD(String rls) { this.rls_FIELD = rls; }
		public String getVal_FIELD() { return this.val_FIELD; }
		public void setVal_FIELD(String val) { this.val_FIELD = val; }

		public String getRls_FLDLN() { return this.rls_FLDLN; }
		public void setRls_FLDLN(String rls) { this.rls_FLDLN = rls; }
		public String getVal_FLDLN() { return this.val_FLDLN; }
		public void setVal_FLDLN(String val) { this.val_FLDLN = val; }

		public String getRls_FLDDC() { return this.rls_FLDDC; }
		public void setRls_FLDDC(String rls) { this.rls_FLDDC = rls; }
		public String getVal_FLDDC() { return this.val_FLDDC; }
		public void setVal_FLDDC(String val) { this.val_FLDDC = val; }

		public String getRls_FLDDS() { return this.rls_FLDDS; }
		public void setRls_FLDDS(String rls) { this.rls_FLDDS = rls; }
		public String getVal_FLDDS() { return this.val_FLDDS; }
		public void setVal_FLDDS(String val) { this.val_FLDDS = val; }


		/** appFields: builds the field list and its maintenance attributes, then appends logical fields ***/
		public List appFields()	{
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List fields = new ArrayList();
			this.fieldsMnt = new ArrayList();
			
			fld = new AppField("RECRD", 50,   "  ", "B", " ", " ",  1, "", "Record Format", "");
			fldMnt = new AppFieldMnt(fld);
			// RECRD, FLDRSQ and NUMBR get key positions 1, 2 and 3, all ascending. The other four
			// fields have no setKey call.
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("FLDRSQ", 5,   "00", "B", " ", " ",  1, "S", "Field number resequence", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("NUMBR", 5,   "00", "B", " ", " ",  1, "", "Field Number", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("FIELD", 50,   "  ", "B", " ", " ",  1, "", "Field", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("FLDLN", 3,   "00", "B", " ", " ",  2, "", "Field Length", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("FLDDC", 2,   "  ", "B", " ", " ",  2, "", "Decimals", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
		
			fld = new AppField("FLDDS", 30,   "  ", "B", " ", " ",  2, "", "Field Description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
				
			// Logical fields are appended after the seven columns, so those keep positions 0 to 6
			// and line up with fieldsMnt, which holds only the seven.
			addLogicals(fields);
			return fields;
		} /* appFields() */

		/* sets the application file, its join files and logicals */
		void setFiles() {
			String[] sqlJoinFile = null; // files joined to sqlFile
			String[] sqlJoins    = null; // join conditions, e.g. { "T01.xxx=T02.yyy" }
			String   sqlJoinType = " left outer join";
			String   sqlFile     = null; // full file name
			String[][] sqlWhere = null;
			String[] logicals = null;
			String[] logicalFields = null;

			// T01 is the main table; T02 is joined to it on matching FIELD values.
			sqlFile     = "GARTANIA.FENNELIN03 T01";
			boolean hasJoinFile = true;  // true: if using a join file.
			sqlJoinType = " left outer join";
			sqlJoinFile = new String[] { "GARTANIA.FENNELIN02 T02" };
			sqlJoins = new String[] { "T01.FIELD=T02.FIELD " };

			logicals = new String[] { };
			logicalFields =     new String[] { };

			// initialize sqlFiles (including join files)
			sqlFiles = new ArrayList();
			// The main table is always at index 0 and the join tables follow from index 1. Here
			// the list ends up as the T01 table followed by the T02 table.
			sqlFiles.add(0, sqlFile);
			
			if (sqlJoinFile != null)
			for (int i=0; i<sqlJoinFile.length; i++)		{
				sqlFiles.add(i+1, sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, an inner join keeps only T01 rows that have a T02 match.
			// Otherwise the left outer join keeps every T01 row.
			if (_appConfigGrid.matching_records == 1)	this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			return;
		} /*  setFiles  */
	} /*  bean Page */
}
