/*
 * Runs a delayed background query-and-send for the report. The constructor wraps the request and
 * response for use off the servlet thread and builds a separate R30000s instance. run() waits
 * twenty seconds and then passes everything to queryAndSend.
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

class R30000t implements Runnable {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private R30000s emailThread;
    private SqlStatement sqlstmt;

    private Logger log = LogManager.getLogger(R30000t.class);
    public R30000t(HttpServletRequest request,HttpServletResponse response,Map dataMap ,List appfields,PageAttrRpt attr, SqlStatement sqlstmt) {
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        emailThread = new R30000s();
        emailThread.initForThread(attr);
        // The visitor is read from the constructor's original request parameter, while the servlet
        // request is still in scope.
        visitor = emailThread.getVisitor(request);
    }

    @Override
    public void run() {
        // If the sleep is interrupted, the stack trace is printed and the query still runs.
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Failures are only logged, because run cannot throw checked exceptions and nothing here
        // passes them back.
        try {
            emailThread.queryAndSend(request,response,dataMap,appfields,attr, visitor,sqlstmt);
        } catch (NullPointerException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
    }

}
