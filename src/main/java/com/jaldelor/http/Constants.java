/*
 * Holds shared application constants: session, request and property keys, and numeric codes for
 * request types, output formats, report layouts and task types, plus a few lookup helpers. The two
 * request-type predicates test numeric ranges, so they depend on the numeric order of the REQ_
 * constants rather than on a list of them. rlsValues and datePattern(String) map short string
 * codes to an RLS value count and a date pattern, and both fall back to a default for any code
 * they don't recognise. Several public static fields are not final, so any class can reassign them
 * for the whole JVM.
 */
package com.jaldelor.http;

import java.io.File;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class Constants - static constants
 * 
 */

public class Constants
{
	private static final Logger log = LogManager.getLogger(Constants.class);

	/**
	 * After Java escaping this holds nine characters: backslash, slash, colon, asterisk, question
	 * mark, double quote, less-than, greater-than and vertical bar.
	 */
	public static final String FILE_FORBIDDEN_LETTERS = "\\/:*?\"<>|";

	// session key for visitor object
	public final static String SES_KEY_VISITOR = "ses-key-visitor";
	public final static String SES_KEY_LIB = "ses-key-library";
	public final static String SES_KEY_LOGIN_SCHEMAS = "ses-key-login-schemas";
	public final static String SES_KEY_DATASOURCE = "sessionDatasource";
	public final static String SES_KEY_GOOGLE_MAP = "google-map-key";
	public final static String SES_KEY_MOBILE_CONF = "mobile-conf-key";
	public final static String SES_KEY_GOOGLE_OAUTH_DIST = "google-oauth-login-dest";
	public final static String SES_KEY_GOOGLE_OAUTH_USERNAME = "google-oauth-login-user-name";
	public final static String SES_KEY_GOOGLE_OAUTH_EMAIL = "google-oauth-login-user-email";
	public final static String SES_KEY_GOOGLE_OAUTH_PICTURE = "google-oauth-login-picture";

	public static final String LOGIN_SERVLET = "Login";
	public static final int REQ_IS_AJAX_DROPDOWN = 1;
	public static final int REQ_IS_RCDLVL_SEC = 2;
	public static final int REQ_IS_STRRCDSEC = 3;
	/**
	 * 101 lies outside the 1 to 9 range that stringRequest accepts, so stringRequest(101) returns
	 * false.
	 */
	public static final int REQ_SINGLE_ROW_IN_ARRAY = 101;
	public static final int REQ_ONE_COL_DROPDOWN_SEL = 5;
	public static final int REQ_ONE_COL_DROPDOWN_NOSEL = 6;
	public static final int REQ_TWO_COL_DROPDOWN_SEL = 7;
	public static final int REQ_TWO_COL_DROPDOWN_NOSEL = 8;
	public static final int REQ_IS_RCDLVL_SEC_MNT = 9;

	// Valid types for stringRequest
	public static final boolean stringRequest(int reqtype)
	{
		// Accepts every int from 1 through 9 inclusive, so the dropdown codes 5 to 8 and
		// REQ_IS_RCDLVL_SEC_MNT also pass; adding a code above 9 or renumbering one requires
		// changing this bound.
		return (reqtype >= REQ_IS_AJAX_DROPDOWN && reqtype <= REQ_IS_RCDLVL_SEC_MNT);
	}

	// Valid types for dropdownRequest
	public static final boolean dropdownRequest(int reqtype)
	{
		// Only the four dropdown codes 5, 6, 7 and 8 pass, and each of them also passes
		// stringRequest because 5 to 8 lies inside 1 to 9.
		return (reqtype >= REQ_ONE_COL_DROPDOWN_SEL && reqtype <= REQ_TWO_COL_DROPDOWN_NOSEL);
	}

