/*
 * Answers every java.net.Authenticator credential request with the one user name and password
 * given at construction.
 */
package com.jaldelor.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public  class    MrcAuthenticator   extends   Authenticator   {

	 private String pswd = "";
	    private String user = "" ;
	  
	    public MrcAuthenticator(String user,String pswd){
	        this.pswd = pswd;
	        this.user = user;
	    }

	    @Override
	    protected PasswordAuthentication getPasswordAuthentication(){
	        String username = user;
	        String password = pswd;
	        return new PasswordAuthentication(username,password.toCharArray());
	    }

}
