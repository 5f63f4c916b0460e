/*
 * Strips UPPER( ) wrappers from SQL text when case code 2 is passed. checkUpper first returns
 * early, or just deletes the keyword, for DIGITS and substring-style functions. It then runs four
 * regex passes in a fixed order: column references, quoted literals, parenthesised expressions,
 * then anything left. Each pass scans a snapshot and applies quoted replaceAll calls to a working
 * copy.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CheckSQLUpper {
	private static Pattern patUpper1 = Pattern.compile("UPPER\\(T.*?\\)");
	private static Pattern patUpper20 = Pattern.compile("UPPER\\( \\(.*?\\) \\)");
	private static Pattern patUpper2 = Pattern.compile("UPPER\\(.*?\\)");
	private static Pattern patUpper3 = Pattern.compile("UPPER\\('.*?'\\)");
	
	public static String checkUpper(String sql, int caseSense) {
		if (caseSense != 2) return sql;
		int pos1 = sql.indexOf("UPPER(");
		if (sql == null || pos1 < 0) return sql;
		// Any DIGITS after the first UPPER( leaves the SQL untouched.
		if (sql.indexOf("DIGITS",pos1) > 0) return sql;
		String sql2=sql;
		if (sql2.indexOf("SUBSTRING(") > 0) {
			// Only the keyword goes, so UPPER(SUBSTRING(...)) becomes (SUBSTRING(...)).
			sql2 = sql2.replaceAll("UPPER", "");
			return sql2;
		}
		// The SUBSTRING check above is case-sensitive; these three checks are not.
		String sql2u = sql2.toUpperCase();
		if (sql2u.indexOf("RIGHT(") > 0 ||
			sql2u.indexOf("LEFT(") > 0 ||
			sql2u.indexOf("SUBSTR(") > 0 
		) {
			sql2 = sql2.replaceAll("UPPER", "");
			return sql2;
		}

		String fld;
		int start=0,end=0;
		Matcher matcher = patUpper1.matcher(sql);
		// temporary stand-in for '$' so it is not treated as a group reference by replaceAll
		String dollarMarker="--D";
		while (matcher.find()) {
			start=matcher.start();
			end=matcher.end();
			String matched=sql.substring(start,end);
			String replaceStr="\\Q"+matched+"\\E";
			// Characters 6 to length-1 lie between "UPPER(" and its closing parenthesis, so
			// UPPER(T01."SHIP$NM") yields T01."SHIP$NM" in its original case.
			fld=matched.substring(6,matched.length()-1);
			int pos = fld.indexOf("$");
			if(pos>=0)
				fld=fld.replaceAll("\\$", dollarMarker);
			sql2=sql2.replaceAll(replaceStr, fld);
			if(pos>=0)
				sql2=sql2.replaceAll(dollarMarker, "\\$");
		}
		sql=sql2;
		
	
		
		matcher = patUpper3.matcher(sql);
		while (matcher.find()) {
			start=matcher.start();
			end=matcher.end();
			String matched=sql.substring(start,end);
			String replaceStr="\\Q"+matched+"\\E";
			fld=matched.substring(6,matched.length()-1);
			// Literals are upper-cased, so UPPER('%wi%') becomes '%WI%'; backslashes and $ are
			// then escaped for replaceAll.
			fld=fld.toUpperCase();
			fld = Util.replace(fld, "\\", "\\\\");
			if(fld.indexOf("$")>=0)
				fld=fld.replaceAll("\\$", "\\\\\\$");
			sql2=sql2.replaceAll(replaceStr, fld);
		}
		sql=sql2;
		
		
		
		matcher = patUpper20.matcher(sql);
		while (matcher.find()) {
			start=matcher.start();
			end=matcher.end();
			String matched=sql.substring(start,end);
			String replaceStr="\\Q"+matched+"\\E";
			fld=matched.substring(6,matched.length()-1);
			
		    // Column references are collected before upper-casing so that protect can restore
		    // their case.
		    Set<String> uni = fields(fld);
			fld=fld.toUpperCase();
			fld =protect(fld, uni);
			if(fld.indexOf("$")>=0)
				fld=fld.replaceAll("\\$", "\\\\\\$");
			sql2=sql2.replaceAll(replaceStr, fld);
		}

		sql=sql2;
		
		// Runs last, after columns and literals are done; the lazy match stops at the first ')',
		// so UPPER(xxx) becomes XXX.
		matcher = patUpper2.matcher(sql);
		while (matcher.find()) {
			start=matcher.start();
			end=matcher.end();
			String matched=sql.substring(start,end);
			String replaceStr="\\Q"+matched+"\\E";
			fld=matched.substring(6,matched.length()-1);
			
			fld=fld.toUpperCase();
			if(fld.indexOf("$")>=0)
				fld=fld.replaceAll("\\$", "\\\\\\$");
			sql2=sql2.replaceAll(replaceStr, fld);
		}
		
		return sql2;
	}
	
	public static String protect(String fld, Set<String> uni) {
		for (String str: uni) {
			fld = StringUtils.replace(fld, str.toUpperCase(), str);
		}
		return fld;
	}
	
	public static Set<String> fields(String pageString){
		Set<String> uni = new HashSet<>();
		// T, two digits, a dot and a double-quoted word, e.g. T01."COLTEST2".
		String pstr1 = "T(\\d{2})\\.\"\\w*?\"";
		Pattern pat1 = Pattern.compile(pstr1);
		Matcher matcher = pat1.matcher(pageString);
		while (matcher.find()) {
			String m0=matcher.group(0);
			uni.add(m0);
		} // while
		return uni;
	}
	
	public static void main(String[] args) {
		String s= "MRCJAVALIB.\"ORDERS\" T01 WHERE (UPPER(T01.\"SHIP$NM\")=UPPER('op') AND UPPER(T01.\"SHPST@A#\") LIKE UPPER('%wi%'))  ORDER BY T01.\"CUSNO\"";
		String s1 = checkUpper(s, 2);
		System.out.println("s1=" + s1);
		s = "WHERE (UPPER(T01.\"COLTEST2\") LIKE UPPER('%(PTY)%')) AND (UPPER(T01.\"COLTEST2\") LIKE UPPER('%((%')) AND (UPPER(xxx))";
		s1 = checkUpper(s, 2);
		System.out.println("s1=" + s1);
	}
}
