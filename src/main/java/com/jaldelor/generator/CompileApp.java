/*
 * Turns an Application's templates into generated source and page files, then compiles the servlet
 * source with javac. Applications with new templates go to CompileApp2. Otherwise compile prepares
 * classes/<wrklib>, feeds each configured template through one shared MRC959L via processTpl, and
 * runs javac in the classes directory through execCmd. After a clean compile it creates the
 * summary or maintenance file with FileCreator. Errors come back as HTML-formatted strings, and
 * null means success.
 */
package com.jaldelor.generator;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.util.MrcUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CompileApp<br>
 * Parses the application's templates into source files with MRC959L.<br>
 * Runs javac on the generated servlet source.<br>
 * doSummaryFile() - If it is summary, drops and creates the summary file.<br>
 * doMNTFile() - If it is maintainer and a new file is allowed, creates the file.<br>
 * 
 */
public class CompileApp {

	private Logger log = LogManager.getLogger(CompileApp.class);

	private static final String sep = File.separator;
	
	/**
	 * copyHeaderFooter copies each of these from the template location into the library directory,
	 * and only when it is absent there; mrc_servlets.properties is left out because
	 * setUpPropertyForTpl writes it with its placeholders filled in.
	 */
	private static final String[] filesToCopy ={ 
		"mrc_report_fo_foot.fo", 
		"mrc_report_fo_head.fo", 
		"mrc_servlet_foot.html", 
		"mrc_servlet_head.html", 
		"mrc_servlet_style.html", 
		"mrc_servlet_message.txt" }; // not include mrc_servlets.properties 
	
	/**
	 * A host equal to this value makes compile rethrow its exception instead of returning a
	 * message; on OS/400, setUpPropertyForTpl substitutes it for $HOST in DB2 client access
	 * applications.
	 */
	public static final String BED_ONLY = "*LOCAL";
	private static final String JAVA_HOME = System.getProperty("java.home");

