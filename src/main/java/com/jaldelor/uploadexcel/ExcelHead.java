/*
 * Carries the outcome of inspecting an uploaded workbook: either msg with a rejection, or a file
 * name, dirfile and column rows for the table form. SES_POI_EXCEL is the session key for the
 * parsed workbook.
 */
package com.jaldelor.uploadexcel;

import java.util.ArrayList;
import java.util.List;

public class ExcelHead {
	private String fileName = "";
	private String dirfile = "";
	private String fileDesc = "";
	private List<ExcelRow> rows = new ArrayList<ExcelRow>();
	private String msg;
	public static String SES_POI_EXCEL = "POI-ecel-in-session";
	
	/**
	 * A null name leaves every field at its empty default. Otherwise the text from the last dot
	 * onward is dropped, so q1.data.xlsx becomes q1.data; a leading dot at position 0 is kept.
	 */
	public ExcelHead(String fileName) {
		if (fileName == null) {
			return;
		}
		int pos = fileName.lastIndexOf(".");
		if (pos > 0) {
			fileName = fileName.substring(0, pos);
		}
		this.fileName = fileName;
		this.fileDesc = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public List<ExcelRow> getRows() {
		return rows;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRows(List<ExcelRow> rows) {
		this.rows = rows;
	}

	public String getDirfile() {
		return dirfile;
	}

	public void setDirfile(String dirfile) {
		this.dirfile = dirfile;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
