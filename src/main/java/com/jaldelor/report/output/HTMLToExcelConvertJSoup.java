/*
 * Turns chosen HTML tables into one sheet of an XLSX workbook built with Apache POI. createExcel
 * first gathers the page's linked stylesheets through getCSSForExcel and indexes single-class
 * rules with parseCSS. It then parses the HTML with jsoup and writes each visible row and cell in
 * order, storing each cell as a number, date, formula or text. Date and number patterns come from
 * header th attributes and are keyed by the cell's element sibling index. Cell styles merge row,
 * class and inline CSS and are cached by a key string, so cells that look the same share one style
 * object.
 */
package com.jaldelor.report.output;

import com.jaldelor.util.Utils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.DefaultIndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each instance keeps state between calls: the workbook and sheet made in the constructor, the
 * style cache, and the map from class name to CSS.
 */
public class HTMLToExcelConvertJSoup {

    private static final Logger log = LogManager.getLogger(HTMLToExcelConvertJSoup.class);

    /**
     * Maps the combined key built in createCellStyleFromHTML to the POI style made for it, so
     * identical keys reuse one XSSFCellStyle instead of adding another to the workbook.
     */
    private Map<String, XSSFCellStyle> styleMap = new ConcurrentHashMap<>();

    /**
     * Maps a CSS class name to its declaration text, without braces or !important, as filled by
     * parseCSS; a later rule for the same class replaces an earlier one.
     */
    private Map<String, String> classStyleMap = new HashMap<>();

    public Workbook workbook;

    public Sheet sheet;


    /**
     * Creates an empty XSSF workbook with a single sheet, named 'Sheet 1' when sheetname is null.
     */
    public HTMLToExcelConvertJSoup(String filename, String sheetname) {
        this.workbook = new XSSFWorkbook();
        sheet = workbook.createSheet(sheetname == null ? "Sheet 1" : sheetname);
    }

