package com.jaldelor.util;

import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Visitor;
import com.jaldelor.messaging.EncryptionUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Request global parameters from an external source.
 */
public class GlobalParameters  {
	
	private static final Logger log = LogManager.getLogger(GlobalParameters.class);
	
	public static void loadGlobalParameters(String retrieval, HttpServletRequest request, Visitor visitor) {
		
		// check if parms already loaded
		HashMap<String,String> globalParms = visitor.getGlobalParms();
		// The fetch runs only while the visitor has no global parms and a non-blank retrieval is
		// given. This method does not set them itself.
		if (globalParms == null) {
			
			// check if external source
			if (retrieval == null || retrieval.trim().equals("")) {
				// no external source defined; return;
				return;
			}
			
			// add token and retrieve external source
			String token = EncryptionUtil.createToken();
			// The token is added as the first query parameter, so retrieval is expected to have no
			// query string.
			retrieval = retrieval + "?mrc_sec_val=" + token;
			MrcAppContent.get(request, retrieval);
			log.debug("URLContent.httpContent(url, request) executed.");
		}
		
	}
	
}
