/*
 * Static helpers read and write the FENNELIN88 table and the MRCTPLFILE table through JDBC, always
 * naming the table as the caller's qualifier qli plus the table name, except updateDCT88, which
 * uses the fixed library MRCAPPLLIB. Database readers map rows into public-field FENNELIN88
 * objects or TemplateFile objects. The list helpers (recordInFile, descFromList, getTpl) then scan
 * those lists in memory. insert depends on nextAppnum to pick the new CSAPP#, and allCsappn finds
 * rows by the CSRPGT value that insert writes. Database errors are logged or printed and never
 * rethrown, so callers get whatever was built before the failure: an empty or partial list, null,
 * 0 or the computed sequence.
 */
package mrc.dictionary;

import GARTANIA.oth.Application;
import GARTANIA.oth.UpdateTplTables;

import com.jaldelor.generator2.model.TemplateFile;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One row of FENNELIN88. The static helpers read and write that table, and catch SQLExceptions
 * without rethrowing them.
 */
public class FENNELIN88  extends FENNELINBase {

  private static Logger log = LogManager.getLogger(FENNELIN88.class);

  /**
   * Readers fill these by column position in declaration order, CSMODL from column 1 through
   * CSVBMT from column 9; no method here reads or writes TPLTYP.
   */
  public String CSMODL;
  public int    CSAPPn;// CSMODL plus CSAPPn is the key for this file
  public String CSDESC;
  public String CSRPGT;
  public String CSICFT;
  public String CSVBF1;
  public String CSVBF2;
  public String CSVBBT;
  public String CSVBMT;
  public String TPLTYP;

  /**
   * No method in this class assigns this reference.
   */
  public FENNELIN89 dct880;


