/*
 * Acts as a FreeMarker method that fetches JSON for a lookup string and returns values or lists
 * from it, with the behaviour set by the type fixed at construction. exec adds extra URL
 * parameters to the lookup for the chosen type, then hands it to checkForJsonString for a parsed
 * object or to checkForJsonListString for raw text. Both fetch methods cache their result as a
 * request attribute keyed by the final lookup string, so repeated calls within one request with
 * identical arguments reuse the first fetch. lookupValuesInArray and getJsonKey pick a row from
 * the parsed object by joining the middle arguments, then a field from that row by the last
 * argument.
 */
package com.jaldelor.micro2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.http.MrcAppContent;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.util.StringUtils;

public class JSONLookup implements TemplateMethodModel {
	
	/**
	 * These select which branch of exec runs: DEFAULT_TYPE uses the lookup unchanged, while the
	 * other types append request parameters before fetching.
	 */
	public static final int TYPE_QUICK_LIST = 1;
	public static final int TYPE_TOTAL = 2;
	public static final int TYPE_VALUE = 3;
	public static final int TYPE_PERCENTAGE = 4;
	public static final int DEFAULT_TYPE = 0;
	
	private static final Logger log = LogManager.getLogger(JSONLookup.class);
	/**
	 * The request is both the cache store for fetched content and the context passed to the HTTP
	 * and MrcAppContent fetches.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;
	private ServletContext context;
	private Gson gson = new Gson();
	private int type = DEFAULT_TYPE;

	public JSONLookup(HttpServletRequest rquest, HttpServletResponse rsponse, ServletContext context) {
		request = rquest;
		response = rsponse;
		this.context = context;
	}
	
	/**
	 * This constructor leaves response null and type at DEFAULT_TYPE.
	 */
	public JSONLookup(HttpServletRequest rquest, ServletContext context) {
		request = rquest;
		this.context = context;
	}
	
