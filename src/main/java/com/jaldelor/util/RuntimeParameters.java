/*
 * Holds one request's parameters in two maps filled by setRuntimeParameters: cleaned single
 * strings for parm and the raw value arrays for parms. Both maps stay null until that call, so the
 * other methods need it first, except isEmpty, which accepts the unfilled state.
 */
package com.jaldelor.util;

import com.jaldelor.http.security.FieldSecurity;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuntimeParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> runtimeParameterMap;
	private Map<String, String[]> runtimeParametersArr;


	
	/**
	 * Stores the request parameters, cleaned by FieldSecurity.
	 * Further values of the same parameter are stored under the name
	 * followed by their index.
	 * @param req
	 */
	public void setRuntimeParameters(HttpServletRequest req) { 
		Map<String, String[]> params = req.getParameterMap();
		Iterator<String> i = params.keySet().iterator();    	  
		runtimeParameterMap = new HashMap<String, String>();
		runtimeParametersArr = new HashMap<String, String[]>();

		while (i.hasNext())	 
		{		 			 

			String key = i.next();
			// The refresh parameter is kept out of both maps.
			if (key.equals("refresh")) {
				continue;	  
			}
			String parms[] =  params.get(key);
			// The array is stored as received; only the string map gets FieldSecurity-cleaned
			// values.
			runtimeParametersArr.put(key, parms) ;
			if (parms.length > 1) {
				for (int j=0;j<parms.length;j++) {
				
				String value = FieldSecurity.clean(key,parms[j]);
				  // Example: color=red&color=blue stores color as cleaned red and color1 as
				  // cleaned blue.
				  if (j > 0) {
//					 Make different
					  runtimeParameterMap.put(key+Integer.toString(j), value);
				  } else {
					  runtimeParameterMap.put(key, value);
				  }
				} 

			} else {
				 String value = FieldSecurity.clean(key,params.get(key)[0]);
			     runtimeParameterMap.put(key, value); 
			} 

		}
	}
	
	public String parm(String parameterName) {
		String parmValue = runtimeParameterMap.get(parameterName);
		if (parmValue == null)
			parmValue = "";	
	    return parmValue;
	}

	public String parm(String parameterName, String parmDefault) {
		String parmValue =  runtimeParameterMap.get(parameterName);
		// Unlike parm, a blank or whitespace-only value also falls back to the default.
		if (parmValue == null || parmValue.trim().equals(""))
			parmValue = parmDefault;	
	    return parmValue;
	}

	public String[] parms(String parameterName) {
		String[] values =  runtimeParametersArr.get(parameterName);
		if (values == null)
			values = new String[0];
		    return values;
	}
		
	/**
	 * Writes only the string map, so parms still returns the request's original array.
	 */
	public void setParm(String parameterName, String parameterValue) {		 
			 runtimeParameterMap.put(parameterName, parameterValue) ;		
	}
	
	public boolean isEmpty() {
		return (runtimeParameterMap == null || runtimeParameterMap.isEmpty());
		
	}
	
}
