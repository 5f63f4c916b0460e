/*
 * Static helpers for the upload loaders and maintainers: they read request values whether or not
 * the form is multipart, turn an Excel cell reference into a column number, choose a free file
 * name in an upload folder, fill field values into an upload location, and report load progress
 * and rejected rows. The class holds no state apart from its logger and the compiled pattern, so
 * each call stands alone. updStatus is meant to be called repeatedly during a load with running
 * counts, and logBadData adds rejected rows to the same error list that updStatus checks.
 */
package com.jaldelor.mnt_upload;

import com.dalvalix.common.FileUpload;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.summary.RunStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helpers shared by the upload loaders and the maintainers with upload fields: request values of
 * (multipart) forms, upload file names and locations, load status and rejected rows.
 */
public class UploadUtil {

	private static final Logger log = LogManager.getLogger(UploadUtil.class);

	/** load rule (request "load_action"): add new rows, skip rows whose key exists */
	public static final int ADD_SKIP_EXISTING = 1;
	/** load rule (request "load_action"): add new rows, update rows whose key exists */
	public static final int ADD_UPDATE_EXISTING = 2;

	/**
	 * The reluctant group stops each match at the first closing brace, so "${A}/${B}" gives the
	 * two names A and B rather than one name running from A to B.
	 */
	private static final Pattern FIELD_REF = Pattern.compile("\\$\\{(.*?)\\}");

	/** Request value from the query string or, for a multipart form, from its form fields. */
	public static String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
		return Util.getRequestParam(request, name, defaultValue);
	}

	public static int getRequestParam(HttpServletRequest request, String name, int defaultValue) {
		return Util.getRequestParam(request, name, defaultValue);
	}

	/** All values of a request parameter; a multipart form is read from its form fields. */
	public static String[] getRequestParams(HttpServletRequest request, String name, String[] defaultValue) {
		// A null default is passed so that a missing value can be told apart from the caller's
		// default, which lets the multipart form fields be tried before giving up.
		String[] vals = Util.getRequestParams(request, name, null);
		if (vals == null && FileUpload.isMultipart(request)) {
			vals = FileUpload.getRequestParm2(request, name);
		}
		// An empty array counts as missing, so the caller gets defaultValue for both null and zero
		// values.
		return vals == null || vals.length == 0 ? defaultValue : vals;
	}

	/**
	 * Column number of an Excel cell reference, 1-based: "A1" gives 1, "Z9" 26, "AA10" 27.
	 * The row digits are ignored.
	 */
	public static int cellNum(String cellRef) {
		// Reading stops at the first character that is not a letter, so "AB5" gives 1*26+2 = 28,
		// while "$A$1" or a reference starting with a digit gives 0.
		int num = 0;
		for (int i = 0; i < cellRef.length(); i++) {
			char c = Character.toUpperCase(cellRef.charAt(i));
			if (c < 'A' || c > 'Z') break;
			num = num * 26 + (c - 'A' + 1);
		}
		return num;
	}

	/**
	 * Name to store an upload under in loc: the file name itself, or, when a file of that name
	 * exists there, the first free name_1.ext, name_2.ext ...
	 */
	public static String checkFile(String loc, String fileName) {
		// The name is only checked against files present at the time of the call.
		if (!new File(loc, fileName).exists()) return fileName;
		int pos = fileName.lastIndexOf('.');
		// Only a dot after the first character splits off an extension, so ".env" becomes
		// ".env_1", and "rpt.tar.gz" splits at the last dot and becomes "rpt.tar_1.gz".
		String base = pos > 0 ? fileName.substring(0, pos) : fileName;
		String ext = pos > 0 ? fileName.substring(pos) : "";
		int i = 1;
		String name = base + "_" + i + ext;
		// Counting goes up from 1 until a name is free, so with rpt.csv and rpt_1.csv present the
		// result is rpt_2.csv.
		while (new File(loc, name).exists()) {
			i++;
			name = base + "_" + i + ext;
		}
		return name;
	}

	/**
	 * Upload location with each ${FIELD} replaced by that field's value from fldValues; ".", "/"
	 * and "\" are dropped from the values so that a value cannot lead outside the location.
	 */
	public static String checkUploadLocation(String loc, Hashtable<String, String> fldValues) {
		if (loc == null) return null;
		Matcher m = FIELD_REF.matcher(loc);
		String newLoc = loc;
		// The matcher scans the original loc while the replacements go into newLoc, so filled-in
		// values are never scanned again for references.
		while (m.find()) {
			String name = m.group(1);
			String value = fldValues.get(name);
			// A field missing from fldValues is replaced by nothing, so "/up/${CUST}/" becomes
			// "/up//".
			if (value == null) value = "";
			// The value is trimmed before the characters are removed: " ab.c/d " gives "abcd".
			value = StringUtils.replace(value.trim(), ".", "");
			value = StringUtils.replace(value, "/", "");
			value = StringUtils.replace(value, "\\", "");
			// Every occurrence of the reference is replaced on the first match, so later matches
			// of the same name find nothing left to replace.
			newLoc = StringUtils.replace(newLoc, "${" + name + "}", value);
		}
		return newLoc;
	}

	/**
	 * Puts the counts of the load into attr and publishes them in the run status under
	 * attr.statusKey (not when run from the command line).
	 */
	public static void updStatus(PageAttrRpt attr, int inserted, int updated, int skipped, int rows,
			List rowsWithError, boolean done) {
		attr.setRecordCount(inserted);
		attr.setUpdatedCount(updated);
		attr.setSkippedCount(skipped);
		attr.setTotal_rows(rows);
		// Any row in the error list marks the load as having errors, even if rows were also
		// inserted.
		attr.setHasError(rowsWithError != null && rowsWithError.size() > 0);
		attr.doneProsess = done;
		// For a command-line run the counts stay in attr but are not published.
		if (attr.runFromCommand) return;
		RunStatus.update(attr);
	}

	/**
	 * Logs rows that could not be loaded. When rowsWithError is given, the rows are added to it so
	 * that they are shown with the rows in error.
	 */
	public static void logBadData(List rows, String what, List rowsWithError, String msg) {
		// what is appended directly after "Upload", so the caller's text supplies its own leading
		// space; rows must not be null because its size is logged.
		log.error("Upload" + what + (msg == null ? "" : ": " + msg) + " (" + rows.size() + " rows)");
		for (Object row : rows) {
			// Array rows are logged element by element; all other rows use their own string form.
			log.error(what.trim() + ": " + (row instanceof Object[] ? Arrays.toString((Object[]) row) : String.valueOf(row)));
			if (rowsWithError != null) rowsWithError.add(row);
		}
	}
}
