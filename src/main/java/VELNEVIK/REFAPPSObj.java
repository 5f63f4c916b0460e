package VELNEVIK;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class REFAPPSObj {

	private static Logger log = LogManager.getLogger(REFAPPSObj.class);

	public static String delete(String[] values, Connection conn, int dbtype) {
		// Non-numeric ids throw NumberFormatException here, outside the try. SQL errors are
		// logged and their description is returned.
		int projid = Integer.parseInt(values[0].trim());
		int appid = Integer.parseInt(values[1].trim());
		try {
			Statement stmt = conn.createStatement();
			String dotslash = dotSlash(dbtype);
			String sql = "DELETE FROM VELNEVIK" + dotslash + "REFAPPS WHERE PROJID=";
			sql += projid + " AND APPID1=" + appid;
			int count = stmt.executeUpdate(sql);
			log.debug(count + " record deleted.");
			stmt.close();
	    } catch (SQLException sqle) {
	    	log.error(sqle.getMessage(), sqle);
	    	return sqle.toString();
	    }
		return "";
	}
	
	// separator between library and table name for the given database type
	static public String dotSlash(int dbtype) {
		String dotslash = ".";
		// Types 0 and 1 give VELNEVIK/REFAPPS, type 3 gives VELNEVIK.dbo.REFAPPS, and any other
		// type gives VELNEVIK.REFAPPS.
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
			dotslash = "/";
		if (dbtype == Platform.MS_SQL_SERVER)
			dotslash = ".dbo.";
		return dotslash;
	} // end of dotslash
}
