package mrc.common;

import java.io.File;

/**
 * Static class containing constant values used within the
 * application.
 * 
 */
public final class Const {
	
	
	
	/**
	 * Answer with following file names is used to constant conditional calculation
	 */
	public static String[] notSimpleCalc = {"*USER","*TIME","*DATE","*SSID","*LIB","*PGM","*CONST","*JAVA"};
	
	
	/**
	 * Answer with following values in it then no simple calculation
	 */
	public static String[] notSimpleCalc2 = {"*","/","-","%","^"};
	
	    
    /**
     * Config Files
     *
     */
    public static final String mrc_LICENSE_FILE_NAME = "mrclicense.txt"; 
    public static final String mrc_LICENSE_FILE_LANG = "mrclicense_lang.txt"; 
    public static final String mrc_LICENSE_FILE_NAME2 = "mrclicense2.txt";
    
    /**
     * Relative path "proddata/conf" built with the platform separator.
     */
    public static final String CONF_DIR = "proddata" + File.separator + "conf";
    
    /**
     * WORKING MRC DICTIONARIES 
     */
    public static final String MRCAPPLLIB_FILE_DEF = "mrcdctapp.ser"; // default serialized name of dictionaries file
    public static final String MRCWORK_FILE_DEF = "fennelin.ser";       // default serialized name of dictionaries file
	public static final String MRCAPPLLIB = "MRCAPPLLIB";
	public static final String MRCTOOL_USE_RUNTIME_DATA = "use_runtime_datasources"; 
	
	public static final String SPRING_FILE = "mrc-spring-context.xml";
	public static final String SPRING_FILE_DIST = "mrc-spring-context-dist.xml";
	public static final String SPRING_FILE_DIST_CLOUD = "mrc-spring-context-dist-cloud.xml";
	public static final String MRC_SERVLET_CONFIG = "mrc_servlet_config.xml";

    /**
     * Work dictionary tables, kept apart from the application library tables in mrcappldct.
     */
    public static final String[] mrcworkdct = {"FENNELIN01","FENNELIN02","FENNELIN02U","FENNELIN03","FENNELIN07","FENNELIN08",
    	"FENNELIN11","FENNELIN14","FENNELIN15","FENNELIN16","FENNELIN23","FENNELIN24","FENNELIN25","FENNELIN40","FENNELIN41","FENNELIN42",
    	"FENNELIN50","FENNELIN51","FENNELIN52","FENNELIN81","FENNELIN82","FENNELIN93","FENNELIN94","FENNELIN95","FENNELIN96",
    	"FENNELIN97","FENNELIN98","FENNELIN99","MRCDCTAA","MRCDCTPROP","MRCDCTJOIN","MRCJNGFLDS","MRCJNGTBLS","MRCDATAMOD"
    	,"FENNELIN95G","FENNELIN96G","FENNELIN97G","MRCEXTOBJ","MRCOBJTSK","MRCDCTHST"};
    
    /**
     * Application library tables, including FENNELIN88 and MRCTPLFILE, which ApplicationJson reads.
     */
    public static final String[] mrcappldct = {"FENNELIN00","FENNELIN85","FENNELIN86","FENNELIN88",
    	"MRCOBJ01","MRCOBJ02","MRCOBJ03","MRCUDF01","MRCUDF03","MRCPRDCT","MRCPRFIL","MRCDFT","MRCTPLFILE","MRCPRFSEC"}; //14 total
    			       
    
    
    
}
