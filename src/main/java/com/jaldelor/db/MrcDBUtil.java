/*
 * Names used by the stores. The folder name for the file store is under the application folder,
 * and the store names are passed as storeName.
 */
package com.jaldelor.db;

public class MrcDBUtil {
	/**
	 * MrcDataStore.checkFile appends this directly to CheckEmbedded.mrcJavaFolder.
	 */
	public static final String DEFAULT_DB_LOC = "mrcdb";
	public static final String DEFAULT_DB = DEFAULT_DB_LOC + ".db";
	
	public static final String SAVED_DASHBOARDS = "dashboard";
	public static final String SAVED_SEARCHES = "saved-search";
	public static final String SAVED_ANALYTICS = "analytics";
	public static final String SAVED_DX_DASHBOARDS = "dxdashboard";
	public static final String SAVED_DX_DASHBOARDS_VUE = "dxdashboard-vue";
	public static final String DASHBOARD_HTML_SES = "dx-dashboard-file";


}
