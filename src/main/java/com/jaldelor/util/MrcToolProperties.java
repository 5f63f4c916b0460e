/*
 * Loads mrctool.properties from the conf folder into a static Properties object when setup is
 * called, and answers lookups from it. Each getter passes found values through
 * PropertyManager.checkEnvironmentVariables. Before loading, or for an absent key, the getters
 * return "" or the given default.
 */
package com.jaldelor.util;

import com.jaldelor.configs.PropertyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class MrcToolProperties {

	private static Properties prop;

	public static void setupToolProperties(String mpowerRoot){
		String sep = File.separator;
		String mPowerLoc = mpowerRoot;
		// No separator is added after mpowerRoot, so the root must end with one: "/opt/mp/" gives
		// "/opt/mp/proddata/conf/mrctool.properties".
		String file = mPowerLoc + "proddata" + sep + "conf" + sep + "mrctool.properties";
		if(new File(file).exists()){
			// Each call with an existing file replaces the loaded properties; when the file is
			// missing, what was loaded earlier stays in place.
			prop  = new Properties();
			try{
				prop.load(new FileInputStream(file));
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				}
		}
		
	}

	public static String getToolProperty(String property){
		// Without loaded properties every key reads as an empty string, which MrcConnection2
		// treats as switched off.
		if(prop==null) return "";
		String propValue = prop.getProperty(property);
		if(propValue!=null){
			return PropertyManager.checkEnvironmentVariables(propValue);
		}
		return "";
	}

	public static String getToolProperty(String property,String dft){
		// Same lookup as above, but with the caller's default in place of the empty string.
		if(prop==null) return dft;
		String propValue = prop.getProperty(property);
		if(propValue!=null){
			return PropertyManager.checkEnvironmentVariables(propValue);
		}
		return dft;
	}
	

}
