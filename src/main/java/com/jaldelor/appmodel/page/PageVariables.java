/*
 * Wraps a request parameter map and gives page templates cleaned single values. setPageVariables
 * stores this object under "page" and copies the action_mode and detail parameters into the data
 * map.
 */
package com.jaldelor.appmodel.page;

import com.jaldelor.http.security.FieldSecurity;

import java.util.HashMap;
import java.util.Map;

public class PageVariables {

	public Map<String,String[]> queryParms = new HashMap<String,String[]>();

	public PageVariables(Map<String,String[]> parmMap) {
		queryParms = parmMap;
	}

	public String queryParm(String parmName) {
		String[] values = queryParms.get(parmName);
		// Only the first value of a multi-valued parameter is used; a missing or empty entry
		// becomes "", which still goes through FieldSecurity.clean.
		String value = (values == null || values.length == 0) ? "" : values[0];
		value = FieldSecurity.clean(parmName, value);
		return value;
	}
	
	/*
	 * Add 'page' data to the dataMap for use in the page
	 */
	public void setPageVariables(Map<String, Object> dataMap) {
		dataMap.put("page", this);
		
		setParmInMap(dataMap, "action_mode");
		setParmInMap(dataMap, "detail");
	}
	
	public void setParmInMap(Map<String, Object> dataMap, String name) {
		dataMap.put(name, queryParm(name));
	}
}
