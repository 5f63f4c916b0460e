/*
 * Wraps pasted text in the superclass's comma-separated reader and lets a caller split the header
 * line from the data records. readHeaders loads all records once, keeps the first as headers and
 * holds the rest for getRecords; without it, getRecords asks the superclass on every call. Null
 * input reads as empty text.
 */
package mrc.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Delimited text pasted into the table builder, read with the CSV rules of
 * com.jaldelor.mnt_upload.CsvReader, with a header line that can be read on its own first.
 */
public class CsvReader extends com.jaldelor.mnt_upload.CsvReader {

	/**
	 * Empty until readHeaders finds a record, so getColumnCount is 0 before then or for empty
	 * input.
	 */
	private String[] headers = new String[0];
	private ArrayList<String[]> rest;	// the records after the header, once readHeaders has run

	CsvReader(String data) {
		super(new BufferedReader(new StringReader(data == null ? "" : data)), ',');
	}

	public static CsvReader parse(String data) {
		return new CsvReader(data);
	}

	/** Reads the first record as the header; false when there is no record. */
	public boolean readHeaders() throws IOException {
		rest = new ArrayList<String[]>(super.getRecords(0));
		if (rest.isEmpty()) {
			return false;
		}
		// The header is removed from rest, so later getRecords calls return data lines only.
		headers = rest.remove(0);
		return true;
	}

	public String[] getHeaders() {
		return headers;
	}

	/** number of columns of the header */
	public int getColumnCount() {
		return headers.length;
	}

	/**
	 * The records; with topLineIsHead 1 the first line is the header and is left out (once: after
	 * readHeaders it is already out).
	 */
	@Override
	public ArrayList<String[]> getRecords(int topLineIsHead) {
		// Once readHeaders has run, the argument is ignored, so passing 1 does not drop a second
		// line.
		if (rest != null) {
			return rest;
		}
		return new ArrayList<String[]>(super.getRecords(topLineIsHead));
	}
}
