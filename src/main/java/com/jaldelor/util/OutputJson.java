/*
 * Builds a JSON string from the page data map when the page attributes carry one of the seven JSON
 * request types, else returns null. get flattens table_rows into a list of FieldRet and picks a
 * shape for the request type. The row builders read each field's value by its real name, and
 * addNumber adds the numeric copy. Output is pretty-printed with HTML escaping off, so characters
 * such as < and & appear as is.
 */
package com.jaldelor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldelor.http.Constants;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON output of an inquiry page for the JSON request types (reqtype), in place of the HTML page.
 * The rows are the page's table_rows; a numeric field also gets its unformatted value as name_o.
 * <ul>
 * <li>22: an object of rows keyed by their key field values joined with "_"</li>
 * <li>23: an array of rows, value per field</li>
 * <li>24: {"data": [rows with value and description per field], "appData": {"keys": [...]}}</li>
 * <li>26: an array of rows with value and description per field</li>
 * <li>27: an array of {"text", "value"} for a drop-down, from the list description and value fields
 * (else the first key field)</li>
 * <li>28: as 23 with the values as read, not trimmed</li>
 * <li>36: as 24 with the rows of 23</li>
 * </ul>
 */
public class OutputJson {

	public static final String MAP_KEY_ATTR = "ret_attr";
	public static final String MAP_KEY_FIELDS = "appfields_list";

	/**
	 * Gson instances are thread-safe, so one static instance serves all requests.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	/**
	 * Returns the JSON for the page data, or null when the request is not a JSON request.
	 */
	@SuppressWarnings("unchecked")
	public String get(Map<String, Object> pageData) {
		Object attr = pageData.get(MAP_KEY_ATTR);
		if (!(attr instanceof PageAttr)) {
			return null;
		}
		int reqtype = ((PageAttr) attr).requestType;
		if (reqtype != Constants.REQ_JSON_WITH_KEY && reqtype != Constants.REQ_JSON_ARRAY
				&& reqtype != Constants.REQ_JSON_ARRAY_META && reqtype != Constants.REQ_JSON_ARRAY_EXPANDED
				&& reqtype != Constants.REQ_JSON_ARRAY_DROPDOWN && reqtype != Constants.REQ_JSON_RAW_TYPES
				&& reqtype != Constants.REQ_JSON_ARRAY_META2) {
			return null;
		}
		List<AppField> fields = (List<AppField>) pageData.get(MAP_KEY_FIELDS);
		// With no field list, every row becomes an empty object.
		if (fields == null) {
			fields = new ArrayList<AppField>();
		}
		List<FieldRet> rows = rows(pageData.get("table_rows"));

		JsonElement json;
		if (reqtype == Constants.REQ_JSON_WITH_KEY) {
			JsonObject obj = new JsonObject();
			for (FieldRet row : rows) {
				// JsonObject.add replaces an existing member, so rows with the same key values
				// keep only the last. E.g. key fields CUST=" 7" and ORD="A1" give the member
				// "7_A1".
				obj.add(keyValue(row, fields), plainRow(row, fields, true));
			}
			json = obj;
		} else if (reqtype == Constants.REQ_JSON_ARRAY_META || reqtype == Constants.REQ_JSON_ARRAY_META2) {
			JsonArray data = new JsonArray();
			for (FieldRet row : rows) {
				data.add(reqtype == Constants.REQ_JSON_ARRAY_META ? describedRow(row, fields) : plainRow(row, fields, true));
			}
			JsonArray keys = new JsonArray();
			for (AppField fld : fields) {
				// A field counts as a key when its key attribute is non-null, whatever its value;
				// the keys array follows the field order.
				if (fld.key != null) keys.add(fld.name);
			}
			JsonObject appData = new JsonObject();
			appData.add("keys", keys);
			JsonObject obj = new JsonObject();
			obj.add("data", data);
			obj.add("appData", appData);
			json = obj;
		} else {
			JsonArray array = new JsonArray();
			for (FieldRet row : rows) {
				if (reqtype == Constants.REQ_JSON_ARRAY_EXPANDED) {
					array.add(describedRow(row, fields));
				} else if (reqtype == Constants.REQ_JSON_ARRAY_DROPDOWN) {
					array.add(dropdownRow(row, fields));
				} else {
					// Only types 23 and 28 reach this branch, and only 28 passes trim=false.
					array.add(plainRow(row, fields, reqtype != Constants.REQ_JSON_RAW_TYPES));
				}
			}
			json = array;
		}
		return gson.toJson(json);
	}

