package com.jaldelor.http;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcDataSource;
import com.jaldelor.util.CheckEmbedded;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * This class will update the header file (FENNELIN??? for tables) with the last run information whenever the 
 * data is obtained. 
 */


public class MrcLastRun {
	/**
	 * All entry points are synchronized on the class, because dateToday sets the static today and
	 * date8 fields that are read later in the same update.
	 */
	public static final Logger log = LogManager.getLogger(MrcLastRun.class);

	/**
	 * The key is lib+qtype+driver+"-"+retrn and the value is the yyyymmdd of the last update. It
	 * lives for the whole process and is never cleared.
	 */
	private static Hashtable<String, String> table = new Hashtable<String, String>();
	/**
	 * This is set on the first failed header query and never reset, so after that no library or
	 * report is updated again in this process.
	 */
	private static boolean noHeaderFileToUpdate;	
	private static int today;
	private static int date8;
	/**
	 * The result for the first table checked is reused for every later table.
	 */
	private static String lstRunColumnInFile;
	   
	public static synchronized void update1o(String lib, String qtype, int retrn, String datasourceType)
	{

		update1(lib, qtype, retrn, datasourceType, 0);
	}
	
	public static synchronized void update1(String lib, String qtype, int retrn, String datasourceType, int table_fmt)
	{

		if (datasourceType == null || datasourceType.trim().length() == 0)  {
			log.warn("datasourceType is " + datasourceType);
			return;
		}

		if (datasourceType.indexOf("_dummy") >= 0) {
			return;
		}
		
		if (lib != null && lib.equals("GARTANIA")) {
			return;
		}

		if(CheckEmbedded.isEmbedded()) {
		}
		Connection conn = null;

		try {
			// Any exception is dropped, so last-run tracking never fails the caller.
			conn = MrcDataSource.getDataSource(datasourceType).getConnection();
			update(lib, qtype, retrn, datasourceType, conn, table_fmt);
		} catch (Exception e)  {
			
		} finally {
			try {
				if ( conn != null ) {
					conn.close();
				}
			} catch ( SQLException sqle )
			{
				log.error("Error in finall block:" + sqle);
			}
		}
	}
	
	private static synchronized void update(String lib, String qtype, int retrn,
			String datasourceType, Connection conn, int table_fmt)	{
		
		// Make sure all required values exist
		if (noHeaderFileToUpdate || conn == null)
			return;

		boolean doupdate = true;
		String todayDate = dateToday();
		int driver = DbTypes.dbType(datasourceType);
		String key = lib + qtype + driver + "-" + retrn;
		String updDate = table.get(key);
		// Comparing strings is valid here because both dates are 8-digit yyyymmdd.
		if (updDate != null && todayDate.compareTo(updDate) <= 0)
			doupdate = false;
		
		if (doupdate) {
			// The header is updated only when this report line has no
			// remembered "updDate" yet, or when "updDate" is earlier than
			// "todayDate", so at most once a day per report line.

			updateHeaderFile(lib, qtype, retrn, driver, conn, todayDate, table_fmt);
			table.put(key, todayDate);
		}
	}

