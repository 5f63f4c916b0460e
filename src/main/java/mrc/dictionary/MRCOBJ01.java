/*
 * Reads and updates rows of the MRCOBJ01 table, one per object keyed by OBJNAM, mapping them into
 * instances of this class. Every query first rewrites a dotted qualifier so that everything before
 * its first dot becomes MRCAPPLLIB, and reads columns by position. allRecords and recordInFile
 * support membership checks on a loaded list. nextSeqNumber reads the highest OBJRSQ, and
 * updateObjParmNumver copies the parameter count from MRCOBJ03 into OBJPRM.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCOBJ01 extends FENNELINBase{
	public String  OBJNAM;
	public String OBJDSC;
	public String OBJPGM;
	public String OBJLIB;
	public int OBJPRM;
	public String OBJWAV;
	public int OBJRSQ;
	public String OBJMOD;
	public String OBJSRV;  //LUW program name
	public String OBJTYP; //JAVA or RPG
	public String OBJPKG; //Package
	public String OBJCLS; //Class Name
	public String OBJMTD;//Method name with parms
	public String OBJCLP;//Launch package name
	private static Logger log = LogManager.getLogger(MRCOBJ01.class);

	/**
	 * Fills only OBJNAM, OBJPGM, OBJLIB, OBJPRM and OBJTYP, from columns 1, 3, 4, 5 and 10, so the
	 * other fields stay null or 0. Failures are logged, and the rows read so far are returned.
	 */
	public static List<MRCOBJ01> allRecords(String qualifier, Connection conn) {
		List<MRCOBJ01> records = new ArrayList<>();
		MRCOBJ01 dct = new MRCOBJ01();
		if(qualifier != null && qualifier.trim().length() > 0) {
			int pos = qualifier.indexOf(".");
			// Example: LIBA.dbo. becomes MRCAPPLLIB.dbo.; a qualifier with no dot, or one that
			// starts with a dot, is used unchanged.
			if(pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}

		String sql = "SELECT * FROM " + qualifier + "MRCOBJ01";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				dct = new MRCOBJ01();
				dct.OBJNAM = rs.getString(1).trim();
				dct.OBJPGM = rs.getString(3);
				dct.OBJLIB = rs.getString(4);
				dct.OBJPRM = rs.getInt(5);
				dct.OBJTYP = rs.getString(10);
				records.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}
	
	/**
	 * Exact, case-sensitive match against OBJNAM, which allRecords trims; objnam must be non-null
	 * because equals is called on it.
	 */
	public static boolean recordInFile(String objnam, List<MRCOBJ01> records) {
		boolean exist=false;
		Iterator<MRCOBJ01> iter = records.iterator();
		while(iter.hasNext()) {
			MRCOBJ01 dct = iter.next();
			if(objnam.equals(dct.OBJNAM)) {
				exist=true;
				break;
			}
		}
		return exist;
	}
	
	/**
	 * Returns the current maximum OBJRSQ rather than the maximum plus one, and 0 when the table is
	 * empty or the query fails.
	 */
	public static int nextSeqNumber(String qualifier, Connection conn) {
		
		if(qualifier != null && qualifier.trim().length() > 0) {
			int pos = qualifier.indexOf(".");
			if(pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		String sql = "SELECT max(OBJRSQ) FROM  " + qualifier + "MRCOBJ01";
		int seq = 0;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				seq = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return seq;
	}
	
	/**
	 * Returns null when no row matches or the query fails. The rewritten qualifier goes into qlf
	 * because the parameter is final.
	 */
	public static MRCOBJ01 recordByKey(final String qualifier, final String objnam, final Connection conn) {

		MRCOBJ01 dct = null;
		String qlf = qualifier;
		if(qualifier != null && qualifier.trim().length() > 0) {
			int pos = qualifier.indexOf(".");
			if(pos > 0) {
				qlf = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		
		String sql1 ="SELECT * FROM " + qlf +"MRCOBJ01 WHERE OBJNAM=?" ;
		try {
			PreparedStatement  stmt =conn.prepareStatement(sql1);
			stmt.setString(1, objnam);
			   ResultSet rs=stmt.executeQuery();
			   if(rs.next()){
			    	 dct = new MRCOBJ01();
			          dct.OBJNAM=rs.getString(1).trim();
			          dct.OBJDSC=rs.getString(2);
			          dct.OBJPGM=rs.getString(3);
			          dct.OBJLIB=nu(rs.getString(4));
			          dct.OBJPRM=rs.getInt(5);
			          dct.OBJTYP = nu(rs.getString(10));
			          dct.OBJCLS = nu(rs.getString(12));
			          dct.OBJMTD = nu(rs.getString(13));
			          dct.OBJTYP = nu(rs.getString(10));		          
			    }
			    
			    rs.close();
			    stmt.close();
		} 
		catch (SQLException e) {
			log.error("sql=" + sql1, e);
			
		}
		
		return dct;
	}
	 
	/**
	 * Counts parameters through MRCOBJ03 with the qualifier as passed, before the rewrite, then
	 * stores the count in OBJPRM of the matching row.
	 */
	public static void updateObjParmNumver(String qualifier, String objnam, Connection conn ) {
		int numberOfParm = MRCOBJ03.numberOfParms(qualifier, objnam, conn);
		if(qualifier != null && qualifier.trim().length() > 0) {
			int pos = qualifier.indexOf(".");
			if(pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		String sql = "UPDATE " + qualifier + "MRCOBJ01  SET OBJPRM=" + numberOfParm + " WHERE OBJNAM=?";
		try {
			PreparedStatement  stmt =conn.prepareStatement(sql);
			stmt.setString(1, objnam);
			stmt.executeUpdate();
			   stmt.close();
		} 
		catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
			
		}
	}
	
	public static void delete(final String qualifier, final String OBJNAM, final Connection conn) {
		
	}
	
	/**
	 * Returns OBJNAM, which is null for an instance not filled from the table.
	 */
	@Override
	public String toString() {
		return OBJNAM;
	}
	
}
