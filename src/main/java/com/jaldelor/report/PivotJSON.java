/*
 * Turns a list of result rows into a pivot table, held as a PivotHtml tree, with up to five nested
 * row dimensions and three nested column dimensions, and also prepares data for a chart. makePivot
 * drives the work in a fixed order: it reads request parameters, collects and sorts the distinct
 * values of each dimension, records which value combinations occur, and sums each value field into
 * subTotalMap under keys made by joining dimension names and values. It then walks the dimension
 * values to emit header, body and grand-total rows that look those keys up. A request with reqtype
 * 22 returns only one page of child rows for one drilled-down parent; otherwise the whole table is
 * built, with child rows present only when every level is expanded. doGraphing reads the state
 * makePivot leaves behind, so it must be called after makePivot on the same object.
 */
package com.jaldelor.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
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

public class PivotJSON {
	private static final Logger Log = LogManager.getLogger(PivotJSON.class);
	/**
	 * Set by getHash when a limited dimension has more distinct values than the configured
	 * maximum; makePivot then returns before any totals or rows are built, and the message is left
	 * in pivotError.
	 */
	public boolean maxLimitReached;
	/**
	 * Each dimension map runs from index 0 upward to one distinct value of its field, in display
	 * order once getHash has sorted it. Row maps 1 to 5 and column maps 1 to 3 correspond to
	 * dimensionArray slots 0 to 4 and 5 to 7.
	 */
	private HashMap<Integer, String> rowDimension1 = new HashMap();
	private HashMap<Integer, String> rowDimension2 = new HashMap();
	private HashMap<Integer, String> rowDimension3 = new HashMap();
	private HashMap<Integer, String> rowDimension4 = new HashMap();
	private HashMap<Integer, String> rowDimension5 = new HashMap();
	private HashMap<Integer, String> columnDimension1 = new HashMap();
	private HashMap<Integer, String> columnDimension2 = new HashMap();
	private HashMap<Integer, String> columnDimension3 = new HashMap();
	/**
	 * Field names by slot: 0 to 4 are the row dimensions from outermost to innermost, 5 to 7 the
	 * column dimensions, and an empty string marks an unused slot. Totals keys, comboMap keys and
	 * the number of header cells all depend on this layout.
	 */
	private String[] dimensionArray = new String[8];
	/**
	 * Display labels parallel to dimensionArray; buildHeaderDescriptionRow uses slots 0 to 4 as
	 * the titles above the row header columns.
	 */
	private String[] fieldDesc = new String[8];
	private String drillParms;
	/**
	 * The row path being drilled into, outermost value first, after convertBlankCharacters has
	 * decoded it; startLoop and getTotalDrillUniqueValues compare these with dimension values to
	 * find the parent whose children are shown.
	 */
	private String drillParmLevel1;
	private String drillParmLevel2;
	private String drillParmLevel3;
	private String drillParmLevel4;
	/**
	 * reqtype 22 selects the drill branch of makePivot, which returns only one parent's child rows
	 * instead of the whole table.
	 */
	private int reqType;
	/**
	 * drillLevel is the row level, 2 to 5, being opened; drillNext is the 1-based page of that
	 * parent's children being requested.
	 */
	private int drillLevel;
	private int drillNext;
	/**
	 * Page window over a parent's child positions: lowerBound is inclusive, upperBound exclusive.
	 */
	private int lowerBound;
	private int upperBound;
	/**
	 * gType is the chart kind from GTYPE, fusionType the chart id derived from it, and
	 * graphValueField the 1-based position in valueFieldMap of the field to chart.
	 */
	private int gType;
	private String fusionType;
	private int graphValueField;
	/**
	 * Running sums keyed by dimension names, dimension values and a value field name joined with
	 * no separator. One of doPivotTotals, doAllTotals or doDrilldownPivotTotals fills it, and
	 * every cell builder rebuilds the same joined text to read it.
	 */
	private HashMap<String, BigDecimal> subTotalMap = new HashMap();
	/**
	 * HTML text appended by getRowTotals, doGrandTotals and doHeader and returned by getTableData;
	 * the PivotHtml tree is built separately and never reads it.
	 */
	private StringBuffer sb = new StringBuffer("");
	private PivotHtml pivotContent;
	/**
	 * Value fields to show, indexed from 0 in request order. Entry 0 is also the suffix of every
	 * comboMap key, so it must exist before getValidDrillDowns runs.
	 */
	private HashMap<Integer, String> valueFieldMap = new HashMap();
	private List<FieldRowAbs> records;
	private HttpServletRequest request;
	private List<AppField> appfields;
	private PageAttrRpt attr;
	/**
	 * Existence set of row and column value paths found in the records, each key ending with the
	 * first value field name. The stored 1 is never read; builders only test whether a key is
	 * present.
	 */
	private HashMap<String, Integer> comboMap = new HashMap();
	/**
	 * HTML error text set by getHash when a dimension exceeds its limit; empty otherwise.
	 */
	private String pivotError = "";
	private String drillMoreString;
	private int drillLimit;
	/**
	 * Every selected numeric request field, as NAME_C and NAME_P pairs in period analysis. Summed
	 * instead of valueFieldMap when hasMarginCalc is set, so that fields used by calculations get
	 * totals even if they are not shown.
	 */
	private HashMap<Integer, String> numericFields = new HashMap();
	/**
	 * Becomes true once buildNumericFieldMap sees any request field with an expression.
	 */
	private boolean hasMarginCalc = false;
	private IPivotCalculationDx calcRunner;
	/**
	 * Names of request fields that carry an expression. Cells for these call calcRunner before
	 * their total is looked up, and the chart's field selector leaves them out.
	 */
	private List<String> appCalcList;
	/**
	 * Colour rules parsed from the color_condition parameter; stays null when that parameter is
	 * empty, and every PivotColorCondition is built from it either way.
	 */
	private PivotColorPaint colorPaint;
	/**
	 * Sort indicator markup; makePivot blanks both strings when advanced sort is off.
	 */
	private String sortArrow = " <i class=\"fa fa-sort\">&nbsp;</i>";
	private String startSortArrow = " <i class=\"fa fa-caret-up\">&nbsp;</i>";
	/**
	 * Advanced-sort setting from attr; 1 makes buildHeaderDescriptionRow label every value cell
	 * even when only one value field is shown.
	 */
	private int sortEnabled = 0;
	/**
	 * mode_select value; 1 means every level is expanded: all totals are computed, all child rows
	 * emitted, and drill controls start open.
	 */
	private int expandAll = 0;
	private JsonRequest jreq;
	/**
	 * Set to 1 by checkPeriodAnalysis when value fields are split into current and previous period
	 * columns; read by buildNumericFieldMap and getFieldDescriptionCheckPeriod.
	 */
	private int isPeriodAnalysis = 0;

	/**
	 * Leaves calcRunner, jreq and colorPaint null. makePivot reads jreq through
	 * checkPeriodAnalysis and buildNumericFieldMap, so building a table requires the second
	 * constructor.
	 */
	public PivotJSON(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, PageAttrRpt attr) {
		this.records = records;
		this.request = request;
		this.appfields = appfields;
		this.attr = attr;
	}

	/**
	 * Also stores the calculation runner and the parsed request, and turns the color_condition
	 * parameter into the colour rules used for every data cell.
	 */
	public PivotJSON(List<FieldRowAbs> records, HttpServletRequest request, List<AppField> appfields, PageAttrRpt attr,
			IPivotCalculationDx calcRunner, JsonRequest jreq) {
		this.records = records;
		this.request = request;
		this.appfields = appfields;
		this.attr = attr;
		this.calcRunner = calcRunner;
		this.jreq = jreq;
		// An absent parameter reads as the empty string, which later leaves colorPaint null.
		String json = Util.getRequestParam(request, "color_condition", "");
		try {
			json = URLDecoder.decode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!json.equals(""))
			colorPaint = new PivotColorPaint(json);
	}

	
	/**
	 * Builds the pivot for one request and returns either a full table element or, for reqtype 22,
	 * a tbody holding one page of child rows. Each step reads fields set by earlier ones, so the
	 * order matters: value fields and period split, numeric fields, drill parameters, distinct
	 * dimension values, the combination set, then totals and rendering. The reassigned local
	 * dataMap is not returned, so only changes PivotUtil makes to the passed map reach the caller.
	 */
	public PivotHtml makePivot(Map<String, Object> dataMap) {
		Log.debug(" make pivot start- ");
		this.maxLimitReached = false;
		// Fills the eight dimension slots from the report attributes; everything after this
		// indexes them 0 to 7.
		this.dimensionArray = PivotUtil.setDimensions(dimensionArray, attr);
		String values = Util.getRequestParam(this.request, "V1", "");

		// V1 lists value fields separated by colons, e.g. "SALES:COST" gives 0=SALES and 1=COST.
		// An absent parameter still yields one entry, the empty string, because splitting ""
		// returns a single element.
		String[] valueArray = values.split(":");
		for (int i = 0; i < valueArray.length; ++i)
			this.valueFieldMap.put(Integer.valueOf(i), valueArray[i]);
		// May replace valueFieldMap with the period-split version, so it must run before
		// buildNumericFieldMap and before anything reads valueFieldMap.
		checkPeriodAnalysis(values);
		// The loop does not stop at a match, so the last appfield with the dimension's name
		// supplies the label; a filled slot with no matching appfield keeps whatever fieldDesc
		// already held.
		for (int i = 0; i < this.dimensionArray.length; ++i) {
			if (!this.dimensionArray[i].equals("")) {
				Iterator iter = this.appfields.iterator();
				while (iter.hasNext()) {
					AppField fld = (AppField) iter.next();
					if (fld.name.equals(this.dimensionArray[i]))
						this.fieldDesc[i] = translateDesc(fld.desc);
				}
			} else {
				this.fieldDesc[i] = "";
			}
		}
		buildNumericFieldMap();
		this.drillParms = Util.getRequestParam(this.request, "DRILLPARMS", "");
		// DRILL1 to DRILL4 carry the parent path of a drill request; "blank" and "space" are
		// decoded back into the empty and single-space values that convertCharacters encoded in
		// the page.
		this.drillParmLevel1 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL1", ""));
		this.drillParmLevel2 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL2", ""));
		this.drillParmLevel3 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL3", ""));
		this.drillParmLevel4 = convertBlankCharacters(Util.getRequestParam(this.request, "DRILL4", ""));

		// Defaults are collapsed mode, a full request, no drill level and page 1.
		this.expandAll = Util.getRequestParam(this.request, "mode_select", 0);
		this.reqType = Util.getRequestParam(this.request, "reqtype", 0);
		this.drillLevel = Util.getRequestParam(this.request, "DRILLLEVEL", 0);
		this.drillNext = Util.getRequestParam(this.request, "DRILLNEXT", 1);
		// Page window for child rows: with drillPageSize 50 and DRILLNEXT 2, lowerBound is 50 and
		// upperBound 100, so children at positions 50 to 99 of the parent are emitted.
		this.lowerBound = this.drillNext * this.attr.appConfig.drillPageSize - this.attr.appConfig.drillPageSize;
		this.upperBound = this.drillNext * this.attr.appConfig.drillPageSize;
		// Only row dimension 1 and the column dimensions are held to the configured maximum
		// (isDrillDown false); row dimensions 2 to 5 load without a limit.
		this.rowDimension1 = getHash(this.rowDimension1, this.dimensionArray[0], this.records, "row", this.attr, false);
		this.rowDimension2 = getHash(this.rowDimension2, this.dimensionArray[1], this.records, "row", this.attr, true);
		this.rowDimension3 = getHash(this.rowDimension3, this.dimensionArray[2], this.records, "row", this.attr, true);
		this.rowDimension4 = getHash(this.rowDimension4, this.dimensionArray[3], this.records, "row", this.attr, true);
		this.rowDimension5 = getHash(this.rowDimension5, this.dimensionArray[4], this.records, "row", this.attr, true);

		// Column dimensions all use the column limit, max_col_records_pivot.
		this.columnDimension1 = getHash(this.columnDimension1, this.dimensionArray[5], this.records, "col", this.attr,
				false);
		this.columnDimension2 = getHash(this.columnDimension2, this.dimensionArray[6], this.records, "col", this.attr,
				false);
		this.columnDimension3 = getHash(this.columnDimension3, this.dimensionArray[7], this.records, "col", this.attr,
				false);
		String isFirstTime = Util.getRequestParam(this.request, "is_first_time", "");
		dataMap = PivotUtil.setParametersInMap(this.dimensionArray, dataMap, values, isFirstTime);
		this.sortEnabled = this.attr.getAdvancedSort();
		if (this.sortEnabled == 0) {
			this.sortArrow = "";
			this.startSortArrow = "";
		}
		// Fills comboMap; it must run before any header or body builder, since they skip
		// combinations missing from it.
		getValidDrillDowns();
		this.gType = Util.getRequestParam(this.request, "GTYPE", 1);
		// GTYPE defaults to 1, the column chart; graphValueField is 1-based, so doGraphing reads
		// valueFieldMap at graphValueField - 1.
		this.fusionType = getFusionChartId(this.gType);
		this.graphValueField = Util.getRequestParam(this.request, "GVALUEFIELD", 1);
		// A limited dimension had too many values, so no totals or rows are built. pivotContent
		// has not been assigned in this call, so this returns whatever an earlier call left, null
		// on a first call; the message is in pivotError.
		if (this.maxLimitReached) {
			return this.pivotContent;
		}
		// Full-table path: every request type except 22 builds thead and tbody from scratch.
		if (this.reqType != 22) {

			// Expanded mode needs totals for every row level; otherwise only level-1 rows, column
			// totals and the overall total are summed, since child rows are fetched later by drill
			// requests.
			if (this.expandAll == 1)
				this.subTotalMap = doAllTotals();
			else {
				this.subTotalMap = doPivotTotals();
			}
			this.pivotContent = new PivotHtml("table");
			this.pivotContent.setAttribute("id", "pvTable");
			this.pivotContent.setStyleAttr("borderCollapse", "collapse");
			PivotHtml thead = new PivotHtml("thead");
			// Without a column dimension the header is a single row of field labels; otherwise
			// doHeader adds one row per column level and then the label row.
			if (this.dimensionArray[5].equals("")) {
				PivotHtml pivotTr = buildHeaderDescriptionRow(this.valueFieldMap.get(0).toString(), "");
				thead.addChild(pivotTr);
			} else {

				doHeader(thead);
			}
			this.pivotContent.addChild(thead);
			PivotHtml pivotTbody = new PivotHtml("tbody");

			// The first tbody receives every emitted row; the second, discarded here, would
			// receive only the child rows.
			pivotTbody = startLoop(pivotTbody, new PivotHtml("tbody"));
			// The grand-total row is added after all row groups so it stays last in the body.
			pivotTbody = doGrandTotals(pivotTbody);
			this.pivotContent.addChild(pivotTbody);
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			gson.toJson(pivotContent, PivotHtml.class);
			Log.debug(" make pivot end. ");
			return this.pivotContent;
		}

		// Drill path: only the sums for rows at drillLevel are computed, which is what the child
		// rows read.
		this.subTotalMap = doDrilldownPivotTotals();

		PivotHtml pivotTbody = new PivotHtml("tbody");
		// Arguments are swapped relative to the full path: level-1 rows go into the discarded
		// first tbody, while the requested page of children goes into pivotTbody, which is
		// returned.
		startLoop(new PivotHtml("tbody"), pivotTbody);

		int total = getTotalDrillUniqueValues(this.drillLevel);
		String drillMoreStart = this.drillMoreString + "Displaying " + this.drillLimit + " of " + total + " records:";
		String drillMoreEnd = " <a href=\"#\" onclick=\"drillMore(this,'" + (this.drillNext + 1) + "','"
				+ this.drillLevel + "','" + this.drillParms
				+ "')\">more...</a> <span style=\"display:none\" class=\"loader\"><img src=\"/mrcjava/image/maploader.gif\"/></span></td></tr>";
		if (this.drillLimit < total) {
		}
		Log.debug(" make pivot drill end. ");
		return pivotTbody;
	}

