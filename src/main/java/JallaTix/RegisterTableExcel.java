/*
 * Takes an uploaded Excel workbook and turns its header and column details into an ExcelHead, maps
 * its column names onto dictionary fields or aliases, then drops, recreates and fills a database
 * table and registers it in the dictionary. processFile only saves, reads and checks the sheet and
 * returns the head. createAndInsertData reads by name a workbook that this request does not
 * upload, using field definitions the client sends as JSON. createTableAndUpload runs the whole
 * path in one request and can also write a data-model JSON file. All three use the injected
 * request, response and servlet context, and report through doHTML. checkTableName, checkField1
 * and checkField2 must run before the CREATE so that the SQL uses the final table and field names.
 */
package JallaTix;

import GARTANIA.CreateTableExcel;
import GARTANIA.CreateTableExcel2;
import GARTANIA.helper.HelperUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MRCWRKF2;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.cloud.AccountProperty;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.uploadexcel.CreateDBTable2Excel;
import com.jaldelor.uploadexcel.ExcelFileJersey;
import com.jaldelor.uploadexcel.ExcelHead;
import com.jaldelor.uploadexcel.ExcelRow;
import com.jaldelor.uploadexcel.FormData;
import com.jaldelor.uploadexcel.POI2Db;
import com.jaldelor.uploadexcel.POIExcel;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.workflow.ApplicationMetadata;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import mrc.common.DbTypes;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.servlet.CreateDBTable2A;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The mrclib path segment serves as the dictionary library, whose qualifier is mrclib plus ".",
 * and in most calls also as the table schema.
 */
@Path("/{mrclib}/uploadExcel")
public class RegisterTableExcel extends MaintainerRESTful {

	/**
	 * Shared pretty-printing serializer, used only by writeJson to produce the model file.
	 */
	private static Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private static final long serialVersionUID = 1L;
	
	/**
	 * Injected per request by JAX-RS; the helpers read datasources from it, and doHTML receives
	 * it.
	 */
	@Context
	HttpServletRequest request;	
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;
	
	/**
	 * Validation-only endpoint: it saves the upload, reads the header, strips the extension from
	 * the table name and applies the field mapping, but runs no SQL.
	 */
	@POST
	@Path("/processFile")
	@Produces({"application/json;charset=UTF-8"})
	@Consumes({MediaType.MULTIPART_FORM_DATA})
	public ResponseJson processFile(@PathParam("mrclib") String mrclib, 
    		@FormDataParam("modelnum") String appnum,
    		@FormDataParam("datasource") String datasource,
    		@FormDataParam("topLineIsHead") String first,
    		@FormDataParam("createTableOnly") int createTableOnly,
    		@FormDataParam("getFieldList") int getFieldList,
			@FormDataParam("excelfile") InputStream uploadedInputStream,		
			@FormDataParam("excelfile") FormDataContentDisposition fileDetail) {
		
		// Root folder that the upload is written under and that ExcelFileJersey later reads from.
		String mpowerRoot = MetaUtil.mpowerRoot(context); // Xsl html default location
		
		//Get filename from content-disposition header
		String excelName = fileDetail.getFileName();
		long excelSize = fileDetail.getSize();
	
		// A missing or empty datasource field falls back to the licensed datasource of the
		// application context.
		if (datasource == null || datasource.isEmpty()) datasource = MetaUtil.dsFromAppContextLicensed(request);
		
		ExcelFileJersey.uploadExcelToDisk(mpowerRoot, excelName, uploadedInputStream);
		
		int dbtype = DbTypes.dbType(datasource);
		String schema = mrclib;
		ExcelHead head =  new ExcelHead("");
		head.setMsg("");
		CreateDBTable2Excel ct = new CreateDBTable2Excel(dbtype);
		Properties acctProp = new Properties();
		// Fixed account limits, stored as strings because Properties holds text; they are handed
		// to ExcelFileJersey and POI2Db.
		acctProp.put("excel_file_size", "10000");
		acctProp.put("records_per_upload", "65000");
		acctProp.put("records_per_table", "1000000");
		AccountProperty acctprop = new AccountProperty(acctProp);
		POIExcel poi = null;
		if (uploadedInputStream == null) { 
			head.setMsg("Excel file not specified.");
			return doHTML(request, response, head);
		} 
		
		// Read excel file and collect header & field info
		ExcelFileJersey excelfile =  new ExcelFileJersey(mpowerRoot, acctprop);
		// excelAttr fills head with the file name, rows and any error message and returns the open
		// workbook; the null rows argument means the columns come from the sheet itself.
		poi = excelfile.excelAttr(excelName, excelSize, head, first, null);
		
		// initial excel checks, return if bad file
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
	
		// set proposed table name
		String tableNM = head.getFileName();
		// StringUtils.replace is case-sensitive, so "Sales.xlsx" becomes "Sales" while
		// "Sales.XLSX" is left as it is.
		tableNM = StringUtils.replace(tableNM, ".xlsx", "");
		head.setFileName(tableNM);
		tableNM = head.getFileName();
		
		// map field names onto existing dictionary fields or aliases
		List<ExcelRow> rows = head.getRows();
		// checkField1 runs before checkField2, which may then rename rows to dictionary aliases.
		CreateTableExcel2.checkField1(rows);
		checkField2(mrclib,  head);
		
		// bail on error... otherwise carry on...
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
		// Both branches return the same call; doHTML itself decides between error and success from
		// the head message.
		return doHTML(request, response, head);
		
	}
	
