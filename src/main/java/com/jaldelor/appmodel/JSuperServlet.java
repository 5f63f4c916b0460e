/*
 * Lets a ServletContext be injected, and that context takes precedence over the container's one
 * both in getServletContext and in the setup done at init.
 */
package com.jaldelor.appmodel;

import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;

public class JSuperServlet extends HttpServlet {

	public ServletContext context;

	public void setServletContext(ServletContext context) {
		this.context = context;
	}

	@Override
	public ServletContext getServletContext() {

		if (context != null)
			return context;

		return super.getServletContext();
	}

	@Override
	public void init() {
		var servContext = this.context;
		if (this.context == null)
			servContext = super.getServletContext();
		// Receives the injected context if one was set before init, and the container's context
		// otherwise.
		CheckEmbedded.setup(servContext);
	}

}
