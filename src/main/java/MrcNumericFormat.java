/*
 * Formats a numeric string against a picture pattern made of '#' and '0' digit placeholders, ','
 * and '.', optionally split by ';' into a positive form and a negative form marked by a '-' at one
 * end. format drives the work: it sets decimal and negative, then getNumericString strips and
 * rounds the digits, and getFinalPattern picks the sub-pattern and resizes it to the digit counts
 * through sepratorFormat and decimalFormat. format then copies the digits into the placeholders
 * from the right, blanks zeros and trims stray characters. The steps pass data through instance
 * fields rather than parameters, so they rely on format's call order, and two calls running at
 * once on one instance would overwrite each other's state.
 */
import java.math.BigDecimal;
import java.util.StringTokenizer;

public class MrcNumericFormat
{
	/**
	 * Working copies shared by every step: numericString holds the digits being fitted and
	 * patternString the pattern being shaped. Each format call overwrites both, and
	 * getNumericString writes the numericString field directly, since its own parameter is named
	 * rawString.
	 */
	String numericString =null, patternString=null;
    /**
     * Digits wanted after the decimal point. format sets it before calling getNumericString, which
     * rounds to it, and getFinalPattern and decimalFormat read it again, so it must be set first.
     */
    int decimal=0;
    boolean test = false;
    int rc=0;
    /**
     * negative is the sign of the input, set by format and read by getFinalPattern to choose the
     * sub-pattern; isaNumber is set by getFinalPattern and decides which of format's two finishing
     * branches runs.
     */
    boolean negative,isaNumber;
    

	/**
	 * Builds one '#' before the point and one '#' per decimal after it, e.g. 3 gives "#.###"; zero
	 * or a negative count gives "#".
	 */
	String getDefaultPattern(int decimal)
	{
		String pStr="";
                if (decimal > 0)
                {
                        for (int i=0; i<decimal; i++)
                        {
				pStr += "#";
                        }
                        pStr = "#."+pStr;
                }
                else
                {
			pStr = "#";
                }
        
		return pStr;
	}

	
//!--------------------------------------------------------------------------
//!
//!                 <Class> :  MrcNumericFormat
//!             <Function> :  getPattern
//!              <Purpose> :  Return the numeric pattern
//!            <Parameter> :  <pattern> - pattern for numeric string
//!                        :  <decimal> - Digits after the decimal point
//!--------------------------------------------------------------------------*/
	String getPattern(String pattern, int decimal)
	{
        
		// Only a null or whitespace-only pattern is replaced; anything else is returned untouched,
		// surrounding spaces included, and getFinalPattern trims them later.
		if (pattern != null)
		{
            if (pattern.trim().length() == 0)
				pattern = getDefaultPattern(decimal);
		}
		else
			pattern = getDefaultPattern(decimal);
        
		return pattern;
	}

	/*!--------------------------------------------------------------------------
	//!
	//!                 <Class> :  MrcNumericFormat
	//!             <Function> :  format()
	//!              <Purpose> :  Return the formatted numeric string
	//!            <Parameter> :  <numericString> - Numeric string to format
	//!                        :  <pattern> - Formula pattern
	//!--------------------------------------------------------------------------*/
	int numericStringLen = 0;

