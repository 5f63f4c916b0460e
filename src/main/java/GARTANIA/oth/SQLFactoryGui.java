/*
 * Maps a database type code to an SQL statement generator, using one SQLFactory.getSQLStmt key for
 * each type. The class holds no state and is used only through its static method.
 */
package GARTANIA.oth;

import java.io.IOException;
import mrc.common.Platform;
import rendanix.AbstractSQL0;
import rendanix.SQLFactory;

public class SQLFactoryGui
  {

  /**
   * Only static use.
   */
  private SQLFactoryGui()
    {
    }

  /**
   * Types 0 and unknown values fall back to generator 1, and type 6 shares generator 5. Every
   * other listed type maps to the generator with the same number.
   */
  public static AbstractSQL0 getSQLGenerator(int pDBType)
    {
    // Every branch, including the default, assigns obj, so this null start value never reaches the
    // return.
    AbstractSQL0 obj = null;
    switch (pDBType)
      {
      // Both DB2_OS400 types share the CLIENT_ACCESS generator, the same one the default case
      // returns.
      case Platform.DB2_OS400_LOCAL_ACCESS:
      case Platform.DB2_OS400_CLIENT_ACCESS:
        obj = SQLFactory.getSQLStmt(Platform.DB2_OS400_CLIENT_ACCESS);
        break;
      case Platform.MS_ACCESS:
        obj = SQLFactory.getSQLStmt(Platform.MS_ACCESS);
        break;
      case Platform.MS_SQL_SERVER:
        obj = SQLFactory.getSQLStmt(Platform.MS_SQL_SERVER);
        break;
      case Platform.ORACLE_THIN:
        obj = SQLFactory.getSQLStmt(Platform.ORACLE_THIN);
        break;
      // DB2_WINDOWS_APP is routed to the DB2_WINDOWS_NET generator.
      case Platform.DB2_WINDOWS_NET:
      case Platform.DB2_WINDOWS_APP:
        obj = SQLFactory.getSQLStmt(Platform.DB2_WINDOWS_NET);
        break;
      case Platform.MYSQL:
        obj = SQLFactory.getSQLStmt(Platform.MYSQL);
        break;
      case Platform.POSTGRESQL:
        obj = SQLFactory.getSQLStmt(Platform.POSTGRESQL);
        break;
      case Platform.PROGRESS:
        obj = SQLFactory.getSQLStmt(Platform.PROGRESS);
        break;
       case Platform.HSQLDB:
        obj = SQLFactory.getSQLStmt(Platform.HSQLDB);
        break;
       case Platform.DERBY:
        obj = SQLFactory.getSQLStmt(Platform.DERBY);
        break;            
      // Any code without its own case, such as a new Platform constant, gets the
      // DB2_OS400_CLIENT_ACCESS generator instead of an error.
      default:
        obj = SQLFactory.getSQLStmt(Platform.DB2_OS400_CLIENT_ACCESS);
      }
    return obj;

    }
 

  /**
   * Empty entry point; running the class does nothing.
   */
  public static void main(String[] args) throws IOException
    {
       }

  }
