/*
 * Runs a report's query-and-send step on a background thread after a fixed delay. The constructor
 * stores the request values, prepares an R92240s instance through initForThread and takes the
 * visitor from the live request. run then waits and hands everything to queryAndSend, logging any
 * failure instead of propagating it.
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

class R92240t implements Runnable {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private R92240s emailThread;
    private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(R92240t.class);

    public R92240t( HttpServletRequest request, HttpServletResponse response,
                            Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt ) {
        // run passes on these stored request and response objects, not the ones given to the
        // constructor.
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        emailThread = new R92240s();
        emailThread.initForThread( attr );
        // The visitor is read here, on the calling thread, before the new thread is started.
        visitor = emailThread.getVisitor( request );
    }

    @Override
    public void run() {


        try {
           // 20000 ms is 20 seconds. An interrupt only prints a stack trace, and the query still
           // runs afterwards.
           Thread.sleep (20000);
         } catch (InterruptedException e) { e.printStackTrace(); }

        try {

            emailThread.queryAndSend(request, response, dataMap, appfields, attr,
                                    visitor,sqlstmt );
        } catch ( NullPointerException e ) {
            // Exceptions are logged and swallowed, so the thread simply ends.
            log.error( e);  //  continue 
        } catch(Exception e) {
            log.error(e);
        } 

    }

}
