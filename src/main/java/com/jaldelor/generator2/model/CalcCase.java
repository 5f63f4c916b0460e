package com.jaldelor.generator2.model;

import GARTANIA.CalcCon;
import GARTANIA.MRC924Nck;
import GARTANIA.GARTANIABase;

import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.model.CalcCondition;
import com.jaldelor.model.CalcElement;
import com.jaldelor.util.MrcUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;
import mrc.dictionary.MRCUDF01;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Get calc case statements.
 */
public class CalcCase {

	private Logger log = LogManager.getLogger(getClass());

	String qualifier = "";
	int dbtype = 0;
	Map<String, String> fldFiles = null;
	Map<String, String> fldFilesGlobalCalc = null;

	// List of all calcs in the application.
	List<FENNELIN96> dct96s = new ArrayList<FENNELIN96>();

	/**
	 * A calc with conditions may have more than one element in the list which is returned.
	 */
	public List calcCase(String qualifier, Connection conn, int dbtype, int retrn, String qtype, String calcName) {

		// These fields are kept on the instance and read by every helper below, so they must be
		// set before the calc is looked up and formatted.
		this.qualifier = qualifier;
		this.dbtype = dbtype;

		List calcElements = new ArrayList();
		List calcCond = new ArrayList();

		// get calc from DCT96.
		Calc calc = getCalc(qualifier, retrn, qtype, calcName, conn);

		// Only "sql" and "date-range" calcs produce elements. An unknown calc name or any other
		// type returns an empty list.
		if (calc != null && (calc.calctype().equals("sql") || calc.calctype().equals("date-range"))) {

			calcCond = getCalcCond(retrn, qtype, conn, calc.SEQNO);

			calcElements = setCalcElem(calc, calcCond, conn);
		}

		return calcElements;

	}// end calcCase()

	Calc getCalc(String qualifier, int retrn, String qtype, String calcName, Connection conn) {

		Calc calc = null;
		FENNELIN96 dct96 = FENNELIN96.recordByName(qualifier, retrn, qtype, calcName, conn);
		if (dct96 != null) {
			calc = new Calc(dct96);
		}

		return calc;
	}// end getCalc()

	List<CalcCon> getCalcCond(int retrn, String qtype, Connection conn, int seqNo) {

		List<CalcCon> calcCond = new ArrayList<CalcCon>();

		// Records are used in the order returned, and setCalcElem relies on rows with the same
		// SEQ1 being next to each other.
		List dct95records = FENNELIN95.recordsBySeqNo(qualifier, retrn, qtype, conn, seqNo);
		for (int i = 0; i < dct95records.size(); i++) {

			CalcCon cond = new CalcCon((FENNELIN95) dct95records.get(i));
			calcCond.add(cond);
		}

		return calcCond;
	}// end getCalcCond()

