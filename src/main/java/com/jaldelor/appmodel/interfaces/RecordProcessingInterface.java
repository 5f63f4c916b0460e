package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

/**
 * Record processing interface.
 */
public interface RecordProcessingInterface {
	
	/**
	 * Process a single record.
	 * 
	 * @param records List of FieldMnt representing the current record being processed
	 * @param request HTTP servlet request
	 * @param appfields List of AppField definitions
	 */
	void processRecord(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields);
	
	/**
	 * Process calculated/derived fields.
	 * 
	 * @param records List of FieldMnt with all fields populated
	 * @param request HTTP servlet request
	 * @param appfields List of AppField definitions
	 */
	void processCalculatedRecord(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields);
	
	/**
	 * Process all records.
	 * 
	 * @param records List of all FieldMnt objects in the result set
	 * @param request HTTP servlet request
	 * @param appfields List of AppField definitions
	 */
	void processAllRecords(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields);
	
}
