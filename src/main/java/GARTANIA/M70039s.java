/*
 * Handles a screen that adds text to a shared list of protected words and registers it as a label
 * in every enabled language, or otherwise renders a language page. doGet first builds a Page,
 * whose constructor sets its base table through setFiles, and reads the request. With func=trans
 * it rewrites the protected-words file, calls resetRule to update each language's label bundle,
 * and redirects. Any other func fills a page map with the language code, navigation data and page
 * attributes, renders the skeleton through PageMaker and sends the result. Field holds one
 * retrieval row as paired raw and display values, and formatResult copies formatted raw values
 * into the display half.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.LangCode;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70039s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(M70039s.class);

	public static String SES_LANG_ROWS = "ses-list-of-language";
	public static String statusMsg = "Translation in progress...";
	public static String statusName = "";

	/*******************************************************************************
	 * ===============>> doGet method <<===============
	 ******************************************************************************/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Runs on every GET; the trans branch returns early, so the closing "ends" log line is
		// written only on the page-render path.
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// 1. Declare objects for page attributes
		Page attr = new Page();

		// 2. Create fields. Values and attributes for each search fields can be changed.
		List appfields = applyRequestsToAppfields(request, response, attr);

		// 3. Get the requests for this appliation.
		String reqMsg = getRequests(request, response, attr);
		// Any non-null message from getRequests stops the request here, before any file work or
		// page rendering.
		if (reqMsg != null)
			return;

		// 4. Declare variables.
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		// Sets up the SQL builder for the configured database type, although no statement is built
		// in this method and sqlstmtCopy stays null when passed on below.
		SqlBuilderFactory.instance(_appConfig.dbtype);

		List records = new ArrayList();
		
		ServletContext context = getServletContext();
		String sep = File.separator;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		// The conf folder path is passed to resetRule, where MpowerConfig reads the enabled
		// languages from it.
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
		String bundleLoc = mpowerRoot + "proddata" + sep + "languages" + sep;
		String worklib = attr.getWorkLib();
		
		// All three parameters default to an empty string, so a missing func simply falls through
		// to the page-render path.
		String func = getRequestParam(request, "func", "");
		String lang = getRequestParam(request, "lang", "");
		String entext = getRequestParam(request, "entext", "");
		if (func.equals("trans")) {
			String protectFile = bundleLoc + LangUtil.PROTECTED_WORDS;
			File pfile = new File(protectFile);
			// FileUtils.readFileToString throws an IOException when the file does not exist, and
			// that exception leaves doGet before anything is written.
			String oldFile = FileUtils.readFileToString(pfile, "UTF-8");
			String fileText = entext;
			// The old content is trimmed and the new text goes on its own line. For example,
			// "alpha\nbeta\n" plus "gamma" becomes "alpha\nbeta\ngamma", so repeated calls never
			// stack blank lines.
			if (oldFile != null)
				fileText = oldFile.trim() + "\n" + entext;
			
			FileUtils.writeStringToFile(pfile, fileText, "UTF-8");
			// The bundles are updated only after the protected-words file has been written, so
			// both carry the same text.
			resetRule(mpowerConf, bundleLoc, worklib, entext);
			
			String url = "GARTANIA.I70042s";
			// The redirect target is relative, so the browser resolves it against this servlet's
			// own path.
			response.sendRedirect(url);
			return;
		}

		// 7. Create a page map to store objects.
		Map pageDataMap = setDataForPage(records, request, response);
		// "lango" holds the country code that LangCode derives from the requested language, while
		// "langcode" keeps the raw parameter as it was sent.
		pageDataMap.put("lango", LangCode.countryCode(lang));
		pageDataMap.put("langcode", lang);

		// 8. Put needed variables here.
		pageDataMap.put("page", attr);
		ConditionalNav navObj = new ConditionalNav();
		// ConditionalNav adds its navigation entries straight into pageDataMap, so it must run
		// after the map exists and before the page is rendered.
		navObj.setNavobj(pageDataMap, request, 2, null);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// 40. Call PageMaker instance to create servlet page.
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name on the attributes replaces the default skeleton; a blank or
		// whitespace-only name keeps _skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer,
				path, attr.getPreview());
		// A 500 is sent only when PageMaker reports a message and also produced no output; partial
		// output with a message is still sent to the client.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}

		// 41. Send the page back to the client cleanup sql statement.
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Reads the enabled language codes from the configuration XML, then writes a single entry,
	 * keyed by protectedStr, into the app-label bundle of each of those languages.
	 */
	void resetRule(String mpowerConf, String bundleLoc, String worklib, String protectedStr) {
		MpowerConfig mconf = new MpowerConfig();
		List<XmlElement> enabled = mconf
				.elementObject(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
		List<String> langList = new ArrayList<String>();
		for (XmlElement ele : enabled)
			langList.add(ele.getValue());
		String[] langs = langList.toArray(new String[0]);

		Hashtable<String, String> entries = new Hashtable<String, String>();
		// Each run of two or more whitespace characters becomes one hyphen, while single spaces
		// stay. For example, "Order  No" gives the key "Order-No", but "Order No" stays unchanged.
		String key = protectedStr.replaceAll("\\s{2,}", "-");
		entries.put(key, protectedStr);
		WorkPropertyFile workFile = new WorkPropertyFile(null);
		String baseName = LangUtil.APP_LABELS;
		// With no enabled languages the loop does nothing and no bundle is touched.
		for (String langcode : langs)
			workFile.updateEntries(entries, baseName, langcode, null, bundleLoc);
	}

	/*******************************************************************************
	 * ===============>> Initial application attributes <<===============
	 ******************************************************************************/
	public void initApplicationAttributes() {
		_appName = "M70039";
		_appNumber = 70039;
		_library = "GARTANIA";
	}

	/*******************************************************************************
	 * ===============>> Apply requests received <<===============
	 ******************************************************************************/
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		return attr.appFields();
	}

	/*******************************************************************************
	 * ===============>> Do some calculations on hitems which are of the
	 * retrieval fields <<===============
	 ******************************************************************************/
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
	}

	/*******************************************************************************
	 * ===============>> Set system values <<===============
	 ******************************************************************************/
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	}

	/*******************************************************************************
	 * ===============>> Format data result <<===============
	 ******************************************************************************/
	void formatResult(List rows, List appfields) {
		// Each row's raw value (the _o getter) is formatted against the app fields and stored in
		// the matching display field. This only works after the raw values have been filled.
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		}
	}

	/*******************************************************************************
	 * ===============>> dynamic usage: Hint to let you use field in string format <<===============
	 ******************************************************************************/
	String fieldValue(String name, Field row) {
		// Name matching is exact and case-sensitive; an unknown name is logged and yields an empty
		// string rather than null.
		if (name.equals("RECRD"))
			return row.getRECRD();
		else if (name.equals("FILDS"))
			return row.getFILDS();
		else if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		else if (name.equals("CALCULA002"))
			return row.getCALCULA002();
		else
			log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/*******************************************************************************
	 * ===============>> Create a resultRow for retrieval <<===============
	 ******************************************************************************/
	static class Mapper implements MrcRowMapper {
		/**
		 * Ignores the result set and index and always returns a new Field, so every mapped row
		 * holds empty strings and rtndata "[]".
		 */
		@Override
		public Object mapRow(ResultSet rs, List dct01s, int index, String tableType)
				throws SQLException {
			return new Field();
		}
	}

	/*******************************************************************************
	 * ===============>> Field for page retrieval <<===============
	 ******************************************************************************/
	public static class Field {
		/**
		 * Each column has two strings: the plain one holds the display value and the _o one the
		 * raw value that formatResult reads.
		 */
		private String RECRD = "";
		private String RECRD_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";
		private String rtndata = "[]";

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		public String getFILDS() {
			return FILDS;
		}

		public void setFILDS(String value) {
			FILDS = value;
		}

		public String getFILDS_o() {
			return FILDS_o;
		}

		public void setFILDS_o(String value) {
			FILDS_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			CALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return CALCULA003;
		}

		public void setCALCULA003(String value) {
			CALCULA003 = value;
		}

		public String getCALCULA003_o() {
			return CALCULA003_o;
		}

		public void setCALCULA003_o(String value) {
			CALCULA003_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}

	/*******************************************************************************
	 * ===============>> Page attribute <<===============
	 ******************************************************************************/
	public static class Page extends PageAttr {
		/**
		 * The rls_ and val_ pairs are the inputs that setAdvSearchValues passes, per column, to
		 * setSearchValue.
		 */
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";

		/*******************************************************************************
		 * ===============>> constructor <<===============
		 ******************************************************************************/
		public Page() {
			// setFiles runs in the constructor, so sqlFiles and the join, where and logical
			// settings are already in place before doGet uses the page.
			setFiles();
		}

		/*******************************************************************************
		 * ===============>> Set Search Value <<===============
		 ******************************************************************************/
		public void setAdvSearchValues(List fields) {
			// Search values are applied in the same column order as appFields declares them.
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
		}

		/*******************************************************************************
		 * ===============>> Getters and Setters <<===============
		 ******************************************************************************/
		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}

		public String getRls_FILDS() {
			return rls_FILDS;
		}

		public void setRls_FILDS(String rls) {
			rls_FILDS = rls;
		}

		public String getVal_FILDS() {
			return val_FILDS;
		}

		public void setVal_FILDS(String val) {
			val_FILDS = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			val_CALCULA002 = val;
		}

		/*******************************************************************************
		 * ===============>> Fields section <<===============
		 ******************************************************************************/
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			// ====>> parameters for the AppField method: AppField("fieldName", fieldLength,
			// "dataFormat", "upperCase", "displayFormat", "codeList", applicationDigits, "changeCode"
			// "LabelValue", "defaultValue");

			// ---------- RECRD -------------------
			fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
			// RECRD is the only field given a key, sorted ascending.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			// ---------- FILDS -------------------
			fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
			fields.add(fld);

			// ---------- CALCULA001 -------------------
			fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "");
			// The two CALCULA fields are flagged as calculated fields through setCalc instead of
			// being plain columns.
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);

			// ---------- CALCULA002 -------------------
			fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);

			// addLogicals runs last, after all declared fields have been added to the list.
			addLogicals(fields);
			return fields;
		}

		// FROM FILE: FENNELIN01 + JOIN:
		void setFiles() {
			// The alias T01 is attached to the base table name.
			String sqlFile = "GARTANIA.FENNELIN01 T01";
			// Used to build join file list
			boolean hasJoinFile = false;
			// Join files, from File field info
			String[] sqlJoinFile = null;

			String[] sqlJoins = null;
			String sqlJoinType = null;
			// INCLUDE logical files
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;

			// ---> BASE
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			// The base table always sits at index 0 and any join tables follow from index 1. Since
			// sqlJoinFile is null here, sqlFiles holds only the base table.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			// ====== JOIN POSITION BEGIN
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			// ====== JOIN POSITION END
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
	
}
