<#-- Report servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): runs the app's query with its prompt
     values, breaks the rows into sections at its subtotal keys (FENNELIN98) and sends the report page, or writes
     the report as a file when run from the command line (main -> runCmd), as the builder's generated reports
     (e.g. GARTANIA.R00010s) do. Model: appdata (appl, fields, keys), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#assign keys = appdata.keys?sort_by("seqno")>
<#-- Java type of a field's column value: dates, numbers (no blank decimals), else text -->
<#function jtype f><#if f.trueDate><#return "Date"><#elseif f.datatype == 0><#return "BigDecimal"><#else><#return "String"></#if></#function>
<#function field name><#return appdata.fields?filter(f -> f.name == name)?first></#function>
package ${lib};

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: report ${appl.retrn?c} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends ReportServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = ${appl.function1}
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        if (session.isNew()) attr.isFirstTime = true;
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        Map<String, Object> dataMap = new HashMap<String, Object>();
        setSubtotalLevelsForMap(dataMap, request);

        // a re-sort by a clicked column sorts the report saved in the session
        List saved = (List) session.getAttribute(_sessionKeyForReport);
        if ("Y".equals(attr.reorder) && saved != null) {
            List report = TableSection.checkTop10(sortReport(saved, attr), _appConfig.top_records);
            setGreyNames(appfields, attr);
            attr.isReportPage = true;
            UtilRpt.writeHeadSplash(attr, getClass(), response);
            List records = getRecordsInSession(request, attr);
            formatResult(records, appfields, attr);
            setMapdata(records, saved, dataMap, attr);
            setVariables(request, response, dataMap, appfields, attr, getInitSql2(attr));
            sendPage(request, response, report, attr, dataMap);
            return;
        }

        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        if (attr.getRun() == 0) {
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        }
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            for (int i = 1; i < attr.getRuntimeSequences().size(); i++) {
                RuntimeSequence rseq = (RuntimeSequence) attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        }
        new ReportSqlBulder(SqlBuilderFactory.instance(_appConfig.dbtype)).changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

        // an e-mailed report: the browser goes on, the report is made and sent on a thread of its own
        if (attr.getEmail_send() == 1) {
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Visitor visitor = getVisitor(request);
            new Thread(() -> {
                ${app}s mailer = new ${app}s();
                mailer.initForThread(attr);
                try {
                    mailer.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
                } catch (Exception e) {
                    log.error(e);
                }
            }).start();
            return;
        }
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /** Runs the query, makes the sections with their totals and sends the report page. */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
            List<AppField> appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
            throws ServletException, IOException {
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, getClass(), response);
        AppField firstKey = AppField.firstKey(appfields);
        if (firstKey != null) {
            attr.setSort_column(firstKey.name);
            attr.setSort_type(Util.getRequestParam(request, "sort_typ", firstKey.key.getAscDesc().equals("ASC") ? 1 : 0));
        }
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        if (!Utils.suppressData2(request, _appConfig.suppressDataOnStartup)) {
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            saveRecordsInSession(request, records, attr);
            dspsql = queryobj.getSql().sqlstmt;
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(runError, null, _appConfig));
            } else if (records.size() == 0) {
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            }
            if (records.size() > _appConfig.max_web_records) records.clear();
        } else {
            attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
        }
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) report = sortReport(report, attr);
        setDebugData(dspsql, attr, request);
        attr.isReportPage = true;
        attr.emptyRow = new Field();
        sendPage(request, response, TableSection.checkTop10(report, _appConfig.top_records), attr, dataMap);
    }

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _showDetailDft = ${((appl.sumdet!"")?trim == "S")?then(0, 1)};
        _showTotalDft[0] = 1;
<#list keys as k>
        _showTotalDft[${k.seqno?c}] = ${((k.subTotal!"")?trim == "Y")?then(1, 0)};
        _newPage[${k.seqno?c}] = false;
</#list>
    }

    /** The subtotal levels the page shows, from the request as applyRequestsToAppfields reads them. */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
<#list keys as k>
        dataMap.put("S_${k.name_fi}", Util.getRequestParam(request, "S_${k.name_fi}", 0));
</#list>
    }

    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        int n = records.size();
        Field grandTotal = new Field();
        if (report.size() > 0) {
            grandTotal = (Field) ((TableSection) report.get(report.size() - 1)).getSubtotals().get(0);
        }
        dataMap.put("row0", n > 0 ? records.get(n - 1) : new Field());
        dataMap.put("row", n > 0 ? records.get(0) : new Field());
        dataMap.put("grandTotal", grandTotal);
        dataMap.put("grandTotal0", grandTotal);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", n);
    }

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
<#list keys as k>
        attr.showTotal[${k.seqno?c}] = Util.getRequestParam(req, "S_${k.name_fi}", 0);
