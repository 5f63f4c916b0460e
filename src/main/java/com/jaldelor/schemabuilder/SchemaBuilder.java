/*
 * Builds a complete application set from schema text: it parses the text into tables, fields and
 * relationships, creates and registers the tables, then generates data models, maintainers,
 * smartlinks, option lists, row level security apps, compiled programs and menu entries. build
 * drives these steps in a fixed order, and each later step reads what earlier steps left in the
 * instance: the parsed schema, the table-to-model map, the maintainer list and the secure field
 * lists. Table DDL, dictionary rows and menu rows are written with JdbcTemplate. Applications are
 * created by HTTP calls back into the same server, which forward the caller's cookies, and are
 * then edited through DataModelUtil's load and save of the app model. Failures are collected as
 * text in one list, and certain message wordings stop the build early.
 */
package com.jaldelor.schemabuilder;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.pojo.TemplateInfo;
import com.jaldelor.api.model.MetaModel;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MRCWRKF2;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.api.utils.TemplateUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JLink;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.TomcatAppReload;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Holds the current request and servlet context, so an instance serves one incoming request; the
 * request supplies the datasources, the loopback URL and the session cookies used by every step.
 */
public class SchemaBuilder {

	/**
	 * Library or schema prefix placed before every table name in generated SQL and before every
	 * program name stored in option lists and menu URLs.
	 */
	private String lib;
	private HttpServletRequest request;
	private ServletContext context;
	/**
	 * Messages accumulated during build; hasAbortErrors scans them by wording, and getErrors hands
	 * back this same list.
	 */
	private List<String> errors;
	/**
	 * Parsed schema set by build; loadTableData reports an error instead of loading when this is
	 * still null.
	 */
	private MermaidSchema schema;
	/**
	 * Only filled for data models whose REST creation succeeded, so configureOptionLists can point
	 * a foreign key at a table's model only when that table's model exists.
	 */
	private Map<String, Integer> dataModelList = new HashMap<>(); // tableName -> data model number mapping
	/**
	 * Every maintainer created in this run, including the security table maintainer added during
	 * row level security; smartlinks, option lists, compilation and menus all iterate this list.
	 */
	private List<MaintainerInfo> maintainerList = new ArrayList<>();
	/**
	 * Pairs a maintainer number with one of its secure field names, recorded when the maintainer
	 * is created and read later when RLS app references are written into that maintainer.
	 */
	private List<SecureFieldApp> secureFieldAppList = new ArrayList<>();
	/**
	 * One entry per RLS inquiry app actually created; read by updateSecureFieldsWithRLS and by
	 * compileApplications.
	 */
	private List<RowLevelSecApp> rowLevelSecList = new ArrayList<>();
	private static final Logger log = LogManager.getLogger(SchemaBuilder.class);

	/**
	 * Keeps the schema table name as parsed, without any dbo. prefix, which is why smartlink
	 * lookups strip prefixes before calling findMaintainerByTable.
	 */
	private static class MaintainerInfo {

		String tableName;
		int appNumber;
		String description;

		MaintainerInfo(String tableName, int appNumber, String description) {
			this.tableName = tableName;
			this.appNumber = appNumber;
			this.description = description;
		}
	}

	private static class SecureFieldApp {

		int appNumber;
		String fieldName;

		SecureFieldApp(int appNumber, String fieldName) {
			this.appNumber = appNumber;
			this.fieldName = fieldName;
		}
	}

	/**
	 * The stored field name is the plain secure field name, not the derived name with the _sec
	 * suffix, so it matches names recorded in secureFieldAppList.
	 */
	private static class RowLevelSecApp {

		int appNumber;
		String originalFieldName;

		RowLevelSecApp(int appNumber, String fieldName) {
			this.appNumber = appNumber;
			this.originalFieldName = fieldName;
		}
	}

	/**
	 * build clears only errors; the map and the other lists are created with the instance and keep
	 * entries from earlier build calls on the same instance.
	 */
	public SchemaBuilder(String lib, HttpServletRequest request, ServletContext context) {
		this.lib = lib;
		this.request = request;
		this.context = context;
		this.errors = new ArrayList<>();
	}

	/**
	 * Main build method - processes the entire schema
	 */
	public List<String> build(String mermaidContent) {
		// The order of the steps below matters: smartlinks read the relationship rows written in
		// step 4, option lists read dataModelList from step 5, RLS updates read secureFieldAppList
		// from step 5, and compilation runs after every spec edit has been saved.
		errors.clear();
		try {
			// 1. Parse the Mermaid
			MermaidSchemaParser parser = new MermaidSchemaParser();
			schema = parser.parse(mermaidContent);

			// Parser errors end the build before any database change, so bad input leaves the
			// database untouched.
			errors.addAll(parser.getErrors());
			if (!errors.isEmpty()) {
				return errors;
			}

			// 2. Create all database tables
			createDatabaseTables();
			// Table creation stops at its first failure with an abort message, so later steps
			// never run against a partial set of tables.
			if (hasAbortErrors()) {
				return errors;
			}

			// 3. Load table data and register tables
			loadTableData("");
			// Registration failures use the wording "Failed to register", which hasAbortErrors
			// does not match, so a table that fails registration does not stop the build on its
			// own.
			registerTablesToMPower();
			if (hasAbortErrors()) {
				return errors;
			}

			// 4. Write relationships to MRCDCTREL
			writeTableRelationships();

			// 5. Create data models and maintainers via REST
			createDataModelsAndMaintainers();
			// Any per-table message beginning "Failed to create", such as a failed data model or
			// maintainer REST call, also matches here, so a single failed table in step 5 ends the
			// build after step 5 has run for every table.
			if (hasAbortErrors()) {
				return errors;
			}

			// 6. Create smartlinks
			createSmartlinks();

			// 7. Configure option lists
			configureOptionLists();

			// 8. Implement row level security
			implementRowLevelSecurity();

			// 10. Compile applications
			compileApplications();

			// 11. Create menu options
			createMenuOptions();
			
			// Runs last so the reload check sees the programs produced by compilation; the port
			// passed in is the one the current request arrived on.
			TomcatAppReload.checkReload(context, Integer.toString(request.getServerPort()), "mrcjava");

		} catch (Exception e) {
			// Any exception that escapes a step lands here, is recorded as a fatal message and
			// skips every remaining step, including the reload check.
			errors.add("Fatal error: " + e.getMessage());
			e.printStackTrace();
		}

		return errors;
	}

