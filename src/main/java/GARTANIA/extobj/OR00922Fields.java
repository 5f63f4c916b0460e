/*
 * Builds an HTML table of the fields an application uses, followed by rows for its calculated
 * fields, based on the RETRN and QTYPE request parameters. getLinking runs a QTYPE-specific query
 * against a dictionary table left-joined to FENNELIN02. It fills file and library details from an
 * in-memory FENNELIN01 list and appends FENNELIN96 calculation records, all as JoinWhere display
 * rows. doHTML picks a QTYPE-specific template and fills its row section once per entry, turning
 * blank values into "&nbsp;". When the query fails or finds nothing, the response carries no page
 * at all.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN96;

/** OR00922Fields Servlet implementation class
 * Creates HTML list of application fields for online Application viewer.
 */
public class OR00922Fields extends GARTANIABaseServlet{
/**
 *  OR00922Fields constructor
 */
public OR00922Fields() {
    super();
}

@Override
public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
// The connection is released in the finally block before any output, so the response is written
// without an open connection.
Connection conn = getConn(request, "");
String s;
try {
s  = getLinks(request, conn);
} finally {
disconnect(conn, request );                    
}
// The whole page is also printed to standard output before being sent.
System.out.println("s="+s);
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
	// A null result (after a SQLException) or an empty one returns "", so println sends only a
	// line terminator.
	if( whr == null || whr.length == 0) {
		return ""
		;
	}
	return doHTML(request, whr);
}


/**
 * @param request
 * @param whr
 * @return
 * @throws IOException
 */
public String doHTML(HttpServletRequest request,	JoinWhere[] whr) throws IOException {
	StringBuffer sb =new StringBuffer();
	boolean isTableStart = false;
	boolean isTableEnd  = false;
	boolean isPaget  = false;
	String output = "";
	String ARow = "";
    String row = "";	
    String qtype= request.getParameter("QTYPE");  
   		// QTYPE "S" and "M" each use their own template because only those rows carry X1 and X2
   		// values; every other type uses the default.
   		String skeleton="OR00922Fields.html";
    		if( qtype.equals("S")){
    			skeleton="OR00922Fieldss.html";
    		}else if( qtype.equals("M")) {
    			skeleton="OR00922Fieldsm.html";
    		}	
   
	
 	InputStream is =this.getClass().getResourceAsStream(skeleton);
		BufferedReader br = new BufferedReader(new InputStreamReader(is)); 	
	    // Copies the header up to BEGIN_FILL_TABLE and drops the marker. Unlike the other viewers,
	    // this page has no F_ERROR substitution.
	    while(br.ready() && !isTableStart){
				output = br.readLine();
				
			    if( output.indexOf("BEGIN_FILL_TABLE") >= 0 ) {
			    	isTableStart = true;	    	
			      continue;
			    }
	    sb.append(output+"\n");
	    }	
	    // Builds the row template from the trimmed lines between the markers; the loop runs only
	    // if the begin marker was seen.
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
		// Each entry fills a fresh copy of the template. X1 and X2 are normalised through chkNull
		// and written back into the array entry.
		for(int i = 0; i < whr.length; i++) {	
			row = ARow;
			row = varReplace(row, "F_V_MR_FIELD", whr[i].FIELD);
			row = varReplace(row, "F_V_MR_FLDDS", whr[i].FLDDS);
			row = varReplace(row, "F_V_MR_FLDLN", whr[i].FLDLNG);
			row = varReplace(row, "F_V_MR_LIBRA", whr[i].LIB);
			row = varReplace(row, "F_V_MR_FILE", whr[i].FILE);
			row = varReplace(row, "F_V_MR_MEMBR", whr[i].MEMBR);		
			row = varReplace(row, "F_V_MR_FDESC", whr[i].FILDS);	
		String edtcd =	chkNull(whr[i].EDTCD);
			row = varReplace(row, "F_V_MR_EDIT", edtcd);				
			whr[i].X1= chkNull(whr[i].X1);
			whr[i].X2= chkNull(whr[i].X2);
			row = varReplace(row, "F_V_MR_X1", (whr[i].X1));				
			row = varReplace(row, "F_V_MR_X2", (whr[i].X2));			
			allrows.append(row+"\n");
		
		}
		sb.append(allrows.toString());		
	while(br.ready()){ 
  		output = br.readLine();
	    sb.append(output+"\n");
	   }
	return sb.toString();
}

	
	/**
	 * Null, empty or whitespace-only values become "&nbsp;" and anything else is returned
	 * untrimmed: "  " gives "&nbsp;", while " 2" stays " 2".
	 */
	private String chkNull(String s) {
		String s0 = s;
		if( s == null || s.trim().length() == 0) {
			s0 = "&nbsp;";
		}
	return s0;
		}



/** get fields for report from qtype
 * @param request
 * @return
 */
