package rendanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MrcPaint {
	PrintWriter pw = null;
	int tableRows;
	int currentRow;
	String[] keyFieldName;
	String[][] dataTable;//dataTable[1] holds the next record when reading by result set.
	int columns;
	int searchKeysNumber;
	public int app_type;
	boolean[] isEditable;
	int[] dataType; //for displaying by case
	String[] fieldDescription;
	public MrcServlet mrcMethods;
	boolean[] doTotalLevel;
	boolean showDetail;
	int currentPage_Rows; //count of detail rows printed
	int outfmt; //1 HTML, 11 PDF
	boolean html_table_wrap;
	boolean pdf_table_wrap;
	int max_columns = 6;
	boolean byResultSet; //need retrieve next data
	int totalRecords; //number of records or rows
	double[][] totalLevels; //accumulate field total for each level

	String tableHeader;
	String tableFooter;
	String detailLevel;
	String grandLevel;
	String[] subLevel;
	int subRows; //rows of current level
	int[] subRecords;

	public void createCSV(BufferedReader br, PrintWriter pw, int type, String sep, Object obj, boolean byResultSet, int totalRecords) {
//type:		0 also writes the header line first.
		String line = "";
		String suffix = "";
		this.byResultSet = byResultSet;
		this.totalRecords = totalRecords;
		sep = (sep == null || sep.length() == 0)?",":sep;
		// Page breaks are never taken in CSV output.
		take_pagebreak = false;
		// One record counter is kept per search key, reset on each call.
		subRecords = new int[searchKeysNumber];
		if(br != null) {
			try {
				String lineString;
				while(br.ready()) {
					lineString = br.readLine();
					if(lineString.indexOf("BEGIN_REPORT_CSV_FORMAT") >= 0) break;
					}
				while(br.ready()) {
					lineString = br.readLine();
					if(lineString.indexOf("END_REPORT_CSV_FORMAT") >= 0) break;
					if(lineString.indexOf("BEGIN_REPORT_TABLE_HEADER") >= 0) {
						tableHeader="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_REPORT_TABLE_HEADER") >= 0) break;
							tableHeader = tableHeader + (((lineString=lineString.trim()).length() > 0 )?lineString:"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_DETAIL_LEVEL") >= 0) {
						detailLevel="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_DETAIL_LEVEL") >= 0) break;
							detailLevel = detailLevel + (((lineString=lineString.trim()).trim().length() > 0 )?lineString:"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_SUBLEVEL_") >= 0) {
						int pos = lineString.indexOf("BEGIN_SUBLEVEL_");
						// The offset 15 is the length of "BEGIN_SUBLEVEL_", so the field name is
						// read from just after the marker.
						String name = getFieldNameStarts0(lineString.substring(15 + pos));
						int index = mrcMethods.getField_Index(keyFieldName, name);
						// Sub-level templates are stored by the position of their field in
						// keyFieldName.
						subLevel[index] = "";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_SUBLEVEL_") >= 0) break;
							subLevel[index] = subLevel[index] + ((lineString.trim().length() > 0)?lineString.trim():"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_GRAND_LEVEL") >= 0) {
						grandLevel="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_GRAND_LEVEL") >= 0) break;
							grandLevel = grandLevel + (((lineString=lineString.trim()).trim().length() > 0 )?lineString:"");
							}
						continue;
						}
					}
				}
			catch(IOException e) {}
			if(tableHeader !=null && tableHeader.trim().length() > 0) {
				line = "";
				String [] tokens = getCSVTokens(mrcMethods.getTokens(tableHeader, ","));
				// Each token is followed by sep here, so these templates keep a trailing
				// separator, unlike the rows built from dataTable.
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				tableHeader = line;
				}
			else tableHeader = null;

			if(detailLevel !=null && detailLevel.trim().length() > 0) {
				line = "";
				String [] tokens = getCSVTokens(mrcMethods.getTokens(detailLevel, ","));
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				detailLevel = line;
				}
			else detailLevel = null;

			if(subLevel !=null) for(int k=0; k<subLevel.length; k++) {
				if(subLevel[k] !=null && subLevel[k].trim().length() > 0) {
					line = "";
					String [] tokens = getCSVTokens(mrcMethods.getTokens(subLevel[k], ","));
					for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
					subLevel[k] = line;
					}
				else subLevel[k] = null;
				}

			if(grandLevel !=null && grandLevel.trim().length() > 0) {
				line = "";
				String [] tokens = getCSVTokens(mrcMethods.getTokens(grandLevel, ","));
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				grandLevel = line;
				}
			else grandLevel = null;
			} //end of if(br != null) {

		StringBuffer sbuffer = new StringBuffer();
		if(byResultSet) { //reads and writes one record at a time
			// The reflected signature must be setNextRecordTo(String[][], double[][], int); a
			// nonzero return means another record was loaded into dataTable.
			Class[] paramTypes = {dataTable.getClass(), totalLevels.getClass(), Integer.TYPE};
			Object[] a_obj = {dataTable, totalLevels, Integer.valueOf(columns)};
			int i=0;
			Method md = null;
			try {
				md = obj.getClass().getMethod("setNextRecordTo", paramTypes);
				md.setAccessible(true);
				}
			catch(NoSuchMethodException e) {
				System.err.println(e); pw.println(e);
				}
			// A record is written before setNextRecordTo is called, so dataTable[1] must already
			// hold the first record on entry.
			while (true) {
				if(br == null) {
					line = "";
					for(int j=0; j<columns; j++) {
						if(isEditable[j]) {
							if(dataType[j] ==1) {
								line += "\"" + mrcMethods.mrcReplace(dataTable[1][j], "\"", "\"\"")  + "\"" + sep;
								}
							else line += "\"" + dataTable[1][j] + "\"" + sep;
							}
						}
					// Drops the separator left after the last column.
					if(line.length() > 0) line = line.substring(0, line.length() - sep.length());
					pw.println(line + suffix);
					}
				else {
					if(i > 0) {
						currentRow = 0;
						doSubLevel(1, "name1", "name2", pw, suffix);
						}
					currentRow = 1;
					if(showDetail) pw.println(fillRecord(detailLevel, currentRow, "name1", "name2") + suffix);
					}//end of if(br == null)

				Object rtn = null;
				try {
					rtn = md.invoke(obj, a_obj);
					// Any result other than a nonzero Integer, or any exception, falls through to
					// the break and ends the output.
					if(((Integer)rtn).intValue() !=0) {i++; continue;}
					}
				catch(IllegalAccessException e1) {System.err.println(e1); pw.println(String.valueOf(i) + e1);}
				catch(InvocationTargetException e2) {System.err.println(e2); pw.println(e2);}
				catch(Exception e) {}
				break;
				}
			// Closing sub-levels run from the innermost key (highest k) out to the outermost,
			// after the last record.
			currentRow = 1;
			for (int k=searchKeysNumber-1; k>=0; k--) {
				subRows = getSubRows(currentRow, k);
				if(hasSubLevel(k) && subRows>0) {
					pw.println(fillRecord(subLevel[k], currentRow, "name1", "name2") + suffix);
					}
				}

			if(doTotalLevel !=null && doTotalLevel[0] && grandLevel !=null && grandLevel.length() > 0) {
				pw.println(fillRecord(grandLevel, tableRows, "name1", "name2") + suffix);
				}
			return;
			}

		// Only the buffered path adds CRLF; the record-by-record path relies on println for line
		// ends.
		suffix = "\r\n";
		if(br == null) {
			for(int i=0; i<tableRows; i++) {
				line = "";
				for(int j=0; j<columns; j++) {
					if(isEditable[j]) {
						// For dataType 1, embedded double quotes are doubled so the quoted CSV
						// field stays intact.
						if(dataType[j] ==1) line += "\"" + mrcMethods.mrcReplace(dataTable[i][j], "\"", "\"\"")  + "\"" + sep;
						else line += "\"" + dataTable[i][j] + "\"" + sep;
						}
					}
				if(line.length() > 0) line = line.substring(0, line.length() - sep.length());
				sbuffer.append(line + suffix);
				}
			}
		else {
			currentRow = 0;
			for(int i=0; i<tableRows; i++) {
				if(i > 0) doSubLevel(i, "name1", "name2", sbuffer, suffix);
				currentRow = i;
				if(showDetail) 	sbuffer.append(fillRecord(detailLevel, i, "name1", "name2") + suffix);
				// Stopping at the last row keeps currentRow at tableRows-1 for the closing
				// sub-levels below.
				if (currentRow == (tableRows-1)) break;
				}

			if(tableRows > 0) { //Do sub-levels for the last row - currentRow.
				for (int k=searchKeysNumber-1; k>=0; k--) {
					// Counting from one past the last row closes every level still open at the end
					// of the table.
					subRows = getSubRows(currentRow+1, k);    //rows of this level
					if(hasSubLevel(k) && subRows>0) sbuffer.append(fillRecord(subLevel[k], currentRow, "name1", "name2") + suffix);
					}
				}

			if(doTotalLevel !=null && doTotalLevel[0] && grandLevel !=null && grandLevel.length() > 0) {
				sbuffer.append(fillRecord(grandLevel, tableRows, "name1", "name2") + suffix);
				}
			}

		// The header is inserted at the front after the body is built, so it always comes before
		// the rows.
		if(type == 0) {
			line = "";
			if(br == null) {
				for (int j=0; j<columns; j++) {
					if(isEditable[j]) line += "\"" + mrcMethods.mrcReplace(fieldDescription[j], "\"", "\"\"") + "\"" + sep;
					}
				if(line.length() > 0) { line = line.substring(0, line.length() - sep.length());
					sbuffer.insert(0, line + suffix);
					}
				}
			else if(tableHeader != null && tableHeader.trim().length() > 0) {
				// The header template is filled using the last row's index.
				sbuffer.insert(0, fillRecord(tableHeader, tableRows-1, "name1", "name2") + suffix);
				}
			}
		pw.println(sbuffer.toString());
		return;
		} //end of createCSV

	String[] recordSet = new String[3];
	String[] columnDef;

	public void fillXML(BufferedReader br, PrintWriter pw, String userfile_path) {
		fillXML(br, pw, userfile_path, null, false, 0);
	}
	
	public void fillXML(BufferedReader br, PrintWriter pw, String userfile_path, Object obj, boolean byResultSet, int totalRecords) {
		String line = "";
		tableFooter ="";
		try {
			while(br.ready()) {
				String lineString = br.readLine();
				if(lineString.indexOf("BEGIN_FIELD_DESCRIPTION") >= 0) {//use this section as table header
					tableHeader="";
					while(br.ready()) {
						lineString = br.readLine();
						// The test is > 0, so a line that starts with "user_file" is not expanded,
						// and neither is a line that calls a user method.
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_FIELD_DESCRIPTION") >= 0) break;
						tableHeader = tableHeader + (((lineString.trim().length() > 0)?(lineString + "\r\n"):""));
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_RECORDSET") >= 0) {
					boolean aftertpl = false;
					recordSet[0] = recordSet[1] = recordSet[2] ="";
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("BEGIN_RECORD_TEMPLATE") >= 0) {
							while(br.ready()) {
								lineString = br.readLine();
								if(lineString.indexOf("END_RECORD_TEMPLATE") >= 0) break;
								recordSet[1] = recordSet[1] + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
								}
							// Lines before the record template go to recordSet[0] and lines after
							// it go to recordSet[2].
							aftertpl = true;
							continue;
							}
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_RECORDSET") >= 0) break;
						recordSet[aftertpl?2:0] = recordSet[aftertpl?2:0] + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_GRAND_LEVEL") >= 0) {
					grandLevel="";
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_GRAND_LEVEL") >= 0) break;
						grandLevel = grandLevel + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_IMPORT") >= 0) {
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_IMPORT") >= 0) break;
						tableFooter = tableFooter + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("END_DATATABLE_XML") >= 0) break;
				}
			}
		catch(IOException e) {System.err.println(e);}

		// The result-set mode is taken only when obj is given; otherwise the rows already in
		// dataTable are painted.
		if(byResultSet && obj != null) { //reads and writes one record at a time
			Class[] paramTypes = {dataTable.getClass(), totalLevels.getClass(), Integer.TYPE};
			Object[] a_obj = {dataTable, totalLevels, Integer.valueOf(columns)};
			int i=0;
			Method md = null;
			try {
				md = obj.getClass().getMethod("setNextRecordTo", paramTypes);
				md.setAccessible(true);
				}
			catch(NoSuchMethodException e) {
				System.err.println(e); pw.println(e);
				}
			pw.print(fillRecord(tableHeader, currentRow, "name1", "name2"));
			pw.print(fillRecord(recordSet[0], currentRow, "name1", "name2"));

			while (true) {
				currentRow = 1;
				pw.print(fillRecord(recordSet[1], currentRow, "name1", "name2"));
				Object rtn =null;
				try {
					rtn = md.invoke(obj, a_obj);
					if(((Integer)rtn).intValue() !=0) {i++; continue;}
					}
				catch(IllegalAccessException e1) {System.err.println(e1); pw.println(String.valueOf(i) + e1);}
				catch(InvocationTargetException e2) {System.err.println(e2); pw.println(e2);}
				catch(Exception e) {}
				break;
				}
			pw.print(fillRecord(recordSet[2], currentRow, "name1", "name2"));
			pw.print(fillRecord(grandLevel, currentRow, "name1", "name2"));
			pw.print(fillRecord(tableFooter, currentRow, "name1", "name2"));
			return;
			}

		// When app_type is 7, nothing is painted here; doPaintXML swaps in sumTable for that type.
		if(app_type != 7) doPaintXML();
		}

	public void doPaintXML() {//use datatable
// recordSet[0] is printed before the rows, recordSet[1] for each row, recordSet[2] after them.
		currentRow = 0;
		if(app_type==7 && mrcMethods.sumTable !=null) {
			dataTable = mrcMethods.sumTable;
			tableRows = dataTable.length;
			}

		pw.print(fillRecord(tableHeader, 0, "name1", "name2"));
		pw.print(fillRecord(recordSet[0], 0, "name1", "name2"));
		for(int i=0; i<tableRows; i++) {
			currentRow = i;
			// With app_type 7, every row is printed even when showDetail is off.
			if(showDetail || app_type==7) {
				currentPage_Rows++;
				pw.print(fillRecord(recordSet[1], i, "name1", "name2"));
				}
			}
		// The trailer, grand level and footer are filled with the last row's index, or 0 on an
		// empty table.
		pw.print(fillRecord(recordSet[2], currentRow, "name1", "name2"));
		pw.print(fillRecord(grandLevel, currentRow, "name1", "name2"));
		pw.print(fillRecord(tableFooter, currentRow, "name1", "name2"));
		}

	public void setOutputFormat(int outfmt) {
		this.outfmt = outfmt;
		// This only turns wrapping off for other formats; it never turns it on.
		if(outfmt !=1) {
			html_table_wrap = false; //wrapping only for HTML output
			}
		if(outfmt !=11) {
			pdf_table_wrap = false; //wrapping only for PDF output
			}
		}

	int table_wrap = 1; //number of parts a wide row is split into
	int printColumns;
	String[] multi_tableHeader;
	String[] multi_tableFooter;
	String[] multi_detailLevel;
	String[] multi_grandLevel;
	String[][] multi_subLevel;
	boolean take_pagebreak = false;
	int readRows;
	int rfr;
	String[] getColumnsDef(String coldefs) {
		table_wrap = 1;
		String delim = mrcMethods.getDelimiter(coldefs, "@*#!$_");
		// Each "/>" becomes the delimiter so that splitting yields one element per token; the loop
		// below puts the "/>" back on every token.
		coldefs = mrcMethods.mrcReplace(coldefs, "/>", delim);
		String [] cols = mrcMethods.getTokens(coldefs, delim);
		String [] result = null;
		for(int i=0; i<cols.length; i++) {
			cols[i] = cols[i] + "/>";
			}
//cols[0] opens the row and the last token closes it.
		printColumns = cols.length -2; //count all fields
		if(printColumns > max_columns) {
			// Number of parts is the ceiling of printColumns / max_columns; for example, 14 fields
			// with max_columns 6 give 14/6 = 2 plus 1 for the remainder, so 3 parts.
			table_wrap = (printColumns / max_columns);
			if(printColumns % max_columns !=0)   table_wrap++;
			result = new String[table_wrap];
			for(int j=0; j<result.length; j++) {
				result[j] = cols[0]; //always in begining.
				// Part j takes fields 1+max_columns*j through max_columns*(j+1), capped at
				// printColumns; with 14 fields and 6 per part that is 1-6, 7-12 and 13-14.
				for(int i=1+max_columns*j; i<=max_columns*(1+j) && i<=printColumns; i++) result[j] = result[j] + cols[i];
				result[j] +=  cols[printColumns+1]; //always in end.
				}
			}
		else pdf_table_wrap = false;
		// Stays null when the row fits in max_columns and no split is made.
		return result;
		}
	}
