/*
 * Serves GET requests for a page that lists joined field rows for one record and renders them as
 * HTML. doGet reads the request into a Page and a fresh field list, then takes the SQL statement
 * from the session, or builds it on the first request. It checks the input, applies any sort
 * change, and then overwrites the statement with a fixed join query filtered on JSEQ=1. Each row
 * returned is mapped by Mapper into a Field. Rows are marked by comparing their field name with a
 * list from I00200ExttObj, then formatted for display. The page data is combined with a navigation
 * object read from the session and sent through PageMaker. The session carries the stored
 * statement, the caller's qtype and number, the Application and the navigation object, and their
 * keys must match those written by the entry point.
 */
package com.jaldelor.globalcalc;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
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
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval page servlet; the shared state it uses (_appConfig, _sessionKeyForStmt, _formEditor,
 * _skeleton, _library, _query) comes from RetrievalServlet and is set up in
 * initApplicationAttributes.
 */
public class I00091s extends RetrievalServlet {
    /**
     * Used by fieldValue to report unknown names and by userMethod1 to trace the external object
     * call.
     */
    private Logger log = LogManager.getLogger(I00091s.class);

    /**
     * Order matters here: request values reach the fields before validation, the statement is
     * settled before the query runs, rows are marked before formatting, and the page map is filled
     * before PageMaker renders it.
     */
    public void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // get application field list and request parameters
        Page attr = new Page();
        // Each field's value becomes its request parameter, or null when the parameter is absent,
        // after the advanced-search values are applied.
        List appfields = applyRequestsToAppfields(request,response, attr);
        // check request method and parameters
        String requestMsg = getRequests(request,response, attr);
        // A non-null message ends the request here, and this method writes nothing further to the
        // response.
        if (requestMsg!=null) return;
        // handle session attributes
        HttpSession session = request.getSession();
        // A new session holds no stored statement, so it must take the first-time branch;
        // otherwise the session lookup below would return null.
        if (session.isNew()) attr.isFirstTime = true;
        // An init value of 1 clears PageMaker state and reloads the application config before
        // checkReload runs.
        if (attr.init==1) {
            PageMaker.reset();
            loadAppConfig(null,null);
        }
        checkReload(attr, request);
        // A config error stops the request with a 500 before any database access.
        if (_appConfig.errorMsg!=null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }
        Visitor visitor = getVisitor(request);
        // The session library qualifies the table names in the fixed FROM clause below.
        String lib = visitor.getSessionLib();
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is picked by database type so that URL, post and order-by changes use that
        // database's SQL form.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On the first request sqlstmtCopy is the same object as sqlstmt, not a clone, so
        // changeForUrl also alters the statement stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields,sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt,sqlstmt);
            // The default sort comes from the first key field; appFields gives RECRD key 1 ASC and
            // FLDRSQ key 2 ASC.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests clone the stored statement, so post changes stay off the session
            // object unless it is explicitly stored again below.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            // No ajax field is passed, so changeForPost gets null for it.
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // if no new filter is set, re-init the stored filter
            if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null 
            && (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request,99)==0) attr.setCur_sort_col("");
                session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
            }
            // check input fields
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // change sort order if requested
            if (attr.reorder!=null && attr.reorder.equals("Y")) {
                String lastSortType = 
                    sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);
                session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
            }
        }
        // The CALCULA request values go into the calc fields and into the SQL object before the
        // query and display steps read them.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // Debug display defaults to the stored statement's text; it is replaced by the SQL
        // actually run whenever the query runs.
        String dspsql = sqlstmt.sqlstmt;
        // When validation failed, records stays an empty list and the later steps work on zero
        // rows.
        if (!hasError) {
            // retrieve records to display
            String select = "SELECT A.RECRD,A.SEQNO,A.FIELD,B.FLDLN,B.FLDDC,B.FLDDS ";
            // $LIB is replaced by the session library. On SQL Server the schema is added, so a
            // library X gives X.dbo.MRCJNGFLDS; elsewhere it gives X.MRCJNGFLDS.
            String from = "FROM $LIB.MRCJNGFLDS A join $LIB.FENNELIN02 B on A.FIELD=B.FIELD";
            if (_appConfig.dbtype==Platform.MS_SQL_SERVER)
                from = StringUtils.replace(from,"$LIB",lib+".dbo");
            else
                from = StringUtils.replace(from,"$LIB",lib);
            String where = " WHERE JSEQ=1";
            // These assignments replace the select, from, where and order by left on the copy by
            // the builder calls above, so the rows come only from this fixed query. When the copy
            // is the object held in the session (first request, or just stored above), the stored
            // statement changes too.
            sqlstmtCopy.select = select;
            sqlstmtCopy.from = from;
            sqlstmtCopy.orderby = "";
            sqlstmtCopy.where = where;
            QueryObj queryobj = new QueryObj();
            // runQuery builds the rows through the DbQuery created with Mapper in
            // initApplicationAttributes.
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A non-blank query error takes precedence over the "record-does-not-exist" message,
            // which is shown only for an error-free empty result.
            if (runError!=null && runError.trim().length()>0)
                attr.setMessage(msgContent(queryobj.getError(), null));
            else if (records.size()==0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            // sql actually run, for debug display
            dspsql = queryobj.getSql().sqlstmt;
        } 
        doCalculation(request, records, appfields);
        // Must run before formatResult, because formatResult copies CALCULA003_o, which this call
        // sets, into the display value.
        userMethod1(records, request, appfields);    
        // format records for display
        formatResult(records,appfields);
        // setReturnData and setDataForPage run on the formatted rows.
        setReturnData(records, attr);
        Map<String,Object> pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, an empty Field gives the template row0 and row values that are all blank
        // strings or zero.
        Field firstRow = 
            rows>0 ? (Field)records.get(0) : new Field();
        Field lastRow = 
            rows>0 ? (Field)records.get(rows-1) : new Field();
        // parameters set by application entry point
        String qtype = getAppQtype(request);
        int retrn = getAppNumber(request,0);
        // get conditional navigation object from session.
        // construct key as parameters passed from application entry point
        // so that the key here is the same as the key stored in the application.
        String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        // For example, schema S1, no qtype and no number give keynav001_S1_QTYPE_IS_NULL_0, which
        // must equal the key the entry point used when it stored the navigation object.
        String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrn;
        ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
        // according to this application's entry point(s) set conditional navigation flags
        navObj.setCurrentSettings(2);
        navObj.setNavobj(pageDataMap, request, 2, null);
        pageDataMap.put("nav",navObj);
        String desc = (String)session.getAttribute("keyappdesc001");
        pageDataMap.put("row0",firstRow);
        pageDataMap.put("row",lastRow);
        pageDataMap.put("page",attr);
        pageDataMap.put("desc",desc);
        pageDataMap.put("qtype",qtype);
        pageDataMap.put("retrn",""+retrn);
        // The RECRD request parameter, or "" when absent, is exposed to the template as jtable.
        String recrd = getRequestParam(request,"RECRD","");
        pageDataMap.put("jtable",recrd);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        // convert application data to html
        PageMaker pageMaker = new PageMaker();
        // A non-blank page name from the request overrides the default skeleton.
        String userSkeleton = _skeleton;
        if (attr.getPageName()!=null 
        && attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = this.getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,
            this.getClass(),writer,path,attr.getPreview());
        // The 500 is sent only when makePage returned a message and wrote nothing; a message with
        // partial output still goes to the client.
        if (msg!=null && writer.toString().length()==0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                "Application failed for reason: "+msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, 
            getServletContext(),attr.getDebug());
    }

    /**
     * Reads the caller's number from the session as a string; null gives dft, and a non-numeric
     * string throws NumberFormatException.
     */
    public int getAppNumber(HttpServletRequest request,
            int dft) {
        HttpSession ses = request.getSession();
        String num = (String)ses.getAttribute("keyappnumber001");
        if (num==null) return dft;
        return Integer.parseInt(num);
    }
    
    /*************************************************************************************
     * get query type if set by caller
     ************************************************************************************/
    public String getAppQtype(HttpServletRequest request) {
        HttpSession ses = request.getSession();
        String qtype = (String)ses.getAttribute("keyqtype001");
        if (qtype==null) return "QTYPE_IS_NULL";
        return qtype;
    }    

    /**
     * Sets this page's identity and the DbQuery whose Mapper turns each result row into a Field.
     */
    public void initApplicationAttributes() {
        _appName = "I00091";       
        _appNumber = 91;    
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }    
    /**
     * A new field list is built on every call from Page.appFields, so values set here never leak
     * between requests.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
            HttpServletResponse res,Page attr)
    {
        // get application field list and request parameters
        List appfields = attr.appFields();
        attr.setAdvSearchValues(appfields);
        for (Iterator iter=appfields.iterator();iter.hasNext();) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }    

    void doCalculation(HttpServletRequest req,
            List rows, List appfields)
    {
    }

    /**
     * Copies three request parameters (CALCULA001, 002 and 005, each "" when absent) into the
     * matching calc fields, then pushes the calc fields into the SQL object.
     */
    void setSystemValues(HttpServletRequest req,List appfields, SqlStatement sqlstmt) {
        CalcUtil cu = new CalcUtil();
        String val = "";
        val = getRequestParam(req,"CALCULA001","");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        val = getRequestParam(req,"CALCULA002","");
        CalcSystemValue.setValue(appfields, "CALCULA002", val);
        val = getRequestParam(req,"CALCULA005","");
        CalcSystemValue.setValue(appfields, "CALCULA005", val);
        CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
    }
    /**
     * For each row, each display string is rebuilt from its raw _o value using the named field's
     * settings in appfields. FILNB, FILNM and FILDS are not formatted and keep their blank display
     * values.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        for (Iterator iter=rows.iterator();iter.hasNext();) {
            Field row = (Field)iter.next();
            row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
            row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(),"FLDRSQ",appfields));
            row.setNUMBR(fmt.format(row.getNUMBR_o(),"NUMBR",appfields));
            row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
            row.setFLDLN(fmt.format(row.getFLDLN_o(),"FLDLN",appfields));
            row.setFLDDC(fmt.format(row.getFLDDC_o(),"FLDDC",appfields));
            row.setFLDPK(fmt.format(row.getFLDPK_o(),"FLDPK",appfields));
            row.setFLDDS(fmt.format(row.getFLDDS_o(),"FLDDS",appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
            row.setCALCULA004(fmt.format(row.getCALCULA004_o(),"CALCULA004",appfields));
            row.setCALCULA005(fmt.format(row.getCALCULA005_o(),"CALCULA005",appfields));
        }        
    }

    void setReturnData(List rows, PageAttr attr) {
    }        

    /**
     * Looks up a row's display value by field name; an unknown name is logged and yields "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RECRD")) return row.getRECRD();
        else if (name.equals("FLDRSQ")) return row.getFLDRSQ();
        else if (name.equals("NUMBR")) return row.getNUMBR();
        else if (name.equals("FIELD")) return row.getFIELD();
        else if (name.equals("FLDLN")) return row.getFLDLN();
        else if (name.equals("FLDDC")) return row.getFLDDC();
        else if (name.equals("FLDPK")) return row.getFLDPK();
        else if (name.equals("FLDDS")) return row.getFLDDS();
        else if (name.equals("FILNB")) return row.getFILNB();
        else if (name.equals("FILNM")) return row.getFILNM();
        else if (name.equals("FILDS")) return row.getFILDS();
        else if (name.equals("CALCULA001")) return row.getCALCULA001();
        else if (name.equals("CALCULA002")) return row.getCALCULA002();
        else if (name.equals("CALCULA003")) return row.getCALCULA003();
        else if (name.equals("CALCULA004")) return row.getCALCULA004();
        else if (name.equals("CALCULA005")) return row.getCALCULA005();
        else log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }    

    List dropdownColumn(List rows, List appfields) {
        return new ArrayList();
    }

    // mark each row whose field is already part of the application
    private void userMethod1(List<Field> rows, HttpServletRequest req, List appfields) {
        log.info("Call Object: GARTANIA.extobj.I00200ExttObj. "+rows.size()+" times.");
        // With no rows, the external object is never created or connected.
        if (rows.size()==0) return;
        Field row0 = rows.get(0);
        String qtype = getAppQtype(req);
        int retrn = getAppNumber(req,0);
        String fln = row0.getFIELD_o();
        // BigDecimal text is parsed as an int. "3" gives 3, but "3.0" makes parseInt throw, the
        // exception is swallowed and filen stays 0.
        String filenp = ""+row0.getCALCULA005_o();
        String recrd = getRequestParam(req,"RECRD",null);
        int filen = 0;
        try {filen = Integer.parseInt(filenp);} catch(Exception e){}
        I00200ExttObj extobj1 = new I00200ExttObj();
        // The connection opened here is closed by disConn after the loop.
        extobj1.setConn(req);
        List<String> fields = extobj1.appFields(req,qtype,retrn,null,filen);
        NumberFormat fmt = new NumberFormat();
        for (Iterator<Field> iter=rows.iterator();iter.hasNext();) {
            Field row = iter.next();
            // Every row starts as "addi" and is changed to "added" only when a match is found.
            row.setCALCULA003_o("addi");
            // Trimming drops padding, so "CUSNO   " compares as "CUSNO".
            String fld = row.getFIELD_o().trim();
            boolean fldInApp = false;
            for (String appfld : fields) {
                // A match is an exact name or one with a __X suffix: for field CUSNO, "CUSNO" and
                // "CUSNO__X2" match, but "CUSNOX" does not.
                if (appfld.equals(fld)||appfld.startsWith(fld+"__X")) {
                    fldInApp = true;
                    break;
                }
            }
            if (fldInApp) {
                row.setCALCULA003_o("added");
            }
        }
        extobj1.disConn(req);
        log.info("Call Object: GARTANIA.extobj.I00200ExttObj done.");
    }

    private void userMethod1C(Field row, HttpServletRequest req, List appfields,
                              I00200ExttObj extobj1)
    {
    }

    /**
     * Reads columns by position in the order of the fixed SELECT in doGet; any change to that
     * column list must be mirrored here.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException 
        {
            Field row = new Field();
            row.setRECRD_o(rs.getString(1));
            row.setFLDRSQ_o(checkNull(rs.getBigDecimal(2)));
            row.setFIELD_o(rs.getString(3));
            row.setFLDLN_o(checkNull(rs.getBigDecimal(4)));
            row.setFLDDC_o(rs.getString(5));
            row.setFLDDS_o(rs.getString(6));
            return row;
        }
        /**
         * Null numeric columns become 0, so formatting never receives a null BigDecimal from this
         * mapper.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd==null ? new BigDecimal(0) : bd;
        }
    }    
    /**
     * Holds each column twice: the _o member is the raw value from the query or calculation, and
     * the plain member is the display string set by formatResult. Mapper fills only RECRD, FLDRSQ,
     * FIELD, FLDLN, FLDDC and FLDDS; the others keep their blank or zero defaults.
     */
    public static class Field {
        private String RECRD="";
        private String RECRD_o="";
        private String FLDRSQ="";
        private BigDecimal FLDRSQ_o=new BigDecimal(0);
        private String NUMBR="";
        private BigDecimal NUMBR_o=new BigDecimal(0);
        private String FIELD="";
        private String FIELD_o="";
        private String FLDLN="";
        private BigDecimal FLDLN_o=new BigDecimal(0);
        private String FLDDC="";
        private String FLDDC_o="";
        private String FLDPK="";
        private String FLDPK_o="";
        private String FLDDS="";
        private String FLDDS_o="";
        private String FILNB="";
        private BigDecimal FILNB_o=new BigDecimal(0);
        private String FILNM="";
        private String FILNM_o="";
        private String FILDS="";
        private String FILDS_o="";
        private String CALCULA001="";
        private String CALCULA001_o="";
        private String CALCULA002="";
        private BigDecimal CALCULA002_o=new BigDecimal(0);
        private String CALCULA003="";
        private String CALCULA003_o="";
        private String CALCULA004="";
        private String CALCULA004_o="";
        private String CALCULA005="";
        private BigDecimal CALCULA005_o=new BigDecimal(0);
        /**
         * Starts as the text of an empty JSON array.
         */
        private String rtndata = "[]";
        public String getRECRD() { return RECRD; }
        public void setRECRD(String value) { this.RECRD=value; }
        public String getRECRD_o() { return RECRD_o; }
        public void setRECRD_o(String value) { this.RECRD_o=value; }
        public String getFLDRSQ() { return FLDRSQ; }
        public void setFLDRSQ(String value) { this.FLDRSQ=value; }
        public BigDecimal getFLDRSQ_o() { return FLDRSQ_o; }
        public void setFLDRSQ_o(BigDecimal  value) { this.FLDRSQ_o=value; }
        public String getNUMBR() { return NUMBR; }
        public void setNUMBR(String value) { this.NUMBR=value; }
        public BigDecimal getNUMBR_o() { return NUMBR_o; }
        public void setNUMBR_o(BigDecimal  value) { this.NUMBR_o=value; }
        public String getFIELD() { return FIELD; }
        public void setFIELD(String value) { this.FIELD=value; }
        public String getFIELD_o() { return FIELD_o; }
        public void setFIELD_o(String value) { this.FIELD_o=value; }
        public String getFLDLN() { return FLDLN; }
        public void setFLDLN(String value) { this.FLDLN=value; }
        public BigDecimal getFLDLN_o() { return FLDLN_o; }
        public void setFLDLN_o(BigDecimal  value) { this.FLDLN_o=value; }
        public String getFLDDC() { return FLDDC; }
        public void setFLDDC(String value) { this.FLDDC=value; }
        public String getFLDDC_o() { return FLDDC_o; }
        public void setFLDDC_o(String value) { this.FLDDC_o=value; }
        public String getFLDPK() { return FLDPK; }
        public void setFLDPK(String value) { this.FLDPK=value; }
        public String getFLDPK_o() { return FLDPK_o; }
        public void setFLDPK_o(String value) { this.FLDPK_o=value; }
        public String getFLDDS() { return FLDDS; }
        public void setFLDDS(String value) { this.FLDDS=value; }
        public String getFLDDS_o() { return FLDDS_o; }
        public void setFLDDS_o(String value) { this.FLDDS_o=value; }
        public String getFILNB() { return FILNB; }
        public void setFILNB(String value) { this.FILNB=value; }
        public BigDecimal getFILNB_o() { return FILNB_o; }
        public void setFILNB_o(BigDecimal  value) { this.FILNB_o=value; }
        public String getFILNM() { return FILNM; }
        public void setFILNM(String value) { this.FILNM=value; }
        public String getFILNM_o() { return FILNM_o; }
        public void setFILNM_o(String value) { this.FILNM_o=value; }
        public String getFILDS() { return FILDS; }
        public void setFILDS(String value) { this.FILDS=value; }
        public String getFILDS_o() { return FILDS_o; }
        public void setFILDS_o(String value) { this.FILDS_o=value; }
        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String value) { this.CALCULA001=value; }
        public String getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(String value) { this.CALCULA001_o=value; }
        public String getCALCULA002() { return CALCULA002; }
        public void setCALCULA002(String value) { this.CALCULA002=value; }
        public BigDecimal getCALCULA002_o() { return CALCULA002_o; }
        public void setCALCULA002_o(BigDecimal  value) { this.CALCULA002_o=value; }
        public String getCALCULA003() { return CALCULA003; }
        public void setCALCULA003(String value) { this.CALCULA003=value; }
        public String getCALCULA003_o() { return CALCULA003_o; }
        public void setCALCULA003_o(String value) { this.CALCULA003_o=value; }
        public String getCALCULA004() { return CALCULA004; }
        public void setCALCULA004(String value) { this.CALCULA004=value; }
        public String getCALCULA004_o() { return CALCULA004_o; }
        public void setCALCULA004_o(String value) { this.CALCULA004_o=value; }
        public String getCALCULA005() { return CALCULA005; }
        public void setCALCULA005(String value) { this.CALCULA005=value; }
        public BigDecimal getCALCULA005_o() { return CALCULA005_o; }
        public void setCALCULA005_o(BigDecimal  value) { this.CALCULA005_o=value; }
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata=rtndata; }
    }
    /**
     * Holds a pair of strings (rls_ and val_) for each searchable field; setAdvSearchValues passes
     * them to setSearchValue. CALCULA005 has no pair.
     */
    public static class Page extends PageAttr {
        private String rls_RECRD="";
        private String val_RECRD="";
        private String rls_FLDRSQ="";
        private String val_FLDRSQ="";
        private String rls_NUMBR="";
        private String val_NUMBR="";
        private String rls_FIELD="";
        private String val_FIELD="";
        private String rls_FLDLN="";
        private String val_FLDLN="";
        private String rls_FLDDC="";
        private String val_FLDDC="";
        private String rls_FLDPK="";
        private String val_FLDPK="";
        private String rls_FLDDS="";
        private String val_FLDDS="";
        private String rls_FILNB="";
        private String val_FILNB="";
        private String rls_FILNM="";
        private String val_FILNM="";
        private String rls_FILDS="";
        private String val_FILDS="";
        private String rls_CALCULA001="";
        private String val_CALCULA001="";
        private String rls_CALCULA002="";
        private String val_CALCULA002="";
        private String rls_CALCULA003="";
        private String val_CALCULA003="";
        private String rls_CALCULA004="";
        private String val_CALCULA004="";

        /**
         * The constructor calls setFiles so that the file and join setup is in place before any
         * field list is built.
         */
        public Page() {
            this.setFiles();
        }
        /**
         * Passes the current field values, which are blank unless set through the setters first.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
            setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
            setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
            setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
            setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
            setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
            setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
            setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
            setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
            setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
        }
        public String getRls_RECRD() { return rls_RECRD; }
        public void setRls_RECRD(String rls) { this.rls_RECRD=rls; }
        public String getVal_RECRD() { return val_RECRD; }
        public void setVal_RECRD(String val) { this.val_RECRD=val; }
        public String getRls_FLDRSQ() { return rls_FLDRSQ; }
        public void setRls_FLDRSQ(String rls) { this.rls_FLDRSQ=rls; }
        public String getVal_FLDRSQ() { return val_FLDRSQ; }
        public void setVal_FLDRSQ(String val) { this.val_FLDRSQ=val; }
        public String getRls_NUMBR() { return rls_NUMBR; }
        public void setRls_NUMBR(String rls) { this.rls_NUMBR=rls; }
        public String getVal_NUMBR() { return val_NUMBR; }
        public void setVal_NUMBR(String val) { this.val_NUMBR=val; }
        public String getRls_FIELD() { return rls_FIELD; }
        public void setRls_FIELD(String rls) { this.rls_FIELD=rls; }
        public String getVal_FIELD() { return val_FIELD; }
        public void setVal_FIELD(String val) { this.val_FIELD=val; }
        public String getRls_FLDLN() { return rls_FLDLN; }
        public void setRls_FLDLN(String rls) { this.rls_FLDLN=rls; }
        public String getVal_FLDLN() { return val_FLDLN; }
        public void setVal_FLDLN(String val) { this.val_FLDLN=val; }
        public String getRls_FLDDC() { return rls_FLDDC; }
        public void setRls_FLDDC(String rls) { this.rls_FLDDC=rls; }
        public String getVal_FLDDC() { return val_FLDDC; }
        public void setVal_FLDDC(String val) { this.val_FLDDC=val; }
        public String getRls_FLDPK() { return rls_FLDPK; }
        public void setRls_FLDPK(String rls) { this.rls_FLDPK=rls; }
        public String getVal_FLDPK() { return val_FLDPK; }
        public void setVal_FLDPK(String val) { this.val_FLDPK=val; }
        public String getRls_FLDDS() { return rls_FLDDS; }
        public void setRls_FLDDS(String rls) { this.rls_FLDDS=rls; }
        public String getVal_FLDDS() { return val_FLDDS; }
        public void setVal_FLDDS(String val) { this.val_FLDDS=val; }
        public String getRls_FILNB() { return rls_FILNB; }
        public void setRls_FILNB(String rls) { this.rls_FILNB=rls; }
        public String getVal_FILNB() { return val_FILNB; }
        public void setVal_FILNB(String val) { this.val_FILNB=val; }
        public String getRls_FILNM() { return rls_FILNM; }
        public void setRls_FILNM(String rls) { this.rls_FILNM=rls; }
        public String getVal_FILNM() { return val_FILNM; }
        public void setVal_FILNM(String val) { this.val_FILNM=val; }
        public String getRls_FILDS() { return rls_FILDS; }
        public void setRls_FILDS(String rls) { this.rls_FILDS=rls; }
        public String getVal_FILDS() { return val_FILDS; }
        public void setVal_FILDS(String val) { this.val_FILDS=val; }
        public String getRls_CALCULA001() { return rls_CALCULA001; }
        public void setRls_CALCULA001(String rls) { this.rls_CALCULA001=rls; }
        public String getVal_CALCULA001() { return val_CALCULA001; }
        public void setVal_CALCULA001(String val) { this.val_CALCULA001=val; }
        public String getRls_CALCULA002() { return rls_CALCULA002; }
        public void setRls_CALCULA002(String rls) { this.rls_CALCULA002=rls; }
        public String getVal_CALCULA002() { return val_CALCULA002; }
        public void setVal_CALCULA002(String val) { this.val_CALCULA002=val; }
        public String getRls_CALCULA003() { return rls_CALCULA003; }
        public void setRls_CALCULA003(String rls) { this.rls_CALCULA003=rls; }
        public String getVal_CALCULA003() { return val_CALCULA003; }
        public void setVal_CALCULA003(String val) { this.val_CALCULA003=val; }
        public String getRls_CALCULA004() { return rls_CALCULA004; }
        public void setRls_CALCULA004(String rls) { this.rls_CALCULA004=rls; }
        public String getVal_CALCULA004() { return val_CALCULA004; }
        public void setVal_CALCULA004(String val) { this.val_CALCULA004=val; }

        /**
         * Key order decides the first-request sort: RECRD is key 1 and FLDRSQ key 2, both
         * ascending. The CALCULA fields are built with setCalc; CALCULA002 and CALCULA005 use the
         * pattern -#,##0;#,##0 and the numeric fields use ####. addLogicals runs last, on the
         * completed list.
         */
        public List appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();
            fld = new AppField("RECRD",50,"  ", "B", " ", " ", 1, "", 
                    "Record Format", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("FLDRSQ",5,"00", "B", " ", " ", 1, "", 
                    "Field number resequence", "####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("NUMBR",5,"00", "B", " ", " ", 1, "", 
                    "Field Number", "####");
            fields.add(fld);
            fld = new AppField("FIELD",50,"  ", "B", " ", " ", 1, "", 
                    "Field", "");
            fields.add(fld);
            fld = new AppField("FLDLN",3,"00", "B", " ", " ", 2, "", 
                    "Field Length", "####");
            fields.add(fld);
            fld = new AppField("FLDDC",2,"  ", "B", " ", " ", 2, "", 
                    "Decimals", "");
            fields.add(fld);
            fld = new AppField("FLDPK",1,"  ", "B", " ", " ", 2, "", 
                    "Packed?", "");
            fields.add(fld);
            fld = new AppField("FLDDS",30,"  ", "B", " ", " ", 2, "", 
                    "Field Description", "");
            fields.add(fld);
            fld = new AppField("FILNB",5,"00", "B", " ", " ", 3, "", 
                    "File Number", "####");
            fields.add(fld);
            fld = new AppField("FILNM",50,"  ", "B", " ", " ", 3, "", 
                    "File Name", "");
            fields.add(fld);
            fld = new AppField("FILDS",30,"  ", "B", " ", " ", 3, "", 
                    "File Description", "");
            fields.add(fld);
            // calculated fields
            fld = new AppField("CALCULA001",1,"  ","Y", " ", " ", 0, "", 
                    "QTYPE", "");
            fld.setCalc(false,"Regular Calc","cst","N");
            fields.add(fld);
            fld = new AppField("CALCULA002",5,"00","Y", " ", " ", 0, "", 
                    "RETRN", "-#,##0;#,##0");
            fld.setCalc(false,"Regular Calc","cst","Y");
            fields.add(fld);
            fld = new AppField("CALCULA003",10,"  ","Y", " ", " ", 0, "", 
                    "cls", "");
            fld.setCalc(false,"Regular Calc","exp","N");
            fields.add(fld);
            fld = new AppField("CALCULA004",100,"  ","Y", " ", " ", 0, "", 
                    "APPDESC", "");
            fld.setCalc(false,"Regular Calc","exp","N");
            fields.add(fld);
            fld = new AppField("CALCULA005",2,"00","Y", " ", " ", 0, "", 
                    "FILEN", "-#,##0;#,##0");
            fld.setCalc(false,"Regular Calc","cst","Y");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        /**
         * The base file goes at index 0 of sqlFiles and the join files after it in order. Each
         * join condition lines up by index with its join file: T02 is joined on FIELD and T03 on
         * RECRD, both as left outer joins. There are no logicals and no extra where entries. doGet
         * replaces the FROM for the rows it displays.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN03 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String []sqlJoinFile = new String[]{
                "GARTANIA.FENNELIN02 T02","GARTANIA.FENNELIN01 T03"};
            String []sqlJoins = new String[]{
                "T01.FIELD=T02.FIELD " ,
                "T01.RECRD=T03.RECRD " };
            String []logicals = new String[0];
            String []logicalFields = new String[0];
            String sqlWhere[][] = null;

            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0,sqlFile);
            if (sqlJoinFile!=null) {
                // Inserting at i+1 keeps each join file at the same position as its condition in
                // sqlJoins, offset by the base file.
                for (int i=0;i<sqlJoinFile.length;i++) sqlFiles.add(i+1,sqlJoinFile[i]);
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
