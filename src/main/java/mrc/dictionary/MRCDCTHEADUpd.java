/*
 * Fills the LASTRUN column of the head tables from the older DATLST number, kept as MMDDYY, by
 * converting it to YYYYMMDD. convertLastrunAll walks the schemas from SchemaList, picks the
 * library name by database type, and stops at the first schema whose tables already hold LASTRUN
 * data. convertLastrunDD tries the I, R, S and M tables in turn and returns as soon as one reports
 * a nonzero LASTRUN total. convertLastrun does the per-table work: it reads every row and converts
 * only when the LASTRUN sum is zero.
 */
package mrc.dictionary;

import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDCTHEADUpd extends FENNELINBase {
	private static Logger log = LogManager.getLogger(MRCDCTHEADUpd.class);

	/**
	 * Convert DATLST to LASTRUN in the head files of each schema, stopping at
	 * the first schema whose LASTRUN is already populated.
	 * 
	 * @param conn
	 * @param dbType
	 * @return error message
	 */
	public static String convertLastrunAll(Connection conn, int dbType) {
		String msg = null;
		try {
			List<Schema> schemas = new SchemaList().getMPowerSchemas(conn, dbType, true);
			for (Schema schema : schemas) {
				String lib = schema.schemaName;
				// MySQL uses the catalog name and SQL Server the full name as the prefix; other
				// databases use the schema name.
				if (dbType==Platform.MYSQL) {
					lib = schema.catalogName;
				} else if (dbType==Platform.MS_SQL_SERVER) {
					lib = schema.fullName;
				}
				log.info("Check LASTRUN column in DD: "+lib);
				long lastRunTotal = convertLastrunDD(lib, conn, dbType);
				if (lastRunTotal > 0) {
					log.info("LASTRUN conversion was done. skip now. ");
					break;
				}
			}
		} catch (SQLException ex) {
			log.error (ex.getMessage(),ex);
			msg = ex.getMessage();
		}
		return msg; 
	}
	
	public static long convertLastrunDD(String lib, Connection conn, int dbType) {
		// Appends the dot separator unless lib already ends in .dbo.
		if (!lib.endsWith(".dbo.")) {
			lib += ".";
		}
		long lastRunTotal = convertLastrun(lib, "I", conn); if (lastRunTotal > 0) return lastRunTotal;
        lastRunTotal = convertLastrun(lib, "R", conn); if (lastRunTotal > 0) return lastRunTotal;
        lastRunTotal = convertLastrun(lib, "S", conn); if (lastRunTotal > 0) return lastRunTotal;
        lastRunTotal = convertLastrun(lib, "M", conn);
		return lastRunTotal;  
	}

	public static long convertLastrun(String libWithDot, String qtype, Connection conn) {
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String sql = "SELECT * FROM " + libWithDot + headfile;
		String sqlu = "UPDATE " + libWithDot + headfile + " SET LASTRUN=? WHERE RETRN=?";
		long lastRunTotal = 0;
		try {
			List<RetrnDat> list = new ArrayList<RetrnDat>();
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int retrn = rs.getInt("RETRN");
				int datlst = rs.getInt("DATLST"); // mmddyy
				list.add(new RetrnDat(retrn,datlst));
				// LASTRUN is summed, so a single nonzero row marks the whole table as converted.
				lastRunTotal += rs.getInt("LASTRUN");
			}
			rs.close();
			stmt.close();
			if (lastRunTotal > 0) {
				return lastRunTotal;
			}
			// else convert to LASTRUN
			PreparedStatement ps = conn.prepareStatement(sqlu);
			// Rows were collected first, so the reading statement is already closed before any
			// update runs.
			for(RetrnDat rt : list) {
				// DATLST=MMDDYY => LASTRUN=YYYYMMDD
				int mmddyy = rt.datlst;
				// A zero DATLST leaves that row's LASTRUN untouched.
				if (mmddyy==0) {
					continue; // LASTRUN not included
				}
				String dlast = ""+(mmddyy);
				// A five-digit value lost its leading month zero, e.g. 31599 becomes "031599".
				if (mmddyy < 100000) {
					dlast = "0"+mmddyy;
				}
				if (dlast != null) {
					dlast = ("000000"+dlast.trim());
					dlast = dlast.substring(dlast.length()-6);
					// Moves the two-digit year to the front: "031599" gives year "99", so 1999,
					// followed by "0315", giving 19990315.
					dlast = handle2000(dlast.substring(4)) + dlast.substring(0,4);
				}
				int last = Integer.parseInt(dlast);
				ps.setInt(1, last);
				ps.setInt(2, rt.retrn);
				ps.execute();
			}
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return 0;
	}
	
	private static int handle2000(int y) {
		// Years below 40 map into the 2000s and 40 to 99 into the 1900s, e.g. 05 gives 2005 and 72
		// gives 1972; values of 100 or more pass through unchanged.
		if (y < 40) {
			y = y +2000;
		} else if (y<100) {
			y = y + 1900;
		}
		return y;
	}
	
	private static String handle2000(String ys) {
		int y = handle2000(Integer.parseInt(ys));
		return ""+y;
	}
	
	/**
	 * Returns "y" for any lib without looking at it.
	 */
	public static String lastrunInHeadfile(String lib) {
		return "y";
	}
	
	/**
	 * Pairs a row's RETRN key with its raw DATLST value.
	 */
	static class RetrnDat {
		int retrn;
		int datlst;
		public RetrnDat(int retrn, int datlst) {
			this.retrn = retrn;
			this.datlst = datlst;
		}
	}
	
}
