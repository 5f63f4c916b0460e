/*
 * Runs a delayed report job on another thread: the constructor captures a thread copy of the
 * request, a wrapped response and the report inputs, and prepares an R92300s with the page
 * attributes. When run, it waits 20 seconds, then hands everything to R92300s.queryAndSend.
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

class R92300t implements Runnable {
    private HttpServletRequest request;

    private HttpServletResponse response;

    private Map dataMap;

    private List appfields;

    private PageAttrRpt attr;

    private Visitor visitor;

    private R92300s emailThread;

    private SqlStatement sqlstmt;

    private Logger log = LogManager.getLogger(
            R92300t.class);

    public R92300t(HttpServletRequest request, HttpServletResponse response, Map dataMap,
                                 List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        // run works on this copy, not on the caller's request object.
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        emailThread = new R92300s();
        // initForThread runs before getVisitor, and the visitor comes from the original request,
        // not the copy.
        emailThread.initForThread(attr);
        visitor = emailThread.getVisitor(request);
    }

    @Override
    public void run() {
        // wait 20 seconds before querying and sending the report
        try {
            // If interrupted, only a stack trace is printed and the query still runs.
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Any exception from queryAndSend is logged rather than rethrown, so run always
            // returns normally.
            emailThread.queryAndSend(request, response, dataMap, appfields, attr,
                    visitor, this.sqlstmt);
        } catch (NullPointerException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
    }
}