	/**
	 * compile
	 * 
	 * @param app
	 *            Application
	 * @return error message
	 * @throws Exception
	 *             rethrown when the host is *LOCAL
	 */
	public String compile(Application app) throws Exception {
		String error = null;
		CompileApp2 compile2 = new CompileApp2();
		// CompileApp2 compiles new-template applications entirely, so none of the steps below run
		// for them, including the timing log.
		boolean isnewTpl = compile2.isNewTpl(app);
		if (isnewTpl  ) {
			// if it is new template release, call the new compiler
			error = compile2.compile(app);
			return error;
		}
		
		long stime = System.currentTimeMillis(); // starting time

		try {

			// One parser instance serves every template below; before each run processTpl rewires
			// its reader and writer and resets its counter.
			MRC959L mrc959L = new MRC959L(app);

			// Must run before the templates. It creates classes/<wrklib> if needed, seeds
			// mrc_servlets.properties and the header and footer files there, and deletes stale sb
			// and sa class files.
			checkDir(app);

			// When the value is null or R, a one-shot marker file decides. If donot_overwrite.txt
			// exists, the value becomes N and the marker is deleted, so only this compile skips
			// HTML; otherwise the value is Y. The result stays local, so processTpl's own check
			// still reads the value held in app.
			String overwriteHTML = app.getOverwriteHTML();
			if (overwriteHTML == null || overwriteHTML.equals("R")) {
				String tempfile = app.getTarget_loc() + sep + "classes" + sep + app.wrklib + sep
						+ "donot_overwrite.txt";
				File file = new File(tempfile);
				if (file.exists()) {
					overwriteHTML = "N";
					file.delete();
				} else
					overwriteHTML = "Y";
			}
			
			// do supermaster file

			if (overwriteHTML.equals("Y")) {
				// The supermaster page is generated only for reports, summaries and maintainers; a
				// template whose name starts with R8 is logged and skipped.
				if ((app.isReport || app.isSummary|| app.isMaintainer ) && app.tplCSRPGT != null
						&& app.tplCSRPGT.trim().length() != 0) {
					String pgm = app.RPTNAM.trim() + ".html";
					if(app.tplCSRPGT.startsWith("R8")) {
						MrcUtil.prt(101, "Skip parsing Template: " + app.tplCSRPGT);
					}else {
					    processTpl(app.tplCSRPGT, pgm, mrc959L, app);
					}
				}

				// do launch files
				if (app.tplCSICFT != null && app.tplCSICFT.trim().length() != 0) {
					String pgm = app.RPTNAM.trim() + ".xml";
					processTpl(app.tplCSICFT, pgm, mrc959L, app);
				}
			}			
			
						
			// do service back file (SB)
			if (app.tplCSVBBT != null && app.tplCSVBBT.trim().length() != 0) {
				String pgm = app.RPTNAM.trim() + "sb.java";
				processTpl(app.tplCSVBBT, pgm, mrc959L, app);
			}
			
			// do servicer front file (SA), or the .fo file for reports and summaries
			if (app.tplCSVBF2 != null && app.tplCSVBF2.trim().length() != 0) {
				String pgm = app.RPTNAM.trim() + "sa.java";
				if (!app.isReport && !app.isSummary){
					processTpl(app.tplCSVBF2, pgm, mrc959L, app);
				}else if (overwriteHTML.equals("Y")) {
					pgm = app.RPTNAM.trim() + ".fo";
					processTpl(app.tplCSVBF2, pgm, mrc959L, app);
				}
			}
			
			
			// do servicer front file (S)
			if (app.tplCSVBF1 != null && app.tplCSVBF1.trim().length() != 0) {
				String pgm = app.RPTNAM.trim() + "s.java";
				processTpl(app.tplCSVBF1, pgm, mrc959L, app);
				
			}

			// do master html
			if (overwriteHTML.equals("Y")) {
				if (app.tplCSVBMT != null && app.tplCSVBMT.trim().length() != 0) {
					String pgm = app.RPTNAM.trim() + "s.html";
					processTpl(app.tplCSVBMT, pgm, mrc959L, app);
				}
			}


			String[] env = null;
			String locationWEBINF= app.getTarget_loc();
			String locationClass = locationWEBINF + sep + "classes";
			
			// The application's classpath wins. A blank one falls back to the global compile
			// classpath, and cpValue becomes empty if that is null too.
			String cp = app.getClasspath();
			if (cp == null || cp.trim().length() == 0) {
				cp = MrcUtil.getMrcProperty().compileClasspathGloble;
			}
			String cpValue = (cp == null) ? "" : cp.trim();
			// cp and cmd only build the logged command text; the process itself runs from
			// cmdArray. Example: wrklib LIB1 and RPTNAM ORD give javac -classpath <cp>
			// LIB1/ORDs.java, run with classes as the working directory.
			cp = " -classpath " + cp;
			
			String javaC = JAVA_HOME + sep + "bin" + sep + "javac";
			// The bare name javac is executed, so the search path of the child process picks the
			// compiler.
			String javacCmd = "javac ";
			String srcPath = app.wrklib + File.separator + app.RPTNAM.trim() + "s.java";
			String cmd0 = javacCmd + cp + " " + app.wrklib + File.separator + app.RPTNAM.trim();
			String cmd = cmd0 + "s.java";
			String[] cmdArray = { javacCmd.trim(), "-classpath", cpValue, srcPath };
			
			MrcUtil.prt(101, "Compile java file in: " + locationClass + "\n         " + cmd);
	
			File dir = new File(locationClass);
			 error = execCmd(cmd, cmdArray, env, dir);
						
			// The summary and maintenance files are created only after javac succeeded, and the
			// maintenance file only when NEWFL is Y.
			if (error == null && app.isSummary) {
				MrcUtil.prt(101, "Create/register summary file...");
				doSummaryFile(mrc959L, app);
			}
			if (error == null && app.isMaintainer) {
				if (app.NEWFL != null && app.NEWFL.equals("Y")) { // allow create file
					MrcUtil.prt(101, "Create maintenance file...");
					doMNTFile(mrc959L, app);
				}
			}
		} catch (Exception e) {
			// Any failure becomes an HTML message with the stack trace in a pre block. For the
			// *LOCAL host it is rethrown, which also skips the timing log.
			MrcUtil.prt("CompileApp: Exception occured. " , e);
			
			error = "CompileApp.compile(): " + e.getMessage() + "<br>";
			
			String stackTrace = MrcUtilComm.stackToString(e);
			
			error += "<pre> " + stackTrace + "</pre>"; // show stack trace for more error info

			if (app.getHost().equals(CompileApp.BED_ONLY)) {
				throw e;
			}
		}

		stime = System.currentTimeMillis() - stime;
		MrcUtil.prt(101, "Job completed in: " + (stime / 1000D) + " seconds.");
		return error;
	}
	
