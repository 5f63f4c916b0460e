/*
 * Builds an HTML page that lists an application's calculated fields and the conditions attached to
 * them, for a GET or POST that carries RETRN and QTYPE. doGet opens a connection, and
 * getCalcFields loads the Calc and CalcCon arrays while it is open; the connection is released
 * before any output is written. doHTML splits the OR00922.html resource into three parts: a header
 * up to the BEGIN_FILL_TABLE marker, a row template between the markers, and a trailer. It then
 * emits one or more filled copies of the row template per calculated field. Conditions are matched
 * to fields by SEQNO, so the condition array must be in ascending SEQNO order.
 */
package GARTANIA.extobj;

import GARTANIA.CalcCon;
import GARTANIA.MRC924bz;
import GARTANIA.GARTANIABaseServlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

import mrc.calcparser.Calc;

/**
 * Servlet implementation class OR00922
 * Creates HTML list of "Calculated Fields" for online Application viewer.
 */
public class OR00922 extends GARTANIABaseServlet{
    MRC924bz bz = new MRC924bz();
	
    /**
     * OR00922 Constructor
     * @see HttpServlet#HttpServlet()
     */
    public OR00922() {
        super();
    }
    
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The finally block releases the connection even when getCalcFields throws, so no page is
		// written in that case.
		Connection conn = getConn(request, " ");
		String s;
		try {
			s  = getCalcFields(request, conn);
		} finally {
			disconnect(conn, request );
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println(s);
		out.close();
	}	  	
	
	
	
	/**
	 * @param request
	 * @param conn
	 * @return html page with the list of calculated fields
	 * @throws IOException
	 */
	public String getCalcFields( HttpServletRequest request, Connection conn) throws IOException {
		String retrnp = request.getParameter("RETRN");
		String qtype = request.getParameter("QTYPE");
		// A missing or non-numeric RETRN makes Integer.parseInt throw NumberFormatException before
		// any data is loaded.
		int retrn = Integer.parseInt(retrnp);
		Calc[] calc = bz.getCalc(request, conn);
		String msg = "";
		//checks array
		if( calc.length == 0 ){		
			calc = new Calc[0];
			msg = "<div class=\"error\"> <div id=\"ErrorBoxLeftEnd\"></div><div id=\"ErrorBox\">";
		    msg += "<img src=\"../images/sign_warning.png\" /><span id=\"errtext\">  This application does not contain Calculated Fields</span>\n</div>\n<div id=\"ErrorBoxRightEnd\">\n</div>\n</div>\n";	
		}
		// All conditions are loaded at once; doHTML picks out each field's share by comparing
		// SEQNO.
		CalcCon[] conditions = bz.getCalcCon( request, conn, 0);
		
		return doHTML(retrn, qtype, calc, conditions, msg);
	}