	/**
	 * Builds one element per SEQ1 group of conditions, or a single unconditioned element when
	 * there are no conditions.
	 */
	List setCalcElem(Calc calc, List calcConditions, Connection conn) {

		List<CalcElement> calcElements = new ArrayList<CalcElement>();

		// This must run first, because formatCalcExpr, getFldType and formatCondition all read the
		// field-to-table maps it fills.
		setFldFileMap(calc, conn);

		if (calcConditions.isEmpty()) {
			String expr = "";
			CalcElement element = new CalcElement();

			if (calc.calctype().equals("date-range")) {
				// A date-range calc keeps its raw string as the range type and uses the expression
				// with the period wrapper removed.
				expr = formatCalcExpr2(calc, calc.STRING, false, conn);

				element.setDateRangeCalcType(calc.STRING);

			} else {
				expr = formatCalcExpr(calc, calc.STRING, false, conn);
			}
			element.setRawExpr(calc.STRING);
			element.setCalcExpr(expr);
			calcElements.add(element);

			return calcElements;
		}

		// A change of SEQ1 opens a new element. Later rows of the same group extend that element
		// and its condition list.
		int savSeq1 = 0;
		CalcElement element = null;
		List<CalcCondition> elemCondList = null;

		// Each seq1 is a separate element.
		for (int i = 0; i < calcConditions.size(); i++) {

			CalcCon cond = (CalcCon) calcConditions.get(i);

			if (cond.SEQ1 != savSeq1) {
				savSeq1 = cond.SEQ1;

				element = new CalcElement();

				elemCondList = new ArrayList<CalcCondition>();
			}

			// A row with no condition field carries the group's result expression in STRG2 instead
			// of a test.
			if (cond.CFLD.trim().length() == 0) {
				// Calculation Field is BLANK.
				element.calcExpr = formatCalcExpr(calc, cond.STRG2, false, conn);
				element.rawExpr = cond.STRG2;
			} else {
				// Calculation Field is NOT BLANK.
				CalcCondition aCond = new CalcCondition();

				aCond.fieldName = formatCalcExpr(calc, cond.CFLD, true, conn);
				aCond.rawFieldName = cond.CFLD;
				aCond.relation = cond.REL2;
				aCond.value = formatCalcExpr(calc, cond.VALUE2, false, conn);
				aCond.rawValue = cond.VALUE2;
				aCond.type = getFldType(calc, cond.CFLD, conn);
				aCond.andOr = cond.ANDOR2;

				formatCondition(calc, aCond, cond.CFLD, conn);

				elemCondList.add(aCond);
			}

			// For the first group with no and/or link, the calc's own expression replaces any
			// STRG2 result set above.
			if (cond.SEQ1 == 1 && cond.ANDOR2.trim().length() == 0) {

				element.calcExpr = formatCalcExpr(calc, calc.STRING, false, conn);
				element.rawExpr = calc.STRING;
			}

			// An element is returned only once it has a result expression. Condition rows seen
			// before that are held in its list.
			if (element.calcExpr != null) {
				element.conditions = elemCondList;

				calcElements.add(element);
			}

		}
		return calcElements;
	}// end setCalcElem()

