/*
 * Lets a user set the order of an application's fields for one query type (QTYPE) and return code
 * (RETRN). A normal request renders MRCOrder2.html with one row per field, read through getSeq
 * from FENNELIN98 in stored order with descriptions from FENNELIN02 or FENNELIN96. The form comes
 * back with program=add and the new order in N0_lst. sequenceFile then writes sequence numbers to
 * FENNELIN98 and, through getSCRSQ, redistributes the fields' existing screen positions (SCRSQ) in
 * the new order, after which the user is redirected to the MRC922 servlet for that QTYPE.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELINField;

public class MRCOrder2  extends  GARTANIABaseServlet{
 boolean debug = true;
//===========================================================================
 public void doGet( HttpServletRequest request,  HttpServletResponse response)
    	throws ServletException,IOException {

	String program = request.getParameter("program");
	if (program  != null) {
	 // The save completes on its own connection before the redirect is sent. QTYPE and RETRN are
	 // copied unencoded into the redirect query string.
	 if  (program.equals("add"))   {
	   String qtype = request.getParameter("QTYPE");
	   String retrnp= request.getParameter("RETRN");
	   String pgm = getTargetPgm(request);	
	   String url = pgm+"?QTYPE="+qtype+"&RETRN="+retrnp;
	   sequenceFile(request, qtype);
	   url = response.encodeRedirectURL(url);
	   response.sendRedirect(url);
 	  return;
 	  }
   }
   doHTML( request,  response);
  }

//===========================================================================
void doHTML(HttpServletRequest request,  HttpServletResponse response)
     	throws  IOException {
   response.setContentType("text/html");
   PrintWriter out = response.getWriter();

   String userfile_path=""; 
   String qtype  =  request.getParameter("QTYPE");
 // The template is read in four stages: header up to BEGIN_PAGET, the PAGET block up to
 // BEGIN_FILL_TABLE, one row template up to END_FILL_TABLE, then the footer.
 boolean isTableStart=false, isTableEnd=false, isPaget = false;
   String output = "", row1="", row="";
 InputStream is= this.getClass().getResourceAsStream("MRCOrder2.html");
 BufferedReader br = new BufferedReader(new InputStreamReader(is));
  StringBuffer paget = new StringBuffer();
  StringBuffer allrows = new StringBuffer();
 while (br.ready() &&!isPaget) {
  	 output = br.readLine();
		 if (output.indexOf("user_file") > 0) {
			 insertUserFile("user_file", output, out,userfile_path, qtype);
			 continue;
  		 }
   		if(output.indexOf("BEGIN_PAGET")>=0 ) {
       		isPaget = true;
		    continue;
		 }   
		 out.println(output);
		}

   //----  read PAGET for panel ---------
	  while (br.ready()  && isPaget && !isTableStart) {
		 output = br.readLine();
		  if(output.indexOf("BEGIN_FILL_TABLE")>=0 ) {
		      isTableStart = true;
              isPaget = false;
 		      continue;
		   }   
		 paget = paget.append(output+"\n");
	}
	
// ----- read panel row  (BEGIN_FILL_TABLE) -------
	  while (br.ready() &&  !isTableEnd && isTableStart) {
	   // Row-template lines are trimmed and joined with no separator, and the END_FILL_TABLE line
	   // is dropped.
	   output =  br.readLine().trim();
		if(output.lastIndexOf("END_FILL_TABLE") >=0 ) {
					    isTableEnd = true;
    		    		    continue;
                  }   
		row1 = row1 + output;  //  One-Row
	  }
  String loginUser = "";	
  String retrnp = request.getParameter("RETRN");
  String desc = getAppDescription(request);
  int retrn =0;
  // Without RETRN, retrn stays 0 here, but getSeq parses the parameter again on its own.
  if (retrnp !=null)
	retrn= Integer.parseInt(retrnp);
 Connection conn  = getConn(request," ");
 Vector seqs = getSeq(request,conn);
 disconnect(conn,request);
 java.util.Iterator it = seqs.iterator(); 
 MRCOrderRow orderRow = null;
 int panelSize=seqs.size();
 String val ="";
 String txt= "";
 int startNum =0;
 int cnt=1;
 while (it.hasNext()) {
	orderRow = (MRCOrderRow)it.next();
	// The value is QTYPE, "_", the padded return code and the field name. It is the token format
	// that MRCOrderRow(String,int) parses back on save.
	val= qtype+"_"+make5digit(retrnp) + orderRow.fld.trim();
	txt = "<b>"+orderRow.fld + "</b> - "+orderRow.fldds;
	row = row1;
	row = varReplace(row,"F_value", encodeHtmlText(val));
	 row = varReplace(row,"F_SEQNO", ""+orderRow.seqno);
	row = varReplace(row,"F_text",txt);
     String cls="one";
	 // cnt starts at 1, so odd rows get class "one" and even rows get "two".
	 if(cnt%2==0) cls="two";
	 cnt++;
	row = varReplace(row,"F_CLASS",cls);
	allrows.append(row+"\n");
	}

    // F_program is filled with "add", which is what routes the form submission to sequenceFile.
    // F_STRNUM is always 0.
    String pt = varReplace(paget.toString(),"F_size",""+panelSize);
    pt =varReplace(pt,"F_program","add");
    pt =varReplace(pt,"F_pgm",getTargetPgm(request));
    pt =varReplace(pt,"F_QTYPE",encodeHtmlText(qtype));
    pt =varReplace(pt,"F_RETRN",encodeHtmlText(retrnp));
    pt =varReplace(pt,"F_DESC",desc);
    pt =varReplace(pt,"F_STRNUM",""+startNum);
   String user = getUserFromSession(request);
   String dct = getFenneLin(request);
   pt = varReplace(pt,"mrc_USER",user);
   pt = varReplace(pt,"mrc_DCT",dct);
// Print whole Paget String where Field fills out
 out.println(pt);

//  Print One RowString Multiple-Times (for Panel Row)
 out.println(allrows);

 while (br.ready()) {
 output  = br.readLine();

 if (output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out,userfile_path);
      continue;
  }  
  out.println(output);
   }
  }

//===========================================================================
boolean sequenceFile(HttpServletRequest request, String qtype) {

boolean ok = true;
 // N0_lst lists the row tokens in their new order, separated by commas.
 String s= request.getParameter("N0_lst");
 int strnum =0;
 StringTokenizer token = new StringTokenizer(s,",");
 Vector vfield = new Vector();
String tk="";
int seq = strnum;
 while(token.hasMoreTokens()) {
		tk = token.nextToken();
		// seq is incremented before use, so the first token gets SEQNO 1, the second 2, and so on.
		seq++;
		vfield.add(new MRCOrderRow(tk,seq));
	}

// -------- Database  Connection
MRCOrderRow row = null;

 Connection conn = getConn(request," ");

 String sql="";
 String retrnp =  request.getParameter("RETRN");
 int  retrn = Integer.parseInt(retrnp);
 String dct98 = getQualifiedTable("FENNELIN98", request);

try {
	java.util.Iterator iter = vfield.iterator();
    while (iter.hasNext()){
      row =	(MRCOrderRow)iter.next();
	  // SEQNO is written to FENNELIN98 for each submitted field, matched by RETRN, QTYPE and the
	  // trimmed field name.
	  sql = "UPDATE "+dct98+" SET SEQNO="+row.seqno+
						  " WHERE RETRN="+retrn+
						  " AND QTYPE=?"+
						  " AND FIELD=?";

	  PreparedStatement pstmt = conn.prepareStatement(sql);
	  pstmt.setString(1, qtype);
	  pstmt.setString(2, row.fld.trim());
	  int ii = pstmt.executeUpdate();
	  pstmt.close();
	  int i = ii;
    } //------ end while

    //add SCRSQ
	getSCRSQ(request, conn,qtype,retrn,vfield);
	String dct = GARTANIABase.getFieldsDCT(qtype);
	dct = Application.getQualifiedTable(dct, request);
	String dct96 = Application.getQualifiedTable("FENNELIN96", request);
	iter = vfield.iterator();
    while (iter.hasNext()){
      row =	(MRCOrderRow)iter.next();
	  sql = "UPDATE "+dct+" SET SCRSQ="+row.scrsq+ " WHERE RETRN="+retrn+
		" AND FIELD=?";
		
		// Calculated fields keep their screen position in FENNELIN96, keyed by QTYPE and CALC.
		// Other fields use the QTYPE's field table, keyed by FIELD alone, so param advances past
		// QTYPE only for calculated rows.
		if(row.isCalc){ // calculated field -
	  		sql = "UPDATE "+dct96+" SET SCRSQ="+row.scrsq+
						" WHERE RETRN="+retrn+
 						" AND QTYPE=? AND CALC=?";
		}
		
	    PreparedStatement pstmt = conn.prepareStatement(sql);
	    int param = 1;
	    if(row.isCalc)
	    	pstmt.setString(param++, qtype);
	    pstmt.setString(param, row.fld.trim());
	    int ii = pstmt.executeUpdate();
	    pstmt.close();
	    int i = ii;
    } // end while
  } catch (SQLException se) {
	// The first failure stops the remaining updates and makes the method return false. doGet
	// ignores that result and redirects anyway.
	System.err.println("Error in MRCOrder2.sequenceFile(): " +  se);
	se.printStackTrace();
	ok  = false;
  } finally {
	  // The connection is released whether the updates succeed or fail.
	  disconnect(conn, request);
  }
return ok;
}
//===========================================================================
private void getSCRSQ(HttpServletRequest request,
					  Connection conn,
					  String qtype,
					  int retrn, 
					  Vector vfield){
			  
            // Keeps the same set of screen positions but deals them out in the submitted order.
            // Example: A(3), B(1), C(2) submitted as C,A,B gives C=1, A=2, B=3. The values are
            // sorted as strings, so "10" comes before "9".
            String qli = getUserLibFileQualifier(request);
			int dbtype = getDbtype(request);
            List flds =  FENNELINField.appFieldsFull(qli,qtype,retrn,conn,"SCRSQ",dbtype); //get all fields of the application
			List dct96s =  FENNELIN96.recordsByApp(qli,retrn,qtype,conn);
			List allSeq = new ArrayList();
			
			Iterator iter = vfield.iterator();
			while (iter.hasNext()) {
				MRCOrderRow row = (MRCOrderRow)iter.next();
				
				FENNELINField fld = FENNELINField.recordFromList(row.fld,flds);
				// A field missing from the application's field list is treated as calculated, and
				// its position is read from FENNELIN96.
				if(fld == null){
					row.isCalc=true;
					FENNELIN96 dct96 = FENNELIN96.recordFromList(row.fld,dct96s);					
					allSeq.add(""+dct96.SCRSQ);
					
					}
				else{
					 row.isCalc=false;
					allSeq.add(""+fld.SCRSQ);
				
				}
			}
			Collections.sort(allSeq);
			for(int i=0;i<vfield.size();i++){
				MRCOrderRow	row = (MRCOrderRow)vfield.elementAt(i);
				int seq = Integer.parseInt((String)allSeq.get(i));	
				row.scrsq = seq;//sequence screen. Ordering number is row.seqno							
			}		  
 
}
 
//===========================================================================
private void getSCRSQcopy(HttpServletRequest request,
						  			Connection conn,
									String qtype,
									int retrn, 
									Vector vfield){
 
 			// Does the same redistribution, but reads SCRSQ straight from the QTYPE's field table,
 			// keeps rows whose FIELD is among the submitted ones, and does not set isCalc.
 			String dct = GARTANIABase.getFieldsDCT(qtype);
		    dct = Application.getQualifiedTable(dct, request);
			List allSeq = new ArrayList();
			String sql ="SELECT RETRN,FIELD, SCRSQ FROM "+dct+" WHERE  RETRN="+retrn;
			 try {
			    Statement stmt = conn.createStatement ();
				ResultSet rs = stmt.executeQuery(sql);
				while(rs.next()) {
					String fld = rs.getString(2).trim();
					if(fieldIsKey(fld,vfield)) {
						allSeq.add(rs.getString(3));
					}
				}
			} catch(SQLException e){e.printStackTrace();}
			Collections.sort(allSeq);
			// Assumes exactly one collected value per submitted row. Fewer values make get(i)
			// throw.
			for(int i=0;i<vfield.size();i++){
				MRCOrderRow	row = (MRCOrderRow)vfield.elementAt(i);
				int seq = Integer.parseInt((String)allSeq.get(i));	
				row.scrsq = seq;//restore screen sequence (ordering number is row.seqno			
			}		  
 
}

//===========================================================================
private boolean fieldIsKey(String fld, Vector vfield) {
	// True when fld equals the trimmed field name of any submitted row.
	boolean isKey=false;
	MRCOrderRow row ;
	Iterator it = vfield.iterator();
	while(it.hasNext()) {
		row = (MRCOrderRow)it.next();
		if(fld.equals(row.fld.trim())) {
			isKey =true;
			break;
		}
	}
	return isKey;
}
//===========================================================================
public String getTargetPgm(HttpServletRequest request) {
	// Maps QTYPE to the servlet that receives the redirect, case-insensitively. M shares MRC922I
	// with I, and any other type yields an empty name.
	String qtype = request.getParameter("QTYPE");
	String pgm = "";
	if(qtype.equalsIgnoreCase("I"))
		pgm = "GARTANIA.MRC922I";
	if(qtype.equalsIgnoreCase("R"))
		pgm = "GARTANIA.MRC922R";
	if(qtype.equalsIgnoreCase("S"))
		pgm = "GARTANIA.MRC922S";
	if(qtype.equalsIgnoreCase("M"))
		pgm = "GARTANIA.MRC922I";
	return pgm;	
}
//===========================================================================
public void doPost( HttpServletRequest request,  HttpServletResponse response)
    	throws ServletException,IOException {
 	doGet( request, response);
}
//===========================================================================
private static String encodeHtmlText(String s) {
	// Same escaping as in MRCMSGF: & < > " and ' become entities, and null stays null.
	if (s == null)
		return null;
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}

//===========================================================================
Vector getSeq(HttpServletRequest request, Connection conn){

// Builds one display row per FENNELIN98 record of this RETRN and QTYPE, keeping the list's order
// and its stored SEQNO.
String qtype = request.getParameter("QTYPE");
String retrnp =request.getParameter("RETRN");
int retrn = Integer.parseInt(retrnp);
 String qli = getUserLibFileQualifier(request);
List dct98s =  FENNELIN98.recordsByApp(qli,retrn,qtype,conn);
List dct02s =  FENNELIN02.allRecords(qli,conn);
List dct96s =  FENNELIN96.recordsByApp(qli,retrn,qtype,conn);

//------------------------------
Vector vec = new Vector();
MRCOrderRow row =null;
Iterator iter = dct98s.iterator();
while (iter.hasNext()) {
  FENNELIN98 dct98 = (FENNELIN98) iter.next();
  // The description comes from FENNELIN02 when the field is found there, otherwise from the
  // FENNELIN96 calculated-field record.
  FENNELIN02 dct02 =  FENNELIN02.recordByFIELDFromList(dct98.FIELD,dct02s);
   String ds="not found";
   if(dct02!=null)
		 ds = dct02.FLDDS;
	 else 
		 ds = FENNELIN96.recordFromList(dct98.FIELD,dct96s).FLDDS;
  int seq = dct98.SEQNO;	
  row = new MRCOrderRow(seq, dct98.FIELD,ds);
  vec.add(row);
 } 
return vec;
}

//===========================================================================
 class MRCOrderRow {
     	 /**
     	  * One field in the ordering. seqno is the new display order, and scrsq is the screen
     	  * position that getSCRSQ assigns.
     	  */
     	 int  retrn;
		 int seqno;
		 int scrsq; // screen sequence location
	 String fld;
   	 String fldds;
	boolean isCalc;
	 
	 MRCOrderRow(String tk, int seq){
	     // Parses a submitted token. Example: "I_00042CUSNO" gives retrn 42 from characters 2–6
	     // and fld "CUSNO" from character 7 on.
	     retrn = Integer.parseInt(tk.substring(2,7));
		 fld = tk.substring(7).trim();
		 seqno = seq;
	 }
	 /**
	  * Display-only constructor: retrn, scrsq and isCalc keep their default values.
	  */
	 MRCOrderRow(int seqno, String fld, String fldds) {
	 	   this.seqno = seqno;
	 	   this.fld = fld;
	 	   this.fldds = fldds;
	 }
}
// =========================================================

}
