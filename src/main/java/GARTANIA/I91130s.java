/*
 * Serves a list page over table GARTANIA.FENNELIN14 (alias T01), limited to rows with TIMESR
 * greater than 0, and can also answer with a dropdown string instead of a page. doGet drives one
 * request in order: request values go into the Page and its AppField list, the statement is built
 * or taken back from the session, the query runs through Mapper into Field rows, and the rows are
 * calculated, formatted and rendered. The session key _sessionKeyForStmt carries the base
 * SqlStatement between requests, so a first visit must store it before later posts can clone it.
 * Each Field keeps raw "_o" values from the database next to the formatted strings that pages,
 * return data and dropdowns read.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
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
 * Lists rows of GARTANIA.FENNELIN14 whose TIMESR is above 0 and renders them either as a page or as a
 * dropdown string.
 */
public class I91130s extends RetrievalServlet
{	private Logger log = LogManager.getLogger(I91130s.class);
	
    /**
     * Each early return below ends the request before any page is built, so later steps may assume
     * the view, configuration and request type have already been checked.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {   
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        
        String requestMsg = getRequests(request, response, attr);
        // Any non-null result from getRequests stops processing here.
        if ( requestMsg != null ) return;
        
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
    
        UserDefinedView myView = new UserDefinedView(request, response, context,
        		_library + "." + _appName + "s",getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view already answered, so nothing more may be
        // written.
        int redirected = myView.runUserDefinedView(session);
        if ( redirected != 0 ) return;
        if ( session.isNew() ) attr.isFirstTime = true;
        
        // init=1 clears the cached templates and reloads the application configuration before
        // checkReload runs, so the error check below sees the fresh configuration.
        if ( attr.init == 1 ) {
        	PageMaker.reset();//reload template
        	loadAppConfig(null, null);
        }
        checkReload(attr, request);//reload template
        if ( _appConfig.errorMsg != null ){
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
        	return;
        }
        if ( Constants.stringRequest(attr.requestType) ) {
        	// Ajax dropdowns are refused when the configuration allows no ajax items; other string
        	// requests that are not dropdowns are answered by doStringRequest, and dropdowns carry
        	// on to run the query.
        	if ( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0 ) return;// no permit for string
        	if ( ! Constants.dropdownRequest(attr.requestType) ) {
        		doStringRequest(request, response, attr, appfields);// table alias and column names
        		return;
        	}
        }
        String isImport = getRequestParam(request, "isimport", null);
        // An import return (isimport=y) is treated as a first visit, so the statement is rebuilt
        // from scratch instead of reusing the session copy.
        if ( isImport != null && isImport.equals("y") ) {
        	attr.userAction = 0;
        	attr.isFirstTime = true;
        }
        
        boolean authorized= true;
        String appSec = appSec(request, _library, _appName);
        // A failed check keeps the page rendering with the returned message, but the query further
        // down is skipped because authorized stays false.
        if ( ! appSec.equals("OK") ) {
        	authorized = false;
        	attr.setMessage(appSec);
        	setImageButtons(attr, 1, 1, 1, 1);
        }
        
        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;        
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        
        if ( attr.isFirstTime ) {
        	sqlstmt = getInitSql(attr);   // this will also init Table Alias, detailType, and unique key
            // On a first visit sqlstmtCopy refers to the same object, not a clone, so the
            // statement stored in the session is the one changeForUrl has just worked on.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());// user may bookmark an URL with initial conditions
            session.setAttribute(_sessionKeyForStmt, sqlstmt);// remember the original SQL.
            // The initial sort column and direction come from the first key field; in appFields
            // that is TIMESR with "DESC".
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        }
        else {
        	sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);// get initial SQL statement back
        	// Later requests work on a clone so that post values applied by changeForPost do not
        	// change the base statement kept in the session.
        	sqlstmtCopy = (SqlStatement) sqlstmt.clone();
        	
        	String ajaxFld = null;
        	sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
        	// With no input, no slnk value, no extra SQL, and either no stored order-by or action
        	// 99 returning 0, the statement is rebuilt without conditions and saved as the new
        	// base.
        	if ( ! sqlstmtCopy.hasInput && attr.getSlnk() == 0 
        			&& sqlstmtCopy.extSql == null 
        			&& ( ! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0 ) ) {
                sqlstmtCopy = getInitSql(attr);// if it's from main menu, run query without conditions
                if ( getAction(request, 99) == 0 ) {}
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        	// A validation error only sets the message; hasError then keeps the query from running
        	// further down.
        	hasError = _formEditor.check(appfields); //field level validation on server
            if ( hasError ) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }  
        } // end of "FirstTime"

    	// Reordering applies the requested column and direction to the working copy and saves it,
    	// so the new order stays in place on later requests.
    	if ( attr.reorder != null && attr.reorder.equals("Y") ) {
    		attr.setSort_type(getRequestParam(request, "sort_typ", ""));
    		String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
    				attr.getSort_column(), attr.getSort_type());
    		attr.setSort_column(attr.getCur_sort_col());
    		attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);    		
    	}
    	
        // System values are filled before the query so they also show when no rows come back.
        setSystemValues(request, appfields, sqlstmtCopy);  
        setSelectedForAdvSearch(appfields, attr); 
        setGreyNames(appfields, attr);//set disabled style base on appField Setting
        
        List records = new ArrayList();
        // dspsql starts as the base statement text and is replaced by the statement actually run
        // when the query executes.
        String dspsql = sqlstmt.sqlstmt;//for display sql could be empty if first entering this web app
        // When the query is skipped, records stays empty, so the calculation, formatting and
        // return-data loops below do nothing.
        if ( !hasError && authorized ){
        	CheckSecureBy(request, sqlstmtCopy, attr);
        	QueryObj queryobj = new QueryObj();
        	runQuery(queryobj, sqlstmtCopy, attr);
	        records = queryobj.getListResult();
	        
	        String runError = queryobj.getError();
	        // A query error takes priority over the empty-result message.
	        if ( runError != null &&  runError.trim().length() > 0 ) {
	        	attr.setMessage(msgContent(queryobj.getError(), null));
	        }
	        else if ( records.size() == 0 ) 
	        	attr.setMessage(msgContent( "record-does-not-exist",null) );
	        dspsql = queryobj.getSql().sqlstmt;	        
        }

        // it's better to do calculation when retrieve, it will be a part of sql. This is only demo.
        doCalculation(request, records, appfields);
        
        formatResult(records, appfields);
        // Calculation must come before formatting because CALCULA001 is formatted from the raw
        // value that doCalculation sets.
        setReturnData(records, attr);//for dropdown only
        
        // Dropdown requests get the list of value and description pairs as a string instead of a
        // rendered page.
        if ( Constants.stringRequest(attr.requestType) ) {
        	List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
            
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, empty Field objects stand in for row0 and row, so the template can still
        // read their fields.
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows-1) : new Field();
        pageDataMap.put("row0", firstRow );
        pageDataMap.put("row", lastRow );
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        
        PageMaker   pageMaker = new PageMaker();        
        String	userSkeleton = _skeleton;  // to change, can use jsp:param on caller view page
        // A page name given on the request replaces the default skeleton.
        if ( attr.getPageName() != null && attr.getPageName().trim().length() > 0 ) userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // An error from makePage only fails the request when nothing was written; with partial
        // output the page is still sent.
        if (msg!=null && writer.toString().length()==0) {
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
        	return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }//doGet

    
	/**
	 * Sets the names that doGet uses for logging and the view key, and gives the query object the
	 * Mapper that turns result rows into Field objects.
	 */
	public void initApplicationAttributes()
	{
		// These also name the view key in doGet, which works out to "GARTANIA.I91130s".
		_appName = "I91130";
		_appNumber = 91130;
		_library = "GARTANIA";
		this._query = new DbQuery(new Mapper() );
	}    
    
