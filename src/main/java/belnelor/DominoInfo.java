/*
 * Plain holder for the single sign-on URL, LTPA cookie domain and LDAP connection settings.
 */
package belnelor;

public class DominoInfo {
	public String ssoUrl; // singleSignOnURL
	public String ltpaTokenCookieDomain;
	public String LDAPServer;
	public String LDAPsearchBase;
	public String LDAPUser;
	public String LDAPPassword;
}
