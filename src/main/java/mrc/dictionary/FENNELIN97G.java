/*
 * Reuses the FENNELIN97 row type for a FENNELIN97G table whose rows are grouped by PROFL, and
 * turns those rows into SelectionCriteria that are merged with an application's own criteria.
 * joinTables finds the PROFL values linked to a retrn. globalSelections loads the rows of one of
 * those values through recordsByApp and brackets them as a single group. addSelections then
 * appends that group after the app criteria, setting ANDOR to A on the app side. checkCreate makes
 * sure the table exists for the session's library before use, and caches the answer per library in
 * a static map.
 */
package mrc.dictionary;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.data.Field;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN97G extends FENNELIN97 {
    private static final Logger log = LogManager.getLogger(FENNELIN97G.class);
    /**
     * Per-library cache of whether FENNELIN97G is known to exist, shared by all requests;
     * checkCreate creates it lazily and only ever stores true.
     */
    private static Hashtable<String,java.lang.Boolean> FENNELIN97GExists;
    
    /**
     * The positional reads in recordsByApp and the VALUES lists in insert rely on this column
     * order: 9 DELIMIT, 10 BLEFT, 11 BRIGHT, 12 SELECTTYPE, 13 DEFAULTVAL.
     */
    public static final String COLUMNS_STR = " (PROFL VARCHAR(50), RETRN DECIMAL(5,0), SEQNO DECIMAL(3,0), "+
								  "FIELD VARCHAR(50), RELTN VARCHAR(2), VALUE3 VARCHAR(2000), "+
								  "ANDOR CHAR(1), QTYPE CHAR(1), DELIMIT CHAR(1), "
						          +"BLEFT CHAR(50), BRIGHT CHAR(50), "
						          +"SELECTTYPE CHAR(1), DEFAULTVAL CHAR(200))";

	@Override
	public String toString() {
		return this.FIELD +" "+this.RELTN+" "+this.VALUE3+" "+this.ANDOR;
	}
	
	public static List<SelectionCriteria> globalSelections(String dctfld, String dct97g, int retrn, String qtype, 
			                                       Connection conn, boolean all) {
		Set<String> uniqDCT97G = joinTables(dctfld, dct97g, retrn, qtype, conn);
		if(uniqDCT97G.size()==0)
			return null;
		// HashSet order is unspecified, so when there are several PROFL values any one of them may
		// be chosen and the others are ignored.
		String jtable = (String)uniqDCT97G.toArray()[0];
		List<FENNELIN97G> dct97gs=recordsByApp(dct97g, jtable, conn, all);
		int size = dct97gs.size();
		int cnt = 1;
		List<SelectionCriteria> selections = new ArrayList<SelectionCriteria>();
		for (FENNELIN97G dct97g0 : dct97gs) {
			String bl = dct97g0.getBleft();
			bl = bl==null?"":bl.trim();
			String br = dct97g0.getBright();
			br = br==null?"":br.trim();
			String bleft="", bright="";
			// With more than one row the group is wrapped in parentheses. The first row gets "("
			// before its bleft and loses its bright, the last gets ")" after its bright and loses
			// its bleft, and middle rows keep both. Three rows with empty brackets give (,
			// nothing, ). A single row keeps its own brackets unwrapped.
			if(size>1 && cnt==1) {
				bleft="("+bl;
			} else if(size>1 && cnt==size) {
				 bright=br+")";
			} else {
				 bleft=bl; bright=br;
			}
			cnt++;
			SelectionCriteria sel = new SelectionCriteria();
			sel.ANDOR=dct97g0.ANDOR;
			sel.bleft=bleft;
			sel.bright=bright;
			sel.defaultVal=dct97g0.getDefaultVal();
			// An empty or missing delimiter becomes a single space.
			String deli=dct97g0.DELIMIT; deli=deli==null||deli.equals("")?" ":deli;
			sel.DELIMIT=deli;
			sel.FIELD=dct97g0.FIELD;
			sel.VALUE3=dct97g0.VALUE3;
			sel.RELTN=dct97g0.RELTN;
			sel.VALUE3=dct97g0.VALUE3;
			selections.add(sel);
		}
		return selections;
	}
	
	public static Set<String> joinTables(String dctfld, String dct97g, int retrn, String qtype, Connection conn) {
		Set<String> uniqDCT97G = new HashSet<String>();
		
		// Yields each distinct non-blank PROFL, trimmed, that matches a RECRD of dctfld for this
		// retrn; an empty set makes globalSelections return null.
		String sql =  "SELECT DISTINCT(A.RECRD),B.PROFL FROM "+dctfld+" A "
				 + "INNER JOIN "+dct97g+" B on A.RECRD=B.PROFL WHERE A.RETRN = "+retrn;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				String dct97GRecrd = rs.getString(2);
				if(dct97GRecrd == null || dct97GRecrd.trim().length() == 0)
					continue;
				uniqDCT97G.add(dct97GRecrd.trim());
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return uniqDCT97G;
	}
	
	public static Vector<SelectionCriteria> addSelections(List<SelectionCriteria> listGlobal, 
			                     Vector<SelectionCriteria> listApp) {
		// With no app criteria a new Vector holding only the global ones is returned; otherwise
		// listApp itself is changed and returned.
		if(listApp.size() == 0) {
			Vector<SelectionCriteria> vec = new Vector<SelectionCriteria>();
			vec.addAll(listGlobal);
			return vec;
		}
		
		// A single app criterion needs no brackets, only ANDOR A to link it to the global criteria
		// that follow.
		if(listApp.size() == 1) {
			listApp.get(0).ANDOR="A"; //app selection and global selection.
			listApp.addAll(listGlobal);
			return listApp;
		}
		
		// two or more app selections
		String leftFirst = listApp.get(0).bleft;
		String rightLast = listApp.get(listApp.size() - 1).bright;
		leftFirst=leftFirst==null?"":leftFirst.trim();
		rightLast=rightLast==null?"":rightLast.trim();
		leftFirst=leftFirst+"(";
		rightLast=rightLast+")"; // add parentheses for the app selections
		listApp.get(0).bleft=leftFirst;
		listApp.get(listApp.size() - 1).bright=rightLast;
		listApp.get(listApp.size() - 1).ANDOR="A"; //app selection and global selection
		listApp.addAll(listGlobal);
		return listApp;
	}
	
	/**
	 * Uses the same 11- or 13-value layout as FENNELIN97.insertList, but PROFL is taken from each
	 * record and trimmed, and errors propagate to the caller.
	 */
	public static void insert(String qli, List<FENNELIN97> records, String jtable, 
			Connection conn) throws SQLException {
        StringBuffer sb = new StringBuffer();
        for (FENNELIN97 dct97 : records) {
			sb.setLength(0);
			sb.append("INSERT INTO "+qli+"FENNELIN97G VALUES(");
			sb.append("?,?,?,?,?,?,?,?,?");
			if(dct97.getBleft() != null) { //No need for these columns if not existed.
			    	sb.append(",?,?");
			 }
			    sb.append(",?,?");
			sb.append(")");
			String sql = sb.toString();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			int i = 1;
			pstmt.setString(i++, dct97.PROFL.trim());
			pstmt.setInt(i++, dct97.retrn);
			pstmt.setInt(i++, dct97.SEQNO);
			pstmt.setString(i++, String.valueOf(dct97.FIELD));
			pstmt.setString(i++, String.valueOf(dct97.RELTN));
			pstmt.setString(i++, String.valueOf(dct97.VALUE3));
			pstmt.setString(i++, String.valueOf(dct97.ANDOR));
			pstmt.setString(i++, String.valueOf(dct97.qtype));
			pstmt.setString(i++, String.valueOf(dct97.DELIMIT));
			if(dct97.getBleft() != null) {
				pstmt.setString(i++, dct97.getBleft());
				pstmt.setString(i++, String.valueOf(dct97.getBright()));
			}
			pstmt.setString(i++, String.valueOf(dct97.getSelectType()));
			pstmt.setString(i++, String.valueOf(dct97.getDefaultVal()));
			pstmt.executeUpdate();
			pstmt.close();
		}
	}
	
	public static List<FENNELIN97G> recordsByApp(String qualifier, String jtable, Connection conn, boolean all) {
        List<FENNELIN97G> records = new ArrayList<FENNELIN97G>();
        FENNELIN97G row = null;
		String sql = "select * FROM "+qualifier+" FENNELIN97G where  PROFL='"+jtable+"' ORDER BY SEQNO";
		// A qualifier that already contains FENNELIN97 is taken as the full table name; otherwise
		// FENNELIN97G follows it as an alias.
		if(qualifier.contains("FENNELIN97")) {
			  sql = "select * FROM "+qualifier+" where  PROFL='"+jtable+"' ORDER BY SEQNO";
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				row = new FENNELIN97G();
				row.SEQNO = rs.getInt(3);
				row.FIELD = rs.getString(4).trim();
				row.RELTN = rs.getString(5).trim();
				String val3 = rs.getString(6);
				val3 = val3==null?"":val3.trim();
				// Rows whose VALUE3 begins with the record-level prefix are dropped unless all is
				// true.
				if(val3.startsWith("*ADVRECSEC:") && !all)
					continue;
				row.VALUE3=val3;
				row.ANDOR = rs.getString(7).trim();
								
				// Null DELIMIT, BLEFT, BRIGHT and DEFAULTVAL become empty strings, so getBleft is
				// never null for these rows and insert writes them in the 13-value form.
				// SELECTTYPE (column 12), RETRN and QTYPE are not read.
				String del = rs.getString(9);
				row.DELIMIT=del==null?"":del.trim();
				
				String bleft = rs.getString(10);
				bleft=bleft==null?"":bleft.trim();
				row.setBleft(bleft);
				
				String bright = rs.getString(11);
				bright=bright==null?"":bright.trim();
				row.setBright(bright);
						
				String dft = rs.getString(13);
				dft=dft==null?"":dft.trim();
				row.setDefaultVal(dft);
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		return records;
	}
	
	public static List<Field> recordsWithAttr(String dct97G, String dct2, String qli, Set<String> jtables, Connection conn) {
		List<Field> list = new ArrayList<Field>();
		if(jtables.size()==0)
			return list;
		// Works only on the first PROFL in jtables, and returns an empty list unless
		// MRCJNGTBLS.isPrejoinTable returns true for it.
		String jtable = jtables.toArray(new String [0])[0];
		boolean isJoin = MRCJNGTBLS.isPrejoinTable(qli, jtable, conn);
		if(!isJoin)
			return list;
		String sql = "select * FROM "+dct97G+" A JOIN "+dct2+" B"
				+" ON A.FIELD=B.FIELD"
				+" WHERE  PROFL='"+jtable+"' ORDER BY SEQNO";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				// Rows with relation R1 are left out. Every other row yields a Field whose length,
				// decimals, descriptions, type and default come from the dct2 row joined on FIELD.
				String rel = rs.getString("RELTN");
				if(Objects.equals(rel,"R1")) //exclude "R1" column relation
					continue;
				Field field = new Field();
				field.SPECO = "N";
				field.OTYPE = "O";
				field.SEQNO = rs.getInt("SEQNO");
				field.RECRD = rs.getString("PROFL");
				field.FIELD = rs.getString("FIELD").trim();
				field.DCT02FLDLN = rs.getInt("FLDLN");
				field.DCT02FLDDC = rs.getString("FLDDC").trim();
				field.FLDDS = rs.getString("FLDDS");
				field.DCT02FLDSD = rs.getString("FLDSD");
				field.FLDTP = rs.getString("FLDTP");
				field.FLDDT = rs.getString("FLDDT");
				field.DFTVAL = rs.getString("FLDDVA");
				list.add(field);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Removes all rows of one PROFL; unlike the readers, this method passes errors to the caller.
	 */
	public static void deleteTable(String qualifier, String jtable, Connection conn) throws SQLException {
        String sql = "DELETE FROM "+qualifier+"FENNELIN97G WHERE PROFL=?";
        PreparedStatement pstmt = conn.prepareStatement(sql);
    	pstmt.setString(1,jtable);
    	pstmt.executeUpdate();
        pstmt.close();
	}
	
	public static String checkCreate(HttpServletRequest req) {
		if(FENNELIN97GExists==null) {
			FENNELIN97GExists=new Hashtable<String, java.lang.Boolean>();
		}
		
		HttpSession ses = req.getSession();
		String lib = (String)ses.getAttribute("keymrcdct");
		// A cached true skips all database work; a library not yet seen falls through to a live
		// existence check.
		Boolean fileExist = FENNELIN97GExists.get(lib);
        if(fileExist!=null && fileExist) {
        	return null;
        }
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");
		String sesKeyVisitor="MRCPSses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		// On MS SQL Server the schema name is inserted, so library X gives X.dbo.FENNELIN97G
		// instead of X.FENNELIN97G.
		String dbo = dbtype==Platform.MS_SQL_SERVER?".dbo":"";
		String qtable = lib+dbo+".FENNELIN97G";
		boolean exist = HelperUtil.checkTableExists(ds,qtable);
		if (exist) {
			FENNELIN97GExists.put(lib, true);
			return null;
		}
		String sql = "CREATE TABLE "+qtable+COLUMNS_STR;
		String msg = HelperUtil.runSql(ds,sql, true);
		// A null result from runSql is cached as success. Any message is returned and is not
		// cached, so the next call tries again. The method returns null when the table exists or
		// was created.
		if(msg==null) {
			FENNELIN97GExists.put(lib, true);
		}
		log.info("Created:  "+sql);
		return msg;
	}
}
