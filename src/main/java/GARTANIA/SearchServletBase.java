/*
 * Holds column metadata and SQL fragments for a search over one table aliased T01 with two
 * non-numeric columns, and prepares them in initiation. initiation fills the per-column arrays,
 * builds sorted name lists, expands any logical-field expressions through get_exp_LogicalField,
 * and then calls setSelectionCriteria. That last step rewrites field references in sqlWhere into
 * qualified column names. All of these methods read and write shared instance fields, so
 * initiation has to run before anything that uses the expanded expressions or criteria. needMap is
 * a separate helper that fills a fixed array of name slots.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class SearchServletBase extends GARTANIAServlet {
	Connection connection;
	Connection connection1;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

	}

	// -----------------------------------------------------------------------------------------------------
	// The system name, library and class name
	// -----------------------------------------------------------------------------------------------------
	String sysName = "*LOCAL";
	String sys1;
	/**
	 * Trimming removes the padding, so library is "GARTANIA" and className is "I00030s". That
	 * makes prefix "GARTANIAI00030s_" and default_Path "/mrcjava/GARTANIA/".
	 */
	String library = "GARTANIA    ".trim(), className = "I00030s     ".trim();
	String prefix = library + className + "_";
	String default_Path = "/mrcjava/" + library + "/";

	boolean update_pool;
	int driverIndex;
	int query_type = 1;
	int max_conns = 10;
	PrintWriter pw;
	PreparedStatement pstmt;
	ResultSet rs;
	String dataTable[][];
	boolean noNext, noPrev, keepResultSetAlive;
	int action, pre_Action, recpos, isReadE, isSLink;
	boolean keyReadE[];
	int chk_contain, chk_matched;
	String sqlStatement = "";
	HttpSession session;
	int app_type, tableRows, currentRow;
	boolean gotoQuery, authorized;

	String userfile_path = "/mrcjava/servet";

	String head_file = "mrc_head.html", foot_file = "mrc_foot.html";
	String passWord = "";
	boolean db_login;
	String profile_ID = "", as400_PW = "", table_names = "";
	String profile_ID1 = "", as400_PW1 = "";
	/**
	 * Evaluates to "GARTANIA/I00030s.html".
	 */
	String skeleton_html = library + "/I00030s  ".trim() + ".html";
	String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

	int debug;
	String libName[] = { library };
	String tableName[] = { "RT100030" };

	/**
	 * Field initializers run in textual order, so these counts must come before the arrays they
	 * size. Changing columns resizes every per-column array below, and initiation then needs
	 * matching entries.
	 */
	int searchKeysNumber = 1, columns = 2, rows = 10;
	String condition[] = new String[searchKeysNumber];
	String condition1[] = new String[columns];
	String relation1[] = new String[columns];
	String andor[] = new String[columns];
	String keyFieldName[] = new String[searchKeysNumber];
	String keyFieldName1[] = new String[searchKeysNumber];
	String keyFieldValue[] = new String[searchKeysNumber];
	String keyFieldValue1[] = new String[searchKeysNumber];
	int keyFieldLen[] = new int[searchKeysNumber];
	int keyFieldLen1[] = new int[searchKeysNumber];
	String sortType[] = new String[searchKeysNumber]; // ASC or DESC

	String fieldName[] = new String[columns];
	String sortedFieldName[] = new String[columns];
	String fieldName1[] = new String[columns];
	String sortedFieldName1[] = new String[columns];
	String fieldValue[] = new String[columns];
	String fieldValue1[] = new String[columns];
	boolean isKey[] = new boolean[columns];
	boolean isEditable[] = new boolean[columns];
	boolean isGraph[] = new boolean[columns];
	boolean isNumeric[] = new boolean[columns];
	int dataType[] = new int[columns]; // 0 = numeric
	String pattern[] = new String[columns];
	int decimalLength[] = new int[columns];
	String fieldDescription[] = new String[columns];
	int fieldDescriptionlength[] = new int[columns];
	int fieldLength[] = new int[columns];
	int fieldLength1[] = new int[columns];
	boolean isCalculation[] = new boolean[columns];
	int errCode;

	int graphCol;
	String errMsg = "";
	int rtndta = 0;

	String returnToField[] = new String[columns];
	boolean isLogicalField[] = new boolean[columns];
	String exp_LogicalField[] = new String[columns];
	String exp_LogicalField1[] = new String[columns];
	boolean criteriaByField[];
	String selectionStr[] = new String[columns];
	boolean hasLogicalField, advancedSearch;
	String conn_pro = "";
	// depth guard for resolving nested logical fields
	private int recursivecounter;

	// Field definitions
	public void initiation() {

		fieldName[0] = "FIELD      ".trim();
		fieldName1[0] = "FIELD       ".trim();
		isKey[0] = true;
		keyFieldName[0] = "FIELD       ".trim();
		keyFieldName1[0] = fieldName1[0];
		keyFieldLen[0] = 50;
		// "051" parses to 51, and subtracting 1 gives 50, the same as keyFieldLen[0].
		keyFieldLen1[0] = Integer.parseInt("051") - 1;

		sortType[0] = "ASC";
		fieldDescription[0] = "Field";
		fieldDescriptionlength[0] = fieldDescription[0].length();
		fieldLength[0] = 50;
		fieldLength1[0] = Integer.parseInt("051") - 1;
		decimalLength[0] = 0;
		dataType[0] = 1;

		fieldName[1] = "FIELD1     ".trim();
		fieldName1[1] = "FIELD1      ".trim();
		fieldDescription[1] = "FIELD 1";
		fieldDescriptionlength[1] = fieldDescription[1].length();
		fieldLength[1] = 50;
		fieldLength1[1] = Integer.parseInt("051") - 1;
		decimalLength[1] = 0;
		dataType[1] = 1;

		// ---------------------------------------------------------------

		sortedFieldName = getSortedFieldName(fieldName);
		sortedFieldName1 = getSortedFieldName(fieldName1);

		for (int i = 0; i < columns; i++) {
			// dataType 0 marks a numeric column. Both columns here use type 1, so isNumeric stays
			// false for them.
			if (dataType[i] == 0)
				isNumeric[i] = true;

			// For logical field
			if (isLogicalField[i]) {
				hasLogicalField = true;
				int index = getField_Index(sqlFields1, fieldName1[i]);
				// Takes the first four characters of the qualified name, for example "T01." from
				// "T01.FIELD1".
				String temp = sqlFields[index].substring(0, 4);
				exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
				// The counter is reset before each top-level expansion, so the depth limit applies
				// to each field separately.
				recursivecounter = 0;
				exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
			}
		}

		// to show the selection criterias
		setSelectionCriteria();
	}

	void setSelectionCriteria() {
		// if search criteria are set parameters, get criteria string from the
		// field.
		if (sqlWhere != null) {
			// sqlWhere starts as null, so nothing happens unless it is assigned before initiation
			// runs.
			int len = sqlWhere.length;
			String criteriaValue[] = new String[len];
			criteriaByField = new boolean[len];
			for (int i = 0; i < len; i++) {
				criteriaValue[i] = sqlWhere[i][2].trim();
				// A value that starts with '&' names another field. For example, "&FIELD1" finds
				// index 1 in sqlFields1 and is replaced by "T01.FIELD1". criteriaByField records
				// which criteria compare against a field.
				if ((criteriaValue[i].length() > 0) && (criteriaValue[i].charAt(0) == '&')) {
					criteriaByField[i] = true;
					sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
				}
			}
		}
	}

	// for Logical Field
	String get_exp_LogicalField(String exp, String alias) {
		// The comparison uses the value before the increment. Calls made with counter 0 through 20
		// proceed, and the call made at 21 returns the message.
		if (recursivecounter++ > 20)
			return "INCORRECT RECURSIVE LOGICAL FIELD";

		for (int i = 0; i < columns; i++)
			if (isLogicalField[i]) {
				int pos = exp.indexOf("T01." + fieldName1[i]);
				int pos1 = pos + ("T01." + fieldName1[i]).length();
				if (pos >= 0) {
					if (exp.length() > pos1) {
						char c = exp.charAt(pos1);
						// Skips matches that are only prefixes. In "T01.FIELD1", the search for
						// "T01.FIELD" is followed by '1', so FIELD is not substituted there.
						if (c != ' ' && ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')))
							continue;
					}
					// Parentheses keep the substituted expression's precedence. The recursion then
					// picks up any logical fields that the inserted text itself refers to.
					exp = mrcReplace(exp, "T01." + fieldName1[i], "(" + exp_LogicalField[i] + ")");
					return get_exp_LogicalField(exp, alias);
				}
			}
		// Runs once no logical-field reference is left, and swaps the T01 prefix for the caller's
		// alias.
		return mrcReplace(exp, "T01.", alias);
	}

	String sqlqry = "";
	String keyFieldName2[] = { "T01.FIELD        ".trim() };
	/**
	 * sqlFields and sqlFields1 are parallel arrays. An index found in sqlFields1 by getField_Index
	 * is used to read the qualified name at the same index in sqlFields.
	 */
	String sqlFields[] = { "T01.FIELD        ".trim(), "T01.FIELD1       ".trim() };
	String sqlFields1[] = { "FIELD        ".trim(), "FIELD1       ".trim() };
	String sqlFile = "GARTANIA.FENNELIN11 T01";

	boolean hasJoinFile = false;
	String sqlJoinFile[] = null, sqlJoins[] = null, sqlJoinType = null;
	String sqlWhere[][] = null;
	String fieldConditions[] = null;

	// ---------------------------------------------------------------------------------------------------------
	// User Defined Variables
	// ---------------------------------------------------------------------------------------------------------
	String user_DriverName = "", user_DB_URL = "";
	boolean user_With_LibName;

	/**
	 * Scans until the first null slot, stores name there, and stops. The result is false if an
	 * earlier slot already equals name and output is false. For example, {"A", null} with "A" and
	 * output false returns false but still stores "A" at index 1. If there is no null slot,
	 * nothing is stored.
	 */
	boolean needMap(String[] names, boolean output, String name) {
		int len = names.length;
		boolean result = true;
		for (int i = 0; i < len; i++) {
			if (names[i] == null) {
				names[i] = name;
				break;
			}
			if (names[i].equals(name) && !output)
				result = false;
		}
		return result;
	}

}
