/*
 * Reads FENNELIN89 rows into FENNELIN89 objects and resolves lookups against a default record.
 * recordsByQtype returns only active rows for a type. recordByKeyInFile queries one key and, when
 * nothing matches, falls back to defaultRecord, which reads the first row whose SPCCSMODL is 'X'.
 * recordByKeyInList does the same kind of fallback in memory, against the X-999 entry of a list
 * the caller already holds.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;

/**
 * One row of FENNELIN89. The readers fill only qtype (from column 1), SPCCSAPPN, SPCACTIVE and
 * SPCIMAGE; SPCCSMODL stays null.
 */
public class FENNELIN89 extends FENNELINBase {

  public String SPCCSMODL;
  public int    SPCCSAPPN;  // SPCCSMODL plus SPCCSAPPN is the key for this file
  public String SPCTPL1;
  public String SPCTPL2;
  public String SPCTPL3;
  public String SPCTPL4;
  public String SPCTPL5;
  public String SPCTPL6;
  public String SPCACTIVE;
  public String SPCIMAGE;

  public String SPCADVSRC;
  public String SPCADVLIN;
  public String SPCADVTXT;
  public String SPCADVSRT;

  public String SPCRECS;
  public String SPCRECMAX;
  public String SPCGROUP;

  public String SPCTRECCT;
  public String SPCNAVBAR;

  public String SPCMAXWEB;
  public String SPCMAXCMD;

  public String SPCDFTOUT;
  public String SPCPRMLVL;
  public String SPCPRMOUT;
  public String SPCOUTSLC;
  public String SPCOUTOUT;
  public String SPCOUTPRM;
  public String SPCOUTDTA;

  public String SPCPROMPT;
  public String SPCGRAPH;
  public String SPCEMAIL;
  public String SPCAUTOPN;
  public String SPCCOUNT;
  public String SPCDFTMOD;
  public String SPCALWADD;
  public String SPCALWUPD;
  public String SPCALWDLT;
  public String SPCALWVIW;
  public String SPCALWMOD;

  public String SPCONESTP;
  public String SPCACTRUL;
  public String SPCSCRNNO;

  public String SPCDATFMT;
  public String SPCYRBGN;
  public String SPCYREND;

  /**
   * When qtype_g is "G", the OR is wrapped in parentheses so that the appended SPCACTIVE test
   * applies to both branches. For qtype "I" and qtype_g "G", the WHERE clause becomes
   * (SPCCSMODL='I' OR SPCCSMODL='G') AND (SPCACTIVE='Y' OR SPCACTIVE='y').
   */
  static public List recordsByQtype( String qli, String qtype, String qtype_g, Connection conn ){

    FENNELIN89 dct = null;
    List records = new ArrayList();
    String sql = "";

    try{
      sql = "SELECT * FROM "+ qli +"FENNELIN89 WHERE SPCCSMODL=?";
      if( qtype_g!= null && qtype_g.equals("G") ) {
        sql = "SELECT * FROM "+ qli +"FENNELIN89 WHERE (SPCCSMODL=?"
         +" OR SPCCSMODL='G')";
      }
      sql = sql +" AND (SPCACTIVE='Y' OR SPCACTIVE='y')";

      PreparedStatement stmt = conn.prepareStatement( sql );
      stmt.setString( 1, qtype );
      ResultSet rs = stmt.executeQuery();
      while( rs.next() ){

        dct = new FENNELIN89();
        dct.qtype     = rs.getString( 1 );
        dct.SPCCSAPPN = rs.getInt( 2 );
        dct.SPCACTIVE = rs.getString( "SPCACTIVE" );
        // SPCIMAGE is trimmed without a null check, so a row with a null SPCIMAGE throws
        // NullPointerException here, as in the other two readers.
        dct.SPCIMAGE  = rs.getString( "SPCIMAGE" ).trim();

        records.add( dct );
      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN89.allRecords() sql="+ sql );
      sqle.printStackTrace();
    }

    return records;
  }

  /**
   * Has no SPCACTIVE filter and no ORDER BY. It returns the first 'X' row, or null if there is
   * none or an SQLException occurs.
   */
  static public FENNELIN89 defaultRecord(String qli, Connection conn){

    FENNELIN89 dct = null;
    String sql = "";

    try{

      Statement stmt = conn.createStatement();

      sql = "SELECT * FROM "+ qli +"FENNELIN89 WHERE SPCCSMODL='X'";

      ResultSet rs = stmt.executeQuery( sql );
      if( rs.next() ){

        dct = new FENNELIN89();
        dct.qtype     = rs.getString( 1 );
        dct.SPCCSAPPN = rs.getInt( 2 );
        dct.SPCACTIVE = rs.getString( "SPCACTIVE" );
        dct.SPCIMAGE  = rs.getString( "SPCIMAGE" ).trim();

      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN89.allRecords() sql="+ sql );
      sqle.printStackTrace();
    }

    return dct;
  }


  /**
   * Has no SPCACTIVE filter, so inactive rows are found too. CSAPPn is concatenated into the text
   * while qtype is bound.
   */
  static public FENNELIN89 recordByKeyInFile(String qli, String qtype, int CSAPPn, Connection conn ){

    FENNELIN89 dct = null;
    String  sql = "";

    try{

      sql = "SELECT * FROM "+ qli +"FENNELIN89 WHERE SPCCSMODL=?"+
              " AND SPCCSAPPN="+ CSAPPn;

      PreparedStatement stmt = conn.prepareStatement( sql );
      stmt.setString( 1, qtype );
      ResultSet rs = stmt.executeQuery();

      if ( rs.next() ){

        dct = new FENNELIN89();
        dct.qtype     = rs.getString( 1 );
        dct.SPCCSAPPN = rs.getInt( 2 );
        dct.SPCACTIVE = rs.getString( "SPCACTIVE" );
        dct.SPCIMAGE  = rs.getString( "SPCIMAGE" ).trim();
      }

      rs.close();
      stmt.close();

    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN89.recordByKeyInFile() sql="+ sql );
      sqle.printStackTrace();
    }

    // Also covers an SQLException in the first query. The result is still null if no 'X' row
    // exists.
    if( dct == null ){
      dct = defaultRecord( qli, conn );
    }

    return dct;
  }


  static public FENNELIN89 recordByKeyInList( String qtype, int CSAPPn, List records){

    FENNELIN89 dct = null;

    // dct is reset to null on each non-match, so after the loop it is non-null only when the loop
    // broke on a match for both qtype and SPCCSAPPN.
    Iterator iter = records.iterator();
    while( iter.hasNext() ){
      dct = (FENNELIN89) iter.next();
      if ( qtype.equals( dct.qtype ) && CSAPPn == dct.SPCCSAPPN ){
        break;
      } else {
        dct = null;
      }
    }

    // fall back to the default record X-999
    if( dct == null ) dct = recordByKeyInList( "X", 999, records );

    return dct;
  }

  /**
   * Formats as qtype-SPCCSAPPN, e.g. "X-999".
   */
  public @Override
  String toString(){
    return this.qtype + "-" + this.SPCCSAPPN;
  }

}
