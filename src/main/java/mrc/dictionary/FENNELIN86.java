package mrc.dictionary;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One row of FENNELIN86. Inserts bind OOPTPL, OOPLOC and the description in that order, which must
 * match the table's column order.
 */
public class FENNELIN86 {

  public String OOPTPL;
  public String OOPLOC;
  public String OOPLCD;

  private static Logger log = LogManager.getLogger(FENNELIN86.class);

  public FENNELIN86( String ooptpl, String ooploc, String ooplcd ){
    OOPTPL = ooptpl;
    OOPLOC = ooploc;
    OOPLCD = ooplcd;
  }

  public String toString(){
    return  " OOPTPL="+ OOPTPL +
            ", OOPLOC="+ OOPLOC +
          ", OOPLCD="+ OOPLCD ;
  }


 /**
  * Does nothing when conn is null. Every element must be a FENNELIN86 with non-null fields, because
  * each is trimmed. The first SQLException skips all remaining rows and is only logged.
  */
 static public void  addRecords( String qualifier, List records, Connection conn ){

  if( conn == null ) return;

  FENNELIN86 dct = null;
  StringBuffer sb = new StringBuffer();

  try{

    // The qualifier is joined straight onto the table name, so it must already end with its
    // separator.
    sb.append( "INSERT INTO "+ qualifier +"FENNELIN86 VALUES(?,?,?)" );
    PreparedStatement stmt = conn.prepareStatement( sb.toString() );

    Iterator iter = records.iterator();
      while( iter.hasNext() ){
        dct = (FENNELIN86) iter.next();

        stmt.setString( 1, dct.OOPTPL.trim() );
        // description is cut to 50 characters and single quotes are replaced
        String desc = dct.OOPLCD.trim();
        // A 60-character description keeps its first 50; one of exactly 50 is unchanged.
        if( desc.length() >= 50 ){
          desc = desc.substring( 0, 50 );
        }
        int pos = desc.indexOf("'");
        if( pos >= 0 ) desc = MrcUtilComm.varReplace( desc,"'","\"");
        stmt.setString( 2, dct.OOPLOC.trim() );
        stmt.setString( 3, desc );

        stmt.executeUpdate();
      }

    stmt.close();

  }catch( SQLException sqle ){
    log.info( "sql=" + sb, sqle );
  }

 }

 /**
  * Removes every row with that OOPTPL, not just one. OOPTPL must be non-null because it is
  * trimmed.
  */
 static public void  deleteRecord( String qualifier, String OOPTPL, Connection conn ){

   if( conn == null ) return;

   StringBuffer sb = new StringBuffer();
   try{

     sb.append( "DELETE FROM "+ qualifier +"FENNELIN86 WHERE OOPTPL=?" );
     PreparedStatement stmt = conn.prepareStatement( sb.toString() );
     stmt.setString( 1, OOPTPL.trim() );

     stmt.executeUpdate();

     stmt.close();
   }catch( SQLException sqle ){
     log.info( "sql=" + sb, sqle );
    }

}


}