  /**
   * Reads every row with no WHERE or ORDER BY, so the row order is the database's. If an
   * SQLException occurs partway through, the rows already read are still returned.
   */
  static public List<FENNELIN88> allRecords(String qli, Connection conn ){

    FENNELIN88 dct = null;
    List<FENNELIN88> records = new ArrayList();

    try{
      Statement stmt = conn.createStatement();
      String sql = "SELECT * FROM " + qli +"FENNELIN88";
      ResultSet rs = stmt.executeQuery( sql );
      while( rs.next() ){

        dct = new FENNELIN88();
        dct.CSMODL = rs.getString( 1 );
        dct.CSAPPn = rs.getInt( 2 );
        dct.CSDESC = rs.getString( 3 );
        // Only this reader turns a null CSDESC into "" and trims it; the other readers keep the
        // raw column value.
        dct.CSDESC = (dct.CSDESC == null)? "" : dct.CSDESC.trim();
        dct.CSRPGT = rs.getString( 4 );
        dct.CSICFT = rs.getString( 5 );
        dct.CSVBF1 = rs.getString( 6 ); // e.g. RPTJAV-001
        dct.CSVBF2 = rs.getString( 7 );
        dct.CSVBBT = rs.getString( 8 ); // e.g. PREVIEWRPT
        dct.CSVBMT = rs.getString( 9 );

        records.add( dct );
      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN88.allRecords(): ", sqle );
      sqle.printStackTrace();
    }

    return records;
  }


  static public List recordsByQtype(String qli, String qtype, Connection conn){

    FENNELIN88 dct = null;
    List records = new ArrayList();

    try{
      String sql = "SELECT * FROM " + qli +"FENNELIN88 Where CSMODL=?";
      if ( qtype.equals("I") ){
        sql = sql + " OR CSMODL='G'";
      }

      PreparedStatement stmt = conn.prepareStatement( sql );
      stmt.setString( 1, qtype );
      ResultSet rs = stmt.executeQuery();
      while( rs.next() ){

        dct = new FENNELIN88();
        dct.CSMODL = rs.getString( 1 );
        dct.CSAPPn = rs.getInt( 2 );
        dct.CSDESC = rs.getString( 3 );
        dct.CSRPGT = rs.getString( 4 );
        dct.CSICFT = rs.getString( 5 );
        dct.CSVBF1 = rs.getString( 6 );
        dct.CSVBF2 = rs.getString( 7 );
        dct.CSVBBT = rs.getString( 8 );
        dct.CSVBMT = rs.getString( 9 );
        records.add( dct );
      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN88.recordsByQtype(): ", sqle );
      sqle.printStackTrace();
    }

    return records;
  }


   /**
    * Returns null when no row matches. If several rows match, each one overwrites dct, so the last
    * row read wins. CSMODL and CSAPPn are copied from the arguments rather than the row, and only
    * CSDESC, CSVBF1, CSVBF2 and CSVBMT are read.
    */
   static public FENNELIN88 recordByApp(String qli, String qtype, int csAppNum, int dbtype,  Connection conn ){

        FENNELIN88 dct = null;
        String sql = "";
        try{
            // csAppNum is concatenated into the text, and only qtype is bound as a parameter.
            sql = "SELECT * FROM "+ qli +"FENNELIN88 WHERE CSMODL=? AND CSAPP#="+ csAppNum ;
            sql = checkPound( sql, dbtype );
            PreparedStatement stmt = conn.prepareStatement( sql );
            stmt.setString( 1, qtype );
            ResultSet rs = stmt.executeQuery();

            while( rs.next() ){
                dct = new FENNELIN88();
                dct.CSMODL = qtype;
                dct.CSAPPn = csAppNum;

                dct.CSDESC = rs.getString( 3 );
                dct.CSVBF2 = rs.getString("CSVBF2");
                dct.CSVBMT = rs.getString("CSVBMT");
                dct.CSVBF1 = rs.getString("CSVBF1");
            }

            rs.close();
            stmt.close();

        }catch( SQLException sqle ){
            MrcUtilComm.log( "FENNELIN88.recordByApp(): "+ sql );
            sqle.printStackTrace();
        }

        return dct;
    }

    /**
     * Maps each MRCTPLFILE row for this qtype and app number to a TemplateFile by column name.
     * There is no ORDER BY, so list order is the database's even though each entry carries
     * FILESEQ.
     */
    static public List<TemplateFile> queryMRCTPLFILE( String qli, String qtype, int csAppNum, int dbtype,  Connection conn ) {
        String sql = "";
        List<TemplateFile> templateFiles = new ArrayList<>();
        try {
            sql = "SELECT * FROM "+ qli +"MRCTPLFILE WHERE CSMODL=? AND CSAPPNUM=" + csAppNum;
            sql = checkPound( sql, dbtype );
            PreparedStatement stmt = conn.prepareStatement( sql );
            stmt.setString( 1, qtype );
            ResultSet rs = stmt.executeQuery();

            while( rs.next() ){
                TemplateFile templateFile = new TemplateFile();
                templateFile.setQtype(rs.getString("CSMODL"));
                templateFile.setTemplateNum(rs.getInt("CSAPPNUM"));
                templateFile.setFtlFilePath(rs.getString("FTLFILE"));
                templateFile.setExtension(rs.getString("OUTPUTEXT"));
                templateFile.setOutputLocation(rs.getString("OUTPUTLOC"));
                templateFile.setIsMobile(rs.getInt("ISMOBILE"));
                templateFile.setMrcFileType(rs.getInt("MRCFILTYPE"));
                templateFile.setDescription(rs.getString("FILEDESC"));
                templateFile.setHasOverwriteOption(rs.getInt("OVRWRTOPT"));
                templateFile.setSequence(rs.getInt("FILESEQ"));
                templateFile.setTemplateLocation(rs.getString("TEMPLATELOC"));
                templateFiles.add(templateFile);
            }

            rs.close();
            stmt.close();

        }catch( SQLException sqle ){
            MrcUtilComm.log( "FENNELIN88.queryMRCTPLFILE(): " + sql );
            sqle.printStackTrace();
        }

        return templateFiles;
    }


  /**
   * Returns the current maximum CSAPP# for qtype, not the next one; insert adds 1. With no rows,
   * MAX yields SQL NULL and getInt returns 0, so the first insert for a type gets 1. With a
   * maximum of 7, this returns 7 and insert uses 8.
   */
  static public int  nextAppnum(String qli, String qtype, int dbtype, Connection conn){

    FENNELIN88 dct = null;
    String sql = "";
    int nextNum = 0;

    try{

      sql = "SELECT max( CSAPP# ) FROM "+ qli +"FENNELIN88 WHERE CSMODL=?";
      sql = checkPound( sql, dbtype );
      PreparedStatement stmt = conn.prepareStatement( sql );
      stmt.setString( 1, qtype );
      ResultSet rs = stmt.executeQuery();

      if( rs.next() ){
        nextNum = rs.getInt( 1 );
      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      MrcUtilComm.log( "FENNELIN88.nextAppnum(): "+ sql );
      sqle.printStackTrace();
    }

    return nextNum;
  }


  /**
   * qtype must be non-null, and every element must be a FENNELIN88.
   */
  static public boolean recordInFile( String qtype, int appn, List records){

    boolean exist = false;
    Iterator iter = records.iterator();

    while( iter.hasNext() ){
      FENNELIN88 dct = (FENNELIN88) iter.next();
      // qtype.equals tolerates a null CSMODL in an element, but a null qtype throws.
      if ( qtype.equals( dct.CSMODL ) && appn == dct.CSAPPn ){
        exist = true;
        break;
      }
    }

    return exist;
  }

  static public String descFromList(String qtype, int appn, List records ){

    // The fallback text is what a miss returns, so callers cannot tell a miss from a real
    // description except by content. For qtype "R" and appn 5 with no match, the result is
    // "Description=null. No record in FENNELIN88 for QTYPE=R CSAPP#=5".
    String desc = "Description=null. No record in FENNELIN88 for QTYPE="+ qtype +" CSAPP#="+ appn;

    Iterator iter = records.iterator();
    while( iter.hasNext() ){
      FENNELIN88 dct = (FENNELIN88) iter.next();
      if ( qtype.equals( dct.CSMODL ) && appn == dct.CSAPPn ){
        // A match can still yield null if the list came from recordsByQtype, which keeps CSDESC
        // unnormalized.
        desc = dct.CSDESC;
        break;
      }
    }

    return desc;
  }


 static public String updateDCT88( HttpServletRequest req, Connection conn ){

    String msg = null;
    HttpSession ses = req.getSession();
    // The session attribute must be an Integer; if it is missing, unboxing throws
    // NullPointerException before any update runs.
    int dbtype = (Integer) ses.getAttribute("db-type-of-session");
    String dbo = "";
    if (dbtype == Platform.MS_SQL_SERVER) dbo = "dbo.";
    String slashDot = ".";
    if( (MrcUtilComm.isM_PowerUser && dbtype == Platform.DB2_OS400_CLIENT_ACCESS)
      || ( dbtype == Platform.DB2_OS400_LOCAL_ACCESS) ) {
      // With dbtype 0, the table becomes "MRCAPPLLIB/FENNELIN88". With dbtype 3, it becomes
      // "MRCAPPLLIB.dbo.FENNELIN88".
      slashDot = "/";
    }
    Application.getAPPLLIBFileQualifier( req );

    // fill CSVBBT with the preview template for each standard program
    String[] sqls = { "set CSVBBT = 'PREVIEWRPT' WHERE CSVBF1 = 'RPTJAV-001'",
                      "set CSVBBT = 'PREVIEWPVT' WHERE CSVBF1 = 'RPTJAV-PVT'",
                      "set CSVBBT = 'PREVIEWINQ' WHERE CSVBF1 = 'INQJAV-001'",
                      "set CSVBBT = 'PREVIEWCAL' WHERE CSVBF1 = 'INQJAV-CLD'",
                      "set CSVBBT = 'PREVIEWMNT' WHERE CSVBF1 = 'MNTJAV-001'",
                      "set CSVBBT = 'PREVIEWMNT' WHERE CSVBF1 = 'MNTJAV-002'",
                      "set CSVBBT = 'PREVIEWGRD' WHERE CSVBF1 = 'MNTJAV-GRD'",
                      "set CSVBBT = 'PREVIEWGRD' WHERE CSVBF1 = 'MNTJAV-SRT'"
    };
    int size = sqls.length;
    String sql0 = "";
    String sql = "";

    try{

      Statement stmt = conn.createStatement();

      // The statements run in array order on one Statement. The first failure stops the loop,
      // leaves the earlier updates applied and returns that exception's message; success returns
      // null.
      for( int i=0; i<size; ++i ) {

        sql0 = sqls[ i ];
        // On a platform that is neither SQL Server nor an OS/400 case, this gives "UPDATE
        // MRCAPPLLIB.FENNELIN88 set CSVBBT = 'PREVIEWRPT' WHERE CSVBF1 = 'RPTJAV-001'".
        sql = "UPDATE MRCAPPLLIB"+ slashDot + dbo +"FENNELIN88 "+ sql0;

        log.info("sql = "+ sql );
        stmt.executeUpdate(sql);
      }

    } catch( SQLException exc ) {
      log.error(":  sql="+ sql, exc);
      msg = exc.getMessage();
    } catch (Exception exc) {
      log.error(":  sql="+ sql, exc);
      msg = exc.getMessage();
    }

    return msg;
 }

/**
     * Return the CSAPP# of the first record whose CSVBF1 matches name, or 0
 */

 static public int csappn( String qli, String name, Connection conn ) {

        int appn = 0;
        String sql = "";
        try{
            // Without an ORDER BY, "first" means the first row the database returns when several
            // rows share CSVBF1. An SQLException also yields 0.
            sql = "SELECT * FROM "+ qli +"FENNELIN88 WHERE CSVBF1=?";

            PreparedStatement stmt = conn.prepareStatement( sql );
            stmt.setString( 1, name );
            ResultSet rs = stmt.executeQuery();
            if( rs.next() ) {
                appn = rs.getInt(2);
            }
            rs.close();
            stmt.close();

        }catch( SQLException sqle ){
            sqle.printStackTrace();
        }

        return appn;
    }

 // main template of each record, kept in CSVBBT
  static public List<FENNELIN88> mainTpls( String qli,  Connection conn ) {

    // Each result carries only CSAPPn and CSVBBT; CSMODL and the other fields stay null. A record
    // therefore cannot be told apart by type, and getTpl matches on CSVBBT alone.
    List<FENNELIN88> records = new ArrayList();

    try{
      Statement stmt = conn.createStatement();
      String sql = "SELECT * FROM "+ qli +"FENNELIN88";

      ResultSet rs = stmt.executeQuery( sql );
      while( rs.next() ){

        FENNELIN88 dct88 = new FENNELIN88();

        String csmodl = rs.getString( 1 );
        int csappn = rs.getInt( 2 );
        // Column 4 is CSRPGT and column 9 is CSVBMT. Nulls become "" and values are trimmed before
        // the length test.
        String tpl1 = rs.getString( 4 );
        String tpl2 = rs.getString( 9 );

        tpl1 = (tpl1 == null)? "" : tpl1.trim();
        tpl2 = (tpl2 == null)? "" : tpl2.trim();

        dct88.CSAPPn = csappn;
        // CSRPGT wins if its trimmed length is 1 to 4, or if CSMODL is "R" or "S", even when it is
        // "". Otherwise CSVBMT is used. For example, an "I" row with CSRPGT "R8RETCG001" takes its
        // CSVBMT, while an "R" row with the same CSRPGT keeps "R8RETCG001".
        if( tpl1.length() >=1 && tpl1.length() <= 4 ){
          dct88.CSVBBT = tpl1;
        } else if( Objects.equals( "R", csmodl ) || Objects.equals( "S", csmodl ) ) {
          dct88.CSVBBT = tpl1;
        } else {
          dct88.CSVBBT = tpl2;
        }
        records.add(dct88);
      }

      rs.close();
      stmt.close();
    }catch( SQLException sqle ){
      sqle.printStackTrace();
    }

    return records;
  }

  /**
   * Returns the first element whose CSVBBT equals the argument, or null. Objects.equals lets a
   * null argument match a null CSVBBT, but lists from mainTpls never hold null there.
   */
  static public FENNELIN88 getTpl( String CSVBBT, List<FENNELIN88> list ) {

    FENNELIN88 dct88 = null;
    Iterator<FENNELIN88> iter = list.iterator();

    while( iter.hasNext() ) {
      FENNELIN88 dct = iter.next();
      if( Objects.equals( CSVBBT, dct.CSVBBT ) ) {
        dct88 = dct;
        break;
      }
    }

    return dct88;
  }


 /**
  * Returns the new CSAPP# even if the INSERT fails, because the failure is only logged. The nine
  * bound values must follow the table's column order.
  */
 static public int insert( String qli, Connection conn, String desc, String type,
         int csnum, int dbtype, String tplpreview, String tplhtml ) {

     String sql = "INSERT INTO "+ qli  +"FENNELIN88 VALUES(?,?,?,?,?,?,?,?,?)";
     String CSVBMT = "";
     String COL6 = "";
     String COL4 = "";

     // A non-null tplhtml becomes column 9, and column 4 falls back to "R8RETCG001". Column 6 is
     // set only when tplhtml contains one of the two markers; otherwise it stays "".
     if( tplhtml != null ){
       CSVBMT = tplhtml;
       if     ( CSVBMT.contains("INQHTM-SOL") ) COL6 = "INQJAV-SOL";
       else if( CSVBMT.contains("INQHTM-USR") ) COL6 = "INQJAV-USR";
       COL4 = "R8RETCG001";
     }

     // The number comes from a separate MAX query run before the insert.
     int seq = 1 + nextAppnum( qli, type, dbtype, conn );

     try{
       PreparedStatement stmt = conn.prepareStatement( sql );

       stmt.setString( 1, type );
       stmt.setInt(    2, seq );
       stmt.setString( 3, desc );

       String tpl1 = "";
       // When csnum is at least NEW_TPL_MIN_NUM, column 4 (CSRPGT) becomes type followed by csnum,
       // e.g. "I" and 500 give "I500", which is the value allCsappn later searches for. Otherwise
       // column 4 is COL4, which is "" when tplhtml is null.
       if( csnum >= UpdateTplTables.NEW_TPL_MIN_NUM ){
         tpl1 =type + csnum ;
       } else {
         tpl1 = COL4;
       }
       stmt.setString( 4, tpl1 );

       // Columns 5 and 7 are always written as empty strings.
       String planks = "";
       stmt.setString( 5, planks );
       stmt.setString( 6, COL6 );
       stmt.setString( 7, planks );
       stmt.setString( 8, tplpreview );
       stmt.setString( 9, CSVBMT );

       stmt.execute();
       stmt.close();
     } catch( SQLException sqle ){
       log.info( "sql = "+sql );
       sqle.printStackTrace();
     }

     return seq;
 }

// all CSAPP# whose CSRPGT equals type followed by csnum

   static public List<Integer> allCsappn( String qli, String type, int csnum, Connection conn ){

      // Builds the same value insert writes to CSRPGT; type "R" with csnum 12 gives "R12". An
      // SQLException returns the numbers collected so far.
      String csrpgt = type + csnum;
      String sql = "";
      List<Integer> list = new ArrayList<>();

      try{
         sql = "SELECT * FROM "+ qli +"FENNELIN88 WHERE CSRPGT=?";

         PreparedStatement stmt = conn.prepareStatement( sql );
         stmt.setString( 1, csrpgt );
         ResultSet rs = stmt.executeQuery();
         while( rs.next() ) {
           int appn = rs.getInt(2);
           list.add( appn );
         }

         rs.close();
         stmt.close();

      }catch( SQLException sqle ){
        sqle.printStackTrace();
      }

      return list;
   }


   /**
    * Formats as CSMODL-CSAPPn, e.g. "R-12".
    */
   public @Override
   String toString(){
       return this.CSMODL +"-"+ this.CSAPPn;
   }

}
