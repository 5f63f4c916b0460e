/*
 * Shows the formulas of a report, taken from the session, as a reorderable list, and saves a new
 * order. A request without program=add renders the page from the MRCOrder3.html template. Heading
 * lines are copied through, the block between BEGIN_PAGET and BEGIN_FILL_TABLE is kept as a page
 * template, and the lines up to END_FILL_TABLE form one row template that is repeated per formula.
 * With program=add, the posted N0_lst list is parsed into rows and each row's RESEQ# is updated,
 * then the browser goes to GARTANIA.MRC924 with the same QTYPE and RETRN.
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
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.calcparser.Calc;

/*
  Management Reporting Controller
  Resequence Formulas in a Report
  Arguments: QTYPE - DCT96 Report id
  */
public class MRCOrder3 extends GARTANIABaseServlet{

	// for debugging
	boolean debug = true;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		  throws ServletException, IOException {
	
		String program = request.getParameter("program");
		// A missing program parameter falls through to rendering the page.
		if (program != null && program.equals("add")){
			String qtype = request.getParameter("QTYPE");
			String retrnp = request.getParameter("RETRN");		
			String pgm = "GARTANIA.MRC924";
			String url = pgm + "?QTYPE="+qtype+"&RETRN="+retrnp;			
			// The redirect is sent whatever sequenceFile returns.
			sequenceFile(request, qtype);			
			url = response.encodeRedirectURL(url);
			response.sendRedirect(url);
			return;			
		}		
		doHTML(request, response);
	}

	void doHTML(HttpServletRequest request, HttpServletResponse response)
		  throws IOException{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
		String userfile_path = "";        

		    String qtype = request.getParameter("QTYPE");
		    boolean isTableStart = false;
		    boolean isTableEnd = false;
		    boolean isPaget = false;
		    String output = "";
		    String row1 = "";
		    String row = "";
		
		    // open the base html template as a resource stream
		    InputStream is = getClass().getResourceAsStream( "MRCOrder3.html" );
		    BufferedReader br =
		                  new BufferedReader(new InputStreamReader(is));	
		
		    StringBuffer paget = new StringBuffer();
		    StringBuffer allrows= new StringBuffer();
		    // heading section up to the paget marker
		    while (br.ready() && !isPaget) {
		        output = br.readLine();       
		        // start the heading up to user file insert
		        if (output.indexOf("user_file") > 0) {
		          insertUserFile("user_file",output,out, userfile_path,qtype);
		        } else if (output.indexOf("BEGIN_PAGET") >= 0) {
		          isPaget = true;
		        } else {
		          out.println(output);
		        }
		    }

		// collect paget section up to the table marker
		    while (br.ready() && isPaget && !isTableStart){
		      output = br.readLine();
		      if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
		        isTableStart = true;
		        isPaget = false;
		      } else {
		        // Page template lines keep their newlines so the filled block prints as it stood
		        // in the template.
		        paget = paget.append(output + "\n" );
		      }
		    }
		   // get rows from template
		    while (br.ready() && !isTableEnd && isTableStart){
		      // Row lines are trimmed and joined with no separator into one row template.
		      output = br.readLine().trim();
		      if (output.lastIndexOf("END_FILL_TABLE")>= 0){
		        isTableEnd = true;
		      } else {
		    	  row1 = row1 + output;
		      }
		    }

		    String loginUser = "";
		    String retrnp = request.getParameter("RETRN");		
		    String desc = getAppDescription(request);		    

		    int retrn = 0;
		    if (retrnp != null) {
		      // A non-numeric RETRN throws NumberFormatException here.
		      retrn = Integer.parseInt(retrnp);
		    }
		    
		    // get formula rows from the session
		    Connection conn = getConn(request," ");		
		    Vector seqs = getSeq(request,conn);
		  
		    disconnect(conn,request);  

		    // build the rows code
		    Iterator it = seqs.iterator();
		    MRCOrderRow orderRow = null;
		    int panelSize = seqs.size();
		    String val  = "";
		    String txt = "";
		    int startNum = 0;
		    int cnt = 1;
		    String qtypeHtml = escapeHtml(qtype);
		    while (it.hasNext()){
		      orderRow = (MRCOrderRow) it.next();		
		      val = qtypeHtml + "_" + make5digit(retrnp) + orderRow.seqno;
		      String name = orderRow.fld;
		      txt = "&nbsp;" + orderRow.fldds;
		      row = row1;
		      row = varReplace(row,"F_value", val);
		      row = varReplace(row,"F_CALC",name);
		      row = varReplace(row,"F_text", txt);
		      String cls = "one";
		      // Rows alternate style classes: the first row (cnt 1) gets "one", the second "two",
		      // and so on.
		      if (cnt%2 == 0){
		    	  cls = "two";
		      }
		      cnt ++;
		      row = varReplace(row,"F_CLASS", cls);
		      allrows.append(row + "\n");
		    }

