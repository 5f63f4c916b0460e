/*
 * Handles one-record REST add, update and delete requests for a maintainer application.
 * doMaintainerREST wraps the single row into the page attributes, checks mode and application
 * security, then processRequestREST dispatches by user action to doAddREST or doUpdateREST. Each
 * of those runs field edits, application hooks, workflow checks and the database call in a fixed
 * order, and any step that sets attrmnt.hasFormError ends the chain with a response from
 * outputRest. Reaching the end of a chain returns null. initialization builds keys from the
 * library and application name and shares one loaded configuration per application through a
 * static table.
 */
package com.jaldelor.maintainer;

import com.jaldelor.appmodel.JMaintainer;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses must set _library and _appName in initApplicationAttributes, because initialization
 * calls it before building the skeleton name, session keys and cache key from them.
 */
public abstract class JMaintainerRESTful extends JMaintainer {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager
			.getLogger(JMaintainerRESTful.class);

	/**
	 * Shared by every subclass. The first instance of each library and application to run
	 * initialization loads its objects, and later instances of that application reuse them.
	 */
	private static Hashtable<String, Object[]> _appSave = new Hashtable<String, Object[]>();

	CustomFormatRet custCode = new CustomFormatRet();

	/**
	 * Per-instance editor used for the full-record edit on add, and the row-existence and non-key
	 * edits on update.
	 */
	private MntFormEditor formEdit = new MntFormEditor(FormEditor.instance());

	@Override
	protected abstract void initApplicationAttributes();

	protected RESTfulResponse doMaintainerREST(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt row) throws ServletException,
			IOException {

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		// The view name joins library, application name and an "s", so library "hr" with
		// application "Employee" gives "hr.Employees".
		UserDefinedView myView = new UserDefinedView(request, response,
				context, _library + "." + _appName + "s", getVisitor(request)
						.getLoginUser());
		// A nonzero result stops processing with null, which callers cannot tell apart from a
		// completed action or an unhandled action, since those also yield null.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return null;
		}

		// The REST path always works on exactly one row, and the later methods read it back as
		// records.get(0).
		List<FieldMnt> records = new ArrayList<FieldMnt>(1);
		records.add(row);
		attrmnt.setRecords(records);