	// values for type in frontPage
	public static final int REQ_1PAGE_SELECTIONS = 21;
	/**
	 * The front-page codes are not declared in numeric order; they run from 21 to 36 and skip 29,
	 * 33 and 34.
	 */
	public static final int REQ_JSON_WITH_KEY = 22;
	/**
	 * Has the same value, 23, as OUTFMT_JSON_ARRAY below, so an int of 23 alone cannot tell the
	 * two apart.
	 */
	public static final int REQ_JSON_ARRAY = 23;
	public static final int REQ_JSON_ARRAY_DROPDOWN = 27;
	public static final int REQ_JSON_ARRAY_EXPANDED = 26;
	public static final int REQ_JSON_RAW_TYPES = 28;
	public static final int REQ_JSON_ARRAY_META = 24;
	public static final int REQ_JSON_ARRAY_META2 = 36;
	public static final int REQ_SET_MAP_VALUES_ONLY = 25;
	public static final int REQ_ROW_COUNT = 30;
	public static final int JSON_REPORT_GRANDTOTAL_ONLY = 31;
	public static final int JSON_REPORT_PERCENTAGE_ONLY = 32;
	public static final int REQ_OUTPUT_MESSAGE = 35;

	public static final String REQUESTED_DATA_MAP = "component-data-map";

	public static final int REQ_SET_RESULTSET_SESSION = 100;

	public static final int REQ_IS_IMPORTxxxx = 40;

	public static final int DBTYPE_NONE = 999;

	public static final int WEBSERVICE_DBTYPE = 7;

	public static final int SECURE_BY_NONE = 0;

	public static final int SECURE_BY_SESSIONID = 1;

	public static final int SECURE_BY_USER = 2;

	public static final String REC_LVL_SHOW_ALL = "rec-lvl-show-all";
	public static final String REC_LVL_SHOW_NONE = "rec-lvl-show-none";

	// global constants for special mode
	public static final int ADD = 1;
	/**
	 * ADD, UPD and DLT reuse 1 to 3, the same numbers as REQ_IS_AJAX_DROPDOWN to REQ_IS_STRRCDSEC,
	 * so the compiler cannot catch a code from one group passed where the other is expected.
	 */
	public static final int UPD = 2;
	public static final int DLT = 3;

	// Output formats
	public static final int OUTFMT_HTML = 0;
	/**
	 * The output format codes are not contiguous: 3 and 5 to 9 are skipped, so no single range
	 * test covers them.
	 */
	public static final int OUTFMT_OPTHTML = 1;
	public static final int OUTFMT_HTML_EXCEL = 2;
	public static final int OUTFMT_XML = 4;
	public static final int OUTFMT_EXCEL = 10;
	public static final int OUTFMT_PDF = 11;
	public static final int OUTFMT_CSV = 12;
	public static final int OUTFMT_XLS = 13;
	public static final int OUTFMT_TXT = 14;
	public static final int OUTFMT_XLSX = 15;
	public static final int OUTFMT_XLSX_FORMATTED = 16;

	public static final int OUTFMT_AJAX_DRILL = 21;
	public static final int OUTFMT_JSON_ARRAY = 23;

	// Report layout types
	public static final int REPORT_LAYOUT_TABULAR = 1;
	public static final int REPORT_LAYOUT_TABULAR_INVERTED = 2;
	public static final int REPORT_LAYOUT_BREAK_BY_DIMENSION = 3;
	public static final int REPORT_LAYOUT_DRILLDOWN = 4;
	public static final int REPORT_LAYOUT_PIVOT = 5;
	public static final int REPORT_LAYOUT_RANKING = 6;
	public static final int REPORT_LAYOUT_CHART = 7;

	// Defaults for field names in generated JSON from LLM
	public static final String DEFAULT_LLM_FIELD_NAME = "assistantResponse";
	public static final String DEFAULT_LLM_USER_MESSAGE_FIELD_NAME = "userMessage";

	public static final int DSP_IMPORT_URL = 2;

	public static Date dummyDate = new Date(1173813783828L);

	public static final String RUN_DIRECT = "run-from-command";

	public static final String SPACE_ENCODE = "_%_";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String DOUBLE_QUOTE_ENCODE = "%22";
	public static final String DOUBLE_QUOTE_HTML = "&quot;";

