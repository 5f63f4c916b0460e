package com.dalvalix.common;

import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Util for Java Evaluation Calculator
 */

public class CalcUtil implements ICalcUtil{
    private static final Logger log = LogManager.getLogger(CalcUtil.class);
    
    public static void main(String[] args) {
        ICalcUtil calc = new CalcUtil();
        
        System.out.println(calc.comp("A","EQ","D"));
        System.out.println(calc.comp("A","GT","D"));
        System.out.println(calc.comp("4","GT",2.0));
        System.out.println(calc.comp(new BigDecimal(79),"GT", 22));
        System.out.println(calc.comp(new BigDecimal(22.00000001),"EQ",22.00000001D)); //make sure this is a double
                
        System.out.println(calc.compx("H", "RG", "D P"));
        System.out.println(calc.compx("H", "LS", "D P O HW P"));
        System.out.println(calc.compx(new BigDecimal(79),"RG","22.0 99"));
        System.out.println(calc.compx(new BigDecimal(6),"LS","22 44 5 6.0"));
        // Prints "++&++opop OOOO": each code becomes its character and *BLANK becomes one space.
        System.out.println(calc.htmlChar("PLS_+AMP_+PLS_opop*BLANKOOOO"));   
        
    }//endmain

     
    /**
     * Return converted string to html 
     * @param str
     */
    @Override
    public String htmlChar(String str) {
    	if (str==null) return str;
    	// Only text holding "_" or "*" can contain a code, so anything else is returned unchanged.
    	if (str.indexOf("_")<0 && str.indexOf("*")<0) return str;
    	str = str.replaceAll("AMP_","&");
    	str = str.replaceAll("PCT_","%");
    	str = str.replaceAll("CLN_",":");
    	str = str.replaceAll("PLS_","+");
    	str = str.replaceAll("SPC_"," ");
    	str = str.replaceAll("MLS_","-");
    	str = str.replaceAll("LPR_","(");
    	str = str.replaceAll("RPR_",")");
    	// *BLANKS must be replaced before *BLANK. In the other order "*BLANKS" would become " S".
    	str = str.replaceAll("\\*BLANKS"," ");
		str = str.replaceAll("\\*BLANK"," ");  
		return str;
    } 
    
    /**
     * Get substring from value (zero based)
     * @return substring
     */
    @Override
    public String getSubStr(String value, int frompos, int endpos) {
        if (value==null || value.length()<=0) return "";
        int len = value.length();
        // A start of -1 shifts both positions up by one, so ("ABCD", -1, 2) gives "ABC". Only the
        // end is clamped to the length.
        if (frompos==-1) {
            frompos++;
            endpos++;
        }
        if (endpos>len) endpos = len;
        return value.substring(frompos,endpos);   
    } 
    
    
    
    //====================================================
    // Data compare for String value(text)
    //====================================================
    /**
     * Compare string value (alphabetic comparison) * <br> 
     * This method is intended to compare value and value (Alphabetic compare)
     * 
     *
     * @param fromvalue
     * @param compareop
     * @param tovalue
     */
    @Override
    public boolean comp(String fromvalue,String compareop,String tovalue) {
		return checkValidValues(fromvalue,compareop,tovalue,1);
    }
    /**
     * Compare string value to number <br> 
     * This method is intended to compare value and value (numeric compare)
     * 
     *
     * @param fromvalue convert this into numeric
     * @param compareop
     * @param tovalue measured against tovalue
     */
    @Override
    public boolean comp(String fromvalue,String compareop,double tovalue) {
    	// Throws NumberFormatException when fromvalue is not numeric text.
    	BigDecimal dbl = new BigDecimal(fromvalue);
    	return comp(dbl,compareop, tovalue);
    }  
    /**
     * Compare BigDecimal to number <br> 
     * This method is intended to compare value and value (numeric compare)
     * 
     * @param dc
     * @param compareop
     * @param tovalue
     * @return boolean
     */
    @Override
    public boolean comp(BigDecimal dc,String compareop,double tovalue) {
       double fromvalue = dc.doubleValue();
        // Both sides go through Double.toString and are parsed back in checkValidValues, so the
        // compare is at double precision. For example, new BigDecimal(79) becomes "79.0".
		return checkValidValues(""+fromvalue,compareop,""+tovalue,0);
    }//end comp
       
    
    /**
     * Compare Range and List value. <br> 
     * This method is intended to compare value and values (Alphabetic compare)
     * If _compareop_ matched then return true or else return false
     * 
     *
     * @param fromvalue
     * @param compareop (LS/NS/RG/NR et al)
     * @param tovalue measured against tovalue
     */
    @Override
    public boolean compx(String fromvalue,String compareop,String tovalue) {
		return checkValidValues(fromvalue,compareop,tovalue,1);
    } 
    /**
     * Compare Range and List value. <br> 
     * This method is intended to compare value and values (Numeric compare)
     * 
     * @param fromvalue
     * @param compareop
     * @param tovalue
     * @return boolean
     */
    @Override
    public boolean compx(BigDecimal fromvalue,String compareop,String tovalue) {
    	// Only fromvalue is converted. tovalue stays a space-separated list such as "22.0 99".
    	double fvalue = fromvalue.doubleValue(); 
		return checkValidValues(""+fvalue,compareop,tovalue,0);
    }//end
    
    
    
    
    
