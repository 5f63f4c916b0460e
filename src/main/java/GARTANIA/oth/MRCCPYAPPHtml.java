/*
 * Copies an application's generated files from one library to another under a new number. copyApp
 * lists files in the source classes folder whose names start with the old application name and end
 * in .html, .xml, .java or .json. Each file goes through copy1File, which rewrites its text and
 * writes it under the new name. copyApp then copies the matching mrcclasses subfolder as a whole
 * and renames the files inside it.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import com.jaldelor.util.ServerProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCPYAPPHtml {
	private Logger log =  LogManager.getLogger(this.getClass());
	public void copyApp(int toNum, int fromNum, String toQtype, String fromQtype, String desc, String fromlib, String tolib){
		// Copying runs only when fromQtype is blank after trimming; any other value returns at
		// once and copies nothing.
		if (!fromQtype.trim().equals("")) return;
		// Both names take toQtype as their prefix, so fromQtype plays no part in naming.
		String frName = toQtype+GARTANIAUtil.make5digit(""+fromNum);
		String toName = toQtype+GARTANIAUtil.make5digit(""+toNum);
		String fromdir = ServerProperties.mpowerMrcjavaClasses+fromlib;
		List<String> appfiles = appfiles(fromdir, frName);
		for (String file : appfiles){
			// Every occurrence of frName in the file name is replaced, not just the leading one.
			String toFile = StringUtils.replace(file, frName, toName);
			copy1File(file,toFile,frName,toName, tolib, fromlib);
		}
		String mrcclassesFolder = ServerProperties.mpowerMrcjava+File.separator+"mrcclasses";
		File fromFileDir = new File(mrcclassesFolder+File.separator+fromlib+File.separator+frName);
		File toFileDir = new File(mrcclassesFolder+File.separator+tolib+File.separator+toName);
		try {
			FileUtils.copyDirectory(fromFileDir, toFileDir);
			// The listing is recursive because copyDirectory copies nested folders as well.
			Collection<File> files = FileUtils.listFiles(toFileDir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
			for (File file : files){
				if (file.getName().startsWith(frName)){
					  // replaceFirst reads frName as a regular expression and changes only its
					  // first match in the name.
					  String newFileName = file.getName().replaceFirst(frName, toName);
					  file.renameTo(new File(file.getParent(), newFileName));
				}
			}
		} catch (Exception e) {
			// Failures here, such as a missing source folder, which copyDirectory reports with an
			// exception, are printed and not thrown, and the files copied earlier stay in place.
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Reads the whole source file as one string, replaces every occurrence of frName with toName,
	 * and writes the result to toFile in tolib's classes folder.
	 */
	public void copy1File(String file, String toFile, String frName,String toName, String tolib, String fromlib){
		String sep = File.separator;
		String fromdir = ServerProperties.mpowerMrcjavaClasses+fromlib;
		File srcFile = new File(fromdir+sep+file);
		try {
			String frStr = FileUtils.readFileToString(srcFile);
			String toStr = StringUtils.replace(frStr, frName, toName);
			// Across libraries, every occurrence of the fromlib text in the content is replaced as
			// well, not only in paths.
			if (!tolib.equals(fromlib)){
				toStr = StringUtils.replace(toStr, fromlib, tolib);
			}
			String todir = ServerProperties.mpowerMrcjavaClasses+tolib;
			File destFile = new File(todir+sep+toFile);
			FileUtils.write (destFile, toStr);
		} catch (IOException e1) {
			// An unreadable or unwritable file is logged and skipped, so copyApp goes on with the
			// next file.
			log.error(e1.getMessage(),e1);
		}
	}
	
	/**
	 * Returns bare file names, not full paths, of the files in dire that start with appname and
	 * have one of the four listed extensions.
	 */
	List<String> appfiles(String dire, final String appname) {
		List<String> list = new ArrayList<String>();
		File dir = new File(dire);
		FilenameFilter filter = new FilenameFilter() {
		       public boolean accept(File dir, String name) {
		    	if( name.startsWith(appname) 
		    		&& (name.endsWith(".html") || name.endsWith(".xml")|| name.endsWith(".java") || name.endsWith(".json"))){
		    		return true; 
		    	}
		    	else {
		    		return false;
		    	}
		       }
		};
		
		String[] children = dir.list(filter);
		for (int i = 0; i < children.length; i++) {
			String filename = children[i];
			list.add(filename);
		}
		return(list);
	}

	/**
	 * Prints the names that appfiles finds for one fixed folder and application name.
	 */
	public static void main(String[] args) {
		String dir = "C:/m-power_distribution/m-power/mrcjava/WEB-INF/classes/MRCISSUES";
		MRCCPYAPPHtml ss = new MRCCPYAPPHtml();
		List<String> appfiles = ss.appfiles(dir, "I00010");
		for (String file : appfiles){
			System.out.println(file);
		}
	}
}