	/**
	 * Runs one template through the parser; a blank template name, or a template file that
	 * getTplReader cannot open, is logged and skipped. The output kind comes from the target name:
	 * ORD.html and ORDs.html set isHtml, ORD.fo sets isFo, and ORDsb.java sets neither.
	 */
	private void processTpl(String tpl, String srcFile, MRC959L mrc959L, Application app)throws Exception {
		
		if (tpl == null || tpl.trim().length() == 0) {
			MrcUtil.prt(103 , new Date() + " - Template is " + tpl + ".");
			return;
		}
		MrcUtil.prt(101, " Parse Template: " + tpl);
		boolean isHtml = (srcFile.indexOf("html") > 0);
		boolean isFo   = (srcFile.indexOf(".fo") > 0);
		String tplFile = tpl + ".tpl";
		BufferedReader in = MrcUtil.getTplReader( app, tplFile);
		if (in == null) {
			MrcUtil.prt(102, "Template " + tplFile + " not found.");
			return;
		}
		BufferedWriter out = null;
		// Skip creation of .fo and .html if not overwrite
		if( (isHtml || isFo) && app.getOverwriteHTML() != null && app.getOverwriteHTML().equals("N") ) {
			out = null;
		}else {	
			out = MrcUtil.getOutWriter(app, srcFile);
		}

		mrc959L.setIn(in);
		mrc959L.setOut(out);
		mrc959L.setHtml(isHtml);
		mrc959L.isFo = isFo;
		mrc959L.reSetCounter();
		mrc959L.run();
		
	}


	/**
	 * checkDir if exist return <br>
	 * if not exist, mkdir<br>
	 * <br>
	 * delete Bytecode if exist
	 */
	private void checkDir(Application app) {
		String pgm = app.RPTNAM.trim();
		String lib = app.wrklib;
		String loc0 = app.getTarget_loc();

		String libdir = loc0 + sep + "classes" + sep + lib;
		boolean exists = (new File(libdir)).exists();
		// mkdir creates only the last directory, so the classes directory under the target
		// location must already exist.
		if (!exists) {
			(new File(libdir)).mkdir();
			MrcUtil.prt(101, "Created dir: " + libdir + ".");
		}
		setUpPropertyForTpl(app, libdir);
		// Only the sb and sa class files are removed; delete just returns false when a file is
		// absent.
		File bcode = new File(libdir + sep + pgm + "sb.class");
		bcode.delete(); // delete Bytecode

		bcode = new File(libdir + sep + pgm + "sa.class");
		bcode.delete(); // delete Bytecode
	}