	/**@param retrn number of the return
	 * @param qtype query type in Enterprise
	 * @param calc array of selected calculated fields
	 * @param conditions array of defined conditions
	 * @param msg error message to print
	 * @return output html
	 * @throws IOException
	 */
	public String doHTML(int retrn, String qtype,  Calc[] calc, CalcCon[] conditions, String msg) throws IOException {
		StringBuffer sb =new StringBuffer();
		boolean isTableStart = false;
		boolean isTableEnd  = false;
		boolean isPaget  = false;
		String output = "";
		String ARow = "";
	    String row = "";	
		String userfile_path=null;
		StringBuffer paget = new StringBuffer();

     	// The template is looked up relative to this class's package, so it must sit next to the
     	// class on the classpath.
     	InputStream is =this.getClass().getResourceAsStream("OR00922.html");
  		BufferedReader br = new BufferedReader(new InputStreamReader(is)); 	
	    // Copies header lines until the BEGIN_FILL_TABLE marker and drops the marker line itself.
	    // F_ERROR is replaced through replaceFirst, so msg is read as a regex replacement string.
	    while(br.ready() && !isTableStart){
			output = br.readLine();
			if( output.indexOf("F_ERROR") >= 0 ){
				output= output.replaceFirst("F_ERROR", msg);
			}
		    if( output.indexOf("BEGIN_FILL_TABLE") >= 0 ) {
		      isTableStart = true;	    	
		      continue;
		      }
	    	paget = paget.append(output+"\n");
	    }	
	    // Runs only once the begin marker has been found. It joins the trimmed lines up to
	    // END_FILL_TABLE into the row template; the end marker line is dropped.
	    while( br.ready() && !isTableEnd && isTableStart  ) {	 
	        output = br.readLine();
	    	if( output.indexOf("END_FILL_TABLE") >= 0 ) {
	    	      isTableEnd = true;	    	
	    	      continue;
	    	    }
	    	ARow = ARow+ output.trim()+"\n";
	    }  

	 //************************  write rows     
	StringBuffer allrows = new StringBuffer();
	CalcCon  cond = null;	
	
	String equation = "";
	int i = 0;
	// className alternates by parity, so k=0 gives "one" and k=1 gives "two". seqLine is the
	// 1-based display number, so k=0 shows "1".
	for(int k = 0; k < calc.length; k++) {
		String className = ( k%2 == 0 )? "one" : "two";
	    boolean IFDone = false;
	    boolean seq1Break = false;
	    boolean hasCondition = false;		
	    int seqLine = k+1;
	    String seqLinep = ""+seqLine;
		int seqno = calc[k].SEQNO;

		String ifElse = "";	
		int savSeq1=0;
		int savSeq2=0;
		// Skips conditions with a lower SEQNO and stops at the first higher one. Only an ascending
		// order lets every matching condition be reached.
		for(int j = 0; j < conditions.length; j++) {   //cycle through conditions
			if( conditions[j].SEQNO < seqno ){
				continue;
			}
			
			if( conditions[j].SEQNO > seqno){
				break;
			}		
			
			cond = conditions[j];
			seq1Break = false;
			String linku = " ";	
			String linkd = " ";
			// savSeq1 starts at 0 for each field, so the first condition starts a new group unless
			// its SEQ1 is 0.
			if(cond.SEQ1 != savSeq1 ){
				savSeq1=cond.SEQ1;
				seq1Break = true;
			}
			row = ARow;
			
			row = varReplace(row, "F_V_MR_SEQNO", seqLinep) ;
			
			// Only the first row of a field shows its number; later rows for the same field get a
			// blank.
			seqLinep =" ";
			
			// For SEQ1 values 1,1,2,3, where the last condition has ANDOR2 "E", the labels come
			// out as IF, blank, ELSE IF, ELSE.
			if(cond.SEQ1 == 1){
				if( !IFDone){
					ifElse = "IF";
					IFDone = true;
				}else {
					ifElse = "  ";
				}				
			}else if(seq1Break) {
			    ifElse ="ELSE IF";
			    if(cond.ANDOR2.equals("E")) {
			    	ifElse = "ELSE";
			    }
			}else {
				ifElse =" ";
			}
			
			row = varReplace(row, "F_V_MR_IFELSE", ifElse) ;
			hasCondition =true;
		
			// A blank CFLD makes the row an assignment built from STRG2 rather than a test.
			if(cond.CFLD.trim().length() == 0) {
				String ds =  encodeString(cond.STRG2);				
				equation = getEquation( calc[k].FLDDS,	 ds);
				equation = encodeHtml(equation);
				// i is incremented once per outer iteration, so calc[i] is always the same element
				// as calc[k].
				row = outCalc(calc[i], qtype,retrn, row, equation, seqLine, cond.SEQ1, seqno);
				row = varReplace(row, "class_name",className);
				allrows.append(row+"\n");					
			}else {
				// With CFLDds "AMT", REL2 "GT", VALUE2ds "100" and ANDOR2 "A", this yields "(AMT
				// <b>GT</b>  100) <b>AND</b>".
				equation = "("+cond.CFLDds+" <b>"+cond.REL2+"</b>  "+cond.VALUE2ds+") "+getAndOr(cond.ANDOR2);
				equation = encodeHtml(equation);
				row = varReplace(row, "F_V_MR_COND", equation);
				row = varReplace(row, "class_name",className);
				allrows.append(row+"\n");	
			}
			// A SEQ1 1 condition with blank ANDOR2 ends the first test chain, so the field's own
			// STRINGds expression follows it on a fresh template row.
			if(cond.SEQ1 == 1 &&  cond.ANDOR2.trim().length() == 0){
				row = ARow;
				String ds =  encodeString(calc[k].STRINGds);						
				equation = getEquation(calc[k].FLDDS,	 ds);
				equation = encodeHtml(equation);
				row = outCalc(calc[i], qtype,retrn, row, equation, seqLine, 1, seqno);
				row = varReplace(row, "class_name",className);
				allrows.append(row+"\n");		
			}		
		} // for cycle through conditions
		// A field with no conditions gets exactly one row. Passing seq1 0 makes outCalc print
		// seqLine as its number.
		if( !hasCondition ){
			row = ARow;	
			String ds =  encodeString(calc[k].STRINGds);		
			equation = getEquation(calc[k].FLDDS,	 ds);
			row = outCalc(calc[i], qtype,retrn, row, equation, seqLine, 0, seqno);
			row = varReplace(row, "class_name",className);
			allrows.append(row+"\n");				
		}
		i += 1;
		
	} // cycle trough calc fields
	
	// Header placeholders are filled only after all rows are built. QTYPE comes from the request
	// and goes through escapeHtml; retrn is already numeric.
	String pt = varReplace(paget.toString(), "F_RETRN", ""+retrn);
	pt = varReplace(pt , "F_QTYPE", escapeHtml(qtype));			
	sb.append(pt +"\n");
	sb.append(allrows.toString()+"\n");
	// The trailer after END_FILL_TABLE is copied unchanged.
	while(br.ready()){ 
  		output = br.readLine();
	    sb.append(output+"\n");
	   }
	return sb.toString();	
	}


