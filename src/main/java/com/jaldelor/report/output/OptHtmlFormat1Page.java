/*
 * Paginates report sections the same way as OptHtmlFormat, but renders body, head and foot with
 * formatSection1Page codes 51, 31 and 41 and prepares the result for PDF. format splits detail
 * rows into TableSections of at most page_records rows, counting subtotal rows against the same
 * budget, and passes each finished page to addBody. cleanForPDF then runs over the joined body
 * before head and foot wrap it. isFirstPage is cleared by the first addBody call and never reset,
 * so one instance formats one report.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.TableSection;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OptHtmlFormat1Page extends AbstractHtmlFormat {

	private static final Logger log = LogManager
			.getLogger(OptHtmlFormat1Page.class);
	private boolean isFirstPage = true;

	public OptHtmlFormat1Page(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap, visitor);
	}

	

	@Override
	public String format(List report) throws FormatPageException {

		int pageSize = attr.appConfig.page_records;

		int counter = 0;

		StringBuffer sb = new StringBuffer();
		List report2 = new ArrayList<>();
		TableSection newSection = new TableSection();
		List newDetails = new ArrayList<>();

		int fmtBody = 51;
		boolean isLastScreen = false;
		int n = report.size();
		for (int i = 0; i < n; i++) {
			TableSection section = (TableSection) report.get(i);

			int subtotalSize = TableSection.subtotalSize(section
					.getSubtotals());
			// output the body
			int m = section.getDelailRows().size();
			for (int j = 0; j < m; j++) {
				newDetails.add(section.getDelailRows().get(j));
				// The page closes on its page_records-th row, and the cut section carries
				// emptyTotals of its subtotals.
				if (counter < pageSize - 1) {
					counter++;
				} else { // add a new page
					newSection.setDelailRows(newDetails);
					newSection.setLastDetail(newDetails);
					// subtotals
					newSection
							.setSubtotals(emptyTotals(section.getSubtotals()));
					report2.add(newSection);
					sb.append(addBody(report2, fmtBody, isLastScreen));
					fmtBody = 51;
					report2 = new ArrayList<>();
					newSection = new TableSection();
					newDetails = new ArrayList<>();

					counter = 0;
				}
			}
			// Set only after the detail loop, so pages cut inside the last section's rows still go
			// through Utils.cutGraph.
			if (i == report.size() - 1) {
				isLastScreen = true;
			}
			if (newDetails.size() > 0) {
				newSection.setLastDetail(newDetails);
			} else {
				newSection.setLastDetailObj(section.getLastDetail());
			}
			// Subtotals that fit keep the page open unless attr.newPageAt breaks at this level. An
			// exact fit closes the page with counter 0. An overflow, for example counter 8 plus 3
			// rows with page_records 10, closes it and starts the next count at subtotalSize.
			if (counter + subtotalSize < pageSize - 1) {
				newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				report2.add(newSection);
				if (attr.newPageAt(section.getLevel())) {
					sb.append(addBody(report2, fmtBody, isLastScreen)); // break
																			// by
																			// level
                         fmtBody = 51;
					report2 = new ArrayList<>();

					counter = 0;

				} else {
					counter += subtotalSize;
				}
				newSection = new TableSection();
				newDetails = new ArrayList<>();
			} else if (counter + subtotalSize == pageSize - 1) {
				newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				report2.add(newSection);

				sb.append(addBody(report2, fmtBody, isLastScreen));

				fmtBody = 51;

				report2 = new ArrayList<>();
				newSection = new TableSection();
				newDetails = new ArrayList<>();

				counter = 0;
			} else {
				newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				report2.add(newSection);
				sb.append(addBody(report2, fmtBody, isLastScreen));
				fmtBody = 51;

				report2 = new ArrayList<>();
				newSection = new TableSection();
				newDetails = new ArrayList<>();
				counter = subtotalSize;
			}

		}

		// Written only when rows were counted since the last page and sections are waiting; after
		// an overflow close, counter is non-zero but report2 is empty, so nothing is added.
		if (counter > 0 && report2.size()>0) {
			isLastScreen = true;
			sb.append(addBody(report2, fmtBody, isLastScreen));
		}

		String body = sb.toString();
		// An empty report still gets a formatted body block instead of an empty body.
		if (report.size() == 0) {
			body = this.formatSection1Page(report, 51);
		}
		
		body = cleanForPDF(body);

		return addHeadFoot(report, body);
	}

	public PageMaker pageMaker() {

		return null;
	}

	/**
	 * Unlike the body step in OptHtmlFormat, no cutSplash pass runs here; only the page break
	 * prefix and cutGraph apply.
	 */
	private String addBody(List report2, int fmtBody, boolean isLastScreen) throws FormatPageException {

		String body = formatSection1Page(report2, fmtBody);

		if (!isFirstPage) {
			body = attr.appConfig.page_break_line + "\n" + body;
		}

		isFirstPage = false;

		if (!isLastScreen) {
			body = Utils.cutGraph(body);
		}

		return body;
	}

	public String addHeadFoot(List report, String body) throws FormatPageException {
		String head = formatSection1Page(report, 31);
		String foot = formatSection1Page(report, 41);

		return head + body + foot;

	}

	/**
	 * Removes the first DOCTYPE and every begin_remove_for_pdf to end_remove_for_pdf comment
	 * block. (?s) lets a block span lines, and the lazy .+? stops at the nearest end marker, so
	 * text between two blocks survives.
	 */
	public String cleanForPDF(String bodyStr) throws FormatPageException {
		String str = bodyStr;
		String patdoc = "<!DOCTYPE .+?>";
		str = str.replaceFirst(patdoc, "");

		String pat1 = "(?s)<!--begin_remove_for_pdf-->.+?<!--end_remove_for_pdf-->";
		str = str.replaceAll(pat1, "");
		
		// position the graph only when an offset is configured
		if((attr.graphTop != null && !attr.graphTop.equals("0")) || (attr.graphLeft != null && !attr.graphLeft.equals("0"))) {
			String graphId = "id=\"report-graph\"";
			String styleStr = graphId + " style=\"position: relative; left: "+attr.graphLeft+"; top: "+attr.graphTop+";\" ";
			log.debug(styleStr);
			str = str.replaceFirst(graphId, styleStr);
		}

		return str;
	}
}
