package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Record security and access control interface.
 */
public interface SecurityInterface {
	
	/**
	 * Advanced record security.
	 * 
	 * Can modify the SqlStatement object, e.g. to add WHERE conditions.
	 * 
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @param sqlstmt SqlStatement object with WHERE clause
	 * @param attrmnt PageAttrGrid with search criteria
	 */
	void processAdvancedRecordSecurity(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt);
	
	/**
	 * Record security checks.
	 * 
	 * @param attrmnt PageAttrGrid with security keys and configuration
	 * @param records List of FieldMnt with record data being accessed
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void processRecordSecurity(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
}
