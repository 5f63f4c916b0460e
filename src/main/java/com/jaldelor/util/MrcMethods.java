/*
 * Helpers for format specs, list splitting and decimal rounding. getFormat takes a length,
 * decimals and pattern triple from between two delimiter characters, splitting it on commas
 * through getTokens. getTokens uses StringTokenizer for one-character separators, mapping blank
 * and *BLANK tokens to a single space, and mrcSplit for longer ones. getBigDecimal rounds a double
 * half away from zero and returns text.
 */
package com.jaldelor.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.StringTokenizer;

  public class MrcMethods {
	  
	
/**
 * Tokens past the third are rejoined with commas, so F_EXPR[ 3, 1,###,##.0]=000 gives 3, 1 and
 * ###,##.0. Defaults come back when the start is missing, the end is at index 0 or 1, or the two
 * are three or fewer characters apart.
 */
public String[]  getFormat(String str, char start, char end) {
	int pos = str.indexOf("" + start);
	int pos1 = str.indexOf("" + end);
	// defaults: length 12, 2 decimals, #,###.##
	String[] fmt = new String[]{"12","2","#,###.##"};
	if (pos < 0 || pos1 <= 1 || (pos1 - pos) <= 3) 
	return fmt;
	String s = str.substring(pos + 1, pos1);
	String[] sk = getTokens(s.trim(),",");
	
	if (sk.length > 2) {
		fmt[0] = sk[0].trim();
		fmt[1] = sk[1].trim();
		fmt[2] = sk[2].trim();
		for (int i= 3; i< sk.length; i++) {
			fmt[2] = fmt[2] + "," + sk[i].trim();
		}  
	} else	if (sk.length > 1) {
		fmt[0] = sk[0].trim();
		fmt[1] = sk[1].trim();
	}else	if (sk.length > 0) {
		fmt[0] = sk[0].trim();
	}
	// Empty fields fall back one by one, so [,3,] gives 12, 3 and #,###.##.
	if (fmt[0].trim().length() == 0)
 		fmt[0] = "12";
  if (fmt[1].trim().length() == 0)
		 fmt[1] = "2";
	if (fmt[2].trim().length() == 0)
		fmt[2] = "#,###.##";
	return fmt;
}	  
/**
 * Padding a leading or trailing separator with a space keeps an empty first or last field that
 * StringTokenizer would otherwise drop; empty middle fields are still dropped. A blank separator
 * skips trimming and padding.
 */
public String[] getTokens(String list, String sep) {
	String[] values = null;
	if (sep.trim().length() > 0) {
	list = list.trim();
	if (list.startsWith(sep)) list = " " + list;
	if (list.endsWith(sep))   list =  list + " ";   }
	if (sep.length() == 1) { // single char separator
		StringTokenizer stk = new StringTokenizer(list,sep);
		int count = stk.countTokens();
		values = new String[count];
		for (int i=0; i<count; i++) {
			// map blanks & *blank to a single space
			values[i] = getBlank(stk.nextToken());
		}
	}  else { // multi char
		values = mrcSplit(list, sep);
		
	}
	return values;
}	  



String getBlank(String value) {
	if (value == null || isBlank(value)) value = " ";
	if (value.trim().length() == 0)   value = " ";		
	return value;
}
/**
 * Matches only *BLANK or *BLANKS, ignoring case; null gives false.
 */
public boolean isBlank(String str) {
	boolean result = false;
	if (str != null) {
		str = str.toUpperCase();
		if (str.equals("*BLANK") || str.equals("*BLANKS"))
			result = true;
	}
	return result;
}
 
 /**
  * Keeps empty inner fields but drops an empty or all-space last field: a::b:: on :: gives [a, b]
  * and a::::b gives [a, , b]. A blank list gives an empty array.
  */
 String[] mrcSplit(String list, String pattern) {
	ArrayList result = new ArrayList();
	int pLen = pattern.length();
	int lLen = list.length();
	int pos = list.indexOf(pattern);
	String elmt = list;
	while (pos >= 0 && list.trim().length() > 0 ) {
	  elmt = list.substring(0,pos);
	  result.add(elmt);
	  if (lLen <= (pos+pLen) ) {
		  elmt = "" ;
		  break;
	  }
	  list = list.substring(pos + pLen);	  
	  lLen = list.length();
	  elmt=list;
	  pos = list.indexOf(pattern);
	}
	if (elmt != null && elmt.trim().length() > 0)
		result.add(elmt);		  
	if  (!result.isEmpty()) {
	result.trimToSize();
	pLen = result.size();
	String[] sArray = new String[pLen];
	for(int i=0; i<pLen; i++)
	sArray[i]= (String) result.get(i);
	return sArray;
	}
	return new String[]{};
   }			  



/**
 * Scales by 10^dec, adds plus or minus one half and truncates to long, so 2.5 with dec 0 gives 3
 * and -2.5 gives -3. movePointLeft restores the scale, so 1.5 with dec 2 gives 1.50.
 */
public String getBigDecimal(double val, int dec) {
	  double half = val >=0 ? .5d : -.5d;
	  
	  if(dec==0) {
	    val += half;
	    return ""+new BigDecimal((long)val);
	  }
	   
	  String result = "";
	  val = val * Math.pow(10D,dec) + half;
	  BigDecimal bd =  new BigDecimal((long)val);
	  
	  result ="" +  bd.movePointLeft(dec);

	 return result;
	}

public static void main(String[] args) {
	 MrcMethods t = new MrcMethods();
	 String exp = "F_EXPR[ 3, 1,###,##.0]=000";
	 String[] fmt = t.getFormat(exp,'[',']');
	 for (int i=0;i<fmt.length; i++){
		 System.out.println(fmt[i]);
	 }
	 System.out.println(t.getBigDecimal(33.445D,2));
}
	  
  }
