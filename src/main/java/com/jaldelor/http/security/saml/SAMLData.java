/*
 * Serializable holder for the user name and attribute map taken from a SAML assertion.
 * SAMLCallback stores it in the session under the library name plus "saml-data", and SAMLFilter
 * treats its presence as a completed login.
 */
package com.jaldelor.http.security.saml;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SAMLData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String nameid;
	Map<String, List<String>> attributes;

	public SAMLData(String nameid, Map<String, List<String>> attributes) {
		this.nameid = nameid;
		this.attributes = attributes;
	}

	public String getNameid() {
		return nameid;
	}

	public void setNameid(String nameid) {
		this.nameid = nameid;
	}

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<String>> attributes) {
		this.attributes = attributes;
	}
}