    /**
     * Calc const function
     * @param req
     * @param desc
     * @return const value
     */
    @Override
    public String constCalc(HttpServletRequest req, String desc, String lib) {
        // getSession() creates a session when none exists. The visitor is kept per lib, under lib
        // + "ses-key-visitor".
        HttpSession ses = req.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
        
        // Without a visitor this text is returned as the value. constCalcDate then fails to parse
        // it and returns 0.
        String val = "visitot is null";
        if(visitor != null) val = visitor.constCalc(desc);
        return val;
    }
    
    /**
     * Calc const function
     * @param req
     * @param desc
     * @return const num value
     */
    public double constCalcNum(HttpServletRequest req, String desc, String lib) {
        com.jaldelor.http.CalcUtil util = new com.jaldelor.http.CalcUtil();
        return util.constCalcNum(req, desc, lib);
    }
    
    /**
     * Calc const function
     * @param req
     * @param desc
     * @return const value(date), return 0, if not date value
     */
    @Override
    public int constCalcDate(HttpServletRequest req, String desc, String lib) {
        String val = constCalc(req, desc, lib);
        // Separators are stripped before parsing, so "12:34:56" gives 123456. Text that is still
        // not an int, or exceeds 2147483647 (any 14-digit date and time does), logs an error and
        // gives 0.
        val = val.replaceAll("-","");
        val = val.replaceAll("/","");
        val = val.replaceAll(":","");
        int datetime=0;
        try{
            datetime = Integer.parseInt(val);
        }
        catch(Exception e) {
            log.error("Cannot parse integer: " + val);
        }
        return datetime;
    } 
	
