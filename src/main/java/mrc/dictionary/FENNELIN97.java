/*
 * Reads, writes and searches rows of the FENNELIN97 table, where each row is one criterion (FIELD,
 * RELTN, VALUE3, ANDOR) keyed by retrn, qtype and SEQNO. Static loaders build plain objects from
 * result columns read by position. insertList and deleteByApp write a whole set of rows for one
 * key. The list helpers only scan rows already loaded and never touch the database. Every database
 * method catches SQLException and logs the SQL, then returns what it gathered so far, so callers
 * get an empty list, null or a default value instead of an exception.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN97 extends FENNELINBase {

	private static Logger log = LogManager.getLogger(FENNELIN97.class);
	/**
	 * Prefix in VALUE3 that marks a row for recLevelSecApps; the text after it is copied to
	 * workField1.
	 */
	public static String PRX_ADVRECSEC = "*ADVRECSEC:";
	
	public String PROFL;    
	public int SEQNO;
	public String FIELD;   
	public String RELTN;   
	public String VALUE3;   
	public String ANDOR;  
	public String DELIMIT;
	private String bleft;  
	private String bright;  
	private String selectType;
	private String defaultVal;
	
	public FENNELIN97() {}
	
	/**
	 * Only the public fields are set; bleft, bright, selectType and defaultVal stay null, so
	 * insertList writes the shorter row for such objects.
	 */
	public FENNELIN97(int retrn, String qtype, String field, String andor, String profl, 
			String reltn, int seqno, String value3, String deli) {
	    this.retrn = retrn;
		this.qtype = qtype;
		this.FIELD = field;
		this.ANDOR = andor;
		this.PROFL = profl;
		this.RELTN = reltn;
		this.SEQNO = seqno;
		this.VALUE3 = value3;
		this.DELIMIT = deli;
	}
	
	public static List<FENNELIN97> recordsByApp(String qualifier, int retrn, String qtype, Connection conn){
        List<FENNELIN97> records = new ArrayList<FENNELIN97>(); 
        FENNELIN97 row = null;
		// The qualifier is followed by a space, so it must name the whole table and FENNELIN97
		// reads as an alias; insertList and deleteByApp instead join the qualifier straight to the
		// table name.
		String sql = "select * FROM "+qualifier+" FENNELIN97 where retrn="+retrn+
				" and qtype='"+qtype+"' ORDER BY SEQNO";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				row = new FENNELIN97();
				row.retrn = retrn;
				// Columns are read by position: 3 SEQNO, 4 FIELD, 5 RELTN, 6 VALUE3, 7 ANDOR, the
				// same order insertList writes. retrn and qtype come from the arguments, and
				// DELIMIT and the bracket columns are left unset.
				row.SEQNO = rs.getInt(3);
				row.FIELD = rs.getString(4).trim();
				row.RELTN = rs.getString(5).trim();
				row.VALUE3 = rs.getString(6).trim();
				row.ANDOR = rs.getString(7).trim();
				row.qtype = qtype;
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return records;
	}
	
	public static FENNELIN97 record(String qualifier,int retrn, String qtype, int seqno, Connection conn){
        FENNELIN97 row = null;
		String sql = "select * FROM "+qualifier+" FENNELIN97 where RETRN="+retrn+
				" and QTYPE='"+qtype+"' AND SEQNO="+seqno;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// Only the first matching row is used, and with none the method returns null. Unlike
			// recordsByApp, DELIMIT is read here, from column 9 and untrimmed.
			if(rs.next()) {
				row = new FENNELIN97();
				row.retrn = retrn;
				row.SEQNO = rs.getInt(3);
				row.FIELD = rs.getString(4).trim();
				row.RELTN = rs.getString(5).trim();
				row.VALUE3 = rs.getString(6).trim();
				row.ANDOR = rs.getString(7).trim();
				row.DELIMIT = rs.getString(9);
				row.qtype = qtype;
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return row;
	}
	
	public static int nextSEQNO(String qualifier, int retrn, String qtype, Connection conn) {
		int seq = 1;
		String sql = "select MAX(SEQNO) FROM "+qualifier+
			" FENNELIN97 where RETRN="+retrn+" and QTYPE='"+qtype+"'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if(rs.next()) {
				// MAX over no rows yields SQL NULL, which getInt reads as 0, so an empty set gives
				// 1 and a maximum of 7 gives 8. A failed query also leaves 1.
				seq = rs.getInt(1) + 1;
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return seq;
	}
	
	public static List<String> periodFields(String qTable, int retrn, String qtype, Connection conn) {
		// Collects the raw, untrimmed FIELD of every row whose RELTN is P1; qTable is used as the
		// full table name.
		String sql = "select FIELD FROM "+qTable+
			"  where RETRN="+retrn+" and QTYPE='"+qtype+"' AND RELTN='P1'";
		List<String> list = new ArrayList<String>();
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				list.add(rs.getString(1));
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return list;
	}
	
	public static void insertList(String qualifier, List<FENNELIN97> records, Connection conn){
        FENNELIN97 row = null;
        StringBuffer sb = new StringBuffer();
		String sql = "";
		try {
			Iterator iter = records.iterator();
			while(iter.hasNext()) {
				FENNELIN97 c = (FENNELIN97)iter.next();
				sb.setLength(0);
				sb.append("INSERT INTO "+qualifier+"FENNELIN97 VALUES(");
				// PROFL is always written as a single space, so rows inserted here never carry a
				// profile name.
				sb.append("' ',");  // PROFL
			    sb.append("?,?,?,?,?,?,?,?");
			    // With bleft null the row has 11 values (the literal plus 10 placeholders),
			    // otherwise 13, matching the column order in FENNELIN97G.COLUMNS_STR; the binds
			    // below must follow the same branch.
			    if(c.getBleft() != null) { //No need for these columns if not existed.
			    	sb.append(",?,?");
			    }
			    sb.append(",?,?");
			    sb.append(")");
				sql = sb.toString();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				int i = 1;
				pstmt.setInt(i++, c.retrn);
				pstmt.setInt(i++, c.SEQNO);
				// String.valueOf stores a null field as the text null rather than SQL NULL.
				pstmt.setString(i++, String.valueOf(c.FIELD));
				pstmt.setString(i++, String.valueOf(c.RELTN));
				pstmt.setString(i++, String.valueOf(c.VALUE3));
				pstmt.setString(i++, String.valueOf(c.ANDOR));
				pstmt.setString(i++, String.valueOf(c.qtype));
				pstmt.setString(i++, String.valueOf(c.DELIMIT));
				if(c.getBleft() != null) {
					pstmt.setString(i++, c.getBleft());
					pstmt.setString(i++, String.valueOf(c.getBright()));
				}
				pstmt.setString(i++, String.valueOf(c.selectType));
				pstmt.setString(i++, String.valueOf(c.defaultVal));
				// Each record runs as its own statement; a failure stops the loop, leaves the
				// earlier records inserted, and is only logged.
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
	}
	
	public static void deleteByApp(String qualifier, int retrn, String qtype, Connection conn){
        StringBuffer sb = new StringBuffer();
		String sql = "";
		try {
			Statement stmt = conn.createStatement();
			sb.append("DELETE FROM "+qualifier+"FENNELIN97 WHERE ");
			sb.append(" RETRN="+retrn);
			sb.append(" AND QTYPE='"+qtype+"'");
			sql = sb.toString();
			int count = stmt.executeUpdate(sql);
			log.info("deleted "+count+" records. sql="+sql);
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
	}
	
	/**
	 * Returns the first loaded row whose SEQNO equals seqno, or null when none does; the raw list
	 * must hold only FENNELIN97 objects.
	 */
	public static FENNELIN97 recordBySEQNOFromList(int seqno, List records) {
	   FENNELIN97 dct2 = null;
	   Iterator iter = records.iterator();
	   while(iter.hasNext()) {
		   FENNELIN97 dct = (FENNELIN97)iter.next();
		   if(seqno == dct.SEQNO) {
			   dct2 = dct;
			   break;
		   } 
	   }
	   return dct2;
	}
	
	/**
	 * A field counts as a selection field when some row has it as FIELD or refers to it as &name
	 * in VALUE3; for field " AMT " that means FIELD AMT or VALUE3 &AMT, since blanks around the
	 * argument are ignored.
	 */
	public static boolean isSelectField(String field, List records) {
		boolean isSelect = false;
		String fld = "&"+field.trim();
		Iterator iter = records.iterator();
		while(iter.hasNext()) {
			   FENNELIN97 dct = (FENNELIN97)iter.next();
			   if(field.trim().equals(dct.FIELD) ||
				   fld.equals(dct.VALUE3)) {
				   isSelect = true;
				   break;
			   } 
		}
		return isSelect;
	}
	
	public static List<FENNELIN97> allRecords(String qualifier, Connection conn){
        List<FENNELIN97> records = new ArrayList<FENNELIN97>(); 
        FENNELIN97 row = null;
		String sql = "select * FROM "+qualifier+" FENNELIN97 ORDER BY RETRN";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				row = new FENNELIN97();
				// Unlike recordsByApp, retrn (column 2) and qtype (column 8, untrimmed) come from
				// each row, because no filter fixes them.
				row.retrn = rs.getInt(2);
				row.SEQNO = rs.getInt(3);
				row.FIELD = rs.getString(4).trim();
				row.RELTN = rs.getString(5).trim();
				row.VALUE3 = rs.getString(6).trim();
				row.ANDOR = rs.getString(7).trim();
				row.qtype = rs.getString(8);
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return records;
	}
	
	
	public static List<FENNELIN97> recLevelSecApps(String qualifier, Connection conn){
		List<FENNELIN97> recLevels = new ArrayList<FENNELIN97>();
		List<FENNELIN97> records = allRecords(qualifier, conn);
		// Rows whose VALUE3 does not start with PRX_ADVRECSEC are skipped. For the rest, the
		// prefix is removed and the remainder is stored in workField1, while VALUE3 keeps the
		// original text.
		for (FENNELIN97 d97 : records) {
			String val3 = d97.VALUE3;
			if(val3 != null && !val3.startsWith(PRX_ADVRECSEC))
			   continue;
			d97.workField1 = StringUtils.replace(val3.trim(), PRX_ADVRECSEC, "");
			recLevels.add(d97);
		}
		return recLevels;
	}

	public String getBleft() {
		return bleft;
	}

	public void setBleft(String bleft) {
		this.bleft = bleft;
	}

	public String getBright() {
		return bright;
	}

	public void setBright(String bright) {
		this.bright = bright;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getFIELD() {
		return FIELD;
	}
	
}
