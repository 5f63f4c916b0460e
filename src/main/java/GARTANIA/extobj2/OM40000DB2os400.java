/*
 * Sends the values in str[1] through str[5] (user, outq, jobq, wrklib, jobd) to the procedure
 * EDIT40A and stores the returned message in str[0].
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class OM40000DB2os400 extends AbstractExtobj
{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
		String user = str[1];
		String outq = str[2];
		String jobq = str[3];
		String wrklib = str[4];
		String jobd = str[5];

		// All seven parameters are registered as CHAR outputs, although only the first is read
		// back.
		try (CallableStatement cstmt = conn.prepareCall("CALL EDIT40A(?,?,?,?,?,?,?)"))
		{
			cstmt.registerOutParameter(1, Types.CHAR);
			cstmt.registerOutParameter(2, Types.CHAR);
			cstmt.registerOutParameter(3, Types.CHAR);
			cstmt.registerOutParameter(4, Types.CHAR);
			cstmt.registerOutParameter(5, Types.CHAR);
			cstmt.registerOutParameter(6, Types.CHAR);
			cstmt.registerOutParameter(7, Types.CHAR);

			// Parameters 1 and 7 go in as single blanks, and the five values fill the slots
			// between them.
			cstmt.setString(1," ");
			cstmt.setString(2,user);
			cstmt.setString(3,outq);
			cstmt.setString(4,jobq);
			cstmt.setString(5,wrklib);
			cstmt.setString(6,jobd);
			cstmt.setString(7," ");
			cstmt.execute();
			// the message text comes back in the first parameter
			str[0] = cstmt.getString(1);
		}
		catch(SQLException sqle) {
			// On SQL failure the driver message becomes the result in str[0].
			str[0] = sqle.getMessage();
			sqle.printStackTrace();}
	}
}
