/*
 * Builds the emailed report off the request thread. The constructor copies the request, wraps the
 * response and sets up a separate R92120s instance from the given attr. Later, run() calls that
 * instance's queryAndSend with the saved map, fields and statement.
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

class R92120t implements Runnable {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap; 
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92120s emailThread;
	private SqlStatement sqlstmt;
	private Logger log =  LogManager.getLogger(R92120t.class); 
	
	public R92120t(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		super();
		// queryAndSend later uses this copied request and the wrapped response. By the time it
		// runs, doGet has already redirected and returned.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt; 
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		
		// The runnable uses its own R92120s instance, initialised from the same attr.
		emailThread = new R92120s();
		emailThread.initForThread(attr);
			
		// The visitor is read from the original request while the constructor still holds it.
		visitor = emailThread.getVisitor(request);
		
	}
	
	
	public void run() {
		
		try {
			// Waits 20 seconds before running the query.
			Thread.sleep(20000);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			
			// Every exception is logged and not rethrown, so the thread simply ends.
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
			
		} catch (NullPointerException e) {
			log.error(e);
		} catch (Exception e) {
			log.error(e);	
		}

		return;
	}
}
