/*
 * Builds and runs an SQL CREATE PROCEDURE statement for an external program, using an MRCOBJ01
 * record and its MRCOBJ03 parameter rows. The one-letter object type is mapped to a LANGUAGE
 * clause. create checks the record, drops any procedure with the same library-qualified name, then
 * executes the statement. getScript makes the same checks and returns the statement text for
 * display without touching the database.
 */
package mrc.procedure;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.MRCOBJ03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProcedureAS400 extends AbsProcedure {
	private static Logger log = LogManager.getLogger(ProcedureAS400.class);
	
	/**
	 * 	create procedure object
	 * @param qualifier, obj library qualifier
	 * @param objnam, object name
	 * @param conn,  session db connection
	 * @param connLic,  license db connection
	 * @return message to be put on jsp-page
	 */
	@Override
	public String create(String qualifier, String objnam, Connection conn, Connection connLic){		
		// Stays null on success, so a null return from create means the procedure was created.
		String msg = null;
		MRCOBJ01 obj01 = MRCOBJ01.recordByKey(qualifier, objnam, conn);
		if (obj01 == null){
			msg = "Cannot find record in MRCOBJ01. Procedure not created.";
			return msg;
		}
		
		 // OBJTYP is trimmed only for this blank check; the mapping below compares it untrimmed,
		 // so a value such as "R " passes here but falls through to the message at the lang check.
		 if(obj01.OBJTYP == null || obj01.OBJTYP.trim().length() == 0){	
			 msg = "To create procedure, Enter an object type in the Object Type field: <br><br>R-RPGLE, G-RPG, L-CL, O-COBOL, C-C/C++.";
			 return msg;
		} 
		 
		 if(obj01.OBJLIB == null || obj01.OBJLIB.trim().length() == 0){
			 msg = "Object library is not specified. Cannot create procedure.";
			 return msg;
		 }			 
		 		 
		 // The procedure is named after OBJNAM, but it calls the program in OBJPGM; with OBJLIB
		 // "LIB1 " and OBJNAM "P1" the name is "LIB1/P1", with OBJNAM kept untrimmed.
		 String procedure = obj01.OBJLIB.trim() + "/" + obj01.OBJNAM;
		 String externalName = obj01.OBJLIB.trim() + "/" + obj01.OBJPGM;			 			 			 
		 
		// Parameter rows always come from the session connection, even when the statement runs on
		// the license connection.
		List dct03 = MRCOBJ03.objectParms(qualifier, objnam, conn);
		Connection conn2 = conn;
		// A non-null license connection is used for both the drop and the create.
		if (connLic != null) conn2 = connLic;
		
		String lang = null;		
		if (obj01.OBJTYP.equals("R")) lang = "RPGLE";
		else if (obj01.OBJTYP.equals("G")) lang = "RPG";
		else if (obj01.OBJTYP.equals("L")) lang = "CL";
		else if (obj01.OBJTYP.equals("O")) lang = "COBOL";
		else if (obj01.OBJTYP.equals("C")) lang = "C";
		
		if (lang == null){			
			 msg = "To create procedure, Enter an object type in the Object Type field: <br> <br>R-RPGLE, G-RPG, L-CL, O-COBOL, C-C/C++";
			 return msg;			
		}
		
		// Dropping first lets CREATE succeed when the name already exists; if CREATE then fails,
		// the old procedure is already gone.
		drop(qualifier, procedure, conn2);  
		
		String parmString = getProcParm(dct03);
						            
		String sqlcmd = "CREATE PROCEDURE "+procedure+" "+parmString + " LANGUAGE " + 
		  		   lang + " NOT DETERMINISTIC MODIFIES SQL DATA  EXTERNAL NAME " +externalName + " PARAMETER STYLE GENERAL"; 
		  		
		try {			
			conn2.createStatement().execute(sqlcmd);  
			log.info("Created procedure  " + procedure + " using " + sqlcmd);
		}catch (SQLException exc) {			 	 
			System.out.println("ProcedureAS400.create() error:");	
			System.out.println("  (Note this class get lang based on user defined code.)");		 
			System.out.println("SQL failed: " + exc.getMessage());
			System.out.println("procedure: " + procedure);
			System.out.println("lang     : " + lang);
			System.out.println("parms:     " + parmString);
			System.out.println("externalName: " + externalName); 
			System.out.println("sqlcmd:    " + sqlcmd);
			// On failure the driver message is returned to the page, and the full statement is
			// printed to standard output.
			msg = exc.getMessage();			
		}
		
		return msg;
	}
	
	
	/**
	 * Any SQLException is caught and logged as "does not exist", so the caller never sees an error
	 * from this method.
	 */
	public static void drop(String qualifier, String procedure, Connection conn){
		String sqlcmd = "DROP PROCEDURE " + procedure;  
		try {			
			conn.createStatement().execute(sqlcmd);
		}catch (SQLException exc) {			 			
			log.info("INFO: procedure " + procedure + " not dropped. It does not exist.");			
		}	
	}
	
	
	/**
	 * Runs the same checks and builds the same clauses as create, but never drops or executes
	 * anything and has no license connection.
	 */
	@Override
	public String getScript(String qualifier, String objnam, Connection conn) {
		
		String msg = null;
		MRCOBJ01 obj01 = MRCOBJ01.recordByKey(qualifier, objnam, conn);
		if (obj01 == null){
			msg = "Cannot find record in MRCOBJ01. Procedure not created.";
			return msg;
		}
		
		 if(obj01.OBJTYP == null || obj01.OBJTYP.trim().length() == 0){	
			 msg = "To create procedure, Enter an object type in the Object Type field: <br><br>R-RPGLE, G-RPG, L-CL, O-COBOL, C-C/C++.";
			 return msg;
		} 
		 
		 if(obj01.OBJLIB == null || obj01.OBJLIB.trim().length() == 0){
			 msg = "Object library is not specified. Cannot create procedure.";
			 return msg;
		 }			 
		 		 
		 String procedure = obj01.OBJLIB.trim() + "/" + obj01.OBJNAM;
		 String externalName = obj01.OBJLIB.trim() + "/" + obj01.OBJPGM;			 			 			 
		 
		List dct03 = MRCOBJ03.objectParms(qualifier, objnam, conn);
		
		String lang = null;		
		if (obj01.OBJTYP.equals("R")) lang = "RPGLE";
		else if (obj01.OBJTYP.equals("G")) lang = "RPG";
		else if (obj01.OBJTYP.equals("L")) lang = "CL";
		else if (obj01.OBJTYP.equals("O")) lang = "COBOL";
		else if (obj01.OBJTYP.equals("C")) lang = "C";
		
		if (lang == null){			
			 msg = "To create procedure, Enter an object type in the Object Type field: <br> <br>R-RPGLE, G-RPG, L-CL, O-COBOL, C-C/C++";
			 return msg;			
		}
		
		String parmString = getProcParm(dct03);
		            
		  // The clause order matches create, with <br> tags inserted for the jsp page, so this
		  // text is for display rather than for execution.
		  String sqlcmd = "CREATE PROCEDURE "+procedure+"<br> "+parmString + "<br> LANGUAGE " + 
		  		   lang + "<br> NOT DETERMINISTIC <br>" +
                   "MODIFIES SQL DATA  <br>EXTERNAL NAME " +
                   externalName + "<br> PARAMETER STYLE GENERAL";
		
		return sqlcmd;
	}
	
	
    
}
