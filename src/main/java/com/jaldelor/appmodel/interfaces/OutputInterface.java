package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

/**
 * Post-UI rendering and content modification interface.
 */
public interface OutputInterface {
	
	/**
	 * Process output after FreeMarker UI generation.
	 * 
	 * @param request HttpServletRequest from client
	 * @param response HttpServletResponse for output
	 * @param attrmnt PageAttrGrid
	 * @param pageDataMap Output data map
	 */
	void processOutput(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, Map<String, Object> pageDataMap);
	
}
