/*
 * Variant of DbUpdate whose insert builds its statement with SqlBuilderAdd2 by overriding the
 * addBuilder hook, while update, delete and duplicate-key checks are inherited unchanged.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;

/**
 * A class for DbUpdate when there is new column's value to add or update.
 */
public class DbUpdate2 extends DbUpdate {

	/**
	 * Creates an instance of the IClientSqlBuilder object based on MaintainRecord's
	 * add2 operation.
	 * 
	 * @see com.jaldelor.mntsql.DbUpdate#addBuilder(com.jaldelor.mnt.PageAttrGrid,
	 *      com.jaldelor.sqlstmt.SqlStatement)
	 */
	@Override
	protected IClientSqlBuilder addBuilder(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		return new SqlBuilderAdd2(attrmnt, sqlstmt);
	}

}
