package com.jaldelor.util;

import com.google.gson.Gson;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds report JSON by string concatenation for a fixed set of request types. req supplies the
 * percentage field parameters, and attr supplies the subtotal display settings.
 */
public class OutputJsonReport {

	HttpServletRequest req;

	public static String MAP_KEY_ATTR = "ret_attr";
	public static String MAP_KEY_FIELDS = "appfields_list";

	PageAttrRpt attr;

	public OutputJsonReport(HttpServletRequest req) {
		super();
		this.req = req;
	}

	public OutputJsonReport(HttpServletRequest req, PageAttrRpt attr) {
		super();
		this.req = req;
		this.attr = attr;
	}

	/**
	 * The request type comes from the attr argument, not the attr field; the field is set only by
	 * the two-argument constructor.
	 */
	public String get(List<AppField> appfields,
			List<TableSection> report, PageAttrRpt attr) {
		int reqtype = attr.requestType;
		return getReportJSON(appfields, report, reqtype);
	}

	public String getReportJSON(List<AppField> appfields,
								List<TableSection> report, int reqtype) {
		// Only types 22, 23, 24, 26, 27, 28, 31 and 32 produce output; any other type returns
		// null.
		if (reqtype != 26
				&& reqtype != 27
				&& reqtype != 23
				&& reqtype != 24
				&& reqtype != 22
				&& reqtype != 28
				&& reqtype != 31
				&& reqtype != 32)

			return null;
		StringBuffer sb = new StringBuffer();

		// Wrappers: 23, 26, 27 and 28 emit a bare array, 24 emits an object holding a "data"
		// array, and 22 emits an object of key-named members. 31 and 32 get no wrapper, only one
		// object per section.
		if (reqtype == 26
				|| reqtype == 27
				|| reqtype == 28
				|| reqtype == 23) {
			sb.append("[\n");
		} else if (reqtype == 24) {
			sb.append("{\"data\": [\n");
		} else {
			if (reqtype == 31)
				;
			else if (reqtype == 32)
				;
			else
				sb.append("{\n");
		}
		// sb2 holds one row at a time. comma2 lives across all sections, so no separator comes
		// before the first row and one comes before every later row, section boundaries included.
		StringBuffer sb2 = new StringBuffer();
		String comma2 = "";

		for (TableSection sec : report) {
			List<FieldRow> details = sec.getDelailRows();
			// Aggregate and percentage types skip detail rows entirely.
			if (reqtype == 31
					|| reqtype == 32)
				;
			else {
				// one row per detail row
				for (FieldRow row : details) {
					sb2.append(comma2);

					if (reqtype == 26
							|| reqtype == 24)
						sb2.append(oneRow(row, appfields, reqtype));
					else if (reqtype == 23) {
						sb2.append(oneRow3(row, appfields, reqtype));
					} else if (reqtype == 27) {
						sb2.append(oneRow4(row, appfields, reqtype));
					} else if (reqtype == 28) {
						sb2.append(oneRowRaw(row, appfields, reqtype));
					} else
						sb2.append(oneRow2(row, appfields, reqtype));
					comma2 = ",\n";
					sb.append(sb2);
					sb2.setLength(0);
				}
			}
			// there is always subtotals
			int highestShowLevel = attr != null ? attr.getHighestShowLevel()
					: -1;
			boolean showHighestOnly = attr != null
					&& attr.isShowHighestLevelOnly();
			// walk the subtotals from the highest index down
			List<FieldRow> subtotals = sec.getSubtotals();
			// Walks from the last index down, so higher subtotal indexes are written first and
			// level 0 last.
			for (int level = (subtotals.size() - 1); level >= 0; level--) {
				FieldRow row = subtotals.get(level);

				// aggregate and percentage requests emit only the level 0 subtotal
				if (reqtype == 31 || reqtype == 32) {
					if (level == 0) {
						sb2.append(oneRow3(row, appfields, reqtype));
						sb.append(sb2);
						sb2.setLength(0);
						break;
					}
				}

				// other requests emit every displayed subtotal
				else {
					// Only subtotals with dsp 1 are written; the others are skipped without
					// touching comma2.
					if (row.getDsp() == 1) {
						sb2.append(comma2);
						if (reqtype == 26
								|| reqtype == 24)
							sb2.append(oneRow(row, appfields, reqtype));
						else if (reqtype == 23)
							sb2.append(oneRow3(row, appfields, reqtype));
						else if (reqtype == 27)
							sb2.append(oneRow4(row, appfields, reqtype));
						else if (reqtype == 28)
							sb2.append(oneRowRaw(row, appfields, reqtype));
						else
							sb2.append(oneRow2(row, appfields, reqtype));

						comma2 = ",\n";

						sb.append(sb2);
						sb2.setLength(0);
					}
				}
			}

		}
		// close the output; the snapshot also lists the key field names
		if (reqtype == 26
				|| reqtype == 27
				|| reqtype == 28
				|| reqtype == 23)
			sb.append("\n]");
		else if (reqtype == 24) {
			// Adds "appData" with the names of all key fields in appfields order, e.g. ],
			// "appData": {"keys":["CUSTNO"]}.
			Map map = new HashMap();
			List<String> keyList = new ArrayList<String>();
			for (AppField fld : appfields) {
				if (fld.key == null)
					continue;
				keyList.add(fld.name);
			}
			map.put("keys", keyList);
			Gson gson = new Gson();
			String json = gson.toJson(map);
			sb.append("],  \"appData\": " + json + "\n}");

		} else {
			if (reqtype == 31)
				;
			else if (reqtype == 32)
				;
			else
				sb.append("\n}");
		}

		return sb.toString();
	}

