/*
 * Runs an SQL statement entered on a form against a chosen data source and renders its result with
 * a history of earlier statements. doGet refuses requests that have no application in the session
 * and runs the statement through MrcSqlRequest. sqlHistory and setDataSourceList then fill the
 * page data map before PageMaker renders the skeleton. The history list is kept in the session
 * under MRC998SQL, so it grows across requests in the same session.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.sqlstmt.MrcSqlRequest;
import com.jaldelor.sqlstmt.MrcSqlResponse;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.MrcSpringContextFile;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * This class handles:<br>
 * running an entered SQL statement and showing its result and history (MRC998)
 */
public class MRC998 extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(MRC998.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Without an application in the session, answer with 401.

		HttpSession session = request.getSession(true);
		Application application = (Application) session.getAttribute("SES_KEY_APPLICATION");

		if (application == null) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Please log in to m-Power");
			return;
		}

		String sql = Util.getRequestParam(request, "sql", "").trim();
		String ds = Util.getRequestParam(request, "ds", null);
		Visitor visitor = getVisitor(request);
		String sessionDatasource = visitor.getSessionDs();

		Map<String, Object> pageDataMap = new Hashtable<String, Object>();
		// A ds request parameter overrides the visitor's session data source; without one, the
		// session data source is used.
		String dataSourceId = ds == null ? sessionDatasource : ds;
		String where = null;
		String whereType = null;
		String orderby = "";
		// These fixed values go unchanged into MrcSqlRequest along with the entered statement.
		int fetch = 10;
		MrcSqlResponse resp = new MrcSqlResponse();
		// The prompt stays as the error when the statement is blank, which also keeps sqlHistory
		// from recording it; any non-blank statement clears it before running.
		resp.setError("Please enter SQL string");
		pageDataMap.put("sqlstr", sql);
		if (!sql.equals("")) {
			resp.setError("");
			MrcSqlRequest dd = new MrcSqlRequest(sql, where, whereType, orderby, fetch, dataSourceId);
			resp = dd.getResponse2();
		}

		sqlHistory(request, pageDataMap, sql, resp);
		setDataSourceList(request, pageDataMap);

		pageDataMap.put("MRCSQL", resp);
		pageDataMap.put("ds", dataSourceId);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, 0);
		// A render message counts as failure only when nothing was written; a message that comes
		// with output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		String myPage = writer.toString();
		Utils.sendPage(myPage, request, response, getServletContext(),0);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * New statements go to the front of the session list, only when longer than five characters
	 * after trimming, not already in the list by exact text, and without an error in the response;
	 * "SELECT 1" is added, while "ab" or a failing statement is not.
	 */
	void sqlHistory(HttpServletRequest request, Map<String, Object> pageDataMap, String sql, MrcSqlResponse resp) {
		pageDataMap.put("sqlhist", new ArrayList<String>());
		HttpSession ses = request.getSession();
		@SuppressWarnings("unchecked")
		List<String> sqls = (List<String>) ses.getAttribute("MRC998SQL");

		if (sqls == null) {
			sqls = new ArrayList<String>();
			ses.setAttribute("MRC998SQL", sqls);
		}
		if (sql.trim().length() > 5 && !sqls.contains(sql)) {
			String err = resp.getError();
			if (err == null || err.equals(""))
				sqls.add(0, sql);
		}

		pageDataMap.put("sqlhist", sqls);
	}

	void setDataSourceList(HttpServletRequest req, Map<String, Object> pageDataMap) {
		ServletContext context = getServletContext();
		String sep = File.separator;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String loc2 = "mrcwebgui";
		String path2 = mpowerRoot + loc2 + sep + "WEB-INF" + sep + "classes";

		// Reads the Spring context file under mrcwebgui/WEB-INF/classes beneath the root from
		// MrcUtilComm.mpowerRoot.
		MrcSpringContextFile spring = new MrcSpringContextFile("updSpringXml2", loc2, path2, "m-Power Interface");
		List<Beans.Bean> beans = spring.getBeans();

		List<Beans.Bean> derbyBeans = new ArrayList<Beans.Bean>();

		// A bean is listed once, at the first property whose value contains "jdbc:derby:"; the
		// break stops later matching properties from adding it again.
		for (Beans.Bean be : beans) {
			List<Beans.Bean.Property> props = be.getProperty();
			for (Beans.Bean.Property prop : props) {
				String val = prop.getValue();
				if (val != null)
					if (val.contains("jdbc:derby:")) {
						derbyBeans.add(be);
						break;
					}

			}
		}
		pageDataMap.put("beans", derbyBeans);
	}

	/**
	 * These values appear in the log lines and _library is passed to makePage.
	 */
	public void initApplicationAttributes() {
		_appName = "MRC998";
		_appNumber = 10060;
		_library = "GARTANIA";
	}

}// end MRC998
