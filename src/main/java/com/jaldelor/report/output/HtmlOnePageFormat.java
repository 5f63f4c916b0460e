/*
 * Renders a whole report in one page through `formatSection1Page` and shapes the result by
 * `attr.outfmt`. Value 11 gets `cleanForPDF`, value 2 gets `cleanForExcel`, and any other value
 * keeps only the data pane via `getData`. When `attr.hasError` is set, nothing is rendered;
 * `getErrorMsg` instead builds error text from the runtime sequences. For `outfmt` 21 that text is
 * a table row, otherwise a script that passes an escaped array to `displayError`.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.util.Utils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HtmlOnePageFormat extends AbstractHtmlFormat{

	private static final Logger log = LogManager.getLogger(HtmlOnePageFormat.class.getName());

	public HtmlOnePageFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap, visitor);
	}

	@Override
	public String format(List report) throws FormatPageException {
		if(attr.hasError) {
			return getErrorMsg();
		}
		String body = formatSection1Page(report, 50);
		if(attr.outfmt == 11) {
			body = cleanForPDF(body);
		} else if(attr.outfmt == 2) {
			body = cleanForExcel(body);
		} else {
			body = getData(body);
		}
		return body;
	}

	/**
	 * These tolerate whitespace inside the marker comments and are compiled once per instance.
	 */
	Pattern pat1 = Pattern.compile("<!--\\s*begin_data_pane\\s*-->");
	Pattern pat2 = Pattern.compile("<!--\\s*end_data_pane\\s*-->");

	// returns the part between the begin_data_pane and end_data_pane markers
	protected String getData(String body) {
		String data = "";
		Matcher matcher = pat1.matcher(body);
		// Without the begin marker, `data` stays empty and the end search below finds nothing, so
		// an empty string is returned.
		if(matcher.find()) {
			int end = matcher.end();
			data = body.substring(end);
		}
		matcher = pat2.matcher(data);
		if(matcher.find()) {
			int start = matcher.start();
			// `start-1` also drops the single character just before the end marker.
			data = data.substring(0,start-1);
		}

		// Comments and text between cells are stripped only at this `pivotDrillLevel` value.
		if(attr.pivotDrillLevel==99) {
			data = data.replaceAll("(?s)<!--.*?-->", ""); // (?s) allows dot to match \n
			data = data.replaceAll("</td>[^<]*<td", "</td><td");  // remove text between cells
		}
		return data;
	}

	public String cleanForPDF(String bodyStr) throws FormatPageException{
		// remove the doctype declaration
		String patdoc = "<!DOCTYPE .+?>";
		// Only the first declaration is removed, and without `(?s)` it must sit on one line.
		String str = bodyStr.replaceFirst(patdoc, "");

		//remove sections marked for removal
		String pat1 = "(?s)<!--begin_remove_for_pdf-->.+?<!--end_remove_for_pdf-->";  // (?s) is to allow . to match \n
		str = str.replaceAll(pat1, "");


		//remove drill_icon
		str = str.replaceAll("<img.+?drill_icon.+?>","");
		str = str.replaceAll("<img.+?spin-img.+?>","");

		//remove all area tags
		str = str.replaceAll("<area.+?/>", "");
		// Removes text from "extra_Url" up to the first run of eight spaces.
		str = str.replaceAll("extra_Url.+?        ", "");
		return str;
	}

	public String cleanForExcel(String bodyStr) throws FormatPageException {
		String str = bodyStr;
		String pat5 = "<script .+?</script>";
		String pat6 = "<link .+?/>";
		// Neither pattern uses `(?s)`, so only `<script>` elements and `<link>` tags that fit on
		// one line are removed.
		str = str.replaceAll(pat5,"");
		str = str.replaceAll(pat6,"");

		// Cuts the page around the begin and end report-data markers through `Utils.cutSection`.
		str = Utils.cutSection(str, "<body>", "<!--begin_report_data-->", false);
		str = Utils.cutSection(str, "<!--end_report_data-->", "</body>", false);
		str = str.replaceAll("<img.+?drill_icon.+?>", "");
		str = str.replaceAll("<img.+?spin-img.+?>", "");

		return str;
	}

	public String getErrorMsg() {
		String msg = "";
		if(attr.outfmt == 21)
		{
			msg = "<tr><td>";
			String comma = "";
			int n = attr.getRuntimeSequences().size();
			// The loop starts at index 1, so the error of the sequence at index 0 is not included.
			for(int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				String errmsg = comma + "  "+rseq.getError();
				comma = ",";
				msg += errmsg;
			}
			msg += "</td></tr>";
		} else {
			msg = "<script type=\"text/javascript\"> ";
			msg += "var errors = [";
			String comma = "";
			int n = attr.getRuntimeSequences().size();
			for(int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				// Escaped because each error is placed inside a single-quoted script literal.
				String errmsg = comma + " '"+escapeJs(rseq.getError())+"'";
				comma = ",";
				msg += errmsg;
			}
			msg += "];";
			msg += "displayError(errors); ";
			msg += "</script> ";
			msg += "Application has edit error.";
		}
		return msg;
	}

	// escapes a value for use inside a single-quoted script string literal
	private static String escapeJs(String s) {
		String str = String.valueOf(s);
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again. `String.valueOf` turns `null` into the text "null".
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
