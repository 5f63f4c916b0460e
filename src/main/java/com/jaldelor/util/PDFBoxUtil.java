/*
 * Builds paths for PDF files under the application's mrcjava folder, opens each one with PDFBox
 * and passes the list to mergePDF with a per-session output path. It then either answers an ajax
 * call with a JSON success string or streams the output file as a PDF attachment, and finally
 * deletes that file. sendPage can also be called on its own to stream any PDF path as a download.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDFBox utility class
 */
public class PDFBoxUtil {
	private final static Logger log = LogManager.getLogger(PDFBoxUtil.class);

	/**
	 * Static, so it is shared by every instance: it holds the string form of the last response
	 * that got the ajax success reply, so that the same response object is not answered twice.
	 */
	private static String flag = "";
	public void mergePDF(List<String> pdfFiles, String outfile) {}

	public void mergeSendPDF(List<String> pdfFileNames, String folder, ServletContext context,
			HttpServletRequest req, HttpServletResponse res) {
		String mpowerRoot = Utils.mpowerRoot(context);
		String sp = File.separator;
		String path = mpowerRoot + sp + "mrcjava" + sp + folder + sp;

		String ssid = req.getSession().getId();
		// The session id names the output file, so each session gets its own file name, for
		// example ABC123-tmp.pdf.
		String outfile = path + ssid + "-tmp.pdf";
		List<String> pdfFiles = new ArrayList<String>();
		for (String name : pdfFileNames) {
			String infile = path + name;
			pdfFiles.add(infile);
			// Each input is opened and its page count read, with the result unused; a load failure
			// is only printed, and the path still goes into the merge list.
			try (PDDocument doc = PDDocument.load(new File(infile))) {
				doc.getNumberOfPages();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mergePDF(pdfFiles, outfile);
		String ajaxCall = Util.getRequestParam(req, "ajax", "");
		if (ajaxCall.equals("1")) {
			if (flag.equals(res.toString()) == false) {
				Util.sendStringToHttpRequester(res, "{ \"Success\":\"Y\" }", true);
				flag = res.toString();
			}
		} else {
			sendPage("report.pdf", outfile, req, res);
		}
		File of = new File(outfile);
		// Runs after either reply, so that the session's output file does not stay on disk.
		of.delete();
	}

	public void sendPage(String pdfFile0, String pdfFilePath, HttpServletRequest request,
			HttpServletResponse response) {
		File pdfFile = new File(pdfFilePath);
		response.setContentType("application/pdf");
		response.addHeader("Content-Disposition", "attachment; filename=" + pdfFile0);
		response.setContentLength((int) pdfFile.length());

		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(pdfFile);

			OutputStream responseOutputStream = response.getOutputStream();
			int bytes;
			while ((bytes = fileInputStream.read()) != -1) {
				responseOutputStream.write(bytes);
			}
			fileInputStream.close();
			responseOutputStream.close();
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

}
