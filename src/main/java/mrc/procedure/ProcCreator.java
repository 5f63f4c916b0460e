/*
 * Entry point for procedure operations. Each call picks an AbsProcedure implementation from the
 * MrcUtilComm power-user flag and the given database type, then delegates create or getScript to
 * it. A new implementation object is built on every call, so no state carries over between calls.
 */
package mrc.procedure;

import java.sql.Connection;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class ProcCreator {

	/**
	 * Returns the implementation's message unchanged. In the implementations here, null means the
	 * procedure was created.
	 */
	public String create(String qualifier, String objnam, Connection conn, Connection connLic, int dbtype) {

		AbsProcedure proc = getProcedureCreator(dbtype);
		return proc.create(qualifier, objnam, conn, connLic);
	}
	
	
	public String getScript(String qualifier, String objnam, Connection conn, int dbtype) {

		AbsProcedure proc = getProcedureCreator(dbtype);
		return proc.getScript(qualifier, objnam, conn);
	}
	
	/**
	 * Picks the procedure creator: non-power users always get ProcedureBED,
	 * database types 0 and 1 get ProcedureAS400, all others ProcedureGeneral.
	 */
	private AbsProcedure getProcedureCreator(int dbtype){
		AbsProcedure proc = null;
				
		// This check runs before the switch, so dbtype has no effect for users who are not power
		// users.
		if (!MrcUtilComm.isM_PowerUser){
			proc = new ProcedureBED();
			System.out.println("ProcCreator: use ProcedureBED class.");
			return proc;
		}
	
    	switch (dbtype){

    	case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:  	  
    		proc = new ProcedureAS400();
         	System.out.println("ProcCreator: use ProcedureAS400 class.");
	    	break;
		default:
	    	proc = new ProcedureGeneral();
	    	System.out.println("ProcCreator: use ProcedureGeneral class.");
	    	break;
    	}

    	return proc;
	}
	
}
