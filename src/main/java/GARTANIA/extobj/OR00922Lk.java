/*
 * Builds an HTML page of the rows from one table left-joined to another, filtered by the request's
 * RETRN and QTYPE parameters, and writes it as the response. doGet opens a connection, and
 * getLinks calls getLinking to run the query and turn each row into a JoinWhere of HTML-escaped
 * text. doHTML then merges those records into the OR00922lk.html resource template. Lines before
 * the BEGIN_FILL_TABLE marker are copied, lines up to END_FILL_TABLE form a row template repeated
 * once per record, and the remaining lines are copied. All database work finishes inside getLinks,
 * because the connection is released before anything is written.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;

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
import java.util.Vector;

/**
 * Returns the web page listing the linked applications and their objects.
 */

public class OR00922Lk extends GARTANIABaseServlet
{
	/**
	 * The disconnect sits in a finally block, so the connection is released even when getLinks
	 * throws, and the whole page text is built before the response writer is opened.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		Connection conn = getConn(request, "");
		String s;
		try {
			s = getLinks(request, conn);
		} finally {
			disconnect(conn, request);  //the disconnect
		}
		System.out.println("s="+ s);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println(s);
		out.close();
	}
	/**
	 * Returns an empty string when the query matched nothing or failed (getLinking then returns
	 * null), so the client gets a blank page instead of the template with an empty table.
	 */
	public String getLinks(HttpServletRequest request, Connection conn) throws IOException
	{
		JoinWhere[] whr = getLinking(request, conn);
		if(whr == null || whr.length == 0) return("");
		String s = doHTML(whr);
		return(s);
	}

	/**
	 * Reads the template through one reader in three passes: copy up to the start marker, collect
	 * the row template up to the end marker, then copy the rest. With two records, the collected
	 * row template appears twice in the output, each copy filled from one record.
	 */
	public  String doHTML(JoinWhere[] whr)
		 throws IOException
	{
		 StringBuffer sb = new StringBuffer();
		 boolean isTableStart = false;
		 boolean isTableEnd = false;
		 boolean isPaget = false;
		 String output = "";
		 String ARow = "";
		 String row = "";
		 InputStream is = this.getClass().getResourceAsStream("OR00922lk.html");
		 BufferedReader br = new BufferedReader (new InputStreamReader(is));
		 // Stops on the marker line or when ready() reports nothing buffered; the marker line is
		 // skipped by continue, so it never reaches the output.
		 while(br.ready() && !isTableStart)  {
				output = br.readLine();
				if(output.indexOf("BEGIN_FILL_TABLE") >= 0) {
					 isTableStart = true;
					 continue;
				}
			  sb.append(output +"\n");
	   } //eo while

		 // Runs only after the start marker was found; each line is trimmed and
		 // newline-terminated, so ARow becomes the concatenated row template.
		 while(br.ready() && !isTableEnd && isTableStart)  {
					output = br.readLine();
	 			if(output.indexOf("END_FILL_TABLE") >= 0) {
					 isTableEnd= true;
					 continue;
					}
	 		 ARow += output.trim() + "\n";
	 	}//eo while
     StringBuffer allrows = new StringBuffer();
		for  (int i = 0; i < whr.length; i++) {
			 // Each record starts from the unfilled template, so values substituted for one record
			 // cannot carry over into the next.
			 row = ARow; //the row template
			 String app = "Maintainer";
			 // Only TATYPE "I" shows as Retrieval; any other value, including the empty default,
			 // shows as Maintainer.
			 if(whr[i].TATYPE.equals("I")) app = "Retrieval";
			 row = varReplace(row, "F_V_MR_TATYPE", app);
			 row = varReplace(row, "F_V_MR_TANUM", whr[i].TANUM);
			 row = varReplace(row, "F_V_MR_DESC", whr[i].DESC);
			 row = varReplace(row, "F_V_MR_PGM", whr[i].PGM);
			 row = varReplace(row, "F_V_MR_LIB", whr[i].LIB);
			 row = varReplace(row, "F_V_MR_OBJ", whr[i].OBJ);
			 allrows.append(row + "\n");
			} //eo for
		 sb.append(allrows.toString());
		 // Copies the lines after the end marker unchanged.
		 while(br.ready()) {
				output = br.readLine();
				sb.append(output +"\n");
		 } //eo while
		 return (sb.toString());
	}  //eo method
  /**
   * Left outer join on A.TOBSQ#=B.OBJRSQ for one RETRN and QTYPE, ordered by A.SEQNO. RETRN must
   * parse as an int, or Integer.parseInt throws NumberFormatException, which is not caught here.
   * Returns an empty array when no rows match, and null after logging the SQL when an SQLException
   * occurs.
   */
  private JoinWhere[] getLinking(HttpServletRequest request, Connection conn)
  {
    String retrnp = request.getParameter("RETRN");
    String qtype  = request.getParameter("QTYPE");
    int retrn = Integer.parseInt(retrnp);
   	String dct93  = Application.getQualifiedTable("FENNELIN93",request);
   	String obj01  = Application.getQualifiedTable("MRCOBJ01",request);

    StringBuffer sb = new StringBuffer();
    JoinWhere[] whrs=null;
    String f1 ="<FONT face=Verdana color=#000000 size=1>&nbsp;&nbsp";
    String f2 ="</font>";
    try {
    	sb.append(" select *  FROM " + dct93 + " A left outer join " +  obj01);
    	sb.append(" B on A.TOBSQ#=B.OBJRSQ where A.SAPPL#=" + retrn);
    	sb.append(" AND  A.SATYPE=?");
    	sb.append(" ORDER BY A.SEQNO");
    	String sql = sb.toString();
    	// The SQL text, which holds '#' in the column names TOBSQ# and SAPPL#, passes through
    	// Application.checkPound before it is prepared.
    	sql = Application.checkPound(sql, request);
      PreparedStatement stmt = conn.prepareStatement(sql);
      // QTYPE is bound to the only placeholder.
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      JoinWhere whr = null;
      Vector vector = new Vector();
      while(rs.next()) {
      	whr = new JoinWhere();
      	// Columns are read by position, so this mapping depends on the column order of select *
      	// over A followed by B.
      	whr.TATYPE = rs.getString(4);
      	whr.TANUM = toHtmlText(rs.getString(5));
      	whr.DESC = toHtmlText(rs.getString(7));
      	whr.PGM = toHtmlText(rs.getString(6));
      	// When the left join finds no B row, columns 12 and 13 are null, and toHtmlText returns
      	// null unchanged; the next two lines turn that into "".
      	whr.OBJ = toHtmlText(rs.getString(12));
      	whr.LIB = toHtmlText(rs.getString(13));
      	whr.OBJ = (whr.OBJ == null) ? "" : whr.OBJ;
      	whr.LIB = (whr.LIB == null) ? "" : whr.LIB;
      	vector.add(whr);
      }
      rs.close();
      stmt.close();
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	MrcUtil.prt("sql= "+sb.toString(),e);
   }
    return(whrs);
  }


