/*
 * Holds message keys and turns them into display text. message looks a key up in a caller-supplied
 * map and fills in an optional substitute, while defaultMsg gives built-in English text for two
 * keys.
 */
package com.jaldelor.http;

import java.util.Map;
import java.util.regex.Matcher;

public class MsgKey {

	public static final String key_cannot_blank = "key-cannot-blank";
	public static final String record_already_exists = "record-already-exists";
	public static final String record_does_not_exist = "record-does-not-exist";
	public static final String record_has_changed = "record-has-changed";
	public static final String confirm_delete_record = "confirm-delete-record";
	public static final String not_authorized_view = "not-authorized-view";
	public static final String invalid_range_list = "invalid-range-list";
	public static final String number_invalid_char = "number-invalid-char";
	public static final String digits_cannot_more_than = "digits-cannot-more-than";
	public static final String decimal_cannot_more_than = "decimal-cannot-more-than";
	public static final String servlet_timeout = "servlet-is-timeout";
	public static final String input_required = "input-is-required";
	public static final String user_pswd_invalid = "user-pswd-invalid";
	public static final String user_invalid = "user-is-invalid";
	public static final String pswd_invalid = "pswd-is-invalid";
	public static final String must_integer_long = "must-integer-long";
	public static final String invalid_date_time = "invalid-date-time";
	public static final String max_rows_limit_exceeded = "max-rows-limit-exceeded";
	public static final String please_make_selection = "please-make-selection";
	
	public static String message(String msgkey, String substitute, Map messages) {
		String msg;
		// A key missing from the map falls back to the key string itself, for example
		// "input-is-required".
		msg = (String)messages.get(msgkey);
		msg = msg==null?msgkey:msg;
		if (substitute==null) return(msg);
		int pos = msg.indexOf("${field}");
		if (pos>=0) {
			// Every ${field} is replaced, and quoteReplacement keeps any $ or \ in the substitute
			// literal instead of reading them as group references.
			msg = msg.replaceAll("\\$\\{field}", Matcher.quoteReplacement(substitute));
		} else {
			// Without a placeholder the substitute is appended, so "Input is required." with
			// "Name" becomes "Input is required: Name".
			if (msg.endsWith(".")) msg = msg.substring(0,msg.length()-1) + ":";
			msg = msg + " " + substitute;
		}
		return(msg);
	}

	public static String defaultMsg(String key) {
		// Any key other than the two handled below is returned unchanged.
		String dft = key;
		if (key.equals(please_make_selection)) return "Please make a selection";
		if (key.equals(max_rows_limit_exceeded)) return "Your rows per page value exceeds the limit set for this application. Rows per page value has been reset to the application max limit.";
		return dft;	
	}


}
