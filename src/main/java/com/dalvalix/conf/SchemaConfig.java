/*
 * Caches XML configurations in the static schema_configs table, keyed by the file path they were
 * loaded from. Both constructors register the new instance there. The two static lookups call each
 * other: a non-reload request is answered from the cache when possible, and otherwise the file is
 * loaded fresh and cached.
 */
package com.dalvalix.conf;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchemaConfig extends XMLConfiguration {
	private static final long serialVersionUID = -2096359401740150294L;
	private static final Logger log = LogManager.getLogger(SchemaConfig.class);
    public static Hashtable schema_configs;
    static String sep = File.separator;

    public SchemaConfig(String fname) throws ConfigurationException {
	super(fname);
	schema_configs.put(fname, this);
    }
    
    public SchemaConfig(String fpath, String lib, String fname) throws ConfigurationException {
	super(fpath + File.separator + lib +File.separator + fname);
	schema_configs.put(fpath + File.separator + lib
		+File.separator + fname, this);
    }

    
    /**
     * Get XML configuration from conf file
     */
    public static XMLConfiguration getXMLConfiguration(String fpath, String lib, String fname, boolean reload){
	// With reload false this defers to getSchemaConfiguration, which only calls back here with
	// reload true, so the two methods cannot loop.
	if(!reload)
	    return getSchemaConfiguration( fpath, lib, fname, reload);
	 
	XMLConfiguration xmlc = null;
	fpath = fpath + sep + lib + sep + fname;
	log.info("Loading configuration from file: " + fpath);
	// On any load failure the message is logged and null is returned, and the cache is left as it
	// was.
	try{
		xmlc = new XMLConfiguration(fpath);
		schema_configs.put(fpath, xmlc);
	}catch(ConfigurationException cex){
	    log.info(cex.getMessage());
	}catch(Exception cex){
	    log.info(cex.getMessage());
	}
	return xmlc;
    }
    
    /**
     * Get schema specific configuration.
     */
    public static XMLConfiguration getSchemaConfiguration(String fpath, String lib, String fname, boolean reload) {
	// Serves from the cache only when schema_configs has an entry keyed by lib alone. It then
	// returns the entry stored under the joined fpath/lib/fname path.
	if(!reload && schema_configs.get(lib) != null){
	    fpath = fpath + sep + lib + sep + fname;
	    return (XMLConfiguration) schema_configs.get(fpath);
	}
	
	return getXMLConfiguration( fpath, lib, fname, true);
    }
    
    public static void main(String[] args) {
    }

}
