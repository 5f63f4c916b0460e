/*
 * Serves a page that lists and maintains user records with six columns (USERID, USERPASS,
 * USERROLE, USERFIRST, USERLAST, USEREMAIL) stored in GARTANIA.MRCSEC1. Each GET or POST first
 * runs appInit, then builds a retrieval Page (type 11) and a maintenance Page (type 10). The
 * retrieval page's work_with value decides whether MyMaintainer, MyRetrieval or both run. Both
 * helpers move values between the AppField list and RecordBean objects through the Page conversion
 * methods, then fill pageDataTree and render a template through PageMaker. The servlet instance
 * keeps firstimeload, reloaded and forPreview across requests, and passwords are hashed before
 * actions 4 and 5 whenever a hash key is configured.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00300s extends MrcWebApp {

	private Logger		log					= LogManager
													.getLogger(M00300s.class);

	/**
	 * Per-request page state built on MrcPage: it holds the request, session, login user, its own
	 * AppField list and an ActionMode, and converts between AppField values and RecordBean lists
	 * in both directions.
	 */
	public class Page extends MrcPage {

		/**
		 * The order of these assignments matters: app_type is set before appFields() reads it, and
		 * ActionMode is created last so that it sees a fully initialised page. The login user
		 * comes from the app's Visitor for this request.
		 */
		public Page(M00300s app, HttpServletRequest request,
				HttpServletResponse response, int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;
			this.session = request.getSession();
			userName = app.getVisitor(request).getLoginUser();
			this.appName = app._appName;
			this.errMsg = new MrcMsg(app._library, app._appName,
					app._appConfig.messages, app._appConfig.dbtype);
			this.app_type = app_type;
			this.myAppFields = appFields();
			this.actionmode = new ActionMode(this);
		}

		// fields for this page's app type
		public List appFields() {
			// Builds a fresh list on every call, so each Page edits its own AppField objects and
			// does not touch the app-level theAppFields.
			return M00300s.this.getInitAppFields(app_type);
		}

		// for maintainer, generate blank records for displaying
		List getBlankRecords(int num) {
			// Produces num beans with indices 0..num-1, each stamped with the current action_mode;
			// num 0 gives an empty list.
			List rcdls = new ArrayList();
			for (int i = 0; i < num; i++) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}

		// used by maintainer to initialize record list for display
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {

			char initMode = 'A';

			// determine action_mode
			if (mt.successful)
				action_mode = null;

			// A successful Maintainer run clears the mode, so the page falls back to default_mode.
			// Otherwise the update action derived from the current mode is applied with the "VK"
			// suffix.
			if (action_mode == null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode
						.setAction_Modes(actionmode.getUpdateAction(action_mode),
								"VK");
				initMode = action_mode.charAt(0);
			}
			// The mode is read back from ActionMode, so the page field and its ActionMode agree
			// from here on.
			action_mode = actionmode.action_mode;

			// When no list is passed, max_rows blank beans are created and their unset _o fields
			// are written into value slot 0 of the fields. A list that is passed is returned as is
			// and leaves the fields untouched.
			if (rcd == null)
				records = getBlankRecords(max_rows);
			else
				records = rcd;
			if (rcd != null)
				records = rcd;
			if (rcd == null)
				setRecordToAppField(records, 0);

			return records;
		}

		// used by retrieval to create the list of beans out of a data array(2D)
		public List createRecord(String[][] dataTable) {
			// Column positions are fixed and match the AppField order: 0 USERID, 1 USERPASS, 2
			// USERROLE, 3 USERFIRST, 4 USERLAST, 5 USEREMAIL. A row with fewer than six entries
			// throws ArrayIndexOutOfBoundsException. Only the _o copies are filled here;
			// setRecordsToDisplay later copies them into the display properties.
			List rcd = new ArrayList();
			for (int i = 0; i < dataTable.length; i++) {
				RecordBean rcdbean = new RecordBean(i, action_mode);
				rcdbean.setUSERID_o(dataTable[i][0]);
				rcdbean.setUSERPASS_o(dataTable[i][1]);
				rcdbean.setUSERROLE_o(dataTable[i][2]);
				rcdbean.setUSERFIRST_o(dataTable[i][3]);
				rcdbean.setUSERLAST_o(dataTable[i][4]);
				rcdbean.setUSEREMAIL_o(dataTable[i][5]);
				rcd.add(rcdbean);
			}
			return rcd;
		}

		/**
		 * Every record writes to the same six fields at slot tovalue, so with several records the
		 * last one wins. The bean fields are read directly rather than through the getters, so
		 * null values are passed on unchanged instead of as "".
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			if (rcds == null)
				return;

			int size = rcds.size();
			for (int i = 0; i < size; i++) {
				RecordBean rcdbean = (RecordBean) rcds.get(i);

				MrcMethod.setAppFieldValue(this.myAppFields, "USERID",
						rcdbean.USERID_o, tovalue);
				MrcMethod.setAppFieldValue(this.myAppFields, "USERPASS",
						rcdbean.USERPASS_o, tovalue);
				MrcMethod.setAppFieldValue(this.myAppFields, "USERROLE",
						rcdbean.USERROLE_o, tovalue);
				MrcMethod.setAppFieldValue(this.myAppFields, "USERFIRST",
						rcdbean.USERFIRST_o, tovalue);
				MrcMethod.setAppFieldValue(this.myAppFields, "USERLAST",
						rcdbean.USERLAST_o, tovalue);
				MrcMethod.setAppFieldValue(this.myAppFields, "USEREMAIL",
						rcdbean.USEREMAIL_o, tovalue);

			}
		}

		/**
		 * Returns a one-element list. For each column, the display property and its _o copy both
		 * receive the value from slot fromvalue, and beanGet turns null into "". Callers use slot
		 * 1 to echo user input into records1, and slot 2 after mt.setFieldDBWorkValue.
		 */
		List setFieldToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, action_mode);
			rcdbean.setUSERID(MrcMethod.getAppFieldValue(fields, "USERID",
					fromvalue));
			rcdbean.setUSERID_o(rcdbean.USERID);
			rcdbean.setUSERPASS(MrcMethod.getAppFieldValue(fields, "USERPASS",
					fromvalue));
			rcdbean.setUSERPASS_o(rcdbean.USERPASS);
			rcdbean.setUSERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE",
					fromvalue));
			rcdbean.setUSERROLE_o(rcdbean.USERROLE);
			rcdbean.setUSERFIRST(MrcMethod.getAppFieldValue(fields,
					"USERFIRST", fromvalue));
			rcdbean.setUSERFIRST_o(rcdbean.USERFIRST);
			rcdbean.setUSERLAST(MrcMethod.getAppFieldValue(fields, "USERLAST",
					fromvalue));
			rcdbean.setUSERLAST_o(rcdbean.USERLAST);
			rcdbean.setUSEREMAIL(MrcMethod.getAppFieldValue(fields,
					"USEREMAIL", fromvalue));
			rcdbean.setUSEREMAIL_o(rcdbean.USEREMAIL);

			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		public void setDropdown(List fields) {

		}

		// relation (2) and value (1) of each filter field
		List setFilterToRecord(List fields, int fromvalue) {
			// The bean gets no action mode. Each filter value is also copied into the display and
			// _o properties, so the search form shows the values that were just entered.
			RecordBean rcdbean = new RecordBean(0, null);
			rcdbean.setRls_USERID(MrcMethod.getAppFieldValue(fields, "USERID",
					fromvalue, 2));
			rcdbean.setVal_USERID(MrcMethod.getAppFieldValue(fields, "USERID",
					fromvalue, 1));
			rcdbean.setUSERID(rcdbean.val_USERID);
			rcdbean.setUSERID_o(rcdbean.val_USERID);
			rcdbean.setRls_USERPASS(MrcMethod.getAppFieldValue(fields,
					"USERPASS", fromvalue, 2));
			rcdbean.setVal_USERPASS(MrcMethod.getAppFieldValue(fields,
					"USERPASS", fromvalue, 1));
			rcdbean.setUSERPASS(rcdbean.val_USERPASS);
			rcdbean.setUSERPASS_o(rcdbean.val_USERPASS);
			rcdbean.setRls_USERROLE(MrcMethod.getAppFieldValue(fields,
					"USERROLE", fromvalue, 2));
			rcdbean.setVal_USERROLE(MrcMethod.getAppFieldValue(fields,
					"USERROLE", fromvalue, 1));
			rcdbean.setUSERROLE(rcdbean.val_USERROLE);
			rcdbean.setUSERROLE_o(rcdbean.val_USERROLE);
			rcdbean.setRls_USERFIRST(MrcMethod.getAppFieldValue(fields,
					"USERFIRST", fromvalue, 2));
			rcdbean.setVal_USERFIRST(MrcMethod.getAppFieldValue(fields,
					"USERFIRST", fromvalue, 1));
			rcdbean.setUSERFIRST(rcdbean.val_USERFIRST);
			rcdbean.setUSERFIRST_o(rcdbean.val_USERFIRST);
			rcdbean.setRls_USERLAST(MrcMethod.getAppFieldValue(fields,
					"USERLAST", fromvalue, 2));
			rcdbean.setVal_USERLAST(MrcMethod.getAppFieldValue(fields,
					"USERLAST", fromvalue, 1));
			rcdbean.setUSERLAST(rcdbean.val_USERLAST);
			rcdbean.setUSERLAST_o(rcdbean.val_USERLAST);
			rcdbean.setRls_USEREMAIL(MrcMethod.getAppFieldValue(fields,
					"USEREMAIL", fromvalue, 2));
			rcdbean.setVal_USEREMAIL(MrcMethod.getAppFieldValue(fields,
					"USEREMAIL", fromvalue, 1));
			rcdbean.setUSEREMAIL(rcdbean.val_USEREMAIL);
			rcdbean.setUSEREMAIL_o(rcdbean.val_USEREMAIL);

			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		/**
		 * Copies each field's editError onto the bean's msg property for that column; beanGet
		 * turns null errors into "".
		 */
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
			rcdbean.setMsgUSERID(MrcMethod
					.getFieldByName(this.myAppFields, "USERID").editError);
			rcdbean.setMsgUSERPASS(MrcMethod.getFieldByName(this.myAppFields,
					"USERPASS").editError);
			rcdbean.setMsgUSERROLE(MrcMethod.getFieldByName(this.myAppFields,
					"USERROLE").editError);
			rcdbean.setMsgUSERFIRST(MrcMethod.getFieldByName(this.myAppFields,
					"USERFIRST").editError);
			rcdbean.setMsgUSERLAST(MrcMethod.getFieldByName(this.myAppFields,
					"USERLAST").editError);
			rcdbean.setMsgUSEREMAIL(MrcMethod.getFieldByName(this.myAppFields,
					"USEREMAIL").editError);
		}

		/**
		 * Overwrites the display properties with the stored _o values, so the page shows the
		 * values that were read or entered and not anything set on the bean in between. Both query
		 * paths call this as their last step.
		 */
		void setRecordsToDisplay(List records) {
			if (records == null)
				return;
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean rcdbean = (RecordBean) iter.next();
				rcdbean.setUSERID(rcdbean.getUSERID_o());
				rcdbean.setUSERPASS(rcdbean.getUSERPASS_o());
				rcdbean.setUSERROLE(rcdbean.getUSERROLE_o());
				rcdbean.setUSERFIRST(rcdbean.getUSERFIRST_o());
				rcdbean.setUSERLAST(rcdbean.getUSERLAST_o());
				rcdbean.setUSEREMAIL(rcdbean.getUSEREMAIL_o());
			}
		}
	}

	/**
	 * One row for the templates. Each column has five strings: rls_ and val_ hold a filter's
	 * relation and value, the plain name holds the display value, msg holds the error text, and _o
	 * holds the stored copy. The display and val_ getters pass through getFormatedValue, so
	 * setOption must be called before they are read.
	 */
	public static class RecordBean extends SimpleBeanInfo implements
			Cloneable {

		public RecordBean() {
		}

		private int				rcdindex;
		private String			actionMode;
		private String			rls_USERID;
		private String			val_USERID;
		private String			USERID;
		private String			msgUSERID;
		private String			USERID_o;
		private String			rls_USERPASS;
		private String			val_USERPASS;
		private String			USERPASS;
		private String			msgUSERPASS;
		private String			USERPASS_o;
		private String			rls_USERROLE;
		private String			val_USERROLE;
		private String			USERROLE;
		private String			msgUSERROLE;
		private String			USERROLE_o;
		private String			rls_USERFIRST;
		private String			val_USERFIRST;
		private String			USERFIRST;
		private String			msgUSERFIRST;
		private String			USERFIRST_o;
		private String			rls_USERLAST;
		private String			val_USERLAST;
		private String			USERLAST;
		private String			msgUSERLAST;
		private String			USERLAST_o;
		private String			rls_USEREMAIL;
		private String			val_USEREMAIL;
		private String			USEREMAIL;
		private String			msgUSEREMAIL;
		private String			USEREMAIL_o;

		public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

		public void setRcdindex(int index) {
			this.rcdindex = index;
		}

		public int getRcdindex() {
			return rcdindex;
		}

		/**
		 * One-based row number for display: an index of 0 gives 1.
		 */
		public int getRcdindex1() {
			return rcdindex + 1;
		}

		public void setActionMode(String mode) {
			this.actionMode = mode;
		}

		public String getActionMode() {
			return actionMode;
		}

		/**
		 * Unlike the other getters this one returns the raw field, so it yields null until the
		 * setter has been called; the setter itself maps null to "".
		 */
		public String getRls_USERID() {
			return rls_USERID;
		}

		public void setRls_USERID(String value) {
			rls_USERID = value == null ? "" : value;
		}

		public String getVal_USERID() {
			return getFormatedValue("USERID", val_USERID, true);
		}

		public void setVal_USERID(String value) {
			val_USERID = beanGet(value);
		}

		public String getUSERID() {
			return getFormatedValue("USERID", USERID, false);
		}

		public void setUSERID(String value) {
			USERID = beanGet(value);
		}

		public String getMsgUSERID() {
			return beanGet(msgUSERID);
		}

		public void setMsgUSERID(String value) {
			msgUSERID = beanGet(value);
		}

		public String getUSERID_o() {
			return beanGet(USERID_o);
		}

		public void setUSERID_o(String value) {
			USERID_o = beanGet(value);
		}

		public String getRls_USERPASS() {
			return rls_USERPASS;
		}

		public void setRls_USERPASS(String value) {
			rls_USERPASS = value == null ? "" : value;
		}

		public String getVal_USERPASS() {
			return getFormatedValue("USERPASS", val_USERPASS, true);
		}

		public void setVal_USERPASS(String value) {
			val_USERPASS = beanGet(value);
		}

		public String getUSERPASS() {
			return getFormatedValue("USERPASS", USERPASS, false);
		}

		public void setUSERPASS(String value) {
			USERPASS = beanGet(value);
		}

		public String getMsgUSERPASS() {
			return beanGet(msgUSERPASS);
		}

		public void setMsgUSERPASS(String value) {
			msgUSERPASS = beanGet(value);
		}

		public String getUSERPASS_o() {
			return beanGet(USERPASS_o);
		}

		public void setUSERPASS_o(String value) {
			USERPASS_o = beanGet(value);
		}

		public String getRls_USERROLE() {
			return rls_USERROLE;
		}

		public void setRls_USERROLE(String value) {
			rls_USERROLE = value == null ? "" : value;
		}

		public String getVal_USERROLE() {
			return getFormatedValue("USERROLE", val_USERROLE, true);
		}

		public void setVal_USERROLE(String value) {
			val_USERROLE = beanGet(value);
		}

		public String getUSERROLE() {
			return getFormatedValue("USERROLE", USERROLE, false);
		}

		public void setUSERROLE(String value) {
			USERROLE = beanGet(value);
		}

		public String getMsgUSERROLE() {
			return beanGet(msgUSERROLE);
		}

		public void setMsgUSERROLE(String value) {
			msgUSERROLE = beanGet(value);
		}

		public String getUSERROLE_o() {
			return beanGet(USERROLE_o);
		}

		public void setUSERROLE_o(String value) {
			USERROLE_o = beanGet(value);
		}

		public String getRls_USERFIRST() {
			return rls_USERFIRST;
		}

		public void setRls_USERFIRST(String value) {
			rls_USERFIRST = value == null ? "" : value;
		}

		public String getVal_USERFIRST() {
			return getFormatedValue("USERFIRST", val_USERFIRST, true);
		}

		public void setVal_USERFIRST(String value) {
			val_USERFIRST = beanGet(value);
		}

		public String getUSERFIRST() {
			return getFormatedValue("USERFIRST", USERFIRST, false);
		}

		public void setUSERFIRST(String value) {
			USERFIRST = beanGet(value);
		}

		public String getMsgUSERFIRST() {
			return beanGet(msgUSERFIRST);
		}

		public void setMsgUSERFIRST(String value) {
			msgUSERFIRST = beanGet(value);
		}

		public String getUSERFIRST_o() {
			return beanGet(USERFIRST_o);
		}

		public void setUSERFIRST_o(String value) {
			USERFIRST_o = beanGet(value);
		}

		public String getRls_USERLAST() {
			return rls_USERLAST;
		}

		public void setRls_USERLAST(String value) {
			rls_USERLAST = value == null ? "" : value;
		}

		public String getVal_USERLAST() {
			return getFormatedValue("USERLAST", val_USERLAST, true);
		}

		public void setVal_USERLAST(String value) {
			val_USERLAST = beanGet(value);
		}

		public String getUSERLAST() {
			return getFormatedValue("USERLAST", USERLAST, false);
		}

		public void setUSERLAST(String value) {
			USERLAST = beanGet(value);
		}

		public String getMsgUSERLAST() {
			return beanGet(msgUSERLAST);
		}

		public void setMsgUSERLAST(String value) {
			msgUSERLAST = beanGet(value);
		}

		public String getUSERLAST_o() {
			return beanGet(USERLAST_o);
		}

		public void setUSERLAST_o(String value) {
			USERLAST_o = beanGet(value);
		}

		public String getRls_USEREMAIL() {
			return rls_USEREMAIL;
		}

		public void setRls_USEREMAIL(String value) {
			rls_USEREMAIL = value == null ? "" : value;
		}

		public String getVal_USEREMAIL() {
			return getFormatedValue("USEREMAIL", val_USEREMAIL, true);
		}

		public void setVal_USEREMAIL(String value) {
			val_USEREMAIL = beanGet(value);
		}

		public String getUSEREMAIL() {
			return getFormatedValue("USEREMAIL", USEREMAIL, false);
		}

		public void setUSEREMAIL(String value) {
			USEREMAIL = beanGet(value);
		}

		public String getMsgUSEREMAIL() {
			return beanGet(msgUSEREMAIL);
		}

		public void setMsgUSEREMAIL(String value) {
			msgUSEREMAIL = beanGet(value);
		}

		public String getUSEREMAIL_o() {
			return beanGet(USEREMAIL_o);
		}

		public void setUSEREMAIL_o(String value) {
			USEREMAIL_o = beanGet(value);
		}

		/**
		 * Maps null to "", which keeps nulls out of everything the setters store and the msg and
		 * _o getters return.
		 */
		String beanGet(String value) {
			return value == null ? "" : value;
		}

		/**
		 * Names each accessor pair explicitly: index, rcdindex1 (whose writer is setRcdindex),
		 * mode, and the rls_, val_, display and msg properties of every column. The _o properties
		 * are not listed. If a named accessor cannot be resolved, the IntrospectionException is
		 * rethrown as an Error.
		 */
		@Override
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				PropertyDescriptor[] pd = {
						new PropertyDescriptor("rcdindex", this.getClass(),
								"getRcdindex", "setRcdindex"),
						new PropertyDescriptor("rcdindex1", this.getClass(),
								"getRcdindex1", "setRcdindex"),
						new PropertyDescriptor("actionMode", this.getClass(),
								"getActionMode", "setActionMode"),
						new PropertyDescriptor("rls_USERID", this.getClass(),
								"getRls_USERID", "setRls_USERID"),
						new PropertyDescriptor("val_USERID", this.getClass(),
								"getVal_USERID", "setVal_USERID"),
						new PropertyDescriptor("USERID", this.getClass(),
								"getUSERID", "setUSERID"),
						new PropertyDescriptor("msgUSERID", this.getClass(),
								"getMsgUSERID", "setMsgUSERID"),
						new PropertyDescriptor("rls_USERPASS", this.getClass(),
								"getRls_USERPASS", "setRls_USERPASS"),
						new PropertyDescriptor("val_USERPASS", this.getClass(),
								"getVal_USERPASS", "setVal_USERPASS"),
						new PropertyDescriptor("USERPASS", this.getClass(),
								"getUSERPASS", "setUSERPASS"),
						new PropertyDescriptor("msgUSERPASS", this.getClass(),
								"getMsgUSERPASS", "setMsgUSERPASS"),
						new PropertyDescriptor("rls_USERROLE", this.getClass(),
								"getRls_USERROLE", "setRls_USERROLE"),
						new PropertyDescriptor("val_USERROLE", this.getClass(),
								"getVal_USERROLE", "setVal_USERROLE"),
						new PropertyDescriptor("USERROLE", this.getClass(),
								"getUSERROLE", "setUSERROLE"),
						new PropertyDescriptor("msgUSERROLE", this.getClass(),
								"getMsgUSERROLE", "setMsgUSERROLE"),
						new PropertyDescriptor("rls_USERFIRST",
								this.getClass(), "getRls_USERFIRST",
								"setRls_USERFIRST"),
						new PropertyDescriptor("val_USERFIRST",
								this.getClass(), "getVal_USERFIRST",
								"setVal_USERFIRST"),
						new PropertyDescriptor("USERFIRST", this.getClass(),
								"getUSERFIRST", "setUSERFIRST"),
						new PropertyDescriptor("msgUSERFIRST", this.getClass(),
								"getMsgUSERFIRST", "setMsgUSERFIRST"),
						new PropertyDescriptor("rls_USERLAST", this.getClass(),
								"getRls_USERLAST", "setRls_USERLAST"),
						new PropertyDescriptor("val_USERLAST", this.getClass(),
								"getVal_USERLAST", "setVal_USERLAST"),
						new PropertyDescriptor("USERLAST", this.getClass(),
								"getUSERLAST", "setUSERLAST"),
						new PropertyDescriptor("msgUSERLAST", this.getClass(),
								"getMsgUSERLAST", "setMsgUSERLAST"),
						new PropertyDescriptor("rls_USEREMAIL",
								this.getClass(), "getRls_USEREMAIL",
								"setRls_USEREMAIL"),
						new PropertyDescriptor("val_USEREMAIL",
								this.getClass(), "getVal_USEREMAIL",
								"setVal_USEREMAIL"),
						new PropertyDescriptor("USEREMAIL", this.getClass(),
								"getUSEREMAIL", "setUSEREMAIL"),
						new PropertyDescriptor("msgUSEREMAIL",
								this.getClass(), "getMsgUSEREMAIL",
								"setMsgUSEREMAIL") };
				return pd;
			} catch (IntrospectionException e) {
				throw new Error(e.toString());
			}
		}

		/**
		 * Set per rendering through setOption. doRetHTML turns formatting on for table rows and
		 * off for the search and link beans; doHTML turns it off when a runtime error exists.
		 */
		boolean	doformat;
		Page	myPage;

		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

		/**
		 * Needs myPage from setOption, because the field lookup reads myPage.myAppFields. When
		 * doformat is false the stored string is returned unchanged; when it is true,
		 * MrcDataFormator formats it using that field's settings.
		 */
		String getFormatedValue(String fldname, String valstr,
				boolean isfiltervalue) {
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,
					fldname);
			valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;

			return valstr;
		}

		/**
		 * Shallow copy taken through Object.clone. Implementing Cloneable is what keeps
		 * super.clone from throwing, and the copy shares myPage with the original.
		 */
		@Override
		public Object clone() {
			try {
				return (RecordBean) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}
	}

	/**
	 * Registers the single table "GARTANIA.MRCSEC1 T01" at index 0 of sqlFiles; any join files
	 * would follow at indices 1..n. It then stores the join, where and logical settings and builds
	 * theAppFields. Because getInitAppFields reads _appConfig.dbtype, this must run after
	 * _appConfig is loaded, as appInit does.
	 */
	void setAppAttr() {

		String sqlFile = "GARTANIA.MRCSEC1 T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;

		String[] logicals = new String[] {

		};
		String[] logicalFields = new String[] {

		};

		String[][] sqlWhere = null;

		this.sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null)
			for (int i = 0; i < sqlJoinFile.length; i++)
				sqlFiles.add(i + 1, sqlJoinFile[i]);
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
		this.theAppFields = getInitAppFields(this._apptype);
	}

	/**
	 * Builds the six fields in positions 0..5, the same column order that createRecord reads from
	 * the data table. Only USERID gets key settings (1, "ASC"). USERPASS is given 500 where the
	 * other fields have 50.
	 */
	List getInitAppFields(int app_type) {
		List appflds = new ArrayList();
		AppField fld = null;
		
		int dbType = _appConfig.dbtype;
		
		fld = new AppField(dbType, app_type, 1, 0, "USERID", "USERID", "User", "", "", 50, 50, "  ",
				"B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 1, "USERPASS", "USERPASS", "Password", "", "", 500,
				500, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 2, "USERROLE", "USERROLE", "Role", "", "", 50,
				50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 3, "USERFIRST", "USERFIRST", "First Name", "", "", 50,
				50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 4, "USERLAST", "USERLAST", "Last Name", "", "", 50,
				50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 5, "USEREMAIL", "USEREMAIL", "E-mail", "", "", 50,
				50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		return appflds;
	}

	/**
	 * Both are reset at the start of every appInit. reloaded later picks the mode passed to
	 * makePage, and forPreview chooses the path the app file is loaded from.
	 */
	private boolean reloaded;
	private boolean forPreview;

	/**
	 * Initialize global variables
	 */
	@Override
	public void init() throws ServletException {
		// Setting firstimeload here makes the first request run the full appInit and start the
		// redirect checks in doGet.
		super.init();
		firstimeload = true;
	}

	/**
	 * Configuration is reloaded on the first request, or when the init or preview parameter is
	 * nonzero; preview also sets forPreview. Any other request returns early and keeps the
	 * previous configuration. Example: a second request with neither parameter returns with
	 * reloaded false, while preview=1 sets both flags and loads the app file from the design path.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response) {
		forPreview = false;
		reloaded = false;

		if (!firstimeload
				&& MrcMethod.getParamValue(request, "init", 0) == 0) {

			if (MrcMethod.getParamValue(request, "preview",
					0) == 0) {

				if (reloaded || forPreview)
					;

				else
					return;
			}

			else {
				forPreview = true;
			}
		}

		// Marks that configuration was loaded in this request; rendering then passes 2 to makePage
		// unless the page asks for a preview.
		reloaded = true;

		this.log.info("initialize... ");

		// Fixed identity of this app; _prefix becomes "GARTANIA_M00300".
		_apptype = 9;
		_appName = "M00300";
		_appNumber = 300;
		_library = "GARTANIA";
		_prefix = _library + "_" + _appName;
		_context = getServletContext();

		// _appPath and _realPath both start as the real path of WEB-INF/classes. In preview only
		// _appPath moves to the design path, so mrc_servlet_config.xml is still read from
		// _realPath while "M00300p.xml" is read from _appPath.
		String _appPath = _realPath = _context
				.getRealPath("/WEB-INF" + _sep + "classes");

		if (forPreview)
			_appPath = MrcMethod.getDesignFilePath(
					getServletContext().getRealPath(""), null);

		_appConfig = getConfiguration(_apptype, _realPath,
				"mrc_servlet_config.xml", true, _appPath,
				_appName + "p.xml", true);

		// setAppAttr sets the application attributes and must be
		// called.
		setAppAttr();

		// Runs after setAppAttr, so it sees the table list and the AppFields built above.
		initialization(_appConfig, false, false);

		this.log.info("initialization of " + _appName + " completed.");

	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param req
	 *            the Http Servlet Request
	 * @param res
	 *            the Http Servlet Response
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// POST is handled exactly like GET.
		doGet(req, res);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		appInit(request, response);

		this.log.info("=====> " + _library + "/" + _appName + " starts...");

		// A configuration error stops the request with a 500 that carries the error text.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
					+ _appConfig.errorMsg);
			return;
		}

		// The retrieval page is built first because its work_with, requestType and action drive
		// everything after it. It reads its session state through getActionBySession1, while the
		// maintenance page uses getActionBySession.
		Page retPage = new Page(this, request, response, 11);

		retPage.getActionBySession1(request, this.firstimeload);

		retPage.setProperties(request, response);

		if (Embedded.isEmbedded()) {
			Visitor visitor = getVisitor(request);
			retPage.app._appConfig.dbtype = visitor.getDbtypeLicensed();
		}

		// A true result means the login step has already dealt with the response.
		if (retPage.tryToLogin(request, response, retPage))
			return;

		MyRetrieval ret = new MyRetrieval();

		// An AJAX dropdown request is answered by retrieval alone, before any maintenance page is
		// built.
		if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN
				&& !retPage.ajaxStopped) {
			ret.doRetireval(retPage, null);
			return;
		}

		Page mntPage = new Page(this, request, response, 10);

		mntPage.getActionBySession(request, this.firstimeload);

		mntPage.setProperties(request, response);

		if (Embedded.isEmbedded()) {
			Visitor visitor = getVisitor(request);
			// Both pages were built with this servlet as app, so setting dbtype through retPage
			// updates the same _appConfig that mntPage uses.
			retPage.app._appConfig.dbtype = visitor.getDbtypeLicensed();
		}

		MyMaintainer mnt = new MyMaintainer();

		// work_with 0 runs maintenance only, using template "M00300m.html". 1 runs the maintainer
		// without sending its page and lets retrieval render with the maintainer's tree nested
		// inside. 2 runs either maintenance or retrieval. 3 runs retrieval only. Any other value
		// renders nothing.
		if (retPage.work_with == 0) {
			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage, true);
		}

		else if (retPage.work_with == 1) {
			// When maintenance is under way (action 55 or a mode is set) on the first load, the
			// request is redirected to "GARTANIA.M00300s" without rendering. The return skips the
			// end of doGet, so firstimeload stays true.
			if (mntPage.action == 55
					|| mntPage.action_mode != null) {
				if (this.firstimeload) {
					// goto retrieval page
					MrcMethod.redirectTo(response, _library + "." + _appName + "s", null,
							null);
					return;
				}
				// Action 9 makes doRetHTML skip putValuesToSession1 for this refresh.
				retPage.action = 9;
				retPage.setRefreshProperties();
			}

			mnt.doMaintainer(mntPage, false);
			ret.doRetireval(retPage, mntPage);

		}

		else if (retPage.work_with == 2) {
			if (mntPage.action == 55
					|| mntPage.action_mode != null) {

				if (this.firstimeload) {
					// goto retrieval page
					MrcMethod.redirectTo(response, _library + "." + _appName + "s", null,
							null);
					return;
				}
				// The maintainer builds its own page except for action 55.
				mnt.doMaintainer(mntPage,
						mntPage.action != 55);
			}

			else
				ret.doRetireval(retPage, mntPage);

		}

		else if (retPage.work_with == 3) {

			ret.doRetireval(retPage, null);

		}

		// Cleared only when doGet runs to the end; every early return leaves it true for the next
		// request.
		if (this.firstimeload)
			this.firstimeload = false;
	}

	class MyRetrieval {
		public MyRetrieval() {
		}

		/**
		 * Valid input leads to the query. Invalid input without a runtime message gets one built
		 * from each failing field as "desc: editError", for example "User: " followed by that
		 * field's error. Both paths then render the page.
		 */
		void doRetireval(Page retPage, Page mntPage) {
			if (!retResetNew(retPage))
				init_Query(retPage);
			else
				// invalid user input found
				if (retPage.errMsg.getRuntimemsg().length() == 0) {
					for (int i = 0; i < retPage.myAppFields.size(); i++) {
						AppField fld = (AppField) retPage.myAppFields.get(i);
						if (fld.editError != null && fld.editError.length() > 0)
							retPage.errMsg.setRuntimemsg(fld.desc + ": "
									+ fld.editError);
					}
				}

			doRetHTML(retPage, mntPage);
		}

		/**
		 * Input is read only for action 0: slot 0 is loaded, records1 and filterRecord1 are built
		 * from slot 1, and the smartlink check must pass before the full check runs. Returns true
		 * when the input is invalid; for other actions it returns false.
		 */
		boolean retResetNew(Page myPage) {

			myPage.inputOK = true;
			myPage.gotoQuery = true;
			if (myPage.action == 0) {
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,
						1);
				myPage.filterRecord1 = myPage.setFilterToRecord(
						myPage.myAppFields, 1);
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields,
						myPage.errMsg);
				if (myPage.inputOK)
					myPage.inputOK = _formEditor.check(myPage.myAppFields,
							myPage.errMsg);
			}
			return !myPage.inputOK;

		}

		/**
		 * Result 4 turns the fetched rows into beans, 5 means no rows, and 6 means the answer
		 * already went back over AJAX, so the method returns without setRecordsToDisplay.
		 * Exceptions are recorded in errMsg, and the finally block destroys the Retrieval on every
		 * path, including the early returns.
		 */
		void init_Query(Page myPage) {
			Retrieval rtrvl = new Retrieval(myPage);
			int result = 0;

			try {
				if (!myPage.gotoQuery) {

					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view",
							"Not authorized to view this page");
					return;
				}

				if (myPage.action == 0) {
					// Only a fresh search (action 0) copies field values into DB work slot 2
					// before the Retrieval is prepared.
					rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
				}

				myPage.prepareToStartRetrieval(rtrvl);

				String[][] dataTable = null;

				result = rtrvl.process();

				switch (result) {
				case 4:

					dataTable = rtrvl.getRecords();
					myPage.records = myPage.createRecord(dataTable);
					break;

				case 5:
					myPage.records = null;
					break;

				case 6:

					// answered through ajax, nothing more to display
					MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
					return;

				default:
				}

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Retrieval in init_Query", e);
			} finally {
				rtrvl.destroy();
				rtrvl = null;
			}
			myPage.setRecordsToDisplay(myPage.records);
		}

		void doRetHTML(Page myPage, Page mntPage) {

			// For AJAX dropdowns nothing is rendered; a reply with mode 1 is sent unless
			// ajaxStopped is set.
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped)
					MrcMethod.sendBackToAjax(myPage, null, 1);
				return;
			}

			myPage.setButtonView();

			myPage.message = myPage.errMsg.getRuntimemsg();

			if (myPage.records == null || myPage.records.size() == 0)
				myPage.records = new ArrayList();

			myPage.pageDataTree = new HashMap();
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree, myPage.request,
					2, null);

			Visitor visitor = getVisitor(myPage.request);
			visitor.setUser(visitor.getLoginUser() == null ? ""
							: visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());

			// Table rows are formatted, while the search and link beans keep raw values. "row0" is
			// the first row and "row" the last: with 3 rows, row0 is records[0] and row is
			// records[2]. With no rows, "row" becomes the link bean further down.
			int rows = myPage.records.size();
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage, false);

			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage, false);

			RecordBean tableBean;
			List RecordBeanList = new ArrayList();

			for (int i = 0; i < rows; ++i) {
				tableBean = (RecordBean) myPage.records.get(i);

				tableBean.setOption(myPage, true); // true for format record

				RecordBeanList.add(tableBean);

				if (i == 0)
					myPage.pageDataTree.put("row0", tableBean);
				if (i == rows - 1)
					myPage.pageDataTree.put("row", tableBean);
			}

			HttpSession session = myPage.request.getSession();
			// The session flag is passed to the template as the string "true" or "false".
			Boolean isUpgradedMenuing = (Boolean) session
					.getAttribute("menu-version-2");
			String menuUpgraded = "false";
			if (isUpgradedMenuing) {
				menuUpgraded = "true";
			}

			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			myPage.pageDataTree.put("upgradedMenu", menuUpgraded);
			if (rows == 0)
				myPage.pageDataTree.put("row", slinkBean);
			myPage.pageDataTree.put("table_rows", RecordBeanList);
			myPage.pageDataTree.put("page", myPage);
			// The maintainer's debug and caught messages are merged into the retrieval errMsg, and
			// mntPage.errMsg then points at that same object, so both pages report one message
			// set. The maintainer's tree is nested under "maintainer".
			if (mntPage != null) {

				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
				mntPage.errMsg = myPage.errMsg;

				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}

			PageMaker pageMaker = new PageMaker(myPage, mntPage,
					myPage.pageDataTree);

			// A non-blank pageName overrides the default skeleton.
			String userSkeleton = _skeleton;
			if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
				userSkeleton = myPage.pageName;

			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");

			// The preview argument is 2 right after a reload when no preview is asked for;
			// otherwise it is the page's own preview value.
			pageMaker.makePage(myPage, myPage.pageDataTree,
					_library, userSkeleton, this.getClass(), writer, path,
					reloaded && myPage.preview == 0 ? 2
							: myPage.preview);

			try {
				StringBuffer htmlstrbuf = writer.getBuffer();
				// Print out the output.
				Utils.sendPage(htmlstrbuf.toString(), myPage.request,
						myPage.response, getServletContext(), myPage.debug);
			} catch (IOException e) {
				e.printStackTrace();
			}

			finally {
				// cleanup runs whether or not sending the page fails.
				cleanup(myPage.request, myPage.response, "M");
			}

			// Action 9 (the refresh forced in doGet) leaves session values as they were.
			if (myPage.action != 9)
				myPage.putValuesToSession1();
		}
	}

	class MyMaintainer {

		/**
		 * Stores this call's makepage value; doHTML can force it to true when a message exists.
		 */
		private boolean	makepage;

		public MyMaintainer() {
		}

		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;
			boolean hasErrMsg = false;

			// Maintenance always works on a single record.
			myPage.max_rows = 1;

			try {
				// Choosing the action: with no mode it comes from the request with default 0. A
				// mode whose second character is '_', or a smartlink, forces 0. Otherwise, unless
				// the action is 3, it comes from the request with default 55.
				if (myPage.action_mode == null)
					myPage.action = ActionButton.getAction(myPage.request,
							0);

				else {
					if (myPage.action_mode.charAt(1) == '_'
							|| myPage.isSLink == 1)
						myPage.action = 0;

					else if (myPage.action != 3)
						myPage.action = ActionButton.getAction(myPage.request,
								55);
				}

				// One-step handling. Mode 'A' or 'a' becomes "AUR" with action 55 in a single
				// pass. Any other letter, for example 'C', first runs "CVK" with action 0. If that
				// pass produced records other than records1, a second pass runs as "CUR" with
				// action 55.
				if (myPage.one_step && myPage.action_mode != null
						&& myPage.action_mode.charAt(1) != '_'
						&& myPage.action != 3) {
					char mode = myPage.action_mode.charAt(0);
					switch (mode) {
					case 'A':
					case 'a':
						myPage.action_mode = "AUR";
						myPage.action = 55;

						hasErrMsg = resetNew(myPage);

						if (!hasErrMsg)
							init_Query_Update(myPage);
						break;

					default:
						myPage.action_mode = mode + "VK";
						myPage.action = 0;

						hasErrMsg = resetNew(myPage);

						if (!hasErrMsg) {
							init_Query_Update(myPage);

							// Valid key and continue
							if (myPage.records != null && myPage.records != myPage.records1) {
								myPage.action_mode = mode + "UR";
								myPage.action = 55;

								hasErrMsg = resetNew(myPage);

								if (!hasErrMsg)
									init_Query_Update(myPage);
							}
						}
					}
				}

				else {
					hasErrMsg = resetNew(myPage);

					if (!hasErrMsg)
						init_Query_Update(myPage);
				}

			} catch (Exception e) {
				e.printStackTrace();
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Maintainer in doMaintainer", e);
			} finally {
				// Skipped when the maintainer already redirected. On error, field messages go onto
				// records1's bean, records1 is shown, and "Invalid Input Found" is used when no
				// runtime message is set. Errors raised by doHTML are recorded and not rethrown.
				if (!myPage.redirected) {
					if (hasErrMsg) {
						myPage.setUserInputErrMsg(myPage,
								(RecordBean) myPage.records1.get(0));
						myPage.records = myPage.records1;

						if (myPage.errMsg.getRuntimemsg().length() == 0)
							myPage.errMsg.setRuntimemsg(
									"invalid-input-found", "Invalid Input Found");
					}

					try {
						doHTML(myPage);
					} catch (Exception e2) {
						e2.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
								"Maintainer in doHTML", e2);
					}
				}
			}
		}

		/**
		 * Reads the request into the fields and rebuilds records1 from slot 1. Validation runs
		 * only for action 0 or actions above 3. The returned flag is the negation of
		 * checkAccessibility(); the checks below only set myPage.inputOK.
		 */
		boolean resetNew(Page myPage) {
			myPage.prepareToStartMaintainer();

			int counter = myPage.get_SetUserInputValues();
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,
					1);

			myPage.inputOK = true;
			myPage.gotoQuery = true;
			if (myPage.action == 0 || myPage.action > 3) {

				if (myPage.action_mode != null && !myPage.switch_mode) {

					// Modes starting with "AUR" run key and non-key checks with the
					// non-short-circuit &, so both checks report their errors. Other modes
					// starting with "A" are not checked here.
					if (myPage.action_mode.startsWith("A")) {
						if (myPage.action_mode.startsWith("AUR"))
							myPage.inputOK = validityCheck(myPage, true)
									& validityCheck(myPage, false);

					} else {
						// "..VK" modes check keys only. "..UR" modes check non-keys only when at
						// least one input value was read (counter > 0).
						if (myPage.action_mode.endsWith("VK"))
							myPage.inputOK = validityCheck(myPage, true);
						else {
							if (myPage.inputOK && counter > 0 && myPage.action_mode
									.endsWith("UR"))
								myPage.inputOK = validityCheck(myPage, false);
						}
					}

				}

				else if (myPage.switch_mode) {
					// When switching modes, non-add modes check keys, and non-keys only if the
					// keys pass.
					if (!myPage.action_mode.startsWith("A")) {
						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK)
							myPage.inputOK = validityCheck(myPage, false);
					}
				}

			}
			return !myPage.checkAccessibility();
		}

		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);

			try {
				if (myPage.gotoQuery) {
					// With no mode, action 3, or a switch without _queryto_update, the page is
					// initialised from the echoed input without a database call. Two-step "AVK"
					// does the same.
					if (myPage.action_mode == null
							|| myPage.action == 3
							|| !myPage._queryto_update && myPage.switch_mode) {
						myPage.records = myPage.getInitializedRecords(mt,
								myPage.records1, false);
					}

					else {
						if (!myPage.one_step
								&& myPage.action_mode
										.startsWith("AVK"))
							myPage.records = myPage.getInitializedRecords(mt,
									myPage.records1, false);

						else {
							// Field values move to DB work slot 2, and the records are built from
							// that slot before processing.
							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records = myPage.setFieldToRecord(
									myPage.myAppFields, 2);

							if (myPage.action > 3) {
							}

							// The hash key is looked up in the app configuration using the
							// session's "keymrcdct" value; an empty key means no hashing.
							// hashPassword reaches the template as "hash_pswd".
							String dct = (String) myPage.session.getAttribute("keymrcdct");
							String conf = Utils.mpowerConf(getServletContext());
							MpowerConfig test = new MpowerConfig();
							String hashkey = test.stringProperty(conf, dct, MpowerConfig.XPATH_HASH_PASS, "");
								
							// store the password hashed when a hash key is configured
							myPage.hashPassword = false;
							if (!hashkey.equals("")) {
								myPage.hashPassword = true;
								// Only actions 4 and 5 with a non-blank password replace value2
								// with SHAHash.hash of the trimmed password and the key.
								if ((myPage.action == 4)
										|| (myPage.action == 5)) {
									
									AppField psfld = AppField.appFieldFromList("USERPASS",myPage.myAppFields);
									String pswd = psfld.value2;
									if (pswd != null && pswd.trim().length() > 0) {
										SHAHash sha = new SHAHash();										
										String hash = sha.hash(pswd.trim(), hashkey);
										psfld.value2 = hash;
									}
								} 
							}
						
							String[][] dataTable = null;

							int result = mt.process();
							myPage.sqlStatement = mt.stmtStr.clone();

							// Result 0 first tries the maintainer's own redirect. It then resets
							// the mode to "VK", and for work_with 2 with debug below 2 redirects
							// to "GARTANIA.M00300s?refresh=1". Otherwise it shows a freshly
							// initialised record. Results 1, 2 and 5 echo records1. Result 3
							// re-runs the query as action 0 and uses the rows if that returns 4.
							// Result 4 shows the fetched rows.
							switch (result) {
							case 0:
								if (mt.tryToRedirect(myPage.action_mode
										.charAt(0))) {
									myPage.redirected = true;
									return;
								}

								myPage.actionmode.setAction_Modes(
										myPage.action, "VK");

								if (myPage.work_with == 2
										&& myPage.debug < 2) {
									String url = _library + "." + _appName
											+ "s?refresh=1";
									MrcMethod.redirectTo(myPage.response, url.trim(),
											null, null);
									return;
								}

								dataTable = mt.getRecords();
								myPage.records = myPage.getInitializedRecords(mt,
										null, false);
								break;

							case 1:
								myPage.actionmode.setAction_Modes(
										myPage.action, "VK");
								myPage.records = myPage.records1;
								break;

							case 2:
								myPage.records = myPage.records1;
								break;

							case 3:
								mt.action = 0;
								myPage.action = 0;
								result = mt.process();
								if (result == 4) {
									dataTable = mt.getRecords();
									myPage.records = myPage
											.createRecord(dataTable);
								}
								break;

							case 4:
								dataTable = mt.getRecords();
								myPage.records = myPage.createRecord(dataTable);
								break;

							case 5:
								myPage.records = myPage.records1;
								break;

							default:
								break;
							}
						}

					}
				} else {
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view",
							"Not authorized to view this page");
				}

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Maintainer in init_Query_Update", e);
			} finally {
				mt.destroy();
				mt = null;
			}
			myPage.setRecordsToDisplay(myPage.records);
		}

		/**
		 * keyOnly picks checkKeys; otherwise checkNonKeys runs. Both write their messages to
		 * errMsg.
		 */
		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;
			if (keyOnly)
				inputOK = _formEditor.checkKeys(myPage.myAppFields,
						myPage.errMsg);
			else
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields,
						myPage.errMsg);
			return inputOK;
		}

		void doHTML(Page myPage) {

			myPage.message = myPage.errMsg.getRuntimemsg();

			// Any runtime message forces a page, even when the caller passed makepage false.
			if (myPage.message != null && myPage.message.length() > 0)
				makepage = true;

			// With nothing to show, the mode drops to the update action with "VK" and the echoed
			// input is shown instead.
			if (myPage.records == null || myPage.records.size() == 0) {
				myPage.actionmode.setAction_Modes(myPage.actionmode
						.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1;
			}

			myPage.pageDataTree = new HashMap();

			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree, myPage.request,
					2, null);

			myPage.pageDataTree.put("hash_pswd", "n");
			if (myPage.hashPassword)
				myPage.pageDataTree.put("hash_pswd", "y");

			Visitor visitor = getVisitor(myPage.request);
			visitor.setUser(visitor.getLoginUser() == null ? ""
					: visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());	

			HttpSession session = myPage.request.getSession();
			Boolean isUpgradedMenuing = (Boolean) session.getAttribute("menu-version-2");
			String menuUpgraded = "false";
			if(isUpgradedMenuing) {
				menuUpgraded = "true";
			}
			myPage.pageDataTree.put("upgradedMenu", menuUpgraded);

			int rows = myPage.records.size();
			RecordBean outputrcdbean = null;
			// Only the first record is shown; with no records a blank bean carrying the current
			// mode is used. Values stay unformatted when a runtime error exists, so invalid input
			// is echoed as typed.
			if (rows > 0)
				outputrcdbean = (RecordBean) myPage.records.get(0);
			else
				outputrcdbean = new RecordBean(0, myPage.action_mode);

			outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);

			myPage.pageDataTree.put("row", outputrcdbean);

			myPage.pageDataTree.put("page", myPage);

			if (makepage) {
				PageMaker pageMaker = new PageMaker(myPage,
						myPage.pageDataTree);

				String userSkeleton = _skeleton;
				if (myPage.pageName1 != null
						&& myPage.pageName1.trim().length() > 0)
					userSkeleton = myPage.pageName1;

				StringWriter writer = new StringWriter();

				String path = getServletContext().getRealPath("");

				// A non-null message together with empty output is treated as a template failure
				// and answered with a 500.
				String msg = pageMaker.makePage(myPage.pageDataTree, _library,
						userSkeleton, this.getClass(), writer, path, reloaded
								&& myPage.preview == 0 ? 2
								: myPage.preview);

				try {
					if (msg != null && writer.toString().length() == 0) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
								"Application failed for reason: " + msg);
						return;
					}
					StringBuffer htmlstrbuf = writer.getBuffer();
					// For work_with 1 the page is built but not sent, because the retrieval page
					// sends the combined output.
					if (myPage.work_with != 1)
						// Print out the output.
						Utils.sendPage(htmlstrbuf.toString(), myPage.request,
								myPage.response, getServletContext(),
								myPage.debug);
				} catch (IOException e) {
					e.printStackTrace();
				}

				finally {
					cleanup(myPage.request, myPage.response, "M");
				}
			}

			// Session values are saved for every action except 1, 2 and 3.
			if (myPage.action < 1
					|| myPage.action > 3)
				myPage.putValuesToSession();
		}

	}

}
