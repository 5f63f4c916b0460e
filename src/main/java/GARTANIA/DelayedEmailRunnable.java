/*
 * Runs a deferred report on its own thread. The constructor stores
 * MrcRequest.copyForThread(request) and an MrcResponse wrapping the response, and prepares an
 * R92250s instance with initForThread(attr). run waits 20 seconds, then calls that instance's
 * queryAndSend. Any exception is logged rather than rethrown, so the thread ends quietly.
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

class DelayedEmailRunnable implements Runnable {

	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92250s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(DelayedEmailRunnable.class);

	public DelayedEmailRunnable(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) {
		super();
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;

		emailThread = new R92250s();
		emailThread.initForThread(attr);

		visitor = emailThread.getVisitor(request);
	}

	@Override
	public void run() {
		try {
			// The 20-second delay comes before the query; an interrupt only prints its stack trace
			// and the query still runs.
			Thread.sleep(20000);
		} catch (InterruptedException e) {
 			e.printStackTrace();
		}
		try {
			emailThread.queryAndSend(request, response, dataMap, appfields,
					attr, emailThread.getVisitor(request), sqlstmt);
		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);
		}
	}

}
