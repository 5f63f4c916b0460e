/*
 * Hooks for user-defined functions: run deletes the MRCUDF03 records of the name in params[0], and
 * autoseq writes the next MRCUDF01 sequence number into params[0].
 */
package GARTANIA.extobj;

import java.sql.Connection;
import mrc.common.Platform;
import mrc.dictionary.MRCUDF01;
import mrc.dictionary.MRCUDF03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M44001OBJ {
    private Logger log = LogManager.getLogger(M44001OBJ.class); 
	public void run(String[]params, Connection conn, int dbtype) {
		if(params.length==0) { 
			log.warn("No value passed to M44001OBJ. Cannot delete MRCUDF03 records.");
			return;
		}
		
		String udfName = params[0];
		
		String qli = ""; 
		// On SQL Server tables are qualified with "dbo."; on other platforms they are left
		// unqualified.
		if(dbtype == Platform.MS_SQL_SERVER) {
			qli = "dbo.";
		}
		
		MRCUDF03.deleteRecord(qli, udfName, conn);
	}
	
	/**
	 * params needs at least one slot, because the result overwrites params[0].
	 */
	public void autoseq(String[]params, Connection conn, int dbtype) {
		if(params.length==0) { 
			log.warn("No value passed to M44001OBJ. Cannot delete MRCUDF03 records.");
			return;
		}
        int seq =  MRCUDF01.nextseq(conn, dbtype);  
        params[0] = ""+seq;
	}
}
