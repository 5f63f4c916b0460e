/*
 * Keeps one row of OAuth2 tokens per key in a library's MRCSEC9 table and encrypts the access and
 * refresh tokens with TripleDES under a key taken from runtime properties. There are two sets of
 * store, retrieve and delete methods: one works on an open JDBC Connection and finds the database
 * type from its metadata, the other takes a datasource name and uses a JdbcTemplate from
 * SpringStore. The deprecated WithConnection wrappers open and close a connection from
 * MrcConnection around the first set. Both sets qualify the table through table() and share
 * encryptToken and decryptToken, so rows written by one set use the same format the other reads.
 * Errors are logged and returned as false or null instead of being thrown.
 */
package com.jaldelor.oauth2;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.runtime.status.DatasourceStatus;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcServletConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/*
 * Class Name :OAuth2TokenStore
 * Function :Service class to store and retrieve OAuth2 tokens in/from the MRCSEC9 table
 * Description: This class provides methods to manage OAuth2 tokens in the database using Spring JdbcTemplate.
 *              Tokens are encrypted using TripleDES before storage and decrypted when reading.
 */
public class OAuth2TokenStore {
	private static final Logger log = LogManager.getLogger(OAuth2TokenStore.class);
	/**
	 * This property is looked up in AppRuntimeProperties every time a token is encrypted or
	 * decrypted.
	 */
	private static final String ENCRYPTION_KEY_PROPERTY = "oauth2.encryption.key";
	/**
	 * This value is used whenever the property is unset or blank; a row can only be decrypted
	 * under the same key it was encrypted with.
	 */
	private static final String DEFAULT_ENCRYPTION_KEY = "CHANGE_ME_OAUTH2_DEFAULT_KEY";

	// MRCSEC9 table constants
	private static final String TABLE_NAME = "MRCSEC9";
	/**
	 * OAUTH_ID holds the record key, which the servlet fills with the authentication method name;
	 * every lookup, update and delete matches on this column.
	 */
	private static final String COL_KEY = "OAUTH_ID";
	private static final String COL_ACCESS_TOKEN = "ACCESS_TOKEN";
	/**
	 * Both expiry columns hold epoch milliseconds, written and read as long.
	 */
	private static final String COL_ACCESS_TOKEN_EXPIRY = "ACCESS_TOKEN_EXPIRY";
	private static final String COL_REFRESH_TOKEN = "REFRESH_TOKEN";
	private static final String COL_REFRESH_TOKEN_EXPIRY = "REFRESH_TOKEN_EXPIRY";
	
	/**
	 * RowMapper for OAuth2TokenRecord
	 * Maps ResultSet rows to OAuth2TokenRecord objects
	 */
	private static final RowMapper<OAuth2TokenRecord> TOKEN_ROW_MAPPER = (rs, rowNum) -> {
		// Used only by the JdbcTemplate retrieveTokens. Unlike the Connection version, a null or
		// empty token column leaves that field as the no-arg constructor set it, and a decryption
		// failure keeps the stored text instead of failing the whole read.
		OAuth2TokenRecord record = new OAuth2TokenRecord();
		record.setKey(rs.getString(COL_KEY));

		// Decrypt the tokens after reading from database
		// If decryption fails (e.g., token was stored in plain text), use as-is
		String accessToken = rs.getString(COL_ACCESS_TOKEN);
		String refreshToken = rs.getString(COL_REFRESH_TOKEN);

		if (accessToken != null && !accessToken.isEmpty()) {
			try {
				record.setAccessToken(decryptToken(accessToken));
			} catch (Exception e) {
				log.warn("Failed to decrypt access token (may be plain text), using as-is: " + e.getMessage());
				record.setAccessToken(accessToken);
			}
		}

		if (refreshToken != null && !refreshToken.isEmpty()) {
			try {
				record.setRefreshToken(decryptToken(refreshToken));
			} catch (Exception e) {
				log.warn("Failed to decrypt refresh token (may be plain text), using as-is: " + e.getMessage());
				record.setRefreshToken(refreshToken);
			}
		}

		// getLong returns 0 for SQL NULL, so a missing expiry reads as epoch 0, a time that is
		// already past.
		record.setAccessTokenExpiry(rs.getLong(COL_ACCESS_TOKEN_EXPIRY));
		record.setRefreshTokenExpiry(rs.getLong(COL_REFRESH_TOKEN_EXPIRY));
		return record;
	};

