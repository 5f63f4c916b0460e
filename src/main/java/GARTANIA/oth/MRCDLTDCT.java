/*
 * Removes an M-Power data dictionary library. deleteDD drops the library schema from the licensed
 * database and, when running embedded, from the embedded database. It then deletes the library's
 * config, class, version and spec files, and then deletes the dictionary's rows from the metadata
 * tables on a single connection. Steps report failure as a non-empty string, and deleteDD returns
 * the first one it sees, disconnecting any open connection first. deleteDBSQL turns a database
 * type into a drop statement, quoting the library name through the JDBC driver, and for Derby it
 * first empties the schema. updateLibName adapts each metadata schema name to the database type.
 */
package GARTANIA.oth;

import GARTANIA.MRC00;
import GARTANIA.GARTANIABaseServlet;

import com.jaldelor.http.Visitor;
import com.jaldelor.messaging.OutputJobsObj;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDLTDCT {

	private static Logger log = LogManager.getLogger(MRCDLTDCT.class);

	private static final String SEP = File.separator;

	/**
	 * Deletes an M-Power dictionary data and files (derby db included)
	 * 
	 * @param lib
	 * @return error string
	 */
	public String deleteDD(String lib, HttpServletRequest req) {
		// members
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		MRCCRTDCT crtdct = new MRCCRTDCT();
		Connection licConn = null;
		Connection embConn = null;
		Connection conn = null;
		HttpSession ses = req.getSession();
		boolean exists = false;
		// Both session attributes must be set before this is called; a missing one makes the cast
		// to int throw a NullPointerException during unboxing.
		int dbTypeLic = (int) ses.getAttribute("db-type-of-session_licensed");
		int dbTypeEmb = (int) ses.getAttribute("db-type-of-session");
		String error = "";

		// remove from licensed db
		licConn = base.getConn(req, "licensed-db");
		// The drop only runs when the schema check finds the library, so a library already gone
		// from this database is not an error.
		exists = crtdct.schemaExists("Library", lib, licConn, dbTypeLic);
		if (exists) {
			error = deleteLib(lib, licConn, dbTypeLic);
			if (error.length() > 0) {
				// Each early return disconnects first, so the connection is handed back even on
				// failure.
				base.disconnect(licConn, req);
				return error;
			}
			log.info("Database library " + lib + " deleted!");
		}
		base.disconnect(licConn, req);

		// if embedded, remove from embedded check for db and call to remove if
		// exists
		if (Embedded.isEmbedded()) {
			embConn = base.getConn(req, "embedded-db");
			exists = crtdct.schemaExists("Library", lib, embConn, dbTypeEmb);
			if (exists) {
				error = deleteLib(lib, embConn, 11);
				if (error.length() > 0) {
					base.disconnect(embConn, req);
					return error;
				}
				log.info("Embedded database " + lib + " deleted!");
			}
			base.disconnect(embConn, req);
		}

		// delete files
		error = removeDDFromServer(lib);
		// removeDDFromServer returns an empty string in every case, because deleteFromServer only
		// logs its failures, so a file that could not be deleted does not stop this flow.
		if (error.length() > 0) {
			return error;
		}
		log.info(lib + " files cleaned up from server!");
		
		// remove corresponding data from the embedded or licensed db
		int dbType;
		// The metadata rows are cleared in one database only: the embedded one when running
		// embedded, otherwise the licensed one. dbType follows the same choice, so updateLibName
		// shapes the schema names for that database.
		if (Embedded.isEmbedded()) {
			conn = base.getConn(req, "embedded-db");
			dbType = dbTypeEmb;
		} else {
			conn = base.getConn(req, "licensed-db");
			dbType = dbTypeLic;
		}

		// Metadata clean-up runs in a fixed order: dev list, sass files, dashboards,
		// documentation, tasks, then promotion. A failure leaves the later tables untouched.
		error = removeDDFromDevList(conn, lib, dbType);
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		error = removeSassFilesFromDD(conn, lib, dbType);
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		error = clearOldDashboardDataForDD(conn, lib, dbType);
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		error = clearOldDocumentationDataForDD(conn, lib, dbType);
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		error = clearOldTasksDataForDD(conn, lib, dbType);

		ServletContext context = req.getSession().getServletContext();
		// The visitor is read from the session under the key "GARTANIAses-key-visitor", and its
		// session data source is handed to OutputJobsObj.
		Visitor visitor = this.getVisitor(req, "GARTANIA");
		String contextName = "/mrcjava";
		String datasource = visitor.getSessionDs();
		// The servlet base URL is the local server string followed by "/mrcjava/servlet/", and it
		// is passed as the only element of the argument array.
		String server = Utils.getLocalServerString(req, context) + contextName + "/servlet/";
		String[] parms = { server };
		// This runs after the task tables are cleared and before the task error is checked, so it
		// runs even when that clear failed.
		OutputJobsObj.main(parms, req, datasource);
		
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		error = clearOldPromotionDataForDD(conn, lib, dbType);
		
		if (error.length() > 0) {
			base.disconnect(conn, req);
			return error;
		}

		base.disconnect(conn, req);

		// Success is reported by appending an HTML paragraph to the shared static MRC00.runmsg;
		// the returned string is then empty.
		MRC00.runmsg += "<p>" + lib + " deleted.</p>";
		
		return error;

	}

	/*
	 * Method which will take in a library name and delete it from the
	 * connection
	 */
	private String deleteLib(String lib, Connection conn, int dbType) {
		String error = "";
		String dropSQL = deleteDBSQL(dbType, lib, conn);
		// deleteDBSQL gives one of three results. It returns an empty string for an unknown type
		// or a name the driver rejected, the type number as text for a known but unsupported type,
		// or else the drop statement itself.
		if (dropSQL.length() == 0) {
			error = "You are using an unknown database.  Please manually delete " + lib + " before re-trying.  "
					+ "Note: " + lib + " has not been reinstalled.";
		} else if (dropSQL.length() < 3) {
			// Only the type-number result is shorter than three characters, so it can be parsed
			// back into an int and turned into a database name for the message.
			String dbName = Platform.getDbNameFromTplDbType(Integer.parseInt(dropSQL));
			error = WordUtils.capitalizeFully(dbName)
					+ " is not currently supported for this feature.  Please manually delete " + lib
					+ " before re-trying.  Note: " + lib + " has not been reinstalled.";

		} else {
			// The drop is a single statement with no transaction handling. An SQLException becomes
			// the returned message and is logged with its stack trace.
			try (Statement stmt = conn.createStatement()) {
				stmt.executeUpdate(dropSQL);
			} catch (SQLException ex) {
				error = "Deleting DB " + lib + " failed for reason: " + ex.getMessage();
				log.error(error, ex);
			}
		}

		return error;

	}

	/**
	 * Method which will take in a library name and remove its files from the
	 * server.
	 * 
	 * @param lib
	 * @return string empty if successful and a message if failed
	 */
	private String removeDDFromServer(String lib) {
		String error = "";
		// Five paths are removed in turn: the config XML under proddata/conf, the folder under
		// mrcclasses, and the class, versions and specs folders under the mrcjava classes
		// directory. Each delete is independent, so a missing path does not stop the rest.
		String dir = ServerProperties.mpowerProddata + "conf" + SEP + "mpower-config-" + lib + ".xml";
		deleteFromServer(dir);
		dir = ServerProperties.mpowerMrcjava + "mrcclasses" + SEP + lib;
		deleteFromServer(dir);
		dir = ServerProperties.mpowerMrcjavaClasses + lib;
		deleteFromServer(dir);
		dir = ServerProperties.mpowerMrcjavaClasses + "versions" + SEP + lib;
		deleteFromServer(dir);
		dir = ServerProperties.mpowerMrcjavaClasses + "specs" + SEP + lib;
		deleteFromServer(dir);
		return error;
	}

	/**
	 * Method which will remove all sass files associated with the dd passed
	 * into the method
	 * 
	 * @param conn
	 * @param lib
	 * @param dbType
	 * @return
	 */
	private String removeSassFilesFromDD(Connection conn, String lib, int dbType) {

		// The schema name passes through updateLibName, while the library value is bound as a
		// parameter. A row count of zero still counts as success.
		String sql = "delete from " + updateLibName(dbType, "LORBEVAN")
				+ ".SASSFILES where FILEDD = ?";
		String error = "";

		log.info("Beginning delete from SASSFILES for " + lib + "...");
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, lib);
			int ct = stmt.executeUpdate();
			log.debug(ct + " sass files deleted!");
			log.info("Delete from SASSFILES for " + lib + " successful!");

		} catch (SQLException ex) {
			error = "Failed to delete sass files";
			log.error(error, ex);
		}

		return error;
	}
	
	private String clearOldDashboardDataForDD(Connection conn, String lib, int dbType) {
		
		String DORRELIO = updateLibName(dbType, "DORRELIO");
		
		// These four tables keyed by DBDLIB are cleared one by one. The first failing statement is
		// put into the returned message and the remaining ones are skipped.
		String[] CLEAR_DASH = 
			{
				"delete from " + DORRELIO + ".DBD where DBDLIB = ?",
				"delete from " + DORRELIO + ".DBDOPTION where DBDLIB = ?",
				"delete from " + DORRELIO + ".DBDSELECT where DBDLIB = ?",
				"delete from " + DORRELIO + ".DBDSETTING where DBDLIB = ?"
			};
		
		String error = "";

		log.info("Beginning delete for " + DORRELIO + "...");
		for (String deleteSQL : CLEAR_DASH) {
			try (PreparedStatement stmt = conn.prepareStatement(deleteSQL)) {
				stmt.setString(1, lib);
				int count = stmt.executeUpdate();
				log.debug(count + " rows deleted!");
			} catch (SQLException ex) {
				error = "Failed to clear data using: " + deleteSQL;
				log.error(error, ex);
				return error;
			}
		}
		log.info("Delete of data from " + DORRELIO + " successful!");

		return error;
	}
	
	private String clearOldDocumentationDataForDD(Connection conn, String lib, int dbType) {
		
		String WELTEVAN = updateLibName(dbType, "WELTEVAN");
		
		String[] CLEAR_DOCS = 
			{
					"delete from " + WELTEVAN + ".MRCDOC2 where DOCID in (select DOCID from " + WELTEVAN + ".MRCDOC1 where DICTIONARY = ?)",
					"delete from " + WELTEVAN + ".MRCDOC1 where DICTIONARY = ?"
			};
		
		String error = "";

		log.info("Beginning delete for " + WELTEVAN + "...");
		for (String deleteSQL : CLEAR_DOCS) {
			try (PreparedStatement stmt = conn.prepareStatement(deleteSQL)) {
				stmt.setString(1, lib);
				int count = stmt.executeUpdate();
				log.debug(count + " rows deleted!");
			} catch (SQLException ex) {
				error = "Failed to clear data using: " + deleteSQL;
				log.error(error, ex);
				return error;
			}
		}
		log.info("Delete of data from " + WELTEVAN + " successful!");

		return error;
	}
	
	private String clearOldTasksDataForDD(Connection conn, String lib, int dbType) {
		
		String RALVOLIO = updateLibName(dbType, "RALVOLIO");
		
		String[] CLEAR_TASKS = 
			{
					"delete from " + RALVOLIO + ".DISTRIBUTE where WRKLIB = ?",
					"delete from " + RALVOLIO + ".JOBLIST where DICTIONARY = ?",
					"delete from " + RALVOLIO + ".SCHEDULER where DICTIONARY = ?",
			};
		
		String error = "";

		log.info("Beginning delete for " + RALVOLIO + "...");
		for (String deleteSQL : CLEAR_TASKS) {
			try (PreparedStatement stmt = conn.prepareStatement(deleteSQL)) {
				stmt.setString(1, lib);
				int count = stmt.executeUpdate();
				log.debug(count + " rows deleted!");
			} catch (SQLException ex) {
				error = "Failed to clear data using: " + deleteSQL;
				log.error(error, ex);
				return error;
			}
		}
		log.info("Delete of data from " + RALVOLIO + " successful!");

		return error;
	}
	
	private String clearOldPromotionDataForDD(Connection conn, String lib, int dbType) {
		
		String VELNEVIK = updateLibName(dbType, "VELNEVIK");
		String[] CLEAR_PROM = 
			{
					"delete from " + VELNEVIK + ".REFAPPS where PROJID in (select PROJID from "+ VELNEVIK + ".PROJECTAPP where DICTIONARY = ?)",
					"delete from " + VELNEVIK + ".PROJECTAPP where DICTIONARY = ?",
					"delete from " + VELNEVIK + ".PROJMAST where DICTIONARY = ?",
					"delete from " + VELNEVIK + ".PROMCART where DICTIONARY = ?",

			};
		
		String error = "";

		log.info("Beginning delete for " + VELNEVIK + "...");
		for (String deleteSQL : CLEAR_PROM) {
			try (PreparedStatement stmt = conn.prepareStatement(deleteSQL)) {
				stmt.setString(1, lib);
				int count = stmt.executeUpdate();
				log.debug(count + " rows deleted!");
			} catch (SQLException ex) {
				error = "Failed to clear data using: " + deleteSQL;
				log.error(error, ex);
				return error;
			}
		}
		log.info("Delete of data from " + VELNEVIK + " successful!");

		return error;
	}

	/**
	 * Method which will remove the dd passed into the method from the
	 * MRCPRDCT file
	 * 
	 * @return
	 */
	private String removeDDFromDevList(Connection conn, String lib, int dbType) {
		// Removes the library's entry from MRCPRDCT by its WRKLIB value. A failure is logged with
		// the exception and returned as a fixed message.
		String sql = "delete from " + updateLibName(dbType, "MRCAPPLLIB")
				+ ".MRCPRDCT where WRKLIB = ?";
		String error = "";

		log.info("Beginning removal of " + lib + " from MRCPRDCT...");
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, lib);
			int ct = stmt.executeUpdate();
			log.debug(ct + " rows deleted from MRCPRDCT!");
			log.info("Removal of " + lib + " from MRCPRDCT successful!");

		} catch (SQLException ex) {
			error = "Failed to delete rows from MRCPRDCT";
			log.error(error, ex);
		}
		return error;
	}

	/*
	 * Helper method which will delete file/dir when dir is passed in
	 */
	private void deleteFromServer(String dir) {
		File aFile = new File(dir);
		String error = null;
		try {
			// Directories are removed recursively through FileUtils.deleteDirectory, and anything
			// else goes through Files.delete. Files.delete throws NoSuchFileException when the
			// path does not exist, so a missing file ends up as a logged warning.
			if (aFile.isDirectory()) {
				// The prefix is set before the delete call, so the warning says which kind of
				// delete failed.
				error = "Deleting directory ";
				FileUtils.deleteDirectory(aFile);
			} else {
				error = "Deleting file ";
				Files.delete(aFile.toPath());
			}
		} catch (IOException ex) {
			log.warn(error + dir + " failed!", ex);
		}
	}

	/**
	 * Builds the SQL that drops the given library for the database type.
	 * Returns the database type as text when the type is not supported and
	 * an empty string when the type is unknown.
	 * 
	 * @param dbType
	 * @param lib
	 * @param conn
	 * @return The SQL to delete a database
	 */
	public String deleteDBSQL(int dbType, String lib, Connection conn) {
		String dropSQL;
		switch (dbType) {
		// These types share a plain drop database statement with no suffix.
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.MS_SQL_SERVER:
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.MYSQL:
			dropSQL = buildDropSQL("drop database ", lib, "", conn);
			break;
		case Platform.ORACLE_THIN:
			// Oracle holds a library as a user, so dropping that user with cascade removes its
			// objects.
			dropSQL = buildDropSQL("drop user ", lib, " cascade", conn);
			break;
		case Platform.POSTGRESQL:
			dropSQL = buildDropSQL("drop schema ", lib, " cascade", conn);
			break;
		case Platform.PROGRESS:
		case Platform.HADOOP:
			// The type number is returned as text so that deleteLib can name the unsupported
			// database.
			dropSQL = dbType + "";
			break;
		case Platform.DERBY:
			// for derby must empty db before deletion
			emptyDB(conn, lib);
			dropSQL = buildDropSQL("drop schema ", lib, " restrict", conn);
			break;
		default:
			// Unknown types give an empty string, which deleteLib reports as an unknown database.
			dropSQL = "";
			break;
		}
		return dropSQL;
	}

	/*
	 * Builds a drop statement with the library name written as an SQL
	 * identifier. Returns an empty string when the name cannot be used.
	 */
	private String buildDropSQL(String prefix, String lib, String suffix, Connection conn) {
		try (Statement stmt = conn.createStatement()) {
			// With alwaysQuote false, enquoteIdentifier leaves a simple identifier as written and
			// wraps any other name in double quotes. For example, MYLIB stays MYLIB, while my lib
			// becomes "my lib". The driver throws SQLException for a name it cannot quote.
			return prefix + stmt.enquoteIdentifier(lib, false) + suffix;
		} catch (SQLException ex) {
			log.error("Invalid library name " + lib + ": " + ex.getMessage(), ex);
			// The empty string makes deleteLib report this as an unknown database.
			return "";
		}
	}

	/**
	 * Update library name depending on the type of database.
	 * 
	 * @param dbType
	 * @param schema
	 * @return string which is the schema name
	 */
	private String updateLibName(int dbtype, String schema) {
		// For "LORBEVAN", type 8 gives "lorbevan", type 3 gives "LORBEVAN.dbo", types below 2
		// give "LORBEVAN", and any other type leaves it unchanged.
		if (dbtype == Platform.POSTGRESQL) {
			return schema.toLowerCase();
		} else if (dbtype == Platform.MS_SQL_SERVER) {
			return schema + ".dbo";
		} else if (dbtype < 2) {
			return schema.toUpperCase();
		} else {
			return schema;
		}
	}

	private void emptyDB(Connection conn, String lib) {
		Statement stmt = null;
		ResultSet rs = null;
		// The query generates SQL text from Derby's system catalogs: one ALTER TABLE ... DROP
		// CONSTRAINT per constraint and one DROP TABLE per table in the schema. Both halves match
		// on the schema name, which is bound twice.
		String generateDropSQLsString = "SELECT 'ALTER TABLE ' || S.SCHEMANAME || '.' || T.TABLENAME || "
				+ "' DROP CONSTRAINT ' || C.CONSTRAINTNAME FROM SYS.SYSCONSTRAINTS C, SYS.SYSSCHEMAS S, "
				+ "SYS.SYSTABLES T WHERE C.SCHEMAID = S.SCHEMAID AND C.TABLEID = T.TABLEID AND S.SCHEMANAME = ? "
				+ "UNION SELECT 'DROP TABLE ' || SCHEMANAME ||'.' || TABLENAME FROM SYS.SYSTABLES "
				+ "INNER JOIN SYS.SYSSCHEMAS ON SYS.SYSTABLES.SCHEMAID = SYS.SYSSCHEMAS.SCHEMAID WHERE SCHEMANAME = ?";
		try (PreparedStatement generateDropSQLs = conn.prepareStatement(generateDropSQLsString)) {
			generateDropSQLs.setString(1, lib);
			generateDropSQLs.setString(2, lib);
			rs = generateDropSQLs.executeQuery();
			stmt = conn.createStatement();
			while (rs.next()) {
				// Each generated statement is run as returned. Any failure ends the loop and is
				// logged, leaving the remaining objects in place.
				stmt.execute(rs.getString(1));
			}
		} catch (Exception ex) {
			log.error("Empty Derby DB " + lib + " failed for reason: " + ex.getMessage() + ": " + generateDropSQLsString, ex);
		} finally {
			// The result set and the plain statement are closed by hand, with close failures
			// ignored; the prepared statement is closed by the try-with-resources.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {

				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {

				}
			}
		}

	}

	private Visitor getVisitor(HttpServletRequest request, String lib) {
		HttpSession session = request.getSession();
		// The key is the given prefix followed by "ses-key-visitor". The attribute is cast without
		// a check and is null when the session lacks it.
		String sesKeyVisitor = lib + "ses-key-visitor";
		return (Visitor) session.getAttribute(sesKeyVisitor);
	}

}
