/*
 * Sorts a table of string rows in place by several key columns, each compared as a number or as
 * text, ascending or descending. doQuickSort stores the table and key settings in fields and
 * passes them to quickSortingTable, which handles one key level at a time. The first level sorts
 * the whole table. Each later level uses doSubLevleSorting and getkeyValuesStr to find runs of
 * rows whose earlier key values match, and sorts only those runs with QuickSortVariants.
 */
package rendanix;

public class MrcTableSort
{
    //数据源
	String[][] dataTable;
	/**
	 * Index of the last row (table length minus one), not the row count; every range below runs
	 * inclusively up to it.
	 */
	int rows;
	/**
	 * Number of columns moved when rows are swapped, taken from fieldName.length.
	 */
	int cols;
	String[] fieldName;
	/**
	 * Per column: 0 compares as a number, any other value compares as text.
	 */
	int[] dataType;
	int[] decimalLen;
	
	//排序键
	int sortKeyCount;
	String[] sortKeyName;
	int[] sortKeyDataType;
	int[] sortType; 
	/**
	 * One entry per key level, in priority order: {column index, direction}, where direction 0 is
	 * ascending and any other value descending.
	 */
	int[][] toSortCols; 
	
	/**
	 * Inclusive bounds of the run being sorted; doSubLevleSorting writes endRow and
	 * quickSortingTable reads it back, so these fields are shared state between the two.
	 */
	int startRow;
	int endRow;
    /**
     * Sorts seven rows by column 0 as numbers, then by column 1 as text, both ascending: after the
     * first level the rows holding 7 sit at rows 3 to 5, and the second level orders them AC, CA,
     * CC.
     */
    public static void main(String[] args) 
    {
    	String[][]dataTable={{"5","A"},{"4","B"},{"7","CA"},{"7","CC"},{"6","D"},{"7","AC"},{"9","E"}};
    	String[] fieldName={"a","b"};
    	int[] dataType=new int[2];
    	dataType[1]=1;
    	int[] decimalLen=new int[2];
    	int[][] toSortCols=new int[2][2];
    	toSortCols[0][0]=0;
    	toSortCols[0][1]=0;
    	toSortCols[1][0]=1;
    	toSortCols[1][1]=0;
    	MrcTableSort ms=new MrcTableSort();
    	System.err.println("Start sorting...");
    	ms.doQuickSort(dataTable, fieldName, dataType, decimalLen, toSortCols);
    	System.err.println("finished");
    	for(int i=0;i<dataTable.length;i++) 
    	{
    		 for(int j=0;j<2;j++)
    		 {
    			 System.err.print(dataTable[i][j]+" ");
    		 }
    		 System.err.println("");
    	}
    }
    public void doQuickSort(String[][]dataTable,String[] fieldName,int[] dataType,int[] decimalLen,int[][] toSortCols)
    {
    	this.dataTable=dataTable;
    	this.fieldName=fieldName;
    	this.dataType=dataType;
    	this.decimalLen=decimalLen;
    	this.toSortCols=toSortCols;
    	this.rows=dataTable.length-1;
    	this.cols=fieldName.length;
    	//快速排序法开始
    	this.sortKeyCount=toSortCols.length;
		sortKeyName=new String[sortKeyCount]; 
		sortKeyDataType=new int[sortKeyCount]; 
		sortType=new int[sortKeyCount]; 
		// Keys are kept by field name, so the later lookup through getCol finds the first column
		// carrying that name.
		for (int j = 0; j < sortKeyCount; j++) {
			sortKeyName[j] 		 =fieldName[toSortCols[j][0]];
			sortKeyDataType[j] =dataType[toSortCols[j][0]];
			sortType[j]            =toSortCols[j][1];
		}
		
		quickSortingTable(dataTable,sortKeyCount,sortKeyName,sortKeyDataType,sortType,fieldName,dataType,decimalLen,0,	cols);         
    }
    
