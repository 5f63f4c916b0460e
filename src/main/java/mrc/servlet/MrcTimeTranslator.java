/*
 * Converts clock times held in one shared String array of 27 slots. convert picks an input time
 * from slots 1-5, or the system time via slot 0, and normalizes the numeric slots. It then shifts
 * that time by the cumulative hour, minute, second and day slots and subtracts a reference time
 * from slots 10-14. Each format slot in 15-22 that the caller left non-null gets the result, and
 * slots 23-26 get hour-based differences. Constructor flags control zero padding, letter case and
 * a space before the am/pm marker.
 */
package mrc.servlet;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.StringTokenizer;

import rendanix.MrcServlet;

public class MrcTimeTranslator {
    boolean leadZero, upperCase_AM_PM;
    public MrcTimeTranslator(){}
    public MrcTimeTranslator(MrcServlet myservlet){
    }
    /**
     * spacesep puts a space before the am/pm marker, so output reads "10:30 pm" rather than
     * "10:30pm"; the field initializer below runs before this body, so the assignment is kept.
     */
    public MrcTimeTranslator(MrcServlet myservlet, boolean leadZero, boolean upperCase_AM_PM, boolean spacesep){
    	this.leadZero = leadZero;
    	this.upperCase_AM_PM = upperCase_AM_PM;
    	if(spacesep)
    		ampmSpace = " ";
    }
    String ampmSpace = "";
    boolean test;
    int inputNumber = 27;
    String[][] patterns = {
    		{ "hh:mm:ss", "*iso" },
    	    { "hhmm",     "*hm"  },
    	    { "hhmmss",   "*hms" },
    	    { "hh:mm:ss", "*iso"},
    		{ "hh.mm.ss", "*eur" },
    		{ "hh:mm am", "*usa"},
    		{ "hh",       "*hh"},
    		{ "mm",       "*mm"},
    		{ "ss",       "*ss"},
    		{ "dd",       "*dd"},
    		{ "hhmm",     "*hm"  },
    	    { "hhmmss",   "*hms" },
    	    { "hh:mm:ss", "*iso"},
    		{ "hh.mm.ss", "*eur" },
    		{ "hh:mm am", "*usa"},
    		{ "hhmm",     "*hm"  },
    	    { "hhmmss",   "*hms" },
    	    { "hh:mm:ss", "*iso"},
    		{ "hh.mm.ss", "*eur" },
    		{ "hh:mm am", "*usa"},
    		{ "hh",       "*hh"},
    		{ "mm",       "*mm"},
    		{ "ss",       "*ss"},
    		{ "dd",       "*dd"},
    		{ "dh",       "*dh"},
    		{ "dm",       "*dm"},
    		{ "ds",       "*ds"}
    		}; 

    
    String getDateFormatPattern(int index)
      { if(index>=0 && index < patterns.length)
          return patterns[index][0];
        return "";
      } 
    /**
     * Rounds half away from zero by scaling, adding ±0.5 and truncating to long: (1.25, 1) gives
     * 12.5 + 0.5 = 13, then "1.3", and (-1.25, 1) gives "-1.3".
     */
    String getBigDecimal(double val, int dec){
    	double half = (val>=0)? 0.5 : -0.5;
    	if(dec==0){
    	  val += half;
    	  return new BigDecimal((long)val) + "";
    	}
    	String result = "";
    	val = val * Math.pow(10, dec) + half;
    	BigDecimal bd = new BigDecimal((long)val);
    	result = bd.movePointLeft(dec) +"";  
    	return result;
    }
    /**
     * Slots serve as both data and requests: an output slot is written only when the caller left
     * it non-null, and the array needs at least 27 entries.
     */
    public void convert(String[] input){
    	// input
    	//  0-non editable, system only.
    	//  1:hhmm,  2:hhmmss, 3:hh:mm:ss, 4:hh.mm.ss, 5:hh:mm am,
    	//  6=cumH, 7=cumM, 8=cumS, 9=cumDay,
    	// 10:hhmm, 11:hhmmss, 12:hh:mm:ss,  13:hh.mm.ss, 14:hh:mm am (reference time)
    	//
        // output
    	//  15:*hm, 16:*hms, 17:*iso, 18:*eur, 19:*usa, 20:*hh, 21:*mm, 22:*ss
    	//  23:Days,24:hours,25:minutes,26:seconds 
    	boolean forsystimeonly = true;
    	// A non-null slot 0 requests the system time; when slots 6-22 are all null, only slot 0 is
    	// filled and nothing else is computed.
    	if(input[0]!=null){
	    	for(int i=6; i<23; i++)
	    	   if(input[i]!=null){
	    		 forsystimeonly = false;
	    		 break;
	    	   }
	    	setSystemTime(input, forsystimeonly);
	    	if(forsystimeonly) return;
    	}
    	
    	// Separators are dropped before parsing: "09:30" becomes "0930", then 930.0, then "930",
    	// which getInputTime reads as 9:30.
    	for(int i=1; i<=2; i++){
    	  if(input[i]!=null && input[i].length()>0){
    		  String iv = getBigDecimal(Double.parseDouble(getNumericString(input[i].trim(), 0, "0")) , 0);
    	      input[i] = iv + "";
          }
    	}

        for(int i=6; i<=11; i++){
     	  if(input[i]!=null && input[i].length()>0){
     		  String iv = getBigDecimal(Double.parseDouble(getNumericString(input[i].trim(), 0, "0")) , 0);    		  
     	      input[i] = iv+"";
           }
     	}
    	
        // oDate keeps the plain input time for the difference block below, while cDate carries the
        // offsets and the reference subtraction.
        Calendar oDate = getInputTime(input, 1, 5);
    	Calendar cDate = getCalcTime (oDate, input);
    	int   hh = cDate.get(cDate.HOUR_OF_DAY),
    	      mm = cDate.get(cDate.MINUTE),
    	      ss = cDate.get(cDate.SECOND),
    	    ampm = cDate.get(cDate.AM_PM);
    	String  shh, smm, sss;
    	        shh = smm = sss = "0";
    	       // Minutes and seconds are always padded to two digits; hours only when leadZero is
    	       // set.
    	       shh = getHours(hh);
    	       smm = "0" + mm;
    	       smm = smm.substring(smm.length()-2);
    	       sss = "0" + ss;
    	       sss = sss.substring(sss.length()-2);
    	      
    	// Plain numbers with no padding: 9:05 gives 905.
    	if(input[15]!=null)
    	  input[15] = ((hh*100+mm)) + "";
    	if(input[16]!=null) 
    	  input[16] = ((hh*10000+mm*100+ss)) + ""; // hhmmss
    	if(input[17]!=null)
    	  input[17] = shh + ":" + smm + ":" + sss; 
    	if(input[18]!=null)
    	  input[18] = shh + "." + smm + "." + sss; 
    	if(input[19]!=null){
    	  String ushh = shh;
    	  // AM_PM is 1 for hours 12-23, and only hours above 12 drop by 12, so 22:30 prints as
    	  // 10:30 pm and 12:10 stays 12:10 pm.
    	  if(ampm>0 && hh>12){
     		 hh -= 12; 
     	     ushh = getHours(hh);
     	  }
    	  input[19] = ushh + ":" + smm + ampmSpace + get_AM_PM(ampm); 
        }
    	if(input[20]!=null) 
    	  input[20] = shh;  
    	if(input[21]!=null) 
    	  input[21] = smm +"";
    	if(input[22]!=null) 
    	  input[22] = sss +"";
    	
    	// 23:Days, 24:hours, 25:minutes, 26:seconds
        boolean fordiff = false;
    	// The inner loops re-test only input[i], so fordiff becomes true as soon as any of slots
    	// 23-26 is non-null.
    	for(int i=23; i<=26; i++)
     	   if(input[i]!=null){
      	    for(int j=1; j<=5; j++)
    	      if(input[i]!=null){
     	       for(int k=10; k<=14; k++)
    	         if(input[i]!=null){
     	        	fordiff = true;
     	        	break;
     	         }
               break;
    	      } 
    	      break;
    	    }
    	
    	if(fordiff){
    	   int oyy = oDate.get(oDate.YEAR),
    		   odd = oDate.get(oDate.DAY_OF_YEAR),
    		   ohh = oDate.get(oDate.HOUR_OF_DAY);
    	       oDate.get(oDate.MINUTE);
    	       oDate.get(oDate.SECOND); 
    	      
           Calendar sDate = getInputTime(input, 10, 14);
    	   int  cyy = sDate.get(sDate.YEAR),
    	        cdd = sDate.get(sDate.DAY_OF_YEAR),
    	        chh = sDate.get(sDate.HOUR_OF_DAY);

    		   sDate.get(oDate.MINUTE);
    		   sDate.get(oDate.SECOND);
    	        	
    	   // Differences use only the whole hours of the input time and the reference time. Both
    	   // calendars start from the current date, so ddd is 0 on the same day. Input 14:00 and
    	   // reference 9:00 give 5 hours, 300 minutes and 18000 seconds, and slot 23 gets 5/24 = 0
    	   // by integer division.
    	   int ddd = (oyy - cyy)*365 + cdd - odd; 
      	   if(input[23]!=null) 
      		 input[23] = ddd + (ohh - chh)/24 + "";
      	   if(input[24]!=null) 
      		 input[24] = (ddd*24 + ohh - chh) + "";
      	   if(input[25]!=null) 
      		 input[25] = (ddd*24 + ohh - chh)*60 + "";
      	   if(input[26]!=null) 
      		 input[26] = (ddd*24 + ohh - chh)*60*60 + "";
    	}
    }
    String getHours(int hh){
    	String shh = hh+"";
    	if(leadZero){
      	   shh = "0" + hh;
    	   shh = shh.substring(shh.length()-2);
    	}
    	return shh;
    }
    String get_AM_PM(int ampm){
    	String am = "am";
    	String pm = "pm";
    	if(upperCase_AM_PM){
    	    am = "AM";
    	    pm = "PM";
    	}
    	return (ampm==0)? am : pm;
    }
    /**
     * Writes unpadded h:m:s, e.g. 9:5:7. When more work follows, the value is copied to slot 3 and
     * parsed as hh:mm:ss, but a non-empty slot 1 or 2 wins because the scan starts at slot 1.
     */
    public void setSystemTime(String[] input, boolean forsystimeonly){
    	if(input[0]!=null){
    		Calendar cDate = Calendar.getInstance();
    	    int hh = cDate.get(cDate.HOUR_OF_DAY),
    	        mm = cDate.get(cDate.MINUTE),
    	        ss = cDate.get(cDate.SECOND);
     
    	    input[0] = hh + ":" + mm + ":" + ss;
    	    if(!forsystimeonly)
    	     input[3] = input[0];
    	}
    }
    /**
     * Starts from today at 00:00:00 and parses only the first non-empty slot in from..to; if all
     * are empty, the result stays at midnight.
     */
    Calendar getInputTime(String[] input, int from, int to){
    	Calendar cDate = Calendar.getInstance();
    	             setTime(cDate, 0,0,0);
    	int hh = 0, 
    	    mm = 0,
    	    ss = 0;
    	for(int i=from; i<=to; i++){
    	    if(input[i]!=null && input[i].length()>0){
    	    	int iv = 0;
    	    	String[] hmd = (String[])null;
    	       // Slot pairs select the format: 1/10 hhmm, 2/11 hhmmss, 3/12 colons, 4/13 dots, and
    	       // the remaining slot (5 or 14) is read as a time with am/pm.
    	       if( i!= 1 && i!=10 ){   // hhmm
            	    if( i!=2 && i!=11 ){  // hhmmss
            	      if( i!=3 && i!=12 ){  	// hh:mm:ss
             	       if( i!=4 && i!=13 ){   	// hh.mm.ss
         		         // "10:30 pm" splits into "10" and "30 pm", then the minute part splits on
         		         // the space; a single token such as "30pm" is scanned for its first
         		         // non-digit to separate minutes from the marker.
         		         hmd = getTokens(input[i], ":"); // hh:mm am
         			     hh = Integer.parseInt(hmd[0]);
         			     hmd = getTokens(hmd[1], " "); // mm am
         			     if(hmd.length<=1){
         			      String md = hmd[0].trim();  // e.g. 30am or 30pm
         				  for(int j=0; j<md.length(); j++){
         					char c = md.charAt(j);
         					if(c<'0' || c>'9'){
         					  mm = Integer.parseInt(md.substring(0, j));
         					  String ampm = md.substring(j);
         					  // PM adds 12 to hours 1-11 and AM makes hour 12 midnight, so
         					  // "12:15 am" gives 0:15 and "10:30pm" gives 22:30.
         					  if(ampm.equalsIgnoreCase("PM") && hh<12)
                                 hh = hh + 12;         					  
         					  else if(ampm.equalsIgnoreCase("AM") && hh==12)
                                 hh = 0;
         					  break;
         					}
         				  } 
         				 } else {  // e.g. 10:30 pm
             			  mm = Integer.parseInt(hmd[0]);
             			  if(hmd.length>1){
             				String ampm = hmd[1].trim();
                                 if(ampm.equalsIgnoreCase("PM") && hh<12)
                                 	hh = hh + 12;         					  
                                 else if(ampm.equalsIgnoreCase("AM") && hh==12)
                                 	hh = 0;
             			  } 
             		      }
             	       } else {
            	         hmd = getTokens(input[i], ".");
            		     hh = Integer.parseInt(hmd[0]);
            		     mm = Integer.parseInt(hmd[1]);
            		     ss = Integer.parseInt(hmd[2]);
            	       }
            	     } else {
         	           hmd = getTokens(input[i], ":");
         		       hh = Integer.parseInt(hmd[0]);
         		       mm = Integer.parseInt(hmd[1]);
         		       ss = Integer.parseInt(hmd[2]);
         		     }
            		} else {
         	          // 93015 gives 9, 30 and 15.
         	          iv = Integer.parseInt(input[i]);  // hhmmss
         	          hh = iv / 10000;                  // hh
         	          mm = (iv / 100) % 100;            // mm
         	          ss =  iv % 100;
         		    }
         	      } else { 
       	            // 930 gives 9 and 30.
       	            iv = Integer.parseInt(input[i]);
          		    hh = iv / 100;
          		    mm = iv % 100;
                   }
    	          setTime(cDate, hh, mm, ss); 
        		  // Only the first filled slot counts, and later slots are ignored.
        		  break;
    	    }
    	} 
        return cDate;
    }
    /**
     * Works on a clone so oDate stays unchanged. Days count as 24 hours each, and the reference
     * time is subtracted field by field. setTime relies on Calendar's default lenient mode: 9:30
     * plus 45 minutes gives minute 75, which rolls to 10:15, and a negative minute borrows from
     * the hour.
     */
    Calendar getCalcTime(Calendar oDate, String[] input){
        Calendar cDate = (Calendar)oDate.clone();
        int hh = cDate.get(cDate.HOUR_OF_DAY),
            mm = cDate.get(cDate.MINUTE),
			ss = cDate.get(cDate.SECOND);	
       
        if(input[6]!=null && input[6].trim().length()>0){
    	 hh += Integer.parseInt(input[6].trim());
         cDate.set(cDate.HOUR_OF_DAY, hh);
        }
        if(input[7]!=null && input[7].trim().length()>0){
    	 mm += Integer.parseInt(input[7].trim());  
        }
        if(input[8]!=null && input[8].trim().length()>0){
    	 ss += Integer.parseInt(input[8].trim()); 
        }
        if(input[9]!=null && input[9].trim().length()>0){
    	 hh += 24*Integer.parseInt(input[9].trim()); 
        }
        Calendar sDate = getInputTime(input,10,14);
         hh -= sDate.get(sDate.HOUR_OF_DAY);
         mm -= sDate.get(sDate.MINUTE);
         ss -= sDate.get(sDate.SECOND);

        setTime(cDate, hh,mm,ss);
    	return cDate;
    }
    void setTime(Calendar cDate, int hh, int mm, int ss){
    	   cDate.set(cDate.HOUR_OF_DAY, hh);
    	   cDate.set(cDate.MINUTE,      mm);
    	   cDate.set(cDate.SECOND,      ss);
    }
	/**
	 * StringTokenizer treats each character of sep as a delimiter and drops empty tokens, so
	 * "10::30" yields two tokens. Without sep, the untrimmed input comes back as the only element.
	 */
	public String[] getTokens(String list, String sep){
		String[] values;
		if(list.trim().indexOf(sep)>=0){
    	  StringTokenizer stk = new StringTokenizer(list.trim(),sep);
    	  int count = stk.countTokens();
          values = new String[count];
          for(int i=0; i<count; i++){
    	    values[i] = stk.nextToken().trim();  
          } 
		} else {
			values = new String[]{list};
		}         
		return values;
	}
	/**
	 * Keeps digits, a '.' only when decpos > 0, and a '-' only at the first or last position,
	 * moved to the front ("5-" gives "-5"); other characters are skipped. A space, quote or
	 * semicolon ends the scan once something was kept, so " 45 min" gives "45" and "12:30" gives
	 * "1230". Null, empty, or a lone '-' or '.' returns defStr.
	 */
	public String getNumericString(String s, int decpos, String defStr){ //string==null, return defStr
		String result = "";
		if(s==null) return defStr;
		for(int i=0; i<s.length();i++){
		  char c = s.charAt(i);
		  if( (c >= '0' && c <= '9') || c=='-' || (c == '.' && decpos > 0) ) {   // Numbers, minus or decimalpoint ?
			  if(c=='-'){
		         if(i==0 || (i==s.length()-1)){
		    	   result = c + result;
		       	 }
			  } else result +=  c;
		  } else if(c==' '  || c=='"' || c=='\''  || c==';' ){
			 if(result.length()>0) break;  // eventually several same type values separated by blanks, ' or ", or semicolons
		  }
		}
		int len = result.length();
		if(len==1 && (result.charAt(0)=='-' || result.charAt(0)=='.'))
		  return defStr;
		if(len==0) return defStr;
		return result;
	}
}
