/*
 * Builds and serves quick lists: named AppData definitions kept together as one pretty-printed
 * JSON map in a per-library file under the web app's classes folder. setFiles turns one definition
 * into query settings on a PageAttr (table, WHERE rows, sort key, value and description columns).
 * It learns column metadata by running a query that returns no rows. A field whose relation is RLS
 * is kept out of the WHERE rows and becomes a RowSecurity on the AppData. Query results arrive as
 * row maps keyed by sequence; every value passes through fmt before it is rendered as options,
 * JSON or a text listing. Hard-coded key/value lists skip the database and are rendered from
 * request parameters.
 */
package com.jaldelor.json2web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.MrcSqlRequest;
import com.jaldelor.util.LanguageUtil;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AppJsonUtil {

	/**
	 * Shared pretty-printing Gson used to read and write the quick list file; outputJson builds
	 * its own equivalent instance.
	 */
	static Gson gson;
	static {
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		gson = builder.create();
	}

	public static String QUICKLIST_JSON_FILE = "quick_lists.json";

	/**
	 * valurOrDesc needs at least two slots: slot 0 receives the field marked VALUE and slot 1 the
	 * field marked DESC, and unmarked slots keep what they held. attr.sessionDataSource must be
	 * set first, because column metadata is read through it.
	 */
	public static void setFiles(PageAttr attr, String[] valurOrDesc, AppData data) {

		List<AppDataField> fields0 = data.getFields();
		List<AppDataField> fields = new ArrayList<AppDataField>();

		attr.sqlFiles = new ArrayList<String>();
		String table1 = data.getAppTable() + " T01";
		attr.sqlFiles.add(table1);

		attr.sqlWhere = null;

		// Take the row security rows out of fields
		if (fields0 != null && fields0.size() > 0) {
			for (int i = 0; i < fields0.size(); i++) {
				AppDataField sel = fields0.get(i);
				String rel = sel.getRelation();
				if (!Objects.equals(rel, "RLS")) {
					fields.add(sel);
				}
			}
		}
		// fields is never null here; when there are no fields, or every field is RLS, sqlWhere
		// stays null.
		if (fields != null && fields.size() > 0) {
			// Each WHERE row has seven entries: the T01-qualified column, relation, value, an
			// "AND" connector and three filler entries. For example, a field named CUSTNO with
			// relation R and value V becomes {"T01.CUSTNO", R, V, "AND", " ", "", ""}.
			String[][] whr = new String[fields.size()][7];
			for (int i = 0; i < fields.size(); i++) {
				AppDataField sel = fields.get(i);
				String rel = sel.getRelation();
				String name = sel.getName();
				name = AppField.originalName(name);
				whr[i][0] = "T01." + name;
				whr[i][1] = rel;
				whr[i][2] = sel.getRelationValue();
				whr[i][3] = "AND";
				whr[i][4] = " ";
				whr[i][5] = "";
				whr[i][6] = "";
			}
			attr.sqlWhere = whr;
		}

		String[] logicals = new String[] {};
		String[] logicalFields = new String[] {};

		attr.sqlJoinType = null;
		attr.sqlJoins = null;
		attr.logicals = logicals;
		attr.logicalFields = logicalFields;
		
		long stim = System.currentTimeMillis();
		// sqlString lists every field, RLS ones included, so the metadata also covers the security
		// column looked up below.
		String sql = sqlString(data);
		MrcSqlRequest msql = new MrcSqlRequest(sql, attr.sessionDataSource);
		List<AppField> appfields = msql.fieldsFromMetadata();
		long etim = System.currentTimeMillis();

		// check to see if sort

		boolean hasSort = false;
		for (AppDataField fld : fields) {
			String sort = fld.getSort();
			if (!StringUtils.isBlank(sort)) {
				// Each field with a sort direction makes its metadata column key 1 with that
				// direction, so several sorted fields all share key position 1.
				AppField fld0 = AppField.appFieldFromList(fld.getName(), appfields);
				fld0.setKey(1, sort, null, null);
				hasSort = true;
			}

			String vd = fld.getValueDesc();
			if (Objects.equals(vd, "VALUE")) {
				valurOrDesc[0] = fld.getName();
			} else if (Objects.equals(vd, "DESC")) {
				valurOrDesc[1] = fld.getName();
			}

		}

		attr.appfields = appfields;

		// Without any explicit sort, the first metadata column is sorted ascending so results
		// still have an order.
		if (appfields.size() > 0 && !hasSort) {
			AppField fld0 = appfields.get(0);
			fld0.setKey(1, "ASC", null, null);
		}

		// Doing Row Security
		names: if (fields0 != null && fields0.size() > 0) {
			for (int i = 0; i < fields0.size(); i++) {
				AppDataField sel = fields0.get(i);
				String rel = sel.getRelation();
				if (Objects.equals(rel, "RLS")) {
					RowSecurity rl = new RowSecurity();
					rl.setAppurl(sel.getRelationValue());
					rl.setSecurityColumn(sel.getName());

					// Type 0 remains when metadata is empty or has no column with the security
					// field's name.
					rl.setSecColType(0);

					if (appfields.size() > 0) {
						AppField fld = AppField.appFieldFromList(sel.getName(), appfields);
						if (fld != null) {
							rl.setSecColType(fld.datatype);
						}
					}
					data.setRowSecurity(rl);
					break names;
				}
			}
		}
	}

	/**
	 * Joins the original column names with commas, the first without one. For example, fields A
	 * and B over table T give "SELECT A,B FROM T WHERE 1=2"; the false condition means only
	 * metadata comes back.
	 */
	public static String sqlString(AppData data) {
		String sql = "";
		String comma = "";
		for (AppDataField fld : data.getFields()) {
			String name0 = fld.getName();
			String name = AppField.originalName(name0);
			name = comma + name;
			comma = ",";
			sql += name;
		}
		return "SELECT " + sql + " FROM " + data.getAppTable() + " WHERE 1=2";
	}

	/**
	 * Returns HTML option tags for picking a column. A hard-coded list offers only "key" and
	 * "value"; otherwise each field's name and description are HTML-escaped into an option, and a
	 * null field list yields an empty string.
	 */
	public static String fieldList(String listName, String mpowerRoot, String lib) {
		AppData data = getJsonData(listName, mpowerRoot, lib);
		StringBuffer sb = new StringBuffer();

		// hard code list
		List<KeyValue> hardCodeList = data.getKeyValues();
		if (hardCodeList != null && hardCodeList.size() > 0) {
			sb.append("<option value=\"key\">key</option>\n");
			sb.append("<option value=\"value\">value</option>\n");
			return sb.toString();
		}

		List<AppDataField> fields = data.getFields();
		if (fields == null) {
			return sb.toString();
		}

		for (AppDataField fld : fields) {
			sb.append("<option value=\"" + StringEscapeUtils.escapeHtml(fld.getName()) + "\">"
					+ StringEscapeUtils.escapeHtml(fld.getDesc()) + "</option>\n");
		}

		return sb.toString();
	}

	/**
	 * Never returns null: an unreadable file, an unknown name or a missing map all yield a fresh
	 * AppData whose error holds the HTML-escaped name.
	 */
	public static AppData getJsonData(String appJson, String mpowerRoot, String lib) {
		AppData data = null;
		Map<String, AppData> datas = quicklist(mpowerRoot, lib);
		if (datas != null) {
			data = datas.get(appJson);
		}
		if (data == null) {
			data = new AppData();
			data.setError("Quick list not found: " + StringEscapeUtils.escapeHtml(appJson));
		}
		return data;
	}

	/**
	 * Re-reads the whole file on every call. The result is null when the file is empty or any
	 * exception occurs; the exception is only printed.
	 */
	public static Map<String, AppData> quicklist(String mpowerRoot, String lib) {

		long stim = System.currentTimeMillis();

		AppData data = null;
		Type token = new TypeToken<Map<String, AppData>>() {
		}.getType();
		Map<String, AppData> datas = null;

		try {

			// quicklistFile creates the file when it is absent, so a first read finds it empty.
			String file = quicklistFile(mpowerRoot, lib);

			String jsonstr = FileUtils.readFileToString(new File(file));
			datas = gson.fromJson(jsonstr, token);

		} catch (Exception exc) {
			exc.printStackTrace();
			data = new AppData();
			data.setError(exc.getMessage());
		}
		return datas;

	}

	/**
	 * Adds the parsed definition, or replaces the one with the same appName, and rewrites the
	 * whole file.
	 */
	public static void saveQuicklist(String jsonStr, String mpowerRoot, String lib) {
		AppData data = gson.fromJson(jsonStr, AppData.class);

		// getting the list
		Map<String, AppData> datas = quicklist(mpowerRoot, lib);
		String file = quicklistFile(mpowerRoot, lib);
		File f = new File(file);
		// A null map with a non-empty file means the existing content could not be parsed.
		// Returning leaves that file untouched rather than replacing every stored list with this
		// one. An empty file starts a new map.
		if (datas == null) {
			if (f.length() > 0) {
				return;
			}
			datas = new HashMap<String, AppData>();
		}

		datas.put(data.getAppName(), data);

		try {
			String json = gson.toJson(datas);
			FileUtils.writeStringToFile(f, json);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removing a name that is not present still rewrites the file with unchanged content.
	 */
	public static void deleteQuicklist(String listName, String mpowerRoot, String lib) {
		Map<String, AppData> datas = quicklist(mpowerRoot, lib);
		if (datas == null) {
			return;
		}
		datas.remove(listName);

		// Persisting the list
		String file = quicklistFile(mpowerRoot, lib);
		File f = new File(file);

		try {
			String json = gson.toJson(datas);
			FileUtils.writeStringToFile(f, json);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * mpowerRoot is concatenated as is, so it must end with a separator. For example, root
	 * "/opt/app/" with lib "LIB1" gives /opt/app/mrcjava/WEB-INF/classes/LIB1/quick_lists.json.
	 * The lib directory must already exist, and a failed create is only printed.
	 */
	private static String quicklistFile(String mpowerRoot, String lib) {
		String sep = File.separator;
		String file = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib + sep + QUICKLIST_JSON_FILE;
		File fi = new File(file);
		if (!fi.exists()) {
			try {
				fi.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	// OUTPUT

	public static String output(PageAttr attr, String outType, HashMap<Integer, HashMap<String, Object>> dbData) {
		String outputStr = "";

		// outType must not be null; any type other than json, xml or select yields an empty
		// string.
		if (outType.equals("json")) {
			outputStr = outputJson(attr, dbData);
		} else if (outType.equals("xml")) {
			outputStr = outputXml(attr, dbData);
		} else if (outType.equals("select")) {
			outputStr = outputSelect(attr, dbData);
		}
		return outputStr;
	}

	public static String outputSelect(PageAttr attr, HashMap<Integer, HashMap<String, Object>> dbData) {

		StringBuffer sb = new StringBuffer();

		Set<Integer> rows = dbData.keySet();
		// Only the first entry each row map yields is used (see the break), and that entry depends
		// on HashMap iteration order. The same escaped text serves as both option value and label.
		for (int seq : rows) {
			HashMap<String, Object> row = dbData.get(seq);

			Set<String> fields = row.keySet();
			for (String name : fields) {
				Object obj = row.get(name);

				String fmtStr = fmt(attr.getAppfields(), name, obj);

				String opt = "<option value=\"%s\">%s</option>\n";
				String htmlStr = StringEscapeUtils.escapeHtml(fmtStr);
				sb.append(String.format(opt, htmlStr, htmlStr));

				break;
			}

		}

		String select = "<select>" + sb.toString() + "</select>";

		return select;
	}

	/**
	 * Every value becomes a string through fmt, so numbers are emitted as JSON strings and nulls
	 * as "".
	 */
	static String outputJson(PageAttr attr, HashMap<Integer, HashMap<String, Object>> dbData) {

		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		Gson gson = builder.create();
		List<HashMap<String, String>> outlist = new ArrayList<HashMap<String, String>>();

		Set<Integer> rows = dbData.keySet();
		for (int seq : rows) {
			HashMap<String, Object> row = dbData.get(seq);

			Set<String> fields = row.keySet();

			HashMap<String, String> arow = new HashMap<String, String>();
			for (String name : fields) {
				Object obj = row.get(name);
				String fmtStr = fmt(attr.getAppfields(), name, obj);
				arow.put(name, fmtStr);

			}
			outlist.add(arow);
		}

		String ss = gson.toJson(outlist);

		return ss;
	}

	/**
	 * Produces HTML text, not XML: escaped "name:value, " pairs, with each row ended by <br>.
	 */
	static String outputXml(PageAttr attr, HashMap<Integer, HashMap<String, Object>> dbData) {

		String ss = "";

		Set<Integer> rows = dbData.keySet();
		for (int seq : rows) {
			HashMap<String, Object> row = dbData.get(seq);

			Set<String> fields = row.keySet();
			for (String name : fields) {
				Object obj = row.get(name);

				String fmtStr = fmt(attr.getAppfields(), name, obj);
				ss += StringEscapeUtils.escapeHtml(name) + ":" + StringEscapeUtils.escapeHtml(fmtStr) + ", ";
			}
			ss += "<br>";
		}

		return ss;

	}

	/**
	 * Returns {value, label} pairs, one per row, from the columns named in valurOrDesc.
	 */
	public static List<String[]> dropdownColumn(PageAttr attr,String[] valurOrDesc, HashMap<Integer, HashMap<String, Object>> dbData) {
		String valueFld = valurOrDesc[0];
		String descFld = valurOrDesc[1];
		
		List<String[]> cols = new ArrayList<String[]>();

		Set<Integer> rows = dbData.keySet();
		for (int seq : rows) {
			HashMap<String, Object> row = dbData.get(seq);

			Set<String> fields = row.keySet();
			String[] arr = new String[2];
			String fmtStr = null;
			for (String name : fields) {
				Object obj = row.get(name);

				fmtStr = fmt(attr.getAppfields(), name, obj);
				if (Objects.equals(name, valueFld)) {
					arr[0] = fmtStr;
				} else if (Objects.equals(name, descFld)) {
					arr[1] = fmtStr;
				} 
			}

			// When only one of the two columns is found, it fills both slots. When neither is
			// found, the last column formatted in the loop fills both, and rows with no columns
			// are skipped. For example, row {CODE:"A", NAME:"Alpha"} with valurOrDesc {"CODE",
			// null} gives {"A","A"}.
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (fmtStr != null) {
					arr[0] = fmtStr;
					arr[1] = fmtStr;
					cols.add(arr);
				}
			}

		}

		return cols;

	}

	// Formats a value for display; BigDecimal values keep their plain toString
	static String fmt(List<AppField> appfields, String name, Object obj) {
		FormatNumber fmt = new NumberFormat();
		// Null becomes "". Types not tested below, such as Integer, keep toString.
		if (obj == null) {
			return "";
		}
		String fmtStr = obj.toString();
		if (!(obj instanceof BigDecimal)) {
			if (obj instanceof String) {
				fmtStr = fmt.format("" + obj, name, appfields);
			} else if (obj instanceof Timestamp) {
				fmtStr = fmt.format((Timestamp) obj, name, appfields);
			} else if (obj instanceof Time) {
				fmtStr = fmt.format((Time) obj, name, appfields);
			} else if (obj instanceof Date) {
				fmtStr = fmt.format((Date) obj, name, appfields);
			}
		}
		return fmtStr;
	}

	// -------------------- QUICKLIST FORMATTING HARD CODED METHODS

	public static String hardCodeQuicklist(List<KeyValue> keyValues, HttpServletRequest req) {
		String options = "";

		// A type of json returns JSON text; any other value, including a missing one, returns
		// HTML.
		String type = Util.getRequestParam(req, "type", "");
		if (type.equals("json")) {
			options = jsonList(keyValues, req);
		} else {
			options = dropdownList(keyValues, req);
		}

		return options;
	}

	public static String jsonList(List<KeyValue> keyValues, HttpServletRequest req) {

		int reqtype = Util.getRequestParam(req, "reqtype", 0);
		// reqtype 23 gives an array of {"key","value"} objects. Anything else gives one object
		// keyed by each key; for example, key A with value Apple becomes
		// {"A":{"key":"A","value":"Apple"}}. Duplicate keys repeat the same JSON name.
		if (reqtype == 23) {

			// dropdownlist json

			StringBuffer sb = new StringBuffer();
			sb.append("[\n");
			String comma = "";
			String json0 = "{\"key\":\"%s\",\"value\":\"%s\"}";
			for (KeyValue rfld : keyValues) {
				String row = String.format(json0, rfld.getKey(), rfld.getValue());
				sb.append(comma + row);
				comma = ",";
			}
			sb.append("\n]");
			return sb.toString();
		}

		// raw result
		String jsonStr = "";

		String comma = "";
		String row0 = "\"%s\":{\"key\":\"%s\",\"value\":\"%s\"}";
		for (KeyValue kv : keyValues) {
			String row = String.format(row0, kv.getKey(), kv.getKey(), kv.getValue());
			jsonStr += comma + row;
			comma = ",";
		}
		jsonStr = "{" + jsonStr + "}";

		return jsonStr;
	}

	public static String dropdownList(List<KeyValue> keyValues, HttpServletRequest req) {
		// A radio of y or bs (any case) renders radio buttons; the default n renders a select. The
		// defaults are field name RXXX, one radio row and an empty title, which is translated,
		// like the values, for the request's locale and library.
		String radio = Util.getRequestParam(req, "radio", "n");

		String options = "";
		String fldname = Util.getRequestParam(req, "fldname", "RXXX");
		String text = Util.getRequestParam(req, "listtl", "");
		int radioRows = Util.getRequestParam(req, "radiorows", 1);

		text = TranslationStore.translateText(text, Util.locale(req), Util.getRequestedLibrary(req));

		List<String[]> values = new ArrayList<String[]>();
		for (KeyValue kv : keyValues) {
			String[] strs = new String[] { kv.getKey(), kv.getValue() };
			values.add(strs);
		}

		values = LanguageUtil.translateDropdownValues(values, Util.locale(req), Util.getRequestedLibrary(req));

		if (radio.toLowerCase().equals("y") || radio.toLowerCase().equals("bs")) {
			options = Utils.radios(values, radio, fldname, radioRows, text);
		} else {
			options = Utils.selectOptions(values, "mrcselect form-control", fldname, text);
		}

		return options;

	}

	/**
	 * Builds one JSON object per row, keyed by the first appfield's formatted value with commas
	 * removed. For example, "1,234" becomes key "1234". Each row holds every appfield in order,
	 * values escaped with escapeJava.
	 */
	public static String jsonListDb(HashMap<Integer, HashMap<String, Object>> dbData, PageAttr attr) {

		String jsonStr = "";
		String comma = "";

		Set<Integer> rows = dbData.keySet();
		for (int seq : rows) {

			HashMap<String, Object> row = dbData.get(seq);

			String fmtStr = null;

			String row0 = "";
			int cn = 0;
			String comma2 = "";

			List<AppField> appfields = attr.getAppfields();
			for (AppField appfld : appfields) {
				String name = appfld.name;
				cn++;

				// Iterating appfields rather than the row's keys means a column missing from the
				// row comes out as "".
				Object obj = row.get(name);
				fmtStr = fmt(appfields, name, obj);
				fmtStr = StringEscapeUtils.escapeJava(fmtStr);

				if (cn == 1) {
					fmtStr = StringUtils.replace(fmtStr, ",", "");
					row0 += "\"" + fmtStr + "\":{";
				}

				String kv = comma2 + ("\"" + name + "\":\"" + fmtStr + "\"");
				comma2 = ",";
				row0 += kv;
			}

			jsonStr += comma + row0 + "}";
			comma = ",";
		}

		jsonStr = "{" + jsonStr + "}";

		return jsonStr;

	}

	public static void main(String[] args) throws Exception {
	}

}
