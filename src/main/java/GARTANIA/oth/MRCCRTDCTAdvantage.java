/*
 * Advantage variant of IMRCCRTDCT. It never creates a schema and always reports one as existing,
 * so MRCCRTDCT.createSchema returns its "already exists" message; the separator comes from
 * MRCCRTDCTBasic.
 */
package GARTANIA.oth;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCTAdvantage implements IMRCCRTDCT {
	private Logger log =  LogManager.getLogger(this.getClass());
	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();
	
	@Override
	public String createSchema(String lib, Connection conn){
		String error = "";
		log.info("Skip creating DD for Advantage DB.");
		return error;
	}

	@Override
	public boolean schemaExist(String schema, Connection conn) {
		log.info("Skip checking DD exist for Advantage DB.");
		return true;
	}
	
	@Override
	public String getSlashOrDot(){
		return basicImp.getSlashOrDot();
	}
}
