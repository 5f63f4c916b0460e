/*
 * Serves a page that lists the rows of one database table chosen by request parameters, with
 * sortable column headers and per-column filters. doGet checks the names and the user's authority,
 * then reads the table's column dictionary to build fieldAry, a DctField list and a description
 * map. From these it builds a Page and its AppField list, runs the query through a Mapper, formats
 * the rows and renders the page template. It then swaps the template's data-table section for HTML
 * built by getRetrievalTable. The nested Page, Field and DctField types carry the dictionary, the
 * filters and each row's raw and display values between these steps.
 */
package GARTANIA;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC999 extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(MRC999.class);


	/**
	 * Session key that getAppData clears before building its application data.
	 */
	private static final String KEY_SES_SPEC="key-ses-specs901";

	

	/**
	 * The order of steps matters: fieldAry must be filled before the Page, the AppFields and the
	 * Mapper are built. The query must run before formatResult, setReturnData and
	 * getRetrievalTable read the rows.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {

		log.info("=====> "+_library+"/"+_appName+" starts..."); 	

		
		HttpSession session = request.getSession();
		// Maps each column name to its trimmed dictionary description, used as the header text in
		// getRetrievalTable.
		HashMap descMap=new HashMap();
		String tableLibrary=Util.getRequestParam(request,"tableLib","");
		String userLibrary=Util.getRequestParam(request,"userLib","");
		String tableName=Util.getRequestParam(request,"table","");
		// On PostgreSQL the table library is not checked here, because it is wrapped in double
		// quotes further down instead.
		if (!isSqlName(userLibrary) || !isSqlName(tableName) || (_appConfig.dbtype != Platform.POSTGRESQL && !isSqlName(tableLibrary))){
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,"Invalid library or table name");
			return;
		}
		// The session dictionary name, used only when runtime datasources are enabled.
		String sessionLib=(String) session.getAttribute("keymrcdct");
		List<DctField> fieldList=new ArrayList();
		
		Connection conn=null;
		
				

		Visitor visitor=getVisitor(request);
		
		try {
			String sessionDatasource=_appConfig.datasourceType;
			String mod = ".";
			
	        // The visitor's session datasource replaces the configured default; both the authority
	        // check and the dictionary connection use it.
	        sessionDatasource=visitor.getSessionDs();
	        
			// Only users whose profile row has VIEWDATA set to Y get past this point; otherwise
			// doGet stops without writing to the response.
			if(!checkAuthority(visitor.getLoginUser(), sessionDatasource))
				return;


	        conn=MrcConnection.getConnection(sessionDatasource);
	    	// SQL Server datasources, recognised by "ms_" in the name, need the schema qualifier
	    	// unless embedded. For example, userLib ABC gives ABC.dbo.FENNELIN03 instead of
	    	// ABC.FENNELIN03.
	    	if (sessionDatasource.indexOf("ms_")>-1 && !Embedded.isEmbedded()) mod=".dbo.";

	        // Counts the dictionary columns of the table under the same joins and filters as the
	        // select below, so that fieldAry can be sized before the rows are read.
	        String count="SELECT COUNT(*) FROM "+userLibrary+mod+"FENNELIN03 T01 left outer join "+userLibrary+mod+"FENNELIN02 T02 on T01.FIELD = T02.FIELD WHERE T01.RECRD = ? and (T02.FLDC1 = '' OR T02.FLDC1 = ' ') and (T02.SSTFLD = '' OR T02.SSTFLD = ' ') AND (T02.FLDUDFNAM = '' OR T02.FLDUDFNAM = ' ') AND T02.FLDCH1 <> 'EXPRCALC'";
	        // Rows come back in FLDRSQ order. That order becomes the column order of fieldAry, of
	        // the generated SQL and of the Mapper's positional reads.
	        String sql="SELECT T01.FIELD, T02.FLDLN, T02.FLDDC, T02.FLDDS, T02.FLDTP, T02.FLDDT FROM "+userLibrary+mod+"FENNELIN03 T01 left outer join "+userLibrary+mod+"FENNELIN02 T02 on T01.FIELD = T02.FIELD WHERE T01.RECRD = ? and (T02.FLDC1 = '' OR T02.FLDC1 = ' ') and (T02.SSTFLD = '' OR T02.SSTFLD = ' ') AND (T02.FLDUDFNAM = '' OR T02.FLDUDFNAM = ' ') AND T02.FLDCH1 <> 'EXPRCALC' ORDER BY T01.FLDRSQ ASC";
	        PreparedStatement countStmt=conn.prepareStatement(count);
	        countStmt.setString(1, tableName);
	        ResultSet countRS=countStmt.executeQuery();
	        
	        int fieldCount=0;
	        if (countRS.next()){
	        	fieldCount=countRS.getInt(1);
	        }
	        // fieldAry is shared state: applyRequestsToAppfields, the Mapper, formatResult and
	        // getRetrievalTable all walk it in this order.
	        fieldAry=new String[fieldCount];
	        
	        PreparedStatement stmt = conn.prepareStatement(sql);
	        stmt.setString(1, tableName);
	        ResultSet rs=stmt.executeQuery();
	        int i=0;
	        while (rs.next()){
	        	fieldAry[i]= rs.getString(1).trim();
	        	// Arguments are passed in select-column order: name, length, decimals,
	        	// description, type and date format.
	        	DctField fld=new DctField(rs.getString(1).trim(),rs.getInt(2),rs.getString(3).trim(),rs.getString(4).trim(),rs.getString(5).trim(),rs.getString(6).trim());
	        	fieldList.add(fld);
	        	descMap.put(rs.getString(1).trim(), rs.getString(4).trim());
	        	i++;
	       }
	        
		} catch (SQLException e) { 
			e.printStackTrace();
			// On a dictionary failure fieldAry is left empty, so every later per-column loop does
			// nothing and the page shows no columns.
			fieldAry = new String[] { };
        }finally{
        	if (conn!=null){
        		try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }


		// Wraps the library as a quoted identifier and doubles any embedded quote. For example,
		// my"lib becomes "my""lib".
		if (_appConfig.dbtype == Platform.POSTGRESQL) tableLibrary = "\"" + tableLibrary.replace("\"", "\"\"") + "\"";
		
		// The Page constructor also sets sqlFiles to library.table T01 through setFiles.
		Page attr = new Page(fieldList,tableName,tableLibrary);
		// Copies the rls_ and val_ filter parameters and the plain field values from the request
		// into the Page and its AppFields.
		List<AppField> appfields = applyRequestsToAppfields(request,response,attr,fieldAry);
		// The Mapper reads result columns by position in fieldAry order, so the query built from
		// these AppFields must select them in that order.
		_query=new DbQuery(new Mapper(fieldAry, appfields));



		String msg0=getRequests(request,response,attr);
		// A non-null message from getRequests means a response has already been written.
		if (msg0!=null)return; //response already sent

		if (session.isNew()) attr.isFirstTime = true;
		// init=1 resets PageMaker and reloads the application configuration before the reload
		// check.
		if (attr.init==1){
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		
		checkReload(attr,request);
		if (_appConfig.errorMsg!=null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// Non-dropdown string requests are answered at once. Dropdown requests go on through the
		// query and are answered near the end.
		if (Constants.stringRequest(attr.requestType)) { //send only string to page (as ajax).
			// AJAX dropdown requests get no answer when ajaxitems is 0.
			if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) return;
			// dropdown requests are answered after the data is fetched
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request,response,attr,appfields);
				return;
			}
		}

		String isImport=getRequestParam(request,"isimport",null);
		// An import request is treated as a first-time display with no user action.
		if (isImport!=null && isImport.equals("y")) {
			attr.userAction=0;
			attr.isFirstTime = true;
		}


		boolean authorized=true;
		String appSec=appSec(request,_library,_appName);
		// A failed application-security check keeps the message for the page and marks the request
		// unauthorized, so the query below is skipped.
		if(!appSec.equals("OK")){
			authorized=false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}



		//embedding
		int dbtype=Embedded.swapDbtype(visitor.getDbtypeLicensed(),_appConfig.dbtype);
		// Embedding may swap both the database type and the session datasource for the licensed
		// ones; the swapped type chooses the SqlBuilder below.
		_appConfig.dbtype=dbtype;
		String ds=Embedded.swapDatasource(visitor.getSessionDsLicensed(),attr.sessionDataSource);
		attr.sessionDataSource=ds;

		//runtime only
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false").equals("true");
		if (useRuntimeDatasource){
			String tableNameOnly = DataModelUtil.getTablenameOnly(CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource=DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, sessionLib);
			_query.setUseRuntimeContext(true);
			// The dictionary's table-name-only setting picks tableNameFmt 1 when it returns "1",
			// and 0 for any other value.
			if (tableNameOnly.equals("1")){
				_appConfig.tableNameFmt=1;
			} else{
				_appConfig.tableNameFmt=0;
			}
		}
		//end embedding


		boolean hasError=false;


		SqlStatement sqlstmt=null;
		SqlStatement sqlstmtCopy=null;



		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);

		sqlstmt=getInitSql(attr);

		// This is the same object, not a copy, so URL, sort and system-value changes made through
		// sqlstmtCopy also reach sqlstmt and the session attribute.
		sqlstmtCopy=sqlstmt;


		sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());

		session.setAttribute(_sessionKeyForStmt,sqlstmt);



		AppField.firstKey(appfields);

		// On a reorder, changeOrderby rebuilds the ORDER BY from the current and previous sort
		// columns. The returned sort type and the current column are saved back, so the next
		// request sees them as the last sort.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request,"sort_typ",""));
			String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
		}

		setSystemValues(request,appfields,sqlstmtCopy);

		setSelectedForAdvSearch(appfields,attr);

		setGreyNames(appfields,attr);





		List records = new ArrayList();
		// Starts as the initial statement's SQL, so the debug output still has SQL when the query
		// is skipped.
		String dspsql=sqlstmt.sqlstmt;
		sqlstmt.workLibrary=userLibrary;

		
		if (!(hasError || !authorized)) {
			
			// Adds the SECUREBY filter just before the run, after all other changes to the
			// statement.
			CheckSecureBy(request, sqlstmtCopy, attr); //add filter using SECUREBY
			
			QueryObj queryobj=new QueryObj();
			runQuery(queryobj,sqlstmtCopy,attr);
			records = queryobj.getListResult();
			
			String runError=queryobj.getError();
			// A query error takes priority over the empty-result message.
			if (runError!=null && runError.trim().length()>0){
				attr.setMessage(msgContent(queryobj.getError(),null));
			}else{
				if (records.size()==0) attr.setMessage(msgContent("record-does-not-exist",null));
			}
			dspsql=queryobj.getSql().sqlstmt;
		}

		doCalculation(request,records,appfields);
		
		// Turns each raw _o value into the display value stored under the plain field name.
		formatResult(records,appfields,fieldAry);

		setReturnData(records,attr,fieldAry);

		//handle listing requests and return here...
		if (Constants.stringRequest(attr.requestType)) {
			List drops=dropdownColumn(records,appfields,fieldAry);
			String dropdownList=dropdownList(drops,request);
			sendStringToHttpRequester(response,dropdownList);
			return;
		}

		String qtype=Util.getRequestParam(request,"qtype","");
		String retrn=Util.getRequestParam(request,"retrn","");

		String applicationDescription = Util.getRequestParam(request,"appdesc","");
		String lib=Util.getRequestParam(request,"lib","");
		String typeDesc="";
		// Maps the one-letter qtype to the text shown on the page; any other value leaves it
		// blank.
		if (qtype.equals("I"))
			typeDesc="Retrievals";
		else if(qtype.equals("R"))
			typeDesc="Reports";
		else if(qtype.equals("S"))
			typeDesc="Summaries";
		else if(qtype.equals("M"))
			typeDesc="Maintenance";

		Map<String, Object> pageDataMap = setDataForPage(records,request,response);
		int rows=records.size();
		// With no rows, row0 and row are both empty Field objects, so the template always gets
		// both keys.
		Field row0= rows>0 ? (Field)records.get(0) : new Field();
		Field row= rows>0 ? (Field)records.get(rows-1) : new Field();


		pageDataMap.put("row0", row0);
		pageDataMap.put("row",row);
		pageDataMap.put("page",attr);
		pageDataMap.put("tableName",tableName);
		pageDataMap.put("tableNameOnly",(Integer) _appConfig.tableNameFmt);
		pageDataMap.put("userLib",userLibrary);
		pageDataMap.put("tableLib",tableLibrary);
		pageDataMap.put("retrn", retrn);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("lib", lib);
		pageDataMap.put("typedesc", typeDesc);
		pageDataMap.put("appdesc", applicationDescription);

	

		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);



		setDebugData(dspsql,attr,request);

		PageMaker pageMaker = new PageMaker();
		// A page name set on the Page overrides the default skeleton template.
		String userSkeleton = attr.getPageName() != null && attr.getPageName().trim().length() > 0
				? attr.getPageName() : _skeleton;
		final StringWriter writer = new StringWriter();
		String path=getServletContext().getRealPath("");
		String msg=pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer,path,attr.getPreview());
		// A message from makePage is fatal only when nothing was written; otherwise the partial
		// output is used.
		if ((msg!=null) && (writer.toString().length()==0)){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
			return;		
		}
		
		String myTable=getRetrievalTable(attr,records,fieldAry,descMap,appfields);
		String myPage=writer.toString();
		// The rendered template must contain the Begin and End Data Table comment markers. The
		// text around them is kept and the part between them is replaced by the generated table.
		String section1 = Utils.getSection(myPage,"<!DOCTYPE","<!-- Begin Data Table -->",false);
		String section3 = Utils.getSection(myPage,"<!-- End Data Table -->","</html>",false);
		String newPage = section1 + myTable + section3;
		Utils.sendPage(newPage,request,response,getServletContext(),attr.getDebug());


		cleanup(request,response);
		log.info("  -----> "+_library+"/"+_appName+" ends."); 


	}

	// a library or table name made only of the characters of an unquoted SQL identifier
	private static boolean isSqlName(String name){
		for (int i=0;i<name.length();i++){
			char c=name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c!='_' && c!='$' && c!='#' && c!='@') return false;
		}
		return true;
	}

	/**
	 * Looks up the user's profile row and its security row, matching case-insensitively through
	 * UPPER on the column and an upper-cased parameter. The first match is added to rows. Returns
	 * null on success, "Username not found" when no row matches, or the exception message on
	 * failure, in which case rows stays empty.
	 */
	public static String getUser(String user, String datasource,List<Map<String,Object>> rows){


		String msg=null;
		String sql="select *  from MRCAPPLLIB.MRCPRFIL A left outer join MRCAPPLLIB.MRCPRFSEC B ON A.USRPRF=B.USRPRF where UPPER(A.USRPRF) = ?";
        Object[] values = new Object[] {user.toUpperCase()};
        
        
        
        try {


			List<Map<String,Object>> resultSet=DataModelUtil.getJdbcTpl(datasource).queryForList(sql,  values);
		    
		    if (resultSet.size()==0){
		    	msg="Username not found";	
		    }
		    else{
		
				rows.add(resultSet.get(0));
		    
		    }
		    
		    
		    
		} catch (Exception e) {
			msg=e.getMessage();
		}
		
		
		return msg;

	}
	
	/**
	 * The message from getUser is not used; an empty rows list alone leads to false. Only a
	 * trimmed VIEWDATA of exactly Y grants access, so null, blank or N all deny it.
	 */
	public boolean checkAuthority(String user, String datasource){
		List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
		getUser(user,datasource,rows);
		
		if (rows.size()>0){
			
			Map<String,Object> row=rows.get(0);
			
			String viewData=(String) row.get("VIEWDATA");
			if (viewData!=null && viewData.trim().equals("Y"))
				return true;
			
		}
		
		
		return false;
		
						
	}

	/**
	 * Fields-only holder for target location, credentials, query type, host and device options;
	 * its package-private fields are set directly by code in the same package.
	 */
	public static class Strut{
		String targetLoc;
		String user;
		String pswd;
		String classpath;
		String qtype;
		String retrnp;

		//db info
		String host;
		String hostDb;
		String hostPort;
		int dbtype;
		
		String overwriteHTML;
		String overwriteHTML_pc;
		public String overwriteHTML_mob;
		public String overwriteHTML_tab;
		String overwriteXML;
		int devicesToSupport;

		public int device_options_pc;
		public int device_options_tablet;
		public int device_options_smartphone;

		public int alphaType;

		public boolean neenPromptMob;
		public boolean neenPromptTab;

	}
	


	/**
	 * Reads the application code from the app parameter, defaulting to I00010s: qtype is its first
	 * letter and retrn is the number up to the first s. For example, R00025s gives qtype R and
	 * retrn 25. The session must hold the database type, the DBConnProperties and the
	 * user/password object, since they are read without null checks. Any exception while loading
	 * the application returns null.
	 */
	AppData getAppData(HttpServletRequest request,String userlib, HttpServletResponse response){

		String appName=Util.getRequestParam(request,"app","I00010s");
		String qtype=appName.substring(0,1);

		int retrn=Integer.parseInt(appName.substring(1,appName.indexOf("s")));

		HttpSession ses=request.getSession(true);		
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");


		DBConnProperties dbprop=(DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
		String cp=(String)ses.getAttribute("compile-classpath");
		String targetLoc=MRC934.getTargetLocationForDB(dbprop);
		String dbo="";
		// Only SQL Server gets the .dbo qualifier; every other database type uses an empty string.
		if (dbtype==Platform.MS_SQL_SERVER) dbo=".dbo";


		MRCConnUser mrcUser=(MRCConnUser)ses.getAttribute("mrc-user-pswd");
		String pswd=mrcUser.getPswd();


		String user=getUserFromSession(request);
		String dct=getFenneLin(request); 


		// Clears any previously stored spec before a new application is loaded.
		ses.setAttribute(KEY_SES_SPEC, null);


		MRC901.Strut strut=new MRC901.Strut();
		strut.classpath=cp;
		strut.dbtype=dbtype;
		strut.qtype=qtype;
		strut.retrnp=Integer.toString(retrn);
		strut.targetLoc=targetLoc;
		strut.host=dbprop.HostIP;
		strut.hostDb=dbprop.sid;
		strut.hostPort=dbprop.port;

		//need DCT
		ServletContext context = getServletContext();
		String sep=File.separator;
		String mpowerRoot= MrcUtilComm.mpowerRoot(context);
		// Device and option settings are read from proddata/conf under the mPower root, per
		// dictionary.
		String mpowerConf=mpowerRoot+sep+"proddata"+sep+"conf"+sep;
		MpowerConfig mconf=new MpowerConfig();
		strut.devicesToSupport=mconf.deviceToCreate(mpowerConf,dct);

		String propName="DB_Options.alpha_type[@value]";
		// Each integer option falls back to 1 when the property is not found.
		strut.alphaType=mconf.intProperty(mpowerConf, dct, propName,1);

		propName="Mobile_Options.device_options_pc[@value]";
		strut.device_options_pc=mconf.intProperty(mpowerConf, dct, propName,1);

		propName="Mobile_Options.device_options_tablet[@value]";
		strut.device_options_tablet=mconf.intProperty(mpowerConf, dct, propName,1);

		propName="Mobile_Options.device_options_smartphone[@value]";
		strut.device_options_smartphone=mconf.intProperty(mpowerConf, dct, propName,1);


		//end needs DCT

		try {
			Connection myConn=MrcConnection.getConnection(_appConfig.datasourceType);
			Application application=new Application(myConn,"",qtype,retrn);
			application.wrklib=dct;
			application.setDbo(dbo);
			application.setDbtype(dbtype);
			application.setHost(dbprop.HostIP);
			application.setHostDb(dbprop.sid);
			application.setHostPort(dbprop.port);
			application.setTarget_loc(targetLoc);
			application.setClasspath(cp);
			application.setUser(user);
			application.setPswd(pswd);
			application.setConnectionIncludeLibraries(false);
			// All setters must run before loadApplication, which uses the connection details, the
			// credentials and the work library set here.
			application.loadApplication();

			application.setStrut(strut);

			AppData data=new AppData(application);

			return data;
		} catch (Exception e) {
			return null;
		}

	}



	/**
	 * Uses the container's remote user first, then the session's connection user, and otherwise
	 * returns the fixed text no-user-in-session.
	 */
	String getUserFromSession(HttpServletRequest request){

		String loginUser=request.getRemoteUser();
		if (loginUser!=null) return loginUser;

		HttpSession ses=request.getSession();
		MRCConnUser user=(MRCConnUser)ses.getAttribute("mrc-user-pswd");
		if (user!=null) return user.getUser();

		return "no-user-in-session";

	}



	public String getFenneLin(HttpServletRequest request){

		HttpSession ses=request.getSession();
		String dct = (String)ses.getAttribute("keymrcdct");

		// A missing dictionary is passed on as the text DCT_IS_NULL rather than null.
		if (dct==null) return "DCT_IS_NULL";

		return dct;
	}


	/**
	 * These values name the application in the start and end log lines of doGet.
	 */
	public void initApplicationAttributes() {
		_appName="MRC999";
		_appNumber=10060;
		_library="GARTANIA";


	}
	
	
		
	/**
	 * Builds the data table as three parts: a header row with sort links, a filter row with an
	 * operator list and a value box per column, then one row per record. All three walk fieldAry
	 * in the same order, so headers, filters and cells line up.
	 */
	String getRetrievalTable(Page attr,List<Field> rows, String[] fieldAry,Map<String,String> descMap,List<AppField> appfields){
		
		StringBuffer sb=new StringBuffer();
		
		sb.append("");
		sb.append("<table   class=\"table table-hover table-bordered table-striped\">");
		sb.append("<tbody>");
		sb.append("<tr >");
		
		for(int i=0;i<fieldAry.length;i++){
			sb.append("<th class=\"HeaderCellBorders\">");
			// The header text is the dictionary description; the link passes the column name to
			// the page's sortCol script.
			sb.append("<a href=\"javascript:sortCol('"+fieldAry[i]+"')\">"+ descMap.get(fieldAry[i]) +"<i class=\"icon-sort pull-right\"></i></a>");
			sb.append("</th>");
		}


		sb.append("</tr>");




		sb.append("<tr>");
		
		for(int i=0;i<fieldAry.length;i++){
			sb.append("<th nowrap=\"nowrap\" >");
			
			sb.append("<a href=\"#\" class=\"search-button \" title=\"Search this column\"><i class=\"icon-search\"></i> </a>");
			
			sb.append("<select style=\"width:70px\"id=\"F_C_LI_"+fieldAry[i]+"\" class=\"hide\" name=\"rls_"+fieldAry[i]+"\"><option title=\"Equal\" value=\"EQ\" selected=\"selected\">EQ</option>");
		    sb.append("<option title=\"Not Equal\" value=\"NE\">NE</option>");
		    sb.append("<option title=\"Greater Than or Equal\" value=\"GE\">GE</option>");
		    sb.append("<option title=\"Greater Than\" value=\"GT\">GT</option>");
		    sb.append("<option title=\"Less Than or Equal\" value=\"LE\">LE</option>");
		    sb.append("<option title=\"Less Than\" value=\"LT\">LT</option>");
		    sb.append("<option title=\"In the List\" value=\"LS\">LS</option>");
		    sb.append("<option title=\"Not in the List\" value=\"NS\">NS</option>");
		    sb.append("<option title=\"In the Range\" value=\"RG\">RG</option>");
		    sb.append("<option title=\"Not in the Range\" value=\"NR\">NR</option>");
		    sb.append("<option selected title=\"Contains\" value=\"CT\">CT</option>");
		    sb.append("<option title=\"Contains all\" value=\"CA\">CA</option>");
		    sb.append("<option title=\"Contains Any\" value=\"CO\">CO</option>");
		    sb.append("<option title=\"Starts With\" value=\"SW\">SW</option>");
		    sb.append("</select>");

			
						
			// The box is refilled with the escaped value from the request, so a filter survives
			// the page reload. applyRequestsToAppfields stores "" for a missing value.
			sb.append("&nbsp;<input type=text style=\"width:60px\" id=\"val_"+fieldAry[i]+"\" class=\"mrcinput\" title=\""+fieldAry[i]+"\" size=\"6\" name=\"val_"+fieldAry[i]+"\" value=\""+escapeHtml(attr.filterMap.get("val_"+fieldAry[i]))+"\" />");
			sb.append("</th>");
			
		}
		
		sb.append("</tr>");

		  
		int j=1;
		String myClass="";
		String[] align=new String[fieldAry.length]; 
		for(int i=0;i<fieldAry.length;i++){
			AppField fld=AppField.appFieldFromList(fieldAry[i],appfields);
			// Columns with decimal places are right-aligned and all others left-aligned, using the
			// AppField built from the dictionary.
			if (fld.decimal.trim().equals(""))
				align[i]="left";
			else
				align[i]="right";
		}

		
		
		for (Iterator<Field> iter=rows.iterator();iter.hasNext();){
			// j starts at 1, so the first row gets class two and the rows then alternate.
			if (j%2==0)
				myClass="one";
			else
				myClass="two";
			
			sb.append("<tr class=\""+myClass+"\">");
			Field row=iter.next(); 		


			for(int i=0;i<fieldAry.length;i++){


					// Cells show the display value written by formatResult, not the raw _o value.
					sb.append("<td nowrap=\"nowrap\" "   +   "style=\"text-align:"+align[i]+"\">"+   row.fieldMap.get(fieldAry[i])      +"</td>");
				}
			sb.append("</tr>");
				

			j++;
		}


		sb.append("</tbody></table>");



		return sb.toString();
	}

	// escapes a value for use inside an HTML attribute
	static String escapeHtml(Object value){
		String text=String.valueOf(value);
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}


	/**
	 * Filter values must be stored in filterMap before setAdvSearchValues reads them. Each
	 * AppField then gets the request parameter of the same name, or null when it is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr,String[] fieldAry){
		List<AppField> appfields=attr.appFields();

		

		for(int i=0;i<fieldAry.length;i++){
			attr.setRls_FIELD(fieldAry[i], getRequestParam(req,"rls_"+fieldAry[i],""));
			attr.setVal_FIELD(fieldAry[i], getRequestParam(req,"val_"+fieldAry[i],""));
				}
		
		attr.setAdvSearchValues(appfields, fieldAry);

		for (Iterator iter=appfields.iterator();iter.hasNext();){
			AppField fld=(AppField)iter.next();

			fld.value=getRequestParam(req,fld.name, null);

		}


		return appfields;
	}

	void doCalculation(HttpServletRequest req,List<Field> rows,List<AppField> appfields){


	}

	void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt){
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}

	/**
	 * Fields with no date format are formatted from their raw string; dated fields are formatted
	 * from the Date stored by the Mapper. Both results replace the plain-name entry.
	 */
	void formatResult(List rows,List appfields,String[] fieldAry) {
		IFormatNumber fmt=new NumberFormat();

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			for (int i = 0; i < fieldAry.length; i++) {
				AppField fld = 
				AppField.appFieldFromList(fieldAry[i],appfields);
				String type=fld.datefmt;
				if (type.trim().equals(""))
					row.setFIELD(fieldAry[i], fmt.format(row
							.getFIELD_o(fieldAry[i]), fieldAry[i], appfields));
				else {
					Date d = new Date();
					d = row.getFIELD_o(fieldAry[i], true);
					row.setFIELD(fieldAry[i], fmt.format(d, fieldAry[i],
							appfields));
				}
			}

		}

	}

	void setReturnData(List rows,PageAttr attr, final String[] fieldAry){ 

		// Does nothing unless the page was asked to return data to a caller.
		if (!attr.returnData.needReturnData()) return;


		List returnFlds=attr.returnData.getReturnData();

		// The shared ReturnDataField values are overwritten for each row, and arrayData is taken
		// right away, so each row keeps its own snapshot.
		for (Iterator iter=rows.iterator();iter.hasNext();){
			Field row=(Field)iter.next(); 
			int n=returnFlds.size();

			for(int i=0;i<n;i++) {
				ReturnDataField rdf=(ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row,fieldAry));
			}
			row.setRtndata(attr.returnData.arrayData());
		}


	}

	/**
	 * Returns the display value of a column named in fieldAry; an unknown name is logged and gives
	 * an empty string.
	 */
	String fieldValue(String name,Field row,final String[] fieldAry){

		for(int i=0;i<fieldAry.length;i++) {
			if (name.equals(fieldAry[i])){
				return row.getFIELD(fieldAry[i]);
			}
		}
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";

	}

	/**
	 * Each entry pairs a list value with its description from the configured listValue and
	 * listDesc columns. When one side is missing it copies the other. When both are missing, the
	 * first column's value is used and the description stays null.
	 */
	List dropdownColumn(List rows,List appfields,final String[] fieldAry){
		List cols=new ArrayList();
		for (Iterator iter=rows.iterator();iter.hasNext();){
			String[] arr=new String[2];
			Field row=(Field)iter.next();

			if (_appConfig.listValue!=null)
				arr[0]=Utils.fldValue(fieldValue(_appConfig.listValue,row,fieldAry));

			if (_appConfig.listDesc!=null)
				arr[1]=Utils.fldValue(fieldValue(_appConfig.listDesc,row,fieldAry));

			if ( arr[0]!=null && arr[1]!=null )  {	cols.add(arr); continue;}
			if ( arr[0]==null && arr[1]!=null )  { arr[0]=arr[1]; cols.add(arr);continue;}
			if ( arr[0]!=null && arr[1]==null )  { arr[1]=arr[0]; cols.add(arr);continue;}

			if ( arr[0]!=null && arr[1]!=null )  {	cols.add(arr); continue;}
			if ( arr[0]==null && arr[1]!=null )  { arr[0]=arr[1]; cols.add(arr);continue;}
			if ( arr[0]!=null && arr[1]==null )  { arr[1]=arr[0]; cols.add(arr);continue;}
			arr[0]=row.getFIELD(fieldAry[0]); cols.add(arr);

		}

		return cols;

	}

	/**
	 * Turns each result row into a Field, reading column i+1 for fieldAry[i]. A date format on the
	 * field selects getDate, and getString is used otherwise; both are stored under the _o key.
	 */
	static class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;
		String[] fieldAry;
		List appfields;
		
		public Mapper(String[] fieldAry,List appfields){
			this.fieldAry=fieldAry;
			this.appfields=appfields;

		}	


		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			for (int i = 0; i < fieldAry.length; i++) {

				AppField fld = AppField.appFieldFromList(fieldAry[i],appfields);
				String type=fld.datefmt;
				if (type.trim().equals(""))
					row.setFIELD_o(fieldAry[i], rs.getString(i + 1));
				else
					// date field
					row.setFIELD_o(fieldAry[i], rs.getDate(i + 1));
			}
			return row;
		}

		/**
		 * Returns zero for a null BigDecimal and the value itself otherwise.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			if (bd == null)
				return new BigDecimal(0);
			return bd;
		}
	}
	

	
/**
 * One dictionary column as read in doGet. A non-blank fieldDecimal marks a numeric column and
 * fieldType L marks a date. Page.appFields reads these private fields directly from the enclosing
 * class.
 */
