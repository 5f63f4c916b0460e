/*
 * Renders the list of tables chosen for one application, identified by query type and application
 * number, or redirects away from it. doGet first checks that the application has fields and sends
 * the user to MRC920A if not, or on to MRC900 when the Continue button was pressed; otherwise
 * doHTML builds the page. doHTML streams the MRC920B.html template in marked sections: the header
 * is echoed as read, the BEGIN_PAGET block is held as a page template, and the BEGIN_FILL_TABLE
 * block is held as a row template. The row template is filled once per file returned by MRC920Bbz,
 * then the page block, the rows and the template's tail are written in that order. The session's
 * navigation object for the application is updated along the way.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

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
import java.util.Iterator;

import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCJNGTBLS;

public class MRC920B extends GARTANIABaseServlet{
	private static final long serialVersionUID = 1L;
	/*
	(tags: 920B)
	Algorithm:
	-get query type, retrieval name, nav object and report descr;
	-display File Source screen for activity;
	*/

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		String qtype=getAppQtype(request);
		String retrnp=getAppNumber(request);
		// A non-numeric application number makes parseInt throw NumberFormatException before any
		// output is written.
		int retrn=Integer.parseInt(retrnp);
		String btn_cont = request.getParameter("btn_cont92B");
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		boolean appHasField = FENNELINField.appHasFields(qli,qtype,retrn,conn);
		// The connection is released before either redirect or rendering, so doHTML opens its own.
		disconnect(conn, request);
		// The missing-fields test comes first, so a Continue press on an application without
		// fields still goes to MRC920A.
		if(!appHasField){
			String url="GARTANIA.MRC920A";
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}
		if (btn_cont != null && btn_cont.equals("Continue")) {
			String url="GARTANIA.MRC900?RETRN="+retrnp+"&QTYPE="+qtype;
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}
		else
			doHTML(request, response);
	}
	
	public void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
		String qtype=getAppQtype(request);
		String retrnp=getAppNumber(request);
		int retrn=Integer.parseInt(retrnp);

		// get template page
		boolean isTableStart=false,isTableEnd=false,isPaget=false;
		String output="",ARow="",row="";
		String userfile_path=null;
		StringBuffer paget=new StringBuffer();
		InputStream is = getClass().getResourceAsStream("MRC920B.html");
		BufferedReader br=new BufferedReader(new InputStreamReader(is));
		
		/* loop from top of template to the BEGIN_PAGET marker */
		while(br.ready() && !isPaget){
			output=br.readLine();
			// The test is indexOf > 0, so a marker at column 0 is not matched; the matched line
			// sets userfile_path for later user_file lines and is not echoed.
			if(output.indexOf("userfile_path")>0){
				userfile_path=getStringValue("userfile_path",output,"s");
				userfile_path=cutSpaces(userfile_path);
				continue;
			}
			if(output.indexOf("user_file")>0){
				insertUserFile("user_file",output,out,userfile_path,qtype);
				continue;
			}
			// The marker line itself is consumed, not printed; header output stops here.
			if(output.indexOf("BEGIN_PAGET")>=0){
				isPaget=true;
				continue;
			}
			out.println(output);
		} // end of while
		
		/* loop from BEGIN_PAGET to BEGIN_FILL_TABLE */
		while(br.ready() && isPaget && !isTableStart){
			output=br.readLine();
			if(output.indexOf("BEGIN_FILL_TABLE")>=0){
				isTableStart=true;
				isPaget=false;
				continue;
			}
			// The page block is buffered rather than printed, because its HIDE_ER placeholders
			// depend on the row count, which is known only after the loop.
			paget=paget.append(output+"\n");
		} // end of while

		/* loop from BEGIN_FILL_TABLE to END_FILL_TABLE */
		while(br.ready() && !isTableEnd && isTableStart){
			// Row template lines are trimmed and joined with newlines; the END_FILL_TABLE line is
			// dropped.
			output=br.readLine();
			if(output.indexOf("END_FILL_TABLE")>=0)
				isTableEnd=true;
			else ARow=ARow+output.trim()+"\n";
		} // end of while

		//take data from the cursor for the selected application (etc)
		StringBuffer allrows=new StringBuffer();
				
		MRC920Bbz sft= new MRC920Bbz();
		Connection conn = getConn(request, " ");
		Iterator<SelectedFile> allSelectedFile= sft.getSelectedFilesTable(request,conn); 
		String dct= getFenneLin(request);
		boolean isMemoryMode = isMemoryMode(request, qtype, retrn);
		
		/* get some other variables such as program variables */
		
		String desc=getAppDescription(request);
		desc=MrcUtil.desc30(desc);

		disconnect(conn, request);

		SelectedFile sf=null;
		String record;
		//get program number for screen
		String pgm2 = "GARTANIA.M00121s";
		// A query type of M, S or R overrides the default program; any other type, including I,
		// keeps M00121s.
		if (qtype.equals("M")){
			pgm2 = "GARTANIA.M00125s";
		}
		if (qtype.equals("S")){
			pgm2 = "GARTANIA.M00124s";
		}
		if (qtype.equals("R")){
			pgm2 = "GARTANIA.M00122s";
		}
		String edit ="";
		String url="";
		
		int i=0;
		HttpSession session = request.getSession();

		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// The session key joins schema, query type and number, e.g. schema LIB1, type I, number 5
		// gives keynav001_LIB1_I_5.
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
		ConditionalNav navObj =(ConditionalNav)session.getAttribute(appKey);
		navObj.setHasData(true);
		// Both settings are made before setNavobj fills the navigation placeholders below.
		navObj.setCurrentSettings(2);

		int rows = 0;
		boolean isPreJoinTable = false;
		// Because this flag stays true, each record is checked; after the loop isPreJoinTable
		// holds the last record's result, or false with no rows, and that value drives HIDE_JOIN.
		boolean checkPreJoinTable = true;
		String qli = Application.getUserLibFileQualifier(request);
		
		while(allSelectedFile.hasNext()){
			rows++;
			sf=allSelectedFile.next();
			record=sf.RECRD.trim();
			if (checkPreJoinTable) {
				// A fresh connection per record is needed since the earlier one was closed before
				// the loop.
				Connection conn1 = getConn(request," ");
				isPreJoinTable = MRCJNGTBLS.isPrejoinTable(qli, record, conn1);
				disconnect(conn1,request);
			}

			try {
				// If encoding fails, the stack trace is printed and the raw trimmed record name is
				// used.
				record = GARTANIAUtil.encodeForUrl(record.trim());
			}catch (Exception e) {
				e.printStackTrace();
			}

			// Each row starts from an unfilled copy of the row template.
			row=ARow;
			String hideDataViewer = "";
			if(sf.FILNM.trim().startsWith("SFM")){
				hideDataViewer = "hideme";
			}
			if (isPreJoinTable) {
				hideDataViewer="hideme";
			}
			
			row=varReplace(row,"F_HIDE"			,hideDataViewer);
			row=varReplace(row,"F_V_MR_FILDS"	,htmlEncode(sf.FILDS));
			row=varReplace(row,"F_V_MR_FILNM"	,htmlEncode(sf.FILNM.trim()));
			row=varReplace(row,"F_V_MR_LIBRA"	,htmlEncode(sf.LIBRA.trim()));
			row=varReplace(row,"F_V_MR_URL_FILNM",GARTANIAUtil.encodeForUrl(sf.FILNM.trim()));
			row=varReplace(row,"F_V_MR_URL_LIBRA",GARTANIAUtil.encodeForUrl(sf.LIBRA.trim()));
			row=varReplace(row,"mrc_URL_DCT"	, GARTANIAUtil.encodeForUrl(dct));
			row=varReplace(row,"F_V_MR_FILMBR"	,htmlEncode(sf.FILMBR));
			row=varReplace(row,"F_RETRN"		,""+retrn);
			row=varReplace(row,"F_RECRD"		,record);
			row=varReplace(row,"F_QTYPE"		,qtype);
			row=varReplace(row,"mrc_DCT"		,dct);
			row=varReplace(row,"F_DESC"			,htmlEncode(desc.trim()));
			row=varReplace(row,"F_URL_DESC",GARTANIAUtil.encodeForUrl(desc.trim()));
			// Only SFM followed by exactly five digits counts, e.g. SFM00012 clears F_HIDE1 and
			// hides F_HIDE2, while SFMABC hides F_HIDE1 yet still hides the data viewer.
			boolean isGDS = sf.FILNM.trim().matches("SFM\\d{5}");
			if (isGDS) {
				row=varReplace(row,"F_HIDE1"	,"");
				row=varReplace(row,"F_HIDE2"	,"hide");
			} else {
				row=varReplace(row,"F_HIDE1"	,"hide");
				row=varReplace(row,"F_HIDE2"	,"");
			}
			
			/*Make URL link links */
			String app = "GARTANIA.I00091s";
			// The default link passes the record as RECRD; a prejoin table switches to
			// prejoinI00093 with JNNAME, and query type S replaces both with the MRC920D summary
			// link.
			url = app + "?CALCULA002="+retrn+"&CALCULA001="+qtype
					+"&RECRD="+record+"&slnk=1&CALCULA005="+sf.Filen;

			if (isPreJoinTable) {
				app = "prejoinI00093";
				url = app + "?CALCULA002="+retrn+"&CALCULA001="+qtype
						+"&JNNAME="+record+"&slnk=1&CALCULA005="+sf.Filen;
			}

			if(qtype.equals("S"))
				url="GARTANIA.MRC920D?RETRN="+retrnp+"&QTYPE="+qtype+"&summary=Y&FILEN="+sf.Filen+"&RECRD="+ record;

			row=varReplace(row,"F_URL"			,url);
			
			
			edit = "<a title=\"Edit Join Links\" class=\"EditLinkIcon\" "
				+ "href=\"GARTANIA.MRC920C1?QTYPE="
				+ qtype + "&RETRN="+retrn+"&RECRD="+record+"&FILEN="+sf.Filen+"&FUNC=L\">"
				+ "<i class=\"icon-edit icon-large\"></i></a>";
            // File number 1 gets no edit-join link; its placeholder becomes a single space.
            if(sf.Filen!=1){
				row=varReplace(row,"F_EDITLINK"	,edit);
			}  
            else{
			row=varReplace(row,"F_EDITLINK"	," ");
            }
			row=varReplace(row,"class_name",getClassName(i));		
			allrows.append(row+"\n");
		} // end of while
		
		/* now we are going to print out paget */
		String pt=varReplace(paget.toString(),"F_RETRN",""+retrn);
		// With two or more files the HIDE_ER section shows; with zero or one it is wrapped in an
		// HTML comment, e.g. one file yields <!-- section -->.
		if(rows > 1){
			pt=varReplace(pt,"HIDE_ER_R","");
			pt=varReplace(pt,"HIDE_ER_L","");
		}
		else{
			pt=varReplace(pt,"HIDE_ER_R","<!-- ");
			pt=varReplace(pt,"HIDE_ER_L"," -->");
		}
		String hideJoin = "";
		if (isPreJoinTable || isMemoryMode) {
			hideJoin = "hide";
		}
		pt=varReplace(pt,"HIDE_JOIN", hideJoin);
		pt=navObj.setNavobj(null ,request, 2, pt);
		pt=varReplace(pt,"${pgm}",pgm2);
		pt=varReplace(pt,"F_QTYPE",qtype);
		String user = getUserFromSession(request);
		pt=varReplace(pt,"mrc_USER",user);		
		pt=varReplace(pt,"mrc_DCT",dct);
		pt=varReplace(pt,"F_DESC",htmlEncode(desc));
		
		pt=replaceNavSubstitutions(pt,navObj);

		String pgm = "";
		// An unlisted query type leaves pgm empty, so F_pgm is replaced with nothing.
		if(qtype.equals("I")) 
			pgm = "GARTANIA.MRC900";
		else if(qtype.equals("R")) 
			pgm = "GARTANIA.MRC900R";
		else if(qtype.equals("S")) 
			pgm = "GARTANIA.MRC900S";
		else if(qtype.equals("M")) 
			pgm = "GARTANIA.MRC900M";
		pt=varReplace(pt, "F_pgm", pgm);
		String xtype = qtype;
		if (qtype.equals("I") || qtype.equals("M") )  
			xtype = "I"; 
		pt=varReplace(pt, "F_XTYPE", xtype);
		
		out.println(pt);
	/* now we are going to print out the rows built in the loop above */
		out.println(allrows.toString());
		
		/* continue loop to end of template */		
		while(br.ready()){
			output=br.readLine();
			// Tail lines get the same program and navigation substitutions as the page block, and
			// user_file lines use the overload without the query type.
			output = varReplace(output,"${pgm}",pgm2);
			output=navObj.setNavobj(null, request, 2, output);
			if(output.indexOf("user_file")>0){
				insertUserFile("user_file",output,out,userfile_path);
				continue;
			}
			out.println(output);
		} // end of while	
		
		br.close();
		is.close();
		
	} // end of method
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		// POST is handled exactly as GET, including the field check and button redirect.
		doGet(request,response);
	}

	/**
	 * Null stays null. Escapes the five HTML-special characters, so `a<b & "c"` becomes `a&lt;b
	 * &amp; &quot;c&quot;`.
	 */
	private static String htmlEncode(String s){
		if(s==null) return null;
		StringBuilder sb=new StringBuilder(s.length());
		for(int k=0;k<s.length();k++){
			char c=s.charAt(k);
			// The single quote is escaped numerically as &#39;.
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
