/*
 * Command-line tool that swaps the jar set in a web context's runtime lib folder according to a
 * JSON manifest, choosing the jars by JDK version. moveJars reads the manifest from the context's
 * META-INF and the JDK version from a text file under the root. It then picks a version
 * definition, deletes every jar in the "allKnownJars" group from WEB-INF/lib, and copies in the
 * jars of each group listed under that version from META-INF/libs. updateJarManifests works the
 * other way, rebuilding the "shared" and "allKnownJars" groups of both contexts' manifests from
 * the files found in META-INF/libs.
 */
package com.jaldelor.updates;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/** Class to update jar files based on a jdk  version.
*/
public class JarUpdater {
	/**
	 * Pretty printing keeps the rewritten manifests readable.
	 */
	Gson gson;
		
	final static String MANIFEST_FILE="jar-manifest-mrcjava.json";
	final static String sep = File.separator;
	
	final static String JDK_VERSION_FILE="JDK_Version.txt";
	final static String MANIFEST_PATH="META-INF";
	final static String SHIPPED_JAR_PATH=MANIFEST_PATH + sep + "libs";
	final static String RUNTIME_JAR_PATH="WEB-INF" + sep + "lib";
	final static String GROUP_ALL_KNOWN_JARS="allKnownJars";
	
	// shared contains the jars that we do some work on.
	final static String GROUP_SHARED_JARS="shared";
	final static int DEFAULT_JDK_VERSION=8;
	
	String mpowerRoot; // m-Power root directory
	String contextPath;  // mrcjava or mrcwebgui
	
	/**
	 * args[0] is the root and is required; the context comes from args[1] only when exactly two
	 * arguments are given, and is "mrcjava" otherwise.
	 */
	public JarUpdater(String[] args){
		gson = new GsonBuilder().setPrettyPrinting().create();
		this.mpowerRoot = args[0];
		this.contextPath = "mrcjava";
		if(args.length==2){
			this.contextPath=args[1];
		}
	}
	
