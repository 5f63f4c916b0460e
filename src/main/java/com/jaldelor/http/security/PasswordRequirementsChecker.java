/*
 * Checks a password against a policy fixed at construction: a minimum length, a special character,
 * a digit, mixed case, and optionally no spaces. satisfiesRequirements runs every check on the
 * trimmed password and adds one message per failed rule to a Result, so callers can show all
 * problems at once. A rule that is disabled always reports as passed.
 */
package com.jaldelor.http.security;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordRequirementsChecker {
	
	/**
	 * Format pattern that is filled in with the configured minimum length.
	 */
	public final static String MIN_LENGTH = "Minimum Password length is %d characters.";
	public final static String REQUIRES_SPECIAL_CHARS = "Password must contain at least one of the following characters !@#$%&*()_+=";
	public final static String REQUIRES_DIGITS = "Password must contain at least digit.";
	public final static String REQUIRES_MIXED_CASE = "Password must contain lowercase and uppercase letters.";
	public final static String DISALLOWS_SPACES = "Password does not allow spaces.";
	
	private int minLength;
	private boolean requiresSpecialChars;
	private boolean requiresDigits;
	private boolean requiresMixedCase;
	private boolean allowsSpaces;
	
	public PasswordRequirementsChecker(int minLength, boolean requiresSpecialChars, boolean requiresDigits, boolean requiresMixedCase, boolean allowsSpaces) {
		this.minLength = minLength;
		this.requiresSpecialChars = requiresSpecialChars;
		this.requiresDigits = requiresDigits;
		this.requiresMixedCase = requiresMixedCase;	
		this.allowsSpaces = allowsSpaces;
	}
	

	
	public Result satisfiesRequirements(String password) {
		Result r = new Result();
		if ( password == null) {
			r.satisifiedRequirements = false;
			r.messages.add("Null password");
			return r;
		}
			// remove extra spaces
		String p  = password.trim();
		// Length is measured after trimming, so leading and trailing spaces never count. For
		// example, "  Abc1!  " with minLength 6 trims to length 5 and fails.
		if ( p.length() < this.minLength ) {
			r.satisifiedRequirements = false;
			r.messages.add(String.format(MIN_LENGTH, this.minLength));			
		}
		// The checks do not stop at the first failure; each failing rule adds its own message.
		if (!this.containsAtLeastOneSpecialChar(p)) {
			r.satisifiedRequirements = false;
			r.messages.add(REQUIRES_SPECIAL_CHARS);
			
		}
		if (!this.containsAtLeastOneDigit(p)) {
			r.satisifiedRequirements = false;
			r.messages.add(REQUIRES_DIGITS);			
		}
		if (!this.containsAtLeastOneLowerAndUppercaseCharacter(p)) {
			r.satisifiedRequirements = false;
			r.messages.add(REQUIRES_MIXED_CASE);
		}
		// This runs on the trimmed string, so only interior spaces can fail the rule.
		if (!this.allowSpaces(p)) {
			r.satisifiedRequirements = false;
			r.messages.add(DISALLOWS_SPACES);
		}
		
		return r;
	}
	
	private boolean containsAtLeastOneSpecialChar(String password) {
		if ( !requiresSpecialChars) {
			return true;
		}
		// Only the characters listed in the class count, so for example "-" or "?" do not satisfy
		// the rule.
		Pattern special = Pattern.compile ("[!@#$%&*()_+=]");
        Matcher hasSpecial = special.matcher(password);
        return hasSpecial.find();
	}
	
	private boolean containsAtLeastOneDigit(String password) {
		if ( !requiresDigits ) {
			return true;
		}
		Pattern digits = Pattern.compile ("[0-9]");
        return digits.matcher(password).find();        
	}
	
	private boolean containsAtLeastOneLowerAndUppercaseCharacter(String password) {
		if ( !requiresMixedCase ) {
			return true;
		}
		Pattern lower = Pattern.compile ("[a-z]");
		Pattern upper = Pattern.compile ("[A-Z]");
        
        // Only ASCII letters count, and at least one lowercase and one uppercase letter must both
        // be found.
        return lower.matcher(password).find() && upper.matcher(password).find() ;
               
	}

	private boolean allowSpaces(String password) {
		if (this.allowsSpaces) {
			return true;
		}
		
		// spaces are not allowed
		return !password.contains(" ") ;
	}

	
	/**
	 * Prints the result of each individual check for a sample password, then the combined verdict.
	 */
	public static void main(String args[]) {
		
		PasswordRequirementsChecker checker = new PasswordRequirementsChecker(15, true, true, true, true);
		
		String pwd = "password1%             P";
		
		System.out.printf("Length check for %s = %s%n", pwd, pwd.trim().length() > 15 );
		System.out.printf("Special char check for %s = %s%n", pwd, checker.containsAtLeastOneSpecialChar(pwd) );
		System.out.printf("Digit check for %s = %s%n", pwd, checker.containsAtLeastOneDigit(pwd) );
		System.out.printf("Mixed case check for %s = %s%n", pwd,checker.containsAtLeastOneLowerAndUppercaseCharacter(pwd) );		
		System.out.printf("Allow spaces check for %s = %s%n", pwd, checker.allowSpaces(pwd) );
		
		boolean ok = checker.satisfiesRequirements(pwd).satisifiedRequirements;
		System.out.printf("Testing the password ok=%s", ok);
	}

	// simple struct to hold results
	public static class Result {

		/**
		 * Starts as true and is only ever cleared, so an empty messages list means every enabled
		 * rule passed.
		 */
		public boolean satisifiedRequirements = true;
		public List<String> messages = new ArrayList<String>();
		
	}
	
	
}
