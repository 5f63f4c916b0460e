/*
 * Shows a user the messages of an application's message file, one page at a time, with Next and
 * Previous buttons. doGet turns the pressed button into a page option, and doHTML gets that page's
 * messages through getMSG0 and then fills them into the MRCMSGF.html template. getMSG0 keeps every
 * page already fetched in a session Vector, indexed by page number, so Previous never goes to the
 * database. Only getMSG calls the stored procedure that returns up to ten messages, starting
 * either from the beginning or from a given message ID.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 <h4><b>Description</b></h4>
<pre>

 Starting with the first page of messages,
 allows paging through the messages of the application's message file.

</pre>
 */

public class MRCMSGF extends GARTANIABaseServlet{
      /**
       * Session key for the page cache: a Vector whose element n is the MessageInfo[] shown as
       * page n.
       */
      static final String SES_MSGF_PAGES = "SES_MSGF_PAGES";
//===========================================================================
public void doGet( HttpServletRequest request,  HttpServletResponse response)
    	throws ServletException,IOException {

  String btn_prev = request.getParameter("btn_prev");
  String btn_next = request.getParameter("btn_next");
    PageInfo pageInfo = new PageInfo();	
    // Neither button was sent, so this is the first request: show the first page with no Previous
    // button.
    if (btn_prev==null && btn_next==null) {  
        pageInfo.hasPrev = false; // No Prev button visible
        pageInfo.msgOption = "*FIRST";
        doHTML(request, response, pageInfo);
        return;
    }
    // If both buttons arrive, Next wins because it is checked first. hasNext is not set here;
    // doHTML sets it when a full page of ten comes back.
    if(btn_next != null) {
        pageInfo.hasPrev = true; // Prev button visible
        pageInfo.msgOption = "*NEXT";
    	doHTML(request, response, pageInfo);
        return;
    }
    
    // Moving back means a later page exists, so Next is forced visible. hasPrev is decided in
    // getMSG0 from the resulting page number.
    if(btn_prev != null) {
        pageInfo.hasNext = true; // Next button visible
        pageInfo.msgOption = "*PREV";        
    	doHTML(request, response, pageInfo);
        return;
   }
}
//===========================================================================
public  void doHTML( HttpServletRequest 	request,  HttpServletResponse    response, PageInfo pageInfo)
    	throws ServletException, IOException  {

    // The connection is used only to fetch the page and is released before any template output is
    // written.
    Connection conn = getConn(request," ");
    MessageInfo[] msgs = getMSG0(request, conn, pageInfo);
    MsgPage msgPage = new MsgPage(msgs, pageInfo.msgOption);
    
    disconnect( conn, request);
    
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    String userfile_path ="";
    
boolean isTableStart=false, isTableEnd=false;
String output = "", row1="", row="";
// One reader is consumed in three passes: the header up to BEGIN_FILL_TABLE, the row template
// through END_FILL_TABLE, then the footer. The markers must appear in that order.
InputStream is= this.getClass().getResourceAsStream ("MRCMSGF.html");
BufferedReader br = new BufferedReader(new InputStreamReader(is));
while (br.ready() && !isTableStart) {
    output = br.readLine();
    // The test is > 0, so a token in column 0 is skipped. The path captured here is passed to the
    // later insertUserFile calls.
    if (output.indexOf("userfile_path")>0) { 
       userfile_path = getStringValue("userfile_path", output,"s");
       userfile_path = cutSpaces(userfile_path);
       continue;
     }
    if (output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out,userfile_path, "");
      continue;
    }
    
    if(output.indexOf("F_RETRN") >= 0) {
        output = varReplace(output, "F_RETRN", encodeHtmlText(request.getParameter("RETRN")));
        out.println(output);
        continue;
    }
    // The page index is echoed so that the next request's PAGENUM tells getMSG0 which cached page
    // the user is on.
    if(output.indexOf("F_PAGENUM") >= 0) {
        output = varReplace(output, "F_PAGENUM", ""+pageInfo.pageNumber);
        out.println(output);
        continue;
    }
    if(output.indexOf("BEGIN_FILL_TABLE") >=0 ) {
       isTableStart = true;
       continue;
     }  
     out.println(output);
}
 // Lines are trimmed and joined with newlines. The END_FILL_TABLE line itself stays in row1 and is
 // repeated with every row.
 while (br.ready() &&  !isTableEnd && isTableStart) {
   row1 = row1 +  br.readLine().trim()+"\n";
   if(row1.lastIndexOf("END_FILL_TABLE") >=0 ) {
       isTableEnd = true;
    }
 }
 int i=0;
 int k=0;
 // Ten is the most getMSG returns, so a full page is taken to mean more may follow. A shorter page
 // leaves Next hidden unless *PREV set it.
 if(msgs.length ==10)
	 pageInfo.hasNext = true;

