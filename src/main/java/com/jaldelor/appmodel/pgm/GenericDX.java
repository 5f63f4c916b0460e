/*
 * Sends each GET to a delegate servlet chosen by the app type that ReqUtil.apptype returns for the
 * model's appdata: "rpt" goes to GenericReportDX, "pvt" to GenericPivotDX and any other value to
 * GenericRetrievalDX. Each delegate is created per request with the model, app name, library and
 * init value. It receives the stored servlet context, then runs init and then doGet. The "type"
 * request attribute is set before delegation.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.http.Util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * GenericDX passes the request on to the report, pivot or retrieval DX servlet
 * depending on the app type
 */
public class GenericDX extends HttpServlet {
	private static final long serialVersionUID = 1L;
	AppModel model;
	String library;
	String appName;
	int appNumber;
	String tplDescr;
	int init;
	ServletContext context;

	/**
	 * appNumber and tplDescr are fixed values; the context given here is handed to every delegate.
	 */
	public GenericDX(AppModel model, String app, String lib, int init, ServletContext context) {
		this.model = model;
		this.library = lib;
		this.appName = app;
		this.appNumber = 10;
		this.tplDescr = "test";
		this.init = init;
		this.context = context;
	}

	/**
	 * Removes each "__X" followed by digits, so "QTY__X3" becomes "QTY"; null is returned
	 * unchanged.
	 */
	public String replaceAlias(String expr) {
		if (expr == null)
			return expr;
		return expr.replaceAll("__X\\d+", "");
	}

	/**
	 * forwards the request to the servlet matching the app type
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Only the first element of the apptype result is used as the type.
		String type = ReqUtil.apptype(request, response, this.appdata())[0];
		Util.getRequestParam(request, "dx", 1);
		if (type.equals("rpt")) {
			GenericReportDX report = new GenericReportDX(model, appName, library, init);
			request.setAttribute("type", type);
			report.setServletContext(this.context);
			// The context is set before init() so the delegate already has it during
			// initialization.
			report.init();
			report.doGet(request, response);
		} else if (type.equals("pvt")) {

			GenericPivotDX report = new GenericPivotDX(model, appName, library, init);
			request.setAttribute("type", type);
			report.setServletContext(this.context);
			report.init();
			report.doGet(request, response);
		} else {

			GenericRetrievalDX retrieval = new GenericRetrievalDX(model, appName, library, init);
			request.setAttribute("type", type);
			retrieval.setServletContext(this.context);
			retrieval.init();
			retrieval.doGet(request, response);
		}

	}

	/**
	 * Supplies the model's appdata array, from which ReqUtil.apptype derives the app type.
	 */
	private String[] appdata() {
		return model.getAppdata();
	}

}
