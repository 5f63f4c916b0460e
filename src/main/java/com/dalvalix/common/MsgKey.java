/*
 * Defines the message-key strings used to look up text in an MrcMsg message table, and keeps a
 * static registry that maps each key string to itself. The static block registers every constant
 * declared here when the class loads. getKey tests whether a string is registered by returning it
 * or null, and setKey adds further keys at runtime. MrcMsg.setRuntimemsg(key, message) compares
 * its key with confirm_delete_record_xx to decide whether hasRuntimeErr is set.
 */
package com.dalvalix.common;

import java.util.Hashtable;

/**
 * Message keys. Each constant's value is the text MrcMsg.getMsg looks up in its message table, and
 * a missing entry falls back to the caller's default. Names are padded with x or _ to equal length
 * and play no part in lookup.
 */
public class MsgKey {

	/**
	 * Shared by every user of the class and extended at runtime by setKey(). Hashtable
	 * synchronizes each single get or put.
	 */
	public static Hashtable key = new Hashtable();
	
	/**
	 * Lookups use the string values, not the field names, so a message table entry for this key
	 * must be keyed exactly "not-authorized-to-add".
	 */
	public static final String not_authorized_to_add_xx = "not-authorized-to-add";
	public static final String not_authorized_to_update = "not-authorized-to-update";
	public static final String not_authorized_to_delete = "not-authorized-to-delete";
	/**
	 * The value lacks the word "to" that the name has, so its table entry must be keyed
	 * "not-authorized-view", not "not-authorized-to-view".
	 */
	public static final String not_authorized_to_view_x = "not-authorized-view";
	public static final String invalid_input_found_xxxx = "invalid-input-found";
	public static final String record_already_exists_xx = "record-already-exists";
	public static final String record_does_not_exist_xx = "record-does-not-exist";
	public static final String record_has_changed_xxxxx = "record-has-changed";

	public static final String invalid_key_extobj_xxxxx = "invalid-key-extobj";
	public static final String invalid_fld_extobj_xxxxx = "invalid-fld-extobj";	
	public static final String begin_end_reached_xxxxxx = "begin-end-reached";
	public static final String record_isin_using_xxxxxx = "record-isin-using";	
	public static final String invalid_date_time_xxxxxx = "invalid-date-time";
	public static final String file_const_violate_occur = "file-const-violate-occur";
	/**
	 * MrcMsg.setRuntimemsg(key, message) appends this message without setting hasRuntimeErr.
	 */
	public static final String confirm_delete_record_xx = "confirm-delete-record";
	
	/**
	 * record_not_found_xxxxxxx and record_does_not_exist_xx are separate keys, so each needs its
	 * own table entry even if the texts are the same.
	 */
	public static final String record_not_found_xxxxxxx = "record-not-found";
	public static final String input_is_required_xxxxxx = "input-is-required";	
	public static final String vote_one_only_xxxxxxxxxx = "vote-one-only";	
	public static final String record_already_deleted_x = "record-already-deleted";
	public static final String invalid_range_list_xxxxx = "invalid-range-list";
	
	public static final String number_invalid_char_xxxx = "number-invalid-char";
	public static final String integer_long_only_xxxxxx = "integer-long-only";
	/**
	 * The trailing underscore in the name is padding only; the value "digits-cannot-more-than" has
	 * no trailing hyphen.
	 */
	public static final String digits_cannot_more_than_ = "digits-cannot-more-than";
	public static final String decimal_cannot_more_than = "decimal-cannot-more-than";
	public static final String chars_cannot_more_than_x = "chars-cannot-more-than";

	/**
	 * Each value here is the name with underscores turned into hyphens and the x padding removed;
	 * for example, must_be_less_than_xxxxxx maps to "must-be-less-than".
	 */
	public static final String must_be_equal_to_xxxxxxx = "must-be-equal-to";
	public static final String must_be_greater_equal_to = "must-be-greater-equal-to";
	public static final String must_be_greater_than_xxx = "must-be-greater-than";
	public static final String must_be_less_equal_to_xx = "must-be-less-equal-to";
	public static final String must_be_less_than_xxxxxx = "must-be-less-than";

	public static final String must_not_be_equal_to_xxx = "must-not-be-equal-to";
	public static final String must_not_be_greater_than = "must-not-be-greater-than";
	public static final String must_not_be_less_than_xx = "must-not-be-less-than";

