/*
 * Checks that the user in str[1] exists as a schema for the session's database type. str[0]
 * becomes a blank or an error message. For MS SQL Server it returns at once and leaves str
 * untouched.
 */
package GARTANIA.extobj2;

import GARTANIA.extobj.CheckSchema;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import mrc.common.Platform;

public class OM40000oracle extends AbstractExtobj{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
	  HttpSession ses = req.getSession();
	  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
	  if(dbtype == Platform.MS_SQL_SERVER)return;

	  String user = str[1];
	  CheckSchema obj = new CheckSchema();
	  str[0] = " ";

	  boolean schemaExist = obj.schemaExist(user,conn,dbtype);
	  if(!schemaExist) str[0] = " User "+user+" does not exist.";
	  return;
	}
	public static void main(String[] args)
	{
	}
}
