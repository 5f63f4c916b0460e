/*
 * Lets a user edit one FENNELIN14 row, picked by the RETRN request parameter, through a form page
 * built from the MRC10A.html template. A request without program=add shows the stored row; a
 * request with program=add reads the form, validates it with database procedure calls, updates the
 * row and redirects to MRC900. If validation or the update fails, the same form is shown again
 * with the submitted values and the message in errors. getFormInput must run before checkInput and
 * updateFile, because all three and doHTML share the form values held in instance fields.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Servlet that edits one FENNELIN14 row, keyed by RETRN. Form values live in instance fields that
 * getFormInput, checkInput, updateFile and doHTML all read and write.
 */
public class MRC10A extends GARTANIABaseServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
		program = request.getParameter("program");
		
		// RETRN is kept both as the raw text, which goes into redirect URLs and the page, and as
		// an int, which keys the SQL.
		retrnp = request.getParameter("RETRN");
	    retrn = getRetrnInt(retrnp);
	    String btn_con = request.getParameter("btn_can10A");
	    // The cancel button redirects to MRC900 for the same RETRN, but there is no return, so the
	    // code below still runs for this request.
	    if(btn_con!=null&&btn_con.equals("Concel")){
				System.err.println("Cancel from MRC10A. Now goto MRC900");
				String targetPgm = "GARTANIA.MRC900?QTYPE=I&RETRN=" + retrnp;
				gotoServlet(  targetPgm,request,response );
				System.err.println("After goto, does it come here???");
	    }
	    
		if(program!=null && program.equals("add")){
			isFirstTime = false;
			getFormInput(request);
			
			// Checks run in a fixed order and the first failure stops them; the update runs only
			// when every check passes.
			if(!checkInput(request,retrnp,retds)){
				  doHTML(request,response);	
			}else if(!updateFile(request)){
				  doHTML(request,response);	
			}else {
				String targetPgm = "GARTANIA.MRC900?QTYPE=I&RETRN=" + retrnp;
				gotoServlet(  targetPgm,request,response );
			}		
		}else {
			// A first visit loads the row from the database in doHTML instead of taking form
			// values.
			isFirstTime = true;
			doHTML(request,response);	
		}
	}
	public void getFormInput(HttpServletRequest request){
		   recompile = request.getParameter("RECOMPILE");
		   retds = request.getParameter("RETDS");
		   templ = request.getParameter("TEMPL");
		   tmpl2 = request.getParameter("TMPL2");
		   rptnam = request.getParameter("RPTNAM"); 
		   templg = request.getParameter("TEMPLG");
		   tmpl2g = request.getParameter("TMPL2G"); 
		   grpnam = request.getParameter("GRPNAM");
		   jobq = request.getParameter("JOBQ");
		   bldapr = request.getParameter("BLDAPR");
		   rettp = request.getParameter("RETTP");
		   sdaflg = request.getParameter("SDAFLG");
		   bldapg = request.getParameter("BLDAPG");
		   jbqol = request.getParameter("JBQOL");
		   dynslt = request.getParameter("DYNSLT");
		   jdftvl = request.getParameter("JDFTVL");
		   crtmod = request.getParameter("CRTMOD");
	}
	
	// The form sends J/O for JBQOL; the table stores Y/N
	public boolean updateFile(HttpServletRequest request){
		// Returns true when executeUpdate completes, whatever the row count, so a RETRN that
		// matches no row still counts as success.
		boolean ok = true;
		if(jbqol.equals("J")) jbqol="Y";
		if(jbqol.equals("O")) jbqol="N";
		String sql = "UPDATE "+getUserLibFileQualifier(request)+"FENNELIN14 SET "+
		  "RETDS=?," + 
		  "TEMPL=?," + 
		  "TMPL2=?," +
		  "RPTNAM=?," +
		  "TEMPLG=?," +
		  "TMPL2G=?," +
		  "GRPNAM=?," +
		  "JOBQ=?," +
		  "BLDAPR=?," +
		  "RETTP=?," +
		  "SDAFLG=?," +
		  "BLDAPG=?," +
		  "JBQOL=?," +
		  "DYNSLT=?," +
		  "JDFTVL=?," +
		  "CRTMOD=?" +
		  " WHERE RETRN=?";
		
		// The connection is released in the finally block, both after an update and after a
		// failure.
		Connection conn = getConn(request," ");
	    try {
	      PreparedStatement stmt = conn.prepareStatement(sql); 
	      stmt.setString(1, retds);
	      stmt.setString(2, templ);
	      stmt.setString(3, tmpl2);
	      stmt.setString(4, rptnam);
	      stmt.setString(5, templg);
	      stmt.setString(6, tmpl2g);
	      stmt.setString(7, grpnam);
	      stmt.setString(8, jobq);
	      stmt.setString(9, bldapr);
	      stmt.setString(10, rettp);
	      stmt.setString(11, sdaflg);
	      stmt.setString(12, bldapg);
	      stmt.setString(13, jbqol);
	      stmt.setString(14, dynslt);
	      stmt.setString(15, jdftvl);
	      stmt.setString(16, crtmod);
	      // Parameter 17 is the key in the WHERE clause, not a column being set.
	      stmt.setInt(17, retrn);
	      stmt.executeUpdate(); 
	      stmt.close();
	    } catch (SQLException exc) {
	        System.err.println("Update FENNELIN14 failed:'" + exc.getMessage() + "'");
	        // The SQL text and the driver message are stored for the F_Errors placeholder on the
	        // redisplayed form.
	        errors=sql+ "<br>Update FENNELIN14 failed:'" + exc.getMessage();
	        ok = false;
			return ok;
	    } finally {
			disconnect(conn,request);
		}
		
		return ok;
	}
	/**
	 * Streams MRC10A.html in three phases: lines before BEGIN_PAGET are printed at once; lines up
	 * to BEGIN_FILL_TABLE are kept as the page header; lines up to END_FILL_TABLE are kept as the
	 * row template. It then fills both and prints the rest of the template.
	 */
	public void doHTML(HttpServletRequest request, HttpServletResponse response)
	throws IOException{
		response.setContentType("text/html");
	    
		PrintWriter out = response.getWriter();    
		boolean isTableStart = false;
		boolean isTableEnd = false;
    	boolean isPaget = false;
    	String output = "";
    	String row1 = "";
    	String row = "";
    	
    	String userfile_path = "";
    	InputStream is = this.getClass().getResourceAsStream( "MRC10A.html");
    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
    	StringBuffer paget = new StringBuffer();
		while(br.ready() && !isPaget ){
      		output = br.readLine();
      		// A line naming userfile_path is not printed; its value becomes the base path used
      		// when user_file lines are expanded.
      		if(output.indexOf("userfile_path")>0  ){
   				userfile_path = getStringValue("userfile_path", output,"es");
   				userfile_path = cutSpaces(userfile_path);
   				continue;
   			} 
   			if(output.indexOf("user_file")>0 ){
   				insertUserFile("user_file", output,out,userfile_path);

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
	  	     // Unlike the other phases, this one keeps the END_FILL_TABLE line itself as part of
	  	     // the row template, trimmed like every other row line.
	  	     row1 = row1 + br.readLine().trim()+"\n";
	  		
	    	 if(row1.lastIndexOf("END_FILL_TABLE")>=0){
	  			isTableEnd = true;
	    	 }
	  	 }
	  	int retrn1 = retrn;
		// Only a first visit reads the database; a redisplay after a failed check keeps the values
		// the user submitted.
		if(isFirstTime ){
			Connection conn = getConn(request," ");
			try {
		      Statement stmt = conn.createStatement(); 
		      String sqlqry = 
		      		"SELECT * FROM " + getUserLibFileQualifier(request) + "FENNELIN14 WHERE RETRN=" + retrn1 ;
			  ResultSet rs = stmt.executeQuery(sqlqry);
		     
		      if (rs.next()) {
		      	 // nothing() is applied to every column, and the placeholder filling below calls
		      	 // trim() and equals() on these values.
		      	 retds  = GARTANIABase.nothing(rs.getString("RETDS"));
		      	 templ  = GARTANIABase.nothing(rs.getString("TEMPL"));
		      	 tmpl2  = GARTANIABase.nothing(rs.getString("TMPL2"));
		      	 rptnam  = GARTANIABase.nothing(rs.getString("RPTNAM"));
		      	 templg = GARTANIABase.nothing(rs.getString("TEMPLG"));
		      	 tmpl2g  = GARTANIABase.nothing(rs.getString("TMPL2G"));
		      	 grpnam  = GARTANIABase.nothing(rs.getString("GRPNAM"));
		      	 jobq  = GARTANIABase.nothing(rs.getString("JOBQ")); 
		      	 bldapr  = GARTANIABase.nothing(rs.getString("BLDAPR"));
		      	 rettp  = GARTANIABase.nothing(rs.getString("RETTP")); 
		      	 sdaflg  = GARTANIABase.nothing(rs.getString("SDAFLG"));
		      	 bldapg  = GARTANIABase.nothing(rs.getString("BLDAPG"));
		      	 jbqol  = GARTANIABase.nothing(rs.getString("JBQOL"));
		      	 dynslt  = GARTANIABase.nothing(rs.getString("DYNSLT"));
		      	 jdftvl  = GARTANIABase.nothing(rs.getString("JDFTVL"));	
		      	 crtmod  = GARTANIABase.nothing(rs.getString("CRTMOD"));	
		      	 // Recompile is not stored in the table, so a first visit always offers N.
		      	 recompile = "N"; 	 
		      }
		      rs.close();
		    } catch(SQLException e){
		        // A query failure sets the message but the page is still built from whatever
		        // values the fields already hold.
		        errors="error in sql:"+e;
		    } finally {
				disconnect(conn,request);
			}
	     
		}
		
	      row = row1;	
	      row = varReplace(row,"F_V_MR_RETRN","" + retrn1); 
	      row = varReplace(row,"F_V_MR_RETDS",htmlEncode(retds));
	      row = varReplace(row,"F_V_MR_TEMPL",htmlEncode(templ));
	      // The first six characters, e.g. "R8RETGXYZ" gives "R8RETG", the prefix MRC10C filters on; a
	      // shorter name is taken whole, and a blank template (as the builder's add writes one) gives no prefix.
	      row = varReplace(row,"F_PFIXTEMPL",htmlEncode(StringUtils.left(templ.trim(), 6))); 
	      row = varReplace(row,"F_V_MR_TMPL2",htmlEncode(tmpl2));
	      row = varReplace(row,"F_PFIXTMPL2",htmlEncode(StringUtils.left(tmpl2.trim(), 6))); 
	      row = varReplace(row,"F_V_MR_RPTNAM",htmlEncode(rptnam)); 
	      row = varReplace(row,"F_V_MR_XTEMPLG",htmlEncode(templg));
	      row = varReplace(row,"F_PFIX3",htmlEncode(StringUtils.left(templg.trim(), 6)));  
	      row = varReplace(row,"F_V_MR_XTMPL2G",htmlEncode(tmpl2g));
	      row = varReplace(row,"F_PFIX4",htmlEncode(StringUtils.left(tmpl2g.trim(), 6))); 
	      row = varReplace(row,"F_V_MR_GRPNAM",htmlEncode(grpnam));
	      row = varReplace(row,"F_V_MR_JOBQ",htmlEncode(jobq) );
	      // Each radio pair gets checked on one side and a blank on the other; for example bldapr
	      // "Y" marks F_Y_BLDAPR checked and clears F_N_BLDAPR, and any other value checks
	      // F_N_BLDAPR.
	      row = setRadio(row,"F_Y_RECOMPILE","F_N_RECOMPILE",recompile.equals("Y")); 
		  row = setRadio(row,"F_Y_BLDAPR","F_N_BLDAPR",bldapr.equals("Y")); 
		  row = setRadio(row,"F_R_RETTP","F_I_RETTP",rettp.equals("R")); 
		  row = setRadio(row,"F_N_SDAFLG","F_Y_SDAFLG",sdaflg.equals("N")); 
		  row = setRadio(row,"F_N_BLDAPG","F_Y_BLDAPG",bldapg.equals("N")); 
		  // The table holds Y/N but a redisplayed form holds J/O, so J is turned into Y before one
		  // test serves both.
		  if(jbqol.equals("J")) jbqol="Y";
		  row = setRadio(row,"F_J_JBQOL","F_O_JBQOL",jbqol.equals("Y")); 
		  row = setRadio(row,"F_Y_DYNSLT","F_N_DYNSLT",dynslt.equals("Y")); 
		  row = setRadio(row,"F_N_JDFTVL","F_Y_JDFTVL",jdftvl.equals("N")); 
		  row = setRadio(row,"F_N_CRTMOD","F_Y_CRTMOD",crtmod.equals("N")); 
		  
	    String user = getUserFromSession(request);
		String dct = getFenneLin(request);  
		String desc = getAppDescription(request);
		
	    // F_PGM is set to add, so the next submit of this page takes the update path in doGet.
	    String pt = varReplace(paget.toString(),"F_PGM","add");
	    pt = varReplace(pt.toString(),"F_RETRN",htmlEncode(retrnp));
	    pt = varReplace(pt.toString(),"F_DESC", desc);
	    pt = varReplace( pt,"mrc_USER", user );
      	pt = varReplace( pt,"mrc_DCT",dct);
	    pt = varReplace(pt,"F_Errors",errors);
	    // The message is cleared once placed in the page, so it appears for a single response
	    // only.
	    errors = "";
	      out.println(pt);
	      out.println(row);
	      // The remaining template lines are printed after the header and the filled row, with
	      // user_file lines expanded the same way as in the first phase.
	      while(br.ready()){
      		 output = br.readLine();
      		 if(output.indexOf("user_file")>0 ){
      				insertUserFile("user_file", output,out,userfile_path);
      				continue;
      		 }
      	
		     out.println(output);
		      
	      }      
		
     }
   
   
	public int getRetrnInt(String retrnp){
		// Any text that does not parse, including a null parameter, gives the default 21; for
		// example "abc" returns 21 and "105" returns 105.
		int retrn = 21;
		try{
			retrn = Integer.parseInt(retrnp);
		}catch(Exception e){
			System.err.println(new Date() + "retrn="+retrn );
		}
		return retrn;
	}
	 /**
	  * Same as setRadio but uses the selected attribute, for dropdown options instead of radio
	  * buttons.
	  */
	 public String setOption(String row,String opt1,String opt2, boolean first){
	 	if(first){
	 		row = varReplace(row,opt1,"selected");
	 		row = varReplace(row,opt2," ");
	 	}else {
	 		row = varReplace(row,opt2,"selected");
	 		row = varReplace(row,opt1," ");
	 	}
	 	return row;
	 }
	 /**
	  * Replaces opt1 with checked and opt2 with a blank when first is true, and the other way
	  * round when it is false.
	  */
	 public String setRadio(String row,String opt1,String opt2, boolean first){
	 	if(first){
	 		row = varReplace(row,opt1,"checked");
	 		row = varReplace(row,opt2," ");
	 	}else {
	 		row = varReplace(row,opt2,"checked");
	 		row = varReplace(row,opt1," ");
	 	}
	 	return row;
	 }
	 /**
	  * Each failure writes its own text into errors and returns false; the retrnp and retds
	  * arguments are not read, only the instance fields.
	  */
	 public boolean checkInput(HttpServletRequest request,String retrnp,String retds ){
	 	
	 	boolean ok = true;
		error = false;
		
		
	    // At least one of the two build flags must be Y.
	    if(bldapr.equals("N")&& bldapg.equals("N") ){
	    	error = true;
			errors = "'Create retrieval' and 'Create graph' can not be both  'N'.";
			return false;
	    }
	    // The first template is checked as type P, which gives the program-template message, and
	    // the second as type D, which gives the screen-template message.
	    if( !checkTPL(request,templ,"I","P",""))  return false;
	    if( !checkTPL(request,tmpl2,"I","D","") ) return false;
	    char firstC; 
	    // Only the first character of each program name is tested.
	    firstC = rptnam.charAt(0);
	    if(!Character.isLetter( firstC) ) {
	    	error = true;
			errors = "Leftmost character of Retrieval Program Name  must be alphabetic.";
			return false;
	    }
	    firstC = grpnam.charAt(0);
	    if(!Character.isLetter( firstC) ) {
	    	error = true;
			errors = "Leftmost character of Graphics Program Name  must be alphabetic.";
			return false;
	    }
	    if ( !checkJOBQ(request,jobq) ) return false;
	    // Recompile is checked last, so its program deletions happen only once all the other
	    // checks have passed.
	    if( !checkRecompile(request) )return false;  
	    return ok;
	 }
	 /**
	  * Calls MRC937CPR with the template name, mode, type, a blank return parameter and prefix; a
	  * non-blank value in return parameter 4 means the template was rejected.
	  */
	 public boolean checkTPL(HttpServletRequest request,String tpl,String mod,String typ,String pfl){
	 	boolean ok = true;
		error = false;
	    Connection conn = getConn(request," ");
	    try {
	      CallableStatement cstmt = conn.prepareCall("CALL MRC937CPR(?,?,?,?,?)"); 

	      cstmt.registerOutParameter(1,Types.CHAR); //TPL
	      cstmt.registerOutParameter(2,Types.CHAR); //Mod
	      cstmt.registerOutParameter(3,Types.CHAR); //Type
	      cstmt.registerOutParameter(4,Types.CHAR); //Parm (return parameter)
	      cstmt.registerOutParameter(5,Types.CHAR); //Prefix
	      
	       
	      cstmt.setString(1, tpl );
	      cstmt.setString(2, mod);
	      cstmt.setString(3, typ ); 
	      cstmt.setString(4, ""); 
	      cstmt.setString(5, pfl);
	      
	      cstmt.execute();
	         
	      String parm = cstmt.getString(4);
		  // For example, if the procedure writes any text into parameter 4 for typ "P", errors
		  // becomes the invalid program template message.
		  if (parm != null && parm.trim().length() > 0) {
		     if(typ.equals("P") ) 
		        errors = "Invalid Retrieval program template selected.";
		     if(typ.equals("D") ) 
		        errors = "Invalid Retrieval screen template selected.";
		     ok = false;
		     return false;
		  }
		 
	      cstmt.close(); 
	      
	    } catch (SQLException exc) {
	        System.out.println("cstmt failed:'" + exc.getMessage() + "'");
	        errors="Call MRC937C failed:'" + exc.getMessage();
	        ok = false;
			return false;
	    } finally {
				disconnect(conn,request);
			}
    	return ok;
	 }
	 /**
	  * Calls MRC930CPR with the queue name, *LIBL and *JOBQ; a non-blank parameter 4 means the
	  * queue was not found, and its text is shown HTML-encoded after the queue name.
	  */
	 public boolean checkJOBQ(HttpServletRequest request,String jobque){
	 	boolean ok = true;
		error = false;
	    Connection conn = getConn(request," ");
	    try {
	      CallableStatement cstmt = conn.prepareCall("CALL MRC930CPR(?,?,?,?)"); 

	      cstmt.registerOutParameter(1,Types.CHAR);
	      cstmt.registerOutParameter(2,Types.CHAR); 
	      cstmt.registerOutParameter(3,Types.CHAR);
	      cstmt.registerOutParameter(4,Types.CHAR);
	      cstmt.setString(1, jobque );
	      cstmt.setString(2, "*LIBL"); 
	      cstmt.setString(3, "*JOBQ");
	      cstmt.setString(4, ""); 
	      cstmt.execute();  
	      
	      String parm = cstmt.getString(4);
		  if (parm != null && parm.trim().length() > 0) {
		     
		        errors =htmlEncode(jobque) + ": Job queue not found. "+ htmlEncode(parm);
		     
		     ok = false;
		     return false;
		  }
	      cstmt.close(); 
	      
	    } catch (SQLException exc) {
	        System.out.println("cstmt failed:'" + exc.getMessage() + "'");
	        errors="Call MRC930C failed:'" + exc.getMessage();
	        ok = false;
			return false;
	    } finally {
				disconnect(conn,request);
			}
    	return ok;
	 }
	 
	 // Deletes the <rptnam>SC and <rptnam> programs when a recompile is requested
	 public boolean checkRecompile(HttpServletRequest request){
	 	boolean ok = true;
		error = false;
		// Any recompile value other than Y skips the procedure and returns true.
		if(recompile.equals("Y")){
			Connection conn = getConn(request," ");
		    try {
		      CallableStatement cstmt = conn.prepareCall("CALL MRC933CPR(?,?,?,?,?)"); 
		      cstmt.registerOutParameter(1,Types.CHAR);
		      cstmt.registerOutParameter(2,Types.CHAR); 
		      cstmt.registerOutParameter(3,Types.CHAR);
		      cstmt.registerOutParameter(4,Types.CHAR); 
		      cstmt.registerOutParameter(5,Types.CHAR);
		      
		      cstmt.setString(1, rptnam.trim()+"SC" );
		      cstmt.setString(2, "" );
		      cstmt.setString(3, ""); 
		      cstmt.setString(4, ""); 
		      cstmt.setString(5, "");
		      cstmt.execute();  
		      // The same call is run again with only parameter 1 changed, to the untrimmed rptnam;
		      // parameter 4 is read only after this second call.
		      cstmt.setString(1, rptnam);
		      cstmt.execute();
		      String parm = cstmt.getString(4);
			  if (parm != null && parm.trim().length() > 0) {
			     
			        errors =" delete program error.";
			     
			     ok = false;
			  }
		      cstmt.close(); 
		      
		    } catch (SQLException exc) {
		    	
		        System.out.println("cstmt failed:'" + exc.getMessage() + "'");
		        errors="Call MRC930C failed:'" + exc.getMessage();
		        ok = false;
				return false;
		    } finally {
					disconnect(conn,request);
				}
	    	return ok;
		}
		return ok;
	 }
	
	 /**
	  * POST and GET go through the same logic.
	  */
	 public void doPost(HttpServletRequest request, HttpServletResponse response)
	 throws ServletException, IOException {
		 
	 	doGet(request, response);
	 }
	 /**
	  * Message shown through the F_Errors placeholder; the check methods, updateFile and doHTML
	  * all write it.
	  */
	 String errors = " ";    
	 boolean error = false; 
	 /**
	  * RETRN as an int, defaulting to 21 like getRetrnInt.
	  */
	 private int retrn=21;
	 private String program;
	 private String recompile;
	 private String retrnp;
	 private String retds;
	 private String templ;
	 private String tmpl2;
	 private String rptnam;
	 private String templg;
	 private String tmpl2g;
	 private String grpnam;
	 private String jobq;
	 private String bldapr;
	 private String rettp;
	 private String sdaflg;
	 private String bldapg;
	 private String jbqol;
	 private String dynslt;
	 private String jdftvl;
	 private String crtmod;
	 /**
	  * Set by doGet before doHTML runs; true makes doHTML load the row from the database.
	  */
	 private boolean isFirstTime; 
	 
	 /**
	  * Null passes through unchanged. For example, a<b becomes a&lt;b.
	  */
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
	 
}