 /**
  * Under a numeric '#' pattern a zero value comes back as an empty string rather than "0", e.g.
  * "0" with "#.##", and a sign is written only when some digit other than 0 is left.
  */
 public String format(String numericString, String pattern, int digitsAfterDec)
 {
			//----------------------------------------------------------------
			//         Get a default numericString as needed....
			//----------------------------------------------------------------
			if (numericString == null || numericString.trim().length() == 0)
					numericString = "0";
			//----------------------------------------------------------------
			//         At some point double has shown up... need to handle
			//         this special case...
			//----------------------------------------------------------------
			if (pattern == null)
				pattern = "";
			// When decimals are asked for but the pattern has no '.', the value is first rounded
			// to a whole number, e.g. "12.6" becomes "13". Only its digits and '.' are parsed,
			// and a '-' at either end keeps the sign.
			if (digitsAfterDec > 0 && (pattern.indexOf(".") < 0))
			{
				// Zeroed before the call so getBigDecimal rounds to a whole number, and so the
				// decimal field set from it below makes every later step work without a fraction.
				digitsAfterDec = 0;
				boolean roundNegative = isNegative(numericString);
				// The sign and any other characters are removed first because Double.valueOf would
				// reject forms such as "12-"; a string with no digits or with two '.' still makes
				// it throw NumberFormatException.
				double roundValue = Double.valueOf(numericString.replaceAll("[^0-9.]", "")).doubleValue();
				// The result, e.g. "-13", keeps a leading '-' that isNegative below detects again.
				numericString = getBigDecimal(roundNegative ? -roundValue : roundValue, digitsAfterDec);
			}

            if (numericString.length() == 0)
                    return "";
            // Gives the value a digit before the point, e.g. ".5" becomes "0.5".
            if (numericString.charAt(0) == '.')
                    numericString = "0"+numericString;
            
            // decimal has to be set before getNumericString, which rounds to it, and negative
            // before getFinalPattern, which picks the sub-pattern from it; with these steps
            // swapped the helpers would read the previous call's values.
            patternString = getPattern(pattern, digitsAfterDec);
            decimal = digitsAfterDec;

			// Capture negative sign
          negative = isNegative(numericString);            
            // The field receives an unsigned, rounded and zero-padded copy, e.g. "-1234.5" with 2
            // decimals becomes "1234.50"; the sign survives only in negative.
            this.numericString = getNumericString(numericString, negative);
            
			numericStringLen = this.numericString.length();
            
            // Besides shaping the pattern, this call may rewrite this.numericString by re-rounding
            // it, adding leading or trailing zeros or cutting its fraction, so the lengths used
            // below are read only after it.
            patternString = getFinalPattern(patternString);
            //----------------------------------------------------------------
            //  For a non-numeric pattern keep the incoming string as it is when it is a whole
            //  number and no decimals are asked for; otherwise the rounded, padded one is filled
            //----------------------------------------------------------------
            if(!isaNumber && decimal == 0 && numericString.indexOf('.') < 0)
                this.numericString = numericString;

            StringBuffer pShadow = new StringBuffer(patternString);
            // pString receives the digits while patternString stays the unfilled template, so each
            // position is tested against the original placeholder and not against a digit already
            // written.
            StringBuffer pString = new StringBuffer(patternString);
            patternString = pShadow.toString();
            
            int patternLen = patternString.length();
            
            // Starts past the last character and moves left one character per placeholder, so
            // digits are aligned from the right.
            int numericStringPointer = this.numericString.length();
            
            char c1;
            
            //----------------------------------------------------------------
            //  Fill the digit placeholders from the right with the digits
            //----------------------------------------------------------------
            for(int i = patternLen-1; i>=0;i--)
            {
                c1 = patternString.charAt(i);
                if(c1 == '#' || c1 == '0')
                {
                    // When the digits run out, the remaining placeholders keep their '#' or '0';
                    // the non-numeric branch below deletes leftover '#'.
                    if(numericStringPointer <= 0)
                        break;
                    numericStringPointer --;
                    c1 = this.numericString.charAt(numericStringPointer);
                    // A non-digit in the number, normally its '.', is stepped over so the
                    // pattern's own '.' stays where it is; e.g. "1234.50" filled into "-#,##0.00"
                    // gives "-1,234.50".
                    if(c1 <'0' || c1>'9')
                    {
                        if(numericStringPointer <= 0)
                            break;
                        numericStringPointer --;
                    }
                    c1 = this.numericString.charAt(numericStringPointer);
                    pString.setCharAt(i,c1);
                }
            }
            
            String finalStr = pString.toString();
            //----------------------------------------------------------------
            //  If pattern is having only digit placeholders then remove the leading 0's....
            //----------------------------------------------------------------
            if(isaNumber)
            {

                        // Records whether the sign led (1) or trailed (0), so it can be put back
                        // on the same side.
                        int indexNegative = 0;
                        StringBuffer formattedDigits = new StringBuffer(finalStr);
                        pShadow = new StringBuffer(patternString);
                        
                        //if pattern contails - remove that from compairing
                        if(negative)
                        {
                                // The sign is cut from both copies at once, so the pattern and the
                                // filled digits stay the same length and the loops below compare
                                // them position by position.
                                if(pShadow.charAt(0) == '-')
                                {
                                        pShadow = new StringBuffer(pShadow.substring(1));
                                         formattedDigits = new StringBuffer(formattedDigits.substring(1));
                                        indexNegative = 1;
                                }
                                else if(pShadow.charAt(pShadow.length()-1) == '-')
                                {
                                        pShadow = new StringBuffer(pShadow.substring(0, pShadow.length()-1));
                                        formattedDigits = new StringBuffer(formattedDigits.substring(0, formattedDigits.length()-1));
                                }
                        }
                        //----------------------------------------------------------------
                        //  Logic to remove the leading and trailing 0's
                        //----------------------------------------------------------------                        
                        for(int i=0; i< pShadow.length();i++)
                        {

                               // Blanks leading zeros only under '#'; the loop stops at the first
                               // '0' placeholder, ',' or nonzero digit, so "000.00" still shows
                               // "005.00".
                               if((pShadow.charAt(i)=='#') && ((formattedDigits.charAt(i) == '0'))){                                 
                                       formattedDigits.setCharAt(i,' ');
                                } else{
								break;
                                }
                        }
                        
						//----------------------------------------------------------------
                        //  If pattern have decimal point and digits after that then omit last trining 0's
                        //----------------------------------------------------------------
 						if(patternString.indexOf('.')>=0)
 						{
						 // Blanks trailing zeros under '#' after the point, e.g. "1.50" under
						 // "#.##" becomes "1.5" and "2.00" becomes "2.", whose '.' is removed at
						 // the end; a '0' placeholder or the '.' stops it.
						 for(int i=pShadow.length()-1; i>0;i--)
						 {
	                               if((pShadow.charAt(i)=='#') && ((formattedDigits.charAt(i)=='0'))){
		                               formattedDigits.setCharAt(i,' ');
                                   }
							else{
							break;
							 }
                        }                		                
 						}
                                                
                        finalStr = (formattedDigits.toString()).trim();
                        int specialFlag = 0;
                        
                        // A zero under an all-'#' pattern leaves only ".", e.g. "0.00" under
                        // "#.##"; this becomes empty and also suppresses the sign.
                        if((finalStr.length()==1) && (finalStr.charAt(0) == '.')){
                                 specialFlag = 1;
                                 finalStr="";
                        }
                         // specialCase stays true when nothing but '0' and '.' is left, or nothing
                         // at all, so a value that rounded to zero is never signed, e.g. "-0.001"
                         // with 2 decimals and pattern "0.00" gives "0.00".
                         boolean specialCase = true;
                		for(int i=0; i<finalStr.length();i++){
                			char tempch = finalStr.charAt(i);
                			if((tempch !='.') && (tempch != '0')){
                			specialCase = false;
                			break;
                			}
                		}
                		

                        if(negative && specialFlag == 0 && specialCase == false)
                        {
                                // The sign goes back on the side the pattern had it: in front when
                                // it led, otherwise after the digits.
                                if(indexNegative != 0 )
                                        finalStr = "-"+finalStr;
                                else
                                        finalStr=finalStr+"-";
                        }
            }
            else{
            	// For a non-numeric pattern every placeholder left unfilled is deleted, which
            	// removes the unused part of the ten '#' added by getFinalPattern.
            	String reformatString = "";
            	for(int i  =0; i< finalStr.length(); i++){
            		char cp = finalStr.charAt(i);
            		if (cp != '#') reformatString +=cp;
            	}
            	
            	
				//----------------------------------------------------------------
            	// Drop the characters before the first digit
            	//----------------------------------------------------------------
    			for (int i = 0; i < reformatString.length(); i++)
    			{
    				char c=reformatString.charAt(i);
    				if (c>='0' && c<='9') 
    				{ 
 					   // A first digit at index 1 keeps its single leading character, e.g. "-12"
 					   // or "$12". A first digit further right drops everything before it, e.g.
 					   // "x-12" becomes "12". The trimming below still strips a leading character
 					   // that is not '-', '.' or an opening bracket.
 					   if (i != 1) reformatString = reformatString.substring(i);
 					   break;
    				}
    			}
            finalStr = reformatString;
                // A lone zero is shown as an empty string.
                if (finalStr.equals("0"))
           	     finalStr = "";
            }
            //----------------------------------------------------------------
            //  Limit the chars
            //----------------------------------------------------------------
                int finalStrLen = finalStr.length();
		                      	
				// Strips characters from the front until a digit, '-', '.', '(', '{' or '[' comes
				// first; the loop is bounded by the starting length, so a string made only of
				// other characters ends empty.
				if (finalStrLen > 0){
                 	for(int i=0; i< finalStrLen;i++)
 					{
                        char tempChar = finalStr.charAt(0);
 						if ((tempChar>='0' && tempChar<='9') || tempChar == '-' || tempChar == '.' || tempChar == '(' || tempChar == '{' || tempChar == '[') break;
 						finalStr = finalStr.substring(1);
 					}
 					}
                
 				finalStrLen = finalStr.length();
                // Does the same from the back, stopping at a digit, '-', '.' or a closing bracket,
                // e.g. "150 USD" becomes "150".
                if(finalStrLen >0){	
                 	for(int i  =finalStrLen-1; i>=0; i--)
 					{
                                  char tempChar  = finalStr.charAt(finalStr.length()-1);
 						if ((tempChar>='0' && tempChar<='9') || tempChar == '-' || tempChar == '.' || tempChar == ')' || tempChar == '}' || tempChar == ']') break;
 						finalStr = finalStr.substring(0, finalStr.length()-1);
 					}
                }                
                // A trailing point is dropped, e.g. "2." becomes "2".
                if ((finalStr.length() > 0) && (finalStr.charAt(finalStr.length()-1) == '.')) finalStr = finalStr.substring(0, finalStr.length()-1);

                return finalStr;
	}
    
	
	/**
	* Method to check the negative numberic value
	*/
	public boolean isNegative(String numericString)
	{
		boolean negative = false;
		String temp=null;
		// A '-' at either end marks the value negative, the last character being checked first; a
		// '-' elsewhere is ignored, and an empty string throws StringIndexOutOfBoundsException
		// from charAt.
		if(numericString.charAt(numericString.length()-1) == '-')
		{
			temp = new String(numericString.substring(0,numericString.length()-1));
			negative = true;
		}
        else if(numericString.charAt(0) == '-')
        {
            temp = new String(numericString.substring(1));
            negative = true;
        }
        
        return negative;
	}
    /**
     * Rounds half away from zero: the offset of +0.5 or -0.5 is added and the cast to long
     * truncates toward zero, so 2.5 gives "3" and -2.5 gives "-3". With decimals the value is
     * scaled first, e.g. 1.006 with 2 gives 100.6 + 0.5, truncated to 101, and movePointLeft(2)
     * gives "1.01"; movePointLeft keeps the scale, so 1 gives "1.00".
     */
    String getBigDecimal(double doubleNumber, int digitsAfterDec)
	{
		
    	double roundingOffset=0;
		// Zero takes the -0.5 offset, which still truncates to 0.
		if(doubleNumber > 0 )
			roundingOffset = .5;
		else
			roundingOffset = -.5;
        
        String s = "";
        if (digitsAfterDec == 0)
        {
			s += new BigDecimal((double)(long)(doubleNumber+roundingOffset));
        }
        else
        {
			    double multiplyBy = Math.pow(10, digitsAfterDec);
				doubleNumber = doubleNumber*multiplyBy+roundingOffset;
				
				BigDecimal bigDecNumber = new BigDecimal((double)(long)doubleNumber);
				s += bigDecNumber.movePointLeft(digitsAfterDec);
		}
        return s;
    }
    
