/*
 * Builds an HTML page of external objects for the request's RETRN and QTYPE, each followed by
 * indented rows for its parameters, and writes it as the response. getLinking joins one table to
 * another on object name. For each object row it calls getParms with the row's sequence value and
 * appends the returned parameter rows directly after that object in the same list. doHTML fills
 * the OR00922obj.html template: F_ERROR in the lines before BEGIN_FILL_TABLE gets an error block
 * or nothing, and the lines up to END_FILL_TABLE form a row template repeated per record with
 * alternating row classes. When no objects are found, a warning block replaces F_ERROR and the
 * table stays empty.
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
 * Returns the web page listing an application's external objects and their parameters.
 */

public class OR00922Obj extends GARTANIABaseServlet
{
	/**
	 * The disconnect in finally releases the connection even if getLinks throws, and all page text
	 * is built before the response is written.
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
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println(s);
		out.close();
	}
	/**
	 * An empty or failed result still renders the template with zero rows, plus a warning box in
	 * place of F_ERROR. Otherwise msg stays "", so F_ERROR is replaced with nothing.
	 */
	public String getLinks(HttpServletRequest request, Connection conn) throws IOException
	{
		JoinWhere[] whr = getLinking(request, conn);
		String msg = "";
		if(whr == null || whr.length == 0) {
			whr = new JoinWhere[0];
      msg = "<div class=\"error\"> <div id=\"ErrorBoxLeftEnd\"></div><div id=\"ErrorBox\">";
			msg += "<img src=\"../images/sign_warning.png\" /><span id=\"errtext\">  This application does not contain External Objects</span>\n" +
                    "</div>\n" +
                    "<div id=\"ErrorBoxRightEnd\">\n" +
                    "</div>\n" +
                    " </div> \n";
		} //eo if
		String s = doHTML(whr, msg);
		return(s);
	}

