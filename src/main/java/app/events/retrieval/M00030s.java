/*
 * Serves one screen over the DORRELIO.DBDSELECT table: doGet reads request parameters into a Page,
 * wraps it in a PageAttrGrid and, depending on work_with and action_mode, runs the base class's
 * maintainer form, its retrieval grid or both. Rows come back through Mapper as Field objects,
 * whose _o members hold raw column values and whose plain members hold the text that formatResult
 * builds from them. Before an action, userMethod2 checks each submitted DBDLIB against a condition
 * fetched from another servlet. After an action, userMethod1 calls DBDM00010ExtObj once per
 * record. doADVRECSEC applies the same kind of condition to the grid's SQL, and a dbdsetting=Y
 * request bypasses all of this.
 */
package app.events.retrieval;

import GARTANIA.extobj.DBDM00010ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dashboard.FilterCriteria;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each request builds its own Page and PageAttrGrid in doGet; the identity fields used for names
 * and session keys are set in initApplicationAttributes.
 */
public class M00030s extends MaintainerServlet {

	private Logger log = LogManager.getLogger( M00030s.class );

	/**
	 * Chooses one of three paths. A dbdsetting=Y request hands straight off to DBDSETTING and
	 * DBDM00010ExtObj. With refresh=1, a grid kept from an earlier request is redrawn when
	 * checkRefreshList finds one. Otherwise the page is rebuilt from request parameters and
	 * dispatched on work_with and action_mode. The early returns skip cleanup and the closing log
	 * line.
	 */
	@Override
	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		log.info( "=====> " + _library + "/" + _appName + " starts..." );
		String dbdsetting = MUtil.getRequestParam(request, "dbdsetting", "");
		// Only pValue[0] is filled on this path, with the local server string plus the context
		// path plus /servlet/; pValue[1] stays null, and lib is passed as the session holds it
		// under keymrcdct.
		if (dbdsetting.equals("Y")) {
				DBDSETTING.insert(request);
				HttpSession ses = request.getSession();
				String lib = (String)ses.getAttribute("keymrcdct");
				String[] pValue = new String[2];
				String contextName = getServletContext().getContextPath();
		        String server = Utils.getLocalServerString(request, context);
		        server = server + contextName + "/servlet/";
				pValue[0] =  server;
				DBDM00010ExtObj.main(pValue, 	request, lib);
				return;
		}
		// One empty Field is passed to every maintainer and retrieval call below as their blank
		// row argument.
		Field blankField = new Field();

		// by pass the logic
		int refresh = MUtil.getRequestParam( request, "refresh", 0 );
		if( refresh == 1 )
		{
			// A null result means no stored grid was found, so the request falls through and is
			// handled like a normal one.
			PageAttrGrid refreshAttr = checkRefreshList( request, response );
			if( refreshAttr != null )
			{
				doRetrieval( request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField );
				return;
			}
		}
		// prepare prerequisite used in following methods
		Page attr = new Page();
		// Must run before setAppfieldsMnt below: attr.fieldsMnt is only assigned inside
		// Page.appFields(), which this call invokes.
		List<AppField> appfields = applyRequestsToAppfields( request, response, attr );
		String requestMsg = getRequests( request, response, attr );
		// A non-null message from getRequests ends the request here, without cleanup.
		if( requestMsg != null )
			return;

		// attrmnt wraps the Page just filled; the blank row, maintenance fields and data fields
		// are attached before MUtil.getRequests reads the remaining form fields into it.
		PageAttrGrid attrmnt = new PageAttrGrid( attr );
		attrmnt.setFieldMntBlank( new Field() );
		initMnt( request, attrmnt );
		attrmnt.setAppfieldsMnt( attr.fieldsMnt );
		attrmnt.setAppfieldsData( appfields );

