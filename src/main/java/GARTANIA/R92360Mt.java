/*
 * Defers one R92360Ms send: the constructor readies the sender on the caller's thread, and run
 * later sleeps, calls queryAndSend and logs any failure instead of throwing it.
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

/**
 * Waits 20 seconds, then has its R92360Ms send once.
 */
class R92360Mt implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Held by reference, as are appfields and attr, so changes the caller makes during the wait
	 * reach queryAndSend.
	 */
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92360Ms emailThread;
	private SqlStatement sqlstmt = null;
	private Logger log = LogManager.getLogger(R92360Mt.class);

	/**
	 * initForThread and getVisitor run on the caller's thread. Arguments are kept by reference.
	 */
	public R92360Mt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		super();
		// Stores whatever copyForThread returns rather than the caller's request; this is the
		// request queryAndSend receives.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R92360Ms();
		this.emailThread.initForThread(attr);
		// getVisitor is passed the original request parameter, not the value held in this.request.
		visitor = this.emailThread.getVisitor(request);
	}

	@Override
	public void run() {
		try {
			// 20000 ms. If interrupted, a stack trace prints and the send still follows.
			Thread.sleep(20000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		// Both handlers only log, so a failed send ends run normally with no retry; an Error is
		// not caught.
		try {
			emailThread.queryAndSend(this.request, this.response, this.dataMap, this.appfields, this.attr, this.visitor, sqlstmt);
		} catch (java.lang.NullPointerException ex) {
			log.error(ex);
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
