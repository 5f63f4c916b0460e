/*
 * Builds report HTML for Excel output. Sections 30 and 40 come from formatSection, while section
 * 50 comes from formatSection2 as a buffer that gets head inserted in front and foot appended. The
 * joined page is then passed through Utils.cutHeader and Utils.cutSection with their marker
 * strings.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * HtmlInExcelFormat formats report HTML code for Excel output.
 *
 */
public class HtmlInExcelFormat extends AbstractHtmlFormat {

    public HtmlInExcelFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
        super(attr, pageDataMap, visitor);
    }

    /**
     * Format content of the report.
     *
     * @param report content to be checked
     * @return String with Formatted HTML report content.
     */
    @Override
    public String format(List report) throws FormatPageException {

        System.currentTimeMillis();

        String head = formatSection(report, 30);
        String foot = formatSection(report, 40);
        StringBuffer body = formatSection2(report, 50);

        // Inserting at index 0 and then appending gives the order head, body, foot.
        body.insert(0, head);
        body.append(foot);

        String page = body.toString();

        boolean lastTag = false;

        page = Utils.cutHeader(page, "<!-- Begin Error Message");
        // The lastTag flag is false for this call.
        page = Utils.cutSection(page, "END_REPORT_FORMAT -->", "</body>", lastTag);

        return page;
    }


}
