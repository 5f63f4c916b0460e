/*
 * Runnable that captures a report's request, response, data and field list when it is built, then
 * on its own thread waits 20 seconds and hands them all to an R92290s instance, whose queryAndSend
 * does the query and the sending.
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

class R92290t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92290s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R92290t.class);

	public R92290t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R92290s();
		emailThread.initForThread(this.attr);

		// The visitor is taken from the original request parameter, not from this.request, so it
		// is resolved on the constructing thread.
		this.visitor = emailThread.getVisitor(request);
	}

	@Override
	public void run() {
		// Wait before querying and sending the report e-mail
		try {
			// 20000 ms is 20 seconds; if interrupted, the trace is printed and the send still goes
			// ahead.
			Thread.sleep(20000L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			// Any exception is only logged, so a failed send ends the thread without reaching the
			// caller.
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);

		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);
		}
	}

}
