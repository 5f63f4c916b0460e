/*
 * Calls the stored procedure MCPS069 with str[0], str[1] and the integer in str[2], then copies
 * its fourth and fifth output parameters into str[3] and str[4].
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class MCPS069DB2os400 extends AbstractExtobj
{
	public MCPS069DB2os400() {
	}
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
		// str[2] must hold a decimal integer, because only SQLException is caught below and a
		// NumberFormatException leaves run.
		int retrn = Integer.parseInt(str[2]);
	    try (CallableStatement cstmt = conn.prepareCall("CALL MCPS069(?,?,?,?,?)"))
	    {
	    	cstmt.registerOutParameter(1, Types.CHAR);
	    	cstmt.registerOutParameter(2, Types.CHAR);
	    	cstmt.registerOutParameter(3, Types.DECIMAL);
	    	cstmt.registerOutParameter(4, Types.CHAR);
	    	cstmt.registerOutParameter(5, Types.CHAR);
	    	
	        cstmt.setString(1,str[0]);
	        cstmt.setString(2,str[1]);
	        // The int fills the DECIMAL third parameter through setDouble; for example, 42 is sent
	        // as 42.0.
	        cstmt.setDouble(3,retrn);
	        cstmt.setString(4,"");
	        cstmt.setString(5,"");
	        cstmt.execute();
	        // the procedure returns the link start and end in parameters 4 and 5
	        str[3] = cstmt.getString(4);
	        str[4] = cstmt.getString(5);
		}
		catch(SQLException sqle) {
			// On failure both slots receive the driver message, so the caller shows error text
			// where the link parts would go.
			str[3] = sqle.getMessage();
			str[4] = sqle.getMessage();
			sqle.printStackTrace();}
	}
}
