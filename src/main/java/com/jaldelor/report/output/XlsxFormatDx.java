/*
 * Builds an .xlsx spreadsheet from report records and delivers it either as an HTTP download or as
 * a file on disk. The four-argument constructor creates a streaming workbook with one sheet.
 * makeWorkbookDx then fills a header row and one row per record, sending each selected field to a
 * text, date or numeric cell and using the setCell overloads to attach number or date formats.
 * Cell styles are cached by format pattern in a map that the numeric and date overloads share.
 * Both sendAsWorkbook and writeExcel dispose the workbook after writing, so only one of them can
 * end its use, and writeExcel needs setRequest and setContext called first.
 */
package com.jaldelor.report.output;

import com.jaldelor.analytic.ResUtil;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.http.MrcResponse;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.report.FieldRowAbs;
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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class XlsxFormatDx {
	
	/**
	 * Level at which the String overload of setCell shows its value; any other level writes an
	 * empty string.
	 */
	public  static int DETAIL_LEVEL = 999;
	AbsExcelRowMapper rowMapper;
	SXSSFWorkbook workBook;
	Sheet sheet;
	List<AppField> appFields;
	String _appName;
	private PageAttr attr;
	private JsonRequest jreq;
	private HttpServletRequest request;
	private ServletContext context;
	
	public XlsxFormatDx( PageAttr attr, List<AppField> appFields,JsonRequest jreq,String _appName){
		this.attr = attr;
		// A streaming workbook keeps only 100 rows in memory and flushes older ones to temporary
		// storage, so rows already written cannot be revisited.
		workBook = new SXSSFWorkbook(100);
		sheet = workBook.createSheet();
		this.appFields = appFields;
		this.jreq = jreq;
		this._appName = _appName;
		
	}

	public XlsxFormatDx(String realPath) {
		
	}

	/**
	 * Walks jreq's field list twice, once for the header row 0 and once per record, skipping
	 * unselected fields both times so header and data columns line up through the same running col
	 * counter. Header text prefers the matching AppField's desc over the request field's descr.
	 * Example: fields A (selected), B (unselected) and C (selected) give column 0 = A and column 1
	 * = C.
	 */
	public String makeWorkbookDx(List<FieldRowAbs> records) {
		List<Field> fields =   jreq.getFields();
		Row excelRow0 = sheet.createRow(0);
		int col=0;
		for (int i=0;i<fields.size();i++){
			Field jfld = fields.get(i);
			if (!jfld.getSelected())
				continue;
			String fname = jfld.getField();	
			AppField afld =  AppField.appFieldFromList(fname, appFields);
			String head = jfld.getDescr();
			if (afld != null)
				head = afld.desc;
			Cell cell = excelRow0.createCell(col++);			
			cell.setCellValue(head);
		}
		// Data starts at row 1 because row 0 holds the headers.
		int rownum=1;
		for (FieldRowAbs fldr : records) {
		Row 	excelRow = sheet.createRow(rownum);
			col=0;
		for (int i=0;i<fields.size();i++){
			Field jfld = fields.get(i);
			if (!jfld.getSelected())
				continue;
			String fname = jfld.getField();		
			Cell cell = excelRow.createCell(col++);		
				 
			String calcExpr = jfld.getExpression();
			// A non-empty expression makes the column calculated: ResUtil.calc evaluates it
			// against the record and the field list, and the result is written as text before any
			// AppField lookup.
			if (!calcExpr.equals("")){
				String val =  ResUtil.calc(fldr,fields, calcExpr );
		
				String type = jfld.getType();
				if (type.equals("numeric")){}
				cell.setCellValue(val);
				continue;
			}
			AppField afld =  AppField.appFieldFromList(fname, appFields);
				// Fields with no AppField definition, or alpha ones, become text with line breaks
				// turned into spaces. CRLF is replaced before LF, so a CRLF pair becomes one space
				// rather than two.
				if (afld == null || afld.isAlpha()){				 
					 
					String val = fldr.getFieldValue(fname);
					val = StringUtils.replace(val, "\r\n", " ");
					val = StringUtils.replace(val, "\n", " ");
					cell.setCellValue(val);
					continue;
				}
				// Dates go through the Date overload of setCell, which picks the date, time or
				// timestamp format and style.
				if (afld.isTrueDate()){			
					 
					Date date = fldr.getDateFieldValue(fname);
					setCell(  date,cell ,afld);
					 
					cell.setCellValue(date);
					continue;
				}
				else {					 
					 
					// Every other defined field is treated as numeric, and the BigDecimal is
					// converted to the double that a spreadsheet numeric cell holds.
					BigDecimal bd = fldr.getNumFieldValue(fname);
					
					setCell(bd.doubleValue(),   cell ,afld);

				}
			}

			 
			rownum++;
		}  

		return null;
	}

	public String makeWorkbook2(List<TableSection> report2) {
		return null;
	}
	/**
	 * Style cache keyed by format string. Reusing one style per pattern keeps the workbook from
	 * gaining a new style for every cell.
	 */
	Hashtable<String,CellStyle> styles  = new Hashtable<>();
	/**
	 * Takes the decimal count from the characters after the last '.' in appfld.pattern, dropping
	 * trailing '-' and '$' and outer spaces, then formats the cell as "0" plus that many zeros.
	 * Example: "###,###.99-" leaves "99", so dec is 2 and the format is "0.00".
	 */
	public void setCell(double val, Cell cell, AppField appfld) {
		 int dec = 0;
		 String pat = appfld.pattern;
		 int pos = pat.lastIndexOf(".");
		 // A dot at index 0 or at the end of the pattern leaves dec at 0, so the format has no
		 // decimal places.
		 if (pos > 0){
			 if (pat.endsWith(".")){
				 
			 }
			 else {
			 String dcp = pat.substring(pos+1);
			 dcp = StringUtils.stripEnd(dcp, "-");
			 dcp = StringUtils.stripEnd(dcp, "$");	 
			 dec = dcp.trim().length();
			 }
		 }
		 String pattern = "0";
		 if (dec > 0){			 
			 pattern = pattern + ".";
			 for (int i=0; i<dec; i++){				
				 pattern = pattern + "0";
			 }
		 }
		 CellStyle style1 = styles.get(pattern);
		 if ( style1 == null){
			 style1 = workBook.createCellStyle();
			 
			 DataFormat dataFormat = workBook.createDataFormat();
			 short fmt = dataFormat.getFormat(pattern);
			 style1.setDataFormat( fmt);
			 styles.put(pattern, style1);
		 }
		cell.setCellStyle(style1);
		 // A zero in a field whose pattern is exactly "####" gets the style but no value, so the
		 // cell shows blank instead of 0.
		 if (val != 0 || ! Objects.equals(appfld.pattern, "####"))
		cell.setCellValue(val);
	}

	public void setCell(String val, String valLast, Cell cell, int seq, int level) {
		if (level != DETAIL_LEVEL)
			cell.setCellValue("");  
		else
			cell.setCellValue(val);  
		 
	}

	/**
	 * Starts from appfld.datefmt. fldtp "Z" switches to the timestamp pattern and "T" to the time
	 * pattern, and each falls back to a fixed default when its configured pattern is empty. The
	 * style for the chosen format is created and cached even when val turns out to be null.
	 */
	public void setCell(Date val, Cell cell, AppField appfld) {
		 
		String fmt = appfld.datefmt;  
		 
		if ( Objects.equals( appfld.fldtp,"Z") ){
			fmt = appfld.dBTimestampPattern;
			if ( Objects.equals( appfld.dBTimestampPattern,""))
				fmt = "yyyy-MM-dd hh:mm:ss.SSS" ;
		}
	  	else if (  Objects.equals( appfld.fldtp,"T") ){
	  		fmt = appfld.dBTimePattern;
	  		if ( Objects.equals( appfld.dBTimePattern,"")) 
	  			fmt = "hh:mm:ss";
	  	}

		
		 
			 CellStyle dateCellStyle =styles.get(fmt) ;
			if ( dateCellStyle == null ){
				dateCellStyle =  workBook.createCellStyle();
				short df = workBook.createDataFormat().getFormat(fmt);
				dateCellStyle.setDataFormat(df);
				styles.put(fmt,dateCellStyle);
			}
		
		if (val == null)
			return;
		
		long mi = val.getTime();
		// The date style applies when the date converts to a valid spreadsheet date or lies after
		// the epoch. Only the style call is under this if, so the value is written either way.
		if (DateUtil.isValidExcelDate(DateUtil.getExcelDate(val)) || mi > 0 )
			cell.setCellStyle(dateCellStyle );
	 
			cell.setCellValue(val);
	 
		 
	}

	/**
	 * Unwraps the MrcResponse to reach the underlying response and streams the workbook as an
	 * attachment named _appName plus ".xlsx". A response of any other class fails the cast with
	 * ClassCastException. The finally block disposes the workbook whether or not writing failed.
	 */
	public String sendAsWorkbook(HttpServletResponse response) {
		
		HttpServletResponse response0 = ((MrcResponse)response).getResponse0();
		String openType = "attachment";		
		 String saveas = _appName;
		 String headStr = openType + "; filename=" + saveas + ".xlsx";
		 try{
			response0.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		response0.setHeader("Content-Disposition", headStr );
		OutputStream os = response0.getOutputStream();
		workBook.write(os);
		os.flush();
		os.close();
		} catch ( IOException e) {
			e.printStackTrace();
		} finally {
			workBook.dispose();
		}
		return null;
	}

	/**
	 * Resolves a target directory through MessageUtil from the save_file and queue request
	 * parameters, creates the directory tree if it is missing, and writes the workbook under the
	 * page's filename there.
	 */
	public String writeExcel() {	
		 
	 
		int doNotSend = Util.getRequestParam(request, "save_file", 0);	
		String queueParm = Util.getRequestParam(request,"queue","");	
		String queue = MessageUtil.getQueueFromFile(queueParm, doNotSend, context);	 
		String sep = File.separator;
		String filename = queue + sep + attr.getFilename();	 
			 
		 
		MessageUtil.changeFilenameUsingRequestParms( request, queue, attr.getFilename() );
		 
			File f=new File(queue);
			f.mkdirs();		
		
		try {
			File file = new File (filename);
			OutputStream os = new FileOutputStream(file);
			workBook.write(os);
			os.flush();
			os.close();
		}
		catch ( IOException e) {
			e.printStackTrace();
		} finally {
			workBook.dispose();
		}
		return null;
	}
	
	
 
 
	 
	 /**
	  * Removes each paging table row and each script element opened as "<script ". The (?s) flag
	  * lets matches span line breaks, and the lazy .+? stops each match at the first closing tag.
	  */
	 String cleanStr(String pagestring){
		 
		 String str = pagestring;
		 String pat1 = "(?s)<a .+?</a>";
		 String pat3 = "(?s)<tr class=\"tr-paging\">.+?</tr>";
		 str = str.replaceAll(pat3, "");
		 String pat2 = "(?s)<script .+?</script>";
		str=	 str.replaceAll(pat2, "");
		 return str; 
	 }
	public void setRequest(HttpServletRequest request) {
		this.request = request;
		
	}
	public void setContext(ServletContext context) {
		this.context =context;
		 
	}

	public Sheet getSheet() {		 
		return sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}
	 
}