	String formatCalcExpr(Calc calc, final String calcExpr, boolean isCfld, Connection conn) {

		final String calcName = calc.CALC;
		String newExpr = calcExpr;

		List<String> fields = new ArrayList<String>();
		if (isCfld) {
			fields.add(calcExpr);
		} else {
			String[] fieldsArr = MRC924Nck.getFields(calcExpr);
			fields = Arrays.asList(fieldsArr);
		}

		// Remove duplicates
		Set<String> uniqueFields = new HashSet<>(fields);

		fields = Arrays.asList(uniqueFields.toArray(new String[0]));

		for (int i = 0; i < fields.size(); i++) {
			String fieldname = fields.get(i); // field name with mapped field name

			// Raw expressions reference fields as "&NAME", e.g. "&QTY * 2" becomes "QTY * 2".
			newExpr = MrcUtil.replace(newExpr, "&" + fieldname, fieldname);

			if (fldFiles.containsKey(fieldname)) {
				String txx = fldFiles.get(fieldname);

				FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qualifier, fieldname, conn);

				// Logical fields are not table-qualified. Only UDF-backed ones are expanded into a
				// function call.
				if (dct02.isLogical()) {
					// Logical field - Look for physical field
					if (dct02.isLogicalUDF()) {
						// Get UDF expression
						String udfExpr = getUdfExpr(dct02, fieldname, conn);
						newExpr = newExpr.replaceAll("(?<![\\w#$])" + Pattern.quote(fieldname) + "(?![\\w#$])",
								Matcher.quoteReplacement(udfExpr));
					}
				} else {
					/**
					 * Remove the original name from the expression and replace it with mapped name.
					 */
					if (Objects.equals(dct02.FLDCH1, "EXPRCALC")) {
						// Expression calculation field will not be modified.
					} else {
						// '#' is not a regex word character, so \b cannot mark the end of a name
						// like "ORD#". Both the name and the expression swap '#' for this marker
						// while matching.
						final String poundReplacement = "PP__";

						final String originalField = com.jaldelor.model.AppField.originalName(fieldname);

						// fieldname0 handles '$' & '#' in the field name. fieldname0 is used later
						// to check if the expression has this field name to replace with mapped field name.
						String fieldname0 = StringUtils.replace(fieldname, "$", "\\$");
						fieldname0 = StringUtils.replace(fieldname0, "#", poundReplacement);

						String originalField0 = StringUtils.replace(originalField, "$", "\\$");
						originalField0 = StringUtils.replace(originalField0, "#", poundReplacement);

						String search = "\\b" + fieldname0 + "\\b";

						// References already written as ".[NAME]" are hidden behind a placeholder
						// so the bare-name match does not qualify them a second time. Example:
						// with QTY in table T01 and original name QTY, "QTY * 2" becomes
						// "T01.[QTY] * 2".
						String fldWithBraket = "." + "[" + originalField0 + "]";
						String fldWithBraketRaw = "." + "[" + originalField + "]";
						String replace = txx + fldWithBraket;

						String fakeFld = "XX--XX--XX";

						newExpr = StringUtils.replace(newExpr, fldWithBraketRaw, fakeFld);

						newExpr = StringUtils.replace(newExpr, "#", poundReplacement);

						newExpr = newExpr.replaceAll(search, replace);

						// revert back fake field
						newExpr = StringUtils.replace(newExpr, fakeFld, fldWithBraketRaw);

						// revert back pound
						newExpr = StringUtils.replace(newExpr, poundReplacement, "#");
					}
				}
			} else {
				/**
				 * Global Calculations
				 */
				if (fldFilesGlobalCalc.containsKey(calcName)) {
					// This means the expression belongs to global calc. The global calc field should be prefixed with the
					// table name
					String txxg = fldFilesGlobalCalc.get(calcName);

					/**
					 * Remove the original name from the expression and replace it with mapped name.
					 */

					final String originalField = com.jaldelor.model.AppField.originalName(fieldname);

					// fieldname0 handles '$' in the field name. fieldname0 is used later
					// to check if the expression has this field name to replace with mapped field name.
					String fieldname0 = StringUtils.replace(fieldname, "$", "\\$");

					String originalField0 = StringUtils.replace(originalField, "$", "\\$");

					String search = "\\b" + fieldname0 + "\\b";

					String fldWithBraket = "." + "[" + originalField0 + "]";
					String replace = txxg + fldWithBraket;

					String fakeFld = "XX--XX--XX";

					newExpr = StringUtils.replace(newExpr, fldWithBraket, fakeFld);

					newExpr = newExpr.replaceAll(search, replace);

					// revert back fake field
					newExpr = StringUtils.replace(newExpr, fakeFld, fldWithBraket);
				}
			}
		}// end for each field

