/*
 * Runs a report whose tables, joins, filters, keys and calculated fields all come from an
 * AppModel. It maps each result-set row into a Field row holding typed values by field name, and
 * fills non-SQL calculated fields from system or request values. It then groups rows into
 * TableSections, breaking when key values change and accumulating subtotals per level. The result
 * is sent as JSON. queryAndSend fixes the order: splash header, query, calculation, totals, send.
 * attr.seqAry and attr.showTotal are filled by applyRequestsToAppfields and then steer both
 * Page.appFields and doTotals.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.analytic.JAnalyticIRT;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.AbsExcelRowMapper;
import com.jaldelor.report.output.XlsxFormat;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

class GenericReportDX extends JAnalyticIRT {
	
	private static final long						serialVersionUID	= 1L;
	private static final Logger						log					= LogManager.getLogger(GenericReport.class);

	/**
	 * Sets the inherited model, library and app fields; _appNumber is taken from the model, and
	 * the placeholder _tplDescr is replaced when initApplicationAttributes runs.
	 */
	public GenericReportDX(AppModel model, String app, String lib, int ini) {
		this.model = model;
		_library = lib;
		_appName = app;
		_appNumber = model.getNumber();
		_tplDescr = "test";
		init = ini;
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// If super.doGet throws, the IOException propagates and the closing log line is not
		// written.
		log.info("=====> " + _library + "/" + _appName + " starts...");
		super.doGet(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	@Override
	protected void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttrRpt attr,
			Visitor visitor, SqlStatement sqlstmt) {
		// Calculation must run before totals, because addSubtotal1 sums the numeric values that
		// doCalculation writes into each row.
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		// One-element array passed as an out holder that queryList may fill; its content is not
		// read again here.
		String[] dspSql = new String[1];
		List<FieldRow> records = queryList(request, response, dataMap, appfields, attr, visitor, dspSql, sqlstmt);
		doCalculation(request, records, appfields);
		List<TableSection> report = new ArrayList<>();
		doTotals(records, appfields, report, attr);

		sendJsonReport(records, report, request, response, dataMap, appfields, attr);
	}

	@Override
	public void initApplicationAttributes() {
		// Slot 0 of _showTotalDft is the grand total and is always on; slot n follows the subtotal
		// flag of the nth key, so only "Y" turns it on.
		_showDetailDft = model.getDefaults().getDetail();
		_showTotalDft[0] = 1;
		int index = 1;
		for (JField field : model.getKeysForApp()) {
			_showTotalDft[index] = field.getKey().getSubtotal().equals("Y") ? 1 : 0;
			_newPage[index] = false;
			index++;
		}

		String[] flds = new String[0];
		// Arrays.asList over an empty array gives an empty list of fixed size, so adding to it
		// throws.
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_tplDescr = "Bootstrap Regular Report";
	}

	@Override
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// The third argument 0 is passed as the fallback when the parameter is absent; each key
		// contributes an entry named "S_" plus the field name.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		for (JField field : model.getKeysForApp()) {
			dataMap.put("S_" + field.getName(), Util.getRequestParam(request, "S_" + field.getName(), 0));
		}
	}

	public MobileModel getMobileModel() {
		// Returns a MobileModel with an empty model name and every array empty.
		MobileModel mm = new MobileModel();
		String[] fields, fieldTypes, fieldDescs, keys, sort, displayFields, displayFieldDescs;
		fields = new String[0];
		fieldTypes = new String[0];
		fieldDescs = new String[0];
		keys = new String[0];
		sort = new String[0];
		displayFields = new String[0];
		displayFieldDescs = new String[0];
		mm.setModel("");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);
		return mm;
	}

	@Override
	protected List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
		// Two ways of choosing subtotal levels: pivot row parameters when the first pivot entry is
		// present, otherwise one S_ parameter per model key.
		attr.pivotRowAry = PivotUtil.getRowDimensionParametersIRT(attr.seqAry, req);
		attr.outfmt = Util.getRequestParam(req, "outfmt", 0);
		if (attr.pivotRowAry != null && attr.pivotRowAry[0] != null) {
			// For drill-down requests the showTotal flags are left untouched in this branch.
			if (attr.outfmt != Constants.OUTFMT_AJAX_DRILL) {
				int count = 1;
				// Each non-null pivot entry switches on the next level from 1 upward. With pivot
				// {A,B,null} and expandSubtotals 1, levels 1 and 2 are on; with expandSubtotals 0,
				// the loop stops after level 1.
				for (int i = 0; i < attr.pivotRowAry.length; i++) {
					if (attr.pivotRowAry[i] != null) {
						if (attr.outfmt != Constants.OUTFMT_AJAX_DRILL) {
							attr.showTotal[count] = 1;
							if (_appConfig.expandSubtotals == 0)
								break;
							count++;
						}
					}
				}
			}
		}
		else {
			// Key names go into seqAry in model order, and each S_<key> parameter becomes
			// showTotal for that key's level (index 1 for the first key).
			int index = 1;
			int seqindex = 0;
			for (JField field : model.getKeysForApp()) {
				int show = Util.getRequestParam(req, "S_" + field.getName(), 0);
				attr.seqAry[seqindex] = field.getName();
				seqindex++;
				attr.showTotal[index] = show;
				index++;
			}
		}

		// Must follow the filling of seqAry, because Page.appFields only marks a field as a key
		// when its name is in seqAry.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// Grand-total and detail flags are read last and override anything set above for slot 0.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		return appfields;
	}

	/**
	 * Writes no output; no prompt page is produced by this report.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {

	}

	@Override
	protected void doCalculation(HttpServletRequest req, List<FieldRow> rows, List<AppField> appfields) {
		// Each calculated non-SQL field gets one value for the whole run, copied into every row;
		// SQL calculations keep what the Mapper read from the result set.
		StringMap stringMap = new StringMap();
		Map<String, Double> doubleMap = new HashMap<String, Double>();
		Map<String, String> stringValueMap = new HashMap<String, String>();
		CalcUtil util = new CalcUtil();

		String workFld = "";

		// Seeds a numeric or text working value for every calculated field. Type 2 is held as a
		// Double and every other type as a String.
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				if (field.getType() == 2)
					doubleMap.put(field.getName(), 0.0);
				else
					stringValueMap.put(field.getName(), "");
			}
		}
		Iterator<FieldRow> iter = rows.iterator();
		while (iter.hasNext()) {
			// Rows must be Field instances, as the Mapper and getField create; any other FieldRow
			// throws ClassCastException here.
			Field row = (Field) iter.next();
			for (JField field : model.getFieldsWithCalcs()) {
				// First pass writes 0.0 or an escaped empty string, so each calculated field has a
				// value of the right Java type before the second pass.
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), 0.0);
						row.setObjectValue_o(field.getName(), doubleMap.get(field.getName()));
					}
					else {
						stringValueMap.put(field.getName(), "");
						row.setObjectValue_o(field.getName(), stringMap.intern(util.htmlChar(stringValueMap.get(field.getName()))));
					}
				}
			}

			// Second pass overwrites the value with the one stored in appfields by
			// setSystemValues2, the same for every row.
			for (JField field : model.getFieldsWithCalcs()) {
				CalculationField calc;
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					calc = field.getCalculations().get(0);
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), 0.0);
						// A blank system value becomes "0" so the Double can be built; non-numeric
						// text would throw NumberFormatException.
						row.setObjectValue_o(field.getName(), new Double(checkBlankToZero(AppField.sysval(field.getName(), appfields))));
					}
					else {
						row.setObjectValue_o(field.getName(), stringMap.intern(util.htmlChar(AppField.sysval(field.getName(), appfields))));
					}
				}
			}
		}
	}

	/**
	 * Only null and "" become "0"; other text such as " " is returned unchanged.
	 */
	public String checkBlankToZero(String val) {
		return (val == null || val.equals("")) ? "0" : val;
	}

	@Override
	protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		String runtimeParmCalcDft = "";
		// Only the first calculation of each calculated field counts. Type "sys" is evaluated by
		// constCalc against the library, "cst" takes the request parameter named after the field
		// (default ""), and other types are skipped.
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				CalculationField calc = field.getCalculations().get(0);
				if (calc.getType().equals("sys")) {
					val = util.constCalc(req, calc.getExpression(), _library);
					CalcSystemValue.setValue(appfields, field.getName(), val);
				}
				else if (calc.getType().equals("cst")) {
					val = Util.getRequestParam(req, field.getName(), "");
					CalcSystemValue.setValue(appfields, field.getName(), val);
				}
			}
		}

		// Pushes the values just stored into the SQL statement after all fields are set, so every
		// sys and cst value is included.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * One report row, used both for detail rows and for subtotal rows. Typed values live in
	 * fieldValues_o keyed by field name, and formatting goes through the shared static formatter
	 * with this row's appFields.
	 */
	public static class Field extends FieldRowAbs implements FieldRow, Serializable {
		private static final long		serialVersionUID	= 1L;
		private static final FormatNumber2 fmt = new FormatNumber2();
		public AppModel model;
		/**
		 * Filled only by setValue and read only by getRowAsMap; the typed getters use
		 * fieldValues_o instead.
		 */
		private Map<String, String>		fieldValues			= new HashMap<String, String>();
		/**
		 * Holds Date, Time, Timestamp, Double or String objects, matching the field type codes 3,
		 * 4, 5, 2 and 1.
		 */
		private Map<String, Object>		fieldValues_o		= new HashMap<String, Object>();
		private Map<String, String>		fieldMsg			= new HashMap<String, String>();
		private String					childUrl			= "";
		private String					rowKey				= "";
		private String					rtndata				= "[]";
		private int						level;
		/**
		 * Set by addSubtotal1 on every total row it adds into.
		 */
		private boolean					isTotal;
		private String					levelName;
		/**
		 * Filled by setRowKeyValues, setRowKeyNames and setRowKeyClasses; stored from index 0 but
		 * read through 1-based accessors.
		 */
		private String[]				rowKeyValues, rowKeyNames, keyClass;
		/**
		 * Needed by fldValue for formatting; the Mapper, getField, getField0 and doTotals set it
		 * right after construction.
		 */
		private List<AppField>			appFields;
		/**
		 * Display flag: 1 by default, 0 for rows made by getField0. setCalcTotal stops walking
		 * back at a section whose first subtotal row has 1.
		 */
		private int						dsp;

		public Field(AppModel model) {
			this.model = model;
			dsp = 1;
		}

		/**
		 * Reads the string map, so a field never set through setValue maps to null.
		 */
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			for (JField field : model.getFieldsWithCalcs()) {
				String name = field.getName();
				map.put(name, fieldValues.get(name));
			}
			return map;
		}

		public Object getFieldValueObject(String name) {
			return fieldValues_o.get(name);
		}

		@Override
		public String getFieldValue(String name) {
			return fldValue(name);
		}

		@Override
		public Date getDateFieldValue(String name) {
			// These getters cast the stored object, so a value of another type throws
			// ClassCastException, and an absent name gives null.
			return (Date) fieldValues_o.get(name);
		}

		public Double getDoubleFieldValue(String name) {
			return (Double) fieldValues_o.get(name);
		}

		/******************
		 * Numeric value rounded half-up to 2 decimals; missing values become 0.00.
		 **********************/
		@Override
		public BigDecimal getNumFieldValue(String name) {
			Double val = (Double) fieldValues_o.get(name);
			if (val == null)
				val = 0.0;
			// BigDecimal.valueOf goes through Double.toString, so 1.005 is taken as "1.005" and
			// rounds to 1.01.
			return BigDecimal.valueOf(val).setScale(2, RoundingMode.HALF_UP);
		}

		public Time getTimeFieldValue(String name) {
			return (Time) fieldValues_o.get(name);
		}

		public Timestamp getTimestampFieldValue(String name) {
			return (Timestamp) fieldValues_o.get(name);
		}

		public Blob getBlobFieldValue(String name) {
			return (Blob) fieldValues_o.get(name);
		}

		public String getRtndata() {
			// Defaults to "[]".
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		@Override
		public void setValue(String name, String value) {
			fieldValues.put(name, value);
		}

		@Override
		public void setValue_o(String name, String value) {
			// Parses text by the field's model type. Type 3 uses the field's date format, or
			// "yyyy-MM-dd" when that is empty; types 5 and 4 become Timestamp and Time; type 2 is
			// read as a number and kept as a Double, so "2.50" is stored as 2.5; anything else is
			// stored as given.
			int type = FieldModelUtil.getFieldType(name, model);
			JField field = FieldModelUtil.getField(name, model);
			if (type == 3) {
				Date d = MUtil.stringToDate(value, (!field.getDateformat().isEmpty()) ? field.getDateformat() : "yyyy-MM-dd", "");
				fieldValues_o.put(name, d);
			}
			else {
				if (type == 5) {
					Timestamp t = MUtil.stringToTimestamp(value);
					fieldValues_o.put(name, t);
				}
				else {
					if (type == 4) {
						Time t = MUtil.stringToTime(value);
						fieldValues_o.put(name, t);
					}
					else if (type == 2) {
						BigDecimal d = MUtil.stringToNumber(value);
						Double dbl = d.doubleValue();
						fieldValues_o.put(name, dbl);
					}
					else
						fieldValues_o.put(name, value);
				}
			}
		}

		/**
		 * No conversion is done, so callers must pass the Java type matching the field type or the
		 * typed getters will fail on the cast.
		 */
		public void setObjectValue_o(String name, Object value) {
			fieldValues_o.put(name, value);
		}

		public String getRowKey() {
			String key = "xxx";
			if (key == null || StringUtils.replace(key, "_", "").isEmpty())
				return "";
			return key;
		}

		public void setRowKey() {

		}

		public String fldValue(String name) {
			// "level" is a pseudo field giving the row's level number; it is checked before any
			// model lookup.
			if (name.equals("level"))
				return Integer.toString(getLevel());
			int type = FieldModelUtil.getFieldType(name, model);
			int seq = FieldModelUtil.getFieldSeq(name, model);
			JField field = FieldModelUtil.getField(name, model);
			if (type == 3) {
				Date d = (Date) fieldValues_o.get(name);
				return fmt.format(d, appFields, seq);
			}
			else {
				if (type == 5) {
					Timestamp t = (Timestamp) fieldValues_o.get(name);
					return fmt.format(t, appFields, seq);
				}
				else {
					if (type == 4) {
						Time t = (Time) fieldValues_o.get(name);
						return fmt.format(t, appFields, seq);
					}
					else {
						// A missing number is formatted as 0.0 and a missing string as "", while
						// missing dates and times are handed to the formatter as null.
						if (type == 2) {
							Double d = (Double) fieldValues_o.get(name);
							if (d == null)
								d = 0.0;
							return fmt.format(d.doubleValue(), appFields, seq);
						}
						else {
							if (type == 1) {
								String str = (String) fieldValues_o.get(name);
								if (str == null)
									str = "";
								return fmt.format(str, appFields, seq);
							}
						}
					}
				}
			}
			// Reached for any type code other than 1 to 5.
			return "not found";
		}

		/**
		 * Unformatted counterpart of fldValue: a null value gives "null" and a Double 2.5 gives
		 * "2.5"; "level" gets no special handling.
		 */
		public String fldValue0(String name) {
			int type = FieldModelUtil.getFieldType(name, model);
			JField field = FieldModelUtil.getField(name, model);
			if (type == 3) {
				Date d = (Date) fieldValues_o.get(name);
				return "" + d;
			}
			else {
				if (type == 5) {
					Timestamp t = (Timestamp) fieldValues_o.get(name);
					return "" + t;
				}
				else {
					if (type == 4) {
						Time t = (Time) fieldValues_o.get(name);
						return "" + t;
					}
					else {
						if (type == 2) {
							Double d = (Double) fieldValues_o.get(name);
							return "" + d;
						}
						else {
							if (type == 1) {
								String str = (String) fieldValues_o.get(name);
								return "" + str;
							}
						}
					}
				}
			}
			return "not found";
		}

		@Override
		public int getDsp() {
			return dsp;
		}

		public void setDsp(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * These constructors leave model and appFields null, so the model-based lookups in
		 * fldValue, setValue_o and rowValues cannot be used until model is assigned.
		 */
		public Field() {
			this.dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		public Field(int dsp, AppModel model) {
			this.dsp = dsp;
			this.model = model;
		}

		@Override
		public int getLevel() {
			return level;
		}

		@Override
		public void setLevel(int level) {
			this.level = level;
		}

		@Override
		public List<String> rowValues() {
			// Values come out in model field order, the same order makeExcelHeader uses for its
			// columns.
			List<String> row = new ArrayList<String>();
			for (JField field : model.getFieldsWithCalcs()) {
				row.add(this.fldValue(field.getName()));
			}
			return row;
		}

		@Override
		public String getLevelName() {
			return levelName;
		}

		@Override
		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		/**
		 * Joins the first level key values with ";;", so level 2 with keys A and B gives "A;;B".
		 * Key values that are not Strings are joined in their string form, and a missing one
		 * appears as "null".
		 */
		@Override
		public String getLevelKeyString(int level, String[] seqary) {
			String keyString = "";
			for (int i = 0; i < level; i++) {
				if (i > 0)
					keyString += ";;";
				keyString += String.valueOf(fieldValues_o.get(seqary[i]));
			}
			return keyString;
		}

		/**
		 * 1-based: getKeyValue(1) reads rowKeyValues[0]. An index out of range, or a call before
		 * setRowKeyValues, returns "" because the exception is caught.
		 */
		public String getKeyValue(int i) {
			String value = "";
			try {
				value = rowKeyValues[i - 1];
			}
			catch (Exception e) {
				value = "";
			}
			return value;
		}

		public String getKeyName(int i) {
			String name = "";
			try {
				name = rowKeyNames[i - 1];
			}
			catch (Exception e) {
				name = "";
			}
			return name;
		}

		public String getSubClass(int i) {
			// Also 1-based, but with no guard, so an index outside 1..length or a call before
			// setRowKeyClasses throws.
			return keyClass[i - 1];
		}

		@Override
		public void setRowKeyValues(String[] sequenceArray, TableSection section) {
			// Each non-null key slot takes the formatted value of that field from the section's
			// last detail row, which must be a Field; null slots become "".
			rowKeyValues = new String[sequenceArray.length];
			for (int i = 0; i < sequenceArray.length; i++) {
				if (sequenceArray[i] == null)
					rowKeyValues[i] = "";
				else
					rowKeyValues[i] = getLastDetailValue(sequenceArray[i], section);
			}
			setRowKeyNames(sequenceArray);
		}

		public String getLastDetailValue(String fieldName, TableSection section) {
			Field row = (Field) section.getLastDetail();
			return row.fldValue(fieldName);
		}

		public void setRowKeyNames(String[] sequenceArray) {
			rowKeyNames = new String[sequenceArray.length];
			for (int i = 0; i < sequenceArray.length; i++) {
				if (sequenceArray[i] == null)
					rowKeyNames[i] = "";
				else
					rowKeyNames[i] = sequenceArray[i];
			}
		}

		@Override
		public void setRowKeyClasses(String[] sequenceArray, int level) {
			keyClass = new String[sequenceArray.length];
			// Marks the key at this level as the visible subtotal value, keys before it as values
			// that are also hidden, and keys after it as hidden. With 3 keys at level 2 this gives
			// "sub_value hideme", "sub_value", "hideme"; level 0 makes all three "hideme".
			int index = level - 1;
			for (int i = 0; i < sequenceArray.length; i++) {
				if (i == index)
					keyClass[i] = "sub_value";
				else if (i < index)
					keyClass[i] = "sub_value hideme";
				else
					keyClass[i] = "hideme";
			}
		}

	}

	@Override
	protected String templateDate() {
		return "2017-04-14";
	}

	@Override
	public void setMapdata(List<FieldRow> records, List<TableSection> report, Map<String, Object> dataMap, PageAttrRpt attr) {
	}

	/**
	 * Compares either two Field rows or two TableSections by their subtotal row at lastLvl, on the
	 * single field named in name, using that field's type.
	 */
	class Sorter implements Comparator<Object> {
		private String	name;
		private int		aord;
		private int		lastLvl;
		private boolean	sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 sorts descending by flipping the sign to -1; any other value sorts ascending.
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			// Switches compare to treat its arguments as TableSections.
			this.sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			}
			else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			int comp = 0;
			for (JField field : model.getFieldsWithCalcs()) {
				int type = field.getType();
				String fieldName = field.getName();
				// If no model field carries the sort name, comp stays 0 and Collections.sort,
				// being stable, keeps the current order.
				if (!name.equals(fieldName)) continue;
				if (type == 3)
					comp = CompareValue.compare(f1.getDateFieldValue(fieldName), f2.getDateFieldValue(fieldName), " ", " ", "");
				else {
					if (type == 2)
						comp = CompareValue.compare(f1.getDoubleFieldValue(fieldName).doubleValue(), f2.getDoubleFieldValue(fieldName).doubleValue(), " ", " ", "");
					else {
						if (type == 4)
							comp = CompareValue.compare(f1.getTimeFieldValue(fieldName), f2.getTimeFieldValue(fieldName), " ", " ", "");
						else {
							if (type == 5)
								comp = CompareValue.compare(f1.getTimestampFieldValue(fieldName), f2.getTimestampFieldValue(fieldName), " ", " ", "");
							else
								comp = CompareValue.compare(f1.getFieldValue(fieldName), f2.getFieldValue(fieldName), " ", " ", "");
						}
					}
				}
			}
			return comp * aord;
		}
	}

	@Override
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// colType is passed as the direction flag, so 1 means descending.
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Writes row 0 with one cell per model field name, in the same column order that
	 * ExcelRowMapper uses.
	 */
	private void makeExcelHeader(XlsxFormat xlsxFmt) {
		Sheet sheet = xlsxFmt.getSheet();
		Row excelRow = sheet.createRow(0);
		int index = 0;
		for (JField field : model.getFieldsWithCalcs()) {
			Cell cell = excelRow.createCell(index);
			cell.setCellValue(field.getName());
			index++;
		}
	}

	@Override
	protected void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		List<JFilter> filters = model.getFilters();
		for (JFilter filter : filters) {
			// Only filters with relation "R1" apply row-level security; each matching filter adds
			// its own condition.
			if (filter.getRelation().equals("R1")) {

				String url = filter.getRowLevelSecurityApp(_library);
				String securityCol = filter.getField().trim();
				int dataType = filter.getFieldTypeForRowLevelSecurity(model);
				// Appends with "&" when the URL already has a "?" past its first character,
				// otherwise with "?". For example "sec" becomes
				// "sec?reqtype=2&mrcuser=...&datatype=...".
				url += (url.indexOf("?") > 0 ? "&" : "?") + "reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dataType;
				// The text fetched from the security app is used as the condition that
				// ChangeForAdvLvlSec applies to the statement for the security column.
				String condition = Utils.importForUrl(request, response, url);
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmt, condition, securityCol));
			}
		}
	}

	@Override
	public void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		// Control-break grouping: rows must already be ordered by the keys in seqAry, since a
		// section closes whenever a key differs from the previous row's value.
		List<JField> keys = model.getKeysForApp();
		List details = new ArrayList();
		String[] sequenceArray = attr.seqAry;

		// Slot 0 is the grand total and slot n is the nth key level; seqAry has one entry per
		// model key, so levels i+1 stay within this array.
		int subTotals = keys.size() + 1;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < totals.length; i++) {
			totals[i] = new Field(model);
			totals[i].appFields = appfields;
		}
		HashMap<String, Date> dateMap = new HashMap<String, Date>();
		HashMap<String, Timestamp> timestampMap = new HashMap<String, Timestamp>();
		HashMap<String, Time> timeMap = new HashMap<String, Time>();
		HashMap<String, String> strMap = new HashMap<String, String>();
		HashMap<String, Double> decimalMap = new HashMap<String, Double>();

		// Seeds saved values by key type; these seeds are never compared, because the first row
		// skips the break check.
		for (JField field : model.getKeysForApp()) {
			if (field.getType() == 3) {

				Date d = new Date();
				dateMap.put(field.getName(), d);
			}
			else {
				if (field.getType() == 5) {
					Timestamp t = new Timestamp((new Date()).getTime());
					timestampMap.put(field.getName(), t);
				}
				else {
					if (field.getType() == 4) {
						Time t = new Time((new Date()).getTime());
						timeMap.put(field.getName(), t);
					}
					else {
						if (field.getType() == 2) {
							Double d = new Double(0.0);
							decimalMap.put(field.getName(), d);
						}
						else {
							strMap.put(field.getName(), "");
						}
					}
				}
			}
		}

		boolean firstTime = true;
		// When either side is missing, the same placeholder stands in for it, so two missing
		// values count as equal.
		Date nullDate = new Date();
		List lastDetails = new ArrayList();
		Timestamp nullTimestamp = new Timestamp((new Date()).getTime());
		Time nullTime = new Time((new Date()).getTime());
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			boolean detailsAdded = false;
			Field row = (Field) iter.next();
			// A change in a key value closes the section of that level
			if (!firstTime) {
				// Scans from the deepest level outward and compares each level only on its own
				// key. With keys REGION and CITY and rows (N,A), (N,B), (S,C), row 2 closes level
				// 2; row 3 closes level 2, then level 1.
				for (int i = sequenceArray.length - 1; i >= 0; i--) {
					if (sequenceArray[i] == null)
						continue;
					int level = i + 1;
					// Levels whose total is switched off never close a section.
					if (attr.showTotal[level] == 0)
						continue;
					String keyName = sequenceArray[i];
					JField key = FieldModelUtil.getField(keyName, model);

					int keyNum = level;
					if (key.getType() == 3) {
						Date saveDate = dateMap.get(keyName);
						if (saveDate == null)
							saveDate = nullDate;
						Date rowDate = (Date) row.getFieldValueObject(keyName);
						if (rowDate == null)
							rowDate = nullDate;
						if (!(saveDate.compareTo(rowDate) == 0)) {
							if (attr.includeKey(keyNum)) {
								totals[level].setLevelName(sequenceArray[i]);
								addSection(sequenceArray, details, totals, keyNum, appfields, report, attr, detailsAdded, lastDetails);
								details = new ArrayList();
								// Tells later addSection calls for outer levels in this same row
								// that the detail rows have already been emitted.
								detailsAdded = true;
							}
						}
					}
					else {
						if (key.getType() == 5) {
							Timestamp saveTime = timestampMap.get(keyName);
							if (saveTime == null)
								saveTime = nullTimestamp;
							
							Timestamp rowTimestamp = row.getTimestampFieldValue(keyName);
							
							if (rowTimestamp == null)
								rowTimestamp = nullTimestamp;
							if (!(saveTime.compareTo(rowTimestamp) == 0)) {
								if (attr.includeKey(keyNum)) {
									totals[level].setLevelName(sequenceArray[i]);
									addSection(sequenceArray, details, totals, keyNum, appfields, report, attr, detailsAdded, lastDetails);
									details = new ArrayList();
									detailsAdded = true;
								}
							}
						}
						else {
							if (key.getType() == 4) {
								Time saveTime = timeMap.get(keyName);
								if (saveTime == null)
									saveTime = nullTime;
								Time rowTime = row.getTimeFieldValue(keyName);
								if (rowTime == null)
									rowTime = nullTime;
								if (!(saveTime.compareTo(rowTime) == 0)) {
									if (attr.includeKey(keyNum)) {
										totals[level].setLevelName(sequenceArray[i]);
										addSection(sequenceArray, details, totals, keyNum, appfields, report, attr, detailsAdded, lastDetails);
										details = new ArrayList();
										detailsAdded = true;
									}
								}
							}
							else {
								if (key.getType() == 1) {
									if (!(UtilRpt.compString(strMap.get(keyName), row.getFieldValue(keyName)))) {
										if (attr.includeKey(keyNum)) {
											totals[level].setLevelName(sequenceArray[i]);
											addSection(sequenceArray, details, totals, keyNum, appfields, report, attr, detailsAdded, lastDetails);
											details = new ArrayList();
											detailsAdded = true;
										}
									}
								}
								else {
									// Numeric keys compare as Doubles saved from the previous row.
									if (decimalMap.get(keyName).compareTo(row.getDoubleFieldValue(keyName)) != 0) {
										if (attr.includeKey(keyNum)) {
											totals[level].setLevelName(sequenceArray[i]);
											addSection(sequenceArray, details, totals, keyNum, appfields, report, attr, detailsAdded, lastDetails);
											details = new ArrayList();
											detailsAdded = true;
										}
									}
								}
							}
						}
					}
				}
			}

			// The current row is added after any breaks, so it opens the new section rather than
			// closing the old one.
			details.add(row);
			addSubtotal1(totals, row, attr);
			// Remember the key values of this row for the next comparison
			for (String seqKey : sequenceArray) {
				String name = seqKey;
				if (name == null)
					continue;
				JField field = FieldModelUtil.getField(name, model);
				if (field.getType() == 3) {
					dateMap.put(name, (Date) row.getFieldValueObject(name));
				}
				else {
					if (field.getType() == 5) {
						timestampMap.put(name, row.getTimestampFieldValue(name));
					}
					else {
						if (field.getType() == 4) {
							timeMap.put(name, row.getTimeFieldValue(name));
						}
						else {
							if (field.getType() == 1) {
								strMap.put(name, row.getFieldValue(name));
							}
							else {
								decimalMap.put(name, row.getDoubleFieldValue(name));
							}
						}
					}
				}
			}
			firstTime = false;
		}

		boolean detailsAdded = false;
		// With no rows, no section is added at all, not even the grand total.
		if (rows.size() > 0) {
			// Closes every shown level from the deepest outward, then adds the grand total at
			// level 0.
			for (int i = sequenceArray.length - 1; i >= 0; i--) {
				if (sequenceArray[i] == null)
					continue;
				int level = i + 1;
				if (attr.showTotal[level] == 1) {
					totals[level].setLevelName(sequenceArray[i]);
					addSection(sequenceArray, details, totals, level, appfields, report, attr, detailsAdded, lastDetails);
					details = new ArrayList();
					detailsAdded = true;
				}
			}
			totals[0].setLevelName("grandTotal");
			if (attr.getOutfmt() == 21)
				detailsAdded = false;
			addSection(sequenceArray, details, totals, 0, appfields, report, attr, detailsAdded, lastDetails);
			
		}
	}

	/**
	 * Adds the row into each shown level, slot 0 included. Numeric fields are summed with null
	 * counted as 0, so 10.0 plus 2.5 gives 12.5. Other fields take the row's value, so a total
	 * keeps the last row's text, dates and keys.
	 */
	void addSubtotal1(Field[] totals, Field row, PageAttrRpt attr) {
		for (int i = 0; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				Field total = totals[i];
				total.isTotal = true;
				for (JField field : model.getFieldsWithCalcs()) {
					String name = field.getName();
					int type = field.getType();
					if (type == 2) {
						Double rowValue = row.getDoubleFieldValue(name);
						if (rowValue == null)
							rowValue = 0.0;
						Double totalValue = total.getDoubleFieldValue(name);
						if (totalValue == null)
							totalValue = 0.0;
						total.setObjectValue_o(name, rowValue + totalValue);
					}
					else {
						total.setObjectValue_o(name, row.getFieldValueObject(name));
					}
				}
			}
		}
	}

	@Override
	public void setCalcTotal(List report, int level, Object field) {
		// Level 0 is left alone. Otherwise sections are walked from the last back and get field at
		// this level, stopping at the first whose first subtotal row has dsp 1.
		if (level == 0)
			return;
		for (int i = report.size() - 1; i >= 0; i--) {
			TableSection section = (TableSection) report.get(i);
			FieldRow fld = (FieldRow) section.getSubtotalsc().get(0);
			if (fld.getDsp() == 1)
				break;
			section.replace(level, field);
		}
	}

	/**
	 * Turns each ResultSet row into a Field. The column index advances only for fields actually
	 * read, so the select list must follow the same field order and skip the same calculated
	 * fields.
	 */
	static class Mapper extends ResultMapper {
		private StringMap		stringMap	= new StringMap();
		private List<AppField>	appFields;
		private AppConfigRpt	appConfig;
		public AppModel model;
		public List<AppField> userFields;

		public Mapper(List<AppField> appFields, AppConfigRpt appConfig, AppModel model) {
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.model = model;
		}

		public Mapper(List<AppField> appFields, AppConfigRpt appConfig, List<AppField> userFields, AppModel model) {
			this(appFields, appConfig, model);
			this.userFields = userFields;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field(this.model);
			row.appFields = this.appFields;
			// With userFields, columns follow that list and calculated fields that are not simple
			// calcs are skipped. Without it, model fields are used and non-SQL calculations are
			// skipped.
			if (this.userFields != null) {
				int seq = 0;
				for (AppField uf : this.userFields) {

					if (uf.isCalc && !uf.isSimpleCalc)
						continue;

					++seq;
					if (uf.isTimestamp()) {
						row.setObjectValue_o(uf.realName(), rs.getTimestamp(seq));
					}
					else if (uf.isTrueTime()) {
						row.setObjectValue_o(uf.realName(), rs.getTime(seq));
					}
					else if (uf.isTrueDate()) {
						row.setObjectValue_o(uf.realName(), rs.getDate(seq));
					}
					else if (uf.isAlpha()) {
						row.setObjectValue_o(uf.realName(), stringMap.intern(rs.getString(seq)));
					}
					else {
						// JDBC getDouble yields 0.0 for a SQL NULL, so numeric values are never
						// null after mapping.
						row.setObjectValue_o(uf.realName(), rs.getDouble(seq));
					}
				}
				return row;
			}
			int count = 1;
			for (JField field : model.getFieldsWithCalcs()) {
				int type = field.getType();
				String name = field.getName();
				if ( FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field))
					continue;
				if (type == 3) {
					Date d = rs.getDate(count);
					row.setObjectValue_o(name, d);
				}
				else {
					if (type == 4) {
						Time t = rs.getTime(count);
						row.setObjectValue_o(name, t);
					}
					else {
						if (type == 5) {
							Timestamp t = rs.getTimestamp(count);
							row.setObjectValue_o(name, t);
						}
						else {
							if (type == 2) {
								Double d = rs.getDouble(count);
								row.setObjectValue_o(name, checkNull(d));
							}
							else {
								String val = rs.getString(count);
								row.setObjectValue_o(name, stringMap.intern(val));
							}
						}
					}
				}
				++count;
			}
			return row;
		}

		/**
		 * Returns 0.0 for null and the value itself otherwise.
		 */
		Double checkNull(Double bd) {
			if (bd == null)
				return new Double(0.0);
			return bd;
		}
	}

	@Override
	protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig, List<AppField> userFields, AppModel model) {
		// Used when the query columns follow a user-chosen field list rather than the model's
		// field order.
		return new Mapper(appfields, _appConfig, userFields, model);
	}

	@Override
	protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig, AppModel model) {
		return new Mapper(appfields, _appConfig, model);
	}

	/**
	 * Writes one sheet row per report row, one cell per model field, giving xlsxFormat both this
	 * row's value and the last detail row's value, plus the column and level.
	 */
	private static class ExcelRowMapper extends AbsExcelRowMapper {
		public AppModel model;

		public ExcelRowMapper(AppModel model) {
			this.model = model;
		}

		@Override
		public Object mapRow(XlsxFormat xlsxFormat, Sheet sheet, FieldRow fldrow, FieldRow lastDetail, int rownum, List<AppField> appFields, int level) {
			Field fld = (Field) fldrow;
			Field fldLast = (Field) lastDetail;
			Row ExcelRow = sheet.createRow(rownum);
			int index = 0;
			for (JField field : model.getFieldsWithCalcs()) {
				String name = field.getName();
				int type = FieldModelUtil.getFieldType(name, model);
				if (type == 3) {
					xlsxFormat.setCell(fld.getDateFieldValue(name), fldLast.getDateFieldValue(name), ExcelRow.createCell(index), index, level);
				}
				else {
					if (type == 2) {
						// Numeric values are unboxed, so both rows need a Double stored for every
						// type-2 field.
						xlsxFormat.setCell(fld.getDoubleFieldValue(name).doubleValue(), fldLast.getDoubleFieldValue(name).doubleValue(), ExcelRow.createCell(index), index, level);
					}
					else {
						if (type == 5) {
							xlsxFormat.setCell(fld.getTimestampFieldValue(name), fldLast.getTimestampFieldValue(name), ExcelRow.createCell(index), index, level);
						}
						else {
							if (type == 4) {
								xlsxFormat.setCell(fld.getTimeFieldValue(name), fldLast.getTimeFieldValue(name), ExcelRow.createCell(index), index, level);
							}
							else {
								if (type == 1) {
									xlsxFormat.setCell(fld.getFieldValue(name), fldLast.getFieldValue(name), ExcelRow.createCell(index), index, level);
								}
							}
						}
					}
				}
				// Advances for every field, including types without a cell, so columns stay
				// aligned with makeExcelHeader.
				++index;
			}
			return fld;
		}
	}

	public static class Page extends PageAttrRpt {
		public AppModel model;

		public Page(AppModel model) {
			this.model = model;
			// seqAry has one slot per model key; applyRequestsToAppfields fills it later.
			seqAry = new String[model.getKeysForApp().size()];
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		@Override
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			int index = 0;
			List<JField> jFields = model.getFieldsWithCalcs();
			for (JField field : jFields) {
				fld = new AppField(field.getName(), field.getLength(), field.getDecimals(), field.getDisplay(), field.getFieldType(), field.getDateformat(), field.getFileNumber(),
						field.getUd(), field.getDescription(), field.getFormatPattern());
				fld.setModelAttributes(field);
				JKey key = FieldModelUtil.getFieldKey(field.getName(), model);
				// A field becomes a key only when it is a model key and currently in seqAry; its
				// sequence text must parse as an int.
				if (key != null && ArrayUtils.contains(seqAry, field.getName())) {
					fld.setKey(Integer.parseInt(key.getSequence()), key.getSortSQL(), null, null);
				}
				else if (model.getKeysForApp().size() == 0 && index == 0) {
					fld.setKey(1, "ASC", null, null);
				}
				if (field.getCalculations() != null && field.getCalculations().size() > 0) {
					int idx = 0;
					for (CalculationField calc : field.getCalculations()) {
						// Only the first calculation sets the calc kind: sql, sys or cst; other
						// kinds leave the field without calc flags.
						if (idx == 0) {
							if (FieldModelUtil.isSQLCalc(calc.getType())) {
								fld.setCalc(true, "sql calc", "sql", "Y");
							}
							else if (calc.getType().equals("sys")) {
								fld.setCalc(false, "Regular Calc", "sys", "N");
							}
							else if (calc.getType().equals("cst")) {
								fld.setCalc(false, "Regular Calc", "cst", "N");
							}
						}

						// Every SQL calculation, not only the first, adds its condition and
						// alias-replaced expression.
						if (FieldModelUtil.isSQLCalc(calc.getType())) {
							fld.setCalc(calc.getCondition(), CalcValidator.replaceAlias(calc.getExpression()));
						}
						idx++;
					}
				}

				fields.add(fld);
				index++;
			}
			JField codeField = FieldModelUtil.getFirstField(model);
			// Logical fields are appended after all model fields.
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			String sqlFile = model.getPrimaryTableName();
			boolean ptSQL = model.hasJoin();
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
			String[] sqlJoinTypes = model.getJoinTypes().toArray(new String[0]);
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = model.getFiltersForServlet();

			// The primary table goes at index 0 and join tables follow in order, so index i+1 is
			// the ith join table.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add((i + 1), sqlJoinFile[i]);
				}
			}
			this.sqlJoinTypes = sqlJoinTypes;
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// Runs last, after tables, joins, filters and logicals are all set on the page.
			setRuntimeSeq();
		}
	}

	@Override
	protected PageAttrRpt getPageAttr(AppModel model) {
		return new Page(model);
	}

	@Override
	protected FieldRow getField(List appfields) {
		// Detail-style row with dsp 1; getField0 below makes one with dsp 0.
		Field fld = new Field(model);
		fld.appFields = appfields;
		return fld;
	}

	@Override
	protected FieldRow getField0(List appfields) {
		Field fld = new Field(0, model);
		fld.appFields = appfields;
		return fld;
	}

}
