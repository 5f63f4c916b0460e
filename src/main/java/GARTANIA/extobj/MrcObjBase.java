/*
 * Base class for extension objects. It reads the session's app number, qtype and dictionary
 * attribute, returning a sentinel string instead of null. It also gives request-parameter helpers
 * that fall back to defaults, dumps errors with the values array to standard error, and routes
 * logging through GARTANIAUtil under the subclass's class name.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.Date;

public class MrcObjBase{
  
	public String redirectUrl;

	/**
	* Hook for subclasses; does nothing here.
	*/
	public void callObj(HttpServletRequest request, 
				HttpServletResponse response, 
				Connection conn){
	}

	/**
	* Returns the table name qualified as the application requires.
	*/					
	public String getQualifiedTable(String table, HttpServletRequest request){
		return Application.getQualifiedTable(table, request);
	 }

	/**
	 *	Returns the session's application number, or NUM_IS_NULL when it is not set.
	 */
	 public String getAppNumber(HttpServletRequest request) {
		 // getSession() creates a session when the request has none, so an unset attribute yields
		 // the sentinel, not an error.
		 HttpSession ses = request.getSession();
		 String num = (String) ses.getAttribute("keyappnumber001");
		 if (num == null) {
			 return "NUM_IS_NULL";
		 }
	     return num;
	 }

	/*	Returns the session's qtype, or QTYPE_IS_NULL when it is not set.
	 */
	public String getAppQtype(HttpServletRequest request) {
		String qtype = "";

		HttpSession ses = request.getSession();
		qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null) {
			return "QTYPE_IS_NULL";
		}

		return qtype;
	}

	public void printError(String objName, 
				String objMethod, 
				Exception e, 
				String[] values){
    		// Writes all values entries after the stack trace on one line, each prefixed with its
    		// index.
    		System.err.println((new Date()) + "  obj:" + objName + "  Method:" + objMethod + "  e=" + e);	
    		e.printStackTrace(System.err);
    		if (values == null) {
			System.err.println("input string str[] is null");
    		}else {
			for (int i = 0; i<values.length; i++) {
			System.err.print("   str[" + i + "]=" + values[i]);
	       		}
    		}
  	}

	/**
	 * Returns the session's keymrcdct attribute, or DCT_IS_NULL when it is not set.
	 */
	public String getFenneLin(HttpServletRequest request) {
		String dct = "";

		HttpSession ses;
		ses = request.getSession();
		dct = (String) ses.getAttribute("keymrcdct");
		if (dct == null) {
			return "DCT_IS_NULL";
		}
		return dct;
	}


	protected String getParm(HttpServletRequest req, String name, String def){
		String parm = req.getParameter(name);
		if (parm == null){
			parm = def;
		}
		return parm;
	}

	/**
	 * Removes only the first comma, so "9,875" parses as 9875 while "1,234,567" still fails. A
	 * leading comma is kept, because pos must be above 0. A missing or unparsable value returns
	 * def, and the parse failure is logged as an error.
	 */
	protected int getParm(HttpServletRequest req, String name, int def) {
		int value = def;
		String parm = req.getParameter(name);
		if (parm == null) {
			return value;
		} else {
			try {
				// Handle numeric string containing a comma, such as 9,875.
				int pos = parm.indexOf(",");
				if (pos > 0) {
					parm = parm.substring(0, pos) + parm.substring(pos + 1);
				}
				value = Integer.parseInt(parm);
			} catch (Exception e) {
				prt("MrcObjBase.getParm(): parm=" + name + "  Value=" + parm + ":   cannot parse to int. ", e);
			}
		}
		return value;
	}

	/**
	 * Logging helpers that tag each message with the runtime subclass name.
	 */
	void prtFine(String msg){
        	 GARTANIAUtil.logFine(this.getClass().getName(), msg);
	}

	void prt(String msg){
        GARTANIAUtil.logInfo(this.getClass().getName(), msg);
	}
	void prt(String msg, Exception e){
		GARTANIAUtil.logerr(this.getClass().getName(), msg, e);	
	}
}
