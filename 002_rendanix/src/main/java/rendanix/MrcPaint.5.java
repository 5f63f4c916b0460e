package rendanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Turns a report template read from a request into the section strings below, then renders the
 * report unless rows come from a result set.
 */
public class MrcPaint
{
    /**
     * The caller must set searchKeysNumber, keyFieldName, fieldName, fieldDescription, mrcMethods
     * and the subLevel arrays first. Reading stops at END_REPORT_FORMAT or once the reader is no
     * longer ready.
     */
    public void fillReport(boolean byrs, int total, BufferedReader requestRead, PrintWriter pw, String userfile_path)
    {
        String lineString = "", newline="";boolean forimport = false;
        int pos;
        this.userfile_path = userfile_path;	
        byResultSet = byrs;
        totalRecords = total;
        // This resets the per-key record counts on every call, one slot for each search key.
        subRecords = new int[searchKeysNumber];
        try	
        {
        while(requestRead.ready()) {
            lineString = requestRead.readLine();
            pos = lineString.indexOf("BEGIN_REPORT_CSV_FORMAT"); 
            // The whole CSV format block is skipped, including both of its markers.
            if (pos >= 0) { // skip it
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("END_REPORT_CSV_FORMAT");
                    if (pos >= 0) break;	    	
                }continue;
            } 
            pos = lineString.indexOf("BEGIN_REPORT_PAGE_HEADER"); 
            if (pos >= 0) { // page header
                // Opening a section clears its earlier contents, so a repeated section replaces
                // the previous one rather than adding to it.
                pageHeaderImport = ""; pageHeader = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    // The marker only counts when it is not at column 0. The marker line is
                    // dropped and the next line is read in its place without checking ready().
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    // The END_IMPORT line is dropped. Lines between the import markers go into
                    // both pageHeader and pageHeaderImport.
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    // A user_file line is replaced by the file's contents unless it also carries
	    		    // report="callUserMethod.
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_PAGE_HEADER");
                    if (pos >= 0) break;
                    // Blank lines are dropped, and every kept line gets a CRLF ending.
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    pageHeader = pageHeader + newline;
                    if(forimport){pageHeaderImport = pageHeaderImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_PAGE_FOOTER"); 
            if (pos >= 0) { // page footer
                pageFooterImport = ""; pageFooter = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_PAGE_FOOTER");
                    if (pos >= 0) break;
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    pageFooter = pageFooter + newline;
                    if(forimport){pageFooterImport = pageFooterImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_TABLE_HEADER"); 
            if (pos >= 0) { // table header
                tableHeaderImport = ""; tableHeader = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("BEGIN_TEXT_TABLE_HEADER"); //text table header, used without advanced sorting
	    		    if (pos >= 0) { // get text table header
	    		        String textTableHead = ""; lineString = "";
	    		        while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TEXT_TABLE_HEADER");
	    		            if (pos >= 0) break;
	    			        textTableHead = textTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    		        // Because && binds tighter than ||, this means no advanced sort, or sort
	    		        // type 0 without default sorting. For a non-negative reportSortType it is
	    		        // the exact opposite of the test on the sort header, so only one of the
	    		        // two headers is appended.
	    		        if (!advancedSort || reportSortType == 0 && !sort_bydefault) {
	    		            tableHeader = tableHeader + textTableHead; //append text head
	    		        }
	    		        continue;
	    		    }
	    		    pos = lineString.indexOf("BEGIN_SORT_TABLE_HEADER"); //table head for sorting
	    		    if (pos >= 0) { // get sort table header
	    		        String textTableHead = ""; lineString = "";
	    		        while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_SORT_TABLE_HEADER");
	    		            if (pos >= 0) break;
	    			        textTableHead = textTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    		        if (advancedSort && (reportSortType > 0 || sort_bydefault)) {
	    		            tableHeader = tableHeader + textTableHead; //append sort table head
	    		        }
	    		        // Without advanced sorting, a header with no <th cell gets one built from
	    		        // the sort header block instead.
	    		        if (!advancedSort && (tableHeader.length() == 0 || tableHeader.indexOf("<th") < 0)) { // auto table header
	    		            tableHeader = tableHeader + mrcMethods.getTextTableHead(textTableHead);
	    		        }
	    		        continue;
	    		    }
	    	        // Without pdf_table_wrap this block is not special, and its marker and lines
	    	        // are copied into tableHeader like any other line.
	    	        if (pdf_table_wrap && lineString.indexOf("BEGIN_TABLE_COLUMN_DEFINITION") >= 0) {
	    	            String colDef = ""; lineString = ""; 
	    	            while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TABLE_COLUMN_DEFINITION");
	    		            if (pos >= 0) break;
	    			        colDef = colDef +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    	            columnDef = getColumnsDef(colDef);
		    		    // The definitions are both parsed into columnDef and kept verbatim in the
		    		    // header.
		    		    tableHeader = tableHeader + colDef;//append column definitions
		    		    continue;
	    		    }	    		    
	    	        if (pdf_table_wrap && lineString.indexOf("BEGIN_TABLE_HEADER_DEFINITION") >= 0) {
	    	            String pdfTableHead = ""; lineString = ""; 
	    	            while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TABLE_HEADER_DEFINITION");
	    		            if (pos >= 0) break;
	    			        pdfTableHead = pdfTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    	            if (pdfTableHead.trim().length() > 0) {
		    	           // Each section passes its own mode number: 0 here, 1 for detail, 2 for
		    	           // table footer, 3 for grand level and 4 for sub levels.
		    	           multi_tableHeader = getWrappedTableCols(pdfTableHead, 0); //PDF
	    	            }
		    		    tableHeader = tableHeader + pdfTableHead;//append header definition
		    		    continue;
	    		    }
                    // Lines in the nested header blocks never reach tableHeaderImport, even inside
                    // an import block.
                    pos = lineString.indexOf("END_REPORT_TABLE_HEADER");
	                if (pos >= 0) {break;}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    tableHeader = tableHeader + newline;
                    if(forimport){tableHeaderImport = tableHeaderImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_TABLE_FOOTER"); 
            if (pos >= 0) { // table footer
                tableFooterImport = ""; tableFooter = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_TABLE_FOOTER");
                    if (pos >= 0) {
                        // The wrapped columns are built only once the end marker is reached, so a
                        // footer cut short by end of input is never wrapped.
                        if (pdf_table_wrap && tableFooter.trim().length() > 0) {
	        		        multi_tableFooter = getWrappedTableCols(tableFooter, 2); //PDF	    		
	        		    }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    tableFooter = tableFooter + newline;
                    if(forimport){tableFooterImport = tableFooterImport + newline;}
                }continue;
	    	} 
            pos = lineString.indexOf("BEGIN_DETAIL_LEVEL");
	    	if (pos >= 0) {
	    	    detailLevelImport = ""; detailLevel = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    // The description row is removed before the import and end checks, so the rest
	    		    // of that line still passes through them.
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}	    		    
	    		    pos = lineString.indexOf("END_DETAIL_LEVEL");
                    if(pos >= 0) {
                	    if (pdf_table_wrap && detailLevel.trim().length() > 0) {
        	               multi_detailLevel = getWrappedTableCols(detailLevel, 1); //PDF
        	            }
                        break;
                    }
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    detailLevel = detailLevel + newline;
                    if(forimport){detailLevelImport = detailLevelImport + newline;}
                }continue;
            }
            pos = lineString.indexOf("BEGIN_SUBLEVEL_");
	    	if(pos >= 0) {
	    		// The key field name follows the marker. Its position in keyFieldName picks the
	    		// slot in subLevel, subLevelImport and multi_subLevel.
	    		String fldName = getFieldNameStarts0(lineString.substring(pos + "BEGIN_SUBLEVEL_".length()));
	    		int index = mrcMethods.getField_Index(keyFieldName, fldName);
	    	    subLevelImport[index] = ""; subLevel[index] = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }	                
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("Subtotal_");
	    		    if (pos > 0) { // sub level: subtotal
	    		        // The marker number is one-based. For the third key field (index 2),
	    		        // "Subtotal_3" becomes "Subtotal by <description>=F_V_TN_<field>". The
	    		        // description is looked up by position in fieldName, not keyFieldName.
	    		        lineString = mrcMethods.mrcReplace(lineString, "Subtotal_" + (index + 1), 
	    		        "Subtotal by " + fieldDescription[mrcMethods.getField_Index(fieldName, fldName)] + "=F_V_TN_" + fldName);
	    		    }
	    		    pos = lineString.indexOf("END_SUBLEVEL_");
                    if (pos >= 0) {
                    	if (pdf_table_wrap && subLevel[index].trim().length() > 0) {
        	               multi_subLevel[index] = getWrappedTableCols(subLevel[index], 4); //PDF
        	            }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    subLevel[index] = subLevel[index] + newline;
                    if(forimport){subLevelImport[index] = subLevelImport[index] + newline;}
                }continue;
	    	}
	    	pos = lineString.indexOf("BEGIN_GRAND_LEVEL");
	    	if(pos >= 0) {
	    	    grandLevelImport = ""; grandLevel = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }
	    		    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}	    		    
	    		    pos = lineString.indexOf("END_GRAND_LEVEL");
                    if (pos >= 0) {
                    	if (pdf_table_wrap && grandLevel.trim().length() > 0) {
        	                multi_grandLevel = getWrappedTableCols(grandLevel, 3); //PDF
        	            }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    grandLevel = grandLevel + newline;
                    if(forimport){grandLevelImport = grandLevelImport + newline;}
                } continue;
	    	}	    	    			
	    	pos = lineString.indexOf("END_REPORT_FORMAT");
            if (pos >= 0) {
              break;
	    	}
        }	
        } catch(IOException ex)	{ System.err.println(ex); }   
        // This renders only when rows are not supplied as a result set and app_type is not 7.
        if (!byResultSet && app_type != 7) doReportFormat(pw);
  }// end of fillReport
	

