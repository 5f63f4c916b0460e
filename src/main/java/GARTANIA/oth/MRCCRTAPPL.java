/*
 * Builds the application dictionary schema on top of MRCCRTDCT. Its tables come from
 * mrcdctapp.ser, Install_mrcappl fills them using the location passed to the constructor, and
 * addKeyOther sets its own primary keys.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import com.fennelin.Install_mrcappl;

import java.sql.Connection;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class MRCCRTAPPL extends MRCCRTDCT {

	private String mpowerLoc = "";
	
	public MRCCRTAPPL(String mpowerLoc){
		this.mpowerLoc = mpowerLoc;
	}
	
	@Override
	public String createSchema(String libAlias, String lib, Connection conn, int dbtype) {
		
		String error = "";
		IMRCCRTDCT crtdct = getDCTCreator(dbtype);
		String dbo = "";
		// The "dbo." prefix is used only for SQL Server and is passed on to Install_mrcappl.
		if (crtdct instanceof MRCCRTDCTSQLServer) dbo = "dbo.";
		
	
		if (crtdct.schemaExist(lib,conn)){
			// Unlike the base class, this message starts with two spaces.
			error = "  "+lib + " already exists.";
			return error;
		}
		
		GARTANIAUtil.logInfo(this.getClass().getName(), lib+" does not exist, create it...");
		error = crtdct.createSchema(lib,conn);
		if (error.length()>0) return error;
		GARTANIAUtil.logInfo(this.getClass().getName(), lib+" created.");
		
		String infile = "mrcdctapp.ser";
		// Tables come from mrcdctapp.ser, not from the fennelin.ser used by the base class.
		createTables(lib, conn, infile, crtdct.getSlashOrDot(), dbtype);
		GARTANIAUtil.logInfo(this.getClass().getName(), " FENNELIN files created in "+lib+".");
		String slashDot = ".";
		// "/" is always chosen for OS/400 local access, and for client access only when
		// MrcUtilComm.isM_PowerUser is set; every other case keeps ".".
		if ((MrcUtilComm.isM_PowerUser && dbtype == Platform.DB2_OS400_CLIENT_ACCESS) || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) slashDot = "/";
		Install_mrcappl install = new Install_mrcappl(dbo,slashDot);
		install.insertDataIntoAppl(conn, lib, mpowerLoc);
		GARTANIAUtil.logInfo(this.getClass().getName(), " FENNELIN files populated in "+lib+".");
		return error;
	}

	/**
	 * createTables calls this once all tables exist. It replaces the base key list entirely, so
	 * the base class's RETRN keys are not added here.
	 */
	@Override
	void addKeyOther(String schema, Connection conn, String slashDot,
			int dbtype) {
		addKey(schema, "FENNELIN00", "EDTCD", conn, slashDot,dbtype);
		String k2[] = {"TMPMOD","TMPTYP","TMPNAM"};
		addKeys(schema, "FENNELIN85", k2, conn, slashDot, dbtype);
		String k3[] = {"OOPTPL","OOPLOC"};
		addKeys(schema, "FENNELIN86", k3, conn, slashDot, dbtype);
		// CSAPP# is wrapped in the database's delimiters so that the pound sign does not break the
		// ALTER statement.
		String csappp = checkPound("CSAPP#", dbtype);
		String k5[] = {"CSMODL",csappp};
		addKeys(schema, "FENNELIN88", k5, conn, slashDot, dbtype);
		String k4[] = {"USRPRF","WRKLIB"};
		addKeys(schema, "MRCPRDCT", k4, conn, slashDot, dbtype);
		addKey(schema, "MRCPRFIL", "USRPRF", conn, slashDot,dbtype);
	}

}