	/** 
	 * This method is intended to compare value and value (Alphabetic compare)
	 * dtype 0=number, 1=string
     *
	 */
	private boolean checkValidValues(String fromvalue,String compareop,String tovalue,int dtype)  
	{
		boolean result = true;
		// Null values never match. A blank value is compared as one space, so the *BLANK tokens
		// turned into " " below can match it. compareop must not be null.
		if (fromvalue==null || tovalue==null) return false;
		fromvalue = fromvalue.trim();
		tovalue = tovalue.trim();
		if (fromvalue.length()==0) fromvalue = " ";
		if (tovalue.length() == 0) tovalue = " ";
		// Operators are matched in any case.
		compareop = compareop.toUpperCase();
		if (compareop.equals("SW")) {//starts with
			if (tovalue.indexOf("*BLANK")>=0 || tovalue.indexOf("*blank")>=0) {
				tovalue = " ";
			}  
			return fromvalue.startsWith(tovalue);
		}
		if (compareop.equals("CT")) {//Contains 
			if (fromvalue.indexOf(tovalue)>=0) { 
				return true;
			} else {
				return false;
			} 
		}
		// RD and CH match any pair of non-null values.
		if (compareop.equals("RD") || compareop.equals("CH")) {
			return true; //now, return true
		}
		if (dtype==1) { //String comparison
			if (compareop.equals("LS") || compareop.equals("RG")
					|| compareop.equals("NS") || compareop.equals("NR")) {
				//***************************
				//TYPE 1 compare
				//***************************
				String[] val = null;
				int size = 0;
				if (tovalue != null && tovalue.length() > 0) {
					val = getTokens(tovalue.trim()," ");
					size = val.length;
				}
				// List and range operators need at least two space-separated entries, so a single
				// entry never matches.
				if (size<2 || val==null) return false;
				for (int i=0;i<size;i++) {
					// getTokens already turns exact *BLANK and *BLANKS tokens into " ". This also
					// catches tokens that only contain *BLANK, in any case.
					if (val[i].toUpperCase().indexOf("*BLANK")>=0) val[i]=" ";
				}
	
				if (fromvalue.trim().length()==0) {
					fromvalue = " ";
				}
	
				//----------------------
				//in list
				//----------------------
				if (compareop.equals("LS")) {
					compareop = "EQ";
					result = false;
					for (int i=0; i<size;i++) {
						// compareTo gives a negative, zero or positive int, which getCompareResult
						// checks against 0.
						if (getCompareResult(compareop,fromvalue.compareTo(val[i]),0)) { 
							result = true;
							break;
						}
					}
					return result;    
				}
				//----------------------
				//in range
				//----------------------
				if (compareop.equals("RG")) {
					// Bounds lose trailing spaces, so a *BLANK bound becomes "". A range whose low
					// bound sorts after its high bound never matches. Both bounds are inclusive,
					// and entries after the second are ignored.
					String d1 = rightTrim(val[0]);
					String d2 = rightTrim(val[1]);
					result = (d1.compareTo(d2)<=0);
					if (result) {
						if (!getCompareResult("GE",fromvalue.compareTo(d1),0)
								|| !getCompareResult("LE",fromvalue.compareTo(d2),0)) {
							result = false;
						}
					}
				} else {
					//----------------------
					//not in list
					//----------------------
					if (compareop.equals("NS")) {
						compareop = "NE";
						// result is still true from its start, so NS matches unless some entry
						// equals fromvalue.
						for (int i=0; i<size;i++) {
							if (getCompareResult("EQ",fromvalue.compareTo(val[i]),0)) {
								result = false;
								break;
							}
						}
						return result;
					}
					//----------------------
					//not in range
					//----------------------
					if (compareop.equals("NR")) {
						String d1 = rightTrim(val[0]);
						String d2 = rightTrim(val[1]);
						// NR is true only strictly outside the bounds. When the low bound sorts
						// after the high bound it is false.
						result = (d1.compareTo(d2)<=0);
						if (result) {
							if (!getCompareResult("LT",fromvalue.compareTo(d1),0)
									&& !getCompareResult("GT",fromvalue.compareTo(d2),0)) {
								result = false;
							}
						}
					}
				}
				return result;
			} else {//compareop
				//***************************
				//TYPE 2 String compare
				//***************************
				if (tovalue.indexOf("*BLANK")>=0 || tovalue.indexOf("*blank")>=0) {
					tovalue = " ";
				}
				result = getCompareResult(compareop,fromvalue.compareTo(tovalue),0);
				return result;
			}
		} else if (dtype==0) { //Numeric comparison
			double dbfrom=0,dbto=0;
			if (fromvalue.trim().length() > 0) {
				// A blank fromvalue counts as 0. Non-numeric text throws NumberFormatException, as
				// it does for list entries and tovalue.
				dbfrom = new Double(fromvalue.trim()).doubleValue();
			}
			if (compareop.equals("LS") || compareop.equals("RG")
					|| compareop.equals("NS") || compareop.equals("NR")) {
				//***************************
				//TYPE 1 compare
				//***************************
				String[] val = getTokens(tovalue," ");
	
				int size = val.length;
				if (size<2) return false;
				double[] dbv = new double[size];
				for (int i=0;i<size;i++) {
					if (val[i].trim().length()==0 || val[i].indexOf("*BLANK")>=0 || val[i].indexOf("*blank")>=0) {
						// When fromvalue is blank, both it and the *BLANK entry get the same
						// marker 0.000011, so a blank matches a *BLANK entry. Otherwise that entry
						// stays 0 and matches a fromvalue of 0.
						if (fromvalue.trim().length()==0) dbfrom = dbv[i] = 0.000011D;
					} else {
						dbv[i] = new Double(val[i]).doubleValue();
					}
				}
				//----------------------
				//in range
				//----------------------
				if (compareop.equals("RG")) {
					result = (dbfrom>=dbv[0] && dbfrom<=dbv[1]);
				} else {
					//----------------------
					//not in range
					//----------------------
					if (compareop.equals("NR")) {
						result = (dbfrom<dbv[0] || dbfrom>dbv[1]);
					} else {
						//----------------------
						//in list
						//----------------------
						if (compareop.equals("LS")) {
							// LS is false unless an entry equals fromvalue exactly as a double.
							result = false;
							for (int i=0;i<size;i++) {
								if (dbfrom==dbv[i]) return true;
							}

						} else {
							//----------------------
							//not in list
							//----------------------
							if (compareop.equals("NS")) {
								for (int i=0;i<size;i++) {
									if (dbfrom==dbv[i]) return false;
								}
							}
						}
					}
				}//endif compareop
				return(result);
			} else {//compareop
				//***************************
				//TYPE 2 Numeric compare
				//***************************
				if (tovalue.indexOf("*BLANK")>=0 || tovalue.indexOf("*blank")>=0) {
					// A *BLANK target ignores the operator. It is true for any non-blank fromvalue
					// and false for a blank one.
					if (fromvalue.trim().length()==0) return false;
					return true;
				}
				// A blank fromvalue never matches here. A blank tovalue counts as 0.
				if (fromvalue.trim().length()==0) return false;
				if (tovalue.trim().length() > 0) {
					dbto = new Double(tovalue.trim()).doubleValue();
				}
				result = getCompareResult(compareop,dbfrom,dbto);
				return result;
			}
		}
		return result;
	}//end checkValidValues
	
