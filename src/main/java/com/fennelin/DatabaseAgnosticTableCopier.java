/*
 * Copies tables within one data source chosen by Spring bean id, and the dialect number from
 * DbTypes.dbType picks identifier quoting and SQL Server handling. copyTable reads the source
 * columns from JDBC metadata, drops and recreates the target, and fills it with one INSERT ...
 * SELECT. On SQL Server the CREATE text comes from getMSSQLCreateTableSQL, so identity,
 * nullability and primary keys carry over. getTableList supplies table names, and updateMRCSECData
 * rewrites library names in copied MRCSEC2 rows. Each step catches and prints its own failure, so
 * later steps still run.
 */
package com.fennelin;

import com.jaldelor.dbo.DbTypes;
import com.dalvalix.sql.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

public class DatabaseAgnosticTableCopier {
    private static Logger log = LogManager.getLogger(DatabaseAgnosticTableCopier.class);

    private final JdbcTemplate jdbcTemplate;
    private String datasourceBeanId;

    /**
     * Each construction loads a new context from mrc-spring-context.xml and keeps only the bean's
     * DataSource. The same bean id is later the key that DbTypes.dbType uses.
     */
    public DatabaseAgnosticTableCopier(String dataSourceBeanId) {
        this.datasourceBeanId = dataSourceBeanId;
        ApplicationContext context = new GenericXmlApplicationContext("mrc-spring-context.xml");
        DataSource dataSource = (DataSource) context.getBean(dataSourceBeanId);
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Transactional
    public void copyTable(String qualifiedSourceTable, String targetTable) {
        String finalQualifiedSourceTable = qualifiedSourceTable;
        String origSchema = qualifiedSourceTable.split("\\.")[0];
        String leftChar ="\"";
        String rightChar ="\"";
        boolean hasIdentity = false;

         // Double quotes are the default. Types 3 and 7 switch to brackets and backticks, which
         // are used in the generic CREATE and in the INSERT column list.
         if (DbTypes.dbType(datasourceBeanId)==3) { // SQL Server
            leftChar ="[";
            rightChar="]";
         } else if (DbTypes.dbType(datasourceBeanId)==7) { // MySQL
            leftChar ="`";
            rightChar="`";
        } 
        

        try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            // The name is split by dots from the right. db.s.T gives catalog db, schema s and
            // table T; s.T gives no catalog; a plain T leaves both null, so getColumns does not
            // narrow by schema.
            String[] parts = finalQualifiedSourceTable.split("\\.");

            String sourceDatabase = parts.length == 3 ? parts[0] : null;
            String sourceSchema = parts.length >= 2 ? parts[parts.length - 2] : null;
            String sourceTable = parts[parts.length - 1];
            ResultSet columns = metaData.getColumns(sourceDatabase, sourceSchema, sourceTable, null);

            StringBuilder createTableColumns = new StringBuilder();

            List<String> columnList = new ArrayList<>();

            while (columns.next()) {
                String columnName = columns.getString("COLUMN_NAME");
                String typeName = columns.getString("TYPE_NAME");
                int columnSize = columns.getInt("COLUMN_SIZE");
                int decimalDigits = columns.getInt("DECIMAL_DIGITS");

                columnList.add(columnName);
                
                // Only character and decimal types carry a size; other types are emitted bare. For
                // example, varchar of size 30 gives "NAME" varchar(30). The type name keeps the
                // case that metadata returned.
                String columnDef = switch (typeName.toLowerCase()) {
                    case "varchar", "char", "nvarchar", "nchar" ->
                            leftChar+columnName+rightChar+" " + typeName + "(" + columnSize + ")";
                    case "decimal", "numeric" ->
                            leftChar+columnName+rightChar+" " + typeName + "(" + columnSize + "," + decimalDigits + ")";
                    default -> leftChar+columnName+rightChar+" " + typeName;
                };
                createTableColumns.append(columnDef).append(",");
            }

            if (!createTableColumns.isEmpty()) {
                createTableColumns.setLength(createTableColumns.length() - 1);
            }

            String dropTableSQL = String.format("DROP TABLE %s", targetTable);
            System.out.println(dropTableSQL);
            // A failed drop, for instance when the target does not exist yet, is printed and
            // ignored.
            try {
                jdbcTemplate.execute(dropTableSQL);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            String createTableSql = String.format("CREATE TABLE %s (%s)", targetTable, createTableColumns);

            if (DbTypes.dbType(datasourceBeanId) ==  3)   {
               createTableSql = getMSSQLCreateTableSQL(connection, sourceDatabase, sourceSchema, sourceTable, targetTable);
            } 
            // Decides whether IDENTITY_INSERT is toggled below, using a plain substring test on
            // the final CREATE text.
            hasIdentity = createTableSql.toLowerCase().contains("identity");

            System.out.println(createTableSql);
            try {
                jdbcTemplate.execute(createTableSql); // create the table in the target database (database passed
                                                      // into object instantiation)
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            // Only targets whose name contains mrcsec, in any case, have their existing rows
            // removed before the INSERT.
            if (targetTable.toLowerCase().contains("mrcsec")) {
                String deleteTableData = String.format("TRUNCATE TABLE %s",targetTable);
                System.out.println(deleteTableData);
                 try {
                	jdbcTemplate.execute(deleteTableData);
            	} catch (Exception e) {
                  System.out.println(e.getMessage());
            	}
            }
  
           StringBuilder sb = new StringBuilder();
 
					// Builds the quoted target column list in metadata order, e.g. [ID], [NAME].
					// JDBC orders getColumns rows by ordinal position, which is what lets SELECT *
					// line up with this list.
					for (int i = 0; i < columnList.size(); i++) {
					    sb.append(leftChar).append(columnList.get(i)).append(rightChar);
					    if (i < columnList.size() - 1) {
					        sb.append(", ");
					    }
					}
					String colList = sb.toString();
           
           String copyDataSql;
           
           copyDataSql = String.format("INSERT INTO %s (%s) SELECT * FROM %s",
	                    targetTable, colList, finalQualifiedSourceTable);
 
           // SQL Server rejects explicit values for an identity column unless IDENTITY_INSERT is
           // ON for that table; it is switched OFF again after the copy.
           if (hasIdentity && DbTypes.dbType(datasourceBeanId) ==  3)    {
               try {
            			jdbcTemplate.execute("SET IDENTITY_INSERT "+targetTable+" ON");
            	} catch (Exception e) {
                  System.out.println(e.getMessage());
            	}
            }
            try {
               // A single set-based statement copies all rows, and the SQL is printed only on
               // success.
               jdbcTemplate.update(copyDataSql);
               System.out.println(copyDataSql);
            } catch (Exception e) {
                   System.out.println(e.getMessage());
            }
            if (hasIdentity && DbTypes.dbType(datasourceBeanId) ==  3) {
                   try {
                	jdbcTemplate.execute("SET IDENTITY_INSERT "+targetTable+" OFF");
                	} catch (Exception e) {
                      System.out.println(e.getMessage());
                	}
            }

         } catch (Exception e) {
				           e.printStackTrace();
				       }
    }
    
    
    /**
     * Builds SQL Server DDL for targetTable that mirrors catalog.schema.tableName. Identity seed
     * and increment come from sys.identity_columns, types and nullability from getColumns, and key
     * columns from getPrimaryKeys. Example output: CREATE TABLE t ( [ID] int identity(1,1) NOT
     * NULL, PRIMARY KEY ([ID]) );
     */
    public String getMSSQLCreateTableSQL(
	        Connection conn,
	        String catalog,
	        String schema,
	        String tableName,
	        String targetTable) throws SQLException {

	    /* --------------------------------------------------------------------
	       1. Grab identity seed + increment for every identity column
	    -------------------------------------------------------------------- */
	    Map<String, long[]> identityInfo = new HashMap<>();
	    // The catalog prefix makes the query read the source database's view. OBJECT_ID receives
	    // the three-part name as a bound parameter.
	    String identitySql =
	          "SELECT name, " +
	          "       CAST(seed_value      AS BIGINT) AS seed_value, " +
	          "       CAST(increment_value AS BIGINT) AS increment_value " +
	          "  FROM "+ catalog+".sys.identity_columns " +
	          " WHERE object_id = OBJECT_ID(?)";

	    try (PreparedStatement ps = conn.prepareStatement(identitySql)) {
	        ps.setString(1, catalog+"."+schema + "." + tableName);   // e.g. mydb.dbo.MyTable
	        try (ResultSet rs = ps.executeQuery()) {
	            while (rs.next()) {
	                // Keyed by column name so that the DDL loop can match each metadata column;
	                // each value holds the seed and then the increment.
	                identityInfo.put(
	                    rs.getString("name"),
	                    new long[]{ rs.getLong("seed_value"), rs.getLong("increment_value") });
	            }
	        }
	    }

	    /* --------------------------------------------------------------------
	       2. Column meta-data (types, size, nullability)
	    -------------------------------------------------------------------- */
	    DatabaseMetaData metaData = conn.getMetaData();
	    try (ResultSet columns = metaData.getColumns(catalog, schema, tableName, null)) {

	        /* 3. Primary-key columns (in order) */
	        Set<String> pk = new LinkedHashSet<>();
	        // The LinkedHashSet keeps the order that getPrimaryKeys returns and drops repeats;
	        // names are bracketed ready for the key clause.
	        try (ResultSet pks = metaData.getPrimaryKeys(catalog, schema, tableName)) {
	            while (pks.next()) {
	                pk.add("[" + pks.getString("COLUMN_NAME") + "]");
	            }
	        }

	        /* 4. Build DDL */
	        StringBuilder ddl = new StringBuilder()
	                .append("CREATE TABLE ")
	                .append(targetTable)
	                .append(" (\n");

	        while (columns.next()) {

	            String colName    = columns.getString("COLUMN_NAME");
	            String typeName   = columns.getString("TYPE_NAME");
	            int    size       = columns.getInt("COLUMN_SIZE");
	            int    scale      = columns.getInt("DECIMAL_DIGITS");
	            boolean notNull   = columns.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls;

	            ddl.append("    [").append(colName).append("] ").append(typeName);

	            /* length / precision */
	            if (typeName.matches("(?i)char|varchar|nchar|nvarchar|binary|varbinary")) {
	                ddl.append("(").append(size).append(")");
	            } else if (typeName.matches("(?i)decimal|numeric")) {
	                ddl.append("(").append(size).append(",").append(scale).append(")");
	            }

	            /* identity? */
	            if (identityInfo.containsKey(colName)) {
	                    long[] si = identityInfo.get(colName);
	                // the type name may already contain the identity keyword
	                if (!typeName.toLowerCase().contains("identity")) {
	                      ddl.append(" IDENTITY");
	                }
	                // Seed and increment follow in either case, e.g. [ID] bigint IDENTITY(100,5).
	                ddl.append("(").append(si[0]).append(",").append(si[1]).append(")");
	            }

	            /* nullability */
	            ddl.append(notNull ? " NOT NULL" : " NULL")
	               .append(",\n");
	        }

	        /* primary key */
	        if (!pk.isEmpty()) {
	            // When there is a key, the last column keeps its trailing comma, which the PRIMARY
	            // KEY line needs; without a key, the comma and newline are cut.
	            ddl.append("    PRIMARY KEY (")
	               .append(String.join(", ", pk))
	               .append(")\n");
	        } else {
	            ddl.setLength(ddl.length() - 2); // trim trailing comma & '\n'
	            ddl.append("\n");
	        }

	        ddl.append(");");
	        return ddl.toString();
	    }
	}
    /**
     * Joins the non-null parts with dots, e.g. (null, "dbo", "T") gives dbo.T.
     */
    private String buildQualifiedName(String database, String schema, String table) {
        StringBuilder qualifiedName = new StringBuilder();

        if (database != null) {
            qualifiedName.append(database).append(".");
        }

        if (schema != null) {
            qualifiedName.append(schema).append(".");
        }

        qualifiedName.append(table);

        return qualifiedName.toString();
    }

    private String buildQualifiedTargetName(String targetDatabase, String targetSchema, String tableName) {
        StringBuilder qualifiedName = new StringBuilder();

        if (targetDatabase != null) {
            qualifiedName.append(targetDatabase).append(".");
        }

        if (targetSchema != null) {
            qualifiedName.append(targetSchema).append(".");
        }

        qualifiedName.append(tableName);

        return qualifiedName.toString();
    }

    /**
     * Returns base-table names only, because the TABLE filter excludes views. On SQL Server
     * fromLib is the catalog and dbo is the schema; elsewhere the catalog is null and fromLib is
     * the schema. An SQLException is printed, and the names gathered so far are returned.
     */
    public List<String> getTableList(String fromLib) {
    	List<String> tableNames = new ArrayList<>();

    	String dbo = fromLib; // used as 'schema' on the getTables call
    	log.info("Get list of tables from datasource: "+datasourceBeanId);
    	if (DbTypes.dbType(datasourceBeanId) ==  3  )  {
    	  dbo="dbo"; // MS SQL Server has database/schema/table
    	  }  else  {
    	  	fromLib=null;
    	  }
    	// Opens its own connection through MrcConnection by bean id rather than through the
    	// JdbcTemplate, and try-with-resources closes it.
    	try (Connection connection = MrcConnection.getConnection(datasourceBeanId )) {
                    DatabaseMetaData metaData = connection.getMetaData();
                     
                    log.info("metadata parms - database:"+fromLib+" schema: "+dbo);
                    
                    try (ResultSet tables = metaData.getTables(fromLib, dbo, "%", new String[]{"TABLE"})) {
                        while (tables.next()) {
                            String tableName = tables.getString("TABLE_NAME");
                            tableNames.add(tableName);
                        }
                    }
    	} catch (SQLException e) {
            e.printStackTrace();
        }
        return tableNames;
    	
    }
    /**
     * Replaces every occurrence of fromLib inside OPTURL of toLib's MRCSEC2 with toLib, e.g.
     * /OLDLIB/x becomes /NEWLIB/x. On SQL Server this gives UPDATE NEWLIB.dbo.MRCSEC2. Both names
     * are bound as parameters, and toLib is also concatenated into the table name.
     */
    public void updateMRCSECData(String fromLib,String toLib)  {
    	String dbo ="";
     if (DbTypes.dbType(datasourceBeanId) ==  3)  	dbo="dbo.";
  	  String SQL = "UPDATE "+toLib+"."+dbo+"MRCSEC2 SET OPTURL = REPLACE(OPTURL,?,?)";
  	  log.info("Update mrcsec2 data with:"+SQL);
  	  jdbcTemplate.update(SQL, fromLib, toLib);
    }

}