		// call maintainer form to get other fields
		MUtil.getRequests( request, attrmnt );
		// Dispatch, case by case: work_with 0 shows the form only. No action with work_with 1
		// shows the form, then the grid. No action with any other work_with shows only the grid.
		// An action with work_with 1 replays the stored grid. An action with any other non-zero
		// work_with shows only the form. For example, work_with 2 with no action_mode lands in the
		// retrieval-only branch.
		String action = MUtil.getRequestParam( request, "action_mode", null );
		int workWith = attrmnt.getWork_with();
		if( workWith == 0 )
		{
			doMaintainer( request, response, attrmnt, appfields, blankField );
		}
		else if( action == null && workWith != 1 )
		{
			doRetrieval( request, response, attrmnt, appfields, blankField );
		}
		else if( action == null && workWith == 1 )
		{
			doMaintainer( request, response, attrmnt, appfields, blankField );
			doRetrieval( request, response, attrmnt, appfields, blankField );
		}
		else if( action != null && workWith == 1 )
		{
			// When a stored grid is found, it is reinitialised and refilled from the request
			// before use, and its own field list, not the fresh one, feeds the grid; when none is
			// found, neither form nor grid is drawn for this request.
			PageAttrGrid refreshAttr = checkRefreshList( request, response );
			if( refreshAttr != null )
			{
				initMnt( request, refreshAttr );
				MUtil.getRequests( request, refreshAttr );
				doMaintainer( request, response, refreshAttr, appfields, blankField );
				doRetrieval( request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField );
			}
		}
		else
			doMaintainer( request, response, attrmnt, appfields, blankField );

