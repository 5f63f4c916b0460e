/*
 * Serves a workflow designer page for one application and saves its layout. doGet resolves the
 * library, application number and query type from the request or the session. If jsonstr is
 * present, it stores the JSON through saveLayout as a file that apps later reads back into
 * AppRelated objects. Otherwise it looks up the application's template file in the database,
 * derives grid flags from its name, reads the template style and AI assistant setting, fills a
 * page data map and renders it with PageMaker before sending it. The nested Page class fixes the
 * base table that the page attributes use.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.web20.AppRelated;
import mrc.web20.AppRelations;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WorkflowDesigner extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger( this.getClass() );
	private static Gson gson = new Gson();
	/**
	 * Format takes qtype, then retrn, so qtype "M" and retrn 12 give
	 * app_relations_layout_M12.json. saveLayout and apps both build the name this way, so they
	 * reach the same file.
	 */
	public static String LAYOUT_FILE = "app_relations_layout_%s%s.json";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		Page attr = new Page();
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests stops the request here, and this method writes
		// nothing further.
		if (msg0 != null)
			return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		List records = new ArrayList();

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);

		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		pageDataMap.put("rights", rights);
		pageDataMap.put("page", attr);
		pageDataMap.put("Dropdown", new Dropdown(request, response, ""));
		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj(pageDataMap, request, 5, null);
		String desc = (String) session.getAttribute("keyappdesc001");
		if (desc == null)
			desc = "DESC_IS_NULL";
		// Values fall back from the request to the session: lib to keymrcdct, and retrn to
		// keyappnumber001 when the parameter is 0 or absent.
		String type=Util.getRequestParam(request, "type", "1");;
		String lib=Util.getRequestParam(request, "lib", null);;
		if(lib==null) 
			lib = getFenneLin(request);
		int retrn=Util.getRequestParam(request, "retrn", 0);
		if(retrn==0) 
			retrn = getAppNumber(request,0);
		String qtype=Util.getRequestParam(request, "qtype", "");
		String retrnp=Integer.toString(retrn);
		
		String json = Util.getRequestParam(request, "jsonstr", "");
		// A non-empty jsonstr turns the request into a save: the layout is written to disk and the
		// method returns without rendering a page.
		if(!json.equals("")) {//save
			saveLayout(request, lib, type, qtype, retrn, json);
			return;
		}
		
		InputStream is = this.getClass().getResourceAsStream("WorkflowDesigner.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer html = new StringBuffer();
		while (br.ready()) {
			html.append(br.readLine() + "\n");
		}
		br.close();
		is.close();
		
		getDbtype(request);
		
		GARTANIABaseServlet serv =new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, " ");
		
		new AppRelations();
		String datasource = MetaUtil.dsFromAppContext(request);
		String template = getTemplate(datasource, retrn, lib);
		
		// grid flags are derived from the template file name
				boolean isGridUpdate = false;
				boolean isGridAdd = false;
				if(template !=null && template.contains("grid_update")) {
					isGridUpdate=true;
				}
				if(template !=null && template.contains("grid_add")) {
					isGridAdd=true;
				}
		
		serv.disconnect(conn, request);
		
		html.toString();
		
		String program = (String) session.getAttribute("KEY_SES_APPNAM");
		// Without a program name in the session, one is built from qtype and retrn padded to five
		// digits; for example, qtype "M" and retrn 42 give "M00042".
		if (program == null)
			program = qtype + String.format("%05d", retrn);
		MpowerConfig mconf2=new MpowerConfig();
		String mpowerRoot=MrcUtilComm.mpowerRoot(context);
		String mpowerConf=mpowerRoot+File.separator+"proddata"+File.separator+"conf"+File.separator;
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		// The template style version comes from the library's configuration and defaults to 0; a
		// non-numeric value throws NumberFormatException.
		int templateStyle = Integer.parseInt(mconf2.stringProperty(mpowerConf,lib, "Application_Options.template_style_version[@value]", "0"));
		ApplicationMetadata diskModel = modelUtil.getModel(retrn, lib, qtype);
		pageDataMap.put("program", program);
		pageDataMap.put("type", type);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrnp);
		pageDataMap.put("lib", lib);
		pageDataMap.put("isAIAssistant", diskModel.getAppModel().isAiAssistant() ? 1 : 0);
		pageDataMap.put("templateStyle", templateStyle);
		pageDataMap.put("template", template);
		pageDataMap.put("isGridUpdate", isGridUpdate ? "true" : "false");
		pageDataMap.put("isGridAdd", isGridAdd ? "true" : "false");
		pageDataMap.put("langEnabled", LanguageProperties.langEnabled() ? "true" : "false");
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = "WorkflowDesigner.html";
		// A non-blank page name from the request attributes replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, lib, userSkeleton, this.getClass(), writer, path,
				attr.getPreview());
		// Rendering counts as failed only when makePage returns a message and the writer is empty;
		// a message with some output still goes on to be sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	/**
	 * Writes the JSON as given into the library's folder under the class folder, replacing any
	 * existing file. An IOException is only printed, so the caller never learns that the save
	 * failed.
	 */
	void saveLayout(HttpServletRequest req,String lib,String type,String qtype,int retrn,final String json){
		String fileName= String.format(LAYOUT_FILE,qtype, retrn);
		ServletContext context=getServletContext();
		String sep=File.separator;
		String file=MrcUtilComm.mrcjavaClassFolder( context)+lib+sep+fileName;
		try {
			FileUtils.writeStringToFile(new File (file), json);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the application number from the session in base 10. The default is returned only when
	 * the attribute is absent, and a non-numeric value throws NumberFormatException.
	 */
	public int getAppNumber(HttpServletRequest request,int dft) {
		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null)
			return dft;
		return Integer.parseInt(num, 10);
	}

	/**
	 * The left outer joins keep the MRCDCTAPPS row even when no template matches, so FTLFILE can
	 * be null. Any exception is printed and leaves the result as the empty string.
	 */
	public String getTemplate(String datasource, int retrn,String lib) {
		String templateFile="";
				String sql = "SELECT C.FTLFILE FROM " + lib + ".MRCDCTAPPS A "
				+ "left OUTER JOIN MRCAPPLLIB.FENNELIN88 B ON A.APP_TYPE = B.CSMODL AND A.TEMPLATE_NUM = B.\"CSAPP#\""
				+ " left OUTER JOIN MRCAPPLLIB.MRCTPLFILE C ON B.CSMODL = C.CSMODL AND B.\"CSAPP#\" = C.CSAPPNUM AND C.MRCFILTYPE = 1 "
				+ "WHERE A.RETRN = ? AND A.APP_TYPE = 'M'";
		
		Object[] values = {retrn};
		try {
					Map<String, Object> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForMap(sql, values);
					templateFile = (String) resultSet.get("FTLFILE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templateFile;
	}
	
	/**
	 * Reads back the file that saveLayout writes. A missing file, a read error or JSON that parses
	 * to null all give an empty list.
	 */
	List<AppRelated> apps(final HttpServletRequest req,String lib,String type,String qtype,int retrn){
		List<AppRelated> apps=new ArrayList<>();
		File f=null;
		String fileName= String.format(LAYOUT_FILE,qtype, retrn);
		ServletContext context=getServletContext();
		String sep=File.separator;
		String file=MrcUtilComm.mrcjavaClassFolder( context)+lib+sep+fileName;
		
		f=new File(file);
		if(! f.exists()) return apps;
		try {
			String json = FileUtils.readFileToString(f);
			Type token=new TypeToken<List<AppRelated>>(){}.getType();
			apps=gson.fromJson(json, token);
		} catch (IOException e) {
			e.printStackTrace();
		}
		apps= apps==null?new ArrayList<>():apps;
		return apps;
	}
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	/**
	 * These values name the servlet in the closing log line of doGet.
	 */
	public void initApplicationAttributes() {
		_appName = "ManageData";
		_appNumber = 2;
		_library = "GARTANIA";
	}

	/**
	 * Returns the session's keymrcdct, or the fixed text DCT_IS_NULL when it is absent, which
	 * doGet then uses as the library.
	 */
	public String getFenneLin(HttpServletRequest request) {
		HttpSession ses = request.getSession();

		String dct = (String) ses.getAttribute("keymrcdct");
		if (dct == null)
			return "DCT_IS_NULL";
		return dct;
	}

	public int getDbtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();

		Integer dbTypeValue = (Integer) ses.getAttribute("db-type-of-session");
		return dbTypeValue;
	}

	/**
	 * Page attributes for this servlet: a single base table with no joins, logicals or where
	 * clauses.
	 */
	public static class Page extends PageAttr {

		void setFiles() {

			String sqlFile = "GARTANIA.FENNELIN01 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = null;

			// The base table always sits at index 0. Join files would follow from index 1, but
			// sqlJoinFile is null, so none are added.
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

		/**
		 * Returns null, so no field list is supplied.
		 */
		public java.util.List appFields() {
			return null;
		}
	}
}
