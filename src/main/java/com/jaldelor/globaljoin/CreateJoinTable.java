/*
 * Servlet that starts a new join table: a request without the jsonstr parameter renders an empty
 * form, and a request with it reads the form, validates it and redirects to prejoinMRC920A.
 * Validation only checks that the name and description are not blank and that no FENNELIN01 record
 * with that name exists. The new FENNELIN01 record is not written to the database here. It is
 * parked in the session under DATAVIEW_NAME, and I00091Obj.addField inserts it when the first join
 * field is added. Any validation message re-renders the same page with the form values kept.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;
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
import java.util.Hashtable;
import java.util.Map;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class CreateJoinTable extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(CreateJoinTable.class);
	/**
	 * Session attribute key shared with I00091Obj.addField, which reads the pending FENNELIN01
	 * record from it and sets it to null after inserting it.
	 */
	public static String	DATAVIEW_NAME = "dataview name";
	
    /**
     * Only whether jsonstr is present matters; its content is never read, and the form values come
     * from separate request parameters.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
		log.info("Create table start...");
		Map<String, Object> pageDataMap = new Hashtable<>();
		String jsonstr = getRequestParam(request, "jsonstr", null);
		if (jsonstr == null) {
			pageDataMap.put("form", new Form());
			doHTML(request, response, pageDataMap);
			return;
		}
		// create the table from the submitted form
		Form form = getForm(request);
		// editAndInsert returns exactly "ok" on success; any other string is a message to show the
		// user, so the comparison must stay on that literal.
		String msg = editAndInsert(request, form);
		// if error msg
		if (!msg.equals("ok")) {
			form.msg = msg;
			pageDataMap.put("form", form);
			doHTML(request, response, pageDataMap);
			return;
		}
		// after success, open joinPrejoin page to choose prejoin fields & table name
		String table = GARTANIAUtil.encodeForUrl(form.tableName);
		String url = "prejoinMRC920A?jtable="+table;
		response.sendRedirect(url);
    }


    /**
     * Builds the template model and renders CreateJoinTable.html through PageMaker into a
     * StringWriter, then sends the text as an ajax response. lib keeps the session library as is,
     * while lib2 is lower-cased for PostgreSQL, e.g. MYLIB becomes mylib. hide becomes "hide" only
     * for ADVANTAGE.
     */
    void doHTML(HttpServletRequest request, HttpServletResponse response, Map<String, Object> pageDataMap) {
		HttpSession ses = request.getSession();
		// the key to get visitor
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        String library = visitor.getSessionLib();
        int dbtype = getDbtype(request);
        if (Embedded.isEmbedded()) {
        		// In embedded mode the database type comes from the session instead of getDbtype,
        		// and the cast unboxes it, so the attribute must hold an Integer.
        		dbtype = (int) ses.getAttribute("db-type-of-session_licensed");
        }
        if (dbtype==Platform.POSTGRESQL) {
        		library=library.toLowerCase();
        		}
		pageDataMap.put("lib", visitor.getSessionLib());
		pageDataMap.put("lib2", library);
		pageDataMap.put("user", visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);

		HelpSlider helpSlider = new HelpSlider(ses);
		pageDataMap.put("InterfaceHelp", helpSlider);
		pageDataMap.put("hide", "");
		if (dbtype==Platform.ADVANTAGE) pageDataMap.put("hide", "hide");
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		String skeleton = "CreateJoinTable.html";
		String lib0 = "GARTANIA";
		String realpath = ServerProperties.mpowerWEB_INF;
		Class<?> cls = this.getClass();
		pageMaker.appPage(pageDataMap, lib0, skeleton, cls, writer, realpath);
		output(request, response, writer.toString());
    }

	/**
	 * Defaults: schema comes from getFenneLin, tableName is upper-cased, tableDesc falls back to
	 * that upper-cased name, and dltTable falls back to 3. For example, tableName "orders" with no
	 * tableDesc gives ORDERS and ORDERS.
	 */
	public Form getForm(HttpServletRequest request) {
		Form form = new Form();
		String schema  = getFenneLin(request);
		form.schema = getRequestParam(request, "schema", schema);
		String tableName = getRequestParam(request, "tableName", "");
		form.tableName = tableName.toUpperCase();
		form.tableDesc = getRequestParam(request, "tableDesc", form.tableName);
		form.dltTable = getRequestParam(request, "dltTable", 3); 
		return form;
	}

	/**
	 * The checks run in order: blank name, blank description, then an existing FENNELIN01 record
	 * under the user's qualifier. The connection is released right after the lookup. On success
	 * the new record replaces any earlier pending one in the session, so only the last created
	 * table is remembered.
	 */
	String editAndInsert(HttpServletRequest request, Form form) {
		if (StringUtils.isBlank(form.tableName)){
			return "Please enter a table name.";
		}
		if (StringUtils.isBlank(form.tableDesc)){
			return "Please enter a table description.";
		}
		String msg = "ok";
    		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request," ");
        FENNELIN01 dct01=FENNELIN01.recordByKey1(qualifier, form.tableName, conn);
    		disconnect(conn,request);
    		if (dct01!=null) {
    			msg = "Table name already exists in dictionary."; 
    			return msg;
    			}
		dct01=new FENNELIN01();
		String table=form.tableName.toUpperCase();
		dct01.RECRD=table;
		dct01.FILDS=form.tableDesc;
		// temp save dct01 record under session, to be inserted when the first join field is added
		request.getSession().setAttribute(DATAVIEW_NAME, dct01);
		return msg;
	}


	/**
	 * Returns the visitor's data source, switching to the licensed data source in embedded mode.
	 */
	public static String sessionDs(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		// the key to get visitor
		String sesKeyVisitor = "MRCPSses-key-visitor";
		
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		if (Embedded.isEmbedded()) {
			ds = visitor.getSessionDsLicensed();
		}
		return ds;
	}


	/**
	 * An IOException while sending is only logged and not rethrown, so callers carry on as if the
	 * output succeeded.
	 */
	public void output(HttpServletRequest request, HttpServletResponse response, String out) {
		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Text not starting with "{" is wrapped as a JSON object, e.g. Join deleted too becomes
	 * {"msg":"Join deleted too"}. Text that already starts with "{" is sent unchanged without
	 * checking that it is valid JSON.
	 */
	@SuppressWarnings("unchecked")
	public void outputJson(HttpServletRequest request, HttpServletResponse response, String out) {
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
	 * Carries the values back to the template through its getters; msg stays empty unless
	 * editAndInsert returned an error.
	 */
	public static class Form{
		String schema ="";
		String tableName ="";
		String tableDesc ="";
		String msg="";
		int dltTable;
		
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
		
	}
	
}
