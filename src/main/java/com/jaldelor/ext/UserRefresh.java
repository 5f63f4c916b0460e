package com.jaldelor.ext;

import com.jaldelor.http.Visitor;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.util.HeaderMenu;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/**
 * Allow to refresh the user session (header, left navigation accordion, user roles)
 */
public class UserRefresh {
	
	/**
	 * @param args
	 * @param request
	 * @param lib -> system library for the runtime specific cache keys
	 * @param visitor
	 */
	public static void doUserRefresh(String[] args, HttpServletRequest request, String lib, Visitor visitor) {
		
		// Each of the three menus follows the same steps. Its session entry "mrcMenu-string-" +
		// lib + "-" + file is cleared before headerMenuString runs for the same lib and file, so
		// that call does not find the old value.
		String headerFile = "mrcmenu-for-right-header-menu.html";
		String key =  "mrcMenu-string-" + lib + "-" + headerFile;
		// getSession() creates a session if none exists.
		HttpSession ses = request.getSession();
		ses.setAttribute(key, null);
		HeaderMenu.headerMenuString(lib, request, headerFile);
		
		headerFile = "mrcmenu-for-left-accordion-nav.html";
		key = "mrcMenu-string-" + lib + "-" + headerFile;
		ses.setAttribute(key, null);
		HeaderMenu.headerMenuString(lib, request, headerFile);
		
		headerFile = "mrcmenu-for-app-header-menu.html";
		key =  "mrcMenu-string-" + lib + "-" + headerFile;
		ses.setAttribute(key, null);
		HeaderMenu.headerMenuString(lib, request, headerFile);
		
		// User roles are refreshed after the three menus.
		RuntimeMenuUtil.refreshUserRoles(request, lib, visitor);
	}

}