	/**
	 * Writes mrc_servlets.properties into the library directory from the sample in the template
	 * location, filling in placeholders line by line. If the file already exists it returns at
	 * once, which also skips copying the header and footer files at the end.
	 */
	private void setUpPropertyForTpl(Application app, String libdir) {
		StringBuffer sb = new StringBuffer();
		String sampleFileName = "mrc_servlets.properties";
		String mrchome = MrcUtil.getMrc_home();
		MrcUtil.prt(101, "CompileApp.setUpPropertyForTpl() - mrchome=MrcUtilComm.getMrcDir()=" + mrchome);
		
		String fromDir = mrchome + sep + "proddata" + sep + "templates";
		fromDir = MrcUtilComm.getMrc_tpl_location();
		MrcUtil.prt(101, "CompileApp.setUpPropertyForTpl() - global file dir=" + fromDir);
		String samplePropertyFile = fromDir + sep + sampleFileName;
		String outFileName = libdir + sep + sampleFileName;
		boolean exists = (new File(outFileName)).exists();
		if (exists) {
			return;
		}
		boolean isOnAS400 = false;
		String os = System.getProperty("os.name");
		// An os.name containing 400 marks an OS/400 system, where DB2 client access applications
		// get dbtype 0 and host *LOCAL.
		if (os.indexOf("400") >= 0) {
			isOnAS400 = true;
		}
		
		int dbTypeTpl = app.getDbtype();
		try {
			FileReader fileReader = new FileReader(samplePropertyFile);
			BufferedReader br = new BufferedReader(fileReader);
			String str;
			while ((str = br.readLine()) != null) {
				String s = str;
				int pos = str.indexOf("$DBTYPE");
				if (pos >= 0) {
					String dbtype = dbTypeTpl + "";
					if (dbTypeTpl == Platform.DB2_OS400_CLIENT_ACCESS && isOnAS400) {
						dbtype = 0  + ""; // dbtype 1 is switched to 0 when compiled on as400
						log.info("dbtype=" + dbTypeTpl + ", but on as400, set dbtype to " + dbtype);
					}
					// The offsets 7 and 5 here and below are the lengths of $DBTYPE and of $HOST,
					// $USER or $PSWD, so the placeholder itself is cut out.
					s = str.substring(0, pos) + dbtype + str.substring(pos+7);
				}
				pos = str.indexOf("$HOST");
				if (pos >= 0) {
					String host = app.getHost();
					if (dbTypeTpl == Platform.DB2_OS400_CLIENT_ACCESS && isOnAS400) {
						host = CompileApp.BED_ONLY; // use the local host if run on as400 
						log.info("dbtype=" + dbTypeTpl + ", but on as400, set HOST to " + host);
					}
				
					// Some database types get the database appended. With host h1 and database
					// SALES, MySQL and DB2_WINDOWS_NET give h1/SALES, and Oracle thin gives
					// h1:1521:SALES.
					if (app.getDbtype() == Platform.MYSQL) {
						host=host + "/" + app.getHostDb();
					} else if (app.getDbtype() == Platform.ORACLE_THIN) {
						host=host + ":1521:" + app.getHostDb();
					}else if (app.getDbtype() == Platform.DB2_WINDOWS_NET) {
						host=host + "/" + app.getHostDb();
					}
					s = str.substring(0, pos) + host + str.substring(pos+5);
				}
				pos = str.indexOf("$USER");
				if (pos >= 0) {
					// A null user or password is written as a single space.
					String user = (app.getUser() == null) ? " " : app.getUser();
					s = str.substring(0, pos) + user + str.substring(pos+5);
				}
				pos = str.indexOf("$PSWD");
				if (pos >= 0) {
					String pswd = (app.getPswd() == null) ? " " : app.getPswd();
					s = str.substring(0, pos) + pswd + str.substring(pos+5);
				}
				// Each line is written back with a CRLF ending. Failures are only logged, and the
				// copying loop after the try still runs.
				sb.append(s + "\r\n");
			}
			br.close();

			BufferedWriter out = new BufferedWriter(new FileWriter(outFileName));
			out.write(sb.toString());
			out.close();
			MrcUtil.prt(101,"Created: " + outFileName + "."); // log only when created

		} catch (Exception e) {
			MrcUtil.prt(this.getClass().getName() + ".setUpPropertyForTpl()" , e);
		}
		
		for( int i=0; i < CompileApp.filesToCopy.length; i ++ ) {
			copyHeaderFooter(fromDir, libdir, CompileApp.filesToCopy[i]);
		}
	}

	/**
	 * Copies one file only when the target is missing, rejoining its lines with a bare CR; read or
	 * write errors are logged and the copy is skipped.
	 */
	private void copyHeaderFooter(String fromDir, String libdir, String file) {
		StringBuffer sb = new StringBuffer();

		String fromFile = fromDir + sep + file;
		String outFileName = libdir + sep + file;
		boolean exists = (new File(outFileName)).exists();
		if (exists) {
			return;
		}
		try {
			FileReader fileReader = new FileReader(fromFile);
			BufferedReader br = new BufferedReader(fileReader);
			String str;

			while ((str = br.readLine()) != null) {
				sb.append(str + "\r");
			}
			br.close();

			BufferedWriter out = new BufferedWriter(new FileWriter(outFileName));
			out.write(sb.toString());
			out.close();
			MrcUtil.prt(101, "Copied " + fromFile + " to: " + outFileName + ".");

		} catch (Exception e) {
			MrcUtil.prt(this.getClass().getName() + ".copyHeaderFooter()" , e);
		}
	}

	/**
	 * execCmd<br>
	 * 
	 * @param cmd
	 * @param env
	 * @param dir
	 * @return msg null when no error
	 */
	private String execCmd(String cmd, String env[], File dir) {
		// Splits the command text on whitespace to get the argument array.
		return execCmd(cmd, cmd.trim().split("[ \\t\\n\\r\\f]+"), env, dir);
	}

