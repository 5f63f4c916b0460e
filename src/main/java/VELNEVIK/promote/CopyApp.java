/*
 * Copies a library's artifacts from a development root to a production root: whole dictionary
 * folders, single apps, custom objects as .class and .java pairs, and files listed in MRCFILES
 * records. Compiled app files live under root/WEB-INF/classes/lib and assets under
 * root/mrcclasses/lib. The file list for an app comes from appFiles in CopyAppBase. The
 * five-argument copyApp also reads the app's model and passes each chart to copyChartDependencies,
 * which can call copyApp again for chart apps. Most copy failures are logged and skipped; return
 * values are either null or a message string.
 */
package VELNEVIK.promote;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.charts.Chart;
import com.jaldelor.workflow.ApplicationMetadata;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * copy dictionary folder
 * copy app/custom object
 * copy other file
 */
public class CopyApp extends CopyAppBase {
	/**
	 * These fields hide the log and sep fields of CopyAppBase; code in this class uses its own
	 * copies.
	 */
	Logger log = LogManager.getLogger(CopyApp.class);
    String sep = File.separator;

    /**
     * Runs in two stages, first WEB-INF/classes/lib and then mrcclasses/lib; a missing development
     * folder returns a message at once, so the classes stage may already be done when the
     * mrcclasses check fails. mkdir creates only the last folder level. The return value is null
     * on success, or the message of the last IOException.
     */
    public String copyDictionary(String mpowerRootDev, String mpowerRootProd, String lib) {
        String msg = null;
        log.info("mpower development: "+mpowerRootDev+" mpower production: "+mpowerRootProd);
        String javadd = "WEB-INF"+sep+"classes"+sep+lib;
        String classDev = mpowerRootDev+sep+javadd;
        File classDevF = new File(classDev);
        if (!classDevF.exists()) {
            return "folder "+classDev+" does not exist";
        }
        String classPrd = mpowerRootProd+sep+javadd;
        File classPrdF = new File(classPrd);
        if (!classPrdF.exists()) {
            classPrdF.mkdir();
            log.info("folder "+classPrd+" created");
        }
        try {
            // Merges into the production folder; existing files with the same names are
            // overwritten.
            FileUtils.copyDirectory(classDevF, classPrdF);
            log.info("Copy dictionary "+lib+" to "+classPrd);
        } catch (IOException e) {
            log.error(e);
            msg = e.getMessage();
        }
        
        // also copy class dependencies folder like /mrcclasses/MRCJAVA
        String mrcclasses = "mrcclasses"+sep+lib;
        String resourceDev = mpowerRootDev+sep+mrcclasses;
        File resourceDevF = new File(resourceDev);
        if (!resourceDevF.exists()) {
            return "folder "+resourceDev+" does not exist";
        }
        String resourcePrd = mpowerRootProd+sep+mrcclasses;
        File resourcePrdF = new File(resourcePrd);
        if (!resourcePrdF.exists()) {
        	resourcePrdF.mkdir();
            log.info("folder "+resourcePrd+" created");
        }
        try {
            FileUtils.copyDirectory(resourceDevF, resourcePrdF);
            log.info("Copy dictionary "+lib+" to "+resourcePrd);
        } catch (IOException e) {
            log.error(e);
            msg = e.getMessage();
        }
        
        return msg;
    }

    /**
     * Creates the whole destination path, then copies each app with the four-argument copyApp, so
     * no chart dependencies are copied and asset files are not routed to mrcclasses; always
     * returns null.
     */
    public String copyApps(String mpowerRootDev, String mpowerRootProd, String lib, List<String> appnames) {
        log.info("mpower development: "+mpowerRootDev+" mpower production: "+mpowerRootProd);
        // check directory exist
        String dest = mpowerRootProd + sep + "WEB-INF"+sep+"classes"+sep+lib;
        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        for (String appname : appnames) {
            log.info("Copy app "+appname);
            copyApp(mpowerRootDev, destDir, lib, appname);
        }
        return null;
    }