	/**
	 * When the request has a comparison, each value field becomes a current and a previous column;
	 * for "SALES:DX_CALC1" the map becomes 0=SALES_C, 1=SALES_P, 2=DX_CALC1. Fields starting with
	 * DX_CALC stay single columns. hasCompare() returning "no" leaves valueFieldMap as makePivot
	 * built it.
	 */
	public void checkPeriodAnalysis(String values) {
		String compareOn = this.jreq.hasCompare();
		if (compareOn.equals("no")) {
			return;
		}

		this.isPeriodAnalysis = 1;
		// A fresh map keeps indexes contiguous after the split, since one input field can now take
		// two positions.
		this.valueFieldMap = new HashMap();
		String[] valueArray = values.split(":");
		int idx = 0;
		for (int i = 0; i < valueArray.length; ++i) {
			// idx advances separately from i because split fields take two slots.
			if (valueArray[i].startsWith("DX_CALC")) {
				this.valueFieldMap.put(Integer.valueOf(idx), valueArray[i]);
				idx++;
			} else {
				this.valueFieldMap.put(Integer.valueOf(idx), valueArray[i] + "_C");
				idx++;
				this.valueFieldMap.put(Integer.valueOf(idx), valueArray[i] + "_P");
				idx++;
			}
		}
	}

	/**
	 * Builds chart inputs from level-1 totals and puts them into dataMap. It reads rowDimension1,
	 * columnDimension1, subTotalMap, appCalcList and gType, all set by makePivot, so that call
	 * must come first. Values are separated by spaces; labels and groups by commas, with the last
	 * comma removed.
	 */
	public Map<String, Object> doGraphing(Map<String, Object> dataMap) {
		StringBuffer value = new StringBuffer();
		StringBuffer descriptionValues = new StringBuffer();
		StringBuffer groupValues = new StringBuffer();
		String mapValue = "";
		// With a column dimension there is one value per row value and column value, row-major:
		// for rows A, B and columns x, y the values follow Ax Ay Bx By, the labels read x,y,x,y
		// and the groups A,A,B,B.
		if (!this.dimensionArray[5].equals(""))
			for (int i = 0; i < this.rowDimension1.size(); ++i)
				for (int j = 0; j < this.columnDimension1.size(); ++j) {
					mapValue = "";
					// The key dim0 + row + dim5 + column + field is the cell key written by
					// doPivotTotals and doAllTotals; a missing key charts as 0.
					if (this.subTotalMap
							.get(this.dimensionArray[0] + this.rowDimension1.get(Integer.valueOf(i))
									+ this.dimensionArray[5] + this.columnDimension1.get(Integer.valueOf(j))
									+ this.valueFieldMap.get(Integer.valueOf(this.graphValueField - 1))) != null)
						mapValue = this.subTotalMap
								.get(this.dimensionArray[0] + this.rowDimension1.get(Integer.valueOf(i))
										+ this.dimensionArray[5]
										+ this.columnDimension1.get(Integer.valueOf(j))
										+ this.valueFieldMap
												.get(Integer.valueOf(this.graphValueField - 1))).toString();
					if ((mapValue == null) || (mapValue.equals("")))
						mapValue = "0";
					value.append(mapValue + " ");
					String description = this.columnDimension1.get(Integer.valueOf(j)).toString();
					// Empty or single-space values are labelled blank in the chart.
					if ((description.equals("")) || (description.equals(" ")))
						description = "blank";
					descriptionValues.append(description + ",");
					String groupName = this.rowDimension1.get(Integer.valueOf(i)).toString();
					if ((groupName.equals("")) || (groupName.equals(" ")))
						groupName = "blank";
					groupValues.append(groupName + ",");
				}
		else {
			groupValues.append("");
			for (int i = 0; i < this.rowDimension1.size(); ++i) {
				mapValue = "";
				if (this.subTotalMap.get(this.dimensionArray[0] + this.rowDimension1.get(Integer.valueOf(i))
						+ this.valueFieldMap.get(Integer.valueOf(this.graphValueField - 1))) != null)
					mapValue = this.subTotalMap
							.get(this.dimensionArray[0] + this.rowDimension1.get(Integer.valueOf(i))
									+ this.valueFieldMap.get(Integer.valueOf(this.graphValueField - 1)))
									.toString();
				if ((mapValue == null) || (mapValue.equals("")))
					mapValue = "0";
				value.append(mapValue + " ");
				String description = this.rowDimension1.get(Integer.valueOf(i)).toString();
				if ((description.equals("")) || (description.equals(" ")))
					description = "blank";
				descriptionValues.append(description + ",");
			}

		}
		// Removes the trailing comma; the ind > 0 test leaves an empty buffer unchanged.
		int ind = groupValues.lastIndexOf(",");
		if (ind > 0)
			groupValues = groupValues.delete(ind, ind + 1);
		String graphedField = "";
		graphedField = this.valueFieldMap.get(Integer.valueOf(this.graphValueField - 1)).toString();
		// Title parts use raw appfield descriptions without translation; with no column dimension
		// the last part is empty, leaving the title ending in "and ".
		String title = getFieldDescriptionTitle(graphedField, this.appfields) + " Totals by "
				+ getFieldDescriptionTitle(this.dimensionArray[0], this.appfields) + " and "
				+ getFieldDescriptionTitle(this.dimensionArray[5], this.appfields);
		// The labels use ind > 1, so a lone one-character label such as "a," keeps its comma.
		ind = descriptionValues.lastIndexOf(",");
		if (ind > 1) {
			descriptionValues = descriptionValues.delete(ind, ind + 1);
		}
		StringBuffer valueForGraphing = new StringBuffer();
		valueForGraphing = value;
		StringBuffer rowValueDropdown = new StringBuffer();
		StringBuffer valueFieldDropdown = new StringBuffer();

		// Row-value selector starting with an All option whose value is empty; each value is
		// HTML-escaped for both the option value and its text.
		rowValueDropdown.append(
				"<select onchange=\"switchGraph(this);\" name=\"graphValues\"><option value=\"\">All</option>");
		for (int i = 0; i < this.rowDimension1.size(); ++i) {
			String rowValueHtml = StringEscapeUtils.escapeHtml(this.rowDimension1.get(Integer.valueOf(i)).toString());
			rowValueDropdown.append("<option value=\"" + rowValueHtml + "\">"
					+ rowValueHtml + "</option>");
		}

		rowValueDropdown.append("</select>");

		valueFieldDropdown.append("<select onchange=\"switchGraph(this);\" name=\"valueFields\">");
		// Option values are i + 1 to match the 1-based GVALUEFIELD; fields with expressions are
		// left out, so the numbers can have gaps.
		for (int i = 0; i < this.valueFieldMap.size(); ++i) {
			if (this.appCalcList.contains(this.valueFieldMap.get(Integer.valueOf(i)).toString()))
				continue;
			valueFieldDropdown.append("<option value=\"" + Integer.toString(i + 1) + "\">"
					+ getFieldDescription(this.valueFieldMap.get(Integer.valueOf(i)).toString(), this.appfields)
					+ "</option>");
		}
		valueFieldDropdown.append("</select>");

		String showLegend = "false";
		// Legend only for chart type 4, which getFusionChartId maps to the line chart.
		if (this.gType == 4)
			showLegend = "true";

		// Double quotes in labels are escaped with a backslash so they can sit inside a quoted
		// string.
		String descriptionValuesStr = StringUtils.replace(descriptionValues.toString(), "\"", "\\\"");
		String groupValuesStr = StringUtils.replace(groupValues.toString(), "\"", "\\\"");
		String rowValueDropdownStr = rowValueDropdown.toString();

		// valueFieldDropdown and vals are stored as StringBuffer objects, the other entries as
		// Strings or an Integer.
		dataMap.put("valueFieldDropdown", valueFieldDropdown);
		dataMap.put("graphValuesDropdown", rowValueDropdownStr);
		dataMap.put("graphType", Integer.valueOf(this.gType));
		dataMap.put("vals", valueForGraphing);
		dataMap.put("columnValues", descriptionValuesStr);
		dataMap.put("rowValues", groupValuesStr);
		dataMap.put("graphTitle", title);
		dataMap.put("showLegend", showLegend);
		dataMap.put("fusionType", this.fusionType);

		return dataMap;
	}

