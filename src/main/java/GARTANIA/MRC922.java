/*
 * Servlet that edits the ordered field list kept in FENNELIN98 for one RETRN and query type, then
 * redraws it. FUNC picks delete, update or add; each is followed by updateCHNGE, which sets CHNGE
 * to '4' in the master table for that query type, and then doHTML renders the list. When either
 * the btn_can922 or btn_con922 parameter is present, nothing is changed and the request is
 * forwarded to the MRC900 servlet variant for the query type instead. Each database helper gets
 * its own connection from getConn and releases it in a finally block. Entries stay numbered
 * consecutively by SEQNO: add appends at the current maximum plus one, and delete shifts later
 * entries down.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Edits the field list that FENNELIN98 keeps for each RETRN and QTYPE, then redraws it from the
 * MRC922.html template.
 */
public class MRC922 extends GARTANIABaseServlet
{
    boolean debug = true;
    /**
     * Shared by every request on this servlet and passed to each getConn call; nothing here
     * reassigns it.
     */
    String remoteUser=" ";
     public void doGet(HttpServletRequest request, 
                      HttpServletResponse response) 
	 throws ServletException, IOException
    {
	String func=request.getParameter("FUNC");
	String seqnop=request.getParameter("SEQNO");
	String retrnp=request.getParameter("RETRN");
	String field=request.getParameter("FIELD");
	String asdec=request.getParameter("ASDEC");
	String qtype=request.getParameter("QTYPE");

	// A missing RETRN or SEQNO leaves the value at 0.
	int retrn=0;
	int seqno=0;
	
	if(retrnp!=null)
	    retrn=getInt(retrnp);

	
	if(seqnop!=null)
	    seqno=getInt(seqnop);

	
	
	String btn_can = request.getParameter("btn_can922");
	String btn_con = request.getParameter("btn_con922");
	// With neither button present, the list is edited if FUNC asks for it and then redrawn; any
	// other FUNC value, or none, just redraws.
	if (btn_can ==null &&  btn_con==null)
		{
		
		if(func!=null&&func.equals("D"))
		    {
			deleteRecord(request,qtype,retrn,seqno);
			updateCHNGE(request,retrn,qtype);//update CHANGE field in correspond master file.
		    }

		if(func!=null&&func.equals("U"))
		    {
			updateRecord(request,qtype,retrn,seqno,field,asdec);
			updateCHNGE(request,retrn,qtype);//update CHANGE field in correspond master file.
		    }
		if(func!=null&&func.equals("A"))
		    {
			addRecord(request,qtype,retrn,seqno,field,asdec);
			updateCHNGE(request,retrn,qtype);//update CHANGE field in correspond master file.
		    }
		
		
		//once changed, rebuild the html file.
		
		doHTML(request, response, qtype, retrn);
		} else 
		{
			String pgm = "";
			// An unrecognized QTYPE leaves pgm empty, so the forward target is only the query
			// string; RETRN is passed on as the raw request text.
			if (qtype.equals("I")) {pgm="GARTANIA.MRC900";}
			else if (qtype.equals("R")) {pgm="GARTANIA.MRC900R";}
			else if (qtype.equals("S")) {pgm="GARTANIA.MRC900S";}
			else if (qtype.equals("M")) {pgm="GARTANIA.MRC900M";}
			String targetPgm = pgm + "?QTYPE=" + qtype + "&RETRN=" + retrnp;
			gotoServlet(targetPgm, request, response);
		}
	
    }
    /**
     * Returns true in every case; the shift runs only when the delete removed a row.
     */
    public boolean deleteRecord(HttpServletRequest request,String qtype,int retrn,int seqno)
    {

	boolean hasRecord=true;
	String sqlstmt="";

	sqlstmt="DELETE FROM "+getUserLibFileQualifier(request)+"FENNELIN98 WHERE RETRN=? AND QTYPE=? AND SEQNO=?";


	int in=0;
	Connection conn=getConn(request,remoteUser);
	try {
	 
	    PreparedStatement stmt =conn.prepareStatement(sqlstmt);
	    stmt.setInt(1,retrn);
	    stmt.setString(2,qtype);
	    stmt.setInt(3,seqno);

	    in=stmt.executeUpdate();
	    stmt.close();
	    //need to delete record and decrese the seqno
	    while(in>0)
	    {
		seqno+=1;
		int seqnoNext=seqno-1;
		sqlstmt="UPDATE "+getUserLibFileQualifier(request)+"FENNELIN98 SET SEQNO=? WHERE RETRN=? AND QTYPE=? AND SEQNO =?";
		stmt=conn.prepareStatement(sqlstmt);
		stmt.setInt(1,seqnoNext);
		stmt.setInt(2,retrn);
		stmt.setString(3,qtype);
		stmt.setInt(4,seqno);
		in =stmt.executeUpdate();
		stmt.close();
		
	    }

	} catch(SQLException e) {
	    // Errors are only logged; a failure partway leaves earlier renumbering in place.
	    System.err.println("SQL error in deleteRecord():"+e);
	} finally
	{
		disconnect(conn,request);
	}
	return hasRecord;
    }

