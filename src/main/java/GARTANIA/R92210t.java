/*
 * Defers a report query-and-send for R92210s. The constructor captures request state and prepares
 * an R92210s instance. run waits 20 seconds and then calls that instance's queryAndSend with the
 * captured values.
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

class R92210t implements Runnable {
	  private HttpServletRequest request;
	  private HttpServletResponse response;
	  private Map dataMap;
	  private List appfields;
	  private PageAttrRpt attr;
	  private Visitor visitor;
	  private R92210s emailThread;
	  private SqlStatement sqlstmt;
	  private Logger log = LogManager.getLogger(R92210t.class);

	  /**
	   * The request is kept as returned by MrcRequest.copyForThread and the response is wrapped in
	   * MrcResponse. dataMap and appfields are kept by reference, not duplicated.
	   */
	  public R92210t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		    this.request = MrcRequest.copyForThread(request);
		    this.sqlstmt = sqlstmt;
		    this.response = new MrcResponse(response);
		    this.dataMap = dataMap;
		    this.appfields = appfields;
		    this.attr = attr;
		    this.emailThread = new R92210s();
		    this.emailThread.initForThread(attr);
		    // getVisitor is called after initForThread(attr) and is given the request as passed in
		    // rather than the stored one.
		    this.visitor = this.emailThread.getVisitor(request);
		  }

	  @Override
	  public void run()
	  {
	    // Delay before querying and sending the report e-mail
	    try
	    {
	      // The wait is 20000 ms. If it is interrupted, a stack trace is printed and execution
	      // falls through to the send anyway.
	      Thread.sleep(20000L);
	    }
	    catch (InterruptedException e) {
	      e.printStackTrace();
	    }
	    // Any Exception from queryAndSend is logged and swallowed, so the thread running this task
	    // is not stopped by it.
	    try
	    {
	      this.emailThread.queryAndSend(this.request, this.response, this.dataMap, this.appfields, this.attr, this.visitor, this.sqlstmt);
	    }
	    catch (NullPointerException e)
	    {
	    	log.error(e);
	    }
	    catch (Exception e) {
	    	log.error(e);
	    }
	  }
}
