/*
 * Maps a Platform database type to its UdfCreator. Only the two DB2 for i access types get one;
 * every other type yields null, so callers must check the result.
 */
package GARTANIA.oth;
import mrc.common.Platform;
public class UdfCreatorStore {
  public UdfCreator instance(int dbtype) {
    UdfCreator udfCreator = null;
    switch (dbtype) {
      case Platform.DB2_OS400_LOCAL_ACCESS:
      case Platform.DB2_OS400_CLIENT_ACCESS:
        udfCreator = new UdfCreatorAS400();
        break;
      case Platform.MS_SQL_SERVER:
      case Platform.ORACLE_THIN:
      case Platform.DB2_WINDOWS_NET:
      case Platform.DB2_WINDOWS_APP:
      case Platform.MYSQL:
        break;
      default:
        System.out.println("Invalid dbtype: " + dbtype);
    }
    return udfCreator;
  }

}