	/*
	 * Method Name :getEncryptionKey
	 * Function :Get the encryption key from properties or use default
	 */
	private static String getEncryptionKey() {
		// The key is not cached, so a changed property applies from the next call, and the warning
		// repeats on every call while the property is missing.
		String key = AppRuntimeProperties.getProperty(ENCRYPTION_KEY_PROPERTY);
		if (key == null || key.trim().isEmpty()) {
			log.warn("OAuth2 encryption key not found in properties, using default key. " +
					"For production, set " + ENCRYPTION_KEY_PROPERTY + " in mrc-runtime.properties");
			return DEFAULT_ENCRYPTION_KEY;
		}
		return key;
	}

	/*
	 * Method Name :encryptToken
	 * Function :Encrypt a token using TripleDES
	 */
	private static String encryptToken(String token) throws Exception {
		// A null or empty token is stored as "", with no ciphertext; decryptToken mirrors this, so
		// a null refresh token stored here reads back as "", not null.
		if (token == null || token.isEmpty()) {
			return "";
		}
		// A new TripleDES object is built on every call, using the key that is current at that
		// moment.
		TripleDES encryptor = new TripleDES(getEncryptionKey());
		return encryptor.encrypt(token);
	}

	/*
	 * Method Name :decryptToken
	 * Function :Decrypt a token using TripleDES
	 */
	private static String decryptToken(String encryptedToken) throws Exception {
		if (encryptedToken == null || encryptedToken.isEmpty()) {
			return "";
		}
		TripleDES encryptor = new TripleDES(getEncryptionKey());
		return encryptor.decrypt(encryptedToken);
	}

	/** MRCSEC9 of the library: SQL Server keeps a library's tables in its schema dbo. */
	private static String table(String library, String datasource) {
		// Here the database type comes from the datasource name, whereas the overload below asks
		// the open connection.
		return DatasourceStatus.getQualifiedTable(TABLE_NAME, library, DbTypes.dbType(datasource));
	}

	private static String table(String library, Connection connection) {
		// MYSQL is the default, and only a product name containing "SQL Server" switches to
		// MS_SQL_SERVER; if reading the metadata fails, the failure is logged and MYSQL is kept.
		int dbType = DbTypes.MYSQL;
		try {
			if (connection.getMetaData().getDatabaseProductName().contains("SQL Server")) dbType = DbTypes.MS_SQL_SERVER;
		} catch (SQLException e) {
			log.warn("database of the connection unknown: " + e.getMessage());
		}
		return DatasourceStatus.getQualifiedTable(TABLE_NAME, library, dbType);
	}

