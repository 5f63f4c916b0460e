/*
 * Runs the delayed querying and e-mailing of a report on a separate thread. The constructor copies
 * the request, wraps the response, initialises an R00046s helper with the page attributes and
 * takes the visitor from it. run waits 20 seconds, then passes everything to the helper's
 * queryAndSend and logs any exception so that it does not escape the thread.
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

class R00046t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00046s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00046t.class); 

	public R00046t(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		this.emailThread = new R00046s();
		this.emailThread.initForThread(attr);
		// The visitor is taken from the original request, not the copy, while still on the
		// constructing thread.
		this.visitor = emailThread.getVisitor(request);
	}
	
	public void run() {
		// wait before querying and sending the report e-mail
		try {
			// 20 * 1000 ms gives a 20-second pause.
			Thread.sleep(20 * 1000);
		} catch (InterruptedException e) {
			// An interrupt only prints the trace, and the query and send still go ahead.
			e.printStackTrace();
		}
		try {
			emailThread.queryAndSend(this.request, this.response, this.dataMap, this.appfields, this.attr, this.visitor, this.sqlstmt);
		}
		catch (NullPointerException e) {
			log.error(e);
		}
		catch (Exception e) {
			log.error(e);
		}

	}
}
