/*
 * DBCP BasicDataSource whose password setter passes values through
 * PropertyManager.checkEnvironmentVariables, plus a static lookup of a datasource bean by name in
 * the SpringStore context.
 */
package com.jaldelor.dbo;

import com.jaldelor.configs.PropertyManager;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class MrcDataSource extends BasicDataSource{

	public MrcDataSource() {
		super();
	}
	
	/**
	 * The datasourceType is the bean name of the datasource.
	 */
	public static DataSource getDataSource(String datasourceType) {
		String dsName = datasourceType;
		return (DataSource) SpringStore.instance().getBean(dsName);		
	}

	@Override
	public synchronized void setPassword(String password) {
		// A null password is ignored, leaving any earlier one in place.
		if (password==null) {
			return;
		}
		super.setPassword(PropertyManager.checkEnvironmentVariables(password));
	}
	
}
