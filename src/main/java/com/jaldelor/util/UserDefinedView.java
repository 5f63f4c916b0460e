/*
 * Loads, saves, deletes and replays a user's saved query-string "views" for one application, using
 * request parameters read once when the object is built. runUserDefinedView is the entry point: it
 * stops at once for an opted-out user, loads AppViews, builds the view list, and then handles a
 * save or delete. Otherwise a GET goes to getViewRequest and any other method goes to
 * saveCurrentQueryString. The session attributes "querystring_" + appName and "currentview_" +
 * appName carry the last query between requests, and saves read "currentview_". A return of 1
 * follows a save, a delete or a forward; 0 tells the caller to carry on.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;

public class UserDefinedView
{
	public HttpServletRequest request;
	public HttpServletResponse response;
	public ServletContext context;
	
	/**
	 * The "Y"/"N" flag fields default to "N" when their parameter is absent; see
	 * setUserDefinedViewRequestParameters.
	 */
	public String saveView;
	public AppViews appView;
	public String viewName;
	public String currentView;
	/**
	 * Stays empty until runUserDefinedView gets past the opt-out check and calls
	 * createViewSelectList.
	 */
	public String viewSelectList="";
	public String viewNames="";
	public String appName;
	public String user;
	public String view;
	public String isGrid;
	public String isIRT;
	public String deleteView;
	public int isAsync;
	public boolean isPJAX;
	public String udApplicationView;
	
	public UserDefinedView (HttpServletRequest request, HttpServletResponse response, ServletContext context, String appName, String user)
	{	
		this.context = context;
		this.request = request;
		this.response = response;
		// request must already be assigned here, because every parameter is read from it; appName
		// and user are not needed for parsing, so they can be set afterwards.
		setUserDefinedViewRequestParameters();
		this.appName = appName;
		if(user == null)
			this.user = "";
		else
			this.user = user;
	}
	
	/**
	 * Builds AppViews from the deployed WEB-INF/classes directory plus a cookie helper; on any
	 * exception, appView keeps whatever value it already had.
	 */
	private AppViews getAppViews()
	{
		try
		{
			String realpath = context.getRealPath("");
			String sep = File.separator;
			String appviewFileLoc = realpath + sep + "WEB-INF" + sep + "classes" + sep ;
			AppViewCookie appViewCookie = new AppViewCookie(request, response);
			appView = new AppViews(appviewFileLoc, appViewCookie);
		}
		catch(Exception e){}
		return appView;
	}
	
	private void setUserDefinedViewRequestParameters()
	{
		saveView = getRequestParam(request, "saveView", "N");
		viewName = getRequestParam(request, "viewName", "");
		view = getRequestParam(request, "view", "");
		isGrid = getRequestParam(request, "isGrid", "N");
		isIRT = getRequestParam(request, "is_IRT", "N");
		deleteView = getRequestParam(request, "deleteView", "N");
		isAsync = getRequestParam(request, "async", 0);
		// parseBoolean gives true only for "true" in any letter case, so a missing or other _pjax
		// value yields false.
		isPJAX = Boolean.parseBoolean(getRequestParam(request, "_pjax", "false"));
		udApplicationView = getRequestParam(request, "udspecjson", "");	
	}
	
	/**
	 * Needs appView to be loaded first, which runUserDefinedView does just before calling this.
	 */
	private void createViewSelectList()
	{	
		viewSelectList = appView.viewDropdown(appName, user, view);
		viewNames = appView.viewStringList(appName, user, view);		
	}
	
	public int runUserDefinedView(HttpSession session) throws IOException
	{
		// An opted-out user returns 0 before AppViews is touched, so the caller handles the
		// request as normal.
		int optout = checkOptOut(session);
		if(optout == 1)
			return 0;
		appView = getAppViews();
		createViewSelectList();
		if(saveView.equals("Y"))
		{
			// Requires the "currentview_" attribute, set by an earlier request, because the saved
			// view is that stored query string.
			appView.saveUserDefinedView(viewName, user, appName, session.getAttribute("currentview_"+appName).toString());
			return 1;
		}
		if(deleteView.equals("Y"))
		{
			appView.deleteUserDefinedView(viewName, user, appName);
			return 1;
		}
		String getPost = request.getMethod();
		int refresh = getRequestParam(request, "refresh", 0);
		String actionmode = getRequestParam(request, "action_mode", "");
		// Takes the single character after the first dot, e.g. "orders.R" gives indexOf 6 and
		// substring(7, 8) = "R"; with no dot, indexOf is -1 and the first character is taken.
		String isreport = appName.substring(appName.indexOf(".")+1, appName.indexOf(".")+2);
		String isAjaxRequest = getRequestParam(request, "AJAXFIELD", "");
		
		if(getPost.toUpperCase().equals("GET"))
		{
			int msg = getViewRequest(session, refresh, actionmode, isreport, isAjaxRequest);
			if(msg != 0)
				return msg;
		}
		else
		{
			int msg = saveCurrentQueryString(session, refresh, actionmode, isreport);
			if(msg != 0)
				return msg;
		}
		return 0;
	}
	
	public int getViewRequest(HttpSession session, int refresh, String actionmode, String isreport, String isAjaxRequest) throws IOException
	{
		String querystring = request.getQueryString();
		if(querystring == null)
			querystring = "";
		// These are plain substring tests, so "reqtype=2" also matches values such as
		// "reqtype=25"; any hit skips all processing and leaves the session untouched.
		if(querystring.indexOf("reqtype=21") >= 0 || querystring.indexOf("&level=") >= 0 || querystring.indexOf("AJAXFIELD=") >= 0 || querystring.indexOf("isimport=y") >= 0  ||
				querystring.indexOf("mobile=1") >= 0 || querystring.indexOf("is_import=Y") >= 0 || querystring.indexOf("reqtype=2") >= 0 || querystring.indexOf("udspecjson=") >= 0)
			return 0;
//*********************************************************Search by view code START********************************************************		
		querystring = querystring.replaceAll("_%_", "mrcencode");
		// "_%_" is swapped for a placeholder before decoding because "%_" is not a valid escape
		// and URLDecoder would throw IllegalArgumentException; it is swapped back afterwards.
		String decodedQueryString = URLDecoder.decode(querystring, "UTF-8");
		decodedQueryString = decodedQueryString.replaceAll("mrcencode", "_%_");
		// A forward happens when the view parameter appears in the decoded query, or when
		// udspecjson is given, in which case the session's current view is replayed instead of a
		// stored one.
		if((!view.equals("") && decodedQueryString.indexOf("view="+view) >= 0) || !udApplicationView.equals(""))
		{
			String url = "";
			if(!udApplicationView.equals(""))
			{
				url = session.getAttribute("currentview_"+appName).toString();
			}
			else
			{
				url = appView.getUserDefinedView(view, appName, user);
			}
			// Blanks only the first segment containing "view" but not "preview"; because this is a
			// substring test, a segment such as "viewName=x" can be the one removed.
			String[] getQueryArray = querystring.split("&");
			for(int j=0;j<getQueryArray.length;j++)
			{
				if(getQueryArray[j].indexOf("view") >= 0 && getQueryArray[j].indexOf("preview") < 0)
				{
					getQueryArray[j] = "";
					break;
				}
			}
			querystring = "";
			//Reconstructing querystring except view parameter
			for(int j=0;j<getQueryArray.length;j++)
			{
				if(!getQueryArray[j].equals(""))
					querystring += getQueryArray[j] + "&";
			}
			//Adding above constructed querystring To url(userdefined view)
		   	querystring = url + "&" + querystring;
		   	//Now forwarding to above constructed URL.
		   	if(!url.equals(""))
		   	{
		   		// Decodes once, then turns mrcEncode markers into %26 and %23 so those characters
		   		// stay part of values rather than separators, e.g. "a=xmrc&amp;y" becomes
		   		// "a=x%26y"; "_%_" becomes "_%25_" so the dispatcher decodes it back to "_%_".
		   		querystring = querystring.replaceAll("_%_", "mrcencode");
				querystring = URLDecoder.decode(querystring, "UTF-8");
				//Restore ampersands encoded by mrcEncode
				querystring = querystring.replaceAll("mrc&amp;", "%26");
				//Restore hashes encoded by mrcEncode
				querystring = querystring.replaceAll("mrc#hash;", "%23");
				querystring = querystring.replaceAll("mrcencode", "_%25_");
				querystring = querystring.replaceAll("_%_", "_%25_");
		   		// The forward target is appName plus the saved view followed by the remaining
		   		// original parameters; a ServletException is only printed, and 1 is still
		   		// returned.
		   		RequestDispatcher dispatcher = request.getRequestDispatcher(appName + "?" + querystring);
				try 
				{
					dispatcher.forward(request, response);
				} 
				catch (ServletException e) 
				{
					e.printStackTrace();
				}
				return 1;
		   	}
		}
//*********************************************************Search by view code END********************************************************							
		if(querystring.indexOf("pivot=y") >= 0)
		{
			// Pivot queries must contain "outfmt"; otherwise indexOf returns -1 and substring
			// throws.
			querystring = querystring.substring(querystring.indexOf("outfmt"));
			Enumeration en = request.getParameterNames();
			String paramName = "";
			while(en.hasMoreElements())
			{
				paramName = (String)en.nextElement();
				String[]  paramValue = request.getParameterValues(paramName);
				// replace swaps every "S" in the name, e.g. "S01" becomes "R01".
				if(paramName.startsWith("S0"))
					paramName = paramName.replace("S", "R");
				//Append search and calculation parameters not already in the querystring
				if((paramName.startsWith("R0") || paramName.startsWith("CALCU")) && querystring.indexOf(paramName) < 0)
				{
					// Each value is appended as a repeated parameter; the "already present" test
					// is a substring check on the whole query.
					for (int i=0;i<paramValue.length;i++)
						querystring += "&"+paramName+"="+paramValue[i];
				}				
			}
		}
		// The query is rewritten for storage so that a replay does not reapply mobile, device,
		// async or paging settings: "pageNum=3" becomes "x_pageNum=3&pageNum=0", and "async=1"
		// loses its value.
		querystring = querystring.replaceAll("_%_", "_%25_");
		querystring = querystring.replace("mobile=", "x_mobile=");
		querystring = querystring.replace("devicetype=", "x_devicetype=");
		querystring = querystring.replace("async=1", "x_async=");
		// always set reorder as Y.
		querystring = querystring.replace("reorder=N", "reorder=Y");
		querystring = querystring.replace("refresh=1", "refresh=0");
		if(querystring.indexOf("pageNum=") >= 0)
		{
			querystring = querystring.replace("pageNum=", "x_pageNum=");
			querystring += "&pageNum=0";
		}			
		if(refresh != 1)
		{
			//  if its report application, set always reorder as N.
			if(isreport.equals("R"))
				querystring = querystring.replace("reorder=Y", "reorder=N");
			if(isIRT.equals("Y"))
				querystring = querystring.replace("run=1", "run=0");
			// Both attributes get the same string here, and only on a plain page load with no
			// action_mode and no AJAXFIELD.
			if(refresh != 1 && actionmode.equals("") && isAjaxRequest.equals(""))
			{
				session.setAttribute("querystring_"+appName, querystring);
				session.setAttribute("currentview_"+appName, querystring);
			}
		}
		return 0;
	}
	
	/**
	 * For posted forms, each posted name drops the first saved-query segment containing that name,
	 * and non-empty posted values are collected into paramString. The remaining saved query and
	 * paramString are then stored separately.
	 */
	public int saveCurrentQueryString(HttpSession session, int refresh, String actionmode, String isreport)
	{
		String paramString = "";
		String paramName = "";
		String savedQuery = (String)session.getAttribute("querystring_"+appName);
		if(savedQuery == null)
			savedQuery = "";
		String[] queryArray = savedQuery.split("&");
		Enumeration en = request.getParameterNames();
		while(en.hasMoreElements())
		{
			paramName = (String)en.nextElement();
			String[]  paramValue = request.getParameterValues(paramName);
			// Matching is by substring, so a short name like "id" can blank a segment such as
			// "userid=5".
			int i = savedQuery.indexOf(paramName);
			if(i >= 0)
			{
				for(int j=0;j<queryArray.length;j++)
				{
					if(queryArray[j].indexOf(paramName) >= 0)
					{
						queryArray[j] = "";
						break;
					}					
				}
			}	
			for(int j=0;j<paramValue.length;j++)
			{
				if(paramValue[j] != null && !paramValue[j].equals(""))
				{
					// In grid mode only names passing checkValidGridParm are kept; outside grid
					// mode every non-empty value is kept.
					if(isGrid.equals("Y"))
					{
						boolean isValidSelectionParm = checkValidGridParm(paramName);
						if(isValidSelectionParm)
							paramString += mrcEncode(paramName) + "=" + mrcEncode(paramValue[j]) + "&";
					}
					else
						paramString += mrcEncode(paramName) + "=" + mrcEncode(paramValue[j]) + "&";
				}
			}
		}
		savedQuery = "";
		for(int j=0;j<queryArray.length;j++)
		{
			if(!queryArray[j].equals(""))
				savedQuery += queryArray[j] + "&";
		}
		// The check comes after paramString is built, so AJAX and import posts return without
		// changing the session.
		if(paramString.indexOf("AJAXFIELD=") >= 0 || !getRequestParam(request, "AJAXFIELD", "").equals("") || paramString.indexOf("isimport=y") >= 0 || paramString.indexOf("is_import=y") >= 0)
			return 0;
		// Drops the trailing "&" added by the loops; a one-character string is left as it is.
		if(paramString.length() > 1)
			paramString = paramString.substring(0, paramString.length() - 1);
		if(savedQuery.length() > 1)
			savedQuery = savedQuery.substring(0, savedQuery.length() - 1);		
		if(refresh != 1 && actionmode.equals(""))
		{
			// if its report application, set always reorder as N.
			if(isreport.equals("R"))
				paramString = paramString.replace("reorder=Y", "reorder=N");
			if(isIRT.equals("Y"))
				paramString = paramString.replace("run=1", "run=0");
			// Removing "basic=4" can leave an empty "&&" gap in the string.
			paramString = paramString.replace("basic=4", "");
			paramString = paramString.replace("async=1", "x_async=");
			session.setAttribute("querystring_"+appName, savedQuery);
			session.setAttribute("currentview_"+appName, paramString);
		}
		return 0;
	}
	
	/**
	 * Masks "&" and "#" in a name or value so they survive later splitting and decoding, e.g.
	 * "a&b#c" becomes "amrc&amp;bmrc#hash;c"; getViewRequest reverses this into %26 and %23.
	 */
	public String mrcEncode(String value)
	{
		value = value.replaceAll("&", "mrc&amp;");
		value = value.replaceAll("#", "mrc#hash;");
		return value;
	}
	
	/**
	 * Uses substring matching anywhere in the name, so "myval_x" and "sort_col2" both pass.
	 */
	private boolean checkValidGridParm(String paramName)
	{
		String[] validArray = {"val_", "rls_", "reorder", "pageName", "cur_sort_col", "sort_typ", "sort_col", "max_rows", "slnk", "CALCU"};
		for(int i=0;i<validArray.length;i++)
		{
			if(paramName.indexOf(validArray[i]) >= 0)
				return true;
		}
		return false;
	}
	
	protected String getRequestParam(HttpServletRequest request, String name, String defaultValue)
	{
		// A null default lets a missing parameter be told apart from an empty one; only a missing
		// one falls back.
		String val = Util.getRequestParam(request, name, null);
		return val == null ? defaultValue : val;
	}
	
	/**
	 * A missing or non-numeric value such as "abc" returns defaultValue.
	 */
	protected int getRequestParam(HttpServletRequest request, String name, int defaultValue)
	{
		int parmVal = defaultValue;
		String val = Util.getRequestParam(request, name, null);
		if(val == null) return defaultValue;
		try
		{
			parmVal = Integer.parseInt(val);
			return parmVal;
		}
		catch(NumberFormatException e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * Reloads AppViews on each call and stores the session's current view under specName;
	 * "currentview_" must already be set.
	 */
	public void saveAdHocSearch(HttpSession session, String specName) throws ServletException, IOException
	{
		appView = getAppViews();
		appView.saveUserDefinedView(specName, user, appName, session.getAttribute("currentview_"+appName).toString());
	}
	
	public void deleteAdHocSearch(String specName) throws ServletException, IOException
	{
		appView = getAppViews();
		appView.deleteUserDefinedView(specName, user, appName);
	}
	
	public int checkOptOut(HttpSession session)
	{
		// Only a stored Boolean true gives 1; a missing attribute or false gives 0.
		Boolean optout = (Boolean)session.getAttribute(appName + "_optout");
		if(optout != null)
		{
			if(optout)
				return 1;
		}
		return 0;
	}
		
	/**
	 * Filled by createViewSelectList during runUserDefinedView, or by the setter.
	 */
	public String getViewNames() 
	{
		return viewNames;
	}
	
	public void setViewNames(String viewNames) 
	{
		this.viewNames = viewNames;
	}
}