	public static final String must_be_in_the_list_xxxx = "must-be-in-the-list";
	public static final String must_be_in_the_range_xxx = "must-be-in-the-range";
	public static final String must_not_be_in_the_list_ = "must-not-be-in-the-list";
	public static final String must_not_be_in_the_range = "must-not-be-in-the-range";
	public static final String must_contains_the_chars_ = "must-contains-the-chars";
	public static final String using_valid_wild_chars_x = "using-valid-wild-chars";
	public static final String must_start_with_xxxxxxxx = "must-start-with";

	public static final String must_be_null_xxxxxxxxxxx = "must-be-null";
	public static final String must_not_be_null_xxxxxxx = "must-not-be-null";
	public static final String no_record_toadd_xxxxxxxx = "no-record-toadd";
	public static final String must_select_one_xxxxxxxx = "must-select-one";
	public static final String key_cannot_blank_xxxxxxx = "key-cannot-blank";
	public static final String connection_fail_xxxxxxxx = "connection-fail";

	public static final String servlet_is_timeout_xxxxx = "servlet-is-timeout";
	public static final String user_pswd_invalid_xxxxxx = "user-pswd-invalid";
	public static final String user_is_invalid_xxxxxxxx = "user-is-invalid";
	public static final String pswd_is_invalid_xxxxxxxx = "pswd-is-invalid";
	public static final String user_is_disabled_xxxxxxx = "user-is-disabled";
	public static final String validat_list_missing_xxx = "validat-list-missing";
	public static final String signon_failed_xxxxxxxxxx = "signon-failed";
	public static final String incorrect_password_xxxxx = "incorrect-password";
	public static final String cannot_modify_pswd_xxxxx = "cannot-modify-pswd";
	public static final String required_user_pswd_xxxxx = "required-user-pswd";
	
	/**
	 * Lookup compares whole strings, so table entries must match the value "invalide-sender-email"
	 * letter for letter, including its spelling.
	 */
	public static final String invalide_sender_email_xx = "invalide-sender-email";
	public static final String invalide_recipient_email = "invalide-recipient-email";
	public static final String invalide_cc_email_xxxxxx = "invalide-cc-email";
	
