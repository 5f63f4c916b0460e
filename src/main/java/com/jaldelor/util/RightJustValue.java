package com.jaldelor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For field values with a defined length.
 * Match values of the form  = '24' and pad with leading spaces & zeros.
 */
public class RightJustValue {
	public final static String RIGHT_JUST = "*rightjust";

	/**
	 * Unchanged unless the input has a quote and desc contains "*rightjust" in any case. Each
	 * quoted literal is padded, except those starting with %.
	 */
	public String rightJust(String input, int len,String desc) {
		String qt = "'";
		if (input.indexOf(qt) < 0)
			return input;				// no right justifying needed
		if (desc.toLowerCase().indexOf(RIGHT_JUST) < 0)
			return input;				// only used if a right just pattern string is in field description
		String inp2 = input;
		// matches strings surrounded by single quotes
		Pattern regPattern =  Pattern.compile("'.+?'");
		Matcher matcher = regPattern.matcher(input);
		while (matcher.find())
		{
		  int start = matcher.start();
		  int end = matcher.end();
		  String val =  input.substring(start+1,end-1);
		  String segment =  input.substring(start,end);
		  if (val.startsWith("%"))
			  continue;
		  String paddedVal = padLeadSpaceAndZero(val,len,desc);
		  String paddedVal1 = qt + paddedVal + qt;
		  inp2 = inp2.replace(segment, paddedVal1);
		}
		// catch LIKE YYYY%
		if ((inp2.indexOf(" LIKE ")>0) && (inp2.indexOf("%'")>0)) {
			regPattern =  Pattern.compile("'\\w+%'");
			matcher = regPattern.matcher(inp2);
			if (matcher.find())
			{
			  int start = matcher.start();
			  int end = matcher.end();
			  String val =  inp2.substring(start+1,end-1);		// take just the value inc the percent
			  String segment =  inp2.substring(start+1,end);
			  String inp3 = inp2.substring(0,start+1) +  " " + inp2.substring(start+1);
			  inp2 = inp3 + " OR " + inp2;						// Try with both processed and original

			}
		}
		return inp2;
	}

	/**
	 * "*rightjust" with digits sets a zero-pad width, e.g. "*RIGHTJUST6" turns "24" into "000024".
	 * Spaces then pad it to len.
	 */
	public String padLeadSpaceAndZero(String val,int len,String desc) {
		  Pattern regPattern =  Pattern.compile("\\*rightjust\\d+");
		  String desclow = desc.toLowerCase();
		  Matcher matcher = regPattern.matcher(desclow);
		  String inp2 = val;
		  if (matcher.find())
		  {
			 int offset = RIGHT_JUST.length();
			 int start = matcher.start();
			 int end = matcher.end();
			 String fldlenp =  desc.substring(start + offset,end);

			 int fldlen = 0;
			 try{
				 fldlen = Integer.parseInt(fldlenp);
			 } catch(Exception e){}
			 // explicitly defined length - pad zeros..
			 inp2 = padLeadZero(val,fldlen);
		  }
		  inp2 = padLeadSpace(inp2,len);
		  return inp2;
	}

	/**
	 * Counts the trimmed length. If that is not shorter than len, the untrimmed input is returned.
	 */
	public String padLeadZero(String str,int len) {
		String s1 = str.trim();
		int padLen = len - s1.length();
		if (padLen <= 0) return str;

		String zeros = "";
		for (int i=0;i<padLen;i++) {
			zeros+= "0";
		}
		s1 = zeros + s1;
		return s1;
	}

	public String padLeadSpace(String str,int len) {
		if (str == null) return str;
		String s1 = str.trim();
		int padLen = len - s1.length();
		if (padLen <= 0) return str;

		String spaces = "";
		for (int i=0;i<padLen;i++) {
			spaces+= " ";
		}
		s1 = spaces + s1;

		return s1;
	}

	public static void main(String[] args){
		String on = "UPPER(T01.\"FIDPTN\") LIKE UPPER('1%')";
		String on1 = new RightJustValue().rightJust(on,3,"*RIGHTJUST");
		System.out.println("on="+on1);
		String ss="AAA";
		String ss1 = new RightJustValue().padLeadSpace(ss,10);
		System.out.println(ss1);
	}
}
