package GARTANIA;

import com.jaldelor.http.MrcRequest;
import com.jaldelor.http.MrcResponse;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttrRpt;

// Sends a report email on a delayed time
class R92160t implements Runnable{

	private jakarta.servlet.http.HttpServletRequest request = null;
	private jakarta.servlet.http.HttpServletResponse response = null;
	private java.util.Map dataMap = null;
	private java.util.List appfields = null;
	private PageAttrRpt attr = null;
	private Visitor visitor = null;
	private R92160s emailThread = null;
	private com.jaldelor.sqlstmt.SqlStatement sqlstmt = null;
	
	private org.apache.logging.log4j.Logger log = 
		org.apache.logging.log4j.LogManager.getLogger(R92160t.class);	
	
	public R92160t(jakarta.servlet.http.HttpServletRequest request, 
						   	 	   jakarta.servlet.http.HttpServletResponse response, java.util.Map dataMap, java.util.List appfields, 
						   	 	   PageAttrRpt attr, com.jaldelor.sqlstmt.SqlStatement sqlstmt){
	
		
		//store the report specific attribute values for this delayed job
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		
		//create sender object for this thread
		this.emailThread = new R92160s();
		// The sender is initialised with attr before it builds the visitor.
		this.emailThread.initForThread(attr);
		
		//create visitor for this thread
		this.visitor = emailThread.getVisitor(request);
	}

	@Override
	public void run(){
		
		// 20000 ms is 20 seconds; on interrupt the trace is printed and the send still runs.
		try{
			//Sleep for 20 seconds, then send the report
			Thread.sleep(20000);
		}
		catch(java.lang.InterruptedException e){
			e.printStackTrace();
		}
		
		try{
			// The visitor passed here was built from the request when the job was created.
			emailThread.queryAndSend(request, response, dataMap, appfields, 
									 attr, visitor,
									 sqlstmt);
		}
		catch(java.lang.NullPointerException e){
			// This catch must precede the Exception catch, because Java requires a subclass to be
			// caught first; both only log.
			log.error(e);
		}       
		catch(Exception e){
			log.error(e);
		}		
	}
}
