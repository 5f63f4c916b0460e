/*
 * Builds a streaming xlsx workbook from report sections and then sends it to an HTTP response or
 * writes it to a file in a queue directory. makeWorkbook writes a header row, then hands each
 * detail row and each displayed subtotal row to an AbsExcelRowMapper, together with a row number
 * and a level. The setCell overloads for numbers, strings and dates fill cells and reuse cached
 * number and date styles. The send and write methods dispose the workbook after writing it, while
 * setRequest and setContext supply what is used for file names and the queue lookup.
 */
package com.jaldelor.report.output;

import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.http.MrcResponse;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.TableSection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class XlsxFormat {

    /**
     * Level passed for detail rows. Subtotal rows pass their index in the section's subtotal list
     * instead, and setCell compares against this value to tell the two apart.
     */
    public static int DETAIL_LEVEL = 999;
    private static final Logger log = LogManager.getLogger(XlsxFormat.class);
    AbsExcelRowMapper rowMapper;
    SXSSFWorkbook workBook;
    Sheet sheet;
    List<AppField> appFields;
    private PageAttrRpt attr;
    private String path;
    private HttpServletRequest request;
    private ServletContext context;
    private JsonRequest jreq = null;

    public XlsxFormat(PageAttrRpt attr, List<AppField> appFields, AbsExcelRowMapper rowMapper) {
        this.attr = attr;
        this.path = attr.realPath;
        // SXSSFWorkbook(100) keeps at most 100 rows in memory and flushes older ones to temporary
        // files, so rows must be written in increasing order and the workbook disposed afterwards.
        workBook = new SXSSFWorkbook(100);
        sheet = workBook.createSheet();
        this.appFields = appFields;
        this.rowMapper = rowMapper;
    }

    public XlsxFormat(PageAttrRpt attr, List<AppField> appFields, AbsExcelRowMapper rowMapper, JsonRequest jreq) {
        this.attr = attr;
        this.path = attr.realPath;
        workBook = new SXSSFWorkbook(100);
        sheet = workBook.createSheet();
        this.appFields = appFields;
        this.rowMapper = rowMapper;
        this.jreq = jreq;
    }

    /**
     * Sets only path, so workBook, sheet and appFields stay null and makeWorkbook and setCell
     * cannot run on this instance.
     */
    public XlsxFormat(String realPath) {
        this.path = realPath;
    }

    /**
     * Row 0 gets the field descriptions, taken from the JSON request's fields when one is set and
     * from appFields otherwise. Each section's rows follow from row 1, with the row number
     * advancing once per mapped row.
     */
    public String makeWorkbook(List<TableSection> report2) {

        int rownum = 0;

        // write header row
        Row excelRow = sheet.createRow(rownum);

		if (jreq == null) {	
			for (int i=0; i < appFields.size(); i++) {
                Cell cell = excelRow.createCell(i);
                cell.setCellValue(appFields.get(i).desc);
            }
        } else {
			List<Field> fields = jreq.getFields();
			for (int i = 0; i < fields.size(); i++) {
                Cell cell = excelRow.createCell(i);
                cell.setCellValue(fields.get(i).getDescr());
            }
		}
     
        rownum++;
        for (TableSection sec : report2) {
            FieldRow lastDetail = (FieldRow)sec.getLastDetail();

            // add detail rows
            List<FieldRow> details = sec.getDelailRows();
            for (FieldRow row : details) {
                rowMapper.mapRow(this,sheet, row, lastDetail, rownum, appFields, DETAIL_LEVEL);
                rownum++;
            }

            //add total rows (from smallest grouping to highest)
            List<FieldRow> subtotals  = sec.getSubtotals();
            // With three subtotals the order is 2, 1, 0. Only rows whose getDsp() is 1 take a
            // sheet row, and they pass their index as the level.
            for (int level=subtotals.size()-1; level>=0; level--) {
                FieldRow row = subtotals.get(level);
                if (row.getDsp()==1 ) {
                    rowMapper.mapRow(this,sheet, row, lastDetail, rownum, appFields, level);
                    rownum++;
                }
            }

        }

        return  null;
    }


    /**
     * Same body as makeWorkbook minus the header: it starts at row 1 and leaves row 0 untouched.
     */
    public String makeWorkbook2(List<TableSection> report2) {

        int rownum = 1;
        for (TableSection sec : report2) {
            FieldRow lastDetail = (FieldRow)sec.getLastDetail();

            // add detail rows
            List<FieldRow> details = sec.getDelailRows();
            for (FieldRow row : details) {
                rowMapper.mapRow(this,sheet, row, lastDetail, rownum, appFields, DETAIL_LEVEL);
                rownum++;
            }

            //add total rows (from smallest grouping to highest)
            List<FieldRow> subtotals  = sec.getSubtotals();
            for (int level=subtotals.size()-1; level>=0; level--) {
                FieldRow row = subtotals.get(level);
                if (row.getDsp()==1 ) {
                    rowMapper.mapRow(this,sheet, row, lastDetail, rownum, appFields, level);
                    rownum++;
                }
            }
        }

        return  null;
    }

    /**
     * Styles keyed by number or date format string, so each distinct format creates one style
     * rather than one per cell; a workbook allows only a limited number of styles.
     */
    Hashtable<String,CellStyle> styles = new Hashtable<>();

    /**
     * Converts both values to double; neither value may be null.
     */
    public void setCell(BigDecimal val, BigDecimal valLast, Cell cell, int seq, int level) {
        setCell(val.doubleValue(), valLast.doubleValue(), cell, seq, level);
    }

    public void setCell(double val, double valLast, Cell cell, int seq, int level) {

        // set number of decimal places based on pattern
        int dec = 0;

        // Counts the characters after the pattern's last dot, stripping a trailing '-' and then a
        // trailing '$'. For example, "#,###.##-" yields "##", so dec is 2 and the Excel format is
        // "0.00". A pattern with no dot, a dot at index 0 or a trailing dot gives "0".
        AppField appfld=appFields.get(seq);
        String pat=appfld.pattern;
        int pos = pat.lastIndexOf(".");
        if (pos>0 && !pat.endsWith(".")) {
            String dcp = pat.substring(pos+1);
            dcp= StringUtils.stripEnd(dcp,"-");
            dcp= StringUtils.stripEnd(dcp,"$");

            dec = dcp.trim().length();
        }
        String pattern = "0";
        if (dec>0) {
            pattern = pattern + ".";
            for (int i = 0; i<dec;i++)   {
                pattern =pattern + "0";
            }
        }
        CellStyle style1 = styles.get(pattern);
        if (style1==null) {
            style1 =  workBook.createCellStyle();
            DataFormat dataFormat = workBook.createDataFormat();
            short fmt = dataFormat.getFormat(pattern);
            style1.setDataFormat(fmt);
            styles.put(pattern,style1);
        }
        cell.setCellStyle(style1);

        // Non-key fields show val, or valLast when the aggregate is "max"; key fields always show
        // valLast. With pattern "####", a zero (val before the max swap) leaves the cell styled
        // but empty.
        if (appfld.key==null) {
            if (!(val==0 && Objects.equals(appfld.pattern, "####"))) {
				AppField field = appFields.get(seq);
				String aggregate = field != null ? field.getAggregateFunction() : "sum";
			    val = aggregate.equals("max")?valLast:val;
                cell.setCellValue(val);
            }
        } else {
            if (!(valLast==0 && Objects.equals(appfld.pattern, "####"))) {
                cell.setCellValue(valLast);
            }
        }
    }
    /**
     * Detail rows show val unchanged. Subtotal rows show an empty string when the field's
     * aggregate is "hide" and valLast otherwise.
     */
    public void setCell(String val, String valLast, Cell cell, int seq, int level) {
        if (level!=DETAIL_LEVEL) {
			AppField field = appFields.get(seq);
			String aggregate = field != null ? field.getAggregateFunction() : "hide";
			val = aggregate.equals("hide")?"":valLast;
            cell.setCellValue(val);
        } else
            cell.setCellValue(val);
    }

    /**
     * Only detail rows get a date, and subtotal rows get an empty string. The format is the
     * field's datefmt, except that type Z uses the database timestamp pattern and type T the time
     * pattern, each with a default when the pattern is empty.
     */
    public void setCell(Date val, Date valLast, Cell cell, int seq, int level) {
        if (level!=DETAIL_LEVEL) {
            cell.setCellValue("");
        } else {
            AppField appfld = appFields.get(seq);
            String fmt = appfld.datefmt;

            if (Objects.equals(appfld.fldtp, "Z")) {
                fmt = appfld.dBTimestampPattern;
                if (Objects.equals(appfld.dBTimestampPattern, ""))
                    fmt = "yyyy-MM-dd hh:mm:ss.SSS";
            } else if (Objects.equals(appfld.fldtp, "T")) {
                fmt = appfld.dBTimePattern;
                if (Objects.equals(appfld.dBTimePattern,"")) fmt = "hh:mm:ss";
            }
            CellStyle dateCellStyle = styles.get(fmt);
            if (dateCellStyle == null) {
                dateCellStyle =	workBook.createCellStyle();
                short df = workBook.createDataFormat().getFormat(fmt);
                dateCellStyle.setDataFormat(df);
                styles.put(fmt,dateCellStyle);
            }
            // The style is already cached at this point, but a null date leaves the cell with
            // neither value nor style.
            if (val == null) return;
            long t = val.getTime();
            cell.setCellStyle(dateCellStyle);
            cell.setCellValue(val);
        }
    }

    /**
     * When a file name is configured, nothing goes to the response: the workbook is written to the
     * queue directory only if setContext was called, and null is returned either way. Otherwise
     * the workbook is sent as an .xlsx attachment named from the save-as setting plus request
     * parameters.
     */
    public String sendAsWorkbook(HttpServletResponse response) {
        if (!attr.filename.equals("")) {
            if (context != null)
                writeExcel();
            return null;
        }

        String openType = "attachment";
        String saveas = Util.addRequestParametersToFilenameSafe(this.request, attr.appConfig.nonHtmlSaveAs);
        String headStr = openType + "; filename=" + saveas + ".xlsx";
        try {
            response.setHeader("Content-Disposition", headStr);
            OutputStream os = response.getOutputStream();
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            workBook.dispose();
        }
        return null;
    }
    


    /**
     * The response must be an MrcResponse. Output goes to the wrapped response from getResponse0
     * and also sets the xlsx content type, which sendAsWorkbook does not set.
     */
    public String sendAsWorkbookDX(HttpServletResponse response) {
        HttpServletResponse response0 = ((MrcResponse) response).getResponse0();
        String openType = "attachment";
        String saveas = attr.appConfig.nonHtmlSaveAs;  // request parameters are not added to this filename
        String headStr = openType + "; filename=" + saveas + ".xlsx";
        try {
            response0.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response0.setHeader("Content-Disposition", headStr);
            OutputStream os = response0.getOutputStream();
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            workBook.dispose();
        }
        return null;
    }
    /**
     * write the workbook to a file in the queue directory
     *
     * @return error message or null if no error
     */
    public String writeExcel() {
        // Reads save_file (default 0) and queue from the request set by setRequest, then resolves
        // the directory through MessageUtil with the stored context. Request parameters are
        // applied to both the queue path and the file name before they are joined. On an IO
        // failure it returns the exception text.
        int doNotSend = Util.getRequestParam(this.request, "save_file", 0);
        String queueParm = Util.getRequestParam(this.request, "queue", "");
        String queue = MessageUtil.getQueueFromFile(queueParm, doNotSend, this.context);
         String sep = File.separator;
        String filename = attr.getFilename();
        filename = Util.addRequestParametersToFilenameSafe(this.request, filename);
        queue = Util.addRequestParametersToFilenameSafe(this.request, queue);
        filename = queue + sep + filename;

        // create queue directory
        File f = new File(queue);
        // The result of mkdirs is not checked, so a directory that could not be created shows up
        // as an IOException from FileOutputStream.
        f.mkdirs();

        try {
            File file = new File(filename);
            OutputStream os = new FileOutputStream(file);
            workBook.write(os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        } finally {
            // Runs on success and on failure and deletes the temporary files behind the streamed
            // rows, so the workbook cannot be written again.
            workBook.dispose();
        }
        return null;
    }

    /**
     * Removes paging table rows and script elements. Unlike the XlsFormat version, it keeps br
     * tags.
     */
    String cleanStr(String pagestring) {
        String str = pagestring;
        String pat1 = "(?s)<a .+?</a>";
        String pat3 = "(?s)<tr class=\"tr-paging\">.+?</tr>";
        str = str.replaceAll(pat3, "");
        String pat2 = "(?s)<script .+?</script>";
        str = str.replaceAll(pat2, "");
        return str;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public void setContext(ServletContext context) {
        this.context = context;
    }
    public Sheet getSheet() {
        return sheet;
    }

    /**
     * Later mapRow calls write to the given sheet. It should belong to this workBook, because
     * setCell applies styles created by workBook.
     */
    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }
}
