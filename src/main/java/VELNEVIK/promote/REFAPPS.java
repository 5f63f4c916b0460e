package VELNEVIK.promote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds one row of VELNEVIK REFAPPS; insertApp binds values in the order PROJID, REFAPPID,
 * REFTYPE, APPID1.
 */
public class REFAPPS extends PromTableBase
{
	public int    PROJID;
	public int    REFAPPID;
	public String REFTYPE;
	public int    APPID1;

	private static Logger log = LogManager.getLogger(REFAPPS.class);
	
	/**
	 * Insert new record into REFAPPS.
	 * @param conn            Connection
	 * @param projid          int
	 * @param nextAppid       int
	 * @param reftype         String
	 * @param appid           int
	 * @param dbtype          int
	 */
	public static String insertApp(Connection conn, int projid, int nextAppid, String reftype, int appid, int dbtype)
	{
        String dotslash = dotSlash(dbtype);
		String sql;
		try 
		{
			// No column list is given, so the table's column order must match the bind order
			// below.
			sql = "INSERT INTO VELNEVIK "+dotslash+"REFAPPS VALUES(?,?,?,?)";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setInt(1, projid);
			stmt.setInt(2, nextAppid);
			stmt.setString(3, reftype);
			stmt.setInt(4, appid);
			int aa = stmt.executeUpdate();
			log.debug(aa + " record inserted.");
			stmt.close();
		} 
		catch (SQLException sqle)
		{
			log.error(sqle.getMessage(), sqle);
		}
		// Always returns ""; an insert failure is only logged.
		return "";
	}	
	
	/**
	 * Check if a record exists in REFAPPS.
	 * @param conn            Connection
	 * @param projid          int
	 * @param nextAppid       int
	 * @param reftype         String
	 * @param appid           int
	 * @param dbtype          int
	 * @return                boolean
	 */
	public static boolean exist(Connection conn, int projid, int nextAppid, String reftype, int appid, int dbtype)
	{
		// A match is on PROJID, REFAPPID and APPID1; returns false when no row matches or the
		// query fails.
		boolean exist = false;
        String dotslash = dotSlash(dbtype);
		String sql;
		try 
		{
			Statement stmt = conn.createStatement();
			sql = "SELECT * FROM VELNEVIK "+dotslash+"REFAPPS WHERE PROJID=";
			sql +=projid+" AND REFAPPID="+nextAppid+" AND APPID1="+appid;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) exist=true;
			rs.close();
			stmt.close();
		
		} 
		catch (SQLException sqle)
		{
			log.error(sqle.getMessage(), sqle);
		}
		return exist;
	}	

	   /**
	    * Get record from REFAPPS.
	    *  
	   * @return           REFAPPS
	    */
	   public static REFAPPS mrcfile(Connection conn, String fileid)
	   {
		   REFAPPS dct = null;
		   try 
		   {
				String sql;
				sql = "SELECT * FROM VELNEVIK.REFAPPS WHERE FILEID =?";
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, fileid);
				ResultSet rs = stmt.executeQuery();
				// The returned object only signals that a row exists; none of its fields are
				// filled.
				if (rs.next()) dct = new REFAPPS();
				rs.close();
				stmt.close();
		   } 
		   catch (SQLException sqle)
		   {
			   log.error(sqle.getMessage(), sqle);
		   }
		   return dct;
	   }
	   
}
