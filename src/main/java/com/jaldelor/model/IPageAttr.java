/*
 * Contract a page exposes for building SQL and rendering: its fields, tables, joins, where
 * clauses, locale, user privileges and data source.
 */
package com.jaldelor.model;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.UserSessionPrivileges;

import java.util.List;

public interface IPageAttr {
	public List appFields();
	public List sqlFiles();
	public String[] sqlJoins();
	public String[][] sqlWhereArrary();
	public String sqlJoinType();
	public String[] sqlJoinTypes();
	public boolean isCaseSensitive();
	public String getLocale();
	public LocaleMsg getLocaleMsg();
	public UserSessionPrivileges privileges();
	public List<AppField> getAppfields();
	public int getRemoveQuotesSql();
	/**
	 * Implementors that don't override this supply no config and return null.
	 */
	public default CommonConfig getConfig(){
		return null;
	};
	public String getSessionDataSource();
	
}
