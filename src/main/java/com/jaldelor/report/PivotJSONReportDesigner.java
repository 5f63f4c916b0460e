/*
 * Builds a pivot table from a list of report records as a tree of PivotHtml nodes, with up to five
 * nested row dimensions and three nested column dimensions, and also prepares the data for a chart
 * of the same totals. makePivot reads the dimension, value-field and drill settings from the
 * request and collects and sorts each dimension's distinct values. It records which row and column
 * value paths occur together, and sums every value field into subTotalMap under keys made by
 * joining dimension names, their values and the field name. It then lays out the header, body and
 * grand-total rows from those maps. Deeper row levels are emitted only when everything is expanded
 * or when a drill request names their parent path, and a drill request (reqtype 22) returns only
 * the body rows for one page of children. All of this state lives in instance fields, so
 * doGraphing and the row builders rely on makePivot having run first.
 */
package com.jaldelor.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.output.PivotHtml;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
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

/**
 * Each instance serves one makePivot call for one request. comboMap and the dimension maps are
 * added to rather than replaced, so a second call on the same instance would start from the first
 * call's entries.
 */
public class PivotJSONReportDesigner {
    private static final Logger Log = LogManager.getLogger(PivotJSONReportDesigner.class);
    /**
     * Set by getHash when the first row dimension or any column dimension has more distinct values
     * than the configured maximum. makePivot then stops before building any table.
     */
    public boolean maxLimitReached;
    /**
     * Each row dimension map holds position → distinct value, with keys 0..size-1 in sorted order.
     * The layout loops read them with get(i) for i below size(), so the keys must stay contiguous.
     */
    private HashMap<Integer,String> rowDimension1 = new HashMap<Integer,String>();
    private HashMap<Integer,String> rowDimension2 = new HashMap<Integer,String>();
    private HashMap<Integer,String> rowDimension3 = new HashMap<Integer,String>();
    private HashMap<Integer,String> rowDimension4 = new HashMap<Integer,String>();
    private HashMap<Integer,String> rowDimension5 = new HashMap<Integer,String>();
    /**
     * Column dimension maps have the same position → sorted distinct value shape as the row maps,
     * for column slots 5, 6 and 7 of dimensionArray.
     */
    private HashMap<Integer,String> columnDimension1 = new HashMap<Integer,String>();
    private HashMap<Integer,String> columnDimension2 = new HashMap<Integer,String>();
    private HashMap<Integer,String> columnDimension3 = new HashMap<Integer,String>();
    /**
     * Slots 0–4 name the row dimension fields from outermost to innermost, and slots 5–7 name the
     * column dimension fields. An empty string marks an unused slot, and every layout method tests
     * for it.
     */
    private String[] dimensionArray = new String[8];
    /**
     * Translated descriptions that run parallel to dimensionArray, with "" for unused slots. They
     * are used as the row-dimension column headings.
     */
    private String[] fieldDesc = new String[8];
    /**
     * drillParmLevel1..4 hold the row value path being drilled into, one value per outer level.
     * They are converted back from the "space"/"blank" placeholders so they compare equal to real
     * dimension values.
     */
    private String drillParms,drillParmLevel1,drillParmLevel2,drillParmLevel3,drillParmLevel4;
    /**
     * reqType 22 marks a drill request. drillLevel is the row level being opened (2–5), drillNext
     * is the 1-based page of children, and lowerBound/upperBound form the half-open index window
     * for that page.
     */
    private int reqType,drillLevel,drillNext,lowerBound, upperBound;
    /**
     * Chart type number taken from the GTYPE parameter, which also picks fusionType and whether
     * the legend is shown.
     */
    private int gType;
    private String fusionType;
    /**
     * 1-based position of the value field to chart. valueFieldMap is 0-based, so every lookup
     * subtracts one.
     */
    private int graphValueField;
    /**
     * Sums keyed by concatenated "dimensionName + value" pairs followed by the value field name,
     * e.g. "REGIONEastQTRQ1SALES". A key that is only the field name holds that field's grand
     * total.
     */
    private HashMap<String, BigDecimal> subTotalMap = new HashMap<String, BigDecimal>();
    /**
     * Raw HTML cell markup is appended here alongside the PivotHtml tree by getRowTotals,
     * doGrandTotals and doHeader.
     */
    private StringBuffer sb = new StringBuffer("");
    /**
     * Starts as an empty node, and stays that way when makePivot returns early because a dimension
     * limit was hit.
     */
    private PivotHtml pivotContent = new PivotHtml();
    /**
     * Position → value field name, in the colon-separated order of the V1 parameter. Entry 0 is
     * also the suffix every comboMap key ends with.
     */
    private HashMap<Integer,String> valueFieldMap = new HashMap<Integer,String>();
    private List<FieldRowAbs> records;
    private HttpServletRequest request;
    private List<AppField> appfields;
    private PageAttrRpt attr;
    /**
     * Presence map: a key exists only when some record has that row value path (level 2 and
     * deeper) or column value path (level 2 and deeper). It lets the layout skip combinations with
     * no data.
     */
    private HashMap<String,Integer> comboMap = new HashMap<String,Integer>();
    /**
     * Message built by getHash when a dimension has too many values. makePivot passes it on to
     * attr when the limit is reached.
     */
    public String pivotError = "";
    /**
     * Opening markup of the "more" row and the count of child rows emitted so far. startLoop
     * overwrites both at each visible child row, so after the loop they describe the last one.
     */
    private String drillMoreString;
    private int drillLimit;
    /**
     * Position → real name of every AppField that has decimals, with keys 0..n-1. Totals run over
     * this map instead of valueFieldMap when hasMarginCalc is set.
     */
    private HashMap<Integer,String> numericFields = new HashMap<Integer,String>();
    private boolean hasMarginCalc = false;
    /**
     * Optional runner for calculated fields; the first constructor leaves it null and every call
     * site checks for null.
     */
    private IPivotCalculation calcRunner;
    /**
     * Names of calculated fields that are neither simple nor constant. Layout methods call
     * calcRunner for these before reading their totals, and the chart's value-field dropdown
     * leaves them out.
     */
    private List<String> appCalcList;
    /**
     * Color rules parsed from the color_condition parameter; null when that parameter is empty.
     */
    private PivotColorPaint colorPaint;
    /**
     * Blanked in makePivot when advanced sorting is turned off.
     */
    private String sortArrow = " <i class=\"fa fa-sort\">&nbsp;</i>";
    private String startSortArrow = " <i class=\"fa fa-caret-up\">&nbsp;</i>";
    private int sortEnabled = 0;
    /**
     * 1 when mode_select asks for every row and column level to be open at once. This switches the
     * totals to doAllTotals and makes startLoop emit every level.
     */
    private int expandAll = 0;
    /**
     * 1 only after checkPeriodAnalysis expands each value field into current and previous period
     * entries. getFieldDescriptionCheckPeriod reads it to add the period labels.
     */
    private int isPeriodAnalysis = 0;

    /**
     * Keeps references to the records, request, field definitions and report attributes.
     * calcRunner and colorPaint stay null, so calculated fields are not run and color rules are
     * built from null.
     */
    @SuppressWarnings("hiding")
    public PivotJSONReportDesigner(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, PageAttrRpt attr) {
        this.records = records;
        this.request = request;
        this.appfields = appfields;
        this.attr = attr;
    }
    
