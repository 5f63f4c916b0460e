/*
 * Decides whether a record may be shown under a record-level security condition by testing the
 * current field value against a list of relation/value entries. check parses the condition string
 * and stops at the first entry that passes. checkValidity handles blank values and the LS, RD and
 * CK codes. checkValidValues does the character or numeric comparison, using getCompareResult to
 * turn a compareTo sign or two doubles into a boolean.
 */
package com.jaldelor.mnt;

import com.jaldelor.util.Utils;

public class CheckRecLvlSec {

	public CheckRecLvlSec() {
		super();
	}

	//if no rls is defined ("null"), then it is always true
	public static boolean check(String condStr, String currentVal, int datatype){
		boolean result=true;
		if(condStr==null || condStr.indexOf("rec-lvl-show-none")>=0) {
			return false;
		}
		if(currentVal==null || currentVal.equals("null")) return result;
		condStr=getNoQuoteValueStr(condStr);
		
		if(condStr.indexOf("rec-lvl-show-all")>=0) return true;

		condStr=condStr.trim();

		String[] tk=condStr.split(";");
		for(int i=0;i<tk.length;i++){
			String rls=tk[i].substring(0, 2);
			String condValue=tk[i].substring(3).trim();
			
			result=checkValidity(datatype, currentVal,rls, condValue)	;
			
			if(result) {
				break;
			}
		
		}

		
	    return result;
	}
	


	public static boolean checkValidity(int type, String value, String relation, String conditionValue){
		boolean result=true;
		String rl=relation.trim().toUpperCase();

		String s1="";
		String s2="";

		switch(type) {
 		  case 0:
				s1=value.trim();
				s2=conditionValue.trim();
  			    if(rl.equals("LS") || rl.equals("RD") || rl.equals("CK")){
  			    	if(rl.equals("LS") && s1.length()==0 && !ignoreValidation(s2)){
						result=false;
						break;
					}else{
						result=true;
						break;
					}
				}
  			    result=CheckRecLvlSec.checkValidValues(s1,rl,s2,type);
  				break;
		   default:
			    
				s1=rightTrim(value);
				s2=conditionValue.trim();

				
   			    if(rl.equals("LS") || rl.equals("RD") || rl.equals("CK")){
					if(rl.equals("LS") && s1.length()==0 && !ignoreValidation(s2)){
						result=false;
						break;
					}else{
						result=true;
						break;
					}
				}
   			    result=CheckRecLvlSec.checkValidValues(s1,rl,s2,1);
   			    break;
		  }

		return result;
	}
	
	public static boolean isBlank(String str){
		boolean result=false;
		if(str==null) return result;
		str=str.trim().toUpperCase();
		if(str.equals("*BLANK") || str.equals("*BLANKS")) result=true;
		return result;
	}

	/**
	 * True for *NULL, *SYS-prefixed defaults and *BLANK or *BLANKS, compared case-insensitively
	 * after trimming; null matches none of these.
	 */
	public static boolean ignoreValidation(String str){
		if(isNull(str) || isDefault(str) || isBlank(str)) {
			return true;
		}else{
			return false;
		}
	}

	public static boolean isNull(String str){
		boolean result=false;
		if(str==null) return result;
		str=str.trim().toUpperCase();
		if(str.equals("*NULL")) result=true;
		return result;
	}

	public static boolean isDefault(String str){
		boolean result=false;
		if(str==null) return result;
		str=str.trim().toUpperCase();
		if(str.startsWith("*SYS")) result=true;
		return result;
	}
	