	public JSONLookup(HttpServletRequest rquest, HttpServletResponse rsponse, ServletContext context, int type) {
		request = rquest;
		response = rsponse;
		this.context = context;
		this.type = type;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		// The empty string is the result for no arguments, and for the default and value types
		// when no parsed object comes back.
		String returnValue = "";
		if (args.size() == 0) {
			return returnValue;
		} else {
			String app = ((String) args.get(0));
			if (type == DEFAULT_TYPE) {
				// Default type: the first argument is used unchanged as both the lookup and the
				// cache key.
				JSONObject jsonObj = checkForJsonString((String) args.get(0));
				if (jsonObj != null) {
					returnValue = lookupValuesInArray(jsonObj, args);
				}
			}
			else if (type == TYPE_QUICK_LIST) {
				List<Map<String, String>> jsonList= new ArrayList<Map<String, String>>();
				if (app != null) {
					// Parameters are appended through Utils.addURLParameter before fetching, so
					// this lookup is cached under a different key than a default-type call with
					// the same first argument.
					app = Utils.addURLParameter(app, "reqtype", "23");
					app = Utils.addURLParameter(app, "max_rows", "20000");
				}
				String json = checkForJsonListString(app);
				// Blank or missing text is replaced by an empty JSON array, so Gson yields an
				// empty list instead of null.
				if (json == null || json.trim().isEmpty()) {
					returnValue = "[]";
				}
				else returnValue = json;
				try {
					// The text is parsed as a list of string maps; if parsing throws, the stack
					// trace is printed and the empty list created above is returned.
					jsonList = gson.fromJson(returnValue, new TypeToken<List<Map<String, String>>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonList;
			}
			else if (type == TYPE_TOTAL) {
				// Total type: the second argument names the field to read from the returned
				// object.
				String fieldToReturn = (String) args.get(1);
				if (app != null) {
					app = Utils.addURLParameter(app, "reqtype", "31");
					app = Utils.addURLParameter(app, "run", "1");
					app = Utils.addURLParameter(app, "G_TOTAL", "1");
				}
				JSONObject jsonObj = checkForJsonString(app);
				if (jsonObj == null) return "";
				Object returnObj = jsonObj.get(fieldToReturn);
				if (returnObj == null) {
					return "";
				}
				// A present value is cast to String; a blank value becomes "0" while a missing key
				// gives "", so templates can tell an absent value from zero.
				String val = (String)returnObj;
				if (val.trim().isEmpty()) {
					return "0";
				}
				return (String)returnObj;
			}
			else if (type == TYPE_PERCENTAGE) {
				// The two field names go to the lookup as the field1 and field2 parameters, and in
				// this branch the answer is read from mrc_percentage.
				String field1 = (String) args.get(1);
				String field2 = (String) args.get(2);
				if (app != null) {
					app = Utils.addURLParameter(app, "reqtype", "32");
					app = Utils.addURLParameter(app, "run", "1");
					app = Utils.addURLParameter(app, "G_TOTAL", "1");
					app = Utils.addURLParameter(app, "field1", field1);
					app = Utils.addURLParameter(app, "field2", field2);
				}
				JSONObject jsonObj = checkForJsonString(app);
				if (jsonObj == null) return "";
				Object returnObj = jsonObj.get("mrc_percentage");
				if (returnObj == null) {
					return "";
				}
				String val = (String)returnObj;
				if (val.trim().isEmpty()) {
					return "0";
				}
				return returnObj;
				
			}
			else if (type == TYPE_VALUE) {
				if (app != null) {
					// Value type: the same row and field lookup as the default type, but on the
					// lookup with reqtype and max_rows added.
					app = Utils.addURLParameter(app, "reqtype", "22");
					app = Utils.addURLParameter(app, "max_rows", "20000");
				}
				JSONObject jsonObj = checkForJsonString(app);
				if (jsonObj != null) {
					returnValue = lookupValuesInArray(jsonObj, args);
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Treats the parsed object as a map from row key to row object; for args ("lookup", "A", "B",
	 * "name") it returns jsonObj["A_B"]["name"]. A missing row or field, or a blank value, gives
	 * "".
	 */
	public String lookupValuesInArray(JSONObject jsonObj, List args) {
		String key = getJsonKey(args);
		String field = ((String)args.get(args.size()-1));
		JSONObject row = (JSONObject) jsonObj.get(key);
		if (row == null) return "";
		String fieldValue = (String) row.get(field);
		if (fieldValue == null) {
			fieldValue = "";
		}
		else if (fieldValue.trim().equals("")) {
			fieldValue = "";
		}
		return fieldValue;
	}
	
	/**
	 * Joins the arguments between the first and the last with underscores, so with only two
	 * arguments the key is "". When the first argument contains Quicklist, commas are removed
	 * after joining, e.g. "1,000" and "X" give "1000_X".
	 */
	public String getJsonKey(List args) {
		String url = ((String)args.get(0));
		boolean isQuicklist = url.contains("Quicklist");
		String key = "";
		for (int i=1; i < args.size()-1; i++) {
			if (i > 1) key+= "_";
			key += ((String)args.get(i));
		}
		if (isQuicklist) {
			key = StringUtils.replace(key, ",", "");
		}
		return key;
	}

	/**
	 * Returns the object cached under this exact lookup string if there is one; otherwise it
	 * fetches, trims, parses and stores the result. A parse failure prints the stack trace and
	 * stores null, and under the servlet API setting a null attribute removes it, so the lookup is
	 * fetched again on the next call.
	 */
	public JSONObject checkForJsonString(String applicationLookup) {
		JSONObject jsonObj = (JSONObject) request.getAttribute(applicationLookup);
		if (jsonObj == null) {
			String content = "";
			// Lookups starting with http: or containing GARTANIA or usehttp=1 are fetched over HTTP,
			// after the fallback base URL is prepended. All others go through MrcAppContent.
			if (applicationLookup.startsWith("http:") || applicationLookup.contains("GARTANIA") || applicationLookup.contains("usehttp=1")) {
				// The lookup string is appended to the base URL returned by
				// Utils.fallBackUrlString.
				String url = Utils.fallBackUrlString(request, context, true);
				url = url +applicationLookup;
				content = URLContent.httpContent(url, request);
				
			} else {
				content = MrcAppContent.get(request,  applicationLookup);
			}
			content = content.trim();
			JSONParser parser = new JSONParser();
			try {
				Object obj = parser.parse(content);
				jsonObj = (JSONObject) obj;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			request.setAttribute(applicationLookup, jsonObj);
		}
		return jsonObj;
	}
	
	/**
	 * Routes the fetch the same way as checkForJsonString but caches the trimmed raw text without
	 * parsing, leaving parsing to the quick-list branch. An empty string is a non-null attribute,
	 * so it stays cached and is not fetched again.
	 */
	public String checkForJsonListString(String applicationLookup) {
		String json = (String) request.getAttribute(applicationLookup);
		if (json == null) {
			String content = "";
			if (applicationLookup.startsWith("http:") || applicationLookup.contains("GARTANIA") || applicationLookup.contains("usehttp=1")) {
				String url = Utils.fallBackUrlString(request, context, true);
				url = url + applicationLookup;
				content = URLContent.httpContent(url, request);
				
			} else {
				content = MrcAppContent.get(request,  applicationLookup);
			}
			json = content.trim();
			request.setAttribute(applicationLookup, json);
			log.debug("JSON Lookup size is: " + json.length());
		}
		return json;
	}

}
