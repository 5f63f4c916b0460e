/*
 * Validates text typed into alpha, numeric and date/time fields against a relation operator,
 * returning null when the value passes and otherwise a cause string. Each public check maps the
 * relation name to a numeric code with getRelationCode, then lets a private checker fill a
 * one-slot String array with the failure cause. For list and range relations the value is split on
 * blanks into tokens and each token is checked alone; for RG and NR exactly two tokens are
 * required and they must be in ascending order. Date ranges are compared by rebuilding both tokens
 * as zero-padded yyyy-mm-dd strings. Callers normally get the shared object from instance(); the
 * cached instance is the only field.
 */
package com.jaldelor.http;

import com.jaldelor.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class InputFieldEditor implements IInputFieldEditor, Serializable {
	/**
	 * Shared instance, created on the first call to instance() and reused afterwards.
	 */
	private static InputFieldEditor uniqueInstance=null;

	/**
	 * Private, so outside callers must go through instance(); main, being inside the class, still
	 * constructs one directly.
	 */
	private InputFieldEditor() { // Constructor
	}

	/**
	 * Returns the cached object, creating it only when none exists yet.
	 */
	public static InputFieldEditor instance() { // Singleton
		if(uniqueInstance==null) {
			uniqueInstance=new InputFieldEditor();
		}	
		return uniqueInstance;
	}

	/**
	 * Returns null when valid, otherwise the cause set by checkAlphaInput. rls must be non-null,
	 * since getRelationCode calls trim on it.
	 */
	public String checkAlpha(String valueStr,int len,String rls) {
		String msg=null;
		// One-element array used as an out parameter, so the private checker can return a boolean
		// and also leave a message.
		String[] cause=new String[1];
		int relCode=getRelationCode(rls);
		checkAlphaInput(valueStr,len,cause,relCode);
		msg=cause[0];
		return msg;	
	}	

	public String checkNumeric(String valueStr,String patten, int len, int dc,String rls) {
		String msg=null;
		// strip a trailing "! !" marker
		if(valueStr!=null && valueStr.endsWith("! !")) {
			// The marker is removed before splitting and parsing; otherwise each '!' would fail
			// the character scan as number-invalid-char.
			valueStr=valueStr.replaceFirst("! !","");
		}
		String[] cause=new String[1];
		int relCode=getRelationCode(rls);
		checkNumericInput(valueStr,patten,len,dc,cause,relCode);
		msg=cause[0];
		return msg;	
	}	

	public String checkDatetime(String fValue, int dateType,String rls) {
		// A dbtype of -1 only reaches EditDate.checkTimestamp, and only for timestamp type 40.
		return checkDatetime(fValue, dateType,rls,-1);
	}

	public String checkDatetime(String fValue, int dateType,String rls, int dbtype) {
		String msg=null;
		String[] cause=new String[1];
		int relCode=getRelationCode(rls);
		// Empty or *NULL values pass at once; a null fValue throws here, because length() is
		// called before isNull.
		if(fValue.length()==0 || isNull(fValue)) return msg;
		// For CA, CO, CT and SW the value is accepted without any date check.
		if(rls!=null && (rls.equals("CA") || rls.equals("CO") || rls.equals("CT") || rls.equals("SW"))) return msg;
		if (dateType!=40 && dateType!=30) {  // not timestamp and not time
			// For RG each blank-separated token is edited alone, and the first message returned by
			// EditDate.editDate wins; other relations pass the whole string.
			if(rls!=null && rls.equals("RG")) {
				StringTokenizer st = new StringTokenizer(fValue);
				while (st.hasMoreTokens()) {
					String val=st.nextToken();
					msg = EditDate.editDate(val, dateType);
					if(msg!=null) return msg;
				}
			} else {
				msg = EditDate.editDate(fValue, dateType);
				if(msg!=null) return msg;
			}
		}
		// The structural check still runs after editDate has accepted the value; cause[0] is read
		// only when it fails.
		boolean isok=checkDatetimeInput(fValue, dateType, cause, relCode, dbtype);
		msg = isok?null:cause[0];
		return msg;	
	}	

	//========================================
	// Implementation of Alpha Edit
	//======================================
	/**
	 * Go through relations cases.
	 */
	private boolean checkAlphaInput(String valueStr, int len, String[] cause, int relCode) {
		// For LS (38) or NS (40), a delimiter found by Utils.getDelimiter switches to splitting on
		// it in checkAlphaInput2, instead of splitting on blanks.
		if(relCode==38 || relCode==40) { // LS or NS list
			// check if has delimiter or not
			String[] delis = Utils.getDelimiter(valueStr);
			if(delis[0]!=null) {
				return checkAlphaInput2(valueStr, len, cause, relCode);
			}
		}

		boolean result=true;
		// Codes 38 to 41, 47 and 48 are LS, RG, NS, NR, CA and CO in getRelationCode's mapping.
		if((relCode>=38 && relCode<=41) || relCode==47 || relCode==48) { // LS, RG, NS, NR, CA, CO
			if(valueStr!=null && valueStr.length()>0) {
				String[] val=getTokens(valueStr.trim()," ");
				int size=val.length;
				// RG and NR need exactly two tokens, so "A B C" with RG fails as
				// invalid-range-list, while LS accepts any count.
				if(! ((size==1 || size>2) && (relCode==39 || relCode==41) ) ) {
					// check range values if RG or NR

					// get first 2 range values
					if(result && size>1 && (relCode==39 || relCode==41) ) {
						String d1=rightTrim(val[0]);
						String d2=rightTrim(val[1]);
						if(d1.length()>0 && d2.length()>0) {
							char c1=d1.charAt(0);
							char c2=d2.charAt(0);
							// A non-digit first value paired with a second value starting with 1
							// to 9 returns at once, also skipping the length check below; "ABC 5"
							// passes.
							if( (c1<'0' || c1>'9') && (c2>'0' && c2<='9') ) return true; // first value non-numeric, second numeric: accept
						}
						// Otherwise the two trimmed values compare as strings, so "B A" fails and
						// "A B" passes; the length loop can still turn a pass into a failure.
						result=(d1.compareTo(d2)<=0);
					}

					// Every token, not only the two range ends, must fit within len characters
					// after trimming.
					for(int i=0;i<size;i++) {
						if( val[i].trim().length()>len ) { 
							result =false;
						}
					}
				} else {
					result=false;
				}
			}	
			// Too-long tokens and bad ranges both get the same generic cause here, not the
			// character-count message.
			if(!result) cause[0]="invalid-range-list";
		} else {
			// A single value longer than len fails unless it is *BLANK, *BLANKS or *NULL; with len
			// 6, "abcdefg" yields the message followed by "[6]".
			String s=valueStr.trim();
			if(!isBlank(s) && !isNull(s)) { 
				if(s.length()>len) {
					result=false;
					cause[0]=LocaleMsg.chars_cannot_more_than;
					cause[0]+= "["+len+"]";	
				}
			}
		}
		return result;
	}

	/**
	 * Splits delis[1] on delis[0] and stops at the first token longer than len; no token count or
	 * order rule applies on this path.
	 */
	private boolean checkAlphaInput2(String valueStr, int len, String[] cause, int relCode) {
		boolean result=true;
		String[] delis = Utils.getDelimiter(valueStr);

		if(valueStr!=null && valueStr.length()>0) {
			// A delimiter longer than one character is split by mrcSplit inside getTokens.
			String[] val=getTokens(delis[1],delis[0]);
			int size=val.length;
			for(int i=0;i<size;i++) {
				if(val[i].trim().length()>len) {
					result=false;
					cause[0]=LocaleMsg.chars_cannot_more_than;
					cause[0]+= "["+len+"]";	
					return result;
				}
			}
		}	

		return result;
	}

	//===========================
	//
	// Implementation of Numeric Edit
	//
	//=========================

	/**
	 * Go through relations cases.
	 */	
	private boolean checkNumericInput(String valueStr,String patten, int len,int decpos,String[] cause,int relCode) {
		boolean result=true;
		if((relCode>=38 && relCode<=41) || relCode==47 || relCode==48) { 
			if(valueStr!=null && valueStr.length()>0) {
				String[] val=getTokens(valueStr.trim()," ");
				int size=val.length;
				// check value tokens
				if( !((size==1 || size>2) && (relCode==39 || relCode==41) ) ) {
					for(int i=0;i<size;i++) {
						// The first failing token stops the loop; its specific cause is then
						// replaced by the generic range/list message below.
						if(!checkNumericInput(val[i],patten,len,decpos,cause)) {
							result =false;
							break;
						}
					}
					// check range values if RG or NR
					if(result && size>1 && (relCode==39 || relCode==41) ) {
						// An empty or *NULL token counts as 0, so the second value must be numerically no
						// smaller than the first.
						double d1= (val[0].trim().length()==0 || isNull(val[0].trim()))?0:new Double(getNumericString(val[0].trim(),decpos,"0")).doubleValue();
						double d2= (val[1].trim().length()==0 || isNull(val[1].trim()))?0:new Double(getNumericString(val[1].trim(),decpos,"0")).doubleValue();
						// For RG with "10 5", d1 is 10.0 and d2 is 5.0, so the range fails.
						result=(d1<=d2);
					}
				} else {
					result=false;
				}
			}	
			if(!result) cause[0]="Invalid values for range/list";
		} else {
			// Single-value relations, including code 0 for an unknown name, use the plain
			// overload.
			return checkNumericInput(valueStr,patten,len,decpos,cause);
		}
		return result;
	}

	/**
	 * Checks one number: the characters allowed, whether a fraction is allowed, the count of
	 * integer digits and the count of decimal places. Empty and *NULL values pass.
	 */
	private boolean checkNumericInput(String valueStr,String patten, int len,int decpos,String[] cause) {
		boolean result=true;;
		int dotCount=0;
		int signCount=0;
		String val="";

		valueStr=valueStr.trim();
		// valueStr must be non-null, since trim is called first.
		if(valueStr.length()==0 || isNull(valueStr)) return result;
		if(patten==null) patten="";
		for(int i=0;i<valueStr.length();i++) {
			char c=valueStr.charAt(i);
			if(c=='.') 	
				dotCount++;
			// Commas and any character in the pattern are also accepted; a second dot is not.
			if ( ((c<'0' || c>'9') && c!='.' && c!='-' && patten.indexOf(""+c)<0 && c!=',') 
					|| (dotCount>1) || ( signCount>1 ) ) {
				cause[0]="number-invalid-char";
				return false;
			}
			// Only digits and dots are kept, so "-1,234.5" becomes "1234.5"; signs, commas and
			// pattern characters don't count toward the length checks.
			if( (c>='0' && c<='9') || c=='.') val += c;	
		}		

		// check for decpos==0
		if(decpos==0 && dotCount>0 && patten.indexOf(".")<0 ) {
			cause[0]="must-integer-long";
			return false;
		}

		// Nothing numeric left, as in "-" or ",", or a lone "." counts as valid.
		if(val.length()==0 || (val.length()==1 && dotCount==1) ) return result;
		BigDecimal bd= new BigDecimal(val);
		long intVal=bd.longValue();
		// Worked case: len 6 and decpos 1 allow 9 integer digits, and "339.2" has 339, which is 3
		// digits, so it passes.
		long intLenAllowed = len-decpos+4;
		// longValue drops leading zeros and the fraction, so "007" counts as 1 digit and "0.5" as
		// 0.
		long intLenAcctual = (intVal==0)?0:(""+intVal).length();
		result =(intLenAcctual<=intLenAllowed);
		if(!result) {
			cause[0]="Number of digits can not be more than "+intLenAllowed;
			return result;
		}
		if(dotCount==1 && decpos>0) {
			int pos=val.indexOf(".");
			// The difference counts the dot plus the fraction digits: with decpos 1, "339.25"
			// gives 6-3=3 > 2 and fails, while "339.2" gives 2 and passes.
			result =((val.length()-pos)<=(decpos+1));
			if(!result) cause[0] ="Decimal positions can not be more than "+decpos;
		}
		return result;
	}	

	//=================================
	//
	//  Implemenatation of DateTime Edit
	//
	//=================================

	private boolean checkDatetimeInput(String fValue, int dateType,String[] cause,int relCode,int dbtype) {
		// The marker is removed again here, because this path tokenizes fValue directly.
		if(fValue!=null && fValue.endsWith("! !")) {
			fValue=fValue.replaceFirst("! !","");
		}
		boolean result=true;
		// Only LS, RG, NS and NR take the list path for dates; CA and CO already returned in
		// checkDatetime.
		if((relCode>=38 && relCode<=41)) { 
			if(fValue!=null && fValue.length()>0) {
				String[] val=getTokens(fValue.trim()," ");
				int size=val.length;
				// check value tokens
				if( !((size==1 || size>2) && (relCode==39 || relCode==41) ) ) {
					for(int i=0;i<size;i++) {
						if(!checkDatetimeInput(val[i],dateType,cause,dbtype)) {
							result =false;
							break;
						}
					}
					// check range values if RG or NR
					if(result && size>1 && (relCode==39 || relCode==41) ) {
						if(dateType==40) dateType=24; // TIMESTAMP -> DATE
						int[] v1=getYMDValues(val[0],dateType);
						int[] v2=getYMDValues(val[1],dateType);
						String d1="";
						String d2="";
						// A token that getYMDValues can't parse makes the range invalid.
						if(v1==null || v2==null) {
							result=false;
						} else {
							// Both ends become zero-padded strings, so string order is date order:
							// type 20 "11/23/06" gives [11,23,6], then getISOString(6,11,23), then
							// "2006-11-23".
							d1=getDateString_ISO(dateType, v1);
							d2=getDateString_ISO(dateType, v2);
							result=(d1.compareTo(d2)<=0);
						}
					}
				} else {
					result=false;
				}
			}	
			if(!result) cause[0]="invalid-range-list";
		} else {
			// Single-value relations check the whole string as one value.
			return checkDatetimeInput(fValue,dateType,cause,dbtype);
		}
		return result;
	}

	/**
	 * Checks the shape of one date or time: allowed characters, one separator kind, and two or
	 * three parts. Empty and *NULL values pass.
	 */
	private boolean checkDatetimeInput(String fValue, int dateType,String[] cause,int dbtype) {
		boolean result=true;
		fValue=fValue.trim();
		int vLen=fValue.length();
		if(fValue.length()==0 || isNull(fValue)) return true;
		// Set up front so every false return below carries this cause.
		cause[0]="invalid-date-time";

		if(dateType==40) return EditDate.checkTimestamp(fValue,dbtype); // Timestamp that can have blanks 

		char seperator='n';
		String v1="";
		String v2="";
		String v3="";
		char sep1='-';
		char sep2='/';
		char sep3='.';
		char sep4=':';
		int countSep1=0;
		int countSep2=0;
		int countSep3=0;
		int countSep4=0;

		// Counts each separator kind; any other non-digit character rejects the value, since type
		// 40 has already returned above.
		for(int i=0;i<vLen;i++) {
			char c=fValue.charAt(i);
			if(c==sep1) countSep1++;
			else	
				if(c==sep2) countSep2++;
				else
					if(c==sep3) countSep3++;
					else
						if(c==sep4) countSep4++;
						else
							if( (c<'0' || c>'9') && !(c==' ' && dateType==40) ) return false;
		}	

		// check seperator
		if(dateType==23) { // default seperator for yy/ddd
			seperator='/';
		} else
			if(dateType==40) {
				seperator=':';
			}

		if(countSep1>0 && countSep2==0 && countSep3==0 && countSep4==0) seperator=sep1; 
		else
			if(countSep1==0 && countSep2>0 && countSep3==0 && countSep4==0) seperator=sep2; 
			else
				if(countSep1==0 && countSep2==0 && countSep3>0 && countSep4==0) seperator=sep3; 
				else
					if(countSep1==0 && countSep2==0 && countSep3==0 && countSep4>0) seperator=sep4;

		// Without a single separator kind, only types 23 and 31 go on; "2006-10:10" with type 24
		// fails.
		if(seperator=='n') {
			if(dateType==23 || dateType==31) { // yy/ddd and hh:mm AM may have no seperator
			} else return false;		
		}

		// The chosen separator must occur exactly twice, except that '/' with type 23 may occur
		// any number of times.
		switch(seperator) {
		case '-': if(countSep1!=2) return false;break;
		case '/': if(countSep2!=2 && dateType!=23) return false;break;
		case '.': if(countSep3!=2) return false;break;
		case ':': if(countSep4!=2 && dateType!=40) return false;break;
		}
		StringTokenizer stk=new StringTokenizer(fValue,""+seperator);
		// Two or three parts are accepted; any other count fails.
		if( stk.countTokens()==2) {
			v1=stk.nextToken();
			v2=stk.nextToken();
			if(v1.length()==0 || v2.length()==0) return false;
			if(dateType==31) {
				// For type 31, the part after the separator must be at least four characters long.
				if(v2.length()<4) return false;
			}

		} else 
			if(stk.countTokens()==3) {
				v1=stk.nextToken();
				v2=stk.nextToken();
				v3=stk.nextToken();
				if( v1.length()==0 || v2.length()==0 || v3.length()==0 ) return false;
				// Type 24 needs a four-digit leading year; types 25 and 26 need a four-digit
				// trailing year, so "12/10/2006" with type 25 passes.
				if(dateType==24 && v1.length()!=4) return false; //STD YYYY-MM-DD
				if((dateType==25 || dateType==26)&& v3.length()!=4) return false; // MM/DD/YYYY, DD.MM.YYYY
			} else return false;

		return result;
	}

	//============================
	// local functions
	//=============================

	private int getRelationCode(String relation) {
		int code =0;
		relation=relation.trim().toUpperCase();
		if(relation.equals("EQ")) 
			code=30;
		else 
			if(relation.equals("GE")) 
				code=31;
			else 
				if(relation.equals("GT")) 
					code=32;
				else 
					if(relation.equals("LE")) 
						code=33;
					else 
						if(relation.equals("LT")) 
							code=34;
						else 
							if(relation.equals("NE")) 
								code=35;
							else 
								if(relation.equals("NG")) 
									code=36;
								else 
									if(relation.equals("NL")) 
										code=37;
									else 
										if(relation.equals("LS")) 
											code=38;
										else 
											if(relation.equals("RG")) 
												code=39;
											else 
												if(relation.equals("NS")) 
													code=40;
												else
													if(relation.equals("NR")) 
														code=41;
													else
														if(relation.equals("CT")) 
															code=42;
														else
															if(relation.equals("MS"))
																code=43;
															else
																if(relation.equals("SW")) 
																	code=44;
																else
																	if(relation.equals("IN"))
																		code=45;
																	else
																		if(relation.equals("NN"))
																			code=46;
																		else
																			if(relation.equals("CA"))
																				code=47;
																			else
																				if(relation.equals("CO"))
																					code=48;
		return code;
	}

	/**
	 * Splits list on sep. A leading or trailing non-blank separator gets a space, so the empty
	 * edge still yields a " " token: ",A," becomes " ", "A", " ". StringTokenizer skips empty
	 * tokens between adjacent single separators.
	 */
	private String[] getTokens(String list, String sep) {
		String[] values=null;
		if(sep.trim().length()>0) {
			list=list.trim();
			if(list.startsWith(sep)) list=" "+list;
			if(list.endsWith(sep)) list=list+" ";
		}
		if(sep.length()==1) {
			StringTokenizer stk=new StringTokenizer(list,sep);
			int count=stk.countTokens();
			values=new String[count];
			for(int i=0;i<count;i++) {
				values[i]=getBlank(stk.nextToken());
			}
		} else { // more that one delimiter
			values=mrcSplit(list,sep);
		}	
		return values;
	}

	/**
	 * Turns *BLANK, *BLANKS and whitespace-only tokens into a single space; other tokens are
	 * returned unchanged.
	 */
	private String getBlank(String value) {
		if(value==null || isBlank(value)) value=" ";
		return (value.trim().length()==0)?" ":value;
	}

	/**
	 * Case-insensitive match of *BLANK or *BLANKS; null is not blank.
	 */
	private boolean isBlank(String str) {
		boolean result=false;
		if(str!=null) {
			str=str.toUpperCase();
			if(str.equals("*BLANK") || str.equals("*BLANKS") )
				result =true;
		}
		return result;
	}

	/**
	 * Splits on a multi-character delimiter by plain indexOf, not regex: "a||b" on "||" gives
	 * ["a","b"]. Empty pieces between adjacent delimiters are kept, but a blank remainder is
	 * dropped.
	 */
	private String[] mrcSplit(String list, String pattern) {
		ArrayList result=new ArrayList();
		int pLen=pattern.length();
		int lLen=list.length();
		int pos=list.indexOf(pattern);
		String elmt=list;

		while(pos>=0) {
			if(list.trim().length()==0) break;
			elmt=list.substring(0,pos);
			result.add(elmt);
			// When the delimiter ends the text, the loop stops with no trailing element.
			if(lLen<=pos+pLen) {
				elmt="";
				break;
			}
			list=list.substring(pos+pLen);
			lLen=list.length();
			elmt=list;
			pos=list.indexOf(pattern);
		}
		// added to result is there is any remanent
		if(elmt!=null && elmt.trim().length()>0) {
			result.add(elmt);
		}	

		// return String[] from result
		if(!result.isEmpty()) {
			result.trimToSize();
			pLen=result.size();
			String[] sArray=new String[pLen];
			for(int i=0;i<pLen;i++) {
				sArray[i] = (String)result.get(i);
			}
			return sArray;
		} else {
			return new String[0];
		}	
	}

	/**
	 * Case-insensitive match of *NULL; null input is not *NULL.
	 */
	private boolean isNull(String str) {
		boolean result=false;
		if(str!=null) {
			str=str.toUpperCase();
			if(str.equals("*NULL")) {
				result=true;
			}
		}	
		return result;
	}

	/**
	 * Extracts a number from text, keeping digits and dots. A minus is kept only at the first or
	 * last index and moved to the front, so "12.5-" gives "-12.5". A blank, quote or semicolon
	 * ends the scan once digits have started.
	 */
	private String getNumericString(String s,int decpos, String defStr) {
		String result="";
		if(s==null) return defStr;
		if(isNull(s.trim())) return "*NULL";

		for(int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			if( (c>='0' && c<='9') || c=='-' || c=='.') {
				if(c=='-') {
					if(i==0 || i== s.length()-1) result=c+result; // leading or trailing sign only
				} else {
					result=result+c;
				}
			} else if(c==' ' || c=='"' || c=='\'' || c==';') {
				if(result.length()>0) break; // end of number
			}
		}// end for

		int len=result.length();
		// A lone sign or dot, or nothing at all, falls back to defStr.
		if(len==1 && (result.charAt(0)=='-' || result.charAt(0)=='.') ) return defStr;
		else if(len==0) return defStr;
		else return result;
	}

	/**
	 * Removes trailing spaces only; null or an all-space string gives "".
	 */
	private String rightTrim(String s) {
		String result="";
		if(s!=null) {
			for(int i=s.length()-1;i>=0;i--) {
				char c=s.charAt(i);
				if(c!=' ') {
					result=s.substring(0,i+1);
					break;
				}
			}
		}
		return result;	
	}

	/**
	 * Reorders the three parsed values into year, month and day for the type's layout and returns
	 * yyyy-mm-dd. Types 30 and 32 return zero-padded times instead, so [25,5,7] with type 30 gives
	 * "00:05:07". Unknown types give "".
	 */
	private String getDateString_ISO(int type, int[] vymd) {
		int v1=vymd[0];
		int v2=vymd[1];
		int v3=vymd[2];
		switch(type) {
		// ISO date
		case 20:
			// MM/DD/YY
			return getISOString(v3,v1,v2,"-",type);
		case 21:
			// DD/MM/YY
			return getISOString(v3,v2,v1,"-",type);
		case 22: // YY/MM/DD
			return getISOString(v1,v2,v3,"-",type);
		case 23: // YY/DDD
			return getISOString(v1,v2,v3,"-",type);
		case 24: // YYYY-MM-DD
			return getISOString(v1,v2,v3,"-",type);
		case 25: // MM/DD/YYYY
			return getISOString(v3,v1,v2,"-",type);
		case 26: // DD.MM.YYYY
			return getISOString(v3,v2,v1,"-",type);
		case 30: // HH:MM:SS
		case 32: // HH.MM.SS
			String sv1=""+v1;
			String sv2=""+v2;
			String sv3=""+v3;
			// validation  
			if(v1>=24) sv1="00";
			if(v2>=60) sv2="00";
			if(v3>=60) sv3="00";
			if(sv1.length()==1) sv1="0"+sv1;
			if(sv2.length()==1) sv2="0"+sv2;
			if(sv3.length()==1) sv3="0"+sv3;
			String sep=(type==32)?".":":";
			if(type==31) return sv1+sep+sv2+ (v3==0 ? " AM":" PM");
			return sv1+sep+sv2+sep+sv3;
		default:
			return "";
		}
	}

	/**
	 * Maps a type code to its layout; getYMDValues uses it only to detect the day-of-year layouts.
	 */
	private String getDateFormatPattern(int type) {
		switch(type) {
		case 10: return "mmddyy";
		case 11: return "yymmdd";
		case 12: return "ddmmyy";
		case 13: return "mmddyyyy";
		case 14: return "yyyymmdd";
		case 15: return "ddmmyyyy";
		case 16: return "yyddd";
		case 17: return "yyyyddd";
		case 18: return "cyymmdd";
		case 19: return "cyyddd";

		case 20: return "mm/dd/yy";
		case 21: return "dd/mm/yy";
		case 22: return "yy/mm/dd";
		case 23: return "yy/ddd";

		case 24: return "yyyy-mm-dd";
		case 25: return "mm/dd/yyyy";
		case 26: return "dd.mm.yyyy";

			// Time
		case 30: return "hh:mm:ss";
		case 31: return "hh:mm AM";
		case 32: return "hh.mm.ss";
		case 34: return "hhmmss";
		case 37: return "hhmm";

			// Timestamp
		case 40: return "yyyy-mm-dd-hh:mm:ss.nnnnnn";
		};	
		return "";	
	}

	/**
	 * Reads up to seven blank-separated integers and pads the rest with -1, so "1 3 5" gives
	 * [1,3,5,-1,-1,-1,-1]. The result is null for empty input or when all seven are present, and a
	 * non-integer token throws NumberFormatException.
	 */
	public int[] getShowDayOfWeek(String vl) {
		if(vl==null || vl.trim().length()==0) return null;
		vl=vl.trim();
		String[] tk=getTokens(vl," ");
		int[] ls=new int[7];
		int j=0;
		for(int i=0;i<tk.length && j<7;i++) {
			if(tk[i].trim().length()>0)
				ls[j++]=Integer.parseInt(tk[i].trim());
		}
		for(int i=j;i<7;i++) {
			ls[i]=-1;
		}
		if(j==7) ls=null;
		return ls;
	}

	/**
	 * Expands two-digit years for types below 24, clamps month 0 to 1 and months over 12 to 12,
	 * turns day 0 into 1 and caps the day at the month's length; 2007-02-30 becomes February 28.
	 */
	private Calendar getWorkCalendar(int year, int month, int day, int type) {
		if(type<24) year=handle2000(year);
		// clamp out-of-range month and day
		if(month==0) 
			month=1;
		else
			if(month>12) month=12;
		if(day==0) 
			day=1;
		else
			switch(month) {
			case 2: if(day>=29) {
				if((new GregorianCalendar()).isLeapYear(year)) {
					day=29;
				} else {
					day=28;
				}
			}
			break; // Feb
			case 4: // April
			case 6: // June
			case 9: // SEP
			case 11: //NOV
				if( day>30 ) day=30;
				break;
			default: if( day>31 ) day=31; // other month
			}

		// Calendar.getInstance() supplies the current time of day; only year, month and day are
		// set.
		Calendar cDate=Calendar.getInstance();

		cDate.set(Calendar.YEAR, year);
		cDate.set(Calendar.MONTH, month-1);
		cDate.set(Calendar.DATE, day);	
		return cDate;
	}

	private String getISOString(int year, int month, int day, String sep, int type) {
		// Clamps the fields through a calendar first, so out-of-range input still formats as a
		// real date.
		Calendar cDate=getWorkCalendar(year,month,day,type);
		return getYMDString(cDate,type);
	}

	/**
	 * Parses a value into three ints. Day-of-year layouts expect "year/day" and convert through
	 * Calendar to year, month and day; the other layouts keep the parts in textual order.
	 */
	private int[] getYMDValues(String fValue, int dateType) {
		String pattern=getDateFormatPattern(dateType); // ISO pattern
		char seperator='n';
		int vLen=fValue.length();
		int[] ymd=new int[3];

		if(pattern.indexOf("ddd")>0 || pattern.indexOf("nnn")>0) { // JDD
			if(vLen<3 ) return null;
			int countSep=0;

			for(int i=0;i<vLen;i++) {
				char c=fValue.charAt(i);
				if(c=='/') {
					countSep++;
				} else {
					if((c<'0' || c>'9')) return null;
				}
			}// end for	
			int sepP=fValue.indexOf("/");
			// Exactly one '/', and it must be neither the first nor the last character.
			if( sepP<=0 || sepP>=(vLen-1) || countSep!=1) return null;
			Calendar cDate=Calendar.getInstance();
			cDate.set(Calendar.YEAR,Integer.parseInt(fValue.substring(0,sepP),10));
			// Calendar is lenient by default, so a day number past the end of the year rolls into
			// the following year.
			cDate.set(Calendar.DAY_OF_YEAR,Integer.parseInt(fValue.substring(sepP+1),10));
			ymd[0]=cDate.get(Calendar.YEAR);
			ymd[1]=cDate.get(Calendar.MONTH)+1;
			// The third slot holds the day of the month.
			ymd[2]=cDate.get(Calendar.DATE);

		} else {	
			if(dateType<30) {
				if(vLen<5) return null;
			} else
				if(dateType>=30 && dateType<40) if(vLen<5) return null;

			char sep1='-';
			char sep2='/';
			char sep3='.';
			char sep4=':';
			int countSep1=0;
			int countSep2=0;
			int countSep3=0;
			int countSep4=0;

			for(int i=0;i<vLen;i++) {
				char c=fValue.charAt(i);
				if(c==sep1) countSep1++;
				else	
					if(c==sep2) countSep2++;
					else
						if(c==sep3) countSep3++;
						else
							if(c==sep4) countSep4++;
							else {
								// A blank seen after exactly one ':' counts as a second ':'.
								if ( c==' ' && countSep4 ==1 ) { // blank after the first ':' counts as seperator
									countSep4++;
								} else if((c<'0' || c>'9')) return null;
							}	
			}// end for	

			// Exactly two separators of a single kind are required; anything else leaves 'n' and
			// returns null.
			if(countSep1==2 && countSep2==0 && countSep3==0 && countSep4==0) {
				seperator=sep1; 
			}
			else if(countSep1==0 && countSep2==2 && countSep3==0 && countSep4==0) {
				seperator=sep2;
			}
			else if(countSep1==0 && countSep2==0 && countSep3==2 && countSep4==0) {
				seperator=sep3;
			}

			else if(countSep1==0 && countSep2==0 && countSep3==0 && countSep4==2) {
				seperator=sep4;
			}

			if(seperator=='n') return null;

			StringTokenizer stk=new StringTokenizer(fValue,""+seperator);

			// Three parts are parsed in textual order; the tokens hold only digits at this point.
			if( stk.countTokens()==3) { // YYYY-MM-DD, 
				ymd[0]=Integer.parseInt(stk.nextToken(),10);	
				ymd[1]=Integer.parseInt(stk.nextToken(),10);	
				ymd[2]=Integer.parseInt(stk.nextToken(),10);
			} else if( dateType==31 && stk.countTokens()==2 ) {
				ymd[0]=Integer.parseInt(stk.nextToken(),10);	
				ymd[1]=Integer.parseInt(stk.nextToken(),10);	
				ymd[2]= stk.nextToken().equalsIgnoreCase("AM")?0:1;
			} else return null;
		}	

		return ymd;
	}

	/**
	 * Years 0 to 39 become 2000 to 2039, years 40 to 99 become 1940 to 1999, and others are
	 * unchanged: 6 gives 2006, 85 gives 1985.
	 */
	private int handle2000(int y) {
		// handle year>=2000
		if(y<40)
			y=y+2000;
		else
			if(y<100)
				y=y+1900;
		return y;
	}

	/**
	 * Formats the calendar date as zero-padded yyyy-mm-dd, expanding the year again for types
	 * below 24.
	 */
	private String getYMDString(Calendar cDate, int type) {
		int y=cDate.get(Calendar.YEAR);
		int m=cDate.get(Calendar.MONTH)+1;
		int d=cDate.get(Calendar.DATE);

		if(type<24) y=handle2000(y);

		// Pads, then keeps the last four digits: year 6 gives "0006", and year 12345 gives "2345".
		String ys= "0000"+y;
		ys=ys.substring(ys.length()-4);
		String ms= "0"+m;
		ms=ms.substring(ms.length()-2);
		String ds= "0"+d;
		ds=ds.substring(ds.length()-2);
		return ys+"-"+ms+"-"+ds; 
	}

	/**
	 * Runs sample inputs through each check and prints the results; for the first, both "339.2"
	 * and "2222" fit 9 integer digits and one decimal place, so it prints null.
	 */
	public static void main(String[] args) {
		InputFieldEditor edit = new InputFieldEditor();
		String msg;
		msg=edit.checkNumeric("339.2 2222","",6,1,"LS");
		System.out.println("num msg="+msg);

		msg=edit.checkAlpha("owpopo re WWwwww",6,"LS");
		System.out.println("alpha msg="+msg);

		msg=edit.checkDatetime("11/23/06",20,"EQ");
		System.out.println("mm/dd/yy msg="+msg);

		msg=edit.checkDatetime("24/11/06",21,"EQ");
		System.out.println("dd/mm/yy msg="+msg);

		msg=edit.checkDatetime("2006-10-10",24,"EQ");
		System.out.println("date msg="+msg);

		msg=edit.checkDatetime("12/10/2006",25,"EQ");
		System.out.println("date msg="+msg);
	}

}