    /*
	 Perform quick sorting according to key columns in sortColNames
	 优化排序算法，主体用Quck Sort实现，但增加预处理部分，
	 对每一列的处理，先确定需要处理的范围，
	 比如对A列排序后，会有几个同值参加排序，只对这范围的数据再作排序处理
     */
    void quickSortingTable(String[][] sourceTable,int sortLevs,String[] sortKeyName, int[] sortKeyDataType,int[] sortType,String[] fieldName,int[] dataType,int[] decimalLen,int start,int end)
    {
    	int col;
    	int sort_type = 0;
    	int data_type = 0;
    	for(int j=0;j<sortLevs;j++)
    	{
    		// An unknown name falls back to column 0, and with duplicate names the first match
    		// wins.
    		col=getCol(fieldName,sortKeyName[j]);
    		sort_type=sortType[j];
    		data_type=sortKeyDataType[j];
    		
  		   startRow=start;
  		   endRow=startRow;
  		   // Walks the table run by run; when no run of two or more rows starts at startRow, the
  		   // outer step moves past endRow to the next row.
  		   while(endRow<rows)
  		   {
  			  while(doSubLevleSorting(sourceTable,j,fieldName,sortKeyName,sortKeyDataType,startRow,endRow,rows))
  			  {
  				  QuickSortVariants(sourceTable,cols,col,data_type,sort_type,startRow,endRow);
  				  startRow=endRow+1;
  				  endRow=startRow;
  			  }
  			  startRow=endRow+1;
  			  endRow=startRow;
  		   }
    	}
    }
    //检测同值排序子表范围
    //startRow,endRow根据传入的起始start值定
    boolean doSubLevleSorting(String[][]sourceTable,int sortLev,String[] fieldName,String[] sortKeyName,int[] sortKeyDataType,int start,int end,int rows)
    {
    	String valStr1="";
    	String valStr2="";
    	// this is the FIRST sort level, we could directly sort by it
        if (sortLev == 0)
            {
            	if (end < rows)       // the whole table will be sorted, not neccesary to find out ranges
                {
                endRow=rows;
                return true;
                }
                else
             return false;
            }
            // sort out the ranges of this sub level
            if (start >= rows)      // run out of range, away from last row
            return false;

            // Key built from the earlier levels only (indices below sortLev); rows sharing it form
            // one run that this level may reorder.
            valStr1=getkeyValuesStr(sourceTable,sortLev,fieldName,sortKeyName,sortKeyDataType,start);
            // Extends endRow while the next row's key matches, e.g. keys 7, 7, 7, 9 scanned from
            // start 3 leave endRow at 5.
            for(int i=start+1;i<=rows;i++)
            {
            	valStr2=getkeyValuesStr(sourceTable,sortLev,fieldName,sortKeyName,sortKeyDataType,i);    		
          		if (!(valStr1.equals(valStr2) ))
          		{
          			endRow=i-1;
          			break;
          		}
          		endRow=i;
            }
            // A run of a single row needs no sorting, so false lets the caller step past it.
            if(endRow>start)
            return true;
            else
            return false;    	
    }
    
    /**
     * Joins the cells of key levels 0 to sortLev-1 for one row with no separator, so values 7 and
     * AC give 7AC.
     */
    String getkeyValuesStr(String[][]sourceTable,int sortLev, String[] fieldName,String[] sortKeyName,int[] sortKeyDataType,int row)
    {
    	int col=0;
    	String valStr="";
    	for(int i=0;i<sortLev;i++)
    	{
    		col=getCol(fieldName,sortKeyName[i]);
    		valStr+=sourceTable[row][col];
    	}
    	return valStr;
    }
    
    int getCol(String[] fieldName,String name)
    {
    	int cols=fieldName.length;
    	for(int i=0;i<cols;i++)
    	{
    		if(fieldName[i]!=null&&fieldName[i].equals(name))
    		{
    			return i;
    		}
    	}
    	return 0;
    }
    