private JoinWhere[] getLinking( HttpServletRequest request, Connection conn) {	
        String retrnp = request.getParameter("RETRN");
        String qtype = request.getParameter("QTYPE");
        int retrn = Integer.parseInt(retrnp);
        StringBuffer sb = new StringBuffer();
		JoinWhere[] whrs = null;
        String sql = "";
        String dct = "";
        String moreField = "";
        String dct02  =   Application.getQualifiedTable("FENNELIN02", request);
        // Every branch keeps the same first seven column positions (record, field, member, length,
        // decimals, description, edit code), so the reading loop can use fixed indexes. Only S and
        // M add columns 8 and 9.
        if( qtype.equals("I") || qtype.equals("G")) {
        dct = Application.getQualifiedTable("FENNELIN15", request);
         sql =  "SELECT A. RECRD, A.FIELD, A.MEMBR, A.RPTLN, A.RPTDC , B.FLDDS, B.EDTCD ";          
       }else if( qtype.equals("R")) {
    	  dct  =  Application.getQualifiedTable("FENNELIN25", request);;			
    	   sql = "SELECT A. RECRD, A.FIELD, A.MEMBR, A.RPTLN, A.RPTDC , B.FLDDS, B.EDTCD ";
          }else if( qtype.equals("S")) {   
         dct  =  Application.getQualifiedTable("FENNELIN42", request);
         sql = "SELECT A. RECRD, A.FIELD, A.MEMBR, A.LENGTH, A.DECIMA , B.FLDDS, B.EDTCD , A.FLDSUM, A.FDNAME";
    }else if( qtype.equals("M")) {   
        dct  =  Application.getQualifiedTable("FENNELIN52", request);
        sql = "SELECT A. RECRD, A.FIELD, A.MEMBR, B.FLDLN, B.FLDDC , B.FLDDS, B.EDTCD, A.LOWCS, A.USRDEF";
       }
       // retrn is an int, so it is concatenated as a plain number. Rows come back in SCRSQ order,
       // which the table keeps.
       sql = sql +  " FROM "+dct+" A left outer join "+dct02+" B on A.FIELD=B.FIELD WHERE A.RETRN ="+ retrn;
       sql = sql +" ORDER BY SCRSQ";
	   String qli = Application.getUserLibFileQualifier(request);
	   // FENNELIN01 records are loaded once, and each result row is matched against this list by
	   // RECRD instead of with another query.
	   List dct01s= FENNELIN01.allRecord(qli, conn);
	// Closing the Statement through try-with-resources also closes its ResultSet.
	try (Statement stmt = conn.createStatement()) {	
		ResultSet rs=null;
	      rs = stmt.executeQuery(sql);
		JoinWhere whr =null;
		Vector vector = new Vector();
		while( rs.next() ) {
			 whr = new JoinWhere();  
				String recrd = rs.getString(1).trim();			
			   FENNELIN01 dct01 =	FENNELIN01.recordByRECRDFromList(recrd, dct01s);
					// Defaults apply when no FENNELIN01 record matches the row's RECRD.
					whr.FILE = "&nbsp;";
					whr.FILDS = "&nbsp;";
					whr.LIB = "&nbsp;";
				if( dct01 != null ) {
							whr.FILE = dct01.FILNM;
							whr.FILDS = dct01.FILDS;	
							whr.LIB = dct01.LIBRA;
						}					
			whr.FIELD= rs.getString(2).trim();
			whr.MEMBR= rs.getString(3);
			String length  = rs.getString(4);
			String dc  = rs.getString(5);
			// A non-null length is joined with decimals, so "7" and "2" give "7,2".
			if( length == null ) {
				whr.FLDLNG="&nbsp;";				
			}else {
				String s = length+","+dc;
				whr.FLDLNG= s;		
			}
			String desc  = rs.getString(6);
			String edit  = rs.getString(7);
			// The outer join leaves description and edit code null when FIELD has no FENNELIN02
			// match; those cells show "&nbsp;".
			whr.FLDDS= (desc == null )? "&nbsp;":desc;	
			whr.EDTCD=  (edit == null )? "&nbsp;":edit;
			
			// Other query types leave X1 and X2 null, and doHTML later turns them into "&nbsp;".
			if( qtype.equals("S") ) {
				 whr.X1 = rs.getString(8);
				 whr.X2 = rs.getString(9);
			}else  if( qtype.equals("M")) {   
				 whr.X1 = rs.getString(8);
				 whr.X2 = rs.getString(9);						 
			}		
			vector.add(whr);			
		}
		// Calculated fields follow all dictionary rows. They have no file or member, so those
		// cells are fixed to "&nbsp;".
		List dct96s = FENNELIN96.recordsByApp( qli,  retrn, qtype, conn);
		Iterator iter = dct96s.iterator();
		while( iter.hasNext() ) {
			FENNELIN96 dct96 = (FENNELIN96)iter.next(); 		
			whr= new JoinWhere();
			whr.FILE = "&nbsp;";
			whr.FILDS = "&nbsp;";
			whr.LIB = "&nbsp;";
			whr.MEMBR	= "&nbsp;";
			whr.X1	= "&nbsp;";
			whr.X2 = "&nbsp;";
			whr.FIELD= dct96.CALC;
			whr.FLDLNG= dct96.FLDLN+","+dct96.FLDDC;	
			whr.FLDDS = dct96.FLDDS;
			whr.EDTCD = dct96.EDTCD;
			vector.add(whr);	
		}			
		// After a SQLException this line is never reached, so whrs stays null.
		whrs = (JoinWhere[])vector.toArray(new JoinWhere[0]);
		}catch( SQLException e ) {
			MrcUtil.prt("sql="+sql, e);
			e.printStackTrace();
		}
	return whrs;
	}
	
/** subclass  used as wrapper for property array
*/
private static class JoinWhere {
String FIELD;
String FLDDS;
String FLDLNG;
String LIB;
String FILE;
String MEMBR;
String FILDS;
String EDTCD;
String X1;
String X2;
}


/**
 * POST requests are handled exactly as GET.
 */
public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	doGet(request, response);
}

}
