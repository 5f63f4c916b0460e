/*
 * Command-line runner that triggers a summary servlet by issuing one HTTP GET and discarding the
 * body. The first argument, if given, replaces the default URL.
 */
package mrc;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCSUM {

	private static final Logger log = LogManager.getLogger(MRCSUM.class);
	

	/**
	 * Requests summaries by calling the standalone servlet.
	 */
	public static void main(String[] args) {

		String url = "https://localhost:8443/mrcjava/servlet/MRCJAVALIB.S00030s";
		// This assignment replaces the line above, so the default target is the port 8011 summary
		// URL.
		url = "http://localhost:8011/mrcjava/servlet/MRCSUM.S00012s?run=2";

		if (args.length > 0) {
			url = args[0];
		}

		MRCSUM test = new MRCSUM();
		test.runServlet(url);
	}

	void runServlet(String urlString) {
		log.info("Start summary: " + urlString);
		URL url;
		try {
			url = new URL(urlString);
			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setRequestProperty("User-Agent", "Mozilla");

			// connect
			uconn.connect();

			// get response
			uconn.getContent();

			// close the connection
			uconn.disconnect();

		} catch (Exception e) {
			// Failures are only logged; the method never throws.
			log.error("Run summary failed: ", e);
		}
		// Logged even after a failure.
		log.info("Summary completed. ");
	}

}
