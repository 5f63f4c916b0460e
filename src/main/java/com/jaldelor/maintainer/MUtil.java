/*
 * Static helpers that drive one record-maintenance request through a PageAttrGrid. getRequests
 * reads the posted form into each field's value1 slot. The row setters copy those values into
 * FieldMnt rows, along with defaults, owner stamps and auto-sequence numbers. After a save, the
 * check methods build redirect, messaging, child-application and remote-call URLs by putting field
 * values in place of ${name} placeholders. Every parameter read goes through getParameterValues,
 * which uses the upload parser for multipart bodies and otherwise passes each value through
 * FieldSecurity.clean. Because the grid holds the shared state, getRequests has to run before
 * anything that reads value1, the redirect targets or the mode.
 */
package com.jaldelor.maintainer;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.messaging.SendMessage;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mntsql.SqlBuilderAutoseq2;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.status.StatusButtons;
import com.dalvalix.common.FileUpload;
import com.dalvalix.util.MrcDataTypes;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MUtil {

	private static final Logger log = LogManager.getLogger(MUtil.class);


	/**
	 * Runs in this order: redirect and message targets, then locale, then the uploader, then mode
	 * flags, then workflow transition, then field values. The uploader is built only when at least
	 * one field is an upload field; its directory gets the same field substitutions as other
	 * request-driven text. If the field list is null, the method returns before binding values or
	 * setting the locale.
	 */
	public static void getRequests(HttpServletRequest request, PageAttrGrid attrmnt) {
		setRedirectFromFormAndProperty(request, attrmnt);
		Util.setDefaultlocale(request, attrmnt.appConfigMnt.defaultLanguage);

		if (AppField.hasUpload(attrmnt.getAppfields())) {
			String uploadDir = attrmnt.appConfigMnt.upload_dir;
			uploadDir = Utils.replaceFieldSubstutions(uploadDir, request, true);
			int allowedSize = attrmnt.appConfigMnt.upload_max_size;

			attrmnt.fileUploader = new FileUpload(uploadDir, allowedSize);
			attrmnt.fileUploader.setUploadItems(request);
			attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
		}

		attrmnt.setPageName1(getRequestParam(request, "pageName1", ""));
		// one_step falls back to gotoupdate, so gotoupdate=1 alone turns one-step mode on. With
		// gotoupdate=1&one_step=0, the explicit 0 wins.
		int gotoupdate = getRequestParam(request, "gotoupdate", 0);
		int onestep = getRequestParam(request, "one_step", gotoupdate);
		attrmnt.setOne_step(onestep);
		// Resets the mode to its configured value before the query-string override below, so only
		// this request's action can change it.
		attrmnt.appConfigMnt.default_mode = attrmnt.appConfigMnt.default_mode0;

		String qs = request.getQueryString();

		// Applies only when the raw query string names action_mode and does not contain
		// one_step=1. The first letter of the user action becomes the mode, for example "U" from
		// an update action. Actions of one character or fewer are ignored.
		if (qs != null && qs.indexOf("action_mode=") >= 0 && qs.indexOf("one_step=1") < 0) {
			String ua = attrmnt.getUserAction().getUserAction();
			if (ua != null && ua.length() > 1) {
				attrmnt.appConfigMnt.default_mode = ua.substring(0, 1);
			}
		}

		int workWith = attrmnt.appConfigMnt.work_with;
		// 999 stands for "parameter absent or not an integer", in which case the configured
		// work_with is kept.
		int workWithU = getRequestParam(request, "work_with", 999);
		if (workWithU != 999) {
			workWith = workWithU;
		}

		attrmnt.setWork_with(workWith);

		int preview = getRequestParam(request, "preview", 0);
		attrmnt.getAttr().setPreview(preview);

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		if (appfieldsMnt == null) {
			return;
		}

		String statusFldName = "";
		String notesFldName = "";
		ApplicationMetadata appJsonObj = null;
		String stFld = null;

		String transToVal = getRequestParam(request, "transition_to", null);

		// A transition_to value matters only when the application has workflow status metadata.
		// When StatusButtons.canGoto allows the move, the request becomes a one-step update and
		// statusFldName is set, so the field loop below writes the target value into the status
		// field. When the move is refused, statusFldName stays empty, so no field matches it and
		// no status value is written.
		if (transToVal != null) {
			appJsonObj = attrmnt.getAppJsonObj();
			if (appJsonObj != null && appJsonObj.getStatus() != null) {
				appJsonObj.setTransitionToValue(transToVal);
				stFld = appJsonObj.getStatus().statusFieldName();
				notesFldName = getRequestParam(request, "notes_fld", "");
				if (!notesFldName.equals("")) {
					appJsonObj.setNotesFldUpdate("notes field updated");
				}
				if (stFld != null) {
					boolean allowGoto = StatusButtons.canGoto(appJsonObj, transToVal);
					if (allowGoto) {
						attrmnt.setOne_step(1);
						attrmnt.getUserAction().setUserAction(UserAction.UPD_RECORD);
						attrmnt.getUserAction().setAction_mode("update");
						statusFldName = stFld;
						String keyValues = getRequestParam(request, "key_values", null);
						appJsonObj.setKeyValues(keyValues);
						String chgText = getRequestParam(request, "chg_text", null);
						appJsonObj.setChgText(chgText);
						String dspType = getRequestParam(request, "dspType", null);
						appJsonObj.setDspType(dspType);
						String ddApp = getRequestParam(request, "ddApp", null);
						appJsonObj.setLibApp(ddApp);
					}
				}
			}
		}

		// Each field is looked up by its alias first and by its real name second. When the
		// real-name lookup is used, name switches to that real name, so the status, notes and
		// checkbox checks all test the parameter name that was actually read.
		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			String name = appfldmnt.nameAlias();
			String formValue = getRequestParam(request, name, null);
			if (formValue == null) {
				String namer = appfldmnt.name();
				if (!namer.equals(name)) {
					formValue = getRequestParam(request, namer, null);
					name = namer;
				}
			}

			String alias = appfldmnt.getAppField().getAlias();

			// The status and notes fields are matched by either their parameter name or their
			// alias. Their posted values are ignored and replaced with transition_to and notes_val
			// respectively.
			if (statusFldName.equals(name) || Objects.equals(statusFldName, alias)) {
				appfldmnt.value1 = transToVal;
				appJsonObj.setTransitionUpdate("transition field updated");
				appJsonObj.setTransitionToValue(transToVal);
			} else if (notesFldName.equals(name) || Objects.equals(notesFldName, alias)) {
				String notesValue = getRequestParam(request, "notes_val", "");
				appfldmnt.value1 = notesValue;
				appJsonObj.setNotesFldUpdate("notes field updated");
			} else {

				// Checkbox fields, and any field posted with a companion name_checkboxes=1, are
				// joined with the configured separator, or ";" when there is no comm config. For
				// example, values a, b, c give "a;b;c". No separator is added while the collected
				// text is still blank, so leading empty entries do not produce a leading
				// separator.
				if (appfldmnt.relation.equalsIgnoreCase("CK") || Util.getRequestParam(request, name + "_checkboxes", 0) == 1) {
					String[] formValues = getParameterValues(request, name);
					String valSep = attrmnt.appConfigMnt.commConfig == null ? ";" : attrmnt.appConfigMnt.commConfig.getValSeparator();
					formValues = formValues == null ? new String[0] : formValues;
					formValue = "";
					for (String val : formValues) {
						if (val != null) {
							formValue += formValue.trim().length() == 0 ? "" : valSep;
							formValue += val;
						}
					}
				}
				// value1 stays null when the parameter was not posted at all. setFormValueInRow
				// relies on this to tell "not sent" apart from an empty value.
				appfldmnt.value1 = formValue;
			}

		}

		// Locale and requested library are pushed into every field only when the locale string is
		// non-blank.
		String localeStr = Util.locale(request);
		if (localeStr.trim().length() > 0) {
			int n1 = appfieldsMnt.size();
			for (int i = 0; i < n1; i++) {
				AppFieldMnt appfldmnt = appfieldsMnt.get(i);
				AppField fld = appfldmnt.getAppField();
				fld.localeStr = localeStr;
				fld.setOrigLibrary(Util.getRequestedLibrary(request));
			}
		}

	}



	/**
	 * Each redirect target is taken from the request, filtered through checkSecureUrl, and falls
	 * back to the configured value when it ends up empty. That includes a requested URL that the
	 * filter rejected. The message ids follow the same request-then-config order but are not
	 * filtered.
	 */
	public static void setRedirectFromFormAndProperty(HttpServletRequest request, PageAttrGrid attrmnt) {
		String[] secureDictionaryList = attrmnt.getSecureDictionaryList();
		String addredir = MUtil.getRequestParam(request, "add_redir", "");
		addredir = checkSecureUrl(secureDictionaryList, addredir);
		if (addredir.equals("")) {
			addredir = attrmnt.appConfigMnt.add_redir;
		}
		attrmnt.setAdd_redir(addredir);

		String updredir = MUtil.getRequestParam(request, "upd_redir", "");
		updredir = checkSecureUrl(secureDictionaryList, updredir);
		if (updredir.equals("")) {
			updredir = attrmnt.appConfigMnt.upd_redir;
		}
		attrmnt.setUpd_redir(updredir);

		String dlt_redir = MUtil.getRequestParam(request, "dlt_redir", "");
		dlt_redir = checkSecureUrl(secureDictionaryList, dlt_redir);
		if (dlt_redir.equals("")) {
			dlt_redir = attrmnt.appConfigMnt.dlt_redir;
		}
		attrmnt.setDlt_redir(dlt_redir);

		String all_redir = MUtil.getRequestParam(request, "all_redir", "");
		all_redir = checkSecureUrl(secureDictionaryList, all_redir);
		if (all_redir.equals("")) {
			all_redir = attrmnt.appConfigMnt.all_redir;
		}
		attrmnt.setAll_redir(all_redir);

		String addmessage = MUtil.getRequestParam(request, "add_message", "");

		if (addmessage.equals("")) {
			addmessage = attrmnt.appConfigMnt.add_message;
		}
		attrmnt.setAdd_message(addmessage);

		String updmessage = MUtil.getRequestParam(request, "update_message", "");

		if (updmessage.equals("")) {
			updmessage = attrmnt.appConfigMnt.update_message;
		}
		attrmnt.setUpdate_message(updmessage);

		String delete_message = MUtil.getRequestParam(request, "delete_message", "");

		if (delete_message.equals("")) {
			delete_message = attrmnt.appConfigMnt.delete_message;
		}
		attrmnt.setDelete_message(delete_message);

		String all_message = MUtil.getRequestParam(request, "all_message", "");

		if (all_message.equals("")) {
			all_message = attrmnt.appConfigMnt.all_message;
		}
		attrmnt.setAll_message(all_message);

	}

	/**
	 * Returns the URL unchanged when no dictionary list is configured. Otherwise the URL is kept
	 * only if it contains one of the entries as a substring, and becomes "" if not. For example,
	 * with list {"lib1"}, "lib1.page" is kept and "other.page" becomes "". The URL must be
	 * non-null whenever the list is non-empty.
	 */
	public static String checkSecureUrl(String[] dictionaryList, String url) {
		if (dictionaryList == null || dictionaryList.length == 0) {
			return url;
		}
		boolean valid = false;
		for (String lib : dictionaryList) {
			if (url.contains(lib)) {
				valid = true;
				break;
			}
		}
		if (!valid) {
			url = "";
		}

		return url;
	}

	/**
	 * value1 is interpreted in three ways. A case-insensitive "mrc-null" on a nullable field sets
	 * an explicit null. A value that fits the datatype is stored as the original value. Null means
	 * the field was not posted.
	 */
	public static void setFormValueInRow(FieldMnt row, PageAttrGrid attrmnt) {
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			String val = appfldmnt.value1;

			if (val != null && val.equalsIgnoreCase("mrc-null") && appfldmnt.getAppField().isAllowNulls()) {
				appfldmnt.getAppField().setNull(true);
				val = null;
				row.setValue_o(appfldmnt.nameAlias(), val);
			} else if (val != null) {
				// do not set null value in a numeric or datetime columns
				int datatype = appfldmnt.datatype();
				if (MrcDataTypes.isRealDate(datatype)) {
					appfldmnt.getAppField();
					if (val != null && val.trim().length() > 0) {
						row.setValue_o(appfldmnt.nameAlias(), val);
					}
				} else if (datatype == MrcDataTypes.NUMERIC) {
					BigDecimal bd = stringToNumber(val);
					if (bd != null) {
						row.setValue_o(appfldmnt.nameAlias(), val);
					}
				} else {
					row.setValue_o(appfldmnt.nameAlias(), val);
				}
			}

			// The display value is always written, even when it is null or when the original value
			// was skipped above.
			row.setValue(appfldmnt.nameAlias(), val);

		}

	}

	/**
	 * Overwrites the display value only for editable fields that were actually posted; all other
	 * fields keep whatever the row already holds.
	 */
	public static void setFormValueForDisplay(FieldMnt row, PageAttrGrid attrmnt) {
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			if (appfldmnt.isEditable() && appfldmnt.value1 != null) {
				String valo = appfldmnt.value1;
				row.setValue(appfldmnt.nameAlias(), valo);
			}
		}
	}

	/**
	 * Only non-blank defaults are written, and only into the original-value slot, so the display
	 * value is left unchanged.
	 */
	public static void setDefaultValues(FieldMnt row, PageAttrGrid attrmnt) {
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			String dft = appfldmnt.defaultValue;
			if (dft != null && dft.trim().length() > 0) {
				row.setValue_o(appfldmnt.nameAlias(), dft);
			}
		}
	}

	/**
	 * Writes the session id, or the login user when secured by user, into the first editable
	 * non-numeric field and then returns. The field is addressed by its real name, not its alias.
	 * If no such field exists, the row is left unchanged.
	 */
	public static void setSecuredBy(FieldMnt row, PageAttrGrid attrmnt, Visitor visitor) {

		// secureby: 0-none, 2-login user, otherwise the session id
		int secureBy = attrmnt.appConfigMnt.appConfigRet.secureby;
		if (secureBy == Constants.SECURE_BY_NONE) {
			return;
		}
		String secureVal = visitor.getSessionID();
		if (secureBy == Constants.SECURE_BY_USER) {
			secureVal = visitor.getLoginUser();
		}

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsMnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = appfieldsMnt.get(i);
			if (appfldmnt.isEditable()) {
				if (!appfldmnt.isNumeric()) {
					row.setValue(appfldmnt.name(), secureVal);
					return;
				}
			}
		}
	}

	/**
	 * Null or the literal text "null" gives null. So does text that does not parse with
	 * yyyy-MM-dd, because the ParseException is swallowed. SimpleDateFormat reads from the start
	 * of the text and ignores anything after a successful match.
	 */
	public static Date stringToDate(String dateStr) {
		Date date = null;
		if (dateStr == null || dateStr.equalsIgnoreCase("null")) {
			return date;
		}

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e1) {
		}
		return date;
	}

	/**
	 * The pattern is chosen as the field format, then the database format. When both are blank,
	 * the method delegates to the single-argument yyyy-MM-dd parser. Parse failures give null.
	 */
	public static Date stringToDate(String dateStr, String fldFormat, String dbFormat) {
		Date date = null;
		if (dateStr == null || dateStr.equalsIgnoreCase("null")) {
			return date;
		}
		String format = "yyyy-MM-dd";
		if (fldFormat != null && fldFormat.trim().length() > 0) {
			format = fldFormat;
		} else if (dbFormat != null && dbFormat.trim().length() > 0) {
			format = dbFormat;
		} else {
			return stringToDate(dateStr);
		}

		DateFormat formatter = new SimpleDateFormat(format);
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e1) {
		}
		return date;
	}

	/**
	 * Null dates give null. An invalid pattern makes SimpleDateFormat throw, which is caught, so
	 * the result is also null.
	 */
	public static String dateToString(Date d, String fldFormat) {
		String strDate = null;
		if (d == null) {
			return strDate;
		}
		String format = "yyyy-MM-dd";
		try {
			if (fldFormat != null && fldFormat.trim().length() > 0) {
				format = fldFormat;
			}
			DateFormat formatter = new SimpleDateFormat(format);
			strDate = formatter.format(d);
		} catch (Exception e) {

		}
		return strDate;
	}

	/**
	 * Same rules as dateToString, applied to a Timestamp. Because the default pattern has no time
	 * part, the time of day is dropped unless fldFormat includes one.
	 */
	public static String timestampToString(Timestamp ts, String fldFormat) {
		String strDate = null;
		if (ts == null) {
			return strDate;
		}
		String format = "yyyy-MM-dd";
		try {
			if (fldFormat != null && fldFormat.trim().length() > 0) {
				format = fldFormat;
			}
			DateFormat formatter = new SimpleDateFormat(format);
			strDate = formatter.format(ts);
		} catch (Exception e) {

		}
		return strDate;
	}

	/**
	 * Null, blank or letters-only input (for example "abc") is replaced by "0" before cleaning, so
	 * it yields zero rather than null. Mixed text such as "12a" does not match that regex and goes
	 * to the constructor as cleaned. Null is returned, with an error logged, only when BigDecimal
	 * rejects the cleaned text.
	 */
	public static BigDecimal stringToNumber(String str) {
		BigDecimal bd = null;
		if (str == null || str.trim().length() == 0 || str.matches("[a-zA-Z]+")) {
			str = "0";
		}

		str = Utils.cleanInput(str, 0);

		try {
			bd = new BigDecimal(str);
		} catch (NumberFormatException e) {
			log.error("Cannot format string: " + str);
		}
		return bd;
	}

	/**
	 * Requires a full yyyy-MM-dd HH:mm:ss value; date-only text fails to parse and gives null.
	 */
	public static Timestamp stringToTimestamp(String dateStr) {
		Timestamp timeStampDate = null;
		if (dateStr == null || dateStr.equalsIgnoreCase("null")) {
			return timeStampDate;
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = formatter.parse(dateStr);
			timeStampDate = new Timestamp(date.getTime());
		} catch (ParseException e1) {
		}
		return timeStampDate;
	}

	public static Time stringToTime(String dateStr) {
		return stringToTimeWithFormat(dateStr, "HH:mm:ss");
	}

	/**
	 * Tries the given pattern first and then Time.valueOf, which expects hh:mm:ss. An invalid
	 * pattern is logged and still falls through to Time.valueOf. Null is returned only when both
	 * attempts fail.
	 */
	public static Time stringToTimeWithFormat(String timeStr, String pattern) {
		if (timeStr == null || timeStr.equalsIgnoreCase("null")) {
			return null;
		}
		Time time = null;

		try {
			DateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter.parse(timeStr);
			time = new Time(date.getTime());
		} catch (IllegalArgumentException iae) {
			log.info("Pattern " + pattern + " is not a valid date format.");
			iae.printStackTrace();
		} catch (ParseException e1) {
		}

		if (time == null) {
			try {
				time = Time.valueOf(timeStr);
			} catch (Exception e) {
				log.info(String.format("Failed to parse %s using java.sql.Time.valueOf()%n", timeStr));
			}
		}

		return time;
	}

	/**
	 * Format precedence matches the date version: field format, then database format, then the
	 * fixed date-and-time parser when both are blank.
	 */
	public static Timestamp stringToTimestamp(String dateStr, String fldFormat, String dbFormat) {
		Timestamp timeStampDate = null;
		if (dateStr == null || dateStr.equalsIgnoreCase("null")) {
			return timeStampDate;
		}
		String format = "yyyy-MM-dd";
		if (fldFormat != null && fldFormat.trim().length() > 0) {
			format = fldFormat;
		} else if (dbFormat != null && dbFormat.trim().length() > 0) {
			format = dbFormat;
		} else {
			return stringToTimestamp(dateStr);
		}

		DateFormat formatter = new SimpleDateFormat(format);
		try {
			Date date = formatter.parse(dateStr);
			timeStampDate = new Timestamp(date.getTime());
		} catch (ParseException e1) {
		}
		return timeStampDate;
	}

	/**
	 * Tries the field format, then the database format, then Timestamp.valueOf's JDBC escape form.
	 * Each failed parse is logged at info level and the next step is tried.
	 */
	public static Timestamp stringToTimestamp2(String dateStr, String fldFormat, String dbFormat) {

		Timestamp ts = null;

		BiFunction<String, String, Timestamp> format = (dateString, formatString) -> {
			try {
				DateFormat formatter = new SimpleDateFormat(formatString);
				Date date = formatter.parse(dateString);
				return new Timestamp(date.getTime());
			} catch (ParseException e1) {
				log.info(String.format("Failed to parse %s with format %s%n", dateString, formatString));
			}
			return null;
		};

		ts = format.apply(dateStr, fldFormat);
		if (ts == null)
			ts = format.apply(dateStr, dbFormat);

		if (ts == null) {
			try {
				ts = Timestamp.valueOf(dateStr);
			} catch (IllegalArgumentException e) {
				log.info(String.format("Failed to parse %s using java.sql.Timestamp.valueOf()%n", dateStr));
			}
		}

		return ts;
	}

	/**
	 * Loads the first record's values into value1 so that later placeholder substitution uses the
	 * saved data. Audit and auto-sequence fields are skipped. Without records, every field keeps
	 * its posted value.
	 */
	public static void setRecordInForm(PageAttrGrid attrmnt) {

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		List<FieldMnt> records = attrmnt.getRecords();

		for (AppFieldMnt fld : appfieldsMnt) {
			if (fld.isAuditField()) {
				continue;
			}
			String name = fld.nameAlias();
			String name0 = fld.name();
			if (fld.isAutoseqField()) {
				continue;
			}
			String val;
			if (records.size() > 0) {
				FieldMnt field = records.get(0);
				// Plain columns whose alias equals the real name read fldValue0. Dates, timestamps
				// and aliased columns read fldValue instead.
				val = field.fldValue0(name);
				if (fld.isDate() || fld.isTimestamp()) {
					val = field.fldValue(name);
				} else if (!Objects.equals(name, name0)) {
					val = field.fldValue(name);
				}

			} else {
				continue;
			}

			fld.value1 = val;

		}

	}

	/**
	 * Returns null without redirecting in these cases: the initial action, no target for the mode,
	 * a target that MntUtil.isLocalUrl rejects, or a blank target. The mode is the action's first
	 * letter (D, U or A) when the action is longer than one character, and the configured mode
	 * otherwise. A non-blank all_redir (trimmed length over one) replaces the per-mode target.
	 */
	public static String checkFormRedirect(HttpServletResponse res, PageAttrGrid attrmnt) {
		String userAction = attrmnt.getUserAction().getUserAction();
		if (userAction.equals(UserAction.INIT_ACTION)) {
			return null;
		}

		String url = null;
		String dftMode = attrmnt.appConfigMnt.default_mode;
		if (userAction.length() > 1) {
			dftMode = userAction.substring(0, 1);
		}

		if (dftMode.equals("D")) {
			url = attrmnt.getDlt_redir();
		} else if (dftMode.equals("U")) {
			url = attrmnt.getUpd_redir();
		} else if (dftMode.equals("A")) {
			url = attrmnt.getAdd_redir();
		}

		String allRedir = attrmnt.getAll_redir();
		if (allRedir != null && allRedir.trim().length() > 1) {
			url = allRedir;
		}

		if (url == null || !MntUtil.isLocalUrl(url)) {
			return null;
		}
		if (url.trim().length() > 0) {
			// value1 is refreshed from the saved record before substitution. For example,
			// upd_redir "list?id=${id}" with saved id 42 becomes "list?id=42". When a value is
			// null, StringUtils.replace leaves the placeholder text in place.
			setRecordInForm(attrmnt);

			List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

			for (AppFieldMnt fld : appfieldsMnt) {
				String name = fld.nameAlias();
				String value = fld.value1;
				// In add mode the auto-id field does not have its id in value1 yet, so the
				// generated id is substituted instead.
				if (fld.isAutoId() && dftMode.equals("A")) {
					value = attrmnt.getGeneratedId() + "";
				}

				String replace = "${" + name + "}";
				if (url.indexOf(replace) > -1) {
					url = StringUtils.replace(url, replace, value);
				}
				replace = "[[" + name + "]]";
				if (url.indexOf(replace) > -1) {
					url = StringUtils.replace(url, replace, value);
				}

			}
			// redirected is set only after sendRedirect succeeds. On failure, the returned string
			// is the exception text rather than a URL.
			try {
				res.sendRedirect(url);
				attrmnt.redirected = true;
			} catch (Exception ex) {
				log.error("Failed to redirect to " + url, ex);
				url = "" + ex;
			}
			return url;
		}

		return null;
	}

	/**
	 * Matches the field by its real name. The original value is replaced only when the generated
	 * id is non-zero. A null result is returned as "".
	 */
	public static String checkAutoId(String value0, String name, PageAttrGrid attrmnt) {
		String value = value0;
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		if (appfieldsMnt == null) {
			return value;
		}
		for (AppFieldMnt fld : appfieldsMnt) {
			String fname = fld.name();
			if (fld.isAutoId() && fname.equals(name)) {
				long autoid = attrmnt.getGeneratedId();
				if (autoid != 0) {
					value = autoid + "";
					break;
				}
			}
		}
		return value == null ? "" : value;
	}

	/**
	 * A permission flag of 2 means the mode is forbidden. The mode is the action's first letter
	 * unless that letter is "I", in which case the configured mode is kept. When a message is
	 * produced, it is also stored on the page attributes.
	 */
	public static String checkAllowMode(PageAttrGrid attrmnt) {

		String msg = null;
		String dftMode = attrmnt.appConfigMnt.default_mode;
		int onestep = attrmnt.getOne_step();
		String userAction = attrmnt.getUserAction().getUserAction();
		if (userAction.length() > 1 && !userAction.substring(0, 1).equals("I") ) {
			dftMode = userAction.substring(0, 1);
		}
		String key = "";
		if (dftMode.equals("D") && attrmnt.appConfigMnt.allow_delete == 2) {
			key = "not-authorized-to-delete";
			msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to delete", null);

		} else if (dftMode.equals("U") && attrmnt.appConfigMnt.allow_update == 2) {
			key = "not-authorized-to-update";
			msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to update", null);

		} else if (dftMode.equals("A") && attrmnt.appConfigMnt.allow_add == 2) {
			key = "not-authorized-to-add";
			msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to add", null);

		} else if (dftMode.equals("V") && attrmnt.appConfigMnt.allow_view == 2) {
			key = "view-";
			msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to view", null);
		}

		if (msg != null) {

			attrmnt.getAttr().setMessage(msg);
			return msg;
		}
		// When the application is configured as one-step or goto-add, no further step checks are
		// made.
		int appone = attrmnt.appConfigMnt.one_step;
		if (appone == 1) {
			return null;
		}

		int gotoAdd = attrmnt.appConfigMnt.goto_add;
		if (gotoAdd == 1) {
			return null;
		}

		// Otherwise the action must match the step mode. Without one-step, direct record actions
		// are refused. With one-step, the key-verification actions are refused.
		if (onestep == 0) {
				if (userAction.equals(UserAction.ADD_RECORD)) {
					key = "not-authorized-to-add";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to add", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;
				}
				if (userAction.equals(UserAction.UPD_RECORD)){
					key = "not-authorized-to-update";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to update", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;
				}
				if (userAction.equals(UserAction.DLT_RECORD)) {
					key = "not-authorized-to-delete";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to delete", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;
				}
			}
			
			if (onestep == 1) {
				if (userAction.equals(UserAction.ADD_VERIFY_KEY)) {
					key = "not-authorized-to-add";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to add", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;					
				}
				if (userAction.equals(UserAction.UPD_VERIFY_KEY)) {
					key = "not-authorized-to-update";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to update", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;					
				}
				if (userAction.equals(UserAction.DLT_VERIFY_KEY)) {
					key = "not-authorized-to-delete";
					msg = attrmnt.mrcMsg.getMsg(key, "Not authorized to delete", null);
					attrmnt.getAttr().setMessage(msg);
					return msg;					
				}
			}

		return msg;

	}

	/**
	 * Builds two maps. The map sent with the message holds only key fields plus mrc_user and
	 * mrc_ssid. allFieldsMap holds every field and is given to SendMessage at construction. In add
	 * mode the auto-id field uses the generated id in both maps. Always returns null.
	 */
	public static String checkMessaging(HttpServletRequest request, PageAttrGrid attrmnt, Visitor visitor, String action, ServletContext context) {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> allFieldsMap = new HashMap<String, String>();

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		for (AppFieldMnt fld : appfieldsMnt) {
			String name = fld.name();
			String value = fld.value1;
			if (fld.isAutoId() && action.equals("add")) {
				value = attrmnt.getGeneratedId() + "";
			}
			allFieldsMap.put(name, value);
			if (!fld.isKey()) {
				continue;
			}

			map.put(name, value);

		}

		String user = visitor.getLoginUser();
		if (user != null) {
			map.put("mrc_user", user);
		}

		// getSession() creates a session when none exists, so mrc_ssid is always present.
		map.put("mrc_ssid", request.getSession().getId());

		SendMessage sendMsg = new SendMessage(request, context, attrmnt._library, allFieldsMap);

		// The message id is resolved as all_message (request, then config), then the per-action id
		// (request, then config). ${name} placeholders are then filled with value1, and the
		// message is sent only when the result is non-blank.
		String messageId = attrmnt.appConfigMnt.all_message;
		messageId = getRequestParam(request, "all_message", messageId);
		if (messageId == null || messageId.trim().length() == 0) {
			if (action.equals("add")) {
				messageId = attrmnt.appConfigMnt.add_message;
				messageId = getRequestParam(request, "add_message", messageId);
			} else if (action.equals("update")) {
				messageId = attrmnt.appConfigMnt.update_message;
				messageId = getRequestParam(request, "update_message", messageId);
			} else if (action.equals("delete")) {
				messageId = attrmnt.appConfigMnt.delete_message;
				messageId = getRequestParam(request, "delete_message", messageId);
			}
		}

		for (AppFieldMnt fld : appfieldsMnt) {
			String name = fld.name();
			String value = fld.value1;
			String replace = "${" + name + "}";
			if (messageId != null) {
				if (messageId.indexOf(replace) >= 0) {
					messageId = StringUtils.replace(messageId, replace, value);
				}
			}
		}

		if (messageId != null && messageId.trim().length() > 0) {
			sendMsg.send(messageId, map, visitor);
		}

		return null;
	}

	/**
	 * Grid variant: the message id is resolved once, then each record gets its own copy with
	 * placeholders filled from that record's values. This produces one send per record, whose map
	 * contains only that record's key fields.
	 */
	public static String checkMessagingGrid(HttpServletRequest request, PageAttrGrid attrmnt, Visitor visitor, String action, ServletContext context, List<FieldMnt> rcdList) {

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		String user = visitor.getLoginUser();

		SendMessage sendMsg = new SendMessage(request, context, attrmnt._library);

		String messageId = attrmnt.appConfigMnt.all_message;
		messageId = getRequestParam(request, "all_message", messageId);

		if (messageId == null || messageId.trim().length() == 0) {
			if (action.equals("add")) {
				messageId = attrmnt.appConfigMnt.add_message;
				messageId = getRequestParam(request, "add_message", messageId);
			} else if (action.equals("update")) {
				messageId = attrmnt.appConfigMnt.update_message;
				messageId = getRequestParam(request, "update_message", messageId);
			} else if (action.equals("delete")) {
				messageId = attrmnt.appConfigMnt.delete_message;
				messageId = getRequestParam(request, "delete_message", messageId);
			}
		}

		Iterator< FieldMnt> iter = rcdList.iterator();
		while (iter.hasNext()) {

			HashMap<String, String> map = new HashMap<String, String>();
			FieldMnt rcdbean = iter.next();
			for (AppFieldMnt fld : appfieldsMnt) {
				if (!fld.isKey()) {
					continue;
				}

				String name = fld.name();
				String value = rcdbean.fldValue(name);
				map.put(name, value);
			}

			if (user != null) {
				map.put("mrc_user", user);
			}
			map.put("mrc_ssid", request.getSession().getId());

			String rcdMessageId = messageId;
			for (AppFieldMnt fld : appfieldsMnt) {
				String name = fld.name();
				String value = rcdbean.fldValue(name);
				String replace = "${" + name + "}";
				if (rcdMessageId != null) {
					if (rcdMessageId.indexOf(replace) >= 0) {
						rcdMessageId = StringUtils.replace(rcdMessageId, replace, value);
					}
				}
			}

			if (rcdMessageId != null && rcdMessageId.trim().length() > 0) {
				sendMsg.send(rcdMessageId, map, visitor);
			}
		}

		return null;
	}


	/**
	 * Returns the first value of the parameter. The default is returned only when the parameter is
	 * absent or its first value is null; an empty string is returned as "". Values come through
	 * getParameterValues, so they are already cleaned.
	 */
	public static String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
		String val = defaultValue;
		String vals[] = getParameterValues(request, name);
		if (vals != null && vals.length > 0 && vals[0] != null) {
			val = vals[0];
		}
		return val;
	}

	/**
	 * For example, "12" gives 12, while "", "12.5", an absent parameter or a null request all give
	 * the default.
	 */
	public static int getRequestParam(HttpServletRequest request, String name, int defaultValue) {

		int parmVal = defaultValue;
		String val = null;
		if (request == null)
			return defaultValue;
		String vals[] = getParameterValues(request, name);
		if (vals != null && vals.length > 0 && vals[0] != null) {
			val = vals[0];
		}
		if (val == null) {
			return defaultValue;
		}
		try {
			parmVal = Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
		return parmVal;
	}

	/**
	 * Multipart requests are read through the upload parser and returned without the space
	 * replacement or cleaning done below. UTF-8 is set only when the request has no encoding yet.
	 * This must happen before the first parameter read, because the servlet container ignores it
	 * afterwards.
	 */
	public static String[] getParameterValues(HttpServletRequest req, String s) {
		if (req == null) {
			return null;
		}
		String[] temp = null;
		boolean isMultipart = FileUpload.isMultipart(req);
		if (isMultipart) {
			temp = FileUpload.getRequestParm(req, s);
			return temp;
		}
		try {
			String encode = req.getCharacterEncoding();
			if (encode == null) {
				req.setCharacterEncoding("UTF-8");
			}
			temp = req.getParameterValues(s);
			// Only the first value has its non-breaking spaces replaced. Every value is then
			// passed through FieldSecurity.clean together with the parameter name.
			if (temp != null && temp.length > 0 && temp[0].length() > 0) {
				// replace non-breaking spaces with plain spaces
				char _nbspChar = 160;
				temp[0] = temp[0].replace(_nbspChar, ' ');
			}
			if (temp != null) {
				for (int i = 0; i < temp.length; i++) {
					temp[i] = FieldSecurity.clean(s, temp[i]);
				}
			}

		} catch (java.lang.NullPointerException e) {
			log.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage(), e);
		}
		return temp;
	}

	/**
	 * Concatenates the trimmed editable values of the first record, each followed by "-". For
	 * example, values "A " and "B" give "A-B-". Returns "" when there are no records.
	 */
	public static String recordImage(PageAttrGrid attrmnt, List<FieldMnt> records) {

		if (records == null || records.size() == 0) {
			return "";
		}

		FieldMnt dbfld = records.get(0);

		List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();

		String dbdata = "";

		for (AppFieldMnt fld : appfields) {
			if (!fld.isEditable()) {
				continue;
			}
			String val = dbfld.fldValue(fld.name());
			dbdata = dbdata + val.trim() + "-";
		}

		return dbdata;

	}

	/**
	 * Left-pads the trimmed text to five digits, so "42" becomes "00042". Trimmed lengths of 0 or
	 * more than 5 give "".
	 */
	public static String make5digit(String s) {
		String sr = "";
		int len = s.trim().length();
		switch (len) {
		case 1:
			sr = "0000" + s.trim();
			break;
		case 2:
			sr = "000" + s.trim();
			break;
		case 3:
			sr = "00" + s.trim();
			break;
		case 4:
			sr = "0" + s.trim();
			break;
		case 5:
			sr = s.trim();
			break;
		}
		return sr;
	}

	/**
	 * Removes the HTML anchors named madd, mcopy, mupdate, mdelete and mview when their permission
	 * flag is 2. The add link is also removed in work-with mode 1. The add flag controls both the
	 * add and copy links.
	 */
	public static String setAccessibility(PageAttrGrid attrmnt, String output) {
		String data = output;
		int workwith = attrmnt.getWork_with();
		if (attrmnt.appConfigMnt.allow_add == 2 || workwith == 1) {
			data = cutPattern(data, "(?s)<a[^<]*name=\"madd\".*?</a>");
		}

		if (attrmnt.appConfigMnt.allow_add == 2) {
			data = cutPattern(data, "(?s)<a[^<]*name=\"mcopy\".*?</a>");
		}

		if (attrmnt.appConfigMnt.allow_update == 2) {
			data = cutPattern(data, "(?s)<a[^<]*name=\"mupdate\".*?</a>");
		}

		if (attrmnt.appConfigMnt.allow_delete == 2) {
			data = cutPattern(data, "(?s)<a[^<]*name=\"mdelete\".*?</a>");
		}

		if (attrmnt.appConfigMnt.allow_view == 2) {
			data = cutPattern(data, "(?s)<a[^<]*name=\"mview\".*?</a>");
		}

		return data;
	}

	/**
	 * Matches are found in the original string. Each matched text is then replaced everywhere in
	 * the working copy with a single space, so identical anchors disappear in one pass.
	 */
	public static String cutPattern(String str0, String pattern) {
		String str = str0;
		Pattern patt1 = Pattern.compile(pattern);
		Matcher m2 = patt1.matcher(str0);
		String sec = "";
		int start = 0;
		int end = 0;

		while (m2.find()) {
			start = m2.start();
			end = m2.end();
			sec = str0.substring(start, end);
			str = StringUtils.replace(str, sec, " ");

		}

		return str;
	}

	/**
	 * Uses the session data source when one is set, and takes the database type from it. The SQL
	 * builder and interface check run before the loop; fields whose getAutoSeqSQL returns null are
	 * skipped.
	 */
	public static void setAutoseq(PageAttrGrid attrmnt, List records) {

		String datasourceType = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		if (attrmnt.getAttr().sessionDataSource != null) {
			datasourceType = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(datasourceType);
		}
		SqlStatement sqlstmt = new SqlStatement(dbtype);
		sqlstmt.workLibrary = attrmnt._library;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		IClientSqlBuilder sqlBuilder = new SqlBuilderAutoseq2(attrmnt, sqlstmt);
		sqlbuilder.clientSql(sqlBuilder);

		int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt, attrmnt.getAttr(), tableNameFmt, dbtype);

		List<AppFieldMnt> appfieldsmnt = attrmnt.getAppfieldsMnt();

		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = appfieldsmnt.get(i);

			String sql = appfld.getAutoSeqSQL();
			if (sql == null) {
				continue;
			}
			long max = 0;
			int interval = MntUtil.autoseqInterval(appfld.getAppField().desc);

			try {
				max = SpringStore.getJdbcTpl(datasourceType).queryForObject(sql, Long.class);
			} catch (Exception e) {
				log.error("sql=" + sql, e);
			}

			// Numbers continue from the queried maximum in steps of the field's interval. For
			// example, max 100 with interval 10 over three records gives 110, 120 and 130. A
			// failed query or a null result leaves max at 0, so numbering starts at the interval.
			for (int k = 0; k < records.size(); k++) {
				FieldMnt fld = (FieldMnt) records.get(k);
				long autoseq = max + ((k + 1) * interval);
				fld.setValue_o(appfld.nameAlias(), "" + autoseq);
				fld.setValue(appfld.nameAlias(), "" + autoseq);
			}
		}

	}

	/**
	 * For deletes, the screen series is recorded first so that checkScreenId can recognise it. The
	 * target is chosen as the per-action application and then all_application, each from the
	 * request before config. fromRequest is true when the request supplied a value different from
	 * the config. Always returns null.
	 */
	public static String checkCallApp(HttpServletRequest request, PageAttrGrid attrmnt, String action) {
		if (Objects.equals("delete", action)) {
			setScreenId(request, attrmnt);
		}
		String app = null;
		boolean fromRequest = false;
		if (action.equals("add")) {
			app = attrmnt.appConfigMnt.add_application;
			app = getRequestParam(request, "add_application", app);
			fromRequest = !Objects.equals(app, attrmnt.appConfigMnt.add_application);
		} else if (action.equals("update")) {
			app = attrmnt.appConfigMnt.update_application;
			app = getRequestParam(request, "update_application", app);
			fromRequest = !Objects.equals(app, attrmnt.appConfigMnt.update_application);
		} else if (action.equals("delete")) {
			app = attrmnt.appConfigMnt.delete_application;
			app = getRequestParam(request, "delete_application", app);
			fromRequest = !Objects.equals(app, attrmnt.appConfigMnt.delete_application);
		}

		String appall = attrmnt.appConfigMnt.all_application;
		appall = getRequestParam(request, "all_application", appall);

		if (appall != null && appall.trim().length() != 0) {
			app = appall;
			fromRequest = !Objects.equals(appall, attrmnt.appConfigMnt.all_application);
		}

		if (app == null || app.trim().length() == 0) {
			return null;
		}

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

		// Every field's ${name} placeholder is filled with value1, whether or not the field is a
		// key.
		for (AppFieldMnt fld : appfieldsMnt) {
			if (!fld.isKey()) {
			}
			String name = fld.name();
			String value = fld.value1;
			String replace = "${" + name + "}";
			if (app.indexOf(replace) < 0) {
				continue;
			}
			app = StringUtils.replace(app, replace, value);
		}

		String requestUrl = request.getRequestURL().toString();
		String requestURI = request.getRequestURI();

		// A relative name resolves against the directory of the current request. For example, for
		// a request URL ending in /ctx/page, "other?id=1" becomes .../ctx/other?id=1. A name
		// starting with "/" replaces the request URI within the request URL, and text containing
		// "http" is used as given.
		int pos = requestUrl.lastIndexOf("/");
		String url = requestUrl.substring(0, pos + 1) + app;
		if (app.indexOf("http") >= 0) {
			if (fromRequest) {
				// an application named in the request is called on this server only
				log.error("Application call outside this server not allowed: " + app);
				return null;
			}

			url = app;
		} else if (app.startsWith("/")) {
			url = requestUrl.replace(requestURI, app);
		}

		// With requestmethod=post anywhere in the URL, the query string becomes POST parameters
		// and is stripped from the URL. Otherwise the full URL is fetched with
		// URLContent.httpContent.
		if (url.toLowerCase().contains("requestmethod=post")) {
			try {
				Map<String, String> parmMap = getParmMapFromString(url);
				url = url.substring(0, url.indexOf("?"));
				URLContent.makePostCall(url, parmMap, request);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			URLContent.httpContent(url, request);
		}

		return null;
	}

	/**
	 * Resolves the API URL and body with the same precedence as checkCallApp: per-action values
	 * first, then all_api_url together with all_api_body when set, each from the request before
	 * config.
	 */
	public static String checkPostApp(HttpServletRequest request, PageAttrGrid attrmnt, String action) {
		String app = null;
		String body = "";
		if (action.equals("add")) {
			app = attrmnt.appConfigMnt.add_api_url;
			app = getRequestParam(request, "add_api_url", app);
			body = attrmnt.appConfigMnt.add_api_body;
			body = getRequestParam(request, "add_api_body", body);
		} else if (action.equals("update")) {
			app = attrmnt.appConfigMnt.update_api_url;
			app = getRequestParam(request, "update_api_url", app);
			body = attrmnt.appConfigMnt.update_api_body;
			body = getRequestParam(request, "update_api_body", body);
		} else if (action.equals("delete")) {
			app = attrmnt.appConfigMnt.delete_api_url;
			app = getRequestParam(request, "delete_api_url", app);
			body = attrmnt.appConfigMnt.delete_api_body;
			body = getRequestParam(request, "delete_api_body", body);
		}

		String appall = attrmnt.appConfigMnt.all_api_url;
		appall = getRequestParam(request, "all_api_url", appall);

		if (appall != null && appall.trim().length() != 0) {
			app = appall;
			body = attrmnt.appConfigMnt.all_api_body;
			body = getRequestParam(request, "all_api_body", body);
		}

		if (app == null || app.trim().length() == 0) {
			return null;
		}

		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		Map<String, String> parmMap = new HashMap<String, String>();
		// parmMap receives every field's value1. The body is substituted in the same step as the
		// URL, so only names whose placeholder appears in the URL are replaced in the body.
		for (AppFieldMnt fld : appfieldsMnt) {
			if (!fld.isKey()) {
			}
			String name = fld.name();
			String value = fld.value1;

			parmMap.put(name, value);

			String replace = "${" + name + "}";
			if (app.indexOf(replace) < 0) {
				continue;
			}
			app = StringUtils.replace(app, replace, value);
			body = StringUtils.replace(body, replace, value);

		}

		String url = app;
		Gson gson = new Gson(); 

		return null;
	}
	

	/**
	 * Uses the text after the first "?", or the whole string when there is none. Pairs are split
	 * on "&" and each is divided at its first "=" and URL-decoded. For example, "a?x=1&y=b%20c"
	 * gives x=1 and y="b c". A repeated key keeps its last value.
	 */
	public static Map<String, String> getParmMapFromString(String urlString) {
		String queryString = urlString.substring(urlString.indexOf("?") + 1);
		Map<String, String> query_pairs = new HashMap<String, String>();
		String[] pairs = queryString.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			try {
				query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return query_pairs;
	}

	/**
	 * Does nothing unless autoDeleteChild is set and not "0" and a child application is named.
	 * childKeyPairs is a list of childParam:parentField entries separated by ";". For example,
	 * "order_id:id" with key id value1 7 appends &order_id=7. The finished URL is prefixed with
	 * the server and fetched.
	 */
	public static void checkChildDelete(HttpServletRequest request, PageAttrGrid attrmnt, AppConfigGrid config, ServletContext context) {
		String autoDelete = config.autoDeleteChild;
		String child = config.childApplication;
		if (autoDelete == null || autoDelete.equals("0") || child == null || child.trim().equals("")) {
			return;
		}
		String deleteUrl = child + "?one_step=1&action_mode=delete&action_only=1";
		String keypairs = config.childKeyPairs;

		String[] pairs = keypairs.split(";");
		for (String pair : pairs) {
			String[] keyValue = pair.split(":");
			if (keyValue.length >= 2) {
				List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
				for (AppFieldMnt fld : appfieldsMnt) {
					if (!fld.isKey()) {
						continue;
					}
					String name = fld.nameAlias();
					if (name.equals(keyValue[1])) {
						String value = fld.value1;
						String urlPart = "";
						try {
							urlPart = "&" + URLEncoder.encode(keyValue[0], "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						deleteUrl += urlPart;
					}
				}
			}
		}
		String server = UserSpecUtil.getServer(context, request);
		deleteUrl = server + deleteUrl;

		URLContent.httpContent(deleteUrl, request);
		return;
	}

	/**
	 * Requires at least one saved record. For each pair, the saved record's key value is appended
	 * under the child parameter name and the form's value1 under name_cpy. For example,
	 * "order_id:id" with saved id 8 and form id 7 gives &order_id=8&order_id_cpy=7.
	 */
	public static void checkCopyChildren(HttpServletRequest request, PageAttrGrid attrmnt, AppConfigGrid config, ServletContext context, List<FieldMnt> savedRecords) {
		String autoCopy = config.autoCopyChild;
		String child = config.childApplication;
		if (autoCopy == null || autoCopy.equals("0") || child == null || child.trim().equals("")) {
			return;
		}
		String copyUrl = child + "?action_mode=copy_children";
		String keypairs = config.childKeyPairs;
		FieldMnt record = savedRecords.get(0);

		String[] pairs = keypairs.split(";");
		for (String pair : pairs) {
			String[] keyValue = pair.split(":");
			if (keyValue.length >= 2) {
				List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
				for (AppFieldMnt fld : appfieldsMnt) {
					if (!fld.isKey()) {
						continue;
					}
					String name = fld.nameAlias();
					if (name.equals(keyValue[1])) {
						String value = record.fldValue(name);
						String urlPart = "";
						try {
							urlPart = "&" + URLEncoder.encode(keyValue[0], "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						copyUrl += urlPart;
					}
				}
				for (AppFieldMnt fld : appfieldsMnt) {
					if (!fld.isKey()) {
						continue;
					}
					String name = fld.nameAlias();
					if (name.equals(keyValue[1])) {
						String value = fld.value1;
						String urlPart = "";
						try {
							urlPart = "&" + URLEncoder.encode(keyValue[0], "UTF-8") + "_cpy" + "=" + URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						copyUrl += urlPart;
					}
				}
			}
		}

		String server = UserSpecUtil.getServer(context, request);
		copyUrl = server + copyUrl;

		URLContent.httpContent(copyUrl, request);
		return;
	}

	/**
	 * When the request came from a child add (childadd=1), the refresh path runs instead. An
	 * existing add redirect is kept. Auto-redirect is off when the setting is "" or "0". Otherwise
	 * the add redirect becomes the child's add page, prefilled with the parent's key values.
	 */
	public static void checkChildAddRedirect(HttpServletRequest request, PageAttrGrid attr) {
		if (Util.getRequestParam(request, "childadd", 0) == 1) {
			doChildAddRefresh(request, attr);
			return;
		}
		String currentRedirect = attr.getAdd_redir();
		if (!currentRedirect.trim().equals("")) {
			return;
		}
		String autoRedirect = attr.appConfigMnt.autoRedirectOnAdd;
		if (autoRedirect.equals("") || autoRedirect.equals("0")) {
			return;
		}
		String childUrl = attr.appConfigMnt.childApplication;
		childUrl += "?action_mode=add&childadd=1&slnk=1";

		String keypairs = attr.appConfigMnt.childKeyPairs;

		String[] pairs = keypairs.split(";");
		for (String pair : pairs) {
			String[] keyValue = pair.split(":");
			if (keyValue.length >= 2) {
				List<AppFieldMnt> appfieldsMnt = attr.getAppfieldsMnt();
				for (AppFieldMnt fld : appfieldsMnt) {
					if (!fld.isKey()) {
						continue;
					}
					String name = fld.nameAlias();
					String value = fld.value1;
					if (name.equals(keyValue[1])) {
						String urlPart = "";
						try {
							urlPart = "&" + URLEncoder.encode(keyValue[0], "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						childUrl += urlPart;
					}
				}
			}
		}
		attr.setAdd_redir(childUrl);
	}

	/**
	 * Builds library.appName + "s?slnk=1" from parentKeyPairs. Unlike the child methods, it names
	 * each parameter after the local field alias (the second part of the pair) rather than the
	 * first part.
	 */
	public static void doChildAddRefresh(HttpServletRequest request, PageAttrGrid attr) {
		String currentRedirect = attr.getAdd_redir();
		if (!currentRedirect.trim().equals("")) {
			return;
		}
		String refreshUrl = attr._library + "." + attr._appName + "s?slnk=1";

		String keypairs = attr.appConfigMnt.parentKeyPairs;

		String[] pairs = keypairs.split(";");
		for (String pair : pairs) {
			String[] keyValue = pair.split(":");
			if (keyValue.length >= 2) {
				List<AppFieldMnt> appfieldsMnt = attr.getAppfieldsMnt();
				for (AppFieldMnt fld : appfieldsMnt) {
					if (!fld.isKey()) {
						continue;
					}
					String name = fld.nameAlias();
					String value = fld.value1;
					if (name.equals(keyValue[1])) {
						String urlPart = "";
						try {
							urlPart = "&" + URLEncoder.encode(keyValue[1], "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						refreshUrl += urlPart;
					}
				}
			}
		}
		attr.setAdd_redir(refreshUrl);
	}

	/**
	 * Session attribute holding the list of screen series recorded by setScreenId.
	 */
	public static String SES_SCREENID= "screen-id-for-del";
	/**
	 * Request parameter that carries the screen series.
	 */
	public static String REQ_SCREENID= "screen_series";
	
	/**
	 * Creates the session list on first use and stores it in the session before it is filled. Each
	 * non-empty series is added only once.
	 */
	public static void setScreenId( HttpServletRequest request , PageAttrGrid attrmnt  ) {
		HttpSession ses = request.getSession();
		@SuppressWarnings("unchecked")
		List<String> screenIds = (List<String> )ses.getAttribute(MUtil.SES_SCREENID);
		if( screenIds == null ) {
			screenIds = new ArrayList<String>();
			ses.setAttribute(MUtil.SES_SCREENID, screenIds );
		}
		
		String series = Util.getRequestParam( request , MUtil.REQ_SCREENID, "");
		if( series != null 
				&& !series.isEmpty() 
				&& !screenIds.contains(series)) {
			screenIds.add(series);
		}
	}
	
	/**
	 * Returns the request's series only if setScreenId recorded it earlier in this session. A
	 * missing list, a blank series or an unknown series gives null.
	 */
	public static String checkScreenId( HttpServletRequest request , PageAttrGrid attrmnt  ) {
		
		HttpSession ses = request.getSession();
		@SuppressWarnings("unchecked")
		List<String> screenIds = (List<String> )ses.getAttribute(MUtil.SES_SCREENID);
		String series = Util.getRequestParam( request , MUtil.REQ_SCREENID, "");

		if( screenIds == null ||series == null || series.isEmpty()){
			return null;
		}
		if(screenIds.contains(series)) {
			return series;
		}
		return null;
	}
	
	public static void main(String[] args) {
	}
}