	/*
	 * Method Name :storeTokens
	 * Function :Store OAuth2 tokens in the MRCSEC9 table
	 * Input :Connection connection - database connection
	 * 		 String library - library name to build fully qualified table name
	 *       OAuth2TokenRecord tokenRecord - token information to store
	 * Output :boolean - true if successful, false otherwise
	 */
	public static boolean storeTokens(Connection connection, String library, OAuth2TokenRecord tokenRecord) {
		// Build the upsert statement (INSERT ... ON DUPLICATE KEY UPDATE)
		String sql = "INSERT INTO " + table(library, connection) + " (" +
				COL_KEY + ", " + COL_ACCESS_TOKEN + ", " + COL_ACCESS_TOKEN_EXPIRY + ", " +
				COL_REFRESH_TOKEN + ", " + COL_REFRESH_TOKEN_EXPIRY + ") " +
				"VALUES (?, ?, ?, ?, ?) " +
				"ON DUPLICATE KEY UPDATE " +
				COL_ACCESS_TOKEN + " = VALUES(" + COL_ACCESS_TOKEN + "), " +
				COL_ACCESS_TOKEN_EXPIRY + " = VALUES(" + COL_ACCESS_TOKEN_EXPIRY + "), " +
				COL_REFRESH_TOKEN + " = VALUES(" + COL_REFRESH_TOKEN + "), " +
				COL_REFRESH_TOKEN_EXPIRY + " = VALUES(" + COL_REFRESH_TOKEN_EXPIRY + ")";

		// The upsert overwrites an existing row with the same OAUTH_ID in one statement, with
		// VALUES(col) meaning the value this insert tried to write. Encryption runs inside the
		// try, so an encryption failure also returns false.
		try (PreparedStatement stmt = connection.prepareStatement(sql)) {
			// Encrypt tokens before storing
			String encryptedAccessToken = encryptToken(tokenRecord.getAccessToken());
			String encryptedRefreshToken = encryptToken(tokenRecord.getRefreshToken());

			stmt.setString(1, tokenRecord.getKey());
			stmt.setString(2, encryptedAccessToken);
			stmt.setLong(3, tokenRecord.getAccessTokenExpiry());
			stmt.setString(4, encryptedRefreshToken);
			stmt.setLong(5, tokenRecord.getRefreshTokenExpiry());

			// Any positive count is treated as success; zero means the statement changed nothing.
			int rowsAffected = stmt.executeUpdate();
			log.info("Stored OAuth2 tokens for key: " + tokenRecord.getKey() + " (rows affected: " + rowsAffected + ")");
			return rowsAffected > 0;
		} catch (Exception e) {
			log.error("Error storing OAuth2 tokens for key: " + tokenRecord.getKey(), e);
			return false;
		}
	}
	
	/*
	 * Method Name :retrieveTokens
	 * Function :Retrieve OAuth2 tokens from the MRCSEC9 table
	 * Input :Connection connection - database connection
	 * 		 String library - library name to build fully qualified table name
	 *       String key - authentication method name (unique key)
	 * Output :OAuth2TokenRecord - token information, or null if not found
	 */
	public static OAuth2TokenRecord retrieveTokens(Connection connection, String library, String key) {
		String sql = "SELECT " + COL_KEY + ", " + COL_ACCESS_TOKEN + ", " + COL_ACCESS_TOKEN_EXPIRY + ", " +
				COL_REFRESH_TOKEN + ", " + COL_REFRESH_TOKEN_EXPIRY +
				" FROM " + table(library, connection) +
				" WHERE " + COL_KEY + " = ?";

		try (PreparedStatement stmt = connection.prepareStatement(sql)) {
			stmt.setString(1, key);

			try (ResultSet rs = stmt.executeQuery()) {
				// Only the first matching row is read, because the key is treated as unique.
				if (rs.next()) {
					OAuth2TokenRecord record = new OAuth2TokenRecord();
					record.setKey(rs.getString(COL_KEY));

					// Decrypt the tokens after reading from database
					String encryptedAccessToken = rs.getString(COL_ACCESS_TOKEN);
					String encryptedRefreshToken = rs.getString(COL_REFRESH_TOKEN);

					// Unlike TOKEN_ROW_MAPPER, a decryption failure here throws into the catch, so
					// it is logged as an error and returns null, just like a missing row.
					record.setAccessToken(decryptToken(encryptedAccessToken));
					record.setAccessTokenExpiry(rs.getLong(COL_ACCESS_TOKEN_EXPIRY));
					record.setRefreshToken(decryptToken(encryptedRefreshToken));
					record.setRefreshTokenExpiry(rs.getLong(COL_REFRESH_TOKEN_EXPIRY));

					log.debug("Retrieved OAuth2 tokens for key: " + key);
					return record;
				}
			}
		} catch (Exception e) {
			log.error("Error retrieving OAuth2 tokens for key: " + key, e);
		}

		// This line is also reached after a caught exception, so the "not found" debug message
		// follows the error log in that case.
		log.debug("No OAuth2 tokens found for key: " + key);
		return null;
	}
	
