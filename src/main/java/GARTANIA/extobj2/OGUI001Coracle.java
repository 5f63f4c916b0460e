/*
 * Checks that the library in str[2] exists as a schema. str[0] is set to a blank when it does, or
 * when str[2] is null or blank, and to an error message otherwise.
 */
package GARTANIA.extobj2;

import GARTANIA.extobj.CheckSchema;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

public class OGUI001Coracle extends AbstractExtobj
{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
		String lib = str[2];

		str[0] = " ";
		if(lib == null || lib.trim().length() == 0) return;

		CheckSchema obj = new CheckSchema(req);
		boolean schemaExist = obj.schemaExist(lib,conn);
		if(!schemaExist) str[0] = " Library "+lib+" does not exist.";

		return;
	}
	public static void main(String[] args)
	{
	}
}
