/*
 * Each request handler turns its inputs into a Hashtable of field-named parameters and passes it
 * on. retrieve takes those parameters to build and run the SQL statement and shape the rows, while
 * doAction runs one maintainer action on a GenericField. Update and delete first read the record
 * by id through handleGetByIdRequest, so an unknown id is answered before any change is tried, and
 * update reads the record again to return what was stored. Every answer is built by result, which
 * maps a status word and an operation to the HTTP code. The overridden hooks plug the model's
 * row-level security filters, calculations, formatting and external objects into the inherited
 * query and maintenance flow, and the inner Mapper fills GenericField rows in model field order.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.interfaces.AbstractExternalObjectProcessor;
import com.jaldelor.appmodel.interfaces.ExternalObjectProcessor;
import com.jaldelor.appmodel.pgm.webservice.GenericField;
import com.jaldelor.appmodel.pgm.webservice.PageGeneric;
import com.jaldelor.appmodel.pgm.webservice.ParameterProcessor;
import com.jaldelor.appmodel.pgm.webservice.ResponseTransformer;
import com.jaldelor.appmodel.pgm.webservice.SqlStoredProcedureProcessor;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.JMaintainerRESTful;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlGroupStru;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.Utils;
import com.velrovex.util.MrcDateTime;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The program behind the generic REST API (/api/v2/{lib}/{pgm}): it serves any application model
 * as list, read, create, update and delete requests and answers each with an EnhancedResponseJson
 * whose httpStatus the endpoint passes on. Queries go through the retrieval of JRetrieval, record
 * actions through the REST maintainer of JMaintainerRESTful, with the model's calculations,
 * row-level security and external objects applied as the generated programs apply them.
 */
public class GenericWebServiceProgram extends JMaintainerRESTful {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(GenericWebServiceProgram.class);

	/**
	 * Sets the library and application names that initialization later uses to build its skeleton
	 * and session keys; no configuration is read here.
	 */
	public GenericWebServiceProgram(AppModel model, String app, String lib) {
		this.model = model;

		_version = 1;
		_library = lib;
		// As in GenericProgram: "orders" becomes "order", which names the p.xml and session keys.
		_appName = app.endsWith("s") ? app.substring(0, app.length() - 1) : app;
		_appNumber = model.getNumber();
		_tplDescr = model.getDescription();

		// Rows come back through the inner Mapper as GenericField instances, which doCalculation
		// and formatResult rely on when they cast each row.
		_query = new DbQuery(new Mapper(this.model));

		// Both session keys include library and application name, so the models served by this one
		// program each get their own entries.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		this._objectLocations = new ArrayList<String>();
	}

