/*
 * Handles GET requests for one maintenance page. doGet reads the refresh, datasync, action_mode
 * and work_with parameters and sends the request to one of four paths: data sync, the single-row
 * form (doMaintainer), the grid list (doRetrieval), or the form followed by the grid. A Page built
 * for each request fixes the joined tables and the field list, and a PageAttrGrid wraps it for the
 * MaintainerServlet base class. Mapper turns each result row into a Field that holds raw values,
 * display strings and per-field messages; formatResult derives the display strings from the raw
 * values. beforeAction and afterAction pass six columns of every record through M09229ExtObj.edit.
 * The session carries the last profile and the last shown records from one request to the next.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.extobj.M09229ExtObj;
import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.DisableInputMnt;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.SVG;
import com.jaldelor.micro2.Selected;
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
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.RelationCode;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.MRCJNGFLDS;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for maintaining and listing rows of GARTANIA.FENNELIN97G, left-joined to the dictionary file
 * FENNELIN02 on FIELD. Each row is keyed by PROFL and SEQNO. The request parameter work_with chooses
 * between the maintenance form, the grid list, or both.
 */
public class M09229s extends MaintainerServlet {

    private static final long serialVersionUID = 1L;
    /* ---------------------------------------------------- Log4j2 ------------- */
    private Logger log = LogManager.getLogger(this.getClass());

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _appName + " starts...");
        // A single blank Field serves as the template row on every path below, so each path
        // receives the same object.
        Field blankField = new Field();
        // The parameter defaults to 0 when absent, so only an explicit refresh=1 takes the
        // shortcut.
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
            // A null result means there is no grid to reuse, and the code falls through to build a
            // fresh page.
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);
                // Returns right away, so the cleanup call and the end log at the bottom of doGet
                // do not run on this path.
                return;
            }
        }
        // The Page constructor runs setFiles, so the main table, the joined table and the join
        // type are set before any field is built.
        Page attr = new Page();
        // Builds the field list, refills attr.fieldsMnt, and copies the rls_/val_ search
        // parameters and every field's request value into the page.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        // Check if user has request enough.
        String requestMsg = getRequests(request, response, attr);
        // A non-null message ends the request here, before any PageAttrGrid is made and without
        // cleanup.
        if (requestMsg != null) return;
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // A fresh blank Field, separate from blankField, is kept on the grid as the blank row for
        // the form.
        attrmnt.setFieldMntBlank(new Field());
        // Init some attributes of attrmnt. Use predefined data if we have them.
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        // Get parameters after we init session management.
        MUtil.getRequests(request, attrmnt);
        // datasync=1 bypasses every work_with branch and returns without cleanup.
        int datasync = Util.getRequestParam(request, "datasync", 0);
        if (datasync == 1) {
            doDataSync(request, response, attrmnt, appfields, blankField);
            return;
        }
        // The value is null when action_mode is absent, and the branches below depend on that
        // null.
        String action = MUtil.getRequestParam(request, "action_mode", null);
        // Trace of the branches: 0 shows the form only; no action with 2 shows the grid only; no
        // action with 1 shows the form then the grid; an action with 1 reuses the stored grid for
        // both; an action with any value other than 0 or 1 shows the form only.
        int workWith = attrmnt.getWork_with();
        if (workWith == 0) {
            // Mnt mode
            doMaintainer(request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith != 1) {
            // Display grid list
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith == 1) {
            // first time run for grid list from mnt mode
            doMaintainer(request, response, attrmnt, appfields, blankField);
            // The form runs first. When work_with is 1, output() stores the form's data map in
            // attrmnt instead of sending a page, so this retrieval call can render both together.
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action != null && workWith == 1) {
            // After first time run for grid list from mnt mode
            PageAttrGrid refreshed = checkRefreshList(request, response);
            // When no stored grid exists, this branch renders nothing and falls through to
            // cleanup.
            if (refreshed != null) {
                // The stored grid is re-initialised and given this request's parameters before the
                // form is rebuilt from it.
                initMnt(request, refreshed);
                MUtil.getRequests(request, refreshed);
                doMaintainer(request, response, refreshed, appfields, blankField);
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);
            }
        } else {
            // Covers an action_mode sent with a work_with other than 0 or 1, for example 2.
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Returns true unless a redirect was attempted and failed. A redirect to prejoinM09229 with
     * refresh=1 is tried only when the grid has not been redirected, action_only is not 1, and the
     * page's work_with is 2.
     */
    protected boolean checkRefresh(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        int actionOnly = Util.getRequestParam(request, "action_only", 0);
        if (!attrmnt.redirected && actionOnly != 1) {
            PageAttr attr = attrmnt.getAttr();
            boolean ok = true;
            // Example: with work_with 2 and action_only 0 the browser is redirected; with
            // work_with 1 the method returns true and sends nothing.
            if (attr.getWork_with() == 2) {
                String url = "prejoinM09229?refresh=1";
                try {
                    response.sendRedirect(url);
                } catch (IOException e) {
                    // A failed redirect is logged, and false is returned to the caller.
                    ok = false;
                    log.error(e.getMessage(), e);
                }
            }
            return ok;
        }
        return true;
    }

    /**
     * Builds the HTML option list for the field selector from the join fields of the profile named
     * by PROFL. Each option is labelled with its source and its dictionary description, and the
     * option matching the FIELD parameter is marked selected. It also adds jtable and workLib to
     * dataMap, then calls the base version. It opens a database connection on every call.
     */
    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
        HttpSession ses = request.getSession();
        // PROFL names the join profile whose fields are listed; it defaults to "" when absent.
        String jtable = getRequestParam(request, "PROFL", "");
        String field = getRequestParam(request, "FIELD", "");
        getRequestParam(request, "SEQNO", 0);
        dataMap.put("jtable", jtable);

        // The dictionary library comes from the session and is stored as is, even when the
        // attribute is missing.
        String dct = (String) ses.getAttribute("keymrcdct");
        dataMap.put("workLib", dct);

        List<MRCJNGFLDS> jfields = null;
        List<FENNELIN02> dct02s = null;
        // The user's library qualifier is passed to both record lookups below.
        String qli = Application.getUserLibFileQualifier(request);
        GARTANIABaseServlet serv = new GARTANIABaseServlet();
        Connection conn = serv.getConn(request, " ");
        jfields = MRCJNGFLDS.records(qli, jtable, conn);
        // All dictionary records are loaded once, and each join field is then matched against this
        // list in memory.
        dct02s = FENNELIN02.allRecords(qli, conn);
        serv.disconnect(conn, request);

        // Set jtable fields
        String options = "";
        for (MRCJNGFLDS fld : jfields) {
            String select = "";
            // The stored name is trimmed before it is compared with the FIELD parameter, which is
            // not trimmed. Example: the stored value "CUSNO   " matches FIELD=CUSNO.
            String name = fld.FIELD.trim();
            if (name.equals(field)) {
                select = "selected";
            }
            String recrd = fld.RECRD;
            // A FILEN of 0 or 99 replaces the record name in the label with a fixed marker; any
            // other FILEN keeps RECRD.
            if (fld.FILEN == 0) {
                recrd = "Calc Field";
            } else if (fld.FILEN == 99) {
                recrd = "UDF Field";
            }
            FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(name, dct02s);
            // Without a dictionary entry the name itself is the description. Example: RECRD "R1"
            // with name "X" and no entry gives the label "R1: X".
            String desc = dct02 == null ? name : (dct02.FLDDS + " - " + dct02.FLDLN + ", " + dct02.FLDDC);
            String fullDesc = recrd + ": " + desc;
            // Each option takes the form <option selected value="NAME">label</option>, or has an
            // empty attribute slot when the option is not selected.
            options = options + String.format("<option %s value=\"%s\">%s</option>\n", select, name, fullDesc);
        }
        dataMap.put("fields", options);
        // The base class receives the map after fields, jtable and workLib have been added.
        super.setVariables(request, response, dataMap);
    }

    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        // Delegates to the base implementation with the same arguments.
        super.doRetrieval(request, response, attrmnt, appfields, blankField);
    }

    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        // Delegates to the base implementation with the same arguments.
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    protected String skeletonMnt(PageAttrGrid attr) {
        // Example: with _appName "M09229" the default form template is "M09229m.html". output()
        // can replace it with a page name from the URL or from the configuration.
        return _appName + "m.html";
    }

    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }
    /* ---------------------------------------------------- editFormAppAdd ----- */

    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }
    /* ---------------------------------------------------- editFormAppUpd ----- */

    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }
    /* ---------------------------------------------------- editFormAppDel ----- */

    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }

    /* ---------------------------------------------------- initAction ----- */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // ---- Init before moving to target "action screen"
        actionMode(attrmnt);
        attrmnt.getRecords();
    }

    /**
     * Runs actionMode, then passes every current record through userMethod1, which lets
     * M09229ExtObj.edit rewrite six columns before the action.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // ---- Jump to before action of user code.
        List<FieldMnt> records;
        actionMode(attrmnt); // Additional action at *BEFOREACT
        records = attrmnt.getRecords();
        // Handle OM Objects
        userMethod1(attrmnt, records, request, response);
        // Always returns true, whatever userMethod1 reports, so the action is never stopped here.
        return true;
    }

    /* ---------------------------------------------------- afterAction ----- */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // Same sequence as beforeAction, but the records go through userMethod2 after the action.
        actionMode(attrmnt);// Additional action at *AFTERACT
        List<FieldMnt> records = attrmnt.getRecords();
        // Handle OM object
        userMethod2(attrmnt, records, request, response);
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) return;
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        // OM Objects for *CALCOBJ
    }

    /**
     * Prints the number of current records to standard output rather than to the log.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        // OM Objects for *READRECRD
        List<FieldMnt> records = attrmnt.getRecords();
        System.out.println("=====" + records.size());
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt) {
    }

    /**
     * Prepares grid rows for display. It settles the profile from val_PROFL or the session,
     * rewrites the ANDOR, VALUE3 and RELTN display values of every row, and hands rendering to the
     * base class only when mobiledata is 0.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
            throws IOException, ServletException {
        String[] relation = RelationCode.relationCalc;
        String[] relDesc = RelationCode.relDescCalc;
        String jses = "jsessionkey";
        String profl = getRequestParam(request, "val_PROFL", "");
        // When val_PROFL is empty, the profile stored in the session by an earlier grid request is
        // used instead; it is null when none was stored.
        if (profl.equals("")) profl = (String) request.getSession().getAttribute(jses);
        pageDataMap.put("jtable", profl);
        // Writes the chosen profile back, so a later request without val_PROFL keeps the same
        // profile.
        request.getSession().setAttribute(jses, profl);
        HelpSlider helpSlider = new HelpSlider(request.getSession());
        pageDataMap.put("InterfaceHelp", helpSlider);
        List<FieldMnt> records = attrmnt.getRecords();
        // Direct to Selecting Attr of a file for global JOIN.
        String url = "prejoinM09229" + "?action_mode=AVK&work_with=2&preview=0&PROFL=" + profl;
        if (records.size() == 0) {
        }
        for (FieldMnt fld : records) {
            // The cast holds because Mapper produces every row as a Field.
            Field fd = (Field) fld;
            // Uses the raw code, not the display value. Example: "A" becomes "and"; every other
            // value, including "" and null, becomes "or".
            fd.ANDOR = Objects.equals("A", fd.ANDOR_o) ? "and" : "or";
            // Removes every occurrence of the marker. Example: "*ADVRECSEC:ABC" becomes "ABC", and
            // a value without the marker is unchanged.
            fd.VALUE3 = StringUtils.replace(fd.VALUE3, "*ADVRECSEC:", "");
            // "Secured By" stays as the display value when the raw code matches no entry in the
            // relation list.
            fd.RELTN = "Secured By";
            // relation and relDesc are parallel arrays. The first code equal to RELTN_o picks the
            // description at the same index, and the loop stops there.
            for (int i = 0; i < relation.length; i++) {
                if (relation[i].equals(fd.RELTN_o)) {
                    fd.RELTN = relDesc[i];
                    break;
                }
            }
        }

        // With mobiledata set to any value other than 0, the method ends after the row rewrites
        // without calling the base rendering.
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        if (dodata == 0) {
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }
    }

    /**
     * Renders the single-row form. After a form error it restores values on the first row;
     * otherwise it prepares and formats the rows and saves them in the session. It then fills the
     * page data map. With work_with 1 it only stores that map on the grid; in every other case it
     * picks a template and sends the page.
     */
    protected void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<FieldMnt> records, String dspsql) {
        HttpSession ses = request.getSession();
        PageAttr attr = attrmnt.getAttr();
        String userAction = attrmnt.getUserAction().getUserAction();
        String KEY_RECORDS_SAVE = "ses-key-save-records";
        if (attrmnt.hasFormError) {
            // Restore non-editable values from the records saved in the session.
            List<FieldMnt> savedRecords = (List<FieldMnt>) ses.getAttribute(KEY_RECORDS_SAVE);
            if (savedRecords == null) {
                savedRecords = new ArrayList<>(1);
                savedRecords.add(attrmnt.getFieldMntBlank());
            }
            // Only the first saved row and the first current row are used, so records must hold at
            // least one row here.
            FieldMnt savedRow = savedRecords.get(0);
            FieldMnt row = records.get(0);
            List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
            attrmnt.getWork_with();
            int n = appfieldsMnt.size();
            for (int i = 0; i < n; i++) {
                AppFieldMnt appFieldMnt = appfieldsMnt.get(i);
                // For a name that Field does not know, such as FLDDS, fldValue returns "Not found"
                // and setValue ignores the name, so the row is left unchanged.
                String fldName = appFieldMnt.name();
                // An editable field keeps what the user submitted. A null value and the value of
                // an upload field are replaced with "".
                if (appFieldMnt.isEditable()) {
                    String va = row.fldValue(fldName);
                    if (va == null) {
                        row.setValue(fldName, ""); // Editable, not calc, null in DB
                        continue;
                    } else if (appFieldMnt.getAppField().isUploadField()) {
                        row.setValue(fldName, "");
                        continue;
                    }
                } else {
                    // A non-editable calculated field keeps its current value when it has one;
                    // otherwise it falls through to the saved value, like any other non-editable
                    // field.
                    if (appFieldMnt.getAppField().isCalc) {
                        String calcval = row.fldValue(fldName);
                        if (calcval != null) {
                            row.setValue(fldName, calcval);
                            continue;
                        }
                    }
                    // Non-editable values come from the last saved display, because the submitted
                    // form does not supply them.
                    String val = savedRow.fldValue(fldName);
                    row.setValue(fldName, val);
                }
            }
        } else {
            // A one_step of 99 skips this first copy of form values into the row.
            if (attrmnt.getOne_step() != 99) MUtil.setFormValueForDisplay(records.get(0), attrmnt);
            // On the initial action both doREADRECRD and doCALCOBJ are skipped; doCalculation and
            // formatResult run in every case.
            if (!userAction.equals(UserAction.INIT_ACTION)) doREADRECRD(request, attrmnt, attrmnt.getAppfields());
            doCalculation(request, records, attrmnt.getAppfields());
            if (!userAction.equals(UserAction.INIT_ACTION))
                doCALCOBJ(request, attrmnt, attrmnt.getAppfields());
            // formatResult rebuilds all thirteen display strings of each row from its raw *_o
            // values.
            formatResult(records, attrmnt.getAppfields());
            // After the add key has been verified, the mode becomes ADD_RECORD and the form values
            // are copied into the row again, after formatting.
            if (userAction.equals(UserAction.ADD_VERIFY_KEY)) {
                attrmnt.getUserAction().setAction_mode(UserAction.ADD_RECORD);
                MUtil.setFormValueForDisplay(records.get(0), attrmnt);
            }
            // The list itself is stored, so a later error display reads these same row objects.
            ses.setAttribute(KEY_RECORDS_SAVE, records);
        }

        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        HelpSlider helpSlider = new HelpSlider(request.getSession());
        pageDataMap.put("InterfaceHelp", helpSlider);
        // Radio choices are set only when radio_hide is 0.
        if (attrmnt.appConfigMnt.radio_hide == 0) attrmnt.setRadios(ConstMnt.radios);
        // Calls this class's setVariables, which opens a connection and adds the field options,
        // jtable and workLib.
        setVariables(request, response, pageDataMap);
        FieldMnt row = records.get(0);
        MUtil.setSecuredBy(row, attrmnt, getVisitor(request));
        pageDataMap.put("row", row);
        pageDataMap.put("page", attrmnt);
        attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
        pageDataMap.put("compare", new Compare(true));
        pageDataMap.put("SVG", new SVG(request));
        // Falls back to ";" as the value separator when no common configuration exists.
        String checkDelim = attrmnt.appConfigMnt.commConfig == null ? ";"
                : attrmnt.appConfigMnt.commConfig.getValSeparator();
        // Both Checked helpers share the separator; the first is built with false and the second
        // with true.
        pageDataMap.put("checked", new Checked(false, checkDelim));
        pageDataMap.put("checkeddft", new Checked(true, checkDelim));
        pageDataMap.put("selected", new Selected());
        Selected sdft = new Selected();
        sdft.setDefault(true);
        pageDataMap.put("selecteddft", sdft);
        // The disabled helper is built from the same grid as the rest of the page.
        DisableInputMnt disableinp = new DisableInputMnt(attrmnt);
        pageDataMap.put("disabled", disableinp);
        pageDataMap.put("view_select_list", "");
        PageMakerUtil.setMapData(request, response, pageDataMap, getServletContext());
        // With work_with 1, the page message moves to message1 and is cleared on attr, and the map
        // is kept on the grid. No page is sent and no cleanup runs, so the retrieval that doGet
        // calls next renders the combined page.
        if (attrmnt.getWork_with() == 1) {
            String msg = attrmnt.getAttr().getMessage();
            msg = msg == null ? "" : msg;
            attrmnt.setMessage1(msg);
            attrmnt.getAttr().setMessage("");
            attrmnt.setPageDataMapMnt(pageDataMap);
            return;
        }
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = skeletonMnt(attrmnt);
        String pageName = attr.getPageName1();
        // Template priority: a non-blank page name from the URL wins; otherwise a non-empty
        // configured name that differs from the default is used; otherwise the default from
        // skeletonMnt. Example: no URL name and a configured "rows.html" give "rows.html".
        if (pageName == null || pageName.trim().length() <= 0) {
            String pageConf = attrmnt.appConfigMnt.pageName1;
            pageConf = pageConf == null ? "" : pageConf.trim();
            if (!pageConf.equals("") && !pageConf.equals(userSkeleton)) {
                userSkeleton = pageConf;
            }
        } else {
            userSkeleton = pageName; // Take URL page name as top priority.
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // The page is written into a StringWriter first, so the code can check whether any output
        // was produced before anything is sent.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path,
                attr.getPreview());
        try {
            // A 500 error is sent only when makePage returned a message and wrote nothing. When it
            // wrote some output, that output is sent unchanged.
            if (msg != null && writer.toString().length() == 0) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            }
            Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        } catch (IOException e) {
            log.error(e);
        }
        cleanup(request, response);
    }

    /**
     * Mobile model.
     */
    public MobileModel getMobileModel() {
        // Describes the model through parallel arrays. fields and fieldTypes must match index by
        // index (13 entries each), and SEQNO and RETRN are the only NUMERIC columns, in line with
        // their BigDecimal raw values in Field.
        MobileModel mm = new MobileModel();
        String[] fields = { "PROFL", "SEQNO", "RETRN", "FIELD", "RELTN", "VALUE3", "ANDOR", "QTYPE", "DELIMIT",
                "BLEFT", "BRIGHT", "SELECTTYPE", "DEFAULTVAL" };
        String[] fieldTypes = { "TEXT", "NUMERIC", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
                "TEXT", "TEXT", "TEXT" };
        // Keys and sort order follow the key order set in appFields: PROFL first, then SEQNO, both
        // ascending.
        String[] keys = new String[] { "PROFL", "SEQNO" };
        String[] sort = new String[] { "PROFL ASC", "SEQNO ASC" };
        String autoseq = "false";

        mm.setModel("GARTANIA_M09229s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        return mm;
    }

    /**
     * Sets the page identity and the query. Rows come back as Field because DbQuery is given a
     * Mapper. Both session keys are derived from the library and application names, so each page
     * keeps its own entries.
     */
    public void initApplicationAttributes() {
        _appName = "M09229";
        _appNumber = 9229;
        _library = "GARTANIA";
        _tplDescr = "Display and Maintain Rows";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        // Example: with _appName "M09229" the key is "grid_sqlstmt" followed by the library name
        // and "M09229".
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<>();
        // These locations correspond to userMethod1 and userMethod2, which log the same labels.
        _objectLocations.add("*BEFOREACT");
        _objectLocations.add("*AFTERACT");
    }

    /**
     * Apply HTTP REQUEST variables to Application Fields.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Builds a fresh field list, which also resets attr.fieldsMnt, and stores the rls_/val_
        // search parameters on the page. It pushes those parameters into the fields, then sets
        // each field's value from the request parameter of the same name.
        List<AppField> appfields = attr.appFields();
        // Runs before the search parameters are read, on the same list that is returned.
        setFieldsAttr(req, attr, appfields);
        /* ..... lines below for search field */
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        // Every search parameter defaults to "" when absent; setAdvSearchValues below reads these
        // stored values.
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
        attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
        attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
        attr.setRls_RELTN(getRequestParam(req, "rls_RELTN", ""));
        attr.setVal_RELTN(getRequestParam(req, "val_RELTN", ""));
        attr.setRls_VALUE3(getRequestParam(req, "rls_VALUE3", ""));
        attr.setVal_VALUE3(getRequestParam(req, "val_VALUE3", ""));
        attr.setRls_ANDOR(getRequestParam(req, "rls_ANDOR", ""));
        attr.setVal_ANDOR(getRequestParam(req, "val_ANDOR", ""));
        attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
        attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
        attr.setRls_DELIMIT(getRequestParam(req, "rls_DELIMIT", ""));
        attr.setVal_DELIMIT(getRequestParam(req, "val_DELIMIT", ""));
        attr.setRls_BLEFT(getRequestParam(req, "rls_BLEFT", ""));
        attr.setVal_BLEFT(getRequestParam(req, "val_BLEFT", ""));
        attr.setRls_BRIGHT(getRequestParam(req, "rls_BRIGHT", ""));
        attr.setVal_BRIGHT(getRequestParam(req, "val_BRIGHT", ""));
        attr.setRls_SELECTTYPE(getRequestParam(req, "rls_SELECTTYPE", ""));
        attr.setVal_SELECTTYPE(getRequestParam(req, "val_SELECTTYPE", ""));
        attr.setRls_DEFAULTVAL(getRequestParam(req, "rls_DEFAULTVAL", ""));
        attr.setVal_DEFAULTVAL(getRequestParam(req, "val_DEFAULTVAL", ""));
        /* ..... end of search field */

        // Get other HTTP REQUEST variables that need to be a part of user
        // interface.
        attr.setAdvSearchValues(appfields);
        // Covers every field in the list, including FLDDS and any logicals added. A field's value
        // is null when its parameter is absent.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calcMod = new CalcUtil();

        // Format Calculation fields goes here:
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calcMod = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Format raw values into display strings.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // For every row, each display string is the raw value formatted with the definition of its
        // field in appfields, with trailing blanks trimmed. Each row must be a Field for the cast
        // to hold.
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // ----- Start of seq for this file: M09229
            Field row = (Field) iter.next();

            // Profile
            row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(), "PROFL", appfields)));
            // Sequence
            row.setSEQNO(MntUtil.trimRight(fmt.format(row.getSEQNO_o(), "SEQNO", appfields)));
            // Retrieval #
            row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
            // Field
            row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "FIELD", appfields)));
            // Relationship
            row.setRELTN(MntUtil.trimRight(fmt.format(row.getRELTN_o(), "RELTN", appfields)));
            // VALUE3
            row.setVALUE3(MntUtil.trimRight(fmt.format(row.getVALUE3_o(), "VALUE3", appfields)));
            // ANDOR
            row.setANDOR(MntUtil.trimRight(fmt.format(row.getANDOR_o(), "ANDOR", appfields)));
            // Query type: I/R/G/S/M
            row.setQTYPE(MntUtil.trimRight(fmt.format(row.getQTYPE_o(), "QTYPE", appfields)));
            // DELIMIT
            row.setDELIMIT(MntUtil.trimRight(fmt.format(row.getDELIMIT_o(), "DELIMIT", appfields)));
            // BLEFT
            row.setBLEFT(MntUtil.trimRight(fmt.format(row.getBLEFT_o(), "BLEFT", appfields)));
            // BRIGHT
            row.setBRIGHT(MntUtil.trimRight(fmt.format(row.getBRIGHT_o(), "BRIGHT", appfields)));
            // SELECTTYPE
            row.setSELECTTYPE(MntUtil.trimRight(fmt.format(row.getSELECTTYPE_o(), "SELECTTYPE", appfields)));
            // DEFAULTVAL
            row.setDEFAULTVAL(MntUtil.trimRight(fmt.format(row.getDEFAULTVAL_o(), "DEFAULTVAL", appfields)));
            // ------ End of seq for this file: M09229
        }
    }

    /**
     * Get value of a field by its name from Field object.
     */
    String fieldValue(String name, Field row) {

        // Returns the display string for a known column. For any other name it logs and returns
        // "", unlike Field.fldValue, which returns "Not found".
        if (name.equals("PROFL"))
            return row.getPROFL();
        if (name.equals("SEQNO"))
            return row.getSEQNO();
        if (name.equals("RETRN"))
            return row.getRETRN();
        if (name.equals("FIELD"))
            return row.getFIELD();
        if (name.equals("RELTN"))
            return row.getRELTN();
        if (name.equals("VALUE3"))
            return row.getVALUE3();
        if (name.equals("ANDOR"))
            return row.getANDOR();
        if (name.equals("QTYPE"))
            return row.getQTYPE();
        if (name.equals("DELIMIT"))
            return row.getDELIMIT();
        if (name.equals("BLEFT"))
            return row.getBLEFT();
        if (name.equals("BRIGHT"))
            return row.getBRIGHT();
        if (name.equals("SELECTTYPE"))
            return row.getSELECTTYPE();
        if (name.equals("DEFAULTVAL"))
            return row.getDEFAULTVAL();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * For each record, copies the display values of six columns into slots 1 to 6 of pValue and
     * calls M09229ExtObj.edit with the array. Each slot is then written back as both the display
     * value and the raw value. A null records list returns true unchanged.
     */
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
            HttpServletResponse response) {
        boolean result = true;
        if (records == null)
            return result;

        // Slot 0 is never filled. Slots 1 to 6 hold PROFL, FIELD, RELTN, VALUE3, ANDOR and
        // DEFAULTVAL, in that order.
        String[] pName1 = new String[7];
        String[] pName = new String[7];
        String[] pValue = new String[7];

        // One instance serves every record in the loop.
        M09229ExtObj extobj = new M09229ExtObj();

        int n = records.size();
        for (int i = 0; i < n; i++) {
            Field field = (Field) records.get(i);
            pName1[1] = "PROFL";
            pName[1] = "";
            // String concatenation turns a null display value into the text "null"; that text is
            // what edit receives and what is written back.
            pValue[1] = "" + field.fldValue("PROFL");
            pName1[2] = "FIELD";
            pName[2] = "";
            pValue[2] = "" + field.fldValue("FIELD");
            pName1[3] = "RELTN";
            pName[3] = "RELTN";
            pValue[3] = "" + field.fldValue("RELTN");
            pName1[4] = "VALUE3";
            pName[4] = "VALUE3";
            pValue[4] = "" + field.fldValue("VALUE3");
            pName1[5] = "ANDOR";
            pName[5] = "ANDOR";
            pValue[5] = "" + field.fldValue("ANDOR");
            pName1[6] = "DEFAULTVAL";
            pName[6] = "DEFAULTVAL";
            pValue[6] = "" + field.fldValue("DEFAULTVAL");

            // Only what edit leaves in the array matters: each slot is read back after the call,
            // whether edit changed it or not.
            extobj.edit(pValue);
            log.info("called obj OM09229 - Edit for M09229 (GARTANIA.extobj.M09229ExtObj) at: *BEFOREACT.");
            field.setValue("PROFL", pValue[1]);
            // For these six names setValue_o stores the string directly; only SEQNO and RETRN
            // would go through number conversion.
            field.setValue_o("PROFL", pValue[1]);
            field.setValue("FIELD", pValue[2]);
            field.setValue_o("FIELD", pValue[2]);
            field.setValue("RELTN", pValue[3]);
            field.setValue_o("RELTN", pValue[3]);
            field.setValue("VALUE3", pValue[4]);
            field.setValue_o("VALUE3", pValue[4]);
            field.setValue("ANDOR", pValue[5]);
            field.setValue_o("ANDOR", pValue[5]);
            field.setValue("DEFAULTVAL", pValue[6]);
            field.setValue_o("DEFAULTVAL", pValue[6]);
        }
        return result;
    }

    /**
     * Works like userMethod1 on the same six columns, but is run from afterAction; each record's
     * values are written back to both the display and the raw value.
     */
    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
            HttpServletResponse response) {
        boolean result = true;
        if (records == null)
            return result;

        String[] pName1 = new String[7];
        String[] pName = new String[7];
        String[] pValue = new String[7];

        M09229ExtObj extobj = new M09229ExtObj();

        int n = records.size();
        for (int i = 0; i < n; i++) {
            Field field = (Field) records.get(i);
            pName1[1] = "PROFL";
            pName[1] = "";
            pValue[1] = "" + field.fldValue("PROFL");
            pName1[2] = "FIELD";
            pName[2] = "";
            pValue[2] = "" + field.fldValue("FIELD");
            pName1[3] = "RELTN";
            pName[3] = "RELTN";
            pValue[3] = "" + field.fldValue("RELTN");
            pName1[4] = "VALUE3";
            pName[4] = "VALUE3";
            pValue[4] = "" + field.fldValue("VALUE3");
            pName1[5] = "ANDOR";
            pName[5] = "ANDOR";
            pValue[5] = "" + field.fldValue("ANDOR");
            pName1[6] = "DEFAULTVAL";
            pName[6] = "DEFAULTVAL";
            pValue[6] = "" + field.fldValue("DEFAULTVAL");

            extobj.edit(pValue);
            log.info("called obj OM09229 - Edit for M09229 (GARTANIA.extobj.M09229ExtObj) at: *AFTERACT.");
            field.setValue("PROFL", pValue[1]);
            field.setValue_o("PROFL", pValue[1]);
            field.setValue("FIELD", pValue[2]);
            field.setValue_o("FIELD", pValue[2]);
            field.setValue("RELTN", pValue[3]);
            field.setValue_o("RELTN", pValue[3]);
            field.setValue("VALUE3", pValue[4]);
            field.setValue_o("VALUE3", pValue[4]);
            field.setValue("ANDOR", pValue[5]);
            field.setValue_o("ANDOR", pValue[5]);
            field.setValue("DEFAULTVAL", pValue[6]);
            field.setValue_o("DEFAULTVAL", pValue[6]);
        }
        return result;
    }

    /*
     * ***************************************************************
     */
    /* Resultset Mapping Class. */
    /*
     * ***************************************************************
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setPROFL_o(mntutil.checkNull(rs.getString(1)));
            // SEQNO and RETRN are read as BigDecimal to match their raw types in Field; every
            // other column is read as a string.
            row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(3)));
            row.setFIELD_o(mntutil.checkNull(rs.getString(4)));
            row.setRELTN_o(mntutil.checkNull(rs.getString(5)));
            row.setVALUE3_o(mntutil.checkNull(rs.getString(6)));
            row.setANDOR_o(mntutil.checkNull(rs.getString(7)));
            row.setQTYPE_o(mntutil.checkNull(rs.getString(8)));
            row.setDELIMIT_o(mntutil.checkNull(rs.getString(9)));
            row.setBLEFT_o(mntutil.checkNull(rs.getString(10)));
            row.setBRIGHT_o(mntutil.checkNull(rs.getString(11)));
            row.setSELECTTYPE_o(mntutil.checkNull(rs.getString(12)));
            row.setDEFAULTVAL_o(mntutil.checkNull(rs.getString(13)));
            return row;
        }
    }
    /*
     * ***************************************************************
     */
    /* Getter Setter for fields of table(display) file. */
    /*
     * ***************************************************************
     */

    public static class Field extends FieldMnt implements Cloneable {
        /* Fields. */
        /* Profile. */
        private String PROFL = "";
        /**
         * Each column has three members: the display string, a message set through setMsg, and the
         * raw value filled by Mapper. All start as "".
         */
        private String msgPROFL = "";
        private String PROFL_o = "";
        /* Sequence. */
        private String SEQNO = "";
        private String msgSEQNO = "";
        /**
         * The raw sequence starts at 0 rather than "", so fldValue0 gives "0" for a row that was
         * never read.
         */
        private BigDecimal SEQNO_o = new BigDecimal(0);
        /* Retrieval. */
        private String RETRN = "";
        private String msgRETRN = "";
        /**
         * Like SEQNO, the raw retrieval number is a BigDecimal that starts at 0.
         */
        private BigDecimal RETRN_o = new BigDecimal(0);
        /* Field. */
        private String FIELD = "";
        private String msgFIELD = "";
        private String FIELD_o = "";
        /* Relationship. */
        private String RELTN = "";
        private String msgRELTN = "";
        private String RELTN_o = "";
        /* VALUE3. */
        private String VALUE3 = "";
        private String msgVALUE3 = "";
        private String VALUE3_o = "";
        /* ANDOR. */
        private String ANDOR = "";
        private String msgANDOR = "";
        private String ANDOR_o = "";
        /* Query type. */
        private String QTYPE = "";
        private String msgQTYPE = "";
        private String QTYPE_o = "";
        /* Delimiter. */
        private String DELIMIT = "";
        private String msgDELIMIT = "";
        private String DELIMIT_o = "";
        /* BLEFT. */
        private String BLEFT = "";
        private String msgBLEFT = "";
        private String BLEFT_o = "";
        /* BRIGHT. */
        private String BRIGHT = "";
        private String msgBRIGHT = "";
        private String BRIGHT_o = "";
        /* Select Type. */
        private String SELECTTYPE = "";
        private String msgSELECTTYPE = "";
        private String SELECTTYPE_o = "";
        /* Default Value. */
        private String DEFAULTVAL = "";
        private String msgDEFAULTVAL = "";
        private String DEFAULTVAL_o = "";

        private String childUrl = "";

        public Field() {
        }

        public String getPROFL() {
            return PROFL;
        }

        public void setPROFL(String value) {
            PROFL = value;
        }

        public String getMsgPROFL() {
            return msgPROFL;
        }

        public void setMsgPROFL(String value) {
            msgPROFL = value;
        }

        public String getPROFL_o() {
            return PROFL_o;
        }

        public void setPROFL_o(String value) {
            PROFL_o = value;
        }

        public String getSEQNO() {
            return SEQNO;
        }

        public void setSEQNO(String value) {
            SEQNO = value;
        }

        public String getMsgSEQNO() {
            return msgSEQNO;
        }

        public void setMsgSEQNO(String value) {
            msgSEQNO = value;
        }

        public BigDecimal getSEQNO_o() {
            return SEQNO_o;
        }

        public void setSEQNO_o(BigDecimal value) {
            SEQNO_o = value;
        }

        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            RETRN = value;
        }

        public String getMsgRETRN() {
            return msgRETRN;
        }

        public void setMsgRETRN(String value) {
            msgRETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            RETRN_o = value;
        }

        public String getFIELD() {
            return FIELD;
        }

        public void setFIELD(String value) {
            FIELD = value;
        }

        public String getMsgFIELD() {
            return msgFIELD;
        }

        public void setMsgFIELD(String value) {
            msgFIELD = value;
        }

        public String getFIELD_o() {
            return FIELD_o;
        }

        public void setFIELD_o(String value) {
            FIELD_o = value;
        }

        public String getRELTN() {
            return RELTN;
        }

        public void setRELTN(String value) {
            RELTN = value;
        }

        public String getMsgRELTN() {
            return msgRELTN;
        }

        public void setMsgRELTN(String value) {
            msgRELTN = value;
        }

        public String getRELTN_o() {
            return RELTN_o;
        }

        public void setRELTN_o(String value) {
            RELTN_o = value;
        }

        public String getVALUE3() {
            return VALUE3;
        }

        public void setVALUE3(String value) {
            VALUE3 = value;
        }

        public String getMsgVALUE3() {
            return msgVALUE3;
        }

        public void setMsgVALUE3(String value) {
            msgVALUE3 = value;
        }

        public String getVALUE3_o() {
            return VALUE3_o;
        }

        public void setVALUE3_o(String value) {
            VALUE3_o = value;
        }

        public String getANDOR() {
            return ANDOR;
        }

        public void setANDOR(String value) {
            ANDOR = value;
        }

        public String getMsgANDOR() {
            return msgANDOR;
        }

        public void setMsgANDOR(String value) {
            msgANDOR = value;
        }

        public String getANDOR_o() {
            return ANDOR_o;
        }

        public void setANDOR_o(String value) {
            ANDOR_o = value;
        }

        public String getQTYPE() {
            return QTYPE;
        }

        public void setQTYPE(String value) {
            QTYPE = value;
        }

        public String getMsgQTYPE() {
            return msgQTYPE;
        }

        public void setMsgQTYPE(String value) {
            msgQTYPE = value;
        }

        public String getQTYPE_o() {
            return QTYPE_o;
        }

        public void setQTYPE_o(String value) {
            QTYPE_o = value;
        }

        public String getDELIMIT() {
            return DELIMIT;
        }

        public void setDELIMIT(String value) {
            DELIMIT = value;
        }

        public String getMsgDELIMIT() {
            return msgDELIMIT;
        }

        public void setMsgDELIMIT(String value) {
            msgDELIMIT = value;
        }

        public String getDELIMIT_o() {
            return DELIMIT_o;
        }

        public void setDELIMIT_o(String value) {
            DELIMIT_o = value;
        }

        public String getBLEFT() {
            return BLEFT;
        }

        public void setBLEFT(String value) {
            BLEFT = value;
        }

        public String getMsgBLEFT() {
            return msgBLEFT;
        }

        public void setMsgBLEFT(String value) {
            msgBLEFT = value;
        }

        public String getBLEFT_o() {
            return BLEFT_o;
        }

        public void setBLEFT_o(String value) {
            BLEFT_o = value;
        }

        public String getBRIGHT() {
            return BRIGHT;
        }

        public void setBRIGHT(String value) {
            BRIGHT = value;
        }

        public String getMsgBRIGHT() {
            return msgBRIGHT;
        }

        public void setMsgBRIGHT(String value) {
            msgBRIGHT = value;
        }

        public String getBRIGHT_o() {
            return BRIGHT_o;
        }

        public void setBRIGHT_o(String value) {
            BRIGHT_o = value;
        }

        public String getSELECTTYPE() {
            return SELECTTYPE;
        }

        public void setSELECTTYPE(String value) {
            SELECTTYPE = value;
        }

        public String getMsgSELECTTYPE() {
            return msgSELECTTYPE;
        }

        public void setMsgSELECTTYPE(String value) {
            msgSELECTTYPE = value;
        }

        public String getSELECTTYPE_o() {
            return SELECTTYPE_o;
        }

        public void setSELECTTYPE_o(String value) {
            SELECTTYPE_o = value;
        }

        public String getDEFAULTVAL() {
            return DEFAULTVAL;
        }

        public void setDEFAULTVAL(String value) {
            DEFAULTVAL = value;
        }

        public String getMsgDEFAULTVAL() {
            return msgDEFAULTVAL;
        }

        public void setMsgDEFAULTVAL(String value) {
            msgDEFAULTVAL = value;
        }

        public String getDEFAULTVAL_o() {
            return DEFAULTVAL_o;
        }

        public void setDEFAULTVAL_o(String value) {
            DEFAULTVAL_o = value;
        }

        @Override
        public void setValue(String mrcFldName_, String value) {
            if (mrcFldName_.equals("PROFL"))
                this.PROFL = value;
            if (mrcFldName_.equals("SEQNO"))
                this.SEQNO = value;
            if (mrcFldName_.equals("RETRN"))
                this.RETRN = value;
            if (mrcFldName_.equals("FIELD"))
                this.FIELD = value;
            if (mrcFldName_.equals("RELTN"))
                this.RELTN = value;
            if (mrcFldName_.equals("VALUE3"))
                this.VALUE3 = value;
            if (mrcFldName_.equals("ANDOR"))
                this.ANDOR = value;
            if (mrcFldName_.equals("QTYPE"))
                this.QTYPE = value;
            if (mrcFldName_.equals("DELIMIT"))
                this.DELIMIT = value;
            if (mrcFldName_.equals("BLEFT"))
                this.BLEFT = value;
            if (mrcFldName_.equals("BRIGHT"))
                this.BRIGHT = value;
            if (mrcFldName_.equals("SELECTTYPE"))
                this.SELECTTYPE = value;
            if (mrcFldName_.equals("DEFAULTVAL"))
                this.DEFAULTVAL = value;
        }

        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("PROFL"))
                this.PROFL_o = value;
            if (mrcFldName.equals("SEQNO"))
                this.SEQNO_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("RETRN"))
                this.RETRN_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("FIELD"))
                this.FIELD_o = value;
            if (mrcFldName.equals("RELTN"))
                this.RELTN_o = value;
            if (mrcFldName.equals("VALUE3"))
                this.VALUE3_o = value;
            if (mrcFldName.equals("ANDOR"))
                this.ANDOR_o = value;
            if (mrcFldName.equals("QTYPE"))
                this.QTYPE_o = value;
            if (mrcFldName.equals("DELIMIT"))
                this.DELIMIT_o = value;
            if (mrcFldName.equals("BLEFT"))
                this.BLEFT_o = value;
            if (mrcFldName.equals("BRIGHT"))
                this.BRIGHT_o = value;
            if (mrcFldName.equals("SELECTTYPE"))
                this.SELECTTYPE_o = value;
            if (mrcFldName.equals("DEFAULTVAL"))
                this.DEFAULTVAL_o = value;
        }

        @Override
        public String fldValue(String mrcFldName_) {
            if (mrcFldName_.equals("PROFL"))
                return PROFL;
            if (mrcFldName_.equals("SEQNO"))
                return SEQNO;
            if (mrcFldName_.equals("RETRN"))
                return RETRN;
            if (mrcFldName_.equals("FIELD"))
                return FIELD;
            if (mrcFldName_.equals("RELTN"))
                return RELTN;
            if (mrcFldName_.equals("VALUE3"))
                return VALUE3;
            if (mrcFldName_.equals("ANDOR"))
                return ANDOR;
            if (mrcFldName_.equals("QTYPE"))
                return QTYPE;
            if (mrcFldName_.equals("DELIMIT"))
                return DELIMIT;
            if (mrcFldName_.equals("BLEFT"))
                return BLEFT;
            if (mrcFldName_.equals("BRIGHT"))
                return BRIGHT;
            if (mrcFldName_.equals("SELECTTYPE"))
                return SELECTTYPE;
            if (mrcFldName_.equals("DEFAULTVAL"))
                return DEFAULTVAL;
            return "Not found";
        }

        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if (mrcFldName_.equals("PROFL"))
                value = "" + PROFL_o;
            if (mrcFldName_.equals("SEQNO"))
                value = "" + SEQNO_o;
            if (mrcFldName_.equals("RETRN"))
                value = "" + RETRN_o;
            if (mrcFldName_.equals("FIELD"))
                value = "" + FIELD_o;
            if (mrcFldName_.equals("RELTN"))
                value = "" + RELTN_o;
            if (mrcFldName_.equals("VALUE3"))
                value = "" + VALUE3_o;
            if (mrcFldName_.equals("ANDOR"))
                value = "" + ANDOR_o;
            if (mrcFldName_.equals("QTYPE"))
                value = "" + QTYPE_o;
            if (mrcFldName_.equals("DELIMIT"))
                value = "" + DELIMIT_o;
            if (mrcFldName_.equals("BLEFT"))
                value = "" + BLEFT_o;
            if (mrcFldName_.equals("BRIGHT"))
                value = "" + BRIGHT_o;
            if (mrcFldName_.equals("SELECTTYPE"))
                value = "" + SELECTTYPE_o;
            if (mrcFldName_.equals("DEFAULTVAL"))
                value = "" + DEFAULTVAL_o;
            return value;
        }

        @Override
        public void setMsg(String mrcFldName_, String value) {
            if (mrcFldName_.equals("PROFL"))
                this.msgPROFL = value;
            if (mrcFldName_.equals("SEQNO"))
                this.msgSEQNO = value;
            if (mrcFldName_.equals("RETRN"))
                this.msgRETRN = value;
            if (mrcFldName_.equals("FIELD"))
                this.msgFIELD = value;
            if (mrcFldName_.equals("RELTN"))
                this.msgRELTN = value;
            if (mrcFldName_.equals("VALUE3"))
                this.msgVALUE3 = value;
            if (mrcFldName_.equals("ANDOR"))
                this.msgANDOR = value;
            if (mrcFldName_.equals("QTYPE"))
                this.msgQTYPE = value;
            if (mrcFldName_.equals("DELIMIT"))
                this.msgDELIMIT = value;
            if (mrcFldName_.equals("BLEFT"))
                this.msgBLEFT = value;
            if (mrcFldName_.equals("BRIGHT"))
                this.msgBRIGHT = value;
            if (mrcFldName_.equals("SELECTTYPE"))
                this.msgSELECTTYPE = value;
            if (mrcFldName_.equals("DEFAULTVAL"))
                this.msgDEFAULTVAL = value;
        }
    }

    /**
     * Page attributes (files, joins and fields) for this application.
     */
    public class Page extends PageAttr {
        /* ...... lines below for advanced search */
        private String rls_PROFL = "";
        /**
         * Each column has an rls_ and a val_ member, both defaulting to "".
         * applyRequestsToAppfields fills them from request parameters of the same names, and
         * setAdvSearchValues passes them to the field list.
         */
        private String val_PROFL = "";
        private String rls_SEQNO = "";
        private String val_SEQNO = "";
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_FIELD = "";
        private String val_FIELD = "";
        private String rls_RELTN = "";
        private String val_RELTN = "";
        private String rls_VALUE3 = "";
        private String val_VALUE3 = "";
        private String rls_ANDOR = "";
        private String val_ANDOR = "";
        private String rls_QTYPE = "";
        private String val_QTYPE = "";
        private String rls_DELIMIT = "";
        private String val_DELIMIT = "";
        private String rls_BLEFT = "";
        private String val_BLEFT = "";
        private String rls_BRIGHT = "";
        private String val_BRIGHT = "";
        private String rls_SELECTTYPE = "";
        private String val_SELECTTYPE = "";
        private String rls_DEFAULTVAL = "";
        private String val_DEFAULTVAL = "";
        /* ...... end of advanced search */
        private List<AppFieldMnt> fieldsMnt;

        public Page() {
            // Running setFiles here means the tables and the join type are in place before
            // appFields is called on this page.
            setFiles();
        }

        /**
         * Reads the stored rls_/val_ values at call time, so their setters must run first, as they
         * do in applyRequestsToAppfields.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "PROFL", this.rls_PROFL, this.val_PROFL);
            setSearchValue(fields, "SEQNO", this.rls_SEQNO, this.val_SEQNO);
            setSearchValue(fields, "RETRN", this.rls_RETRN, this.val_RETRN);
            setSearchValue(fields, "FIELD", this.rls_FIELD, this.val_FIELD);
            setSearchValue(fields, "RELTN", this.rls_RELTN, this.val_RELTN);
            setSearchValue(fields, "VALUE3", this.rls_VALUE3, this.val_VALUE3);
            setSearchValue(fields, "ANDOR", this.rls_ANDOR, this.val_ANDOR);
            setSearchValue(fields, "QTYPE", this.rls_QTYPE, this.val_QTYPE);
            setSearchValue(fields, "DELIMIT", this.rls_DELIMIT, this.val_DELIMIT);
            setSearchValue(fields, "BLEFT", this.rls_BLEFT, this.val_BLEFT);
            setSearchValue(fields, "BRIGHT", this.rls_BRIGHT, this.val_BRIGHT);
            setSearchValue(fields, "SELECTTYPE", this.rls_SELECTTYPE, this.val_SELECTTYPE);
            setSearchValue(fields, "DEFAULTVAL", this.rls_DEFAULTVAL, this.val_DEFAULTVAL);
        }

        /* Getters and setters */
        public String getRls_PROFL() {
            return rls_PROFL;
        }

        public void setRls_PROFL(String rls) {
            rls_PROFL = rls;
        }

        public String getVal_PROFL() {
            return val_PROFL;
        }

        public void setVal_PROFL(String val) {
            val_PROFL = val;
        }

        public String getRls_SEQNO() {
            return rls_SEQNO;
        }

        public void setRls_SEQNO(String rls) {
            rls_SEQNO = rls;
        }

        public String getVal_SEQNO() {
            return val_SEQNO;
        }

        public void setVal_SEQNO(String val) {
            val_SEQNO = val;
        }

        public String getRls_RETRN() {
            return rls_RETRN;
        }

        public void setRls_RETRN(String rls) {
            rls_RETRN = rls;
        }

        public String getVal_RETRN() {
            return val_RETRN;
        }

        public void setVal_RETRN(String val) {
            val_RETRN = val;
        }

        public String getRls_FIELD() {
            return rls_FIELD;
        }

        public void setRls_FIELD(String rls) {
            rls_FIELD = rls;
        }

        public String getVal_FIELD() {
            return val_FIELD;
        }

        public void setVal_FIELD(String val) {
            val_FIELD = val;
        }

        public String getRls_RELTN() {
            return rls_RELTN;
        }

        public void setRls_RELTN(String rls) {
            rls_RELTN = rls;
        }

        public String getVal_RELTN() {
            return val_RELTN;
        }

        public void setVal_RELTN(String val) {
            val_RELTN = val;
        }

        public String getRls_VALUE3() {
            return rls_VALUE3;
        }

        public void setRls_VALUE3(String rls) {
            rls_VALUE3 = rls;
        }

        public String getVal_VALUE3() {
            return val_VALUE3;
        }

        public void setVal_VALUE3(String val) {
            val_VALUE3 = val;
        }

        public String getRls_ANDOR() {
            return rls_ANDOR;
        }

        public void setRls_ANDOR(String rls) {
            rls_ANDOR = rls;
        }

        public String getVal_ANDOR() {
            return val_ANDOR;
        }

        public void setVal_ANDOR(String val) {
            val_ANDOR = val;
        }

        public String getRls_QTYPE() {
            return rls_QTYPE;
        }

        public void setRls_QTYPE(String rls) {
            rls_QTYPE = rls;
        }

        public String getVal_QTYPE() {
            return val_QTYPE;
        }

        public void setVal_QTYPE(String val) {
            val_QTYPE = val;
        }

        public String getRls_DELIMIT() {
            return rls_DELIMIT;
        }

        public void setRls_DELIMIT(String rls) {
            rls_DELIMIT = rls;
        }

        public String getVal_DELIMIT() {
            return val_DELIMIT;
        }

        public void setVal_DELIMIT(String val) {
            val_DELIMIT = val;
        }

        public String getRls_BLEFT() {
            return rls_BLEFT;
        }

        public void setRls_BLEFT(String rls) {
            rls_BLEFT = rls;
        }

        public String getVal_BLEFT() {
            return val_BLEFT;
        }

        public void setVal_BLEFT(String val) {
            val_BLEFT = val;
        }

        public String getRls_BRIGHT() {
            return rls_BRIGHT;
        }

        public void setRls_BRIGHT(String rls) {
            rls_BRIGHT = rls;
        }

        public String getVal_BRIGHT() {
            return val_BRIGHT;
        }

        public void setVal_BRIGHT(String val) {
            val_BRIGHT = val;
        }

        public String getRls_SELECTTYPE() {
            return rls_SELECTTYPE;
        }

        public void setRls_SELECTTYPE(String rls) {
            rls_SELECTTYPE = rls;
        }

        public String getVal_SELECTTYPE() {
            return val_SELECTTYPE;
        }

        public void setVal_SELECTTYPE(String val) {
            val_SELECTTYPE = val;
        }

        public String getRls_DEFAULTVAL() {
            return rls_DEFAULTVAL;
        }

        public void setRls_DEFAULTVAL(String rls) {
            rls_DEFAULTVAL = rls;
        }

        public String getVal_DEFAULTVAL() {
            return val_DEFAULTVAL;
        }

        public void setVal_DEFAULTVAL(String val) {
            val_DEFAULTVAL = val;
        }

        public List<AppField> appFields() {
            // Each call builds new lists and replaces fieldsMnt, so the maintenance list always
            // matches the last returned list. There are thirteen table columns, then FLDDS, then
            // any logicals. Fields and their maintenance entries are added in pairs, so both lists
            // share the same order.
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            /* Maintenance info for fields. */
            fieldsMnt = new ArrayList<AppFieldMnt>();
            // ----- Start of seq for this file: GARTANIA/M09229
            // Profile
            fld = new AppField("PROFL", 50, "  ", "B", " ", " ", 1, "", "Profile", "");
            fldMnt = new AppFieldMnt(fld);
            // PROFL is key 1 and SEQNO is key 2, both ascending, matching the keys in
            // getMobileModel.
            fld.setKey(1, "ASC", null /* validation override */, null);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Sequence
            fld = new AppField("SEQNO", 3, "00", "B", " ", " ", 1, "", "Sequence *AUTOSEQ", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null /* validation override */, null);
            // SEQNO and RETRN are the only fields marked hidden on the form.
            fldMnt.setMntAttr("", /* hidden */true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Retrieval #
            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Field
            fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Relationship
            fld = new AppField("RELTN", 2, "  ", "B", " ", " ", 1, "", "Relationship", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // VALUE3
            fld = new AppField("VALUE3", 999, "  ", "B", " ", " ", 1, "", "VALUE3", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // ANDOR
            fld = new AppField("ANDOR", 1, "  ", "B", " ", " ", 1, "", "ANDOR", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Query type: I/R/G/S/M
            fld = new AppField("QTYPE", 50, "  ", "B", " ", " ", 1, "", "Query type: I/R/G/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // DELIMIT
            fld = new AppField("DELIMIT", 1, "  ", "B", " ", " ", 1, "", "DELIMIT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // BLEFT
            fld = new AppField("BLEFT", 50, "  ", "B", " ", " ", 1, "", "BLEFT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // BRIGHT
            fld = new AppField("BRIGHT", 50, "  ", "B", " ", " ", 1, "", "BRIGHT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // SELECTTYPE
            fld = new AppField("SELECTTYPE", 1, "  ", "B", " ", " ", 1, "", "SELECTTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // DEFAULTVAL
            fld = new AppField("DEFAULTVAL", 200, "  ", "B", " ", " ", 1, "", "DEFAULTVAL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // FLDDS
            fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 2, "", "FLDDS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", /* hidden */false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // ----- End of seq for this file: M09229

            addLogicals(fields);
            return fields;
        }

        /**
         * Set the main file, the joined file and the join condition.
         */
        void setFiles() {
            // Index 0 of sqlFiles holds the main table and the joined tables follow in order. The
            // join type is left outer unless the grid configuration asks for matching records
            // only. No logicals and no extra where conditions are set.
            String sqlFile;
            boolean hasJoinFile;
            String sqlJoinType;
            String[] sqlJoinFile;
            String[] sqlJoins;
            String[] logicals;
            String[] logicalFields;
            String[][] sqlWhere;
            sqlFile = "GARTANIA.FENNELIN97G T01";
            hasJoinFile = true;
            sqlJoinType = " left outer join";
            sqlJoinFile = new String[] { "GARTANIA.FENNELIN02 T02" };
            sqlJoins = new String[] { "T01.FIELD=T02.FIELD " };
            logicals = new String[] {};
            logicalFields = new String[] {};
            sqlWhere = null;
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                // Example: one joined file gives sqlFiles = ["...FENNELIN97G T01", "...FENNELIN02
                // T02"], and its join condition sits at index 0 of sqlJoins.
                for (int i = 0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
            }
            this.sqlJoinType = sqlJoinType;
            // matching_records 1 turns the left outer join into an inner join. Rows whose FIELD
            // has no FENNELIN02 entry are then left out.
            if (_appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }
            // The condition ties T01.FIELD to T02.FIELD, the same FIELD match that setVariables
            // performs in memory.
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
