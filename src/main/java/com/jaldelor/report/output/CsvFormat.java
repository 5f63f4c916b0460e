/*
 * Renders the report as text through PageMaker(20) and the template named by attr.getXmlPage().
 * Before that it puts the page, the report rows, the selections and the nonHtmlWith_head flag, as
 * a string, into the shared map. An error is raised only when a message comes back with no output.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.PageMaker;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class CsvFormat implements IFormat{


	private PageAttrRpt attr;
	@SuppressWarnings("rawtypes")
	private Map pageDataMap;
	
	@SuppressWarnings("rawtypes")
	public CsvFormat(PageAttrRpt attr,Map pageDataMap2, Visitor visitor) {

		this.attr = attr;
		this.pageDataMap = pageDataMap2;

	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public String format(List report) throws FormatPageException {
		
		pageDataMap.put("page", attr);
		pageDataMap.put("report", report);
		pageDataMap.put("selection", attr.getRuntimeSequences());
		pageDataMap.put("withhead", ""+attr.appConfig.nonHtmlWith_head);
		
		PageMaker pageMaker = new PageMaker(20);
		
		StringWriter writer = new StringWriter();
		String msg=pageMaker.makePage(
			pageDataMap,this.attr.lib, attr.getXmlPage(), attr.runCLass,writer,attr.realPath,attr.getPreview());

		if (msg!=null && writer.toString().length()==0) {
			throw new FormatPageException(msg);
		}
		
		String result= writer.toString();
		
		// Every &nbsp; entity is removed from the rendered text.
		result = result.replaceAll("&nbsp;","");
		return result;
	}

}
