/*
 * Renders a help page of the user defined edit codes by streaming the HTML template resource. It
 * copies lines until BEGIN_FILL_TABLE and joins the following lines into one row template. It then
 * fills that template once for each FENNELIN00 row read through MRCEditCd.getMrcEdit, and copies
 * the rest of the template. A userfile_path line sets the path used to insert files at user_file
 * lines, and a debug=true line sets the debug flag.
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
import java.sql.Connection;
import java.util.Iterator;

/**
 Displays a list of the user defined edit codes <br>
 */
 
public class MRCEditCdHelp extends GARTANIABaseServlet {

   /**
    * This is an instance field, so once a template line turns it on it stays true for later
    * requests to this servlet.
    */
   boolean debug = false;

   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
	  doHTML(request, response);
   }

   public void doHTML(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

	 response.setContentType("text/html");
	 PrintWriter out = response.getWriter();
         
         String userfile_path ="";
         String qtypep = request.getParameter("QTYPE");
         String retrnp = request.getParameter("RETRN");
         String descf  = request.getParameter("DESC");
	 
         boolean isTableStart = false;
	 boolean isTableEnd   = false; 
	 String output = "", row1 = " ", row = ""; 
         InputStream is = this.getClass().getResourceAsStream("MRCEditCdHelp.html");
         BufferedReader br =
                new BufferedReader(new InputStreamReader(is));
     
         // The checks run in order, so a line matching userfile_path is not tested for user_file,
         // debug=true or BEGIN_FILL_TABLE. They use indexOf > 0, so a marker at column 0 is
         // missed, while BEGIN_FILL_TABLE is found anywhere. The BEGIN_FILL_TABLE line is not
         // written out.
         while (br.ready() && !isTableStart)                   /* read in the template*/
         {
            output = br.readLine();
	    
            if (output.indexOf("userfile_path") > 0)
            { 
                userfile_path = getStringValue("userfile_path",output,"/gartania/mrcclasses") ;
                userfile_path = cutSpaces(userfile_path);
            }
	    else if (output.indexOf("user_file") > 0)  
	    {   
             	insertUserFile("user_file", output, out, userfile_path);
            }
	    else if (output.indexOf("debug=true") > 0)  debug = true ;
            else
            {
		if (output.indexOf("BEGIN_FILL_TABLE") >= 0)
		{	 
                     isTableStart = true;
		}
                else
                     out.println(output);                    /* write out the template*/
            }
         }
         // Lines are appended with no separator, so the row template is one line, and the
         // END_FILL_TABLE line is appended to row1 before the check sees it.
         while (br.ready() && !isTableEnd && isTableStart)       /*collect the row template*/
         {
             output = br.readLine();                    /* read in the temp*/
	     if (row1.lastIndexOf("END_FILL_TABLE") >= 0)  
             {	         	 
                   isTableEnd = true;
             }
	     else 
	     {
                   row1 = row1 + output;
	     }
	 }        

      
       
        String loginUser="";
        int retrn = 0;
        // A missing RETRN gives 0, and a value that is not a number throws NumberFormatException.
        if (retrnp != null) retrn = Integer.parseInt(retrnp);
        Connection conn = getConn(request,"");
        MRCEditCd obj = new MRCEditCd(conn,request);
	Iterator it = obj.getMrcEdit().iterator();
	// The rows are already held in the Vector, so the connection is returned before any row is
	// written.
	this.disconnect(conn,request);
        String mrccode = "";
	int i = 0;
        
       	while (it.hasNext())
	{
       		// Each entry is column 1 joined with column 2: its first character is the code and the
       		// rest is the edit word.
       		mrccode = (String)it.next(); 
	      	row = row1;
               	row = varReplace(row,"F_V_MR_CODE", mrccode.substring(0,1));  

		MRCEditCd editCd = new MRCEditCd();
                // For example, " 9,999" becomes "#9,999": the blank becomes #, the text is cut at
                // the 9, and # is put back before it.
                String edtCdDesc = editCd.getEditPattern(mrccode.substring(1),false);
         	row  = varReplace(row,"F_V_MR_DESC", edtCdDesc);               
               	// i counts rows from 0.
               	row  = varReplace(row,"class_name", getClassName(i++));               
		out.println(row);	
       }     
       
      	// user_file lines after the table still use the path read in the header.
      	while (br.ready()   )                 /* copy the rest of the template*/
        {
             output = br.readLine();                     /* read in the template*/
	     if ( output.indexOf("user_file") > 0 )  
	     {   
             	insertUserFile("user_file", output, out, userfile_path);
             } 
	    else 
             	out.println(output);                    /* write out the template*/
	} 
  	
   }
	    
   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
	   doGet (request,response);
   }
}
