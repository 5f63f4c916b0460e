/*
 * Supports single-page-app delivery. isSpaAppRequest decides whether a request should be answered
 * normally. Otherwise serveSinglePageContainer answers with the spa.html skeleton, which PageMaker
 * renders for the library with the full request URL in the loadurl entry.
 */
package com.jaldelor.spa;

import com.jaldelor.http.Util;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SinglePageUtil
{
	public static final String SPA_SKELETON = "spa.html";
	private static final Logger log = LogManager.getLogger(SinglePageUtil.class);
	
	/**
	 * This method loads the basic skeleton page for a SPA application
	 */
	public static void serveSinglePageContainer(HttpServletRequest req, HttpServletResponse resp, String library, ServletContext context)
	{
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		Map pageDataMap = new HashMap();
		String qs = req.getQueryString();
		String url = req.getRequestURI();
		// The query string is added back so the skeleton receives the complete URL, e.g. /app/list
		// plus id=5 gives /app/list?id=5.
		url = qs == null ? url : url + "?" + qs;
		log.debug(url);
		pageDataMap.put("loadurl", url);
		
		// The page is rendered into the StringWriter first and then sent in one piece; an
		// IOException while sending is only printed.
		pageMaker.makePage(pageDataMap, library, SPA_SKELETON, SinglePageUtil.class, writer, context.getRealPath(""), 0);
		
		try {
			Utils.sendPage(writer.toString(), req, resp, context, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns false only when the dictionary enables SPA and the request carries
	 * none of the spa, onepage_data, ajax_form or isimport parameters
	 */
	public static boolean isSpaAppRequest(HttpServletRequest req, int dictionarySpaConfig)
	{

		int loadSpaApp = Util.getRequestParam(req, "spa", 0);
		int isIRT = Util.getRequestParam(req, "onepage_data", 0);
		int ajaxFormSubmit = Util.getRequestParam(req, "ajax_form", 0);
		String isImport = Util.getRequestParam(req, "isimport", "");
		
		// Example: config 1 with none of these parameters gives false, while adding spa=1 or any
		// non-empty isimport gives true. Any config other than 1 always gives true.
		if (dictionarySpaConfig == 1 && loadSpaApp == 0 && ajaxFormSubmit == 0 && isImport.equals("") && isIRT == 0) return false;
		
		return true;		
	}
}
