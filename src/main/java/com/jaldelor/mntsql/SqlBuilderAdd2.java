/*
 * Adjusts an autoseq field's value during an add. The value is parsed, then
 * SqlBuilderCheckAutoseq2 builds a MAX query for the column through the factory's clientSql
 * callback. That query runs on the session or configured data source, and the value becomes max
 * plus interval when checkDupKey reports an error. Non-autoseq fields and unparseable values come
 * back unchanged.
 */
package com.jaldelor.mntsql;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.Utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.IncorrectResultSizeDataAccessException;

public class SqlBuilderAdd2 extends SqlBuilderAdd implements IClientSqlBuilder {
	private static final Logger log = LogManager.getLogger(SqlBuilderAdd2.class);
	private SqlStatement sqlstmt;

	public SqlBuilderAdd2(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		super(attrmnt, sqlstmt);
	}

	@Override
	protected String bumpAutoseq(AppFieldMnt appfld, String fvalue) {
		if (!appfld.isAutoseqField()) {
			return fvalue;
		}
		// A null or empty value is parsed as 0, so it ends as 1 unless it is replaced.
		fvalue = (fvalue != null && !fvalue.isEmpty() ? fvalue : "0");
		long inputValue = 0;
		try {
			// Decimal text is truncated, e.g. "12.9" gives 12.
			if (fvalue.contains(".")) {
				double t = Double.parseDouble(fvalue);
				inputValue = (long) t;
			} else {
				inputValue = Long.parseLong(fvalue.trim());
			}
		} catch (Exception e) {
			return fvalue;
		}
		appfld.getAutoSeqSQL();
		String newSeq = fvalue;
		// build the check SQL with SqlBuilderCheckAutoseq2
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		// A session data source overrides both the database type and the data source whose JDBC
		// template runs the query.
		if (attrmnt.getAttr().sessionDataSource != null) {
			sessionDatasource = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(sessionDatasource);
		}
		SqlStatement sqlstmt = new SqlStatement(dbtype);
		sqlstmt.workLibrary = attrmnt._library;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		IClientSqlBuilder checkBuilder = new SqlBuilderCheckAutoseq2(attrmnt, sqlstmt, appfld);
		sqlbuilder.clientSql(checkBuilder); // not execute
		Utils.checkSessionLib(sqlstmt, attrmnt.getAttr().sessionLib, sqlstmt.workLibrary);
		int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt, attrmnt.getAttr(), tableNameFmt, dbtype);

		// execute for max
		String checkSql = sqlstmt.updateSql;
		String ds = sessionDatasource;
		try {
			long interval = MntUtil.autoseqInterval(appfld.getAppField().desc);
			String sqlmax = sqlstmt.deleteSql;
			// When no single row comes back, IncorrectResultSizeDataAccessException returns the
			// input as is; other failures are only logged and keep the parsed value.
			long dbMax = SpringStore.getJdbcTpl(ds).queryForObject(sqlmax, Long.class);
			// Example: a max of 40 with an interval of 10 gives 50.
			long nextVal = dbMax + interval;
			// on duplicate key use max+interval
			SqlStatement sqlstmt2 = new SqlStatement(dbtype);
			DbUpdate dbUpdate = new DbUpdate();
			dbUpdate.checkDupKey(attrmnt, sqlstmt2);
			if (sqlstmt2.error != null) {
				inputValue = nextVal;
			}
		}
		catch (IncorrectResultSizeDataAccessException ex) {
			return fvalue;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		// Zero, including the empty-input default, is raised to 1.
		if (inputValue == 0)
			inputValue = 1;
		newSeq = "" + inputValue;
		return newSeq;
	}

}
