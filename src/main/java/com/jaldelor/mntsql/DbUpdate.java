/*
 * Runs the maintain-record writes. insert gets an IClientSqlBuilder from addBuilder, runs it
 * through a database-specific SqlBuilder, then executes the result with a JdbcTemplate for the
 * chosen datasource. update and delete execute SQL already held in the SqlStatement, and
 * checkDupKey looks for an existing row with the record's key. None of these methods throws: a
 * failure is logged and its message, or a configured replacement, is put in sqlstmt.error, which
 * callers must inspect. Each method stores the SQL it is about to run in sqlUsed, readable through
 * getSqlUsed; addBuilder is the hook subclasses override.
 */
package com.jaldelor.mntsql;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.SpringPreparedStatementCallback;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.MsgKey;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.Utils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Performs database update tasks for Maintain Record: add, update and delete.
 * It uses {@link SqlBuilderMnt}s to produce database SQL statements to update
 * database table(s).
 */
public class DbUpdate implements Serializable {

	private final static Logger log = LogManager.getLogger(DbUpdate.class);

	/**
	 * Last SQL text chosen by insert, update, delete or checkDupKey, kept even when execution then
	 * fails, so callers can show or log it.
	 */
	private String sqlUsed;

	/**
	 * Constructor.
	 */
	public DbUpdate() {
	}

