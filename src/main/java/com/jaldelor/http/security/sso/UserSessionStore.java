/*
 * Keeps logged-in users in a static, process-wide map keyed by session id, which BWSSO reads to
 * resolve an SSO cookie without a network call. addUser replaces any entry for the same session
 * id, removeUser and createNewMap drop one or all entries, and updateLastActivity stamps the
 * current time on an existing user. ConcurrentHashMap lets request threads read and write at the
 * same time.
 */
package com.jaldelor.http.security.sso;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserSessionStore {

	/**
	 * The 1000 is only an initial capacity; the map grows beyond it.
	 */
	private static Map<String, MpowerUser> userMap = new ConcurrentHashMap<String, MpowerUser>(1000);
	public static MpowerUser lookupSessionId(String sessionid) {
		
		MpowerUser user = userMap.get(sessionid);			
		
		return user;
	}
	
	public static void addUser(String username, String sessionid) {
		
		MpowerUser mUser = new MpowerUser();
		mUser.setSessionid(sessionid);
		mUser.setUsername(username);
		
		// After the remove and put, the stored user is always the new object, so any earlier stamp
		// on that session is lost.
		MpowerUser userLoggedIn = userMap.get(sessionid);	
		if(userLoggedIn != null) {
			userMap.remove(sessionid);
		}
		userMap.put(sessionid,mUser);
	}
	
	public static void addUser(String username, String sessionid,Timestamp stamp) {
		
		MpowerUser mUser = new MpowerUser();
		mUser.setSessionid(sessionid);
		mUser.setUsername(username);
		mUser.setStamp(stamp);
		
		MpowerUser userLoggedIn = userMap.get(sessionid);	
		if(userLoggedIn != null) {
			userMap.remove(sessionid);
		}
		userMap.put(sessionid,mUser);
	}
	
	public static void removeUser(String sessionid) {
		userMap.remove(sessionid);
	}
	
	public static void createNewMap() {
		
		// Swapping in a new map discards every stored session at once; code still holding the old
		// map from getUserMap keeps seeing its entries.
		userMap = new ConcurrentHashMap<String, MpowerUser>(1000);
	}
	
	public static void printUsers() {
		Iterator it = userMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();		
			MpowerUser user = (MpowerUser) pairs.getValue();	
		}
	}

	/**
	 * @return the userMap
	 */
	public static Map<String, MpowerUser> getUserMap() {
		return userMap;
	}

	/**
	 * @param userMap the userMap to set
	 */
	public static void setUserMap(Map<String, MpowerUser> userMap) {
		UserSessionStore.userMap = userMap;
	}
	
	public static void updateLastActivity(String token) {
		MpowerUser user = userMap.get(token);
		Date date = new Date();
		Timestamp stamp = new Timestamp(date.getTime());
		// Unknown tokens are ignored and no entry is created.
		if(user != null) {
			user.setStamp(stamp);
		}
		
	}

}
