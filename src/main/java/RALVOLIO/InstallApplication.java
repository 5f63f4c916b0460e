/*
 * Servlet that builds the application tables for a library. On GET it checks the request through
 * the inherited getRequests and takes the data source name from the session visitor. It looks that
 * DataSource up as a Spring bean and has TableInstaller create the tables under the web app's real
 * path, for the lib request parameter or, by default, this application's library. Failures are
 * only logged, and the connection is always closed.
 */
package RALVOLIO;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttr;
import com.jaldelor.tablebuilder.TableInstaller;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallApplication extends RetrievalServlet {
	
	private Logger log = LogManager.getLogger(InstallApplication.class);

	public InstallApplication() {
		super();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		PageAttr attr = new Page();

		String requestError = getRequests(request, response, attr);

		// getRequests returned an error, so nothing is installed and this method writes no
		// response itself.
		if (requestError != null) {
			return;
		}
		
		Visitor visitor = getVisitor(request);

		String datasource = visitor.getSessionDs();
		
		ServletContext context = getServletContext();
		
		String contextPath = context.getRealPath("");
		
		String lib = Util.getRequestParam(request, "lib", _library);

		Connection conn = null;

		try {

			DataSource ds = (DataSource) SpringStore.instance().getBean(
					datasource);

			conn = ds.getConnection();

			TableInstaller ti = new TableInstaller();

			int dbtype = getDbtype(request);

			ti.buildApplicationTables(request, conn, contextPath, datasource, lib);

		} catch (Exception e) {
			log.error("Application table installation failed", e);
		} finally {
			disconnect(conn);
		}
	}

	public void disconnect(Connection conn) {
		if (conn != null) {

			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public int getDbtype(HttpServletRequest request) {

		// Precondition: the session holds an Integer under db-type-of-session; without it,
		// unboxing throws NullPointerException.
		HttpSession ses = request.getSession();

		Integer dbType = (Integer) ses.getAttribute("db-type-of-session");

		int dbtype = dbType.intValue();

		return dbtype;

	}

	@Override
	public void initApplicationAttributes() {
		// These values also appear in the start log line, as RALVOLIO/I00120.
		_appName = "I00120";
		_appNumber = 120;
		_library = "RALVOLIO";
		_query = null;
	}

	/**
	 * Page attributes with no field list: appFields returns null.
	 */
	public static class Page extends PageAttr {

		@SuppressWarnings("rawtypes")
		public List appFields() {
			return null;
		}
	}
}
