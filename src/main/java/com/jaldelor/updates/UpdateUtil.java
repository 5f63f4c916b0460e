/*
 * Brings a context's Spring context XML file under WEB-INF/classes into line with newer Spring
 * through plain text replacement. It removes dependency-check attributes and singleton="false",
 * turns singleton="true" into scope="singleton", and points the DTD reference at a local file
 * name. The given context is processed first, and then "mrcwebgui" always is.
 */
package com.jaldelor.updates;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateUtil {
	private static final Logger log = LogManager.getLogger(UpdateUtil.class);							
	
	public final static String SPRING_CONTEXT_FILE="mrc-spring-context.xml";
	
	public final static String sep = File.separator;
	public final static String REPLACE_DEPENDENCY_CHECK="dependency-check=\"default\"";
	public final static String REPLACE_DEFAULT_DEPENDENCY_CHECK="default-dependency-check=\"none\"";
	public final static String REPLACE_SINGLETON_FROM="singleton=\"true\"";
	public final static String REPLACE_SINGLETON_TO="scope=\"singleton\"";
	public final static String REPLACE_DTD_FROM="http://www.springframework.org/dtd/spring-beans.dtd";
	public final static String REPLACE_DTD_TO="spring-beans.dtd";
	public final static String REPLACE_SINGLETON_FALSE_FROM="singleton=\"false\"";
	
	public final static String UPDATED_SUCCESS_MSG="Updated " + SPRING_CONTEXT_FILE + " file in context: ";	
	
	/**
	 * in spring context file, do find/replaces to bring in line with spring 5
	 */
	public static void updateForSpring5(String[] args) {

		// Arguments follow JarUpdater: the root first, then an optional context that is used only
		// when exactly two are given.
		String mpowerRoot = args[0];
		String contextPath="mrcjava";
		if(args.length==2){
			contextPath=args[1];
		}
		
		log.info("m-Power root is: " + mpowerRoot);
		log.info("Context path is: " + contextPath);
		
		File f = getSpringFile(contextPath, mpowerRoot);
		try
		{
			String contents = FileUtils.readFileToString(f, "UTF-8");
			
			contents = replaceSpringContext(contents);

			FileUtils.writeStringToFile(f, contents, "UTF-8");
			log.info(UPDATED_SUCCESS_MSG + contextPath);
			
		} catch (IOException e)
		{
			log.error(e.getMessage());
		}
		// When the given context is already "mrcwebgui", the file is processed twice, and the
		// second pass finds nothing left to replace.
		f = getSpringFile("mrcwebgui", mpowerRoot);
		try
		{
			String contents = FileUtils.readFileToString(f, "UTF-8");
			
			contents = replaceSpringContext(contents);

			FileUtils.writeStringToFile(f, contents, "UTF-8");

			log.info(UPDATED_SUCCESS_MSG + "mrcwebgui");

		} catch (IOException e)
		{
			log.error(e.getMessage());
		}
		
	}
	
	public static String replaceSpringContext(String contents){
		// Removed attributes leave their surrounding whitespace in place.
		contents = StringUtils.replace(contents, REPLACE_DEFAULT_DEPENDENCY_CHECK, "");
		contents = StringUtils.replace(contents, REPLACE_DEPENDENCY_CHECK, "");
		contents = StringUtils.replace(contents, REPLACE_SINGLETON_FALSE_FROM, "");
		contents = StringUtils.replace(contents, REPLACE_SINGLETON_FROM, REPLACE_SINGLETON_TO);

		contents = StringUtils.replace(contents, REPLACE_DTD_FROM,REPLACE_DTD_TO);		
		
		return contents;
		
	}

	public static File getSpringFile(String context, String mpowerRoot){
		
		String path = mpowerRoot +sep + context + sep+ "WEB-INF" + sep + "classes" + sep + SPRING_CONTEXT_FILE;
		return new File(path);
		
	}
	
	
	
	public static void main(String[] args) {
		
		updateForSpring5(args);
		
	}

}
