package com.jaldelor.report.output;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Scanner;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * Callback for Swing's HTML parser. It collects each table row's cell texts and passes the rows to
 * HtmlToExcel, guessing number or text per column from the first NUM_CHECK rows.
 */
class HTMLParser extends HTMLEditorKit.ParserCallback {

	private List<String> tds; // content of one row

	private List<List> rows;

	private List<Integer> cellTypes; // cell content types, numeric or text? aligned with tds in a row
	private List<String> styleAttrs; // style property for each td in a row
	private List<Integer> cellTypesTH; // cell content types from TH, numeric or text? aligned with tds in a row
	private List<XSSFCellStyle> cellFormatsTH; // cell data formats from TH, aligned with tds in a row
	private List<Integer> decimals; // number of decimal places from tds in a row

	private boolean isTd; // check if it is td
	private boolean isTh; // check if it is th
	private boolean isI; // check if in
	private String text; // content of td
	private int rowCount;
	private boolean addedRow; // have we added a row?

	private int colspanNum; // number of colspan for the TD tag
	private String saveText;

	private HtmlToExcel toExcel;

	/**
	 * Rows at or past this count get no type detection and reuse the cellTypes of the last checked
	 * row.
	 */
	public static int NUM_CHECK = 1000; // only check 1000 rows to save time

	Workbook workBook;

	public HTMLParser(HtmlToExcel toExcel) {
		this.toExcel = toExcel;
	}

	public HTMLParser(HtmlToExcel toExcel, Workbook workBook) {
		this.toExcel = toExcel;
		this.workBook = workBook;
	}

	@Override
	public void handleText(char[] data, int pos) {
		// Only leading Unicode space separators become plain spaces so that trim can remove them,
		// e.g. a non-breaking space. Each call replaces text, so only the last text chunk of a
		// cell is kept.
		if (isTd) {
			/*
			 * data may start with space separator characters so I remove those in this code
			 */
			for (int i = 0; i < data.length; i++) {
				int type = Character.getType(data[i]);
				if (type == Character.SPACE_SEPARATOR) {
					data[i] = (char) 32; // replace it with a plain space
				} else {
					break;
				}
			}
			text = new String(data);
			text = text.trim();
		}
	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet aset, int pos) {
		// The row's cell and style lists start empty, and text is cleared so earlier text is not
		// taken as the first cell.
		if (tag == HTML.Tag.TR) {
			tds = new ArrayList<>();
			styleAttrs = new ArrayList<>();
			text = null;
		}
		if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
			// rather than put a flag on or off to make data too hard to extract
			isTd = true;
		}
		if (tag == HTML.Tag.TH) {
			isTh = true;
		}
		if (tag == HTML.Tag.I) {
			if (text != null && text.trim().length() > 0) {
				saveText = text; // this is to temporarily save the text
				isI = true;
			}
		}
		if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
			// One style entry per cell in cell order, null when absent.
			String styleAttr = (String) aset.getAttribute(HTML.Attribute.STYLE);
			styleAttrs.add(styleAttr);

			/*
			 * this is for use with TH, take the TARGET attributes put in the web page for
			 * each column this is to save INT or STRING type for each cell
			 */
			if (tag == HTML.Tag.TH) {
				if (cellTypesTH == null)
					cellTypesTH = new ArrayList<>();
				if (cellFormatsTH == null)
					cellFormatsTH = new ArrayList<>();
				// TARGET holds the column's integer type code. Without it the column gets 999,
				// meaning decide from the values, once per spanned column; e.g. colspan 3 adds
				// three 999 entries. A non-numeric TARGET or TH colspan throws here.
				String thtype = (String) aset.getAttribute(HTML.Attribute.TARGET);
				String thFormat = (String) aset.getAttribute(HTML.Attribute.VALUETYPE);
				if (thtype != null)
					cellTypesTH.add(Integer.parseInt(thtype));
				else {
					String colspan = (String) aset.getAttribute(HTML.Attribute.COLSPAN);
					int cols = 0;
					// let's see if TH has colspan, if so, put spaces
					if (colspan != null && colspan.trim().length() > 0) {
						cols = Integer.parseInt(colspan.trim());
						if (cols > 1) {
							for (int i = 1; i < cols; i++)
								cellTypesTH.add(999); // type decided by the column values
						}
					}
					cellTypesTH.add(999); // type decided by the column values
				}
				// VALUETYPE becomes an Excel number format for that header cell only when a
				// workbook was given.
				if (thFormat != null && workBook != null) {
					XSSFCellStyle style = (XSSFCellStyle) workBook.createCellStyle();
					DataFormat format = workBook.createDataFormat();
					style.setDataFormat(format.getFormat(thFormat));
					cellFormatsTH.add(style);
				} else {
					cellFormatsTH.add(null);
				}
				// The list itself is handed over, so styles added by later TH cells reach toExcel
				// too.
				toExcel.cellStyles = cellFormatsTH;
			}

