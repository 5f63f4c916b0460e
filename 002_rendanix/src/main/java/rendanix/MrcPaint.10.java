package rendanix;

// Helpers that build year, month and day select lists, find the previous and next period,
// read a run-time select value, and pad spacing after a replaced value. Also StringBuffer wrappers.
public class MrcPaint   {

	String[] fieldName;
	String[] selectionStr ;
	String[] selectionStr2 ;
	public MrcServlet mrcMethods;
 
 	public int mrcDRYfr=2000;
 	public int mrcDRYto=2010;
   
 	public int month,year,day;
 	
	String[] monthName={"January","February","March","April",
									"May","June","July","August","September",
									"October","November","December"} ;

//	================================================================
	
	int getNext(int ym){
		int result=0;
		if(year==mrcDRYto){
				// ym 0 asks for the month, any other value for the year. At the upper bound
				// mrcDRYto, December stays December and the year stays, so nothing moves past the
				// select range. Elsewhere 12/2005 gives month 1, year 2006.
				result= (ym==0) ? ((month<12)?month+1:month): year;
		}else {
				if(ym==0){
					result= (month<12)?month+1:1;
				}else{
					result= (month<12)?year:year+1;
				}
		}
		return result;
	}

	int getPrev(int ym){
		int result=0;
		if(year==mrcDRYfr){
			// Mirror of getNext: at mrcDRYfr, January stays and the year stays. Elsewhere 1/2005
			// gives month 12, year 2004.
			result = (ym==0) ? ((month>1)?month-1:month): year;
		}else {
			if(ym==0){
				result = (month>1)?month-1:12;
			}else{
				result = (month>1)?year:year-1;
			}
		}
		return result;
	}
	
//	=======================================================
	String  getRunTimeSelect(String fName, String subStr, int Rindex){
		int k1 = mrcMethods.getField_Index(fieldName, fName);
		String selStr="";
		String vs="";
		// Gives an empty string when there is no selection text for the field.
		if(  (selectionStr!=null)  &&  (selectionStr[k1]!=null)  ) {
			if (subStr.startsWith("F_L_S")|| subStr.startsWith("F_O_S") )
				selStr = selectionStr2[k1];
				else  selStr=selectionStr[k1];
			// The index is zero-padded after R: 7 gives "=R007", 12 gives "=R012". Both the bare
			// and the quoted field references are renamed.
			vs=mrcMethods.mrcReplace(selStr,"="+fName,(Rindex< 10? "=R00": "=R0")+Rindex);
			vs=mrcMethods.mrcReplace(vs,"=\""+fName,(Rindex< 10? "=\"R00": "=\"R0")+Rindex);
		}
		return vs;
		 
		}

//===============================================================================	

	String insertSelectTag(String line, char c, String prefix, String tagName) {
		String select = "      <SELECT name=\"" + tagName + "\">\n";

		if (c == 'D') {
			// Always offers 31 days, whatever the month.
			for (int i = 1; i <= 31; i++) {
				if (day == i) {
					select += "         <OPTION value=\"" + i + "\"  selected>" + i
							+ "</OPTION>\n";
				} else {
					select += "         <OPTION value=\"" + i + "\"          >" + i
							+ "</OPTION>\n";
				}
			}
			select += "      </SELECT>\n";
		} else if (c == 'M') {
			for (int i = 0; i < monthName.length; i++) {
				if (monthName[i] != null) {
					if (month == i + 1) {
						select += "         <OPTION value=\"" + (i + 1)
								+ "\"  selected>" + monthName[i] + "</OPTION>\n";
					} else {
						select += "         <OPTION value=\"" + (i + 1)
								+ "\"          >" + monthName[i] + "</OPTION>\n";
					}
				}
			}
			select += "      </SELECT>\n";
		} else if (c == 'Y') {
			for (int i = mrcDRYfr; i <= mrcDRYto; i++) {
				if (year == i) {
					select += "         <OPTION value=\"" + i + "\"  selected>" + i
							+ "</OPTION>\n";
				} else {
					select += "         <OPTION value=\"" + i + "\"          >" + i
							+ "</OPTION>\n";
				}
			}
			select += "      </SELECT>\n";
		} else {
			// An unknown type code leaves just a closing tag.
			select += "</SELECT>\n";
		}

		return mrcMethods.mrcReplace(line, prefix + tagName, select);
	}
//===============================================================================	

	// pad the replaced value with the spaces that followed it up to a closing quote or '>'

	String insert_rightTrim(String line,String temp,int pos) {
		int len0=line.length();  	int len1=temp.length(); 
		int k=0; char c; 
		int j=0;
		// Counts at most 40 spaces after the value. Padding is kept only if the spaces end at a
		// quote or '>', so three spaces then '"' gives three.
		for (int i=pos+len1;( (i<len0)  && (j<40) ); i++) {
	      	                 c=line.charAt(i);
	      	                 if ( (c=='"') || (c=='\''   ) || (c=='>')  ){
	      	                	k=j; break;
	      	                	}else if (c!=' ') break; 
							j++;
			}
		if (k>0){
			String sp="                                         ";
			temp += sp.substring(0,k);
			}
		return temp;
		}

//	====================== StringBuffer Wrappers =================================	

		public StringBuffer setReturnDataLink(String prefix,char enChar,StringBuffer line, int row){
			return  new StringBuffer(setReturnDataLink( prefix, enChar, line.toString(), row));
			}

		public StringBuffer replaceFieldValue(String[] fieldN,String prefix,char enChar,StringBuffer line) {
			return null;
			}

}
