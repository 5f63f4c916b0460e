package com.jaldelor.util;

import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppConfigRpt;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/*
 * Global cleanup utilities (to remove memory leaks).
 */
public class GlobalCleanup {
	
	/*
	 * General cleanup after foreground process.
	 */
	public static void cleanup(HttpServletRequest request, Visitor visitor, String qtype, 
							String lib, Object appConfig, String appName, int appNum) {
		
		int dbType = -1;
		int tableFmt = -1;
		String datasourceType = null;
		String sessionDatasource = null;
		
		// The HTML-session attribute is cleared before any early return below, so this happens
		// even when the last run is not written.
		HttpSession sess = request.getSession();	// (user session)
		// NOTE: cleanup temporary attributes (if defined): e.g.,
		//		searchGrid1438001785-RepeatingBlock1-grid1-M
		
		String currentHTML = (String) sess.getAttribute("Current-HTML-Session");	// key
		if (currentHTML != null && currentHTML.trim().length() > 0) {
			// Setting null removes the attribute whose name is stored under Current-HTML-Session.
			sess.setAttribute(currentHTML, null);		// uses html-session as key
		}
		
		if (qtype.equalsIgnoreCase("I")) {
			AppConfigRet appConfigRet = (AppConfigRet) appConfig;
			datasourceType = appConfigRet.datasourceType;
			sessionDatasource = appConfigRet.sessionDataSource;
			dbType = appConfigRet.dbtype;
			tableFmt = appConfigRet.tableNameFmt;
		}else if (qtype.equalsIgnoreCase("R")) {
			AppConfigRpt appConfigRpt = (AppConfigRpt) appConfig;
			datasourceType = appConfigRpt.datasourceType;
			sessionDatasource = null;	// r-types do not allow.
			dbType = appConfigRpt.dbtype;
			tableFmt = appConfigRpt.tableNameFmt;
		}else if (qtype.equalsIgnoreCase("M")) {
			AppConfigRet appConfigMnt = (AppConfigRet) appConfig;
			datasourceType = appConfigMnt.datasourceType;
			sessionDatasource = appConfigMnt.sessionDataSource;
			dbType = appConfigMnt.dbtype;
			tableFmt = appConfigMnt.tableNameFmt;
		}
		
		/////
		//  to disable updating the last run, set this property:
		//  #disable_lastrun = true
		
        String lastRun = AppRuntimeProperties.getProperty("disable_lastrun");
		if (lastRun != null && lastRun.equalsIgnoreCase("true")) {
			// do not write to lastrun table
			return;
		}
		
		/////
		if (sessionDatasource != null) {
			// do not write to lastrun table
			return;
		}
		
		/////
		//  gartania and mrcx* apps are not recorded
		if (!lib.equals("GARTANIA") && !lib.startsWith("MRCX")) {
			
			/////
			if (CheckEmbedded.isEmbedded()) {
				Utils.updateEmbedded(request, lib, qtype, appNum, datasourceType, tableFmt);
			}else{
				MrcLastRun.update1(lib, qtype, appNum, datasourceType, tableFmt);
			}
		}
    }
	
	/*
	 * Add or remove an application log entry for the current thread.
	 */
	public static void logApp(String addRemove, String user, String actionMode, 
				ServletContext context, String datasourceType, int dbType, String library, 
				String appName) {
						
		// Entries are keyed by thread id, so a remove matches only an add made on the same thread.
		long threadId = Thread.currentThread().getId();
		String mpowerRoot = Utils.mpowerRoot(context);
		
		AppLogger pp = new AppLogger(mpowerRoot,datasourceType,dbType);
		
    	// Any other addRemove value writes nothing.
    	if (addRemove.equals("add")) {
    		pp.writeLog(library,appName,user,threadId,actionMode);
    		
    	}else if (addRemove.equals("remove")) {
    		pp.removeLog(library,appName,user,threadId,actionMode);
    	}
    }
	
	
}
