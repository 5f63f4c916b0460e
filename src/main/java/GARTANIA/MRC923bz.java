/*
 * Maintains selection-criteria rows in FENNELIN97 for one application, keyed by the RETRN, QTYPE
 * and SEQNO request parameters. It loads a row into a SelectionCriteria model, prepares a blank
 * one for entry, validates an entered value, and inserts, updates or deletes rows. The load paths
 * also fill the model with ready-made HTML option lists for the field, relation and and/or
 * dropdowns; the field list comes from MRC923Lbz.getField. Deleting a row shifts every later SEQNO
 * down by one to close the gap, and getNextSeqno takes MAX+1. Callers own the Connection; each
 * method closes only the statements it prepares.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.http.IInputFieldEditor;
import com.jaldelor.http.InputFieldEditor;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class MRC923bz extends GARTANIABase {
   /**
    * Shared editor that editInput uses for the numeric and alpha value checks.
    */
   private IInputFieldEditor editor = InputFieldEditor.instance();
   MRC923Lbz mrc923l = new MRC923Lbz();

   SelectionCriteria getSelectionFromDb(HttpServletRequest request, Connection conn) throws SQLException {
      SelectionCriteria model = getModel(request);
      StringBuffer sb = new StringBuffer();
      String dct97 = getQualifiedTable("FENNELIN97", request);
      sb.append("SELECT * FROM " + dct97);
      sb.append(" WHERE RETRN=" + model.RETRN + " AND");
      sb.append(" SEQNO=" + model.SEQNO + " AND");
      sb.append(" QTYPE=?");

      String sql = sb.toString();

      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, model.QTYPE);
      ResultSet rs = stmt.executeQuery();

      // Columns are read by position 4 to 7, which matches the order addSelectionCriteria inserts:
      // PROFL, RETRN, SEQNO, FIELD, RELTN, VALUE3, ANDOR, QTYPE.
      if (rs.next()) {
         model.FIELD = rs.getString(4);
         model.RELTN = rs.getString(5);
         model.VALUE3 = rs.getString(6);
         model.ANDOR = rs.getString(7);
         model.fieldList = getFieldList(conn, model, request);
         model.RelationList = getRelOption1(model.RELTN, (short) 0);
         setExtraOption(model);
         model.andOrList = getAndOrList(model.ANDOR);
      } else {
         // When no row matches, only FIELD is set, and the option lists stay null.
         model.FIELD = "NOT IN FILE";
      }

      rs.close();
      stmt.close();
      return model;
   }

   void setExtraOption(SelectionCriteria model) {
      //add the Pass to ext obj relation for QTYPE R only
      if (model.QTYPE.equals("R")) {
         String addob = "<option value=\"OB\" > Pass to ext obj  </option>";
         if (model.RELTN.equals("OB")) {
            addob = "<option value=\"OB\" selected> Pass to ext obj  </option>";
         }
         model.RelationList += addob;
      }
   }

   SelectionCriteria getSelectionFromForm(Connection conn, HttpServletRequest request, SelectionCriteria model) {
      // All four parameters must be present, or trim throws NullPointerException; RETRN, SEQNO and
      // QTYPE stay as they are in the model passed in.
      model.FIELD = request.getParameter("FIELD").trim();
      model.RELTN = request.getParameter("RELTN").trim();
      model.VALUE3 = request.getParameter("VALUE").trim();
      model.ANDOR = request.getParameter("ANDOR").trim();
      model.fieldList = getFieldList(conn, model, request);
      model.RelationList = getRelOption1(model.RELTN, (short) 0);
      model.andOrList = getAndOrList(model.ANDOR);
      return model;
   }

   SelectionCriteria getBlankSelection(HttpServletRequest request, Connection conn) throws SQLException {
      SelectionCriteria model = getModel(request);
      // SEQNO is taken before the field list is built; FIELD is set to "" first because
      // getFieldList compares against it.
      model.SEQNO = getNextSeqno(conn, model, request);
      model.FIELD = "";
      model.fieldList = getFieldList(conn, model, request);
      model.RELTN = "EQ";
      model.RelationList = getRelOption1("EQ", (short) 0);
      setExtraOption(model);
      model.ANDOR = "A";
      model.andOrList = getAndOrList("A");
      model.VALUE3 = "";
      return model;
   }

   String getAndOrList(String andOr) {
      // Any value other than "A" or "O" marks neither option as selected.
      String selecte1 = andOr.equals("A") ? "selected" : "";
      String selecte2 = andOr.equals("O") ? "selected" : "";
      String s = "<option " + selecte1 + " value=\"A\"> and </option>\n" +
         "<option " + selecte2 + " value=\"O\"> or </option>\n";
      return s;
   }

   /**
    * Returns null when the value is acceptable and otherwise a message; the checks run in order,
    * and the first failure returns.
    */
   String editInput(Connection conn, SelectionCriteria model, HttpServletRequest request) throws SQLException {
      String msg = null;
      String rl = model.RELTN;

      // A lone "?" is stored without surrounding blanks and accepted, except for QTYPE "I" or "M".
      if (model.VALUE3.trim().equals("?")) {
         model.VALUE3 = "?";
         if (model.QTYPE.equals("I") || model.QTYPE.equals("M")) {
            msg = " Application does not permit the (?) facility for selection criteria.";
            return msg;
         }
         return null;
      }

      // IN and NN need no operand, so VALUE3 is overwritten with fixed text and no further check
      // runs.
      if (rl.equals("IN")) {
         model.VALUE3 = "Is null";
         return msg;
      }
      if (rl.equals("NN")) {
         model.VALUE3 = "Is not null";
         return msg;
      }
      if (model.VALUE3.trim().length() == 0) {
         msg = "Value field can not be blank.";
         return msg;
      }

      int pos = model.VALUE3.indexOf("'");
      if (pos >= 0) {
         msg = "Value field does not need quotes for ALPHA or NUMERIC fields. ";
         return msg;
      }
      if (model.VALUE3.startsWith(" ")) {
         msg = "Leading blanks are not allowed in the Value field.";
         return msg;
      }

      // pos is the first space in the untrimmed value. If it equals the trimmed length, the only
      // spaces are trailing; for example, "10 " gives val "10", length 2 and pos 2, which is
      // rejected for RG and LS.
      pos = model.VALUE3.indexOf(" ");
      String val = model.VALUE3.trim();
      int l1 = val.length();
      if (l1 == pos) {
         if (rl.equals("RG") || rl.equals("LS")) {
            msg = "The contents of the VALUE field are incorrect for the field used. ";
            return msg;
         }
      }
      int len = val.length();
      int pos1 = 0;
      // Example: "1  2" has its first space at 1, and the double space also starts at 1, so it is
      // rejected.
      if (pos > 0) { //check that values are separated by a single blank
         if (len > pos) {
            pos1 = val.indexOf("  ");
            if (pos1 == pos) {
               msg = "Only one space is allowed between values.";
               return msg;
            }
         }
      }
      // A leading '&' names another field instead of a literal; the name after it is trimmed and
      // must exist, as checked by checkField.
      if (val.startsWith("&")) {
         String val1 = val.substring(1).trim();
         msg = checkField(conn, model, val1, request);
         if (msg != null) {
            return msg;
         }
         return msg;
      }

      String dct = getFieldsDCT(model.QTYPE);
      dct = getQualifiedTable(dct, request);
      String dct02 = getQualifiedTable("FENNELIN02", request);

      // The field's FLDDC and FLDLN come from joining the application's field table with
      // FENNELIN02; if no row matches, msg stays null and the value is accepted.
      String sql = "SELECT A.FIELD,B.FLDDC, B.FLDLN FROM " + dct + " A join " + dct02 + " B ON A.FIELD = B.FIELD " +
         "WHERE  A.RETRN=" + model.RETRN + " AND A.FIELD=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, model.FIELD);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
         int length = rs.getInt(3);
         String decimal = rs.getString(2);
         String[] cause = new String[1];
         int dec = 0;
         boolean ok = false;
         // A nonblank FLDDC marks the field numeric, and FLDDC must parse as an integer; 0
         // decimals uses pattern "#" and any other count uses "#.#".
         if (decimal.trim().length() > 0) {// is numeric
            dec = new Integer(decimal).intValue();
            String pattern = (dec == 0) ? "#" : "#.#";
            msg = editor.checkNumeric(val, pattern, length, dec, rl);
            msg = HelperUtil.displayMsg(msg);
         } else {
            msg = editor.checkAlpha(val, length, rl);
            msg = HelperUtil.displayMsg(msg);
         }
      }
      rs.close();
      stmt.close();
      return msg;
   }

   /**
    * Returns null when fld is a field of this RETRN or a calculated field of this RETRN and QTYPE;
    * the field table is searched first, then FENNELIN96.
    */
   private String checkField(Connection conn, SelectionCriteria model, String fld, HttpServletRequest request) throws SQLException {
      String msg = null;
      String dct = getFieldsDCT(model.QTYPE);
      dct = getQualifiedTable(dct, request);

      String sql = "SELECT FIELD" + " FROM " + dct;
      sql += " WHERE RETRN=" + model.RETRN + " AND FIELD=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, fld);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next()) {
         // check for calculated field
         String dct96 = getQualifiedTable("FENNELIN96", request);
         String sql1 = "SELECT CALC FROM " + dct96 + " WHERE RETRN=" + model.RETRN + " AND QTYPE=? AND CALC=?";
         PreparedStatement stmt1 = conn.prepareStatement(sql1);
         stmt1.setString(1, model.QTYPE);
         stmt1.setString(2, fld);
         rs = stmt1.executeQuery();
         if (!rs.next()) {
            msg = "Field " + fld + " is invalid.";
         }
         stmt1.close();
      }
      stmt.close();
      return msg;
   }

   void addSelectionCriteria(Connection conn, SelectionCriteria model, HttpServletRequest request) throws SQLException {
      StringBuffer sb = new StringBuffer();
      String dct97 = getQualifiedTable("FENNELIN97", request);
      // The VALUES are positional, so they follow the table's column order; PROFL is always ""
      // when the model comes from getModel.
      sb.append("INSERT INTO " + dct97 + " VALUES(");
      sb.append("?,");
      sb.append(model.RETRN + ",");
      sb.append(model.SEQNO + ",");
      sb.append("?,");
      sb.append("?,");
      sb.append("?,");
      sb.append("?,");
      sb.append("?)");

      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, model.PROFL);
      stmt.setString(2, model.FIELD);
      stmt.setString(3, model.RELTN);
      stmt.setString(4, model.VALUE3);
      stmt.setString(5, model.ANDOR);
      stmt.setString(6, model.QTYPE);
      int irow = stmt.executeUpdate();
      prt(" DCT97 record added: " + irow + " sql:" + sb.toString(), true);
      stmt.close();
   }

   void updateSelectionCriteria(Connection conn, SelectionCriteria model, HttpServletRequest request) throws SQLException {
      StringBuffer sb = new StringBuffer();
      String dct97 = getQualifiedTable("FENNELIN97", request);
      sb.append("UPDATE " + dct97 + " SET ");
      sb.append("FIELD=?,");
      sb.append("RELTN=?,");
      sb.append("VALUE3=?,");
      sb.append("ANDOR=?");
      // The row is found by RETRN, SEQNO and QTYPE; SEQNO itself is never changed here.
      sb.append(" WHERE RETRN=" + model.RETRN + " AND");
      sb.append(" SEQNO=" + model.SEQNO + " AND");
      sb.append(" QTYPE=?");
      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, model.FIELD);
      stmt.setString(2, model.RELTN);
      stmt.setString(3, model.VALUE3);
      stmt.setString(4, model.ANDOR);
      stmt.setString(5, model.QTYPE);
      stmt.executeUpdate();
      stmt.close();
   }

   void deleteSelectionCriteria(HttpServletRequest request, Connection conn) throws SQLException {
      SelectionCriteria model = getModel(request);

      StringBuffer sb = new StringBuffer();
      String dct97 = getQualifiedTable("FENNELIN97", request);
      sb.append("DELETE FROM " + dct97);
      sb.append(" WHERE RETRN=" + model.RETRN + " AND");
      sb.append(" SEQNO=" + model.SEQNO + " AND");
      sb.append(" QTYPE=?");
      PreparedStatement stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, model.QTYPE);
      int irow = stmt.executeUpdate();
      prt(" record deleted: " + irow + " sql:" + sb.toString(), true);

      //adjust seqno for next records
      String sql = "SELECT SEQNO FROM " + dct97 + " WHERE RETRN=" + model.RETRN + " AND QTYPE=? AND SEQNO>" + model.SEQNO + " ORDER BY SEQNO";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, model.QTYPE);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
         int seqno0 = rs.getInt(1);
         int seqno = seqno0 - 1;
         String sqlupd = "UPDATE " + dct97
            + " SET SEQNO=" + seqno
            + " WHERE RETRN=" + model.RETRN
            + " AND QTYPE=?"
            + " AND SEQNO=" + seqno0;
         PreparedStatement ustmt = conn.prepareStatement(sqlupd);
         ustmt.setString(1, model.QTYPE);
         int in = ustmt.executeUpdate();
         ustmt.close();
         System.out.println("dct97 updated=" + in + "  sql-" + sqlupd);
      }
      stmt.close();
      pstmt.close();
   }

   SelectionCriteria getModel(HttpServletRequest request) {
      String retrnp = request.getParameter("RETRN");
      // RETRN is required and must be numeric; a missing SEQNO becomes 0.
      int retrn = Integer.parseInt(retrnp);
      String qtype = request.getParameter("QTYPE");
      String seqnop = request.getParameter("SEQNO");
      int seqno = (seqnop == null) ? 0 : Integer.parseInt(seqnop);

      SelectionCriteria cond = new SelectionCriteria();
      cond.RETRN = retrn;
      cond.PROFL = "";
      cond.QTYPE = qtype;
      cond.SEQNO = seqno;
      cond.PROFL = "";
      return cond;

   }

   private int getNextSeqno(Connection conn, SelectionCriteria model, HttpServletRequest request) {
      int nextSeq = 1;
      try {
         String dct97 = getQualifiedTable("FENNELIN97", request);
         // With no rows, MAX is SQL NULL and getInt returns 0, so the first SEQNO is 1; on
         // SQLException the method logs and also returns 1.
         String sql = "SELECT MAX(SEQNO) FROM " + dct97 +
            " WHERE RETRN=" + model.RETRN + " AND QTYPE=?";
         PreparedStatement stmt = conn.prepareStatement(sql);
         stmt.setString(1, model.QTYPE);
         ResultSet rs = stmt.executeQuery();
         if (rs.next()) {
            nextSeq = rs.getInt(1) + 1;
         }
         rs.close();
         stmt.close();
      } catch (SQLException sqle) {
         System.err.println("error in ExtObj2.checkField " + sqle);
      }
      return nextSeq;
   }

   private String getFieldList(Connection conn, SelectionCriteria model, HttpServletRequest request) {
      MRC923Lbz.Field[] fields = mrc923l.getField(request, conn);
      String text = "";
      String selected = "";
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < fields.length; i++) {
         // Option text reads "FLDDS - FIELD - FLDLN,FLDDC"; an option is selected when its trimmed
         // field equals the trimmed model.FIELD, so model.FIELD must be non-null.
         text = fields[i].fldds + " - " + fields[i].field + " - " + fields[i].fldln + "," + fields[i].flddc;
         selected = (fields[i].field.trim().equals(model.FIELD.trim())) ? "selected" : "";
         sb.append("<option " + selected + " value=\"" + fields[i].field.trim() +
            "\">" + text +
            "</option>\n");
      }
      return sb.toString();
   }

   /**
    * relation and relDesc are parallel arrays, and index 0 is the blank choice.
    */
   static final String[] relation =
      {"", "EQ", "NE", "GE", "GT", "LE", "LT", "LS", "NS", "RG", "NR", "NG", "NL", "IN", "NN", "CT", "CA", "CO", "SW"};
   static final String[] relDesc = {" ", "Equal to", "Not equal to", "Greater than or equal to",
      "Greater than", "Less than or equal to", "Less than", "Is in the list  ", "Not in the list",
      "Is in the range", "Not in the range", "Not greater than", "Not less than ",
      "Is null", "Is not null", "Contains", "Contains all", "Contains any", "Starts with"};

   /**
    * rel is trimmed and compared with each code, and the match is selected; a blank rel selects
    * the empty first option.
    */
   static String getRelOption1(String rel, short screenId) {
      StringBuffer sb = new StringBuffer();
      int len = relation.length;
      String select = " ";
      for (int i = 0; i < len; i++) {
         if (rel.trim().equals(relation[i])) {
            select = " selected ";
         } else {
            select = " ";
         }
         sb.append("<option " + select + " value=\"" + relation[i] + "\">" + relDesc[i] + "</option>\n");
      }
      return sb.toString();
   }
}
