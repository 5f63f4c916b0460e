/*
 * Renders a report as one HTML page through the inherited formatSection, treating a null report as
 * empty, then removes the run-time selection table from the result.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromptHtmlFormat1Page extends AbstractHtmlFormat {

	public PromptHtmlFormat1Page(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap,visitor);
	}

	public String format(List report) throws FormatPageException {

		if (report == null)
			report = new ArrayList();
		String page = formatSection(report, 0);

		// (?s) lets .+? span line breaks, and the lazy match stops at the nearest end marker, so
		// each marked block is replaced on its own.
		String pat1 = "(?s)<!-- Begin Run Time Selection Table -->.+?<!-- End Run Time Selection Table -->";
		page = page.replaceAll(pat1, "<!-- Runtime selection removed -->");

		String pat2 = "import:.+?:end";

		return (page);
	}

}