			String colspan = (String) aset.getAttribute(HTML.Attribute.COLSPAN);
			if (colspan == null || colspan.trim().length() == 0)
				return;
			try {
				// A non-numeric colspan leaves colspanNum at 0, so no padding is added for that
				// cell.
				colspanNum = Integer.parseInt(colspan);
			} catch (Exception e) {
				// ignore a non-numeric colspan
			}
		}
	}

	@Override
	public void handleEndTag(HTML.Tag tag, int pos) {
		if (tag == HTML.Tag.TABLE) {
			if (tds != null && tds.size() > 0)
				toExcel.setAutoSize(tds.size());
			cellTypes = null; // reset cellTypes when the table is finished
			cellTypesTH = null; // header types belong to the finished table only
			cellFormatsTH = null; // and so do header formats
			toExcel.cellStyles = null;
		}
		if (tag == HTML.Tag.TR) {
			boolean isThRow = isTh;
			if (isTh) {
				isTh = false;
			}

			// Rows with no cells or a single blank cell are dropped. Header rows are added but not
			// used for type detection.
			if (tds.size() > 0) {
				String td1 = tds.get(0);
				if (tds.size() > 1 || td1.trim().length() > 0) {
					if (!isThRow && rowCount < NUM_CHECK) // don't check thead row or beyond 1000 rows
						setCellType(tds);
					toExcel.setTdStyleAttrs(styleAttrs);
					toExcel.addRow(tds, rowCount, cellTypes, decimals);
					rowCount++;
					addedRow = true;

				}
			}

			saveText = null;
		}
		if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
			isTd = false;
			if (text == null)
				text = ""; // this is in case the TD tag does not have any text

			if (saveText != null && saveText.trim().length() > 0) {
				tds.add(saveText);
				saveText = null;
			} else {
				tds.add(text);
				text = null;
			}
		}

		// Pads after a spanning cell to keep later cells in their columns, e.g. colspan 3 adds two
		// " " cells.
		if (tag == HTML.Tag.TD && colspanNum > 0) {
			for (int i = 0; i < colspanNum - 1; i++) {
				tds.add(" "); // put spaces for the colspan table cell
			}
			colspanNum = 0;
		}
		if (tag == HTML.Tag.TH && colspanNum > 0) {
			for (int i = 0; i < colspanNum - 1; i++) {
				tds.add(" "); // put spaces for the colspan table cell
			}
			colspanNum = 0;
		}

	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet aset, int pos) {
		if (tag == HTML.Tag.IMG) {
			String src = (String) aset.getAttribute(HTML.Attribute.SRC);
			int pos0 = src.indexOf("temp/");

			if (pos0 < 0)
				return;
			String img = src.substring(pos0);
			// Only src paths containing "temp/" are inserted, at column 1 on the next row, and 18
			// rows are skipped; e.g. rowCount 5 puts the image at row 6 and the next table row at
			// 24.
			toExcel.insertImage(1, ++rowCount, img);
			rowCount += 18; // reserving this many rows for the image
		}
	}

	@Override
	public void handleComment(char[] data, int pos) {

	}

	@Override
	public void handleError(String errorMsg, int pos) {
	}

	/**
	 * Starts from the header types, with 999 turned into 0 (number); header types 1 and 2 are
	 * kept. A value makes its column text (1) when it has a leading zero, any letter, or does not
	 * parse as a double. decimals holds the digit count after the last '.', e.g. "12.345" gives 3.
	 */
	void setCellType(List<String> tds) {
		cellTypes = new ArrayList<>();
		decimals = new ArrayList<>();
		if (cellTypesTH == null) { // fill in 999s if TH has no TARGET properties
			cellTypesTH = new ArrayList<>();
			for (int i = 0; i < tds.size(); i++)
				cellTypesTH.add(999); // type decided by the column values
		}
		// A row must not have more cells than there are header types, since types are indexed by
		// cell position.
		cellTypes.addAll(cellTypesTH);
		for (int i = 0; i < tds.size(); i++) {
			if (cellTypesTH != null && cellTypesTH.get(i) == 999) {
				cellTypes.set(i, 0); // default is number
				// if cellType == 999, then base on the value of that column get cellType
				// else use the cellTypesTH, from the "TARGET" in TH
			}
		}
		for (String td1 : tds)
			decimals.add(0);

		for (int i = 0; i < tds.size(); i++) {
			if (cellTypes.get(i) == 1 || cellTypes.get(i) == 2)
				continue; // don't override string or formula types
			String datastr = tds.get(i);
			if (datastr.length() == 0)
				continue;

			// One leading "$" is dropped before testing, so "$12.50" is a number with 2 decimals.
			if (datastr.startsWith("$"))
				datastr = datastr.substring(1);
			// Leading zeros are kept as text, e.g. "007"; "0.5" and "00.5" remain numbers.
			if (datastr.length() > 1 && datastr.charAt(0) == '0' && !datastr.startsWith("0.")
					&& !datastr.startsWith("00."))
				cellTypes.set(i, new Integer(1)); // string
			else if (hasLetters(datastr))
				cellTypes.set(i, new Integer(1)); // string
			else {
				try {
					// Scanner parses by the default locale, so the accepted decimal and grouping
					// marks follow it.
					Scanner scan = new Scanner(datastr);
					scan.nextDouble();
					scan.close();
					// if no exception, then it is a number
					int pos = datastr.lastIndexOf(".");
					if (pos >= 0 && datastr.length() > 1) {
						int decLen = datastr.substring(pos + 1).length();
						decimals.set(i, decLen); // set the decimals
					}
				} catch (InputMismatchException e) {
					cellTypes.set(i, new Integer(1)); // string
				} catch (Exception e) {
					cellTypes.set(i, new Integer(1)); // string
				}
			}
		}
	}

	/**
	 * Any Unicode letter counts; null has none.
	 */
	public boolean hasLetters(String str) {
		boolean has = false;
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (Character.isLetter(str.charAt(i)) && str.charAt(i) != '$') {
				has = true;
				break;
			}
		}
		return has;
	}
}
