/*
 * Compiles a list of Java source files with javac, one process per file, as a Runnable. run builds
 * a single javac command line from the classpath and hands each file to execCmd. execCmd runs the
 * process in the classes folder, prints its stderr and returns that text only when javac fails.
 */
package com.jaldelor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AppCompilerThread implements Runnable {

	/**
	 * Source file names, each resolved under toLib and compiled by its own javac run.
	 */
	List<String> javaFiles;
	public String toLib;
	public String classpath;
	public String curDir;

	public AppCompilerThread(List<String> javaFiles, String tolib, String classpath, String curDir) {
		this.javaFiles = javaFiles;
		this.toLib = tolib;
		this.classpath = classpath;
		this.curDir=curDir;
	}

	public void run() {
		// Compile from m-power/mrcjava/WEB-INF/classes under curDir
		String path =   curDir + SEP + "m-power" + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
		// The classes folder javac runs in (the library's apps and what they use) comes first, then the jars.
		classpath = "." + File.pathSeparator + StringUtils.replace(classpath,  "mrcwebgui", "mrcjava");

		// Runtime.exec splits the command at spaces and passes quotes on: only Windows reads them off again.
		String quote = SEP.equals("\\") ? "\"" : "";
		// cmd ends in a space and " -nowarn" adds another; Runtime.exec splits at whitespace, so
		// the double space is ignored.
		String cmd = "javac -encoding utf8 -classpath " + quote + classpath + quote + " ";
		File dir = new File(path);
		int count = 1;
		for (String fileName : javaFiles) {
			// When toLib is relative, this path resolves against dir, e.g. toLib LIB1 and A.java
			// give LIB1/A.java under the classes folder.
			String finalCommand = cmd + " -nowarn " + toLib + SEP + fileName;
			System.out.println("Compile app with command: " + finalCommand);
			// The returned error text is not used here; run moves on to the next file whatever
			// javac reports.
			AppCompilerThread.execCmd(finalCommand, null, dir);

			System.out.println("Compiled " + count + " of " + this.javaFiles.size() + "apps for dictionary " + toLib);
			count++;
		}

	}

	/**
	 * A null env inherits this process's environment. Returns null after a zero exit, the stderr
	 * text after a positive exit, or an "Error in execCmd()" message on an IO or interrupt
	 * failure.
	 */
	public static String execCmd(String cmd, String[] env, File dir) {
		String msg = null;
		String msgerr = "";
		BufferedReader br = null;
		try {

			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(cmd, env, dir);
			InputStream stderr = proc.getErrorStream();
			InputStreamReader isr = new InputStreamReader(stderr);
			br = new BufferedReader(isr);
			String line = "";
			// stderr is read to its end before waitFor, because a child that fills the error pipe
			// blocks and never exits; stdout is not read.
			while ((line = br.readLine()) != null) {
				msgerr = msgerr + "  " + line + " \n";
			}

			int exitVal = proc.waitFor();
			if (exitVal > 0) {
				msg = msgerr; // Error exit, return messages
			}
			System.out.println("Message from compiler: " + msgerr);

		} catch (IOException ex) {
			System.out.println("IO error: " + ex.getMessage());
			msgerr = "Error in execCmd(): " + ex.getMessage();
			msg = msgerr;
		} catch (InterruptedException ex) {
			System.out.println("InterruptedException " + ex.getMessage());
			msgerr = "Error in execCmd(): " + ex.getMessage();
			msg = msgerr;
		} catch (Exception ex) {
			System.out.println("Exception compiling " + ex.getMessage());
		}finally {
			if(br!=null) {
			try {
				br.close();
			}catch(IOException e) {
			}
			}
		}

		return msg;
	}

	public static final String SEP = File.separator;

}
