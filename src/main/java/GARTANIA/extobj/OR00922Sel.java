/*
 * Builds an HTML page of selection criteria for the request's RETRN and QTYPE and writes it as the
 * response. getLinking reads one table's rows in SEQNO order into JoinWhere records holding field,
 * relation, value and And/Or. doHTML fills the OR00922SC.html template, repeating the lines
 * between BEGIN_FILL_TABLE and END_FILL_TABLE once per record. If there are no rows or the query
 * fails, the response is empty.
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
 * Returns the web page listing the selection criteria of a query.
 */

public class OR00922Sel extends GARTANIABaseServlet
{
	/**
	 * The connection is released in finally before the response is written, even if getLinks
	 * throws.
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
	 * Returns "" when getLinking yields null (on SQLException) or no rows, so the template is not
	 * rendered at all.
	 */
	public String getLinks(HttpServletRequest request, Connection conn) throws IOException
	{
		JoinWhere[] whr = getLinking(request, conn);
		if(whr == null || whr.length == 0) return("");
		String s = doHTML(whr);
		return(s);
	}

	/**
	 * Three passes over one reader: copy header lines, gather trimmed row-template lines, then
	 * copy the trailer; marker lines are dropped.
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
		 InputStream is = this.getClass().getResourceAsStream("OR00922SC.html");
		 BufferedReader br = new BufferedReader (new InputStreamReader(is));
		 while(br.ready() && !isTableStart)  {
				output = br.readLine();
				if(output.indexOf("BEGIN_FILL_TABLE") >= 0) {
					 isTableStart = true;
					 continue;
				}
			  sb.append(output +"\n");
	   } //eo while

		 while(br.ready() && !isTableEnd && isTableStart)  {
					output = br.readLine();
	 			if(output.indexOf("END_FILL_TABLE") >= 0) {
					 isTableEnd= true;
					 continue;
					}
	 		 ARow += output.trim() + "\n";
	 	}//eo while
     StringBuffer allrows = new StringBuffer();
		// Each record fills a fresh copy of the row template; for example, three criteria produce
		// three filled rows in SEQNO order.
		for  (int i = 0; i < whr.length; i++) {
			 row = ARow; //the row template
			 row = varReplace(row, "F_V_MR_FIELD", whr[i].FIELD);
			 row = varReplace(row, "F_V_MR_REL", whr[i].REL);
			 row = varReplace(row, "F_V_MR_VAL", whr[i].VAL);
			 row = varReplace(row, "F_V_MR_AO", whr[i].AO);
			 allrows.append(row + "\n");
			} //eo for
		 sb.append(allrows.toString());
		 while(br.ready()) {
				output = br.readLine();
				sb.append(output +"\n");
		 } //eo while
		 return (sb.toString());
	}  //eo method
  /**
   * Selects every column of one table for the given RETRN and QTYPE, ordered by SEQNO, and reads
   * columns 4 to 7 by position. RETRN must be an integer string, or Integer.parseInt throws.
   * Returns null after logging the SQL on SQLException.
   */
  private JoinWhere[] getLinking(HttpServletRequest request, Connection conn)
  {
    String retrnp = request.getParameter("RETRN");
    String qtype  = request.getParameter("QTYPE");
    int retrn = Integer.parseInt(retrnp);
   	String dct97  = Application.getQualifiedTable("FENNELIN97",request);

    StringBuffer sb = new StringBuffer();
    JoinWhere[] whrs=null;
    try {
    	sb.append(" select * FROM " + dct97);
    	sb.append("  where retrn=" + retrn);
    	sb.append(" AND QTYPE=?");
    	sb.append(" ORDER BY SEQNO");
      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      JoinWhere whr = null;
      Vector vector = new Vector();
      while(rs.next()) {
      	whr = new JoinWhere();
				// FIELD and REL are trimmed before escaping, while VAL keeps its stored spacing.
				whr.FIELD = toHtmlText(rs.getString(4).trim());
				whr.REL = toHtmlText(rs.getString(5).trim());
				whr.VAL = toHtmlText(rs.getString(6));
				String ad = rs.getString(7);
				// Only an exact "A" becomes And. Every other value becomes Or, including "A" with
				// trailing blanks, since this column is not trimmed.
				ad = (ad.equals("A")) ? "And" : "Or";
				whr.AO = ad;
				vector.add(whr);
      }
      // An empty array results when no rows match, and getLinks treats that as an empty page.
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	MrcUtil.prt("sql="+sb.toString(),e);
   }
    return(whrs);
  }
  /**
   * Escapes the five HTML special characters and returns null unchanged. Example: x>"y" becomes
   * x&gt;&quot;y&quot;.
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
   * One criterion as display strings; all four fields start null.
   */
  private static class JoinWhere
  {
		String FIELD;
	  String REL;
	  String VAL;
	  String AO;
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
