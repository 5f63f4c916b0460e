/*
 * Reads MRCUDF03.maxRSQ for the function named in params[0] and writes it into params[1] and
 * params[2]. The array must have at least three elements.
 */
package GARTANIA.extobj;

import java.sql.Connection;
import mrc.common.Platform;
import mrc.dictionary.MRCUDF03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M44002OBJ {
    private Logger log = LogManager.getLogger(M44002OBJ.class); 
	public void run(String[]params, Connection conn, int dbtype) {
		if(params.length<3) { 
			log.warn("Less than 3 values passed to M44002OBJ. Cannot work.");
			return;
		}
		
		String udfName = params[0];
		
		String qli = ""; 
		// Qualifier is "dbo." only on SQL Server; elsewhere tables are referenced unqualified.
		if(dbtype == Platform.MS_SQL_SERVER) {
			qli = "dbo.";
		}
		
		int nextseq = MRCUDF03.maxRSQ(qli, udfName, conn);
		params[1] = "" + nextseq;
		params[2] = "" + nextseq;
	}
	
	
}
