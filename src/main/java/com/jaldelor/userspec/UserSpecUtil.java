/*
 * Resolves and applies user-defined views for generated list and report pages. getUserSpecData
 * takes the view JSON from the request, from the session or from a view lookup fetched over HTTP,
 * and may forward to a saved-search default. Otherwise it parses the spec into UserSpecField
 * entries in application-field order and stores them, with any conditional style classes, on the
 * page attributes. The session attribute temp_udspecjson_ plus lib.app carries a posted or loaded
 * spec between requests and is cleared on GETs. The jsoup helpers then rewrite header and cell
 * elements, escaping values so template markers inside user text are printed rather than
 * evaluated.
 */
package com.jaldelor.userspec;

import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jsoup.nodes.Element;

public class UserSpecUtil {
	
	private static final Logger log  = LogManager.getLogger(UserSpecUtil.class);
	
	
	/**
	 * Builds a map keyed by field name holding one default UserModel per entry of mm.fields, with
	 * seq following array order; fieldDescs must be at least as long as fields. For fields {A, B,
	 * C} the seqs are 0, 1, 2, and a repeated name keeps only its last model.
	 */
	public static HashMap mergeUserModel(MobileModel mm) {
		int idx = 0;
		HashMap<String, Object> fieldMap = new HashMap<String, Object>();
		for (int i = 0; i < mm.fields.length; i++) {
			UserModel model = new UserModel();
			model.setBackgroundColor("");
			model.setColumnClass("");
			model.setColumnWidth("0");
			model.setFieldDesc(mm.fieldDescs[i]);
			model.setFieldName(mm.fields[i]);
			model.setFontColor("");
			boolean isKey = false;
			model.setSeq(idx);
			idx++;
			fieldMap.put(mm.fields[i], model);
		}
		
		return fieldMap;
	}
	
	
	/**
	 * Puts key fields first: each entry of mm.keys gets its position in keys as seq, then every
	 * non-key field gets the next seq in fields order. Example: fields {A, B, C, D} and keys {C,
	 * A} give C=0, A=1, B=2, D=3.
	 */
	public static HashMap mergeInteractiveUserModel(MobileModel mm) {
		int idx = 0;
		HashMap<String, Object> fieldMap = new HashMap<String, Object>();
		for (int i = 0; i < mm.keys.length; i++) {
			int index = 0;
			for (int j = 0; j < mm.fields.length; j++) {
				if (mm.keys[i].equals(mm.fields[j])) {
					index = j;
					break;
				}
			}
			
			UserModel model = new UserModel();
			model.setBackgroundColor("");
			model.setColumnClass("");
			model.setColumnWidth("0");
			model.setFieldDesc(mm.fieldDescs[index]);
			model.setFieldName(mm.fields[index]);
			model.setFontColor("");
			model.setSeq(i);
			fieldMap.put(mm.fields[index], model);
			
			// idx counts the keys, so the second loop continues numbering right after them.
			idx++;
		}
		
		for (int i = 0; i < mm.fields.length; i++) {
			boolean isKey = false;
			for (int j = 0; j < mm.keys.length; j++) {
				if (mm.fields[i].equals(mm.keys[j])) {
					isKey = true;
					break;
				}
			}
			
			// Only fields not already placed as keys are added here, so each key keeps the seq
			// given in the first loop.
			if (!isKey) {
				UserModel model = new UserModel();
				model.setBackgroundColor("");
				model.setColumnClass("");
				model.setColumnWidth("0");
				model.setFieldDesc(mm.fieldDescs[i]);
				model.setFieldName(mm.fields[i]);
				model.setFontColor("");
				model.setSeq(idx);
				idx++;
				fieldMap.put(mm.fields[i], model);
			}
		}
		
		return fieldMap;
	}
	
	
	/**
	 * Resolves the user-defined view for a list page and stores it on attr. Returns 1 only when
	 * the request has already been forwarded to a saved-search default, and 0 in every other case.
	 */
	public static int getUserSpecData( PageAttr attr,ServletContext context, HttpServletRequest request, String lib,
    		String app, List appfields, int configUseView,String user, HttpServletResponse response) {
		
        String specName = Util.getRequestParam(request, "udapplication", "");
        String udspecjson = Util.getRequestParam(request, "udspecjson", "");
        // use_udview defaults to configUseView; a blank user forces it to 0, so without
        // udapplication or udspecjson the method returns early.
        String useUdView =  Util.getRequestParam(request,"use_udview",Integer.toString(configUseView));
        if (user == null || user.trim().equals("")) {
        	useUdView = "0";
        }
		
        // Lowercased so the comparisons below can test for "get".
        String method = request.getMethod().toLowerCase();
        
        // A posted spec marks the page as showing a user view even before the spec is resolved.
        if (!udspecjson.equals("")) {
			
			attr.setUse_udview("1");
		} 
        // lib.app names both the session key and the prefix of any forward target.
        String application = lib + "." + app;
        
        // Every GET drops the spec kept in the session for this application, so a fresh page load
        // goes to the stored views instead of a spec posted earlier.
        if ( method.equals("get")) {
			//clear out spec in the session
			clearSpecJSONFromSession(request, application);
		}
        
        // Nothing requested and user views off: clear the view name and leave attr without a user
        // spec.
        if (specName.equals("") && udspecjson.trim().equals("") && useUdView.trim().equals("0")) {
        	attr.setUdapplication("");
        	return 0;
        } 
    	
        //get the user defined view from session or db
        if (!udspecjson.trim().equals("")) {
			// Keep a posted spec under the session key so later requests of this application can
			// reuse it.
			setSpecJSONInSession(request, udspecjson, application);
		} else if (useUdView.equals("1")){
			 // With user views on and no posted spec, take the session copy; it is null when
			 // nothing was stored, which the null test below allows for.
			 udspecjson = getSpecJSONFromSession(request, application);
		} 
		
        
        UserSpec userSpec = new UserSpec();
    	
        // Base URL for the internal calls to lib-prefixed programs.
        String server = getServer(context,request);
    	     
      
        // Lookup URL for the MRCViews program filtered by VIEWID equal to specName and APPID equal
        // to app with s appended; specName is URL-encoded as UTF-8, app is inserted unchanged.
        String url = server + lib + ".MRCViews?rls_VIEWID=EQ&val_VIEWID="+ URLEncoder.encode(specName, StandardCharsets.UTF_8) +
        		"&rls_APPID=EQ&val_APPID="+app +"s" +
				"&pageName=MRCViews_json.html";
        
        String spec = "";
        // Without a view name, a spec already in hand on a non-GET request is used directly and no
        // view name is shown; every GET, and every request naming a view, goes to the lookup.
        if (specName.equals("") && udspecjson != null && !method.equals("get")) {
			//json spec is available, just use that
		    spec = udspecjson;
		    attr.setUdapplication("");
		    
		} else {
				 String json = makeUrlCall(url, request);
		    	 // An empty JSON array means no matching views, so spec stays empty.
		    	 if (!json.trim().equals("[]")) {
			    	 // getView returns the named view, or else the user's default, then the global
			    	 // default, or null.
			    	 JSONObject obj =  getView(json,specName,user);
			    	 // For lib L, app A and result ?view=S1&udapplication=V1 the forward target is
			    	 // L.As?view=S1&udapplication=V1; after forwarding, 1 is returned.
			    	 String redirectUrl = checkSavedSearchDefault(obj,request);
			    	 if (!redirectUrl.trim().equals("")) {
			    		redirectUrl = application + "s"+ redirectUrl;
			    		RequestDispatcher dispatcher = request.getRequestDispatcher(redirectUrl);
			    		try {
							dispatcher.forward(request, response);
						} catch (ServletException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
			    		return 1;
			    	 }
			    	 
			    	 // A view fetched by name is stored in the session so later requests without a
			    	 // spec parameter can pick it up there.
			    	 if (!specName.equals("") && obj != null) {
			    		 //save to session
			    		 setSpecJSONInSession(request, (String)obj.get("SPEC"), application);
					}
			    	 // No usable view (blank user, parse failure or no matching default): attr
			    	 // gets an empty UserSpec whose fields list is unset, and no view name.
			    	 if (obj == null) {
			    		 spec = "";
			    		 attr.setUdapplication("");
			    		 attr.setUserSpec(userSpec);
			    		 return 0;
			 		}
			 		// The stored VIEWID replaces specName, so the page records which view,
			 		// possibly a default, was applied.
			 		spec = (String)obj.get("SPEC");
			 		specName = (String)obj.get("VIEWID");
			 		attr.setUdapplication(specName);
			 		attr.setUse_udview("1");
		    	 }
		}
	
 		// Parse the spec into fields in appfields order; style conditions are fetched only when
 		// some field names a column class.
 		List<UserSpecField> specFields = parseSpecFields(spec, appfields);
 		userSpec.setFields(specFields);
 		HashMap<String, String> conditionalClasses = getConditionalClasses(server, request, specFields, lib);
 		// Here the classes go only on attr; userSpec.conditionalClasses stays unset.
 		attr.setConditionalClasses(conditionalClasses);
 		attr.setUserSpec(userSpec);
		return 0;
	}
	
	
    
	/**
	 * Report-page counterpart of the method above, with these differences: AJAX GETs (irt_ajax not
	 * 0) keep the session spec; a report not yet run only records the requested view name; an
	 * empty lookup result returns before any saved-search check; and the classes are also stored
	 * on userSpec.
	 */
	public static int getUserSpecData( PageAttrRpt attr,ServletContext context, HttpServletRequest request, String lib,
    		String app, List appfields, int configUseView,String user, HttpServletResponse response) {
		
        String specName = Util.getRequestParam(request, "udapplication", "");
        String udspecjson = Util.getRequestParam(request, "udspecjson", "");
        String useUdView =  Util.getRequestParam(request,"use_udview",Integer.toString(configUseView));
        if (user == null || user.trim().equals("")) {
        	useUdView = "0";
        }
		String is_irt_ajax = Util.getRequestParam(request, "irt_ajax","0");
        String method = request.getMethod().toLowerCase();
        
        if (!udspecjson.equals("")) {
			
			attr.setUse_udview("1");
		} 
        
        if (specName.equals("") && udspecjson.trim().equals("") && useUdView.trim().equals("0")) {
        	attr.setUdapplication("");
        	return 0;
        } 
        String application = lib + "." + app;
        
        if ( method.equals("get") && is_irt_ajax.equals("0")) {
			//clear out spec in the session
			clearSpecJSONFromSession(request, application);
		}
      
        
    	// Before the report runs only the flags are set; no spec is loaded, parsed or stored.
    	if (attr.getRun() == 0) {
    		attr.setUse_udview("1");
    		attr.setUdapplication(specName);
    		return 0;
    	}
    	
        //get the user defined view from session or db
        if (!udspecjson.trim().equals("")) {
			setSpecJSONInSession(request, udspecjson, application);
		} else if (useUdView.equals("1")){
			 udspecjson = getSpecJSONFromSession(request, application);
		} 
		
        
        UserSpec userSpec = new UserSpec();
    	
        String server = getServer(context,request);
    	     
      
        String url = server + lib + ".MRCViews?rls_VIEWID=EQ&val_VIEWID="+ URLEncoder.encode(specName, StandardCharsets.UTF_8) +
        		"&rls_APPID=EQ&val_APPID="+app +"s" +
				"&pageName=MRCViews_json.html";
        
        String spec = "";
        if (specName.equals("") && udspecjson != null && !method.equals("get")) {
			//json spec is available, just use that
		    spec = udspecjson;
		    attr.setUdapplication("");
		} 
        else {
				 String json = makeUrlCall(url, request);
		    	 // No stored views: return with an empty UserSpec and no view name, skipping the
		    	 // default and saved-search handling.
		    	 if (json.trim().equals("[]")) {
		    		 spec = "";
		    		 attr.setUdapplication("");
		    		 attr.setUserSpec(userSpec);
		    		 return 0;
				}
		    	 JSONObject obj =  getView(json,specName,user);
		    	 String redirectUrl = checkSavedSearchDefault(obj,request);
		    	 if (!redirectUrl.trim().equals("")) {
		    		redirectUrl = application + "s"+ redirectUrl;
		    		RequestDispatcher dispatcher = request.getRequestDispatcher(redirectUrl);
		    		try {
						dispatcher.forward(request, response);
					} catch (ServletException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    		return 1;
		    	 }
		    	 if (!specName.equals("") && obj != null) {
		    		 //save to session
		    		 setSpecJSONInSession(request, (String)obj.get("SPEC"), application);
				}
		    	 if (obj == null) {
		    		 spec = "";
		    		 attr.setUdapplication("");
		    		 attr.setUserSpec(userSpec);
		    		 return 0;
		 		}
		 		spec = (String)obj.get("SPEC");
		 		specName = (String)obj.get("VIEWID");
		 		attr.setUdapplication(specName);
		 		attr.setUse_udview("1");
		}
		
 		List<UserSpecField> specFields = parseSpecFields(spec, appfields);
 		userSpec.setFields(specFields);
 		HashMap<String, String> conditionalClasses = getConditionalClasses(server, request, specFields, lib);
 		// The classes are also kept on userSpec itself, not only on attr.
 		userSpec.conditionalClasses = conditionalClasses;
 		attr.setConditionalClasses(conditionalClasses);
 		attr.setUserSpec(userSpec);
		return 0;
	}
	
	
	 /**
	  * Returns a query string such as ?view=S1&udapplication=V1 only for a GET (any case) that has
	  * neither a view nor a udapplication parameter, when the view's SVSEARCH is not blank and
	  * DFTVIEW is 1; otherwise it returns an empty string. Because a forwarded request carries
	  * both parameters, the forwarded call does not redirect again.
	  */
	 public static String checkSavedSearchDefault(JSONObject obj,HttpServletRequest request) {
		 	String redirectUrlParms = "";
		 	if (obj == null) {
		 		return redirectUrlParms;
			}
		 	String view = Util.getRequestParam(request, "view", "");
		 	String udapplication = Util.getRequestParam(request, "udapplication", "");
			String savedSearch = (String)obj.get("SVSEARCH");
			String defaultView = (String)obj.get("DFTVIEW");
			String specName = (String)obj.get("VIEWID");
			String method = request.getMethod();
			
			if (view.equals("") && udapplication.equals("") && !savedSearch.trim().equals("") &&
					defaultView.equals("1") && method.equalsIgnoreCase("get")) {
				redirectUrlParms = "?"+"view="+savedSearch+"&udapplication="+specName;
			}
			return redirectUrlParms;
		}
	
	/**
	 * Returns an empty map unless at least one field has a non-blank column class; only then does
	 * it call the I00001ts program for its JSON list and map each STYLENAME to its STYLESTR. Pages
	 * whose fields use no classes therefore make no extra HTTP call.
	 */
	public static HashMap<String,String> getConditionalClasses(String server,HttpServletRequest request,
			List<UserSpecField> specFields, String lib) {
		HashMap<String,String> conditions = new HashMap<String,String>();
		boolean hasClass = false;
		for (UserSpecField field : specFields) {
			if (!field.getColumnClass().trim().equals("")) {
				hasClass = true;
				break;
			}
		}
		if (!hasClass) {
			return conditions;
		}
		String url = server + lib + ".I00001ts?"+
				"pageName=I00001ts_json.html";
		
		String json = makeUrlCall(url, request);
		if (json.trim().equals("[]")) {
			return conditions;
		}
		conditions = getStyleClassObjects(json, conditions);
		return conditions;
	}


	/**
	 * The key is temp_udspecjson_ plus lib.app, shared with getSpecJSONFromSession and
	 * clearSpecJSONFromSession; getSession() creates a session if none exists yet.
	 */
	public static void setSpecJSONInSession(HttpServletRequest request, String json,
			String application) {
		HttpSession ses = request.getSession();
		ses.setAttribute("temp_udspecjson_"+application, json);
	}
	
	
	/**
	 * Uses the configured server URL and, only when that is empty, derives one from the request
	 * through the fallback and servlet-URI checks.
	 */
	public static String getServer (ServletContext context,HttpServletRequest request) {
		String server = "";
		String contextPathf = context.getContextPath(); 
		server = Utils.getServerUrl(context);
		
		if (server.equals("")) {
			server = Utils.fallBackUrlString(request,context,false);
			server = Utils.checkURIforServlet(request, server);
		}
		return server;
   }

	   /**
	    * Appends an mrc_sec_val parameter holding a new token from EncryptionUtil.createToken, so
	    * url must already contain a query string, as every caller's does; the URL is logged before
	    * the token is added.
	    */
	   public static String makeUrlCall (String url,HttpServletRequest request) {
		    
			String token = EncryptionUtil.createToken();
			log.debug("User Defined Application View: call " + url);
			url += "&mrc_sec_val="+token;
			String content = "";
			content = URLContent.httpContent(url, request);
			return content;
	   }
	   
	   
	   /**
	    * Returns null for a blank user without parsing. With a view name it returns the first
	    * array element, on the assumption that the lookup already filtered by VIEWID. Otherwise it
	    * scans every row: a row whose USERID equals user ignoring case and whose DFTVIEW is 1
	    * wins; failing that, a row with a blank USERID and DFTVIEW 1 is the global default. When
	    * several rows qualify, the last one seen is kept. Parse errors are printed and give null.
	    */
	   public static JSONObject getView(String json,String specName,String user) {
			if (user == null || user.trim().equals("")) {
				return null;
			}
		   JSONParser parser = new JSONParser();
		   JSONArray jsonArray =  null;
	       try {
	           JSONObject globalDefaultSpec = null;
	           JSONObject userDefaultSpec = null;
	           Object obj = parser.parse(json);
	           jsonArray = (JSONArray) obj;
	           Object[] objAry = jsonArray.toArray();
	           if (!specName.equals("")) {
	        	   //specification is provided..get that one
	        	   JSONObject jsonobj = (JSONObject)objAry[0];
	        	   String spec = (String)jsonobj.get("SPEC");
	        	   
	        	   return jsonobj;
	           }
	           
	           for (Object jsonObj : objAry) {
	        	   JSONObject jsonobj = (JSONObject)jsonObj;
	        	   String specUser = (String)jsonobj.get("USERID");
	        	   String specDft = (String)jsonobj.get("DFTVIEW");
	        	   if (specUser.toLowerCase().equals(user.toLowerCase()) && specDft.equals("1")) {
	        		   //found user spec
	        		   userDefaultSpec = jsonobj;
				} else if (specUser.trim().equals("") && specDft.equals("1")) {
					//found global default
					globalDefaultSpec = jsonobj;
				}
			}
	           // A user's own default always beats the global default, whatever the row order.
	           if (userDefaultSpec != null) {
	        	   return userDefaultSpec;
			}
	           if (globalDefaultSpec == null) {
	        	   return null;
			}
	           return globalDefaultSpec;

	       } catch (ParseException e) {
	           e.printStackTrace();
	           return null;
	       }
	   }
	   
	   /**
	    * Expects the spec to be a JSON object and returns its udfields member, an object keyed by
	    * field name; gives null when parsing fails or udfields is absent.
	    */
	   public static JSONObject getSpecObject(String json) {
		   JSONParser parser = new JSONParser();
	       try {

	           Object obj = parser.parse(json);
	           JSONObject jsonobj = (JSONObject)obj;
	           jsonobj = (JSONObject)jsonobj.get("udfields");

	           return jsonobj;

	       } catch (ParseException e) {
	           e.printStackTrace();
	           return null;
	       }
	   }
	   
	   /**
	    * Adds each STYLENAME and STYLESTR pair from the JSON array to the given map and returns
	    * that same map, so a later duplicate name overwrites an earlier one; on a parse error the
	    * map is returned as it was passed.
	    */
	   public static HashMap<String,String> getStyleClassObjects(String json,HashMap<String,String> classes) {
		   JSONParser parser = new JSONParser();
	       try {

	           Object obj = parser.parse(json);
	           JSONArray jsonArray = (JSONArray)obj;
	           Object[] objAry = jsonArray.toArray();
	           for (Object jsonObj : objAry) {
	        	   JSONObject jsonobj = (JSONObject)jsonObj;
	        	   String name = (String)jsonobj.get("STYLENAME");
	        	   String str = (String)jsonobj.get("STYLESTR");
	        	   classes.put(name, str);
			}
	           return classes;

	       } catch (ParseException e) {
	           e.printStackTrace();
	           return classes;
	       }
	   }
	   
	   //get specification fields in application field order
	   public static List<UserSpecField> parseSpecFields(String specJson,List appfields) {
		   // Walks appfields in order and looks each up in udfields by alias, or by name when the
		   // alias is null; fields missing from the spec are dropped, so seq plays no part here.
		   // For appfields [A, B, C] and udfields with C and A, the result is A then C.
		   List<UserSpecField> fieldList = new ArrayList<UserSpecField>();
		   JSONObject jsonObjFields = getSpecObject(specJson);
		   if (jsonObjFields != null) {
			   UserSpecField specField;
			   Iterator iter = appfields.iterator();
			   JSONObject obj;
			   while (iter.hasNext()) {
				   AppField fld = (AppField)iter.next();
				   String name = fld.getAlias() == null ? fld.name : fld.getAlias() ;
				    obj = (JSONObject)jsonObjFields.get(name);
				   if (obj != null) {
					   specField = new UserSpecField(obj);
					   fieldList.add(specField);
				   }
			   }
			  
		}
		   return fieldList;
	   }
	   
	   //order in sequence 0...n
	   public static List<UserSpecField> orderFields(List<UserSpecField> fields) {
		   // Scans the whole list once for each seq 0, 1, 2 up to the largest seq, so fields with
		   // equal seq keep their list order, gaps are skipped and fields with a negative seq are
		   // never added. Example: seqs [2, 0, 2] give the order 0, 2, 2. The loop stops early
		   // once every field is placed.
		   List<UserSpecField> newList = new ArrayList<UserSpecField>();
		   int currentIdx = 0;
		   long maxSeq = -1;
		   for (UserSpecField field : fields) {
			   maxSeq = Math.max(maxSeq, field.getSeq());
		   }
		   while (newList.size() < fields.size() && currentIdx <= maxSeq) {
			   for (UserSpecField field : fields) {
				   if (field.getSeq() == currentIdx) {
					   newList.add(field);
				   }
			   }
			   currentIdx++;
		}
		   return newList;
	   }
	   
	   /**
	    * Returns the spec stored under temp_udspecjson_ plus lib.app, or null when none is stored.
	    */
	   public static String getSpecJSONFromSession(HttpServletRequest request,
				String application) {
			HttpSession ses = request.getSession();
			return (String)ses.getAttribute("temp_udspecjson_"+application);
	   }
	   
	   public static void clearSpecJSONFromSession(HttpServletRequest request,
				String application) {
			HttpSession ses = request.getSession();
			// Setting an attribute to null removes it, per the servlet API.
			ses.setAttribute("temp_udspecjson_"+application, null);
	   }
	   
	   /**
	    * Replaces header text with the field description. When the header has links, each link is
	    * emptied and receives the label, a space and a copy of the header's first i element. That
	    * element is captured before emptying, because emptying removes it when it sits inside a
	    * link. Without links the whole header content becomes the label. The label is added as
	    * text, so jsoup escapes any HTML characters in it.
	    */
	   public static void setLabel(Element th,UserSpecField field) {
		   String label = field.getFieldDesc();
		   if ( th.select("a").first() != null) {
			   Element icon = th.select("i").first();
			   th.select("a").html("");
			   for (Element a : th.select("a")) {
				   a.appendText(templateText(label +" "));
				   a.append(icon.outerHtml());
			   }
		} else {
			   th.html("");
			   th.appendText(templateText(label));
		}
		   
	   }
	   
	   /**
	    * Rewrites ${ to ${'$'}{ and #{ to ${'#'}{ so the template prints these characters
	    * literally instead of evaluating them; for example Cost ${x} becomes Cost ${'$'}{x}. Null
	    * passes through unchanged.
	    */
	   private static String templateText(String value) {
		   if (value == null) {
			   return null;
		   }
		   return value.replace("${", "${'$'}{").replace("#{", "${'#'}{");
	   }
	   
	   /**
	    * A null width or "0" leaves the header untouched; otherwise the width is appended to the
	    * existing style, so style a:b with width 120 becomes a:b;width:120px; and an empty style
	    * becomes ;width:120px;.
	    */
	   public static void setColumnWidth(Element th, UserSpecField field) {
		   String width = field.getColumnWidth();
		   if (width == null || width.equals("0")) {
			return;
		}
			   
			   String style = th.attr("style");
			   th.attr("style", style + ";width:"+templateText(width)+ "px;");
		 
	   }
	   
	   /**
	    * Appends ;background: and the colour to the existing inline style; a null or empty colour
	    * changes nothing.
	    */
	   public static void setBackgroundColor(Element td, UserSpecField field) {
		   String color = field.getBackgroundColor();
		   if (color == null || color.equals("")) {
			return;
		}
		   
		  
		   String style = td.attr("style");
		   td.attr("style", style + ";background:"+templateText(color));
	   }
	   
	   /**
	    * Appends ;color: and the colour to the existing inline style; a null or empty colour
	    * changes nothing.
	    */
	   public static void setFontColor(Element td, UserSpecField field) {
		   String color = field.getFontColor();
		   if (color == null || color.equals("")) {
			return;
		}
		   
		   String style = td.attr("style");
		   td.attr("style", style + ";color:"+templateText(color));
	   }
	   
	   /**
	    * Turns the field's column class into a template condition placed in a comment just before
	    * the cell. The class name looks up its condition text in the udcolumnClasses map, which
	    * getConditionalClasses fills from the STYLENAME and STYLESTR pairs. The cell's text must
	    * hold a ${name} or ${name?html} expression.
	    */
	   public static void setCellClass(Element td, UserSpecField field,Map map) {
		   String classCondition = field.getColumnClass();
		   if (classCondition == null || classCondition.equals("")) {
			return;
		}
		   
		   HashMap<String,String> classes = (HashMap<String,String>)map.get("udcolumnClasses");
		   String condition = classes.get(classCondition);
		   String text = td.text();
		   // The name runs from after ${ up to ?html when present, otherwise up to the first };
		   // for ${AMT?html} or ${AMT} the result is AMT_o.
		   int pos = text.indexOf("?html");
		   if(pos<0) {
			   text=text.substring(text.indexOf("${") + 2, text.indexOf("}"))+"_o";
		   }
		   else
			   text=text.substring(text.indexOf("${") + 2, pos)+"_o";
			
		   
		   // Every occurrence of the letters field is replaced, even inside longer words, so a
		   // condition field > 0 becomes AMT_o > 0.
		   condition = condition.replace("field", text);
		   // The cell always gets the literal class ${classname}, which the template resolves when
		   // the page is rendered.
		   td.addClass("${classname}");
		   td.before("<!--"+condition+ "-->");
	   }
	  
	   /**
	    * Returns the spec's field names in list order, or null rather than an empty list when
	    * there is no spec or it has no fields; addAppFields passes such a null on.
	    */
	   public static List<String> userFields(UserSpec  userSpec)
	   {
		   if(userSpec == null) return null;
		   List<UserSpecField> fields = userSpec.fields;
		   if (fields == null || fields.size() == 0) return null;
		   List<String> names = new ArrayList<String>();
		   for(UserSpecField us : fields)
			   names.add(us.fieldName);
		   return names;
	   }
	   
	   /**
	    * Collects only fields whose getSelected() is true, in request order; gives null for a
	    * missing request or no fields, but an empty list when fields exist and none is selected.
	    */
	   public static List<String> userFields(JsonRequest  jspec)
	   {
		   if(jspec == null) return null;
		   List<Field> fields = jspec.getFields();
		   if (fields == null || fields.size() == 0) return null;
		   List<String> names = new ArrayList<String>();
		   for(Field fld : fields) {
			   if ( fld.getSelected() )
			   names.add(fld.getField());
		   }
		   return names;
	   }
	   
	   /**
	    * Returns the user fields first, then each entry of flds not already present, in its order;
	    * null if either list is null. Duplicates within userFlds are kept. Example: user [B, A]
	    * and flds [A, B, C] give [B, A, C].
	    */
	   public static List<String> addAppFields(List<String> userFlds, List<String> flds)
	   {
		   if(userFlds == null || flds == null) return null;
		   List<String> names = new ArrayList<String>();
		   for(String us : userFlds)
			   names.add(us);
		   for(String us : flds) {
			   if(!names.contains(us))
			      names.add(us);
		   }
		   return names;
	   }
	}
