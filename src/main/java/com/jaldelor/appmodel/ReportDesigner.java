/*
 * Holds a report's design settings as a plain bean that Gson reads and writes under the
 * @SerializedName keys, with every field public and also reachable through a getter and setter
 * pair. Most fields start with defaults, so an object made by the no-arg constructor, or by Gson
 * from JSON that omits a key, keeps those values, while title, rowTemplates and rowHeadTemplate
 * start null. Getters return the live field, not a copy, so adding to a returned list changes this
 * object, and setters store the caller's reference as given. It is also marked Serializable for
 * Java serialization.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.dashboard.DXDashboardFilter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportDesigner implements Serializable {

    @SerializedName("title")
    public String title;

    /**
     * No initializer, so this stays null until set or read from JSON, and code that iterates it
     * must allow for null.
     */
    @SerializedName("rowTemplates")
    @Expose
    public List<String> rowTemplates;

    /**
     * Integer codes kept in a list that starts empty; nothing here prevents duplicates.
     */
    @SerializedName("ignoreOutformats")
    @Expose
    public List<Integer> ignoreOutformats =new ArrayList<Integer>();

    @SerializedName("rowHeadTemplate")
    @Expose
    public String rowHeadTemplate;

    /**
     * Filter definitions of type DXDashboardFilter2, starting as an empty list rather than null.
     */
    @SerializedName("filters")
    @Expose
    public List<DXDashboardFilter2> filters=new ArrayList<>();

    /**
     * Layout code with default 2; only the number is stored, and the setter checks no range.
     */
    @SerializedName("reportLayout")
    @Expose
    public int reportLayout=2;

    @SerializedName("reportTableFormat")
    @Expose
    public int reportTableFormat=1;

    @SerializedName("doGrandtotal")
    @Expose
    public boolean doGrandtotal=true;

    /**
     * Integer code with default 0, stored without validation like the other int settings.
     */
    @SerializedName("collapseTotals")
    @Expose
    public int collapseTotals=0;

    @SerializedName("filterLocation")
    @Expose
    public int filterLocation =2;

    /**
     * Page size defaults to 100; the setter keeps zero or negative values unchanged.
     */
    @SerializedName("rowsPerPage")
    @Expose
    public int rowsPerPage =100;

    @SerializedName("defaultOutfmt")
    @Expose
    public int defaultOutfmt=0;

    /**
     * These three lists of field names start empty, not null, so a fresh object can be iterated
     * without a null check.
     */
    @SerializedName("defaultColumnDimensions")
    @Expose
    public List<String> defaultColumnDimensions =new ArrayList<>();

    @SerializedName("defaultRowDimensions")
    @Expose
    public List<String> defaultRowDimensions =new ArrayList<>();

    @SerializedName("defaultPivotFields")
    @Expose
    public List<String> defaultPivotFields =new ArrayList<>();

    /**
     * The ranking strings default to empty rather than null, so string methods work on them in a
     * fresh object.
     */
    @SerializedName("defaultRankingDimension")
    @Expose
    public String defaultRankingDimension ="";

    @SerializedName("defaultRankingMeasure")
    @Expose
    public String defaultRankingMeasure ="";

    /**
     * Default count 10, paired with top/bottom code 1 below; both are stored exactly as given.
     */
    @SerializedName("defaultRankingTopNum")
    @Expose
    public int defaultRankingTopNum =10;

    @SerializedName("defaultRankingTopBottom")
    @Expose
    public int defaultRankingTopBottom =1;

    /**
     * All five hide flags default to false, so nothing is hidden unless a flag is set.
     */
    @SerializedName("hideDetail")
    @Expose
    public boolean hideDetail=false;

    @SerializedName("hideGrandtotal")
    @Expose
    public boolean hideGrandtotal=false;

    @SerializedName("hideFilters")
    @Expose
    public boolean hideFilters=false;

    @SerializedName("hideLevels")
    @Expose
    public boolean hideLevels=false;

    @SerializedName("hideFormats")
    @Expose
    public boolean hideFormats=false;

    /**
     * A new Chart is created for each instance, so getChart returns null only after setChart(null)
     * or JSON that sets chart to null.
     */
    @SerializedName("chart")
    @Expose
    public Chart chart=new Chart();


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getRowTemplates() {
        return rowTemplates;
    }

    public void setRowTemplates(List<String> rowTemplates) {
        this.rowTemplates = rowTemplates;
    }

    public String getRowHeadTemplate() {
        return rowHeadTemplate;
    }

    public void setRowHeadTemplate(String rowHeadTemplate) {
        this.rowHeadTemplate = rowHeadTemplate;
    }

    /**
     * Returns the list instance held by this object, so changes made through it are seen by later
     * readers.
     */
    public List<DXDashboardFilter2> getFilters() {
        return filters;
    }

    public void setFilters(List<DXDashboardFilter2> filters) {
        this.filters = filters;
    }

    public List<Integer> getIgnoreOutformats() {
        return ignoreOutformats;
    }

    /**
     * Replaces the list reference; later changes to the caller's list show up here as well.
     */
    public void setIgnoreOutformats(List<Integer> outformats) {
        this.ignoreOutformats = outformats;
    }

    public boolean isDoGrandtotal() {
        return doGrandtotal;
    }

    public void setDoGrandtotal(boolean doGrandtotal) {
        this.doGrandtotal = doGrandtotal;
    }

    public int getReportLayout() {
        return reportLayout;
    }

    public void setReportLayout(int reportLayout) {
        this.reportLayout = reportLayout;
    }

    public int getCollapseTotals() {
        return collapseTotals;
    }

    public void setCollapseTotals(int collapseTotals) {
        this.collapseTotals = collapseTotals;
    }

    public int getFilterLocation() {
        return filterLocation;
    }

    public void setFilterLocation(int filterLocation) {
        this.filterLocation = filterLocation;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public int getDefaultOutfmt() {
        return defaultOutfmt;
    }

    public void setDefaultOutfmt(int defaultOutfmt) {
        this.defaultOutfmt = defaultOutfmt;
    }

    public List<String> getDefaultColumnDimensions() {
        return defaultColumnDimensions;
    }

    public void setDefaultColumnDimensions(List<String> defaultColumnDimensions) {
        this.defaultColumnDimensions = defaultColumnDimensions;
    }

    public List<String> getDefaultRowDimensions() {
        return defaultRowDimensions;
    }

    public void setDefaultRowDimensions(List<String> defaultRowDimensions) {
        this.defaultRowDimensions = defaultRowDimensions;
    }

    public List<String> getDefaultPivotFields() {
        return defaultPivotFields;
    }

    public void setDefaultPivotFields(List<String> defaultPivotFields) {
        this.defaultPivotFields = defaultPivotFields;
    }

    public String getDefaultRankingDimension() {
        return defaultRankingDimension;
    }

    public void setDefaultRankingDimension(String defaultRankingDimension) {
        this.defaultRankingDimension = defaultRankingDimension;
    }

    public String getDefaultRankingMeasure() {
        return defaultRankingMeasure;
    }

    public void setDefaultRankingMeasure(String defaultRankingMeasure) {
        this.defaultRankingMeasure = defaultRankingMeasure;
    }

    public int getDefaultRankingTopNum() {
        return defaultRankingTopNum;
    }

    public void setDefaultRankingTopNum(int defaultRankingTopNum) {
        this.defaultRankingTopNum = defaultRankingTopNum;
    }

    public int getDefaultRankingTopBottom() {
        return defaultRankingTopBottom;
    }

    public void setDefaultRankingTopBottom(int defaultRankingTopBottom) {
        this.defaultRankingTopBottom = defaultRankingTopBottom;
    }

    public boolean isHideDetail() {
        return hideDetail;
    }

    public void setHideDetail(boolean hideDetail) {
        this.hideDetail = hideDetail;
    }

    public boolean isHideGrandtotal() {
        return hideGrandtotal;
    }

    public void setHideGrandtotal(boolean hideGrandtotal) {
        this.hideGrandtotal = hideGrandtotal;
    }

    public boolean isHideFilters() {
        return hideFilters;
    }

    public void setHideFilters(boolean hideFilters) {
        this.hideFilters = hideFilters;
    }

    public boolean isHideLevels() {
        return hideLevels;
    }

    public void setHideLevels(boolean hideLevels) {
        this.hideLevels = hideLevels;
    }

    public boolean isHideFormats() {
        return hideFormats;
    }

    public void setHideFormats(boolean hideFormats) {
        this.hideFormats = hideFormats;
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    public int getReportTableFormat() {
        return reportTableFormat;
    }

    public void setReportTableFormat(int reportTableFormat) {
        this.reportTableFormat = reportTableFormat;
    }
}
