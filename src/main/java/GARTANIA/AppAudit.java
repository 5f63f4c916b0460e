package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mrc.common.AuditDetail;
import mrc.common.Auditing;
import mrc.dictionary.MRCAUDIT;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * Lists the audit trail of one application, given by qtype and retrn. Sorting, case-insensitive
 * search and paging all run in memory over the full list.
 */
public class AppAudit extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(AppAudit.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("App audit start...");

		// getForm also stores qtype and retrn in the session.
		Form form = getForm(request);
		MRCAUDIT mrcAudit = getHistory(request, form);
		// null means the lookup failed, so the user goes to the prejoin page instead.
		if (mrcAudit != null) {
			form.msg = ""; // plus clear previous message
			doHTML(request, response, form, mrcAudit);
			return;
		}
		
		// something is wrong - did not find an MRCAUDIT record for the app
		String table = GARTANIAUtil.encodeForUrl(form.tableName);
		// The table name is URL-encoded because it goes into a query string.
		String url = "prejoinMRC920A?jtable=" + table;
		response.sendRedirect(url);
	}

	void doHTML(HttpServletRequest request, HttpServletResponse response,
			Form form, MRCAUDIT mrcAudit) {

		// create page data
		Map<String, Object> pageDataMap = new Hashtable<String, Object>();

		pageDataMap.put("form", form);
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		// The visitor must already be in the session under this key, because it is used below
		// without a null check.
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

		pageDataMap.put("qtype", form.qtype);
		pageDataMap.put("retrn", form.retrn);
		pageDataMap.put("mrcAudit", mrcAudit);

		Connection conn = getConn(request, " ");
		String desc = GARTANIAUtil.getAppDesc(conn, form.qtype, form.retrn, request);
		disconnect(conn, request);
		pageDataMap.put("desc", desc);

		String lib = visitor.getSessionLib();
		pageDataMap.put("lib", lib);

		pageDataMap.put("user", visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);
		
		// sorting setup
		pageDataMap.put("sort_col", "DATE");
		pageDataMap.put("sort_typ", "DESC");
		String sortCol = getRequestParam(request, "sort_col", null);
		// The defaults tell the template the list is newest first. Once sort_col is sent, sort_typ
		// falls back to ASC.
		String sortTyp = getRequestParam(request, "sort_typ", "ASC");
		if(sortCol != null) {
			pageDataMap.put("sort_col", sortCol);
			pageDataMap.put("sort_typ", sortTyp);
		}

		// prep for sorting/searching/paging
		String app = mrcAudit.getApp();
		List<AuditDetail> auditDetails = Auditing.auditDetails(app, lib);
		// Only ACTION, DATE or USER with exactly ASC or DESC is sorted. Any other pair keeps the
		// order Auditing returned.
		Stream<AuditDetail> stream = auditDetails.stream();

		// sorting
		if (sortCol == null)
			stream = stream.sorted(Comparator.comparing(AuditDetail::getDate).reversed());
		else if (sortCol.equals("ACTION") && sortTyp.equals("ASC"))
			stream = stream.sorted(Comparator.comparing(AuditDetail::getAction));
		else if (sortCol.equals("ACTION") && sortTyp.equals("DESC"))
			stream = stream.sorted(Comparator.comparing(AuditDetail::getAction).reversed());
		else if (sortCol.equals("DATE") && sortTyp.equals("ASC"))
			stream = stream.sorted(Comparator.comparing(AuditDetail::getDate));
		else if (sortCol.equals("DATE") && sortTyp.equals("DESC"))
			stream = stream.sorted(Comparator.comparing(AuditDetail::getDate).reversed());
		else if (sortCol.equals("USER") && sortTyp.equals("ASC"))
				stream = stream.sorted(Comparator.comparing(AuditDetail::getUser));
		else if (sortCol.equals("USER") && sortTyp.equals("DESC"))
			stream = stream.sorted(Comparator.comparing(AuditDetail::getUser).reversed());
		
		// searching
		String vAction = getRequestParam(request, "val_ACTION", "").trim();
		String vDate = getRequestParam(request, "val_DATE", "").trim();
		String vUser = getRequestParam(request, "val_USER", "").trim();
		String vData = getRequestParam(request, "val_DATA", "").trim();
		// Each non-blank search value is a case-insensitive substring match, and they combine with
		// AND. Action and date are matched on getActionX and getDatep, not on the getAction and
		// getDate used for sorting.
		if( !vAction.equals(""))
			stream = stream.filter(x -> x.getActionX().toLowerCase().contains(vAction.toLowerCase()));
		if( !vDate.equals(""))
			stream = stream.filter(x -> x.getDatep().toLowerCase().contains(vDate.toLowerCase()));
		if( !vUser.equals(""))
			stream = stream.filter(x -> x.getUser().toLowerCase().contains(vUser.toLowerCase()));
		if( !vData.equals(""))
			stream = stream.filter(x -> x.getAdditionalData().toString().toLowerCase().contains(vData.toLowerCase()));
		pageDataMap.put("val_ACTION", vAction);
		pageDataMap.put("val_DATE", vDate);
		pageDataMap.put("val_USER", vUser);
		pageDataMap.put("val_DATA", vData);

		// compute pages - and slice records
		auditDetails = stream.collect(Collectors.toList());

		int max_rows 		= getRequestParam(request, "max_rows", 15);
		int pageNum 		= getRequestParam(request, "pageNum", 1);

		int records 		= auditDetails.size();
		// Rounds up: 31 records at 15 per page give 2 pages plus a remainder of 1, so 3 pages, and
		// no records give 0. max_rows must be above zero, because the modulo throws on zero.
		int total_pages 	= (int)((1.0 * records) / max_rows);
		int remain 			= records % max_rows;
		total_pages 		= (remain > 0? total_pages+1 : total_pages);		
				
		int btn_top 		= getRequestParam(request, "btn_top", 0);
		int btn_next 		= getRequestParam(request, "btn_next", 0);
		int btn_prev 		= getRequestParam(request, "btn_prev", 0);
		int btn_end 		= getRequestParam(request, "btn_end", 0);
		
		int startIndex 		= 0;
		int endIndex 		= (records < max_rows ? records : max_rows);
		// btn_top keeps the first-page bounds set above and ignores pageNum.
		if(btn_top==1) { pageNum = 1; }
		else {
			// Only one button is honoured, checked in the order next, prev, end. prev never goes
			// below page 1.
			if(btn_next==1) 	{ pageNum++; } 
			else if (btn_prev==1)	{ pageNum = (pageNum == 1 ? 1 : pageNum-1); }
			else if (btn_end==1) 	{ pageNum = total_pages; }
			startIndex = (pageNum-1) * max_rows;
			// Stepping past the end goes back one page. With 31 records at 15 per page, next from
			// page 3 gives start 45, so page 3 is shown again with start 30 and end 31.
			if(records < startIndex) { pageNum--; startIndex = (pageNum-1) * max_rows; }
			endIndex = startIndex + max_rows;
			endIndex = (records < endIndex ? records : endIndex);
		}
		// The page is a subList view of the filtered list.
		auditDetails = auditDetails.subList(startIndex, endIndex);
		
		pageDataMap.put("max_rows", max_rows);
		pageDataMap.put("pageNum", pageNum);
		pageDataMap.put("total_rows", records);
		pageDataMap.put("total_pages", total_pages);

		pageDataMap.put("auditDetails", auditDetails); // add audit list to page

		// Interface help
		HelpSlider hh = new HelpSlider(ses);
		pageDataMap.put("InterfaceHelp", hh);

		// process html template
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		String skeleton = "AppAudit.html";
		String lib0 = "GARTANIA";
		String realpath = ServerProperties.mpowerWEB_INF;
		Class<?> cls = getClass();
		pageMaker.appPage(pageDataMap, lib0, skeleton, cls, writer, realpath);
		output(request, response, writer.toString());
	}

	public Form getForm(HttpServletRequest request) {
		Form form = new Form();
		String schema = getFenneLin(request);
		form.schema = schema;

		form.qtype = getRequestParam(request, "qtype", "");
		form.retrn = getRequestParam(request, "retrn", 0);

		// save application designation
		HttpSession ses = request.getSession();
		ses.setAttribute("keyappnumber001", "" + form.retrn);
		ses.setAttribute("keyqtype001", form.qtype);

		return form;
	}

	/**
	 * A SQLException is printed and null is returned.
	 */
	MRCAUDIT getHistory(HttpServletRequest request, Form form) {
		MRCAUDIT mrcAudit = null;
		try {
			mrcAudit = new MRCAUDIT(form.schema, form.qtype, form.retrn);
			String appSchema = Application.getAPPLLIB(request);
			Connection conn = getConn(request, " ");
			mrcAudit.loadResultSetForApp(conn, appSchema);
			// When the audit record has no creator, the author is taken from the application's
			// MRCDCTHEAD header, if one exists.
			if (mrcAudit.getAPPCRTUSR() == null || mrcAudit.getAPPCRTUSR().isEmpty())  {
				// fall back to retrieve the author directly from MRCDCTHEAD record
				String qli = Application.getUserLibFileQualifier(request);
				MRCDCTHEAD phead = MRCDCTHEAD.appHead(qli, form.qtype, form.retrn, conn);
				if (phead != null) {
					mrcAudit.setOrigAPPCRTUSR(phead.user);
				}
			}
			disconnect(conn, request);
		} catch (SQLException e) {
			e.printStackTrace();
			mrcAudit = null;
		}
		return mrcAudit;
	}

	/**
	 * Embedded installations use the licensed data source instead of the session one.
	 */
	public static String sessionDs(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		if (Embedded.isEmbedded()) {
			ds = visitor.getSessionDsLicensed();
		}
		return ds;
	}

	public void output(HttpServletRequest request,	HttpServletResponse response, String out) {
		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	public void outputJson(HttpServletRequest request,
			HttpServletResponse response, String out) {
		// Plain text is wrapped as a JSON message, so "Saved" becomes {"msg":"Saved"}. Text that
		// already starts with "{" is sent unchanged.
		if (!out.startsWith("{")) {
			JSONObject obj = new JSONObject();
			obj.put("msg", out);
			out = obj.toJSONString();
		}
		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Request state handed to the template as "form". The template reads it through these getters.
	 */
	public static class Form {
		String schema = "";
		String tableName = "";
		String tableDesc = "";
		String msg = "";
		int dltTable;

		String qtype = ""; 
		int retrn;

		public String getSchema() {
			return schema;
		}

		public String getTableName() {
			return tableName;
		}

		public String getTableDesc() {
			return tableDesc;
		}

		public String getMsg() {
			return msg;
		}

		public int getDltTable() {
			return dltTable;
		}

		public String getQtype() {
			return qtype;
		}

		public void setQtype(String qtype) {
			this.qtype = qtype;
		}

		public int getRetrn() {
			return retrn;
		}

		public void setRetrn(int retrn) {
			this.retrn = retrn;
		}
	}

}