    /**
     * Replaces FIELD and ASDEC of the entry at the given SEQNO; if no entry has that number,
     * nothing changes.
     */
    public void updateRecord(HttpServletRequest request,String qtype,int retrn,int seqno,String field,String asdec)
    {

	boolean hasRecord=true;
	String sqlstmt="";

	sqlstmt="UPDATE "+getUserLibFileQualifier(request)+"FENNELIN98 SET FIELD =?,ASDEC=? WHERE RETRN=? AND QTYPE=? AND SEQNO=?";


	int in=0;
	Connection conn=getConn(request,remoteUser);
	try {
	 
	    PreparedStatement stmt = conn.prepareStatement(sqlstmt);
	    stmt.setString(1,field);
	    stmt.setString(2,asdec);
	    stmt.setInt(3,retrn);
	    stmt.setString(4,qtype);
	    stmt.setInt(5,seqno);

	    in =stmt.executeUpdate();
	    System.out.println("in="+in+"  sql="+sqlstmt);
	    stmt.close();

	} catch(SQLException e) {
	    System.err.println("SQL error in updateRecord():"+e);
	} finally
	{
		disconnect(conn,request);
	}
    }
    /**
     * The seqno argument is overwritten: the new entry always goes at the end of the list.
     */
    public void addRecord(HttpServletRequest request,String qtype,int retrn,int seqno,String field,String asdec)
    {

	String sqlDCT98="";
	ResultSet rs=null;
	boolean hasRecord=true;

	sqlDCT98="SELECT MAX(SEQNO) FROM "+getUserLibFileQualifier(request)+"FENNELIN98 WHERE RETRN=? AND QTYPE=?";

	seqno=0;
		Connection conn=getConn(request,remoteUser);
	try{
	    PreparedStatement stmt=conn.prepareStatement(sqlDCT98);
	    stmt.setInt(1,retrn);
	    stmt.setString(2,qtype);
	    rs=stmt.executeQuery();
	    if(rs.next())
		{
		    // MAX over no rows yields SQL NULL, which getInt reads as 0, so the first entry gets
		    // SEQNO 1; with a current maximum of 3 the new entry gets 4.
		    seqno=rs.getInt(1);
		}
	    stmt.close();

	    seqno+=1;
	    // The insert is positional, so the value order must follow the column order of FENNELIN98.
	    String sqlstmt="INSERT INTO "+getUserLibFileQualifier(request)+"FENNELIN98 VALUES(' ',?,?,?,?,'N','N',?)";
	    stmt=conn.prepareStatement(sqlstmt);
	    stmt.setInt(1,retrn);
	    stmt.setInt(2,seqno);
	    stmt.setString(3,field);
	    stmt.setString(4,asdec);
	    stmt.setString(5,qtype);
	    stmt.executeUpdate();
	    stmt.close();
	} catch(SQLException e) {
	    System.err.println("SQL error in addRecord():"+e);
	}  finally
		{
			disconnect(conn,request);
		}

    }

