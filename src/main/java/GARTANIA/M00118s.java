/*
 * Serves a sortable, editable grid of rows read from one table joined to a second, and renders it
 * through a page template. Each GET reads the request into a Page and its field list, may apply a
 * maintenance post against the grid saved in the session by an earlier request, builds the SQL
 * statement, runs it through Mapper and formats the resulting Field rows. The statement is the
 * initial one on a first visit, otherwise a clone of the session statement changed by the posted
 * inputs. After rendering, the grid is stored in the session for the next maintenance post, under
 * keys fixed in initApplicationAttributes.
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
 * Calls helpers such as getRequests, appSec, runQuery2 and initMnt that are not defined here, so
 * they come from SortableMaintainer or its ancestors; this class supplies the column list, the row
 * type, the row mapper and the page attributes for this one application.
 */
public class M00118s extends SortableMaintainer {

    /**
     * The logger is keyed by the runtime class, so a subclass logs under its own name rather than
     * this one.
     */
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * Shared with the inner Mapper and Field classes through the enclosing instance: Mapper passes
     * every column through checkNull, and each Field display getter passes its value through
     * strValue.
     */
    private MntUtil mntutil = new MntUtil();  // maintenance utility functions

    /**
     * The order of steps matters: a maintenance post is handled before the statement is built and
     * run, so any change it makes is in place when the rows are read, and the grid is saved to the
     * session only after output, so the next post works on the rows just shown.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // Creating the Page runs setFiles in its constructor, so the table and join list is ready
        // before any request value is applied.
        Page attr = new Page();

        // Besides returning the fields, this rebuilds attr.fieldsMnt through appFields;
        // pageAttrGrid reads that list later in this request.
        List appfields = applyRequestsToAppfields(request, response, attr);

        // get the requests from this page and set in attr for later use. if failed, return.
        String msg0 = getRequests(request, response, attr);
        // A non-null message means getRequests could not complete, so nothing more is done for
        // this request.
        if (msg0 != null) {
            return;
        }

        // get mnt action done if btn_mnt is set
        String mntAction = Util.getRequestParam(request, "btn_mnt", null);
        // Maintenance runs only when btn_mnt is present and Constants.stringRequest rejects the
        // request type.
        if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
            PageAttrGrid attrmnt = this.mntAction(request, response);
            // On a form error mntAction has already written a page showing the form records and
            // their messages, so stopping here keeps a second page from being written.
            if (attrmnt.hasFormError) {
                return;
            }
        }

        HttpSession session = request.getSession();

        // A new session holds no stored statement, so it has to take the first-visit path; the
        // else branch below reads the statement back from the session and clones it.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // reload the app config when requested
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);
        // A configuration error found by the load or reload ends the request with status 500 and
        // the error text.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // coming from the import page: start over as a first-time request
        String isImport = getRequestParam(request, "isimport", null);
        // Only the exact lowercase value "y" counts; in that case the user action is reset to 0
        // and the request is handled as a first visit.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // When authorization fails the query is skipped below, but the page is still built and
        // sent, carrying the message from appSec.
        boolean authorized = true;

        // if the current user is authorized to run this app, "OK" is returned; otherwise an error message.
        String appSec = this.appSec(request, _library, _appName);
        // appSec returns the literal "OK" on success; any other string is shown to the user as the
        // reason.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            this.setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;

        // construct sql statement by combining starting sql + new inputs + orderby
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        // The builder is chosen by the configured database type, so the SQL it produces follows
        // that database's syntax.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);  // generic sql builder for constructing sql statement

        // On a first visit sqlstmtCopy is the same object as sqlstmt, so the URL inputs applied by
        // changeForUrl also end up in the statement stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = this.getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());  // converting URL input to sql if exists
            session.setAttribute(this._sessionKeyForStmt, sqlstmt);
        } else {  // otherwise get the stmt stored in session and build the current stmt from the posted field values.
            sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
            // Cloning keeps the session statement as the unchanged base, so every post starts from
            // it instead of piling its inputs on top of the previous post.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); // creating sql stmt with hasInput and orderby
            // With no search input, no slnk value and no extSql, the initial statement is rebuilt
            // and replaces the session statement; the sort column is cleared only when
            // getAction(request, 99) returns 0.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
                sqlstmtCopy = this.getInitSql(attr);  // search without inputs. restore init stmt
                if (this.getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");
                }
                session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
            }
        }

        // These three calls prepare the field list and the statement before the query runs; system
        // values are written into sqlstmtCopy, not into the session base (except on a first visit,
        // where the two are the same object).
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);  // set values for advanced search display
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // Defaults to the base statement's text so the debug output has something to show when the
        // query is skipped; after a run it is replaced by the statement actually executed.
        String dspsql = sqlstmt.sqlstmt;

        if (!hasError && authorized) {

            // Applied to sqlstmtCopy before runQuery2, so whatever it changes is part of the
            // statement that runs and of the grid statement saved just after.
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            runQuery2(queryobj, sqlstmtCopy, attr, mntAction);

            // The executed statement is kept under the grid key, apart from the base statement
            // held under _sessionKeyForStmt.
            session.setAttribute(this.sessionKeyForGridStmt, sqlstmtCopy);
            records = queryobj.getListResult();

            String runError = queryobj.getError();
            // A query error takes precedence over the empty-result message; an error string that
            // is blank after trimming is ignored, and an empty result then gives
            // "record-does-not-exist".
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }

        // Built after the query but before doCalculation and formatResult, so the saved copies
        // taken inside pageAttrGrid hold the raw column values with display strings still at their
        // empty defaults, while the live records are formatted afterwards.
        PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);

        // process arbitrary calculations if exist
        this.doCalculation(request, records, appfields);

        // format the values for the grid
        formatResult(records, appfields);

        Map pageData = setDataForPage(records, request, response);
        int rows = records.size();
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageData.put("row0", firstRow);
        pageData.put("row", lastRow);
        pageData.put("page", attr);

        // output builds its own template map from the formatted records and the grid, writes the
        // page and runs cleanup.
        output(request, response, attrmnt, records, dspsql);

        // save attrmnt in session for later mnt
        this.saveRecords(request, records, attrmnt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    } // end of doGet()


    /**
     * Builds the template data and writes the page; it is used both for the normal grid and, from
     * mntAction, for re-showing a form that failed validation with an empty SQL string.
     */
    void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql)
            throws IOException {

        PageAttr attr = attrmnt.getAttr();
        Map pageData = setDataForPage(records, request, response);

        // row0 is the first record and row the last: with 3 records they are indexes 0 and 2, and
        // with none both are a new empty Field, so the template always has an object under each
        // key.
        int rows = records.size();
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageData.put("row0", firstRow);
        pageData.put("row", lastRow);
        pageData.put("page", attr);

        // append pagemnt obj in map for table grid
        attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
        // The grid object goes to the template as pagemnt, next to fresh Checked and Selected
        // helpers for check boxes and select boxes.
        pageData.put("pagemnt", attrmnt);
        pageData.put("checked", new Checked(true));
        pageData.put("selected", new Selected());  // set selected for select box

        // navigation fields for the page. must be called AFTER pageData.put("page", attr);
        ConditionalNav nav = new ConditionalNav();
        nav.setNavobj(pageData, request, 4, null);

        this.setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A non-blank page name from the request replaces the default skeleton as the template to
        // render.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter(); // for displaying

        String path = this.getServletContext().getRealPath("");
        // The real path of the web application root is passed so PageMaker can resolve the
        // template files on disk.
        String msg = pageMaker.makePage(pageData, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

        // An error is sent only when PageMaker returns a message and wrote nothing; a message
        // alongside partial output still lets the written text be sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        // The page text is sent first and cleanup runs after it, so cleanup never runs before the
        // response is written.
        Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());
        this.cleanup(request, response);
    }


    /**
     * save attrmnt into session under seskeyAttr.
     * this method can be overridden.
     */
    protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {

        // The whole grid is stored, including its recordsSave copies, replacing any grid stored
        // earlier in this session for this application.
        HttpSession ses = request.getSession();

        ses.setAttribute(this.seskeyAttr, attrmnt);
    }


    /**
     * Returns a new list of per-row clones in the same order; an empty list gives an empty list.
     * Because the clones are separate objects, setting a display or message value on a copy does
     * not change the original row.
     */
    protected List copyRecords(List records) {

        List saveRecords = new ArrayList();

        int n = records.size();
        for (int i = 0; i < n; i++) {
            Field fld = (Field) records.get(i);
            saveRecords.add(fld.clone());
        }
        return saveRecords;
    }


    /**
     * construct PageAttrGrid from the page attributes and the records.
     *
     * @param request  from request
     * @param response the response
     * @param attr     PageAttr containing all the request params from the form
     * @param records  source records accessed from jdbc
     *
     * @return attrmnt grid components for use in the page
     *
     * @throws IOException
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response,
                                                                Page attr, List records)
            throws IOException {

        // initMnt runs before records and maintenance fields are attached, so the grid is
        // initialised before it is filled.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        initMnt(request, attrmnt);

        attrmnt.setRecords(records);  // all source records
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);

        // One blank Field is added per configured add row, for example rows_for_add = 3 gives
        // three empty entry lines; setDefaultValue runs after they are added, so the blank rows
        // exist when the defaults are applied.
        for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
            attrmnt.getRecordsAdd().add(new Field());
        }
        attrmnt.setDefaultValue(); // set initial value for entry fields

        // save a copy of the records for later mnt
        List recordsSave = this.copyRecords(records);
        attrmnt.setRecordsSave(recordsSave);

        return attrmnt;
    }


    // apply the form entries to a copy of the saved records and update them.
    protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // Relies on the grid stored by saveRecords on an earlier request in this session.
        HttpSession session = request.getSession();
        PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(this.seskeyAttr);
        List dbRecords = attrmnt.getRecords();
        // Form entries are applied to copies, so the records read from the database stay as they
        // were when shown.
        List formRecords = this.copyRecords(dbRecords);

        attrmnt.setRecordsForm(formRecords);

        // transfer form entries from the browser to the records.
        this.getRequestsMnt(request, attrmnt);

        SortableProcess sortproc = new SortableProcess();
        // doUpdate works on the form records and sets hasFormError when an entry fails.
        sortproc.doUpdate(request, formRecords, attrmnt);
        if (attrmnt.hasFormError) {
            // The form records are shown rather than the database rows, so the user sees the
            // entries and messages they posted.
            this.output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }

        // redirect after a successful update
        this.mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
        return attrmnt;
    }


    public void initApplicationAttributes() {
        // The application name, number and library are also used in doGet's log lines and in the
        // session keys below.
        _appName = "M00118";
        _appNumber = 118;
        _library = "GARTANIA";
        // Rows returned by queries on this object are built by Mapper, so the select list must
        // match the column positions Mapper reads.
        _query = new DbQuery(new Mapper());
        // Both keys end with library and application name, for example "grid_sqlstmt" + "GARTANIA"
        // + "M00118", so another application in the same session keeps its own entries.
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    }


    /**
     * assign request param values to appfields and the advanced search values to attr.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

        // appFields returns a new list on every call and replaces attr.fieldsMnt at the same time.
        List appfields = attr.appFields();

        this.setFieldsAttr(req, attr, appfields);

        // Each relation and value pair is read with "" as the default, so an absent parameter
        // leaves an empty string rather than null.
        attr.setRls_OOPTYP(this.getRequestParam(req, "rls_OOPTYP", ""));
        attr.setVal_OOPTYP(this.getRequestParam(req, "val_OOPTYP", ""));
        attr.setRls_OOPNUM(this.getRequestParam(req, "rls_OOPNUM", ""));
        attr.setVal_OOPNUM(this.getRequestParam(req, "val_OOPNUM", ""));
        attr.setRls_OOPLIN(this.getRequestParam(req, "rls_OOPLIN", ""));
        attr.setVal_OOPLIN(this.getRequestParam(req, "val_OOPLIN", ""));
        attr.setRls_OOPSEQ(this.getRequestParam(req, "rls_OOPSEQ", ""));
        attr.setVal_OOPSEQ(this.getRequestParam(req, "val_OOPSEQ", ""));
        attr.setRls_OOPNAM(this.getRequestParam(req, "rls_OOPNAM", ""));
        attr.setVal_OOPNAM(this.getRequestParam(req, "val_OOPNAM", ""));
        attr.setRls_OOPUSE(this.getRequestParam(req, "rls_OOPUSE", ""));
        attr.setVal_OOPUSE(this.getRequestParam(req, "val_OOPUSE", ""));
        attr.setRls_OOPLOC(this.getRequestParam(req, "rls_OOPLOC", ""));
        attr.setVal_OOPLOC(this.getRequestParam(req, "val_OOPLOC", ""));
        attr.setRls_OBJDSC(this.getRequestParam(req, "rls_OBJDSC", ""));
        attr.setVal_OBJDSC(this.getRequestParam(req, "val_OBJDSC", ""));

        // assign advSearch field inputs to the appfields
        attr.setAdvSearchValues(appfields);

        // Each field's value is the request parameter of the same name, or null when the parameter
        // is absent.
        Iterator iter = appfields.iterator(); // assign req param value to each appfield
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = this.getRequestParam(req, fld.name, null);
        }
        return appfields;
    }


    // per-row calculations; this application has no calculated fields.
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        // Called from doGet after pageAttrGrid and before formatResult, over the same live record
        // list.
        CalcUtil calcutil = new CalcUtil();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
        }
    }


    // set the calculated system values in the sql object before the query.
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calcutil = new CalcUtil();
        String val = "";

        // The calculated values are placed in the statement passed in, which doGet gives as
        // sqlstmtCopy just before the query.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /**
     * Rebuilds every display string from the raw value of the same column, looking up its
     * formatting by field name in appfields; any display value set earlier is overwritten.
     */
    protected void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
            row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
            row.setOOPLIN(fmt.format(row.getOOPLIN_o(), "OOPLIN", appfields));
            row.setOOPSEQ(fmt.format(row.getOOPSEQ_o(), "OOPSEQ", appfields));
            row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
            row.setOOPUSE(fmt.format(row.getOOPUSE_o(), "OOPUSE", appfields));
            row.setOOPLOC(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));
            row.setOBJDSC(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields));
        }
    }


    /**
     * return the formatted value of the named field of a row.
     *
     * @param name field name
     * @param row  row object = Field
     *
     * @return the value, or blank if there is no such field.
     */
    String fieldValue(String name, Field row) {

        // Returns the display value through the strValue getters, not the raw value; an unknown
        // name is logged and gives an empty string, unlike Field.fldValue, which gives "Not
        // found".
        if (name.equals("OOPTYP")) {
            return row.getOOPTYP();
        }
        if (name.equals("OOPNUM")) {
            return row.getOOPNUM();
        }
        if (name.equals("OOPLIN")) {
            return row.getOOPLIN();
        }
        if (name.equals("OOPSEQ")) {
            return row.getOOPSEQ();
        }
        if (name.equals("OOPNAM")) {
            return row.getOOPNAM();
        }
        if (name.equals("OOPUSE")) {
            return row.getOOPUSE();
        }
        if (name.equals("OOPLOC")) {
            return row.getOOPLOC();
        }
        if (name.equals("OBJDSC")) {
            return row.getOBJDSC();
        } else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }


    /**
     * Reads columns by position 1 to 8, so the statement's select list must keep this order;
     * positions 2 to 4 are read as BigDecimal and the rest as strings.
     */
    class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            // Only the raw values are set here; display strings stay empty until formatResult
            // runs.
            Field row = new Field();
            row.setOOPTYP_o(mntutil.checkNull(rs.getString(1)));
            row.setOOPNUM_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setOOPLIN_o(mntutil.checkNull(rs.getBigDecimal(3)));
            row.setOOPSEQ_o(mntutil.checkNull(rs.getBigDecimal(4)));
            row.setOOPNAM_o(mntutil.checkNull(rs.getString(5)));
            row.setOOPUSE_o(mntutil.checkNull(rs.getString(6)));
            row.setOOPLOC_o(mntutil.checkNull(rs.getString(7)));
            row.setOBJDSC_o(mntutil.checkNull(rs.getString(8)));
            return row;
        }

    } // Mapper


    /**
     * Each column has three members: a display string, a message string and a raw value ending in
     * _o. Mapper fills the raw values, formatResult and setValue fill the display strings, and
     * setMsg fills the messages.
     */
    public class Field extends FieldMnt implements Cloneable {

        private String OOPTYP = "";
        private String msgOOPTYP = "";
        private String OOPTYP_o = "";
        private String OOPNUM = "";
        private String msgOOPNUM = "";
        /**
         * The numeric raw values start at zero rather than null, so fldValue0 gives "0" for a row
         * that was never mapped.
         */
        private java.math.BigDecimal OOPNUM_o = new java.math.BigDecimal(0);
        private String OOPLIN = "";
        private String msgOOPLIN = "";
        private java.math.BigDecimal OOPLIN_o = new java.math.BigDecimal(0);
        private String OOPSEQ = "";
        private String msgOOPSEQ = "";
        private java.math.BigDecimal OOPSEQ_o = new java.math.BigDecimal(0);
        private String OOPNAM = "";
        private String msgOOPNAM = "";
        private String OOPNAM_o = "";
        private String OOPUSE = "";
        private String msgOOPUSE = "";
        private String OOPUSE_o = "";
        private String OOPLOC = "";
        private String msgOOPLOC = "";
        private String OOPLOC_o = "";
        private String OBJDSC = "";
        private String msgOBJDSC = "";
        private String OBJDSC_o = "";
        /**
         * Starts as the text "[]" and changes only through setRtndata.
         */
        private String rtndata = "[]";

        public String getOOPTYP() {
            // Every display getter passes its value through mntutil.strValue, while fldValue below
            // returns the stored string directly.
            return mntutil.strValue(OOPTYP);
        }


        public void setOOPTYP(String OOPTYP1) {
            OOPTYP = OOPTYP1;
        }


        public String getMsgOOPTYP() {
            return msgOOPTYP;
        }


        public void setMsgOOPTYP(String msgOOPTYP1) {
            msgOOPTYP = msgOOPTYP1;
        }


        public String getOOPTYP_o() {
            return OOPTYP_o;
        }


        public void setOOPTYP_o(String OOPTYP1) {
            OOPTYP_o = OOPTYP1;
        }


        public String getOOPNUM() {
            return mntutil.strValue(OOPNUM);
        }


        public void setOOPNUM(String OOPNUM1) {
            OOPNUM = OOPNUM1;
        }


        public String getMsgOOPNUM() {
            return msgOOPNUM;
        }


        public void setMsgOOPNUM(String msgOOPNUM1) {
            msgOOPNUM = msgOOPNUM1;
        }


        public BigDecimal getOOPNUM_o() {
            return OOPNUM_o;
        }


        public void setOOPNUM_o(BigDecimal OOPNUM1) {
            OOPNUM_o = OOPNUM1;
        }


        public String getOOPLIN() {
            return mntutil.strValue(OOPLIN);
        }


        public void setOOPLIN(String OOPLIN1) {
            OOPLIN = OOPLIN1;
        }


        public String getMsgOOPLIN() {
            return msgOOPLIN;
        }


        public void setMsgOOPLIN(String msgOOPLIN1) {
            msgOOPLIN = msgOOPLIN1;
        }


        public BigDecimal getOOPLIN_o() {
            return OOPLIN_o;
        }


        public void setOOPLIN_o(BigDecimal OOPLIN1) {
            OOPLIN_o = OOPLIN1;
        }


        public String getOOPSEQ() {
            return mntutil.strValue(OOPSEQ);
        }


        public void setOOPSEQ(String OOPSEQ1) {
            OOPSEQ = OOPSEQ1;
        }


        public String getMsgOOPSEQ() {
            return msgOOPSEQ;
        }


        public void setMsgOOPSEQ(String msgOOPSEQ1) {
            msgOOPSEQ = msgOOPSEQ1;
        }


        public BigDecimal getOOPSEQ_o() {
            return OOPSEQ_o;
        }


        public void setOOPSEQ_o(BigDecimal OOPSEQ1) {
            OOPSEQ_o = OOPSEQ1;
        }


        public String getOOPNAM() {
            return mntutil.strValue(OOPNAM);
        }


        public void setOOPNAM(String OOPNAM1) {
            OOPNAM = OOPNAM1;
        }


        public String getMsgOOPNAM() {
            return msgOOPNAM;
        }


        public void setMsgOOPNAM(String msgOOPNAM1) {
            msgOOPNAM = msgOOPNAM1;
        }


        public String getOOPNAM_o() {
            return OOPNAM_o;
        }


        public void setOOPNAM_o(String OOPNAM1) {
            OOPNAM_o = OOPNAM1;
        }


        public String getOOPUSE() {
            return mntutil.strValue(OOPUSE);
        }


        public void setOOPUSE(String OOPUSE1) {
            OOPUSE = OOPUSE1;
        }


        public String getMsgOOPUSE() {
            return msgOOPUSE;
        }


        public void setMsgOOPUSE(String msgOOPUSE1) {
            msgOOPUSE = msgOOPUSE1;
        }


        public String getOOPUSE_o() {
            return OOPUSE_o;
        }


        public void setOOPUSE_o(String OOPUSE1) {
            OOPUSE_o = OOPUSE1;
        }


        public String getOOPLOC() {
            return mntutil.strValue(OOPLOC);
        }


        public void setOOPLOC(String OOPLOC1) {
            OOPLOC = OOPLOC1;
        }


        public String getMsgOOPLOC() {
            return msgOOPLOC;
        }


        public void setMsgOOPLOC(String msgOOPLOC1) {
            msgOOPLOC = msgOOPLOC1;
        }


        public String getOOPLOC_o() {
            return OOPLOC_o;
        }


        public void setOOPLOC_o(String OOPLOC1) {
            OOPLOC_o = OOPLOC1;
        }


        public String getOBJDSC() {
            return mntutil.strValue(OBJDSC);
        }


        public void setOBJDSC(String OBJDSC1) {
            OBJDSC = OBJDSC1;
        }


        public String getMsgOBJDSC() {
            return msgOBJDSC;
        }


        public void setMsgOBJDSC(String msgOBJDSC1) {
            msgOBJDSC = msgOBJDSC1;
        }


        public String getOBJDSC_o() {
            return OBJDSC_o;
        }


        public void setOBJDSC_o(String OBJDSC1) {
            OBJDSC_o = OBJDSC1;
        }


        @Override
        public void setValue(String name, String value) {

            if (name.equals("OOPTYP")) {
                this.OOPTYP = value;
            } else if (name.equals("OOPNUM")) {
                this.OOPNUM = value;
            } else if (name.equals("OOPLIN")) {
                this.OOPLIN = value;
            } else if (name.equals("OOPSEQ")) {
                this.OOPSEQ = value;
            } else if (name.equals("OOPNAM")) {
                this.OOPNAM = value;
            } else if (name.equals("OOPUSE")) {
                this.OOPUSE = value;
            } else if (name.equals("OOPLOC")) {
                this.OOPLOC = value;
            } else if (name.equals("OBJDSC")) {
                this.OBJDSC = value;
            }
        }


        @Override
        public String fldValue(String name) {

            if (name.equals("OOPTYP")) {
                return this.OOPTYP;
            } else if (name.equals("OOPNUM")) {
                return this.OOPNUM;
            } else if (name.equals("OOPLIN")) {
                return this.OOPLIN;
            } else if (name.equals("OOPSEQ")) {
                return this.OOPSEQ;
            } else if (name.equals("OOPNAM")) {
                return this.OOPNAM;
            } else if (name.equals("OOPUSE")) {
                return this.OOPUSE;
            } else if (name.equals("OOPLOC")) {
                return this.OOPLOC;
            } else if (name.equals("OBJDSC")) {
                return this.OBJDSC;
            }
            return "Not found";
        }


        @Override
        public String fldValue0(String name) {

            // Turns the raw value into text by string concatenation, for example a raw BigDecimal
            // of 12 gives "12"; the checks are independent, but the names are distinct, so at most
            // one matches.
            String value = "Not found";
            if (name.equals("OOPTYP")) {
                value = "" + this.OOPTYP_o;
            }
            if (name.equals("OOPNUM")) {
                value = "" + this.OOPNUM_o;
            }
            if (name.equals("OOPLIN")) {
                value = "" + this.OOPLIN_o;
            }
            if (name.equals("OOPSEQ")) {
                value = "" + this.OOPSEQ_o;
            }
            if (name.equals("OOPNAM")) {
                value = "" + this.OOPNAM_o;
            }
            if (name.equals("OOPUSE")) {
                value = "" + this.OOPUSE_o;
            }
            if (name.equals("OOPLOC")) {
                value = "" + this.OOPLOC_o;
            }
            if (name.equals("OBJDSC")) {
                value = "" + this.OBJDSC_o;
            }
            return value;
        }


        @Override
        public void setMsg(String name, String value) {

            if (name.equals("OOPTYP")) {
                this.msgOOPTYP = value;
            }
            if (name.equals("OOPNUM")) {
                this.msgOOPNUM = value;
            }
            if (name.equals("OOPLIN")) {
                this.msgOOPLIN = value;
            }
            if (name.equals("OOPSEQ")) {
                this.msgOOPSEQ = value;
            }
            if (name.equals("OOPNAM")) {
                this.msgOOPNAM = value;
            }
            if (name.equals("OOPUSE")) {
                this.msgOOPUSE = value;
            }
            if (name.equals("OOPLOC")) {
                this.msgOOPLOC = value;
            }
            if (name.equals("OBJDSC")) {
                this.msgOBJDSC = value;
            }
        }


        /**
         * making Field clone is needed so that saved and form records are independent.
         */
        @Override
        public Object clone() {

            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }


        public String getRtndata() {
            return rtndata;
        }


        public void setRtndata(String rtndata1) {
            rtndata = rtndata1;
        }
    }


    /**
     * application-specific page attributes: advanced search values, app fields and sql files.
     */
    public class Page extends PageAttr {

        // advanced search items: relation and value per field
        private String rls_OOPTYP = "";
        private String val_OOPTYP = "";
        private String rls_OOPNUM = "";
        private String val_OOPNUM = "";
        private String rls_OOPLIN = "";
        private String val_OOPLIN = "";
        private String rls_OOPSEQ = "";
        private String val_OOPSEQ = "";
        private String rls_OOPNAM = "";
        private String val_OOPNAM = "";
        private String rls_OOPUSE = "";
        private String val_OOPUSE = "";
        private String rls_OOPLOC = "";
        private String val_OOPLOC = "";
        private String rls_OBJDSC = "";
        private String val_OBJDSC = "";

        /**
         * Rebuilt by appFields on each call; pageAttrGrid reads it within the same request.
         */
        private List fieldsMnt; // for maintenance


        /**
         * setFiles runs here, so the join type depends on the enclosing servlet's _appConfigGrid
         * as it is at the moment the Page is created.
         */
        public Page() {
            this.setFiles();
        }


        // for advanced search only. sets the search values from the search form.
        public void setAdvSearchValues(List fields) {

            // Each column passes its relation and value pair, in the same order as the columns in
            // appFields.
            this.setSearchValue(fields, "OOPTYP", this.rls_OOPTYP, this.val_OOPTYP);
            this.setSearchValue(fields, "OOPNUM", this.rls_OOPNUM, this.val_OOPNUM);
            this.setSearchValue(fields, "OOPLIN", this.rls_OOPLIN, this.val_OOPLIN);
            this.setSearchValue(fields, "OOPSEQ", this.rls_OOPSEQ, this.val_OOPSEQ);
            this.setSearchValue(fields, "OOPNAM", this.rls_OOPNAM, this.val_OOPNAM);
            this.setSearchValue(fields, "OOPUSE", this.rls_OOPUSE, this.val_OOPUSE);
            this.setSearchValue(fields, "OOPLOC", this.rls_OOPLOC, this.val_OOPLOC);
            this.setSearchValue(fields, "OBJDSC", this.rls_OBJDSC, this.val_OBJDSC);
        }


        public String getRls_OOPTYP() {
            return rls_OOPTYP;
        }

        public void setRls_OOPTYP(String rls) {
            rls_OOPTYP = rls;
        }

        public String getVal_OOPTYP() {
            return val_OOPTYP;
        }

        public void setVal_OOPTYP(String val) {
            val_OOPTYP = val;
        }

        public String getRls_OOPNUM() {
            return rls_OOPNUM;
        }

        public void setRls_OOPNUM(String rls) {
            rls_OOPNUM = rls;
        }

        public String getVal_OOPNUM() {
            return val_OOPNUM;
        }

        public void setVal_OOPNUM(String val) {
            val_OOPNUM = val;
        }

        public String getRls_OOPLIN() {
            return rls_OOPLIN;
        }

        public void setRls_OOPLIN(String rls) {
            rls_OOPLIN = rls;
        }

        public String getVal_OOPLIN() {
            return val_OOPLIN;
        }

        public void setVal_OOPLIN(String val) {
            val_OOPLIN = val;
        }

        public String getRls_OOPSEQ() {
            return rls_OOPSEQ;
        }

        public void setRls_OOPSEQ(String rls) {
            rls_OOPSEQ = rls;
        }

        public String getVal_OOPSEQ() {
            return val_OOPSEQ;
        }

        public void setVal_OOPSEQ(String val) {
            val_OOPSEQ = val;
        }

        public String getRls_OOPNAM() {
            return rls_OOPNAM;
        }

        public void setRls_OOPNAM(String rls) {
            rls_OOPNAM = rls;
        }

        public String getVal_OOPNAM() {
            return val_OOPNAM;
        }

        public void setVal_OOPNAM(String val) {
            val_OOPNAM = val;
        }

        public String getRls_OOPUSE() {
            return rls_OOPUSE;
        }

        public void setRls_OOPUSE(String rls) {
            rls_OOPUSE = rls;
        }

        public String getVal_OOPUSE() {
            return val_OOPUSE;
        }

        public void setVal_OOPUSE(String val) {
            val_OOPUSE = val;
        }

        public String getRls_OOPLOC() {
            return rls_OOPLOC;
        }

        public void setRls_OOPLOC(String rls) {
            rls_OOPLOC = rls;
        }

        public String getVal_OOPLOC() {
            return val_OOPLOC;
        }

        public void setVal_OOPLOC(String val) {
            val_OOPLOC = val;
        }

        public String getRls_OBJDSC() {
            return rls_OBJDSC;
        }

        public void setRls_OBJDSC(String rls) {
            rls_OBJDSC = rls;
        }

        public String getVal_OBJDSC() {
            return val_OBJDSC;
        }

        public void setVal_OBJDSC(String val) {
            val_OBJDSC = val;
        }


        /**
         * return the AppFields of this application and build the matching maintenance fields.
         */
        public List appFields() {
            // Builds eight AppField entries, each paired with an AppFieldMnt in the same order;
            // the first four get key positions 1 to 4, all ascending, and the rest have no key.
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List fields = new ArrayList();
            fieldsMnt = new ArrayList();

            fld = new AppField("OOPTYP", 1, "  ", "B", " ", " ", 1, "", "Application type", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPNUM", 5, "00", "B", " ", " ", 1, "", "Application number", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null, null);
            // The second argument of setMntAttr is true only for OOPNUM, OOPLIN and OOPSEQ; the
            // other five columns pass false.
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPLIN", 3, "00", "B", " ", " ", 1, "S", "Object line number", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(3, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPSEQ", 5, "00", "B", " ", " ", 1, "", "Object sequence number", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(4, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPNAM", 10, "  ", "B", " ", " ", 1, "", "Object name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPUSE", 1, "  ", "B", " ", " ", 1, "", "Object usage", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OOPLOC", 10, "  ", "B", " ", " ", 1, "", "Template location name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ", 2, "", "Object description", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // Logicals are appended to fields only, so fieldsMnt keeps exactly the eight column
            // entries.
            this.addLogicals(fields);

            return fields;
        }


        /**
         * Sets the main file, its joins and the join type that the statement is built from.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN81 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.MRCOBJ01 T02"};
            String[] sqlJoins = {"T01.OOPNAM=T02.OBJNAM "};
            String[] logicals = {};
            String[] logicalFields = {};
            String[][] sqlWhere = null;

            // always 1st file is appfield file, onto which all the joins are made
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // With matching_records equal to 1 the join becomes inner, so rows of the first file
            // without a match on T01.OOPNAM=T02.OBJNAM are left out; any other value keeps the
            // left outer join, which returns them with no data from the second file.
            if (_appConfigGrid.matching_records == 1) // matching records only: use inner join
            {
                this.sqlJoinType = " inner join";
            }
            this.sqlJoins = sqlJoins;
            // A null where list and empty logical arrays mean no fixed filter and no logical files
            // for this application.
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

}
