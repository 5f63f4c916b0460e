/*
 * Carries one user-defined view: its column settings as UserSpecField entries and, when filled in,
 * a map from style names to condition text.
 */
package com.jaldelor.userspec;

import java.util.HashMap;
import java.util.List;

public class UserSpec {

	
	public UserSpec(){}
	public List<UserSpecField> fields;
	public List<UserSpecField> getFields() {
		return fields;
	}
	public void setFields(List<UserSpecField> fields) {
		this.fields = fields;
	}
	
	public HashMap<String,String> conditionalClasses;
	

}