	static {
		// Static initializers run in textual order, so key already holds its empty Hashtable here.
		// Each constant is put with itself as the value, and every constant declared above has
		// exactly one put below. A new constant added without a matching put would make getKey
		// return null for it.
		key.put(not_authorized_to_add_xx, not_authorized_to_add_xx);
		key.put(not_authorized_to_update, not_authorized_to_update);
		key.put(not_authorized_to_delete, not_authorized_to_delete);
		key.put(not_authorized_to_view_x, not_authorized_to_view_x);

		key.put(invalid_input_found_xxxx, invalid_input_found_xxxx);
		key.put(record_already_exists_xx, record_already_exists_xx);
		key.put(record_does_not_exist_xx, record_does_not_exist_xx);
		key.put(record_has_changed_xxxxx, record_has_changed_xxxxx);

		key.put(invalid_key_extobj_xxxxx, invalid_key_extobj_xxxxx);
		key.put(invalid_fld_extobj_xxxxx, invalid_fld_extobj_xxxxx);
		key.put(begin_end_reached_xxxxxx, begin_end_reached_xxxxxx);
		key.put(record_isin_using_xxxxxx, record_isin_using_xxxxxx);
		key.put(invalid_date_time_xxxxxx, invalid_date_time_xxxxxx);
		key.put(file_const_violate_occur, file_const_violate_occur);
		
		// Registered like any other key. Its special handling is only in MrcMsg.setRuntimemsg(key,
		// message), which compares with equals, so the registry plays no part in it.
		key.put(confirm_delete_record_xx, confirm_delete_record_xx);

		key.put(record_not_found_xxxxxxx, record_not_found_xxxxxxx);
		key.put(input_is_required_xxxxxx, input_is_required_xxxxxx);
		key.put(vote_one_only_xxxxxxxxxx, vote_one_only_xxxxxxxxxx);
		key.put(record_already_deleted_x, record_already_deleted_x);
		key.put(invalid_range_list_xxxxx, invalid_range_list_xxxxx);

		key.put(number_invalid_char_xxxx, number_invalid_char_xxxx);
		key.put(integer_long_only_xxxxxx, integer_long_only_xxxxxx);
		key.put(digits_cannot_more_than_, digits_cannot_more_than_);
		key.put(decimal_cannot_more_than, decimal_cannot_more_than);
		key.put(chars_cannot_more_than_x, chars_cannot_more_than_x);

		key.put(must_be_equal_to_xxxxxxx, must_be_equal_to_xxxxxxx);
		key.put(must_be_greater_equal_to, must_be_greater_equal_to);
		key.put(must_be_greater_than_xxx, must_be_greater_than_xxx);
		key.put(must_be_less_equal_to_xx, must_be_less_equal_to_xx);
		key.put(must_be_less_than_xxxxxx, must_be_less_than_xxxxxx);

		key.put(must_not_be_equal_to_xxx, must_not_be_equal_to_xxx);
		key.put(must_not_be_greater_than, must_not_be_greater_than);
		key.put(must_not_be_less_than_xx, must_not_be_less_than_xx);

		key.put(must_be_in_the_list_xxxx, must_be_in_the_list_xxxx);
		key.put(must_be_in_the_range_xxx, must_be_in_the_range_xxx);
		key.put(must_not_be_in_the_list_, must_not_be_in_the_list_);
		key.put(must_not_be_in_the_range, must_not_be_in_the_range);
		key.put(must_contains_the_chars_, must_contains_the_chars_);
		key.put(using_valid_wild_chars_x, using_valid_wild_chars_x);
		key.put(must_start_with_xxxxxxxx, must_start_with_xxxxxxxx);

		key.put(must_be_null_xxxxxxxxxxx, must_be_null_xxxxxxxxxxx);
		key.put(must_not_be_null_xxxxxxx, must_not_be_null_xxxxxxx);
		key.put(no_record_toadd_xxxxxxxx, no_record_toadd_xxxxxxxx);
		key.put(must_select_one_xxxxxxxx, must_select_one_xxxxxxxx);
		key.put(key_cannot_blank_xxxxxxx, key_cannot_blank_xxxxxxx);
		key.put(connection_fail_xxxxxxxx, connection_fail_xxxxxxxx);

		// Keys in this and the following group are registered the same way. The blank line splits
		// one group of ten constants into six and four puts.
		key.put(servlet_is_timeout_xxxxx, servlet_is_timeout_xxxxx);
		key.put(user_pswd_invalid_xxxxxx, user_pswd_invalid_xxxxxx);
		key.put(user_is_invalid_xxxxxxxx, user_is_invalid_xxxxxxxx);
		key.put(pswd_is_invalid_xxxxxxxx, pswd_is_invalid_xxxxxxxx);
		key.put(user_is_disabled_xxxxxxx, user_is_disabled_xxxxxxx);
		key.put(validat_list_missing_xxx, validat_list_missing_xxx);
		
		key.put(signon_failed_xxxxxxxxxx, signon_failed_xxxxxxxxxx);
		key.put(incorrect_password_xxxxx, incorrect_password_xxxxx);
		key.put(cannot_modify_pswd_xxxxx, cannot_modify_pswd_xxxxx);
		key.put(required_user_pswd_xxxxx, required_user_pswd_xxxxx);
		
		key.put(invalide_sender_email_xx, invalide_sender_email_xx);
		key.put(invalide_recipient_email, invalide_recipient_email);
		key.put(invalide_cc_email_xxxxxx, invalide_cc_email_xxxxxx);
		
	}


	/**
	 * Returns keystr itself when it is registered, otherwise null. A null keystr throws
	 * NullPointerException.
	 */
	public static String getKey(String keystr) {
		// Example: after class loading, getKey("record-not-found") returns "record-not-found",
		// while getKey("record-not-founds") returns null until setKey registers it. The result is
		// whatever value is stored under keystr. Because key is public and not final, a value put
		// directly by other code would be returned instead.
		return (String) key.get(keystr);
	}

	/**
	 * Registering an existing key again just overwrites it with the same value. A null keystr
	 * throws NullPointerException.
	 */
	public static void setKey(String keystr) {
		// Hashtable.put also rejects a null value, but the key and value are the same string here,
		// so the key check covers both. Keys added here stay for the life of the class, because
		// nothing in this class removes entries.
		key.put(keystr, keystr);
	}

}
