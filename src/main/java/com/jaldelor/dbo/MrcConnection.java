/*
 * Hands out JDBC connections from datasources looked up by name: getConnection uses SpringStore
 * and lets SQLException through, while getConnectionRuntime uses SpringStoreRuntime and returns
 * null when the datasource is missing or any step throws.
 */
package com.jaldelor.dbo;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class MrcConnection {
	public static Connection getConnection(String datasourceType) throws SQLException {
		 DataSource ds = SpringStore.getDataSource(datasourceType);
		 return ds.getConnection();
	}
	
	public static Connection getConnectionRuntime(String datasourceType) throws SQLException {
		try {
			DataSource ds = SpringStoreRuntime.getDataSource(datasourceType);
			if (ds==null) {
				return null;
			}
			return ds.getConnection();	
		}catch(Exception e) {
			
		}
		return null;
	}

}
