/*
 * Sends a report from a background thread after a delay. The constructor takes a thread copy of
 * the request, wraps the response, and builds a RecordCountReportServlet initialized from the page
 * attributes. `run` sleeps, then passes every captured value to that servlet's `queryAndSend` and
 * logs any exception instead of throwing it.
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

class DelayedEmailTask3 implements Runnable{
		private HttpServletRequest request;
		private HttpServletResponse response;
		private Map dataMap; 
		private List appfields; 
		private PageAttrRpt attr; 
		private Visitor visitor; 
		private RecordCountReportServlet emailThread ;
		private SqlStatement sqlstmt;
		
		private Logger log = LogManager.getLogger(DelayedEmailTask3.class);
		
		public DelayedEmailTask3(HttpServletRequest request, 
				HttpServletResponse response, 
				Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
			 
			    this.request=MrcRequest.copyForThread(request);
			    this.sqlstmt = sqlstmt;
				this.response=new MrcResponse(response);
				this.dataMap=dataMap; 
				this.appfields= appfields;
				this.attr= attr;
				this.emailThread = new RecordCountReportServlet();
				emailThread.initForThread(attr);
				// The visitor is resolved here from the caller's original request, not from the
				// copy that `run` later uses.
				this.visitor = emailThread.getVisitor(request);
			}

			public void run(){
				try {
					// Fixed 20-second wait; if interrupted, only the stack trace is printed and
					// the query still runs.
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				try {
					emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor,sqlstmt);
				} 
				catch (NullPointerException npe) {
					log.error(npe);	
				}
				catch(Exception e) {
					log.error(e);	
					
				}	
			} 
		}// end of task
