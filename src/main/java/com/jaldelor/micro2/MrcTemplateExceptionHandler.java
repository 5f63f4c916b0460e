/*
 * Handles FreeMarker template errors by writing the error message in brackets into the page output
 * at the point of failure. Only a failure of that write is rethrown, as a TemplateException.
 */
package com.jaldelor.micro2;

import freemarker.core.Environment;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.Writer;

public class MrcTemplateExceptionHandler implements TemplateExceptionHandler {

	@Override
	public void handleTemplateException(TemplateException te, Environment env, Writer out)
			throws TemplateException {

		try {
			out.write("[mrc freemarker exception"+te.getMessage()+"]");
		} catch (IOException e) {
			throw new TemplateException("Failed to print error message. Cause: " + e, env); 
		}
		
	}

	
}