		cleanup( request, response );
		log.info( "  -----> " + _library + "/" + _appName + " ends." );
	}

	/**
	 * Both this and doMaintainer pass their arguments through to the base class unchanged.
	 */
	@Override
	protected void doRetrieval( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0 ) throws ServletException, IOException
	{
		super.doRetrieval( request, response, attrmnt, appfields, field0 );
	}

	@Override
	protected void doMaintainer( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0 ) throws ServletException, IOException
	{
		super.doMaintainer( request, response, attrmnt, appfields, field0 );
	}

	/**
	 * Returns the form template name; with _appName set to M00030 this gives M00030m.html, and
	 * attr is not consulted.
	 */
	protected String skeletonMnt( PageAttrGrid attr )
	{
		String userSkeleton = _appName + "m.html";

		return userSkeleton;
	}

	protected void doSTRADVSCH( HttpServletRequest request, List<AppField> appfields )
	{
	}

	protected void editFormApp( HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs )
	{
	}

	/**
	 * Calls actionMode before reading records, the same first step taken by beforeAction and
	 * afterAction.
	 */
	protected void initAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt )
	{
		actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();

	}

	/**
	 * The decision rests on hasFormError, which userMethod2 sets when any record fails the check;
	 * a flag already set earlier in the request also stops the action.
	 */
	protected boolean beforeAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt )
	{
		actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();

		// record level security check on the submitted record
		boolean userMethod2 = userMethod2( attrmnt, records, request, response );

		// stop the action when the check flagged a form error
		if( attrmnt.hasFormError )
			return false;

		return true;
	}

	/**
	 * userMethod1 calls the external object for each record first, and only then is
	 * checkFormRedirect asked for a redirect.
	 */
	protected void afterAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt )
	{
		actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();

		boolean userMethod1 = userMethod1( attrmnt, records, request, response );
		String url = MUtil.checkFormRedirect( response, attrmnt );
		if( url != null )
			return;
	}

	protected void doCALCOBJ( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields )
	{
	}

	protected void doREADRECRD( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields )
	{
	}

	/**
	 * Fetches a condition string from the DORRELIO.I00160s servlet and lets ChangeForAdvLvlSec
	 * fold it into the grid SQL against column DBDLIB. For a login of U1 the requested URL is
	 * DORRELIO.I00160s?reqtype=2&mrcuser=U1&datatype=1. Unlike userMethod2, datatype is fixed at 1
	 * here rather than taken from the DBDLIB field.
	 */
	protected void doADVRECSEC( HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt )
	{
		List<AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );
		String url = "DORRELIO.I00160s";
		int datatype = 1;
		String securityCol= "DBDLIB".trim();
		url +=  "?reqtype=2&mrcuser="+getVisitor(request).getLoginUser()+"&datatype=" + datatype;
		String condition = Utils.importForUrl( request, response, url );
		sqlbuilder.clientSql( new ChangeForAdvLvlSec( appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol) );
	}

	/**
	 * With these values, seskeyAttr becomes SES_RECORDS_PRX followed by attrDORRELIOM00030, and
	 * sessionKeyForGridStmt becomes grid_sqlstmtDORRELIOM00030. Of the two object locations,
	 * *AFTERACT is also named in userMethod1's log, and *ADVRECSEC matches doADVRECSEC.
	 */
	public void initApplicationAttributes()
	{
		_appName = "M00030";
		_appNumber = 30;
		_library = "DORRELIO";
		// The Mapper given here turns result set rows into Field objects.
		_query = new DbQuery( new Mapper() );
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
		_objectLocations.add( "*AFTERACT" );
		_objectLocations.add( "*ADVRECSEC" );
	}

	/**
	 * Builds a fresh field list, copies the seven rls_/val_ search pairs from the request into
	 * attr, and pushes them into the fields with setAdvSearchValues. The setters must come first,
	 * or the empty defaults would be pushed instead. FILTER has no search pair. Each field's value
	 * is then set to the request parameter of the same name, or to null when it is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
		attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));
		attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
		attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));
		attr.setRls_SELID(getRequestParam(req, "rls_SELID", ""));
		attr.setVal_SELID(getRequestParam(req, "val_SELID", ""));
		attr.setRls_SELFIELD(getRequestParam(req, "rls_SELFIELD", ""));
		attr.setVal_SELFIELD(getRequestParam(req, "val_SELFIELD", ""));
		attr.setRls_SELRLS(getRequestParam(req, "rls_SELRLS", ""));
		attr.setVal_SELRLS(getRequestParam(req, "val_SELRLS", ""));
		attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
		attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
		attr.setRls_OPTTYPE(getRequestParam(req, "rls_OPTTYPE", ""));
		attr.setVal_OPTTYPE(getRequestParam(req, "val_OPTTYPE", ""));
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext())
		{
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam( req, fld.name, null );
		}

		return appfields;

	}

	/**
	 * Each row is cast to Field, so the list must hold only Field instances; no row values are
	 * changed.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
		CalcUtil calc = new CalcUtil();

		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();

		}
	}

	protected void setSystemValues( HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt )
	{
		CalcUtil calc = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Builds each row's display text from its raw _o value. The value is formatted with the
	 * settings of the same-named entry in appfields, then passed through MntUtil.trimRight. SELID
	 * is formatted from a BigDecimal, and FILTER is included here even though Page has no search
	 * pair for it.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();

		while (iter.hasNext())
		{
			Field row = (Field)iter.next();

			row.setDBDLIB(			MntUtil.trimRight( fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields )));
			row.setDBDNAME(			MntUtil.trimRight( fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields )));
			row.setSELID(			MntUtil.trimRight( fmt.format(row.getSELID_o(), "SELID", appfields )));
			row.setSELFIELD(		MntUtil.trimRight( fmt.format(row.getSELFIELD_o(), "SELFIELD", appfields )));
			row.setSELRLS(			MntUtil.trimRight( fmt.format(row.getSELRLS_o(), "SELRLS", appfields )));
			row.setOPTURL(			MntUtil.trimRight( fmt.format(row.getOPTURL_o(), "OPTURL", appfields )));
			row.setOPTTYPE(			MntUtil.trimRight( fmt.format(row.getOPTTYPE_o(), "OPTTYPE", appfields )));
			row.setFILTER(			MntUtil.trimRight( fmt.format(row.getFILTER_o(), "FILTER", appfields )));
		}
	}
	  //=========================================================
	  String fieldValue( String name, Field row )
	  {
	      // Reads the display value, not the raw _o one. An unknown name is logged and yields an
	      // empty string, whereas Field.fldValue returns Not found for the same case.
	      if( name.equals( "DBDLIB" ) ) 		return row.getDBDLIB();
	      if( name.equals( "DBDNAME" ) ) 		return row.getDBDNAME();
	      if( name.equals( "SELID" ) ) 		return row.getSELID();
	      if( name.equals( "SELFIELD" ) ) 		return row.getSELFIELD();
	      if( name.equals( "SELRLS" ) ) 		return row.getSELRLS();
	      if( name.equals( "OPTURL" ) ) 		return row.getOPTURL();
	      if( name.equals( "OPTTYPE" ) ) 		return row.getOPTTYPE();
	      if( name.equals( "FILTER" ) ) 		return row.getFILTER();
	      log.info( "no such fld: " + name + " in retrieval. return blank." );
	      return "";
	  }

	//===========================================================================
	private boolean userMethod1( PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response )
	{
		// lib comes from the session key keymrcdct and falls back to MRCWORKLIB, and null records
		// return true before any call. For each record, a FilterCriteria is filled from the
		// display values DBDNAME, DBDLIB, SELID and SELFIELD, and DBDSELECT.setFilterCol turns it
		// into pValue[1]. DBDM00010ExtObj.main is then called with the servlet base URL in
		// pValue[0]. The array is rewritten on each pass, so each call sees only the current
		// record's filter.
		boolean result = true;
		ServletContext context = getServletContext();
		String contextName = context.getContextPath();
        String server = Utils.getLocalServerString(request, context);
        HttpSession ses = request.getSession();
        String lib = (String)ses.getAttribute("keymrcdct");
        if (lib == null) lib = "MRCWORKLIB";
        server = server + contextName + "/servlet/";
		if(records == null)
		{
			return result;
		}
        String[] pKey = new String[2];
        String[] pName = new String[2];
        String[] pValue = new String[2];
        DBDM00010ExtObj ext = new DBDM00010ExtObj();
		int n = records.size();
		for(int i=0; i<n; i++ ) {
			// The outer class reads Field's private members directly, as Java allows between a
			// class and its nested classes.
			Field field = (Field) records.get(i);
			pKey[0] = "DBDID";

			pName[0] = "TEST";
	        pValue[0] = server;
	        FilterCriteria fc = new FilterCriteria();
			fc.setName(field.DBDNAME);
			fc.setLibrary(field.DBDLIB);
			fc.setId(field.SELID);
			fc.setAppname(field.SELFIELD);

			pValue[1] = DBDSELECT.setFilterCol(fc, request);

			// invoke the external object
			DBDM00010ExtObj.main(pValue, 	request, lib);

			log.info( "called obj DBDLIST - Dashboard Output List (GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT." );
		}
		return result;
	}

	// Checks every record's DBDLIB against the user's record level security.
	private boolean userMethod2( PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response )
	{
		// The condition is fetched once and reused for all records, and the loop does not stop at
		// the first failure. hasFormError stays set once any record fails, and the method returns
		// true in every case.
		boolean result = true;
		if(records == null || records.isEmpty())
		{
			return result;
		}
		String[] pKey = new String[1];
        String[] pName = new String[1];
        String[] pValue = new String[1];
        pKey[0] = "DBDLIB";
        pName[0] = "WRKLIB";

        String user = getVisitor( request ).getLoginUser();
        // A missing login, or one containing NOT followed by a space, is sent as the text null;
        // for example, a login of NOT SET becomes null.
        user =  user != null && user.indexOf( "NOT " ) < 0? user : "null";

        //DBDLIB user record level security.
        String urlStr = "RALVOLIO.I00160s";
        // The base URL has no question mark, so ? is chosen. With a login of U1 and a DBDLIB
        // datatype of 1, the request becomes RALVOLIO.I00160s?reqtype=9&mrcuser=U1&datatype=1.
        String urlparm = urlStr.indexOf("?") > 0 ? "&" : "?";
        urlStr += urlparm + "reqtype=9";
        AppField fld =  AppField.appFieldFromList( pKey[0], attrmnt.getAppfields());
        urlStr += "&mrcuser="+user+"&datatype=" + fld.datatype;
        String condStr = Utils.importForUrl( request, response, urlStr );

        int i = 0;
        int n = records.size();
        for (; i < n; i++) {
        	Field field = (Field) records.get(i);
        	// Checks the display value of DBDLIB as submitted, not the raw _o value read from the
        	// database.
        	pValue[0] = "" + field.fldValue("DBDLIB");

			boolean ok = CheckRecLvlSec.check( condStr, pValue[0], fld.datatype );
			if( !ok )
			{
				attrmnt.hasFormError = true; // form has error. Not allowed to proceed.

				// The message key follows the default mode: U gives not-authorized-to-update, D
				// gives not-authorized-to-delete, and any other value keeps not-authorized-to-add.
				String dftMode = attrmnt.appConfigMnt.default_mode;
				String msgkey = "not-authorized-to-add";
				if( dftMode.equals("U") )
					msgkey = "not-authorized-to-update";
				else if( dftMode.equals("D") )
					msgkey = "not-authorized-to-delete";
				String msg = attrmnt.mrcMsg.getMsg( msgkey, "Not authorized to this record.", null);
				attrmnt.getAttr().setMessage( msg );
			}

        }
		return result;
	}

	/**
	 * Reads columns by position, 1 through 8, in the same order as the fields declared in
	 * Page.appFields(). Column 3 is read as a number for SELID_o, and the rest are read as
	 * strings. Only the _o members are set, so display values stay empty until formatResult fills
	 * them.
	 */
	class Mapper extends ResultMapper
	{
	    @Override
	    public Object mapRow(ResultSet rs, int index) throws SQLException
	    {
			Field row = new Field();

			row.setDBDLIB_o( mntutil.checkNull(rs.getString( 1 ) ));
			row.setDBDNAME_o( mntutil.checkNull(rs.getString( 2 ) ));
			row.setSELID_o( mntutil.checkNull(rs.getBigDecimal( 3 ) ));
			row.setSELFIELD_o( mntutil.checkNull(rs.getString( 4 ) ));
			row.setSELRLS_o( mntutil.checkNull(rs.getString( 5 ) ));
			row.setOPTURL_o( mntutil.checkNull(rs.getString( 6 ) ));
			row.setOPTTYPE_o( mntutil.checkNull(rs.getString( 7 ) ));
			row.setFILTER_o( mntutil.checkNull(rs.getString( 8 ) ));

			return row;
	    }
	}

