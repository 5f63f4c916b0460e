/*
 * Carries one e-mail report run to a background thread: it copies the request, wraps the response
 * and keeps the prepared statement and page data. run waits twenty seconds, then calls
 * queryAndSend on a fresh R92130s and logs any exception.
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

class R92130t implements Runnable
{
  private HttpServletRequest  request;
  private HttpServletResponse response;
  private Map      dataMap;
  private List     appfields;
  private PageAttrRpt  attr;
  private Visitor  visitor;
  private R92130s emailThread;
  private SqlStatement sqlstmt;
  
  // log4j logger
  private Logger log = LogManager.getLogger(R92130t.class);

  public R92130t(HttpServletRequest  request, HttpServletResponse response, Map      dataMap, List appfields,PageAttrRpt  attr
               ,SqlStatement sqlstmt)
  {
   // The request is copied for thread use, because the thread runs after doGet has returned.
   this.request   = MrcRequest.copyForThread(request);
   this.sqlstmt = sqlstmt;
   this.response  = new MrcResponse(response);
   this.dataMap   = dataMap;
   this.appfields = appfields;
   this.attr      = attr;
   emailThread = new R92130s();
   // A separate servlet instance is set up from the page attributes, so the run does not depend on
   // the one serving requests.
   emailThread.initForThread(attr);     
   visitor        =  emailThread.getVisitor(request);
  }
  public void run()
  {
      // Waits 20 seconds before querying; if interrupted, the trace is printed and the run
      // continues.
      try{ Thread.sleep(20000); } catch (InterruptedException e) { e.printStackTrace(); }
	// Any exception, including a NullPointerException, is logged and ends the thread without being
	// rethrown.
	try
	{
        emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor,sqlstmt);
	}
	catch (NullPointerException e) 
	{ 
	
	   log.error(e);
	 }
	catch (Exception e) 
	{ 
	   log.error(e);
	 }
  }

}
