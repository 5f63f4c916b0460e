package com.jaldelor.training;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;
import GARTANIA.oth.MRCDLTDCT;

import com.jaldelor.util.Embedded;
import com.jaldelor.util.UpdateUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Install {
	
	// This library is used to provide the schema for training libraries
	public static final String SCHEMA_TO_LOAD = "MRCWORKLIB";
	
	private Logger log = LogManager.getLogger(getClass());
	private HttpServletRequest req;
	private String lib = "MRCWORKLIB";
	
	public Install(HttpServletRequest req, String newLib) {
		setReq(req);
		setLib(newLib);
	}
	
	/**
	 * Determines if the training library exists anywhere (licensed DB, embedded DB or server files).
	 */
	public Boolean hasTrainingLibrary() {
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		MRCCRTDCT crtdct = new MRCCRTDCT();
		// The licensed connection is opened even in embedded mode, since that database is always
		// checked first.
		Connection conn = base.getConn(getReq(), "licensed-db");
		HttpSession session = getReq().getSession();
		Boolean exists = false;
    	// Both session attributes must be set, because casting a missing value to int throws.
    	int dbType = (int) session.getAttribute("db-type-of-session_licensed");
    	int embeddedType = (int) session.getAttribute("db-type-of-session");
    	String targetLoc = (String)session.getAttribute("target_location");
    	// Built from the lib field, e.g. target_location/classes/MRCWORKLIB.
    	String loc = targetLoc + File.separator + "classes" + File.separator + lib.trim();
    	
    	// Check in licensed database
		exists = crtdct.schemaExists("Library", getLib(), conn, dbType);
		log.info(lib + (exists ? " exists on DB" : " does not exist on DB"));
		base.disconnect(conn, getReq());
		
		// Check in embedded database only if not found in licensed database
		if(!exists && Embedded.isEmbedded()) {
			conn = base.getConn(getReq(), "embedded-db");
			exists = crtdct.schemaExists("Library", lib, conn, embeddedType);
			log.info(lib + (exists ? " exists in embedded DB" : " does not exist in embedded DB"));
			base.disconnect(conn, getReq());
		}
		
		// Check on local files as well
		if(!exists) {
			exists = new File(loc).exists();
			log.info(lib + (exists ? " exists on server" : " does not exist on server"));
		}
		
		return exists;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public HttpServletRequest getReq() {
		return req;
	}

	public void setReq(HttpServletRequest req) {
		this.req = req;
	}
	
	/**
	 * Removes the library's data dictionary, skipping the history check
	 */
	public String removeOld() {
		MRCDLTDCT deleteDD = new MRCDLTDCT();
		String error = "";
		
		// Set before deleteDD so the deletion runs without the history check; it is not reset
		// here.
		UpdateUtil.setSkipHistoryCheck(true);
		error = deleteDD.deleteDD(getLib(), getReq());
		return error;
	}
	
	public String createLib() {
		HttpSession ses = getReq().getSession();
		Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		GARTANIA.MRCCRTDCT crt = new GARTANIA.MRCCRTDCT();
		Data trainingLib = null;
		String dataXML = "/Training.xml";
		String oldLib = app.getUserLib();
		String error = "";
		String newLib = getLib();
		
		// Important: The session must be told where to write the data when using the data deployer
		app.setUserLib(newLib);
		ses.setAttribute("SES_KEY_APPLICATION", app);
		
		// First, create the data dictionary for the new library
		error = crt.createNewDD(getReq());
		// On failure the old library is restored before returning, so the session is not left
		// pointing at the new library.
		if (error != null && error.trim().length() > 0) {
			log.error(error);
			app.setUserLib(oldLib);
			ses.setAttribute("SES_KEY_APPLICATION", app);
			return error;
		}
		
		// Populate the library	
		try {
			long startTime = System.nanoTime();
			
			// Throws FileNotFoundException if Training.xml is missing; the catch returns its
			// message.
			trainingLib = new Data(getReq(), dataXML, SCHEMA_TO_LOAD, newLib);
			error = trainingLib.loadData();
			
			// Find elapsed time (for performance reading in logs)
			long elapsedTime = System.nanoTime() - startTime;
			// For example, 2,500,000,000 ns gives 2.5 sec.
			double elapsedTimeInSeconds = (double) elapsedTime / 1000000000.0;
			log.info("Loading " + newLib + " took: " + elapsedTimeInSeconds + " sec");
		} catch(Exception ex) {
			error = ex.getMessage();
		}
		
		// Restore the session to its original store
		app.setUserLib(oldLib);
		ses.setAttribute("SES_KEY_APPLICATION", app);
		
		return error;
	}
}
