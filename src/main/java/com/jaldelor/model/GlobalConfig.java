/*
 * Loads a global XML settings file once, in the constructor, and reads the skeleton location
 * option from it, falling back to 0.
 */
package com.jaldelor.model;

import java.util.NoSuchElementException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalConfig {

	private final static Logger log = LogManager.getLogger(GlobalConfig.class);

	private XMLConfiguration globalConf;
	
	
	
	/**
	 * A failed load is only logged, which leaves globalConf null for later reads.
	 */
	public GlobalConfig(String pathFile) {
		try {
			log.debug("load global config file: " + pathFile );
			globalConf = new XMLConfiguration(pathFile);
		} catch (ConfigurationException e) {
			log.error(e);
		}
	}

	/**
	 * If the key is missing, the NoSuchElementException is logged and 0 is returned.
	 */
	public int getSkeleton_location() {
		int sl=0;
		try{
			sl = globalConf.getInt("Program_Options.skeleton_location[@value]");
		}catch(NoSuchElementException e){
			log.debug(e.getMessage());
		}
		return sl;
	}
	
	public static void main(String arg[]){

		String path = "C:/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/"+AppConfig.globalConfigFile;
		try{
			GlobalConfig cc = new GlobalConfig(path);
			System.out.println("skeleton_location="+cc.getSkeleton_location());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
