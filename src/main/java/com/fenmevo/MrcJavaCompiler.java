/*
 * Runs the Java compiler as an external process on a single command string and collects whatever
 * it writes to its error stream. That text is kept in errorMessage, logged and returned, and is
 * null when the compiler wrote nothing. If mpowerRoot is set, the process runs with mpowerRoot +
 * "mrcjava/WEB-INF/classes" as its working directory. doCompile only compiles when compileType is
 * positive; otherwise it returns the message left by the previous compile.
 */
package com.fenmevo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcJavaCompiler implements Serializable {

	private static final long serialVersionUID = -5513178598194470818L;

	private Logger log = LogManager.getLogger(this.getClass());
	
	private static final String CR = System.getProperty("line.separator");
	private static final String FILE_SEP = System.getProperty("file.separator");
	private static final String JAVA_HOME = System.getProperty("java.home");
	private static final String OS_NAME = System.getProperty("os.name");

	/**
	 * Kept between calls, so doCompile can return the result of an earlier compile.
	 */
	private String errorMessage;
	private String sourceFile;
	/**
	 * Stays 0 with the one-argument constructor, which makes doCompile skip compiling.
	 */
	private int compileType;
	private String mpowerRoot;
	
	public MrcJavaCompiler(String sourceFile) { 
		this.sourceFile = sourceFile;
	}
	
	public MrcJavaCompiler(String sourceFile, int compileType) {
	
		this.sourceFile = sourceFile;
		this.compileType = compileType;
	}

	/**
	 * Returns the command used to run the Java compiler.
	 * 
	 * @return Java compiler executable program
	 */
	String getJavaCompilerCmd() {
		String javaCompilerPgm = JAVA_HOME + FILE_SEP + "bin" + FILE_SEP;
		if (OS_NAME.equalsIgnoreCase("Linux") || OS_NAME.equalsIgnoreCase("SunOs")) {
		}
		// The result is the bare name, so the operating system resolves javac through the search
		// path.
		javaCompilerPgm = "javac";
		return javaCompilerPgm;
	}

	public String compile() {
		return compile(sourceFile);
	}
	
	public String compile(String fileName) {
		
		sourceFile = fileName;
		// fileName may carry compiler options before the source path, because exec splits the
		// whole string on whitespace.
		String cmd = getJavaCompilerCmd() + " " + fileName;
		log.info("compile using: " + cmd);
		try {
			
			Runtime rt = Runtime.getRuntime();
			Process p = null; 
			// mpowerRoot is concatenated directly, so it must end with a separator.
			if (mpowerRoot != null) {
				// A null environment makes the child inherit this process's environment.
				String[] env = null;
				String sep = File.separator;
				String clsfolder = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes";		
				File dir = new File(clsfolder);
				log.info("compile 'p = rt.exec(cmd, env, dir)' in " + clsfolder);
				p = rt.exec(cmd, env, dir);
			} else {
				p = Runtime.getRuntime().exec(cmd);
			}

			log.info("compile done. Retrieve compile messages: ");

			InputStream pin = p.getErrorStream();
			InputStreamReader cin = new InputStreamReader(pin);
			BufferedReader in = new BufferedReader(cin);
			errorMessage = null;    
			String line = null;    
			// Assigning only on the first line keeps errorMessage null after a compile that prints
			// nothing.
			if ((line = in.readLine()) != null) {        
				errorMessage = line + CR;  
				while ((line = in.readLine()) != null) {            
					errorMessage += line + CR;     
				}    
			}
			in.close();   

		} catch (IOException e) {
			// A failed launch, such as javac not being found, reports the exception text in place
			// of compiler output.
			errorMessage = String.valueOf(e) + CR;
			System.err.println(e);	
		}
		if (errorMessage != null) {
			// log error message if any 
			log.error("Error from compiling: \n" + errorMessage);
		}
				
		return errorMessage;
	}
	
	public String doCompile() {
		return doCompile(sourceFile);
	}

	/**
	 * Compiles the given file when a compile type is set.
	 * 
	 * @param fileName
	 *            - compiler arguments and source file
	 * @return compiler error messages, or the last error message if nothing is compiled
	 */
	String doCompile(String fileName) {
		if (compileType > 0) {
			return compile(fileName);
		}
		else {
			return errorMessage;
		}
	}

   
	public static void main(String[] args) {
		String codeFile = "-nowarn -extdirs C:/m-power/mrcjava/WEB-INF/lib;C:/m-power/proddata/lib;. C:/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/I00010s.java";
		MrcJavaCompiler jc = new MrcJavaCompiler(codeFile, 1);
		String err = jc.doCompile();
		System.out.println("out=" + err);
	}
	public String getMpowerRoot() {
		return mpowerRoot;
	}
	public void setMpowerRoot(String mpowerRoot) {
		this.mpowerRoot = mpowerRoot;
	}

}
