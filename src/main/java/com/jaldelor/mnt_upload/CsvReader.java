/*
 * Splits delimited text into records, one character at a time; getRecords calls readRecord until
 * it returns null. readRecord tracks whether it is inside quotes. At a quote inside quotes it
 * reads one character ahead and steps back with mark and reset, which works because both
 * constructors take a BufferedReader or a StringReader.
 */
package com.jaldelor.mnt_upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads delimited text (CSV or tab separated) into records. A field may be quoted with double
 * quotes; inside quotes the delimiter and line breaks are data and "" stands for one quote.
 * Empty lines are skipped.
 */
public class CsvReader
{
	private static final Logger log = LogManager.getLogger(CsvReader.class);

	private Reader in;
	private char delimiter = ',';

	public CsvReader(BufferedReader in, char delimiter)
	{
		this.in = in;
		this.delimiter = delimiter;
	}

	private CsvReader(Reader in)
	{
		this.in = in;
	}

	/** Reader of CSV data held in a string, e.g. pasted into a form. */
	public static CsvReader parse(String data)
	{
		return new CsvReader(new StringReader(data == null ? "" : data));
	}

	public void setDelimiter(char delimiter)
	{
		this.delimiter = delimiter;
	}

	/**
	 * All records, without the first headerLines ones (0 keeps them all). A read failure is logged
	 * and the records read so far are returned.
	 */
	public List<String[]> getRecords(int headerLines)
	{
		List<String[]> records = new ArrayList<String[]>();
		try {
			String[] record;
			int n = 0;
			while ((record = readRecord()) != null) {
				// Counts records, not text lines: empty lines are skipped before counting, and a
				// quoted field spanning several lines is one record.
				if (n++ < headerLines) continue;
				records.add(record);
			}
		} catch (IOException e) {
			log.error("Cannot read CSV data", e);
		}
		return records;
	}

	/** next record, or null at the end of the data */
	private String[] readRecord() throws IOException
	{
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		int c;
		while ((c = in.read()) != -1) {
			char ch = (char) c;
			if (quoted) {
				if (ch == '"') {
					in.mark(1);
					int next = in.read();
					if (next == '"') {
						field.append('"');
					} else {
						quoted = false;
						if (next != -1) in.reset();
					}
				} else {
					field.append(ch);
				}
				continue;
			}
			// A \r outside quotes is dropped, so \r\n ends a line just like \n; inside quotes it
			// stays data.
			if (ch == '\r') continue;
			if (ch == '\n') {
				if (!any && field.length() == 0) continue; // empty line
				break;
			}
			any = true;
			if (ch == delimiter) {
				fields.add(field.toString());
				field.setLength(0);
			} else if (ch == '"' && field.length() == 0) {
				quoted = true;
			} else {
				field.append(ch);
			}
		}
		// Returns null only when the data ends before any character of a record; a last line
		// without \n still returns its fields. Example: a,"x""y",c gives a, x"y and c.
		if (!any && field.length() == 0 && fields.isEmpty()) return null;
		fields.add(field.toString());
		return fields.toArray(new String[0]);
	}

	public void close() throws IOException
	{
		in.close();
	}
}
