/*
 * Static helpers for generated code. They look up relation descriptions by two-letter code and
 * quote schema names for PostgreSQL. They also rewrite calculation assignments so that references
 * to other CALCULA fields become row getter calls, wrapped against division by zero when decimals
 * apply, and reverse that rewrite for display. fmtCalcExpr0 finds whole assignments in a text and
 * passes each to fmtCalcExpr, which calls addCheckNaN on the right-hand side.
 */
package com.jaldelor.generator2.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.Application;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

/**
 *  This  Util2 class contains static utility functions.
 */

public class Util2 {

	/**
	 * Each entry is a two-letter relation code followed directly by its description, and the
	 * trailing comment gives its index; getRelationDesc matches by prefix, not by index.
	 */
	public static String relDesc[] = new String[]{
		" ",                              // =00
		"EQEqual to",                    // =01
		"GEGreater than or equal to",    // =02
		"GTGreater than",                // =03
		"LELess than or equal to",       // =04
		"LTLess than",                   // =05
		"LSIs in the list  ",            // =06
		"NENot equal to",                // =07
		"NGNot greater than",            // =08
		"NLNot less than ",              // =09
		"RGIs in the range",             // =10
		"NSNot in the list",             // =11
		"NRNot in the range",            // =12
		"SWStarts with",                 // =13
		"CTContains the characters",     // =14
		"CAContains all",                // =15
		"COContains any",                // =16
		"MSmask (wild card character *)", // =17
		"INIs null",                      // =18
		"NNIs not null",                  // =19
		"IBIs blank",                     // =20
		"NBIs not blank",                 // =21
		"NCDoes not contain",             // =22
		"SWStarts with",        // =23
		"NWDoes not start with",       // =24
		"RTRuntime Select",  // 25
		"P1Period Analysis",  // 26
	};

	/** get selection description for given relation value **/
	public static String getRelationDesc( String code) {
		// The loop does not stop at a match, so the last matching entry wins. "GE" gives "Greater
		// than or equal to", an empty code matches every entry and gives "Period Analysis", and an
		// unknown code keeps the "Desc not found" text.
		String desc = "Desc not found for: " + code + ".";
		for (int i=0; i<relDesc.length; i++) {
			if (relDesc[i].startsWith(code)) {
				desc = relDesc[i].substring(2);
			}
		}
		return desc;
	}

	public static String fmtCalcExpr0 (String expr, String dc) {
		if (expr == null) {
			return expr;
		}
		int pos = expr.indexOf("=");
		if (pos < 0) {
			return expr;
		}
		// ".+" stops at a line break, so each match runs from CALCULAnnn to the last semicolon on
		// that same line.
		String calcPatrn = "CALCULA\\d{3}\\s*=\\s*.+;";
		Pattern calcpat = Pattern.compile(calcPatrn);
		// get an matcher, and bind it to the instance
		Matcher matcher = calcpat.matcher(expr);
		String expr0 = expr;
		while ( matcher.find() ) {
			int start = matcher.start();
			int end = matcher.end();
			String eq = expr.substring(start,end);
			String eq0 = " " + fmtCalcExpr(eq, dc);
			// Matches are found in the unchanged input but are spliced into the working copy at
			// the first occurrence of the same text.
			int p1 = expr0.indexOf(eq);
			if (p1 >= 0) {
				expr0 = expr0.substring(0,p1) + eq0 + expr0.substring(p1+eq.length());
			}
		}
		return expr0;
	}

