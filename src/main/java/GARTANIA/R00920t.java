/*
 * Runs R00920s.queryAndSend on another thread. All setup happens in the constructor on the
 * creating thread: it stores the request from MrcRequest.copyForThread, an MrcResponse wrapper and
 * the remaining arguments, then creates the R00920s, calls initForThread with the page attributes
 * and takes its visitor.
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

class R00920t implements Runnable
{

	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00920s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00920t.class);
	
	public R00920t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt){
		
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
	    this.dataMap = dataMap;
	    this.appfields = appfields;
		this.attr = attr;
		
		emailThread = new R00920s();
		emailThread.initForThread(attr);
		// Reads the visitor from the request argument rather than this.request.
		visitor = emailThread.getVisitor(request);
		
	}
	
	public void run() 
	{
		
		// An Exception here is logged and swallowed; the caller gets no signal.
		try {

			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);

		}
		catch (Exception e) {
			log.error(e);
		}
		
	}
	
}
