/*
 * Runs R92110s.queryAndSend on its own thread for the e-mail path. The constructor captures copies
 * of the request and response and a new R92110s instance set up from attr. run then waits and
 * executes the report.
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

class R92110t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92110s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R92110t.class);
	public R92110t (HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		// These copies are made in the constructor, on the request thread, because doGet returns
		// soon after starting the thread.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		// queryAndSend rebuilds _query on this new instance, so it needs no state from doGet.
		emailThread = new R92110s();
		emailThread.initForThread(attr);	
		visitor = emailThread.getVisitor(request);
	}
	@Override
	public void run() {
		// waits for 20 seconds before running the report.
		try { Thread.sleep(20* 1000);} catch (InterruptedException e) { e.printStackTrace();	}
		// Any exception is logged and not rethrown, which ends the thread.
		try {
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		} catch (NullPointerException e) { log.error(e);
		} catch (Exception e) {		log.error(e); }		
	}
}
