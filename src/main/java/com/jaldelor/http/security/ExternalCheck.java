/*
 * Runs a license check from an optional external library and reports failure on the response.
 * check first probes that CheckExternalLicense can be loaded, then passes it the library, app
 * name, login user and install folder, in that order. A null result means the license is valid.
 * Otherwise the message is returned after a 500 error or a redirect has been sent.
 */
package com.jaldelor.http.security;

import com.jaldelor.external.CheckExternalLicense;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * To support 3rd party compiled library needed for performing license checking
 */
public class ExternalCheck {

	//returns null if the license is valid; otherwise the error message
	//after an error or redirect has been sent on the response
	public static String check(Visitor visitor,
		HttpServletRequest req,
		HttpServletResponse res) {
	      try {
	          // Loading by name first lets a missing jar be answered with a 500 response and a
	          // returned message.
	          Class.forName( "com.jaldelor.external.CheckExternalLicense" );
	        } catch( ClassNotFoundException e ) {
				try {
	  				String msg = "mrcexternal.jar not found";
		  			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
		  					, "" + msg);
			          return msg;
	          } catch (IOException exc) {
	        	  exc.printStackTrace();
	        	  //we cannot fix it.
	          }
	      }
		String lib = visitor.getLibrary();
		String app = visitor.getAppName();
		String user = visitor.getLoginUser();
		String path = CheckEmbedded.mrcJavaFolder;
		String []args = new String[]{lib, app, user, path};
		String msg = CheckExternalLicense.validateLicense(args);
		if (msg == null) return null;
		
		String redirectUrl = CheckExternalLicense.REDIRECTURL_ON_FAIL;
		try {
			// A null or blank redirect URL falls back to a 500 error carrying the message.
			if (redirectUrl == null 
					|| redirectUrl.trim().length() == 0) {
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
					, "" + msg);
			}else {
				res.sendRedirect(redirectUrl);
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			//we cannot fix it.
		}

		return msg;
	}
}