	// plain JSON format
	StringBuffer oneRow(FieldRow rfld, List<AppField> appfields, int reqtype) {
		FieldRowAbs rowabs = (FieldRowAbs) rfld;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("{\n");

		String comma = "";
		String jsonOrig = "\"%s\":{\"value\": \"%s\", \"description\": \"%s\"}";
		String json0, name, desc, val;
		for (AppField fld : appfields) {
			json0 = jsonOrig;
			name = fld.realName();
			desc = fld.desc;
			val = rowabs.getFieldValue(fld.realName());

			// escape special json characters in the value string.
			val = StringEscapeUtils.escapeJava(val);
			sb2.append(comma + String.format(json0, name, trim(val), desc));

			// if numeric, add unformatted value as additional value with
			// numericvalue suffix
			if (!fld.decimal.trim().isEmpty()) {
				comma = ",\n";
				json0 = "\"%s\": %s";

				val = "null";
				if (rowabs.getNumFieldValue(fld.realName()) != null)
					val = rowabs.getNumFieldValue(fld.realName()).toString();
				name = name + "_o";
				// escape special json characters in the value string.
				val = StringEscapeUtils.escapeJavaScript(val);
				sb2.append(comma + String.format(json0, name, val));
			}

			comma = ",\n";
		}

		// add level and level name
		val = Integer.toString(rfld.getLevel());
		val = StringEscapeUtils.escapeJavaScript(val);
		sb2.append(comma + String.format(jsonOrig, "level", val, "level"));
		val = rfld.getLevelName();
		val = StringEscapeUtils.escapeJava(val);
		sb2.append(comma + String.format(jsonOrig, "levelName", val,
				"levelName"));
		comma = ",\n";

		sb2.append("\n}");

		return sb2;
	}

