/*
 * Looks up the Spring bean "CustomError" and lets it write the error response. It returns "Error
 * sent." when the bean exists and null otherwise, so the caller can fall back to its default
 * handling.
 */
package com.jaldelor.error;

import com.jaldelor.dbo.SpringStore;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.context.ApplicationContext;

public class CustomError {
	public String doError(HttpServletResponse res, Exception e) throws ServletException, IOException {
	    ApplicationContext acontext = SpringStore.instance();
	    CustomErrorInterface customError = null;
	    try { 
	    	// Any lookup or cast failure leaves customError null.
	    	customError = (CustomErrorInterface)acontext.getBean("CustomError");
	    } catch(Exception e1) {}
	    
	    if (customError == null) return null; //default exception used if custom is abscent
	    customError.getError(res,e); 	
	    return "Error sent.";
	}
}