 // Rows are written for every entry except the last. That last entry's ID is what getMSG0 passes
 // as the starting point when Next is pressed.
 for(k=0; k<msgs.length-1; k++) {
	  row = row1;
	  row = varReplace(row, "F_V_MR_MSGID", msgs[k].getMsgId());
	  row = varReplace(row, "F_V_MR_MSGTX", msgs[k].getMsgTx());
	  row = varReplace(row,"class_name",getClassName(i++));
	 
	  out.println(row);
 }
  
 // ====================  Bottom Part ======================================     
    String  prevTag = " <INPUT TYPE=\"submit\" NAME=\"btn_prev\" VALUE=\"Previous\">";
    String nextTag = " <INPUT TYPE=\"submit\" NAME=\"btn_next\" VALUE=\"Next\">";

    // A hidden button becomes a single space, so its placeholder is still replaced.
    String prevType = (pageInfo.hasPrev?prevTag:" ");
    String nextType = (pageInfo.hasNext?nextTag:" ");

    while (br.ready()) {
    output  = br.readLine();
    if (output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out,userfile_path);
      continue;
    }
    if(output.indexOf("F_btn_prev") >= 0)
    {
        output = varReplace(output, "F_btn_prev", prevType);
        out.println(output);
        continue;
    }
    if(output.indexOf("F_btn_next") >= 0)
    {
        output = varReplace(output, "F_btn_next", nextType);
        out.println(output);
        continue;
    }
    out.println(output);
   }
    
 }
