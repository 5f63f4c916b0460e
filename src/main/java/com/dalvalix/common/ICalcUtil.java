/*
 * Declares helpers that an implementation supplies: compare a string or BigDecimal with a value
 * under an operator code, read a named request value with a format, and work on strings. It holds
 * no state.
 */
package com.dalvalix.common;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;

public interface ICalcUtil {

	/**
	 * In every comp and compx overload, the operator code sits between the left and right
	 * operands.
	 */
	public boolean comp(String s, String opcode, String c);
	public boolean comp(String s, String opcode, double c);
	public boolean comp(BigDecimal d, String opcode, double c);
	
	public boolean compx(String s, String opcode, String c);
	public boolean compx(BigDecimal d, String opcode, String c);
	
    /**
     * Calculate the web variable
     */
    public String constCalc(HttpServletRequest req, String name, String format);
    
    public String htmlChar(String str);
    
    public int constCalcDate(HttpServletRequest req, String name, String format);
    
    public String getSubStr(String str, int pos, int length);
    
}