	@POST
	@Path("/createAndInsertData")
	@Produces({"application/json;charset=UTF-8"})
	@Consumes({MediaType.MULTIPART_FORM_DATA})
	public ResponseJson createAndInsertData(@PathParam("mrclib") String mrclib, 
    		@FormDataParam("topLineIsHead") String first,
    		@FormDataParam("excelfileName") String fileName,
    		@FormDataParam("tableSchema") String tableSchema,
    		@FormDataParam("tableName") String tableName,
    		@FormDataParam("tableDesc") String tableDesc,
    		@FormDataParam("fieldData") String fieldData,
    		@FormDataParam("isCreateTable") String isCreateTable,
    		@FormDataParam("dltTable") String dltTable) {
		// datasource and dsLicensed come from the same lookup; dsEmbedded is the dictionary
		// connection used for registration further down.
		String datasource = MetaUtil.dsFromAppContextLicensed(request);
		String dsLicensed = MetaUtil.dsFromAppContextLicensed(request);
		String dsEmbedded = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
	
		
		int dbtype = DbTypes.dbType(datasource);
		String schema = tableSchema;
		
		CreateTableExcel crtExcel = new CreateTableExcel();
		FormData form = new FormData();
		form.schema = tableSchema;
		form.tableName = tableName;
		form.tableDesc = tableDesc;
		// dltTable must be a whole number in text; anything else throws NumberFormatException. The
		// values 1 and 3 change the name checks below.
		form.dltTable = Integer.parseInt(dltTable);
		// Replaces form.rows with the client's field definitions, sorted by their sequence keys.
		form = getFormData(fieldData, form, crtExcel);
		String msg = crtExcel.editForm(request, form);
		// A JSON answer lists fields the dictionary holds with other attributes: checkField2 below
		// gives those an alias, so only the plain messages stop the upload.
		if (!msg.equals("ok") && !msg.startsWith("{")) {
			return new ResponseJson("error", msg, new ArrayList<>());
		
		}
		
		ExcelHead head =  new ExcelHead("");
		head.setMsg("");
		CreateDBTable2Excel ct = new CreateDBTable2Excel(dbtype);
		Properties acctProp = new Properties();
		acctProp.put("excel_file_size", "10000");
		acctProp.put("records_per_upload", "65000");
		acctProp.put("records_per_table", "1000000");
		AccountProperty acctprop = new AccountProperty(acctProp);
		POIExcel poi = null;
		
		// Read excel file & return header & field info
		ExcelFileJersey excelfile =  new ExcelFileJersey(mpowerRoot, acctprop);
		// Passing form.rows makes the client's field definitions, not the sheet header, describe
		// the columns; the size is given as 0.
		poi = excelfile.excelAttr(fileName, 0, head, first, form.rows);
		
		// initial excel checks, return if bad file
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
	
		// set proposed table name
		String  tableNM = tableName;
		
		// Unlike the other endpoints, the name comes from the client's tableName field, not from
		// the workbook name.
		tableNM = tableNM.toUpperCase();
		
		tableNM = StringUtils.replace(tableNM, ".xlsx", "");
		head.setFileName(tableNM);
		
		// dltTable 3: fail if the table already exists
		if (form.dltTable == 3) {
			// Mode 3 checks the live database under the schema-qualified name before anything is
			// dropped.
			CreateTableExcel crt = new CreateTableExcel();
			CreateDBTable2A ct2 = crt.tableCreator(request);
			String fullTableName = ct2.fullTableName(form.schema, form.tableName);
			boolean tableExists = HelperUtil.checkTableExists(dsLicensed, fullTableName);
			if (tableExists) {
				head.setMsg("This table name already exists.");
				return doHTML(request, response, head);
			}
		}
		
		// For everything except when user requests to delete & recreate table
		if (form.dltTable !=1) 
		checkTableName(mrclib, head, 0);
		
		// checkTableName may have added a suffix from _1 to _99, so the final name is read back
		// from the head.
		tableNM = head.getFileName();
		tableName = ct.fullTableName(schema, tableNM);
		// Schema and table name are concatenated straight into the DROP and CREATE statements, so
		// names with characters outside the isSqlName set are rejected first.
		if (!isSqlName(schema) || !isSqlName(tableNM)) {
			head.setMsg("Invalid table name.");
			return doHTML(request, response, head);
		}
		

		List<ExcelRow> rows = head.getRows();
		
		CreateTableExcel2.checkField1(rows);
		checkField2(mrclib,  head);
		
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
		
		boolean printError = false;
		// The DROP runs with printError false and its result is overwritten, so a table that does
		// not exist yet does not stop the upload.
		String delete = "DROP TABLE " + tableName; 
		msg = HelperUtil.runSql(datasource, delete, printError);
		String crtSql = ct.createTableStrExcel(schema, tableNM, head.getFileDesc(), head.getRows());
		// A non-null result from runSql is treated as the error text and ends the request before
		// any insert.
		msg = HelperUtil.runSql(datasource, crtSql, true);
		
		if (msg != null) { 
			head.setMsg(msg);
			return doHTML(request, response, head);
		}
		
		/* table should exist now, prepare form fields for the
		 * insertData call
		 */
		FormData form2 = new FormData();
		form2.schema = tableSchema;
		form2.tableName = tableNM;
		form2.tableDesc = head.getFileDesc();
		form2.rows = head.getRows();
		
		// POI2Db reads from the workbook opened by excelAttr; form2 carries the final table name
		// and the rows after alias mapping.
		POI2Db poi2Db = new POI2Db(poi, dbtype, datasource, form2, acctprop);
		String msg0 = poi2Db.insertData(0);
		String status = "error";
		// Success is recognized only by the text "inserted into table" in the insert message.
		if (!msg0.contains("inserted into table")) {
			ResponseJson resp = new ResponseJson(status, msg0, new ArrayList<>());
			return resp;
		}
		
		// register the table in the dictionary if it is not there yet
		MRCWRKF2 mw = new MRCWRKF2(request, null);
		String creatAlias = "Y";
		String  qualifier = mrclib + ".";
		try (Connection conn = MrcConnection.getConnection(dsEmbedded);) {
			// The table is registered only when the dictionary holds no FENNELIN01 record for this
			// qualifier and name.
			FENNELIN01 record  = FENNELIN01.recordByKey1(qualifier, tableNM, conn);
			if (record==null) {
				// For SQL Server and Snowflake, when isCreateTable is "Y" and the name has no dot,
				// a schema is prefixed, e.g. "SALES" becomes "dbo.SALES". Snowflake uses the
				// trimmed tool property default_snowflake_schema, or "DBO" if it is not set.
				if(dbtype == Platform.MS_SQL_SERVER && Objects.equals(isCreateTable, "Y") && tableNM.contains(".") == false) {
					tableNM = "dbo."+tableNM;
				} else if(dbtype == Platform.SNOWFLAKE && Objects.equals(isCreateTable, "Y") && tableNM.contains(".") == false) {
					String schemax = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO").trim();
					tableNM = schemax+"."+tableNM;
				}
				
				// creatAlias "Y" is passed to addTable, as in createTableAndUpload.
				mw .addTable(schema, tableNM, tableDesc, mrclib, dsEmbedded, mpowerRoot,  creatAlias);
				crtExcel.writeDCTAA(request, form2);
			}
		} catch (Exception oops2) {
			// Can't un-write the table...
		}
		
		// On success the response carries the insert message and an empty data list.
		List<Object> responseObjects = new ArrayList<>();
		status = "success";
		return new ResponseJson(status, msg0, responseObjects);
		
	}
	
	
	@POST
	@Produces({"application/json;charset=UTF-8"})
	@Consumes({MediaType.MULTIPART_FORM_DATA})
	public ResponseJson createTableAndUpload(@PathParam("mrclib") String mrclib, 
    		@FormDataParam("modelnum") String appnum,
    		@FormDataParam("datasource") String datasource,
    		@FormDataParam("topLineIsHead") String first,
    		@FormDataParam("createTableOnly") int createTableOnly,
    		@FormDataParam("getFieldList") int getFieldList,
			@FormDataParam("excelfile") InputStream uploadedInputStream,		
			@FormDataParam("excelfile") FormDataContentDisposition fileDetail) {
		
		String mpowerRoot = MetaUtil.mpowerRoot(context); // Xsl html default location
		
		// Used only at the end to load the existing data model that writeJson extends.
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		
		//Get filename from content-disposition header
		String excelName = fileDetail.getFileName();
		long excelSize = fileDetail.getSize();
	
		if (datasource == null || datasource.isEmpty()) datasource = MetaUtil.dsFromAppContextLicensed(request);
		
		ExcelFileJersey.uploadExcelToDisk(mpowerRoot, excelName, uploadedInputStream);
		
		int dbtype = DbTypes.dbType(datasource);
		String schema = mrclib;
		ExcelHead head =  new ExcelHead("");
		head.setMsg("");
		CreateDBTable2Excel ct = new CreateDBTable2Excel(dbtype);
		Properties acctProp = new Properties();
		acctProp.put("excel_file_size", "10000");
		acctProp.put("records_per_upload", "65000");
		acctProp.put("records_per_table", "1000000");
		AccountProperty acctprop = new AccountProperty(acctProp);
		POIExcel poi = null;
		if (uploadedInputStream == null) { 
			head.setMsg("Excel file not specified.");
			return doHTML(request, response, head);
		} 
		
		// Read excel file and collect header & field info
		ExcelFileJersey excelfile =  new ExcelFileJersey(mpowerRoot, acctprop);
		poi = excelfile.excelAttr(excelName, excelSize, head, first, null);
		
		// initial excel checks, return if bad file
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
	
		// set proposed table name
		String  tableNM = head.getFileName();
		tableNM = StringUtils.replace(tableNM, ".xlsx", "");
		// Here the extension is stripped before upper-casing, so "Sales.xlsx" becomes "SALES".
		tableNM = tableNM.toUpperCase();
		head.setFileName(tableNM);
		// deleteTable 0 means a name that is already taken gets a numeric suffix rather than an
		// error.
		checkTableName(mrclib, head, 0);
		
		tableNM = head.getFileName();
		String  tableName = ct.fullTableName(schema, tableNM);
		
		// map field names onto existing dictionary fields or aliases
		List<ExcelRow> rows = head.getRows();
		CreateTableExcel2.checkField1(rows);
		
		// Field names are upper-cased after checkField1 so that checkField2's lookups and the
		// aliasMap keys read later all use upper case.
		for (ExcelRow row : head.getRows()) {
			row.fldname = row.fldname.toUpperCase();
		}
		
		checkField2(mrclib,  head);
		
		// bail on error... otherwise carry on...
		if (StringUtils.isNotEmpty(head.getMsg())) {
			return doHTML(request, response, head);
		}
		
		// getFieldList 1 returns the checked head before any SQL runs.
		if (getFieldList==1) {
			return doHTML(request, response, head);
		}
	
		/* 
		   Last steps...
		   1 - Drop the table
		   2 - Create table
		   3 - Insert the data     
		*/
		boolean printError = false;
		String delete = "DROP TABLE " + tableName; 
		// As in createAndInsertData, a failed DROP is ignored because msg is overwritten by the
		// CREATE result.
		String msg = HelperUtil.runSql(datasource, delete, printError);
		
		String crtSql = ct.createTableStrExcel(schema, tableNM, head.getFileDesc(), head.getRows());
		msg = HelperUtil.runSql(datasource, crtSql, true);
		
		if (msg != null) {
			head.setMsg(msg);
			return doHTML(request, response, head);
		}
		
		/* table should exist now, prepare form fields for the
		 * insertData call
		 */
		FormData form = new FormData();
		form.schema = mrclib;
		form.tableName = tableNM;
		form.tableDesc = head.getFileDesc();
		form.rows = head.getRows();
		
		POI2Db poi2Db = new POI2Db(poi, dbtype, datasource, form, acctprop);
		String msg0 = poi2Db.insertData(0);
		String status = "error";
		if (!msg0.contains("inserted into table")) {
			ResponseJson resp = new ResponseJson(status, msg0, new ArrayList<>());
			return resp;
		}
		
		// register the table in the dictionary, collecting field aliases
		Map<String, String> aliasMap = new HashMap<>();
		// aliasMap is handed to MRCWRKF2 and read back after addTable; each entry it holds maps a
		// field name to its alias.
		MRCWRKF2 mw = new MRCWRKF2(request, aliasMap);
		// The uploaded file name serves as the dictionary description of the new table.
		String tableDesc = excelName;
		String creatAlias = "Y";
		mw.addTable(schema, tableNM, tableDesc, schema, datasource, mpowerRoot,  creatAlias);
		
		
		List<Object> responseObjects = new ArrayList<>();
		status = "success";
		
		// createTableOnly 1 stops after the table is created, filled and registered, and no model
		// file is written.
		if (createTableOnly==1) return new ResponseJson(status, msg0, responseObjects);
		
		// appnum must be numeric here or parseInt throws; writeJson itself treats an empty appnum
		// as 0.
		ApplicationMetadata appModelMeta = modelUtil.getModel(Integer.parseInt(appnum), mrclib, "D");
		AppModel appModel = appModelMeta.getAppModel();
		
		// Fields renamed during registration take their alias, so the model refers to the names
		// the dictionary holds.
		for (ExcelRow row : head.getRows()) {
			String name = row.fldname;
			String aliasName = aliasMap.get(name);
			if (aliasName != null) row.fldname = aliasName;
		}
		
		appModelMeta = writeJson(mpowerRoot, appModel, form, head,  datasource, appnum);
		responseObjects.add(appModelMeta);
		
		return new ResponseJson(status, msg0, responseObjects);
		
	}
	