	/*
	 * Method Name :deleteTokens
	 * Function :Delete OAuth2 tokens from the MRCSEC9 table
	 * Input :Connection connection - database connection
	 * 		 String library - library name to build fully qualified table name
	 *       String key - authentication method name (unique key)
	 * Output :boolean - true if successful, false otherwise
	 */
	public static boolean deleteTokens(Connection connection, String library, String key) {
		String sql = "DELETE FROM " + table(library, connection) + " WHERE " + COL_KEY + " = ?";

		// Only SQLException is caught here; zero matched rows returns false, the same as an error.
		try (PreparedStatement stmt = connection.prepareStatement(sql)) {
			stmt.setString(1, key);
			int rowsAffected = stmt.executeUpdate();
			log.info("Deleted OAuth2 tokens for key: " + key + " (rows affected: " + rowsAffected + ")");
			return rowsAffected > 0;
		} catch (SQLException e) {
			log.error("Error deleting OAuth2 tokens for key: " + key, e);
			return false;
		}
	}

	// ========================================================================
	// Spring JdbcTemplate Implementation - Recommended Approach
	// ========================================================================

	/*
	 * Method Name :storeTokens (Spring JdbcTemplate version)
	 * Function :Store OAuth2 tokens in the MRCSEC9 table using Spring JdbcTemplate
	 * Input :String library - library name for table prefix
	 *       OAuth2TokenRecord tokenRecord - token information to store
	 *       String datasource - datasource name
	 * Output :boolean - true if successful, false otherwise
	 * Description: This is a Spring-based implementation. 
	 */
	public static boolean storeTokens(String library, OAuth2TokenRecord tokenRecord, String datasource) {
		// Stores in two steps, a COUNT then an UPDATE or an INSERT, using only plain SQL that does
		// not depend on the database type.
		try {
			JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasource);

			// Encrypt tokens before storing
			String encryptedAccessToken = encryptToken(tokenRecord.getAccessToken());
			String encryptedRefreshToken = encryptToken(tokenRecord.getRefreshToken());

			// First check if record exists
			String selectSql = "SELECT COUNT(*) FROM " + table(library, datasource) + " WHERE " + COL_KEY + " = ?";
			// A null count is treated the same as zero, which leads to the INSERT branch.
			Integer count = jdbcTemplate.queryForObject(selectSql, Integer.class, tokenRecord.getKey());

			int rowsAffected;
			// The update rewrites all four token and expiry columns and leaves OAUTH_ID unchanged.
			if (count != null && count > 0) {
				// UPDATE existing record
				String updateSql = "UPDATE " + table(library, datasource) + " SET " +
					COL_ACCESS_TOKEN + " = ?, " + COL_ACCESS_TOKEN_EXPIRY + " = ?, " +
					COL_REFRESH_TOKEN + " = ?, " + COL_REFRESH_TOKEN_EXPIRY + " = ? " +
					"WHERE " + COL_KEY + " = ?";

				rowsAffected = jdbcTemplate.update(updateSql,
					encryptedAccessToken,
					tokenRecord.getAccessTokenExpiry(),
					encryptedRefreshToken,
					tokenRecord.getRefreshTokenExpiry(),
					tokenRecord.getKey()
				);
				log.info("Updated OAuth2 tokens for key: " + tokenRecord.getKey());
			} else {
				// INSERT new record
				String insertSql = "INSERT INTO " + table(library, datasource) + " (" +
					COL_KEY + ", " + COL_ACCESS_TOKEN + ", " + COL_ACCESS_TOKEN_EXPIRY + ", " +
					COL_REFRESH_TOKEN + ", " + COL_REFRESH_TOKEN_EXPIRY + ") " +
					"VALUES (?, ?, ?, ?, ?)";

				rowsAffected = jdbcTemplate.update(insertSql,
					tokenRecord.getKey(),
					encryptedAccessToken,
					tokenRecord.getAccessTokenExpiry(),
					encryptedRefreshToken,
					tokenRecord.getRefreshTokenExpiry()
				);
				log.info("Inserted new OAuth2 tokens for key: " + tokenRecord.getKey());
			}

			return rowsAffected > 0;

		} catch (Exception e) {
			log.error("Error storing OAuth2 tokens for key: " + tokenRecord.getKey(), e);
			return false;
		}
	}

	/*
	 * Method Name :retrieveTokens (Spring JdbcTemplate version)
	 * Function :Retrieve OAuth2 tokens from the MRCSEC9 table using Spring JdbcTemplate
	 * Input :String library - library name for table prefix
	 *       String key - authentication method name (unique key)
	 *       String datasource - datasource name
	 * Output :OAuth2TokenRecord - token information, or null if not found
	 * Description: This is a Spring-based implementation.
	 */
	public static OAuth2TokenRecord retrieveTokens(String library, String key, String datasource) {
		// queryForObject throws EmptyResultDataAccessException when no row matches, which is
		// mapped to null with a debug log; more than one matching row throws a different
		// exception, which the general catch logs as an error.
		try {
			JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasource);

			String sql = "SELECT " + COL_KEY + ", " + COL_ACCESS_TOKEN + ", " + COL_ACCESS_TOKEN_EXPIRY + ", " +
				COL_REFRESH_TOKEN + ", " + COL_REFRESH_TOKEN_EXPIRY +
				" FROM " + table(library, datasource) +
				" WHERE " + COL_KEY + " = ?";

			OAuth2TokenRecord record = jdbcTemplate.queryForObject(sql, TOKEN_ROW_MAPPER, key);
			log.debug("Retrieved OAuth2 tokens for key: " + key);
			return record;

		} catch (EmptyResultDataAccessException e) {
			log.debug("No OAuth2 tokens found for key: " + key);
			return null;
		} catch (Exception e) {
			log.error("Error retrieving OAuth2 tokens for key: " + key, e);
			return null;
		}
	}

	/*
	 * Method Name :deleteTokens (Spring JdbcTemplate version)
	 * Function :Delete OAuth2 tokens from the MRCSEC9 table using Spring JdbcTemplate
	 * Input :String library - library name for table prefix
	 *       String key - authentication method name (unique key)
	 *       String datasource - datasource name
	 * Output :boolean - true if successful, false otherwise
	 * Description: This is a Spring-based implementation.
	 */
	public static boolean deleteTokens(String library, String key, String datasource) {
		// Returns false both when no row matched the key and when the delete failed.
		try {
			JdbcTemplate jdbcTemplate = SpringStore.getJdbcTpl(datasource);
			String sql = "DELETE FROM " + table(library, datasource) + " WHERE " + COL_KEY + " = ?";
			int rowsAffected = jdbcTemplate.update(sql, key);
			log.info("Deleted OAuth2 tokens for key: " + key + " (rows affected: " + rowsAffected + ")");
			return rowsAffected > 0;
		} catch (Exception e) {
			log.error("Error deleting OAuth2 tokens for key: " + key, e);
			return false;
		}
	}

	/*
	 * Method Name :getDatasource (Helper method)
	 * Function :Get datasource from library name (simplified version)
	 * Input :String libName - library name
	 * Output :String - datasource name
	 * Description: This is a simplified helper method that reads datasource from servlet config.
	 *              For web servlet contexts, prefer using AuthCheck.getDatasource() with ServletContext.
	 */
	public static String getDatasource(String lib) {
		// Reads Others.datasource[@value] from the library's configuration under
		// CheckEmbedded.mPowerLoc, passing "" as the fallback value; the result can be passed as
		// the datasource argument of the JdbcTemplate methods.
		MrcServletConfig servletConfig = new MrcServletConfig();
		String appLoc = CheckEmbedded.appLocation(CheckEmbedded.mPowerLoc,lib) + File.separator;
		return servletConfig.propertyValue(appLoc, "Others.datasource[@value]", "");
	}
	
	// ========================================================================
	// Deprecated Methods - Backward Compatibility (Use Spring JdbcTemplate instead)
	// ========================================================================

	/*
	 * Method Name :storeTokensWithConnection (Deprecated)
	 * Function :Store OAuth2 tokens using direct connection (deprecated - use Spring JdbcTemplate version)
	 * Description: Kept for backward compatibility. Use storeTokens(String, OAuth2TokenRecord, String) instead.
	 */
	@Deprecated
	public static boolean storeTokensWithConnection(String library, OAuth2TokenRecord tokenRecord, String datasource) {
		// The wrapper owns the connection and closes it after the inner call; the Connection
		// overloads never close what they are given.
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			return storeTokens(conn, library, tokenRecord);
		} catch (Exception e) {
			log.error("Error getting database connection to store tokens", e);
			return false;
		}
	}

	/*
	 * Method Name :retrieveTokensWithConnection (Deprecated)
	 * Function :Retrieve OAuth2 tokens using direct connection (deprecated - use Spring JdbcTemplate version)
	 * Description: Kept for backward compatibility. Use retrieveTokens(String, String, String) instead.
	 */
	@Deprecated
	public static OAuth2TokenRecord retrieveTokensWithConnection(String library, String key, String datasource) {
		// A failure to obtain the connection returns null, the same result as a missing row.
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			return retrieveTokens(conn, library, key);
		} catch (Exception e) {
			log.error("Error getting database connection to retrieve tokens", e);
			return null;
		}
	}

	/*
	 * Method Name :deleteTokensWithConnection (Deprecated)
	 * Function :Delete OAuth2 tokens using direct connection (deprecated - use Spring JdbcTemplate version)
	 * Description: Kept for backward compatibility. Use deleteTokens(String, String, String) instead.
	 */
	@Deprecated
	public static boolean deleteTokensWithConnection(String library, String key, String datasource) {
		// Gets and closes a connection the same way as the two wrappers above, and returns false
		// when the connection cannot be obtained.
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			return deleteTokens(conn, library, key);
		} catch (Exception e) {
			log.error("Error getting database connection to delete tokens", e);
			return false;
		}
	}

	// ========================================================================
	// Test/Debug Main Method
	// ========================================================================

	/**
	 * Test method ONLY - NOT for production use
	 * Demonstrates token decryption functionality for development/debugging purposes
	 */
	public static void main(String[] args) {
        String token = "gXeu2GpMvIYILC57Tl4nOFRnI+CW3ebUO5uw6+SN1kxzfwUwWvRcS30SjXkh+2gQTvX4nI0uufPaj04xXQmRj1NRnkE9KlYn8EKYMUi/PdfY1U4V755hxgRbKfs0dlP/A0c4uSJaI/bNqanNFVSzhGFumn+RgaTqPufiRp+nRAw1fZFpvL3vTojnhX9G+RhtkzXl0r9ihwhF0hJWEdCKUSvLK6Isv3haoLy7Z6obi8aFGYEvMBDTW6LZ19uqGMgAgkPGo9fMW1bgUO4F1w6y/P8ycsOnLl45QtLRBd0OAsu9o5r5JJlh3mBj7CBpDDaoJMnBzGrLYno=";

        // Decrypts the fixed ciphertext with whatever key getEncryptionKey returns and prints the
        // result; any failure is rethrown unchecked, so the run ends with a stack trace.
        try {
            String decoded = decryptToken(token);
            System.out.println(decoded);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
