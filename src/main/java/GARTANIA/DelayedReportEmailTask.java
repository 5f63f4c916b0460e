/*
 * Runs a profile report's query and send on a background thread after a 20-second pause. The
 * constructor captures a copy of the request, a wrapped response and the report inputs. It also
 * builds and initialises its own ProfileReportServlet2, which resolves the visitor. run() later
 * passes all of these to that servlet's queryAndSend and logs any exception it throws.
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

class DelayedReportEmailTask implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private ProfileReportServlet2 emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(DelayedReportEmailTask.class);

	public DelayedReportEmailTask(
			HttpServletRequest request,
			HttpServletResponse response,
			Map dataMap,
			List appfields,
			PageAttrRpt attr,
			SqlStatement sqlstmt)
	{
		// The worker thread keeps a copy of the request made by MrcRequest.copyForThread instead
		// of holding the caller's request object.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new ProfileReportServlet2();
		emailThread.initForThread(attr);
		// The constructor parameter shadows the field here, so the visitor is resolved from the
		// original request while the caller still holds it.
		visitor = emailThread.getVisitor(request);
	}
	public void run() {
		try {
			// If the sleep is interrupted, the stack trace is printed and the query still runs.
			Thread.sleep(20000);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		try {					
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);
		}
	}
}
