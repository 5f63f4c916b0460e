/*
 * Servlet that streams one configured endpoint's raw upstream reply to the client: dd names the
 * library folder holding the config, and ep names the endpoint key. Missing parameters or a config
 * that cannot be loaded produce a 400 before any upstream call.
 */
package com.jaldelor.webservice;

import com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebServiceRawOutputServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
				
		log.info("=====> WebServiceRawOutputServlet starts...");

		String		dd		=		request.getParameter("dd");
		String		endpoint		=		request.getParameter("ep");
		
		if (dd == null || endpoint == null) {
			log.error("Data Dictionary (dd) and/or Endpoint (ep) parameters not passed.");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// Empty workflow parameters, so no Content-Type override is added to the outgoing headers.
		Map<String,Object> parms = new HashMap<>();
		WebServiceProcessor serviceProcessor = new WebServiceProcessor(endpoint, request, request.getServletContext(), parms, response,dd);
		if (serviceProcessor.config  == null) {
			log.error("Web Service config not found");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		try {
			// A null body lets the endpoint's configured body be used; the processor writes the
			// reply into response.
			serviceProcessor.processEndpointRaw(null, response);
		} catch (WebServiceAuthNotAvailableException e) {
			e.printStackTrace();
		}
	
				
		log.info("=====> WebServiceRawOutputServlet ends...");
	}
}
