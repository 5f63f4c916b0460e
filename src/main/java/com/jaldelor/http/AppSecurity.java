/*
 * Looks up and loads per-app security for runtime apps. appSec reads an outcome cached in the
 * session, appSecPgm2 creates a library's security program from its class name, and skipSingon
 * decides whether the visitor's sign-on settings exempt the app. appSec returns null until
 * something stores an outcome under the same key, and this class never writes that attribute. No
 * state is kept between calls apart from the logger.
 */
package com.jaldelor.http;

import com.jaldelor.http.security.LoginConfig;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Application security of the runtime apps. The outcome of a library's security program is kept in
 * the session under SES_APP_SEC-lib-app, so the program runs once per app and session.
 */
public class AppSecurity {
	private static final Logger log = LogManager.getLogger(AppSecurity.class);

	public static final String SES_APP_SEC = "app_sec";

	/**
	 * Returns the outcome stored in the session for this app ("OK" or the refusal message), or null
	 * when the security program has still to be asked.
	 */
	public String appSec(HttpServletRequest req, String lib, String appName) {
		HttpSession session = req.getSession();
		// Key example: lib "LIB" and app "I00010" give "app_sec-LIB-I00010". getSession() creates
		// a session when none exists, so the lookup always has one to read.
		String sesKey = SES_APP_SEC + "-" + lib + "-" + appName;
		return (String) session.getAttribute(sesKey);
	}

	/**
	 * Loads the security program, e.g. "LIB.MrcAppSecurity". Returns null when the library has none
	 * (application security off) or the class is not a security program.
	 */
	public AbstractAppSecurity appSecPgm2(String className) {
		try {
			// The thread's context loader is tried first, so classes visible to the running web
			// app are found. The class's own loader is the fallback when the thread has none.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = AppSecurity.class.getClassLoader();
			}
			// Initialize is true, so static initializers run here. A missing class or a failed
			// dependency lands in the first catch and counts as security off, not as an error.
			Class<?> cls = Class.forName(className, true, loader);
			if (!AbstractAppSecurity.class.isAssignableFrom(cls)) {
				log.warn(className + " is not an application security program");
				return null;
			}
			// Needs an accessible no-argument constructor. A missing one, or a constructor that
			// throws, ends in the ReflectiveOperationException catch and yields null.
			return (AbstractAppSecurity) cls.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			log.debug(className + " not found, application security is off");
			return null;
		} catch (ReflectiveOperationException e) {
			log.error("Can not create " + className, e);
			return null;
		}
	}

	/**
	 * True when the app was listed in the library's mrcSignon2.xml as one that needs no sign-on, and
	 * the login check let this request through on that ground.
	 */
	public boolean skipSingon(Visitor visitor, String lib, String appName) {
		// Both conditions must hold: the login check flagged the visitor, and the configuration
		// lists the app. Either one alone returns false.
		if (visitor == null || !visitor.isSkipSingon()) {
			return false;
		}
		LoginConfig loginConfig = visitor.getLoginConfig();
		if (loginConfig == null || loginConfig.noSingonApps.isEmpty()) {
			return false;
		}
		// Matches the plain name or the name with "s" appended. For example, lib "LIB" and app
		// "I00010" match "LIB.I00010" or "LIB.I00010s". The comparison is case-sensitive.
		String app = lib + "." + appName;
		return loginConfig.noSingonApps.contains(app) || loginConfig.noSingonApps.contains(app + "s");
	}
}
