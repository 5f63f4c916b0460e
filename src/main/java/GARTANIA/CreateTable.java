/*
 * Serves a page for defining a database table and creating it, either from posted field
 * definitions or from pasted tab- or comma-delimited text. doGet and doPost both go through reset,
 * which loads request parameters, session attributes and template settings into instance fields,
 * opens a connection for actions 2 to 4, and branches on action. Action 1 proposes column
 * attributes from the data, 2 creates the table and loads rows, 3 answers with an ownership probe,
 * 4 creates from definitions only, and 0 clears the definitions. Every created table is recorded
 * in the catalog table named by dctTableName, which is itself created empty when missing. Apart
 * from action 3 and connection failures, doHTML then renders the template, filling the fields in,
 * and closes the connection.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.servlet.Columns;
import mrc.servlet.CreateDBTable2;
import mrc.servlet.CsvReader;
import mrc.servlet.MrcDateTime;

import rendanix.MrcConnectionPool;

public class CreateTable extends GARTANIAServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilt at the end of every reset from the request parameters; doHTML hands it errMsg and
	 * uses it to fill any F_ tokens left after its own substitutions.
	 */
	MrcPaintPS paint;

	String pageName;
	PreparedStatement pstmt;
	ResultSet rs;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	protected void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		starting(req, res);

	}

	protected void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		starting(req, res);

	}

	/**
	 * Both HTTP methods end here, so GET and POST take identical parameters and behave the same.
	 */
	void starting(HttpServletRequest req, HttpServletResponse res) {
		reset(req, res);
	}

	//////////////////////////////////////////////

	String userfile_path = "/mrcjava/servet";
	String userPsw;
	String dbURL ;
	int errCode;
	int action;
	int debug;
	String errMsg = "";
	Connection connection;

	String dataSource;

	String schema;
	String tableName;
	String tableDesc;
	int topLineIsHead;

	int dataSourceType;
	/**
	 * Parallel arrays taken from the FLDNAME, FLDLENG, FLDDECI, FLDTYPE and FLDINDEX parameters,
	 * or derived from parsed data for action 1; index i always describes column i, so all must be
	 * at least as long as colsName when getFieldDefTable(0) runs.
	 */
	String[] colsName;
	String[] colsDesc;
	String[] colsLenStr;
	String[] colsDecStr;
	String[] colsTypStr;
	String[] colsIdxStr;
	int[] colsLength;
	int[] colsDecimal;
	int[] colsType;
	/**
	 * 0 keeps an existing table, so isMyTable then also compares its attributes; 1 or 2 removes
	 * the catalog row when ctbl reports a drop; 2 with no definitions creates a one-field default
	 * table.
	 */
	int dltTable;
	int replace;
	int autoreg;
	boolean[] toWrite;
	boolean createdNewTable;
	/**
	 * Result of the last isMyTable check made by createTable: 0 allowed, 1 attributes differ, 2
	 * table exists without a catalog row; rendered as F_ISMYTBL.
	 */
	int checkIsMytable;

	/**
	 * Rows of six strings: name, description, length, decimals, type code, index flag; null means
	 * doHTML emits no definition rows.
	 */
	String[][] tableDef;

	CreateDBTable2 ctbl;

	/**
	 * With def 0 and posted names, copies the parallel arrays into rows; any other call returns a
	 * single default field named F1 with length "1", decimals "0", type "0" and index "0", used
	 * when a table must be made without definitions.
	 */
	String[][] getFieldDefTable(int def) {
		String[][] resultData = null;
		if (def == 0 && colsName != null) {
			int len = colsName.length;
			resultData = new String[len][6];
			for (int i = 0; i < len; i++) { // row
				resultData[i][0] = colsName[i];
				resultData[i][1] = colsDesc[i];
				resultData[i][2] = colsLenStr[i];
				resultData[i][3] = colsDecStr[i];
				resultData[i][4] = colsTypStr[i];
				resultData[i][5] = colsIdxStr[i];
			}

		} else {
			resultData = new String[1][6];
			resultData[0][0] = "F1";
			resultData[0][1] = "F1";
			resultData[0][2] = "1";
			resultData[0][3] = "0";
			resultData[0][4] = "0";
			resultData[0][5] = "0";
		}
		return resultData;
	}



	/**
	 * Synchronized because all per-request state lives in instance fields of the one servlet
	 * instance, so concurrent requests would otherwise overwrite each other's schema, definitions
	 * and connection.
	 */
	public synchronized void reset(HttpServletRequest req, HttpServletResponse res) {
		
		// Closes any connection still open from an earlier request before the fields are reset; a
		// null or closed connection returns at once.
		disconnect(connection);
		
		this.res = res;
		this.req = req;

		errCode = 0;
		errMsg = "";
		res.setContentType("text/html");
		try {
			pw = res.getWriter();

		} catch (IOException e) {
		}
		
		createdNewTable = false;
		checkIsMytable = 0;

		// The page name selects the template, and getUserDefinedVariable reads its header settings
		// before any request value that depends on them.
		pageName = "CreateTable.html";

		pageName = getParamValue(req, "pageName", pageName);
		getUserDefinedVariable(pageName);

		action = getParamValue(req, "action", 0);
		session = req.getSession(true);
		// The session's database type replaces any driver_index read from the template, and must
		// be set before the name normalization below, which truncates according to driverIndex.
		driverIndex = (Integer) session.getAttribute("db-type-of-session");

		// For creation actions in embedded mode the licensed database type is used instead.
		if ((action == 4 || action == 2) && Embedded.isEmbedded()) {
			HttpSession ses = req.getSession();
			driverIndex = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}


		MRCConnUser user = (MRCConnUser) session.getAttribute("mrc-user-pswd");
		if (user != null) {
			userName = user.getUser();
			userPsw = user.getPswd();
			String driverName = (String) session.getAttribute("jdbc-driver-name");
			dbURL = (String) session.getAttribute("jdbc-url");

			if (driverIndex < 2) {

				sysName = getiSeriesSysDBName(req, driverIndex, dbURL);
			} else {
				sysName = null;
			}

		} else {// for test only
			userName = "testuser"; 
			userPsw = "PASSWORD_PLACEHOLDER";
			sysName = "192.168.0.170";
		}

		dataSource = getParamValue(req, "dataSource", "");
		// The schema starts as the value of getFenneLin and is replaced only by a non-empty schema
		// parameter, since the getParamValue override treats "" as absent.
		schema = getFenneLin(req);
		schema = getParamValue(req, "schema", schema);
		tableName = getParamValue(req, "tableName", "");
		
		if (schema != null) {
			schema = getValidTableFieldName(schema.toUpperCase());		
		}
		// An absent table name stays "", because normalization returns an empty string unchanged.
		tableName = getValidTableFieldName(tableName.toUpperCase());

		tableDesc = getParamValue(req, "tableDesc", "");
		topLineIsHead = getParamValue(req, "topLineIsHead", 0);

		dataSourceType = getParamValue(req, "dataSourceType", 0);
		colsName = req.getParameterValues("FLDNAME");
		colsDesc = req.getParameterValues("FLDNAME");

		colsLenStr = req.getParameterValues("FLDLENG");
		colsDecStr = req.getParameterValues("FLDDECI");

		colsTypStr = req.getParameterValues("FLDTYPE");
		colsIdxStr = req.getParameterValues("FLDINDEX");

		// Built per request with the current driverIndex, so its type handling follows the
		// session's database.
		ctbl = new CreateDBTable2(driverIndex, h_offset, debug);
		ctbl.setReq(req);

		dltTable = getParamValue(req, "dltTable", 0);
		replace = getParamValue(req, "replace", 0);
		autoreg = getParamValue(req, "autoreg", 0);
		// A request without a nonzero firsttime forces both options on, so the first display shows
		// them checked; later posts must send firsttime for the user's choices to stay.
		if (getParamValue(req, "firsttime", 0) == 0) {
			topLineIsHead = 1;
			autoreg = 1;
		}

		if (action > 0){

			// Actions 2 to 4 need a connection; one still open is reused, and the catalog table is
			// created with no rows in the schema if it is missing.
			if (action >= 2) { // connect
				try {
					if (connection == null || connection.isClosed()) 
					{
						// Embedded probes connect through the dbprop session attribute, which must
						// be present for this branch.
						if(action == 3 && Embedded.isEmbedded() ) 
						{
							DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
							String dbSeq = dbprop.portDsp;

							connection =  Embedded.conn(dbSeq, dbprop.dbtype, userName);
						}
						else 
						{
							connection = getMyConnection(req, driverIndex, sysName , dbURL, userName, userPsw);
						}
					}

					if (!checkDCTTableExists(connection, schema)) {
						createDCTTable(new String[0][0], 0, 0);
					}
				} catch (SQLException e) {

					// On failure only the exception text is written and no template is rendered.
					e.printStackTrace();
					pw.println(e);
					return;
				}
			}

			// The probe answers a bare line: empty when isMyTable is 0, "NO" otherwise, then
			// closes the connection and returns without rendering.
			if (action == 3) {
				if (isMyTable() == 0) {
					pw.println("");
				} else {
					pw.println("NO");
				}
				if (Embedded.isEmbedded()) Embedded.closeConn(connection);
				else disconnect(connection);
				return;
			} else if (action == 4) {// create a table
				tableDef = getFieldDefTable(0);
				createTable(new String[0][0], tableDef);
			} else {//action == 1 or action == 2

				if (dataSource.length() > 0) {
					CsvReader records = CsvReader.parse(dataSource);

					// dataSourceType 1 selects comma; 0 and every other value keep tab.
					char delimit = '\t'; // default is delimit tab
					if (dataSourceType == 0) {
					} else if (dataSourceType == 1) {
						delimit = ',';
					}
					records.setDelimiter(delimit);

					try {
						int cols = 0;
						if (topLineIsHead == 1) {
							records.readHeaders();
							String[] temp = records.getHeaders();

							cols = records.getColumnCount();
							if (action == 1) {
								colsDesc = temp;
							}

							// Trailing blank headers do not count as columns; headers
							// "A","B","","" give cols 2, and the loop stops at the first non-blank
							// one from the right.
							for (int j = cols - 1; j >= 0
									&& temp[j].length() == 0; j--) {
								cols--;
							}
						}

						ArrayList alist = records.getRecords(topLineIsHead);
						int rows = alist.size();

						if (rows > 0) {
							String[] temp = (String[]) alist.get(0);
							int tempCols = temp.length;

							// Without a header row, the column count comes from the first data
							// row, with trailing blank cells dropped the same way.
							if (topLineIsHead == 0) {
								for (int j = tempCols - 1; j >= 0
										&& temp[j].length() == 0; j--) {
									tempCols--;
								}
							}
							if (cols == 0) {
								cols = tempCols;
							}

							// Each row is then replaced by the record array itself, so only the
							// row count of this allocation holds; a row may have more or fewer
							// cells than cols.
							String[][] table = new String[rows][cols];

							for (int i = 0; i < rows; i++) {
								table[i] = (String[]) alist.get(i);
							}
							
							

							if (action == 1) {// set default, return
								// Columns derives default length, decimals, type and index strings
								// per column from the parsed data.
								Columns cc = new Columns(table, cols, driverIndex);
								cc.setDefaultColsAttr();

								// Without headers the names are left blank for the user to fill;
								// with headers they are normalized from the header text, e.g.
								// "unit price" becomes "UNIT_PRICE".
								if (topLineIsHead == 0) {
									colsName = new String[cols];
									colsDesc = new String[cols];
									for (int i = 0; i < cols; i++) {
										colsName[i] = "";
										colsDesc[i] = "";
									}
								} else {
									colsName = new String[cols];
									for (int i = 0; i < cols; i++) {
										colsName[i] = getValidTableFieldName(colsDesc[i]);

									}
								}
								colsLenStr = cc.getColsLength();
								colsDecStr = cc.getColsDecimal();
								colsTypStr = cc.getColsType();
								colsIdxStr = cc.getColsIndex();

								tableDef = getFieldDefTable(0);
								
								
								// Check data length against the default column lengths.
								errMsg = "";
								// Finds the first trimmed cell longer than its column's default
								// length, e.g. a 12-character value in column 3 with length 10
								// gives "Length of data (Field No. 3) is 12", and stops both
								// loops; doHTML shows it through X_V_AMN.
								int tableRows = table.length;
								int tableCols = table[0].length;
								
								OUTER:
								for (int i = 0; i < tableRows; i++) {
									for (int j = 0; j < tableCols; j++) {
										String tsv = table[i][j].trim();
										int colLen =Integer.parseInt(colsLenStr[j]);
										int no = j+1;
										if (tsv.length() > colLen ) {
											errMsg = "Length of data (Field No. " + no + ") is " + tsv.length();
											errMsg += ". Please modify field length or data will be truncated when inserting into database.\n";
											break OUTER;
										}
									}
								}

								
							} else if (action == 2) {// create a new table and
								// data, return
								tableDef = getFieldDefTable(0);
								createTable(table, tableDef);
							} 
						} else {
							// Data with no rows clears the definitions for action 1, while action
							// 2 still creates the table, empty, when definitions were posted.
							if (action == 1) {// return empty
								tableDef = null;
								colsName = null;
							} else if (action == 2) { // clear the table
								if (colsName != null) {
									tableDef = getFieldDefTable(0);
									createTable(new String[0][0], tableDef);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						pw.println(e);
						errMsg = "" + e;
					}
				} else {

					if (action == 2) { // create a new table
						// Dropping and re-creating with no posted fields builds the single F1
						// field, leaving tableDef null so the page shows no rows.
						if (dltTable == 2) { // drop and re-create the table
							if (colsName != null) {
								tableDef = getFieldDefTable(0);
								createTable(new String[0][0], tableDef);
							} else // no field definitions: use a single default field
							{
								tableDef = null;
								createTable(new String[0][0], getFieldDefTable(1));
							}
						} else {

							if (colsName != null) {
								tableDef = getFieldDefTable(0);
								createTable(new String[0][0], tableDef);
							}
						}

					} else if (action == 1) {// return empty
						tableDef = null;
						colsName = null;
					}
				}

			}

		} else {
			// Action 0 and absent actions render with no definitions, so F_TBLDEF becomes 0.
			tableDef = null;
			colsName = null;

		}

		// Read after ctbl was built, so a debug parameter reaches the CreateDBTable2 of later
		// requests only.
		debug = getParamValue(req, "debug", debug);

		Hashtable tb = getHash(req);
		paint = new MrcPaintPS(this, tb);

		doHTML();

	}

	/**
	 * Trims, prefixes "N_" when the first character is not an ASCII letter, truncates to 10
	 * characters for driver indexes below 2 (or 50 for isM_PowerUser), upper-cases, then turns
	 * every other non-alphanumeric into '_'. Example with driverIndex 0: " 1st qty%" becomes
	 * "N_1st qty%" (10 characters, so the prefix counts toward the limit), then "N_1ST QTY%", then
	 * "N_1ST_QTY_".
	 */
	String getValidTableFieldName(String sName) {
		String fc;
		sName = sName.trim();
		if (sName.length() > 0) {
			fc = sName.substring(0, 1);
			if ((fc.compareTo("A") < 0 || fc.compareTo("Z") > 0)
					&& (fc.compareTo("a") < 0 || fc.compareTo("z") > 0)) {
				sName = "N_" + sName;
			}
		}
		
		
		if (driverIndex < 2) {
			if (sName.length() > 10) {
				sName = sName.substring(0, 10);
			}
		} else {
			if (MrcUtilComm.isM_PowerUser && sName.length() > 50) {
				sName = sName.substring(0, 50);
			}
		}

		sName = sName.toUpperCase();
		for (int i = 0, len = sName.length(); i < len; i++) {
			fc = sName.substring(i, i+1);
			// replace swaps every occurrence of that character at once without changing the
			// length, so the loop bound len stays valid.
			if ((fc.compareTo("A") < 0 || fc.compareTo("Z") > 0)
					&& (fc.compareTo("a") < 0 || fc.compareTo("z") > 0)
					&& (fc.compareTo("0") < 0 || fc.compareTo("9") > 0)) {
				
				// plain character replace, not a regular expression
                sName = sName.replace(fc.charAt(0), '_');
			}

		}

		return sName;
	}

	/**
	 * Returns the text between the first "//" and the first ";" only when "//" is past position 0
	 * and ";" follows it; otherwise "". dburl must be non-null.
	 */
	String getiSeriesSysDBName(HttpServletRequest req, int driverIndex,
			String dburl) {

		int pos = dburl.indexOf("//");
		int pos1 = dburl.indexOf(";");
		if (pos1 > pos && pos > 0) {
			return dburl.substring(pos + 2, pos1);

		} else {
			return "";
		}
	}



	/**
	 * Converts the string definitions to typed arrays, with an empty length, decimals or type
	 * string becoming 0; a non-numeric one throws NumberFormatException out of this method.
	 */
	boolean createTable(String[][] datatable, String[][] tableDef) {

		int cols = tableDef.length;

		int[] fieldLength = new int[cols];
		int[] decimalLength = new int[cols];
		int[] dataType = new int[cols];
		String[] fName = new String[cols];
		String[] fieldDescription = new String[cols];
		boolean[] toWrite = new boolean[cols];
		String[] primaryKey = new String[1];
		boolean setPrimaryKey = false;

		for (int i = 0; i < cols; i++) {
			fName[i] = tableDef[i][0];
			fieldDescription[i] = tableDef[i][1];
			fieldLength[i] = (tableDef[i][2].length() > 0 ? Integer.parseInt(tableDef[i][2])
					: 0);
			decimalLength[i] = (tableDef[i][3].length() > 0 ? Integer.parseInt(tableDef[i][3])
					: 0);
			dataType[i] = (tableDef[i][4].length()>0? Integer.parseInt(tableDef[i][4]): 0);
			
			// alpha fields take the alpha type from the configuration
			
			if (driverIndex == Platform.ORACLE_THIN && dataType[i] == 1) { 
				// For Platform.ORACLE_THIN, type-1 columns take their type from the
				// DB_Options.alpha_type setting in the proddata/conf configuration for the schema,
				// defaulting to 1; it is read again for each such column.
				ServletContext context = getServletContext();
				String sep = File.separator;
				String mpowerRoot = MrcUtilComm.mpowerRoot(context);
				String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
				MpowerConfig mconf = new MpowerConfig();
				String propName = "DB_Options.alpha_type[@value]";
				int alphaType = mconf.intProperty(mpowerConf, schema, propName, 1);
				dataType[i] = alphaType;	
			}	

		}

		// A nonzero ownership result is kept for the page and nothing is created.
		if (action >= 2) {
			if ((checkIsMytable = isMyTable()) != 0) {
				return false;
			}
		}
		// For actions other than 4, each FLDWRITE value is a column index whose toWrite flag is
		// set; for action 4 the first wrt.length flags are set instead.
		String[] wrt = req.getParameterValues("FLDWRITE");
		if (wrt != null && wrt.length > 0) {
			for (int i = 0; i < wrt.length; i++) {
				
				if(action ==4) toWrite[i] = true;
				else
		        toWrite[Integer.parseInt(wrt[i])] = true;
			}

		}
		datatable = formatDataTable(datatable, cols, dataType, h_offset, driverIndex);
		
		ctbl.createDBFile(
				connection, 
				schema, 
				tableName, 
				tableDesc, 
				datatable, 
				fName, 
				fieldLength, 
				decimalLength, 
				dataType,
				fieldDescription, 
				toWrite, 
				primaryKey, 
				setPrimaryKey, 
				dltTable, 
				replace);

		// Appends, so a connection message already in errMsg is kept.
		errMsg += ctbl.getMessage();

		createdNewTable = ctbl.createdNewTable;

		// The catalog row is removed when ctbl dropped the table and added only when it created a
		// new one; removing first keeps a single row for a re-created table.
		if ((dltTable == 1 || dltTable == 2) && ctbl.droppedTable) {
			deletTableRecordFromDct();
		}

		if (createdNewTable) {
			addTableRecordToDct(dataType, fieldLength, decimalLength);
		}

		return true;
	}

	/**
	 * Copies the first cols cells of each row into a new array, turning null into "" and passing
	 * type-0 columns through getNumericString on the trimmed value, with a null result becoming
	 * "0"; a table with no rows is returned as given.
	 */
	String[][] formatDataTable(
			String[][] datatable, 
			int cols, 
			int[] dataType, 
			int h_offset, 
			int driverIndex) {

		int rows = datatable.length;
		if (rows > 0) {
			String[][] data = new String[rows][cols];

			new MrcDateTime(h_offset, driverIndex);
			for (int j = 0; j < cols; j++) { // column
				for (int i = 0; i < rows; i++) { // row
					data[i][j] = datatable[i][j];
					if (data[i][j] == null)
						data[i][j] = "";

					if (dataType[j] == 0)
					{
						data[i][j] = getNumericString(data[i][j].trim());
						if (data[i][j] == null) {
							data[i][j] = "0";
						}
					}
				}
			}
			datatable = data;
		}
		return datatable;

	}



	/**
	 * Catalog of created tables, keyed by LIBNAME and TBLNAME; its column layout is fixed by
	 * createDCTTable.
	 */
	final String dctTableName = "MRCDCTAA";
	final String dctTableDesc = "List of mrc Created Tables";
	final int dctTableCols = 9;

	/**
	 * 0 when the table does not exist, or has a catalog row and either dltTable is nonzero or the
	 * attributes match; 1 when dltTable is 0 and they differ; 2 when the table exists but has no
	 * catalog row.
	 */
	int isMyTable()

	{
		int result = 0;
		if (ctbl.checkTableExists(connection, tableName, schema)) {
			if (getMyTableEntry()) {
				if (dltTable == 0 && !isSameAttrs()) {
					result = 1;
				}
				// else OK
			} else {
				result = 2;
			}
		}

		return result;
	}

	/**
	 * Looks up the catalog row by upper-cased schema and table name, both keys typed 1 as in the
	 * catalog layout; any SQL error counts as not found.
	 */
	boolean getMyTableEntry() {

		String[] keyName = { "LIBNAME", "TBLNAME" };
		String[] keyValue = { schema.toUpperCase(), tableName.toUpperCase() };
		int[] dataType = { 1, 1 };

		ResultSet rs = ctbl.getResultSet(connection, 
				schema, 
				dctTableName, 
				keyName,
				keyValue, 
				dataType);

		try {
			if (rs != null && rs.next()) {
				rs.close();
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Compares tableDef with the existing table's metadata: column count, then per column the
	 * name, precision, scale and type code from ctbl.getDataTypeByColName. A null result set or an
	 * SQL error leaves the result true.
	 */
	boolean isSameAttrs() {
		boolean result = true;
		ResultSet rs = ctbl
		.getResultSet(connection, schema, tableName, null,null, null);

		try {
			if (rs != null) {
				ResultSetMetaData rsmtdt = rs.getMetaData();
				int cols = rsmtdt.getColumnCount();

				if (tableDef.length == cols) {
					for (int i = 0; i < cols; i++) {

						int fieldLength = (tableDef[i][2].length() > 0 ? Integer
								.parseInt(tableDef[i][2]) : 0);
						int decimalLength = (tableDef[i][3].length() > 0 ? Integer
								.parseInt(tableDef[i][3]) : 0);
						int dataType = (tableDef[i][4].length() > 0 ? Integer
								.parseInt(tableDef[i][4]) : 0);
						int j = i + 1;

						// For driver indexes 2 to 4 a requested type 30 is compared as 24.
						if (driverIndex >= 2 && driverIndex <= 4
								&& dataType == 30) {
							dataType = 24;
						}

						if (!tableDef[i][0]
								.equals(rsmtdt.getColumnName(j))
								|| fieldLength != rsmtdt.getPrecision(j)
								|| decimalLength != rsmtdt.getScale(j)
								|| dataType != ctbl.getDataTypeByColName(rsmtdt.getColumnTypeName(j))) {
							result = false;
							break;
						}
					}
				} else {
					result = false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	boolean checkDCTTableExists(Connection connection, String schema) {
		return ctbl.checkTableExists(connection, dctTableName, schema); 
	}

	/**
	 * Builds one catalog row: user, upper-cased schema and table, description, column count (e.g.
	 * "3" for three fields), "0" authority, creation datetime, "0" and "", then passes it to
	 * createDCTTable with both flags 0.
	 */
	void addTableRecordToDct(int[] dataType, int[] fieldLength, int[] decimalLength) {
		String[][] datatable = new String[1][dctTableCols];

		int cols = dataType.length;

		datatable[0][0] = userName;
		datatable[0][1] = schema.toUpperCase();
		datatable[0][2] = tableName.toUpperCase();
		datatable[0][3] = tableDesc;
		datatable[0][4] = cols + "";
		datatable[0][5] = "0";
		datatable[0][6] = new MrcDateTime(h_offset, driverIndex)
		.getDefaultDatetime(null, 24, 24, h_offset);

		datatable[0][7] = "0";
		datatable[0][8] = "";

		createDCTTable(datatable, 0, 0);
	}

	int getSum(int[] data) {
		int cols = data.length;
		int sum = 0;
		for (int i = 0; i < cols; i++) {
			sum += data[i];
		}
		return sum;
	}

	/**
	 * Removes the catalog row for the current schema and table, using the same keys as
	 * getMyTableEntry.
	 */
	void deletTableRecordFromDct() {

		String[] keyName = { "LIBNAME", "TBLNAME" };
		String[] keyValue = { schema.toUpperCase(), tableName.toUpperCase() };
		int[] dataType = { 1, 1 };
		ctbl.deleteRecord(connection, schema, dctTableName, keyName, keyValue,dataType);
	}

	/**
	 * Catalog layout: fName, fieldDescription, fieldLength and dataType must stay aligned with
	 * each other and with dctTableCols, 9; CRTDATE uses type 24, matching the value built in
	 * addTableRecordToDct, and all decimals are 0.
	 */
	boolean createDCTTable(String[][] datatable, int dlttbl, int replace) { 
		String[] fName = { "USERNAME", "LIBNAME", "TBLNAME", "TBLDESC","NUMCOLS", "AUTHRTY", "CRTDATE"
				, "NUMTEMP","STRTEMP" };
		String[] fieldDescription = { "User Name", "Library", "File Name",
				"File Description", "Number of Fields", "Authority",
				"Create Date", "NUM TEMP", "STR TEMP" };

		int cols = dctTableCols;

		int[] fieldLength = { 30, 30, 30, 50, 4, 2, 10, 6, 50};
		int[] decimalLength = new int[cols];
		int[] dataType = { 1, 1, 1, 1, 0, 0, 24, 0, 1 };

		boolean[] toWrite = new boolean[cols];
		String[] primaryKey = { "LIBNAME", "TBLNAME" };
		boolean setPrimaryKey = false;

		for (int i = 0; i < cols; i++) {
			toWrite[i] = true;
		}

		// In embedded mode the catalog goes in the getFenneLin library instead of the schema.
		String lib = schema;
		if(Embedded.isEmbedded()) {
			lib = getFenneLin(req);
		}

		datatable = formatDataTable(datatable,cols,dataType, h_offset, driverIndex);

		ctbl.createDBFile(
				connection, 
				lib, 
				dctTableName, 
				dctTableDesc, 
				datatable, 
				fName,
				fieldLength,
				decimalLength, 
				dataType, 
				fieldDescription, 
				toWrite, 
				primaryKey, 
				setPrimaryKey, 
				dlttbl, 
				replace);

		return true;
	}
	

	/**
	 * Skips the template up to START_YOUR_HTML, then applies the substitutions below to each line
	 * and prints it; setting b_toPrint false skips printing exactly one line, after which it
	 * resets.
	 */
	public void doHTML()
	{

		ConditionalNav navObj = new ConditionalNav();

		paint.setVariables(false, null, errMsg, null, "", 0);

		/* local variable */
		BufferedReader br = null;
		boolean user_header = true;
		boolean _records_ = true;
		boolean user_foot = true;
		boolean b_toPrint = true;

		try {
			br = getBufferedReader(library, pageName);
			while (br.ready()) {
				if (br.readLine().indexOf("START_YOUR_HTML") >= 0)
					break;
			}

			while (br.ready()) {
				String lineString = br.readLine();
				if (lineString == null)
					break;

				// The user_file line is replaced by the inserted file's content and is not printed
				// itself.
				if (user_foot && lineString.indexOf("user_file") > 0) {
					insertUserFile("user_file", lineString, pw,
							userfile_path, req);
					b_toPrint = false;
				}

				// The lines between the BEGIN and END markers are joined into one row template,
				// printed once per tableDef row with F_SEQUENC counting from 1. The type's option
				// gets " selected", e.g. value="1" becomes value="1" selected.
				if (lineString.indexOf("BEGIN_FILL_RECORD_DEFINITION") >= 0) {
					String temp = "";
					lineString = "";
					while (br.ready()) {
						temp = br.readLine();
						if (temp.indexOf("END_FILL_RECORD_DEFINITION") >= 0)
							break;

						lineString += temp;
					}
					if (tableDef != null) {
						for (int i = 0; i < tableDef.length; i++) {
							temp = varReplace(lineString, "F_SEQUENC", (i + 1)
									+ "");
							temp = varReplace(temp, "F_NAME", escapeHtml(tableDef[i][0]));
							temp = varReplace(temp, "F_LENG", escapeHtml(tableDef[i][2]));
							temp = varReplace(temp, "F_DECI", escapeHtml(tableDef[i][3]));

							String substr = "value=\"" + escapeHtml(tableDef[i][4]) + "\"";
							temp = varReplace(temp, substr, substr + " selected");
							temp = varReplace(temp, "F_TYPE", escapeHtml(tableDef[i][4]));

							temp = varReplace(temp, "F_INDEX", escapeHtml(tableDef[i][5]));
							pw.println(temp + "\n");
						}
					}
					b_toPrint = false;
				} // /////////////////////////////////////////////

				if (lineString.indexOf("mrc_USER") >= 0) {
					lineString = varReplace(lineString, "mrc_USER", userName);
				}

				if (lineString.indexOf("mrc_DCT") >= 0) {
					String dct = getFenneLin(req);
					lineString = varReplace(lineString, "mrc_DCT", dct);
				}
				
				
				// In embedded mode the library name is sent only if it exists, checked on a
				// separate connection that is returned to the pool right away.
				if (lineString.indexOf("mrc_2DCT") >= 0) { //Provide the library name to the next page.
					
					String dct = getFenneLin(req);
					
					if(Embedded.isEmbedded()){
						
						MRCCRTDCT crtdct = new MRCCRTDCT();
						Connection conn = getAConnection("",req,res);
						int dbtype = (Integer) session.getAttribute("db-type-of-session_licensed");
						 boolean exist = crtdct.schemaExists("Library", dct, conn, dbtype);
						 
						String user = getUserFromSession(req);
					    ServletContext context = null;
					    String caller = this.getClass().getName();
					    MRCConnPool.disconnect(user, conn, context, req ,caller);

						if(!exist) dct = ""; // embedded mode: no library name when the library does not exist
					}
					lineString = varReplace(lineString, "mrc_2DCT", dct);
				}
				
				
				if (lineString.indexOf("mrc_DBI") >= 0) {

					lineString = varReplace(lineString, "mrc_DBI", driverIndex
							+ "");
				}

				if (lineString.indexOf("mrc_MPW") >= 0) {
					lineString = varReplace(lineString, "mrc_MPW",MrcUtilComm.isM_PowerUser+"");
				}

				// Must run before the mrc_dataSource check: that token is a prefix of this one, so
				// reversing them would leave "Type" behind.
				if (lineString.indexOf("mrc_dataSourceType") >= 0) {
					lineString = varReplace(lineString, "mrc_dataSourceType",
							dataSourceType + "");
				}
				if (lineString.indexOf("mrc_dataSource") >= 0) {
					lineString = varReplace(lineString, "mrc_dataSource",
							escapeHtml(dataSource));
				}

				if (lineString.indexOf("mrc_schema") >= 0) {
					lineString = varReplace(lineString, "mrc_schema", escapeHtml(schema));
				}

				if (lineString.indexOf("mrc_tableName") >= 0) {
					lineString = varReplace(lineString, "mrc_tableName",
							escapeHtml(tableName));
				}

				if (lineString.indexOf("mrc_tableDesc") >= 0) {
					lineString = varReplace(lineString, "mrc_tableDesc",
							escapeHtml(tableDesc));
				}

				// A zero value renders empty, leaving the box unchecked.
				if (lineString.indexOf("mrc_topLineIsHead") >= 0) {
					lineString = varReplace(lineString, "mrc_topLineIsHead",
							topLineIsHead == 0 ? "" : topLineIsHead + "");
				}

				if (lineString.indexOf("F_TBLDEF") >= 0) {
					lineString = varReplace(lineString, "F_TBLDEF",
							colsName == null ? "0" : "1");
				}
				if (lineString.indexOf("F_CHKRPL") >= 0) {
					lineString = varReplace(lineString, "F_CHKRPL",
							replace == 0 ? "" : "checked");
				}

				if (lineString.indexOf("F_CHKREG") >= 0) {
					lineString = varReplace(lineString, "F_CHKREG",
							autoreg == 0 ? "" : "checked");
				}

				if (lineString.indexOf("F_CRTTBL") >= 0) {
					lineString = varReplace(lineString, "F_CRTTBL",
							createdNewTable ? "true" : "");
				}

				if (lineString.indexOf("${InterfaceHelp") >= 0) {

					lineString = navObj.setNavobj(null, req, 1, lineString);

				}

				if (lineString.indexOf("F_ISMYTBL") >= 0) {
					lineString = varReplace(lineString, "F_ISMYTBL",
							checkIsMytable + "");
				}
				
				// Only a data-length warning from action 1 is shown here; other errMsg text
				// renders as "".
				if (lineString.indexOf("X_V_AMN") >= 0) {
					
					int pos = errMsg.indexOf("Length of data (");
					if(pos>=0) lineString = varReplace(lineString, "X_V_AMN", errMsg);
					else lineString = varReplace(lineString, "X_V_AMN", "");
				}
				
				
				 // Runs after the specific F_ replacements, so those values take precedence over
				 // what paint supplies.
				 if(lineString.indexOf("F_")>=0)
			      {
			        lineString = paint.find_FillValue(lineString);
			      }

				if (b_toPrint) {
					pw.println(lineString);
				} else {
					b_toPrint = true;
				}

			} // end while
			br.close();

			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			pw.println("doHTML():" + e);
		} catch (FileNotFoundException e1) { // print error to user
			e1.printStackTrace();
			pw.println("doHTML():" + e1);

		} catch (IOException e2) {
			e2.printStackTrace();
			pw.println("doHTML():" + e2);
		}
		// Every path that renders the page closes the connection here, on success and after
		// errors.
		disconnect(connection);
	}

	/**
	 * Escapes the five HTML-special characters, e.g. a<"b" becomes a&lt;&quot;b&quot;; null is
	 * returned as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	//////////////////////////////////////////////

	String passWord = "";
	boolean db_login;
	String profile_ID = ""; 
	String as400_PW = "";
	String table_names = "";
	String profile_ID1 = "";
	String as400_PW1 = "";
	String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt"; 
	String sessionID = "";
	String sysName = "*LOCAL";
	int apply_orderby;
	String conn_pro = "";
	int max_items = 40;
	int max_conns;
	int query_type;
	String user_DriverName = "";
	String user_DB_URL = "";
	boolean user_With_LibName;


	/**
	 * Reads settings from the template header until end_user_defined_ or START_YOUR_HTML. Each key
	 * is taken once, the first line containing it wins, and a line sets at most one setting
	 * because of continue. Keys are found by substring, so the order of checks decides which one a
	 * line matches; most require the key past column 0, while db_login and caseSensitive also
	 * match at the start.
	 */
	void getUserDefinedVariable(String propPageName)
	{

		boolean b_host_name = true;
		boolean b_app_type = true;
		boolean b_driver_index = true;
		boolean b_max_rows = true;
		boolean b_head_file = true;
		boolean b_foot_file = true;
		boolean b_query_type = true;
		boolean b_pageName = true;
		boolean b_userfile_path = true;
		boolean b_profile_ID = true;
		boolean b_as400_PW = true;
		boolean b_db_login = true;
		boolean b_table_names = true;
		boolean b_h_offset = true;
		boolean b_user_DriverName = true;
		boolean b_user_DB_URL = true;
		boolean b_user_With_LibName = true;
		boolean b_debug = true;
		boolean b_errMsgFilePath = true;
		boolean b_conn_pro = true;
		boolean b_caseSensitive = true;
		boolean b_update_pool = true;
		boolean b_max_conns = true;
		try {
			BufferedReader br = getBufferedReader(library, propPageName);

			while (br.ready()) {
				String lineString = br.readLine();
				if (lineString == null)
					break;

				if (b_db_login && lineString.indexOf("db_login") >= 0) {
					if (getValue("db_login", lineString) == 0)
						db_login = false;
					else
						db_login = true;

					b_db_login = false;
					continue;
				}

				if (b_profile_ID && lineString.indexOf("profile_ID") > 0) {
					profile_ID = getStringValue("profile_ID", lineString,
							profile_ID1);
					b_profile_ID = false;
					continue;
				}
				if (b_as400_PW && lineString.indexOf("as400_PW") > 0) {
					as400_PW = getStringValue("as400_PW", lineString, as400_PW1);
					b_as400_PW = false;
					continue;
				}

				// get property value:

				if (b_host_name && lineString.indexOf("host_name") > 0) {

					sysName = getStringValue("host_name", lineString, sysName);
					b_host_name = false;
					continue;
				}

				if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {

					conn_pro = getStringValue("conn_pro", lineString, conn_pro);
					b_conn_pro = false;
					continue;
				}

				if (b_table_names && lineString.indexOf("table_names") > 0) {

					table_names = getStringValue("table_names", lineString, "");
					b_table_names = false;
					continue;
				}

				if (b_max_conns && lineString.indexOf("max_conns") > 0) {
					max_conns = getValue("max_conns", lineString);
					// A missing or zero max_conns becomes 10.
					if (max_conns == 0)
						max_conns = 10; 
					b_max_conns = false;
					continue;

				}

				if (b_driver_index && lineString.indexOf("driver_index") > 0) {
					// Any value set here is replaced in reset by the session's database type.
					driverIndex = getValue("driver_index", lineString);
					setDriverIndex(driverIndex);
					b_driver_index = false;
					continue;
				}

				if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0) {
					user_DriverName = getStringValue("user_DriverName",
							lineString, "");
					b_user_DriverName = false;
					continue;
				}
				if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0) {
					user_DB_URL = getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL = false;
					continue;
				}
				if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0) {
					// A value of 0 sets user_With_LibName true and any other value sets it false.
					if (getValue("user_With_LibName", lineString) == 0) {
						user_With_LibName = true;
					} else {
						user_With_LibName = false;
					}
					b_user_With_LibName = false;
					continue;
				}
				if (b_query_type && lineString.indexOf("query_type") > 0) {
					query_type = getValue("query_type", lineString);
					b_query_type = false;
					continue;
				}
				if (b_h_offset && lineString.indexOf("h_offset") > 0) {
					h_offset = getValue("h_offset", lineString, h_offset);
					b_h_offset = false;
					continue;
				}
				

				if (b_debug && lineString.indexOf("debug") > 0) {
					debug = getValue("debug", lineString);
					b_debug = false;
					continue; 
				}

				if (b_userfile_path && lineString.indexOf("userfile_path") > 0) {

					userfile_path = getStringValue("userfile_path", lineString,
							userfile_path);
							userfile_path = cutSpaces(userfile_path);
					b_userfile_path = false;
					continue;
				}
				
				if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) {
					errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					// Resolved against the user.dir system property and also used as
					// errCodeFilePath.
					errMsgFilePath = getFilepathname(System.getProperty("user.dir"),errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					continue;
				}
				
				
				
				if(b_caseSensitive  && lineString.indexOf("caseSensitive") >= 0) {
					
					if(getValue("caseSensitive", lineString)==1){
						setCaseSensitive(true);
					}else{
						setCaseSensitive(false);
					}
					b_caseSensitive=false; 
					continue;

				}


				// Both end markers are found only past column 0.
				if (lineString.indexOf("end_user_defined_") > 0)
					break;

				// the HTML part follows
				if (lineString.indexOf("START_YOUR_HTML") > 0)
					break;

			}
			br.close();
		} catch (FileNotFoundException e1) {
			System.err.println(e1);
			errMsg = e1 + "";
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e);
		}

	}

	/**
	 * The shared pool is closed only when the last driverIndex is DB2_OS400_LOCAL_ACCESS.
	 */
	@Override
	public void destroy()
	{

		super.destroy();
		if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) {
			MrcConnectionPool.closePool();
		}
	}

	/**
	 * Maps each parameter name to the single value from getParamValue, the form MrcPaintPS is
	 * given.
	 */
	public Hashtable getHash(HttpServletRequest request) {
		Hashtable tb = new Hashtable();
		int pos = 0;
		Enumeration pNames = request.getParameterNames();
		while (pNames.hasMoreElements()) {
			String pName = (String) pNames.nextElement();
			String val = getParamValue(request, pName);
			tb.put(pName, val);

		}
		return tb;
	}

	/**
	 * The connection comes from the session Visitor's data source name (the licensed one in
	 * embedded mode), so the Visitor attribute must be in the session; the other arguments only
	 * feed the failure message. The result is also stored in the connection field.
	 */
	Connection getMyConnection(HttpServletRequest req, int driverIndex,
			String sysDBName, String dbURL, String userName, String password) {

		HttpSession ses = req.getSession();

		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		
		String datasourceType = visitor.getSessionDs();
		
		if(Embedded.isEmbedded()){
			datasourceType = visitor.getSessionDsLicensed(); 
		}

		try {
			connection = MrcConnection.getConnection(datasourceType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		

		if (connection == null) {
			errMsg = errMsg + "<br>Connect to " + sysDBName + " failed.";

				System.err.println("connect failed.");
		} else {
			System.err.println("connected to " + connection);
		}
		return connection;

	}

	/**
	 * Loads the driver class, then connects without credentials when userid is blank; any failure
	 * appends to errMsg and returns null.
	 */
	public synchronized Connection getConnection(String dName, String url,
			String userid, String password) {
		try {

			Class.forName(dName);

			if (userid == null || userid.trim().length() == 0) {
				System.err.println("getConnection from local");
				return DriverManager.getConnection(url);
			} else {
				return DriverManager.getConnection(url, userid, password);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			errMsg = errMsg + "<br>Register Drive=" + dName + "-" + e;
				System.err.println("Register Driver=:" + e);

			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			errMsg = errMsg + "<br>Class " + dName + " not found.";
				System.err.println("ClassNotFoundException.");
			return null;
		}
	}

	/**
	 * Treats an empty parameter as absent, e.g. "tableName=" returns def.
	 */
	@Override
	public String getParamValue(HttpServletRequest req, String pname,
			String def) {
		String p = super.getParameterValue(req, pname, def);
		if (p.length() == 0)
			return def;
		return p;
	}

	/**
	 * Returns at once for null or closed connections; an isClosed error is printed and closing
	 * still goes ahead. In embedded mode, connections whose text contains "embedconnection" go
	 * back through Embedded.closeConn and others are closed directly.
	 */
	void disconnect(Connection conn) {
		
		
		try {
			if (conn == null ||conn.isClosed()) return;
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if(Embedded.isEmbedded()) {

			
			String connText = conn+"";
			if(connText!=null &&connText.toLowerCase().indexOf("embedconnection")>=0)
				Embedded.closeConn(conn);
			else
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return;
		}
		
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
