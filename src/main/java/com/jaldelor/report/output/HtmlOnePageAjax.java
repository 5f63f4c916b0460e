/*
 * Builds the HTML table rows for one page of a report that is paged through AJAX requests.
 * `format` reads the `drillpage` request parameter and the configured `drillPageSize`. It uses
 * them to cut either the first section's detail rows (`getDetails`) or the list of subtotal
 * sections (`getSubtotals`). Both report through the one-element `showLink` array whether another
 * page follows. The slice is rendered by the inherited `formatSection1Page`, reduced by `getData`
 * to the rows inside the main table body, and stripped of HTML comments. When more rows remain, a
 * paging row is appended whose "more..." link requests the next `drillpage`.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.TableSection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HtmlOnePageAjax extends AbstractHtmlFormat{
	private static final Logger log = LogManager.getLogger(HtmlOnePageAjax.class.getName());

	public HtmlOnePageAjax(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap, visitor);
	}

	@Override
	public String format(List report) throws FormatPageException {
		int drillPageSize = attr.appConfig.drillPageSize;

		int showDetail = attr.showDetail;
		HttpServletRequest req = attr.httpRequest;
		// A zero-based page index, so 0 asks for the first page; `colspan` sizes the paging cell
		// so it spans the table.
		int drillpage = Util.getRequestParam(req, "drillpage", 0);
		int colspan = Util.getRequestParam(req, "colspan", 0);

		int reportSize = report.size();
		int report2Size = 0;
		List report2 = new ArrayList();
		// Passed as a one-element array so the paging helpers can write "Y" or "N" back to this
		// method.
		String[] showLink = {"N"};
		// showDetail
		if(attr.showDetail==1) {
			if(report.size()>0) {
				report2 = getDetails(report, drillpage, showLink);
				// In detail mode the report holds sections rather than rows, so the page size is
				// the detail count of the single section returned.
				report2Size = ((TableSection)(report2.get(0))).getDelailRows().size();
				// The total comes from `attr` because `report.size()` counts sections, not detail
				// rows.
				reportSize = attr.getTotal_rows();
			}
		} else { // showSubtotal
			report2 =  getSubtotals(report, drillpage, showLink);
			report2Size = report2.size();
		}
		// Rows shown up to and including this page. With a page size of 50, `drillpage` 2 and 20
		// rows on this last page, this gives 50*2+20 = 120.
		int rowShown = drillPageSize * drillpage + report2Size;

		String body = "";
		body = formatSection1Page(report2, 50);
		body = getData(body);

		// The lazy `.*?` removes each comment separately instead of everything from the first
		// `<!--` to the last `-->`.
		body = body.replaceAll("(?s)<!--.*?-->", ""); // (?s) allows dot to match \n
		body = body.replaceAll("</td>[^<]*<td", "</td><td");  // remove text between cells

		// "N" means either everything fit in one page or this page reached the end, so no paging
		// row is added.
		if(showLink[0].equals("N") ) {
			if(attr.getDebug()==1)
				body += attr.getDebugInfo();
			return body;
		}

		String trTag = "<tr>";
		// Copies the first `<tr ...>` tag so the paging row carries the same attributes, then
		// inserts "paging_tr " right after the opening quote of its class attribute.
		int pos = body.indexOf("<tr ");
		if(pos>=0) {
			int pos2 = body.indexOf(">", pos);
			trTag = body.substring(pos,pos2+1);
			pos = trTag.indexOf("class=\"");
			trTag = trTag.substring(0,pos+7)+"paging_tr "+trTag.substring(pos+7);
		}

		String uri = req.getRequestURI();
		String qs = req.getQueryString();
		String text0 = rowShown + " of " + reportSize + " shown. ";
		// Advanced so the link fetches the page after the one just rendered.
		drillpage++;
		String tdCls = "paging_td";
		int level = attr.lowestTotLevel();
		if(showDetail==1) {
			tdCls += " ten";
		} else {
			tdCls += " s"+level;
		}
		String url = uri + "?drillpage="+drillpage + "&"+ qs;
		// The URL is HTML-escaped because the query string is placed inside an `href` attribute.
		String text = text0+"<a class=\"paging_alink\" href=\""+StringEscapeUtils.escapeHtml(url)+ "\">more...</a>";
		String img = " &nbsp; <img src=\"/mrcjava/image/maploader.gif\" class=\"spin-img\"> &nbsp; ";
		String paging = trTag + "<td colspan=\""+colspan+"\" class=\""+tdCls+"\">"+ text + img +"</td></tr>";
		if(attr.getDebug()==1)
			paging += attr.getDebugInfo();
		return body + paging;
	}

	/**
	 * Pages only the first section's detail rows. When they fit in one page, the original report
	 * is returned and `showLink` stays "N". Example: 120 rows, page size 50, `drillpage` 2 gives
	 * `fromIndex` 100 and `toIndex` 150, which is clamped to 120 with no further link.
	 */
	List getDetails(List report, int drillpage, String[] showLink) {
		int drillPageSize = attr.appConfig.drillPageSize;

		TableSection section = (TableSection)(report.get(0));
		List details = section.getDelailRows();
		if(details.size() <= drillPageSize)
			return report;
		showLink[0] = "Y";
		int fromIndex = drillpage * drillPageSize;
		int toIndex = fromIndex+drillPageSize;
		if(toIndex >= details.size()) {
			toIndex = details.size();
			showLink[0] = "N";
		}
		// `subList` is a view over the original detail list, so the new section shares those row
		// objects.
		List newDetails = details.subList(fromIndex, toIndex);
		TableSection newSection = new TableSection();
		newSection.setDelailRows(newDetails);
		newSection.setLastDetail(newDetails);
		// The subtotal lists go through `emptyTotals` before being attached to the one-page
		// section.
		newSection.setSubtotals(emptyTotals(section.getSubtotals()));
		newSection.setSubtotalsc(emptyTotals(section.getSubtotalsc()));
		List report2 = new ArrayList();
		report2.add(newSection);
		return report2;
	}

	/**
	 * Pages the report list itself, one entry per subtotal section, with the same clamping and
	 * `showLink` rules as `getDetails`.
	 */
	List getSubtotals(List report, int drillpage, String[] showLink) {
		int drillPageSize = attr.appConfig.drillPageSize;

		int reportSize = report.size();
		if(reportSize <= drillPageSize)
			return report;
		showLink[0] = "Y";

		int fromIndex = drillpage * drillPageSize;
		int toIndex = fromIndex+drillPageSize;
		if(toIndex >= reportSize) {
			toIndex = reportSize;
			showLink[0] = "N";
		}
		return report.subList(fromIndex, toIndex);
	}

	// returns the rows between the main table tag and </tbody>
	protected String getData(String body) {
		String startTag = "id=\"mrc_main_table\"";
		int pos1 = body.indexOf(startTag);
		if(pos1>=0) {
			// Moves to the `>` that closes the main table's opening tag. The `pos1+1` below then
			// starts just after it.
			pos1 = body.indexOf(">",pos1+1);
		}
		int pos2 = body.indexOf("</tbody>", pos1);
		String data = "";
		// If the table marker or `</tbody>` is missing, the positions fail this check and an empty
		// string is returned.
		if(pos1>0 && pos2>0)
			data = body.substring(pos1+1, pos2);
		return data;
	}

}