	private String rightTrim(String str) //private
	{
		//trim right blanks
		String ret = "";
		if (str == null) return ret;
		// Only trailing 0x20 spaces are removed. An empty or all-space string gives "".
		for (int i=str.length()-1;i>=0;i--) {
			char ch = str.charAt(i);
			if (ch != 0x20) {
				ret = str.substring(0,i+1); 
				break;
			}
		}
		return ret;
	}

  	/**
	 * getCompareResult
	 *
	 * @param compareop
	 * @param fromvalue
	 * @param tovalue
	 * @return boolean
	 */
	private boolean getCompareResult(String compareop,double fromvalue,double tovalue) {
		//----------------------
		//Equal (=)
		//----------------------
		if (compareop.equals("EQ")) {
			return fromvalue==tovalue;
		}
		//----------------------
		//Greater than or equal (>=)
		//----------------------
		if (compareop.equals("GE")) {
			return fromvalue>=tovalue;
		}
		//----------------------
		//Greater than (>)
		//----------------------
		if (compareop.equals("GT")) {
			return fromvalue>tovalue;
		}
		//----------------------
		//Less than or equal (<=)
		//----------------------
		if (compareop.equals("LE")) {
			return fromvalue<=tovalue;
		}
		//----------------------
		//Less than (<)
		//----------------------
		if (compareop.equals("LT")) {
			return fromvalue<tovalue;
		}
		//----------------------
		//Not equal (!=)
		//----------------------
		if (compareop.equals("NE")) {
			return fromvalue!=tovalue;
		}
		//----------------------
		//Not greater than, same as LE (<=)
		//----------------------
		if (compareop.equals("NG")) {
			return fromvalue<=tovalue;
		}
		//----------------------
		//Not less than, same as GE (>=)
		//----------------------
		if (compareop.equals("NL")) {
			return fromvalue>=tovalue;
		}
		// An unknown operator never matches.
		return false;
	}//end getCompareResult
	
	private String[] getTokens(String strline,String delim) 
	{
		String[] val = null;			
		// For a non-blank delimiter, a leading or trailing delimiter gets a space added, so the
		// empty edge field returns as a " " token: ",A" gives " " and "A". A space delimiter skips
		// this.
		if (delim.trim().length()>0) {
			strline = strline.trim();
			if (strline.startsWith(delim)) {
				strline = " " + strline;
			}
			if (strline.endsWith(delim)) {
				strline = strline + " ";
			}
		}
		if (delim.length()==1) {
			// StringTokenizer merges adjacent delimiters, so empty fields inside the line are
			// lost.
			StringTokenizer stk = new StringTokenizer(strline,delim);
			int count = stk.countTokens();
			val = new String[count];
			for (int i=0;i<count;i++) {
				val[i] = getBlank(stk.nextToken());
			}	
		} else {
			//array split;
			val = mrcSplit(strline,delim);
		}
		return val;
	}//end getTokens
	
	
    private String getBlank(String val)
    {
        // null, *BLANK and *BLANKS in any case, and whitespace-only tokens all become one space.
        if (val==null || isBlank(val)) val=" ";
        if (val.trim().length()==0) val=" ";
        return val;
    }

    private boolean isBlank(String val)
    {
        boolean ret=false;
        if (val!=null){
           val = val.toUpperCase();
           if (val.equals("*BLANK") || val.equals("*BLANKS")) ret=true;
        }
        return ret;
    }
   
    private String[] mrcSplit(String strline, String separator)
    {
        ArrayList result = new ArrayList();
        int sepLen = separator.length();
        int strLen = strline.length();
 
        String elmt = strline;
        
        // Splits on the literal separator, not a regex. Empty fields in the middle are kept, so
        // "A,,B" gives "A", "", "B". A trailing empty or blank field is dropped, and blank input
        // gives an empty array.
        int pos = strline.indexOf(separator);
        while (pos >= 0 && strline.trim().length()>0) {
             elmt = strline.substring(0, pos);
            result.add(elmt);
            if (strLen <= pos + sepLen) {
                elmt = "";
                break;
            }
            strline = strline.substring(pos + sepLen);
            strLen = strline.length();
            elmt = strline;
            pos = strline.indexOf(separator);
        }

        if (elmt != null && elmt.trim().length() > 0) {
            result.add(elmt);
        }

        if (!result.isEmpty()) {
             result.trimToSize();
             int size = result.size();
             String[] sArray = new String[size];
              
            for(int i=0;i<size;i++){ 
                sArray[i] = (String)result.get(i);
            }
             return sArray;
       }
        String[] sResult = {};
        return (sResult);
    }

    public String checkVal(String val)
    {
   	 if (val==null) val="";
   	 return val;
    }
}//endclass
