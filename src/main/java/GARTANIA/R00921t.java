/*
 * Carries one report run off the request thread. The constructor copies the request, wraps the
 * response, builds a separate R00921s prepared with initForThread and takes a visitor snapshot.
 * run then calls that instance's queryAndSend.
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

/*
 * Runs the R00921s report query and send on a separate thread.
 */

class R00921t implements Runnable
{
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt  attr;
	private Visitor visitor;
	private R00921s emailThread;
	private SqlStatement sqlstmt;
	private Logger log = LogManager.getLogger(R00921t.class);


	/* ``````````````````````````````````````````````````````````
	 * constructor
	 * `````````````````````````````````````````````````````````` */
	public R00921t(HttpServletRequest request,
		HttpServletResponse response,
		Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
	{
		// The worker uses a copied request and a wrapped response, since doGet sends its redirect
		// and returns right after starting the thread.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;

		emailThread = new R00921s();
		emailThread.initForThread(attr);

		// --------------------------------------------
		// Get a snapshot of the visitor.
		// --------------------------------------------
		visitor = emailThread.getVisitor(request);
	}

	/* ``````````````````````````````````````````````````````````
	 * run
	 * `````````````````````````````````````````````````````````` */
	@Override
	public void run()
	{
		try
		{
			// Any failure is only logged; nothing is rethrown and the thread ends.
			emailThread.queryAndSend(request, response, dataMap, appfields, attr,
				visitor, sqlstmt);
		}
		catch (Exception e)
		{
		
			log.error(e);
			
		}
	}
}