	/*!--------------------------------------------------------------------------
	//!
	//!                 <Class> :  MrcNumericFormat
	//!             <Function> :  getNumericString()
	//!              <Purpose> :  Remove the leading zeros and additional trailing zeros
    //!                        :  And Add the additional trailing zeros
	//!            <Parameter> :  <rawString> - Numeric string to format
	//!                        :  <negativeFlag> - Whether the value is negative
	//!--------------------------------------------------------------------------*/
    
    String getNumericString(String rawString, boolean negativeFlag) 
	{
		/* Remove non-numeric characters */
		if (rawString == null || rawString.length() == 0)
			rawString = "0";
        
		int i;
        
        //----------------------------------------------------------------
        //    remove any non-numeric values from the numeric string
        //----------------------------------------------------------------
        numericString = "";

    	for (i = 0; i < rawString.length(); i++)
		{
			char c = rawString.charAt(i);
			// Only digits and '.' are kept, so signs, ',' and currency marks fall away, e.g.
			// "-1,234.567" becomes "1234.567"; a value with no digits or with two '.' makes
			// Double.valueOf below throw NumberFormatException.
			if (((c >= '0') && (c <= '9')) || (c == '.') ) numericString += c;
		}
        
        //*****************ROUND OFF***************//////////////////////
        numericString = getBigDecimal(Double.valueOf(numericString).doubleValue(), decimal);
       
        int indexOfPoint;
        // With decimal 0 the rounded value has no '.', and the padding loop below adds no zeros.
        indexOfPoint = numericString.indexOf('.');
        //*****************Adding padding **********************//
        if (indexOfPoint <=0)
        {
			for(i=0; i<decimal; i++)
            {
				numericString += '0';
            }
        }
        else
		{
			String tempStr = numericString.substring(0, indexOfPoint);
            String decStr ="";
			

            if(indexOfPoint == tempStr.length()-1)
            {
            	for (i=0; i<decimal; i++)
                {
		            tempStr+='0';
                }
            }
            else
            {
             // The fraction is cut or padded with '0' to exactly decimal digits and appended to
             // the whole part without its point, e.g. "1234.57" becomes "123457".
             decStr = numericString.substring(indexOfPoint+1);
			 int decLen = decStr.length();            
             if (decLen <= decimal)
             {
				tempStr += decStr;
                for(i=decLen; i<decimal; i++)
				tempStr += '0';
             }
             else
				tempStr += decStr.substring(0,decimal);
             
            }
            
            numericString = tempStr;
		}
        
		//*****************************************************************************
		//                 NumericString coming to unit number form
		//*****************************************************************************
        
        if(numericString != null && numericString != "")
        {
         String str2 = numericString;
		 String 		tempNumericString =  null;
         if (decimal > 0)
		 {
         // The point is put back decimal places from the right, e.g. "123457" with 2 becomes
         // "1234.57".
         tempNumericString = str2.substring(0, str2.length()-decimal);
         tempNumericString +=".";
         tempNumericString += str2.substring(str2.length()-decimal, str2.length());
		 String cleanString = tempNumericString;
         // Leading zeros of the whole part are dropped, except the one directly before the point,
         // so "0.50" keeps its zero.
         for(i=0; i<tempNumericString.indexOf('.'); i++)
         {
				char c = tempNumericString.charAt(i);
				char c1 = tempNumericString.charAt(i+1);
                if (c == '0' && c1 != '.') cleanString = tempNumericString.substring(i+1);
                			else break;
         }
		  tempNumericString = cleanString;
     	 }
         else
         {
         tempNumericString = str2;
		 String cleanString = tempNumericString;
         // For whole numbers, zeros are dropped from the front but the last character is never
         // removed, so "007" gives "7" and "0" stays "0".
         for(i=0; i<tempNumericString.length()-1; i++)
         {
				char c = tempNumericString.charAt(i);
                if (c == '0') cleanString = tempNumericString.substring(i+1);
                			else break;
         }
		 tempNumericString = cleanString;
         }
         		 
         numericString = tempNumericString;
        }
       
        //******************numericString coming in proper form*******************
		if (numericString.charAt(0)=='.') 
        {
				numericString = "0"+numericString;
		}
        
		return numericString;
    }
    
