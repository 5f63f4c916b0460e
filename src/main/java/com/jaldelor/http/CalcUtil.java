/*
 * Compares values under two-letter relation codes, decodes escaped characters, resolves constants
 * such as *DATE, *TIME, *LIB and *GLOBAL_VARIABLE, and rounds BigDecimals by field settings. Every
 * comp and compx overload turns its operands into strings and hands them to checkValidValues with
 * a data type: 1 for strings, 0 for numbers, 2 for dates. The string comp first runs checkDigits
 * so digit strings of unequal length are padded before comparison, while compx leaves the strings
 * as they are. For list and range codes, s2 is a space-separated list of values. The constant
 * methods read a Visitor kept in the HTTP session under lib + "ses-key-visitor".
 */
package com.jaldelor.http;

import com.jaldelor.model.AppField;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.util.RightJustValue;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
   * This class contains some line calculation methods
*/
public class CalcUtil implements ICalcUtil {
    private static final Logger log =LogManager.getLogger(CalcUtil.class);
	/**
	 * Matches the first bracketed segment of a constant description, such as the "[dd.MM.yy]" in
	 * "*DATE[dd.MM.yy]"; formatDate uses its contents as the date pattern.
	 */
	private Pattern datepat = Pattern.compile( "\\Q[\\E[^]]*]" ); 

	 public static void main(String[] args) {
		 ICalcUtil t=new CalcUtil();
		 System.out.println(t.comp("A", "EQ", "D"));
		 System.out.println(t.comp("A", "GT", "D"));
		 System.out.println(t.comp(new BigDecimal(79), "GT" , 22.0));
		 System.out.println(t.comp(new BigDecimal(22.00000001), "EQ" , 22.00000001));
		
		 System.out.println(t.compx("H", "RG", "D P"));
		 System.out.println(t.compx("H", "LS", "D P O HW P"));
		 System.out.println(t.compx(new BigDecimal(79), "RG" , "22.0 99"));
		 System.out.println(t.compx(new BigDecimal(6), "LS" , "22 44 5 6.0"));
		
		 System.out.println(t.htmlChar("PLS_+AMP_+PLS_opop*BLANKOOOO"));
	}

    @Override
	public String htmlChar(String s) {
		if(s==null )return s;
		// Input with neither an underscore nor an asterisk can hold no escape, so it is returned
		// without the replacement passes.
		if( ( s.indexOf("_")<0)  && (s.indexOf("*")<0)  ) return s;
	    s=s.replaceAll("AMP_", "&" );
		s=s.replaceAll("PCT_", "%"  );
	    s=s.replaceAll("CLN_", ":" );
		s=s.replaceAll("PLS_", "+" );
		s=s.replaceAll("SPC_", " " );
		s=s.replaceAll("MLS_", "-" );
		s=s.replaceAll("LPR_", "(" );
		s=s.replaceAll("RPR_", ")"  );
		// "*BLANKS" must be replaced before "*BLANK", or a stray "S" would be left behind; e.g.
		// "PLS_+AMP_+PLS_opop*BLANKOOOO" becomes "++&++opop OOOO".
		s=s.replaceAll("\\*BLANKS", " " );
		s=s.replaceAll("\\*BLANK", " " );
		return s;
	}
	

	public String checkVal(String str){
		if(str==null) str="";
		return str;
	}

	@Override
	public String getSubStr(String var, int frompos, int endpos) {
		if (var == null || var.length() == 0) return "";
		int len = var.length();
		// A start of -1 moves both bounds up by one, so "abcdef" with (-1, 3) yields substring(0,
		// 4) = "abcd"; the end is then clamped to the string length.
		if (frompos == -1) {
			frompos++;
			endpos++;
		}
		if (endpos > len) {
			endpos = len;
		}
		return var.substring(frompos, endpos);
	}

