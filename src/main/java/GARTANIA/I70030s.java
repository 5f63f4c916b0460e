/*
 * Handles a GET request that lists table records read through I70030ExtObj from a work library and
 * a configuration directory. Before reading, it can remove or translate a two-letter language code
 * taken from the request. doGet drives the whole flow: request values go into the Page attributes
 * and its field list, and the SQL statement is stored in or taken from the session. The rows are
 * then loaded, CALCULA001 is filled from the request, every column is formatted, and rows plus
 * page attributes are merged into a skeleton page through PageMaker. Field holds one row as
 * display and raw ("_o") string pairs, Mapper turns a metadata result row into a Field, and Page
 * describes the columns, search selections and source file.
 */
package GARTANIA;

import GARTANIA.extobj.I70030ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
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

public class I70030s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I70030s.class);

    /**
     * Ends early with no output of its own when getRequests returns a message. Sends a 500 error
     * when the application configuration holds an error, or when page building gives a message and
     * writes nothing.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // A non-null message from getRequests ends the request here, before any session or
        // configuration work.
        if (msg0 != null)
            return;

        HttpSession session = request.getSession();
        // A brand-new session counts as first use, which selects the init SQL branch below.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // An init value of 1 clears the PageMaker state and reloads the application configuration
        // before the reload check runs.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // Configuration errors are checked only after the reset and reload above, so a reload that
        // succeeds clears the way.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // A new session, or one with no saved statement, builds the init SQL, saves it under
        // _sessionKeyForStmt and sets the default sort.
        if (attr.isFirstTime || session.getAttribute(_sessionKeyForStmt) == null) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;

            // sqlstmtCopy refers to the same object as sqlstmt, so the statement saved in the
            // session on the next line already carries the URL changes.
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // default sort: the first key field
            AppField firstKey = AppField.firstKey(appfields);
            // With the fields from Page.appFields, this is RECRD in ASC order.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = sqlstmt;
        }

        List records = new ArrayList();
        // The statement text is kept only to pass to setDebugData later.
        String dspsql = sqlstmt.sqlstmt;

        ServletContext context = getServletContext();
        String sep = File.separator;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        // Both paths sit under the mpower root: proddata/conf is passed to the extension object
        // for its configuration, and proddata/languages holds the language bundles.
        String mpowerConf = mpowerRoot + sep + "proddata" + sep  + "conf" + sep;
        String bundleLoc = mpowerRoot + sep + "proddata" + sep  + "languages" + sep;
        String worklib = attr.getWorkLib();
        I70030ExtObj extobj1 = new I70030ExtObj();
        String func = getRequestParam(request, "func", "");
        String lang = getRequestParam(request, "CALCULA001", "");
        // CALCULA001 carries a language code, and only a value of exactly two characters triggers
        // work. With func=D and CALCULA001=fr, removeLang is called; a two-letter code with any
        // other func calls translateLangs instead. Both run before records are read, so the list
        // reflects the change.
        if (func.equals("D") && lang.length() == 2) {
            extobj1.removeLang(worklib, lang, mpowerConf);
        } else if (lang.length() == 2) {
            extobj1.translateLangs(request, lang, bundleLoc);
        }
        records = extobj1.records(request, worklib, mpowerConf);
        // The total row count is the full size of the list the extension object returned.
        attr.setTotal_rows(records.size());
        // Calculation must come before formatting, because formatResult reads the _o values that
        // doCalculation writes.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        Field f0, fl;

        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, empty Field objects go under row0 and row so the page still finds both
        // keys. Otherwise these are the first and last records.
        f0 = (rows > 0 ? (Field) records.get(0) : new Field());
        fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);

        pageDataMap.put("page", attr);

        ConditionalNav navObj = new ConditionalNav();
        navObj.setNavobj(pageDataMap, request, 2, null);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;

        // A non-blank pageName in the page attributes replaces the default _skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());


        // A message alone does not stop the request; the 500 error is sent only when makePage also
        // wrote nothing.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        // Cleanup runs only after the page has been sent; the early returns above skip it.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    } // doGet

    // initialise _appName, _appNumber and _library
    public void initApplicationAttributes() {
        _appName = "I70030";
        _appNumber = 70030;
        _library = "GARTANIA";
    }

    /**
     * apply user inputs to app fields
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Copies each rls_/val_ search pair from the request into Page, blank when absent. It then
        // sets each field's value to the request parameter of the same name, which stays null when
        // the parameter is missing.
        List appfields = attr.appFields();
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));

        // Must follow the setters above, since setAdvSearchValues reads the rls_/val_ values they
        // just filled.
        attr.setAdvSearchValues(appfields);
        AppField fld;
        for (Iterator iter = appfields.iterator(); iter.hasNext(); ) {
            fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Gives every row the same CALCULA001_o: the request parameter CALCULA001 passed through
     * CalcUtil.htmlChar, or blank when the parameter is missing.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        Field row;
        CalcUtil util = new CalcUtil();
        String CALCULA001 = "";
        String CALCULA002 = "";

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            CALCULA002 = "addi";
        }
    } // doCalculation ()

    /**
     * Stores the request's CALCULA001 value in the matching AppField, then has CalcSystemValue put
     * calculated values into the statement. The order matters, because setCalcInSqlObj reads the
     * fields just updated.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);

        // after update of system values, put them in sql
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    } // setSystemValues()

    /**
     * Fills each display property from its raw _o value through NumberFormat, which takes the
     * field name and the field list to find its format. CALCULA003 is left as the mapper set it.
     */
    void formatResult(List rows, List appfields) {
        Field row;
        IFormatNumber fmt = new NumberFormat();
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            row = (Field) iter.next();
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
        }

    } // formatResult ()

    /**
     * Returns the formatted value of a row for a field name. Names match exactly, case included,
     * so "recrd" is logged as unknown and gives a blank string.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RECRD"))
            return row.getRECRD();
        else if (name.equals("FILDS"))
            return row.getFILDS();
        else if (name.equals("CALCULA001"))
            return row.getCALCULA001();
        else if (name.equals("CALCULA002"))
            return row.getCALCULA002();
        else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    } // fieldValue()

    /**
     * Builds one Field from a metadata row with TABLE_NAME and REMARKS columns, plus TABLE_SCHEM
     * when index is 3. Returning null drops the row.
     */
    static class Mapper implements MrcRowMapper {

        @Override
        public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
            Field row = new Field();
            String table = rs.getString ("TABLE_NAME");
            // Only when index is 3 is the schema read. A schema that starts with "sys" or
            // "INFORMATION_SCHEMA" is skipped; the check is case-sensitive, so "SYS" passes. Any
            // other non-blank schema is prefixed, so schema dbo and table ORDERS give dbo.ORDERS.
            if (index == 3) {
                String schem = rs.getString ("TABLE_SCHEM");
                if (schem != null && schem.trim().length() > 0) {
                    if (schem.startsWith("sys")) {
                        return null;
                    } else if (schem.startsWith("INFORMATION_SCHEMA")) {
                        return null;
                    }
                    table = schem + "." + table;
                }
            }
            row.setRECRD_o(table);
            row.setFILDS_o(rs.getString("REMARKS"));
            // The table type goes straight into the display property CALCULA003, which
            // formatResult does not touch.
            row.setCALCULA003(tableType);
            String cls = "addi";
            // The check uses the name as built above, schema prefix included. The class lands in
            // CALCULA002_o and becomes CALCULA002 once formatResult runs.
            if (FENNELIN01.isTableInDCT01(table, dct01s)) {
                cls = "added";
            }
            row.setCALCULA002_o(cls);

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null ? new BigDecimal(0) : bd);
        } // checkNull
    } // Mapper

    /**
     * Row bean: each column has a display property and a raw _o property, all starting as empty
     * strings. Getters and setters are plain field access.
     */
    public static class Field {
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
         * Starts as the text "[]" rather than empty, unlike the other properties.
         */
        private String rtndata = "[]";

        // property: RECRD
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

        // property: FILDS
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

        // property: CALCULA001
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

        // property: CALCULA002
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

        // property: CALCULA003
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
    } // Field

    /**
     * Page attributes for this application: a search rule and value per column, the column
     * definitions, and the source file settings inherited from PageAttr.
     */
    public static class Page extends PageAttr {
        // search selection values
        // key field: RECRD
        private String rls_RECRD = "";
        private String val_RECRD = "";

        // non key field: FILDS
        private String rls_FILDS = "";
        private String val_FILDS = "";

        // other field: CALCULA001
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";

        // other field: CALCULA002
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";

        /**
         * setFiles runs in the constructor, so sqlFiles and the join and where settings exist
         * before any caller uses the Page.
         */
        public Page() {
            setFiles();
        }

       /**
        * Pushes each column's rule and value onto the AppField of the same name, so the setters
        * must have run first.
        */
       public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
       }

        public String getRls_RECRD() {
            return rls_RECRD;
        }

        public void setRls_RECRD(String rls) {
            this.rls_RECRD = rls;
        }

        public String getVal_RECRD() {
            return val_RECRD;
        }

        public void setVal_RECRD(String val) {
            this.val_RECRD = val;
        }

        public String getRls_FILDS() {
            return rls_FILDS;
        }

        public void setRls_FILDS(String rls) {
            this.rls_FILDS = rls;
        }

        public String getVal_FILDS() {
            return val_FILDS;
        }

        public void setVal_FILDS(String val) {
            this.val_FILDS = val;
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

        /**
         * Builds a new list and new AppField objects on each call, so values set for one request
         * do not carry over. The order is RECRD as key 1 ascending, then FILDS, CALCULA001,
         * CALCULA002 and whatever addLogicals appends.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            // key field: RECRD
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ",
                        1, "", "Record Format", "");
            fld.setKey(1, "ASC", null, null);   // This is 1st key field
            fields.add(fld);

            // non key field: FILDS
            fld = new AppField("FILDS", 30, "  ", "B", " ", " ",
                        1, "", "File Description", "");
            fields.add(fld);

            // other field: CALCULA001
            fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ",
                        0, "", "Dictionary", "");
            // CALCULA001 and CALCULA002 are calculated fields; their values come from
            // doCalculation and the Mapper, not from the source file.
            fld.setCalc(false, "Regular Calc", "cst", "N");
            fields.add(fld);

            // other field: CALCULA002
            fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ",
                        0, "", "clsname", "");
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        } // appfields()

        /**
         * Single source file GARTANIA.FENNELIN01 with alias T01, no joins and no where clause. Index 0
         * of sqlFiles is always the main file; joined files would follow from index 1.
         */
        void setFiles() {  // ex. ("mylib/mydb as db1")
            String sqlFile = "GARTANIA.FENNELIN01 T01";   // e.g. mylib/mydbfile
            boolean hasJoinFile = false;
            String sqlJoinFile[] = null;     // e.g. {"mylib/mydbfile1 as d1", "mylib/mydbfile2 as d2"};
            String[] sqlJoins = null;        // e.g. {"1,main,fld1,opt,=,d1,fld2", "1,d1,fld1,opt,=,d2,fld1"};
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere  = null;     // or null if no where clause


            // sqlFiles is rebuilt from scratch on each call, so a second setFiles does not add
            // duplicate entries.
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);

            // sqlJoinFile is null here, so the loop is skipped and sqlFiles holds only the main
            // file.
            if (sqlJoinFile != null) {
                for (int i=0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere  = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }
    } // Page


}
