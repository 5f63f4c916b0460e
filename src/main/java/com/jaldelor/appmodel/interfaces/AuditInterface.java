package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Audit logging interface.
 */
public interface AuditInterface {
	
	/**
	 * Audit for both phases (BEFORE and AFTER).
	 * 
	 * @param attrmnt and records are available for audit purposes
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @param location Current location
	 */
	void auditBothPhases(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response, String location);
	
	/**
	 * Audit after the action is complete.
	 * 
	 * @param attrmnt and records are available for audit purposes
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @param location Current location
	 */
	void auditAfterAction(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response, String location);
	
}
