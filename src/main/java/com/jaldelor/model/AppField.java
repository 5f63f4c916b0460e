/*
 * Holds the description of one report or query column: base name and optional alias, length,
 * decimals, type and date-format letters, file number, and settings for calculated, logical, UDF,
 * key, display and dropdown-list fields. The nine-argument constructor splits a "__X<n>" alias
 * suffix off the name and derives datatype and decimalLength from the raw attributes. Static
 * helpers scan field lists by real name, bare name or UDF text, and collect keys, display names,
 * edit errors and aggregate functions. Instance methods udfFieldFull, checkCalcUsed,
 * quoteFieldsInString and getAppField iterate appFields, so that list must be assigned first.
 * checkCalcUsed needs calcCaseExpr already built, because it inlines the calculated and logical
 * fields this expression mentions.
 */
package com.jaldelor.model;

import com.jaldelor.appmodel.JField;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.sqlstmt.CalcExprBuilder;
import com.jaldelor.sqlstmt.Delimiter;
import com.jaldelor.sqlstmt.ILogicalExpression;
import com.jaldelor.sqlstmt.LogicalExpression;
import com.jaldelor.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppField  extends AppFieldAbs implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Codes stored in datatype by dataType(): 20 to 29 are date formats. sqlTYpe maps every code
	 * other than 0, 1, 30 and 40 to a SQL DATE.
	 */
	public final static int NUMERIC = 0;
	public final static int ALPHA = 1;
	public final static int MMDDYY = 20;
	public final static int DDMMYY = 21;
	public final static int YYMMDD = 22;
	public final static int DATE_JPN = 23;
	public final static int DATE_ISO = 24;
	public final static int DATE_USA = 25;
	public final static int DATE_EUR = 26;
	public final static String MRC_NULL = "mrc-null";
	public final static int CUSTOM_DATE_PATTERN = 29;
	public final static int TIME = 30;
	public final static int TIMESTAMP = 40;
	public final static int BINARY = 50;
	private static final Logger log = LogManager.getLogger(AppField.class);

	/**
	 * When the nine-argument constructor receives an aliased name such as "CUSNO__X2", this holds
	 * only the base "CUSNO" and alias holds the full text.
	 */
	public String name;
	public String desc;
	public int length;
	/**
	 * Kept as text. A value that is blank after trimming makes isAlpha true, and decLength parses
	 * it into decimalLength.
	 */
	public String decimal;
	/**
	 * Type letter tested throughout: "T" time, "Z" timestamp, "L" date, "B" binary. Any other
	 * value leaves the type to the decimal attribute in dataType.
	 */
	public String fldtp;
	/**
	 * Read by dataType only when fldtp is "L": a single letter picks a fixed date format, and text
	 * longer than one character after trimming is a custom pattern.
	 */
	public String datefmt;
	/**
	 * Becomes the table prefix "T0n" or "Tnn" in udfFieldFull, for example 3 gives "T03" and 12
	 * gives "T12".
	 */
	public int fileNumber;
	public boolean isCalc;
	public int decimalLength;
	public int datatype;
	/**
	 * Numbered from 1 by userFields. userSelectFields keeps only fields whose value is above zero.
	 */
	private int dspseq; // original user requested sequence number - for
						// selected fields
	public String orig_name;
	public String otype;
	public String graph;
	public int orig_length;
	public String userDef;
	public String round; // round calculated/constant field length
	public String calcExpr;
	public String pattern; // provide custom pattern for presentation only
	public boolean isResized;
	/**
	 * Non-null only after setKey. Its presence is what firstKey, keys, key, keyFields and
	 * userFields test to treat the field as a sort key.
	 */
	public AppKey key;
	/**
	 * True means the calculation can be written as a SQL expression. checkCalcUsed inlines only
	 * such fields, and setKey copies calcExpr into the key only when it is set.
	 */
	public boolean isSimpleCalc;
	public String logicalString;
	public String rls_;
	public String val_;
	public String ftSearchVal;
	public String value;		// freeform search text - value
	public String dropdownList;	// freeform search text - name of dropdown
	public String editError;
	public String smfldsum;
	public String smfldname;
	public String smfldtext;
	public String smpacked;
	public int smfldlen;
	public int smflddec;
	public String udfName;
	public String[] udfParms;
	/**
	 * The value "sql" forces isSimpleCalc on in setCalc. A null or "exp" value on a calculated
	 * field makes calcAllowGroupby return false.
	 */
	public String calcType; // cst: constant, sql: fld expression, exp:
							// expression to bind later
	public String keyAscDesc;
	/**
	 * Being transient, this list is not serialized and is null on a default-deserialized copy
	 * until it is assigned again.
	 */
	public transient List<AppField> appFields;
	public List<CalcElement> calcElements;
	/**
	 * Generated SQL text for a case or calculated field. checkCalcUsed rewrites it in place and
	 * expects it to be non-null on entry.
	 */
	public String calcCaseExpr;
	public Visitor visitor;
	public String sysval;
	public String sqlFunc; // sql function converted from comments
	public String optionsInJS; // options list in JS array format
	public String convertClass; // convert class.function
	public String localeStr;
	public String origLibrary;
	public List<String> hardCodeSelections;
	public LocaleMsg localeMsg;

	// model back end: update default settings for this field
	public String dBDatePattern;
	public String dBTimestampPattern;
	public String dBTimePattern;

	public boolean upperCase;
	public String delimit;
	public String relation;
	public int dbtype;
	private AppField searchFld;
	/**
	 * Full aliased name such as "CUSNO__X2". When non-blank it is returned by realName and shown
	 * by toString.
	 */
	private String alias;
	private boolean usedInSelection;
	/**
	 * Set by the nine-argument constructor from whether desc contains "*CANNULL".
	 */
	boolean allowNulls;
	boolean isNull; // field is not null by user selection
	
	private String periodType; // whether calucated field is for current period or compare period
	private String periodDateField; // the date detail field on which period, month or year is calculated 
	private String periodApplyField; // the field on which period types are applied
	private String compareOn; // the field on which previous or year are applied
	private String dropdownModel; // model this field belongs to
	private boolean isListValueField; // the field determines list identification
	private boolean isListDescriptionField; // the field determines list description
	private String calendarFormat; // format which replaces calendar widget
	private String aggregateFunction; 

	/**
	 * Leaves every field at its default. keys and udfFields also use one as the enclosing instance
	 * that their inner comparators need.
	 */
	public AppField() {
		super();
	}

	/**
	 * Delegates the common attributes to the nine-argument constructor, then stores otype and the
	 * sm* summary attributes.
	 */
	public AppField(String name, int length, String decimal, String otype, String fldtp, String datefmt, int fileNumber,
			String ud, String desc, String pattern, String smfldsum, String smfdname, String smfldtext, String smpacked,
			int smfldlen, int smflddec) {
		this(name, length, decimal, fldtp, datefmt, fileNumber, ud, desc, pattern);
		this.otype = otype;
		this.smfldsum = smfldsum;
		this.smfldname = smfdname;
		this.smpacked = smpacked;
		this.smfldtext = smfldtext;
		this.smfldlen = smfldlen;
		this.smflddec = smflddec;
	}

	public AppField(String name, int length, String decimal, String otype, String fldtp, String datefmt, int fileNumber,
			String ud, String desc, String pattern) {
		this(name, length, decimal, fldtp, datefmt, fileNumber, ud, desc, pattern);
		this.otype = otype;
	}

	/**
	 * desc and fldtp must be non-null, because desc.contains and dataType's fldtp.equals are
	 * called on them. When fldtp is "L", datefmt must be non-null as well.
	 */
	public AppField(String name, int length, String decimal, String fldtp, String datefmt, int fileNumber, String ud,
			String desc, String pattern) {
		// For example "AMT__X3" gives name "AMT" and alias "AMT__X3", while "AMT" alone leaves
		// alias null.
		if (isAlias(name)) {
			this.name = originalName(name);
			this.alias = name;
		} else {
			this.name = name;
		}
		this.desc = desc;
		this.length = length;
		String dc = decimal;
		this.decimal = dc;
		this.fldtp = fldtp;
		this.datefmt = datefmt;
		this.fileNumber = fileNumber;
		this.datatype = dataType(decimal, fldtp, datefmt);
		// This runs after name is assigned, so a parse failure logged by decLength reports the
		// field's name.
		this.decimalLength = decLength(decimal);
		this.pattern = pattern;
		this.userDef = ud;
		this.calcElements = new ArrayList<CalcElement>();
		this.setAllowNulls(this.desc.contains("*CANNULL"));
	}

	/**
	 * for logical field only
	 */
	public AppField(String name, String expr) {
		// Expects a name of the form "Txx.NAME": "T01.FLAG" gives name "FLAG" and fileNumber 1. A
		// dotted name without the two-digit prefix makes parseInt throw. calcElements stays null
		// and datatype stays NUMERIC.
		String name1 = name;
		int pos = name.indexOf(".");
		if (pos > 0) {
			name1 = name.substring(4);
			String filenp = name.substring(1, 3);
			this.fileNumber = Integer.parseInt(filenp);
		}
		this.name = name1;
		this.logicalString = expr;
		// The empty fldtp makes isTrueDate, isTimestamp and isBinary false for logical fields.
		this.desc = "*LOGIC";
		this.fldtp = "";
	}

	public void setMntAttr(boolean upperCase) {
		this.upperCase = upperCase;
	}

	public void setKey(int seqno, String order, String avg, String subt) {
		// The key takes realName, so an aliased field is keyed by its alias. isSimpleCalc and
		// calcExpr are read at this moment, so setCalc must come first for a calculated key.
		this.key = new AppKey();
		String rname = this.realName();
		this.key.setName(rname);
		this.key.setSeqno(seqno);
		this.key.setAscDesc(order);
		this.key.setAvg(avg);
		this.key.setSubTotal(subt);
		this.key.setFilen(this.fileNumber);
		this.key.setSqlExpr(isSimpleCalc ? this.calcExpr : null);
	}

	public void setKeyAscDesc(String sort) {
		this.keyAscDesc = sort;
	}

	/**
	 * Unlike the three-argument form, this overwrites isSimpleCalc and can turn it off.
	 */
	public void setCalc(boolean isSimpleCalc, String calcExpr) {
		this.isCalc = true;
		this.isSimpleCalc = isSimpleCalc;
		this.calcExpr = calcExpr;
	}

	public void setCalc(boolean isSimpleCalc, String calcExpr, String calcType) {
		this.isCalc = true;
		// This only ever raises isSimpleCalc, so a field already marked simple stays simple when
		// false is passed.
		if (isSimpleCalc) {
			this.isSimpleCalc = true;
		}
		if (calcType != null && calcType.equals("sql")) {
			this.isSimpleCalc = true;
		}

		this.calcExpr = calcExpr;
		this.calcType = calcType;
	}

	public void setCalc(boolean isSimpleCalc, String calcExpr, String calcType, String round) {
		// round is stored before delegating, so it stays set even though the three-argument
		// setCalc does not take it.
		this.round = round;
		this.setCalc(isSimpleCalc, calcExpr, calcType);
	}

	/*
	 * This version used for setting up Case statement field
	 */
	public void setCalc(String condString, String calcExpr) {
		// Each call appends one CalcElement, that is one condition and result, so repeated calls
		// build the case branches in call order. A list is created for fields made by the logical
		// constructor, which leave it null.
		this.isCalc = true;
		this.isSimpleCalc = true;
		if (this.calcElements == null) {
			this.calcElements = new ArrayList<CalcElement>();
		}
		CalcElement calcElement = new CalcElement();
		calcElement.setCalcElement(condString, calcExpr);
		this.calcElements.add(calcElement);
		// check if date range calculation
		CalcElement2.checkAddForDateRangeCalc(condString, this.calcElements);
	}

	public void setLogical(String expr) {
		this.logicalString = expr;
	}

	public void setUdf(String udfname, String[] udfparms) {
		this.udfName = udfname;
		this.udfParms = udfparms;
	}

	public void setConvert(String cvtclass) {
		this.convertClass = cvtclass;
	}

	public boolean isConstCalc() {
		boolean isTrue = false;
		// calcType is trimmed first, so " cst" also counts as a constant.
		if (calcType != null && calcType.trim().equals("cst")) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isTrueDate() {
		boolean isTrue = false;
		// Time ("T") and timestamp ("Z") also count as dates here, not only "L".
		if (fldtp != null && (fldtp.equals("L") || fldtp.equals("Z") || fldtp.equals("T"))) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isTrueTime() {
		boolean isTrue = false;
		if (fldtp != null && fldtp.equals("T")) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isTimestamp() {
		boolean isTrue = false;
		if (fldtp != null && fldtp.equals("Z")) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isAlpha() {
		boolean isTrue = false;
		// Unlike dataType, a null decimal gives false here, and a single space or empty string
		// gives true.
		if (decimal != null && decimal.trim().length() == 0) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isBinary() {
		boolean isTrue = false;
		if (fldtp != null && fldtp.equals("B")) {
			isTrue = true;
		}
		return isTrue;
	}

	public String udfFieldFull() {
		// Returns null when there are no parameters, and the lookup methods check for that before
		// comparing.
		if (udfParms == null) {
			return null;
		}
		String fld = "";
		String parms = "";
		String comma = "";
		for (int i = 0; i < udfParms.length; i++) {
			String parm = udfParms[i];
			// Needs appFields to be set. A parameter that matches a field gets that field's table
			// prefix, for example "AMT" on file 3 becomes "T03.AMT", and unmatched parameters are
			// kept verbatim, giving text such as "FN(T03.AMT,5)".
			AppField appfld = appFieldFromList2(parm, appFields);
			if (appfld != null) {
				int filenum = appfld.fileNumber;
				String Txx = filenum < 10 ? "T0" + filenum : "T" + filenum;
				parm = Txx + "." + parm;
			}
			parms += (comma + parm);
			comma = ",";
		}
		fld = udfName + "(" + parms + ")";
		return fld;
	}

	/*
	 * Order by clause contains T01.xxxxx. Real name - field alias name
	 */
	public static AppField appFieldFromList(String fieldName, List<AppField> fields) {
		// For each field, in order: an exact realName match wins. Next comes a whole-list scan by
		// bare name through appFieldFromList3. Then a bare fieldName can match an aliased field's
		// base name, or else the field's UDF text is compared. With fields [A, B__X2, B], "B"
		// returns the third field through the scan, while "B__X2" skips the scan, which returns
		// null for aliases, and matches the second field by realName.
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			String rname = field.realName();
			if (rname.equals(fieldName)) {
				break; // break loop
			}

			AppField field0 = AppField.appFieldFromList3(fieldName, fields);
			if (field0 != null) {
				return field0;
			}
			if (!(AppField.isAlias(fieldName)) && AppField.isAlias(rname)) {
				if (field.name.equals(fieldName)) {
					break; // break loop
				}
			} else if ((field.udfFieldFull() != null && field.udfFieldFull().equals(fieldName))) {
				break; // break loop
			}
			// Clearing field here means a list with no match returns null rather than its last
			// element.
			field = null;
		}
		return field;
	}

	public static AppField appFieldFromList3(String fieldName, List<AppField> fields) {
		// Returns the first field whose base name equals fieldName, considering only unaliased
		// fields. An aliased fieldName always gives null.
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			String rname = field.realName();
			if (!(AppField.isAlias(fieldName)) && !(AppField.isAlias(rname))) {
				if (field.name.equals(fieldName)) {
					return field;
				}
			}
		}
		return null;
	}

	/*
	 * Order by clause contains T01.xxxxx. Real name - field alias name
	 */
	public static AppField appFieldFromList2(String fieldName, List<AppField> fields) {
		// Like appFieldFromList but without the bare-name scan or UDF comparison. The first field
		// in list order that matches by realName, or by base name when fieldName is bare and the
		// field is aliased, is returned.
		if (fieldName == null) {
			return null;
		}
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			String rname = field.realName();
			if (rname.equals(fieldName)) {
				break; // break loop
			}
			if (!(AppField.isAlias(fieldName)) && AppField.isAlias(rname)) {
				if (field.name.equals(fieldName)) {
					break; // break loop
				}
			}
			field = null;
		}
		return field;
	}

	public void checkCalcUsed(CalcExprBuilder builder) {
		// Precondition: calcCaseExpr and appFields are set on this field and on every simple
		// calculated field it refers to.
		String calcName0 = this.name;
		String calcExpr0 = this.calcCaseExpr;
		List<AppField> fields = this.appFields;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			String calcName = field.name;
			if (calcName.equals(calcName0)) {
				continue;
			}
			if (!field.isSimpleCalc) {
				continue;
			}
			// A plain substring test used as a cheap filter: "AMT" also passes when only "AMT2"
			// occurs. The actual substitution is left to Util.replaceField.
			if (calcExpr0.indexOf(calcName) < 0) {
				continue;
			}
			String calcExpr = field.calcCaseExpr;
			if (calcExpr == null) {
				calcExpr = builder.calcExpr(field.calcElements);
				// Storing the built text before recursing means a field reached again further down
				// the chain already has a calcCaseExpr, so it is inlined as it stands instead of
				// being rebuilt and recursed into.
				field.calcCaseExpr = calcExpr;
				field.checkCalcUsed(builder);
				// Re-reading after the recursive call picks up that field's own inlined and,
				// outside Progress, parenthesised text.
				calcExpr = field.calcCaseExpr;
			}
			// Create inside replacement first.
			calcExpr0 = Util.replaceField(calcExpr0, calcName, calcExpr);
			this.calcCaseExpr = calcExpr0;
		}
		// check user defined logical fields
		Iterator<AppField> iter1 = fields.iterator();
		while (iter1.hasNext()) {
			AppField field = iter1.next();
			String fldName = field.name;
			String logical = field.logicalString;
			if (logical == null || logical.trim().length() == 0) {
				continue;
			}
			if (this.calcCaseExpr.indexOf(fldName) < 0) {
				continue;
			}
			ILogicalExpression logicalBuilder = new LogicalExpression();
			// The logical string is turned into SQL for the builder's database type, using the
			// file number of the logical field itself.
			String logicalExpr = logicalBuilder.logicalExpr(field.fileNumber, field.logicalString, builder.dbtype);
			// Only whole-word occurrences of fldName are replaced, taken literally.
			String newExpr = this.calcCaseExpr.replaceAll("(?<!\\w)" + Pattern.quote(fldName) + "(?!\\w)",
					Matcher.quoteReplacement(logicalExpr));
			this.calcCaseExpr = newExpr;
		}
		// On Progress the expression is left without the surrounding parentheses.
		if (builder.dbtype != Platform.PROGRESS) {
			this.calcCaseExpr = " (" + this.calcCaseExpr + ") ";
		}
	}

	/**
	 * Returns {value field, description field}, choosing among fields with a non-null otype by
	 * userDef "V" and "D", where a later match overwrites an earlier one. When only one is found
	 * it fills both slots. When neither is found, the first two fields with otype "B" or "Y" are
	 * used, so with a single such field slot 1 stays null, and with none both slots are null.
	 */
	public static String[] dspNames(List<AppField> fields) {
		Iterator<AppField> iter = fields.iterator();
		String[] names = new String[2];
		int count = 0;
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.otype == null) {
				continue;
			}
			String ud = field.userDef;
			if (ud == null) {
				ud = "";
			}
			if (ud.equals("V")) {
				names[0] = field.name;
			} else if (ud.equals("D")) {
				names[1] = field.name;
			}
		} // end while
		if (names[0] != null && names[1] != null) {
			return names;
		}
		// If there is D but no V, set V=D.
		if (names[0] == null && names[1] != null) {
			names[0] = names[1];
		}
		// If there is V but no D, set D=V.
		if (names[1] == null && names[0] != null) {
			names[1] = names[0];
		}
		if (names[0] != null && names[1] != null) {
			return names;
		}
		Iterator<AppField> iter1 = fields.iterator();
		while (iter1.hasNext()) {
			AppField field = iter1.next();
			if (field.otype == null) {
				continue;
			}
			if (field.otype.equals("B") || field.otype.equals("Y")) {
				names[count] = field.name;
				count += 1;
				if (count == 2) {
					break; // break loop
				}
			}
		} // end while
		return names;
	}

	/**
	 * Returns the field whose key has seqno 1. When none does, the loop ends on the last element,
	 * so the list's last field is returned, and null only for an empty list.
	 */
	public static AppField firstKey(List<AppField> fields) {
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			if (field.key != null) {
				if (field.key.getSeqno() == 1) {
					break;
				}
			}
		}
		return field;
	}

	/**
	 * Collects the keys in list order, then sorts them with AppKeyComparator.
	 */
	public static List<AppKey> keys(List<AppField> fields) {
		List<AppKey> keys = new ArrayList<AppKey>();
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.key != null) {
				keys.add(field.key);
			}
		}
		// sort list
		AppField fld = new AppField();
		Collections.sort(keys, fld.new AppKeyComparator());
		return keys;
	}

	/**
	 * Puts the larger seqno first, so distinct seqnos 1, 3, 2 sort as 3, 2, 1.
	 */
	public class AppKeyComparator implements Comparator<AppKey> {
		@Override
		public int compare(AppKey key1, AppKey key2) {
			AppKey s1 = key1;
			AppKey s2 = key2;
			return ((s2.getSeqno() > s1.getSeqno()) ? 1 : -1);
		}
	} // end inner class

	/**
	 * Returns the key whose seqno equals keyi, or null when none does.
	 */
	public static AppKey key(List<AppField> fields, int keyi) {
		AppKey key = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.key != null) {
				key = field.key;
				if (key.getSeqno() == keyi) {
					return key;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps list order. Unlike keys, no sorting is done.
	 */
	public static List<AppField> keyFields(List<AppField> fields) {
		List<AppField> keysFields = new ArrayList<AppField>();
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.key != null) {
				keysFields.add(field);
			}
		}
		return keysFields;
	}

	/**
	 * Get edit error
	 * 
	 * @param fields
	 * @return return edit error or null
	 */
	public static String editError(List<AppField> fields) {
		// Only the first field with an error is reported, for example desc "Customer" with
		// editError "required" gives "Customer: required".
		Iterator<AppField> iter = fields.iterator();
		String error = null;
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.editError != null) {
				error = field.desc + ": " + field.editError;
				break;
			}
		}
		return error;
	}

	public static AppField errorField(List<AppField> fields) {
		Iterator<AppField> iter = fields.iterator();
		AppField field = null;
		while (iter.hasNext()) {
			field = iter.next();
			if (field.editError != null) {
				return field;
			}
		}
		return null;
	}

	/**
	 * fldtp is tested for T, Z, L and B in that order. For "L", an unrecognised single letter or
	 * blank datefmt gives ALPHA. For any other fldtp, ALPHA needs a null decimal or exactly two
	 * spaces, so "" or " " gives NUMERIC here although isAlpha reports true.
	 */
	public static int dataType(String dc, String fldtp, String datefmt) {
		int datatype = 0;
		if (fldtp.equals("T")) {
			datatype = TIME; // 30
		} else if (fldtp.equals("Z")) {
			datatype = TIMESTAMP; // 40
		} else if (fldtp.equals("L")) {
			datatype = ALPHA;
			if (datefmt.equals("M")) {
				datatype = MMDDYY; // 20;
			} else if (datefmt.equals("D")) {
				datatype = DDMMYY; // 21;
			} else if (datefmt.equals("Y")) {
				datatype = YYMMDD; // 22;
			} else if (datefmt.equals("J")) {
				datatype = DATE_JPN; // 23;
			} else if (datefmt.equals("I")) {
				datatype = DATE_ISO; // 24;
			} else if (datefmt.equals("U")) {
				datatype = DATE_USA; // 25;
			} else if (datefmt.equals("E")) {
				datatype = DATE_EUR; // 26;
			} else if (datefmt.trim().length() > 1) {
				datatype = CUSTOM_DATE_PATTERN;
			}
		} else if (fldtp.equals("B")) {
			datatype = BINARY; // 50
		} else if (dc == null || dc.equals("  ")) {
			datatype = ALPHA;
		}
		return datatype;
	}

	/**
	 * Integer.parseInt does not trim, so " 2" fails to parse, is logged, and gives 0, while "2"
	 * gives 2.
	 */
	public int decLength(String dc) {
		int decLength = 0;
		if (dc == null || dc.trim().length() <= 0) {
			return 0; // default value - 0 decimals
		}
		try {
			decLength = Integer.parseInt(dc);
		} catch (Exception e) {
			// unable to parse
			log.error("Cannot parse: " + dc + " to integer. Default decimal length to 0 for " + this.name);
		}
		return decLength;
	}

	/**
	 * Uses the raw codes NUMERIC 0, ALPHA 1, TIME 30 and TIMESTAMP 40. Every date format,
	 * CUSTOM_DATE_PATTERN and BINARY fall to DATE.
	 */
	public int sqlTYpe() {
		int type = 0;
		if (this.datatype == 0) {
			type = java.sql.Types.NUMERIC;
		} else if (this.datatype == 1) {
			type = java.sql.Types.VARCHAR;
		} else if (this.datatype == 30) {
			type = java.sql.Types.TIME;
		} else if (this.datatype == 40) {
			type = java.sql.Types.TIMESTAMP;
		} else {
			type = java.sql.Types.DATE;
		}
		return type;
	}

	/*
	 * Order the UDF fields in length descending order
	 */
	public static List<AppField> udfFields(List<AppField> appfields) {
		// Only fields with a non-null udfName are returned. The empty case returns before a
		// comparator instance is created.
		List<AppField> udfs = new ArrayList<AppField>();
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField afld = appfields.get(i);
			if (afld.udfName == null) {
				continue;
			}
			udfs.add(afld);
		}
		if (udfs.size() == 0) {
			return udfs;
		}
		// sort list
		AppField fld = new AppField();
		Collections.sort(udfs, fld.new UDFComparator());
		return udfs;
	}

	/**
	 * Longer names sort first, for example "TOTAL_AMT" before "AMT". Because Collections.sort is
	 * stable, names of equal length keep their list order.
	 */
	public class UDFComparator implements Comparator<AppField> {
		@Override
		public int compare(AppField fld1, AppField fld2) {
			String s1 = fld1.name;
			String s2 = fld2.name;
			return (s2.length() - s1.length());
		}
	} // end inner class

	/**
	 * Any calculated field whose calcType is missing or exp
	 * --> return false.
	 * 
	 * @param fields
	 * @return
	 */
	public static boolean calcAllowGroupby(List<AppField> fields) {
		// Non-calculated fields never block grouping, and neither do calculated fields of type
		// "cst" or "sql". An empty list gives true.
		Iterator<AppField> iter = fields.iterator();
		AppField field = null;
		boolean yesWeCan = true;
		while (iter.hasNext()) {
			field = iter.next();
			if (field.isCalc && (field.calcType == null || field.calcType.equals("exp"))) {
				yesWeCan = false;
				break;
			}
		}
		return yesWeCan;
	}

	/**
	 * get aggregate function for field.
	 * 
	 * @param fld
	 * @param fldFunctions
	 * @return
	 */
	public static String sqlFunction(AppField fld, Map<String, String> fldFunctions) {
		// fldFunctions must be non-null and is keyed by the name after Utils.encodeFieldName. A
		// non-empty aggregateFunction on the field replaces the looked-up value.
		String function = null;

		String key = fld.name;
		String fldAgregate = fld.getAggregateFunction();
		key = Utils.encodeFieldName(key);
		function = fldFunctions.get(key);
		if(fldAgregate != null && !fldAgregate.isEmpty()){
			function = fldAgregate;
		}

		// With nothing chosen, alphanumeric fields default to max and all others to sum.
		if (function == null || function.trim().length() == 0) {
			function = fld.isAlpha() ? "max" : "sum";
		}
		// "hide" always becomes max. Otherwise a logical field gets max or sum from the datatype
		// of its expression, even over an explicit choice, so a numeric logical field set to "avg"
		// yields "sum".
		if (function.equals("hide")) {
			function = "max";
		} else if (fld.logicalString != null) {
			int datatype = LogicalExpression.datatype(fld.logicalString);
			function = datatype == AppField.ALPHA ? "max" : "sum";
		}
		return function;
	}

	/**
	 * Stops at the first exact name match. It gives "" when no field matches, but may return null
	 * when the matching field has no sysval.
	 */
	public static String sysval(String fieldName, List<AppField> fields) {
		Iterator<AppField> iter = fields.iterator();
		String val = "";
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (field.name.equals(fieldName)) {
				val = field.sysval;
				break;
			}
		}
		return val;
	}

	/**
	 * A null or non-numeric sysval keeps dftVal, and the search still stops at the first field
	 * with that name.
	 */
	public static double sysval(String fieldName, List<AppField> fields, double dftVal) {
		Iterator<AppField> iter = fields.iterator();
		double val = dftVal;
		while (iter.hasNext()) {
			AppField field = iter.next();
			if (!field.name.equals(fieldName)) {
				continue;
			}
			try {
				val = Double.parseDouble(field.sysval);
			} catch (Exception ex) {
			}
			break;
		}
		return val;
	}

	/**
	 * Needs the global number-localisation switch and also the hasLocale test: a trimmed localeStr
	 * of 2 or 4 characters passes, while a 5-character one such as "en_US" does not.
	 */
	public boolean useLocale() {
		if (!LanguageProperties.localizeNumbers()) {
			return false;
		}
		boolean yesWeDo = false;
		if (this.localeStr != null && (this.localeStr.trim().length() == 2 || this.localeStr.trim().length() == 4)) {
			yesWeDo = true;
		}
		return yesWeDo;
	}

	public boolean hasLocale() {
		boolean yesWeDo = false;
		if (this.localeStr != null && (this.localeStr.trim().length() == 2 || this.localeStr.trim().length() == 4)) {
			yesWeDo = true;
		}
		return yesWeDo;
	}

	public boolean useCustPattern() {
		boolean yesWeDo = false;
		// Only patterns longer than 30 characters after trimming count as custom.
		if (this.pattern != null && this.pattern.trim().length() > 30) {
			yesWeDo = true;
		}
		return yesWeDo;
	}

	/**
	 * The list is created on first use, so it stays null for fields that never get a hard-coded
	 * selection.
	 */
	public void addHardSelect(String select) {
		if (this.hardCodeSelections == null) {
			this.hardCodeSelections = new ArrayList<String>();
		}
		this.hardCodeSelections.add(select);
	}

	public String quoteFieldsInString(String expr, int dbtype) {
		// Only Progress expressions are rewritten, and every other database gets expr back
		// unchanged.
		if (dbtype != Platform.PROGRESS) {
			return expr;
		}
		String expr0 = expr;

		List<AppField> fields = this.appFields;
		Iterator<AppField> iter = fields.iterator();
		String[] qts = Delimiter.delimiters(dbtype);
		while (iter.hasNext()) {
			AppField field = iter.next();
			String ff0 = java.util.regex.Matcher.quoteReplacement(field.name);
			String qname = qts[0] + ff0 + qts[1];
			// Three passes per field: already-delimited names are parked under this placeholder,
			// bare whole-word names are wrapped in delimiters, then the placeholder is restored.
			// With a pair of double quotes as delimiters, "CUSNO" + CUSNO ends as "CUSNO" +
			// "CUSNO" instead of getting doubled quotes.
			String savetext = "abcxyz123";
			expr0 = expr0.replaceAll(qname, savetext);
			expr0 = expr0.replaceAll("\\b" + ff0 + "\\b", qname);
			expr0 = expr0.replaceAll(savetext, qname);
		}
		return expr0;
	}

	public static boolean hasUpload(List<AppField> fields) {
		boolean has = false;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			// userDef "U" marks an upload field, compared case-insensitively, and the first one
			// found ends the scan.
			if (fld.userDef != null && fld.userDef.toUpperCase().equals("U")) {
				has = true;
				break;
			}
		}
		return has;
	}

	public boolean isUploadField() {
		boolean has = false;
		if (this.userDef != null && this.userDef.toUpperCase().equals("U")) {
			has = true;
		}
		return has;
	}

	
	/**
	 * Equality is by base name only, so "CUSNO" and its alias "CUSNO__X2", which both have name
	 * "CUSNO", are equal in contains, remove or sets. A field with a null name equals only itself.
	 */
	@Override
	public boolean equals(Object other){
		if (this == other)
			return true;
		if (this.name == null)
			return false;
		if (!(other instanceof AppField))
			return false;
		
		final AppField that = (AppField)other;
		return this.name.equals(that.name);
	}
	
	/**
	 * Follows equals: identity hash when the name is null, otherwise the name's hash.
	 */
	@Override
	public int hashCode(){
		return this.name == null ? System.identityHashCode(this) : this.name.hashCode();
	}
	
	@Override
	public String dBDatePattern() {
		return dBDatePattern;
	}

	@Override
	public String dBTimestampPattern() {
		return dBTimestampPattern;
	}

	@Override
	public String dBTimePattern() {
		return dBTimePattern;
	}
	
	@Override
	public int datatype(){
		return this.datatype;
	}
	
	@Override
	public String datefmt(){
		return this.datefmt;
	}
	
	/**
	 * Unlike the static lookups, this ignores aliases: it matches the base name exactly, or else
	 * the UDF text, and gives null when nothing matches.
	 */
	@Override
	public AppFieldAbs getAppField(String name) {
		AppField field = null;
		Iterator<AppField> iter = this.appFields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			if (field.name.equals(name)) {
				break;
			} else if (field.udfFieldFull() != null && field.udfFieldFull().equals(name)) {
				break;
			}
			field = null;
		}
		return field;
	}

	public AppField getSearchFld() {
		return searchFld;
	}

	public void setSearchFld(AppField searchFld) {
		this.searchFld = searchFld;
	}

	/**
	 * The alias wins when it is non-blank, for example "CUSNO__X2" rather than "CUSNO".
	 */
	public String realName() {
		if (this.alias != null && this.alias.trim().length() > 0) {
			return this.alias;
		} else {
			return this.name;
		}
	}

	public String getAlias() {
		return alias;
	}
	/**
	 * Matches any text ending in "__X" and one to five digits. matches() ties it to the whole
	 * string, so the lazy group 1 still takes everything before the last suffix: "A__X1__X3" gives
	 * "A__X1".
	 */
	private static Pattern pt1 = Pattern.compile("(.*?)__X\\d{1,5}$");

	/**
	 * The indexOf check returns early for names without "__X". Text such as "A__XB", which has the
	 * marker but no digits, is also returned unchanged.
	 */
	public static String originalName(String alias) {
		String name = alias;
		int pos = name.indexOf("__X");
		if (pos < 0) {
			return name;
		}
		Matcher mt = pt1.matcher(name);
		if (mt.matches()) {
			name = mt.group(1);
		}
		return name;
	}

	/*
	 * Two time occurrence of same field will be made unique by format:
	 * fld_name__X(n) eg.Statno__X2(second occurrence), Statno__X3(third
	 * occurrence)
	 * 
	 */
	public static String makeAliasName(String field, int num) {
		// "Statno" with 2 gives "Statno__X2". An existing suffix is incremented and num ignored,
		// so "Statno__X2" gives "Statno__X3". Text after the first "__X" must be an integer, or
		// parseInt throws.
		String name = field;
		field = field.trim();
		int pos = field.indexOf("__X");

		// alias did not exist
		if (pos < 0) {
			name = field + "__X" + num;
			return name;
		}
		String np = field.substring(pos + 3);
		int nn = Integer.parseInt(np);
		name = (field.substring(0, pos + 3)) + (nn + 1);
		return name;
	}

	/**
	 * Requires one to five digits after "__X", so "CUSNO__X" and "CUSNO__X123456" are not aliases.
	 */
	public static boolean isAlias(String fld) {
		Matcher mt = pt1.matcher(fld);
		if (mt.matches()) {
			return true;
		}
		return false;
	}

	/* *******************************************************
	 * Get user selected fields - for display/print etc.
	 * Used for display/print
	 * *******************************************************/
	public static List<AppField> userFields(List<String> fieldNames, List<AppField> fields) {
		// First every key field and every field used in selection is numbered in list order. Then
		// each requested name not already covered is appended with the next number. A name
		// requested twice is appended twice, and the field keeps the later number.
		List<AppField> userFields = new ArrayList<AppField>();
		int dspSeq = 1;
		for (int i = 0; i < fields.size(); i++) {
			AppField field = fields.get(i);
			if (field.key != null) {
				// included in key list
				field.setDspseq(dspSeq++);
				userFields.add(field);
			} else if (field.isUsedInSelection()) {
				field.setDspseq(dspSeq++);
				userFields.add(field);
			}
		}
		for (String fieldName : fieldNames) {
			AppField tmp = appFieldFromList(fieldName, fields);
			// Resolution goes through appFieldFromList. Key fields and fields used in selection
			// are skipped because the first pass already added them.
			if (tmp == null || tmp.key != null) {
				continue;
			}
			if (tmp.isUsedInSelection()) {
				continue;
			}
			for (int i = 0; i < fields.size(); i++) {
				AppField field = fields.get(i);
				String rname = field.realName();
				if (rname.equals(fieldName)) {
					field.setDspseq(dspSeq++);
					userFields.add(field);
					break; // break inner loop
				}
				if (!(AppField.isAlias(fieldName)) && AppField.isAlias(rname)) {
					if (field.name.equals(fieldName)) {
						field.setDspseq(dspSeq++);
						userFields.add(field);
						break; // break inner loop
					}
				} else if ((field.udfFieldFull() != null && field.udfFieldFull().equals(fieldName))) {
					field.setDspseq(dspSeq++);
					userFields.add(field);
					break; // break inner loop
				}
				field = null;
			}
		}

		return userFields;
	}

	/**
	 * return list of fields whether selectable or not 
	 * @param where
	 * @return
	 */
	public static List<String> fieldsInSelect(String[][] where) {
		// Each row needs at least three entries, and columns 0 and 2 are checked. The row
		// {"T01.CUSNO", op, "100"} yields only "CUSNO", because "100" is not a field reference.
		// Each name is kept once, in order of first appearance.
		List<String> fieldsInSelect = new ArrayList<String>();
		if (where == null) {
			return fieldsInSelect;
		}
		for (int i = 0; i < where.length; i++) {
			String fld = where[i][0];
			String fldn = fldName(fld);
			if (fldn != null && !fieldsInSelect.contains(fldn)) {
				fieldsInSelect.add(fldn);
			}
			fld = where[i][2];
			fldn = fldName(fld);
			if (fldn != null && !fieldsInSelect.contains(fldn)) {
				fieldsInSelect.add(fldn);
			}
		}
		return fieldsInSelect;
	}

	/**
	 * Takes the trimmed text after the first dot when the value starts with "T" or has its dot at
	 * index 3, so "T01.CUSNO" gives "CUSNO". A "T" value without a dot, such as "TOTAL", is
	 * returned whole.
	 */
	static String fldName(String txxfld) {
		int pos = txxfld.indexOf(".");
		if (txxfld.startsWith("T") || pos == 3) {
			return txxfld.substring(pos + 1).trim();
		} else {
			return null;
		}
	}

	public int userFieldSeq() {
		return this.dspseq;
	}

	/**
	 * use for generating header name for query
	 */

	public static List<AppField> userSelectFields(List<AppField> fields) {
		// Keeps fields with a positive dspseq and sorts them ascending, which is the order
		// userFields assigned.
		List<AppField> flds = new ArrayList<AppField>();
		for (AppField fld : fields) {
			if (fld.dspseq > 0) {// user requested fields for select
				flds.add(fld);
			}
		}
		// Got all user select field now sort by sequence
		Collections.sort(flds, new Comparator<AppField>() {
			@Override
			public int compare(AppField o1, AppField o2) {
				return o1.userFieldSeq() - o2.userFieldSeq();
			}
		});
		return flds;
	}

	/**
	 * Returns the realName of the first field flagged as the list value by setModelAttributes or
	 * setListValueField, or null when none is flagged.
	 */
	public static String optionListValueField(List<AppField> fields) {
		for (AppField fld : fields) {
			if (fld.isListValueField) {
				return fld.realName();
			}
		}
		return null;
	}

	/**
	 * Returns the realName of the first field flagged as the list description, or null when none
	 * is flagged.
	 */
	public static String optionListDescriptionField(List<AppField> fields) {
		for (AppField fld : fields) {
			if (fld.isListDescriptionField) {
				return fld.realName();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// For example "AMT(9,2)", or "CUSNO(7) - alias=CUSNO__X2" for an aliased field.
		String str = this.name + "(" + this.length;
		if (this.decimal != null && !this.decimal.trim().equals("")) {
			str += "," + this.decimal;
		}
		str += ")";
		if (this.alias != null && !this.alias.trim().equals("")) {
			str += " - alias=" + this.alias;
		}
		return str;
	}

	/**
	 * Only fields whose name ends in "_C" and that have calcElements are examined. The first
	 * condition field name ending in "]" decides the result: "SALES[ORDDATE]" gives "ORDDATE", and
	 * a bracket-less name ending in "]" gives null.
	 */
	public static String periodField(List<AppField> fields) {
		String pfield = null;
		for (int i = 0; i < fields.size(); i++) {
			AppField field = fields.get(i);
			List<CalcElement> ccs = field.calcElements;
			if (ccs == null || ccs.size() == 0) {
				continue;
			}

			// only look for field with _C
			if (!field.name.endsWith("_C")) {
				continue;
			}
			for (CalcElement cc : ccs) {
				List<CalcCondition> conditions = cc.conditions;
				for (CalcCondition cond : conditions) {
					String fieldName = cond.fieldName;
					if (!fieldName.endsWith("]")) {
						continue;
					}
					int pos = fieldName.indexOf("[");
					if (pos >= 0) {
						pfield = fieldName.substring(pos + 1, fieldName.length() - 1);
					}
					return pfield;
				}
			}
		}
		return pfield;
	}

	/**
	 * Prints "CUSNO", false and true for the alias helpers.
	 */
	public static void main(String[] strs) {
		System.out.println(originalName("CUSNO__X2"));
		System.out.println(isAlias("CUSNO2"));
		System.out.println(isAlias("CUSNO__X2"));

	}

	public int getDspseq() {
		return dspseq;
	}

	public void setDspseq(int dspseq) {
		this.dspseq = dspseq;
	}

	public boolean isUsedInSelection() {
		return usedInSelection;
	}

	public void setUsedInSelection(boolean usedInSelection) {
		this.usedInSelection = usedInSelection;
	}

	public boolean isAllowNulls() {
		return allowNulls;
	}

	public void setAllowNulls(boolean allowNulls) {
		this.allowNulls = allowNulls;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal_() {
		return val_;
	}

	public String getPeriodType() {
		return periodType;
	}

	public String getPeriodDateField() {
		return periodDateField;
	}

	public String getPeriodApplyField() {
		return periodApplyField;
	}

	public String getCompareOn() {
		return compareOn;
	}

	public void setCompareOn(String compareOn) {
		this.compareOn = compareOn;
	}

	public String getDropdownModel() {
		return dropdownModel;
	}

	public void setDropdownModel(String dropdownModel) {
		this.dropdownModel = dropdownModel;
	}

	/**
	 * Copies the dropdown model, the list value and description flags, and the aggregate function
	 * from the model definition. This is where sqlFunction's per-field override comes from.
	 */
	public void setModelAttributes(JField field) {
		this.dropdownModel = field.getOptionList();
		this.isListDescriptionField = field.isListDescription();
		this.isListValueField = field.isListValue();
		this.aggregateFunction = field.getAggregate();
	}

	public boolean isListValueField() {
		return isListValueField;
	}

	public void setListValueField(boolean isListValueField) {
		this.isListValueField = isListValueField;
	}

	public boolean isListDescriptionField() {
		return isListDescriptionField;
	}

	public void setListDescriptionField(boolean isListDescriptionField) {
		this.isListDescriptionField = isListDescriptionField;
	}

	public String getCalendarFormat() {
		return calendarFormat;
	}

	public void setCalendarFormat(String calendarFormat) {
		this.calendarFormat = calendarFormat;
	}

	public String getAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	/**
	 * A null library is returned as "" so callers can concatenate it directly.
	 */
	public String getOrigLibrary() {
		return origLibrary == null ? "" : origLibrary;
	}

	public void setOrigLibrary(String origLibrary) {
		this.origLibrary = origLibrary;
	}
	
}
