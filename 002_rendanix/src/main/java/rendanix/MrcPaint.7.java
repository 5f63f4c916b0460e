package rendanix;
import java.io.PrintWriter;
import java.math.BigDecimal;

public class MrcPaint{
    PrintWriter pw = null;
    int tableRows,currentRow;                // total reordes in table and current record index
	String keyFieldName[],dataTable[][];     // searchKeys and query result
	int columns,searchKeysNumber;                      // number of search fields
	public int app_type;
	int dataType[],decimalLength[];         // field data type and length of decimal part	
	String fieldName[],pattern[];                      // all fileds in a query, filed patern; such as:"#,##0.00"
	public MrcServlet mrcMethods = null;						
	boolean doTotalLevel[];
	
	int max_pageRows,min_pageRows;
	int pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage,grandtotal_for_eachpage;
	
	int pageNumber,reportFirstRow;                   // current paging number
	boolean replaceBy_Blank;      	
	int currentPage_Rows;
	int outfmt;                                  // out format
	String reportBreakField[];                   // report break key field
	boolean reportbreak;
	boolean appendgrandtotal;                    // append grandtotal line on first page when has grandtotal
	String pagebreakline,pagebreak_fo;		
	String blank_fo; 
	
	boolean byResultSet;
	int totalRecords;
	double totalLevels[][];                // value of data grandtotal
	String calc_totalLevels[][];
	int reportSortType;
	String sequenceKeys[];                 // keys to sequence sub levels; item is null in existed index position when has incoming html sub levels
	public String subTotalTable[][];	
	
	// html elements					
	String pageHeader,tableHeader,pageFooter,tableFooter,detailLevel,grandLevel; 
	String subLevel[];                      // sub levels from first to last
	int subRows;
	boolean lastRecord;
	int subTotalRecordIndex,subRecords[];
	int keyIndex;
	
	MrcNumericFormat mnf = new MrcNumericFormat(this); 
	boolean take_pagebreak = false;
	
