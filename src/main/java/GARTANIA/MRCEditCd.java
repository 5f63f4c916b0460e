package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mrc.dictionary.FENNELIN00;

/**
 * Input-Output Editing <br>
 * Besides the IBM edit codes, user defined edit codes are read from FENNELIN00.
 * A user defined code replaces an IBM or obsolete code with the same letter.
 * <p>
 * # (pound) is replaced by 9 in display
 */
@SuppressWarnings("unchecked")
public class MRCEditCd  extends GARTANIABaseServlet  {

    /**
     * fmtCd0 and fmtDesc0 are parallel: index i of one pairs with index i of the other, e.g. "M"
     * with "*MDY". Instances share these arrays until setFormat replaces them.
     */
    public static final String[] fmtCd0  = {"I","M","D","Y","U","E","J"};
    public static final String[] fmtDesc0 = {"*ISO","*MDY","*DMY","*YMD","*USA","*EUR","*JUL"};
    String[] fmtCd;
    String[] fmtDesc;
    /**
     * Insertion order from setCds is the order of the options. Each instance has its own map, so
     * additions made by checkObs stay in this instance.
     */
    private Map ibmCd = new LinkedHashMap();
    /**
     * Maps each obsolete code to its replacement IBM code.
     */
    private Map obsoleteCd = new LinkedHashMap();
    private Connection conn;
    private HttpServletRequest req;
    
    public MRCEditCd()
    {
    	fmtCd = fmtCd0;
    	fmtDesc = fmtDesc0;
    	setCds();
    }
    
    /**
     * conn and req are needed to read FENNELIN00. The no-argument constructor leaves them null, so
     * only getCode(code, false) and the non-database methods can be used then.
     */
    public MRCEditCd(Connection conn, HttpServletRequest req)
    {
    	this.conn = conn;
    	this.req  = req;
    	fmtCd = fmtCd0;
    	fmtDesc = fmtDesc0;
		setCds();
    }
    
   
    /**
     * Writes the IBM edit code options as HTML.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
    	req = request;
      	conn = this.getConn(request, " ");
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println(getCode("", false));
        this.disconnect(conn,request);
    }
    
    public String getCode ( String slCode) 
    {
    	return this.getCode(slCode,true);
    }
    
    /**
     * Output has IBM codes not overridden by a user-defined code first, then the user-defined
     * codes. The option matching the selected code gets "selected".
     */
    public String getCode ( String slCode, boolean includeUserDef) 
    {
        List userDefCodes = new ArrayList(); 
    	/*SYSTEM EDIT CODES*/
    	String mrcCode[] = null;
    	if (includeUserDef) {
    		// The first character of each record is the code.
    		mrcCode = FENNELIN00.records(Application.getQualifiedTable("FENNELIN00",req),conn); /*read on every call*/
    		for (int i = 0; i < mrcCode.length; i++ )  				        /*add mrcedit codes to a list*/
    		{
    		 	userDefCodes.add( mrcCode[i].substring(0,1));
    		}
    	}
        // Must run before the loop below, because checkObs may add an obsolete code to ibmCd.
        String selectedCode = checkObs( slCode,userDefCodes);  /*ibmcd might be changed here*/
        StringBuffer  sb = new StringBuffer();
        String option = "";  
      
             
        String ibmCode;
    	Iterator it  = ibmCd.keySet().iterator();         
		while (it.hasNext() ){                           /*for all ibm codes  print */                  
			ibmCode = (String)it.next();
			String ibmDesc = (String)ibmCd.get(ibmCode);
	 		// A user-defined code with the same letter hides the IBM one; it is listed in the
	 		// second part instead.
	 		if (userDefCodes.indexOf(ibmCode) < 0) {    /*if it is not a user defined code*/
		        if (ibmCode.equalsIgnoreCase(selectedCode)){
		        	option = "<option selected value=\"";
		        }
		        else{
		        	option = "<option value=\"";
		        }
		        sb.append(option+ ibmCode + "\" class=\"numedit_code\">" + ibmDesc + "</option>\n");
		    }
		}
		 
		StringBuffer  sb1 = new StringBuffer();

		if (mrcCode != null) {
	        for (int i = 0; i < mrcCode.length; i++ )
	        {
			     	String code = mrcCode[i].substring(0,1);
                	String desc = FENNELIN00.getEDTWD(code,2,mrcCode);
                	// Example: "  ,  0.00" becomes "#,##0.00" and is shown as "9,990.00".
                	String displayDesc = getEditPattern(desc,false);
			     	displayDesc = displayDesc.replace('#','9');     
			        if (code.equalsIgnoreCase(selectedCode) ) { 
			        	option = "<option selected value=\"";
			        }
			        else{
			        	option = "<option value=\"";
			        }
			         sb1.append(option+ code + "\" class=\"numedit_code\">" + displayDesc + "</option>\n");          	
	        }
		}    
        return sb + sb1.toString();
    }

