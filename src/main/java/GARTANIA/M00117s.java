/*
 * Serves a sortable grid with maintenance over the table GARTANIA.FENNELIN01 and its six columns
 * FILRSQ, FILNM, RECRD, FILNB, LIBRA and FILDS. doGet reads request parameters into a Page and its
 * AppField list. It may apply a posted maintenance action, then builds a SQL statement or restores
 * it from the session, and runs the query through Mapper into Field rows. It formats those rows,
 * wraps them in a PageAttrGrid and renders them in output. Three session entries link one request
 * to the next: the statement under _sessionKeyForStmt, the executed statement under
 * sessionKeyForGridStmt and the grid under seskeyAttr. A maintenance post reads the grid that
 * saveRecords stored when an earlier request rendered the page.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mnt.SortableMaintainer;
import com.jaldelor.mnt.SortableProcess;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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
 * Inherited fields such as _appName, _library, _query and the session keys are filled in
 * initApplicationAttributes.
 */
public class M00117s extends SortableMaintainer
{
    private Logger log                = LogManager.getLogger(this.getClass());
    /**
     * Shared by Mapper, which null-checks database values, and by the Field getters, which convert
     * stored strings for display.
     */
    private MntUtil mntutil           = new MntUtil();

    public M00117s() { }

    /**
     * Handles a request in a fixed order: read parameters, maybe apply maintenance, resolve the
     * statement, query, build the grid, calculate, format, render, then save the grid to the
     * session.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException  {
        log.info("=====> "+_library+"/"+_appName+" starts...");

        // The Page constructor runs setFiles, so the table and join settings exist before
        // applyRequestsToAppfields asks for the fields.
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request,response,attr);

        // check for non-db requests
        String requestMsg = getRequests(request,response, attr); // use 'attr' instead of 'attrmnt' to share heavy codes
        // A non-null message means getRequests has already answered the request, so nothing more
        // runs.
        if (requestMsg != null) return;

        String mntAction = Util.getRequestParam(request,"btn_mnt",null);
        // Maintenance runs only when a btn_mnt value was posted, the request type is not a string
        // request, and the security check returns "OK".
        if (mntAction != null && !Constants.stringRequest(attr.requestType)
                && "OK".equals(appSec(request,_library,_appName))){
            PageAttrGrid attrmnt = mntAction(request,response);
            // On a form error mntAction has already rendered the form rows, so returning here
            // avoids writing a second response.
            if (attrmnt.hasFormError) return;
        }

        HttpSession session = request.getSession();
        // A new session has no stored statement to restore, so it takes the first-time path below.
        if (session.isNew()) attr.isFirstTime = true;

        // With init set to 1 the page maker is reset and the application configuration is reloaded
        // before any query is built.
        if (attr.init==1){
            PageMaker.reset();
            loadAppConfig(null,null);
        }
        checkReload(attr,request);
        // A configuration error ends the request with status 500 and the error text.
        if (_appConfig.errorMsg != null){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        String isImport = getRequestParam(request,"isimport",null);
        // isimport=y forces the first-time path, which rebuilds the statement and discards any
        // stored search.
        if (isImport!=null && isImport.equals("y")){
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // verify application security
        boolean authorized = true;
        String appSec = appSec(request,_library,_appName);
        // An unauthorized user still gets a page with the security message, but the query block
        // below is skipped, so the grid is empty.
        if (!appSec.equals("OK")){
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr,1,1,1,1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On the first request the copy is the same object as the stored statement, so
        // changeForUrl's edits from URL parameters also end up in the session.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
        }
        else { // if it is not 'new' but not the first time, get it from session.
            // Later requests clone the stored statement, so the posted search changes applied by
            // changeForPost stay out of the session copy.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // A post with no search input, no link mode (slnk 0) and no extra SQL falls back to
            // the initial statement, which then replaces the stored one.
            if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null){
                sqlstmtCopy = getInitSql(attr);
                // When getAction returns 0 for 99, the current sort column is cleared along with
                // the reset.
                if (getAction(request, 99)==0) attr.setCur_sort_col("");
                session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
            }
        }
        setSystemValues(request,appfields,sqlstmtCopy);
        setSelectedForAdvSearch(appfields,attr);
        setGreyNames(appfields,attr);

        List records = new ArrayList();
        // Stays as the stored statement's text if the query block is skipped; otherwise it is
        // replaced by the SQL that actually ran.
        String dspsql = sqlstmt.sqlstmt;

        // 1. Fetch (list) query...
        if (!hasError && authorized){
            // CheckSecureBy changes the copy before runQuery2 runs it, so its conditions reach the
            // executed query.
            CheckSecureBy(request,sqlstmtCopy,attr);
            QueryObj queryobj = new QueryObj();
            runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
            session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error message takes precedence; the "record-does-not-exist" message is used
            // only when there was no error and zero rows came back.
            if (runError != null && runError.trim().length() > 0) attr.setMessage(msgContent(queryobj.getError(),null));
            else if (records.size()==0) attr.setMessage(msgContent("record-does-not-exist",null));
            dspsql = queryobj.getSql().sqlstmt;
        }
// 2. Mnt-related
        PageAttrGrid attrmnt = pageAttrGrid(request,response,attr,records);
        // 3-1. Calculation for final result
        doCalculation(request,records,appfields);
        // 3-2. Format numbers, etc. for final result
        formatResult(records,appfields);
        // 4. output
        Map pageDataMap = setDataForPage(records,request,response);
        int rows = records.size();
        // For 3 records row0 is index 0 and row is index 2; with no records both are fresh blank
        // Fields, so templates can read them without null checks.
        Field row0 = (rows > 0) ? (Field)records.get(0) : new Field();
        Field row = (rows > 0) ? (Field)records.get(rows -1) : new Field();
        pageDataMap.put("row0",row0); // first record
        pageDataMap.put("row", row);  // last record
        pageDataMap.put("page",attr);
        // output builds its own page data map, so the entries added just above do not reach the
        // rendered page.
        output(request,response,attrmnt,records,dspsql);
        // Saving after rendering stores the grid the next maintenance post will read in mntAction.
        saveRecords(request,records,attrmnt);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Renders the page: builds the data map, adds navigation, the first and last rows, the page
     * and grid attributes, then fills the skeleton template through PageMaker.
     */
    void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql)
    throws IOException
    {
        PageAttr attr = attrmnt.getAttr();
        // set Navigation object & put necessary objects into page data map
        Map pageDataMap = setDataForPage(records,request,response);
        ConditionalNav nav = new ConditionalNav();
        // ConditionalNav adds its navigation objects to the same map the template reads.
        nav.setNavobj(pageDataMap,request,4,null);
        // add misc objects..
        int rows = records.size();
        Field row0 = (rows > 0) ? (Field)records.get(0) : new Field();
        Field row = (rows > 0) ? (Field)records.get(rows -1) : new Field();
        pageDataMap.put("row0",row0);
        pageDataMap.put("row", row);
        pageDataMap.put("page",attr);
        // A grid that wraps attr is used when none is given, so "pagemnt" is always present in the
        // map.
        attrmnt = (attrmnt==null) ? new PageAttrGrid(attr) : attrmnt;
        pageDataMap.put("pagemnt",attrmnt);
        pageDataMap.put("checked",new Checked(true));
        pageDataMap.put("selected",new Selected());
        setDebugData(dspsql,attr,request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name chosen by the request replaces the default skeleton; a name of
        // only spaces trims to empty and keeps the default.
        if (attr.getPageName()!=null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

        // An error is sent only when makePage returned a message and wrote nothing; a message that
        // comes with output still sends the page.
        if (msg != null && writer.toString().length()==0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
        }
        else {
            Utils.sendPage(writer.toString(), request, response, getServletContext(),attr.getDebug());
            // cleanup runs only after a page was sent, not after the error response.
            cleanup(request,response);
        }
    }

    /**
     * Only the grid is stored; the records parameter is not saved on its own, because the grid
     * already holds them through setRecords.
     */
    protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt){
        HttpSession ses = request.getSession();
        ses.setAttribute(seskeyAttr,attrmnt);
    }

    /**
     * Each row is cloned with Field.clone, a shallow field copy. The values are Strings and
     * BigDecimals, whose setters replace references, so edits to the copies never change the
     * originals.
     */
    protected List copyRecords(List records){
        List saveRecords = new ArrayList();
        int n = records.size();
        for (int i = 0; i < n ; i++){
            Field fld = (Field)records.get(i);
            saveRecords.add(fld.clone());
        }
        return saveRecords;
    }

    /**
     * Wraps the page attributes, the fetched records and the maintenance field list in a new grid,
     * and adds blank rows for adding.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records)
    throws IOException {
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        initMnt(request,attrmnt);
        attrmnt.setRecords(records);
        // attr.fieldsMnt is filled as a side effect of Page.appFields, which
        // applyRequestsToAppfields calls earlier in doGet.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // init rows_for_add rows for add...
        for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) attrmnt.getRecordsAdd().add(new Field());
        attrmnt.setDefaultValue();
        // A separate snapshot of the fetched rows is kept as the saved records, apart from the
        // live list.
        List recordsSave = copyRecords(records);
        attrmnt.setRecordsSave(recordsSave);
        return attrmnt;
    }

    /**
     * Applies a posted maintenance action to the grid stored in the session by saveRecords during
     * an earlier request.
     */
    protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
    throws IOException {
        HttpSession session       = request.getSession();
        PageAttrGrid attrmnt      = (PageAttrGrid)session.getAttribute(seskeyAttr);
        List dbRecords            = attrmnt.getRecords();
        // The form rows are copies, so the updates below leave the stored database rows as they
        // were.
        List formRecords          = copyRecords(dbRecords);
        attrmnt.setRecordsForm(formRecords);
        getRequestsMnt(request,attrmnt);
        SortableProcess sortproc = new SortableProcess();
        // SortableProcess applies the posted changes to the form rows and sets hasFormError when
        // the input is rejected.
        sortproc.doUpdate(request,formRecords,attrmnt);
        if (attrmnt.hasFormError){
            // The form rows are shown again with an empty SQL string, so the user sees what was
            // posted together with the error messages.
            output(request,response,attrmnt,formRecords,"");
            return attrmnt;
        }
        // Without a form error, checkFormRedirect decides from the "upd_redir" setting whether to
        // redirect.
        mntutil.checkFormRedirect(response,"upd_redir",attrmnt);
        return attrmnt;
    }

    /**
     * Sets the identifiers and query used by the inherited code; the session keys come out as
     * ConstMnt.SES_RECORDS_PRX + "attrGARTANIAM00117" and "grid_sqlstmtGARTANIAM00117".
     */
    public void initApplicationAttributes(){
        _appName            = "M00117";
        _appNumber          = 117;
        _library            = "GARTANIA";
        // The query maps each result row with Mapper, so every record in the lists is a Field.
        _query              = new DbQuery(new Mapper());
        seskeyAttr          = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    }

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // Each column has a rls_ and val_ advanced-search pair that defaults to an empty string
        // when the parameter is absent.
        attr.setRls_FILRSQ(getRequestParam(req, "rls_FILRSQ", ""));
        attr.setVal_FILRSQ(getRequestParam(req, "val_FILRSQ", ""));
        attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setRls_FILNB(getRequestParam(req, "rls_FILNB", ""));
        attr.setVal_FILNB(getRequestParam(req, "val_FILNB", ""));
        attr.setRls_LIBRA(getRequestParam(req, "rls_LIBRA", ""));
        attr.setVal_LIBRA(getRequestParam(req, "val_LIBRA", ""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
        // Called only after all twelve setters, so the search values it hands on come from this
        // request.
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while(iter.hasNext()){
            AppField fld = (AppField)iter.next();
            // Each field's value is the request parameter with the field's own name, or null when
            // absent.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Runs in doGet after the grid is built and before formatResult, visiting each fetched row.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields){
        CalcUtil calcs = new CalcUtil();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field field = (Field)iter.next();
        }
    }

    /**
     * Runs on the working copy before the query, so the values CalcSystemValue places in it take
     * part in the executed SQL.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
        CalcUtil calcs = new CalcUtil();
        String val = "";
        // this method will put actual values into sqlobj for variable calc.
        CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
    }

   /**
    * Each display string is rebuilt from the raw _o value, using the column name to pick its
    * definition from appfields. The raw values are kept, so formatting can be repeated.
    */
   protected void formatResult(List rows,List appfields){
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field)iter.next();
            row.setFILRSQ(fmt.format(row.getFILRSQ_o(),"FILRSQ",appfields));
            row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
            row.setFILNB(fmt.format(row.getFILNB_o(),"FILNB",appfields));
            row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
        }
    }

    /**
     * Returns the display value through the Field getter; an unknown name is logged and yields an
     * empty string.
     */
    String fieldValue(String name, Field row){
        if (name.equals("FILRSQ")) return row.getFILRSQ();
        if (name.equals("FILNM")) return row.getFILNM();
        if (name.equals("RECRD")) return row.getRECRD();
        if (name.equals("FILNB")) return row.getFILNB();
        if (name.equals("LIBRA")) return row.getLIBRA();
        if (name.equals("FILDS")) return row.getFILDS();
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }

    // class to map row data onto bean
    class Mapper extends ResultMapper {
        /**
         * Reads columns by position, so the result set must list them as FILRSQ, FILNM, RECRD,
         * FILNB, LIBRA, FILDS, with the first and fourth read as decimals.
         */
        public Object mapRow(ResultSet rs, int row) throws SQLException {
            Field row2 = new Field();
            // Actual row <<-->> field
            row2.setFILRSQ_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row2.setFILNM_o (mntutil.checkNull(rs.getString(2)));
            row2.setRECRD_o (mntutil.checkNull(rs.getString(3)));
            row2.setFILNB_o(mntutil.checkNull(rs.getBigDecimal(4)));
            row2.setLIBRA_o (mntutil.checkNull(rs.getString(5)));
            row2.setFILDS_o (mntutil.checkNull(rs.getString(6)));
            return row2;
        }
    }

    /**
     * Holds one grid row: a display string, a validation message and a raw database value for each
     * column. It starts with empty strings and zero decimals, so a blank row is usable as is.
     */
    public class Field extends FieldMnt implements Cloneable
    {
        // field value/message ds
        private String FILRSQ = "",
         msgFILRSQ = "";
        private BigDecimal FILRSQ_o = new BigDecimal(0);

        private String FILNM = "",
         msgFILNM = "";
        private String FILNM_o = "";

        private String RECRD = "",
         msgRECRD = "";
        private String RECRD_o = "";

        private String FILNB = "",
         msgFILNB = "";
        private BigDecimal FILNB_o = new BigDecimal(0);

        private String LIBRA = "",
         msgLIBRA = "";
        private String LIBRA_o = "";

        private String FILDS = "",
         msgFILDS = "";
        private String FILDS_o = "";

        // extra (row) values not in the database
        private String rtndata = "[]";

        /**
         * Display getters pass the stored string through mntutil.strValue, whereas fldValue
         * returns the stored string unchanged.
         */
        public String getFILRSQ() { return mntutil.strValue(FILRSQ); }
        public void setFILRSQ(String value) { this.FILRSQ = value; }
        public String getMsgFILRSQ() { return msgFILRSQ; }
        public void setMsgFILRSQ(String value) { this.msgFILRSQ = value; }
        public BigDecimal getFILRSQ_o(){ return FILRSQ_o; }
        public void setFILRSQ_o(BigDecimal value){ FILRSQ_o = value; }

        public String getFILNM() { return mntutil.strValue(FILNM); }
        public void setFILNM(String value) { this.FILNM = value; }
        public String getMsgFILNM() { return msgFILNM; }
        public void setMsgFILNM(String value) { this.msgFILNM = value; }
        public String getFILNM_o(){ return FILNM_o; }
        public void setFILNM_o(String value){ FILNM_o = value; }

        public String getRECRD() { return mntutil.strValue(RECRD); }
        public void setRECRD(String value) { this.RECRD = value; }
        public String getMsgRECRD() { return msgRECRD; }
        public void setMsgRECRD(String value) { this.msgRECRD = value; }
        public String getRECRD_o(){ return RECRD_o; }
        public void setRECRD_o(String value){ RECRD_o = value; }

        public String getFILNB() { return mntutil.strValue(FILNB); }
        public void setFILNB(String value) { this.FILNB = value; }
        public String getMsgFILNB() { return msgFILNB; }
        public void setMsgFILNB(String value) { this.msgFILNB = value; }
        public BigDecimal getFILNB_o(){ return FILNB_o; }
        public void setFILNB_o(BigDecimal value){ FILNB_o = value; }

        public String getLIBRA() { return mntutil.strValue(LIBRA); }
        public void setLIBRA(String value) { this.LIBRA = value; }
        public String getMsgLIBRA() { return msgLIBRA; }
        public void setMsgLIBRA(String value) { this.msgLIBRA = value; }
        public String getLIBRA_o(){ return LIBRA_o; }
        public void setLIBRA_o(String value){ LIBRA_o = value; }

        public String getFILDS() { return mntutil.strValue(FILDS); }
        public void setFILDS(String value) { this.FILDS = value; }
        public String getMsgFILDS() { return msgFILDS; }
        public void setMsgFILDS(String value) { this.msgFILDS = value; }
        public String getFILDS_o(){ return FILDS_o; }
        public void setFILDS_o(String value){ FILDS_o = value; }

        /**
         * Sets only the display string; a name matching no column is ignored.
         */
        public void setValue(String name,String value) {
            if (name.equals("FILRSQ")) FILRSQ = value;
            if (name.equals("FILNM")) FILNM = value;
            if (name.equals("RECRD")) RECRD = value;
            if (name.equals("FILNB")) FILNB = value;
            if (name.equals("LIBRA")) LIBRA = value;
            if (name.equals("FILDS")) FILDS = value;
        }
        /**
         * An unknown column name yields the literal "Not found", not null or an empty string.
         */
        public String fldValue(String name) {
            if (name.equals("FILRSQ")) return  FILRSQ;
            if (name.equals("FILNM")) return  FILNM;
            if (name.equals("RECRD")) return  RECRD;
            if (name.equals("FILNB")) return  FILNB;
            if (name.equals("LIBRA")) return  LIBRA;
            if (name.equals("FILDS")) return  FILDS;
            return "Not found";
        }
        /**
         * Turns the raw value into text by concatenation, so a zero BigDecimal gives "0" and an
         * unknown name gives "Not found".
         */
        public String fldValue0(String name) {
            String value = "Not found";
            if (name.equals("FILRSQ")) value = ""+FILRSQ_o;
            if (name.equals("FILNM")) value = ""+FILNM_o;
            if (name.equals("RECRD")) value = ""+RECRD_o;
            if (name.equals("FILNB")) value = ""+FILNB_o;
            if (name.equals("LIBRA")) value = ""+LIBRA_o;
            if (name.equals("FILDS")) value = ""+FILDS_o;
            return value;
        }

        /**
         * Stores a message for the named column; a name matching no column is ignored.
         */
        public void setMsg(String name,String value) {
            if (name.equals("FILRSQ")) msgFILRSQ = value;
            if (name.equals("FILNM")) msgFILNM = value;
            if (name.equals("RECRD")) msgRECRD = value;
            if (name.equals("FILNB")) msgFILNB = value;
            if (name.equals("LIBRA")) msgLIBRA = value;
            if (name.equals("FILDS")) msgFILDS = value;
        }

        /**
         * The catch cannot be reached in practice because Field implements Cloneable; it only
         * satisfies the checked exception.
         */
        public Object clone(){
            try {
                return  super.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }

        public String getRtndata(){ return rtndata; }
        public void setRtndata(String rtndata){ this.rtndata = rtndata; }
    }

    /**
     * Carries the per-column advanced-search pairs, the field definitions and the table settings
     * that the inherited statement code reads.
     */
    public class Page extends PageAttr
    {
        private String rls_FILRSQ = "",
         val_FILRSQ = "";
        private String rls_FILNM = "",
         val_FILNM = "";
        private String rls_RECRD = "",
         val_RECRD = "";
        private String rls_FILNB = "",
         val_FILNB = "";
        private String rls_LIBRA = "",
         val_LIBRA = "";
        private String rls_FILDS = "",
         val_FILDS = "";

        public Page(){ setFiles(); }
        /**
         * Passes each column's stored rule and value to setSearchValue, using the same column
         * names as the AppField definitions.
         */
        public void setAdvSearchValues(List fields){
            setSearchValue(fields, "FILRSQ", rls_FILRSQ, val_FILRSQ);
            setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
            setSearchValue(fields, "LIBRA", rls_LIBRA, val_LIBRA);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
        }
        public String getRls_FILRSQ(){ return rls_FILRSQ; }
        public void setRls_FILRSQ(String rls){ rls_FILRSQ = rls; }
        public String getVal_FILRSQ(){ return val_FILRSQ; }
        public void setVal_FILRSQ(String val){ val_FILRSQ = val; }
        public String getRls_FILNM(){ return rls_FILNM; }
        public void setRls_FILNM(String rls){ rls_FILNM = rls; }
        public String getVal_FILNM(){ return val_FILNM; }
        public void setVal_FILNM(String val){ val_FILNM = val; }
        public String getRls_RECRD(){ return rls_RECRD; }
        public void setRls_RECRD(String rls){ rls_RECRD = rls; }
        public String getVal_RECRD(){ return val_RECRD; }
        public void setVal_RECRD(String val){ val_RECRD = val; }
        public String getRls_FILNB(){ return rls_FILNB; }
        public void setRls_FILNB(String rls){ rls_FILNB = rls; }
        public String getVal_FILNB(){ return val_FILNB; }
        public void setVal_FILNB(String val){ val_FILNB = val; }
        public String getRls_LIBRA(){ return rls_LIBRA; }
        public void setRls_LIBRA(String rls){ rls_LIBRA = rls; }
        public String getVal_LIBRA(){ return val_LIBRA; }
        public void setVal_LIBRA(String val){ val_LIBRA = val; }
        public String getRls_FILDS(){ return rls_FILDS; }
        public void setRls_FILDS(String rls){ rls_FILDS = rls; }
        public String getVal_FILDS(){ return val_FILDS; }
        public void setVal_FILDS(String val){ val_FILDS = val; }



        /**
         * Filled in step with the field list each time appFields runs, one AppFieldMnt per
         * AppField and in the same order.
         */
        private List fieldsMnt;
        /**
         * Builds new field and maintenance lists on every call. FILRSQ is sort key 1 and FILNM
         * sort key 2, both ascending; the others are not keys.
         */
        public List appFields() {
            AppField fld = null; AppFieldMnt fldMnt = null;
            List fields = new ArrayList(); fieldsMnt = new ArrayList();
            fld = new AppField("FILRSQ", 5 , "00", "B", " ", " ", 1, "S", "File number resequence", "####");
            fldMnt = new AppFieldMnt(fld);
             fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);
            fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 1, "", "File Name", "");
            fldMnt = new AppFieldMnt(fld);
             fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);
            fld = new AppField("FILNB", 5 , "00", "B", " ", " ", 1, "", "File Number", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);
            fld = new AppField("LIBRA", 50, "  ", "B", " ", " ", 1, "", "Library", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);
            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld); fieldsMnt.add(fldMnt);

            // Logical fields are added after the six columns, so positions 0 to 5 stay in table
            // order.
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets a single source table with alias T01 and no joins; sqlFiles ends up with exactly
         * that one entry.
         */
        void setFiles(){
            String sqlFile = "GARTANIA.FENNELIN01 T01";
            final boolean hasJoinFile = false;
            final String[] sqlJoinFile = null;
            final String[] sqlJoins = null; // e.g. {"T02.fldnm = T01.fldnm", ...}
            final String sqlJoinType = null;// e.g. "left outer", "inner" or ""
            final String[] logicals = {};
            final String[] logicalFields = {};
            final String[][] sqlWhere2 = null; // { {"code (conditional operator)", value}, .. }

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile!=null){
                for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            this.sqlJoinType = sqlJoinType;
            // When matching_records is 1 the join type becomes " inner join" even though no join
            // files are configured.
            if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join"; // override
            this.sqlJoins  = sqlJoins;
            this.sqlWhere  = sqlWhere2;
            this.logicals  = logicals;
            this.logicalFields = logicalFields;
        }
    }


}
