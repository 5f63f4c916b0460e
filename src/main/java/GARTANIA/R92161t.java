/*
 * Runnable that waits twenty seconds and then passes a request, a response, a data map, a field
 * list, page attributes, a visitor and a SQL statement to an R92161s instance's queryAndSend. The
 * constructor gathers all of this on the calling thread, so run only needs the stored fields.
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

class R92161t implements Runnable {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private R92161s emailThread;
    private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(R92161t.class);
    
    public R92161t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        // The stored copy, not the original request, is what run later passes on.
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        this.emailThread = new R92161s();
        this.emailThread.initForThread(attr);
        // The visitor is read from the original request, after emailThread has been initialised
        // with attr.
        this.visitor = emailThread.getVisitor(request);
    }


    @Override
    public void run() {
        
        // If the sleep is interrupted, the stack trace is printed and queryAndSend runs at once.
        try{
            //the thread will wait for 20 seconds here
            Thread.sleep(1000*20);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        
        // Any exception is logged and not rethrown, so the thread ends normally.
        try{
            emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
        }catch(NullPointerException e){
            log.error(e);
        }catch(Exception e){
            log.error(e);
        }
    }
}
