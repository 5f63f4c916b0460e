/*
 * Serves a grid maintenance page over job rows from RALVOLIO.JOBLIST joined to RALVOLIO.DISTRIBUTE
 * on DISTID. doGet builds a Page, copies the request's search filters and field values into it and
 * into the field definitions, then hands control to the inherited doMaintainer. Each result row is
 * read by Mapper into a Field holding raw values (the _o members). doCalculation derives three
 * text columns from those raw values, and formatResult turns raw values into trimmed display
 * strings. Field and the outer fieldValue let generic code reach any column by its name string.
 */
package RALVOLIO;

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
import com.jaldelor.util.PageMaker;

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
 * Servlet for application M00031; most of the request flow is inherited, and this class supplies
 * the column set, row mapping, calculated text, formatting and the table join through the
 * overrides and hooks below.
 */
public class M00031s extends MaintainerServlet
{

	private static final long serialVersionUID = 1L;
	/**
	 * Not static, so each servlet instance holds its own logger, named after the runtime class
	 * through getClass().
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * Steps run in a fixed order: the page and field list are built first, the inherited request
	 * check may stop the request, the grid wrapper is prepared, and only then does doMaintainer
	 * run.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// _library and _appName are the values set in initApplicationAttributes, so the line reads
		// "=====> RALVOLIO/M00031 starts...".
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A new Page per request; its constructor runs setFiles, so the table and join settings
		// are in place before any field work starts.
		final Page attr = new Page();
		// Besides building the field list, this call fills attr.fieldsMnt through Page.appFields,
		// and the setAppfieldsMnt call further down depends on that.
		final List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		final String msg0 = getRequests(request, response, attr);
		// A non-null result from the inherited getRequests ends the handler here, before any grid
		// object is built or doMaintainer is reached.
		if (msg0 != null) return;

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// An empty Field is handed to the grid as its blank row, so any row the grid creates has
		// the 27 named columns of this application.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		
		// Must follow applyRequestsToAppfields: fieldsMnt stays null until Page.appFields has run,
		// and that happens only inside that call.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		MUtil.getRequests(request, attrmnt);
		// When the page's init flag is 1, PageMaker is reset and the application configuration is
		// loaded again with null arguments before the maintainer runs.
		if (attr.init == 1)
		{
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		// A fresh Field is passed as field0, so the inherited maintainer gets a row object of this
		// application's type.
		final Field field0 = new Field();
				
		doMaintainer(request, response, attrmnt, appfields, field0);
			
	}

	/**
	 * Only calls the superclass; it is the place to add work that must run around the whole
	 * maintainer cycle of this application.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	/**
	 * Empty, so this application adds nothing of its own to the edit form step.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
	}

	/**
	 * Performs no checks and returns true unconditionally.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		return true; // true means all fine
	}

	/**
	 * If checkFormRedirect returns a URL the method returns at once; any post-action work added
	 * later belongs below that check so it is skipped when a redirect URL comes back.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		final String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;

	}
	/**
	 * Empty, as are doREADRECRD and doADVRECSEC below, so these hooks add no object calculation,
	 * record reading or extra row security here.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}


	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
		SqlStatement sqlstmt, PageAttrGrid attrmnt)
	{
	// advance record security

	}

	/**
	 * Sets this application's identity and the session keys derived from it; the keys combine
	 * fixed prefixes with "RALVOLIO" and "M00031", so the grid statement key becomes
	 * "grid_sqlstmtRALVOLIOM00031" and the attribute key is ConstMnt.SES_RECORDS_PRX followed by
	 * "attrRALVOLIOM00031".
	 */
	public void initApplicationAttributes()
	{
		_appName = "M00031";
		_appNumber = 31;
		_library = "RALVOLIO";
		// The query is built with this class's Mapper, so each fetched database row turns into a
		// Field.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		// Starts with an empty list; nothing in this class adds entries to it.
		_objectLocations = new ArrayList<String>();
	}