		// On failure the message that checkModeAndAppSecurity stored is returned, with no field
		// messages.
		boolean ok = checkModeAndAppSecurity(request, response, attrmnt);
		if (!ok) {
			RESTfulResponse respError = new RESTfulResponse();
			respError.setMessage(attrmnt.getAttr().getMessage());
			return respError;
		}
		RESTfulResponse resp = processRequestREST(request, response, attrmnt);
		// Field errors are merged only when the chain produced a response, so a completed action
		// skips this loop.
		if (resp != null) {
			Map<String, String> fieldMessages = new HashMap<String, String>();
			String mainError = resp.getMessage();
			for (AppFieldMnt field : attrmnt.getAppfieldsMnt()) {
				if (field.editError != null) {
					String desc = field.desc();
					String error = desc + " : " + field.editError;
					// Example: message "Invalid input" plus a field with desc "Amount" and
					// editError "must be numeric" gives "Invalid input<br/>Amount : must be
					// numeric", and the map stores the second part under the field's alias.
					mainError = mainError + "<br/>" + error;
					fieldMessages.put(field.nameAlias(), error);
				}
			}
			resp.setMessage(mainError);
			resp.setFieldMessages(fieldMessages);
		}
		return resp;

	}

	@Override
	protected boolean checkModeAndAppSecurity(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		UserAction uaobj = attrmnt.getUserAction();

		// A mode failure marks a form error but leaves authorization and the user action alone,
		// unlike the security failure below.
		String msg = MUtil.checkAllowMode(attrmnt);
		if (msg != null) {
			attrmnt.getAttr().setMessage(msg);
			attrmnt.hasFormError = true;
			return false;
		}

		// Any result other than "OK" is used as the message, marks the request unauthorized and
		// resets the action to INIT_ACTION.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attrmnt.getAttr().setMessage(appSec);
			attrmnt.setAuthorized(false);
			uaobj.setUserAction(UserAction.INIT_ACTION);
			return false;
		}

		return true;

	}

	protected RESTfulResponse processRequestREST(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		attrmnt.getAttr().setAdvancedOptions(_appConfig.advancedOptions);

		log.debug("queryString=" + request.getQueryString());

		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);

		UserAction uaobj = attrmnt.getUserAction();
		String userAction = uaobj.getUserAction();

		MUtil.setFormValueInRow(row, attrmnt);
		MUtil.setSecuredBy(row, attrmnt, getVisitor(request));
		mntutil.setAuditValue(request, attrmnt);

		// Every action beginning with "A" gets default values and auto-sequence numbers, but only
		// ADD_RECORD is dispatched to doAddREST below.
		if (userAction.startsWith("A")) {
			// Initialize some default values.
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
		}

		if (userAction.equals(UserAction.ADD_RECORD)) {
			return doAddREST(request, response, attrmnt);
		} else if (userAction.equals(UserAction.UPD_RECORD)
				|| userAction.equals(UserAction.DLT_RECORD)) {
			return doUpdateREST(request, response, attrmnt);
		}
		// Any other action falls through with null, the same value a completed action returns.
		return null;

	}

	/**
	 * Copies request parameters into each field's value1, keyed by the field's alias. A missing
	 * parameter becomes "" in an add mode and stays null in other modes. With no field list it
	 * returns after setting the step and link flags.
	 */
	public void getRequestsREST(PageAttrGrid attrmnt,
			Hashtable<String, String> parms) {

		attrmnt.setOne_step(1);
		attrmnt.getAttr().setSlnk(1);

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		if (appfieldsMnt == null) {
			return;
		}
		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {

			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			String name = appfldmnt.nameAlias();

			String formValue = parms.get(name);
			if (formValue == null && attrmnt.getAction_mode().startsWith("A")) {
				formValue = "";

			}
			appfldmnt.value1 = formValue;
		}
	}

	protected RESTfulResponse doAddREST(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);

		// editFormApp runs only when the field edits passed, and hasFormError is checked again
		// afterwards so an error from either one stops the add.
		formEdit.editAllFields(row, attrmnt);

		if (!attrmnt.hasFormError) {
			editFormApp(request, response, row, attrmnt, "A");
		}
		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		editFormAppAdd(request, response, row, attrmnt, "A");
		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		// Check validation before action
		checkWorkflow(request, response, attrmnt,
				WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_ADD);

		// beforeAction runs after the validation workflow, and one check after both lets an error
		// from either stop the insert.
		beforeAction(request, response, attrmnt);

		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		// Check workflow before action
		checkWorkflow(request, response, attrmnt,
				WorkflowUtil.CALLER_LOC_BEFORE_ACTION,
				WorkflowUtil.CALLER_ACT_ADD);

		// With skipDbActions equal to 1 the insert is skipped, but the after-action workflow,
		// messaging, callApp and afterAction still run.
		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		if (skipDB != 1) {
			proc.doInsert2(request, records, attrmnt);
		}
		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		// Check workflow after action
		checkWorkflow(request, response, attrmnt,
				WorkflowUtil.CALLER_LOC_AFTER_ACTION,
				WorkflowUtil.CALLER_ACT_ADD);

		Visitor visitor = getVisitor(request);
		MUtil.checkMessaging(request, attrmnt, visitor, "add",
				getServletContext());
		MUtil.checkCallApp(request, attrmnt, "add");

		afterAction(request, response, attrmnt);

		// Null signals that the add ran to completion.
		return null;
	}

	protected RESTfulResponse doUpdateREST(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);

		String userAction = attrmnt.getUserAction().getUserAction();

		// Existence is checked before any edit, and a missing row gets a fixed message with no
		// SQL.
		boolean rowExist = formEdit.rowExist(row, attrmnt);
		if (!rowExist) {
			RESTfulResponse res = new RESTfulResponse("Record does not exist",
					null);
			return res;
		}
		// Deletes skip the non-key edits, so only updates validate the changed values.
		if (!userAction.equals(UserAction.DLT_RECORD)) {
			formEdit.editNonKeys(row, attrmnt);
		}

		if (!attrmnt.hasFormError) {
			editFormApp(request, response, row, attrmnt, "UD");
		}

		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		// The delete and update branches are exclusive, so only the hook and validation workflow
		// for the current action run here.
		if (userAction.equals(UserAction.DLT_RECORD)) {
			// Delete
			editFormAppDel(request, response, row, attrmnt, "D");

			if (attrmnt.hasFormError) {
				return outputRest(attrmnt, records, "");
			}

			// Check validation before action for delete
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_VLD,
					WorkflowUtil.CALLER_ACT_DELETE);
		}

		if (userAction.equals(UserAction.UPD_RECORD)) {
			editFormAppUpd(request, response, row, attrmnt, "U");
			if (attrmnt.hasFormError) {
				return outputRest(attrmnt, records, "");
			}

			// Check validation before action for update
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_UPD);
		}

		beforeAction(request, response, attrmnt);
		if (attrmnt.hasFormError) {
			return outputRest(attrmnt, records, "");
		}

		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		String messageAction = "";
		// Each branch runs its own before-action workflow, database call and after-action
		// workflow, and records the action name used for messaging.
		if (userAction.equals(UserAction.DLT_RECORD)) {

			// Check workflow before action for delete
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_BEFORE_ACTION,
					WorkflowUtil.CALLER_ACT_DELETE);

			if (skipDB != 1) {
				proc.doDelete(request, records, attrmnt);
				if (attrmnt.hasFormError) {
					return outputRest(attrmnt, records, "");
				}
			}
			// Check workflow after action for delete
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_AFTER_ACTION,
					WorkflowUtil.CALLER_ACT_DELETE);

			messageAction = "delete";

		} else if (userAction.equals(UserAction.UPD_RECORD)) {

			// Check workflow before action
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_BEFORE_ACTION,
					WorkflowUtil.CALLER_ACT_UPD);

			if (skipDB != 1) {
				// The auto-rename setting is copied onto the uploader before the update so
				// uploaded files follow the application config.
				if (attrmnt.fileUploader != null) {
					attrmnt.fileUploader
							.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
				}

				proc.doUpdate2(request, records, attrmnt);
				if (attrmnt.hasFormError) {
					// Only an update failure returns the SQL that was used; a delete failure
					// returns the message alone.
					return outputRest(attrmnt, records, proc.getDbUpdate()
							.getSqlUsed());
				}
			}

			// Check workflow after action
			checkWorkflow(request, response, attrmnt,
					WorkflowUtil.CALLER_LOC_AFTER_ACTION,
					WorkflowUtil.CALLER_ACT_UPD);

			messageAction = "update";
		}

		Visitor visitor = getVisitor(request);
		MUtil.checkMessaging(request, attrmnt, visitor, messageAction,
				getServletContext());
		// messageAction stays empty only if neither branch matched, which processRequestREST
		// prevents by dispatching just these two actions here.
		MUtil.checkCallApp(request, attrmnt, messageAction);
		afterAction(request, response, attrmnt);

		return null;

	}

	/**
	 * Only a result of exactly one row is inspected; a non-blank error on it sets status "error"
	 * and its message, and any other row count returns the response unchanged.
	 */
	public ResponseJson checkLoginResponse(List<FieldMnt> rows,
			ResponseJson response) {
		if (rows.size() == 1) {
			String error = rows.get(0).getError();
			if (error != null && !error.trim().equals("")) {
				response.setStatus("error");
				response.setMessage(error);
			}
		}
		return response;
	}

	protected RESTfulResponse outputRest(PageAttrGrid attrmnt,
			List<FieldMnt> records, String dspsql) {

		String msg = attrmnt.getAttr().getMessage();
		msg = (msg == null ? "" : msg);
		// dspsql must not be null because it is trimmed; a blank value becomes null so the
		// response carries no SQL.
		dspsql = (dspsql.trim().equals("") ? null : dspsql);
		return new RESTfulResponse(msg, dspsql);
	}

	@Override
	public void cleanup(HttpServletRequest request,
			HttpServletResponse response) {

	}

	@Override
	protected void initialization() {

		// The form editor is set before initApplicationAttributes so subclass setup can already
		// use it.
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());

		initApplicationAttributes();

		// For application "Employee" this gives "Employees.html".
		_skeleton = _appName + "s.html";

		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForMntPage = _library + _appName + "attrmnt";

		// Only the first initialization of an application reads config from the classes folder.
		// Later ones copy its saved static objects instead of loading again.
		String appKey = _library + "." + _appName;
		Object[] saved = _appSave.get(appKey);
		if (saved == null) {
			String path = CheckEmbedded.appWebinfClassesFolder;
			this.loadAppConfig(path, null);

			_appSave.put(appKey, new Object[] {this._appConfig, this._appConfigGrid, this._mrcDatasource});
		} else {
			// The casts depend on the array order written by the put above: config, grid config,
			// then data source.
			_appConfig = (AppConfigRet) saved[0];
			_appConfigGrid = (AppConfigGrid) saved[1];
			_mrcDatasource = (MrcDataSource) saved[2];
		}

		// Maintenance messages come from whichever configuration is in use, newly loaded or taken
		// from the shared table.
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);

		log.debug("initialization of " + _appName + " completed.");
	}

}
