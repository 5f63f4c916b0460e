/*
 * Compiles a list of Java sources in turn, each with its own javac command run from mrcjava's
 * WEB-INF/classes directory. After every file is done, it updates the web.xml entries and asks
 * TomcatAppReload to reload the mrcjava app on the given port.
 */
package com.jaldelor.util;

import com.jaldelor.generator2.CompileApp2;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.util.List;

import mrc.UpdateWebXml;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompileAppThread  implements Runnable {

	List<String> javaFiles;
	public String toLib;
	public ServletContext context;
	public String classpath;
	public int port;
	public static final String SEP = File.separator;

	private static Logger log = LogManager.getLogger(CompileAppThread.class);

	public CompileAppThread(List<String> javaFiles, String toLib, String classpath, ServletContext context, int port) {
		this.javaFiles = javaFiles;
		this.toLib = toLib;
		this.classpath = classpath;
		this.context = context;
		this.port = port;
	}

	@Override
	public void run() {
		String path = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
		// Every occurrence of mrcwebgui in the classpath is changed to mrcjava before use.
		classpath = StringUtils.replace(classpath, "mrcwebgui", "mrcjava");
        // Quotes keep the classpath as one argument even if it has spaces. The file paths added
        // later are not quoted.
        String cmd = "javac -encoding utf8 -classpath \"" + classpath + "\" ";
		
		File dir = new File(path);
		int count = 1;
		for (String fileName: javaFiles) {
			// toLib is taken relative to the working directory dir, which is WEB-INF/classes. The
			// joining separator is SEP.
			String finalCommand = cmd + toLib + SEP + fileName;		
			log.info("Compile app with command: " + finalCommand);
			CompileApp2.execCmd(finalCommand, null, dir);
			log.info("Compiled " + count + " of " + javaFiles.size() + "apps for dictionary " + toLib);
			count++;
		}
		// This runs only after the loop has handled every file.
		log.info("Do update webxml entries...");
		String[] args = new String[1];
		args[0] = CheckEmbedded.mPowerLoc;
		// UpdateWebXml gets the install location as its only argument.
		UpdateWebXml.main(args);
		TomcatAppReload.checkReload(context, Integer.toString(port), "mrcjava");		
	}	
}
