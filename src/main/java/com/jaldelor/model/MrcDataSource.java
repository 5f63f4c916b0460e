/*
 * Decides whether a library uses a dynamic data source and whether one app is excluded from it.
 * getInstance looks for a mrcdatasource.xml file in the library folder under the classes path. If
 * the file is found, it reads entry_url and collects the names of app entries flagged exclude="y".
 * It then checks whether this app's qualified name is among them. Each call builds a fresh
 * instance, and getters expose the result. Load failures are kept in errorMsg rather than thrown.
 */
package com.jaldelor.model;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcDataSource implements Serializable {
	
	private final static Logger log = LogManager.getLogger(MrcDataSource.class);

	private final static String MRCDATASOURCE_XML = "mrcdatasource.xml";
	private String entry_url;
	private String redirect_url;
	private boolean dynamicDatasource;
	private List excludedApps = new ArrayList();
	private boolean appExcluded;
	private String errorMsg;
	private static String sep = File.separator;
	private  String appname;

	private MrcDataSource(){
	}
	
	/**
	 * Resolves the WEB-INF/classes folder through the servlet context, then delegates to the
	 * path-based overload.
	 */
	public static MrcDataSource getInstance(ServletContext context, String lib, String appname) {
        String path = context.getRealPath("/WEB-INF"+sep+"classes");
        
        return getInstance(path, lib, appname);
    }
	
	/**
	 * Each call creates and returns a new object; nothing is cached between calls.
	 */
	public synchronized static MrcDataSource getInstance(String path, String lib, String appname) {
		
	  MrcDataSource mrcdatasource = new MrcDataSource();  
      // For lib "L" and appname "A1" this gives "L.A1s", the form compared with the excluded
      // names.
      mrcdatasource.appname = lib + "." + appname +"s"; //MRCJAVALIB.I00010s, used locally
	  String file = path+sep+lib+sep+MRCDATASOURCE_XML;  
	  
	  // Without the file, the instance keeps its defaults: not dynamic, not excluded, and
	  // entry_url null.
	  if(!new File(file).exists()){
		  log.debug("Not using dynamic data source. No file: "+file);
		  return mrcdatasource;
	  }
	  
	  // This is set before parsing, so the flag stays true even when loading fails below and
	  // errorMsg is filled.
	  mrcdatasource.dynamicDatasource = true;
      
	  try {
		  XMLConfiguration cc = new XMLConfiguration(file);
		  log.debug("Load properties from: "+file);

		  mrcdatasource.entry_url = value("entry_url", "", cc);
		  
		  // Only entries whose exclude attribute equals "y" in any letter case add their name
		  // attribute.
		  List apps = cc.configurationsAt("applications.app");
		  
		  Iterator it = apps.iterator();
		  
		  while (it.hasNext()) {
		      HierarchicalConfiguration app = (HierarchicalConfiguration) it.next();
		      String exclude = app.getString("[@exclude]");
		      if (exclude != null && exclude.equalsIgnoreCase("y")) {
		    	  String excludedApp = app.getString("[@name]");
		    	  log.debug("Excluded app: "+excludedApp);
		    	  mrcdatasource.excludedApps.add(excludedApp);
		      }
		  }
		  
		  int n = mrcdatasource.excludedApps.size();
		  
		  
		  
		  
		  // The test does not depend on i. appExcluded becomes true when the list contains appname
		  // and stays false for an empty list.
		  for(int i=0; i<n; i++) {
              if(mrcdatasource.excludedApps.contains(mrcdatasource.appname)) {
            	  mrcdatasource.appExcluded = true;
            	  break;
              }
          }
		  
		  

	  } catch(ConfigurationException cex) {
		  mrcdatasource.errorMsg = cex.getMessage();
		  cex.printStackTrace();
		
	  } catch(Exception cex) {
		  mrcdatasource.errorMsg = cex.getMessage();
		  cex.printStackTrace();  
      }
	  
	  
	
      return mrcdatasource; 
	  
	}
	
	/**
	 * The default survives only if getString throws; otherwise its return value is used as is.
	 */
	private static String value(String tagName, String defaultValue, XMLConfiguration cc) {
	  	 String value = defaultValue;
	  	 
	 	 try{  
	  	    value = cc.getString(tagName);
	     } catch(NoSuchElementException e) {
	   	   log.info("NoSuchElementException: "+e.getMessage());
	     } catch(Exception e) {
	   	   log.info("Exception"+e.getMessage());
	     }
	  	 log.info("Loaded property: for "+tagName+": " + value);
	  	 return value;
	}
	
	public String getEntry_url() {
		return entry_url;
	}
	
	public List getExcludedApps() {
		return excludedApps;
	}

	
	public String getRedirect_url() {
		return redirect_url;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	public boolean isDynamicDatasource() {
		return dynamicDatasource;
	}
	
	/**
	 * Lets a caller override the file-based decision after getInstance.
	 */
	public void setDynamicDatasource(boolean b) {
		this.dynamicDatasource = b;
	}
	
	public boolean isAppExcluded() {
		return appExcluded;
	}
	
	/**
	 * Prints the flags and entry URL for a sample library and app.
	 */
	public static void main(String arg[]) {
		String fil = "C:/m-power/mrcjava/WEB-INF/classes";
		MrcDataSource ds =getInstance(fil, "MRCJAVALIB", "I00020");
		System.out.println("use dynamic datasrc="+ds.isDynamicDatasource());
		System.out.println("This app excluded="+ds.isAppExcluded());
		System.out.println("Entry url="+ds.getEntry_url());
	}

	
}
