package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * Maintainer field validation interface.
 */
public interface MaintainerValidationInterface {
	
	/**
	 * Validates all fields for maintainer actions.
	 * 
	 * @param attrmnt PageAttrGrid containing maintainer configuration
	 * @param records List of FieldMnt objects containing field data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void validateAllFields(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Validates fields specifically for ADD action.
	 * 
	 * @param attrmnt PageAttrGrid containing maintainer configuration
	 * @param records List of FieldMnt objects containing field data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void validateAddFields(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Validates fields specifically for UPDATE action.
	 * 
	 * @param attrmnt PageAttrGrid containing maintainer configuration
	 * @param records List of FieldMnt objects containing field data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void validateUpdateFields(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Validates fields specifically for DELETE action.
	 * 
	 * @param attrmnt PageAttrGrid containing maintainer configuration
	 * @param records List of FieldMnt objects containing field data
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 */
	void validateDeleteFields(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response);
	
}
