/*
 * Serves a maintenance and retrieval page for two fields, TAGID and TAGDESC, read from table
 * WELTEVAN.MRCDOC4. doGet first builds a Page, which describes the fields and the SQL source, and
 * copies request parameters into it. It then picks maintainer and/or retrieval handling from the
 * refresh flag, the grid's work-with mode and action_mode, and hands the actual work to the
 * MaintainerServlet base class. Mapper turns each result row into a Field holding raw (_o) values,
 * and formatResult later turns those into the display values. Most of the remaining hooks are
 * empty or call the base class unchanged.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
   Servlet file: WELTEVAN/M00020s
*/

public class M00020s extends MaintainerServlet {

    private Logger log = LogManager.getLogger(M00020s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                                throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

  
        PageAttrGrid grid;
        // The same blank Field goes as the field0 argument to every doRetrieval and doMaintainer
        // call made by this request.
        Field blankField = new Field();        //used in retrieval to set page data to blank fields

        int refresh;
        // A missing refresh parameter defaults to 0, so the normal page-building path below is
        // taken.
        refresh = MUtil.getRequestParam(request, "refresh", 0);

        // On refresh=1 with a grid from checkRefreshList, that grid's stored appfields are reused
        // and the method returns before cleanup and the end log. A null grid falls through to a
        // full rebuild.
        if (refresh == 1) {
            grid = checkRefreshList( request, response);
            if (grid != null) {
               doRetrieval(request, response, grid, grid.getAppfieldsData(), blankField);
               return;
            }
        }

        Page page = new Page();  // Defining page attributes.
        List<AppField> appfields = applyRequestsToAppfields(request, response, page);
        String msg = getRequests( request, response, page);
        // Any non-null message ends the request here, skipping grid setup, cleanup and the end
        // log.
        if (msg != null) {
            return;
        }

        grid = new PageAttrGrid(page);
        grid.setFieldMntBlank(new Field());
        initMnt(request, grid);

        grid.setAppfieldsMnt(page.fieldsMnt);
        grid.setAppfieldsData(appfields);
        MUtil.getRequests(request, grid);
        // A null action_mode means the form has not been submitted with an action.
        String action = MUtil.getRequestParam(request, "action_mode", null);

        // Worked cases: workWith 0 gives maintainer only; workWith 1 with no action gives
        // maintainer then retrieval on the same grid; workWith 1 with an action uses the refreshed
        // grid, and renders nothing if checkRefreshList returns null; any other workWith with an
        // action gives maintainer only.
        int workWith = grid.getWork_with();
        if (workWith == 0) {
            doMaintainer(request, response, grid, appfields, blankField);
        } else if (action == null && workWith != 1) { //not after submit to maintain
            doRetrieval(request, response, grid, appfields, blankField);
        } else if (action == null && workWith == 1) { //initial enty from retrieval to maintain
             doMaintainer(request, response, grid, appfields, blankField);
             doRetrieval(request, response, grid, appfields, blankField);
        } else if (action != null && workWith == 1) { //more than 1 entry in maintain module
             grid = checkRefreshList( request, response);
             if (grid != null) {
                 // The refreshed grid gets initMnt and request values again before both phases;
                 // retrieval then uses that grid's stored appfields, not the ones built above.
                 initMnt(request, grid);
                 MUtil.getRequests(request, grid);
                 doMaintainer(request, response, grid, appfields, blankField);
                 doRetrieval(request, response, grid, grid.getAppfieldsData(), blankField);
             }
        } else {
            doMaintainer(request, response, grid, appfields, blankField);
        }

        // Reached on every branch of the dispatch above, unlike the early returns earlier in the
        // method.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
   }

    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
                             throws ServletException, IOException {

        super.doRetrieval(request, response, attrmnt, appfields, field0);
    }

    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
                            throws ServletException, IOException {

        super.doMaintainer(request, response, attrmnt, appfields, field0);
    }

