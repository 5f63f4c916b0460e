/*
 * Builds target tables from table definitions read out of serialized .ser files. run chooses the
 * input file and the set of keys from the library name, opens one connection, and passes the
 * definition list to createTables. For each definition, createTables gets CREATE TABLE text from
 * getSQLCommand, drops any existing table and creates it. The keyed paths then add primary keys
 * through addKey and addKey2. The schema field assigned in run qualifies every table name, and
 * each statement helper overwrites the shared stmt field.
 */
package com.fennelin;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.util.MrcUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

/**
 * Purpose: create database tables from the file definitions stored in serialized files
 */
public class CreateFennelin {
  String schema;
  Statement stmt;
  /**
   * Read the file definitions from the serialized file, create the tables
   * in the specified library and add their primary keys
   */

  public void run(String lib, String table) {
    AbstractDriver driver = null;
    Connection conn = null;
    try {
      driver = DriverFactory.getDriver(4,schema);
      conn = driver.getConnection();

      schema = lib;
      String infile = "fennelin.ser";
      // Three cases. A library other than MRCAPPLLIB with a table name reads that table's .ser
      // file and adds no keys, e.g. run("MRCJAVALIB", "ORDERS") reads ORDERS.ser. Without a table
      // name it reads fennelin.ser and adds the RETRN keys. A null library or the MRCAPPLLIB
      // prefix reads mrcdctapp.ser and adds the MRCOBJ and MRCPR keys.
      if (schema != null && !schema.startsWith("MRCAPPLLIB")) {
        if (table != null) {
          infile = table+ ".ser";
          Vector files = getFiles(infile);
          createTables(files, conn);
        } else {
          // get the file info from fennelin.ser
          infile = "fennelin.ser";
          Vector files = getFiles(infile);
          createTables(files, conn);
          addKeyOther(schema, conn);
        }
      } else {
        infile = "mrcdctapp.ser";
        Vector files = getFiles(infile);
        createTables(files, conn);
        addKeyAPPLIB(schema, conn);
      }
    } catch (ClassNotFoundException exc) {
      MrcUtil.prt(getClass().getName() +".run()",exc);
      return;
    } catch (IOException exc) {
      MrcUtil.prt(getClass().getName() +".run()",exc);
      return;
    } catch (SQLException exc) {
      MrcUtil.prt(getClass().getName() +".run()",exc);
      return;
    } catch (Exception exc) {
      MrcUtil.prt(getClass().getName() +".run()",exc);
      return;
    } finally {
      driver.closeConnection();
    }
  }

  /**
  *  Read files definitions and write to database
  */
  public void createTables(Vector files, Connection conn) {
    Iterator iter = files.iterator();
    while (iter.hasNext()) {
      MrcFile mrcFile = (MrcFile) iter.next();

      String qtable   = schema +'.'+ mrcFile.fileName;

      String cmd = getSQLCommand(mrcFile);

      // The drop runs before the create so that a rerun replaces the table.
      dropTable(qtable, conn);
      createTable(cmd, conn);
    }
 }

 /**
  * MRCOBJ03 and MRCPRDCT get two-column keys. Every key column used here is declared NOT NULL in
  * getSQLCommand, which a primary key requires.
  */
 void addKeyAPPLIB(String schema, Connection conn) {
   addKey(schema, "MRCOBJ01","OBJNAM",conn);
   addKey2(schema, "MRCOBJ03","OBJNAM","OBJPSQ",conn);

   addKey(schema, "MRCPRFIL", "USRPRF", conn);
   addKey2(schema, "MRCPRDCT", "USRPRF","WRKLIB", conn);
 }

 /**
  * All four FENNELIN tables key on RETRN, which getSQLCommand always declares NOT NULL.
  */
 void addKeyOther(String schema, Connection conn) {
   addKey(schema, "FENNELIN14", "RETRN",conn); // RETRN is used as key
   addKey(schema, "FENNELIN24", "RETRN",conn);
   addKey(schema, "FENNELIN40", "RETRN",conn);
   addKey(schema, "FENNELIN50", "RETRN",conn);
 }

 /**
  * Any SQLException is discarded, so a table that does not exist yet does not stop the run.
  */
 void dropTable(String qtable, Connection conn) {
     try {
       stmt = conn.createStatement();
       String cmd = "DROP TABLE " + qtable;
       stmt.executeUpdate(cmd);
       System.out.println("Table "+qtable + " dropped.");
       stmt.close();
     } catch (SQLException exc ) {}
 }

 /**
  * A failure is logged with the command text and not rethrown, so the remaining tables are still
  * attempted.
  */
 void createTable(String cmd, Connection conn) {
     try {
      stmt = conn.createStatement();
      stmt.executeUpdate(cmd);
      MrcUtil.prt(101,"CMD "+cmd + " excuted.");
      stmt.close();
    } catch (SQLException exc ) {
      MrcUtil.prt(101,"CMD "+cmd + " not excuted.");
      MrcUtil.prt(getClass().getName() +".createTable()",exc);
    }
 }



