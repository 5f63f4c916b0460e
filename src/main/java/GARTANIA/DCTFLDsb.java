/*
 * Holds the column metadata and the shared request state that DCTFLDsa uses to build its SQL and
 * page through the seven columns of GARTANIA.FENNELIN02. Field initializers size the per-column
 * arrays from columns and searchKeysNumber. initiation must run before any query: it fills those
 * arrays, expands logical fields and resolves selection criteria. sqlFields holds each column
 * qualified with the T01 alias, and sqlFields1 holds the bare names in the same order;
 * getField_Index maps a bare name to its position.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class DCTFLDsb extends GARTANIAServlet {
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	Connection connection;
	Connection connection1;

	String sysName = "*LOCAL";
	String sys1;
	/**
	 * After trimming, library is GARTANIA, prefix is GARTANIADCTFLDs_ and default_Path is
	 * /mrcjava/GARTANIA/.
	 */
	String library = "GARTANIA    ".trim();
	String className = "DCTFLDs     ".trim();
	String prefix = library + className + "_";
	String default_Path = "/mrcjava/" + library + "/";
	boolean update_pool;
	int driverIndex;
	int query_type = 1;
	int max_conns = 10;
	PrintWriter pw;
	PreparedStatement pstmt;
	ResultSet rs;
	String[][] dataTable;
	boolean noNext;
	boolean noPrev;
	boolean keepResultSetAlive;
	int action, pre_Action;
	int recpos;
	int isReadE, isSLink;
	boolean[] keyReadE;
	int chk_contain, chk_matched;
	String sqlStatement = "";
	HttpSession session;
	int app_type;
	int tableRows;
	int currentRow; // index relative to 0
	boolean gotoQuery, authorized;
	String userfile_path = "/mrcjava/servet";
	String head_file = "mrc_head.html";
	String foot_file = "mrc_foot.html";
	String passWord = "";
	boolean db_login;
	String profile_ID = "";
	String as400_PW = "";
	String table_names = "";
	String profile_ID1 = "";
	String as400_PW1 = "";
	/**
	 * Resolves to GARTANIA/DCTFLDs.html.
	 */
	String skeleton_html = library + "/DCTFLDs  ".trim() + ".html";
	String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
	int debug;
	String[] libName = { library };
	String[] tableName = { "RT156001" };
	int searchKeysNumber = 1;
	/**
	 * The arrays declared below take their size from columns and searchKeysNumber when the object
	 * is built; changing these counts later doesn't resize them.
	 */
	int columns = 7;
	int rows = 10;
	String[] condition = new String[searchKeysNumber];
	String[] condition1 = new String[columns];
	String[] relation1 = new String[columns];
	String[] andor = new String[columns];
	String[] keyFieldName = new String[searchKeysNumber];
	String[] keyFieldName1 = new String[searchKeysNumber];
	String[] keyFieldValue = new String[searchKeysNumber];
	String[] keyFieldValue1 = new String[searchKeysNumber];
	int[] keyFieldLen = new int[searchKeysNumber];
	int[] keyFieldLen1 = new int[searchKeysNumber];
	String[] sortType = new String[searchKeysNumber];
	String[] fieldName = new String[columns];
	String[] sortedFieldName = new String[columns];
	String[] fieldName1 = new String[columns];
	String[] sortedFieldName1 = new String[columns];
	String[] fieldValue = new String[columns];
	String[] fieldValue1 = new String[columns];
	boolean[] isKey = new boolean[columns];
	boolean[] isEditable = new boolean[columns];
	boolean[] isGraph = new boolean[columns];
	boolean[] isNumeric = new boolean[columns];
	int[] dataType = new int[columns];
	String[] pattern = new String[columns];
	int[] decimalLength = new int[columns];
	String[] fieldDescription = new String[columns];
	int[] fieldDescriptionlength = new int[columns];
	int[] fieldLength = new int[columns];
	int[] fieldLength1 = new int[columns];
	boolean[] isCalculation = new boolean[columns];
	int errCode;
	int graphCol;
	String errMsg = "";
	int rtndta = 0;
	String[] returnToField = new String[columns];
	boolean[] isLogicalField = new boolean[columns];
	String[] exp_LogicalField = new String[columns];
	String[] exp_LogicalField1 = new String[columns];
	/**
	 * Sized in setSelectionCriteria to match sqlWhere, with one flag per criteria row rather than
	 * one per column.
	 */
	boolean[] criteriaByField;
	String[] selectionStr = new String[columns];
	boolean hasLogicalField;
	boolean advancedSearch;
	
	String conn_pro = "";
	/**
	 * Index i of every array describes the same column. fieldLength1 parses a zero-padded string
	 * in base 10 and subtracts one, so "031" gives 31 - 1 = 30 and "010" gives 9.
	 */
	public void initiation() {
		fieldName[0] = "FLDDS      ".trim();
		fieldName1[0] = "FLDDS       ".trim();
		isKey[0] = true; // key
		keyFieldName[0] = "FLDDS       ".trim(); // key
		keyFieldName1[0] = fieldName1[0]; // key
		keyFieldLen[0] = 30;
		keyFieldLen1[0] = Integer.parseInt("031") - 1;
		sortType[0] = "ASC";
		fieldDescription[0] = "Field Desc";
		fieldDescriptionlength[0] = fieldDescription[0].length();
		fieldLength[0] = 30;
		fieldLength1[0] = Integer.parseInt("031") - 1;
		decimalLength[0] = 0;
		dataType[0] = 1;

		fieldName[1] = "FIELD      ".trim();
		fieldName1[1] = "FIELD       ".trim();
		fieldDescription[1] = "Field";
		fieldDescriptionlength[1] = fieldDescription[1].length();
		fieldLength[1] = 10;
		fieldLength1[1] = Integer.parseInt("011") - 1;
		decimalLength[1] = 0;
		dataType[1] = 1;

		fieldName[2] = "FLDLN      ".trim();
		fieldName1[2] = "FLDLN       ".trim();
		fieldDescription[2] = "Field Leng";
		fieldDescriptionlength[2] = fieldDescription[2].length();
		fieldLength[2] = 9;
		fieldLength1[2] = Integer.parseInt("010") - 1;
		decimalLength[2] = 0;
		// dataType 0 marks a numeric column, which formatDataTable formats using this pattern.
		dataType[2] = 0;
		pattern[2] = "####";
		isGraph[2] = true;

		fieldName[3] = "FLDDC      ".trim();
		fieldName1[3] = "FLDDC       ".trim();
		fieldDescription[3] = "Decimals";
		fieldDescriptionlength[3] = fieldDescription[3].length();
		fieldLength[3] = 2;
		fieldLength1[3] = Integer.parseInt("003") - 1;
		decimalLength[3] = 0;
		dataType[3] = 1;

		fieldName[4] = "FLDPK      ".trim();
		fieldName1[4] = "FLDPK       ".trim();
		fieldDescription[4] = "Packed?";
		fieldDescriptionlength[4] = fieldDescription[4].length();
		fieldLength[4] = 1;
		fieldLength1[4] = Integer.parseInt("002") - 1;
		decimalLength[4] = 0;
		dataType[4] = 1;

		fieldName[5] = "OPN01      ".trim();
		fieldName1[5] = "OPN01       ".trim();
		fieldDescription[5] = "CONCAT/SUB";
		fieldDescriptionlength[5] = fieldDescription[5].length();
		fieldLength[5] = 1;
		fieldLength1[5] = Integer.parseInt("002") - 1;
		decimalLength[5] = 0;
		dataType[5] = 1;

		fieldName[6] = "FLDTP      ".trim();
		fieldName1[6] = "FLDTP       ".trim();
		fieldDescription[6] = "Field type";
		fieldDescriptionlength[6] = fieldDescription[6].length();
		fieldLength[6] = 1;
		fieldLength1[6] = Integer.parseInt("002") - 1;
		decimalLength[6] = 0;
		dataType[6] = 1;

		sortedFieldName = getSortedFieldName(fieldName);
		sortedFieldName1 = getSortedFieldName(fieldName1);
		for (int i = 0; i < columns; i++) {
			if (dataType[i] == 0)
				isNumeric[i] = true;
			// For a logical field, exp_LogicalField1 keeps the expression with the alias removed,
			// and exp_LogicalField is expanded in place. recursivecounter is reset first so that
			// each field gets its own recursion limit.
			if (isLogicalField[i]) {
				hasLogicalField = true;
				int index = getField_Index(sqlFields1, fieldName1[i]);
				String temp = sqlFields[index].substring(0, 4);
				exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
				recursivecounter = 0;
				exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
			}
		}
		setSelectionCriteria();
	}

	/**
	 * A criteria value starting with & names another column. For example, "&FIELD" becomes
	 * T01.FIELD and the row is flagged in criteriaByField, which is passed to getFieldConditions.
	 * The row with value Y stays a literal.
	 */
	void setSelectionCriteria() {
		if (sqlWhere != null) {
			int len = sqlWhere.length;
			String[] criteriaValue = new String[len];
			criteriaByField = new boolean[len];
			for (int i = 0; i < len; i++) {
				criteriaValue[i] = sqlWhere[i][2].trim();
				// A value starting with '&' refers to another field
				if (criteriaValue[i].length() > 0 && criteriaValue[i].charAt(0) == '&') {
					criteriaByField[i] = true;
					sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
				}
			}
		}
	}

	private int recursivecounter;

	/**
	 * Replaces a T01 reference to another logical field with that field's expression in
	 * parentheses, then restarts the scan. At the end, every remaining T01. prefix is replaced by
	 * alias. The counter check returns an error text on the 22nd call, which stops fields that
	 * refer to each other.
	 */
	String get_exp_LogicalField(String exp, String alias) {
		if (recursivecounter++ > 20)
			return "INCORRECT RECURSIVE LOGICAL FIELD";
		for (int i = 0; i < columns; i++) {
			if (isLogicalField[i]) {
				int pos = exp.indexOf("T01." + fieldName1[i]);
				int pos1;
				if (pos >= 0) {
					pos1 = pos + ("T01." + fieldName1[i]).length();
					// A letter or digit right after the match means a longer name that only starts
					// with this one, so the match is skipped.
					if (exp.length() > pos1) {
						char c = exp.charAt(pos1);
						if (c != ' '
								&& ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
							continue;
						}
					}
					exp = mrcReplace(exp, "T01." + fieldName1[i], "(" + exp_LogicalField[i] + ")");
					return get_exp_LogicalField(exp, alias);
				}
			}
		}
		return mrcReplace(exp, "T01.", alias);
	}

	String sqlqry = "";
	String[] keyFieldName2 = { "T01.FLDDS        ".trim() };
	String[] sqlFields = { "T01.FLDDS        ".trim(), "T01.FIELD        ".trim(), "T01.FLDLN        ".trim(),
			"T01.FLDDC        ".trim(), "T01.FLDPK        ".trim(), "T01.OPN01        ".trim(),
			"T01.FLDTP        ".trim() };
	String[] sqlFields1 = { "FLDDS        ".trim(), "FIELD        ".trim(), "FLDLN        ".trim(),
			"FLDDC        ".trim(), "FLDPK        ".trim(), "OPN01        ".trim(), "FLDTP        ".trim() };
	String sqlFile = "GARTANIA.FENNELIN02 T01";
	boolean hasJoinFile = false;
	String[] sqlJoinFile = null;
	String[] sqlJoins = null;
	String sqlJoinType = null;
	/**
	 * Each row holds column, operator, value and connective; setSelectionCriteria reads the value
	 * at index 2.
	 */
	String[][] sqlWhere = { { "T01.OPN01", "NE", "Y", "AND" } };
	String[] fieldConditions = null;
	String user_DriverName = "";
	String user_DB_URL = "";
	boolean user_With_LibName;

	/**
	 * Stores name in the first null slot and stops there. It returns false only when output is
	 * false and the name already appears before that slot. A repeated name is still stored, and a
	 * full array stores nothing.
	 */
	boolean needMap(String[] names, boolean output, String name) {
		int len = names.length;
		boolean result = true;
		for (int i = 0; i < len; i++) {
			if (names[i] == null) {
				names[i] = name;
				break;
			} else if (names[i].equals(name) && output == false)
				result = false;
		}
		return result;
	}

}
