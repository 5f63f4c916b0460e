/*
 * Delays a call to R00810s.queryAndSend by 20 seconds. The constructor copies the request for
 * thread use, wraps the response and asks the helper, initialised with attr, for a visitor; run
 * then sleeps and calls.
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

class R00810t implements Runnable{
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00810s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00810t.class);
		
	public R00810t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt){
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		this.emailThread = new R00810s();
		this.emailThread.initForThread(attr);
		// Called on the caller's thread with the original request, after initForThread has been
		// given attr.
		this.visitor = this.emailThread.getVisitor(request);
	}
	public void run(){
		// 20000 ms pause; on interrupt the stack trace is printed and the method proceeds at once.
		try {
			Thread.sleep(20000l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			try {
				this.emailThread.queryAndSend(request, response, dataMap, appfields, attr, this.visitor, sqlstmt);
			}
			catch( NullPointerException e) {
			    log.error(e);
			}
			catch( Exception e) {
			    // The exception is logged and run returns normally, so the thread ends quietly.
			    log.error(e);
			}
	}
}
