/*
 * Runs the editor upgrade on its own thread at most until one attempt succeeds: hasRun is static
 * and shared by all instances, and it is set to the upgrade result, so a failure leaves it false
 * and a later thread tries again.
 */
package com.jaldelor.ckeditor;

import jakarta.servlet.ServletContext;

public class UpgradeMPainterThread extends Thread {
	private ServletContext context;
	private static Boolean hasRun = false;
	
	
	
	public UpgradeMPainterThread(ServletContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		if(getHasRun()) {
			return;
		}
		
		UpgradeMPainter upgradeMPainter = new UpgradeMPainter(getContext());
		Boolean wasSuccessful = upgradeMPainter.upgrade3To4();
		
		setHasRun(wasSuccessful);
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public static Boolean getHasRun() {
		return hasRun;
	}

	public static void setHasRun(Boolean hasRun) {
		UpgradeMPainterThread.hasRun = hasRun;
	}
	
}
