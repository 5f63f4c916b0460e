/*
 * Encrypts the first template argument with TripleDES, Base64-encodes the UTF-8 bytes of the
 * result and appends a fixed suffix. No arguments, or any exception, yields an empty string.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.security.sso.TripleDES;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.Base64;
import java.util.List;

public class Encrypt implements TemplateMethodModel {

	private boolean isDefault;
	
	public void setDefault(boolean b) {
		this.isDefault = b;	
	}

	
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		if (args.size() > 0) 
		return getEncrtyptedString((String) args.get(0));
		else
			return "";
	}
	
	String getEncrtyptedString(String value) {
		
		try {
			// A new encryptor is built on each call, so no cipher state carries over between
			// values.
			TripleDES encryptor = new TripleDES("<ENCRYPTION_KEY>");
			value = encryptor.encrypt(value);
			// The encryptor returns a string, so its UTF-8 bytes are encoded again; the output is
			// Base64 text with the literal suffix added next.
			value = Base64.getEncoder().encodeToString(value.getBytes("utf-8")); 
			value = value + "C87RrZX4wT";
			
		} catch (Exception e) {
			 e.printStackTrace();
			 return "";
		}
		
		return value;
	}
	
	
}
