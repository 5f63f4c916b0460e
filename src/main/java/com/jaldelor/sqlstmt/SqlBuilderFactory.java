/*
 * Maps a database type number to a SQL statement builder for that dialect, keeping builders in a
 * static table so later calls with the same number get the same object. The table lookup comes
 * first, and the switch chooses the dialect class only on a miss. The put afterwards stores the
 * new builder for the next call.
 */
package com.jaldelor.sqlstmt;

import java.util.Hashtable;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Sql语句自动生成工厂

public class SqlBuilderFactory {

	/**
	 * Keys are the raw dbtype arguments, so each unlisted number gets its own cached AS400
	 * builder.
	 */
	private static Hashtable<Integer, SqlBuilder> sqlBuilders = null;	
	private static final Logger log = LogManager.getLogger(SqlBuilderFactory.class);

    // 传入不同的数据库类型，构造不同的Sql语句自动生成模块
    public static SqlBuilder instance(int dbtype) {
    	// The cache is created on first call; after that each dbtype key keeps one builder
    	// instance, reused by later calls.
    	if (sqlBuilders == null) {
    		sqlBuilders = new Hashtable<Integer, SqlBuilder>();
    	}
    	SqlBuilder builder = null;
    	Integer dbType = new Integer(dbtype);
    	// 如果缓存已经创建该类型的实例
    	builder = sqlBuilders.get(dbType);
    	// A hit returns here, so the log line below runs only when a builder is first created for
    	// a type.
    	if (builder != null) {
    		return builder;
    	}
    	// 创建该类型的实例
        switch (dbtype) {
    	// Types 0, 1, 2 and every unlisted type all get the AS400 builder.
    	case Platform.DB2_OS400_LOCAL_ACCESS:
    	    builder = new SqlAS400();
			break;
		case Platform.DB2_OS400_CLIENT_ACCESS:
		    builder = new SqlAS400();
			break;
		case Platform.MS_ACCESS:
		    builder = new SqlAS400();
			break;
		case Platform.MS_SQL_SERVER:
		    builder = new SqlMSSqlServer();
			break;
		case Platform.ORACLE_THIN:
		    builder = new SqlOracle();
			break;
		case Platform.DB2_WINDOWS_NET:
			builder = new SqlDb2();
			break;
		case Platform.MYSQL:
			builder = new SqlMySql();
			break;
		case Platform.POSTGRESQL:
			builder = new SqlPostgresql();
			break;
		case Platform.PROGRESS:
			builder = new SqlProgress();
			break;
		case Platform.DERBY:
			builder = new SqlDerby();
			break;		
		case Platform.HADOOP:
			builder = new SqlHadoopHive();
			break;	
		case Platform.ADVANTAGE:
			builder = new SqlAdvantage();
			break;	
		case Platform.SNOWFLAKE:
			builder = new SqlSnowflake();
			break;		
		default:
		    builder = new SqlAS400();
		    break;
        }
        // 放入缓存
        sqlBuilders.put(dbType, builder);   
        // The builder's toString names the dialect, e.g. "MS SQL Server sql statement builder" for
        // MS_SQL_SERVER.
        log.info("Created sql builder " + builder + " for dbtype=" + dbtype);        
        return (builder);
    }
}
