/*
 * Servlet that edits one calculation together with its condition rows. doGet chooses a path from
 * btn_ACCEPT, ADDROW and FUNC: a blank new calculation, a new AA/AB calculation with blank
 * conditions, an existing calculation loaded from the database, or a form redisplay after rows are
 * added or removed. On ACCEPT, bz.checkForm validates the form and leaves the Calc and CalcCon[]
 * in request attributes; upd.update then stores them, and the request either redirects to MRC926
 * for *OBJECT equations or forwards to a list screen. Errors redisplay the form. doHTML streams an
 * HTML template resource in marker-delimited sections and substitutes placeholders with values
 * from the Calc and its conditions.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;

import org.apache.commons.lang.StringUtils;

public class MRC924NA extends GARTANIABaseServlet
{
  /**
   * Screen identifier passed to getRelOption when building each row's relation dropdown.
   */
  static final short CALC_SCREEN=10;
  
  public MRC924Nbz bz = new MRC924Nbz();
  MRC924Nupd upd = new MRC924Nupd();
  
  public static final String SES_KEY_COND = "session-key-for-condition";
  static final String SES_KEY_CALC = "session-key-for-calc";
  public static final String SES_KEY_CALC0 = "Calc";
  static final String KEY_QUERYSTRING = "MRC924Nquerystring";
  
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
                    throws ServletException, IOException
  	{
		HttpSession ses = request.getSession(true);
		// 300*60 is 18000 seconds, giving the session a five-hour idle timeout.
		ses.setMaxInactiveInterval(300*60);
	  	
		String accept = request.getParameter("btn_ACCEPT"); //on ACCEPT button
		String addrow = request.getParameter("ADDROW"); //on ADD ROW button
		System.out.println("addrow="+addrow);
		String func = request.getParameter("FUNC");

		if (accept == null)
		{
			// Only non-ACCEPT requests store their query string, so the saved value still
			// describes the screen that posted the ACCEPT.
			String queryString = request.getQueryString();		
			ses.setAttribute(KEY_QUERYSTRING, queryString);
		}
	  
    	String errors = " ";
    	Connection conn = getConn(request, " ");
    	String desc = getAppDescription(request);
    	
		// These branches are tested in order: the FUNC A and AA/AB checks must come before the
		// general "show existing" branch, which would otherwise take those requests.
		if ((accept == null) && (addrow == null) && (func !=null) && func.equals("A"))
		{//adding calculation, form blank
    		Calc calc =  bz.getBlankCalc(request, conn);
    		ses.setAttribute(SES_KEY_CALC0, calc);
    		CalcCon[] conditions =  new CalcCon[0];

    		disconnect(conn,request);
    		doHTML(request,response, calc, conditions, desc, errors);
    		return;
		}
		
		if ((accept == null) && (addrow == null) && (func !=null) && (func.equals("AA") || func.equals("AB")))
		{//adding calculation AA or AB, conditions blank
    		Calc calc =  bz.getCalc(request, conn); 
    		// The header data comes from the stored calculation, but the equation is cleared so
    		// the new AA/AB calculation starts empty.
    		calc.STRING = "";
			
    		CalcCon[] conditions = bz.getBlankCalcCon1(request,conn); 

    		ses.setAttribute(SES_KEY_CALC0, calc);
    		ses.setAttribute(SES_KEY_COND, conditions);
			
    		disconnect(conn,request);
    		doHTML(request,response, calc, conditions, desc, errors);
    		return;
		}

		if ((accept == null) && (addrow == null))
  		{//showing an existing calculation
			Calc calc = bz.getCalc(request, conn);
			ses.setAttribute(SES_KEY_CALC0,calc);

			
  			CalcCon[] conditions = bz.getCalcCon(request, conn);	
  			
  			disconnect(conn,request);
  			doHTML(request,response, calc, conditions, desc, errors);
  			return;
  		}

  		if ((accept == null) && (addrow != null))
  		{//on ADD ROW or remove row
  			// Adding or removing a row rebuilds everything from the posted form without reading
  			// the database, so unsaved edits survive the redisplay.
  			Calc calc = bz.getCalcFromForm(request);
  			ses.setAttribute(SES_KEY_CALC0, calc);
      		
			CalcCon[] conditions = bz.getCalcConFromFormEx(request);			
  		
  			disconnect(conn,request);
    	    doHTML(request,response, calc, conditions, desc, errors);
  			return;
  		}
  		
  		if (accept != null)
  		{//on ACCEPT
  			// checkForm returns null when the form is valid, and it supplies the key_calc and
  			// key_calccon request attributes that the next lines read.
  			errors = bz.checkForm(request, conn);
  			
  			disconnect(conn,request);
  			Calc calc = (Calc)request.getAttribute("key_calc");	
  			// The equation is upper-cased before the search, so "*object" in any case marks an
  			// external-object calculation.
  			String tmp = calc.STRING.trim().toUpperCase();
			if (tmp.indexOf("*OBJECT")>=0)
			{calc.isExtObjCalc = true;}
  			
  			CalcCon[] conditions = (CalcCon[])request.getAttribute("key_calccon");
  	  		
  			if (errors != null)
			{
    	    	doHTML(request,response, calc, conditions, desc, errors);
				return;
			}

			errors = upd.update(request, conn, conditions, calc);
			if (errors != null)
			{
				doHTML(request,response, calc, conditions, desc, errors);
				return;
			}
  			
			if (tmp.indexOf("*OBJECT")>=0)
			{//go to 926, calculation with object 
				ses.setAttribute(SES_KEY_CALC, calc);
				
				// Any FUNC containing A (A, AA, AB) is passed on as add; every other value is
				// passed on as update.
				String func1 = (func.indexOf("A")>=0)? "A": "U";
				String url = "GARTANIA.MRC926?CALLER=MRC924N&FUNC="+func1+
						"&RETRN="+calc.RETRN+"&QTYPE="+calc.QTYPE+
						"&OOPNAM="+calc.OOPNAM+"&OOPSEQ="+calc.SEQNO;
				
				response.sendRedirect(response.encodeRedirectURL(url));
				return;
			}
			
  			String queryString = request.getQueryString();
			  			
  			String pgm = "GARTANIA.MRC924A";
  			// The single list MRC924 is the destination only when there are no condition rows and
  			// FUNC is neither AA nor AB; otherwise the request goes to MRC924A.
  			if ((conditions.length == 0) && !func.equals("AA") &&!func.equals("AB"))
  			{pgm = "GARTANIA.MRC924";}
  			
  			gotoServlet(pgm, request, response);
  			return;
  		}
  	}
  
  public void doHTML (HttpServletRequest request, HttpServletResponse response, Calc calc, CalcCon[] conditions, String desc, String errors)
	throws IOException
  	{
    	response.setContentType("text/html");
    	PrintWriter out = response.getWriter();
		
    	String retrnp = request.getParameter("RETRN"); 
    	String func = request.getParameter("FUNC");
    	String seqnop = request.getParameter("SEQNO");
    	int seqno;
    	// SEQNO is taken from the request parameter, or else from a request attribute; one of the
    	// two must hold a number.
    	if (seqnop ==null)
    	{seqno = Integer.parseInt((String)request.getAttribute("SEQNO"));}
    	else
    	{seqno = Integer.parseInt(seqnop);}
    	
    	String seq1p = request.getParameter("SEQ1");
    	int seq1;
    	// A missing SEQ1 or a SEQ1 of "0" both default to 1.
    	if ((seq1p!=null) && !seq1p.equals("0"))
    	{seq1 = Integer.parseInt(seq1p);}
    	else
    	{seq1 = 1;}
    	
		String qtype = request.getParameter("QTYPE");
    	int retrn = Integer.parseInt(retrnp);
    	
		String addrow = request.getParameter("ADDROW");		
    	
    	boolean isTableStart = false;
	  	boolean isTableEnd = false;
	  	boolean isPaget = false;
	  	String output = "";
	  	String ARow="";
	  	String row="";
	  	
	  	String userfile_path = null;
	  	
	  	StringBuffer paget = new StringBuffer();
		InputStream is = null;
		// Query type S uses a separate template; all other types share MRC924NA.html.
		if (!qtype.equals("S"))
		{
			is = this.getClass().getResourceAsStream("MRC924NA.html"); 
		}
		else
		{
			is = this.getClass().getResourceAsStream("MRC924Ns.html");		    
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		
		//pre paget
	  	while(br.ready()&&!isPaget)
        {
  	  		output = br.readLine();
  	  		if (output.indexOf("userfile_path")>0)
  	  		{
  	  			userfile_path = getStringValue("userfile_path", output, "s");
  	  			userfile_path = cutSpaces(userfile_path);
  	  			continue;
  	  		}
  	  		if (output.indexOf("user_file")>0)
	    	{
  	  			insertUserFile("user_file", output,out, userfile_path, qtype);
	    		continue;
	    	}
  			if (output.indexOf("BEGIN_PAGET")>=0)
  			{
  	  			isPaget = true;
  				continue;
  			}
  			out.println(output);
        }
        //paget
	    while (br.ready() && isPaget && !isTableStart)        
	    {
	    	//paget handling
	    	output =br.readLine();
	    	if (output.indexOf("BEGIN_FILL_TABLE")>=0)
	    	{
	    		isTableStart = true;
	    		isPaget = false;
	    		continue;
	    	}
    		paget = paget.append(output+"\n");
	    }
	    //table 
		while (br.ready() &&!isTableEnd && isTableStart)        
	    {
			output = br.readLine();
			
			if (output.indexOf("END_FILL_TABLE") >= 0)
			{
				isTableEnd = true;
				continue;
			}
			ARow +=output.trim()+"\n";
			
	    }
		
	    StringBuffer allrows = new StringBuffer();
	    
			//append all condition rows
	    CalcCon cond=null;
		String equation="";
		int i=0;
		String className="one";
		boolean hasCondition=false;
		
		for (int j=0 ; j<conditions.length; j++)
		{
			cond = conditions[j];
			
			// A row is rendered when its field is filled in, when the request is an ADD ROW, or
			// when it is a newly inserted IF/ELSE row.
			if ((cond.CFLD.trim().length() != 0) || (addrow!=null)||cond.newIFELSERow)
			{	//calc should has entries
				row = ARow;
				
				row = outCalc (row, cond, className, retrn, qtype);
				allrows.append(row+"\n");
				
				hasCondition = true;
			}
		
		
			// On a normal display, a condition with a blank field carries the plain equation, and
			// its STRG2, SEQ1 and SEQ2 are copied into calc; if several exist, the last one wins.
			if ((cond.CFLD.trim().length() == 0) && (addrow == null))
			{
				calc.STRING = cond.STRG2;
				calc.SEQ1 = cond.SEQ1;
				calc.SEQ2 = cond.SEQ2;
			}
		}
		equation = calc.STRING;	
		++i;
		
		String pt =  varReplace(paget.toString(),"F_RETRN", ""+retrn);
		pt = varReplace(pt,"F_QTYPE", qtype);
		pt = varReplace(pt,"F_SEQNO",""+seqno);
		pt = varReplace(pt,"F_SEQ1",""+seq1);
		pt = varReplace(pt,"F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt,"mrc_USER",user);
		pt = varReplace(pt,"mrc_DCT",dct);
		String caller = request.getParameter("CALLER");
			
		String btnDesc = "";
		String topbtn = "href=\"MRCPS."; 
		String mid = "?QTYPE="+qtype+"&RETRN="+retrn;
		String t = "\" target=_top> <b>";
				
		if (caller.equals("APPOPT"))
		{			
			btnDesc = " Application Options";
			String caller1 = getAppOptName(qtype);
			 topbtn+=caller1+mid;
		}
		else
		if (caller.equals("MRC924"))
		{
			btnDesc = " Work with Calculations";
			topbtn += caller+mid;
		}
		else
		if (caller.equals("MRC924A"))
		{
			btnDesc = " Work with a calculation";
			topbtn += caller+mid+"&SEQNO="+seqno;
		}
		topbtn+=t+btnDesc;
			
			pt = varReplace(pt,"F_CALLER", caller);
			pt = varReplace(pt,"F_TOPBTN", topbtn);
	
    	pt = varReplace(pt,"F_FUNC", func);
    	pt = varReplace(pt,"F_Errors", errors);
    	out.println(pt);
    	out.println(allrows.toString());
    	 
    	// Phase four handles the rest of the template: each line is checked for one placeholder at
    	// a time, the first match is substituted together with its error CSS class, and lines with
    	// no placeholder pass through unchanged.
    	while (br.ready())
    	{
    		output = br.readLine();
    		
    		if (output.indexOf("user_file")>0)
  	  		{
  	  			insertUserFile("user_file", output,out, userfile_path);
  	  			continue;
  	  		}
    		
    		if (output.indexOf("F_V_MR_CALDS")>0)
  	  		{
	    		output = varReplace(output,"F_V_MR_CALDS", GARTANIAUtil.encodeForHtml(calc.FLDDS));
	    		output = replaceClassName (output, calc.err1, "class_name");
	    		
	    		out.println(output);
	    		continue;
  	  		}
    		if (output.indexOf("F_V_MR_LENGTH")>0)
	  		{
	    		String lenOpt = GARTANIAUtil.getLenOption(calc.FLDLNp, (short)0);
	    		output = varReplace(output,"F_V_MR_LENGTH", lenOpt);
	    		output = replaceClassName (output, calc.err2, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		if (output.indexOf("F_V_MR_DECIMAL")>0)
	  		{
	    		String lenOpt = GARTANIAUtil.getDecOption(calc.FLDDC, (short)0);
	    		output = varReplace(output,"F_V_MR_DECIMAL", lenOpt);
	    		output = replaceClassName (output, calc.err2, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		if (output.indexOf("F_V_MR_TYPE")>0)
	  		{
	    		output = varReplace(output,"F_V_MR_TYPE", getType(calc.CALCTP));
	    		output = replaceClassName (output, calc.err2, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		
    		if (output.indexOf("F_V_MR_EDIT")>0)
	  		{
	    		String option = getEditCd(request, calc);
	    		output = varReplace(output,"F_V_MR_EDIT", option);
	    		output = replaceClassName (output, calc.err_edt, "class_edt");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		
    		if (output.indexOf("F_V_MR_FLDSUM")>0)
	  		{
	    		output = varReplace(output,"F_V_MR_FLDSUM", getFldsum(calc.FLDSUM));
	    		output = replaceClassName (output, calc.err_sat, "class_sat");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		if (output.indexOf("F_V_MR_ROUND")>0)
	  		{
	    		output = varReplace(output,"F_V_MR_ROUND", getRound(calc.HLFADJ));
	    		output = replaceClassName (output, calc.err2, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		if (output.indexOf("F_V_MR_CALC")>0)
	  		{
	    		output = varReplace(output,"F_V_MR_CALC", calc.CALC);
	    		output = replaceClassName (output, false, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		if (output.indexOf("FF_RETRN")>0)
	  		{
	    		output = varReplace(output,"FF_RETRN", ""+retrn); 
	    		output = varReplace(output,"F_QTYPE",qtype);
	    		output = replaceClassName (output, false, "class_name");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		
    		
			if (output.indexOf("F_V_MR_STRING")>0)
	  		{
    			// & is escaped before < so that the &lt; entity added next is not escaped a second
    			// time.
    			equation = StringUtils.replace(equation,"&","&#38");
    			equation = StringUtils.replace(equation,"<","&lt;");
    			
	    		output = varReplace(output,"F_V_MR_STRING", equation);
	    		output = replaceClassName (output, calc.err_calc, "class_calc");
	    		
	    		out.println(output);
	    		continue;
	  		}
    		out.println(output);
    	}	
  	}
  
  
  /**
   * Opens and releases its own connection, separate from the one doGet used.
   */
  private String getEditCd(HttpServletRequest request, Calc calc)
	{
		Connection conn = getConn(request, " ");
		
		 MRCEditCd mrcEditCd = new MRCEditCd(conn,request);
		String editCode="";
		String fmtCode="";
		// For date calculations (type L), a newline edit code is used and the date format comes
		// from CALCDT; otherwise a blank EDTCD defaults to edit code "j" and the format code is
		// blank.
		if ((calc.CALCTP!=null)&&calc.CALCTP.equals("L"))
		{
			//date calculation
			editCode = "\n";
			fmtCode = calc.CALCDT;
		}
		else
		{
		  editCode = (calc.EDTCD.length()==0)?"j":calc.EDTCD;
		  fmtCode = " ";
		}
		
		String editCodeOption = mrcEditCd.getCode(editCode);
		String fmtCodeOption = mrcEditCd.getFmtCode(fmtCode);
		String option = editCodeOption +fmtCodeOption;
		
		disconnect(conn, request);
		
		return option;
	}

  /**
   * Maps an error flag to a CSS class: "ele" when in error, "one" otherwise.
   */
  public String replaceClassName(String output, boolean err, String cn) 
  	{
	  String cls = err?"ele":"one";
	  return varReplace(output, cn, cls);
  	}
	
	/**
	 * Any query type other than I, R, S or M yields an empty program name, which leaves the back
	 * link pointing only at the MRCPS. prefix.
	 */
	public String getAppOptName(String qtype)
	{
		String pgm="";
		if (qtype.equals("I"))
		{pgm = "MRC900";}
		else
		if (qtype.equals("R"))
		{pgm="MRC900R";}
		else
		if (qtype.equals("S"))
		{pgm = "MRC900S";}
		else
		if (qtype.equals("M"))
		{pgm="MRC900M";}
		
		return pgm;
	}

	/**
	 * Fills one copy of the row template. The form field names are keyed by SEQ2, so a SEQ2 of 3
	 * produces OFIELD=FLD_3 and OFIELD=VAL_3.
	 */
	public String outCalc(String row, CalcCon cond, String cls, int retrn, String qtype)
	{
		//setting values
		row = varReplace(row, "F_V_MR_FIELD", cond.CFLD.trim());
		row = varReplace(row, "F_V_MR_RELTN", GARTANIAUtil.getRelOption(cond.REL2, CALC_SCREEN));
		row = varReplace(row, "F_V_MR_VALUE", GARTANIAUtil.encodeForHtml(cond.VALUE2.trim()));
		row = varReplace(row, "F_V_MR_ANDORA", getAndOr(cond.ANDOR2, "A"));
		row = varReplace(row, "F_V_MR_ANDORO", getAndOr(cond.ANDOR2, "O"));
		row = varReplace(row, "F_OFIELD", "OFIELD=FLD_"+cond.SEQ2);
		row = varReplace(row, "F_VFIELD", "OFIELD=VAL_"+cond.SEQ2);
		row = varReplace(row, "F_N", "OF=F");
		row = varReplace(row, "V_N", "OF=V");
		row = varReplace(row, "F_RETRN", ""+retrn);
		row = varReplace(row, "F_QTYPE", qtype);
		row = varReplace(row, "F_SEQ2", ""+cond.SEQ2);
		
		row = varReplace(row, "class_name", "one");
		row = varReplace(row, "class1", cond.err1?"ele":"one");
		row = varReplace(row, "class2", cond.err2?"ele":"one");
		row = varReplace(row, "class3", cond.err3?"ele":"one");		
		
		return row;
	}
	
	/**
	 * Returns " selected " only when the stored connector equals the option being rendered.
	 */
	public String getAndOr(String ANDOR2, String andor)
	{
		String selected=" ";
		if (andor.equals("A")&&ANDOR2.equals("A"))
		{selected=" selected ";}
		if (andor.equals("O")&&ANDOR2.equals("O"))
		{selected=" selected ";}
		
		return selected;		
	}
	
	
	public String getType(String type)
	{
	    // A blank type selects Alpha/Numeric; the type must not be null, because trim and equals
	    // are called on it.
	    String select1 = type.trim().length()==0? "selected":" ";
	    String select2 = type.equals("L")? "selected":" ";
		String select3 = type.equals("T")? "selected":" ";
		String select4 = type.equals("Z")? "selected":" ";
		String r = "<option "+select1+" value=\" \">Alpha/Numeric\n" +
			"<option "+select2+" value=\"L\">Date</option> \n" +
			"<option "+select3+" value=\"T\">Time</option> \n" +
			"<option "+select4+" value=\"Z\">Timestamp</option>" ;
		
		return r;
	}
	
	public String getRound(String hafadj)
	{
		String selectY = hafadj.equals("Y")?"selected":" ";
		String selectN = hafadj.equals("N")?"selected":" ";
		String r = "<option "+selectN+" value=\"N\"> No</option>\n" +
				"<option "+selectY+" value=\"Y\">Yes</option> ";
		
		return r;
	}
	
	public String getFldsum(String sum)
	{
		// A null summary type defaults to S, so Sum is preselected.
		sum = sum==null?"S" :sum;
		String select1 = sum.equals("S")?"selected":" ";
		String select2 = sum.equals("A")?"selected":" ";
		String select3 = sum.equals("T")?"selected":" ";
		String r = "<option "+select1+" value=\"S\">Sum</option>\n" +
				"<option "+select2+" value=\"A\">Avg</option>\n"+
				"<option "+select3+" value=\"T\">Tot</option>" ;

		return r;
	}

  @Override
  public Connection getConn(HttpServletRequest request, String RemoteUser)
	{
		Connection conn = null;
		
		// Power-user or remote mode uses the base servlet connection; every other mode uses the
		// toolbox connection, which disconnect below leaves open.
		if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
		{
			conn = super.getConn(request, "");
		}
		else
		{
			conn = MRCConnBox.getToolBoxConn(request);
		}
		
		return conn;
	}
  
  @Override
  public void disconnect(Connection conn, HttpServletRequest request)
	{
		if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
		{super.disconnect(conn, request);}
	}

	public void doPost(HttpServletRequest request,HttpServletResponse response)
		throws ServletException, IOException
	{
		// POST requests follow exactly the same path as GET.
		doGet(request, response);
	}
}