	/**
	 * Blank operands become a single space so they can match *BLANK entries, which are also turned
	 * into a space. SW and CT are tested as prefix and substring before any datatype branch, and
	 * RD and CK always pass.
	 */
	public static boolean checkValidValues(String s1, String rl, String s2, int dataType){
		
		boolean result=true;

		if(s1==null|| s2==null) return false;
		s1=s1.trim();
		s2=s2.trim();
		
		if(s1.length()==0) s1=" ";
		if(s2.length()==0) s2=" ";

		rl=rl.toUpperCase();
		
		if(rl.equals("SW")){
			if(s2.indexOf("*BLANK")>=0 ||s2.indexOf("*blank")>=0) s2=" ";
			return s1.startsWith(s2);
		}
		
		if(rl.equals("CT")){
			if(s1.indexOf(s2)>=0) return true;
				else return false;
			
		}		
		
		if(rl.equals("RD") || rl.equals("CK"))  {
			return true;
		}

		if(dataType==1){//character

			String[] val=null;
			int size=0;
			
			// Relations other than the four list/range ones compare the compareTo sign with 0, so
			// "GT" is true when s1 sorts after s2.
			if(!(rl.equals("LS")||rl.equals("RG") || rl.equals("NR") || rl.equals("NS") )){
					if(s2.indexOf("*BLANK")>=0 ||s2.indexOf("*blank")>=0) s2=" "; 
					result=CheckRecLvlSec.getCompareResult(rl, s1.compareTo(s2),0);
				return result;
				
			}else{

				val=getRange_List(s2, " ", dataType);
			    
				size=0;
				if(val!=null) size=val.length;
				// List and range relations need at least two space-separated values; a single
				// value fails.
				if(size<2 || val==null) return false;

				
				for(int i=0;i<size;i++){
					if(val[i].toUpperCase().indexOf("*BLANK")>=0 ) val[i]=" ";
				}
				
				if(s1.trim().length()==0) s1 = " ";
				
			    if (rl.equals("LS")){
			    	rl="EQ";
					result=false;
					for(int i=0;i<size;i++){
						if(CheckRecLvlSec.getCompareResult(rl, s1.compareTo(val[i]),0)) {
						   result=true;
						   break;
						}
					}
			    }else if(rl.equals("RG")) {
					// A range whose bounds are out of order fails. Example: "RG A M" with s1 "D"
					// passes. NR instead passes only when s1 sorts before the low bound or after
					// the high one.
					result=val[0].compareTo(val[1])<=0;
					if(result){
						if(!CheckRecLvlSec.getCompareResult("GE",s1.compareTo(val[0]),0) || !CheckRecLvlSec.getCompareResult("LE",s1.compareTo(val[1]),0)){
							result=false;
						}
					}
			    }else if(rl.equals("NS")){
			    	rl="NE";
					// NS keeps its initial true unless s1 equals some entry.
					for(int i=0;i<size;i++){
						if(CheckRecLvlSec.getCompareResult("EQ", s1.compareTo(val[i]),0)) {
						   result=false;
						   break;
						}
					}
			    }else if(rl.equals("NR")) {
					result=val[0].compareTo(val[1])<=0;
					if(result){
						if((!CheckRecLvlSec.getCompareResult("LT",s1.compareTo(val[0]),0) && !CheckRecLvlSec.getCompareResult("GT",s1.compareTo(val[1]),0))){
							result=false;
						}
						
					}
			    }
				return result;
			}
		}else if(dataType==0){
			double d1=0;
			double d2=0;
			if(s1.trim().length()>0){
				// A blank value skips parsing and stays 0. A value that is still not a number
				// after Utils.cleanInput throws NumberFormatException from the Double constructor.
				s1=Utils.cleanInput(s1, dataType);
				d1=(new Double(s1.trim())).doubleValue();   
			}

			if (rl.equals("LS") ||rl.equals("RG")|| rl.equals("NS") || rl.equals("NR")){
				s2=s2.trim();
				// Collapsing runs of spaces first keeps split from producing empty entries, which
				// would fail to parse.
				s2=s2.replaceAll("\\s{2,}"," ");
				
				String[] values=s2.split(" ");
				int count=values.length;

				if (count<2) return false;
				
		    	double[] dbv=new double[count];
				for(int i=0;i<count;i++){
					// A *BLANK entry takes the marker only when the input is blank; for a
					// non-blank input it is left at 0.0.
					if(values[i].indexOf("*BLANK")>=0 || values[i].indexOf("*blank")>=0){
						if(s1.trim().length()==0){
							d1=1.1E-5;//marker value so a blank input matches a *BLANK entry
							dbv[i] =d1;
						}
					}else{
						dbv[i] =(new Double(values[i])).doubleValue();
					}
				}


				// Ranges use only the first two values and are inclusive. Example: "RG 10 20"
				// passes 15 and 20, and "NR 10 20" passes 9 and 21.
				if(rl.equals("RG")) {
					return (d1>=dbv[0] && d1<=dbv[1]); 
				}else if(rl.equals("NR")) {
					return	(d1<dbv[0] || d1>dbv[1]);				
						
				} else if(rl.equals("LS")){
					result=false;
					for(int i=0;i<count;i++){
						if( d1==dbv[i] ){
							return true;
						}
					}
				} else if(rl.equals("NS")){
					result=true;
					for(int i=0;i<count;i++){
						if( d1==dbv[i] ){
							return false;
						}
					}
				}
				return result;
			}else{	
				// Against a *BLANK condition any scalar relation acts as "not blank": a non-blank
				// value passes and a blank one fails. A blank value also fails every other scalar
				// comparison below.
				if(s2.indexOf("*BLANK")>=0 || s2.indexOf("*blank")>=0){
					if(s1.trim().length()==0 ){
						return false;
					}else	return true;
					
				}
				if(s1.trim().length()==0 ) return false;
				if(s2.trim().length()>0){
					d2=(new Double(s2.trim())).doubleValue();
				}
				return CheckRecLvlSec.getCompareResult(rl, d1, d2);
			}
		}

		return result;		
	}
	
