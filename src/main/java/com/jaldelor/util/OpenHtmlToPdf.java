/*
 * Converts an HTML string into a PDF written to a stream. jsoup parses the HTML, an optional
 * running footer and its CSS are added, and the W3C DOM converted from jsoup is passed to
 * openhtmltopdf's PdfRendererBuilder. Any exception during parsing or rendering is wrapped in an
 * XhtmlException.
 */
package com.jaldelor.util;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Prints an HTML page (report, messaging output) to PDF with openhtmltopdf. The page is made
 * well-formed by jsoup first. The footer is HTML repeated at the bottom of every page, in which
 * the element with id pagenumber shows the page number and pagecount the number of pages, e.g.
 * {@code <div id='pdffooter'>Page <span id='pagenumber'>of <span id='pagecount'></span></span></div>}.
 */
public class OpenHtmlToPdf {

	private static final String FOOTER_CSS = "@page { @bottom-center { content: element(mrcpdffooter); } }\n"
			+ "#mrcpdffooter { position: running(mrcpdffooter); }\n"
			+ "#pagenumber:before { content: counter(page); }\n"
			+ "#pagecount:before { content: counter(pages); }\n";

	private String html;
	private String footer;

	public OpenHtmlToPdf(String html, String footer) {
		this.html = html;
		this.footer = footer;
	}

	public void writePdf(OutputStream out) throws XhtmlException {
		try {
			Document doc = Jsoup.parse(html);
			if (footer != null && footer.trim().length() > 0) {
				doc.head().appendElement("style").appendText(FOOTER_CSS);
				// The footer div goes at the start of body, ahead of the content, so the running
				// element is defined from the first page on.
				Element running = doc.body().prependElement("div").attr("id", "mrcpdffooter");
				running.html(footer);
			}
			PdfRendererBuilder builder = new PdfRendererBuilder();
			builder.useFastMode();
			builder.withW3cDocument(new W3CDom().fromJsoup(doc), "");
			builder.toStream(out);
			builder.run();
			// Flushes but does not close out; the stream stays the caller's.
			out.flush();
		} catch (Exception ex) {
			throw new XhtmlException(ex);
		}
	}
}