    // removes the <tr> row holding the level description
    String skipLevelDescTR(BufferedReader requestRead, String lineString) {
           // skip and not print!
           int pos = lineString.indexOf("id=\"level_[");
           // The "</tr>" found is the first one anywhere in the line, even one that comes before
           // the marker.
           int pos1 = lineString.indexOf("</tr>");
           // The line must hold "<tr " before the marker, or the second substring gets index -1
           // and throws.
           String s1 = lineString.substring(0, pos),s2 = "";
           pos = s1.lastIndexOf("<tr ");
           s1 = lineString.substring(0, pos);
           try	{
               if (pos1 < 0) { 
                   while(requestRead.ready()) {
                       // Further lines are joined without line breaks until one closes the row.
                       // Only the text after "</tr>" is kept.
                       s2 = s2 + requestRead.readLine();
                       pos1 = s2.indexOf("</tr>");
	                   if (pos1 >= 0) break;
	               }
	               pos1 = s2.indexOf("</tr>");
	               // The 5 skips the length of "</tr>". For A<tr id="level_[1]"><td>d</td></tr>B
	               // the result is AB.
	               s2 = s2.substring(pos1 + 5);
	           }  else {
	               s2 = lineString.substring(pos1 + 5);
	           }
           } catch(IOException ex) { }          
           return s1 + s2;       
    } // end of skipLevelDescTR
	  
	    	    			    
   String[] keyFieldName; int searchKeysNumber;
   public int app_type;
   String[] fieldName, fieldDescription; 
   public MrcServlet mrcMethods;
   // PDF tables wrapping
   boolean pdf_table_wrap; 
   
  // from fillReport
  boolean byResultSet; int totalRecords;
  
  // sortings and reports
  boolean advancedSort;
  int reportSortType;
  boolean sort_bydefault;
  
  /**
   * These are raw template sections with CRLF-ended lines. Each *Import string holds only the
   * lines that fell between the import markers.
   */
  String pageHeader, tableHeader, 
         pageFooter, tableFooter, 
         pageHeaderImport, tableHeaderImport, 
         pageFooterImport, tableFooterImport;
  
  String detailLevel,detailLevelImport, grandLevel, grandLevelImport; // report
  /**
   * These are indexed by a key field's position in keyFieldName.
   */
  String[] subLevel, subLevelImport;
  String userfile_path;
  int[] subRecords;                 
  
  // multi pages
  String[] columnDef, multi_tableHeader, multi_tableFooter, multi_detailLevel, multi_grandLevel;
  
  /**
   * The first index is the sub level's slot, matching subLevel.
   */
  String[][] multi_subLevel;  
   
} // end of MrcPaint
