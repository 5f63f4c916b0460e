/*
 * Runs an R00924s queryAndSend on a separate thread. The constructor keeps what
 * MrcRequest.copyForThread returns, wraps the response in MrcResponse, prepares an R00924s with
 * attr and takes the visitor from the request as passed in. run() waits 20 seconds, then calls
 * queryAndSend with the stored values and logs any exception.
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

class R00924t     implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00924s emailThread;
	private SqlStatement sqlstmt;

	private Logger log= LogManager.getLogger(R00924t.class);

	public R00924t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request=MrcRequest.copyForThread(request);
		this.sqlstmt=sqlstmt;
		this.response=new MrcResponse(response);
		this.dataMap=dataMap;
		this.appfields=appfields;
		this.attr = attr;
		this.emailThread=new R00924s();
		emailThread.initForThread(attr);
		this.visitor = emailThread.getVisitor(request);
	}		

	@Override
	public void run() {
		try {  
			// An interrupt only prints the stack trace; the send still goes ahead, just without
			// the full wait.
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Exceptions from queryAndSend are logged and end the thread; none reach the caller.
		try {  
			this.emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor,sqlstmt);
		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);
		}
	}
}