    /**
     * Maps I, R, S and M to FENNELIN14, 24, 40 and 50; every row of that table with the given
     * RETRN gets CHNGE set to '4'.
     */
    public void updateCHNGE(HttpServletRequest request,int retrn,String qtype)
    {
		String pgm="";
		if (qtype.equals("I")) pgm="FENNELIN14";
		else if (qtype.equals("R")) pgm="FENNELIN24";
		else if (qtype.equals("S")) pgm="FENNELIN40";
		else if (qtype.equals("M")) pgm="FENNELIN50";
	boolean hasRecord=true;
	String sqlstmt="";

	sqlstmt = "UPDATE " + getUserLibFileQualifier(request) + pgm + " SET CHNGE='4' WHERE RETRN=" + retrn;

	int in=0;
	Connection conn=getConn(request,remoteUser);
	try {
	    Statement stmt = conn.createStatement();

	    in =  stmt.executeUpdate(sqlstmt);
	    stmt.close();
	} catch(SQLException e) {
	    System.out.println("SQL error in updateCHNGE():"+e);
	} finally
	{
		disconnect(conn,request);
	}
    }

    /**
     * Streams the template in four parts. Text before BEGIN_PAGET is copied out. Text up to
     * BEGIN_FILL_TABLE becomes the page header. Text up to END_FILL_TABLE becomes the row
     * template, filled once per FENNELIN98 entry. The rest is copied after the rows. Marker lines
     * are never printed.
     */
    public void doHTML(HttpServletRequest request, 
                      HttpServletResponse response,
		       String qtype,int retrn) throws ServletException, IOException
    {

	response.setContentType("text/html");

	PrintWriter out = response.getWriter();
	
	boolean isTableStart = false;
	boolean isTableEnd = false;
	boolean isPaget = false;
	String output = "";
	String rowTemplate = "";
	String row = "";
	String userfile_path="";

	InputStream is = getClass().getResourceAsStream("MRC922.html");
	BufferedReader br = new BufferedReader( new InputStreamReader(is) );

	StringBuffer paget = new StringBuffer();
	while (br.ready()) {
	    if(isPaget)	//in paget, do nothing
	    	break;
	    
	    output = br.readLine();

		// Lines naming userfile_path set the path for later user_file lines and are not printed; a
		// match at the very first character of a line is not taken, since the test is greater than
		// zero.
		if(output.indexOf("userfile_path")>0)
		{
			userfile_path= getStringValue("userfile_path",output,"/gartania/mrcclasses");
				
			userfile_path=cutSpaces(userfile_path);
			continue;
		}
		if(output.indexOf("user_file")>0)
		{
			insertUserFile("user_file",output,out,userfile_path);
			continue;
		}
	    if (output.indexOf("BEGIN_PAGET") >= 0) {
			isPaget = true;
			continue;
	    }
	    out.println(output);
	}


	// Collects the header text without printing it, because the header's placeholders can only be
	// filled after the rows are read.
	while (br.ready() && isPaget) {
	    if (isTableStart)	//in the table, do nothing
		break;
	    output = br.readLine();
	    if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
		isTableStart = true;
		isPaget = false;
		continue;
	    }
	    paget = paget.append(output + "\n");
	}
	
	while (br.ready() && isTableStart) {
		
	    if (isTableEnd)	//out of the table, do nothing
		break;
	    output = br.readLine();
	    if (output.indexOf("END_FILL_TABLE") >= 0) {
		isTableEnd = true;
		continue;
	    }
	    
	    // Template lines are trimmed and joined with newlines, so a row's indentation from the
	    // template is not kept.
	    rowTemplate = rowTemplate + output.trim() + "\n";
	}

	// The inner join drops entries whose FIELD has no FENNELIN02 row. With no ORDER BY, rows come in
	// whatever order the database returns.
	String sqlstmt ="select A.RETRN,A.SEQNO,A.FIELD,A.ASDEC,A.SUBT,"+
					"A.AVG,A.QTYPE,B.FLDDS,B.FLDLN,B.FLDDC,B.FLDPK "+
					"from "+getUserLibFileQualifier(request)+"FENNELIN98 A join "+getUserLibFileQualifier(request)+"FENNELIN02 B on A.FIELD=B.FIELD "+ 
					"  where retrn="+retrn+" and qtype=? ";

