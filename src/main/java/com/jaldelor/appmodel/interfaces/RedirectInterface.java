package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Redirect handling interface.
 * These methods return a boolean indicating whether to perform default redirect.
 */
public interface RedirectInterface {
	
	/**
	 * Process redirect after action or no action.
	 * Handles scenarios where no action was taken or general redirect logic.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @return true to perform default redirect, false to skip (custom handling already done)
	 */
	boolean processRedirect(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Redirect after ADD action.
	 * 
	 * @param attrmnt and records contain data with the newly added record
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @return true to perform default redirect, false to skip
	 */
	// if return false, it means the external has handled redirect
	boolean redirectAfterAdd(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Redirect after UPDATE action.
	 * 
	 * @param attrmnt and records contain data with the updated record
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @return true to perform default redirect, false to skip
	 */
	boolean redirectAfterUpdate(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Redirect after DELETE action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @return true to perform default redirect, false to skip
	 */
	boolean redirectAfterDelete(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
}
