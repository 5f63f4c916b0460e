/*
 * Infers a display type, length and decimal count for each column of a string table. A column
 * whose non-blank cells all parse as numbers, with commas ignored, keeps type 0 and is sized from
 * its digits; any other column becomes type 1, alphanumeric, sized from its longest trimmed value.
 * setDefaultColsAttr must run before the getters, which otherwise return zeros, and the String[]
 * getters render the same arrays as text.
 */
package mrc.servlet;

import java.math.BigDecimal;

public class Columns {
	private String[][] table;
	private int driverIndex;
	private int rows;
	private int cols;
	private int[] colType; // 1:alpha
	private int[] colFieldLength;
	private int[] colFieldDecimal;
	
	public Columns( String[][] table, int cols, int driverIndex ){
		this.table = table;
		this.driverIndex = driverIndex;
		this.rows = table.length;
		this.cols = cols;
		this.colType=new int[cols];
		this.colFieldLength=new int[cols];
		this.colFieldDecimal=new int[cols];
	}
	public void setDefaultColsAttr(){
		// With no rows every column keeps type 0 and length 0. Otherwise each column is tried as
		// numeric first; the date, time and timestamp tests always return false, so a non-numeric
		// column falls through to isAlpha.
		if ( rows>0 )
			for (int j=0; j<cols; j++){	
				if ( isNumeric(j) ||
				 isDate(j) ||
				 isTime(j) ||
				 isTimestamp(j) ) {}
				else
				isAlpha(j);
			}
	}
	public int[] getFieldType(){
		return this.colType;
	}
	public int[] getFieldLength(){
		return this.colFieldLength;
	}
	public int[] getFieldDecimal(){
		return this.colFieldDecimal;
	}
        public String[] getColsType(){
                int len=this.colType.length;
		String[] temp=new String[len];
		for(int i=0; i<len; i++)
			temp[i]=this.colType[i]+"";
                return temp;
        }
        public String[] getColsIndex(){
                int len=this.colType.length;
		String[] temp=new String[len];
		for(int i=0; i<len; i++)
			temp[i]=i+"";
                return temp;
        }
        public String[] getColsLength(){
                int len=this.colFieldLength.length;
		String[] temp=new String[len];
		for(int i=0; i<len; i++)
			temp[i]=this.colFieldLength[i]+"";
                return temp;
        }
        public String[] getColsDecimal(){
                int len=this.colFieldDecimal.length;
		String[] temp=new String[len];
		// Alphanumeric columns, whose decimal count isAlpha sets to 0, show an empty string;
		// numeric columns show their count, even 0.
		for(int i=0; i<len; i++)
			temp[i]=(this.colType[i]!=0 && this.colFieldDecimal[i]==0) ? "" :
								     this.colFieldDecimal[i]+"";
                return temp;
        }
	public int getFieldType( int col ){
		return this.colType[col];
	}
	public int getFieldLength( int col ){
                return this.colFieldLength[col];
        }
        public int getFieldDecimal( int col ){
                return this.colFieldDecimal[col];
        }
	public boolean isNumeric( int col ) {
		int fieldDecimal=0,
		    fieldLength=	0,
		    minLen=0,
		    minDecLen=0;
		for ( int i=0; i<rows; i++ ){
			if (table[i].length>col) {
				try {
					// Commas are stripped so grouped values like 1,234.50 parse; blank cells are
					// skipped, so an all-blank column still counts as numeric with the default
					// length 10.
					String vstr = (table[i][col]).replaceAll(",", "").trim();
					if ( vstr.length() != 0 ) {
						BigDecimal bd = new BigDecimal(vstr);
						fieldDecimal= Math.max(bd.scale(), fieldDecimal); 
						minDecLen=Math.min(bd.scale(), minDecLen);
						fieldLength= Math.max(fieldLength, (bd.abs()).toBigInteger().toString().length());
						minLen=Math.min(minLen, bd.abs().toBigInteger().toString().length() );
					}
				} 
				catch (NumberFormatException e) {
					// The first unparseable cell rejects the column before any attribute is
					// written.
					return false;
				}
			}
		}
		// Example: cells 1,234.5 and 12 give max scale 1 and max integer digits 4; getDecimalPos
		// widens scale 1 to 2, and getFieldLength buckets 4+2=6 to a length of 10.
		colFieldDecimal[col]=getDecimalPos( fieldDecimal, minDecLen);
		colFieldLength[col]=getFieldLength(fieldLength, minLen, colFieldDecimal[col], 0 );
		return true;
	}
	int getDecimalPos( int maxLen, int minLen ){
		int result=0;
		if (maxLen!=0){
		  if ( maxLen>=minLen )
		    result= maxLen;
		}
		if ( maxLen==1 ) result=maxLen+1;
		return result;
	}
	/**
	 * Callers in this class always pass a min of 0, so minLen stays 0 and a total of 0 returns 10;
	 * any positive total is rounded up to a bucket, 2, 6, 10, 16, 22 or 32 for numbers (type 0)
	 * and 1, 10, 100 or 999 for text (type 1).
	 */
	int getFieldLength( int maxLen, int minLen, int decpos, int type ){
		int result=10;
		maxLen += decpos;
		minLen += minLen;
		if (maxLen!=0){
		  if (maxLen==minLen) result= maxLen;
		  else if ( maxLen>minLen ){
		    if ( type==0 ){
		      if ( maxLen>22 )		result=32;
		      else if ( maxLen>=16 )	result=22;
		      else if ( maxLen>=10 )	result=16;
		      else if ( maxLen>=6 )	result=10;
		      else if ( maxLen>=2 )	result=6;
		      else if ( maxLen>=1 )	result=2;
		      else 			result=1;
		    }
		    else if ( type==1 ){
		      if ( maxLen>100 )        result=999;
		      else if ( maxLen>=11 )   result=100;
		      else if ( maxLen>=2 )    result=10;
		      else                      result=1;
		    }
		  }
	}
	return result;
}
	boolean isAlpha( int col ) {
		int fieldLength=	 0,
		    minLen=0;

		for ( int i=0; i<rows; i++ ){
		    if (table[i].length>col){
			String vstr = table[i][col].trim();
			fieldLength= Math.max(fieldLength, vstr.length());
			minLen=Math.min(minLen, vstr.length() );
		    }
		}
		// Example: trimmed values abc and hello world give a max of 11, which getFieldLength maps
		// to 100.
		colFieldLength[col]=getFieldLength(fieldLength, minLen, 0, 1 );
		colFieldDecimal[col]=0;
	    	colType[col]=1;
	        return true;
	}
	boolean isDate( int col ) {
		return false;
	}
        boolean isTime( int col ) {
                return false;
        }
        boolean isTimestamp( int col ) {
                return false;
        }
}
