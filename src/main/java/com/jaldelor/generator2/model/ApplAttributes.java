/*
 * Holds the settings for one application to be generated, and turns some of them into ready-made
 * Java source text. Most members are plain getter and setter pairs. A few getters derive values:
 * calc fields are merged by name, the field-name set is rendered as a quoted comma list, a null
 * primary template reads as empty, and each unique key is freshly random. The getFunction methods
 * read shared static state on MRC934 rather than instance fields. The statement from getFunction4
 * calls dbip() and dbip2(), which only getFunction2 declares, so both fragments must be emitted
 * into the same generated class.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.appProperties.Templates;
import com.jaldelor.util.MRC934Util;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mrc.common.MRC934;

/**
 * Mutable and unvalidated: no setter checks its argument, and the Boolean fields stay null until
 * set, so unboxing one of them in a boolean context throws NullPointerException.
 */
public class ApplAttributes {
    private String tpl_name;
    private Date create_date;
    private String create_time;
    private String dictionary;
    private String description;
    private String number;
    private int retrn;
    private String pgm_name;
    private String sqls;
    private String primaryFile;
    private String primarySchema;
    private String sumfile;
    private String sumflib;
    private String smprora;
    private String uploadDir;
    private Boolean hasDropdown;
    private Boolean hasUpload;
    private Boolean hasCustomCode;
    private Boolean multiple_templates;
    private int selected_templates;
    private int device_options_pc;
    private int device_options_tablet;
    private int device_options_smartphone;
    private String uniqueKey;
    private String searchOption;
    private String sumdet;
    private String create_application_type;
    /**
     * Starts as an empty list so the first setCalcFields call has something to merge into.
     */
    private List<AppField> calcFields = new ArrayList<>();
    /**
     * Order is not kept; getFieldsUsedInAppcAndObject renders whatever order the HashSet iterates
     * in.
     */
    private Set<String> fieldsUsedInAppcAndObject = new HashSet<>();
    private String summaryPgm;
    private String pdf_renderer_version;
    private int css_version;
    private String css_path;
    private String dataView;
    private Templates.Template template;
    private boolean hasPeriodAnalysis;
    private String primaryTemplate;
    private String schemaTargetClass;
    private int mpainterVersion;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPgm_name() {
        return pgm_name;
    }

    public void setPgm_name(String pgm_name) {
        this.pgm_name = pgm_name;
    }

    public String getTpl_name() {
        return tpl_name;
    }

