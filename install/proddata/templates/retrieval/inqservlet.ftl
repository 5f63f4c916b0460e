<#-- Retrieval servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): lists the rows of the app's
     files page by page, with search and sort, as the builder's generated retrievals (e.g. GARTANIA.I00008s) do.
     Model: appdata (appl, fields), application (its spec: the web service of a web service app), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#-- Java type of a field's column value: dates, numbers (no blank decimals), else text -->
<#function jtype f><#if f.trueDate><#return "Date"><#elseif f.datatype == 0><#return "BigDecimal"><#else><#return "String"></#if></#function>
<#-- Java type of the field an external object's parameter is mapped to -->
<#function mappedType name><#list appdata.fields as f><#if f.name == name><#return jtype(f)></#if></#list><#return "String"></#function>
<#-- The app's Java external objects (type M) that run on the rows read: *READRECRD ones, then *CALCOBJ ones. The
     locations, as the builder's update (mrc.common.MRCUPDTPL) records them for this template in FENNELIN86 and its
     external-object screen (GARTANIA.MRC926) offers them:
D0304   *READRECRD After a row is read, before its calculations
D0304   *CALCOBJ   After the calculations of a row
-->
<#assign objs = appdata.extobjs?filter(o -> (o.type!"") == "M" && o.location == "*READRECRD")
    + appdata.extobjs?filter(o -> (o.type!"") == "M" && o.location == "*CALCOBJ")>
<#-- The first two fields: a dropdown's value and description when the settings name none -->
<#assign f0 = appdata.fields[0]>
<#assign f1 = appdata.fields[(appdata.fields?size > 1)?then(1, 0)]>
<#-- An advanced web service app: its rows come from the service's answer, the schema class its SQL reads -->
<#assign ws = appl.advancedWebServiceSchemaTargetClass??>
package ${lib};

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: retrieval ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends RetrievalServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();

        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        _query = new DbQuery(new Mapper());
        if (session.isNew() || session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // string requests (ajax, dropdown, record-level security): dropdown and ajax ones go on to the query
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
                return;
            }
            if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            if (firstKey != null) {
                attr.setSort_column(firstKey.name);
                attr.setSort_type(firstKey.key.getAscDesc());
            }
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, null, _appConfig.caseSensitive);
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
                    && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (attr.requestType != 1) {
                    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                }
            }
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List<FieldRet> records = new ArrayList<FieldRet>();
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized && attr.requestType != 1) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
<#if ws>
            if (checkWebServiceQuery(attr, request, queryobj, response)) return;
</#if>
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            dspsql = queryobj.getSql().sqlstmt;
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
        }
<#list objs as o>
        userMethod${o?counter}(records, request, appfields);
</#list>
        formatResult(records, appfields);
        setReturnData(records, attr);

        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
        if (Constants.stringRequest(attr.requestType)) {
            sendStringToHttpRequester(response, dropdownList(dropdownColumn(records), request));
            return;
        } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
            sendStringToHttpRequester(response, firstRow(records));
            return;
        }

        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        pageDataMap.put("row0", rows > 0 ? records.get(0) : new Field());
        pageDataMap.put("row", rows > 0 ? records.get(rows - 1) : new Field());
        pageDataMap.put("page", attr);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = new PageMaker().makePage(pageDataMap, _library, userSkeleton, getClass(),
                                             writer, path, attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _fieldsUsedInAppcAndObject = Arrays.asList(new String[0]);
        _query = new DbQuery(new Mapper());
    }

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
<#list appdata.fields as f>
        attr.setRls_${f.name_en}(getRequestParam(req, "rls_${f.name}", ""));
        attr.setVal_${f.name_en}(getRequestParam(req, "val_${f.name}", ""));