public static class DctField{
	
	private String fieldName;
	private int fieldLength;
	private String fieldDecimal;
	private String fieldDesc;
	private String fieldType;
	private String dateFormat;
	
	public DctField(String fieldName,int fieldLength,String fieldDecimal,String fieldDesc,String fieldType,String dateFormat){
		
		this.fieldName=fieldName;
		this.fieldLength=fieldLength;
		this.fieldDecimal=fieldDecimal;
		this.fieldDesc=fieldDesc;
		this.fieldType=fieldType;
		this.dateFormat=dateFormat;
		
		
	}
	
}	
	
public static class Field {

	/**
	 * Each column has two entries: the raw value under name_o, as a String or Date, and the
	 * formatted display string under the plain name.
	 */
	public HashMap fieldMap=new HashMap();
	/**
	 * Defaults to an empty JSON-style array when no return data is set.
	 */
	private String rtndata="[]";
	
	public String getFIELD(String field) { 
		return (String)fieldMap.get(field); 
		}

	public void setFIELD(String field,String str) { 
		fieldMap.put(field,str); 
		}
	
	/**
	 * Stores a String under the same _o key as setFIELD_o.
	 */
	public void setFIELDS_o(String field,String str) { 
		fieldMap.put(field+"_o",str); 
		}
	
