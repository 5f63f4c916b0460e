package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;

import java.util.Map;
import java.util.Objects;

public class FormaterStore {

	/**
	 * formater factory method, a design pattern for creating formatters
	 * @param attr
	 * @param pageDataMap
	 * @param visitor
	 * @return 
	 */
	public static IFormat formater(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		IFormat formater = null;
		int onePage = 0;
		if ( attr.appConfig != null) {
			onePage = attr.appConfig.onePage;
		}
    	// Format 23 is chosen before one-page mode or prompt handling is considered.
    	if (attr.outfmt == 23) {
    		formater = new JsonArrayFormat(attr, pageDataMap, visitor);
     		return formater;
    	}
		// In one-page mode every other format gets a one-page formatter; only 21 gets the Ajax
		// variant. Pages that are not reports, have no error and are not format 11 get the
		// one-page prompt.
		if (onePage == 1) {
			if (attr.isReportPage || attr.hasError || attr.outfmt == 11) {
				if (attr.hasError)
					formater = new HtmlOnePageFormat(attr, pageDataMap, visitor);
				else if (attr.outfmt== 11 || attr.outfmt==1)
					formater = new HtmlOnePageFormat(attr, pageDataMap, visitor);
				else if (attr.outfmt== 21)
					formater = new HtmlOnePageAjax(attr, pageDataMap, visitor);
				else
					formater = new HtmlOnePageFormat(attr, pageDataMap, visitor);
			}
			else {
				formater = new PromptHtmlFormat1Page(attr, pageDataMap, visitor);
 			}
			return formater;
		}

		String method = (String) pageDataMap.get("reqMethod");
		// A non-report page still gets a report formatter when same-page prompting is on and the
		// request is not a GET. appConfig must be non-null whenever isReportPage is false.
		if (attr.isReportPage || (attr.appConfig.samePagePrompt !=0 && !Objects.equals(method, "GET"))) {
			int outfmt = attr.outfmt;
			if (pageDataMap.get("tableContent") != null && outfmt == 11)
				outfmt = 0;		// this is drill down for level total report, always use html 
			// An outfmt not listed here leaves formater null, and null is returned.
			switch (outfmt) {
			case 0:	// html
				if (attr.reportHasLevelBreak() && attr.isReportPage)
					formater = new LevelBreakHtmlFormat(attr, pageDataMap, visitor);
				else
					formater = new HtmlFormat(attr, pageDataMap, visitor);
				break;
			case 1:	// html opt
				formater = new OptHtmlFormat(attr, pageDataMap, visitor);
				break;
			case 2:	// "Excel 2007+ no cmo" delegate it to excel for now
			case 13:
			case 16:
				formater = new HtmlInExcelFormat(attr, pageDataMap, visitor);
				break;
			case 12:	// csv true
				formater = new CsvTrueFormat(attr, pageDataMap, visitor);
				break;
			case 3:	// "CSV AB"
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				formater = new CsvFormat(attr, pageDataMap, visitor);
				break;
			case 11:	// html-drill
				formater = new OptHtmlFormat(attr, pageDataMap, visitor);
				break;
			case 14: // txt form, same as CSV
				formater = new TxtFormat(attr, pageDataMap, visitor);
				break;
			case 4:	// xml custom
				formater = new XmlFormat(attr, pageDataMap, visitor);
				break;
			} // end switch
		}
		else {
			// Every other case renders the prompt page.
			formater = new PromptHtmlFormat(attr, pageDataMap, visitor);
		}
		
		return formater;
	}
}