	/**
	 * Collects the distinct values of field level from records into ht, keyed 0, 1, 2 in
	 * first-seen order, then re-keys them in sorted order. A null field value counts as the empty
	 * string. For a limited dimension (isDrillDown false), passing maxValues sets maxLimitReached
	 * and pivotError, but scanning continues, so ht still ends up holding every value. A null or
	 * empty level leaves ht as passed in.
	 */
	public HashMap<Integer, String> getHash(HashMap<Integer, String> ht, String level, List<FieldRowAbs> records,
			String subTotalType, PageAttrRpt attr, Boolean isDrillDown) {
		int maxValues;
		int flag = 0;
		int index = 0;

		// Only row dimension 1 passes "row" with a limit; columns use the column limit.
		if (subTotalType.equals("row"))
			maxValues = attr.appConfig.max_row_records_pivot;
		else {
			maxValues = attr.appConfig.max_col_records_pivot;
		}
		Set set = new HashSet();
		if ((level != null) && (level != "")) {
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				FieldRowAbs row = (FieldRowAbs) iter.next();
				String value = row.getFieldValue(level);
				// Treating null as "" keeps missing values in one group and avoids null keys.
				if (value == null)
					value = "";
				// flag marks a value already seen so it is skipped; it is reset to 0 at the end of
				// each record.
				if (set.contains(value))
					flag = 1;
				if (flag == 0) {
					ht.put(Integer.valueOf(index), value);
					set.add(value);
					++index;
					// Values past the limit are still stored, and the error text is set again for
					// each further new value.
					if (isDrillDown || (ht.size() <= maxValues))
						continue;
					this.maxLimitReached = true;
					String dimensionName = getFieldDescription(level, this.appfields);
					if (subTotalType.equals("col")) {
						this.pivotError = "<div class=\"errortext\">Dimension \"" + dimensionName
								+ "\" contains too many values to be used as a <br/>column dimension. Please select a different column dimension or <br/>increase the max_col_records_pivot property.</div>";
					} else
						this.pivotError = ("<div class=\"errortext\">Dimension \"" + dimensionName
								+ "\" contains too many values to be used as a <br/>row dimension. Please select a different row dimension or increase the <br/>max_row_records_pivot application property.</div>");
				}
				flag = 0;
			}

		}
		// The dimension sorts numerically only when every value passes isNumb; an empty ht counts
		// as numeric and passes through sortMap unchanged.
		boolean isNumber = true;
		for (int i = 0; i < ht.size(); ++i) {
			isNumber = isNumb(ht.get(Integer.valueOf(i)).toString());
			if (!isNumber)
				break;
		}
		// Direction comes from the first appfield that has a key and is named level: DESC sorts
		// descending; anything else, or no match, ascending.
		int sortTyp = 1; // sort asc
		for (int i = 0; i < this.appfields.size(); ++i) {
			AppField fld = this.appfields.get(i);
			if ((fld.key != null) && (fld.name.equals(level))) {
				sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
				break;
			}
		}
		List mapList = new ArrayList();
		// Numeric values go through sortMap so "10" sorts after "9" rather than before it as text
		// would.
		if (isNumber)
			ht = sortMap(ht, sortTyp);
		else {
			for (int i = 0; i < ht.size(); ++i) {
				String strVal = "";
				if (ht.get(Integer.valueOf(i)) != null) {
					strVal = ht.get(Integer.valueOf(i)).toString();
				}
				mapList.add(strVal);
			}
			if (sortTyp == 1) {
				// Text values sort ignoring case; descending is the ascending order reversed.
				Collections.sort(mapList, String.CASE_INSENSITIVE_ORDER);
			} else {
				Collections.sort(mapList, String.CASE_INSENSITIVE_ORDER);
				Collections.reverse(mapList);
			}

			// ht is cleared and refilled from key 0 in sorted order, so the caller receives the
			// same map object.
			ht.clear();
			int j = 0;
			Iterator iter = mapList.iterator();
			while (iter.hasNext()) {
				String str = (String) iter.next();
				ht.put(Integer.valueOf(j), str);
				++j;
			}
		}