/**
 * One table row. Each column has three members: the display text, a per-field message, and the _o
 * raw value. All are strings except SELID_o, a BigDecimal starting at zero. The name-based methods
 * below reach these members by column name; the setters ignore unknown names, and fldValue and
 * fldValue0 return Not found for them.
 */
public static class Field extends FieldMnt implements Cloneable {

		private String DBDLIB = "";
		private String msgDBDLIB = "";
		private String DBDLIB_o = "";
		private String DBDNAME = "";
		private String msgDBDNAME = "";
		private String DBDNAME_o = "";
		private String SELID = "";
		private String msgSELID = "";
		private BigDecimal SELID_o = new BigDecimal(0);
		private String SELFIELD = "";
		private String msgSELFIELD = "";
		private String SELFIELD_o = "";
		private String SELRLS = "";
		private String msgSELRLS = "";
		private String SELRLS_o = "";
		private String OPTURL = "";
		private String msgOPTURL = "";
		private String OPTURL_o = "";
		private String OPTTYPE = "";
		private String msgOPTTYPE = "";
		private String OPTTYPE_o = "";
		private String FILTER = "";
		private String msgFILTER = "";
		private String FILTER_o = "";

		public String getDBDLIB() 									{ return DBDLIB; }
		public void setDBDLIB(String dbdlib) 							{ DBDLIB = dbdlib; }
		public String getMsgDBDLIB() 								{ return msgDBDLIB; }
	  	public void setMsgDBDLIB(String msg) 							{ msgDBDLIB = msg; }
		public String getDBDLIB_o() 								{ return DBDLIB_o; }
		public void setDBDLIB_o(String dbdlib) 						{ DBDLIB_o = dbdlib; }

