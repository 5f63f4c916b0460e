/*
 * Runs a report in a background thread: it waits 20 seconds, then calls queryAndSend on an R92190s
 * instance prepared by initForThread. That call receives the request and response copies made at
 * construction. Exceptions from it are logged and not rethrown.
 */
package GARTANIA;

/** Runs the report query in the background after a delay and sends the result by e-mail. */
class ReportDelayedRunner implements Runnable {
	private jakarta.servlet.http.HttpServletRequest request;
	private jakarta.servlet.http.HttpServletResponse response;
	private java.util.Map dataMap;
	
	private java.util.List appfields;
	private com.jaldelor.model.PageAttrRpt attr;
	private com.jaldelor.http.Visitor visitor;
	private R92190s emailThread;
	private com.jaldelor.sqlstmt.SqlStatement sqlstmt;
		
	private org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(ReportDelayedRunner.class);
	
    public ReportDelayedRunner(jakarta.servlet.http.HttpServletRequest request,
    		jakarta.servlet.http.HttpServletResponse response, java.util.Map dataMap,
    		java.util.List appfields, com.jaldelor.model.PageAttrRpt attr, com.jaldelor.sqlstmt.SqlStatement sqlstmt) {
    
    	// The request is copied and the response wrapped while the caller's objects are still in
    	// use, and the thread works only with these.
    	this.request = com.jaldelor.http.MrcRequest.copyForThread(request);
    	this.sqlstmt = sqlstmt;
    	this.response = new com.jaldelor.http.MrcResponse(response);
    	this.dataMap = dataMap;
    	this.appfields = appfields;
    	this.attr = attr;
    	emailThread = new R92190s();
    	emailThread.initForThread(attr);
    	
        visitor = emailThread.getVisitor(request);     
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the report still runs afterward.
            Thread.sleep(20000);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        try {
        	emailThread.queryAndSend(request, this.response, this.dataMap, 
        			this.appfields, this.attr, emailThread.getVisitor(request), this.sqlstmt);
        	
        }catch (java.lang.NullPointerException e) {
	        log.error(e);
	    } catch (Exception e) {
	        log.error(e);
	    }

    }
 }
