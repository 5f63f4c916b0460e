/*
 * Serves one sortable maintenance grid over the single table GARTANIA.FENNELIN96, covering search,
 * display, update and re-render on each request. doGet reads search criteria into a Page and, when
 * a maintenance button was posted, first applies the edits through mntAction. It then builds or
 * restores the SQL statement, runs it, and maps each result row into a Field through Mapper. Next
 * it fills the calculated columns, formats raw values into display strings, and renders a template
 * through output. The session carries state between requests under three keys: the base SQL
 * statement, the executed grid statement, and the PageAttrGrid that saveRecords stores and the
 * next mntAction reads back.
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
 * Members such as _library, _appName, _appConfig, _query, _skeleton and the session key fields are
 * not declared here, so they are inherited through SortableMaintainer; initApplicationAttributes
 * assigns the application-specific ones.
 */
public class M00113s extends SortableMaintainer {

    /**
     * Keyed to the runtime class, so a subclass logs under its own name rather than under M00113s.
     */
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * A single instance per servlet object, used by the inner Field getters, by Mapper and by
     * mntAction; servlet instance fields are shared by every request the container routes to this
     * instance.
     */
    private MntUtil mntutil = new MntUtil();

    /**
     * Runs the whole request in a fixed order: read criteria, optional maintenance update, session
     * and config checks, authorization, SQL set-up, query, grid build, calculation, formatting,
     * rendering, and finally saving grid state for the next post.
     */
    public void doGet(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A fresh Page per request; its constructor already calls setFiles, so the table list and
        // join settings exist before any SQL is built.
        Page attr = new Page();
        // Copies the rls_/val_ search pairs and every appfield's posted value from the request
        // into attr and the returned field list.
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result ends the request here, and this method writes no further output.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;            // error message from getRequests()

        // A non-null btn_mnt parameter marks the request as a maintenance submit that must be
        // applied before the grid is queried again.
        String mntAction = Util.getRequestParam(request, "btn_mnt", null);

        // Maintenance runs only when Constants.stringRequest rejects attr.requestType; otherwise
        // the button value is ignored for this request.
        if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
            // mntAction depends on the PageAttrGrid that saveRecords stored in the session on an
            // earlier request.
            PageAttrGrid attrmnt = mntAction(request, response);
            // On a form error mntAction has already sent the page through output with the posted
            // rows, so returning here keeps a second page from being written to the same response.
            if (attrmnt.hasFormError) {
                return;
            }
        }

        HttpSession session = request.getSession();
        // A new session holds no stored statement, so forcing first-time handling keeps the later
        // branch from reading a missing statement out of the session and cloning it.
        if (session.isNew()) attr.isFirstTime = true;

        // init=1 clears PageMaker state and reloads the application configuration before
        // checkReload runs.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // A configuration error stops the request with HTTP 500 and the stored message as the
        // reason text.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        String isImport = getRequestParam(request, "isimport", null);
        // isimport=y resets the user action and takes the first-time SQL path, just as a new
        // session does.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;    // init
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // Any value other than "OK" is treated as a refusal, and the returned text becomes the
        // page message.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            // With authorized false the query block below is skipped, so the page renders with an
            // empty record list.
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is chosen by database type and is used only to merge URL or posted values
        // into the statement copy.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On the first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl also
        // alters the statement that is then stored in the session.
        if (attr.isFirstTime) {    // 1st time on page
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
        } else {        // 2nd+ time post key/field values
            // On later posts the stored statement is the base, and cloning it keeps posted
            // criteria from accumulating in the session copy across requests.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            // With ajaxFld null, changeForPost is given no single field to single out.
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // The initial SQL is rebuilt only when the post carried no input, slnk is 0 and no
            // external SQL is set; for example, a bare page refresh with empty criteria lands
            // here.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {    // redisplay 1st page
                sqlstmtCopy = getInitSql(attr);
                // getAction(request, 99) returning 0 clears the current sort column, so the
                // rebuilt query starts from the top rather than from a sort position.
                if (getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");    // fetch from top
                }
                // The rebuilt statement replaces the session base, so the next post clones from
                // this fresh statement.
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }
        // replace with runtime value if any
        setSystemValues(request, appfields, sqlstmtCopy);
        // Marks the advanced-search selections on the fields so the template can show the current
        // criteria.
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        // Stays empty when the query block is skipped, and output then falls back to blank first
        // and last rows.
        List records = new ArrayList();    // init

