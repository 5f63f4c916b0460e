/*
 * Builds a report on a background thread, apart from the servlet's request thread. The constructor
 * captures the request, response, data map, fields, page attributes and prepared SQL, and sets up
 * a fresh R00755s. run() then calls queryAndSend once with those values.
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

/**  Run queryAndSend of R00755s in a separate thread for emailing the report    */
class R00755t implements Runnable {
  private HttpServletRequest request;
  private HttpServletResponse response;
  private Map dataMap;
  private List appfields;
  private PageAttrRpt attr;
  private Visitor visitor;
  private R00755s emailThread;
  private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00755t.class);

  public R00755t(
      HttpServletRequest request,
      HttpServletResponse response,
      Map dataMap,
      List appfields,
      PageAttrRpt attr,
      SqlStatement sqlstmt) {
    // Keeps the object returned by MrcRequest.copyForThread, not the live request, because
    // R00755s.doGet returns as soon as this thread starts.
    this.request = MrcRequest.copyForThread(request);
    this.sqlstmt = sqlstmt;
    this.response = new MrcResponse(response);
    this.dataMap = dataMap;
    this.appfields = appfields;
    this.attr = attr;
    // Uses a separate R00755s instance, prepared with initForThread(attr) before getVisitor is
    // called on it.
    emailThread = new R00755s();
    emailThread.initForThread(attr);
    // Here `request` is the constructor parameter, which hides the field, so the visitor comes
    // from the original request rather than the copy.
    visitor = emailThread.getVisitor(request);
  }

  @Override
  public void run() {
    try {
      emailThread.queryAndSend(
          request,
          response,
          dataMap,
          appfields,
          attr,
          visitor,
          sqlstmt);
    } catch (Exception e) {
      // The user has already been redirected, so a failure here is only logged and never reaches
      // them.
      log.error(e);
    }
  }
}
