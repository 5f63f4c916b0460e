package rendanix;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MrcPaint {

	PrintWriter pw = null;
	int tableRows;
	int currentRow;
	String[] keyFieldName;
	String[][] dataTable;
	int columns;
	int searchKeysNumber;
	int[] dataType;
	int[] decimalLength;
	String[] fieldName;
	public MrcServlet mrcMethods;
	boolean[] doTotalLevel;
	boolean showDetail;
	int max_pageRows;
	int min_pageRows;
	int pageheader_for_eachpage;
	int pagefooter_for_eachpage;
	int tableheader_for_eachpage;
	int tablefooter_for_eachpage;
	int grandtotal_for_eachpage;
	int pageNumber;
	int reportFirstRow;
	boolean replaceBy_Blank;
	int currentPage_Rows;
	int outfmt;
	boolean reportbreak;
	boolean appendgrandtotal;
	String pagebreakline;
	String pagebreak_fo;
	boolean byResultSet;
	int totalRecords;
	double[][] totalLevels;
	int sort_col;
	int sort_typ;
	int sort_det;
	int reportSortType;
	String[] sequenceKeys;
	public String[][] subTotalTable;
	public int doimport;
	String pageHeader;
	String tableHeader;
	String pageFooter;
	String tableFooter;
	String detailLevel;
	String detailLevelImport;
	String grandLevel;
	String grandLevelImport;
	String[] subLevel;
	String[] subLevelImport;
	int subRows;
	int currentRow1;
	boolean lastRecord;
	int subTotalRecordIndex;
	boolean take_pagebreak = false;
	
//----------------------------------------------------------------------------------
// report paint properties	
//----------------------------------------------------------------------------------		

	
	public void doReportFormat(Object db, PrintWriter out)
	{
		// With a per-page grand total, one row per page is held back for it. For example,
		// max_pageRows 20 becomes 19 detail rows plus the total line. The flag below keeps the
		// later padding from reserving that row a second time.
		appendgrandtotal = false;
		take_pagebreak = true;
		if(this.grandtotal_for_eachpage > 0 && doTotalLevel!=null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0 && max_pageRows > 1)
		{
		   	this.min_pageRows--;
		   	this.max_pageRows--;
		   	this.appendgrandtotal = true;
		}
		currentRow1 = 0;
		currentRow  = 1;
		tableRows = 2;
        printHeader(out,reportFirstRow);
		String sumRecordsMethodName = "setNextRecordTo";// sum records from ResultSet
		Class[] parameterTypes = {dataTable.getClass(),totalLevels.getClass(),int.class};
		Object[] arguments     = {dataTable,           totalLevels,           new Integer(columns)};
		Object returnObj;
		currentRow1 = 0;
		Method sumRecordsMethod = null;
  	    try {
	        sumRecordsMethod = db.getClass().getMethod(sumRecordsMethodName, parameterTypes);
	        sumRecordsMethod.setAccessible(true);
      	}
      	catch(NoSuchMethodException e) {
	        System.err.println(e);
			out.println(e);
	    }
		// Result-set mode. Row 1 of dataTable holds the record being printed, and setNextRecordTo
		// loads the next one. A return of 0 means no record is left. currentRow1 counts the
		// records read, so break checks start from the second record.
		do {
			 if(currentRow1 > 0)
			 {
			 	currentRow1--;
				// Only outfmt 1, 3 and 11 paginate. For the other formats no break or page logic
				// runs here.
				if(outfmt == 1 || outfmt == 3 || outfmt == 11)
				{
					reportbreak = isReportBreak(1, out);
					insertPageBreak(currentRow, out,
								    pageheader_for_eachpage,
								    pagefooter_for_eachpage,
								    tableheader_for_eachpage,
								    tablefooter_for_eachpage);
				}                                               
				// A report break has already closed the group's totals through insertPageBreak, so
				// subtotals are printed only when there was no break.
				if(!reportbreak)
				{
					currentRow = 0;				
					doSubLevel(1, "name1", "name2" , out);					
				}
				currentRow1++;
				reportbreak = false;
			 }
			 currentRow = 1;			 
             if(showDetail)
			 {				     	               
				    currentPage_Rows++;
                    out.print(fillRecord(detailLevel,currentRow,"name1","name2"));			
			 }
			 if(totalRecords <= 0)
			 {
			 	break;
			 }
			 try{
				  returnObj = sumRecordsMethod.invoke(db, arguments);
				  if(((Integer)(returnObj)).intValue() == 0)
				  {
					currentRow = 1;
				  	lastRecord = true;
					break;
				  }
                currentRow1++;				  
             }catch(IllegalAccessException e) { System.err.println(e); out.println(String.valueOf(currentRow1)+e); break;
			  }catch(InvocationTargetException e) { System.err.println(e); out.println(e); break;
			  }catch(Exception e) { break; }
		} while (1 == 1);


		// The page is exactly full and a total line is still to come. A break is forced so that
		// the total does not start on a full page. lastRecord is cleared only for that call, so
		// insertPageBreak also opens the next page, and is then set back.
		if(showDetail && totalRecords > 0 &&
	    	(outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			totalRecords >0 &&
		    (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			hasMoreTotal(searchKeysNumber-1))
		{
	    	currentPage_Rows = max_pageRows;
		    lastRecord = false;
            insertPageBreak(-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
		    lastRecord = true;
		}				                         
	    if(totalRecords>0)
		{
		   // Subtotals close from the innermost key level (searchKeysNumber-1) out to level 0, so
		   // nested totals print in order.
		   for(int sortLevel=searchKeysNumber -1; sortLevel >= 0; sortLevel--)
		   {
			currentRow = 1;
			subRows = this.getSubRows(currentRow+1, sortLevel);
			if(!hasSubLevel(sortLevel) || subRows <= 0) continue;

             currentPage_Rows++;
             out.print(fillRecord(subLevel[sortLevel],currentRow,"name1","name2"));
		     if((outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			 	  totalRecords > 0 &&
		    	  (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			      hasMoreTotal(sortLevel-1))
		     {
			        currentPage_Rows = max_pageRows;
			        lastRecord = false;			       
                    insertPageBreak(-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
					lastRecord = true;
			 }				                         		
		   }				                         
		}
		if(doTotalLevel != null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0)
		{
			// When appendgrandtotal is set, min_pageRows was already lowered by one. Otherwise one
			// padding row is dropped here to make room for the grand total line.
			int p = appendgrandtotal?min_pageRows:min_pageRows -1;
            insertBlankRows(p, currentPage_Rows,detailLevel, out);
            currentRow = 1;
            out.print(fillRecord(grandLevel,tableRows,"name1","name2"));
		}
		else
		{
        	if(currentPage_Rows > 0)
			{
             insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, out);
			}
		}
		printFooter(out,reportFirstRow);	       	  
	}						
		 
	//=============================================================================
	public void doReportFormat(PrintWriter out)
	{
		appendgrandtotal = false;
		take_pagebreak = true;
		if(this.grandtotal_for_eachpage > 0 && doTotalLevel!=null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0 && max_pageRows > 1)
		{
		   	this.min_pageRows--;
		   	this.max_pageRows--;
		   	this.appendgrandtotal = true;
		}
		// Sort type 3 builds the whole subtotal table first and sorts it. The final subtotal loop
		// below then reads each subtotal's table row from it in that sorted order.
		if(reportSortType == 3)  // import subtotal array
		{
		   	int sortlevel = getSubTotalTable();
			sortSubTotalTable(sortlevel,sort_col,sort_typ,sort_det);
		}
	    subTotalRecordIndex = 0;
	    currentRow1 = 0;
        currentRow  = 0;
        totalRecords = tableRows;
        int i = 0;
        printHeader(out,reportFirstRow);
	    if(doimport == 0)
		{
		 for(i = 0; i< tableRows; i++)
		 {			   
              currentRow1 = i;		      
			  if(i > 0)	 
			  {
			  	if(outfmt == 1 || outfmt == 3 || outfmt == 11)
				{
					reportbreak = isReportBreak(i, out);
					insertPageBreak(currentRow, out,
								    pageheader_for_eachpage,
								    pagefooter_for_eachpage,
								    tableheader_for_eachpage,
								    tablefooter_for_eachpage);
				}                                               
				if(!reportbreak)
		           if(doSubLevel(i, "name1", "name2" , out))
				   {
				   }
			  	reportbreak = false;
			  }
              currentRow = i;			  
              if(showDetail)
			  {				     	               
                    currentPage_Rows++;
                    out.print(fillRecord(detailLevel,i,"name1","name2"));			
			  }
			  // This stops on the last row with lastRecord set. The closing subtotals below run
			  // only then.
			  if(currentRow==tableRows-1)
			  {
				 lastRecord = true;
				 break;
			  }
	     } // for loop

		 if(showDetail &&  
	    	(outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			totalRecords > 0 &&
		    (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			hasMoreTotal(searchKeysNumber-1))
		 {
	    	currentPage_Rows = max_pageRows;
		    lastRecord = false;			       
            insertPageBreak(currentRow-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
		    lastRecord = true;
		 }				                         
	 } // end of doImport ==0
	
	 if(doimport > 0)
	 {
	 	if(showDetail && this.detailLevelImport != null && this.detailLevelImport.length()>0)
	 	{
            out.print(fillRecord(this.detailLevelImport,1,"name1","name2"));			
	    }
		for (int i2=searchKeysNumber - 1; i2 >= 0; i2--) 
        {		  		
			if(hasSubLevel(i2) && 
			   subLevelImport[i2]!=null &&subLevelImport[i2].length()>0)
			   out.print(fillRecord(subLevelImport[i2],1,"name1","name2"));
		} 	 		
	}      		
	
	else  
	{
    if(tableRows > 0  && lastRecord)
    {
      for (int i1=searchKeysNumber - 1; i1 >= 0; i1--) 
      {		  
	  	  	subRows = this.getSubRows(currentRow+1, i1);
			if(!hasSubLevel(i1) || subRows <= 0) continue;						
		  	currentPage_Rows++;		  			  			  
            if(reportSortType == 3)
			{
			  // Column columns*2+1 holds the table row that closed this subtotal, so fillRecord is
			  // pointed at that row. subTotalRecordIndex walks the table in order, one entry per
			  // printed subtotal.
			  currentRow = Integer.parseInt(subTotalTable[subTotalRecordIndex][columns*2+1]);
            }
            out.print(fillRecord(subLevel[i1],currentRow,"name1","name2"));
			subTotalRecordIndex++;
		    if((outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			 	  totalRecords > 0 &&
		    	  (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			      hasMoreTotal(i1-1))
		    {
			        currentPage_Rows = max_pageRows;
			        lastRecord = false;			       
                    insertPageBreak(currentRow-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
					lastRecord = true;
			}				                         		  		
       }
     }	
   }
   if(doTotalLevel != null && doTotalLevel[0] &&
      grandLevel != null && grandLevel.length() > 0)
   {       	 	
        if(doimport>0 && grandLevelImport != null &&  grandLevelImport.length()>0)
	    	out.print(fillRecord(grandLevelImport,1,"name1","name2"));					
		else  // import == 0
		if(tableRows > 0)
		{
			int p = appendgrandtotal?min_pageRows:min_pageRows -1;
            insertBlankRows(p, currentPage_Rows,detailLevel, out);
			if(reportSortType == 3)
			{
				// print grand total for sort subtotal
				reportFirstRow = 0;
				currentRow = tableRows-1;
			}
            out.print(fillRecord(grandLevel,tableRows,"name1","name2"));
	   }						
    }
	else   // else no grandtotal
	{
        if(currentPage_Rows > 0)
		{
           insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, out);
		}
	}	// end of no grand total
	// This passes row 0 for an empty table instead of -1.
	printFooter(out,tableRows > 0?tableRows-1:0);	       	  
	}
			
  //-----------------------------------------------------------------------------------------------------------
  // create sub total level for export to pdf or rtf after importAsciiData
  // save subtotal table into global subTotalTable for pdf converting
  //-----------------------------------------------------------------------------------------------------------
		
  public int getSubTotalTable()
  {
  	currentRow1 = 0;
    currentRow  = 0;
    totalRecords = tableRows;
	int result = 0;
  	try
	{
	  for(int i = 0; i< tableRows; i++)
	  {			      
          currentRow1 = i;
				      
		  if(i > 0)	 
		  {				       
			  // Only the outermost key that changed is looked at. That level and every deeper one
			  // are closed, innermost first, and then the loop stops.
			  for (int sortLevel = 0; sortLevel<searchKeysNumber; sortLevel++)
			  {						
				int index = mrcMethods.getField_Index(fieldName,this.keyFieldName[sortLevel]);
				if(sequenceKeys[sortLevel] == null) continue;
				if(!dataTable[i][index].equals(dataTable[i-1][index]))
				{
				  	for (int sortLevel2=searchKeysNumber -1; sortLevel2 >= sortLevel; sortLevel2--) 
                    {
			 	       subRows = this.getSubRows(i, sortLevel2);
					   if(!hasSubLevel(sortLevel2) || subRows <= 0) continue;
			           addSubTotalRecord(i,sortLevel2);
				    }
					break;
			    } 
			 }	
		}
        currentRow = i;			  

		if(currentRow==tableRows-1)
		{
			lastRecord = true;
			break;
		}
	 } // for loop
	
     if(tableRows > 0 && lastRecord)
     {
        // Closes the groups that are still open after the last row. Row currentRow+1 is one past
        // the end, matching the row1-1 convention in addSubTotalRecord.
        for (int i1=searchKeysNumber - 1; i1 >= 0; i1--) 
        {		  
	  	  	subRows = this.getSubRows(currentRow+1, i1);
			if(!hasSubLevel(i1) || subRows <= 0) continue;		  					  	
            addSubTotalRecord(currentRow+1,i1);
		}
	 }		         						 

	  // tableRows*searchKeysNumber is an upper bound, one subtotal per level per row. The table is
	  // cut back to its first empty row, so its length equals the number of entries.
	  int totalR = tableRows*searchKeysNumber;
	  int totalC = columns*2 + 3;
	  int i; 
	  if(subTotalTable != null)
	  {
	  	for(i=0; i<totalR; i++)
	  	  	if(i == subTotalTable.length || subTotalTable[i][0] == null)
	  	  	{
			 	totalR = i;
		 		break;
		  	}
		  String[][] temp = new String[totalR][totalC];
		  for (i=0;i<totalR;i++)				
		     temp[i] = (String[])subTotalTable[i].clone();

		  subTotalTable = temp;
	  }
	  result = subTotalTable != null && totalR != 0?Integer.parseInt(subTotalTable[0][totalC-1]):-1; // org sortlevel
	  return result;
   	}
   	catch (ArrayIndexOutOfBoundsException e) { 
		pw.println("getSubTotalTable="+e);
	}
	return result;

   }
   
  //----------------------------------------------------------------------------- 
  // add data record in subTotal to subTotalTable
  // subTotalTable for sort and present pdf and rtf
  //-----------------------------------------------------------------------------

	void addSubTotalRecord(int row1,int sortLevel)
	{
	   int j = 0;
	   int row = 0;
	   int totalR = tableRows*searchKeysNumber;
	   int totalC = columns*2 + 3;  
	   if(subTotalTable==null)  
			subTotalTable = new String[totalR][totalC];	  	
       try{
          // The first row whose column 0 is null is the next free slot. Entries are therefore
          // appended in call order.
          for (row=0; row< totalR; row++)
          {
          	if(row >= subTotalTable.length)
		  	 	{
				   return;
		  	 	}
		  	if(subTotalTable[row][0] == null)
			 	{
				  break;
			 	}
          }
		  for (j=0;j<columns;j++)
		  {			  	   
            if(dataType[j]==0)
			  	subTotalTable[row][j] = this.getSubLevel(fieldName[j],0,0);
            else
			  	subTotalTable[row][j] = "";
			subTotalTable[row][j+columns] = dataTable[row1-1][j];
		  }
		  subTotalTable[row][columns*2] = ""+subRows;  // subtotal rows
		  subTotalTable[row][columns*2+1] = ""+(row1-1);  // tablerow, last record to calculate subtotal
		  subTotalTable[row][columns*2+2] = ""+sortLevel;  // calculate subtotal level
       }catch(Exception e) { 
           pw.println ("addSubTotalRecord="+e);		
	   }
	   
	}

//------------------------------------------------------------
// sort subtotal imported from ascii and resultset
//-------------------------------------------------------------

  void sortSubTotalTable(int sortlevel, int sort_col,int sort_typ, int bydetail)
  {
  	int k,sr;
  	int len = subTotalTable.length;
  
  	int data_type = dataType[sort_col];
    int decpos = decimalLength[sort_col];  	
  	if (bydetail == 0 || dataType[sort_col] != 0) {
       sort_col += columns;
    }  	  	
    int startrow = 0;
    int endrow   = 0;	  	    	
    String[][] temptbl;  
    int level_index = columns*2+2;
	for(int i=0;i < len;i++) 
	{
	    if(Integer.parseInt(subTotalTable[i][level_index]) != sortlevel)
	    {
            if(endrow > 1) // group the row with sortlevel value and sort them
            {
			   	temptbl = new String[endrow][level_index+1];
			   	sr = startrow;
			   	for(k=0; k < endrow; k++)
			   		temptbl[k] = (String[])subTotalTable[sr++].clone();
			   temptbl = mrcMethods.sortingTable(temptbl, sort_col, sort_typ, data_type, decpos);
			   sr = startrow;
               for(k=0; k < endrow; k++)
			   	    subTotalTable[sr++] = (String[])temptbl[k].clone();                                    
            }
		    startrow = i+1;
            endrow   = 0;
		}
		else
		{
		    endrow++;
			// A run that reaches the end of the table has no row of another level to close it. It
			// is sorted here, but only when it spans the whole table.
			if(endrow>1 && endrow == len)
			{			   temptbl = new String[endrow][level_index+1];
			   	sr = startrow;
			   	for(k=0; k < endrow; k++)
			   		temptbl[k] = (String[])subTotalTable[sr++].clone();
			   temptbl = mrcMethods.sortingTable(temptbl, sort_col, sort_typ, data_type, decpos);
			   sr = startrow;
               for(k=0; k < endrow; k++)
			   	    subTotalTable[sr++] = (String[])temptbl[k].clone();                                    
			}
		}
		
	 }
  }
  //===========================================================================
  // test next two records has any total
  //===========================================================================
  boolean hasMoreTotal(int sortLevel)
  {
  	boolean result = false;
	if(doTotalLevel != null && doTotalLevel[0] &&
	       grandLevel != null && grandLevel.length() > 0)
	{
		result = true;			  
		return result;
	}
	for (int i=sortLevel; i >= 0; i--) 
    {	
	 		subRows = this.getSubRows(currentRow+1, i);				
			if(hasSubLevel(i) && subRows > 0)
			{
			  result = true;			  
			  break;
			}
	}
	return result;
	
  }
  //===================================================================
  // close the current page (blank rows, footers) and open the next one
  //===================================================================
  void insertPageBreak(int row1,  PrintWriter pw, int pageheader_for_eachpage,
                          int pagefooter_for_eachpage,
                          int tableheader_for_eachpage,
                          int tablefooter_for_eachpage)
  {
  	// Acts only on a full page (a multiple of max_pageRows) or a report break.
  	if(!take_pagebreak)  return;
  	String line = "";
	if(max_pageRows > 0 && currentPage_Rows > 0 && 
	  ((currentPage_Rows % max_pageRows) == 0 || reportbreak))
	{
	  // A per-page grand total appears only on page overflow, not on a report break or after the
	  // last record. Mode 1 prints it as is, mode 2 prints it with replaceBy_Blank, and any other
	  // mode leaves it out.
	  if(!(reportbreak) && !lastRecord)
	  {
	  	if(doTotalLevel != null && doTotalLevel[0] && grandLevel != null && grandLevel.length() > 0)
        {  
           line= grandLevel;	
	       switch(this.grandtotal_for_eachpage)
	       {
	         case 1: break; // do as original
	         case 2: this.replaceBy_Blank = true;
	                 break;
		     default: line = "";
			}
		    insertBlankRows(min_pageRows, currentPage_Rows,detailLevel, pw);
		   	if(line.trim().length() > 0)
		   	{	
                currentPage_Rows++;
				if(byResultSet)
				{
					if(row1>= 0) currentRow = 0;
				}
				pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));
		    }
	       // replaceBy_Blank is reset after each line, so mode 2 affects only that one fillRecord
	       // call.
	       this.replaceBy_Blank = false;		   		 	     			  		   
       	} 
	    else
		{	
		   insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, pw);		
		}   
	  }
	  if(tableFooter != null && tableFooter.trim().length() > 0)
	  {
	      line  = tableFooter;  		        
	      switch(tablefooter_for_eachpage)
	      {
	         case 1: break; // do as original
	         case 2: this.replaceBy_Blank = true; 
			 	 	break;
			 // On page overflow the table footer is replaced by bare closing tags, so the next
			 // page can open a fresh table. outfmt 11 emits XSL-FO.
			 default:
			 	 if(!reportbreak)
			     {
				   if(outfmt == 11)
				   {
				   	  line = "             </fo:table-body><!-- testpdf -->\r\n";
					  line  +=  "         </fo:table><!-- testpdf -->"; 
				   }
				   else    
				     line = "</table><!-- testhtml -->";					     
				 }  
		  }
         if(line.trim().length() > 0)
            pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));		
         this.replaceBy_Blank = false;		
	  }		  
	  if(pageFooter != null && pageFooter.trim().length() > 0)
      {
	      line  = pageFooter;  		        
	      switch(pagefooter_for_eachpage)
	      {
	         case 1: break;
	         case 2: this.replaceBy_Blank = true;
	                 break;
			 default:  
			       // In the default mode the page footer prints only on a report break.
			       if(!reportbreak)	
					   line = "";    // do not print pagefooter end
		  }
          if(line.trim().length()>0)
             pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));			
         this.replaceBy_Blank = false;		
       }
	   currentPage_Rows = 0;	   
	   if(!(lastRecord))
	   {
	   	   // The page break marker, pagebreakline or pagebreak_fo, depends on whether the output
	   	   // is XSL-FO.
	   	   if(pagebreakline != null &&  outfmt != 11)
              pw.println(pagebreakline);
		   if(pagebreak_fo != null && outfmt == 11)
		   	  pw.println(pagebreak_fo);
	       // A report break starts a new report. Paging restarts at 1, and reportFirstRow moves to
	       // the row after currentRow, so later headers and footers are filled from that row.
	       if(reportbreak)
	       {	 
		   		pageNumber = 1;		 
		   		reportFirstRow = currentRow+1;
	       }
		   else
		     pageNumber++;
		   
		   {
		       // currentRow is raised while the headers print and restored below, so the caller's
		       // row is unchanged.
		       currentRow++;			   
		       if(pageHeader != null && pageHeader.trim().length() > 0)
		       {
	               line  = pageHeader;   		        
	               switch(pageheader_for_eachpage)
	               {
	                 case 1: break; // do as original
	                 case 2: this.replaceBy_Blank = true; 
						  	break; // print blank				 					         
	                 default: if(!(reportbreak))
						      {
							     line = "";	 // don't print pageheader for single page report
							  }					         				  				  
	          	   }
			       if(line.trim().length()>0)
                   {
                    pw.print(fillRecord(line, reportFirstRow,"name1","name2"));
                   }
	               this.replaceBy_Blank = false;		   
	           } // end of page header printing	  
	           if(tableHeader != null && tableHeader.trim().length() > 0)
	           {
	               line =tableHeader;   		        
	               switch(tableheader_for_eachpage)
	               {
					 // In the default mode on page overflow, only the opening table tag is kept
					 // from the table header. For HTML this is the last <table or <TABLE tag up to
					 // its '>'. A fixed bordered table tag is used when none is found.
					 case 0: if(!(reportbreak))
						     {
						       if(this.outfmt == 11)
							   {
							  	int pos = line.indexOf("<fo:table-body");
							  	if(pos >= 0)
									   line = line.substring(0,pos+1);
								     
							   }
							   else
							   {
							   	  int pos1 = line.lastIndexOf("<table");
								  int pos11 = line.lastIndexOf("<TABLE");
								  pos1 = Math.max(pos1,pos11);
							      if(pos1 >= 0)
								  {
								    String line2 = line.substring(pos1);
								    int pos2 = line2.indexOf(">");									
								    if(pos2 > 0)  					       								   	
					                  line = line2.substring(0,pos2+1);
									else
									  line = line2  +  ">";
								  }
								  else	
							         line = "<table border=\"1\" cellspacing=\"0\" cellpadding=\"1\">";
							   }	
					           
					         }				        
						     break;
					  case 1: break;				      					 				 			           
					  case 2: this.replaceBy_Blank = true; 
			                  break; // print blank					
                  }
			       if(line.trim().length() >0)
			       {
                      pw.print(fillRecord(line , this.reportFirstRow,"name1","name2"));
				   }
	              this.replaceBy_Blank = false;		
	            } // end of table header printing
	   }
            currentRow--;	   
       } // end of if(!(lastRecord))		 
	}
  }
}
