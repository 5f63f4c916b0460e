package com.fennelin;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.util.MrcUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Purpose: copy data from the AS400 tables into the target database
 */
public class CopyFennelin {
  private AbstractDriver tgtDriver = null;
  private AbstractDriver toolboxDriver = null;
  private Connection tgtConn = null;
  private Connection as400Conn = null;
  String schema;

  /**
   * Read the file definitions from the serialized file and copy
   * the data of each file from the AS400 into the target database
   */

  public void run(String lib, String dbo, String fileName) {
    schema = lib;
    String infile = "fennelin.ser";
    if (fileName != null)
      infile = fileName + ".ser";
    // This name wins over any fileName given, so MRCAPPLLIB schemas always read mrcdctapp.ser.
    if ( schema.startsWith("MRCAPPLLIB"))
      infile = "mrcdctapp.ser";

    // Steps
    // 1. get the file definitions from the serialized file

    Vector files = getFiles(infile);
    // getFiles returns null when the file is missing or unreadable; nothing is copied then.
    if ( files == null) {
      MrcUtil.prt(103, " Can't read file definitions from" + infile);
      return;
    }

    // 2. get the data from the AS400's tables and insert into tables of the target database

    try {
      tgtDriver = DriverFactory.getDriver(7,"");
      tgtConn = tgtDriver.getConnection();

      toolboxDriver = DriverFactory.getDriver(1,schema);
      as400Conn = toolboxDriver.getConnection();
      copyTables(files, dbo);
    }
    catch (ClassNotFoundException exc) {
      MrcUtil.prt(103,exc.getMessage());
      exc.printStackTrace();
      return;
    }
    catch (IOException exc) {
      MrcUtil.prt(103,exc.getMessage());
      exc.printStackTrace();
      return;
    }
    catch (SQLException exc) {
      MrcUtil.prt(103,exc.getMessage());
      exc.printStackTrace();
      return;
    }
    finally {
      // Runs on every path, including the early returns in the catch blocks above.
      tgtDriver.closeConnection();
      toolboxDriver.closeConnection();
    }
  }

    /**
     * Copy the data of every file in the list
     */
  public void copyTables(Vector files, String dbo)
      throws ClassNotFoundException, IOException, SQLException {
       int demo = 0;
       Iterator iter = files.iterator();
       while (iter.hasNext() ) {
          MrcFile mrcFile = (MrcFile) iter.next();
          copyTable(mrcFile, dbo);
      }
  }

  /**
    * read all rows of the file and insert them into the target table
    */
  public void copyTable(MrcFile mrcFile, String dbo)
      throws ClassNotFoundException, IOException, SQLException {

   // The same ColumnAtt objects are reused for every row, so each row must become SQL before the
   // next row is read.
   Vector columns = mrcFile.columns;

   // Source tables are named library/file, while target tables use a dot.
   String sql = "SELECT * FROM " + schema + "/" + mrcFile.fileName;

   MrcUtil.prt(101,"sql = " + sql);
   Statement stmt = as400Conn.createStatement();
   Statement stmto = tgtConn.createStatement();

   ResultSet rs = stmt.executeQuery(sql);
   List columnsv = null;
   ColumnAtt col = null;

   int counter =0;
   while ( rs.next() ) {
     columnsv = new ArrayList();
     Iterator it = columns.iterator();
     while ( it.hasNext() ) {
        col = (ColumnAtt)it.next();
        // Columns are fetched by trimmed field name, so padded names still match.
        col.value = rs.getString(col.fldName.trim());
        columnsv.add(col );
     }

     sql = getSQLCommand(columnsv, mrcFile.fileName, dbo);

     // Post-increment, so the first row is logged as cnt = 0.
     MrcUtil.prt(101,"cnt = " + counter++ + " " + sql);
     stmto.executeUpdate(sql);
    }
    stmto.close();
    rs.close();
    stmt.close();
  }

   /**
     * returns insert statement given vector of cloumn values
     */
  public String getSQLCommand(List columnsv, String file, String dbo) {

    StringBuffer sb = new StringBuffer();
    // schema and dbo are joined with no separator; with dbo "" as in main this gives
    // MRCJAVALIB.FILE.
    sb.append("INSERT INTO " + schema + dbo + "." + file);
    sb.append(" VALUES(");

    Iterator it = columnsv.iterator();
    while ( it.hasNext() ) {
      ColumnAtt col = (ColumnAtt)it.next();

      // Non-null type 1 values are quoted; all other values go in unquoted, exactly as read.
      if (col.fldType == 1 && col.value != null) {
          // Escaping changes col.value itself, before the trim below.
          escapeString(col);

          String val = col.value.trim();
          // An empty or all-blank value becomes ' ' instead of ''.
          val = (val.equals("")) ? " " : val;
          sb.append("'" + val + "'");
      }
      else {
          sb.append(col.value);
      }
      sb.append(",");
    }

    String str = sb.toString();
    // Every column adds exactly one trailing comma, so this assumes at least one column.
    str = str.substring(0, str.length()-1) + ")"; // remove last comma

    return str;
  }

   /**
   * Escapes character string data supplied as java type String.
   * This method modifies the specified data by doubling any embedded
   * (') character. The modified string data can then be inserted into
   * an SQL table.
   */
  public  void escapeString(ColumnAtt col)
  {
    int pos = col.value.indexOf("'");
    if (pos >= 0) {
      // Each single quote is doubled, so A'B becomes A''B.
      col.value = col.value.replaceAll("'", "''");
    }
  }

  /**
  * Read database file schema objects from serialized file.
  */
  public Vector getFiles(String inFile)  {
    // Expects the file to hold one serialized Vector of MrcFile objects.
    Vector vec = null;

    try {
      ObjectInputStream in = new ObjectInputStream(new
          FileInputStream(inFile));
      vec = (Vector)in.readObject();
      in.close();
    }
    catch (ClassNotFoundException e) {
      System.err.println("Error: " + e);
      e.printStackTrace();
    }
    catch (IOException e) {
      System.err.println("Error: " + e);
      e.printStackTrace();
    }

    if ( vec == null) {
      System.out.println("No file info loaded from "+ inFile);
      return vec;
    }
    return vec;
  }

  public static void main(String[] args) throws SQLException {
       CopyFennelin meta = new CopyFennelin();
       // Copies MRCJAVALIB with an empty dbo, reading fennelin.ser.
       meta.run("MRCJAVALIB","",null);
       System.out.println("main() ends .");
     }
   }
