<#-- Grid maintainer servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): lists a page of the rows of
     the app's file as a form and changes and deletes many of them in one post (btn_mnt), as the builder's
     generated grid maintainers (e.g. GARTANIA.M00010s) do; with sortable set (srtservlet.ftl) a sortable
     grid (e.g. GARTANIA.M00112s), whose post renumbers the rows in the order the form sends them. Model:
     appdata (appl, fields), author. -->
<#assign sortable = sortable!false>
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#include "mntfield.ftl">
package ${lib};

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mnt.${sortable?then("SortableMaintainer", "GridMaintainer")};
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: ${sortable?then("sortable ", "")}grid maintainer ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends ${sortable?then("SortableMaintainer", "GridMaintainer")} {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);
    private MntUtil mntutil = new MntUtil();

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;

        // the grid's changes are made before the rows are read again
        String mntAction = Util.getRequestParam(request, "btn_mnt", null);
        if (mntAction != null) {
            PageAttrGrid attrmnt = mntAction(request, response);
            if (attrmnt.hasFormError) return;
        }
        list(request, response, attr, appfields, mntAction);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /** The page of rows (its statement kept in the session), shown as the grid's form and kept for its post. */
    protected void list(HttpServletRequest request, HttpServletResponse response, Page attr,
            List<AppField> appfields, String mntAction) throws IOException {
        HttpSession session = request.getSession();
        if (session.isNew() || session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(500, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
        }

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        SqlStatement sqlstmt;
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlbuilder.changeForUrl(appfields, sqlstmt, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            attr.setSort_column(AppField.firstKey(appfields).name);
        } else {
            sqlstmt = (SqlStatement) ((SqlStatement) session.getAttribute(_sessionKeyForStmt)).clone();
            sqlbuilder.changeForPost(appfields, sqlstmt, null, _appConfig.caseSensitive);
            if (!sqlstmt.hasInput && attr.getSlnk() == 0 && sqlstmt.extSql == null) {
                sqlstmt = getInitSql(attr);
                session.setAttribute(_sessionKeyForStmt, sqlstmt);
            }
        }
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(sqlbuilder.changeOrderby(appfields, sqlstmt,
                    attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type()));
            attr.setSort_column(attr.getCur_sort_col());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
        }
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

        List<FieldMnt> records = new ArrayList<FieldMnt>();
        if (authorized) {
            CheckSecureBy(request, sqlstmt, attr);
            QueryObj queryobj = new QueryObj();
            runQuery2(queryobj, sqlstmt, attr, mntAction);
            records = queryobj.getListResult();
            session.setAttribute(sessionKeyForGridStmt, sqlstmt);
            if (queryobj.getError() != null && queryobj.getError().trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            }
        }
        PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
        formatResult(records, appfields);
        output(request, response, attrmnt, records);
        saveRecords(request, records, attrmnt);
    }

    /** The page of the grid (<APP>s.html) with the rows as the form shows them. */
    void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<FieldMnt> records) throws IOException {
        PageAttr attr = attrmnt.getAttr();
        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        setVariables(request, response, pageDataMap);
        pageDataMap.put("page", attr);
        pageDataMap.put("pagemnt", attrmnt);
        StringWriter writer = new StringWriter();
        String msg = new PageMaker().makePage(pageDataMap, _library, _skeleton, getClass(), writer,
                getServletContext().getRealPath(""), attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(500, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
    }

    /** The grid is kept in the session until the next post of its form. */
    protected void saveRecords(HttpServletRequest request, List<FieldMnt> records, PageAttrGrid attrmnt) {
        request.getSession().setAttribute(seskeyAttr, attrmnt);
    }

    protected List<FieldMnt> copyRecords(List<FieldMnt> records) {
        List<FieldMnt> copies = new ArrayList<FieldMnt>();
        for (FieldMnt row : records) {
            copies.add((FieldMnt) ((Field) row).clone());
        }
        return copies;
    }

    protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr,
            List<FieldMnt> records) {
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        initMnt(request, attrmnt);
        attrmnt.setRecords(records);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setRecordsSave(copyRecords(records));
        return attrmnt;
    }

<#if sortable>
    /** The grid's post: the rows as the form sends them, renumbered in that order (the field of user code S). */
    protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PageAttrGrid attrmnt = (PageAttrGrid) request.getSession().getAttribute(seskeyAttr);
        List<FieldMnt> formRecords = copyRecords(attrmnt.getRecords());
        attrmnt.setRecordsForm(formRecords);
        getRequestsMnt(request, attrmnt);
        new SortableProcess().doUpdate(request, formRecords, attrmnt);
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords);
        }
        return attrmnt;
    }
<#else>
    /** The grid's post: its rows edited, then the rows marked deleterow deleted and the changed ones updated. */
    protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PageAttrGrid attrmnt = (PageAttrGrid) request.getSession().getAttribute(seskeyAttr);
        List<FieldMnt> formRecords = copyRecords(attrmnt.getRecords());
        attrmnt.setRecordsForm(formRecords);
        getRequestsMnt(request, attrmnt);
        new GridFormEditor(FormEditor.instance()).editRecords(attrmnt);
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords);
            return attrmnt;
        }
        mntutil.setAuditValue(request, attrmnt);
        GridProcess gridproc = new GridProcess();
        List<FieldMnt> deleted = attrmnt.deleteRecords();
        List<FieldMnt> changed = attrmnt.changedRecords();
        checkRecordChanged(request, attrmnt);
        if (!attrmnt.hasFormError) {
            gridproc.doDelete(request, deleted, attrmnt);
        }
        if (!attrmnt.hasFormError && attrmnt.appConfigMnt.skip_update == 0) {
            gridproc.doUpdate(request, changed, attrmnt);
        }
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords);
        }
        return attrmnt;
    }
</#if>

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    }

<@requestsToAppfields/>

<@formatResult "List"/>

<@mapperFieldPage/>
}
