/*
 * Drops a session's cached page attributes when the session attribute holding this listener goes
 * away. The servlet container calls valueUnbound when that attribute is removed or replaced, or
 * when the session is invalidated.
 */
package com.jaldelor.mnt;

import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Session attribute stored under a maintainer's page key. When it leaves the session (session end
 * or removal), the page attributes the maintainer cached in MntAttrCache under
 * session id + page key are dropped.
 */
public class MntAttrSessionListener implements HttpSessionBindingListener, Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(MntAttrSessionListener.class);

	public void valueUnbound(HttpSessionBindingEvent event) {
		// Example: session id ABC and attribute name P1 give the key ABCP1.
		String key = event.getSession().getId() + event.getName();
		if (MntAttrCache.remove(key) != null) {
			log.debug("Removed cached page attributes " + key);
		}
	}
}
