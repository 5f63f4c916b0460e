/*
 * Loads a report's selection criteria: rows from FENNELIN97 for the application's qtype and retrn
 * in SEQNO order, each turned into a new SelectionCriteria with field metadata from the app model
 * or from FENNELIN02, followed by global selections from FENNELIN97G. The instance used as the
 * loader caches the result, so each later call returns the same array. Each loaded object is a
 * plain holder whose public fields are also reachable through getters and setters.
 */
package com.jaldelor.data;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import mrc.common.Application;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.FENNELINField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectionCriteria {


  private Logger log = LogManager.getLogger(SelectionCriteria.class);
  public String FIELD;
  public String RELTN;
  public String VALUE3;
  public String ANDOR;
  public String DELIMIT;
  public String bleft;
  public String bright;
  public String selectType;
  public String defaultVal;
  public int FLDLN;
  public String FLDDS;
  public String OUSRDF;
  public String FLDDC;
  /**
   * Copied from the matching JFilter; stays false when that filter is null.
   */
  public boolean having = false;
  /**
   * Cache for getSelectionCriteria; once it is set, the arguments of later calls are ignored.
   */
  private SelectionCriteria[] selections;

  /**
   * Read and store all selection criteria for this report
   *
   * @param app
   * @param field
   * @return array of SelectionCriteria objects, for this report
   */
  public SelectionCriteria[] getSelectionCriteria(Application app, Field field) {

    if (selections != null) return selections;

    AppModel appModel = app.getAppSpecs();
    List<JField> jFields = appModel.getAllFields();
    List<JFilter> jFilters = appModel.getFilters();

    Vector<SelectionCriteria> vector = new Vector<>();
    StringBuffer sb = new StringBuffer();
    try {
      String dct1 = app.getQualifiedTable("FENNELIN97");
      sb.append("SELECT * FROM " + dct1 + " WHERE ");
      sb.append(" QTYPE=?");

      sb.append(" AND RETRN=" + app.retrn);
      sb.append(" ORDER by SEQNO");

      SelectionCriteria selection = null;
      FENNELIN99 dct99Record = null;
      PreparedStatement stmt = app.conn.prepareStatement(sb.toString());
      stmt.setString(1, app.qtype);
      ResultSet rs = stmt.executeQuery();

      ResultSetMetaData rsmd = rs.getMetaData();
      int cols = rsmd.getColumnCount();
      // index advances for every row, including rows skipped below, so the n-th FENNELIN97 row is
      // paired with the n-th filter of the app model.
      int index = -1;
      while (rs.next()) {

        index++;

        selection = new SelectionCriteria();

        JFilter jFilter = jFilters.get(index);

        // Columns are read by position: 4 field, 5 relation, 6 value, 7 and/or, 9 delimiter, 10
        // and 11 left and right brackets.
        selection.FIELD = rs.getString(4).trim();
        selection.RELTN = rs.getString(5).trim();

        String val3 = rs.getString(6);
        val3 = (val3 == null) ? "" : val3.trim();

        // Rows whose value starts with *ADVRECSEC: are dropped and never reach the result.
        if (val3.startsWith("*ADVRECSEC:")) {

          continue;

        } else {

          selection.VALUE3 = val3;

        }

        selection.ANDOR = rs.getString(7).trim();

        String deli = rs.getString(9);
        // A null or empty delimiter becomes a single space.
        deli = (deli == null || deli.equals("")) ? " " : deli;
        selection.DELIMIT = deli;

        String bleft = rs.getString(10);
        String bright = rs.getString(11);

        bleft = (bleft == null) ? "" : bleft;
        bright = (bright == null) ? "" : bright;

        selection.bleft = bleft;
        selection.bright = bright;
        // Columns 12 and 13 are read only when the result has more than 12 columns; otherwise
        // selectType and defaultVal stay null.
        if (cols > 12) {
          String selectType = rs.getString(12);
          String dftval = rs.getString(13);
          selectType = (selectType == null) ? "" : selectType;
          dftval = (dftval == null) ? "" : dftval;
          selection.selectType = selectType;
          selection.defaultVal = dftval;
        }
        if (jFilter != null) {
          selection.having = jFilter.isHaving();
        }

        // Without a Field, FLDDS, FLDLN and FLDDC stay unset.
        if (field != null) {
          Field f = field.getFieldByName(selection.FIELD);
          JField jField = JField.appFieldFromList(selection.FIELD, jFields);
          // read the field definition from the user library if f is null
          // --------------------------------------
          if (f == null) {
            String qli = app.getUserLibQualifier();
            // Description, length and decimals come from FENNELIN02 in the user library.
            FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, selection.FIELD, app.conn);
            selection.FLDDS = dct02.FLDDS;
            selection.FLDLN = dct02.FLDLN;
            selection.FLDDC = dct02.FLDDC;
          } else {
            // OUSRDF is filled only in this branch; the FENNELIN02 path leaves it to the default
            // below.
            selection.FLDDS = jField.getDescription();
            selection.FLDLN = jField.getLength();
            selection.FLDDC = jField.getDecimals();
            selection.OUSRDF = jField.getUSRDEF();
          }
        }

        // Every stored criterion ends up with a non-null OUSRDF, empty when none was found.
        if (selection.OUSRDF == null) selection.OUSRDF = "";
        vector.add(selection);

      } // end while selecting all dct97 records

      rs.close();
      stmt.close();

    } catch (SQLException e) {
      // Rows read before the failure are kept, and global selections are still added.
      log.error("Error querying FENNELIN97: ", e);
    }

    // The table that holds field definitions is chosen from qtype.
    String fieldDct = FENNELINField.getFieldDCT(app.qtype);

    String dctfld = app.getQualifiedTable(fieldDct);
    String dct97g = app.getQualifiedTable("FENNELIN97G");

    List<SelectionCriteria> globalSelections = FENNELIN97G.globalSelections(dctfld, dct97g, app.retrn, app.qtype, app.conn, false);

    // addSelections returns the vector used from here on.
    if (globalSelections != null) vector = FENNELIN97G.addSelections(globalSelections, vector);

    if (vector.size() > 0) log.info("Loaded " + vector.size() + " Selection Criteria.");

    // The array is cached even when it is empty or cut short by an SQL error.
    selections = vector.toArray(new SelectionCriteria[0]);

    return selections;

  }

  public static void main(String[] args) throws SQLException {

  } // end main

  public String getFIELD() {
    return FIELD;
  }

  public void setFIELD(String fIELD) {
    FIELD = fIELD;
  }

  public String getRELTN() {
    return RELTN;
  }

  public void setRELTN(String rELTN) {
    RELTN = rELTN;
  }

  public String getVALUE3() {
    return VALUE3;
  }

  public void setVALUE3(String vALUE3) {
    VALUE3 = vALUE3;
  }

  public String getDefaultVal() {
    return defaultVal;
  }

  public void setDefaultVal(String defaultVal) {
    this.defaultVal = defaultVal;
  }

  public int getFLDLN() {
    return FLDLN;
  }

  public void setFLDLN(int fLDLN) {
    FLDLN = fLDLN;
  }

  public String getFLDDS() {
    return FLDDS;
  }

  public void setFLDDS(String fLDDS) {
    FLDDS = fLDDS;
  }

  public String getANDOR() {
    return ANDOR;
  }

  public void setANDOR(String aNDOR) {
    ANDOR = aNDOR;
  }

  public String getBleft() {
    return bleft;
  }

  public void setBleft(String bleft) {
    this.bleft = bleft;
  }

  public String getBright() {
    return bright;
  }

  public void setBright(String bright) {
    this.bright = bright;
  }


}