	public HashMap getFieldMap(){ 
		return fieldMap;
		}
	
	public String getFIELD_o(String field) { return (String)fieldMap.get(field+"_o"); }

	/**
	 * The boolean only selects this overload; it casts the stored raw value to Date.
	 */
	public Date getFIELD_o(String field,boolean isdate) { return (Date)fieldMap.get(field+"_o"); }

	public void setFIELD_o(String field,String s) { fieldMap.put(field+"_o",s);}
	
	public void setFIELD_o(String field, Date s){ fieldMap.put(field+"_o",s); }

	public String getRtndata() {		return rtndata;	}

	public void setRtndata(String rtndata) {this.rtndata = rtndata;	}


}

	
public static class Page extends PageAttr{

	private static final long serialVersionUID = 1L;
	/**
	 * Holds filter entries keyed rls_ plus the column for the operator and val_ plus the column
	 * for the value.
	 */
	public HashMap filterMap=new HashMap();
	public List fieldList=new ArrayList();
	public String table;
	public String library;

	public Page(List fieldList,String table,String library){
		this.fieldList=fieldList;
		this.table=table;
		this.library=library;
		setFiles();
		
	}
	
	
	public void setAdvSearchValues(List fields,String[] fieldAry){

		//header ...fill from filterMap

		
		for(int i=0;i<fieldAry.length;i++){
			setSearchValue(fields,fieldAry[i],(String)filterMap.get("rls_"+fieldAry[i]),(String)filterMap.get("val_"+fieldAry[i])	);
		}
		
	}
	
