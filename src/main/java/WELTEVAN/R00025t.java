/*
 * Runnable that waits 20 seconds and then has its own R00025s instance run the report query and
 * send the e-mail. It works from a thread copy of the request and a wrapped response, both made in
 * the constructor. Failures are logged rather than thrown.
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

/**
 * Runs the R00025s query and e-mail after a delay.
 */
class R00025t implements Runnable {
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00025s emailThread;
	private SqlStatement sqlstmt;	
	private Logger log = LogManager.getLogger(R00025t.class);
	
	public R00025t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt){
		// The copy is made at construction, while the original request is still live, and the
		// visitor is later taken from this copy.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		
		emailThread = new R00025s();
		emailThread.initForThread(attr);
		visitor = emailThread.getVisitor(this.request);
	}
	

	@Override
	public void run() {
		try {
			// If the sleep is interrupted, the stack trace is printed and the send still goes
			// ahead.
			Thread.sleep(20000); // 1000 is one second.
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try{
			// Any exception is logged and not rethrown, so the thread ends without reporting the
			// failure to its caller.
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		}catch(NullPointerException e){
			log.error(e);
		}catch(Exception e){
			log.error(e);
		}
	}

}