	@Override
	public boolean comp(String s1, String rl, String s2) {
		// Concatenating with "" turns a null operand into the text "null" rather than failing;
		// checkDigits may zero-pad digit-only operands before the string comparison.
		String ar[] = checkDigits("" + s1, "" + s2);
		s1 = ar[0];
		s2 = ar[1];
		return checkValidValues(s1, rl, s2, 1);
	}

	@Override
	public boolean comp(BigDecimal db, String rl, double d2) {
		// The BigDecimal passes through double and back to text, so checkValidValues parses it
		// again as a number.
		double d = db.doubleValue();
		return checkValidValues("" + d, rl, "" + d2, 0);
	}

	public boolean comp(Date dt1, String rl, Date dt2) {
		// Both dates are cut to yyyy-MM-dd, so the comparison is at day precision and any time of
		// day is ignored.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = fmt.format(dt1);
		String d2 = fmt.format(dt2);
		return checkValidValues(d1, rl, d2, 2);
	}

	public boolean comp(java.util.Date dt1, String rl, java.util.Date dt2) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = fmt.format(dt1);
		String d2 = fmt.format(dt2);
		return checkValidValues(d1, rl, d2, 2);
	}

	public boolean comp(double d, String rl, double d2) {
		return checkValidValues("" + d, rl, "" + d2, 0);
	}

	@Override
	public boolean comp(BigDecimal db, String rl, BigDecimal d2) {
		double d = db.doubleValue();
		double d3 = d2.doubleValue();
		return checkValidValues("" + d, rl, "" + d3, 0);
	}

	@Override
	public boolean compx(String s1, String rl, String s2) {
		return checkValidValues(s1, rl, s2, 1);
	}

	@Override
	public boolean compx(BigDecimal db, String rl, String s2) {
		double d = db.doubleValue();
		return checkValidValues("" + d, rl, s2, 0);
	}
	
	@Override
	public String constCalc(HttpServletRequest req ,String desc, String lib){
        // Without a request there is no session: *LIB yields lib, a description without *DATE
        // yields "", and *DATE formats the current date.
        if (req==null) {
    		if (desc.indexOf("*LIB")>=0) {
    			return lib; 			
    		}
    		if(desc.indexOf("*DATE")<0) {
    			return "";
    		}
    		return formatDate(desc, new java.util.Date());
    	}
       
    	final HttpSession ses = req.getSession();
        // The Visitor is looked up under a key prefixed with lib, so each lib has its own visitor
        // in a shared session.
        String sesKeyVisitor = lib + "ses-key-visitor" ;
    	final Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);

		if (desc.contains("*GLOBAL_VARIABLE") && visitor!=null) {
			return GlobalVariables.getVariable(visitor,desc);
		}
    	// With no visitor, the literal text "visitot is null" is returned as the constant value.
    	return visitor == null ? "visitot is null" : visitor.constCalc(desc);
	}
	
	/**
	 * *DATE gives the current date as yyyyMMdd digits and *TIME gives HHmmss digits, both as a
	 * double. A *GLOBAL_VARIABLE value replaces that result only when it parses as a double;
	 * otherwise the earlier value, or 0, stays.
	 */
	public double constCalcNum(HttpServletRequest req, String desc, String lib) {
		double val = 0;
		if (desc.indexOf("*DATE")>=0) {
			val = date80();
		} else if (desc.indexOf("*TIME")>=0 ) {
			val = time60();
		}
		if (desc.contains("*GLOBAL_VARIABLE")) {		    	
			HttpSession ses = req.getSession();
			String sesKeyVisitor = lib + "ses-key-visitor" ;
			Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor); 
			String variable = GlobalVariables.getVariable(visitor,desc);
			try{
				val = Double.parseDouble(variable);
			}catch (Exception e) {
			}
		}
		return val ;
	}
	/**
	 * Same as constCalcNum without the global-variable lookup; any other description gives zero.
	 */
	public BigDecimal constCalcNumBigDecimal(HttpServletRequest req, String desc, String lib) {
		double val = 0;
		if (desc.indexOf("*DATE")>=0) {
			val = date80();
		} else if (desc.indexOf("*TIME")>=0 ) {
			val = time60();
		}
		return new BigDecimal(val);
	}

	private String formatDate(String desc, java.util.Date date)
	{
		String pattern = "yyyy-MM-dd";
		Matcher matcher = datepat.matcher(desc);
        if (matcher.find()) {
        	int start = matcher.start();
        	int end = matcher.end();
        	// start+1 and end-1 drop the brackets, so "*DATE[dd.MM.yy]" gives the pattern
        	// "dd.MM.yy"; without brackets the default yyyy-MM-dd is used.
        	pattern = desc.substring(start+1, end-1);
        }
		Format formatter = new SimpleDateFormat(pattern);		
		return formatter.format(date);
	}
	
	private double date80(){
		double date=0;
        Format formatter = new SimpleDateFormat("yyyyMMdd");
        String fmtdate = formatter.format( new java.util.Date());
        date=Double.parseDouble(fmtdate);
		return date ;
	}
	
	private double time60(){
		double date=0;
        Format formatter = new SimpleDateFormat("HHmmss");
        String fmtdate = formatter.format( new java.util.Date());
        date=Double.parseDouble(fmtdate);
		return date ;
	}

	@Override
    public int constCalcDate(HttpServletRequest req, String desc, String lib ) {
    	// Separators are stripped so a date such as yyyy-MM-dd becomes eight digits for
    	// Integer.parseInt; text that still fails to parse is logged, and 0 is returned.
    	String val=constCalc(req,desc,lib) ;
    	val = val.replaceAll("-", "");
    	val = val.replaceAll("/", "");
    	val = val.replaceAll(":", "");
    	int datetime=0;
    	try{
    		datetime=Integer.parseInt(val);
    	}catch (Exception e) {
    		log.error("Cannot parse integer: " +  val);
    	}
		return datetime;
	}

	/**
	 * Both strings are trimmed. When both are digit-only with different lengths, the shorter one
	 * goes to padLeadZero with the longer length as the target, and the comparison sees the
	 * results.
	 */
	public String[] checkDigits(String s1, String s2) {
		String ar[] = new String[2];
	    s1 = s1.trim();
	    s2 = s2.trim();
		ar[0]=s1;
		ar[1]=s2;
		if (isNumber(s1) && isNumber(s2)) {
			if (s1.length() == s2.length()) {
				return ar;
			}
			RightJustValue ri = new RightJustValue();
			if (s1.length() < s2.length()) {
				s1 = ri.padLeadZero(s1,s2.length());
				ar[0]=s1;
			} else {
				s2 = ri.padLeadZero(s2,s1.length());
				ar[1]=s2;
			}
			return ar;
		} else {
			return ar;
		}
	}
	
	private Pattern nonDigitPat = Pattern.compile("\\D");
	/**
	 * True when the trimmed text has no non-digit character, so "" counts as a number while "-5"
	 * and "1.5" do not.
	 */
	public boolean isNumber(String s1){
		 Matcher matcher =nonDigitPat.matcher(s1.trim());
		 boolean isNum=true;
		 if (matcher.find()){
			 isNum = false;
		 }
		 return isNum;
	}
	
	public boolean checkValidValues(String s1,String rl,String s2,int dataType) {
		boolean result = true;
		// A null operand fails every relation, including BL and NB.
		if( s1==null || s2==null ) return false;
		s1=s1.trim();
		s2=s2.trim();
		
		// BL, IB and NB test only whether s1 is empty after trimming; s2 is ignored.
		if(rl.equalsIgnoreCase("BL") || rl.equalsIgnoreCase("IB")){  //BL= *BLANK
			if( s1.isEmpty() ) return true;
			return false;
		} 
		if(rl.equalsIgnoreCase("NB")){
			if( s1.isEmpty() ) return false;
			return true;
		}
		
		// Empty operands become a single space, matching how *BLANK tokens are turned into " "
		// below.
		if (s1.length() == 0) {
			s1 = " ";
		}
		if (s2.length() == 0) {
			s2 = " ";
		}
		
		rl=rl.toUpperCase();
		if(rl.equals("SW")){
			if(s2.indexOf("*BLANK")>=0 || s2.indexOf("*blank")>=0){
				s2=" ";
			}
			return s1.startsWith(s2);
		}
		if(rl.equals("CT")){
			if(s1.indexOf(s2)>=0) return true;
			return false;
			
		}
		if(rl.equals("NC")){
			if(s1.indexOf(s2)<0) return true;
			return false;
		}
		// RD and CH accept any values.
		if(rl.equals("RD") || rl.equals("CH")){
			 return true;
		}
		if(dataType==1){
			if(rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR") || rl.equals("CO") || rl.equals("CA")){
				String val[]=null; 
				int size=0;
				// List codes need at least two space-separated tokens, so compx("H", "LS", "D P O
				// HW P") is false because "H" is not among them, and a one-item list is always
				// false.
				if (s2 != null && s2.length() > 0) {
					val=getTokens(s2.trim()," ");
				    size=val.length;
				}
				if( size < 2 || val==null) return false;
				for (int i = 0; i < size; i++) {
					if (val[i].toUpperCase().indexOf("*BLANK") >= 0) {
						val[i] = " ";
					}
				}
				if (s1.trim().length() == 0) {
					s1 = " ";
				}
				if(rl.equals("LS")){
					rl="EQ";
					result=false;
					for(int i=0;i<size;i++){
						if( getCompareResult(rl, s1.compareTo(val[i]),0) ){
							result=true;
							break;
						}
					}
				}else if(rl.equals("CO")){
					result=false;
					for(int i=0;i<size;i++){
						if( s1.indexOf(val[i])>=0 ){
							result=true;
							break;
						}
					}
				}else if(rl.equals("CA")){
					result=true;
					for(int i=0;i<size;i++){
						if( s1.indexOf(val[i])<0 ){
							result=false;
							break;
						}
					}
				}else if(rl.equals("RG")){
					// A range whose low bound sorts after its high bound fails; compx("H", "RG",
					// "D P") is true because "D" <= "H" <= "P".
					String d11=rightTrim(val[0]);
					String d22=rightTrim(val[1]);
					result=d11.compareTo(d22)<=0;
					if(result){
						if( !getCompareResult("GE", s1.compareTo(d11),0)  || !getCompareResult("LE", s1.compareTo(d22) ,0) ) result=false;
					}

				}else if(rl.equals("NS")){
					// NS starts from true and turns false on the first token equal to s1.
					rl="NE";
					for(int i=0;i<size;i++){
						if( getCompareResult("EQ", s1.compareTo(val[i]),0) ){
							result=false;
							break;
						}
					}
				}else if(rl.equals("NR")){
					// NR is true only when s1 sorts below the low bound or above the high bound of
					// a well-ordered range.
					String d11=rightTrim(val[0]);
					String d22=rightTrim(val[1]);
					result=d11.compareTo(d22)<=0;
					if(result){
						if( !getCompareResult("LT", s1.compareTo(d11),0)  &&  !getCompareResult("GT", s1.compareTo(d22) ,0) ) result=false;
					}
				}
				return result;
			}
			if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
				s2 = " ";
			} 
			// The sign of compareTo is tested against 0, so EQ means equal text and GT means s1
			// sorts after s2.
			return getCompareResult(rl,s1.compareTo(s2),0);
		}else if(dataType==0){// for number 
			double d1=0.0,d2=0.0;
			
			// A blank numeric s1 starts out as 0.0.
			if (s1.trim().length()>0) {
				d1=new Double(s1.trim());
			}
			
			if(rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR") || rl.equals("CO") || rl.equals("CA") ){
				String val[]=getTokens(s2," ");
				int size=val.length;
				if( size < 2 &&  (rl.equals("RG") || rl.equals("NR")) ) return false;
				double dbv[]=new double[size];
			    for(int i=0;i<size;i++){
			    	// A blank or *BLANK token matches a blank s1 through a shared marker value.
			    	// When s1 is not blank, that token stays 0.0.
			    	if( val[i].trim().length()>0 && val[i].indexOf("*BLANK")<0 && val[i].indexOf("*blank")<0 ){
			    	    dbv[i]=new Double(val[i]);
			    	}else if( s1.trim().length()==0 ){
			    		// a blank value matches a blank s1 through a shared marker value
			    		d1=1.1e-05;
			    		dbv[i]=1.1e-05;
				    }
			   }
			   // compx(new BigDecimal(79), "RG", "22.0 99") gives d1 = 79.0 within [22.0, 99.0],
			   // so true; with fewer than two tokens RG and NR return false.
			   if(rl.equals("RG")){
					return d1>=dbv[0] && d1<=dbv[1] ;
			   }
			   if(rl.equals("NR")){
				    return d1<dbv[0] || d1>dbv[1] ;
				}
				// compx(new BigDecimal(6), "LS", "22 44 5 6.0") is true because 6.0 equals the
				// last token.
				if(rl.equals("LS")){
					result=false;
					for(int i=0;i<size;i++){
						if( d1==dbv[i] ) return true;
					}
				}else if(rl.equals("NS")){
					for(int i=0;i<size;i++){
						if( d1==dbv[i] ) return false;
					}
				}
			   return result;
			}
			
			// A *BLANK right side makes any relation true exactly when s1 is not blank.
			if (s2.indexOf("*BLANK")>=0 || s2.indexOf("*blank")>=0) {
				if( s1.trim().length()==0 ) return false;
				return true;
			}
			
			// Apart from the *BLANK case above, a blank numeric s1 fails every plain relation.
			if (s1.trim().length()==0) return false;
			
			if (s2.trim().length()>0) {
				d2 = new Double(s2.trim());
			}
			return getCompareResult(rl,d1,d2);
		
		}else if(dataType==2){//*DATES
			// On a ParseException the stack trace is printed and control reaches the final return
			// of result, which is still true.
			SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
			try{
				java.util.Date date1=fmt.parse(s1);
				java.util.Date date2=fmt.parse(s2);
				return getCompareResult(rl,date1.compareTo(date2),0);
			}catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	
	
	/**
	 * Removes trailing spaces only; an empty or all-space string gives "".
	 */
	private String rightTrim(String s) {
		String result="";
		if(s==null) return result;
		char c;
		for(int i=s.length()-1;i>=0;i--){
	         c=s.charAt(i);
	         if(c!=' '){
	        	 result=s.substring(0, i+1);
	        	 break;
	         }
		}
		return result;
	} 
	
	
	/**
	 * The second value is 0 when a compareTo result is passed in. NG behaves as LE and NL as GE;
	 * an unknown code is false.
	 */
	private boolean getCompareResult(String rls,double value,double value1){
		if(rls.equals("EQ")) return (value==value1)?true:false;
		if(rls.equals("GE")) return (value>=value1)?true:false;
		if(rls.equals("GT")) return (value>value1)?true:false;
		if(rls.equals("LE")) return (value<=value1)?true:false;
		if(rls.equals("LT")) return (value<value1)?true:false;
		if(rls.equals("NE")) return (value!=value1)?true:false;
		if(rls.equals("NG")) return (value<=value1)?true:false;
		if(rls.equals("NL")) return (value>=value1)?true:false;
		
		return false;
	}
	
	
	/**
	 * A one-character separator uses StringTokenizer, which merges runs of separators, so "D  P"
	 * gives two tokens. getBlank maps each *BLANK, *BLANKS or all-space token to " ".
	 */
	private String[] getTokens(String list, String sep) {// for NR,RG...
		String values[] = null;
		if( sep.trim().length()>0 ){
			list=list.trim();
			if(list.startsWith( sep )) list = " "+list;
			if(list.endsWith( sep )) list = list+" ";
		}
		if (sep.length() == 1) {
			StringTokenizer stk = new StringTokenizer(list, sep);
			int count = stk.countTokens();
			values = new String[count];
			for (int i = 0; i < count; i++) {
				values[i] = getBlank(stk.nextToken());
			}
		} else {
			values = mrcSplit(list, sep);
	
		}
		return values;
	}

	/**
	 * isBlank upper-cases its input, so "*blank" and "*Blanks" also become a single space.
	 */
	private String getBlank(String value) {
		if (value == null || isBlank(value)) {
			value = " ";
		}
		if( value.trim().length()==0 ){
			value=" ";
		}
		return value;
	}
	
	private boolean isBlank(String str){
		boolean result=false;
		if(str==null) return result;
		str=str.toUpperCase();
		if( str.equals("*BLANK") || str.equals("*BLANKS") ) result=true;
		return result;
	}

	/**
	 * Splits on a multi-character separator. "a,,b" with ",," gives ["a", "b"], and "a,," gives
	 * ["a"] because a trailing empty piece is dropped; a list without the separator is returned as
	 * one element.
	 */
	private String[] mrcSplit(String list, String pattern) {
		ArrayList result = new ArrayList();
		int pLen = pattern.length();
		int lLen = list.length();
		int pos = list.indexOf(pattern);
		String elmt=list;
		while (pos >= 0 && list.trim().length()>0) {
			elmt = list.substring(0, pos);
			result.add(elmt);
			if (lLen <= pos + pLen) {
				elmt = "";
				break;
			} else {
				list = list.substring(pos + pLen);
				lLen = list.length();
				elmt=list;
			}
			pos = list.indexOf(pattern);
		}
		if ( elmt!=null && elmt.trim().length()>0) {
			result.add(elmt);
		}
		if (!result.isEmpty()) {
			result.trimToSize();
			pLen = result.size();
			String[] sArray = new String[pLen];
			for (int i = 0; i < pLen; i++) {
				sArray[i] = (String)result.get(i);
			}
			return sArray;
		} else{
			return new String[0];
		}
	}

	/**
	 * An appRound of 0 turns rounding off. Otherwise the field is found by name, and when its
	 * round flag is "Y" the value is set to decimalLength places with HALF_DOWN, so 2.345 becomes
	 * 2.34 while 2.3451 becomes 2.35.
	 */
	public static BigDecimal checkRound(BigDecimal bg0,int appRound,String fldName,List<AppField> appfields){
		BigDecimal bg = bg0;
		if( appRound==0) return bg;
		AppField fld=AppField.appFieldFromList(fldName,appfields);
		if(fld==null) return bg;
		if( fld.round!=null && fld.round.equals("Y") ){
			int dec=fld.decimalLength;
			bg = bg.setScale(dec, BigDecimal.ROUND_HALF_DOWN);
		}
		return bg;
	}
	
	/**
	 * Same rounding as checkRound, with the field taken by position in appfields instead of by
	 * name.
	 */
	public static BigDecimal checkRound2(BigDecimal bg0,int appRound,List<AppField> appfields,int index){
		BigDecimal bg = bg0;
		if( appRound==0) return bg;
		AppField fld=appfields.get(index);
		if(fld==null) return bg;
		if( fld.round!=null && fld.round.equals("Y") ){
			int dec=fld.decimalLength;
			bg = bg.setScale(dec, BigDecimal.ROUND_HALF_DOWN);
		}
		return bg;
	}

	public static BigDecimal checkRound(BigDecimal bg0,int appRound,int idx,List appfields){
		BigDecimal bg = bg0;
		if( appRound==0) return bg;
		// The untyped list requires a cast; an element that is not an AppField throws
		// ClassCastException.
		AppField fld=(AppField) appfields.get(idx);
		if(fld==null) return bg;
		if( fld.round!=null && fld.round.equals("Y") ){
			int dec=fld.decimalLength;
			bg = bg.setScale(dec, BigDecimal.ROUND_HALF_DOWN);
		}
		return bg;
	}
}
