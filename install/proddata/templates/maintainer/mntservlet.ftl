<#-- Maintainer servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): lists the rows of the app's file
     and adds, changes, copies and deletes them one at a time, as the builder's generated maintainers (e.g.
     GARTANIA.M43005s) do; the form is the page <APP>m.html, the list <APP>s.html. Model: appdata (appl,
     fields), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#include "mntfield.ftl">
<#-- The app's row-level security objects (*ADVRECSEC, a field's rlsApp): each names the retrieval that answers the
     signed-on user's condition on the field its parameter maps (reqtype=2, RetrievalServlet.doRecordLevelSecRequest) -->
<#assign secs = appdata.extobjs?filter(o -> o.location == "*ADVRECSEC")>
package ${lib};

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
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: maintainer ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends MaintainerServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Field field = new Field();
        if (MUtil.getRequestParam(request, "refresh", 0) == 1) {
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
                return;
            }
        }

        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg = getRequests(request, response, attr);
        if (msg != null) return;

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        MUtil.getRequests(request, attrmnt);

        if (Util.getRequestParam(request, "datasync", 0) == 1) {
            doDataSync(request, response, attrmnt, appfields, field);
            return;
        }

        // work_with 0: the form alone; 1: the form above the list; else the list, or the form for an action
        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();
        if (workWith == 0) {
            doMaintainer(request, response, attrmnt, appfields, field);
        } else if (action == null && workWith != 1) {
            doRetrieval(request, response, attrmnt, appfields, field);
        } else if (action == null) {
            doMaintainer(request, response, attrmnt, appfields, field);
            doRetrieval(request, response, attrmnt, appfields, field);
        } else if (workWith == 1) {
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
                initMnt(request, refreshed);
                MUtil.getRequests(request, refreshed);
                doMaintainer(request, response, refreshed, appfields, field);
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
            }
        } else {
            doMaintainer(request, response, attrmnt, appfields, field);
        }
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    protected String skeletonMnt(PageAttrGrid attr) {
        return _appName + "m.html";
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        MUtil.checkFormRedirect(response, attrmnt);
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt) {
<#list secs as o>
  <#assign col = o.objparms[0].map?trim>
        String condition${o?counter} = Utils.importForUrl(request, response, "${o.cls}?reqtype=2&mrcuser="
                + getVisitor(request).getLoginUser() + "&datatype=${appdata.fields?filter(f -> f.name == col)?map(f -> f.datatype)?first!1}");
        SqlBuilderFactory.instance(_appConfig.dbtype).clientSql(new ChangeForAdvLvlSec(attrmnt.getAppfields(),
                attrmnt.getAttr(), sqlstmt, condition${o?counter}, "${col}"));
</#list>
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<String>();
    }

<@requestsToAppfields/>

<@formatResult "List<FieldMnt>" "List<AppField>"/>

<@mapperFieldPage/>
}
