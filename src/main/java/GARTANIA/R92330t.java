/*
 * Captures the servlet request and response, report data and SQL statement on the calling thread,
 * then, when run, waits twenty seconds and passes everything to R92330s.queryAndSend.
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

class R92330t implements Runnable {
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R92330s emailThread;
	private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(R92330t.class);

	public R92330t(HttpServletRequest request, HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr, SqlStatement sqlstmt) {

		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt=sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R92330s();
		emailThread.initForThread(attr);
		// The visitor is read from the original request, not the thread copy, while still on the
		// calling thread.
		visitor=emailThread.getVisitor(request);
	}

	@Override
	public void run() {
		// Wait 20 seconds before querying and sending the report mail
		try {
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try{
			emailThread.queryAndSend(request, response, dataMap, appfields, attr,visitor, sqlstmt);
		}catch(NullPointerException n2){
			log.error(n2);
		}catch(Exception e){
			log.error(e);
		}
	}

}
