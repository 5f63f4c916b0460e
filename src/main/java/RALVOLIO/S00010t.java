/*
 * Runs S00010s.queryInsert on its own thread with a new S00010s instance, using the fields, page
 * attributes and SQL statement handed to the constructor.
 */
package RALVOLIO;

import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

class S00010t implements Runnable {
   private List appfields;
   private PageAttrRpt attr;
   private SqlStatement sqlstmt;
   AppConfigSum _appConfig;

   public S00010t(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, AppConfigSum _appConfig) {
      this.appfields = appfields;
      this.attr = attr;
      this.sqlstmt = sqlstmt;
      this._appConfig = _appConfig;
   }

   public void run() {
      S00010s app = new S00010s();
      int n = appfields.size();
      // Each AppField takes the config's database date and timestamp patterns before the query
      // runs.
      for (int i = 0; i < n; i++) {
         AppField fld = (AppField) appfields.get(i);
         fld.dBDatePattern = _appConfig.dBDatePattern;
         fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
      }
      // The new instance gets this config before queryInsert runs.
      app._appConfig = _appConfig;
      app.queryInsert(appfields, attr, sqlstmt);
   }
}