	void insertPageBreak(int row,StringBuffer sbuffer,int withPageHeader,int withPageFooter,int withTableHeader,int withTableFooter){
		if(this.take_pagebreak == false) return;
		// Runs only when paging is on, the page has rows, and either the page is full or a report
		// break is pending.
		if(this.max_pageRows>0 && currentPage_Rows>0 && (currentPage_Rows%max_pageRows==0 || reportbreak)){
			String lineStr="";			
			// A per-page grand total is emitted only on a plain row-count break, never on a report
			// break or the last record.
			if(!reportbreak && !lastRecord){				
				if(this.doTotalLevel!=null && this.doTotalLevel[0] && this.grandLevel!=null && this.grandLevel.length()>0){
					lineStr = this.grandLevel;
					switch(this.grandtotal_for_eachpage){
					case 1:
						break;
					case 2:
						this.replaceBy_Blank = true;
						break;
					default:
						lineStr = "";
					}
					insertBlankRows(min_pageRows,currentPage_Rows,detailLevel,sbuffer);
					if(lineStr.trim().length()>0){
						currentPage_Rows += 1;
						if(this.byResultSet && row>=0)currentRow=0;
						sbuffer.append(this.fillRecord(lineStr,reportFirstRow,"name1","name2"));
					}
					this.replaceBy_Blank = false;
				}
				else insertBlankRows(min_pageRows,currentPage_Rows,detailLevel,sbuffer);
			}
			if(tableFooter!=null && tableFooter.trim().length()>0){
				lineStr = tableFooter;
				switch(withTableFooter){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak){
							if(this.outfmt==11){
								lineStr="             </fo:table-body><!-- testpdf -->\r\n";
								lineStr += "         </fo:table><!-- testpdf -->";
								break;
							}
							lineStr = "</table><!-- testhtml -->";
						}
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end table footer
			if(pageFooter!=null && pageFooter.trim().length()>0){
				lineStr = pageFooter;
				switch(withPageFooter){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak)lineStr = "";
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;				
			}//end page footer
			
			// The row counter is cleared before the lastRecord return, so the final page gets its
			// footers and also starts at zero.
			currentPage_Rows = 0;
			if(lastRecord)return;//end do page footer.

			
			// Formats other than 11 use pagebreakline; format 11 uses pagebreak_fo.
			if(this.pagebreakline!=null && this.outfmt!=11)sbuffer.append(this.pagebreakline);
			if(this.pagebreak_fo!=null && this.outfmt==11)sbuffer.append(this.pagebreak_fo);
			// A report break restarts page numbering at 1 and starts the next report at the row
			// after currentRow.
			if(reportbreak){
				pageNumber = 1;
				reportFirstRow = currentRow+1;
			}else{
				pageNumber += 1;
			}
			// currentRow is raised by one while the page and table headers are filled, so they see
			// the next row. It is rolled back after the table header; keep the two steps paired.
			currentRow += 1;
			if(pageHeader!=null && pageHeader.trim().length()>0){
				lineStr = pageHeader;
				switch(withPageHeader){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak)lineStr = "";
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end page header
			
			if(tableHeader!=null && tableHeader.trim().length()>0){
				lineStr = tableHeader;
				switch(withTableHeader){
					case 2:
						replaceBy_Blank = true;
						break;
					// Case 0 on a non-report break repeats only the table opening, not the full
					// header.
					case 0:
						if(!reportbreak){
							if(this.outfmt==11){
								int pos = lineStr.indexOf("<fo:table-body");
								if(pos>=0)lineStr = lineStr.substring(0,pos+1);
								break;
							}
							
							// Takes the last table tag in either letter case; pos is -1 when
							// neither appears.
							int pos = Math.max(lineStr.lastIndexOf("<table"),lineStr.lastIndexOf("<TABLE"));
							if(pos>=0){								
								lineStr = lineStr.substring(pos);
								pos = lineStr.indexOf(">");
								// Keeps the tag through its first ">". If no ">" follows the tag
								// start, one is appended.
								if(pos>0)lineStr = lineStr.substring(0,pos+1);
								else lineStr = lineStr+">";
							}
							else{ lineStr = "<table border=\"1\" cellspacing=\"0\" cellpadding=\"1\">";}
						}
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end table header
			currentRow -= 1;//rollback increase.
        }
    }//end insertPageBreak.		
	
	void printHeader(PrintWriter pw,int row){
		// Starts a new report with page 1, no rows on the page, and row 0 as its first row.
		reportFirstRow = 0;
		currentPage_Rows = 0;
		pageNumber = 1;
		if(this.pageHeader!=null && this.pageHeader.trim().length()>0)
			pw.print(this.fillRecord(this.pageHeader,row,"name1","name2"));
		if(this.tableHeader!=null && this.tableHeader.trim().length()>0)
			pw.print(this.fillRecord(this.tableHeader,row,"name1","name2"));
	}
	
	void printFooter(PrintWriter pw,int row){
		if(tableFooter!=null && tableFooter.trim().length()>0)
			pw.print(this.fillRecord(this.tableFooter,row,"name1","name2"));
		if(pageFooter!=null && pageFooter.trim().length()>0)
			pw.print(this.fillRecord(this.pageFooter,row,"name1","name2"));
	}	
	
	boolean doSubLevel(int row,String name1,String name2,PrintWriter pw){return doSubLevel(row,name1,name2,pw,"");}
	boolean doSubLevel(int row,String name1,String name2,PrintWriter pw,String suffix){
		boolean bDid = false;
		for(int j=0,index,k;j<this.searchKeysNumber;j++){
			try{
				index = mrcMethods.getField_Index(fieldName,this.keyFieldName[j]);
				if(this.sequenceKeys!=null && this.sequenceKeys[j]==null)continue;//sub level 
				
				// Compares with the previous row, so row must be at least 1.
				if(!dataTable[row][index].equals(dataTable[row-1][index])){
					// On the first changed key j, sub levels are closed from the innermost key
					// back to j, innermost first. Each emitted level resets its record count.
					for(k=this.searchKeysNumber-1;k>=j;k--){ //start sub level number.
						this.subRows = this.getSubRows(row,k);					
						if(this.hasSubLevel(k) && this.subRows>0){
							bDid = true;
							if(this.reportSortType==3)
								currentRow = Integer.parseInt(this.subTotalTable[subTotalRecordIndex][columns*2+1]);
							pw.println(fillRecord(subLevel[k],row,name1,name2)+suffix);
							this.subTotalRecordIndex += 1;						
							currentPage_Rows += 1;
							if((outfmt == 1||outfmt==3||this.outfmt==11) 
								  && currentPage_Rows == max_pageRows) insertPageBreak(row,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
							this.subRecords[k] = 0;
		                }
					}//end search subRecords.
					// Only the first changed key is handled, because all inner keys were closed
					// with it.
					break;
				}
				// Reached only while key j matches the previous row, so subRecords counts the
				// extra rows in the current group.
				this.subRecords[j] += 1;
			}catch(java.lang.NullPointerException npe){ pw.println("NullPointerException found:");break;}
		}//end search this.searchKeysNumber.
		// subRows is cleared so later fills do not reuse this group size.
		this.subRows = 0;
		return bDid;
    }//end doSubLevel.
	
	void doSubLevel(int row,String name1,String name2,StringBuffer sbuffer,String suffix){
		boolean bDid = false;
		for(int j=0,index,k;j<this.searchKeysNumber;j++){
			try{
				index = mrcMethods.getField_Index(fieldName,this.keyFieldName[j]);
				if(this.sequenceKeys!=null && this.sequenceKeys[j]==null)continue;//sub level 
				
				if(!dataTable[row][index].equals(dataTable[row-1][index])){
					for(k=this.searchKeysNumber-1;k>=j;k--){ //start sub level number.
						this.subRows = this.getSubRows(row,k);					
						if(this.hasSubLevel(k) && this.subRows>0){
							bDid = true;
							if(this.reportSortType==3)
								currentRow = Integer.parseInt(this.subTotalTable[subTotalRecordIndex][columns*2+1]);
							sbuffer.append(fillRecord(subLevel[k],row,name1,name2)+suffix);
							this.subTotalRecordIndex += 1;						
							currentPage_Rows += 1;
							if((outfmt == 1||outfmt==3||this.outfmt==11) 
								&& currentPage_Rows == max_pageRows) insertPageBreak(row,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
							this.subRecords[k] = 0;
	                    }
					}//end search subRecords.
					break;
				}
				this.subRecords[j] += 1;
			}catch(java.lang.NullPointerException npe){ pw.println("NullPointerException found:");break;}
		}//end search this.searchKeysNumber.
		this.subRows = 0;
	}//end void doSubLevel.
	
	boolean isReportBreak(int row,PrintWriter pw){
		if(this.reportBreakField!=null && this.take_pagebreak){
			int len = this.reportBreakField.length;
			String f1="",f2="";
			int index;
			for(int j=0;j<len;j++){
				index = mrcMethods.getField_Index(fieldName,reportBreakField[j]);
				f1 += dataTable[row][index];
				f2 += dataTable[row-1][index];
			}
			// An empty concatenated key never counts as a break; otherwise any change in the
			// joined values does.
			if(f1.length()>0 && !f1.equals(f2)){
				if(this.tableRows>0){
					int k;
					// Every sub level is emitted, innermost first, with a page break check before
					// and after each line.
					for(k=searchKeysNumber-1;k>=0;k--){
						insertPageBreak(row-1,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
						this.subRows = this.getSubRows(row,k);
						pw.print(this.fillRecord(subLevel[k],row,"name1","name2"));
						currentPage_Rows += 1;
						insertPageBreak(row-1,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
					}
					if(this.doTotalLevel!=null && this.doTotalLevel[0] && this.grandLevel!=null && this.grandLevel.length()>0){
						// Without appendgrandtotal, padding stops one row short so the grand total
						// line fills the last slot.
						insertBlankRows(this.appendgrandtotal?min_pageRows:min_pageRows-1,this.currentPage_Rows,this.detailLevel,pw);
						currentPage_Rows += 1;
						pw.print(this.fillRecord(this.grandLevel,0,"name1","name2"));
						return true;
					}
					else{
						insertBlankRows(min_pageRows,this.currentPage_Rows,this.detailLevel,pw);
						return true;
					}
				}//end (this.tableRows>0).	
				return true;
			}//end check value.
			else return false;
		}
		else{
			return false;
		}
	}//end check reportBreak.
	
	void insertBlankRows(int min_pageRows,int existingRows,String detailHtml,PrintWriter pw){
		// Rows still needed to reach the minimum. For example, a minimum of 20 with 15 existing
		// rows gives 5 blank rows. Padding applies only to formats 1, 3 and 11.
		int k = min_pageRows-existingRows;		
        if((this.outfmt == 1||this.outfmt == 3||this.outfmt==11) && k>0){
			// fillRecord sees replaceBy_Blank as true only while the blank rows are written.
			replaceBy_Blank = true;			
			if(detailHtml!=null && detailHtml.trim().length()>0){
				String blankdetail = detailHtml;
				// blank out the record index fields in the empty row
				if(blankdetail.indexOf("F_RCDINDEX")>=0){
					// F_RCDINDEX1 is replaced before F_RCDINDEX because the shorter name is a
					// prefix of the longer one. In the other order, a trailing "1" would be left
					// in the blank row.
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX1",(this.outfmt==11)?this.blank_fo:"&nbsp;");
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX",(this.outfmt==11)?this.blank_fo:"&nbsp;");
				}												
				for(int i=0;i<k;i++)pw.print(this.fillRecord(blankdetail,0,"name1","name2"));
			}
			replaceBy_Blank = false;
        }
    }//end insertBlankRows.
	
	void insertBlankRows(int min_pageRows,int existingRows,String detailHtml,StringBuffer sbuffer){
		int k = min_pageRows-existingRows;		
        if((this.outfmt == 1||this.outfmt == 3||this.outfmt==11) && k>0){
			replaceBy_Blank = true;			
			if(detailHtml!=null && detailHtml.trim().length()>0){
				String blankdetail = detailHtml;
				// blank out the record index fields in the empty row
				if(blankdetail.indexOf("F_RCDINDEX")>=0){
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX1",(this.outfmt==11)?this.blank_fo:"&nbsp;");
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX",(this.outfmt==11)?this.blank_fo:"&nbsp;");
				}												
				for(int i=0;i<k;i++)sbuffer.append(this.fillRecord(blankdetail,0,"name1","name2"));
			}
			replaceBy_Blank = false;
        }
    }//end insertBlankRows.
	
	// Return: number of consecutive rows ending at row-1 (not before reportFirstRow)
	//         that share the keys from the first key up to key 'col'.
	int getSubRows(int row,int col){
		// Counting starts at 1 for row-1 itself and walks back while the key matches. For example,
		// if rows 3 to 5 share a key and row is 6, the result is 3. It never goes below
		// reportFirstRow.
		int j,currentR=row-1,subRow=1;
		this.keyIndex =col;
		String keyString = getKeyString(currentR,col);
		for(j=currentR-1;j>=this.reportFirstRow;j--){
			if(keyString.equals(this.getKeyString(j,col))) subRow += 1;
			else break;
		}
		return subRow;
	}//end getSubRows.	
	//check sub keys: from first key to current key.
	String getKeyString(int row,int col){
		int i,index;
		String keyString ="";
		for(i=0;i<=col;i++){
			index = mrcMethods.getField_Index(fieldName,this.keyFieldName[i]);
			// Keys whose sequenceKeys entry is null are left out of the compared key.
			if(this.sequenceKeys==null || this.sequenceKeys[i]!=null)
				keyString += this.dataTable[row][index];
		}//end for.
		return keyString;
	}//end getKeyString.	
	
	//level not include 'grandtotal' level.
	boolean hasSubLevel(int level){
		// doTotalLevel[0] is the grand total flag, so sub level n reads index n+1.
		if(this.subLevel!=null && this.doTotalLevel!=null && this.doTotalLevel[level+1] && this.subLevel[level]!=null && this.subLevel[level].length()>0)
			return true;
		else
			return false;
	}//end hasSubLevel.	

	/** =================================================================================
	* Ex:
		n = getTotal(1,3,2) and column2; Return total between rows 1 to 3
	==================================================================================== */
	double getTotal(int start,int end,int index){
		String temp = null;
		double result = 0.0;
		// Both ends are inclusive. Null or empty cells are skipped, and a null numeric string adds
		// 0.
		for(int i=start;i<=end;i++){
			if(this.dataTable[i][index]!=null && this.dataTable[i][index].length()>0){
				temp = mrcMethods.getNumericString(this.dataTable[i][index],decimalLength[index],"0");
				result += (temp==null?0:(new Double(temp)).doubleValue()) ;
			}
		}
		return result;
	}//end getTotal.

	/** =================================================================================
	* Returns the formatted grand total of a numeric field (function 1: average),
	* or the precalculated value when function is 2.
	==================================================================================== */
	String getGrandLevel(String name,int function){
		int index = mrcMethods.getField_Index(fieldName,name);
		
		// Only fields with data type 0 are totalled, unless function 2 asks for the precalculated
		// value.
		if(dataType[index]!=0 && function!=2) return "";
		double result = 0.0;
		int count =0;
		String finalResult = "";
		if(this.byResultSet){
			// Function 2 returns the precalculated string unformatted.
			finalResult = function==2?this.calc_totalLevels[0][index]:"";
			result = this.totalLevels[0][index];
			count  = this.totalRecords;
		}else{
			result = this.getTotal(this.reportFirstRow,currentRow,index);
			count  = tableRows;
		}
		// The average divides only when there is at least one record.
		if(count>0 && function==1)result = result/count;
		
		if(function!=2)
			finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
		return finalResult;  
	}//end getGrandLevel.

	/** =================================================================================
	* Returns the formatted sub level total of a numeric field for the current key level
	* (function 1: average), or the precalculated value when function is 2.
	==================================================================================== */
	String getSubLevel(String name,int function,int type){
		int index,count =0;
		double result = 0.0;
		index = mrcMethods.getField_Index(fieldName,name);
		if(dataType[index]!=0 && function!=2) return "";
		String finalResult = "";
		
		// App type 7 with function 2 reads the sum table row at subTotalRecordIndex and reformats
		// it.
		if(function==2 && this.app_type==7){
			finalResult = mrcMethods.sumTable[this.subTotalRecordIndex][index];
			result = Double.valueOf(mrcMethods.getNumericString(finalResult,"0")).doubleValue();
			
			finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
			return finalResult;
		}
		
		if(type==0){
			if(this.byResultSet){
				finalResult = function==2?this.calc_totalLevels[this.keyIndex+1][index]:"";
				result = this.totalLevels[this.keyIndex+1][index];
				// subRecords holds the extra rows in the group, so adding 1 gives the group size.
				count  = this.subRecords[this.keyIndex]+1;
			}else{
				// Covers the subRows rows ending at currentRow. For example, currentRow 9 with
				// subRows 3 sums rows 7 to 9.
				result = getTotal((currentRow+1)-this.subRows,currentRow,index);
				count  = this.subRows;
			}
			// Dividing by a count of 1 would change nothing, so only larger groups are averaged.
			if(function==1 && count>1)result = result/count;
			if(function!=2)
				finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
		}
		else{
			// Other types read the stored sub total row; only averages are reformatted.
			finalResult = this.subTotalTable[subTotalRecordIndex][index];
			if(function==1){
				result = Double.valueOf(mrcMethods.getNumericString(finalResult,"0")).doubleValue(); 
				finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
			}
		}
		// A missing stored value is returned as an empty string.
		return finalResult==null?"":finalResult;
	}//end getSubLevel.
	
}//end class MrcPaint.
