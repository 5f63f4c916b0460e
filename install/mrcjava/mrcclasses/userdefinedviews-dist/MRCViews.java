// The user-defined views of the apps of the library MRCJAVALIB (table MRCVIEWS): the views of the app and view
// asked for (rls_APPID/val_APPID, rls_VIEWID/val_VIEWID: EQ; an empty value asks for all) as a JSON array,
// which com.jaldelor.userspec.UserSpecUtil reads when an app opens with a user's view. GARTANIA.oth.MRCUDVCreator
// copies it from mrcclasses/userdefinedviews-dist into the library (MRCJAVALIB becomes the library's name),
// compiles it and maps MRCJAVALIB.MRCViews in web.xml.
package MRCJAVALIB;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttr;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MRCViews extends RetrievalServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initApplicationAttributes() {
		_library = "MRCJAVALIB";
		_appName = "MRCViews";
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (getRequests(request, response, new PageAttr()) != null) {
			return;
		}
		// A missing parameter defaults to the empty string, which the query treats as no filter.
		String app = Util.getRequestParam(request, "val_APPID", "");
		String view = Util.getRequestParam(request, "val_VIEWID", "");
		// Each value is bound twice, once for the empty test and once for the match. With
		// val_APPID empty and val_VIEWID V1, the first group is true for every row, so only the
		// rows with VIEWID V1 are sent.
		sendRows(response, _appConfig.datasourceType,
				"SELECT * FROM MRCJAVALIB.MRCVIEWS WHERE (? = '' OR APPID = ?) AND (? = '' OR VIEWID = ?) ORDER BY VIEWID",
				app, app, view, view);
	}

	/** The rows the query reads from the data source, as a JSON array of objects, each value as text (blank for null). */
	@SuppressWarnings("unchecked")
	static void sendRows(HttpServletResponse response, String datasource, String sql, Object... values)
			throws ServletException, IOException {
		List<Map<String, Object>> rows;
		try {
			// The bind values go to JdbcTemplate.queryForList in placeholder order, and each row
			// comes back as a map keyed by column name.
			rows = SpringStore.getJdbcTpl(datasource).queryForList(sql, values);
		} catch (Exception e) {
			// Any failure is wrapped, so nothing is written to the response before the exception.
			throw new ServletException(e);
		}
		JSONArray json = new JSONArray();
		for (Map<String, Object> row : rows) {
			JSONObject object = new JSONObject();
			// Column names are upper-cased so readers find the same keys whatever case the driver
			// reports. Trimming the values drops the padding of fixed-length character columns.
			row.forEach((column, value) -> object.put(column.toUpperCase(), value == null ? "" : value.toString().trim()));
			json.add(object);
		}
		// The content type and its charset are set before getWriter, so the writer encodes in
		// UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toJSONString());
	}
}
