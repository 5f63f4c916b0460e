/*
 * Login check contract: inspects a request for a Visitor and returns a String.
 */
package com.jaldelor.http.security;

import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;

public interface ILogin {
	
	public String checkLogin(HttpServletRequest req, Visitor visitor);
}
