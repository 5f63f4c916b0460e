/*
 * Sets up application-wide static settings from the servlet context and decides whether this
 * installation runs in embedded mode. setup must run first. It records folder paths, starts the
 * runtime-property, field-security, optional SSH-forwarding and language setups, and sets the flag
 * that isEmbedded and licenseDB later read. appLocation only builds a path string.
 */
package com.jaldelor.util;

import com.jaldelor.dbo.JdbcSSHForwardSetup;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.language.LanguageProperties;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckEmbedded {
	private static final Logger log = LogManager.getLogger(CheckEmbedded.class);
	public static String mPowerLoc;
	public static String appWebinfClassesFolder;
	public static String mrcJavaFolder;
	public static String contextPath;
	private static boolean isEmbedded = false;
	
	/**
	 * Application codes that licenseDB accepts; only membership matters, not order.
	 */
	private static List<String> licensedDbInterfaceApps = Arrays.asList(new String[] {"I00025",	"I00026",	"I00032",	"I00033",	"I00040",	"I00034",	"I00400",	"I00411", "M00400", "M00410", "M00420", "M00430", "M00440", "M00411", "M00412", "M00414", "M00413"});
	
	public static boolean isEmbedded() {
		return isEmbedded;
	}
	
	public static void setup(ServletContext context) {
		String powerLoc = Utils.mpowerRoot(context);
		appWebinfClassesFolder = Utils.mrcjavaClasses(context);
		mrcJavaFolder =  context.getRealPath("/") + File.separator;
		contextPath=context.getContextPath();
		// Must run before the ssh_db lookup further down, which reads from AppRuntimeProperties.
		AppRuntimeProperties.setup(powerLoc);
		FieldSecurity.setup();
		mPowerLoc = powerLoc;
		String sep = File.separator;
		String file =  mPowerLoc + sep + "proddata" + sep + "conf" + sep + "mrctool.properties";
		// Reset so that a repeated setup does not keep an earlier true value; a missing file
		// leaves the flag false.
		isEmbedded = false;
		if (new File(file).exists()) {
			Properties prop = new Properties();
			try {
				prop.load(new FileInputStream(file));
				String embed = prop.getProperty("embedded"); 
				if (embed != null && embed.trim().toLowerCase().equals("true")) isEmbedded = true;
				String cloud = prop.getProperty("multitenant"); 
				// Either property set to true, trimmed and in any case, turns embedded mode on; a
				// load failure is only printed and leaves the flag false.
				if (cloud != null && cloud.trim().toLowerCase().equals("true")) isEmbedded = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isEmbedded) {
			log.debug("This m-Power uses embedded DB.");
		} else {
			log.debug("This m-Power does not use embedded DB.");
		}		
		// A non-blank ssh_db value starts SSH forwarding setup; a blank value skips it.
		String sshdbs = AppRuntimeProperties.getProperty("ssh_db").trim();
		if(!sshdbs.equals("")) {
			JdbcSSHForwardSetup ssh=new JdbcSSHForwardSetup();
			ssh.setup();
		}
		LanguageProperties.setup();
	}
	
	/**
	 * True only when embedded, lib is exactly "GARTANIA" and app exactly matches a listed code
	 * (case-sensitive).
	 */
	public static boolean licenseDB(String lib, String app) {
		if (!isEmbedded()) return false;
		if (!lib.equals("GARTANIA")) return false;
		boolean useLicDb = false;
		useLicDb = licensedDbInterfaceApps.stream().anyMatch(app::equals);
		return useLicDb;
	}
	
	public static String appLocation(String mpowerRoot, String lib) {
		String sep = File.separator;
		// mpowerRoot is joined with no separator, so it must end in one: "/opt/mp/" and "LIB1"
		// give /opt/mp/mrcjava/WEB-INF/classes/LIB1 on Unix.
		String apploc = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
		return apploc;
	}
	
	public static void main(String[] args) {

	}
}
