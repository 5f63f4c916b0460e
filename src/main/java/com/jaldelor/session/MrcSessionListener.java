/*
 * Keeps UserSessionStore in step with the servlet container by dropping a session's stored user
 * when the container destroys that HTTP session.
 */
package com.jaldelor.session;

import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

public class MrcSessionListener implements HttpSessionListener {


    
    private int sessionCount = 0;

    
    public void sessionCreated(HttpSessionEvent event) {
        // nothing to do when a session is created
        synchronized(this) {
        } 
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        synchronized(this) {
            // The container's session id is the key UserSessionStore entries are stored under.
            String id = event.getSession().getId();
            UserSessionStore.removeUser(id);
        }
    }

}
