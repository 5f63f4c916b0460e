package com.jaldelor.upddct;

import GARTANIA.MRCConnUser;
import GARTANIA.oth.Application;
import GARTANIA.oth.IMRCCRTDCT;

import com.ibm.as400.access.AS400;
import com.jaldelor.tablebuilder.TableInstaller;
import com.jaldelor.util.UpdateUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.AS400Obj;
import mrc.common.AS400ObjAut;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*******************************************************************************
Creates and alters tables, runs scripts and inserts rows as defined in XML
files. Each statement is run only once, as tracked by UpdateUtil.
******************************************************************************/

public class XmlDbUpdate {

    private Logger log = LogManager.getLogger(XmlDbUpdate.class);
    
    // The List containing tables created by this class, used for giving *ALL
    // authority to these tables.
    public List  createdTables = null;
    
    // Gets the list of (m-power) schemas, parses the XML file and runs the
    // parsed table definitions on those schemas.
    // @param xmlFilename  The name of the xml file containing the table schemas
    //                     to be run.
    // @param aConn        The database connection used for running table schemas
    //                     and for getting the list of existing (m-power) schemas.
    // @param dbType       Denotes the type of the database defined by aConn.
    public String dbUpdate(String xmlFilename, Connection aConn, int dbType, HttpServletRequest req){
        // Statements run in every m-power schema found on aConn. Returns null when nothing failed,
        // otherwise the collected error text.
        String rtn_msg=null;
        
        try{
            SchemaList schemaList = new SchemaList();
            
            // Get a list of the existing (m-power) schemas.
            List schemas = schemaList.getMPowerSchemas(aConn, dbType, true);
            
            // Parse the XML file and create any tables defined there
            rtn_msg = dbUpdate(schemas, xmlFilename, aConn, dbType, req);
            
        } catch (SQLException ex){
            // A failure to list schemas is reported here, and nothing from the XML file is run.
            rtn_msg = "SQLException: " + ex.getMessage();
            log.error(rtn_msg, ex);
        } 
        
        return rtn_msg;
    }
    
    /**
     * Schemas are listed from the embedded connection, but every statement runs on the licensed
     * connection using dbTypeLic.
     */
    public String dbUpdateSecTables(String xmlFilename, Connection licensedConnection, Connection embeddedConnection, int dbTypeLic, int dbTypeEmbed, HttpServletRequest req){
        String rtn_msg=null;
        
        try{
            SchemaList schemaList = new SchemaList();
            
            // Get a list of the existing (m-power) schemas.
            List schemas = schemaList.getMPowerSchemas(embeddedConnection, dbTypeEmbed, true);
            
            // Parse the XML file and create any tables defined there
            rtn_msg = dbUpdate(schemas, xmlFilename, licensedConnection, dbTypeLic, req);
            
        } catch (SQLException ex){
            rtn_msg = "SQLException: " + ex.getMessage();
            log.error(rtn_msg, ex);            
        }
        
        return rtn_msg;
    }

