/*
 * Takes a workbook posted to a servlet, saves it under the excel-upload directory and checks its
 * extension, size, readability, uniform cell types and row count. It then infers each column's
 * name, type and length and returns them as ExcelRows inside an ExcelHead. The parsed POIExcel is
 * kept in the HTTP session for later steps.
 */
package com.jaldelor.uploadexcel;

import GARTANIA.CreateTableExcel2;

import com.jaldelor.cloud.AccountProperty;
import com.jaldelor.mnt_upload.UploadUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ExcelFile {
	private AccountProperty acctprop;
	private String mpowerRoot;
	private String sep = File.separator;
	private Logger log = LogManager.getLogger(getClass());
	
	public ExcelFile(String mpowerRoot, AccountProperty acctprop) {
		this.mpowerRoot = mpowerRoot;
		this.acctprop = acctprop;
	}

	/**
	 * Every rejection returns an ExcelHead built with a null name that carries only msg, so
	 * callers must check getMsg before using the rows.
	 */
	public ExcelHead excelAttr(HttpServletRequest request) {
		
		String excelDir = excelDir();
		File excelDirF = new File(excelDir);
		if (! excelDirF.exists()) {
			excelDirF.mkdir();
		}
		FileUpload fileUploader = new FileUpload(excelDir, 100000);
		fileUploader.setUploadItems(request);
		
		String excelName = fileUploader.getExcelName();
		// Cuts the name after the last slash or backslash, so a client path such as
		// C:\data\sales.xlsx becomes sales.xlsx.
		int pos = excelName == null ? -1 : Math.max(excelName.lastIndexOf('/'), excelName.lastIndexOf('\\'));
		if (pos >= 0) {
			excelName = excelName.substring(pos + 1);
		}
		if ( excelName == null || !excelName.endsWith(".xlsx")) {
			
			ExcelHead head = new ExcelHead(null);
			head.setMsg("File must be in form of Excel Workbook (.xlsx)");
			return head;
		}
		// The limit is the account's excel_file_size when that is positive, otherwise 2000; the
		// uploaded size is compared against it directly.
		int acctLimit = 2000;  // 2 MB
		if (acctprop.excel_file_size() > 0 ) 
			acctLimit = acctprop.excel_file_size();
		int excelSize = fileUploader.getExcelSize();
		if (excelSize > acctLimit) {
			ExcelHead head = new ExcelHead(null);
			head.setMsg("File size must be " + acctLimit
					+ "Kb or less. The size of " + excelName + " is " 
					+ excelSize + " KB");
			return head;
		}

		// The file is written before parsing because POIExcel and POIExcelCheck both open it by
		// path.
		fileUploader.writeUploadFile();
		String file = excelDir + sep + excelName;
		String msg = null;
		POIExcel poi = null;
		try {
			poi = new POIExcel(file);
		} catch (Exception e) {
			msg = "The first sheet of Excel does not seem to be "
					+ "in tabulated format.";
			msg += e.getMessage();
			log.error(msg, e);
		}
		if (msg != null) {
			ExcelHead head = new ExcelHead(null);
			head.setMsg(msg);
			return head;
		}
		try {
			POIExcelCheck poiCheck = new POIExcelCheck(file);
			// The uniformity check always treats the first row as a header, whatever topLineIsHead
			// says; finding more than one type set is rejected as untabulated.
			boolean firstRowHeadX = true;
			Set<Integer> types = poiCheck.types(firstRowHeadX);
			if (poiCheck.getErrorMsg() != null ) {
				ExcelHead head = new ExcelHead(null);
				head.setMsg(poiCheck.getErrorMsg());
				return head;
			} else if ( types.size() > 1) {
				System.out.println("types=" + types.size());
				ExcelHead head = new ExcelHead(null);
				msg = "The first sheet of Excel does not seem to be "
						+ "in tabulated format.";
				head.setMsg(msg);
				return head;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		XSSFSheet sheet = poi.excelSheet(0);

		// getLastRowNum is zero-based, so a sheet with 101 physical rows reports 100 and passes a
		// limit of 100.
		int rownum = sheet.getLastRowNum();
		if (rownum > acctprop.records_per_upload()) {
			ExcelHead head = new ExcelHead(null);
			String msg0 = "Rows in file must be " + acctprop.records_per_upload() + " or fewer. ";
			msg0 += " (rows in file: " + rownum + ").";
			head.setMsg(msg0);
			return head;
		}
		String first = UploadUtil.getRequestParam(request, "topLineIsHead", "");
		boolean firstRowHead = first.equals("y");
		poi.setFirstRowHead(firstRowHead);
		// Names must be read first, because the type and length passes fill in the same ColAttr
		// list.
		List<ColAttr> attrs = poi.columnAttrName(firstRowHead);
		poi.columnAttrType(attrs, firstRowHead);
		poi.columnLength(attrs, firstRowHead);
		List<ExcelRow> rows = new ArrayList<ExcelRow>();
		for (ColAttr col : attrs) {
			ExcelRow row = new ExcelRow(col.name, col.len, col.dec, col.type);
			rows.add(row);
		}
		
		HttpSession ses = request.getSession();
		// Later steps retrieve the parsed workbook from the session under this key.
		ses.setAttribute(ExcelHead.SES_POI_EXCEL, poi);

		String filename = CreateTableExcel2.cleanFileName(excelName);
		// stripEnd treats xlsx as a set of characters and removes any trailing run of x, l and s,
		// not only the literal suffix, before the extension is appended again.
		filename = StringUtils.stripEnd(filename, "xlsx");
		filename += ".xlsx";
		ExcelHead head = new ExcelHead(filename);
		
		// dirfile holds the cleaned name, while the file on disk was saved under excelName.
		String dirfile = filename;
		head.setDirfile(dirfile);
			
		head.setRows(rows);
		return head;
	}
	

	
	/**
	 * mpowerRoot is concatenated directly, so it must end with a separator.
	 */
	String excelDir() {
		String sep = File.separator;
		return mpowerRoot + "mrcwebgui" + sep + "excel-upload";
	}

}
