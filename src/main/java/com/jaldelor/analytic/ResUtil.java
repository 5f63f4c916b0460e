/*
 * Builds the JSON payloads the analytic front end receives: a model description with sortable keys
 * and filterable fields, flat detail rows, grouped report rows with subtotal and grand-total
 * levels, and graph and pivot results. Most builders first clear request-only state (action,
 * secondary action, data, unselected models) from the incoming JsonRequest. They then serialize it
 * with Gson and splice a hand-built JSON array in place of the empty "data" property. Calculated
 * fields are evaluated by substituting row values into expressions that ExcelExprEvaluator parses.
 * The IRT path keys each subtotal group in a map so that current rows and prior-period rows from
 * DxReportCompare can be merged and sorted, and the remaining helpers manage saved views, email
 * and servlet responses.
 */
package com.jaldelor.analytic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.analytic.req.Available;
import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Drilldown;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Model;
import com.jaldelor.analytic.req.Row;
import com.jaldelor.analytic.req.Saved;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailSSL;
import com.jaldelor.report.output.PivotHtml;
import com.jaldelor.sqlstmt.SqlPeriod;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class ResUtil {

	private static Logger log = LogManager.getLogger(ResUtil.class);

	/**
	 * Period fields are removed before the model is built. selectModelResponse fills and returns
	 * the same object it is given, so the resets applied to jreq afterwards also appear in the
	 * serialized result.
	 */
	public static String selectModel(List<AppField> appfields0,  JsonRequest jreq, Map<String, String> filterOpts ) {

		List<AppField> appfields = SqlPeriod.removePeriodFields(appfields0);


		JsonRequest jres = selectModelResponse(appfields, jreq, filterOpts);

		Gson gson = ReqUtil.gsonobj();

		jreq.setAction(null);
		jreq.setSecAction(null);
		resetModelList(jreq);
		cleanSaved(jreq);

		return gson.toJson(jres);
	}

	/**
	 * Works in place on jres. Every key becomes an available dimension with its sort direction,
	 * columns and rows start empty, and each shown field gets a type, a format and filter options.
	 */
	public static JsonRequest selectModelResponse(List<AppField> appfields, JsonRequest jres, Map<String, String> filterOpts) {
		List<AppKey> keys = AppField.keys(appfields);
		List<Field> fields = new ArrayList<Field>();

		jres.setLoading(0);

		Dimensions dims = new Dimensions();
		List<Available> avs = new ArrayList<Available>();

		for (AppKey key : keys) {
			Available av = new Available();
			av.setField(key.getName());
			av.setSortType(key.getAscDesc());
			avs.add(av);
		}

		dims.setAvailable(avs);

		dims.setColumns(new ArrayList<>());
		dims.setRows(new ArrayList<Row>());

		jres.setDimensions(dims);


		// && binds tighter than ||. A field is skipped when its otype is "O" or "N" and it has no
		// key, or when it is a calculation with otype "N".
		for (AppField fld : appfields) {
			if (fld.otype != null &&
					(fld.otype.equals("O")||fld.otype.equals("N")) &&
					fld.key == null ||
					fld.isCalc && Objects.equals(fld.otype, "N")) {
				continue;
			}
			Field jfld = new Field();
			jfld.setField(fld.realName());
			jfld.setDescr(fld.desc);

			// datatype 1 maps to alpha, 0 maps to numeric, and any other value is treated as a
			// date.
			if (fld.datatype == 1) {
				jfld.setType("alpha");
			} else if (fld.datatype == 0) {
				jfld.setType("numeric");
			} else {
				jfld.setType("date");
			}

			jfld.setSelected(false);
			jfld.setHidden(false);
			jfld.setFormat(fld.pattern);
			jfld.setExpression("");
			String fname = fld.name;
			fname = Utils.encodeFieldName(fname);
			String appFieldOptionlist = fld.getDropdownModel();
			String dateFormat = fld.datefmt;

			// Options are looked up by encoded field name plus a suffix. For an encoded name E,
			// the keys are "E_opt" for the widget type and "E_val" for its value.
			String filterOptType = filterOpts.get(fname + "_opt");
			String filterOptVal = filterOpts.get(fname + "_val");


			filterOptType = filterOptType == null ? "" : filterOptType;
			// The supplied value fills the format slot only for a datepicker and the option-list
			// slot only for a select, so the unused slot stays empty.
			String filterOptFmt = filterOptType.equals("datepicker") ? filterOptVal : "";
			String filterOptApp = filterOptType.equals("select") ? filterOptVal : "";

			// Date fields always become datepickers, whatever the request asked for. The format
			// defaults to "YYYY-MM-DD" when the field has none and is then converted for the
			// client.
			if (jfld.getType().equals("date")) {
				String format = "YYYY-MM-DD";
			    if (dateFormat != null && !dateFormat.isEmpty()) {
			    	format = dateFormat;
			    }
			    format = javaDateToMomentJS(format);
				filterOptType = "datepicker";
				filterOptFmt = format;
				filterOptApp = "";
			}	

			// A dropdown model on the field is applied last, so it overrides both the request
			// option and the date handling.
			if (appFieldOptionlist != null) {
				filterOptType = "select";
				filterOptFmt = "";
				filterOptApp = appFieldOptionlist;
			}

			jfld.getFilterOpts().put("type", filterOptType);
			jfld.getFilterOpts().put("format", filterOptFmt);
			jfld.getFilterOpts().put("app", filterOptApp);

			fields.add(jfld);
		}

		jres.setFields(fields);

		return jres;
	}

	/**
	 * Three plain character substitutions in this order: y to Y, d to D, then F to d. Because d is
	 * converted before F, the d produced from F stays lower case. For example, "yyyy-MM-dd"
	 * becomes "YYYY-MM-DD" and "F" becomes "d". All other letters pass through unchanged.
	 */
	public static String javaDateToMomentJS(String jDate) {
		String jsDate = jDate;
		jsDate = jsDate.replace("y", "Y");
		jsDate = jsDate.replace("d", "D");
		jsDate = jsDate.replace("F", "d");
		return jsDate;
	}

	/**
	 * Serializes the trimmed request with an empty data list, then replaces the literal text
	 * "\"data\": []" with an array whose first element is the meta object. If the serialized text
	 * does not contain exactly that string, nothing is replaced.
	 */
	public static String dataJsonRetrieval(JsonRequest jreq, List<FieldRowAbs> records, String meta) {
		jreq.setAction(null);
		jreq.setSecAction(null);
		jreq.setLoading(0);
		// Clearing the data list is what makes Gson emit the empty-array placeholder that the
		// replacement below looks for.
		if (jreq.getData() != null) {
			jreq.getData().clear();
		}
		resetModelList(jreq);
		
		Gson gson = ReqUtil.gsonobj();
		String json = gson.toJson(jreq);
		StringBuffer sb = dataArrayRetrieval(jreq, records);
		String metaprop = String.format("{%s}", meta);
		// A comma follows the meta object only when there are rows. With meta "\"total\":3" and no
		// records, the data becomes "[{\"total\":3}]".
		metaprop = sb.length() == 0 ? metaprop : metaprop + ",";
		String data = "[" + metaprop +  sb.toString() + "]";
		json = StringUtils.replace(json, "\"data\": []", "\"data\":" + data);
		// For renderAs 4, a graph file's content replaces the empty "dataSource" object. A read
		// failure is logged, and the JSON is returned without that substitution.
		if (jreq.getProperties().getRenderAs() == 4) {
			try {
				String graphStr = FileUtils.readFileToString(new File("C:/temp/graph.json"));
				json = StringUtils.replace(json, "\"dataSource\": {}", "\"dataSource\":" + graphStr);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		}
		return json;
	}

	/**
	 * Replaces any existing sort list with a single non-ad-hoc sort on this field, using its key's
	 * direction. sortField.key must be non-null.
	 */
	public static void setSortRetrieval(AppField sortField, JsonRequest jreq) {
		List<Sort> sorts = new ArrayList<Sort>();
		Sort sort = new Sort();
		sort.setField(sortField.name);
		sort.setOrder(sortField.key.getAscDesc());
		sort.setAdHoc(false);
		sorts.add(sort);
		jreq.setSort(sorts);
	}

	/**
	 * Each record becomes one object starting with level "D", followed by one property per field
	 * that has a non-empty expression or is selected. Objects end with a newline, and the
	 * separator between objects becomes "," once any selected field has been written. Field
	 * expressions must be non-null; selectModelResponse sets them to "".
	 */
	public static StringBuffer dataArrayRetrieval(JsonRequest jreq, List<FieldRowAbs> records) {
		List<Field> fields = jreq.getFields();
		StringBuffer sb = new StringBuffer();
		String comma = "";
		sb.append("");
		for (FieldRowAbs fldr : records) {

			sb.append(comma +  "{");
			sb.append("\"level\":\"D\"");

		    for (int i = 0; i < fields.size(); i++) {
		    	Field jfld = fields.get(i);
		    	String fname = jfld.getField();
		    	String calcExpr = jfld.getExpression();

		    	if (!calcExpr.equals("")) {
					String val = calc(fldr, fields, calcExpr);
					String prop = String.format(",\"%s\":\"%s\"", fname, val);
					sb.append(prop);
		    	} else if (jfld.getSelected()) {

		    		String val = fldr.getFieldValue(fname);
					// Double quotes are escaped so the value stays inside its JSON string. CRLF is
					// replaced before lone LF, so a Windows line break becomes one space and no
					// carriage return is left.
					val = StringUtils.replace(val, "\"", "\\\"");
					val = StringUtils.replace(val, "\r\n", " ");
					val = StringUtils.replace(val, "\n", " ");
					String prop = String.format(",\"%s\":\"%s\"", fname, val);
					sb.append(prop);
					comma = ",";
				}
		    }
		    sb.append("}\n");
		}
		sb.append("");

		return sb;
	}

	/**
	 * A single-space expression yields "". An expression with no "${" placeholder goes straight to
	 * the parser. Otherwise each field's ${name} is replaced with its row value, and numeric
	 * fields also resolve ${name_P} and ${name_C}. For example, "${qty}*${price}" with qty "3" and
	 * price "2.5" reaches the parser as "3*2.5" when cleaning leaves those values unchanged.
	 */
	public static String calc(FieldRowAbs fldr, List<Field> fields, String expr) {

		if (expr.equals(" ")) {
			return "";
		}
		if (!expr.contains("${")) {
			String exprVal = ExcelExprEvaluator.parse(expr);
			if (exprVal.contains("Infinity") || exprVal.equals("NaN")) {
				exprVal = "--";
			}
			return exprVal;
		}

	    for (int i = 0; i < fields.size(); i++) {
	    	Field jfld = fields.get(i);
	    	String fname = jfld.getField();
	    	String var = "${" + fname + "}";
	    	String fval = fldr.getFieldValue(fname);

	    	// An empty numeric value becomes "0", so the expression still has an operand.
	    	if (jfld.getType().equals("numeric") && Objects.equals(fval, "")) {
	    		fval = "0";
	    	}
	    	if (jfld.getType().equals("numeric")) {
	    		String fnamep = fname + "_P";
	    		String fnamec = fname + "_C";
		    	String varp = "${" + fnamep + "}";
		    	String varc = "${" + fnamec + "}";
		    	if (expr.contains(varp)) {
		    		String fvalp = fldr.getFieldValue(fnamep);

		    		fvalp =  Utils.cleanInput(fvalp, 0);
		    		// After cleaning, a blank _P or _C value is also turned into "0".
		    		fvalp = fvalp.trim().equals("") ? "0" : fvalp;

		    		expr = StringUtils.replace(expr, varp, fvalp);
		    	}
		    	if (expr.contains(varc)) {
		    		String fvalc = fldr.getFieldValue(fnamec);

		    		fvalc =  Utils.cleanInput(fvalc, 0);
		    		fvalc = fvalc.trim().equals("") ? "0" : fvalc;

		    		expr = StringUtils.replace(expr, varc, fvalc);
		    	}
	    	} 

	    	if (jfld.getType().equals("numeric")) {
	    		fval =  Utils.cleanInput(fval, 0);

	    	} else {
	    		// Non-numeric values are wrapped in single quotes so the parser receives them as
	    		// text literals.
	    		fval = "'" + fval + "'";
	    	}


	    	expr = StringUtils.replace(expr, var, fval);
	    	// Stops scanning the remaining fields as soon as every placeholder has been resolved.
	    	if (!expr.contains("${")) {
				break;
			}
		}
	    String exprVal = ExcelExprEvaluator.parse(expr);
	    // Results containing Infinity, or equal to NaN, are shown as "--".
	    if (exprVal.contains("Infinity") || exprVal.equals("NaN")) {
			exprVal = "--";
		}
	    return exprVal;
	}

	/**
	 * Subtotal variant of calc. Each field's value is read from subTotalMap under key plus field
	 * name, so key "L1" and field "amt" read entry "L1amt". Entries must be BigDecimal, and a
	 * missing entry counts as 0. Unlike the row variant, text values are not quoted, every field
	 * is scanned, and Infinity or NaN results are returned unchanged.
	 */
	public static String calc(String key, HashMap subTotalMap, List<Field> fields, String expr) {

		if (expr.equals(" ")) {
			return "";
		}
		if (!expr.contains("${")) {
			return ExcelExprEvaluator.parse(expr);
		}

	    for (int i = 0; i < fields.size(); i++) {
	    	Field jfld = fields.get(i);
	    	String fname = jfld.getField();
	    	String var = "${" + fname + "}";
	    	BigDecimal bd = (BigDecimal) subTotalMap.get(key + fname);
	    	if (bd == null) {
	    		bd = new BigDecimal("0");

	    	}
	    	String fval = bd.toString();

	    	if (jfld.getType().equals("numeric") && Objects.equals(fval, "")) {
	    		fval = "0";
	    	}
	    	if (jfld.getType().equals("numeric")) {
	    		fval =  Utils.cleanInput(fval, 0);

	    	}


	    	expr = StringUtils.replace(expr, var, fval);
		}
	    return ExcelExprEvaluator.parse(expr);
	}

	/**
	 * Rows are built first from the current field list. "irt" uses the interactive-report builder
	 * and any other type uses the plain section builder. Compare columns are inserted into the
	 * field list only afterwards, so they affect the serialized field metadata, not row building.
	 * jreq.getData() must be non-null.
	 */
	public static String dataJsonReport(JsonRequest jreq, List<TableSection> report2, String meta, String typ, PageAttrRpt attr, DxReportCompare compMap) {
		StringBuffer sb = null;
		if (typ.equals("irt")) {
			sb = dataArrayIRT(jreq, report2, attr, compMap);
		} else {
			sb = dataArrayReport(jreq, report2);
		}

		Gson gson = ReqUtil.gsonobj();

		jreq.setAction(null);
		jreq.setSecAction(null);

		jreq.getData().clear();
		resetModelList(jreq);

		if (compMap != null) {
			List<Field> newfields = compMap.insertCompares(jreq.getFields());
			jreq.setFields(newfields);
		}
		String compare = jreq.hasCompare();
		if (compare.equals("yes")) {
			List<Field> newfields = SqlPeriod.insertCompares(jreq, attr);
			jreq.setFields(newfields);
		}
		String metaprop = String.format("{%s}", meta);
		metaprop = sb.length() == 0 ? metaprop : metaprop + ",";

		String datastr = sb.toString();
		// Row builders leave leading commas (IRT) or trailing commas (plain report). Stripping
		// both ends keeps the array valid, so meta "\"n\":2" with rows ",{a},{b}," becomes
		// "[{\"n\":2},{a},{b}]".
		datastr = StringUtils.stripStart(datastr, ",");
		String data = metaprop +  datastr;
		data = StringUtils.stripEnd(data, ",");

		data = "[" + data + "]";
		String json = gson.toJson(jreq);

		json = StringUtils.replace(json, "\"data\": []", "\"data\":" + data);

		return json;
	}

	/**
	 * ResGraph produces the chart body, which is wrapped in braces in place of the empty
	 * "dataSource" object. This builder does not reset the model list and puts no rows into the
	 * data property.
	 */
	public static String dataJsonGraph(JsonRequest jreq, List<TableSection> report2, String meta, Properties props, 
		PageAttrRpt attr, Map<String, Object> pageDataMap, ServletContext context, HttpServletRequest request, DxReportCompare compMap) {
		String image = "";

		ResGraph resGraph = new ResGraph();
		image = resGraph.dxGraph(jreq, report2, meta, props, attr, pageDataMap, context, request, compMap);

		Gson gson = ReqUtil.gsonobj();

		jreq.setAction(null);
		jreq.setSecAction(null);

		jreq.getData().clear();

		
		String json = gson.toJson(jreq);
		json = StringUtils.replace(json, "\"dataSource\": {}", "\"dataSource\": {" + image + "}");
		return json;
	}

	/**
	 * Returns true as soon as any field is flagged as a chart field.
	 */
	public static boolean hasSelectedChartFields(JsonRequest jreq) {
		for (Field field: jreq.getFields()) {
			if (field.getIsChartField()) {
				return true;
			}
		}
		return false;
	}


	public static String checkNull(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * For each section, the detail objects come first, each followed by ",". The displayed
	 * subtotal rows (dsp 1) come after, from the highest index down to 0. Every subtotal in a
	 * section gets the section's own level label, with level 0 labelled "G". Only selected fields
	 * are written, and expressions are ignored here.
	 */
	public static StringBuffer dataArrayReport(JsonRequest jreq, List<TableSection> report2) {

		List<Field> fields = jreq.getFields();
		StringBuffer sb = new StringBuffer();
		String comma = "";
		sb.append("");
		for (TableSection sec : report2) {
			List<FieldRow> details = sec.getDelailRows();
			for (FieldRow row : details) {
				sb.append(comma +  "{");
				sb.append("\"level\":\"D\"");

			    for (int i = 0; i < fields.size(); i++) {
			    	Field jfld = fields.get(i);
			    	if (jfld.getSelected()) {
				    	String fd = jfld.getField();

				    	FieldRowAbs rowabs = (FieldRowAbs) row;

				    	String val = rowabs.getFieldValue(fd);
						val = StringUtils.replace(val, "\"", "\\\"");

						val = StringUtils.replace(val, "\r\n", " ");
						val = StringUtils.replace(val, "\n", " ");
						String prop = String.format(",\"%s\":\"%s\"", fd, val);
					    sb.append(prop);
					    comma = ",";
			    	}
			    }
			    sb.append("},");
			}
			List<FieldRow> subtotals = sec.getSubtotals();



			for (int level = subtotals.size()-1; level >= 0; level--) {
				FieldRow row = subtotals.get(level);
				if (row.getDsp() == 1) {
					sb.append(comma + "{");
					String levelp = sec.getLevel() == 0 ? "G" : "" + sec.getLevel();
					String lvl = String.format("\"level\":\"%s\"", "" + levelp);
					sb.append(lvl);

			    for (int i = 0; i < fields.size(); i++) {
			    	Field jfld = fields.get(i);
			    	if (jfld.getSelected()) {
				    	String fd = jfld.getField();


				    	FieldRowAbs rowabs = (FieldRowAbs) row;

				    	String val = rowabs.getFieldValue(fd);
						val = StringUtils.replace(val, "\"", "\\\"");

						val = StringUtils.replace(val, "\r\n", " ");
						val = StringUtils.replace(val, "\n", " ");
						String prop = String.format(",\"%s\":\"%s\"", fd, val);
					    sb.append(prop);
					    comma = ",";
			    	}
			    }

					sb.append("}");
				}
			}
		}
		sb.append("");


		return sb;
	}


	/**
	 * Walks sections from last to first, and within each section walks its subtotal levels from
	 * highest to lowest, then its detail rows. Level-0 rows go to the grand-total buffers. sb2
	 * accumulates all other rows in output order, while sb holds one group at a time and stores it
	 * in curData under a row key. Without compMap, sb2 is returned with the grand total appended
	 * when enabled. With compMap, the result is rebuilt from curData merged with the prior-period
	 * data.
	 */
	public static StringBuffer dataArrayIRT(JsonRequest jreq, List<TableSection> report2, PageAttrRpt attr, DxReportCompare compMap) {
		com.jaldelor.analytic.req.Properties props = jreq.getProperties();
		int grandTot = props.getGrandTotal();

		List<String> keyNames = ReqUtil.keyNames(jreq);
		List<String> dimNames2 = ReqUtil.dimNames(jreq);

		// Only selected fields are written. When the request has a compare, the list expanded with
		// compare columns is used instead.
		List<Field> fields = ReqUtil.selectedFields(jreq);
		String comp = jreq.hasCompare();
		if (comp.equals("yes")) {
			fields =  SqlPeriod.insertComparesSelected(jreq);
		}

		List <Integer> types = new ArrayList<Integer>();
		String sortFld = attr.getCur_sort_col();

		String sortVal = null;
		int sortFieldType = 0, key1Type = 0;
		String sortType = DxReportCompare.SORT_CURRENT;
		// A sort column ending in "_cmp" means sorting by the prior-period value. The suffix is
		// removed so the column matches its field name.
		if (sortFld != null && sortFld.endsWith("_cmp")) {
			sortType = DxReportCompare.SORT_PRIOR;
			sortFld = StringUtils.replace(sortFld, "_cmp", "");
		}

		// types holds 1 for each numeric key field and 0 otherwise, in field-list order, and is
		// used by DxStringSorter. sortFieldType records the same flag for the sort column.
		for (Field jfld : fields) {
	    	String fd = jfld.getField();
	    	String type = jfld.getType();
	    	if (keyNames.contains(fd)) {
	    		int typei = Objects.equals(type, "numeric") ? 1 : 0;
	    		types.add(typei);
	    	}
	    	if (Objects.equals(fd, sortFld)) {
	    		sortFieldType = Objects.equals(type, "numeric") ? 1 : 0;
	    	}

		}
		// key1Type is the numeric flag of the first key field in field-list order.
		for (Field jfld : fields) {
	    	String fd = jfld.getField();
	    	String type = jfld.getType();
	    	if (keyNames.contains(fd)) {
	    		key1Type = Objects.equals(type, "numeric") ? 1 : 0;
	    		break;
	    	}
		}
		List<String> dimNames = dimensionNames(jreq);

		StringBuffer sb = new StringBuffer();
		String comma = "";
		sb.append("");

		StringBuffer grandTotal = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer grandTotal2 = new StringBuffer();
		Map<String, String> curData = new LinkedHashMap<String, String>();

		for (int ir = report2.size()-1; ir >= 0; ir--) {
			TableSection sec = report2.get(ir);
			FieldRowAbs lastDetail = (FieldRowAbs) sec.getLastDetailDx();
			List<FieldRow> subtotals = sec.getSubtotals();

			List<FieldRow> details = sec.getDelailRows();




			// Index of the highest subtotal level. Counting down from it puts outer group totals
			// before inner ones.
			int highLevels = subtotals.size()-1;

			String cmpKey = "";
			String rowKey = "";
			String[] rowKeys = new String[2];

			for (int level = highLevels; level >= 0; level--) {
				FieldRow row = subtotals.get(level);
				if (row.getDsp() == 1) {

					String levelp = level == 0 ? "G" : "" + level;
					String lvl = String.format("\"level\":\"%s\"", "" + levelp);

					// Both keys start with the level number followed by "0", and each dimension
					// value is appended after DELIMITER. rowKey writes an empty value as a space,
					// while cmpKey keeps it empty.
					cmpKey = level + "0";
					rowKey = level + "0";
					if (level == 0) {
						grandTotal.append("{");
						grandTotal.append(lvl);
						grandTotal2.append("{" + lvl);
					} else {
						sb.append(comma + "{");
						sb.append(lvl);
						sb2.append(comma + "{" + lvl);
					}
			    	FieldRowAbs rowabs = (FieldRowAbs) row;

				    for (int i = 0; i < fields.size(); i++) {
				    	Field jfld = fields.get(i);
				    	String fname = jfld.getField();
				    	String calcExpr = jfld.getExpression();

				    	if (!calcExpr.equals("")) {
							// Expressions are evaluated against the full field list, not only the
							// selected fields, so they can reference unselected columns.
							String val = calc(rowabs, jreq.getFields(), calcExpr);
							String prop = String.format(",\"%s\":\"%s\"", fname, val);
							if (level == 0) {
								grandTotal.append(prop);
								grandTotal2.append(prop);
							} else {
								sb.append(prop);
								sb2.append(prop);
							}
				    	} else if (jfld.getSelected()) {
					    	String fd = jfld.getField();
					    	String type = jfld.getType();

					    	String val = rowabs.getFieldValue(fd);

							val = StringUtils.replace(val, "\"", "\\\"");

							String compVal = null;

					    	if (dimNames.contains(fd)) {
					    		// dimension values of a subtotal row come from the section's last detail row
					    		FieldRowAbs rowabsl = lastDetail;
					    		String vall = rowabsl.getFieldValue(fd);
								vall = StringUtils.replace(vall, "\"", "\\\"");
								val = vall;

								// A key dimension is shown only on the subtotal level matching its
								// 1-based position. With keys [region, city], a level-1 row shows
								// region and blanks city, and a level-2 row shows city and blanks
								// region.
								cmpKey += DxStringSorter.DELIMITER + val;
								String v0 = val.equals("") ? " " : val;
								rowKey += DxStringSorter.DELIMITER + v0;
					    		for (int k = 0; k < keyNames.size(); k++) {
					    			int ord = k + 1;
					    			if (keyNames.get(k).equals(fd) && ord != level) {
						    			val = "";
					    			}
					    		}
					    	} else {
								// Non-dimension values pass through displayValue, which may hide
								// them or substitute the last detail's value depending on the
								// aggregate function.
								val = displayValue(attr, jfld, val, details, jreq, level, highLevels, lastDetail);

								// A compare value is fetched only for numeric fields outside the
								// row dimensions when compMap is present. It is looked up with a
								// key built from level, dimension values and field name.
								if (compMap != null && !dimNames2.contains(fd) && Objects.equals(type, "numeric")) {

								cmpKey += "-" + fname;
								rowKeys[0] = rowKey;
								compVal = compMap.value(cmpKey, rowKeys, fname);

								}
							}

							val = StringUtils.replace(val, "\r\n", " ");
							val = StringUtils.replace(val, "\n", " ");


							String prop = String.format(",\"%s\":\"%s\"", fd, val);
							// On level-1 rows, the sort column's value is captured for later
							// sorting. For a prior-period sort it is taken from the compare
							// property's text after the first "\":\"" with the trailing quote
							// removed, so "\"x\":\"120\"" gives "120". A missing compare value
							// gives "0".
							if (level == 1 && Objects.equals(sortFld, fd)) {
								sortVal = val;
								if (sortType.equals(DxReportCompare.SORT_PRIOR)) {
									if (compVal == null) {
										sortVal = "0";
									} else {
										int pos = compVal.indexOf("\":\"");
										sortVal = compVal.substring(pos+3);
										sortVal = StringUtils.stripEnd(sortVal, "\"");

									}
								}
							}

							// The compare property, if any, is written straight after the field's
							// own property, separated by a comma.
							if (level == 0) {
								grandTotal.append(prop);
								grandTotal2.append(prop);
								if (compVal != null) {
									compVal = "," + compVal;
									grandTotal.append(compVal);
									grandTotal2.append(compVal);
								}
							} else {
								sb.append(prop);
								sb2.append(prop);
								if (compVal != null) {
									compVal = "," + compVal;
									sb.append(compVal);
									sb2.append(compVal);
								}
							}
						    comma = ",";
				    	}
				    }
		    		if (level == 0) {
			    		grandTotal.append("}");
			    		grandTotal2.append("}");
		    		} else {
		    			sb.append("}");

		    			sb2.append("}");
		    		}
			    	// A non-grand-total row is stored in curData, a LinkedHashMap, under its row
			    	// key, so insertion order is kept and a repeated key replaces the earlier
			    	// entry. The buffer is forced to start with a comma, and sortVal is reset
			    	// before the next row.
			    	if (level != 0) {
			    		String rowKey0 = rowKeys[1] == null ? rowKey : rowKeys[1];
			    		if (sb.charAt(0) != ',') {
			    			sb.insert(0, ",");
			    		}
			    		// the sort value is carried after DELIMITER2 and split off again when sorting
			    		if (sortVal != null) {
			    			sb.append(DxStringSorter.DELIMITER2 + sortVal);
			    		}
			    		curData.put(rowKey0, sb.toString());
			    		sortVal = null;
		    			sb.setLength(0);

			    	}

				}
			}





			// Detail rows blank their dimension values, because those are shown on the subtotal
			// rows above them. Each detail row is written to both buffers.
			for (FieldRow row : details) {


				sb.append(comma +  "{");
				sb.append("\"level\":\"D\"");

				sb2.append(comma +  "{");
				sb2.append("\"level\":\"D\"");

		    	FieldRowAbs rowabs = (FieldRowAbs) row;

			    for (int i = 0; i < fields.size(); i++) {
			    	Field jfld = fields.get(i);
			    	String fname = jfld.getField();
			    	String calcExpr = jfld.getExpression();

			    	if (!calcExpr.equals("")) {
						String val = calc(rowabs, jreq.getFields(), calcExpr);
						val = StringUtils.replace(val, "\r\n", " ");
						val = StringUtils.replace(val, "\n", " ");
						String prop = String.format(",\"%s\":\"%s\"", fname, val);

					    sb.append(prop);
					    sb2.append(prop);
			    	} else if (jfld.getSelected()) {

				    	String fd = jfld.getField();
				    	String val = rowabs.getFieldValue(fd);

						val = StringUtils.replace(val, "\"", "\\\"");

				    	if (dimNames.contains(fd)) {
							val = "";
				    	}

						val = StringUtils.replace(val, "\r\n", " ");
						val = StringUtils.replace(val, "\n", " ");
						String prop = String.format(",\"%s\":\"%s\"", fd, val);

					    sb.append(prop);
					    sb2.append(prop);

					    comma = ",";
			    	}
			    }

			    sb.append("}");

			    sb2.append("}");

			}
			// The section's detail block is appended to the entry of the last row key, which is
			// set by the lowest displayed subtotal level. This keeps details directly after their
			// subtotal. If no subtotal was displayed, that key is "".
			if (details.size() > 0) {
		    	String lastTot = Objects.toString(curData.get(rowKey), "");
		    	curData.put(rowKey, lastTot + sb.toString());
	    		sb.setLength(0);
			}

		}
		if (grandTot != 0) {
			sb.append("," + grandTotal);
			sb2.append("," + grandTotal2);
		}


		// With comparison data, the output is rebuilt from curData plus the prior rows. It is
		// ordered by the sort column when one is set, otherwise by key through DxStringSorter, and
		// then the grand total is appended.
		if (compMap != null) {
			StringBuffer sb3 = null;
			if (sortFld != null && sortFld.trim().length() > 0) {
				Map<String, String> merged = merge(attr, compMap, curData, types, keyNames);
				sb3 =  sortColumn(attr, merged, sortFieldType, key1Type, keyNames);

			} else {
				sb3 =  merged(attr, compMap, curData, types, keyNames);
			}
			if (grandTot != 0) {
				sb3.append("," + grandTotal);
			}
			sb2 = sb3;
		}
		sb.append("");

		return sb2;
	}

	/**
	 * Regroups the merged entries for a column sort. Each key's first dimension value (after the
	 * first three characters, up to the next DELIMITER) is combined with the row's sort value to
	 * form the group key. Level-1 entries open a group. Deeper entries carry no sort value, so
	 * keyNew keeps the previous level-1 key and their text is appended to that group. This relies
	 * on mergeData iterating each level-1 entry before its children, as merge's sorted
	 * LinkedHashMap does.
	 */
	static StringBuffer sortColumn(PageAttrRpt attr, Map<String, String> mergeData, int sortFieldType, int key1Type, List<String> keyNames) {
		List<String> keysp = new ArrayList<>(mergeData.keySet());
		String val0 = "";
		String keyNew = "";

		Map<String, String> mergeData2 = new HashMap<String, String>();
		for (String key : keysp) {
			String keyL1 = key.substring(3);
			int po = key.indexOf(DxStringSorter.DELIMITER, 3);
			if (po > 0) {
				keyL1 = key.substring(3, po);
			}

			String val = mergeData.get(key);
			int pos = val.indexOf(DxStringSorter.DELIMITER2);
			// pos must be greater than 0, so a DELIMITER2 at position 0 is not treated as a sort
			// value. Rows that carry a sort value have it removed from their text.
			if (pos > 0) {
				String sortVal = val.substring(pos+2);
				keyNew = sortVal + DxStringSorter.DELIMITER + keyL1;
				val = val.substring(0, pos);
			}
			// level 1 rows start a group; deeper rows are appended to their group
			if (key.startsWith("1")) {
				mergeData2.put(keyNew, val);
				val0 = val;
			} else {
				String inVal = mergeData2.get(keyNew);
				if (inVal != null) {
					val0 = inVal + val;
					mergeData2.put(keyNew, val0);
				}
			}
		}

		// The group keys are ordered by DxSortSorter using the page's sort direction and the types
		// of the sort field and the first key. The output follows only that order, because
		// mergeData2 is a HashMap.
		int colSortType = attr.getSort_type();
		List<String> mergedkeys = new ArrayList<>(mergeData2.keySet());
		Collections.sort(mergedkeys, new DxSortSorter(colSortType, sortFieldType, key1Type));

		StringBuffer sb3 = new StringBuffer();
		for (String key : mergedkeys) {
			sb3.append(mergeData2.get(key));
		}
		return sb3;
	}
	/**
	 * Builds sort keys from the prior and current maps separately, prior first, then orders them
	 * by DxSortSorter. cur_sort_col must be non-null because it is trimmed directly.
	 */
	static StringBuffer sorted(PageAttrRpt attr, DxReportCompare compMap, Map<String, String> curData, int sortFieldType, int key1Type, List<String> keyNames) {
		String sortFld = attr.getCur_sort_col().trim();
		int colSortType = attr.getSort_type();

		Map<String, String> mergeData = new HashMap<String, String>();
		Map<String, String> priorData = compMap.getPriorData();
		String sortType = "current";
		if (sortFld.endsWith("_cmp")) {
			sortType = "prior";
		}
		setPriorForSort(attr, mergeData, priorData, sortType, keyNames);
		setCurForSort(attr, mergeData, curData, sortType, keyNames);
		List<String> mergedkeys = new ArrayList<>(mergeData.keySet());
		Collections.sort(mergedkeys, new DxSortSorter(colSortType, sortFieldType, key1Type));
		StringBuffer sb3 = new StringBuffer();
		for (String key : mergedkeys) {
			sb3.append(mergeData.get(key));
		}
		return sb3;
	}

	/**
	 * Same grouping as sortColumn, applied to the prior-period rows, except that an entry without
	 * a sort value keeps its own key. When sorting by the current value on a column that is not a
	 * key, prior rows get sort value "0". Deeper rows are appended to the running text of the
	 * current group.
	 */
	static void setPriorForSort(PageAttrRpt attr, Map<String, String> mergeData, Map<String, String> priorData, String sortType, List<String> keyNames) {
		String sortFld = attr.getCur_sort_col().trim();
		List<String> keysp = new ArrayList<>(priorData.keySet());
		String val0 = "";

		for (String key : keysp) {
			String keyL1 = key.substring(3);
			int po = key.indexOf(DxStringSorter.DELIMITER, 3);
			if (po > 0) {
				keyL1 = key.substring(3, po);
			}

			String val = priorData.get(key);
			String keyNew = key;
			int pos = val.indexOf(DxStringSorter.DELIMITER2); 
			if (pos > 0) {
				String sortVal = val.substring(pos+2);
				if (sortType.equals("current")) {
					if (!keyNames.contains(sortFld)) {
						sortVal = "0";
					}
				}
				keyNew = sortVal + DxStringSorter.DELIMITER + keyL1;
				val = val.substring(0, pos);
			}

			if (key.startsWith("1")) {
				mergeData.put(keyNew, val);
				val0 = val;
			} else {
				String inVal = mergeData.get(keyNew);

				val0 = val0 + inVal;
				mergeData.put(keyNew, val0);
			}
		}
	}

	/**
	 * Current-period counterpart of setPriorForSort. The row's own sort value is always kept.
	 */
	static void setCurForSort(PageAttrRpt attr, Map<String, String> mergeData, Map<String, String> currData, String sortType, List<String> keyNames) {
		String sortFld = attr.getCur_sort_col().trim();
		List<String> keysp = new ArrayList<>(currData.keySet());
		String val0 = "";

		for (String key : keysp) {
			String keyL1 = key.substring(3);
			int po = key.indexOf(DxStringSorter.DELIMITER, 3);
			if (po > 0) {
				keyL1 = key.substring(3, po);
			}
			String val = currData.get(key);
			String keyNew = key;
			int pos = val.indexOf(DxStringSorter.DELIMITER2); 
			
			if (pos > 0) {
				String sortVal = val.substring(pos+2);
				if (sortType.equals("current")) {
					if (!keyNames.contains(sortFld)) {
					}
				}
				keyNew = sortVal + DxStringSorter.DELIMITER + keyL1; 
				val = val.substring(0, pos);
			}

			if (key.startsWith("1")) { 
				mergeData.put(keyNew, val); 
				val0 = val;
			} else {
				String inVal = mergeData.get(keyNew);
				
				val0 = val0 + inVal;
				mergeData.put(keyNew, val0);
			}
		}
	}

	/**
	 * Copies every prior entry into the caller's curData, replacing entries with the same key. It
	 * then concatenates all values in DxStringSorter key order using the key-field types.
	 */
	static StringBuffer merged(PageAttrRpt attr, DxReportCompare compMap, Map<String, String> curData, List <Integer> types, List<String> keyNames) {
		StringBuffer sb3 = new StringBuffer();

		Map<String, String> priorData = compMap.getPriorData();
		List<String> keysp = new ArrayList<>(priorData.keySet());

		
		for (String key : keysp) {
			curData.put(key, priorData.get(key));

		}

		List<String> keys = new ArrayList<>(curData.keySet());
		Collections.sort(keys, new DxStringSorter(types));
		for (String key : keys) {
			sb3.append(curData.get(key));

		}
		return sb3;
	}

	/**
	 * Prior entries are added first and current ones second, so the current row wins when keys are
	 * equal. Unlike merged, curData is left untouched. The LinkedHashMap preserves the sorted key
	 * order that sortColumn depends on.
	 */
	static Map<String, String> merge(PageAttrRpt attr, DxReportCompare compMap, Map<String, String> curData, List <Integer> types, List<String> keyNames) {
		Map<String, String> merged = new HashMap<>();
		merged.putAll(compMap.getPriorData());
		merged.putAll(curData);
		List<String> keys = new ArrayList<>(merged.keySet());
		Collections.sort(keys, new DxStringSorter(types));
		Map<String, String> merged2 =  new LinkedHashMap<String, String>();

		for (String key : keys) {
			merged2.put(key, merged.get(key));
		}

		return merged2;
	}

	static int cc = 0;

	/**
	 * The aggregate comes from the field, or else from the app configuration keyed by encoded
	 * field name. "hide" blanks the value whatever the type. Non-numeric values and "sum" pass
	 * through unchanged. For max, min and avg, the section's last detail value is used when it is
	 * non-null, and any other function leaves the value unchanged.
	 */
	static String displayValue(PageAttrRpt attr, Field jfld, String val0, List<FieldRow> details, JsonRequest jreq, int level, int highLevels, FieldRowAbs lastDetail) {
		String fld = jfld.getField();
		String fun = jfld.getAggregate();
		if (fun == null || fun.trim().isEmpty()) {

			Map<String, String> funs = attr.appConfig.fldSqlFunctions;
			String fldEn = Utils.encodeFieldName(fld);
			fun = funs.get(fldEn);
		}
		if (Objects.equals(fun, "hide")) {
			return "";
		}
		if (!Objects.equals(jfld.getType(), "numeric")) {
			return val0;
		}
		
		if (Objects.equals(fun, "sum")) {
			return val0;
		}
		com.jaldelor.analytic.req.Properties props = jreq.getProperties();
		int detail = props.getDetail();
		String vv;

		if (Objects.equals(fun, "max") || Objects.equals(fun, "min") || Objects.equals(fun, "avg")) {
			vv = lastDetail.getFieldValue(fld);
			if (vv != null) {
				return vv;
			}

		}
		return val0;
	}

	/**
	 * Runs only when detail is non-zero and always returns null; its effect is on the rows. For
	 * each section and each selected numeric field whose function is not hide or sum, it computes
	 * max, min and average over the detail rows. The result is written into displayed subtotal
	 * rows from level 1 up, leaving level 0 untouched.
	 */
	static String calcTotal(PageAttrRpt attr, JsonRequest jreq, List<TableSection> report2) {

		com.jaldelor.analytic.req.Properties properties = jreq.getProperties();
		int detail = properties.getDetail();

		if (detail == 0) {
			return null;
		}

		List<Field> fields = ReqUtil.selectedFields(jreq);
		Map<String, String> funs = attr.appConfig.fldSqlFunctions;

		for (int ir = 0; ir < report2.size(); ir++) {
			TableSection sec = report2.get(ir);
			int xx = 0;

			for (int i = 0; i < fields.size(); i++) {
				Field jfld = fields.get(i);
				String fld = jfld.getField();
				if (jfld.getSelected() && Objects.equals(jfld.getType(), "numeric")) {
					String fun = funs.get(fld);

					if (Objects.equals(fun, "hide") || Objects.equals(fun, "sum")) {
						continue;
					} 
					double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, avg = 0;
					double count = 0;
					List<FieldRow> details = sec.getDelailRows();
					// Details 4, 10 and 7 give max "10.0", min "4.0" and avg "7.0". With no detail
					// rows, max stays -Double.MAX_VALUE, min stays Double.MAX_VALUE and avg stays
					// 0. getNumFieldValue must return non-null.
					for (FieldRow row : details) {
						FieldRowAbs rowabs = (FieldRowAbs) row;
						BigDecimal val = rowabs.getNumFieldValue(fld);

						double dval = val.doubleValue();
						max = Math.max(max, dval);
						min = Math.min(min, dval);
						avg += dval;
						count++;

				    }
					if (count > 0) {
						avg /= count;
					}

					List<FieldRow> subtotals = sec.getSubtotals();
					for (int level = 1; level < subtotals.size(); level++) {
						FieldRow row = subtotals.get(level);
						if (row.getDsp() == 1) {
							FieldRowAbs rowabs = (FieldRowAbs) row;

							if (Objects.equals(fun, "max")) {
								rowabs.setValue_o(fld, "" + max);
							} else if (Objects.equals(fun, "min")) {
								rowabs.setValue_o(fld, "" + min);
							} else if (Objects.equals(fun, "avg")) {
								rowabs.setValue_o(fld, "" + avg);
							}

						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * With no drill keys, the whole pivot is serialized; otherwise only its children are. The meta
	 * object is always followed by a comma here.
	 */
	public static String dataJsonPivot(JsonRequest jreq, PivotHtml pivotJson, String meta) {

		Gson gson = ReqUtil.gsonobj();

		jreq.setAction(null);
		jreq.setSecAction(null);
		jreq.setLoading(0);
		jreq.getData().clear();
		resetModelList(jreq);
		Drilldown drill = jreq.getProperties().getDrilldown();

		String pivJson = null;


		if (drill.getDrillKeys().size() == 0) {
			pivJson = gson.toJson(pivotJson);
		} else {
			pivJson = gson.toJson(pivotJson.getChildren());
		}

		String metaprop = String.format("{%s}", meta);
		metaprop = metaprop + ",";
		String data = "[" + metaprop +  pivJson + "]";
		String json = gson.toJson(jreq);

		json = StringUtils.replace(json, "\"data\": []", "\"data\":" + data);
		return json;
	}

	/**
	 * Headers are set before anything is written. With no error code, the result is written as the
	 * body. An error code with a blank result sends only the status, and otherwise the result is
	 * wrapped as {"error": result} in the error message. IOExceptions are logged rather than
	 * rethrown, and the writer is closed only if it was opened.
	 */
	public static void sendJson(HttpServletResponse response, String result, Integer errorCode) {
		PrintWriter out = null;
		Gson gson = new Gson();
		Map<String, String> errResponse = null;
		response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Access-Control-Allow-Origin", "*");
		try {
			if (errorCode == null) {
				out = response.getWriter();
				out.println(result);
			} else if (result == null || result.trim().length() == 0) {
				response.sendError(errorCode);
			} else {
				errResponse = new HashMap<>();
				errResponse.put("error", result);
				response.sendError(errorCode, gson.toJson(errResponse));
			}
		} catch (IOException ex) {
			log.error(ex.getMessage(), ex);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Returns the row-dimension field names in order, or an empty list when there are no
	 * dimensions or no rows.
	 */
	public static List<String> dimensionNames(JsonRequest req) {
		List<String> dims = new ArrayList<String>();
		Dimensions ds = req.getDimensions();
		if (ds == null || ds.getRows().size() == 0) {
			return dims;
		}
		for (Row row : ds.getRows()) {
			dims.add(row.getField());
		}

		return dims;
	}

	/**
	 * Keeps only the first selected model, or none if no model is selected. A null or empty list
	 * is left as it is.
	 */
	private static void resetModelList(JsonRequest req) {
		List<Model> models = req.getModels();
		if (models == null || models.size() == 0) {
			return;
		}
		List<Model> models1 = new ArrayList<Model>();
		for (Model mo: models) {
			if (mo.getSelected()) {
				models1.add(mo);
				break;
			}
		}
		req.setModels(models1);
	}

	/**
	 * Keeps only the first saved view whose selected flag is true, treating null as false. The
	 * saved list must be non-null.
	 */
	public static void cleanSaved(JsonRequest req) {
		List<Saved> views = req.getSaved();
		List<Saved> views1 = new ArrayList<Saved>();
		for (Saved sav: views) {

			Boolean selectedo = sav.getSelected();
			boolean selected = selectedo == null ? false : selectedo;
			if (selected) {
				views1.add(sav);
				break;
			}
		}
		req.setSaved(views1);

	}

	/**
	 * The visitor must be in the session under lib plus "ses-key-visitor". With no saved views, a
	 * single new selected view with the given id is created. Otherwise the first view that is
	 * selected, or matches the savedId parameter, is replaced. It keeps its own id when the names
	 * match or a savedId is given, which also sets isUpdateView to "y", and uses the new id
	 * otherwise. The list then holds only that view, and is unchanged if none matched.
	 */
	public static String resetViewList(JsonRequest req, String id, String name, String description, HttpServletRequest request) {
		List<Saved> views = req.getSaved();
		List<Saved> views1 = new ArrayList<Saved>();
		Saved saved = null;

		String lib = Util.getRequestParam(request, "lib", null);
		HttpSession ses = request.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String user = visitor.getLoginUser();
		String pub = Util.getRequestParam(request, "public", "");
		String savedIdParm = Util.getRequestParam(request, "savedId", "");
		boolean isPublic = pub.toLowerCase().equals("y") ? true: false;
		boolean isMine = false;

		if (views == null || views.size() == 0) {
			saved = new Saved(id, name, description, true, isPublic, isMine, user);
			views1.add(saved);
			req.setSaved(views1);
			return id;
		}
		String returnId = id;
		for (Saved sav: views) {

			if (sav.getSelected() || ! savedIdParm.isEmpty() && sav.getId().equals(savedIdParm)) {
				String saveName = sav.getName();
				if (Objects.equals(name, saveName) || ! savedIdParm.isEmpty()) {
					String savedId = sav.getId();
					returnId = savedId;

					saved = new Saved(savedId, name, description, true, isPublic, isMine, user);
					views1.add(saved);
					request.setAttribute("isUpdateView", "y");
				} else {
					saved = new Saved(id, name, description, true, isPublic, isMine, user);
					views1.add(saved);
					returnId = id;
				}
				req.setSaved(views1);
				break;
			}
		}
		return returnId;
	}

	/**
	 * Returns the id of the first saved view whose name matches exactly, or "" when none does.
	 */
	public static String idForDelete(JsonRequest req, String name) {
		List<Saved> views = req.getSaved();
		String returnId = "";
		for (Saved sav: views) {
			String saveName = sav.getName();
			if (Objects.equals(saveName, name)) {
				returnId = sav.getId();
				break;
			}
		}
		return returnId;
	}

	/**
	 * Drops every saved view with the given id and stores the remaining list on the request.
	 */
	public static List<Saved> removeSaved(JsonRequest req, String id) {
		List<Saved> viewsnew = new ArrayList<Saved>();
		List<Saved> views = req.getSaved();
		for (Saved sav: views) {
			String saveId = sav.getId();
			if (Objects.equals(saveId, id)) {
				continue;
			}
			viewsnew.add(sav);
		}
		req.setSaved(viewsnew);
		return viewsnew;
	}

	/**
	 * Sends nothing and returns null unless the email parameter is "Y" in any case. A null result
	 * from sendEmail is reported as "OK".
	 */
	public static String checkSendEmail(HttpServletRequest request, ServletContext context) {
		String email = Util.getRequestParam(request, "email", "");
		String emailTo = Util.getRequestParam(request, "email_to", "");
		String emailSubj = Util.getRequestParam(request, "email_subject", "");
		String emailBody = Util.getRequestParam(request, "email_body", "");

		if (!email.equalsIgnoreCase("Y")) {
			return null;
		}

		String msg = sendEmail(emailTo, emailSubj, emailBody, context);
		msg = (msg == null) ? "OK" : msg;
		return msg;
	}

	/**
	 * Settings come from the global properties. The password is decrypted when
	 * email_password_encrypt is "true", and a decryption failure is printed while the stored value
	 * is kept. With no password, the plain Email sender is used; otherwise EmailSSL is used with
	 * the user, password and the extra email_other properties. There is always exactly one
	 * recipient and no copies.
	 */
	public static String sendEmail(String toEmail, String subject, String text, ServletContext context) {

		PropertiesConfiguration globalProperties = MessageProcessor.getGlobalProperties(context);
		String mailServer = globalProperties.getString("email_server");
		String emailSender = globalProperties.getString("email_sender");
		String emailUser = globalProperties.getString("email_user");
		String emailPassword = globalProperties.getString("email_password");
		String emailPasswordEncrypted = globalProperties.getString("email_password_encrypt");
		String emailOther = globalProperties.getString("email_other");
		if (emailPasswordEncrypted != null && emailPasswordEncrypted.trim().equals("true")) {
			try {
				TripleDES des = new TripleDES();
				emailPassword = des.decrypt(emailPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String msg = null;
		List<String> cclist = new ArrayList<String>();
		List<String> tolist = new ArrayList<String>();
		tolist.add(toEmail);
		String type = "text/html";

		if (emailPassword == null || emailPassword.equals("")) {
			Email mail = new Email(mailServer);
			msg = mail.send(emailSender, tolist, cclist, text, "", subject, text, type, false);
		} else {
			EmailSSL mail = new EmailSSL(mailServer);
			String otherProps = emailOther;
			msg = mail.send(emailSender, tolist, cclist, text, "", subject, text, type, false, emailUser, emailPassword, otherProps);

		}

		return msg;
	}

	/**
	 * Only the value is escaped, with JSONObject.escape. The caller chooses the quote, so
	 * makeProperty("n", "5", "") gives "\"n\":5" and a quote of "\"" gives "\"n\":\"5\"".
	 */
	public static String makeProperty(String name, String value, String quote) {
		String prop = "\"" + name + "\":";

		String val = JSONObject.escape(value);

		prop = prop + quote + val + quote;
		return prop;
	}

	public static void sendJson(HttpServletResponse response, String result) {
		sendJson(response, result, null);
	}

	/**
	 * Reads every document from the store chosen by the vue parameter. Each string value
	 * containing "action\":" is parsed as a request, and its first saved view is listed unless it
	 * is marked not public and belongs to another user (compared case-insensitively). A null
	 * public flag lets the view through. The visitor must be in the session.
	 */
	public static List<Saved> getSavedList(HttpServletRequest request, String lib) {

		DataStoreService dataStore = new DataStoreService();
		int isVue = Util.getRequestParam(request, "vue", 0);
		String storeName = App.mrcStoreName(lib);
		if (isVue == 1) {
			storeName = App.mrcStoreNameVue(lib);
		}
		String savedStr = dataStore.get(DataStoreAbs.ALL_DOCS, storeName);
		Type token = new TypeToken<Collection<Map<String,  Object>>>(){}.getType();
		Collection<Map<String, Object>> saved = null;
		Gson gson = new Gson();

		saved = gson.fromJson(savedStr, token);

		HttpSession ses = request.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String user = visitor.getLoginUser();


		List<Saved> saveList = new ArrayList<Saved>();

		for (Map<String, Object> map: saved) {

			Collection<Object> objs = map.values();

			for (Object st : objs) {
				if (st instanceof String) {

					String actionJson = st.toString();

					if (!actionJson.contains("action\":")) {
						continue;
					}

					JsonRequest req = gson.fromJson(st.toString(), JsonRequest.class);
					List<Saved> saveds = req.getSaved();
					if (saveds.size() > 0) {
						Saved sav = saveds.get(0);
						String appUser = sav.getAppUser();
						appUser = appUser == null ? "" : appUser.toLowerCase();
						Boolean isPub = sav.getIsPublic();
						if (isPub != null && ! isPub && !Objects.equals(user.toLowerCase(), appUser)) {
							continue;
						}
						sav.setSelected(false);

						saveList.add(sav);
					}
					// The isMine flag is set after the view is added, but on the same object, so
					// the listed entry shows it.
					for (Saved sav : saveds) {
						String savUser = sav.getAppUser();
						if (savUser != null && user != null && savUser.toUpperCase().equals(user.toUpperCase())) {
							sav.setIsMine(true);
						}
					}

				}
            }

		}

		// The list is ordered by each view's name through getNameNoCase.
		saveList = saveList.stream()
			.sorted(Comparator.comparing(com.jaldelor.analytic.req.Saved::getNameNoCase))
			.collect(Collectors.toList());


		return saveList;
	}

	/**
	 * Returns true when any sort has its ad-hoc flag set to true, treating null as false.
	 */
	public static boolean isAdhocSort(JsonRequest jreq) {
		List<Sort> sorts = jreq.getSort();
		if (sorts == null || sorts.size() == 0) {
			return false;
		}

		boolean yesNo = false;
		for (Sort st : sorts) {
			if (st.getAdHoc() != null && st.getAdHoc()) {
				yesNo = true;
				break;
			}
		}
		return yesNo;
	}

}
