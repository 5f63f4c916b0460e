/*
 * Builds authentication data from the configured method type. Bearer adds "Authorization: Bearer
 * <token>". Basic adds "Authorization: Basic" with the Base64 of user:p. Header returns the
 * configured keys as headers. Url turns the configured keys into URL parameters. Any other type
 * yields two empty lists.
 */
package com.jaldelor.webservice.auth;

import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.HttpHeader;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleAuthentication implements IWebServiceAuth {
	private static final Logger log = LogManager.getLogger(AuthFromSession.class);
	private AuthenticationMethod authMethod;
	private HttpServletRequest request;
	private Map<String,Object> parms;
	
	public SimpleAuthentication(AuthenticationMethod authMethod, HttpServletRequest request, Map<String,Object> parms) {
		this.authMethod=authMethod;
		this.request = request;
		this.parms = parms;
	}
	
	public AuthenticationData doWebServiceAuth() throws WebServiceAuthNotAvailableException {
		String type= authMethod.getType();
		List<BasicNameValuePair> urlParms= new ArrayList<BasicNameValuePair>();
		List<HttpHeader> headers= new ArrayList<HttpHeader>();
		AuthenticationData authData = new AuthenticationData();
		// Only the bearer and basic branches add this Authorization header.
		HttpHeader header = new HttpHeader();
		header.setName("Authorization");
		if (Objects.equals(type, "bearer")) {
			String bearerVal="Bearer "+authMethod.getTokenValue();
			header.setValue(bearerVal);
			headers.add(header);
		} else if (Objects.equals(type, "basic")) {
			String usr = authMethod.getUser();
			String p = authMethod.getP();
			String tokenValue=usr+":"+p;
			try {
				// Example: user "a" and p "b" give "a:b", encoded as "YTpi". Every Java platform
				// must support UTF-8, so the catch is not reached in practice.
				tokenValue = Base64.getEncoder().encodeToString((tokenValue).getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String headerVal="Basic "+tokenValue;
			header.setValue(headerVal);
			headers.add(header);
		} else if (Objects.equals(type, "header")) {
			headers=authMethod.getKeys();
		} else if (Objects.equals(type, "url")) {
			// Each configured name and value becomes one URL parameter; this local hides the parms
			// field.
			List<HttpHeader> parms= authMethod.getKeys();
			for (HttpHeader parm : parms) {
				urlParms.add(new BasicNameValuePair(parm.getName(),parm.getValue()));
			}
		}
		// Both lists are always set, even when the type matched no branch.
		authData.setHeaders(headers); 
		authData.setUrlParms(urlParms);
		return authData;
	}

}