	/**
	 * Adds a record to database. It creates an ADD sql statement using SqlBuilder
	 * and JDBC Template(j) from Spring.
	 * 
	 * @param attrmnt PageAttrGrid instance
	 * @param sqlstmt an instance of SqlStatement
	 */
	public void insert(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		// Database type and datasource come from the app config unless the session names its own
		// datasource, in which case the type is re-derived from that name so the builder matches
		// the session's database.
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		if (attrmnt.getAttr().sessionDataSource != null) {
			sessionDatasource = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(sessionDatasource);
		}
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		String datasourceType = sessionDatasource;

		String addSql = "";
		try {
			// Add record to database
			JdbcTemplate tpl = SpringStore.getJdbcTpl(datasourceType);
			
			// Goes through the overridable hook, so DbUpdate2 gets its own builder while sharing
			// everything below.
			IClientSqlBuilder addBuilder = DbUpdate.this.addBuilder(attrmnt, sqlstmt);
			
			// The builder fills sqlstmt.insertSql and, when bind variables are on, psql, types and
			// values; the library adjustments below then act on that filled statement.
			sqlbuilder.clientSql(addBuilder);
			sqlstmt.workLibrary = attrmnt._library;

			Utils.checkSessionLib(sqlstmt, attrmnt.getAttr().sessionLib, attrmnt._library);
			Utils.checkSeparateUpdateLib(sqlstmt, attrmnt.appConfigMnt.libForUpdate, attrmnt._library);
			
			int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
			SqlUtil.checkForInterface(sqlstmt, attrmnt.getAttr(), tableNameFmt, dbtype);

			addSql = sqlstmt.insertSql;
			if (attrmnt.appConfigMnt.appConfigRet.debug == 1)
				log.info("Insert data using: " + addSql);
			 
			sqlUsed = addSql; 
			String psql = sqlstmt.psql;
			// The bind path needs values set, plus psql either null or with neither marker text
			// found past its first character (indexOf of -1 or 0 passes). Because && binds tighter
			// than ||, a null psql alone lets it through.
			if (sqlstmt.values != null
					&& (psql==null || psql.indexOf("GARTANIA.")<=0 && psql.indexOf("MRCAPPLLIB")<=0) ) { // using bind variables for adding	
				int[] types = sqlstmt.types; 
				Object[] objs = sqlstmt.values;
				SpringPreparedStatementCallback spc = new SpringPreparedStatementCallback(types, objs);
				tpl.execute(psql, spc);
				log.info("Exec sql: " + psql);
			} else {
				// Without an identity column the literal INSERT is run directly. Otherwise the
				// statement is prepared with RETURN_GENERATED_KEYS so the database-assigned id can
				// be read back.
				if (attrmnt.hasIdentityCol() == false) {
					tpl.execute(addSql);
				} else {
					final String asql = addSql;
					PreparedStatementCreator psc = new PreparedStatementCreator() {
						@Override
						public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
							return connection.prepareStatement(asql, Statement.RETURN_GENERATED_KEYS);
						}

					};
					KeyHolder holder = new GeneratedKeyHolder();
					tpl.update(psc, holder);
					// A single generated key is copied to attrmnt as a long. If the driver returns
					// keys for several columns, Spring's getKey throws, and the catch below turns
					// that into sqlstmt.error.
					if (holder != null && holder.getKey() != null) {
						long autoId = holder.getKey().longValue();
						attrmnt.setGeneratedId(autoId);
					}
				}
				log.info("Exec sql: " + addSql);
			}

		} catch (Exception e) {
			// The bind text is logged only when values exist, since only then may psql have been
			// the statement run.
			if (sqlstmt.values != null)
				log.error("Bind variable sql="+sqlstmt.psql);
			log.error("sql=" + addSql, e);
			// Errors are reported through sqlstmt.error instead of being rethrown; customError may
			// replace the database text.
			sqlstmt.error = customError(attrmnt, e.getMessage());
		}
	}

	/**
	 * Creates an instance of the IClientSqlBuilder object based on
	 * MaintainRecord's add operation.
	 * 
	 * @param attrmnt
	 * @param sqlstmt
	 * @return an instance of the IClientSqlBuilder
	 */
	protected IClientSqlBuilder addBuilder(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		return new SqlBuilderAdd(attrmnt, sqlstmt);
	}

	/**
	 * Updates a record to database. It creates an UPDATE sql statement using
	 * SqlBuilderMnt and JDBC Template(j) from Spring.
	 * 
	 * @param attrmnt PageAttrGrid instance
	 * @param sqlstmt an instance of SqlStatement
	 */
	public void update(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		// A missing or blank updateSql makes update a silent no-op, with sqlUsed and sqlstmt.error
		// left untouched.
		if (sqlstmt.updateSql == null || sqlstmt.updateSql.trim().length() == 0)
			return;
		// try to update
		String datasourceType = sqlstmt.datasource;
		// The literal statement is updateSql followed directly by where, so where must carry its
		// own leading WHERE and spacing.
		String sql = sqlstmt.updateSql + sqlstmt.where;
		sqlUsed = sql;
		try {
			// Update record in the database
			JdbcTemplate tpl = SpringStore.getJdbcTpl(datasourceType);
			
			// When duplicates are not allowed, the work is handed to a connection callback from
			// UpdaterStore, and the bind and literal paths below are skipped.
			if (sqlstmt.allowDup == false) {
				AbstractConnectionCallback updCallback = UpdaterStore.getUpdater(2, sqlstmt);
				SpringStore.getJdbcTpl(datasourceType).execute(updCallback);
			} else {
				String psql = sqlstmt.psql;
				// Same bind-variable test as insert, but only the first marker text is checked.
				if (sqlstmt.values != null && (psql==null || psql.indexOf("GARTANIA.")<=0) ) { // using bind variables for update
					int[] types = sqlstmt.types;
					Object[] objs = sqlstmt.values;
					SpringPreparedStatementCallback spc = new SpringPreparedStatementCallback(
							types, objs);
					tpl.execute(psql, spc);
					log.info("Exec sql: " + psql);
				} else {
				    tpl.execute(sql);
				    log.info("Exec sql: " + sql);
				}
			}
		} catch (Exception e) {
			if (sqlstmt.values != null)
				log.error("Bind variable sql="+sqlstmt.psql);
			log.error("sql=" + sql, e);
			sqlstmt.error = customError(attrmnt, e.getMessage());
		}

	}

	/**
	 * Deletes a record in database. It creates a DELETE sql statement using
	 * SqlBuilderMnt and JDBC Template(j) from Spring.
	 * 
	 * @param attrmnt PageAttrGrid instance
	 * @param sqlstmt an instance of SqlStatement
	 */
	public void delete(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		// A missing or blank deleteSql makes delete a no-op, mirroring update.
		if (sqlstmt.deleteSql == null || sqlstmt.deleteSql.trim().length() == 0)
			return;
		// try to delete
		String datasourceType = sqlstmt.datasource;
		String sql = sqlstmt.deleteSql + sqlstmt.where;
		sqlUsed = sql;
		try {
			// delete a record
			JdbcTemplate tpl = SpringStore.getJdbcTpl(datasourceType);
			
			// Takes the same UpdaterStore callback route, with the same selector, as update when
			// duplicates are not allowed.
			if (sqlstmt.allowDup == false) {
				AbstractConnectionCallback updCallback = UpdaterStore.getUpdater(2, sqlstmt);
				SpringStore.getJdbcTpl(datasourceType).execute(updCallback);
			} else {
				// delete a record
				String psql = sqlstmt.psql;
				if (sqlstmt.values != null && (psql==null || psql.indexOf("GARTANIA.")<=0) ) { // using bind variables for delete
					int[] types = sqlstmt.types;
					Object[] objs = sqlstmt.values;
					SpringPreparedStatementCallback spc = new SpringPreparedStatementCallback(types, objs);
					tpl.execute(psql, spc);
					log.info("Exec sql: " + psql);
				} else {
				    tpl.execute(sql);
				    log.info("Exec sql: " + sql);
				}
			}
		} catch (Exception e) {
			if (sqlstmt.values != null)
				log.error("Bind variable sql="+sqlstmt.psql);
			log.error("sql=" + sql, e);
			sqlstmt.error = customError(attrmnt, e.getMessage());
		}

	}

	/**
	 * Checks if there is primary file record with duplicate key. If there is it
	 * sets sqlstmt's error with the appropriate message.
	 * 
	 * @param attrmnt PageAttrGrid instance
	 * @param sqlstmt an instance of SqlStatement
	 */
	public void checkDupKey(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		// Resolves the database type and datasource exactly as insert does, so the lookup runs
		// where the add would.
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		if (attrmnt.getAttr().sessionDataSource != null) {
			sessionDatasource = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(sessionDatasource);
		}
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		// The check builder writes its lookup query into sqlstmt.updateSql, which is read below as
		// the query to run.
		IClientSqlBuilder checkBuilder = new SqlBuilderCheckRecordByKey(attrmnt, sqlstmt);
		sqlbuilder.clientSql(checkBuilder);
		sqlstmt.workLibrary = attrmnt.getWorkLib();
		
		int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt, attrmnt.getAttr(), tableNameFmt, dbtype);

		String datasourceType = sessionDatasource;
		String checkSql = sqlstmt.updateSql;
		sqlUsed = checkSql;
		try {
			JdbcTemplate tpl = SpringStore.getJdbcTpl(datasourceType);
			List result = tpl.queryForList(checkSql);
			// Any returned row means the key is taken: sqlstmt.error gets the localized
			// record-already-exists message. An empty result leaves error unchanged.
			if (result != null && result.size() > 0) {
				String msgkey = "record-already-exists";
				sqlstmt.error = MsgKey.message(msgkey, null, attrmnt.mrcMsg.getMessages());
			}
		} catch (Exception e) {
			log.error("checkSql=" + checkSql, e);
			sqlstmt.error = customError(attrmnt, e.getMessage());
		}
	}
	
	/**
	 * Returns the raw database message unless common config says to suppress SQL messages, in
	 * which case the configured generic text is returned instead; with no common config the raw
	 * text is kept.
	 */
	private String customError(PageAttrGrid attrmnt, String sqlerr) {
		String sqlerr0 = sqlerr;
		CommonConfig cc = attrmnt.appConfigMnt.commConfig;
		if (cc !=null && cc.getSuppressSqlMsg() == CommonConfig.SUPPRESS_SQL_MSG_YES) {
			sqlerr0 = cc.getMsgForSqlError();
		}
		return sqlerr0;
	}

	public String getSqlUsed() {
		return sqlUsed;
	}

}