    /**
     * Returns the code to mark selected. A user-defined code wins. An obsolete code maps to its
     * replacement, e.g. "a" to "J". If "J" is user-defined, "A" is kept and gets the pattern
     * "99,999.00-".
     */
    private String checkObs(String selCode, List userDefCodes)
    {
    	String retCode = selCode.toUpperCase();    
        if (userDefCodes.indexOf(retCode) >= 0) return retCode; /* return immediately if user defined edit code found*/
                                                                /* if a user defined code has the same number or letter, then the obsolete code wont work*/
        Iterator it  = obsoleteCd.keySet().iterator();              /*otherwise check for obsolete code*/
        while (it.hasNext() )
        {                   
        	String obsCode = (String)it.next();
            String newCode = (String)obsoleteCd.get(obsCode);
            if ( obsCode.equalsIgnoreCase(selCode) )       /* obsolete code found*/
            {   
            	if(userDefCodes.indexOf(newCode) < 0)
            	{
                	retCode = newCode;               /*new code is not taken by a user defined code*/
            	}
            	else
            	{
            		// retCode is selCode upper-cased, and the keys are upper-case letters or
            		// digits, so this lookup finds the same entry as obsCode.
            		String value = (String)this.ibmCd.get(obsoleteCd.get(retCode));
            		this.ibmCd.put(retCode,value); /*keep the obsolete code with the edit pattern of its replacement*/
            	}
              	
              	break;
            }
        }
         return retCode;
    } 

    public String getFmtCode(String fmtCode)
    {
        StringBuffer  sb = new StringBuffer();
        String option = "";  
        String code = "";
    
     	for (int i = 0; i < fmtCd.length; i++ )
     	{
           code = fmtCd[i];
        	if (code.equalsIgnoreCase(fmtCode))
        	    option = "<option selected value=\"";
        	else 
        	    option = "<option value=\"";
        	    // Runs for every code in both branches; only the option prefix depends on the
        	    // match.
        	    sb.append(option+ code + "\" class=\"datefmt_code\">" + this.fmtDesc[i] + "</option>\n");
        }
        	
     	return sb.toString();
    }
    
	/**	Formats a numeric edit pattern. If toupd==false, blanks become # and the pattern is cut
	to start at its first symbol, with a # put before it unless it is $ % ( [ or { . <br>
	If toupd==true, # and 9 become blanks and the result is right aligned to 40 characters. <br>
	*/
  public static String getEditPattern (String pattern,boolean toupd )
  {
	String valStr = pattern ;
	if (valStr != null && valStr.length() > 0){
		if (!toupd){
		  	    valStr = valStr.replace(' ','#');
			    for (int i = 0; i < valStr.length(); i++)
			    {
				  char c = valStr.charAt(i);
			        if ( c != '#' ){
			            valStr = valStr.substring(i);
				    if (c == '$' || c == '%' || c == '(' || c == '[' || c == '{' )
				    {
					if (valStr.length() == 1){
					   valStr = valStr + "#";}
				    }
				    else{
			      	       valStr = "#" + valStr;
				    }		      
				    break; 
       			      }   
				 }
			} 

		 else{
			valStr = valStr.replace('#',' ');
			valStr = valStr.replace('9',' ');
			// Forty blanks: patterns longer than 40 keep only their last 40 characters.
			valStr = "                                        " + valStr;
			valStr = valStr.substring(valStr.length()-40 ) ;
		  }
	}
	return valStr;
     }
    
