/*
 * Loads user-defined function definitions from MRCUDF01, and MRCUDF03.parms fills each object's
 * parms list with its parameter rows. Lookups rewrite the qualifier's schema to MRCAPPLLIB.
 * nextseq proposes the next display sequence, while udfByName and isParmName search lists that are
 * already loaded. SQL errors are logged and yield an empty list, null or the default value instead
 * of an exception.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
  MRCUDF01 contains UDF functions
*/
public class MRCUDF01 extends FENNELINBase
{
  static private Logger log = LogManager.getLogger(MRCUDF01.class);
  
  // ============== columns =============
  public String UDFNAM; // udf name
  public String UDFDSC;
  public String UDFPGM;
  public String UDFLIB;
  public String UDFTYP;
  public int UDFRLN;
  public String UDFRDC;
  public String UDFRTP;

  /**
   * Raw list holding MRCUDF03 objects; isParmName and toString read it.
   */
  public List parms=new ArrayList(); // parm list

  /**
   * Package-private, so objects are created only by this class or others in the package.
   */
  MRCUDF01()
  {
  }

  /**
   * Get all the records of MRCUDF01. The schema part of a dotted qualifier is replaced by MRCAPPLLIB.
   * @param qualifier the qualifier of the table
   * @return list of MRCUDF01
   */
  public static List<MRCUDF01> allRecords(String qualifier, Connection conn)
  {
    List<MRCUDF01> records		=new ArrayList<MRCUDF01>();
    // E.g. "LIB." becomes "MRCAPPLLIB." and "LIB.dbo." becomes "MRCAPPLLIB.dbo."; a qualifier that
    // starts with a dot or has none is left as is.
    if (qualifier !=null && qualifier.trim().length()>0)
    {
    	int pos=qualifier.indexOf(".");
    	if (pos>0)
    		qualifier		="MRCAPPLLIB"+qualifier.substring(pos);
    }
    String sql		="";
    MRCUDF01 dct	=null;
    try
    {
      Statement stmt=conn.createStatement();
      sql															="SELECT * FROM "+qualifier+"MRCUDF01";
      ResultSet rs=stmt.executeQuery(sql);
      while (rs.next())
      {
        dct																																											=new MRCUDF01();
        // UDFNAM and UDFDSC are trimmed without nu, so a NULL in either throws
        // NullPointerException, which the SQLException handler does not catch.
        dct.UDFNAM																																							=rs.getString("UDFNAM").trim();
        dct.UDFDSC																																							=rs.getString("UDFDSC").trim();
        dct.UDFRLN																																							=rs.getInt("UDFRLN");
        dct.UDFRDC																																							=nu(rs.getString("UDFRDC"));
        dct.UDFRTP																																							=nu(rs.getString("UDFRTP"));
        // One extra query per UDF loads its parameters, using the rewritten qualifier.
        dct.parms					=MRCUDF03.parms(qualifier,dct.UDFNAM,conn);
        records.add(dct);
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException sqle)
    {
    	log.error("sql="+sql,sqle);
    }
    return records;
  }

  /**
   * Find the PK record of MRCUDF01 based on the udf name. The schema part of a dotted qualifier is replaced by MRCAPPLLIB.
   * @param qualifier the qualifier of the table
   * @return MRCUDF01
   */
  public static MRCUDF01 recordByName(String qualifier, String name, Connection conn)
  {
    MRCUDF01 dct		=null;
    if (qualifier !=null && qualifier.trim().length()>0)
    {
    	int pos=qualifier.indexOf(".");
    	if (pos>0)
    		qualifier		="MRCAPPLLIB"+qualifier.substring(pos);
    }
    String sql			="";
    try
    {
      // Unlike allRecords, every text column goes through nu here, including UDFPGM, UDFLIB and
      // UDFTYP.
      sql															="SELECT * FROM "+qualifier+"MRCUDF01 WHERE UDFNAM=?";
      PreparedStatement stmt=conn.prepareStatement(sql);
      stmt.setString(1, name);
      ResultSet rs=stmt.executeQuery();
      if (rs.next())
      {
        dct																																											=new MRCUDF01();
        dct.UDFNAM																																							=nu(rs.getString("UDFNAM"));
        dct.UDFDSC																																							=nu(rs.getString("UDFDSC"));
        dct.UDFPGM																																							=nu(rs.getString("UDFPGM"));
        dct.UDFLIB																																							=nu(rs.getString("UDFLIB"));
        dct.UDFTYP																																							=nu(rs.getString("UDFTYP"));
        dct.UDFRLN																																							=rs.getInt("UDFRLN");
        dct.UDFRDC																																							=nu(rs.getString("UDFRDC"));
        dct.UDFRTP																																							=nu(rs.getString("UDFRTP"));
        dct.parms
        =MRCUDF03.parms(qualifier,dct.UDFNAM,conn);
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException sqle)
    {
      log.error("sql="+sql,sqle);
    }
    return dct;
  }

  /**
   * The sequence of UDF is for display a list for selection
   * @return the next available sequence
   */
  public static int nextseq(Connection conn, int dbtype)
  {
    // Stays 10 if the query fails.
    int nextseq=10;
    String qli="MRCAPPLLIB.";
    if (dbtype == Platform.MS_SQL_SERVER) {
    	qli		="MRCAPPLLIB.dbo.";
    }
    String sql			="";
    try 
    {
      Statement stmt=conn.createStatement();
      sql															="SELECT max(UDFRSQ) FROM "+qli+"MRCUDF01";
      ResultSet rs=stmt.executeQuery(sql);
      if (rs.next())
        nextseq																																											=rs.getInt(1)+10;
      rs.close();
      stmt.close();
    }
    catch (SQLException sqle)
    {
      log.error("sql="+sql,sqle);
    }
    return nextseq;
  }

  /**
   * @param  udfname name String
   * @param  udfs list of udf
   * @return MRCUDF01
   */

  public static MRCUDF01 udfByName( String udfname, java.util.List udfs)
  {
    MRCUDF01 dct		=null;
    int n								=udfs.size();
    // Linear search returning the first UDF whose name equals udfname exactly; each element must
    // be an MRCUDF01 with a non-null UDFNAM.
    for (int i=0; i<n; i++)
    {
      dct																										=(MRCUDF01) udfs.get(i);
      if (dct.UDFNAM.equals(udfname))
        return dct;
    }
    return null;
  }

  /**
   * Delete the assigned record
   */
  public static void deleteRecord(String qualifier, String recrd, String field, Connection conn)
  {
    String sql			="";
    try
    {
      // Removes only the MRCUDF01 row named by field; parameter rows in MRCUDF03 are not touched
      // here.
      sql															="DELETE FROM "+qualifier+"MRCUDF01 WHERE "
      +" UDFNAM=?";
      PreparedStatement stmt=conn.prepareStatement(sql);
      stmt.setString(1, field);
      int rowCount				=stmt.executeUpdate();
      log.info(" deleted "+rowCount+" UDF01 record.");
      stmt.close();
     }
    catch (SQLException sqle)
    {
    	log.error("sql="+sql,sqle);
    }
  }

  /**
   * Check the parm name exist in the parms definition or not
   * @param  name name String
   * @return boolean
   */
  public boolean isParmName(String name)
  {
    boolean isparm		=false;
    int n								=parms.size();
    for (int i=0; i<n; i++)
    {
      MRCUDF03 udf03																										=(MRCUDF03) parms.get(i);
      // Case-sensitive match against each parameter's UDFPNM; a null name throws
      // NullPointerException when parms is not empty.
      if (name.equals(udf03.UDFPNM))
      {
        isparm																																							=true;
        break;
      }
    }
    return isparm;
  }

  @Override
  public String toString()
  {
    String udf		=UDFNAM+" (";
    int n				=parms.size();
    for (int i=0; i<n; i++)
    {
      // Each parameter prints through MRCUDF03.toString, e.g. "ADD" with parms A and B and no map
      // or value gives "ADD (A [null,null], B [null,null], )".
      udf									=udf+parms.get(i)+", ";
    }
    udf										=udf+")";
    return udf;
  }
}