	/**
	 * Splits on the separator as a regular expression, right-trims each piece and turns *BLANK
	 * entries into a single space; null or empty input gives null.
	 */
	static String[] getRange_List(String s2, String sep, int datatype){
		
		String[] val=null;

		int size=0;
		if(s2!=null && s2.length()>0) {
			val=s2.trim().split(sep);
			size=val.length;
		}
		if(size==0) return null;
		for(int i=0;i<size;i++){
			val[i]=CheckRecLvlSec.rightTrim(val[i]);
			if(val[i].toUpperCase().indexOf("*BLANK")>=0 ) val[i]=" ";
		}
		return val;
		
	}

	
	/**
	 * Only space characters are removed, so tabs stay. A null or all-space string gives "".
	 * Example: "ab  " becomes "ab".
	 */
	public static String rightTrim(String s){
		String result="";
		if(s==null) return result;
		
		for(int i=s.length()-1;i>=0;i--){
			char c=s.charAt(i);
			if(c!=' '){
				result=s.substring(0, i+1);
				break;
			}
		}
	
		return result;
	}
	
	/**
	 * Character callers pass a compareTo result and 0; numeric callers pass the two parsed values.
	 * An unknown code gives false.
	 */
	public static  boolean getCompareResult(String rls, double value, double value1){

		if(rls.equals("EQ")) return value==value1;
		if(rls.equals("GE")) return value>=value1;
		if(rls.equals("GT")) return value>value1;
 		if(rls.equals("LE")) return value<=value1;
		if(rls.equals("LT")) return value<value1;
		if(rls.equals("NE")) return value!=value1;
		if(rls.equals("NG")) return value<=value1;//not greater than
		if(rls.equals("NL")) return value>=value1;//not less than
 
		return false;
	}
	

	
	/**
	 * Strips one pair of single quotes only when the string both starts and ends with one; s must
	 * be non-null.
	 */
	public static String getNoQuoteValueStr(String s){
		int len=s.length();
		
		if(len>0 && s.charAt(0)=='\'' && s.charAt(len-1)=='\''){
			return s.substring(1, len-1);
		}
		return s;
	}
	

	public static void main(String[] args) {
	}

	}
