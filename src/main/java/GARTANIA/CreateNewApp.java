/*
 * Renders an application page by filling a data map and merging it into a skeleton template, then
 * post-processing the HTML and sending it. doGet first lets getRequests populate the nested Page
 * from the request and stops if that returns anything. It then builds the map through
 * setDataForPage and adds the user's privileges, navigation data and the Page. PageMaker renders
 * the map into a StringWriter, and the result passes through transformHtml before Utils.sendPage
 * writes it. initApplicationAttributes supplies the library and app name used for logging and
 * template lookup, and Page.setFiles declares a single lead file with no joins.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateNewApp extends RetrievalServlet {

	private Logger log = LogManager.getLogger(CreateNewApp.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page page = new Page();
		String ret = getRequests(request, response, page);
		// Any non-null result from getRequests ends processing here, without rendering a page or
		// calling cleanup.
		if (ret != null) { return; }

		HttpSession session = request.getSession();
		getServletContext();

		// The list is passed empty to setDataForPage.
		List records = new ArrayList();

		Map pageDataMap = setDataForPage(records, request, response) ;

		UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
		pageDataMap.put("rights", rights);	
		
		ConditionalNav navObj = new ConditionalNav ( );
		// Navigation data is written into pageDataMap, so this must run after setDataForPage has
		// created the map.
		navObj.setNavobj(pageDataMap, request, 5, null);		
				
		pageDataMap.put( "page", page);	
		String desc = (String) session.getAttribute("keyappdesc001");
		if (desc == null) { desc = "DESC_IS_NULL"; }
		
		PageMaker pageMaker = new PageMaker();
		// A non-blank page name from the request overrides the default _skeleton template; a name
		// of "  " trims to length 0 and keeps _skeleton.
		String userSkeleton = _skeleton;
		if (page.getPageName() != null && page.getPageName().trim().length() > 0) {
			userSkeleton = page.getPageName();
		} 
		
		StringWriter writer = new StringWriter();
		
		String path = getServletContext().getRealPath("");
		
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, page.getPreview());

		// An error response is sent only when makePage returned a message and wrote nothing; a
		// message with partial output still goes on to transformHtml and is sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		// HTML POST
		String pageOutput = transformHtml (writer, page, pageDataMap, request ) ;

		// HTTP OUT
		Utils.sendPage(pageOutput, request, response, getServletContext(), page.getDebug());  

		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}
	
	public void initApplicationAttributes() {
		_appName = "CreateNewApp";
		_appNumber = 2;
		_library = "GARTANIA";
	}
	
	
	/**
	 * The session stores the number as a string; a missing attribute yields dft, while a
	 * non-numeric value throws NumberFormatException.
	 */
	public int getAppNumber(HttpServletRequest request, int dft) {
		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null) {
			return dft;
		} else {
			return Integer.parseInt(num);
		}
	}

	/**
	 * Callers never get null: a missing session attribute becomes the literal QTYPE_IS_NULL.
	 */
	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null) {
			return "QTYPE_IS_NULL";
		} else {
			return qtype;
		}
	}

	
	public static class Page extends PageAttr {

		/**
		 * The lead file always sits at index 0 of sqlFiles, and join files follow at 1..n when the
		 * array is non-null; here sqlJoinFile is null, so sqlFiles holds one entry.
		 */
		void setFiles() {
			
			String sqlFile = "GARTANIA.FENNELIN01 T01"; // main/lead file
			
			boolean hasJoinFile = false;					
			String sqlJoinFile[] = null;
			String sqlJoins[] = null; 
			String sqlJoinType = null;
			
			String logicals[] = new String [] {}; 
			String logicalFields[] = new String [] {};
			
			String sqlWhere[][] = null;
			
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile); // lead/main file 
			if (sqlJoinFile != null) { 
				for (int i = 0; i < sqlJoinFile.length; i ++) {
					sqlFiles.add(i + 1,	sqlJoinFile[i]); // optional join files go after lead/main
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		
		} 
		
		public List appFields() {
			return null;
		}
			
	}

}