	/**
	 * Both the array reference and its elements can be changed by any class, because the field is
	 * public and not final; each entry begins with an asterisk.
	 */
	public static String[] constCalc = {"*DATE", "*TIME", "*USER", "*SSID", "*LIB", "*PGM", "*RMTIP", "*LOGINDATE",
			"*LOGINTIME"};

	public static final String USERDEF_FILE_UPLOAD = "U";
	public static final String MRC_LIC_FILE = "mrclicense.txt";
	public static final String KEY_SKELETON_LOC = "htmlloc";
	public static final String KEY_CLIENTINFO = "clientinfo";
	public static final String APP_SPEC_MODE = "app-spec-mode";
	/**
	 * This is a boxed Integer, so comparing it with == against another Integer tests identity,
	 * while equals or unboxing compares the value 2.
	 */
	public static final Integer JSON_SPEC = 2;
	public static String APP_MESSAGES_FILE = "app_messages";

	public static final int RLS_VALUE_1 = 1;
	public static final int RLS_VALUE_2 = 2;
	/**
	 * rlsValues returns exactly these three values: 1, 2 and 3.
	 */
	public static final int RLS_VALUE_M = 3;

	/**
	 * datePattern(String) maps this code to TIMESTAMP_PATTERN1.
	 */
	public static final String TIMESTAMP_FMT_CODE1 = "1";
	public static final String TIMESTAMP_PATTERN1 = "yyyy-MM-dd HH:mm:ss";

	public static final int NO_DATA_ON_STARTUP_YES = 1;

	public static final String REQ_KEY_LIB = "req-key_library";
	public static final String REQ_KEY_APPNAME = "req-key_appname";
	public static final String REQ_KEY_GRAPH_TEMPLATE = "req-key_template_name";

	/**
	 * Not final, so it is assigned during class initialisation in textual order, and any class may
	 * reassign it.
	 */
	public static String sep = File.separator;
	/**
	 * Built at class initialisation from sep, which is declared above; moving this line above sep
	 * would concatenate null. On a system whose separator is a slash, the value is
	 * /job_streams/queue.
	 */
	public static final String MESSAGE_QUEUE = "/job_streams" + Constants.sep + "queue";

	public static final String HEADER_ENABLED = "header-enabled";
	public static final int CLASS_HAS_CHANGED = 1;
	public static final int ROW_LEVEL_SEC_ROWS = 9999;

	public static final String MAXROWS_COOKIE_NAME = "maxrows";
	public static final String SORTING_COOKIE_NAME = "prev-sort-for-";
	public static final String TWO_COMMAS = ",,";

	public static final int GET_DATAMODEL = 10;
	public static final int GET_PARENT_HTML = 1;

	public static final String ENCRYPTION_SUFFIX = "ENCRYPTION_SUFFIX_PLACEHOLDER";
	public static final String URL_PARM_ENCTYPTION_KEY = "URL_PARM_ENCRYPTION_KEY_PLACEHOLDER";

	public static final String SERVLET_IN_URI = "servleturi";

	// task types
	public static final int TASK_REPORT_EMAIL = 1;
	public static final int TASK_REG_EMAIL = 2;
	public static final int TASK_SUMMARY = 3;
	public static final int TASK_SERVER_OUTPUT = 4;
	public static final int TASK_SMS = 5;
	public static final int TASK_UPLOAD = 6;
	public static final int TASK_MAINTENANCE = 7;
	public static final int TASK_MERGE_OUTPUT = 8;
	public static final int TASK_MERGE_EMAIL = 9;
	public static final int TASK_SOLR_INDEX = 11;
	/**
	 * Declared after 11 but valued 10, so the task codes cover 1 through 11 with no value
	 * repeated.
	 */
	public static final int TASK_STATIC = 10;

