/*
 * Produces a plain-text report. It puts the page attributes, report rows, run-time selections and
 * the head flag into the shared page data map, renders them through PageMaker into a string, and
 * then turns HTML space and tab entities into real characters.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.PageMaker;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class TxtFormat implements IFormat {
    private PageAttrRpt attr;
    private Map pageDataMap;
    public TxtFormat(PageAttrRpt attr,Map pageDataMap, Visitor visitor) {
        this.attr = attr;
        this.pageDataMap=pageDataMap;
    }

    public String format(List report) throws FormatPageException {
        pageDataMap.put("page", attr);
        pageDataMap.put("report",report);
        pageDataMap.put("selection",attr.getRuntimeSequences());
        pageDataMap.put("withhead",attr.appConfig.nonHtmlWith_head+"");
        PageMaker pageMaker=new PageMaker(14);
        StringWriter writer = new StringWriter();
        

        String msg = pageMaker.makePage(
                pageDataMap, attr.lib, attr.getXmlPage(), attr.runCLass, writer, attr.realPath, attr.getPreview());
        // A message fails the call only when nothing was written; if there is any output, the
        // message is dropped and the text is returned.
        if (msg != null && writer.toString().length()==0)
            throw new FormatPageException(msg);
        String str = writer.toString();
        str = str.replaceAll("&nbsp;"," ");
        str = str.replaceAll("&tab;","\t");
        return str;
    }
}
