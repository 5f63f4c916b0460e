package com.jaldelor.sqlstmt;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Sql语句自动生成工厂

public class SqlBuilderFactory {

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
    	if (builder != null) {
    		return builder;
    	}
    	// 创建该类型的实例
        switch (dbtype) {
    	// Types 0, 1, 2 and every unlisted type all get the AS400 builder.
    	case 0:
    	    builder = new SqlAS400();
			break;
		case 1:
		    builder = new SqlAS400();
			break;
		case 2:
		    builder = new SqlAS400();
			break;
		case 3:
		    builder = new SqlMSSqlServer();
			break;
		case 4:
		    builder = new SqlOracle();
			break;
		case 5:
			builder = new SqlDb2();
			break;
		case 7:
			builder = new SqlMySql();
			break;
		case 8:
			builder = new SqlPostgresql();
			break;
		case 9:
			builder = new SqlProgress();
			break;
		case 11:
			builder = new SqlDerby();
			break;		
		case 12:
			builder = new SqlHadoopHive();
			break;	
		case 13:
			builder = new SqlAdvantage();
			break;	
		case 14:
			builder = new SqlSnowflake();
			break;		
		default:
		    builder = new SqlAS400();
		    break;
        }
        // 放入缓存
        sqlBuilders.put(dbType, builder);   
        log.info("Created sql builder " + builder + " for dbtype=" + dbtype);        
        return (builder);
    }
}
