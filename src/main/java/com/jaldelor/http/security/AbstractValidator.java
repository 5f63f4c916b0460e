/*
 * Delegates user validation to the IValidation held in a package-visible field, passing the user,
 * password and both case-fixing flags through unchanged.
 */
package com.jaldelor.http.security;

public abstract class AbstractValidator {
	IValidation  validation;	
	public AbstractValidator () {

	}
	//fixID: whether userID is fixed to be lower or upper case
	//fixPwd: whether password is to be fixed to be lower or upper case
	public String validateUser(String user, String pwd, boolean fixID, boolean fixPwd) {
		return validation.validateUser(user, pwd, fixID, fixPwd);
	}

}
