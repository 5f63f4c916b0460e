/*
 * Prepares a report run that executes later, off the request thread. The constructor takes a
 * thread copy of the request from MrcRequest.copyForThread and wraps the response in MrcResponse.
 * It then creates an R30001s, calls initForThread with attr, and gets its visitor. run hands all
 * of this captured state to queryAndSend.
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

/**
 * Same job as R30000t but for R30001s, and it starts querying at once with no delay.
 */
class R30001t implements Runnable {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private R30001s emailThread;
    private SqlStatement sqlstmt;

    private Logger log = LogManager.getLogger(R30001t.class);
    /**
     * The constructor runs on the creating thread. getVisitor is given the caller's original
     * request, not the copy stored in this.request, while queryAndSend later gets the copy.
     */
    public R30001t(HttpServletRequest request,HttpServletResponse response,Map dataMap ,List appfields,PageAttrRpt attr, SqlStatement sqlstmt) {
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        emailThread = new R30001s();
        emailThread.initForThread(attr);
        visitor = emailThread.getVisitor(request);
    }

    @Override
    public void run() {
        // The visitor built in the constructor is used. Failures are only logged.
        try {
            emailThread.queryAndSend(request,response,dataMap,appfields,attr, visitor,sqlstmt);
        } catch (Exception e) {
            log.error(e);
        }
    }
}