	public static final String GLOBAL_MAX_RECORDS_PROP = "global_max_rows";
	public static final String GLOBAL_MAX_RECORDS_OPT_OUT_APPS_PROP = "global_max_rows_opt_out";
	public static final String DEFAULT_DB_FILE = "mrc.db";
	public static final String PROP_DX_JSON = "dx_json";
	public static final String PROP_JWT_SECRET = "jwt_secret";

	public static final String MPOWER_ENV_PROP = "environment";
	public static final String MPOWER_ENV_PRODUCTION = "production";
	public static final String MPOWER_ENV_DEVELOPMENT = "development";

	public static final String ALLOW_RUNTIME_DATASOURCE_PARM = "allow_runtime_datasource_parameter";

	public static final int BOOTSTRAP_STYLE = 3;
	public static final int SKY_STYLE = 2;

	public static final String IS_GENERIC_SERVLET = "is-generic-servlet";
	/**
	 * Holds a name=value pair rather than a bare key.
	 */
	public static final String REQ_KEY_DISABLE_DEBUG = "common-config-disable=1";

	public static final String REPORT_DESIGNER_SPEC_ERROR = "An error occurred while retrieving the report specifications.";
	public static final String REPORT_DESIGNER_PROCESS_ERROR = "An error occurred while processing the report.";

	public static final String USER_INFO = "user_info";
	public static final String OAUTH_DS = "oauth-datasource";

	public static final String JWK_SECRET_TYPE = "secret";
	public static final String JWK_CERT_FILE = "pem";
	public static final String JWK_JWKS_URI = "uri";

	public static final String SERVERSIDE_PARM = "serverside";
	public static final String ORIG_LIBRARY = "orig_library";
	public static final String USER_PRIVILEGES_KEY = "user_rights";
	public static final String SNOWFLAKE_DEFAULT_SCHEMA_PROP = "default_snowflake_schema";
	public static final String ENCRYPTION_KEY_PROP = "encryption_key";
	public static final String OBJ_TYPE_SQL = "S";

	public static String datePattern(int datatype)
	{
		// Returns the ISO-style pattern whatever datatype is passed.
		return "yyyy-MM-dd";
	}

	/**
	 * Maps a two-letter code to RLS_VALUE_1, RLS_VALUE_2 or RLS_VALUE_M. For example, NS gives 3,
	 * NR gives 2, and any other string, including lower-case ns, gives 1. A null code throws
	 * NullPointerException at the first equals call.
	 */
	public static int rlsValues(String rls)
	{
		// 
		// 1 = no multilevel specs 
		//
		int values = 1;   // if values=1 then no mulitlevel specs
		if (rls.equals("RG") || rls.equals("NR"))
			values = 2;  // regular RLS
		else if (rls.equals("LS") || rls.equals("NS") || rls.equals("CA") || rls.equals("CO"))
			values = 3;  // allow multiple values
		return values;
	}

	
	/**
	 * Matches are exact and case-sensitive, so m falls through to the default, and a null code
	 * throws NullPointerException.
	 */
	public static String datePattern(String datefmt)
	{
		String pattern = "yyyy-MM-dd";
		// J yields yyyyD, a four-digit year followed by the unpadded day of the year; 1 yields the
		// timestamp pattern through TIMESTAMP_FMT_CODE1.
		if (datefmt.equals("M") )
			pattern = "MM/dd/yy";
		else if (datefmt.equals("D") )   // dmy
			pattern = "dd/MM/yy";
		else if (datefmt.equals("Y") )
			pattern = "yy/MM/dd";
		else if (datefmt.equals("J") )
			pattern = "yyyyD";
		else if (datefmt.equals("I") )   // iso
			pattern = "yyyy-MM-dd";
		else if (datefmt.equals("U") )   // usa
			pattern = "MM/dd/yyyy";
		else if (datefmt.equals("E") )   // eur
			pattern = "dd.MM.yyyy";
		else if (datefmt.equals(TIMESTAMP_FMT_CODE1))
			pattern = TIMESTAMP_PATTERN1;

		return pattern;
	}
}
