/*
 * Runs a report query-and-send as a Runnable. The constructor stores the request returned by
 * MrcRequest.copyForThread, a new MrcResponse built on the response, and the caller's inputs, then
 * prepares an R00930s helper. run() waits, passes everything to the helper's queryAndSend and logs
 * any exception.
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

class R00930t implements Runnable{
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private R00930s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00930t.class);
	public R00930t(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,SqlStatement sqlstmt){
		this.request=MrcRequest.copyForThread(request);
		this.sqlstmt=sqlstmt;
		this.response=new MrcResponse(response);
		this.dataMap=dataMap;
		this.appfields=appfields;
		this.attr=attr;
		emailThread=new R00930s();
		emailThread.initForThread(attr);
		// This runs after initForThread(attr) and gets the request argument as it was passed in,
		// not this.request.
		this.visitor=emailThread.getVisitor(request);
	}
	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		// wait before querying and sending the report mail
		try{
		  // 20000 ms, so the query starts 20 seconds after run() begins.
		  Thread.sleep(20000);
		}
		catch(InterruptedException e){
		  // An interrupt only prints the stack trace, and queryAndSend still runs afterwards.
		  e.printStackTrace();
		}
		try{
		  emailThread.queryAndSend(request,response,dataMap,appfields,attr,visitor,sqlstmt);
		}
		catch(NullPointerException e){
			log.error(e);
		}
		  catch(Exception e){
			  log.error(e);
		  }
	}	
}