    public  Vector getMrcEdit()
    {
        Vector v = new Vector();
        try {
        Statement  stmt = conn.createStatement();
    	String dct00 = Application.getQualifiedTable("FENNELIN00",req);
        ResultSet rs = stmt.executeQuery( 
                "SELECT * FROM " + dct00) ;
        	while (rs.next() ){
	            	// Each entry is column 1 followed by column 2, so its first character is the
	            	// code. On an SQL error the rows read so far are returned.
	            	v.add(rs.getString(1) + rs.getString(2));
	        }
        rs.close();
        stmt.close();
        }catch (SQLException sqle){System.err.println ("SQL error in " + this.getClass().getName() + " :getCode():" + sqle); sqle.printStackTrace();}

        return v;
    }
    
    /**
     * Only the first name and value are used.
     */
    public String getEditCode(String[] pName,  String[] pValue)
    {
	if (pValue == null){
		System.err.println (this.getClass().getName() + ": parm array passed in is null!");
		return "<option> bad parm </option>";
	}

	String code  =  pValue[0];
	String name = pName[0];
	return "<select name="+name+ getCode(code) + " </select>";

    }
    
    /**
     * Every replacement code must be a key of ibmCd, because checkObs copies the replacement's
     * pattern from there.
     */
    private void setCds()
    {
        obsoleteCd.put("1","N");
 	obsoleteCd.put("2","O");
 	obsoleteCd.put("3","P");
 	obsoleteCd.put("4","Z");         
 	obsoleteCd.put("Q","Z");         
 	obsoleteCd.put("A","J");	
 	obsoleteCd.put("B","K");	
 	obsoleteCd.put("C","L");	
 	obsoleteCd.put("D","M");
 	obsoleteCd.put("X","Z");

	// The blank code is inserted first, so it is always the first option.
	ibmCd.put(" "," ");
    ibmCd.put("N","-99,999.00");
    ibmCd.put("O","-99,999.99");
    ibmCd.put("P","-99999.00");
    ibmCd.put("Z","-99999.99");
    ibmCd.put("J","99,999.00-");
    ibmCd.put("K","99,999.99-");
    ibmCd.put("L","99999.00-");
    ibmCd.put("M","99999.99-");
    ibmCd.put("(","(99,999.00)");
    ibmCd.put(")","(99,999.99)");
    ibmCd.put("Y","90/00/00");
        
      }

    
    public static void main (String args[]) {
    	 System.out.println (new MRCEditCd().getCode("A"));
    	
    }
    
    /** Code and description pair */
    public class MRCCode
    {
    	private String code;
    	private String desc;
    	MRCCode (String code, String desc)
    	{
    		this.code = code;
    		this.desc = desc;
    	}
    	
    }
    
    /**
     * the MRC system can define their own date formats.
     * @param dateFmtList
     */
    public void setFormat(List<XmlElement> dateFmtList) {
   
    	// A null or empty list keeps the current formats. Codes and patterns stay parallel because
    	// both are added per element.
    	if (dateFmtList == null || dateFmtList.size() == 0) return;
    	List<String> codes = new ArrayList<String>();
    	List<String> patns = new ArrayList<String>();
    	for (XmlElement ele: dateFmtList) {
    		String code = ele.getName();
    		codes.add( code);
    		
    		String pat = ele.getValue();
    		patns.add(pat);
 
    	}
    	if (codes.size() > 0) {
    		this.fmtCd = codes.toArray(new String[0]);
    		this.fmtDesc = patns.toArray(new String[0]);
    	}
    	
    }
	public Map getIbmCd() {
		return ibmCd;
	}
}