	/**
	 * Quicksort on rows lo..hi inclusive by column sortCol, partitioning around the middle row's
	 * value and then recursing on each side.
	 */
	void QuickSortVariants(String[][] sourceTable,int  cols, int sortCol, int data_type, int sort_type, int lo, int hi ) 
	{
		String pivot = "";
		String tmpSwap = "";
		int tmpLow = lo;
		int tmpHi = hi;		
		// looking for the minimum range, If lo==hi, then this range has only one element
		// if lo>hi, which should never happen, just return
		if (lo >= hi) 
		   return;

		int i = (hi - lo) / 2 + lo;
         pivot = sourceTable[i][sortCol];//选中间一个元素,防止如果已为有序，每次循环只排一个元素，退化为O(n^2)的快速分级耗时
		while (tmpLow <= tmpHi) 
		{
			// The checks tmpLow < hi and tmpHi > lo keep both scans inside the range.
			while (ValComp(sourceTable[tmpLow][sortCol],pivot,data_type,sort_type) < 0 && tmpLow < hi)
				// find the data element which is larger than the pivot
				tmpLow++;
			while (ValComp(pivot,sourceTable[tmpHi][sortCol],data_type,sort_type) < 0 && tmpHi > lo)
				// find the data element which is smaller than the pivot
				tmpHi--;
			if (tmpLow <= tmpHi) 
			{
				// need
				// to swap //进行交换
				//tmpSwap 是排序列的交换变量
				tmpSwap = sourceTable[tmpLow][sortCol];
				sourceTable[tmpLow][sortCol] = sourceTable[tmpHi][sortCol];
				sourceTable[tmpHi][sortCol] = tmpSwap;
				// swap two rows
				swapTwoRows(sourceTable,cols,sortCol,tmpLow,tmpHi);
				tmpLow++;
				tmpHi--;
			}
		}
		if (lo < tmpHi)
		  QuickSortVariants(sourceTable,cols,sortCol,data_type,sort_type, lo, tmpHi);
		if (tmpLow < hi)
		  QuickSortVariants(sourceTable,cols,sortCol,data_type,sort_type, tmpLow, hi);
		   return;
	}

	/**
	 * Only the sign matters: negative places val1 first. Both values must be non-null, since trim
	 * is called on them.
	 */
	double ValComp(String val1,String val2,int data_type,int sort_type) 
	{
		double result=0;
		// sort by asc
		// default as char
		if (data_type==0) 
		{ // sort as numeric data
		// Text with no digits, or that does not parse as a number, counts as 0.
		val1= getNumericString(val1.trim(),"0");
		val2= getNumericString(val2.trim(),"0");
		double v1 = parseOrZero(val1);
		double v2= parseOrZero(val2);
		if (sort_type==0) 
		   result=v1-v2;
		else
		   result=v2-v1;
		} 
		else 
		{ // sort as char
			if (sort_type==0) 
			   result=val1.compareTo(val2);
			else
			   result=val2.compareTo(val1);
		}
		return result;
	}    

	private double parseOrZero(String s)
	{
		// Text that survives getNumericString but cannot be parsed, such as 1.2.3 or --5 (from
		// "-5-"), also counts as 0.
		if (s.length() == 0) return 0.0d;
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return 0.0d;
		}
	}

	void swapTwoRows(String[][] sourceTable,int  cols, int sortCol,int lo, int hi)
	{
		String temp2 = "";
		for (int m = 0; m < cols; m++) 
		{
			if (sortCol != m) 
			{
				temp2 = sourceTable[hi][m];
				sourceTable[hi][m] = sourceTable[lo][m];
				sourceTable[lo][m] = temp2;
			}
		}
	}
	
	/**
	 * Keeps digits and dots in order; a minus sign is kept only as the first or last character and
	 * is moved to the front. Once anything has been kept, a space, double quote, apostrophe or
	 * semicolon ends the scan; other characters are skipped. A lone minus, a lone dot or nothing
	 * at all gives defStr.
	 */
	public String getNumericString(String s, String defStr)
	{
		String result = "";
		char c;
		if (s == null) return defStr;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (c >= '0' && c <= '9' || c == '-' || c == '.')
			{
				if (c=='-')
				{
					if (i==0 || i==s.length()-1)
					   result = c + result;
				}
				else
					result = result + c;
			}
			else if ((c==' '||c=='"'||c=='\''||c==';') && result.length()>0)
			{
				break;
			}
		}
		int len=result.length();
		if (len==1 && (result.charAt(0)=='-'||result.charAt(0)=='.')) return defStr;
		if (len==0) return defStr;
		return result;
	}
	
}