    // Parse the file and create the tables specified in it.
    // @param schemas      The schemas of the tables to be created.
    // @param xmlFilename  The name of the xml file containing the table schemas
    //                     to be run.
    // @param aConn        The database connection used for running table schemas.
    // @param dbType       Denotes the type of the database defined by aConn.
    public String dbUpdate(List schemas, String xmlFilename, Connection aConn, int dbType, HttpServletRequest req){
        // Starts empty so per-table errors can be appended. It is turned into null at the end, so
        // null means no errors.
        String rtn_msg="";
        
        try{
           // Parse the XML file
           List all_tables = new XmlDbParser().parseFile(xmlFilename);
           log.info(all_tables.size() + " tables to be created/altered: " + all_tables);
           log.info(schemas.size() + " m-power schemas found: " + schemas);
          
            List ddTables = new ArrayList();
            List globalTables = new ArrayList();
            
            // Decides below whether legacy MRCAPPLLIB tables are ignored.
            boolean isMrcProductivity = checkProductivitySeries(aConn, dbType);
           
            log.info("Add tables to update lists");
            
            for ( int i=0; i< all_tables.size(); i++){
                XmlDbTable table = (XmlDbTable) all_tables.get(i);
                
                // An empty schema means the table is built in every m-power schema. A named schema
                // makes it a global table, built once in that schema.
                if ( table.schema.equals("") ){
                    ddTables.add(table);
                } else {
                    if ( isMrcProductivity && table.schema.equalsIgnoreCase("mrcappllib") && table.legacy.equalsIgnoreCase("true")){
                        log.info("Ignoring " + table.tableName);
                    }else{
                        log.info("Adding global table " + table.tableName);
                        globalTables.add(table);
                    }
                }
            }
         
            // Reset on every call and filled by doDDTables and doGlobalTables, so grantObjAut sees
            // only tables from the latest run. It must be set before those calls, because they add
            // to it.
            createdTables = new ArrayList();
           
            rtn_msg = doDDTables(schemas, ddTables, aConn, dbType);
                        
            // Global tables run after the per-schema tables, and their errors are appended to the
            // same message.
            rtn_msg += doGlobalTables(globalTables, aConn, dbType);
           
        }catch (SQLException ex){
            // An SQLException thrown outside the per-table handlers replaces any messages gathered
            // so far.
            rtn_msg = "SQLException: " + ex.getMessage();
            log.error(rtn_msg, ex);          
        } catch (Exception e) {
            rtn_msg = "Error parsing file " + xmlFilename;
            log.error(rtn_msg, e);        
        }  
                
        
        rtn_msg = rtn_msg.equals("")?null:rtn_msg;
        
        return rtn_msg;
    }


    public boolean checkProductivitySeries(Connection conn, int dbType) throws SQLException{
    	Statement stmt = null;
        boolean isProductivitySeries = false;

        // Only whether the query succeeds matters; the count is never read.
        String sql = "SELECT count(*) from " + Application.qualifiedLIB("MRCAPPLLIB",dbType)  + "MRCCSCF";
    
        // Only database types 0 and 1 are checked; all others report false.
        if (dbType == 0 || dbType == 1) {

        	try{
       		  stmt = conn.createStatement();
       		  stmt.executeQuery(sql);
       		  
        	  isProductivitySeries = true;
       		  
        	}catch (SQLException ex){
        	  
              log.info("SQLException: " + ex.getMessage());
              isProductivitySeries = false;
        	}finally{ 
               // Close errors are ignored so they cannot change the result.
               if (stmt != null) try{stmt.close();}catch (Exception e){}
            }
        } else {
            return isProductivitySeries;
        }
   		
        return isProductivitySeries;
    }
    
   // Parses the file and runs the scripts defined in it.
   // @param xmlFilename  The name of the xml file with the scripts to be run.
   // @param aConn        The database connection used for running the scripts.
    public String runDbScripts(String xmlFilename, Connection aConn, int dbType){
        // Stays null on success. Failures of single scripts are only logged and never reach the
        // return value.
        String rtn_msg=null;
        
        try{

            List scripts = new XmlScriptParser().parseFile(xmlFilename, dbType);
       
            Statement stmt = aConn.createStatement();
            
            for ( int i=0; i< scripts.size(); i++){
                XmlDbScript oneScript = (XmlDbScript) scripts.get(i);
                
                String sql = oneScript.scriptbody;
                
                try{                
                  // A script is skipped when its exact text was already recorded, so editing a
                  // script's text makes it run again.
                  boolean sqlRan = UpdateUtil.sqlWasRun(sql);

                  if ( !sqlRan ){  
                      stmt.executeUpdate(sql);
                      
                      log.info(oneScript.name + " completed.");
                      // Recorded only after it succeeds, so a failing script is tried again on the
                      // next run.
                      UpdateUtil.checkAndAddSqlRan(sql);
                  }
                }
                catch (SQLException ex){
                   // One failing script is logged and the loop goes on with the rest.
                   log.info("SQLException: " + ex.getMessage());
                }                

            }
            
            stmt.close(); 
            
        } catch (SQLException e){
            rtn_msg = "SQLException: " + e.getMessage();
            log.error(rtn_msg, e);
        } catch (Exception e) {
            rtn_msg = "Error parsing file " + xmlFilename;
            log.error(rtn_msg, e);        
        }      

        return rtn_msg;
    }      
    
