/*
 * Answers AJAX requests that define a database table from form fields, check those fields against
 * a field dictionary, create the table and record it in the MRCDCTAA catalog table. doGet has two
 * paths. With edit_field=y it checks one field's attributes and replies with plain text. Otherwise
 * a jsonstr parameter starts the full path: read the form (getForm, getRows), validate it
 * (editForm, checkField), check for the table or drop it, create it (createTable), then insert the
 * catalog row (writeDCTAA). Several methods replace getDbtype's value with the session's licensed
 * type when Embedded.isEmbedded() is true. Replies go out as raw text through output or as JSON
 * through outputJson.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.http.Util;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.MRCDCTAA;
import mrc.servlet.CreateDBTable2A;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class CreateTable2 extends GARTANIABaseServlet {
	
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(CreateTable2.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("Create table start...");
		
		// The single-field check short-circuits the table path; a null result from editField is
		// reported as "ok".
		String editField = getRequestParam(request, "edit_field", "");
		if (editField.equals("y")) {
			String msg = editField(request);
			msg = msg == null ? "ok" : msg;
			output(request, response, msg);
			return ;
		}
		
		String jsonstr = getRequestParam(request, "jsonstr", null);
		// Without jsonstr the request ends and no response body is written.
		if (jsonstr == null) {
			return;
		}
		
		Form form = getForm(request);
		String msg = editForm(request, form);
		// Success is the literal "ok"; any other value is either a plain message or a JSON object
		// string, which outputJson passes through unchanged.
		if (!msg.equals("ok")) {
			outputJson(request, response, msg);
			return ;
		}
		
		// check if table exist
		CreateDBTable2A ct = tableCreator(request);
		String tableName = ct.fullTableName(form.schema, form.tableName);
		String ds = sessionDs(request);
		
		// dltTable 3, which getForm uses as its default, refuses to continue if the table exists;
		// dltTable 1 drops it first; any other value does neither.
		if (form.dltTable == 3) {
			boolean exist = HelperUtil.checkTableExists(ds, tableName);
			if (exist) {
				msg = "Table already exists.";
				outputJson(request, response, msg);
				return ;
			}
		}
		
		// short pause before dropping/creating the table
		try {
		    Thread.sleep(800);
		} catch(InterruptedException ex) {
		    ex.printStackTrace();
		}

		if (form.dltTable == 1) { // drop the existing table
			boolean printError = false;
			String delete = "DROP TABLE " + tableName;
			// The drop's result is ignored and runSql is told not to print errors, so creation is
			// attempted regardless.
			HelperUtil.runSql(ds, delete, printError );
		}
		
		// create table
		msg = createTable(request, form);
		
		outputJson(request, response, msg);
		
	}
	
	/**
	 * Builds the data for CreateTable2.html from the session Visitor, which must be present
	 * because it is dereferenced without a null check. lib keeps the session library as is, lib2
	 * is lowercased for PostgreSQL, and hide becomes "hide" for ADVANTAGE databases.
	 */
	void doHTML(HttpServletRequest request,	HttpServletResponse response) {
		Map<String, Object> pageDataMap = new Hashtable<String, Object>();
		
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		
		String library = visitor.getSessionLib();
		
		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded()) {
			// The cast unboxes the attribute, so in embedded mode the licensed type must be set in
			// the session.
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}

		if (dbtype == Platform.POSTGRESQL) {
			library = library.toLowerCase();
		}
		
		
		pageDataMap.put("lib", visitor.getSessionLib());
		pageDataMap.put("lib2", library);
		pageDataMap.put("user", visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);

		HelpSlider hh =  new HelpSlider(ses);
		pageDataMap.put("InterfaceHelp", hh);
	
		pageDataMap.put("hide", "");
		if (dbtype == Platform.ADVANTAGE) {
			pageDataMap.put("hide", "hide");
		}
		
		PageMaker pageMaker = new PageMaker();
		
		StringWriter writer = new StringWriter();
		String skeleton = "CreateTable2.html";
		String appLib = "GARTANIA";
		String realpath = ServerProperties.mpowerWEB_INF;
		Class<?> cls = this.getClass();
		
		String msg = pageMaker.appPage(pageDataMap, appLib, skeleton, cls, writer, realpath);
		// The rendered output is sent whatever message appPage returned.
		output(request, response, writer.toString());
		if (msg != null && writer.toString().length() == 0) {
			
		}
		
	}

	/**
	 * Defaults: schema falls back to getFenneLin's value, tableDesc to the table name, and
	 * dltTable to 3.
	 */
	public Form getForm(HttpServletRequest request) {
		Form form = new Form();
		
		String schema = getFenneLin(request);
		form.schema = getRequestParam(request, "schema", schema);
		form.tableName = getRequestParam(request, "tableName", "");
		form.tableDesc = getRequestParam(request, "tableDesc", form.tableName);
		form.dltTable = getRequestParam(request, "dltTable", 3);
		getRequestParam(request, "jsonstr", "");
		
		List<Row> rows = getRows(request);
		
		form.rows = rows;
		
		return form;
	}
	
	List<Row> getRows(HttpServletRequest request) {
		List<Row> rows = new ArrayList<Row>();
		
		// Fields arrive as indexed parameters, so numFields=3 reads FLDNAME_0 to FLDNAME_2.
		// Non-numeric length, decimals or type become 0 through NumberUtils.toInt, while flddecp
		// keeps the raw decimals text.
		int numFields = Util.getRequestParam(request, "numFields", 0);
		for (int i = 0; i < numFields; i ++) {
			int seq = i;
			String name = Util.getRequestParam(request, "FLDNAME_" + i, "");
			String len = Util.getRequestParam(request, "FLDLENG_" + i, "");
			String dec = Util.getRequestParam(request, "FLDDECI_" + i, "");
			String type = Util.getRequestParam(request, "FLDTYPE_" + i, "");
			String other = Util.getRequestParam(request, "OTHER_" + i, "");
			
			Row row = new Row();
			row.seq = seq;
			row.fldname = name;
			row.fldlen = NumberUtils.toInt(len,  0);
			row.flddec = NumberUtils.toInt(dec,  0);
			row.flddecp = dec;
			row.fldtype = NumberUtils.toInt(type, 0);
			row.other = other;
			rows.add(row);
		}
		
		// seq equals the loop index, so this ascending sort keeps the order in which the rows were
		// read.
		Collections.sort(rows, new Comparator<Row>() {
			@Override
			public int compare(Row o1, Row o2) {
				if (o1.seq == o2.seq)
					return 0;
				return o1.seq > o2.seq ? 1 : -1;
			}
			
		});
		
		return rows;
		
	}
	
	/**
	 * Checks run in order and stop at the first failure: table name, schema, then for each row a
	 * blank name, a zero length (allowed only for type 99) and a case-insensitive duplicate, so
	 * "id" and "ID" clash. Only when all of these pass are the rows compared with the dictionary.
	 * Any mismatches come back as a JSON string holding msg and fields.
	 */
	String editForm(HttpServletRequest request, Form form) {
		
		if (StringUtils.isBlank(form.tableName)) {
			return "Please enter a table name.";
		}
		if (StringUtils.isBlank(form.schema)) {
			return "Please enter a schema name.";
		}
		
		List<String> names = new ArrayList<String>();
		for (Row row: form.rows) {
			if (StringUtils.isBlank(row.fldname)) {
				return "Field name cannot be blank.";				
			}
			if (row.fldlen == 0 && row.fldtype != 99) {
				return "Field length cannot be blank."; 
			}
			if (names.contains(row.fldname.toUpperCase())) {
				return "Field name cannot be the same."; 
			}
			names.add(row.fldname.toUpperCase());
		}
		
		JSONObject obj = new JSONObject();
		List<List<String>> flds = new ArrayList<List<String>>();
		for (Row row: form.rows) {
			List<String> fld = checkField(request, row);
			if (fld != null) { 
				flds.add(fld);
			}
		}
		
		if (flds.size() > 0) {
			obj.put("msg", "Fields already exist with different attributes. Please choose to use an alias field or the field name/attributes already registered to the dictionary using the buttons next to each field below");
			obj.put("fields", flds);
			return obj.toJSONString();
		}
		
		return "ok";
	}

	/**
	 * Returns null when the field is not in the dictionary or matches its length and decimals.
	 * Otherwise it returns six items: name, dictionary length, dictionary decimals, alias,
	 * requested length and requested decimals. For type 0, flddec 2 becomes "02" for the
	 * comparison; other types use two spaces. A leading zero is stripped for display, so "02" is
	 * shown as "2".
	 */
	List<String> checkField(HttpServletRequest request, Row row) {
		List<String> rt = null;
		// The connection is released through disconnect on each of the three return paths below.
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request); 
		
		String name = row.fldname;
		
		int dbtype = getDbtype(request);
		
		HttpSession ses = request.getSession();
		if (Embedded.isEmbedded()) {
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		// The name is uppercased before the dictionary lookup when dbtype is below 2.
		if (dbtype < 2) name = name.toUpperCase();
		
		FENNELIN02 dict = FENNELIN02.recordByFIELDFromDB(qli, name, conn);
		if (dict == null) {
			disconnect(conn, request);
			return null;
		}
		String rowdc = "  ";
		if (row.fldtype == 0) {
			rowdc = row.flddec < 10 ? "0" + row.flddec : "" + row.flddec;
		}
		
		if (dict.FLDLN == row.fldlen && dict.FLDDC.equals(rowdc)) {
			disconnect(conn, request);
			return null;
		}
		
		rt = new ArrayList<String>();
		rt.add(name);
		rt.add("" + dict.FLDLN);
		String dc = dict.FLDDC;
		dc = dc.startsWith("0") ? dc.substring(1) : dc;
		rt.add(dc);
		
		// An alias already registered with the requested length and decimals is reused; newAlias
		// is asked for one only when none exists.
		String alias = FENNELIN02.existingAlias(qli, name, row.fldlen, rowdc, conn);
		if (alias == null) {
			alias = FENNELIN02.newAlias(qli, name, row.fldlen, rowdc, conn);
		}
		rt.add(alias);
		rt.add("" + row.fldlen);
		dc = rowdc.startsWith("0") ? rowdc.substring(1) : rowdc;
		rt.add(dc);
		
		disconnect(conn, request);
		return rt;
	}
	
	/**
	 * Returns null when name, len or dec is missing or when the field is not in the dictionary;
	 * otherwise it returns fieldHasDiffAttr's message. Decimals are normalised as in checkField: a
	 * type other than "0" gives two spaces, and type 0 with dec "5" gives "05".
	 */
	String editField(HttpServletRequest request) {
		String msg = null;
		
		String name = getRequestParam(request, "name", null);
		String lenp = getRequestParam(request, "len", null);
		String dec = getRequestParam(request, "dec", null);
		String type = getRequestParam(request, "type", "");
		if (name == null || dec == null || lenp == null) {
			return null;
		}
		if (! type.equals("0")) {
			dec = "  ";
		} else {
			if (dec.trim().length() == 1) {
				dec = "0" + dec.trim();
			}
		}
		
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		
		int dbtype = getDbtype(request);
		if (dbtype < 2) name = name.toUpperCase();
		
		boolean exist = FENNELIN02.recordExist(qli, name, conn);
		if (!exist) {
			disconnect(conn, request);
			return null;
		}
		
		// len is parsed only after the existence check, and a non-numeric value throws
		// NumberFormatException.
		int len = Integer.parseInt(lenp);
		
		msg = FENNELIN02.fieldHasDiffAttr(qli, name, len, dec, conn);
		
		disconnect(conn, request);
		return msg;
	}
	
	/**
	 * A non-null runSql result is the create error and is returned as is. After a successful
	 * create, the catalog insert's result is returned with null turned into "", so full success
	 * reaches the client as {"msg":""}.
	 */
	String createTable(HttpServletRequest request, Form form) {
		
		CreateDBTable2A ct = tableCreator(request);
		
		String crtSql = ct.createTableStr(form.schema, form.tableName, form.tableDesc, form.rows);
		
		String ds = sessionDs(request);
		
		String msg = HelperUtil.runSql(ds, crtSql, true);
		
		if (msg != null)
			return msg;
		
		msg = writeDCTAA(request, form);
		
		msg = msg == null ? "" : msg;
		return msg;
	}
	
	/**
	 * checkCreate runs first for the FenneLin library, and any message from it aborts before the
	 * insert. The row holds login user, schema, table name, description and field count, followed
	 * by 0, the current date, 0 and an empty string. The table name is uppercased for DB2 on
	 * OS/400 and prefixed with "dbo." when the licensed type is 3.
	 */
	String writeDCTAA(HttpServletRequest request, Form form) {
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		
		int dbtype = getDbtype(request);		
		String lib = getFenneLin(request);
		
		String msg = MRCDCTAA.checkCreate(ds, lib, dbtype);
		if (msg != null) {
			return msg;
		}

		// For SQL Server and library LIB, the target becomes LIB.dbo.MRCDCTAA; other platforms use
		// LIB.MRCDCTAA.
		String dbo = ( dbtype == Platform.MS_SQL_SERVER ? ".dbo" : "");
		
		String qtable = lib + dbo + ".MRCDCTAA";
		String insert = "INSERT INTO " + qtable + " VALUES(";
		insert += "'" + visitor.getLoginUser() + "', ";
		insert += "'" + StringUtils.replace(form.schema, "'", "''") + "', ";

		String name = form.tableName;
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			name = form.tableName.toUpperCase();
		} 

		int licDbType = (Integer) ses.getAttribute("db-type-of-session_licensed");
		
		if (licDbType == 3) {
			name = "dbo." + name;
		}
		
		// quotes in user-entered values are doubled for the SQL literal
		insert += "'" + StringUtils.replace(name, "'", "''") + "', ";
		
		insert += "'" + StringUtils.replace(form.tableDesc, "'", "''") + "', ";
		insert += form.rows.size() + ",";
		insert += "0, '" + visitor.getCurDate() +  "', 0, '')";
		
		msg = HelperUtil.runSql(ds, insert, true);
		
		return msg;
		
	}

	/**
	 * Returns the Visitor's data source, or its licensed one in embedded mode, the same switch
	 * that tableCreator applies to the DB type.
	 */
	public static String sessionDs(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		if (Embedded.isEmbedded()) 
			ds = visitor.getSessionDsLicensed();
		return ds;
	}

	CreateDBTable2A tableCreator(HttpServletRequest request) {
		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded()) {
			HttpSession ses = request.getSession();
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		
		return new CreateDBTable2A(dbtype);
	}
	
	
	public void output(HttpServletRequest request,
			HttpServletResponse response, String out) {

		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}

	}

	@SuppressWarnings("unchecked")
	public void outputJson(HttpServletRequest request,
			HttpServletResponse response, String out) {

		// A message that does not start with "{" is wrapped, so "Table already exists." becomes
		// {"msg":"Table already exists."}.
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
	
	/**
	 * Holds the parsed request; rows starts empty, so when numFields is absent the validation
	 * loops run zero times.
	 */
	public static class Form {
		String schema;
		String tableName;
		String tableDesc;
		int dltTable;
		List<Row> rows = new ArrayList<Row>();
	}
	
	/**
	 * One column definition: flddec is the parsed decimals, flddecp the raw text, and seq the
	 * request index used for ordering. The six-argument constructor leaves seq and flddecp at
	 * their defaults.
	 */
	public static class Row {
		public String fldname;
		public int fldlen;
		public int flddec;
		public String flddecp;
		public int fldtype;
		public String other; 
		public String flddesc;
		public int seq;
		public Row() {}
		public Row(String fldname, int fldlen, int flddec, int fldtype,
				String other, String flddesc) {
			super();
			this.fldname = fldname;
			this.fldlen = fldlen;
			this.flddec = flddec;
			this.fldtype = fldtype;
			this.other = other;
			this.flddesc = flddesc;
			
		}
		
	}
	
	/**
	 * POST is routed through doGet, so both methods share one handling path.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
