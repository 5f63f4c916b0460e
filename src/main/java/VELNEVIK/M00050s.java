/*
 * Lists and maintains rows of VELNEVIK.PROMCART, left outer joined to VELNEVIK.PROJECTAPP on APPID
 * and PROJID, with a where clause comparing T01.SSNID to the CALCULA002 field. doGet builds a
 * Page, whose constructor sets the tables and where clause and whose appFields declares eleven
 * fields, then fills it from request parameters and wraps it in a PageAttrGrid. It then hands
 * control to the inherited doMaintainer and doRetrieval according to refresh, work_with and
 * action_mode. Mapper turns result rows into Field objects, doCalculation fills the two calculated
 * columns, and formatResult turns each stored original into its display string.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The per-application settings live in the inherited fields that initApplicationAttributes
 * assigns; the nested Mapper, Field and Page classes supply row mapping, row storage and page
 * state to the inherited servlet logic.
 */
public class M00050s extends MaintainerServlet {

	/**
	 * Each servlet instance holds its own logger, named after this class.
	 */
	private Logger log = LogManager.getLogger(M00050s.class);

	public M00050s() {
	}

	//------------------------------------------------------------
	public void doGet(HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException {

		// The start and end lines use _library and _appName, so they print "VELNEVIK/M00050" once
		// initApplicationAttributes has run.
		log.info("=====> "+_library+"/"+_appName+" starts...");

		// This blank row is passed to doMaintainer and doRetrieval; the grid gets its own separate
		// blank Field at setFieldMntBlank.
		M00050s.Field blankField = new M00050s.Field();
		// When user presses refresh button in the middle of (2),
		// to make sure list refresh so page can be remained.
		int refresh = MUtil.getRequestParam(request,"refresh",0);
		// A refresh only takes this early path when checkRefreshList returns a grid; it renders
		// from that grid's own appfields data and returns before cleanup and the end log line run.
		if (refresh == 1) {
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if (refreshAttr != null) {
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField);
				return;
			}
		}
		// (1) get request id, function, autoParms ...
		M00050s.Page attr = new M00050s.Page();
		// Must run before attr.fieldsMnt is read below, because appFields inside this call is what
		// creates and fills that list.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// (2) get request and attr parameters
		String msg = getRequests(request, response, attr);
		// Any message from getRequests ends the request at once, with no maintainer or retrieval
		// call and no cleanup.
		if (msg != null) {
			return;
		}
		// (3) assign request to attrmnt object, get other parms
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new M00050s.Field());
		initMnt(request, attrmnt);
		// fieldsMnt and appfields come from the same appFields call, so both lists have the same
		// order of fields.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		// Request values are applied after initMnt, so they replace whatever initMnt put on the
		// grid; the work_with value read next comes from this grid.
		MUtil.getRequests(request, attrmnt);
		// (4) do the rest
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Branch trace: work_with 0 runs only the maintainer; work_with 2 with no action_mode runs
		// only the retrieval; work_with 1 with no action_mode runs maintainer then retrieval;
		// work_with 1 with an action_mode rebuilds from the refresh list; any other work_with with
		// an action_mode runs only the maintainer.
		int workWith = attrmnt.getWork_with();
		if (workWith == 0) {
			doMaintainer(request, response, attrmnt, appfields, blankField);
		} else if ((action == null) && (workWith != 1)) {
			doRetrieval(request, response, attrmnt, appfields, blankField);
		} else if ((action == null) && (workWith == 1)) { // after D
			// With work_with 1 the maintainer runs first and the list is then retrieved on the
			// same grid.
			doMaintainer(request, response, attrmnt, appfields, blankField);
			doRetrieval(request, response, attrmnt, appfields, blankField);
		} else if ((action != null) && (workWith == 1)) { // after M
			// With work_with 1 and an action, the earlier list grid from checkRefreshList is
			// reused instead of attrmnt; if it returns null, neither the maintainer nor the
			// retrieval runs.
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if (refreshAttr != null) {
				// The reused grid is re-initialised and given this request's parameters in the
				// same order as steps (3), so it reflects the current action.
				initMnt(request, refreshAttr);
				MUtil.getRequests(request, refreshAttr);
				doMaintainer(request, response, refreshAttr, appfields, blankField);
				// The list is retrieved with the reused grid's own appfields data, not the fields
				// just read from this request.
				doRetrieval(request, response, refreshAttr,
					refreshAttr.getAppfieldsData(), blankField);
			}
		} else {
			doMaintainer(request, response, attrmnt, appfields, blankField);
		}
		// Reached on every branch of the chain above, but not after the early refresh return or a
		// getRequests message.
		cleanup(request, response);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	/**
	 * Adds nothing to the inherited retrieval; kept as an override point for this servlet.
	 */
	protected void doRetrieval(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, FieldMnt blankField)
		throws ServletException, IOException {
		super.doRetrieval(request, response,
			attrmnt, appfields, blankField);
	}

