/*
 * Handles a GET request by building one row for each name that Language.langFiles returns for the
 * work-library class directory and a requested language code, then rendering those rows through a
 * skeleton page. The nested Page holds search rules from the request and the base table and field
 * definitions, and Field carries each row's raw values (suffix _o) next to their display values.
 * In doGet, request parameters are applied first, rows are then built and filled, doCalculation
 * and formatResult run in that order, and the rows go into a data map that conditional navigation,
 * setVariables and PageMaker read to produce the HTML.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval page whose rows come from a directory lookup by language code rather than from a query
 * result; the SQL statement is built only for new sessions.
 */
public class I70032s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I70032s.class);

    /**
     * The steps depend on their order: search values must be on Page before the rows are built,
     * raw values must exist before formatting, and the data map must hold page and row entries
     * before navigation and page generation read it.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        log.info("=====> "+_library+"/"+_appName+" starts...");

        // Get attributes for application model.
        // Application level attributes.
        Page attr = new Page();
        // Record level attributes.
        List appfields = applyRequestsToAppfields(request, response, attr);

        // A non-null result ends the request here, before any rows or page output are produced.
        String requestError = getRequests(request, response, attr);
        if (requestError != null)
            return;

        // Get action and set mode of operation.
        HttpSession session = request.getSession();
        // Only a brand-new session counts as the first visit, and only then is the initial SQL
        // statement built.
        if (session.isNew())
            attr.isFirstTime = true;

        boolean hasError = false;

        // Build FROM clause of sql statement.
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // Both variables refer to the same statement object; setVariables later receives it
        // through sqlstmtCopy.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
        }

        // Display the content of sql statement.
        String dspsql = sqlstmt.sqlstmt;

        String lang = getRequestParam(request, "lang", "");
        // An empty language code falls back to "xx" so the directory lookup below still runs, and
        // the page is given a message asking for a code.
        if (lang.equals("")) {
            lang = "xx";
            attr.setMessage("Must pass a language code.");
        }

        ServletContext context = getServletContext();
        String sep = File.separator;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String worklib = attr.getWorkLib();
        // The root value is joined to "mrcjava" with no separator in between, so it must already
        // end with one; with root "/srv/", worklib "LIB" and "/" as the separator the result is
        // "/srv/mrcjava/WEB-INF/classes/LIB".
        String apploc = mpowerRoot+"mrcjava"+sep+"WEB-INF"+sep+"classes"+sep+worklib;

        // Fill output rows.
        List records = new ArrayList();
        // Each name becomes one row: its raw RECRD holds the name, CALCULA003 and the raw
        // CALCULA002 are blanked, and FILDS keeps its empty default.
        List<String> langFiles = Language.langFiles(apploc, lang);
        for (String file : langFiles) {
            Field row = new Field();
            row.setRECRD_o(file);
            row.setCALCULA003("");
            row.setCALCULA002_o("");
            records.add(row);
        }

        // The count is the number of names found; with three names the message starts "3 skeleton
        // presentation layers...". The <br> tag breaks the line when the message is rendered as
        // HTML.
        String msg1 = langFiles.size()+" skeleton presentation layers have already been translated for this language.";
        msg1 += " <br>Press \"Translate\" to overwrite all existing translated presentation layers. ";
        attr.setMessage(msg1);

        // The total equals the number of names found, since no paging or filtering is applied to
        // the rows.
        attr.setTotal_rows(records.size());
        
        // Controller receives results from model.
        doCalculation(request,records,appfields);
        formatResult(records,appfields);

        // Controller maps data from records for the page.
        Map pageDataMap = setDataForPage(records, request, response);

        // Set object specific data for use in jstl tags on the skeleton.
        int rows = records.size();
        // An empty list yields fresh Field objects with blank values, so the skeleton's tags still
        // find row0 and row; with a single row both keys refer to the same object.
        Field firstRow = (rows > 0) 
            ? (Field)records.get(0)
            :new Field();
        Field lastRow = (rows > 0) 
            ? (Field)records.get(rows-1)
            :new Field();

        pageDataMap.put("langcode", lang);

        pageDataMap.put("row0", firstRow);

        pageDataMap.put("row", lastRow);

        pageDataMap.put("page",attr);

        // The following call the conditional navigation algorithm.
        ConditionalNav navObj = new ConditionalNav();
        // Runs after page, row0 and row are in the map, so the navigation rules can read them.
        navObj.setNavobj(pageDataMap,request,2,null);

        // Set navigation or other action data for the purpose of navigation.
        setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
        // Receives the SQL text captured before any other processing of the request.
        setDebugData(dspsql,attr,request);

        // Tell user skeleton file name
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;

        // Allow developer to tell the skeleton file name during run time. 
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            // A page name that is blank or only whitespace is ignored and the default skeleton is
            // kept.
            userSkeleton = attr.getPageName();
        }

        // Get path to absolute root of tomcat.
        StringWriter writer = new StringWriter();
        // The real path of the web application root is passed to makePage along with the library
        // and skeleton name.
        String path = getServletContext().getRealPath("");

        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
                this.getClass(), writer, path, attr.getPreview());

        // Check to see if we have an error processing the skeleton. 
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: "+msg);
            return;
        }

        // Send HTML page back to client.
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        // Runs only after the page has been sent; the error path above returns before reaching it.
        cleanup(request, response);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    // Fill the name of application attributes.
    public void initApplicationAttributes() {
        // These identifiers appear in the start and end log lines, and _library is passed to
        // makePage to locate the skeleton.
        _appName = "I70032";
        _appNumber = 70032;
        _library = "GARTANIA";
    }

    /**
     * The rls_ and val_ pairs are stored on Page before setAdvSearchValues, which reads them. Each
     * field's value is then taken from the request parameter of the same name and is null, not
     * blank, when that parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD",""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD",""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS",""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS",""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001",""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001",""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002",""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002",""));
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while(iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String CALCULA001 = "";
        String CALCULA002 = "";

        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();
            // The value in each row comes from the same CALCULA001 request parameter, passed
            // through CalcUtil.htmlChar before it is stored as the raw value.
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            // Prepare input value
            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            // Actual calculation.
            CALCULA002 = "addi";
        }
    }

    /**
     * Copies the CALCULA001 request parameter into the matching app field, then passes the
     * calculated values to the SQL statement object.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Each display value is produced from its raw counterpart by the number formatter, using the
     * field definitions in appfields; CALCULA003 is not formatted.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();

            // send formatted value to jsp page for display.
            row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002", appfields));
        }
    }

    // Based on a field's name, return the corresponding value.
    String fieldValue(String name, Field row) {
        if (name.equals("RECRD"))
            return row.getRECRD();
        else
        if (name.equals("FILDS"))
            return row.getFILDS();
        else
        if (name.equals("CALCULA001"))
            return row.getCALCULA001();
        else
        if (name.equals("CALCULA002"))
            return row.getCALCULA002();
        else
            log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }

    /**
     * MrcRowMapper interface forces user to implement mapRow method.
     */
    static class Mapper implements MrcRowMapper {
        @Override
        public Object mapRow(ResultSet rs, List dct01s, int index, String tableType)
                throws java.sql.SQLException {
            return new Field();
        }

        /**
         * Turns a null amount into zero so callers can do arithmetic without a null check.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Row bean for the skeleton. Each column has a raw value (suffix _o) and a display value, all
     * defaulting to an empty string so that unset columns render blank.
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
         * Defaults to an empty JSON-style array text rather than an empty string.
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

    /**
     * Holds the search rule and value pairs for each column, all blank by default. The constructor
     * sets up the table definition through setFiles.
     */
    public static class Page extends PageAttr {
        private String rls_RECRD = "";
        private String val_RECRD = "";
        private String rls_FILDS = "";
        private String val_FILDS = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";

        public Page() {
            setFiles();
        }

        /**
         * Reads the current rule and value fields, so their setters must be called before this
         * method for request values to take effect.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);
            setSearchValue(fields,"FILDS",rls_FILDS,val_FILDS);
            setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
            setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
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
         * Builds a new list of field definitions on each call, so changing one list leaves the
         * others untouched; addLogicals appends further fields after the four defined here.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ",1,"","Record Format","");
            // RECRD is the first key field, sorted in ascending order.
            fld.setKey(1,"ASC",null,null);
            fields.add(fld);
            fld = new AppField("FILDS", 30, "  ", "B", " ", " ",1,"","File Description","");
            fields.add(fld);
            fld = new AppField("CALCULA001",50,"  ", "Y", " ", " ", 0,"","Dictionary","");
            // Both CALCULA fields are marked as calculated fields rather than table columns.
            fld.setCalc(false,"Regular Calc", "cst", "N");
            fields.add(fld);
            fld = new AppField("CALCULA002",10,"  ", "Y", " ", " ", 0,"","clsname","");
            fld.setCalc(false,"Regular Calc", "exp", "N");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // The single base table, with alias T01; no join files are set, so the join loop below
            // does not run.
            String sqlFile = "GARTANIA.FENNELIN01 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;

            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // Index 0 always holds the base table, and join files, when present, follow it in
            // order from index 1.
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i ++)
                    sqlFiles.add(i+1,sqlJoinFile[i]);
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            // Empty arrays mean no logical files or logical fields are used, and a null where
            // array means no fixed selection.
            this.logicalFields = logicalFields;
        }
    }
}