	/**
	 * Runs the command and collects its stderr into an HTML message. Stderr is drained before
	 * waitFor so the child cannot stall on a full error pipe; stdout is not read. The message is
	 * returned only for a positive exit value such as javac's 1, so exit 0 returns null even if
	 * warnings were printed.
	 */
	private String execCmd(String cmd, String[] cmdArray, String env[], File dir) {
		String msg = null;
		
		String os = System.getProperty("os.name");
		if (os.indexOf("400") >= 0) {
		}

		String msgerr = "<b> Error executing: " + cmd + ": </b><br><br>";
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(cmdArray, env, dir);
			// get error message from sub process
			InputStream stderr = proc.getErrorStream();
			InputStreamReader isr = new InputStreamReader(stderr);
			BufferedReader br = new BufferedReader(isr);
			String line = "";

			while ((line = br.readLine()) != null) {
				msgerr += "  " + line + " <br>";
			}

			int exitVal = proc.waitFor();

			if (exitVal > 0) {
				msg = msgerr;
			}
			if (msgerr != null && msgerr.length() > 0) {
			}
			
			
		} catch (IOException e) {
			MrcUtil.prt(103 , "IO error: " + e);
			msgerr = "Error in execCmd(): " + e.getMessage();
			msg = msgerr;
			e.printStackTrace();

		} catch (InterruptedException ie) {
			MrcUtil.prt(103, "InterruptedException: " + ie);
			msgerr = "Error in execCmd(): " + ie.getMessage();
			msg = msgerr;
			ie.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * doSummaryFile<br>
	 * when summary is selected, drop the summary table and create the summary file
	 * 
	 * @param mrc959L
	 * @param app
	 */
	private void doSummaryFile(MRC959L mrc959L, Application app) {
		String table = app.PFILE;
		Statement stmt = null;
		String sql = "DROP TABLE " + app.PFILE.trim();

		String msgerr = "<b> Error executing: " + sql + ": </b><br><br>";
		try {
			stmt = app.conn.createStatement();

			stmt.executeUpdate(sql);
			stmt.close();

			MrcUtil.prt(101, "Table " + app.PFILE.trim() + " dropped.");

		} catch (SQLException e) {
			MrcUtil.prt(103, "SQL error" +  e );
			msgerr = "doSummaryFile(): " + e.getMessage();
		}
		catch (Exception ie) {
			MrcUtil.prt(103, "Exception: " +   ie );
			msgerr = "doSummaryFile(): " + ie.getMessage();
		}
		FileCreator creator = new FileCreator( mrc959L.getMrcData() , app);
		creator.createFile();
	}
	
	

	
	
	private void doMNTFile(MRC959L mrc959L, Application app) {
		FileCreator creator = new FileCreator( mrc959L.getMrcData() , app);
		creator.createFile();
	}
	

	/**
	 * Manual run: loads the application for wrklib MRCTEST01 over a driver from DriverFactory,
	 * compiles it and prints any returned error. The connection is closed in finally whether or
	 * not loading succeeded.
	 */
	public static void main(String[] args) {

		CompileApp compile = new CompileApp();

		String wrklib = "MRCTEST01 ";
		AbstractDriver driver = null;
		String error = null;
		try {
			driver = DriverFactory.getDriver(1, wrklib);
			Connection conn = driver.getConnection();
			Application app = new Application(conn, "", "I", 10);
			
			app.setConnectionIncludeLibraries( driver.isConnectionIncludeLibraries() );
			app.wrklib = wrklib;
			app.loadApplication();
			

			error = compile.compile(app);

		} catch (ClassNotFoundException exc) {
			MrcUtil.prt(103 , exc.getMessage());
			exc.printStackTrace();
		} catch (IOException exc) {
			MrcUtil.prt(103, exc.getMessage());
			exc.printStackTrace();
		} catch (SQLException exc) {
			MrcUtil.prt(103, exc.getMessage());
			exc.printStackTrace();
		} catch (Exception exc) {
			MrcUtil.prt(103, exc.getMessage());
			exc.printStackTrace();
		} finally {
			if (driver != null) {
				driver.closeConnection();
			}
		}
		if (error != null && error.length() > 0) {
			MrcUtil.prt(103, "   Error in compiling application ");
			MrcUtil.prt(103, "\n" + error);
			
		}

	}

}
