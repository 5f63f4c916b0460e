package com.jaldelor.report.output;

import java.util.List;

/**
 * Turns report data into output text.
 */
public interface IFormat {
	/*
	report = report data, a list of TableSection.
	*/
	public String format(List report) throws FormatPageException;
}
