/*
 * Formats numeric text against edit patterns made of '#', '0', ',', '.' and a leading or trailing
 * '-'. Two extra codes set how a zero result prints: '9' gives blank and '8' gives "0". A pattern
 * may also carry a leading literal character and a trailing '%'. format is the entry point: it
 * cleans and rounds the input, then picks the positive or negative sub-pattern. getFinalPattern,
 * sepratorFormat and decimalFormat reshape that pattern until its digit slots match the number,
 * and format fills the slots right to left and trims fillers and signs. The helpers pass data
 * through instance fields rather than arguments, so format sets them in a fixed order and is
 * synchronized; patterns with ";(" after the first character go to java.text.DecimalFormat
 * instead.
 */
package com.jaldelor.http;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class NumberFormat extends FormatNumber {

   	public NumberFormat(int outfmt) {
        super(outfmt);
    }
    public NumberFormat() {
    }
	/**
	 * Scratch state shared by format and its helpers: numericString holds the digits being laid
	 * out, patternString the pattern being reshaped and decimal the fraction digit count; each
	 * format call overwrites them.
	 */
	String numericString = null;	
    String patternString = null;
    int decimal = 0;
    String pattern;
    
    /**
     * format sets negative before getFinalPattern reads it to pick a sub-pattern; getFinalPattern
     * sets isaNumber, which then decides format's cleanup branch.
     */
    boolean negative;
    boolean isaNumber;
    
    /**
     * Builds an all-'#' pattern so no zero is forced: decimal 2 gives "#.##", and 0 or less gives
     * "#".
     */
    String getDefaultPattern(int decimal) {
    	String pattern = "";
 		if(decimal > 0){
 			for(int i=0; i<decimal; i++) pattern += "#";
 			pattern = "#." + pattern;
 		}else{
 			pattern = "#";
 		}
    	return pattern;
    }
    /**
     * Builds a pattern with a forced units digit and first fraction digit: decimal 2 gives
     * "#0.0#", decimal 0 gives "#0".
     */
    String getDefaultPattern1(int decimal) {
    	String pattern = "#0";
 		if(decimal > 0){
 			pattern += ".0";
 			for(int i=1; i<decimal; i++) pattern += "#";
 		}
    	return pattern;
    }
    /**
     * Falls back to getDefaultPattern when the pattern is null or only whitespace; otherwise
     * returns it unchanged, surrounding spaces included.
     */
    String getPattern(String pattern, int decimal) {
    	if(pattern != null) {
    		if(pattern.trim().length() == 0)  {
    		   pattern = getDefaultPattern(decimal);
    		}
    	}else {
    		pattern = getDefaultPattern(decimal);
    	}
    	return pattern;
    }
    int numericStringLen = 0;
    
    @Override
    public synchronized String format(String number, String pattern, int dec) {
    	// Stored first because getNumericString(String,int,String) reads this.pattern to decide
    	// how to treat extra dots and minus signs.
    	this.pattern = pattern == null ? "" : pattern;
    	if(number==null || number.trim().length()==0) {
    		number = "0";
    	}else {
    		number = number.trim();
    		
    		// Pulls the sign, digits and dot out of the text and rounds to dec places; text with
    		// no usable digits falls back to "0".
    		number = getNumericString(number, dec,  "0");
    	}
        if(pattern == null) pattern = "";
    	// check format with multiple patters ;(#,##0.00);
		// if user define format for 0, positive, negative
		if(pattern.indexOf(";(")>0) {
			BigDecimal val = new BigDecimal(number).setScale(dec, BigDecimal.ROUND_HALF_UP);
			DecimalFormat df = new DecimalFormat(pattern);
			if(val.doubleValue()==0 && pattern.indexOf("0")<0) return "";
			else return df.format(val);
		}
		
    	// Long patterns have their run of leading '#' cut down by getEditPattern before the code
    	// letters are read.
    	if( pattern.length() > 30) pattern = getEditPattern(pattern, false); 
    	
    	boolean zeroToBlank = false;
    	boolean zeroToZero = false;
    	
    	// '9' and '8' slots are laid out like '0' but record how a zero result prints; mrcReplace
    	// with count 0 replaces every occurrence.
    	if(pattern.indexOf("9")>=0) {
			zeroToBlank = true;
			pattern = mrcReplace(pattern, "9","0",0);
    	}
    	if(pattern.indexOf("8")>=0) {
			zeroToZero = true;
			pattern = mrcReplace(pattern, "8","0",0);
    	}
    	
    	// A first character that is not a slot or sign, such as '$' in "$#,##0.00", is removed
    	// from the pattern wherever it occurs and put back in front of the result.
    	String leadingChar = "";
 		if(pattern.length()>1) {
			char c = pattern.charAt(0); 
			if(c!='#' && c != '0' && c != '-') {
				leadingChar = ""+c;
				pattern = mrcReplace(pattern, leadingChar,"",0);
			}
		}
 		
 		// A pattern without '.' cannot show fractions, so the value is rounded half away from zero
 		// to a whole number and the rest of the call runs with dec 0.
 		if(dec > 0) {
 		  if(pattern.indexOf(".")<0) {
 		  	dec=0;
 		  	number = getBigDecimal(Double.valueOf(number).doubleValue(), dec);
 		  }
 		}
 		
 		if(number.length()==0) {
 			return leadingChar;
 		}
 		
 		// ".5" becomes "0.5" so later parsing and zero trimming always see a units digit.
 		if(number.charAt(0)=='.') number = "0" + number;
 		
 		patternString = getPattern(pattern, dec);
 		decimal = dec;
 			
    	// Order matters: negative must be set before getFinalPattern picks a sub-pattern, and
    	// numericString must exist before getFinalPattern pads and rounds it.
    	negative = isNegative(number);
    	
    	numericString = getNumericString(number, negative);
    	numericStringLen = numericString.length();
    	
    	patternString = getFinalPattern(patternString);
    	
    	// A literal pattern receives the raw number text, sign and dot included.
    	if(!isaNumber) {
     		numericString = number;
    	}
    	
        StringBuffer finalPattern = new StringBuffer(patternString);
        StringBuffer formatedString = new StringBuffer(patternString);
 		patternString = finalPattern.toString();
    	int patternStringLen = patternString.length();
    	int i = numericString.length();
        int j = patternStringLen;
 		// Walks the pattern right to left and drops digits from the end of numericString into each
 		// '#' or '0' slot. A '.' in the number is skipped so digits land on the correct side of
 		// the pattern's own '.', which stays in place like the commas. Slots left over when digits
 		// run out keep their '#' or '0'. Pattern "#,##0.00" with "1234.50" gives "1,234.50".
 		for(j=patternStringLen-1; j >=0; j-- ) {
 			char pc = patternString.charAt(j);
 			if(pc == '#' || pc == '0'){
 				if(i > 0) {
 					i--;
 					char cc = numericString.charAt(i);
 					if(cc < '0' || cc > '9') {
 						if(i > 0) {
 							i--;
 						}else {
 							break;
 						}
 					}
 					formatedString.setCharAt(j, numericString.charAt(i));
 				}
 				else {
 					break;
 				}
 			}
 		}
 		
 		String tempString = formatedString.toString();
 		
 		if( isaNumber) {
 			boolean negtiveSignOnleft = false;
 			StringBuffer tempStringBuffer = new StringBuffer(tempString);
 			StringBuffer patternStringButter = new StringBuffer(patternString);
 			// A sign slot is peeled off both strings so the position-by-position scans below
 			// compare slots with digits; negtiveSignOnleft remembers which side gets the sign
 			// back.
 			if(negative) {
 				if(patternStringButter.charAt(0)=='-') {
 					patternStringButter = new StringBuffer(patternString.substring(1));
 					tempStringBuffer = new StringBuffer(tempString.substring(1));
 					negtiveSignOnleft = true;
 				}
 				else {
 					if(patternStringButter.charAt(patternStringButter.length()-1)=='-') {
 						patternStringButter = new StringBuffer(patternString.substring(0, patternString.length()-1));
 						tempStringBuffer = new StringBuffer(tempString.substring(0, tempString.length()-1));	
 					}
 				}
 			}

 			// Leading '#' slots holding '0' become spaces up to the first forced '0' slot or real
 			// digit. With a '.' in the pattern, trailing '#' fraction slots holding '0' are
 			// blanked too, and trim removes them all: "#.##" with "0.50" leaves ".5".
 			for(i=0; i<patternStringButter.length(); i++){
 				if(patternStringButter.charAt(i)=='#' && tempStringBuffer.charAt(i) == '0')
 				tempStringBuffer.setCharAt(i,' ');
 				else break;
 			}
 			if(patternString.indexOf('.')>=0) {
		 		for(i=patternStringButter.length()-1; i>0; i--){
		 			if(patternStringButter.charAt(i)=='#' && tempStringBuffer.charAt(i) == '0')
		 			tempStringBuffer.setCharAt(i,' ');
	 			else break;
		 		}
 			}
 			tempString = tempStringBuffer.toString().trim();
 			
 			// A lone "." left after trimming means nothing to show, so the result becomes empty
 			// and gets no sign.
 			boolean dotOnly = false;
 			if(tempString.length()==1 && tempString.charAt(0) == '.'){
 				dotOnly = true;
 				tempString="";
 			}
 			
 			// A result made only of '0' and '.' counts as zero and never gets a sign, so -0.00
 			// prints without '-'.
 			boolean isZero = true;
 			for(i=0; i<tempString.length(); i++) {
 				char c = tempString.charAt(i);
 				if(c !='0' && c != '.') {
 					isZero = false;
 					break;
 				}
 			}
 			
 			if((negative && !dotOnly) && !isZero){
 				if(negtiveSignOnleft){
 					tempString = "-" + tempString;
 				}
 				else {
 					tempString = tempString + "-";
 				}
 			}
 		}
 		else {
 			// Literal patterns drop their unused '#' fillers, then cut anything before the first
 			// digit unless that digit sits at index 1. This keeps one leading symbol: "$12" stays,
 			// "ab12" becomes "12", and a bare "0" becomes empty.
 			String fs = "";
 			for (i=0; i<tempString.length(); i++) {
 				char ccc = tempString.charAt(i);
 				if (ccc != '#') fs += ccc;
 			}
 			for (i=0; i<fs.length(); i++) {
 				char ccc = fs.charAt(i);
 				if(ccc < '0' || ccc > '9') continue;
 				if(i!=1) fs = fs.substring(i);
 				break;
 			}
 			tempString = fs;

 			if(tempString.equals("0")) tempString = "";
 		}  
 		
		// Strips leading characters other than digits, '-', '.' and opening brackets, such as
		// leftover '#' fillers and commas; the next loop does the same at the end, keeping closing
		// brackets.
		int lastLen = tempString.length();
	 		if(lastLen > 0) {
 			for(int k=0; k<lastLen; k++ ){
 				char c = tempString.charAt(0);
 				if( !(c >= '0'&& c <= '9') &&  c != '-' &&  c != '.' && c != '(' && c != '{' && c != '[') {
 					tempString = tempString.substring(1);
 				}
 				else break;
 			}
 		}
 		
		lastLen = tempString.length();
 		if(lastLen > 0) {
			for(int k=lastLen-1; k>=0; k-- ){
	 			char c = tempString.charAt(tempString.length()-1);
	 			if( !(c >= '0'&& c <= '9') &&  c != '-' &&  c != '.' && c != ')' && c != '}' && c != ']') {
	 				tempString = tempString.substring(0, tempString.length()-1);
	 			}
	 			else break;
			}
 		}
 		
		// A dangling dot is dropped, so "12." becomes "12".
		lastLen = tempString.length();
 		if(lastLen > 0) {
 			char c = tempString.charAt(tempString.length()-1);
			if(c =='.'){
				tempString = tempString.substring(0, tempString.length()-1);
			}
 		}
 		
		// The zero test parses only the number text from getNumericString(String): "0.00" becomes
		// "" under a '9' pattern and "0" under an '8' pattern.
		if(tempString.length() > 0) {
			if(zeroToBlank) {
				if(Double.valueOf(getNumericString(tempString)).doubleValue()==0) tempString = "";
			}else if(zeroToZero){
				if(Double.valueOf(getNumericString(tempString)).doubleValue()==0) tempString = "0";
			}
		}
		
		String percent = "";
		// Tests the rewritten local pattern; leading zeros are removed and an all-zero result
		// stays "0" before '%' is appended.
		if(pattern.endsWith("%")) {
			percent = "%";
			tempString = tempString.replaceFirst("^0+", "");
			if (tempString.isEmpty()) tempString = "0";
		}
 		return leadingChar + tempString + percent;
 		 
 	}
 	
 	/**
 	 * Replaces matches left to right and stops after count replacements; count1 is at least 1 when
 	 * compared, so count 0 or less replaces all. mrcReplace("a-b-c","-","",1) gives "ab-c".
 	 */
 	public String mrcReplace(String str,String pattern, String replace,int count) {
	    StringBuffer buf=new StringBuffer();
	    int     l=pattern.length();
	    int    pos=0,i=str.indexOf(pattern), count1=0;
	    for (; i>=0; i=str.indexOf(pattern,pos)) {
	     buf.append(str.substring(pos,i));
	     buf.append(replace);
	     pos=i+l;
	     if(++count1==count)  break;
	    }
	    buf.append(str.substring(pos));
	    return buf.toString();
    }	
 	
 	/**
 	 * A '-' at either end marks the value negative; both ends are read, so the string must be
 	 * non-empty.
 	 */
 	public boolean isNegative(String number){
		boolean negative = false;
		if(number.charAt(number.length()-1) == '-') {
			negative = true;
		}
		else if(number.charAt(0) == '-') {
			negative = true;
		}
		return negative;
 	}
 	
 	/**
 	 * True only when exactly one '.' is present: "1.5" is true, while "15" and "1.2.3" are false.
 	 */
 	public boolean isDecimal(String number){ 		
		boolean point = false;
		int pos = number.indexOf(".");
		int pos1 = number.lastIndexOf(".");
		if (pos>=0 && pos == pos1) point = true;
		return point;
 	}
 	/**
 	 * With dec 0, adds 0.5 toward the value's sign and truncates through a long cast, rounding
 	 * halves away from zero: 2.5 gives "3", -2.5 gives "-3". Otherwise the exact binary value of
 	 * the double is rounded HALF_UP to dec places.
 	 */
 	String getBigDecimal(double val, int dec) {  
 		double half = 0.5;
 		if(val>0) half=0.5; else half=-0.5;

 		if(dec==0) {
 			val = val + half;
 			return ""+new BigDecimal((long)val); 		
 		}else {
 			BigDecimal db = new BigDecimal(val).setScale(dec, BigDecimal.ROUND_HALF_UP);
 	 		return db.toString();
 		}
 	}
 	/**
 	 * Rounds twice, first to dec+1 places and then to dec: "1.2449" at dec 2 becomes 1.245 and
 	 * then 1.25. Util.numberToString produces the text.
 	 */
 	String getBigDecimal(String val, int dec) {
 		BigDecimal db = new BigDecimal(val).setScale(dec+1, BigDecimal.ROUND_HALF_UP);
 		BigDecimal db2 = db.setScale(dec, BigDecimal.ROUND_HALF_UP);
 		return Util.numberToString(db2, dec);
 	}
    /**
     * Keeps only digits and '.', so the sign lives on in the negative field alone. Rounds to the
     * decimal field, then rebuilds the text with exactly decimal fraction digits and no extra
     * leading zeros.
     */
    String getNumericString(String number, boolean negative) {
    	    	
    	if(number == null || number.length() == 0) {
    		number = "0";
    	}
    	numericString = "";
	 	for(int i=0; i<number.length(); i++) {
			char c = number.charAt(i);
			if((c>='0' && c<='9') || c=='.') {
				numericString += c;
			}
		}
		numericString = getBigDecimal(numericString, decimal);
		int decPos = 0;
        // Cuts or right-pads the fraction to exactly decimal digits and joins it to the whole part
        // without the dot: 12.5 at decimal 2 becomes "1250". A value without a dot just gets
        // decimal zeros appended.
        if((decPos=numericString.indexOf('.')) >= 0) {
			number = numericString.substring(0, decPos);
			if(decPos == number.length() - 1) {
				for(int i=0; i<decimal; i++) number += "0";
			}
			else {
	            String afterdot = numericString.substring(decPos+1);           
	            int pos = afterdot.length();
	            if(pos <= decimal) {
	            	number += afterdot;
	            	for(int i=pos; i<decimal; i++) number += "0";
	            }
	            else {
	            	number += afterdot.substring(0, decimal);
	            }
	        }
			numericString = number;  
        }
        else {
			for(int i=0; i<decimal; i++)
				numericString += "0";
		}
		
    	// remove leading zeros
    	if(numericString!=null && numericString !="") {
    		number = numericString; 
    		String number0 = null;
    		
    		// Puts the dot back decimal places from the right and drops leading zeros but keeps
    		// the one before the dot: "1250" becomes "12.50", "0050" becomes "0.50".
    		if(decimal>0) {
    			number = number.substring(0, number.length() - decimal) + "."+ number.substring(number.length() - decimal, number.length());
    			number0=number;
    			for(int i=0; i<number.indexOf('.'); i++) {
        			if( !(number.charAt(i)=='0' && (number.charAt(i+1) != '.'))) break;
        			number0= number.substring(i + 1);   			
        		}

    		} else {
    			number0 = number;
    			// Without decimals, all leading zeros go except the last digit: "0070" becomes
    			// "70", "000" becomes "0".
    			for(int i=0; i<number.length()-1; i++) {
    				if( !(number.charAt(i)=='0')) break;
    				number0= number.substring(i + 1);	
    			}
    		}	
    		numericString = number0;
    	}
    	if(numericString.charAt(0) == '.') {
    		numericString = "0"+numericString;
    	}
    	return numericString;
   }
    
   /**
    * Collects digits and dots and keeps a '-' only as the first or last character, moving it to
    * the front. Stops at a space, quote, apostrophe or semicolon once something is collected:
    * "12.5-" gives "-12.5", "$ 1 2" gives "1".
    */
   public String getNumericString(String s) {
       String result = "";
       char c;
       for (int i = 0; i < s.length(); i++) {
           c = s.charAt(i);
           if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
        	   
               if (c == '-') {
            	   if(i == 0 || i==s.length()-1){
            		   result = c + result;
            	   }
               }
               else
               result = result + c;
               
           }
           else if ((c == ' ' || c == '"' || c == '\'' || c == ';') && result.length() > 0) {
               break;
           }
       }
       return result;
   }
   
   /**
    * Same extraction as getNumericString(String), then rounds to decpos places; null, empty, or a
    * lone '-' or '.' returns defStr.
    */
   public String getNumericString(String s, int decpos, String defStr) {
       String result = "";
       if(s==null) return defStr;
       char c;
       for (int i = 0; i < s.length(); i++) {
           c = s.charAt(i);
           if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
        	   
               if (c == '-') {
            	   if(i == 0 || i==s.length()-1){
            		   result = c + result;
            	   }
               }
               else
               result = result + c;
               
           }
           else if ((c == ' ' || c == '"' || c == '\'' || c == ';') && result.length() > 0) {
               break;
           }
       }
       if (result.length()==1 && (result.charAt(0) == '-' || result.charAt(0) == '.')) return defStr;
       int pointPos = result.indexOf(".");
       if(pointPos>=0) {
	   	   // With decpos 0 and a '.' in the pattern field, text with several dots has all of them
	   	   // removed before rounding: "1.234.5" becomes "12345".
	   	   if(decpos == 0 && pattern.indexOf(".") >= 0 ) {
	   		   if(!isDecimal(result)) result = mrcReplace(result, ".","",0);
	   	   }
	   	   result = getBigDecimal(result, decpos);		   
       }
       pointPos = result.indexOf("-");
       if(pointPos>=0) {
	   	   if(decpos == 0 && pattern.indexOf("-") >= 0 ) {
	   		   if(!isNegative(result)) result = mrcReplace(result, "-","",0);
	   	   }
	   	   result = getBigDecimal(result, decpos);		   
       }
       int len = result.length();
       if (len==1 && (result.charAt(0) == '-' || result.charAt(0) == '.')) return defStr;
       else if(len ==0) return defStr;
       else return result;
   }
	int numberDigits =0;
	int frontNumberDigits = 0;
	int rearNumberDigits = 0;
	
	int patternDigits = 0;
	int frontPatternDigits = 0;
	int rearPatternDigits = 0;
	
    /**
     * Chooses and reshapes the pattern for the current value, reading only the first two ';'
     * parts; a part that starts or ends with '-' is the negative one. With both parts the sign
     * chooses; with only a negative part a positive value uses it minus its '-'; with only a
     * positive part a negative value gets '-' in front. Resets the digit counters that
     * sepratorFormat and decimalFormat read.
     */
    public String getFinalPattern(String pattern){
        String positivePattern = null;
        String negativePattern = null;
        String pattern01 = null;      
        int numberDigits = 0; 
        frontNumberDigits = 0; 
        rearNumberDigits = 0;
        
        patternDigits = 0; 
        frontPatternDigits = 0; 
        rearPatternDigits = 0;
        
        StringTokenizer stk = new StringTokenizer(pattern.trim(), ";");
		int count = stk.countTokens();

        for(int i=0;i<count;i++){
        	pattern01 = stk.nextToken();
        	if(pattern01.charAt(0)!='-' && pattern01.charAt(pattern01.length()-1)!='-')
        		positivePattern = pattern01; 
        	else {
        		negativePattern = pattern01;      		
        	}
            if(i==1)break;
        }
        if(negativePattern != null && positivePattern!=null) {
        	if(negative) patternString = negativePattern;
        	else patternString = positivePattern;
        }else if(negativePattern != null) {
        	if(negative)  patternString = negativePattern;
        	else {
        		if(negativePattern.charAt(0) == '-') {
        			patternString = negativePattern.substring(1);
        		}
        		else {
        			patternString = negativePattern.substring(0, negativePattern.length()-1);
        		} 
        	}
        }else if(positivePattern!=null) {
        	if(negative) {
        		patternString = "-" + positivePattern;
        	}
        	else patternString = positivePattern;
        }
        isaNumber = isNumber(patternString);
        // Literal patterns get ten '#' fillers in front, after any leading '-', so the fill loop
        // has room for the digits; they skip the alignment below.
        if(!isaNumber) {
        	if(patternString.length()>0) {
        		if(patternString.charAt(0)=='-'){
        			patternString = "-##########" + patternString.substring(1);
        		}
        		else {
        			patternString = "##########" + patternString;
        		}
        	}
        	return patternString;
        }
        
 		// Makes the fraction slots match decimal: with decimal 2, "#.0000" becomes "#.00" and
 		// "#.#" becomes "#.##". With decimal 1, "#.#0" becomes "#.0", because a shortened run that
 		// held a '0' must end in '0'. numericString is then rounded to the new slot count.
 		if(decimal > 0){
 			int dotpos = patternString.indexOf(".");
 			String rp = ""; int decpos = 0;
 			if(dotpos >= 0){
 				for(int i=dotpos;i<patternString.length();i++){
 					char c = patternString.charAt(i);
 					if(c == '#' || c == '0') {
 						decpos++;
 						rp+=c;
 					}
 				}
 			}
 			int rplen = rp.length();
 			if(rplen>0 && rplen != decimal) {
 				boolean showZeroes = rp.indexOf('0')>=0;
 				if(rplen>decimal) {
 					rp = rp.substring(0, decimal);
 					if(showZeroes && rp.charAt(rp.length()-1)!='0')
 						rp = rp.substring(0, rp.length()-1) + "0";
 				}else {
 					for(int i=rplen; i<decimal; i++){
 						rp += (showZeroes)?"0":"#";
 					}
 				}
 				decpos = rp.length();
 				patternString = patternString.substring(0,dotpos + 1) + rp;
 			}
 			numericString = getBigDecimal(numericString, decpos);
 		}
 		int decPosition = 0;
 		String frontString = ""; String rearString = "";
    	decPosition = patternString.indexOf('.');
        if(decPosition > 0){
        	frontString = patternString.substring(0, decPosition);
        	if(patternString.length() > frontString.length() + 1){
        		rearString = patternString.substring(decPosition + 1, patternString.length());
        	}
        }
        else{
        	frontString = patternString;
        }
        numberDigits = numericString.length();
        
        // Counts whole and fraction digits and pads the fraction with zeros to the rear pattern
        // length; with decimal 0, "1234" against "#,###.##" becomes "1234.00" with 4 front and 2
        // rear digits.
        if(decimal >0) {
        	numberDigits = numericString.length()-1;//without decimal point
        	decPosition = numericString.indexOf('.');
        	frontNumberDigits = decPosition;
        	rearNumberDigits = numberDigits - decPosition;                           	
        	int rnd = rearNumberDigits;
        	for(int i=rnd; i<rearString.length(); i++) {
        		numericString += "0";
        		rearNumberDigits++;
        	}
        	if(decPosition == 0) {
            	numericString = "0" + numericString;
            	frontNumberDigits = 1;
            }        		
        }else{
            frontNumberDigits = numberDigits;
            rearNumberDigits = rearString.length();
            if(rearNumberDigits > 0) numericString += "."; 
            for(int i=0; i<rearString.length(); i++) numericString += "0";
        }
        numberDigits = frontNumberDigits + rearNumberDigits; 
        for(int i=0; i<frontString.length(); i++){
	        	if(frontString.charAt(i) == '#' || frontString.charAt(i) == '0'){  
	        		frontPatternDigits++;
	        }
        }       
        for(int i=0; i<rearString.length(); i++){
	    if(rearString.charAt(i) == '#' || rearString.charAt(i) == '0'){   
	    	rearPatternDigits++;
	    }
        }               
        patternDigits = frontPatternDigits + rearPatternDigits;
        // When slot counts already equal digit counts the pattern is used as is; otherwise the
        // whole part is widened or narrowed and the fraction adjusted.
        if(frontPatternDigits == frontNumberDigits && rearPatternDigits == rearNumberDigits) return patternString;
        
        if(frontNumberDigits >  frontPatternDigits){
        	frontString = sepratorFormat(frontString, true);
        }else {
        	frontString = sepratorFormat(frontString, false);
        }
        rearString = decimalFormat(rearString);
        if(rearString==null) patternString = frontString;
        else patternString = frontString + "." + rearString;
		return patternString;
 	}	 		
	/**
	 * Accepts only '0', '#', ',', '.' and '-', with at most one '.' and one '-', and '-' only at
	 * an end: "#,##0.00-" passes, "$#.##" and "#-#" fail.
	 */
	boolean isNumber(String pattern){
		int dotCount = 0;
		int countMinus = 0;
		
		boolean result = true;
		int len = pattern.length();
		for(int i=0; i<len; i++) {
			char c = pattern.charAt(i);
			if(c == '.') dotCount++;
			if(c == '-') {
				countMinus++;
				if(i>0 && i<(len-1)) return false;
			}
			if(c != '0' && c!= '#' && c!= ',' && c!= '.' && c != '-') {
				result = false;
				break;
			}
		}
		if(dotCount > 1 || countMinus>1) result = false;
		return result;		
	}
 
    /**
     * Reshapes the whole-number part to fit frontNumberDigits; any '-' is removed first and put
     * back on the same side.
     */
    public String sepratorFormat(String pattten,boolean isNumLonger ){
    	int j = pattten.length();
    	String sign = "";
    	boolean signOnleft = false;
    	if(pattten.charAt(j-1)=='-'){
    		j--;
        	pattten = pattten.substring(0,j);
        	sign = "-";
    	}else if(pattten.charAt(0) == '-') { 
    		pattten = pattten.substring(1);			  
    		sign = "-";
    		signOnleft = true;
    	}
    	
    	j = pattten.length();
    	// Narrowing scans from the right until frontNumberDigits slots are counted and cuts there,
    	// so "#,##0" for two digits becomes "#0". A forced '0' left of the cut keeps the pattern
    	// from that '0' and prefixes numericString with one zero per skipped position: "0000" for
    	// two digits stays whole and the number gains "00".
    	if(!isNumLonger){
    		int jk=0;
    		int count = 0;
    		for(jk=pattten.length()-1;jk>0;jk--){
    			if(pattten.charAt(jk)=='0' || pattten.charAt(jk)=='#') count++;
    			if(count>=frontNumberDigits) break;
    		}
    		int zr = pattten.indexOf("0");
    		if(zr>=0 && zr<jk) {
    			pattten = pattten.substring(zr);
    			int lzd = jk-zr;
    			for(int i=0; i<lzd; i++) {
    				numericString = "0" + numericString;
    			}
    			frontNumberDigits += lzd;
	    	}else {
	    		pattten = pattten.substring(jk); 
	    	}
    	}else{
    		// Widening with a comma takes the group size from the characters after the last comma
    		// and builds a fresh '#' pattern for every digit: "###,###" for 8 digits becomes
    		// "##,###,###". Without a comma, '#' slots are added in front.
    		if(pattten.indexOf(',')>0) {
    			int kk = 0;
    			for(int i=j-1; i>0;i--) {
    				if(pattten.charAt(i) == ',' ) break;
    				kk++; 
    			}
    			pattten = "";
    			int jj = 0;
    			for(int i=0; i<frontNumberDigits;i++){
    				pattten = "#" + pattten;
    				jj++;
    				if(jj==kk && i<frontNumberDigits-1) {
    					pattten =  "," + pattten;
    					jj = 0;
    				}
    			}
    		}else {
    			for(int i=frontPatternDigits;i < frontNumberDigits;i++){
        			pattten = "#" + pattten;
        		}
    		}
    	}
		if(signOnleft){
			pattten = sign + pattten;
		}else {
			pattten = pattten + sign;
		}
		return pattten;
    }
	
    /**
     * Pads or cuts numericString's fraction to rearPatternDigits and returns the rear pattern. A
     * blank rear returns null, telling getFinalPattern to drop the '.'; if decimal is above 0, the
     * fraction is also cut from numericString.
     */
    public String decimalFormat( String rear ) {
		// format with decimal 
    	if( rear.trim().length() > 0) {
    		if(rearPatternDigits > rearNumberDigits) {
    			for(int i=rearNumberDigits;i<rearPatternDigits;i++) {
    				numericString +="0";
    			}
    		}else if(rearPatternDigits < rearNumberDigits) {
    			
    			numericString = numericString.substring(0, 
    					numericString.length()-rearNumberDigits+rearPatternDigits);
    			numericStringLen = numericString.length();
    		}
    	}else {
    		if(decimal > 0) {
    			numericString = numericString.substring(0,numericString.indexOf('.'));
    			numericStringLen = numericString.length();
    		}
    		return null;
    	}
    	return rear;
    }
 		 
    /**
     * With toupd true, '#' and '9' become spaces and the text is right-aligned in 40 characters,
     * keeping the last 40 if longer. Otherwise leading '#'s before the first other character
     * collapse to one, so "#####0.00" becomes "#0.00". If that character is '$', '%', '(', '[' or
     * '{', it leads instead: "###$" becomes "$#".
     */
    public String getEditPattern(String valStr, boolean toupd) {
		if( valStr != null && valStr.length() > 0) {
			if(toupd == true) {
				valStr = mrcReplace(valStr, "#"," ",0);	
				valStr = mrcReplace(valStr, "9"," ",0);	
				valStr = "                                        " + valStr;
				valStr = valStr.substring(valStr.length()-40);
			}
			else{
				for(int i=0; i<valStr.length() ; i++) {
					char c = valStr.charAt(i);
					if(c != '#' ){
						valStr = valStr.substring(i);
						if( c=='$' || c=='%' || c== '(' || c== '[' || c=='{') {
							if(valStr.length() == 1) valStr += "#";
							break;
						}
						valStr = "#" + valStr;
						break;
					}
				}
			}
		}
		return valStr;
    }
	
	/**
	 * Prints sample results to standard error and standard output.
	 */
	public static void main(String args[]) {
		NumberFormat mnf = new NumberFormat();

		String val = mnf.format("-12.21","#.#;#.#-",2);
		System.err.println(val);
		
		val = mnf.format("-1290094.21","###,###.#;##,###.#-",2);
		System.err.println(val);
		val = mnf.format("129009490","###,###;##,###.#-",0);
		System.err.println(val);
		
		double d = 12345678901234.55;
		BigDecimal bd = new BigDecimal(d);
		val = mnf.format(bd.toString(),"###,###.#;##,###.#-",2);
		System.err.println(bd.toString() + ",  fmt d=" + val);

		long l = 12345678901234567l;
		val = mnf.format(l+"","###,###;##,###-",0);
		System.err.println(l + ",  fmt l=" + val);		
		
		val = mnf.format("-23239283921.225445","#,###.##;(#,###.##)",2);
		val = mnf.format("0","#,###.##;(#,###.##)",2);
		System.out.println(val);
	} 
}