		return ht;
	}

	/**
	 * Accepts only plain non-negative integers without a leading zero, plus blank strings, which
	 * count as 0. "12", "0" and "  " pass; "012", "-5" and "1.5" fail. Rejecting "007" keeps such
	 * values out of sortMap, which would write them back as "7", and the digit-only rule means
	 * Double.parseDouble there always succeeds.
	 */
	public static boolean isNumb(String str) {
		String s = str;
		s = s.trim();
		// A blank value is tested as "0" so blank entries do not stop a dimension sorting
		// numerically.
		if (s.equals(""))
			s = "0";
		for (int i = 0; i < s.length(); ++i) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
			// A first digit of '0' is allowed only when it is the whole string.
			if ((s.length() <= 1) || (s.charAt(0) != '0'))
				continue;
			return false;
		}

		return true;
	}

	/**
	 * Sorts numeric text values by number and returns ht re-keyed from 0. Blank strings become
	 * negative sentinels before parsing and are restored afterwards: "" becomes -99999, " "
	 * becomes -99998, and any other whitespace-only string -100000 minus the number already
	 * recorded, so blanks come before every number when ascending. Example: "10", "2", "" sort
	 * ascending to "", "2", "10".
	 */
	public HashMap<Integer, String> sortMap(HashMap<Integer, String> ht, int sortTyp) {
		List mapValues = new ArrayList(ht.values());
		List sortedValues = new ArrayList();
		HashMap<Double, String> blankValues = new HashMap();
		// Numbers are written back through this pattern without grouping, so whole numbers return
		// with no decimal part, e.g. 10.0 prints as "10".
		DecimalFormat formatter = new DecimalFormat("#.#####");
		Iterator iter = mapValues.iterator();

		while (iter.hasNext()) {
			String s = iter.next().toString();
			if (s.equals(""))
				s = "-99999";
			if (s.equals(" "))
				s = "-99998";
			// Each other whitespace-only string gets its own key, -100000, -100001 and so on, and
			// is remembered so its exact text can be restored.
			if (s.trim().equals("")) {
				Double blankKey = Double.valueOf(-100000 - blankValues.size());
				blankValues.put(blankKey, s);
				s = blankKey.toString();
			}
			// isNumb has already let through only digits and blanks, and blanks are now sentinels,
			// so parsing does not throw here.
			double val = Double.parseDouble(s);
			sortedValues.add(Double.valueOf(val));
		}
		// ht is cleared and refilled in place; the caller receives the same object.
		ht.clear();
		if (sortTyp == 1)
			Collections.sort(sortedValues);
		else {
			Collections.sort(sortedValues);
			Collections.reverse(sortedValues);
		}
		int i = 0;
		iter = sortedValues.iterator();
		while (iter.hasNext()) {
			Double sorted = (Double) iter.next();
			String formatted = formatter.format(sorted);
			if (formatted.equals("-99999"))
				formatted = "";
			if (formatted.equals("-99998"))
				formatted = " ";
			// A recorded whitespace key overrides the formatted number with the original string.
			if (blankValues.containsKey(sorted))
				formatted = blankValues.get(sorted);
			ht.put(Integer.valueOf(i), formatted);
			++i;
		}
		return ht;
	}

	/**
	 * Label for a field name. When the name is an appfield, the text comes from the request field
	 * of the same name, and stays empty if none matches; otherwise a request field alone is
	 * searched. The result has directives removed and is translated; an unknown name gives ""
	 * untranslated.
	 */
	public String getFieldDescription(String str, List<AppField> appfields) {
		String desc = "";
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			if (fld.name.equals(str)) {
				// The request description is preferred over the appfield's own desc, which this
				// method does not read.
				List<Field> fields = this.jreq.getFields();
				for (Field anaField : fields) {
					if (anaField.getField().equals(fld.name)) {
						desc = anaField.getDescr();
						break;
					}
				}
				desc = Utils.removeMrcDirectives(desc);
				return translateDesc(desc);
			}
		}
		// Fields only in the request, such as calculated ones, are found here.
		for (Field fld : this.jreq.getFields()) {
			if (fld.getField().equals(str)) {
				desc = Utils.removeMrcDirectives(fld.getDescr());
				return translateDesc(desc);
			}
		}
		return "";
	}

	/**
	 * Label for a value column. Names starting DX_CA take the matching request field description,
	 * translated but with directives kept, and fall back to the appfield lookup when no request
	 * field matches. Other names take the appfield description with directives removed; no match
	 * gives "".
	 */
	public String getFieldDescriptionCheckPeriod(String str, List<AppField> appfields) {
		String desc = "";
		if (str.startsWith("DX_CA")) {
			for (Field f : this.jreq.getFields()) {
				if (f.getField().equals(str)) {
					return translateDesc(f.getDescr());
				}
			}
		}

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			if (fld.name.equals(str)) {
				desc = Utils.removeMrcDirectives(fld.desc);

				// In period analysis, a name ending _C or _P gets the current or previous period
				// label appended; this needs an appfield whose name includes that suffix, since
				// the match above compares whole names.
				if (this.isPeriodAnalysis == 1) {
					if (str.endsWith("_C")) {
						desc += " " + this.attr.commConfig.getCurrentPeriodLabel();
					} else if (str.endsWith("_P")) {
						desc += " " + this.attr.commConfig.getPreviousPeriodLabel();
					}

				}
				return translateDesc(desc);
			}
		}

		return "";
	}

	/**
	 * Label from appfields only, with directives removed and no translation; used for the chart
	 * title.
	 */
	public String getFieldDescriptionTitle(String str, List<AppField> appfields) {
		String desc = "";
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			if (fld.name.equals(str)) {
				desc = Utils.removeMrcDirectives(fld.desc);
				return desc;
			}
		}
		return "";
	}

	/**
	 * Translates only when localeMsg exists and the locale is non-blank, passing the text as both
	 * the first and second argument; otherwise desc is returned unchanged.
	 */
	public String translateDesc(String desc) {
		if ((this.attr.localeMsg != null) && (this.attr.getLocale() != null)
				&& (this.attr.getLocale().trim().length() != 0)) {
			return this.attr.localeMsg.appLabel(desc, desc, this.attr.getLocale());
		}
		return desc;
	}

	/**
	 * Number of row header columns: 1 plus each further row dimension slot in order, stopping at
	 * the first empty one; with slots 0, 1 and 2 filled it returns 3. Header label cells span this
	 * many columns so they line up with the cells doRowHeader1 to doRowHeader5 produce.
	 */
	protected int calculateSpan() {
		int span = 1;
		if ((this.dimensionArray[1] != null) && (this.dimensionArray[1] != "")) {
			span = 2;
			if ((this.dimensionArray[2] != null) && (this.dimensionArray[2] != "")) {
				span = 3;
				if ((this.dimensionArray[3] != null) && (this.dimensionArray[3] != "")) {
					span = 4;
					if ((this.dimensionArray[4] != null) && (this.dimensionArray[4] != ""))
						span = 5;
				}
			}
		}
		return span;
	}

	/**
	 * Builds the column header rows when a column dimension exists. Row 1 names the column-1
	 * values; rows 2 and 3, added only when column dimensions 2 and 3 exist, name the deeper
	 * values and start hidden. In each row, every column value takes one cell per value field and
	 * is followed by hidden cells for each sub-combination present in comboMap, in the order
	 * loop() emits body cells, so columns align. The last row comes from buildHeaderDescriptionRow
	 * with the Totals suffix.
	 */
	public void doHeader(PivotHtml pivotThead) {
		String valField = this.valueFieldMap.get(0).toString();
		String styleKey = "display";
		String styleAttr = "none";
		String status = "closed";
		if (this.expandAll == 1) {
			styleAttr = "";
			status = "open";
		}

		// The label cell spans the row header columns so the column values start above the first
		// data cell.
		int span = calculateSpan();

		PivotHtml pivotTr = new PivotHtml("tr");
		pivotTr.setAttribute("data-headerrow", "1");
		PivotHtml pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("colSpan", span);
		pivotTd.setStyleAttr("textAlign", "right");
		pivotTd.setContent(getFieldDescription(this.dimensionArray[5], this.appfields) + ":");
		pivotTr.addChild(pivotTd);
		for (int i = 0; i < this.columnDimension1.size(); ++i) {
			String collapse = "";
			String thClass = "";
			String subTotalKey = "";
			String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();
			pivotTd = new PivotHtml("td");
			// A drill control is added only when a second column dimension exists; data-nextrow
			// points at header row 2.
			if (!((this.dimensionArray[6] == null) || (this.dimensionArray[6].equals("")))) {
				PivotHtml imgDrill = new PivotHtml("imgdrill");
				imgDrill.setAttribute("data-keyval", cDim1);
				imgDrill.setAttribute("data-status", status);
				imgDrill.setAttribute("data-nextrow", 2);
				pivotTd.addChild(imgDrill);
			}
			pivotTd.setAttribute("className", "left");
			pivotTd.setContent(convertBlankCharacters(cDim1));
			pivotTr.addChild(pivotTd);
			// Pads each column-1 value to one cell per value field; with 3 value fields it takes
			// the value cell plus 2 empty cells.
			for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
				pivotTd = new PivotHtml("td");
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
			}
			for (int j = 0; j < this.columnDimension2.size(); ++j) {
				String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
				// Column-2 values that never occur under this column-1 value are skipped, matching
				// the body builders.
				if (this.comboMap.get(subTotalKey + valField) != null) {
					pivotTd = new PivotHtml("td");
					pivotTd.setAttribute("data-headlevel", "2");
					pivotTd.setStyleAttr("display", "none");
					pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
					pivotTd.setContent("");
					pivotTr.addChild(pivotTd);
					for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
						pivotTd = new PivotHtml("td");
						pivotTd.setAttribute("data-headlevel", "2");
						pivotTd.setStyleAttr("display", "none");
						pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
						pivotTd.setContent("");
						pivotTr.addChild(pivotTd);
					}
					// Level-3 placeholders follow each present level-2 combination, again one per
					// value field.
					for (int k = 0; k < this.columnDimension3.size(); ++k) {
						String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
						String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
						if (this.comboMap.get(subTotalKey3 + valField) != null) {
							pivotTd = new PivotHtml("td");
							pivotTd.setAttribute("data-collevel",
									convertCharacters(cDim1) + convertCharacters(cDim2));
							pivotTd.setAttribute("data-headlevel", "3");
							pivotTd.setStyleAttr("display", "none");
							pivotTd.setContent("");
							pivotTr.addChild(pivotTd);
							for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
								pivotTd = new PivotHtml("td");
								pivotTd.setAttribute("data-collevel",
										convertCharacters(cDim1) + convertCharacters(cDim2));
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

		// Row-total block: one cell per value field, matching the cells getRowTotals adds at the
		// end of each body row.
		pivotTd = new PivotHtml("td");
		pivotTd.setStyleAttr("class", "left");
		pivotTd.setContent("");
		pivotTr.addChild(pivotTd);
		for (int z = 1; z < this.valueFieldMap.size(); ++z) {
			pivotTd = new PivotHtml("td");
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
		}
		pivotThead.addChild(pivotTr);
		// Second header row, hidden at first; each cell carries data-headlevel and data-collevel
		// so level-2 cells can be matched to their encoded column-1 parent.
		if ((this.dimensionArray[6] != null) && (this.dimensionArray[6] != "")) {

			pivotTr = new PivotHtml("tr");
			pivotTr.setAttribute("data-headerrow", "2");
			pivotTr.setStyleAttr("display", "none");

			span = calculateSpan();
			pivotTd = new PivotHtml("td");
			pivotTd.setStyleAttr("textAlign", "right");
			pivotTd.setAttribute("colSpan", span);
			pivotTd.setContent(getFieldDescription(this.dimensionArray[6], this.appfields) + ":");
			pivotTr.addChild(pivotTd);
			for (int i = 0; i < this.columnDimension1.size(); ++i) {
				String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();
				String subTotalKey = "";

				pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", "left");
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
				for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
					pivotTd = new PivotHtml("td");
					pivotTd.setContent("");
					pivotTr.addChild(pivotTd);
				}

				for (int j = 0; j < this.columnDimension2.size(); ++j) {
					String collapse = "";
					String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
					subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
					if (this.comboMap.get(subTotalKey + valField) != null) {

						pivotTd = new PivotHtml("td");

						// Drill control to level 3 only when a third column dimension exists; its
						// key joins the column-1 and column-2 values.
						if (!((this.dimensionArray[7] == null) || (this.dimensionArray[7].equals("")))) {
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
						for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
							pivotTd = new PivotHtml("td");
							pivotTd.setAttribute("className", "top");
							pivotTd.setAttribute("data-headlevel", "2");
							pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
							pivotTd.setContent("");
							pivotTr.addChild(pivotTd);
						}

						for (int k = 0; k < this.columnDimension3.size(); ++k) {
							String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
							String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
							if (this.comboMap.get(subTotalKey3 + valField) != null) {

								pivotTd = new PivotHtml("td");
								pivotTd.setAttribute("className", "top");
								pivotTd.setAttribute("data-collevel",
										convertCharacters(cDim1) + convertCharacters(cDim2));
								pivotTd.setAttribute("data-headlevel", "3");
								pivotTd.setStyleAttr("display", "none");
								pivotTd.setContent("");
								pivotTr.addChild(pivotTd);
								for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
									pivotTd = new PivotHtml("td");
									pivotTd.setAttribute("className", "top");
									pivotTd.setAttribute("data-collevel",
											convertCharacters(cDim1) + convertCharacters(cDim2));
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
			for (int z = 1; z < this.valueFieldMap.size(); ++z) {
				pivotTd = new PivotHtml("td");
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
			}
			pivotThead.addChild(pivotTr);

		}
		// Third header row, built like the second but with column-3 values as content and the
		// joined column-1 and column-2 values as data-collevel.
		if ((this.dimensionArray[7] != null) && (this.dimensionArray[7] != "")) {
			this.sb.append("</tr>");
			this.sb.append("<tr style=\"display:none;\" headerrow=\"3\">");
			pivotTr = new PivotHtml("tr");
			pivotTr.setAttribute("data-headerrow", "3");
			pivotTr.setStyleAttr("display", "none");

			span = calculateSpan();
			pivotTd = new PivotHtml("td");
			pivotTd.setStyleAttr("textAlign", "right");
			pivotTd.setAttribute("colSpan", span);
			pivotTd.setContent(getFieldDescription(this.dimensionArray[7], this.appfields) + ":");
			pivotTr.addChild(pivotTd);
			for (int i = 0; i < this.columnDimension1.size(); ++i) {
				String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();
				String subTotalKey = "";

				pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", "left");
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
				for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
					pivotTd = new PivotHtml("td");
					pivotTd.setContent("");
					pivotTr.addChild(pivotTd);
				}

				for (int j = 0; j < this.columnDimension2.size(); ++j) {
					String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
					subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;

					if (this.comboMap.get(subTotalKey + valField) != null) {
						pivotTd = new PivotHtml("td");
						pivotTd.setAttribute("className", "left");
						pivotTd.setAttribute("data-headlevel", "2");
						pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
						pivotTd.setStyleAttr("display", "none");
						pivotTd.setContent(cDim2);
						pivotTr.addChild(pivotTd);
						for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
							pivotTd = new PivotHtml("td");
							pivotTd.setAttribute("className", "top");
							pivotTd.setAttribute("data-headlevel", "2");
							pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
							pivotTd.setContent("");
							pivotTr.addChild(pivotTd);
						}

						for (int k = 0; k < this.columnDimension3.size(); ++k) {
							String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
							String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
							if (this.comboMap.get(subTotalKey3 + valField) != null) {
								pivotTd = new PivotHtml("td");
								pivotTd.setAttribute("className", "corner");
								pivotTd.setAttribute("data-collevel",
										convertCharacters(cDim1) + convertCharacters(cDim2));
								pivotTd.setAttribute("data-headlevel", "3");
								pivotTd.setStyleAttr("display", "none");
								pivotTd.setContent(this.columnDimension3.get(Integer.valueOf(k)));
								pivotTr.addChild(pivotTd);
								for (int x = 0; x < this.valueFieldMap.size() - 1; ++x) {
									pivotTd = new PivotHtml("td");
									pivotTd.setAttribute("className", "top");
									pivotTd.setAttribute("data-collevel",
											convertCharacters(cDim1) + convertCharacters(cDim2));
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
			for (int z = 1; z < this.valueFieldMap.size(); ++z) {
				pivotTd = new PivotHtml("td");
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
			}
			pivotThead.addChild(pivotTr);
		}
		pivotTr = new PivotHtml("tr");
		String totals = " Totals";
		pivotTr = buildHeaderDescriptionRow(valField, totals);
		pivotThead.addChild(pivotTr);
	}

	BigDecimal getDecimal(BigDecimal d) {
		return d;
	}

	/**
	 * Label row: titles for each row dimension, then per column value and each present
	 * sub-combination one cell per value field, then one total cell per value field with the
	 * totals suffix. When only one value field is shown and advanced sort is off, the per-column
	 * cells stay empty; otherwise each shows the value field label. makePivot calls it with totals
	 * "" when there is no column dimension, and then the column loops run zero times.
	 */
	public PivotHtml buildHeaderDescriptionRow(String valField, String totals) {
		PivotHtml pvContentTr = new PivotHtml("tr");
		String rowClass = "";
		String styleKey = "display";
		String styleAttr = "none";
		if (this.expandAll == 1) {
			styleAttr = "";
		}
		if (this.sortEnabled == 1) {

			pvContentTr.setAttribute("className", "sort-enabled");
		}
		PivotHtml pvContentTd = new PivotHtml("td");
		pvContentTd.setContent(Utils.removeMrcDirectives(this.fieldDesc[0]));
		PivotHtml iElement = new PivotHtml("caretup");
		pvContentTd.setAttribute("data-field", valField);
		pvContentTr.addChild(pvContentTd);
		// One title per further row dimension slot that is filled, so with contiguous slots the
		// title cells total calculateSpan.
		for (int i = 1; i <= 4; ++i) {
			if ((this.dimensionArray[i] != null) && (this.dimensionArray[i] != "")) {
				pvContentTd = new PivotHtml("td");
				pvContentTd.setContent(Utils.removeMrcDirectives(this.fieldDesc[i]));
				pvContentTr.addChild(pvContentTd);
			}
		}
		for (int i = 0; i < this.columnDimension1.size(); ++i) {
			String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();
			String subTotalKey = "";
			for (int x = 0; x < this.valueFieldMap.size(); ++x) {
				pvContentTd = new PivotHtml("td");
				if (x == 0) {
					pvContentTd.setAttribute("className", "left");
				} else {
					pvContentTd.setAttribute("className", "");
				}
				// With a single value field and no sorting, the per-column cells carry no label.
				if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) {
					pvContentTd.setAttribute("data-field", valField);
				} else {
					pvContentTd.setContent(getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(),
							this.appfields));
					iElement = new PivotHtml("sort");
					iElement.setAttribute("className", "fa fa-sort");
					pvContentTd.setAttribute("data-field", valField);
				}
				pvContentTr.addChild(pvContentTd);
			}

			for (int j = 0; j < this.columnDimension2.size(); ++j) {
				String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
				// Skips column combinations absent from the data, as doHeader and loop() do.
				if (this.comboMap.get(subTotalKey + valField) == null)
					continue;
				for (int x = 0; x < this.valueFieldMap.size(); ++x) {
					pvContentTd = new PivotHtml("td");
					if (x == 0) {
						pvContentTd.setAttribute("className", "left");
					} else {
						pvContentTd.setAttribute("className", "");
					}
					if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) {
						pvContentTd.setContent("");
						pvContentTd.setAttribute("data-headlevel", "2");
						pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1));
						pvContentTd.setStyleAttr("display", "none");
						pvContentTd.setAttribute("className", "left");
					} else {
						pvContentTd
								.setContent(getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(), this.appfields));
						pvContentTd.setAttribute("data-headlevel", "2");
						pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1));
						pvContentTd.setStyleAttr("display", "none");
						iElement = new PivotHtml("sort");
						iElement.setAttribute("className", "fa fa-sort");
						pvContentTd.setAttribute("data-field", valField);
					}
					pvContentTr.addChild(pvContentTd);
				}

				for (int k = 0; k < this.columnDimension3.size(); ++k) {
					String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
					String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
					if (this.comboMap.get(subTotalKey3 + valField) != null) {
						for (int x = 0; x < this.valueFieldMap.size(); ++x) {
							pvContentTd = new PivotHtml("td");
							pvContentTd.setStyleAttr("display", "none");
							if (x == 0) {
								pvContentTd.setAttribute("className", "left");
							} else {
								pvContentTd.setAttribute("className", "");
							}
							if (this.valueFieldMap.size() <= 1 && this.sortEnabled != 1) {
								pvContentTd.setContent("");

								pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
								pvContentTd.setAttribute("data-headlevel", "3");
								pvContentTd.setAttribute("className", "left");
							} else {
								pvContentTd.setContent(getFieldDescriptionCheckPeriod(this.valueFieldMap.get(x).toString(),
										this.appfields));
								pvContentTd.setAttribute("data-collevel", convertCharacters(cDim1) + convertCharacters(cDim2));
								pvContentTd.setAttribute("data-headlevel", "3");
								iElement = new PivotHtml("sort");
								iElement.setAttribute("className", "fa fa-sort");
								pvContentTd.setAttribute("data-field", valField);
							}
							pvContentTr.addChild(pvContentTd);

						}
					}
				}
			}
		}
		// Row-total headers show the field label plus the suffix, e.g. "Sales Totals".
		pvContentTd = new PivotHtml("td");
		pvContentTd.setAttribute("className", "left");
		pvContentTd.setContent(getFieldDescriptionCheckPeriod(this.valueFieldMap.get(0).toString(), this.appfields) + totals);
		pvContentTd.setAttribute("data-field", valField);
		pvContentTr.addChild(pvContentTd);
		for (int z = 1; z < this.valueFieldMap.size(); ++z) {
			// td Row totals
			pvContentTd = new PivotHtml("td");
			pvContentTd.setAttribute("className", "left");
			pvContentTd.setContent(getFieldDescriptionCheckPeriod(this.valueFieldMap.get(z).toString(), this.appfields) + totals);
			pvContentTd.setAttribute("data-field", valField);
			pvContentTr.addChild(pvContentTd);
		}
		return pvContentTr;
	}

	/**
	 * Formats a total for display. Fields not starting with DX_CALC use the report output format
	 * and their appfield settings, and a null total is passed to NumberFormat as is; DX_CALC
	 * fields use a fixed pattern, and a null total becomes an empty string.
	 */
	public String getDecimal2(BigDecimal d, String valueField, List<AppField> appfields, PageAttrRpt attr) {
		NumberFormat fmt = new NumberFormat(attr.outfmt);
		String val;
		if (!(valueField.startsWith("DX_CALC"))) {
			val = fmt.format(d, valueField, appfields);
		} else {
			val = d == null ? "" : fmt.format(d.toString(), "#,###.99", 2);
		}
		return val;
	}

	/**
	 * Emits body rows. Each row-1 value gets a row, always added to pivotTbody; under it, levels 2
	 * to 5 are visited for every combination present in comboMap. A child row is emitted only when
	 * everything is expanded, or when it belongs to the drilled parent at drillLevel and its
	 * position among that parent's children falls in the page window. Emitted child rows go to
	 * both tbody arguments; pivotTbody is returned.
	 */
	public PivotHtml startLoop(PivotHtml pivotTbody, PivotHtml pivotBodyDrill) {
		String start = "start";
		String loaded = "";
		String shown = "";
		// In expanded mode rows start open rather than collapsed.
		if (this.expandAll == 1) {
			start = "";
			loaded = "y";
			shown = "y";
		}
		// comboMap keys end with the first value field, so every existence test appends it.
		String valField = this.valueFieldMap.get(0).toString();
		int drillRowDim2 = -1;
		int drillRowDim3 = -1;
		int drillRowDim4 = -1;
		int drillRowDim5 = -1;
		for (int i = 0; i < this.rowDimension1.size(); ++i) {
			PivotHtml pivotTr = new PivotHtml("tr");
			pivotTr.setAttribute("className", "sub1Background");
			String rDim1 = this.rowDimension1.get(Integer.valueOf(i)).toString();
			pivotTr.setAttribute("data-rowkey", rDim1);
			String subTotalKey = "";
			String valKey = this.dimensionArray[0] + rDim1;
			String valkey0 = valKey;
			pivotTr = doRowHeader1(rDim1, pivotTr);
			pivotTr = loop(valKey, "s1", pivotTr);
			pivotTr = getRowTotals(1, valKey, pivotTr);
			pivotTbody.addChild(pivotTr);
			// Child counters restart for each parent, so positions are per parent: with a page
			// size of 50, page 2 shows that parent's children at positions 50 to 99.
			drillRowDim2 = -1;
			for (int j = 0; j < this.rowDimension2.size(); ++j) {
				String rDim2 = this.rowDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = valkey0 + this.dimensionArray[1] + rDim2;

				// Only level-2 values that occur with this level-1 value are counted or shown.
				if (this.comboMap.get(subTotalKey + valField) != null) {
					drillRowDim2++;
					valKey = valkey0 + this.dimensionArray[1] + rDim2;
					if ((this.expandAll == 1) || (((this.drillParmLevel1.equals(rDim1)) && (this.drillLevel == 2)
							&& (drillRowDim2 >= this.lowerBound) && (drillRowDim2 < this.upperBound)))) {
						pivotTr = new PivotHtml("tr");

						pivotTr.setAttribute("className", "sub2Background static");
						pivotTr.setAttribute("data-sub", "2");
						pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1));
						pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2);
						pivotTr = doRowHeader2(rDim2, rDim1, pivotTr);
						pivotTr = loop(valKey, "s2", pivotTr);
						pivotTr = getRowTotals(2, valKey, pivotTr);
						this.drillMoreString = ("<tr rowlevel1=\"" + convertCharacters(rDim1)
								+ "\" sub=\"2\" class=\"static\"><td colspan=\"300\">");
						this.drillLimit = (drillRowDim2 + 1);

						// The same PivotHtml row is added to both parents; in a full build the
						// second is discarded, in a drill request the first is.
						pivotTbody.addChild(pivotTr);
						// publish detail to pivotBodyDrill
						pivotBodyDrill.addChild(pivotTr);
					}
					// Deeper levels are walked even when the level-2 row was not emitted, because
					// a drill to level 3 or below needs them.
					drillRowDim3 = -1;
					for (int k = 0; k < this.rowDimension3.size(); ++k) {
						String rDim3 = this.rowDimension3.get(Integer.valueOf(k)).toString();
						String subTotalKey3 = subTotalKey + this.dimensionArray[2] + rDim3;
						if (this.comboMap.get(subTotalKey3 + valField) == null)
							continue;
						valKey = (valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2] + rDim3);
						drillRowDim3++;
						// Level-3 rows need the whole parent path: drillParmLevel1 and
						// drillParmLevel2 must match, drillLevel must be 3, and the position must
						// fall in the page window.
						if ((this.expandAll == 1) || (((this.drillParmLevel1.equals(rDim1))
								&& (this.drillParmLevel2.equals(rDim2)) && (this.drillLevel == 3)
								&& (drillRowDim3 >= this.lowerBound) && (drillRowDim3 < this.upperBound)))) {
							pivotTr = new PivotHtml("tr");
							pivotTr.setAttribute("className", "sub3Background");
							pivotTr.setAttribute("data-sub", "3");
							pivotTr.setAttribute("data-rowlevel",
									convertCharacters(rDim1) + "|" + convertCharacters(rDim2));
							pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2 + "|" + rDim3);
							pivotTr = doRowHeader3(rDim3, rDim2, rDim1, pivotTr);
							pivotTr = loop(valKey, "s3", pivotTr);
							pivotTr = getRowTotals(3, valKey, pivotTr);
							this.drillMoreString = ("<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\""
									+ convertCharacters(rDim2) + "\" sub=\"3\"  class=\"static\"><td colspan=\"300\">");
							this.drillLimit = (drillRowDim3 + 1);
							pivotTbody.addChild(pivotTr);
							pivotBodyDrill.addChild(pivotTr);
						}

						drillRowDim4 = -1;
						for (int l = 0; l < this.rowDimension4.size(); ++l) {
							String rDim4 = this.rowDimension4.get(Integer.valueOf(l)).toString();
							String subTotalKey4 = subTotalKey3 + this.dimensionArray[3] + rDim4;
							if (this.comboMap.get(subTotalKey4 + valField) != null) {
								drillRowDim4++;
								valKey = (valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2] + rDim3
										+ this.dimensionArray[3] + rDim4);
								// Level 4 adds drillParmLevel3 to the path test; level 5 below
								// adds drillParmLevel4.
								if ((this.expandAll == 1) || (((this.drillParmLevel1.equals(rDim1))
										&& (this.drillParmLevel2.equals(rDim2)) && (this.drillParmLevel3.equals(rDim3))
										&& (this.drillLevel == 4) && (drillRowDim4 >= this.lowerBound)
										&& (drillRowDim4 < this.upperBound)))) {
									pivotTr = new PivotHtml("tr");
									pivotTr.setAttribute("className", "sub4Background static");
									pivotTr.setAttribute("data-sub", "4");
									pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1) + "|"
											+ convertCharacters(rDim2) + "|" + convertCharacters(rDim3));
									pivotTr.setAttribute("data-rowkey", rDim1 + "|" + rDim2 + "|" + rDim3 + "|" + rDim4);
									pivotTr = doRowHeader4(rDim4, rDim3, rDim2, rDim1, pivotTr);
									pivotTr = loop(valKey, "s4", pivotTr);
									pivotTr = getRowTotals(4, valKey, pivotTr);
									this.drillMoreString = ("<tr rowlevel1=\"" + convertCharacters(rDim1) + "\" rowlevel2=\""
											+ convertCharacters(rDim2) + "\" rowlevel3=\"" + convertCharacters(rDim3)
											+ "\"  class=\"static\" sub=\"4\"><td colspan=\"300\">");
									this.drillLimit = (drillRowDim4 + 1);
									pivotTbody.addChild(pivotTr);
									pivotBodyDrill.addChild(pivotTr);
								}
								drillRowDim5 = -1;
								// The innermost level has no further children, so nothing is
								// visited below it.
								for (int n = 0; n < this.rowDimension5.size(); ++n) {
									String rDim5 = this.rowDimension5.get(Integer.valueOf(n)).toString();
									String subTotalKey5 = subTotalKey4 + this.dimensionArray[4] + rDim5;
									if (this.comboMap.get(subTotalKey5 + valField) != null) {
										drillRowDim5++;
										valKey = (valkey0 + this.dimensionArray[1] + rDim2 + this.dimensionArray[2]
												+ rDim3 + this.dimensionArray[3] + rDim4 + this.dimensionArray[4]
												+ rDim5);
										if ((this.expandAll == 1) || (((this.drillParmLevel1.equals(rDim1))
												&& (this.drillParmLevel2.equals(rDim2))
												&& (this.drillParmLevel3.equals(rDim3))
												&& (this.drillParmLevel4.equals(rDim4)) && (this.drillLevel == 5)
												&& (drillRowDim5 >= this.lowerBound)
												&& (drillRowDim5 < this.upperBound)))) {
											pivotTr = new PivotHtml("tr");
											pivotTr.setAttribute("className", "sub5Background static");
											pivotTr.setAttribute("data-sub", "5");
											pivotTr.setAttribute("data-rowlevel", convertCharacters(rDim1) + "|"
													+ convertCharacters(rDim2) + "|" + convertCharacters(rDim3) + "|"
													+ convertCharacters(rDim4));
											pivotTr.setAttribute("data-rowkey",
													rDim1 + "|" + rDim2 + "|" + rDim3 + "|" + rDim4 + "|" + rDim5);
											pivotTr = doRowHeader5(rDim5, pivotTr);
											pivotTr = loop(valKey, "s5", pivotTr);
											pivotTr = getRowTotals(5, valKey, pivotTr);
											this.drillMoreString = ("<tr rowlevel1=\"" + convertCharacters(rDim1)
													+ "\" rowlevel2=\"" + convertCharacters(rDim2) + "\" rowlevel3=\""
													+ convertCharacters(rDim3) + "\" rowlevel4=\"" + convertCharacters(rDim4)
													+ "\"  class=\"static\" sub=\"5\"><td colspan=\"300\">");
											this.drillLimit = (drillRowDim5 + 1);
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
		return pivotTbody;
	}

	/**
	 * Appends one total cell per value field for the row whose key prefix is str, reading
	 * subTotalMap at str + field, e.g. REGIONEast + SALES. The rowGrand class is added only when a
	 * column dimension exists.
	 */
	public PivotHtml getRowTotals(int level, String str, PivotHtml pivotTr) {
		String end = "";
		String rowGrand = "rowGrand";
		if (this.dimensionArray[5].equals(""))
			rowGrand = "";

		// Level-1 rows get no end marker; deeper rows append mrc_end after each cell in the text
		// buffer unless everything is expanded.
		if (level != 1) {
			if (this.expandAll == 1)
				end = "";
			else {
				end = "mrc_end";
			}
		}
		String rowClass = "s" + level;
		rowClass = rowClass + " tableData";
		for (int x = 0; x < this.valueFieldMap.size(); ++x) {
			String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
			// For a calculated field, calcRunner is called with the same prefix just before the
			// lookup, so any value it stores under str + field is what the cell shows; without a
			// calcRunner the plain lookup is used.
			if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
				this.calcRunner.appCalculation(str, this.subTotalMap, valueField, this.jreq);
			}
			BigDecimal val = this.subTotalMap.get(str + valueField);
			String valstr = getDecimal2(val, valueField, this.appfields, this.attr);

			// Colour rules are applied per cell; the class goes into the tree, and the style
			// string only into the text buffer.
			PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
			colorCondition.setClassOrStyle(this.subTotalMap, valueField, str);
			String cclass = rowClass + " " + colorCondition.getClassName() + " ";
			String style = colorCondition.getStyleString();
			String cellClass0 = "style=\"" + style + "\" class=\"" + cclass + rowGrand + "\"";

			this.sb.append("<td " + cellClass0 + ">" + valstr + "</td>" + end);
			PivotHtml pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cclass + rowGrand);
			pivotTd.setContent(valstr);
			pivotTr.addChild(pivotTd);

		}
		return pivotTr;
	}

	/**
	 * Returns the accumulated text buffer; the argument is not used.
	 */
	public StringBuffer getTableData(String str) {
		return this.sb;
	}

	/**
	 * Row header cells for a level-1 row. With a second row dimension, the value cell carries a
	 * drill control for level 2 and is followed by an empty cell for dimension 2 and one for each
	 * further filled slot, totalling calculateSpan cells; otherwise just the value cell. Drill
	 * values are encoded by convertCharacters so empty and single-space values survive the round
	 * trip.
	 */
	public PivotHtml doRowHeader1(String s, PivotHtml pivotTr) {
		String cellClass = "s1 rowHead";
		String status = "closed";
		String drilldown = "";
		if (this.expandAll == 1) {
			status = "open";
			drilldown = "y";
		}
		PivotHtml pivotTd = new PivotHtml("td");
		if (this.dimensionArray[1] != "") {
			pivotTd.setAttribute("className", cellClass);
			PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
			pivotDrill.setAttribute("data-status", status);
			pivotDrill.setAttribute("data-drilldown", drilldown);
			pivotDrill.setAttribute("data-drillvalue1", convertCharacters(s));
			pivotDrill.setAttribute("data-drillrowkey", convertCharacters(s));
			pivotDrill.setAttribute("data-drilllevel", "2");
			pivotTd.addChild(pivotDrill);
			pivotTd.setContent(s);

			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			if (this.dimensionArray[2] != "") {
				pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", cellClass);
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
				if (this.dimensionArray[3] != "") {
					pivotTd = new PivotHtml("td");
					pivotTd.setAttribute("className", cellClass);
					pivotTd.setContent("");
					pivotTr.addChild(pivotTd);

					if (this.dimensionArray[4] != "") {
						pivotTd = new PivotHtml("td");
						pivotTd.setAttribute("className", cellClass);
						pivotTd.setContent("");
						pivotTr.addChild(pivotTd);
					}
				}
			}
		} else {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent(s);
			pivotTr.addChild(pivotTd);
		}
		return pivotTr;
	}

	/**
	 * s1 is this row's level-2 value and s2 its level-1 parent. Cells are an empty level-1 cell,
	 * the value (with a level-3 drill control when a third row dimension exists), then empties for
	 * the remaining dimensions; with slots 0 to 2 filled that is empty, value, empty, matching
	 * calculateSpan of 3.
	 */
	public PivotHtml doRowHeader2(String s1, String s2, PivotHtml pivotTr) {
		String cellClass = "s2 rowHead";
		String status = "closed";
		String drilldown = "";
		if (this.expandAll == 1) {
			status = "open";
			drilldown = "y";
		}
		PivotHtml pivotTd = new PivotHtml("td");
		if (this.dimensionArray[2] != "") {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
			pivotDrill.setAttribute("data-status", status);
			pivotDrill.setAttribute("data-drilldown", drilldown);
			pivotDrill.setAttribute("data-drillvalue1", convertCharacters(s2));
			pivotDrill.setAttribute("data-drillvalue2", convertCharacters(s1));
			pivotDrill.setAttribute("data-drillrowkey", convertCharacters(s2) + "|" + convertCharacters(s1));
			pivotDrill.setAttribute("data-drilllevel", "3");
			pivotTd.addChild(pivotDrill);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			if (this.dimensionArray[3] != "") {
				pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", cellClass);
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
				if (this.dimensionArray[4] != "") {
					pivotTd = new PivotHtml("td");
					pivotTd.setAttribute("className", cellClass);
					pivotTd.setContent("");
					pivotTr.addChild(pivotTd);
				}
			}
		} else {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);
		}
		return pivotTr;
	}

	/**
	 * s1 is the level-3 value and s2, s3 its parents, outermost last; the drill row key is written
	 * outermost first, e.g. East|Retail|Web. Two leading empty cells put the value in the third
	 * header column.
	 */
	public PivotHtml doRowHeader3(String s1, String s2, String s3, PivotHtml pivotTr) {
		String cellClass = "s3 rowHead";
		String status = "closed";
		String drilldown = "";
		if (this.expandAll == 1) {
			status = "open";
			drilldown = "y";
		}
		PivotHtml pivotTd = new PivotHtml("td");
		if (this.dimensionArray[3] != "") {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
			pivotDrill.setAttribute("data-status", status);
			pivotDrill.setAttribute("data-drilldown", drilldown);
			pivotDrill.setAttribute("data-drillvalue1", convertCharacters(s3));
			pivotDrill.setAttribute("data-drillvalue2", convertCharacters(s2));
			pivotDrill.setAttribute("data-drillvalue3", convertCharacters(s1));
			pivotDrill.setAttribute("data-drillrowkey",
					convertCharacters(s3) + "|" + convertCharacters(s2) + "|" + convertCharacters(s1));
			pivotDrill.setAttribute("data-drilllevel", "4");
			pivotTd.addChild(pivotDrill);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			if (this.dimensionArray[4] != "") {
				pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", cellClass);
				pivotTd.setContent("");
				pivotTr.addChild(pivotTd);
			}
		} else {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);
		}
		return pivotTr;
	}

	/**
	 * Same pattern one level deeper: three empty cells, then the value with a level-5 drill
	 * control when a fifth row dimension exists; otherwise three empties and the value, four cells
	 * in all.
	 */
	public PivotHtml doRowHeader4(String s1, String s2, String s3, String s4, PivotHtml pivotTr) {
		String cellClass = "s4 rowHead";
		String status = "closed";
		String drilldown = "";
		if (this.expandAll == 1) {
			status = "open";
			drilldown = "y";
		}
		PivotHtml pivotTd = new PivotHtml("td");
		if (this.dimensionArray[4] != "") {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			PivotHtml pivotDrill = new PivotHtml("rowimgdrill");
			pivotDrill.setAttribute("data-status", status);
			pivotDrill.setAttribute("data-drilldown", drilldown);
			pivotDrill.setAttribute("data-drillvalue1", convertCharacters(s4));
			pivotDrill.setAttribute("data-drillvalue2", convertCharacters(s3));
			pivotDrill.setAttribute("data-drillvalue3", convertCharacters(s2));
			pivotDrill.setAttribute("data-drillvalue4", convertCharacters(s1));
			pivotDrill.setAttribute("data-drillrowkey", convertCharacters(s4) + "|" + convertCharacters(s3) + "|"
					+ convertCharacters(s2) + "|" + convertCharacters(s1));
			pivotDrill.setAttribute("data-drilllevel", "5");
			pivotTd.addChild(pivotDrill);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
		} else {
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);

			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent("");
			pivotTr.addChild(pivotTd);
			pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", cellClass);
			pivotTd.setContent(s1);
			pivotTr.addChild(pivotTd);
		}
		return pivotTr;
	}

	/**
	 * Deepest level: four empty cells then the value, with no drill control since there is no
	 * sixth row dimension.
	 */
	public PivotHtml doRowHeader5(String s1, PivotHtml pivotTr) {
		String cellClass = "s5 rowHead";
		PivotHtml pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("className", cellClass);
		pivotTd.setContent("");
		pivotTr.addChild(pivotTd);
		pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("className", cellClass);
		pivotTd.setContent("");
		pivotTr.addChild(pivotTd);
		pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("className", cellClass);
		pivotTd.setContent("");
		pivotTr.addChild(pivotTd);
		pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("className", cellClass);
		pivotTd.setContent("");
		pivotTr.addChild(pivotTd);
		pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("className", cellClass);
		pivotTd.setContent(s1);
		pivotTr.addChild(pivotTd);
		return pivotTr;
	}

	/**
	 * Data cells for one row: for each column-1 value, one visible cell per value field from
	 * subTotalMap at valKey + dim5 + value + field, then hidden cells for each level-2 and level-3
	 * column combination in comboMap. Order and counts mirror doHeader and
	 * buildHeaderDescriptionRow. A key absent from subTotalMap gives a null total, which
	 * getDecimal2 formats.
	 */
	public PivotHtml loop(String valKey, String cellClass, PivotHtml pivotTr) {
		String valField = this.valueFieldMap.get(0).toString();
		String display = "style=\"display:none;";
		String styleKey = "display";
		String styleValue = "none";
		if (this.expandAll == 1)
			styleValue = "block";
		for (int i = 0; i < this.columnDimension1.size(); ++i) {

			String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();

			String subTotalKey = "";
			// Example: valKey REGIONEast, dim5 YEAR and value 2023 give REGIONEastYEAR2023, the
			// cell prefix doPivotTotals writes.
			String keyPrefix = valKey + this.dimensionArray[5] + cDim1;
			for (int x = 0; x < this.valueFieldMap.size(); ++x) {
				String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
				if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
					this.calcRunner.appCalculation(keyPrefix, this.subTotalMap, valueField, this.jreq);
				}
				BigDecimal val = this.subTotalMap.get(keyPrefix + valueField);
				String valstr = getDecimal2(val, valueField, this.appfields, this.attr);

				PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
				colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
				String cclass = cellClass + " " + colorCondition.getClassName();
				String style = colorCondition.getStyleString();
				PivotHtml pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", cclass + "tableData");
				pivotTd.setContent(valstr);
				pivotTr.addChild(pivotTd);

			}

			for (int j = 0; j < this.columnDimension2.size(); ++j) {
				String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;

				// Only column-2 values present under this column-1 value produce cells, keeping
				// body and header counts equal.
				if (this.comboMap.get(subTotalKey + valField) == null)
					continue;
				for (int x = 0; x < this.valueFieldMap.size(); ++x) {

					String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
					if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
						this.calcRunner.appCalculation(
								valKey + this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2, this.subTotalMap,
								valueField, this.jreq);
					}

					// Level-2 column key: the row path followed by dim5, the column-1 value, dim6
					// and the column-2 value.
					String keyPrefix2 = valKey + subTotalKey;
					BigDecimal val = this.subTotalMap.get(keyPrefix2 + valueField);
					String valstr = getDecimal2(val, valueField, this.appfields, this.attr);
					PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
					colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix2);
					String cclass = cellClass + " " + colorCondition.getClassName();
					String style = colorCondition.getStyleString();
					style = display + style + "\"";
					String cellClass0 = "class=\"" + cclass + "\"";
					PivotHtml pivotTd = new PivotHtml("td");
					pivotTd.setAttribute("className", cclass);
					pivotTd.setAttribute("data-headlevel", "2");
					pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
					pivotTd.setStyleAttr("display", "none");
					pivotTd.setContent(valstr);
					pivotTr.addChild(pivotTd);
				}
				for (int k = 0; k < this.columnDimension3.size(); ++k) {
					String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
					String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
					if (this.comboMap.get(subTotalKey3 + valField) != null) {
						for (int x = 0; x < this.valueFieldMap.size(); ++x) {

							String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
							if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
								this.calcRunner.appCalculation(valKey + this.dimensionArray[5] + cDim1
										+ this.dimensionArray[6] + cDim2 + this.dimensionArray[7] + cDim3, this.subTotalMap,
										valueField, this.jreq);
							}

							String keyPrefix3 = valKey + subTotalKey3;
							BigDecimal val = this.subTotalMap.get(keyPrefix3 + valueField);
							String valstr = getDecimal2(val, valueField, this.appfields, this.attr);
							PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
							colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix3);
							String cclass = cellClass + " " + colorCondition.getClassName();
							String style = colorCondition.getStyleString();
							style = display + style + "\"";
							String cellClass0 = " class=\"" + cclass + "\"";
							PivotHtml pivotTd = new PivotHtml("td");
							pivotTd.setAttribute("className", cclass);
							pivotTd.setAttribute("data-headlevel", "3");
							pivotTd.setAttribute("data-collevel",
									convertCharacters(cDim1) + convertCharacters(cDim2));
							pivotTd.setStyleAttr("display", "none");

							pivotTd.setContent(valstr);
							pivotTr.addChild(pivotTd);
						}
					}
				}
			}
		}
		return pivotTr;
	}

	/**
	 * Final row: a Grand Totals label spanning the row header columns, then totals per column
	 * value and per present sub-combination keyed without any row part, in the same order as
	 * loop(), and last the overall totals keyed by field name alone.
	 */
	public PivotHtml doGrandTotals(PivotHtml pivotTbody) {
		String display = "style=\"display:none;";
		String styleKey = "display";
		String styleValue = "none";
		if (this.expandAll == 1)
			styleValue = "block";
		PivotHtml pivotTr = new PivotHtml("tr");
		pivotTr.setAttribute("className", "grandBackground static");

		pivotTr = doGrandTotalHeader(pivotTr);

		String valField = this.valueFieldMap.get(0).toString();
		for (int i = 0; i < this.columnDimension1.size(); ++i) {
			String cDim1 = this.columnDimension1.get(Integer.valueOf(i)).toString();
			String subTotalKey = "";
			for (int x = 0; x < this.valueFieldMap.size(); ++x) {
				String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();

				if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
					this.calcRunner.appCalculation(this.dimensionArray[5] + cDim1, this.subTotalMap, valueField, this.jreq);
				}

				// Column totals use dim5 + value + field, the key doPivotTotals writes as dim5t1v
				// + name_i.
				String keyPrefix = this.dimensionArray[5] + cDim1;
				BigDecimal val = this.subTotalMap.get(keyPrefix + valueField);
				String valstr = getDecimal2(val, valueField, this.appfields, this.attr);

				PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
				colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
				String cclass = colorCondition.getClassName();
				String style = colorCondition.getStyleString();
				String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";
				PivotHtml pivotTd = new PivotHtml("td");
				pivotTd.setAttribute("className", "grand");
				pivotTd.setContent(valstr);
				pivotTr.addChild(pivotTd);

			}
			for (int j = 0; j < this.columnDimension2.size(); ++j) {
				String cDim2 = this.columnDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
				if (this.comboMap.get(subTotalKey + valField) == null)
					continue;
				for (int x = 0; x < this.valueFieldMap.size(); ++x) {
					String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
					if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
						this.calcRunner.appCalculation(
								this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2, this.subTotalMap,
								valueField, this.jreq);
					}
					String keyPrefix = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2;
					BigDecimal val = this.subTotalMap.get(keyPrefix + valueField);
					String valstr = getDecimal2(val, valueField, this.appfields, this.attr);
					PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
					colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
					String cclass = colorCondition.getClassName();
					String style = colorCondition.getStyleString();
					String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";
					PivotHtml pivotTd = new PivotHtml("td");
					pivotTd.setAttribute("className", "grand");
					pivotTd.setAttribute("data-headlevel", "2");
					pivotTd.setAttribute("data-collevel", convertCharacters(cDim1));
					pivotTd.setStyleAttr("display", "none");
					pivotTd.setContent(valstr);
					pivotTr.addChild(pivotTd);
				}
				for (int k = 0; k < this.columnDimension3.size(); ++k) {
					String cDim3 = this.columnDimension3.get(Integer.valueOf(k)).toString();
					String subTotalKey3 = subTotalKey + this.dimensionArray[7] + cDim3;
					if (this.comboMap.get(subTotalKey3 + valField) == null)
						continue;
					for (int x = 0; x < this.valueFieldMap.size(); ++x) {
						String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();
						if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
							this.calcRunner.appCalculation(
									this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2 + this.dimensionArray[7]
											+ cDim3,
									this.subTotalMap, valueField, this.jreq);
						}

						String keyPrefix = this.dimensionArray[5] + cDim1 + this.dimensionArray[6] + cDim2
								+ this.dimensionArray[7] + cDim3;
						BigDecimal val = this.subTotalMap.get(keyPrefix + valueField);
						String valstr = getDecimal2(val, valueField, this.appfields, this.attr);
						PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
						colorCondition.setClassOrStyle(this.subTotalMap, valueField, keyPrefix);
						String cclass = colorCondition.getClassName();
						String style = colorCondition.getStyleString();
						String cellClass0 = display + style + "\" class=\" grand " + cclass + "\"";
						PivotHtml pivotTd = new PivotHtml("td");
						pivotTd.setAttribute("className", "grand");
						pivotTd.setAttribute("data-headlevel", "3");
						pivotTd.setAttribute("data-collevel",
								convertCharacters(cDim1) + convertCharacters(cDim2));
						pivotTd.setStyleAttr("display", "none");
						pivotTd.setContent(valstr);
						pivotTr.addChild(pivotTd);
					}
				}
			}
		}
		for (int x = 0; x < this.valueFieldMap.size(); ++x) {
			String valueField = this.valueFieldMap.get(Integer.valueOf(x)).toString();

			if ((this.appCalcList.contains(valueField)) && (this.calcRunner != null)) {
				// Overall totals use an empty prefix, so the calculation and the lookup both work
				// on the bare field name.
				this.calcRunner.appCalculation("", this.subTotalMap, valueField, this.jreq);
			}
			BigDecimal val = this.subTotalMap.get(valueField);
			String valstr = getDecimal2(val, valueField, this.appfields, this.attr);
			PivotColorCondition colorCondition = new PivotColorCondition(this.colorPaint);
			colorCondition.setClassOrStyle(this.subTotalMap, valueField, "");
			String cclass = colorCondition.getClassName();
			String style = colorCondition.getStyleString();
			String cellClass0 = "style=\"" + style + "\" class=\" grand " + cclass + "\"";
			// Only these overall totals are also written to the text buffer.
			this.sb.append("<td " + cellClass0 + ">" + valstr + "</td>");
			PivotHtml pivotTd = new PivotHtml("td");
			pivotTd.setAttribute("className", "grand");
			pivotTd.setContent(valstr);
			pivotTr.addChild(pivotTd);

		}
		pivotTbody.addChild(pivotTr);
		return pivotTbody;
	}

	/**
	 * Gives the same count as calculateSpan, so the label spans exactly the row header columns.
	 */
	public PivotHtml doGrandTotalHeader(PivotHtml pivotTr) {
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
		PivotHtml pivotTd = new PivotHtml("td");
		pivotTd.setAttribute("colSpan", Integer.parseInt(grandTotalColspan));
		pivotTd.setAttribute("className", "grand");
		pivotTd.setContent("Grand Totals");

		pivotTr.addChild(pivotTd);

		return pivotTr;

	}

	/**
	 * Shared zero start value; BigDecimal.add returns a new object, so the sums never change it.
	 */
	BigDecimal bd0 = new BigDecimal(0);

	/**
	 * Sums each value field over the records under the keys the collapsed table reads: row-1
	 * totals, row-1 by column cells at each column depth, column totals at each depth, and the
	 * overall total. Example: a record with REGION East, YEAR 2023 and SALES 100 adds 100 to
	 * REGIONEastSALES, REGIONEastYEAR2023SALES, YEAR2023SALES and SALES.
	 */
	public HashMap<String, BigDecimal> doPivotTotals() {
		HashMap ht = new HashMap();
		BigDecimal d = bd0;
		HashMap<Integer, String> valueMap = new HashMap();
		// When any field has an expression, all selected numeric fields are summed instead of only
		// the shown ones, so calculations find their inputs.
		if (this.hasMarginCalc)
			valueMap = this.numericFields;
		else
			valueMap = this.valueFieldMap;
		String lookupString = "";
		Iterator iter = this.records.iterator();
		while (iter.hasNext()) {
			FieldRowAbs row = (FieldRowAbs) iter.next();
			String s1v = row.getFieldValue(this.dimensionArray[0]);
			String t1v = row.getFieldValue(this.dimensionArray[5]);
			String t2v = row.getFieldValue(this.dimensionArray[6]);
			String t3v = row.getFieldValue(this.dimensionArray[7]);
			String dim5t1v = this.dimensionArray[5] + t1v;
			String dim6t2v = this.dimensionArray[6] + t2v;
			String dim7t3v = this.dimensionArray[7] + t3v;
			String temp1 = this.dimensionArray[0] + s1v + dim5t1v;
			for (int i = 0; i < valueMap.size(); ++i) {
				String name_i = valueMap.get(Integer.valueOf(i)).toString();
				d = bd0;
				BigDecimal di = row.getNumFieldValue(name_i);
				// A null or zero field value adds zero, so every key still exists once a record
				// reaches it.
				if ((di != null) && (di.doubleValue() != 0.0)) {
					d = di;

				}
				lookupString = this.dimensionArray[0] + s1v + name_i;
				ht = addTotal(ht, lookupString, d);
				// A column value of "nodimension" is treated as an unused level, so no keys are
				// built for it.
				if (!(t2v.equals("nodimension"))) {
					lookupString = temp1 + dim6t2v + name_i;
					ht = addTotal(ht, lookupString, d);
					lookupString = dim5t1v + dim6t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(t3v.equals("nodimension"))) {
					lookupString = temp1 + dim6t2v + dim7t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}

				// Row-1 by column-1 cell key, read by loop() for level-1 rows.
				lookupString = temp1 + name_i;
				ht = addTotal(ht, lookupString, d);
				if ((!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))) {
					lookupString = dim5t1v + dim6t2v + dim7t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				lookupString = dim5t1v + name_i;
				ht = addTotal(ht, lookupString, d);
				lookupString = name_i;
				ht = addTotal(ht, lookupString, d);
			}
		}
		return ht;
	}

	/**
	 * Sums only the keys for rows at drillLevel: for each record, the row path down to that level
	 * combined with the column path at each depth, plus that row's total. Level-1 and grand totals
	 * are not produced, so this map serves only the drill tbody. Example at drillLevel 2 with
	 * REGION East, CITY Rome, YEAR 2023: REGIONEastCITYRomeYEAR2023SALES and
	 * REGIONEastCITYRomeSALES.
	 */
	public HashMap<String, BigDecimal> doDrilldownPivotTotals() {
		HashMap ht = new HashMap();
		BigDecimal d = bd0;
		HashMap<Integer, String> valueMap = new HashMap();
		if (this.hasMarginCalc)
			valueMap = this.numericFields;
		else
			valueMap = this.valueFieldMap;
		String lookupString = "";
		Iterator iter = this.records.iterator();
		while (iter.hasNext()) {
			FieldRowAbs row = (FieldRowAbs) iter.next();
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
			for (int i = 0; i < valueMap.size(); ++i) {
				d = bd0;
				String name_i = valueMap.get(Integer.valueOf(i)).toString();
				// Null or zero leaves d at zero, as in doPivotTotals.
				if ((row.getNumFieldValue(name_i) != null) && (row.getNumFieldValue(name_i).doubleValue() != 0.0)) {
					d = row.getNumFieldValue(name_i);
				}

				// Level-2 row by column-2 cell; the drillLevel test keeps keys for other levels
				// out of the map.
				if (!(s2v.equals("nodimension")) && (!(t2v.equals("nodimension")))
						&& (this.drillLevel == 2)) {
					lookupString = d0s1d1s2
							+ d5t1 + this.dimensionArray[6] + t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension")) && (!(t2v.equals("nodimension"))) && (this.drillLevel == 3)) {
					lookupString = d0s1d1s2d2s3
							+ d5t1 + this.dimensionArray[6] + t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s2v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))
						&& (this.drillLevel == 2)) {
					lookupString = d0s1d1s2
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s3v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))
						&& (this.drillLevel == 3)) {
					lookupString = d0s1d1s2d2s3
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension")) && (this.drillLevel == 3)) {
					lookupString = d0s1d1s2d2s3
							+ d5t1 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension")) && (this.drillLevel == 3)) {
					lookupString = d0s1d1s2d2s3
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s4v.equals("nodimension"))) && (!(t2v.equals("nodimension")))
						&& (!(t3v.equals("nodimension"))) && (this.drillLevel == 4)) {
					lookupString = d0s1d1s2d2s3 + d3s4
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s4v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (this.drillLevel == 4)) {
					lookupString = d0s1d1s2d2s3 + d3s4
							+ d5t1 + this.dimensionArray[6] + t2v
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s4v.equals("nodimension")) && (this.drillLevel == 4)) {
					lookupString = d0s1d1s2d2s3 + d3s4 + d5t1
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s4v.equals("nodimension")) && (this.drillLevel == 4)) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s5v.equals("nodimension"))) && (!(t2v.equals("nodimension")))
						&& (!(t3v.equals("nodimension"))) && (this.drillLevel == 5)) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v
							+ d5t1 + this.dimensionArray[6]
							+ t2v + this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s5v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (this.drillLevel == 5)) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v
							+ d5t1 + this.dimensionArray[6] + t2v
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s5v.equals("nodimension")) && (this.drillLevel == 5)) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v + d5t1 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s5v.equals("nodimension")) && (this.drillLevel == 5)) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				// Level-2 cell and row-total keys carry no column-2 condition, so they exist even
				// with one column dimension.
				if (!(s2v.equals("nodimension")) && (this.drillLevel == 2)) {
					lookupString = d0s1d1s2 + d5t1 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s2v.equals("nodimension")) && (this.drillLevel == 2)) {
					lookupString = d0s1d1s2
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
			}
		}
		return ht;
	}

	/**
	 * Union of the doPivotTotals keys and the drill keys for every row level 2 to 5, with no
	 * drillLevel test, so the fully expanded table finds a total for every row it emits.
	 */
	public HashMap<String, BigDecimal> doAllTotals() {
		HashMap ht = new HashMap();
		BigDecimal d = bd0;
		HashMap<Integer, String> valueMap = new HashMap();
		if (this.hasMarginCalc)
			valueMap = this.numericFields;
		else
			valueMap = this.valueFieldMap;
		String lookupString = "";
		Iterator iter = this.records.iterator();
		while (iter.hasNext()) {
			FieldRowAbs row = (FieldRowAbs) iter.next();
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
			// d5t1 and dim5t1v hold the same text; both are used below.
			String dim5t1v = this.dimensionArray[5] + t1v;
			String dim6t2v = this.dimensionArray[6] + t2v;
			String dim7t3v = this.dimensionArray[7] + t3v;
			String temp1 = this.dimensionArray[0] + s1v + dim5t1v;
			for (int i = 0; i < valueMap.size(); ++i) {
				d = bd0;
				String name_i = valueMap.get(Integer.valueOf(i)).toString();
				if ((row.getNumFieldValue(name_i) != null) && (row.getNumFieldValue(name_i).doubleValue() != 0.0)) {

					d = row.getNumFieldValue(name_i);

				}

				lookupString = this.dimensionArray[0] + s1v + name_i;
				ht = addTotal(ht, lookupString, d);
				if (!(t2v.equals("nodimension"))) {
					lookupString = temp1 + dim6t2v + name_i;
					ht = addTotal(ht, lookupString, d);
					lookupString = dim5t1v + dim6t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(t3v.equals("nodimension"))) {
					lookupString = temp1 + dim6t2v + dim7t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				lookupString = temp1 + name_i;
				ht = addTotal(ht, lookupString, d);
				if ((!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))) {
					lookupString = dim5t1v + dim6t2v + dim7t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				lookupString = dim5t1v + name_i;
				ht = addTotal(ht, lookupString, d);
				lookupString = name_i;
				ht = addTotal(ht, lookupString, d);

				// From here on the keys match doDrilldownPivotTotals for each level, all written
				// in one pass.
				if (!(s2v.equals("nodimension")) && (!(t2v.equals("nodimension")))) {
					lookupString = d0s1d1s2
							+ d5t1 + this.dimensionArray[6] + t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension")) && (!(t2v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3
							+ d5t1 + this.dimensionArray[6] + t2v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s2v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))) {
					lookupString = d0s1d1s2
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s3v.equals("nodimension"))) && (!(t2v.equals("nodimension"))) && (!(t3v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3 + d5t1
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s3v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s4v.equals("nodimension"))) && (!(t2v.equals("nodimension")))
						&& (!(t3v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3 + d3s4
							+ d5t1 + this.dimensionArray[6] + t2v
							+ this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s4v.equals("nodimension"))) && (!(t2v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3 + d3s4
							+ d5t1 + this.dimensionArray[6] + t2v
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s4v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3 + d3s4 + d5t1
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s4v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s5v.equals("nodimension"))) && (!(t2v.equals("nodimension")))
						&& (!(t3v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v
							+ d5t1 + this.dimensionArray[6]
							+ t2v + this.dimensionArray[7] + t3v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if ((!(s5v.equals("nodimension"))) && (!(t2v.equals("nodimension")))) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v
							+ d5t1 + this.dimensionArray[6] + t2v
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s5v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v + d5t1 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s5v.equals("nodimension"))) {
					lookupString = d0s1d1s2d2s3
							+ d3s4 + this.dimensionArray[4] + s5v + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s2v.equals("nodimension"))) {
					lookupString = d0s1d1s2 + d5t1 + name_i;
					ht = addTotal(ht, lookupString, d);
				}
				if (!(s2v.equals("nodimension"))) {
					lookupString = d0s1d1s2
							+ name_i;
					ht = addTotal(ht, lookupString, d);
				}
			}
		}
		return ht;
	}

	/**
	 * Adds d to the sum at key, or stores d when the key is new; mutates and returns the same map.
	 */
	public HashMap<String, BigDecimal> addTotal(HashMap<String, BigDecimal> ht, String key, BigDecimal d) {
		if (ht.get(key) != null)
			ht.put(key, ht.get(key).add(d));
		else {
			ht.put(key, d);
		}
		return ht;
	}

	/**
	 * Records which value paths occur in the data so builders skip empty combinations. For rows,
	 * when a second row dimension exists, each record adds its path at levels 2 down to the
	 * deepest filled slot; for columns, when a second column dimension exists, at levels 2 and 3.
	 * Keys join dimension names and values plus the first value field, e.g.
	 * REGIONEastCITYRomeSALES. Level-1 values need no entry because each comes from the records.
	 */
	public HashMap<String, Integer> getValidDrillDowns() {
		String[] rowValues = new String[5];
		String[] columnValues = new String[3];
		String valueField = this.valueFieldMap.get(0).toString();
		if (!(this.dimensionArray[1].equals(""))) {
			Iterator iter = this.records.iterator();
			while (iter.hasNext()) {
				FieldRowAbs row = (FieldRowAbs) iter.next();
				rowValues[0] = row.getFieldValue(this.dimensionArray[0]);
				rowValues[1] = row.getFieldValue(this.dimensionArray[1]);
				String str = this.dimensionArray[0] + rowValues[0] + this.dimensionArray[1] + rowValues[1];
				if (this.comboMap.get(str + valueField) == null)
					this.comboMap.put(str + valueField, Integer.valueOf(1));
				// An empty slot ends the path; deeper slots are not read.
				if (this.dimensionArray[2].equals(""))
					continue;
				rowValues[2] = row.getFieldValue(this.dimensionArray[2]);
				str = str + this.dimensionArray[2] + rowValues[2];
				if (this.comboMap.get(str + valueField) == null)
					this.comboMap.put(str + valueField, Integer.valueOf(1));
				if (this.dimensionArray[3].equals(""))
					continue;
				rowValues[3] = row.getFieldValue(this.dimensionArray[3]);
				str = str + this.dimensionArray[3] + rowValues[3];
				if (this.comboMap.get(str + valueField) == null)
					this.comboMap.put(str + valueField, Integer.valueOf(1));
				if (this.dimensionArray[4].equals(""))
					continue;
				rowValues[4] = row.getFieldValue(this.dimensionArray[4]);
				str = str + this.dimensionArray[4] + rowValues[4];
				if (this.comboMap.get(str + valueField) != null)
					continue;
				this.comboMap.put(str + valueField, Integer.valueOf(1));
			}
		}

		// Column paths start from dimensionArray[5], so they use a separate prefix from row paths.
		if (!(this.dimensionArray[6].equals(""))) {
			Iterator iter = this.records.iterator();
			while (iter.hasNext()) {
				FieldRowAbs row = (FieldRowAbs) iter.next();
				columnValues[0] = row.getFieldValue(this.dimensionArray[5]);
				columnValues[1] = row.getFieldValue(this.dimensionArray[6]);
				String str = this.dimensionArray[5] + columnValues[0] + this.dimensionArray[6] + columnValues[1];
				if (this.comboMap.get(str + valueField) == null)
					this.comboMap.put(str + valueField, Integer.valueOf(1));
				if (this.dimensionArray[7].equals(""))
					continue;
				columnValues[2] = row.getFieldValue(this.dimensionArray[7]);
				str = str + this.dimensionArray[7] + columnValues[2];
				if (this.comboMap.get(str + valueField) != null)
					continue;
				this.comboMap.put(str + valueField, Integer.valueOf(1));
			}
		}

		return this.comboMap;
	}

	/**
	 * Counts the children of the drilled parent at the given level by walking the same comboMap
	 * paths as startLoop, but without the page window, so it gives the full count. Levels other
	 * than 2 to 5 return 0.
	 */
	public int getTotalDrillUniqueValues(int level) {
		String valField = this.valueFieldMap.get(0).toString();
		int drillRowDim2 = 0;
		int drillRowDim3 = 0;
		int drillRowDim4 = 0;
		int drillRowDim5 = 0;

		for (int i = 0; i < this.rowDimension1.size(); ++i) {
			String rDim1 = this.rowDimension1.get(Integer.valueOf(i)).toString();
			String subTotalKey = "";
			for (int j = 0; j < this.rowDimension2.size(); ++j) {
				String rDim2 = this.rowDimension2.get(Integer.valueOf(j)).toString();
				subTotalKey = this.dimensionArray[0] + rDim1 + this.dimensionArray[1] + rDim2;
				if (this.comboMap.get(subTotalKey + valField) != null) {
					// Only children of the drilled level-1 value count toward the level-2 total.
					if ((this.drillParmLevel1.equals(rDim1)) && (this.drillLevel == 2)) {
						drillRowDim2++;
					}
					for (int k = 0; k < this.rowDimension3.size(); ++k) {
						String rDim3 = this.rowDimension3.get(Integer.valueOf(k)).toString();
						String subTotalKey3 = subTotalKey + this.dimensionArray[2] + rDim3;
						if (this.comboMap.get(subTotalKey3 + valField) != null) {
							if ((this.drillParmLevel1.equals(rDim1)) && (this.drillParmLevel2.equals(rDim2))
									&& (this.drillLevel == 3)) {
								drillRowDim3++;
							}
							for (int l = 0; l < this.rowDimension4.size(); ++l) {
								String rDim4 = this.rowDimension4.get(Integer.valueOf(l)).toString();
								String subTotalKey4 = subTotalKey3 + this.dimensionArray[3] + rDim4;
								if (this.comboMap.get(subTotalKey4 + valField) != null) {
									// The level-4 count has no drillLevel test, but the switch
									// returns it only for level 4.
									if ((this.drillParmLevel1.equals(rDim1)) && (this.drillParmLevel2.equals(rDim2))
											&& (this.drillParmLevel3.equals(rDim3))) {
										drillRowDim4++;
									}
									for (int n = 0; n < this.rowDimension5.size(); ++n) {
										String rDim5 = this.rowDimension5.get(Integer.valueOf(n)).toString();
										String subTotalKey5 = subTotalKey4 + this.dimensionArray[4] + rDim5;
										if ((this.comboMap.get(subTotalKey5 + valField) != null)
												&& (this.drillParmLevel1.equals(rDim1)) && (this.drillParmLevel2.equals(rDim2))
												&& (this.drillParmLevel3.equals(rDim3))
												&& (this.drillParmLevel4.equals(rDim4)) && (this.drillLevel == 5)) {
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

		int total = 0;
		// Picks the counter for the requested level; no default branch, so other levels keep total
		// at 0.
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
		}

		return total;
	}

	/**
	 * Decodes placeholders from the request: "space" becomes one space, "blank" the empty string,
	 * anything else is unchanged; convertCharacters is the inverse. The match is on exact text, so
	 * an incoming "blank" always becomes "".
	 */
	public String convertBlankCharacters(String s) {
		if (s.equals("space"))
			s = " ";
		else if (s.equals("blank")) {
			s = "";
		}
		return s;
	}

	/**
	 * Encodes values for data attributes: " " becomes "space" and "" becomes "blank". Example: an
	 * empty region value is written as data-drillvalue1 blank and read back as "" through
	 * convertBlankCharacters.
	 */
	public String convertCharacters(String s) {
		if (s.equals(" "))
			s = "space";
		else if (s.equals("")) {
			s = "blank";
		}
		return s;
	}

	/**
	 * Sorts request fields into two groups: any field with an expression goes to appCalcList and
	 * sets hasMarginCalc; a selected numeric field goes to numericFields, as NAME_C and NAME_P in
	 * period analysis. It reads isPeriodAnalysis, so it must run after checkPeriodAnalysis.
	 * appCalcList is rebuilt each call, while numericFields keys restart at 0 and overwrite
	 * earlier entries.
	 */
	public void buildNumericFieldMap() {
		this.appCalcList = new ArrayList();

		int i = 0;
		for (Field fld : this.jreq.getFields()) {
			// A field with an expression is never also placed in numericFields, because the
			// branches are exclusive.
			if (!fld.getExpression().isEmpty()) {
				this.appCalcList.add(fld.getField());
				this.hasMarginCalc = true;
			} else if ((fld.getSelected()) && (isPeriodAnalysis == 0) && fld.getType().equals("numeric")) {
				this.numericFields.put(Integer.valueOf(i), fld.getField());
				++i;
			} else if ((fld.getSelected()) && (isPeriodAnalysis == 1) && fld.getType().equals("numeric")) {
				this.numericFields.put(Integer.valueOf(i), fld.getField() + "_C");
				++i;
				this.numericFields.put(Integer.valueOf(i), fld.getField() + "_P");
				++i;
			}
		}
	}

	/**
	 * Maps GTYPE to a chart id: 1 column, 3 stacked column, 4 line, 8 pie; any other value falls
	 * back to the column chart.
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
		}

		return fusionGraphType;
	}
}
