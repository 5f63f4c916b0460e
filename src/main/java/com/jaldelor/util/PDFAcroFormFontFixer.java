/*
 * Scans every field of a PDF's interactive form and, for each text field whose default appearance
 * string names one of the fourteen standard Type 1 fonts, registers that font in the form's
 * default resources when no font is stored there under that name. The document is changed in
 * place, so the caller must save it afterwards to keep the change. patchStandardFonts drives the
 * scan and relies on extractFontNameFromDA to pull the font name out of each appearance string.
 */
package com.jaldelor.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

/**
 * Adds standard Type 1 fonts referenced by form field default appearances
 * to the AcroForm default resources when they are missing there.
 */
public class PDFAcroFormFontFixer {

    /**
     * Maps the resource names used in appearance strings to PDFBox's built-in Type 1 font objects;
     * a name not listed here is left alone even when the resources lack it.
     */
    private static final Map<String, PDType1Font> STANDARD_FONTS = new HashMap<>();

    static {
        STANDARD_FONTS.put("Helvetica", PDType1Font.HELVETICA);
        STANDARD_FONTS.put("Helvetica-Bold", PDType1Font.HELVETICA_BOLD);
        STANDARD_FONTS.put("Helvetica-Oblique", PDType1Font.HELVETICA_OBLIQUE);
        STANDARD_FONTS.put("Helvetica-BoldOblique", PDType1Font.HELVETICA_BOLD_OBLIQUE);

        STANDARD_FONTS.put("Times-Roman", PDType1Font.TIMES_ROMAN);
        STANDARD_FONTS.put("Times-Bold", PDType1Font.TIMES_BOLD);
        STANDARD_FONTS.put("Times-Italic", PDType1Font.TIMES_ITALIC);
        STANDARD_FONTS.put("Times-BoldItalic", PDType1Font.TIMES_BOLD_ITALIC);

        STANDARD_FONTS.put("Courier", PDType1Font.COURIER);
        STANDARD_FONTS.put("Courier-Bold", PDType1Font.COURIER_BOLD);
        STANDARD_FONTS.put("Courier-Oblique", PDType1Font.COURIER_OBLIQUE);
        STANDARD_FONTS.put("Courier-BoldOblique", PDType1Font.COURIER_BOLD_OBLIQUE);

        STANDARD_FONTS.put("Symbol", PDType1Font.SYMBOL);
        STANDARD_FONTS.put("ZapfDingbats", PDType1Font.ZAPF_DINGBATS);
    }

    public static void patchStandardFonts(PDDocument document) throws IOException {
        // A null document, or one without a form, is a no-op, so callers can pass any loaded PDF.
        if (document == null) return;

        PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm();
        if (acroForm == null) return;

        // Ensure AcroForm Default Resources dictionary exists
        PDResources resources = acroForm.getDefaultResources();
        // A form without default resources gets an empty dictionary so that fonts can be added to
        // it.
        if (resources == null) {
            resources = new PDResources();
            acroForm.setDefaultResources(resources);
        }

        // getFieldTree also walks nested fields; only PDVariableText fields carry a default
        // appearance string.
        for (PDField field : acroForm.getFieldTree()) {
            if (field instanceof PDVariableText variableTextField) {
                String da = variableTextField.getDefaultAppearance();

                if (da != null) {
                    String fontName = extractFontNameFromDA(da);

                    // Example: the string "/Helv 0 Tf 0 g" yields Helv, which is not a key here,
                    // so nothing is added; "/Helvetica 12 Tf" yields Helvetica, which may be
                    // injected.
                    if (fontName != null && STANDARD_FONTS.containsKey(fontName)) {
                        COSName cosFontName = COSName.getPDFName(fontName);

                        // Register the standard font if the default resources lack it
                        if (resources.getFont(cosFontName) == null) {
                            // The font is stored under the same name the appearance string uses,
                            // so the field's appearance can resolve it; a font already present
                            // under that name is never replaced.
                            resources.put(cosFontName, (PDFont) STANDARD_FONTS.get(fontName));
                            System.out.println("Injected missing font: " + fontName);
                        }
                    }
                }
            }
        }
    }

    private static String extractFontNameFromDA(String da) {
        // Captures the name operand of the first Tf operator: a slash, a name, a whole or decimal
        // size, then Tf; a size such as .5 with no leading digit does not match, and the method
        // returns null.
        Pattern pattern = Pattern.compile("/(\\S+)\\s+\\d+(\\.\\d+)?\\s+Tf");
        Matcher matcher = pattern.matcher(da);

        return (matcher.find()) ? matcher.group(1) : null;
    }
}
