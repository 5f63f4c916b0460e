/*
 * Servlet actions that maintain object parameter records through MRCOBJ01 and MRCOBJ03. Each
 * action opens a connection for the request, works within the user's library qualifier and
 * disconnects afterwards.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.MRCOBJ03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DLTOBJ extends GARTANIABaseServlet {
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Updates the object named in args[0] first, then repeats the update for every record whose
	 * OBJPRM is zero or less.
	 */
	public void updateParm(HttpServletRequest req, int dbtype, String lib, String dsname, String[] args) {
		String objname = args[0];
		Connection conn = this.getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		MRCOBJ01.updateObjParmNumver(qualifier, objname, conn);
		List objects = MRCOBJ01.allRecords(qualifier, conn);
		int n = objects.size();
		for (int i = 0; i < n; i++) {
			MRCOBJ01 obj01 = (MRCOBJ01) objects.get(i);
			if (obj01.OBJPRM <= 0)
				MRCOBJ01.updateObjParmNumver(qualifier, obj01.OBJNAM, conn);
		}
		this.disconnect(conn, req);
	}

	public void deleteObjParms(HttpServletRequest req, String[] args) {
		// Empty args or a null or blank name is only logged; no connection is opened and nothing
		// is deleted.
		if (args.length == 0 || args[0] == null || args[0].trim().length() == 0) {
			log.error("Need to pass external object  name to delete object!");
			return;
		}
		String objname = args[0];
		Connection conn = this.getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		MRCOBJ03.delete(qualifier, objname, conn);
		this.disconnect(conn, req);
	}
}
