/*
 * Serves the ManageData page over the single file set up in Page.setFiles. The request is parsed
 * into a Page by getRequests, page data is built from an empty record list, and the user's rights,
 * the page attributes and navigation data are added. The map is then rendered through the
 * configured template or a page-name override, transformed and sent. The session supplies the
 * application number and query type through the getters.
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

public class ManageData extends RetrievalServlet {

	private Logger log = LogManager.getLogger(ManageData.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// A non-null message means getRequests has already dealt with the response, so processing
		// stops here.
		String msg0 = getRequests(request, response, attr);

		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		this.getServletContext();

		// The record list starts empty; setDataForPage fills the page data from it and the
		// request.
		List records = new ArrayList();

		Map pageDataMap = setDataForPage(records, request, response);

		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		pageDataMap.put("rights", rights);

		pageDataMap.put("page", attr);

		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj(pageDataMap, request, 5, null);

		String desc = (String) session.getAttribute("keyappdesc001");

		if (desc == null) {
			desc = "DESC_IS_NULL";
		}

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = this._skeleton;
		// A page name that is not blank overrides the servlet's default skeleton.
		if ((attr.getPageName() != null) && (attr.getPageName().trim().length() > 0)) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = this.getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path,
				attr.getPreview());
		// Rendering counts as failed only when there is a message and nothing was written; a
		// message with partial output still goes on to be sent.
		if ((msg != null) && (writer.toString().length() == 0)) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		String pageOutput = transformHtml(writer, attr, pageDataMap, request);

		Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());

		// cleanup runs only on the success path; both early returns above skip it.
		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the identifiers used in the log lines and as the template library for makePage.
	 */
	public void initApplicationAttributes() {
		_appName = "ManageData";
		_appNumber = 2;
		_library = "GARTANIA";
	}

	// Application number from the session, or the given default when none is set.
	public int getAppNumber(HttpServletRequest request, int dft) {

		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null) {
			return dft;
		}
		// A non-numeric attribute throws NumberFormatException; for example, "7" gives 7.
		return Integer.parseInt(num);
	}

	// Query type from the session, or a placeholder when none is set.
	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null) {
			return "QTYPE_IS_NULL";
		}
		return qtype;
	}

	public static class Page extends PageAttr {
		/**
		 * sqlFiles always holds the main file at index 0, with any join files following at indexes
		 * 1 to n; here there are no joins, so the list has one entry, the string
		 * "GARTANIA.FENNELIN01 T01".
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN01 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = null;

			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					this.sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

		public List appFields() {
			// Returns null for the field list.
			return null;
		}
	}
}
