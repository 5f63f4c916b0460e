/*
 * Recompiles a stored application and, when CONVERT=Y, rebuilds web20 copies of its prompt page
 * and report page. doGet collects session data into a Strut, and getApp copies it onto an
 * Application and loads it. compileForOtherPlatforms then compiles it, and doGet either shows the
 * error through doHTML or redirects to the application list. With conversion on, the current pages
 * are first saved as "_old". After a good compile, the newly generated pages are renamed to
 * "_web20", the saved pages are put back, and ConvertHtml runs on both. The copies must run in
 * this order, because the compile writes the pages that the first copy preserves.
 */
package GARTANIA;

import com.talmefen.ConvertHtml;
import com.jaldelor.generator.CompileApp;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.sql.Connection;

import mrc.common.Application;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs on both GET and POST. Without a FUNC parameter it only draws the page; otherwise it
 * compiles and redirects.
 */
public class MRC903 extends GARTANIABaseServlet {

	/**
	 * Used only by copyFile to log each copy and each failure.
	 */
	private Logger					log								= LogManager.getLogger(MRC903.class);

	private static final String		sep								= File.separator;

	/**
	 * Carries request and session values from doGet into getApp, which hands each field to the
	 * matching Application setter.
	 */
	static class Strut {
		String				targetLoc;
		String				user;
		String				pswd;
		String				classpath;
		String				qtype;
		String				retrnp;
		String				host;
		String				hostDb;
		int					dbtype;
		/**
		 * doGet always sets both overwrite flags to "Y", so compiling may replace the HTML and XML
		 * files already on disk.
		 */
		String				overwriteHTML;
		String				overwriteXML;
	}

	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// A missing FUNC means first entry, so the page is drawn with no error and nothing is
		// compiled.
		String func = getRequestParam(req, "FUNC", null);
		if(func == null) {
			boolean appOk = true;
			doHTML(req, res, "", appOk, false);
			return;
		}
		
		String qtype = getAppQtype(req);
		String retrnp = getAppNumber(req);
		// A RETRN that is not numeric throws NumberFormatException here. doHTML instead maps any
		// value containing "NUM" to 0.
		int retrn = Integer.parseInt(retrnp);		
		
		HttpSession ses = req.getSession(true);
		// The cast unboxes the value, so a session without "db-type-of-session" fails with
		// NullPointerException.
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		
		Strut strut = new Strut();
		
		// The session must already hold the user/password object; a missing one fails on the next
		// line.
		MRCConnUser mrcUser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
		strut.pswd = mrcUser.getPswd();
		strut.user = getUserFromSession(req);

