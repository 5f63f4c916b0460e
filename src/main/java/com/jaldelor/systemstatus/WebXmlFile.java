/*
 * Parses a web.xml through XmlFile and, once in the constructor, looks through every filter-class
 * element for the router class name.
 */
package com.jaldelor.systemstatus;

import org.w3c.dom.NodeList;

/**
 * A web.xml of one of the web applications, with whether the MrcRouter filter, which reloads
 * newly compiled apps, is declared in it.
 */
public class WebXmlFile extends XmlFile {
    private static final String MRC_ROUTER_FILTER = "mrc.MrcRouter";

    private boolean hasMrcRouterFilter;

    public WebXmlFile(String id, String filepath) {
        super(id, filepath);
        NodeList filterClasses = elements("filter-class");
        // A missing or unparsed file gives null here, leaving the flag false.
        if (filterClasses != null) {
            for (int i = 0; i < filterClasses.getLength(); i++) {
                // Surrounding whitespace is trimmed, but the name must match exactly, including
                // case.
                if (MRC_ROUTER_FILTER.equals(filterClasses.item(i).getTextContent().trim())) {
                    hasMrcRouterFilter = true;
                    break;
                }
            }
        }
    }

    public boolean getHasMrcRouterFilter() {
        return hasMrcRouterFilter;
    }
}
