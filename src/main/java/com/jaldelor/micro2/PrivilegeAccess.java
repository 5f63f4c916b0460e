/*
 * Lets a template hide an element unless the session user's privilege has a given value. exec
 * passes the privilege name and expected value to checkUserPrivilegeAccess, which returns "" to
 * keep the element or mrc-remove-element to remove it.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class PrivilegeAccess implements TemplateMethodModel {
	
	private static final Logger log = LogManager.getLogger(Import.class);
	private HttpServletRequest request;
	
	public PrivilegeAccess (HttpServletRequest request) {
		this.request = request;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		String returnValue = "";
		if (args.size() == 0) {
			return returnValue;
		} else {
			return checkUserPrivilegeAccess(args);
		}
	}
	
	/**
	 * Both arguments are required. Templates write _%_ where the privilege name has a space, so
	 * "Can_%_Edit" is looked up as "Can Edit", and the comparison with the expected value ignores
	 * case.
	 */
	public String checkUserPrivilegeAccess(List args) {
		String ALLOW_ACCESS = ""; 
		String privilegeName = ((String) args.get(0));
		String privilegeValue = ((String) args.get(1));
		
		// Privileges are obtained for this request through Utils.getUserSessionPrivileges.
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(this.request);
		
		if(privilegeName !=null && privilegeName != null) {
			String freeMarkerPrivilegeName = StringUtils.replace(privilegeName, "_%_", " ");
			if(privileges.property(freeMarkerPrivilegeName).equalsIgnoreCase(privilegeValue)) {
				return ALLOW_ACCESS;
			}
			else {
				return "mrc-remove-element";
			}
		}
		// A null privilege name allows access.
		return ALLOW_ACCESS;
	}
}