	/**
	 * table_rows holds the rows, or lists of rows when the page shows them in grid columns.
	 */
	private static List<FieldRet> rows(Object tableRows) {
		List<FieldRet> rows = new ArrayList<FieldRet>();
		if (tableRows instanceof List) {
			for (Object row : (List<?>) tableRows) {
				if (row instanceof FieldRet) {
					rows.add((FieldRet) row);
				} else if (row instanceof List) {
					// Recursion flattens nested lists of any depth, in order; entries of other
					// types are skipped.
					rows.addAll(rows(row));
				}
			}
		}
		return rows;
	}

	private static JsonObject plainRow(FieldRet row, List<AppField> fields, boolean trim) {
		JsonObject obj = new JsonObject();
		for (AppField fld : fields) {
			String name = fld.realName();
			String val = row.getFieldValue(name);
			// A null value becomes an empty string in both modes, so every field is present in the
			// row.
			obj.addProperty(name, trim ? trim(val) : (val == null ? "" : val));
			addNumber(obj, row, fld);
		}
		return obj;
	}

	private static JsonObject describedRow(FieldRet row, List<AppField> fields) {
		JsonObject obj = new JsonObject();
		for (AppField fld : fields) {
			String name = fld.realName();
			JsonObject value = new JsonObject();
			value.addProperty("value", trim(row.getFieldValue(name)));
			value.addProperty("description", fld.desc);
			obj.add(name, value);
			// The numeric copy sits beside the field's object, not inside it: {"AMT": {...},
			// "AMT_o": 12.50}.
			addNumber(obj, row, fld);
		}
		return obj;
	}

	private static JsonObject dropdownRow(FieldRet row, List<AppField> fields) {
		JsonObject obj = new JsonObject();
		for (AppField fld : fields) {
			if (fld.isListDescriptionField()) {
				obj.addProperty("text", trim(row.getFieldValue(fld.realName())));
			}
			if (fld.isListValueField()) {
				obj.addProperty("value", trim(row.getFieldValue(fld.realName())));
			}
		}
		// The fallback runs only when neither list field was found; if just one of them exists,
		// the other member stays absent.
		if (obj.size() == 0) {
			for (AppField fld : fields) {
				if (fld.key == null) continue;
				String val = trim(row.getFieldValue(fld.realName()));
				obj.addProperty("value", val);
				obj.addProperty("text", val);
				break;
			}
		}
		return obj;
	}

	private static void addNumber(JsonObject obj, FieldRet row, AppField fld) {
		// Only fields with a non-blank decimal attribute are numeric; a missing number becomes 0,
		// so such fields always get their _o member.
		if (fld.decimal == null || fld.decimal.trim().isEmpty()) {
			return;
		}
		BigDecimal num = row.getNumFieldValue(fld.realName());
		// A BigDecimal is written as a JSON number that keeps its scale, e.g. 12.50.
		obj.addProperty(fld.realName() + "_o", num == null ? BigDecimal.ZERO : num);
	}

	private static String keyValue(FieldRet row, List<AppField> fields) {
		StringBuilder sb = new StringBuilder();
		for (AppField fld : fields) {
			if (fld.key == null) continue;
			// Values are trimmed before joining, and an empty value still adds its separator: "A",
			// "" and "C" give "A__C".
			if (sb.length() > 0) sb.append("_");
			sb.append(trim(row.getFieldValue(fld.realName())));
		}
		return sb.toString();
	}

	private static String trim(String str) {
		return (str == null) ? "" : str.trim();
	}
}