	/** Escapes HTML special characters of a plain text value
	 * @param s text value
	 * @return escaped text
	 */
	private String escapeHtml(String s) {
		// A null input returns null rather than an empty string.
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**Adjust html by escaping "<!" as "&lt;!"
	 * @param eq0
	 * @return
	 */
	String encodeHtml(String  eq0){
		// The "<!" pattern has no regex metacharacters. Only that sequence is escaped, so tags
		// such as the <b> added for conditions stay live markup.
		return eq0.replaceAll("<!","&lt;!");
	}

	/** Put one calculated field line to output fragment 
	 * @param calc Calc element 
	 * @param qtype query type
	 * @param retrn number of return
	 * @param row temporary fragment for single line
	 * @param equation for the calculated field 
	 * @param k sequence number in application
	 * @param seq1 sequence number 1 of the condition equation
	 * @param seqno sequence number of the calculated field
	 * @return html fragment
	 */
	public String outCalc(Calc calc,  String qtype,int retrn, String row, String equation, int k,	int seq1, int seqno ) {		
		// Only unconditioned rows get a number: k=3 with seq1=0 gives "3", and seq1=1 gives "".
		String order = (seq1==0)? (k+""):""; 
		row =varReplace(row, "F_V_MR_SEQNO",order);
		row =varReplace(row, "F_V_MR_IFELSE"," ");	
		
		equation = encodeEq(equation);
		row =varReplace(row, "F_V_MR_COND",equation);
		return row;
	}

	/**
	 * Maps the ANDOR2 codes "A" and "O"; any other value, including "E", yields a single space.
	 */
	public String getAndOr(String s ) {		
		if (s.equals("A")) {
			return "<b>AND</b>";
		}
		if (s.equals("O")) {
			return "<b>OR</b>";
		}	
		return " ";
	}
  
	/** Builds the indented "field = equation" text
	 * @param ds data string name
	 * @param eq equation
	 * @return
	 */
	public String getEquation(String ds,	String eq ) {
		// Three non-breaking spaces indent the line, so ds "TOTAL" with eq "A+B" gives "&nbsp;
		// &nbsp; &nbsp;  TOTAL = A+B ".
		return "&nbsp; &nbsp; &nbsp;  "+ds +" = "+ eq+" ";
	}
	
	/**
	 * POST requests are handled exactly as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
