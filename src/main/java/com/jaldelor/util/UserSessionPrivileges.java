/*
 * Holds a user's privileges as a key-to-value map, either handed in whole or built from a
 * UserPrivilege list by setPrivilegeMap. Lookups return a default for missing keys. The href,
 * class and tooltip helpers treat a privilege as denied only when it is present and not "Y", so an
 * absent key counts as allowed. userPrivilegeList is stored and returned but is not read by the
 * lookups.
 */
package com.jaldelor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSessionPrivileges implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> userPrivileges = new HashMap<String, String>();
	private List<Map<String, String>> userPrivilegeList = new ArrayList<Map<String, String>>();
	private List<UserPrivilege> privilegeList = new ArrayList<UserPrivilege>();
	
	public void setUserPrivileges(HashMap<String, String> privileges)
	{
		// Stores the given map itself, so a later setPrivilegeMap adds entries into that same map.
		userPrivileges = privileges;
	}
	
	public void setPrivilegeList(List<UserPrivilege> privilegeList)
	{
		this.privilegeList = privilegeList;
	}
	
	public HashMap<String, String> getPrivileges()
	{
		return userPrivileges;
	}
	
	public void setPrivilegeMap(String app)
	{
		// An app matches case-insensitively by containment, e.g. app "sales" matches
		// "Sales,Orders"; "all" or a blank app applies to every app, and later entries overwrite
		// earlier ones with the same key.
		if(privilegeList.isEmpty())
			return;
		for(UserPrivilege up : privilegeList)
		{
			String privilegeApp = up.getApp() == null ? "" : up.getApp().trim().toLowerCase();
			boolean privilegeContainsApp = privilegeApp.indexOf(app.toLowerCase()) >= 0;
			boolean privilegeIsForAll = privilegeApp.equals("all");
			boolean privilegeIsBlank = privilegeApp.equals("");
			if(privilegeContainsApp || privilegeIsForAll || privilegeIsBlank) 
				userPrivileges.put(up.getKey(), up.getValue());
		}
	}
	
	public String property(String propertyName)
	{
		String parmValue = userPrivileges.get(propertyName);
		if(parmValue == null)
			return "";
		return parmValue;
	}
	
	public String property(String propertyName, String userDefault)
	{
		String parmValue = userPrivileges.get(propertyName);
		if(parmValue == null)
			return userDefault;
		return parmValue;
	}
	
	public String propertyHref(String propertyName, String ifAuthorized, String ifNotAuthorized)
	{
		String parmValue = userPrivileges.get(propertyName);
		// Values are trimmed and compared ignoring case, so " y " counts as authorized.
		if(parmValue != null && !parmValue.trim().equalsIgnoreCase("Y"))
			return ifNotAuthorized;
		return ifAuthorized;
	}
	
	public String propertyClass(String propertyName)
	{
		String parmValue = userPrivileges.get(propertyName);
		if(parmValue != null && !parmValue.trim().equalsIgnoreCase("Y"))
			return "disabled";
		return "";
	}
	
	public String propertyToolTip(String propertyName, String ifAuthorized, String ifNotAuthorized)
	{
		String parmValue = userPrivileges.get(propertyName);
		if(parmValue != null && !parmValue.trim().equalsIgnoreCase("Y"))
			return ifNotAuthorized;
		return ifAuthorized;
	}
	
	public List<UserPrivilege> getPrivilegeList()
	{
		return privilegeList;
	}
	public List<Map<String, String>> getUserPrivilegeList()
	{
		return userPrivilegeList;
	}
	
	public void setUserPrivilegeList(List<Map<String, String>> userPrivilegeList)
	{
		this.userPrivilegeList = userPrivilegeList;
	}
}
