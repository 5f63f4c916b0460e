/*
 * Runs the report in the background for the e-mail path of R00030s.doGet. The constructor keeps a
 * request copy, a wrapped response and a fresh R00030s set up from attr. run waits 20 seconds,
 * then calls queryAndSend on that instance, logging any exception instead of throwing it.
 */
package WELTEVAN;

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

class R00030t implements Runnable
{
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
    private Visitor visitor;
    private R00030s emailThread;
    private SqlStatement sqlstmt;

    private Logger log = LogManager.getLogger(R00030t.class);
  public R00030t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
                 PageAttrRpt attr, SqlStatement sqlstmt)
  {
    // Stores objects built from the original request and response rather than the originals
    // themselves.
    this.request = MrcRequest.copyForThread(request);
    this.sqlstmt = sqlstmt;
    this.response = new MrcResponse(response);
    this.dataMap = dataMap;
    this.appfields = appfields;
    this.attr = attr;
    emailThread = new R00030s();
    emailThread.initForThread(attr);
    visitor = emailThread.getVisitor(request);
  }

  public void run()
  {
    try
    {
      Thread.sleep(20000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    try
    {
      emailThread.queryAndSend(request, response, dataMap, appfields, attr,
                               visitor, sqlstmt);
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
