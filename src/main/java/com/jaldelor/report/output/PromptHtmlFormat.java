/*
 * Renders a prompt page as HTML by handing the whole report list to the inherited formatSection at
 * index 0, with no further processing.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;

import java.util.List;
import java.util.Map;

public class PromptHtmlFormat extends AbstractHtmlFormat {

	public PromptHtmlFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap,visitor);
	}
	public String format(List report) throws FormatPageException {

		return formatSection(report, 0);
	}
}
