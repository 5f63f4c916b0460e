/*
 * Turns a JSON array of per-field color rules into JavaScript that yields a class or style name.
 * Each entry has an applyTo field and a conditions list, and each condition holds cases (field,
 * operator, value, andOr) and an expression of the form name=literal. getConditions finds the
 * entry for a field, fieldNames lists the fields its cases read, and jsExpr builds an if/else-if
 * chain. Every piece is checked against the fixed patterns before it is pasted into the script
 * text. Field-name sets and built scripts are cached per applyField for the life of the instance.
 */
package com.jaldelor.report;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PivotColorPaint {
	private static final Logger log = LogManager.getLogger(PivotColorPaint.class);
	private JSONArray jsonArray;
	public PivotColorPaint(String jsonStr) {
		jsonArray = (JSONArray)JSONValue.parse(jsonStr);
	}

	/**
	 * Per-applyField caches; the key is only the field name, so a later call with a different
	 * conditions array still gets the first result.
	 */
	private Hashtable<String, Set<String>> svnames = new Hashtable<>();
	private Hashtable<String, String> exprs = new Hashtable<>();

	/**
	 * A JavaScript-style identifier, with optional spaces around it.
	 */
	private static final String IDENT_PATTERN = "\\s*[\\p{L}_$][\\p{L}\\p{N}_$]*\\s*";
	/**
	 * An identifier, an optionally negative number such as "-3", "4." or ".5", or a single- or
	 * double-quoted string holding no quotes, backslashes or line breaks.
	 */
	private static final String VALUE_PATTERN = "\\s*([\\p{L}_$][\\p{L}\\p{N}_$]*|-?(\\d+\\.?\\d*|\\.\\d+)|'[^'\\\\\\r\\n]*'|\"[^\"\\\\\\r\\n]*\")\\s*";
	/**
	 * Empty or a single || or &&, so the last case of a condition may leave andOr out.
	 */
	private static final String ANDOR_PATTERN = "\\s*(\\|\\||&&)?\\s*";
	/**
	 * Text with no single quote, backslash or line break, so it can sit inside the single quotes
	 * added by buildJsExpr.
	 */
	private static final String LITERAL_PATTERN = "[^'\\\\\\r\\n]*";

	/**
	 * Returns the conditions of the first entry whose applyTo, with every "row." and "_o" removed,
	 * equals applyField; "row.AMT_o" matches "AMT". Returns null when none matches.
	 */
	public JSONArray getConditions(String applyField) {
		JSONArray conditions = null;

		for (Object jsonObjx: jsonArray) {
			JSONObject jsonObj = (JSONObject)jsonObjx;

			String applyTo0 = (String)jsonObj.get("applyTo");
			String applyTo = StringUtils.remove(applyTo0, "row.");
			applyTo = StringUtils.remove(applyTo, "_o");
			if (applyTo != null && applyTo.equals(applyField)) {
				conditions = (JSONArray)jsonObj.get("conditions");
				break;
			}
		}
		return conditions;
	}

	public Set<String> fieldNames(String applyField, JSONArray conditions) {
		Set<String> names = svnames.get(applyField);
		if (names != null) {
			return names;
		}
		Set<String> fieldNamesSet = new HashSet<>();

		for (Object obj: conditions) {
			JSONObject condition = (JSONObject)obj;
			JSONArray cases = (JSONArray)condition.get("cases");
			for (Object obj2: cases) {
				JSONObject objCond = (JSONObject)obj2;
				String name = (String)objCond.get("field");
				name = StringUtils.remove(name, "row.");
				name = StringUtils.remove(name, "_o");
				fieldNamesSet.add(name);
				String val = (String)objCond.get("value");
				// A value starting with "row." names another field, so that field's subtotal must
				// also be looked up.
				if (val.startsWith("row.")) {
					val = StringUtils.remove(val, "row.");
					val = StringUtils.remove(val, "_o");
					fieldNamesSet.add(val);
				}
			}
		}
		log.debug(fieldNamesSet);
		svnames.put(applyField, fieldNamesSet);
		return fieldNamesSet;
	} 

	/**
	 * Only a successful build is cached, so rejected rule text is checked again and logged on
	 * every call.
	 */
	public String jsExpr(String applyField, JSONArray conditions) {
		String saveExpr = exprs.get(applyField);
		if (saveExpr != null) {
			return saveExpr;
		}
		try {
			return buildJsExpr(applyField, conditions);
		} catch (IllegalArgumentException e) {
			log.warn(e.getMessage());
			return null;
		}
	}

	private String buildJsExpr(String applyField, JSONArray conditions) {
		String jsExpr = "";
		String elseStr = "";
		for (Object obj: conditions) {
			JSONObject condition = (JSONObject)obj;
			JSONArray cases = (JSONArray)condition.get("cases");

			// The first condition opens with "if" and each later one with "else if", so at most
			// one branch sets the result.
			String cond = elseStr + "if (";
			for (Object obj2: cases) {
				JSONObject objCond = (JSONObject)obj2;
				String name = (String)objCond.get("field");
				name = StringUtils.remove(name, "row.");
				name = StringUtils.remove(name, "_o");
				String value = (String)objCond.get("value");
				value = StringUtils.remove(value, "row.");
				value = StringUtils.remove(value, "_o");
				String opr = (String)objCond.get("operator");
				String andOr = (String)objCond.get("andOr");
				andOr = (andOr == null) ? "" : andOr;
				// Pieces are joined without spaces: field row.SALES_o, operator gt, value 100,
				// andOr && gives "SALES>100&&"; a following case QTY lt 5 adds " QTY<5".
				String str = safe(name, IDENT_PATTERN) + checkOpr(opr) + safe(value, VALUE_PATTERN) + safe(andOr, ANDOR_PATTERN);
				cond +=  " " + str;
			}
			cond += ") { ";
			String expr = (String)condition.get("expression");
			// Exactly one "=" is required: "className=hi" becomes "className='hi'", while "a=b=c"
			// or text without "=" is rejected.
			String[] eq = expr.split("=");
			if (eq.length == 2) { 
				String val = "'" + safe(eq[1].trim(), LITERAL_PATTERN) + "'";
				expr = safe(eq[0], IDENT_PATTERN) + "=" + val;
			} else {
				throw new IllegalArgumentException("Invalid condition expression: " + expr);
			}
			cond += expr + "; }\n";
			elseStr = "else ";
			jsExpr += cond;
		}
		// Appends the return the wrapper function needs; className is checked first when both
		// names occur.
		if (jsExpr.indexOf("className") >= 0) {
			jsExpr += " return className;";
		} else if (jsExpr.indexOf("styleName") >= 0) {
			jsExpr += " return styleName;";
		}
		exprs.put(applyField, jsExpr);
		log.debug(jsExpr);
		return jsExpr;
	}

	/**
	 * String.matches tests the whole string, so trailing text after a valid token fails; null
	 * passes through unchanged.
	 */
	private static String safe(String s, String pattern) {
		if (s != null && !s.matches(pattern)) {
			throw new IllegalArgumentException("Invalid condition text: " + s);
		}
		return s;
	}

	/**
	 * Maps the codes gt, lt, lte and gte; every other code, including "!=" and "eq", yields "==".
	 */
	public String checkOpr(String opr) {
		if (opr.equals("gt")) {
			return ">";
		} else if (opr.equals("lt")) {
			return "<";
		} else if (opr.equals("lte")) {
			return "<=";
		} else if (opr.equals("gte")) {
			return ">=";
		} else {
			return "==";
		}
	}


	public static void main(String[] args) {
		String json = "[{\"applyTo\":\"CALCULA001\",\"conditions\":[{\"cases\":[[{\"field\":\"FIELD1\",\"operator\":\"==\",\"value\":\"888\",\"andOr\":\" ||\"},{\"field\":\"FIELD1\",\"operator\":\"!=\",\"value\":\"12345\",\"andOr\":\" ||\"},{\"field\":\"FIELD2\",\"operator\":\"!=\",\"value\":\"12345\",\"andOr\":\" ||\"},{\"field\":\"FIELD2\",\"operator\":\"!=\",\"value\":\"12345\"}]],\"expession\":\"className=classO\"},{\"cases\":[[{\"field\":\"FIELD2\",\"operator\":\"==\",\"value\":\"9999\"}]],\"expession\":\"className=classx\"},{\"cases\":[[{\"field\":\"FIELD1\",\"operator\":\">=\",\"value\":\"5\",\"andOr\":\" &&\"},{\"field\":\"FIELD2\",\"operator\":\"<\",\"value\":\"10\"}]],\"expession\":\"className=class2\"}]},{\"applyTo\":\"CALCULA002\",\"conditions\":[{\"cases\":[[{\"field\":\"FIELD1\",\"operator\":\"==\",\"value\":\"456\",\"andOr\":\" ||\"},{\"field\":\"FIELD1\",\"operator\":\"!=\",\"value\":\"12345\",\"andOr\":\" ||\"},{\"field\":\"FIELD2\",\"operator\":\"!=\",\"value\":\"12345\",\"andOr\":\" ||\"},{\"field\":\"FIELD2\",\"operator\":\"!=\",\"value\":\"12345\"}]],\"expession\":\"className=classP\"},{\"cases\":[[{\"field\":\"FIELD2\",\"operator\":\"==\",\"value\":\"9999\"}]],\"expession\":\"className=classy\"},{\"cases\":[[{\"field\":\"FIELD1\",\"operator\":\">=\",\"value\":\"5\",\"andOr\":\" &&\"},{\"field\":\"FIELD2\",\"operator\":\"<\",\"value\":\"10\"}]],\"expession\":\"className=class3\"}]}]";
		PivotColorPaint pt = new PivotColorPaint(json);

		JSONArray cons = pt.getConditions("CALCULA001");

		pt.jsExpr("CALCULA001", cons);

	}
}
