/*
 * Lists FENNELIN85 templates whose mode and type match and whose name starts with a prefix, one
 * page at a time, using the MRC10C.html template. doGet takes the filter and target form field
 * from the request, and doHTML prints the page header, up to max_rows filled rows and the
 * Previous/Next buttons. The position of the first row on the page travels between requests in the
 * recpos parameter, and maxrows is read from the template on every request.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Paged picker over FENNELIN85 templates, filtered by mode, type and name prefix. OFIELD names the
 * form field that receives the chosen name.
 */
public class MRC10C extends GARTANIABaseServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
		int retrn = 21;
		String retrnp = request.getParameter("RETRNP");
		if(retrnp!=null && retrnp.length()>0){
			retrn = getInt(retrnp.trim());
		}
		
		// These defaults are replaced by getFormInput straight away, so a missing request
		// parameter leaves null rather than the default.
		tmpmod = "I";
		tmptyp = "P";
		prefix = "R8RETG";
		ofield = "TEMPL";
		getFormInput( request);
		doHTML(request,response,retrn);		
	}
	public void getFormInput(HttpServletRequest request){
		prefix = request.getParameter("PREFIX");
		tmpmod  = request.getParameter("TMPMOD");
		tmptyp = request.getParameter("TMPTYP");
		ofield = request.getParameter("OFIELD");
	}
	
	public void doHTML(HttpServletRequest request, HttpServletResponse response,int retrn)
	throws ServletException, IOException{
		response.setContentType("text/html");
	    
		PrintWriter out = response.getWriter();    
		boolean isTableStart = false;
		boolean isTableEnd = false;
    	boolean isPaget = false;
    	String output = "";
    	String row1 = "";
    	String row = "";
    	InputStream is = this.getClass().getResourceAsStream( "MRC10C.html");
    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
    	StringBuffer paget = new StringBuffer();
    	String userfile_path = "";
		while(br.ready() && !isPaget ){
      		output = br.readLine();
      		if(output.indexOf("userfile_path")>0  ){
   				userfile_path = getStringValue("userfile_path", output,"es");
   				userfile_path = cutSpaces(userfile_path);
   				continue;
   			} 
   			if(output.indexOf("user_file")>0 ){
   				insertUserFile("user_file", output,out,userfile_path);

   				continue;
   			}
      		// The page size comes from the template, not from the request.
      		if(output.indexOf("max_rows")>0 ){
   				maxrows = getValue("max_rows", output,0);
   				continue;
   			}
      		if(output.indexOf("BEGIN_PAGET")>=0){
      			isPaget = true;
      			
  				continue;
      		}
      		out.println(output);
      		
      }
      while(br.ready() && isPaget && ! isTableStart){
      		output = br.readLine();
      		if(output.indexOf("BEGIN_FILL_TABLE")>=0){
      			isTableStart = true;
      			isPaget = false;
  				continue;
      		}
      		paget = paget.append(output+"\n");
	  	 } 
	  	 while(br.ready() && ! isTableEnd && isTableStart){
	  		output = br.readLine();
  			// The END_FILL_TABLE line itself is left out of the row template.
  			if(output.indexOf("END_FILL_TABLE")>=0){
  				isTableEnd = true;
  				continue;
  			}
	  		row1 = row1 + output.trim()+"\n";
	  	 }
      
		String sql="";
	    //get select
	    sql  = "SELECT * FROM " + Application.getAPPLLIBFileQualifier(request) + "FENNELIN85 WHERE TMPMOD=? AND TMPTYP=? AND TMPNAM LIKE ?" ;
	    // getAct gives 0 for a first load, 1 for Next and 2 for Previous, and getRecPos turns that
	    // and the old position into the start row for this page.
	    recpos = getInt(request.getParameter("recpos"));
	    int act = getAct(request);
	    recpos = getRecPos(act,recpos,maxrows);
	      StringBuffer allrows = new StringBuffer();
      	  int in = 0;
      	  String tmpnam = "";
      	  String tmpdsc = "";
      	  
      	  int pagerow = 0;
      	  boolean nextpage = true;
      	  boolean prevpage = true;
      	  getUserFromSession(request);
  		  Connection conn = getConn(request," ");
	      try{
	      		PreparedStatement stmt = conn.prepareStatement(sql); 
	      		stmt.setString(1, tmpmod);
	      		stmt.setString(2, tmptyp);
	      		// The prefix becomes a LIKE pattern, for example R8RETG gives R8RETG%.
	      		stmt.setString(3, prefix + "%");
		      	ResultSet rs = stmt.executeQuery();
		      	// The rows before recpos are skipped by reading forward through the result set.
		      	absolute(recpos,rs);
		      	if(recpos==0){
		      		prevpage = false;
		      	}
		      	while(rs.next()){
		      		
		      		// Up to maxrows rows are rendered; reaching another row after that ends the
		      		// loop.
		      		if(in<maxrows){
			      	 	tmpnam =rs.getString(4);
			      	 	tmpdsc = rs.getString(6);
			      	 	row = row1 ;
			      	 	row = varReplace( row,"F_V_MR_TMPNAM",htmlEncode(tmpnam));
			      	 	row = varReplace( row,"F_V_MR_TMPDSC",htmlEncode(tmpdsc) );
			      	 	row = varReplace( row,"F_V_MR_OFIELD",htmlEncode(ofield) );
			      	 	row = varReplace( row,"class_name",getClassName(in) );
						allrows.append(row+"\n");
	        		
		        		// recpos moves past each rendered row, so F_V_P carries the start of the
		        		// following page; for example start 10 with 10 rows gives 20.
		        		recpos++;
		        		in++;
		        		pagerow = in;
		      		}else{
		      			if (!rs.next()){
			      			nextpage = false;
			      		}
		      			break; 
		      		}
	        		
		        }//while
		        // Fewer rows than a full page means the list has ended; for example 7 rows with
		        // maxrows 10 leaves no next page.
		        if(pagerow < maxrows){
     				nextpage = false;
     			}
		        String recposs = ""+recpos;
			    String pt = varReplace( paget.toString(),"F_V_P",recposs);
			    pt = varReplace(pt.toString(), "F_TMPMOD",htmlEncode(tmpmod));
			    pt = varReplace(pt.toString(), "F_TMPTYP",htmlEncode(tmptyp));
			    pt = varReplace(pt.toString(), "F_OFIELD",htmlEncode(ofield));
			    
			    out.println( pt);
			    out.println(allrows.toString()  );
		      	
      	}catch(SQLException e){
      			// On a query failure the error text is printed in place of the header and rows,
      			// and the rest of the template still follows.
      			out.println("SQL error in doGet():" + e.getMessage());
      			out.println("-- <br> "+e.getSQLState());
      	}finally {
				disconnect(conn,request);
			}
       while(br.ready()){
      		 output = br.readLine();
      		 if(output.indexOf("user_file")>0 ){
      				insertUserFile("user_file", output,out,userfile_path);
      				continue;
      		}
      		// Button lines get a label, or n when the button will not be used, before outSubmit
      		// sets their type.
      		if(output.indexOf("F_btn_prev")>0){
      				if(prevpage){
      					output= varReplace(output,"F_btn_pv","Previous");
      				}else{
      					output= varReplace(output,"F_btn_pv","n");
      				}
      				outSubmit(output, out, nextpage, prevpage, act);
      				continue;
      		}
      	 
      		 if(output.indexOf("F_btn_next")>0){
      				if(nextpage){
      					output= varReplace(output,"F_btn_nv","Next");
      				}else{
      					output= varReplace(output,"F_btn_nv","n");
      				}
      				outSubmit(output, out, nextpage, prevpage, act);
      				continue;
      		 }
		     out.println(output);
		      
	      }
		
     }
    /**
     * A button is shown as submit or hidden; Previous is also hidden when act is 0, so a first
     * load never offers it.
     */
    public void outSubmit(String output,PrintWriter out,boolean nextpage,boolean prevpage,int act){
		 String subp = "submit";
		 String subn = "submit";
		 if(act==0){
			 subp = "hidden";
		 }
		 if(!nextpage){
			 subn = "hidden";
		 }
		 if(!prevpage){
			 subp = "hidden";
		 }
		 if(output.indexOf("F_btn_prev")>0){
			output = varReplace(output,"F_btn_prev",subp);
			out.println(output);
		 }else if(output.indexOf("F_btn_next")>0){
			 output = varReplace(output,"F_btn_next",subn);
			 out.println(output);
		 }
		
	}
	@Override
	public int getAct(HttpServletRequest request){
		 int act = 0;
		 String p = request.getParameter("previous");
		 String n = request.getParameter("next");
		 // Previous is tested first, so it wins if both parameters are sent.
		 if(p!=null && p.equals("Previous")){
			 act = 2;
		 }else if(n!=null && n.equals("Next")){
			 act = 1;
		 }
		 return act;
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
	    doGet(request, response);
	}
	/**
	 * Page size read from the template's max_rows line.
	 */
	int maxrows;
    /**
     * Start row of the current page, then the start row of the next page after rows are rendered.
     */
    int recpos;
	private String tmpmod;
	private String tmptyp;
	private String ofield;  
	private String prefix;
	
	private static String htmlEncode(String s){
		if(s==null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns false when the results run out before row rows are skipped.
	 */
	boolean absolute(int row,ResultSet rs){
		boolean result = true;
		try{
		for(int i=0;i<row;i++){
			if(!rs.next()){
				result = false;
				// Running out on the very first read moves recpos back by one page; for example
				// recpos 20 with maxrows 10 becomes 10.
				if (i==0){
					recpos = recpos - maxrows;
				}
				break;
			}
		}
		}catch(SQLException e){
			System.err.println("err in absolute():"+e);
		}
		return result;
	}
}
