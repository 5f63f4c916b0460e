/*
 * Holds one chart definition as a JSON-mapped bean: its data fields and grouping fields, a source
 * URL and filter parameters, a drill-in link, a template name or template text, the plot
 * properties and an AI-mode flag. Every field carries Gson's SerializedName and Expose
 * annotations, which bind it to the JSON key of the same name. The accessors only read and write
 * their own field, apart from setReportNumber.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Chart model with fields, properties and templates
 */
public class Chart {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Starts null, not empty, so readers must check for null when no fields were supplied.
     */
    @SerializedName("chartFields")
    @Expose
    private List<ChartField> chartFields = null;
    /**
     * Like chartFields, this starts null rather than as an empty list.
     */
    @SerializedName("chartGroupFields")
    @Expose
    private List<ChartField> chartGroupFields = null;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("filterParms")
    @Expose
    private String filterParms;
    @SerializedName("linkObj")
    @Expose
    private LinkObj linkObj;
    /**
     * When this is not blank, ChartFTLProcessor.renderChart uses it as the template file name in
     * place of the base skeleton and reads it from the custom subdirectory.
     */
    @SerializedName("template")
    @Expose
    private String template;
    /**
     * Primitive, so it can never be null, and it starts at 0.
     */
    @SerializedName("reportNumber")
    @Expose
    private int reportNumber = 0;
    @SerializedName("templateStr")
    @Expose
    private String templateStr;
    @SerializedName("properties")
    @Expose
    private Properties properties;
    /**
     * Primitive flag that is false unless it is set.
     */
    @SerializedName("aiMode")
    @Expose
    private boolean aiMode = false;

    public String getTemplateStr() {
        return templateStr;
    }

    public void setTemplateStr(String templateStr) {
        this.templateStr = templateStr;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<ChartField> getChartFields() {
        return chartFields;
    }

    public void setChartFields(List<ChartField> chartFields) {
        this.chartFields = chartFields;
    }

    public List<ChartField> getChartGroupFields() {
        return chartGroupFields;
    }

    public void setChartGroupFields(List<ChartField> chartGroupFields) {
        this.chartGroupFields = chartGroupFields;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LinkObj getLinkObj() {
        return linkObj;
    }

    public void setLinkObj(LinkObj linkObj) {
        this.linkObj = linkObj;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public int getReportNumber() {
        return reportNumber;
    }

    // the value is ignored; reportNumber keeps its default
    public void setReportNumber(int reportNumber) {
    }

    public boolean isAiMode() {
        return aiMode;
    }

    public void setAiMode(boolean aiMode) {
        this.aiMode = aiMode;
    }

    public String getFilterParms() {
        return filterParms;
    }

    public void setFilterParms(String filterParms) {
        this.filterParms = filterParms;
    }

}
