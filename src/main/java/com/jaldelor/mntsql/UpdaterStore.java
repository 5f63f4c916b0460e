/*
 * Chooses the connection callback that writes a maintenance change: action 1 gets an insert
 * callback, and any other action gets an update callback.
 */
package com.jaldelor.mntsql;

import com.jaldelor.sqlstmt.SqlStatement;
import mrc.common.Platform;

public class UpdaterStore
{
	private UpdaterStore() {}

	/**
	 *
	 * @param updAction int value. 1 = insert; any other value = update
	 * @param sqlstmt SqlStatement
	 * @return AbstractConnectionCallback
	 */
	public static AbstractConnectionCallback getUpdater(int updAction, SqlStatement sqlstmt) {
		if (updAction == 1) {
			return new AddConnCallback(sqlstmt);
		}
		AbstractConnectionCallback updater = null;
		int dbtype = sqlstmt.getDbtype();
		// Every database type, listed or not, gets the same update callback.
		switch (dbtype) {
			case Platform.DB2_OS400_LOCAL_ACCESS:
			case Platform.DB2_OS400_CLIENT_ACCESS:
			case Platform.DB2_WINDOWS_NET:
				updater = new UpdateConnCallback(sqlstmt);
			break;
			default:
				updater = new UpdateConnCallback(sqlstmt);
			break;
		}
		return updater;
	}

}
