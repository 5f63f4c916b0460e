/*
 * Turns an uploaded spreadsheet into a new database table and loads its rows into it. doGet, which
 * doPost also uses, first reads the sheet header and fixes the table and field names. It sanitises
 * the file name, moves it to an unused name, maps column type codes, numbers repeated field names,
 * and swaps in a dictionary alias for any field whose length or decimals differ from its
 * dictionary entry. Only when a jsonstr parameter is present and the header carries no message
 * does it drop and recreate the table, record it in MRCDCTAA and insert the data through POI2Db.
 * The page is rendered through doHTML. The session holds the shared state: the Visitor under
 * "MRCPSses-key-visitor", the POIExcel and, in embedded mode, the licensed database type.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.cloud.AccountProperty;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.uploadexcel.CreateDBTable2Excel;
import com.jaldelor.uploadexcel.ExcelFile;
import com.jaldelor.uploadexcel.ExcelHead;
import com.jaldelor.uploadexcel.ExcelRow;
import com.jaldelor.uploadexcel.FileUpload;
import com.jaldelor.uploadexcel.FormData;
import com.jaldelor.uploadexcel.POI2Db;
import com.jaldelor.uploadexcel.POIExcel;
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
import java.util.Objects;
import java.util.Properties;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.MRCDCTAA;
import mrc.servlet.CreateDBTable2A;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class CreateTableExcel2 extends GARTANIABaseServlet
{

	private static final long serialVersionUID = 1L;


	private Logger log = LogManager.getLogger(CreateTableExcel2.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("Create tableExcel start...");
		// The upload items are taken from the request here, before any parameter is read through
		// UploadUtil.
		FileUpload fileUploader = new FileUpload("", 100000);
		fileUploader.setUploadItems(request);
		// Defaults to "", so a request without this parameter skips the header analysis and keeps
		// the empty header built below.
		String excel = UploadUtil.getRequestParam(request, "excelname", "");
		// -------get file information--------//
		ExcelHead head = new ExcelHead("");
		head.setMsg("");
		// ---------Flag visitor-------------//
		String sesKeyVisitor = "MRCPSses-key-visitor";
		HttpSession ses = request.getSession();
		// A Visitor must already be in the session; it supplies the login user, schema and data
		// source, and without it the call on the next lines throws NullPointerException.
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		// -----------Acct-------------//
		String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
		// These account properties are passed to both ExcelFile and POI2Db, so header reading and
		// data loading use the same settings.
		Properties acctProp = CloudUtil.excelUploadProperty(mpowerRoot, visitor.getLoginUser());
		AccountProperty acctprop = new AccountProperty(acctProp);
		if (!excel.equals(""))
		{
			ExcelFile excelfile = new ExcelFile(mpowerRoot, acctprop);
			head = excelfile.excelAttr(request);
			// Any message set by excelAttr ends the request: the page is shown with that message
			// and nothing is created.
			if (head.getMsg() != null)
			{
				doHTML(request, response, head);
				return;
			}

			// The name is cleaned first so that the table-name lookup, the CREATE statement and
			// the MRCDCTAA row all use the same identifier-safe value.
			String filename = cleanFileName(head.getFileName().trim());
			head.setFileName(filename);
			// -------pick an unused table name--------//
			checkTableName(request, head);
			// -----------map field types, rename duplicate fields------------//
			List<ExcelRow> rows = head.getRows();
			// checkField1 must run before checkField2. checkField2 tests the mapped type codes (0
			// for decimals, 40 to skip) and the de-duplicated names that checkField1 produces.
			checkField1(rows);
			// --------get DbField attribute------//
			checkField2(request, head);
		}
		// Without jsonstr the request only displays the analysed header, which is the first step
		// of the page.
		String jsonstr = UploadUtil.getRequestParam(request, "jsonstr", null);
		if (jsonstr == null)
		{
			doHTML(request, response, head);
			return;
		}
		// -----return without creating table in case if any error---//
		if (head.getMsg() != null)
		{
			doHTML(request, response, head);
			return;
		}

		String schema = visitor.getSessionLib();
		// ---------------create table--------------------//
		CreateDBTable2A ct = tableCreator(request);
		String tableName = ct.fullTableName(schema, head.getFileName());
		String ds = sessionDs(request);
		boolean printError = false;
		// Any existing table of that name is dropped first; the result is not used, because msg is
		// overwritten by createTable, so a missing table does not stop creation.
		String delete = "DROP TABLE " + tableName;
		String msg = HelperUtil.runSql(ds, delete, printError);
		// ----------Sql table create------------------//
		msg = createTable(request, head, schema);
		// Only the exact string "Created table" leads to loading; any other value is an error text
		// from createTable or writeDCTAA.
		if (msg.equals("Created table"))
		{
			// -------------------------Write data into table------------------------//
			// -----------DbType--------------//
			int dbtype = getDbtype(request);
			// In embedded mode the licensed type stored in the session replaces the request's
			// type; unboxing the Integer requires that attribute to be set.
			if (Embedded.isEmbedded())
			{
				dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
			}
			POIExcel poi = (POIExcel) ses.getAttribute(ExcelHead.SES_POI_EXCEL);
			FormData form = new FormData();
			// The load targets the library from getFenneLin, not the Visitor's session library
			// used for the CREATE statement.
			form.schema = getFenneLin(request);
			form.tableName = head.getFileName();
			form.tableDesc = head.getFileDesc();
			form.rows = head.getRows();
			POI2Db poi2Db = new POI2Db(poi, dbtype, ds, form, acctprop);
			// The header message becomes "done" whatever insertData returns, which switches the
			// page to step 2.
			msg = poi2Db.insertData(0);
			head.setMsg("done");

			doHTML(request, response, head);
		}
	}

	/**
	 * Fills the template map from the Visitor and the header, then renders CreateTableExcel2.html
	 * and sends it as the response.
	 */
	void doHTML(HttpServletRequest request, HttpServletResponse response, ExcelHead head)
	{
		Map<String, Object> pageDataMap = new Hashtable<String, Object>();
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		pageDataMap.put("lib", visitor.getSessionLib());
		pageDataMap.put("lib2", visitor.getSessionLib());
		pageDataMap.put("user", visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);
		int step = 1;
		int create = 1;
		// Objects.equals tolerates a null message; only "done" selects step 2, and anything else,
		// including null, stays at step 1.
		if (Objects.equals(head.getMsg(), "done"))
		{
			step = 2;
			create = 2;
		}
		pageDataMap.put("step", step);
		pageDataMap.put("create", create);

		HelpSlider hh = new HelpSlider(ses);
		pageDataMap.put("InterfaceHelp", hh);
		pageDataMap.put("rowhead", head);
		pageDataMap.put("msg", head.getMsg());
		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded())
		{
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		pageDataMap.put("hide", "");
		// On the ADVANTAGE platform the template receives "hide" instead of an empty string.
		if (dbtype == Platform.ADVANTAGE)
		{
			pageDataMap.put("hide", "hide");
		}
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		String skeleton = "CreateTableExcel2.html";
		String lib0 = "GARTANIA";
		String realpath = ServerProperties.mpowerWEB_INF;
		// appPage writes the page into the StringWriter; that text is what output sends back.
		String msg = pageMaker.appPage(pageDataMap, lib0, skeleton, this.getClass(), writer, realpath);
		output(request, response, writer.toString());
		if (msg != null && writer.toString().length() == 0)
		{
		}
		log.info("Create tableExcel ends...");
	}

	/**
	 * Builds a FormData from request parameters. The schema falls back to getFenneLin, the
	 * description to the table name and dltTable to 3, and rows are decoded from jsonstr and
	 * sorted by seq.
	 */
	public FormData getForm(HttpServletRequest request)
	{
		FormData form = new FormData();
		String schema = getFenneLin(request);
		form.schema = UploadUtil.getRequestParam(request, "schema", schema);
		form.tableName = UploadUtil.getRequestParam(request, "tableName", "");
		form.tableDesc = UploadUtil.getRequestParam(request, "tableDesc", form.tableName);
		form.dltTable = UploadUtil.getRequestParam(request, "dltTable", 3);
		String jsonstr = UploadUtil.getRequestParam(request, "jsonstr", "");
		List<ExcelRow> rows = getRows(jsonstr);
		Collections.sort(rows, new SeqComparator());
		form.rows = rows;
		return form;
	}

	/**
	 * Orders rows by ascending seq, the numeric JSON key, because the decoded map has no defined
	 * order.
	 */
	private class SeqComparator implements Comparator<ExcelRow>
	{
		@Override
		public int compare(ExcelRow o1, ExcelRow o2)
		{
			int diff = 0;
			if (o1.seq > o2.seq)
			{
				diff = 1;
			}
			else
			{
				diff = -1;
			}
			return diff;
		}
	}

	/**
	 * Expects a JSON object keyed by sequence number whose values hold string fields. For example
	 * {"2":{"name":"QTY","len":"1,000","dec":"2","typ":"2"}} yields fldname QTY, fldlen 1000,
	 * flddec 2, flddecp "2", fldtype 2 and seq 2.
	 */
	List<ExcelRow> getRows(String value)
	{
		List<ExcelRow> rows = new ArrayList<ExcelRow>();
		JSONObject jsonObj = (JSONObject) org.json.simple.JSONValue.parse(value);
		// The cast to String below means these values must be JSON strings; json-simple parses
		// bare numbers as Long, which would throw ClassCastException.
		Map<String, JSONObject> appsmap = jsonObj;
		for (Map.Entry<String, JSONObject> entry : appsmap.entrySet())
		{
			String key = entry.getKey();
			JSONObject japp0 = entry.getValue();
			String name = (String) japp0.get("name");
			String len = (String) japp0.get("len");
			String dec = (String) japp0.get("dec");
			String type = (String) japp0.get("typ");
			String other = (String) japp0.get("oth");
			ExcelRow app = new ExcelRow();
			app.fldname = name;
			// Thousands separators are removed before parsing; a value that is still non-numeric
			// or missing becomes 0 through NumberUtils.toInt.
			len = StringUtils.replace(len, ",", "");
			app.fldlen = NumberUtils.toInt(len, 0);
			app.flddec = NumberUtils.toInt(dec, 0);
			app.flddecp = dec;
			app.fldtype = NumberUtils.toInt(type, 0);
			app.other = other;
			// The key itself must be an integer, otherwise Integer.parseInt throws
			// NumberFormatException.
			app.seq = Integer.parseInt(key);
			rows.add(app);
		}
		return rows;
	}
	
	/**
	 * Returns the first failed check as a message, or "ok". Table name, schema, each field name,
	 * then each length are checked in that order.
	 */
	String editForm(HttpServletRequest request,FormData form)
	{
		if (StringUtils.isBlank(form.tableName))
		{
			return "Please enter a table name.";
		}
		if (StringUtils.isBlank(form.schema))
		{
			return "Please enter a schema name.";
		}
		
		List<String> names = new ArrayList<String>();
		for (ExcelRow row : form.rows)
		{
			if (StringUtils.isBlank(row.fldname))
			{
				return "Field name cannot be blank.";
			}
			// Type 99 is exempt from the length check.
			if (row.fldlen == 0 && row.fldtype != 99)
			{
				return "Field length cannot be blank.";
			}
			// Names are compared upper-cased, so "Qty" and "QTY" count as duplicates.
			if(names.contains(row.fldname.toUpperCase()))
			{
				return "Field name cannot be the same.";
			}
			names.add(row.fldname.toUpperCase());
		}
		return "ok";
	}

	/**
	 * compares the row with the dictionary field of the same name. when the
	 * length or decimals differ, an alias field name is looked up or created.
	 * 
	 * @param request
	 * @param row
	 * @return List<String> field name, old length, old decimal, alias, new
	 *         length, new decimal; null when nothing differs.
	 */
	List<String> checkField(HttpServletRequest request, ExcelRow row)
	{
		List<String> list = null;
		// Type 40, which checkField1 gives to code 93, has no length or decimals to compare, so it
		// is skipped.
		if (row.fldtype == 40)
		{
			return null;
		}
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		String name = row.fldname;
		int dbtype = getDbtype(request);
		HttpSession ses = request.getSession();
		if (Embedded.isEmbedded())
		{
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		// Database types below 2 look names up in upper case.
		if (dbtype < 2)
		{
			name = name.toUpperCase();
		}
		FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, name, conn);
		if (dct02 == null)
		{
			disconnect(conn, request);
			return null;
		}
		// Decimals are encoded as two characters for type 0, for example 2 becomes "02" and 12
		// stays "12". Other types use blanks, which trim to "" and so match a blank FLDDC.
		String rowdc = "  ";
		if (row.fldtype == 0)
		{
			rowdc = row.flddec < 10 ? "0" + row.flddec : "" + row.flddec;
		}
		if (dct02.FLDLN == row.fldlen && dct02.FLDDC.trim().equals(rowdc.trim()))
		{
			disconnect(conn, request);
			return null;
		}
		list = new ArrayList<String>();
		list.add(name);// excel field name
		list.add("" + dct02.FLDLN);// old length
		String dc = dct02.FLDDC;
		// One leading zero is stripped for display, so "02" is reported as "2".
		dc = dc.startsWith("0") ? dc.substring(1) : dc;
		list.add(dc);// old decimal
		// An existing alias with the new length and decimals is reused; only when none exists is a
		// new one created.
		String alias = FENNELIN02.existingAlias(qli, name, row.fldlen, rowdc, conn);// alias
		if (alias == null)
		{
			alias = FENNELIN02.newAlias(qli, name, row.fldlen, rowdc, conn);
		}
		list.add(alias);
		list.add("" + row.fldlen);// length new
		dc = rowdc.startsWith("0") ? rowdc.substring(1) : rowdc;
		list.add(dc);
		disconnect(conn, request);
		return list;
	}

	/**
	 * maps the excel field types to dictionary types, and makes the field
	 * names unique: a repeated name gets a number appended, for example NAME1.
	 * 
	 * @param rows
	 */
	public static void checkField1(List<ExcelRow> rows)
	{
		Hashtable<String, Integer> nameInt = new Hashtable<String, Integer>();
		for (ExcelRow row : rows)
		{
			// Type codes are mapped as 2 to 0, 91 to 24, 92 to 30 and 93 to 40; 1 and any other
			// code stay as they are.
			if (row.fldtype == 1)
			{
				row.fldtype = 1;
			}
			else if (row.fldtype == 2)
			{
				row.fldtype = 0;
			}
			else if (row.fldtype == 91)
			{
				row.fldtype = 24;
			}
			else if (row.fldtype == 92)
			{
				row.fldtype = 30;
			}
			else if (row.fldtype == 93)
			{
				row.fldtype = 40;
			}

			// Counts per trimmed name. For NAME, NAME, NAME the rows become NAME, NAME1, NAME2,
			// and the first occurrence keeps its original text.
			String name = row.fldname.trim();
			Integer count = nameInt.get(name);
			if (count == null)
			{
				nameInt.put(name, 0);
				continue;
			}
			int num = count.intValue();
			num++;
			String nameNew = name + num;
			row.fldname = nameNew;
			nameInt.put(name, num);
		}
	}

	/**
	 * check all rows to see if anyone is different between field file and
	 * ExceRow.if any is difference ,then we set a new field name and add to
	 * Dictionary field table .
	 * 
	 * @param request
	 * @param head
	 */
	void checkField2(HttpServletRequest request, ExcelHead head)
	{
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		// The same type, decimal and alias rules as checkField apply here, but the row is renamed
		// in place instead of being reported.
		int dbtype = getDbtype(request);
		for (ExcelRow row : head.getRows())
		{
			if (row.fldtype == 40)
			{
				continue;
			}
			String name = row.fldname;
			if (dbtype < 2)
			{
				name = name.toUpperCase();
			}
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, name, conn);
			if (dct02 == null)
			{
				continue;
			}
			String rowdc = "  ";
			if (row.fldtype == 0)
			{
				rowdc = row.flddec < 10 ? "0" + row.flddec : "" + row.flddec;
			}
			if (dct02.FLDLN == row.fldlen && dct02.FLDDC.trim().equals(rowdc.trim()))
			{
				continue;
			}
			else
			{
				String alias = FENNELIN02.existingAlias(qli, name, row.fldlen, rowdc, conn);
				if (alias == null)
				{
					alias = FENNELIN02.newAlias(qli, name, row.fldlen, rowdc, conn);
				}
				// The row now carries the alias, so the CREATE statement and the data load both
				// use it.
				row.fldname = alias;
			}
		}
		disconnect(conn, request);
	}

	/**
	 * Keeps the file name when no FENNELIN01 record has it, otherwise replaces it with the first
	 * free suffixed name.
	 */
	void checkTableName(HttpServletRequest request, ExcelHead head)
	{
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		int dbtype = getDbtype(request);
		String name = head.getFileName();
		// When a suffix is needed, the upper-cased form is stored, for example "sales" becomes
		// SALES_1 for types below 2; a free name keeps its original case.
		if (dbtype < 2)
		{
			name = name.toUpperCase();
		}
		FENNELIN01 dct01 = FENNELIN01.recordByKey1(qli, name, conn);
		if (dct01 == null)
		{
			disconnect(conn, request);
			return;
		}
		// Tries NAME_1 up to NAME_99 and takes the first that has no FENNELIN01 record. If all are
		// taken, the file name is left unchanged.
		for (int i = 1; i < 100; i++)
		{
			String name2 = name + "_" + i;
			dct01 = FENNELIN01.recordByKey1(qli, name2, conn);
			if (dct01 == null)
			{
				head.setFileName(name2);
				break;
			}
		}
		disconnect(conn, request);
	}

	/**
	 * this table is named by fileName
	 * 
	 * @param request
	 * @param head
	 * @param schema
	 * @return "Created table", or the error message
	 */
	String createTable(HttpServletRequest request, ExcelHead head, String schema)
	{
		CreateDBTable2Excel ct = tableCreator(request);
		String crtSql = ct.createTableStrExcel(schema, head.getFileName(), head.getFileDesc(), head.getRows());
		String ds = sessionDs(request);
		// A non-null result from runSql is returned as the error, and the dictionary row is then
		// not written.
		String msg = HelperUtil.runSql(ds, crtSql, true);
		if (msg != null)
		{
			return msg;
		}
		// The MRCDCTAA row is written only after the CREATE statement succeeded; its error text,
		// if any, replaces the success message.
		msg = writeDCTAA(request, head, schema);
		msg = msg == null ? "Created table" : msg;
		return msg;
	}

	/**
	 * Inserts one row describing the new table into MRCDCTAA in the getFenneLin library, using the
	 * Visitor's session data source.
	 */
	String writeDCTAA(HttpServletRequest request, ExcelHead head, String schema)
	{
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		int dbtype = getDbtype(request);
		String lib = getFenneLin(request);
		// checkCreate runs first; a non-null message from it aborts the insert and is returned.
		String msg = MRCDCTAA.checkCreate(ds, lib, dbtype);
		if (msg != null)
		{
			return msg;
		}
		// On SQL Server the table is qualified as lib.dbo.MRCDCTAA; on the others as lib.MRCDCTAA.
		String dbo = dbtype == Platform.MS_SQL_SERVER ? ".dbo" : "";
		String qtable = lib + dbo + ".MRCDCTAA";
		String insert = "INSERT INTO " + qtable + " VALUES(";
		insert += "'" + visitor.getLoginUser() + "', ";
		insert += "'" + schema.replace("'", "''") + "', ";
		String name = head.getFileName();
		// For both DB2 OS400 access types the stored table name is upper-cased.
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
		{
			name = head.getFileName().toUpperCase();
		}
		insert += "'" + name + "', ";
		String desc = head.getFileDesc().trim();
		// The description is cut to 30 characters before its quotes are doubled.
		if (desc.length() > 30)
		{
			desc = desc.substring(0, 30);
		}
		// quotes in the description are doubled for the SQL literal
		desc = desc.replace("'", "''");
		insert += "'" + desc + "', ";
		// The field count is the number of header rows, followed by 0, the Visitor's current date,
		// 0 and an empty string.
		insert += head.getRows().size() + ",";
		insert += "0, '" + visitor.getCurDate() + "', 0, '')";
		msg = HelperUtil.runSql(ds, insert, true);
		return msg;
	}
	
	/**
	 * Embedded mode uses the licensed data source instead of the session one.
	 */
	String sessionDs(HttpServletRequest request)
	{
		HttpSession ses = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		if (Embedded.isEmbedded())
		{
			ds = visitor.getSessionDsLicensed();
		}
		return ds;
	}
	
	/**
	 * Selects the database type the same way as doGet, with the licensed type in embedded mode, so
	 * the generated SQL matches the data source from sessionDs.
	 */
	CreateDBTable2Excel tableCreator(HttpServletRequest request)
	{
		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded())
		{
			HttpSession ses = request.getSession();
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		return new CreateDBTable2Excel(dbtype);
	}

	/**
	 * Send failures are logged and not rethrown, so callers never see the IOException.
	 */
	public void output(HttpServletRequest request, HttpServletResponse response, String out)
	{
		try
		{
			sendAjaxText(request, response, out);
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Text that does not start with "{" is wrapped as {"msg": text}; anything starting with "{" is
	 * sent unchanged.
	 */
	public void outputJson(HttpServletRequest request, HttpServletResponse response, String out)
	{
		if (!out.startsWith("{"))
		{
			JSONObject obj = new JSONObject();
			obj.put("msg", out);
			out = obj.toJSONString();
		}
		try
		{
			sendAjaxText(request, response, out);
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * POST requests, such as multipart uploads, go through the same flow as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGet(request, response);
	}

	/**
	 * Keeps only letters, digits and underscores, adds a leading T when the result is empty or
	 * starts with a digit, and caps it at 30 characters. For example "9 My-File" becomes "9MyFile"
	 * and then "T9MyFile", and "###" becomes "T".
	 */
	public static String cleanFileName(String filename)
	{
		filename = filename.replaceAll("[^a-zA-Z0-9_]+", "");
		// a name left empty or starting with a digit gets a leading letter
		if (filename.isEmpty() || Character.isDigit(filename.charAt(0)))
		{
			filename = "T" + filename;
		}
		if (filename.length() > 30)
		{
			filename = filename.substring(0, 30);
		}
		return filename;
	}
}
