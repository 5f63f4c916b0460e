/*
 * Servlet context listener that, at web application startup, passes the servlet context to
 * PropertyManager.initialize and then prints the context's app.name init parameter; shutdown does
 * nothing.
 */
package com.jaldelor.configs;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

public class ConfigInitializer implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		PropertyManager.initialize(context);
		// Optional: print to confirm
		String appName = context.getInitParameter("app.name");
		System.out.println("Initializing config for app: " + appName);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

}
