/*
 * Holds user-defined functions for inquiry pages, each working in place on a String array: the
 * arithmetic ones read operands from index 1 on and write the result into index 0, while the case
 * converters rewrite every element. The servlet, request and session come from the constructors;
 * the no-argument one leaves all three null, so getSessionId, getUserId and compareVal need one of
 * the others.
 */
package mrc.servlet;

import java.math.BigDecimal;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import rendanix.MrcServlet;

public class Inquiry {

	public MrcServlet mrcMethods;
    	HttpServletRequest request;
	HttpSession session;
	/* in case you need to access HttpSession or HttpServletRequest info */
	public Inquiry(){}
	public Inquiry( MrcServlet mrcMethods ){
            this.mrcMethods=mrcMethods;
            this.request=mrcMethods.req;
            this.session=mrcMethods.session;
        }
	public Inquiry( MrcServlet mrcMethods, HttpServletRequest request, HttpSession session ){
            this.mrcMethods=mrcMethods;
            this.request=request;
            this.session=session;
        }
	/* Inquiry UDFs here */
	public void getSessionId(String pValue[]){
                if (pValue!=null)
                        pValue[0]=session.getId();
        }
        public void getUserId(String pValue[]){
                if (pValue!=null)
                        pValue[0]=mrcMethods.getUsername();
        }

