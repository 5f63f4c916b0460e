<#-- Summary servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): reads the rows of the app's files with its
     prompt values, sums them per key and writes one row per key into the summary file (FENNELIN40 PLIBR.PFILE, which
     the build creates), in a web container or from the command line (main -> runCmd), as the builder's generated
     summaries (e.g. RALVOLIO.S00010s) do. Model: appdata (appl, fields, keys), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#-- Java type of a field's column value: dates, numbers (no blank decimals), else text -->
<#function jtype f><#if f.trueDate><#return "Date"><#elseif f.datatype == 0><#return "BigDecimal"><#else><#return "String"></#if></#function>
<#function field name><#return appdata.fields?filter(f -> f.name == name)?first></#function>
package ${lib};

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;
import com.jaldelor.summary.RunStatus;
import com.jaldelor.summary.SummaryServlet;
import com.jaldelor.summary.SummarySqlBulder;
import com.jaldelor.summary.UtilSum;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: summary ${appl.retrn?c} of ${lib}, written into ${(appl.sumflib!"")?trim}.${(appl.sumfile!"")?trim}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends SummaryServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        Map dataMap = new HashMap();
        List appfields = attr.appFields();
        setFieldsAttr(request, attr, appfields);
        String msg0 = ${appl.function1}
        if (msg0 != null) return;
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        String appSec = appSec(request);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        if (attr.getRun() == 0) {
            sendPage(request, response, null, attr, dataMap);
            return;
        }
        attr.hasError = _formEditor.checkPromptKeys(attr, appfields);
        if (attr.hasError) {
            for (int i = 1; i < attr.getRuntimeSequences().size(); i++) {
                RuntimeSequence rseq = (RuntimeSequence) attr.getRuntimeSequences().get(i);
                rseq.setError(UtilSum.msgDesc(rseq.getError(), "", _appConfig));
            }
            sendPage(request, response, null, attr, dataMap);
            return;
        }
        RunStatus.init(attr);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
        queryInsert(appfields, attr, sqlstmt);
        setDebugData(sqlstmt, attr, request);
        attr.setEditok("y");
        sendPage(request, response, null, attr, dataMap);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /** Reads the rows in key order, sums each key's rows and inserts one row per key into the summary file. */
    void queryInsert(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(requestDbtype(attr));
        new SummarySqlBulder(sqlbuilder).changeForPrompt(appfields, sqlstmt, attr);
        sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt));
        QueryObj queryobj = new QueryObj();
        setQueryObj(queryobj, sqlstmt, attr);
        String dsname = queryobj.getDatasourceType();
        cleanTable(sqlstmt.deleteSql, dsname, attr);
        String sql = sqlstmt.completeStmt(0);
        log.info("query sql=" + sql + ", insert sql=" + sqlstmt.insertSql);
        Connection conn = SpringStore.getConn(dsname);
        List vals = new ArrayList();
        int count = 0;
        int recordCount = 0;
        int subtotCount = 0;
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            Field total = new Field();
            Field last = null;
            while (rs.next()) {
                Field row = rsValues(rs);
                if (last != null && !sameKeys(last, row)) {
                    vals.add(doTotal(attr, appfields, total, count));
                    subtotCount++;
                    if (vals.size() >= attr.batchUpdateNum) {
                        insertDbBatch(sqlstmt, vals, dsname);
                        vals = new ArrayList();
                        updStatus(attr, recordCount, subtotCount, false);
                    }
                    total = new Field();
                    count = 0;
                }
                count++;
                recordCount++;
                doDetail(attr, appfields, total, row, count);
                last = row;
            }
            if (count > 0) {
                vals.add(doTotal(attr, appfields, total, count));
                subtotCount++;
                insertDbBatch(sqlstmt, vals, dsname);
            }
            updStatus(attr, recordCount, subtotCount, true);
        } catch (SQLException e) {
            log.error("sql=" + sql, e);
        } finally {
            SpringStore.releaseConn(dsname, conn);
        }
        log.info("summary process complete for ${app}.");
    }

    /** True when the two rows have the same keys. */
    boolean sameKeys(Field a, Field b) {
        return <#list appdata.keys as k><#assign f = field(k.name)>UtilSum.same(a.get${f.name_en}_o(), b.get${f.name_en}_o())<#sep> && <#else>true</#list>;
    }

    /** Adds a row to its key's total: numbers by their summary rule (FLDSUM), other values as they are. */
    void doDetail(PageAttrRpt attr, List appfields, Field total, Field row, int count) {
<#list appdata.fields as f>
  <#if jtype(f) == "BigDecimal">
        total.set${f.name_en}_o(doSummary(attr, appfields, "${f.name}", total.get${f.name_en}_o(), row.get${f.name_en}_o()));
  <#else>
        total.set${f.name_en}_o(row.get${f.name_en}_o());
  </#if>
</#list>
    }

    /** The values of a key's total row, in the order of the summary file's columns. */
    Object[] doTotal(PageAttrRpt attr, List appfields, Field total, int count) {
        Object[] values = new Object[UtilSum.numToWrite(attr)];
<#assign col = 0>
<#list appdata.fields as f>
  <#if f.otype == "B">
    <#if jtype(f) == "BigDecimal">
        values[${col}] = doAverage(attr, appfields, "${f.name}", total.get${f.name_en}_o(), count);
    <#elseif jtype(f) == "String">
        values[${col}] = fmt(attr, appfields, "${f.name}", total.get${f.name_en}_o(), count);
    <#else>
        values[${col}] = total.get${f.name_en}_o();
    </#if>
    <#assign col = col + 1>
  </#if>
</#list>
        return values;
    }

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _sumFile = "${(appl.sumfile!"")?trim}";
        _sumFLib = "${(appl.sumflib!"")?trim}";
        _sumProra = "${(appl.smprora!"")?trim?has_content?then(appl.smprora, "R")?trim}";
    }

    /** Reads a row of the query, columns in the order of the select list. */
    Field rsValues(ResultSet rs) throws SQLException {
        Field row = new Field();
<#list appdata.fields as f>
  <#if jtype(f) == "String">
        row.set${f.name_en}_o(checkString(rs.getString(${f?counter})));
  <#elseif jtype(f) == "Date">
        row.set${f.name_en}_o(checkDate(rs.getDate(${f?counter})));
  <#else>
        row.set${f.name_en}_o(checkNumber(rs.getBigDecimal(${f?counter})));
  </#if>
</#list>
        return row;
    }

    /** A row of the query or a key's total. */
    public static class Field {
<#list appdata.fields as f>
  <#if jtype(f) == "String">
        private String ${f.name_fi}_o = "";
  <#elseif jtype(f) == "Date">
        private Date ${f.name_fi}_o = null;
  <#else>
        private BigDecimal ${f.name_fi}_o = new BigDecimal(0);
  </#if>
</#list>

<#list appdata.fields as f>
  <#assign t = jtype(f)>
        public ${t} get${f.name_en}_o() { return ${f.name_fi}_o; }
        public void set${f.name_en}_o(${t} value) { this.${f.name_fi}_o = value; }
</#list>
    }

    /** The app's fields with their summary columns, its files and selections. */
    public static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        public Page() {
            setFiles();
        }

        @Override
        public List<AppField> appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();
<#list appdata.fields as f>
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}", "${(f.smfldsum!"")?trim}", "${(f.smfldname!"")?trim}", "${(f.smfldtext!"")?trim?j_string}", "${(f.smpacked!"N")?trim}", ${f.smfldlen?c}, ${f.smflddec?c});
  <#if f.isKey!false>
            fld.setKey(${f.kseqno?c}, "${(f.kaord!"A")?starts_with("D")?then("DESC", "ASC")}", null, "${(f.subt!"")?trim}");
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
            setRuntimeSeq();
        }
    }
${appl.function2}
    /** Runs the summary from the command line: the prompt values. */
    public static void main(String[] args) {
        new ${app}s().runCmd(args);
    }

    public void runCmd(String[] args) {
        ${appl.function4}
        PageAttrRpt attr = new Page();
        runCmdInit(args, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        List appfields = attr.appFields();
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
        queryInsert(appfields, attr, sqlstmt);
    }
}
