/*
 * Checks whether a named library exists in the connected database by scanning JDBC metadata, and
 * writes a flag or a message into a caller-supplied array. The two-argument schemaExist reads the
 * database type from the session, so it needs the request constructor. Callers built with the
 * no-argument constructor must use the three-argument form.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIAUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import mrc.common.Platform;

public class CheckSchema{

	private HttpServletRequest req;

	public CheckSchema(HttpServletRequest req) {
		this.req =  req;
	}

	public CheckSchema(){

	}

	public void edit(String[] values,Connection conn) {
		String schema = values[0].trim();
		// values[1] starts as "Yes", meaning the library is missing. It is blanked only when the
		// library is found.
		values[1] = "Yes";
		if (schemaExist(schema, conn))
			values[1] = " ";

	}

	public void editM40008(String[] values,Connection conn, String loc) {
		// In this form values[1] carries the library name and values[0] receives the message,
		// which is cleared only when the library exists.
		String schema = values[1].trim();
		values[0] = "Library "+ schema + " does not exist on system.";
		if (schemaExist(schema, conn))
			values[0] = "";
	}

	public boolean schemaExist(String schema, Connection conn){
		boolean exist = false;
		HttpSession ses = req.getSession();
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		exist = schemaExist(schema, conn, dbtype);
		return exist;
	}
	
	public boolean schemaExist(String schema, Connection conn,int dbtype)
	{
		boolean exist = false;

		try
		{
			DatabaseMetaData dbMeta = conn.getMetaData();
			ResultSet rs = null;
			
			// database types 3 and 7 list their libraries as catalogs instead of schemas
			if(dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL)
				rs = dbMeta.getCatalogs();
			else
				rs = dbMeta.getSchemas();
			
			String sche = "";

			while (rs.next())
			{
				sche = rs.getString(1);
				// The match trims both sides and ignores case, so " mylib " matches "MYLIB".
				if (sche.trim().equalsIgnoreCase(schema.trim()))
				{
					exist = true;
					break;
				}
			}
		}
		catch(SQLException ec)
		{
			// An SQL error is logged and the method returns false, the same answer as "not found".
			GARTANIAUtil.logerr(this.getClass().getName() ,"schemaExist() ", ec);
			ec.printStackTrace();
		}
		return exist;
	}

}
