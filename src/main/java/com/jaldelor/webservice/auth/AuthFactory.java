package com.jaldelor.webservice.auth;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.webservice.AuthenticationMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

public class AuthFactory {
	private static Logger log = LogManager.getLogger(AuthFactory.class);

/**
 * Chooses an authenticator by auth type; returns null for unknown types and for custom types with
 * no matching bean.
 */
public static IWebServiceAuth getAuthService(AuthenticationMethod auth,HttpServletRequest request,ServletContext context, Map<String,Object> parms,String lib) {
	//the following determine whether we need to use the standard method or if we need a custom implementation
	String[] simpleTypes = new String[]{"url","custom","header","bearer","basic","endpoint"};
	
	String type=auth.getType();
	//special handing for session vs. any other token loc
	if (Objects.equals(type, "bearer") && auth.getTokenLoc().equals("session")) {
		return new AuthFromSession(auth,request,parms);
	} else if (Objects.equals(type, "custom")){
		String beanID = auth.getBeanId(); //this class is named in mrc-spring-context.xml as a bean to be instantiated
		IWebServiceAuth customAuth = getCustomAuth(auth, request, parms, beanID);
		if (customAuth==null) {
			log.info("No custom authenticator bean has been set up in mrc-spring-context.xml with bean ID: "+beanID);
		}
		return customAuth;
	} else if (ArrayUtils.indexOf(simpleTypes, type) >=0 ) {
		return new SimpleAuthentication(auth,request,parms);
	}
	//else whatever was set up does not exist...
	return null;
}

/**
 * The bean is built with constructor arguments (auth, request, parms); a missing bean gives null,
 * and a bean that does not implement IWebServiceAuth fails the cast.
 */
private static IWebServiceAuth getCustomAuth(AuthenticationMethod auth, HttpServletRequest request, Map<String, Object> parms,
		String beanID) {
	ApplicationContext acontext = SpringStore.instance(); //grab the singleton to get beans
	IWebServiceAuth customValidator=null;
	try {
		Object[] args = {auth,request,parms};
		customValidator = (IWebServiceAuth) acontext.getBean(beanID,args);
		
	} catch (NoSuchBeanDefinitionException nsbd) {
		//not an issue
	}
	return customValidator;
}
	

}
