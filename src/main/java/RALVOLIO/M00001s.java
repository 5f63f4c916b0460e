/*
 * Serves a grid maintenance page over the table RALVOLIO.DISTRIBUTE on top of MaintainerServlet:
 * doGet reads the request into a Page and a PageAttrGrid, then runs maintenance, retrieval or both
 * depending on work_with and action_mode. Page describes the eight columns as an AppField list
 * with a parallel AppFieldMnt list, and Field holds one record as display strings, per-column
 * messages and raw _o values. Rows go from Mapper (raw values) through doCalculation and
 * formatResult (display strings) to the base class. Before an action each record's WRKLIB value is
 * checked against a condition fetched from RALVOLIO.I00160s, and after an action output
 * distribution is run once per record.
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
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.messaging.OutputDistributionObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00001s extends MaintainerServlet {

	/**
	 * Per-instance Log4j logger; doGet logs the start and end of each request with library and
	 * application name, and fieldValue logs names it cannot match.
	 */
	private Logger log = LogManager.getLogger(M00001s.class);

	public M00001s()  {

	}

	/**
	 * Entry point for each GET. The order of steps matters: applyRequestsToAppfields must run
	 * before setAppfieldsMnt, because attr.fieldsMnt is only filled when Page.appFields builds the
	 * field lists and is null until then. A non-null result from getRequests ends the request at
	 * once, skipping the dispatch and cleanup. fieldBlank is a Field, passed as its FieldMnt
	 * supertype.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException {

		log.info("=====> "+_library+"/"+_appName+" starts...");

		Field fieldBlank=new Field();
		// refresh defaults to 0 when the parameter is absent; only the value 1 tries to reuse a
		// grid from checkRefreshList, and a null result falls through to building a fresh page.
		int refresh=MUtil.getRequestParam(request,"refresh",0);

		if (refresh==1) {
			PageAttrGrid refreshAttrmnt=checkRefreshList(request,response);
	
			if (refreshAttrmnt!=null) {
				// The refreshed grid carries its own field list, so its getAppfieldsData is used
				// rather than a newly built one, and the method returns without calling cleanup.
				doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),(FieldMnt)fieldBlank);
				return;
			}
		}

		Page attr=new Page();

		List<AppField> appfields=applyRequestsToAppfields(request,response,attr);
		String msg=getRequests(request,response,attr);
		if (msg!=null)
			return;

		// The grid wraps the Page; the blank Field set on it here and fieldBlank above are
		// separate instances.
		PageAttrGrid attrmnt=new PageAttrGrid(attr);

		attrmnt.setFieldMntBlank(new Field());
		initMnt(request,attrmnt);
		
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		MUtil.getRequests(request,attrmnt);
		String action=MUtil.getRequestParam(request,"action_mode",null);

		// Dispatch: work_with 0 runs maintenance only; no action with work_with other than 1 runs
		// retrieval only; no action with work_with 1 runs maintenance then retrieval; an action
		// with work_with 1 uses the refreshed grid, or does nothing if there is none; an action
		// with any other work_with runs maintenance only. For example work_with 2 with no
		// action_mode parameter reaches retrieval only.
		int workWith=attrmnt.getWork_with();

		if (workWith==0) {
			doMaintainer(request,response,attrmnt,appfields,(FieldMnt)fieldBlank);
		} else if (action==null && workWith!=1) {
			doRetrieval(request,response,attrmnt,appfields,(FieldMnt)fieldBlank);
		} else if (action==null && workWith==1) {
			doMaintainer(request,response,attrmnt,appfields,(FieldMnt)fieldBlank);
			doRetrieval(request,response,attrmnt,appfields,(FieldMnt)fieldBlank);
		} else if (action!=null && workWith==1) {
			// With an action on a work-with page, the refreshed grid is re-initialised and re-read
			// from the request before maintenance, so the action applies to that grid rather than
			// to attrmnt; retrieval then uses the refreshed grid's own field list.
			PageAttrGrid refreshAttrmnt=checkRefreshList(request,response);
			if (refreshAttrmnt!=null) {
				initMnt(request,refreshAttrmnt);
				MUtil.getRequests(request,refreshAttrmnt);
				doMaintainer(request,response,refreshAttrmnt,appfields,(FieldMnt)fieldBlank);
				doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),(FieldMnt)fieldBlank);
			}
		} else {
			doMaintainer(request,response,attrmnt,appfields,(FieldMnt)fieldBlank);
		}
	
		// Reached by every dispatch branch, including the one where no refreshed grid is found.
		cleanup(request,response);

		log.info("  -----> "+_library+"/"+_appName+" ends.");

	}

	/**
	 * Adds workLib (the user library of the Application stored in the session under
	 * SES_KEY_APPLICATION), navigation data and the messagingConfiguration flag to dataMap before
	 * the base class adds its own entries. The session must hold that attribute, or appobj is null
	 * and getUserLib throws NullPointerException.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
		Map dataMap, List appfields, PageAttr attr, SqlStatement sqlstmt) {

		HttpSession session=request.getSession();
		Application appobj=(Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema=appobj.getUserLib();

		dataMap.put("workLib",schema);
		ConditionalNav nav=new ConditionalNav();
		nav.setNavobj(dataMap,request,3,null);	
		checkMessagingConfiguration(dataMap);
		super.setVariables(request,response,dataMap,appfields,attr,sqlstmt);

	}

	/**
	 * Puts the same three kinds of entries as the overload above, in a different order, but does
	 * not call the superclass, so dataMap gains only workLib, navigation data and
	 * messagingConfiguration here.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, 
		Map<String,Object> dataMap) {

		HttpSession session=request.getSession();
		Application appobj=(Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema=appobj.getUserLib();
		ConditionalNav nav=new ConditionalNav();
		nav.setNavobj(dataMap,request,3,null);	
		checkMessagingConfiguration(dataMap);
		dataMap.put("workLib",schema);

	}

	/**
	 * messagingConfiguration is false when the global property mpower_server is missing or only
	 * whitespace, for example a value of two spaces trims to empty, and true for any other value.
	 */
	public void checkMessagingConfiguration(Map dataMap) {	
		PropertiesConfiguration prop=MessageProcessor.getGlobalProperties(getServletContext());
		String mpowerServer=prop.getString("mpower_server");
		String emailServer=prop.getString("email_server");
		if (mpowerServer==null || mpowerServer.trim().equals("")) {
			dataMap.put("messagingConfiguration",false);
		} else {
			dataMap.put("messagingConfiguration",true);
		}
	}

	@Override
	protected void doRetrieval(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,
	  List<AppField> appfields, FieldMnt fieldBlank)
	  throws ServletException, IOException {

		HttpSession session=request.getSession();
		Application appobj=(Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema=appobj.getUserLib();

		String mode="B";

		
		super.doRetrieval(request,response,attrmnt,appfields, fieldBlank);	

	}

	@Override
	protected void doMaintainer(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,
	  List<AppField> appfields,FieldMnt fieldBlank)
	  throws ServletException, IOException {

		super.doMaintainer(request,response,attrmnt,appfields,fieldBlank);

	}

	/**
	 * Names the maintenance template after _appName; with the value set in
	 * initApplicationAttributes this gives M00001m.html.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName+"m.html";
	}

	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		/* Put your complex calculation for advanced search */
	}

	protected void editFormApp(HttpServletRequest request,HttpServletResponse response,FieldMnt row,
	  PageAttrGrid attrmnt,String inputs) {

		/* Nothing here */

	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, 
	  PageAttrGrid attrmnt) {

		String action=actionMode(attrmnt);
		List<FieldMnt> records=(List<FieldMnt>)attrmnt.getRecords();

	}

	/**
	 * Returns false, which stops the action, when the grid carries a form error after the
	 * record-level security check. hasFormError is only set here, never cleared, so an error
	 * raised earlier in the request also stops the action.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, 
	  PageAttrGrid attrmnt) {

		String action=actionMode(attrmnt);
		List<FieldMnt> records=(List<FieldMnt>)attrmnt.getRecords();

		checkRecordLevelSecurity(attrmnt, records, request, response);
		if (attrmnt.hasFormError==true)
			return false;

		return true;
	}

	/**
	 * Runs output distribution over the submitted records, then lets MUtil.checkFormRedirect
	 * decide on a redirect; a non-null URL ends the method.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, 
	  PageAttrGrid attrmnt) {

		String action=actionMode(attrmnt);
		List<FieldMnt> records=(List<FieldMnt>)attrmnt.getRecords();

		distributeOutput(attrmnt, records, request, response);
		/* After records are saved, add functions here for the page. */
		String url=MUtil.checkFormRedirect(response,attrmnt);
		if (url!=null)
			return;

	}

	protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields) {
		// nothing here
	}
	protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields) {
		// nothing here
	}

	/**
	 * Limits retrieval by the WRKLIB column: the condition string returned by RALVOLIO.I00160s
	 * for reqtype=2 is applied through ChangeForAdvLvlSec. For user U1 the URL is
	 * RALVOLIO.I00160s?reqtype=2&mrcuser=U1&datatype=1.
	 */
	protected void doADVRECSEC(HttpServletRequest request,HttpServletResponse response,SqlStatement sqlstmt,PageAttrGrid attrmnt) {

		List<AppField> appfields=attrmnt.getAppfields();

		// The builder comes from the factory for the configured database type, and the change
		// built from the service's condition is applied to sqlstmt through it.
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
		String urlStr="RALVOLIO.I00160s";
		String securityCol;
		int datatype=1;
		securityCol="WRKLIB".trim();
		// The login user goes into the query string exactly as getVisitor returns it, and datatype
		// is fixed at 1 here rather than read from the WRKLIB field entry.
		urlStr=urlStr+"?reqtype=2&mrcuser="+this.getVisitor(request).getLoginUser()+"&datatype="+datatype;
		String condStr=Utils.importForUrl(request,response,urlStr);
		sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attrmnt.getAttr(),sqlstmt,condStr,securityCol));

		return;
	}

	/**
	 * Sets the identity used by the rest of the servlet: skeletonMnt builds its template name from
	 * _appName, and both session keys join library and application name, so sessionKeyForGridStmt
	 * becomes grid_sqlstmtRALVOLIOM00001. _query maps each result row through Mapper.
	 */
	public void initApplicationAttributes() {
		_appName="M00001";
		_appNumber=1;
		_library="RALVOLIO";
		_query=new DbQuery(new Mapper());
		seskeyAttr=ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
		sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;
		_objectLocations=new ArrayList<String>();
		_objectLocations.add("*ADVRECSEC");
		_objectLocations.add("*AFTERACT");
	}

	/**
	 * Builds a fresh field list through attr.appFields, which also refills attr.fieldsMnt, then
	 * loads request data into it. Each column has an rls_ and a val_ request parameter, defaulting
	 * to empty; they must be stored on attr before setAdvSearchValues runs, since that call reads
	 * them back from attr.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {

		List<AppField> appfields=attr.appFields();

		setFieldsAttr(req,attr,appfields);

		attr.setRls_DISTID(getRequestParam(req,"rls_DISTID",""));
		attr.setVal_DISTID(getRequestParam(req,"val_DISTID",""));
		attr.setRls_DISTNAME(getRequestParam(req,"rls_DISTNAME",""));
		attr.setVal_DISTNAME(getRequestParam(req,"val_DISTNAME",""));
		attr.setRls_DISTDESC(getRequestParam(req,"rls_DISTDESC",""));
		attr.setVal_DISTDESC(getRequestParam(req,"val_DISTDESC",""));
		attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));
		attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));
		attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
		attr.setRls_ISGROUP(getRequestParam(req,"rls_ISGROUP",""));
		attr.setVal_ISGROUP(getRequestParam(req,"val_ISGROUP",""));
		attr.setRls_TESTMODE(getRequestParam(req,"rls_TESTMODE",""));
		attr.setVal_TESTMODE(getRequestParam(req,"val_TESTMODE",""));
		attr.setRls_TESTEMAIL(getRequestParam(req,"rls_TESTEMAIL",""));
		attr.setVal_TESTEMAIL(getRequestParam(req,"val_TESTEMAIL",""));

		attr.setAdvSearchValues(appfields);

		// Each field's value comes from the request parameter bearing the field's own name, or
		// null when absent; a request with DISTID=5 gives the DISTID field the value 5.
		for (Iterator iter=appfields.iterator(); iter.hasNext();) {
			AppField fld=(AppField)iter.next();
			fld.value=getRequestParam(req,fld.name,null);
		}		

		return appfields;
	}

	/**
	 * CALCULA001 is output-only and is not filled by Mapper; each row ends with CALCULA001_o
	 * holding util.htmlChar of the text SERVER. The local starts empty, so on the first row the
	 * field is first set from the empty string and then overwritten, while later rows get SERVER
	 * twice. An empty row list does nothing.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil util=new CalcUtil();
		String workFld="";
		String CALCULA001="";

		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row=(Field)iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = "SERVER";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	/**
	 * Only hands the field list and statement to CalcSystemValue.setCalcInSqlObj.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util=new CalcUtil();
		String val="";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
		return;
	}

	/**
	 * Turns each row's raw _o values into display strings with NumberFormat, looking up the column
	 * by name in appfields. The first six columns are trimmed on both sides, while TESTMODE and
	 * TESTEMAIL lose only trailing blanks through MntUtil.trimRight, so leading spaces in those
	 * two survive. Every row must be a Field or the cast throws ClassCastException.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt=new NumberFormat();
		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row=(Field)iter.next();
	
			row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID",appfields).trim());
			row.setDISTNAME(fmt.format(row.getDISTNAME_o(),"DISTNAME",appfields).trim());
			row.setDISTDESC(fmt.format(row.getDISTDESC_o(),"DISTDESC",appfields).trim());
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields).trim());
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields).trim());
			row.setISGROUP(fmt.format(row.getISGROUP_o(),"ISGROUP",appfields).trim());
			row.setTESTMODE(MntUtil.trimRight(fmt.format(row.getTESTMODE_o(),"TESTMODE",appfields)));
			row.setTESTEMAIL(MntUtil.trimRight(fmt.format(row.getTESTEMAIL_o(),"TESTEMAIL",appfields)));

		}
	}
	
	/**
	 * Reads a result row by position: 1 DISTID, 2 DISTNAME, 3 DISTDESC, 4 WRKLIB, 5 ISGROUP, 6
	 * TESTMODE, 7 TESTEMAIL, numbers as BigDecimal. CALCULA001 has no column and is left to
	 * doCalculation, so the select list must return these seven columns in this order; any other
	 * order puts values into the wrong setters.
	 */
	@SuppressWarnings("rawtypes")
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs,int index) throws SQLException {
			Field row=new Field();
			row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setDISTNAME_o(mntutil.checkNull(rs.getString(2)));
			row.setDISTDESC_o(mntutil.checkNull(rs.getString(3)));
			row.setWRKLIB_o(mntutil.checkNull(rs.getString(4)));
			row.setISGROUP_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setTESTMODE_o(mntutil.checkNull(rs.getBigDecimal(6)));
			row.setTESTEMAIL_o(mntutil.checkNull(rs.getString(7)));
			return row;
		
		}
	}
	/**
	 * Returns a row's display value by column name; unlike Field.fldValue, which answers Not
	 * found, an unknown name is logged and answered with an empty string.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("DISTID")) {
			return row.getDISTID();
		} else if (name.equals("DISTNAME")) {
			return row.getDISTNAME();
		} else if (name.equals("DISTDESC")) {
			return row.getDISTDESC();
		} else if (name.equals("WRKLIB")) {
			return row.getWRKLIB();
		} else if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		} else if (name.equals("ISGROUP")) {
			return row.getISGROUP();
		} else if (name.equals("TESTMODE")) {
			return row.getTESTMODE();
		} else if (name.equals("TESTEMAIL")) {
			return row.getTESTEMAIL();
		} else {
			log.info("no such fld: "+name+" in retrieval. return blank.");
		}
		return "";
	}

	/**
	 * One grid record. Each column has three slots: the display string, a message for that column,
	 * and the raw _o value filled by Mapper, a BigDecimal for DISTID, ISGROUP and TESTMODE and a
	 * String otherwise. Display and message slots start empty and the numeric raw slots start at
	 * zero.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String DISTID="";
		private String msgDISTID="";
		private BigDecimal DISTID_o=new BigDecimal(0);

		private String DISTNAME="";
		private String msgDISTNAME="";
		private String DISTNAME_o="";

		private String DISTDESC="";
		private String msgDISTDESC="";
		private String DISTDESC_o="";

		private String WRKLIB="";
		private String msgWRKLIB="";
		private String WRKLIB_o="";

		private String CALCULA001="";
		private String msgCALCULA001="";
		private String CALCULA001_o="";

		private String ISGROUP="";
		private String msgISGROUP="";
		private BigDecimal ISGROUP_o=new BigDecimal(0);

		private String TESTMODE="";
		private String msgTESTMODE="";
		private BigDecimal TESTMODE_o=new BigDecimal(0);

		private String TESTEMAIL="";
		private String msgTESTEMAIL="";
		private String TESTEMAIL_o="";

		public String getDISTID() {
			return DISTID;
		}
		public void setDISTID(String value) {
			DISTID=value;
		}
		public String getMsgDISTID() {
			return msgDISTID;
		}
		public void setMsgDISTID(String value) {
			msgDISTID=value;
		}
		public BigDecimal getDISTID_o() {
			return DISTID_o;
		}
		public void setDISTID_o(BigDecimal value) {
			DISTID_o=value;
		}
		public String getDISTNAME() {
			return DISTNAME;
		}
		public void setDISTNAME(String value) {
			DISTNAME=value;
		}
		public String getMsgDISTNAME() {
			return msgDISTNAME;
		}
		public void setMsgDISTNAME(String value) {
			msgDISTNAME=value;
		}
		public String getDISTNAME_o() {
			return DISTNAME_o;
		}
		public void setDISTNAME_o(String value) {
			DISTNAME_o=value;
		}
		public String getDISTDESC() {
			return DISTDESC;
		}
		public void setDISTDESC(String value) {
			DISTDESC=value;
		}
		public String getMsgDISTDESC() {
			return msgDISTDESC;
		}
		public void setMsgDISTDESC(String value) {
			msgDISTDESC=value;
		}
		public String getDISTDESC_o() {
			return DISTDESC_o;
		}
		public void setDISTDESC_o(String value) {
			DISTDESC_o=value;
		}
		public String getWRKLIB() {
			return WRKLIB;
		}
		public void setWRKLIB(String value) {
			WRKLIB=value;
		}
		public String getMsgWRKLIB() {
			return msgWRKLIB;
		}
		public void setMsgWRKLIB(String value) {
			msgWRKLIB=value;
		}
		public String getWRKLIB_o() {
			return WRKLIB_o;
		}
		public void setWRKLIB_o(String value) {
			WRKLIB_o=value;
		}
		public String getCALCULA001() {
			return CALCULA001;
		}
		public void setCALCULA001(String value) {
			CALCULA001=value;
		}
		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}
		public void setMsgCALCULA001(String value) {
			msgCALCULA001=value;
		}
		public String getCALCULA001_o() {
			return CALCULA001_o;
		}
		public void setCALCULA001_o(String value) {
			CALCULA001_o=value;
		}
		public String getISGROUP() {
			return ISGROUP;
		}
		public void setISGROUP(String value) {
			ISGROUP=value;
		}
		public String getMsgISGROUP() {
			return msgISGROUP;
		}
		public void setMsgISGROUP(String value) {
			msgISGROUP=value;
		}
		public BigDecimal getISGROUP_o() {
			return ISGROUP_o;
		}
		public void setISGROUP_o(BigDecimal value) {
			ISGROUP_o=value;
		}
		public String getTESTMODE() {
			return TESTMODE;
		}
		public void setTESTMODE(String value) {
			TESTMODE=value;
		}
		public String getMsgTESTMODE() {
			return msgTESTMODE;
		}
		public void setMsgTESTMODE(String value) {
			msgTESTMODE=value;
		}
		public BigDecimal getTESTMODE_o() {
			return TESTMODE_o;
		}
		public void setTESTMODE_o(BigDecimal value) {
			TESTMODE_o=value;
		}
		public String getTESTEMAIL() {
			return TESTEMAIL;
		}
		public void setTESTEMAIL(String value) {
			TESTEMAIL=value;
		}
		public String getMsgTESTEMAIL() {
			return msgTESTEMAIL;
		}
		public void setMsgTESTEMAIL(String value) {
			msgTESTEMAIL=value;
		}
		public String getTESTEMAIL_o() {
			return TESTEMAIL_o;
		}
		public void setTESTEMAIL_o(String value) {
			TESTEMAIL_o=value;
		}

		/**
		 * Assigns a display value by column name; names that match no column are ignored without
		 * error. Each test runs in turn, but the names are distinct, so at most one assignment
		 * happens.
		 */
		@Override
		public void setValue(String name, String value) {
			if (name.equals("DISTID")) {
				DISTID=value;
			}
			if (name.equals("DISTNAME")) {
				DISTNAME=value;
			}
			if (name.equals("DISTDESC")) {
				DISTDESC=value;
			}
			if (name.equals("WRKLIB")) {
				WRKLIB=value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001=value;
			}
			if (name.equals("ISGROUP")) {
				ISGROUP=value;
			}
			if (name.equals("TESTMODE")) {
				TESTMODE=value;
			}
			if (name.equals("TESTEMAIL")) {
				TESTEMAIL=value;
			}
		}
		/**
		 * Raw-value counterpart of setValue: DISTID, ISGROUP and TESTMODE parse the text through
		 * MUtil.stringToNumber, the other columns keep the string as given, and unknown names are
		 * ignored.
		 */
		@Override
		public void setValue_o(String name, String value) {
			if (name.equals("DISTID")) {
				DISTID_o=MUtil.stringToNumber(value);
			}
			if (name.equals("DISTNAME")) {
				DISTNAME_o=value;
			}
			if (name.equals("DISTDESC")) {
				DISTDESC_o=value;
			}
			if (name.equals("WRKLIB")) {
				WRKLIB_o=value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001_o=value;
			}
			if (name.equals("ISGROUP")) {
				ISGROUP_o=MUtil.stringToNumber(value);
			}
			if (name.equals("TESTMODE")) {
				TESTMODE_o=MUtil.stringToNumber(value);
			}
			if (name.equals("TESTEMAIL")) {
				TESTEMAIL_o=value;
			}
		}

		/**
		 * checkRecordLevelSecurity reads WRKLIB through this method. An unknown name yields the
		 * literal text Not found rather than null or an empty string.
		 */
		@Override
		public String fldValue(String name) {
			if (name.equals("DISTID")) {
				return DISTID;
			}
			if (name.equals("DISTNAME")) {
				return DISTNAME;
			}
			if (name.equals("DISTDESC")) {
				return DISTDESC;
			}
			if (name.equals("WRKLIB")) {
				return WRKLIB;
			}
			if (name.equals("CALCULA001")) {
				return CALCULA001;
			}
			if (name.equals("ISGROUP")) {
				return ISGROUP;
			}
			if (name.equals("TESTMODE")) {
				return TESTMODE;
			}
			if (name.equals("TESTEMAIL")) {
				return TESTEMAIL;
			}
			return "Not found";
		}
		/**
		 * Gives the raw value as text through string concatenation, so a BigDecimal of 12 gives 12
		 * and a null slot gives the text null; unknown names give Not found.
		 */
		@Override
		public String fldValue0(String name) {
			String value="Not found";
			if (name.equals("DISTID")) {
				value=""+DISTID_o;
			}
			if (name.equals("DISTNAME")) {
				value=""+DISTNAME_o;
			}
			if (name.equals("DISTDESC")) {
				value=""+DISTDESC_o;
			}
			if (name.equals("WRKLIB")) {
				value=""+WRKLIB_o;
			}
			if (name.equals("CALCULA001")) {
				value=""+CALCULA001_o;
			}
			if (name.equals("ISGROUP")) {
				value=""+ISGROUP_o;
			}
			if (name.equals("TESTMODE")) {
				value=""+TESTMODE_o;
			}
			if (name.equals("TESTEMAIL")) {
				value=""+TESTEMAIL_o;
			}
			return value;
		}
		/**
		 * Stores a message for one column, as checkRecordLevelSecurity does for WRKLIB when a
		 * record fails; unknown names are ignored.
		 */
		@Override
		public void setMsg(String name, String value) {
			if (name.equals("DISTID")) {
				msgDISTID=value;
			}
			if (name.equals("DISTNAME")) {
				msgDISTNAME=value;
			}
			if (name.equals("DISTDESC")) {
				msgDISTDESC=value;
			}
			if (name.equals("WRKLIB")) {
				msgWRKLIB=value;
			}
			if (name.equals("CALCULA001")) {
				msgCALCULA001=value;
			}
			if (name.equals("ISGROUP")) {
				msgISGROUP=value;
			}
			if (name.equals("TESTMODE")) {
				msgTESTMODE=value;
			}
			if (name.equals("TESTEMAIL")) {
				msgTESTEMAIL=value;
			}
		}

		public Field() {
		}
	} // end of class fields 

	/**
	 * Page attributes for this table: per-column rls_ and val_ search strings taken from the
	 * request, and fieldsMnt, the maintenance list matching the field list, which stays null until
	 * appFields runs. The constructor fixes the source table through setFiles.
	 */
	public class Page extends PageAttr {
		private String rls_DISTID="";
		private String val_DISTID="";
		private String rls_DISTNAME="";
		private String val_DISTNAME="";
		private String rls_DISTDESC="";
		private String val_DISTDESC="";
		private String rls_WRKLIB="";
		private String val_WRKLIB="";
		private String rls_CALCULA001="";
		private String val_CALCULA001="";
		private String rls_ISGROUP="";
		private String val_ISGROUP="";
		private String rls_TESTMODE="";
		private String val_TESTMODE="";
		private String rls_TESTEMAIL="";
		private String val_TESTEMAIL="";
		private List<AppFieldMnt> fieldsMnt;

		public Page () {
			setFiles();
		}

		/**
		 * Passes each column's stored rls_ and val_ pair to setSearchValue; if it runs before the
		 * setters, every pair is still the empty default.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields,"DISTID",rls_DISTID,val_DISTID);
			setSearchValue(fields,"DISTNAME",rls_DISTNAME,val_DISTNAME);
			setSearchValue(fields,"DISTDESC",rls_DISTDESC,val_DISTDESC);
			setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
			setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
			setSearchValue(fields,"ISGROUP",rls_ISGROUP,val_ISGROUP);
			setSearchValue(fields,"TESTMODE",rls_TESTMODE,val_TESTMODE);
			setSearchValue(fields,"TESTEMAIL",rls_TESTEMAIL,val_TESTEMAIL);
		}

		// setter & getter		
	
		public String getRls_DISTID() {
			return rls_DISTID;
		}
		public void setRls_DISTID(String rls) {
			rls_DISTID=rls;
		}
		public String getVal_DISTID() {
			return val_DISTID;
		}
		public void setVal_DISTID(String val) {
			val_DISTID=val;
		}
	
		public String getRls_DISTNAME() {
			return rls_DISTNAME;
		}
		public void setRls_DISTNAME(String rls) {
			rls_DISTNAME=rls;
		}
		public String getVal_DISTNAME() {
			return val_DISTNAME;
		}
		public void setVal_DISTNAME(String val) {
			val_DISTNAME=val;
		}
	
		public String getRls_DISTDESC() {
			return rls_DISTDESC;
		}
		public void setRls_DISTDESC(String rls) {
			rls_DISTDESC=rls;
		}
		public String getVal_DISTDESC() {
			return val_DISTDESC;
		}
		public void setVal_DISTDESC(String val) {
			val_DISTDESC=val;
		}
	
		public String getRls_WRKLIB() {
			return rls_WRKLIB;
		}
		public void setRls_WRKLIB(String rls) {
			rls_WRKLIB=rls;
		}
		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}
		public void setVal_WRKLIB(String val) {
			val_WRKLIB=val;
		}
	
		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}
		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001=rls;
		}
		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}
		public void setVal_CALCULA001(String val) {
			val_CALCULA001=val;
		}
	
		public String getRls_ISGROUP() {
			return rls_ISGROUP;
		}
		public void setRls_ISGROUP(String rls) {
			rls_ISGROUP=rls;
		}
		public String getVal_ISGROUP() {
			return val_ISGROUP;
		}
		public void setVal_ISGROUP(String val) {
			val_ISGROUP=val;
		}
	
		public String getRls_TESTMODE() {
			return rls_TESTMODE;
		}
		public void setRls_TESTMODE(String rls) {
			rls_TESTMODE=rls;
		}
		public String getVal_TESTMODE() {
			return val_TESTMODE;
		}
		public void setVal_TESTMODE(String val) {
			val_TESTMODE=val;
		}
	
		public String getRls_TESTEMAIL() {
			return rls_TESTEMAIL;
		}
		public void setRls_TESTEMAIL(String rls) {
			rls_TESTEMAIL=rls;
		}
		public String getVal_TESTEMAIL() {
			return val_TESTEMAIL;
		}
		public void setVal_TESTEMAIL(String val) {
			val_TESTEMAIL=val;
		}
	
		/**
		 * Builds two new lists in the same order, one AppField per column and one AppFieldMnt
		 * wrapping each, and replaces fieldsMnt on every call. DISTID is the only key, ascending.
		 * CALCULA001 is the only field built with O instead of B and given calculation settings,
		 * which fits its absence from Mapper. addLogicals runs once all eight fields are added and
		 * receives only the AppField list.
		 */
		public List<AppField> appFields() {
		
			AppField fld=null;
			AppFieldMnt fldMnt=null;

			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt=new ArrayList<AppFieldMnt>();
			
			fld=new AppField("DISTID",6,"00","B","","",1,"","DISTID *AUTOSEQ","####");
			fldMnt=new AppFieldMnt(fld);
			fld.setKey(1,"ASC",null,null);
			// DISTID and TESTMODE are the only fields whose second setMntAttr argument is true;
			// DISTNAME is the only one given the NE and *BLANK pair.
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("DISTNAME",50,"  ","B","","",1,"","DISTNAME","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"NE","*BLANK",true,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("DISTDESC",200,"  ","B","","",1,"","DISTDESC","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("WRKLIB",50,"  ","B","","",1,"","Working Dictionary","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("CALCULA001",100,"  ","O","","",0,"","DUMMY","");
			fldMnt=new AppFieldMnt(fld);
			fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("ISGROUP",1,"00","B","","",1,"","ISGROUP","####");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("TESTMODE",1,"00","B"," "," ",1,"","TESTMODE","###0");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld=new AppField("TESTEMAIL",200,"  ","B"," "," ",1,"","TESTEMAIL","");
			fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			addLogicals(fields);

			return fields;
		}
	
		/**
		 * A single source table, RALVOLIO.DISTRIBUTE with alias T01, sits at index 0. With
		 * sqlJoinFile null, no join tables are added.
		 */
		void setFiles() {
			String sqlFile="RALVOLIO.DISTRIBUTE T01";
			boolean hasJoinFile=false;
			String[] sqlJoinFile=null;
			String[] sqlJoins=null;
			String sqlJoinType=null;
			String[] logicals=new String[0];
			String[] logicalFields=new String[0];
			String[][] sqlWhere=null;

			sqlFiles=new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
	
			// With a join array of length 2 its entries would go to indexes 1 and 2, after the
			// main table at index 0.
			if (sqlJoinFile!=null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}
	
			// The join type stays null unless matching_records in the grid configuration equals 1,
			// in which case inner join is forced; note the leading space in that string.
			this.sqlJoinType=sqlJoinType;
			if (_appConfigGrid.matching_records==1)
				this.sqlJoinType=" inner join";
	
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		}
	} // end of class page
	/**
	 * For each record, this fetches a condition string from RALVOLIO.I00160s with reqtype=9 and
	 * tests the record's WRKLIB value against it. A failing record sets hasFormError on the grid
	 * and puts a message on its WRKLIB field. Null records skip the check entirely. The outcome
	 * reaches beforeAction through attrmnt.hasFormError.
	 */
	private boolean checkRecordLevelSecurity(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
		// result never changes, so the method returns true in every case; a failure shows up only
		// as hasFormError and the WRKLIB message.
		boolean result=true;
		if (records==null)
			return result;
		String[] pName1=new String[1];
		String[] pName=new String[1];
		String[] pValue=new String[1];
		String msg;
		boolean ok;
		int i=0;
		int n=records.size();
		// each record is checked
		for (; i<n; i++) {
			// Each record must be a Field for this cast; its WRKLIB display value, not the raw
			// value, is the one checked.
			Field field=(Field)records.get(i);
			pName1[0]="WRKLIB";
			pName[0]="WRKLIB";
			pValue[0]=""+field.fldValue("WRKLIB");
	
			String user=getVisitor(request).getLoginUser();
			// A missing login user, or one containing NOT followed by a space, is sent as the
			// literal text null, so the service still gets an mrcuser value.
			user = (user!=null && user.indexOf("NOT ")<0) ? user : "null";
			String urlStr="RALVOLIO.I00160s";
			// The base name has no '?', so this always yields "?". With user U1 and datatype 1 the
			// URL becomes RALVOLIO.I00160s?reqtype=9&mrcuser=U1&datatype=1.
			String urlparm=(urlStr.indexOf("?")>0)?"&":"?";
			urlStr=urlStr+urlparm+"reqtype=9";
			// The datatype sent to the service and passed to CheckRecLvlSec.check comes from the
			// WRKLIB entry of the grid's field list.
			AppField fld=AppField.appFieldFromList(pName1[0],attrmnt.getAppfields());
			urlStr=urlStr+"&mrcuser="+user+"&datatype="+fld.datatype;
			String condStr=Utils.importForUrl(request,response,urlStr);
			ok=CheckRecLvlSec.check(condStr,pValue[0],fld.datatype);
			if (!ok) {
				attrmnt.hasFormError=true;
				// The message key follows the configured default mode: U gives
				// not-authorized-to-update, D gives not-authorized-to-delete, and any other value
				// gives not-authorized-to-add; the English text is passed to getMsg alongside the
				// key.
				String dftMode=attrmnt.appConfigMnt.default_mode;
				String msgkey="not-authorized-to-add";
				if (dftMode.equals("U")) {
					msgkey="not-authorized-to-update";
				} else if (dftMode.equals("D")) {
					msgkey="not-authorized-to-delete";
				}
				msg=attrmnt.mrcMsg.getMsg(msgkey,"Not authorized to this record.",null);
				field.setMsg(pName1[0],msg);
			}
		}
		return result;
	}

	/**
	 * Builds a base servlet address from the local server string, the context path and /servlet/,
	 * so server string S with context path /app gives S/app/servlet/, and takes the data source
	 * from the visitor's session. The library comes from session attribute keymrcdct, defaulting
	 * to MRCWORKLIB. OutputDistributionObj.main is called once per record with the address and
	 * data source; record contents are not passed. Null records end the method after this setup;
	 * the result is true in every case.
	 */
	private boolean distributeOutput(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
		boolean result=true;
		String contextName=(String)null,
			server=(String)null, datasource=(String)null;
		ServletContext context=(ServletContext)null;
		Visitor visitor=(Visitor)null;
		context=getServletContext();
		contextName=context.getContextPath();
		server=Utils.getLocalServerString(request,context);
		visitor=getVisitor(request);
		datasource=visitor.getSessionDs();
		HttpSession ses=request.getSession();
		String lib=(String)ses.getAttribute("keymrcdct");
		if (lib==null)
			lib="MRCWORKLIB";
		server=server+contextName+"/servlet/";
		if (records==null)
			return result;
		String[] pName1=new String[2];
		String[] pName=new String[2];
		String[] pValue=new String[2];
		OutputDistributionObj outputDistribution=new OutputDistributionObj();
		for (int i=0,n=records.size(); i<n; i++) {
			Field field=(Field)records.get(i);
			pName1[0]="CALCULA003";
			pName[0]="SERVER";
			pValue[0]=server;
			pName1[1]="DATASOURCE";
			pName[1]="DATASOURCE";
			pValue[1]=datasource;
			OutputDistributionObj.main(pValue,request,lib);
		}	
		return result;
	}
}