		return newExpr;
	}// end formatCalcExpr()

	/**
	 * Example: "YTD(T01.[DATE])" loses its trailing ')' and then "YTD(", leaving "T01.[DATE]".
	 * stripEnd removes every trailing ')', and the prefix is removed wherever it occurs.
	 */
	String formatCalcExpr2(Calc calc, String calcExpr, boolean isCfld, Connection conn) {

		String newExpr = formatCalcExpr(calc, calcExpr, isCfld, conn);

		newExpr = newExpr.trim();
		newExpr = StringUtils.stripEnd(newExpr, ")");

		String pref = "";
		if (newExpr.startsWith("YTD")) {
			pref = "YTD(";
		} else if (newExpr.startsWith("MTD")) {
			pref = "MTD(";
		}

		if (newExpr.startsWith("LASTXDAYS")) {
			pref = "LASTXDAYS(";
		}
		if (newExpr.startsWith("LASTXMONTHS")) {
			pref = "LASTXMONTHS(";
		}

		newExpr = StringUtils.replace(newExpr, pref, "");

		return newExpr;
	}// end formatCalcExpr2()

	/**
	 * Builds "LIB.PGM(p1, p2)" from the UDF record and its parameter rows. With no parameter rows
	 * the result is "LIB.PGM()".
	 */
	String getUdfExpr(FENNELIN02 dct02, String fieldname, Connection conn) {

		String udfExpr = "";

		String udfName = dct02.FLDUDFNAM;

		MRCUDF01 udf01 = MRCUDF01.recordByName(qualifier, udfName, conn);

		udfName = udf01.UDFLIB + "." + udf01.UDFPGM;

		// Get list of parameters.
		List dct02us = FENNELIN02U.recordByFIELD(qualifier, fieldname, conn);

		String parms = "";
		String comma = "";
		int numOfParms = dct02us.size();

		// process parameters
		if (numOfParms > 0) {

			for (int i = 0; i < numOfParms; i++) {

				FENNELIN02U oneparm = (FENNELIN02U) dct02us.get(i);

				// Parameters that are base-file fields get a table prefix. Other values pass
				// through as mapped.
				String parmValue = oneparm.mapValue();
				if (fldFiles.containsKey(parmValue)) {
					parmValue = fldFiles.get(parmValue) + "." + parmValue;
				}

				parms += comma + parmValue;

				comma = ", ";
			}
		}

		udfExpr = udfName + "(" + parms + ")";

		return udfExpr;
	}// end getUdfExpr()

	/**
	 * Get the calc field type.
	 */
	int getFldType(Calc calc, String fldname, Connection conn) {

		// Any non-blank decimal setting makes the field numeric (0) whatever its type. Otherwise
		// it is character (1) unless the type is L, T or Z. A field found in neither dictionary
		// ends up as character.
		int datatype = 0;

		String fldTp = "";
		String fldDc = ""; // L - decimal
		String fldDt = "";

		if (fldFiles.containsKey(fldname)) {
			// This is a base file field look in DCT02.
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qualifier, fldname, conn);

			if (dct02 != null) {
				fldTp = dct02.FLDTP.trim();
				fldDc = dct02.FLDDC.trim();
				fldDt = dct02.FLDDT.trim();
			}
		} else {
			// This is a calculated field - look in DCT96.
			FENNELIN96 dct96 = FENNELIN96.recordByName(qualifier, calc.RETRN, calc.QTYPE, fldname, conn);
			if (dct96 != null) {
				fldTp = dct96.CALCTP.trim();
				fldDc = dct96.FLDDC.trim();
				fldDt = dct96.CALCDT.trim();
			}
		}

		/*
		 * Datatypes: 0 = decimal 1 = character 20 = L - M 21 = L - D 22 = L - Y 23 = L - J 24 = L - I 25 = L - U
		 * 26 = L - E 30 = T 40 = Z
		 */

		if (fldDc != null && fldDc.length() > 0) {
			datatype = 0;
		} else {
			datatype = 1; // character

			if (fldTp.equals("L")) {

				if (fldDt.equals("M")) {
					datatype = 20; // mmyy
				} else if (fldDt.equals("D")) {
					datatype = 21; // mmddyy
				} else if (fldDt.equals("Y")) {
					datatype = 22; // yy
				} else if (fldDt.equals("J")) {
					datatype = 23; // cyyddd
				} else if (fldDt.equals("I")) {
					datatype = 24; // yyyymmdd
				} else if (fldDt.equals("U")) {
					datatype = 25; // unix
				} else if (fldDt.equals("E")) {
					datatype = 26; // epochtime
				} else {
					datatype = 1; // character
				}

			} else if (fldTp.equals("T")) {
				// TIME
				datatype = 30;
			} else if (fldTp.equals("Z")) {
				// TIMESTAMP
				datatype = 40;
			}
		}

		return datatype;

	}// end getFldType()

	/**
	 * Put string values in quotes. If relation = 'SW' add '%' to value. If relation is LS, NS, CA or CO the value is
	 * a list. If relation is RG or NR the value is a range.
	 */
	void formatCondition(Calc calc, CalcCondition cond, String cfld, Connection conn) {

		// Values are quoted only for non-numeric fields, and only when they are not a qualified
		// field, a base field name, a call containing '.', '(' and ')', or text containing
		// "CALCULA".
		if (cond.type != 0) {
			// Not a numeric field. Put VALUE between single quotes.
			if (cond.value.indexOf(".[") < 0 && !fldFiles.containsKey(cond.value.trim())) {
				if (cond.value.indexOf(".") < 0 || cond.value.indexOf("(") < 0 || cond.value.indexOf(")") < 0) {
					if (cond.value.indexOf("CALCULA") < 0) {

						String condVal = cond.value;
						cond.value = "'" + condVal + "'";

						// For "S" calcs, a value that names a calc of the application stays
						// unquoted. dct96s is loaded only when no prejoin table is used.
						if (calc.QTYPE.equals("S")) {
							// A calc of the application is not quoted.
							if (FENNELIN96.recordFromList(condVal, dct96s) != null) {
								cond.value = condVal;
							}
						}
					}
				}
			}
		}

		String rls = cond.relation.trim().toUpperCase();

		// Example: "'AB'" becomes "'AB%'", and an unquoted X becomes "X||'%'" by concatenation.
		if (rls.equals("SW")) {
			String newValue = "";

			int pos = cond.value.lastIndexOf("'");

			if (pos >= 0) {
				newValue = cond.value.substring(0, pos) + "%'";
			} else {
				newValue = cond.value + "||'%'";
			}

			cond.value = newValue;

		} else if (rls.equals("LS") || rls.equals("NS") || rls.equals("CA") || rls.equals("CO")) {
			// LS, NS, CA, CO: value is a list.
			boolean addQuotes = false;
			// Quotes are stripped, the value is split on single spaces and each item is requoted:
			// "'A B'" becomes "( 'A', 'B' )". Repeated spaces give empty items.
			if (cond.value.indexOf("'") >= 0) {
				addQuotes = true;
				cond.value = cond.value.replaceAll("'", "");
			}

			String[] values = cond.value.split(" ");

			String newValue = "";
			for (int i = 0; i < values.length; i++) {
				if (addQuotes) {
					values[i] = "'" + values[i] + "'";
				}
				if (i == 0) {
					newValue += "( " + values[i];
				} else {
					newValue += ", " + values[i];
				}
			}

			newValue += " )";

			cond.value = newValue;

		} else if (rls.equals("RG") || rls.equals("NR")) {
			// RG, NR: value is a range.

			boolean addQuotes = false;
			// Example: "'1 5'" becomes "'1' AND '5'". A single value is used for both bounds, and
			// values after the second are ignored.
			if (cond.value.indexOf("'") >= 0) {
				addQuotes = true;
				cond.value = cond.value.replaceAll("'", "");
			}

			String[] values = cond.value.split(" ");
			if (values.length < 2) {
				// Should be between with two values.
				values = new String[] { values[0], values[0] };
			}

			String newValue = "";
			if (addQuotes) {
				values[0] = "'" + values[0] + "'";
				values[1] = "'" + values[1] + "'";
			}

			cond.value = values[0] + " AND " + values[1];
		}

		// Codes other than A or O are left as they are.
		if (cond.andOr.equals("A")) {
			cond.andOr = "AND";
		} else if (cond.andOr.equals("O")) {
			cond.andOr = "OR";
		}

	}// end formatCondition()

	/**
	 * Fills fldFiles (field name to a table prefix such as "T03") either from the prejoin table or
	 * from the application's field dictionary.
	 */
	void setFldFileMap(Calc calc, Connection conn) {

		String jnname = MRCJNGTBLS.prejoinTable(qualifier, calc.RETRN, calc.QTYPE, dbtype, conn);
		fldFilesGlobalCalc = new HashMap<String, String>();

		if (jnname != null) {
			// Use prejoin table.
			try {
				// Only fldFiles is filled on this path; fldFilesGlobalCalc stays empty. On an SQL error fldFiles keeps its previous value.
				this.fldFiles = MRCJNGFLDS.fieldNameFilen2(qualifier, jnname, conn);
			} catch (SQLException sqle) {
				log.error("SQL error in MRCJNGTBLS: ", sqle);
			}

		} else {
			// Use fields dictionary of the application.
			fldFiles = new HashMap<String, String>();

			String fldsDct = qualifier + GARTANIABase.getFieldsDCT(calc.QTYPE);

			// Rows are ordered by file number, and field names are trimmed before being used as
			// keys.
			String sql = "SELECT FIELD, FILE# FROM " + fldsDct + " WHERE RETRN = " + calc.RETRN + " ORDER BY 2";
			sql = MrcUtilComm.qtpound3(sql, dbtype);
			// For dbtype 8 the statement is sent in lower case.
			if (dbtype == Platform.POSTGRESQL) {
				sql = MrcUtilComm.toLower(sql);
			}

			String dct02 = qualifier + "FENNELIN02";
			List<String> globalCalcs = FENNELIN96G.globalCalcsInApp(calc.RETRN, fldsDct, dct02, conn);

			/**
			 * Check if this global calc is nested calc of some other calc. If it is nested global calc ignore from
			 * globalCalcs
			 */
			List<String> globalCalcs2 = new ArrayList<String>();
			List<String> exprs = FENNELIN96G.exprs(qualifier, conn);

			for (final String gc : globalCalcs) {

				final boolean isNestedCalc = nestedCalc(gc, exprs);

				if (!isNestedCalc) {
					globalCalcs2.add(gc);
				}
			}

			// If every global calc is nested, the full list is kept rather than an empty one.
			if (globalCalcs2.size() > 0) {
				globalCalcs = globalCalcs2; // not-nested global calcs
			}

			Statement stmt = null;
			ResultSet rs = null;

			try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String fieldname = rs.getString(1).trim();
					int fileno = rs.getInt(2);
					String txx = "T01";

					// File numbers are padded to two digits: 3 gives "T03", 12 gives "T12".
					if (fileno > 9) {
						txx = "T" + fileno;
					} else {
						txx = "T0" + fileno;
					}

					// Global calc fields go to a separate map, so formatCalcExpr does not treat
					// them as base fields.
					if (globalCalcs.contains(fieldname)) {
						fldFilesGlobalCalc.put(fieldname, txx);
					} else {
						fldFiles.put(fieldname, txx); // field name -- table name of base-files
					}
				}
				rs.close();
				stmt.close();
			} catch (SQLException sqle) {
				log.error("SQL error in checkSqlExpr:", sqle);
			}

			// Loaded once per instance and reused by later calls.
			if (dct96s.size() == 0) {
				dct96s = FENNELIN96.recordsByApp(qualifier, calc.RETRN, calc.QTYPE, conn);
			}
		}

	}// end setFldFileMap()

	/**
	 * Check if gc is a nested calc in other calc expressions.
	 *
	 * @param gc
	 * @param exprs - calc expressions.
	 * @return true if the calc is nested cal.
	 */
	boolean nestedCalc(final String gc, List<String> exprs) {

		// Matches the "&" reference form used in calc expressions.
		boolean isNested = false;

		for (final String expr : exprs) {
			if (expr.contains("&" + gc)) {
				isNested = true;
				break;
			}
		}

		return isNested;

	}// end nestedCalc()

	/*****************  Demo Methods *******************/

	/**
	 * Demo method. Provides sample values for calc elements.
	 * 
	 * @return List<CalcElement>
	 */
	public List<CalcElement> demoCalcCase() {

		// Uses fixed sample values, with no dictionary or connection access.
		List<CalcElement> calcElements = new ArrayList<CalcElement>();

		CalcElement calcEle = new CalcElement();

		CalcCondition condition = new CalcCondition();
		condition.fieldName = "T01.[ORDNO]";
		condition.relation = "EQ";
		condition.value = "123";
		condition.andOr = "AND";
		condition.type = 1;

		calcEle.conditions.add(condition);
		calcEle.calcExpr = "100 + T01.[ORDNO]";

		calcElements.add(calcEle);

		// Second Calc

		calcEle = new CalcElement();

		condition = new CalcCondition();
		condition.fieldName = "T01.[ORDNO]";
		condition.relation = "EQ";
		condition.value = "2";
		condition.andOr = "AND";
		condition.type = 1;
		calcEle.conditions.add(condition);

		condition = new CalcCondition();
		condition.fieldName = "T01.[ORDNO]";
		condition.relation = "EQ";
		condition.value = "555";
		condition.andOr = "AND";
		condition.type = 1;
		calcEle.conditions.add(condition);

		calcEle.calcExpr = "10/T01.[CUSNO]";

		calcElements.add(calcEle);

		return calcElements;
	}// end demoCalcCase()

}// end CalcCase()
