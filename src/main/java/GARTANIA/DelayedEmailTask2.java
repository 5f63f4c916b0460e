/*
 * Runs a report's query-and-send on its own thread 20 seconds after the task is built. The
 * constructor does all the work that needs the live request: it wraps the request and response,
 * prepares an R92320s for this attr and resolves the visitor. run() then only waits and calls
 * R92320s.queryAndSend with what was captured.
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

class DelayedEmailTask2 implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92320s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(DelayedEmailTask2.class);
	
	public DelayedEmailTask2(HttpServletRequest request, 
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R92320s();
		emailThread.initForThread(attr);
		// The visitor comes from the request passed in, not the copy, so it is resolved while the
		// caller still holds that request.
		visitor = emailThread.getVisitor(request);
	}

	@Override
	public void run() {
		try {
			// An interrupt only cuts the wait short and prints a trace; the send below still runs.
			Thread.sleep(20000);// wait for 20 seconds
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			// Exceptions are logged and not rethrown, since nothing waits on this thread to
			// receive them.
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);
		}
	}
}
