package com.jaldelor.model;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.util.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResultSetProperty {
  
  private static final Logger  log          = LogManager.getLogger(ResultSetProperty.class);
  
  
  /*
   * Estimate the memory needed to hold the result set of the given sql statement,
   * and report it together with the maximum heap size.
   */
  public static String estimateMemory(PageAttrRpt attr, List<AppField> appfields, 
      SqlStatement sqlstmt) {
    // Apply the library list to table names when a table name format is set.
    AppConfigRpt appConfig = attr.appConfig;
    // Each rewrite alters sqlstmt in place, and the count query below is built from its from,
    // groupby and orderby parts. These steps must therefore run before that query is assembled.
    if (appConfig.tableNameFmt != 0) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(appConfig.dbtype);
        sqlbuilder.clientSql(new ChangeForLIBL(attr, appConfig.tableNameFmt, sqlstmt));
    }

    // Database type 8 needs the pound sign change.
    if (appConfig.dbtype == Platform.POSTGRESQL) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(appConfig.dbtype);
        sqlbuilder.clientSql(new ChangeForPound(attr, sqlstmt));
    }
    
    // Adjust the SQL case to the configured case sensitivity.
    Utils.checkSqlUpper(sqlstmt, appConfig.caseSensitiveI);

    // A session data source overrides the configured one.
    String sessionDatasource = appConfig.datasourceType; // default
    if (attr.sessionDataSource != null)
      sessionDatasource = attr.sessionDataSource;

    String sql = "SELECT 1 " + sqlstmt.from + " " + sqlstmt.groupby + "  " + sqlstmt.orderby;
    int numFields = appfields.size();
    int rows = rowsInRs(sql, sessionDatasource);
    long cells =  numFields * rows;
    // The estimate is in decimal megabytes. For example, 20 fields × 50,000 rows = 1,000,000
    // cells, which gives 200 Mb.
    double memory = cells * 200 /(double)1000000;  // about 200 bytes each field & small overhead.
    int memoryi = (int) memory;
    long heapMaxSize = Runtime.getRuntime().maxMemory();
    // The heap is counted in 1024² units. For example, 536,870,912 bytes gives 512.
    int maxheap = (int)(1.0 * heapMaxSize / Math.pow(1024, 2)); // Maximum java heap size as int megabytes
    return "Memory needed=" + memoryi + "Mb, Max heap size=" + maxheap + "Mb";
  }
  
  /**
   * Scrolls to the last row so that getRow gives the row count. Returns 0 on an empty result or an
   * SQLException. The connection is closed in every case.
   */
  public static int rowsInRs(String sql, String datasource) {
    int rows = 0;
    Connection conn = null;
    try {
      conn = MrcConnection.getConnection(datasource);
      Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

      ResultSet rs = stmt.executeQuery(sql);
      rs.last();
      rows = rs.getRow();
      log.info("rows=" + rows);
    }
    catch (SQLException e) {
      log.error("sql=" + sql, e);
    } finally {
      if (conn != null) {
        try {
          conn.close();
        }
        catch (SQLException e) {
          log.error("sql=" + sql, e);
        }
      }
    }
    return rows;
  }
}
