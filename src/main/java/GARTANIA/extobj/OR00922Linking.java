/*
 * Builds an HTML list of an application's file links, each shown as a from "field/file" and a to
 * "field/file". getLinking reads the QTYPE-specific join table joined to FENNELIN01 to get each
 * joined field and its file name. It then resolves each field through FENNELIN11.joinField against
 * the application's fields to fill the from side. doHTML fills the OR00922L.html template, putting
 * an error box at F_ERROR when nothing was found. The session must hold an Integer
 * "db-type-of-session" attribute, which is passed along when the FILE# column name is quoted.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABase;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINBase;
import mrc.dictionary.FENNELINField;

/**
 * Servlet implementation class OR00922Linking
 * Creates HTML list of "File Linking" for online Application viewer.
 */
public class OR00922Linking extends GARTANIABaseServlet{
	
    /**
     * OR00922Linking constructor
     * @see HttpServlet#HttpServlet()
     */
    public OR00922Linking() {
        super();
    }
    
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The connection is always released in the finally block before the page is written.
		Connection conn = getConn(request, "");
		String s;
		try {
			s  = getLinks(request, conn);
		} finally {
			disconnect(conn, request );
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println(s);
		out.close();
	}	  	
	
	/**
	 * @param request
	 * @param conn
	 * @return
	 * @throws IOException
	 */
	public String getLinks( HttpServletRequest request, Connection conn) throws IOException {
		JoinWhere[] whr = getLinking(request, conn);
		String msg = "";
		// A null result (from a failed query) or an empty one still renders the page, with an
		// empty table and a warning box.
		if( whr == null || whr.length == 0) {	
			whr = new JoinWhere[0];	
			msg = "<div class=\"error\"> <div id=\"ErrorBoxLeftEnd\"></div><div id=\"ErrorBox\">";
		    msg += "<img src=\"../images/sign_warning.png\" /><span id=\"errtext\">  This application does not contain File Linking</span>\n</div>\n<div id=\"ErrorBoxRightEnd\">\n</div>\n</div>\n";	
					
		}
		return doHTML( whr, msg);
	}

	
	/** Creates html fragment.
	 * @param whr file linking array  
	 * @param msg error message to print
	 * @return html fragment of file linking and translated join model fields linking 
	 * @throws IOException
	 */
	public String doHTML(JoinWhere[] whr, String msg) throws IOException {
		StringBuffer sb =new StringBuffer();
		boolean isTableStart = false;
		boolean isTableEnd  = false;
		boolean isPaget  = false;
		String output = "";
		String ARow = "";
	    String row = "";	

	 	InputStream is =this.getClass().getResourceAsStream("OR00922L.html");
  		BufferedReader br = new BufferedReader(new InputStreamReader(is)); 	
	    // Copies the header up to BEGIN_FILL_TABLE, putting msg in place of F_ERROR through
	    // replaceFirst.
	    while(br.ready() && !isTableStart){
	    	
				output = br.readLine();
			    if( output.indexOf("F_ERROR") >= 0 ){
					output= output.replaceFirst("F_ERROR", msg);
				}			    
			    if( output.indexOf("BEGIN_FILL_TABLE") >= 0 ) {
			      isTableStart = true;	    	
			      continue;
			      }
	    sb.append(output+"\n");
	    }	
	    while( br.ready() && !isTableEnd && isTableStart  ) {	 
            output = br.readLine();
	    	if( output.indexOf("END_FILL_TABLE") >= 0 ) {
	    	      isTableEnd = true;	    	
	    	      continue;
	    	    }
	    	ARow = ARow+ output.trim()+"\n";
	    }  

	 //************************  write rows     
		StringBuffer allrows = new StringBuffer();
		// cls flips after every row, so rows get "one", "two", "one" and so on.
		String cls="one";
		for(int i = 0; i < whr.length; i++) {	
			row = ARow;
			row = varReplace(row,"class_name", cls);
			cls= (cls.equals("one"))?"two":"one";
			// FIELD1 "AMT" with FILE1 "2" gives "AMT/2"; the to side uses the joined field and its
			// file name the same way.
			String from = whr[i].FIELD1 +"/"+ whr[i].FILE1;
			String to = whr[i].FIELD2 +"/"+ whr[i].FILE2; 
			row = varReplace(row, "F_V_MR_FROM", from);
			row = varReplace(row, "F_V_MR_TO", to);		
			allrows.append(row+"\n");
		}
		sb.append(allrows.toString());		
	while(br.ready()){ 
  		output = br.readLine();
	    sb.append(output+"\n");
	   }
	return sb.toString();	
	}

