package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Maintainer action execution interface.
 */
public interface MaintainerActionInterface {
	
	/**
	 * Before ALL maintenance actions.
	 * Runs before any ADD/UPDATE/DELETE operation.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void beforeAllActions(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * AFTER ALL maintenance actions.
	 * Runs after any ADD/UPDATE/DELETE operation completes.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	boolean afterAllActions(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Before ADD action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void beforeAdd(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * After ADD action completes.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	boolean afterAdd(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Before UPDATE action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void beforeUpdate(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * After UPDATE action completes.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	boolean afterUpdate(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Before DELETE action.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void beforeDelete(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * After DELETE action completes.
	 * 
	 * @param attrmnt and records contain data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	boolean afterDelete(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
}
