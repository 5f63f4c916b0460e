/*
 * Runs a delayed report send on another thread: the constructor takes a thread copy of the
 * request, wraps the response and prepares an R00040s through initForThread with the page
 * attributes. run waits, then passes everything to queryAndSend.
 */
package WELTEVAN;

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

class R00040t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response ;
	private Map dataMap ;
	private List appfields ;
	private PageAttrRpt attr ;
	private Visitor visitor;
	private R00040s emailThread ;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00040t.class);

	public  R00040t(HttpServletRequest request,HttpServletResponse response,
			Map dataMap,List appfields,
			PageAttrRpt attr,SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request) ;
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response) ;
		this.dataMap = dataMap ;
		this.appfields = appfields ;
		this.attr = attr ;
		emailThread = new R00040s();
		emailThread.initForThread(attr);
		// The visitor is read from the original request, not from the thread copy.
		visitor = emailThread.getVisitor(request);
		
	}

	@Override
	public void run() {
		// wait 20 seconds before querying and sending
		try {
			Thread.sleep(2000*10);
		} catch (InterruptedException e) {
			// An interrupt only prints the stack trace; the query and send still run afterwards.
			e.printStackTrace();
		} 
		try {
			emailThread.queryAndSend(request,  response, dataMap, appfields, attr, visitor, sqlstmt);
		} catch(NullPointerException ne) {
			log.error(ne);
		} catch(Exception e) {
			log.error(e);
		}
	}

}
