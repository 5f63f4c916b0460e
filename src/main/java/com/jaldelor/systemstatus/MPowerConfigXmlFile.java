/*
 * Reads two Application_Options values through XmlFile.value when constructed and keeps them;
 * nothing rereads the file afterwards.
 */
package com.jaldelor.systemstatus;

/**
 * The dictionary's mpower-config-&lt;dictionary&gt;.xml: the theme (template_style_version) and
 * the PDF renderer version chosen in Application_Options.
 */
public class MPowerConfigXmlFile extends XmlFile {

    /**
     * Theme of the dictionary by its template_style_version value (1, 2, 3).
     */
    public enum TemplateStyle {
        RETRO, SKY, BOOTSTRAP, NOT_FOUND, UNKNOWN
    }

    private TemplateStyle templateStyle;
    private String pdfRendererVersion;

    public MPowerConfigXmlFile(String id, String filepath) {
        super(id, filepath);
        String style = value("Application_Options/template_style_version");
        // A missing value gives NOT_FOUND, but any present value other than 1, 2 or 3 after
        // trimming, even an empty one, gives UNKNOWN; e.g. " 2 " gives SKY.
        if (style == null) {
            templateStyle = TemplateStyle.NOT_FOUND;
        } else if (style.trim().equals("1")) {
            templateStyle = TemplateStyle.RETRO;
        } else if (style.trim().equals("2")) {
            templateStyle = TemplateStyle.SKY;
        } else if (style.trim().equals("3")) {
            templateStyle = TemplateStyle.BOOTSTRAP;
        } else {
            templateStyle = TemplateStyle.UNKNOWN;
        }
        // Kept as read, untrimmed and possibly null.
        pdfRendererVersion = value("Application_Options/pdf_renderer_version");
    }

    public TemplateStyle getTemplateStyle() {
        return templateStyle;
    }

    public String getPdfRendererVersion() {
        return pdfRendererVersion;
    }
}