	private static void updateHeaderFile(String lib, String qtype, int retrn,
			int driver, Connection conn, String todayDate, int table_fmt) {
		 
		// An unknown qtype gives an empty table name. The query then fails and sets
		// noHeaderFileToUpdate.
		String hfile = getHeaderDCT(qtype);
    	String hfileq = getQTable(lib, hfile,  driver);;
    	
    	if (table_fmt == 1) {
    		// for the records table the header file is referenced without the library prefix
        	int pos = hfileq.indexOf(".");
        	if (pos > 0)
        		hfileq = hfileq.substring(pos + 1);
    	}

    	String sql = "SELECT DATLST,TIMESR FROM " + hfileq + " WHERE RETRN=" + retrn;
    	   
    	if (lastrunInFile(conn, hfileq).equals("y"))
    		sql = "SELECT LASTRUN,TIMESR FROM " + hfileq + " WHERE RETRN=" + retrn;
    		
		
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

			if (rs.next()) {
				// DATLST holds mmddyy with the leading zero lost. For example, 31524 becomes
				// "031524", and then "2024" + "0315" = "20240315", which can be compared with
				// todayDate.
				int mmddyy = rs.getInt(1);
				String dlast = ""	+ mmddyy; // DATLST
				if (mmddyy < 100000) // 5 digit mm/dd/yy
		    		dlast = "0"	+ mmddyy;
				int times = rs.getInt(2); // TIMESR
							
				if (dlast != null) {
					dlast = "000000" + dlast.trim();
					dlast = dlast.substring(dlast.length() - 6);
					dlast = handle2000(dlast.substring(4))
							+ dlast.substring(0, 4);
				}
				
	    		// LASTRUN already holds yyyymmdd, so it replaces the converted DATLST.
	    		if (lastrunInFile(conn, hfileq).equals("y")) 
	    			dlast = ""	+ mmddyy; 


				// Update if it's a new day record or if TIMESR is zero.
				if (todayDate.compareTo(dlast) > 0 || times==0) {
					times++;
					// today is the mmddyy int, so March 15, 2024 is stored as 31524. This is why
					// the reader pads it again.
					sql = "UPDATE " + hfileq + " SET DATLST=" + today + ",TIMESR="+ times;
			    	if (lastrunInFile(conn, hfileq).equals("y")) 
			    		sql +=  ", LASTRUN=" + date8 ;
				    sql  += " WHERE RETRN=" + retrn;
				    stmt.executeUpdate(sql);			    	
					log.debug("Updated header file: " + sql);
				}
			}
		} catch (SQLException sqle) {
			// There must be no header file in DB, so don't waste much
			// time again trying to update it.
			noHeaderFileToUpdate=true;
			
		} finally {
			
			try {
				if ( rs != null )
					rs.close();
				if ( stmt != null )
					stmt.close();
			} catch ( SQLException sqle )
			{
				log.error("Error in finall block:" + sqle);
			}			
		}
	}

   private static int handle2000( int y )
   {
	  // A two-digit year 0-39 maps to 20xx and 40-99 maps to 19xx. Values of 100 or more are
	  // returned unchanged.
	  if( y < 40 )   y += 2000;
	  else if( y < 100 )   y += 1900;
	  return y;
   } 
   
   private static String handle2000( String ys )
   {
	  int y = handle2000( Integer.parseInt( ys ));
	  return "" + y;
   }

   // sets today (mmddyy) and date8 (yyyymmdd), returns yyyymmdd
   private static String dateToday()
   {
	   Calendar cal = new GregorianCalendar();
       int year = cal.get(Calendar.YEAR);
       int month = cal.get(Calendar.MONTH)+1;
       int day = cal.get(Calendar.DATE);
       String mm = month > 9 ? ""+month : "0"+month;
       String dd = day > 9 ? ""+day : "0"+day;
       // For March 15, 2024, today is 31524 and date8 is 20240315.
       today = Integer.parseInt(mm + dd + (year + "").substring(2));
       date8 = Integer.parseInt(year + mm + dd);
       return year + mm + dd;
   }

	// Return qualified table name per driver type
	public static String getQTable(String lib, String file, int driver) {
		// Driver 3 gives lib.dbo.file, driver 2 gives the bare file name, and any other driver
		// gives lib.file.
		String qtable = file;
		switch (driver) {
		case Platform.MS_SQL_SERVER:
			qtable = lib + ".dbo." + file;
			break;
		case Platform.MS_ACCESS:
			qtable = file;
			break;
		default:
			qtable = lib + "." + file;
			break;
		}
		return qtable;
	}
  /*
   * why 14, 24, 40, 50: dcts which  hold the last run info per report type
   */
   private static String getHeaderDCT(String qtype) {
		String dct = "";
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
  
	private static String lastrunInFile(Connection conn, String hfileq) {

		// Only process once
		if (lstRunColumnInFile != null) {
			return lstRunColumnInFile;
		}
		
		// assume present till proven wrong
		// 
		lstRunColumnInFile = "y";

		// This query only tests that the column exists. No row is read.
		String sql = "SELECT LASTRUN" + " FROM " + hfileq;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
		} catch (SQLException sqle) {// the query failed, so the column is missing
			lstRunColumnInFile = "n";
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException sqle) {
				log.error(" " + sqle);
			}
		}

		return lstRunColumnInFile;
	}



}
