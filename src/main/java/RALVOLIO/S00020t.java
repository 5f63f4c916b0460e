/*
 * Background task that copies the configured database date and timestamp patterns onto every
 * field, then runs the summary query-and-insert on a fresh S00020s instance; doGet creates it and
 * starts it on a new thread once the prompt keys pass validation.
 */
package RALVOLIO;

import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

class S00020t implements Runnable {
  private List appfields;
  private PageAttrRpt attr;
  private SqlStatement sqlstmt;
  AppConfigSum _appConfig;

  @SuppressWarnings("rawtypes")
  public S00020t(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, AppConfigSum _appConfig) {
    this.appfields = appfields;
    this.attr = attr;
    this.sqlstmt = sqlstmt;
    this._appConfig = _appConfig;
  }
  
  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public void run() {
    S00020s app = new S00020s();
    // Pass the DB date/timestamp patterns to each AppField entry.
    int n = appfields.size(); 
    for (int i=0; i<n; i++) {
      AppField fld = (AppField) appfields.get(i);
      fld.dBDatePattern = _appConfig.dBDatePattern;
      fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
    }

    // Must be set before queryInsert, which reads _appConfig.dbtype to pick its SQL builder.
    app._appConfig = _appConfig;
    
    app.queryInsert(appfields, attr, sqlstmt);
  }
}
