<#-- AI assistant servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): a chat with the configured model
     over the app's fields (com.jaldelor.airuntime.AIAssistantServlet: model, memory, tools and content retriever
     from the AI properties of the app's <APP>s.json). Past getRequests, doGet answers chat=1 (a user message:
     the answer as JSON), history=1 (the conversation so far) and else the chat page <APP>s.html.
     Model: appdata (appl, fields), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
<#-- Java type of a field's value: numbers (no blank decimals), else text -->
<#function jtype f><#if f.datatype == 0><#return "BigDecimal"><#else><#return "String"></#if></#function>
package ${lib};

import com.jaldelor.airuntime.AIAssistantServlet;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ${appl.description?trim}: AI assistant ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends AIAssistantServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(${app}s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg = getRequests(request, response, attr);
        if (msg != null) return;

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        setupAssistant(request, response);
        if (MUtil.getRequestParam(request, "chat", 0) == 1) {
            handleChatRequest(request, response, attrmnt);
        } else if (MUtil.getRequestParam(request, "history", 0) == 1) {
            handleChatHistoryRequest(request, response);
        } else {
            serveChatInterface(request, response, attrmnt);
        }
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    public void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<String>();
    }

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        for (AppField fld : appfields) {
            fld.value = getRequestParam(req, fld.realName(), null);
        }
        return appfields;
    }

    /** The fields of the model's answer, formatted. */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        for (FieldMnt rowm : rows) {
            Field row = (Field) rowm;
<#list appdata.fields as f>
            row.set${f.name_en}(fmt.format(row.get${f.name_en}_o(), "${f.name}", appfields));
</#list>
        }
    }

    protected String callExternalPreProcessor(HttpServletRequest request, String userMessage) {
        return userMessage;
    }

    protected String callExternalPostProcessor(HttpServletRequest request, String aiResponse) {
        return aiResponse;
    }

    protected Class<?> getFieldClass() {
        return Field.class;
    }

    // the maintainer's hooks: an assistant reads and writes no table rows
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    }

    protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doREADRECRD(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
                               PageAttrGrid attrmnt, String mode) {
    }

    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
                               PageAttrGrid attrmnt) {
    }

    /** One record of the chat: the _o members hold the values, the plain members their formatted text. */
    public static class Field extends FieldMnt {
        private static final long serialVersionUID = 1L;
<#list appdata.fields as f>
        private String ${f.name_fi} = "";
  <#if jtype(f) == "String">
        private String ${f.name_fi}_o = "";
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
        public void setValue(String name, String value) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) ${f.name_fi} = value;
</#list>
        }

        @Override
        public void setValue_o(String name, String value) {
<#list appdata.fields as f>
  <#if jtype(f) == "String">
            if (name.equals("${f.name}")) ${f.name_fi}_o = value;
  <#else>
            if (name.equals("${f.name}")) ${f.name_fi}_o = MUtil.stringToNumber(value);
  </#if>
</#list>
        }

        @Override
        public String fldValue(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return ${f.name_fi};
</#list>
            return "Not found";
        }

        @Override
        public String fldValue0(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return "" + ${f.name_fi}_o;
</#list>
            return "Not found";
        }

        @Override
        public void setMsg(String name, String msg) {
        }
    }

    /** The app's fields, each a field of the maintainer form (fieldsMnt). */
    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;
        private List<AppFieldMnt> fieldsMnt;

        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
<#list appdata.fields as f>
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}");
            fields.add(fld);
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fieldsMnt.add(fldMnt);
</#list>
            addLogicals(fields);
            return fields;
        }
    }
}
