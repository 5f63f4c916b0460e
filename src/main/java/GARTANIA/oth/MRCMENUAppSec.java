/*
 * Turns application security for the current dictionary on or off, and reports its state to the
 * menu screen. setScreenValue stores "y" or "n" in the app_sec and dd_sec session attributes,
 * according to whether the compiled MrcAppSecurity class and the mrcSignon2.xml file exist in the
 * library's class folder. To disable, appSec deletes the MrcAppSecurity source and class; to
 * enable, it copies the build file into place, copies the source from the menu version's runtime
 * folder and compiles it through the base class. The library comes from the keymrcdct session
 * attribute, and cloud installs take the class folder from CloudUtil.
 */
package GARTANIA.oth;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCMENUAppSec extends MRCMENUCBase {

	public static final String APP_SEC_PGM = "MrcAppSecurity";
	public static final String SES_APP_SEC = "app_sec";
	public static final String SES_DD_SEC = "dd_sec";
	private static final String SEP = File.separator;
	private static final String VERSION_FOLDER_PREFIX = "menuv";
	private static final String BUILD_FILE = "compile-appsecurity.xml";
	private static final String BUILD_DIST = "compile-appsecurity-dist.xml";

	private Logger log = LogManager.getLogger(MRCMENUAppSec.class);

	/*
	 * Sets the session values that tell the screen whether application
	 * security and dictionary security are currently enabled.
	 */
	public void setScreenValue(ServletContext context, HttpServletRequest req) {
		String appSec = "n";
		String secPgm = appSecClassName(context, req) + ".class";
		// The compiled class, not the source, decides whether app_sec is y.
		boolean exists = new File(secPgm).exists();
		if (exists) {
			appSec = "y";
			log.info(secPgm + " found.  Show disable link.");
		} else {
			log.info(secPgm + " not found. Show Enable link.");
		}
		HttpSession ses = req.getSession();
		ses.setAttribute(SES_APP_SEC, appSec);

		String ddSec = "n";
		// With no keymrcdct attribute the path ends in the text null, the file check fails, and
		// dd_sec stays n.
		String lib = (String) ses.getAttribute("keymrcdct");
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String path = mpowerRoot + "mrcjava" + SEP + "WEB-INF" + SEP
				+ "classes" + SEP + lib;
		if (CloudUtil.isCloud()) {
			path = CloudUtil.appClassLocation(mpowerRoot, lib) + SEP + lib;
		}

		String xmlfile = path + SEP + "mrcSignon2.xml";
		File xFile = new File(xmlfile);
		if (xFile.exists()) {
			ddSec = "y";
		}
		ses.setAttribute(SES_DD_SEC, ddSec);
	}

	private String appSecClassName(ServletContext context, HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String lib = (String) ses.getAttribute("keymrcdct");
		String loc = targetLoc(context, request);
		// On premises the class sits under the target location's classes folder. On cloud the base
		// folder comes from CloudUtil and no classes segment is added. The result has no
		// extension, so callers append .class or .java.
		String secPgm = loc + SEP + "classes" + SEP + lib + SEP + APP_SEC_PGM;
		if (CloudUtil.isCloud()) {
			loc = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
			secPgm = loc + SEP + lib + SEP + APP_SEC_PGM;
		}
		return secPgm;
	}

	// called when application security is disabled/enabled
	public void appSec(ServletContext context, HttpServletRequest request, String enable) {
		HttpSession session = request.getSession();

		MRCMENUCreator menuCreator = new MRCMENUCreator();
		String lib = (String) session.getAttribute("keymrcdct");
		String secPgmClass = appSecClassName(context, request) + ".class";
		String secPgmJava = appSecClassName(context, request) + ".java";
		File appSecurityClassFile = new File(secPgmClass);
		File appSecurityJavaFile = new File(secPgmJava);
		Integer menuVersion = menuCreator.checkMenuVersion(session, lib);
		// The menu version is raised to at least 3: null or 2 become 3, while 4 stays 4 and
		// selects the folder menuv4.
		menuVersion = (menuVersion != null && menuVersion >= 3) ? menuVersion
				: 3;

		// shutting off application security. Delete files
		if (enable.equals("n")) {
			// Only "n" disables; any other value enables. A failed File.delete shows only in its
			// return value, which is not read here.
			appSecurityJavaFile.delete();
			appSecurityClassFile.delete();
			return;
		} 		/* else turn it on. */

		// START MANUAL BUILDS ************************

		// copy the compile-appsecurity-dist.xml file to the destination
		// (compile-appsecurity.xml)
		String buildDir = context.getRealPath("") + SEP + "WEB-INF" + SEP;
		// The build file must be in place before compileMrcmenu runs, since the compile is driven
		// by that XML.
		copyFile(buildDir, buildDir, BUILD_DIST, BUILD_FILE);

		// move the runtime file to mrcjava
		String secPgm = APP_SEC_PGM + ".java";
		String loc = targetLoc(context, request);
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String menuVersionFolder = VERSION_FOLDER_PREFIX + menuVersion;
		String fromDir = mpowerRoot + "proddata" + SEP + "distribution" + SEP + "runtime-menu" + SEP + menuVersionFolder;
		String toDir = loc + SEP + "classes" + SEP + lib;
		if (CloudUtil.isCloud()) {
			toDir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib) + SEP + lib;
		}
		// The source comes from proddata/distribution/runtime-menu/menuvN, matching the version
		// chosen above, and goes into the library's class folder.
		createFile(fromDir, toDir, secPgm, secPgm, lib);

		// compile the runtime file in the library
		log.info("Compile " + APP_SEC_PGM + ".java" + " in library: " + lib);
		String srcdir = loc + SEP + "classes";
		if (CloudUtil.isCloud()) {
			srcdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
		}

		String xmlfile = context.getRealPath("") + SEP + "WEB-INF" + SEP + BUILD_FILE;
		// extdirs points at the web app's lib folder and is passed with the source folder and
		// build file to compileMrcmenu.
		String extdirs = loc + SEP + "lib";
		compileMrcmenu(lib, srcdir, "compile", xmlfile, extdirs);
	}

	public static void main(String[] args) {
		// Runs only the compile step with fixed local paths, without a servlet context or session.
		String lib = "MRCSHPTEST";
		String appdir = "C:/m-power/mrcjava/WEB-INF/classes";
		String xmlfile = "C:/sample_mrcwebgui/WEB-INF/compile-appsecurity.xml";
		MRCMENUAppSec m = new MRCMENUAppSec();
		String extdirs = "C:/m-power/mrcjava/WEB-INF/lib";
		m.compileMrcmenu(lib, appdir, "compile", xmlfile, extdirs);
	}

}
