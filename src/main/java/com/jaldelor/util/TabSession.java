/*
 * Keeps separate sets of session attributes for each browser tab inside one HTTP session, telling
 * tabs apart by the "mrctabid" cookie. When a request's tab id differs from the one recorded in
 * the session, all current attributes are saved under the session id and old tab id. Then any
 * attributes saved earlier for the new tab are copied back into the session. runningSessions holds
 * ids of sessions with a request in progress, and TabSessionFilter removes one entry after this
 * call returns.
 */
package com.jaldelor.util;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TabSession {
	
	private static Logger log = LogManager.getLogger(TabSession.class);
  private static final String TABID_COOKIE = "mrctabid";
  private static final String LAST_SESSION_ID="last-session-id-key";
  
  /**
   * Shared by all sessions and created on the first tab switch. Keys are "sessionId:tabId"; this
   * class only ever adds entries.
   */
  private static Hashtable<String, Hashtable<String,Object>> sessionData;

	/**
	 * May hold the same session id several times. Each call to setSessionForTab adds the id at
	 * most once, and on a tab switch it adds the id only after waiting for an earlier entry to
	 * clear.
	 */
	public static List<String> runningSessions=Collections.synchronizedList(new ArrayList<String>());

  public static void setSessionForTab(HttpServletRequest request){
  	HttpSession session = request.getSession();
  	String tabId = tabId(request);
  	log.info("Tab is: "+tabId);
  	if (tabId == null){
    	String sessionId = session.getId();
			runningSessions.add(sessionId);
  		return;
  	}
  	String lastId = (String) session.getAttribute(LAST_SESSION_ID);
  	if (lastId == null){
    	String sessionId = session.getId();
			runningSessions.add(sessionId);
  		session.setAttribute(LAST_SESSION_ID, tabId);
  		return;
  	}
  	// Same tab as the last request, so the session attributes already belong to it.
  	if (lastId.equals(tabId)){
    		String sessionId = session.getId();
  			runningSessions.add(sessionId);
  		return;
  	}
  	log.info("Tab changed to: "+tabId+",  last tab: "+lastId);
  	if (sessionData == null){
  		sessionData = new Hashtable<>();
  	}
  	String sessionId = session.getId();
		// If another request for this session is still listed, this polls once a second for up to
		// 99 tries until the id is gone, then waits one more second and adds it. After 99 tries it
		// goes on without adding the id.
		boolean ssidInUse = runningSessions.contains(sessionId);
		System.err.println("ss in use = "+ssidInUse);
		if (ssidInUse){
  		for (int i=0;i<99;i++){
  			try {
  				Thread.sleep(1000);
  				boolean inUse = runningSessions.contains(sessionId);
  				if (! inUse){
  					Thread.sleep(1000);
  					runningSessions.add(sessionId);
  					break;
  				}
  			} catch (InterruptedException e) {
  				e.printStackTrace();
  			}
    		
    	}
  	}
  	Hashtable<String, Object> sesData = new Hashtable<>();
  	Enumeration<String> names = session.getAttributeNames();
  	while (names.hasMoreElements()){
  		String name = names.nextElement();
  		Object value = session.getAttribute(name);
  		sesData.put(name, value);
  	}
  	// The snapshot holds the same attribute objects, not copies. Attributes of the old tab that
  	// the new tab's snapshot lacks stay in the session.
  	sessionData.put(tabDataKey(sessionId, lastId), sesData);
  	Hashtable<String, Object> tabData = sessionData.get(tabDataKey(sessionId, tabId));
  	if (tabData != null){
    	Set<String> keys = tabData.keySet();
    	for (String key: keys){
    		Object obj = tabData.get(key);
    		session.setAttribute(key, obj);
    	}
  	}
		session.setAttribute(LAST_SESSION_ID, tabId);
  	
  }
  
  /**
   * For example, session "A1" and tab "3" give "A1:3".
   */
  private static String tabDataKey(String sessionId, String tabId){
    return sessionId + ":" + tabId;
  }

  /**
   * Returns null when the request has no cookies or none is named mrctabid.
   */
  static String tabId(HttpServletRequest request){
    Cookie[] cookies = request.getCookies();
    if (cookies == null){
	    return null;
    }
    String tabId = getCookieValue(cookies, TABID_COOKIE, null);
    
    return tabId;
  }
  /**
   * The first cookie with a matching name wins. Later duplicates are ignored.
   */
  static String getCookieValue(Cookie[] cookies,
                                      String cookieName,
                                      String defaultValue) {
    if (cookies == null) {
      return defaultValue;
    }
    for(int i=0; i<cookies.length; i++) {
      Cookie cookie = cookies[i];
      if (cookieName.equals(cookie.getName()))
        return(cookie.getValue());
    }
    return(defaultValue);
  }

  
}