		public String getDBDNAME() 									{ return DBDNAME; }
		public void setDBDNAME(String dbdname) 							{ DBDNAME = dbdname; }
		public String getMsgDBDNAME() 								{ return msgDBDNAME; }
	  	public void setMsgDBDNAME(String msg) 							{ msgDBDNAME = msg; }
		public String getDBDNAME_o() 								{ return DBDNAME_o; }
		public void setDBDNAME_o(String dbdname) 						{ DBDNAME_o = dbdname; }

		public String getSELID() 									{ return SELID; }
		public void setSELID(String selid) 							{ SELID = selid; }
		public String getMsgSELID() 									{ return msgSELID; }
	  	public void setMsgSELID(String msg) 							{ msgSELID = msg; }
		public BigDecimal getSELID_o() 									{ return SELID_o; }
		public void setSELID_o(BigDecimal selid) 							{ SELID_o = selid; }

		public String getSELFIELD() 									{ return SELFIELD; }
		public void setSELFIELD(String selfield) 							{ SELFIELD = selfield; }
		public String getMsgSELFIELD() 									{ return msgSELFIELD; }
	  	public void setMsgSELFIELD(String msg) 							{ msgSELFIELD = msg; }
		public String getSELFIELD_o() 								{ return SELFIELD_o; }
		public void setSELFIELD_o(String selfield) 						{ SELFIELD_o = selfield; }

