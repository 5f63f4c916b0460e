/*
 * Handles requests for a grid over one table with twelve columns, and passes the work to the
 * maintainer and retrieval steps inherited from MaintainerServlet. doGet builds a Page, whose
 * constructor fixes the SQL table source. It then builds the AppField list from Page.appFields
 * with the request's search and field values, wraps everything in a PageAttrGrid, and picks
 * doMaintainer, doRetrieval or both from the refresh, datasync, work_with and action_mode values.
 * Mapper turns each ResultSet row into a Field holding raw _o values, and formatResult turns those
 * into display strings. Page.appFields must run before Page.fieldsMnt is read, because that call
 * is what fills the list.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The hooks below that only return add no behaviour of their own, so requests go through the
 * superclass flow unchanged for those steps.
 */
public class M43005s extends MaintainerServlet
{
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is created per instance for the runtime class; it writes the start and end
	 * markers of doGet and the misses in fieldValue.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	  /**
	   * The order of steps matters: the refresh shortcut comes first, then the field lists are
	   * built, then the grid is assembled, and only then is the mode chosen. Any early return
	   * skips cleanup and the end log line.
	   */
	  public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		    log.info("=====> " + _library + "/" + _appName + " starts...");
		    
		    int refresh = 0;
		    // This blank Field is passed as the row template to each doMaintainer and doRetrieval
		    // call in this request.
		    Field field = new Field();
		    // The refresh parameter defaults to 0 when it is absent, so only an explicit refresh=1
		    // takes the shortcut below.
		    refresh = MUtil.getRequestParam(request, "refresh", 0);
		    // When checkRefreshList yields a grid, retrieval reruns with that grid's own stored
		    // appfields and the request ends there. A null result falls through to the normal flow
		    // with freshly built fields.
		    if ( refresh == 1) {
		    	PageAttrGrid refreshed = checkRefreshList(request, response);
		    	if (refreshed != null ) {
			        doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
			        return;
		    	}
		    }

		    // The Page constructor calls setFiles, so the table source is already set when
		    // appFields runs inside the next call.
		    Page attr = new Page();
		    // This call also fills attr.fieldsMnt through Page.appFields. That list is read a few
		    // lines below, so this call must stay ahead of setAppfieldsMnt.
		    List<AppField> appfields = applyRequestsToAppfields (request, response, attr);

		    // A non-null message ends the request here, before any maintainer or retrieval step
		    // runs and before cleanup.
		    String msg = getRequests(request, response, attr);
		    if (msg != null) {
		    	return;
		    }
		    PageAttrGrid attrmnt = new PageAttrGrid(attr);
		    // The grid receives its own fresh Field as the blank row, separate from the field
		    // template passed to the dispatch calls.
		    attrmnt.setFieldMntBlank(new Field());

		    initMnt(request, attrmnt);
		                
		    // attr.fieldsMnt is the list built during applyRequestsToAppfields; both lists come
		    // from the same appFields call, so they describe the same twelve columns in the same
		    // order.
		    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		    attrmnt.setAppfieldsData(appfields);
		    
		    // work_with is read from the grid only after this call, so any request value it copies
		    // in takes part in the dispatch below.
		    MUtil.getRequests(request, attrmnt);

		    int datasync = Util.getRequestParam(request, "datasync", 0 ); //this goes directly to doDataSync
		    // A datasync of 1 returns straight after doDataSync, without cleanup or the end log
		    // line.
		    if (datasync == 1) {
		        doDataSync(request, response, attrmnt, appfields, field);
		        return;
		    }

		    //standard one
		    String action =  MUtil.getRequestParam(request, "action_mode",null);
		    // Dispatch works as follows. A work_with of 0 runs the maintainer only, whatever the
		    // action. With no action, a work_with of 1 runs the maintainer and then retrieval, and
		    // any other value runs retrieval alone. With an action, a work_with of 1 takes the
		    // refreshed-grid path, and any other value runs the maintainer. For example, work_with
		    // 2 with no action_mode retrieves only, while work_with 2 with action_mode set
		    // maintains only.
		    int workWith = attrmnt.getWork_with() ;

		    if (workWith == 0) {
		        doMaintainer(request, response, attrmnt, appfields, field);
		    } else if(action == null && workWith != 1 ) {
		        doRetrieval(request, response, attrmnt, appfields, field);		//call the retrieval server	    	
		    } else if(action == null && workWith == 1 ) {
		        doMaintainer(request, response, attrmnt, appfields, field);
		        doRetrieval(request, response, attrmnt, appfields, field);
	        } else if (action != null && workWith == 1) { 
		    	// In this branch a null result from checkRefreshList means neither the maintainer
		    	// nor retrieval runs; only cleanup follows.
		    	PageAttrGrid refreshed = checkRefreshList(request, response);
		    	if (refreshed != null ) {
		    	    // The refreshed grid is initialised and given this request's values again
		    	    // before the maintainer runs on it. Retrieval then uses the appfields stored
		    	    // in that grid rather than the list built above.
		    	    initMnt(request, refreshed);
		    	    MUtil.getRequests(request, refreshed);
		    	    doMaintainer(request, response, refreshed, appfields, field);
			        doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
		    	}
		    	
		    } else { 
		        doMaintainer(request, response, attrmnt, appfields, field);
		    }
		    
