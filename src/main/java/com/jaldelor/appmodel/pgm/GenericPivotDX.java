/*
 * Serves a pivot report whose fields, keys, filters and calculations all come from an AppModel, by
 * plugging model-driven pieces into the JAnalyticPivot base. Page turns the model into the
 * AppField list and the table, join and filter setup that SQL is built from, ordering fields by
 * the pivot row and column dimensions read from the request. Mapper reads each result row by
 * position into a Field, which keeps typed values keyed by field name, and doCalculation then
 * fills calculation fields that SQL does not compute. Sorter orders rows or subtotal sections by
 * one field, PivotCalculation computes calculated values into subtotal maps, and makeExcelHeader
 * with ExcelRowMapper writes rows to a sheet in model field order. Field type codes steer every
 * conversion: 1 text, 2 BigDecimal, 3 Date, 4 Time, 5 Timestamp.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.analytic.JAnalyticPivot;
import com.jaldelor.analytic.ResUtil;
import com.jaldelor.analytic.req.JsonRequest;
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
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.IPivotCalculationDx;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.TableSection;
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
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

@SuppressWarnings({ "unchecked", "unused" })
class GenericPivotDX extends JAnalyticPivot {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(GenericPivotDX.class);
	
	// The model's number is copied into _appNumber. _tplDescr starts as "test" and is replaced by
	// initApplicationAttributes.
	public GenericPivotDX(AppModel model, String app, String lib, int init) {
		this.model = model;
		_library = lib;
		_appName = app;
		_appNumber = model.getNumber();
		_tplDescr = "test";
		this.init = init;
	}
	
	@Override
	public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		super.doGet(request, response);
	}

	@Override
	protected void objectReadRecord(final List records, final HttpServletRequest request, final List<AppField> appfields) {		
	}

	@Override
	protected void objectCalcObj(final List records, final HttpServletRequest request, final List<AppField> appfields) {
	}

	@Override
	protected List<AppField> applyRequestsToAppfields(final HttpServletRequest req, final HttpServletResponse res, final PageAttrRpt attr) {
		// Row and column dimensions are refreshed from the request before appFields() runs,
		// because Page.appFields sequences the fields by pivotRowAry and pivotColAry.
		attr.pivotRowAry = PivotUtil.getRowDimensionParameters(attr.pivotRowAry, req);
		attr.pivotDrilldown = Util.getRequestParam(req, "DRILLLEVEL", 0);
		// z numbers the total levels from 1, first across row dimensions and then across column
		// dimensions, skipping null slots. Rows {A, null, B} and columns {C} switch on
		// showTotal[1], [2] and [3].
		int z = 1;
		if (attr.pivotRowAry != null) {
			for (int x = 0; x < attr.pivotRowAry.length; x++) {
				if (attr.pivotRowAry[x] != null) {
					attr.showTotal[z] = 1;
					z++;
				}
			}
		}
		attr.pivotColAry = PivotUtil.getColumnDimensionParameters(attr.pivotColAry, req);
		if (attr.pivotColAry != null) {
			for (int x = 0; x < attr.pivotColAry.length; x++) {
				if (attr.pivotColAry[x] != null) {
					attr.showTotal[z] = 1;
					z++;
				}
			}
		}

		final List<AppField> appfields = attr.appFields(); // this get the fields and sequence them
		setFieldsAttr(req, attr, appfields); // this will set conditionals
		return appfields;
	}

	@Override
	public void initApplicationAttributes() {
		// Slot 0 is the grand total and is always on. Slots from 1 follow the model's keys in
		// order and are on only when the key's subtotal flag is exactly "Y".
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		int index = 1;
		for (JField field : model.getKeysForApp()) {
			_showTotalDft[index] = field.getKey().getSubtotal().equals("Y")? 1 : 0;
			_newPage[index] = false;
			index++;
		}
		final String[] flds = new String[0];
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_tplDescr = "Bootstrap Regular Report";
	}
	
	void displayPrompt(final HttpServletRequest request, final HttpServletResponse response, final Map dataMap, final List appfields,
			final PageAttrRpt attr, final SqlStatement sqlstmt) throws ServletException, IOException {		
		// Every template value the page reads is set to an empty string first, so the prompt page
		// renders even when no query runs.
		setMapdata(new ArrayList<>(), new ArrayList<>(), dataMap, attr);
		dataMap.put("pivot", "");
		dataMap.put("vals","");
		dataMap.put("columnValues","");
		dataMap.put("rowValues", "");
		dataMap.put("graphTitle","");
		dataMap.put("graphValuesDropdown","");
		dataMap.put("graphType","");
		dataMap.put("fusionType","");
		dataMap.put("valueFieldDropdown","");
		dataMap.put("showLegend","");
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		// The cached report records for this library and application are dropped from the session,
		// so the next run does not reuse old rows.
		final String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			// For the selections request the prompt query runs with detail rows off and only the
			// first total level on. System values are pushed into the statement before queryList
			// so its SQL carries them.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			final SqlStatement sqlstmt_d = getInitSql2(attr);
			final SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			final ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			final String[] dspsqlar = new String[1];
			setSystemValues2(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}
	
	// Fills calculated fields that are not computed in SQL on every row. Each such field is first
	// reset (zero for type 2, blank otherwise) and then set: numeric fields to constCalcNum of the
	// first calculation's expression, other fields to the HTML-escaped system value of the same
	// name from appfields. Fields computed in SQL keep what Mapper read.
	@Override
	protected void doCalculation(final HttpServletRequest req, final List<FieldRowAbs> rows, final List<AppField> appfields) {
		final StringMap stringMap = new StringMap(); 
		final Map<String, BigDecimal> doubleMap = new HashMap<>();
		final Map<String, String> stringValueMap = new HashMap<>();
		final CalcUtil util = new CalcUtil();
		@SuppressWarnings("unused")
		String workFld = "";
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				if (field.getType() == 2) {
					doubleMap.put(field.getName(), new BigDecimal(0));
				} else {
					stringValueMap.put(field.getName(), "");
				}
			}
		}

		final Iterator<FieldRowAbs> iter = rows.iterator();
		while (iter.hasNext()) {
			// Every row must be a Field; any other FieldRowAbs fails this cast.
			final Field row = (Field) iter.next();
			for (JField field : model.getFieldsWithCalcs()) {
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), new BigDecimal(0));
						row.setObjectValue_o(field.getName(), doubleMap.get(field.getName()));
					} else {
						stringValueMap.put(field.getName(), "");
						row.setObjectValue_o(field.getName(), stringMap.intern(util.htmlChar(stringValueMap.get(field.getName()))));
					}
				}
			}

			for (JField field : model.getFieldsWithCalcs()) {
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					// Only the first calculation of a field is used.
					CalculationField calc = field.getCalculations().get(0);
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), new BigDecimal(0));
						row.setObjectValue_o(field.getName(), util.constCalcNum(req, calc.getExpression(), _library));
					} else {
						row.setObjectValue_o(field.getName(), stringMap.intern(util.htmlChar(AppField.sysval(field.getName(), appfields))));
					}
				}
			}
		}

	}
	
	// A "sys" calc is evaluated from its expression; a "cst" calc takes the request parameter
	// named after the field, or an empty string when it is absent. Only each field's first
	// calculation is read. setCalcInSqlObj then copies the values into the statement, so this must
	// run before the statement is executed.
	@Override
	protected void setSystemValues2(final HttpServletRequest req, final List<AppField> appfields, final SqlStatement sqlstmt) {
		final CalcUtil util = new CalcUtil();
		String val = "";
		String runtimeParmCalcDft = "";
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				CalculationField calc = field.getCalculations().get(0);
				if (calc.getType().equals("sys")) {
					val = util.constCalc(req, calc.getExpression(), _library);
					CalcSystemValue.setValue(appfields, field.getName(), val);
				} else if (calc.getType().equals("cst")) {
					val = Util.getRequestParam(req, field.getName(), "");
					CalcSystemValue.setValue(appfields, field.getName(), val);
				}
			}
		}
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	// Each filter with relation R1 fetches a row-level security condition from another
	// application. Its URL gets reqtype=2, the login user and the column's data type, joined with
	// & when the URL has a ? after its first character and with ? otherwise. The returned text is
	// applied to the statement as a condition on securityCol0. Filters with other relations are
	// ignored here.
	@Override
	protected void checkAdvSec(final HttpServletRequest request, final HttpServletResponse response, final PageAttrRpt attr, final List appfields, final SqlStatement sqlstmt) {
		final SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		final List<JFilter> filters = model.getFilters();
		for (JFilter filter : filters) {
			if (filter.getRelation().equals("R1")) {
				String url0 = filter.getRowLevelSecurityApp(_library);
				final String securityCol0 = filter.getField().trim();
				final int dttp0 = filter.getFieldTypeForRowLevelSecurity(model);
				url0 += (url0.indexOf("?") > 0 ? "&" : "?") + "reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp0;
				final String condition0 = Utils.importForUrl(request, response, url0);
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmt, condition0, securityCol0));
			}
		}

	}

	@Override
	public void sortReportList(final List list, final String sortCol, final int colType, final int lastLvl, final boolean sortTotals) {
		// With sortTotals the list holds TableSection objects compared by their subtotal row at
		// lastLvl; otherwise it holds Field rows.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}
	
	// Compares two rows on the one field called name, using the comparison that fits the field's
	// type code. aord 1 sorts descending by flipping the sign of each result; any other value
	// sorts ascending.
	class Sorter implements Comparator<Object> {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(final String name, final int aord) {
			this.name = name;
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(final String name, final int aord, final int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare(final Object o1, final Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				final TableSection sec1 = (TableSection) o1;
				final TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			// Only the model field whose name equals name sets comp. If none matches, every pair
			// compares equal and, since Collections.sort is stable, the list keeps its current
			// order.
			for (JField field : model.getFieldsWithCalcs()) {
				final int type = field.getType();
				final String fieldName = field.getName();
				if (!name.equals(fieldName)) {
					continue;
				}
				if (type == 3) {
					comp = CompareValue.compare(f1.getDateFieldValue(fieldName), f2.getDateFieldValue(fieldName), " ", " ", "");
				} else if (type == 2) {
					comp = CompareValue.compare(f1.getNumFieldValue(fieldName), f2.getNumFieldValue(fieldName), " ", " ", "");
				} else if (type == 4) {
					comp = CompareValue.compare(f1.getTimeFieldValue(fieldName), f2.getTimeFieldValue(fieldName), " ", " ", "");
				} else if (type == 5) {
					comp = CompareValue.compare(f1.getTimestampFieldValue(fieldName), f2.getTimestampFieldValue(fieldName), " ", " ", "");
				} else {
					comp = CompareValue.compare(f1.getFieldValue(fieldName), f2.getFieldValue(fieldName), " ", " ", "");
				}
			}
			return comp * aord;
		}
	}

	// For each request field whose name equals calculation, evaluates its expression against the
	// subtotal values for key and writes the result back into the same map, which is also
	// returned.
	static class PivotCalculation implements IPivotCalculationDx {
		@Override
		public HashMap appCalculation(final String key, final HashMap subTotalMap, final String calculation, final JsonRequest jreq) {
			for (com.jaldelor.analytic.req.Field fld : jreq.getFields()) {
				BigDecimal bd1 = new BigDecimal(0);
				if (fld.getField().equals(calculation)) {
					String val = ResUtil.calc(key, subTotalMap, jreq.getFields(), fld.getExpression());
					// A null result, the text "null" and an empty string all count as zero.
					val = (val == null || val.equals("null") || val.equals("")) ? "0" : val;
					// Grouping commas are accepted, so "1,234.5" parses to the BigDecimal 1234.5.
					// Text that fails to parse leaves bd1 at zero.
					DecimalFormat df = new DecimalFormat("#,###.##");
					df.setParseBigDecimal(true);
					try
					{
						bd1 = (BigDecimal) df.parse(val);
					}
					catch (ParseException e)
					{
						// do nothing
					}
					// The result is stored under key followed by calculation: key "East" and
					// calculation "margin" give "Eastmargin".
					subTotalMap.put(key + calculation, bd1);
				}
			}
			return subTotalMap;
		}
	}
	
	// Header cells go into row 0 in the same field order ExcelRowMapper writes values in, so each
	// header sits above its column.
	private void makeExcelHeader(final XlsxFormat xlsxFmt) {
		final Sheet sheet = xlsxFmt.getSheet();
		final Row excelRow = sheet.createRow(0);
		int index = 0;
		for (JField field : model.getFieldsWithCalcs()) {
			final Cell cell = excelRow.createCell(index);
			cell.setCellValue(field.getName());
			index++;			
		}
	}

	// Turns one JDBC result row into a Field. Both paths read columns by 1-based position, so the
	// select list must hold the fields in exactly the order read here.
	static class Mapper extends ResultMapper {
		private StringMap stringMap = new StringMap(); 
		private List<AppField> appFields;
		private List<AppField> userFields; // user can override.
		private AppConfigRpt appConfig;
		public  AppModel model;

		public Mapper(final List<AppField> appFields, final AppConfigRpt appConfig, final AppModel model) {
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.model = model;
			
		}

		public Mapper(final List<AppField> appFields, final AppConfigRpt appConfig, final List<AppField> userFields, final AppModel model) {
			this(appFields, appConfig, model);
			this.userFields = userFields;
		}

		@Override
		public Object mapRow(final ResultSet rs, final int index) throws SQLException {
			final Field row = new Field(model);
			row.appFields = this.appFields;
			// With a caller-supplied field list, seq counts only fields that are not complex
			// calcs, so the select list must hold exactly those fields in list order. Values are
			// stored under realName and kept as read, so a null number stays null.
			if (userFields != null) {
				int seq = 0;
				for (AppField uf: userFields) {
					if (uf.isCalc && !uf.isSimpleCalc) continue;
					seq++;
					if (uf.isTimestamp()) {
						row.setObjectValue_o(uf.realName(), rs.getTimestamp(seq));
					}
					else
					if (uf.isTrueTime()) {
						row.setObjectValue_o(uf.realName(), rs.getTime(seq));
					}
					else
					if (uf.isTrueDate()) {
						row.setObjectValue_o(uf.realName(), rs.getDate(seq));
					}
					else
					if (uf.isAlpha()) {
						row.setObjectValue_o(uf.realName(), stringMap.intern(rs.getString(seq)));
					}
					else {
						row.setObjectValue_o(uf.realName(), rs.getBigDecimal(seq));
					}
				}
				return row;
			}
			// Without a user list, columns follow the model field order, skipping calcs not
			// computed in SQL because doCalculation fills them later. Numeric nulls become zero
			// through checkNull.
			int count = 1;
			for (JField field : model.getFieldsWithCalcs()) {
				final int type = field.getType();
				final String name = field.getName();
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) continue; // calcs are added later.
				if (type == 3) {
					final Date d = rs.getDate(count);
					row.setObjectValue_o(name, d);
				} else if (type == 4) {
					final Time t = rs.getTime(count);
					row.setObjectValue_o(name, t);
				} else if (type == 5) {
					final Timestamp t = rs.getTimestamp(count);
					row.setObjectValue_o(name, t);
				} else if (type == 2) {
					final BigDecimal d = rs.getBigDecimal(count);
					row.setObjectValue_o(name, checkNull(d));
				} else {
					final String val = rs.getString(count);
					row.setObjectValue_o(name, stringMap.intern(val));
				}
				count++;
			}
			return row;
		}

		BigDecimal checkNull(final BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	// Writes one sheet row per Field, one cell per model field in model order, passing the value
	// from lastDetail alongside each value. Fields whose type is not 1 to 5 get no cell, but index
	// still advances so later cells stay under their headers.
	private static class ExcelRowMapper extends AbsExcelRowMapper {
		public  AppModel model;

		public ExcelRowMapper(AppModel model) {
			this.model = model;
		}
		
		@Override
		public Object mapRow(final XlsxFormat xlsxFormat, final Sheet sheet, final FieldRow fldrow,
				final FieldRow lastDetail, final int rownum, final List<AppField> appFields, final int level) {
			final Field fld = (Field) fldrow;
			final Field fldLast = (Field) lastDetail;
			final Row ExcelRow = sheet.createRow(rownum);
			int index = 0;
			for (JField field : model.getFieldsWithCalcs()) {
				final String name = field.getName();
				final int type = FieldModelUtil.getFieldType(name, model);
				if (type == 3) {
					xlsxFormat.setCell(
						fld.getDateFieldValue(name),
						fldLast.getDateFieldValue(name),
						ExcelRow.createCell(index),				
						index, level);
				} else if (type == 2) {
					xlsxFormat.setCell(fld.getNumFieldValue(name),
						fldLast.getNumFieldValue(name),
						ExcelRow.createCell(index),				
						index,
						level
						);
				} else if (type == 5) {
					xlsxFormat.setCell(fld.getTimestampFieldValue(name),
						fldLast.getTimestampFieldValue(name),
						ExcelRow.createCell(index),				
						index, level);
				} else if (type == 4) {
					xlsxFormat.setCell(fld.getTimeFieldValue(name),
						fldLast.getTimeFieldValue(name),
						ExcelRow.createCell(index),				
						index, level);
				} else if (type == 1) {
					xlsxFormat.setCell(
						fld.getFieldValue(name),
						fldLast.getFieldValue(name),
						ExcelRow.createCell(index),				
						index, level);
				}
				index++;
			}
			return fld;
		}
	}
	
	// One report row. The getters, sorting, Excel output and formatting read the typed values in
	// fieldValues_o. In this class fieldValues holds the strings set through setValue and is read
	// only by getRowAsMap. dsp marks whether the row is displayed and is 1 unless a constructor is
	// given another value.
	public static class Field extends FieldRowAbs
        implements com.jaldelor.report.FieldRow, Serializable
	{
		private static final long serialVersionUID = 1L;
		private static final FormatNumber2 fmt = new FormatNumber2();
		public  AppModel model;
		
		// holds all fields on the SELECT SQL statement
		private Map<String, String> fieldValues = new HashMap();  // holds all data as strings
		private Map<String, Object> fieldValues_o = new HashMap(); // holds all data as objects
		private Map<String, String> fieldMsg = new HashMap();  
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";
		private int level;
		private boolean isTotal;
		private String levelName;
		
		private String[] rowKeyValues;
		private String[] rowKeyNames;
		private String[] keyClass;
		/**
		 * Assigned by Mapper.mapRow; fldValue passes it to the formatter.
		 */
		private List<AppField> appFields;
		public Field(AppModel model) {
			this.model = model;
			this.dsp = 1; // display by default
		}
		
		public HashMap<String, String> getRowAsMap(){
			HashMap<String, String> map = new HashMap<String, String>();
			for (JField field : model.getFieldsWithCalcs()) {
				final String name = field.getName();
				map.put(name, fieldValues.get(name));
			}
			return map;
		}

		public Object getFieldValueObject(final String name) {
			return fieldValues_o.get(name);
		}
		
		@Override
		public String getFieldValue(final String name) {
			// A null or empty name returns the blank value without a model lookup. For type 2 a
			// missing value reads as zero, and for type 1 as empty, before cleanup. An unknown
			// type returns the blank value for the name.
			if (name == null || name.isEmpty()) return PivotUtil.getBlankValue("");
			int type = FieldModelUtil.getFieldType(name, model);
			if (type == 3) {
				final Date d = (Date) fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(d);
			} else if (type == 5) {
				final Timestamp t = (Timestamp) fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(t);
			} else if (type == 4) {
				final Time t = (Time) fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(t);
			} else if (type == 2) {
				BigDecimal d = (BigDecimal) fieldValues_o.get(name);
				if (d == null) {
					d = new BigDecimal(0);
				}
				return PivotUtil.cleanupOriginalValue(d);
			} else if (type == 1) {
				String str = (String) fieldValues_o.get(name);
				if (str == null) {
					str = "";
				}
				return PivotUtil.cleanupOriginalValue(str);
			}else {
				return PivotUtil.getBlankValue(name);
			}
		}

		@Override
		public Date getDateFieldValue(final String name) {
			return (Date) fieldValues_o.get(name);
		}

		@Override
		public BigDecimal getNumFieldValue(final String name) {
			return (BigDecimal) fieldValues_o.get(name);
		}

		public Time getTimeFieldValue(final String name) {
			return (Time) fieldValues_o.get(name);
		}

		public Timestamp getTimestampFieldValue(final String name) {
			return (Timestamp) fieldValues_o.get(name);
		}

		public Blob getBlobFieldValue(final String name) {
			return (Blob) fieldValues_o.get(name);
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		@Override
		public void setValue(final String name, final String value) {
			fieldValues.put(name, value);
		}

		@Override
		public void setValue_o(final String name, final String value) {
			// Text is parsed by the field's type. Dates use the field's own date format, or
			// yyyy-MM-dd when that is empty. Any other type, text included, is stored as given.
			int type = FieldModelUtil.getFieldType(name, model);
			JField field = FieldModelUtil.getField(name, model);
			if (type == 3) {
				final Date d = MUtil.stringToDate(value, ((!field.getDateformat().isEmpty()) ? field.getDateformat() : "yyyy-MM-dd"), "");
				fieldValues_o.put(name, d);
			} else if (type == 5) {
				final Timestamp t = MUtil.stringToTimestamp(value);
				fieldValues_o.put(name, t);
			} else if (type == 4) {
				final Time t = MUtil.stringToTime(value);
				fieldValues_o.put(name, t);
			} else if (type == 2) {
				final BigDecimal d = MUtil.stringToNumber(value);
				fieldValues_o.put(name, d);
			} else {
				fieldValues_o.put(name, value);
			}
		}
		
		public void setObjectValue_o(String name, Object value) {
			fieldValues_o.put(name, value);
		}
		
		public String getRowKey() {
			String key = "xxx"; // placeholder key
			if (key == null || (StringUtils.replace(key, "_", "").isEmpty())) {
				return "";
			} else {
				return key;
			}
		}

		public void setRowKey() {
			// just ignore for this impl
		}

		/**
		 * Formats by type through the shared FormatNumber2, using the field's sequence in the
		 * model to pick its format from appFields. A missing number formats as zero and missing
		 * text as empty; an unknown type gives "not found".
		 */
		public String fldValue(String name) {
			int type = FieldModelUtil.getFieldType(name, model);
			int seq = FieldModelUtil.getFieldSeq(name, model);
			FieldModelUtil.getField(name, model);
			if (type == 3) {
				final Date d = (Date) fieldValues_o.get(name);
				return fmt.format(d, appFields, seq);
			} else if (type == 5) {
				final Timestamp t = (Timestamp) fieldValues_o.get(name);
				return fmt.format(t, appFields, seq);
			} else if (type == 4) {
				final Time t = (Time) fieldValues_o.get(name);
				return fmt.format(t, appFields, seq);
			} else if (type == 2) {
				BigDecimal d = (BigDecimal) fieldValues_o.get(name);
				if (d == null) d = new BigDecimal(0);
				return fmt.format(d, appFields, seq);
			} else if (type == 1) {
				String str = (String) fieldValues_o.get(name);
				if (str == null) str = "";
				return fmt.format(str, appFields, seq);
			}

			else
			{
				return "not found";
			}
		}
		/**
		 * Gives the stored value's plain string form with no formatting, so a missing value yields
		 * "null". An unknown type gives "not found".
		 */
		public String fldValue0(String name) {
			int type = FieldModelUtil.getFieldType(name, model);
			FieldModelUtil.getField(name, model);
			if (type == 3) {
				final Date d = (Date) fieldValues_o.get(name);
				return "" + d;
			} else if (type == 5) {
				final Timestamp t = (Timestamp) fieldValues_o.get(name);
				return "" + t;
			} else if (type == 4) {
				final Time t = (Time) fieldValues_o.get(name);
				return "" + t;
			} else if (type == 2) {
				BigDecimal d = (BigDecimal) fieldValues_o.get(name);
				return "" + d;
			} else if (type == 1) {
				String str = (String) fieldValues_o.get(name);
				return "" + str;
			}
			
			else
			{
				return "not found";
			}
		}

		private int dsp;
		
		@Override
		public int getDsp() {
			return dsp;
		}
		
		public void setDsp(final int dsp) {
			this.dsp = dsp;
		}

		public Field() {
			this.dsp = 1; // display by default
		}

		public Field(final int dsp) {
			this.dsp = dsp;
		}
		
		public Field(final int dsp, AppModel model) {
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
			final List<String> row = new ArrayList<String>();
			for (JField field : model.getFieldsWithCalcs()) {
				row.add(this.fldValue(field.getName()));
			}
			return row;
		}
		
		@Override
		public String getLevelName() {
			return this.levelName;
		}
		
		@Override
		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		@Override
		public String getLevelKeyString(int level, String[] seqary) {
			// Joins the first level values of seqary with ";;". Level 2 with values East and
			// Boston gives "East;;Boston", and level 0 gives "". Stored values that are not
			// Strings are joined in their string form.
			String keyString = "";
			for (int i=0; i < level; i++) {
				if (i>0) {
					keyString += ";;";
				}
				keyString += String.valueOf(fieldValues_o.get(seqary[i]));
			}
			return keyString;
		}

		/**
		 * i is 1-based. Any failure, including keys never set or an index out of range, returns an
		 * empty string; getKeyName behaves the same way.
		 */
		public String getKeyValue(int i) {
			String value = "";
			try
			{
			value = this.rowKeyValues[i-1];
			} catch (Exception e) {
				value = "";
				
			}
			return value;
		}
		
		public String getKeyName(int i) {
			String name = "";
			try
			{
			name = this.rowKeyNames[i-1];
			} catch (Exception e) {
				name = "";
				
			}
			return name;
		}
		
		/**
		 * Also 1-based, reading the classes built by setRowKeyClasses.
		 */
		public String getSubClass(int i) {
			return this.keyClass[i-1];
		}
		
		@Override
		public void setRowKeyValues(String[] sequenceArray,
				TableSection section) {
			// Values come from the section's last detail row, formatted by fldValue, so a subtotal
			// row shows the key values of the last row in its group. Null slots become empty
			// strings, and names are recorded in the same positions.
			rowKeyValues = new String[sequenceArray.length];
			for (int i = 0; i < sequenceArray.length; i++) {
				if (sequenceArray[i] == null) {
					rowKeyValues[i] = "";
				} else {
					rowKeyValues[i] = getLastDetailValue(sequenceArray[i], section);
				}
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
				if (sequenceArray[i] == null) {
					rowKeyNames[i] = "";
				} else {
					rowKeyNames[i] = sequenceArray[i];
				}
			}
		}
		
		@Override
		public void setRowKeyClasses(String[] sequenceArray, int level) {
			// level is 1-based. For four slots at level 2 the classes are "sub_value hideme",
			// "sub_value", "hideme", "hideme": earlier levels get both classes, the current level
			// only sub_value, and deeper levels only hideme.
			keyClass = new String[sequenceArray.length];
			int index = level - 1;
			for (int i = 0; i < sequenceArray.length; i++) {
				if (i == index) {
					keyClass[i] = "sub_value";
				} else if (i < index) {
					keyClass[i] = "sub_value hideme";
				} else {
					keyClass[i] = "hideme";
				}
			}
		}
	}

	// Holds the report's page attributes for the model. The constructor sizes seqAry to the
	// model's key count and then fills the table, join and filter setup through setFiles.
	public static class Page extends PageAttrRpt {
		public  AppModel model;
		
		public Page(final AppModel model) {
			this.model = model;
			seqAry = new String[model.getKeysForApp().size()];
			setFiles();
		}
		public void setAdvSearchValues(List fields) {
			return;
		}

		/**
		 * Builds one AppField per model field in model order. Key fields take their key's sort
		 * direction; with no keys, the first field sorts ASC. The first calculation decides the
		 * calc kind (sql, sys or cst), and every SQL calculation adds its condition and
		 * expression. Non-key calcs are marked before sequencing and key calcs after
		 * setSequenceKeys reorders the list by pivot rows and columns, with the model's first
		 * field as the default key.
		 */
		@Override
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList();
			int index = 0; 
			List<JField> jFields = model.getFieldsWithCalcs();
			for (JField field : jFields) {
				fld = new AppField(field.getName(), field.getLength(), field.getDecimals(), field.getDisplay(), 
						field.getFieldType(), field.getDateformat(), field.getFileNumber(),
						field.getUd(), field.getDescription(), field.getFormatPattern());
				fld.setModelAttributes(field);
				JKey key = FieldModelUtil.getFieldKey(field.getName(), model);
				if (key != null) {
					fld.setKeyAscDesc(key.getSortSQL());
				} else if (model.getKeysForApp().size() == 0 && index ==0) {
					fld.setKeyAscDesc("ASC");
				}
				if (field.getCalculations() != null && field.getCalculations().size() > 0 && key == null ) { // add key check so we don't treat key fields as calcs
					int idx = 0;
					for (CalculationField calc: field.getCalculations()) {
						if (idx ==0) {
							if (FieldModelUtil.isSQLCalc(calc.getType())) {
								fld.setCalc(true, "sql calc", "sql", "Y");
							}
							else if (calc.getType().equals("sys")) {
								fld.setCalc(false, "Regular Calc", "sys", "N");
							} else if (calc.getType().equals("cst")) {
								fld.setCalc(false, "Regular Calc", "cst", "N");
							}
						}
						if (FieldModelUtil.isSQLCalc(calc.getType())) {
							fld.setCalc(calc.getCondition(), CalcValidator.replaceAlias(calc.getExpression()));
						}
						idx++;
					}
				}
				fields.add(fld);
				index++;
			}

			JField defaultKey = FieldModelUtil.getFirstField(model);
			fields = PivotUtil.setSequenceKeys(this.pivotRowAry, this.pivotColAry, fields, defaultKey.getName(), this); // sets the sequence Keys.
			Iterator iter = fields.iterator();
			while (iter.hasNext()) {
				AppField fld0 = (AppField) iter.next();
				JField jField = JField.appFieldFromList(fld0.realName(), jFields);
				// Entries with no matching model field are left as they are.
				if (jField == null) continue;
				JKey key = FieldModelUtil.getFieldKey(jField.getName(), model);
				if (jField.getCalculations() != null && jField.getCalculations().size() > 0 && key != null ) { // calc logic for key fields
					int idx = 0;
					for (CalculationField calc: jField.getCalculations()) {
						if (idx ==0) {
							if (FieldModelUtil.isSQLCalc(calc.getType())) {
								fld0.setCalc(true, "sql calc", "sql", "Y");
							}
							else if (calc.getType().equals("sys")) {
								fld0.setCalc(false, "Regular Calc", "sys", "N");
							} else if (calc.getType().equals("cst")) {
								fld0.setCalc(false, "Regular Calc", "cst", "N");
							}
						}
						if (FieldModelUtil.isSQLCalc(calc.getType())) {
							fld0.setCalc(calc.getCondition(), CalcValidator.replaceAlias(calc.getExpression()));
						}
						idx++;
					}
				}
			}
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			// sqlFiles puts the primary table at position 0 and the join tables after it in model
			// order. logicals and logicalFields are always empty here, and setRuntimeSeq runs
			// after all these values are set.
			String sqlFile = model.getPrimaryTableName();
			boolean joinPresent = model.hasJoin();
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
			String[] sqlJoinTypes = model.getJoinTypes().toArray(new String[0]);
			String[] logicals = new String[]{};
			String[] logicalFields = new String[]{};
			String[][] sqlWhere = model.getFiltersForServlet();
			sqlFiles = new ArrayList();

			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			
			this.sqlJoinTypes = sqlJoinTypes;
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}
	
	// Both getMapper versions return a Mapper; passing userFields switches it to reading columns
	// by that list.
	@Override
	protected ResultMapper getMapper(final List<AppField> appfields, final AppConfigRpt _appConfig, final AppModel amodel) {
		return new Mapper(appfields, _appConfig, amodel);
	}

	@Override
	protected ResultMapper getMapper(final List<AppField> appfields, final AppConfigRpt _appConfig, final List<AppField> userFields, final AppModel amodel) {
		return new Mapper(appfields, _appConfig, userFields, amodel);
	}

	@Override
	protected PageAttrRpt getPageAttr() {
		return new Page(model);
	}
	
	@Override
	protected FieldRow getField() {
		return new Field(model);
	}
	
	// Builds a row with dsp 0, unlike getField, whose rows default to 1.
	@Override
	protected FieldRow getField0() {
		return new Field(0, model);
	}

	
	// Subtotal calculations in the pivot go through PivotCalculation.
	@Override
	public IPivotCalculationDx calcRunner() {
		return new PivotCalculation();
	}	
	
	@Override
	protected String templateDate() {
		return "2017-12-06";
	}
}
