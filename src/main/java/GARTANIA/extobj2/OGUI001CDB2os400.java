/*
 * Passes the values in str[1] to str[4] (pgm, lib, mod, srvpgm) to the procedure EDITM44200 and
 * places the returned message text in str[0].
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class OGUI001CDB2os400 extends AbstractExtobj
{

	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{

		// str must have at least five elements; str[0] is always overwritten with the result.
		String pgm = str[1];
		String lib = str[2];
		String mod = str[3];
		String srvpgm = str[4];
		
	    try (CallableStatement cstmt = conn.prepareCall("CALL EDITM44200(?,?,?,?,?)"))
	    {
	    	cstmt.registerOutParameter(1, Types.CHAR);
	    	cstmt.registerOutParameter(2, Types.CHAR);
	    	cstmt.registerOutParameter(3, Types.CHAR);
	    	cstmt.registerOutParameter(4, Types.CHAR);
	    	cstmt.registerOutParameter(5, Types.CHAR);
	    	
	        // The message parameter goes in as a single blank before the call.
	        cstmt.setString(1," ");
	        cstmt.setString(2,pgm);
	        cstmt.setString(3,lib);
	        cstmt.setString(4,mod);
	        cstmt.setString(5,srvpgm);

			   cstmt.execute();
			   // the message text comes back in the first parameter
			   str[0] = cstmt.getString(1);
		}
		catch(SQLException sqle) {
			// On SQL failure the driver message takes the place of the procedure's message.
			str[0] = sqle.getMessage();
			sqle.printStackTrace();}
	}
}
