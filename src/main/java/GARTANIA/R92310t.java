/*
 * Runnable that, after a fixed 20-second pause, passes a request's data map, field list, page
 * attributes and SQL statement to R92310s.queryAndSend. The constructor prepares that sender and
 * its visitor, so run only waits and sends.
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

class R92310t implements Runnable
{
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private R92310s emailThread;
	private PageAttrRpt attr;
	private Visitor visitor;
	private SqlStatement sqlstmt;

	private Logger log = LogManager.getLogger(R92310t.class);

	public R92310t(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
	{
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		emailThread = new R92310s();
		emailThread.initForThread(attr);
		// Here request is the constructor parameter, which shadows the field, so the visitor comes
		// from the caller's request and not from the copyForThread result.
		visitor = emailThread.getVisitor(request);
	}

	@Override
	public void run()
	{
		// wait 20 seconds before querying and sending the report mail
		try
		{
			Thread.sleep(20000L);
		}
		catch (InterruptedException e)
		{
			// An interrupt only prints the trace, and the send below still runs without the full
			// wait.
			e.printStackTrace();
		}

		try
		{
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt);
		}
		catch (NullPointerException e)
		{
			log.error(e);
		}
		catch (Exception e)
		{
			log.error(e);
		}
	}
}
