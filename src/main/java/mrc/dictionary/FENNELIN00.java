/*
 * Turns an edit code and a decimal count into a display pattern, and reads the edit code table as
 * code-plus-pattern strings. getEDTWD answers blank, "Y" and parenthesis codes directly, then
 * searches the caller's MRC edit list, then the IBM edit table, and falls back to "#".
 */
package mrc.dictionary;

import com.jaldelor.data.FENNELIN;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.MrcUtilComm;

public class FENNELIN00 extends FENNELINBase {
	static final String[] ibmEdit = FENNELIN.ibmEdit;
	
	public static String getEDTWD(String code, int dec, String[] mrcEdit) {
		if (code == null) code = "";

		if ( code.trim().length() == 0 ) return "#"; 

		if ( code.equals("Y") ) return "#0/00/00"; 

		if (code.equals("(") || code.equals(")")) {
			return FENNELIN.handleNegParens(code, dec);
		}
		
		//1. if it's one of those MRC edit codes
		String pattern = null;
		// An entry matches when it starts with code and is longer than four characters; the
		// pattern is everything after the fourth character, and the first match wins.
		for (int i = 0; i < mrcEdit.length; i++)
		{
			if (mrcEdit[i].startsWith(code) && mrcEdit[i].length() > 4)
			{
				pattern = mrcEdit[i].substring(4);
				break;
			}
		}
		if (pattern != null) {
			char[] c = pattern.toCharArray();
			for(int i = 0; i < c.length; i++)
			{
				if (c[i] == ' ')
				{
					c[i] = '#';
				}
			}
			pattern = new String(c);
			return pattern;
		}
		
		//2. not one of those MRC edit codes, it's one of those IBM edit codes?
		
		//ponds "#" implementation 
		String zeros = "";
		String ponds = "";
		// Both strings get dec characters, so dec 2 gives "00" and "##"; dec 0 or less leaves both
		// empty and adds no fraction.
		for (int i = 0; i < dec; i++)
		{
			zeros += "0";
			ponds += "#";
		}
		
		// Each IBM entry is read as code char, sign char, then pattern. There is no break, so the
		// last matching entry sets the result. Sign B adds a leading '-', A a trailing one, N
		// none.
		for (int i = 0; i < ibmEdit.length; i++)
		{
			if (ibmEdit[i].startsWith(code))
			{
				pattern = ibmEdit[i].substring(2);			
				String p = (pattern.endsWith("#"))?ponds:zeros;
				if (dec > 0) pattern = pattern + "." + p; 
				String negpos = ibmEdit[i].substring(1,2);
				if (!negpos.equals("N")){
					if (negpos.equals("B")){
						pattern = "-" + pattern;
					}
					if (negpos.equals("A")){
						pattern = pattern + "-";
					}
				}
			}
		}
		if (pattern == null)
		{
			pattern = "#";
			MrcUtilComm.log("Unrecognizable code: " + code + ", default to \"#\"");
		}
		
		return pattern;
	}
	
	public static String[] records(String qli, Connection conn) {
		Vector vector = new Vector();
		String dct00 =  qli;
		// qli may be a prefix or the full table name. "FENNELIN00" is appended only when it is
		// absent, ignoring case.
		if (dct00.toUpperCase().indexOf("FENNELIN00") < 0) dct00 += "FENNELIN00";

		try
		{
		   	Statement stmt = conn.createStatement();
			String sql = "SELECT * FROM " + dct00;
			ResultSet rs = stmt.executeQuery(sql);
			// Each row becomes column 1 followed directly by column 2, with no separator; after an
			// SQL error the rows read so far are returned.
			while ( rs.next() ) {
				String edtcd = rs.getString(1);
				String edtwd = rs.getString(2);
				vector.add(edtcd+edtwd);
		    }
		    rs.close();
		    stmt.close();
		} catch(SQLException sqle) {
			MrcUtilComm.log("FENNELIN00.records(): ", sqle);
		    sqle.printStackTrace();
		}
		
		return (String[]) vector.toArray(new String[0]);
	}
	
	public static void main(String[] args) {
		System.out.println(FENNELIN00.getEDTWD(")",2, null));
	}
}
