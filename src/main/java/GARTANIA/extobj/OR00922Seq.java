/*
 * Builds an HTML page of sort-sequence entries for the request's RETRN and QTYPE and writes it as
 * the response. getLinking joins one table to a field table to get each field's description, and
 * turns the sort direction into Ascending or Decending. It fills the subtotal column only for
 * QTYPE R or S. doHTML fills the OR00922SQ.html template, repeating the lines between
 * BEGIN_FILL_TABLE and END_FILL_TABLE once per record. If there are no rows or the query fails,
 * the response is empty.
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
 * Returns the web page listing the sort sequence of a query.
 */

public class OR00922Seq extends GARTANIABaseServlet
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
	 * Returns "" when getLinking yields null or no rows, so the template is not rendered.
	 */
	public String getLinks(HttpServletRequest request, Connection conn) throws IOException
	{
		JoinWhere[] whr = getLinking(request, conn);
		if(whr == null || whr.length == 0) return("");
		String s = doHTML(whr);
		return(s);
	}

	/**
	 * Three passes over one reader: header lines, trimmed row-template lines between the markers,
	 * then trailer lines; marker lines are dropped.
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
		 InputStream is = this.getClass().getResourceAsStream("OR00922SQ.html");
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
		// Each record fills a fresh copy of the row template, in A.SEQNO order.
		for  (int i = 0; i < whr.length; i++) {
			 row = ARow; //the row template
			 row = varReplace(row, "F_V_MR_FIELD", whr[i].FIELD);
			 row = varReplace(row, "F_V_MR_DESC", whr[i].DESC);
			 row = varReplace(row, "F_V_MR_SEQ", whr[i].SEQ);
			 row = varReplace(row, "F_V_MR_SUBT", whr[i].SUBT);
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
   * The explicit column list fixes the positions read below: 3 is A.FIELD, 4 is A.ASDEC, 5 is
   * A.SUBT and 8 is B.FLDDS. The inner join on FIELD omits entries with no matching field row. On
   * SQLException the method logs only its own name and returns null.
   */
  private JoinWhere[] getLinking(HttpServletRequest request, Connection conn)
  {
    String retrnp = request.getParameter("RETRN");
    String qtype  = request.getParameter("QTYPE");
    int retrn = Integer.parseInt(retrnp);
   	String dct98  = Application.getQualifiedTable("FENNELIN98",request);
   	String dct02  = Application.getQualifiedTable("FENNELIN02",request);

    StringBuffer sb = new StringBuffer();
    JoinWhere[] whrs=null;
    try {
		sb.append(" select A.RETRN, A.SEQNO,A.FIELD,A.ASDEC,A.SUBT,A.AVG  ");
		sb.append(" , B.FIELD, B.FLDDS");
		sb.append(" FROM " + dct98 + " A join  "  +  dct02);
		sb.append(" B on A.FIELD=B.FIELD where A.retrn=" + retrn);
		sb.append(" AND  A.QTYPE=?");
		sb.append(" ORDER BY A.SEQNO");

      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      JoinWhere whr = null;
      Vector vector = new Vector();
      while(rs.next()) {
      	whr = new JoinWhere();
      	// FIELD and the description are trimmed before escaping.
      	whr.FIELD = toHtmlText(rs.getString(3).trim());
      	whr.DESC = toHtmlText(rs.getString(8).trim());
				String ad = rs.getString(4).trim();
        // The subtotal value is shown only for QTYPE R or S; for other types the cell gets &nbsp;
        // so it still renders.
        if(qtype.equals("R") || qtype.equals("S")) whr.SUBT = toHtmlText(rs.getString(5));
        else whr.SUBT = "&nbsp;";
    		// ASDEC was trimmed, so "A " counts as Ascending; every other value shows as
    		// Decending, spelled as in this text.
    		ad = (ad.equals("A")) ? "Ascending"
						: "Decending";
				whr.SEQ = ad;
				vector.add(whr);
      }
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	MrcUtil.prt("getLinking():  ",e);
   }
    return(whrs);
  }
  /**
   * Escapes the five HTML special characters and returns null unchanged. Example: a&b becomes
   * a&amp;b.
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
   * One sort entry as display strings; all four fields start null.
   */
  private static class JoinWhere
  {
		String FIELD;
  	String DESC;
  	String SEQ;
  	String SUBT;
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
