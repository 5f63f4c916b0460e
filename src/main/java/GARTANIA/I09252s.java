/*
 * A servlet serves one database retrieval screen: it builds or restores a SQL statement, runs it
 * and renders the resulting rows as an HTML page or as a dropdown string. doGet drives every
 * request, while the nested Page class holds the screen's field definitions, advanced-search
 * inputs and table and join setup. The nested Mapper class turns each result row into a Field,
 * which keeps raw values in the "_o" members and display strings in the plain ones. After the
 * query, doCalculation, formatResult and setReturnData must run in that order, because each step
 * reads what the step before it wrote. The statement is kept in the HTTP session under
 * _sessionKeyForStmt, so later posts can refine or reorder it.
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
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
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

public class I09252s extends RetrievalServlet
{
    /**
     * Each servlet instance has its own logger, used only for start and end markers and for
     * unknown field names in fieldValue.
     */
    private Logger log = LogManager.getLogger(I09252s.class);

    /**
     * Handles each request in stages: read parameters, reload configuration, branch for string
     * requests, check security, prepare SQL, query, post-process the rows and render the page.
     * Each early return stops the request before any page output is produced.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A new Page is made per request, so its search values, sort and messages never carry over
        // between requests except through the session.
        I09252s.Page attr = new I09252s.Page();
        // Must run before getRequests and the SQL steps, because it fills both the advanced-search
        // fields and each AppField's value from the request.
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result means getRequests has already settled the request, so nothing else is
        // done here.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null)
            return;

        // A new session has no stored statement, so it is treated as a first visit and the initial
        // SQL is built again.
        HttpSession session = request.getSession();
        if (session.isNew())
            attr.isFirstTime = true;
        // With init equal to 1, the page templates are reset and the application configuration is
        // loaded again before it is used below.
        if (attr.init == 1)
        {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        //check only after 'init' step
        if (_appConfig.errorMsg != null)  
        {
            // A configuration that failed to load gives a 500 response with its error text,
            // instead of a page built on incomplete settings.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " 
                + _appConfig.errorMsg);
            return;
        }

        // Non-dropdown string requests are answered by doStringRequest. Dropdown requests go on
        // through the full query and are answered with a list string near the end.
        if (Constants.stringRequest(attr.requestType))
        {
            // When the configuration allows no AJAX items, an AJAX dropdown request returns with
            // no body at all.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
                return;
            if (!Constants.dropdownRequest(attr.requestType))
            {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // isimport=y forces the first-visit path, so the statement is rebuilt from the URL instead
        // of taken from the session.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y"))
        {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // Any result other than "OK" is treated as a denial message: it is shown to the user and
        // the query below is skipped, though the page is still rendered.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK"))
        {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        // hasError is set only by field validation on the post path. Together with authorized it
        // decides whether the query runs.
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is chosen by the configured database type, so the SQL edits below follow
        // that database's syntax.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime)   //retrieve the record
        {
            // On a first visit sqlstmtCopy is the same object as sqlstmt, not a clone, so the URL
            // changes made next are also kept in the session.
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The default sort comes from the first key field. In appFields that is RETRN,
            // ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        }
        else
        {
            // On later requests the stored statement is cloned, so changes made for this post stay
            // out of the session unless the copy is stored back below.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();

            String ajaxFld = null;  //no use here
            // Applies the posted field values to the copy as input conditions.
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            
            // If the post added no input, no selection link and no external SQL, and the statement
            // was not kept for ordering or action 99 is 0, the statement falls back to the initial
            // SQL and is stored as the new session statement.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
                (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0))
            {
                sqlstmtCopy = getInitSql(attr);
                // An action 99 value of 0 also clears the current sort column, so the old order
                // does not carry into the fresh statement.
                if (getAction(request, 99) == 0)
                    attr.setCur_sort_col("");    //clean old order
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // The field editor checks the posted values. On failure the first field with an error
            // gives the message, and the query is skipped.
            hasError = _formEditor.check(appfields);
            if (hasError)
            {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
            if (attr.reorder != null && attr.reorder.equals("Y"))
            {
                // changeOrderby rewrites the ORDER BY from the clicked column and the previous
                // sort, and returns the new direction. The copy is stored so later pages keep this
                // order.
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
                        attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                // A new order always restarts at page 1, since the old page position no longer
                // matches the sorted rows.
                attr.setPageNum(1);
                session.setAttribute( _sessionKeyForStmt, sqlstmtCopy);
            }
        }

        // The three calculated values come from the request and are written into the appfields and
        // the statement before the query runs.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        // An empty list is the default when the query is skipped, so the row steps and the page
        // below still work with no data.
        List records = new ArrayList();
        // Before any query, the debug SQL is the stored statement's text. If the query runs, it is
        // replaced by the SQL it actually executed.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized)
        {
            // Security filtering is applied to the copy just before it is run, so the stored
            // statement never includes it.
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);

            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A non-blank query error takes priority over the empty-result message.
            // "record-does-not-exist" is a message key passed to msgContent, not literal text.
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage(msgContent(queryobj.getError(), null));
            else if (records.size() == 0)
                attr.setMessage(msgContent("record-does-not-exist", null));
            dspsql = queryobj.getSql().sqlstmt;
        }

        // The order matters: calculated fields are filled first, then every raw value is
        // formatted, then return data reads the formatted strings.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        if (Constants.stringRequest(attr.requestType))
        {
            // Dropdown requests end here: each row becomes a value/description pair and the list
            // is sent as a string instead of a page.
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // Template data is built from the formatted rows. ConditionalNav then adds navigation
        // entries to the same map.
        Map pageDataMap = setDataForPage(records, request, response);

        ConditionalNav nav = new ConditionalNav();
        nav.setNavobj(pageDataMap, request, 4, null);
        int rows = records.size();
        // row0 and row are the first and last records. With no rows both are empty Field objects,
        // so templates see blank strings instead of missing values.
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A page name given in the request replaces the default skeleton template.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
        // A message from makePage is fatal only when nothing was written. A warning that comes
        // with output still lets the page be sent.
        if (msg != null && writer.toString().length() == 0)
        {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets this screen's name, number and library, and the query object whose Mapper turns each
     * SQL row into a Field.
     */
    public void initApplicationAttributes()
    {
        _appName = "I09252";
        _appNumber = 9252;
        _library = "GARTANIA";
        _query = new DbQuery(new I09252s.Mapper());
    }

    /* 
     * Get value of HTTP request parameters for application-defined-fields. 
     * Load advanced search data. 
    */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, I09252s.Page attr)
    {
        // Each call gives a fresh list of field definitions, so values set here belong to this
        // request only.
        List appfields = attr.appFields();

        // Every searchable field has a rule parameter (rls_) and a value parameter (val_). A
        // missing parameter becomes an empty string.
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
        attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
        attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
        attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
        attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
        // The request uses the field name "CSAT#", while the Java members use CSATP_ because an
        // identifier cannot contain '#'.
        attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
        attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        // Must follow the setters above, because setAdvSearchValues passes the values they just
        // stored.
        attr.setAdvSearchValues(appfields);

        //get user's input value, then store it in appfield. 
        Iterator iter = appfields.iterator();
        while (iter.hasNext())
        {
            AppField fld = (AppField) iter.next();
            // A missing parameter leaves the value null, not empty. This lets later SQL steps tell
            // an absent field from a blank one.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Fills the three calculated fields of every row from request parameters, since the query
     * never returns them. With CALCULA002=7 in the request, every row ends with CALCULA002_o equal
     * to 7.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields)
    {
        CalcUtil util = new CalcUtil();

        // The locals start blank or zero, so each row's fields are first set to those values or to
        // the previous row's, and are then overwritten by the request values read next.
        String CALCULA001 = "";
        double CALCULA002 = 0;
        String CALCULA003 = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext())
        {
            // The text values pass through htmlChar before being stored, so request text reaches
            // the page through that conversion.
            Field row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            row.setCALCULA002_o(new BigDecimal(CALCULA002));
            row.setCALCULA003_o(util.htmlChar(CALCULA003));

            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));

            // With no CALCULA002 parameter the default is 0, giving a BigDecimal of zero.
            CALCULA002 = getRequestParam(req, "CALCULA002", 0);
            row.setCALCULA002_o(new BigDecimal(CALCULA002));

            CALCULA003 = getRequestParam(req, "CALCULA003", "");
            row.setCALCULA003_o(util.htmlChar(CALCULA003));
        }
    }

    /**
     * Copies the three calculated request values into the matching appfields as strings. The
     * sqlstmt argument then gets those calculated values through setCalcInSqlObj.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
    {
        CalcUtil util = new CalcUtil();
        String val = "";

        // A missing parameter is passed on as an empty string, never as null.
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);

        val = getRequestParam(req, "CALCULA002", "");
        CalcSystemValue.setValue(appfields, "CALCULA002", val);

        val = getRequestParam(req, "CALCULA003", "");
        CalcSystemValue.setValue(appfields, "CALCULA003", val);

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Converts each row's raw values into display strings, using the format settings that each
     * appfield's definition holds.
     */
    void formatResult(List rows, List appfields)
    {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while(iter.hasNext())
        {
            Field row = (Field) iter.next();
            // Every formatter call uses the field name in appFields, including "CSAT#", so the
            // edit pattern of the matching definition is used.
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
            row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
            row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
            row.setCSATP_(fmt.format(row.getCSATP__o(), "CSAT#", appfields));
            row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
            row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
        }
    }

    /**
     * Runs only when the screen was asked to return data. It then stores, on every row, a
     * serialized array of the requested field values.
     */
    void setReturnData(List rows, PageAttr attr)
    {
        if (!attr.returnData.needReturnData())
            return;
        // The ReturnDataField objects are shared by all rows. Their values are overwritten for
        // each row, so arrayData must be read before the next row is processed.
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while(iter.hasNext())
        {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i=0; i<n; i++)
            {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            // Rows keep "[]" from Field unless this step runs.
            row.setRtndata(attr.returnData.arrayData());
        }
    }
    
    /**
     * Maps a field name to the row's formatted string, so callers get display values, not raw
     * ones.
     */
    String fieldValue(String name, Field row)
    {
        if (name.equals("RETRN"))
            return row.getRETRN();
        if (name.equals("PROFL"))
            return row.getPROFL();
        if (name.equals("RETDS"))
            return row.getRETDS();
        if (name.equals("CALCULA001"))
            return row.getCALCULA001();
        if (name.equals("CALCULA002"))
            return row.getCALCULA002();
        if (name.equals("CALCULA003"))
            return row.getCALCULA003();
        if (name.equals("PRCRT"))
            return row.getPRCRT();
        // The lookup name is "CSAT#", matching the field definition, while the getter is
        // getCSATP_.
        if (name.equals("CSAT#"))
            return row.getCSATP_();
        if (name.equals("CSMODL"))
            return row.getCSMODL();
        if (name.equals("CSAPPD"))
            return row.getCSAPPD();
            
        // An unknown name is only logged, and the blank result goes into the return data or
        // dropdown as an empty value.
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one [value, description] pair per row from the configured list columns. If only one
     * of them is set, its value fills both slots, so with listValue "RETRN" and no listDesc a row
     * gives ["12", "12"].
     */
    List dropdownColumn(List rows, List appfields)
    {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext())
        {
            // A new array is made for each row, because the list keeps a reference to every array
            // it adds.
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            // The configured names go through fieldValue, so an unknown name gives a blank entry,
            // not a null.
            if (_appConfig.listValue != null)
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
                
            if (arr[0] != null && arr[1] != null)
                cols.add(arr);
            else if (arr[0] == null && arr[1] != null)
            {
                arr[0] = arr[1];
                cols.add(arr);
            }
            else if (arr[0] != null && arr[1] == null)
            {
                arr[1] = arr[0];
                cols.add(arr);
            }
            else if (arr[0] == null && arr[1] == null)
            {
                // Here both entries are null, so the row's formatted RETRN and RETDS become the
                // pair.
                if (arr[0] != null && arr[1] != null)
                    cols.add(arr);
                else if (arr[0] == null && arr[1] != null)
                {
                    arr[0] = arr[1];
                    cols.add(arr);
                }
                else if (arr[0] != null && arr[1] == null)
                {
                    arr[1] = arr[0];
                    cols.add(arr);
                }
                else    
                {
                    arr[0] = row.getRETRN();
                    arr[1] = row.getRETDS();
                    cols.add(arr);
                }
            }
        }
        // The list has one entry for every row, in query order.
        return cols;
    }

    /**
     * Reads result columns by position, so the SELECT must give RETRN, PROFL, RETDS, PRCRT, CSAT#,
     * CSMODL and CSAPPD in that order. The calculated fields are not read here.
     */
    static class Mapper extends ResultMapper
    {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException
        {
            Field row = new Field();
            // Numeric columns go through checkNull, so a null from the left outer join becomes
            // zero. String columns keep whatever getString returns, including null.
            row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            row.setPROFL_o(rs.getString(2));
            row.setRETDS_o(rs.getString(3));
            row.setPRCRT_o(rs.getString(4));
            row.setCSATP__o(checkNull(rs.getBigDecimal(5)));
            row.setCSMODL_o(rs.getString(6));
            row.setCSAPPD_o(rs.getString(7));
            return row;
        }

        /**
         * Turns a null decimal into zero, so the numeric "_o" fields can be formatted without a
         * null check.
         */
        BigDecimal checkNull(BigDecimal bd)
        {
            return bd == null ? new BigDecimal(0) : bd;
        }
    } //end of Mapper  

    /**
     * One result row. Each plain member holds the formatted display string and each "_o" member
     * holds the raw value, and every member has a non-null default until a setter changes it.
     */
    public static class Field
    {
        private String RETRN = "";
        /**
         * The numeric raw fields start at zero, matching what checkNull gives for a SQL null.
         */
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String PROFL = "";
        private String PROFL_o = "";
        private String RETDS = "";
        private String RETDS_o = "";
        /**
         * The CALCULA members are filled only by doCalculation and formatResult, never by the
         * Mapper.
         */
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String CALCULA002 = "";
        private BigDecimal CALCULA002_o = new BigDecimal(0);
        private String CALCULA003 = "";
        private String CALCULA003_o = "";
        private String PRCRT = "";
        private String PRCRT_o = "";
        private String CSATP_ = "";
        private BigDecimal CSATP__o = new BigDecimal(0);
        private String CSMODL = "";
        private String CSMODL_o = "";
        private String CSAPPD = "";
        private String CSAPPD_o = "";
        /**
         * Serialized return data. It stays "[]" when the screen needs none.
         */
        private String rtndata = "[]";

        public String getRETRN()
        {
            return RETRN;
        }
        public void setRETRN(String value)
        {
            RETRN = value;
        }
        public BigDecimal getRETRN_o()
        {
            return RETRN_o;
        }
        public void setRETRN_o(BigDecimal value)
        {
            RETRN_o = value;
        }
        public String getPROFL()
        {
            return PROFL;
        }
        public void setPROFL(String value)
        {
            PROFL = value;
        }
        public String getPROFL_o()
        {
            return PROFL_o;
        }
        public void setPROFL_o(String value)
        {
            PROFL_o = value;
        }
        public String getRETDS()
        {
            return RETDS;
        }
        public void setRETDS(String value)
        {
            RETDS = value;
        }
        public String getRETDS_o()
        {
            return RETDS_o;
        }
        public void setRETDS_o(String value)
        {
            RETDS_o = value;
        }
        public String getCALCULA001()
        {
            return CALCULA001;
        }
        public void setCALCULA001(String value)
        {
            CALCULA001 = value;
        }
        public String getCALCULA001_o()
        {
            return CALCULA001_o;
        }
        public void setCALCULA001_o(String value)
        {
            CALCULA001_o = value;
        }
        public String getCALCULA002()
        {
            return CALCULA002;
        }
        public void setCALCULA002(String value)
        {
            CALCULA002 = value;
        }
        public BigDecimal getCALCULA002_o()
        {
            return CALCULA002_o;
        }
        public void setCALCULA002_o(BigDecimal value)
        {
            CALCULA002_o = value;
        }
        public String getCALCULA003()
        {
            return CALCULA003;
        }
        public void setCALCULA003(String value)
        {
            CALCULA003 = value;
        }
        public String getCALCULA003_o()
        {
            return CALCULA003_o;
        }
        public void setCALCULA003_o(String value)
        {
            CALCULA003_o = value;
        }
        public String getPRCRT()
        {
            return PRCRT;
        }
        public void setPRCRT(String value)
        {
            PRCRT = value;
        }
        public String getPRCRT_o()
        {
            return PRCRT_o;
        }
        public void setPRCRT_o(String value)
        {
            PRCRT_o = value;
        }
        public String getCSATP_()
        {
            return CSATP_;
        }
        public void setCSATP_(String value)
        {
            CSATP_ = value;
        }
        public BigDecimal getCSATP__o()
        {
            return CSATP__o;
        }
        public void setCSATP__o(BigDecimal value)
        {
            CSATP__o = value;
        }
        public String getCSMODL()
        {
            return CSMODL;
        }
        public void setCSMODL(String value)
        {
            CSMODL = value;
        }
        public String getCSMODL_o()
        {
            return CSMODL_o;
        }
        public void setCSMODL_o(String value)
        {
            CSMODL_o = value;
        }
        public String getCSAPPD()
        {
            return CSAPPD;
        }
        public void setCSAPPD(String value)
        {
            CSAPPD = value;
        }
        public String getCSAPPD_o()
        {
            return CSAPPD_o;
        }
        public void setCSAPPD_o(String value)
        {
            CSAPPD_o = value;
        }
        public String getRtndata()
        {
            return rtndata;
        }
        public void setRtndata(String rtndata)
        {
            this.rtndata = rtndata;
        }
    } //Field

    /**
     * Holds this screen's page state: the advanced-search rule and value strings, the field
     * definitions and the SQL table setup inherited from PageAttr.
     */
    public static class Page extends PageAttr
    {
        /**
         * Each rls_/val_ pair holds the raw request strings for one field's advanced search. All
         * of them start as empty strings.
         */
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";
        private String rls_CALCULA003 = "";
        private String val_CALCULA003 = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";
        private String rls_CSATP_ = "";
        private String val_CSATP_ = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        /**
         * setFiles runs in the constructor, so table and join settings exist before any SQL is
         * built from this page.
         */
        public Page()
        {
            setFiles();
        }

        /**
         * Hands each field's rule and value to setSearchValue by field name. "CSAT#" gets the
         * CSATP_ pair.
         */
        public void setAdvSearchValues(List fields)
        {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
            setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
            setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
        }
        public String getRls_RETRN()
        {
            return rls_RETRN;
        }
        public void setRls_RETRN(String rls)
        {
            rls_RETRN = rls;
        }
        public String getVal_RETRN()
        {
            return val_RETRN;
        }
        public void setVal_RETRN(String val)
        {
            val_RETRN = val;
        }
        public String getRls_PROFL()
        {
            return rls_PROFL;
        }
        public void setRls_PROFL(String rls)
        {
            rls_PROFL = rls;
        }
        public String getVal_PROFL()
        {
            return val_PROFL;
        }
        public void setVal_PROFL(String val)
        {
            val_PROFL = val;
        }
        public String getRls_RETDS()
        {
            return rls_RETDS;
        }
        public void setRls_RETDS(String rls)
        {
            rls_RETDS = rls;
        }
        public String getVal_RETDS()
        {
            return val_RETDS;
        }
        public void setVal_RETDS(String val)
        {
            val_RETDS = val;
        }
        public String getRls_CALCULA001()
        {
            return rls_CALCULA001;
        }
        public void setRls_CALCULA001(String rls)
        {
            rls_CALCULA001 = rls;
        }
        public String getVal_CALCULA001()
        {
            return val_CALCULA001;
        }
        public void setVal_CALCULA001(String val)
        {
            val_CALCULA001 = val;
        }
        public String getRls_CALCULA002()
        {
            return rls_CALCULA002;
        }
        public void setRls_CALCULA002(String rls)
        {
            rls_CALCULA002 = rls;
        }
        public String getVal_CALCULA002()
        {
            return val_CALCULA002;
        }
        public void setVal_CALCULA002(String val)
        {
            val_CALCULA002 = val;
        }
        public String getRls_CALCULA003()
        {
            return rls_CALCULA003;
        }
        public void setRls_CALCULA003(String rls)
        {
            rls_CALCULA003 = rls;
        }
        public String getVal_CALCULA003()
        {
            return val_CALCULA003;
        }
        public void setVal_CALCULA003(String val)
        {
            val_CALCULA003 = val;
        }
        public String getRls_PRCRT()
        {
            return rls_PRCRT;
        }
        public void setRls_PRCRT(String rls)
        {
            rls_PRCRT = rls;
        }
        public String getVal_PRCRT()
        {
            return val_PRCRT;
        }
        public void setVal_PRCRT(String val)
        {
            val_PRCRT = val;
        }
        public String getRls_CSATP_()
        {
            return rls_CSATP_;
        }
        public void setRls_CSATP_(String rls)
        {
            rls_CSATP_ = rls;
        }
        public String getVal_CSATP_()
        {
            return val_CSATP_;
        }
        public void setVal_CSATP_(String val)
        {
            val_CSATP_ = val;
        }
        public String getRls_CSMODL()
        {
            return rls_CSMODL;
        }
        public void setRls_CSMODL(String rls)
        {
            rls_CSMODL = rls;
        }
        public String getVal_CSMODL()
        {
            return val_CSMODL;
        }
        public void setVal_CSMODL(String val)
        {
            val_CSMODL = val;
        }
        public String getRls_CSAPPD()
        {
            return rls_CSAPPD;
        }
        public void setRls_CSAPPD(String rls)
        {
            rls_CSAPPD = rls;
        }
        public String getVal_CSAPPD()
        {
            return val_CSAPPD;
        }
        public void setVal_CSAPPD(String val)
        {
            val_CSAPPD = val;
        }

        /**
         * Defines the screen's fields in order. RETRN is the only key and sorts ascending, so it
         * sets the default order on a first visit.
         */
        public List appFields()
        {
            AppField fld = null;
            List fields = new ArrayList();
            // The constructor arguments are the name, a length, codes and flags, a description
            // used in messages, and an edit pattern used by formatResult.
            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("PROFL", 50, "  ", "O", " ", " ", 1, "", "Profile", "");
            fields.add(fld);

            fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Application Description", "");
            fields.add(fld);

            // The three CALCULA entries are set up with setCalc, and their values come from
            // request parameters, not from a table column.
            fld = new AppField("CALCULA001", 1, "  ", "Y", " ", " ", 0, "", "QTYPE", "");
            fld.setCalc(false, "Regular Calc", "cst", "N");
            fields.add(fld);

            fld = new AppField("CALCULA002", 5, "00", "Y", " ", " ", 0, "", "APP#", "-#,##0;#,##0");
            fld.setCalc(false, "Regular Calc", "cst", "Y");
            fields.add(fld);

            fld = new AppField("CALCULA003", 50, "  ", "Y", " ", " ", 0, "", "APPDESC", "");
            fld.setCalc(false, "Regular Calc", "cst", "N");
            fields.add(fld);

            fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Profile who created appl", "");
            fields.add(fld);

            // CSAT# is the main table's column that joins to CSAPP# in T02.
            fld = new AppField("CSAT#", 3, "00", "B", " ", " ", 1, "", "C/S Application Type #", "####");
            fields.add(fld);

            // CSMODL and CSAPPD come from the joined table and are marked with 2 where the
            // main-table fields have 1.
            fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 2, "", "C/S Module", "");
            fields.add(fld);

            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
            fields.add(fld);

            // addLogicals receives the list after all ten fields are added.
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets up the FROM clause: main table T01 left outer joined to T02 on
         * T01.CSAT#=T02.CSAPP#, with a fixed where condition of T02.CSMODL EQ 'M'.
         */
        void setFiles()
        {
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile = true;
            // The join type string keeps its leading space, so it can be placed directly after the
            // table name.
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
            String[] sqlJoins = {"T01.CSAT#=T02.CSAPP# "};
            String[] logicals = {  };
            String[] logicalFields = { };

            // Each where row gives column, operator, value, connector to the next condition, and a
            // final entry left blank here.
            String[][] sqlWhere = {
                { "T02.CSMODL" , "EQ", "M", "AND", " " },
            };
            // The main table is always at index 0 and joined tables follow in order, giving
            // ["GARTANIA.FENNELIN50 T01", "MRCAPPLLIB.FENNELIN88 T02"].
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null)
                for (int i=0; i<sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);

            // These settings are stored on the inherited members that the SQL builder reads.
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

    }//Page

}//I09252s
