/*
 * Validates a user against Active Directory. It binds with user@domain and the password, then
 * searches for that account by sAMAccountName. The configuration string given as ip supplies the
 * host, domain and search base. The result is null on success, or a message built from the
 * directory's error text, with some codes mapped to fixed wording.
 */
package com.jaldelor.http.security;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validate a user from Active Directory.
 * Constructor parms<br>
 * 1. ldap config: host;name=domain;search_base=base<br>
 * 2. validation type
 */
public class ValidationLDAP implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationLDAP.class);
	private String ip;
	private int vltype;
	
	public ValidationLDAP (String ip, int vltype) {
		this.ip = ip;
		this.vltype = vltype;
	}

	/**
	 * Login with the given user and pswd by binding to Active Directory as user@domain.
	 * @return an error message, or null if the login succeeded.
	 */
	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		String _errors = null;
		String system = ip;
		// Expected form is "host;name=domain;search_base=base". For example,
		// "H;name=D;search_base=B" gives host H, domain D and base B.
		String[] ary = system.split(";");
		// Fewer than three parts stops validation before any connection is made.
		if (ary == null || ary.length < 3) {
			_errors= "Active Directory has not been configured properly. Either no entry "
					+ "has been made for ldap config, or not enough ldap information has been provided";
			return _errors;
		}
		String host = ary[0];
		// The domain is everything after the first '='. Without an '=' indexOf gives -1, so the
		// whole part is used.
		String _domain = ary[1].substring(ary[1].indexOf("=") + 1);
		// Without "search_base=" indexOf gives -1, and -1 + 12 = 11, so the base is the part from
		// index 11 on.
		String dc = ary[2].substring(ary[2].indexOf("search_base=") + ("search_base=").length());
		String ATTRIBUTE_FOR_USER = "sAMAccountName";
		String[] returnedAtts = {"sn", "givenName"};
		// The user is escaped before going into the filter. For example, a*b becomes
		// (&(objectClass=user)(sAMAccountName=a\2ab)).
		String searchFilter = "(&(objectClass=user)(" + ATTRIBUTE_FOR_USER + "=" + escapeFilterValue(user) + "))";
		
        // Create the search controls        
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //Specify the Base for the search
        String searchBase = dc;

        //Specify the connection environment
        Hashtable environment = new Hashtable();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, host);
        environment.put(Context.SECURITY_AUTHENTICATION, "simple");
        // The bind principal is user@domain. A bad name or password fails when the context is
        // created, inside the try below.
        environment.put(Context.SECURITY_PRINCIPAL, user + "@" + _domain);
        // An empty password is rejected before binding, because an LDAP simple bind with an empty
        // password can succeed as an unauthenticated bind.
        if (pswd == null || pswd.isEmpty()) {
        	return "Invalid Username or Password";
        }
        environment.put(Context.SECURITY_CREDENTIALS, pswd);
        LdapContext ctxGC = null;
		try {
			// Create initial context
			ctxGC = new InitialLdapContext(environment, null);
			
			//Search for objects using the filter
			NamingEnumeration answer = ctxGC.search(searchBase, searchFilter, searchCtls);
			//Loop through the search results
			while (answer.hasMoreElements()) {
			     // Only a result with null attributes causes rejection. A search that finds no
			     // entries leaves _errors null, so a successful bind alone counts as a valid
			     // login.
			     SearchResult sr = (SearchResult) answer.next();
			     Attributes attrs = sr.getAttributes();
			     if (attrs == null) {
			     	 log.info("Search result yielded no user information for user " + user + "@" + _domain);
			     	 _errors = "Invalid Username or Password";
					 return _errors;
			     }
			}
		} catch (AuthenticationException ex) {
			// The exception's explanation, not its message, becomes the error text that is mapped
			// below.
			log.info(ex.getExplanation());
			log.info(ex.getMessage());
			ex.printStackTrace();
			_errors = ex.getExplanation();
		} catch (NamingException e) {
			log.info(e.getMessage());
			log.info(e.getExplanation());
			e.printStackTrace();
			_errors = e.getExplanation();
		} finally {
			if (ctxGC != null) {
				try {
					ctxGC.close();
				} catch (NamingException e) {
					log.info(e.getMessage());
				}
			}
		}
        
		// Explanations containing "data 533" or "error code 49" are rewritten to fixed messages.
		// Any other explanation is returned as is.
		if (_errors != null) {
			if (_errors.indexOf("data 533") >= 0) {
				_errors = "Error Code 533. User is disabled."; 
			} else if (_errors.indexOf("error code 49") >= 0) {
				_errors = "Invalid Username or Password";
			}
		}
		return _errors;
	}

	// Escapes the characters that have a meaning in an LDAP search filter (RFC 4515).
	public static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static void main (String[] args) {
	}
}
