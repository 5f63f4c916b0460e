/*
 * Turns a list of report records into an HTML pivot table with up to five nested row dimensions
 * and three nested column dimensions, and also builds the data a chart needs, all driven by
 * request parameters. makePivot is the entry point. It resolves dimensions and value fields,
 * collects each dimension's distinct sorted values, sums every needed row/column combination into
 * subTotalMap, and records in comboMap which nested combinations occur; then it renders the
 * header, the body and the grand totals. Totals are addressed by string keys built by
 * concatenating dimension-name and value pairs and ending with the value field name. Every
 * rendering method appends to and returns the one shared buffer sb, so output order follows call
 * order, and a drill request cuts the rows of one expanded parent out of the body using text
 * markers.
 */
package com.jaldelor.report;

import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Pivot {
    private static final Logger Log = LogManager.getLogger(Pivot.class);
    /**
     * Set by getHash when the first row dimension or any column dimension has more distinct values
     * than the configured maximum. makePivot resets it at the start of each call and stops before
     * computing totals once it is set.
     */
    public boolean maxLimitReached; // For full-sum protection

    /**
     * Each rowDimension and columnDimension map holds one dimension's distinct values keyed 0..n-1
     * in display order, as filled and sorted by getHash. The rendering loops read them by index
     * from 0 to size()-1, so the keys must stay contiguous from zero.
     */
    private HashMap<Integer, String> rowDimension1 = new HashMap<Integer, String>();
    private HashMap<Integer, String> rowDimension2 = new HashMap<Integer, String>();
    private HashMap<Integer, String> rowDimension3 = new HashMap<Integer, String>();
    private HashMap<Integer, String> rowDimension4 = new HashMap<Integer, String>();
    private HashMap<Integer, String> rowDimension5 = new HashMap<Integer, String>();
    private HashMap<Integer, String> columnDimension1 = new HashMap<Integer, String>();
    private HashMap<Integer, String> columnDimension2 = new HashMap<Integer, String>();
    private HashMap<Integer, String> columnDimension3 = new HashMap<Integer, String>();
    /**
     * Indexes 0 to 4 hold the row dimension field names and indexes 5 to 7 the column dimension
     * names; an empty string marks an unused level. Nested levels are only read after the levels
     * above them have been checked for being set.
     */
    private String[] dimensionArray = new String[8];
    /**
     * Display labels parallel to dimensionArray, filled by makePivot from the matching app field
     * descriptions and set to empty for unused levels; buildHeaderDescriptionRow prints them over
     * the row-header columns.
     */
    private String[] fieldDesc = new String[8];

    /**
     * The raw DRILLPARMS text is echoed back in the "more..." link, while the four level values
     * are compared against row values to decide which child rows a drill request renders.
     */
    private String drillParms;
    private String drillParmLevel1, drillParmLevel2, drillParmLevel3, drillParmLevel4;

    /**
     * reqType 22 selects a drill request. drillLevel is the row level being expanded (2 to 5),
     * drillNext is the 1-based page of children, and lowerBound/upperBound form the half-open
     * index window of children shown on that page.
     */
    private int reqType, drillLevel, drillNext, lowerBound, upperBound;
    private int gType;
    private String fusionType;
    private int graphValueField;
    /**
     * Summed values keyed by a concatenated dimension path plus value field name, for example
     * "REGIONEastQTRQ1SALES" for row REGION=East, column QTR=Q1 and field SALES; the grand total
     * of SALES is keyed by "SALES" alone.
     */
    private HashMap<String, BigDecimal> subTotalMap = new HashMap<String, BigDecimal>();

    /**
     * Shared output buffer; every render method appends here and returns it, so the returned
     * reference is always this same buffer.
     */
    private StringBuffer sb = new StringBuffer("");
    /**
     * Value fields keyed 0..n-1 in request order. Entry 0 is the suffix used on every comboMap key
     * and the field shown by default in the header description row.
     */
    private HashMap<Integer, String> valueFieldMap = new HashMap<Integer, String>();
    private List<FieldRowAbs> records;
    private HttpServletRequest request;
    private List<AppField> appfields;
    private PageAttrRpt attr;
    /**
     * Marks, with the value 1, each nested row or column path two or more levels deep that occurs
     * in the records. The key is the path followed by the first value field name, and the
     * renderers skip any nested combination absent here, so empty row or column groups never
     * appear.
     */
    private HashMap<String, Integer> comboMap = new HashMap<String, Integer>();
    private String pivotError = "";
    /**
     * Set by startLoop for the last child row it renders: the opening of the "more..." row and the
     * count of children shown so far. makePivot reads both only on drill requests.
     */
    private String drillMoreString;
    private int drillLimit;
    /**
     * Every app field that has a decimal setting, keyed 0..n-1 in app field order; the totals
     * methods sum these instead of the value fields when hasMarginCalc is true.
     */
    private HashMap<Integer, String> numericFields = new HashMap<Integer, String>();
    private boolean hasMarginCalc = false;
    private IPivotCalculation calcRunner;
    /**
     * Names of calculated fields that are neither simple nor constant. Before such a field's cell
     * is read from subTotalMap, calcRunner is invoked with that cell's key prefix, and doGraphing
     * leaves these fields out of the value field dropdown.
     */
    private List<String> appCalcList;
    private PivotColorPaint colorPaint;
    /**
     * Icon markup appended to sortable header cells; makePivot blanks both when advanced sort is
     * off, so headers then render without icons.
     */
    private String sortArrow = " <i class=\"fa fa-sort\">&nbsp;</i>";
    private String startSortArrow = " <i class=\"fa fa-caret-up\">&nbsp;</i>";
    private int sortEnabled = 0;
    /**
     * 1 when mode_select requests every level expanded: all nested rows and columns are rendered
     * visible and no drill markers are written.
     */
    private int expandAll = 0;
    /**
     * 1 when a period comparison is requested; getFieldDescriptionCheckPeriod then appends the
     * current or previous period label to _C and _P fields.
     */
    private int isPeriodAnalysis = 0;

    /**
     * Leaves calcRunner and colorPaint null, so calculated-field cells are read straight from the
     * subtotal map without calling a calculation, and each PivotColorCondition is built with a
     * null paint.
     */
    public Pivot(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, PageAttrRpt attr) {
        this.records = records;
        this.request = request;
        this.appfields = appfields;
        this.attr = attr;
    }

    public Pivot(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, PageAttrRpt attr,
            IPivotCalculation calcRunner) {
        this.records = records;
        this.request = request;
        this.appfields = appfields;
        this.attr = attr;
        this.calcRunner = calcRunner;
        // The color_condition parameter carries URL-encoded JSON; it is decoded before the empty
        // test, so an empty parameter stays empty and no PivotColorPaint is created.
        String json = Util.getRequestParam(request, "color_condition", "");
        try {
            json = URLDecoder.decode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!json.equals("")) {
            colorPaint = new PivotColorPaint(json);
        }
    }

    /**
     * Runs the whole pipeline in an order the later steps depend on: dimensions and value fields
     * first, then numeric and calculated fields, drill parameters, distinct dimension values, the
     * error check, comboMap, totals, and finally HTML. It returns either the complete table or,
     * for a drill request, only the child rows of one parent, and it fills the chart entries of
     * dataMap as a side effect.
     */
    public StringBuffer makePivot(Map<String, Object> dataMap) {
        Log.debug(" make pivot start- ");
        this.maxLimitReached = false; // For full-sum protection
        this.dimensionArray = PivotUtil.setDimensions(dimensionArray, this.attr);
        // V1 is a colon-separated list, so "SALES:COST" becomes {0:"SALES", 1:"COST"}; an empty V1
        // splits into a single empty name at index 0.
        String values = Util.getRequestParam(this.request, "V1", "");
        String[] valueArray = values.split(":");

        for (int i = 0; i < valueArray.length; i++) {
            this.valueFieldMap.put(i, valueArray[i]);
        }

        // Must run after the map above is filled, because it rebuilds the map from the same text
        // and replaces it only when a comparison is requested.
        checkPeriodAnalysis(values);
        // For each set dimension the loop does not stop at the first match, so a later app field
        // with the same real name overwrites an earlier one's description.
        for (int i = 0; i < this.dimensionArray.length; i++) {
            if (!this.dimensionArray[i].equals("")) {
                Iterator<AppField> iter = this.appfields.iterator();
                while (iter.hasNext()) {
                    AppField fld = iter.next();
                    if (fld.realName().equals(this.dimensionArray[i])) {
                        this.fieldDesc[i] = translateDesc(fld.desc);
                    }
                }
            } else {
                this.fieldDesc[i] = "";
            }
        }
        // Must come before the totals are computed, because it decides hasMarginCalc and
        // appCalcList, which choose the summed fields and the cells handed to calcRunner.
        buildNumericFieldMap();
        this.drillParms = Util.getRequestParam(this.request, "DRILLPARMS", "");
        // The browser sends "space" and "blank" in place of a single space and an empty value;
        // converting them back lets the drill levels compare equal to raw dimension values in
        // startLoop.
        this.drillParmLevel1 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL1", ""));
        this.drillParmLevel2 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL2", ""));
        this.drillParmLevel3 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL3", ""));
        this.drillParmLevel4 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL4", ""));
        this.expandAll = Util.getRequestParam(this.request, "mode_select", 0);
        this.reqType = Util.getRequestParam(this.request, "reqtype", 0);
        this.drillLevel = Util.getRequestParam(this.request, "DRILLLEVEL", 0);
        this.drillNext = Util.getRequestParam(this.request, "DRILLNEXT", 1);
        // Page window for drilled children: with drillPageSize 50 and DRILLNEXT 2, lowerBound is
        // 2*50-50 = 50 and upperBound is 100, so children at indexes 50 to 99 are rendered.
        this.lowerBound = this.drillNext * this.attr.appConfig.drillPageSize - this.attr.appConfig.drillPageSize;
        this.upperBound = this.drillNext * this.attr.appConfig.drillPageSize;
        // The first row dimension and all three column dimensions pass isDrillDown false so the
        // value limit applies to them; row dimensions 2 to 5 pass true and never trip the limit.
        this.rowDimension1 = getHash(this.rowDimension1, this.dimensionArray[0], this.records, "row", this.attr,
                false);// row
        this.rowDimension2 = getHash(this.rowDimension2, this.dimensionArray[1], this.records, "row", this.attr, true);
        this.rowDimension3 = getHash(this.rowDimension3, this.dimensionArray[2], this.records, "row", this.attr, true);
        this.rowDimension4 = getHash(this.rowDimension4, this.dimensionArray[3], this.records, "row", this.attr, true);
        this.rowDimension5 = getHash(this.rowDimension5, this.dimensionArray[4], this.records, "row", this.attr, true);
        this.columnDimension1 = getHash(this.columnDimension1, this.dimensionArray[5], this.records, "col", this.attr,
                false);// column
        this.columnDimension2 = getHash(this.columnDimension2, this.dimensionArray[6], this.records, "col", this.attr,
                false);// column
        this.columnDimension3 = getHash(this.columnDimension3, this.dimensionArray[7], this.records, "col", this.attr,
                false);// column
        String isFirstTime = Util.getRequestParam(this.request, "is_first_time", "");
        dataMap = PivotUtil.setParametersInMap(dimensionArray, dataMap, values, isFirstTime);

        // An error from getHash replaces the whole table. Every chart key is still put, blank, so
        // the page finds them all; graphType is still the field's initial 0 here because GTYPE is
        // only read further down.
        if (!this.pivotError.equals("")) {
            this.sb.append(this.pivotError);
            dataMap.put("valueFieldDropdown", "");
            dataMap.put("graphValuesDropdown", "");
            dataMap.put("graphType", this.gType);
            dataMap.put("fusionType", "");
            dataMap.put("vals", "");
            dataMap.put("columnValues", "");
            dataMap.put("rowValues", "");
            dataMap.put("graphTitle", "");
            dataMap.put("showLegend", "");
            return this.sb;
        }

        // With advanced sort off the arrows become empty strings, which also controls whether
        // buildHeaderDescriptionRow prints labels over single-value-field columns.
        this.sortEnabled = this.attr.getAdvancedSort();
        if (this.sortEnabled == 0) {
            this.sortArrow = "";
            this.startSortArrow = "";
        }
        // comboMap has to be built before startLoop and getTotalDrillUniqueValues, which consult
        // it to skip absent nested combinations.
        getValidDrillDowns(); // For fast drilling
        // GTYPE defaults to 1, which maps to the multi-series column chart id; GVALUEFIELD is
        // 1-based, so its default of 1 graphs valueFieldMap entry 0.
        this.gType = Util.getRequestParam(this.request, "GTYPE", 1);
        this.fusionType = getFusionChartId(this.gType);
        this.graphValueField = Util.getRequestParam(this.request, "GVALUEFIELD", 1);
        if (this.maxLimitReached) {
            return this.sb;
        } else {
            if (this.reqType != 22) { // full table request
                // When everything is expanded, all levels need totals up front; otherwise only
                // first-level row and column totals are summed, and deeper rows are summed by
                // later drill requests.
                if (this.expandAll == 1) {
                    this.subTotalMap = doAllTotals();
                } else {
                    this.subTotalMap = doPivotTotals();
                }
                this.sb.append(
                        "<table id=\"pvTable\" class=\"table report-table-bordered outputTable report_table\" ><thead>");
                // Without a column dimension there are no column header rows, only the description
                // row, and its total labels get no " Totals" suffix.
                if (this.dimensionArray[5].equals("")) {
                    this.sb = buildHeaderDescriptionRow(this.valueFieldMap.get(0).toString(), "");
                } else {
                    this.sb = doHeader();
                }
                this.sb = startLoop();
                if (this.attr.appConfig.displayTotals == 1) {
                    this.sb = doGrandTotals();
                }
                this.sb.append("</tr></tbody></table>");
                dataMap = doGraphing(dataMap);

                Log.debug(" make pivot end. ");
                return this.sb;
            } else { // drill request
                // A drill request sums only the keys for the requested drillLevel, then renders
                // the body into sb, which is still empty at this point because no table header was
                // written.
                this.subTotalMap = doDrilldownPivotTotals();
                this.sb = startLoop();

                // Isolate drill section only
                int start = sb.indexOf("start") + 5;
                // "start" has five characters, so the cut begins just after the first marker,
                // which precedes the first rendered child, and ends at the last "mrc_end"; the
                // level-1 parent row before it is dropped and the markers between children are
                // stripped.
                int end = sb.lastIndexOf("mrc_end");
                StringBuffer b = new StringBuffer();
                String s = sb.substring(start, end);
                s = s.replaceAll("start", "");
                s = s.replaceAll("mrc_end", "");
                b.append(s);
                // Closes the last child row, whose own "</tr>" came after the final "mrc_end" and
                // was cut off.
                b.append("</tr>");

                // Add "more..." link if applicable.
                int total = getTotalDrillUniqueValues(this.drillLevel);
                // With drillLimit 50 and 120 children this reads "Displaying 50 of 120 records:"
                // and the link asks for page drillNext+1. drillParms is JavaScript-escaped and
                // then HTML-escaped because it sits inside an onclick attribute.
                String drillMoreStart = this.drillMoreString + "Displaying " + this.drillLimit + " of " + total
                        + " records:";
                String drillMoreEnd = " <a href=\"#\" onclick=\"drillMore(this,'" + (this.drillNext + 1) + "','"
                        + this.drillLevel + "','"
                        + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(this.drillParms))
                        + "')\">more...</a> <span style=\"display:none\" class=\"loader\"><img src=\"/mrcjava/image/maploader.gif\"/></span></td></tr>";
                // The link is added only while fewer children have been shown than exist; on the
                // last page drillLimit equals the total.
                if (this.drillLimit < total) {
                    b.append(drillMoreStart + drillMoreEnd);
                }

                dataMap = doGraphing(dataMap);
                Log.debug(" make pivot drill end. ");
                return b;
            }
        }
    }

    // For period comparison, complex calculated fields are kept as one value field;
    // every other field is split into a current (_C) and a previous (_P) value field.
    public void checkPeriodAnalysis(String values) {
        // With no compareOn value both the flag and the map built by makePivot stay as they were.
        String compareOn = Util.getRequestParam(request, "compareOn", "");
        if (compareOn.equals(""))
            return;
        isPeriodAnalysis = 1;
        this.valueFieldMap = new HashMap<>();
        String[] valueArray = values.split(":");
        int idx = 0;
        // Complex calculated fields keep a single entry, while every other field gets a current
        // and a previous entry, so "SALES:MARGIN" with MARGIN a complex calculation becomes
        // {0:"SALES_C", 1:"SALES_P", 2:"MARGIN"}.
        for (int i = 0; i < valueArray.length; i++) {
            AppField fld = AppField.appFieldFromList(valueArray[i], this.appfields);
            if (fld.isCalc && !fld.isSimpleCalc) {
                this.valueFieldMap.put(idx, valueArray[i]);
                idx++;
            } else {
                this.valueFieldMap.put(idx, valueArray[i] + "_C");
                idx++;
                this.valueFieldMap.put(idx, valueArray[i] + "_P");
                idx++;
            }
        }
    }

    /**
     * Builds chart inputs from first-level totals only, for the value field chosen by
     * graphValueField. It uses rowDimension1, columnDimension1, subTotalMap and appCalcList, so it
     * must run after the totals are computed and buildNumericFieldMap has run.
     */
    public Map<String, Object> doGraphing(Map<String, Object> dataMap) {
        StringBuffer value = new StringBuffer();
        StringBuffer descriptionValues = new StringBuffer();
        StringBuffer groupValues = new StringBuffer();

        String mapValue = "";
        String groupSep = this.attr.getGraphGroupSep();
        String descSep = this.attr.getGraphDescSep();

        // two dimensions
        if (!this.dimensionArray[5].equals("")) {
            for (int i = 0; i < this.rowDimension1.size(); i++) {
                for (int j = 0; j < this.columnDimension1.size(); j++) {
                    mapValue = "";
                    // Looks up the first-level row plus first-level column key, such as
                    // "REGIONEastQTRQ1SALES".
                    if (this.subTotalMap.get(this.dimensionArray[0] + this.rowDimension1.get(i) + this.dimensionArray[5]
                            + this.columnDimension1.get(j) + this.valueFieldMap.get(this.graphValueField - 1)) != null) {
                        mapValue = this.subTotalMap.get(this.dimensionArray[0] + this.rowDimension1.get(i)
                                + this.dimensionArray[5] + this.columnDimension1.get(j)
                                + this.valueFieldMap.get(this.graphValueField - 1)).toString();
                    }
                    // A combination with no summed value is graphed as 0 so the value list stays
                    // aligned with the labels.
                    if (mapValue == null || mapValue.equals("")) {
                        mapValue = "0";
                    }
                    value.append(mapValue + " ");

                    String description = this.columnDimension1.get(j).toString();

                    // Empty or single-space labels are shown as "blank" so the chart gets a
                    // visible category name.
                    if (description.equals("") || description.equals(" ")) {
                        description = "blank";
                    }
                    descriptionValues.append(description + descSep);

                    String groupName = this.rowDimension1.get(i).toString();
                    if (groupName.equals("") || groupName.equals(" ")) {
                        groupName = "blank";
                    }
                    groupValues.append(groupName + groupSep);
                }
            }
        } else {// one dimension
            // With only a row dimension, each point is a row value, its label is the row value and
            // the group list stays empty.
            groupValues.append("");
            for (int i = 0; i < this.rowDimension1.size(); i++) {
                mapValue = "";
                if (this.subTotalMap.get(this.dimensionArray[0] + this.rowDimension1.get(i)
                        + this.valueFieldMap.get(this.graphValueField - 1)) != null) {
                    mapValue = this.subTotalMap.get(this.dimensionArray[0] + this.rowDimension1.get(i)
                            + this.valueFieldMap.get(this.graphValueField - 1)).toString();
                }
                if (mapValue == null || mapValue.equals("")) {
                    mapValue = "0";
                }
                value.append(mapValue + " ");

                String description = this.rowDimension1.get(i).toString();

                if (description.equals("") || description.equals(" ")) {
                    description = "blank";
                }
                descriptionValues.append(description + descSep);
            }
        }
        // Deletes the single character at the last separator position, trimming the trailing
        // separator added by the loops.
        int ind = groupValues.lastIndexOf(groupSep);
        if (ind > 0) {
            groupValues = groupValues.delete(ind, ind + 1);
        }

        String graphedField = "";
        // graphValueField is 1-based, so GVALUEFIELD=2 graphs valueFieldMap entry 1.
        graphedField = this.valueFieldMap.get(this.graphValueField - 1).toString();
        String title = getFieldDescriptionTitle(graphedField, this.appfields) + " Totals by "
                + getFieldDescriptionTitle(this.dimensionArray[0], this.appfields) + " and "
                + getFieldDescriptionTitle(this.dimensionArray[5], this.appfields);

        ind = descriptionValues.lastIndexOf(descSep);
        if (ind > 1) {
            descriptionValues = descriptionValues.delete(ind, ind + 1);
        }

        StringBuffer valueForGraphing = new StringBuffer();
        valueForGraphing = value;

        StringBuffer rowValueDropdown = new StringBuffer();
        StringBuffer valueFieldDropdown = new StringBuffer();
        rowValueDropdown.append(
                "<select onchange=\"switchGraph(this);\" name=\"graphValues\"><option value=\"\">All</option>");
        // The empty-value "All" option comes first, then one option per first-level row value in
        // display order.
        for (int i = 0; i < this.rowDimension1.size(); i++) {
            rowValueDropdown.append(
                    "<option value=\"" + this.rowDimension1.get(i).toString() + "\">" + this.rowDimension1.get(i).toString() + "</option>");
        }
        rowValueDropdown.append("</select>");

        valueFieldDropdown.append("<select onchange=\"switchGraph(this);\" name=\"valueFields\">");

        // Option values are i+1, matching GVALUEFIELD's 1-based numbering; calculated fields are
        // left out but the numbering keeps their positions, so the remaining options still select
        // the right map entries.
        for (int i = 0; i < this.valueFieldMap.size(); i++) {
            if (!this.appCalcList.contains(this.valueFieldMap.get(i).toString())) {
                valueFieldDropdown.append("<option value=\"" + Integer.toString(i + 1) + "\">"
                        + getFieldDescription(this.valueFieldMap.get(i).toString(), this.appfields) + "</option>");
            }
        }
        valueFieldDropdown.append("</select>");

        // Only the line chart (GTYPE 4) asks for a legend.
        String showLegend = "false";
        if (gType == 4) {
            showLegend = "true";
        }

        // Double quotes are backslash-escaped so the label lists can sit inside a double-quoted
        // script string.
        String descriptionValuesStr = StringUtils.replace(descriptionValues.toString(), "\"", "\\\"");
        String groupValuesStr = StringUtils.replace(groupValues.toString(), "\"", "\\\"");
        String rowValueDropdownStr = rowValueDropdown.toString();

        dataMap.put("valueFieldDropdown", valueFieldDropdown);
        dataMap.put("graphValuesDropdown", rowValueDropdownStr);
        dataMap.put("graphType", this.gType);
        dataMap.put("vals", valueForGraphing);
        dataMap.put("columnValues", descriptionValuesStr);
        dataMap.put("rowValues", groupValuesStr);
        dataMap.put("graphTitle", title);
        dataMap.put("showLegend", showLegend);
        dataMap.put("fusionType", this.fusionType);

        return dataMap;
    }

    /**
     * Collects the distinct values of dimension field level from the records into ht, keyed
     * 0..n-1, and then sorts them. The sort is numeric when every value is plain digits, by date
     * when the field is a true date, and case-insensitive text otherwise. Ascending unless the app
     * field keyed by that name sorts descending.
     */
    public HashMap<Integer, String> getHash(HashMap<Integer, String> ht, String level, List<FieldRowAbs> records,
            String subTotalType, PageAttrRpt attr, Boolean isDrillDown) {
        int flag = 0;
        int index = 0;
        int maxValues;
        // Row and column dimensions have separate configured value limits.
        if (subTotalType.equals("row")) {
            maxValues = attr.appConfig.max_row_records_pivot;
        } else {
            maxValues = attr.appConfig.max_col_records_pivot;
        }
        List<AppField> flds = attr.appFields();
        boolean isDate = checkIsDate(level, flds);
        HashMap<Date, String> dateMap = new HashMap<Date, String>();
        List<Date> dateList = new ArrayList<Date>();

        Set<String> set = new HashSet<String>();
        // Nothing is collected when no dimension name is given, so ht comes back as it was passed
        // in.
        if (level != null && level != "") {
            Iterator<FieldRowAbs> iter = records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                String value = row.getFieldValue(level);
                // A missing value is treated as an empty string, so it is counted and sorted like
                // any other distinct value.
                if (value == null)
                    value = "";
                // flag marks a value already seen so only its first occurrence is stored; it is
                // reset at the end of each row.
                if (set.contains(value)) {
                    flag = 1;
                }
                if (flag == 0) {
                    ht.put(index, value);
                    if (isDate) {
                        Date dateValue = row.getDateFieldValue(level);
                        // A missing date is replaced by the current time, so that value sorts as
                        // if it were now.
                        if (dateValue == null)
                            dateValue = new Date();
                        dateMap.put(dateValue, value);
                        dateList.add(dateValue);
                    }

                    set.add(value);
                    index++;
                    if (!isDrillDown) // If this is a load with no drilling already
                    {
                        // The check is strictly greater, so with a limit of 100 the 101st distinct
                        // value trips it; collecting still continues through the remaining
                        // records.
                        if (ht.size() > maxValues) // If we've hit a break here, tell the code to bail
                        {
                            this.maxLimitReached = true;
                            String dimensionName = getFieldDescription(level, this.appfields);
                            if (subTotalType.equals("col")) {
                                this.pivotError = "<div class=\"errortext\">Dimension \"" + dimensionName + "\" contains too many values to be used as a <br/>column dimension. Please select a different column dimension or <br/>increase the max_col_records_pivot property.</div>";
                            } else {
                                this.pivotError = "<div class=\"errortext\">Dimension \"" + dimensionName + "\" contains too many values to be used as a <br/>row dimension. Please select a different row dimension or increase the <br/>max_row_records_pivot application property.</div>";
                            }
                        }
                    }
                }
                flag = 0;
            }
        }

        // Any value that is not plain digits switches the whole dimension to date or text sorting;
        // an empty ht counts as numeric.
        boolean isNumber = true;
        for (int i = 0; i < ht.size(); i++) {
            isNumber = isNumb(ht.get(i).toString());
            if (isNumber == false) {
                break;
            }
        }
        // The direction comes from the first app field with a key whose name equals the dimension;
        // "DESC" gives 0 (descending), anything else or no match gives 1.
        int sortTyp = 1;
        for (int i = 0; i < this.appfields.size(); i++) {
            AppField fld = this.appfields.get(i);
            if (fld.key == null)
                continue;
            if (fld.name.equals(level)) {
                sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
                break;
            }
        }
        List<String> mapList = new ArrayList<String>();
        List<Double> sortedValues = new ArrayList<Double>();

        // Descending orders sort ascending and then reverse, so equal values also end up in
        // reversed order.
        if (isNumber) {
            ht = this.sortMap(ht, sortTyp);

        } else {
            if (isDate) {
                // Dates are sorted by their date value, not their text
                if (sortTyp == 1)
                    Collections.sort(dateList);
                else {
                    Collections.sort(dateList);
                    Collections.reverse(dateList);
                }

                // The map is rebuilt from the sorted dates, each mapped back to its original text
                // through dateMap.
                ht.clear();
                int i = 0;
                for (Date d : dateList) {
                    String dateVal = dateMap.get(d);
                    ht.put(i, dateVal);
                    i++;

                }
            } else {
                // Null entries become empty strings before the text sort.
                for (int i = 0; i < ht.size(); i++) {
                    String strVal = "";
                    if (ht.get(i) != null)
                        strVal = ht.get(i).toString();
                    mapList.add(strVal);
                }
                if (sortTyp == 1)
                    Collections.sort(mapList, String.CASE_INSENSITIVE_ORDER);
                else {
                    Collections.sort(mapList, String.CASE_INSENSITIVE_ORDER);
                    Collections.reverse(mapList);
                }
                ht.clear();
                int j = 0;
                Iterator<String> iter = mapList.iterator();
                while (iter.hasNext()) {
                    String str = iter.next();
                    ht.put(j, str);
                    j++;
                }
            }
        }

        return ht;
    }

    /**
     * Returns true only for trimmed text made of digits with no leading zero; blank text counts as
     * "0". For example "42" and " " are true, while "042", "4.2" and "-3" are false.
     */
    public static boolean isNumb(String str) {
        String s = str;

        s = s.trim();

        if (s.equals("")) {
            s = "0";
        }
        for (int i = 0; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;
            else {
                // Leading zeros are rejected because sortMap rewrites numeric values through
                // DecimalFormat, which would turn "042" into "42"; such values stay on the text
                // path and keep their spelling.
                if(s.length() > 1 && s.charAt(0) == '0')
                    return false;
            }

        return true;
    }

    /**
     * Sorts numeric dimension values as doubles and rewrites them as text. Blank entries are
     * encoded as negative numbers so they sort before every real value, which isNumb guarantees is
     * non-negative, and are decoded back after sorting.
     */
    public HashMap<Integer, String> sortMap(HashMap<Integer, String> ht, int sortTyp) {
        List<String> mapValues = new ArrayList<String>(ht.values());

        List<Double> sortedValues = new ArrayList<Double>();

        DecimalFormat formatter = new DecimalFormat("#.#####");
        Iterator<String> iter = mapValues.iterator();
        while (iter.hasNext()) {
            String s = iter.next().toString();
            // The encoding is length minus 99999: two spaces become -99997 and an empty string
            // becomes -99999.
            if (s.trim().equals("")) {
                s = Integer.toString(s.length() - 99999);
            }
            // parseDouble tolerates surrounding whitespace, so a value such as " 7" that isNumb
            // accepted after trimming also parses here.
            double val = Double.parseDouble(s);
            sortedValues.add(val);
        }
        ht.clear();
        if (sortTyp == 1)
            Collections.sort(sortedValues);
        else {
            Collections.sort(sortedValues);
            Collections.reverse(sortedValues);
        }

        int i = 0;
        Iterator<Double> iter1 = sortedValues.iterator();
        while (iter1.hasNext()) {
            // The pattern "#.#####" has no grouping and drops a zero fraction, so 1200.0 is
            // written as "1200", matching the record text that isNumb accepted.
            String formatted = formatter.format(iter1.next());
            if (formatted.startsWith("-")) {
                // Decoding reverses the encoding: -99997 + 99999 = 2, giving back two spaces, and
                // -99999 gives back an empty string.
                formatted = StringUtils.repeat(" ", Integer.parseInt(formatted) + 99999);
            }
            ht.put(i, formatted);
            i++;
        }
        return ht;
    }

    /**
     * Returns the first app field whose real name equals str, with directives removed and the
     * locale translation applied, or an empty string when no field matches.
     */
    public String getFieldDescription(String str, List<AppField> appfields) {
        String desc = "";

        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = fld.desc;
                desc = Utils.removeMrcDirectives(desc);
                return translateDesc(desc);
            }
        }
        return "";
    }

    /**
     * Same lookup as getFieldDescription, but during period analysis a name ending in _C or _P
     * gets the configured current or previous period label appended before translation.
     */
    public String getFieldDescriptionCheckPeriod(String str, List<AppField> appfields) {
        String desc = "";

        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = fld.desc;
                desc = Utils.removeMrcDirectives(desc);
                if (isPeriodAnalysis == 1) {
                    if (str.endsWith("_C")) {
                        desc = desc + " " + this.attr.commConfig.getCurrentPeriodLabel();
                    } else if (str.endsWith("_P")) {
                        desc = desc + " " + this.attr.commConfig.getPreviousPeriodLabel();
                    }
                }
                return translateDesc(desc);
            }
        }
        return "";
    }

    /**
     * Same lookup without translation; doGraphing uses it for the chart title.
     */
    public String getFieldDescriptionTitle(String str, List<AppField> appfields) {
        String desc = "";

        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = fld.desc;
                desc = Utils.removeMrcDirectives(desc);
                return desc;
            }
        }
        return "";
    }

    public String translateDesc(String desc) {
        // Without a message source or a non-blank locale the description is returned unchanged.
        if (attr.localeMsg == null || attr.getLocale() == null || attr.getLocale().trim().length() == 0) {
            return desc;
        }
        String newDesc = attr.localeMsg.appLabel(desc, desc, attr.getLocale());

        return newDesc;
    }

    /**
     * Counts the leading set row dimensions, stopping at the first unset one, so the result runs
     * from 1 to 5. It is used as the colspan that makes a column header label span every
     * row-header column.
     */
    protected int calculateSpan() {
        int span = 1;
        if (this.dimensionArray[1] != null && this.dimensionArray[1] != "") {
            span = 2;
            if (this.dimensionArray[2] != null && this.dimensionArray[2] != "") {
                span = 3;
                if (this.dimensionArray[3] != null && this.dimensionArray[3] != "") {
                    span = 4;
                    if (this.dimensionArray[4] != null && this.dimensionArray[4] != "") {
                        span = 5;

                    }

                }
            }
        }
        return span;
    }

    /**
     * Writes up to three header rows, one per set column dimension, followed by the value field
     * description row. Each column value cell is followed by one empty cell per extra value field,
     * so headers line up with the data cells that loop writes for every value field. Second- and
     * third-level cells are hidden unless everything is expanded and carry collevel/collevel2
     * attributes naming their parents.
     */
    public StringBuffer doHeader() {
        String valField = this.valueFieldMap.get(0).toString();
        // Nested column headers start hidden with a closed toggle image unless all levels are
        // expanded.
        String style = " style=\"display:none;\"";
        String status = "closed";
        if (this.expandAll == 1) {
            style = "";
            status = "open";
        }

        int span = calculateSpan();

        this.sb.append("<tr headerrow=\"1\"><td nowrap=\"nowrap\" style=\"text-align:right\" colspan=\"" + span + "\">"
                + getFieldDescription(this.dimensionArray[5], this.appfields) + ": </td>");
        for (int i = 0; i < this.columnDimension1.size(); i++) {
            String collapse = "";
            String thClass = "";
            String subTotalKey = "";

            String cDim1 = this.columnDimension1.get(i).toString();
            if (this.dimensionArray[6] != null && !this.dimensionArray[6].equals("")) {
                // The toggle image appears only when a second column dimension exists; the value
                // is JavaScript-escaped and then HTML-escaped because it sits inside the onclick
                // attribute.
                collapse = "<img keyval=\"" + StringEscapeUtils.escapeHtml(cDim1) + "\" status=\"" + status + "\" onclick=\"collapseColumns1(this,'"
                        + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(cDim1)) + "')\" src=\"/mrcjava/image/" + status + ".gif\"/> ";
                thClass = "class=\"corner\"";
            }

            this.sb.append("<td class=\"left\">" + collapse + convertBlankCharacters(cDim1) + "</td>");
            // With three value fields each column value gets its label cell plus two empty cells.
            for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                this.sb.append("<td></td>");
            }
            for (int j = 0; j < this.columnDimension2.size(); j++) {
                String cDim2 = this.columnDimension2.get(j).toString();
                subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;

                // Placeholder cells are written only for second-level combinations present in
                // comboMap, keeping this row's cell count equal to the data rows'.
                if (this.comboMap.get(subTotalKey + valField) != null) {
                    this.sb.append("<td " + style + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1) + "\"></td>");
                    for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                        this.sb.append("<td  " + style + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                + "\"></td>");
                    }
                    for (int k = 0; k < this.columnDimension3.size(); k++) {
                        String cDim3 = this.columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            this.sb.append("<td " + style + " collevel=\"" + convertCharacters(cDim1) + "\" collevel2=\""
                                    + convertCharacters(cDim2) + "\"></td>");
                            for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                                this.sb.append("<td " + style + " collevel=\"" + convertCharacters(cDim1)
                                        + "\" collevel2=\"" + convertCharacters(cDim2) + "\"></td>");
                            }

                        }
                    }
                }
            }
        }
        // Placeholder cells above the row totals column: one per value field.
        if (this.attr.appConfig.displayTotals == 1) {
            this.sb.append("<td class=\"left\"></td>");
            for (int z = 1; z < this.valueFieldMap.size(); z++) {
                this.sb.append("<td></td>");
            }
        }

        // The second header row shows second-level column labels under their parents, with a
        // toggle image when a third column dimension exists.
        if (this.dimensionArray[6] != null && this.dimensionArray[6] != "") {
            this.sb.append("</tr><tr " + style + " headerrow=\"2\">");
            span = calculateSpan();
            this.sb.append("<td style=\"text-align:right\" nowrap=\"nowrap\" colspan=\"" + span + "\">"
                    + getFieldDescription(this.dimensionArray[6], this.appfields) + ": </td>");
            for (int i = 0; i < this.columnDimension1.size(); i++) {
                String cDim1 = this.columnDimension1.get(i).toString();
                String subTotalKey = "";
                this.sb.append("<td class=\"left\"></td>");
                for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                    this.sb.append("<td ></td>");
                }
                for (int j = 0; j < this.columnDimension2.size(); j++) {
                    String collapse = "";
                    String cDim2 = this.columnDimension2.get(j).toString();
                    subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
                    if (this.comboMap.get(subTotalKey + valField) != null) {
                        if (this.dimensionArray[7] != null && !this.dimensionArray[7].equals("")) {
                            collapse = "<img keyval=\"" + StringEscapeUtils.escapeHtml(cDim1) + "\" keyval2=\"" + StringEscapeUtils.escapeHtml(cDim2) + "\" status=\"" + status
                                    + "\" onclick=\"collapseColumns2(this,'" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(convertCharacters(cDim1))) + "','"
                                    + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(convertCharacters(cDim2))) + "')\" src=\"/mrcjava/image/" + status
                                    + ".gif\"/> ";
                        }

                        this.sb.append("<td " + style + " class=\"corner\" headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                + "\">" + collapse + cDim2 + "</td>");
                        for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                            this.sb.append("<td " + style + " class=\"top\" headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                    + "\"></td>");
                        }
                        for (int k = 0; k < this.columnDimension3.size(); k++) {
                            String cDim3 = this.columnDimension3.get(k).toString();
                            String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
                            if (this.comboMap.get(subTotalKey3 + valField) != null) {
                                this.sb.append("<td " + style + " class=\"top\" collevel=\"" + convertCharacters(cDim1)
                                        + "\" collevel2=\"" + convertCharacters(cDim2) + "\"></td>");
                                for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                                    this.sb.append("<td " + style + " class=\"top\" collevel=\"" + convertCharacters(cDim1)
                                            + "\" collevel2=\"" + convertCharacters(cDim2) + "\"></td>");
                                }
                            }
                        }
                    }
                }
            }
            if (this.attr.appConfig.displayTotals == 1) {
                this.sb.append("<td class=\"left\"></td>");
                for (int z = 1; z < this.valueFieldMap.size(); z++) {
                    this.sb.append("<td></td>");
                }
            }
        }
        // The third header row shows third-level labels, again only for combinations found in
        // comboMap.
        if (this.dimensionArray[7] != null && this.dimensionArray[7] != "") {
            this.sb.append("</tr><tr " + style + " headerrow=\"3\">");
            span = calculateSpan();
            this.sb.append("<td nowrap=\"nowrap\" style=\"text-align:right\" colspan=\"" + span + "\">"
                    + getFieldDescription(this.dimensionArray[7], this.appfields) + ": </td>");
            for (int i = 0; i < this.columnDimension1.size(); i++) {
                String cDim1 = this.columnDimension1.get(i).toString();
                String subTotalKey = "";
                this.sb.append("<td class=\"left\"></td>");
                for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                    this.sb.append("<td></td>");
                }

                for (int j = 0; j < this.columnDimension2.size(); j++) {
                    String cDim2 = this.columnDimension2.get(j).toString();

                    subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
                    if (this.comboMap.get(subTotalKey + valField) != null) {

                        this.sb.append("<td " + style + " class=\"left\" headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                + "\"></td>");
                        for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                            this.sb.append("<td " + style + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                    + "\"></td>");
                        }
                        for (int k = 0; k < this.columnDimension3.size(); k++) {
                            String cDim3 = this.columnDimension3.get(k).toString();
                            String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
                            if (this.comboMap.get(subTotalKey3 + valField) != null) {
                                this.sb.append("<td " + style + " class=\"corner\" collevel=\"" + convertCharacters(cDim1)
                                        + "\" collevel2=\"" + convertCharacters(cDim2) + "\">"
                                        + this.columnDimension3.get(k) + "</td>");

                                for (int x = 0; x < this.valueFieldMap.size() - 1; x++) {
                                    this.sb.append("<td " + style + " class=\"top\" collevel=\"" + convertCharacters(cDim1)
                                            + "\" collevel2=\"" + convertCharacters(cDim2) + "\" ></td>");
                                }
                            }
                        }

                    }
                }
            }
            if (this.attr.appConfig.displayTotals == 1) {
                this.sb.append("<td class=\"left\"></td>");
                for (int z = 1; z < this.valueFieldMap.size(); z++) {
                    this.sb.append("<td></td>");
                }
            }
        }

        this.sb.append("</tr>");
        String totals = " Totals";

        // The description row labels the totals columns with a " Totals" suffix.
        this.sb = buildHeaderDescriptionRow(valField, totals);

        return this.sb;
    }

    BigDecimal getDecimal(BigDecimal d) {
        return d;
    }

    /**
     * Writes the last header row: one label per set row dimension, then one label per value field
     * for each visible and nested column combination, then one label per value field over the
     * totals columns. It ends the thead and opens the tbody, so it must come last in the header.
     */
    public StringBuffer buildHeaderDescriptionRow(String valField, String totals) {
        String rowClass = "";
        String sortClass = "";
        String style = " style=\"display:none;\"";
        if (this.expandAll == 1) {
            style = "";
        }
        if (this.sortEnabled == 1) {
            sortClass = "class=\"sort-enabled\"";
        }

        // The first row-dimension label carries the start arrow.
        this.sb.append("<tr " + sortClass + "><td nowrap=\"nowrap\">" + Utils.removeMrcDirectives(this.fieldDesc[0])
                + this.startSortArrow + "</td>");
        for (int i = 1; i <= 4; i++) {
            if (this.dimensionArray[i] != null && this.dimensionArray[i] != "") {
                this.sb.append("<td nowrap=\"nowrap\">" + Utils.removeMrcDirectives(this.fieldDesc[i]) + "</td>");
            }
        }
        for (int i = 0; i < this.columnDimension1.size(); i++) {
            String cDim1 = this.columnDimension1.get(i).toString();
            String subTotalKey = "";

            for (int x = 0; x < this.valueFieldMap.size(); x++) {

                if (x == 0) {
                    rowClass = "class=\"left {sorter: 'mrc'}\"";
                } else {
                    rowClass = "class=\"{sorter: 'mrc'}\"";
                }
                // With one value field and advanced sort off, column cells get no field label,
                // only the sort arrow, which is itself empty when sort is off.
                if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) // Single value field without advanced sort: no field description
                {

                    this.sb.append("<td class=\"left {sorter: 'mrc'}\">" + this.sortArrow + "</td>");
                } else {
                    this.sb.append("<td " + rowClass + ">"
                            + getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(), this.appfields) + this.sortArrow + "</td>");
                }
            }

            for (int j = 0; j < this.columnDimension2.size(); j++) {
                String cDim2 = this.columnDimension2.get(j).toString();

                subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
                if (this.comboMap.get(subTotalKey + valField) != null) {

                    for (int x = 0; x < this.valueFieldMap.size(); x++) {
                        if (x == 0) {
                            rowClass = "class=\"left {sorter: 'mrc'}\"";
                        } else {
                            rowClass = "class=\"{sorter: 'mrc'}\"";
                        }
                        if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) {

                            this.sb.append("<td class=\"left\"" + style + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                    + "\"></td>");
                        } else {
                            this.sb.append("<td " + rowClass + style + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1) + "\">"
                                    + getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(), this.appfields) + this.sortArrow + "</td>");
                        }

                    }

                    for (int k = 0; k < this.columnDimension3.size(); k++) {
                        String cDim3 = this.columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x = 0; x < this.valueFieldMap.size(); x++) {
                                if (x == 0) {
                                    rowClass = "class=\"left {sorter: 'mrc'}\"";
                                } else {
                                    rowClass = "class=\"{sorter: 'mrc'}\"";
                                }
                                if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) {

                                    this.sb.append("<td class=\"left\"" + style + " collevel=\"" + convertCharacters(cDim1)
                                            + "\" collevel2=\"" + convertCharacters(cDim2) + "\"></td>");
                                } else {
                                    this.sb.append("<td " + rowClass + style + " collevel=\"" + convertCharacters(cDim1)
                                            + "\" collevel2=\"" + convertCharacters(cDim2) + "\">"
                                            + getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(), this.appfields) + this.sortArrow + "</td>");
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!this.dimensionArray[5].equals("")) {
            rowClass = "class=\"left {sorter: 'mrc'}\"";
        } else {
            rowClass = "class=\"left {sorter: 'mrc'}\"";
        }

        // One totals label per value field, each with the totals suffix passed in (" Totals" or
        // nothing).
        if (this.attr.appConfig.displayTotals == 1) {

            this.sb.append("<td " + rowClass + ">"
                    + getFieldDescriptionCheckPeriod(this.valueFieldMap.get(0).toString(), this.appfields) + totals + this.sortArrow + "</td>");
            for (int z = 1; z < this.valueFieldMap.size(); z++) {
                this.sb.append(
                        "<td  " + rowClass + ">" + getFieldDescriptionCheckPeriod(this.valueFieldMap.get(z).toString(), this.appfields)
                                + totals + this.sortArrow + "</td>");
            }
        }
        this.sb.append("</tr></thead><tbody class=\"stripe\">");
        return this.sb;
    }

    /**
     * Formats a cell value through a NumberFormat built from the page's output format, letting the
     * field's own formatting in appfields apply; a new formatter is created on every call.
     */
    public String getDecimal2(BigDecimal d, String valueField, List<AppField> appfields, PageAttrRpt attr) {
        IFormatNumber fmt = new NumberFormat(attr.outfmt);
        String val = fmt.format(d, valueField, appfields);

        return val;
    }

    /**
     * Renders the table body. Each first-level row value gets a row; deeper rows are written only
     * when all levels are expanded, or when a drill request targets their parent path and their
     * index among that parent's existing children falls inside the page window. Unless everything
     * is expanded, nested rows are preceded by "start" and their cells followed by "mrc_end",
     * which is what makePivot cuts on for drill responses.
     */
    public StringBuffer startLoop() {

        // In expand-all mode no markers are written and rows are tagged as already loaded and
        // shown.
        String start = "start";
        String loaded = "";
        if (this.expandAll == 1) {
            start = "";
            loaded = " loaded=\"y\" shown=\"y\" ";
        }
        String valField = this.valueFieldMap.get(0).toString();

        // Count existing children under the current parent; each counter is reset when its parent
        // changes, so it indexes only that parent's children.
        int drillRowDim2 = -1;
        int drillRowDim3 = -1;
        int drillRowDim4 = -1;
        int drillRowDim5 = -1;

        for (int i = 0; i < this.rowDimension1.size(); i++) {

            this.sb.append("<tr class=\"sub1Background\"" + loaded + ">");
            String rDim1 = this.rowDimension1.get(i).toString();
            String subTotalKey = "";
            String valKey = this.dimensionArray[0] + rDim1;
            String valkey0 = valKey;

            this.sb = doRowHeader1(rDim1);
            this.sb = loop(valKey, "s1");
            if (this.attr.appConfig.displayTotals == 1) {
                this.sb = getRowTotals(1, valKey);
            }

            drillRowDim2 = -1;
            for (int j = 0; j < this.rowDimension2.size(); j++) {

                String rDim2 = this.rowDimension2.get(j).toString();
                subTotalKey = valkey0 + this.dimensionArray[1] + rDim2;
                // Only combinations present in comboMap count, so the page window indexes children
                // that actually exist: with bounds 0 to 50 the first 50 existing children are
                // rendered.
                if (this.comboMap.get(subTotalKey + valField) != null) {
                    drillRowDim2++;

                    valKey = valkey0 + this.dimensionArray[1] + rDim2;
                    // A level-2 row is rendered when its level-1 value matches DRILL1, drillLevel
                    // is 2 and its index is inside the window; the deeper levels add matching
                    // checks for each further drill value.
                    if (this.expandAll == 1 || (this.drillParmLevel1.equals(rDim1) && this.drillLevel == 2
                            && drillRowDim2 >= lowerBound && drillRowDim2 < upperBound)) {
                        this.sb.append("</tr>" + start + "<tr rowlevel1=\"" + convertCharacters(rDim1)
                                + "\" class=\"sub2Background static\" sub=\"2\" " + loaded + ">");
                        this.sb = doRowHeader2(rDim2, rDim1);
                        this.sb = loop(valKey, "s2");
                        if (this.attr.appConfig.displayTotals == 1) {
                            this.sb = getRowTotals(2, valKey);
                        } else {
                            if (this.expandAll != 1) {
                                // Without a totals column the marker goes right after the cells;
                                // with one, getRowTotals writes it.
                                this.sb.append("mrc_end");
                            }
                        }
                        // Remembered for the last rendered child: after page 2 with size 50,
                        // drillLimit is 99 + 1 = 100, so the link reads "Displaying 100 of ...".
                        this.drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1)
                                + "\" sub=\"2\" class=\"static drill-more\"><td colspan=\"300\">";
                        this.drillLimit = drillRowDim2 + 1;

                    }

                    // Deeper loops run for every level-2 combination, rendered or not, because a
                    // level-3 drill renders children of a level-2 row that this request did not
                    // render.
                    drillRowDim3 = -1;
                    for (int k = 0; k < this.rowDimension3.size(); k++) {

                        String rDim3 = this.rowDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[2] + rDim3;
                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            valKey = valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2] + rDim3;
                            drillRowDim3++;
                            if (this.expandAll == 1 || (this.drillParmLevel1.equals(rDim1)
                                    && this.drillParmLevel2.equals(rDim2) && this.drillLevel == 3
                                    && drillRowDim3 >= lowerBound && drillRowDim3 < upperBound)) {
                                this.sb.append("</tr>" + start + "<tr rowlevel1=\"" + convertCharacters(rDim1)
                                        + "\" class=\"sub3Background\" rowlevel2=\"" + convertCharacters(rDim2)
                                        + "\" sub=\"3\" " + loaded + ">");
                                this.sb = doRowHeader3(rDim3, rDim2, rDim1);
                                this.sb = loop(valKey, "s3");
                                if (this.attr.appConfig.displayTotals == 1) {
                                    this.sb = getRowTotals(3, valKey);
                                } else {
                                    if (this.expandAll != 1) {
                                        this.sb.append("mrc_end");
                                    }

                                }
                                this.drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\"" + convertCharacters(rDim2)
                                        + "\" sub=\"3\"  class=\"static\"><td colspan=\"300\">";
                                this.drillLimit = drillRowDim3 + 1;
                            }
                            drillRowDim4 = -1;
                            for (int l = 0; l < this.rowDimension4.size(); l++) {
                                String rDim4 = this.rowDimension4.get(l).toString();
                                String subTotalKey4 = subTotalKey3 + this.dimensionArray[3] + rDim4;
                                if (this.comboMap.get(subTotalKey4 + valField) != null) {
                                    drillRowDim4++;

                                    valKey = valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2] + rDim3
                                            + this.dimensionArray[3] + rDim4;
                                    if (this.expandAll == 1 || (this.drillParmLevel1.equals(rDim1)
                                            && this.drillParmLevel2.equals(rDim2) && this.drillParmLevel3.equals(rDim3)
                                            && this.drillLevel == 4 && drillRowDim4 >= lowerBound
                                            && drillRowDim4 < upperBound)) {
                                        this.sb.append("</tr>" + start + "<tr rowlevel1=\"" + convertCharacters(rDim1)
                                                + "\" class=\"sub4Background static\" rowlevel2=\"" + convertCharacters(rDim2) + "\" rowlevel3=\""
                                                + convertCharacters(rDim3) + "\" sub=\"4\" " + loaded + ">");

                                        this.sb = doRowHeader4(rDim4, rDim3, rDim2, rDim1);
                                        this.sb = loop(valKey, "s4");
                                        if (this.attr.appConfig.displayTotals == 1) {
                                            this.sb = getRowTotals(4, valKey);
                                        } else {
                                            if (this.expandAll != 1) {
                                                this.sb.append("mrc_end");
                                            }
                                        }
                                        this.drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\""
                                                + convertCharacters(rDim2) + "\" rowlevel3=\"" + convertCharacters(rDim3)
                                                + "\"  class=\"static\" sub=\"4\"><td colspan=\"300\">";
                                        this.drillLimit = drillRowDim4 + 1;
                                    }
                                    drillRowDim5 = -1;
                                    for (int n = 0; n < this.rowDimension5.size(); n++) {
                                        String rDim5 = this.rowDimension5.get(n).toString();
                                        String subTotalKey5 = subTotalKey4 + this.dimensionArray[4] + rDim5;
                                        if (this.comboMap.get(subTotalKey5 + valField) != null) {
                                            drillRowDim5++;

                                            valKey = valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2]
                                                    + rDim3 + this.dimensionArray[3] + rDim4 + this.dimensionArray[4] + rDim5;
                                            if (this.expandAll == 1 || (this.drillParmLevel1.equals(rDim1)
                                                    && this.drillParmLevel2.equals(rDim2) && this.drillParmLevel3.equals(rDim3)
                                                    && this.drillParmLevel4.equals(rDim4) && this.drillLevel == 5
                                                    && drillRowDim5 >= lowerBound && drillRowDim5 < upperBound)) {
                                                this.sb.append("</tr>" + start + "<tr rowlevel1=\""
                                                        + convertCharacters(rDim1) + "\" class=\"sub5Background static\" rowlevel2=\""
                                                        + convertCharacters(rDim2) + "\" rowlevel3=\"" + convertCharacters(rDim3)
                                                        + "\" rowlevel4=\"" + convertCharacters(rDim4) + "\" sub=\"5\" " + loaded + ">");
                                                this.sb = doRowHeader5(rDim5);
                                                this.sb = loop(valKey, "s5");
                                                if (this.attr.appConfig.displayTotals == 1) {
                                                    this.sb = getRowTotals(5, valKey);
                                                } else {
                                                    if (this.expandAll != 1) {
                                                        this.sb.append("mrc_end");
                                                    }
                                                }
                                                this.drillMoreString = "<tr rowlevel1=\""
                                                        + convertCharacters(rDim1) + "\" rowlevel2=\""
                                                        + convertCharacters(rDim2) + "\" rowlevel3=\"" + convertCharacters(rDim3)
                                                        + "\" rowlevel4=\"" + convertCharacters(rDim4)
                                                        + "\"  class=\"static\" sub=\"5\"><td colspan=\"300\">";
                                                this.drillLimit = drillRowDim5 + 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Closes the last row written under this first-level value, whether the parent itself
            // or its last rendered child.
            this.sb.append("</tr>");
        }

        return this.sb;
    }

    /**
     * Appends one totals cell per value field for a row, keyed by the row's path str alone,
     * without column parts. Nested rows get "mrc_end" after each cell unless everything is
     * expanded, so the last marker always follows the last cell.
     */
    public StringBuffer getRowTotals(int level, String str) {
        String end = "";
        String rowGrand = " rowGrand";
        // The rowGrand class is added only when a column dimension exists.
        if (this.dimensionArray[5].equals("")) {
            rowGrand = "";
        }
        if (level != 1) {
            if (this.expandAll == 1) {
                end = "";
            } else {
                end = "mrc_end";
            }
        }
        String rowClass = "s" + level;
        rowClass = rowClass + " tableData";

        for (int x = 0; x < this.valueFieldMap.size(); x++) {
            String valueField = this.valueFieldMap.get(x).toString();
            // Calculated fields are computed by calcRunner at this row's key before the value is
            // read.
            if (this.appCalcList.contains(valueField) && calcRunner != null) {
                calcRunner.appCalculation(str, this.subTotalMap, this.valueFieldMap.get(x).toString());
            }
            BigDecimal val =  this.subTotalMap.get(str + valueField);
            String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

            // A new PivotColorCondition is built for each cell and gives the class and inline
            // style for that cell's value.
            PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
            colorCondition.setClassOrStyle(this.subTotalMap, valueField, str);
            String cclass = rowClass + " " + colorCondition.getClassName() + " ";
            String style = colorCondition.getStyleString();
            String cellClass0 = "style=\"" + style + "\" class=\"" + cclass + rowGrand + "\"";
            this.sb.append("<td " + cellClass0 + ">" + valstr + "</td>" + end);

        }
        return this.sb;
    }

    public StringBuffer getTableData(String str) {
        return this.sb;
    }

    /**
     * Writes the first-level row header. When a second row dimension exists it adds a toggle image
     * that calls callSetupDrill3 with the value and level 2, followed by one empty cell per
     * remaining set row dimension, so with three row dimensions the row gets three header cells.
     */
    public StringBuffer doRowHeader1(String s) {
        String cellClass = "class=\"s1 rowHead\"";
        String status = "closed";
        String drilldown = "";
        if (this.expandAll == 1) {
            status = "open";
            drilldown = "drilldown=\"y\"";
        }
        if (this.dimensionArray[1] != "") {
            this.sb.append("<td " + cellClass + " ><img status=\"" + status + "\"" + drilldown
                    + " onclick=\"callSetupDrill3(this,'" + convertCharacters(StringEscapeUtils.escapeJavaScript(s)) + "',2)\" src=\"/mrcjava/image/" + status + ".gif\"/> "
                    + s + "</td><td " + cellClass + " ></td>");
            if (this.dimensionArray[2] != "") {
                this.sb.append("<td " + cellClass + " ></td>");
                if (this.dimensionArray[3] != "") {
                    this.sb.append("<td " + cellClass + " ></td>");
                    if (this.dimensionArray[4] != "") {
                        this.sb.append("<td " + cellClass + " ></td>");
                    }
                }
            }
        } else {
            this.sb.append("<td " + cellClass + " >" + s + "</td>");
        }
        return this.sb;
    }

    /**
     * Writes the second-level row header with one leading empty cell. The toggle passes the path
     * as "parent:;child", for example "East:;North", with level 3, and trailing empty cells fill
     * out the remaining row-dimension columns.
     */
    public StringBuffer doRowHeader2(String s1, String s2) {
        String cellClass = "class=\"s2 rowHead\"";
        String status = "closed";
        String drilldown = "";
        if (this.expandAll == 1) {
            status = "open";
            drilldown = "drilldown=\"y\"";
        }

        if (this.dimensionArray[2] != "") {
            this.sb.append("<td " + cellClass + " ></td><td " + cellClass + "><img status=\"" + status + "\"" + drilldown
                    + " onclick=\"callSetupDrill3(this,'" + convertCharacters(StringEscapeUtils.escapeJavaScript(s2)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s1)) + "',3)\" src=\"/mrcjava/image/"
                    + status + ".gif\"/> " + s1 + "</td><td " + cellClass + "></td>");

            if (this.dimensionArray[3] != "") {
                this.sb.append("<td " + cellClass + " ></td>");
                if (this.dimensionArray[4] != "") {
                    this.sb.append("<td " + cellClass + " ></td>");
                }
            }
        } else {
            this.sb.append("<td " + cellClass + ">&nbsp;</td><td " + cellClass + ">" + s1 + "</td>");
        }
        return this.sb;
    }

    /**
     * Third-level header: two leading empty cells and a toggle passing the three-value path,
     * joined by ":;", with level 4.
     */
    public StringBuffer doRowHeader3(String s1, String s2, String s3) {
        String cellClass = "class=\"s3 rowHead\"";
        String status = "closed";
        String drilldown = "";
        if (this.expandAll == 1) {
            status = "open";
            drilldown = "drilldown=\"y\"";
        }
        if (this.dimensionArray[3] != "") {
            this.sb.append("<td " + cellClass + " ></td><td " + cellClass + "></td><td " + cellClass + "><img status=\"" + status + "\"" + drilldown
                    + " onclick=\"callSetupDrill3(this,'" + convertCharacters(StringEscapeUtils.escapeJavaScript(s3)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s2)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s1)) + "',4)\" src=\"/mrcjava/image/"
                    + status + ".gif\"/> " + s1 + "</td><td " + cellClass + "></td>");

            if (this.dimensionArray[4] != "") {
                this.sb.append("<td " + cellClass + " ></td>");
            }
        } else {
            this.sb.append(
                    "<td " + cellClass + ">&nbsp;</td><td " + cellClass + " ></td><td " + cellClass + ">" + s1 + "</td>");
        }
        return this.sb;
    }

    /**
     * Fourth-level header: three leading empty cells and a toggle passing the four-value path with
     * level 5 when a fifth row dimension exists.
     */
    public StringBuffer doRowHeader4(String s1, String s2, String s3, String s4) {
        String cellClass = "class=\"s4 rowHead\"";
        String status = "closed";
        String drilldown = "";
        if (this.expandAll == 1) {
            status = "open";
            drilldown = "drilldown=\"y\"";
        }
        if (this.dimensionArray[4] != "") {
            this.sb.append("<td " + cellClass + "></td><td " + cellClass + "></td><td " + cellClass + "></td><td " + cellClass + "><img status=\"" + status + "\"" + drilldown
                    + " onclick=\"callSetupDrill3(this,'" + convertCharacters(StringEscapeUtils.escapeJavaScript(s4)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s3)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s2)) + ":;" + convertCharacters(StringEscapeUtils.escapeJavaScript(s1)) + "',5)\" src=\"/mrcjava/image/"
                    + status + ".gif\"/> " + s1 + "</td><td " + cellClass + "></td>");
        } else {
            this.sb.append("<td " + cellClass + ">&nbsp;</td><td " + cellClass + "></td><td " + cellClass + "></td><td " + cellClass + ">" + s1 + "</td>");
        }
        return this.sb;
    }

    /**
     * Fifth-level header: four leading cells and the value, with no toggle since no deeper level
     * exists.
     */
    public StringBuffer doRowHeader5(String s1) {
        String cellClass = "class=\"s5 rowHead\"";
        this.sb.append("<td " + cellClass + ">&nbsp;</td><td " + cellClass + "></td><td " + cellClass + "></td><td " + cellClass + "></td><td " + cellClass + ">" + s1 + "</td>");
        return this.sb;
    }

    /**
     * Writes a row's data cells for the row path valKey: for each first-level column value one
     * cell per value field, then the same for its existing second- and third-level combinations.
     * Nested cells are hidden unless everything is expanded, and each cell's key is valKey plus
     * the column path plus the field name.
     */
    public StringBuffer loop(String valKey, String cellClass) {
        String valField = this.valueFieldMap.get(0).toString();
        // The style attribute is opened here and closed after the color style is appended, so the
        // hidden state and the color share one attribute.
        String display = "style=\"display:none;";

        if (this.expandAll == 1) {
            display = " style=\"";
        }

        for (int i = 0; i < this.columnDimension1.size(); i++) {
            String cDim1 = this.columnDimension1.get(i).toString();

            String subTotalKey = "";
            String keyPrefix = valKey + this.dimensionArray[5] + cDim1;
            for (int x = 0; x < this.valueFieldMap.size(); x++) {
                String valueField = this.valueFieldMap.get(x).toString();
                if (this.appCalcList.contains(valueField) && calcRunner != null) {
                    calcRunner.appCalculation(keyPrefix, this.subTotalMap, valueField);
                }

                BigDecimal val =  this.subTotalMap.get(keyPrefix + valueField);

                String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);

                String cclass = cellClass + " " + colorCondition.getClassName();
                String style = colorCondition.getStyleString();
                String cellClass0 = "style=\"" + style + "\" class=\"" + cclass + " tableData\"";

                this
						.sb.append("<td " + cellClass0 + ">" + valstr + "</td>");

            }

            for (int j = 0; j < this.columnDimension2.size(); j++) {

                String cDim2 = this.columnDimension2.get(j).toString();
                subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;

                // Nested column cells are written only for combinations in comboMap, matching the
                // header rows exactly.
                if (this.comboMap.get(subTotalKey + valField) != null) {

                    for (int x = 0; x < this.valueFieldMap.size(); x++) {
                        String valueField = this.valueFieldMap.get(x).toString();
                        if (this.appCalcList.contains(valueField) && calcRunner != null) {
                            calcRunner.appCalculation(
                                    valKey + this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2,
                                    this.subTotalMap, valueField);
                        }

                        String keyPrefix2 = valKey + subTotalKey;
                        BigDecimal val =  this.subTotalMap.get(keyPrefix2 + valueField);

                        String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                        PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                        colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix2);

                        String cclass = cellClass + " " + colorCondition.getClassName();

                        String style = colorCondition.getStyleString();
                        style = display + style + "\"";
                        String cellClass0 = "class=\"" + cclass + " tableData\"";

                        this.sb.append("<td " + style + " headlevel=\"2\" " + cellClass0 + " collevel=\""
                                + convertCharacters(cDim1) + "\" >" + valstr + "</td>");
                    }
                    for (int k = 0; k < this.columnDimension3.size(); k++) {
                        String cDim3 = this.columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x = 0; x < this.valueFieldMap.size(); x++) {

                                String valueField = this.valueFieldMap.get(x).toString();
                                if (this.appCalcList.contains(valueField) && calcRunner != null) {
                                    calcRunner.appCalculation(
                                            valKey + this.dimensionArray[5] + cDim1 + this.dimensionArray[6]
                                            + cDim2 + this.dimensionArray[7] + cDim3,
                                            this.subTotalMap, valueField);
                                }

                                String keyPrefix3 = valKey + subTotalKey3;
                                BigDecimal val =  this.subTotalMap.get(keyPrefix3 + valueField);

                                String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                                colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix3);
                                String cclass = cellClass + " " + colorCondition.getClassName();
                                String style = colorCondition.getStyleString();
                                style = display + style + "\"";
                                String cellClass0 = " class=\"" + cclass + " tableData\"";
                                this.sb.append("<td " + style + cellClass0 + "  collevel=\"" + convertCharacters(cDim1)
                                        + "\" collevel2=\"" + convertCharacters(cDim2) + "\">" + valstr + "</td>");

                            }

                        }
                    }
                }
            }
        }
        return this.sb;
    }

    /**
     * Writes the grand totals row: column totals keyed by the column path alone, without any row
     * part, in the same cell layout as loop, then one overall total per value field keyed by the
     * field name alone.
     */
    public StringBuffer doGrandTotals() {
        String display = "style=\"display:none;";

        if (this.expandAll == 1) {
            display = " style=\"";
        }
        this.sb.append("<tr class=\"grandBackground static\">");
        doGrandTotalHeader();
        String valField = this.valueFieldMap.get(0).toString();

        for (int i = 0; i < this.columnDimension1.size(); i++) {

            String cDim1 = this.columnDimension1.get(i).toString();
            String subTotalKey = "";

            for (int x = 0; x < this.valueFieldMap.size(); x++) {
                String valueField = this.valueFieldMap.get(x).toString();
                if (this.appCalcList.contains(valueField) && calcRunner != null) {
                    calcRunner.appCalculation(this.dimensionArray[5] + cDim1, this.subTotalMap, valueField);
                }

                String keyPrefix = this.dimensionArray[5] + cDim1;
                BigDecimal val =  this.subTotalMap.get(keyPrefix + valueField);

                String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
                String cclass = colorCondition.getClassName();
                String style = colorCondition.getStyleString();
                String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";

                this
						.sb.append("<td " + cellClass0 + ">" + valstr + "</td>");

            }

            for (int j = 0; j < this.columnDimension2.size(); j++) {
                String cDim2 = this.columnDimension2.get(j).toString();
                subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;

                if (this.comboMap.get(subTotalKey + valField) != null) {
                    for (int x = 0; x < this.valueFieldMap.size(); x++) {
                        String valueField = this.valueFieldMap.get(x).toString();

                        if (this.appCalcList.contains(valueField) && calcRunner != null) {
                            calcRunner.appCalculation(
                                    this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2,
                                    this.subTotalMap, valueField);
                        }

                        String keyPrefix = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
                        BigDecimal val =  this.subTotalMap.get(keyPrefix + valueField);

                        String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                        PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                        colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
                        String cclass = colorCondition.getClassName();
                        String style = colorCondition.getStyleString();
                        String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";

                        this
								.sb.append("<td " + cellClass0 + " headlevel=\"2\" collevel=\"" + convertCharacters(cDim1)
                                        + "\">" + valstr + "</td>");

                    }
                    for (int k = 0; k < this.columnDimension3.size(); k++) {
                        String cDim3 = this.columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;

                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x = 0; x < this.valueFieldMap.size(); x++) {

                                String valueField = this.valueFieldMap.get(x).toString();
                                if (this.appCalcList.contains(valueField) && calcRunner != null) {
                                    calcRunner.appCalculation(
                                            this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2
                                            + this.dimensionArray[7] + cDim3,
                                            this.subTotalMap, valueField);
                                }

                                String keyPrefix = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2
                                        + this.dimensionArray[7] + cDim3;
                                BigDecimal val =  this.subTotalMap.get(keyPrefix + valueField);

                                String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

                                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
                                colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
                                String cclass = colorCondition.getClassName();
                                String style = colorCondition.getStyleString();
                                String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";

                                this
										.sb.append("<td " + cellClass0 + " collevel=\"" + convertCharacters(cDim1) + "\" collevel2=\""
                                                + convertCharacters(cDim2) + "\">" + valstr + "</td>");

                            }
                        }
                    }
                }
            }
        }

        for (int x = 0; x < this.valueFieldMap.size(); x++) {
            String valueField = this.valueFieldMap.get(x).toString();
            if (this.appCalcList.contains(valueField) && calcRunner != null) {
                // An empty prefix makes the calculation target the overall key, which is just the
                // field name.
                calcRunner.appCalculation("", this.subTotalMap, valueField);
            }

            BigDecimal val =  this.subTotalMap.get(valueField);

            String valstr = this.getDecimal2(val, valueField, this.appfields, this.attr);

            PivotColorCondition colorCondition = new PivotColorCondition(colorPaint, this.attr, this.request);
            colorCondition.setClassOrStyle(this.subTotalMap, valueField, "");
            String cclass = colorCondition.getClassName();

            String style = colorCondition.getStyleString();
            String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";

            this.sb.append("<td " + cellClass0 + ">" + valstr + "</td>");
        }

        return this.sb;
    }

    /**
     * The colspan is the number of leading set row dimensions, the same count as calculateSpan, so
     * the label covers every row-header column.
     */
    public StringBuffer doGrandTotalHeader() {
        String grandTotalColspan = "1";
        if (this.dimensionArray[1] != "") {
            grandTotalColspan = "2";
            if (this.dimensionArray[2] != "") {
                grandTotalColspan = "3";
                if (this.dimensionArray[3] != "") {
                    grandTotalColspan = "4";
                    if (this.dimensionArray[4] != "") {
                        grandTotalColspan = "5";
                    }
                }
            }
        }

        this.sb.append("<td colspan=\"" + grandTotalColspan + "\" class=\"grand\" >Grand Totals</td>");

        return this.sb;
    }
    /**
     * Shared zero used when a record has no value or a zero value for a field.
     */
    BigDecimal bd0 = new BigDecimal(0);

    /**
     * Sums each record's value fields into the keys needed when only first-level rows are shown:
     * row1; row1 plus each column depth; each column depth alone; and the field alone. For a
     * record REGION=East, QTR=Q1 with SALES 10, keys such as "REGIONEastSALES",
     * "REGIONEastQTRQ1SALES", "QTRQ1SALES" and "SALES" each gain 10.
     */
    public HashMap<String, BigDecimal> doPivotTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();

        BigDecimal d = bd0;
        HashMap<Integer, String> valueMap = new HashMap<Integer, String>();
        // With complex calculated fields present, every numeric field is summed, so the map handed
        // to calcRunner holds every numeric field's subtotal at each key.
        if (this.hasMarginCalc) {
            valueMap = this.numericFields;
        } else {
            valueMap = this.valueFieldMap;
        }

        String lookupString = "";

        Iterator<FieldRowAbs> iter = this.records.iterator();
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(this.dimensionArray[0]);
            String t1v = row.getFieldValue(this.dimensionArray[5]);
            String t2v = row.getFieldValue(this.dimensionArray[6]);
            String t3v = row.getFieldValue(this.dimensionArray[7]);
            String dim5t1v = this.dimensionArray[5] + t1v;
            String dim6t2v = this.dimensionArray[6] + t2v;
            String dim7t3v = this.dimensionArray[7] + t3v;
            String temp1 = this.dimensionArray[0] + s1v + dim5t1v;

            for (int i = 0; i < valueMap.size(); i++) {
                String name_i = valueMap.get(i).toString();
                d = bd0;
				// A null or zero value adds the shared zero, so the key still gets an entry and
				// the cell shows a formatted zero.
				BigDecimal di = row.getNumFieldValue(name_i);
                if (di != null) {
                    if (di.doubleValue() != 0) {
                        d = di;
					}
                }

                //total minus dimensions///////////////////////////////////////////////////////////////////////

                //1 value
                lookupString = this.dimensionArray[0] + s1v + name_i;
                ht = addTotal(ht, lookupString, d);

                // Keys for deeper column levels are skipped when that level's value is the
                // "nodimension" text.
                if (!t2v.equals("nodimension")) {

                    lookupString = temp1 + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);

                    lookupString = dim5t1v + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!t3v.equals("nodimension")) {

                    lookupString = temp1 + dim6t2v + dim7t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                lookupString = temp1 + name_i;
                ht = addTotal(ht, lookupString, d);

                if (!t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = dim5t1v + dim6t2v + dim7t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                lookupString = dim5t1v + name_i;
                ht = addTotal(ht, lookupString, d);

                lookupString = name_i;
                ht = addTotal(ht, lookupString, d);
                ////////////////////////////////////////////////////////////////////////////////////////
            }
        }

        return ht;
    }

    /**
     * Sums only the keys a drill request at drillLevel will read: the drilled row path with each
     * column depth, and the row path alone. Levels other than the requested one add nothing, which
     * keeps a drill response from summing the whole tree.
     */
    public HashMap<String, BigDecimal> doDrilldownPivotTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();

        BigDecimal d = bd0;
        HashMap<Integer, String> valueMap = new HashMap<Integer, String>();
        if (this.hasMarginCalc) {
            valueMap = this.numericFields;
        } else {
            valueMap = this.valueFieldMap;
        }

        String lookupString = "";

        Iterator<FieldRowAbs> iter = this.records.iterator();
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(this.dimensionArray[0]);
            String s2v = row.getFieldValue(this.dimensionArray[1]);
            String s3v = row.getFieldValue(this.dimensionArray[2]);
            String s4v = row.getFieldValue(this.dimensionArray[3]);
            String s5v = row.getFieldValue(this.dimensionArray[4]);
            String t1v = row.getFieldValue(this.dimensionArray[5]);
            String t2v = row.getFieldValue(this.dimensionArray[6]);
            String t3v = row.getFieldValue(this.dimensionArray[7]);
            String d0s1d1s2 = this.dimensionArray[0] + s1v + this.dimensionArray[1] + s2v;
            String d0s1d1s2d2s3 = d0s1d1s2 + this.dimensionArray[2] + s3v;
            String d3s4 = this.dimensionArray[3] + s4v;
            String d5t1 = this.dimensionArray[5] + t1v;

            for (int i = 0; i < valueMap.size(); i++) {
                d = bd0;
                String name_i = valueMap.get(i).toString();
                // A null or zero value adds the shared zero, as in doPivotTotals.
                if (row.getNumFieldValue(name_i) != null) {
                    if (row.getNumFieldValue(name_i).doubleValue() != 0)
                        d = row.getNumFieldValue(name_i);
                }

                //total minus dimensions///////////////////////////////////////////////////////////////////////
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && this.drillLevel == 2) {
                    //2 value

                    lookupString = d0s1d1s2 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);

                }

                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && this.drillLevel == 3) {
                    //3 value

                    lookupString = d0s1d1s2d2s3 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);

                }

                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")
                        && this.drillLevel == 2) {
                    //4 value

                    lookupString = d0s1d1s2 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v
                            + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")
                        && this.drillLevel == 3) {
                    //5 value

                    lookupString = d0s1d1s2d2s3 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v
                            + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s3v.equals("nodimension") && this.drillLevel == 3) {
                    //6 value

                    lookupString = d0s1d1s2d2s3 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && this.drillLevel == 3) {
                    //7 value

                    lookupString = d0s1d1s2d2s3 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")
                        && this.drillLevel == 4) {
                    //y value

                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7]
                            + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") && this.drillLevel == 4) {
                    //x value

                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s4v.equals("nodimension") && this.drillLevel == 4) {
                    //w value

                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s4v.equals("nodimension") && this.drillLevel == 4) {
                    //z value

                    lookupString = d0s1d1s2d2s3 + d3s4 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")
                        && this.drillLevel == 5) {
                    //each value

                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1
                            + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);

                }

                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && this.drillLevel == 5) {
                    //not t3Dimension...print out total row header totals for all t3 rows in the pivot

                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1
                            + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s5v.equals("nodimension") && this.drillLevel == 5) {
                    //not t3+2Dimension...print out total row header totals for all t2 rows and t2 columns in the pivot

                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);

                }

                if (!s5v.equals("nodimension") && this.drillLevel == 5) {
                    //not t3+2+1Dimension...print out total row header totals for all s4 rows in the pivot

                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s2v.equals("nodimension") && this.drillLevel == 2) {
                    //not t2Dimension...print out total row header totals for all t3 rows in the pivot

                    lookupString = d0s1d1s2 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                if (!s2v.equals("nodimension") && this.drillLevel == 2) {
                    //not t2+3Dimension...print out total row header totals for all t2 rows and t2 columns in the pivot

                    lookupString = d0s1d1s2 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                ////////////////////////////////////////////////////////////////////////////////////////
            }
        }

        return ht;
    }

    /**
     * Sums every key that doPivotTotals and all drill levels would produce, for when every level
     * is rendered at once; each record adds its value to up to about twenty keys per field.
     */
    public HashMap<String, BigDecimal> doAllTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();

        BigDecimal d = bd0;
        HashMap<Integer, String> valueMap = new HashMap<Integer, String>();
        if (this.hasMarginCalc) {
            valueMap = this.numericFields;
        } else {
            valueMap = this.valueFieldMap;
        }

        String lookupString = "";

        Iterator<FieldRowAbs> iter = this.records.iterator();
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(this.dimensionArray[0]);
            String s2v = row.getFieldValue(this.dimensionArray[1]);
            String s3v = row.getFieldValue(this.dimensionArray[2]);
            String s4v = row.getFieldValue(this.dimensionArray[3]);
            String s5v = row.getFieldValue(this.dimensionArray[4]);
            String t1v = row.getFieldValue(this.dimensionArray[5]);
            String t2v = row.getFieldValue(this.dimensionArray[6]);
            String t3v = row.getFieldValue(this.dimensionArray[7]);
            String d0s1d1s2 = this.dimensionArray[0] + s1v + this.dimensionArray[1] + s2v;
            String d0s1d1s2d2s3 = d0s1d1s2 + this.dimensionArray[2] + s3v;
            String d3s4 = this.dimensionArray[3] + s4v;
            String d5t1 = this.dimensionArray[5] + t1v;
            String dim5t1v = this.dimensionArray[5] + t1v;
            String dim6t2v = this.dimensionArray[6] + t2v;
            String dim7t3v = this.dimensionArray[7] + t3v;
            String temp1 = this.dimensionArray[0] + s1v + dim5t1v;

            for (int i = 0; i < valueMap.size(); i++) {
                d = bd0;
                String name_i = valueMap.get(i).toString();
                if (row.getNumFieldValue(name_i) != null) {
                    if (row.getNumFieldValue(name_i).doubleValue() != 0)
                        d = row.getNumFieldValue(name_i);
                }

                //total minus dimensions///////////////////////////////////////////////////////////////////////

                //1 value
                lookupString = this.dimensionArray[0] + s1v + name_i;
                ht = addTotal(ht, lookupString, d);

                if (!t2v.equals("nodimension")) {

                    lookupString = temp1 + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);

                    lookupString = dim5t1v + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!t3v.equals("nodimension")) {

                    lookupString = temp1 + dim6t2v + dim7t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                lookupString = temp1 + name_i;
                ht = addTotal(ht, lookupString, d);

                if (!t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = dim5t1v + dim6t2v + dim7t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                lookupString = dim5t1v + name_i;
                ht = addTotal(ht, lookupString, d);

                lookupString = name_i;
                ht = addTotal(ht, lookupString, d);

                //add to the ht by a key that is for s1-s5 t1-t3

                //2 value
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //3 value
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension")) {

                    lookupString = d0s1d1s2d2s3 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //4 value
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {

                    lookupString = d0s1d1s2 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v
                            + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //5 value
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v
                            + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //6 value
                if (!s3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //7 value
                if (!s3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                // y value
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + this.dimensionArray[6] + t2v + this.dimensionArray[7]
                            + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //x value
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //w value
                if (!s4v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //z value
                if (!s4v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //each value + //w value + //x value + z value - s5V
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1
                            + this.dimensionArray[6] + t2v + this.dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //not t3Dimension...print out total row header totals for all t3 rows in the pivot
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1
                            + this.dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //not t3+2Dimension...print out total row header totals for all t2 rows and t2 columns in the pivot
                if (!s5v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //not t3+2+1Dimension...print out total row header totals for all s4 rows in the pivot
                if (!s5v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + this.dimensionArray[4] + s5v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //not t2Dimension...print out total row header totals for all t3 rows in the pivot
                if (!s2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                //not t2+3Dimension...print out total row header totals for all t2 rows and t2 columns in the pivot
                if (!s2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }

                ////////////////////////////////////////////////////////////////////////////////////////
            }
        }

        return ht;
    }

    /**
     * Adds d to the running total for key, or stores d as the first total; BigDecimal addition
     * keeps exact decimal sums.
     */
    public HashMap<String, BigDecimal> addTotal(HashMap<String, BigDecimal> ht, String key, BigDecimal d) {
        if (ht.get(key) != null) {
            ht.put(key, ht.get(key).add(d));
        } else {
            ht.put(key, d);
        }
        return ht;

    }

    // These are for getting the valid drill checks(subtotal/grand totals links)

    public HashMap<String, Integer> getValidDrillDowns() {
        // Fills comboMap with every row path of two to five levels and every column path of two or
        // three levels found in the records, each key ending with the first value field name to
        // match the lookups in the renderers.
        String[] rowValues = new String[5];
        String[] columnValues = new String[3];
        String valueField = this.valueFieldMap.get(0).toString();
        // Row paths are recorded only when a second row dimension exists; deeper parts are added
        // level by level while each next dimension is set.
        if (!this.dimensionArray[1].equals("")) {
            Iterator<FieldRowAbs> iter = this.records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                rowValues[0] = row.getFieldValue(this.dimensionArray[0]);
                rowValues[1] = row.getFieldValue(this.dimensionArray[1]);
                String str = this.dimensionArray[0] + rowValues[0] + this.dimensionArray[1] + rowValues[1];
                if (this.comboMap.get(str + valueField) == null) {
                    this.comboMap.put(str + valueField, 1);
                }

                if (!this.dimensionArray[2].equals("")) {
                    rowValues[2] = row.getFieldValue(this.dimensionArray[2]);
                    str = str + this.dimensionArray[2] + rowValues[2];
                    if (this.comboMap.get(str + valueField) == null) {
                        this.comboMap.put(str + valueField, 1);
                    }

                    if (!this.dimensionArray[3].equals("")) {
                        rowValues[3] = row.getFieldValue(this.dimensionArray[3]);
                        str = str + this.dimensionArray[3] + rowValues[3];
                        if (this.comboMap.get(str + valueField) == null) {
                            this.comboMap.put(str + valueField, 1);
                        }

                        if (!this.dimensionArray[4].equals("")) {
                            rowValues[4] = row.getFieldValue(this.dimensionArray[4]);
                            str = str + this.dimensionArray[4] + rowValues[4];
                            if (this.comboMap.get(str + valueField) == null) {
                                this.comboMap.put(str + valueField, 1);
                            }
                        }
                    }
                }
            }
        }
        // Column paths are recorded only when a second column dimension exists.
        if (!this.dimensionArray[6].equals("")) {
            Iterator<FieldRowAbs> iter = this.records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                columnValues[0] = row.getFieldValue(this.dimensionArray[5]);
                columnValues[1] = row.getFieldValue(this.dimensionArray[6]);
                String str = this.dimensionArray[5] + columnValues[0] + this.dimensionArray[6] + columnValues[1];
                if (this.comboMap.get(str + valueField) == null) {
                    this.comboMap.put(str + valueField, 1);
                }

                if (!this.dimensionArray[7].equals("")) {
                    columnValues[2] = row.getFieldValue(this.dimensionArray[7]);
                    str = str + this.dimensionArray[7] + columnValues[2];
                    if (this.comboMap.get(str + valueField) == null) {
                        this.comboMap.put(str + valueField, 1);
                    }
                }
            }
        }
        return comboMap;
    }

    /**
     * Counts the existing children under the drilled parent path at the given level, walking the
     * same comboMap-filtered nesting as startLoop, so the total agrees with the indexes used for
     * the page window.
     */
    public int getTotalDrillUniqueValues(int level) {
        int drillRowDim2 = 0;
        int drillRowDim3 = 0;
        int drillRowDim4 = 0;
        int drillRowDim5 = 0;
        String valField = this.valueFieldMap.get(0).toString();
        for (int i = 0; i < this.rowDimension1.size(); i++) {
            String rDim1 = this.rowDimension1.get(i).toString();
            String subTotalKey = "";
            for (int j = 0; j < this.rowDimension2.size(); j++) {
                String rDim2 = this.rowDimension2.get(j).toString();
                subTotalKey = this.dimensionArray[0] + rDim1 + this.dimensionArray[1] + rDim2;
                if (this.comboMap.get(subTotalKey + valField) != null) {
                    if (this.drillParmLevel1.equals(rDim1) && this.drillLevel == 2) {
                        drillRowDim2++;
                    }
                    for (int k = 0; k < this.rowDimension3.size(); k++) {
                        String rDim3 = this.rowDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + this.dimensionArray[2] + rDim3;
                        if (this.comboMap.get(subTotalKey3 + valField) != null) {
                            if (this.drillParmLevel1.equals(rDim1) && this.drillParmLevel2.equals(rDim2) && this.drillLevel == 3) {
                                drillRowDim3++;
                            }
                            for (int l = 0; l < this.rowDimension4.size(); l++) {
                                String rDim4 = this.rowDimension4.get(l).toString();

                                String subTotalKey4 = subTotalKey3 + this.dimensionArray[3] + rDim4;
                                if (this.comboMap.get(subTotalKey4 + valField) != null) {
                                    if (this.drillParmLevel1.equals(rDim1) && this.drillParmLevel2.equals(rDim2)
                                            && this.drillParmLevel3.equals(rDim3)) {
                                        drillRowDim4++;
                                    }
                                    for (int n = 0; n < this.rowDimension5.size(); n++) {
                                        String rDim5 = this.rowDimension5.get(n).toString();

                                        String subTotalKey5 = subTotalKey4 + this.dimensionArray[4] + rDim5;
                                        if (this.comboMap.get(subTotalKey5 + valField) != null) {
                                            if (this.drillParmLevel1.equals(rDim1) && this.drillParmLevel2.equals(rDim2)
                                                    && this.drillParmLevel3.equals(rDim3) && this.drillParmLevel4.equals(rDim4) && this.drillLevel == 5) {
                                                drillRowDim5++;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A level outside 2 to 5 gives a total of 0.
        int total = 0;
        switch (level) {
			case 2:
				total = drillRowDim2;
				break;
			case 3:
				total = drillRowDim3;
				break;
			case 4:
				total = drillRowDim4;
				break;
			case 5:
				total = drillRowDim5;
				break;
		}
        return total;
    }

    /**
     * Turns the "space" and "blank" tokens from request parameters back into " " and ""; any other
     * text is returned as is.
     */
    public String convertBlankCharacters(String s) {
        if (s.equals("space")) {
            s = " ";
        } else if (s.equals("blank")) {
            s = "";
        }
        return s;
    }
    /**
     * Inverse of convertBlankCharacters for values written into HTML attributes: " " becomes
     * "space" and "" becomes "blank", so they round-trip through drill requests.
     */
    public String convertCharacters(String s) {
        if (s.equals(" ")) {
            s = "space";
        } else if (s.equals("")) {
            s = "blank";
        }
        return s;
    }

    /**
     * Lists every app field with a non-blank decimal setting as a numeric field, and records
     * complex calculated fields in appCalcList, setting hasMarginCalc when any exists. Must run
     * before the totals and before doGraphing, which both read appCalcList.
     */
    public void buildNumericFieldMap() {
        this.appCalcList = new ArrayList<String>();
        int index = 0;
        Iterator<AppField> iter = this.appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.decimal == null || fld.decimal.trim().equals(""))
                continue;
            this.numericFields.put(index, fld.name);
            if (fld.isCalc && !fld.isSimpleCalc && !fld.isConstCalc()) {
                this.appCalcList.add(fld.name);
                this.hasMarginCalc = true;
            }
            index++;
        }
    }

    /**
     * Maps GTYPE to a chart type id: 3 is stacked columns, 4 is a line, 8 is a pie, and 1 or any
     * other value gives the multi-series column id.
     */
    public String getFusionChartId(int gType) {
        String fusionGraphType = "fusion_MSColumn3D";
        switch (gType) {
			case 1:
				fusionGraphType = "fusion_MSColumn3D";
				break;

			case 3:
				fusionGraphType = "fusion_StackedColumn3D";
				break;

			case 4:
				fusionGraphType = "fusion_MSLine";
				break;

			case 8:
				fusionGraphType = "fusion_Pie3D";
				break;
		}
        return fusionGraphType;

    }
    /**
     * True when an app field whose real name equals field is a true date; getHash then sorts that
     * dimension by date value.
     */
    public boolean checkIsDate(String field, List<AppField> fields) {
        for (AppField fld : fields) {
            if (field.equals(fld.realName()) && fld.isTrueDate())
                return true;

        }
        return false;
    }
}
