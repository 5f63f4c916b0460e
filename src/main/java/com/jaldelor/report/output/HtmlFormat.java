/*
 * Builds report HTML by formatting sections 30, 40 and 50 through the inherited formatSection and
 * joining them as head, body, foot; a null report list is treated as empty.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HtmlFormat provides the method to format report HTML code.
 *
 */
public class HtmlFormat extends AbstractHtmlFormat {


    public HtmlFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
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
        if (report == null) {
            report = new ArrayList();
        }

        // Section 40 is formatted before section 50 but is placed last in the output.
        String head = formatSection(report, 30);
        String foot = formatSection(report, 40);
        String body = formatSection(report, 50);

        return head + body + foot;
    }


}