    /**
     * Copies every path from appFiles flat into destDir, including any mrcclasses asset files;
     * each failure is logged and the loop continues.
     */
    public String copyApp(String mpowerRootDev, File destDir, String lib, String appname) {

        List<String> appfiles = appFiles(mpowerRootDev, lib, appname);
        log.info("mpower development: "+mpowerRootDev+" destination directory: "+ destDir.getAbsolutePath());
        
        for (String file : appfiles) {
            File srcFile = new File(file);
            try {
                FileUtils.copyFileToDirectory(srcFile, destDir);
                log.info("Copy file "+srcFile +" to "+destDir);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }

        return null;
    }



    /*
     * Retrieve files by app and copy them, including chart dependencies
     * mpowerRootDev mPowerLocation
     */
    public String copyApp(String mpowerRootDev, String mpowerRootProd, File destDir, String lib, String appname) {
        // Both roots are converted to the platform separator so that the string replace below can
        // match them inside the absolute paths that appFiles returns.
        String systemmpowerRootDev = StringUtils.replace(mpowerRootDev, "/", File.separator);
        systemmpowerRootDev = StringUtils.replace(systemmpowerRootDev, "\\", File.separator);
        String systemmpowerRootProd = StringUtils.replace(mpowerRootProd, "/", File.separator);
        systemmpowerRootProd = StringUtils.replace(systemmpowerRootProd, "\\", File.separator);
        
        List<String> appfiles = appFiles(mpowerRootDev, lib, appname);

        log.info("mpower development: "+mpowerRootDev+" destination directory: "+ destDir.getAbsolutePath());
        
        for (String file : appfiles) {
            File srcFile = new File(file);
            try {
                if (file.contains("mrcclasses")) {
                    // Maps the development path to the production path and keeps the asset
                    // subfolder, e.g. with roots "/opt/dev/mrcjava" and "/opt/prd/mrcjava", the
                    // file "/opt/dev/mrcjava/mrcclasses/L/R1/img/a.png" goes to the folder
                    // "/opt/prd/mrcjava/mrcclasses/L/R1/img".
                    String mrcclasssesDest = StringUtils.replace(file, systemmpowerRootDev, systemmpowerRootProd);
                    mrcclasssesDest = mrcclasssesDest.substring(0, mrcclasssesDest.lastIndexOf(File.separator));
                    File mrcclassesDestDir = new File(mrcclasssesDest);
                    if (!mrcclassesDestDir.exists()) {
                    	mrcclassesDestDir.mkdirs();
                    }
                    FileUtils.copyFileToDirectory(srcFile, mrcclassesDestDir);
                } else {
                    FileUtils.copyFileToDirectory(srcFile, destDir);
                }
                log.info("Copy file "+srcFile +" to "+destDir);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
        }
        
        // validate if chart dependencies need to be copied
        String mpowerRoot = mpowerRootDev.substring(0, mpowerRootDev.indexOf("mrcjava"));
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
        ApplicationMetadata appMeta = modelUtil.getModel(appname, lib);
        if (appMeta!=null) {
        	AppModel model = appMeta.getAppModel();
	        // Each chart is handled on its own, and any failure is silently ignored so that the
	        // remaining charts are still copied.
	        for (Chart chart : model.getCharts()) {
	        	try {
		        	String url = chart.getUrl();
		        	String template = chart.getTemplate();
		        	copyChartDependencies(url, template, mpowerRootDev, mpowerRootProd);
	        	} catch (Exception e) {}
	        }
        }
        return null;
    }
    
    /**
     * Looks for objname.class and objname.java in the development classes folder; either one may
     * be missing, and copyAppCustomObject2 skips it.
     */
    public String copyAppCustomObject(String mpowerRootDev, File destDir, String lib, String objname) {

        // src
        String dir = mpowerRootDev + sep + "WEB-INF"+sep+"classes"+sep+lib;
        String filec = dir+sep+objname+".class";
        File srcFile = new File(filec);
        copyAppCustomObject2(srcFile, destDir);
        String filej = dir+sep+objname+".java";
        File srcFilej = new File(filej);
        copyAppCustomObject2(srcFilej, destDir);
        
        return null;
    }

    /**
     * Returns null in every case; a missing source file is skipped without logging, and a copy
     * failure is only logged.
     */
    public String copyAppCustomObject2(File srcFile, File destDir) {
        if (!srcFile.exists()) {
            return null;
        }
        try {
            FileUtils.copyFileToDirectory(srcFile, destDir);
            log.info("Copy file "+srcFile +" to "+destDir);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    
    
    /**
     * filepath is relative to both roots. Only a missing development folder produces a message; a
     * missing source file or a failed copy still returns null. The production folder is created
     * with all its parents.
     */
    public String copyFile(String mpowerRootDev, String mpowerRootProd, String file, String filepath) {
    	String msg = null;
        log.info("Copying file: "+ file+ " to location "+filepath);
        log.info("mpower development: "+mpowerRootDev+" mpower production: "+mpowerRootProd);
        String dirDev = mpowerRootDev + sep + filepath;
        File dirDevF = new File(dirDev);
        if (!dirDevF.exists()) {
            return "folder "+dirDev+" does not exist";
        }
        String dirProd = mpowerRootProd + sep + filepath;
        File dirProdF = new File(dirProd);
        if (!dirProdF.exists()) {
        	dirProdF.mkdirs();
        }
        File srcFile = new File(dirDev+sep+file);
        if (!srcFile.exists()) {
        	log.info(srcFile.getAbsoluteFile()+" does not exist. Skip copy.");
            return null;
        }
        try {
            FileUtils.copyFileToDirectory(srcFile, dirProdF);
            log.info("Copy file "+srcFile +" to "+ dirProdF);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        
        return msg;
    }
    
    /*
     * Main file copy method
     */
    public String copyFileAll(String mpowerRootDev, String mpowerRootProd, String lib, List<MRCFILES> allRecords) {
    	String msg = null;
    	
        for (MRCFILES mrcfile : allRecords) {
        	// The "\DD" marker is replaced by the library, and the remaining backslashes become
        	// the platform separator, e.g. "mrcclasses\DD" with lib "L1" becomes "mrcclasses/L1"
        	// on Unix.
        	String filePath = StringUtils.replace(mrcfile.FILEPATH, "\\DD", sep+lib);
        	filePath = StringUtils.replace(filePath, "\\", sep);
        	String filename = mrcfile.FILEID;
        	String tgtfile = mpowerRootProd+sep+filePath+sep+filename;
        	// Files that already exist in production are never overwritten here, unlike in
        	// copyDictionary.
        	if (new File(tgtfile).exists()) {
        		continue;
        	}
            // These two names are copied as apps through the name filter of appFiles rather than
            // as plain files; both spellings of mrcmenu are tried.
            if (filename.equals("mrcmenu") || filename.equals("MrcAppSecurity")) {
                // support mrcmenu as java file in MRCJAVA or CLIENT DD folder
            	// MrcAppSecurity. 
            	String dest = mpowerRootProd + sep + "WEB-INF"+sep+"classes"+sep+lib;
            	File destDir = new File(dest);
                if (filename.equals("mrcmenu")) {
                    copyApp(mpowerRootDev, destDir, lib, "mrcmenu");
                    copyApp(mpowerRootDev, destDir, lib, "mrcMenu");
                } else if (filename.equals("MrcAppSecurity")) {
                    copyApp(mpowerRootDev, destDir, lib, "MrcAppSecurity");
                }
                continue;
            }
        	// msg is overwritten on each record, so only the result of the last copyFile call is
        	// returned.
        	msg = copyFile(mpowerRootDev, mpowerRootProd, filename, filePath);
        }
        
        return msg;
    }

    /**
     * A URL such as "L1.D00005?x=1" loses its query and is split on dots into library "L1" and app
     * "D00005". Only apps starting with "D" are copied, and that copy can in turn follow their own
     * charts. A URL without a dot throws, and the catch in copyApp absorbs it. A template is
     * copied from the fixed custom graph template folder.
     */
    public void copyChartDependencies(String url, String template, String mpowerRootDev, String mpowerRootProd) {
    	if (url!=null && !url.trim().isEmpty()) {
        	url = url.contains("?")?url.substring(0, url.indexOf("?")):url;
        	String[] parts = url.split("\\.");
        	String chartmodelLib = parts[0];
        	String app = parts[1];
        	if (app.startsWith("D")) {
        		File chartDestDir = new File(mpowerRootProd + sep + "WEB-INF"+sep+"classes"+sep+chartmodelLib);
        		this.copyApp(mpowerRootDev, mpowerRootProd, chartDestDir, chartmodelLib, app);
        	}
    	}
    	if (template!=null && !template.isEmpty()) {
			String templatePath = "mrcclasses"+sep+"mrc-graph-templates"+sep+"v2"+sep+"custom";
			this.copyFile(mpowerRootDev, mpowerRootProd, template, templatePath);
    	}
    }
    
    /**
     * Sample run against local roots; it copies only the MRCJAVA2 dictionary.
     */
    public static void main(String args[]) {
        String dirDev = "C:/m-power_distribution/m-power/mrcjava";
        String dirPrd = "C:/m-power/mrcjava";
        List<String> apps = new ArrayList<String>();
        apps.add("I00010");
        apps.add("I00011");
        CopyApp cp = new CopyApp(); 
        cp.copyDictionary(dirDev, dirPrd, "MRCJAVA2");
    }
}