	/**
	 * Same three-pass template merge over one reader: header lines, then row-template lines, then
	 * trailer lines. Marker lines are dropped, and the reader and stream are closed at the end.
	 */
	public  String doHTML(JoinWhere[] whr, String error)
		 throws IOException
	{
		 StringBuffer sb = new StringBuffer();
		 boolean isTableStart = false;
		 boolean isTableEnd = false;
		 boolean isPaget = false;
		 String output = "";
		 String ARow = "";
		 String row = "";
		 InputStream is = this.getClass().getResourceAsStream("OR00922obj.html");
		 BufferedReader br = new BufferedReader (new InputStreamReader(is));
		 while(br.ready() && !isTableStart)  {
				output = br.readLine();
          // F_ERROR is replaced only on header lines, and only its first occurrence on each line.
          if(output.indexOf("F_ERROR") >= 0) output = output.replaceFirst("F_ERROR", error);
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
	 		 ARow += output.trim() + "\n"; //build the row template

	 	}//eo while
     StringBuffer allrows = new StringBuffer();
     // Row classes alternate one, two, one, and parameter rows count too. For example, an object
     // with one parameter followed by a second object gets one, two, one.
     String cls = "one";
		for  (int i = 0; i < whr.length; i++) {
			 row = ARow; //the row template
          row = varReplace(row, "class_name", cls );
          cls = (cls.equals("one")) ? "two" : "one";
			 row = varReplace(row, "F_V_MR_DESC", whr[i].DESC);
			 row = varReplace(row, "F_V_MR_PGM", whr[i].PGM);
			 row = varReplace(row, "F_V_MR_LIB", whr[i].LIB);
			 row = varReplace(row, "F_V_MR_OBJNAM", whr[i].OBJNAM);
			 row = varReplace(row, "F_V_MR_LOCNAM", whr[i].LOCNAM);
       // Parameter rows keep the default OBJTYP "", which matches no code, so their type cell is
       // empty; codes other than M, R, U and S are shown as stored.
       String typ = whr[i].OBJTYP;
       if(typ.equals("M")) typ = "Java Method";
       else if(typ.equals("R")) typ = "RPG/CL/COBOL";
       else if(typ.equals("U")) typ = "URL Redirect";
       else if(typ.equals("S")) typ = "SQL";
        row = varReplace(row, "F_V_MR_OBJTYPE", typ);
			 allrows.append(row + "\n");
			} //eo for
		 sb.append(allrows.toString());


		 while(br.ready()) {
				output = br.readLine();
				sb.append(output +"\n");
		 } //eo while
     br.close();
     is.close();
		 return (sb.toString());
	}  //eo method
  /**
   * Inner join on A.OOPNAM=B.OBJNAM, so objects with no matching B row are left out. Results are
   * ordered by A.OOPSEQ, and each object's parameters are inserted right after it. For example, an
   * object with two parameters yields three consecutive records. Returns null after logging the
   * SQL on SQLException.
   */
  private JoinWhere[] getLinking(HttpServletRequest request, Connection conn)
  {
    String retrnp = request.getParameter("RETRN");
    String qtype  = request.getParameter("QTYPE");
    int retrn = Integer.parseInt(retrnp);
   	String dct81  = Application.getQualifiedTable("FENNELIN81",request);
   	String obj01  = Application.getQualifiedTable("MRCOBJ01",request);

    StringBuffer sb = new StringBuffer();
    JoinWhere[] whrs=null;
    String f1 ="<FONT face=Verdana color=#000000 size=1>&nbsp; &nbsp;";
    String f2 ="</font>";
    try {
    	sb.append(" select *  FROM " + dct81 + " A join  "  +  obj01);
    	sb.append(" B on A.OOPNAM=B.OBJNAM where A.OOPNUM=" + retrn);
    	sb.append(" AND  A.OOPTYP=?");
    	sb.append(" ORDER BY A.OOPSEQ");
      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      JoinWhere whr = null;
      Vector vector = new Vector();
      while(rs.next()) {
      	whr = new JoinWhere();
      	whr.LOCNAM = toHtmlText(rs.getString(7));
      	// OBJNAM and DESC are trimmed before escaping, while LOCNAM, PGM and LIB keep their stored
      	// spacing.
      	whr.OBJNAM = toHtmlText(rs.getString(8).trim());
      	whr.DESC = toHtmlText(rs.getString(9).trim());
        whr.PGM = toHtmlText(rs.getString(10));
        whr.LIB = toHtmlText(rs.getString(11));
        // OBJTYP is read by column name, while the other fields are read by position.
        whr.OBJTYP = toHtmlText(rs.getString("OBJTYP"));
      	vector.add(whr);  //adds
      	// Column 3 comes from table A, whose columns precede B's in select *, and selects this
      	// object's parameters in getParms.
      	int oopseq = rs.getInt(3);
      	//now get any parms
      	JoinWhere[] parms = getParms(request, conn, oopseq);
      	if(parms.length > 0) {
      		for(int i = 0; i < parms.length; i++) {
      			 whr = new JoinWhere();
				     // The font markup wraps values that were already escaped, so it renders as
				     // markup and indents parameter rows with non-breaking spaces. PGM, LIB,
				     // LOCNAM and OBJTYP keep their defaults.
				     whr.OBJNAM = f1 + parms[i].OBJNAM +f2;
					   whr.DESC = f1 + parms[i].DESC + f2;
      			 vector.add(whr);
      		} //eo for
      	} //eo if
      }
      rs.close();
      stmt.close();
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	MrcUtil.prt("sql= "+sb.toString(),e);
   }
    return(whrs);
  }


  /**
   * Joins on A.OOPMAP=B.FIELD for the same RETRN and QTYPE plus the given OOPSEQ, ordered by
   * A.OOPPSQ, and reads name and description from columns 5 and 12. Returns an empty array when
   * there are no parameters, and null after logging the SQL on SQLException.
   */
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
      while(rs.next()) {
      	whr = new JoinWhere();
      	whr.OBJNAM = toHtmlText(rs.getString(5));
      	whr.DESC = toHtmlText(rs.getString(12));
      	vector.add(whr);
      }
      rs.close();
      stmt.close();
      whrs = (JoinWhere[]) vector.toArray(new JoinWhere[0]);
   } catch(SQLException e) {
  	  MrcUtil.prt("sql= "+sb.toString(),e);
   }//eo try
    return(whrs);
  }
  /**
   * Escapes &, <, >, " and ' to entities and returns null unchanged; for example, it's a<b becomes
   * it&#39;s a&lt;b.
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
   * One display row; the "" defaults let parameter rows set only OBJNAM and DESC, while DESC and
   * OBJNAM themselves start null.
   */
  private static class JoinWhere
  {
  	  String DESC;
  	  String PGM = "";
  	  String LIB = "";
      String OBJNAM;
      String LOCNAM = "";
      String OBJTYP = "";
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