		    // cleanup is reached only through the dispatch branches; the refresh, message and
		    // datasync exits return before it.
		    cleanup(request, response);
		    log.info("  -----> " + _library + "/" + _appName + " ends.");
	  		return;
	  }

    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field)
                throws ServletException, IOException
    {
    	// This override only delegates, so it leaves a single place to wrap retrieval for this
    	// app.
    	super.doRetrieval(request, response, attrmnt, appfields, field);
	}
    
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field) 
        throws ServletException, IOException
{
	// This override only delegates, so it leaves a single place to wrap maintenance for this app.
	super.doMaintainer(request, response, attrmnt, appfields, field);
}
        
    protected String skeletonMnt(PageAttrGrid attr) {
    	// The maintenance template name comes from the app name; with _appName set to "M43005" it
    	// yields "M43005m.html".
    	return _appName +"m.html";
    }
        
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields ) {
        return;
    }
    
    /**
     * The edit hooks for the whole form, add, update and delete all return at once, so this app
     * adds no row checks of its own at these points.
     */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        return;
    }
    
    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        return;
    }
    
    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        return;
    }
    
    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        return;
    }   

	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return;
	}
	
    /**
     * beforeAction returns true without looking at the request or the grid.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        
        return true;
    }
    
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	      // The only work here is the MUtil.checkFormRedirect call, which receives the response
	      // and the grid; the method ends the same way whether or not a URL comes back.
	      String url = MUtil.checkFormRedirect(response, attrmnt);
	      if (url != null) return;    	
	}
        
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        return;
    }
        
    // overrides the one in MaintainerServlet
    @Override
    protected void setVariables (HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
      	// The screen variables go into dataMap before the superclass call, so any value the
      	// superclass stores under the same key replaces them.
      	addVariablesToInterfaceScreen(request, dataMap);
      	super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    }
    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
      	// This overload gives the three-argument path the same screen variables, in the same
      	// order, as the overload above.
      	addVariablesToInterfaceScreen(request, dataMap);
      	super.setVariables(request, response, dataMap);
    }      
    
    /* 
     * adds the navigation and application variables used by the interface screen
     */
    private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
        
      	// The session is needed only in cloud mode, for the app context attribute.
      	HttpSession ses = request.getSession();
        ConditionalNav navObj = new ConditionalNav ();

    	// Outside cloud mode app_context is the fixed text "mrcjava". In cloud mode the session
    	// must hold keymrcdct as a String, and its lower-case form is used instead.
    	String appContext = "mrcjava";
    	if (CloudUtil.isCloud()) {
    		appContext = (String) ses.getAttribute("keymrcdct");       
    		appContext = appContext.toLowerCase();      		
    	}
    	
        // The same qtype of 2 goes to both ConditionalNav calls, and setCurrentSettings runs
        // before setNavobj receives dataMap and the request. The qtype key in dataMap is set
        // separately, to "I".
        int qtype = 2;
        navObj.setCurrentSettings(qtype);
        navObj.setNavobj(dataMap, request, qtype, null);
    	dataMap.put("app_context", appContext);
        dataMap.put("qtype", "I");
        // Concatenating with an empty string turns the number into text, so 43005 becomes "43005".
        dataMap.put("_appNumber", "" + _appNumber);
        dataMap.put("qtypeDesc", "Retrieval");   
        // editApp is a fixed name, while deleteApp follows this servlet's _appName.
        dataMap.put("editApp", "MRC900");   
        dataMap.put("deleteApp", _appName);   
        return;	
    }
    /**
     * Both record hooks return at once, so neither record reading nor the ADVRECSEC step adds
     * anything here.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { return; }

    protected void doADVRECSEC(HttpServletRequest request,HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) { return; }
    
    @Override
    @SuppressWarnings("unchecked")
    protected  void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField>  appfields,
			SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		

		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
		if (dodata == 0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy,  dspsql, pageDataMap);
			return;
		}
		
		// mobile data request: return the rows as JSON
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");; // this will hold what returns from maintainer.
		
		// The JSON object has the keys table_rows, page, mobile_menuurl, model and row.
		Map<String, Object> mymap = new HashMap<String, Object>();
		MobileModel mm = getMobileModel();  
		Object obj = new Object();
		
		mymap.put("table_rows", rows);
		// Gson writes a plain Object with no fields as an empty JSON object, so page appears as
		// {}.
		mymap.put("page", obj);
		// mobile_menuurl is a fixed value that the JSON consumer receives unchanged.
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		
		// row holds the first table row when there is one, and an empty string when the list is
		// empty. A client must therefore accept either an object or a string under that key.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0)  );
	    }
	    else {
			mymap.put("row", "");        	
	    }

		// serializeNulls makes null members appear as null in the JSON instead of being left out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json =  gson.toJson(mymap);
		
		// The content type is set before getWriter is called, and the JSON is then printed as one
		// string.
		response.setContentType("text/json");

		PrintWriter writer = response.getWriter();
		writer.print(json);
		return;		
		
	}
    
    /**
     * A new MobileModel is built on each call from parallel arrays. Index i of fields pairs with
     * index i of fieldTypes, so CSAPPNUM at index 1 is NUMERIC and FTLFILE at index 2 is TEXT. The
     * order matches the column positions in Mapper.
     */
    public MobileModel getMobileModel()
	{
		MobileModel mm = new MobileModel();

		String[] fields = { "CSMODL", "CSAPPNUM", "FTLFILE" , "OUTPUTEXT" , "OUTPUTLOC" , "ISMOBILE" , "MRCFILTYPE" , "OVRWRTOPT" , "FILEDESC" , "FILESEQ" , "TEMPLATELOC" , "TPLVERSION" };
		String[] fieldTypes = { "TEXT", "NUMERIC", "TEXT" , "TEXT" , "TEXT" , "NUMERIC" , "NUMERIC" , "NUMERIC" , "TEXT" , "NUMERIC" , "TEXT" , "NUMERIC" };				
		// The three keys and their ascending sort order match the three setKey calls in
		// Page.appFields.
		String[] keys = { "CSMODL", "CSAPPNUM", "FTLFILE" };
		String[] sort = { "CSMODL ASC", "CSAPPNUM ASC", "FTLFILE ASC" };
		// autoseq is passed as the text "false", not as a boolean.
		String autoseq = "false";

		
		mm.setModel("GARTANIA_M43005s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);		
		
		return mm;
	}
    
	/**
	 * This sets the identity fields that the session keys below are built from. With the values
	 * here, sessionKeyForGridStmt becomes "grid_sqlstmtGARTANIAM43005", and seskeyAttr is the
	 * ConstMnt prefix followed by "attrGARTANIAM43005". _query gets a Mapper, so query rows come
	 * back as Field objects.
	 */
	public void initApplicationAttributes() {
			_appName = "M43005";			
			_appNumber = 43005;			
		    _library = "GARTANIA";
		    _tplDescr = "Display and Maintain Rows";
		    _query = new DbQuery(new Mapper());
		    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		    sessionKeyForGridStmt = "grid_sqlstmt" + _library +  _appName;
		    // _objectLocations starts as an empty list.
		    _objectLocations = new ArrayList<String>();
	}

	/**
	 * Builds a fresh field list from the Page and applies field attributes from the request. It
	 * then reads an rls_ and a val_ parameter for each column, each defaulting to an empty string,
	 * and stores them on the Page. setAdvSearchValues reads those stored pairs, so the setters
	 * must run first.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	  	  List<AppField> appfields = attr.appFields();
		  setFieldsAttr(req, attr, appfields);

		  attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));   //T01
		  attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));   //T01
		  attr.setRls_CSAPPNUM(getRequestParam(req, "rls_CSAPPNUM", ""));   //T01
		  attr.setVal_CSAPPNUM(getRequestParam(req, "val_CSAPPNUM", ""));   //T01
		  attr.setRls_FTLFILE(getRequestParam(req, "rls_FTLFILE", ""));   //T01
		  attr.setVal_FTLFILE(getRequestParam(req, "val_FTLFILE", ""));   //T01
		  attr.setRls_OUTPUTEXT(getRequestParam(req, "rls_OUTPUTEXT", ""));   //T01
		  attr.setVal_OUTPUTEXT(getRequestParam(req, "val_OUTPUTEXT", ""));   //T01
		  attr.setRls_OUTPUTLOC(getRequestParam(req, "rls_OUTPUTLOC", ""));   //T01
		  attr.setVal_OUTPUTLOC(getRequestParam(req, "val_OUTPUTLOC", ""));   //T01
		  attr.setRls_ISMOBILE(getRequestParam(req, "rls_ISMOBILE", ""));   //T01
		  attr.setVal_ISMOBILE(getRequestParam(req, "val_ISMOBILE", ""));   //T01
		  attr.setRls_MRCFILTYPE(getRequestParam(req, "rls_MRCFILTYPE", ""));   //T01
		  attr.setVal_MRCFILTYPE(getRequestParam(req, "val_MRCFILTYPE", ""));   //T01
		  attr.setRls_OVRWRTOPT(getRequestParam(req, "rls_OVRWRTOPT", ""));   //T01
		  attr.setVal_OVRWRTOPT(getRequestParam(req, "val_OVRWRTOPT", ""));   //T01
		  attr.setRls_FILEDESC(getRequestParam(req, "rls_FILEDESC", ""));   //T01
		  attr.setVal_FILEDESC(getRequestParam(req, "val_FILEDESC", ""));   //T01
		  attr.setRls_FILESEQ(getRequestParam(req, "rls_FILESEQ", ""));   //T01
		  attr.setVal_FILESEQ(getRequestParam(req, "val_FILESEQ", ""));   //T01
		  attr.setRls_TEMPLATELOC(getRequestParam(req, "rls_TEMPLATELOC", ""));   //T01
		  attr.setVal_TEMPLATELOC(getRequestParam(req, "val_TEMPLATELOC", ""));   //T01
		  attr.setRls_TPLVERSION(getRequestParam(req, "rls_TPLVERSION", ""));   //T01
		  attr.setVal_TPLVERSION(getRequestParam(req, "val_TPLVERSION", ""));   //T01
		  

		  attr.setAdvSearchValues(appfields);   
		  
		  // Each field's value comes from the request parameter named by its realName, and is null
		  // when that parameter is missing. The rls_ and val_ values above default to an empty
		  // string instead.
		  Iterator<AppField> iter = appfields.iterator();
		  while (iter.hasNext() ) {
			  AppField fld = iter.next();
			  fld.value = getRequestParam(req, fld.realName(), null);
		  }
		  return appfields;
	}
    
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) { return; }
	
	/**
	 * The system values are worked out by CalcSystemValue directly from the field list into the
	 * SQL statement object; the request is not used.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);		
	}

	/**
	 * For each row, each display string is made by formatting the raw _o value with that column's
	 * settings from appfields and then trimming trailing spaces. Every row must be a Field, which
	 * the rows built by Mapper are, or the cast fails.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// One NumberFormat instance serves every row and column in the call.
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCSMODL(MntUtil.trimRight(fmt.format(row.getCSMODL_o(), "CSMODL", appfields)));
			row.setCSAPPNUM(MntUtil.trimRight(fmt.format(row.getCSAPPNUM_o(), "CSAPPNUM", appfields)));
			row.setFTLFILE(MntUtil.trimRight(fmt.format(row.getFTLFILE_o(), "FTLFILE", appfields)));
			row.setOUTPUTEXT(MntUtil.trimRight(fmt.format(row.getOUTPUTEXT_o(), "OUTPUTEXT", appfields)));
			row.setOUTPUTLOC(MntUtil.trimRight(fmt.format(row.getOUTPUTLOC_o(), "OUTPUTLOC", appfields)));
			row.setISMOBILE(MntUtil.trimRight(fmt.format(row.getISMOBILE_o(), "ISMOBILE", appfields)));
			row.setMRCFILTYPE(MntUtil.trimRight(fmt.format(row.getMRCFILTYPE_o(), "MRCFILTYPE", appfields)));
			row.setOVRWRTOPT(MntUtil.trimRight(fmt.format(row.getOVRWRTOPT_o(), "OVRWRTOPT", appfields)));
			row.setFILEDESC(MntUtil.trimRight(fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields)));
			row.setFILESEQ(MntUtil.trimRight(fmt.format(row.getFILESEQ_o(), "FILESEQ", appfields)));
			row.setTEMPLATELOC(MntUtil.trimRight(fmt.format(row.getTEMPLATELOC_o(), "TEMPLATELOC", appfields)));
			row.setTPLVERSION(MntUtil.trimRight(fmt.format(row.getTPLVERSION_o(), "TPLVERSION", appfields)));
		}
	}
	
    /**
     * This returns the display string of the named column. An unknown name is logged and gives an
     * empty string, whereas Field.fldValue gives "Not found" for the same case.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("CSMODL") ) { return row.getCSMODL();} 
        if (name.equals("CSAPPNUM") ) { return row.getCSAPPNUM();} 
        if (name.equals("FTLFILE") ) { return row.getFTLFILE();} 
        if (name.equals("OUTPUTEXT") ) { return row.getOUTPUTEXT();} 
        if (name.equals("OUTPUTLOC") ) { return row.getOUTPUTLOC();} 
        if (name.equals("ISMOBILE") ) { return row.getISMOBILE();} 
        if (name.equals("MRCFILTYPE") ) { return row.getMRCFILTYPE();} 
        if (name.equals("OVRWRTOPT") ) { return row.getOVRWRTOPT();} 
        if (name.equals("FILEDESC") ) { return row.getFILEDESC();} 
        if (name.equals("FILESEQ") ) { return row.getFILESEQ();} 
        if (name.equals("TEMPLATELOC") ) { return row.getTEMPLATELOC();} 
        if (name.equals("TPLVERSION") ) { return row.getTPLVERSION();} 
        
    	log.info("no such fld: " + name + " in retrieval. return blank." );
    	return "";
    }


	/**
	 * mapRow reads columns by position 1 to 12, so the selected column order must match the field
	 * order in Page.appFields. The numeric columns are read as BigDecimal, and each value passes
	 * through mntutil.checkNull before it is stored.
	 */
	class Mapper extends ResultMapper
	{
		private static final long serialVersionUID = 1L;

	    @Override
	    public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Only the raw _o values are set here; the display strings stay empty until
			// formatResult fills them.
			Field row = new Field();		
			row.setCSMODL_o(mntutil.checkNull(rs.getString(1)));
			row.setCSAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setFTLFILE_o(mntutil.checkNull(rs.getString(3)));
			row.setOUTPUTEXT_o(mntutil.checkNull(rs.getString(4)));
			row.setOUTPUTLOC_o(mntutil.checkNull(rs.getString(5)));
			row.setISMOBILE_o(mntutil.checkNull(rs.getBigDecimal(6)));
			row.setMRCFILTYPE_o(mntutil.checkNull(rs.getBigDecimal(7)));
			row.setOVRWRTOPT_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setFILEDESC_o(mntutil.checkNull(rs.getString(9)));
			row.setFILESEQ_o(mntutil.checkNull(rs.getBigDecimal(10)));
			row.setTEMPLATELOC_o(mntutil.checkNull(rs.getString(11)));
			row.setTPLVERSION_o(mntutil.checkNull(rs.getBigDecimal(12)));
		    return row;
	    }
	}


	/**
	 * Each column keeps three values: the display string, a message string, and the raw _o value,
	 * which is a String for text columns and a BigDecimal for numeric ones. The name-keyed methods
	 * at the end of this class reach them by column name.
	 */
	public static class Field extends FieldMnt implements Cloneable	{
		private static final long serialVersionUID = 1L;
		private  String CSMODL = "";
		private  String msgCSMODL = "";
		private  String CSMODL_o = "";
		public  String getCSMODL(){ return CSMODL;}
		public void setCSMODL(String value) { CSMODL = value;}
		public String getMsgCSMODL() { return msgCSMODL; }
		public void setMsgCSMODL(String value) { msgCSMODL = value;	}
		public String getCSMODL_o() { return CSMODL_o; }
		public void setCSMODL_o(String value) { CSMODL_o = value; };
		private  String CSAPPNUM = "";
		private  String msgCSAPPNUM = "";
		/**
		 * Raw numeric values start at zero, so a row that has not been mapped reports "0" through
		 * fldValue0.
		 */
		private  BigDecimal CSAPPNUM_o = new BigDecimal(0);
		public  String getCSAPPNUM(){ return CSAPPNUM;}
		public void setCSAPPNUM(String value) { CSAPPNUM = value;}
		public String getMsgCSAPPNUM() { return msgCSAPPNUM; }
		public void setMsgCSAPPNUM(String value) { msgCSAPPNUM = value;	}
		public BigDecimal getCSAPPNUM_o() { return CSAPPNUM_o; }
		public void setCSAPPNUM_o(BigDecimal number) { CSAPPNUM_o = number; };
		private  String FTLFILE = "";
		private  String msgFTLFILE = "";
		private  String FTLFILE_o = "";
		public  String getFTLFILE(){ return FTLFILE;}
		public void setFTLFILE(String value) { FTLFILE = value;}
		public String getMsgFTLFILE() { return msgFTLFILE; }
		public void setMsgFTLFILE(String value) { msgFTLFILE = value;	}
		public String getFTLFILE_o() { return FTLFILE_o; }
		public void setFTLFILE_o(String value) { FTLFILE_o = value; };
		private  String OUTPUTEXT = "";
		private  String msgOUTPUTEXT = "";
		private  String OUTPUTEXT_o = "";
		public  String getOUTPUTEXT(){ return OUTPUTEXT;}
		public void setOUTPUTEXT(String value) { OUTPUTEXT = value;}
		public String getMsgOUTPUTEXT() { return msgOUTPUTEXT; }
		public void setMsgOUTPUTEXT(String value) { msgOUTPUTEXT = value;	}
		public String getOUTPUTEXT_o() { return OUTPUTEXT_o; }
		public void setOUTPUTEXT_o(String value) { OUTPUTEXT_o = value; };
		private  String OUTPUTLOC = "";
		private  String msgOUTPUTLOC = "";
		private  String OUTPUTLOC_o = "";
		public  String getOUTPUTLOC(){ return OUTPUTLOC;}
		public void setOUTPUTLOC(String value) { OUTPUTLOC = value;}
		public String getMsgOUTPUTLOC() { return msgOUTPUTLOC; }
		public void setMsgOUTPUTLOC(String value) { msgOUTPUTLOC = value;	}
		public String getOUTPUTLOC_o() { return OUTPUTLOC_o; }
		public void setOUTPUTLOC_o(String value) { OUTPUTLOC_o = value; };
		private  String ISMOBILE = "";
		private  String msgISMOBILE = "";
		private  BigDecimal ISMOBILE_o = new BigDecimal(0);
		public  String getISMOBILE(){ return ISMOBILE;}
		public void setISMOBILE(String value) { ISMOBILE = value;}
		public String getMsgISMOBILE() { return msgISMOBILE; }
		public void setMsgISMOBILE(String value) { msgISMOBILE = value;	}
		public BigDecimal getISMOBILE_o() { return ISMOBILE_o; }
		public void setISMOBILE_o(BigDecimal number) { ISMOBILE_o = number; };
		private  String MRCFILTYPE = "";
		private  String msgMRCFILTYPE = "";
		private  BigDecimal MRCFILTYPE_o = new BigDecimal(0);
		public  String getMRCFILTYPE(){ return MRCFILTYPE;}
		public void setMRCFILTYPE(String value) { MRCFILTYPE = value;}
		public String getMsgMRCFILTYPE() { return msgMRCFILTYPE; }
		public void setMsgMRCFILTYPE(String value) { msgMRCFILTYPE = value;	}
		public BigDecimal getMRCFILTYPE_o() { return MRCFILTYPE_o; }
		public void setMRCFILTYPE_o(BigDecimal number) { MRCFILTYPE_o = number; };
		private  String OVRWRTOPT = "";
		private  String msgOVRWRTOPT = "";
		private  BigDecimal OVRWRTOPT_o = new BigDecimal(0);
		public  String getOVRWRTOPT(){ return OVRWRTOPT;}
		public void setOVRWRTOPT(String value) { OVRWRTOPT = value;}
		public String getMsgOVRWRTOPT() { return msgOVRWRTOPT; }
		public void setMsgOVRWRTOPT(String value) { msgOVRWRTOPT = value;	}
		public BigDecimal getOVRWRTOPT_o() { return OVRWRTOPT_o; }
		public void setOVRWRTOPT_o(BigDecimal number) { OVRWRTOPT_o = number; };
		private  String FILEDESC = "";
		private  String msgFILEDESC = "";
		private  String FILEDESC_o = "";
		public  String getFILEDESC(){ return FILEDESC;}
		public void setFILEDESC(String value) { FILEDESC = value;}
		public String getMsgFILEDESC() { return msgFILEDESC; }
		public void setMsgFILEDESC(String value) { msgFILEDESC = value;	}
		public String getFILEDESC_o() { return FILEDESC_o; }
		public void setFILEDESC_o(String value) { FILEDESC_o = value; };
		private  String FILESEQ = "";
		private  String msgFILESEQ = "";
		private  BigDecimal FILESEQ_o = new BigDecimal(0);
		public  String getFILESEQ(){ return FILESEQ;}
		public void setFILESEQ(String value) { FILESEQ = value;}
		public String getMsgFILESEQ() { return msgFILESEQ; }
		public void setMsgFILESEQ(String value) { msgFILESEQ = value;	}
		public BigDecimal getFILESEQ_o() { return FILESEQ_o; }
		public void setFILESEQ_o(BigDecimal number) { FILESEQ_o = number; };
		private  String TEMPLATELOC = "";
		private  String msgTEMPLATELOC = "";
		private  String TEMPLATELOC_o = "";
		public  String getTEMPLATELOC(){ return TEMPLATELOC;}
		public void setTEMPLATELOC(String value) { TEMPLATELOC = value;}
		public String getMsgTEMPLATELOC() { return msgTEMPLATELOC; }
		public void setMsgTEMPLATELOC(String value) { msgTEMPLATELOC = value;	}
		public String getTEMPLATELOC_o() { return TEMPLATELOC_o; }
		public void setTEMPLATELOC_o(String value) { TEMPLATELOC_o = value; };
		private  String TPLVERSION = "";
		private  String msgTPLVERSION = "";
		private  BigDecimal TPLVERSION_o = new BigDecimal(0);
		public  String getTPLVERSION(){ return TPLVERSION;}
		public void setTPLVERSION(String value) { TPLVERSION = value;}
		public String getMsgTPLVERSION() { return msgTPLVERSION; }
		public void setMsgTPLVERSION(String value) { msgTPLVERSION = value;	}
		public BigDecimal getTPLVERSION_o() { return TPLVERSION_o; }
		public void setTPLVERSION_o(BigDecimal number) { TPLVERSION_o = number; };
		
	@Override
	public void setValue(String mrcFldName_, String value) {
		if (mrcFldName_.equals("CSMODL")) CSMODL = value;
		if (mrcFldName_.equals("CSAPPNUM")) CSAPPNUM = value;
		if (mrcFldName_.equals("FTLFILE")) FTLFILE = value;
		if (mrcFldName_.equals("OUTPUTEXT")) OUTPUTEXT = value;
		if (mrcFldName_.equals("OUTPUTLOC")) OUTPUTLOC = value;
		if (mrcFldName_.equals("ISMOBILE")) ISMOBILE = value;
		if (mrcFldName_.equals("MRCFILTYPE")) MRCFILTYPE = value;
		if (mrcFldName_.equals("OVRWRTOPT")) OVRWRTOPT = value;
		if (mrcFldName_.equals("FILEDESC")) FILEDESC = value;
		if (mrcFldName_.equals("FILESEQ")) FILESEQ = value;
		if (mrcFldName_.equals("TEMPLATELOC")) TEMPLATELOC = value;
		if (mrcFldName_.equals("TPLVERSION")) TPLVERSION = value;
		return;
	}
	
	@Override
	public void setValue_o(String mrcFldName, String value) {
		if (mrcFldName.equals("CSMODL") ) CSMODL_o = value;
		if (mrcFldName.equals("CSAPPNUM") ) CSAPPNUM_o = MUtil.stringToNumber(value);
		if (mrcFldName.equals("FTLFILE") ) FTLFILE_o = value;
		if (mrcFldName.equals("OUTPUTEXT") ) OUTPUTEXT_o = value;
		if (mrcFldName.equals("OUTPUTLOC") ) OUTPUTLOC_o = value;
		if (mrcFldName.equals("ISMOBILE") ) ISMOBILE_o = MUtil.stringToNumber(value);
		if (mrcFldName.equals("MRCFILTYPE") ) MRCFILTYPE_o = MUtil.stringToNumber(value);
		if (mrcFldName.equals("OVRWRTOPT") ) OVRWRTOPT_o = MUtil.stringToNumber(value);
		if (mrcFldName.equals("FILEDESC") ) FILEDESC_o = value;
		if (mrcFldName.equals("FILESEQ") ) FILESEQ_o = MUtil.stringToNumber(value);
		if (mrcFldName.equals("TEMPLATELOC") ) TEMPLATELOC_o = value;
		if (mrcFldName.equals("TPLVERSION") ) TPLVERSION_o = MUtil.stringToNumber(value);
	}

	
	@Override
	public String fldValue(String mrcFldName_) {
		if (mrcFldName_.equals("CSMODL")) return CSMODL;
		if (mrcFldName_.equals("CSAPPNUM")) return CSAPPNUM;
		if (mrcFldName_.equals("FTLFILE")) return FTLFILE;
		if (mrcFldName_.equals("OUTPUTEXT")) return OUTPUTEXT;
		if (mrcFldName_.equals("OUTPUTLOC")) return OUTPUTLOC;
		if (mrcFldName_.equals("ISMOBILE")) return ISMOBILE;
		if (mrcFldName_.equals("MRCFILTYPE")) return MRCFILTYPE;
		if (mrcFldName_.equals("OVRWRTOPT")) return OVRWRTOPT;
		if (mrcFldName_.equals("FILEDESC")) return FILEDESC;
		if (mrcFldName_.equals("FILESEQ")) return FILESEQ;
		if (mrcFldName_.equals("TEMPLATELOC")) return TEMPLATELOC;
		if (mrcFldName_.equals("TPLVERSION")) return TPLVERSION;
	  return "Not found";
	}
	@Override
	public String fldValue0(String mrcFldName_) {
	  String value = "Not found";
		if (mrcFldName_.equals("CSMODL")) value = "" + CSMODL_o;
		if (mrcFldName_.equals("CSAPPNUM")) value = "" + CSAPPNUM_o;
		if (mrcFldName_.equals("FTLFILE")) value = "" + FTLFILE_o;
		if (mrcFldName_.equals("OUTPUTEXT")) value = "" + OUTPUTEXT_o;
		if (mrcFldName_.equals("OUTPUTLOC")) value = "" + OUTPUTLOC_o;
		if (mrcFldName_.equals("ISMOBILE")) value = "" + ISMOBILE_o;
		if (mrcFldName_.equals("MRCFILTYPE")) value = "" + MRCFILTYPE_o;
		if (mrcFldName_.equals("OVRWRTOPT")) value = "" + OVRWRTOPT_o;
		if (mrcFldName_.equals("FILEDESC")) value = "" + FILEDESC_o;
		if (mrcFldName_.equals("FILESEQ")) value = "" + FILESEQ_o;
		if (mrcFldName_.equals("TEMPLATELOC")) value = "" + TEMPLATELOC_o;
		if (mrcFldName_.equals("TPLVERSION")) value = "" + TPLVERSION_o;
	  return value;
	}

	@Override
	public void setMsg(String mrcFldName_, String value) {
		if (mrcFldName_.equals("CSMODL")) msgCSMODL = value;
		if (mrcFldName_.equals("CSAPPNUM")) msgCSAPPNUM = value;
		if (mrcFldName_.equals("FTLFILE")) msgFTLFILE = value;
		if (mrcFldName_.equals("OUTPUTEXT")) msgOUTPUTEXT = value;
		if (mrcFldName_.equals("OUTPUTLOC")) msgOUTPUTLOC = value;
		if (mrcFldName_.equals("ISMOBILE")) msgISMOBILE = value;
		if (mrcFldName_.equals("MRCFILTYPE")) msgMRCFILTYPE = value;
		if (mrcFldName_.equals("OVRWRTOPT")) msgOVRWRTOPT = value;
		if (mrcFldName_.equals("FILEDESC")) msgFILEDESC = value;
		if (mrcFldName_.equals("FILESEQ")) msgFILESEQ = value;
		if (mrcFldName_.equals("TEMPLATELOC")) msgTEMPLATELOC = value;
		if (mrcFldName_.equals("TPLVERSION")) msgTPLVERSION = value;
	}

	}



	/**
	 * Page is an inner, non-static class, so it needs an M43005s instance. It holds one rls_ and
	 * val_ pair per column, taken from the request, plus the fieldsMnt list built by appFields.
	 */
	public class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_CSMODL = "";
		private String val_CSMODL = "";
		private String rls_CSAPPNUM = "";
		private String val_CSAPPNUM = "";
		private String rls_FTLFILE = "";
		private String val_FTLFILE = "";
		private String rls_OUTPUTEXT = "";
		private String val_OUTPUTEXT = "";
		private String rls_OUTPUTLOC = "";
		private String val_OUTPUTLOC = "";
		private String rls_ISMOBILE = "";
		private String val_ISMOBILE = "";
		private String rls_MRCFILTYPE = "";
		private String val_MRCFILTYPE = "";
		private String rls_OVRWRTOPT = "";
		private String val_OVRWRTOPT = "";
		private String rls_FILEDESC = "";
		private String val_FILEDESC = "";
		private String rls_FILESEQ = "";
		private String val_FILESEQ = "";
		private String rls_TEMPLATELOC = "";
		private String val_TEMPLATELOC = "";
		private String rls_TPLVERSION = "";
		private String val_TPLVERSION = "";
		/**
		 * fieldsMnt stays null until appFields runs, and each call replaces it with a new list.
		 */
		private List<AppFieldMnt> fieldsMnt;
	
		
		public Page()  {
			  // setFiles runs at construction, so the table source, joins, logicals and record
			  // selection are in place before any field list is built.
			  setFiles();
		}
	
	  /**
	   * Each column's stored rls_ and val_ pair is handed to setSearchValue under its column name.
	   * That is why these values must be set before this call.
	   */
	  public void setAdvSearchValues(List<AppField> fields) { 
		  setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
		  setSearchValue(fields, "CSAPPNUM", rls_CSAPPNUM, val_CSAPPNUM);
		  setSearchValue(fields, "FTLFILE", rls_FTLFILE, val_FTLFILE);
		  setSearchValue(fields, "OUTPUTEXT", rls_OUTPUTEXT, val_OUTPUTEXT);
		  setSearchValue(fields, "OUTPUTLOC", rls_OUTPUTLOC, val_OUTPUTLOC);
		  setSearchValue(fields, "ISMOBILE", rls_ISMOBILE, val_ISMOBILE);
		  setSearchValue(fields, "MRCFILTYPE", rls_MRCFILTYPE, val_MRCFILTYPE);
		  setSearchValue(fields, "OVRWRTOPT", rls_OVRWRTOPT, val_OVRWRTOPT);
		  setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
		  setSearchValue(fields, "FILESEQ", rls_FILESEQ, val_FILESEQ);
		  setSearchValue(fields, "TEMPLATELOC", rls_TEMPLATELOC, val_TEMPLATELOC);
		  setSearchValue(fields, "TPLVERSION", rls_TPLVERSION, val_TPLVERSION);
		  
	  }
	  
	  	  public String getRls_CSMODL() {return rls_CSMODL; } 
		  public void setRls_CSMODL(String rls) { rls_CSMODL = rls; } 
		  public String getVal_CSMODL() { return val_CSMODL; } 
		  public void setVal_CSMODL(String val) { val_CSMODL = val; } 
		  public String getRls_CSAPPNUM() {return rls_CSAPPNUM; } 
		  public void setRls_CSAPPNUM(String rls) { rls_CSAPPNUM = rls; } 
		  public String getVal_CSAPPNUM() { return val_CSAPPNUM; } 
		  public void setVal_CSAPPNUM(String val) { val_CSAPPNUM = val; } 
		  public String getRls_FTLFILE() {return rls_FTLFILE; } 
		  public void setRls_FTLFILE(String rls) { rls_FTLFILE = rls; } 
		  public String getVal_FTLFILE() { return val_FTLFILE; } 
		  public void setVal_FTLFILE(String val) { val_FTLFILE = val; } 
		  public String getRls_OUTPUTEXT() {return rls_OUTPUTEXT; } 
		  public void setRls_OUTPUTEXT(String rls) { rls_OUTPUTEXT = rls; } 
		  public String getVal_OUTPUTEXT() { return val_OUTPUTEXT; } 
		  public void setVal_OUTPUTEXT(String val) { val_OUTPUTEXT = val; } 
		  public String getRls_OUTPUTLOC() {return rls_OUTPUTLOC; } 
		  public void setRls_OUTPUTLOC(String rls) { rls_OUTPUTLOC = rls; } 
		  public String getVal_OUTPUTLOC() { return val_OUTPUTLOC; } 
		  public void setVal_OUTPUTLOC(String val) { val_OUTPUTLOC = val; } 
		  public String getRls_ISMOBILE() {return rls_ISMOBILE; } 
		  public void setRls_ISMOBILE(String rls) { rls_ISMOBILE = rls; } 
		  public String getVal_ISMOBILE() { return val_ISMOBILE; } 
		  public void setVal_ISMOBILE(String val) { val_ISMOBILE = val; } 
		  public String getRls_MRCFILTYPE() {return rls_MRCFILTYPE; } 
		  public void setRls_MRCFILTYPE(String rls) { rls_MRCFILTYPE = rls; } 
		  public String getVal_MRCFILTYPE() { return val_MRCFILTYPE; } 
		  public void setVal_MRCFILTYPE(String val) { val_MRCFILTYPE = val; } 
		  public String getRls_OVRWRTOPT() {return rls_OVRWRTOPT; } 
		  public void setRls_OVRWRTOPT(String rls) { rls_OVRWRTOPT = rls; } 
		  public String getVal_OVRWRTOPT() { return val_OVRWRTOPT; } 
		  public void setVal_OVRWRTOPT(String val) { val_OVRWRTOPT = val; } 
		  public String getRls_FILEDESC() {return rls_FILEDESC; } 
		  public void setRls_FILEDESC(String rls) { rls_FILEDESC = rls; } 
		  public String getVal_FILEDESC() { return val_FILEDESC; } 
		  public void setVal_FILEDESC(String val) { val_FILEDESC = val; } 
		  public String getRls_FILESEQ() {return rls_FILESEQ; } 
		  public void setRls_FILESEQ(String rls) { rls_FILESEQ = rls; } 
		  public String getVal_FILESEQ() { return val_FILESEQ; } 
		  public void setVal_FILESEQ(String val) { val_FILESEQ = val; } 
		  public String getRls_TEMPLATELOC() {return rls_TEMPLATELOC; } 
		  public void setRls_TEMPLATELOC(String rls) { rls_TEMPLATELOC = rls; } 
		  public String getVal_TEMPLATELOC() { return val_TEMPLATELOC; } 
		  public void setVal_TEMPLATELOC(String val) { val_TEMPLATELOC = val; } 
		  public String getRls_TPLVERSION() {return rls_TPLVERSION; } 
		  public void setRls_TPLVERSION(String rls) { rls_TPLVERSION = rls; } 
		  public String getVal_TPLVERSION() { return val_TPLVERSION; } 
		  public void setVal_TPLVERSION(String val) { val_TPLVERSION = val; } 

	  
		/**
		 * Each call builds new field and maintenance lists, one AppField and AppFieldMnt pair per
		 * column, in the same order as Mapper's column positions. Only the first three columns get
		 * setKey, with positions 1 to 3 in ascending order. The numeric columns use "00" with a
		 * "####" mask and true as the second setMntAttr argument, and the text columns use "  "
		 * with false.
		 */
		public List<AppField> appFields() {

			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
		
		  fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 1, "", "C/S Module", "");
		  fldMnt = new AppFieldMnt(fld);
		  fld.setKey(1,"ASC",null, null);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("CSAPPNUM", 3, "00", "B", " ", " ", 1, "", "CSAPPNUM", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fld.setKey(2,"ASC",null, null);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("FTLFILE", 500, "  ", "B", " ", " ", 1, "", "FTLFILE", "");
		  fldMnt = new AppFieldMnt(fld);
		  fld.setKey(3,"ASC",null, null);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("OUTPUTEXT", 50, "  ", "B", " ", " ", 1, "", "OUTPUTEXT", "");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("OUTPUTLOC", 500, "  ", "B", " ", " ", 1, "", "OUTPUTLOC", "");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("ISMOBILE", 1, "00", "B", " ", " ", 1, "", "ISMOBILE", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("MRCFILTYPE", 2, "00", "B", " ", " ", 1, "", "MRCFILTYPE", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("OVRWRTOPT", 1, "00", "B", " ", " ", 1, "", "OVRWRTOPT", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("FILEDESC", 200, "  ", "B", " ", " ", 1, "", "FILEDESC", "");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("FILESEQ", 2, "00", "B", " ", " ", 1, "", "FILESEQ", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("TEMPLATELOC", 200, "  ", "B", " ", " ", 1, "", "TEMPLATELOC", "");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		  fld = new AppField("TPLVERSION", 2, "00", "B", " ", " ", 1, "", "TPLVERSION", "####");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		
		    // addLogicals runs once all twelve columns are in the list.
		    addLogicals(fields);
			return fields;
		}
	
		void setFiles() {
		    // T01 is the alias that the request parameter comments in applyRequestsToAppfields
		    // refer to.
		    String sqlFile="MRCAPPLLIB.MRCTPLFILE T01"; //required
		    
		    //update this in case table related.
		    String[] sqlJoins=null; //for table join
		    String sqlJoinType=null; //for table join
		
		    String[] logicals={}; //optional for logical
		    String[] logicalFields={}; //optional for logical
		    
		    String[][] sqlWhere=null; //optional for record selection

			sqlFiles = new ArrayList<String>();
			// The table name is added at index 0 of a new list, so it is the first and only source
			// entry.
			sqlFiles.add(0, sqlFile);
		
			this.sqlJoinType = sqlJoinType;
		    // When _appConfigGrid.matching_records is 1, the join type becomes " inner join" in
		    // place of null; otherwise it stays null.
		    if (_appConfigGrid.matching_records == 1) this.sqlJoinType= " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

	}
}
