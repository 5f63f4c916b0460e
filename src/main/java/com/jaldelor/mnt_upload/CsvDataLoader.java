/*
 * Turns CSV text, given either as a string or as a file path, into string rows with CsvReader and
 * hands them to AbstractLoader.load. A csvdelimiter of 0 selects tab, and any other value selects
 * comma.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CsvDataLoader extends AbstractLoader
{
	private static final Logger log = LogManager.getLogger(CsvDataLoader.class);

	/**
	 * Parses dataSource as the CSV content itself rather than as a path.
	 */
	public void loadFormCsv(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, String dsname
			, List<Object[]> rowsWithError, String dataSource)
	{

		List<String[]> csvRows = new ArrayList<String[]>();

		CsvReader reader = CsvReader.parse(dataSource);
	    char delimiter = (attr.getCsvdelimiter() == 0 ? '\t' : ',');
	    reader.setDelimiter(delimiter);

		int topLineHaed	= 0;
		csvRows 			= reader.getRecords(topLineHaed);
		this.load( appfields,  attr,  sqlstmt,  dsname, rowsWithError, csvRows);

	}
	/**
	 * If the file cannot be opened, the error is printed and load receives an empty list, so the
	 * upload ends with the "no row" status.
	 */
	public void loadCsvFile(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, String dsname
							, List<Object[]> rowsWithError, String file)
	{

		List<String[]> csvRows = new ArrayList<String[]>();

	    try {
			BufferedReader in = new BufferedReader(new FileReader(file));
		    char delimiter = (attr.getCsvdelimiter() == 0 ? '\t' : ',');


			CsvReader reader = new CsvReader(in, delimiter);
			// as in loadFormCsv: load() drops the header row itself
			int	topLineHaed	= 0;

			csvRows 			= reader.getRecords(topLineHaed);
		    in.close();
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		this.load( appfields,  attr,  sqlstmt,  dsname, rowsWithError, csvRows);
	}

}
