/*
 * Lets a template show an element only to users who hold one of the named roles, returning "" to
 * keep it or mrc-remove-element to remove it. The roles come from the Visitor given at
 * construction.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.Visitor;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class RoleAccess implements TemplateMethodModel {
	
	private static final Logger log = LogManager.getLogger(Import.class);
	private Visitor visitor;
	
	public RoleAccess(Visitor visitor) {
		this.visitor = visitor;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		String returnValue = "";
		if (args.size() == 0) {
			return returnValue;
		} else {
			return checkUserRoleAccess(args);
		}
	}
	
	/**
	 * Each user role is compared, ignoring case, with every argument after _%_ is replaced by a
	 * space, and the first match allows access; e.g. "Sales_%_Manager" matches the role "sales
	 * manager". Reaching a null argument also allows access, and a user with no roles always gets
	 * the remove keyword.
	 */
	public String checkUserRoleAccess(List args) {
		
		String ALLOW_ACCESS = ""; 
		List<String> userRoles = this.visitor.getRoles();
		
		String freeMarkerUserRole = "";
		
		for(String role : userRoles) {
			for(int i = 0; i < args.size(); i++) {
				freeMarkerUserRole = ((String) args.get(i));
				if(freeMarkerUserRole == null) {
					return ALLOW_ACCESS;
				}
				freeMarkerUserRole = StringUtils.replace(freeMarkerUserRole, "_%_", " ");
				if(role.equalsIgnoreCase(freeMarkerUserRole)) {
					return ALLOW_ACCESS;
				}
			}
		}
		
		return "mrc-remove-element";
	}
}
