/*
 * Declares formatting of decimal, long, string and date values with a pattern and a field list.
 */
package com.jaldelor.http;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface IFormatNumber
{
	public String format(BigDecimal number, String pattern, List appfields);
	public String format(long number, String pattern, List appfields);
	public String format(String str, String pattern, List appfields);
	public String format(Date date, String pattern, List appfields);

}
