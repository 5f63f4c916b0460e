/*
 * Maintains rows of the RALVOLIO.JOBLIST table, left-joined to RALVOLIO.DISTRIBUTE on DISTID,
 * through the generic grid workflow inherited from MaintainerServlet. doGet builds a Page that
 * holds the column definitions and the per-column search criteria, fills it from request
 * parameters, wraps it in a PageAttrGrid and hands control to the inherited doMaintainer. The
 * remaining protected methods supply this table's own steps. Mapper turns each result row into a
 * Field that keeps, per column, a raw "_o" value, a display string and a message string;
 * doCalculation derives text labels from numeric codes, and formatResult turns raw values into
 * display strings. When the action mode is "A", beforeAction creates a distribution record and
 * writes its id into DISTID before the row is stored; afterAction then runs output distribution
 * once per record and keeps the returned text in CALCULA003.
 */
package RALVOLIO;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.messaging.OutputDistributionObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00030s extends MaintainerServlet
{

	/**
	 * Per-instance Log4j logger keyed to the runtime class. doGet logs its start message through
	 * it, and fieldValue logs any column name it does not recognise.
	 */
	private  Logger log =  LogManager.getLogger(this.getClass());
	private static final long serialVersionUID = 1L;

	// standard init and doGet.
	public void doGet(HttpServletRequest request,HttpServletResponse response)
		throws ServletException,IOException {
		// The request is handled in a fixed order: request parameters are copied into a fresh
		// Page, getRequests may end the request early, the grid maintainer object is assembled and
		// initialised, the application config is optionally reloaded, and finally doMaintainer
		// runs the inherited workflow. The log line names the library and application set in
		// initApplicationAttributes, for example "RALVOLIO/M00030 starts...".
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Page's constructor runs setFiles, which reads _appConfigGrid.matching_records to choose
		// the join type. That object must therefore already be set when this line runs, or the
		// constructor fails with a NullPointerException.
		Page attr=new Page();

		// Besides returning the column definitions with request values applied, this call fills
		// attr.fieldsMnt as a side effect of appFields. It must therefore come before
		// setAppfieldsMnt below, which would otherwise pass on a null list.
		List<AppField> appfields = applyRequestsToAppfields(request,response,attr);
		// A non-null message makes doGet return at once. No maintainer object is built and nothing
		// more is written to the response by this method.
		String msg = getRequests(request,response,attr);
		if (msg != null)
			return;

		// create maintainer obj
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The maintainer object gets its own empty Field as a template. It is a separate instance
		// from the Field passed to doMaintainer further down, so changes to one do not show in the
		// other.
		attrmnt.setFieldMntBlank(new M00030s.Field());
		initMnt(request,attrmnt);

		// get maintainer specific request parameters
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Maintainer-specific request parameters are read only after setAppfieldsMnt, so attrmnt
		// already carries the per-column maintenance attributes built in appFields when they are
		// parsed.
		MUtil.getRequests(request, attrmnt);

		// An init flag of exactly 1 resets PageMaker and reloads the application config, with both
		// arguments null. Any other value keeps the state loaded earlier.
		if (attr.init == 1) {
			PageMaker.reset();//reset pagemaker
			loadAppConfig(null,null);
		}
		// A fresh Field instance for this request is passed into the inherited workflow next to
		// the column list.
		FieldMnt field = new M00030s.Field();
		// do maintainer process
		doMaintainer(request,response,attrmnt,appfields,field);

		return;
	}

	@Override
	protected void setVariables(HttpServletRequest request,
		HttpServletResponse response,Map<String,Object> dataMap) {

		// Fills dataMap with values for the page before the base class adds its own. showSolr is 1
		// when the Solr base property has text and 0 otherwise; workLib is the user library of the
		// session's Application. Navigation data is added last, and super.setVariables is called
		// only after all of these entries are in place.
		HttpSession session = request.getSession();
		// The runtime properties are set up from the product root path before any property is
		// read. Without this step, getProperty would run against properties that were never
		// loaded.
		String mpowerLoc = Utils.mpowerRoot(getServletContext());
		AppRuntimePropertiesMrcjava.setup(mpowerLoc);
		String solrProp = AppRuntimePropertiesMrcjava.getProperty("mrc_solr_server_base") ;
		int solrConfiged = 0;
		// An empty property string leaves showSolr at 0, and any other text, even a single blank,
		// sets it to 1.
		if(!solrProp.isEmpty()) {
			solrConfiged = 1;
		}
		dataMap.put("showSolr",solrConfiged);

        // Precondition: the session must hold an Application under "SES_KEY_APPLICATION". If the
        // attribute is absent, the call to getUserLib throws a NullPointerException, and a value
        // of another type throws a ClassCastException.
        String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();

        dataMap.put("workLib",schema);

        ConditionalNav nav = new ConditionalNav();
        // The navigation object writes into the same dataMap, so its entries sit beside showSolr
        // and workLib when the base class receives the map. The 3 and null arguments are passed as
        // given.
        nav.setNavobj(dataMap,request,3,null);
		super.setVariables(request,response,dataMap);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
		FieldMnt field)
		throws ServletException, IOException {

		// Pure delegation: the whole maintainer workflow is the base class's, and this override
		// changes nothing before or after it.
		super.doMaintainer(request,response,attrmnt,appfields,field);
		return;
	}

	protected void editFormApp(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row,
		PageAttrGrid attrmnt,String inputs) {

		// Returns at once; no form edits are applied to the row for this table.
		return;
	}

	protected void initAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {

		// Reads the current action mode and record list, then returns without changing attrmnt or
		// any of its records.
		String action = actionMode(attrmnt);

		// init before insert
		List<FieldMnt> recs = attrmnt.getRecords();

		return;
	}

	protected boolean beforeAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {

		// get default action
		String action = actionMode(attrmnt);

		// Returns true on every path. Only the first record is examined, and it is changed only
		// when its raw DISTID is blank or "0" and the action mode is "A".
		List<FieldMnt> recs = attrmnt.getRecords();

		// With no records there is nothing to link, and the action is allowed to proceed.
		if (recs.size() == 0) {
			return true;
		}
		FieldMnt f = recs.get(0);
		// fldValue0 turns the raw BigDecimal into text. A Field that was never loaded keeps its
		// default of new BigDecimal(0), which renders as "0", so it counts as unlinked. A row
		// loaded with DISTID 57 renders as "57" and returns at the next check.
		String v = f.fldValue0("DISTID");
		// The "Not found" text from fldValue0 cannot appear here, because DISTID is one of the
		// names it handles.
		if (v != null && !v.trim().equals("") && !v.equals("0")) { // distribution already linked
			return true;
		}
		// add mode: create the distribution record and link it
		if (action.equals("A")) {
			// Only in mode "A": M00030Obj.updateDistribute creates the distribution record from
			// the request and returns its numeric id.
			M00030Obj o = new M00030Obj();
			Visitor visitor = getVisitor(request);
			int distid = o.updateDistribute(request,visitor);
			// Both the display string and the raw value are set. For example, id 42 gives DISTID
			// "42" and DISTID_o parsed by MUtil.stringToNumber from "42". Because the raw value is
			// set too, a later check through fldValue0 sees the record as already linked and does
			// not create a second distribution.
			f.setValue("DISTID", ""+distid);
			f.setValue_o("DISTID", ""+distid);
		}

		return true;
	}

	protected void afterAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {

		// get default action
		String action = actionMode(attrmnt);

		// Distribution runs on every record through userMethod1, and the check for a form redirect
		// comes only after that. The boolean that userMethod1 returns is not used here.
		List<FieldMnt> recs = attrmnt.getRecords();
		userMethod1(attrmnt,recs,request, response);

		// checkFormRedirect is given the response. A non-null url ends this method just as the
		// plain fall-through does, so both paths leave the response as that call left it.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			// need form back redirect
			return;
		}

		return;
	}

	protected void doCALCOBJ(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
		// Returns at once; this table has no object-level calculation step.
		return;
	}

	protected void doREADRECRD(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
		// Returns at once; this table has no extra record read.
		return;
	}

	protected void doADVRECSEC(HttpServletRequest request,
		HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		// Returns at once, leaving sqlstmt unchanged for this table.
		return;
	}

	public void initApplicationAttributes() {
		// Sets this servlet's identity and the names it shares with the base class. Both session
		// keys are built from the library and app name: seskeyAttr becomes SES_RECORDS_PRX
		// followed by "attrRALVOLIOM00030", and sessionKeyForGridStmt becomes
		// "grid_sqlstmtRALVOLIOM00030". Changing _library or _appName therefore also changes where
		// session state is stored.
		_appName="M00030";
		_appNumber=30;
		_library="RALVOLIO";
		// Query results are turned into Field objects by Mapper, which reads columns by position
		// rather than by name.
		_query=new DbQuery(new M00030s.Mapper());
		seskeyAttr=ConstMnt.SES_RECORDS_PRX+
			"attr"+_library+_appName;
		sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;

		// The object-location list holds a single entry, "*AFTERACT".
		_objectLocations = new ArrayList<String>();

		_objectLocations.add("*AFTERACT");

	}

	@SuppressWarnings("unchecked")
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
		HttpServletResponse res, M00030s.Page attr) {

		// appFields rebuilds the column list, replacing attr.fieldsMnt, and setFieldsAttr then
		// applies request-driven attributes to that list.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);

		 // Each column has an rls_ and a val_ request parameter, read with a default of "" when
		 // absent. All of these setters must run before setAdvSearchValues below, because that
		 // method reads the Page fields at the moment it is called.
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
		 attr.setRls_MAPDISTKEY(getRequestParam(req, "rls_MAPDISTKEY", ""));
		 attr.setVal_MAPDISTKEY(getRequestParam(req, "val_MAPDISTKEY", ""));
		 attr.setRls_EXTDSTPARM(getRequestParam(req, "rls_EXTDSTPARM", ""));
		 attr.setVal_EXTDSTPARM(getRequestParam(req, "val_EXTDSTPARM", ""));
		 attr.setRls_EVENTID(getRequestParam(req, "rls_EVENTID", ""));
		 attr.setVal_EVENTID(getRequestParam(req, "val_EVENTID", ""));
		 attr.setRls_FORMDIST(getRequestParam(req, "rls_FORMDIST", ""));
		 attr.setVal_FORMDIST(getRequestParam(req, "val_FORMDIST", ""));
		 attr.setRls_FORMAPPPRM(getRequestParam(req, "rls_FORMAPPPRM", ""));
		 attr.setVal_FORMAPPPRM(getRequestParam(req, "val_FORMAPPPRM", ""));
		 attr.setRls_MAPDISTAPP(getRequestParam(req, "rls_MAPDISTAPP", ""));
		 attr.setVal_MAPDISTAPP(getRequestParam(req, "val_MAPDISTAPP", ""));
		 attr.setRls_ADDRFLD(getRequestParam(req, "rls_ADDRFLD", ""));
		 attr.setVal_ADDRFLD(getRequestParam(req, "val_ADDRFLD", ""));
		 attr.setRls_ATTCHMNT(getRequestParam(req, "rls_ATTCHMNT", ""));
		 attr.setVal_ATTCHMNT(getRequestParam(req, "val_ATTCHMNT", ""));
		 attr.setRls_EMLADRFLDCC(getRequestParam(req, "rls_EMLADRFLDCC", ""));
		 attr.setVal_EMLADRFLDCC(getRequestParam(req, "val_EMLADRFLDCC", ""));

		// The search values are pushed into the field list only after every rls_/val_ pair above
		// has been stored. Moving this call up would pass the "" defaults instead of the request
		// values.
		attr.setAdvSearchValues(appfields);
		// Each field's value is taken from the request parameter named exactly after the field,
		// for example "SEQNO". The default here is null rather than "", so a missing parameter
		// leaves value null.
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			fld.value=getRequestParam(req,fld.name,null);
		}
		return appfields;
	}

	protected void doCalculation(HttpServletRequest req,List<FieldMnt> rows,
		List<AppField> appfields)
	 {
		// For each row, the three derived columns are first cleared and then recomputed from raw
		// codes: MSGTYPE_o 0 or 1 gives "EMAIL" or "SMS", and OUTFMT_o 0, 1, 11, 12, 13 or 14
		// gives a format name. For example, MSGTYPE_o 1 with OUTFMT_o 11 gives CALCULA001_o "SMS"
		// and CALCULA002_o "PDF".
		CalcUtil util = new CalcUtil();
		// for each record, set default values and perform calculation
		String workFld = "";
		// These locals are declared outside the loop and reset inside it, so a row whose code
		// matches no branch cannot inherit the previous row's label.
		String CALCULA001="";
		String CALCULA002="";
		String CALCULA003="";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			M00030s.Field row = (M00030s.Field) iter.next();
			// Without this reset, a row with MSGTYPE_o 5 that follows an SMS row would also be
			// labelled "SMS".
			CALCULA001="";
			CALCULA002="";

			// The raw derived values are cleared before the comparisons. On the first row
			// CALCULA003 is still ""; on later rows it holds the "" set at the end of the previous
			// pass.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));

			// calculation field values
			// MSGTYPE: 0 = email, 1 = SMS
			if (util.comp(row.getMSGTYPE_o(),"EQ", 0.0)) {
				CALCULA001="EMAIL";

			} else if (util.comp(row.getMSGTYPE_o(),"EQ", 1.0)) {
				CALCULA001="SMS";
			}

			// Written once, after both branches, so an unmatched code stores the empty string.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// OUTFMT code to output format name
			if (util.comp(row.getOUTFMT_o(),"EQ", 0.0)) {
				CALCULA002="HTML";
			} else if (util.comp(row.getOUTFMT_o(),"EQ", 1.0)) {
				CALCULA002="Print Optimized HTML";
			} else if (util.comp(row.getOUTFMT_o(),"EQ", 11.0)) {
				CALCULA002="PDF";
			} else if (util.comp(row.getOUTFMT_o(),"EQ", 12.0)) {
				CALCULA002="CSV";
			} else if (util.comp(row.getOUTFMT_o(),"EQ", 13.0)) {
				CALCULA002="Excel";
			} else if (util.comp(row.getOUTFMT_o(),"EQ", 14.0)) {
				CALCULA002="Text";
			}

			row.setCALCULA002_o(util.htmlChar(CALCULA002));

			// CALCULA003 is always emptied here. Its display value is written separately by
			// userMethod1 through setValue, which does not touch CALCULA003_o.
			CALCULA003="";

			row.setCALCULA003_o(util.htmlChar(CALCULA003));
		}
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields,
		SqlStatement sqlstmt) {

		// Only the call to CalcSystemValue.setCalcInSqlObj affects the result; it receives the
		// column list and the SQL statement object.
		CalcUtil util = new CalcUtil();

		String val="";

		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
		return;
	}

	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		// For each row, every display string is rebuilt from its raw "_o" value with fmt.format,
		// and the result is trimmed. The column name and the whole field list are passed with the
		// value, and they carry edit masks such as "####" for APPID and "-#,##0;#,##0" for
		// MSGTYPE. Any leading or trailing blanks from the formatter are removed by trim.
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			M00030s.Field row = (M00030s.Field) iter.next();
			// format string db fields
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
			 // The derived columns go through the same formatter, so the labels set in
			 // doCalculation, for example "PDF", become the display values here.
			 row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields).trim());
			 row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields).trim());
			 row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(),"MAPEVTKEYS",appfields).trim());
			 row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields).trim());
			 row.setMSGSRC(fmt.format(row.getMSGSRC_o(),"MSGSRC",appfields).trim());
			 row.setQUEUE(fmt.format(row.getQUEUE_o(),"QUEUE",appfields).trim());
			 row.setMSGDESC(fmt.format(row.getMSGDESC_o(),"MSGDESC",appfields).trim());
			 row.setMAPDISTKEY(fmt.format(row.getMAPDISTKEY_o(),"MAPDISTKEY",appfields).trim());
			 row.setEXTDSTPARM(fmt.format(row.getEXTDSTPARM_o(),"EXTDSTPARM",appfields).trim());
			 row.setEVENTID(fmt.format(row.getEVENTID_o(),"EVENTID",appfields).trim());
			 row.setFORMDIST(fmt.format(row.getFORMDIST_o(),"FORMDIST",appfields).trim());
			 row.setFORMAPPPRM(fmt.format(row.getFORMAPPPRM_o(),"FORMAPPPRM",appfields).trim());
			 row.setMAPDISTAPP(fmt.format(row.getMAPDISTAPP_o(),"MAPDISTAPP",appfields).trim());
			 row.setATTCHMNT(fmt.format(row.getATTCHMNT_o(),"ATTCHMNT",appfields).trim());
			 row.setEMLADRFLDCC(fmt.format(row.getEMLADRFLDCC_o(),"EMLADRFLDCC",appfields).trim());
			 row.setADDRFLD(fmt.format(row.getADDRFLD_o(),"ADDRFLD",appfields).trim());
		}
	}

	String fieldValue(String name, M00030s.Field row) {
		// Returns the display string, not the raw value, for a column name. Matching is exact and
		// case-sensitive, and a null name throws a NullPointerException on the first equals call.
		if (name.equals("APPID"))
			return row.getAPPID();

		if (name.equals("DICTIONARY"))
			return row.getDICTIONARY();

		if (name.equals("APPTYPE"))
			return row.getAPPTYPE();

		if (name.equals("APP"))
			return row.getAPP();

		if (name.equals("EXTRAPARMS"))
			return row.getEXTRAPARMS();

		if (name.equals("DISTAPP"))
			return row.getDISTAPP();

		if (name.equals("ADDLEMAIL"))
			return row.getADDLEMAIL();

		if (name.equals("MSGTYPE"))
			return row.getMSGTYPE();

		if (name.equals("ISATTACHMENT"))
			return row.getISATTACHMENT();

		if (name.equals("SEQNO"))
			return row.getSEQNO();

		if (name.equals("PEREMAIL"))
			return row.getPEREMAIL();

		if (name.equals("DISTID"))
			return row.getDISTID();

		if (name.equals("FILENAME"))
			return row.getFILENAME();

		if (name.equals("SENDER"))
			return row.getSENDER();

		if (name.equals("DISTGROUP"))
			return row.getDISTGROUP();

		if (name.equals("SUBJECT"))
			return row.getSUBJECT();

		if (name.equals("MESSAGE"))
			return row.getMESSAGE();

		if (name.equals("DISTAPPPARM"))
			return row.getDISTAPPPARM();

		if (name.equals("OUTFMT"))
			return row.getOUTFMT();

		if (name.equals("DISTNAME"))
			return row.getDISTNAME();

		if (name.equals("CALCULA001"))
			return row.getCALCULA001();

		if (name.equals("CALCULA002"))
			return row.getCALCULA002();

		if (name.equals("MAPEVTKEYS"))
			return row.getMAPEVTKEYS();

		if (name.equals("CALCULA003"))
			return row.getCALCULA003();

		if (name.equals("MSGSRC"))
			return row.getMSGSRC();

		if (name.equals("QUEUE"))
			return row.getQUEUE();

		if (name.equals("MSGDESC"))
			return row.getMSGDESC();

		if (name.equals("MAPDISTKEY"))
			return row.getMAPDISTKEY();

		if (name.equals("EXTDSTPARM"))
			return row.getEXTDSTPARM();

		if (name.equals("EVENTID"))
			return row.getEVENTID();

		if (name.equals("FORMDIST"))
			return row.getFORMDIST();

		if (name.equals("FORMAPPPRM"))
			return row.getFORMAPPPRM();

		if (name.equals("ADDRFLD"))
			return row.getADDRFLD();

		if (name.equals("MAPDISTAPP"))
			return row.getMAPDISTAPP();

		if (name.equals("ATTCHMNT"))
			return row.getATTCHMNT();

		if (name.equals("EMLADRFLDCC"))
			return row.getEMLADRFLDCC();

		// An unknown name is logged and mapped to "", which differs from Field.fldValue, where an
		// unknown name returns "Not found".
		log.info("no such fld: " + name + " in retrieval. return blank.");

		return "";
	}

	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index)
			throws SQLException
		 {
			// Reads one result row into a new Field by column position, wrapping every value in
			// mntutil.checkNull. Positions 1 to 33 follow the order of the appFields list once its
			// three CALCULA entries are dropped: DISTNAME is 20th in both, while MAPEVTKEYS is
			// 23rd in appFields but column 21, because CALCULA001 and CALCULA002 come before it.
			// Keep both lists in step when reordering columns.
			M00030s.Field row = new M00030s.Field();

			// Numeric columns (1, 8 to 12, 19, 21, 22, 25, 27 and 30) are read with getBigDecimal
			// into BigDecimal "_o" fields; all other columns are read with getString.
			row.setAPPID_o(mntutil.checkNull(
				rs.getBigDecimal(1)));
			row.setDICTIONARY_o(mntutil.checkNull(
				rs.getString(2)));
			row.setAPPTYPE_o(mntutil.checkNull(
				rs.getString(3)));
			row.setAPP_o(mntutil.checkNull(
				rs.getString(4)));
			row.setEXTRAPARMS_o(mntutil.checkNull(
				rs.getString(5)));
			row.setDISTAPP_o(mntutil.checkNull(
				rs.getString(6)));
			row.setADDLEMAIL_o(mntutil.checkNull(
				rs.getString(7)));
			row.setMSGTYPE_o(mntutil.checkNull(
				rs.getBigDecimal(8)));
			row.setISATTACHMENT_o(mntutil.checkNull(
				rs.getBigDecimal(9)));
			row.setSEQNO_o(mntutil.checkNull(
				rs.getBigDecimal(10)));
			row.setPEREMAIL_o(mntutil.checkNull(
				rs.getBigDecimal(11)));
			row.setDISTID_o(mntutil.checkNull(
				rs.getBigDecimal(12)));
			row.setFILENAME_o(mntutil.checkNull(
				rs.getString(13)));
			row.setSENDER_o(mntutil.checkNull(
				rs.getString(14)));
			row.setDISTGROUP_o(mntutil.checkNull(
				rs.getString(15)));
			row.setSUBJECT_o(mntutil.checkNull(
				rs.getString(16)));
			row.setMESSAGE_o(mntutil.checkNull(
				rs.getString(17)));
			row.setDISTAPPPARM_o(mntutil.checkNull(
				rs.getString(18)));
			row.setOUTFMT_o(mntutil.checkNull(
				rs.getBigDecimal(19)));
			// DISTNAME belongs to the joined T02 table. With the default left outer join, a
			// JOBLIST row that has no distribution still returns, with SQL NULL in this column.
			row.setDISTNAME_o(mntutil.checkNull(
				rs.getString(20)));
			row.setMAPEVTKEYS_o(mntutil.checkNull(
				rs.getBigDecimal(21)));
			row.setMSGSRC_o(mntutil.checkNull(
				rs.getBigDecimal(22)));
			row.setQUEUE_o(mntutil.checkNull(
				rs.getString(23)));
			row.setMSGDESC_o(mntutil.checkNull(
				rs.getString(24)));
			row.setMAPDISTKEY_o(mntutil.checkNull(
				rs.getBigDecimal(25)));
			row.setEXTDSTPARM_o(mntutil.checkNull(
				rs.getString(26)));
			row.setEVENTID_o(mntutil.checkNull(
				rs.getBigDecimal(27)));
			row.setFORMDIST_o(mntutil.checkNull(
				rs.getString(28)));
			row.setFORMAPPPRM_o(mntutil.checkNull(
				rs.getString(29)));
			row.setMAPDISTAPP_o(mntutil.checkNull(
				rs.getBigDecimal(30)));
			row.setADDRFLD_o(mntutil.checkNull(
				rs.getString(31)));
			row.setATTCHMNT_o(mntutil.checkNull(
				rs.getString(32)));
			row.setEMLADRFLDCC_o(mntutil.checkNull(
				rs.getString(33)));

			// Only raw "_o" values are filled here. The display strings stay "" until formatResult
			// copies formatted text into them.
			return row;
		}
	}

	/**
	 * Holds one record. Each column has a display string, a message string and a raw "_o" value,
	 * which is a BigDecimal for numeric columns and a String otherwise. The name-based methods at
	 * the end (setValue, setValue_o, fldValue, fldValue0, setMsg) let the shared maintainer code
	 * reach any column by its text name. Every field starts as "" or new BigDecimal(0).
	 */
	public static class Field extends FieldMnt
		implements Cloneable
	  {
		/**
		 * APPID is the only column given a key, through setKey(1,"ASC") in appFields.
		 */
		private String APPID = "";
		private String msgAPPID = "";
		private BigDecimal APPID_o = new BigDecimal(0);
		private String DICTIONARY = "";
		private String msgDICTIONARY = "";
		private String DICTIONARY_o = "";
		private String APPTYPE = "";
		private String msgAPPTYPE = "";
		private String APPTYPE_o = "";
		private String APP = "";
		private String msgAPP = "";
		private String APP_o = "";
		private String EXTRAPARMS = "";
		private String msgEXTRAPARMS = "";
		private String EXTRAPARMS_o = "";
		private String DISTAPP = "";
		private String msgDISTAPP = "";
		private String DISTAPP_o = "";
		private String ADDLEMAIL = "";
		private String msgADDLEMAIL = "";
		private String ADDLEMAIL_o = "";
		private String MSGTYPE = "";
		private String msgMSGTYPE = "";
		private BigDecimal MSGTYPE_o = new BigDecimal(0);
		private String ISATTACHMENT = "";
		private String msgISATTACHMENT = "";
		private BigDecimal ISATTACHMENT_o = new BigDecimal(0);
		private String SEQNO = "";
		private String msgSEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String PEREMAIL = "";
		private String msgPEREMAIL = "";
		private BigDecimal PEREMAIL_o = new BigDecimal(0);
		private String DISTID = "";
		private String msgDISTID = "";
		/**
		 * The zero default renders as "0" through fldValue0, and beforeAction reads that as "no
		 * distribution linked yet".
		 */
		private BigDecimal DISTID_o = new BigDecimal(0);
		private String FILENAME = "";
		private String msgFILENAME = "";
		private String FILENAME_o = "";
		private String SENDER = "";
		private String msgSENDER = "";
		private String SENDER_o = "";
		private String DISTGROUP = "";
		private String msgDISTGROUP = "";
		private String DISTGROUP_o = "";
		private String SUBJECT = "";
		private String msgSUBJECT = "";
		private String SUBJECT_o = "";
		private String MESSAGE = "";
		private String msgMESSAGE = "";
		private String MESSAGE_o = "";
		private String DISTAPPPARM = "";
		private String msgDISTAPPPARM = "";
		private String DISTAPPPARM_o = "";
		private String OUTFMT = "";
		private String msgOUTFMT = "";
		private BigDecimal OUTFMT_o = new BigDecimal(0);
		private String DISTNAME = "";
		private String msgDISTNAME = "";
		private String DISTNAME_o = "";
		/**
		 * The three CALCULA columns have no database column in Mapper. Their raw values come from
		 * doCalculation, and CALCULA003's display value comes from userMethod1.
		 */
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String msgCALCULA002 = "";
		private String CALCULA002_o = "";
		private String MAPEVTKEYS = "";
		private String msgMAPEVTKEYS = "";
		private BigDecimal MAPEVTKEYS_o = new BigDecimal(0);
		private String CALCULA003 = "";
		private String msgCALCULA003 = "";
		private String CALCULA003_o = "";
		private String MSGSRC = "";
		private String msgMSGSRC = "";
		private BigDecimal MSGSRC_o = new BigDecimal(0);
		private String QUEUE = "";
		private String msgQUEUE = "";
		private String QUEUE_o = "";
		private String MSGDESC = "";
		private String msgMSGDESC = "";
		private String MSGDESC_o = "";
		private String MAPDISTKEY = "";
		private String msgMAPDISTKEY = "";
		private BigDecimal MAPDISTKEY_o = new BigDecimal(0);
		private String EXTDSTPARM = "";
		private String msgEXTDSTPARM = "";
		private String EXTDSTPARM_o = "";
		private String EVENTID = "";
		private String msgEVENTID = "";
		private BigDecimal EVENTID_o = new BigDecimal(0);
		private String MAPDISTAPP = "";
		private String msgMAPDISTAPP = "";
		private BigDecimal MAPDISTAPP_o = new BigDecimal(0);
		private String ADDRFLD = "";
		private String msgADDRFLD = "";
		private String ADDRFLD_o = "";
		private String FORMAPPPRM = "";
		private String msgFORMAPPPRM = "";
		private String FORMAPPPRM_o = "";
		private String FORMDIST = "";
		private String msgFORMDIST = "";
		private String FORMDIST_o = "";
		private String ATTCHMNT = "";
		private String msgATTCHMNT = "";
		private String ATTCHMNT_o = "";
		private String EMLADRFLDCC = "";
		private String msgEMLADRFLDCC = "";
		private String EMLADRFLDCC_o = "";

		// ------------------ set,get current db values ------------
		public String getAPPID() { return APPID; }
			/**
			 * Each accessor reads or writes its own field with no conversion; each column has
			 * three such get/set pairs following this pattern.
			 */
			public void setAPPID(String value) { APPID=value; }
		public String getMsgAPPID() { return this.msgAPPID; }
		public void setMsgAPPID(String value) { this.msgAPPID=value; }
		public BigDecimal getAPPID_o() { return APPID_o; }
			public void setAPPID_o(BigDecimal value) { APPID_o=value; }
		public String getDICTIONARY() { return DICTIONARY; }
			public void setDICTIONARY(String value) { DICTIONARY=value; }
		public String getMsgDICTIONARY() { return this.msgDICTIONARY; }
		public void setMsgDICTIONARY(String value) { this.msgDICTIONARY=value; }
		public String getDICTIONARY_o() { return DICTIONARY_o; }
			public void setDICTIONARY_o(String value) { DICTIONARY_o=value; }
		public String getAPPTYPE() { return APPTYPE; }
			public void setAPPTYPE(String value) { APPTYPE=value; }
		public String getMsgAPPTYPE() { return this.msgAPPTYPE; }
		public void setMsgAPPTYPE(String value) { this.msgAPPTYPE=value; }
		public String getAPPTYPE_o() { return APPTYPE_o; }
			public void setAPPTYPE_o(String value) { APPTYPE_o=value; }
		public String getAPP() { return APP; }
			public void setAPP(String value) { APP=value; }
		public String getMsgAPP() { return this.msgAPP; }
		public void setMsgAPP(String value) { this.msgAPP=value; }
		public String getAPP_o() { return APP_o; }
			public void setAPP_o(String value) { APP_o=value; }
		public String getEXTRAPARMS() { return EXTRAPARMS; }
			public void setEXTRAPARMS(String value) { EXTRAPARMS=value; }
		public String getMsgEXTRAPARMS() { return this.msgEXTRAPARMS; }
		public void setMsgEXTRAPARMS(String value) { this.msgEXTRAPARMS=value; }
		public String getEXTRAPARMS_o() { return EXTRAPARMS_o; }
			public void setEXTRAPARMS_o(String value) { EXTRAPARMS_o=value; }
		public String getDISTAPP() { return DISTAPP; }
			public void setDISTAPP(String value) { DISTAPP=value; }
		public String getMsgDISTAPP() { return this.msgDISTAPP; }
		public void setMsgDISTAPP(String value) { this.msgDISTAPP=value; }
		public String getDISTAPP_o() { return DISTAPP_o; }
			public void setDISTAPP_o(String value) { DISTAPP_o=value; }
		public String getADDLEMAIL() { return ADDLEMAIL; }
			public void setADDLEMAIL(String value) { ADDLEMAIL=value; }
		public String getMsgADDLEMAIL() { return this.msgADDLEMAIL; }
		public void setMsgADDLEMAIL(String value) { this.msgADDLEMAIL=value; }
		public String getADDLEMAIL_o() { return ADDLEMAIL_o; }
			public void setADDLEMAIL_o(String value) { ADDLEMAIL_o=value; }
		public String getMSGTYPE() { return MSGTYPE; }
			public void setMSGTYPE(String value) { MSGTYPE=value; }
		public String getMsgMSGTYPE() { return this.msgMSGTYPE; }
		public void setMsgMSGTYPE(String value) { this.msgMSGTYPE=value; }
		public BigDecimal getMSGTYPE_o() { return MSGTYPE_o; }
			public void setMSGTYPE_o(BigDecimal value) { MSGTYPE_o=value; }
		public String getISATTACHMENT() { return ISATTACHMENT; }
			public void setISATTACHMENT(String value) { ISATTACHMENT=value; }
		public String getMsgISATTACHMENT() { return this.msgISATTACHMENT; }
		public void setMsgISATTACHMENT(String value) { this.msgISATTACHMENT=value; }
		public BigDecimal getISATTACHMENT_o() { return ISATTACHMENT_o; }
			public void setISATTACHMENT_o(BigDecimal value) { ISATTACHMENT_o=value; }
		public String getSEQNO() { return SEQNO; }
			public void setSEQNO(String value) { SEQNO=value; }
		public String getMsgSEQNO() { return this.msgSEQNO; }
		public void setMsgSEQNO(String value) { this.msgSEQNO=value; }
		public BigDecimal getSEQNO_o() { return SEQNO_o; }
			public void setSEQNO_o(BigDecimal value) { SEQNO_o=value; }
		public String getPEREMAIL() { return PEREMAIL; }
			public void setPEREMAIL(String value) { PEREMAIL=value; }
		public String getMsgPEREMAIL() { return this.msgPEREMAIL; }
		public void setMsgPEREMAIL(String value) { this.msgPEREMAIL=value; }
		public BigDecimal getPEREMAIL_o() { return PEREMAIL_o; }
			public void setPEREMAIL_o(BigDecimal value) { PEREMAIL_o=value; }
		public String getDISTID() { return DISTID; }
			public void setDISTID(String value) { DISTID=value; }
		public String getMsgDISTID() { return this.msgDISTID; }
		public void setMsgDISTID(String value) { this.msgDISTID=value; }
		public BigDecimal getDISTID_o() { return DISTID_o; }
			public void setDISTID_o(BigDecimal value) { DISTID_o=value; }
		public String getFILENAME() { return FILENAME; }
			public void setFILENAME(String value) { FILENAME=value; }
		public String getMsgFILENAME() { return this.msgFILENAME; }
		public void setMsgFILENAME(String value) { this.msgFILENAME=value; }
		public String getFILENAME_o() { return FILENAME_o; }
			public void setFILENAME_o(String value) { FILENAME_o=value; }
		public String getSENDER() { return SENDER; }
			public void setSENDER(String value) { SENDER=value; }
		public String getMsgSENDER() { return this.msgSENDER; }
		public void setMsgSENDER(String value) { this.msgSENDER=value; }
		public String getSENDER_o() { return SENDER_o; }
			public void setSENDER_o(String value) { SENDER_o=value; }
		public String getDISTGROUP() { return DISTGROUP; }
			public void setDISTGROUP(String value) { DISTGROUP=value; }
		public String getMsgDISTGROUP() { return this.msgDISTGROUP; }
		public void setMsgDISTGROUP(String value) { this.msgDISTGROUP=value; }
		public String getDISTGROUP_o() { return DISTGROUP_o; }
			public void setDISTGROUP_o(String value) { DISTGROUP_o=value; }
		public String getSUBJECT() { return SUBJECT; }
			public void setSUBJECT(String value) { SUBJECT=value; }
		public String getMsgSUBJECT() { return this.msgSUBJECT; }
		public void setMsgSUBJECT(String value) { this.msgSUBJECT=value; }
		public String getSUBJECT_o() { return SUBJECT_o; }
			public void setSUBJECT_o(String value) { SUBJECT_o=value; }
		public String getMESSAGE() { return MESSAGE; }
			public void setMESSAGE(String value) { MESSAGE=value; }
		public String getMsgMESSAGE() { return this.msgMESSAGE; }
		public void setMsgMESSAGE(String value) { this.msgMESSAGE=value; }
		public String getMESSAGE_o() { return MESSAGE_o; }
			public void setMESSAGE_o(String value) { MESSAGE_o=value; }
		public String getDISTAPPPARM() { return DISTAPPPARM; }
			public void setDISTAPPPARM(String value) { DISTAPPPARM=value; }
		public String getMsgDISTAPPPARM() { return this.msgDISTAPPPARM; }
		public void setMsgDISTAPPPARM(String value) { this.msgDISTAPPPARM=value; }
		public String getDISTAPPPARM_o() { return DISTAPPPARM_o; }
			public void setDISTAPPPARM_o(String value) { DISTAPPPARM_o=value; }
		public String getOUTFMT() { return OUTFMT; }
			public void setOUTFMT(String value) { OUTFMT=value; }
		public String getMsgOUTFMT() { return this.msgOUTFMT; }
		public void setMsgOUTFMT(String value) { this.msgOUTFMT=value; }
		public BigDecimal getOUTFMT_o() { return OUTFMT_o; }
			public void setOUTFMT_o(BigDecimal value) { OUTFMT_o=value; }
		public String getDISTNAME() { return DISTNAME; }
			public void setDISTNAME(String value) { DISTNAME=value; }
		public String getMsgDISTNAME() { return this.msgDISTNAME; }
		public void setMsgDISTNAME(String value) { this.msgDISTNAME=value; }
		public String getDISTNAME_o() { return DISTNAME_o; }
			public void setDISTNAME_o(String value) { DISTNAME_o=value; }
		public String getCALCULA001() { return CALCULA001; }
			public void setCALCULA001(String value) { CALCULA001=value; }
		public String getMsgCALCULA001() { return this.msgCALCULA001; }
		public void setMsgCALCULA001(String value) { this.msgCALCULA001=value; }
		public String getCALCULA001_o() { return CALCULA001_o; }
			public void setCALCULA001_o(String value) { CALCULA001_o=value; }
		public String getCALCULA002() { return CALCULA002; }
			public void setCALCULA002(String value) { CALCULA002=value; }
		public String getMsgCALCULA002() { return this.msgCALCULA002; }
		public void setMsgCALCULA002(String value) { this.msgCALCULA002=value; }
		public String getCALCULA002_o() { return CALCULA002_o; }
			public void setCALCULA002_o(String value) { CALCULA002_o=value; }
		public String getMAPEVTKEYS() { return MAPEVTKEYS; }
			public void setMAPEVTKEYS(String value) { MAPEVTKEYS=value; }
		public String getMsgMAPEVTKEYS() { return this.msgMAPEVTKEYS; }
		public void setMsgMAPEVTKEYS(String value) { this.msgMAPEVTKEYS=value; }
		public BigDecimal getMAPEVTKEYS_o() { return MAPEVTKEYS_o; }
			public void setMAPEVTKEYS_o(BigDecimal value) { MAPEVTKEYS_o=value; }
		public String getCALCULA003() { return CALCULA003; }
			public void setCALCULA003(String value) { CALCULA003=value; }
		public String getMsgCALCULA003() { return this.msgCALCULA003; }
		public void setMsgCALCULA003(String value) { this.msgCALCULA003=value; }
		public String getCALCULA003_o() { return CALCULA003_o; }
			public void setCALCULA003_o(String value) { CALCULA003_o=value; }
		public String getMSGSRC() { return MSGSRC; }
			public void setMSGSRC(String value) { MSGSRC=value; }
		public String getMsgMSGSRC() { return this.msgMSGSRC; }
		public void setMsgMSGSRC(String value) { this.msgMSGSRC=value; }
		public BigDecimal getMSGSRC_o() { return MSGSRC_o; }
			public void setMSGSRC_o(BigDecimal value) { MSGSRC_o=value; }
		public String getQUEUE() { return QUEUE; }
			public void setQUEUE(String value) { QUEUE=value; }
		public String getMsgQUEUE() { return this.msgQUEUE; }
		public void setMsgQUEUE(String value) { this.msgQUEUE=value; }
		public String getQUEUE_o() { return QUEUE_o; }
			public void setQUEUE_o(String value) { QUEUE_o=value; }
		public String getMSGDESC() { return MSGDESC; }
			public void setMSGDESC(String value) { MSGDESC=value; }
		public String getMsgMSGDESC() { return this.msgMSGDESC; }
		public void setMsgMSGDESC(String value) { this.msgMSGDESC=value; }
		public String getMSGDESC_o() { return MSGDESC_o; }
			public void setMSGDESC_o(String value) { MSGDESC_o=value; }
		public String getMAPDISTKEY() { return MAPDISTKEY; }
			public void setMAPDISTKEY(String value) { MAPDISTKEY=value; }
		public String getMsgMAPDISTKEY() { return this.msgMAPDISTKEY; }
		public void setMsgMAPDISTKEY(String value) { this.msgMAPDISTKEY=value; }
		public BigDecimal getMAPDISTKEY_o() { return MAPDISTKEY_o; }
			public void setMAPDISTKEY_o(BigDecimal value) { MAPDISTKEY_o=value; }
		public String getEXTDSTPARM() { return EXTDSTPARM; }
			public void setEXTDSTPARM(String value) { EXTDSTPARM=value; }
		public String getMsgEXTDSTPARM() { return this.msgEXTDSTPARM; }
		public void setMsgEXTDSTPARM(String value) { this.msgEXTDSTPARM=value; }
		public String getEXTDSTPARM_o() { return EXTDSTPARM_o; }
			public void setEXTDSTPARM_o(String value) { EXTDSTPARM_o=value; }
		public String getEVENTID() { return EVENTID; }
			public void setEVENTID(String value) { EVENTID=value; }
		public String getMsgEVENTID() { return this.msgEVENTID; }
		public void setMsgEVENTID(String value) { this.msgEVENTID=value; }
		public BigDecimal getEVENTID_o() { return EVENTID_o; }
			public void setEVENTID_o(BigDecimal value) { EVENTID_o=value; }
		public String getMAPDISTAPP() { return MAPDISTAPP; }
			public void setMAPDISTAPP(String value) { MAPDISTAPP=value; }
		public String getMsgMAPDISTAPP() { return this.msgMAPDISTAPP; }
		public void setMsgMAPDISTAPP(String value) { this.msgMAPDISTAPP=value; }
		public BigDecimal getMAPDISTAPP_o() { return MAPDISTAPP_o; }
			public void setMAPDISTAPP_o(BigDecimal value) { MAPDISTAPP_o=value; }
		public String getFORMDIST() { return FORMDIST; }
			public void setFORMDIST(String value) { FORMDIST=value; }
		public String getMsgFORMDIST() { return this.msgFORMDIST; }
		public void setMsgFORMDIST(String value) { this.msgFORMDIST=value; }
		public String getFORMDIST_o() { return FORMDIST_o; }
			public void setFORMDIST_o(String value) { FORMDIST_o=value; }
		public String getFORMAPPPRM() { return FORMAPPPRM; }
			public void setFORMAPPPRM(String value) { FORMAPPPRM=value; }
		public String getMsgFORMAPPPRM() { return this.msgFORMAPPPRM; }
		public void setMsgFORMAPPPRM(String value) { this.msgFORMAPPPRM=value; }
		public String getFORMAPPPRM_o() { return FORMAPPPRM_o; }
			public void setFORMAPPPRM_o(String value) { FORMAPPPRM_o=value; }
		public String getADDRFLD() { return ADDRFLD; }
			public void setADDRFLD(String value) { ADDRFLD=value; }
		public String getMsgADDRFLD() { return this.msgADDRFLD; }
		public void setMsgADDRFLD(String value) { this.msgADDRFLD=value; }
		public String getADDRFLD_o() { return ADDRFLD_o; }
			public void setADDRFLD_o(String value) { ADDRFLD_o=value; }
		public String getATTCHMNT() { return ATTCHMNT; }
			public void setATTCHMNT(String value) { ATTCHMNT=value; }
		public String getMsgATTCHMNT() { return this.msgATTCHMNT; }
		public void setMsgATTCHMNT(String value) { this.msgATTCHMNT=value; }
		public String getATTCHMNT_o() { return ATTCHMNT_o; }
			public void setATTCHMNT_o(String value) { ATTCHMNT_o=value; }
		public String getEMLADRFLDCC() { return EMLADRFLDCC; }
			public void setEMLADRFLDCC(String value) { EMLADRFLDCC=value; }
		public String getMsgEMLADRFLDCC() { return this.msgEMLADRFLDCC; }
		public void setMsgEMLADRFLDCC(String value) { this.msgEMLADRFLDCC=value; }
		public String getEMLADRFLDCC_o() { return EMLADRFLDCC_o; }
			public void setEMLADRFLDCC_o(String value) { EMLADRFLDCC_o=value; }

		// set current field value by name
		@Override
		public void setValue(String name, String value) {
			// Sets the display string of the named column. The tests are independent ifs rather
			// than else-ifs, so all of them run, but since the names differ at most one assignment
			// happens. An unknown name changes nothing and reports nothing.
			if (name.equals("APPID"))
				this.APPID=value;

			if (name.equals("DICTIONARY"))
				this.DICTIONARY=value;

			if (name.equals("APPTYPE"))
				this.APPTYPE=value;

			if (name.equals("APP"))
				this.APP=value;

			if (name.equals("EXTRAPARMS"))
				this.EXTRAPARMS=value;

			if (name.equals("DISTAPP"))
				this.DISTAPP=value;

			if (name.equals("ADDLEMAIL"))
				this.ADDLEMAIL=value;

			if (name.equals("MSGTYPE"))
				this.MSGTYPE=value;

			if (name.equals("ISATTACHMENT"))
				this.ISATTACHMENT=value;

			if (name.equals("SEQNO"))
				this.SEQNO=value;

			if (name.equals("PEREMAIL"))
				this.PEREMAIL=value;

			// beforeAction writes the new distribution id as text through this branch.
			if (name.equals("DISTID"))
				this.DISTID=value;

			if (name.equals("FILENAME"))
				this.FILENAME=value;

			if (name.equals("SENDER"))
				this.SENDER=value;

			if (name.equals("DISTGROUP"))
				this.DISTGROUP=value;

			if (name.equals("SUBJECT"))
				this.SUBJECT=value;

			if (name.equals("MESSAGE"))
				this.MESSAGE=value;

			if (name.equals("DISTAPPPARM"))
				this.DISTAPPPARM=value;

			if (name.equals("OUTFMT"))
				this.OUTFMT=value;

			if (name.equals("DISTNAME"))
				this.DISTNAME=value;

			if (name.equals("CALCULA001"))
				this.CALCULA001=value;

			if (name.equals("CALCULA002"))
				this.CALCULA002=value;

			if (name.equals("MAPEVTKEYS"))
				this.MAPEVTKEYS=value;

			if (name.equals("CALCULA003"))
				this.CALCULA003=value;

			if (name.equals("MSGSRC"))
				this.MSGSRC=value;

			if (name.equals("QUEUE"))
				this.QUEUE=value;

			if (name.equals("MSGDESC"))
				this.MSGDESC=value;

			if (name.equals("MAPDISTKEY"))
				this.MAPDISTKEY=value;

			if (name.equals("EXTDSTPARM"))
				this.EXTDSTPARM=value;

			if (name.equals("EVENTID"))
				this.EVENTID=value;

			if (name.equals("FORMDIST"))
				this.FORMDIST=value;

			if (name.equals("FORMAPPPRM"))
				this.FORMAPPPRM=value;

			if (name.equals("ADDRFLD"))
				this.ADDRFLD=value;

			if (name.equals("MAPDISTAPP"))
				this.MAPDISTAPP=value;

			if (name.equals("ATTCHMNT"))
				this.ATTCHMNT=value;

			if (name.equals("EMLADRFLDCC"))
				this.EMLADRFLDCC=value;

		}

		@Override
		public void setValue_o(String name, String value) {
			// Sets the raw value of the named column. Numeric columns are parsed with
			// MUtil.stringToNumber, while string columns store the text as given. An unknown name
			// is ignored.
			if (name.equals("APPID"))
				this.APPID_o=MUtil.stringToNumber(value);

			if (name.equals("DICTIONARY"))
				this.DICTIONARY_o=value;

			if (name.equals("APPTYPE"))
				this.APPTYPE_o=value;

			if (name.equals("APP"))
				this.APP_o=value;

			if (name.equals("EXTRAPARMS"))
				this.EXTRAPARMS_o=value;

			if (name.equals("DISTAPP"))
				this.DISTAPP_o=value;

			if (name.equals("ADDLEMAIL"))
				this.ADDLEMAIL_o=value;

			if (name.equals("MSGTYPE"))
				this.MSGTYPE_o=MUtil.stringToNumber(value);

			if (name.equals("ISATTACHMENT"))
				this.ISATTACHMENT_o=MUtil.stringToNumber(value);

			if (name.equals("SEQNO"))
				this.SEQNO_o=MUtil.stringToNumber(value);

			if (name.equals("PEREMAIL"))
				this.PEREMAIL_o=MUtil.stringToNumber(value);

			// DISTID goes through MUtil.stringToNumber, so the "42" written by beforeAction
			// becomes the BigDecimal that fldValue0 later renders.
			if (name.equals("DISTID"))
				this.DISTID_o=MUtil.stringToNumber(value);

			if (name.equals("FILENAME"))
				this.FILENAME_o=value;

			if (name.equals("SENDER"))
				this.SENDER_o=value;

			if (name.equals("DISTGROUP"))
				this.DISTGROUP_o=value;

			if (name.equals("SUBJECT"))
				this.SUBJECT_o=value;

			if (name.equals("MESSAGE"))
				this.MESSAGE_o=value;

			if (name.equals("DISTAPPPARM"))
				this.DISTAPPPARM_o=value;

			if (name.equals("OUTFMT"))
				this.OUTFMT_o=MUtil.stringToNumber(value);

			if (name.equals("DISTNAME"))
				this.DISTNAME_o=value;

			if (name.equals("CALCULA001"))
				this.CALCULA001_o=value;

			if (name.equals("CALCULA002"))
				this.CALCULA002_o=value;

			if (name.equals("MAPEVTKEYS"))
				this.MAPEVTKEYS_o=MUtil.stringToNumber(value);

			if (name.equals("CALCULA003"))
				this.CALCULA003_o=value;

			if (name.equals("MSGSRC"))
				this.MSGSRC_o=MUtil.stringToNumber(value);

			if (name.equals("QUEUE"))
				this.QUEUE_o=value;

			if (name.equals("MSGDESC"))
				this.MSGDESC_o=value;

			if (name.equals("MAPDISTKEY"))
				this.MAPDISTKEY_o=MUtil.stringToNumber(value);

			if (name.equals("EXTDSTPARM"))
				this.EXTDSTPARM_o=value;

			if (name.equals("EVENTID"))
				this.EVENTID_o=MUtil.stringToNumber(value);

			if (name.equals("FORMDIST"))
				this.FORMDIST_o=value;

			if (name.equals("FORMAPPPRM"))
				this.FORMAPPPRM_o=value;

			if (name.equals("ADDRFLD"))
				this.ADDRFLD_o=value;

			if (name.equals("MAPDISTAPP"))
				this.MAPDISTAPP_o=MUtil.stringToNumber(value);

			if (name.equals("ATTCHMNT"))
				this.ATTCHMNT_o=value;

			if (name.equals("EMLADRFLDCC"))
				this.EMLADRFLDCC_o=value;

		}

		@Override
		public String fldValue(String name) {
			// Returns the display string of the named column, or the literal "Not found" for an
			// unknown name. Callers must test for that text, unlike the outer fieldValue, which
			// returns "".
			if (name.equals("APPID"))
				return this.APPID;

			if (name.equals("DICTIONARY"))
				return this.DICTIONARY;

			if (name.equals("APPTYPE"))
				return this.APPTYPE;

			if (name.equals("APP"))
				return this.APP;

			if (name.equals("EXTRAPARMS"))
				return this.EXTRAPARMS;

			if (name.equals("DISTAPP"))
				return this.DISTAPP;

			if (name.equals("ADDLEMAIL"))
				return this.ADDLEMAIL;

			if (name.equals("MSGTYPE"))
				return this.MSGTYPE;

			if (name.equals("ISATTACHMENT"))
				return this.ISATTACHMENT;

			if (name.equals("SEQNO"))
				return this.SEQNO;

			if (name.equals("PEREMAIL"))
				return this.PEREMAIL;

			if (name.equals("DISTID"))
				return this.DISTID;

			if (name.equals("FILENAME"))
				return this.FILENAME;

			if (name.equals("SENDER"))
				return this.SENDER;

			if (name.equals("DISTGROUP"))
				return this.DISTGROUP;

			if (name.equals("SUBJECT"))
				return this.SUBJECT;

			if (name.equals("MESSAGE"))
				return this.MESSAGE;

			if (name.equals("DISTAPPPARM"))
				return this.DISTAPPPARM;

			if (name.equals("OUTFMT"))
				return this.OUTFMT;

			if (name.equals("DISTNAME"))
				return this.DISTNAME;

			if (name.equals("CALCULA001"))
				return this.CALCULA001;

			if (name.equals("CALCULA002"))
				return this.CALCULA002;

			if (name.equals("MAPEVTKEYS"))
				return this.MAPEVTKEYS;

			if (name.equals("CALCULA003"))
				return this.CALCULA003;

			if (name.equals("MSGSRC"))
				return this.MSGSRC;

			if (name.equals("QUEUE"))
				return this.QUEUE;

			if (name.equals("MSGDESC"))
				return this.MSGDESC;

			if (name.equals("MAPDISTKEY"))
				return this.MAPDISTKEY;

			if (name.equals("EXTDSTPARM"))
				return this.EXTDSTPARM;

			if (name.equals("EVENTID"))
				return this.EVENTID;

			if (name.equals("FORMDIST"))
				return this.FORMDIST;

			if (name.equals("FORMAPPPRM"))
				return this.FORMAPPPRM;

			if (name.equals("MAPDISTAPP"))
				return this.MAPDISTAPP;

			if (name.equals("ADDRFLD"))
				return this.ADDRFLD;

			if (name.equals("ATTCHMNT"))
				return this.ATTCHMNT;

			if (name.equals("EMLADRFLDCC"))
				return this.EMLADRFLDCC;

			return "Not found";
		}

		@Override
		public String fldValue0(String name) {
			// Returns the raw value of the named column as text, starting from "Not found" and
			// overwriting it when a name matches. String concatenation renders a BigDecimal with
			// its toString form, for example MSGTYPE_o 1 as "1", and would render a null field as
			// the text "null".
			String value = "Not found";

			if (name.equals("APPID"))
				value=""+this.APPID_o;

			if (name.equals("DICTIONARY"))
				value=""+this.DICTIONARY_o;

			if (name.equals("APPTYPE"))
				value=""+this.APPTYPE_o;

			if (name.equals("APP"))
				value=""+this.APP_o;

			if (name.equals("EXTRAPARMS"))
				value=""+this.EXTRAPARMS_o;

			if (name.equals("DISTAPP"))
				value=""+this.DISTAPP_o;

			if (name.equals("ADDLEMAIL"))
				value=""+this.ADDLEMAIL_o;

			if (name.equals("MSGTYPE"))
				value=""+this.MSGTYPE_o;

			if (name.equals("ISATTACHMENT"))
				value=""+this.ISATTACHMENT_o;

			if (name.equals("SEQNO"))
				value=""+this.SEQNO_o;

			if (name.equals("PEREMAIL"))
				value=""+this.PEREMAIL_o;

			if (name.equals("DISTID"))
				value=""+this.DISTID_o;

			if (name.equals("FILENAME"))
				value=""+this.FILENAME_o;

			if (name.equals("SENDER"))
				value=""+this.SENDER_o;

			if (name.equals("DISTGROUP"))
				value=""+this.DISTGROUP_o;

			if (name.equals("SUBJECT"))
				value=""+this.SUBJECT_o;

			if (name.equals("MESSAGE"))
				value=""+this.MESSAGE_o;

			if (name.equals("DISTAPPPARM"))
				value=""+this.DISTAPPPARM_o;

			if (name.equals("OUTFMT"))
				value=""+this.OUTFMT_o;

			if (name.equals("DISTNAME"))
				value=""+this.DISTNAME_o;

			if (name.equals("CALCULA001"))
				value=""+this.CALCULA001_o;

			if (name.equals("CALCULA002"))
				value=""+this.CALCULA002_o;

			if (name.equals("MAPEVTKEYS"))
				value=""+this.MAPEVTKEYS_o;

			if (name.equals("CALCULA003"))
				value=""+this.CALCULA003_o;

			if (name.equals("MSGSRC"))
				value=""+this.MSGSRC_o;

			if (name.equals("QUEUE"))
				value=""+this.QUEUE_o;

			if (name.equals("MSGDESC"))
				value=""+this.MSGDESC_o;

			if (name.equals("MAPDISTKEY"))
				value=""+this.MAPDISTKEY_o;

			if (name.equals("EXTDSTPARM"))
				value=""+this.EXTDSTPARM_o;

			if (name.equals("EVENTID"))
				value=""+this.EVENTID_o;

			if (name.equals("ADDRFLD"))
				value=""+this.ADDRFLD_o;

			if (name.equals("MAPDISTAPP"))
				value=""+this.MAPDISTAPP_o;

			if (name.equals("FORMAPPPRM"))
				value=""+this.FORMAPPPRM_o;

			if (name.equals("FORMDIST"))
				value=""+this.FORMDIST_o;

			if (name.equals("ATTCHMNT"))
				value=""+this.ATTCHMNT_o;

			if (name.equals("EMLADRFLDCC"))
				value=""+this.EMLADRFLDCC_o;

			return value;
		}

		@Override
		public void setMsg(String name, String value) {

			// Stores message text for the named column in its msg field; an unknown name changes
			// nothing.
			if (name.equals("APPID"))
				this.msgAPPID=value;

			if (name.equals("DICTIONARY"))
				this.msgDICTIONARY=value;

			if (name.equals("APPTYPE"))
				this.msgAPPTYPE=value;

			if (name.equals("APP"))
				this.msgAPP=value;

			if (name.equals("EXTRAPARMS"))
				this.msgEXTRAPARMS=value;

			if (name.equals("DISTAPP"))
				this.msgDISTAPP=value;

			if (name.equals("ADDLEMAIL"))
				this.msgADDLEMAIL=value;

			if (name.equals("MSGTYPE"))
				this.msgMSGTYPE=value;

			if (name.equals("ISATTACHMENT"))
				this.msgISATTACHMENT=value;

			if (name.equals("SEQNO"))
				this.msgSEQNO=value;

			if (name.equals("PEREMAIL"))
				this.msgPEREMAIL=value;

			if (name.equals("DISTID"))
				this.msgDISTID=value;

			if (name.equals("FILENAME"))
				this.msgFILENAME=value;

			if (name.equals("SENDER"))
				this.msgSENDER=value;

			if (name.equals("DISTGROUP"))
				this.msgDISTGROUP=value;

			if (name.equals("SUBJECT"))
				this.msgSUBJECT=value;

			if (name.equals("MESSAGE"))
				this.msgMESSAGE=value;

			if (name.equals("DISTAPPPARM"))
				this.msgDISTAPPPARM=value;

			if (name.equals("OUTFMT"))
				this.msgOUTFMT=value;

			if (name.equals("DISTNAME"))
				this.msgDISTNAME=value;

			if (name.equals("CALCULA001"))
				this.msgCALCULA001=value;

			if (name.equals("CALCULA002"))
				this.msgCALCULA002=value;

			if (name.equals("MAPEVTKEYS"))
				this.msgMAPEVTKEYS=value;

			if (name.equals("CALCULA003"))
				this.msgCALCULA003=value;

			if (name.equals("MSGSRC"))
				this.msgMSGSRC=value;

			if (name.equals("QUEUE"))
				this.msgQUEUE=value;

			if (name.equals("MSGDESC"))
				this.msgMSGDESC=value;

			if (name.equals("MAPDISTKEY"))
				this.msgMAPDISTKEY=value;

			if (name.equals("EXTDSTPARM"))
				this.msgEXTDSTPARM=value;

			if (name.equals("EVENTID"))
				this.msgEVENTID=value;

			if (name.equals("FORMDIST"))
				this.msgFORMDIST=value;

			if (name.equals("FORMAPPPRM"))
				this.msgFORMAPPPRM=value;

			if (name.equals("MAPDISTAPP"))
				this.msgMAPDISTAPP=value;

			if (name.equals("ADDRFLD"))
				this.msgADDRFLD=value;

			if (name.equals("ATTCHMNT"))
				this.msgATTCHMNT=value;

			if (name.equals("EMLADRFLDCC"))
				this.msgEMLADRFLDCC=value;

		}

	}

	/**
	 * Holds page state for one request: an rls_ and a val_ string per column, filled by
	 * applyRequestsToAppfields, plus the maintenance attribute list built by appFields. It is a
	 * non-static inner class, so setFiles can read the enclosing servlet's _appConfigGrid, and the
	 * constructor fails if that is null.
	 */
	public class Page extends PageAttr
	{
		private String rls_APPID = "", val_APPID = "";
		private String rls_DICTIONARY = "", val_DICTIONARY = "";
		private String rls_APPTYPE = "", val_APPTYPE = "";
		private String rls_APP = "", val_APP = "";
		private String rls_EXTRAPARMS = "", val_EXTRAPARMS = "";
		private String rls_DISTAPP = "", val_DISTAPP = "";
		private String rls_ADDLEMAIL = "", val_ADDLEMAIL = "";
		private String rls_MSGTYPE = "", val_MSGTYPE = "";
		private String rls_ISATTACHMENT = "", val_ISATTACHMENT = "";
		private String rls_SEQNO = "", val_SEQNO = "";
		private String rls_PEREMAIL = "", val_PEREMAIL = "";
		private String rls_DISTID = "", val_DISTID = "";
		private String rls_FILENAME = "", val_FILENAME = "";
		private String rls_SENDER = "", val_SENDER = "";
		private String rls_DISTGROUP = "", val_DISTGROUP = "";
		private String rls_SUBJECT = "", val_SUBJECT = "";
		private String rls_MESSAGE = "", val_MESSAGE = "";
		private String rls_DISTAPPPARM = "", val_DISTAPPPARM = "";
		private String rls_OUTFMT = "", val_OUTFMT = "";
		private String rls_DISTNAME = "", val_DISTNAME = "";
		private String rls_CALCULA001 = "", val_CALCULA001 = "";
		private String rls_CALCULA002 = "", val_CALCULA002 = "";
		private String rls_MAPEVTKEYS = "", val_MAPEVTKEYS = "";
		private String rls_CALCULA003 = "", val_CALCULA003 = "";
		private String rls_MSGSRC = "", val_MSGSRC = "";
		private String rls_QUEUE = "", val_QUEUE = "";
		private String rls_MSGDESC = "", val_MSGDESC = "";
		private String rls_MAPDISTKEY = "", val_MAPDISTKEY = "";
		private String rls_EXTDSTPARM = "", val_EXTDSTPARM = "";
		private String rls_EVENTID = "", val_EVENTID = "";
		private String rls_ADDRFLD = "", val_ADDRFLD = "";
		private String rls_MAPDISTAPP = "", val_MAPDISTAPP = "";
		private String rls_FORMAPPPRM = "", val_FORMAPPPRM = "";
		private String rls_FORMDIST = "", val_FORMDIST = "";
		private String rls_ATTCHMNT = "", val_ATTCHMNT = "";
		private String rls_EMLADRFLDCC = "", val_EMLADRFLDCC = "";
		/**
		 * Null until appFields runs. doGet reads it through attr.fieldsMnt only after
		 * applyRequestsToAppfields has called appFields.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		/**
		 * Passes the current rls_ and val_ strings of each column to setSearchValue together with
		 * the field list. String values are passed, not the fields themselves, so later setter
		 * calls do not reach the field list.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			 setSearchValue(fields,"APPID", rls_APPID, val_APPID);
			 setSearchValue(fields,"DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			 setSearchValue(fields,"APPTYPE", rls_APPTYPE, val_APPTYPE);
			 setSearchValue(fields,"APP", rls_APP, val_APP);
			 setSearchValue(fields,"EXTRAPARMS", rls_EXTRAPARMS, val_EXTRAPARMS);
			 setSearchValue(fields,"DISTAPP", rls_DISTAPP, val_DISTAPP);
			 setSearchValue(fields,"ADDLEMAIL", rls_ADDLEMAIL, val_ADDLEMAIL);
			 setSearchValue(fields,"MSGTYPE", rls_MSGTYPE, val_MSGTYPE);
			 setSearchValue(fields,"ISATTACHMENT", rls_ISATTACHMENT, val_ISATTACHMENT);
			 setSearchValue(fields,"SEQNO", rls_SEQNO, val_SEQNO);
			 setSearchValue(fields,"PEREMAIL", rls_PEREMAIL, val_PEREMAIL);
			 setSearchValue(fields,"DISTID", rls_DISTID, val_DISTID);
			 setSearchValue(fields,"FILENAME", rls_FILENAME, val_FILENAME);
			 setSearchValue(fields,"SENDER", rls_SENDER, val_SENDER);
			 setSearchValue(fields,"DISTGROUP", rls_DISTGROUP, val_DISTGROUP);
			 setSearchValue(fields,"SUBJECT", rls_SUBJECT, val_SUBJECT);
			 setSearchValue(fields,"MESSAGE", rls_MESSAGE, val_MESSAGE);
			 setSearchValue(fields,"DISTAPPPARM", rls_DISTAPPPARM, val_DISTAPPPARM);
			 setSearchValue(fields,"OUTFMT", rls_OUTFMT, val_OUTFMT);
			 setSearchValue(fields,"DISTNAME", rls_DISTNAME, val_DISTNAME);
			 setSearchValue(fields,"CALCULA001", rls_CALCULA001, val_CALCULA001);
			 setSearchValue(fields,"CALCULA002", rls_CALCULA002, val_CALCULA002);
			 setSearchValue(fields,"MAPEVTKEYS", rls_MAPEVTKEYS, val_MAPEVTKEYS);
			 setSearchValue(fields,"CALCULA003", rls_CALCULA003, val_CALCULA003);
			 setSearchValue(fields,"MSGSRC", rls_MSGSRC, val_MSGSRC);
			 setSearchValue(fields,"QUEUE", rls_QUEUE, val_QUEUE);
			 setSearchValue(fields,"MSGDESC", rls_MSGDESC, val_MSGDESC);
			 setSearchValue(fields,"MAPDISTKEY", rls_MAPDISTKEY, val_MAPDISTKEY);
			 setSearchValue(fields,"EXTDSTPARM", rls_EXTDSTPARM, val_EXTDSTPARM);
			 setSearchValue(fields,"EVENTID", rls_EVENTID, val_EVENTID);
			 setSearchValue(fields,"FORMDIST", rls_FORMDIST, val_FORMDIST);
			 setSearchValue(fields,"FORMAPPPRM", rls_FORMAPPPRM, val_FORMAPPPRM);
			 setSearchValue(fields,"MAPDISTAPP", rls_MAPDISTAPP, val_MAPDISTAPP);
			 setSearchValue(fields,"ADDRFLD", rls_ADDRFLD, val_ADDRFLD);
			 setSearchValue(fields,"ATTCHMNT", rls_ATTCHMNT, val_ATTCHMNT);
			 setSearchValue(fields,"EMLADRFLDCC", rls_EMLADRFLDCC, val_EMLADRFLDCC);
		}
		/**
		 * Each column has matching rls_/val_ accessors with no conversion;
		 * applyRequestsToAppfields calls each setter once per request.
		 */
		public String getRls_APPID() { return rls_APPID; }
			public void setRls_APPID(String rls) { rls_APPID=rls; }
		public String getVal_APPID() { return val_APPID; }
			public void setVal_APPID(String val) { val_APPID=val; }
		public String getRls_DICTIONARY() { return rls_DICTIONARY; }
			public void setRls_DICTIONARY(String rls) { rls_DICTIONARY=rls; }
		public String getVal_DICTIONARY() { return val_DICTIONARY; }
			public void setVal_DICTIONARY(String val) { val_DICTIONARY=val; }
		public String getRls_APPTYPE() { return rls_APPTYPE; }
			public void setRls_APPTYPE(String rls) { rls_APPTYPE=rls; }
		public String getVal_APPTYPE() { return val_APPTYPE; }
			public void setVal_APPTYPE(String val) { val_APPTYPE=val; }
		public String getRls_APP() { return rls_APP; }
			public void setRls_APP(String rls) { rls_APP=rls; }
		public String getVal_APP() { return val_APP; }
			public void setVal_APP(String val) { val_APP=val; }
		public String getRls_EXTRAPARMS() { return rls_EXTRAPARMS; }
			public void setRls_EXTRAPARMS(String rls) { rls_EXTRAPARMS=rls; }
		public String getVal_EXTRAPARMS() { return val_EXTRAPARMS; }
			public void setVal_EXTRAPARMS(String val) { val_EXTRAPARMS=val; }
		public String getRls_DISTAPP() { return rls_DISTAPP; }
			public void setRls_DISTAPP(String rls) { rls_DISTAPP=rls; }
		public String getVal_DISTAPP() { return val_DISTAPP; }
			public void setVal_DISTAPP(String val) { val_DISTAPP=val; }
		public String getRls_ADDLEMAIL() { return rls_ADDLEMAIL; }
			public void setRls_ADDLEMAIL(String rls) { rls_ADDLEMAIL=rls; }
		public String getVal_ADDLEMAIL() { return val_ADDLEMAIL; }
			public void setVal_ADDLEMAIL(String val) { val_ADDLEMAIL=val; }
		public String getRls_MSGTYPE() { return rls_MSGTYPE; }
			public void setRls_MSGTYPE(String rls) { rls_MSGTYPE=rls; }
		public String getVal_MSGTYPE() { return val_MSGTYPE; }
			public void setVal_MSGTYPE(String val) { val_MSGTYPE=val; }
		public String getRls_ISATTACHMENT() { return rls_ISATTACHMENT; }
			public void setRls_ISATTACHMENT(String rls) { rls_ISATTACHMENT=rls; }
		public String getVal_ISATTACHMENT() { return val_ISATTACHMENT; }
			public void setVal_ISATTACHMENT(String val) { val_ISATTACHMENT=val; }
		public String getRls_SEQNO() { return rls_SEQNO; }
			public void setRls_SEQNO(String rls) { rls_SEQNO=rls; }
		public String getVal_SEQNO() { return val_SEQNO; }
			public void setVal_SEQNO(String val) { val_SEQNO=val; }
		public String getRls_PEREMAIL() { return rls_PEREMAIL; }
			public void setRls_PEREMAIL(String rls) { rls_PEREMAIL=rls; }
		public String getVal_PEREMAIL() { return val_PEREMAIL; }
			public void setVal_PEREMAIL(String val) { val_PEREMAIL=val; }
		public String getRls_DISTID() { return rls_DISTID; }
			public void setRls_DISTID(String rls) { rls_DISTID=rls; }
		public String getVal_DISTID() { return val_DISTID; }
			public void setVal_DISTID(String val) { val_DISTID=val; }
		public String getRls_FILENAME() { return rls_FILENAME; }
			public void setRls_FILENAME(String rls) { rls_FILENAME=rls; }
		public String getVal_FILENAME() { return val_FILENAME; }
			public void setVal_FILENAME(String val) { val_FILENAME=val; }
		public String getRls_SENDER() { return rls_SENDER; }
			public void setRls_SENDER(String rls) { rls_SENDER=rls; }
		public String getVal_SENDER() { return val_SENDER; }
			public void setVal_SENDER(String val) { val_SENDER=val; }
		public String getRls_DISTGROUP() { return rls_DISTGROUP; }
			public void setRls_DISTGROUP(String rls) { rls_DISTGROUP=rls; }
		public String getVal_DISTGROUP() { return val_DISTGROUP; }
			public void setVal_DISTGROUP(String val) { val_DISTGROUP=val; }
		public String getRls_SUBJECT() { return rls_SUBJECT; }
			public void setRls_SUBJECT(String rls) { rls_SUBJECT=rls; }
		public String getVal_SUBJECT() { return val_SUBJECT; }
			public void setVal_SUBJECT(String val) { val_SUBJECT=val; }
		public String getRls_MESSAGE() { return rls_MESSAGE; }
			public void setRls_MESSAGE(String rls) { rls_MESSAGE=rls; }
		public String getVal_MESSAGE() { return val_MESSAGE; }
			public void setVal_MESSAGE(String val) { val_MESSAGE=val; }
		public String getRls_DISTAPPPARM() { return rls_DISTAPPPARM; }
			public void setRls_DISTAPPPARM(String rls) { rls_DISTAPPPARM=rls; }
		public String getVal_DISTAPPPARM() { return val_DISTAPPPARM; }
			public void setVal_DISTAPPPARM(String val) { val_DISTAPPPARM=val; }
		public String getRls_OUTFMT() { return rls_OUTFMT; }
			public void setRls_OUTFMT(String rls) { rls_OUTFMT=rls; }
		public String getVal_OUTFMT() { return val_OUTFMT; }
			public void setVal_OUTFMT(String val) { val_OUTFMT=val; }
		public String getRls_DISTNAME() { return rls_DISTNAME; }
			public void setRls_DISTNAME(String rls) { rls_DISTNAME=rls; }
		public String getVal_DISTNAME() { return val_DISTNAME; }
			public void setVal_DISTNAME(String val) { val_DISTNAME=val; }
		public String getRls_CALCULA001() { return rls_CALCULA001; }
			public void setRls_CALCULA001(String rls) { rls_CALCULA001=rls; }
		public String getVal_CALCULA001() { return val_CALCULA001; }
			public void setVal_CALCULA001(String val) { val_CALCULA001=val; }
		public String getRls_CALCULA002() { return rls_CALCULA002; }
			public void setRls_CALCULA002(String rls) { rls_CALCULA002=rls; }
		public String getVal_CALCULA002() { return val_CALCULA002; }
			public void setVal_CALCULA002(String val) { val_CALCULA002=val; }
		public String getRls_MAPEVTKEYS() { return rls_MAPEVTKEYS; }
			public void setRls_MAPEVTKEYS(String rls) { rls_MAPEVTKEYS=rls; }
		public String getVal_MAPEVTKEYS() { return val_MAPEVTKEYS; }
			public void setVal_MAPEVTKEYS(String val) { val_MAPEVTKEYS=val; }
		public String getRls_CALCULA003() { return rls_CALCULA003; }
			public void setRls_CALCULA003(String rls) { rls_CALCULA003=rls; }
		public String getVal_CALCULA003() { return val_CALCULA003; }
			public void setVal_CALCULA003(String val) { val_CALCULA003=val; }
		public String getRls_MSGSRC() { return rls_MSGSRC; }
			public void setRls_MSGSRC(String rls) { rls_MSGSRC=rls; }
		public String getVal_MSGSRC() { return val_MSGSRC; }
			public void setVal_MSGSRC(String val) { val_MSGSRC=val; }
		public String getRls_QUEUE() { return rls_QUEUE; }
			public void setRls_QUEUE(String rls) { rls_QUEUE=rls; }
		public String getVal_QUEUE() { return val_QUEUE; }
			public void setVal_QUEUE(String val) { val_QUEUE=val; }
		public String getRls_MSGDESC() { return rls_MSGDESC; }
			public void setRls_MSGDESC(String rls) { rls_MSGDESC=rls; }
		public String getVal_MSGDESC() { return val_MSGDESC; }
			public void setVal_MSGDESC(String val) { val_MSGDESC=val; }
		public String getRls_MAPDISTKEY() { return rls_MAPDISTKEY; }
			public void setRls_MAPDISTKEY(String rls) { rls_MAPDISTKEY=rls; }
		public String getVal_MAPDISTKEY() { return val_MAPDISTKEY; }
			public void setVal_MAPDISTKEY(String val) { val_MAPDISTKEY=val; }
		public String getRls_EXTDSTPARM() { return rls_EXTDSTPARM; }
			public void setRls_EXTDSTPARM(String rls) { rls_EXTDSTPARM=rls; }
		public String getVal_EXTDSTPARM() { return val_EXTDSTPARM; }
			public void setVal_EXTDSTPARM(String val) { val_EXTDSTPARM=val; }
		public String getRls_EVENTID() { return rls_EVENTID; }
			public void setRls_EVENTID(String rls) { rls_EVENTID=rls; }
		public String getVal_EVENTID() { return val_EVENTID; }
			public void setVal_EVENTID(String val) { val_EVENTID=val; }
		public String getRls_FORMDIST() { return rls_FORMDIST; }
			public void setRls_FORMDIST(String rls) { rls_FORMDIST=rls; }
		public String getVal_FORMDIST() { return val_FORMDIST; }
			public void setVal_FORMDIST(String val) { val_FORMDIST=val; }
		public String getRls_FORMAPPPRM() { return rls_FORMAPPPRM; }
			public void setRls_FORMAPPPRM(String rls) { rls_FORMAPPPRM=rls; }
		public String getVal_FORMAPPPRM() { return val_FORMAPPPRM; }
			public void setVal_FORMAPPPRM(String val) { val_FORMAPPPRM=val; }
		public String getRls_MAPDISTAPP() { return rls_MAPDISTAPP; }
			public void setRls_MAPDISTAPP(String rls) { rls_MAPDISTAPP=rls; }
		public String getVal_MAPDISTAPP() { return val_MAPDISTAPP; }
			public void setVal_MAPDISTAPP(String val) { val_MAPDISTAPP=val; }
		public String getRls_ADDRFLD() { return rls_ADDRFLD; }
			public void setRls_ADDRFLD(String rls) { rls_ADDRFLD=rls; }
		public String getVal_ADDRFLD() { return val_ADDRFLD; }
			public void setVal_ADDRFLD(String val) { val_ADDRFLD=val; }
		public String getRls_ATTCHMNT() { return rls_ATTCHMNT; }
			public void setRls_ATTCHMNT(String rls) { rls_ATTCHMNT=rls; }
		public String getVal_ATTCHMNT() { return val_ATTCHMNT; }
			public void setVal_ATTCHMNT(String val) { val_ATTCHMNT=val; }
		public String getRls_EMLADRFLDCC() { return rls_EMLADRFLDCC; }
			public void setRls_EMLADRFLDCC(String rls) { rls_EMLADRFLDCC=rls; }
		public String getVal_EMLADRFLDCC() { return val_EMLADRFLDCC; }
			public void setVal_EMLADRFLDCC(String val) { val_EMLADRFLDCC=val; }

		public List<AppField> appFields() {

			// Builds the column definitions in display order and, in the same pass, a parallel
			// AppFieldMnt list whose entry i wraps field i. fieldsMnt is replaced on every call,
			// so only the most recent list is kept. addLogicals runs last, once all columns are in
			// place.
			AppField fld = null;
			AppFieldMnt fldMnt= null;
			List<AppField> fields = new ArrayList<AppField>();

			fieldsMnt=new ArrayList<AppFieldMnt>();

			fld = new AppField("APPID",	6,	"00",	"B","",	"",1,"","APPID *AUTOSEQ",
				"####");
			fldMnt= new AppFieldMnt(fld);

			// Marks APPID as key number 1, sorted ascending; no other column gets a key.
			fld.setKey(1,"ASC",null,null);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DICTIONARY",	50,	"  ",	"B","",	"",1,"","Dictionary",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("APPTYPE",	1,	"  ",	"B","",	"",1,"","Application Type",
				"");
			fldMnt= new AppFieldMnt(fld);

			// The value lists passed to setMntAttr are space-separated codes, here "I R S M" for
			// APPTYPE.
			fldMnt.setMntAttr("",false,"LS","I R S M",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("APP",	50,	"  ",	"B","",	"",1,"","APP",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("EXTRAPARMS",	200,	"  ",	"B","",	"",1,"","Extra Parameters",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DISTAPP",	100,	"  ",	"B","",	"",1,"","DISTAPP",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ADDLEMAIL",	250,	"  ",	"B","",	"",1,"","ADDLEMAIL",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MSGTYPE",	2,	"00",	"B","",	"",1,"","MSGTYPE",
				"-#,##0;#,##0");
			fldMnt= new AppFieldMnt(fld);

			// MSGTYPE defaults to "0" and allows the codes 0 to 8, although doCalculation labels
			// only 0 and 1.
			fldMnt.setMntAttr("0",true,"RD","0 1 2 3 4 5 6 7 8",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ISATTACHMENT",	1,	"00",	"B","",	"",1,"","ISATTACHMENT",
				"-#,##0;#,##0");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("0",true,"RD","0 1",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SEQNO",	6,	"00",	"B","",	"",1,"","SEQNO",
				"-#,##0;#,##0");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PEREMAIL",	1,	"00",	"B","",	"",1,"","PEREMAIL",
				"-#,##0;#,##0");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("0",true,"RD","0 1",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DISTID",	6,	"00",	"B","",	"",1,"","DISTID",
				"####");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FILENAME",	100,	"  ",	"B","",	"",1,"","Filename",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SENDER",	100,	"  ",	"B","",	"",1,"","Sender",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DISTGROUP",	100,	"  ",	"B","",	"",1,"","Distribution Group Name",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SUBJECT",	100,	"  ",	"B","",	"",1,"","Email Subject",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MESSAGE",	200,	"  ",	"B","",	"",1,"","MESSAGE",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DISTAPPPARM",	200,	"  ",	"B","",	"",1,"","Map Email List Parms",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OUTFMT",	2,	"00",	"B","",	"",1,"","OutputFormat",
				"#,##0;#,##0-");
			fldMnt= new AppFieldMnt(fld);

			// OUTFMT defaults to "0", and its six allowed codes match exactly the six codes that
			// doCalculation turns into format names.
			fldMnt.setMntAttr("0",true,"LS","0 1 11 12 13 14",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// DISTNAME is the only column with 2 in the seventh constructor argument; the rest use
			// 1, or 0 for the CALCULA columns.
			fld = new AppField("DISTNAME",	50,	"  ",	"B","",	"",2,"","DISTNAME",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA001",	50,	"  ",	"O","",	"",0,"","Message Type Text",
				"");
			fldMnt= new AppFieldMnt(fld);

			// CALCULA001, 002 and 003 are declared with type "O" and have setCalc applied. They
			// are also the three columns that Mapper skips.
			fld.setCalc(false,"Regular Calc", "exp","N");

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA002",	50,	"  ",	"O","",	"",0,"","Output Format",
				"");
			fldMnt= new AppFieldMnt(fld);

			fld.setCalc(false,"Regular Calc", "exp","N");

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MAPEVTKEYS",	1,	"00",	"B","",	"",1,"","Map Event Keys",
				"-#,##0;#,##0");
			fldMnt= new AppFieldMnt(fld);

			// MAPEVTKEYS, like ISATTACHMENT, PEREMAIL and MSGSRC, allows only "0 1" with a default
			// of "0".
			fldMnt.setMntAttr("0",true,"RD","0 1",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA003",	100,	"  ",	"O","",	"",0,"","DUMMY",
				"");
			fldMnt= new AppFieldMnt(fld);

			fld.setCalc(false,"Regular Calc", "exp","N");

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MSGSRC",	1,	"00",	"B","",	"",1,"","Message Source",
				"#,##0;#,##0-");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("0",true,"RD","0 1",true,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("QUEUE",	300,	"  ",	"B","",	"",1,"","QUEUE",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MSGDESC",	200,	"  ",	"B","",	"",1,"","Message Description",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MAPDISTKEY",	1,	"00",	"B","",	"",1,"","Map Event Keys to Dist",
				"#,##0;#,##0-");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("EXTDSTPARM",	150,	"  ",	"B","",	"",1,"","Extra Distribution List Parms",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("EVENTID",	6,	"00",	"B","",	"",1,"","EVENTID",
				"####");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FORMDIST",	200,	"  ",	"B","",	"",1,"","Form Parms to Dist",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FORMAPPPRM",	200,	"  ",	"B","",	"",1,"","Form Parms To App",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MAPDISTAPP",	1,	"00",	"B","",	"",1,"","Map Dist to App Chk",
				"#,##0;#,##0-");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",true,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ADDRFLD",	50,	"  ",	"B","",	"",1,"","Addres Field From Form",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ATTCHMNT",	250,	"  ",	"B","",	"",1,"","Attachment Files",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("EMLADRFLDCC",	50,	"  ",	"B","",	"",1,"","CC Addres Field From Form",
				"");
			fldMnt= new AppFieldMnt(fld);

			fldMnt.setMntAttr("",false,"","",false,false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Logical entries are added only after every column, so they do not shift the column
			// order that Mapper's positions follow.
			addLogicals(fields);

			return fields;
		}

		void setFiles() {
			// Builds the table list with JOBLIST as T01 at index 0 and DISTRIBUTE as T02 after it,
			// joined on T01.DISTID=T02.DISTID. The join is a left outer join, which keeps JOBLIST
			// rows that have no matching distribution, unless matching_records is 1, in which case
			// an inner join returns only rows that have a match.
			String sqlFile="RALVOLIO.JOBLIST T01";
			boolean hasJoinFile=true;

			String sqlJoinType=" left outer join";

			String[] sqlJoinFile={"RALVOLIO.DISTRIBUTE T02"};
			String[] sqlJoins={"T01.DISTID=T02.DISTID "};

			// No logicals or logical fields are configured, and sqlWhere stays null.
			String[] logicals=new String[0];

			String[] logicalFields=new String[0];

			String[][] sqlWhere=null;

			sqlFiles=new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			// Each join table is inserted right after the base table, keeping the order T01, T02
			// that the join conditions and aliases refer to.
			if (sqlJoinFile!=null) {
				for (int i=0;i<sqlJoinFile.length;i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);
			}
			this.sqlJoinType=sqlJoinType;
			// Only the value 1 switches to the inner join; any other value keeps " left outer
			// join".
			if (_appConfigGrid.matching_records==1)
				this.sqlJoinType=" inner join";
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		}
	}

	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records,
		HttpServletRequest request, HttpServletResponse response) {
		// Runs output distribution once per record and stores the text it leaves in the first
		// parameter slot as that record's CALCULA003 display value. It returns true on every path.
		boolean result=true;

		// runs the output distribution for each record after the action

		ServletContext context = getServletContext();
		// The servlet base is assembled from the local server string, the context path and
		// "/servlet/". For example, a server string S and context "/ctx" give "S/ctx/servlet/".
		String contextName = context.getContextPath();
		String server = Utils.getLocalServerString(request,context);
		Visitor visitor = getVisitor(request);
		String datasource = visitor.getSessionDs();

		HttpSession ses = request.getSession();
		// The library comes from the session key "keymrcdct" and falls back to "MRCWORKLIB" when
		// that attribute is absent.
		String lib = (String)ses.getAttribute("keymrcdct");
		if (null==lib) {
			lib = "MRCWORKLIB";
		}

		server = server+contextName+"/servlet/";

		// A null record list returns true after the setup above but before any distribution runs;
		// an empty list also runs no distribution, through the loop bound of zero.
		if (records==null) //Query all case(backscroll all)
			return result;

		String[] pFieldNames = new String[2];
		String[] pNames = new String[2];
		String[] pValue = new String[2];
		new OutputDistributionObj();

		// Both parameter slots are reassigned on every pass. The call receives the array itself
		// and the first slot is read back afterwards, so a value left by one record's call cannot
		// become the next record's server string.
		int n=records.size();
		for (int i=0;i<n;i++) {

			M00030s.Field field = (M00030s.Field)records.get(i);

			pFieldNames[0] = "CALCULA003"; pNames[0]="SERVER"; pValue[0] = server;
			pFieldNames[1] = "DATASOURCE"; pNames[1]="DATASOURCE"; pValue[1] = datasource;
			// pValue holds the server base at index 0 and the datasource at index 1, and the call
			// also receives the request and library.
			OutputDistributionObj.main(pValue,request,lib);

			// Only the display value is set. CALCULA003_o keeps the "" from doCalculation, and
			// fldValue0 still returns that empty raw value.
			field.setValue("CALCULA003",pValue[0]);

		}
		// The result is true on every path, and afterAction does not read it.
		return result;
	}


}
