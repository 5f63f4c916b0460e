/*
 * Turns an XSL-FO stream into PDF bytes: an identity JAXP Transformer feeds the FO document as SAX
 * events into a FOP instance, which writes the PDF into an in-memory buffer. One FopFactory is
 * made per builder and reused for every call.
 */
package rendanix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renders the XSL-FO output of a report (outfmt 11) as a PDF document, with Apache FOP.
 */
public class MrcDocBuilder {
	private static Logger log = LogManager.getLogger(MrcDocBuilder.class);

	private FopFactory fopFactory;

	public MrcDocBuilder() {
		// relative references of the FO document (images, fonts) resolve against the working directory
		fopFactory = FopFactory.newInstance(new File(".").toURI());
	}

	/**
	 * The PDF of the XSL-FO document read from fo, or null when it cannot be rendered.
	 */
	public byte[] foToPDF(InputStream fo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A new Fop is made for every call and bound to that call's own buffer.
			Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, out);
			// newTransformer() with no stylesheet copies the source as it is, so the input must
			// already be XSL-FO and not XML that still needs an XSLT.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new StreamSource(fo), new SAXResult(fop.getDefaultHandler()));
			return out.toByteArray();
		} catch (Exception e) {
			log.error("foToPDF: " + e.getMessage(), e);
			return null;
		}
	}
}
