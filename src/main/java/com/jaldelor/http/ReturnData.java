/*
 * Collects the return-data fields a request asks for, fills in their values and renders them for
 * the client. setReturnDataFields must run first to build the list from request parameters.
 * setReturnDataValue then sets values by field name, and arrayData, arrayData2 and mapData
 * serialize that same list as a JavaScript array literal, a JSON array or a JSON object. An entry
 * whose value was never set keeps a null value.
 */
package com.jaldelor.http;

import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReturnData implements Serializable {
	private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(ReturnData.class.getName());
    /**
     * Filled only by setReturnDataFields; getReturnData hands out this same list, so changes made
     * by callers show here.
     */
    private List<ReturnDataField> returnDataList = new ArrayList<ReturnDataField>();
    private static final String NO_RETURN_DATA = "No return data fields defined. Cannot set value.";
	public ReturnData() {
	}
	
	public boolean needReturnData() {
		return !returnDataList.isEmpty();
	}
	
	/**
	 * Each parameter named rtn_X adds one entry built as new ReturnDataField(value, X), so
	 * rtn_CUSTNO=custField gives getSafieldName() CUSTNO and getTafieldName() custField. Calling
	 * this twice appends the entries again.
	 */
	public void setReturnDataFields(HttpServletRequest req) {
		Enumeration<String> enumeration = req.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String name = enumeration.nextElement();
			// stmt return data variables to be stored in return data list with prefix rtn_.
    		if (!name.startsWith("rtn_")) {
    			continue;
    		}
    		String safld = Util.getRequestParam(req, name, "     "); // source application field
    		String tafld = name.substring(4); // stmt file output variables.
    		returnDataList.add(new ReturnDataField(safld,tafld));
		}
	}
	
	/**
	 * Only the first entry whose safield name equals safld is set; with no match or an empty list
	 * nothing changes beyond the warning.
	 */
	public void setReturnDataValue(String safld, String value) {
		if (returnDataList.isEmpty()) {
			log.warn(NO_RETURN_DATA);
		}
		int n = returnDataList.size();
		for (int i=0;i<n;i++) {
			ReturnDataField rdf = returnDataList.get(i);
			if (rdf.getSafieldName().equals(safld)) {
				rdf.setValue(value);
				break;
			}
		}
	}
	
	/**
	 * Flattens the entries in list order into single-quoted name/value items, e.g. entries (a,1)
	 * and (b,2) give ['a','1','b','2']. Names are escaped here, values are written as stored, and
	 * an unset value appears as 'null'.
	 */
	public String arrayData() {
		String arr = "";
		String qt = "'";
		String comma = "";
		if (returnDataList.isEmpty()) {
			log.warn(NO_RETURN_DATA);
			return "[]";
		}
		int n = returnDataList.size();
		for (int i=0;i<n;i++) {
			ReturnDataField rdf = returnDataList.get(i);
			arr = arr + comma + qt + StringEscapeUtils.escapeJavaScript(rdf.getTafieldName()) + qt + ","  + qt + rdf.getValue() + qt; 
			comma = ",";
		}
		arr = "[" + arr + "]";
		return arr;
	}

	/**
	 * Same flattened order as arrayData but encoded by Gson, with no warning; an empty list gives
	 * [].
	 */
	public String arrayData2() {
		Gson gson = new Gson();
		List<String> arr = new ArrayList<String>();  
		
		int n = returnDataList.size();
		for (int i=0;i<n;i++) {
			ReturnDataField rdf = returnDataList.get(i);
			arr.add(rdf.getTafieldName());
			arr.add(rdf.getValue());
		}
		return gson.toJson(arr);
	}

	/**
	 * Keys are tafield names, so a repeated name keeps the later value, and HashMap gives no key
	 * order.
	 */
	public String mapData() {
		Gson gson = new Gson();
		Map<String,String> map = new HashMap<String,String>(); 
		
		if (returnDataList.isEmpty()) {
			log.warn(NO_RETURN_DATA);
		}
		int n = returnDataList.size();
		for (int i=0;i<n;i++) {
			ReturnDataField rdf = returnDataList.get(i);
			map.put(rdf.getTafieldName(), rdf.getValue());
		}
		return gson.toJson(map);
	}
	
	public List<ReturnDataField> getReturnData() {
		return returnDataList;
	}

}