	/*!--------------------------------------------------------------------------
	//!
	//!                 <Class> :  MrcNumericFormat
	//!             <Function> :  getFinalPattern()
	//!              <Purpose> :  Make the pattern of length numericString
	//!            <Parameter> :  <pattern> - chart pattern
	//!--------------------------------------------------------------------------*/
	int numberDigits=0;
	/**
	 * frontNumberDigits and rearNumberDigits count the number's characters before and after its
	 * '.', and frontPatternDigits and rearPatternDigits count the pattern's '#' and '0' on each
	 * side. getFinalPattern resets and sets them, and sepratorFormat and decimalFormat read them,
	 * so those two give meaningful results only after it has run.
	 */
	int frontNumberDigits=0, rearNumberDigits=0, patternDigits=0, frontPatternDigits=0, rearPatternDigits=0;
    
	/**
	 * Needs negative, decimal and this.numericString already set by format; it sets isaNumber and
	 * may rewrite this.numericString to match the pattern it returns.
	 */
	public String getFinalPattern(String pattern)
	{
		String rearPattern="";
        int divisorIndex=0;
		String pos = null, neg = null;
        
        //Initialization
        frontNumberDigits = 0;
        rearNumberDigits=0;
        patternDigits=0;
        frontPatternDigits=0;
        rearPatternDigits=0;
        
        /*!****************************************************************************
		//!                 Parsing the pattern string...
		//!***************************************************************************/
        
		String tmpStr = pattern.trim();
		java.util.StringTokenizer st =
        new java.util.StringTokenizer(tmpStr, ";");
        
		// Obtain pos and neg from pattern string
		int tmpIndex = st.countTokens();
		// Only the first two ';' tokens are read. A token with '-' at either end is the negative
		// form and any other is the positive one, a later token of the same kind replacing an
		// earlier one, e.g. "#,##0.00;-#,##0.00". StringTokenizer skips empty tokens, and with no
		// token at all patternString keeps the value it had.
		for (int i=0; i<tmpIndex; i++)
        {
			tmpStr = st.nextToken();
			if (tmpStr.charAt(0) == '-' || tmpStr.charAt(tmpStr.length()-1) == '-')
				neg = tmpStr;
			else
				pos = tmpStr;
			if (i==1) break;
		}
        
        //----------------------------------------------------------------
        //         Extract the patternString based on values
        //----------------------------------------------------------------
        if (neg != null && pos != null)
        {
			if (negative == true)
            {
				patternString = neg;
            }
			else
            {
				patternString = pos;
            }
        }
		else if (neg != null)
        {
			// A pattern given only in negative form is used for positive values with its sign cut,
			// e.g. "-#.##" becomes "#.##".
			if (negative == true)
				patternString = neg;
			else if (neg.charAt(0) == '-')
				patternString = neg.substring(1);
			else
				patternString = neg.substring(0, neg.length()-1);
        }
		else if (pos != null)
        {
			// A pattern given only in positive form gets a leading '-' for negative values.
			if (negative == true)
				patternString = "-"+pos;
			else
				patternString = pos;
        }
        
        //*****************************************************************************
        //         Check wheather the patternStirng is number or other chars...
        //*****************************************************************************
		isaNumber = isNumber(patternString);
        
        if (!isaNumber)
        {
	            //----------------------------------------------------------------
	            //  Prefix ten digit placeholders, keeping a leading negative sign
	            //----------------------------------------------------------------
	            if (patternString.length() > 0)
	            {
	                    // Non-numeric patterns are returned without any resizing; the ten extra
	                    // '#' take digits the pattern's own placeholders cannot hold, e.g. "-x#"
	                    // becomes "-##########x#".
	                    if (patternString.charAt(0) == '-')
	                    patternString = "-"+"##########"+patternString.substring(1);
	                    else
	                    patternString = "##########"+patternString;
	            }
	            return patternString;
        }
            //----------------------------------------------------------------
            //  Fix for the decimal point if numberic format is being used
            //----------------------------------------------------------------
            
            if(decimal > 0)
            {
                    // The pattern's fraction placeholders are forced to exactly decimal places, by
                    // padding with '#' or by cutting, e.g. "#.0" with 3 becomes "#.0##" and
                    // "#.0000" with 2 becomes "#.00". The rebuilt tail holds only placeholders, so
                    // any other character after the point is dropped.
                    divisorIndex = patternString.indexOf(".");
                    String temp = "";
                    int patternDecimalDigits = 0;
                    
                    //get the number of digits after dec point
                    
                    if(divisorIndex >=0)
                    {
                        for(int i = divisorIndex; i<patternString.length(); i++)
                        {
                            char ch = patternString.charAt(i);
                            if((ch == '#') || (ch == '0'))
                            {
                                patternDecimalDigits++;
                                temp = temp+ch;
                            }
                        }
                    }
                    
                    if(temp.length() > 0 && temp.length() != decimal)
                    {
                        char tempChar = temp.charAt(0);
                        if(temp.length() <= decimal)
                        {
                                for(int i=temp.length(); i<decimal; i++)
                                {
                                        temp = temp+"#";
                                }
                        }
                        else
                        {
                                temp = temp.substring(0, decimal);
                        }
                        
                        patternDecimalDigits  = temp.length();
						
						patternString = patternString.substring(0, divisorIndex+1);
						patternString +=temp;
                    }
                    // The number is rounded again to the pattern's fraction length; with no
                    // placeholder after a '.', or no '.' at all, that count is 0 and the value is
                    // rounded to a whole number.
                    this.numericString = getBigDecimal(Double.valueOf(this.numericString).doubleValue(), patternDecimalDigits);
            }
            
    	//*****************************************************************************
        //     Equalize the patternString & numericString according to decimal
        //*****************************************************************************
			
        int numericStringLength=0;
        divisorIndex=0;
		String pStrFront = patternString;
        
        divisorIndex = pStrFront.indexOf('.');
        
        // Splits the pattern at its '.'; a '.' at index 0, or no '.', leaves the whole pattern as
        // the front part and rearPattern empty.
        if (divisorIndex > 0)
        {
			pStrFront = patternString.substring(0, divisorIndex);
            if (patternString.length() > pStrFront.length()+1)
            {
			rearPattern = patternString.substring(divisorIndex+1, patternString.length());
            }
        }
        
        numericStringLength = this.numericString.length();
        
        /*************************************************************************************
		 			Count the digits before and after the decimal point
         *************************************************************************************/
        
                if(decimal > 0)
                {
                    // Counts characters on each side of the number's '.', e.g. "1234.50" gives 4
                    // and 2, then pads the fraction with '0' up to rearPattern's length.
                    int numberPlaces = this.numericString.length()-1;
                    
                    divisorIndex = this.numericString.indexOf('.');
                    this.frontNumberDigits = divisorIndex;
                    this.rearNumberDigits = numberPlaces-divisorIndex;
                    
                    //----------------------------------------------------------------
                    //  rearNumberDigits is less than rearPattern.length() then pad with 0
                    //----------------------------------------------------------------
                    for(int i=rearNumberDigits; i<rearPattern.length(); i++)
                    {
                        this.numericString = this.numericString+"0";
                        this.rearNumberDigits++;
                    }
                    
                    //----------------------------------------------------------------
                    //  If the decimal point comes first then add one zero to the beginning
                    //----------------------------------------------------------------
                    if(divisorIndex == 0)
                    {
                            this.numericString = '0'+this.numericString;
                            this.frontNumberDigits++;
                    }
                    
                }
                else
                {
                        // A whole number gets a '.' and one '0' per character of rearPattern, so
                        // it lines up with the pattern's fraction, e.g. "1235" under "#.00"
                        // becomes "1235.00".
                        this.frontNumberDigits = numericStringLength;
                        this.rearNumberDigits = rearPattern.length();
                        
                        if(rearNumberDigits > 0)
                        {
                            this.numericString += '.';
                        }
                        
                        for(int j=0; j<rearPattern.length(); j++)
                        {
                            this.numericString += '0';
                        }
                }
                
                //count the digit placeholders of the pattern
                
                for(int i=0; i<pStrFront.length(); i++)
                {
                        if((pStrFront.charAt(i) == '#') || (pStrFront.charAt(i) == '0'))
                        frontPatternDigits++;
                }
                
                
                for(int i=0; i<rearPattern.length(); i++)
                {
                        if((rearPattern.charAt(i) == '#') || (rearPattern.charAt(i) == '0'))
                        rearPatternDigits++;
                }
                
                //----------------------------------------------------------------
                //         Get the final patternString
                //----------------------------------------------------------------
                this.patternDigits = frontPatternDigits+rearPatternDigits;
                
                // When both sides already match, the pattern is used as it is and the number is
                // left unchanged.
                if(frontPatternDigits == frontNumberDigits && rearPatternDigits == rearNumberDigits)
                {
                    //do nothing
                    //Means all digits are there in the form of positive/negative both
                }
                else
                {
                        //----------------------------------------------------------------
                        //   If frontpatterndigits is less than frontnumberdigits then must the separator format
                        //----------------------------------------------------------------
                    String convertFormat = "";
                    // More digits than front placeholders widens the front part, e.g. "#,##0" for
                    // "1234567.50" becomes "#,###,###"; otherwise it is narrowed, e.g. "#,##0" for
                    // "12.50" becomes "#0".
                    if(frontNumberDigits > frontPatternDigits)
                    {
                        convertFormat = sepratorFormat(pStrFront, true);
                    }
                    else
                    {
                        convertFormat =  sepratorFormat(pStrFront, false);
                    }
                    
                   
                    // A null fraction pattern means the result has no point, and decimalFormat has
                    // then already cut the fraction from the number.
                    String decimalFormat = decimalFormat(rearPattern);
                    if(decimalFormat == null)
                    {
                            patternString = convertFormat;
                    }
                    else
                    {
                        patternString = convertFormat+"."+decimalFormat;
                    }
                }
                return patternString;
	}
    
