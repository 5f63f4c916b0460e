/*
 * Library-specific login hook: only check must be implemented, while RESTful login returns an
 * error message and the token check returns null unless overridden.
 */
package mrc;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public interface CustomLoginInterface {

	public void check(HttpServletRequest req, HttpServletResponse res, String library, ServletContext context)
			throws ServletException, IOException;
	
	public default String checkForRESTful(HttpServletRequest req, HttpServletResponse res, String library, ServletContext context)
			throws ServletException, IOException {
		return "ERROR! This custom login not configured for RESTful services";
	}
	
	public default Boolean checkSecurityToken(HttpServletRequest req, String lib) {
		return null;
	}
	
}
