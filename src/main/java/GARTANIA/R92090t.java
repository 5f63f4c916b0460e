/*
 * Schedules one R92090s.queryAndSend call behind a 20-second sleep. The constructor stores a
 * copied request, a wrapped response, the data and SQL statement, and sets up the sender and
 * visitor. run makes the call and logs any exception.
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

class R92090t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92090s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R92090t.class);
	
	// Constructor
	public R92090t(HttpServletRequest request,
			HttpServletResponse response,Map dataMap,
			List appfields, PageAttrRpt attr,
			SqlStatement sqlstmt) {	
		// Later reads go through the copyForThread result, and writes go through the MrcResponse
		// wrapper.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;		
		this.emailThread = new R92090s();
		emailThread.initForThread(attr);
		// The visitor is resolved now, from the request parameter rather than the copy, after
		// initForThread(attr).
		visitor = emailThread.getVisitor(request);

	}

	@Override
	public void run() {
			try {			
				Thread.sleep(20000);//20秒
			} catch (InterruptedException e) {
				// Interruption only prints a trace. The flag is cleared and the call below
				// proceeds.
				e.printStackTrace();			
			}

		// Failures are logged, not rethrown, so run always returns normally unless an Error
		// occurs.
		try {
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
            
        } catch (NullPointerException e) {
        	log.error(e);
        } catch (Exception e2) {
        	log.error(e2);
        }
	}

}
