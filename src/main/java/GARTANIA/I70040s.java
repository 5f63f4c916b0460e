package GARTANIA;

import GARTANIA.extobj.I70040ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.LangCode;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.langu.Row;
import com.jaldelor.langu.RowSorter;
import com.jaldelor.langu.WorkTranslation;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70040s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I70040s.class);
    public static String SES_LANG_ROWS = "ses-list-of-language";

    public I70040s() {
        super();
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        Page attr  = new Page();
        
        List appfields = applyRequestsToAppfields(request, response, attr);

        // A non-null result ends the request here; this method writes nothing more.
        String initialMsg = getRequests(request, response, attr);
        if (initialMsg != null) return;  

        HttpSession session = request.getSession();
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // init=1 clears page templates and reloads the application configuration before it is
        // checked.
        if (attr.init == 1) { 
            PageMaker.reset(); 
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                               "Application failed for reason: " + _appConfig.errorMsg);
            return;                
        }      

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);  

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // This is the same object as sqlstmt, not a copy, so the session attribute and
            // setVariables both see the statement as changeForUrl leaves it. On later requests it
            // stays null.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            
            // RECRD is the only field with a key, so first-time paging sorts by it.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
        }

        List records = new ArrayList();

        String sep = File.separator;
        ServletContext context = getServletContext();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);    
        String mpowerConf = mpowerRoot + sep + "proddata" + sep+ "conf" + sep;
        String bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages" + sep;

        String worklib = attr.getWorkLib();
        MpowerConfig mpowerConfigLoader = new MpowerConfig();
        String func = getRequestParam(request, "func", "");
        List<XmlElement> enabled = mpowerConfigLoader.elementObject(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
        // At least one enabled language must be configured, or get(0) throws. The element's name,
        // not its value, becomes the default language.
        String defaultLang = enabled.get(0).getValue();
        defaultLang = enabled.get(0).getName();
        String lang = getRequestParam(request, "CALCULA001", null);
        if (func.equals("start")){
        }
        // The CALCULA001 parameter picks the language; without it the default language is used.
        lang = lang == null ? defaultLang : lang;
        // save updated language data
        I70040ExtObj extObj = new I70040ExtObj();
        String langFile = getRequestParam(request, "langfile", "labels");
        // Checked before langFile reaches the language-bundle lookups or the base name "app_" +
        // langFile; a rejected name gets 400 and nothing else in the request runs.
        if (!isPlainFileName(langFile)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid language file");
            return;
        }
        String addPgm = "GARTANIA.M70036s";
        // Substring match checked in order, so a name containing both "label" and "message"
        // selects M70038s. Anything else keeps M70036s.
        if (langFile.indexOf("label") >=0)
            addPgm = "GARTANIA.M70038s";
        else if (langFile.indexOf("message") >=0)
            addPgm = "GARTANIA.M70037s";
        // Saving returns without rendering a page. It needs a two-character language code, which
        // may be the default filled in above.
        if (func.equals("C") && lang.length() == 2) {
            String baseName = "app_"+langFile;
            extObj.updateLabels(request, lang, baseName, enabled, bundleLoc);
            return;
        }
        String select = "";
        WorkTranslation wt = new WorkTranslation();
        List<Row> allRows = wt.rows(worklib,bundleLoc,mpowerConf,lang,langFile);
        // Rows are filtered by status (default "A"), then by each advanced search that has
        // non-blank text, before sorting.
        String statusCode = getRequestParam(request, "status", "A");
        allRows = wt.filterStatus(statusCode, allRows);
        String advsearch = getRequestParam(request, "advsearch", "");
        if (advsearch != null && advsearch.trim().length() > 0)
        {
            String rls = getRequestParam(request, "rls_search", null);
            allRows = wt.filter(rls,advsearch,allRows);
        }
        String advsearch2 = getRequestParam(request, "advsearch2", "");
        if (advsearch2.trim().length() > 0)
        {
            String rlsSearch2 = getRequestParam(request, "rls_search2", null);
            allRows = wt.filterLang(rlsSearch2,advsearch2,allRows);
        }
        // A missing or empty sort type means 0. A non-numeric value throws NumberFormatException.
        String typep = attr.getSort_type()==null || attr.getSort_type().length()==0 ? "0":attr.getSort_type();
        int sorttype = Integer.parseInt(typep);
        Collections.sort(allRows, new RowSorter(sorttype));
        // The whole filtered and sorted list is kept in the session, not just the page shown.
        request.getSession().setAttribute(SES_LANG_ROWS, allRows);
        attr.setTotal_rows(allRows.size());
        setImageButtons(attr, 1, 1, 0, 0);
        // Ceiling division: 45 rows at 20 per page gives 2 full pages plus 5 left, so 3 pages; 40
        // rows gives exactly 2; 0 rows gives 0. Max rows must be above zero or this divides by
        // zero.
        int remain = attr.getTotal_rows() % attr.getMax_rows();
        int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
        pageTotal = remain == 0 ? pageTotal : pageTotal + 1;
        attr.setTotal_pages(pageTotal);

        //reset
        if (func.equals("s") || func.equals("F"))
            attr.userAction = 0;
        // userAction 0 is the first page, 1 the next page capped at the last, 2 the previous page
        // floored at 1, 5 the last page. Any other value keeps the current page number.
        if (attr.userAction == 0)
            attr.setPageNum(1);
        else if (attr.userAction == 1) {
            int nextnum = attr.getPageNum() + 1;
            nextnum = nextnum > pageTotal ? pageTotal : nextnum;
            attr.setPageNum(nextnum);
        }
        else if (attr.userAction == 2) {
            int num = attr.getPageNum()-1;
            // Only reached from page 1, which stays on page 1.
            num = num == 0 ? 1 : num;
            attr.setPageNum(num);
        }
        else if (attr.userAction == 5) {  // goto last page
            // With no more than one page of rows, the last page is page 1.
            attr.setPageNum(1);
            if (attr.getTotal_rows() > attr.getMax_rows()) {
                attr.setPageNum(pageTotal);
            }
        }
        List<Row> rows = new ArrayList<Row>();
        // Page 3 at 20 per page starts at offset 40 and ends at min(60, total rows).
        int start = (attr.getPageNum() - 1) * attr.getMax_rows();
        // A reset always shows the first rows, whatever page number was set.
        if (attr.userAction == 0)
            start = 0;
        int end = start + attr.getMax_rows();
        end = end > attr.getTotal_rows() ? attr.getTotal_rows() : end;
        // subList is a view of allRows, which is also the list stored in the session, so allRows
        // must not be structurally changed while this page of rows is in use.
        rows = allRows.subList(start,end);
        Map pageDataMap = setDataForPage(records, request, response);
        // Add data needed for navigation
        ConditionalNav navObj = new ConditionalNav();
        navObj.setNavobj(pageDataMap, request, 2, null);
        pageDataMap.put("lango", LangCode.countryCode(lang));
        pageDataMap.put("langcode", lang);
        pageDataMap.put("langfile", langFile);
        pageDataMap.put("addpgm", addPgm);
        pageDataMap.put("langSelect", select);
        pageDataMap.put("advsearch", advsearch);
        pageDataMap.put("advsearch2", advsearch2);
        pageDataMap.put("statusCode", statusCode);
        pageDataMap.put("page", attr);
        pageDataMap.put("rows", rows);
        String filename = "Application labels";
        // Checked in order "message", "tag", "constants", so a name containing both "tag" and
        // "constants" is titled as tags. Anything else is titled as labels.
        if (langFile.indexOf("message") >=0)
            filename = "Application messages";
        else
            if (langFile.indexOf("tag") >=0)
                filename = "Template constants in tags";
        else
            if (langFile.indexOf("constants") >=0)
                filename = "Template constants";
        pageDataMap.put("lang_file_name", filename);
        
        setVariables(request, response, pageDataMap, appfields, 
                     attr, sqlstmtCopy);

        PageMaker pageMaker = new PageMaker();
        
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,
                                        path, attr.getPreview());

        // Only an error with no output at all becomes a 500; output written along with an error
        // message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                               "Application failed for reason: " + msg);
            return;                
        }           

        Utils.sendPage(writer.toString(), request, response, getServletContext(),
                       attr.getDebug());


        // Reached only when the page was sent; the error paths above return before it.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
        

    }


    /**
     * Accepts only a name with no '/', '\\', platform separator or NUL character, so the value
     * cannot carry a directory part. Null is rejected too.
     */
    private static boolean isPlainFileName(String name) {
        return name != null
            && name.indexOf('/') < 0
            && name.indexOf('\\') < 0
            && name.indexOf('\0') < 0
            && name.indexOf(File.separatorChar) < 0;
    }

    public void initApplicationAttributes() {
        
        _appName = "I70040";   // real application name
        _appNumber = 70040;
        _library = "GARTANIA"; // db2 library which this application resides

    }
    
    /**
     * The rls_/val_ pairs default to empty and must be set before setAdvSearchValues, which reads
     * them. Each field's value is null when its parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, 
                                  HttpServletResponse res, Page attr) {
        
        List appfields = attr.appFields();
        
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
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        
        return appfields;
    }

    /**
     * Each row's CALCULA001_o ends as the HTML-escaped request value CALCULA001, or empty when it
     * is absent.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String CALCULA001 = ""; 
        String CALCULA002 = "";
        Iterator iter = rows.iterator();        
        while (iter.hasNext())
        {
            Field row = (Field)iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA002 = "addi";            

            
        }
    }
    

    /**
     * The system value has to be set on the fields before it is copied into the SQL statement.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();        
        String val = "";
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    

    /**
     * Each display value is formatted from its raw "_o" value using that field's settings in
     * appfields.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();  
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields)); 
        }
    }

    /**
     * Only the four display fields are known. CALCULA003 and any other name are logged and give
     * "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RECRD"))
            return row.getRECRD();
        if (name.equals("FILDS"))
            return row.getFILDS();
        if (name.equals("CALCULA001"))
            return row.getCALCULA001();
        if (name.equals("CALCULA002"))
            return row.getCALCULA002();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";        
    }
    
    // 'dct01s' is the list of DCT01 records used to class a table
    static class Mapper implements MrcRowMapper {
        @Override
        public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
            Field row = new Field();
            String table =  rs.getString("TABLE_NAME");
            // qualify the table with its schema, skipping system schemas
            if (index == 3) { 
                String schem = rs.getString("TABLE_SCHEM");
                // A null or blank schema leaves the table name unqualified.
                if (schem!=null&&schem.trim().length()>0){
                    if (schem.startsWith("sys"))
                        return null;
                    if (schem.startsWith("INFORMATION_SCHEMA"))
                        return null;
                    // Schema "APP" with table "ORDERS" gives "APP.ORDERS"; this qualified name is
                    // also the one checked against dct01s.
                    table=schem+"."+table;
                }
            }
            row.setRECRD_o(table);
            row.setFILDS_o(rs.getString("REMARKS"));

            row.setCALCULA003(tableType);
            
            // mark class by whether the table is in the 'dct01s' list
            String cls = "addi";
            if (FENNELIN01.isTableInDCT01(table, dct01s))
                cls = "added"; 
            row.setCALCULA002_o(cls);
            
            return row;        
        }

        /**
         * A null amount counts as zero.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? (new BigDecimal(0)) : bd;
        }
    }

    /**
     * Each column holds a display value and a raw "_o" value; rtndata starts as an empty JSON
     * array.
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
        private String rtndata = "[]";

        public Field() {
            super();
        }
        
        public String getRECRD() {
            return RECRD;
        }

        public void setRECRD(String value) {
            this.RECRD = value;
        }
      
        public String getRECRD_o() {
            return RECRD_o;
        }

        public void setRECRD_o(String value) {
            this.RECRD_o = value;
        }
      
        public String getFILDS() {
            return FILDS;
        }

        public void setFILDS(String value) {
            this.FILDS = value;
        }
      
        public String getFILDS_o() {
            return FILDS_o;
        }

        public void setFILDS_o(String value) {
            this.FILDS_o = value;
        }
      
        public String getCALCULA001() {
            return CALCULA001;
        }

        public void setCALCULA001(String value) {
            this.CALCULA001 = value;
        }
      
        public String getCALCULA001_o() {
            return CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            this.CALCULA001_o = value;
        }
      
        public String getCALCULA002() {
            return CALCULA002;
        }

        public void setCALCULA002(String value) {
            this.CALCULA002 = value;
        }
      
        public String getCALCULA002_o() {
            return CALCULA002_o;
        }

        public void setCALCULA002_o(String value) {
            this.CALCULA002_o = value;
        }
      
        public String getCALCULA003() {
            return CALCULA003;
        }

        public void setCALCULA003(String value) {
            this.CALCULA003 = value;
        }
      
        public String getCALCULA003_o() {
            return CALCULA003_o;
        }

        public void setCALCULA003_o(String value) {
            this.CALCULA003_o = value;
        }
      
        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /**
     * One rls_/val_ pair per searchable field, filled from the request; the constructor sets up
     * the SQL file list.
     */
    public static class Page extends PageAttr {
        private String  rls_RECRD = "";
        private String  val_RECRD = "";
        private String  rls_FILDS = "";
        private String  val_FILDS = "";
        private String  rls_CALCULA001 = "";
        private String  val_CALCULA001 = "";
        private String  rls_CALCULA002 = "";
        private String  val_CALCULA002 = "";

        public Page() {
            super();
            setFiles();
        }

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
         * Builds a new list on each call. RECRD is the only key, ascending; CALCULA001 and
         * CALCULA002 are calculated fields.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
        
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
            fld.setKey(1, "ASC", null, null);
        
            fields.add(fld);

            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
        
            fields.add(fld);

            fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "");
            // Setup system values
            fld.setCalc(false, "Regular Calc", "cst", "N");
            fields.add(fld);
        

            fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fields.add(fld);
        

            // Add logical attribute
            addLogicals(fields);
        
            return fields;
        }
    
        /**
         * Queries the single file FENNELIN01 with no joins, where clauses or logicals; sqlFiles is
         * replaced on each call.
         */
        void setFiles() {
            String sqlFile =  "GARTANIA.FENNELIN01 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[]{};
            String[] logicalFields = new String[]{};
            String [][] sqlWhere = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; i++) 
                    sqlFiles.add(i+1, sqlJoinFile[i]);

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals; 
            this.logicalFields = logicalFields;
        }
    }
    
    // Carry out doPost method the same way as doGet() 
    public void doPost( HttpServletRequest req, HttpServletResponse res )
        throws ServletException, IOException {
        // The encoding has to be set before any parameter is read, so it is done before doGet. A
        // charset the client declared is kept.
        String charEncode = req.getCharacterEncoding();   
        if (charEncode == null) {    
            req.setCharacterEncoding("UTF-8");
        }
        
        doGet(req, res);

    }
}
