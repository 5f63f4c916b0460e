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

/**
 * Runnable that waits, then builds and sends the report through a new CountReportServlet that was set up with
 * the same attr.
 */
class R92260t implements Runnable {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private CountReportServlet emailThread;
    private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(R92260t.class);

    public R92260t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
            PageAttrRpt attr, SqlStatement sqlstmt) {
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;

        // initForThread runs in the constructor, so it runs on the thread that creates this
        // object, not on the new one.
        emailThread = new CountReportServlet();
        emailThread.initForThread(attr);
        this.visitor = emailThread.getVisitor(request);
    }

    public void run() {
        try {
            // Waits 20 seconds before querying. An interrupt only prints the stack trace, and the
            // query still runs.
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // The visitor built in the constructor is used. Any exception is
            // logged and dropped, and nothing reaches the caller.
            emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor,
                    sqlstmt);
        } catch (NullPointerException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
    }
}
