/*
 * Builds a streaming xlsx workbook with one sheet from table cell text. Callers add rows through
 * `addRow` or `addRows`, giving per-column data types (1 string, 2 date, otherwise number) and
 * optional decimal counts. `createCell2` turns each text into a string, date or numeric cell with
 * a matching number format. Per-column style strings in `tdStyleAttrs` are parsed into background
 * and font colours. Number styles are cached in `styles` by pattern and column style, and may be
 * replaced by shared per-column styles in `cellStyles`. Images can be anchored at a cell, columns
 * auto-sized, and the finished workbook taken from `getWorkbook`.
 */
package com.jaldelor.report.output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.NumberUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class HtmlToExcel {
	private Workbook workbook;
	private String realPath;
	private CellStyle cellStyleISO;
	private CellStyle cellStyleUSA;
	private CellStyle cellStyleUSA2;
	private CellStyle cellStyleYMD;
	/**
	 * An optional style per column index; when present it replaces the cached number style for
	 * that column.
	 */
	public List<XSSFCellStyle> cellStyles;
	/**
	 * Style text per column index, as semicolon-separated "name:value" pairs, read by
	 * `parseStyleAttribute`.
	 */
	public List<String> tdStyleAttrs;


	// check string to date
	DateFormat dfISO = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * These parsers keep `SimpleDateFormat`'s default lenient mode, so out-of-range fields roll
	 * over instead of failing.
	 */
	DateFormat dfUSA = new SimpleDateFormat("MM/dd/yyyy");
	DateFormat dfUSA2 = new SimpleDateFormat("MM/dd/yy");
	DateFormat dfYMD = new SimpleDateFormat("yyyyMMdd");

	private static final Logger log = LogManager.getLogger(HtmlToExcel.class.getName());

	public HtmlToExcel(String realPath) {
		this.realPath = realPath;
		// Keeps a window of 1000 rows in memory; older rows are flushed and can no longer be
		// reached through the sheet.
		workbook = new SXSSFWorkbook(1000);
		workbook.createSheet("Sheet1");

		CreationHelper createHelper = workbook.getCreationHelper();
		cellStyleISO = workbook.createCellStyle();
		cellStyleUSA = workbook.createCellStyle();
		cellStyleUSA2 = workbook.createCellStyle();
		cellStyleYMD   = workbook.createCellStyle();

		cellStyleISO.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd"));
		cellStyleUSA.setDataFormat(createHelper.createDataFormat().getFormat("MM/dd/yyyy"));
		cellStyleUSA2.setDataFormat(createHelper.createDataFormat().getFormat("MM/dd/yy"));
		cellStyleYMD.setDataFormat(createHelper.createDataFormat().getFormat("yyyyMMdd"));
	}

	/**
	 * `rowCount` is the first row index and grows by one per row. Each row needs a type for every
	 * cell, and decimals are always 0 here.
	 */
	public void addRows(List<List> rows, int rowCount, List<Integer> celltypes) {
		Sheet sheet = workbook.getSheetAt(0);
		int datatype;
		String datastr;
		for(List tds: rows) {
			Row row = sheet.createRow(rowCount++);
			int n = tds.size();
			for(int i = 0; i < n; i++) {
				datatype = celltypes.get(i);
				datastr = (String) tds.get(i);
				createCell2(workbook, row, i, datatype, 0, datastr);
			}
		}
	}


	public void addRow(List<String> tds, int rowCount, List<Integer> celltypes, List<Integer> decimals) {
		Sheet sheet = workbook.getSheetAt(0);
		Row row = sheet.createRow(rowCount);

		// A null row still produces a row, with one empty string cell in column 0.
		if(tds == null) {
			createCell2(workbook, row, 0, 1, 0, "");
			return;
		}
		int n = tds.size();
		for(int i = 0; i < n; i++) {
			int datatype = 1;
			int dec = 0;
			if(celltypes != null) {
				// A row longer than `celltypes` or `decimals` stops at the first column without an
				// entry, so later cells are not written.
				if(i >= celltypes.size())
					return;
				datatype = celltypes.get(i);

				if(decimals != null) {
					if(i >= decimals.size())
						return;
					dec  = decimals.get(i);
				}
			}
			createCell2(workbook, row, i, datatype, dec, tds.get(i));
		}
	}


	public void insertImage(int col, int row, String img) {
		// The image path is relative to `realPath`. A name ending in PNG (any case) is added as
		// PNG, otherwise as JPEG.
		String filepath = realPath + File.separator + img;
		try {
			InputStream is = new FileInputStream(filepath);
			byte[] bytes = IOUtils.toByteArray(is);
			int picType = Workbook.PICTURE_TYPE_JPEG;
			if(filepath.toUpperCase().endsWith("PNG")) {
				picType = Workbook.PICTURE_TYPE_PNG;
			}
			int pictureIdx = workbook.addPicture(bytes, picType);
			is.close();
			Sheet sheet = workbook.getSheetAt(0);
			Drawing drawing = sheet.createDrawingPatriarch();
			CreationHelper helper = workbook.getCreationHelper();
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(col);
			anchor.setRow1(row);
			Picture pict = drawing.createPicture(anchor, pictureIdx);
			// Sizes the picture to its own dimensions, starting from the anchor's top-left cell.
			// Read errors are only printed.
			pict.resize();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setAutoSize(int cols) {
		if (workbook == null) {
			return;
		}

		Sheet poiSheet = workbook.getSheetAt(0);
		if (poiSheet instanceof SXSSFSheet) {
			SXSSFSheet sxssfSheet  = (SXSSFSheet) poiSheet;
			// All columns are tracked just before sizing; columns at or above `cols` are left as
			// they are.
			sxssfSheet.trackAllColumnsForAutoSizing();
			for (int i = 0; i < cols; i++) {
				if (sxssfSheet.isColumnTrackedForAutoSizing(i)) {
					poiSheet.autoSizeColumn(i);
				}

			}
		}
	}

	/**
	 * Number styles cached by format pattern and td style attribute, so cells with the same
	 * pattern and the same style share one workbook style.
	 */
	Hashtable<String,CellStyle> styles = new Hashtable<String, CellStyle>();
	// datatype: 1 = string, 2 = date, otherwise number
	private void createCell2(Workbook wb, Row row, int col, int datatype, int dec, String datastr) {
		Cell cell = row.createCell(col);
		if(datatype == 1) {
			// A new style is created for each string or date cell whose column has a style string;
			// without one, the style passed is null.
			XSSFCellStyle cellStyleX = setStyleAttributes(null, col);
			cell.setCellStyle(cellStyleX);
			cell.setCellValue(datastr);
			return;
		} else if(datatype == 2) {
			XSSFCellStyle cellStyleX = setStyleAttributes(null, col);
			cell.setCellStyle(cellStyleX);
			// Trimmed values shorter than 8 characters are written as blank.
			if(datastr.trim().length()<8) {
				cell.setCellValue("");
				return;
			}
			Date	date = new Date();

			int iso = StringUtils.countMatches(datastr, "-");
			int usa = StringUtils.countMatches(datastr, "/");

			String dd = datastr.trim();
			try {
				// The format is chosen by separator counts: two hyphens mean yyyy-MM-dd; two
				// slashes mean MM/dd/yyyy at length 10 or MM/dd/yy at length 8; no separators and
				// eight digits mean yyyyMMdd. Anything else stays text.
				if(iso == 2) {
					cell.setCellStyle(cellStyleISO);
					date = dfISO.parse(dd);
					cell.setCellValue(date);
				} else if(usa==2) {
					if(dd.length()==10) {
						cell.setCellStyle(cellStyleUSA);
						date = dfUSA.parse(dd);
						cell.setCellValue(date);
					} else if(dd.length()==8) {
						cell.setCellStyle(cellStyleUSA2);
						date = dfUSA2.parse(dd);
						cell.setCellValue(date);
					} else {
						cell.setCellValue(datastr);
					}
				} else if(iso==0 && usa==0) {
					if(dd.length()==8 && StringUtils.isNumeric(dd)) {
						cell.setCellStyle(cellStyleYMD);
						date = dfYMD.parse(dd);
						cell.setCellValue(date);
					}  else {
						cell.setCellValue(datastr);
					}
				} else {
					cell.setCellValue(datastr);
				}
			}
			catch (ParseException e) {
				// When parsing fails, the trace is printed and the cell keeps its date style
				// without a value.
				e.printStackTrace();
			}
			return;

		}
		// number
		boolean isCurrency=false;
		if(datastr != null && datastr.startsWith("$"))
			isCurrency=true;
		else {
			// Commas are removed only for this check; the text passed on still contains them.
			String datastr0 = StringUtils.replace(datastr, ",", "");
			if(!NumberUtils.isNumber(datastr0)) {
				cell.setCellValue(datastr);
				return;
			}
		}

		// A leading "$" is stripped here and a currency style set, so only the digits reach the
		// `Scanner`.
		datastr = checkCellStyle(datastr, cell);
		double val = 0d;
		try{
			Scanner scan = new Scanner(datastr);
			val = scan.nextDouble();
			// Currency cells keep the style from `checkCellStyle`, and zero values get no number
			// pattern.
			if(isCurrency || val == 0.0) {
				;
			} else {
				// With no decimal count given, it is taken from the digits after the last dot. For
				// example, "3.125" gives `dec` 3 and pattern "0.000".
				if(dec==0) {
					int pos = datastr.lastIndexOf(".");
					if(pos>=0 && datastr.length()>1) {
						int decLen = datastr.substring(pos+1).length();
						dec = decLen;
					}
				}
				DataFormat dataFormat = wb.createDataFormat();
				String pattern = "0";
				if(dec>0) {
					pattern+=".";
					for(int i=0;i<dec;i++)
						pattern+="0";
				}
				// Integers with a leading zero get one "0" per character so the zeros show. For
				// example, "007" gives pattern "000".
				if(datastr.startsWith("0") && pattern.indexOf(".")<0) {
					int len = datastr.trim().length();
					for(int i=1;i<len;i++)
						pattern+="0";
				}

				// The key joins the pattern and the column's style text, such as "0.00@" for an
				// unstyled column. Cells in different columns with equal text share one style.
				String styleKey = pattern + "@" + (tdStyleAttrs != null && tdStyleAttrs.size() > col ? tdStyleAttrs.get(col) : "");
				XSSFCellStyle style1 = (XSSFCellStyle) styles.get(styleKey);
				if(style1==null) {
					style1 = (XSSFCellStyle) workbook.createCellStyle();
					short fmt = dataFormat.getFormat(pattern);
					style1.setDataFormat(fmt);
					styles.put(styleKey, style1);
					log.info("created new style. fmt="+fmt+", val="+val+", dec="+dec+", pattern="+pattern);
				}

				// The cached style is reused for cells with the same style, so its fill is cleared
				// before the style attributes are applied.
				style1.setFillForegroundColor((XSSFColor) null);
				style1.setFillPattern(FillPatternType.NO_FILL);
				// A shared per-column style takes priority, and `setStyleAttributes` then applies
				// the column colours to that shared object.
				if(cellStyles!=null && cellStyles.size()>col) {
					XSSFCellStyle checkStyle = cellStyles.get(col);
					if(checkStyle!=null) // share the style in cellStyles.
						style1 = checkStyle;
				}
				setStyleAttributes(style1, col);
				cell.setCellStyle(style1);
			}
			cell.setCellValue(val);
			scan.close();
		}
		catch (InputMismatchException e){
			cell.setCellValue(datastr);
		} catch (Exception e) {
			cell.setCellValue(datastr);
		}
	}


	/**
	 * Returns null only when there is neither a style to start from nor a column style string.
	 * Colours written as "#" followed by hex digits are decoded into bytes for `XSSFColor`.
	 */
	XSSFCellStyle setStyleAttributes(XSSFCellStyle cellStyle, int col) {
		Map<String, String> styleMap = parseStyleAttribute(col);
		if(cellStyle==null && styleMap==null)
			return null;
		if(cellStyle==null)
			cellStyle =  (XSSFCellStyle) workbook.createCellStyle();
		if(styleMap==null) {
			return cellStyle;
		}
		String bgColor = styleMap.get("background");
		String fontColor = styleMap.get("font-color");
		try {
			if(bgColor!=null && bgColor.trim().startsWith("#")) {
				byte[] rgbB = Hex.decodeHex(bgColor.substring(1));
				XSSFColor color = new XSSFColor(rgbB, null);
				cellStyle.setFillForegroundColor(color);
				cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			}
			if(fontColor!=null && fontColor.trim().startsWith("#")) {
				byte[] rgbB = Hex.decodeHex(fontColor.substring(1));
				XSSFColor color = new XSSFColor(rgbB, null);
				// A new font is created each time a font colour is applied.
				XSSFFont font = (XSSFFont) workbook.createFont();
				font.setColor(color);
				cellStyle.setFont(font);
			}
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		return cellStyle;
	}

	/**
	 * Splits on ";" and then ":", trimming both sides. Parts without a colon are ignored, and from
	 * "a:b:c" only "b" is kept as the value. Blank text, "#DEFAULT" or a missing column entry give
	 * null.
	 */
	Map<String, String> parseStyleAttribute(int col) {
		if(tdStyleAttrs!=null && tdStyleAttrs.size()>col) {
			String attr = tdStyleAttrs.get(col);
			if(attr!=null && !attr.trim().isEmpty() && !attr.equals("#DEFAULT")) {
				Map<String, String> styleMap = new HashMap<String, String>();
				String attrs []= attr.split(";");
				for(String prop: attrs) {
					if(prop.contains(":")) {
						String keyValueAry[] = prop.split(":");
						styleMap.put(keyValueAry[0].trim(), keyValueAry[1].trim());
					}
				}
				return styleMap;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A lone "$" is left unchanged. Otherwise format 7 is chosen when the third character from the
	 * end is a dot; for example, "$12.50" becomes "12.50" with format 7.
	 */
	private String checkCellStyle(String datastr, Cell cell) {
		if (datastr != null && datastr.startsWith("$") && datastr.length()>1) {
			datastr = datastr.substring(1);
			short format = 5;
			if(datastr.length()>3) {
				if(datastr.charAt(datastr.length()-3)=='.')
					format = 7; // currency format with two decimals
			}
			// Currency styles share the `styles` cache under keys such as "$7", which cannot clash
			// with number keys because those always contain "@".
			CellStyle currencyStyle = styles.get("$" + format);
			if(currencyStyle==null) {
				currencyStyle = workbook.createCellStyle();
				currencyStyle.setDataFormat(format);
				styles.put("$" + format, currencyStyle);
			}
			cell.setCellStyle(currencyStyle);
		}
		return datastr;
	}

	// create xls workbook if none exists
	private void createWorkbookxx() {
		if (workbook == null) {
			workbook = new HSSFWorkbook();
			workbook.createSheet("Sheet1");
		}
	}

	/**
	 * Works like `insertImage`, but takes a full file path and the caller's workbook, helper and
	 * sheet.
	 */
	void addImage(Workbook wb, CreationHelper helper, Sheet sheet, int col, int row, String filepath) {
		try {
			InputStream is = new FileInputStream(filepath);
			byte[] bytes = IOUtils.toByteArray(is);
			// Adds a picture to the workbook
			int picType = Workbook.PICTURE_TYPE_JPEG;
			if(filepath.toUpperCase().endsWith("PNG")) {
				picType = Workbook.PICTURE_TYPE_PNG;
			}
			int pictureIdx = wb.addPicture(bytes, picType);
			is.close();
			// Create the drawing patriarch. This is the top level container for all shapes
			// including charts
			Drawing drawing = sheet.createDrawingPatriarch();
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(col);
			anchor.setRow1(row);

			// Creates a picture
			Picture pict = drawing.createPicture(anchor, pictureIdx);
			pict.resize();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public Workbook getWorkbook() {
		return workbook;
	}

	public List<String> getTdStyleAttrs() {
		return tdStyleAttrs;
	}

	public void setTdStyleAttrs(List<String> tdStyleAttrs) {
		this.tdStyleAttrs = tdStyleAttrs;
	}

}