	/** get join  for report from qtype
	 * @param request
	 * @return
	 */	
	private JoinWhere[] getLinking( HttpServletRequest request, Connection conn) {
				
	        String retrnp = request.getParameter("RETRN");
	        String qtype = request.getParameter("QTYPE");
	        int retrn = Integer.parseInt(retrnp);
	        
    		// Table names come from QTYPE through the GARTANIABase helpers and are then qualified
    		// for the request.
    		String dct = GARTANIABase.getFieldsDCT(qtype);         
    		String dctj = GARTANIABase.getJoinDCT(qtype);            
            dct  =  Application.getQualifiedTable(dct , request);
            dctj  =  Application.getQualifiedTable(dctj ,  request);
            String dct01  =  Application.getQualifiedTable("FENNELIN01", request);
            StringBuffer sb = new StringBuffer();
    		JoinWhere[] whrs = null;
	    	String qli = Application.getUserLibFileQualifier(request);            
	       
	try {
		 getFLD(conn, retrn, dct, dct01);
		 String filen = "FILE#";

			HttpSession ses = request.getSession();     
			int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
			
			 // FILE# is passed through quoteForPound together with the session's database type
			 // before being used in SQL.
			 filen = FENNELINBase.quoteForPound(filen, dbtype);

		       // Only column 1 (field) and column 5 (file name) are read later. Rows are ordered
		       // by the quoted FILE# column.
		       sb.append(" select A.FIELD, A.RECRD, A."+filen+", B.RECRD, B.FILNM from  "   );
		       sb.append( dctj+" A join  "+dct01 );
		       sb.append(" B on A.RECRD=B.RECRD where A.retrn="+retrn);
		       sb.append(" ORDER BY A."+filen);
		       String sql = sb.toString() ;
				Statement stmt = conn.createStatement();
				ResultSet rs=null;
			    rs = stmt.executeQuery(sql);
				JoinWhere whr = null;
				Vector vector = new Vector();
				while( rs.next() ) {
					 whr = new JoinWhere();  
					whr.FIELD2 = rs.getString(1).trim();
					whr.FILE2 = rs.getString(5).trim();
					vector.add(whr);			
				}			
				
				whrs = (JoinWhere[])vector.toArray(new JoinWhere[0]);
				String dct11 = Application.getQualifiedTable("FENNELIN11", request);
		    	// Application fields are loaded once, in SEQNO order, and shared by every
		    	// joinField lookup below.
		    	List appfields = FENNELINField.appFieldsFull(qli, qtype, 
		    	        retrn, conn, "SEQNO", dbtype);
				
				List allsyns = FENNELIN11.allRecords(qli, conn);				
				// An unresolved field shows as "join_fld_not_found" with file "1". Otherwise the
				// file number is turned into text, so 3 gives "3".
				for(int i = 0; i < whrs.length; i++ ) {
					FENNELINField fld = FENNELIN11.joinField(whrs[i].FIELD2, appfields, allsyns);
					if( fld == null ) {
						whrs[i].FIELD1= ("join_fld_not_found");
						whrs[i].FILE1= ("1");
					}else {
						whrs[i].FIELD1= fld.FIELD;
						whrs[i].FILE1= ""+fld.FILEn;
					}	
				}
			}catch( SQLException e ) {
				MrcUtil.prt("getLinking():  ", e);
			}
		return whrs;
		}
	     /** get model fields for selection
	     * @param conn
	     * @param retrn
	     * @param dct
	     * @param dct01
	     * @return
	     */
	    private  Hashtable getFLD(Connection conn, int retrn, 
	    		String dct, String dct01) {
	    	// Maps each trimmed FIELD to a Join holding FILNM; Hashtable.put keeps the last row
	    	// when a FIELD appears more than once.
	    	Hashtable    FLD = new Hashtable();
	   		Join fld = null;
	   		StringBuffer sb =new StringBuffer();
	   		try {
	         sb.append(" select A.FIELD, A.RECRD, B.RECRD, B.FILNM from  "   );
	         sb.append( dct+" A join  " + dct01 );
	         sb.append(" B on A.RECRD=B.RECRD where A.retrn="+retrn);		     
	    		Statement stmt = conn.createStatement();
	    		ResultSet rs = stmt.executeQuery(sb.toString());
	    		while (rs.next()) {
	    			fld = new Join();
	    			fld.FIELD = rs.getString(1).trim();
	    			fld.FILNM = rs.getString(4);
	    			FLD.put(fld.FIELD, fld);
	    		}
	    		rs.close();
	    		stmt.close();
	    	} catch (SQLException e) {
		         // On failure, whatever was collected before the error is returned.
		         MrcUtil.prt("sql= " + sb.toString(), e);
	    	}
	    	return FLD;
	    }
	/** subclass  used as wrapper for Join property array
	 * 
	 */
	private static class Join {
		/**
		 * Only FIELD and FILNM are assigned in getFLD; the other members keep their defaults.
		 */
		String RECRD;
		int FILEn;
		String FILNM;
		String LIBRA;
		String FIELD;  
	}
	
	/** subclass  used as wrapper for property array
	 * 
	 */
	private static class JoinWhere {
	JoinWhere(){}	
	/**
	 * FIELD1 and FILE1 are the from side resolved through joinField; FIELD2 and FILE2 come
	 * straight from the join query.
	 */
	String FIELD1; 
	String FILE1; 
	String FIELD2; 
	String FILE2; 
	}

/**     
  * @param request
 * @param response
 * @throws ServletException
 * @throws IOException
 */
public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST requests are handled exactly as GET.
		doGet(request, response);
	}
}
