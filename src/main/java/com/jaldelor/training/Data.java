package com.jaldelor.training;

import GARTANIA.GARTANIABaseServlet;

import com.jaldelor.TrainingStructure.TrainingSchema;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data handles data population within a given library.
 */

public class Data {
	/**
	 * These fields are static, so every Data instance and caller shares the values set by the most
	 * recent constructor.
	 */
	private static String xmlPath;
	private static String libToLoad;
	private static String libName;
	private Logger log = LogManager.getLogger(getClass());
	private static HttpServletRequest request;
	private String instLibToLoad;
	private String instLibName;
	private HttpServletRequest instRequest;
	
	/**
	 * Data instantiates a Data object.
	 * @param request - The current request
	 * @param xmlPath - XML filepath
	 * @param libToLoad - Location library to load from
	 * @param libName - The library to load
	 * @throws FileNotFoundException - If the XML file does not exist
	 */
	public Data (HttpServletRequest request, String xmlPath, String libToLoad, String libName) throws FileNotFoundException {
		// The leading slash resolves the path from the classpath root. The stream is opened only
		// to prove the resource exists and is closed at once.
		InputStream is = getClass().getResourceAsStream(xmlPath);
		if (is != null) {
			setXmlPath(xmlPath);
			setLibToLoad(libToLoad);
			setLibName(libName);
			setRequest(request);
			this.instLibToLoad = libToLoad;
			this.instLibName = libName;
			this.instRequest = request;
			try {
				is.close();
			} catch(Exception e) {
				
			}
		}
		else {
			String error = "XML File does not exist!";
			log.error(error);
			throw new FileNotFoundException(error);
		}
	}
	
	/**
	 * loadData will load the data into the library.
	 * @return error - Description on error
	 */
	public String loadData() {
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		HttpSession ses = instRequest.getSession();
		ServletContext context = ses.getServletContext();
		int dbtype = base.getDbtype(instRequest);
		
		String sep = File.separator;
		String error = "";
		// Built before updateLibName, so the file name keeps the caller's casing, e.g.
		// TrainLib.sql even when the schema becomes trainlib.
		String sqlFileToExecStr = MrcUtilComm.mpowerRoot(context) + "mrcwebgui" + sep + "mrcclasses" + sep + instLibName
		+ ".sql";
		File sqlFileToExec = new File(sqlFileToExecStr);
		
		// If embedded, future connections will be licensed, so we must ensure it will work using
		// a different dbtype for our current type
		if(Embedded.isEmbedded()) {
			// Unboxing requires this session attribute to be set whenever embedded mode is on.
			dbtype = (int)ses.getAttribute("db-type-of-session_licensed");
		}
		
		// Adjust the library name to the naming conventions of the database type
		updateLibName(dbtype);
		
		// Build the schema object for the library
		TrainingSchema schema = new TrainingSchema(instLibName);
		
		// Load it!
		error = schema.buildLibrary(instLibToLoad, dbtype);
		// A build error returns before the SQL file is run.
		if (error != null && error.trim().length() > 0) {
			return error;
		}
		
		// If present, execute .sql file. If not successful, return error (only if error occurred)
		if(sqlFileToExec.isFile()) {
			error = schema.executeSQLFileAfterInstall(sqlFileToExec, dbtype);
		}
		return error;
	}
	
	/**
	 * Updates the schema name, based off the library name and dbtype.
	 * @param dbtype - The dbtype that is currently being used
	 */
	public void updateLibName(int dbtype) {
		// dbtype 8 lowercases, 3 appends ".dbo", and anything below 2 uppercases; other types keep
		// the name, e.g. "TrainLib" with 3 becomes "TrainLib.dbo".
		String schema = instLibName;
		
		if(dbtype == Platform.POSTGRESQL) {
			instLibName = schema.toLowerCase();
		}
		else if (dbtype == Platform.MS_SQL_SERVER) {
			instLibName = schema + ".dbo";
		}
		else if(dbtype < 2) {
			instLibName = schema.toUpperCase();
		}
		setLibName(instLibName);
	}

	public static String getXmlPath() {
		return xmlPath;
	}

	public static void setXmlPath(String xmlPath) {
		Data.xmlPath = xmlPath;
	}

	public static String getLibToLoad() {
		return libToLoad;
	}

	public static void setLibToLoad(String libToLoad) {
		Data.libToLoad = libToLoad;
	}

	public static String getLibName() {
		return libName;
	}

	public static void setLibName(String libName) {
		Data.libName = libName;
	}
	
	public static HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		Data.request = request;
	}
	
	public static void main(String [] args) {
		String file = "/Training.xml";
		String lib = "MRCWORKLIB";
		try {
			Data data = new Data(null, file, lib, lib);
			String error = data.loadData();
			if(error.length() > 0) {
				System.out.println(error);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
