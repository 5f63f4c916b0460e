/*
 * Runs the per-tab session swap before each filtered request. It then removes one occurrence of
 * the session id from TabSession.runningSessions before passing the request on, so that a tab
 * switch waiting on the same session can proceed.
 */
package com.jaldelor.util;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

public class TabSessionFilter implements Filter {

	@Override
	public void init(FilterConfig config) throws ServletException {
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		TabSession.setSessionForTab(req);
		HttpSession session = req.getSession();
		TabSession.runningSessions.remove(session.getId());
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
	}


}
