package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Query and search processing interface.
 */
public interface QueryProcessingInterface {
	
	/**
	 * Modify basic search keys.
	 * 
	 * @param attrmnt PageAttrGrid with search keys
	 * @param records List of FieldMnt display fields
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void modifySearchKeys(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Modify the advanced search fields.
	 * 
	 * @param request HTTP servlet request
	 * @param appfields List of AppField search fields
	 */
	void modifyAdvancedSearch(HttpServletRequest request, List<AppField> appfields);
	
}