    /*
     * Read parameters set by other jsp pages, interpret and set to object
     */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res, Page attr)
    {   List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
    	
        // Each rls_/val_ pair defaults to an empty string when missing; the pairs must be set
        // before setAdvSearchValues, which reads them into the fields.
        attr.setRls_TIMESR( getRequestParam(req, "rls_TIMESR", "") );
        attr.setVal_TIMESR( getRequestParam(req, "val_TIMESR", "") );
        attr.setRls_RETDS( getRequestParam(req, "rls_RETDS", "") );
        attr.setVal_RETDS( getRequestParam(req, "val_RETDS", "") );
        attr.setRls_RPTNAM( getRequestParam(req, "rls_RPTNAM", "") );
        attr.setVal_RPTNAM( getRequestParam(req, "val_RPTNAM", "") );
        attr.setRls_CALCULA001( getRequestParam(req, "rls_CALCULA001", "") );
        attr.setVal_CALCULA001( getRequestParam(req, "val_CALCULA001", "") );
        attr.setAdvSearchValues(appfields);
        
        AppField  fld;
        Iterator iter = appfields.iterator();
        while ( iter.hasNext()) {
            fld = (AppField) iter.next();
            // A field not present in the request gets a null value, not an empty string.
            fld.value = getRequestParam(req, fld.name, null);
        }    
        return appfields;
    }//applyRequestsToAppfields

    /*
     * Perform calculation that cannot be done with SQL
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields)
    {
    	Field row;
        CalcUtil util = new CalcUtil();
        String workFld = "";
        String CALCULA001 = "";

        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            row = (Field) iter.next();
            row.setCALCULA001_o( util.htmlChar(CALCULA001) );
        	CALCULA001 = util.constCalc(req, "*LIB", _library);// sample only
            row.setCALCULA001_o( util.htmlChar(CALCULA001) );
        }
    }//doCalc
    
    /*
     * Prepare some values that will have to be set/displayed even if no rows returned. The system data for example.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
    {	CalcUtil util = new CalcUtil();
		String val = "";
		val = util.constCalc(req, "*LIB", _library);// sample only
		CalcSystemValue.setValue(appfields, "CALCULA001", val);//set value into specified field
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);// calculate in sql command
    }    
    
    /*
     * Format field to specific field specification or edit code
     */
    void formatResult(List rows, List appfields)
    {   Field fld;
    	FormatNumber fmt = new NumberFormat();

        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            fld = (Field) iter.next();
            fld.setTIMESR( fmt.format(fld.getTIMESR_o(), "TIMESR", appfields) );
            fld.setRETDS( fmt.format(fld.getRETDS_o(), "RETDS", appfields) );
            fld.setRPTNAM( fmt.format(fld.getRPTNAM_o(), "RPTNAM", appfields) );
            fld.setCALCULA001( fmt.format(fld.getCALCULA001_o(), "CALCULA001", appfields) );
        }
    }//format
    
    /*
     * Retrieved return list
     */
    void setReturnData(List rows, PageAttr attr)
    {   if ( ! attr.returnData.needReturnData() ) return;
    	
    	Field fld;
        List returnFlds = attr.returnData.getReturnData();
        
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            fld = (Field) iter.next();
            int n = returnFlds.size();
            for (int i=0; i<n; i++ ) {
            	ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
            	rdf.setValue( fieldValue(rdf.getSafieldName(), fld) );
            }
            fld.setRtndata( attr.returnData.arrayData() );
        }
    }    
    
    /**
     * Maps a field name to the row's formatted value; an unknown name is logged and gives an empty
     * string, never null.
     */
    String fieldValue(String name, Field fld)
    {
        if ( name.equals("TIMESR")) return fld.getTIMESR();
        if ( name.equals("RETDS")) return fld.getRETDS();
        if ( name.equals("RPTNAM")) return fld.getRPTNAM();
        if ( name.equals("CALCULA001")) return fld.getCALCULA001();
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one value and description pair per row from the configured listValue and listDesc
     * fields; when only one side yields a value it is copied to the other, and when neither does
     * the pair falls back to the formatted TIMESR and RETDS. For example, with only listDesc set
     * to RETDS, a row whose RETDS is "Daily" yields {"Daily","Daily"}.
     */
    List dropdownColumn(List rows, List appfields)
    {
        List cols = new ArrayList();
        
        for ( Iterator iter1 = rows.iterator(); iter1.hasNext(); ) {
            String[] arr = new String[2];
            Field fld = (Field) iter1.next();
            
            if ( _appConfig.listValue != null ) {
                String value = fieldValue(_appConfig.listValue, fld);
                arr[0] = Utils.fldValue(value);
            }
            
            if ( _appConfig.listDesc != null ) {
                String desc = fieldValue(_appConfig.listDesc, fld);
                arr[1] = Utils.fldValue(desc);
            }
            if ( arr[0] != null && arr[1] != null ) {
                cols.add(arr);
            }
            else if ( arr[0] == null && arr[1] != null ) {
                arr[0] = arr[1];
                cols.add(arr);
            }
            else if ( arr[0] != null && arr[1] == null ){
                arr[1] = arr[0];
                cols.add(arr);
            }
            else if (arr[0] == null && arr[1] == null ) {
                if ( arr[0] != null && arr[1] != null ) {
                    cols.add(arr);
                }
                else if ( arr[0] == null && arr[1] != null ) {
                    arr[0] = arr[1];
                    cols.add(arr);
                }
                else if ( arr[0] != null && arr[1] == null ) {
                    arr[1] = arr[0];
                    cols.add(arr);
                }
                else {
                    arr[0] = fld.getTIMESR();
                    arr[1] = fld.getRETDS();
                    cols.add(arr);
                }
            }
        }
        
        return cols;
    }
    
    /**
     * Maps a result row to an instance of Field
     */
    static class Mapper extends ResultMapper
    {
        @Override
        public Object mapRow(ResultSet rs, int index ) throws SQLException {
            Field fld = new Field();
            fld.setTIMESR_o( checkNull(rs.getBigDecimal(1)) );
            fld.setRETDS_o( rs.getString(2) );
            fld.setRPTNAM_o( rs.getString(3) );
            return fld;
        }
        
        BigDecimal checkNull(BigDecimal bd) {
        	// A null TIMESR becomes 0, so formatting never receives a null number.
        	return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /**
     * One result row: the "_o" fields hold raw or calculated values and the plain fields hold the
     * formatted strings that formatResult derives from them.
     */
    public static class Field
    {
        private String TIMESR = "";
        private BigDecimal TIMESR_o = new BigDecimal(0);
        private String RETDS = "";
        private String RETDS_o = "";
        private String RPTNAM = "";
        private String RPTNAM_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
       	/**
       	 * Defaults to an empty JSON-style array until setReturnData replaces it.
       	 */
       	private String rtndata = "[]";

       	public String getTIMESR() { return TIMESR; }
        public void setTIMESR(String arg) { TIMESR = arg; }
        public BigDecimal getTIMESR_o() { return TIMESR_o; }
        public void setTIMESR_o(BigDecimal arg) { TIMESR_o = arg; }
        public String getRETDS() { return RETDS; }
        public void setRETDS(String arg) { RETDS = arg; }
        public String getRETDS_o() { return RETDS_o; }
        public void setRETDS_o(String arg) { RETDS_o = arg; }
        public String getRPTNAM() { return RPTNAM; }
        public void setRPTNAM(String arg) { RPTNAM = arg; }
        public String getRPTNAM_o() { return RPTNAM_o; }
        public void setRPTNAM_o(String arg) { RPTNAM_o = arg; }
        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String arg) { CALCULA001 = arg; }
        public String getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(String arg) { CALCULA001_o = arg; }
    	
    	public String getRtndata() { return rtndata; }
    	public void setRtndata(String rtndata) { this.rtndata = rtndata; }
    }//static
    
    /**
     * Page state for this list, holding the advanced search pairs and, through its constructor,
     * the table and where-clause settings that getInitSql relies on.
     */
    public static class Page extends PageAttr
    {
        private String rls_TIMESR = "";
        private String val_TIMESR = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_RPTNAM = "";
        private String val_RPTNAM = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        
        /**
         * The table and filter settings are in place as soon as the Page exists, before doGet asks
         * for the initial statement.
         */
        public Page() { setFiles(); }
        
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR); 
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS); 
            setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM); 
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001); 
        }
        
        public String getRls_TIMESR() { return rls_TIMESR; }
        public void setRls_TIMESR(String arg) { rls_TIMESR = arg; }
        public String getVal_TIMESR() { return val_TIMESR; }
        public void setVal_TIMESR(String arg) { val_TIMESR = arg; }
        public String getRls_RETDS() { return rls_RETDS; }
        public void setRls_RETDS(String arg) { rls_RETDS = arg; }
        public String getVal_RETDS() { return val_RETDS; }
        public void setVal_RETDS(String arg) { val_RETDS = arg; }
        public String getRls_RPTNAM() { return rls_RPTNAM; }
        public void setRls_RPTNAM(String arg) { rls_RPTNAM = arg; }
        public String getVal_RPTNAM() { return val_RPTNAM; }
        public void setVal_RPTNAM(String arg) { val_RPTNAM = arg; }
        public String getRls_CALCULA001() { return rls_CALCULA001; }
        public void setRls_CALCULA001(String arg) { rls_CALCULA001 = arg; }
        public String getVal_CALCULA001() { return val_CALCULA001; }
        public void setVal_CALCULA001(String arg) { val_CALCULA001 = arg; }
           
        /**
         * Describes the four fields in the same names that Mapper, formatResult and fieldValue
         * use; TIMESR is the first key, so it sets the initial sort.
         */
        public List appFields()
        {   AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
            	fld.setKey(1, "DESC", null, null);
            	fields.add(fld);
            fld = new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
            	fields.add(fld);
            fld = new AppField("RPTNAM", 10, "  ", "O", " ", " ", 1, "", "Ret RPG Name", "");
            	fields.add(fld);
            fld = new AppField("CALCULA001", 99, "  ", "N", " ", " ", 0, "", "CURRDICT", "");
            	// CALCULA001 is marked as a calculated "*LIB" value, which setSystemValues fills
            	// through CalcSystemValue.
            	fld.setCalc(false, "*LIB", "sys", "N");// sample only
            	fields.add(fld);
            addLogicals(fields);
            return fields;
        }//appFields
        
        /**
         * Records the base table and the fixed filter T01.TIMESR > 0 in the inherited fields; with
         * no join files, sqlFiles ends up with the single base table entry.
         */
        void setFiles()
        {
            String sqlFile = "GARTANIA.FENNELIN14 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = { {"T01.TIMESR","GT","0", "AND", " "},  };
            
            // initialize information
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // Join tables, when present, follow the base table starting at index 1.
            if ( sqlJoinFile != null ) {
                for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            
            // remember the namings
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }//setFiles
    }//static

}//main