	/**
	 * Adds every non-blank operand from index 1, and a single operand is copied as is. new
	 * BigDecimal(double) prints the exact binary value, so 0.1 plus 0.2 comes out as a long digit
	 * string rather than 0.3.
	 */
	public void sum( String[] input ) {
		if ( input==null )
			return;
		int len = input.length;
		if ( len<=2 ) {
			input[0]=input[1];
			return;
		}
		double result=0.0;
		for ( int i=1; i<len; i++ ) {
			if ( input[i]==null || input[i].length()<=0 )
				continue;
			result+=new Double( input[i] ).doubleValue();
		}
		input[0]=new BigDecimal( result )+"";
	}
	/**
	 * Blank but non-null operands count as zeros in the divisor; only nulls are skipped. Example:
	 * operands 4, blank, 2 give 6/3 = 2.
	 */
	public void average( String[] input ) {
		if ( input==null )
			return;
		int len = input.length;
		if ( len<=2 ) {
			input[0]=input[1];
			return;
		}
		double result=0.0;
                int count=0;
		for ( int i=1; i<len; i++ ) {
			if ( input[i]==null )
				continue;
			if ( input[i].length()>0 )
			result+=new Double( input[i] ).doubleValue();
                        count++;
		}
		result=result/count;
		input[0]=new BigDecimal( result )+"";
	}
	/**
	 * Blank operands are skipped, so all-blank operands give 1.
	 */
	public void multiply( String[] input ) {
		if ( input==null )
			return;
		int len = input.length;
		if ( len<=2 ) {
			input[0]=input[1];
			return;
		}
		double result=1.0;
		for ( int i=1; i<len; i++ ){
			if ( input[i]==null || input[i].length()<=0 )
				continue;
			result*=new Double( input[i] ).doubleValue();
		}
		input[0]=new BigDecimal( result )+"";
	}
	/**
	 * The first non-blank operand is the dividend and each later non-blank one divides it; count
	 * records its index so the second loop starts after it. Example: operands blank, 10, 4 give
	 * 2.5. Infinity and NaN cannot become a BigDecimal, so they are written as plain double text.
	 */
	public void divide( String[] input ) {
		if ( input==null )
			return;
		int len = input.length;
		if ( len<=2 ) {
			input[0]=input[1];
			return;
		}
		double result=1.0;
                int count=0;
		for ( int i=1; i<len; i++ ){
			count=i;
			if ( input[i]==null || input[i].length()<=0 )
				continue;
			result=new Double( input[i] ).doubleValue();
                        break;
		}
		for ( int i=count+1; i<len; i++ ){
			if ( input[i]==null || input[i].length()<=0 )
				continue;
			result/=new Double( input[i] ).doubleValue();
		}
		input[0]=( Double.isInfinite( result ) || Double.isNaN( result ) ) ? result+"" : new BigDecimal( result )+"";
	}
	public void toUpperCase( String input[] ){
		if ( input==null )
			return;
		int len =input.length;
		for ( int i=0; i<len; i++ )
			if ( input[i]==null )
				continue;
			else
				input[i] = input[i].toUpperCase();

	}
	public void toLowerCase( String input[] ){
		if ( input==null )
			return;
		int len =input.length;
		for ( int i=0; i<len; i++ )
			if ( input[i]==null )
				continue;
			else
				input[i] = input[i].toLowerCase();		
	}
	public void firstCharToUpperCase( String input[] ){
		if ( input==null )
			return;
		int len =input.length;
		for ( int i=0; i<len; i++ )
			if ( input[i]==null )
				continue;
			else
				input[i] = convertSubStringToUpperCase( input[i], 0, 1 );
	}
	public void firstCharToLowerCase( String input[] ){
		if ( input==null )
			return;
		int len =input.length;
		for ( int i=0; i<len; i++ )
			if ( input[i]==null )
				continue;
			else
				input[i] = convertSubStringToLowerCase( input[i], 0, 1);
	}
	/**
	 * A string no longer than start+len is converted whole, so empty and one-character strings
	 * need no substring; otherwise only that span changes, e.g. abc with 0 and 1 gives Abc.
	 */
	String convertSubStringToUpperCase( String s, int start, int len ){
		
		if (s.length()<=len+start)
			return s.toUpperCase();
		String sub0="";
		if (start>0) sub0=s.substring(0,start);
		String sub=s.substring(start, len+start);
		return  sub0+sub.toUpperCase()+s.substring(len+start);
	}
	String convertSubStringToLowerCase( String s, int start, int len ){
		
		if ( s.length()<=len+start)
			return s.toLowerCase();
		String sub0="";
		if (start>0) sub0=s.substring(0,start);
		String sub=s.substring(start, len+start);
		return  sub0+sub.toLowerCase()+s.substring(len+start);
	}
	/**
	 * Writes each non-blank trimmed default into the input whose name matches, only when that
	 * input is non-null and blank; defValue entries are trimmed in place.
	 */
	public void setDefaultValue ( String input[], String inputName[], String defValue[], String defValueName[] ){

		if ( input==null )
			return;

		int len=defValue.length;
		int result=0;

		for ( int i=0; i<len; i++ ){
			if ( defValue==null || defValue[i]==null )
				continue;
			defValue[i]=defValue[i].trim();
			if ( defValue[i].length()>0 ){
				int index=getField_Index( inputName, defValueName[i]);
				if ((index>=0) &&
				   (input[index]!=null && input[index].trim().length()==0 )
				   )
					input[index]=defValue[i];
			}
		}
	}
	/**
	 * Returns the 1-based position of the first non-null blank entry, or 0 if none; nulls do not
	 * count as blank.
	 */
	public int inputRequired(String input[]) {
		if ( input != null )
			for (int i = 0; i < input.length; i++)
				if ( input[i] != null && input[i].trim().length() == 0)
					return i+1;
		return 0;
	}
	/**
	 * Same rule as inputRequired.
	 */
	public int selectRequired(String input[]) {
		if ( input != null )
			for (int i = 0; i < input.length; i++)
				if ( input[i] != null && input[i].trim().length() == 0)
					return i+1;
		return 0;
	}
	/**
	 * Only the first non-null entry is checked; if it fails the bounds check, input[0] is
	 * overwritten with msg followed by upperBound.
	 */
	public void compareVal( String input[], String lowerBound, String upperBound, int dataType, String msg) {
		if ( input != null )
			for (int i = 0; i < input.length; i++)
				if ( input[i] != null ){
					if ( !mrcMethods.checkValidValues( input[i], lowerBound, upperBound, dataType ) )
						input[0]=msg+" "+upperBound;
					break;
				}

	}

	/**
	 * Compares each field name exactly with the trimmed name; a null name or no match gives -1.
	 */
	int getField_Index( String fields[], String name ){
		if (name!=null){
			for ( int i=0; i<fields.length; i++ )
				if ( fields[i].equals(name.trim()) )
					return i;
			return -1;
		}
		return -1;
	}

	/* hard-coded record security level per user name */

        public void recordSecurity( String input[] ){
		// input[1] holds the user name and input[2] receives the level: the two listed names get
		// 10 and 5, and a missing, blank or any other name gets -1.
		if ( input[1]==null || input[1].length()==0 ){
			input[2]="-1";
                        return;
                }
                String name=input[1].trim();
                if (name.equals("BUGS BUNNY".trim())) input[2]="10";
                else if (name.equals("JOHN SAMPLE".trim()) ) input[2]="5";
                else input[2]="-1"; // restricted

        }
}