	/**
	 * One program serves every model, so each model's configuration (<app>p.xml) is loaded for its
	 * own library and application, not shared the way JMaintainerRESTful shares one among its
	 * subclasses.
	 */
	@Override
	protected void initialization() {
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		initApplicationAttributes();
		_skeleton = _appName + "s.html";
		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForMntPage = _library + _appName + "attrmnt";

		// Runs after the names and keys above are set and before the two lines below, which read
		// _appConfig.
		loadAppConfig(null, null);
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);
		// The date-time helper is created only once per instance, from the configured hour offset
		// and database type.
		if (this.datetime == null)
			this.datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);
	}

	@Override
	public void initApplicationAttributes() {
		// Only resets the object locations to an empty list; the constructor does the same.
		this._objectLocations = new ArrayList<String>();
	}

	// ==================== REQUESTS ====================

	/**
	 * Lists records. Filters come from $filter (OData) and from fieldName/rls_fieldName parameters,
	 * taken from queryParams or, when it is null, from the request's own parameters. top 0 or less
	 * keeps the application's page size.
	 */
	public EnhancedResponseJson<List<Object>> handleListRequest(HttpServletRequest request, HttpServletResponse response,
			MultivaluedMap<String, String> queryParams, String filter, String orderBy, String select,
			int top, int skip, String searchTerm, String rawData) {

		// The OData-style options go into parms first; the legacy fieldName and rls_fieldName
		// values are added to the same table afterwards.
		Hashtable<String, String> parms = ParameterProcessor.buildQueryParameters(filter, orderBy, select, top, skip, searchTerm);
		// Without a query map, every request parameter is copied in with all its values, so both
		// ways of calling reach addLegacyFilterParameters with the same shape.
		if (queryParams == null) {
			queryParams = new MultivaluedHashMap<String, String>();
			for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
				queryParams.put(entry.getKey(), Arrays.asList(entry.getValue()));
			}
		}
		ParameterProcessor.addLegacyFilterParameters(parms, queryParams, model);

		// A negative skip counts as 0, so the list starts at record 1; only rawData "1" asks for
		// raw values, and any other text or null does not.
		return retrieve(request, response, parms, top, Math.max(skip, 0), "1".equals(rawData));
	}

	/**
	 * Reads the record whose key values the id holds (see keyValues); 404 when there is none.
	 */
	public EnhancedResponseJson<Object> handleGetByIdRequest(HttpServletRequest request, HttpServletResponse response,
			String id, String rawData) {
		// The key values go in with relation EQ, so the query looks for an exact match on every
		// key.
		Hashtable<String, String> parms = new Hashtable<String, String>();
		String error = keyParms(id, parms, true);
		if (error != null) {
			return result("validation_error", error, null, "read");
		}

		// top 1 asks for at most one row, so a key that is not unique still yields only the first
		// match.
		EnhancedResponseJson<List<Object>> list = retrieve(request, response, parms, 1, 0, "1".equals(rawData));
		// A failed query keeps its HTTP status and field errors, so a 403 from the application
		// security check stays 403 instead of becoming the default error code.
		if (!"success".equals(list.getStatus())) {
			EnhancedResponseJson<Object> failed = result("error", list.getMessage(), null, "read");
			failed.setHttpStatus(list.getHttpStatus());
			failed.setErrors(list.getErrors());
			return failed;
		}
		// An empty result is the only not-found case: id "ACME,1001" with no matching row answers
		// "Record not found: ACME,1001".
		if (list.getData().isEmpty()) {
			return result("not_found", "Record not found: " + id, null, "read");
		}
		return result("success", "", list.getData().get(0), "read");
	}

	/**
	 * Adds the record in requestData. actionMode names the maintainer action: add (the default),
	 * update or delete, or one of the action codes. The created record is returned with 201.
	 */
	public EnhancedResponseJson<Map<String, Object>> handleCreateRequest(HttpServletRequest request, HttpServletResponse response,
			String actionMode, Map<String, Object> requestData) {
		Hashtable<String, String> parms = ParameterProcessor.convertRequestToParams(requestData);
		String action = userAction(actionMode);
		GenericField row = new GenericField(model);

		// row is handed to the maintainer action, and the answer below is built from it rather
		// than from a new query.
		EnhancedResponseJson<Map<String, Object>> failed = doAction(request, response, action, parms, row);
		if (failed != null) {
			return failed;
		}
		// Codes starting with "A" report as a create; every other code, a delete passed through
		// actionMode included, reports as an update for the status and operation.
		String operation = action.startsWith("A") ? "create" : "update";
		return result("success", ResponseTransformer.getActionDescription(action) + " completed",
				ResponseTransformer.transformFieldForJson(row), operation);
	}

	/**
	 * Updates the record named by the id with the values in requestData and returns it as read back
	 * after the update.
	 */
	public EnhancedResponseJson<Map<String, Object>> handleUpdateRequest(HttpServletRequest request, HttpServletResponse response,
			String id, Map<String, Object> requestData) {
		// Reading first makes an unknown id fail with the read's own status before anything is
		// written.
		EnhancedResponseJson<Object> current = handleGetByIdRequest(request, response, id, "0");
		if (!"success".equals(current.getStatus())) {
			return copyFailure(current);
		}

		// The key values from the id are put in after the body is converted, so they overwrite any
		// key values the body carries. Its error is not checked because the same id already passed
		// keyParms in the read above.
		Hashtable<String, String> parms = ParameterProcessor.convertRequestToParams(requestData);
		keyParms(id, parms, false);

		EnhancedResponseJson<Map<String, Object>> failed = doAction(request, response, UserAction.UPD_RECORD, parms, new GenericField(model));
		if (failed != null) {
			return failed;
		}

		// Read again after the update so the answer holds the record as stored; a successful
		// read's data is the single row map, hence the cast.
		EnhancedResponseJson<Object> updated = handleGetByIdRequest(request, response, id, "0");
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) updated.getData();
		return result("success", "Update completed", data, "update");
	}

	/**
	 * Deletes the record named by the id; answers 204 with no data.
	 */
	public EnhancedResponseJson<Map<String, Object>> handleDeleteRequest(HttpServletRequest request, HttpServletResponse response,
			String id) {
		// The same existence check as in handleUpdateRequest, so a missing record answers with the
		// read's failure.
		EnhancedResponseJson<Object> current = handleGetByIdRequest(request, response, id, "0");
		if (!"success".equals(current.getStatus())) {
			return copyFailure(current);
		}

		// Only the key values are sent, without relations, since the delete needs no other field.
		Hashtable<String, String> parms = new Hashtable<String, String>();
		keyParms(id, parms, false);

		EnhancedResponseJson<Map<String, Object>> failed = doAction(request, response, UserAction.DLT_RECORD, parms, new GenericField(model));
		if (failed != null) {
			return failed;
		}
		EnhancedResponseJson<Map<String, Object>> deleted = result("success", "Delete completed", null, "delete");
		// 204 is set by hand and replaces whatever status result chose for a delete.
		deleted.setHttpStatus(HttpServletResponse.SC_NO_CONTENT);
		return deleted;
	}

	// ==================== RETRIEVAL ====================

	/**
	 * Runs the query with the search values in parms (fieldName and rls_fieldName), the global
	 * "search" term, "$orderby" and "$select", from record skip+1 for at most top records.
	 */
	EnhancedResponseJson<List<Object>> retrieve(HttpServletRequest request, HttpServletResponse response,
			Hashtable<String, String> parms, int top, int skip, boolean includeRawData) {

		// Fresh page attributes for each call, so nothing from an earlier request for the same
		// model carries over.
		PageGeneric attr = new PageGeneric(model);
		List<AppField> appfields = attr.appFields();
		this.setFieldsAttr(request, attr, appfields);

		// A non-null answer from getRequests is treated as an error message and stops the query.
		String msg = getRequests(request, response, attr);
		if (msg != null) {
			return result("error", msg, new ArrayList<Object>(), "read");
		}
		// The application security check is made per library and application; any answer other
		// than "OK" becomes the message, sent with 403.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			EnhancedResponseJson<List<Object>> denied = result("error", appSec, new ArrayList<Object>(), "read");
			denied.setHttpStatus(HttpServletResponse.SC_FORBIDDEN);
			return denied;
		}

		// Every model field is set, "" where parms has no entry: for a field NAME the value comes
		// from key NAME and the relation from key rls_NAME.
		for (JField field : model.getAllFields()) {
			String name = field.getName();
			attr.setRls_FIELD(name, parms.getOrDefault("rls_" + name, ""));
			attr.setVal_FIELD(name, parms.getOrDefault(name, ""));
		}
		attr.setAdvSearchValues(appfields);
		// If a field comes out of setAdvSearchValues with an edit error, the request fails as a
		// validation error that carries that field's name and message, before any SQL is built.
		AppField errorField = AppField.errorField(appfields);
		if (errorField != null) {
			EnhancedResponseJson<List<Object>> invalid = result("validation_error", "Invalid filter value",
					new ArrayList<Object>(), "read");
			invalid.setErrors(errors(Map.of(errorField.name, errorField.editError)));
			return invalid;
		}

		// The maintenance attributes hold the records and fields that the hooks called below
		// (row-level security, external objects, calculations) work on.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new GenericField(model));
		this.initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		// The statement is built in steps: base SQL, the posted field conditions, the global
		// search, then the sort. The system values and the security conditions are added
		// afterwards to the same statement.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sqlstmt = getInitSql(attr);
		sqlbuilder.changeForPost(appfields, sqlstmt, null, _appConfig.caseSensitive);
		addSearchCondition(sqlbuilder, sqlstmt, appfields, parms.get("search"));
		String[] sort = orderBy(parms.get("$orderby"), appfields);
		if (sort != null) {
			// The column list goes into both column arguments of changeOrderby, and sort[1] is the
			// direction list.
			sqlbuilder.changeOrderby(appfields, sqlstmt, sort[0], sort[0], sort[1]);
		}

		setSystemValues(request, appfields, sqlstmt);
		doADVRECSEC(request, response, sqlstmt, attrmnt);
		CheckSecureBy(request, sqlstmt, attr);

		// setFirstResult counts from 1, so skip 20 starts at record 21.
		attr.setFirstResult(skip + 1);
		// Without a positive top the page size stays as initMnt and the configuration left it, and
		// meta reports that value.
		if (top > 0) {
			attr.setMax_rows(top);
		}
		QueryObj queryobj = new QueryObj();
		queryDB(queryobj, sqlstmt, attr, null);
		String runError = queryobj.getError();
		// Query errors come back through the query object rather than being thrown; blank text
		// counts as no error.
		if (runError != null && runError.trim().length() > 0) {
			return result("error", runError, new ArrayList<Object>(), "read");
		}

		@SuppressWarnings("unchecked")
		List<FieldMnt> records = queryobj.getListResult();
		attrmnt.setRecords(records);

		// The order matters. *READRECRD objects see the rows as read, calculations run next, and
		// *CALCOBJ objects see the calculated values. Only then does formatResult replace each
		// value with its display text.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);

		List<String> selected = selectedFields(parms.get("$select"));
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> row : ResponseTransformer.transformFieldsForJson(records, includeRawData)) {
			if (selected != null) {
				// A key is kept when $select names it, or names it without its "_o" ending, so
				// selecting NAME also keeps NAME_o; every other key of the row is dropped.
				row.keySet().removeIf(name -> !selected.contains(name) && !selected.contains(name.replaceFirst("_o$", "")));
			}
			data.add(row);
		}

		EnhancedResponseJson<List<Object>> listed = result("success", "", data, "read");
		// meta reports the page size actually used, the skip, the number of rows returned and
		// hasMore from the query object; with top 10, skip 20 and a full page it reads 10, 20, 10.
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("top", attr.getMax_rows());
		meta.put("skip", skip);
		meta.put("count", data.size());
		meta.put("hasMore", queryobj.isHasNext());
		listed.setMeta(meta);
		return listed;
	}

	/**
	 * The global search: the term must be contained in at least one text field of the model. The
	 * value goes to the statement as a bind variable, as the search box of a grid does.
	 */
	void addSearchCondition(SqlBuilder sqlbuilder, SqlStatement sqlstmt, List<AppField> appfields, String term) {
		// A term of only spaces counts as blank and adds no condition.
		if (term == null || term.trim().isEmpty()) {
			return;
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (AppField fld : appfields) {
			// Only alphanumeric fields that are neither calculated nor carry a udfName take part;
			// each row holds the column, relation "CT", the trimmed term, and "OR" joining it to
			// the next.
			if (fld.isAlpha() && !fld.isCalc && fld.udfName == null) {
				rows.add(new String[] { sqlbuilder.Txx(fld.fileNumber) + fld.name, "CT", term.trim(), "OR" });
			}
		}
		// Without such a field no condition is added, rather than an empty group.
		if (rows.isEmpty()) {
			return;
		}
		// The bind holder is registered with the statement before getFieldConditions fills it with
		// the term.
		ParseSqlPstmt psql = new ParseSqlPstmt();
		psql.setUrlData(true);
		sqlstmt.addParseSql(psql);
		SqlGroupStru sqlgu = sqlbuilder.getFieldConditions(rows.toArray(new String[0][]), appfields, _appConfig.caseSensitive, psql);
		String whereText = sqlbuilder.getWhere(sqlgu.getResults());
		// The group is wrapped in parentheses so its ORs cannot loosen the existing conditions: "
		// WHERE A=1" becomes " WHERE A=1 AND (X OR Y) ".
		if (sqlstmt.where != null && sqlstmt.where.trim().length() > 0) {
			sqlstmt.where = sqlstmt.where + " AND (" + whereText + ") ";
		} else {
			sqlstmt.where = " WHERE (" + whereText + ") ";
		}
	}

	/**
	 * "$orderby" such as "NAME asc,AGE desc" as the column list and the sort list of
	 * SqlBuilder.changeOrderby: {"NAME,AGE", "1,0"} (0 for descending). Names that are not fields
	 * of the application are left out; null when no field is left.
	 */
	static String[] orderBy(String orderBy, List<AppField> appfields) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		List<String> sorts = new ArrayList<String>();
		// Each comma item is split on whitespace, and only its first word must name a field. A
		// second word sorts descending only when it is "desc" in any case, so "NAME asc, BAD, AGE
		// DESC" gives {"NAME,AGE", "1,0"}.
		for (String item : orderBy.split(",")) {
			String[] parts = item.trim().split("\\s+");
			// An empty item, as from "NAME,,AGE", has an empty first word and is skipped, just
			// like an unknown name.
			if (parts[0].isEmpty() || AppField.appFieldFromList(parts[0], appfields) == null) {
				continue;
			}
			names.add(parts[0]);
			sorts.add(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? "0" : "1");
		}
		if (names.isEmpty()) {
			return null;
		}
		return new String[] { String.join(",", names), String.join(",", sorts) };
	}

	/**
	 * "$select" such as "NAME, EMAIL" as a list of names; null when every field is wanted.
	 */
	static List<String> selectedFields(String select) {
		if (select == null || select.trim().isEmpty()) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		// Blank entries are dropped, so "NAME,,EMAIL" gives [NAME, EMAIL]; a value of only commas
		// gives an empty list, which then removes every key from the rows.
		for (String name : select.split(",")) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		return names;
	}

	/**
	 * The id holds the key values in key sequence, separated by commas when the application has
	 * more than one key ("1001" or "ACME,1001"); a single key takes the whole id. Each value is
	 * put in parms under its key field, with relation EQ when asked. Returns the error, or null.
	 */
	String keyParms(String id, Hashtable<String, String> parms, boolean withRelation) {
		// The keys are sorted by sequence number, so the order of values in the id follows seqno,
		// not field order.
		List<AppField> appfields = new PageGeneric(model).appFields();
		List<AppKey> keys = AppField.keys(appfields);
		keys.sort(Comparator.comparingInt(AppKey::getSeqno));
		if (keys.isEmpty()) {
			return "The application has no key to read a record by";
		}
		// With one key the id is not split, so a single key value may contain commas. The limit -1
		// keeps empty trailing values, so "ACME," for two keys gives "ACME" and "".
		String[] values = (keys.size() == 1) ? new String[] { id } : id.split(",", -1);
		// A count mismatch is an error: "ACME" alone for two keys fails here, before anything is
		// put in parms.
		if (values.length != keys.size()) {
			return "The id must hold " + keys.size() + " key values separated by commas";
		}
		for (int i = 0; i < keys.size(); i++) {
			String name = keys.get(i).getName();
			parms.put(name, values[i]);
			if (withRelation) {
				parms.put("rls_" + name, "EQ");
			}
		}
		return null;
	}

	// ==================== RECORD ACTIONS ====================

	/**
	 * Runs one maintainer action on row with the field values in parms, as the REST maintainers do.
	 * Returns null when it succeeded, else the failure to answer with.
	 */
	EnhancedResponseJson<Map<String, Object>> doAction(HttpServletRequest request, HttpServletResponse response,
			String action, Hashtable<String, String> parms, GenericField row) {
		// The attributes are set up the same way as in retrieve, from getRequests through
		// setAppfieldsData.
		PageGeneric attr = new PageGeneric(model);
		List<AppField> appfields = attr.appFields();
		this.setFieldsAttr(request, attr, appfields);

		String msg = getRequests(request, response, attr);
		if (msg != null) {
			return result("error", msg, null, "action");
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new GenericField(model));
		this.initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		// The action is set before the values, so that in add mode a missing value becomes "".
		attrmnt.getUserAction().setUserAction(action);
		attrmnt.getUserAction().setAction_mode(action);
		// getRequestsREST reads the values from parms after the action is set, as the comment
		// above requires.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);

		RESTfulResponse resp;
		// Servlet and I/O failures are logged with the action and model and answered as a plain
		// error; other exceptions reach the caller.
		try {
			resp = this.doMaintainerREST(request, response, attrmnt, appfields, row);
		} catch (ServletException | IOException e) {
			log.error("Failed to " + ResponseTransformer.getActionDescription(action) + " in " + _library + "/" + _appName, e);
			return result("error", e.getMessage(), null, "action");
		}
		// A null response from doMaintainerREST means success, and the caller builds its own
		// answer.
		if (resp == null) {
			return null;
		}
		// When isAuthorized is false the failure is an error with 403, otherwise a validation
		// error; in both cases the per-field messages become the errors list.
		boolean denied = !attrmnt.isAuthorized();
		EnhancedResponseJson<Map<String, Object>> failed = result(denied ? "error" : "validation_error",
				resp.getMessage(), null, "action");
		if (denied) {
			failed.setHttpStatus(HttpServletResponse.SC_FORBIDDEN);
		}
		failed.setErrors(errors(resp.getFieldMessages()));
		return failed;
	}

	/**
	 * Maps the action words add, update and delete (any case) to the maintainer's action codes;
	 * other values are taken as codes. null means add.
	 */
	static String userAction(String actionMode) {
		// Matching checks containment after lowercasing, so "ADD", "addRecord" and "readd" all
		// mean add. A value holding two words takes the first of add, update and delete in that
		// order, and anything else is returned unchanged, in its own case.
		String mode = (actionMode == null) ? "add" : actionMode.toLowerCase();
		if (mode.contains("add")) {
			return UserAction.ADD_RECORD;
		} else if (mode.contains("update")) {
			return UserAction.UPD_RECORD;
		} else if (mode.contains("delete")) {
			return UserAction.DLT_RECORD;
		}
		return actionMode;
	}

	// ==================== RESPONSES ====================

	<T> EnhancedResponseJson<T> result(String status, String message, T data, String operation) {
		// The body status collapses to success or error, while the finer word such as
		// validation_error or not_found only steers the HTTP code through determineHttpStatus; the
		// timestamp is the current instant as ISO-8601 text.
		EnhancedResponseJson<T> result = new EnhancedResponseJson<T>("success".equals(status) ? "success" : "error", message, data);
		result.setHttpStatus(ResponseTransformer.determineHttpStatus(status, operation));
		result.setTimestamp(Instant.now().toString());
		return result;
	}

	<T> EnhancedResponseJson<T> copyFailure(EnhancedResponseJson<?> failure) {
		// Keeps the status, message, HTTP code, time and errors of a failure but drops its data,
		// so a failed read can be answered as a failure of another data type.
		EnhancedResponseJson<T> copy = new EnhancedResponseJson<T>(failure.getStatus(), failure.getMessage(), null);
		copy.setHttpStatus(failure.getHttpStatus());
		copy.setTimestamp(failure.getTimestamp());
		copy.setErrors(failure.getErrors());
		return copy;
	}

	static List<Map<String, String>> errors(Map<String, String> fieldMessages) {
		// Each entry becomes a {field, message} map in the source map's iteration order; null
		// gives an empty list, never null.
		List<Map<String, String>> errors = new ArrayList<Map<String, String>>();
		if (fieldMessages != null) {
			for (Map.Entry<String, String> entry : fieldMessages.entrySet()) {
				Map<String, String> error = new LinkedHashMap<String, String>();
				error.put("field", entry.getKey());
				error.put("message", entry.getValue());
				errors.add(error);
			}
		}
		return errors;
	}

	/**
	 * The body of every answer: status "success" or "error", a message, the data (a record, a list
	 * of records or null), the HTTP status, the time, paging information for lists and the errors
	 * of single fields.
	 */
	public static class EnhancedResponseJson<T> {
		private String status;
		private String message;
		private T data;
		private int httpStatus;
		private String timestamp;
		/**
		 * meta is set only by retrieve, so the other answers leave it null.
		 */
		private Map<String, Object> meta;
		/**
		 * Starts as an empty list, so an answer without field errors carries [] rather than null.
		 */
		private List<Map<String, String>> errors = new ArrayList<Map<String, String>>();

		public EnhancedResponseJson(String status, String message, T data) {
			this.status = status;
			this.message = message;
			this.data = data;
		}

		public String getStatus() {
			return status;
		}

		public String getMessage() {
			return message;
		}

		public T getData() {
			return data;
		}

		public int getHttpStatus() {
			return httpStatus;
		}

		public void setHttpStatus(int httpStatus) {
			this.httpStatus = httpStatus;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public Map<String, Object> getMeta() {
			return meta;
		}

		public void setMeta(Map<String, Object> meta) {
			this.meta = meta;
		}

		public List<Map<String, String>> getErrors() {
			return errors;
		}

		public void setErrors(List<Map<String, String>> errors) {
			this.errors = errors;
		}
	}

	// ==================== EXTERNAL OBJECTS ====================

	/**
	 * Runs the model's external objects defined at the location (*READRECRD, *CALCOBJ, *BEFOREACT,
	 * *AFTERACT) on the records: one SqlStoredProcedureProcessor for the stored procedures (type S),
	 * and for java objects (type M) the ExternalObjectProcessor class the program names.
	 */
	void runExternalObjects(String location, HttpServletRequest request, HttpServletResponse response,
			List<FieldMnt> records, List<AppField> appfields) {
		// Nothing runs when the model has no external objects or there are no records.
		if (model.getExternalObjects() == null || records == null) {
			return;
		}
		// Only the first type S entry at a location creates and runs a
		// SqlStoredProcedureProcessor; later S entries at that location are skipped.
		boolean proceduresRun = false;
		for (ExternalObject extObj : model.getExternalObjects()) {
			if (!location.equals(extObj.getLocation())) {
				continue;
			}
			ExternalObjectProcessor processor = null;
			String type = extObj.getType();
			if ("S".equals(type)) {
				if (proceduresRun) {
					continue;
				}
				proceduresRun = true;
				processor = new SqlStoredProcedureProcessor();
			} else if ("M".equals(type) || "java".equals(type)) {
				processor = newProcessor(extObj.getProgram());
			}
			if (processor == null) {
				continue;
			}
			// Only processors built on AbstractExternalObjectProcessor receive the request,
			// response, servlet context, library, model and location; the response is null when a
			// query hook calls this.
			if (processor instanceof AbstractExternalObjectProcessor) {
				((AbstractExternalObjectProcessor) processor).setContext(request, response, getServletContext(),
						_library, model, location);
			}
			processor.process(records, request, appfields);
		}
	}

	ExternalObjectProcessor newProcessor(String className) {
		try {
			// The class needs an accessible no-argument constructor, and surrounding spaces in the
			// name are trimmed. A missing class, a wrong type, a failing constructor or a null
			// name is logged and yields null, which runExternalObjects skips.
			Object obj = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
			if (obj instanceof ExternalObjectProcessor) {
				return (ExternalObjectProcessor) obj;
			}
			log.error("External object " + className + " is not an ExternalObjectProcessor");
		} catch (ReflectiveOperationException | RuntimeException e) {
			log.error("Failed to create external object " + className, e);
		}
		return null;
	}

	// ==================== HOOKS ====================

	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// Called by retrieve on the rows as read, with no response to pass on.
		runExternalObjects("*READRECRD", request, null, attrmnt.getRecords(), appfields);
	}

	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// Called by retrieve after doCalculation, so these objects see calculated values before
		// formatResult turns them into display text.
		runExternalObjects("*CALCOBJ", request, null, attrmnt.getRecords(), appfields);
	}

	/**
	 * Empty: this program adds nothing at this step.
	 */
	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Empty: no extra form editing for this program.
	 */
	@Override
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt rowMnt, PageAttrGrid attrmnt, String mode) {
	}

	/**
	 * Row-level security (R1 filters) as in GenericProgram, then the *BEFOREACT external objects.
	 */
	@Override
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// actionMode(attrmnt) is called before any filter is checked.
		actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();

		for (JFilter filter : model.getFilters()) {
			if (filter.getRelation().equals("R1")) {
				rowLevelSecurity(attrmnt, records, request, response, filter);
				// The first failing R1 filter returns false at once, so later filters and the
				// *BEFOREACT objects do not run.
				if (attrmnt.hasFormError) {
					return false;
				}
			}
		}
		runExternalObjects("*BEFOREACT", request, response, records, attrmnt.getAppfields());
		// hasFormError is read again after the objects ran, so the result reflects any error set
		// during them.
		return !attrmnt.hasFormError;
	}

	@Override
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		runExternalObjects("*AFTERACT", request, response, attrmnt.getRecords(), attrmnt.getAppfields());
	}

	/**
	 * Checks the first record against the condition that the filter's row-level security app
	 * returns for the user (reqtype=9), as GenericProgram does.
	 */
	private void rowLevelSecurity(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
			HttpServletResponse response, JFilter filter) {
		// Only the first record is checked; with no records there is nothing to check.
		if (records == null || records.isEmpty()) {
			return;
		}
		FieldMnt record = records.get(0);
		String fieldName = filter.getField();
		// The value goes through MUtil.checkAutoId before the comparison; "" + turns a null value
		// into the text "null".
		String value = MUtil.checkAutoId("" + record.fldValue(fieldName), fieldName, attrmnt);

		String user = this.getVisitor(request).getLoginUser();
		// A missing user, or one whose name contains "NOT ", is sent as the text "null".
		user = user != null && user.indexOf("NOT ") < 0 ? user : "null";

		String urlStr = filter.getRowLevelSecurityApp(_library);
		// reqtype=9 is joined with "&" when the url already has a "?" after its first character,
		// else with "?": "app?x=1" becomes "app?x=1&reqtype=9".
		urlStr += (urlStr.indexOf("?") > 0 ? "&" : "?") + "reqtype=9";
		AppField fld = AppField.appFieldFromList(fieldName, attrmnt.getAppfields());
		urlStr += "&mrcuser=" + user + "&datatype=" + fld.datatype;

		// The answer fetched from the app is the condition that CheckRecLvlSec tests the record's
		// value against, using the field's datatype.
		String condStr = Utils.importForUrl(request, response, urlStr);
		if (!CheckRecLvlSec.check(condStr, value, fld.datatype)) {
			attrmnt.hasFormError = true;
			// The message key follows the configured default mode: "U" for update, "D" for delete,
			// anything else for add. "Not authorized to this record." is the default text passed
			// to getMsg.
			String dftMode = attrmnt.appConfigMnt.default_mode;
			String msgkey = "not-authorized-to-add";
			if (dftMode.equals("U")) {
				msgkey = "not-authorized-to-update";
			} else if (dftMode.equals("D")) {
				msgkey = "not-authorized-to-delete";
			}
			attrmnt.getAttr().setMessage(attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null));
		}
	}

	/**
	 * Row-level security (R1 filters) for queries, as in GenericProgram.
	 */
	@Override
	protected void doADVRECSEC(HttpServletRequest req, HttpServletResponse res, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		// Each R1 filter asks its row-level security app (reqtype=2) for a condition and adds it
		// to the statement through ChangeForAdvLvlSec. The login user is sent as returned, without
		// the "null" substitution used in rowLevelSecurity, and the datatype comes from the model.
		List<AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		for (JFilter filter : model.getFilters()) {
			if (filter.getRelation().equals("R1")) {
				String baseUrl = filter.getRowLevelSecurityApp(_library);
				baseUrl += (baseUrl.indexOf("?") > 0 ? "&" : "?") + "reqtype=2"
						+ "&mrcuser=" + this.getVisitor(req).getLoginUser()
						+ "&datatype=" + filter.getFieldTypeForRowLevelSecurity(model);
				String condition = Utils.importForUrl(req, res, baseUrl);
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, filter.getField().trim()));
			}
		}
	}

	/**
	 * The values of sys and cst calculations, as in GenericProgram.
	 */
	@Override
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		// Only the first calculation of a calculated field counts. A sys field takes the value
		// constCalc gives for its expression, and a cst field takes the request parameter of its
		// own name ("" when absent). setCalcInSqlObj then puts these values into the statement.
		CalcUtil util = new CalcUtil();
		for (JField field : model.getFieldsWithCalcs()) {
			if (!FieldModelUtil.isCalc(field)) {
				continue;
			}
			CalculationField calc = field.getCalculations().get(0);
			if (calc.getType().equals("sys")) {
				CalcSystemValue.setValue(appfields, field.getName(), util.constCalc(req, calc.getExpression(), _library));
			} else if (calc.getType().equals("cst")) {
				CalcSystemValue.setValue(appfields, field.getName(), this.getRequestParam(req, field.getName(), ""));
			}
		}
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Sets the calculated fields that are not SQL calculations in each record, as GenericProgram
	 * does: numbers from the system value (blank is 0), text HTML-escaped.
	 */
	@Override
	public void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		StringMap stringMap = new StringMap();
		CalcUtil util = new CalcUtil();

		// Each row must be a GenericField, which is what the Mapper produces.
		for (FieldMnt rowMnt : rows) {
			GenericField row = (GenericField) rowMnt;
			for (JField field : model.getFieldsWithCalcs()) {
				if (!FieldModelUtil.isCalc(field) || FieldModelUtil.isSQLCalc(field)) {
					continue;
				}
				// The value comes from appfields, not from the row, so every row gets the same
				// value for a given field.
				String sysval = AppField.sysval(field.getName(), appfields);
				// Type 2 fields become a BigDecimal, with null or blank read as "0"; other text
				// that is not a number makes the BigDecimal constructor throw
				// NumberFormatException.
				if (field.getType() == 2) {
					row.setObjectValue_o(field.getName(), new BigDecimal(sysval == null || sysval.isEmpty() ? "0" : sysval));
				} else {
					row.setObjectValue_o(field.getName(), stringMap.intern(util.htmlChar(sysval)));
				}
			}
		}
	}

	/**
	 * The display value of each field: dates, times and numbers formatted for the field, text as
	 * it is ("" for null).
	 */
	@Override
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// The type picks the getter: 3 reads a date, 4 a time, 2 a number, each formatted for its
		// field and passed through MntUtil.trimRight. Other types keep their text, with null as
		// "". The result replaces the field's value with display text, which is why retrieve calls
		// this last.
		FormatNumber fmt = new NumberFormat();

		for (FieldMnt rowMnt : rows) {
			GenericField row = (GenericField) rowMnt;
			for (JField field : model.getFieldsWithCalcs()) {
				int type = field.getType();
				String name = field.getName();
				String val;
				if (type == 3) {
					val = MntUtil.trimRight(fmt.format(row.getDateFieldValue(name), name, appfields));
				} else if (type == 4) {
					val = MntUtil.trimRight(fmt.format(row.getTimeFieldValue(name), name, appfields));
				} else if (type == 2) {
					val = MntUtil.trimRight(fmt.format(row.getNumFieldValue(name), name, appfields));
				} else {
					val = row.getFieldValue(name);
					val = val == null ? "" : val;
				}
				row.setValue(name, val);
			}
		}
	}

	/**
	 * Null field values read as "", so callers of this method never get null.
	 */
	@Override
	protected String fieldValue(String name, FieldMnt rowMnt) {
		String val = rowMnt.fldValue(name);
		return val != null ? val : "";
	}

	/**
	 * Reads the columns in model field order into a GenericField, skipping calculated fields that
	 * are not SQL calculations (they have no column), as GenericProgram's mapper does.
	 */
	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;
		private AppModel model;

		public Mapper(AppModel model) {
			this.model = model;
		}

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			GenericField row = new GenericField(model);
			// count is the 1-based JDBC column index and advances only for fields that have a
			// column, so the SELECT must list those fields in this same order. For fields A,
			// non-SQL calculation B and C, it reads columns 1 and 2 into A and C.
			int count = 1;
			for (JField field : model.getFieldsWithCalcs()) {
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
					continue;
				}
				int type = field.getType();
				String name = field.getName();
				// Each type uses the matching JDBC getter, and an SQL NULL arrives as null for
				// every type.
				if (type == 3) {
					Date d = rs.getDate(count);
					row.setObjectValue_o(name, d);
				} else if (type == 4) {
					Time t = rs.getTime(count);
					row.setObjectValue_o(name, t);
				} else if (type == 2) {
					row.setObjectValue_o(name, rs.getBigDecimal(count));
				} else {
					row.setObjectValue_o(name, rs.getString(count));
				}
				count++;
			}
			return row;
		}
	}
}
