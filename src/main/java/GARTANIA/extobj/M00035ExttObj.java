package GARTANIA.extobj;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00035ExttObj {
	private Logger log = LogManager.getLogger(M00035ExttObj.class);
	/**
	 * Removes a synonym pair from FENNELIN11 in both orders, since either field may be stored first.
	 * fieldPair needs at least two entries. SQL errors are only logged.
	 */
	public void deleteSynonym(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn,String[] fieldPair) {
		StringBuffer sb = new StringBuffer();
		String qli = getQli(lib,dbtype);
		String dct11 = qli+"FENNELIN11";
	    String sql = "";
		String field = fieldPair[0];
		String field1 = fieldPair[1];
		try {
	        sb.append("DELETE FROM "+dct11+" WHERE FIELD=?");
	        sb.append(" AND FIELD1=?");
	        sql = sb.toString();
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, field);
			stmt.setString(2, field1);
	        int irow = stmt.executeUpdate();
			// same delete with the two fields swapped
			stmt.setString(1, field1);
			stmt.setString(2, field);
            irow = stmt.executeUpdate();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
	}
	
	/**
	 * dbtype 3 adds the dbo schema: lib "LIB1" gives "LIB1.dbo.", any other type gives "LIB1.".
	 */
	public String getQli(String lib,int dbtype)
	{
		String dbo = "";
		if(dbtype==Platform.MS_SQL_SERVER) dbo = "dbo.";
		return lib+"."+dbo;
	}
	
}
