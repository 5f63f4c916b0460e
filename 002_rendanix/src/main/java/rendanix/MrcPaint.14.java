package rendanix;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MrcPaint {
	HttpSession session;
	int currentRow;
	String[][] dataTable;
	
	public MrcServlet mrcMethods;

	boolean pdf_table_wrap;
	int max_columns=6;
	
	public Object obj;
	
	int table_wrap=1;
	int printColumns;
	
	/**
	 * Splits one fo:table-row into wrapped rows of max_columns cells each and returns null when
	 * wrapping is off or the row has no closed cell yet.
	 */
	String[] getWrappedTableCols(String table_row_fo, int row_type){
		
		if( !pdf_table_wrap) return null; // wrap is not enabled
		if( table_row_fo.indexOf("</fo:table-cell")<0) return null; // does not has any closing tag for table cell yet
		
		String delim=mrcMethods.getDelimiter(table_row_fo, "@*#!$_");
		table_row_fo=mrcMethods.mrcReplace(table_row_fo, "</fo:table-cell", delim);
		String[] cells1=mrcMethods.getTokens(table_row_fo, delim), cells;
		// Slot 0 holds the row prefix, slots 1..printColumns hold one cell per printed column, and
		// the last slot holds the row ending.
		cells=new String[printColumns+2];
		
			for(int i=0; i<cells1.length-1; i++){
				cells1[i]=cells1[i]+"</fo:table-cell";			
			}// end of for(int i=0; i<cells1.length-1; i++)
			cells[0]=cells1[0];
			// The last token has no closing tag, so the final cell is joined to the ending text.
			cells[cells.length-1]=cells1[cells1.length-2]+cells1[cells1.length-1]; // table cell ending
			
			// get actual cells from row_fo string
			int i, j, number_columns_spanned;
			// Fewer tokens than slots means some cell spans columns; "" padding keeps each later
			// cell at its own column index.
			if( cells1.length-1< cells.length){ // we have some cells with column_spanned > 1
				for(i=1, j=1; i<cells1.length-2; i++){
					number_columns_spanned=mrcMethods.getValue("number-columns-spanned", cells1[i], 0);
					cells[j++]=cells1[i];
					if( number_columns_spanned > 1){						
						for(int k=1; k<number_columns_spanned; k++){
							cells[j++]=""; // empty cells for spanning
						}					
					}			
				}// end of for(i=1, j=1; i<cells1.length-2; i++)				
			}
			else{ //everything ok
				for(i=1; i<cells.length-1; i++){
					cells[i]=cells1[i];				
				}				
			}
			
			// now put wrapped cells into a result array 
			String[] result=new String[table_wrap];
			// Wrapped row k takes columns 1+max_columns*k through max_columns*(k+1); with 6
			// columns, row 1 gets columns 7 to 12. Those indexes up to max_columns*table_wrap must
			// fall inside cells.
			for(int k=0; k<result.length; k++){
				result[k]=cells[0]; // leading part of the row
				for(i=1+max_columns*k; i<=max_columns*(1+k); i++){
					result[k]+=cells[i];
				}
				result[k]+=cells[cells.length-1]; // row ending
			}// end of for(int k=0; k<result.length; k++)	     
	
		return result;
	}
	
	/**
	 * Returns the text from prefix through the next ';' (kept), or up to the next '<' (dropped),
	 * after '=' or ']'. Gives "" when neither is found. prefix must occur in line.
	 */
	String getAssignment(String prefix, String line){
		int pos0=line.indexOf(prefix), pos01=line.indexOf("=", pos0);
		if( pos01<0) pos01=line.indexOf("]", pos0);
		
		int pos1=line.indexOf(";", pos01<0?pos0:pos01);
		if( pos1>=0) pos1++;
		else pos1=line.indexOf("<", pos01<0?pos0:pos01);
		
		if( pos1<0) return "";
	     else{ // (pos1>=0)	      		           
	           return line.substring(pos0, pos1);					
	     }       					
		 
	}// end of String getAssignment(String prefix, String line)
	
	String getExpr(String assignment, String start, String prefix){
		String expr="";
		int pos0=assignment.indexOf(start), pos1;
		if( pos0<0) pos0=assignment.indexOf("]");
		
		 pos1=assignment.indexOf(";", pos0);
	     if( pos0>=0){
	        if( pos1>=0) expr=assignment.substring(pos0+start.length(), pos1);                
	        else expr=assignment.substring(pos0+start.length());	         
	     }       	
		 return expr.trim();		
	}// end of String getExpr(String assignment, String start, String prefix)
	
	/**
	 * A bracket such as "(10,3,#,##0.00)" yields {"10","3","#,##0.00"}. Tokens past the third are
	 * joined with commas again, because the number pattern has its own commas.
	 */
	String[] getFormat(String str, char start, char end){
			
		int pos=str.indexOf(""+start), pos1=str.indexOf(""+end), i;
	    String s, fmt[]={"12", "2", "#,###.##"};
	    String[] sk;
	    
	    // At least three characters must lie between start and end, otherwise all defaults are
	    // kept.
	    if( pos>=0 && pos1>1 && pos1-pos>3){
	       	s=str.substring(pos+1, pos1);
	       	sk=mrcMethods.getTokens(s.trim(), ",");
	       	
	       	if( sk.length > 2){ //check length again
	           fmt[0] = sk[0].trim();	            
	           fmt[1] = sk[1].trim();
	           fmt[2] = sk[2].trim();
	       	   for (i = 3; i < sk.length; i++){
	    	    fmt[2] += ("," +sk[i].trim());
	    	   }
	       	}
	       	else if( sk.length > 1){
	    	    fmt[0] = sk[0].trim();	    	    
	    	    fmt[1] = sk[1].trim(); 
	    	}
	       	else if( sk.length > 0){
	    	    fmt[0] = sk[0].trim();	    	      	    
	    	}
		}
	    if( fmt[0].trim().length()==0) fmt[0]="12";						
		if( fmt[1].trim().length()==0) fmt[1]="2";						
		if( fmt[2].trim().length()==0) fmt[2]="#,###.##";// default
		return fmt;
	}// end of String[] getFormat(String str, char start, char end)
	
	// add "V" inside datatype
	String changeEncode(String str, char enType){
		StringBuffer sb = new StringBuffer(str);
		int i, len = str.length(), pos, pos1;
		pos = 0;
		i = 0;
		while ( (pos = str.indexOf("F_", i)) >= 0) {
		 pos1 = pos + 3;
		 // For "F_" followed by '_' at offsets 3 and 6, the character at offset 5 becomes 'V';
		 // "F_N_12_" becomes "F_N_1V_". len-pos>6 keeps offset 6 in range.
		 if (len - pos > 6 && sb.charAt(pos1) == '_' && sb.charAt(pos1 + 3) == '_') {
		  sb.setCharAt(pos1 + 2, 'V');
		  i = pos1 + 3;
		 }
		 else i = pos + 1; // continue searching after this match
		}// end of while(...)	
	    return sb.toString();        
	}// end of String changeEncode(String str, char enType)
	
	String getImportBy(String methodName, String line, PrintWriter pw, 
			                 String userfile_path, int row, 
							 String name1, String name2){		
			
		String resultStr ="", line1, line2;
		// line is split into the text before, the line holding "user_file", and the text after.
		int pos=line.indexOf("user_file"), pos1=line.lastIndexOf("\n", pos), pos2=line.indexOf("\n", pos);
		line1 = pos1 < 0? "": line.substring(0, pos1);
		line2 = pos2 < 0? "": line.substring(pos2-1);
		if( pos2 < 0) line = line.substring( pos1 < 0? 0: pos1);
		else line = line.substring( pos1 < 0? 0: pos1, pos2);
		
		Class[] paramTypes = {dataTable.getClass(), int.class};
		Object[] a_params  = {dataTable, new Integer(currentRow)};	
		try{
			Method md = obj.getClass().getMethod(methodName, paramTypes);				
			md.setAccessible(true);
			// Set before the invoke, so it holds this line's path while the method runs.
			mrcMethods.importFilePath=mrcMethods.getStringValue("user_file", line, "");
						
			Object rtn = md.invoke(obj, a_params); // { dataTable, currentRow }
			// Only a true result pulls in the user file. On any failure resultStr stays "" and the
			// user_file line is dropped.
			if ((Boolean) rtn) {
				 resultStr = mrcMethods.getUserFileAsStr("user_file", line, pw, userfile_path);
		    }			
		} // end of try{
		catch(NoSuchMethodException e){
			System.err.println("getImportBy1="+ e); 
			pw.println("getImportBy1="+ e); 
		}
		catch(IllegalAccessException e1){
			System.err.println("getImportBy2="+ e1); 
			pw.println("getImportBy2="+ e1); 
		}
		catch(InvocationTargetException e2){
			System.err.println("getImportBy3="+ e2); 
			pw.println("getImportBy3="+ e2); 
		}
		catch(Exception e3){
			System.err.println("getImportBy4="+ e3); 
			pw.println("getImportBy4="+ e3);	
		}
		finally{
			if( resultStr==null) resultStr="";			
		}
				
		return find_FillValue(fillRecord(line1 +resultStr +line2, row, name1, name2));
	}// end of String getImportBy(String methodName, String line, PrintWriter pw, String userfile_path, int row, String name1, String name2)
		
	/**
	 * Joins F_EXPR[..]=.. tokens that a comma split broke apart. Merged tokens are written back
	 * into the caller's array.
	 */
	String[] getCSVTokens(String[] tokens){
		String[] result=null, result1=null;
		
		if( tokens==null || tokens.length<=0) return result1;
		
		int len=tokens.length, k=0;		
		
		result=new String[len];
		boolean withcalc=false;
		for(int i=0, j; i<len; i++){
			if( tokens[i].indexOf("F_EXPR")>=0 && tokens[i].indexOf("[") > 0){ // begin with F_EXPR
				withcalc=true;
				for(j=i+1; j<len; j++){ // find out whether the ']' is in this token or continue with the next token
					tokens[i]+=(","+tokens[j]); // combined tokens
					if( tokens[j].indexOf("]")>=0 && tokens[j].indexOf("=")>0){ // finished, F_EXPR[..]=..				
						result[k++]=tokens[i];
						i=j;
						break;					
					}
				} // end of for(j=i+1; j<len; j++){ 
			}// end of if( tokens[i].indexOf("[") > 0){ // begin with F_EXPR
			else result[k++]=tokens[i];
			
		} // end of for(int i=0, j; i<len; i++){		
		
		// Merging leaves unused tail slots, so only the first k entries are copied.
		if( withcalc) {
			result1 = new String[k];
			for(int i=0; i<k; i++) 
				result1[i]=result[i];			
		}
		else result1=result;
		
		return result1;
	}// end of String [] getCSVTokens(String[] tokens)
	
	final String KEY_MRC_DCT="keymrcdct";
	final String KEY_APP_DESC="keyappdesc001";
	final String KEY_APP_NUMBER="keyappnumber001";
	final String KEY_APP_QTYPE="keyqtype001";
	   	
	public String getFenneLin(HttpServletRequest request){
		String dct=(String)session.getAttribute(KEY_MRC_DCT);	
		return dct==null? "DCT_IS_NULL":dct;		
	}
	
	public String getAppDescription(HttpServletRequest request){
		String desc=(String)session.getAttribute(KEY_APP_DESC);	
		return desc==null? "DESC_IS_NULL":desc;		
	}
	
	public String getAppNumber(HttpServletRequest request){
		String num=(String)session.getAttribute(KEY_APP_NUMBER);	
		return num==null? "NUM_IS_NULL":num;		
	}
	
    /**
     * "[abc]def" gives "abc"; otherwise the name is cut at the first space or '*'.
     */
    String getFieldNameStarts0(String name){
	 char c;
	 int pos;
	   for(int i=0; i<name.length(); i++){
	      c=name.charAt(i);
	      if( i==0 && c=='['){ // begin with '['
	          if( name.indexOf("]")>0){ pos=name.indexOf("]");
	              name=name.substring(1, pos);
	              break;	             
	          }	             
	      }
	      if( c==' ' || c=='*'){          
	          name=name.substring(0, i);
	          break;            
	      }	           	           
	   } // end of for(int i=0; i<name.length(); i++)	  
	   
	  return name; 
   }// end of getFieldNameStarts0

}