        // Defaults to the base statement text; once the query runs it is replaced by the SQL that
        // was actually executed.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {        // normal processing
            // Called before runQuery2, so whatever CheckSecureBy applies to sqlstmtCopy is part of
            // the executed query.
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            // mntAction is passed through, so the query run can tell a post after a maintenance
            // submit from a plain display.
            runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
            // The executed statement is stored under its own key, kept apart from the base
            // statement under _sessionKeyForStmt.
            session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes precedence: with an error and zero rows, only the error text is
            // shown, and the "record-does-not-exist" message appears only for an error-free empty
            // result.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else {
                if (records.size() == 0) attr.setMessage(msgContent("record-does-not-exist", null));
            }
            // Taken from the QueryObj, so the debug SQL shows the statement after the query run
            // rather than the session base.
            dspsql = queryobj.getSql().sqlstmt;
        }

        // Built before calculation and formatting, so the recordsSave snapshot inside pageAttrGrid
        // is taken from the rows as mapped from the database.
        PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
        // doCalculation must precede formatResult, because formatting reads the CALCULA _o values
        // that the calculation sets.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        // output sends the rendered page; saveRecords after it stores the grid attributes for the
        // next maintenance post.
        output(request, response, attrmnt, records, dspsql);
        saveRecords(request, records, attrmnt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Builds the template data map from the records and grid attributes, renders it into a buffer,
     * then sends it; both doGet and the form-error path of mntAction call it.
     */
    void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql) throws IOException {
        // Runs first so the description lookup results are already in the first record when the
        // data map is built.
        userMethod1(attrmnt, records, request, response);

        PageAttr attr = attrmnt.getAttr();
        Map<String, Object> pageDataMap = setDataForPage(records, request, response);

        ConditionalNav nav = new ConditionalNav();
        // ConditionalNav adds its navigation entries to the same map the template receives.
        nav.setNavobj(pageDataMap, request, 4, null);

        int rows = records.size();
        // With one record, row0 and row refer to the same Field; with none, each gets a new blank
        // Field whose display values are empty strings.
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);

        attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
        pageDataMap.put("pagemnt", attrmnt);

        //data for select, checked, disabled
        pageDataMap.put("checked", new Checked(true));
        // Checked and Selected objects let the template mark checkboxes and select options.
        pageDataMap.put("selected", new Selected());

        // Receives the executed SQL text, which is the empty string on the form-error path from
        // mntAction.
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from attr overrides the default skeleton, so one servlet can
        // render different templates.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();

        // Rendering into a buffer first lets an empty render become an HTTP 500 instead of a
        // partial page.
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");

        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // An error message alone does not stop the response: the 500 is sent only when makePage
        // also produced no output at all.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        // cleanup runs only after the page was sent; the 500 path above returns before reaching
        // it.
        cleanup(request, response);
    }


    /**
     * Only the grid attributes are stored, under seskeyAttr, where the next mntAction call reads
     * them back.
     */
    protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
        HttpSession ses = request.getSession();
        ses.setAttribute(seskeyAttr, attrmnt);
    }

    /**
     * Returns a new list in the same order holding the clone of each Field; an empty input gives
     * an empty list, and every element must be a Field or the cast fails.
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
     * Combines the page attributes, maintenance settings, current records, blank add rows and a
     * saved snapshot into the object that both the template and the next maintenance post use.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records) throws IOException {
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // Must run before the loop, since the loop reads rows_for_add from appConfigMnt, which
        // initMnt is expected to populate.
        initMnt(request, attrmnt);
        attrmnt.setRecords(records);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);

        // Appends rows_for_add blank Fields for new entries; for example, a value of 3 gives three
        // empty add rows and 0 gives none.
        for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
            attrmnt.getRecordsAdd().add(new Field());
        }
        // Called after the add rows exist, so default values can be applied to them.
        attrmnt.setDefaultValue();
        // The snapshot is a list of clones taken at this point, so later changes to the displayed
        // records list are not applied to the saved list.
        List recordsSave = copyRecords(records);
        attrmnt.setRecordsSave(recordsSave);

        return attrmnt;
    }

    /**
     * Applies a posted maintenance form to the records stored by the previous request; it requires
     * that saveRecords stored a PageAttrGrid under seskeyAttr in this session.
     */
    protected PageAttrGrid mntAction(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws IOException {
        HttpSession session = request.getSession();
        PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
        List dbRecords = attrmnt.getRecords();
        // The form rows are clones, so applying request values changes formRecords and leaves the
        // stored dbRecords as they were loaded.
        List formRecords = copyRecords(dbRecords);

        attrmnt.setRecordsForm(formRecords);
        // Reads the maintenance request values into attrmnt before SortableProcess applies them to
        // formRecords.
        getRequestsMnt(request, attrmnt);

        SortableProcess sortproc = new SortableProcess();
        sortproc.doUpdate(request, formRecords, attrmnt);
        // On a form error the page is rendered from the edited form rows and an empty SQL text, so
        // the user sees the entered values with their messages.
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        // Without a form error, the redirect decision rests with checkFormRedirect, using the
        // upd_redir setting.
        mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
        return attrmnt;
    }

    /**
     * Sets the application identity and derives the session keys from it; for example, seskeyAttr
     * becomes ConstMnt.SES_RECORDS_PRX + "attrGARTANIAM00113" and sessionKeyForGridStmt becomes
     * "grid_sqlstmtGARTANIAM00113".
     */
    public void initApplicationAttributes() {
        _appName = "M00113";
        _appNumber = 113;

        _library = "GARTANIA";
        // The query maps rows through this servlet's inner Mapper, so every result row becomes a
        // Field.
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    }

    /**
     * Reads one rls_ and one val_ parameter per column, each defaulting to an empty string when
     * absent, then hands the pairs to the appfields.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
        attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
        // The request names keep the database column name RESEQ#, while the Java setters use the
        // RESEQP_ form; OBSEQ# is handled the same way below.
        attr.setRls_RESEQP_(getRequestParam(req, "rls_RESEQ#", ""));
        attr.setVal_RESEQP_(getRequestParam(req, "val_RESEQ#", ""));
        attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
        attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
        attr.setRls_CALC(getRequestParam(req, "rls_CALC", ""));
        attr.setVal_CALC(getRequestParam(req, "val_CALC", ""));
        attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
        attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
        attr.setRls_STRING(getRequestParam(req, "rls_STRING", ""));
        attr.setVal_STRING(getRequestParam(req, "val_STRING", ""));
        attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
        attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
        attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
        attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_SPECO(getRequestParam(req, "rls_SPECO", ""));
        attr.setVal_SPECO(getRequestParam(req, "val_SPECO", ""));
        attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ", ""));
        attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ", ""));
        attr.setRls_OBSEQP_(getRequestParam(req, "rls_OBSEQ#", ""));
        attr.setVal_OBSEQP_(getRequestParam(req, "val_OBSEQ#", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
        attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
        attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
        attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
        attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));

        // Must follow all the setters above, because setAdvSearchValues reads the pairs that they
        // just stored.
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // Unlike the rls_/val_ values, a missing field parameter gives null here, not an empty
            // string.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Gives every row fixed calculated values in its raw _o fields: CALCULA001 "to be done",
     * CALCULA002 from SPECO, CALCULA003 empty and CALCULA004 "app header". Each value passes
     * through htmlChar before it is stored.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();

        String CALCULA001 = "";
        String CALCULA002 = "";
        String CALCULA003 = "";
        String CALCULA004 = "";


        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            // Each row first receives the values left from the previous iteration, with "" on the
            // first row, but the assignments below overwrite all four for every row.
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
            row.setCALCULA003_o(util.htmlChar(CALCULA003));
            row.setCALCULA004_o(util.htmlChar(CALCULA004));


            CALCULA001 = "to be done";
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            // A row whose SPECO compares equal to "N" gets CALCULA002 "No"; any other SPECO value,
            // including blank, gets "Yes".
            if (util.comp(row.getSPECO_o(), "EQ", "N")){
                CALCULA002 = "No";
            }
            else {
                CALCULA002 = "Yes";
            }
            row.setCALCULA002_o(util.htmlChar(CALCULA002));

            // CALCULA003 is left empty here; for the first record userMethod1 later fills it from
            // the description lookup.
            CALCULA003 = "";
            row.setCALCULA003_o(util.htmlChar(CALCULA003));

            CALCULA004 = "app header";
            row.setCALCULA004_o(util.htmlChar(CALCULA004));

        }
    }

    /**
     * The runtime-value replacement in the SQL statement is done entirely by
     * CalcSystemValue.setCalcInSqlObj, using the appfields.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

        CalcUtil util = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /**
     * Turns each raw _o value into the display string the template shows; NumberFormat is given
     * the column name, spelled with # where the database uses it, to find that column's appfield.
     */
    protected void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
            row.setRESEQP_(fmt.format(row.getRESEQP__o(), "RESEQ#", appfields));
            row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
            row.setCALC(fmt.format(row.getCALC_o(), "CALC", appfields));
            row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
            row.setSTRING(fmt.format(row.getSTRING_o(), "STRING", appfields));
            row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
            row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setSPECO(fmt.format(row.getSPECO_o(), "SPECO", appfields));
            row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields));
            row.setOBSEQP_(fmt.format(row.getOBSEQP__o(), "OBSEQ#", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
            row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));

        }
    }

    // return detail field value in string type
    String fieldValue(String name, Field row) {
        // An unknown name is logged and yields "", whereas Field.fldValue yields "Not found"; the
        // values come from the display getters, which pass through mntutil.strValue.
        if (name.equals("RETRN")) return row.getRETRN();
        if (name.equals("QTYPE")) return row.getQTYPE();
        if (name.equals("RESEQ#")) return row.getRESEQP_();
        if (name.equals("SEQNO")) return row.getSEQNO();
        if (name.equals("CALC")) return row.getCALC();
        if (name.equals("FLDDS")) return row.getFLDDS();
        if (name.equals("STRING")) return row.getSTRING();
        if (name.equals("FLDLN")) return row.getFLDLN();
        if (name.equals("FLDDC")) return row.getFLDDC();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        if (name.equals("SPECO")) return row.getSPECO();
        if (name.equals("SCRSQ")) return row.getSCRSQ();
        if (name.equals("OBSEQ#")) return row.getOBSEQP_();
        if (name.equals("CALCULA002")) return row.getCALCULA002();
        if (name.equals("CALCULA003")) return row.getCALCULA003();
        if (name.equals("CALCULA004")) return row.getCALCULA004();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    // fills the description fields of the first record; always returns true
    private boolean userMethod1(PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response) {
        boolean result = true;
        // With a null list nothing is looked up, and an empty list also skips the lookup, since
        // only the first record is used.
        if (rcdList == null) return result;

        // The three arrays share one index order, 0 QTYPE, 1 RETRN, 2 CALCULA003 and 3 CALCULA004,
        // and only pValue is passed to the description call.
        String[] pName1 = new String[4];
        String[] pName = new String[4];
        String[] pValue = new String[4];
        AppDescription extobj1 = new AppDescription();

        Iterator iter = rcdList.iterator();
        // Only the first record takes part, so for example with ten rows only row one gets its
        // CALCULA003 and CALCULA004 filled.
        if (iter.hasNext()) {
            Field rcdbean = (Field) iter.next();
            pName1[0] = "QTYPE";
            pName[0] = "QTYPE";
            // fldValue returns the formatted display value, and the "" prefix turns it into a
            // non-null string, so a null would become "null".
            pValue[0] = "" + rcdbean.fldValue("QTYPE");
            pName1[1] = "RETRN";
            pName[1] = "RETRN";
            pValue[1] = "" + rcdbean.fldValue("RETRN");
            pName1[2] = "CALCULA003";
            pName[2] = "APPDESC";
            pValue[2] = "" + rcdbean.fldValue("CALCULA003");
            pName1[3] = "CALCULA004";
            pName[3] = "";
            pValue[3] = "" + rcdbean.fldValue("CALCULA004");
            // After this call all four pValue slots are written back into the record's display
            // fields by index, so whatever the lookup leaves in the array becomes the displayed
            // value.
            extobj1.description(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);

            (rcdbean).setValue("QTYPE", pValue[0]);
            (rcdbean).setValue("RETRN", pValue[1]);
            (rcdbean).setValue("CALCULA003", pValue[2]);
            (rcdbean).setValue("CALCULA004", pValue[3]);
        }

        return result;
    }

    /**
     * Reads columns by position 1 through 12, so the SELECT column order must match RETRN, QTYPE,
     * RESEQ#, SEQNO, CALC, FLDDS, STRING, FLDLN, FLDDC, SPECO, SCRSQ and OBSEQ#; the four CALCULA
     * columns are not read here.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // Each row gets a new Field built through the outer instance, so it shares that
            // instance's mntutil.
            Field row = new Field();

            // Numeric columns are read as BigDecimal and text columns as String, each passed
            // through mntutil.checkNull before being stored as the raw _o value.
            row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row.setQTYPE_o(mntutil.checkNull(rs.getString(2)));
            row.setRESEQP__o(mntutil.checkNull(rs.getBigDecimal(3)));
            row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(4)));
            row.setCALC_o(mntutil.checkNull(rs.getString(5)));
            row.setFLDDS_o(mntutil.checkNull(rs.getString(6)));
            row.setSTRING_o(mntutil.checkNull(rs.getString(7)));
            row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(8)));
            row.setFLDDC_o(mntutil.checkNull(rs.getString(9)));
            row.setSPECO_o(mntutil.checkNull(rs.getString(10)));
            row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(11)));
            row.setOBSEQP__o(mntutil.checkNull(rs.getBigDecimal(12)));
            
            return (Object) row;
        }
    }


    /**
     * Holds one grid row, with three values per column: a display string, a message string and a
     * raw _o value. The raw values come from Mapper or doCalculation, and formatResult derives the
     * display strings from them.
     */
    public class Field extends FieldMnt implements Cloneable {

        /**
         * RETRN follows the same three-field pattern as every column below: display text, message
         * text and the raw value.
         */
        private String RETRN = "";
        private String msgRETRN = "";
        /**
         * Numeric raw values start at BigDecimal zero and text raw values at "", so a blank Field
         * used for add rows or empty pages still has a value to format.
         */
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String QTYPE = "";
        private String msgQTYPE = "";
        private String QTYPE_o = "";
        /**
         * Columns whose database names contain # are stored under a P_ spelling, as with RESEQ#
         * here and OBSEQ# further down.
         */
        private String RESEQP_ = "";
        private String msgRESEQP_ = "";
        private BigDecimal RESEQP__o = new BigDecimal(0);
        private String SEQNO = "";
        private String msgSEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0);
        private String CALC = "";
        private String msgCALC = "";
        private String CALC_o = "";
        private String FLDDS = "";
        private String msgFLDDS = "";
        private String FLDDS_o = "";
        private String STRING = "";
        private String msgSTRING = "";
        private String STRING_o = "";
        private String FLDLN = "";
        private String msgFLDLN = "";
        private BigDecimal FLDLN_o = new BigDecimal(0);
        private String FLDDC = "";
        private String msgFLDDC = "";
        private String FLDDC_o = "";
        private String CALCULA001 = "";
        private String msgCALCULA001 = "";
        private String CALCULA001_o = "";
        private String SPECO = "";
        private String msgSPECO = "";
        private String SPECO_o = "";
        private String SCRSQ = "";
        private String msgSCRSQ = "";
        private BigDecimal SCRSQ_o = new BigDecimal(0);
        private String OBSEQP_ = "";
        private String msgOBSEQP_ = "";
        private BigDecimal OBSEQP__o = new BigDecimal(0);
        private String CALCULA002 = "";
        private String msgCALCULA002 = "";
        private String CALCULA002_o = "";
        private String CALCULA003 = "";
        private String msgCALCULA003 = "";
        private String CALCULA003_o = "";
        private String CALCULA004 = "";
        private String msgCALCULA004 = "";
        private String CALCULA004_o = "";
        /**
         * Starts as "[]" and is changed only through setRtndata.
         */
        private String rtndata = "[]";

        

        /**
         * Display getters route the stored string through mntutil.strValue, while raw _o getters
         * return the field unchanged.
         */
        public String getRETRN() {
            return mntutil.strValue(RETRN);
        }

        public void setRETRN(String value) {
            this.RETRN = value;
        }

        public String getMsgRETRN() {
            return msgRETRN;
        }

        public void setMsgRETRN(String value) {
            this.msgRETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            RETRN_o = value;
        }

        public String getQTYPE() {
            return mntutil.strValue(QTYPE);
        }

        public void setQTYPE(String value) {
            this.QTYPE = value;
        }

        public String getMsgQTYPE() {
            return msgQTYPE;
        }

        public void setMsgQTYPE(String value) {
            this.msgQTYPE = value;
        }

        public String getQTYPE_o() {
            return QTYPE_o;
        }

        public void setQTYPE_o(String value) {
            QTYPE_o = value;
        }

        public String getRESEQP_() {
            return mntutil.strValue(RESEQP_);
        }

        public void setRESEQP_(String value) {
            this.RESEQP_ = value;
        }

        public String getMsgRESEQP_() {
            return msgRESEQP_;
        }

        public void setMsgRESEQP_(String value) {
            this.msgRESEQP_ = value;
        }

        public BigDecimal getRESEQP__o() {
            return RESEQP__o;
        }

        public void setRESEQP__o(BigDecimal value) {
            RESEQP__o = value;
        }

        public String getSEQNO() {
            return mntutil.strValue(SEQNO);
        }

        public void setSEQNO(String value) {
            this.SEQNO = value;
        }

        public String getMsgSEQNO() {
            return msgSEQNO;
        }

        public void setMsgSEQNO(String value) {
            this.msgSEQNO = value;
        }

        public BigDecimal getSEQNO_o() {
            return SEQNO_o;
        }

        public void setSEQNO_o(BigDecimal value) {
            SEQNO_o = value;
        }

        public String getCALC() {
            return mntutil.strValue(CALC);
        }

        public void setCALC(String value) {
            this.CALC = value;
        }

        public String getMsgCALC() {
            return msgCALC;
        }

        public void setMsgCALC(String value) {
            this.msgCALC = value;
        }

        public String getCALC_o() {
            return CALC_o;
        }

        public void setCALC_o(String value) {
            CALC_o = value;
        }

        public String getFLDDS() {
            return mntutil.strValue(FLDDS);
        }

        public void setFLDDS(String value) {
            this.FLDDS = value;
        }

        public String getMsgFLDDS() {
            return msgFLDDS;
        }

        public void setMsgFLDDS(String value) {
            this.msgFLDDS = value;
        }

        public String getFLDDS_o() {
            return FLDDS_o;
        }

        public void setFLDDS_o(String value) {
            FLDDS_o = value;
        }

        public String getSTRING() {
            return mntutil.strValue(STRING);
        }

        public void setSTRING(String value) {
            this.STRING = value;
        }

        public String getMsgSTRING() {
            return msgSTRING;
        }

        public void setMsgSTRING(String value) {
            this.msgSTRING = value;
        }

        public String getSTRING_o() {
            return STRING_o;
        }

        public void setSTRING_o(String value) {
            STRING_o = value;
        }

        public String getFLDLN() {
            return mntutil.strValue(FLDLN);
        }

        public void setFLDLN(String value) {
            this.FLDLN = value;
        }

        public String getMsgFLDLN() {
            return msgFLDLN;
        }

        public void setMsgFLDLN(String value) {
            this.msgFLDLN = value;
        }

        public BigDecimal getFLDLN_o() {
            return FLDLN_o;
        }

        public void setFLDLN_o(BigDecimal value) {
            FLDLN_o = value;
        }

        public String getFLDDC() {
            return mntutil.strValue(FLDDC);
        }

        public void setFLDDC(String value) {
            this.FLDDC = value;
        }

        public String getMsgFLDDC() {
            return msgFLDDC;
        }

        public void setMsgFLDDC(String value) {
            this.msgFLDDC = value;
        }

        public String getFLDDC_o() {
            return FLDDC_o;
        }

        public void setFLDDC_o(String value) {
            FLDDC_o = value;
        }

        public String getCALCULA001() {
            return mntutil.strValue(CALCULA001);
        }

        public void setCALCULA001(String value) {
            this.CALCULA001 = value;
        }

        public String getMsgCALCULA001() {
            return msgCALCULA001;
        }

        public void setMsgCALCULA001(String value) {
            this.msgCALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            CALCULA001_o = value;
        }

        public String getSPECO() {
            return mntutil.strValue(SPECO);
        }

        public void setSPECO(String value) {
            this.SPECO = value;
        }

        public String getMsgSPECO() {
            return msgSPECO;
        }

        public void setMsgSPECO(String value) {
            this.msgSPECO = value;
        }

        public String getSPECO_o() {
            return SPECO_o;
        }

        public void setSPECO_o(String value) {
            SPECO_o = value;
        }

        public String getSCRSQ() {
            return mntutil.strValue(SCRSQ);
        }

        public void setSCRSQ(String value) {
            this.SCRSQ = value;
        }

        public String getMsgSCRSQ() {
            return msgSCRSQ;
        }

        public void setMsgSCRSQ(String value) {
            this.msgSCRSQ = value;
        }

        public BigDecimal getSCRSQ_o() {
            return SCRSQ_o;
        }

        public void setSCRSQ_o(BigDecimal value) {
            SCRSQ_o = value;
        }

        public String getOBSEQP_() {
            return mntutil.strValue(OBSEQP_);
        }

        public void setOBSEQP_(String value) {
            this.OBSEQP_ = value;
        }

        public String getMsgOBSEQP_() {
            return msgOBSEQP_;
        }

        public void setMsgOBSEQP_(String value) {
            this.msgOBSEQP_ = value;
        }

        public BigDecimal getOBSEQP__o() {
            return OBSEQP__o;
        }

        public void setOBSEQP__o(BigDecimal value) {
            OBSEQP__o = value;
        }

        public String getCALCULA002() {
            return mntutil.strValue(CALCULA002);
        }

        public void setCALCULA002(String value) {
            this.CALCULA002 = value;
        }

        public String getMsgCALCULA002() {
            return msgCALCULA002;
        }

        public void setMsgCALCULA002(String value) {
            this.msgCALCULA002 = value;
        }

        public String getCALCULA002_o() {
            return CALCULA002_o;
        }

        public void setCALCULA002_o(String value) {
            CALCULA002_o = value;
        }

        public String getCALCULA003() {
            return mntutil.strValue(CALCULA003);
        }

        public void setCALCULA003(String value) {
            this.CALCULA003 = value;
        }

        public String getMsgCALCULA003() {
            return msgCALCULA003;
        }

        public void setMsgCALCULA003(String value) {
            this.msgCALCULA003 = value;
        }

        public String getCALCULA003_o() {
            return CALCULA003_o;
        }

        public void setCALCULA003_o(String value) {
            CALCULA003_o = value;
        }

        public String getCALCULA004() {
            return mntutil.strValue(CALCULA004);
        }

        public void setCALCULA004(String value) {
            this.CALCULA004 = value;
        }

        public String getMsgCALCULA004() {
            return msgCALCULA004;
        }

        public void setMsgCALCULA004(String value) {
            this.msgCALCULA004 = value;
        }

        public String getCALCULA004_o() {
            return CALCULA004_o;
        }

        public void setCALCULA004_o(String value) {
            CALCULA004_o = value;
        }


        /**
         * Sets only the display string for a database column name; the raw _o and message fields
         * stay unchanged, and an unknown name changes nothing.
         */
        @Override
        public void setValue(String name, String value) {
            // Every comparison runs because there is no else chain, but since each name differs at
            // most one assignment takes effect.
            if (name.equals("RETRN")) RETRN = value;
            if (name.equals("QTYPE")) QTYPE = value;
            if (name.equals("RESEQ#")) RESEQP_ = value;
            if (name.equals("SEQNO")) SEQNO = value;
            if (name.equals("CALC")) CALC = value;
            if (name.equals("FLDDS")) FLDDS = value;
            if (name.equals("STRING")) STRING = value;
            if (name.equals("FLDLN")) FLDLN = value;
            if (name.equals("FLDDC")) FLDDC = value;
            if (name.equals("CALCULA001")) CALCULA001 = value;
            if (name.equals("SPECO")) SPECO = value;
            if (name.equals("SCRSQ")) SCRSQ = value;
            if (name.equals("OBSEQ#")) OBSEQP_ = value;
            if (name.equals("CALCULA002")) CALCULA002 = value;
            if (name.equals("CALCULA003")) CALCULA003 = value;
            if (name.equals("CALCULA004")) CALCULA004 = value;

        }

        /**
         * Returns the stored display string directly, without strValue, and the text "Not found"
         * for an unknown name.
         */
        @Override
        public String fldValue(String name) {
            if (name.equals("RETRN")) return RETRN;
            if (name.equals("QTYPE")) return QTYPE;
            if (name.equals("RESEQ#")) return RESEQP_;
            if (name.equals("SEQNO")) return SEQNO;
            if (name.equals("CALC")) return CALC;
            if (name.equals("FLDDS")) return FLDDS;
            if (name.equals("STRING")) return STRING;
            if (name.equals("FLDLN")) return FLDLN;
            if (name.equals("FLDDC")) return FLDDC;
            if (name.equals("CALCULA001")) return CALCULA001;
            if (name.equals("SPECO")) return SPECO;
            if (name.equals("SCRSQ")) return SCRSQ;
            if (name.equals("OBSEQ#")) return OBSEQP_;
            if (name.equals("CALCULA002")) return CALCULA002;
            if (name.equals("CALCULA003")) return CALCULA003;
            if (name.equals("CALCULA004")) return CALCULA004;
            return "Not found";
        }

        /**
         * Returns the raw value as text through string concatenation; for example, the default
         * BigDecimal zero gives "0" and a null raw value would give "null".
         */
        @Override
        public String fldValue0(String name) {
            String value = "Not found";
            if (name.equals("RETRN")) value = "" + RETRN_o;
            if (name.equals("QTYPE")) value = "" + QTYPE_o;
            if (name.equals("RESEQ#")) value = "" + RESEQP__o;
            if (name.equals("SEQNO")) value = "" + SEQNO_o;
            if (name.equals("CALC")) value = "" + CALC_o;
            if (name.equals("FLDDS")) value = "" + FLDDS_o;
            if (name.equals("STRING")) value = "" + STRING_o;
            if (name.equals("FLDLN")) value = "" + FLDLN_o;
            if (name.equals("FLDDC")) value = "" + FLDDC_o;
            if (name.equals("CALCULA001")) value = "" + CALCULA001_o;
            if (name.equals("SPECO")) value = "" + SPECO_o;
            if (name.equals("SCRSQ")) value = "" + SCRSQ_o;
            if (name.equals("OBSEQ#")) value = "" + OBSEQP__o;
            if (name.equals("CALCULA002")) value = "" + CALCULA002_o;
            if (name.equals("CALCULA003")) value = "" + CALCULA003_o;
            if (name.equals("CALCULA004")) value = "" + CALCULA004_o;
            return value;
        }

        /**
         * Stores a per-column message by database name, so RESEQ# and OBSEQ# map to their P_
         * message fields.
         */
        @Override
        public void setMsg(String name, String value) {
            if (name.equals("RETRN")) msgRETRN = value;
            if (name.equals("QTYPE")) msgQTYPE = value;
            if (name.equals("RESEQ#")) msgRESEQP_ = value;
            if (name.equals("SEQNO")) msgSEQNO = value;
            if (name.equals("CALC")) msgCALC = value;
            if (name.equals("FLDDS")) msgFLDDS = value;
            if (name.equals("STRING")) msgSTRING = value;
            if (name.equals("FLDLN")) msgFLDLN = value;
            if (name.equals("FLDDC")) msgFLDDC = value;
            if (name.equals("CALCULA001")) msgCALCULA001 = value;
            if (name.equals("SPECO")) msgSPECO = value;
            if (name.equals("SCRSQ")) msgSCRSQ = value;
            if (name.equals("OBSEQ#")) msgOBSEQP_ = value;
            if (name.equals("CALCULA002")) msgCALCULA002 = value;
            if (name.equals("CALCULA003")) msgCALCULA003 = value;
            if (name.equals("CALCULA004")) msgCALCULA004 = value;
        }

        /**
         * Used by copyRecords for the form rows and the saved snapshot; Field implements
         * Cloneable, so CloneNotSupportedException is not expected from super.clone here.
         */
        @Override
        public Object clone() {
            try {
                return (Field) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }

        public String getRtndata() {
            return this.rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

    }

    /**
     * Carries the page-level search criteria as one rls_ and one val_ string per column, plus the
     * maintenance field list and the table settings that setFiles prepares for SQL building.
     */
    public class Page extends PageAttr {

        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_QTYPE = "";
        private String val_QTYPE = "";
        private String rls_RESEQP_ = "";
        private String val_RESEQP_ = "";
        private String rls_SEQNO = "";
        private String val_SEQNO = "";
        private String rls_CALC = "";
        private String val_CALC = "";
        private String rls_FLDDS = "";
        private String val_FLDDS = "";
        private String rls_STRING = "";
        private String val_STRING = "";
        private String rls_FLDLN = "";
        private String val_FLDLN = "";
        private String rls_FLDDC = "";
        private String val_FLDDC = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_SPECO = "";
        private String val_SPECO = "";
        private String rls_SCRSQ = "";
        private String val_SCRSQ = "";
        private String rls_OBSEQP_ = "";
        private String val_OBSEQP_ = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";
        private String rls_CALCULA003 = "";
        private String val_CALCULA003 = "";
        private String rls_CALCULA004 = "";
        private String val_CALCULA004 = "";

        

        /**
         * Rebuilt on every appFields call in the same order as the returned AppField list, then
         * handed to the grid through setAppfieldsMnt.
         */
        private List fieldsMnt;


        /**
         * setFiles runs during construction, so sqlFiles and the join settings are set before any
         * statement is built for this page.
         */
        public Page() {
            this.setFiles();
        }

        /**
         * Passes each rls_/val_ pair under the column's database name, so the # spellings RESEQ#
         * and OBSEQ# appear here rather than the P_ forms.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
            setSearchValue(fields, "RESEQ#", rls_RESEQP_, val_RESEQP_);
            setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
            setSearchValue(fields, "CALC", rls_CALC, val_CALC);
            setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
            setSearchValue(fields, "STRING", rls_STRING, val_STRING);
            setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
            setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "SPECO", rls_SPECO, val_SPECO);
            setSearchValue(fields, "SCRSQ", rls_SCRSQ, val_SCRSQ);
            setSearchValue(fields, "OBSEQ#", rls_OBSEQP_, val_OBSEQP_);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
            setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);

        }

        public String getRls_RETRN() {
            return rls_RETRN;
        }

        public void setRls_RETRN(String rls) {
            this.rls_RETRN = rls;
        }

        public String getVal_RETRN() {
            return val_RETRN;
        }

        public void setVal_RETRN(String val) {
            this.val_RETRN = val;
        }


        public String getRls_QTYPE() {
            return rls_QTYPE;
        }

        public void setRls_QTYPE(String rls) {
            this.rls_QTYPE = rls;
        }

        public String getVal_QTYPE() {
            return val_QTYPE;
        }

        public void setVal_QTYPE(String val) {
            this.val_QTYPE = val;
        }


        public String getRls_RESEQP_() {
            return rls_RESEQP_;
        }

        public void setRls_RESEQP_(String rls) {
            this.rls_RESEQP_ = rls;
        }

        public String getVal_RESEQP_() {
            return val_RESEQP_;
        }

        public void setVal_RESEQP_(String val) {
            this.val_RESEQP_ = val;
        }


        public String getRls_SEQNO() {
            return rls_SEQNO;
        }

        public void setRls_SEQNO(String rls) {
            this.rls_SEQNO = rls;
        }

        public String getVal_SEQNO() {
            return val_SEQNO;
        }

        public void setVal_SEQNO(String val) {
            this.val_SEQNO = val;
        }


        public String getRls_CALC() {
            return rls_CALC;
        }

        public void setRls_CALC(String rls) {
            this.rls_CALC = rls;
        }

        public String getVal_CALC() {
            return val_CALC;
        }

        public void setVal_CALC(String val) {
            this.val_CALC = val;
        }


        public String getRls_FLDDS() {
            return rls_FLDDS;
        }

        public void setRls_FLDDS(String rls) {
            this.rls_FLDDS = rls;
        }

        public String getVal_FLDDS() {
            return val_FLDDS;
        }

        public void setVal_FLDDS(String val) {
            this.val_FLDDS = val;
        }


        public String getRls_STRING() {
            return rls_STRING;
        }

        public void setRls_STRING(String rls) {
            this.rls_STRING = rls;
        }

        public String getVal_STRING() {
            return val_STRING;
        }

        public void setVal_STRING(String val) {
            this.val_STRING = val;
        }


        public String getRls_FLDLN() {
            return rls_FLDLN;
        }

        public void setRls_FLDLN(String rls) {
            this.rls_FLDLN = rls;
        }

        public String getVal_FLDLN() {
            return val_FLDLN;
        }

        public void setVal_FLDLN(String val) {
            this.val_FLDLN = val;
        }


        public String getRls_FLDDC() {
            return rls_FLDDC;
        }

        public void setRls_FLDDC(String rls) {
            this.rls_FLDDC = rls;
        }

        public String getVal_FLDDC() {
            return val_FLDDC;
        }

        public void setVal_FLDDC(String val) {
            this.val_FLDDC = val;
        }


        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }

        public void setRls_CALCULA001(String rls) {
            this.rls_CALCULA001 = rls;
        }

        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }

        public void setVal_CALCULA001(String val) {
            this.val_CALCULA001 = val;
        }


        public String getRls_SPECO() {
            return rls_SPECO;
        }

        public void setRls_SPECO(String rls) {
            this.rls_SPECO = rls;
        }

        public String getVal_SPECO() {
            return val_SPECO;
        }

        public void setVal_SPECO(String val) {
            this.val_SPECO = val;
        }


        public String getRls_SCRSQ() {
            return rls_SCRSQ;
        }

        public void setRls_SCRSQ(String rls) {
            this.rls_SCRSQ = rls;
        }

        public String getVal_SCRSQ() {
            return val_SCRSQ;
        }

        public void setVal_SCRSQ(String val) {
            this.val_SCRSQ = val;
        }


        public String getRls_OBSEQP_() {
            return rls_OBSEQP_;
        }

        public void setRls_OBSEQP_(String rls) {
            this.rls_OBSEQP_ = rls;
        }

        public String getVal_OBSEQP_() {
            return val_OBSEQP_;
        }

        public void setVal_OBSEQP_(String val) {
            this.val_OBSEQP_ = val;
        }


        public String getRls_CALCULA002() {
            return rls_CALCULA002;
        }

        public void setRls_CALCULA002(String rls) {
            this.rls_CALCULA002 = rls;
        }

        public String getVal_CALCULA002() {
            return val_CALCULA002;
        }

        public void setVal_CALCULA002(String val) {
            this.val_CALCULA002 = val;
        }


        public String getRls_CALCULA003() {
            return rls_CALCULA003;
        }

        public void setRls_CALCULA003(String rls) {
            this.rls_CALCULA003 = rls;
        }

        public String getVal_CALCULA003() {
            return val_CALCULA003;
        }

        public void setVal_CALCULA003(String val) {
            this.val_CALCULA003 = val;
        }


        public String getRls_CALCULA004() {
            return rls_CALCULA004;
        }

        public void setRls_CALCULA004(String rls) {
            this.rls_CALCULA004 = rls;
        }

        public String getVal_CALCULA004() {
            return val_CALCULA004;
        }

        public void setVal_CALCULA004(String val) {
            this.val_CALCULA004 = val;
        }


        /**
         * Builds the AppField list and the parallel AppFieldMnt list together, adding both at the
         * same position per column, then appends logical fields to the AppField list only.
         */
        public List appFields() {

            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List fields = new ArrayList();
            fieldsMnt = new ArrayList();


            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
            fldMnt = new AppFieldMnt(fld);
            // RETRN, QTYPE, RESEQ# and SEQNO receive key positions 1 to 4, all ascending, giving
            // the key order of the grid.
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("QTYPE", 1, "  ", "B", " ", " ", 1, "", "Query type: I/R/G/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("RESEQ#", 5, "00", "B", " ", " ", 1, "S", "Resequence #", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(3, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("SEQNO", 3, "00", "B", " ", " ", 1, "", "Sequence Number", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(4, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            // Columns from CALC onward call no setKey, so they do not form part of the key.
            fld = new AppField("CALC", 10, "  ", "B", " ", " ", 1, "", "Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 1, "", "Description", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("STRING", 254, "  ", "N", " ", " ", 1, "", "Calculation string", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 1, "", "Length", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 1, "", "Decimals", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            // The four CALCULA columns call setCalc and are not read by Mapper; their raw values
            // come from doCalculation and userMethod1.
            fld = new AppField("CALCULA001", 99, "  ", "O", " ", " ", 0, "", "Calculation Line", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("SPECO", 1, "  ", "N", " ", " ", 1, "", "Non-display: N", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("SCRSQ", 5, "00", "B", " ", " ", 1, "", "Display Sequence #", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("OBSEQ#", 5, "00", "N", " ", " ", 1, "", "Object sequence number", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("CALCULA002", 10, "  ", "O", " ", " ", 0, "", "Display", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("CALCULA003", 30, "  ", "O", " ", " ", 0, "", "APP DESC", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            fld = new AppField("CALCULA004", 99, "  ", "O", " ", " ", 0, "", "App Header", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // Logical fields are added after all columns, so they do not shift the positions of
            // the column entries.
            addLogicals(fields);
            return fields;
        }

        

        /**
         * Sets the page up for the single table GARTANIA.FENNELIN96 with alias T01, no join files,
         * no join conditions, no extra where clauses and empty logical arrays.
         */
        void setFiles() {

            String sqlFile = "GARTANIA.FENNELIN96 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            // The main table always sits at index 0; join files, when any are given, would follow
            // at index 1 onward.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i + 1, sqlJoinFile[i]);
            }

            this.sqlJoinType = sqlJoinType;
            // A matching_records setting of 1 in the grid configuration replaces the join type
            // with " inner join", whatever sqlJoinType held.
            if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";

            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }

    }

    
}
