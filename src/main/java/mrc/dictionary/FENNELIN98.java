/*
 * Loads and counts the rows of the FENNELIN98 table for one retrn and qtype, and checks a field
 * name against a loaded list. qtype is bound as a statement parameter, while retrn and the table
 * name go into the SQL text. Failures print the SQL and the stack trace, then return an empty list
 * or 0.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FENNELIN98 extends FENNELINBase {
	
	public String PROFL;
	public int RETRN; 
	public int SEQNO;
	public String FIELD; 
	public String ASDEC; 
	public String SUBT;
	public String AVG;
	public String QTYPE;
	
	
	public static List<FENNELIN98> recordsByApp(String qualifier, int retrn, String qtype, Connection conn) {
        List<FENNELIN98> records = new ArrayList<FENNELIN98>(); 
        FENNELIN98 row = null;
		String sql = "select * FROM "+qualifier+" FENNELIN98 where RETRN="+retrn+
				" and QTYPE=? ORDER BY SEQNO";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				row = new FENNELIN98();
				// RETRN comes from the argument and QTYPE is not set; FIELD is trimmed, while
				// ASDEC, SUBT and AVG keep their raw values.
				row.RETRN = retrn;
				row.SEQNO = rs.getInt(3);
				row.FIELD = rs.getString("FIELD").trim();
				row.ASDEC = rs.getString("ASDEC");
				row.SUBT = rs.getString("SUBT");
				row.AVG = rs.getString("AVG");
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			System.out.println("FENNELIN98.recordsByApp(): sql="+sql);
			sqle.printStackTrace();
		}
		return records;
	}
	
	public static int countByApp(String qualifier, int retrn, String qtype, Connection conn) {
		int count = 0;
        String sql = "SELECT COUNT(*) FROM "+qualifier+" FENNELIN98 where RETRN="+retrn+
				" and QTYPE=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()) {
				// No row or a failed query leaves the count at 0.
				count = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			System.out.println("FENNELIN98.countByApp(): sql="+sql);
			sqle.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Matches the trimmed field against FIELD, which recordsByApp stores trimmed; the list must
	 * hold only FENNELIN98 objects, and the first match ends the scan.
	 */
	public static boolean isKeyField(String field, List records) {
		boolean isKey = false;
		String fld = field.trim();
		Iterator iter = records.iterator();
		while(iter.hasNext()) {
			   FENNELIN98 dct = (FENNELIN98)iter.next();
			   if(fld.equals(dct.FIELD)) {
				   isKey = true;
				   break;
			   } 
		}
		return isKey;
	}

	public String getFIELD() {
		return FIELD;
	}
}