	StringBuffer allrows = new StringBuffer();
	String seqno ="";
	String field ="";
	String fldds ="";
	String asdec ="";
	int in = 0;

    Connection conn = getConn(request,remoteUser);
    try {
			PreparedStatement stmt = conn.prepareStatement(sqlstmt);
			stmt.setString(1,qtype);
			ResultSet rs = stmt.executeQuery();
			while(rs.next())
			{
		 		// Each result row starts from a fresh copy of the template; display values are
		 		// HTML-escaped, while F_RETRN gets the parsed number.
		 		row = rowTemplate;
		 		seqno = rs.getString(2);
		 		field = rs.getString(3);
		 		row = varReplace(row,"F_V_MR_SEQNO",htmlEncode(seqno));
		 		row = varReplace(row,"F_V_MR_FIELD",htmlEncode(field));
		 		row = varReplace(row,"F_V_MR_FLDDS",htmlEncode(rs.getString(8)));
		 		row = varReplace(row,"F_V_MR_ASDEC",htmlEncode(rs.getString(4)));
		 		row = varReplace(row,"F_V_MR_FLDLN",htmlEncode(rs.getString(9)));
		 		row = varReplace(row,"F_V_MR_FLDDC",htmlEncode(rs.getString(10)));
		 		row = varReplace(row,"F_V_MR_FLDPK",htmlEncode(rs.getString(11)));
		 		row = varReplace(row,"F_RETRN", "" + retrn);
                                row = varReplace(row,"F_QTYPE",htmlEncode(qtype));
		 		row = varReplace(row,"F_SEQNO",htmlEncode(seqno));
                                row = varReplace(row,"F_FIELD",htmlEncode(field.trim()));
		 		// class_name gets getClassName's value for a running count that starts at 0 and
		 		// rises by one per row.
		 		row = varReplace(row,"class_name",getClassName(in++));
		 		allrows.append(row + "\n");
			}
			
			//add user name 
				String pgm="";
				if (qtype.equals("I")) {pgm="GARTANIA.MRC900";}
				else if (qtype.equals("R")) {pgm="GARTANIA.MRC900R";}
				else if (qtype.equals("S")) {pgm="GARTANIA.MRC900S";}
				else if (qtype.equals("M")) {pgm="GARTANIA.MRC900M";}
				String pt = varReplace(paget.toString(),"F_V_P","mrc922");
				pt=varReplace(pt,"F_pgm",""+pgm);
				pt=varReplace(pt,"F_RETRN",""+retrn);
                pt=varReplace(pt,"F_QTYPE",htmlEncode(qtype));
				// seqno still holds the last row read, so F_SEQNO shows the last entry's number,
				// or "" when no rows came back.
				pt=varReplace(pt,"F_SEQNO", htmlEncode(""+seqno));
			
			String user=getUserFromSession(request);
			String dct=getFenneLin(request);
			
			pt=varReplace(pt,"mrc_USER",user);
			pt=varReplace(pt,"mrc_DCT",dct);
			
			String desc = getAppDescription(request);
    		pt = varReplace(pt,"F_DESC", desc);
				
				// The header is printed before the rows even though it was filled after them; on a
				// SQL error the error text replaces both, and the rest of the template is still
				// copied.
				out.println(pt);
				out.println(allrows.toString());
				rs.close();
				
		} catch(SQLException e)
		{
				out.println("SQL error in doGet():"+e); 
		} finally
		{
			disconnect(conn,request);
		}

	// The rest of the template is copied, with user_file lines expanded using the path found
	// earlier; userfile_path lines here are printed as they are.
	while(br.ready()) {
	    output = br.readLine();
			if(output.indexOf("user_file")>0)
			{
				insertUserFile("user_file",output,out,userfile_path);
				continue;
			}
	    out.println(output);
	}
}

    public void doPost(HttpServletRequest request, 
                   HttpServletResponse response) 
	throws ServletException, IOException
    {
	// POST is handled exactly like GET.
	doGet(request, response);
    }

    /**
     * Escapes the five HTML-special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;;
     * null comes back as null.
     */
    private static String htmlEncode(String s)
    {
	if (s == null)
	    return null;
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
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