    /**
     * True when the pattern holds only '0', '#', ',', '.' and '-', with at most one '.' and at
     * most one '-', placed first or last; e.g. "-#,##0.00" passes, "#-#" and "$#" fail, and an
     * empty pattern passes.
     */
    boolean isNumber(String pattern)
    {
            boolean flag = true;
            int countDot = 0;
            int countneg = 0;
            int strlen = pattern.length();
            for(int i=0; i<strlen; i++)
            {
                    char ch = pattern.charAt(i);
                    if(ch == '.')
                    	countDot++;
                    if(ch == '-'){
                    	countneg++;
                    	if(i> 0 && i<strlen-1){
                        	return false;
                    	}
                    	
                    }
                    if(!(ch == '0' || ch == '#' || ch == ',' || ch == '.' || ch == '-'))
                    {
                    flag = false;
                    break;
                    }
            }
            
            if(countDot > 1 || countneg > 1)
            	flag = false;
            
            return flag;
    }
    
    /**
     * Rebuilds the part of a pattern before its '.' for frontNumberDigits digits: with
     * separatorFlag it widens, otherwise it narrows. A '-' at either end is taken off first and
     * put back on the same side.
     */
    public String  sepratorFormat(String str, boolean separatorFlag)
    {
            int len = str.length();
            int separator=0;
            String neg ="";
            boolean negSignPresent=false;
            
            
            //----------------------------------------------------------------
            //  If the patternString contains negative sign, remove before processing
            //----------------------------------------------------------------
            if(str.charAt(len-1) == '-')
            {
                    len --;
                    str = str.substring(0, len);
                    neg = "-";
            }
            else if(str.charAt(0) == '-')
            {
                    str = str.substring(1);
                    neg = "-";
                    negSignPresent = true;
            }
            
            len = str.length();
            if(separatorFlag)
            {
                    if(str.indexOf(',') > 0)
                    {
                        // The group size is the count of characters after the last ','. The front
                        // part is rebuilt from '#' alone, with a ',' after every group and none
                        // before the first digit, so "#,##0" for 7 digits gives "#,###,###" and
                        // neither '0' placeholders nor other characters are kept. A ',' at index 0
                        // does not count as a separator.
                        for(int i=len-1; i >0; i--)
                        {
                            if(str.charAt(i) == ',')
                            break;
                            separator++;
                        }
                        str = "";
                        int k=0;
                        for(int i=0; i<frontNumberDigits; i++)
                        {
                                str = "#"+str;
                                k++;
                                if(k == separator && i<frontNumberDigits-1)
                                {
                                        str = ","+str;
                                        k = 0;		//Reset the digit after seperator
                                }
                        }
                    }
                    else
                    {
                            
                        // Without a ',' one '#' is prepended per missing placeholder, e.g. "0" for
                        // 4 digits becomes "###0".
                        for(int i=frontPatternDigits; i<frontNumberDigits; i++)
                        {
                                str = "#"+str;
                        }
                    }
            }
            else
            {
                
                /***********************************************************************************
                 *              Removing any non-specifer like $, *, etc. from str
                 **********************************************************************************/
                int count = 0;
                int i=0;
                // Scans from the right, counting placeholders until there are frontNumberDigits of
                // them; i ends where the kept part starts, and anything left of it, such as extra
                // '#', ',' or '$', is dropped.
                for(i=str.length()-1; i>0; i--)
                {
                        if((str.charAt(i) == '0') || (str.charAt(i) == '#'))
                        count++;
                        if(count >= frontNumberDigits)
                        break;
                }
                
                //----------------------------------------------------------------
                //  Pad the numericString with zeros for the leading 0 placeholders
                //----------------------------------------------------------------
                int index = str.indexOf("0");
                // If a '0' placeholder lies left of that point, the pattern is kept from that '0'
                // and the number gets one leading zero per position in between, e.g. "000" for
                // "5.00" stays "000" and the number becomes "005.00".
                if( (index >= 0) && (index < i))
                {
                        str = str.substring(index);
                        int difference = i - index;
                        
						while(difference >0)
								{
                                this.numericString = '0'+this.numericString;
                                difference--;
                                this.frontNumberDigits++;
                                }
                }
                else
                str = str.substring(i);
            }
            
                
            //----------------------------------------------------------------
            //  Put the negative sign back on its side
            //----------------------------------------------------------------
            
            
            if(negSignPresent)
            str = neg+str;
            else
            str = str+neg;

            return str;
    }

