/*
 * Fallback for power users on database types other than the two AS400 ones. create and getScript
 * never touch the database and only return fixed explanatory text.
 */
package mrc.procedure;

import java.sql.Connection;
import java.sql.SQLException;

public class ProcedureGeneral extends AbsProcedure {

	@Override
	public String create(String qualifier, String objnam, Connection conn, Connection connLic) {
		
	
		String msg = null;
		msg = "You cannot create procedures for non-iSeries databases.";
		return msg;
	}
	
	
	/**
	 * Runs DROP PROCEDURE on the given connection and treats any SQL failure as the procedure not
	 * existing. create here never calls it.
	 */
	public static void drop(String qualifier, String procedure, Connection conn){
		String sqlcmd = "DROP PROCEDURE " + procedure;  
		try {			
			conn.createStatement().execute(sqlcmd);
		}catch (SQLException exc) {			 			
			System.out.println("INFO: procedure " + procedure + " not dropped. It does not exist.");			
		}	
	}


	@Override
	public String getScript(String qualifier, String objnam, Connection conn) {	
		return "This feature is not available for non-iSeries databases.";
	}
    
}
