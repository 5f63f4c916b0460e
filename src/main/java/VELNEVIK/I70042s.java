/*
 * Serves one page listing the rows of promote.properties, read from the application's
 * WEB-INF/classes directory, sorted and rendered through a page template. doGet parses request
 * options into a Page, loads and sorts the rows, and puts them into the template data map with the
 * page attributes and header menu under the keys "page", "rows" and "headerMenu". PageMaker
 * renders the map, and Utils.sendPage writes the result. doPost delegates to doGet, and
 * initApplicationAttributes sets the name, number and library used for logging and menu building.
 */
package VELNEVIK;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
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

import mrc.common.PropertyFile;
import mrc.common.PropertyRow;
import mrc.common.PropertyRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70042s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I70042s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		log.info("=====> VELNEVIK/" + _appName + " starts...");
		String propFile = "promote.properties";
		Page attr = new Page();

		// A non-null result means the request cannot go on, so processing stops here and nothing
		// more is written.
		String requestError = getRequests(request, response, attr);
		if (requestError != null) return;		
				
		PropertyFile pf = new PropertyFile();

		ServletContext context = getServletContext();
		String sep = File.separator;
		String webroot = context.getRealPath("");
		// With a webroot of /app and '/' as separator, the rows are read from
		// /app/WEB-INF/classes/promote.properties.
		String proploc = webroot + sep + "WEB-INF" + sep + "classes";
		List<PropertyRow> propRows = pf.rows(proploc, propFile);

		Collections.sort(propRows, new PropertyRowSorter(0));
		
		// The total is the number of property rows, and the page number is fixed at 1.
		attr.setTotal_rows(propRows.size());
		attr.setPageNum(1);
		 		
		List records = new ArrayList();
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		pageDataMap.put("page", attr);
		pageDataMap.put("rows", propRows);
		String headerMenu = HeaderMenu.headerMenuString(_library, request);
		pageDataMap.put("headerMenu", headerMenu);
				
		PageMaker pageMaker = new PageMaker();
		
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName()!=null && attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
		
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath(""); String libraryName = "VELNEVIK";
		String msg = pageMaker.makePage(pageDataMap, libraryName, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// An error is sent only when makePage returned a message and produced no output; a message
		// alongside some output still sends the page.
		if (msg!=null && writer.toString().length()==0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		log.info("  -----> " + libraryName + "/" + _appName + " ends.");	
	}

	public void initApplicationAttributes() {
		_appName = "I70042";
		_appNumber = 70042;
		_library = "VELNEVIK";
	}
	
	public static class Field {
	}
	
	//=======================================================
	// Application Page Attributes Class
	//=======================================================
	public static class Page extends PageAttr {

		/**
		 * Returns an empty list, so this page declares no application fields.
		 */
		public List appFields() {
			AppField fld = null;
			
			//appfields
			List fields = new ArrayList();

			return fields;
		}		
	}

	/**
	 * POST requests are handled exactly like GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws  ServletException, IOException {
		doGet(req, res);
	}
}
