/*
 * Static helpers for quoting SQL names per driver code, handling *BLANK and *NULL markers,
 * replacing, trimming and padding text, rounding decimals to strings, and reading node text and
 * attributes from DOM node lists.
 */
package com.velrovex.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MrcMethod {
	public static String getQuotedName(String name,int dbdriver){
		return  getQuotedName(name,dbdriver,true) ;
	}
	public static String getQuotedName(String name,int dbdriver,boolean with_T01){
		return  getQuotedName(name,dbdriver,with_T01,true) ;
	}
	/**
	 * Driver codes 2 and 3 use brackets, 7 uses backticks, the other listed codes use double
	 * quotes, and unlisted codes get the name back untrimmed. A name already starting with the
	 * quote character is left as is. "ORDERS T01" becomes "ORDERS" T01, and with with_T01
	 * "T01.CUST" becomes T01."CUST".
	 */
	public static String getQuotedName(String name,int dbdriver,boolean with_T01,boolean checkVer){

		if(name != null){
			char lc='"';
			char rc='"';			
			switch (dbdriver) {
			case 0:
			case 1:
			case 4:
			case 5:
			case 8:
			case 9:
				break;
			case 2:
			case 3:
				lc='[';
				rc=']';				
				break;
			case 7:
				lc='`';
				rc='`';	
				break;
			default:
				return name;
			}
			name=name.trim();
			int len=name.length();
			if(name.length() > 0 && name.charAt(0) != lc){
				
				// a trailing " Txx" is a table alias and stays outside the quotes
				int pos= name.lastIndexOf(" T");
				if(pos > 0 && pos+4==len){
					String txx=name.substring(pos+1);
					if(txx.length()==3) {
						name= lc + name.substring(0,pos)+ rc + " "+txx;
					}else {
						name= lc + name+ rc;
					}
				}else {
					pos = name.indexOf(".");
					if(with_T01 && name.length() > 4 && pos == 3 && name.charAt(0) == 'T' ){
						name = name.substring(0, 4) + getQuotedName(name.substring(4),dbdriver,false);
					}else{
						name= lc + name+ rc;
					}
				}
			}
		}
		return name;
	}	
	public static String getBlank(String value){
		if(value == null || isBlank(value)) {
			value = " ";
		}
		if(value.trim().length()== 0) {
			return " ";
		}
		return value;
	}
	public static boolean isBlank(String str){
		boolean result = false;
		if(str != null){
			str = str.toUpperCase();
			if(str.equals("*BLANK") || str.equals("*BLANKS") ){
				result = true;
		    }
		}
		return result;
	}
	/**
	 * Only acts when the whole string is a blank marker, and *BLANKS is replaced before *BLANK so
	 * no trailing S is left.
	 */
	public static String setBlankAs(String str,String blank){
		if(isBlank(str)){
			str = mrcReplace(str, "*BLANKS", blank, 0);
			str = mrcReplace(str, "*BLANK", blank, 0);
			
			str = mrcReplace(str, "*blanks", blank, 0);
			str = mrcReplace(str, "*blank", blank, 0);
		}
		return str;
	}	

	public static boolean isNull(String str){
		boolean result = false;
		if(str != null){
			str = str.toUpperCase();
			if(str.equals("*NULL") ){
				result = true;
		    }
		}
		return result;
	}
	public static String mrcReplace( String s, String pattern,String replace ){
		return mrcReplace(s,pattern,replace,0);
	}
	/**
	 * Count 0 replaces every match and 1 the first, with regex and $ characters kept literal. For
	 * other counts, each search resumes after the inserted text, so a replacement containing the
	 * pattern is not matched again.
	 */
	public static String mrcReplace( String str, String pattern,String replace ,int count){
		if(str.indexOf(pattern) < 0){
			return str;
		}
		if(count == 0){
			return str.replace(pattern, replace);
		}else if(count == 1){
			return str.replaceFirst(Pattern.quote(pattern), Matcher.quoteReplacement(replace));
		}
		StringBuffer buf = new StringBuffer(str);
		int pl = pattern.length();
		int rlen = replace.length();
		int pos = 0;
		int i = buf.indexOf(pattern);
		int count1 = 0;
	    while (i >= 0)  {
	            buf.replace( i, i+pl, replace );
	            pos = i + rlen; 
	            count1 ++;
	            if(count1 == count){
	                break;
	            }
	            i = buf.indexOf(pattern,pos);
	    }
	    return buf.toString();
	}
	/**
	 * Strips only the space character, and gives "" for null or all spaces.
	 */
	public static String rightTrim(String s)
	{
		String result = "";
		if(s != null){
			for(int i = s.length()-1;i >= 0;i--) {
				char c = s.charAt(i);
				if(c != ' ') {
					result = s.substring(0,i+1);
					break;
				}
			}
		}
		return result;
	}
	public static String leftTrim(String s)
	{
		String result = "";
		if(s != null){
			for(int i = 0;i <  s.length();i++) {
				char c = s.charAt(i);
				if(c != ' ') {
					result = s.substring(i);
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Pads with fLength minus fvl spaces, so fvl 3, fLength 5 and "abc" give "abc  ". Otherwise it
	 * cuts to fLength characters.
	 */
	public static String getFinalFieldString(int fvl,int fLength,String fValue){
		if(fvl < fLength){
			String spaces = "";
			for(int i= fvl;i < fLength;i++){
				spaces += " ";
			}
			fValue += spaces;
		}else{
			fValue = fValue.substring(0,fLength);
		}
		return fValue;
	}	
	/**
	 * Rounds half away from zero by adding plus or minus 0.5 before the cast to long truncates.
	 * 3.14159 with dec 2 scales to 314.659, truncates to 314 and prints 3.14. -1.5 with dec 0
	 * gives -2.
	 */
	public static String getBigDecimal(double val,int dec){
		double half = (val >= 0) ?0.5: -0.5;
		String result = "";
		if(dec == 0){
			val += half;
			return ""+ new BigDecimal((long) val);
			
		}
		val = val * Math.pow(10, (double) dec) + half;
		BigDecimal bd = new BigDecimal((long) val);
		result = "" + bd.movePointLeft(dec);
		return result;
	}
    /**
     * Only the first node with a matching name, in any case, is read. The default comes back when
     * its last child is missing or has no node value.
     */
    public static String getTextNodeValue(NodeList nlist,String nodeName,String defVal){
		
		String name; 
		  if(nlist != null){
			for (int i=0; i<nlist.getLength(); i++) {
				  name = nlist.item(i).getNodeName();
				  if(name.equalsIgnoreCase(nodeName)){
					  Node attr = nlist.item(i).getLastChild();
					  if(attr == null || attr.getNodeValue() == null){
						  return defVal;
					  }
					  return  attr.getNodeValue().trim();
				  }
			  }
		  }
		return defVal;
    }
    /**
     * Stops at the first matching node even if it lacks the attribute. A blank or missing value
     * gives defVal, and non-numeric text throws NumberFormatException.
     */
    public static int getNodeAttribute(NodeList nlist,String nodeName,String attrName,int defVal){
		
		String name; 
		  if(nlist != null){
			for (int i=0; i<nlist.getLength(); i++) {
				  name = nlist.item(i).getNodeName();				  
				  if(name.equalsIgnoreCase(nodeName)){
					  return getNodeAttribute(nlist.item(i),attrName,defVal);
				  }
			  }
		  }
		return defVal;
    }
    public static int getNodeAttribute(Node node,String attrName,int defVal){
    	NamedNodeMap attrs = node.getAttributes();
		  if(attrs != null){
			  Node attr = attrs.getNamedItem(attrName);
			  if(attr != null){
				  String valStr = attr.getNodeValue();
				  if(valStr != null && valStr.trim().length() > 0){
					  return Integer.parseInt(valStr.trim());
				  }
			  }
		  }
		return defVal;
    }
    
    public static String getNodeAttribute(NodeList nlist,String nodeName,String attrName,String defVal){
		
		String name; 
		  if(nlist != null){
			for (int i=0; i<nlist.getLength(); i++) {
				  name = nlist.item(i).getNodeName();				  
				  if(name.equalsIgnoreCase(nodeName)){
					  return getNodeAttribute(nlist.item(i),attrName,defVal);
				  }
			  }
		  }
		return defVal;
    }
    public static String getNodeAttribute(Node node,String attrName,String defVal){
    	NamedNodeMap attrs = node.getAttributes();
		  if(attrs != null){
			  Node attr = attrs.getNamedItem(attrName);
			  if(attr != null){
				  String valStr = attr.getNodeValue();
				  if(valStr != null && valStr.trim().length() > 0){
					  return valStr.trim();
				  }
			  }
		  }
		return defVal;
    }
}
