package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELINJoin extends FENNELINBase {
  public int SEQNO, FILEn;
  public String FIELD, MSGID, msgText;

  private static Logger log = LogManager.getLogger(FENNELINJoin.class);

// get a list of the fields in jointext for the query
public static List joinFields(String qualifier, String qtype, int retrn, Connection conn) {
  String joinfile = getJoinDCT(qtype);
  List<String> joinFields = new ArrayList<String>();
  String sql = "";

  try {
    Statement stmt = conn.createStatement();
    // Ordering by SEQNO keeps the fields in join sequence. Names are trimmed, so they compare
    // directly against trimmed field names. On an SQL error the list holds only the rows read so
    // far.
    sql = "SELECT RETRN, SEQNO, FIELD  FROM " + qualifier + joinfile + " WHERE RETRN="+retrn + " ORDER BY SEQNO";
    ResultSet rs = stmt.executeQuery(sql);
    while (rs.next()) {
      joinFields.add(rs.getString(3).trim());
    }
    rs.close();
    stmt.close();
  } catch (SQLException sqle) {
    MrcUtilComm.log("FENNELINJoin.joinFields(): " + sql);
    sqle.printStackTrace();
  }
  return joinFields;
} // joinFields

/***
 For this query
 return the unique record chars from this query found in the joins.
***/
public static List uniqueRecords(String qualifier, String qtype, int retrn, Connection conn) {
  String joinfile = getJoinDCT(qtype);
  List<String> joinRecrds = new ArrayList<String>();
  String sql = "";

  try {
    Statement stmt = conn.createStatement();
    // DISTINCT lists each record once, even when several joined fields come from it.
    sql = "SELECT DISTINCT RECRD FROM " + qualifier + joinfile + " WHERE RETRN="+retrn ;
    ResultSet rs = stmt.executeQuery(sql);
    while (rs.next()) {
      joinRecrds.add(rs.getString(1).trim());
    }
    rs.close();
    stmt.close();
  } catch (SQLException sqle ) {
    log.error("sql="+sql,sqle);
  }
  return joinRecrds;
}

/***
 Delete all joins for this query with file # > 1
 ***/
public static List deleteJoin(String qualifier, String qtype, int retrn, String record, Connection conn, int dbtype) {
  String joinfile = getJoinDCT(qtype);
  List<String> joinFields = new ArrayList<String>();
  String sql = "";

  try {
    String filen = "FILE#";
    // The column name contains '#', so it is adapted to the database type before it goes into the
    // statement.
    filen = quoteForPound(filen,dbtype);

    // Rows for file 1 stay. Only this record's joins to later files, FILE# above 1, are removed.
    sql = "DELETE FROM " + qualifier + joinfile + " WHERE RETRN="+retrn + " AND RECRD=? AND "+filen+">1";
    PreparedStatement stmt = conn.prepareStatement(sql);
    stmt.setString(1, record);
    stmt.executeUpdate();
    stmt.close();
  } catch (SQLException sqle) {
    log.error("sql="+sql,sqle);
  }
  return joinFields;
} // deleteJoin

public static List joinsContainFileCheck(String qualifier, String qtype, int retrn, Connection conn, int dbtype) {
  String joinfile = getJoinDCT(qtype);
  List<FENNELINJoin> joins = new ArrayList<FENNELINJoin>();
  String sql = "";
  String filenname = "FILE#";

  try {
    Statement stmt = conn.createStatement();
    sql = "SELECT * FROM " + qualifier + joinfile + " WHERE RETRN="+retrn + " ORDER BY SEQNO";
    ResultSet rs = stmt.executeQuery(sql);
    while (rs.next()) {
      FENNELINJoin join = new FENNELINJoin();
      join.SEQNO = rs.getInt("SEQNO");
      join.FILEn = rs.getInt(filenname);
      join.FIELD = rs.getString("FIELD").trim();
      // Only the M join table (FENNELIN51) is read for MSGID. For other types the field stays null.
      if (qtype.equals("M") ) {
        join.MSGID = rs.getString("MSGID");
      }
      joins.add(join);
    }
    rs.close();
    stmt.close();
  } catch (SQLException sqle) {
    MrcUtilComm.log("FENNELINJoin.joinFields(): " + sql);
    sqle.printStackTrace();
  }
  return joins;
} // joinsContainFileCheck

public static String getJoinDCT(String qtype) {
  String dct = "";
  if (qtype.equals("I") || qtype.equals("G")) {
    dct = "FENNELIN16";
  } else if (qtype.equals("R")) {
    dct = "FENNELIN23";
  } else if (qtype.equals("S")) {
    dct = "FENNELIN41";
  } else if (qtype.equals("M")) {
    dct = "FENNELIN51";
  }
  return dct;
}

/***
  Check the joins list for the field name or one of its synonyms.
*/
public static boolean isJoinField(String fld, List joins, List dct11s) {
  boolean isJoin = false;

  // An exact match on the trimmed name wins at once. Synonyms are checked only when that fails.
  // The joins list is expected to hold trimmed names, as joinFields returns them.
  if (joins.contains(fld.trim())) {
    isJoin = true;
    return isJoin;
  }

  List<String> synonyms = FENNELIN11.synonyms(fld.trim(), dct11s);
  int n = synonyms.size();
  for (int i=0;i<n;i++) {
    String sym = synonyms.get(i);
    if (joins.contains(sym)) {
      isJoin = true;
      break;
    }
  }
  return isJoin;
} // isJoinField

/***
  Is this field in this QTYPE join?
  @param field the field name to test.
  @param conn The database Connection object.
  @param dbtype The database type.
  @return true if the field is in the join, else false.
*/
public static boolean fieldInJoin(String qualifier, String qtype, int retrn, String field, Connection conn, int dbtype, int filen) {
  boolean yesIs = false;

  // A null field gives false without a query.
  if (field == null) {
    return false;
  }

  String joinFile = FENNELINJoin.getJoinDCT(qtype);
  String sql = "";
  String filenn = FENNELINJoin.quoteForPound("FILE#",dbtype);

  try {
    sql = "SELECT FIELD FROM " + qualifier + joinFile + " WHERE RETRN="+retrn + " AND FIELD=?";
    // A filen of zero or less matches the field in any file of the join.
    if (filen > 0) {
      sql = sql + " AND "+filenn+"="+filen;
    }
    PreparedStatement stmt = conn.prepareStatement(sql);
    stmt.setString(1, field.trim());
    ResultSet rs = stmt.executeQuery();
    // One matching row is enough; the query only tests for existence.
    if (rs.next()) {
      yesIs = true;
    }
    rs.close();
    stmt.close();
  } catch (SQLException sqle ) {
    log.error("sql="+sql,sqle);
  }
  return yesIs;
}
} // CLASS
