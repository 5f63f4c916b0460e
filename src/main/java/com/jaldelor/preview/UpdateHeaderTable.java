/*
 * Handles a GET that updates one header-table entry, picked by qtype and retrn, setting either its
 * maxrows or its preview type. doGet checks both keys and then chooses the update from the func
 * parameter. updateRows and updatePrevType each open a connection, call MRCDCTHEAD with the user's
 * library qualifier and release the connection afterwards. SQL errors are only logged, so a failed
 * update still ends with the normal headers.
 */
package com.jaldelor.preview;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * updates the maxrows or the preview type in the header table
 */

public class UpdateHeaderTable  extends GARTANIABaseServlet	{

	private Logger log = LogManager.getLogger(getClass());

	public void doGet(HttpServletRequest req, HttpServletResponse response)	{
		String qtype = this.getRequestParam(req, "qtype", null);
		int retrn = this.getRequestParam(req, "retrn", 0);
		// A null qtype or a retrn of 0 (the default passed above) stops the request before any
		// connection is opened, and the reason is sent back as the AJAX response text.
		if (qtype==null || retrn==0)	{
			String text = "cannot update header table. qtype="+qtype+", retrn="+retrn;
			log.error(text);
			try	{
				this.sendAjaxText(req, response, text);
			}
			catch(IOException e)	{
				log.error(e);
			}
			return;
		}
		String func = this.getRequestParam(req, "func",  "");


		// Any other func value, including the empty default, runs neither update, and the request
		// ends with only the headers below.
		if (func.equals("updrows"))
			this.updateRows(req, qtype, retrn);
		else if (func.equals("updprevtyp"))
			this.updatePrevType(req, qtype, retrn);

		response.setContentType("text/html");
		response.setHeader("Cache-Control", "no-cache");
	}

	public void updateRows(HttpServletRequest req, String qtype, int retrn)	{
		int maxrows = this.getRequestParam(req, "maxrows", 0);

		String qualifier = Application.getUserLibFileQualifier(req);
		Connection conn = getConn(req, " ");
		try	{
			MRCDCTHEAD.updateMaxrows(qualifier, qtype, retrn, maxrows, conn);
		}
		catch(SQLException sqle)	{
			log.error(sqle);
		}
		finally {
			// This is in finally so the connection is released even when the update throws.
			disconnect(conn, req);
		}
	}

	public void updatePrevType(HttpServletRequest req, String qtype, int retrn)	{
		String prevtyp = this.getRequestParam(req, "prevtyp", "");
		String qualifier = Application.getUserLibFileQualifier(req);
		Connection conn = getConn(req, " ");
		try	{
			MRCDCTHEAD.updatePrevtype(qualifier, qtype, retrn, prevtyp, conn);
		}
		catch(SQLException sqle)	{
			log.error(sqle);
		}
		finally {
			disconnect(conn, req);
		}
	}

}
