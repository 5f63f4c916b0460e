/*
 * Routes each view operation by user: a blank user goes to the cookie store, any other user to one
 * XML file under the given folder. For the file, every operation reads the whole document, changes
 * it in memory and, when it changed, writes it all back, all inside one lock so concurrent saves
 * and deletes do not overwrite each other. Lookups match app and view name exactly but the user
 * ignoring case. The cookie store also supplies encodeQs, so a saved query string is encoded the
 * same way in both stores.
 */
package com.jaldelor.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The user-defined views of the apps. A signed-on user's views are kept on the server in
 * mrc-app-views.xml (WEB-INF/classes), so they follow the user to any browser:
 *
 * <pre>
 * &lt;app-views&gt;
 *   &lt;view app="LIB.I00010s" user="BOB" name="Open orders"&gt;URL-encoded query string&lt;/view&gt;
 * &lt;/app-views&gt;
 * </pre>
 *
 * Without a signed-on user the views are browser cookies (AppViewCookie). Either way a view's query
 * string is handed back URL-encoded.
 */
public class AppViews {
	private static final Logger log = LogManager.getLogger(AppViews.class);

	public static final String FILE_NAME = "mrc-app-views.xml";
	/**
	 * Static, so every instance in this JVM shares one lock, even for different folders.
	 */
	private static final Object LOCK = new Object();

	private File file;
	private AppViewCookie cookie;

	public AppViews(String fileLoc, AppViewCookie cookie) {
		// The file need not exist yet; read() starts an empty document and the first save creates
		// it.
		this.file = new File(fileLoc, FILE_NAME);
		this.cookie = cookie;
	}

	public void saveUserDefinedView(String viewName, String user, String appName, String queryString) {
		if (isBlank(user)) {
			cookie.saveUserDefinedView(viewName, appName, queryString);
			return;
		}
		synchronized (LOCK) {
			Document doc = read();
			// A read failure has already been logged; the view is then not saved and the caller is
			// not told.
			if (doc == null) return;
			// An existing view with the same app, user and name is reused, so saving again
			// replaces its query string.
			Element view = find(doc, appName, user, viewName);
			if (view == null) {
				view = doc.createElement("view");
				view.setAttribute("app", appName);
				view.setAttribute("user", user);
				view.setAttribute("name", viewName);
				doc.getDocumentElement().appendChild(view);
			}
			view.setTextContent(cookie.encodeQs(queryString));
			write(doc);
		}
	}

	public void deleteUserDefinedView(String viewName, String user, String appName) {
		if (isBlank(user)) {
			cookie.deleteUserDefinedView(viewName, appName);
			return;
		}
		synchronized (LOCK) {
			Document doc = read();
			if (doc == null) return;
			Element view = find(doc, appName, user, viewName);
			if (view != null) {
				// The file is rewritten only when a view was removed; deleting an unknown view
				// writes nothing.
				view.getParentNode().removeChild(view);
				write(doc);
			}
		}
	}

	/**
	 * The URL-encoded query string of the view, or "" when there is none.
	 */
	public String getUserDefinedView(String viewName, String appName, String user) {
		if (isBlank(user)) {
			return cookie.getUserDefinedView(viewName, appName);
		}
		synchronized (LOCK) {
			Document doc = read();
			// A read failure or an unknown view both give "".
			Element view = doc == null ? null : find(doc, appName, user, viewName);
			return view == null ? "" : view.getTextContent().trim();
		}
	}

	/**
	 * The options of the view drop-down: an empty one, then one per view, the current view selected.
	 */
	public String viewDropdown(String appName, String user, String view) {
		StringBuilder sb = new StringBuilder("<option value=\"\"></option>\n");
		for (AppViewRecord record : views(appName, user)) {
			String name = StringEscapeUtils.escapeHtml(record.getViewname());
			// The selection compares the raw name, while the escaped name is what is written into
			// the HTML.
			String selected = record.getViewname().equals(view) ? " selected" : "";
			sb.append("<option value=\"").append(name).append("\"").append(selected).append(">")
					.append(name).append("</option>\n");
		}
		return sb.toString();
	}

	/**
	 * The names of the app's views, separated by commas.
	 */
	public String viewStringList(String appName, String user, String view) {
		StringBuilder sb = new StringBuilder();
		for (AppViewRecord record : views(appName, user)) {
			if (sb.length() > 0) sb.append(",");
			sb.append(record.getViewname());
		}
		return sb.toString();
	}

	private List<AppViewRecord> views(String appName, String user) {
		if (isBlank(user)) {
			return cookie.appViews(appName);
		}
		List<AppViewRecord> list = new ArrayList<AppViewRecord>();
		synchronized (LOCK) {
			Document doc = read();
			if (doc == null) return list;
			NodeList views = doc.getElementsByTagName("view");
			for (int i = 0; i < views.getLength(); i++) {
				Element view = (Element) views.item(i);
				// Views come back in document order; the user "bob" also finds views saved as
				// "BOB".
				if (view.getAttribute("app").equals(appName) && view.getAttribute("user").equalsIgnoreCase(user)) {
					AppViewRecord record = new AppViewRecord();
					record.setAppname(appName);
					record.setViewname(view.getAttribute("name"));
					record.setViewurl(view.getTextContent().trim());
					list.add(record);
				}
			}
		}
		return list;
	}

	private static Element find(Document doc, String appName, String user, String viewName) {
		NodeList views = doc.getElementsByTagName("view");
		for (int i = 0; i < views.getLength(); i++) {
			Element view = (Element) views.item(i);
			if (view.getAttribute("app").equals(appName) && view.getAttribute("user").equalsIgnoreCase(user)
					&& view.getAttribute("name").equals(viewName)) {
				return view;
			}
		}
		return null;
	}

	private Document read() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser runs with secure processing on and rejects any DOCTYPE, so a file with
			// one fails to read.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// A missing file yields a new document with just the app-views root, so the first save
			// starts from that.
			if (!file.isFile()) {
				Document doc = factory.newDocumentBuilder().newDocument();
				doc.appendChild(doc.createElement("app-views"));
				return doc;
			}
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception ex) {
			log.error("Can not read " + file, ex);
			return null;
		}
	}

	private void write(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Replaces the whole file with the indented UTF-8 document; a failure is only logged.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception ex) {
			log.error("Can not write " + file, ex);
		}
	}

	/**
	 * A user of only spaces counts as blank and sends the call to the cookie store.
	 */
	private static boolean isBlank(String user) {
		return user == null || user.trim().isEmpty();
	}
}
