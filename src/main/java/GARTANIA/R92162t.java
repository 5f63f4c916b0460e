/*
 * Runs a report's query-and-send step on its own thread after a fixed 20-second pause. The
 * constructor stores the request returned by MrcRequest.copyForThread and an MrcResponse wrapping
 * the response, creates an R92162s, calls initForThread(attr) on it and gets the visitor from it.
 * run later hands all the stored values to that R92162s's queryAndSend. Any exception from the
 * send is logged and not rethrown, so the thread simply ends.
 */
package GARTANIA;

import com.jaldelor.http.MrcRequest;
import com.jaldelor.http.MrcResponse;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class R92162t implements Runnable {
   private HttpServletRequest   request;
   private HttpServletResponse  response;
   private Map                  dataMap;
   private List                 appfields;
   private PageAttrRpt          attr;
   private Visitor              visitor;
   private R92162s 		emailThread;
   private SqlStatement         sqlstmt;
   
   private Logger log = LogManager.getLogger(R92162t.class); 

   public R92162t(HttpServletRequest request, 
		                       HttpServletResponse response, 
		                       Map dataMap, 
		                       List appfields,
		                       PageAttrRpt attr,
		                       SqlStatement sqlstmt) {
       this.request   = MrcRequest.copyForThread(request);
       this.sqlstmt   = sqlstmt;
       this.response  = new MrcResponse(response);
       this.dataMap   = dataMap;
       this.appfields = appfields;
       this.attr      = attr;
       this.emailThread = new R92162s();
       // initForThread(attr) is called before getVisitor here and before queryAndSend in run, all
       // on the same R92162s.
       emailThread.initForThread(attr);
       // The visitor is taken from the request argument as passed in, not from the value stored in
       // this.request.
       this.visitor = emailThread.getVisitor(request); 
       
   }
   @Override
   public void run() {
        try {
 		     Thread.sleep(20000);  //sleep 20 seconds before sending
 		     
 		} catch (InterruptedException e) {
 		   // An interrupted sleep is only printed, and execution falls through to the send, so the
 		   // report is still sent early rather than cancelled.
 		   e.printStackTrace();
 		}
 		try {
 		    emailThread.queryAndSend(request,response,dataMap,appfields,attr,visitor, sqlstmt);	 		
 		}catch (NullPointerException e) { 
			  log.error(e);
		    } catch (Exception e) {
			  log.error(e);
			}	 		
   }

}