//=======================  getMSG ===========================================
static MessageInfo[] getMSG0(HttpServletRequest request,Connection conn,PageInfo pageInfo) {
    MessageInfo[] msgs =null;
    // Returns the requested page and sets pageInfo.pageNumber to its index, fetching from the
    // database only for a page not yet cached.
    HttpSession ses   = request.getSession();

	Vector vec = (Vector)ses.getAttribute(SES_MSGF_PAGES);
	// No cache in this session: fetch the first page and store it as element 0.
	if (vec ==null) {
	    msgs = getMSG(request, conn, "*FIRST");
	    pageInfo.pageNumber =  0;
	    vec = new Vector();
		vec.add(msgs);
		ses.setAttribute(SES_MSGF_PAGES, vec);
		return msgs;
	}
	String pagep = request.getParameter("PAGENUM");
	int pagen =0;
	if(pagep!=null){
		pagen = Integer.parseInt(pagep);
	}
	// Without PAGENUM the request goes back to cached page 0.
	if(pagep==null){
		msgs = (MessageInfo[])vec.elementAt(0);
		pageInfo.pageNumber = 0;
		return msgs;
	}
	if (pageInfo.msgOption.equals("*NEXT")) {
	    // A page fetched earlier is reused. Example: pages 0–2 are cached and PAGENUM=1 with Next
	    // returns element 2 as page 2.
	    if (vec.size() > (pagen + 1)) {
		    msgs = (MessageInfo[]) vec.elementAt(pagen + 1);
    	    pageInfo.pageNumber = pagen + 1;
		    return msgs;
		}
        // The last message ID of the current page is the continuation key. add appends, so the new
        // page lands at index pagen+1 when pagen is the last cached page.
        msgs = (MessageInfo[]) vec.elementAt(pagen);
		MessageInfo lastMsg = msgs[msgs.length -1];
		String msgId = lastMsg.getMsgId();

        msgs = getMSG(request, conn, msgId);
		pageInfo.pageNumber = pagen + 1;
        vec.add(msgs);
        ses.setAttribute(SES_MSGF_PAGES, vec);
        return msgs;
	}
	if (pageInfo.msgOption.equals("*PREV")) {
        // Earlier pages are always already cached. Reaching page 0 hides Previous.
        msgs =  (MessageInfo[])vec.elementAt(pagen-1);
        pageInfo.pageNumber = pagen - 1;
        pageInfo.hasPrev = (pageInfo.pageNumber==0?false:true);
        return msgs;
	} 

    return msgs;
}
//======================================================
static MessageInfo[] getMSG(HttpServletRequest request,Connection conn,String opt) {
	String retrnp =request.getParameter("RETRN");
	// RETRN must be present and numeric; otherwise parseInt throws NumberFormatException.
	int retrn = Integer.parseInt(retrnp);
	String sql = "SELECT MSGFL, MSGLB FROM "+getUserLibFileQualifier(request)+"FENNELIN50 WHERE RETRN="+retrn;
	Vector vec = new Vector();
	try {
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		String msgFileLib ="";
		if(rs.next()) {
			// The two columns of the first matching row are joined and passed as the procedure's
			// first parameter.
			msgFileLib= rs.getString(1)+rs.getString(2);
		}
		CallableStatement cstmt;
		cstmt = conn.prepareCall ("CALL ORTVMSGD(?,?,?,?)");
		cstmt.registerOutParameter(1, java.sql.Types.CHAR);
		cstmt.registerOutParameter(2, java.sql.Types.CHAR);
		cstmt.registerOutParameter(3, java.sql.Types.CHAR);		
		cstmt.registerOutParameter(4, java.sql.Types.CHAR);
		
		cstmt.setString(1, msgFileLib);
		cstmt.setString(2, opt); // *FIRST or the message ID to continue from
		cstmt.setString(3, " "); // message IDs
		cstmt.setString(4, " "); // message texts
		cstmt.execute();
		// Both outputs are fixed-width strings holding up to ten entries: 7-character IDs in one
		// and 99-character texts in the other.
		String msgid = cstmt.getString(3);
		String msgtx = cstmt.getString(4);

		// up to 10 messages: 7-character IDs and 99-character texts
		for (int i =0; i<=9;i++) {
			// Example: entry i=2 reads ID characters 14–20 and text characters 198–296. A blank ID
			// ends the list, so the final page can hold fewer than ten messages.
			String id = msgid.substring(i*7,i*7+7);
			String tx = msgtx.substring(i*99,i*99+99);
			if(id.trim().length()==0) 
				break;
			vec.add(new MessageInfo(id,tx));
		}

		cstmt.close();
	}
    catch ( SQLException exc )   {
          System.out.println("cstmt failed:'"+exc.getMessage()+"'");  
          exc.printStackTrace();
      }		
	return (MessageInfo[])vec.toArray(new MessageInfo[]{});
}
//===========================================================================
public void doPost( HttpServletRequest request,  HttpServletResponse response)
    	throws ServletException,IOException {
    doGet(request,response);
 }
//===========================================================================
private static String encodeHtmlText(String s) {
    // Escapes the five HTML-special characters, so "a<b" becomes "a&lt;b". Null is returned as
    // null.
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
//===========================================================================

    // ===========================================================================
    static class MessageInfo {
        /**
         * Keeps the ID and text exactly as cut from the fixed-width output, with their padding
         * untouched.
         */
        private String msgId;
        private String msgTx;

        MessageInfo(String id, String tx) {
            msgId = id;
            msgTx = tx;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgTx() {
            return msgTx;
        }
        
    }

    // ===========================================================================
    static class MsgPage {
        private boolean isFirstPage; // true for a first page
        private MessageInfo[] msgs;

        MsgPage(MessageInfo[] messageInfo, String option) {
            msgs = messageInfo;
            // True only when the option is exactly "*FIRST".
            isFirstPage = (option.equals("*FIRST")
                    )
 ? true : false;
        }

        public boolean isFirstPage() {
            return isFirstPage;
        }

        public MessageInfo[] getMsgs() {
            return msgs;
        }

        public void setFirstPage(boolean b) {
            isFirstPage = b;
        }

        public void setMsgs(MessageInfo[] infos) {
            msgs = infos;
        }
    }

// ===========================================================================
static class PageInfo {
    /**
     * Per-request paging state. pageNumber stays 9999 until getMSG0 assigns it.
     */
    boolean hasNext, hasPrev,isNextButton,isPrevButton;
    int pageNumber = 9999;
    String msgOption;
    MsgPage page1,page2;
}

}//  end class MRCMSGF
