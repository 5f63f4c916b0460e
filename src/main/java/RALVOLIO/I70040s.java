/*
 * Serves a page for viewing and editing the messaging.properties file kept in the job_streams
 * folder of the mrcjava web root. A request with func=U first takes the submitted rows, encrypts
 * the email and SMS passwords whose matching *_encrypt flag is "true", and writes them back. Every
 * request then reads the file again, decrypts those passwords in place, sorts the rows and renders
 * them through PageMaker as a single page. POST is handled the same way as GET, and the encrypt
 * and decrypt helpers share one flag rule, so the file holds ciphertext while the page shows plain
 * text.
 */
package RALVOLIO;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mrc.common.PropUtil;
import mrc.common.PropertyFile;
import mrc.common.PropertyRow;
import mrc.common.PropertyRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70040s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	
	private Logger log = LogManager.getLogger(I70040s.class);

	public I70040s() {
		super();

	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> VELNEVIK/" + _appName + " starts...");

		String propFile = "messaging.properties";

		Page attr = new Page();

		// A non-null result means getRequests has already dealt with the response, so nothing more
		// is written here.
		String requestError = getRequests(request, response, attr);

		if (requestError != null) {
			return;
		}

		PropertyFile pf = new PropertyFile();

		ServletContext context = getServletContext();

		String sep = File.separator;

		String webroot =  context.getRealPath("");
		
		String proploc = webroot + sep + "job_streams";

		// the property files live under the mrcjava web root
		proploc = proploc.replace("mrcwebgui", "mrcjava");

		// Only "U" triggers a write; any other value, including the empty default, just displays
		// the file.
		String func = getRequestParam(request, "func", "");

		if (func.equals("U")) {

			List<PropertyRow> prows = PropUtil.propertyRows(request);

			// The flag rows are looked up in this same submitted list, so they must be posted
			// together with the passwords for encryption to happen.
			encryptEmailPassword(prows);

			pf.updateFile(prows, proploc, propFile);

		}

		// The rows are read back from disk after any update, so the page shows what was actually
		// stored.
		List<PropertyRow> rows0 = pf.rows(proploc, propFile);

		decryptEmailPassword(rows0);

		Collections.sort(rows0, new PropertyRowSorter(0));

		// All rows go on one page, so the total is the row count and the page number is fixed at
		// 1.
		attr.setTotal_rows(rows0.size());

		attr.setPageNum(1);

		// The list is left empty because the page data comes from the "rows" entry, not from
		// records.
		List records = new ArrayList();

		Map<String, Object> pageDataMap = setDataForPage(records, request,
				response);

		pageDataMap.put("page", attr);

		pageDataMap.put("rows", rows0);

		String headerMenu = HeaderMenu.headerMenuString(_library, request);

		pageDataMap.put("headerMenu", headerMenu);

		ConditionalNav nav = new ConditionalNav();

		nav.setNavobj(pageDataMap, request, 3, null);

		setVariables(request, response, pageDataMap, null, attr, null);

		PageMaker pageMaker = new PageMaker();

		String userSkeleton = _skeleton;

		// A non-blank page name chosen during request handling replaces the default skeleton.
		if (attr.getPageName() != null
				&& attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");

		String pageLibrary = "RALVOLIO";

		String msg = pageMaker.makePage(pageDataMap, pageLibrary, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());

		// The request fails only when there is an error message and nothing was rendered; a
		// message with some output still sends the page.
		if (msg != null && writer.toString().length() == 0) {

			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);

			return;
		}

		Utils.sendPage(writer.toString(), request, response,
				getServletContext(), attr.getDebug());
		
		log.info("  -----> " + pageLibrary + "/" + _appName + " ends.");
	}

	@Override
	public void initApplicationAttributes() {
		// _library is also passed to the header menu lookup in doGet.
		_appName = "I70040";
		_appNumber = 70040;
		_library = "VELNEVIK";
	}

	public static class Page extends PageAttr {

		@SuppressWarnings("rawtypes")
		public List appFields() {

			List fields = new ArrayList();

			return fields;

		}

		void setFiles() {

		}
	}

	public static class Field {

	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	/**
	 * Two passes: the first collects the flags, which must equal "true" after trimming and are
	 * case-sensitive, so row order does not matter; the second decrypts in place. If a decrypt
	 * throws, the loop stops, rows already changed keep their new values and the error is only
	 * printed.
	 */
	public void decryptEmailPassword(List<PropertyRow> rows) {

		boolean decryptEmailPassword = false;

		boolean decryptSMSPassword = false;

		for (PropertyRow row : rows) {

			if (row.getKey().equals("email_password_encrypt")) {

				String val = row.getValue();

				if (val != null && val.trim().equals("true"))
					decryptEmailPassword = true;
			}

			if (row.getKey().equals("sms_password_encrypt")) {
				String val = row.getValue();

				if (val != null && val.trim().equals("true"))
					decryptSMSPassword = true;
			}
		}

		try {

			TripleDES des = new TripleDES();

			for (PropertyRow row : rows) {
				if (row.getKey().equals("email_password")
						&& decryptEmailPassword) {

					String val = row.getValue();

					val = des.decrypt(val);

					row.setValue(val);
				}

				if (row.getKey().equals("sms_password") && decryptSMSPassword) {

					String val = row.getValue();

					val = des.decrypt(val);

					row.setValue(val);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors decryptEmailPassword with the same flag rule and failure behaviour, turning plain
	 * values into ciphertext before they are written to the file.
	 */
	public void encryptEmailPassword(List<PropertyRow> rows) {

		boolean encryptEmailPassword = false;

		boolean encryptSMSPassword = false;

		for (PropertyRow row : rows) {

			if (row.getKey().equals("email_password_encrypt")) {

				String val = row.getValue();

				if (val != null && val.trim().equals("true"))
					encryptEmailPassword = true;
			}

			if (row.getKey().equals("sms_password_encrypt")) {
				String val = row.getValue();

				if (val != null && val.trim().equals("true"))
					encryptSMSPassword = true;
			}
		}

		try {

			TripleDES des = new TripleDES();

			for (PropertyRow row : rows) {
				if (row.getKey().equals("email_password")
						&& encryptEmailPassword) {

					String val = row.getValue();

					val = des.encrypt(val);

					row.setValue(val);
				}

				if (row.getKey().equals("sms_password") && encryptSMSPassword) {

					String val = row.getValue();

					val = des.encrypt(val);

					row.setValue(val);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