	public void moveJars(){
		String contents;
		JarManifest manifest;
		
		String path=mpowerRoot + sep + contextPath + sep+ MANIFEST_PATH + sep + MANIFEST_FILE;
		
		// The replace changes every "mrcjava" in the path, the folder and the file name alike, so
		// this context reads its own manifest.
		if(contextPath.contentEquals("mrcwebgui")){
			path = StringUtils.replace(path,"mrcjava","mrcwebgui");
		}
		
		File m = new File(path);
		try
		{
			contents = FileUtils.readFileToString(m, "UTF-8");
			manifest = gson.fromJson(contents, JarManifest.class);
			
			int jdkVersion = this.getJDKVersionFromFile();
			// Stops before anything is deleted when no version definition fits, so the lib folder
			// is not left empty.
			if(this.getVersionDefinition(manifest, jdkVersion)==null)
				return;
			
			// Removal runs first so that copying puts back only the jars chosen for this JDK
			// version.
			this.removeExistingJarsFromLib(manifest);
			this.copyJarsToLib(manifest, jdkVersion);
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeExistingJarsFromLib(JarManifest manifest){
		
		JarGroup allKnownJars = getJarGroup(GROUP_ALL_KNOWN_JARS,manifest);
		for (String jar : allKnownJars.getJarList())
		{
			removeJar(jar);
		}		
		
	}

	public void copyJarsToLib(JarManifest manifest, int jdkVersion){
		
		Version versionDef = getVersionDefinition(manifest,jdkVersion);
		
		for(String jarGroupName : versionDef.getAdd()){
			
			JarGroup jarGroup = getJarGroup(jarGroupName,manifest);
			// Group names missing from the manifest are skipped.
			if(jarGroup==null)
				continue;
			
			for(String jar : jarGroup.getJarList()){
				copyJar(jar);
			}
		}
		
	}

	
	/**
	 * Returns 8 when the file is missing, blank or not a number; "1.8" maps to 8 and "11" to 11.
	 */
	public int getJDKVersionFromFile(){

		String contents;
		
		String path=mpowerRoot + sep + JDK_VERSION_FILE;		
		File f = new File(path);
		if(!f.exists()){
			// just return the default rather than fail the updates
			return DEFAULT_JDK_VERSION;
		}
		
		try
		{
			contents = FileUtils.readFileToString(f, "UTF-8");
			
			contents = contents.trim();
			if(contents.isEmpty()){
				return DEFAULT_JDK_VERSION;
			}
			// 1.8 is really 8
			if(contents.contentEquals("1.8"))
				return 8;
			
			return Integer.parseInt(contents);
			
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch(NumberFormatException nfe){
			// just return the default
		}
		return DEFAULT_JDK_VERSION;
	}
	
	
	
	public String getLib(){
		return mpowerRoot + sep + contextPath + sep + RUNTIME_JAR_PATH;
	}
	
	/**
	 * Returns the first group whose name matches exactly, or null.
	 */
	public JarGroup getJarGroup(String groupName, JarManifest manifest){
		
		for(JarGroup group : manifest.getJarGroups()){
			if(group.getName().equals(groupName)){
				return group;
			}
		}
		return null;
	}
	
	public void removeJar(String jar){
		String f = this.getLib() + sep + jar;
		try
		{
			// Touch creates the file if it is absent, so forceDelete does not throw for jars that
			// are not in lib.
			FileUtils.touch(new File(f));
			FileUtils.forceDelete(FileUtils.getFile(f));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void copyJar(String jar){
		
		String from = mpowerRoot + sep + contextPath + sep + SHIPPED_JAR_PATH + sep + jar;
		String to = mpowerRoot + sep + contextPath + sep + RUNTIME_JAR_PATH + sep + jar;
		File fromFile =new File(from);
		File toFile = new File(to);
		try
		{
			// Copy failures are ignored, for example a listed jar that was not shipped.
			FileUtils.copyFile(fromFile, toFile);
		} catch (IOException e)
		{
			// ignore jars that cannot be copied
		}
		
	}
	
	/**
	 * An exact match comes first. Otherwise the code takes the highest version below the requested
	 * one but above 8, and failing that the entry for 8, or null if there is none. With 8, 11 and
	 * 17, a request for 21 gives 17 and a request for 9 gives 8.
	 */
	public Version getVersionDefinition(JarManifest manifest, int version){
		
		// Try to match it first
		for(Version ver : manifest.getVersions()){
			if(ver.getVersion()==version)
				return ver;
		}
		
		int low=DEFAULT_JDK_VERSION; // lowest we have, reset with higher
		// no match first, first matching lower than this
		int high=0;
		
		for(Version ver : manifest.getVersions()){
			
			if(ver.getVersion()<version){
				if(ver.getVersion()>low) {
					low=ver.getVersion().intValue();
				}
			}
		}
		for(Version ver : manifest.getVersions()){
			if(ver.getVersion()==low)
				return ver;
		}		
		return null;
	}
	
	/**
	 * Prints the "allKnownJars" group of a fixed manifest, with duplicates removed, as quoted,
	 * comma-ended JSON strings.
	 */
	public void uniqueJarList(){
		String contents;
		JarManifest manifest;
		
		String path="C:\\Users\\user01\\Documents\\dev-docs\\jar-java-upgrades-2022\\jar-manifest-mrcwebgui.json";
		
		File m = new File(path);
		try
		{
			contents = FileUtils.readFileToString(m, "UTF-8");
			manifest = gson.fromJson(contents, JarManifest.class);
			
			JarGroup group = getJarGroup(GROUP_ALL_KNOWN_JARS,manifest);
			
			List<String> uniqueJars = new ArrayList<String>();
			for(String str : group.getJarList()){
				if(!uniqueJars.contains(str))
					uniqueJars.add(str);
			}
			// Sorted without regard to case.
			Collections.sort(uniqueJars, Comparator.comparing(String::toLowerCase));
			for(String name : uniqueJars){
				System.out.println("\""+name+"\",");
			}
						
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The "shared" group is replaced by the sorted file list, while "allKnownJars" keeps its old
	 * names plus new ones and is sorted again. The whole manifest is then written back, and any
	 * failure is only printed.
	 */
	public void updateManifest(String context){
		
		String metaInf = mpowerRoot + sep + context + sep + MANIFEST_PATH;
		String libPath=metaInf + sep + "libs";
		String mf= metaInf + sep + "jar-manifest-" + context + ".json";
		
		List<String> sharedJarList = new ArrayList<String>();
		List<String> allKnownJars = new ArrayList<String>();
		
		// Non-recursive with no extension filter, so every file in the folder counts as a jar.
		Collection<File> directoryJars = FileUtils.listFiles(new File(libPath), null, false);
		
		for(File f : directoryJars){
			sharedJarList.add(f.getName());
		}
		
		File m = new File(mf);
		try
		{
			String contents = FileUtils.readFileToString(m, "UTF-8");
			JarManifest manifest = gson.fromJson(contents, JarManifest.class);
			
			// replace lib in shared
			JarGroup sharedJars = getJarGroup(GROUP_SHARED_JARS,manifest);
			Collections.sort(sharedJarList, Comparator.comparing(String::toLowerCase));
			sharedJars.setJarList(sharedJarList);
			
			// add to allKnownJars
			JarGroup allKnowJarsGroup = getJarGroup(GROUP_ALL_KNOWN_JARS,manifest);
			allKnownJars.addAll(allKnowJarsGroup.getJarList());
			for(String str : sharedJarList){
				if(!allKnownJars.contains(str)){
					allKnownJars.add(str);
				}
			}
			Collections.sort(allKnownJars, Comparator.comparing(String::toLowerCase));
			allKnowJarsGroup.setJarList(allKnownJars);
			
			//write back out
			contents = gson.toJson(manifest,JarManifest.class);			
			FileUtils.writeStringToFile(m, contents, "UTF-8");
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public void updateJarManifests(){
		
		this.updateManifest("mrcjava");
		this.updateManifest("mrcwebgui");
		
	}	
	
	public static void main(String[] args)
	{
		JarUpdater updater = new JarUpdater(args); 
		updater.moveJars();
	}	
}
