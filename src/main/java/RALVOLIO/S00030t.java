/*
 * Runs queryInsert on its own S00030s instance in the background thread that doGet starts. Before
 * that, it copies the database date and timestamp patterns from the configuration into every
 * AppField.
 */
package RALVOLIO;

import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

/**
 * Runs the S00030 summary query and insert in the background.
 */
class S00030t implements Runnable
{
	private List appfields;
	private PageAttrRpt attr;
	private SqlStatement sqlstmt;
	AppConfigSum _appConfig;
	
	public S00030t(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, AppConfigSum _appConfig)
	{
		this.appfields = appfields; this.attr = attr; this.sqlstmt = sqlstmt; this._appConfig = _appConfig;
	}
	
    @Override
    public void run()
    {
		S00030s app = new S00030s();
		int n = appfields.size();
		for (int i=0; i<n; i++)
		{
			AppField fld = (AppField) appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
		}
		// The new instance is given the caller's _appConfig before queryInsert uses it.
		app._appConfig = _appConfig;
		app.queryInsert(appfields, attr, sqlstmt);
    }
}