    /**
     * Makes the number's fraction fit the pattern's fraction and returns the pattern's fraction,
     * or null when it is empty.
     */
    public String decimalFormat(String str)
    {
        if((str.trim()).length() <=0)
        {
                // With no fraction placeholders the number's fraction is cut, e.g. "12.35" becomes
                // "12", and null tells getFinalPattern to drop the point.
                if(decimal > 0)
                {
                        //set the numeric string according to decimal radix
                        this.numericString = this.numericString.substring(0, this.numericString.indexOf('.'));
                        this.numericStringLen = this.numericString.length();
                }
                return null;
        }
            //----------------------------------------------------------------
            //  If rearpatternDigits > rearNumberDigits then pad with ZEROs
            //----------------------------------------------------------------
        if(this.rearPatternDigits > this.rearNumberDigits)
        {
            // Fewer fraction digits than placeholders: one '0' is appended for each missing digit.
            for(int i=this.rearNumberDigits; i<this.rearPatternDigits; i++)
            {
                    this.numericString += "0";
            }
            return str;
        }
            //----------------------------------------------------------------
            //Compare rearNumberDigits with the rearpatternDigits itself then modify the rearpatternDigits length...
            //----------------------------------------------------------------
        
        
        if(this.rearPatternDigits < this.rearNumberDigits)
        {
                // More fraction digits than placeholders: the extra ones are cut, not rounded,
                // e.g. "1.234" for two placeholders gives "1.23".
                int difference = this.numericString.length()+this.rearPatternDigits-this.rearNumberDigits;
                this.numericString = this.numericString.substring(0, difference);
                this.numericStringLen = this.numericString.length();
        }
        //else do nothing rearPatternDigits & rearNumberDigits are equal
        
        
        return str;
    }
    
}
