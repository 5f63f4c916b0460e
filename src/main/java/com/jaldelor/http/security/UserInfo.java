/*
 * Holds a visitor and some profile fields, and answers lookups by key. A few fixed keys are served
 * from the fields or the visitor's login user. Any other key goes to the visitor's session
 * privileges: the privilege list when it has entries, otherwise the privilege map.
 */
package com.jaldelor.http.security;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.UserPrivilege;
import com.jaldelor.util.UserSessionPrivileges;

import java.util.List;
import java.util.Map;

public class UserInfo {
	Visitor visitor;
	String email = "";
	String first_name = "";
	String last_name = "";
	String username = "";

	public UserInfo() {
	}

	public UserInfo(Visitor visitor) {
		this.visitor = visitor;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public Visitor getVisitor() {
		return visitor;
	}

	public void setVisitor(Visitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Looks up a single value. The order is: no visitor gives "", then the fixed name keys, then
	 * privileges. A key found nowhere yields "profile_attribute_not_found" instead of null.
	 */
	public String info(String key) {
		if (visitor == null) return "";
		UserSessionPrivileges userSessionPrivileges = visitor.getPrivileges();
		List<UserPrivilege> privilegeList = userSessionPrivileges.getPrivilegeList();
		Map<String, String> privilegeMap = userSessionPrivileges.getPrivileges();
		// Fixed keys match ignoring case. The username is taken from the visitor's login user, not
		// from the username field.
		if (key.equalsIgnoreCase("username")) {
			return visitor.getLoginUser();
		}
		// In this lookup the email field is reached under the key "mrcsec_email", while the
		// boolean overload uses "email".
		if (key.equalsIgnoreCase("mrcsec_email")) {
			return email;
		}
		if (key.equalsIgnoreCase("first_name") || key.equalsIgnoreCase("firstname")) {
			return first_name;
		}
		if (key.equalsIgnoreCase("last_name") || key.equalsIgnoreCase("lastname")) {
			return last_name;
		}
		
		// The map is read only when the list is empty. If the list has any entries, a key that
		// exists only in the map is reported as not found.
		if (privilegeList.size() == 0) {
			String val = privilegeMap.get(key);
			if (val == null) {
				val = "profile_attribute_not_found";
			}
			return val;
		}
		
		for(UserPrivilege privilege : privilegeList) {
			// Privilege keys are compared with case, and the first matching entry wins.
			if (privilege.getKey().equals(key)) {
				return privilege.getValue();
			}
		}
		return "profile_attribute_not_found";
	}

	/**
	 * Tests whether the value for key equals compareToValue, using the same lookup order, with
	 * case-sensitive comparison. A missing key gives false.
	 */
	public boolean info(String key, String compareToValue) {
		UserSessionPrivileges userSessionPrivileges = visitor.getPrivileges();
		List<UserPrivilege> privilegeList = userSessionPrivileges.getPrivilegeList();
		Map<String, String> privilegeMap = userSessionPrivileges.getPrivileges();
		if (key.equalsIgnoreCase("username")) {
			return visitor.getLoginUser().equals(compareToValue);
		}
		if (key.equalsIgnoreCase("email")) {
			return email.equals(compareToValue);
		}
		if (key.equalsIgnoreCase("first_name") || key.equalsIgnoreCase("firstname")) {
			return first_name.equals(compareToValue);
		}
		if (key.equalsIgnoreCase("last_name") || key.equalsIgnoreCase("lastname")) {
			return last_name.equals(compareToValue);
		}
		
		if (privilegeList.size() == 0) {
			String val = privilegeMap.get(key);
			if (val == null) {
				return false;
			}
			if (val.equals(compareToValue)) return true;
			return false;
		}
		
		// Every entry with a matching key is checked, so duplicate keys with different values pass
		// if any one of them equals compareToValue.
		for(UserPrivilege privilege : privilegeList) {
			if (privilege.getKey().equals(key)) {
				boolean equal = privilege.getValue().equals(compareToValue);
				if (equal) return true;
			}
		}
		return false;
	}
}