   protected String skeletonMnt(PageAttrGrid attr) {
        // Yields "M00020m.html" once initApplicationAttributes has set _appName.
        return _appName + "m.html";
   }

    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) { }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
                               FieldMnt row, PageAttrGrid attrmnt, String inputs)  {
    }

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

        String url;

        // The returned URL only decides whether to return early, and nothing follows the check, so
        // the call to checkFormRedirect is all this hook does.
        url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
            return;
        }

    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)  {

    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

    }

    public void initApplicationAttributes() {
        _appName = "M00020";
        _appNumber = 20;
        _library = "WELTEVAN";
        // Mapper defines how each row of the query result becomes a Field.
        _query = new DbQuery(new Mapper());

        // Session keys are made unique per library and app, e.g. sessionKeyForGridStmt becomes
        // "grid_sqlstmtWELTEVANM00020".
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

        _objectLocations = new ArrayList<>();
    }

    /**
    * section: user defined methods
    */

    List<AppField> applyRequestsToAppfields( HttpServletRequest req,  HttpServletResponse res, Page attr) {
        // appFields() builds new field lists on each call and replaces page.fieldsMnt as a side
        // effect.
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // Missing search parameters become "", never null.
        attr.setRls_TAGID(getRequestParam(req, "rls_TAGID", ""));
        attr.setVal_TAGID(getRequestParam(req, "val_TAGID", ""));
        attr.setRls_TAGDESC(getRequestParam(req, "rls_TAGDESC", ""));
        attr.setVal_TAGDESC(getRequestParam(req, "val_TAGDESC", ""));
        // Must follow the four setters, since it passes the rls/val values just read into the
        // field list.
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator(); // applying info to appfields from request

        AppField fld;
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            // A field whose parameter is absent gets a null value, not "".
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

       CalcUtil calc = new CalcUtil();
       String workFld = "";

       Iterator iter = rows.iterator();
       while(iter.hasNext()) {
          Field field = (Field)iter.next();
       }
    }
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

        CalcUtil calc = new CalcUtil();
        String val = "";

        // System-value calculation is left entirely to CalcSystemValue; calc and val are not used.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

   /**
    * Display values are rebuilt from the raw _o values by formatting each one under its field name
    * and trimming it, so the Mapper must have filled the _o fields first.
    */
   protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();

        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
           Field row = (Field)iter.next();
           row.setTAGID(fmt.format(row.getTAGID_o(), "TAGID", appfields).trim());
           row.setTAGDESC(fmt.format(row.getTAGDESC_o(), "TAGDESC", appfields).trim());
        }
    }

    /**
     * Unknown names are logged and give "", whereas Field.fldValue gives "Not found".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("TAGID"))  return row.getTAGID();
        if (name.equals("TAGDESC"))  return row.getTAGDESC();
       log.info("no such fld: " +name + " in retrieval. return blank." );
       return "";
    }
    //------------------------------------------------------------------
    class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {

            Field row = new Field();

            // Column order must match the query's select list: column 1 goes to TAGID_o and column
            // 2 to TAGDESC_o, each passed through checkNull.
            row.setTAGID_o(mntutil.checkNull(rs.getString(1)));
            row.setTAGDESC_o(mntutil.checkNull(rs.getString(2)));

            return row;
        }
    }

    //=================================================================================
    public static class Field extends FieldMnt implements Cloneable {

        /**
         * Each field has three strings: the display value, a message shown beside it, and the raw
         * _o value as read from the database.
         */
        private String TAGID = "";     //The fieldname to refer in html will be 'TAGID'
    	private String msgTAGID = "";  //The html will refer this for message also.
        private String TAGID_o = "";
        private String TAGDESC = "";     //The fieldname to refer in html will be 'TAGDESC'
    	private String msgTAGDESC = "";  //The html will refer this for message also.
        private String TAGDESC_o = "";

        public String getTAGID() { return TAGID; }
        public void setTAGID(String value){ TAGID = value; }
        public String getMsgTAGID() { return msgTAGID; }
        public void setMsgTAGID(String value){ msgTAGID = value; }
        public String getTAGID_o() { return  TAGID_o;  }
        public void setTAGID_o(String value){ TAGID_o = value; }
        public String getTAGDESC() { return TAGDESC; }
        public void setTAGDESC(String value){ TAGDESC = value; }
        public String getMsgTAGDESC() { return msgTAGDESC; }
        public void setMsgTAGDESC(String value){ msgTAGDESC = value; }
        public String getTAGDESC_o() { return  TAGDESC_o;  }
        public void setTAGDESC_o(String value){ TAGDESC_o = value; }

         @Override
         public   void setValue( String name, String value) {
            // Names other than the two known fields are silently ignored, here and in setValue_o
            // and setMsg.
            if (name.equals("TAGID"))  TAGID = value;
            if (name.equals("TAGDESC"))  TAGDESC = value;
        }
         @Override
         public   void setValue_o( String name, String value) {
            if (name.equals("TAGID"))  TAGID_o = value;
            if (name.equals("TAGDESC"))  TAGDESC_o = value;
        }

        @Override
        public String fldValue(String name) {
            if (name.equals("TAGID"))  return TAGID;
            if (name.equals("TAGDESC"))  return TAGDESC;
            return "Not found";
        }

        @Override
        public String fldValue0(String name) {
        	// The "" + concatenation turns a null raw value into the text "null". Unknown names
        	// give "Not found".
        	String value = "Not found"; 
            if (name.equals("TAGID"))  value = "" + TAGID_o;
            if (name.equals("TAGDESC"))  value = "" + TAGDESC_o;
            return value;
        }

        @Override
        public   void setMsg( String name, String value)  {
            if (name.equals("TAGID"))  msgTAGID = value;
            if (name.equals("TAGDESC"))  msgTAGDESC = value;

        }
    }

    //=================================================================================
    public class Page extends PageAttr {

        /**
         * Each field has a relation (rls_) and a value (val_) from the advanced search form. All
         * four start as "".
         */
        private String rls_TAGID = "";
        private String val_TAGID = "";
        private String rls_TAGDESC = "";
        private String val_TAGDESC = "";

        /**
         * Built by appFields() and read by doGet when it sets up the grid's maintenance fields.
         */
        private List<AppFieldMnt> fieldsMnt;

        public Page() {
           // Page is an inner class, so setFiles can read the enclosing servlet's _appConfigGrid
           // while the constructor runs.
           setFiles();
        }

        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "TAGID", rls_TAGID, val_TAGID);
            setSearchValue(fields, "TAGDESC", rls_TAGDESC, val_TAGDESC);
        }

        public String getRls_TAGID() { return rls_TAGID; }
        public void setRls_TAGID(String rls) { rls_TAGID = rls; }
        public String getVal_TAGID() { return val_TAGID; }
        public void setVal_TAGID(String val) { val_TAGID = val; }
        public String getRls_TAGDESC() { return rls_TAGDESC; }
        public void setRls_TAGDESC(String rls) { rls_TAGDESC = rls; }
        public String getVal_TAGDESC() { return val_TAGDESC; }
        public void setVal_TAGDESC(String val) { val_TAGDESC = val; }

        public List<AppField> appFields() {

            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();

            fieldsMnt = new ArrayList<>();  // for maintenance object

           // 1. Corresponding fields must match those in html file
            fld = new AppField("TAGID",10,"  ","B"," "," ",1,"","Tag","");
            fldMnt = new AppFieldMnt(fld);
            // TAGID is marked as key 1, sorted ascending. TAGDESC gets no setKey call.
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add( fld);
            fieldsMnt.add( fldMnt);

            // Same attributes as TAGID except for length 500 and the label text.
            fld = new AppField("TAGDESC",500,"  ","B"," "," ",1,"","Tag Description","");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add( fld);
            fieldsMnt.add( fldMnt);

            // Logical fields are appended after the two declared fields, so TAGID and TAGDESC keep
            // indexes 0 and 1.
            addLogicals(fields);

            return fields;
        }

        void setFiles(){

           // The main table carries the alias T01 and always sits at index 0 of sqlFiles.
           String sqlFile = "WELTEVAN.MRCDOC4 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[]logicals = new String[]{};
            String[]logicalFields = new String[]{};
            String[][]sqlWhere = null;

            sqlFiles = new ArrayList<>();
            sqlFiles.add( 0, sqlFile);

            // Join files would take indexes 1 to n after the main table. With sqlJoinFile null,
            // the list holds just the main table.
            if (sqlJoinFile != null) {
               for(int i=0; i< sqlJoinFile.length; i++ ) {
                  sqlFiles.add( i+1, sqlJoinFile[i]);
               }
            }
            this.sqlJoinType = sqlJoinType;
            // Setting matching_records to 1 in the app configuration overrides the join type with
            // an inner join.
            if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";    // if matching records have to be retrieved

            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

    protected void retrievalEnd(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, Map<String,Object> pageDataMap) {

        ConditionalNav nav = new ConditionalNav();
        // Hands the retrieval's page data and the request to ConditionalNav at the end of
        // retrieval.
        nav.setNavobj( pageDataMap, request, 4, null);

    }

}