   // Parses the file and inserts into the tables the rows defined in it.
   // @param xmlFilename  The name of the xml file with the rows to be inserted.
   // @param aConn        The database connection used for the inserts.
   // @param dbType       Denotes the type of the database defined by aConn.
   // @param dbTypeLic    If not 999, the database type used for selecting the
   //                     rows from the XML file.
    public String runDbInserts(String xmlFilename, Connection aConn, int dbType, int dbTypeLic){
        String rtn_msg="";
        try{
            Statement stmt = aConn.createStatement();
            
            // 999 means no licensed type. Rows are then chosen by dbType. Either way the SQL is
            // built for dbType.
            int dbType2 = dbType;
            if ( dbTypeLic != 999 )
               dbType2 = dbTypeLic;
           
           // Parses the XML file and returns a List of XmlDbTable objects,
           // one for each row.
            List tables = new XmlInsertParser().parseFile(xmlFilename, dbType2);
            log.info(tables.size() + " possible inserts: " + tables);
            
           // Builds the insert statements.
            XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType);
            
           // Depending on the database type, return the table prefix.
            String prefix = getPrefix(aConn, dbType);
            
            for ( int i=0; i< tables.size(); i++){              
                XmlDbTable table = (XmlDbTable) tables.get(i);
                  
                String sql = sqlBuilder.getInsertSql(table, prefix, aConn);
                
                // A null statement means there is nothing to insert.
                if ( sql != null  ){
                    try{
                        boolean sqlRan = UpdateUtil.sqlWasRun(sql);
                        if ( !sqlRan ){                        
                           stmt.execute(sql);
                           
                           log.info("1 row inserted into " + table.schema + prefix + table.tableName + ".");
                           UpdateUtil.checkAndAddSqlRan(sql);
                        }
                    }   
                    catch (SQLException ex){
                        // A failed insert does not stop the loop. The message keeps every failure
                        // together with the SQL tried.
                        rtn_msg += "\nSQLException: " + ex;
                        rtn_msg += "\nSQL attempted: " + sql + "\n";
                        log.error(ex);
                    }
                }
            }
            stmt.close(); 
            
        } catch (SQLException ex){
            // An SQLException thrown outside the per-row handler replaces any messages gathered so
            // far.
            rtn_msg = "SQLException: " + ex.getMessage();
            log.error(rtn_msg, ex);

        } catch (Exception e) {
            rtn_msg = "Error parsing file " + xmlFilename;
            log.error(rtn_msg, e);        
        }      
        
