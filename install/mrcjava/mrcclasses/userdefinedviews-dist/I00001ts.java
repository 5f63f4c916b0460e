// The styles of the user-defined views of the library MRCJAVALIB (table MRCSTYLES): all of them as a JSON array
// (STYLENAME, STYLESTR...), which com.jaldelor.userspec.UserSpecUtil reads for the column classes of a view.
// GARTANIA.oth.MRCUDVCreator copies it from mrcclasses/userdefinedviews-dist into the library (MRCJAVALIB becomes
// the library's name), compiles it and maps MRCJAVALIB.I00001ts in web.xml.
package MRCJAVALIB;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Sends every row of MRCSTYLES and reads no filter parameters.
 */
public class I00001ts extends RetrievalServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initApplicationAttributes() {
		_library = "MRCJAVALIB";
		_appName = "I00001ts";
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A non-null result from getRequests ends the request here, before any query runs.
		if (getRequests(request, response, new PageAttr()) != null) {
			return;
		}
		// Reuses the package-level MRCViews.sendRows with no bind values, so the array holds every
		// row. Ordering by STYLEID keeps the rows in the same order on each call, and a query
		// failure reaches the caller as a ServletException.
		MRCViews.sendRows(response, _appConfig.datasourceType, "SELECT * FROM MRCJAVALIB.MRCSTYLES ORDER BY STYLEID");
	}
}