	// ----------------------------------------
	// IGNORE DESCRIPTION. slim json format
	// rows are keyed by their joined key field values
	// -----------------------------------------
	StringBuffer oneRow2(FieldRow rfld, List<AppField> appfields, int reqtype) {
		FieldRowAbs rowabs = (FieldRowAbs) rfld;
		// generate key json separately
		String keyVal = "\"";
		String deli = "";
		for (AppField fld : appfields) {
			if (fld.key == null)
				continue;
			String name = fld.realName();
			String val = rowabs.getFieldValue(name);

			keyVal = keyVal + deli + StringEscapeUtils.escapeJava(trim(val));
			deli = "_";
		}
		keyVal = keyVal + "\":";

		StringBuffer sb2 = new StringBuffer();
		// the key value
		sb2.append(keyVal);

		sb2.append("{\n");

		String comma = "";
		String jsonOrig = "\"%s\":\"%s\"";
		String json0, name, val;
		for (AppField fld : appfields) {
			json0 = jsonOrig;
			name = fld.realName();
			val = rowabs.getFieldValue(name);

			// escape special json characters in the value string.
			String nval = StringEscapeUtils.escapeJava(val);

			sb2.append(comma + String.format(json0, name, nval));
			// if numeric, add unformatted value as additional value with
			// numericvalue suffix
			if (!fld.decimal.trim().isEmpty()) {
				comma = ",\n";
				json0 = "\"%s\": %s";
				// A numeric field with no numeric value writes name_o as null.
				val = "null";
				if (rowabs.getNumFieldValue(name) != null)
					val = rowabs.getNumFieldValue(name).toString();
				name = name + "_o";
				// escape special json characters in the value string.
				val = StringEscapeUtils.escapeJavaScript(val);
				sb2.append(comma + String.format(json0, name, trim(val)));
			}

			comma = ",\n";
		}

		// add level and level name
		val = Integer.toString(rfld.getLevel());
		// Level is written as a quoted string, e.g. "level":"2".
		sb2.append(comma + String.format(jsonOrig, "level", val));
		val = rfld.getLevelName();
		val = StringEscapeUtils.escapeJava(val);
		sb2.append(comma + String.format(jsonOrig, "levelName", val));

		sb2.append("\n}");

		return sb2;
	}// oneRow2

	// -------------------------------------------
	// with proper delimiter and escape code
	// -------------------------------------------
	StringBuffer oneRow3(FieldRow rfld, List<AppField> appfields, int reqtype) {
		FieldRowAbs rowabs = (FieldRowAbs) rfld;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("{\n");

		String comma = "";
		String json0, name, val;
		for (AppField fld : appfields) {
			json0 = "\"%s\":\"%s\"";
			name = fld.realName();
			val = rowabs.getFieldValue(name);

			// escape special json characters in backslash sense
			String nval = StringEscapeUtils.escapeJava(val);

			sb2.append(comma + String.format(json0, name, trim(nval)));
			// if numeric, add unformatted value as additional value with
			// numericvalue suffix
			if (!fld.decimal.trim().isEmpty()) {
				comma = ",\n";
				json0 = "\"%s\": %s";
				// A numeric field with no numeric value writes name_o as 0.
				val = "0";
				if (rowabs.getNumFieldValue(name) != null)
					val = rowabs.getNumFieldValue(name).toString();
				name = name + "_o";

				// escape special json characters in the value string.
				nval = StringEscapeUtils.escapeJava(val);
				sb2.append(comma + String.format(json0, name, nval));
			}

			comma = ",\n";
		}

		// percentage request: field1 * 100 / field2
		if (reqtype == 32) {
			String field1 = Util.getRequestParam(req, "field1", null);
			String field2 = Util.getRequestParam(req, "field2", null);

			if (field1 != null && field2 != null) {

				name = "mrc_percentage";
				String mrc_percentage = "";
				// If anything fails, such as a missing field or a zero divisor, mrc_percentage is
				// still written as "" through finally.
				try {
					BigDecimal numField1 = rowabs.getNumFieldValue(field1);
					BigDecimal numField2 = rowabs.getNumFieldValue(field2);

					BigDecimal mrc_percentageResult = numField1.multiply(new BigDecimal(100)).divide(numField2, 0, RoundingMode.HALF_EVEN);

					mrc_percentage = mrc_percentageResult.toString();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					json0 = "\"%s\":\"%s\"";

					sb2.append(comma + String.format(json0, name, mrc_percentage));
				}
			}
		}

		// add level and level name
		json0 = "\"%s\":\"%s\"";
		val = Integer.toString(rfld.getLevel());
		sb2.append(comma + String.format(json0, "level", val));
		val = rfld.getLevelName();
		val = StringEscapeUtils.escapeJava(val); // escape
													// specialcharacter in java
													// sense.
		sb2.append(comma + String.format(json0, "levelName", val));

		sb2.append("\n}");

		return sb2;
	}// oneRow3

