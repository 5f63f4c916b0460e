/*
 * Asks a Tomcat manager to reload a web application, and asks the mrcjava application to register
 * another one. Each entry point loads mrctool.properties from the directory given by
 * Utils.mpowerConf. It takes the base URL from mpower_server when that is set, and otherwise from
 * localhost plus the port, then issues an HTTP request. reloadContext first installs a default
 * Authenticator with the manager user and password, so that URLContent.httpContent can answer the
 * server's login challenge.
 */
package com.jaldelor.util;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TomcatAppReload {
	// Obtaining a reference to the logger for each class
	private static final Logger log = LogManager.getLogger(TomcatAppReload.class);

	
	public static void main(String[] args) {
		reloadContext("mrcjava", "mrcuser","mrcuser", "8011", "http");
	}
	
	/**
	 * Skips servers below Servlet 3. Unlike the two-argument overload, it does not check the
	 * server name; it reloads appname, or mrcjava when appname is null.
	 */
	public static void checkReload(ServletContext context, String port, String appname) {
		int version = context.getMajorVersion();
		
		log.debug("Servlet API Version: " + version);
		if ( version < 3)
			return;
		
		context.getServerInfo();
		
		// load properties file
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";

		Properties properties = new Properties();
		
		String mserver = null;
		String user = null;
		String password = null;
		try ( FileInputStream is = new FileInputStream(mrctool)){
			properties.load(is);
			mserver = properties.getProperty("mpower_server");
			user = properties.getProperty("tomcat_user");
			password = properties.getProperty("tomcat_password");
		} catch (IOException ex) {
			// A missing or unreadable file is only logged, so the values stay null and the
			// defaults below apply.
			log.error("Failed to load properties from " + mrctool, ex);
		}
		
		String ctxname = "mrcjava";
		if ( appname != null )
			ctxname = appname;
		
		user = user == null ? "mrcuser" : user;
		password = password == null ? "mrcuser" : password;
		
		reloadContext(ctxname, user, password, port, mserver);
		
	}

	/**
	 * Reloads only when the server info contains "tomcat" in any case, and always targets the
	 * mrcjava context.
	 */
	public static void checkReload(ServletContext context, String port) {
		int version = context.getMajorVersion();
		
		log.debug("Servlet API Version: " + version);
		if ( version < 3)
			return;
		
		// only reload when the server is tomcat
		String server = context.getServerInfo();
		if ( server == null || server.toLowerCase().indexOf("tomcat") < 0) {
			return;
		}
		
		// load properties file
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";

		Properties properties = new Properties();
		
		String mserver = null;
		try ( FileInputStream is = new FileInputStream(mrctool)){
			properties.load(is);
			mserver = properties.getProperty("mpower_server");
		} catch (IOException ex) {
			log.error("Failed to load properties from " + mrctool, ex);
		}
		
		// The two-argument getProperty supplies mrcuser for absent keys, which also covers an
		// empty Properties after a failed load.
		reloadContext("mrcjava", properties.getProperty("tomcat_user", "mrcuser"), properties.getProperty("tomcat_password", "mrcuser"), port, mserver);
		
	}
	
	public static void reloadContext(String contextName, String user, String pswd, String port, String mserver) {
		// set the authentication
		Authenticator.setDefault(new com.jaldelor.util.MrcAuthenticator(user, pswd));
		
		String murl = "http://localhost";
		if ( port != null && port.trim().length() > 0)
			murl = murl + ":" + port;
		
		if ( mserver != null && mserver.trim().length() > 0)
			murl = mserver;
		
		// tomcat manager reload URL for the context
		String urlname = murl + "/manager/text/reload?path=/" + contextName;
		
		// The returned text is not inspected, so the debug line is written whatever the outcome.
		com.jaldelor.util.URLContent.httpContent(urlname);
		log.debug("Reloaded: " + urlname);
	}
	
	
	/**
	 * Sends a GET to /mrcjava/servlet/classRegister with the given app. Opening the stream
	 * performs the request, and the stream is then closed without reading the body.
	 */
	public static void registerNewServlet (ServletContext context, String app, String port) {
		// load properties file
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";

		Properties properties = new Properties();
		
		String mserver = null;
		String urlname = null;
		try ( FileInputStream is = new FileInputStream(mrctool)){
			properties.load(is);
			mserver = properties.getProperty("mpower_server");
			
		} catch (IOException ex) {
			log.error("Failed to load properties from " + mrctool, ex);
		}
		
		try {
			// if mpower_server parameter is set it overwrites everything!
			String murl = "http://localhost";
			if ( port != null && port.trim().length() > 0)
				murl = murl + ":" + port;
			
			if ( mserver != null && mserver.trim().length() > 0)
				murl = mserver;

			urlname =  murl + "/mrcjava/servlet/classRegister?app=" + app;
			
			URL url = new URL(urlname);
			log.debug("Register Servlet with mrc class loader: " + urlname);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
				log.debug("Successfully opened stream to " + urlname);	
			}

		} catch (MalformedURLException ex) {
			log.error("Bad URL given: " + urlname, ex);
		}   catch (IOException ex) {
			log.error("Error opening url: " + urlname, ex);
		}
	}

	/**
	 * Returns whatever was loaded, or an empty Properties when the file cannot be read.
	 */
	public static Properties getMrcToolProperties (ServletContext context) {
		// load properties file
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";

		Properties properties = new Properties();
		
		String mserver = null;
		String urlname = null;
		try ( FileInputStream is = new FileInputStream(mrctool)){
			properties.load(is);
			
		} catch (IOException ex) {
			log.error("Failed to load properties from " + mrctool, ex);
		}
		
		return properties;
	}

}
