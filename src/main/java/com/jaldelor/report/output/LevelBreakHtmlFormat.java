/*
 * Renders a report as HTML with a page break after every section whose level attr.newPageAt
 * accepts. Sections are gathered until such a break, and each group is formatted as one body
 * block. The blocks are wrapped between the head (code 30) and the foot (code 40), both rendered
 * from the whole report.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.TableSection;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LevelBreakHtmlFormat extends AbstractHtmlFormat {
	
	
	public LevelBreakHtmlFormat(PageAttrRpt attr, Map pageDataMap,
			Visitor visitor) {
		super(attr, pageDataMap, visitor);
	}


	@Override
	public String format(List report) throws FormatPageException {
		String head = formatSection(report, 30);
		String foot = formatSection(report, 40);

		StringBuffer sb = new StringBuffer();
		List report2 = new ArrayList<>();

		// 50 formats the first body block, 60 every following one
		int fmtBody = 50;
		int n = report.size();
		for (int i = 0; i < n; i++) {
			TableSection section = (TableSection) report.get(i);
			report2.add(section);
			if (attr.newPageAt(section.getLevel())) {
				String body = formatSection(report2, fmtBody);
				if (fmtBody == 60) {
					body = Utils.cutSplash(body);
					body = Utils.cutSplash2(body);
				}
				sb.append(body);

				fmtBody = 60;
				sb.append(attr.appConfig.page_break_line);

				report2 = new ArrayList<>();
			}
		}

		// The sections left after the last break form the final block; when the last section
		// itself triggered a break, this formats an empty list after the break line.
		String body = formatSection(report2, fmtBody);
		if (fmtBody == 60) {
			body = Utils.cutSplash(body);
			body = Utils.cutSplash2(body);
		}
		sb.append(body);

		return head+ sb.toString()+foot;
	}

}
