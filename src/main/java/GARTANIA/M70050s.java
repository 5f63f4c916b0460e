/*
 * Serves an upload screen: a GET only renders the page, while a POST first checks the uploaded
 * files' names against an allowed-extension list and then writes them to disk. editInput parses
 * the multipart request once and fills a shared item list, which upload then walks, so the two
 * must run in that order within one request. Jar files go to the web application's lib folder and
 * other files go to the session library's class folder. The resulting message is stored on the
 * Page and shown by the rendered skeleton.
 */
package GARTANIA;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.dalvalix.common.FileUpload;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70050s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(M70050s.class);
	private String sep = File.separator;
	
	public void initApplicationAttributes() {
		_appName = "M70050";
		_appNumber = 70050;
		_library = "GARTANIA";
	}

	protected void initialization() {
		initApplicationAttributes();
		// The skeleton name is derived from the app name, giving "M70050s.html".
		_skeleton = _appName + "s.html";
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page(); // Declare objects for page attributes
		Visitor visitor = getVisitor(request);
		// Binds the page's work library to the visitor's session library, with _library passed
		// alongside it.
		attr.setWorkLib(visitor.getSessionLib(), _library);
				
		// The message is cleared first, so a GET renders with an empty message.
		attr.setMessage("");
		String func = request.getMethod();
		if (func.equals("POST")) {
			List<FileItem> itemlist = new ArrayList<FileItem>();
			// A non-null result from editInput is a rejection message, and upload is skipped, so
			// no file is written when any part fails the check.
			String msg = editInput(request, itemlist);
			if (msg != null)
				attr.setMessage(msg);
			else {
				msg = upload(request, itemlist);
				attr.setMessage(msg);
			}
		}
				
		List records = new ArrayList(); // results
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		pageDataMap.put("page", attr);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				getClass(), writer, path, attr.getPreview());
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	String editInput(HttpServletRequest request, List<FileItem> itemlist) {
		// A missing upload_file_types property turns off uploads entirely. Entries are
		// comma-separated and trimmed before comparison, so ".txt, .jar" allows both ".txt" and
		// ".jar".
		String allowTypes = ServerProperties.mrctoolProperty("upload_file_types");
		if (allowTypes == null)
			return "File upload not allowed.";
		String[] strs = allowTypes.split(",");
		
		List<FileItem> parsedItems = null;
		try {
			parsedItems = FileUpload.getFieldItems(request);
			boolean match = false;
			String fext = "";
			// Every part is added to itemlist until the first rejected file, where the loop stops.
			// Form fields are kept but never checked.
			for (FileItem part : parsedItems) {
				itemlist.add(part);
				if (part.isFormField())
					continue;
				String fname = part.getName();
				int pos = fname.lastIndexOf(".");
				// The reported extension starts at the last dot that is not the first character.
				// "a.b.txt" gives ".txt", while "README" and ".hidden" both give "".
				fext = (pos > 0) ? fname.substring(pos) : "";
				match = false;
				for (String ext : strs) {
					// The check is endsWith on the whole file name, not on the extracted
					// extension, so an allowed entry of "txt" also matches "notes.txt".
					if (fname.endsWith(ext.trim())) {
						match = true;
						break;
					}
				}
				if (!match)
					break;
			}
			// If the request holds no file part, match is still false and the rejection message is
			// returned with an empty extension.
			if (!match)
				return "File of type \"" + fext + "\" can not be uploaded";
			else
				return null;
		}
		catch (FileUploadException e) {
			// Parse failures are not turned into a page message; they escape as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}
	
	private String upload(HttpServletRequest request, List<FileItem> itemlist) {
		Visitor visitor = getVisitor(request);
		String sessionLib = visitor.getSessionLib();
		String msg = "";
		try {
			Iterator<FileItem> itr = itemlist.iterator();
			while(itr.hasNext()) {
				FileItem item = itr.next();
				if (item.isFormField())
					continue;
				// keep only the last path element so the upload stays in the target folder
				String fname = Paths.get(item.getName()).getFileName().toString();
				// msg is replaced on each file, so after several uploads only the last file's
				// message is returned.
				msg = "You file has been uploaded. It can be accessed via ";
				msg += "/mrcjava/mrcclasses/" + sessionLib + "/" + item.getName();
			    String loc = ServerProperties.mpowerMrcjava + "mrcclasses" + sep + sessionLib;
			    // Jar files are routed to WEB-INF/lib instead of the session library folder and
			    // get a different message.
			    if (fname.endsWith(".jar")) {
			    	msg = "You file has been uploaded to server for use by your applications";
			    	loc = ServerProperties.mpowerWEB_INF + "lib";
			    }
				Path file = Paths.get(loc, fname);
				item.write(file);
				log.info(fname + " uploaded to " + loc);
			}
      } 
		catch (FileUploadException ex) {
			log("Error encountered while parsing the request", ex);
      } 
		catch (Exception ex) {
			log("Error encountered while uploading file", ex);
      }
      return msg;
	}
	
	@Override
	protected Map<String, Object> setDataForPage(List records, HttpServletRequest req,
			HttpServletResponse res) {
		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		Visitor visitor = getVisitor(req);
		// A null login user is stored as an empty string, so the template never sees a null user.
		visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);
		pageDataMap.put("table_rows", records);
		return pageDataMap;
	}
	
	/*
	 * ===============>> Page attribute <<===============
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		/*
		 * ===============>> Fields section <<===============
		 */
		public List<AppField> appFields() {
			// This page declares no fields, so it returns a fresh empty list.
			return new ArrayList<AppField>();
		}

	} // end of parameters
}
