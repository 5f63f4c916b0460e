package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Maintainer initialization interface.
 */
public interface MaintainerInitializationInterface {
	
	/**
	 * Initialize for ALL actions, regardless of ADD/UPDATE/DELETE.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void initializeAllActions(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Initialize for ADD action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void initializeAdd(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Initialize for UPDATE action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void initializeUpdate(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Initialize for DELETE action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void initializeDelete(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Set default key values.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void setDefaultKeyValues(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
}
