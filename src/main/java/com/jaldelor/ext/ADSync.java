/*
 * Copies enabled person accounts and their group memberships from Active Directory into relational
 * tables whose names come from runtime properties. syncADUsers splits the ad_url property, fetches
 * users with getUsersFromAD, and then truncates and refills the user table through insertUsers. It
 * then truncates the user/group table and, for each user, gathers group names with getUserGroups
 * and stores them with insertUserGroups. Each LDAP method opens its own simple-bind context from
 * the same ad_url, ad_user and ad_p values, so no connection is shared between calls. Most errors
 * are caught and logged, which leaves empty or partial results instead of an exception.
 */
package com.jaldelor.ext;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.security.ValidationLDAP;
import com.jaldelor.util.AppRuntimeProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;

/**
 * Holds no instance state. Every setting is read from AppRuntimeProperties on each call, so
 * separate instances behave the same.
 */
public class ADSync {

	public static final Logger log = LogManager.getLogger(ADSync.class);

	/**
	 * Allowed values of the ad_user_type property; any other value makes getUsersFromAD store an
	 * empty username for every user.
	 */
	private static final String USER_TYPE_SAM = "SAM";
	private static final String USER_TYPE_UPN = "UPN";

	/**
	 * Property keys read through AppRuntimeProperties; ad_url must hold the three
	 * semicolon-separated parts that syncADUsers checks.
	 */
	private static final String AD_USER_TYPE_PROP = "ad_user_type";
	private static final String AD_URL_PROP = "ad_url";
	private static final String AD_USER_PROP = "ad_user";
	private static final String AD_P_PROP = "ad_p";
	private static final String AD_USER_TABLE_PROP = "ad_user_table";
	private static final String AD_GROUP_TABLE_PROP = "ad_group_table";
	private static final String AD_USER_GROUP_TABLE_PROP = "ad_user_group_table";

	/**
	 * Keys of the per-user map that getUsersFromAD fills and the other methods read; MAP_DN and
	 * MAP_MEMBER_OF also serve as the AD attribute names.
	 */
	private static final String MAP_USERNAME = "username";
	private static final String MAP_FIRST_NAME = "first_name";
	private static final String MAP_LAST_NAME = "last_name";
	private static final String MAP_EMAIL = "email";
	private static final String MAP_DN = "distinguishedName";
	private static final String MAP_MEMBER_OF = "memberOf";

	// Users are read in pages of this size; AD returns at most 1000 entries (MaxPageSize) to a search
	// that does not page.
	private static final int AD_PAGE_SIZE = 1000;

	/**
	 * Syncs active directory users and their group assignments into the configured
	 * tables.
	 * 
	 * 1) Get users from AD 2) Replace the users in the user table 3) Clear the
	 * user/group assignments 4) Loop through users: a) Get group assignments from
	 * AD b) Insert missing groups and the user/group assignments
	 * 
	 * @param datasource
	 */
	public void syncADUsers(String datasource) {
		log.info("Start syncing active directory users and groups...");

		String url = AppRuntimeProperties.getProperty(AD_URL_PROP);
		String urlAry[] = url.split(";");
		if (urlAry == null || urlAry.length < 3) {
			log.info("Active directory url not configured properly. It must contain IP;domain;search_base=");
			return;
		}

		// When AD returns no users, including after a connection error that getUsersFromAD logs
		// and turns into an empty list, both tables are left as they were.
		List<Map<String, Object>> users = getUsersFromAD(urlAry);
		Set<String> allGroups = new HashSet<String>();
		if (users != null && users.size() > 0) {
			// Users are replaced first, and the assignment table is truncated once before the
			// loop, so each user's rows accumulate instead of wiping the previous user's rows.
			insertUsers(users, datasource);
			clearUserGroups(datasource);
			for (Map<String, Object> userObj : users) {
				// The literal "username" is the same key as MAP_USERNAME.
				String user = (String) userObj.get("username");
				List<String> groups = getUserGroups(urlAry, userObj, datasource);
				insertUserGroups(groups, user, datasource);
				allGroups.addAll(groups);
			}
		}
	}

	/**
	 * Retrieve and parse Groups for specific users.
	 * 
	 */

