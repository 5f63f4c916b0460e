/*
 * Serves a GET request by rendering the GARTANIA I00920 retrieval page from a skeleton template,
 * once a user-defined view has had the first chance to forward the request. doGet gathers request
 * parameters (CALCULA002 as qtype, CALCULA001 as retrn), session objects and the first and last
 * entries of the record list into one page data map. PageMaker renders that map into a string,
 * which is transformed and sent. Field holds one row's column values and fieldValue looks them up
 * by column name. Page carries per-column search values, the field definitions from appFields, and
 * the base table that setFiles sets during construction.
 */
package com.jaldelor.globalcalc;

import GARTANIA.GARTANIABase;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.extobj.M00920Helper;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Per-request state lives in locals and one Page object; inherited fields such as _library,
 * _appName, _skeleton and _appConfig are read here but not assigned in doGet.
 */
public class I00920s extends RetrievalServlet 
{
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00920s.class);
	
	public void doGet( HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		log.info("=====> " + _library +"/" + _appName + " starts...");

		// The Page constructor already runs setFiles, so the table list is in place before
		// anything below reads attr.
		Page attr = new Page();
		
		HttpSession session=request.getSession();           //get session
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, 
			context, _library + "." + _appName + "s", getVisitor(request).getLoginUser() );
		// Any nonzero result ends the request here, before the session is checked or any page data
		// is built.
		int redirected = myView.runUserDefinedView( session );
		if ( redirected != 0 ) 
		{
			return;	//forward action has been taken. 
		}
		
		// The session-new check and the next check only ever set isFirstTime to true, so either
		// condition on its own marks a first visit.
		if( session.isNew() )
		{  
			attr.isFirstTime = true;
		}
		// A session with no stored statement under _sessionKeyForStmt counts as a first visit even
		// if the session itself is old.
		if( session.getAttribute( _sessionKeyForStmt ) == null )
		{
			attr.isFirstTime = true;
		}
		// When init is 1, PageMaker's class-level state is reset and the app config is reloaded;
		// this must happen before _appConfig.dbtype is read a few lines below.
		if( attr.init == 1 )
		{
			PageMaker.reset();
			loadAppConfig (null, null);
		}
		// Only the exact lowercase value "y" triggers the import path; a missing parameter yields
		// null, which the null check guards.
		String isImport = getRequestParam ( request, "isimport", null );
		if ( isImport != null && isImport.equals ("y") ) {
			// An import forces userAction to 0 and treats the page as first shown, whatever the
			// session checks decided.
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

	 	boolean hasError=false;
		SqlStatement sqlstmt = null, sqlstmtCopy=null;
		// The factory is set from the current config on every call, so a config reload above takes
		// effect for this request.
		SqlBuilderFactory.instance (_appConfig.dbtype); // make sure factory type is right on all calls

		// These parameters default to empty strings rather than null, so the equals call and the
		// key built later never see null.
		String showall = getRequestParam ( request, "showall", "" );
		if( showall.equals("1")){
		}
		// The qtype and retrn values come from the CALCULA002 and CALCULA001 request parameters
		// and are passed to the template unchanged.
		String qtype = getRequestParam ( request, "CALCULA002", "" );
		String retrnp = getRequestParam ( request, "CALCULA001", "" );

		 String where ="WHERE RECRD $NOT IN (SELECT DISTINCT (RECRD) FROM $LIB/${DBO}FENNELIN03 WHERE FIELD IN " +
				"(SELECT FIELD FROM $LIB/${DBO}$FENNELIN WHERE RETRN=$RETRN) " + 
				"OR FIELD IN (SELECT X.FIELD1 FROM $LIB/${DBO}FENNELIN11 X join $LIB/${DBO}$FENNELIN Y on X.FIELD=Y.FIELD " +
				"WHERE RETRN=$RETRN))";
		 
		 
		 String NOT ="";
		GARTANIABase.getFieldsDCT(qtype);
		Visitor visitor = getVisitor(request);
		String dbo = ".";
		if( visitor.getDbtype() == Platform.MS_SQL_SERVER ){
			dbo = ".dbo.";
		}

		String dspsql = "";
		new M00920Helper();
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		serv.getConn(request, " " );
		List<Field> records = new ArrayList<Field>();	
		// The application description is shortened by MrcUtil.desc30 before it is stored under
		// "desc".
		String desc1= serv.getAppDescription( request );
		 desc1 = MrcUtil.desc30( desc1 );
		
		// records is read only after this call, so the row count comes from whatever the list
		// holds once setDataForPage returns.
		Map<String,Object> pageDataMap = setDataForPage( records,request, response );

		int rows=records.size();
		
		
		// An empty list yields blank Field objects, so the template sees empty strings and "[]"
		// instead of null. With 3 rows, row0 is index 0 and row is index 2; with 1 row, both keys
		// point at the same object.
		Field firstRow = rows > 0 ? records.get( 0) : new Field();
		Field lastRow = rows > 0 ? records.get( rows-1 ) : new Field();
		pageDataMap.put( "row0", firstRow );
		pageDataMap.put( "row", lastRow );
		pageDataMap.put( "desc", desc1 );
		pageDataMap.put( "page", attr );

		pageDataMap.put( "view_select_list", myView.viewSelectList );
		pageDataMap.put( "showall", showall );
		pageDataMap.put( "qtype", qtype );
		pageDataMap.put( "retrn", retrnp );
		
		// Expects an Application object stored under SES_KEY_APPLICATION; its user library becomes
		// part of the navigation key.
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		
        // For example, library LIB1, qtype A and retrn 12 give the key keynav001_LIB1_A_12, so
        // each library, qtype and retrn combination has its own navigation entry.
        String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
       
		// If nothing is stored under the key, nav is null and is placed in the map as null.
		ConditionalNav navObj = (ConditionalNav)session.getAttribute( appKey );
		pageDataMap.put( "nav", navObj );

		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		pageDataMap.put( "rights", rights );

		// dspsql is still the empty string at this point.
		setDebugData( dspsql, attr, request );

		PageMaker	pageMaker = new PageMaker();	

		// A non-blank page name on attr replaces the default skeleton; a blank or whitespace-only
		// name keeps _skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();	
		String path = getServletContext().getRealPath("");
		// makePage writes the rendered page into writer and returns a message, using the real path
		// of the web root and the preview flag.
		String msg = pageMaker.makePage (pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A 500 error is sent only when there is a message and the writer is empty; a message that
		// comes with partial output still goes on to be sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError (500, "Application failed for reason: " + msg);
			return;
		}

		// The raw template output is transformed with the same attr and data map before
		// Utils.sendPage writes it, honouring the debug flag.
		String pageOutput = transformHtml( writer, attr, pageDataMap, request	) ;

		Utils.sendPage (pageOutput, request, response, getServletContext(), attr.getDebug());
		
		cleanup (request, response);

		log.info("  -----> "  + _library +"/" + _appName + " ends.");

	}

	/**
	 * The number is stored in the session as a String; if it is absent, dft is returned. "920"
	 * gives 920, and non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	public int getAppNumber (HttpServletRequest request, int dft) {
		HttpSession ses = request.getSession();
		String num = (String)ses.getAttribute ("keyappnumber001");
		if (num == null)
			return dft;
		return Integer.parseInt (num);
	}

	/**
	 * Never returns null: a missing session value becomes the fixed text QTYPE_IS_NULL.
	 */
	public String getAppQtype (HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String)ses.getAttribute ("keyqtype001");
		if (qtype == null) {
			return "QTYPE_IS_NULL";		// no qtype in session; send back a placeholder
		}
		return qtype;
	}

	/**
	 * These values build the view key in doGet, "GARTANIA.I00920s", and the log lines.
	 */
	public void initApplicationAttributes () {
		// _library is also passed to makePage to locate the skeleton.
		_appName = "I00920";
		_appNumber = 920;
		_library = "GARTANIA";
	}

    /**
     * Matching is exact and case-sensitive: "FILDS" returns getFILDS(), while "filds" is logged
     * and gives "". Only the plain display values are reachable here, never the _o companions.
     */
    String fieldValue( String name, Field row)
    {
    	if ( name.equals("FILNM") )     return row.getFILNM();
    	if ( name.equals("RECRD") ) return row.getRECRD();
    	if ( name.equals("FILNB") )  return row.getFILNB();
    	if ( name.equals("LIBRA") ) return row.getLIBRA();
    	if ( name.equals("FILDS") )    return row.getFILDS();
    	if ( name.equals("FILRSQ") )   return row.getFILRSQ();
    	if ( name.equals("CALCULA001") ) return row.getCALCULA001();
    	if ( name.equals("CALCULA002") )    return row.getCALCULA002();
    	if ( name.equals("CORETBL") )   return row.getCORETBL();

    	log.info( "no such fld: "+name+" in retrieval. return blank." );
       	return "";
    }
 	/**
 	 * Holds one row. Each column has a String display value plus an _o companion; the _o companion
 	 * is a BigDecimal for FILNB, FILRSQ and CALCULA001, which appFields defines with length 5 and
 	 * the "00" marker. All values start as "" or zero, so a new Field renders as blanks.
 	 */
 	public static class Field{    	
		private String FILNM = "";
		private String FILNM_o = "";
		private String RECRD = "";
		private String RECRD_o = "";
		private String FILNB = "";
		private BigDecimal FILNB_o = new BigDecimal( 0 );
		private String LIBRA = "";
		private String LIBRA_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String FILRSQ = "";
		private BigDecimal FILRSQ_o = new BigDecimal( 0 );
		private String CALCULA001 = "";
		private BigDecimal CALCULA001_o = new BigDecimal( 0 );
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CORETBL = "";
		private String CORETBL_o = "";
		/**
		 * rtndata starts as the text "[]" and is only replaced through setRtndata.
		 */
		private String rtndata="[]";

		/**
		 * @return "Y" if retrieval is from an in-memory table (file name SFM followed by five digits), else "N"
		 */
		public String getInMemoryTable()
		{
			// String.matches must cover the whole name: "SFM00123" gives Y, while "SFM123" (too
			// few digits) and "XSFM00123" (extra prefix) give N.
			if (FILNM.matches("SFM\\d{5}"))
				return "Y";
			return "N";
		}
 
		public String getFILNM() {
		return FILNM;
		}

		public void setFILNM(String value) {
			this.FILNM = value;
		}
			 
		public String getFILNM_o() {
		return FILNM_o;
		}

		public void setFILNM_o(String value) {
			this.FILNM_o = value;
		}
	    	
 
 
		public String getRECRD() {
		return RECRD;
		}

		public void setRECRD(String value) {
			this.RECRD = value;
		}
			 
		public String getRECRD_o() {
		return RECRD_o;
		}

		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}
	    	
 
 
		public String getFILNB() {
		return FILNB;
		}

		public void setFILNB(String value) {
			this.FILNB = value;
		}
			 
		public BigDecimal getFILNB_o() {
		return FILNB_o;
		}

		public void setFILNB_o(BigDecimal value) {
			this.FILNB_o = value;
		}
	    	
 
 
		public String getLIBRA() {
		return LIBRA;
		}

		public void setLIBRA(String value) {
			this.LIBRA = value;
		}
			 
		public String getLIBRA_o() {
		return LIBRA_o;
		}

		public void setLIBRA_o(String value) {
			this.LIBRA_o = value;
		}
	    	
 
 
		public String getFILDS() {
		return FILDS;
		}

		public void setFILDS(String value) {
			this.FILDS = value;
		}
			 
		public String getFILDS_o() {
		return FILDS_o;
		}

		public void setFILDS_o(String value) {
			this.FILDS_o = value;
		}
	    	
 
 
		public String getFILRSQ() {
		return FILRSQ;
		}

		public void setFILRSQ(String value) {
			this.FILRSQ = value;
		}
			 
		public BigDecimal getFILRSQ_o() {
		return FILRSQ_o;
		}

		public void setFILRSQ_o(BigDecimal value) {
			this.FILRSQ_o = value;
		}
	    	
 
 
		public String getCALCULA001() {
		return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}
			 
		public BigDecimal getCALCULA001_o() {
		return CALCULA001_o;
		}

		public void setCALCULA001_o(BigDecimal value) {
			this.CALCULA001_o = value;
		}
	    	
 
 
		public String getCALCULA002() {
		return CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}
			 
		public String getCALCULA002_o() {
		return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}
	    	
 
 
		public String getCORETBL() {
		return CORETBL;
		}

		public void setCORETBL(String value) {
			this.CORETBL = value;
		}
			 
		public String getCORETBL_o() {
		return CORETBL_o;
		}

		public void setCORETBL_o(String value) {
			this.CORETBL_o = value;
		}
	 
		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
 
 	/**
 	 * Each column has an rls_ and val_ pair of strings, initially empty, read by
 	 * setAdvSearchValues and exposed through getters and setters.
 	 */
 	public static class Page extends  PageAttr{
 		
		private String rls_FILNM = "";
		private String val_FILNM = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FILNB = "";
		private String val_FILNB = "";
		private String rls_LIBRA = "";
		private String val_LIBRA = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";
		private String rls_FILRSQ = "";
		private String val_FILRSQ = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CORETBL = "";
		private String val_CORETBL = "";

		/**
		 * The super constructor runs first, then setFiles fills sqlFiles and the join, where and
		 * logical settings.
		 */
		public Page() {
			super();
			setFiles ();
		}

		/**
		 * Java passes the current strings by value, so setSearchValue receives the values held at
		 * call time and cannot reassign these fields.
		 */
		public void setAdvSearchValues (List fields) {
			setSearchValue (fields, "FILNM", rls_FILNM, val_FILNM);
			setSearchValue (fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue (fields, "FILNB", rls_FILNB, val_FILNB);
			setSearchValue (fields, "LIBRA", rls_LIBRA, val_LIBRA);
			setSearchValue (fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue (fields, "FILRSQ", rls_FILRSQ, val_FILRSQ);
			setSearchValue (fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue (fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue (fields, "CORETBL", rls_CORETBL, val_CORETBL);
		}

		public String getRls_FILNM() {
			return rls_FILNM;
		}

		public void setRls_FILNM(String rls) {
			rls_FILNM = rls;
		}
	    
		public String getVal_FILNM() {
			return val_FILNM;
		}

		public void setVal_FILNM(String val) {
			val_FILNM = val;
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
	    
		public String getRls_FILNB() {
			return rls_FILNB;
		}

		public void setRls_FILNB(String rls) {
			rls_FILNB = rls;
		}
	    
		public String getVal_FILNB() {
			return val_FILNB;
		}

		public void setVal_FILNB(String val) {
			val_FILNB = val;
		}
	    
		public String getRls_LIBRA() {
			return rls_LIBRA;
		}

		public void setRls_LIBRA(String rls) {
			rls_LIBRA = rls;
		}
	    
		public String getVal_LIBRA() {
			return val_LIBRA;
		}

		public void setVal_LIBRA(String val) {
			val_LIBRA = val;
		}
	    
		public String getRls_FILDS() {
			return rls_FILDS;
		}

		public void setRls_FILDS(String rls) {
			rls_FILDS = rls;
		}
	    
		public String getVal_FILDS() {
			return val_FILDS;
		}

		public void setVal_FILDS(String val) {
			val_FILDS = val;
		}
	    
		public String getRls_FILRSQ() {
			return rls_FILRSQ;
		}

		public void setRls_FILRSQ(String rls) {
			rls_FILRSQ = rls;
		}
	    
		public String getVal_FILRSQ() {
			return val_FILRSQ;
		}

		public void setVal_FILRSQ(String val) {
			val_FILRSQ = val;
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
	    
		public String getRls_CORETBL() {
			return rls_CORETBL;
		}

		public void setRls_CORETBL(String rls) {
			rls_CORETBL = rls;
		}
	    
		public String getVal_CORETBL() {
			return val_CORETBL;
		}

		public void setVal_CORETBL(String val) {
			val_CORETBL = val;
		}
	    
		
		/**
		 * @return data structure that describes the properties of fields in this screen.
		 */
		public List appFields () {
			
			AppField fld=null;
			List fields = new ArrayList ();
			
                 // Description of Fields in Screen
                    fld= new AppField("FILNM",  50,"  ","B"    ,   " ", " "  ,  1	,	""	,	"File Name"	,"");
			// FILNM is the only field given a key, at position 1 in ascending order.
			fld.setKey( 1, "ASC", null, null );
			fields.add( fld );
			    fld= new AppField("RECRD",  50,"  ","B"    ,   " ", " "  ,  1	,	""	,	"Record Format"	,"");
			fields.add( fld );
			    fld= new AppField("FILNB",   5,"00","B"    ,   " ", " "  ,  1	,	""	,	"File Number"	,"####");
			fields.add( fld );
			    fld= new AppField("LIBRA",  50,"  ","B"    ,   " ", " "  ,  1	,	""	,	"Library"	,"");
			fields.add( fld );
			    fld= new AppField("FILDS",  30,"  ","B"    ,   " ", " "  ,  1	,	""	,	"File Description"	,"");
			fields.add( fld );
			    fld= new AppField("FILRSQ",   5,"00","B"    ,   " ", " "  ,  1	,	""	,	"File number resequence"	,"####");
			fields.add( fld );
			    // CALCULA001 and CALCULA002 are the only fields given setCalc, and they also
			    // differ from the rest by "Y" and 0 in the fourth and seventh arguments; their
			    // labels retrn and qtype match the request parameters doGet reads under these
			    // names.
			    fld= new AppField("CALCULA001",   5,"00","Y"    ,   " ", " "  ,  0	,	""	,	"retrn"	,"####");
				fld.setCalc( false,"Regular Calc","cst","Y");
			fields.add( fld );
			    fld= new AppField("CALCULA002",   1,"  ","Y"    ,   " ", " "  ,  0	,	""	,	"qtype"	,"");
				fld.setCalc( false,"Regular Calc","cst","N");
			fields.add( fld );
			    fld= new AppField("CORETBL",   1,"  ","B"    ,   " ", " "  ,  1	,	""	,	"CORETBL"	,"");
			fields.add( fld );

			// addLogicals appends after the nine definitions, so the list keeps them in this order
			// at the front.
			addLogicals (fields);

			return fields;
		}

		/**
		 * The locals declared here share their names with inherited fields, so the this. prefix
		 * below is what copies them onto the Page.
		 */
		void setFiles () {
			
		
	// The base table with alias T01 always sits at index 0 of sqlFiles.
	String sqlFile = "GARTANIA.FENNELIN01 T01"; 
	boolean hasJoinFile = false;
	String sqlJoinFile [] = null; 
	String sqlJoins [] = null; 
	String sqlJoinType = null; 
	// The logical lists are empty arrays rather than null, while sqlWhere and the join settings
	// stay null.
	String logicals [] = new String[0];
	String logicalFields [] = new String[0];
	String sqlWhere [][] = null;
		/*
		 * e.g. 
		 *  sqlFiles = MRCOR.PF-PAR P
		 *  sqlWhere = { { "P.PAR-NUM", "EQ", "par-num" }, 
		 *               { and, "P.PAR-CODE", "LT", "par-code" },
		 *               { ")" },
		 *               { or, "P.PAR-DESC", "LT", "par-code" }
		 *             };
		 */
			sqlFiles = new ArrayList ();		
	
			sqlFiles.add (0, sqlFile);			
			// Join files would take indexes 1 through n after the base table; since sqlJoinFile is
			// null here, sqlFiles holds a single entry.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add (i + 1, sqlJoinFile[i]);
				}
			}
			// Without the this. prefix these assignments would only change the locals, and the
			// inherited fields would keep their earlier values.
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
   	}
}
