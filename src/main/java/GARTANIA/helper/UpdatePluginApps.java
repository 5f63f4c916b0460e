/*
 * Applies database table updates for applications installed as subdirectories of a root folder.
 * updateAll walks the root's immediate subdirectories and hands each one to updateOne. updateOne
 * runs XmlDbUpdate.dbUpdate on that subdirectory's dbtableupdate.xml, using the database type
 * given at construction.
 */
package GARTANIA.helper;

import com.jaldelor.upddct.XmlDbUpdate;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdatePluginApps {
	private String appRoot;
	private int dbtype;
	private String sep = File.separator;
	
	public static final String DB_TABLE_UPDATE = "dbtableupdate.xml";
	
	private Logger log = LogManager.getLogger(getClass());

	public UpdatePluginApps( String appRoot, int dbtype) {		
		this.appRoot = appRoot;		
		this.dbtype = dbtype;	
	}	
	
	public void updateAll(HttpServletRequest req, Connection conn){
		File dir = new File(this.appRoot);
		// If the root is missing or is not a directory, the method logs that and returns, so
		// nothing is updated and no error is raised.
		if(dir == null || !dir.exists() || !dir.isDirectory()){
			log.info(this.appRoot + " does not exist. skip update plugin applications.");
			return;
		}
		//Search for each subdir that contains file with dbtableupdate.xml
		File[] dirs = dir.listFiles();
		for(File appDir : dirs){
			// Plain files in the root are ignored; only subdirectories count as applications, and
			// their contents are not searched any deeper.
			if(!appDir.isDirectory()) continue;
			String libname = appDir.getName();
			updateOne(appDir.getAbsolutePath(), libname, req, conn);
		}
	}
	
	public void updateOne(String appDir, String lib, HttpServletRequest req, Connection conn){
		String xmlUpd = appDir + sep + DB_TABLE_UPDATE;
		File  updFile= new File(xmlUpd);
		// A directory without the update file is logged and skipped, so one application lacking it
		// does not stop updates to the others.
		if(!updFile.exists()) {
			log.info(xmlUpd + " not found. Skip update plugin app." );
			return;	
		}
		log.info(" Update plugin app in " + appDir );
		XmlDbUpdate xmlupd = new XmlDbUpdate();
		List<String> schemas = new ArrayList<String>();
		xmlupd.dbUpdate(schemas, xmlUpd, conn, this.dbtype, req);
	}
	
	public static void main(String args[]) {
			String appdir = "C:/m-power_distribution/m-power/mrcwebgui/utilities";
			UpdatePluginApps up = new UpdatePluginApps(appdir, 1);
			up.updateAll(null, null);
		}
}