    /**
     * Same as the first constructor, and also keeps a calculation runner and builds color rules
     * from the URL-encoded color_condition request parameter.
     */
    @SuppressWarnings("hiding")
    public PivotJSONReportDesigner(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, 
            PageAttrRpt attr, IPivotCalculation calcRunner) {
        this.records = records;
        this.request = request;
        this.appfields = appfields;
        this.attr = attr;
        this.calcRunner = calcRunner;
        // The parameter arrives URL-encoded. Decoding with UTF-8 cannot raise the checked
        // exception on a standard JVM, but it must still be caught.
        String json = Util.getRequestParam(request, "color_condition", "");
        try {
            json = URLDecoder.decode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty parameter leaves colorPaint null, which PivotColorCondition then receives in
        // every cell.
        if (!json.equals("")) colorPaint = new PivotColorPaint(json);
    }
    
    // this method returns a pivot table in the mapped java object of PivotHtml. Caller must
    // convert that Java object to JSON.
    public PivotHtml makePivot(Map<String, Object> dataMap) {
        // Call order matters: dimensions and value fields first, then field metadata, request
        // settings, distinct values, the presence map, and only then totals and layout, because
        // each later step reads fields filled by the earlier ones.
        Log.info(" make pivot start- "); 
        maxLimitReached = false;
        // Fills all eight dimension slots from the report attributes. The "" check below needs
        // every slot non-null.
        dimensionArray = PivotUtil.setDimensions(dimensionArray,attr);
        String values = Util.getRequestParam(request,"V1","");
        // V1 lists the value fields separated by colons, e.g. "SALES:COST" gives 0 → SALES and 1 →
        // COST. An empty V1 still yields one entry, "".
        String[] valueArray = values.split(":");
        for (int i = 0; i < valueArray.length; i++) {
            valueFieldMap.put(i,valueArray[i]);
        } 
        checkPeriodAnalysis(values);
        // For each used dimension slot, the description of the AppField whose realName matches is
        // translated. If several match, the last one wins; if none match, the slot keeps its
        // earlier value.
        for (int i=0;i<dimensionArray.length; i++) {
            if (!dimensionArray[i].equals("")) {
                Iterator<AppField> iter = appfields.iterator();
                while (iter.hasNext()) {
                    AppField fld = iter.next();
                    if (fld.realName().equals(dimensionArray[i])) {
                        fieldDesc[i] = translateDesc(fld.desc);
                    }
                } 
            }else {
                fieldDesc[i] = "";
            }
        }   
        // Must run before any totals method, because it sets hasMarginCalc and appCalcList, which
        // decide which fields are summed and which are run through calcRunner.
        buildNumericFieldMap();
        drillParms = Util.getRequestParam(request,"DRILLPARMS","");
        // The client sends blank and single-space values as the words "blank" and "space"; turning
        // them back here lets the equals checks in startLoop match real values.
        drillParmLevel1 = convertBlankCharacters(Util.getRequestParam(request,"DRILL1",""));
        drillParmLevel2 = convertBlankCharacters(Util.getRequestParam(request,"DRILL2",""));
        drillParmLevel3 = convertBlankCharacters(Util.getRequestParam(request,"DRILL3",""));
        drillParmLevel4 = convertBlankCharacters(Util.getRequestParam(request,"DRILL4",""));
        expandAll = Util.getRequestParam(request,"mode_select", 0);
        reqType = Util.getRequestParam(request,"reqtype",0);
        drillLevel = Util.getRequestParam(request,"DRILLLEVEL",0);
        // DRILLNEXT defaults to 1, the first page of children.
        drillNext = Util.getRequestParam(request,"DRILLNEXT",1);
        // Half-open page window over child positions. With a page size of 50 and drillNext 2,
        // lowerBound is 50 and upperBound 100, so positions 50..99 are emitted.
        lowerBound = (drillNext * attr.appConfig.drillPageSize) - attr.appConfig.drillPageSize;
        upperBound = (drillNext * attr.appConfig.drillPageSize);    
        // Row levels 2–5 pass true, so only the first row dimension and the three column
        // dimensions are checked against the max-values limits.
        rowDimension1 = getHash(rowDimension1, dimensionArray[0], records, "row", attr, false);
        rowDimension2 = getHash(rowDimension2, dimensionArray[1], records, "row", attr, true);
        rowDimension3 = getHash(rowDimension3, dimensionArray[2], records, "row", attr, true);
        rowDimension4 = getHash(rowDimension4, dimensionArray[3], records, "row", attr, true);
        rowDimension5 = getHash(rowDimension5, dimensionArray[4], records, "row", attr, true);
        columnDimension1 = getHash(columnDimension1, dimensionArray[5], records, "col", attr, false);
        columnDimension2 = getHash(columnDimension2, dimensionArray[6], records, "col", attr, false);
        columnDimension3 = getHash(columnDimension3, dimensionArray[7], records, "col", attr, false);
        String isFirstTime = Util.getRequestParam(request,"is_first_time","");
        dataMap = PivotUtil.setParametersInMap(dimensionArray,dataMap,values,isFirstTime);
        // 0 turns advanced sorting off, which also changes how header description cells are
        // filled.
        sortEnabled = attr.getAdvancedSort();
        if (sortEnabled == 0) {
            sortArrow = "";
            startSortArrow = "";
        }
        // Fills comboMap, which doHeader, startLoop, doGrandTotals and getTotalDrillUniqueValues
        // all consult. It must come before any of them.
        getValidDrillDowns();
        gType = Util.getRequestParam(request,"GTYPE",1);
        fusionType = getFusionChartId(gType);
        graphValueField = Util.getRequestParam(request,"GVALUEFIELD",1);
        // When a dimension was too large, no totals are computed and the empty pivotContent is
        // returned, with the error copied to attr if one was built.
        if (maxLimitReached) { 
            if (!pivotError.isEmpty()) attr.setMessage(pivotError);
            return pivotContent; 
        }
        // Every request type other than 22 builds the whole table: thead, tbody with row totals,
        // and the grand-total row.
        if (reqType != 22) {
            // Expanded mode needs totals for every row level at once. Otherwise only first-level
            // rows and column totals are summed, because deeper rows are fetched later by drill
            // requests.
            if (expandAll == 1){
                subTotalMap = doAllTotals();
            }
            else
                subTotalMap = doPivotTotals();
            pivotContent = new PivotHtml("table");
            pivotContent.setAttribute("id","datatable");
            pivotContent.setStyleAttr("borderCollapse", "collapse");
            // start table head
            PivotHtml thead = new PivotHtml("thead");
            // Without a column dimension the header is a single description row with no " Totals"
            // suffix. Otherwise doHeader builds up to three column header rows plus the
            // description row.
            if (dimensionArray[5].equals("")) {
                PivotHtml pivotTr = buildHeaderDescriptionRow(valueFieldMap.get(0).toString(),"");
                thead.addChild(pivotTr);
            }
            else
                doHeader(thead);
            pivotContent.addChild(thead);
            // loop the dims and values
            PivotHtml pivotTbody = new PivotHtml("tbody");
            // The second argument only collects drill rows, which a full build does not need, so a
            // throwaway tbody is passed.
            pivotTbody = startLoop(pivotTbody, new PivotHtml("tbody"));
            // The grand-total row goes last in the same tbody.
            pivotTbody = doGrandTotals(pivotTbody);
            pivotContent.addChild(pivotTbody); 
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(pivotContent, PivotHtml.class);         
            Log.info(" make pivot end. ");  
            return pivotContent;
        }
        else {
            // Drill request: totals are summed only for the requested level, and just the tbody of
            // newly visible child rows is returned.
            subTotalMap = doDrilldownPivotTotals();
            PivotHtml pivotTbody = new PivotHtml("tbody");
            // loop the dims and values
            startLoop(new PivotHtml("tbody"), pivotTbody);
            // Number of child combinations under the drilled path at drillLevel, for comparing
            // against how many have been shown.
            int total = getTotalDrillUniqueValues(drillLevel);
            String drillMoreStart = drillMoreString + "Displaying " + drillLimit + " of " + total + " records:";
            String drillMoreEnd = " <a href=\"#\" onclick=\"drillMore(this,'" + (drillNext+1) + "','" + drillLevel + "','" + 
                        drillParms + "')\">more...</a> <span style=\"display:none\" class=\"loader\"><img src=\"/mrcjava/image/maploader.gif\"/></span></td></tr>";
            if (drillLimit < total) {
            }
            Log.info(" make pivot drill end. ");
            return pivotTbody;
        }       
    }
    
    
    
    /**
     * Expands each value field into a current-period and a previous-period entry and sets
     * isPeriodAnalysis. Because compareOn is a local set to "no", the guard returns before any
     * state changes.
     */
    public void checkPeriodAnalysis(String values) {
        String compareOn = "no";
        if (compareOn.equals("no"))
            return;
        // Past the guard, "SALES:COST" becomes 0 → SALES_C, 1 → SALES_P, 2 → COST_C, 3 → COST_P.
        // The new map replaces valueFieldMap entirely.
        isPeriodAnalysis = 1;
        valueFieldMap = new HashMap<Integer,String>();
        String[] valueArray = values.split(":");
        int idx = 0;
        for (int i = 0; i < valueArray.length; i++) {
           if (valueArray[i].startsWith("DX_CALC"))
               valueFieldMap.put(idx,valueArray[i]);
           else {
               valueFieldMap.put(idx,valueArray[i]+"_C");
               idx++;
               valueFieldMap.put(idx,valueArray[i]+"_P");
               idx++;
           }
        }
    }
    
    /**
     * Builds the chart inputs from the first row dimension, the first column dimension (when
     * present) and the value field chosen by graphValueField, and stores them in dataMap. It reads
     * subTotalMap and appCalcList, so makePivot must have run first.
     */
    public Map<String,Object> doGraphing(Map<String,Object> dataMap) {
        StringBuffer value = new StringBuffer();
        StringBuffer descriptionValues = new StringBuffer();
        StringBuffer groupValues = new StringBuffer();
        String mapValue = "";
        // With a column dimension, one value is produced per row-value × column-value pair. For
        // rows East, West and columns A, B this gives four values, columns "A,B,A,B" and rows
        // "East,East,West,West".
        if (!dimensionArray[5].equals("")) {
            for (int i = 0; i < rowDimension1.size(); i++){
                for (int j = 0; j < columnDimension1.size(); j++){
                    mapValue = "";
                    // The key has the same shape doPivotTotals writes for a first-level row
                    // crossed with a first-level column, e.g. "REGIONEastQTRQ1SALES".
                    if (subTotalMap.get(dimensionArray[0] + rowDimension1.get(i) + 
                            dimensionArray[5] + columnDimension1.get(j) + valueFieldMap.get(graphValueField - 1)) != null)
                        mapValue = subTotalMap.get(dimensionArray[0] + rowDimension1.get(i) + 
                                dimensionArray[5] + columnDimension1.get(j) + valueFieldMap.get(graphValueField - 1)).toString();
                    // A pair with no records has no total, so it is charted as 0 to keep the three
                    // lists aligned.
                    if (mapValue == null || mapValue.equals("")) mapValue = "0";
                    value.append(mapValue + " ");
                    String description = columnDimension1.get(j).toString();
                    // Empty or single-space labels are shown as "blank" so the comma-separated
                    // lists have no empty items.
                    if (description.equals("") || description.equals(" ")) description = "blank";
                    descriptionValues.append(description + ",");
                    String groupName = rowDimension1.get(i).toString();
                    if (groupName.equals("") || groupName.equals(" ")) groupName = "blank";
                    groupValues.append(groupName + ",");
                }
            }
        }
        else {
            groupValues.append("");
            // Without a column dimension, one value and label is produced per first-level row
            // value, and the group list stays empty.
            for (int i = 0; i < rowDimension1.size(); i++){
                mapValue = "";
                if (subTotalMap.get(dimensionArray[0] + rowDimension1.get(i) + 
                        valueFieldMap.get(graphValueField - 1 )) != null) 
                    mapValue = subTotalMap.get(dimensionArray[0] + rowDimension1.get(i) + 
                            valueFieldMap.get(graphValueField - 1)).toString();
                if (mapValue == null || mapValue.equals("")) mapValue = "0";
                value.append(mapValue + " ");
                String description = rowDimension1.get(i).toString();
                if (description.equals("") || description.equals(" ")) description = "blank";
                descriptionValues.append(description + ",");
             }          
        }
        // Removes the trailing comma left by the loops. An empty buffer gives -1 and is left
        // alone.
        int ind = groupValues.lastIndexOf(",");
        if (ind > 0)
            groupValues = groupValues.delete(ind, ind+1);
        String graphedField = "";
        // graphValueField is 1-based, so 1 selects valueFieldMap entry 0.
        graphedField = valueFieldMap.get(graphValueField -1).toString();
        // The title uses untranslated descriptions with directives removed. A blank column slot
        // matches no field and contributes "".
        String title = getFieldDescriptionTitle(graphedField,appfields) + " Totals by "
            + getFieldDescriptionTitle(dimensionArray[0],appfields) + " and "
            + getFieldDescriptionTitle(dimensionArray[5],appfields);
        ind = descriptionValues.lastIndexOf(",");
        if (ind > 1) {
            descriptionValues = descriptionValues.delete(ind, ind+1);
        }
        StringBuffer valueForGraphing = new StringBuffer();
        // Refers to the same buffer as value, a space-separated list of numbers with a trailing
        // space.
        valueForGraphing = value;
        StringBuffer rowValueDropdown = new StringBuffer();
        StringBuffer valueFieldDropdown = new StringBuffer(); 
        // Row-value choices are HTML-escaped because they come from record data and go straight
        // into option markup. The "All" option has an empty value.
        rowValueDropdown.append("<select onchange=\"switchGraph(this);\" name=\"graphValues\"><option value=\"\">All</option>");
        for (int i = 0; i < rowDimension1.size(); i++){
            String rowValue = StringEscapeUtils.escapeHtml(rowDimension1.get(i).toString());
            rowValueDropdown.append("<option value=\"" + rowValue + "\">" + rowValue + "</option>");
        }
        rowValueDropdown.append("</select>");
        // Option values are 1-based positions so they can be sent back as GVALUEFIELD. Calculated
        // fields in appCalcList are left out, which can leave gaps in the numbering.
        valueFieldDropdown.append("<select onchange=\"switchGraph(this);\" name=\"valueFields\">");
        for (int i = 0; i < valueFieldMap.size(); i++){
            if (!appCalcList.contains(valueFieldMap.get(i).toString())) {
                valueFieldDropdown.append("<option value=\"" + Integer.toString(i+1) + "\">" +
                        getFieldDescription(valueFieldMap.get(i).toString(),appfields) + "</option>");
            }
        }
        valueFieldDropdown.append("</select>");
        String showLegend = "false";
        // Only chart type 4, the line chart, shows a legend.
        if (gType == 4) showLegend = "true";
        // get string values and escape illegal chars
        String descriptionValuesStr = StringUtils.replace(descriptionValues.toString(), "\"", "\\\"");
        String groupValuesStr = StringUtils.replace(groupValues.toString(), "\"", "\\\"");
        String rowValueDropdownStr = rowValueDropdown.toString();
        // for client graph rendering
        dataMap.put("valueFieldDropdown", valueFieldDropdown);
        dataMap.put("graphValuesDropdown", rowValueDropdownStr);
        dataMap.put("graphType", gType);
        dataMap.put("vals", valueForGraphing);
        dataMap.put("columnValues",descriptionValuesStr);
        dataMap.put("rowValues",groupValuesStr);
        dataMap.put("graphTitle", title);
        dataMap.put("showLegend", showLegend);
        dataMap.put("fusionType", fusionType);
        return dataMap;
    }
    
    /**
     * Collects the distinct values of field level from records, in first-seen order, into ht under
     * keys 0..n-1. It enforces the size limit when isDrillDown is false, then sorts the map in the
     * field's key direction and returns it.
     */
    public HashMap<Integer, String> getHash(HashMap<Integer, String> ht, String level, List<FieldRowAbs>records, 
            String subTotalType, PageAttrRpt attr, Boolean isDrillDown) {
        // Row dimensions use max_row_records_pivot and column dimensions use
        // max_col_records_pivot.
        int flag = 0, index = 0, maxValues;
        if (subTotalType.equals("row"))
            maxValues = attr.appConfig.max_row_records_pivot;
        else
            maxValues = attr.appConfig.max_col_records_pivot;
        Set<String> set = new HashSet<String>();        
        // A null or empty level adds nothing, so ht comes back as it was passed in, apart from
        // sorting.
        if (level != null && level != ""){
            Iterator<FieldRowAbs> iter = records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                String value = row.getFieldValue(level);        
                // Missing values count as "" so they form one distinct blank entry instead of
                // breaking the set.
                if (value == null) value = "";
                // flag marks a value already seen, so only the first occurrence gets a position;
                // it is reset after every record.
                if (set.contains(value)) flag = 1;      
                if (flag == 0){
                    ht.put(index, value);        
                    set.add(value);
                    index++; 
                    if (!isDrillDown) {
                        // The limit is exceeded only when the count goes strictly above it. With a
                        // maximum of 100, the 101st distinct value sets maxLimitReached, and the
                        // message is rebuilt with the same text for every value after that.
                        if (ht.size() > maxValues){
                            maxLimitReached = true;
                            String dimensionName = getFieldDescription(level,appfields);     
                            pivotError = "Dimension \"" + dimensionName +  "\" contains too many values to be used as a " + 
                                                (subTotalType.equals("col") ? "column" : "row") + " dimension. Please select a different column dimension or increase the max_col_records_pivot property.";
                        }
                    }
                }
                flag = 0;
            }
        }
        // The values are treated as numbers only if every one passes isNumb. An empty map stays
        // numeric and is sorted as an empty list.
        boolean isNumber = true;
        for (int i =0; i < ht.size(); i++){
            isNumber = isNumb(ht.get(i).toString());
            if (!isNumber) {
                break;
            }
        }           
        // Ascending by default. A matching field whose key sort is "DESC" switches to descending.
        int sortTyp = 1;
        for (int i = 0; i < appfields.size(); i++) {
            AppField fld = appfields.get(i);
            if (fld.key != null) {
                if (fld.realName().equals(level)) {
                    sortTyp = fld.key.getAscDesc().equals("DESC")?0:1;
                    break;
                }
            }
        }   
        List<String> mapList = new ArrayList<String>();
        // Numeric values sort by value (so "9" comes before "10"), and text values sort
        // case-insensitively, reversed for descending.
        if (isNumber) {
             ht = sortMap(ht,sortTyp);
        } 
        else {
            for (int i = 0; i < ht.size(); i++) {
                String strVal = "";
                if (ht.get(i) != null) 
                    strVal = ht.get(i).toString();
                mapList.add(strVal);
            }
            if (sortTyp == 1)
                Collections.sort(mapList,String.CASE_INSENSITIVE_ORDER); 
            else {
                Collections.sort(mapList,String.CASE_INSENSITIVE_ORDER); 
                Collections.reverse(mapList);
            } 
            
            // Rebuilds the map from the sorted list so positions again run 0..n-1 in display
            // order.
            ht.clear();
            int j = 0;
            Iterator<String> iter = mapList.iterator();
            while (iter.hasNext()) {
                String str = iter.next();
                ht.put(j,str);
                j++;
            }
        }
        return ht;     
    }
   