	public String getRls_FIELD(String field) { 
		return (String)filterMap.get("rls_"+field); 
		}
	
	public HashMap getFilterMap(){ 
		return filterMap;
		}
	
	public void setRls_FIELD(String field,String rls) { 
		filterMap.put("rls_"+field,rls); 
		}
	
	public String getVal_FIELD(String field) { 
		return "1";
		}
	
	public void setVal_FIELD(String field,String val) { 
		filterMap.put("val_"+field,val); 
		}
	
	/**
	 * Builds one AppField per dictionary column. A column with decimals gets the #### edit code
	 * and its decimals, and other columns get two blanks. Date columns get type L with the
	 * dictionary date format as edit code. The first column becomes the ascending key, so a
	 * default ORDER BY always exists. Tables starting with SF use the real name of an aliased
	 * field.
	 */
	public List<AppField> appFields(){
		AppField fld = null;
		List<AppField> fields = new ArrayList<AppField>();
		for (int k=0; k<fieldList.size();k++){
			DctField d=(DctField)fieldList.get(k);
			String code="";
			String decimal="  ";
			String type=" ";
			if (!d.fieldDecimal.equals("")){
				code="####";
				decimal=d.fieldDecimal;
			}
			String edit=" "; //must not be null
			if (d.fieldType.equals("L")){
				type="L";
				edit=d.dateFormat;
			}
			else if (d.fieldType.equals("T")) type="T";
			
			fld = new AppField(d.fieldName,d.fieldLength,decimal, "B", type,edit, 1, "", d.fieldDesc, code);
			
			if (fld.getAlias()!=null && this.table.startsWith("SF")) fld.name=fld.realName();

			if (k==0) fld.setKey(1,"ASC",null,null);
			fields.add(fld);
		}
		
		addLogicals(fields);



		return fields;

	}




    /**
     * Sets a single-file query with no joins, where clauses or logicals. For example, library LIB
     * and table CUST give sqlFiles ["LIB.CUST T01"]; on PostgreSQL the library arrives already
     * quoted.
     */
    void setFiles(){
		String sqlFile=library+"."+table+" T01";
		boolean hasJoinFile=false;
        String[] sqlJoinFile=null;
    	String[] sqlJoins=null;
    	String sqlJoinType=null;
    	String[] logicals=new String[] { };
    	String[] logicalFields=new String[] { };
    	String[][] sqlWhere=null;
		
		sqlFiles=new ArrayList<String>();
		sqlFiles.add(0,sqlFile);
		if (sqlJoinFile!=null)
		for (int i = 0; i < sqlJoinFile.length; i++) {
			sqlFiles.add(i+1,sqlJoinFile[i]);
			
		}
		
		this.sqlJoinType=sqlJoinType;
		this.sqlJoins=sqlJoins;
		this.sqlWhere=sqlWhere;
		this.logicals=logicals;
		this.logicalFields=logicalFields;
		
		

	}
	

}	


	
}
