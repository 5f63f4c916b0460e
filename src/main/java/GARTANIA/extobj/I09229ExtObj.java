package GARTANIA.extobj;

import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.dictionary.FENNELIN97;

/**
 * Description lookup that takes table names from Application.
 */
public class I09229ExtObj extends MrcObjBase   {

	/** 
	 * str[0] - QTYPE, 
	 * str[1] - RETRN
	 * str[2] - FIELD
	 * str[3] - value
	 * str[4] - and/or code
	 * str[5] - field desc--*from database on return
	 * str[6] - specfied Value desc --*from database on return
	 * str[7] - Andor desc --*from database on return
	 * str[8] - seqno
	 * @param conn database connection
	 */ 
	public void getDesc(String[] str, Connection conn, HttpServletRequest request) {
		if (str == null) return;
		
		if (str.length < 8) {
			str[5] = "Need to pass 8 parms";
			return;
		}
		
		String qtype = str[0] ;
		String retrnp = str[1];
		int retrn = Integer.parseInt(retrnp);
		
		String field = str[2].trim();
		String desc = this.getFieldDesc(qtype, retrn, field, conn, request );
		str[5] = desc;
		
		String value = str[3].trim();
		
		// check if delimter has set.
		String qli = Application.getUserLibFileQualifier(request);
		
		// A missing or non-numeric str[8] leaves seqno 0.
		int seqno = 0;
		try {
			seqno = Integer.parseInt(str[8]);
		}
		catch (Exception e) {}
		
		// The selection row's delimiter becomes blanks in the value. A null or empty delimiter
		// falls back to a space, so the value is unchanged.
		FENNELIN97 dct97 = FENNELIN97.record(qli, retrn, qtype, seqno, conn);
		if (dct97 != null) {
			String deli = dct97.DELIMIT;
			deli = (deli == null || deli.equals("")) ? " " : deli;
			value = MrcUtil.replace(value, deli, " ");
		}
		str[6] = value;
		// Checked after delimiter replacement; "&" names another field whose description is shown.
		if(value.startsWith("&")) {
			str[6] = this.getFieldDesc(qtype, retrn, value.substring(1), conn, request );
		}
		
		String andor = str[4];
		if(andor.equals("A")) {
			str[7] = "and";
		}
		else {
			str[7] = "or";
		}
	}
	
	/**
	 * Looks up the field description in FENNELIN99, then FENNELIN02, then FENNELIN96.
	 */
	protected String getFieldDesc(String qtype, int retrn, String fld, Connection conn,
								  HttpServletRequest request) {
		// Tries FENNELIN99, then FENNELIN02, then FENNELIN96 by calc name; a null or blank description
		// counts as not found. A final miss gives fixed text, and a SQL failure returns text
		// holding the statement instead of throwing.
		String desc = "";
		String dct99 = Application.getQualifiedTable("FENNELIN99", request);
		String sql = "SELECT OFLDDS FROM " + dct99 + " WHERE QTYPE=? AND RETRN=" + retrn + " AND FIELD=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			stmt.setString(2, fld);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()) {
				desc = rs.getString(1);
			}
			// get it in FENNELIN02
			if(desc == null || desc.trim().length()==0) {
				String dct02 = Application.getQualifiedTable("FENNELIN02", request);
				sql = "select FLDDS from " + dct02 + " where FIELD =?";
				// The result set and statement are closed before stmt is reused for the next
				// table.
				rs.close();
				stmt.close();
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, fld);
				rs = stmt.executeQuery();
				if(rs.next()) {
					desc = rs.getString(1);
				}
			}
			// may be a calculated field
			if(desc == null || desc.trim().length()==0) {
				String dct96 = Application.getQualifiedTable("FENNELIN96", request);
				sql = "SELECT RETRN, CALC, FLDDS, QTYPE FROM " + dct96 + " WHERE QTYPE=? AND RETRN=" + retrn + " AND CALC=?";
				rs.close();
				stmt.close();
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, qtype);
				stmt.setString(2, fld);
				rs = stmt.executeQuery();
				if(rs.next()) {
					desc = rs.getString(3);
				}
				else {
					desc = "desc not found in DCT96";
				}
			}
			
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			System.err.println("error in qurey " + sqle);
			sqle.printStackTrace();
			desc = "Error in I09229Extobj: " + sql;
			System.err.println("sql =  "+sql);
		}
		return desc;
	}

	public static void main(String[] str) {
		
		String[] ss = {"I","40","FLDPK","AA","A","","",""};

	}
	
	 private Connection getConn() {
		Connection conn = null;
			try {
			Class.forName("com.ibm.as400.access.AS400JDBCDriver");
		} catch (ClassNotFoundException exc) {
				System.out.println("no jdbc" + exc);
		}

		 try {
			conn = DriverManager
						.getConnection("jdbc:as400://devhost.example;naming=SYSTEM;libraries=GARTANIA:MRCAPPLLIB;translate binary=true");
			System.err.println("Connected");
		} catch (SQLException sqle) {
			System.err.println("error in get connection:" + sqle);
		}
		return conn;
	 }
		
	 private void closeConn(Connection conn) {
			try {
				if(conn != null)
				conn.close();
			System.err.println("Conn closed.");
		} catch (SQLException sqle) {
			System.err.println("error in get connection:" + sqle);
		}
	 }
	
}
