/*
 * Resolves the CustomLoginInterface for a library from the shared Spring context and forwards each
 * of the three calls to it. The bean named "customLoginFor" plus the library wins, e.g.
 * "customLoginForABC" for library ABC, falling back to "customLogin". If neither exists, getBean's
 * NoSuchBeanDefinitionException reaches the caller.
 */
package mrc;

import com.jaldelor.dbo.SpringStore;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

public class CustomLogin {

	public void doLogin(HttpServletRequest req, HttpServletResponse res, String library, ServletContext context)
			throws ServletException, IOException {
		
		ApplicationContext acontext = SpringStore.instance();
		
		CustomLoginInterface customLogin;
		try {	
			customLogin = (CustomLoginInterface) acontext.getBean("customLoginFor"+library);
		}
		catch (NoSuchBeanDefinitionException ex) {
			customLogin = (CustomLoginInterface) acontext.getBean("customLogin");
		}
		
		customLogin.check(req, res, library, context);
	}

	public Boolean checkSecurityToken(HttpServletRequest req, String library){
		
		ApplicationContext acontext = SpringStore.instance();
		
		CustomLoginInterface customLogin;
		try {	
			customLogin = (CustomLoginInterface) acontext.getBean("customLoginFor"+library);
		}
		catch (NoSuchBeanDefinitionException ex) {
			customLogin = (CustomLoginInterface) acontext.getBean("customLogin");
		}
		
		// The result passes through unchanged; an implementation that keeps the default returns
		// null.
		return customLogin.checkSecurityToken(req, library);
		
	}

	public String doRESTfulLogin(HttpServletRequest req, HttpServletResponse res, String library, ServletContext context) 
			throws ServletException, IOException {
		
		ApplicationContext acontext = SpringStore.instance();
		
		CustomLoginInterface customLogin;
		try {	
			customLogin = (CustomLoginInterface) acontext.getBean("customLoginFor"+library);
		}
		catch (NoSuchBeanDefinitionException ex) {
			customLogin = (CustomLoginInterface) acontext.getBean("customLogin");
		}
		
		return customLogin.checkForRESTful(req, res, library, context);
	
	}
}
