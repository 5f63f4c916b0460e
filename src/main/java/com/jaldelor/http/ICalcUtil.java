/*
 * Declares comparisons of strings or decimals under an operator string, calculations from a
 * servlet request and a field, substring extraction and htmlChar, all implemented elsewhere.
 */
package com.jaldelor.http;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;

public interface ICalcUtil
{

	public boolean comp(String str1, String oper, String str2);
	
	public boolean compx(String str1, String oper, String str2);
	
	public boolean comp(BigDecimal str1, String oper, double str2);
	
	public boolean comp(BigDecimal str1, String oper, BigDecimal str2);
	
	public boolean compx(BigDecimal str1, String oper, String str2);
	
	public String constCalc(HttpServletRequest req, String oper, String field);
		
	public int constCalcDate(HttpServletRequest req, String today, String type);
	
	public String getSubStr(String value, int slen, int elen);
	
	public String htmlChar(String value);

}
