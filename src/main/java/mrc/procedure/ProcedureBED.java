/*
 * Creates an external stored procedure for dictionary objects of type R. The language comes from
 * the ORTVOBJATR procedure, called with the object's library and program, not from a type code.
 * The flow is: read MRCOBJ01; check type, library and name; drop any existing procedure; build the
 * INOUT parameter clause; fetch the language; run CREATE PROCEDURE. Every step uses the session
 * connection. Returns null on success or message text otherwise.
 */
package mrc.procedure;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;

import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.MRCOBJ03;

public class ProcedureBED extends AbsProcedure {

	@Override
	public String create(String qualifier, String objnam, Connection conn, Connection connLic) {		
		String msg = null;
		MRCOBJ01 obj01 = MRCOBJ01.recordByKey(qualifier, objnam, conn);
		if (obj01 == null){
			msg = "Cannot find record in MRCOBJ01. Procedure not created.";
			return msg;
		}
				
		// Only the exact code "R" is accepted. Any other code, or null, is rejected before
		// anything touches the database.
		if (obj01.OBJTYP ==null || !obj01.OBJTYP.equals("R")){
			msg = "Cannot create stored procedure, Object Type field is not 'R'. <br> <br>";
			return msg;
		}
		
		if (obj01.OBJLIB ==null || obj01.OBJLIB.trim().length()==0){ 
			msg = "Cannot create procedure. Object library is not specified.";
			return msg;
		}
		
		if (obj01.OBJNAM ==null || obj01.OBJNAM.trim().length()==0){ 
			msg = "Cannot create procedure. Object name is not specified.";
			return msg;
		}
		
		// Unlike ProcedureAS400, the library is not trimmed here, so stored padding ends up inside
		// the procedure and program names.
		String procedure = obj01.OBJLIB + "/" + obj01.OBJNAM;
	    String externalName = obj01.OBJLIB + "/" + obj01.OBJPGM;			 			 			 		 				
		
		// The drop runs before the program lookup, so if ORTVOBJATR then reports no program, the
		// old procedure is already gone.
		drop(qualifier, procedure, conn);			
		List dct03 = MRCOBJ03.objectParms(qualifier, objnam, conn);
		String parmString = getProcParm(dct03);
		String lang = null;
		String sqlcmd = "";
		try{
			// obj-attr parms:  lib (I) obj-pgm (I), lang (O)
			CallableStatement cstmt = conn.prepareCall("CALL ORTVOBJATR(?,?,?)");
			
			// All three parameters are registered as CHAR outputs and also given input values, so
			// each is passed in and out. The blank third value is only a starting value, since the
			// language is read back from position 3.
			cstmt.registerOutParameter(1, Types.CHAR);
			cstmt.registerOutParameter(2, Types.CHAR);
			cstmt.registerOutParameter(3, Types.CHAR);
			
			cstmt.setString(1, obj01.OBJLIB);
			cstmt.setString(2, obj01.OBJPGM);
			cstmt.setString(3, "");			
		
			cstmt.execute();
			lang = cstmt.getString(3);
			
			// A null or blank language is taken to mean the program does not exist, and the method
			// returns before CREATE runs.
			if (lang == null || lang.trim().length()==0){
				msg = "Cannot create stored procedure. Program " + externalName + " not found. <br> <br>";
				return msg;
			}
						            
			  sqlcmd = "CREATE PROCEDURE "+procedure+" "+parmString + " LANGUAGE " + 
				  		   lang + " NOT DETERMINISTIC MODIFIES SQL DATA  EXTERNAL NAME " +
		                   externalName + " PARAMETER STYLE GENERAL";
			conn.createStatement().execute(sqlcmd);
			
			System.out.println("Procedure  "+procedure+" created on "+(new Date()) + "\nsql="+sqlcmd);
		} catch (SQLException exc) {			 	 
			System.out.println("ProcedureBED.create() error:");
			System.out.println("  (Note this class get lang based on proc ORTVOBJATR.)");
			System.out.println("SQL failed: " + exc.getMessage());
			System.out.println("procedure: " + procedure);
			System.out.println("lang     : " + lang);
			System.out.println("parms:     " + parmString);
			System.out.println("externalName: " + externalName); 
			System.out.println("sqlcmd:    " + sqlcmd);
			// Failures from both the ORTVOBJATR call and the CREATE statement end up here, and the
			// driver's message is returned.
			msg = exc.getMessage();	
			exc.printStackTrace();
		}
		return msg;		
	}
	
	
	/**
	 * Same drop behaviour as in ProcedureAS400, except the "not dropped" notice goes to standard
	 * output.
	 */
	public static void drop(String qualifier, String procedure, Connection conn){
		String sqlcmd = "DROP PROCEDURE " + procedure;  
		try {			
			conn.createStatement().execute(sqlcmd);
		}catch (SQLException exc) {			 			
			System.out.println("INFO: procedure " + procedure + " not dropped. It does not exist.");			
		}	
	}

	/**
	 * No script is built for this path; a fixed notice is always returned.
	 */
	@Override
	public String getScript(String qualifier, String objnam, Connection conn) {
		return "Not implemented.";
	}

}
