/*
 * Runs the report's query-and-send step on a background thread after a fixed delay. The
 * constructor copies the request, wraps the response and prepares an R92170s from the page
 * attributes. run then waits 20 seconds and hands the copied request and response, the data map,
 * fields, attributes and SQL statement to that object's queryAndSend. Any exception from that call
 * is logged and the thread ends.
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

class DelayedReportTask implements Runnable {
 
	private  HttpServletRequest request;
    private  HttpServletResponse response;
    private  Map dataMap;
    private  List appfields;
    private  PageAttrRpt attr;
    private Visitor visitor;
    private R92170s emailThread;
    private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(DelayedReportTask.class);

    public DelayedReportTask(    HttpServletRequest request,   HttpServletResponse response,    Map dataMap,    List appfields,    PageAttrRpt attr, SqlStatement sqlstmt) {
        // The request is copied and the response wrapped before the thread starts, so run works
        // only with these copies.
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        // A separate R92170s, prepared by initForThread from the page attributes,
        // does the query and send.
        this.emailThread = new R92170s();  
        this.emailThread.initForThread(attr);
        this.visitor = this.emailThread.getVisitor(this.request);
    }
 
    @Override
    public void run() {
    	
    	try {
    		// The 20000 ms wait comes before the query. If the thread is interrupted, the stack
    		// trace is printed and the query still runs.
    		Thread.sleep( 20000 );
    	} catch( InterruptedException e ) {
    		e.printStackTrace();
    	}
    	
    	try {
    		// A fresh visitor is fetched from the copied request here rather than reusing the
    		// field set in the constructor.
    		emailThread.queryAndSend(this.request,  this.response,  this.dataMap,  this.appfields,  this.attr, emailThread.getVisitor(this.request), this.sqlstmt);
    	} catch( NullPointerException e ) {
  		  // NullPointerException and every other Exception are only logged, so a failed send never
  		  // reaches the caller.
  		  log.error (e);	
  	  } catch( Exception e ) {
  		   log.error (e);
    	}
    }
}