		String cp = (String)ses.getAttribute("compile-classpath");
		DBConnProperties dbprop =  (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
		String targetLoc = MRC934.getTargetLocationForDB(dbprop);
		
		String dct = getFenneLin(req);
		
		strut.classpath = cp;
		strut.dbtype = dbtype;
		strut.qtype = qtype;
		strut.retrnp = retrnp;
		strut.targetLoc = targetLoc;
		strut.host = dbprop.HostIP;
		strut.hostDb = dbprop.sid;
		strut.overwriteHTML = "Y";
		strut.overwriteXML = "Y";	

		Connection conn = getConn(req, "");
		Application app = getApp(strut, dct, conn);
		// Folder of the generated pages: for example, targetLoc "/t" and dct "LIB" give
		// "/t/classes/LIB/".
		String fileloc = targetLoc + sep + "classes" + sep + dct + sep;
		
		// prompt page
		String xxxs_html = app.RPTNAM.trim() + "s.html";
		// For example, an RPTNAM of "ABC " trims to the names "ABCs.html" and "ABCs.html_web20".
		String xxxs_html20 = app.RPTNAM.trim() + "s.html_web20";
		String dir_xxxs_html = fileloc + xxxs_html;
		String dir_xxxs_htmlold = fileloc + xxxs_html + "_old";
		String convert = getRequestParam(req, "CONVERT", "N");
		// The existing prompt page is kept before compiling, since the compile may overwrite it.
		if(convert.equals("Y")) {
			copyFile(dir_xxxs_html, dir_xxxs_htmlold);
		}
		
		// report page
		String xxx_html = app.RPTNAM.trim() + ".html";
		String xxx_html20 = app.RPTNAM.trim() + ".html_web20";
		String dir_xxx_html = fileloc + xxx_html;
		String dir_xxx_htmlold = fileloc + xxx_html + "_old";
		// The report page exists only for qtype "R", so every report-page step is limited to that
		// type.
		if(convert.equals("Y") && qtype.equals("R")) {
			copyFile(dir_xxx_html, dir_xxx_htmlold);
		}
		
		// A null result means the compile succeeded; any other value is message text.
		String err = compileForOtherPlatforms(app);

		// The connection is released before the error check so that both the error path and the
		// success path give it back.
		disconnect(conn, req);		
		
		// On failure the page is drawn with the message and the conversion steps below are
		// skipped.
		if(err != null) {
			boolean appOk = true;
			doHTML(req, res, err, appOk, false);
			return;
		}
		
		// The compiled page is moved to the "_web20" name and the saved page is restored. The
		// converter is then given the folder and both names.
		if(convert.equals("Y")) {
			copyFile(dir_xxxs_html, dir_xxxs_html + "_web20");
			copyFile(dir_xxxs_htmlold, dir_xxxs_html);
			ConvertHtml convertor = new ConvertHtml();
			convertor.convertToWeb20RptPrompt(qtype, fileloc, xxxs_html20, xxxs_html);
		}
		if(convert.equals("Y") && qtype.equals("R")) {
			copyFile(dir_xxx_html, dir_xxx_html + "_web20");
			copyFile(dir_xxx_htmlold, dir_xxx_html);
			ConvertHtml convertor = new ConvertHtml();
			convertor.convertToWeb20RptPage(qtype, fileloc, xxx_html20, xxx_html);
		}
		
		// For example, qtype "R" and retrn 12 redirect to
		// "GARTANIA.M02000s?rls_RETRN=GE&val_RETRN=12".
		String redirectUrl = getAppListLink(qtype, retrn);
		
		res.sendRedirect(res.encodeRedirectURL(redirectUrl));
	}

	
	/**
	 * Streams the MRC903.html skeleton in phases: header lines up to BEGIN_PAGET, then a block up
	 * to BEGIN_FILL_TABLE that is filled with placeholders, then a skipped table section, then the
	 * tail.
	 */
	public void doHTML(HttpServletRequest request, HttpServletResponse response, String error, boolean appOk, boolean displayPrompt) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		String qtype = getAppQtype(request);
		String retrnp = getAppNumber(request);
		// A RETRN containing "NUM" becomes 0, so parseInt does not fail on that case.
		retrnp = (retrnp.indexOf("NUM") >= 0) ? "0" : retrnp;
		int retrn = Integer.parseInt(retrnp);

		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String ARow = "";
		String row = "";
		String userfile_path = null;
		StringBuffer paget = new StringBuffer();
		
