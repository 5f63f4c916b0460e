/*
 * Logs the exception under a new random reference ID. It then writes a fixed HTML page that shows
 * only that ID, so a user's reported number matches exactly one log line.
 */
package com.jaldelor.error;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomErrorSampleImpl implements CustomErrorInterface {
	private static final Logger log = LogManager.getLogger(CustomErrorSampleImpl.class);

	@Override
	public void getError(HttpServletResponse res, Exception e) throws ServletException, IOException {
		
		// A new UUID is made on each call, so no two errors share a reference.
		String errorId = UUID.randomUUID().toString(); // generate unique error ID for client reference

log.error("Error Reference ID:"+errorId+" "+e);

		// send client error
		String clientResponse = "<html lang=\"en\">"
				+ "<head><title>"
				+ "An Error has Occurred"
				+ "</title></head>"
				+ "<body><div><h4>"
				+ "We're sorry -- an error has occurred. Please contact support for further assistance. Reference no: "+errorId
				+ "</h4></div></body></html>";

		res.setStatus(HttpServletResponse.SC_OK);
		// The exception text goes only to the log, never into the page sent to the client.
		res.getWriter().write(clientResponse);
		
	}
}
