/*
 * Serves a retrieval page over a list of tables. doGet first answers a status poll. Otherwise it
 * binds request parameters to a Page and its AppField list, and on a new session prepares the
 * initial SqlStatement and stores it in the session. It then either queues a text for translation
 * and redirects, or formats rows and renders them through PageMaker. Mapper turns each result-set
 * row into a Field and marks whether the table is already in DCT01. Field holds a raw (_o) and a
 * display copy of each value, and formatResult fills the display copies from the raw ones before
 * the page data is built.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.LangCode;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.TranslateProvider;
import com.jaldelor.langu.TranslateService;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * M70037s: Service Servlet for retrieval application
 */
public class M70037s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(M70037s.class);
    public static String SES_LANG_ROWS = "ses-list-of-language";
    /**
     * Sent as the whole reply to a request with status=y. It is public static and not final, so
     * any assignment to it changes the reply for every later status request on every instance.
     */
    public static String statusMsg = "Translation in progress...";
    public static String statusName = "";

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        Page attr = new Page();

        // A status poll is answered before any parameter binding or session work, so it costs no
        // SQL setup or page rendering.
        String status = getRequestParam(request, "status", "");
        if (status.equals("y")) {
            sendStringToHttpRequester(response, statusMsg);
            return;
        }
        // get field informations, from html parameters
        List appfields = applyRequestsToAppfields(request, response, attr);

        // stop here when the request was already handled
        String msg0 = getRequests(request, response, attr);
        // A non-null message from getRequests means that call has already dealt with the response,
        // so nothing more may be written here.
        if (msg0 != null) {
            return;
        }

        HttpSession session = request.getSession();

        // Only a new session is treated as a first visit. Without this, the initial statement
        // below would never be built or stored under _sessionKeyForStmt.
        if (session.isNew())
            attr.isFirstTime = true;   // if session is new,

        /*
         * first time only:
         * prepare the select statement
         */

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy refers to the same object as sqlstmt, not a copy. Whatever changeForUrl
            // does to it is therefore what the session holds. On later requests both stay null, so
            // setVariables receives null.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // Relies on appFields putting the key field RECRD first. That makes RECRD the initial
            // sort column.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
        }

        // records for display
        List records = new ArrayList();

        // additional operation or replacement
        ServletContext context = getServletContext();
        String sep = File.separator;
        // Both configuration and language bundles live under the same root, in proddata/conf and
        // proddata/languages respectively.
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        String bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages" + sep;
        String worklib = attr.getWorkLib();

        //  **************** Parts: for translation ********
        String func = getRequestParam(request, "func", "");
        String lang = getRequestParam(request, "lang", "");
        String entext = getRequestParam(request, "entext", "");
        // Translation branch: each language listed in the work library's configuration gets the
        // single text entext added to the application message bundle. The request then continues
        // in I70040s, and no page is rendered here.
        if (func.equals("trans")) {
            MpowerConfig mconf2 = new MpowerConfig();
            List<XmlElement> enabled = mconf2.elementObject(mpowerConf, worklib,
                    com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
            List<String> langus = new ArrayList<>();
            for (XmlElement ele : enabled) {
                langus.add(ele.getValue());
            }

            String[] langs = langus.toArray(new String[0]);
            List<String> labels = new ArrayList<>();
            labels.add(entext);

            /* Start Translation. */
            TranslateService service = TranslateProvider.serviceProvider(bundleLoc);
            WorkPropertyFile workBundle = new WorkPropertyFile(service);
            // No country codes are passed, so the entries are added per language only.
            String[] countris = null;
            workBundle.addEntries(labels, LangUtil.APP_MESSAGE, langs, countris, bundleLoc);
            // The chosen language travels as CALCULA001 and is URL-encoded as UTF-8. For example,
            // "pt BR" becomes "pt+BR".
            String url = "GARTANIA.I70040s?func=start&langfile=messages&CALCULA001="
                    + URLEncoder.encode(lang, StandardCharsets.UTF_8);
            response.sendRedirect(url);     // continue in I70040
            return;
        }

        // get language file names from MpowerConfig
        com.jaldelor.generator2.MpowerConfig conf = new com.jaldelor.generator2.MpowerConfig();
        conf.elementNames(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);

        // ============  Parts: for format  ===============
        // ===== calculation if selected or in action ======
        doCalculation(request, records, appfields);
        // After doCalculation has set the raw values, this fills every display value. Anything
        // read from a row after this point is display-formatted.
        formatResult(records, appfields);
        /*
         * after this statement, all values have display format
         */

        // prepare / set data for page - from database and computation
        Map pageDataMap = setDataForPage(records, request, response);
        // The page receives both the country code derived from lang and lang itself.
        pageDataMap.put("lango", LangCode.countryCode(lang));
        pageDataMap.put("langcode", lang);

        // **************** Parts: Customer extensions **********************
        pageDataMap.put("page", attr);
        ConditionalNav navObj = new ConditionalNav();
        navObj.setNavobj(pageDataMap, request, 2, null);
        // sqlstmtCopy is non-null only on a session's first request.
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        // ======================  Make Page ====================
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name in attr replaces the default skeleton. A name of only spaces keeps
        // _skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // The request fails with 500 only when makePage reports a message and wrote nothing. If it
        // reports a message but produced output, that output is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        // =============== send page =================================
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        // Runs only after the page was sent. The early returns above skip it.
        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }   // end of doGet

    /**
     * These values feed the start and end log lines, and _library also selects the skeleton
     * location in makePage.
     */
    public void initApplicationAttributes() {
        _appName = "M70037";
        _appNumber = 70037;
        _library = "GARTANIA";
    }

    /* ----------------------------------------
     get values from html requests and bind to appfields & page
    */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res
            , Page attr) {
        // A fresh field list is built on each call, so values bound here never leak between
        // requests.
        List appfields = attr.appFields();
        // set value from parameters to page
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));

        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));

        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // The null default means an absent parameter leaves the field value null rather than
            // empty.
            fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    /* ----------------------------------------
     update values
    */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        // Each row ends with CALCULA001_o set to the HTML-escaped CALCULA001 request parameter,
        // the same value for every row. A missing parameter yields the escaped empty string.
        CalcUtil util = new CalcUtil();
        String CALCULA001 = "";
        String CALCULA002 = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA002 = "addi";
        }
    }

    /* ----------------------------------------
     set field values to SqlStatement to run calculation with value,
    */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        // Copies the CALCULA001 request parameter into the matching AppField, then lets
        // CalcSystemValue apply the calculated fields to the statement. The value must be set
        // first, or the statement gets the old one.
        CalcUtil util = new CalcUtil();
        String val = "";
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }   // end of setSystemValues

    /* ----------------------------------------
     convert to display format
    */
    void formatResult(List rows, List appfields) {
        // Each of the four fields is formatted by name against appfields, from its _o copy into
        // its display copy. CALCULA003 is left untouched.
        IFormatNumber fmt = new NumberFormat();  // number format
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
        }
    }

    /* ----------------------------------------
      get the value by unformatted field
   */
    String fieldValue(String name, Field row) {
        // Returns the display copy, not the _o copy, so results depend on whether formatResult has
        // already run on the row.
        if (name.equals("RECRD")) {
            return row.getRECRD();
        } else if (name.equals("FILDS")) {
            return row.getFILDS();
        } else if (name.equals("CALCULA001")) {
            return row.getCALCULA001();
        } else if (name.equals("CALCULA002")) {
            return row.getCALCULA002();
        } else {
            // An unknown name is only logged at info level and yields "", so a misspelt field name
            // shows up as a blank cell rather than an error.
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /* ************************************************************************************
     *
     * row mapper for the table list
     *
     **************************************************************************************/
    static class Mapper implements MrcRowMapper {
        /**
         * Builds one Field per result-set row from the TABLE_NAME, TABLE_SCHEM and REMARKS
         * columns. Returning null signals that the row is to be skipped.
         */
        @Override
        public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
            Field row = new Field();
            String table = rs.getString("TABLE_NAME");
            // Only when index is 3 is the schema read and prefixed to the table name. For other
            // index values the bare table name is kept.
            if (index == 3) {
                String schem = rs.getString("TABLE_SCHEM");
                // A null or blank schema keeps the bare name. The prefix tests are case-sensitive,
                // so a schema such as "SYSADM" is not skipped by the "sys" rule.
                if (schem != null && schem.trim().length() > 0) {
                    // skip system schemas
                    if (schem.startsWith("sys")) return null;
                    if (schem.startsWith("INFORMATION_SCHEMA")) return null;

                    // For example, schema "dbo" and table "CUST" give "dbo.CUST", and that
                    // qualified name is what the DCT01 check below receives.
                    table = schem + "." + table;
                }
            }
            row.setRECRD_o(table);
            row.setFILDS_o(rs.getString("REMARKS"));
            // Set on the display copy directly. formatResult never touches CALCULA003, so the
            // table type appears exactly as passed in.
            row.setCALCULA003(tableType);

            // mark tables already in DCT01
            String cls = "addi";
            // CALCULA002_o becomes a style name: "added" when the table is found in DCT01,
            // otherwise "addi". formatResult then carries it into CALCULA002.
            if (FENNELIN01.isTableInDCT01(table, dct01s)) {
                cls = "added";
            }
            row.setCALCULA002_o(cls);
            return row;
        }

        /**
         * Maps a null BigDecimal to zero and returns any other value unchanged.
         */
        BigDecimal checkNull(BigDecimal bd) {
            if (bd == null) {
                return new BigDecimal(0);
            }
            return bd;
        }
    }

    /* ************************************************************************************
     *
     * row in the result set
     *
     **************************************************************************************/
    public static class Field {
        /**
         * Each value comes in two copies: the _o copy holds the raw value and the plain copy holds
         * its display form. All start as "" so that formatting never sees null from an unset
         * field.
         */
        private String RECRD = "";
        private String RECRD_o = "";
        private String FILDS = "";
        private String FILDS_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String CALCULA002 = "";
        private String CALCULA002_o = "";
        private String CALCULA003 = "";
        private String CALCULA003_o = "";

        /**
         * Defaults to "[]", the text of an empty JSON array.
         */
        private String rtndata = "[]";

        public String getRECRD() {
            return RECRD;
        }

        public void setRECRD(String value) {
            RECRD = value;
        }

        public String getRECRD_o() {
            return RECRD_o;
        }

        public void setRECRD_o(String value) {
            RECRD_o = value;
        }

        public String getFILDS() {
            return FILDS;
        }

        public void setFILDS(String value) {
            FILDS = value;
        }

        public String getFILDS_o() {
            return FILDS_o;
        }

        public void setFILDS_o(String value) {
            FILDS_o = value;
        }

        public String getCALCULA001() {
            return CALCULA001;
        }

        public void setCALCULA001(String value) {
            CALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            CALCULA001_o = value;
        }

        public String getCALCULA002() {
            return CALCULA002;
        }

        public void setCALCULA002(String value) {
            CALCULA002 = value;
        }

        public String getCALCULA002_o() {
            return CALCULA002_o;
        }

        public void setCALCULA002_o(String value) {
            CALCULA002_o = value;
        }

        public String getCALCULA003() {
            return CALCULA003;
        }

        public void setCALCULA003(String value) {
            CALCULA003 = value;
        }

        public String getCALCULA003_o() {
            return CALCULA003_o;
        }

        public void setCALCULA003_o(String value) {
            CALCULA003_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /* ************************************************************************************
     *
     *   page attribute set/get for all values related to display
     *
     **************************************************************************************/
    public static class Page extends PageAttr {

        /**
         * Each field has a rule (rls_) and a value (val_) for the pre-retrieval search. Both
         * default to "" when the request omits them.
         */
        private String rls_RECRD = "";
        private String val_RECRD = "";
        private String rls_FILDS = "";
        private String val_FILDS = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";

        /**
         * setFiles runs in the constructor, so every Page already knows its base table before any
         * SQL is built.
         */
        public Page() {
            super();
            setFiles();
        }

        // set pre-retrieval search criteria
        public void setAdvSearchValues(List fields) {
            // Passes the current strings, so later setter calls do not change what was given to
            // setSearchValue.
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
        }

        public String getRls_RECRD() {
            return rls_RECRD;
        }

        public void setRls_RECRD(String rls) {
            rls_RECRD = rls;
        }

        public String getVal_RECRD() {
            return val_RECRD;
        }

        public void setVal_RECRD(String val) {
            val_RECRD = val;
        }

        public String getRls_FILDS() {
            return rls_FILDS;
        }

        public void setRls_FILDS(String rls) {
            rls_FILDS = rls;
        }

        public String getVal_FILDS() {
            return val_FILDS;
        }

        public void setVal_FILDS(String val) {
            val_FILDS = val;
        }

        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }

        public void setRls_CALCULA001(String rls) {
            rls_CALCULA001 = rls;
        }

        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }

        public void setVal_CALCULA001(String val) {
            val_CALCULA001 = val;
        }

        public String getRls_CALCULA002() {
            return rls_CALCULA002;
        }

        public void setRls_CALCULA002(String rls) {
            rls_CALCULA002 = rls;
        }

        public String getVal_CALCULA002() {
            return val_CALCULA002;
        }

        public void setVal_CALCULA002(String val) {
            val_CALCULA002 = val;
        }

        /**
         * Returns a new list on each call, in display order. RECRD is marked as key 1 ascending,
         * which is what AppField.firstKey finds in doGet.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();


            //** Key field may be hidden, so it should be in order, and key=1 should be first ***
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
            fields.add(fld);

            // CALCULA001 and CALCULA002 are calculated fields rather than plain columns. The first
            // is typed "cst" and the second "exp".
            fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "");
            fld.setCalc(false, "Regular Calc", "cst", "N");
            fields.add(fld);

            fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fields.add(fld);

            // Logical fields from the parent are appended after the four fields above, so the key
            // stays first.
            addLogicals(fields) ;

            return fields;
        }       //  end of appFields

        void setFiles() {
            // The single base table carries alias T01. With no join files, sqlFiles holds just
            // this entry.
            String sqlFile = "GARTANIA.FENNELIN01 T01";

            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;

            String[] logicals = new String[0];
            String[] logicalFields = new String[0];


            String[][] sqlWhere = null;
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }

            // Joins and where clauses are null, and logicals are empty arrays rather than null.
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }   // end class Page

}       // end Class M70037s