		    String pt = varReplace(paget.toString(), "F_size", "" + panelSize);
		    pt = varReplace(pt,"F_program","add");
		    pt = varReplace(pt,"F_QTYPE",qtypeHtml);
		    pt = varReplace(pt,"F_RETRN", escapeHtml(retrnp));
		    pt = varReplace(pt,"F_DESC",desc);
		    // startNum is 0, matching sequenceFile, which gives the first posted token RESEQ# 1.
		    pt = varReplace(pt,"F_STRNUM",""+startNum);
		    String user = getUserFromSession(request);
		    String dct = getFenneLin(request);
		    pt = varReplace(pt, "mrc_USER",user);
		    pt = varReplace(pt, "mrc_DCT",dct);
		    out.println(pt);
		    out.println(allrows);
		    // finish page with rest of base html		    
		    while (br.ready()) {
		        output = br.readLine();
		        if (output.indexOf("user_file") > 0) {
		          insertUserFile("user_file",output,out, userfile_path);
		        } else {
		          out.println(output);
		        }
		    }
	}// end doHTML

	boolean sequenceFile(HttpServletRequest request, String qtype){
		boolean ok = true;
		String s = request.getParameter("N0_lst");				
		int strnum = 0;
		
		StringTokenizer token = new StringTokenizer(s,",");
		Vector vfield = new Vector();

		String tk = "";
		int seq = strnum;
		while (token.hasMoreTokens()) {
			tk = token.nextToken();
			// seq rises before each add, so RESEQ# is 1-based and follows the posted order; a
			// token posted twice updates the same row twice, and the later value stays.
			seq++;
			vfield.add(new MRCOrderRow(tk,seq));
		}
			
		MRCOrderRow row = null;
		
		// open database connection
		Connection conn = getConn(request," ");
		
		String sql = "";		
		String retrnp = request.getParameter("RETRN");		
		int retrn = Integer.parseInt(retrnp);

		String dct96 = getQualifiedTable("FENNELIN96",request);
		// RETRN is put into the SQL only after Integer.parseInt, while QTYPE and SEQNO are bound
		// parameters.
		sql = "UPDATE "+dct96+" SET RESEQ#=? WHERE RETRN=" + retrn +
			" AND QTYPE=? AND SEQNO=?";	
		
		//  Handle tables named with # sign
		sql = checkPound(sql,request);

		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			
			Iterator it = vfield.iterator();
			while (it.hasNext()) {
				row = (MRCOrderRow) it.next();			
				ps.setInt(1,row.reseq);
				ps.setString(2,qtype);
				ps.setInt(3,row.seqno);
				// Each row is updated on its own; if one update throws, the rows before it stay
				// updated and the method returns false.
				ps.executeUpdate();
			}			
			ps.close();
		} catch (SQLException se) {
			System.err.println("Error in MRCOrder3.sequenceFile(): " + se);
			se.printStackTrace();
			ok = false;
		} finally{
			// The connection is released on success and on failure.
			disconnect(conn,request);		
		}

		return ok; 
	}

		public void doPost(HttpServletRequest request, HttpServletResponse response)
			  throws ServletException, IOException {
			
			// POST is handled exactly like GET, including the program=add branch.
			doGet(request,response);
		}

	/**
	 * Joins a description and an equation, for example "Sales" and "A+B" give "Sales = A+B".
	 */
	public String getEquation(String ds, String eq){
		return  ds + " = " +  eq;
	}

	/**
	 * Null passes through unchanged; only the five HTML-special characters are replaced, so "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
   
   Vector getSeq(HttpServletRequest request,Connection conn) {
	 Vector vec = new Vector();
	 String qtype = request.getParameter("QTYPE");
	 String retrnp = request.getParameter("RETRN");
	 int retrn = Integer.parseInt(retrnp);
    
 
	 MRCOrderRow row = null;
 	 
	  HttpSession ses = request.getSession();
	  Calc[] calcs = 
	    (Calc[]) ses.getAttribute("session_calc_array");
	  // If the session has no session_calc_array, calcs is null and reading its length throws
	  // NullPointerException.
	  for (int i = 0; i < calcs.length; i++) {
	    row  = new MRCOrderRow();
	    row.seqno = calcs[i].SEQNO;
	    row.fld   = calcs[i].CALC;
	    // The displayed text takes the same "description = equation" form as getEquation.
	    row.fldds = calcs[i].FLDDS + " = " + calcs[i].STRINGds;
	    vec.add(row);
		  }
	 
	  return vec;
	}
	
	/**
	 * One formula line: seqno identifies the stored row, reseq is its new position, and fld and
	 * fldds feed the rendered row.
	 */
	class MRCOrderRow {
		// token carries the return number at positions 2-7 and the sequence number after it
		MRCOrderRow(String tk, int seq){
			reseq = seq;
			// For token "X_0001214", characters 2 to 6 give "00012", so retrn is 12, and the rest
			// gives seqno 14.
			retrn = Integer.parseInt(tk.substring(2,7));
			fld = tk.substring(7).trim();
			// fld and seqno come from the same substring, so a non-numeric tail throws
			// NumberFormatException.
			seqno = Integer.parseInt(tk.substring(7).trim());
		}
		MRCOrderRow(){
		}
		int retrn;
		int seqno;
		int reseq;
		String fld;
		String fldds;
	}
}
