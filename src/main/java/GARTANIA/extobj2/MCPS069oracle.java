/*
 * Builds an HTML run link without a stored procedure. It reads the row whose RETRN equals str[2]
 * from the header table picked by the type code in str[1], qualified for the request. It writes
 * the anchor start into str[3] and a fixed execute image with the closing tag into str[4]. The
 * link points under /mrcjava/servlet/ at the library in str[0], then a dot, the program name and
 * an s suffix.
 */
package GARTANIA.extobj2;

import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MCPS069oracle extends AbstractExtobj{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
		int retrn = Integer.parseInt(str[2]);
		String qtype = str[1];
		String lib   = str[0];
		String dct = GARTANIABase.getHeaderDCT(qtype);
		dct = Application.getQualifiedTable(dct, req);
		
		String sql ="SELECT * FROM "+dct+" WHERE RETRN="+retrn;
		String url ="<a href=\"/mrcjava/servlet/"+escapeHtml(lib)+".";
		// column holding the program name, by application type
		String nam="";
		if(qtype.equals("G"))nam="GRPNAM";
		else if (qtype.equals("I"))nam="RPTNAM";
		else if (qtype.equals("R"))nam="RPTNAM";
		else if (qtype.equals("S"))nam="RPTNAM";
		else if (qtype.equals("M"))nam="PRGNAM";
		
	    try 
	    {
			Statement stmt = conn.createStatement();
	      	ResultSet rs = stmt.executeQuery(sql);
		   		
	      	// Only the first matching row is used; if no row matches, str[3] keeps whatever the
	      	// caller put there.
	      	if (rs.next()) 
	      	{ 
	      		if(qtype.equals("I"))
	      		{
	      			String bldcsg = rs.getString("BLDCSG");
	      			// For type I, any BLDCSG value other than N switches the name column to
	      			// GRPNAM.
	      			if(! bldcsg.equals("N"))nam="GRPNAM";
	      		}
				// For library ABC and a blank-padded name PGM1, this gives <a
				// href="/mrcjava/servlet/ABC.PGM1s" target="_blank">.
				str[3] = url+escapeHtml(rs.getString(nam).trim())+"s\" target=\"_blank\">";
	      	}
		}
		catch(SQLException sqle) {
			str[3] = sqle.getMessage();
			str[4] = sqle.getMessage();
			sqle.printStackTrace();}

		// This is set after the try, so it also overwrites the error text that a failure wrote to
		// str[4]; str[3] keeps the message.
		str[4] = "<img src=\"/webapp/mrc/image/execute.gif\" border=\"0\" align=\"center\" alt=\"Execute Application\"></a>";
	}
	/**
	 * Replaces the five HTML-special characters with entities so that quotes and angle brackets in
	 * a value stay text inside the href; null is returned as null.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null) return null;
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
	public static void main(String[] args)
	{
	}
}