	/**
	 * Adds nothing to the inherited maintenance step; kept as an override point for this servlet.
	 */
	protected void doMaintainer(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, FieldMnt blankField)
		throws ServletException, IOException {
		super.doMaintainer(request, response,
			attrmnt, appfields, blankField);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName "M00050" this yields "M00050m.html".
		return _appName + "m.html";
	}

	protected void doSTRADVSCH(HttpServletRequest request,
		List<AppField> appfields) {
	}

	/**
	 * you can make some adjustment in this function to change the page's layout
	 * or change some SQL statement.
	 */
	protected void editFormApp(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row,
		PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * initial the program before to any actions, such as
	 * after D, before A, before C, etc.
	 * User can put their own action code here.
	 */
	protected void initAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	protected boolean beforeAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	/**
	 * this procedure is for user defined after actions
	 */
	protected void afterAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
		// As soon as MUtil.checkFormRedirect gives back a URL, the method returns, so code added
		// below runs only when it gives back null.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
			return;

		// User can put their code here to perform actions
	}

	protected void doCALCOBJ(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Fills CALCULA001_o and CALCULA002_o on each row; these originals are later turned into the
	 * display strings by formatResult.
	 */
	protected void doCalculation(HttpServletRequest request,
		List<FieldMnt> rows, List<AppField> appfields) {

		// (1) get calculation utility
		CalcUtil util = new CalcUtil();

		// Declared outside the loop, so the label persists from row to row: a row whose PROMTYPE_o
		// matches none of "1" to "4" keeps the previous row's label, and such a row at the start
		// of the list gets "".
		String CALCULA001 = "";
		String CALCULA002 = "";

		// (2) write calculation code below: type 1

		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			// Every element of rows must be an M00050s.Field, or this cast throws
			// ClassCastException.
			M00050s.Field row = (M00050s.Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			//- CALCULA001 was Promotion Type
			//-compaire row.getPROMTYPE() to
			if (util.comp(row.getPROMTYPE_o(), "EQ", "1")) {
				CALCULA001 = "Applications";
			} else if (util.comp(row.getPROMTYPE_o(), "EQ", "2")) {
				CALCULA001 = "Dictionaries";
			} else if (util.comp(row.getPROMTYPE_o(), "EQ", "3")) {
				CALCULA001 = "Other Files";
			} else if (util.comp(row.getPROMTYPE_o(), "EQ", "4")) {
				CALCULA001 = "Stylesheets";

			}
			//-endcomp

			row.setCALCULA001_o(util.htmlChar(CALCULA001));

			//- CALCULA002 was SessionID
			CALCULA002 = util.constCalc(request, "*SSID", _library);
			// CALCULA002 is recomputed from the same request for each row, so every row gets the
			// same value.
			row.setCALCULA002_o(util.htmlChar(CALCULA002));

		}
	}

	/**
	 * Gives CALCULA002 its value from the request before the SQL statement is built; the where
	 * clause set in Page.setFiles refers to this field as "&CALCULA002".
	 */
	protected void setSystemValues(HttpServletRequest request,
		List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";

		//- CALCULA002 was SessionID
		val = util.constCalc(request, "*SSID", _library);
		CalcSystemValue.setValue(appfields, "CALCULA002", val);

		// Runs after the value is set, so the statement sees the CALCULA002 value computed just
		// above.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * For each row and each of the eleven fields, the original value is formatted by name against
	 * appfields and trimmed, and the result replaces the display string; the display values are
	 * only correct after this runs.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			M00050s.Field row = (M00050s.Field) iter.next();
			row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields).trim());
			row.setSSNID(fmt.format(row.getSSNID_o(), "SSNID", appfields).trim());
			row.setPROMTYPE(fmt.format(row.getPROMTYPE_o(), "PROMTYPE", appfields).trim());
			row.setAPPID(fmt.format(row.getAPPID_o(), "APPID", appfields).trim());
			row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields).trim());
			row.setFILEID(fmt.format(row.getFILEID_o(), "FILEID", appfields).trim());
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields).trim());
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields).trim());
			row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields).trim());
			row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields).trim());
			row.setAPPDESC(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields).trim());
		}
	}

	/**
	 * Returns a row's display string by field name; an unknown name is logged and gives "", unlike
	 * Field.fldValue, which gives "Not found".
	 */
	String fieldValue(String name, M00050s.Field row) {
		if (name.equals("PROJID"))
			return row.getPROJID();
		if (name.equals("SSNID"))
			return row.getSSNID();
		if (name.equals("PROMTYPE"))
			return row.getPROMTYPE();
		if (name.equals("APPID"))
			return row.getAPPID();
		if (name.equals("DICTIONARY"))
			return row.getDICTIONARY();
		if (name.equals("FILEID"))
			return row.getFILEID();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		if (name.equals("CALCULA002"))
			return row.getCALCULA002();
		if (name.equals("APPTYPE"))
			return row.getAPPTYPE();
		if (name.equals("APPNUM"))
			return row.getAPPNUM();
		if (name.equals("APPDESC"))
			return row.getAPPDESC();

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	protected void doADVRECSEC(HttpServletRequest request,
		HttpServletResponse response,
		SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		// No-op hook: the SQL statement and grid pass through unchanged.
		return;
	}

	/**
	 * Reads nine columns by position into a new Field; CALCULA001 and CALCULA002 are not read here
	 * and keep their "" defaults until doCalculation fills them.
	 */
	class Mapper extends ResultMapper {
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			M00050s.Field row = new M00050s.Field();
			// Columns 1, 4 and 8 are read as BigDecimal because PROJID_o, APPID_o and APPNUM_o are
			// BigDecimal; the column order of the query must stay in step with these positions.
			row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setSSNID_o(mntutil.checkNull(rs.getString(2)));
			row.setPROMTYPE_o(mntutil.checkNull(rs.getString(3)));
			row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(5)));
			row.setFILEID_o(mntutil.checkNull(rs.getString(6)));
			row.setAPPTYPE_o(mntutil.checkNull(rs.getString(7)));
			row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setAPPDESC_o(mntutil.checkNull(rs.getString(9)));
			return row;
		}
	}

	public void initApplicationAttributes() {
		_appName = "M00050";
		_appNumber = 50;
		_library = "VELNEVIK";
		// The query object is built with this servlet's Mapper, which is how result rows become
		// M00050s.Field objects.
		_query = new DbQuery(new Mapper());

		// Session keys are built from _library and _appName, so they depend on the two assignments
		// above; for example sessionKeyForGridStmt becomes "grid_sqlstmtVELNEVIKM00050".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList();
	}

	// reads the search rules/values and field values from the request
	List<AppField> applyRequestsToAppfields(HttpServletRequest request,
		HttpServletResponse response, M00050s.Page attr) {
		// A fresh field list is built for each call; setFieldsAttr then works on that list before
		// any search values are applied.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(request, attr, appfields);
		// Each rls_ and val_ pair defaults to "" when the request does not carry it, and all of
		// them must be set before setAdvSearchValues reads them.
		attr.setRls_PROJID(getRequestParam(request, "rls_PROJID", ""));
		attr.setVal_PROJID(getRequestParam(request, "val_PROJID", ""));
		attr.setRls_SSNID(getRequestParam(request, "rls_SSNID", ""));
		attr.setVal_SSNID(getRequestParam(request, "val_SSNID", ""));
		attr.setRls_PROMTYPE(getRequestParam(request, "rls_PROMTYPE", ""));
		attr.setVal_PROMTYPE(getRequestParam(request, "val_PROMTYPE", ""));
		attr.setRls_APPID(getRequestParam(request, "rls_APPID", ""));
		attr.setVal_APPID(getRequestParam(request, "val_APPID", ""));
		attr.setRls_DICTIONARY(getRequestParam(request, "rls_DICTIONARY", ""));
		attr.setVal_DICTIONARY(getRequestParam(request, "val_DICTIONARY", ""));
		attr.setRls_FILEID(getRequestParam(request, "rls_FILEID", ""));
		attr.setVal_FILEID(getRequestParam(request, "val_FILEID", ""));
		attr.setRls_CALCULA001(getRequestParam(request, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(request, "val_CALCULA001", ""));
		attr.setRls_CALCULA002(getRequestParam(request, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(request, "val_CALCULA002", ""));
		attr.setRls_APPTYPE(getRequestParam(request, "rls_APPTYPE", ""));
		attr.setVal_APPTYPE(getRequestParam(request, "val_APPTYPE", ""));
		attr.setRls_APPNUM(getRequestParam(request, "rls_APPNUM", ""));
		attr.setVal_APPNUM(getRequestParam(request, "val_APPNUM", ""));
		attr.setRls_APPDESC(getRequestParam(request, "rls_APPDESC", ""));
		attr.setVal_APPDESC(getRequestParam(request, "val_APPDESC", ""));
		attr.setAdvSearchValues(appfields);
		// Each field's value is the request parameter with the field's own name, or null when the
		// request has no such parameter.
		for (Iterator iter = appfields.iterator(); iter.hasNext(); ) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(request, fld.name, null);
		}
		return appfields;
	}

	/**
	 * Per row and per column, holds three strings or numbers: the display value, a message, and
	 * the original value with the _o suffix; the originals of PROJID, APPID and APPNUM are
	 * BigDecimal and the rest are String.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private String PROJID = "";
		private String msgPROJID = "";
		/**
		 * Numeric originals start at zero rather than null, so a Field built without mapping still
		 * formats and prints as "0".
		 */
		private BigDecimal PROJID_o = new BigDecimal(0);
		private String SSNID = "";
		private String msgSSNID = "";
		private String SSNID_o = "";
		private String PROMTYPE = "";
		private String msgPROMTYPE = "";
		private String PROMTYPE_o = "";
		private String APPID = "";
		private String msgAPPID = "";
		private BigDecimal APPID_o = new BigDecimal(0);
		private String DICTIONARY = "";
		private String msgDICTIONARY = "";
		private String DICTIONARY_o = "";
		private String FILEID = "";
		private String msgFILEID = "";
		private String FILEID_o = "";
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String msgCALCULA002 = "";
		private String CALCULA002_o = "";
		private String APPTYPE = "";
		private String msgAPPTYPE = "";
		private String APPTYPE_o = "";
		private String APPNUM = "";
		private String msgAPPNUM = "";
		private BigDecimal APPNUM_o = new BigDecimal(0);
		private String APPDESC = "";
		private String msgAPPDESC = "";
		private String APPDESC_o = "";

		public Field() {
			super();
		}

		public String getPROJID() {
			return PROJID;
		}

		public void setPROJID(String value) {
			PROJID = value;
		}

		public String getMsgPROJID() {
			return msgPROJID;
		}

		public void setMsgPROJID(String value) {
			msgPROJID = value;
		}

		public BigDecimal getPROJID_o() {
			return PROJID_o;
		}

		public void setPROJID_o(BigDecimal value) {
			PROJID_o = value;
		}

		public String getSSNID() {
			return SSNID;
		}

		public void setSSNID(String value) {
			SSNID = value;
		}

		public String getMsgSSNID() {
			return msgSSNID;
		}

		public void setMsgSSNID(String value) {
			msgSSNID = value;
		}

		public String getSSNID_o() {
			return SSNID_o;
		}

		public void setSSNID_o(String value) {
			SSNID_o = value;
		}

		public String getPROMTYPE() {
			return PROMTYPE;
		}

		public void setPROMTYPE(String value) {
			PROMTYPE = value;
		}

		public String getMsgPROMTYPE() {
			return msgPROMTYPE;
		}

		public void setMsgPROMTYPE(String value) {
			msgPROMTYPE = value;
		}

		public String getPROMTYPE_o() {
			return PROMTYPE_o;
		}

		public void setPROMTYPE_o(String value) {
			PROMTYPE_o = value;
		}

		public String getAPPID() {
			return APPID;
		}

		public void setAPPID(String value) {
			APPID = value;
		}

		public String getMsgAPPID() {
			return msgAPPID;
		}

		public void setMsgAPPID(String value) {
			msgAPPID = value;
		}

		public BigDecimal getAPPID_o() {
			return APPID_o;
		}

		public void setAPPID_o(BigDecimal value) {
			APPID_o = value;
		}

		public String getDICTIONARY() {
			return DICTIONARY;
		}

		public void setDICTIONARY(String value) {
			DICTIONARY = value;
		}

		public String getMsgDICTIONARY() {
			return msgDICTIONARY;
		}

		public void setMsgDICTIONARY(String value) {
			msgDICTIONARY = value;
		}

		public String getDICTIONARY_o() {
			return DICTIONARY_o;
		}

		public void setDICTIONARY_o(String value) {
			DICTIONARY_o = value;
		}

		public String getFILEID() {
			return FILEID;
		}

		public void setFILEID(String value) {
			FILEID = value;
		}

		public String getMsgFILEID() {
			return msgFILEID;
		}

		public void setMsgFILEID(String value) {
			msgFILEID = value;
		}

		public String getFILEID_o() {
			return FILEID_o;
		}

		public void setFILEID_o(String value) {
			FILEID_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}

		public void setMsgCALCULA001(String value) {
			msgCALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			CALCULA002 = value;
		}

		public String getMsgCALCULA002() {
			return msgCALCULA002;
		}

		public void setMsgCALCULA002(String value) {
			msgCALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			CALCULA002_o = value;
		}

		public String getAPPTYPE() {
			return APPTYPE;
		}

		public void setAPPTYPE(String value) {
			APPTYPE = value;
		}

		public String getMsgAPPTYPE() {
			return msgAPPTYPE;
		}

		public void setMsgAPPTYPE(String value) {
			msgAPPTYPE = value;
		}

		public String getAPPTYPE_o() {
			return APPTYPE_o;
		}

		public void setAPPTYPE_o(String value) {
			APPTYPE_o = value;
		}

		public String getAPPNUM() {
			return APPNUM;
		}

		public void setAPPNUM(String value) {
			APPNUM = value;
		}

		public String getMsgAPPNUM() {
			return msgAPPNUM;
		}

		public void setMsgAPPNUM(String value) {
			msgAPPNUM = value;
		}

		public BigDecimal getAPPNUM_o() {
			return APPNUM_o;
		}

		public void setAPPNUM_o(BigDecimal value) {
			APPNUM_o = value;
		}

		public String getAPPDESC() {
			return APPDESC;
		}

		public void setAPPDESC(String value) {
			APPDESC = value;
		}

		public String getMsgAPPDESC() {
			return msgAPPDESC;
		}

		public void setMsgAPPDESC(String value) {
			msgAPPDESC = value;
		}

		public String getAPPDESC_o() {
			return APPDESC_o;
		}

		public void setAPPDESC_o(String value) {
			APPDESC_o = value;
		}

		/**
		 * Each test is a separate if without else; since the names are distinct at most one
		 * matches, and an unknown name changes nothing.
		 */
		public void setValue(String name, String value) {

			if (name.equals("PROJID")) {
				PROJID = value;
			}
			if (name.equals("SSNID")) {
				SSNID = value;
			}
			if (name.equals("PROMTYPE")) {
				PROMTYPE = value;
			}
			if (name.equals("APPID")) {
				APPID = value;
			}
			if (name.equals("DICTIONARY")) {
				DICTIONARY = value;
			}
			if (name.equals("FILEID")) {
				FILEID = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001 = value;
			}
			if (name.equals("CALCULA002")) {
				CALCULA002 = value;
			}
			if (name.equals("APPTYPE")) {
				APPTYPE = value;
			}
			if (name.equals("APPNUM")) {
				APPNUM = value;
			}
			if (name.equals("APPDESC")) {
				APPDESC = value;
			}
		}

		/**
		 * The three numeric originals go through MUtil.stringToNumber; all other originals keep
		 * the string as given.
		 */
		public void setValue_o(String name, String value) {

			if (name.equals("PROJID")) {
				PROJID_o = MUtil.stringToNumber(value);
			}
			if (name.equals("SSNID")) {
				SSNID_o = value;
			}
			if (name.equals("PROMTYPE")) {
				PROMTYPE_o = value;
			}
			if (name.equals("APPID")) {
				APPID_o = MUtil.stringToNumber(value);
			}
			if (name.equals("DICTIONARY")) {
				DICTIONARY_o = value;
			}
			if (name.equals("FILEID")) {
				FILEID_o = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001_o = value;
			}
			if (name.equals("CALCULA002")) {
				CALCULA002_o = value;
			}
			if (name.equals("APPTYPE")) {
				APPTYPE_o = value;
			}
			if (name.equals("APPNUM")) {
				APPNUM_o = MUtil.stringToNumber(value);
			}
			if (name.equals("APPDESC")) {
				APPDESC_o = value;
			}
		}

		/**
		 * Returns the display string by name, or the text "Not found" for any name not listed.
		 */
		public String fldValue(String name) {

			if (name.equals("PROJID")) {
				return PROJID;
			}
			if (name.equals("SSNID")) {
				return SSNID;
			}
			if (name.equals("PROMTYPE")) {
				return PROMTYPE;
			}
			if (name.equals("APPID")) {
				return APPID;
			}
			if (name.equals("DICTIONARY")) {
				return DICTIONARY;
			}
			if (name.equals("FILEID")) {
				return FILEID;
			}
			if (name.equals("CALCULA001")) {
				return CALCULA001;
			}
			if (name.equals("CALCULA002")) {
				return CALCULA002;
			}
			if (name.equals("APPTYPE")) {
				return APPTYPE;
			}
			if (name.equals("APPNUM")) {
				return APPNUM;
			}
			if (name.equals("APPDESC")) {
				return APPDESC;
			}
			return "Not found";
		}

		/**
		 * Builds the text by string concatenation, so a BigDecimal original of zero gives "0" and
		 * a null original gives "null"; an unknown name gives "Not found".
		 */
		public String fldValue0(String name) {
			String value = "Not found";
			if (name.equals("PROJID")) {
				value = "" + PROJID_o;
			}
			if (name.equals("SSNID")) {
				value = "" + SSNID_o;
			}
			if (name.equals("PROMTYPE")) {
				value = "" + PROMTYPE_o;
			}
			if (name.equals("APPID")) {
				value = "" + APPID_o;
			}
			if (name.equals("DICTIONARY")) {
				value = "" + DICTIONARY_o;
			}
			if (name.equals("FILEID")) {
				value = "" + FILEID_o;
			}
			if (name.equals("CALCULA001")) {
				value = "" + CALCULA001_o;
			}
			if (name.equals("CALCULA002")) {
				value = "" + CALCULA002_o;
			}
			if (name.equals("APPTYPE")) {
				value = "" + APPTYPE_o;
			}
			if (name.equals("APPNUM")) {
				value = "" + APPNUM_o;
			}
			if (name.equals("APPDESC")) {
				value = "" + APPDESC_o;
			}

			return value;
		}

		/**
		 * Like setValue, an unknown name is ignored and at most one message field is set.
		 */
		public void setMsg(String name, String value) {
			if (name.equals("PROJID")) {
				msgPROJID = value;
			}
			if (name.equals("SSNID")) {
				msgSSNID = value;
			}
			if (name.equals("PROMTYPE")) {
				msgPROMTYPE = value;
			}
			if (name.equals("APPID")) {
				msgAPPID = value;
			}
			if (name.equals("DICTIONARY")) {
				msgDICTIONARY = value;
			}
			if (name.equals("FILEID")) {
				msgFILEID = value;
			}
			if (name.equals("CALCULA001")) {
				msgCALCULA001 = value;
			}
			if (name.equals("CALCULA002")) {
				msgCALCULA002 = value;
			}
			if (name.equals("APPTYPE")) {
				msgAPPTYPE = value;
			}
			if (name.equals("APPNUM")) {
				msgAPPNUM = value;
			}
			if (name.equals("APPDESC")) {
				msgAPPDESC = value;
			}
		}

	}

	/**
	 * Page attribute parameters
	 *
	 */
	public static class Page extends PageAttr {

		/**
		 * Each field has a rule and value pair read from the rls_ and val_ request parameters;
		 * setAdvSearchValues passes every pair to setSearchValue by field name.
		 */
		private String rls_PROJID = "";
		private String val_PROJID = "";
		private String rls_SSNID = "";
		private String val_SSNID = "";
		private String rls_PROMTYPE = "";
		private String val_PROMTYPE = "";
		private String rls_APPID = "";
		private String val_APPID = "";
		private String rls_DICTIONARY = "";
		private String val_DICTIONARY = "";
		private String rls_FILEID = "";
		private String val_FILEID = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_APPTYPE = "";
		private String val_APPTYPE = "";
		private String rls_APPNUM = "";
		private String val_APPNUM = "";
		private String rls_APPDESC = "";
		private String val_APPDESC = "";

		/**
		 * Created and refilled by appFields, so it is null until appFields has run at least once.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			super();
			// The tables, joins and where clause are set as soon as a Page is built, before any
			// request values are applied.
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {

			setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
			setSearchValue(fields, "SSNID", rls_SSNID, val_SSNID);
			setSearchValue(fields, "PROMTYPE", rls_PROMTYPE, val_PROMTYPE);
			setSearchValue(fields, "APPID", rls_APPID, val_APPID);
			setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			setSearchValue(fields, "FILEID", rls_FILEID, val_FILEID);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
			setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
			setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
		}

		public String getRls_PROJID() {
			return rls_PROJID;
		}

		public void setRls_PROJID(String rls) {
			rls_PROJID = rls;
		}

		public String getVal_PROJID() {
			return val_PROJID;
		}

		public void setVal_PROJID(String val) {
			val_PROJID = val;
		}

		public String getRls_SSNID() {
			return rls_SSNID;
		}

		public void setRls_SSNID(String rls) {
			rls_SSNID = rls;
		}

		public String getVal_SSNID() {
			return val_SSNID;
		}

		public void setVal_SSNID(String val) {
			val_SSNID = val;
		}

		public String getRls_PROMTYPE() {
			return rls_PROMTYPE;
		}

		public void setRls_PROMTYPE(String rls) {
			rls_PROMTYPE = rls;
		}

		public String getVal_PROMTYPE() {
			return val_PROMTYPE;
		}

		public void setVal_PROMTYPE(String val) {
			val_PROMTYPE = val;
		}

		public String getRls_APPID() {
			return rls_APPID;
		}

		public void setRls_APPID(String rls) {
			rls_APPID = rls;
		}

		public String getVal_APPID() {
			return val_APPID;
		}

		public void setVal_APPID(String val) {
			val_APPID = val;
		}

		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}

		public void setRls_DICTIONARY(String rls) {
			rls_DICTIONARY = rls;
		}

		public String getVal_DICTIONARY() {
			return val_DICTIONARY;
		}

		public void setVal_DICTIONARY(String val) {
			val_DICTIONARY = val;
		}

		public String getRls_FILEID() {
			return rls_FILEID;
		}

		public void setRls_FILEID(String rls) {
			rls_FILEID = rls;
		}

		public String getVal_FILEID() {
			return val_FILEID;
		}

		public void setVal_FILEID(String val) {
			val_FILEID = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			val_CALCULA002 = val;
		}

		public String getRls_APPTYPE() {
			return rls_APPTYPE;
		}

		public void setRls_APPTYPE(String rls) {
			rls_APPTYPE = rls;
		}

		public String getVal_APPTYPE() {
			return val_APPTYPE;
		}

		public void setVal_APPTYPE(String val) {
			val_APPTYPE = val;
		}

		public String getRls_APPNUM() {
			return rls_APPNUM;
		}

		public void setRls_APPNUM(String rls) {
			rls_APPNUM = rls;
		}

		public String getVal_APPNUM() {
			return val_APPNUM;
		}

		public void setVal_APPNUM(String val) {
			val_APPNUM = val;
		}

		public String getRls_APPDESC() {
			return rls_APPDESC;
		}

		public void setRls_APPDESC(String rls) {
			rls_APPDESC = rls;
		}

		public String getVal_APPDESC() {
			return val_APPDESC;
		}

		public void setVal_APPDESC(String val) {
			val_APPDESC = val;
		}

		/**
		 * Each call builds new lists, replacing fieldsMnt; each field is created, wrapped in an
		 * AppFieldMnt, and added to both lists in the same order, so index i in one matches index
		 * i in the other.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList();
			fieldsMnt = new ArrayList();

			//------- add fields -----------------
			/* (1) Key Field 1 */
			fld = new AppField("PROJID", 6, "00", "B", " ", " ", 1,
				"", "PROJID", "####");
			fldMnt = new AppFieldMnt(fld);
			// The six key fields get key positions 1 through 6 in declaration order, all
			// ascending.
			fld.setKey(1, "ASC", null, null);
			// PROJID, APPID and APPNUM are the only fields passed true here and given "00" and
			// "####"; these are the three whose originals are BigDecimal.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (2) Key Field 2 */
			fld = new AppField("SSNID", 50, "  ", "B", " ", " ", 1,
				"", "SSNID", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (3) Key Field 3 */
			fld = new AppField("PROMTYPE", 1, "  ", "B", " ", " ", 1,
				"", "PROMTYPE", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (4) Key Field 4 */
			fld = new AppField("APPID", 6, "00", "B", " ", " ", 1,
				"", "APPID", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(4, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (5) Key Field 5 */
			fld = new AppField("DICTIONARY", 50, "  ", "B", " ", " ", 1,
				"", "DICTIONARY", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(5, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (6) Key Field 6 */
			fld = new AppField("FILEID", 100, "  ", "B", " ", " ", 1,
				"", "FILEID", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(6, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (7) No-Key Field 1 */
			fld = new AppField("CALCULA001", 20, "  ", "O", " ", " ", 0,
				"", "Promotion Type", "");
			fldMnt = new AppFieldMnt(fld);
			//-CALCULA001 was one calcuation field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (8) No-Key Field 2 */
			fld = new AppField("CALCULA002", 40, "  ", "O", " ", " ", 0,
				"", "SessionID", "");
			fldMnt = new AppFieldMnt(fld);
			//- CALCULA002 was one calcuation field
			fld.setCalc(false, "*SSID", "sys", "N");

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (9) No-Key Field 3 */
			fld = new AppField("APPTYPE", 1, "  ", "B", " ", " ", 2,
				"", "APPTYPE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (10) No-Key Field 4 */
			fld = new AppField("APPNUM", 5, "00", "B", " ", " ", 2,
				"", "APPNUM", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			/* (11) No-Key Field 5 */
			fld = new AppField("APPDESC", 100, "  ", "B", " ", " ", 2,
				"", "APPDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// addLogicals works on the finished list, so the fields declared above come first.
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			String sqlFile = "VELNEVIK.PROMCART T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			// The join file list and the join condition list are parallel arrays: entry i of
			// sqlJoins belongs to entry i of sqlJoinFile.
			String[] sqlJoinFile = {"VELNEVIK.PROJECTAPP T02"};
			String[] sqlJoins = {"T01.APPID=T02.APPID AND T01.PROJID=T02.PROJID "};
			String[] logicals = {};
			String[] logicalFields = {};
			// One where row: T01.SSNID compared with "EQ" to the CALCULA002 field, named with a
			// leading ampersand.
			String[][] sqlWhere = {
				{"T01.SSNID", "EQ", "&CALCULA002", "AND", " "}
			};

			sqlFiles = new ArrayList();
			// The main file sits at index 0 and each join file at i + 1, so with one join the list
			// is the main table then the joined table.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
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
