/*
 * Common contract for builders that create or fill in a SqlStatement from the given database
 * settings.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.sqlstmt.SqlStatement;

public interface IClientSqlBuilder {

	SqlStatement getSql(DbSpecifics dbSpecific);

}