	/**
	 * Check if any error is severe enough to abort
	 */
	private boolean hasAbortErrors() {
		for (String error : errors) {
			// Matching is by substring, so the wording of new error messages decides whether they
			// stop the build; for example "Failed to create table x: ... - abort processing" and
			// "Failed to create maintainer for x" both abort, while "Failed to write relationship"
			// does not.
			if (error.contains("abort processing") || error.contains("Failed to create")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create all database tables
	 */
	private void createDatabaseTables() throws Exception {
		// Application tables go to the licensed datasource, while dictionary and relationship
		// metadata elsewhere use the app context datasource; the two are resolved separately.
		String datasourceId = MetaUtil.dsFromAppContextLicensed(request);
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

		for (MermaidTable table : schema.getTables().values()) {
			try {
				String tableName = table.getTableName();
				// With lib APP and table orders on SQL Server this gives APP.dbo.[orders]; on
				// MySQL APP.`orders`; otherwise APP."orders". The library prefix itself is not
				// quoted.
				String quotedFullTableName = getQuotedFullTableName(tableName, datasourceId);
				String fullTableName = getFullTableName(tableName, isMSSqlServer);

				// Drop table if exists
				String dropSql = "DROP TABLE IF EXISTS " + quotedFullTableName;
				// SQL Server gets an OBJECT_ID existence test built from the unquoted name, with
				// single quotes doubled so the name stays inside the string literal.
				if (isMSSqlServer) {
					dropSql = "IF OBJECT_ID('" + fullTableName.replace("'", "''") + "', 'U') IS NOT NULL DROP TABLE " + quotedFullTableName;
				}
				try {
					// Exceptions from the drop are swallowed, so a missing table or a failed drop
					// still goes on to the CREATE; a CREATE that then fails is what gets reported.
					jdbcTemplate.execute(dropSql);
				} catch (Exception e) {
					// Ignore if table doesn't exist
				}

				// Build CREATE TABLE with quoted field names
				StringBuilder createSql = new StringBuilder("CREATE TABLE ");
				createSql.append(quotedFullTableName).append(" (");

				List<String> columnDefs = new ArrayList<>();
				for (MermaidField field : table.getFields()) {
					String quotedFieldName = quoteFieldName(field.getFieldName(), datasourceId);
					// The column type comes from the field itself for the given datasource; no
					// primary key or constraint clause is added to the DDL.
					String columnDef = quotedFieldName + " " + field.getSqlDataType(datasourceId);
					columnDefs.add(columnDef);
				}
				createSql.append(String.join(", ", columnDefs));
				createSql.append(")");

				jdbcTemplate.execute(createSql.toString());

			} catch (Exception e) {
				errors.add("Failed to create table " + table.getTableName() + ": " + e.getMessage() + " - abort processing");
				// Returning on the first failure leaves tables later in the map uncreated, and the
				// abort wording makes build stop right after this method.
				return;
			}
		}
	}

	/**
	 * Register tables
	 */
	private void registerTablesToMPower() throws Exception {
		String datasourceId = MetaUtil.dsFromAppContext(request);
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

		for (MermaidTable table : schema.getTables().values()) {
			try {
				String tableName = table.getTableName();
				// On SQL Server the registered name is dbo.<table>, elsewhere just the table name,
				// matching the names written into relationship rows and app models.
				String recordName = getTableNameForMetadata(tableName, datasourceId);
				// A table without a description is registered under its own name as description.
				String tableDesc = table.getDescription() != null ? table.getDescription() : tableName;

				registerOneTable(recordName, tableDesc, schema);

			} catch (Exception e) {
				errors.add("Failed to register table " + table.getTableName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Inserts one dictionary row into FENNELIN02 for the field unless a row with the same FIELD
	 * value already exists, in which case the existing definition is left as it is.
	 */
	private void registerField(MermaidField field, JdbcTemplate jdbcTemplate, String datasourceId) throws SQLException {
		String fieldName = field.getFieldName();
		String quotedFENNELIN02 = quoteTableName("FENNELIN02", datasourceId);
		String quotedFIELD = quoteMrcFieldName("FIELD");

		// Check if field already exists
		String checkSql = "SELECT COUNT(*) FROM " + lib + "." + quotedFENNELIN02 + " WHERE " + quotedFIELD + " = ?";
		int count = jdbcTemplate.queryForObject(checkSql, Integer.class, fieldName);

		if (count == 0) {
			// Set values
			int fieldLength = field.getLength();
			// Decimals above zero become two digits, for example 2 gives "02"; zero or less gives
			// two spaces.
			String fieldDecimals = (field.getDecimals() > 0) ? String.format("%02d", field.getDecimals()) : "  ";
			// Integer types override the previous result with "00", whatever decimals the field
			// declares.
			fieldDecimals = (field.getDataType().toLowerCase().equals("int") || field.getDataType().toLowerCase().equals("integer")) ? "00" : fieldDecimals;
			String fieldType = field.getMPowerFieldType();
			String fieldDesc = field.getFormattedDescription();
			String editCode = field.getMPowerEditCode();
			String fieldDateType = field.getMPowerFieldDateType();
			String fkeyType = field.isPrimaryKey() ? "PK" : field.isForeignKey() ? "FK" : "";
			String displayType = field.isDisplay() ? "display" : "";
			String secureType = field.isSecure() ? "Y" : "";

			// Build INSERT with mixed-case column names properly quoted
			String quotedFLDLN = quoteMrcFieldName("FLDLN");
			String quotedFLDDC = quoteMrcFieldName("FLDDC");
			String quotedFLDTP = quoteMrcFieldName("FLDTP");
			String quotedFLDDS = quoteMrcFieldName("FLDDS");
			String quotedFLDSD = quoteMrcFieldName("FLDSD");
			String quotedEDTCD = quoteMrcFieldName("EDTCD");
			String quotedFLDCH3 = quoteMrcFieldName("FLDCH3");
			String quotedFLDLCH = quoteMrcFieldName("FLDLCH");
			String quotedFLDDT = quoteMrcFieldName("FLDDT");
			String quotedFKEYTYPE = quoteMrcFieldName("FKEYTYPE");
			String quotedFDSPTYPE = quoteMrcFieldName("FDSPTYPE");
			String quotedFRLSAPP = quoteMrcFieldName("FRLSAPP");

			// Names longer than ten characters are cut to their first ten, for example
			// customer_name_full becomes customer_n; the short name fills both FLDSD and FLDCH3.
			String shortFieldName = field.getFieldName().length() > 10 ? field.getFieldName().substring(0, 10) : field.getFieldName();

			// Build the INSERT statement with quoted table and column names
			String insertField = "INSERT INTO " + lib + "." + quotedFENNELIN02 + " ("
					+ quotedFIELD + ", " + quotedFLDLN + ", " + quotedFLDDC + ", " + quotedFLDTP + ", "
					+ quotedFLDDS + ", " + quotedFLDSD + ", " + quotedEDTCD + ", " + quotedFLDCH3 + ", "
					+ quotedFLDLCH + ", " + quotedFLDDT + ", " + quotedFKEYTYPE + ", " + quotedFDSPTYPE + ", " + quotedFRLSAPP
					+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// Parameter order must match the column list above; FLDLCH is always bound to 0.
			jdbcTemplate.update(insertField,
					fieldName, fieldLength, fieldDecimals, fieldType, fieldDesc,
					shortFieldName, editCode, shortFieldName, 0,
					fieldDateType, fkeyType, displayType, secureType);
		}
	}

	/**
	 * Add entries to MRCDCTREL for all table relationships
	 */
	private void writeTableRelationships() throws Exception {
		String datasourceId = MetaUtil.dsFromAppContext(request);
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

		// Uses the app context datasource for both the metadata names and the MRCDCTREL table, and
		// createSmartlinks reads with the same datasource, so the stored names and the lookups
		// agree.
		for (MermaidRelationship relationship : schema.getRelationships()) {
			try {
				// Get table names WITHOUT quotes (they'll be stored in metadata table)
				String fromRecord = getTableNameForMetadata(relationship.getFromTable(), datasourceId);
				String toRecord = getTableNameForMetadata(relationship.getToTable(), datasourceId);
				String action = relationship.getAction();
				// The relation type is stored as the numeric value of the relationship's type
				// enum.
				int relType = relationship.getRelationType().getValue();

				String quotedMRCDCTREL = quoteTableName("MRCDCTREL", datasourceId);
				String quotedFROMRECORD = quoteMrcFieldName("FROMRECORD");
				String quotedTORECORD = quoteMrcFieldName("TORECORD");
				String quotedFROMFIELD = quoteMrcFieldName("FROMFIELD");
				String quotedTOFIELD = quoteMrcFieldName("TOFIELD");
				String quotedACTION = quoteMrcFieldName("ACTION");
				String quotedRELTYPE = quoteMrcFieldName("RELTYPE");

				// Write one record per foreign key relationship
				for (int i = 0; i < relationship.getFromFields().size(); i++) {
					String fromField = relationship.getFromFields().get(i);
					String toField = relationship.getToFields().get(i);

					// Check if relationship already exists
					String checkSql = "SELECT COUNT(*) FROM " + lib + "." + quotedMRCDCTREL
							+ " WHERE " + quotedFROMRECORD + " = ? AND " + quotedTORECORD + " = ?"
							+ " AND " + quotedFROMFIELD + " = ? AND " + quotedTOFIELD + " = ?";
					// A row is skipped when one already matches on all four of record and field on
					// each side, so rerunning the build does not duplicate rows; action and type
					// are not compared and are not updated.
					int count = jdbcTemplate.queryForObject(checkSql, Integer.class,
							fromRecord, toRecord, fromField, toField);

					if (count == 0) {
						String insertSql = "INSERT INTO " + lib + "." + quotedMRCDCTREL
								+ " (" + quotedFROMRECORD + ", " + quotedTORECORD + ", "
								+ quotedFROMFIELD + ", " + quotedTOFIELD + ", " + quotedACTION + ", " + quotedRELTYPE
								+ ") VALUES (?, ?, ?, ?, ?, ?)";
						jdbcTemplate.update(insertSql, fromRecord, toRecord, fromField, toField, action, relType);
					}
				}
			} catch (Exception e) {
				// This wording does not match hasAbortErrors, so one bad relationship only loses
				// its own rows.
				errors.add("Failed to write relationship: " + e.getMessage());
			}
		}
	}

	/**
	 * Create data models and maintainers for all tables
	 */
	private void createDataModelsAndMaintainers() {
		String datasourceId = MetaUtil.dsFromAppContext(request);
		String mpowerLoc = CheckEmbedded.mPowerLoc;

		try {
			// Get templates
			TemplateUtil templateUtil = new TemplateUtil();
			// Templates are listed from the metadata datasource and chosen by their HTML template
			// name; findTemplate returns the first match.
			List<TemplateInfo> allTemplates = templateUtil.aiTplList(datasourceId, mpowerLoc);

			// Find the templates we need
			TemplateInfo dataModelTemplate = findTemplate(allTemplates, "INQHTM-ANA");
			TemplateInfo maintainerTemplate = findTemplate(allTemplates, "display_maintain_list");

			if (dataModelTemplate == null || maintainerTemplate == null) {
				// Without both templates nothing is created for any table, and the abort wording
				// stops build after this step.
				errors.add("Required templates not found - abort processing");
				return;
			}

			for (MermaidTable table : schema.getTables().values()) {
				// Create data model using REST service
				int modelNumber = createDataModelViaRest(table, dataModelTemplate, datasourceId, mpowerLoc);
				if (modelNumber > 0) {
					// Recorded before specs are added, so an option list can point at a model even
					// if adding its specs failed afterwards.
					dataModelList.put(table.getTableName(), modelNumber);
					// Add specs to the data model
					addSpecsToDataModel(table, modelNumber, mpowerLoc);
				}
				// Create maintainer using REST service
				int maintainerNumber = createMaintainerViaRest(table, maintainerTemplate, datasourceId, mpowerLoc);
				if (maintainerNumber > 0) {
					maintainerList.add(new MaintainerInfo(table.getTableName(), maintainerNumber, table.getDescription()));
					// Add specs to the maintainer
					addSpecsToMaintainer(table, maintainerNumber, mpowerLoc);
					// Track secure fields for security setup
					for (MermaidField field : table.getSecureFields()) {
						secureFieldAppList.add(new SecureFieldApp(maintainerNumber, field.getFieldName()));
					}
				}
			}
		} catch (Exception e) {
			// Only exceptions from the template lookup or from outside the per-table helpers reach
			// this point, since the helpers catch their own; the abort wording stops build.
			errors.add("Failed to create data models/maintainers: " + e.getMessage() + " - abort processing");
		}
	}

	/**
	 * Create data model using REST service
	 */
	private int createDataModelViaRest(MermaidTable table, TemplateInfo template, String datasourceId, String mpowerLoc) {
		try {
			// Get next available number
			int modelNumber = DataModelUtil.getNextModelNumberAvailable(lib, datasourceId);

			// Prepare data model
			String description = table.getDescription() != null ? table.getDescription() : table.getTableName();
			// The template code is the template type followed by its number, joined as text.
			String templateCode = template.getType() + template.getNumber();

			// Create MetaModel object
			MetaModel model = new MetaModel();
			model.setModelNumber(modelNumber);
			model.setModelName(description);
			model.setModelDescription(description);
			// The model is created empty; its table, fields and keys are added afterwards by
			// addSpecsToDataModel through a load and save of the model.
			model.setModelDatasource("tables");
			model.setTemplate(templateCode);
			model.setRoles("0");
			model.setIsPrivate(0);
			model.setCreatedBy("schema_builder");
			// The creation timestamp uses the server's default time zone.
			model.setCreatedOn(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new java.util.Date()));

			// Convert to JSON using ObjectMapper
			ObjectMapper mapper = new ObjectMapper();
			String jsonData = mapper.writeValueAsString(model);

			// Call the service
			ResponseJson response = callCreateService("modelList", lib, new JSONObject(jsonData));

			// Any status other than "success", including the synthetic "error" built by
			// callCreateService for a non-2xx reply, yields -1, which callers treat as not
			// created.
			if ("success".equals(response.getStatus())) {
				return modelNumber;
			} else {
				errors.add("Failed to create data model via REST for " + table.getTableName() + ": " + response.getMessage());
				return -1;
			}
		} catch (Exception e) {
			// This message starts with "Failed to create", so it aborts build after step 5.
			errors.add("Failed to create data model for " + table.getTableName() + ": " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Create maintainer using REST service
	 */
	private int createMaintainerViaRest(MermaidTable table, TemplateInfo template, String datasourceId, String mpowerLoc) {
		try {
			// Get next available number for maintainer (M type)
			int appNumber = DataModelUtil.nextAppNumberAvailable(lib, datasourceId, "M");

			// Unlike the data model, there is no fallback to the table name; org.json drops a key
			// put with a null value, so a table without a description sends no RETDS.
			String description = table.getDescription();
			JSONObject requestData = new JSONObject();
			requestData.put("QTYPE", "M");
			requestData.put("RETRN", appNumber);
			requestData.put("RETDS", description);
			// Program name is M followed by the number padded to five digits, for example 42 gives
			// M00042; option lists, menu ids and compile requests derive their names from the same
			// pattern.
			requestData.put("PRGNAM", "M" + String.format("%05d", appNumber));
			requestData.put("template", template.getNumber());
			requestData.put("JDFTVL", "N");
			requestData.put("action_mode", "add");
			requestData.put("templateHTML", "");
			requestData.put("PRGLIB", lib);
			requestData.put("action_mode", "add");
			requestData.put("PRCRT", "schemabuilder");
			requestData.put("createdOn", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			requestData.put("designer", "false");
			requestData.put("SUMDET", "D");

			// Posted to the maintainers endpoint of the build service under this library.
			ResponseJson response = callCreateService("maintainers", lib, requestData);
			if ("success".equals(response.getStatus())) {
				return appNumber;
			} else {
				errors.add("Failed to create maintainer via REST for " + table.getTableName() + ": " + response.getMessage());
				return -1;
			}
		} catch (Exception e) {
			errors.add("Failed to create maintainer for " + table.getTableName() + ": " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Add specs to a data model
	 */
	private void addSpecsToDataModel(MermaidTable table, int modelNumber, String mpowerLoc) {
		try {
			// This is the only spec editor that builds DataModelUtil with the request as well as
			// the context.
			DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context, request);

			// Get the model from file
			ApplicationMetadata appMeta = modelUtil.getModel(modelNumber, lib, "D");
			// A missing model means the service reported success but no model can be loaded; the
			// abort wording makes build stop after step 5.
			if (appMeta == null || appMeta.getAppModel() == null) {
				errors.add("Failed to retrieve data model " + modelNumber + " from disk - abort processing");
				return;
			}
			AppModel appModel = appMeta.getAppModel();

			// The table reference uses the licensed datasource, where createDatabaseTables
			// actually created the table, not the metadata datasource.
			String datasourceIdForTables = MetaUtil.dsFromAppContextLicensed(request);
			String tableNameForApp = getTableNameForMetadata(table.getTableName(), datasourceIdForTables);
			JTable jTable = new JTable(tableNameForApp, "", 1);
			jTable.setSchema(lib);
			appModel.getTables().add(jTable);

			// Add fields
			addFieldsToAppModel(table, appModel, "D");

			// Add keys if exists
			addKeysToAppModel(table, appModel);

			// Save updated model
			modelUtil.saveModel(appMeta, lib, "D", true, 1, false);

		} catch (Exception e) {
			errors.add("Failed to add specs to data model " + modelNumber + ": " + e.getMessage());
		}
	}

	/**
	 * Add specs to a maintainer
	 */
	private void addSpecsToMaintainer(MermaidTable table, int appNumber, String mpowerLoc) {
		try {
			// Built without the request, unlike the data model editor.
			DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);

			// Get the model from file
			ApplicationMetadata appMeta = modelUtil.getModel(appNumber, lib, "M");
			if (appMeta == null || appMeta.getAppModel() == null) {
				errors.add("Failed to retrieve maintainer " + appNumber + " from disk - abort processing");
				return;
			}
			AppModel appModel = appMeta.getAppModel();

			String datasourceIdForTables = MetaUtil.dsFromAppContextLicensed(request);
			String tableNameForApp = getTableNameForMetadata(table.getTableName(), datasourceIdForTables);
			JTable jTable = new JTable(tableNameForApp, "", 1);
			jTable.setSchema(lib);
			appModel.getTables().add(jTable);

			// Add fields
			addFieldsToAppModel(table, appModel, "M");

			// Add keys
			addKeysToAppModel(table, appModel);

			// Save updated maintainer
			modelUtil.saveModel(appMeta, lib, "M", false, 1, false);

		} catch (Exception e) {
			errors.add("Failed to add specs to maintainer " + appNumber + ": " + e.getMessage());
		}
	}

	/**
	 * Add fields to app model
	 */
	private void addFieldsToAppModel(MermaidTable table, AppModel appModel, String qtype) {
		// Dictionary lookups use the metadata datasource, where registration wrote the field
		// definitions.
		String datasource = MetaUtil.dsFromAppContext(request);
		for (MermaidField field : table.getFields()) {
			try {
				// A dictionary entry found here overrides the length, decimals, type, edit code
				// and label derived from the schema field; with no entry the schema values are
				// used and decimals stay two spaces.
				FENNELIN02 dictField = FENNELIN02.fieldByName(datasource, lib, field.getFieldName());

				int length = field.getLength();
				String decimal = "  ";
				String mrcFieldType = field.getMPowerFieldType();
				String editCode = field.getMPowerEditCode();
				String label = field.getFormattedDescription(); // default to generated description

				if (dictField != null) {
					length = dictField.FLDLN;
					decimal = dictField.FLDDC != null ? dictField.FLDDC : "  ";
					mrcFieldType = dictField.FLDTP != null ? dictField.FLDTP : "";
					editCode = dictField.EDTCD != null ? dictField.EDTCD : "";
					// A dictionary row with a null description still falls back to the generated
					// description rather than leaving the label empty.
					label = dictField.FLDDS != null ? dictField.FLDDS : field.getFormattedDescription();
				}

				JField jField = new JField(field.getFieldName(), length, decimal, "", mrcFieldType, "", 1, "ud", label, "");

				// Store the original name
				jField.setOrigName(field.getFieldName());

				String datasourceIdForTables = MetaUtil.dsFromAppContextLicensed(request);
				String tableNameForField = getTableNameForMetadata(table.getTableName(), datasourceIdForTables);
				jField.setTableName(tableNameForField);
				String dateformat = "";
				// The field's type is read back from the JField just built, so it reflects the
				// dictionary type when one was found.
				int dataType = jField.getType();
				if (dataType == 3) {
					dateformat = "yyyy-MM-dd";
				} else if (dataType == 4) {
					dateformat = "HH:mm";
				} else if (dataType == 5) {
					dateformat = "yyyy-MM-dd HH:mm:ss.SSS";
				}
				jField.setDateformat(dateformat);
				jField.setFormatCode(editCode);
				// Set display type based on app type
				jField.setDisplay(qtype.equals("M") ? "B" : "Y");
				jField.setAllowBlank(true);
				// Type 2 fields aggregate with sum, every other type with max.
				jField.setAggregate((dataType == 2) ? "sum" : "max");

				// Set original length and decimals
				jField.setOrigLength(Integer.toString(length));
				jField.setOrigDecimals(decimal);

				// Find next sequence number for SCRSQ
				int maxSCRSQ = appModel.getFieldsWithCalcs().stream()
						.mapToInt(a -> a.getSCRSQ())
						.max()
						.orElse(0);
				jField.setSCRSQ(maxSCRSQ + 10);

				// Mark primary key as list value
				if (field.isPrimaryKey()) {
					// Primary key fields are marked as list values and display fields as list
					// descriptions; a field can be both.
					jField.setListValue(true);
				}
				if (field.isDisplay()) {
					jField.setListDescription(true);
				}

				appModel.getFields().add(jField);

			} catch (Exception e) {
				// A failing field is left out of the model and the loop continues, so the saved
				// model can hold fewer fields than the table; this message does not abort build.
				errors.add("Failed to add field " + field.getFieldName() + " to " + table.getTableName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Add keys to app model
	 */
	private void addKeysToAppModel(MermaidTable table, AppModel appModel) {
		// Assume single primary key
		MermaidField pk = table.getPrimaryKey();
		if (pk != null) {
			try {
				JKey key = new JKey();
				key.setName(pk.getFieldName());
				key.setSequence("1");
				key.setSort("D");
				key.setSubtotal("N");
				key.setAutoSequence(true);
				appModel.getKeys().add(key);
			} catch (Exception e) {
				errors.add("Failed to add key " + pk.getFieldName() + " to " + table.getTableName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Call create service via HTTP
	 */
	private ResponseJson callCreateService(String endpoint, String mrclib, JSONObject data) throws Exception {
		// The target is the server that received the current request: its scheme, host, port and
		// context path, followed by /build/<library>/<endpoint>.
		String baseUrl = request.getScheme() + "://"
				+ request.getServerName()
				+ ":" + request.getServerPort()
				+ request.getContextPath();
		String targetUrl = baseUrl + "/build/" + mrclib + "/" + endpoint;

		Client httpClient = ClientBuilder.newClient();
		try {
			WebTarget target = httpClient.target(targetUrl);

			Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);

			// The caller's Cookie header is copied so the loopback call runs in the same session
			// as the user who started the build.
			String cookieHeader = request.getHeader("Cookie");
			if (cookieHeader != null) {
				invocationBuilder.header("Cookie", cookieHeader);
			}

			Response response = invocationBuilder.post(Entity.json(data.toString()));

			// Only 200 and 201 are parsed as a ResponseJson; any other status becomes an "error"
			// response carrying the status and body instead of an exception, so callers handle
			// both through getStatus.
			if (response.getStatus() == 200 || response.getStatus() == 201) {
				String rawJson = response.readEntity(String.class);
				ObjectMapper mapper = new ObjectMapper();
				return mapper.readValue(rawJson, ResponseJson.class);
			} else {
				String errorText = response.readEntity(String.class);
				ResponseJson errorResponse = new ResponseJson();
				errorResponse.setStatus("error");
				errorResponse.setMessage("HTTP " + response.getStatus() + ": " + errorText);
				return errorResponse;
			}
		} finally {
			// The client is closed in finally, so it is released on success, on an HTTP error and
			// on an exception.
			httpClient.close();
		}
	}

	/**
	 * Compile application via HTTP servlet call
	 */
	private boolean compileApplication(String appType, int appNumber) {
		try {
			log.info("Do Compile application: "+appType+" "+appNumber);
			String baseUrl = request.getScheme() + "://"
					+ request.getServerName()
					+ ":" + request.getServerPort()
					+ request.getContextPath();
			String targetUrl = baseUrl + "/servlet/compile";

			Map<String, String> formData = new HashMap<>();
			// The servlet receives the spec file name, for example M00042s.json for maintainer 42
			// or I00007s.json for inquiry 7.
			formData.put("jsonfile", appType + String.format("%05d", appNumber) + "s.json");

			Client httpClient = ClientBuilder.newClient();
			try {
				WebTarget target = httpClient.target(targetUrl);

				// Create form data
				Form form = new Form();
				for (Map.Entry<String, String> entry : formData.entrySet()) {
					form.param(entry.getKey(), entry.getValue());
				}

				Invocation.Builder invocationBuilder = target.request(MediaType.TEXT_HTML);

				// Forward cookies for authentication
				String cookieHeader = request.getHeader("Cookie");
				if (cookieHeader != null) {
					invocationBuilder.header("Cookie", cookieHeader);
				}

				// Execute the POST request

				Response response = invocationBuilder.post(Entity.form(form));

				if (response.getStatus() == 200) {
					// Read the response to check for success
					String responseBody = response.readEntity(String.class);
					// Check if the response indicates success
					return !responseBody.contains("error") && !responseBody.contains("Error") && !responseBody.contains("failed");
				} else {
					// Non-200 replies and exceptions are the only compile outcomes that add a
					// message, and neither wording aborts anything.
					errors.add("Failed to compile " + appType + appNumber + ": HTTP " + response.getStatus());
					return false;
				}
			} finally {
				httpClient.close();
			}
		} catch (Exception e) {
			errors.add("Failed to compile " + appType + appNumber + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Create smartlinks between maintainers based on foreign keys
	 */
	private void createSmartlinks() throws Exception {
		String datasourceId = MetaUtil.dsFromAppContext(request);
		String mpowerLoc = CheckEmbedded.mPowerLoc;
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

		// Query each maintainer's relationships
		for (MaintainerInfo maintainer : maintainerList) {
			try {
				// The name is built with the same metadata datasource used when the relationship
				// rows were written, so the WHERE values match what is stored.
				String currentRecord = getTableNameForMetadata(maintainer.tableName, datasourceId);
				String quotedMRCDCTREL = quoteTableName("MRCDCTREL", datasourceId);
				String quotedTORECORD = quoteMrcFieldName("TORECORD");
				String quotedFROMFIELD = quoteMrcFieldName("FROMFIELD");
				String quotedTOFIELD = quoteMrcFieldName("TOFIELD");
				String quotedFROMRECORD = quoteMrcFieldName("FROMRECORD");

				// Find relationships where this table is the source
				String sql1 = "SELECT " + quotedTORECORD + " AS LINKED_RECORD, " + quotedFROMFIELD + " AS MY_FIELD, "
						+ quotedTOFIELD + " AS LINKED_FIELD "
						+ " FROM " + lib + "." + quotedMRCDCTREL
						+ " WHERE " + quotedFROMRECORD + " = ?"
						+ " ORDER BY " + quotedTORECORD;

				// Find relationships where this table is the target
				String sql2 = "SELECT " + quotedFROMRECORD + " AS LINKED_RECORD, " + quotedTOFIELD + " AS MY_FIELD, "
						+ quotedFROMFIELD + " AS LINKED_FIELD "
						+ " FROM " + lib + "." + quotedMRCDCTREL
						+ " WHERE " + quotedTORECORD + " = ?"
						+ " ORDER BY " + quotedFROMRECORD;

				// Execute queries
				List<Map<String, Object>> outgoingRelationships = jdbcTemplate.queryForList(sql1, currentRecord);
				List<Map<String, Object>> incomingRelationships = jdbcTemplate.queryForList(sql2, currentRecord);

				// If no relationships found, skip to next maintainer
				if (outgoingRelationships.isEmpty() && incomingRelationships.isEmpty()) {
					continue;
				}

				// Get the maintainer model
				DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);
				// The loaded model is used without a null check; a missing model raises an
				// exception that is caught below and reported for this maintainer only.
				ApplicationMetadata appMeta = modelUtil.getModel(maintainer.appNumber, lib, "M");
				AppModel model = appMeta.getAppModel();

				// Process outgoing relationships
				processRelationshipsForSmartlinks(outgoingRelationships, model, "outgoing");

				// Process incoming relationships
				processRelationshipsForSmartlinks(incomingRelationships, model, "incoming");

				// Save the updated model
				if (model.getSmartlinks() != null && !model.getSmartlinks().isEmpty()) {
					modelUtil.saveModel(appMeta, lib, "M", false, 1, false);
				}

			} catch (Exception e) {
				errors.add("Failed to create smartlinks for " + maintainer.tableName + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Process relationships and create smartlinks
	 */
	private void processRelationshipsForSmartlinks(List<Map<String, Object>> relationships, AppModel model, String direction) {
		// Insertion order is kept, so links are added in the query's ORDER BY order of linked
		// record.
		Map<String, List<Map<String, Object>>> groupedRelationships = new LinkedHashMap<>();

		for (Map<String, Object> rel : relationships) {
			String linkedRecord = (String) rel.get("LINKED_RECORD");
			// All field pairs to the same linked record are grouped so a composite key produces
			// one link with several field pairs instead of several links.
			groupedRelationships.computeIfAbsent(linkedRecord, k -> new ArrayList<>()).add(rel);
		}

		// Create smartlinks for each linked record
		for (Map.Entry<String, List<Map<String, Object>>> entry : groupedRelationships.entrySet()) {
			String linkedRecord = entry.getKey();
			List<Map<String, Object>> fieldPairs = entry.getValue();

			// Get the base name (without dbo. prefix) to find corresponding maintainer
			String linkedTableName = getBaseTableName(linkedRecord);

			// Find the corresponding maintainer
			MaintainerInfo targetMaintainer = findMaintainerByTable(linkedTableName);
			// Rows pointing at tables that have no maintainer in this build, such as rows left
			// from earlier builds, are skipped.
			if (targetMaintainer != null) {
				// Check if smartlink already exists to this app
				if (!smartlinkExists(model, targetMaintainer.appNumber)) {
					JLink link = new JLink();
					link.setAppNumber(targetMaintainer.appNumber);
					link.setAppDesc(targetMaintainer.description);
					link.setAppType("M");
					// Each link starts with empty field lists, which the loop below fills in
					// matching order: position i of the from list pairs with position i of the to
					// list.
					link.setFromFields(new ArrayList<>());
					link.setToFields(new ArrayList<>());

					// Add all field mappings
					for (Map<String, Object> fieldPair : fieldPairs) {
						String myField = (String) fieldPair.get("MY_FIELD");
						String linkedField = (String) fieldPair.get("LINKED_FIELD");
						link.getFromFields().add(myField);
						link.getToFields().add(linkedField);
					}

					if (model.getSmartlinks() == null) {
						model.setSmartlinks(new ArrayList<>());
					}
					model.getSmartlinks().add(link);
				}
			}
		}
	}

	/**
	 * Check if smartlink already exists to prevent duplicates
	 */
	private boolean smartlinkExists(AppModel model, int targetAppNumber) {
		if (model.getSmartlinks() == null) {
			return false;
		}

		// Compares app numbers only; app type and fields are not considered.
		for (JLink link : model.getSmartlinks()) {
			if (link.getAppNumber() == targetAppNumber) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Configure option lists for foreign key lookups
	 */
	private void configureOptionLists() {
		String mpowerLoc = CheckEmbedded.mPowerLoc;

		for (MaintainerInfo maintainer : maintainerList) {
			try {
				// The security table maintainer is not in the parsed schema, so it is skipped
				// here; it is also not yet in the list when this step runs.
				MermaidTable table = schema.getTable(maintainer.tableName);
				if (table == null) {
					continue;
				}

				List<MermaidField> foreignKeys = table.getForeignKeys();
				if (foreignKeys.isEmpty()) {
					continue;
				}

				// Get the maintainer model
				DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);
				ApplicationMetadata appMeta = modelUtil.getModel(maintainer.appNumber, lib, "M");
				AppModel model = appMeta.getAppModel();

				boolean modified = false;
				for (MermaidField fk : foreignKeys) {
					// A foreign key is matched to the table whose primary key has the same field
					// name; a foreign key named differently from the key it references gets no
					// option list.
					MermaidTable targetTable = schema.findTableWithPrimaryKey(fk.getFieldName());
					if (targetTable != null) {
						// Only tables whose data model creation succeeded can serve as a lookup
						// source.
						Integer dataModelNumber = dataModelList.get(targetTable.getTableName());
						if (dataModelNumber != null) {
							// Find the field in the model
							for (JField field : model.getFields()) {
								if (field.getName().equals(fk.getFieldName())) {
									// The option list names the target's data model program, for
									// example library APP and model 7 give APP.D00007s.
									field.setOptionList(lib + ".D" + String.format("%05d", dataModelNumber) + "s");
									modified = true;
									// Only the first model field with the exact foreign key name
									// is updated.
									break;
								}
							}
						}
					}
				}

				// Saved only when at least one field changed, so maintainers without resolvable
				// foreign keys are left as they are.
				if (modified) {
					modelUtil.saveModel(appMeta, lib, "M", false, 1, false);
				}

			} catch (Exception e) {
				errors.add("Failed to configure option lists for " + maintainer.tableName + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Implement row level security for protected fields
	 */
	private void implementRowLevelSecurity() {
		List<String> secureFieldNames = schema.getAllSecureFieldNames();
		// With no secure fields anywhere in the schema, no security table, RLS app or security
		// maintainer is created.
		if (secureFieldNames.isEmpty()) {
			return;
		}

		// The security table is created in the licensed datasource like the other application
		// tables, while templates and app numbers come from the metadata datasource.
		String datasourceId = MetaUtil.dsFromAppContextLicensed(request);
		String metaDatasourceId = MetaUtil.dsFromAppContext(request);
		String mpowerLoc = CheckEmbedded.mPowerLoc;

		try {
			// Create MRCSCHEMASEC table
			createSecurityTable(secureFieldNames, datasourceId, schema);

			// Create RLS inquiry apps for each secured field
			createRLSApplications(secureFieldNames, metaDatasourceId, mpowerLoc);

			// Update maintainers to use RLS apps
			updateSecureFieldsWithRLS(mpowerLoc);

		} catch (Exception e) {
			errors.add("Failed to implement row level security: " + e.getMessage());
		}
	}

	/**
	 * Create the MRCSCHEMASEC security table
	 */
	private void createSecurityTable(List<String> secureFieldNames, String datasourceId, MermaidSchema schema) throws Exception {
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");
		// The unquoted name feeds the SQL Server OBJECT_ID test and the quoted name the DDL, as in
		// createDatabaseTables.
		String fullTableName = getFullTableName("MRCSCHEMASEC", isMSSqlServer);
		String quotedFullTableName = getQuotedFullTableName("MRCSCHEMASEC", datasourceId);

		try {
			// Drop table if exists
			String dropSql = "DROP TABLE IF EXISTS " + quotedFullTableName;
			if (isMSSqlServer) {
				dropSql = "IF OBJECT_ID('" + fullTableName.replace("'", "''") + "', 'U') IS NOT NULL DROP TABLE " + quotedFullTableName;
			}
			try {
				jdbcTemplate.execute(dropSql);
			} catch (Exception e) {
				// Ignore if table doesn't exist
			}

			// Build CREATE TABLE with quoted field names
			StringBuilder createSql = new StringBuilder("CREATE TABLE ");
			createSql.append(quotedFullTableName).append(" (");
			// Every build recreates the table from scratch, so rows entered into it by an earlier
			// build are dropped.
			createSql.append(quoteFieldName("USERID", datasourceId)).append(" VARCHAR(100), ");
			createSql.append(quoteFieldName("RLS", datasourceId)).append(" VARCHAR(2)");

			// Add a VARCHAR(2000) column for each secure field
			for (String fieldName : secureFieldNames) {
				String quotedSecFieldName = quoteFieldName(fieldName + "_sec", datasourceId);
				// One column per secure field, named after the field with a _sec suffix; secure
				// fields salary and region give columns USERID, RLS, salary_sec and region_sec.
				createSql.append(", ").append(quotedSecFieldName).append(" VARCHAR(2000)");
			}

			createSql.append(")");

			jdbcTemplate.execute(createSql.toString());

			// Register the table - get the unquoted name for metadata
			registerOneTable(getTableNameForMetadata("MRCSCHEMASEC", datasourceId), "Row Level Security", schema);

		} catch (Exception e) {
			// Errors are caught here rather than rethrown, so the RLS apps are still attempted
			// when the table could not be created.
			errors.add("Failed to create security table: " + e.getMessage());
		}
	}

	/**
	 * Create RLS inquiry applications
	 */
	private void createRLSApplications(List<String> secureFieldNames, String datasourceId, String mpowerLoc) {
		try {
			TemplateUtil templateUtil = new TemplateUtil();
			List<TemplateInfo> allTemplates = templateUtil.aiTplList(datasourceId, mpowerLoc);

			TemplateInfo rlsTemplate = findTemplate(allTemplates, "INQHTM-RLS");
			TemplateInfo maintainerTemplate = findTemplate(allTemplates, "display_maintain_list");

			// Both templates are checked before any app is created, so a missing template creates
			// neither the RLS apps nor the security maintainer.
			if (rlsTemplate == null) {
				errors.add("RLS template not found");
				return;
			}

			if (maintainerTemplate == null) {
				errors.add("Maintainer template not found for RLS security table");
				return;
			}

			for (String fieldName : secureFieldNames) {
				// One inquiry app is created per secure field name; a field that fails creation
				// gets no entry in rowLevelSecList, so maintainers using it get no RLS reference.
				int appNumber = createRLSAppViaRest(fieldName, rlsTemplate, datasourceId, mpowerLoc);
				if (appNumber > 0) {
					// Add specs to the RLS app
					addSpecsToRLSApp(fieldName, appNumber, mpowerLoc);
					rowLevelSecList.add(new RowLevelSecApp(appNumber, fieldName));
				}
			}

			// The security maintainer is created even if every RLS app failed.
			createSecurityTableMaintainer(secureFieldNames, maintainerTemplate, datasourceId, mpowerLoc);

		} catch (Exception e) {
			errors.add("Failed to create RLS applications: " + e.getMessage());
		}
	}

	/**
	 * Create maintainer for MRCSCHEMASEC table
	 */
	private void createSecurityTableMaintainer(List<String> secureFieldNames, TemplateInfo template, String datasourceId, String mpowerLoc) {
		try {
			int maintainerNumber = createSecurityMaintainerViaRest(template, datasourceId, mpowerLoc);
			if (maintainerNumber > 0) {
				// Adding it to maintainerList means it is compiled and given a menu option later,
				// while smartlinks and option lists have already run without it.
				maintainerList.add(new MaintainerInfo("MRCSCHEMASEC", maintainerNumber, "Row Level Security Maintenance"));
				addSpecsToSecurityMaintainer(secureFieldNames, maintainerNumber, mpowerLoc);
			}
		} catch (Exception e) {
			errors.add("Failed to create security table maintainer: " + e.getMessage());
		}
	}

	/**
	 * Create security maintainer via REST
	 */
	private int createSecurityMaintainerViaRest(TemplateInfo template, String datasourceId, String mpowerLoc) {
		try {
			int appNumber = DataModelUtil.nextAppNumberAvailable(lib, datasourceId, "M");
			// The description is fixed, so every build creates its security maintainer with the
			// same description.
			String description = "Row Level Security Maintenance";

			JSONObject requestData = new JSONObject();
			requestData.put("QTYPE", "M");
			requestData.put("RETRN", appNumber);
			requestData.put("RETDS", description);
			requestData.put("PRGNAM", "M" + String.format("%05d", appNumber));
			requestData.put("template", template.getNumber());
			requestData.put("JDFTVL", "N");
			requestData.put("action_mode", "add");
			requestData.put("templateHTML", "");
			requestData.put("PRGLIB", lib);
			requestData.put("action_mode", "add");
			requestData.put("PRCRT", "schemabuilder");
			requestData.put("createdOn", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			requestData.put("designer", "false");
			requestData.put("SUMDET", "D");

			ResponseJson response = callCreateService("maintainers", lib, requestData);
			if ("success".equals(response.getStatus())) {
				return appNumber;
			} else {
				errors.add("Failed to create security maintainer via REST: " + response.getMessage());
				return -1;
			}
		} catch (Exception e) {
			errors.add("Failed to create security maintainer: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Add specs to the security table maintainer
	 */
	private void addSpecsToSecurityMaintainer(List<String> secureFieldNames, int appNumber, String mpowerLoc) {
		try {
			DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);

			// Get the model from disk
			ApplicationMetadata appMeta = modelUtil.getModel(appNumber, lib, "M");
			if (appMeta == null || appMeta.getAppModel() == null) {
				errors.add("Failed to retrieve security maintainer " + appNumber + " from disk - abort processing");
				return;
			}
			AppModel appModel = appMeta.getAppModel();

			String datasourceIdForTables = MetaUtil.dsFromAppContextLicensed(request);
			String tableNameForApp = getTableNameForMetadata("MRCSCHEMASEC", datasourceIdForTables);
			JTable jTable = new JTable(tableNameForApp, "", 1);
			jTable.setSchema(lib);
			appModel.getTables().add(jTable);

			// The constructor's length argument matches the column sizes in the table DDL: 100 for
			// USERID, 2 for RLS and 2000 for each _sec column.
			JField userField = new JField("USERID", 100, "  ", "", "", "", 1, "ud", "User ID", "");
			userField.setOrigName("USERID");
			userField.setTableName(tableNameForApp);
			userField.setDisplay("B");
			userField.setAllowBlank(true);
			userField.setSCRSQ(10);
			userField.setListValue(true);
			appModel.getFields().add(userField);

			// Add RLS relation field
			JField rlsField = new JField("RLS", 2, "  ", "", "", "", 1, "ud", "Relation", "");
			rlsField.setOrigName("RLS");
			rlsField.setTableName(tableNameForApp);
			rlsField.setDisplay("B");
			rlsField.setAllowBlank(true);
			rlsField.setSCRSQ(20);
			rlsField.setListValue(true);
			appModel.getFields().add(rlsField);

			// Add secure fields
			int scrsq = 30;
			for (String fieldName : secureFieldNames) {
				JField secField = new JField(fieldName + "_sec", 2000, "  ", "", "", "", 1, "ud",
						fieldName.replace("_", " ") + " Security", "");
				secField.setOrigName(fieldName + "_sec");
				secField.setTableName(tableNameForApp);
				secField.setDisplay("B");
				secField.setAllowBlank(true);
				secField.setSCRSQ(scrsq);
				secField.setListValue(true);
				appModel.getFields().add(secField);
				scrsq += 10;
			}

			JKey userKey = new JKey();
			userKey.setName("USERID");
			userKey.setSort("A");
			userKey.setSubtotal("N");
			userKey.setSequence("1");  // 1
			userKey.setAutoSequence(true);
			appModel.getKeys().add(userKey);

			JKey rlsKey = new JKey();
			rlsKey.setName("RLS");
			rlsKey.setSort("A");
			rlsKey.setSubtotal("N");
			rlsKey.setSequence("2");  // 2
			rlsKey.setAutoSequence(true);
			appModel.getKeys().add(rlsKey);

			// Key sequence continues after USERID at 1 and RLS at 2, so every column of the
			// security table is a key; two secure fields get sequences 3 and 4.
			int sequence = 3;
			for (String fieldName : secureFieldNames) {
				JKey secKey = new JKey();
				secKey.setName(fieldName + "_sec");
				secKey.setSort("A");
				secKey.setSubtotal("N");
				secKey.setSequence(String.valueOf(sequence));  // Sequential
				secKey.setAutoSequence(true);
				appModel.getKeys().add(secKey);
				sequence++;
			}

			// Save updated model
			modelUtil.saveModel(appMeta, lib, "M", false, 1, false);

		} catch (Exception e) {
			errors.add("Failed to add specs to security maintainer " + appNumber + ": " + e.getMessage());
		}
	}

	/**
	 * Create RLS inquiry app via REST
	 */
	private int createRLSAppViaRest(String fieldName, TemplateInfo template, String datasourceId, String mpowerLoc) {
		try {
			int appNumber = DataModelUtil.nextAppNumberAvailable(lib, datasourceId, "I");
			String description = fieldName.replace("_", " ") + " Security";

			JSONObject requestData = new JSONObject();
			requestData.put("QTYPE", "I");
			requestData.put("RETRN", appNumber);
			requestData.put("RETDS", description);
			requestData.put("RPTNAM", "I" + String.format("%05d", appNumber));
			requestData.put("template", template.getNumber());
			requestData.put("JDFTVL", "N");
			requestData.put("action_mode", "add");
			requestData.put("templateHTML", "");
			requestData.put("PRGLIB", lib);
			requestData.put("action_mode", "add");
			requestData.put("PRCRT", "schemabuilder");
			requestData.put("createdOn", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			requestData.put("designer", "false");
			requestData.put("SUMDET", "D");

			// Posted to the retrievals endpoint rather than maintainers.
			ResponseJson response = callCreateService("retrievals", lib, requestData);
			if ("success".equals(response.getStatus())) {
				return appNumber;
			} else {
				errors.add("Failed to create RLS app via REST for " + fieldName + ": " + response.getMessage());
				return -1;
			}
		} catch (Exception e) {
			errors.add("Failed to create RLS app for " + fieldName + ": " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Add specs to RLS app
	 */
	private void addSpecsToRLSApp(String fieldName, int appNumber, String mpowerLoc) {
		try {
			DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);

			ApplicationMetadata appMeta = modelUtil.getModel(appNumber, lib, "I");
			if (appMeta == null || appMeta.getAppModel() == null) {
				errors.add("Failed to retrieve RLS app " + appNumber + " from disk");
				return;
			}
			AppModel appModel = appMeta.getAppModel();

			// Each RLS app reads the shared security table, showing only the USERID, RLS and _sec
			// column of its own field.
			String tableNameForApp = getTableNameForMetadata("MRCSCHEMASEC", MetaUtil.dsFromAppContextLicensed(request));
			JTable jTable = new JTable(tableNameForApp, "", 1);
			jTable.setSchema(lib);
			appModel.getTables().add(jTable);

			// USERID and RLS pass "Y" as the fourth constructor argument, while the _sec field
			// passes an empty string.
			JField userField = new JField("USERID", 100, "  ", "Y", "", "", 1, "ud", "User ID", "");
			userField.setOrigName("USERID");
			userField.setTableName(tableNameForApp);
			userField.setDisplay("Y");
			userField.setAllowBlank(true);
			userField.setSCRSQ(10);
			appModel.getFields().add(userField);

			JField rlsField = new JField("RLS", 2, "  ", "Y", "", "", 1, "ud", "Relation", "");
			rlsField.setOrigName("RLS");
			rlsField.setTableName(tableNameForApp);
			rlsField.setDisplay("Y");
			rlsField.setAllowBlank(true);
			rlsField.setSCRSQ(20);
			appModel.getFields().add(rlsField);

			JField secField = new JField(fieldName + "_sec", 2000, "  ", "", "", "", 1, "ud",
					fieldName.replace("_", " ") + " Security", "");
			secField.setOrigName(fieldName + "_sec");
			secField.setTableName(tableNameForApp);
			secField.setDisplay("Y");
			secField.setAllowBlank(true);
			secField.setSCRSQ(30);
			appModel.getFields().add(secField);

			// The three keys follow the screen order, but unlike the security maintainer's keys
			// they do not set auto sequence.
			JKey key = new JKey();
			key.setName("USERID");
			key.setSort("A");
			key.setSubtotal("N");
			key.setSequence("1");
			appModel.getKeys().add(key);

			key = new JKey();
			key.setName("RLS");
			key.setSort("A");
			key.setSubtotal("N");
			key.setSequence("2");
			appModel.getKeys().add(key);

			key = new JKey();
			key.setName(fieldName + "_sec");
			key.setSort("A");
			key.setSubtotal("N");
			key.setSequence("3");
			appModel.getKeys().add(key);

			// Save updated model
			modelUtil.saveModel(appMeta, lib, "I", false, 1, false);

		} catch (Exception e) {
			errors.add("Failed to add specs to RLS app " + appNumber + ": " + e.getMessage());
		}
	}

	/**
	 * Update secure fields with RLS application references
	 */
	private void updateSecureFieldsWithRLS(String mpowerLoc) {
		for (SecureFieldApp secureApp : secureFieldAppList) {
			try {
				DataModelUtil modelUtil = new DataModelUtil(mpowerLoc, context);
				ApplicationMetadata appMeta = modelUtil.getModel(secureApp.appNumber, lib, "M");
				AppModel model = appMeta.getAppModel();
				
				// The first RLS app recorded for the field name is used, so maintainers of
				// different tables sharing a secure field name all point at the same app.
				RowLevelSecApp rlsApp = findRLSAppForField(secureApp.fieldName);
				if (rlsApp != null) {
					// Find the field and set RLS app string
					for (JField field : model.getFields()) {
						if (field.getName().equals(secureApp.fieldName)) {
							// The reference names the inquiry program, for example library APP and
							// app 12 give APP.I00012s; only the first field with the exact name is
							// updated.
							field.setRlsApp(lib + ".I" + String.format("%05d", rlsApp.appNumber) + "s");
							break;
						}
					}
					// Save updated model
					modelUtil.saveModel(appMeta, lib, "M", false, 1, false);
				}
			} catch (Exception e) {
				errors.add("Failed to update secure field " + secureApp.fieldName + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Create menu options for the maintainers using raw SQL
	 */
	private void createMenuOptions() throws Exception {
		String datasourceId = MetaUtil.dsFromAppContextLicensed(request);
		JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
		boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

		for (MaintainerInfo maintainer : maintainerList) {
			try {
				// The option id repeats the maintainer's program name with an s suffix, and the
				// URL puts the library in front, for example APP.M00042s.
				String optId = "M" + String.format("%05d", maintainer.appNumber) + "s";
				String optUrl = lib + "." + optId;

				// MRC table names always come back double-quoted, while the column names use the
				// datasource's own quoting.
				String quotedSec2Table = quoteTableName("MRCSEC2", datasourceId);
				String quotedOPTID = quoteFieldName("OPTID", datasourceId);
				String quotedOPTURL = quoteFieldName("OPTURL", datasourceId);
				String quotedOPTDESC = quoteFieldName("OPTDESC", datasourceId);
				String quotedOPTSEQ = quoteFieldName("OPTSEQ", datasourceId);
				String quotedOPTIMAGE = quoteFieldName("OPTIMAGE", datasourceId);
				String quotedOPTTITLE = quoteFieldName("OPTTITLE", datasourceId);
				String quotedOPTCLASS = quoteFieldName("OPTCLASS", datasourceId);
				String quotedOPTFA = quoteFieldName("OPTFA", datasourceId);
				String quotedGROUPID = quoteFieldName("GROUPID", datasourceId);
				String quotedOPTLINK = quoteFieldName("OPTLINK", datasourceId);
				String quotedOPTLONGDESC = quoteFieldName("OPTLONGDESC", datasourceId);

				// SQL Server targets lib.dbo.<table>; other databases target lib.<table>.
				String sec2TableName = isMSSqlServer ? lib + ".dbo." + quotedSec2Table : lib + "." + quotedSec2Table;
				String insertSec2 = "INSERT INTO " + sec2TableName
						+ " (" + quotedOPTID + ", " + quotedOPTURL + ", " + quotedOPTDESC + ", "
						+ quotedOPTSEQ + ", " + quotedOPTIMAGE + ", " + quotedOPTTITLE + ", "
						+ quotedOPTCLASS + ", " + quotedOPTFA + ", " + quotedGROUPID + ", "
						+ quotedOPTLINK + ", " + quotedOPTLONGDESC + ")"
						+ " VALUES (?, ?, ?,?,?,?,?,?,?,?,?)";

				// Rows are inserted without checking for an existing option id.
				jdbcTemplate.update(insertSec2, optId, optUrl, maintainer.description, 0, "", "", "", "fa fa-image", 0, "", "");

				// Grant to role 0
				String quotedSec3Table = quoteTableName("MRCSEC3", datasourceId);
				String quotedROLEID = quoteFieldName("ROLEID", datasourceId);
				String quotedOPTID2 = quoteFieldName("OPTID", datasourceId);
				String sec3TableName = isMSSqlServer ? lib + ".dbo." + quotedSec3Table : lib + "." + quotedSec3Table;
				String insertSec3 = "INSERT INTO " + sec3TableName
						+ " (" + quotedROLEID + ", " + quotedOPTID2 + ") VALUES (?, ?)";
				// Role 0 is granted every new option, the same role the data models are created
				// with.
				jdbcTemplate.update(insertSec3, 0, optId);

			} catch (Exception e) {
				errors.add("Failed to create menu option for " + maintainer.tableName + ": " + e.getMessage());
			}
		}
	}

	// Helper methods
	private String getFullTableName(String tableName, boolean isMSSqlServer) {
		// Returns the name unquoted; callers quote it themselves or, on SQL Server, embed it in a
		// string literal for OBJECT_ID.
		if (isMSSqlServer) {
			return lib + ".dbo." + tableName;
		} else {
			return lib + "." + tableName;
		}
	}

	/**
	 * Quote a table name for the given datasource
	 */
	private String quoteTableName(String tableName, String datasourceId) {
		// System tables always use double quotes
		if (tableName.startsWith("MRC")) {
			// Any name starting with MRC is double-quoted on every database, including SQL Server
			// and MySQL; an embedded double quote is doubled.
			return "\"" + tableName.replace("\"", "\"\"") + "\"";
		}

		// For application tables, use appropriate quotes based on database type
		if (datasourceId.contains("ms_sqlserver")) {
			// Application tables use the database's own identifier quoting, doubling the closing
			// quote character inside the name: ord]ers on SQL Server becomes [ord]]ers].
			return "[" + tableName.replace("]", "]]") + "]";
		} else if (datasourceId.contains("mysql")) {
			return "`" + tableName.replace("`", "``") + "`";
		} else {
			// Default to double quotes for PostgreSQL and others
			return "\"" + tableName.replace("\"", "\"\"") + "\"";
		}
	}

	/**
	 * Quote a field name for the given datasource
	 */
	private String quoteFieldName(String fieldName, String datasourceId) {
		// Used for application columns and for columns of the menu tables; the same quoting rules
		// as application table names.
		if (datasourceId.contains("ms_sqlserver")) {
			return "[" + fieldName.replace("]", "]]") + "]";
		} else if (datasourceId.contains("mysql")) {
			return "`" + fieldName.replace("`", "``") + "`";
		} else {
			// Default to double quotes for PostgreSQL and others
			return "\"" + fieldName.replace("\"", "\"\"") + "\"";
		}
	}

	/**
	 * Helper to quote MRC system field names - ALWAYS uses double quotes
	 */
	private String quoteMrcFieldName(String fieldName) {
		// System tables require double quotes for mixed-case column names
		return "\"" + fieldName + "\"";
	}

	/**
	 * Helper to get fully quoted table name with schema
	 */
	private String getQuotedFullTableName(String tableName, String datasourceId) {
		if (datasourceId.contains("ms_sqlserver")) {
			return lib + ".dbo." + quoteTableName(tableName, datasourceId);
		} else {
			return lib + "." + quoteTableName(tableName, datasourceId);
		}
	}

	/**
	 * Get table name for metadata entries (without quotes)
	 */
	private String getTableNameForMetadata(String tableName, String datasourceId) {
		// Only SQL Server adds a schema, and the prefix is always dbo regardless of lib.
		if (datasourceId.contains("ms_sqlserver")) {
			// For SQL Server, store with dbo. prefix but without quotes
			return "dbo." + tableName;
		} else {
			// For PostgreSQL and MySQL, just the table name
			return tableName;
		}
	}

	/**
	 * Extract base table name from a potentially schema-prefixed name
	 */
	private String getBaseTableName(String fullTableName) {
		if (fullTableName == null) {
			return null;
		}
		// Remove dbo. or schema. prefix if present
		if (fullTableName.startsWith("dbo.")) {
			// A dbo. prefix is handled first, so dbo.orders gives orders.
			return fullTableName.substring(4);
		}
		// Check for any schema prefix
		int lastDot = fullTableName.lastIndexOf('.');
		// Otherwise the text after the last dot is kept, so APP.orders gives orders, while a name
		// with its only dot at position 0 is returned whole.
		if (lastDot > 0) {
			return fullTableName.substring(lastDot + 1);
		}
		return fullTableName;
	}

	private TemplateInfo findTemplate(List<TemplateInfo> templates, String htmlTemplate) {
		for (TemplateInfo template : templates) {
			// Exact, case-sensitive match on the HTML template name; templates without one never
			// match.
			if (htmlTemplate.equals(template.getHtmlTemplate())) {
				return template;
			}
		}
		return null;
	}

	private MaintainerInfo findMaintainerByTable(String tableName) {
		for (MaintainerInfo maintainer : maintainerList) {
			// Exact, case-sensitive match on the schema table name, returning the first maintainer
			// in creation order.
			if (maintainer.tableName.equals(tableName)) {
				return maintainer;
			}
		}
		return null;
	}

	private RowLevelSecApp findRLSAppForField(String fieldName) {
		for (RowLevelSecApp rlsApp : rowLevelSecList) {
			if (rlsApp.originalFieldName.equals(fieldName)) {
				return rlsApp;
			}
		}
		return null;
	}
	
	private void registerOneTable(String tableName, String tableDesc, MermaidSchema schema) {

		// A new MRCWRKF2 is built for each registration, passed the current request and schema.
		MRCWRKF2 mw2 = new MRCWRKF2(request, null, schema);
		String dsDB = MetaUtil.dsFromAppContext(request);
		// The library is passed both as the target and as the schema, with the metadata datasource
		// and the mPower location.
		mw2.addTable(lib, tableName, tableDesc, lib, dsDB, CheckEmbedded.mPowerLoc, "Y");
	}
	
	public void compileApplications() {
		// Compiles maintainers first, including the security maintainer when one exists, then the
		// RLS inquiry apps; each compile is independent and its result is not checked here.
		for (MaintainerInfo maint : maintainerList) {
			compileApplication("M", maint.appNumber);
		}
		for (RowLevelSecApp rls : rowLevelSecList) {
			compileApplication("I", rls.appNumber);
		}
	}
	
	/**
	 * Expects a JSON array of objects with tableName and data, where data is a list of rows whose
	 * first row holds the column names, for example
	 * [{"tableName":"orders","data":[["id","total"],[1,"9.50"]]}]. Problems are returned in a new
	 * list, not added to errors.
	 */
	public List<String> loadTableData(String jsonData) throws IOException {

		List<String> dataLoadErrors = new ArrayList<>();

		if (schema == null) {
			dataLoadErrors.add("Schema not loaded. Please build schema first.");
			return dataLoadErrors;
		}

		try {
			// Text that is not a JSON array throws here and is reported by the outer catch, so
			// nothing is loaded.
			org.json.JSONArray tableDataArray = new org.json.JSONArray(jsonData);
			String datasourceId = MetaUtil.dsFromAppContextLicensed(request);
			JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasourceId);
			boolean isMSSqlServer = datasourceId.contains("ms_sqlserver");

			for (int i = 0; i < tableDataArray.length(); i++) {
				org.json.JSONObject tableDataObj = tableDataArray.getJSONObject(i);
				String tableName = tableDataObj.getString("tableName");
				org.json.JSONArray dataArray = tableDataObj.getJSONArray("data");

				// Table names are looked up in the parsed schema, so only tables defined in the
				// diagram can be loaded.
				MermaidTable table = schema.getTable(tableName);
				if (table == null) {
					dataLoadErrors.add("Table " + tableName + " not found in schema");
					continue;
				}

				// At least a header row and one data row are required; a header alone is reported
				// as no data.
				if (dataArray.length() < 2) {
					dataLoadErrors.add("No data rows for table " + tableName);
					continue;
				}

				// First row contains column names
				org.json.JSONArray columnNames = dataArray.getJSONArray(0);

				// Build the INSERT statement once per table
				String quotedFullTableName = getQuotedFullTableName(tableName, datasourceId);

				StringBuilder insertSql = new StringBuilder("INSERT INTO ");
				insertSql.append(quotedFullTableName).append(" (");

				// Add quoted column names
				List<String> quotedColumns = new ArrayList<>();
				for (int j = 0; j < columnNames.length(); j++) {
					String columnName = columnNames.getString(j);
					quotedColumns.add(quoteFieldName(columnName, datasourceId));
				}
				// Columns come from the header row, so any subset of the table's columns can be
				// loaded, in any order.
				insertSql.append(String.join(", ", quotedColumns));

				insertSql.append(") VALUES (");

				// Add placeholders
				List<String> placeholders = new ArrayList<>();
				for (int j = 0; j < columnNames.length(); j++) {
					placeholders.add("?");
				}
				insertSql.append(String.join(", ", placeholders));
				insertSql.append(")");

				// Now insert data rows (starting from index 1)
				int successCount = 0;
				int errorCount = 0;
				// Each data row is a separate update, so a failing row is reported and later rows
				// still load; the reported row number counts the header as row 0.
				for (int row = 1; row < dataArray.length(); row++) {
					try {
						org.json.JSONArray dataRow = dataArray.getJSONArray(row);
						// The value array is sized by the row, not the header, so a row with a
						// different count of values than columns makes the update fail for that
						// row.
						Object[] values = new Object[dataRow.length()];

						for (int col = 0; col < dataRow.length(); col++) {
							Object value = dataRow.get(col);
							// Handle null values
							if (value == org.json.JSONObject.NULL) {
								values[col] = null;
							} else {
								// Get the field to determine proper type conversion
								String fieldName = columnNames.getString(col);
								// The header name is matched to a schema field ignoring case;
								// columns without a matching field are bound with the raw JSON
								// value.
								MermaidField field = findFieldByName(table, fieldName);
								if (field != null) {
									values[col] = convertValueForField(value, field);
								} else {
									values[col] = value;
								}
							}
						}

						jdbcTemplate.update(insertSql.toString(), values);
						successCount++;

					} catch (Exception e) {
						errorCount++;
						dataLoadErrors.add("Failed to insert row " + row + " into " + tableName + ": " + e.getMessage());
					}
				}
				// The log records per-table counts; the individual row failures are in the
				// returned list.
				log.info("Loaded data into table "+ tableName + ": " + successCount + " rows successful, " + errorCount + " rows failed");

			}

		} catch (Exception e) {
			dataLoadErrors.add("Failed to parse or load data: " + e.getMessage());
			e.printStackTrace();
		}

		return dataLoadErrors;
	}

	/**
	 * Helper method to find a field by name in the table
	 */
	private MermaidField findFieldByName(MermaidTable table, String fieldName) {
		for (MermaidField field : table.getFields()) {
			// Case-insensitive, returning the first field whose name matches.
			if (field.getFieldName().equalsIgnoreCase(fieldName)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Convert JSON value to appropriate SQL type based on field definition
	 */
	private Object convertValueForField(Object value, MermaidField field) {
		if (value == null) {
			return null;
		}

		// The declared type, lowercased, picks the conversion; a type not listed below is passed
		// through as text.
		String dataType = field.getDataType().toLowerCase();
		String valueStr = value.toString();

		try {
			switch (dataType) {
				case "int":
				case "integer":
					// "42" becomes 42; text such as "12.5" throws, and the catch returns it
					// unchanged as a string.
					return Integer.parseInt(valueStr);

				case "decimal":
					// "9.50" becomes a BigDecimal with scale 2, keeping the exact digits.
					return new java.math.BigDecimal(valueStr);

				case "boolean":
				case "bool":
					// Convert to Y/N
					if (value instanceof Boolean) {
						// Booleans become "Y" or "N"; text is "Y" only for true in any case, so
						// "yes" and "1" become "N".
						return ((Boolean) value) ? "Y" : "N";
					}
					return valueStr.equalsIgnoreCase("true") ? "Y" : "N";

				case "date":
				case "datetime":
				case "timestamp":
					// Handle ISO date format from JSON
					if (valueStr.contains("T")) {
						// Convert ISO format to SQL Timestamp
						return java.sql.Timestamp.valueOf(valueStr.replace("T", " ").replace("Z", ""));
					}
					// Values without a T, such as a plain date, are bound as text.
					return valueStr;

				case "longstr":
				case "string":
				default:
					// Return as string for VARCHAR and TEXT fields
					return valueStr;
			}
		} catch (Exception e) {
			// If conversion fails, return as string
			log.warn("Failed to convert value '"+value+"' for field "+field.getFieldName()+" with type "+dataType);
			// A failed conversion is logged and the raw text is bound, leaving the database to
			// accept or reject it.
			return valueStr;
		}
	}

	/**
	 * Returns the live list, which the next build call clears.
	 */
	public List<String> getErrors() {
		return errors;
	}
}
