/*
 * Opens JDBC connections by data source name. In session mode, Spring's DataSourceUtils supplies
 * the connection for this package's SpringStore data source, which is the one bound to the current
 * transaction if there is one. In default mode, the data source comes from
 * com.jaldelor.dbo.SpringStore, and MRC934IP.checkipMNT runs first. A connection opens only when
 * that check returns null. Any exception is printed and recorded on msg when msg is given, and
 * null is returned.
 */
package com.dalvalix.sql;

import com.jaldelor.util.MRC934IP;
import com.dalvalix.common.MrcMsg;

import java.sql.Connection;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

public class MrcConnection {
    public static final int SPRING_JDBC_DEFAULT = 0;
    public static final int SPRING_JDBC_SESSION = 1;

    public MrcConnection() {
    }

    public static Connection getConnection(String datasourceName) {
        return getMyConnection(datasourceName, null ,SPRING_JDBC_DEFAULT);
    }

    public static Connection getMyConnection(String datasourceName, MrcMsg msg) {
        return getMyConnection(datasourceName, msg, SPRING_JDBC_DEFAULT);
    }

    public static Connection getMyConnection(String datasourceName, MrcMsg msg, int func) {
        try {
            if (func == SPRING_JDBC_SESSION) {
                return DataSourceUtils.getConnection(SpringStore.getDataSource(datasourceName));
            }
            DataSource ds = com.jaldelor.dbo.SpringStore.getDataSource(datasourceName);
            String msg0 = MRC934IP.checkipMNT(ds, datasourceName);
            Connection conn = null;
            // A non-null check result is stored on msg, and null is returned without opening a
            // connection.
            if (msg0 != null) {
                msg.setRuntimemsg(msg0, msg0);
            } else {
                conn = ds.getConnection();
            }
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            if (msg != null) msg.setRuntimemsg(e.getMessage());
            return null;
        }
    }
}
