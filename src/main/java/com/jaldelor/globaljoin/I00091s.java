/*
 * Serves a paged, sortable list of field records read from one base table joined to two others,
 * and also runs three side actions chosen by the FUNC parameter. doGet either passes AF, DF or
 * ADD2APP to I00091Obj and stops, or runs the listing pipeline. In that pipeline, request values
 * go into the AppField list that Page builds, and a SqlStatement is built or restored from the
 * session. The statement is then changed for the posted search and sort, and run through DbQuery
 * with Mapper. The rows are marked by userMethod1, formatted by formatResult and rendered by
 * PageMaker. The SqlStatement stored in the session under _sessionKeyForStmt is the state shared
 * between requests: the first request of a session stores it, and later requests clone and refine
 * it.
 */
package com.jaldelor.globaljoin;

import GARTANIA.oth.HelpSlider;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Beyond the RetrievalServlet flow, adds the table layout and field list (Page), row mapping
 * (Mapper), the row bean (Field), and the marking of rows whose field is already used.
 */
public class I00091s extends RetrievalServlet {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only fieldValue logs, and only when it is asked for a name it does not know.
	 */
	private Logger log = LogManager.getLogger(I00091s.class);
	
	/**
	  * @see HttpServlet#doGet
	  */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
				throws ServletException,IOException {
		
		// The Page constructor calls setFiles, so the table list and join conditions exist before
		// appFields or any SQL building runs.
		Page attr = new Page();
		
		// FUNC defaults to an empty string, so a request without it falls through to the listing.
		String func = getRequestParam(request, "FUNC", "");
		
		
		I00091Obj obj = new I00091Obj();
		// Adds a field and returns; this method writes nothing further to the response.
		if(func.equals("AF")) {
			obj.addField(request);
			return;
		}
		
		// Deletes a field, then redirects to the prejoinM70023 listing filtered on the join name
		// with rule EQ.
		if(func.equals("DF")) {
			obj.deleteField(request);
			String jtable = getRequestParam(request, "jtable", "");
			// The join name is URL-encoded as UTF-8, so for example "A B" is sent as "A+B" and
			// cannot break the query string.
			String url = "prejoinM70023?slnk=1&rls_JNNAME=EQ&val_JNNAME=" 
					+ URLEncoder.encode(jtable, StandardCharsets.UTF_8);
			
			response.sendRedirect(url);
	
			return;
		}
		
		// Adds the field to the application and returns without rendering the listing.
		if(func.equals("ADD2APP")) {
			obj.addField2App(request);
			return;
		}
		
		
		//////////////////////////////////////////////
		//apply values from parameters to the appfields
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		///////////////////////////////////////////////
		// set various variables to the attributes object
		// based on request parameters.
		String msg0 = getRequests(request,response,attr);
		// A non-null message from getRequests ends the request here; nothing more is written by
		// this method.
		if(msg0 != null) {
			return;
		}
		
		HttpSession session = request.getSession();
		// A new session has no stored statement, and the else branch below reads one from the
		// session and clones it, so a new session must take the first-time path.
		if(session.isNew()) {
			attr.isFirstTime = true; 
		}
		
		/////////////////////////////////////////////////////////////////////
		//reload page skeleton and application configuration settings
		//when requested.
		
		if(attr.init == 1) {
			// When init is 1, the cached page skeletons are cleared and the application
			// configuration is reloaded before any page is built.
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		
		checkReload(attr, request);
		
		/////////////////////////////////////////////////
		// if there is error in loading application configuration
		// this is shown in the web page.
		if(_appConfig.errorMsg != null) {
			// A configuration load error stops the request with a 500 status that carries the
			// stored message.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		
		Visitor visitor = getVisitor(request);
		visitor.getSessionLib();
		
		
		////////////////////////////////////////////////
		// following part is to check and handle orderby column and order 
		// if changed
		
		boolean hasError = false;
		// Receives the sort direction returned by changeOrderby when the user re-sorts.
		String lastSortType = "";
		// sqlstmt is the base statement kept in the session; sqlstmtCopy is the one that is
		// changed and actually run.
		SqlStatement sqlstmt = null,sqlstmtCopy = null;
		// The SQL builder is chosen by the configured database type, so dialect-specific changes
		// stay inside it.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		if(attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			
			// On the first request the copy is the same object as the stored statement, not a
			// clone, so the URL changes below also land in what the session keeps.
			sqlstmtCopy = sqlstmt;
			
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
					_appConfig.caseSensitive,
					attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// The starting sort comes from the key fields that appFields sets on RECRD (key 1,
			// ASC) and FLDRSQ (key 2, ASC).
			AppField fld = AppField.firstKey(appfields);
			attr.setSort_column(fld.name); 
			attr.setSort_type(fld.key.getAscDesc());
		} else {
			// base sql for retrieval
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			
			// On later requests the stored statement is cloned, so posted search values change
			// only this request's copy unless the copy is stored back at 171 or 198.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			
			String ajaxFld = null;

			// Applies the posted field values as search conditions on the copy and records whether
			// there was any input.
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, 
					ajaxFld,
					_appConfig.caseSensitive);
			
			// restart from the initial sql when there is no input
			if(sqlstmtCopy.hasInput == false) {
				// With no input, no slnk and no extSql, the request starts over from the initial
				// SQL. The exception is a statement stored for an order-by when action 99 is not
				// 0. For example, with storedForOrderby true and action 99 equal to 1, the stored
				// statement and its order are kept.
				if(attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
					if(sqlstmtCopy.storedForOrderby == false
						|| getAction(request, 99) == 0) {
						
						sqlstmtCopy = getInitSql(attr);
						// Action 99 equal to 0 also clears the current sort column, so the page no
						// longer shows the last re-sort.
						if(getAction(request, 99) == 0) {
							// clear the current sort column
							attr.setCur_sort_col("");
						}
					
						// The fresh initial statement replaces the session copy, so later requests
						// build on it.
						session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
					}
				}
			}
			
			// check field formats
			hasError = _formEditor.check(appfields);
			// A field format error blocks the query further down (hasError), and the page shows
			// the edit error of the field that AppField.errorField returns.
			if(hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1,1,1,1);
			}
			
			//
			// sets up sort column and cur_sort_col values, re-do query if order by
			if(attr.reorder != null && attr.reorder.equals("Y")) {		
				// On a re-sort request, changeOrderby rewrites the ORDER BY of the copy from the
				// current and previous sort column and direction, and returns the direction now in
				// force.
				lastSortType = sqlbuilder.changeOrderby(appfields, 
						sqlstmtCopy, 
						attr.getCur_sort_col(), 
						attr.getSort_column(), 
						attr.getSort_type());	
				
				// The column just sorted on becomes the sort column, so the next click on it can
				// toggle the direction.
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				
				// A new order starts again at page 1, because the old page number belongs to the
				// previous ordering.
				attr.setPageNum(1);
				
				// The re-ordered statement is stored, so paging in later requests keeps the new
				// order.
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);			
			}
		}
		
		
		//////////////////////////////////////////////////////////////////////
		// following part sets request parameters as application
		// system values.
		setSystemValues(request, appfields,sqlstmtCopy);
		
		// to show advanced search option selected
		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);
		
		//////////////////////////////////////////////////////////////////////
		
		////////////////////////////////////////////////
		//following part queries data and handles errors.
		List records = new ArrayList();
		// The debug SQL defaults to the base statement text; it is replaced by the executed SQL
		// only when the query runs.
		String dspsql = sqlstmt.sqlstmt;
		if(hasError == false) {
			
			// query for 1st page, fill list of "records"
			QueryObj queryobj = new QueryObj();
			// Runs the copy, not the stored base, so search, sort and system values set above all
			// take effect.
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			
			/////////////////////////////////////////////////
			// query errors handled here
			String runError = queryobj.getError();
			// A query error takes priority over the empty-result message; an error that is only
			// whitespace counts as none.
			if(runError != null && runError.trim().length() > 0) { 
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if(records.size() == 0) {
				// With no error and zero rows, the message key record-does-not-exist is shown
				// instead.
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			
			// set displayed sql statement
			dspsql = queryobj.getSql().sqlstmt;
		}
		
		//////////////////////////////////////////////////////////////////////
		// do calculations
		doCalculation(request, records, appfields);
		
		// marks rows whose field is already in the application or join
		userMethod1(records, request, appfields);
		
		
		///////////////////////////////////////////////
		// format 
		formatResult(records,appfields);
		
		///////////////////////////////////////////////
		// following part is to process data for web page. And returned
		// is a map which contains key-value pairs to be filled in  
		// related variables in web pages.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		
		// row0 and row expose the first and last record of the page to the template.
		int rows = records.size();
		Field f0 = new Field();
		Field f = new Field();		
		
		if(rows > 0) {
			// With no rows, both stay blank Field objects, so the template reads empty strings
			// instead of failing on a missing object.
			f0 = (Field) records.get(0);
			f = (Field) records.get(rows-1);
		}
		
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", f);
		pageDataMap.put("page", attr);
		// The description slot is always empty for this page.
		pageDataMap.put("desc", "");
		
		//////////////////////////////////////////////////////////////
		// additionally fill other objects/variables into page map.
		
		String recrd = getRequestParam(request, "RECRD", "");
		// RECRD and jtable are echoed into the page map so its links and forms can carry them on
		// to the next request.
		String jtable = getRequestParam(request, "jtable", "");
		pageDataMap.put("recrd", recrd);
		pageDataMap.put("jtable", jtable);

		// The help slider is built from the current session on each request.
		HelpSlider helpSlider = new HelpSlider(request.getSession());
		
		pageDataMap.put("InterfaceHelp", helpSlider);
		
		// Adds shared page variables from the appfields, attr and executed statement before
		// rendering.
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
		setDebugData(dspsql, attr, request);
		
		// end of preparing data for web pages
		//////////////////////////////////////////////////
		
		//////////////////////////////////////////////////
		// following part creates real html text for web response.
		
		PageMaker pageMaker = new PageMaker();
		
		// A page name in the request attributes replaces the default skeleton for this response
		// only.
		String userSkeleton = _skeleton;
		if(attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		
		StringWriter writer = new StringWriter();
		
		// The real path of the web application root is passed so PageMaker can find skeleton files
		// on disk.
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, 
				userSkeleton, this.getClass(), writer, path,
				attr.getPreview());
		
		// An error message counts as failure only when nothing was written; if output exists
		// despite a message, the page is still sent.
		if(msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		// The debug flag is passed on to Utils.sendPage.
		Utils.sendPage(writer.toString(), request, response, getServletContext(), 
				attr.getDebug());
	}
	
	
	/**
	 * initialize some file related attributes for the application
	 * 
	 */
	public void initApplicationAttributes() {
		// Called to fill the identity used for configuration and skeleton lookup: application
		// I00091, number 91, library GARTANIA.
		_appName = "I00091";
		_appNumber = 91;
		_library = "GARTANIA";
		// DbQuery uses Mapper, so each result row comes back as a Field with its _o values filled.
		_query = new DbQuery(new Mapper());
	}
	
	
	/**
	 * apply client request values to fields as default values.
	 * move user get() request values into the default values of the fields.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		
		// A fresh field list is built from Page on every request, so field values never carry over
		// between requests.
		List appfields = attr.appFields();
		// doGet calls this before getRequests, so the rls_/val_ values passed here are those the
		// new Page holds at this point.
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			
			AppField fld = (AppField) iter.next();
			// Each field takes the request parameter with its own name, and becomes null when the
			// parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}
		
		return appfields;
	}
	
	
	/**
	 * to do any calculation for records per your business needs 
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
	}
	
	
	/**
	 * set system values for computation to be used in statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		
		new CalcUtil();
		
		// Only CALCULA001, 002 and 005 are read from the request; these are the fields that
		// appFields sets up with "cst", while 003 and 004 use "exp". A missing parameter gives an
		// empty value.
		String val = "";
		val = getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		
		val = getRequestParam(req, "CALCULA002", "");
		CalcSystemValue.setValue(appfields, "CALCULA002", val);
		
		val = getRequestParam(req, "CALCULA005", "");
		CalcSystemValue.setValue(appfields, "CALCULA005", val);
		
		// Pushes the calculated values into the statement; doGet calls this before runQuery, so
		// the query runs with them.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	
	/**
	 * format retrieved data.
	 */
	void formatResult(List rows, List appfields) {
		
		// Each display string is made from its _o value by NumberFormat, using the edit pattern of
		// the field with the same name. For example, FLDRSQ 12 is formatted with "####".
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			// Thirteen fields are formatted here, and the three file columns keep their display
			// defaults. Since doGet calls this after userMethod1, CALCULA003 shows the mark set
			// there.
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
			row.setNUMBR(fmt.format(row.getNUMBR_o(), "NUMBR", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
			row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
			row.setFLDPK(fmt.format(row.getFLDPK_o(), "FLDPK", appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
			row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
			row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
		}
	}
	
	
	/**
	 *  get value by name 
	 */
	String fieldValue(String name, Field row) {
		// Returns the formatted display string for a column name, not its _o value.
		if(name.equals("RECRD")) { return row.getRECRD(); }
		else if(name.equals("FLDRSQ")) { return row.getFLDRSQ(); }
		else if(name.equals("NUMBR")) { return row.getNUMBR(); }
		else if(name.equals("FIELD")) { return row.getFIELD(); }
		else if(name.equals("FLDLN")) { return row.getFLDLN(); }
		else if(name.equals("FLDDC")) { return row.getFLDDC(); }
		else if(name.equals("FLDPK")) { return row.getFLDPK(); }
		else if(name.equals("FLDDS")) { return row.getFLDDS(); }
		else if(name.equals("FILNB")) { return row.getFILNB(); }
		else if(name.equals("FILNM")) { return row.getFILNM(); }
		else if(name.equals("FILDS")) { return row.getFILDS(); }
		else if(name.equals("CALCULA001")) { return row.getCALCULA001(); }
		else if(name.equals("CALCULA002")) { return row.getCALCULA002(); }
		else if(name.equals("CALCULA003")) { return row.getCALCULA003(); }
		else if(name.equals("CALCULA004")) { return row.getCALCULA004(); }
		else if(name.equals("CALCULA005")) { return row.getCALCULA005(); }
		else {
			// An unknown name is logged and yields an empty string, so callers never get null.
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	

	/**
	 * Sets CALCULA003_o on each row to "added" when the row's field is already in the application
	 * field set or in the list of fields to join, and to "addi" otherwise.
	 */
	private  void userMethod1(List<Field> rows, HttpServletRequest req, List appfields) {
		
		// With no rows, the I00091Obj lookups below are skipped altogether.
		if(rows.size() == 0)
		{
			return;
		}
		
		String recrd = getRequestParam(req, "RECRD","");
		String jtable = getRequestParam(req, "jtable","");
		
		I00091Obj obj = new I00091Obj();
		// Both lookups use the jtable and RECRD request parameters, which default to empty
		// strings.
		Set<String> fields = obj.fieldNames(jtable, recrd,req);
		List<String> toJoinFields = obj.toJoinNames(jtable, recrd,req);
		
		Iterator<Field> iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = iter.next();
			
			// Every row starts as "addi"; only a match below changes it.
			row.setCALCULA003_o("addi");
			
			// FIELD_o is trimmed, so a value such as "CUSNO   " still matches "CUSNO".
			String fld = row.getFIELD_o().trim();
			boolean fldInApp = false;
			for(String appfld : fields)
			{
				// A match is either the exact name or an application name that starts with the
				// field name plus "__X". For example, "CUSNO__X1" marks the row for "CUSNO".
				if(appfld.equals(fld) ||
						appfld.startsWith(fld + "__X"))
				{
					fldInApp = true;
					break;
				}
			}

			boolean isjoin = false;
			if(toJoinFields != null) {
				for(String toj : toJoinFields)
				{
					// Join names are compared without regard to case, unlike the exact match
					// against application fields above.
					if(toj.toLowerCase().equals(fld.toLowerCase()))
					{
						isjoin = true;
						break;
					}
				}
			}
			
			// A join match and an application match give the same mark, so either one is enough.
			if(toJoinFields != null &&
					isjoin) {
				row.setCALCULA003_o("added");
			} else if(fldInApp)
			{
				row.setCALCULA003_o("added");
			}
		}
	}
	
	
	/**
	 * Maps result columns by position: columns 1 to 11 must come in the order RECRD, FLDRSQ,
	 * NUMBR, FIELD, FLDLN, FLDDC, FLDPK, FLDDS, FILNB, FILNM, FILDS.
	 */
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow( ResultSet rs, int index ) throws SQLException {
			Field row = new Field();
			// String columns are stored as returned, so a SQL NULL stays null in the _o value.
			row.setRECRD_o(rs.getString(1));
			row.setFLDRSQ_o(checkNull(rs.getBigDecimal(2)));
			row.setNUMBR_o(checkNull(rs.getBigDecimal(3)));
			row.setFIELD_o(rs.getString(4));
			row.setFLDLN_o(checkNull(rs.getBigDecimal(5)));
			row.setFLDDC_o(rs.getString(6));
			row.setFLDPK_o(rs.getString(7));
			row.setFLDDS_o(rs.getString(8));
			row.setFILNB_o(checkNull(rs.getBigDecimal(9)));
			row.setFILNM_o(rs.getString(10));
			row.setFILDS_o(rs.getString(11));
			return row;
		}
		
		/**
		 * Turns SQL NULL numbers into zero, so formatting never gets a null BigDecimal.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	
	/**
	 *  one retrieved row: formatted values and their original (_o) values
	 */
	public static class Field {
		
		/**
		 * Each column has a display string and an _o original value. Mapper fills the _o value and
		 * formatResult fills the display string.
		 */
		private String RECRD = "";
		private String RECRD_o = "";
		
		private String FLDRSQ = "";
		/**
		 * Numeric originals default to zero, so a row that was never mapped still formats as zero.
		 */
		private BigDecimal FLDRSQ_o = new BigDecimal(0);
		
		private String NUMBR = "";
		private BigDecimal NUMBR_o = new BigDecimal(0);
		
		private String FIELD = "";
		private String FIELD_o = "";
		
		private String FLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		
		private String FLDDC = "";
		private String FLDDC_o = "";
		
		private String FLDPK = "";
		private String FLDPK_o = "";
		
		private String FLDDS = "";
		private String FLDDS_o = "";
		
		private String FILNB = "";
		private BigDecimal FILNB_o = new BigDecimal(0);
		
		private String FILNM = "";
		private String FILNM_o = "";
		
		private String FILDS = "";
		private String FILDS_o = "";
		
		private String CALCULA001 = "";
		/**
		 * The calculated _o values are never set by Mapper; userMethod1 sets CALCULA003_o for each
		 * row.
		 */
		private String CALCULA001_o = "";
		
		private String CALCULA002 = "";
		private BigDecimal CALCULA002_o = new BigDecimal(0);
		
		private String CALCULA003 = "";
		private String CALCULA003_o = "";
		
		private String CALCULA004 = "";
		private String CALCULA004_o = "";
		
		private String CALCULA005 = "";
		private BigDecimal CALCULA005_o = new BigDecimal(0);
		
		private String rtndata = "[]";
		
		
		public String getRECRD() {
			return RECRD;
		}
		
		public void setRECRD(String str) {
			this.RECRD = str;
		}
		
		public String getRECRD_o() {
			return RECRD_o;
		}
		
		public void setRECRD_o(String str) {
			this.RECRD_o = str;
		}
		
		
		public String getFLDRSQ() {
			return FLDRSQ;
		}
		
		public void setFLDRSQ(String str) {
			this.FLDRSQ = str;
		}
		
		public BigDecimal getFLDRSQ_o() {
			return FLDRSQ_o;
		}
		
		public void setFLDRSQ_o(BigDecimal l) {
			this.FLDRSQ_o = l;
		}
		
		
		public String getNUMBR() {
			return NUMBR;
		}
		
		public void setNUMBR(String str) {
			this.NUMBR = str;
		}
		
		public BigDecimal getNUMBR_o() {
			return NUMBR_o;
		}
		
		public void setNUMBR_o(BigDecimal l) {
			this.NUMBR_o = l;
		}
		
		
		public String getFIELD() {
			return FIELD;
		}
		
		public void setFIELD(String str) {
			this.FIELD = str;
		}
		
		public String getFIELD_o() {
			return FIELD_o;
		}
		
		public void setFIELD_o(String str) {
			this.FIELD_o = str;
		}
		
		
		public String getFLDLN() {
			return FLDLN;
		}
		
		public void setFLDLN(String str) {
			this.FLDLN = str;
		}
		
		public BigDecimal getFLDLN_o() {
			return FLDLN_o;
		}
		
		public void setFLDLN_o(BigDecimal l) {
			this.FLDLN_o = l;
		}
		
		
		public String getFLDDC() {
			return FLDDC;
		}
		
		public void setFLDDC(String str) {
			this.FLDDC = str;
		}
		
		public String getFLDDC_o() {
			return FLDDC_o;
		}
		
		public void setFLDDC_o(String str) {
			this.FLDDC_o = str;
		}
		
		
		public String getFLDPK() {
			return FLDPK;
		}
		
		public void setFLDPK(String str) {
			this.FLDPK = str;
		}
		
		public String getFLDPK_o() {
			return FLDPK_o;
		}
		
		public void setFLDPK_o(String str) {
			this.FLDPK_o = str;
		}
		
		
		public String getFLDDS() {
			return FLDDS;
		}
		
		public void setFLDDS(String str) {
			this.FLDDS = str;
		}
		
		public String getFLDDS_o() {
			return FLDDS_o;
		}
		
		public void setFLDDS_o(String str) {
			this.FLDDS_o = str;
		}
		
		
		public String getFILNB() {
			return FILNB;
		}
		
		public void setFILNB(String str) {
			this.FILNB = str;
		}
		
		public BigDecimal getFILNB_o() {
			return FILNB_o;
		}
		
		public void setFILNB_o(BigDecimal l) {
			this.FILNB_o = l;
		}
		
		
		public String getFILNM() {
			return FILNM;
		}
		
		public void setFILNM(String str) {
			this.FILNM = str;
		}
		
		public String getFILNM_o() {
			return FILNM_o;
		}
		
		public void setFILNM_o(String str) {
			this.FILNM_o = str;
		}
		
		
		public String getFILDS() {
			return FILDS;
		}
		
		public void setFILDS(String str) {
			this.FILDS = str;
		}
		
		public String getFILDS_o() {
			return FILDS_o;
		}
		
		public void setFILDS_o(String str) {
			this.FILDS_o = str;
		}
		
		
		public String getCALCULA001() {
			return CALCULA001;
		}
		
		public void setCALCULA001(String str) {
			this.CALCULA001 = str;
		}
		
		public String getCALCULA001_o() {
			return CALCULA001_o;
		}
		
		public void setCALCULA001_o(String str) {
			this.CALCULA001_o = str;
		}
		
		
		public String getCALCULA002() {
			return CALCULA002;
		}
		
		public void setCALCULA002(String str) {
			this.CALCULA002 = str;
		}
		
		public BigDecimal getCALCULA002_o() {
			return CALCULA002_o;
		}
		
		public void setCALCULA002_o(BigDecimal l) {
			this.CALCULA002_o = l;
		}
		
		
		public String getCALCULA003() {
			return CALCULA003;
		}
		
		public void setCALCULA003(String str) {
			this.CALCULA003 = str;
		}
		
		public String getCALCULA003_o() {
			return CALCULA003_o;
		}
		
		public void setCALCULA003_o(String str) {
			this.CALCULA003_o = str;
		}
		
		
		public String getCALCULA004() {
			return CALCULA004;
		}
		
		public void setCALCULA004(String str) {
			this.CALCULA004 = str;
		}
		
		public String getCALCULA004_o() {
			return CALCULA004_o;
		}
		
		public void setCALCULA004_o(String str) {
			this.CALCULA004_o = str;
		}
		
		
		public String getCALCULA005() {
			return CALCULA005;
		}
		
		public void setCALCULA005(String str) {
			this.CALCULA005 = str;
		}
		
		public BigDecimal getCALCULA005_o() {
			return CALCULA005_o;
		}
		
		public void setCALCULA005_o(BigDecimal l) {
			this.CALCULA005_o = l;
		}
		
		
		public String getRtndata() {
			return rtndata;
		}
		
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
	
	
	/**
	 *  Page attributes - search rules and values of the fields
	 */
	public static class Page extends PageAttr {
				
		/**
		 * Each rls_/val_ pair holds the search rule and search value for one field. CALCULA005 has
		 * no pair, so setAdvSearchValues covers fifteen fields.
		 */
		private String rls_RECRD = "";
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
		
		private String rls_FLDPK = "";
		private String val_FLDPK = "";
		
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		
		private String rls_FILNB = "";
		private String val_FILNB = "";
		
		private String rls_FILNM = "";
		private String val_FILNM = "";
		
		private String rls_FILDS = "";
		private String val_FILDS = "";
		
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";
		
		private String rls_CALCULA004 = "";
		private String val_CALCULA004 = "";
		
		
		/**
		 * Sets the table and join layout as soon as a Page exists, before any SQL is built from
		 * it.
		 */
		public Page() {
			setFiles();

		}
		
		/**
		 * Passes each field's rule and value to the inherited setSearchValue, which matches the
		 * AppField by name in the list.
		 */
		public void setAdvSearchValues(List fields) {

			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
			setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
			setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
			setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
			setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);

		}
		
		
		public String getRls_RECRD() {
			return rls_RECRD;
		}
		
		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}
		
		public String getVal_RECRD() {
			return val_RECRD;
		}
		
		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}
		
		
		public String getRls_FLDRSQ() {
			return rls_FLDRSQ;
		}
		
		public void setRls_FLDRSQ(String rls) {
			this.rls_FLDRSQ = rls;
		}
		
		public String getVal_FLDRSQ() {
			return val_FLDRSQ;
		}
		
		public void setVal_FLDRSQ(String val) {
			this.val_FLDRSQ = val;
		}
		
		
		public String getRls_NUMBR() {
			return rls_NUMBR;
		}
		
		public void setRls_NUMBR(String rls) {
			this.rls_NUMBR = rls;
		}
		
		public String getVal_NUMBR() {
			return val_NUMBR;
		}
		
		public void setVal_NUMBR(String val) {
			this.val_NUMBR = val;
		}
		
		
		public String getRls_FIELD() {
			return rls_FIELD;
		}
		
		public void setRls_FIELD(String rls) {
			this.rls_FIELD = rls;
		}
		
		public String getVal_FIELD() {
			return val_FIELD;
		}
		
		public void setVal_FIELD(String val) {
			this.val_FIELD = val;
		}
		
		
		public String getRls_FLDLN() {
			return rls_FLDLN;
		}
		
		public void setRls_FLDLN(String rls) {
			this.rls_FLDLN = rls;
		}
		
		public String getVal_FLDLN() {
			return val_FLDLN;
		}
		
		public void setVal_FLDLN(String val) {
			this.val_FLDLN = val;
		}
		
		
		public String getRls_FLDDC() {
			return rls_FLDDC;
		}
		
		public void setRls_FLDDC(String rls) {
			this.rls_FLDDC = rls;
		}
		
		public String getVal_FLDDC() {
			return val_FLDDC;
		}
		
		public void setVal_FLDDC(String val) {
			this.val_FLDDC = val;
		}
		
		
		public String getRls_FLDPK() {
			return rls_FLDPK;
		}
		
		public void setRls_FLDPK(String rls) {
			this.rls_FLDPK = rls;
		}
		
		public String getVal_FLDPK() {
			return val_FLDPK;
		}
		
		public void setVal_FLDPK(String val) {
			this.val_FLDPK = val;
		}
		
		
		public String getRls_FLDDS() {
			return rls_FLDDS;
		}
		
		public void setRls_FLDDS(String rls) {
			this.rls_FLDDS = rls;
		}
		
		public String getVal_FLDDS() {
			return val_FLDDS;
		}
		
		public void setVal_FLDDS(String val) {
			this.val_FLDDS = val;
		}
		
		
		public String getRls_FILNB() {
			return rls_FILNB;
		}
		
		public void setRls_FILNB(String rls) {
			this.rls_FILNB = rls;
		}
		
		public String getVal_FILNB() {
			return val_FILNB;
		}
		
		public void setVal_FILNB(String val) {
			this.val_FILNB = val;
		}
		
		
		public String getRls_FILNM() {
			return rls_FILNM;
		}
		
		public void setRls_FILNM(String rls) {
			this.rls_FILNM = rls;
		}
		
		public String getVal_FILNM() {
			return val_FILNM;
		}
		
		public void setVal_FILNM(String val) {
			this.val_FILNM = val;
		}
		
		
		public String getRls_FILDS() {
			return rls_FILDS;
		}
		
		public void setRls_FILDS(String rls) {
			this.rls_FILDS = rls;
		}
		
		public String getVal_FILDS() {
			return val_FILDS;
		}
		
		public void setVal_FILDS(String val) {
			this.val_FILDS = val;
		}
		
		
		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}
		
		public void setRls_CALCULA001(String rls) {
			this.rls_CALCULA001 = rls;
		}
		
		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}
		
		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}
		
		
		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}
		
		public void setRls_CALCULA002(String rls) {
			this.rls_CALCULA002 = rls;
		}
		
		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}
		
		public void setVal_CALCULA002(String val) {
			this.val_CALCULA002 = val;
		}
		
		
		public String getRls_CALCULA003() {
			return rls_CALCULA003;
		}
		
		public void setRls_CALCULA003(String rls) {
			this.rls_CALCULA003 = rls;
		}
		
		public String getVal_CALCULA003() {
			return val_CALCULA003;
		}
		
		public void setVal_CALCULA003(String val) {
			this.val_CALCULA003 = val;
		}
		
		
		public String getRls_CALCULA004() {
			return rls_CALCULA004;
		}
		
		public void setRls_CALCULA004(String rls) {
			this.rls_CALCULA004 = rls;
		}
		
		public String getVal_CALCULA004() {
			return val_CALCULA004;
		}
		
		public void setVal_CALCULA004(String val) {
			this.val_CALCULA004 = val;
		}
		
		
		public List appFields() {
			AppField fld = null;
			// Returns a new list on each call, so changes to one request's fields never reach
			// another request.
			List<AppField> fields = new ArrayList<AppField>();
			
			fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
			// RECRD is the first key and FLDRSQ the second, both ascending; these keys set the
			// starting sort.
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			
			fld = new AppField("FLDRSQ", 5, "00", "B", " ", " ", 1, "", "Field number resequence", "####");
			fld.setKey(2,"ASC",null,null);
			fields.add(fld);
			
			fld = new AppField("NUMBR", 5, "00", "B", " ", " ", 1, "", "Field Number", "####");
			fields.add(fld);
			
			fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
			fields.add(fld);
			
			fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 2, "", "Field Length", "####");
			fields.add(fld);
			
			fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 2, "", "Decimals", "");
			fields.add(fld);
			
			fld = new AppField("FLDPK", 1, "  ", "B", " ", " ", 2, "", "Packed?", "");
			fields.add(fld);
			
			fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 2, "", "Field Description", "");
			fields.add(fld);
			
			fld = new AppField("FILNB", 5, "00", "B", " ", " ", 3, "", "File Number", "####");
			fields.add(fld);
			
			fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 3, "", "File Name", "");
			fields.add(fld);
			
			fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 3, "", "File Description", "");
			fields.add(fld);
			
			fld = new AppField("CALCULA001", 1, "  ", "Y", " ", " ", 0, "", "QTYPE", "");
			// Calculated fields are marked through setCalc; CALCULA001 uses "cst" with "N", while
			// 002 and 005 below use "cst" with "Y" and carry a number pattern.
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
			
			fld = new AppField("CALCULA002", 5, "00", "Y", " ", " ", 0, "", "RETRN", "-#,##0;#,##0");
			fld.setCalc(false, "Regular Calc", "cst", "Y");
			fields.add(fld);
			
			fld = new AppField("CALCULA003", 10, "  ", "Y", " ", " ", 0, "", "cls", "");
			// CALCULA003 uses "exp"; it holds the row mark set by userMethod1.
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);
			
			fld = new AppField("CALCULA004", 100, "  ", "Y", " ", " ", 0, "", "APPDESC", "");
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);
			
			fld = new AppField("CALCULA005", 2, "00", "Y", " ", " ", 0, "", "FILEN", "-#,##0;#,##0");
			fld.setCalc(false, "Regular Calc", "cst", "Y");
			fields.add(fld);
			
			// Logical fields are added after all fifteen real and calculated fields.
			addLogicals(fields);
			
			return fields;
		}
		
		void setFiles() {
			// T01 is the base table; the column positions that Mapper reads are built on this
			// alias and the joined tables.
			String sqlFile = "GARTANIA.FENNELIN03 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			// The two join tables and the two join conditions are paired by index: T02 joins on
			// FIELD and T03 joins on RECRD, both as left outer joins.
			String[] sqlJoinFile = {"GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN01 T03"};
			// With left outer joins, base rows are kept even without a match, so T02 or T03
			// columns may come back NULL and are turned into zero or null by Mapper.
			String[] sqlJoins = {"T01.FIELD=T02.FIELD ","T01.RECRD=T03.RECRD "};
			String[] logicals = new String[] {};
			
			String[] logicalFields = new String[] {};
			
			// There is no fixed WHERE clause and there are no logical files; all filtering comes
			// from the posted search values.
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			
			// The base table goes at index 0 and each join table at its join index plus one. The
			// result is [FENNELIN03 T01, FENNELIN02 T02, FENNELIN01 T03] with the library prefix.
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null) {
				for(int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			
			// The layout is copied into the inherited fields that the SQL builder reads.
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

}
