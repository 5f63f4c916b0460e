/*
 * Builds a SELECT statement for one calculated field and fills the non-SQL calculated fields of
 * retrieved rows. getCalcString builds a Page from the model; Page derives the table list, joins
 * and filters from the model and rebuilds the AppField descriptions. The SqlBuilder for the given
 * database type then renders the field's calculation expression and the FROM clause. Mapper turns
 * each result-set row into a Field, and doCalculation then fills that Field's non-SQL calculated
 * values from an AppField list. Field keeps plain strings (setValue) and typed values (setValue_o,
 * setObjectValue_o) in two separate maps, and each getter reads only one of them.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.StringMap;

import jakarta.servlet.http.HttpServletRequest;

import java.beans.IntrospectionException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MappedPropertyDescriptor;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the SQL for a calculated field and fills non-SQL calculated fields
 * on retrieved rows.
 */
public class CalcValidator {
	private static final long serialVersionUID = 1L;
	private final static Logger log = LogManager.getLogger(CalcValidator.class);
	/**
	 * Name of the calculated field that getCalcString looks up among the Page's AppFields.
	 */
	String calcName;
	AppModel model;

	/**
	 * Only model and calcName are kept; app, lib and init are not stored.
	 */
	public CalcValidator(AppModel model, String app, String lib, int init, String calcName) {
		this.model = model;
		this.calcName = calcName;

	}

	/**
	 * Finds calcName in the freshly built AppField list and renders its expression, then takes
	 * only the from part of the whole-table statement. For example, expr "A+B" with from " FROM T"
	 * gives "SELECT A+B FROM T".
	 */
	public String getCalcString(int dbtype) {
		Page attr = new Page(model);
		// The static PageMaker.reset() runs before any SQL is built, and only when the page's init
		// value is 1.
		if (attr.init == 1) {
			PageMaker.reset();
		}
		SqlStatement sqlstmt = null;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		AppField appField = AppField.appFieldFromList(calcName, attr.appFields());
		String expr = sqlbuilder.calcExpr(appField, false);
		sqlstmt = getInitSql(attr, dbtype);
		return "SELECT " + expr + sqlstmt.from;
	}

