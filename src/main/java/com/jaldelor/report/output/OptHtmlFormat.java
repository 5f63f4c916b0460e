/*
 * Splits report sections into HTML pages of at most attr.appConfig.page_records rows, with a page
 * break line between pages. format copies detail rows into fresh TableSections and counts them
 * against the page size together with each section's subtotal rows. It hands every finished page
 * to addBody, and the whole result is then wrapped by the head (code 30) and foot (code 40) of the
 * full report. isFirstPage is not reset in format, so one instance formats one report.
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

public class OptHtmlFormat extends AbstractHtmlFormat {

	private static final Logger log = LogManager.getLogger(OptHtmlFormat.class);

	private boolean isFirstPage = true;

	public OptHtmlFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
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

		// 50 formats the first body block, 60 every following one
		int fmtBody = 50;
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
				// The page closes on its page_records-th row: with page_records 10, the tenth row
				// finds counter 9. The cut section carries emptyTotals of its subtotals rather
				// than the subtotals themselves.
				if (counter < pageSize - 1) {
					counter++;
				} else { // add a new page
					newSection.setDelailRows(newDetails);
					newSection.setLastDetail(newDetails);
					// subtotals
					newSection
							.setSubtotals(emptyTotals(section.getSubtotals()));
					newSection.setPreviousRow(section.getPreviousRow());
					report2.add(newSection);
					sb.append(addBody(report2, fmtBody, isLastScreen));
					fmtBody = 60;
					report2 = new ArrayList<>();
					newSection = new TableSection();
					newDetails = new ArrayList<>();

					counter = 0;
				}
			}
			// Set only after the detail loop, so pages closed while copying the last section's
			// rows are still treated as not last.
			if (i == report.size() - 1) {
				isLastScreen = true;
			}
			// When all of this section's rows went to earlier pages, the last detail comes from
			// the original section.
			if (newDetails.size() > 0) {
				newSection.setLastDetail(newDetails);
			} else {
				newSection.setLastDetailObj(section.getLastDetail());
			}
			// Subtotals that fit leave the page open unless the level forces a break; an exact fit
			// closes it, and an overflow closes it and starts the next count at subtotalSize. With
			// page_records 10, counter 5 plus 2 gives 7 and the page stays open, 7 plus 2 gives 9
			// and it closes, and 8 plus 3 closes it and starts at 3.
			if (counter + subtotalSize < pageSize - 1) {
					newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				newSection.setPreviousRow(section.getPreviousRow());
				report2.add(newSection);
				if (attr.newPageAt(section.getLevel())) {
					sb.append(addBody(report2, fmtBody, isLastScreen));
					fmtBody = 60;
					report2 = new ArrayList<>();
					counter = 0;

				}

				else {
					counter += subtotalSize;
				}
				newSection = new TableSection();
				newDetails = new ArrayList<>();
			} else if (counter + subtotalSize == pageSize - 1) {
				newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				newSection.setPreviousRow(section.getPreviousRow());
				report2.add(newSection);
				sb.append(addBody(report2, fmtBody, isLastScreen));

				fmtBody = 60;

				report2 = new ArrayList<>();
				newSection = new TableSection();
				newDetails = new ArrayList<>();

				counter = 0;
			} else {
				newSection.setDelailRows(newDetails);
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				newSection.setPreviousRow(section.getPreviousRow());
				report2.add(newSection);
				sb.append(addBody(report2, fmtBody, isLastScreen));
				fmtBody = 60;

				report2 = new ArrayList<>();
				newSection = new TableSection();
				newDetails = new ArrayList<>();
				counter = subtotalSize;
			}

		}

		isLastScreen = true;
		// Always emitted and marked as the last screen, even when report2 is empty.
		sb.append(addBody(report2, fmtBody, isLastScreen));

		String body = sb.toString();

		String page = addHeadFoot(report, body);

		return page;
	}

	public String addHeadFoot(List report, String body) throws FormatPageException {
		String head = formatSection(report, 30);
		String foot = formatSection(report, 40);

		return head + body + foot;
	
	}

	public PageMaker pageMaker() {
		return null;
	}

	/**
	 * Blocks with code 60 pass through cutSplash and cutSplash2, every block after the first is
	 * preceded by page_break_line, and all but the last screen go through Utils.cutGraph.
	 */
	private String addBody(List report2, int fmtBody, boolean isLastScreen) throws FormatPageException {
		String body = formatSection(report2, fmtBody);
		if (fmtBody == 60) {
			body = Utils.cutSplash(body);
			body = Utils.cutSplash2(body);
		}

		if (!isFirstPage) {
			body = attr.appConfig.page_break_line + "\n" + body;
		}
		if (isFirstPage) {
			isFirstPage = false;
		}

		if (!isLastScreen) {
			body = Utils.cutGraph(body);
		}

		return body;
	}

}