		public String getSELRLS() 									{ return SELRLS; }
		public void setSELRLS(String selrls) 							{ SELRLS = selrls; }
		public String getMsgSELRLS() 									{ return msgSELRLS; }
	  	public void setMsgSELRLS(String msg) 							{ msgSELRLS = msg; }
		public String getSELRLS_o() 								{ return SELRLS_o; }
		public void setSELRLS_o(String selrls) 							{ SELRLS_o = selrls; }

		public String getOPTURL() 									{ return OPTURL; }
		public void setOPTURL(String optur) 							{ OPTURL = optur; }
		public String getMsgOPTURL() 								{ return msgOPTURL; }
	  	public void setMsgOPTURL(String msg) 							{ msgOPTURL = msg; }
		public String getOPTURL_o() 								{ return OPTURL_o; }
		public void setOPTURL_o(String optur) 							{ OPTURL_o = optur; }

		public String getOPTTYPE() 									{ return OPTTYPE; }
		public void setOPTTYPE(String opttype) 							{ OPTTYPE = opttype; }
		public String getMsgOPTTYPE() 								{ return msgOPTTYPE; }
	  	public void setMsgOPTTYPE(String msg) 							{ msgOPTTYPE = msg; }
		public String getOPTTYPE_o() 								{ return OPTTYPE_o; }
		public void setOPTTYPE_o(String opttype) 							{ OPTTYPE_o = opttype; }

		public String getFILTER() 									{ return FILTER; }
		public void setFILTER(String filter) 							{ FILTER = filter; }
		public String getMsgFILTER() 								{ return msgFILTER; }
	  	public void setMsgFILTER(String msg) 							{ msgFILTER = msg; }
		public String getFILTER_o() 								{ return FILTER_o; }
		public void setFILTER_o(String filter) 							{ FILTER_o = filter; }

		@Override
		public void setValue( String mrcFldName_, String value )
		{
			if( mrcFldName_.equals( "DBDLIB"   ) )            DBDLIB   = value;
			if( mrcFldName_.equals( "DBDNAME"   ) )            DBDNAME   = value;
			if( mrcFldName_.equals( "SELID"   ) )            SELID   = value;
			if( mrcFldName_.equals( "SELFIELD"   ) )            SELFIELD   = value;
			if( mrcFldName_.equals( "SELRLS"   ) )            SELRLS   = value;
			if( mrcFldName_.equals( "OPTURL"   ) )            OPTURL   = value;
			if( mrcFldName_.equals( "OPTTYPE"   ) )            OPTTYPE   = value;
			if( mrcFldName_.equals( "FILTER"   ) )            FILTER   = value;

		}

		@Override
		public void setValue_o( String mrcFldName, String value )
		{
			if( mrcFldName.equals( "DBDLIB"   ) )            DBDLIB_o   = value;
			if( mrcFldName.equals( "DBDNAME"   ) )            DBDNAME_o   = value;
			// SELID's raw value is converted from text with MUtil.stringToNumber, since it is the
			// only column stored as a number.
			if( mrcFldName.equals( "SELID"   ) )            SELID_o   = MUtil.stringToNumber(value);
			if( mrcFldName.equals( "SELFIELD"   ) )            SELFIELD_o   = value;
			if( mrcFldName.equals( "SELRLS"   ) )            SELRLS_o   = value;
			if( mrcFldName.equals( "OPTURL"   ) )            OPTURL_o   = value;
			if( mrcFldName.equals( "OPTTYPE"   ) )            OPTTYPE_o   = value;
			if( mrcFldName.equals( "FILTER"   ) )            FILTER_o   = value;

		}

		 @Override
		 public String fldValue( String mrcFldName_ )
		 {
			if( mrcFldName_.equals( "DBDLIB"   ) )            return DBDLIB;
			if( mrcFldName_.equals( "DBDNAME"   ) )            return DBDNAME;
			if( mrcFldName_.equals( "SELID"   ) )            return SELID;
			if( mrcFldName_.equals( "SELFIELD"   ) )            return SELFIELD;
			if( mrcFldName_.equals( "SELRLS"   ) )            return SELRLS;
			if( mrcFldName_.equals( "OPTURL"   ) )            return OPTURL;
			if( mrcFldName_.equals( "OPTTYPE"   ) )            return OPTTYPE;
			if( mrcFldName_.equals( "FILTER"   ) )            return FILTER;
			return "Not found";
		}

