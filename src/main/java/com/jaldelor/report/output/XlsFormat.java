/*
 * Converts rendered HTML report pages into Excel workbooks, which are either streamed to an HTTP
 * response or written to a file. The plain methods first pass the page through cleanStr, then
 * parse it with the Swing HTML parser into an HTMLParser callback that fills the workbook held by
 * HtmlToExcel. The formatted methods hand the raw page to HTMLToExcelConvertJSoup instead. Each
 * returns "no workbook" when no workbook results and null otherwise, including after a caught
 * exception.
 */
package com.jaldelor.report.output;

import com.jaldelor.model.PageAttrRpt;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class XlsFormat {
    private static final Logger log = LogManager.getLogger(XlsFormat.class);
    private PageAttrRpt attr;
    private String path;
    private String sheet = null;

    public XlsFormat(PageAttrRpt attr) {
        this.attr=attr;
        this.path= attr.realPath;}
    public XlsFormat(PageAttrRpt attr, String sheet) {
        this.attr=attr;
        this.path= attr.realPath;
        this.sheet= sheet;}
    /**
     * Only path is set here and attr stays null, so the formatted methods, which read
     * attr.realPath, need one of the other constructors.
     */
    public XlsFormat(String realPath) {this.path=realPath;}

    public String sendAsWorkbook(String pagestring, HttpServletResponse response) {
        String msg=null;
        HtmlToExcel toExcel = new HtmlToExcel(path);
        Workbook workBook = toExcel.getWorkbook();
        HTMLParser htmlParser = new HTMLParser(toExcel,workBook);
        HTMLEditorKit.Parser parser = new ParserDelegator();
        pagestring = cleanStr(pagestring);
        try {
            Reader reader = new StringReader(pagestring);
            // The false argument means a charset declaration inside the page is not ignored by the
            // parser.
            parser.parse(reader,htmlParser,false);
            reader.close();
            // The workbook is read again from toExcel after parsing, so the one written is
            // whatever HtmlToExcel holds once the callback has run.
            workBook = toExcel.getWorkbook();
            if (workBook==null) return "no workbook";
            OutputStream os = response.getOutputStream();
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // SXSSF workbooks keep temporary files on disk, and dispose deletes them; the finally
            // block also runs on the early no-workbook return.
            if (workBook instanceof SXSSFWorkbook) ((SXSSFWorkbook) workBook).dispose();
        }

        return null;
    }

    public String sendFormattedExcelAsWorkbook(String pagestring, HttpServletResponse response) {
        String msg=null;
        HtmlToExcel toExcel = new HtmlToExcel(path);
        Workbook workBook = toExcel.getWorkbook();
        HTMLToExcelConvertJSoup converter = new HTMLToExcelConvertJSoup(null,null);
        try {
            // The converter builds its own workbook, which replaces the one from toExcel. Here it
            // gets a null file name and sheet, and the result goes only to the response stream.
            workBook =	converter.createExcel(pagestring, attr.realPath);
            if (workBook==null) return "no workbook";
            OutputStream os = response.getOutputStream();
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
    /**
     * write the HTML page string to an excel file
     * @param pagestring - html converted to excel
     * @param xlsFile - excel file
     * @return error message or null if no error
     */
    public String writeExcel(String pagestring, String xlsFile) {
        String msg=null;
        HtmlToExcel toExcel = new HtmlToExcel(path);
        Workbook workBook = toExcel.getWorkbook();
        HTMLParser htmlParser = new HTMLParser(toExcel,workBook);
        HTMLEditorKit.Parser parser = new ParserDelegator();
        pagestring = cleanStr(pagestring);
        try {
            Reader reader = new StringReader(pagestring);
            parser.parse(reader,htmlParser,false);
            reader.close();
            workBook = toExcel.getWorkbook();
            // Returns before any file is created when no workbook exists.
            if (workBook==null) return "no workbook";
            File file = new File(xlsFile);
            OutputStream os = new FileOutputStream(file);
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (workBook instanceof SXSSFWorkbook) ((SXSSFWorkbook) workBook).dispose();
        }

        return null;
    }

    public String writeFormattedExcel(String pagestring, String xlsFile) {
        HtmlToExcel toExcel = new HtmlToExcel(path);
        Workbook workBook = toExcel.getWorkbook();
        // Unlike the streaming variant, the converter gets the target file and the sheet name,
        // which is null unless the two-argument constructor set it.
        HTMLToExcelConvertJSoup converter = new HTMLToExcelConvertJSoup(xlsFile, sheet);

        try {
            workBook =	converter.createExcel(pagestring, attr.realPath);
            if (workBook==null) {
                log.info("The workbook returned is null"); return "no workbook";
            } else {
                log.info("Writing workbook file to disk: " + xlsFile);
                File file = new File(xlsFile);
                OutputStream os = new FileOutputStream(file);
                workBook.write(os);
                os.flush();
                os.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            log.info("There was an error creating the workbook");

        }
        return null;
    }
    /**
     * Removes every paging table row and every script element and turns each br tag (br, br/, br
     * /) into a space. With (?s) and the lazy .+?, each match can span lines but stops at the
     * first closing tag.
     */
    String cleanStr(String pagestring) {
        String pat1 = "(?s)<a .+?</a>";
        String pat3 = "(?s)<tr class=\"tr-paging\">.+?</tr>";

        pagestring = pagestring.replaceAll(pat3,"");
        String pat2 = "(?s)<script .+?</script>";
        pagestring = pagestring.replaceAll(pat2,"");
        pagestring = pagestring.replaceAll("<br ?/?>"," ");
        return pagestring;
    }
}
