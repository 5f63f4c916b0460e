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
 * Runs the R92270s query and e-mail on its own thread, after a wait, with the request, response
 * and statement handed over at construction.
 */
class R92270t implements Runnable {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private Map dataMap;
    private List appfields;
    private PageAttrRpt attr;
    private Visitor visitor;
    private R92270s emailThread;
    private SqlStatement sqlstmt;
    private Logger log = LogManager.getLogger(R92270t.class);

    public R92270t(HttpServletRequest request, HttpServletResponse response,
                   Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        this.request = MrcRequest.copyForThread(request);
        this.sqlstmt = sqlstmt;
        this.response = new MrcResponse(response);
        this.dataMap = dataMap;
        this.appfields = appfields;
        this.attr = attr;
        emailThread = new R92270s();
        emailThread.initForThread(attr);
        visitor = emailThread.getVisitor(request);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(20000); // wait 20 seconds before querying
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            emailThread.queryAndSend(request, response, dataMap, appfields, attr,
                                     visitor, sqlstmt);
        } catch (NullPointerException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
    }
}