		@Override
		public String fldValue0( String mrcFldName_ )
		{
			String value = "Not found";
			if( mrcFldName_.equals( "DBDLIB"   ) )            value =  ""+ DBDLIB_o;
			if( mrcFldName_.equals( "DBDNAME"   ) )            value =  ""+ DBDNAME_o;
			// For SELID the BigDecimal is turned into its string form, so the starting value gives
			// 0.
			if( mrcFldName_.equals( "SELID"   ) )            value =  ""+ SELID_o;
			if( mrcFldName_.equals( "SELFIELD"   ) )            value =  ""+ SELFIELD_o;
			if( mrcFldName_.equals( "SELRLS"   ) )            value =  ""+ SELRLS_o;
			if( mrcFldName_.equals( "OPTURL"   ) )            value =  ""+ OPTURL_o;
			if( mrcFldName_.equals( "OPTTYPE"   ) )            value =  ""+ OPTTYPE_o;
			if( mrcFldName_.equals( "FILTER"   ) )            value =  ""+ FILTER_o;
			return value;
		 }

		@Override
		public void setMsg( String mrcFldName_, String value )
		{
			if( mrcFldName_.equals( "DBDLIB"   ) )            msgDBDLIB   = value;
			if( mrcFldName_.equals( "DBDNAME"   ) )            msgDBDNAME   = value;
			if( mrcFldName_.equals( "SELID"   ) )            msgSELID   = value;
			if( mrcFldName_.equals( "SELFIELD"   ) )            msgSELFIELD   = value;
			if( mrcFldName_.equals( "SELRLS"   ) )            msgSELRLS   = value;
			if( mrcFldName_.equals( "OPTURL"   ) )            msgOPTURL   = value;
			if( mrcFldName_.equals( "OPTTYPE"   ) )            msgOPTTYPE   = value;
			if( mrcFldName_.equals( "FILTER"   ) )            msgFILTER   = value;
		}
	}

	/**
	 * Holds the request's search pairs for seven columns, an rls_ and a val_ string for each, plus
	 * the maintenance field list built alongside the field list. Construction calls setFiles, so
	 * table and join settings are in place before any field is built.
	 */
	public class Page extends PageAttr
	{
		private String rls_DBDLIB = "" ;
		private String val_DBDLIB = "" ;
		private String rls_DBDNAME = "" ;
		private String val_DBDNAME = "" ;
		private String rls_SELID = "" ;
		private String val_SELID = "" ;
		private String rls_SELFIELD = "" ;
		private String val_SELFIELD = "" ;
		private String rls_SELRLS = "" ;
		private String val_SELRLS = "" ;
		private String rls_OPTURL = "" ;
		private String val_OPTURL = "" ;
		private String rls_OPTTYPE = "" ;
		private String val_OPTTYPE = "" ;
		private List<AppFieldMnt> fieldsMnt;

		public Page()
		{ 	setFiles(); //call setFiles() to initiate file information
		}

		/**
		 * set values for dynamical SQL condition statement.
		*/
		public void setAdvSearchValues( List<AppField> fields )
		{
			// Each call passes the current rls_ and val_ strings, so the request values must
			// already be set; FILTER gets no call.
			setSearchValue( fields, "DBDLIB", rls_DBDLIB, val_DBDLIB );
			setSearchValue( fields, "DBDNAME", rls_DBDNAME, val_DBDNAME );
			setSearchValue( fields, "SELID", rls_SELID, val_SELID );
			setSearchValue( fields, "SELFIELD", rls_SELFIELD, val_SELFIELD );
			setSearchValue( fields, "SELRLS", rls_SELRLS, val_SELRLS );
			setSearchValue( fields, "OPTURL", rls_OPTURL, val_OPTURL );
			setSearchValue( fields, "OPTTYPE", rls_OPTTYPE, val_OPTTYPE );
		}

		public String getRls_DBDLIB()        { return rls_DBDLIB; }
		public void setRls_DBDLIB(String rls) {    rls_DBDLIB = rls; }
		public String getVal_DBDLIB()        { return val_DBDLIB; }
		public void setVal_DBDLIB(String val) {    val_DBDLIB = val; }
		public String getRls_DBDNAME()        { return rls_DBDNAME; }
		public void setRls_DBDNAME(String rls) {    rls_DBDNAME = rls; }
		public String getVal_DBDNAME()        { return val_DBDNAME; }
		public void setVal_DBDNAME(String val) {    val_DBDNAME = val; }
		public String getRls_SELID()        { return rls_SELID; }
		public void setRls_SELID(String rls) {    rls_SELID = rls; }
		public String getVal_SELID()        { return val_SELID; }
		public void setVal_SELID(String val) {    val_SELID = val; }
		public String getRls_SELFIELD()        { return rls_SELFIELD; }
		public void setRls_SELFIELD(String rls) {    rls_SELFIELD = rls; }
		public String getVal_SELFIELD()        { return val_SELFIELD; }
		public void setVal_SELFIELD(String val) {    val_SELFIELD = val; }
		public String getRls_SELRLS()        { return rls_SELRLS; }
		public void setRls_SELRLS(String rls) {    rls_SELRLS = rls; }
		public String getVal_SELRLS()        { return val_SELRLS; }
		public void setVal_SELRLS(String val) {    val_SELRLS = val; }
		public String getRls_OPTURL()        { return rls_OPTURL; }
		public void setRls_OPTURL(String rls) {    rls_OPTURL = rls; }
		public String getVal_OPTURL()        { return val_OPTURL; }
		public void setVal_OPTURL(String val) {    val_OPTURL = val; }
		public String getRls_OPTTYPE()        { return rls_OPTTYPE; }
		public void setRls_OPTTYPE(String rls) {    rls_OPTTYPE = rls; }
		public String getVal_OPTTYPE()        { return val_OPTTYPE; }
		public void setVal_OPTTYPE(String val) {    val_OPTTYPE = val; }

		/**
		 * Builds eight fields in column order, with fieldsMnt filled in step, and each call
		 * replaces fieldsMnt with a new list. DBDLIB, DBDNAME and SELID are keys 1, 2 and 3, all
		 * ascending. addLogicals is given the list after all eight are added.
		 */
		public List<AppField> appFields()
		{
			AppField    fld      = null;
			AppFieldMnt fldMnt   = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt    = new ArrayList<AppFieldMnt>();

			fld = new AppField("DBDLIB", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey( 1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("DBDNAME", 40, "  ", "B", " ", " ", 1, "", "DBDNAME", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey( 2, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("SELID", 6, "00", "B", " ", " ", 1, "", "SELID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey( 3, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("SELFIELD", 50, "  ", "B", " ", " ", 1, "", "SELFIELD", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("SELRLS", 10, "  ", "B", " ", " ", 1, "", "SELRLS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("OPTURL", 200, "  ", "B", " ", " ", 1, "", "OPTURL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("OPTTYPE", 10, "  ", "B", " ", " ", 1, "", "OPTTYPE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			fld = new AppField("FILTER", 10000, "  ", "B", " ", " ", 1, "", "FILTER", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);  fieldsMnt.add(fldMnt);

			addLogicals( fields );
			return fields;
		}

		//------------------------------------------------------------------
		// Files to query: the main file first, followed by any joined files.
		//------------------------------------------------------------------
		void setFiles()
		{
			// The T01 alias follows the table name; with no join files, sqlFiles ends up holding
			// this single entry.
			String sqlFile = "DORRELIO.DBDSELECT T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins    = null;
			String sqlJoinType   = null;
			final String[] logicals = {};
			final String[] logicalFields = {};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>(); // reset to new ArrayList
			// set main file first
			sqlFiles.add( 0, sqlFile );
			// set following joined files, if any
			if( sqlJoinFile != null )
				for( int i = 0; i < sqlJoinFile.length; i++ )
					sqlFiles.add( i+1, sqlJoinFile[i] );

			// The join type stays null unless the grid configuration's matching_records is 1, in
			// which case it becomes inner join.
			this.sqlJoinType = sqlJoinType;
			if( _appConfigGrid.matching_records == 1 )
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

	/**
	 * Fills the page data after the base class has filled it. ConditionalNav and DBDOPTION add
	 * their entries, then fiscal_month is set to an empty string last, so it replaces any value an
	 * earlier step put under that key.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		super.setVariables(request, response, dataMap);
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 4, null);
		DBDOPTION DBDOPTION1 = new DBDOPTION();
		DBDOPTION1.setVariables(request, dataMap);
		dataMap.put("fiscal_month", "");
	}

}
