/*
 * Copies an application from one library folder to another under the given directory's m-power
 * tree, then compiles its Java sources in the background. main takes five arguments: source
 * library, target library, base directory and two jar folders. It first copies the shared js/css
 * files through NestedFileCopy, then lists the app-level files in the source library folder found
 * by CheckEmbedded.appLocation. Each of those files is rewritten into the target folder with the
 * library name replaced. Finally it builds a classpath from the jars and hands the Java file names
 * to an AppCompilerThread.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class CopyDictionaryFiles {
	public static final String SEP = File.separator;
	public static void main(String args[]) {
		
		// The five arguments are read by position, so fewer than five makes this throw
		// ArrayIndexOutOfBoundsException before anything is copied.
		String fromLib = args[0];
		String toLib = args[1];
		String curDir = args[2];
		String mrcjavaLib = args[3];
		String tomcatLib = args[4];		
		System.out.println("Copy From Lib: " + fromLib);
		System.out.println("Copy To Lib: " + toLib);
		System.out.println("Current Directory: " + curDir);
		
		// first replace the dictionary files, css,js
		copyDictionaryFiles(curDir, fromLib, toLib);
		// find list all the app-level files to include the java ones as well
		List<String> appfiles = appfiles(curDir, fromLib);
		// replace libraries and export .html, .xml, .java, .json only
		for(String file: appfiles) copy1AppFile(curDir,file,toLib,fromLib);
		// re-compile any java files
		String jars = jarsInDirectory(mrcjavaLib) + jarsInDirectory(tomcatLib);
		// Only bare file names are collected here; the compile thread also gets toLib and curDir
		// to work with them.
		List<String> javaFiles = javaFiles(curDir, fromLib);
		System.out.println("Found " + javaFiles.size() + " java files to compile");
		AppCompilerThread compileThread = new AppCompilerThread(javaFiles, toLib, jars, curDir);
        // main returns right after start, but the new thread is not a daemon, so the JVM stays
        // alive until compilation ends.
        Thread thread = new Thread(compileThread);
        thread.start();
	}
	
	public static void copyDictionaryFiles(String curDir, String fromLib,String toLib) {
		System.out.println("Copy dictionary js/css files");
		// Folders named images are passed to the copy as ones to skip.
		List<String> foldersToIgnore = List.of("images");
		String dir = curDir + SEP + "m-power" + SEP + "mrcjava"
	    		+ SEP + "mrcclasses";
	    try {
			NestedFileCopy.copyAndReplace(dir, fromLib, toLib, foldersToIgnore);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/*
	 * Find all the app-level files, i.e., those matching the from library
	 */
    static List<String> appfiles(String curDir, String fromLib) {
    	String mpowerLoc = curDir + SEP + "m-power" + SEP;
    	String libFolder = CheckEmbedded.appLocation(mpowerLoc, fromLib);
    	System.out.println("Find app files to copy in: " + libFolder);
    	List<String> list = new ArrayList<>();
    	File dir = new File(libFolder);

    	FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
        	if(name.endsWith(".html") || name.endsWith(".xml")
        	|| name.endsWith(".java") || name.endsWith(".json")) return true;
        	else return false;
           }
    	};
    	// The filter keeps only .html, .xml, .java and .json names; the source folder must exist,
    	// since list returns null otherwise and the loop below would throw.
    	String[] children = dir.list(filter);
    	for (int i = 0; i < children.length; i++) {
    		String filename = children[i];
    		list.add(filename);
    	}
    	return list;
    }
    
    public static void copy1AppFile(String curDir, String file, String tolib, String fromlib) {
    	String mpowerLoc = curDir + SEP + "m-power" + SEP;
    	String libFolder = CheckEmbedded.appLocation(mpowerLoc, fromlib); 	
    	File srcFile = new File(libFolder + SEP + file);
        try {
            String frStr = FileUtils.readFileToString(srcFile, "UTF-8");
            String toStr = frStr;
            // Every occurrence of the source library name in the text becomes the target name,
            // e.g. "LIBA.R00001" turns into "LIBB.R00001" when copying LIBA to LIBB.
            if(!tolib.equals(fromlib)) {
                toStr = StringUtils.replace(toStr, fromlib, tolib);
              }
            String todir = CheckEmbedded.appLocation(mpowerLoc, tolib);
            File destFile = new File(todir + SEP + file);
            // Creates the target library folder if it does not exist yet.
            destFile.getParentFile().mkdirs();
            FileUtils.write(destFile, toStr, "UTF-8");
            System.out.println("Copy " + srcFile + " to: " + destFile);
         } catch (IOException e1) {
            // A read or write failure is printed and only this file is skipped; main goes on with
            // the rest.
            System.out.println(e1.getMessage());
            }
    }
     
    /**
     * Construct classpath 
     * @param jarlib location of jar files
     * @return String classpath with all the jars in directory
     */
    public static String jarsInDirectory(String jarlib) {
    	File dir = new File(jarlib);
    	String[] children = dir.list();
    	StringBuilder cp = new StringBuilder();
    	String os = System.getProperty("os.name").toLowerCase();
    	String deli = ":";
    	// A missing or unreadable jar folder gives an empty string, so it adds nothing to the
    	// classpath.
    	if(children == null) {
    		return cp.toString();
    	}
    	// Any os.name containing "window" or "nt" selects ";", otherwise ":".
    	if(os.indexOf("window") >= 0 || os.indexOf("nt") >= 0) deli = ";";
    	for (int i = 0; i < children.length; i++) {
    		// Get filename of file or directory
    		String name = children[i];
    		// Each jar gets a trailing delimiter, so main can join two results directly, e.g.
    		// "a/x.jar:" + "b/y.jar:".
    		if (name.endsWith(".jar")) cp.append(jarlib+SEP+name+deli);
    	}
    	return cp.toString();
    }
    
    /*
	 * Find all the app-level java files to compile
	 */
    static List<String> javaFiles(String curDir, String fromLib){
    	String mpowerLoc = curDir + SEP + "m-power" + SEP;
    	String libFolder = CheckEmbedded.appLocation(mpowerLoc, fromLib); 	
    	System.out.println("Find app java files to compile in: " + libFolder);
    	List<String> list = new ArrayList<>();
    	File dir = new File(libFolder);

    	FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
        	if(name.endsWith(".java")) return true;
        	else return false;
           }
    	};
    	String[] children = dir.list(filter);
    	for (int i = 0; i < children.length; i++) {
    		String filename = children[i];
    		list.add(filename);
    	}
    	return list;
    }
}