	/**
	 * Convert JSON data to FormData Object
	 */
	public FormData getFormData(String fieldData, FormData form, CreateTableExcel crtExcel){		
		String jsonstr = fieldData;
		// Sorting by seq puts columns in the order of the client's numeric keys rather than the
		// JSON map's iteration order.
		List<ExcelRow> rows = getRows(jsonstr);
		
		Collections.sort(rows, new SeqComparator());
		form.rows = rows;
		
		return form;
		
	}
	/**
	 * Expects a JSON object whose keys are sequence numbers in text, e.g. {"2":{...},"1":{...}},
	 * each value holding fldname, fldlen, flddec, fldtype and other. A key that is not an integer
	 * throws NumberFormatException, and a missing fldlen or fldtype throws on intValue.
	 */
	public List<ExcelRow> getRows(String value) {
		List<ExcelRow> rows = new ArrayList<>();
		JSONObject jsonObj  = (JSONObject) JSONValue.parse(value); 
		Map<String, JSONObject> appsmap = (Map) jsonObj;
		Iterator<Map.Entry<String, JSONObject>>  iter  = appsmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, JSONObject> entry = iter.next();
			String key = entry.getKey();
			JSONObject japp = entry.getValue();
			// JSON numbers are parsed as Long
			String name  = (String)  japp.get("fldname");
			Long   len   = (Long)    japp.get("fldlen");
			Long   dec =  new Long(0);
			try {
				// json-simple gives whole numbers as Long, so a decimal count sent as text ("2")
				// or as a fraction (2.5) raises ClassCastException and falls back to 0.
				dec   = (Long)    japp.get("flddec");
			} catch (java.lang.ClassCastException ce) {
				dec = new Long(0);
			}
			Long   type  = (Long)    japp.get("fldtype");
			String other = (String)  japp.get("other");
			
			ExcelRow app       = new ExcelRow();
			app.fldname        = name;
			app.fldlen         = len.intValue();
			app.flddec         = dec.intValue();
			// Text form of the decimals, e.g. "2" for 2.
			app.flddecp        = Long.toString(dec);
			app.fldtype        = type.intValue();
			app.other          = other;
			app.seq = Integer.parseInt(key);
			rows.add(app);
		}
		return rows;
		
	}
	
	/**
	 * Orders rows by ascending seq and is used only to sort the client's rows.
	 */
	public class SeqComparator implements Comparator<ExcelRow> {

		@Override
		public int compare(ExcelRow o1, ExcelRow o2) {
			int diff = 0;
			if (o1.seq > o2.seq)
				diff = 1;
			else
				diff = -1;
			
			return diff;
		}

	}
	/**
	 * Accepts null, the empty string, and strings made only of Unicode letters, digits and _ $ # @
	 * or dot: "SALES_1" and "LIB.SALES" pass, while "SALES X" fails on the space.
	 */
	private static boolean isSqlName(String name) {
		return name == null || name.matches("[\\p{L}\\p{N}_$#@.]*");
	}

	/**
	 * Looks the upper-cased name up in the dictionary under mrclib plus ".". A free name is left
	 * unchanged; a taken name gives an error message when deleteTable is 1 or 3. Otherwise NAME_1
	 * to NAME_99 are tried and the first free one becomes the head file name; if all are taken,
	 * the name stays as it was.
	 */
	void checkTableName(String mrclib, ExcelHead head, int deleteTable) {

		String datasource = MetaUtil.dsFromAppContext(request);
		Connection conn = MetaUtil.embeddedConn(datasource, "");
		String qli = mrclib + ".";

		String name = head.getFileName();
		name = name.toUpperCase();
		FENNELIN01 dct01 = FENNELIN01.recordByKey1(qli, name, conn);

		// name is not taken yet
		if (dct01 == null) {
			MetaUtil.embeddedDisConn(conn);
			return;
		}
		if (deleteTable == 3 || deleteTable == 1) {
			head.setMsg("This table already exists");
			return;
		}

		// add _1, _2, etc... to name and check if it's taken...
		for (int i = 1; i < 100; i++) {
			String name2 = name + "_" + i;
			dct01 = FENNELIN01.recordByKey1(qli, name2, conn);
			if (dct01 == null) {
				head.setFileName(name2);
				break;
			}
		}

		MetaUtil.embeddedDisConn(conn);

	}
	
	/* replace field names that exist in the dictionary with another
	 * length or decimals by an alias
	 */
	 void checkField2(String mrclib, ExcelHead head) {
		
		String datasource = MetaUtil.dsFromAppContext(request);
		Connection conn = MetaUtil.embeddedConn(datasource, "");
		
		String qli = mrclib + ".";

		for (ExcelRow row : head.getRows()) {
			// Rows of type 40 are skipped here and also in writeJson.
			if (row.fldtype == 40) continue;
			
			String name = row.fldname;
			name = name.toUpperCase();
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli,
					name, conn);
			if (dct02 == null)
				continue;
			// For type 0 the decimals become two digits, e.g. 2 gives "02" and 12 gives "12";
			// other types use blanks, and both sides are trimmed before comparing.
			String rowdc = "  ";
			if (row.fldtype == 0) {
				rowdc = (row.flddec < 10) ? "0" + row.flddec : ""
						+ row.flddec;
			}
			// A dictionary field with the same length and decimals keeps its name, and no alias is
			// needed.
			if (dct02.FLDLN == row.fldlen && dct02.FLDDC.trim().equals(rowdc.trim()))
				continue;

			// An existing alias with this length and decimals is reused; only when none exists is
			// a new one created, and the row is renamed to it.
			String alias = FENNELIN02.existingAlias(qli, name, row.fldlen,
					rowdc, conn);
			if (alias == null)
				alias = FENNELIN02
						.newAlias(qli, name, row.fldlen, rowdc, conn);
			row.fldname = alias;
		}
		MetaUtil.embeddedDisConn(conn);
	}
	
	/**
	 * Replaces the model's tables with a single JTable (file number 1) and builds one JField for
	 * each row whose type is not 40. Type 0 gets "0" plus the decimals (2 gives "02"), aggregate
	 * "sum" and format "N"; other types get blank decimals, "max" and no format. The model is then
	 * serialized to the dictionary folder.
	 */
	ApplicationMetadata writeJson(String mpowerRoot,
			                      AppModel 	 appModel,
			                      FormData   form,
			                      ExcelHead  head,
			                      String     datasource,
			                      String	 appnum			                     
			){
		JTable jtable = new JTable();
		jtable.setName(form.tableName);
		jtable.setSchema(form.schema);
		jtable.setDatasource(datasource);
		jtable.setFileNumber(1);
		
		List <JTable> tables = new ArrayList<>();
		tables.add(jtable);
		appModel.setTables(tables); 
		List<JField> fields = new ArrayList<>();
		
		for (ExcelRow row : head.getRows()) {
			
			if (row.fldtype == 40) continue;
							
				String name = row.fldname;
				String desc = row.getFldname();
				int  len  = row.getFldlen();
				int dec   = row.getFlddec();
				String strDec = (row.getFldtype()==0) ? "0"+dec : "  " ;
				String aggregate = (row.getFldtype()==0) ? "sum" : "max";
				String formatCode = (row.getFldtype()==0) ? "N" : "" ;;
				
				JField fld = new JField(
						name,
						len, strDec, "B", "",
						"",  1, "",
						desc, ""
					);
					String origName = name;
					fld.setOrigName(origName);
					// Each field points to the final table name held in the head, including any
					// suffix.
					fld.setTableName(head.getFileName());
					fld.setAggregate(aggregate);
					fld.setFormatCode(formatCode);
					fields.add(fld);
				}
		
		appModel.setFields(fields);
		
		ApplicationMetadata meta = new ApplicationMetadata();
		meta.setAppModel(appModel);
		
		// The folder comes from the schema and the file name from the model number and "D"; an
		// empty appnum gives model 0.
		String path = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", form.schema);
		int appNumber = 0;
		if (appnum != null && !appnum.isEmpty()) appNumber = Integer.parseInt(appnum);
		String modelName = APIUtil.getModelFilename(appNumber, "D");
	
		// Update the LastModifiedDate
		Date dateNow = new Date();
		appModel.setLastModifiedDate(DataModelUtil.date2String(dateNow));
		String json = gson.toJson(meta);
		String jsonFile = path + File.separator + modelName;
		try {
			// A write failure is only printed, and the metadata is still returned as if it had
			// been written.
			FileUtils.write(new File(jsonFile), json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set after serialization, so the returned model shows "excel" while the file keeps the
		// earlier datasource value.
		appModel.setDatasource("excel");
		return meta;
	}
	
	/**
	 * Builds the JSON reply from the head: a non-empty message gives status "error" with that
	 * message and no data; otherwise the status is "success" and the head is the only data item.
	 */
	ResponseJson doHTML(HttpServletRequest request,
			         HttpServletResponse response,
			         ExcelHead head) {
		
		String status = "success";
		String message = "";
		
		String msg = head.getMsg();
		List<Object> data = new ArrayList<>();
		if (msg != null && !msg.isEmpty()) {
			message = msg;
			status = "error";
		}else {
			data.add(head);
		}
		
		ResponseJson resp = new ResponseJson(status, message, data);
		
		return resp;
	}

	/**
	 * The retrieval and maintainer hooks only delegate to MaintainerRESTful; the empty overrides
	 * below exist to satisfy the base class and add no behaviour to the upload endpoints.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/**
	 * The page skeleton name is the application name followed by "m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {}

	/**
	 * Always returns a new, empty MobileModel.
	 */
	public MobileModel getMobileModel() {
		return new MobileModel();
	}

	/**
	 * Always returns an empty string.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		return "";
	}

	public void initApplicationAttributes() {}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {}

	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {}
	
}
