/*
 * Runs one table export on a separate thread after a delay. The constructor stores a copy of the
 * request, a wrapped response and the caller's data, and creates an ExportTables instance with its
 * visitor. run later passes all of them to queryAndSend.
 */
package com.jaldelor.tablebuilder;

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
 * Waits 20 seconds, then exports the tables and emails them.
 *
 */

class DelayedExportRunner implements Runnable {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Map dataMap;
	private List appfields;
	private PageAttrRpt attr;
	private Visitor visitor;
	private ExportTables emailThread;
    private SqlStatement  sqlstmt;
    private Logger log = LogManager.getLogger(DelayedExportRunner.class);

	public DelayedExportRunner(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		// Stores what copyForThread returns instead of the caller's request, and run uses only
		// this stored object.
		this.request = MrcRequest.copyForThread(request);
		this.sqlstmt = sqlstmt;
		this.response = new MrcResponse(response);
		this.dataMap = dataMap;
		this.appfields = appfields;
		this.attr = attr;
		this.emailThread = new ExportTables();
		this.emailThread.initForThread(attr);
		// The visitor comes from the original request, not the copy, so it is fetched here before
		// the thread starts.
		this.visitor = this.emailThread.getVisitor(request);
	}
    
	@Override
	public void run() {
		//wait 20 seconds before exporting
		try {
			// 20000 ms gives the 20-second wait. If the sleep is interrupted, the stack trace is
			// printed and the export starts at once.
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try
		{
			emailThread.queryAndSend(request, response, dataMap, appfields, attr, visitor,sqlstmt);
		}
		catch(java.lang.NullPointerException e)
		{
		    // Failures are only logged, so an export that fails ends the thread without telling
		    // the caller.
		    log.error(e);
		} catch (Exception e) {
		    log.error(e);
		}
	}
}
