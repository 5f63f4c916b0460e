/*
 * Waits 20000 ms, then runs queryAndSend on a separate R30007s instance. It uses the request,
 * response, dataMap, appfields, attr and sqlstmt captured by the constructor.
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

class R30007t implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R30007s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R30007t.class);

	public R30007t(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R30007s();
		// Call order matters: attr is applied to the new instance first, then its visitor is read.
		// The visitor comes from the original request, not the MrcRequest.copyForThread result
		// stored above.
		emailThread.initForThread(attr);
		visitor = emailThread.getVisitor(request);
	}
	
	public void run() {
		try {
			Thread.sleep(20000);
		} catch (InterruptedException e1) {
			// Interruption is printed and otherwise ignored; the query still runs after it.
			e1.printStackTrace();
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
