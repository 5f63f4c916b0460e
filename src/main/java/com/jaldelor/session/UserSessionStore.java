/*
 * Holds a process-wide map from session id to the logged-in MpowerUser, shared through static
 * methods by the login check servlet and the session listener. Entries are added by addUser and
 * removed by removeUser.
 */
package com.jaldelor.session;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserSessionStore {
    /**
     * ConcurrentHashMap lets servlet threads read and write at once; 1000 is only the initial
     * capacity, not a limit.
     */
    private static final Map<String, MpowerUser> userMap = new ConcurrentHashMap<String, MpowerUser>(1000);

    public static MpowerUser lookupSessionId(String sessionid) {
        // Returns null for an id that was never added or was already removed.
        return userMap.get(sessionid);
    }
    
    public static void addUser(String username, String datasource, String sessionid) {
        MpowerUser mUser = new MpowerUser();
        mUser.setDatasource(datasource);
        mUser.setSessionid(sessionid);
        mUser.setUsername(username);
        
        // Any user already stored under the same session id is replaced, so each id maps to at
        // most one user.
        MpowerUser userLoggedIn = userMap.get(sessionid);
        if (userLoggedIn != null) {
            userMap.remove(sessionid);
        }
        userMap.put(sessionid, mUser);
    }
    
    public static void removeUser(String sessionid) {
        userMap.remove(sessionid);
    }
    
    public static void printUsers() {
        Iterator it = userMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            MpowerUser user = (MpowerUser)pairs.getValue();
            // Writes one line to standard output for each stored user.
            System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXuser=" + user.getUsername()+" sessionid="+user.getSessionid()+" dbtype="+user.getDatasource());
        }
    }

}
