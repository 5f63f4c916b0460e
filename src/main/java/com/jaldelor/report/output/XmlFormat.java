/*
 * Renders a report as text by putting the page attributes, report rows and runtime selections into
 * the caller's page data map and handing it to PageMaker with the page's XML template.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.PageMaker;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlFormat implements IFormat{
	private PageAttrRpt attr;
	private Map pageDataMap;
	
	public XmlFormat(PageAttrRpt attr, Map pageDataMap,  Visitor visitor){
		this.attr = attr;
		this.pageDataMap = pageDataMap;
	}
	@Override
	public String format(List report) throws FormatPageException {
		// A null report becomes an empty list, so the template always finds a list under "report".
		if (report == null )
			report = new ArrayList(); 
		pageDataMap.put("page", attr);
		pageDataMap.put("report", report);
		pageDataMap.put("selection",  attr.getRuntimeSequences() );
		PageMaker pageMaker = new PageMaker(10);
		StringWriter writer = new StringWriter();
		String msg = pageMaker.makePage(pageDataMap, attr.lib,  attr.getXmlPage(), attr.runCLass, writer, attr.realPath,attr.getPreview() );
		// An error message is raised only when nothing was written. Any output is returned as it
		// stands.
		if (msg != null &&  writer.toString().length() == 0)
			throw new FormatPageException(msg);
		return writer.toString();		
	}
}
