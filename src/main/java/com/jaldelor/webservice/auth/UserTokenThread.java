/*
 * Runnable that makes one call to WebServiceUtil.updateExpiration with the login config, data
 * source type, token and user given at construction.
 */
package com.jaldelor.webservice.auth;

import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.webservice.WebServiceUtil;

public class UserTokenThread implements Runnable{
	LoginConfig loginConfig;
	String dstype;
	String token;
	String user;
	
	public UserTokenThread(LoginConfig loginConfig, String dstype, String token, String user ) {
		this.loginConfig=loginConfig;
		this.dstype=dstype;
		this.token=token;
		this.user=user;
		
	}
	
	@Override
	public void run() {
		WebServiceUtil.updateExpiration(loginConfig, dstype, token,user);		
	}

}
