package com.dalvalix.common;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcDataSource;
import com.jaldelor.util.CheckEmbedded;
import mrc.common.Platform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class updates the last run statistics in the header files
 */
public class MrcLastRun {

	public static final Logger log = LogManager.getLogger(MrcLastRun.class);

	/**
	 * Store the date of the last header file update per library, qtype, driver and retrn
	 */
	private static Map<Object, Object> table = new Hashtable<Object, Object>();

	/**
	 * Once a header query fails this stays set, so no header file is updated again for any library
	 * while the class stays loaded.
	 */
	private static boolean noHeaderFileToUpdate = false;
	/**
	 * Today's date as an MMDDYY integer. dateToday() writes it and updateHeaderFile() reads it;
	 * for example, 5 Jan 2024 gives 10524.
	 */
	private static int today;

	/**
	 * This method update the last file run statitics
	 * @param datasourceType the datasource type
	 */
	public static synchronized void update1(String lib, String qtype, int retrn, String datasourceType) {
		if (datasourceType == null || datasourceType.trim().length() == 0) {
			log.warn("datasourceType is " + datasourceType);
			return;
		}
		if (lib == null || lib.equals("GARTANIA") ) return;

		if (CheckEmbedded.isEmbedded()) {
		}
		Connection conn = null;
		try {			
			// A new connection is taken on each call and closed in the finally block. Any
			// exception is logged and swallowed, including the NullPointerException from a null
			// qtype.
			conn = MrcDataSource.getDataSource(datasourceType).getConnection();
			update(lib, qtype, retrn, datasourceType, conn);
		} catch (Exception sele) {
			log.error("datasourceType=" + datasourceType);
			log.error("Error:", sele);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}

			} catch (SQLException sqle) {
				log.equals("Error in finall block:" + sqle);
			}
		}
	}

	/**
	 * This method update last run header file
	 * @param datasourceType the datasource type
	 * @param conn the Connection
	 */
	private static synchronized void update(String lib, String qtype, int retrn, String datasourceType, Connection conn) {
		if (noHeaderFileToUpdate) return;
		if (conn == null) return;
		boolean doupdate = true;
		// This must run before updateHeaderFile(), because it also refreshes the static today
		// value that is written into DATLST.
		String todayDate = dateToday();
		int driver = DbTypes.dbType(datasourceType);
		// For example, lib "LIB", qtype "R", driver 3 and retrn 0 give the key "LIBR3-0".
		String key = lib + qtype + driver + "-" + retrn;
		String updDate = (String)table.get(key);
		if (updDate != null) {
			// yyyyMMdd strings sort in date order, so each key reaches the database at most once
			// per day.
			if (todayDate.compareTo(updDate) <= 0) {
				doupdate = false;
			}
		}
		if (doupdate) {
			updateHeaderFile(lib, qtype, retrn, driver, conn, todayDate);
			// The date is recorded even when no row matched or the stored date was already
			// current.
			table.put(key, todayDate);
		}
	}

	/**
	 * This method update header file
	 * @param qtype the qtype selecting the header file
	 * @param conn the connection
	 */
	private static void updateHeaderFile(String lib, String qtype, int retrn, int driver, Connection conn, String todayDate) {
		String hfile = getHeaderDCT(qtype);
		String hfileq = getQTable(lib, hfile, driver);
		String sql = "SELECT DATLST,TIMESR FROM " + hfileq + " WHERE RETRN=" + retrn;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				String dlast = rs.getString(1);
				int times = rs.getInt(2);
				if (dlast != null) {
					// DATLST holds MMDDYY as a number, so a leading zero may be lost. "10524" pads
					// to "010524", which becomes "2024" + "0105" = "20240105" to compare with
					// todayDate.
					dlast = "000000" + dlast.trim();
					dlast = dlast.substring(dlast.length()-6);
					dlast = handle2000(dlast.substring(4)) + dlast.substring(0,4);
				} else {
					dlast = "00000000";
				}				
				// TIMESR is only incremented when the stored date is before today or the count is
				// still zero.
				if (todayDate.compareTo(dlast) > 0 || times == 0) {
					times++;
                    sql = "UPDATE " + hfileq + " SET DATLST=" + today + ",TIMESR=" + times + " WHERE RETRN=" + retrn;
				    stmt.executeUpdate(sql);
				    log.info("Updated mrc dct with sql=" + sql);
				}
			}
		} catch (SQLException e) {
			noHeaderFileToUpdate = true;
			log.warn("Header file not found, skip updating mrc DD. sql=" + sql);
		} finally {
			try {                     	
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				log.equals("Error in finall block:" + sqle);
			}	
		}

	}

	/**
	 * This method convert year to 4 digit like 2004
	 */
	private static int handle2000(int y) {
		// Two-digit years 00-39 map to 2000-2039 and 40-99 map to 1940-1999. Values of 100 or more
		// pass through unchanged.
		if (y < 40) {
			y += 2000;
		} else if (y < 100) {
			y += 1900;
		}
		return y;
	}

	private static String handle2000(String ys) {
		int y = handle2000(Integer.parseInt(ys));
		return ""+y;
	}


	private static String dateToday() {
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String mm = (month > 9 ? "" + month : "0" + month);
		String dd = (day > 9 ? "" + day : "0" + day);
		// Only the last two digits of the year are kept. Months below 10 lose their leading zero
		// again through parseInt.
		today = Integer.parseInt(mm + dd + ("" + year).substring(2));
        return year + mm + dd;
	}

	/**
	 * This method return the table in the format of library.tablename,
	 * library.dbo.tablename or tablename based on the driver.
	 * @param lib the library
	 * @param file the file/table name
	 * @param driver the driver
	 * @return qualified table name
	 */
	public static String getQTable(String lib, String file, int driver) {
		String qtable = file;
		switch (driver) {
		case Platform.MS_ACCESS:
			qtable = file; break;			
		case Platform.MS_SQL_SERVER:
			qtable = lib + ".dbo." + file; break;			
		default:
			qtable = lib + "." + file;
		}
		return qtable;
	}

	/**
	 * This method return DCT file
	 * @param qtype the qtype
	 * @return the dct file name
	 */
	private static String getHeaderDCT(String qtype) {
		String dct = "";
		// Any other qtype yields an empty name, and a null qtype throws NullPointerException.
		if (qtype.equals("I") || qtype.equals("G")) {
			dct = "FENNELIN14";
		} else if (qtype.equals("R")) {
			dct = "FENNELIN24";
		} else if (qtype.equals("S")) {
			dct = "FENNELIN40";
		} else if (qtype.equals("M")) {
			dct = "FENNELIN50";
		}
		return dct;
	}

}