	// -------------------------------------------
	// with proper delimiter and escape code
	// -------------------------------------------
	StringBuffer oneRowRaw(FieldRow rfld, List<AppField> appfields, int reqtype) {
		FieldRowAbs rowabs = (FieldRowAbs) rfld;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("{\n");

		String comma = "";
		String json0, name, val;
		for (AppField fld : appfields) {
			json0 = "\"%s\":\"%s\"";
			name = fld.realName();
			val = rowabs.getFieldValue(name);

			// escape special json characters in the value string.
			val = StringEscapeUtils.escapeJava(val);

			sb2.append(comma + String.format(json0, name, trim(val)));
			// if numeric, add unformatted value as additional value with
			// numericvalue suffix
			if (!fld.decimal.trim().isEmpty()) {
				comma = ",\n";
				json0 = "\"%s\": %s";
				val = "null";
				if (rowabs.getNumFieldValue(name) != null)
					val = rowabs.getNumFieldValue(name).toString();
				name = name + "_o";

				// escape special json characters in the value string.
				String nval = StringEscapeUtils.escapeJavaScript(val);
				sb2.append(comma + String.format(json0, name, nval));
			}

			comma = ",\n";
		}

		// add level and level name
		json0 = "\"%s\":\"%s\"";
		val = Integer.toString(rfld.getLevel());
		sb2.append(comma + String.format(json0, "level", val));
		val = rfld.getLevelName();
		val = StringEscapeUtils.escapeJava(val);
		sb2.append(comma + String.format(json0, "levelName", val));

		sb2.append("\n}");

		return sb2;
	}// oneRowRaw

	// ----------------------------------------
	// with proper delimiter and escape code
	// text/value pairs taken from the list description and list value
	// fields, or from the first key field if none are configured
	// -----------------------------------------
	StringBuffer oneRow4(FieldRow rfld, List<AppField> appfields, int reqtype) {
		FieldRowAbs rowabs = (FieldRowAbs) rfld;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("{\n");

		String comma = "";
		String json0 = "\"%s\":\"%s\"";

		// A field flagged as both description and value writes "text" and then "value".
		boolean fieldsConfigured = false;
		for (AppField fld : appfields) {
			if ((!fld.isListDescriptionField())
					&& (!fld.isListValueField())) {
				continue;
			}
			fieldsConfigured = true;
			if (fld.isListDescriptionField()) {
				String name = "text";
				String fieldName = fld.realName();
				String val = rowabs.getFieldValue(fieldName);
				String nval = StringEscapeUtils.escapeJava(val); // escape
																	// specialcharacter
																	// in java
																	// sense.
				sb2.append(comma + String.format(json0, name, trim(nval)));
				comma = ",\n";
			}
			if (fld.isListValueField()) {
				String name = "value";
				String fieldName = fld.realName();
				String val = rowabs.getFieldValue(fieldName);
				String nval = StringEscapeUtils.escapeJava(val); // escape
																	// specialcharacter
																	// in java
																	// sense.
				sb2.append(comma + String.format(json0, name, trim(nval)));
				comma = ",\n";
			}
		}
		// Fallback: the first key field supplies both "value" and "text". With no key field
		// either, only level and levelName are written.
		if (!fieldsConfigured) {
			for (AppField fld : appfields) {
				if (fld.key == null) {
					continue;
				}
				fieldsConfigured = true;
				String name = "value";
				String fieldName = fld.realName();
				String val = rowabs.getFieldValue(fieldName);
				String nval = StringEscapeUtils.escapeJava(val); // escape
																	// specialcharacter
																	// in java
																	// sense.
				sb2.append(comma + String.format(json0, name, trim(nval)));
				comma = ",\n";

				name = "text";
				sb2.append(comma + String.format(json0, name, trim(nval)));
				break;
			}

		}

		// add level and level name
		String val = Integer.toString(rfld.getLevel());
		sb2.append(comma + String.format(json0, "level", val));
		val = rfld.getLevelName();
		String nval = StringEscapeUtils.escapeJava(val);
		sb2.append(comma + String.format(json0, "levelName", nval));

		sb2.append("\n}");
		return sb2;
	}// oneRow4

	public void sendReport(String pageString, HttpServletRequest request,
			HttpServletResponse response, PageAttrRpt attr) {
		// The content type is set before getWriter, since type changes after the writer is
		// obtained don't affect its encoding.
		response.setContentType("application/json");
		try {
			PrintWriter out = response.getWriter();
			out.println(pageString);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null becomes "", so missing values come out as empty strings.
	 */
	public String trim(String str) {
		return (str == null) ? "" : str.trim();
	}
}
