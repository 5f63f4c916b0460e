/*
 * Runs the report query and output of R30004s off the request thread. doGet builds this task in
 * the email-send case, starts it on a new Thread and returns. run then hands everything saved here
 * to queryAndSend on a second R30004s instance.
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

class R30004t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R30004s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R30004t.class);

	public R30004t(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R30004s();
		// initForThread must run before getVisitor and before run. The visitor is taken from the
		// request as passed in, while the query later uses the request built by
		// MrcRequest.copyForThread.
		emailThread.initForThread(attr);
		visitor = emailThread.getVisitor(request);
	}
	
	public void run() {
		try {
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		} catch (Exception e) {
			log.error(e);
		}
	}

}