    public Workbook createExcel(String html, String csspath) throws IOException {
        // Each conversion starts with an empty style cache.
        styleMap = new ConcurrentHashMap<>();
        // The CSS must be parsed before any row is styled, because getClassStyles reads
        // classStyleMap while rows are written.
        String css = getCSSForExcel(html, csspath);
        parseCSS(css);

        log.info("Parsing HTML for formatted excel.");

        Document doc = Jsoup.parse(html);
        // Only tables with the class primary-data-table or excel-table are exported, in document
        // order, and all of them go onto the same sheet.
        Elements tables = doc.select("table.primary-data-table,table.excel-table");

        boolean striped = false;
        boolean bottomBordered = false;
        boolean gridBorder = false;

        int tableCount = 0;
        int rowIndex = 0;

        for (Element table : tables) {

            if (table.hasClass("table-striped")) {
                striped = true;
            }
            if (table.hasClass("report-table-bordered")) {
                bottomBordered = true;
            }
            if (table.hasClass("table-bordered")) {
                gridBorder = true;
            }

            Elements rows = table.select("tr");

            log.info("Found " + rows.size() + " for excel table");

            // Each table after the first is preceded by one empty row that acts as a separator.
            if (tableCount > 0) {
                sheet.createRow(rowIndex++);
            }

            // These maps hold column patterns taken from header cells. The key is the cell's
            // element sibling index within its row, which differs from the sheet column once an
            // earlier cell in the row uses colspan.
            Map<Integer, String> dateFormats = new HashMap<>();
            Map<Integer, String> numberFormats = new HashMap<>();

            int maxColumnCount = 0;
            String datePattern = "yyyy-MM-dd";
            String numberPattern = null;

            int rowCount = 0;
            int cellCount = 0;
            for (Element row : rows) {
                // Hidden rows are skipped before any sheet row is created, so they leave no gap in
                // the sheet.
                if (isHidden(row)) continue;
                Row excelRow = sheet.createRow(rowIndex++);

                // rowIndex has already moved past this row, so sheet row 0 sees 1 and gets
                // 'stripe-grey', while row 1 sees 2 and gets 'two', and so on. These classes are
                // added to the element before its class attribute is read below, so their CSS from
                // classStyleMap becomes part of this row's style.
                if (striped && row.parent().tagName().equals("tbody")) {
                    row.addClass(rowIndex % 2 == 0 ? "two" : "stripe-grey");
                }
                if (bottomBordered && row.parent().tagName().equals("tbody")) {
                    row.addClass("cell-bottom-border-default");
                }
                if (gridBorder) {
                    row.addClass("grid-border-default");
                }

                String rowStyle = row.attr("style");
                String rowClass = row.attr("class");
                String rowStylesFromClass = getClassStyles(rowClass);
                Elements cells = row.select("th, td");

                int colIndex = 0;

                DataFormat dataFormat = workbook.createDataFormat();
                cellCount = 0;
                for (Element cell : cells) {
                    // The cell is written at the running column colIndex, which advances by
                    // colspan. cellIndex is the cell's position among its sibling elements and is
                    // used only to look up patterns.
                    int cellIndex = cell.elementSiblingIndex();
                    int colspan = cell.hasAttr("colspan") ? Integer.parseInt(cell.attr("colspan")) : 1;

                    XSSFCell excelCell = (XSSFCell) excelRow.createCell(colIndex);
                    // Set cell value
                    String cellHtml = cell.html();
                    String cellText = cell.text();
                    boolean hasWrap = false;
                    // A br tag marks a multi-line cell. The br tags become newlines, then
                    // reparsing and wholeText strip the remaining tags while keeping those
                    // newlines, and the cell style later gets wrap text.
                    if (cellHtml.contains("<br")) {
                        hasWrap = true;
                        cellText = cellHtml.replace("<br>", "\n").replace("<br/>", "\n");
                        cellText = Jsoup.parse(cellText).wholeText();
                    }

                    // Only a header th with a data-pattern attribute registers a date pattern for
                    // its column; body td cells never do.
                    if (checkDateColumn(cell)) {
                        if (cell.attr("data-pattern") != null) {
                            datePattern = cell.attr("data-pattern");
                        }
                        dateFormats.put(cellIndex, datePattern);
                    }

                    // A header th can also register a number pattern for its column here.
                    checkNumberFormat(cell, numberFormats);

                    boolean isNumeric = false;
                    boolean isDate = false;
                    boolean thousandsSeparate = false;
                    boolean includeDollar = false;

                    // origCellText keeps the commas and the $ for text and formula cells, while
                    // cellText is stripped for the number test. For example, '$1,250.75' becomes
                    // '1250.75', sets thousandsSeparate and includeDollar, and the cell stores
                    // 1250.75.
                    String origCellText = cellText;

                    if (cellText.contains(",")) {
                        thousandsSeparate = true;
                        cellText = StringUtils.replace(cellText, ",", "");
                    }
                    if (cellText.trim().startsWith("$")) {
                        includeDollar = true;
                        cellText = StringUtils.replace(cellText, "$", "");
                    }
                    // The tests run in this order: a numeric look wins over a column date pattern,
                    // then dates, then formulas, and anything else is text. So a cell showing 42
                    // in a date column is stored as the number 42.
                    if (isNumeric(cellText)) {
                        excelCell.setCellValue(Double.parseDouble(cellText));
                        excelCell.setCellType(CellType.NUMERIC);
                        isNumeric = true;
                    } else if (isDateColumn(cell, dateFormats) && !checkDateColumn(cell)) {
                        isDate = true;
                        Date d = getDateValue(cell, cellText, dateFormats);
                        if (d != null) {
                            excelCell.setCellValue(d);
                        }
                    } else if (isFormula(cellText)) {
                        try {
                            excelCell.setCellFormula(origCellText.substring(1));
                        } catch (FormulaParseException e) {
                            // Text that is no valid formula is kept as the text it is.
                            excelCell.setCellValue(origCellText);
                            excelCell.setCellType(CellType.STRING);
                        }
                    } else {
                        excelCell.setCellValue(origCellText);
                        excelCell.setCellType(CellType.STRING);
                    }

                    // The stripped cellText is passed here so the style step can repeat the
                    // numeric test and count decimals on the same value that was stored.
                    XSSFCellStyle style = createCellStyleFromHTML(workbook, rowStyle, rowStylesFromClass, cell, dataFormat, hasWrap, dateFormats, numberFormats,
                            thousandsSeparate, includeDollar, cellText);
                    excelCell.setCellStyle(style);


                    // rowIndex already points past this row, so rowIndex - 1 is the current row. A
                    // colspan of 3 at column 2 merges columns 2 to 4, and the next cell starts at
                    // column 5.
                    if (colspan > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(rowIndex - 1, rowIndex - 1, colIndex, colIndex + colspan - 1));
                    }

                    colIndex += colspan;
                    cellCount++;
                }

                // The widest row, measured in sheet columns with colspans included, bounds the
                // autosize loop below.
                maxColumnCount = Math.max(maxColumnCount, colIndex);
                rowCount++;
            }

            log.info("Added " + cellCount + " cells to each row");
            log.info("Added " + rowCount + " rows to the sheet");


            // Autosizing runs once per table over columns 0 to maxColumnCount - 1. A failure on
            // one column is logged and the loop carries on with the rest.
            for (int i = 0; i < maxColumnCount; i++) {
                try {
                    sheet.autoSizeColumn(i);
                } catch (Exception e) {
                    log.info("Unable to autosize column: " + (i + 1));
                }
            }
            tableCount++;
        }

