package com.jaldelor.http;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;

/*
 * lets a caller supply the servlet context; falls back to the container's one when none was set
 */

public class MrcSuperServlet extends HttpServlet{
	
	/**
	 * Stays null until setServletContext is called, and getServletContext then uses the
	 * container's context.
	 */
	private ServletContext context;
	
	public MrcSuperServlet(){
		
	}

	/**
	 * Declared here so that MrcAppContent's getDeclaredMethod lookup on the superclass finds it.
	 * It needs no ServletConfig.
	 */
	@Override
	public void init(){
		
	}
	
	public void setServletContext(ServletContext context){
		this.context = context;
	}
	
	@Override
	public ServletContext getServletContext(){
		
		if(context == null){
			return super.getServletContext();
		}
		else
			return this.context;
	}

}