		String skeleton = "MRC903.html";
		// The skeleton is read as a resource located next to this class in its package.
		InputStream is = this.getClass().getResourceAsStream(skeleton);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		
		while (br.ready() && !isPaget) {
			output = br.readLine();
			// The markers are matched at index > 0, so a marker at the very start of a line is
			// printed as plain text.
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
				continue;
			}
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, qtype);
				continue;
			}

			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			out.println(output);
		}

		// Collects the header block that holds the placeholders, stopping at BEGIN_FILL_TABLE.
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
				continue;
			}
			paget = paget.append(output + "\n");
		}

		// Consumes the table template up to END_FILL_TABLE so that it is not echoed with the tail.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				continue;
			}
			ARow = ARow + output.trim() + "\n";
		}

		String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
		pt = varReplace(pt, "F_QTYPE", qtype);
		String desc = getAppDescription(request) ;
		pt = varReplace(pt, "F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		String errText = error != null ? error : "";
		// A null error prints as an empty string rather than "null".
		pt = varReplace(pt, "F_error", errText);
		
		String link900 = getLink900(qtype);
		pt = varReplace(pt, "F_pgm", link900);
		
		String listLink = getAppListLink(qtype, retrn);
		String listDesc = getAppListdesc(qtype);
		pt = varReplace(pt, "F_List", listLink);
		pt = varReplace(pt, "F_Appdesc", listDesc);

		out.println(pt);

		// Echoes the tail. Here user_file lines use the four-argument insertUserFile, which takes
		// no qtype.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			} else {
				out.println(output);
			}
		}
	}
	
	/**
	 * Maps qtype to a servlet name for the F_pgm link. Any type other than R, S or M gets
	 * "GARTANIA.MRC900".
	 */
	String getLink900(String qtype){
		String pgm = "GARTANIA.MRC900";
		if(qtype.equals("R")){
			pgm = "GARTANIA.MRC900R";
		}
		else if(qtype.equals("S")) {
			pgm = "GARTANIA.MRC900S";
		}
		else if(qtype.equals("M")) {
			pgm = "GARTANIA.MRC900M";
		}
		return pgm;
	}
	
	/**
	 * Picks the list servlet by qtype and adds a filter of RETRN greater than or equal to retrn.
	 */
	String getAppListLink(String qtype, int retrn){
		String pgm = "GARTANIA.M01000s";
		if(qtype.equals("R")){
			pgm = "GARTANIA.M02000s";
		}
		else if(qtype.equals("S")) {
			pgm = "GARTANIA.M04000s";
		}
		else if(qtype.equals("M")) {
			pgm = "GARTANIA.M05000s";
		}
		
		pgm = pgm + "?rls_RETRN=GE&val_RETRN=" + retrn;
		
		return pgm;
	}
	
	/**
	 * Label for the list link; types other than R, S and M fall back to "Retrievals & Graphs ".
	 */
	String getAppListdesc(String qtype){
		String pgm = "Retrievals & Graphs "; 
		if(qtype.equals("R")){
			pgm = "Reports"; 
		}
		else if(qtype.equals("S")) {
			pgm = "Summaries"; 
		}
		else if(qtype.equals("M")) {
			pgm = "Maintainers"; 
		}
		
		return pgm;
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
	
	/**
	 * Builds an Application from the Strut and loads it. Any exception is logged, and the
	 * Application is still returned, possibly not loaded.
	 */
	private Application getApp(Strut strut, String lib, Connection conn) {

		String errMsg = null;
		String dbo = "";
		// Only SQL Server gets the ".dbo" qualifier; other databases get an empty string.
		if (strut.dbtype == Platform.MS_SQL_SERVER) {
			dbo = ".dbo";
		}

		int retrn = Integer.parseInt(strut.retrnp);

		Application application = new Application(conn, "", strut.qtype, retrn);
		try {
			new CompileApp();
			application.wrklib = lib;
			application.setDbo(dbo);
			application.setDbtype(strut.dbtype);
			application.setHost(strut.host);
			application.setHostDb(strut.hostDb);
			application.setTarget_loc(strut.targetLoc);
			application.setClasspath(strut.classpath);
			application.setUser(strut.user);
			application.setPswd(strut.pswd);
			
			application.setOverwriteHTML(strut.overwriteHTML);
			application.setOverwriteXML(strut.overwriteXML);
			
			// Loading comes after all the setters, so it sees the library, connection details and
			// overwrite flags.
			application.loadApplication();

		} catch (Exception e) {
			errMsg = "Error in compiling application. " + e.getMessage();
			GARTANIAUtil.logerr(this.getClass().getName(), "error in compileForOtherPlatforms():", e);
		}
		return application;
	}
	
	/**
	 * Returns the compiler's message or null. An exception becomes "Error in compiling
	 * application. " plus its message, so doGet treats it as a failure.
	 */
	private String compileForOtherPlatforms(Application application) {

		String errMsg = null;
		try {
			CompileApp compile = new CompileApp();
			errMsg = compile.compile(application);
		} catch (Exception e) {
			errMsg = "Error in compiling application. " + e.getMessage();
			GARTANIAUtil.logerr(this.getClass().getName(), "error in compileForOtherPlatforms():", e);
		}
		return errMsg;
	}
	
	/**
	 * Copies the whole file through channel transfer, replacing any existing target. IO errors,
	 * such as a missing source, are logged and not thrown, so doGet continues after a failed copy.
	 */
	private void copyFile(String fromfile, String tofile) {
		try {
			FileChannel src = new FileInputStream(fromfile).getChannel();
			FileChannel dst = new FileOutputStream(tofile).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
			log.info("copied file " + fromfile + " to " + tofile);
		} catch (IOException e) {
			log.error("Error copying file " + tofile, e);
		}
	}
}