        log.info("Added " + tableCount + " tables to the sheet");
        // No need to write to file; return the workbook object
        return workbook;
    }

    private short createCellStyle(DataFormat format, String cellText) {

        int decimalPlaces = countDecimalPlaces(cellText);
        String formatPattern = "0" + (decimalPlaces > 0 ? "." + "0".repeat(decimalPlaces) : "");
        short dataFormatter = format.getFormat(formatPattern);

        return dataFormatter;
    }

    /**
     * Rewrites Java month letters as Excel format codes, which write months with a lowercase m:
     * 'dd-MMM-yyyy' becomes 'dd-mmm-yyyy' and 'yyyy-MM-dd' becomes 'yyyy-mm-dd'. MMM is replaced
     * first so it is not turned into 'mmM'. Blank input is returned unchanged.
     */
    private static String getExcelDatePattern(String pattern) {
        if (pattern.isBlank()) return pattern;
        pattern = StringUtils.replace(pattern, "MMM", "mmm");
        pattern = StringUtils.replace(pattern, "MM", "mm");

        return pattern;
    }

    /**
     * Parses the text with the pattern registered at the cell's sibling index, or yyyy-MM-dd when
     * there is none. Any parse failure yields null, and null text is treated as empty.
     */
    private Date getDateValue(Element cell, String cellText, Map<Integer, String> patterns) {
        cellText = cellText == null ? "" : cellText;
        String datePattern = "yyyy-MM-dd";
        if (patterns.get(cell.elementSiblingIndex()) != null) {
            datePattern = patterns.get(cell.elementSiblingIndex());
        }

        Date d = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            d = sdf.parse(cellText);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ignore) {

        }
        return d;
    }


    /**
     * True when a header registered a date pattern at this cell's sibling index.
     */
    private boolean isDateColumn(Element cell, Map<Integer, String> patterns) {
        int idx = cell.elementSiblingIndex();
        String pattern = patterns.get(idx);
        return pattern != null;
    }

    private static boolean hasTrailingZero(String number) {
        if (number.contains(".")) {
            return number.endsWith("0");
        }
        return false;
    }

    /**
     * Counts the characters after the first dot, so '1234.50' gives 2 and '7' gives 0. The number
     * format uses this count to keep trailing zeros.
     */
    private static int countDecimalPlaces(String number) {
        if (number.contains(".")) {
            return number.split("\\.")[1].length();
        }
        return 0;
    }


    private static int getDecimalPlaces(double number) {
        BigDecimal bd = new BigDecimal(String.valueOf(number));
        bd = bd.stripTrailingZeros();
        return Math.max(0, bd.scale());
    }

    /**
     * A row is hidden when its inline style, with all whitespace removed, contains display:none
     * (so 'display: none' also matches), or when it has the d-none class.
     */
    public boolean isHidden(Element row) {
        String style = row.attr("style");
        if (style == null) return false;

        if (style.replaceAll("\\s+", "").contains("display:none") || row.hasClass("d-none")) {
            return true;
        }
        return false;
    }


    /**
     * Rejects empty text and any text with a letter, so forms such as '1e5' or 'NaN' stay text. A
     * leading zero is rejected unless it is followed by a dot, so '007' stays text and keeps its
     * zeros, while '0' and '0.5' pass. Everything else must parse as a double.
     */
    private static boolean isNumeric(String text) {
        try {

            if (text == null || text.isEmpty() || text.matches(".*[a-zA-Z].*")) {
                return false;
            }
            if (text.trim().equals("0")) {
                return true;
            }
            if (text.startsWith("0") && !text.startsWith("0.")) {
                return false;
            }
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Any non-empty text that starts with '=' counts as a formula. Whether POI accepts it is
     * decided later, in setCellFormula.
     */
    private static boolean isFormula(String text) {
        try {
            if (text == null || text.isEmpty()) {
                return false;
            }
            if (!text.startsWith("=")) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only for a th element with a non-blank data-pattern attribute. Such a header defines
     * its column's date pattern rather than holding a date itself.
     */
    private static boolean checkDateColumn(Element cell) {
        if (cell.tagName().equals("th") && !cell.attr("data-pattern").isBlank()) {
            String type = cell.attr("data-pattern");
            if (!type.isBlank()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records a th's data-number-pattern under its sibling index. That pattern later replaces the
     * number format derived from the cell text.
     */
    private static void checkNumberFormat(Element cell, Map<Integer, String> numberFormats) {
        if (cell.tagName().equals("th") && !cell.attr("data-number-pattern").isBlank()) {
            String pattern = cell.attr("data-number-pattern");
            numberFormats.put(cell.elementSiblingIndex(), pattern);
        }
    }

    /**
     * The cache key joins the four CSS sources with the chosen number format, the wrap flag and
     * the date pattern. On a cache hit the stored style is returned; otherwise a new style and
     * font are built from the merged declarations and cached under that key.
     */
    private XSSFCellStyle createCellStyleFromHTML(Workbook workbook, String rowStyle, String rowStylesFromClass, Element cell, DataFormat format,
                                                  boolean hasWrap, Map<Integer, String> datePatterns, Map<Integer, String> numberPatterns,
                                                  boolean thousandsSeparate, boolean includeDollar, String cellText) {
        String cellStyle = cell.attr("style");
        String cellClass = cell.attr("class");
        String cellStylesFromClass = getClassStyles(cellClass);

        String styleKey = rowStyle + ";" + rowStylesFromClass + ";" + cellStylesFromClass + ";" + cellStyle;

        String formatPattern = null;

        String datePattern = datePatterns.get(cell.elementSiblingIndex());
        String numberPattern = numberPatterns.get(cell.elementSiblingIndex());

        // Example: '1,250.75' arrives as '1250.75' with thousandsSeparate set. Two decimals give
        // '0.00', the separator makes '#,##0.00', and a leading $ would make '$#,##0.00'. A header
        // data-number-pattern overrides all of this, and formula cells get a number format only
        // when such a pattern exists.
        if ((isNumeric(cellText) || (isFormula(cellText) && numberPattern != null)) && datePattern == null) {
            // Get the number of decimal places from the number
            formatPattern = "0";
            int decimalPlaces = countDecimalPlaces(cellText);
            if (decimalPlaces > 0) {
                formatPattern = "0." + "0".repeat(decimalPlaces);
            }

            if (thousandsSeparate) {
                formatPattern = "#,##" + formatPattern;
            }

            if (includeDollar) {
                formatPattern = "$" + formatPattern;
            }

            if (numberPattern != null) {
                formatPattern = numberPattern;
            }

            styleKey += ";" + formatPattern;
        }

        if (hasWrap) {
            styleKey += ";wrap";
        }

        // Body cells in a date column add their pattern to the key, so they do not share a style
        // with text cells that have the same CSS.
        if (datePattern != null && !checkDateColumn(cell)) {
            styleKey += ";" + datePattern;
        }

        // A matching key means identical CSS and formats, so the stored style is returned and no
        // new font or style is added to the workbook.
        XSSFCellStyle style = styleMap.get(styleKey);
        if (style != null) {
            return style;
        }

        XSSFFont font = (XSSFFont) workbook.createFont();
        // Declarations are merged in this order: row inline style, row classes, cell classes, cell
        // inline style. parseStyles keeps the last value for each property, so the cell's inline
        // style wins.
        style = (XSSFCellStyle) workbook.createCellStyle();
        // Parse both inline and class-based styles.
        Map<String, String> styles = parseStyles(rowStyle + ";" + rowStylesFromClass + ";" + cellStylesFromClass + ";" + cellStyle);

        // Background color
        for (String key : new String[] {"background-color", "background"}) {
            // background-color is handled before background, so when both decode as hex the
            // background value wins. A value that is not plain hex, such as one containing
            // url(...), decodes to null and is skipped.
            if (styles.containsKey(key)) {
                XSSFColor bgColor = convertHexToExcelColor(styles.get(key));
                if (bgColor != null) {
                    style.setFillForegroundColor(bgColor);
                    style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                }
            }
        }

        // Font color
        if (styles.containsKey("color")) {
            // The color is decoded as hex, such as '#333' or '#333333'; other forms decode to
            // null.
            font.setColor(convertHexToExcelColor(styles.get("color")));
        }

        // Font style (italic)
        if (styles.containsKey("font-style") && styles.get("font-style").equalsIgnoreCase("italic")) {
            font.setItalic(true);
        }
        // Text decoration (underline)
        if (styles.containsKey("text-decoration") && styles.get("text-decoration").equalsIgnoreCase("underline")) {
            font.setUnderline(XSSFFont.U_SINGLE);
        }
        // Font weight (normal, bold)
        if (styles.containsKey("font-weight") && styles.get("font-weight").equalsIgnoreCase("bold")) {
            font.setBold(true);
        }


        // Font size conversion
        if (styles.containsKey("font-size")) {
            String fontSize = styles.get("font-size");
            // Convert the CSS size (px, pt, rem, em or %) to pt.
            double ptSize = convertFontSizeToPt(fontSize);
            // The cast truncates the size, so '13px' becomes 9.75pt and is set as 9.
            font.setFontHeightInPoints((short) ptSize);
        }

        // Text alignment (left, center, right)
        if (styles.containsKey("text-align")) {
            String textAlign = styles.get("text-align");
            // Any value other than left, center or right leaves the alignment unchanged.
            if (textAlign.equalsIgnoreCase("left")) {
                style.setAlignment(HorizontalAlignment.LEFT);
            } else if (textAlign.equalsIgnoreCase("center")) {
                style.setAlignment(HorizontalAlignment.CENTER);
            } else if (textAlign.equalsIgnoreCase("right")) {
                style.setAlignment(HorizontalAlignment.RIGHT);
            }
        }

        // Apply border styles
        applyBordersToStyle(style, styles);


        style.setFont(font);
        if (formatPattern != null) {
            style.setDataFormat(format.getFormat(formatPattern));
        }
        if (hasWrap) {
            style.setWrapText(true);
        }

        // The date format is applied only to body cells of a date column, after the Java month
        // letters are converted to Excel ones.
        if (datePattern != null && !checkDateColumn(cell)) {
            datePattern = getExcelDatePattern(datePattern);
            style.setDataFormat(format.getFormat(datePattern));
        }

        styleMap.put(styleKey, style);
        return style;
    }

    // Conversion logic for font size
    private double convertFontSizeToPt(String fontSize) {
        // The suffix checks are ordered so that 'rem' is tested before 'em', because '1.5rem' also
        // ends with 'em'. Examples: '16px' gives 12pt, '1.5em' gives 18pt and '150%' gives 18pt;
        // an unknown unit gives 12pt.
        if (fontSize.endsWith("px")) {
            // 1px = 0.75pt
            return Double.parseDouble(fontSize.replace("px", "")) * 0.75;
        } else if (fontSize.endsWith("pt")) {
            return Double.parseDouble(fontSize.replace("pt", ""));
        } else if (fontSize.endsWith("rem")) {
            // Assume 1rem = 12pt
            return Double.parseDouble(fontSize.replace("rem", "")) * 12;
        } else if (fontSize.endsWith("em")) {
            // Assume 1em = 12pt
            return Double.parseDouble(fontSize.replace("em", "")) * 12;
        } else if (fontSize.endsWith("%")) {
            // Assume 100% = 12pt
            return (Double.parseDouble(fontSize.replace("%", "")) / 100) * 12;
        } else {
            return 12f; // Default to 12pt if unknown
        }
    }


    /**
     * When border-width, border-style and border-color are all set, they form one shorthand that
     * is applied to every side, and the per-side properties are ignored. Otherwise 'border' is
     * applied first, so border-left, -right, -top and -bottom override it one side at a time.
     */
    private void applyBordersToStyle(XSSFCellStyle style, Map<String, String> styles) {
        String borderStyles = parseBorderStyles(styles);
        if (borderStyles != null) {
            applyBorder(style, borderStyles, BorderSide.ALL);
            return;
        }
        // Handle individual border sides
        if (styles.containsKey("border")) {
            applyBorder(style, styles.get("border"), BorderSide.ALL);
        }
        if (styles.containsKey("border-left")) {
            applyBorder(style, styles.get("border-left"), BorderSide.LEFT);
        }
        if (styles.containsKey("border-right")) {
            applyBorder(style, styles.get("border-right"), BorderSide.RIGHT);
        }
        if (styles.containsKey("border-top")) {
            applyBorder(style, styles.get("border-top"), BorderSide.TOP);
        }
        if (styles.containsKey("border-bottom")) {
            applyBorder(style, styles.get("border-bottom"), BorderSide.BOTTOM);
        }
    }

    /**
     * Joins the three longhand values as 'width style color', the shape that applyBorder splits
     * apart. Returns null when any of the three is missing.
     */
    public String parseBorderStyles(Map<String, String> styles) {
        // Combine separate border properties into shorthand form
        if (styles.containsKey("border-width") && styles.containsKey("border-color") && styles.containsKey("border-style")) {
            String width = styles.get("border-width");
            String borderStyle = styles.get("border-style");
            String color = styles.get("border-color");
            return width + " " + borderStyle + " " + color;
        }
        return null;
    }


    // Sides a border can be applied to
    private enum BorderSide {LEFT, RIGHT, TOP, BOTTOM, ALL}

    // Expects a value like "1px solid #000000"
    private void applyBorder(XSSFCellStyle style, String borderValue, BorderSide side) {
        // Only values with exactly three space-separated parts are used, as in '1px solid #ccc'.
        // Values such as '1px solid' or 'none' set nothing, and a color that fails to decode falls
        // back to black.
        String[] borderParts = borderValue.split("\\s+");

        if (borderParts.length == 3) {
            String width = borderParts[0];    // "1px"
            String borderStyle = borderParts[1];  // "solid"
            String color = borderParts[2];    // "#000000"
            BorderStyle excelBorderStyle = convertToExcelBorderStyle(width, borderStyle);
            XSSFColor excelBorderColor = convertHexToExcelColor(color);
            if (excelBorderColor == null) {
                excelBorderColor = new XSSFColor(Color.BLACK, new DefaultIndexedColorMap());
            }

            switch (side) {
                case LEFT:
                    style.setBorderLeft(excelBorderStyle);
                    style.setLeftBorderColor(excelBorderColor);
                    break;
                case RIGHT:
                    style.setBorderRight(excelBorderStyle);
                    style.setRightBorderColor(excelBorderColor);
                    break;
                case TOP:
                    style.setBorderTop(excelBorderStyle);
                    style.setTopBorderColor(excelBorderColor);
                    break;
                case BOTTOM:
                    style.setBorderBottom(excelBorderStyle);
                    style.setBottomBorderColor(excelBorderColor);
                    break;
                case ALL:
                    style.setBorderLeft(excelBorderStyle);
                    style.setLeftBorderColor(excelBorderColor);
                    style.setBorderRight(excelBorderStyle);
                    style.setRightBorderColor(excelBorderColor);
                    style.setBorderTop(excelBorderStyle);
                    style.setTopBorderColor(excelBorderColor);
                    style.setBorderBottom(excelBorderStyle);
                    style.setBottomBorderColor(excelBorderColor);
                    break;
            }
        }
    }

    /**
     * Only solid borders are graded by width: 1px is thin, 2px is medium, and 3px or 4px is thick.
     * Any other width, and any other style such as dashed, gives thin.
     */
    private BorderStyle convertToExcelBorderStyle(String width, String style) {
        // Example conversion based on border width and style
        if (style.equalsIgnoreCase("solid")) {
            if (width.equals("1px")) {
                return BorderStyle.THIN;
            } else if (width.equals("2px")) {
                return BorderStyle.MEDIUM;
            } else if (width.equals("3px") || width.equals("4px")) {
                return BorderStyle.THICK;
            }
        }
        return BorderStyle.THIN; // Default to thin
    }


    /**
     * Look up the CSS styles of the classes in the class attribute and return them as one style string.
     */
    private String getClassStyles(String classAttr) {
        StringBuilder combinedStyles = new StringBuilder();
        // Classes are looked up in the order they appear in the attribute, and unknown ones are
        // skipped. Each block found gets a trailing ';' so declarations from different classes
        // stay separate. An empty attribute gives an empty string.
        if (!classAttr.isEmpty()) {
            String[] classNames = classAttr.split("\\s+");
            for (String className : classNames) {
                if (classStyleMap.containsKey(className)) {
                    combinedStyles.append(classStyleMap.get(className)).append(";");
                }
            }
        }
        return combinedStyles.toString();
    }

    // Helper method to parse inline and class-based styles into a Map
    private Map<String, String> parseStyles(String style) {
        Map<String, String> cssStyles = new HashMap<>();
        // Splits on ';' and then on ':', keeping only pairs with exactly one colon. A value with
        // its own colon, such as a url, is dropped, and a repeated property keeps its last value.
        String[] styles = style.split(";");
        for (String s : styles) {
            String[] keyValue = s.split(":");
            if (keyValue.length == 2) {
                cssStyles.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return cssStyles;
    }


    // Helper method to convert hex color from HTML to Excel color
    private XSSFColor convertHexToExcelColor(String hexColor) {

        // StringUtils.replace passes null through, which is why the null test follows. '#abc'
        // expands to 'aabbcc', and the six hex digits decode to three RGB bytes. Names such as
        // 'red' and rgb(...) forms fail to decode and give null.
        hexColor = StringUtils.replace(hexColor, "#", "");
        if (hexColor != null && hexColor.length() == 3) {
            // Expand shorthand form: "abc" -> "aabbcc"
            StringBuilder expanded = new StringBuilder();
            for (char c : hexColor.toCharArray()) {
                expanded.append(c).append(c);
            }
            hexColor = expanded.toString();
        }

        try {
            byte[] rgbB = Hex.decodeHex(hexColor);
            return new XSSFColor(rgbB, null);
        } catch (DecoderException e) {
            return null;
        }
    }

    /**
     * Finds link tags whose href starts with /mrcjava/ and names a .css file; without DOTALL, the
     * whole tag must sit on one line. Each path is passed to Utils.resourceFile under the given
     * base path, and only non-blank results are concatenated.
     */
    public String getCSSForExcel(String tplstr, String path) {
        String tplsrc = tplstr;
        String bootstrapPath = "assets/vendor/bootstrap/bootstrap.css";
        String bootstrapPathv2 = "assets/vendor/bootstrap/bootstrapv2.css";
        String patstrLink = "<link.*?href=\"/mrcjava/((.*?)\\.css(.*?))\"";

        String style = "";
        Pattern patLink = Pattern.compile(patstrLink);
        Matcher matcher = patLink.matcher(tplsrc);
        int pos = 0;
        int count = 0;
        style = "";
        StringBuffer buf = new StringBuffer("");
        while (matcher.find()) {
            String cssfile = matcher.group(1);
            // Stylesheets whose path contains font-awesome or jquery are skipped, and the
            // bootstrap stylesheet is swapped for assets/css/pdf-styles.css.
            if (cssfile.contains("font-awesome") || cssfile.contains("jquery")) continue;
            if (cssfile.contains(bootstrapPath)) {
                cssfile = StringUtils.replace(cssfile, bootstrapPath, "assets/css/pdf-styles.css");
            }
            if (cssfile.contains(bootstrapPathv2)) {
            }

            // A '?v' query is cut off, so 'assets/css/app.css?v=2' becomes 'assets/css/app.css'.
            // The test p1 > 0 leaves a path that starts with '?v' untouched.
            int p1 = cssfile.indexOf("?v");
            if (p1 > 0) {
                cssfile = cssfile.substring(0, p1);
            }
            // Forward slashes become the platform separator before the path is placed under the
            // base path.
            cssfile = cssfile.replace("/", File.separator);
            String linkCss = path + File.separator + cssfile;
            String resp = Utils.resourceFile("dummy", linkCss);

            if (resp == null || resp.trim().length() == 0) {
                resp = ("Can not find file: " + cssfile + " (" + linkCss + ")");
            } else {
                if (count == 0) pos = matcher.start();
                // Each @import rule is swapped for a comment before the stylesheet text is
                // appended.
                resp = resp.replaceAll("@import url\\(.*?\\);", "/* removed import */");
                buf.append(resp);
                count++;
            }
        }
        style = buf.toString();

        return style;
    }

    private void parseCSS(String cssContent) {
        // Matches a dot, a class name and the block after it, up to the first '}'. Only the class
        // right before '{' is captured, so '.table .cell {..}' and 'td.cell {..}' are both stored
        // under 'cell', '.a, .b {..}' is stored only under 'b', and a selector such as
        // '.btn:hover' is not stored at all.
        Pattern pattern = Pattern.compile("\\.([\\w-]+)\\s*\\{([^}]*)\\}");
        Matcher matcher = pattern.matcher(cssContent);
        while (matcher.find()) {
            String className = matcher.group(1);
            String classStyles = matcher.group(2).trim(); // Styles inside the curly braces
            classStyles = classStyles.replaceAll("\\s*!important", ""); // Remove !important
            classStyleMap.put(className, classStyles);
        }
    }

}
