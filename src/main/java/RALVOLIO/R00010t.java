/*
 * Runs a delayed R00010s.queryAndSend call on its own thread. The constructor gathers the request,
 * response, data map, fields, page attributes and SQL statement, and run() passes them on after a
 * pause.
 */
package RALVOLIO;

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

class R00010t implements Runnable {
   private HttpServletRequest request;
   private HttpServletResponse response;
   private Map dataMap;
   private List appfields;
   private PageAttrRpt attr;
   private Visitor visitor;
   private R00010s emailThread;
   private SqlStatement sqlstmt;
   private Logger log = LogManager.getLogger(R00010t.class);

   public R00010t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,
         SqlStatement sqlstmt) {
      // run() uses this copyForThread result and the MrcResponse wrapper, not the servlet objects
      // given here.
      this.request = MrcRequest.copyForThread(request);
      this.sqlstmt = sqlstmt;
      this.response = new MrcResponse(response);
      this.dataMap = dataMap;
      this.appfields = appfields;
      this.attr = attr;
      emailThread = new R00010s();
      emailThread.initForThread(attr);
      visitor = emailThread.getVisitor(request);
   }

   public void run() {
      try {
         // 20000 ms is about 20 seconds; an interrupt is only printed and the send still goes
         // ahead.
         Thread.sleep(20000);
      } catch (InterruptedException e) {
         e.printStackTrace();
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