  private JoinWhere[] getParms(HttpServletRequest request, Connection conn, int oopseq)
  {
    String retrnp = request.getParameter("RETRN");
    String qtype  = request.getParameter("QTYPE");
    int retrn = Integer.parseInt(retrnp);
   	String dct82  = Application.getQualifiedTable("FENNELIN82",request);
   	String dct02  = Application.getQualifiedTable("FENNELIN02",request);

    StringBuffer sb = new StringBuffer();
    JoinWhere[] whrs=null;
    try {
    	sb.append(" select *  FROM " + dct82 + " A join  "  +  dct02);
    	sb.append(" B on A.OOPMAP=B.FIELD where A.OOPNUM=" + retrn);
    	sb.append(" AND  A.OOPTYP=?");
    	sb.append(" AND  A.OOPSEQ=" + oopseq );
    	sb.append(" ORDER BY A.OOPPSQ");
      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      JoinWhere whr = null;
      Vector vector = new Vector();
      rs.close();
      stmt.close();
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	MrcUtil.prt("sql= "+sb.toString(),e);
   }//eo try
    return(whrs);
  }
  /**
   * Escapes the five HTML special characters and returns null unchanged. Example: a<b & 'c'
   * becomes a&lt;b &amp; &#39;c&#39;.
   */
  private static String toHtmlText(String s)
  {
    if(s == null) return(s);
    StringBuffer sb = new StringBuffer(s.length());
    for(int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch(c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return(sb.toString());
  }
  /**
   * One query row as display strings; TANUM and DESC start null, and the other fields start as "".
   */
  private static class JoinWhere
  {
		String TATYPE = "";
  	String TANUM;
		String DESC;
		String PGM = "";
  	String OBJ = "";
  	String LIB = "";
  } //eo class
	/**
	 * Delegates to doGet, so GET and POST return the same page.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
	  doGet(request, response);
	}
  //eo method
}
