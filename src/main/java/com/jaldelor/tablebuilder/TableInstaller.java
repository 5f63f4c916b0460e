/*
 * Prepares a database schema for the application. It picks a dictionary creator class for the
 * database type, creates the schema if it is missing, then applies table changes and data inserts
 * from two XML files in the utilities folder under that schema's name. buildApplicationTables
 * closes the connection it is given on every path. An exception is printed, and whatever message
 * was set so far is returned.
 */
package com.jaldelor.tablebuilder;

import GARTANIA.oth.IMRCCRTDCT;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.upddct.XmlDbUpdate;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sets up application tables and inserts dictionary data
 *
 */
public class TableInstaller {
    private String  dbo="";
    private Logger log = LogManager.getLogger(TableInstaller.class);
    
	public String buildApplicationTables(HttpServletRequest req, Connection conn1, String path0, String datasource, String schema)
	{
	    String rtn_msg=null;
	    // The numeric type decides both the creator class and how XmlDbUpdate runs.
	    int dbtype = DbTypes.dbType(datasource);
        try {
			// getDCTCreator can return null, in which case the next call throws. The catch prints
			// the error and the finally still closes the connection.
			IMRCCRTDCT crtdct = getDCTCreator(dbtype);
			if (!crtdct.schemaExist(schema, conn1)) {
				// The string returned by createSchema is logged at info level whatever it
				// contains.
				String error = crtdct.createSchema(schema, conn1);
				log.info(error);
			}

			String sep = java.io.File.separator;
		    String path = path0 + sep + "utilities";

		    // For path0 /app and schema ABC on a slash-separated system, this gives
		    // /app/utilities/ABC/dbtableupdate.xml.
		    String xmlUpd = path + sep + schema + sep + "dbtableupdate.xml";
		    String xmlData = path + sep + schema + sep + "dbdataupdate.xml";

			/*
			 * apply the table updates, then insert the data
			 */
			XmlDbUpdate xmlupd = new XmlDbUpdate();
			String msg = "";
			  //update
	        File xmlUpdf = new File(xmlUpd);
	        // Each file is optional. A missing one is logged and skipped, so when neither exists
	        // the method returns null.
	        if(xmlUpdf.exists())
	        {
			    msg = xmlupd.dbUpdate(xmlUpd, conn1, dbtype, req);
			    if(msg != null && !msg.equals(""))
			    {
			    }
			    rtn_msg = msg;
	        } else {
							log.info(xmlUpd + " does not exist. skip update.");
					}
				  //insert data
	        File xmlDataf = new File(xmlData);
	        if(xmlDataf.exists())
	        {
			    msg = xmlupd.runDbInserts(xmlData, conn1, dbtype, 999);
			    if(msg != null && !msg.equals(""))
			    {
			    }
					// A non-null update message wins, even an empty one. The insert message is
					// returned only when the update was skipped or returned null.
					rtn_msg = (rtn_msg == null) ? msg : rtn_msg;
	        } else {
							log.info(xmlData + " does not exist. skip inserting data.");
					}
			
        }
        catch(Exception e)
        {
			e.printStackTrace();
		} finally {
		    // The caller must not reuse conn1 after this call.
		    disconnect(conn1);
		}
		
		return rtn_msg;
	}
	
	/*
	 * rename file to *_PROCESSED
	 * 
	 */
	public void renameFile(String fileName) {
	    File fxml = new File(fileName);
        fileName = fileName + "_PROCESSED";
        File fxmlRename = new File(fileName);
        // Appends _PROCESSED to the full path, e.g. a/b.xml becomes a/b.xml_PROCESSED. The boolean
        // from renameTo is discarded, so a rename that does not happen goes unreported.
        fxml.renameTo(fxmlRename);
    }
	
	
	public void disconnect(Connection conn)
	{
        // A null connection is skipped, and a close error is printed rather than thrown.
        if (conn != null) 
        {
            try 
            {
                conn.close ();
            }            
            catch (SQLException e)
            {
				e.printStackTrace();
            }        
        }	    
	}

	/**
	 * Loads the creator class by name, "GARTANIA.oth.MRCCRTDCT" plus a suffix for the database type.
	 * Types 0 and 1 share the DB2AS400 class. It returns null for any other type or when loading
	 * fails, which is only logged.
	 */
	public IMRCCRTDCT getDCTCreator(int dbtype)
	{
		String pgm = "GARTANIA.oth.MRCCRTDCT";
		IMRCCRTDCT crtdct = null;
		// Resetting before the lookup means only the SQL Server branch leaves dbo set to "dbo.".
		setDbo("");
		try
		{
			if( dbtype == Platform.ORACLE_THIN )
			{
				// Loading uses reflection, so each named class must be on the classpath and have a
				// public no-argument constructor.
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"Oracle").newInstance();
			}
			else if( dbtype == Platform.MS_SQL_SERVER )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"SQLServer").newInstance();
				setDbo("dbo.");
			}
			else if( dbtype == Platform.DB2_WINDOWS_NET )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"DB2Net").newInstance();
			}
			else if( dbtype == Platform.DB2_WINDOWS_APP )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"Simba").newInstance();
			}
			else if( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"DB2AS400").newInstance();
			}
			else if( dbtype == Platform.MYSQL )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"MySql").newInstance();
			}
			else if( dbtype == Platform.POSTGRESQL )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"Postgresql").newInstance();
			}
			else if( dbtype == Platform.PROGRESS )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"Progress").newInstance();
			}
			else if( dbtype == Platform.DERBY )
			{
				crtdct = (IMRCCRTDCT) Class.forName(pgm+"Derby").newInstance();
			}
		}
		catch(Exception e)
		{
			log.error("error: ", e);
		}

		return crtdct;
	}


	public void setDbo(String dbo) {
		this.dbo = dbo;
	}
}
