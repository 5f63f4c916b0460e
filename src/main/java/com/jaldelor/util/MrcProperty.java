/*
 * Holds settings for the tool with fixed starting values: both log levels on, database name
 * db2_native, and an operating-system-dependent target location.
 */
package com.jaldelor.util;

public class MrcProperty {
	public String database_name;
    public String target_location;
    public String mrc_home;
    public String supported_db;
    public String compileClasspathGloble;
    public String register_to_server_time;
    boolean log_level_info;
    boolean log_level_warning;
  

    
    MrcProperty(){
    	String os = System.getProperty("os.name");
    	// Any os.name containing "Windows" gets the C:\ path; all others get the root-relative
    	// Unix path.
    	if(os.indexOf("Windows")>=0){
    		target_location  = "C:\\m-power\\mrcjava\\WEB-INF\\classes";
    	}else{
    		target_location  = "/mrcjava/WEB-INF/classes";
    	}
    	log_level_info = true;
    	log_level_warning = true;
    	database_name = "db2_native";
    }

}
