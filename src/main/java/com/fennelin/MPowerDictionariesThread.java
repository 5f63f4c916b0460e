/*
 * Refreshes the shared dictionary cache off the calling thread. The constructor takes the session
 * from the request; run opens a connection for the request and user, calls
 * MPowerDictionaries.populateMPowerDictionaries with the chosen forceUpdate, then disconnects
 * through the same servlet helper.
 */
package com.fennelin;

import GARTANIA.GARTANIABaseServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;

/**
 * Thread to populate mPower dictionary list
 *
 */
public class MPowerDictionariesThread extends Thread {
	private HttpServletRequest currentRequest;
	private HttpSession session;
	private String currentUser;
	private boolean currentForceUpdate = false;
	
	public MPowerDictionariesThread(HttpServletRequest request, String user){
		currentRequest = request;
		currentUser = user;
		currentForceUpdate = false;
		
		// Fetched here on the caller's thread, before start, rather than inside run.
		session = request.getSession();
	}
	
	public MPowerDictionariesThread(HttpServletRequest request, String user, boolean forceUpdate){
		
		currentRequest = request;
		currentUser = user;
		currentForceUpdate = forceUpdate;
		
		session = request.getSession();
	}
	
	@Override
	public void run(){
		
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		
		Connection conn = base.getConn(currentRequest, currentUser);
		
		MPowerDictionaries.populateMPowerDictionaries(session, conn, currentForceUpdate);
		
		base.disconnect(conn, currentRequest);
		
	}
}
