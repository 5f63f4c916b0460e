/*
 * Serves a searchable, sortable grid over one table's rows. Each row carries a resequence number,
 * object name, description, program, library, type and parameter count, plus a derived type label.
 * doGet reads search rules from the request into a Page, builds or restores the SQL statement kept
 * in the session, runs it through the Mapper into Field rows, fills the derived label, formats
 * every column and renders a skeleton page. The grid state built for each display is stored in the
 * session, so a later request carrying btn_mnt can apply edits to those rows in mntAction before
 * the grid is shown again. Field holds raw, display and message values per column; Page holds the
 * search rules, column definitions and table settings.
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
 * Per-request state is kept in locals, in a new Page and in session attributes, while the fields
 * set in initApplicationAttributes name the application and its session keys.
 */
public class M00114s extends SortableMaintainer {
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * Shared helper for null checks and display strings; the Mapper and Field are inner classes,
     * so every instance reaches it through the enclosing handler.
     */
    private MntUtil mntutil = new MntUtil();

    /**
     * Handles each page request in a fixed order: read search input, apply a pending maintenance
     * action, reload configuration if asked, check access, settle the SQL statement, query, derive
     * and format values, render, then save grid state. Several steps stop early: a non-null result
     * from getRequests, a maintenance form error or a configuration error.
     */
    @Override
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException,
            IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // The constructor runs setFiles, so the table and join settings exist before appFields is
        // called during applyRequestsToAppfields.
        Page attr = new Page();
        List appfields = this.applyRequestsToAppfields(request, response, attr);
        // A non-null result means the request was handled there, so nothing more is done here.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;
        // A maintenance submit is processed only when btn_mnt is present and
        // Constants.stringRequest rejects the request type. On a form error, mntAction has already
        // redisplayed the submitted rows, so returning here avoids writing a second page.
        String mntAction = Util.getRequestParam(request, "btn_mnt", null);
        if (mntAction !=null && !Constants.stringRequest(attr.requestType)) {
            PageAttrGrid attrmnt = mntAction(request, response);
            if (attrmnt.hasFormError) return;
        } 
        // A new session has no saved SQL statement, so it is treated as a first visit and the
        // initial statement is built below.
        HttpSession session = request.getSession();
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // init=1 clears PageMaker state and reloads the application configuration before
        // checkReload and the error check below read it.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        this.checkReload(attr, request);
        // Any configuration error ends the request with a 500 response carrying that message.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // isimport=y forces first-visit handling, so the saved statement is replaced by a fresh
        // initial one even inside an existing session.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")){
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        // An access check result other than OK keeps the query from running and shows the returned
        // text as the page message; the page is still rendered, with an empty grid.
        boolean authorized = true;
        String appSec = this.appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            this.setImageButtons(attr, 1, 1, 1, 1);
        }
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On a first visit the statement is built from the initial SQL and then adjusted from URL
        // parameters. sqlstmtCopy refers to the same object, so the URL changes are part of what
        // is stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(this._sessionKeyForStmt, sqlstmt);
        } else {
            // Later requests start from the session statement and work on a clone, so posted
            // search input changes only this request's copy. A statement must already be in the
            // session under _sessionKeyForStmt, which the first-visit branch stores.
            sqlstmt = (SqlStatement) session
                    .getAttribute(this._sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // When the post supplied no search input, no search link and no extra SQL, the
            // statement is rebuilt from scratch and replaces the session copy. The current sort
            // column is cleared only when getAction returns 0 for code 99.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0 )attr.setCur_sort_col("");
                session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
            }
        }
        // System values are applied to the working copy only, after URL or post input has shaped
        // it.
        this.setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // dspsql starts as the stored statement text and is replaced by the SQL the query object
        // reports once the query runs.
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only for authorized users; otherwise records stays an empty list, which
        // flows through the later steps as a grid with no rows.
        if (!hasError && authorized) {
            this.CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            this.runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
            // The statement used for this grid is kept under its own session key, separate from
            // the search statement.
            session.setAttribute(this.sessionKeyForGridStmt, sqlstmtCopy);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A non-blank query error takes priority as the page message; only an error-free query
            // that returns zero rows yields the record-does-not-exist message.
            if (runError !=null && runError.trim().length() >0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() ==0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql=queryobj.getSql().sqlstmt;
        }
        // pageAttrGrid copies recordsSave at this point, so those copies hold the values as read
        // from the database, before doCalculation and formatResult fill in derived and display
        // values.
        PageAttrGrid attrmnt = this.pageAttrGrid(request, response, attr, records);
        // doCalculation must precede formatResult, which builds the CALCULA001 display string from
        // the raw value that doCalculation sets.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        Map pageDataMap = this.setDataForPage(records,request,response);
        int rows = records.size();
        Field f0 = (rows>0 )? (Field)records.get(0) :new Field();
        Field fl = (rows>0 )? (Field)records.get(rows-1) :new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        // output builds its own page data map for rendering; the grid state saved afterwards is
        // what the next maintenance submit reads back.
        output(request, response, attrmnt, records, dspsql);
        saveRecords(request, records, attrmnt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Renders the grid: collects page data, chooses the skeleton and sends the generated page.
     * mntAction also uses it to redisplay submitted rows after a form error.
     */
    void output(HttpServletRequest request, HttpServletResponse response,
            PageAttrGrid attrmnt, List records, String dspsql) throws IOException {
        PageAttr attr = attrmnt.getAttr();
        Map pageDataMap = this.setDataForPage(records, request, response);
        int rows = records.size();
        // row0 and row expose the first and last record to the page; with no records both are
        // blank Field instances, so the template still finds their properties.
        Field f0 = (rows>0 )? (Field)records.get(0) :new Field();
        Field fl = (rows>0 )? (Field)records.get(rows-1) :new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        attrmnt = (attrmnt == null) ? new PageAttrGrid(attr) : attrmnt;
        pageDataMap.put("pagemnt", attrmnt);
        pageDataMap.put("checked", new Checked(true));
        pageDataMap.put("selected", new Selected());
        ConditionalNav navObj = new ConditionalNav();
        navObj.setNavobj(pageDataMap, request, 2, null);
        this.setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        // A non-blank page name replaces the default skeleton; a null, empty or whitespace-only
        // name keeps _skeleton.
        String userSkeleton = _skeleton;
        if (attr.getPageName() !=null && attr.getPageName().trim().length() >0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = this.getServletContext().getRealPath("");
        // The page is generated into a StringWriter first, so a failure can still become a 500
        // response before anything is sent.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                this.getClass(), writer, path, attr.getPreview());
        // A message counts as failure only when no output was produced; if makePage returned a
        // message and also wrote text, that text is sent as the page.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(),
                attr.getDebug());
        // cleanup runs only after the page has been sent; the 500 path above returns without it.
        cleanup(request, response);
    }

    /**
     * Only the grid state is stored, under seskeyAttr; mntAction reads its record lists back from
     * it on the next submit.
     */
    protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
        HttpSession ses = request.getSession();
        ses.setAttribute(this.seskeyAttr, attrmnt);
    }

    /**
     * Returns a new list holding a clone of each Field, in the same order; an empty input gives an
     * empty list. Field's own values are immutable Strings and BigDecimals that setters replace
     * rather than change, so a setter call on a copy leaves the original row's value as it was.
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
     * Builds the grid state used both by output and by the next maintenance submit: the displayed
     * records, the maintenance column definitions that Page.appFields filled alongside the search
     * columns, blank rows for adding and a saved copy of the records.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records) throws IOException {
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        this.initMnt(request, attrmnt);
        attrmnt.setRecords(records);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // appConfigMnt is read after initMnt, and one blank Field is added per configured add row;
        // for example, rows_for_add of 3 gives three empty entry rows and 0 gives none.
        for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
            attrmnt.getRecordsAdd().add(new Field());
        }
        attrmnt.setDefaultValue();
        // The saved copy keeps the rows as they stand now, separate from the list that later edits
        // change.
        List recordsSave = copyRecords(records);
        attrmnt.setRecordsSave(recordsSave);
        return attrmnt;
    }

    /**
     * Applies a maintenance submit to the rows saved by the previous display. It returns the grid
     * state so doGet can tell whether a form error has already produced a page.
     */
    protected PageAttrGrid mntAction(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        HttpSession session = request.getSession();
        // Requires the grid state stored by saveRecords earlier in this session; edits are made
        // against those rows, not against a fresh query.
        PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(this.seskeyAttr);
        List dbRecords = attrmnt.getRecords();
        // Form values are applied to copies, so the stored records keep the values that were
        // displayed.
        List formRecords = this.copyRecords(dbRecords);
        attrmnt.setRecordsForm(formRecords);
        // Form input is read into the grid state before doUpdate receives that state together with
        // the copied rows.
        getRequestsMnt(request, attrmnt);
        SortableProcess sortproc = new SortableProcess();
        sortproc.doUpdate(request, formRecords, attrmnt);
        // On a form error, the submitted rows, not the stored ones, are shown again with an empty
        // debug SQL, and doGet then returns without writing a second page.
        if (attrmnt.hasFormError) {
            this.output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        // Without a form error, the upd_redir setting is checked, and control returns to doGet,
        // which goes on to build the grid.
        mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
        return attrmnt;
    }

    /**
     * Sets the application identity, the query with its row Mapper and two session keys. Both keys
     * include the library and application name; for example, seskeyAttr becomes
     * ConstMnt.SES_RECORDS_PRX followed by attrGARTANIAM00114, so other applications in the same
     * session use different keys.
     */
    public void initApplicationAttributes() {
        _appName = "M00114";
        _appNumber = 114;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        this.sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    }

    /**
     * Builds fresh column definitions for this request and fills them from the request. The rule
     * and value setters must run before setAdvSearchValues, which reads those Page fields; an
     * absent parameter becomes an empty string.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_OBJRSQ(getRequestParam(req, "rls_OBJRSQ", ""));
        attr.setVal_OBJRSQ(getRequestParam(req, "val_OBJRSQ", ""));
        attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
        attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));
        attr.setRls_OBJDSC(getRequestParam(req, "rls_OBJDSC", ""));
        attr.setVal_OBJDSC(getRequestParam(req, "val_OBJDSC", ""));
        attr.setRls_OBJPGM(getRequestParam(req, "rls_OBJPGM", ""));
        attr.setVal_OBJPGM(getRequestParam(req, "val_OBJPGM", ""));
        attr.setRls_OBJLIB(getRequestParam(req, "rls_OBJLIB", ""));
        attr.setVal_OBJLIB(getRequestParam(req, "val_OBJLIB", ""));
        attr.setRls_OBJTYP(getRequestParam(req, "rls_OBJTYP", ""));
        attr.setVal_OBJTYP(getRequestParam(req, "val_OBJTYP", ""));
        attr.setRls_OBJPRM(getRequestParam(req, "rls_OBJPRM", ""));
        attr.setVal_OBJPRM(getRequestParam(req, "val_OBJPRM", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

        attr.setAdvSearchValues(appfields);

        // Each column also takes the request parameter that has its own name as its value, or null
        // when that parameter is absent.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = this.getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    /**
     * Derives the CALCULA001 type label for each row from the raw object type: M gives JAVA
     * METHOD, R gives RPG/CL/COBOL and any other value, including an empty one, gives URL
     * REDIRECT. The label is stored HTML-escaped as the raw CALCULA001 value, which formatResult
     * later turns into the display value.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String CALCULA001="";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001 ));
            // Example: a row whose OBJTYP_o is M ends with CALCULA001_o holding JAVA METHOD, and a
            // following row of type X gets URL REDIRECT.
            if (util.comp(row.getOBJTYP_o(),"EQ","M")){
               CALCULA001 ="JAVA METHOD";
             }else if (util.comp(row.getOBJTYP_o(),"EQ","R")){
               CALCULA001 ="RPG/CL/COBOL";
             }else{
               CALCULA001 ="URL REDIRECT";
             }
            
            row.setCALCULA001_o(util.htmlChar(CALCULA001 ));
        }
    }

    /**
     * Passes the column definitions and the statement to CalcSystemValue.setCalcInSqlObj; doGet
     * calls it on the per-request copy before the query runs.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Builds each display string from the matching raw value, using that column's definition in
     * appfields; the display getters later pass these through mntutil.strValue. OBJRSQ and OBJPRM
     * are formatted from BigDecimal values, the other columns from strings.
     */
    protected void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setOBJRSQ(fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields));
            row.setOBJNAM(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields));
            row.setOBJDSC(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields));
            row.setOBJPGM(fmt.format(row.getOBJPGM_o(), "OBJPGM", appfields));
            row.setOBJLIB(fmt.format(row.getOBJLIB_o(), "OBJLIB", appfields));
            row.setOBJTYP(fmt.format(row.getOBJTYP_o(), "OBJTYP", appfields));
            row.setOBJPRM(fmt.format(row.getOBJPRM_o(), "OBJPRM", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
        }
    }

    /**
     * Looks up a display value by column name through the getters. Names must match exactly, case
     * included, and an unknown name is logged and gives an empty string rather than an exception.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("OBJRSQ")) return row.getOBJRSQ();
        if (name.equals("OBJNAM")) return row.getOBJNAM();
        if (name.equals("OBJDSC")) return row.getOBJDSC();
        if (name.equals("OBJPGM")) return row.getOBJPGM();
        if (name.equals("OBJLIB")) return row.getOBJLIB();
        if (name.equals("OBJTYP")) return row.getOBJTYP();
        if (name.equals("OBJPRM")) return row.getOBJPRM();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }
    /**
     * Maps one result row into a Field by column position, so the select list must return the
     * columns in this order: OBJRSQ, OBJNAM, OBJDSC, OBJPGM, OBJLIB, OBJTYP, OBJPRM. CALCULA001 is
     * not read from the database; doCalculation fills it.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException  {
            Field row = new Field();
            // Columns 1 and 7 are read as BigDecimal and the rest as strings; each value passes
            // through mntutil.checkNull before it is stored.
            row.setOBJRSQ_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row.setOBJNAM_o(mntutil.checkNull(rs.getString(2)));
            row.setOBJDSC_o(mntutil.checkNull(rs.getString(3)));
            row.setOBJPGM_o(mntutil.checkNull(rs.getString(4)));
            row.setOBJLIB_o(mntutil.checkNull(rs.getString(5)));
            row.setOBJTYP_o(mntutil.checkNull(rs.getString(6)));
            row.setOBJPRM_o(mntutil.checkNull(rs.getBigDecimal(7)));
            return row;
        }
    }
    /**
     * One grid row. Each column has a display string filled by formatResult or setValue, a message
     * string set through setMsg, and a raw value from the Mapper or doCalculation. The by-name
     * overrides below let code that only knows FieldMnt reach columns without their getters.
     */
    public class Field extends FieldMnt implements Cloneable {

            /**
             * Display and message strings start empty and numeric raw values start at zero, so a
             * blank Field, such as an add row or the empty row0, has no null values to render.
             */
            private String OBJRSQ ="";
            private String msgOBJRSQ="";
            private BigDecimal OBJRSQ_o = new BigDecimal(0);
            /**
             * Display getters pass the stored string through mntutil.strValue, while setters store
             * the value exactly as given.
             */
            public String getOBJRSQ() {
                return mntutil.strValue(OBJRSQ);
            }
            public void setOBJRSQ(String value) {
                this.OBJRSQ = value;
            }
            public String getMsgOBJRSQ() {
                return msgOBJRSQ;
            }
            public void setMsgOBJRSQ(String value) {
                this.msgOBJRSQ = value;
            }
            public BigDecimal getOBJRSQ_o() {
                return OBJRSQ_o;
            }
            public void setOBJRSQ_o(BigDecimal value) {
                this.OBJRSQ_o = value;
            }

            private String OBJNAM ="";
            private String msgOBJNAM="";
            private String OBJNAM_o = "";
            public String getOBJNAM() {
                return mntutil.strValue(OBJNAM);
            }
            public void setOBJNAM(String value) {
                this.OBJNAM = value;
            }
            public String getMsgOBJNAM() {
                return msgOBJNAM;
            }
            public void setMsgOBJNAM(String value) {
                this.msgOBJNAM = value;
            }
            public String getOBJNAM_o() {
                return OBJNAM_o;
            }
            public void setOBJNAM_o(String value) {
                this.OBJNAM_o = value;
            }

            private String OBJDSC ="";
            private String msgOBJDSC="";
            private String OBJDSC_o = "";
            public String getOBJDSC() {
                return mntutil.strValue(OBJDSC);
            }
            public void setOBJDSC(String value) {
                this.OBJDSC = value;
            }
            public String getMsgOBJDSC() {
                return msgOBJDSC;
            }
            public void setMsgOBJDSC(String value) {
                this.msgOBJDSC = value;
            }
            public String getOBJDSC_o() {
                return OBJDSC_o;
            }
            public void setOBJDSC_o(String value) {
                this.OBJDSC_o = value;
            }

            private String OBJPGM ="";
            private String msgOBJPGM="";
            private String OBJPGM_o = "";
            public String getOBJPGM() {
                return mntutil.strValue(OBJPGM);
            }
            public void setOBJPGM(String value) {
                this.OBJPGM = value;
            }
            public String getMsgOBJPGM() {
                return msgOBJPGM;
            }
            public void setMsgOBJPGM(String value) {
                this.msgOBJPGM = value;
            }
            public String getOBJPGM_o() {
                return OBJPGM_o;
            }
            public void setOBJPGM_o(String value) {
                this.OBJPGM_o = value;
            }

            private String OBJLIB ="";
            private String msgOBJLIB="";
            private String OBJLIB_o = "";
            public String getOBJLIB() {
                return mntutil.strValue(OBJLIB);
            }
            public void setOBJLIB(String value) {
                this.OBJLIB = value;
            }
            public String getMsgOBJLIB() {
                return msgOBJLIB;
            }
            public void setMsgOBJLIB(String value) {
                this.msgOBJLIB = value;
            }
            public String getOBJLIB_o() {
                return OBJLIB_o;
            }
            public void setOBJLIB_o(String value) {
                this.OBJLIB_o = value;
            }

            private String OBJTYP ="";
            private String msgOBJTYP="";
            private String OBJTYP_o = "";
            public String getOBJTYP() {
                return mntutil.strValue(OBJTYP);
            }
            public void setOBJTYP(String value) {
                this.OBJTYP = value;
            }
            public String getMsgOBJTYP() {
                return msgOBJTYP;
            }
            public void setMsgOBJTYP(String value) {
                this.msgOBJTYP = value;
            }
            public String getOBJTYP_o() {
                return OBJTYP_o;
            }
            public void setOBJTYP_o(String value) {
                this.OBJTYP_o = value;
            }

            private String OBJPRM ="";
            private String msgOBJPRM="";
            private BigDecimal OBJPRM_o = new BigDecimal(0);
            public String getOBJPRM() {
                return mntutil.strValue(OBJPRM);
            }
            public void setOBJPRM(String value) {
                this.OBJPRM = value;
            }
            public String getMsgOBJPRM() {
                return msgOBJPRM;
            }
            public void setMsgOBJPRM(String value) {
                this.msgOBJPRM = value;
            }
            public BigDecimal getOBJPRM_o() {
                return OBJPRM_o;
            }
            public void setOBJPRM_o(BigDecimal value) {
                this.OBJPRM_o = value;
            }

            private String CALCULA001 ="";
            private String msgCALCULA001="";
            private String CALCULA001_o = "";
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
                this.CALCULA001_o = value;
            }
        /**
         * Assigns a display string by column name; a name that matches no column is ignored.
         */
        @Override
        public void setValue(String name, String value) {
           if(name.equals("OBJRSQ")) OBJRSQ = value;
           if(name.equals("OBJNAM")) OBJNAM = value;
           if(name.equals("OBJDSC")) OBJDSC = value;
           if(name.equals("OBJPGM")) OBJPGM = value;
           if(name.equals("OBJLIB")) OBJLIB = value;
           if(name.equals("OBJTYP")) OBJTYP = value;
           if(name.equals("OBJPRM")) OBJPRM = value;
           if(name.equals("CALCULA001")) CALCULA001 = value;
        }
        /**
         * Returns the stored display string directly, without strValue, and the literal Not found
         * for an unknown name.
         */
        @Override
        public String fldValue(String name) {
           if(name.equals("OBJRSQ")) return OBJRSQ;
           if(name.equals("OBJNAM")) return OBJNAM;
           if(name.equals("OBJDSC")) return OBJDSC;
           if(name.equals("OBJPGM")) return OBJPGM;
           if(name.equals("OBJLIB")) return OBJLIB;
           if(name.equals("OBJTYP")) return OBJTYP;
           if(name.equals("OBJPRM")) return OBJPRM;
           if(name.equals("CALCULA001")) return CALCULA001;
           return "Not found";
        }
        /**
         * Returns the raw value as a string through concatenation: a BigDecimal of 5 gives 5, and
         * a null raw value would give the text null. Unknown names give Not found.
         */
        @Override
        public String fldValue0(String name) {
           String value = "Not found";
           if(name.equals("OBJRSQ")) value = ""+OBJRSQ_o;
           if(name.equals("OBJNAM")) value = ""+OBJNAM_o;
           if(name.equals("OBJDSC")) value = ""+OBJDSC_o;
           if(name.equals("OBJPGM")) value = ""+OBJPGM_o;
           if(name.equals("OBJLIB")) value = ""+OBJLIB_o;
           if(name.equals("OBJTYP")) value = ""+OBJTYP_o;
           if(name.equals("OBJPRM")) value = ""+OBJPRM_o;
           if(name.equals("CALCULA001")) value = ""+CALCULA001_o;
           return value;
        }
        /**
         * Stores a message for the named column; unknown names are ignored.
         */
        @Override
        public void setMsg(String name, String value) {
           if(name.equals("OBJRSQ")) msgOBJRSQ = value;
           if(name.equals("OBJNAM")) msgOBJNAM = value;
           if(name.equals("OBJDSC")) msgOBJDSC = value;
           if(name.equals("OBJPGM")) msgOBJPGM = value;
           if(name.equals("OBJLIB")) msgOBJLIB = value;
           if(name.equals("OBJTYP")) msgOBJTYP = value;
           if(name.equals("OBJPRM")) msgOBJPRM = value;
           if(name.equals("CALCULA001")) msgCALCULA001 = value;
        }
        /**
         * Copies through super.clone; a CloneNotSupportedException is rethrown as InternalError,
         * so callers such as copyRecords need no checked handling.
         */
        @Override
        public Object clone() {
           try {
            return (Field) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
          }
        }
        private String rtndata = "[]";
        public String getRtndata() {
          return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }
    /**
     * Page state for one request: a search rule and value per column, the column definitions and
     * the table settings from setFiles.
     */
    public class Page extends PageAttr  {
            /**
             * Each rule and value pair comes from the rls_ and val_ request parameters; an absent
             * parameter leaves the field empty.
             */
            private String rls_OBJRSQ="";
            private String val_OBJRSQ="";
            private String rls_OBJNAM="";
            private String val_OBJNAM="";
            private String rls_OBJDSC="";
            private String val_OBJDSC="";
            private String rls_OBJPGM="";
            private String val_OBJPGM="";
            private String rls_OBJLIB="";
            private String val_OBJLIB="";
            private String rls_OBJTYP="";
            private String val_OBJTYP="";
            private String rls_OBJPRM="";
            private String val_OBJPRM="";
            private String rls_CALCULA001="";
            private String val_CALCULA001="";
        /**
         * Maintenance column definitions, rebuilt by every appFields call in the same order as the
         * search columns; pageAttrGrid reads them, so appFields must have run first.
         */
        private List fieldsMnt;
        public Page() {
            setFiles();
        }
        /**
         * Passes each column's rule and value to setSearchValue by name. It reads the current
         * fields, so the setters must be called first, as applyRequestsToAppfields does.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "OBJRSQ", rls_OBJRSQ, val_OBJRSQ);
            setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
            setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);
            setSearchValue(fields, "OBJPGM", rls_OBJPGM, val_OBJPGM);
            setSearchValue(fields, "OBJLIB", rls_OBJLIB, val_OBJLIB);
            setSearchValue(fields, "OBJTYP", rls_OBJTYP, val_OBJTYP);
            setSearchValue(fields, "OBJPRM", rls_OBJPRM, val_OBJPRM);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
        }
        public String getRls_OBJRSQ() {
            return rls_OBJRSQ;
        }
        public void setRls_OBJRSQ(String rls) {
           this.rls_OBJRSQ = rls;
        }
        public String getVal_OBJRSQ() {
            return val_OBJRSQ;
        }
        public void setVal_OBJRSQ(String val) {
           this.val_OBJRSQ = val;
        }
        public String getRls_OBJNAM() {
            return rls_OBJNAM;
        }
        public void setRls_OBJNAM(String rls) {
           this.rls_OBJNAM = rls;
        }
        public String getVal_OBJNAM() {
            return val_OBJNAM;
        }
        public void setVal_OBJNAM(String val) {
           this.val_OBJNAM = val;
        }
        public String getRls_OBJDSC() {
            return rls_OBJDSC;
        }
        public void setRls_OBJDSC(String rls) {
           this.rls_OBJDSC = rls;
        }
        public String getVal_OBJDSC() {
            return val_OBJDSC;
        }
        public void setVal_OBJDSC(String val) {
           this.val_OBJDSC = val;
        }
        public String getRls_OBJPGM() {
            return rls_OBJPGM;
        }
        public void setRls_OBJPGM(String rls) {
           this.rls_OBJPGM = rls;
        }
        public String getVal_OBJPGM() {
            return val_OBJPGM;
        }
        public void setVal_OBJPGM(String val) {
           this.val_OBJPGM = val;
        }
        public String getRls_OBJLIB() {
            return rls_OBJLIB;
        }
        public void setRls_OBJLIB(String rls) {
           this.rls_OBJLIB = rls;
        }
        public String getVal_OBJLIB() {
            return val_OBJLIB;
        }
        public void setVal_OBJLIB(String val) {
           this.val_OBJLIB = val;
        }
        public String getRls_OBJTYP() {
            return rls_OBJTYP;
        }
        public void setRls_OBJTYP(String rls) {
           this.rls_OBJTYP = rls;
        }
        public String getVal_OBJTYP() {
            return val_OBJTYP;
        }
        public void setVal_OBJTYP(String val) {
           this.val_OBJTYP = val;
        }
        public String getRls_OBJPRM() {
            return rls_OBJPRM;
        }
        public void setRls_OBJPRM(String rls) {
           this.rls_OBJPRM = rls;
        }
        public String getVal_OBJPRM() {
            return val_OBJPRM;
        }
        public void setVal_OBJPRM(String val) {
           this.val_OBJPRM = val;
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

        /**
         * Returns a new list of search column definitions and rebuilds fieldsMnt alongside it,
         * pairing each AppField with an AppFieldMnt that wraps it. The order set here is the
         * column order of both lists.
         */
        public List appFields() {
           AppField fld = null;
           AppFieldMnt fldMnt = null;
           List fields = new ArrayList();
           fieldsMnt = new ArrayList();

        fld = new AppField("OBJRSQ", 5, "00", "B", " ", " ", 1, "S", "Resequence number", "####");
        fldMnt = new AppFieldMnt(fld); 
        // OBJRSQ and OBJNAM are the only columns given keys, with sequence 1 and 2, both
        // ascending.
        fld.setKey(1, "ASC", null, null); 
        fldMnt.setMntAttr("", true, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJNAM", 10, "  ", "B", " ", " ", 1, "", "Object name", "");
        fldMnt = new AppFieldMnt(fld); 
        fld.setKey(2, "ASC", null, null); 
        fldMnt.setMntAttr("", false, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ", 1, "", "Object description", "");
        fldMnt = new AppFieldMnt(fld); 
        fldMnt.setMntAttr("", false, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJPGM", 10, "  ", "N", " ", " ", 1, "", "Program name", "");
        fldMnt = new AppFieldMnt(fld); 
        fldMnt.setMntAttr("", false, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJLIB", 10, "  ", "N", " ", " ", 1, "", "Program library", "");
        fldMnt = new AppFieldMnt(fld); 
        fldMnt.setMntAttr("", false, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJTYP", 1, "  ", "B", " ", " ", 1, "", "Object Type", "");
        fldMnt = new AppFieldMnt(fld); 
        fldMnt.setMntAttr("", false, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        fld = new AppField("OBJPRM", 3, "00", "B", " ", " ", 1, "", "Number of parameters", "####");
        fldMnt = new AppFieldMnt(fld); 
        fldMnt.setMntAttr("", true, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);

        // CALCULA001 is a calculated column with no database source; doCalculation supplies its
        // value.
        fld = new AppField("CALCULA001", 12, "  ", "O", " ", " ", 0, "", "Type", "");
        fldMnt = new AppFieldMnt(fld); 
        fld.setCalc(false, "Regular Calc", "exp","N");
        fldMnt.setMntAttr("", true, "", "", false, false); 
        fields.add(fld); 
        fieldsMnt.add(fldMnt);


        // addLogicals runs after every column has been added, so it sees the complete list.
        addLogicals(fields); 
        return fields;
        }
       /**
        * Sets the inherited table, join, where and logical settings for this page. With no join
        * files, sqlFiles holds only the main table, which carries the alias T01.
        */
       void setFiles() {
         String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
         boolean hasJoinFile = false;
         String[] sqlJoinFile =  null; 
         String[] sqlJoins = null; 
         String sqlJoinType = null; 
         String[] logicals = new String[0]; 
         String[] logicalFields = new String[0]; 
         String[][] sqlWhere = null; 
           sqlFiles = new ArrayList();
           // The main table sits at index 0, with any join files after it in their given order.
           sqlFiles.add(0, sqlFile);
           if ( sqlJoinFile != null) {
             for (int i = 0; i < sqlJoinFile.length; i++) {
                sqlFiles.add(i+1, sqlJoinFile[i]);
             }
           }
          this.sqlJoinType = sqlJoinType;
          // A matching_records setting of 1 replaces the join type with inner join; any other
          // value keeps the null join type.
          if (_appConfigGrid.matching_records ==1){
            this.sqlJoinType = " inner join";
          }
          this.sqlJoins = sqlJoins;
          this.sqlWhere = sqlWhere;
          this.logicals = logicals;
          this.logicalFields = logicalFields;
       }
    }
}
