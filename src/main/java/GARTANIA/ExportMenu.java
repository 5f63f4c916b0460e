/*
 * Serves the menu data export screen. A request whose session holds no database type is redirected
 * to the sign-on page. A request carrying a tables parameter runs DataExport over a licensed-db
 * connection. Otherwise, or after the export, /screens/exportmenu.jsp is shown with the session's
 * errorMessage set.
 */
package GARTANIA;

import com.jaldelor.http.Util;
import com.jaldelor.promote.DataExport;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportMenu extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private static Logger log = LogManager.getLogger(ExportMenu.class);

	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public ExportMenu() {
		super();

	}

	/**
	 * POST is handled exactly like GET; servlet and IO failures from doGet are caught here and not
	 * propagated.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {

			doGet(request, response);
		} catch (ServletException | IOException e) {

		}
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		
		String[] tables = Util.getRequestParams(request, "tables", null);


		String errorMessage = "";
		Integer dbType;
		// Embedded installs keep the database type under the _licensed session key, others under
		// the plain key.
		if (Embedded.isEmbedded()) {
			dbType = (Integer)session.getAttribute("db-type-of-session_licensed");
		}
		else {
			dbType = (Integer)session.getAttribute("db-type-of-session");
		}
		
		// If no dbtype exists, go back to sign on dialog
		if (dbType == null) {
			String url = "GARTANIA.MRC001?timeout=1";
			try {
				response.sendRedirect(url);
			} catch (IOException e1) {
			}
			return;
		}
		
		// Export runs only when the tables parameter yields a non-null array. The connection is
		// closed by try-with-resources whether or not the export succeeds, and a failure's message
		// becomes the page error.
		if (tables != null) {
			try (Connection conn = base.getConn(request, "licensed-db")) {				
				DataExport.exportTablesFromInterface(request, conn, dbType);
				session.setAttribute("successMessage", "Successfully exported menu data to server");
			}
			catch (SQLException|IOException ex) {
				log.error("Failed to export menu data", ex);
				errorMessage = ex.getMessage();
			}
		}
		
		// Set on every request that reaches this point, to the empty string on success or when
		// nothing was exported, so an earlier failure's text does not persist; successMessage is
		// not reset this way.
		session.setAttribute("errorMessage", errorMessage);
		
		try {
			gotoPage("/screens/exportmenu.jsp", request, response);
		} catch (ServletException e) {

		}
	}
	
}