    /**
     * True only for an unsigned whole number with no leading zero, after trimming. Examples: "42"
     * true, " 7 " true, "0" true, "" true because it is read as "0", "042" false, "-3" false,
     * "1.5" false. So signs and decimals fall back to text sorting.
     */
    public static boolean isNumb(String str){
        String s=str;
        s = s.trim();
        if(s.equals("")){
            s="0";
        }
        for(int i=0;i<s.length();i++){
            if(Character.isDigit(s.charAt(i))==false){
                return false;
            }
            if (s.length()>1 && s.charAt(0)=='0') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Sorts values that passed isNumb as doubles and writes them back as strings under positions
     * 0..n-1. Blank entries are sent through a negative placeholder so they sort first when
     * ascending and still come back as the same number of spaces.
     */
    public HashMap<Integer, String> sortMap(HashMap<Integer, String> ht, int sortTyp) {
        List<String> mapValues = new ArrayList<String>(ht.values());
        List<Double> sortedValues = new ArrayList<Double>( );
        // The pattern prints whole numbers with no fraction or grouping, so "12" parses to 12.0
        // and is written back as "12".
        DecimalFormat formatter = new DecimalFormat("#.#####");   
        Iterator<String> iter = mapValues.iterator();
        while (iter.hasNext()) {
            String s = iter.next().toString();
            // A blank of length n becomes n − 99999: "" gives −99999 and "   " gives −99996. Real
            // values here have no minus sign, so only blanks are negative.
            if (s.trim().equals("")) s = Integer.toString(s.length() - 99999);
            double val = Double.parseDouble( s );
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
            String s = formatter.format(iter1.next());          
            // Reverses the placeholder: "-99996" gives −99996 + 99999 = 3 spaces, and "-99999"
            // gives "" again.
            if (s.startsWith("-")) s = StringUtils.repeat(" ", Integer.parseInt(s) + 99999);
            ht.put(i,s);
            i++;
        }
        return ht;
    }

    /**
     * Returns the translated description, with directives removed, of the first AppField whose
     * realName equals str, or "" when none matches.
     */
    @SuppressWarnings("unused")
    public String getFieldDescription(String str, List<AppField> appfields) {
        String desc = "";
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = Utils.removeMrcDirectives(fld.desc);
                return translateDesc(desc);
            }   
        }
        return "";  
    }

    
    /**
     * Like getFieldDescription, but during period analysis a name ending in "_C" or "_P" also gets
     * the configured current or previous period label.
     */
    public String getFieldDescriptionCheckPeriod(String str, List<AppField> appfields) {
        String desc = "";
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = Utils.removeMrcDirectives(fld.desc);
                if (isPeriodAnalysis == 1) {
                    if (str.endsWith("_C"))
                        desc += " " + attr.commConfig.getCurrentPeriodLabel();
                    else
                    if (str.endsWith("_P"))
                        desc += " " + attr.commConfig.getPreviousPeriodLabel();
                }
                return translateDesc(desc);
            }   
        }
        return "";  
    }
    
    /**
     * Same lookup as getFieldDescription but without translation. It is used for the chart title.
     */
    public String getFieldDescriptionTitle(String str, List<AppField> appfields) {
        String desc = "";
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.realName().equals(str)) {
                desc = Utils.removeMrcDirectives(fld.desc);
                return desc;
            }   
        }
        return "";  
    }

    /**
     * Translation happens only when attr has a message source and a non-blank locale. The
     * description itself is passed as both key and default.
     */
    public String translateDesc(String desc) {
        if (attr.localeMsg!=null && attr.getLocale()!=null && attr.getLocale().trim().length()!=0) {
            return attr.localeMsg.appLabel(desc,desc,attr.getLocale());
        }
        else
            return desc;
    }
    
    /**
     * Counts the row dimensions in use, stopping at the first blank slot after the first. Slots 0
     * and 1 set, 2 blank and 3 set gives 2. This is the column span of the row-heading area in
     * header rows.
     */
    protected int calculateSpan() {
        int span = 1;
        if (dimensionArray[1] != null && dimensionArray[1] != ""){
            span = 2;
            if (dimensionArray[2] != null && dimensionArray[2] != ""){
                span = 3;
                if (dimensionArray[3] != null && dimensionArray[3] != ""){
                    span = 4;
                    if (dimensionArray[4] != null && dimensionArray[4] != ""){
                        span = 5;
                    }
                }
            }
        }   
        return span;
    }

    /**
     * Builds up to three column header rows plus the description row. Each row must produce the
     * same number of cells per column value as loop does in the body: one per value field for each
     * first-level column, then one per value field for each existing second- and third-level
     * combination, then one per value field for totals.
     */
    public void doHeader(PivotHtml pivotThead) { 
        // Every comboMap lookup needs the first value field as suffix, because that is how
        // getValidDrillDowns wrote the keys.
        String valField = valueFieldMap.get(0).toString();
        String styleKey = "display";
        String styleAttr = "none";
        String status = "closed";
        // status goes into the drill images so the client knows whether the nested columns start
        // open.
        if (expandAll == 1) {
            styleAttr = "";
            status = "open";
        }
        int span = calculateSpan();
        PivotHtml pivotTr = new PivotHtml("tr");
        pivotTr.setAttribute("data-headerrow", "1");
        // The left cell spans the row-heading columns and shows the name of the first column
        // dimension.
        PivotHtml pivotTd = new PivotHtml("td"); 
        pivotTd.setAttribute("colSpan", span);
        pivotTd.setStyleAttr("textAlign","right");
        pivotTd.setContent(getFieldDescription(dimensionArray[5],appfields) + ":");
        pivotTr.addChild(pivotTd);  
        for (int i = 0; i < columnDimension1.size(); i++) {
            String collapse = "";
            String thClass = "";
            String subTotalKey = "";
            String cDim1 = columnDimension1.get(i).toString();
            pivotTd = new PivotHtml("td");
            // A drill image is added only when a second column dimension exists. Its data-nextrow
            // of 2 points at the header row to reveal.
            if (dimensionArray[6] != null && !dimensionArray[6].equals("")) {
                    PivotHtml imgDrill = new PivotHtml("imgdrill");
                    imgDrill.setAttribute("data-keyval",cDim1);
                    imgDrill.setAttribute("data-status",status);    
                    imgDrill.setAttribute("data-nextrow",2);    
                    pivotTd.addChild(imgDrill);             
            } 
            pivotTd.setAttribute("className","left");
            pivotTd.setContent(convertBlankCharacters(cDim1));
            pivotTr.addChild(pivotTd);

            // Pads the first-level column block to one cell per value field: with three value
            // fields, the labelled cell is followed by two empty ones.
            for (int x=0; x < valueFieldMap.size() - 1; x++){
                pivotTd = new PivotHtml("td");
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
            }
            for (int j = 0; j < columnDimension2.size(); j++) {
                String cDim2 = columnDimension2.get(j).toString();
                subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                // A second-level column cell is added only when some record has this column pair.
                // The cells start hidden and are tagged with their parent value so the client can
                // show them together.
                if (comboMap.get(subTotalKey + valField) != null) {
                    pivotTd = new PivotHtml("td");
                    pivotTd.setAttribute("data-headlevel", "2");
                    pivotTd.setStyleAttr("display", "none");
                    pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                    pivotTd.setContent("");
                    pivotTr.addChild(pivotTd);
                    for (int x=0; x < valueFieldMap.size() - 1; x++){
                        pivotTd = new PivotHtml("td");
                        pivotTd.setAttribute("data-headlevel", "2");
                        pivotTd.setStyleAttr("display", "none");
                        pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                        pivotTd.setContent("");
                        pivotTr.addChild(pivotTd);
                    }
                    for (int k = 0; k < columnDimension3.size(); k++) {
                        String cDim3 = columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                        if (comboMap.get(subTotalKey3 + valField) != null) {
                            pivotTd = new PivotHtml("td");
                            pivotTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                            pivotTd.setAttribute("data-headlevel", "3");
                            pivotTd.setStyleAttr("display", "none");
                            pivotTd.setContent("");
                            pivotTr.addChild(pivotTd);
                            for (int x=0; x < valueFieldMap.size() - 1; x++){
                                pivotTd = new PivotHtml("td");
                                pivotTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                                pivotTd.setAttribute("data-headlevel", "3");
                                pivotTd.setStyleAttr("display", "none");
                                pivotTd.setContent("");
                                pivotTr.addChild(pivotTd);
                            }
                        }
                    }
                }
            }
        }
        // Trailing cells line up with the row-total columns: one per value field.
        pivotTd = new PivotHtml("td");
        pivotTd.setStyleAttr("class", "left");
        pivotTd.setContent("");
        pivotTr.addChild(pivotTd);
        for (int z=1; z<valueFieldMap.size(); z++){
            pivotTd = new PivotHtml("td");
            pivotTd.setContent("");
            pivotTr.addChild(pivotTd);
        }
        pivotThead.addChild(pivotTr);   
        
        // The second header row exists only with a second column dimension. It shows the
        // second-level values under their first-level parent and starts hidden.
        if (dimensionArray[6] != null && dimensionArray[6] != ""){
            pivotTr = new PivotHtml("tr");
            pivotTr.setAttribute("data-headerrow", "2");
            pivotTr.setStyleAttr("display", "none");
            span = calculateSpan();
            pivotTd = new PivotHtml("td");
            pivotTd.setStyleAttr("textAlign", "right");
            pivotTd.setAttribute("colSpan", span);
            pivotTd.setContent(getFieldDescription(dimensionArray[6],appfields) + ":");
            pivotTr.addChild(pivotTd);
            for (int i = 0; i < columnDimension1.size(); i++) {
                String cDim1 = columnDimension1.get(i).toString();
                String subTotalKey = "";
                pivotTd = new PivotHtml("td");
                pivotTd.setAttribute("className", "left");
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
                for (int x=0; x<valueFieldMap.size() - 1; x++){
                    pivotTd = new PivotHtml("td");
                    pivotTd.setContent("");
                    pivotTr.addChild(pivotTd);
                }
                for (int j = 0; j < columnDimension2.size(); j++) {
                    String collapse = "";
                    String cDim2 = columnDimension2.get(j).toString();
                    subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                    if (comboMap.get(subTotalKey + valField) != null) {
                        pivotTd = new PivotHtml("td");
                        // A third column dimension adds a drill image keyed by the joined first-
                        // and second-level values, pointing at header row 3.
                        if (dimensionArray[7] != null && !dimensionArray[7].equals("")) {
                            PivotHtml imgDrill = new PivotHtml("imgdrill");
                            imgDrill.setAttribute("data-keyval", cDim1 + cDim2);
                            imgDrill.setAttribute("data-status", status);    
                            imgDrill.setAttribute("data-nextrow", 3);    
                            pivotTd.addChild(imgDrill);              
                        }
                        pivotTd.setAttribute("className", "corner");
                        pivotTd.setAttribute("data-headlevel", "2");
                        pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                        pivotTd.setStyleAttr("display", "none");
                        pivotTd.setContent(cDim2);
                        pivotTr.addChild(pivotTd);
                        for (int x=0; x<valueFieldMap.size() - 1; x++){
                            pivotTd = new PivotHtml("td");
                            pivotTd.setAttribute("className", "top");
                            pivotTd.setAttribute("data-headlevel", "2");
                            pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                            pivotTd.setContent("");
                            pivotTr.addChild(pivotTd);
                        }
                        for (int k = 0; k < columnDimension3.size(); k++) {
                            String cDim3 = columnDimension3.get(k).toString();
                            String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                            if (comboMap.get(subTotalKey3 + valField) != null) {
                                pivotTd = new PivotHtml("td");
                                pivotTd.setAttribute("className", "top");
                                pivotTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                                pivotTd.setAttribute("data-headlevel", "3");
                                pivotTd.setStyleAttr("display", "none");
                                pivotTd.setContent("");
                                pivotTr.addChild(pivotTd);
                                for (int x=0; x < valueFieldMap.size() - 1; x++){
                                    pivotTd = new PivotHtml("td");
                                    pivotTd.setAttribute("className", "top");
                                    pivotTd.setAttribute("data-collevel",  convertCharacters(cDim1) + convertCharacters(cDim2));
                                    pivotTd.setContent("");
                                    pivotTr.addChild(pivotTd);
                                }
                            }
                        }
                    }
                }
            }
            pivotTd = new PivotHtml("td");
            pivotTd.setStyleAttr("class", "left");
            pivotTd.setContent("");
            pivotTr.addChild(pivotTd);
            for (int z=1; z<valueFieldMap.size(); z++){
                pivotTd = new PivotHtml("td");
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
            }
            pivotThead.addChild(pivotTr);
        }
        // The third header row shows third-level values in place and blank cells elsewhere,
        // keeping the same cell count per block as the rows above.
        if (dimensionArray[7] != null && dimensionArray[7] != ""){
            sb.append("</tr><tr style=\"display:none;\" headerrow=\"3\">");
            pivotTr = new PivotHtml("tr");
            pivotTr.setAttribute("data-headerrow", "3");
            pivotTr.setStyleAttr("display", "none");
            span = calculateSpan();
            pivotTd = new PivotHtml("td");
            pivotTd.setStyleAttr("textAlign", "right");
            pivotTd.setAttribute("colSpan",span);
            pivotTd.setContent(getFieldDescription(dimensionArray[7],appfields) + ":");
            pivotTr.addChild(pivotTd);
            for (int i = 0; i < columnDimension1.size(); i++) {
                String cDim1 = columnDimension1.get(i).toString();
                String subTotalKey = "";
                pivotTd = new PivotHtml("td");
                pivotTd.setAttribute("className", "left");
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
                for (int x = 0; x < valueFieldMap.size() - 1; x++){
                    pivotTd = new PivotHtml("td");
                    pivotTd.setContent("");
                    pivotTr.addChild(pivotTd);
                }
                for (int j = 0; j < columnDimension2.size(); j++) {
                    String cDim2 = columnDimension2.get(j).toString();
                    subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                    if (comboMap.get(subTotalKey + valField) != null) {
                        pivotTd = new PivotHtml("td");
                        pivotTd.setAttribute("className", "left");
                        pivotTd.setAttribute("data-headlevel", "2");
                        pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                        pivotTd.setStyleAttr("display", "none");
                        pivotTd.setContent(cDim2);
                        pivotTr.addChild(pivotTd);
                        for (int x=0; x<valueFieldMap.size() - 1; x++){
                            pivotTd = new PivotHtml("td");
                            pivotTd.setAttribute("className", "top");
                            pivotTd.setAttribute("data-headlevel", "2");
                            pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                            pivotTd.setContent("");
                            pivotTr.addChild(pivotTd);
                        }
                        for (int k = 0; k < columnDimension3.size(); k++) {
                            String cDim3 = columnDimension3.get(k).toString();
                            String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                            if (comboMap.get(subTotalKey3 + valField) != null) {
                                pivotTd = new PivotHtml("td");
                                pivotTd.setAttribute("className", "corner");
                                pivotTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                                pivotTd.setAttribute("data-headlevel", "3");
                                pivotTd.setStyleAttr("display", "none");
                                pivotTd.setContent(columnDimension3.get(k));
                                pivotTr.addChild(pivotTd);
                                for (int x=0; x < valueFieldMap.size() - 1; x++){
                                    pivotTd = new PivotHtml("td");
                                    pivotTd.setAttribute("className", "top");
                                    pivotTd.setAttribute("data-collevel",  convertCharacters(cDim1) + convertCharacters(cDim2));
                                    pivotTd.setContent("");
                                    pivotTr.addChild(pivotTd);
                                }
                            }
                        }
                    }
                }
            }
            pivotTd = new PivotHtml("td");
            pivotTd.setStyleAttr("class", "left");
            pivotTd.setContent("");
            pivotTr.addChild(pivotTd);
            for (int z=1; z<valueFieldMap.size(); z++){
                pivotTd = new PivotHtml("td");
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
            }
            pivotThead.addChild(pivotTr);   
        }
        // Last header row: field descriptions over each value column, and each value field's
        // description plus " Totals" over the total columns.
        pivotTr = new PivotHtml("tr");
        String totals = " Totals";
        pivotTr = buildHeaderDescriptionRow(valField,totals);
        pivotThead.addChild(pivotTr);
    }
    
    BigDecimal getDecimal(BigDecimal d) {
        return d;
    }   
    
    /**
     * Builds the header row that labels each column: the row dimension headings first, then a cell
     * per value field for every first-level column value and every existing nested combination,
     * then one total cell per value field with the totals suffix appended.
     */
    public PivotHtml buildHeaderDescriptionRow(String valField, String totals) {
        PivotHtml pvContentTr = new PivotHtml("tr");
        String rowClass = "";
        String styleKey = "display";
        String styleAttr = "none";
        if (expandAll == 1)
            styleAttr = "";
        if (sortEnabled == 1)
            pvContentTr.setAttribute("className", "sort-enabled");
        PivotHtml pvContentTd = new PivotHtml("td");
        // The first cell carries the first row dimension's heading and the first value field name,
        // which the client can use as the sort field.
        pvContentTd.setContent(Utils.removeMrcDirectives(fieldDesc[0]));
        PivotHtml iElement = new PivotHtml("caretup");
        pvContentTd.setAttribute("data-field",valField);
        pvContentTr.addChild(pvContentTd);   
        // Each used row dimension slot after the first adds its own heading cell.
        for (int i = 1; i <= 4; i++) {
            if (dimensionArray[i] != null && dimensionArray[i] != "") {
                pvContentTd = new PivotHtml("td");
                pvContentTd.setContent(Utils.removeMrcDirectives(fieldDesc[i]));
                pvContentTr.addChild(pvContentTd); 
            }
        }
        
        for (int i = 0; i < columnDimension1.size(); i++) {
            String cDim1 = columnDimension1.get(i).toString();
            String subTotalKey = "";
            for (int x = 0; x < valueFieldMap.size(); x++) {
                pvContentTd = new PivotHtml("td");
                if (x == 0)
                    pvContentTd.setAttribute("className","left");
                else
                    pvContentTd.setAttribute("className","");
                
                // With a single value field and sorting off, the column cells stay unlabeled;
                // otherwise each cell shows its value field's description, with period labels when
                // they apply.
                if (valueFieldMap.size() <= 1 && sortEnabled != 1) {
                    pvContentTd.setAttribute("data-field", valField); 
                } else {
                    pvContentTd.setContent(getFieldDescriptionCheckPeriod(valueFieldMap.get(x).toString(),appfields));   
                    iElement = new PivotHtml("sort");
                    iElement.setAttribute("className", "fa fa-sort");
                    pvContentTd.setAttribute("data-field",valField);
                }
                pvContentTr.addChild(pvContentTd);
            }
            for (int j = 0; j < columnDimension2.size(); j++) {
                String cDim2 = columnDimension2.get(j).toString();
                subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                // Nested column cells are added only for combinations present in comboMap and
                // start hidden, matching the cells loop writes for the same combination.
                if (comboMap.get(subTotalKey + valField) != null) {
                    for (int x=0; x < valueFieldMap.size(); x++) {
                        pvContentTd = new PivotHtml("td");
                        if (x == 0)
                            pvContentTd.setAttribute("className","left");
                        else
                            pvContentTd.setAttribute("className","");
                        
                        if (valueFieldMap.size() <= 1 && sortEnabled != 1) {
                            pvContentTd.setContent("");
                            pvContentTd.setAttribute("data-headlevel", "2");
                            pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1));
                            pvContentTd.setStyleAttr("display", "none");
                            pvContentTd.setAttribute("className", "left");
                        } else {
                            pvContentTd.setContent(getFieldDescriptionCheckPeriod(valueFieldMap.get(x).toString(),appfields));    
                            pvContentTd.setAttribute("data-headlevel", "2");
                            pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1));
                            pvContentTd.setStyleAttr("display", "none");
                            iElement = new PivotHtml("sort");
                            iElement.setAttribute("className", "fa fa-sort");
                            pvContentTd.setAttribute("data-field",valField);
                        }
                        pvContentTr.addChild(pvContentTd);
                    }
                    for (int k = 0; k < columnDimension3.size(); k++) {
                        String cDim3 = columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                        if (comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x=0; x < valueFieldMap.size(); x++) {
                                pvContentTd = new PivotHtml("td");
                                pvContentTd.setStyleAttr("display", "none");
                                if (x == 0)
                                    pvContentTd.setAttribute("className","left");
                                else
                                    pvContentTd.setAttribute("className","");
                                if (valueFieldMap.size() <= 1 && sortEnabled != 1) {
                                    pvContentTd.setContent("");
                                    pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                                    pvContentTd.setAttribute("data-headlevel", "3");
                                    pvContentTd.setAttribute("className", "left");
                                } else {
                                    pvContentTd.setContent(getFieldDescriptionCheckPeriod(valueFieldMap.get(x).toString(),appfields));    
                                    pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
                                    pvContentTd.setAttribute("data-headlevel", "3");
                                    iElement = new PivotHtml("sort");
                                    iElement.setAttribute("className", "fa fa-sort");
                                    pvContentTd.setAttribute("data-field",valField);
                                }
                                pvContentTr.addChild(pvContentTd);
                            }
                        }
                    }
                }
            }
        }
        // One total heading per value field. With suffix " Totals", "Sales" becomes "Sales
        // Totals".
        pvContentTd = new PivotHtml("td");
        pvContentTd.setAttribute("className","left");
        pvContentTd.setContent(getFieldDescriptionCheckPeriod(valueFieldMap.get(0).toString(),appfields) + totals);
        pvContentTd.setAttribute("data-field",valField);
        pvContentTr.addChild(pvContentTd);
        for (int z = 1; z < valueFieldMap.size(); z++) {
            pvContentTd = new PivotHtml("td");
            pvContentTd.setAttribute("className","left");
            pvContentTd.setContent(getFieldDescriptionCheckPeriod(valueFieldMap.get(z).toString(),appfields) + totals);
            pvContentTd.setAttribute("data-field",valField);
            pvContentTr.addChild(pvContentTd);
        }
        
        return pvContentTr;
    }
 
    /**
     * Formats a total for display. Fields named with the DX_CALC prefix use a fixed two-decimal
     * pattern and give "" for null. All other fields are formatted by NumberFormat according to
     * their own AppField definition.
     */
    public String getDecimal2(BigDecimal d, String valueField, List<AppField> appfields,PageAttrRpt attr) {
        NumberFormat fmt = new NumberFormat(attr.outfmt);
        if (valueField.startsWith("DX_CALC"))
            return d == null ? "" : fmt.format(d.toString(), "#,###."+"99", 2);
        return fmt.format(d, valueField, appfields);
    }
    
    /**
     * Walks the row dimensions depth-first and appends one tr per row. Level 1 rows always go into
     * pivotTbody. A deeper row is emitted only in expanded mode, or when its parents match the
     * drill path, its level equals drillLevel and its position among siblings falls in the page
     * window. Those deeper rows are added to both pivotTbody and pivotBodyDrill.
     */
    public PivotHtml startLoop(PivotHtml pivotTbody, PivotHtml pivotBodyDrill) {
        String start = "start";
        String loaded = "";
        String shown = "";
        HashMap<Integer,String> widthMap = new HashMap<Integer,String>();
        if (expandAll  == 1) {
            start = "";
            loaded = "y";
            shown = "y";
        }
        String valField = valueFieldMap.get(0).toString();
        // Per-parent counters of existing child combinations. Each starts at −1 and is incremented
        // before use, so the first child is position 0.
        int drillRowDim2 = -1;
        int drillRowDim3 = -1;
        int drillRowDim4 = -1;
        int drillRowDim5 = -1;
        // Each first-level row gets its headings, then every column cell from loop, then its row
        // totals. This order must match the header layout.
        for (int i = 0; i < rowDimension1.size(); i++){
            PivotHtml pivotTr = new PivotHtml("tr");
            pivotTr.setAttribute("className", "sub1Background");
            String rDim1 = rowDimension1.get(i).toString();
            pivotTr.setRowValue(dimensionArray[0], rDim1);
            pivotTr.setAttribute("data-rowkey", rDim1);
            pivotTr.setLevelName(dimensionArray[0]);
            String subTotalKey = "";
            // valKey is the row part of every subTotalMap key, e.g. "REGIONEast". Deeper levels
            // append "CITYBoston" and so on.
            String valKey = dimensionArray[0] + rDim1;
            String valkey0 = valKey;
            pivotTr = doRowHeader1(rDim1, pivotTr);
            pivotTr = loop(valKey,"s1",pivotTr);
            pivotTr = getRowTotals(1, valKey, pivotTr);
            pivotTbody.addChild(pivotTr); 
            drillRowDim2 = -1;
            // Only row pairs found in comboMap count toward positions, so sparse data leaves no
            // empty rows and the paging counts only real children.
            for (int j = 0; j < rowDimension2.size(); j++) {
                String rDim2 = rowDimension2.get(j).toString();
                subTotalKey = valkey0 + dimensionArray[1] + rDim2;
                if (comboMap.get(subTotalKey + valField) != null) {
                    drillRowDim2++;
                    valKey = valkey0 + dimensionArray[1] + rDim2;
                    // Example: DRILL1 "East", DRILLLEVEL 2 and page 1 with size 50 emit East's
                    // first 50 second-level rows. All other parents' children are skipped but
                    // still counted.
                    if (expandAll == 1 || (drillParmLevel1.equals(rDim1) && drillLevel == 2 && 
                            drillRowDim2 >= lowerBound && drillRowDim2 < upperBound)) {
                        pivotTr = new PivotHtml("tr");
                        pivotTr.setRowValue(dimensionArray[0], rDim1);
                        pivotTr.setRowValue(dimensionArray[1], rDim2);
                        pivotTr.setAttribute("className","sub2Background static");
                        pivotTr.setAttribute("data-sub","2");
                        pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1));
                        pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2);
                        pivotTr.setLevelName(dimensionArray[1]);
                        pivotTr = doRowHeader2(rDim2,rDim1,pivotTr);
                        pivotTr = loop(valKey,"s2",pivotTr);
                        pivotTr = getRowTotals(2,valKey,pivotTr);
                        // Remembered for the "more" row of a drill response, with the parent
                        // values encoded through convertCharacters.
                        drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" sub=\"2\" class=\"static\"><td colspan=\"300\">";
                        drillLimit = drillRowDim2 + 1;
                        pivotTbody.addChild(pivotTr);
                        // The same row object is added to both bodies; whichever one the caller
                        // keeps ends up in the output.
                        pivotBodyDrill.addChild(pivotTr);
                    }
                    // Counter resets for each second-level parent, so third-level positions are
                    // counted within one parent only.
                    drillRowDim3 = -1;
                    for (int k = 0; k < rowDimension3.size(); k++) {
                        String rDim3 = rowDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + dimensionArray[2] + rDim3;
                        if (comboMap.get(subTotalKey3 + valField) != null) {
                            valKey = valkey0 + dimensionArray[1] + rDim2 + dimensionArray[2] + rDim3;
                            drillRowDim3++;
                            // Level 3 is shown only if both parent values match the drill path and
                            // drillLevel is 3.
                            if (expandAll == 1 || (drillParmLevel1.equals(rDim1) && drillParmLevel2.equals(rDim2) && 
                                    drillLevel == 3 && drillRowDim3 >= lowerBound && drillRowDim3 < upperBound)) {
                                pivotTr = new PivotHtml("tr"); 
                                pivotTr.setRowValue(dimensionArray[0], rDim1);
                                pivotTr.setRowValue(dimensionArray[1], rDim2);
                                pivotTr.setRowValue(dimensionArray[2],rDim3);
                                pivotTr.setAttribute("className","sub3Background");
                                pivotTr.setAttribute("data-sub","3");
                                pivotTr.setAttribute("data-rowlevel",convertCharacters(rDim1) + "|" + convertCharacters(rDim2));
                                pivotTr.setAttribute("data-rowkey",rDim1 + "|" + rDim2 + "|" + rDim3);
                                pivotTr.setLevelName(dimensionArray[2]);
                                pivotTr = doRowHeader3(rDim3,rDim2, rDim1, pivotTr);
                                pivotTr = loop(valKey,"s3",pivotTr);
                                pivotTr = getRowTotals(3,valKey, pivotTr);
                                drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\"" + convertCharacters(rDim2) + "\" sub=\"3\"  class=\"static\"><td colspan=\"300\">";
                                drillLimit = drillRowDim3+1;
                                pivotTbody.addChild(pivotTr);
                                pivotBodyDrill.addChild(pivotTr);
                            }
                            drillRowDim4 = -1;
                            for (int l = 0; l < rowDimension4.size(); l++) {
                                String rDim4 = rowDimension4.get(l).toString();
                                String subTotalKey4 = subTotalKey3 + dimensionArray[3] + rDim4;
                                if (comboMap.get(subTotalKey4 + valField) != null) {
                                    drillRowDim4++;
                                    valKey = valkey0 + dimensionArray[1] + rDim2 + dimensionArray[2] + rDim3 + dimensionArray[3] + rDim4;
                                    // Level 4 requires three matching parent values and drillLevel
                                    // 4, with positions counted under the current third-level
                                    // parent.
                                    if (expandAll == 1 || (drillParmLevel1.equals(rDim1) && drillParmLevel2.equals(rDim2) && drillParmLevel3.equals(rDim3) && 
                                            drillLevel == 4 && drillRowDim4 >= lowerBound && drillRowDim4 < upperBound)) {
                                        pivotTr = new PivotHtml("tr");
                                        pivotTr.setRowValue(dimensionArray[0],rDim1);
                                        pivotTr.setRowValue(dimensionArray[1],rDim2);
                                        pivotTr.setRowValue(dimensionArray[2],rDim3);
                                        pivotTr.setRowValue(dimensionArray[3],rDim4);
                                        pivotTr.setAttribute("className","sub4Background static");
                                        pivotTr.setAttribute("data-sub","4");
                                        pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1) + "|" + convertCharacters(rDim2) + "|" + convertCharacters(rDim3));
                                        pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2 + "|" + rDim3 + "|" + rDim4);
                                        pivotTr.setLevelName(dimensionArray[3]);
                                        pivotTr = doRowHeader4(rDim4,rDim3,rDim2, rDim1,pivotTr);
                                        pivotTr = loop(valKey,"s4",pivotTr);
                                        pivotTr = getRowTotals(4, valKey, pivotTr);
                                        drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\"" + convertCharacters(rDim2) + "\" rowlevel3=\"" +  convertCharacters(rDim3) + "\"  class=\"static\" sub=\"4\"><td colspan=\"300\">";
                                        drillLimit = drillRowDim4+1;
                                        pivotTbody.addChild(pivotTr);
                                        pivotBodyDrill.addChild(pivotTr);
                                    }
                                    drillRowDim5 = -1;
                                    for (int n = 0; n < rowDimension5.size(); n++) {
                                        String rDim5 = rowDimension5.get(n).toString();
                                        String subTotalKey5 = subTotalKey4 + dimensionArray[4] + rDim5;
                                        if (comboMap.get(subTotalKey5 + valField) != null) {
                                            drillRowDim5++;
                                            valKey = valkey0 + dimensionArray[1] + rDim2 + dimensionArray[2] + rDim3 + dimensionArray[3] + rDim4 + dimensionArray[4] + rDim5;
                                            // Level 5 is the deepest row level. It requires all
                                            // four parent values to match and has no drill image
                                            // of its own.
                                            if (expandAll == 1 || (drillParmLevel1.equals(rDim1) && drillParmLevel2.equals(rDim2) && drillParmLevel3.equals(rDim3) && 
                                                    drillParmLevel4.equals(rDim4) && drillLevel == 5 && drillRowDim5 >= lowerBound && drillRowDim5 < upperBound)) {
                                                pivotTr = new PivotHtml("tr");
                                                pivotTr.setLevelName(dimensionArray[4]);
                                                pivotTr.setRowValue(dimensionArray[0],rDim1);
                                                pivotTr.setRowValue(dimensionArray[1],rDim2);
                                                pivotTr.setRowValue(dimensionArray[2],rDim3);
                                                pivotTr.setRowValue(dimensionArray[3],rDim4);
                                                pivotTr.setRowValue(dimensionArray[4],rDim5);
                                                pivotTr.setAttribute("className", "sub5Background static");
                                                pivotTr.setAttribute("data-sub","5");
                                                pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1) + "|" + convertCharacters(rDim2) + "|" + convertCharacters(rDim3) + "|" + convertCharacters(rDim4));
                                                pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2 + "|" + rDim3 + "|" + rDim4 + "|" + rDim5);
                                                pivotTr = doRowHeader5(rDim5,pivotTr);
                                                pivotTr = loop(valKey,"s5",pivotTr);
                                                pivotTr = getRowTotals(5, valKey, pivotTr);
                                                drillMoreString = "<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\"" + convertCharacters(rDim2) + "\" rowlevel3=\"" +  
                                                        convertCharacters(rDim3) + "\" rowlevel4=\""  +  convertCharacters(rDim4) + "\"  class=\"static\" sub=\"5\"><td colspan=\"300\">";
                                                drillLimit = drillRowDim5+1;
                                                pivotTbody.addChild(pivotTr);
                                                pivotBodyDrill.addChild(pivotTr);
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
        return pivotTbody;
    }
    
    /**
     * Appends one total cell per value field for the row whose key prefix is str, reading the sum
     * stored under str + field name. Calculated fields are run through calcRunner first with the
     * same prefix.
     */
    public PivotHtml getRowTotals(int level, String str, PivotHtml pivotTr) {   
        String end = "";
        String rowGrand = "rowGrand";
        // Rows get the "rowGrand" class only when there is a column dimension, since those totals
        // then sum across columns.
        if (dimensionArray[5].equals(""))
            rowGrand = "";
        // Level 1 rows have no end marker. Deeper rows get "mrc_end" in the raw markup unless
        // everything is expanded.
        if (level != 1) {
            if (expandAll == 1)
                end = "";
            else
                end = "mrc_end";
        }
        String rowClass = "s" + level;
        rowClass = rowClass + " tableData";
        for (int x = 0; x < valueFieldMap.size(); x++) {
            String valueField = valueFieldMap.get(x).toString();
            if (appCalcList.contains(valueField)) {
                if (calcRunner != null)
                    calcRunner.appCalculation(str,subTotalMap,valueField);
            }
            // A prefix with no records has no entry, so val is null and the DX_CALC formatting
            // gives "".
            BigDecimal val = subTotalMap.get(str + valueField);
            String valstr = getDecimal2(val, valueField, appfields,attr);
            // A new color condition is evaluated per cell from the cell's key prefix and field.
            // Its class is added to the row-level class.
            PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
            colorCondition.setClassOrStyle(subTotalMap,valueField,str);
            String cclass = rowClass + " " + colorCondition.getClassName() + " ";
            String style = colorCondition.getStyleString();
            String cellClass0 = "style=\"" + style + "\" class=\"" + cclass + rowGrand + "\"";
            // Raw markup is kept in sb alongside the tree; the PivotHtml cell below is what the
            // table uses.
            sb.append("<td " + cellClass0 + ">" + valstr + "</td>" + end);
            PivotHtml pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cclass + rowGrand);
            pivotTd.setContent(valstr);
            pivotTr.addChild(pivotTd);
        }
        return pivotTr;
    }
    
    /**
     * Returns the shared raw markup buffer filled by getRowTotals, doGrandTotals and doHeader. The
     * argument does not affect the result.
     */
    public StringBuffer getTableData(String str) {

        return sb;
    }
   
    /**
     * Builds the heading cells of a first-level row. When a second row dimension exists, the value
     * cell gets a drill image for level 2, and empty cells are added for each further used row
     * dimension so the row has as many heading cells as calculateSpan counts.
     */
    public PivotHtml doRowHeader1(String s, PivotHtml pivotTr) {
        String cellClass = "s1 rowHead";
        String status = "closed";
        String drilldown = "";
        if (expandAll == 1) {
            status = "open";
            drilldown = "y";
        }
        PivotHtml pivotTd = new PivotHtml("td");
        if (dimensionArray[1] != ""){
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setField(dimensionArray[0]);
                // The drill image carries the value in placeholder form (blank becomes "blank")
                // and the level it opens, which the client sends back as DRILL1 and DRILLLEVEL.
                PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
                pivotDrill.setAttribute("data-status", status);    
                pivotDrill.setAttribute("data-drilldown", drilldown);    
                pivotDrill.setAttribute("data-drillvalue1",convertCharacters(s));
                pivotDrill.setAttribute("data-drillrowkey",convertCharacters(s));
                pivotDrill.setAttribute("data-drilllevel","2");
                pivotTd.addChild(pivotDrill);  
            pivotTd.setContent(s);
            pivotTr.addChild(pivotTd);     
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
            if (dimensionArray[2] != ""){
                pivotTd = new PivotHtml("td");
                pivotTd.setField(dimensionArray[2]);
                pivotTd.setAttribute("className", cellClass);
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
                if (dimensionArray[3] != ""){
                    pivotTd = new PivotHtml("td");
                    pivotTd.setField(dimensionArray[3]);
                    pivotTd.setAttribute("className", cellClass); 
                    pivotTd.setContent("");
                    pivotTr.addChild(pivotTd);
                    if (dimensionArray[4] != ""){
                        pivotTd = new PivotHtml("td");
                        pivotTd.setField(dimensionArray[4]);
                        pivotTd.setAttribute("className", cellClass);
                        pivotTd.setContent("");
                        pivotTr.addChild(pivotTd);
                    }
                }
            }
        } else {
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent(s);
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
        }
        return pivotTr;     
    }
    
    /**
     * s1 is this row's second-level value and s2 its first-level parent. The drill row key is
     * written parent first, e.g. "East|Boston", and opens level 3.
     */
    public PivotHtml doRowHeader2(String s1, String s2, PivotHtml pivotTr) {
        String cellClass = "s2 rowHead";
        String status = "closed";
        String drilldown = "";
        if (expandAll  == 1) {
            status = "open";
            drilldown = "y";
        }
        PivotHtml pivotTd = new PivotHtml("td");
        // A third row dimension allows drilling further. Without it, the row gets just the empty
        // first cell and the value cell.
        if (dimensionArray[2] != ""){
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
                PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
                pivotDrill.setAttribute("data-status", status);    
                pivotDrill.setAttribute("data-drilldown", drilldown);
                pivotDrill.setAttribute("data-drillvalue1",convertCharacters(s2));
                pivotDrill.setAttribute("data-drillvalue2",convertCharacters(s1));
                pivotDrill.setAttribute("data-drillrowkey",convertCharacters(s2) + "|" + convertCharacters(s1));
                pivotDrill.setAttribute("data-drilllevel","3");
                pivotTd.addChild(pivotDrill); 
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);             
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[2]);
            pivotTr.addChild(pivotTd);
            if (dimensionArray[3] != ""){
                pivotTd = new PivotHtml("td");
                pivotTd.setAttribute("className", cellClass);
                pivotTd.setField(dimensionArray[3]);
                pivotTd.setContent("");
                pivotTr.addChild(pivotTd);
                if (dimensionArray[4] != ""){
                    pivotTd = new PivotHtml("td");
                    pivotTd.setAttribute("className", cellClass);
                    pivotTd.setContent("");
                    pivotTd.setField(dimensionArray[4]);
                    pivotTr.addChild(pivotTd);
                }
            }
        } else {
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);            
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
        }
        return pivotTr; 
    }
    
    /**
     * s1 is the third-level value, s2 its parent and s3 the first-level value. The key "s3|s2|s1"
     * follows outer-to-inner order, and the image opens level 4 when a fourth dimension exists.
     */
    public PivotHtml doRowHeader3(String s1, String s2, String s3,PivotHtml pivotTr) {
        String cellClass = "s3 rowHead";
        String status = "closed";
        String drilldown = "";
        if (expandAll == 1) {
            status = "open";
            drilldown = "y";
        }
        PivotHtml pivotTd = new PivotHtml("td");
        if (dimensionArray[3] != ""){
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
                PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
                pivotDrill.setAttribute("data-status", status);    
                pivotDrill.setAttribute("data-drilldown", drilldown);    
                pivotDrill.setAttribute("data-drillvalue1",convertCharacters(s3));
                pivotDrill.setAttribute("data-drillvalue2",convertCharacters(s2));
                pivotDrill.setAttribute("data-drillvalue3",convertCharacters(s1));
                pivotDrill.setAttribute("data-drillrowkey",convertCharacters(s3) + "|" + convertCharacters(s2) + "|" + convertCharacters(s1));
                pivotDrill.setAttribute("data-drilllevel","4");
                pivotTd.addChild(pivotDrill); 
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[2]);
            pivotTr.addChild(pivotTd);             
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[3]);
            pivotTr.addChild(pivotTd);
            if (dimensionArray[4] != ""){
                pivotTd = new PivotHtml("td");
                pivotTd.setAttribute("className", cellClass);
                pivotTd.setContent("");
                pivotTd.setField(dimensionArray[4]);
                pivotTr.addChild(pivotTd);
            }
        } else {
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[2]);
            pivotTr.addChild(pivotTd);
        }
        return pivotTr;
    }
    
    /**
     * Arguments run innermost first: s1 is the fourth-level value and s4 the first-level one. The
     * drill image opens level 5 and appears only when a fifth row dimension is configured.
     */
    public PivotHtml doRowHeader4(String s1,String s2, String s3, String s4,PivotHtml pivotTr) {
        String cellClass = "s4 rowHead";
        String status = "closed";
        String drilldown = "";
        if (expandAll  == 1) {
            status = "open";
            drilldown = "y";
        }
        PivotHtml pivotTd = new PivotHtml("td");
        if (dimensionArray[4] != ""){
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[2]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
                PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
                pivotDrill.setAttribute("data-status", status);    
                pivotDrill.setAttribute("data-drilldown", drilldown);    
                pivotDrill.setAttribute("data-drillvalue1",convertCharacters(s4));
                pivotDrill.setAttribute("data-drillvalue2",convertCharacters(s3));
                pivotDrill.setAttribute("data-drillvalue3",convertCharacters(s2));
                pivotDrill.setAttribute("data-drillvalue4",convertCharacters(s1));
                pivotDrill.setAttribute("data-drillrowkey",convertCharacters(s4) + "|" + convertCharacters(s3) + "|" + convertCharacters(s2) + "|" + convertCharacters(s1));
                pivotDrill.setAttribute("data-drilllevel","5");
                pivotTd.addChild(pivotDrill); 
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[3]);
            pivotTr.addChild(pivotTd);             
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[4]);
            pivotTr.addChild(pivotTd);
        } else {
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[0]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[1]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent("");
            pivotTd.setField(dimensionArray[2]);
            pivotTr.addChild(pivotTd);
            pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", cellClass);
            pivotTd.setContent(s1);
            pivotTd.setField(dimensionArray[3]);
            pivotTr.addChild(pivotTd);
        }
        return pivotTr;
    }
    
    /**
     * Fifth-level rows always have five heading cells, the last holding the value. They get no
     * drill image because no deeper level exists.
     */
    public PivotHtml doRowHeader5(String s1, PivotHtml pivotTr) {
        String cellClass = "s5 rowHead";
        PivotHtml pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("className", cellClass);
        pivotTd.setContent("");
        pivotTd.setField(dimensionArray[0]);
        pivotTr.addChild(pivotTd);
        pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("className", cellClass);
        pivotTd.setContent("");
        pivotTd.setField(dimensionArray[1]);
        pivotTr.addChild(pivotTd);
        pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("className", cellClass);
        pivotTd.setContent("");
        pivotTd.setField(dimensionArray[2]);
        pivotTr.addChild(pivotTd);
        pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("className", cellClass);
        pivotTd.setContent("");
        pivotTd.setField(dimensionArray[3]);
        pivotTr.addChild(pivotTd);
        pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("className", cellClass);
        pivotTd.setContent(s1);
        pivotTd.setField(dimensionArray[4]);
        pivotTr.addChild(pivotTd);
        return pivotTr;
    }
    
    /**
     * Appends the data cells of one row whose row key prefix is valKey. For each first-level
     * column value it writes one cell per value field. It then writes hidden cells for each
     * second- and third-level column combination found in comboMap, so the cell order matches the
     * header rows.
     */
    public PivotHtml loop(String valKey,String cellClass, PivotHtml pivotTr) {
        String valField = valueFieldMap.get(0).toString();
        String display = "style=\"display:none;";
        String styleKey = "display";
        String styleValue = "none";
        if (expandAll == 1) {
            styleValue = "block";
        }   
        for (int i = 0; i < columnDimension1.size(); i++) {
            String cDim1 = columnDimension1.get(i).toString();
            String subTotalKey = "";
            // The full key is row path + column path + field, e.g. "REGIONEast" + "QTRQ1" +
            // "SALES".
            String keyPrefix = valKey + dimensionArray[5] + cDim1;
            // The tree row records the current column values; the last value set per column
            // dimension is the one that remains.
            pivotTr.setRowValue(dimensionArray[5], cDim1);
            for (int x = 0; x < valueFieldMap.size(); x++) {
                String valueField = valueFieldMap.get(x).toString();                
                // A calculated field is handed to calcRunner with this cell's key prefix and
                // subTotalMap before the lookup below reads the same key.
                if (appCalcList.contains(valueField)) {
                    if (calcRunner != null)
                        calcRunner.appCalculation(keyPrefix,subTotalMap,valueField);
                }   
                BigDecimal val = subTotalMap.get(keyPrefix + valueField);
                String valstr = getDecimal2(val, valueField, appfields,attr);
                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
                colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix);
                String cclass = cellClass + " " + colorCondition.getClassName();
                String style = colorCondition.getStyleString();
                PivotHtml pivotTd = new PivotHtml("td");
                pivotTd.setField(valueField);
                pivotTd.setAttribute("className",cclass + " tableData");
                pivotTd.setContent(valstr);
                pivotTr.addChild(pivotTd);
            }
            for (int j = 0; j < columnDimension2.size(); j++) {
                String cDim2 = columnDimension2.get(j).toString();          
                // subTotalKey is only the column part of the key. The data key adds valKey in
                // front, while the comboMap check uses the column part alone.
                subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                pivotTr.setRowValue(dimensionArray[6], cDim2);
                if (comboMap.get(subTotalKey + valField) != null) {
                    for (int x = 0; x < valueFieldMap.size(); x++) {
                        String valueField = valueFieldMap.get(x).toString();                
                        if (appCalcList.contains(valueField)) {
                            if (calcRunner != null)
                                calcRunner.appCalculation(valKey + dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2,subTotalMap,valueField);
                        }
                        String keyPrefix2 = valKey + subTotalKey;
                        BigDecimal val = subTotalMap.get(keyPrefix2 + valueField);
                        String valstr = getDecimal2(val, valueField, appfields, attr);
                        PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
                        colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix2);
                        String cclass = cellClass + " " + colorCondition.getClassName();
                        String style = colorCondition.getStyleString();
                        style = display + style + "\"";
                        String cellClass0 = "class=\"" + cclass + "\"";
                        PivotHtml pivotTd = new PivotHtml("td");
                        pivotTd.setAttribute("className",cclass);
                        // Nested column cells start hidden and carry the level and parent value
                        // that the header drill images use to reveal them.
                        pivotTd.setAttribute("data-headlevel", "2");
                        pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                        pivotTd.setStyleAttr("display", "none");
                        pivotTd.setContent(valstr);
                        pivotTd.setField(valueField);
                        pivotTr.addChild(pivotTd);
                    }
                    // Third-level cells are tagged with the joined first- and second-level values,
                    // matching the third header row.
                    for (int k = 0; k < columnDimension3.size(); k++) {
                        String cDim3 = columnDimension3.get(k).toString(); 
                        String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                        pivotTr.setRowValue(dimensionArray[7], cDim3);
                        if (comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x = 0; x < valueFieldMap.size(); x++) {
                                String valueField = valueFieldMap.get(x).toString(); 
                                if (appCalcList.contains(valueField)) {
                                    if (calcRunner != null)
                                        calcRunner.appCalculation(valKey + dimensionArray[5] + cDim1 + dimensionArray[6] +
                                                cDim2 + dimensionArray[7] + cDim3,subTotalMap,valueField);
                                }
                                String keyPrefix3 = valKey + subTotalKey3;
                                BigDecimal val = subTotalMap.get(keyPrefix3 + valueField);
                                String valstr = getDecimal2(val, valueField, appfields,attr);
                                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
                                colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix3);
                                String cclass = cellClass + " " + colorCondition.getClassName();
                                String style = colorCondition.getStyleString();
                                style = display + style + "\"";
                                String cellClass0 = " class=\"" + cclass + "\"";
                                PivotHtml pivotTd = new PivotHtml("td");
                                pivotTd.setAttribute("className", cclass);
                                pivotTd.setAttribute("data-headlevel", "3");
                                pivotTd.setAttribute("data-collevel",  convertCharacters(cDim1) + convertCharacters(cDim2));
                                pivotTd.setStyleAttr("display", "none");
                                pivotTd.setContent(valstr);
                                pivotTd.setField(valueField);
                                pivotTr.addChild(pivotTd);
                            }
                        }
                    }
                }
            }
        }
        return pivotTr;
    }
    
    /**
     * Builds the single grand-total row. Column totals are keyed by column path only, with no row
     * part, and the overall totals are keyed by the field name alone. The hidden nested column
     * cells follow the same comboMap checks as the header and body, so the columns stay aligned.
     */
    public PivotHtml doGrandTotals(PivotHtml pivotTbody) {
        String display = "style=\"display:none;";
        String styleKey = "display";
        String styleValue = "none";
        if (expandAll == 1) 
            styleValue = "block";
        PivotHtml pivotTr = new PivotHtml("tr");
        pivotTr.setAttribute("className", "grandBackground static");
        // The row starts with the "Grand Totals" label cell spanning the row-heading columns.
        pivotTr = doGrandTotalHeader(pivotTr);
        String valField = valueFieldMap.get(0).toString();
        for (int i = 0; i < columnDimension1.size(); i++) {
            String cDim1 = columnDimension1.get(i).toString();
            String subTotalKey = "";
            pivotTr.setRowValue(dimensionArray[5], cDim1);
            for (int x = 0; x < valueFieldMap.size(); x++) {
                String valueField = valueFieldMap.get(x).toString(); 
                if (appCalcList.contains(valueField)) {
                    if (calcRunner != null)
                        calcRunner.appCalculation(dimensionArray[5] + cDim1,subTotalMap,valueField);
                }
                // With no row part the key is just the column path, e.g. "QTRQ1SALES", which the
                // totals methods sum across all rows.
                String keyPrefix = dimensionArray[5] + cDim1;
                BigDecimal val = subTotalMap.get(keyPrefix + valueField);
                String valstr = getDecimal2(val, valueField, appfields,attr);
                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
                colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix);
                String cclass = colorCondition.getClassName();
                String style = colorCondition.getStyleString();
                String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";
                PivotHtml pivotTd = new PivotHtml("td");
                pivotTd.setAttribute("className", "grand");
                pivotTd.setContent(valstr);
                pivotTd.setField(valueField);
                pivotTr.addChild(pivotTd);
            }
            for (int j = 0; j < columnDimension2.size(); j++) {
                String cDim2 = columnDimension2.get(j).toString();
                subTotalKey = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                pivotTr.setRowValue(dimensionArray[6], cDim2);
                if (comboMap.get(subTotalKey + valField) != null) {
                    for (int x = 0; x < valueFieldMap.size(); x++) {
                        String valueField = valueFieldMap.get(x).toString();
                        if (appCalcList.contains(valueField)) {
                            if (calcRunner != null)
                                calcRunner.appCalculation(dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2,subTotalMap,valueField);
                        }
                        String keyPrefix = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2;
                        BigDecimal val = subTotalMap.get(keyPrefix + valueField);
                        String valstr = getDecimal2(val, valueField, appfields,attr);
                        PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
                        colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix);
                        String cclass = colorCondition.getClassName();
                        String style = colorCondition.getStyleString();
                        String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";
                        PivotHtml pivotTd = new PivotHtml("td");
                        pivotTd.setAttribute("className", "grand");
                        pivotTd.setAttribute("data-headlevel", "2");
                        pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
                        pivotTd.setStyleAttr("display", "none");
                        pivotTd.setContent(valstr);
                        pivotTd.setField(valueField);
                        pivotTr.addChild(pivotTd);
                    }
                    for (int k = 0; k < columnDimension3.size(); k++) {
                        String cDim3 = columnDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + dimensionArray[7] + cDim3;
                        pivotTr.setRowValue(dimensionArray[7], cDim3);
                        if (comboMap.get(subTotalKey3 + valField) != null) {
                            for (int x = 0; x < valueFieldMap.size(); x++) {
                                String valueField = valueFieldMap.get(x).toString();
                                if (appCalcList.contains(valueField)) {
                                    if (calcRunner != null)
                                        calcRunner.appCalculation(dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2 + dimensionArray[7] + cDim3,subTotalMap,valueField);
                                }
                                String keyPrefix = dimensionArray[5] + cDim1 + dimensionArray[6] + cDim2 + dimensionArray[7] + cDim3;
                                BigDecimal val = subTotalMap.get(keyPrefix + valueField);
                                String valstr = getDecimal2(val, valueField, appfields,attr);
                                PivotColorCondition colorCondition = new PivotColorCondition(colorPaint); 
                                colorCondition.setClassOrStyle(subTotalMap,valueField,keyPrefix);
                                String cclass = colorCondition.getClassName();
                                String style = colorCondition.getStyleString();
                                String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";
                                PivotHtml pivotTd = new PivotHtml("td");
                                pivotTd.setAttribute("className", "grand");
                                pivotTd.setAttribute("data-headlevel", "3");
                                pivotTd.setAttribute("data-collevel",  convertCharacters(cDim1) + convertCharacters(cDim2));
                                pivotTd.setStyleAttr("display", "none");
                                pivotTd.setContent(valstr);
                                pivotTd.setField(valueField);
                                pivotTr.addChild(pivotTd);
                            }
                        }
                    }
                }
            }
        }
        // The overall total per value field is stored under the bare field name. Calculated fields
        // get an empty key prefix.
        for (int x = 0; x < valueFieldMap.size(); x++) {
            String valueField = valueFieldMap.get(x).toString();
            if (appCalcList.contains(valueField)) {
                if (calcRunner != null)
                    calcRunner.appCalculation("",subTotalMap,valueField);
            }           
            BigDecimal val = subTotalMap.get(valueField);
            String valstr = getDecimal2(val, valueField, appfields,attr);
            PivotColorCondition colorCondition = new PivotColorCondition(colorPaint);
            colorCondition.setClassOrStyle(subTotalMap,valueField,"");
            String cclass = colorCondition.getClassName();
            String style = colorCondition.getStyleString();
            String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";
            sb.append("<td " + cellClass0 + ">" + valstr + "</td>");
            PivotHtml pivotTd = new PivotHtml("td");
            pivotTd.setAttribute("className", "grand");
            pivotTd.setContent(valstr);
            pivotTd.setField(valueField);
            pivotTr.addChild(pivotTd);
        }
        pivotTbody.addChild(pivotTr);
        return pivotTbody;
    }
    
    /**
     * Adds the "Grand Totals" label spanning the used row-heading columns. The span is counted the
     * same way as calculateSpan, e.g. 3 when slots 1 and 2 are set and slot 3 is blank.
     */
    public PivotHtml doGrandTotalHeader(PivotHtml pivotTr) {
        
        String grandTotalColspan = "1";
        if (dimensionArray[1] != "") {
            grandTotalColspan = "2";
            if (dimensionArray[2] != "") {
                grandTotalColspan = "3";
                if (dimensionArray[3] != "") {
                    grandTotalColspan = "4";
                    if (dimensionArray[4] != "") {
                        grandTotalColspan = "5";
                    }
                }
            }
        }
        PivotHtml pivotTd = new PivotHtml("td");
        pivotTd.setAttribute("colSpan",Integer.parseInt(grandTotalColspan));
        pivotTd.setAttribute("className","grand");
        pivotTd.setContent("Grand Totals");
        pivotTr.addChild(pivotTd);      
        pivotTr.setLevelName("grand");
        return pivotTr;
    }
    
    /**
     * Shared zero used as the starting amount. BigDecimal values are immutable, so sharing it
     * across keys cannot change it.
     */
    BigDecimal bd0 = new BigDecimal(0);
    /**
     * Sums each record's value fields into the keys a collapsed pivot reads: first-level row
     * alone, first-level row × column paths, column paths alone, and the grand total. Keys are
     * built by plain concatenation, so nothing separates a dimension name from its value.
     */
    public HashMap<String, BigDecimal>  doPivotTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();  
        BigDecimal d = bd0;   
        String name_i;
        String lookupString;
        HashMap<Integer,String> valueMap = new HashMap<Integer,String>();
        // With a qualifying calculated field present, every numeric field is summed, not just the
        // selected ones, so subTotalMap holds totals for all numeric fields when calcRunner is
        // called.
        if (hasMarginCalc)
            valueMap = numericFields;
        else
            valueMap = valueFieldMap;           
        lookupString = "";
        Iterator<FieldRowAbs> iter = records.iterator();     
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(dimensionArray[0]);
            String t1v = row.getFieldValue(dimensionArray[5]);
            String t2v = row.getFieldValue(dimensionArray[6]);
            String t3v = row.getFieldValue(dimensionArray[7]);
            // Reused key fragments, e.g. "QTRQ1" and "TYPEWeb". temp1 is first-level row +
            // first-level column, e.g. "REGIONEastQTRQ1".
            String dim5t1v = dimensionArray[5] + t1v;
            String dim6t2v = dimensionArray[6] + t2v;
            String dim7t3v = dimensionArray[7] + t3v;
            String temp1 = dimensionArray[0] + s1v + dim5t1v;
            for (int i = 0; i < valueMap.size(); i++) {
                d=bd0;
                name_i = valueMap.get(i).toString();
                // Null and zero values both add the shared zero, so the key still gets an entry
                // and a row with no amount still shows 0.
                BigDecimal di = row.getNumFieldValue(name_i);
                if (di != null && di.doubleValue() != 0)
                    d = di;
                // Example with REGION=East, QTR=Q1, TYPE=Web and SALES=10: this record adds 10 to
                // "REGIONEastSALES", "REGIONEastQTRQ1TYPEWebSALES", "QTRQ1TYPEWebSALES",
                // "REGIONEastQTRQ1SALES", "QTRQ1SALES" and "SALES".
                lookupString = dimensionArray[0] + s1v + name_i;
                ht = addTotal(ht, lookupString, d);
                // Keys that include the second column value are written only when that value does
                // not read as "nodimension".
                if (!t2v.equals("nodimension")) {
                    lookupString = temp1 + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                    lookupString = dim5t1v + dim6t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                // The three-level column keys depend on the third column value not reading as
                // "nodimension".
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
                // The bare field name collects the grand total across all records.
                lookupString = name_i;
                ht = addTotal(ht, lookupString, d);
            }
        }           
        return ht;
    }
    
    /**
     * Drill-request totals: only the keys for rows at drillLevel are summed, each alone, crossed
     * with the first-level column, and crossed with the two- and three-level column paths.
     * First-level row totals, column-only totals and grand totals are not produced here, because a
     * drill response contains only child rows.
     */
    public HashMap<String, BigDecimal>  doDrilldownPivotTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();  
        BigDecimal d = bd0;   
        String name_i;
        String lookupString;
        HashMap<Integer,String> valueMap = new HashMap<Integer,String>();
        if (hasMarginCalc)
            valueMap = numericFields;
        else
            valueMap = valueFieldMap;           
        lookupString = "";
        Iterator<FieldRowAbs> iter = records.iterator();     
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(dimensionArray[0]);
            String s2v = row.getFieldValue(dimensionArray[1]);
            String s3v = row.getFieldValue(dimensionArray[2]);
            String s4v = row.getFieldValue(dimensionArray[3]);
            String s5v = row.getFieldValue(dimensionArray[4]);
            String t1v = row.getFieldValue(dimensionArray[5]);
            String t2v = row.getFieldValue(dimensionArray[6]);
            String t3v = row.getFieldValue(dimensionArray[7]);
            // Row path prefixes reused below, e.g. "REGIONEastCITYBoston" and the same plus
            // "STOREMain".
            String d0s1d1s2 = dimensionArray[0] + s1v + dimensionArray[1] + s2v;
            String d0s1d1s2d2s3 = d0s1d1s2 + dimensionArray[2] + s3v;
            String d3s4 = dimensionArray[3] + s4v;
            String d5t1 = dimensionArray[5] + t1v;
            for (int i=0; i<valueMap.size(); i++) {
                d=bd0;
                name_i = valueMap.get(i).toString();
                if (row.getNumFieldValue(name_i) != null && row.getNumFieldValue(name_i).doubleValue() != 0) 
                    d = row.getNumFieldValue(name_i);
                // Level 2: second-level row crossed with the column pair, e.g.
                // "REGIONEastCITYBostonQTRQ1TYPEWebSALES".
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && drillLevel == 2) {
                    lookupString = d0s1d1s2 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && drillLevel == 3) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension") && 
                        drillLevel == 2) {
                    lookupString =  d0s1d1s2 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension") && 
                        drillLevel == 3) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && drillLevel == 3) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && drillLevel == 3) {
                    lookupString = d0s1d1s2d2s3 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                // Level 4 keys add the fourth row value between the three-level row path and the
                // column part.
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") &&!t3v.equals("nodimension")
                        && drillLevel == 4 ) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") && drillLevel == 4 ) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension")  && drillLevel == 4 ) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension")  && drillLevel == 4 ) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                // Level 5 keys extend the row path with the fifth value before the column part,
                // matching the valKey startLoop builds for fifth-level rows.
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")
                        && drillLevel == 5 ) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && drillLevel == 5 ) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension") && drillLevel == 5 ) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension") && drillLevel == 5 ) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                // Level 2 keys for the row alone and crossed with the first-level column complete
                // what getRowTotals and loop read for level 2 rows.
                if (!s2v.equals("nodimension") && drillLevel == 2) {
                    lookupString = d0s1d1s2 + d5t1  + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s2v.equals("nodimension") && drillLevel == 2) {
                    lookupString = d0s1d1s2 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
            }
        }           
        return ht;
    }
    
    /**
     * Expanded-mode totals: the same keys as doPivotTotals plus every deeper row level's keys from
     * doDrilldownPivotTotals, without the drillLevel filter. This lets startLoop render every
     * level in one pass.
     */
    public HashMap<String, BigDecimal>  doAllTotals() {
        HashMap<String, BigDecimal> ht = new HashMap<String, BigDecimal>();  
        BigDecimal d = bd0;   
        String name_i;
        String lookupString;
        HashMap<Integer,String> valueMap = new HashMap<Integer,String>();
        if (hasMarginCalc)
            valueMap = numericFields;
        else
            valueMap = valueFieldMap;           
        lookupString = "";
        Iterator<FieldRowAbs> iter = records.iterator();     
        while (iter.hasNext()) {
            FieldRowAbs row = iter.next();
            String s1v = row.getFieldValue(dimensionArray[0]);
            String s2v = row.getFieldValue(dimensionArray[1]);
            String s3v = row.getFieldValue(dimensionArray[2]);
            String s4v = row.getFieldValue(dimensionArray[3]);
            String s5v = row.getFieldValue(dimensionArray[4]);
            String t1v = row.getFieldValue(dimensionArray[5]);
            String t2v = row.getFieldValue(dimensionArray[6]);
            String t3v = row.getFieldValue(dimensionArray[7]);
            String d0s1d1s2 = dimensionArray[0] + s1v + dimensionArray[1] + s2v;
            String d0s1d1s2d2s3 = d0s1d1s2 + dimensionArray[2] + s3v;
            String d3s4 = dimensionArray[3] + s4v;
            String d5t1 = dimensionArray[5] + t1v;
            String dim5t1v = dimensionArray[5] + t1v;
            String dim6t2v = dimensionArray[6] + t2v;
            String dim7t3v = dimensionArray[7] + t3v;
            String temp1 = dimensionArray[0] + s1v + dim5t1v;
            for (int i=0; i<valueMap.size(); i++) {
                d=bd0;
                name_i = valueMap.get(i).toString();
                if (row.getNumFieldValue(name_i) != null && row.getNumFieldValue(name_i).doubleValue() != 0) 
                    d = row.getNumFieldValue(name_i);
                // This first group repeats doPivotTotals for first-level rows, columns and the
                // grand total.
                lookupString = dimensionArray[0] + s1v + name_i;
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
                
                // From here on, keys for row levels 2–5 are crossed with the column paths, each
                // guarded by its own "nodimension" checks.
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s2v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString =  d0s1d1s2 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension") &&!t3v.equals("nodimension")) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension") && !t2v.equals("nodimension")) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension")) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s4v.equals("nodimension")) {
                   lookupString = d0s1d1s2d2s3 + d3s4 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension") && !t3v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + dimensionArray[6] + t2v + dimensionArray[7] + t3v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension") && !t2v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + dimensionArray[6] + t2v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + d5t1 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s5v.equals("nodimension")) {
                    lookupString = d0s1d1s2d2s3 + d3s4 + dimensionArray[4] + s5v + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + d5t1  + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
                if (!s2v.equals("nodimension")) {
                    lookupString = d0s1d1s2 + name_i;
                    ht = addTotal(ht, lookupString, d);
                }
            }
        }           
        return ht;
    }

    /**
     * Adds d to the running sum under key, or stores d itself the first time. BigDecimal add
     * returns a new value, so the stored first value is never changed in place.
     */
    public HashMap<String, BigDecimal> addTotal(HashMap<String, BigDecimal> ht,String key,BigDecimal d) {
        if (ht.get(key) != null)
            ht.put(key, ht.get(key).add(d));
        else
            ht.put(key, d);
        return ht;
    }
    
    /**
     * Records every row value path from level 2 down and every column value path from level 2 down
     * that occurs in the records. Keys are "dimName + value" pairs plus the first value field
     * name, with value 1. First-level values are not stored, because every value in a dimension
     * map occurs by construction.
     */
    public HashMap<String, Integer> getValidDrillDowns() {
        String[] rowValues = new String[5];
        String[] columnValues = new String[3];
        String valueField = valueFieldMap.get(0).toString();
        // Row paths are recorded only when a second row dimension exists. Each deeper level is
        // added only while the slots stay filled.
        if (!dimensionArray[1].equals("")) {
            Iterator<FieldRowAbs> iter = records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                rowValues[0] = row.getFieldValue(dimensionArray[0]);
                rowValues[1] = row.getFieldValue(dimensionArray[1]);
                // Example: "REGIONEastCITYBostonSALES" marks that East has a Boston child.
                String str = dimensionArray[0] + rowValues[0] + dimensionArray[1] + rowValues[1];
                if (comboMap.get(str + valueField) == null)
                    comboMap.put(str + valueField,1);
                // A blank third slot ends the chain here, even if later slots are set.
                if (dimensionArray[2].equals(""))
                    ;
                else {
                    rowValues[2] = row.getFieldValue(dimensionArray[2]);
                    str += dimensionArray[2] + rowValues[2];
                    if (comboMap.get(str + valueField) == null)
                        comboMap.put(str + valueField,1);
                    if (dimensionArray[3].equals(""))
                        ;
                    else {
                        rowValues[3] = row.getFieldValue(dimensionArray[3]);
                        str += dimensionArray[3] + rowValues[3];
                        if (comboMap.get(str + valueField) == null)
                            comboMap.put(str + valueField,1);
                        if (dimensionArray[4].equals(""))
                            ;
                        else {
                            rowValues[4] = row.getFieldValue(dimensionArray[4]);
                            str += dimensionArray[4] + rowValues[4];
                            if (comboMap.get(str + valueField) == null)
                                comboMap.put(str + valueField,1);
                        }
                    }
                }
            }
        }
        // Column paths start at level 2 and need a second column dimension; the third level is
        // added when its slot is set.
        if (!dimensionArray[6].equals("")) {
            Iterator<FieldRowAbs> iter = records.iterator();
            while (iter.hasNext()) {
                FieldRowAbs row = iter.next();
                columnValues[0] = row.getFieldValue(dimensionArray[5]);
                columnValues[1] = row.getFieldValue(dimensionArray[6]);
                String str = dimensionArray[5] + columnValues[0] + dimensionArray[6] + columnValues[1];
                if (comboMap.get(str + valueField) == null)
                    comboMap.put(str + valueField,1);
                if (dimensionArray[7].equals(""))
                    ;
                else {
                    columnValues[2] = row.getFieldValue(dimensionArray[7]);
                    str += dimensionArray[7] + columnValues[2];
                    if (comboMap.get(str + valueField) == null)
                        comboMap.put(str + valueField,1);
                }
            }
        }
    return comboMap;
    }
    
    /**
     * Counts the child rows under the drilled path at the given level, using the same comboMap
     * checks as startLoop, so the total matches the positions startLoop pages through. Any level
     * outside 2–5 returns 0.
     */
    public int getTotalDrillUniqueValues(int level) {
        String valField = valueFieldMap.get(0).toString();
        int drillRowDim2 = 0;
        int drillRowDim3 = 0;
        int drillRowDim4 = 0;
        int drillRowDim5 = 0;
        //Loop through rows
        for (int i = 0; i < rowDimension1.size(); i++){
            String rDim1 = rowDimension1.get(i).toString();
            String subTotalKey = "";
            for (int j = 0; j < rowDimension2.size(); j++){
                String rDim2 = rowDimension2.get(j).toString();
                subTotalKey = dimensionArray[0] + rDim1 + dimensionArray[1] + rDim2;
                if (comboMap.get(subTotalKey + valField) != null){
                    // Level 2 counts every second-level value under the drilled first-level value.
                    if (drillParmLevel1.equals(rDim1) && drillLevel == 2) drillRowDim2++;       
                    for (int k = 0; k < rowDimension3.size(); k++){
                        String rDim3 = rowDimension3.get(k).toString();
                        String subTotalKey3 = subTotalKey + dimensionArray[2] + rDim3;
                        if (comboMap.get(subTotalKey3 + valField) != null){
                            if (drillParmLevel1.equals(rDim1) && drillParmLevel2.equals(rDim2) && drillLevel == 3) drillRowDim3++;
                            for (int l = 0; l < rowDimension4.size(); l++){
                                String rDim4 = rowDimension4.get(l).toString();
                                String subTotalKey4 = subTotalKey3 + dimensionArray[3] + rDim4;
                                if (comboMap.get(subTotalKey4 + valField) != null){
                                    // Level 4 counts do not check drillLevel, but only the counter
                                    // for the requested level is returned.
                                    if (drillParmLevel1.equals(rDim1) && drillParmLevel2.equals(rDim2) && drillParmLevel3.equals(rDim3)) drillRowDim4++;
                                    for (int n = 0; n < rowDimension5.size(); n++){
                                        String rDim5 = rowDimension5.get(n).toString();
                                        String subTotalKey5 = subTotalKey4 + dimensionArray[4] + rDim5;
                                        if (comboMap.get(subTotalKey5 + valField) != null){
                                            if (drillParmLevel1.equals(rDim1) && 
                                                    drillParmLevel2.equals(rDim2) && drillParmLevel3.equals(rDim3) && 
                                                        drillParmLevel4.equals(rDim4) && drillLevel == 5) drillRowDim5++;
                                        }
                                    }

                                }
                            }                                   
                       }
                    }
                }
            }
        }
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
     * Turns the placeholder words sent by the client back into real values: "space" becomes " "
     * and "blank" becomes "". Any other text is returned unchanged.
     */
    public String convertBlankCharacters(String s) {
        if (s.equals("space"))
            s = " ";
        else if (s.equals("blank"))
            s = "";
        return s;       
    }
            
    /**
     * Inverse of convertBlankCharacters: " " becomes "space" and "" becomes "blank", so blank
     * dimension values can be carried in data attributes and drill parameters.
     */
    public String convertCharacters(String s) {
        if (s.equals(" "))
            s = "space";
        else if (s.equals(""))
            s = "blank";
        return s;       
    }
    
    /**
     * Rebuilds appCalcList and fills numericFields with every field that has a decimal setting, at
     * positions 0..n-1 in field order. It sets hasMarginCalc when a calculated field is neither
     * simple nor constant.
     */
    public void buildNumericFieldMap() {
        appCalcList = new ArrayList<String>();
        int index = 0;
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            if (fld.decimal != null && !fld.decimal.trim().equals("")) {
                numericFields.put(index,fld.realName());
                // Only such calculated fields go into appCalcList. Their presence switches totals
                // to all numeric fields, and the layout runs them through calcRunner.
                if (fld.isCalc && !fld.isSimpleCalc) {
                    if (!fld.isConstCalc()) {
                        appCalcList.add(fld.realName());
                        hasMarginCalc = true;
                    }
                }
                index++;
            }
        }
    }
    
    /**
     * Maps the chart type number to a chart name: 3 stacked column, 4 line, 8 pie. Every other
     * number, including 1, gives the multi-series 3D column chart.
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
}
