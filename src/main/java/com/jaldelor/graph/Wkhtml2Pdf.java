/*
 * sendReportPage writes the page to a temporary HTML file and builds the command line from the
 * CommonConfig held in the page attributes. It then runs the program, waits for it, and streams
 * the PDF or leaves it at filename. The static helpers append an option and its value only for
 * settings that are set; unset settings leave the option off the command line.
 */
package com.jaldelor.graph;

import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns an HTML page into a PDF with the wkhtmltopdf program (found on the PATH), laid out by the
 * Print_Optimized settings of the app: page size, JavaScript delay, header and footer text with
 * their position (left, center, right), font and size, and any additional wkhtmltopdf
 * parameters. With a filename set the PDF is written there; otherwise it is sent to the response.
 */
public class Wkhtml2Pdf {
	private static final Logger log = LogManager.getLogger(Wkhtml2Pdf.class);

	public static final String PROGRAM = "wkhtmltopdf";

	/**
	 * Empty by default; a blank or whitespace-only name also sends the PDF to the response.
	 */
	private String filename = "";

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void sendReportPage(String pageString, IPageAttr attr, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		boolean toFile = filename != null && filename.trim().length() > 0;
		File html = File.createTempFile("mrcpdf", ".html");
		File pdf = toFile ? new File(filename) : File.createTempFile("mrcpdf", ".pdf");
		try {
			FileUtils.writeStringToFile(html, pageString, "UTF-8");
			List<String> command = command(commConfig(attr), html.getPath(), pdf.getPath());
			log.info("Create pdf: " + StringUtils.join(command, " "));
			// Errors are merged into standard output so that one read drains both before waitFor,
			// and the text is kept for the failure message.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes());
			int rc = process.waitFor();
			// A nonzero exit code and a missing output file both count as failure.
			if (rc != 0 || !pdf.exists()) {
				throw new IOException(PROGRAM + " failed (" + rc + "): " + output);
			}
			if (!toFile && response != null) {
				response.setContentType("application/pdf");
				response.setContentLength((int) pdf.length());
				try (OutputStream out = response.getOutputStream()) {
					FileUtils.copyFile(pdf, out);
				}
			}
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag before turning the interruption into an IOException.
			Thread.currentThread().interrupt();
			throw new IOException(PROGRAM + " interrupted", e);
		}
		finally {
			// Temporary files are removed whether or not the run succeeded; a PDF written to
			// filename is kept.
			html.delete();
			if (!toFile)
				pdf.delete();
		}
	}

	/**
	 * Only PageAttrRpt and PageAttr carry settings; any other type, or null, gives null and so a
	 * command with just the encoding option.
	 */
	static CommonConfig commConfig(IPageAttr attr) {
		if (attr instanceof PageAttrRpt)
			return ((PageAttrRpt) attr).commConfig;
		if (attr instanceof PageAttr)
			return ((PageAttr) attr).commConfig;
		return null;
	}

	/**
	 * The wkhtmltopdf command line for the settings, reading inFile and writing outFile.
	 */
	static List<String> command(CommonConfig conf, String inFile, String outFile) {
		List<String> command = new ArrayList<String>();
		command.add(PROGRAM);
		command.add("--encoding");
		command.add("utf-8");
		if (conf != null) {
			addOption(command, "--page-size", conf.getPdfPageSize());
			addOption(command, "--javascript-delay", conf.getPdfWait());
			addHeadFoot(command, "header", conf.getPdfHeader(), conf.getPdfHeaderPosition(), conf);
			addHeadFoot(command, "footer", conf.getPdfFooter(), conf.getPdfFooterPosition(), conf);
			String parms = conf.getAdditionalPdfParms();
			if (parms != null && parms.trim().length() > 0) {
				// Extra parameters are split on whitespace, so "--zoom 1.2 --grayscale" adds three
				// arguments and no value can hold a space.
				for (String parm : parms.trim().split("\\s+"))
					command.add(parm);
			}
		}
		command.add(inFile);
		command.add(outFile);
		return command;
	}

	static void addHeadFoot(List<String> command, String part, String text, String position, CommonConfig conf) {
		if (text == null || text.trim().length() == 0)
			return;
		// Position ignores case and surrounding spaces; anything but left or right, null and blank
		// included, becomes center, e.g. "Right " gives --footer-right.
		String pos = position == null ? "" : position.trim().toLowerCase();
		if (!pos.equals("left") && !pos.equals("right"))
			pos = "center";
		command.add("--" + part + "-" + pos);
		command.add(text);
		// Header and footer share the font size and name, which are added only when that part has
		// text.
		addOption(command, "--" + part + "-font-size", conf.getPdfFontSize());
		addOption(command, "--" + part + "-font-name", conf.getPdfFontName());
	}

	static void addOption(List<String> command, String option, String value) {
		if (value == null || value.trim().length() == 0)
			return;
		command.add(option);
		command.add(value.trim());
	}
}