	public List<String> getUserGroups(String urlAry[], Map<String, Object> userObj, String datasource) {
		String ip = "";
		String loginUser = "";
		String p = "";
		String base = "";

		// userObj is one of the maps built by getUsersFromAD, so the DN and memberOf entries come
		// from that earlier search.
		String user = (String) userObj.get(MAP_USERNAME);
		String userDn = (String) userObj.get(MAP_DN);
		// The DN goes into the search filter below, so the characters a filter gives a meaning to
		// are escaped first.
		String escapedDn = ValidationLDAP.escapeFilterValue(userDn);

		// Nested-search names are added without a duplicate check; only the memberOf pass below
		// skips names already in the list.
		List<String> groups = new ArrayList<String>();
		log.debug("Fetching all nested groups for user: " + user + " , escaped DN: " + escapedDn + ", original DN: "
				+ userDn);

		// Active Directory connection information
		ip = urlAry[0];
		// Takes everything after "search_base=", e.g. "search_base=DC=corp,DC=local" gives
		// "DC=corp,DC=local".
		base = urlAry[2].substring(urlAry[2].indexOf("search_base=") + "search_base=".length());
		loginUser = AppRuntimeProperties.getProperty(AD_USER_PROP);
		p = AppRuntimeProperties.getProperty(AD_P_PROP);

		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ip);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, loginUser);
		env.put(Context.SECURITY_CREDENTIALS, p);
		env.put("java.naming.referral", "follow");

		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Only distinguishedName is requested because it is the only attribute the loops below
			// read.
			searchControls.setReturningAttributes(new String[] { "distinguishedName" });

			// Nested group search
			String searchFilter = "(&(objectClass=group)(member:1.2.840.113556.1.4.1941:=" + escapedDn + "))";

			NamingEnumeration<SearchResult> results = ctx.search(base, searchFilter, searchControls);

			while (results.hasMore()) {
				try {
					SearchResult result = results.next();
					Attributes attrs = result.getAttributes();
					Attribute dnAttr = attrs.get("distinguishedName");
					if (dnAttr != null) {
						String groupDn = dnAttr.get().toString();
						log.debug("Found nested group: " + groupDn);
						// parseGroup keeps only the first CN value, e.g.
						// "CN=Sales,OU=Groups,DC=corp" becomes "Sales"; when the DN has no "CN="
						// part it returns null, which is added as is.
						groups.add(parseGroup(groupDn));
					}
				} catch (ReferralException re) {
					// Handle referral by repeating the search in the referral context
					log.warn("LDAP referral encountered, handling...");
					try {
						// The same filter and controls are rerun against the context the referral
						// points to, and its groups are appended to the same list. A failure here
						// is only logged, so groups already collected are kept.
						DirContext referralCtx = (DirContext) re.getReferralContext();
						NamingEnumeration<SearchResult> referralResults = referralCtx.search(base, searchFilter,
								searchControls);
						while (referralResults.hasMore()) {
							SearchResult referralResult = referralResults.next();
							Attributes referralAttrs = referralResult.getAttributes();
							Attribute referralDnAttr = referralAttrs.get("distinguishedName");
							if (referralDnAttr != null) {
								String referralGroupDn = referralDnAttr.get().toString();
								log.debug("Referral Group: " + referralGroupDn);
								groups.add(parseGroup(referralGroupDn));
							}
						}
						referralCtx.close();
					} catch (Exception referralError) {
						log.error("Error handling referral: " + referralError.getMessage());
					}
				}
			}

			// Add direct memberOf groups (to capture any that nested search misses)
			Attribute memberOf = (Attribute) userObj.get(MAP_MEMBER_OF);
			// memberOf is the raw Attribute stored by getUsersFromAD and is null for a user
			// without that attribute, in which case nothing is added.
			if (memberOf != null) {
				NamingEnumeration<?> groupsEnum = memberOf.getAll();
				log.debug("Search memberOf groups");

				while (groupsEnum.hasMore()) {
					String groupDn = groupsEnum.next().toString();
					String cn = parseGroup(groupDn);
					log.debug("Found memberOf group: " + cn + " for user: " + user);

					// The comparison is on CN strings, so a memberOf group whose CN equals one
					// already found is skipped, even when the two DNs differ.
					if (!groups.contains(cn)) {
						log.debug("Direct memberOf group (not in nested search): " + cn);
						groups.add(cn);
					}
				}
			}

		} catch (NamingException e) {
			log.error("LDAP Error: " + e.getMessage(), e);
		} finally {
			// ctx stays null when the InitialDirContext constructor throws, so there is nothing to
			// close.
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					log.error("Error closing LDAP context: " + e.getMessage());
				}
			}
		}

		// After an LDAP error this holds whatever was collected before it, possibly an empty list.
		return groups;
	}

	/**
	 * Escapes special characters inside RDN values while keeping the commas it judges to be RDN
	 * separators. A comma is kept when scanning ahead reaches an '=' or the end of the string
	 * before another comma; otherwise it is written as "\,". Characters after a kept comma are
	 * copied unchanged until the next '=', and after that each one is checked against
	 * specialChars.
	 */
	public static String escapeLDAP(String dn) {
		// null and empty input come back unchanged.
		if (dn == null || dn.isEmpty())
			return dn;
		StringBuilder escapedDN = new StringBuilder();
		boolean insideValue = false; // Track if we're within a RDN value
		int length = dn.length();
		String[] specialChars = { "\\", ",", "+", "\"", "<", ">", ";", "#", "=" };
		String[] escapedChars = { "\\\\", "\\,", "\\+", "\\\"", "\\<", "\\>", "\\;", "\\#", "\\=" };

		for (int i = 0; i < length; i++) {
			char c = dn.charAt(i);
			// Trace for "CN=O'Connor, John,OU=Users": after "O'Connor" the scan sees " John," and
			// meets a comma first, so that comma is escaped; after "John" it meets "OU=" and finds
			// '=', so that comma is kept.
			if (c == ',') {
				boolean foundEqual = false;
				boolean foundAnotherCommaBeforeEqual = false;

				// Scan ahead to find if there's another '=' before any other comma
				for (int j = i + 1; j < length; j++) {
					char nextChar = dn.charAt(j);
					// If we find another '=' before another comma, then this comma
					// is separating RDNs
					if (nextChar == '=') {
						foundEqual = true;
						break;
					}
					if (nextChar == ',') {
						foundAnotherCommaBeforeEqual = true;
						break;
					}
				}

				// If this is likely a comma between RDNs (not within a value)
				if (!foundAnotherCommaBeforeEqual) {
					// Don't escape it, reset insideValue flag
					escapedDN.append(",");
					// A kept separator ends the current value, so the next attribute type is
					// copied without escaping.
					insideValue = false;
				} else {
					// This might be a comma within a value, escape it
					escapedDN.append("\\,");
				}
			} else if (c == '=') {
				// Found an equal sign, now we're inside a value
				insideValue = true;
				// The '=' itself is written unescaped, and every later character counts as value
				// text until a separator comma.
				escapedDN.append(c);
			} else {
				// Apply escaping only if inside a value
				if (insideValue) {
					String s = String.valueOf(c);
					if (StringUtils.containsAny(s, specialChars)) {
						// replaceEach on the single-character string swaps it for its backslash
						// form, e.g. "+" becomes "\+".
						String escaped = org.apache.commons.lang.StringUtils.replaceEach(s, specialChars, escapedChars);
						escapedDN.append(escaped);
					} else {
						escapedDN.append(c);
					}
				} else {
					// Outside of values, preserve characters as-is
					escapedDN.append(c);
				}
			}
		}
		return escapedDN.toString();
	}

	/**
	 * Walks upward from a group DN: it searches for groups matching the DN through the
	 * nested-membership filter, adds each new group's full DN (not its CN) to allGroups, and
	 * recurses on that DN. allGroups is also the visited set, so a DN reached twice is not
	 * searched again. Each call opens its own context, and the search runs under the searchBase
	 * argument.
	 */
	private static void findNestedGroups(String[] urlAry, String searchBase, String groupDn, List<String> allGroups) {
		String ip = "";
		String loginUser = "";
		String p = "";
		String base = "";

		List<String> groups = new ArrayList<String>();

		try {
			// Active Directory connection information
			ip = urlAry[0];
			base = urlAry[2].substring(urlAry[2].indexOf("search_base=") + "search_base=".length());
			loginUser = AppRuntimeProperties.getProperty(AD_USER_PROP);
			p = AppRuntimeProperties.getProperty(AD_P_PROP);

			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, ip);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, loginUser);
			env.put(Context.SECURITY_CREDENTIALS, p);
			env.put("java.naming.referral", "follow");

			try {
				DirContext ctx = new InitialDirContext(env);

				// Parse the group DN
				LdapName ldapName = new LdapName(groupDn);
				String encodedGroupName = ldapName.toString();

				String searchFilter = "(&(objectClass=group)(member:1.2.840.113556.1.4.1941:=" + ValidationLDAP.escapeFilterValue(encodedGroupName) + "))";

				SearchControls searchControls = new SearchControls();
				searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				searchControls.setReturningAttributes(new String[] { "distinguishedName" });

				NamingEnumeration<SearchResult> results = ctx.search(searchBase, searchFilter, searchControls);
				while (results.hasMore()) {
					SearchResult result = results.next();
					Attributes attrs = result.getAttributes();
					Attribute dnAttr = attrs.get("distinguishedName");
					if (dnAttr != null) {
						String nestedGroupDn = dnAttr.get().toString();
						log.info("Found nested group: " + nestedGroupDn);
						// Skipping DNs already in allGroups stops the recursion from looping when
						// groups contain each other.
						if (!allGroups.contains(nestedGroupDn)) {
							allGroups.add(nestedGroupDn);
							// Recursively find groups that have this group as a member
							findNestedGroups(urlAry, searchBase, nestedGroupDn, allGroups);
						}
					}
				}
			} catch (ReferralException re) {
				log.warn("Referral encountered, handling...");
				try {
					DirContext referralCtx = (DirContext) re.getReferralContext();
					findNestedGroups(urlAry, searchBase, groupDn, allGroups);
					referralCtx.close();
				} catch (Exception ex) {
					log.error("Error following referral: " + ex.getMessage());
				}
			} catch (Exception e) {
				log.error("Error in findNestedGroups: " + e.getMessage());
			}

		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Method to convert SID to string format
	 */
	public static String sidToString(byte[] sid) {
		// Builds the text form "S-revision-authority-sub1-sub2..." from a binary SID. Byte 0 is
		// the revision and byte 1 is not read. Bytes 2 to 7 form the authority big-endian, and
		// each following 4-byte group is one little-endian subauthority. The array needs at least
		// 8 bytes and whole 4-byte groups after them, or indexing throws.
		StringBuilder strSid = new StringBuilder("S-");

		// Revision
		strSid.append(sid[0]).append("-");

		// 6-byte subarray for Identifier Authority
		long authority = 0;
		// Byte 2 is shifted left 40 bits and byte 7 by 0, e.g. bytes 00 00 00 00 00 05 give
		// authority 5.
		for (int i = 2; i <= 7; i++) {
			authority |= ((long) sid[i]) << (8 * (7 - i));
		}
		strSid.append(authority);

		// 4-byte subarrays for each subauthority
		for (int i = 8; i < sid.length; i += 4) {
			// Little-endian: bytes 0A 00 00 00 give 10, so "01 01 00 00 00 00 00 05 0A 00 00 00"
			// becomes "S-1-5-10".
			strSid.append("-")
					.append((sid[i] & 0xFF) | ((sid[i + 1] & 0xFF) << 8) | ((sid[i + 2] & 0xFF) << 16)
							| ((sid[i + 3] & 0xFF) << 24));
		}

		return strSid.toString();
	}

	/**
	 * parseGroup
	 * 
	 * Method to convert group string to parse only the CN name from the full string
	 * 
	 * @param groupStr (the complete string returned by AD)
	 * @return matcher.group(1) (the CN name of the group only)
	 */
	public static String parseGroup(String groupStr) {
		// Captures the first "CN=" value up to the next comma. The match is case-sensitive, so a
		// DN written with "cn=" gives null.
		String regex = "CN=([^,]+)";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(groupStr);

		if (matcher.find())
			return matcher.group(1);

		return null;
	}

	/**
	 * LDAP method to get the list of enabled users from AD with their name, e-mail
	 * and memberOf attributes.
	 * 
	 * @param urlAry
	 * @return
	 */
	public List<Map<String, Object>> getUsersFromAD(String[] urlAry) {

		// Entries collected before an error stay in this list, so a failure partway through paging
		// returns the pages read so far.
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();

		String ip = "";
		String user = "";
		String p = "";
		String base = "";

		// When the property is unset, SAM account names are used.
		String userType = AppRuntimeProperties.getProperty(AD_USER_TYPE_PROP, USER_TYPE_SAM); // either SAM or UPN

		try {
			// Active Directory connection information
			ip = urlAry[0];
			base = urlAry[2].substring(urlAry[2].indexOf("search_base=") + "search_base=".length());
			user = AppRuntimeProperties.getProperty(AD_USER_PROP);
			p = AppRuntimeProperties.getProperty(AD_P_PROP);
			// Only the bind user's length is logged, not the name or the password.
			log.info("Get users from AD using IP: " + ip + " and user length: " + user.length());

			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, ip);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, user);
			env.put(Context.SECURITY_CREDENTIALS, p);
			env.put("java.naming.referral", "follow");
			// Both timeouts are in milliseconds.
			env.put("com.sun.jndi.ldap.connect.timeout", "3000"); // 3 second connection timeout
			env.put("com.sun.jndi.ldap.read.timeout", "5000"); // 5 second read timeout

			LdapContext ctx = null;
			// The negated userAccountControl clause is what limits the result to the enabled users
			// the method comment promises.
			String searchFilter = "(&(objectClass=user)(objectCategory=person)(!(userAccountControl:1.2.840.113556.1.4.803:=2)))";

			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String[] attributes = new String[] { "cn", "distinguishedName", "sAMAccountName", "userPrincipalName",
					"givenName", "sn", "mail", "memberOf" };
			searchControls.setReturningAttributes(attributes);

			try {
				ctx = new InitialLdapContext(env, null);
				// NONCRITICAL lets a server that ignores paging answer in one pass; no response
				// control then comes back, the cookie stays null, and the loop runs once.
				ctx.setRequestControls(new Control[] { new PagedResultsControl(AD_PAGE_SIZE, Control.NONCRITICAL) });
				byte[] cookie = null;
				do {
					// Each pass repeats the same search, and the request control holding the
					// previous cookie makes the server return the next page.
					NamingEnumeration<SearchResult> results = ctx.search(base, searchFilter, searchControls);

					while (results.hasMore()) {
						SearchResult result = results.next();
						Attributes attrs = result.getAttributes();
						String userName = "";
						Map<String, Object> userObj = new HashMap<String, Object>();

						// The username comes from sAMAccountName or userPrincipalName as
						// configured, and is "" when that attribute is missing.
						if (userType.equals(USER_TYPE_SAM)) {
							userName = (attrs.get("sAMAccountName") != null ? attrs.get("sAMAccountName").get().toString()
									: "");
						} else if (userType.equals(USER_TYPE_UPN)) {
							userName = (attrs.get("userPrincipalName") != null
									? attrs.get("userPrincipalName").get().toString()
									: "");
						}

						log.info("Adding user (distinguishedName) : "
								+ getAttributeValue(attrs, MAP_DN) + " |  username : " + userName);

						userObj.put(MAP_USERNAME, userName);
						userObj.put(MAP_DN, getAttributeValue(attrs, MAP_DN));
						userObj.put(MAP_FIRST_NAME, getAttributeValue(attrs, "givenName"));
						userObj.put(MAP_LAST_NAME, getAttributeValue(attrs, "sn"));
						userObj.put(MAP_EMAIL, getAttributeValue(attrs, "mail"));
						Attribute memberOf = attrs.get(MAP_MEMBER_OF);
						// The raw Attribute is stored rather than text, since getUserGroups casts
						// it back and enumerates every value.
						userObj.put(MAP_MEMBER_OF, memberOf);
						users.add(userObj);
					}

					// The server's reply to a page holds the cookie that asks for the next one; none is
					// returned after the last page.
					cookie = null;
					// Example: 2500 users give pages of 1000, 1000 and 500, and only the reply to
					// the third page carries no cookie or an empty one, which ends the loop.
					Control[] controls = ctx.getResponseControls();
					for (int c = 0; controls != null && c < controls.length; c++) {
						if (controls[c] instanceof PagedResultsResponseControl) {
							cookie = ((PagedResultsResponseControl) controls[c]).getCookie();
						}
					}
					// A control is set even after the last page, but the loop condition then stops
					// before another search.
					ctx.setRequestControls(
							new Control[] { new PagedResultsControl(AD_PAGE_SIZE, cookie, Control.NONCRITICAL) });
				} while (cookie != null && cookie.length > 0);

				log.info("Found " + users.size() + " users from AD");
			} catch (ReferralException re) {
				log.warn("LDAP referral encountered, handling...");
				try {
					// The referral branch repeats the search once without paging and builds maps
					// exactly as above, minus the per-user log line, adding them after any users
					// already read.
					DirContext referralCtx = (DirContext) re.getReferralContext();
					NamingEnumeration<SearchResult> referralResults = referralCtx.search(base, searchFilter,
							searchControls);
					while (referralResults.hasMore()) {
						SearchResult result = referralResults.next();
						Attributes attrs = result.getAttributes();

						// Process the result the same way as above
						String userName = "";
						Map<String, Object> userObj = new HashMap<String, Object>();

						if (userType.equals(USER_TYPE_SAM)) {
							userName = (attrs.get("sAMAccountName") != null
									? attrs.get("sAMAccountName").get().toString()
									: "");
						} else if (userType.equals(USER_TYPE_UPN)) {
							userName = (attrs.get("userPrincipalName") != null
									? attrs.get("userPrincipalName").get().toString()
									: "");
						}

						userObj.put(MAP_USERNAME, userName);
						userObj.put(MAP_DN, getAttributeValue(attrs, MAP_DN));
						userObj.put(MAP_FIRST_NAME, getAttributeValue(attrs, "givenName"));
						userObj.put(MAP_LAST_NAME, getAttributeValue(attrs, "sn"));
						userObj.put(MAP_EMAIL, getAttributeValue(attrs, "mail"));
						Attribute memberOf = attrs.get(MAP_MEMBER_OF);
						userObj.put(MAP_MEMBER_OF, memberOf);
						users.add(userObj);
					}
					referralCtx.close();
				} catch (Exception referralError) {
					log.error("Error handling referral: " + referralError.getMessage());
				}
			} catch (NamingException e) {
				// Logs message, cause and explanation separately; the list is still returned with
				// whatever it holds.
				log.error(e.getMessage());
				log.error(e.getCause());
				log.error(e.getExplanation());
				e.printStackTrace();
			} catch (Exception e) {
				log.error(e.getMessage());
			} finally {
				// ctx is null only when InitialLdapContext could not be created.
				if (ctx != null) {
					try {
						ctx.close();
					} catch (NamingException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return users;
	}

	/**
	 * Helper method to get attribute value
	 */
	private String getAttributeValue(Attributes attributes, String attributeName) {
		// Only the first value of a multi-valued attribute is returned; a missing attribute or a
		// read error gives "".
		Attribute attribute = attributes.get(attributeName);
		try {
			return (attribute != null ? attribute.get().toString() : "");
		} catch (NamingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Delete all existing user/group assignments.
	 */
	public void clearUserGroups(String datasource) {
		String groupTable = AppRuntimeProperties.getProperty(AD_GROUP_TABLE_PROP);
		String userGroupTable = AppRuntimeProperties.getProperty(AD_USER_GROUP_TABLE_PROP);
		// TRUNCATE removes every assignment row for all users, not only those returned by this
		// sync.
		String deleteSQL = "TRUNCATE TABLE " + userGroupTable;

		try {
			// A failure is only printed, so old assignments remain and new ones are appended to
			// them.
			SpringStore.getJdbcTpl(datasource).update(deleteSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert missing groups and the user/group assignments for the given user.
	 */
	public void insertUserGroups(List<String> groups, String user, String datasource) {

		// For each group name, the group id is looked up by USERROLE; a missing group gets
		// MAX(ROLEID)+1 and a new row, and then one (user, id) assignment row is written.
		String groupTable = AppRuntimeProperties.getProperty(AD_GROUP_TABLE_PROP);
		String userGroupTable = AppRuntimeProperties.getProperty(AD_USER_GROUP_TABLE_PROP);

		String selectSQL = "SELECT ROLEID FROM " + groupTable + " WHERE USERROLE = ?";
		String selectMAXIDSQL = "SELECT MAX(ROLEID) FROM " + groupTable;
		String insertGROUPSQL = "INSERT INTO " + groupTable + " (ROLEID, USERROLE) VALUES (?,?)";
		String insertUSERANDGROUPSQL = "INSERT INTO " + userGroupTable + " (USERID, ROLEID) VALUES (?,?)";

		log.info("Insert groups into DB for user: " + user);

		for (String group : groups) {
			Integer roleid = null;
			boolean groupExists = false;

			try {
				// Spring's queryForObject throws an EmptyResultDataAccessException, a
				// DataAccessException, when no row matches, which sends control into the "does not
				// yet exist" branch.
				roleid = SpringStore.getJdbcTpl(datasource).queryForObject(selectSQL, Integer.class, group);

				log.info("Retrieved group role ID: " + roleid + " for group: " + group);

				// A found id of zero or below is treated as missing for the group-insert step.
				if (roleid != null && roleid > 0) {
					groupExists = true;
				}
			} catch (DataAccessException e) {
				// roleid not found -- need to insert into db
				log.info("Group : " + group + " does not yet exist");
				groupExists = false;
			} catch (Exception e) {
				log.error(e.getMessage());
				continue; // Skip to next group if there's an unexpected error
			}

			Integer max;
			int next = 1;

			if (!groupExists) {
				try {
					// Example: a highest ROLEID of 7 gives 8. On an empty table MAX returns null,
					// intValue throws, and the generic catch sets next to 1.
					max = SpringStore.getJdbcTpl(datasource).queryForObject(selectMAXIDSQL, Integer.class);
					next = (max.intValue() + 1);
					log.info("Retrieved next roleID:  " + next + " for new group: " + group);
				} catch (DataAccessException e) {
					next = 1;
					log.error(e.getMessage());
				} catch (Exception e) {
					log.error(e.getMessage());
					next = 1;
				}

				try {
					log.info("Insert group into sec6, roleID:  " + next + " group: " + group);
					// If this insert fails with a DataAccessException the loop goes on and still
					// writes the assignment with next; any other exception skips the assignment
					// for this group.
					SpringStore.getJdbcTpl(datasource).update(insertGROUPSQL, next, group);
				} catch (DataAccessException e) {
					log.error(e.getMessage());
				} catch (Exception e) {
					log.error(e.getMessage());
					continue;
				}
			}

			try {
				// Use the group ID we found or the next ID we just created
				int id = (roleid != null) ? roleid : next;

				log.info("Insert group and user mapping into sec5, user:  " + user + " group: " + group + " roleid: "
						+ id);
				SpringStore.getJdbcTpl(datasource).update(insertUSERANDGROUPSQL, user, id);
			} catch (DataAccessException e) {
				log.error(e.getMessage());
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
	}

	/**
	 * Empties the user table and inserts one row per user map. Everything runs in one try block,
	 * so an error on one insert stops the loop and the remaining users are not inserted.
	 */
	public void insertUsers(List<Map<String, Object>> users, String datasource) {

		String table = AppRuntimeProperties.getProperty(AD_USER_TABLE_PROP);
		String deleteSQL = "TRUNCATE TABLE " + table;
		String insertSQL = "INSERT INTO " + table + " (USERID,USERFIRST,USERLAST,USEREMAIL) VALUES(?,?,?,?)";

		try {
			// Delete existing users
			SpringStore.getJdbcTpl(datasource).update(deleteSQL);

			// Insert users from AD
			for (Map<String, Object> userObj : users) {
				String user = (String) userObj.get(MAP_USERNAME);
				String first = (String) userObj.get(MAP_FIRST_NAME);
				String last = (String) userObj.get(MAP_LAST_NAME);
				String email = (String) userObj.get(MAP_EMAIL);

				log.info("Insert MRCSEC1 Record for: " + user);
				SpringStore.getJdbcTpl(datasource).update(insertSQL, user, first, last, email);
			}

			log.info("Inserted " + users.size() + " using sql: " + insertSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * By the trace in escapeLDAP, only the comma inside the CN value is escaped, giving
	 * "CN=O'Connor\, John,OU=Users,DC=example,DC=com".
	 */
	public static void main(String[] args) {
		// Sample DN with a comma inside the CN value
		String userDn = "CN=O'Connor, John,OU=Users,DC=example,DC=com";

		String escapedDn = escapeLDAP(userDn);

		System.out.println("Original DN: " + userDn);
		System.out.println("Escaped DN: " + escapedDn);
	}
}