        rtn_msg = rtn_msg.equals("")?null:rtn_msg;
        return rtn_msg;
    }    
    
    // Creates or alters the given tables in each of the given schemas and
    // creates the MRCDCTAPPS view there.
    // @param schemas      The schemas of the tables.
    // @param tables       The List of tables to be created or altered.
    // @param aConn        The database connection used for running table schemas.
    // @param dbType       Denotes the type of the database defined by aConn.
    String doDDTables(List schemas, List tables, Connection aConn, int dbType) throws SQLException{
       String rtn_msg="";
       
       // Types 9 and 11 use the variant that splits statements on "::". Below this point dbType is
       // never 11.
       if ( dbType == Platform.PROGRESS || dbType == Platform.DERBY ){
           rtn_msg = doDDTablesProgress(schemas, tables, aConn, dbType);
           return rtn_msg ;
       }
       
       // Builds the create or alter table statements.
       XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType); 
       Statement stmt = aConn.createStatement();

       for ( int i=0; i< schemas.size(); i++){ 
           
           // Passed unchanged as the prefix to getSql and doViews, and stored as the schema in
           // createdTables.
           String schemaPrefix = schemas.get(i).toString();
                      
           for ( int j=0; j < tables.size(); j++){              
               XmlDbTable table = (XmlDbTable) tables.get(j);
               
               // Skip embedded tables unless the database type is 11
               if ( dbType != Platform.DERBY && table.getDb() != null && table.getDb().equals("embedded") ) {         
                    log.info("skip: " + table.tableName + " - " + table.schema + "-" + table.getDb());
                    continue;
               }  
                             
               // Creates SQL strings for create or alter table statements or other DDL scripts.
               String sql = sqlBuilder.getSql(table, schemaPrefix, aConn);

               if ( sql != null ){
                  try{
                      // Already-run SQL is skipped, but a create action still adds the table to
                      // createdTables below. Authority is therefore granted again on each run.
                      boolean sqlRan = UpdateUtil.sqlWasRun(sql);               
                      if ( !sqlRan ){
                          log.info(sql);
                          stmt.executeUpdate(sql);
                          log.info("Table " + schemaPrefix + table.tableName + (table.tableAction.equals("A")?" created.":" altered."));
                          
                          UpdateUtil.checkAndAddSqlRan(sql);
                      }
                      
                     // "A" is the create action; any other action is logged as altered.
                     if ( table.tableAction.equals("A")){
                            createdTables.add(new XmlDbTable(schemaPrefix, table.tableName));
                      }  

                      
                  }                
                  catch (SQLException ex){
                      // One failing table does not stop the other tables or schemas.
                      rtn_msg += "\nSQLException: " + ex.getMessage();
                      rtn_msg += "\nSQL attempted: " + sql + "\n";
                      log.error(rtn_msg); 
                  }
               }               
            }
            
            // Runs after the schema's tables because the view selects from FENNELIN14, FENNELIN24,
            // FENNELIN40 and FENNELIN50. It runs for every schema on every call.
            doViews(schemaPrefix, aConn);
            
        }
       
       stmt.close(); 
       
       return rtn_msg ;
    }
    
    /**
	 * This will create the MRCDCTAPPS view on the given schema
	 * @param schemaPrefix
	 */
	public void doViews(String schemaPrefix, Connection aConn) {		
		// The names with # are quoted. Quoted names are case-sensitive, so they must match the
		// stored column names exactly.
		String view1 = 
			"CREATE VIEW ${LIB}MRCDCTAPPS AS"
			+ " (SELECT PROFL, RETRN, RETDS, TIMESR, PRCRT, \"CSAT#R\" AS TEMPLATE_NUM, LASTRUN, ('I') AS APP_TYPE FROM ${LIB}FENNELIN14"
			+ " UNION ALL\r\n" + 
			"SELECT PROFL, RETRN, RETDS, TIMESR, PRCRT, \"CSAPP#\" AS TEMPLATE_NUM, LASTRUN, ('R') AS APP_TYPE FROM ${LIB}FENNELIN24"
			+ " UNION ALL\r\n" + 
			"SELECT PROFL, RETRN, RETDS, TIMESR, PRCRT, \"CSAPP#\" AS TEMPLATE_NUM, LASTRUN, ('S') AS APP_TYPE FROM ${LIB}FENNELIN40"
			+ " UNION ALL\r\n" + 
			"SELECT PROFL, RETRN, RETDS, TIMESR, PRCRT, \"CSAT#\" AS TEMPLATE_NUM, LASTRUN, ('M') AS APP_TYPE FROM ${LIB}FENNELIN50 )";
		// For example a prefix "LIB1." turns ${LIB}FENNELIN14 into LIB1.FENNELIN14.
		view1 = StringUtils.replace(view1,"${LIB}", schemaPrefix);
		log.info("Create view with" + view1 );
		try {
			Statement stmt = aConn.createStatement();
			stmt.execute(view1);
		} catch (SQLException e) {
			// A failure here is only printed. It never reaches the returned message and does not
			// stop the remaining schemas.
			e.printStackTrace();
		}
		
	}

	// Creates or alters the given tables in each of the given schemas and
    // creates the MRCDCTAPPS view there.
    // @param schemas      The schemas of the tables.
    // @param tables       The List of tables to be created or altered.
    // @param aConn        The database connection used for running table schemas.
    // @param dbType       Denotes the type of the database defined by aConn.
    // The create statements may hold several statements separated by two colons.
    String doDDTablesProgress(List schemas, List tables, Connection aConn, int dbType) throws SQLException{
       String rtn_msg="";

       // Builds the create or alter table statements.
       XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType); 
       Statement stmt = aConn.createStatement();
   
       for ( int i=0; i< schemas.size(); i++){ 
           
           String prefix = schemas.get(i).toString();
                      
           for ( int j=0; j < tables.size(); j++){              
               XmlDbTable table = (XmlDbTable) tables.get(j);
               
               // Skip embedded tables unless the database type is 11
               if ( dbType != Platform.DERBY && table.getDb() != null && table.getDb().equals("embedded") ) {         
                    log.info("skip: " + table.tableName + " - " + table.schema + "-" + table.getDb());
                    continue;
               }  
                             
               // Creates SQL strings for create or alter table statements or other DDL scripts.
               String sql = sqlBuilder.getSql(table, prefix, aConn);

               if ( sql != null ){
                  try{
                      // There can be multiple statements separated by ::
                      String sqls[] = sql.split("::");
                      for (int k=0; k < sqls.length; k++){
                    	  String sql0 = sqls[k];
                    	  if ( sql0.trim().length() == 0 )
                    		  continue; 
                    	  
                          boolean sqlRan = UpdateUtil.sqlWasRun(sql0);               
                          if ( !sqlRan ){
                              stmt.executeUpdate(sql0);
                              UpdateUtil.checkAndAddSqlRan(sql0);
                              
                              log.info("Table " + prefix + table.tableName + (table.tableAction.equals("A")?" created.":" altered.")); 
                          }
                      }
 
                     // A failing piece jumps to the catch. The rest of the pieces are not run,
                     // pieces already run stay applied, and the table is left out of
                     // createdTables.
                     if ( table.tableAction.equals("A")){
                            createdTables.add(new XmlDbTable(prefix, table.tableName));
                      }  
                  }                
                  catch (SQLException ex){
                      rtn_msg += "\nSQLException: " + ex.getMessage();
                      rtn_msg += "\nSQL attempted: " + sql + "\n";
                      log.error(rtn_msg); 
                  }
               }               
            }
            
            doViews(prefix, aConn);
            
        }
       
       stmt.close(); 
       
       return rtn_msg ;
    }

   // Creates or alters tables that name their own schema, creating the schema
   // first if it does not exist.
   // @param tables  The List of tables to be created or altered.
   // @param aConn   The database connection used for running table schemas.
   // @param dbType  Denotes the type of the database defined by aConn.
    String doGlobalTables(List<XmlDbTable> tables, Connection aConn, int dbType) throws SQLException{
       String rtn_msg="";

       // Builds the create or alter table statements.
       XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType); 
       Statement stmt = aConn.createStatement();

       String sep = getPrefix(aConn, dbType);
  
       for ( int j=0; j < tables.size(); j++){              
           XmlDbTable table = tables.get(j);
           
           TableInstaller installer = new TableInstaller();
           // Gives the database-specific creator used for the schema check and creation.
           IMRCCRTDCT crtdct = installer.getDCTCreator(dbType);
     
           // See if the schema exists. If not, create it.
           String err;
           // MRCAPPLLIB is assumed to exist, and this comparison is case-sensitive. The check runs
           // before the embedded skip below, so a schema can be created for a table that is then
           // skipped.
           if ( !table.schema.equals("MRCAPPLLIB") && !crtdct.schemaExist(table.schema, aConn)) {                       	
        	  // A null or blank result means the schema was created. Otherwise only this table is
        	  // skipped.
        	  if ( (err = crtdct.createSchema(table.schema, aConn)) != null && err.trim().length() > 0) {
        		  log.error("Could not create " + table.schema + ": " + err);
        		  continue;
        	  }
           }
           
          // Skip embedded tables unless the database type is 11
          if ( dbType != Platform.DERBY && table.getDb() != null && table.getDb().equals("embedded") ) {         
               log.info("skip: " + table.tableName + " - " + table.schema + "-" + table.getDb());
               continue;
          }  
                        
          // Creates SQL strings for create or alter table statements or other DDL scripts.
          String prefix = table.schema + sep;
          String sql = sqlBuilder.getSql(table, prefix, aConn);
          
          if ( sql != null ){
             try{
                 String sqls[] = sql.split("::");
                 for (int k=0; k < sqls.length; k++){
                     String sql0 = sqls[k];
                     if ( sql0.trim().length() == 0 )
                         continue; 
               	 
                     boolean sqlRan = UpdateUtil.sqlWasRun(sql0);               
                     if ( !sqlRan ){
                        stmt.executeUpdate(sql0);
                        UpdateUtil.checkAndAddSqlRan(sql0);
                        
                        log.info("Table " + prefix + table.tableName + (table.tableAction.equals("A")?" created.":" altered."));
                     }
                }

                if ( table.tableAction.equals("A")){
                      // Stored with its trailing separator, which grantObjAut relies on when
                      // building the file path.
                      createdTables.add(new XmlDbTable(prefix, table.tableName));
               } 

             } catch (SQLException ex){
                 rtn_msg += "\nSQLException: " + ex.getMessage();
                 rtn_msg += "\nSQL attempted: " + sql + "\n";
                 log.error(rtn_msg, ex); 
             }
          }
        }
        
       stmt.close(); 
       return rtn_msg ;
    }
    
    // Returns the table prefix: the catalog separator (a dot if none), followed
    // by "dbo." for database type 3.
    // @param aConn   The database connection used for running table schemas.
    // @param dbType  Denotes the type of the database defined by aConn.
   public String getPrefix(Connection aConn, int dbType) throws SQLException{
       // Catalog separator from the JDBC metadata. An empty or null value falls back to ".".
       String catalog_separator = aConn.getMetaData().getCatalogSeparator();
       if ( catalog_separator == null || catalog_separator.equals(""))
            catalog_separator = ".";
      
        String prefix = catalog_separator;
      
        prefix += (dbType == Platform.MS_SQL_SERVER)?"dbo.":"";
        return prefix;
   }
            
    // Give *PUBLIC *ALL authority on the AS400 to the files just created.
    public void grantObjAut(HttpServletRequest req){
        
       // Must be called after dbUpdate has filled createdTables. Off the AS400, the session must
       // hold both the connection properties and the user and password attributes.
       HttpSession ses  = req.getSession();
       
       AS400 as400 = null;
      
       if ( MrcUtilComm.isRunningOnAS400 ){
          as400 = AS400Obj.getAS400Instance();
      }else{
        DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");

        String sys = dbprop.HostIP;
        MRCConnUser mrcuser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
        as400 = AS400Obj.getAS400Instance(sys,mrcuser.getUser(), mrcuser.getPswd());
      }       

      AS400ObjAut aut = new AS400ObjAut();
      
      String qfile;      
      
      for ( int i=0; i< createdTables.size(); i++){
              
         XmlDbTable table = (XmlDbTable) createdTables.get(i);
         String tablename = table.tableName;
         
         String lib = table.schema;
         
         // Schema "APPLIB." and table "T1" give "/QSYS.LIB/APPLIB.LIB/T1.FILE". The trailing dot
         // of the stored schema becomes the dot before LIB.
         qfile = "/QSYS.LIB/" + lib + "LIB/" + tablename + ".FILE"; 
         aut.changeObjAuthority(qfile, "*PUBLIC", "*ALL", as400); 
     }    

    }
    
}