    public void setTpl_name(String tpl_name) {
        this.tpl_name = tpl_name;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getSqls() {
        return sqls;
    }

    public void setSqls(String sqls) {
        this.sqls = sqls;
    }

    public int getRetrn() {
        return retrn;
    }

    public void setRetrn(int retrn) {
        this.retrn = retrn;
    }

    public String getSumdet() {
        return sumdet;
    }

    public void setSumdet(String sumdet) {
        this.sumdet = sumdet;
    }

    public Boolean getHasDropdown() {
        return hasDropdown;
    }

    public void setHasDropdown(Boolean hasDropdown) {
        this.hasDropdown = hasDropdown;
    }

    public String getSumfile() {
        return sumfile;
    }

    public void setSumfile(String sumfile) {
        this.sumfile = sumfile;
    }

    public String getSumflib() {
        return sumflib;
    }

    public void setSumflib(String sumflib) {
        this.sumflib = sumflib;
    }

    public String getSmprora() {
        return smprora;
    }

    public void setSmprora(String smprora) {
        this.smprora = smprora;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public Boolean getHasUpload() {
        return hasUpload;
    }

    public Boolean getHasCustomCode() { return hasCustomCode; }

    public void setHasUpload(Boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    public void setCustomCode(Boolean has) {
        this.hasCustomCode = has;
    }

    /**
     * Returns a call statement as source text, choosing between two helpers by
     * MRC934.daysLicensed. For example, 0 gives the getRequests call, 365 or -5 gives
     * getRequestParmes, and 700 gives getRequests again.
     */
    public String getFunction1() {
        String func = "getRequests(request, response, attr);";
        long daysLic = MRC934.daysLicensed;
        if (daysLic != 0) {
            if (daysLic < 700) {
                func = "getRequestParmes(request, response, attr);";
            }
        }
        return func;
    }

    /**
     * Returns "" unless daysLicensed is nonzero and under 700; otherwise returns two method
     * declarations as source text. dbip() returns the value built by MRC934Util.dbip from the
     * static login fields, and dbip2() returns "Z" followed by that value in base64. The value is
     * placed between quotes without escaping.
     */
    public String getFunction2() {
        String func = "";
        long daysLic = MRC934.daysLicensed;
       if (daysLic != 0) {
            if (daysLic < 700) {
                String dbip = MRC934Util.dbip(MRC934.loginDb, MRC934.loginIp, MRC934.dbipdaysEncode);
                func = "protected String dbip() {return \"" + dbip + "\";}\n";
                String dbipen = Utils.encode64(dbip);
                // trim drops any surrounding whitespace, such as a trailing line break, so the
                // literal stays on one line.
                dbipen = "Z" + dbipen.trim();
                // The four leading spaces indent the second declaration, while the first line
                // relies on where the caller inserts the text.
                func += "    protected String dbip2() {return \"" + dbipen + "\";}\n";
            }
        }
        return func;
    }

    /**
     * Same threshold rule as getFunction1, but the emitted call passes only request and response.
     */
    public String getFunction3() {
        String func = "getRequests(request, response);";
        long daysLic = MRC934.daysLicensed;
        if (daysLic != 0) {
            if (daysLic < 700) {
                func = "getRequestParmes(request, response);";
            }
        }
        return func;
    }

    /**
     * Uses the same condition as getFunction2, so the dbip() and dbip2() calls it emits resolve
     * only if daysLicensed is unchanged between the two calls. The bare return means the text must
     * land inside a void method.
     */
    public String getFunction4() {
        String func = "";
        long daysLic = MRC934.daysLicensed;
        if (daysLic != 0) {
            if (daysLic < 700) {
                func = " String msg = Utils.checkLicCmd(null,   dbip(), dbip2());\n";
                func += "         if (msg != null) {return;}";
            }
        }
        return func;
    }

    public Boolean getMultiple_templates() {
        return multiple_templates;
    }

    public void setMultiple_templates(Boolean multiple_templates) {
        this.multiple_templates = multiple_templates;
    }

    public int getSelected_templates() {
        return selected_templates;
    }

    public void setSelected_templates(int selected_templates) {
        this.selected_templates = selected_templates;
    }

    public int getDevice_options_pc() {
        return device_options_pc;
    }

    public void setDevice_options_pc(int device_options_pc) {
        this.device_options_pc = device_options_pc;
    }

    public int getDevice_options_tablet() {
        return device_options_tablet;
    }

    public void setDevice_options_tablet(int device_options_tablet) {
        this.device_options_tablet = device_options_tablet;
    }

    public int getDevice_options_smartphone() {
        return device_options_smartphone;
    }

    public void setDevice_options_smartphone(int device_options_smartphone) {
        this.device_options_smartphone = device_options_smartphone;
    }

    public List<AppField> getCalcFields() {
        return calcFields;
    }

    /**
     * Merges rather than replaces: an incoming field is added only when no field with its name is
     * already present, and existing entries are never removed or overwritten. Current [A,B] plus
     * incoming [B,C] gives [A,B,C], and incoming [C,C] adds C once, because the first C is already
     * in the list when the second is checked. A null argument throws in the loop.
     */
    public void setCalcFields(List<AppField> calcFields) {
        if (this.calcFields == null) this.calcFields = new ArrayList<>();
        for (AppField fld: calcFields) {
            AppField fldx = AppField.fieldFromList(fld.getName(), this.calcFields);
            if (fldx == null) this.calcFields.add(fld);
        }
    }

    public String getSearchOption() {
        return searchOption;
    }

    public void setSearchOption(String searchOption) {
        this.searchOption = searchOption;
    }

    public String getPrimaryFile() {
        return primaryFile;
    }

    public void setPrimaryFile(String primaryFile) {
        this.primaryFile = primaryFile;
    }

    public String getPrimarySchema() {
        return primarySchema;
    }

    public void setPrimarySchema(String primarySchema) {
        this.primarySchema = primarySchema;
    }

    public String getCreate_application_type() {
        return create_application_type;
    }

    public void setCreate_application_type(String create_application_type) {
        this.create_application_type = create_application_type;
    }

    /**
     * Quotes each name and joins the results with commas, without escaping, for example {"a","b"}
     * becomes "a","b" in some order. An empty set gives "", and a null set from the setter throws
     * NullPointerException.
     */
    public String getFieldsUsedInAppcAndObject() {
        String st = "";
        String comma = "";
        for (String ss : fieldsUsedInAppcAndObject) {
            st += comma + "\"" + ss + "\"";
            comma = ",";
        }
        return st;
    }

    /**
     * Returns the live set, so callers that add to it change what the string form renders.
     */
    public Set<String> getFieldsUsedInAppcAndObject0() {
        return fieldsUsedInAppcAndObject;
    }

    /**
     * Replaces the set reference outright, unlike setCalcFields, which merges.
     */
    public void setFieldsUsedInAppcAndObject(Set<String> fieldsUsedInAppcAndObject) {
        this.fieldsUsedInAppcAndObject = fieldsUsedInAppcAndObject;
    }

    public String getSummaryPgm() {
        return summaryPgm;
    }

    public void setSummaryPgm(String summaryPgm) {
        this.summaryPgm = summaryPgm;
    }

    public String getPdf_renderer_version() {
        return pdf_renderer_version;
    }

    public void setPdf_renderer_version(String pdf_renderer_version) {
        this.pdf_renderer_version = pdf_renderer_version;
    }

    public int getCss_version() {
        return css_version;
    }

    public void setCss_version(int css_version) {
        this.css_version = css_version;
    }

    public String getCss_path() {
        return css_path;
    }

    public void setCss_path(String css_path) {
        this.css_path = css_path;
    }

    public String getDataView() {
        return dataView;
    }

    public void setDataView(String dataView) {
        this.dataView = dataView;
    }

    public Templates.Template getTemplate() {
        return template;
    }

    public void setTemplate(Templates.Template template) {
        this.template = template;
    }

    /**
     * Maps null to "" so text built from this value never contains the word null.
     */
    public String getPrimaryTemplate() {
        if (primaryTemplate == null)
            return "";
        return primaryTemplate;
    }

    public void setPrimaryTemplate(String primaryTemplate) {
        this.primaryTemplate = primaryTemplate;
    }

    public boolean isHasPeriodAnalysis() {
        return hasPeriodAnalysis;
    }

    public void setHasPeriodAnalysis(boolean hasPeriodAnalysis) {
        this.hasPeriodAnalysis = hasPeriodAnalysis;
    }

    /**
     * Builds a new value on every call from the first 8 characters of a random UUID, for example
     * "3f2a9c1e". Two uses in one template therefore get different keys.
     */
    public String getUniqueKey() {
        return UUID.randomUUID().toString().substring(0,8) ;
    }

    /**
     * Because dictionary is a String, the char literals are appended as characters: "LIB" and
     * "ORD" give "LIB.ORDs". Null parts appear as "null".
     */
    public String getProgram() {
        return dictionary + '.' + pgm_name + 's';
    }

    /**
     * Exposed under a different property name than its backing field, schemaTargetClass, so
     * bean-style lookups must use advancedWebServiceSchemaTargetClass.
     */
    public String getAdvancedWebServiceSchemaTargetClass() {
        return schemaTargetClass;
    }

    public void setAdvancedWebServiceSchemaTargetClass(String schemaTargetClass) {
        this.schemaTargetClass = schemaTargetClass;
    }

    public int getMpainterVersion() {
        return mpainterVersion;
    }

    public void setMpainterVersion(int mpainterVersion) {
        this.mpainterVersion = mpainterVersion;
    }
}
