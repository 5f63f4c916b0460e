/*
 * Runs a report in the background for the mail path of R92140s: doGet builds it, starts it on a
 * new thread and redirects the browser. The constructor captures the request, response, page
 * attributes and SQL, and run later passes them to queryAndSend on a separate R92140s instance.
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

class R92140t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92140s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R92140t.class);

	public R92140t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		// The request thread returns about 1.5 seconds after starting this worker, so the request
		// and response are kept through these wrappers rather than as given.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;

		// The report runs on its own R92140s instance, initialised from the page attributes rather
		// than through the servlet container.
		emailThread = new R92140s();
		emailThread.initForThread(attr);
		visitor = emailThread.getVisitor(request);

	}
	@Override
	public void run() {
		try {
			// The worker waits 20 seconds before running the query and mail report.
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
		  emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);

		} catch (NullPointerException ex) {
				log.error( ex );
		} catch (Exception ex) {
				// Failures are only logged, because the browser was already redirected before this
				// thread started.
				log.error( ex );
		}
	}

}
