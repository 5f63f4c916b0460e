/*
 * Hook contract made of seven overloads of process, told apart only by their parameter lists.
 * Every overload has a default body that does nothing, so an implementer overrides just the
 * signatures it handles and inherits harmless results for the rest.
 */
package com.jaldelor.appmodel.interfaces;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

public interface ExternalObjectProcessor {

	/**
	 * Ignores all its arguments, including returnFlag, and always returns true.
	 */
	default boolean process(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response, boolean returnFlag) {
		 
		 return true;
	 }
	
	default void process(List<FieldMnt> record, HttpServletRequest request, List<AppField> appfields) {
		 
		 return ;
	 }
	
	default void process(PageAttrGrid attrmnt, List<FieldMnt> record, HttpServletRequest request, HttpServletResponse response) {
		 
		 return ;
	 }
	
	/**
	 * Differs from the four-argument overload above only by the trailing location string.
	 */
	default void process(PageAttrGrid attrmnt, List<FieldMnt> record, HttpServletRequest request, HttpServletResponse response, String location) {
		 
		 return ;
	 }
	
	default void process(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, Map<String, Object> pageDataMap) {
		 
		 return ;
	 }
	
	/**
	 * The default result is an empty string, not null.
	 */
	default String process(HttpServletRequest request, List<AppField> appfields) {
		 
		 return "";
	 }
	
	default void process(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		 
		 return ;
	 }
}
