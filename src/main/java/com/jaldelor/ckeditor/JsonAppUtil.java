/*
 * Serves quick-list definitions for the library named by session attribute "keymrcdct", stored
 * under the root from MrcUtilComm.mpowerRoot. Save and delete pass request data straight to
 * AppJsonUtil. jsonFiles and quickLists both load through jsonFiles2 and return the lists as JSON
 * or as HTML option tags.
 */
package com.jaldelor.ckeditor;

import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.http.Util;
import com.jaldelor.json2web.AppData;
import com.jaldelor.json2web.AppJsonUtil;
import com.jaldelor.json2web.KeyValue;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.lang.StringEscapeUtils;

public class JsonAppUtil {
	private ServletContext context = null;

	public JsonAppUtil(ServletContext _context) {
		context = _context;
	}

	public void deleteAList(HttpServletRequest req, HttpServletResponse res) {

		HttpSession ses = req.getSession();

		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String lib = (String) ses.getAttribute("keymrcdct");

		String listName = Util.getRequestParam(req, "listName", "");
		AppJsonUtil.deleteQuicklist(listName, mpowerRoot, lib);

	}

	public void saveForListApp(HttpServletRequest req, HttpServletResponse res) {

		HttpSession ses = req.getSession();

		String lib = (String) ses.getAttribute("keymrcdct");
		String data = Util.getRequestParam(req, "data", "");
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);

		AppJsonUtil.saveQuicklist(data, mpowerRoot, lib);

	}

	public String jsonFiles(HttpServletRequest req, HttpServletResponse res) {

		List<AppData> jsons = jsonFiles2(req, res, null);
		return ReqUtil.gsonobj().toJson(jsons);
	}

	public String quickLists(HttpServletRequest req, HttpServletResponse res) {

		List<AppData> jsons = jsonFiles2(req, res, null);
		StringBuffer sb = new StringBuffer();
		String qktype = Util.getRequestParam(req, "qktype", "");
		String listType = Util.getRequestParam(req, "listType", "");
		// A "retrieval" list type always gets an empty option list.
		if (listType.equals("retrieval")) {
			return sb.toString();
		}
		for (AppData data : jsons) {
			String type = "quicklistTable";
			List<KeyValue> list = data.getKeyValues();
			// Filtering applies only when both qktype and listType are given. Null key values are
			// then skipped, empty ones are kept unless listType is quicklistStatic, and non-empty
			// ones are kept only for keylookup, or for dropdown with quicklistStatic.
			if (!qktype.isEmpty() && !listType.isEmpty()
					&& ((list != null && list.size() > 0 && !qktype.equals("dropdown") && !qktype.equals("keylookup"))
							|| (list != null && list.size() > 0 && qktype.equals("dropdown")
									&& !listType.equals("quicklistStatic"))
							|| list == null || (list.size() == 0 && listType.equals("quicklistStatic")))) {
				continue;
			}
			// Entries that carry key values are marked as static lists; all others are marked
			// quicklistTable.
			if (list != null && list.size() > 0) {
				type = "quicklistStatic";
			}
			// Names and descriptions are HTML-escaped before they go into the attributes and the
			// option text.
			sb.append("<option data-type=\"" + type + "\" data-name=\"" + StringEscapeUtils.escapeHtml(data.getAppName()) + "\" " + "value=\"Quicklist-" + StringEscapeUtils.escapeHtml(data.getAppName())
					+ "\">Quick list - " + StringEscapeUtils.escapeHtml(data.getAppDesc()) + "</option>\n");
		}
		return sb.toString();

	}

	public List<AppData> jsonFiles2(HttpServletRequest req, HttpServletResponse res, String libParam) {
		HttpSession ses = req.getSession();
		// A null libParam falls back to the session library; a null map gives an empty list, and
		// the values are copied into a new ArrayList in the map's iteration order.
		String lib = libParam == null ? (String) ses.getAttribute("keymrcdct") : libParam;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		Map<String, AppData> datas = AppJsonUtil.quicklist(mpowerRoot, lib);
		if (datas == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(datas.values());

	}

}
