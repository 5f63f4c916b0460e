/*
 * Builds, on the calling thread, everything a R00913s needs to query and send: the request passed
 * through MrcRequest.copyForThread, the response wrapped in an MrcResponse, the caller's data and
 * a visitor. run then calls queryAndSend once with these fields.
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

class R00913t implements Runnable{
	private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
	private List appfields;
    private PageAttrRpt attr;
	private Visitor visitor;
	private R00913s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00913t.class);

	public R00913t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt){
	    // run uses only this copied request and the wrapped response, not the objects the caller
	    // passed in.
	    this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		// Built and initialised with attr here, on the constructing thread, before run can start.
		this.emailThread = new R00913s();
		this.emailThread.initForThread(attr);
		// Here request is the constructor parameter, not the field, so the visitor comes from the
		// caller's original request rather than the copy.
		this.visitor = this.emailThread.getVisitor(request);
	}
	public void run(){
		// Unlike the delayed variants, the query and send start as soon as run is called.
		try {
				this.emailThread.queryAndSend(request, response, dataMap, appfields, attr, this.visitor, sqlstmt);
			}
	        catch( Exception e) {
                log.error(e);
            }
	}
}
