/*
 * Always reports no error by setting str[0] to a blank, without checking the database.
 */
package GARTANIA.extobj2;

import GARTANIA.extobj.CheckSchema;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

public class OM40000MySQL extends AbstractExtobj{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
	  String user = str[1];
	  CheckSchema obj = new CheckSchema();
	  str[0] = " ";
	  return;
	}
}