</#list>
        return appfields;
    }

    void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
            List<AppField> appfields, PageAttrRpt attr) throws ServletException, IOException {
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        sendPage(request, response, null, attr, dataMap);
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        for (Object row : rows) {
            formatRow((Field) row, appfields, fmt);
        }
    }

    void formatRow(Field row, List appfields, FormatNumber fmt) {
<#list appdata.fields as f>
        row.set${f.name_en}(fmt.format(row.get${f.name_en}_o(), "${f.name}", appfields));
</#list>
    }

    /** Breaks the rows into sections where a subtotal key changes; the last section closes all levels. */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        Field[] totals = new Field[${(keys?size + 1)?c}];
        for (int i = 0; i < totals.length; i++) totals[i] = new Field();
        Field last = null;
        for (Object o : rows) {
            Field row = (Field) o;
            if (last != null) {
<#list keys as k>
  <#assign f = field(k.name)>
                <#if !k?is_first>else </#if>if (<#if jtype(f) == "BigDecimal">last.get${f.name_en}_o().compareTo(row.get${f.name_en}_o()) != 0<#else>!UtilRpt.compString(last.get${f.name_en}_o(), row.get${f.name_en}_o())</#if> && attr.includeKey(${k.seqno?c})) {
                    addSection(details, totals, ${k.seqno?c}, appfields, report, attr);
                    details = new ArrayList();
                }
</#list>
            }
            details.add(row);
            addSubtotal1(totals, row);
            last = row;
        }
        if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
    }

    /** Numbers that are not keys add up; keys and other values are those of the section's last row. */
    void addSubtotal1(Field[] totals, Field row) {
        for (Field total : totals) {
<#list appdata.fields as f>
  <#if jtype(f) == "BigDecimal" && !(f.isKey!false)>
            total.set${f.name_en}_o(total.get${f.name_en}_o().add(row.get${f.name_en}_o()));
  <#else>
            total.set${f.name_en}_o(row.get${f.name_en}_o());
  </#if>
</#list>
        }
    }

    /** One section: its detail rows and, from its level down to the last key, the totals it closes. */
    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        if (attr.showDetail == 1) section.setDelailRows(details);
        section.setLastDetailBlank(new Field());
        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }
        for (int i = level; i < totals.length; i++) {
            Field total = totals[i];
            if (attr.showTotal[i] == 1) {
                formatRow(total, appfields, fmt);
                total.keysAbove(i);
                section.getSubtotals().add(total);
            } else {
                total.dsp = 0;
                section.getSubtotals().add(new Field(0));
            }
            section.getSubtotalsc().add(total);
            totals[i] = new Field();
        }
        report.add(section);
    }

    /** Sorts the report rows, or the sections by their totals of a level, on a clicked column. */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        Collections.sort(list, new Sorter(sortCol, colType, lastLvl, sortTotals));
    }

    static class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        Sorter(String name, int aord, int lastLvl, boolean sortTotals) {
            this.name = name;
            this.aord = aord == 1 ? -1 : 1;
            this.lastLvl = lastLvl;
            this.sortTotals = sortTotals;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Field f1 = (Field) (sortTotals ? ((TableSection) o1).getSubtotals().get(lastLvl) : o1);
            Field f2 = (Field) (sortTotals ? ((TableSection) o2).getSubtotals().get(lastLvl) : o2);
            int comp = 0;
<#list appdata.fields as f>
            if (name.equals("${f.name}")) comp = CompareValue.compare(f1.get${f.name_en}_o(), f2.get${f.name_en}_o(), " ", " ", "");
</#list>
            return comp * aord;
        }
    }

    /** Maps each result row to a Field, columns in the order of the select list. */
    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;

        Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
<#list appdata.fields as f>
  <#if jtype(f) == "String">
            row.set${f.name_en}_o(rs.getString(${f?counter}));
  <#elseif jtype(f) == "Date">
            row.set${f.name_en}_o(rs.getDate(${f?counter}));
  <#else>
            row.set${f.name_en}_o(CalcUtil.checkRound(checkNull(rs.getBigDecimal(${f?counter})), appConfig.roundDetail, "${f.name}", appFields));
  </#if>
</#list>
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /** A detail row or a total: the _o members hold the values, the plain members their formatted text. */
    public static class Field implements FieldRow, Serializable {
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
        private int dsp;

        public Field() {
            dsp = 1;
        }

        public Field(int dsp) {
            this.dsp = dsp;
        }

<#list appdata.fields as f>
  <#assign t = jtype(f)>
        public String get${f.name_en}() { return ${f.name_fi}; }
        public void set${f.name_en}(String value) { this.${f.name_fi} = value; }
        public ${t} get${f.name_en}_o() { return ${f.name_fi}_o; }
        public void set${f.name_en}_o(${t} value) { this.${f.name_fi}_o = value; }
</#list>

        @Override
        public int getDsp() {
            return dsp;
        }

        /** A total of a level shows the keys of its level and the levels above it. */
        void keysAbove(int level) {
<#list keys as k>
            if (level < ${k.seqno?c}) ${field(k.name).name_fi} = "";
</#list>
        }

        /** The formatted values, in the order of the app's fields. */
        @Override
        public List rowValues() {
            List<String> row = new ArrayList<String>();
<#list appdata.fields as f>
            row.add(${f.name_fi});
</#list>
            return row;
        }
    }

    /** The app's fields, files and selections; a selection with the value ? is prompted for at run time. */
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
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}");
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
    /** Runs the report from the command line: output file, output format, then the prompt values. */
    public static void main(String[] args) {
        new ${app}s().runCmd(args);
    }

    public void runCmd(String[] args) {
        ${appl.function4}
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
        CalcSystemValue.setCalcInSqlObj(appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        List records = runCmdInit(args, attr, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        writeReport(attr, dataMap, report);
    }
}
