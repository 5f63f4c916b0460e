/*
 * Stores a named global variable on the session's Visitor from a template call and prints nothing.
 * exec reads the name and value. getVisitor finds the Visitor under a library-prefixed session
 * key, or creates one and stores it there. Later calls in the same session and library therefore
 * share one Visitor.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.Visitor;

import freemarker.template.SimpleNumber;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalVariableFM implements TemplateMethodModelEx {

	public static final int CACHE_IN_SESSION = 1;
	public static final int CACHE_IN_REQUEST = 2;

	private static final Logger log = LogManager.getLogger(GlobalVariableFM.class);

	private HttpSession session;
	private HttpServletRequest request;
	private String lib;

	public GlobalVariableFM(HttpServletRequest request, String lib) {
		// The session is fetched once at construction; getSession creates one if none exists yet.
		this.session = request.getSession();
		this.lib = lib;
		this.request = request;
	}

	@SuppressWarnings("rawtypes")
	public Object exec(List args) throws TemplateModelException {

		String value = null;
		Visitor visitor = getVisitor();
		
		// Only string and number values are converted. Any other model, such as a boolean, leaves
		// value null, and that null is still passed to setGlobalVariable.
		TemplateModel valObj = (TemplateModel) args.get(1);
		
		// The name must be a SimpleScalar, or this cast throws.
		String variableName = ((SimpleScalar) args.get(0)).getAsString();
		
		if (valObj instanceof SimpleScalar) {
			value = ((SimpleScalar) args.get(1)).getAsString();	
		} else if (valObj instanceof SimpleNumber) {
			value = ((SimpleNumber) args.get(1)).toString();	
		}
		
		visitor.setGlobalVariable(variableName, value);
		
		// Returning an empty string lets the call sit in a template without adding output.
		return "";
	}

	protected Visitor getVisitor() {
		// For lib "ABC" the key is "ABCses-key-visitor", so each library keeps its own Visitor in
		// the session.
		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		if (visitor != null)
			return visitor;

		visitor = new Visitor(request);
		visitor.setLibrary(lib);
		session.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

}