	/**
	 * Splits at the first "=", keeps the left side as the name and rewrites the right side. With
	 * dc "2", "CALCULA002 =100 / CALCULA013;" becomes "CALCULA002 =Util.checkNaN(100 /
	 * row.getCALCULA013_o().doubleValue(),0,0);".
	 */
	public static String fmtCalcExpr(String expr, String dc) {
		if (expr == null) {
			return expr;
		}
		int pos = expr.indexOf("=");
		if (pos <0) {
			return expr;
		}
		String calcName = expr.substring(0,pos);
		String eq = expr.substring(pos+1);

		String calcPatrn = "\\bCALCULA\\d{3}\\b";
		Pattern calcpat = Pattern.compile(calcPatrn);
		// get an matcher, and bind it to the instance
		Matcher matcher = calcpat.matcher(eq);
		String expr0 = eq;
		List<String> replaced = new ArrayList<String>();
		while ( matcher.find() ) {
			int start = matcher.start();
			int end = matcher.end();
			String fld = eq.substring(start, end);
			// A reference whose text appears in the name, such as a self-reference, is left as
			// written.
			if (calcName.indexOf(fld) >= 0 ) {
				continue;
			}
			// replaceAll has already rewritten every occurrence, so a repeated match must be
			// skipped; otherwise the inserted "row.getCALCULAnnn_o()" would be wrapped a second
			// time.
			if ( replaced.contains(fld) ) {
				continue;
			}
			replaced.add(fld);
			String var = "row.get" + fld + "_o()";  // object
			// DEC
			if (dc != null && dc.trim().length()>0) {
				var += ".doubleValue()";  // object
			}
			expr0 = expr0.replaceAll(fld, var);
		}
		// add checkNaN for divide-by-0 condition
		expr0 = addCheckNaN (expr0,dc);
		return calcName + "=" + expr0;
	}

	public static String addCheckNaN(String expr,String dc) {
		String expr0 = expr;
		// dec needs check NaN condition caused by be divide by 0 so set result to 0
		if (dc != null && dc.trim().length()>0) {
			// only picks up expr that has a division /
			if (expr.indexOf("/")>0  &&   expr.indexOf("row.")>0) {
				// Both tests above use > 0, so text that starts with "/" or "row." is not wrapped;
				// "row.getA_o() / 2;" stays as it is. Text after the last semicolon is dropped
				// before wrapping, and the wrapper adds its own ";".
				int pos = expr0.lastIndexOf(";");
				if (pos > 0) {
					expr0 = expr0.substring(0,pos);
				}
				expr0 = "Util.checkNaN(" + expr0.trim() + ",0,0);";
			}
		}

		return expr0;
	}

	/**
	 * Reverses the getter form for display. Each line is trimmed and followed by a newline and an
	 * indent, and lines holding "util.comp(" past their start turn "_o()" into "_". Then every
	 * "row.get" is removed, so "row.getCALCULA001_o().doubleValue()" becomes
	 * "CALCULA001_.doubleValue()".
	 */
	public static String fmtCalcExpr2(String expr) {
		String expr2 = "";
		String allstr[] = expr.split("\n");
		for ( String cal : allstr) {
			cal = cal.trim();
			if (cal.indexOf("util.comp(") >0 ) {
				cal = StringUtils.replace(cal, "_o()", "_");
			}
			expr2 += cal + "\n         ";
		}
		expr2 = StringUtils.replace(expr2, "row.get", "");
		// adjust expression to use _ instead of _o()
		expr2 = StringUtils.replace(expr2, "_o().doubleValue()", "_.doubleValue()");
		return expr2;
	}

	/**
	 * Prints a sample fmtCalcExpr result and a quote-escaping demo that turns each " into \".
	 */
	public static void main(String[] args) {
		String ca = "CALCULA002 =100 + CALCULA013 +CALCULA002+getCALCULA004_o() \n   CALCULA005=pp";
		System.out.println(fmtCalcExpr(ca, "00"));

		new Util2();
		String s = "sss \" == \" opop";
		s = s.replaceAll("\"", "xxx");
		s = s.replaceAll("xxx", "\\\\\"");
		System.out.println(s);
	}

	// schema+table name
	public static String quoteSchema(String schema, Application app) {
		// quote for db type 8
		if (app.getStrut().dbtypeLic == Platform.POSTGRESQL && !app.isPreview()) {
			// Outside preview, the name is wrapped in quotes that are each preceded by a
			// backslash; other database types return the name unchanged.
			schema = "\\\"" + schema + "\\\"";
		} else if (app.getDbtypeLic() == Platform.POSTGRESQL && app.isPreview()) {
			// In preview the name gets plain double quotes; this branch reads the database type
			// from the application, while the first branch reads it from getStrut().
			schema = "\"" + schema + "\"";
		}
		return schema;
	}
}