</#list>
        attr.setAdvSearchValues(appfields);
        for (AppField fld : appfields) {
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void formatResult(List<FieldRet> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        for (FieldRet rowr : rows) {
            Field row = (Field) rowr;
<#list appdata.fields as f>
            row.set${f.name_en}(fmt.format(row.get${f.name_en}_o(), "${f.name}", appfields));
</#list>
        }
    }

    /** The first row as a script object of formatted values: var matchRow={"F1":'v1',...}; (none: var matchRow={};). */
    String firstRow(List<FieldRet> rows) {
        String script = "var matchRow={";
        if (!rows.isEmpty()) {
            Field row = (Field) rows.get(0);
<#list appdata.fields as f>
            script += "\"${f.name}\":'" + StringEscapeUtils.escapeJavaScript(row.get${f.name_en}()) + "',";
</#list>
        }
        if (script.endsWith(",")) script = script.substring(0, script.length() - 1);
        return script + "};";
    }

    /** Each row's return-data array (the fields a calling page asked for), of formatted values. */
    void setReturnData(List<FieldRet> rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) return;
        List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
        for (FieldRet row : rows) {
            for (ReturnDataField rdf : returnFlds) {
                rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * A {value, description} pair per row for a dropdown: the fields list_value and list_description name
     * (one of them fills both), else the first two fields.
     */
    List<String[]> dropdownColumn(List<FieldRet> rows) {
        List<String[]> cols = new ArrayList<String[]>();
        for (FieldRet row : rows) {
            String[] arr = new String[2];
            if (_appConfig.listValue != null) arr[0] = fieldValue2(_appConfig.listValue, row);
            if (_appConfig.listDesc != null) arr[1] = fieldValue2(_appConfig.listDesc, row);
            if (arr[0] == null && arr[1] == null) {
                arr[0] = fieldValue2("${f0.name}", row);
                arr[1] = fieldValue2("${f1.name}", row);
            }
            if (arr[0] == null) arr[0] = arr[1];
            if (arr[1] == null) arr[1] = arr[0];
            cols.add(arr);
        }
        return cols;
    }
<#list objs as o>

    /** External object ${o.name} (${o.cls}.${o.method}), ${o.location}: called for each row, with its mapped fields. */
    private void userMethod${o?counter}(List<FieldRet> rows, HttpServletRequest req, List<AppField> appfields) {
        log.info("Call Object: ${o.cls}. " + rows.size() + " times.");
        for (FieldRet rowr : rows) {
            Field row = (Field) rowr;
            String[] pValue = new String[${o.objparms?size}];
  <#list o.objparms as p>
    <#if p.map?has_content>
            pValue[${p?index}] = "" + row.${p.mapGetter}();
    <#else>
            pValue[${p?index}] = "${p.dft?j_string}";
    </#if>
  </#list>
            new ${o.cls}().${o.method?contains("(")?then(o.method, o.method + "(pValue)")};
  <#list o.objparms as p>
    <#if p.map?has_content>
      <#assign t = mappedType(p.map)>
      <#if t == "Date">
            row.${p.mapSetter}(Utils.parseToDate(pValue[${p?index}], "${p.map}", appfields));
      <#elseif t == "BigDecimal">
            row.${p.mapSetter}(Utils.getBigDecimal(pValue[${p?index}]));
      <#else>
            row.${p.mapSetter}(pValue[${p?index}]);
      </#if>
    </#if>
  </#list>
        }
    }
</#list>
<#if ws>

    /**
     * The answer of the app's web service (its endpoint in the library's mrc-webservices.json) as the schema
     * WebServiceSchema its SQL reads; none, after the service's unauthorized handling, when it refuses the call.
     */
    @Override
    public org.apache.calcite.schema.Schema doWebServiceCall(PageAttr attr, HttpServletRequest request, HttpServletResponse response) {
        com.jaldelor.webservice.WebServiceProcessor service = new com.jaldelor.webservice.WebServiceProcessor(
                attr.webserviceEndpointKey, request, getServletContext(), new HashMap<String, Object>(), response, _library);
        try {
            com.jaldelor.webservice.WebServiceResponse answer = service.processEndpoint(null);
            if (answer != null && answer.getStatusCode() != 401) {
                return new org.apache.calcite.adapter.java.ReflectiveSchema(new ObjectSchema(answer.getContents()));
            }
        } catch (com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException e) {
            log.info("web service " + attr.webserviceEndpointKey + ": " + e.getMessage());
        }
        service.handleUnauthorized(null);
        return null;
    }

${appl.advancedWebServiceSchemaTargetClass}
</#if>

    protected String fieldValue2(String name, FieldRet rowr) {
        Field row = (Field) rowr;
<#list appdata.fields as f>
        if (name.equals("${f.name}")) return row.get${f.name_en}();
</#list>
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /** Maps each result row to a Field, columns in the order of the select list. */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
<#list appdata.fields as f>
  <#if jtype(f) == "String">
            row.set${f.name_en}_o(rs.getString(${f?counter}));
  <#elseif jtype(f) == "Date">
            row.set${f.name_en}_o(rs.getDate(${f?counter}));
  <#else>
            row.set${f.name_en}_o(checkNull(rs.getBigDecimal(${f?counter})));
  </#if>
</#list>
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /** One result row: the _o members hold the column values, the plain members their formatted text. */
    public static class Field extends FieldRet {
        private static final long serialVersionUID = 1L;
<#list appdata.fields as f>
        private String ${f.name_fi} = "";
  <#if jtype(f) == "String">
        private String ${f.name_fi}_o = "";
  <#elseif jtype(f) == "Date">
        private Date ${f.name_fi}_o = null;
  <#else>
        private BigDecimal ${f.name_fi}_o = new BigDecimal(0);
  </#if>
</#list>
        private String rtndata = "[]";

<#list appdata.fields as f>
  <#assign t = jtype(f)>
        public String get${f.name_en}() { return ${f.name_fi}; }
        public void set${f.name_en}(String value) { this.${f.name_fi} = value; }
        public ${t} get${f.name_en}_o() { return ${f.name_fi}_o; }
        public void set${f.name_en}_o(${t} value) { this.${f.name_fi}_o = value; }
</#list>
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }

        @Override
        public HashMap<String, String> getRowAsMap() {
            HashMap<String, String> map = new HashMap<String, String>();
<#list appdata.fields as f>
            map.put("${f.name}", ${f.name_fi});
</#list>
            return map;
        }

        @Override
        public String getFieldValue(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return String.valueOf(${f.name_fi}_o);
</#list>
            return null;
        }

        @Override
        public BigDecimal getNumFieldValue(String name) {
<#list appdata.fields?filter(f -> jtype(f) == "BigDecimal") as f>
            if (name.equals("${f.name}")) return ${f.name_fi}_o;
</#list>
            return null;
        }

        @Override
        public Date getDateFieldValue(String name) {
<#list appdata.fields?filter(f -> jtype(f) == "Date") as f>
            if (name.equals("${f.name}")) return ${f.name_fi}_o;
</#list>
            return null;
        }

        @Override
        public void setValue(String name, String value) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) set${f.name_en}(value);
</#list>
        }
    }

    /** The app's fields and files, with the advanced-search relation and value of each field. */
    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;
<#list appdata.fields as f>
        private String rls_${f.name_fi} = "";
        private String val_${f.name_fi} = "";
</#list>

        public Page() {
            setFiles();
<#if ws>
            webserviceEndpointKey = "${application.appSpecs.webServiceName?j_string}";
</#if>
        }

        public void setAdvSearchValues(List fields) {
<#list appdata.fields as f>
            setSearchValue(fields, "${f.name}", rls_${f.name_fi}, val_${f.name_fi});
</#list>
        }
<#list appdata.fields as f>
        public void setRls_${f.name_en}(String rls) { this.rls_${f.name_fi} = rls; }
        public String getRls_${f.name_en}() { return rls_${f.name_fi}; }
        public void setVal_${f.name_en}(String val) { this.val_${f.name_fi} = val; }
        public String getVal_${f.name_en}() { return val_${f.name_fi}; }
</#list>

        public List<AppField> appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();
<#list appdata.fields as f>
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}");
  <#if f.isKey!false>
            fld.setKey(${f.kseqno?c}, "${(f.kaord!"A")?starts_with("D")?then("DESC", "ASC")}", null, null);
  </#if>
  <#if f.isConvert!false>
            fld.setConvert("${f.convertClass?trim?j_string}");
  </#if>
            fields.add(fld);
</#list>
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
${appl.sqls}
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
