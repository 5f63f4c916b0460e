/*
 * Makes the same OM43004 procedure call from the same str layout as OM43004JDB2os400, but as a
 * standalone class that takes only the array and the connection. str[2] must parse as an int, and
 * str[0] always receives either the procedure's message or the driver's error text.
 */
package GARTANIA.extobj2;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class OM43004JDB2os400W2
{
	public void run(String[] str, Connection conn)
	{
		String mod = str[1];
		// A non-numeric str[2] throws NumberFormatException before any database call.
		int appnum = Integer.parseInt(str[2]);
		String desc = str[3];
		String t1 = str[4];
		String t2 = str[5];
		String t3 = "";
		String t4 = "";
		String t5 = "";
		String t6 = "";

		try (CallableStatement cstmt = conn.prepareCall("CALL OM43004(?,?,?,?,?,?,?,?,?,?)"))
		{
			cstmt.registerOutParameter(1, Types.CHAR);
			cstmt.registerOutParameter(2, Types.CHAR);
			cstmt.registerOutParameter(3, Types.DECIMAL);
			cstmt.registerOutParameter(4, Types.CHAR);
			cstmt.registerOutParameter(5, Types.CHAR);
			cstmt.registerOutParameter(6, Types.CHAR);
			cstmt.registerOutParameter(7, Types.CHAR);
			cstmt.registerOutParameter(8, Types.CHAR);
			cstmt.registerOutParameter(9, Types.CHAR);
			cstmt.registerOutParameter(10, Types.CHAR);

			// Parameter 1 starts as a single blank, and t3 to t6 are always empty strings.
			cstmt.setString(1," ");
			cstmt.setString(2,mod);
			cstmt.setInt(3,appnum);
			cstmt.setString(4,desc);
			cstmt.setString(5,t1);
			cstmt.setString(6,t2);
			cstmt.setString(7,t3);
			cstmt.setString(8,t4);
			cstmt.setString(9,t5);
			cstmt.setString(10,t6);
			cstmt.execute();
			// the message text comes back in the first parameter
			str[0] = cstmt.getString(1);
		}
		catch(SQLException sqle) {
			// On SQL failure the driver message replaces the result.
			str[0] = sqle.getMessage();
			sqle.printStackTrace();}
	}
}