	/**
	 * Creates sql statement for the whole table without search conditions embedded
	 * in the where clause
	 * 
	 * @return
	 */
	protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
		boolean primaryFileOnly = false;
		SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
		// Keeps the where clause as built here in whereOrig, alongside where.
		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();
		return sqlstmt;
	}

	/**
	 * Each element of rows is cast to CalcValidator.Field, so any other FieldMnt type throws
	 * ClassCastException. Values come from AppField.sysval by field name, so every row gets the
	 * same value from appfields.
	 */
	public void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		StringMap stringMap = new StringMap();
		Map<String, BigDecimal> doubleMap = new HashMap<String, BigDecimal>();
		Map<String, String> stringValueMap = new HashMap<String, String>();
		CalcUtil util = new CalcUtil();
		String workFld = "";
		// Seeds the maps for every calc field, SQL ones included: type 2 starts at zero and every
		// other type at an empty string.
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				if (field.getType() == 2) {
					doubleMap.put(field.getName(), new BigDecimal(0));
				} else {
					stringValueMap.put(field.getName(), "");
				}
			}
		}

		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// initialize the calculated field values of the row
			for (JField field : model.getFieldsWithCalcs()) {
				// Only non-SQL calc fields are reset, because SQL calc values were already read
				// from the result set by Mapper.
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					workFld = field.getName();
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), new BigDecimal(0));
						row.setObjectValue_o(workFld, doubleMap.get(workFld));
					} else {
						stringValueMap.put(field.getName(), "");
						// Text values pass through htmlChar and are interned in this call's
						// StringMap before they are stored.
						row.setObjectValue_o(workFld, stringMap.intern(util.htmlChar(stringValueMap.get(workFld))));
					}
				}
			}
			// perform calculation
			for (JField field : model.getFieldsWithCalcs()) {
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					CalculationField calc = field.getCalculations().get(0);
					workFld = field.getName();
					if (field.getType() == 2) {
						doubleMap.put(field.getName(), new BigDecimal(0));
						// Blank numeric input becomes zero. For example, sysval "" becomes "0" and
						// then BigDecimal 0, while "12.50" becomes 12.50. A non-numeric string
						// makes the BigDecimal constructor throw NumberFormatException.
						row.setObjectValue_o(workFld,
								new BigDecimal(checkBlankToZero(AppField.sysval(field.getName(), appfields))));

					} else {
						row.setObjectValue_o(workFld,
								stringMap.intern(util.htmlChar(AppField.sysval(field.getName(), appfields))));
					}

				}

			}
		}
	}

	/**
	 * Only null and "" become "0"; a whitespace-only string such as " " is returned unchanged.
	 */
	public String checkBlankToZero(String val) {
		if (val == null || val.equals("")) {
			return "0";
		}
		return val;
	}

	/**
	 * Reads the plain-string map through fldValue, not the typed map, and turns null into "".
	 */
	String fieldValue(String name, Field row) {
		String val = row.fldValue(name);
		if (val != null)
			return val;
		return "";
	}

	/**
	 * Maps one JDBC row to a Field, reading columns in the order the model lists its fields.
	 */
	class Mapper extends ResultMapper {
		private AppModel model;

		public Mapper(AppModel model) {
			this.model = model;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field(model);
			// JDBC columns are 1-based. count only advances for fields actually read, so skipped
			// non-SQL calc fields use no column. For example, fields A, C (non-SQL calc), B map A
			// to column 1 and B to column 2.
			int count = 1;
			for (JField field : model.getFieldsWithCalcs()) {

				// non-SQL calculated fields are not part of the result set
				if (FieldModelUtil.isCalc(field)) {
					if (!FieldModelUtil.isSQLCalc(field))
						continue;
				}
				int type = field.getType();
				String name = field.getName();
				// Type 3 is read as a date, 4 as a time and 2 as a BigDecimal; every other type is
				// read as a string.
				if (type == 3) {
					Date d = rs.getDate(count);
					row.setObjectValue_o(name, d);
				} else if (type == 4) {
					Time t = rs.getTime(count);
					row.setObjectValue_o(name, t);
				} else if (type == 2) {
					BigDecimal d = rs.getBigDecimal(count);
					row.setObjectValue_o(name, d);
				} else {
					String val = rs.getString(count);
					row.setObjectValue_o(name, val);
				}
				count++;
			}
			return row;
		}

	}

	/**
	 * Removes every "__X" followed by one or more digits, so "AMT__X12" becomes "AMT". A bare
	 * "__X" with no digits stays, and null is returned as is.
	 */
	public static String replaceAlias(String expr) {
		if (expr == null)
			return expr;
		return expr.replaceAll("__X\\d+", "");
	}

	/**
	 * row model holding the field values
	 */
	static public class Field extends com.jaldelor.mnt.FieldMnt implements Cloneable {
		/**
		 * fieldValues holds plain strings (setValue, fldValue, getRowAsMap); fieldValues_o holds
		 * typed values read by the get*FieldValue methods.
		 */
		private Map<String, String> fieldValues = new HashMap<String, String>();
		private Map<String, Object> fieldValues_o = new HashMap<String, Object>();
		private Map<String, String> fieldMsg = new HashMap<String, String>();
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";
		private AppModel model;

		public Field() {
		}

		public Field(AppModel model) {
			this.model = model;
		}

		@Override
		public HashMap<String, String> getRowAsMap() {
			// Reads the plain-string map, so values stored only through setValue_o or
			// setObjectValue_o come out as null. It needs the model from the one-argument
			// constructor, since the no-arg constructor leaves model null.
			HashMap<String, String> map = new HashMap<String, String>();
			for (JField field : model.getFieldsWithCalcs()) {
				String name = field.getName();
				map.put(name, fieldValues.get(name));
			}
			return map;
		}

		@Override
		public String getFieldValue(String name) {
			// The casts in these getters throw ClassCastException when the stored object has
			// another type, for example getFieldValue on a type-2 field that holds a BigDecimal.
			return (String) fieldValues_o.get(name);
		}

		@Override
		public Date getDateFieldValue(String name) {
			return (Date) fieldValues_o.get(name);
		}

		@Override
		public BigDecimal getNumFieldValue(String name) {
			return (BigDecimal) fieldValues_o.get(name);
		}

		@Override
		public Time getTimeFieldValue(String name) {
			return (Time) fieldValues_o.get(name);
		}

		@Override
		public Blob getBlobFieldValue(String name) {
			return (Blob) fieldValues_o.get(name);
		}

		public String getRtndata() {
			return rtndata;
		}

		@Override
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		/*
		 * set field values
		 */
		@Override
		public void setValue(String name, String value) {
			fieldValues.put(name, value);
		}

		/*
		 * converts the value according to the field type in the model
		 */
		@Override
		public void setValue_o(String name, String value) {
			// Type 3 is parsed with the field's date format, or yyyy-MM-dd when that is empty;
			// type 4 (time) is parsed the same way, or with HH:mm:ss; type 2 goes through
			// stringToNumber. Every other type is stored as the given string.
			int type = FieldModelUtil.getFieldType(name, model);
			JField field = FieldModelUtil.getField(name, model);
			if (type == 3) {
				Date d = MUtil.stringToDate(value, field.getDateformat().isEmpty() ? "yyyy-MM-dd" : field.getDateformat(), "");
				fieldValues_o.put(name, d);
			} else if (type == 4) {
				fieldValues_o.put(name, MUtil.stringToTimeWithFormat(value, field.getDateformat().isEmpty() ? "HH:mm:ss" : field.getDateformat()));
			} else if (type == 2) {
				BigDecimal d = MUtil.stringToNumber(value);
				fieldValues_o.put(name, d);
			} else {
				fieldValues_o.put(name, value);
			}
		}

		/**
		 * Stores the object without conversion; Mapper and doCalculation write through this
		 * method.
		 */
		public void setObjectValue_o(String name, Object value) {
			fieldValues_o.put(name, value);
		}


		public String getRowKey() {
			String key = "xxx";

			if (key != null && !StringUtils.replace(key, "_", "").isEmpty())
				return key;
			return "";
		}

		public void setRowKey() {

		}

		@Override
		public String fldValue(String name) {
			return fieldValues.get(name);
		}

		@Override
		public String fldValue0(String name) {
			// Builds the text by string concatenation, so a missing value gives "null". Type 4 and
			// any type other than 1, 2 or 3 give "not found".
			int type = FieldModelUtil.getFieldType(name, model);
			FieldModelUtil.getField(name, model);
			if (type == 3) {
				Date d = (Date) fieldValues_o.get(name);
				return "" + d;
			} else if (type == 2) {
				BigDecimal d = (BigDecimal) fieldValues_o.get(name);
				return "" + d;
			} else if (type == 1) {
				String str = (String) fieldValues_o.get(name);
				return "" + str;
			}
			return "not found";

		}

		@Override
		public void setMsg(String name, String value) {
			fieldMsg.put(name, value);
		}

		public MappedPropertyDescriptor[] getPropertyDescriptors() {
			try {
				// Exposes one mapped property, CUSNO, whose read method is fldValue and which has
				// no write method. An IntrospectionException is rethrown as an Error.
				MappedPropertyDescriptor pd[] = { new MappedPropertyDescriptor("CUSNO", this.getClass(), "fldValue", null) };
				return pd;
			} catch (IntrospectionException e) {
				e.printStackTrace();
				throw new Error(e.toString());
			}
		}
	}

	/**
	 * Page attributes derived from the model; both constructors call setFiles, and appFields
	 * rebuilds the field list on each call.
	 */
	public class Page extends PageAttr {
		Map<String, String> rls_FIELD = new HashMap<String, String>();
		Map<String, String> val_FIELD = new HashMap<String, String>();
		public AppModel model;
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		public Page(AppModel model) {
			this.model = model;
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			for (JField field : model.getFieldsWithCalcs()) {
				String name = field.getName();
				// The setters store keys with a "rls_" or "val_" prefix, and this loop looks them
				// up the same way. rls_FIELD and val_FIELD read the raw key, so their callers must
				// pass the prefix: setVal_FIELD("CUSNO","5") is read back with
				// val_FIELD("val_CUSNO").
				String val = val_FIELD.get("val_" + name);
				String rls = rls_FIELD.get("rls_" + name);
				setSearchValue(fields, name, rls, val);
			}

		}

		public String rls_FIELD(String name) {
			return rls_FIELD.get(name);
		}

		public String val_FIELD(String name) {
			return val_FIELD.get(name);
		}

		/**
		 * Returns the previous value under the prefixed key, or null, as Map.put does.
		 */
		public String setRls_FIELD(String name, String value) {
			return rls_FIELD.put("rls_" + name, value);
		}

		public String setVal_FIELD(String name, String value) {
			return val_FIELD.put("val_" + name, value);
		}

		@Override
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();
			int index = 0;
			List<JField> jFields = model.getFieldsWithCalcs();
			for (JField field : jFields) {
				JKey key = FieldModelUtil.hasUniqueKeys(model) ? FieldModelUtil.getUniqueKey(field.getName(), model)
						: FieldModelUtil.getFieldKey(field.getName(), model);
				fld = new AppField(field.getName(), field.getLength(), field.getDecimals(), field.getDisplay(),
						field.getFieldType(), field.getUd(), field.getFileNumber(), field.getDateformat(),
						field.getDescriptionAutoSequence(key), field.getFormatPattern() 
				);
				fld.setModelAttributes(field);
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);

				/*
				 * without any key in the app the first field becomes the key
				 */
				if (key != null) {
					// The key sequence must be a numeric string, otherwise Integer.parseInt throws
					// NumberFormatException.
					fld.setKey(Integer.parseInt(key.getSequence()), key.getSortSQL(), null, null);
				} else if (model.getKeysForApp().size() == 0 && index == 0) {
					fld.setKey(1, "ASC", null, null);
				}

				/*
				 * set calc field if it is true
				 */

				if (field.getCalculations() != null && field.getCalculations().size() > 0) {

					int idx = 0;
					for (CalculationField calc : field.getCalculations()) {
						// Only the first calculation decides the calc kind (sql, sys or cst); any
						// other type leaves the field unmarked.
						if (idx == 0) {
							if (FieldModelUtil.isSQLCalc(calc.getType())) {
								fld.setCalc(true, "sql calc", "sql", "Y"); 
							} else if (calc.getType().equals("sys")) {
								fld.setCalc(false, "Regular Calc", "sys", "N");
							} else if (calc.getType().equals("cst")) {
								fld.setCalc(false, "Regular Calc", "cst", "N");
							}
						}
						// Every SQL-type calculation, the first one included, adds its condition
						// and expression to the field.
						if (FieldModelUtil.isSQLCalc(calc.getType())) {
							fld.setCalc(calc.getCondition(), calc.getExpression());
						}
						idx++;
					}

				}
				fldMnt.setMntAttr("", true, "", "", false, false);

				fields.add(fld);
				fieldsMnt.add(fldMnt);
				++index;
			}
			this.addLogicals(fields);
			return fields;
		}

		/**
		 * The primary table goes at index 0 and the join tables follow in order. For example,
		 * primary ORD with joins CUS and ITM gives [ORD, CUS, ITM]. logicals and logicalFields are
		 * always empty.
		 */
		void setFiles() {
			String sqlFile = model.getPrimaryTableName();
			model.hasJoin();
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = model.getFiltersForServlet();

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	}

}
