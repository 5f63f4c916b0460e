/*
 * Lets a FreeMarker template read a value from the HTTP session this object was built with, as a
 * one-argument method call.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpSession;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//returns the session attribute named by the first argument, or "" if absent
public class SessionFreemarker implements TemplateMethodModel {
	  


	private static final Logger log = LogManager.getLogger(Import.class);
	
	private HttpSession session;
	
	public SessionFreemarker(HttpSession session){
		this.session=session;
	}


	public Object exec(List args) throws TemplateModelException {
	
		String returnValue = ""; 
		if(args.size()==0) return returnValue;

		
		// A null key, a non-String attribute (the cast fails) or any exception from the session
		// gives "" instead of an error in the template.
		String key=(String)args.get(0);

		if(key!=null){
			try{
				returnValue=(String)session.getAttribute(key);
				if(returnValue==null) return "";
			}catch(Exception e){
				return "";
			}	
		}else{
			return "";
		}

      return returnValue;


	}
	
}
