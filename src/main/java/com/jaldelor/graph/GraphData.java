/*
 * Turns a Properties set into a JSON object for charts. Any key containing y_graphValue or
 * x_descValue becomes a list of space-separated values under that fixed name, and every other key
 * is copied into a nested properties map.
 */
package com.jaldelor.graph;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.simple.JSONObject;

public class GraphData {

	private Properties properties;

	public GraphData(Properties properties) {
		this.properties = properties;
	}

	public String graphString() {
		String outputType = properties.getProperty("outputType");
		// Only an outputType of "JSON" yields output; any other value gives an empty string.
		if ( outputType.equals("JSON") ) {
			return jsonString();
		}
		return "";
	}

	public String jsonString() {
		JSONObject obj = new JSONObject();
		String str = "";
		Enumeration em = properties.propertyNames();
		HashMap props = new HashMap();
		while(em.hasMoreElements()){
		   String key = (String)em.nextElement();
		   String prop = properties.getProperty(key);
		   str = str + key +", "+prop+"<br>";
		   if ( key.indexOf("y_graphValue") >= 0 ) {
				List<String> values = values(prop);
				obj.put("y_graphValue", values);
		   } else if ( key.indexOf("x_descValue") >= 0 ) {
				List<String> values = values(prop);
				obj.put("x_descValue", values);
		   } else {
			  props.put( key, prop);
		   }

		}
		obj.put("properties", props);

		// The JSON is followed by an HTML listing of every key and value.
		return obj.toJSONString() + "<br>" + str;
	}

	public List<String> values(String val) {
		List<String> values = new ArrayList<String>();
		// Splits on single spaces, so "a  b" gives "a", "", "b".
		String vals[] = val.split(" ");
		for (String str : vals) {
			values.add(str.trim());
		}
		return values;
	}

}
