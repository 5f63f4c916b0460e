/*
 * Handles a sign-on form. A login request checks the upper-cased user and password against the
 * host in session attribute "mrc-system-host" through an AS400 object, stores an MRCConnUser in
 * the session and redirects to GARTANIA.MRC001. Any other request, or a login that throws, redraws
 * the form. doHTML builds the form by streaming the MRC001A.html resource in marked sections:
 * plain lines up to BEGIN_PAGET, then a template block up to BEGIN_FILL_TABLE that gets the
 * program name, error text and cancel target filled in, then a row block up to END_FILL_TABLE that
 * gets the user filled in, then the rest copied as is.
 */
package GARTANIA;

import com.ibm.as400.access.AS400;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

@SuppressWarnings("serial")
public class MRC001A extends GARTANIABaseServlet {
	/**
	 * One AS400 instance belongs to the servlet and is reused by every request, so each login sets
	 * its system name before validating.
	 */
	AS400 as400=new AS400();

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {
		
		String program=request.getParameter("program");  String errors=null;
		if (program!=null&&program.equals("login")) {
			// The user and password are upper-cased before the sign-on check, and these same
			// upper-cased values are kept in the session later.
			String user=request.getParameter("MRCUSER").toUpperCase();
			String pswd=request.getParameter("MRCPSWD").toUpperCase();
			HttpSession ses=request.getSession();
			String system=(String) ses.getAttribute("mrc-system-host");
			boolean userOk=false;
			try {
			  as400.setSystemName(system);
			  userOk=as400.validateSignon(user,pswd);
			}
			catch (Exception exc) {
				// An exception's message becomes the error text, which sends the form back with
				// that text instead of redirecting.
				errors=exc.getMessage();
			}
			if (errors!=null) {
				doHTML(request, response, errors); //reLoop back to beginning
				return;
			}
			
			MRCConnUser mrcUser=new MRCConnUser(user, pswd);
			HttpSession ses2=request.getSession();
			// The session keeps the signed-on user and password under "mrc-user-pswd" for later
			// pages.
			ses2.setAttribute("mrc-user-pswd", mrcUser);
			String url="GARTANIA.MRC001";
			// encodeRedirectURL adds the session id to the URL when the container needs it to keep
			// the session.
			url=response.encodeRedirectURL(url);
			response.sendRedirect(url);
			return;
		}
		
		doHTML(request, response, errors);
		
	
	
	
	}
     public void doHTML(HttpServletRequest request, HttpServletResponse response, String errors)
      throws java.io.IOException {
    	
	 response.setContentType("text/html");
	 PrintWriter out=response.getWriter();
	   
	    // These flags step the reader through the template's sections in order; each loop below
	    // stops when its marker is met or the reader has nothing ready.
	    boolean isTableStart=false, isTableEnd=false, isPaget=false;
	    String output="";
	    String row1="";
	    String row="";
	    String userfile_path="";
	    	    
	    InputStream is = getClass().getResourceAsStream("MRC001A.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget=new StringBuffer();
		        while (br.ready()&&!isPaget) {
              output=br.readLine();
              // A marker only matches after the first character of a line; the userfile_path value
              // is read from its line and has spaces cut before later user_file lines use it.
              if (output.indexOf("userfile_path")>0){
            	  userfile_path=getStringValue("userfile_path", output,"s");
            	  userfile_path=cutSpaces(userfile_path);
              }
              else if (output.indexOf("user_file")>0)  {
            	  insertUserFile( "user_file", output, out, userfile_path, "X");
              }
              else if (output.indexOf("BEGIN_PAGET")>=0)       isPaget=true;
              else out.println(output);
		    }
		    // Lines between BEGIN_PAGET and BEGIN_FILL_TABLE are collected, not printed, so their
		    // placeholders can be replaced first; both marker lines are dropped.
		    while (br.ready()&&isPaget&&!isTableStart) { //read file
		      output=br.readLine();
		      if (output.indexOf("BEGIN_FILL_TABLE")>=0) {
		    	    isTableStart=true;
		    	    isPaget=false;
		      }
		      else paget=paget.append(output+"\n");
		    }


		    while (br.ready()&&!isTableEnd&&isTableStart) { //read file
		      // Row lines are trimmed and kept, including the END_FILL_TABLE line itself, which
		      // ends the loop.
		      row1=row1+ br.readLine().trim()+"\n";
		      if (row1.lastIndexOf("END_FILL_TABLE")>=0){
		    	  isTableEnd=true;
		      }
		    }
		    row=row1;
            
		    String user=request.getParameter("MRCUSER");
		    if (user==null) user="";
		    // The row gets the submitted user back, so a redrawn form keeps the typed name, while
		    // the password slot is always emptied.
		    row=varReplace(row, "F_V_MR_USER", user);//replace user
		    row=varReplace(row, "F_V_MR_PSWD", "");
		    String pt=paget.toString();
		    pt=varReplace(pt, "F_PGM", "login");//replace program name
		    // With no error, the F_Errors slot gets a single space.
		    pt=varReplace(pt, "F_Errors", errors==null?" ":errors);
		    String pgm="GARTANIA.I01000s";
		    pt=varReplace(pt.toString(), "F_cancelToPGM", pgm);//replace cancel
		    out.println(pt);
		    out.println(row);
		   
		   
		    
		    // Everything after the table block is copied out, with user_file lines going through
		    // the four-argument insertUserFile.
		    while (br.ready() ) {// copy the rest of the file
	        	output=br.readLine();
	        	if (output.indexOf("user_file")>0)  {
	            	  insertUserFile( "user_file", output, out, userfile_path);
	            }
	        	else {
	        	out.println(output);
	        	
	        	}
             }
        
	
	
     }


	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {

		doGet(request, response);

	}

}
