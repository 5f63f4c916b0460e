/*
 * Writes a report page to the response in the format given by attr.outfmt. sendReport picks the
 * path from the extension that UtilRpt gives for the format. HTML goes through PageSender, PDF
 * through sendPdf, Excel workbooks are built by XlsFormat, and every other format is written out
 * as text. Every download path sets its headers with attachName and type before any body is
 * written. sendPdf first rewrites the page for printing, then either queues the PDF when an output
 * file name is set or streams it back through wkhtmltopdf or OpenHtmlToPdf.
 */
package com.jaldelor.report;

import com.jaldelor.graph.Wkhtml2Pdf;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.output.XlsFormat;
import com.jaldelor.util.OpenHtmlToPdf;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.PageSender;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XhtmlException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends a formatted report page to the browser in its output format (attr.outfmt): HTML pages
 * through PageSender, PDF (11) converted from the page, Excel workbooks (13, 16) built from the
 * page, and the other formats (Excel HTML, CSV, text, XML) as a download of the page text. The
 * download name is the app's non-HTML save-as name, else library.app, with the format's
 * extension.
 */
public class ReportSender {
	private static final Logger log = LogManager.getLogger(ReportSender.class);

	public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	private ServletContext context;

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public void sendReport(String pageString, HttpServletRequest request, HttpServletResponse response,
			PageAttrRpt attr) throws IOException {
		// The extension is used to choose the branch, so formats that share an extension take the
		// same path.
		String ext = UtilRpt.getReportExtention(attr.outfmt);
		if (ext.equals("html")) {
			PageSender sender = new PageSender();
			sender.setContext(context);
			sender.sendPage2(pageString, request, response, attr.getDebug());
			return;
		}
		if (ext.equals("pdf")) {
			sendPdf(pageString, request, response, attr);
			return;
		}
		// The workbook is binary and gets no charset, while the text formats are marked as UTF-8;
		// this must be set before the writer or the stream is opened.
		response.setContentType(type(attr.outfmt, ext.equals("xlsx") ? null : "UTF-8"));
		// The download header has to be set before XlsFormat or the writer commits the response.
		response.setHeader("Content-Disposition", "attachment; filename=" + attachName(request, attr, ext));
		if (ext.equals("xlsx")) {
			XlsFormat xlsFormat = new XlsFormat(attr);
			String msg = xlsFormat.sendAsWorkbook(pageString, response);
			// A workbook failure is only logged here, after the headers have been set.
			if (msg != null)
				log.error("Excel output failed: " + msg);
			return;
		}
		// All remaining formats are sent as the page text unchanged.
		PrintWriter out = response.getWriter();
		out.print(pageString);
		out.close();
	}

	/**
	 * The page as PDF, made by wkhtmltopdf when a PDF page size is configured, else by
	 * OpenHtmlToPdf. With an output filename (messaging) the PDF goes to the queue instead.
	 */
	void sendPdf(String pageString, HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr)
			throws IOException {
		// The print stylesheet and imports are added first, so the cleanups that follow also apply
		// to the imported content.
		pageString = PageMakerUtil.insertCssForPDF(pageString, attr.realPath, attr.commConfig.getStylesheet());
		pageString = UtilRpt.pageStringWithImports(pageString, request, response, attr);
		// Image map sections are cut out, and image sources are given an http prefix so that the
		// converter can load them.
		pageString = Utils.cutSection(pageString, "<map", "</map>");
		pageString = Utils.addHttpToImgSrc(request, pageString);
		pageString = UtilRpt.removeTag0(pageString);

		String pageSize = attr.commConfig.getPdfPageSize();
		// A configured page size of at least two characters selects wkhtmltopdf; otherwise
		// OpenHtmlToPdf is used.
		boolean useWkhtml2Pdf = pageSize != null && pageSize.length() >= 2;
		String filename = attr.getFilename();
		// When an output file name is set and a context is available, the PDF goes to messaging
		// and nothing is written to this response.
		if (filename != null && filename.length() > 0 && context != null) {
			MessageUtil.savePDFFile(pageString, request, attr, context, useWkhtml2Pdf);
			return;
		}
		// The PDF is sent inline so that the browser shows it, while other formats are sent as
		// attachments.
		response.setHeader("Content-Disposition", "inline; filename=" + attachName(request, attr, "pdf"));
		if (useWkhtml2Pdf) {
			Wkhtml2Pdf to = new Wkhtml2Pdf();
			to.sendReportPage(pageString, attr, request, response);
			return;
		}
		try {
			OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(pageString, attr.appConfig.pdffooter);
			// Format 11 maps to pdf, so this gives application/pdf with no charset.
			response.setContentType(type(11, null));
			OutputStream out = response.getOutputStream();
			xhtml2Pdf.writePdf(out);
			out.close();
		}
		catch (XhtmlException e) {
			log.error("PDF output failed", e);
			// A conversion failure is sent as a 500 error that includes the converter's message.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The PDF output could not be created: " + e.getMessage());
		}
	}

	/**
	 * With a blank save-as name, library SALES and run class Rpt01, an xlsx download is named
	 * "SALES.Rpt01.xlsx"; when there is no run class the name becomes "SALES.report.xlsx".
	 */
	static String attachName(HttpServletRequest request, PageAttrRpt attr, String ext) {
		String name = Util.addRequestParametersToFilenameSafe(request, attr.appConfig.nonHtmlSaveAs);
		if (name == null || name.trim().length() == 0) {
			String app = attr.runCLass != null ? attr.runCLass.getSimpleName() : "report";
			name = attr.lib + "." + app;
		}
		return name + "." + ext;
	}

	/**
	 * The content type of an output format, after the extension UtilRpt gives it; with a charset,
	 * "; charset=" and the charset are added.
	 */
	public static String type(int outfmt, String charset) {
		// The format's extension is put on a placeholder file name so that the filename lookup can
		// be reused for it.
		String type = type("report." + UtilRpt.getReportExtention(outfmt));
		if (charset != null)
			type += "; charset=" + charset;
		return type;
	}

	/**
	 * The content type of a file, by its extension; application/octet-stream when unknown.
	 */
	public static String type(String filename) {
		String name = filename == null ? "" : filename.toLowerCase();
		// A name without a dot gives lastIndexOf -1, so the whole name is treated as the extension
		// and "csv" alone gives text/csv.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		switch (ext) {
		case "html":
		case "htm":
			return "text/html";
		case "xml":
			return "text/xml";
		case "csv":
			return "text/csv";
		case "txt":
			return "text/plain";
		case "pdf":
			return "application/pdf";
		case "xls":
		case "xlm":
			return "application/vnd.ms-excel";
		case "xlsx":
			return XLSX;
		default:
			break;
		}
		// Only extensions not listed above reach the JDK's guess, and anything the JDK cannot
		// place falls back to octet-stream.
		String type = URLConnection.guessContentTypeFromName(name);
		return type == null ? "application/octet-stream" : type;
	}
}