	/**
	 * Builds the field list, then reads two request parameters per column, rls_NAME and val_NAME,
	 * each defaulting to "" when absent, into the Page, and finally reads each field's own value
	 * parameter.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, final Page attr)
	{
		// appFields creates new AppField objects and a new fieldsMnt list on every call, so the
		// list returned here is the one the rest of the request uses.
		final List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
		attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));
		attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
		attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
		attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
		attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
		attr.setRls_APP(getRequestParam(req, "rls_APP", ""));
		attr.setVal_APP(getRequestParam(req, "val_APP", ""));
		attr.setRls_EXTRAPARMS(getRequestParam(req, "rls_EXTRAPARMS", ""));
		attr.setVal_EXTRAPARMS(getRequestParam(req, "val_EXTRAPARMS", ""));
		attr.setRls_DISTAPP(getRequestParam(req, "rls_DISTAPP", ""));
		attr.setVal_DISTAPP(getRequestParam(req, "val_DISTAPP", ""));
		attr.setRls_ADDLEMAIL(getRequestParam(req, "rls_ADDLEMAIL", ""));
		attr.setVal_ADDLEMAIL(getRequestParam(req, "val_ADDLEMAIL", ""));
		attr.setRls_MSGTYPE(getRequestParam(req, "rls_MSGTYPE", ""));
		attr.setVal_MSGTYPE(getRequestParam(req, "val_MSGTYPE", ""));
		attr.setRls_ISATTACHMENT(getRequestParam(req, "rls_ISATTACHMENT", ""));
		attr.setVal_ISATTACHMENT(getRequestParam(req, "val_ISATTACHMENT", ""));
		attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
		attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
		attr.setRls_PEREMAIL(getRequestParam(req, "rls_PEREMAIL", ""));
		attr.setVal_PEREMAIL(getRequestParam(req, "val_PEREMAIL", ""));
		attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
		attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
		attr.setRls_FILENAME(getRequestParam(req, "rls_FILENAME", ""));
		attr.setVal_FILENAME(getRequestParam(req, "val_FILENAME", ""));
		attr.setRls_SENDER(getRequestParam(req, "rls_SENDER", ""));
		attr.setVal_SENDER(getRequestParam(req, "val_SENDER", ""));
		attr.setRls_DISTGROUP(getRequestParam(req, "rls_DISTGROUP", ""));
		attr.setVal_DISTGROUP(getRequestParam(req, "val_DISTGROUP", ""));
		attr.setRls_SUBJECT(getRequestParam(req, "rls_SUBJECT", ""));
		attr.setVal_SUBJECT(getRequestParam(req, "val_SUBJECT", ""));
		attr.setRls_MESSAGE(getRequestParam(req, "rls_MESSAGE", ""));
		attr.setVal_MESSAGE(getRequestParam(req, "val_MESSAGE", ""));
		attr.setRls_DISTAPPPARM(getRequestParam(req, "rls_DISTAPPPARM", ""));
		attr.setVal_DISTAPPPARM(getRequestParam(req, "val_DISTAPPPARM", ""));
		attr.setRls_OUTFMT(getRequestParam(req, "rls_OUTFMT", ""));
		attr.setVal_OUTFMT(getRequestParam(req, "val_OUTFMT", ""));
		attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
		attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setRls_MAPEVTKEYS(getRequestParam(req, "rls_MAPEVTKEYS", ""));
		attr.setVal_MAPEVTKEYS(getRequestParam(req, "val_MAPEVTKEYS", ""));
		attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
		attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
		attr.setRls_MSGSRC(getRequestParam(req, "rls_MSGSRC", ""));
		attr.setVal_MSGSRC(getRequestParam(req, "val_MSGSRC", ""));
		attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
		attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
		attr.setRls_MSGDESC(getRequestParam(req, "rls_MSGDESC", ""));
		attr.setVal_MSGDESC(getRequestParam(req, "val_MSGDESC", ""));
		// Must come after all the setters above: setAdvSearchValues reads the Page's rls_ and val_
		// members at call time, so values set later would not reach the fields.
		attr.setAdvSearchValues(appfields);
		{
			AppField fld;
			// Unlike the search parameters, a missing field parameter gives null here rather than
			// "", so fld.value is null for every field not posted.
			for (Iterator iter = appfields.iterator(); iter.hasNext();)
			{
				fld = (AppField) iter.next();
				fld.value = getRequestParam(req, fld.name, null);
			}

		}
		return appfields;
	}

	/**
	 * Fills the three calculated columns of each row from its raw values; the text is stored in
	 * the CALCULA00x_o members, which formatResult later reads.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
		final CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();)
		{
			row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			
			CALCULA001 = "";
			// MSGTYPE raw 0 gives "EMAIL" and 1 gives "SMS"; any other code, such as 5, leaves the
			// text empty because CALCULA001 was cleared just above.
			if (util.comp(row.getMSGTYPE_o(),"EQ",0.0))
				CALCULA001 = "EMAIL";
			else if (util.comp(row.getMSGTYPE_o(),"EQ",1.0))
				CALCULA001 = "SMS";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			
			
			// OUTFMT codes map to names: 0 HTML, 1 Print Optimized HTML, 11 PDF, 12 CSV, 13 Excel,
			// 14 Text; these are the same codes listed for OUTFMT in Page.appFields. For example,
			// a raw OUTFMT of 12 stores util.htmlChar("CSV") as CALCULA002_o.
			if (util.comp(row.getOUTFMT_o(),"EQ",0.0))
				CALCULA002 = "HTML";
			else if (util.comp(row.getOUTFMT_o(),"EQ",1.0))
				CALCULA002 = "Print Optimized HTML";
			else if (util.comp(row.getOUTFMT_o(),"EQ",11.0))
				CALCULA002 = "PDF";
			else if (util.comp(row.getOUTFMT_o(),"EQ",12.0))
				CALCULA002 = "CSV";
			else if (util.comp(row.getOUTFMT_o(),"EQ",13.0))
				CALCULA002 = "Excel";
			else if (util.comp(row.getOUTFMT_o(),"EQ",14.0))
				CALCULA002 = "Text";	
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
				
			// CALCULA003 is always set to empty text for every row.
			CALCULA003 = "";
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
		
		}
	}

	/**
	 * Hands the field list and SQL statement to CalcSystemValue.setCalcInSqlObj, which is where
	 * calculated fields are applied to the statement.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		final CalcUtil util = new CalcUtil();
		final String val= "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	/**
	 * For each row and each of the 27 columns, formats the raw value with NumberFormat, passing
	 * the column name and field list so the formatter can use that column's definition, then trims
	 * the result and stores it as the display string. Column edit codes come from Page.appFields,
	 * such as "####" for APPID and DISTID and "-#,##0;#,##0" for MSGTYPE. The calculated values
	 * read here are those doCalculation stores, so they appear in the display text only if
	 * doCalculation has already run on these rows.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		final FormatNumber fmt = new NumberFormat();
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();)
		{
			row = (Field) iter.next();
			row.setAPPID(fmt.format(row.getAPPID_o(),"APPID",appfields).trim());
			row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(),"DICTIONARY",appfields).trim());
			row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(),"APPTYPE",appfields).trim());
			row.setAPP(fmt.format(row.getAPP_o(),"APP",appfields).trim());
			row.setEXTRAPARMS(fmt.format(row.getEXTRAPARMS_o(),"EXTRAPARMS",appfields).trim());
			row.setDISTAPP(fmt.format(row.getDISTAPP_o(),"DISTAPP",appfields).trim());
			row.setADDLEMAIL(fmt.format(row.getADDLEMAIL_o(),"ADDLEMAIL",appfields).trim());
			row.setMSGTYPE(fmt.format(row.getMSGTYPE_o(),"MSGTYPE",appfields).trim());
			row.setISATTACHMENT(fmt.format(row.getISATTACHMENT_o(),"ISATTACHMENT",appfields).trim());
			row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields).trim());
			row.setPEREMAIL(fmt.format(row.getPEREMAIL_o(),"PEREMAIL",appfields).trim());
			row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID",appfields).trim());
			row.setFILENAME(fmt.format(row.getFILENAME_o(),"FILENAME",appfields).trim());
			row.setSENDER(fmt.format(row.getSENDER_o(),"SENDER",appfields).trim());
			row.setDISTGROUP(fmt.format(row.getDISTGROUP_o(),"DISTGROUP",appfields).trim());
			row.setSUBJECT(fmt.format(row.getSUBJECT_o(),"SUBJECT",appfields).trim());
			row.setMESSAGE(fmt.format(row.getMESSAGE_o(),"MESSAGE",appfields).trim());
			row.setDISTAPPPARM(fmt.format(row.getDISTAPPPARM_o(),"DISTAPPPARM",appfields).trim());
			row.setOUTFMT(fmt.format(row.getOUTFMT_o(),"OUTFMT",appfields).trim());
			row.setDISTNAME(fmt.format(row.getDISTNAME_o(),"DISTNAME",appfields).trim());
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields).trim());
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields).trim());
			row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(),"MAPEVTKEYS",appfields).trim());
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields).trim());
			row.setMSGSRC(fmt.format(row.getMSGSRC_o(),"MSGSRC",appfields).trim());
			row.setQUEUE(fmt.format(row.getQUEUE_o(),"QUEUE",appfields).trim());
			row.setMSGDESC(fmt.format(row.getMSGDESC_o(),"MSGDESC",appfields).trim());
		}
	}

	/**
	 * Returns a row's formatted display string by column name; an unknown name is logged and gives
	 * "", unlike Field.fldValue, which gives "Not found". name must not be null, since equals is
	 * called on it.
	 */
	String fieldValue(String name, Field row)
	{

		if (name.equals("APPID")) return row.getAPPID();
		if (name.equals("DICTIONARY")) return row.getDICTIONARY();
		if (name.equals("APPTYPE")) return row.getAPPTYPE();
		if (name.equals("APP")) return row.getAPP();
		if (name.equals("EXTRAPARMS")) return row.getEXTRAPARMS();
		if (name.equals("DISTAPP")) return row.getDISTAPP();
		if (name.equals("ADDLEMAIL")) return row.getADDLEMAIL();
		if (name.equals("MSGTYPE")) return row.getMSGTYPE();
		if (name.equals("ISATTACHMENT")) return row.getISATTACHMENT();
		if (name.equals("SEQNO")) return row.getSEQNO();
		if (name.equals("PEREMAIL")) return row.getPEREMAIL();
		if (name.equals("DISTID")) return row.getDISTID();
		if (name.equals("FILENAME")) return row.getFILENAME();
		if (name.equals("SENDER")) return row.getSENDER();
		if (name.equals("DISTGROUP")) return row.getDISTGROUP();
		if (name.equals("SUBJECT")) return row.getSUBJECT();
		if (name.equals("MESSAGE")) return row.getMESSAGE();
		if (name.equals("DISTAPPPARM")) return row.getDISTAPPPARM();
		if (name.equals("OUTFMT")) return row.getOUTFMT();
		if (name.equals("DISTNAME")) return row.getDISTNAME();
		if (name.equals("CALCULA001")) return row.getCALCULA001();
		if (name.equals("CALCULA002")) return row.getCALCULA002();
		if (name.equals("MAPEVTKEYS")) return row.getMAPEVTKEYS();
		if (name.equals("CALCULA003")) return row.getCALCULA003();
		if (name.equals("MSGSRC")) return row.getMSGSRC();
		if (name.equals("QUEUE")) return row.getQUEUE();
		if (name.equals("MSGDESC")) return row.getMSGDESC();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Reads result columns by position, so the select list must produce them in this order; the
	 * three calculated fields have no column and are skipped.
	 */
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			final Field row = new Field();
			// Numeric columns are read with getBigDecimal and text columns with getString; each
			// value passes through mntutil.checkNull before it is stored.
			row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(2)));
			row.setAPPTYPE_o(mntutil.checkNull(rs.getString(3)));
			row.setAPP_o(mntutil.checkNull(rs.getString(4)));
			row.setEXTRAPARMS_o(mntutil.checkNull(rs.getString(5)));
			row.setDISTAPP_o(mntutil.checkNull(rs.getString(6)));
			row.setADDLEMAIL_o(mntutil.checkNull(rs.getString(7)));
			row.setMSGTYPE_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setISATTACHMENT_o(mntutil.checkNull(rs.getBigDecimal(9)));
			row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(10)));
			row.setPEREMAIL_o(mntutil.checkNull(rs.getBigDecimal(11)));
			row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(12)));
			row.setFILENAME_o(mntutil.checkNull(rs.getString(13)));
			row.setSENDER_o(mntutil.checkNull(rs.getString(14)));
			row.setDISTGROUP_o(mntutil.checkNull(rs.getString(15)));
			row.setSUBJECT_o(mntutil.checkNull(rs.getString(16)));
			row.setMESSAGE_o(mntutil.checkNull(rs.getString(17)));
			row.setDISTAPPPARM_o(mntutil.checkNull(rs.getString(18)));
			row.setOUTFMT_o(mntutil.checkNull(rs.getBigDecimal(19)));
			row.setDISTNAME_o(mntutil.checkNull(rs.getString(20)));
			// Position 21 is MAPEVTKEYS rather than a calculated field: CALCULA001 and CALCULA002
			// sit before it in the field list but take no result column.
			row.setMAPEVTKEYS_o(mntutil.checkNull(rs.getBigDecimal(21)));
			row.setMSGSRC_o(mntutil.checkNull(rs.getBigDecimal(22)));
			row.setQUEUE_o(mntutil.checkNull(rs.getString(23)));
			row.setMSGDESC_o(mntutil.checkNull(rs.getString(24)));
			return row;
		}

	}


	/**
	 * One grid row. Each of the 27 columns has three members: a display string, a message string
	 * and a raw value with suffix _o. The raw value is a BigDecimal, starting at 0, for the nine
	 * numeric columns (APPID, MSGTYPE, ISATTACHMENT, SEQNO, PEREMAIL, DISTID, OUTFMT, MAPEVTKEYS,
	 * MSGSRC) and a String starting at "" for the rest.
	 */
	public static class Field extends FieldMnt implements Cloneable
	{
		
		private String APPID = "";
		private String msgAPPID = "";
		private BigDecimal APPID_o = new BigDecimal(0);
		public String getAPPID()
			{return APPID;}
		public void setAPPID(String value)
			{this.APPID = value;}
		public String getMsgAPPID()
			{return msgAPPID;}
		public void setMsgAPPID(String value)
			{this.msgAPPID = value;}
		public BigDecimal getAPPID_o()
			{return APPID_o;}
		public void setAPPID_o(BigDecimal value)
			{this.APPID_o = value;}		
		private String DICTIONARY = "";
		private String msgDICTIONARY = "";
		private String DICTIONARY_o = "";
		public String getDICTIONARY()
			{return DICTIONARY;}
		public void setDICTIONARY(String value)
			{this.DICTIONARY = value;}
		public String getMsgDICTIONARY()
			{return msgDICTIONARY;}
		public void setMsgDICTIONARY(String value)
			{this.msgDICTIONARY = value;}
		public String getDICTIONARY_o()
			{return DICTIONARY_o;}
		public void setDICTIONARY_o(String value)
			{this.DICTIONARY_o = value;}		
		private String APPTYPE = "";
		private String msgAPPTYPE = "";
		private String APPTYPE_o = "";
		public String getAPPTYPE()
			{return APPTYPE;}
		public void setAPPTYPE(String value)
			{this.APPTYPE = value;}
		public String getMsgAPPTYPE()
			{return msgAPPTYPE;}
		public void setMsgAPPTYPE(String value)
			{this.msgAPPTYPE = value;}
		public String getAPPTYPE_o()
			{return APPTYPE_o;}
		public void setAPPTYPE_o(String value)
			{this.APPTYPE_o = value;}		
		private String APP = "";
		private String msgAPP = "";
		private String APP_o = "";
		public String getAPP()
			{return APP;}
		public void setAPP(String value)
			{this.APP = value;}
		public String getMsgAPP()
			{return msgAPP;}
		public void setMsgAPP(String value)
			{this.msgAPP = value;}
		public String getAPP_o()
			{return APP_o;}
		public void setAPP_o(String value)
			{this.APP_o = value;}		
		private String EXTRAPARMS = "";
		private String msgEXTRAPARMS = "";
		private String EXTRAPARMS_o = "";
		public String getEXTRAPARMS()
			{return EXTRAPARMS;}
		public void setEXTRAPARMS(String value)
			{this.EXTRAPARMS = value;}
		public String getMsgEXTRAPARMS()
			{return msgEXTRAPARMS;}
		public void setMsgEXTRAPARMS(String value)
			{this.msgEXTRAPARMS = value;}
		public String getEXTRAPARMS_o()
			{return EXTRAPARMS_o;}
		public void setEXTRAPARMS_o(String value)
			{this.EXTRAPARMS_o = value;}		
		private String DISTAPP = "";
		private String msgDISTAPP = "";
		private String DISTAPP_o = "";
		public String getDISTAPP()
			{return DISTAPP;}
		public void setDISTAPP(String value)
			{this.DISTAPP = value;}
		public String getMsgDISTAPP()
			{return msgDISTAPP;}
		public void setMsgDISTAPP(String value)
			{this.msgDISTAPP = value;}
		public String getDISTAPP_o()
			{return DISTAPP_o;}
		public void setDISTAPP_o(String value)
			{this.DISTAPP_o = value;}		
		private String ADDLEMAIL = "";
		private String msgADDLEMAIL = "";
		private String ADDLEMAIL_o = "";
		public String getADDLEMAIL()
			{return ADDLEMAIL;}
		public void setADDLEMAIL(String value)
			{this.ADDLEMAIL = value;}
		public String getMsgADDLEMAIL()
			{return msgADDLEMAIL;}
		public void setMsgADDLEMAIL(String value)
			{this.msgADDLEMAIL = value;}
		public String getADDLEMAIL_o()
			{return ADDLEMAIL_o;}
		public void setADDLEMAIL_o(String value)
			{this.ADDLEMAIL_o = value;}		
		/**
		 * MSGTYPE_o is the raw code that doCalculation translates into the CALCULA001 text.
		 */
		private String MSGTYPE = "";
		private String msgMSGTYPE = "";
		private BigDecimal MSGTYPE_o = new BigDecimal(0);
		public String getMSGTYPE()
			{return MSGTYPE;}
		public void setMSGTYPE(String value)
			{this.MSGTYPE = value;}
		public String getMsgMSGTYPE()
			{return msgMSGTYPE;}
		public void setMsgMSGTYPE(String value)
			{this.msgMSGTYPE = value;}
		public BigDecimal getMSGTYPE_o()
			{return MSGTYPE_o;}
		public void setMSGTYPE_o(BigDecimal value)
			{this.MSGTYPE_o = value;}		
		private String ISATTACHMENT = "";
		private String msgISATTACHMENT = "";
		private BigDecimal ISATTACHMENT_o = new BigDecimal(0);
		public String getISATTACHMENT()
			{return ISATTACHMENT;}
		public void setISATTACHMENT(String value)
			{this.ISATTACHMENT = value;}
		public String getMsgISATTACHMENT()
			{return msgISATTACHMENT;}
		public void setMsgISATTACHMENT(String value)
			{this.msgISATTACHMENT = value;}
		public BigDecimal getISATTACHMENT_o()
			{return ISATTACHMENT_o;}
		public void setISATTACHMENT_o(BigDecimal value)
			{this.ISATTACHMENT_o = value;}		
		private String SEQNO = "";
		private String msgSEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		public String getSEQNO()
			{return SEQNO;}
		public void setSEQNO(String value)
			{this.SEQNO = value;}
		public String getMsgSEQNO()
			{return msgSEQNO;}
		public void setMsgSEQNO(String value)
			{this.msgSEQNO = value;}
		public BigDecimal getSEQNO_o()
			{return SEQNO_o;}
		public void setSEQNO_o(BigDecimal value)
			{this.SEQNO_o = value;}		
		private String PEREMAIL = "";
		private String msgPEREMAIL = "";
		private BigDecimal PEREMAIL_o = new BigDecimal(0);
		public String getPEREMAIL()
			{return PEREMAIL;}
		public void setPEREMAIL(String value)
			{this.PEREMAIL = value;}
		public String getMsgPEREMAIL()
			{return msgPEREMAIL;}
		public void setMsgPEREMAIL(String value)
			{this.msgPEREMAIL = value;}
		public BigDecimal getPEREMAIL_o()
			{return PEREMAIL_o;}
		public void setPEREMAIL_o(BigDecimal value)
			{this.PEREMAIL_o = value;}		
		private String DISTID = "";
		private String msgDISTID = "";
		private BigDecimal DISTID_o = new BigDecimal(0);
		public String getDISTID()
			{return DISTID;}
		public void setDISTID(String value)
			{this.DISTID = value;}
		public String getMsgDISTID()
			{return msgDISTID;}
		public void setMsgDISTID(String value)
			{this.msgDISTID = value;}
		public BigDecimal getDISTID_o()
			{return DISTID_o;}
		public void setDISTID_o(BigDecimal value)
			{this.DISTID_o = value;}		
		private String FILENAME = "";
		private String msgFILENAME = "";
		private String FILENAME_o = "";
		public String getFILENAME()
			{return FILENAME;}
		public void setFILENAME(String value)
			{this.FILENAME = value;}
		public String getMsgFILENAME()
			{return msgFILENAME;}
		public void setMsgFILENAME(String value)
			{this.msgFILENAME = value;}
		public String getFILENAME_o()
			{return FILENAME_o;}
		public void setFILENAME_o(String value)
			{this.FILENAME_o = value;}		
		private String SENDER = "";
		private String msgSENDER = "";
		private String SENDER_o = "";
		public String getSENDER()
			{return SENDER;}
		public void setSENDER(String value)
			{this.SENDER = value;}
		public String getMsgSENDER()
			{return msgSENDER;}
		public void setMsgSENDER(String value)
			{this.msgSENDER = value;}
		public String getSENDER_o()
			{return SENDER_o;}
		public void setSENDER_o(String value)
			{this.SENDER_o = value;}		
		private String DISTGROUP = "";
		private String msgDISTGROUP = "";
		private String DISTGROUP_o = "";
		public String getDISTGROUP()
			{return DISTGROUP;}
		public void setDISTGROUP(String value)
			{this.DISTGROUP = value;}
		public String getMsgDISTGROUP()
			{return msgDISTGROUP;}
		public void setMsgDISTGROUP(String value)
			{this.msgDISTGROUP = value;}
		public String getDISTGROUP_o()
			{return DISTGROUP_o;}
		public void setDISTGROUP_o(String value)
			{this.DISTGROUP_o = value;}		
		private String SUBJECT = "";
		private String msgSUBJECT = "";
		private String SUBJECT_o = "";
		public String getSUBJECT()
			{return SUBJECT;}
		public void setSUBJECT(String value)
			{this.SUBJECT = value;}
		public String getMsgSUBJECT()
			{return msgSUBJECT;}
		public void setMsgSUBJECT(String value)
			{this.msgSUBJECT = value;}
		public String getSUBJECT_o()
			{return SUBJECT_o;}
		public void setSUBJECT_o(String value)
			{this.SUBJECT_o = value;}		
		private String MESSAGE = "";
		private String msgMESSAGE = "";
		private String MESSAGE_o = "";
		public String getMESSAGE()
			{return MESSAGE;}
		public void setMESSAGE(String value)
			{this.MESSAGE = value;}
		public String getMsgMESSAGE()
			{return msgMESSAGE;}
		public void setMsgMESSAGE(String value)
			{this.msgMESSAGE = value;}
		public String getMESSAGE_o()
			{return MESSAGE_o;}
		public void setMESSAGE_o(String value)
			{this.MESSAGE_o = value;}		
		private String DISTAPPPARM = "";
		private String msgDISTAPPPARM = "";
		private String DISTAPPPARM_o = "";
		public String getDISTAPPPARM()
			{return DISTAPPPARM;}
		public void setDISTAPPPARM(String value)
			{this.DISTAPPPARM = value;}
		public String getMsgDISTAPPPARM()
			{return msgDISTAPPPARM;}
		public void setMsgDISTAPPPARM(String value)
			{this.msgDISTAPPPARM = value;}
		public String getDISTAPPPARM_o()
			{return DISTAPPPARM_o;}
		public void setDISTAPPPARM_o(String value)
			{this.DISTAPPPARM_o = value;}		
		/**
		 * OUTFMT_o is the raw code that doCalculation translates into the CALCULA002 text.
		 */
		private String OUTFMT = "";
		private String msgOUTFMT = "";
		private BigDecimal OUTFMT_o = new BigDecimal(0);
		public String getOUTFMT()
			{return OUTFMT;}
		public void setOUTFMT(String value)
			{this.OUTFMT = value;}
		public String getMsgOUTFMT()
			{return msgOUTFMT;}
		public void setMsgOUTFMT(String value)
			{this.msgOUTFMT = value;}
		public BigDecimal getOUTFMT_o()
			{return OUTFMT_o;}
		public void setOUTFMT_o(BigDecimal value)
			{this.OUTFMT_o = value;}		
		private String DISTNAME = "";
		private String msgDISTNAME = "";
		private String DISTNAME_o = "";
		public String getDISTNAME()
			{return DISTNAME;}
		public void setDISTNAME(String value)
			{this.DISTNAME = value;}
		public String getMsgDISTNAME()
			{return msgDISTNAME;}
		public void setMsgDISTNAME(String value)
			{this.msgDISTNAME = value;}
		public String getDISTNAME_o()
			{return DISTNAME_o;}
		public void setDISTNAME_o(String value)
			{this.DISTNAME_o = value;}		
		/**
		 * The three CALCULA columns are never filled by Mapper; their raw text comes only from
		 * doCalculation or from setValue_o.
		 */
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		public String getCALCULA001()
			{return CALCULA001;}
		public void setCALCULA001(String value)
			{this.CALCULA001 = value;}
		public String getMsgCALCULA001()
			{return msgCALCULA001;}
		public void setMsgCALCULA001(String value)
			{this.msgCALCULA001 = value;}
		public String getCALCULA001_o()
			{return CALCULA001_o;}
		public void setCALCULA001_o(String value)
			{this.CALCULA001_o = value;}		
		private String CALCULA002 = "";
		private String msgCALCULA002 = "";
		private String CALCULA002_o = "";
		public String getCALCULA002()
			{return CALCULA002;}
		public void setCALCULA002(String value)
			{this.CALCULA002 = value;}
		public String getMsgCALCULA002()
			{return msgCALCULA002;}
		public void setMsgCALCULA002(String value)
			{this.msgCALCULA002 = value;}
		public String getCALCULA002_o()
			{return CALCULA002_o;}
		public void setCALCULA002_o(String value)
			{this.CALCULA002_o = value;}		
		private String MAPEVTKEYS = "";
		private String msgMAPEVTKEYS = "";
		private BigDecimal MAPEVTKEYS_o = new BigDecimal(0);
		public String getMAPEVTKEYS()
			{return MAPEVTKEYS;}
		public void setMAPEVTKEYS(String value)
			{this.MAPEVTKEYS = value;}
		public String getMsgMAPEVTKEYS()
			{return msgMAPEVTKEYS;}
		public void setMsgMAPEVTKEYS(String value)
			{this.msgMAPEVTKEYS = value;}
		public BigDecimal getMAPEVTKEYS_o()
			{return MAPEVTKEYS_o;}
		public void setMAPEVTKEYS_o(BigDecimal value)
			{this.MAPEVTKEYS_o = value;}		
		private String CALCULA003 = "";
		private String msgCALCULA003 = "";
		private String CALCULA003_o = "";
		public String getCALCULA003()
			{return CALCULA003;}
		public void setCALCULA003(String value)
			{this.CALCULA003 = value;}
		public String getMsgCALCULA003()
			{return msgCALCULA003;}
		public void setMsgCALCULA003(String value)
			{this.msgCALCULA003 = value;}
		public String getCALCULA003_o()
			{return CALCULA003_o;}
		public void setCALCULA003_o(String value)
			{this.CALCULA003_o = value;}		
		private String MSGSRC = "";
		private String msgMSGSRC = "";
		private BigDecimal MSGSRC_o = new BigDecimal(0);
		public String getMSGSRC()
			{return MSGSRC;}
		public void setMSGSRC(String value)
			{this.MSGSRC = value;}
		public String getMsgMSGSRC()
			{return msgMSGSRC;}
		public void setMsgMSGSRC(String value)
			{this.msgMSGSRC = value;}
		public BigDecimal getMSGSRC_o()
			{return MSGSRC_o;}
		public void setMSGSRC_o(BigDecimal value)
			{this.MSGSRC_o = value;}		
		private String QUEUE = "";
		private String msgQUEUE = "";
		private String QUEUE_o = "";
		public String getQUEUE()
			{return QUEUE;}
		public void setQUEUE(String value)
			{this.QUEUE = value;}
		public String getMsgQUEUE()
			{return msgQUEUE;}
		public void setMsgQUEUE(String value)
			{this.msgQUEUE = value;}
		public String getQUEUE_o()
			{return QUEUE_o;}
		public void setQUEUE_o(String value)
			{this.QUEUE_o = value;}		
		private String MSGDESC = "";
		private String msgMSGDESC = "";
		private String MSGDESC_o = "";
		public String getMSGDESC()
			{return MSGDESC;}
		public void setMSGDESC(String value)
			{this.MSGDESC = value;}
		public String getMsgMSGDESC()
			{return msgMSGDESC;}
		public void setMsgMSGDESC(String value)
			{this.msgMSGDESC = value;}
		public String getMSGDESC_o()
			{return MSGDESC_o;}
		public void setMSGDESC_o(String value)
			{this.MSGDESC_o = value;}		
		/**
		 * Sets a display string by column name. The checks are separate ifs, but the names are
		 * distinct so at most one matches; an unknown name changes nothing and raises no error.
		 */
		@Override
		public void setValue(String name, String value)
		{
			if (name.equals("APPID")) {
				APPID = value;
			}
			if (name.equals("DICTIONARY")) {
				DICTIONARY = value;
			}
			if (name.equals("APPTYPE")) {
				APPTYPE = value;
			}
			if (name.equals("APP")) {
				APP = value;
			}
			if (name.equals("EXTRAPARMS")) {
				EXTRAPARMS = value;
			}
			if (name.equals("DISTAPP")) {
				DISTAPP = value;
			}
			if (name.equals("ADDLEMAIL")) {
				ADDLEMAIL = value;
			}
			if (name.equals("MSGTYPE")) {
				MSGTYPE = value;
			}
			if (name.equals("ISATTACHMENT")) {
				ISATTACHMENT = value;
			}
			if (name.equals("SEQNO")) {
				SEQNO = value;
			}
			if (name.equals("PEREMAIL")) {
				PEREMAIL = value;
			}
			if (name.equals("DISTID")) {
				DISTID = value;
			}
			if (name.equals("FILENAME")) {
				FILENAME = value;
			}
			if (name.equals("SENDER")) {
				SENDER = value;
			}
			if (name.equals("DISTGROUP")) {
				DISTGROUP = value;
			}
			if (name.equals("SUBJECT")) {
				SUBJECT = value;
			}
			if (name.equals("MESSAGE")) {
				MESSAGE = value;
			}
			if (name.equals("DISTAPPPARM")) {
				DISTAPPPARM = value;
			}
			if (name.equals("OUTFMT")) {
				OUTFMT = value;
			}
			if (name.equals("DISTNAME")) {
				DISTNAME = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001 = value;
			}
			if (name.equals("CALCULA002")) {
				CALCULA002 = value;
			}
			if (name.equals("MAPEVTKEYS")) {
				MAPEVTKEYS = value;
			}
			if (name.equals("CALCULA003")) {
				CALCULA003 = value;
			}
			if (name.equals("MSGSRC")) {
				MSGSRC = value;
			}
			if (name.equals("QUEUE")) {
				QUEUE = value;
			}
			if (name.equals("MSGDESC")) {
				MSGDESC = value;
			}
		}

		/**
		 * Sets a raw value from text by column name. The nine numeric columns convert the text
		 * with MUtil.stringToNumber; the others store it unchanged. As in setValue, an unknown
		 * name is ignored.
		 */
		@Override
		public void setValue_o(String name, String value)
		{
			if (name.equals("APPID")) {
				APPID_o = MUtil.stringToNumber(value);
			}
			if (name.equals("DICTIONARY")) {
				DICTIONARY_o = value;
			}
			if (name.equals("APPTYPE")) {
				APPTYPE_o = value;
			}
			if (name.equals("APP")) {
				APP_o = value;
			}
			if (name.equals("EXTRAPARMS")) {
				EXTRAPARMS_o = value;
			}
			if (name.equals("DISTAPP")) {
				DISTAPP_o = value;
			}
			if (name.equals("ADDLEMAIL")) {
				ADDLEMAIL_o = value;
			}
			if (name.equals("MSGTYPE")) {
				MSGTYPE_o = MUtil.stringToNumber(value);
			}
			if (name.equals("ISATTACHMENT")) {
				ISATTACHMENT_o = MUtil.stringToNumber(value);
			}
			if (name.equals("SEQNO")) {
				SEQNO_o = MUtil.stringToNumber(value);
			}
			if (name.equals("PEREMAIL")) {
				PEREMAIL_o = MUtil.stringToNumber(value);
			}
			if (name.equals("DISTID")) {
				DISTID_o = MUtil.stringToNumber(value);
			}
			if (name.equals("FILENAME")) {
				FILENAME_o = value;
			}
			if (name.equals("SENDER")) {
				SENDER_o = value;
			}
			if (name.equals("DISTGROUP")) {
				DISTGROUP_o = value;
			}
			if (name.equals("SUBJECT")) {
				SUBJECT_o = value;
			}
			if (name.equals("MESSAGE")) {
				MESSAGE_o = value;
			}
			if (name.equals("DISTAPPPARM")) {
				DISTAPPPARM_o = value;
			}
			if (name.equals("OUTFMT")) {
				OUTFMT_o = MUtil.stringToNumber(value);
			}
			if (name.equals("DISTNAME")) {
				DISTNAME_o = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001_o = value;
			}
			if (name.equals("CALCULA002")) {
				CALCULA002_o = value;
			}
			if (name.equals("MAPEVTKEYS")) {
				MAPEVTKEYS_o = MUtil.stringToNumber(value);
			}
			if (name.equals("CALCULA003")) {
				CALCULA003_o = value;
			}
			if (name.equals("MSGSRC")) {
				MSGSRC_o = MUtil.stringToNumber(value);
			}
			if (name.equals("QUEUE")) {
				QUEUE_o = value;
			}
			if (name.equals("MSGDESC")) {
				MSGDESC_o = value;
			}
		}

		/**
		 * Returns the display string for a column name, or the literal "Not found" for an unknown
		 * name.
		 */
		@Override
		public String fldValue(String name)
		{
			if (name.equals("APPID")) {
				return APPID;
			}
			if (name.equals("DICTIONARY")) {
				return DICTIONARY;
			}
			if (name.equals("APPTYPE")) {
				return APPTYPE;
			}
			if (name.equals("APP")) {
				return APP;
			}
			if (name.equals("EXTRAPARMS")) {
				return EXTRAPARMS;
			}
			if (name.equals("DISTAPP")) {
				return DISTAPP;
			}
			if (name.equals("ADDLEMAIL")) {
				return ADDLEMAIL;
			}
			if (name.equals("MSGTYPE")) {
				return MSGTYPE;
			}
			if (name.equals("ISATTACHMENT")) {
				return ISATTACHMENT;
			}
			if (name.equals("SEQNO")) {
				return SEQNO;
			}
			if (name.equals("PEREMAIL")) {
				return PEREMAIL;
			}
			if (name.equals("DISTID")) {
				return DISTID;
			}
			if (name.equals("FILENAME")) {
				return FILENAME;
			}
			if (name.equals("SENDER")) {
				return SENDER;
			}
			if (name.equals("DISTGROUP")) {
				return DISTGROUP;
			}
			if (name.equals("SUBJECT")) {
				return SUBJECT;
			}
			if (name.equals("MESSAGE")) {
				return MESSAGE;
			}
			if (name.equals("DISTAPPPARM")) {
				return DISTAPPPARM;
			}
			if (name.equals("OUTFMT")) {
				return OUTFMT;
			}
			if (name.equals("DISTNAME")) {
				return DISTNAME;
			}
			if (name.equals("CALCULA001")) {
				return CALCULA001;
			}
			if (name.equals("CALCULA002")) {
				return CALCULA002;
			}
			if (name.equals("MAPEVTKEYS")) {
				return MAPEVTKEYS;
			}
			if (name.equals("CALCULA003")) {
				return CALCULA003;
			}
			if (name.equals("MSGSRC")) {
				return MSGSRC;
			}
			if (name.equals("QUEUE")) {
				return QUEUE;
			}
			if (name.equals("MSGDESC")) {
				return MSGDESC;
			}
			return "Not found";
		}

		/**
		 * Returns the raw value as text by string concatenation, which uses BigDecimal.toString; a
		 * raw 12.50 therefore reads "12.50", keeping its scale, and the default zero reads "0". An
		 * unknown name leaves the starting value "Not found".
		 */
		@Override
		public String fldValue0(String name)
		{
			String value = "Not found";
			if (name.equals("APPID")) {
				value = "" + APPID_o;
			}
			if (name.equals("DICTIONARY")) {
				value = "" + DICTIONARY_o;
			}
			if (name.equals("APPTYPE")) {
				value = "" + APPTYPE_o;
			}
			if (name.equals("APP")) {
				value = "" + APP_o;
			}
			if (name.equals("EXTRAPARMS")) {
				value = "" + EXTRAPARMS_o;
			}
			if (name.equals("DISTAPP")) {
				value = "" + DISTAPP_o;
			}
			if (name.equals("ADDLEMAIL")) {
				value = "" + ADDLEMAIL_o;
			}
			if (name.equals("MSGTYPE")) {
				value = "" + MSGTYPE_o;
			}
			if (name.equals("ISATTACHMENT")) {
				value = "" + ISATTACHMENT_o;
			}
			if (name.equals("SEQNO")) {
				value = "" + SEQNO_o;
			}
			if (name.equals("PEREMAIL")) {
				value = "" + PEREMAIL_o;
			}
			if (name.equals("DISTID")) {
				value = "" + DISTID_o;
			}
			if (name.equals("FILENAME")) {
				value = "" + FILENAME_o;
			}
			if (name.equals("SENDER")) {
				value = "" + SENDER_o;
			}
			if (name.equals("DISTGROUP")) {
				value = "" + DISTGROUP_o;
			}
			if (name.equals("SUBJECT")) {
				value = "" + SUBJECT_o;
			}
			if (name.equals("MESSAGE")) {
				value = "" + MESSAGE_o;
			}
			if (name.equals("DISTAPPPARM")) {
				value = "" + DISTAPPPARM_o;
			}
			if (name.equals("OUTFMT")) {
				value = "" + OUTFMT_o;
			}
			if (name.equals("DISTNAME")) {
				value = "" + DISTNAME_o;
			}
			if (name.equals("CALCULA001")) {
				value = "" + CALCULA001_o;
			}
			if (name.equals("CALCULA002")) {
				value = "" + CALCULA002_o;
			}
			if (name.equals("MAPEVTKEYS")) {
				value = "" + MAPEVTKEYS_o;
			}
			if (name.equals("CALCULA003")) {
				value = "" + CALCULA003_o;
			}
			if (name.equals("MSGSRC")) {
				value = "" + MSGSRC_o;
			}
			if (name.equals("QUEUE")) {
				value = "" + QUEUE_o;
			}
			if (name.equals("MSGDESC")) {
				value = "" + MSGDESC_o;
			}
			return value;
		}

		/**
		 * Stores a message for a column by name; unknown names are ignored.
		 */
		@Override
		public void setMsg(String name, String value)
		{
			if (name.equals("APPID")) {
				msgAPPID = value;
			}
			if (name.equals("DICTIONARY")) {
				msgDICTIONARY = value;
			}
			if (name.equals("APPTYPE")) {
				msgAPPTYPE = value;
			}
			if (name.equals("APP")) {
				msgAPP = value;
			}
			if (name.equals("EXTRAPARMS")) {
				msgEXTRAPARMS = value;
			}
			if (name.equals("DISTAPP")) {
				msgDISTAPP = value;
			}
			if (name.equals("ADDLEMAIL")) {
				msgADDLEMAIL = value;
			}
			if (name.equals("MSGTYPE")) {
				msgMSGTYPE = value;
			}
			if (name.equals("ISATTACHMENT")) {
				msgISATTACHMENT = value;
			}
			if (name.equals("SEQNO")) {
				msgSEQNO = value;
			}
			if (name.equals("PEREMAIL")) {
				msgPEREMAIL = value;
			}
			if (name.equals("DISTID")) {
				msgDISTID = value;
			}
			if (name.equals("FILENAME")) {
				msgFILENAME = value;
			}
			if (name.equals("SENDER")) {
				msgSENDER = value;
			}
			if (name.equals("DISTGROUP")) {
				msgDISTGROUP = value;
			}
			if (name.equals("SUBJECT")) {
				msgSUBJECT = value;
			}
			if (name.equals("MESSAGE")) {
				msgMESSAGE = value;
			}
			if (name.equals("DISTAPPPARM")) {
				msgDISTAPPPARM = value;
			}
			if (name.equals("OUTFMT")) {
				msgOUTFMT = value;
			}
			if (name.equals("DISTNAME")) {
				msgDISTNAME = value;
			}
			if (name.equals("CALCULA001")) {
				msgCALCULA001 = value;
			}
			if (name.equals("CALCULA002")) {
				msgCALCULA002 = value;
			}
			if (name.equals("MAPEVTKEYS")) {
				msgMAPEVTKEYS = value;
			}
			if (name.equals("CALCULA003")) {
				msgCALCULA003 = value;
			}
			if (name.equals("MSGSRC")) {
				msgMSGSRC = value;
			}
			if (name.equals("QUEUE")) {
				msgQUEUE = value;
			}
			if (name.equals("MSGDESC")) {
				msgMSGDESC = value;
			}
		}
	}

	/**
	 * Per-request page state: one rls_ and val_ pair of search strings for each column, the
	 * maintenance field list, and the table settings written by setFiles.
	 */
	public class Page extends PageAttr
		{		
		/**
		 * Every pair starts as "" and is overwritten in applyRequestsToAppfields from request
		 * parameters with the same names.
		 */
		private String rls_APPID = "";
		private String val_APPID = "";
		private String rls_DICTIONARY = "";
		private String val_DICTIONARY = "";
		private String rls_APPTYPE = "";
		private String val_APPTYPE = "";
		private String rls_APP = "";
		private String val_APP = "";
		private String rls_EXTRAPARMS = "";
		private String val_EXTRAPARMS = "";
		private String rls_DISTAPP = "";
		private String val_DISTAPP = "";
		private String rls_ADDLEMAIL = "";
		private String val_ADDLEMAIL = "";
		private String rls_MSGTYPE = "";
		private String val_MSGTYPE = "";
		private String rls_ISATTACHMENT = "";
		private String val_ISATTACHMENT = "";
		private String rls_SEQNO = "";
		private String val_SEQNO = "";
		private String rls_PEREMAIL = "";
		private String val_PEREMAIL = "";
		private String rls_DISTID = "";
		private String val_DISTID = "";
		private String rls_FILENAME = "";
		private String val_FILENAME = "";
		private String rls_SENDER = "";
		private String val_SENDER = "";
		private String rls_DISTGROUP = "";
		private String val_DISTGROUP = "";
		private String rls_SUBJECT = "";
		private String val_SUBJECT = "";
		private String rls_MESSAGE = "";
		private String val_MESSAGE = "";
		private String rls_DISTAPPPARM = "";
		private String val_DISTAPPPARM = "";
		private String rls_OUTFMT = "";
		private String val_OUTFMT = "";
		private String rls_DISTNAME = "";
		private String val_DISTNAME = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_MAPEVTKEYS = "";
		private String val_MAPEVTKEYS = "";
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";
		private String rls_MSGSRC = "";
		private String val_MSGSRC = "";
		private String rls_QUEUE = "";
		private String val_QUEUE = "";
		private String rls_MSGDESC = "";
		private String val_MSGDESC = "";
		
		/**
		 * Null until appFields runs; each call to appFields replaces it with a new list.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page()
		{
			// super runs before setFiles so that setFiles can overwrite the inherited table
			// settings.
			super();
			setFiles();
		}

		/**
		 * Passes each column's name with its current rls_ and val_ strings; the strings are passed
		 * by value, so a later setter call does not change what the fields already received.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{
			setSearchValue(fields, "APPID", rls_APPID, val_APPID);
			setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
			setSearchValue(fields, "APP", rls_APP, val_APP);
			setSearchValue(fields, "EXTRAPARMS", rls_EXTRAPARMS, val_EXTRAPARMS);
			setSearchValue(fields, "DISTAPP", rls_DISTAPP, val_DISTAPP);
			setSearchValue(fields, "ADDLEMAIL", rls_ADDLEMAIL, val_ADDLEMAIL);
			setSearchValue(fields, "MSGTYPE", rls_MSGTYPE, val_MSGTYPE);
			setSearchValue(fields, "ISATTACHMENT", rls_ISATTACHMENT, val_ISATTACHMENT);
			setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			setSearchValue(fields, "PEREMAIL", rls_PEREMAIL, val_PEREMAIL);
			setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
			setSearchValue(fields, "FILENAME", rls_FILENAME, val_FILENAME);
			setSearchValue(fields, "SENDER", rls_SENDER, val_SENDER);
			setSearchValue(fields, "DISTGROUP", rls_DISTGROUP, val_DISTGROUP);
			setSearchValue(fields, "SUBJECT", rls_SUBJECT, val_SUBJECT);
			setSearchValue(fields, "MESSAGE", rls_MESSAGE, val_MESSAGE);
			setSearchValue(fields, "DISTAPPPARM", rls_DISTAPPPARM, val_DISTAPPPARM);
			setSearchValue(fields, "OUTFMT", rls_OUTFMT, val_OUTFMT);
			setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "MAPEVTKEYS", rls_MAPEVTKEYS, val_MAPEVTKEYS);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			setSearchValue(fields, "MSGSRC", rls_MSGSRC, val_MSGSRC);
			setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
			setSearchValue(fields, "MSGDESC", rls_MSGDESC, val_MSGDESC);
		}

		public String getRls_APPID()
		{return rls_APPID;}
		public void setRls_APPID(String rls)
		{this.rls_APPID = rls;}
		public String getVal_APPID()
		{return val_APPID;}
		public void setVal_APPID(String val)
		{this.val_APPID = val;}
		public String getRls_DICTIONARY()
		{return rls_DICTIONARY;}
		public void setRls_DICTIONARY(String rls)
		{this.rls_DICTIONARY = rls;}
		public String getVal_DICTIONARY()
		{return val_DICTIONARY;}
		public void setVal_DICTIONARY(String val)
		{this.val_DICTIONARY = val;}
		public String getRls_APPTYPE()
		{return rls_APPTYPE;}
		public void setRls_APPTYPE(String rls)
		{this.rls_APPTYPE = rls;}
		public String getVal_APPTYPE()
		{return val_APPTYPE;}
		public void setVal_APPTYPE(String val)
		{this.val_APPTYPE = val;}
		public String getRls_APP()
		{return rls_APP;}
		public void setRls_APP(String rls)
		{this.rls_APP = rls;}
		public String getVal_APP()
		{return val_APP;}
		public void setVal_APP(String val)
		{this.val_APP = val;}
		public String getRls_EXTRAPARMS()
		{return rls_EXTRAPARMS;}
		public void setRls_EXTRAPARMS(String rls)
		{this.rls_EXTRAPARMS = rls;}
		public String getVal_EXTRAPARMS()
		{return val_EXTRAPARMS;}
		public void setVal_EXTRAPARMS(String val)
		{this.val_EXTRAPARMS = val;}
		public String getRls_DISTAPP()
		{return rls_DISTAPP;}
		public void setRls_DISTAPP(String rls)
		{this.rls_DISTAPP = rls;}
		public String getVal_DISTAPP()
		{return val_DISTAPP;}
		public void setVal_DISTAPP(String val)
		{this.val_DISTAPP = val;}
		public String getRls_ADDLEMAIL()
		{return rls_ADDLEMAIL;}
		public void setRls_ADDLEMAIL(String rls)
		{this.rls_ADDLEMAIL = rls;}
		public String getVal_ADDLEMAIL()
		{return val_ADDLEMAIL;}
		public void setVal_ADDLEMAIL(String val)
		{this.val_ADDLEMAIL = val;}
		public String getRls_MSGTYPE()
		{return rls_MSGTYPE;}
		public void setRls_MSGTYPE(String rls)
		{this.rls_MSGTYPE = rls;}
		public String getVal_MSGTYPE()
		{return val_MSGTYPE;}
		public void setVal_MSGTYPE(String val)
		{this.val_MSGTYPE = val;}
		public String getRls_ISATTACHMENT()
		{return rls_ISATTACHMENT;}
		public void setRls_ISATTACHMENT(String rls)
		{this.rls_ISATTACHMENT = rls;}
		public String getVal_ISATTACHMENT()
		{return val_ISATTACHMENT;}
		public void setVal_ISATTACHMENT(String val)
		{this.val_ISATTACHMENT = val;}
		public String getRls_SEQNO()
		{return rls_SEQNO;}
		public void setRls_SEQNO(String rls)
		{this.rls_SEQNO = rls;}
		public String getVal_SEQNO()
		{return val_SEQNO;}
		public void setVal_SEQNO(String val)
		{this.val_SEQNO = val;}
		public String getRls_PEREMAIL()
		{return rls_PEREMAIL;}
		public void setRls_PEREMAIL(String rls)
		{this.rls_PEREMAIL = rls;}
		public String getVal_PEREMAIL()
		{return val_PEREMAIL;}
		public void setVal_PEREMAIL(String val)
		{this.val_PEREMAIL = val;}
		public String getRls_DISTID()
		{return rls_DISTID;}
		public void setRls_DISTID(String rls)
		{this.rls_DISTID = rls;}
		public String getVal_DISTID()
		{return val_DISTID;}
		public void setVal_DISTID(String val)
		{this.val_DISTID = val;}
		public String getRls_FILENAME()
		{return rls_FILENAME;}
		public void setRls_FILENAME(String rls)
		{this.rls_FILENAME = rls;}
		public String getVal_FILENAME()
		{return val_FILENAME;}
		public void setVal_FILENAME(String val)
		{this.val_FILENAME = val;}
		public String getRls_SENDER()
		{return rls_SENDER;}
		public void setRls_SENDER(String rls)
		{this.rls_SENDER = rls;}
		public String getVal_SENDER()
		{return val_SENDER;}
		public void setVal_SENDER(String val)
		{this.val_SENDER = val;}
		public String getRls_DISTGROUP()
		{return rls_DISTGROUP;}
		public void setRls_DISTGROUP(String rls)
		{this.rls_DISTGROUP = rls;}
		public String getVal_DISTGROUP()
		{return val_DISTGROUP;}
		public void setVal_DISTGROUP(String val)
		{this.val_DISTGROUP = val;}
		public String getRls_SUBJECT()
		{return rls_SUBJECT;}
		public void setRls_SUBJECT(String rls)
		{this.rls_SUBJECT = rls;}
		public String getVal_SUBJECT()
		{return val_SUBJECT;}
		public void setVal_SUBJECT(String val)
		{this.val_SUBJECT = val;}
		public String getRls_MESSAGE()
		{return rls_MESSAGE;}
		public void setRls_MESSAGE(String rls)
		{this.rls_MESSAGE = rls;}
		public String getVal_MESSAGE()
		{return val_MESSAGE;}
		public void setVal_MESSAGE(String val)
		{this.val_MESSAGE = val;}
		public String getRls_DISTAPPPARM()
		{return rls_DISTAPPPARM;}
		public void setRls_DISTAPPPARM(String rls)
		{this.rls_DISTAPPPARM = rls;}
		public String getVal_DISTAPPPARM()
		{return val_DISTAPPPARM;}
		public void setVal_DISTAPPPARM(String val)
		{this.val_DISTAPPPARM = val;}
		public String getRls_OUTFMT()
		{return rls_OUTFMT;}
		public void setRls_OUTFMT(String rls)
		{this.rls_OUTFMT = rls;}
		public String getVal_OUTFMT()
		{return val_OUTFMT;}
		public void setVal_OUTFMT(String val)
		{this.val_OUTFMT = val;}
		public String getRls_DISTNAME()
		{return rls_DISTNAME;}
		public void setRls_DISTNAME(String rls)
		{this.rls_DISTNAME = rls;}
		public String getVal_DISTNAME()
		{return val_DISTNAME;}
		public void setVal_DISTNAME(String val)
		{this.val_DISTNAME = val;}
		public String getRls_CALCULA001()
		{return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls)
		{this.rls_CALCULA001 = rls;}
		public String getVal_CALCULA001()
		{return val_CALCULA001;}
		public void setVal_CALCULA001(String val)
		{this.val_CALCULA001 = val;}
		public String getRls_CALCULA002()
		{return rls_CALCULA002;}
		public void setRls_CALCULA002(String rls)
		{this.rls_CALCULA002 = rls;}
		public String getVal_CALCULA002()
		{return val_CALCULA002;}
		public void setVal_CALCULA002(String val)
		{this.val_CALCULA002 = val;}
		public String getRls_MAPEVTKEYS()
		{return rls_MAPEVTKEYS;}
		public void setRls_MAPEVTKEYS(String rls)
		{this.rls_MAPEVTKEYS = rls;}
		public String getVal_MAPEVTKEYS()
		{return val_MAPEVTKEYS;}
		public void setVal_MAPEVTKEYS(String val)
		{this.val_MAPEVTKEYS = val;}
		public String getRls_CALCULA003()
		{return rls_CALCULA003;}
		public void setRls_CALCULA003(String rls)
		{this.rls_CALCULA003 = rls;}
		public String getVal_CALCULA003()
		{return val_CALCULA003;}
		public void setVal_CALCULA003(String val)
		{this.val_CALCULA003 = val;}
		public String getRls_MSGSRC()
		{return rls_MSGSRC;}
		public void setRls_MSGSRC(String rls)
		{this.rls_MSGSRC = rls;}
		public String getVal_MSGSRC()
		{return val_MSGSRC;}
		public void setVal_MSGSRC(String val)
		{this.val_MSGSRC = val;}
		public String getRls_QUEUE()
		{return rls_QUEUE;}
		public void setRls_QUEUE(String rls)
		{this.rls_QUEUE = rls;}
		public String getVal_QUEUE()
		{return val_QUEUE;}
		public void setVal_QUEUE(String val)
		{this.val_QUEUE = val;}
		public String getRls_MSGDESC()
		{return rls_MSGDESC;}
		public void setRls_MSGDESC(String rls)
		{this.rls_MSGDESC = rls;}
		public String getVal_MSGDESC()
		{return val_MSGDESC;}
		public void setVal_MSGDESC(String val)
		{this.val_MSGDESC = val;}
		
		
		/**
		 * Builds the 27 field definitions in the same order as Field's columns, pairing each
		 * AppField with an AppFieldMnt, and adds them to two parallel lists in the same order. The
		 * stored columns are marked "B" and the three calculated ones "O" with setCalc. APPID is
		 * the only field given a key, set with position 1 and "ASC".
		 */
		public List<AppField> appFields()
		{
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			final List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("APPID", 6, "00", "B", "", "", 1, "", "APPID *AUTOSEQ", "####"); fldMnt = new AppFieldMnt(fld); fld.setKey(1, "ASC",null,null);  fldMnt.setMntAttr("", true, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 1, "", "Dictionary",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("APPTYPE", 1, "  ", "B", "", "", 1, "", "Application Type",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "LS","I R S M",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("APP", 50, "  ", "B", "", "", 1, "", "APP",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("EXTRAPARMS", 200, "  ", "B", "", "", 1, "", "Extra Parameters",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("DISTAPP", 100, "  ", "B", "", "", 1, "", "DISTAPP",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("ADDLEMAIL", 250, "  ", "B", "", "", 1, "", "ADDLEMAIL",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			// The space-separated lists given to setMntAttr hold the allowed codes; MSGTYPE allows
			// 0 to 8, although doCalculation only names 0 and 1, so codes 2 to 8 show empty
			// message type text.
			fld = new AppField("MSGTYPE", 2, "00", "B", "", "", 1, "", "MSGTYPE","-#,##0;#,##0"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("0", true, "RD","0 1 2 3 4 5 6 7 8",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("ISATTACHMENT", 1, "00", "B", "", "", 1, "", "ISATTACHMENT","-#,##0;#,##0"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("0", true, "RD","0 1",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("SEQNO", 6, "00", "B", "", "", 1, "", "SEQNO","-#,##0;#,##0"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("PEREMAIL", 1, "00", "B", "", "", 1, "", "PEREMAIL","-#,##0;#,##0"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("0", true, "RD","0 1",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID","####"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("FILENAME", 100, "  ", "B", "", "", 1, "", "Filename",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("SENDER", 100, "  ", "B", "", "", 1, "", "Sender",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("DISTGROUP", 100, "  ", "B", "", "", 1, "", "Distribution Group Name",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("SUBJECT", 100, "  ", "B", "", "", 1, "", "Email Subject",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("MESSAGE", 200, "  ", "B", "", "", 1, "", "MESSAGE",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("DISTAPPPARM", 200, "  ", "B", "", "", 1, "", "Map Email List Parms",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			// The OUTFMT code list "0 1 11 12 13 14" is exactly the set doCalculation names, from
			// HTML to Text.
			fld = new AppField("OUTFMT", 2, "00", "B", "", "", 1, "", "OutputFormat","#,##0;#,##0-"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("0", true, "LS","0 1 11 12 13 14",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			// DISTNAME is the only field with 2 in the seventh argument; the other stored fields
			// have 1 there and the calculated fields 0.
			fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 2, "", "DISTNAME",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("CALCULA001", 50, "  ", "O", "", "", 0, "", "Message Type Text",""); fldMnt = new AppFieldMnt(fld); fld.setCalc(false,"Regular Calc","exp","N"); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("CALCULA002", 50, "  ", "O", "", "", 0, "", "Output Format",""); fldMnt = new AppFieldMnt(fld); fld.setCalc(false,"Regular Calc","exp","N"); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("MAPEVTKEYS", 1, "00", "B", "", "", 1, "", "Map Event Keys","-#,##0;#,##0"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("0", true, "RD","0 1",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("CALCULA003", 100, "  ", "O", "", "", 0, "", "DUMMY",""); fldMnt = new AppFieldMnt(fld); fld.setCalc(false,"Regular Calc","exp","N"); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			// MSGSRC is the only list field whose first setMntAttr argument is "1"; the other list
			// fields use "0".
			fld = new AppField("MSGSRC", 1, "00", "B", "", "", 1, "", "Message Source","#,##0;#,##0-"); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("1", true, "RD","0 1",true,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("QUEUE", 300, "  ", "B", "", "", 1, "", "QUEUE",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			fld = new AppField("MSGDESC", 200, "  ", "B", "", "", 1, "", "Message Description",""); fldMnt = new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "","",false,false); fields.add(fld);	fieldsMnt.add(fldMnt);
			// addLogicals is inherited; setFiles leaves the logicals and logicalFields arrays
			// empty for this page.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Writes the table settings: JOBLIST as T01, DISTRIBUTE as T02, joined on
		 * T01.DISTID=T02.DISTID. No where clauses or logicals are set.
		 */
		void setFiles() {
			String sqlFile = "RALVOLIO.JOBLIST T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String sqlJoinFile[] =  {"RALVOLIO.DISTRIBUTE T02"};
			String sqlJoins[] =  {"T01.DISTID=T02.DISTID "};
			String sqlWhere [][]=  null;
			String logicals [] = {};
			String logicalFields [] = {};
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			// Join files are inserted after the base table at index i+1, so with the one join file
			// sqlFiles becomes ["RALVOLIO.JOBLIST T01", "RALVOLIO.DISTRIBUTE T02"].
			if (sqlJoinFile != null){
				for(int i=0;i<sqlJoinFile.length;i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			// When the grid config's matching_records is 1 the join becomes an inner join, which
			// drops job rows that have no DISTRIBUTE match; otherwise the left outer join keeps
			// them, with the T02 columns as null.
			if(_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			// Holds one join condition, matching the single join file listed above.
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

	
}