 void addKey(String schema, String table, String col, Connection conn) {
   // The constraint name is the table name plus K1. For example, table FENNELIN14 with column
   // RETRN gives ALTER TABLE s.FENNELIN14 add constraint FENNELIN14K1 primary key (RETRN).
   String cmd = "ALTER TABLE "+schema+'.'+table+" add constraint "+table+"K1 primary key ("+col+")";
   try {
     stmt = conn.createStatement();
     System.out.println("todo:  "+cmd);
     stmt.executeUpdate(cmd);
     stmt.close();
   } catch (SQLException exc ){
     MrcUtil.prt(getClass().getName() +".addKey()",exc);
   }

 }

 void addKey2(String schema, String table, String col1, String col2, Connection conn) {
  // Joins the two names with a comma so that addKey's single column slot holds both, e.g.
  // OBJNAM,OBJPSQ.
  String column = col1 + ','+col2;
   addKey(schema,table,column,conn);
 }

  /**
  * Get the create table statement from the passed file object
  * to create the database file copy.
  */
  public String getSQLCommand(MrcFile mrcFile) {

    StringBuffer sb = new StringBuffer();
    Vector v = mrcFile.columns;

    // A column named KEY is renamed to KEY1 to avoid the reserved word.

    sb.append("CREATE TABLE "+ schema+'.'+mrcFile.fileName);
    sb.append("(");
    // First append the fields

    Iterator it = v.iterator();
    while (it.hasNext()) {
      ColumnAtt col = (ColumnAtt) it.next();
      String colname = col.fldName;
      // Only the emitted name changes; the checks below still compare the original fldName.
      if ( colname.equals("KEY") ) colname = "KEY1";

      sb.append(" "+colname );
      int collen = col.length;

      // The 254 cap is applied first and the 50 overrides after it, so a named field always ends
      // at 50. For example, FIELD with length 300 becomes CHAR(50), and WRKLIB with length 10 also
      // becomes CHAR(50).
      if ( col.length > 254)  {
        collen = 254; // character columns are limited to 254
        System.out.println("field " + col.fldName + " cut to 254");
      }

      if (col.fldName.equals("WRKLIB") ) {
        collen = 50;
        System.out.println("---field len of "+col.fldName+" =50  for file: "+mrcFile.fileName);
      }

      if (col.fldName.equals("RECRD") ||
          col.fldName.equals("FILNM") ||
          col.fldName.equals("CFLD")  ||
          col.fldName.equals("FIELD")    ) {

        collen = 50;
        System.out.println("field len of "+col.fldName+" =50  for file: "+mrcFile.fileName);
      }

      if (col.fldType == 1) {
        sb.append(" CHAR("+ collen + ")");
      } else {
        // Non-character columns keep their declared length and dec, because the caps above only
        // feed CHAR. For example, length 9 and dec 2 give DECIMAL(9,2).
        sb.append(" DECIMAL(" + col.length + "," + col.dec + ")");
      }
      // These NOT NULL markers cover exactly the columns that addKeyOther and addKeyAPPLIB turn
      // into primary keys.
      if ( col.fldName.equals("RETRN")   ) sb.append(" NOT NULL ");
      if ( mrcFile.fileName.startsWith("MRCPR") && col.fldName.equals("USRPRF")  ) sb.append(" NOT NULL ");
      if ( mrcFile.fileName.startsWith("MRCPRDCT") && col.fldName.equals("WRKLIB")  ) sb.append(" NOT NULL ");
      if ( mrcFile.fileName.startsWith("MRCOBJ") && col.fldName.equals("OBJNAM")  ) sb.append(" NOT NULL ");
      if ( mrcFile.fileName.startsWith("MRCOBJ") && col.fldName.equals("OBJPSQ")  ) sb.append(" NOT NULL ");

      sb.append(",");
    }

    String str = sb.toString();
    // For example, RETRN as character length 10 and AMT as decimal 9,2 give CREATE TABLE
    // MRCJAVALIB.X( RETRN CHAR(10) NOT NULL , AMT DECIMAL(9,2)).
    str = str.substring(0, str.length() - 1) + ")"; // remove last comma

    return str;
  }


  /**
   * Read database file schema objects from serialized file.
   */
  public Vector getFiles(String inFile)  {
    // Stays null when the file is missing, unreadable or holds an unknown class; the error is
    // logged and not thrown.
    Vector vec = null;

    try {
      ObjectInputStream in = new ObjectInputStream(new
          FileInputStream(inFile));
      vec = (Vector)in.readObject();
      in.close();
    }
    catch (ClassNotFoundException e) {
      MrcUtil.prt(getClass().getName() +".getFiles()", e);
    }
    catch (IOException e) {
      MrcUtil.prt(getClass().getName() +".getFiles()",e);
    }
    if ( vec == null) {
      System.out.println("No file info loaded from "+ inFile);
      return vec;
    }
    return vec;
  }

  public static void main(String[] args) throws SQLException {
       CreateFennelin meta = new CreateFennelin();
     // Builds every table from fennelin.ser in MRCJAVALIB and adds its RETRN keys.
     meta.run("MRCJAVALIB", null);
       System.out.println("CreateFennelin.main() ends .");
  }
}
