/*
 * Builds the list of privilege keys for a library from its runtime menu configuration. When the
 * profile table is the default LIB.MRCSEC8 table, the list is three fixed profile keys followed by
 * the distinct USERATTR values. Otherwise it is the column names of the custom table, minus its
 * user column.
 */
package mrc.dictionary;

import com.jaldelor.menuing.ProfileTableConfig;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.menuing.UserTableConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

public class MRCPRIV extends FENNELINBase {
	public String USERIDORROLE;
	/**
	 * Returns an empty list when the library has no configuration. SQL errors on the default-table
	 * path propagate to the caller, while the custom path catches its own.
	 */
	public static List<String> getPrivilegeKeys(Connection conn, String lib, int dbtype) throws SQLException{
		UserConfig config = RuntimeMenuUtil.getTableConfig(lib);
		List<String> privilegeKeys = new ArrayList<String>();
		if (config == null) {
			return privilegeKeys;
		}
		ProfileTableConfig profileConfig = config.getProfileTableConfig();
		UserTableConfig userConfig = config.getUserTableConfig();
		
		String mrcpriv = profileConfig.getTable();
		String userField = profileConfig.getUserfield();
		boolean isDefaultConfig = false;
		// The test is case-insensitive and matches anywhere in the name. On SQL Server, ".dbo" is
		// inserted at the first dot, so "LIB.MRCSEC8" becomes "LIB.dbo.MRCSEC8".
		if(mrcpriv.toUpperCase().contains(lib.toUpperCase()+"."+"MRCSEC8".toUpperCase())){
		    if(dbtype==Platform.MS_SQL_SERVER) {
                int pos = mrcpriv.indexOf(".");
                mrcpriv = mrcpriv.substring(0, pos) + ".dbo" + mrcpriv.substring(pos);
            }
		    isDefaultConfig = true;
		}
		
		if(!isDefaultConfig){
			return getCustomDefinedPrivilegeKeys(conn,mrcpriv,userField);
		}
		userConfig.getTable();
		// The fixed keys are added first, so they always come before the USERATTR values, which
		// are sorted and distinct thanks to GROUP BY.
		setProfileTableKeys(privilegeKeys);
		String sql = "SELECT USERATTR  FROM " + mrcpriv + " GROUP BY USERATTR ORDER BY 1";
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
            	privilegeKeys.add(nu(rs.getString(1)));
            }
        }
        return privilegeKeys;
	}
	
	public static void  setProfileTableKeys(List<String> privilegeKeys){
		privilegeKeys.add("mrcsec_email");
		privilegeKeys.add("first_name");
		privilegeKeys.add("last_name");
	}
	
	/**
	 * The query is run only to read column metadata, and no rows are read. Columns keep table
	 * order. userField is compared case-sensitively, so a mismatch in case leaves the user column
	 * in the list.
	 */
	public static List<String> getCustomDefinedPrivilegeKeys(Connection conn, String mrcpriv,String userField){
		List<String> privilegeKeys = new ArrayList<String>();
		String sql = "SELECT *  FROM " + mrcpriv;
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int columnCount = md.getColumnCount();
            for(int i = 1; i <= columnCount; i++ ){
            	String name = md.getColumnName(i);
            	if(name.equals(userField)){
            		continue;
            	}
            	privilegeKeys.add(name);
            }
        }catch(SQLException e){
        	e.printStackTrace();
        }
        return privilegeKeys;
	}
}
