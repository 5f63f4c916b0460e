/*
 * Loads the column definitions of one application from the database into an array of Field
 * objects, then derives display and SQL-expression data for each one. Creating a Field with an
 * Application runs setFields at once, which takes one of two paths. The regular path reads the
 * app-type table joined with FENNELIN02, adds fields found through FENNELIN97G for the collected
 * records, then adds calculated fields from FENNELIN96. The web-service path takes attributes from
 * the app model instead. Both paths keep the rows in load order in fieldso, sort them by SCRSQ
 * into fields, and then post-process them: "__X" appendix fields inherit data from their base
 * field, and concatenated logical fields get SQL expressions. Instances made with the no-argument
 * constructor are plain per-column records, so lookups such as getFieldByName work only on an
 * instance whose setFields has completed.
 */
package com.jaldelor.data;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.JField;
import com.jaldelor.generator2.model.Util2;
import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlexpr.ISQLExpr;
import com.jaldelor.sqlexpr.SQLExprRegular;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import mrc.common.Application;
import mrc.common.Const;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.MRCUDF01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the class that stores information about the columns
 * used in this application.
 */
public class Field
{
  private Logger log = LogManager.getLogger(Field.class);

  /**
   * Builds a bare per-column record without touching the database; app, fennelin and fields stay
   * null, so getFieldByName or fieldIsInDCT02 called on such an instance throws
   * NullPointerException.
   */
  public Field()
  {
  }
  /**
   * Used by the first query's ORDER BY, but the final fields array is ordered by SCRSQ, not by
   * this value.
   */
  public int SEQNO;
  public String RECRD; // RECORD-ID ;;;
  public String FIELD; // Field Name ;;; 
  public String MEMBR;
  public String SPECO; //Allowed output? ;;;
  public String GRPDC; //Group Break ;;;
  /**
   * Retrieval and report apps read it from RPTLN; summary and maintainer apps copy the dictionary
   * length, so only the first two can differ from DCT02FLDLN and set isResized.
   */
  public int FLDLN; // Length for display field ;;; 
  /**
   * Kept as text: a blank value means no decimals and suppresses the edit pattern; a one-character
   * value is zero-padded before it is parsed.
   */
  public String FLDDC; // Number of Decimal Places for disp field ;;; 
  /**
   * Becomes the table-correlation suffix in generated SQL, for example FILEn 1 gives the prefix
   * "T01.".
   */
  public int FILEn; // File Number ;;; 
  public int SCRSQ; // Display Sequence;int ;;; 
  /**
   * Set only for calculated fields, from the RESEQ# column.
   */
  public int RESEQn; // Resequence#
  public String FLDSUM; //Summary-ops ;summary ;;; 
  public String FDNAME; // Resulting Field Name
  public String FTEXT; //Column Heading-df field ;summary;;
  public String PCKED; //Packed ;summary;;

  public String FEDIT;
  public int LENGTH; //Length of Output Field Length;summary;;
  public int DECIMA; //Decimal Places of Number;summary;;
  /**
   * Regular fields map SPECO "N" to "O" and any other value to "B", except maintainer fields,
   * which read OTYPE directly; calculated fields map to "N"/"O" for maintainers and "N"/"Y"
   * otherwise.
   */
  public String OTYPE; //Output on Report;
  public String RELTN; //Relation ;maint ;;
  public String VALUE; //Value ; maint;;
  public String LOWCS; //Allow lower case?; maint ;;
  public String FLDDS; // Description for Field ;;;
  public String EDTCD; //Format Code ;;;
  public String FLDTP; //Field Type (A,N ) ;;;
  public String FLDDT; //Computer Data Type / Logical Fields
  /**
   * Assigned only for rows read from FENNELIN96; the last rule of the simple-calculation test
   * reads it.
   */
  public String PFX; // The prefix of the calculation fields, e.g. 'cst', 'sql', 'exp', 'date-range'

  public String HLFADJ;

  /**
   * Filled by column position 17 of the FENNELIN96 row, not by column name.
   */
  public int OBSEQn; //oldSeq

  public String DFTVAL; // Default Value for Field ;;;
  public String DCT02FLDSD; // Short Name for Field ;;;
  /**
   * For calculated fields this equals FLDLN, so the resize test is never applied to them.
   */
  public int DCT02FLDLN; // Length of Field
  public String DCT02FLDDC; // Decimal places of Field
  public String DCT02FLDCH3;
  public String DCT99FLDDS; // Full Desc. in EDITBRCS;;;
  public String DCT99FLDSD; // Short Desc. in EDITBRCS;;;
  public String DCT99EDTCD; // Edit Code in EDITBRCS;;;
  public String udfName;
  public String udfParms;

  /**
   * Set only when FLDDC is non-blank, from fennelin.getEDTWD with the edit code and the parsed
   * decimal count.
   */
  public String pattern; //Edit pattern from the edit code and the number of decimal places
  /**
   * Filled from getFieldRename, which returns false for every name.
   */
  public boolean fieldNeedRename; //The field name needs to be modified in generated code because it is
                                  //not valid Java identity
  public boolean isResized; //The field has different length or number of decimal places
  public boolean isKey;
  public boolean isCalc; //This field is a calculational field

  /**
   * Settled by a chain of rules in setFields in which each later rule can override an earlier one;
   * the PFX rule runs last.
   */
  public boolean isSimpleCalc; //If a calculation field has a simple formula as 'A+B',
  //it is a simple calculation.

  public LogicalField logicalField; //Logical field properties;
  /**
   * Holds the raw expression, while logicalField.fieldExp holds the same kind of text wrapped as a
   * quoted literal with a trailing semicolon.
   */
  public String mrclogicalField;  //Logical field expression from the SQL expression builder

  public String regCalc;

  public List<CalculationField> calculations;

  public static String lib;

  private Application app;

  /**
   * Sorted by SCRSQ; this is the array that getFieldByName, fieldIsInDCT02 and the post-processing
   * passes search.
   */
  private Field[] fields;

  /**
   * Built from the same vector as fields, so both arrays hold the same Field objects and differ
   * only in order.
   */
  private Field[] fieldso; // Fields in load order, before sorting

  /**
   * Supplies key flags, edit-word patterns and DCT99 edit-code overrides during loading.
   */
  private FENNELIN fennelin;
  private AppModel model;
  /**
   * Trimmed FLDCVTCLS value for regular fields; calculated fields take it from their dictionary
   * record when it is longer than one character, and appendix fields copy it from their base
   * field.
   */
  public String convertClass;
  public String optionList;

  public Field(Application app)
  {
    // app must be set and fennelin and model created before setFields runs, because loading reads
    // all three.
    this.app = app;

    fennelin = new FENNELIN(app);
    model = app.getAppSpecs();
    setFields();
  }

  /**
   * Reads the application's fields and calculated fields into the field arrays.
   */
  private void setFields()
  {
    try
    {
      // Web-service apps return here, so for them the dictionary join, FENNELIN97G fields, UDF
      // data, logical-field expressions and the missing-field check are all skipped.
      if (model.isWebService())
      {
        setWebServiceFields();
        return;
      }
      Vector<Field> vec = new Vector<>();
      Field field = null;

      List<JField> jFields = model.getAllFields();

      String dct = "";
      // The first true app-type flag picks the table; if none is set, dct stays "" and that empty
      // name is what gets qualified.
      if (app.isRetrieval)
        dct = "FENNELIN15";
      else if (app.isReport)
        dct = "FENNELIN25";
      else if (app.isSummary)
        dct = "FENNELIN42";
      else if (app.isMaintainer)
        dct = "FENNELIN52";

      // uniqRecrd collects every record ID seen and is later passed to the FENNELIN97G lookup;
      // uniqField lets that lookup skip names already loaded.
      Set<String> uniqRecrd = new HashSet();
      Set<String> uniqField = new HashSet();
      StringBuffer sb = new StringBuffer();
      String dct1 = app.getQualifiedTable(dct);
      // Kept separately because dct1 is reused for FENNELIN96 below, and the final missing-field
      // check needs this table again.
      String fieldsTable = app.getQualifiedTable(dct);
      String dct2 = app.getQualifiedTable("FENNELIN02");
      // Inner join, so a field without a FENNELIN02 row is dropped here; the final re-query of
      // fieldsTable reports such names.
      sb.append("SELECT * FROM " + dct1 + " A JOIN " + dct2 + " B ");
      sb.append(" ON A.FIELD=B.FIELD WHERE ");
      sb.append(" RETRN=" + app.retrn);
      sb.append(" ORDER BY A.SEQNO");

      Statement stmt = app.conn.createStatement();
      ResultSet rs = stmt.executeQuery(sb.toString());

      List<String> missingDct02Fields=new ArrayList<>();
      while (rs.next())
      {
        field = new Field();

        field.SEQNO = rs.getInt("SEQNO");

        String recrd = rs.getString("RECRD");
        recrd = (recrd == null) ? "" : recrd.trim();
        field.FIELD = rs.getString("FIELD").trim();

        // jField is null when the model lacks this name; on this path it is used only to override
        // the edit code.
        JField jField = JField.appFieldFromList(field.FIELD, jFields);

        boolean summaryRecord = false;
        // matches tests the whole string, so "SF00012" counts as a summary record but "SF0001" or
        // "XSF00012" does not.
        if (recrd.matches("SF\\d{5}")) // Summary file
          summaryRecord = true;

        String fldch1 = rs.getString("FLDCH1");
        // Expression-based calculated fields are loaded from FENNELIN96 later; because the skip
        // happens before uniqField is updated, the FENNELIN97G pass can add the name back unless a
        // FENNELIN96G record exists for it.
        if (fldch1 != null && fldch1.trim().equals("EXPRCALC") && !summaryRecord)
        { // This is a calculated field from expressions in DCT96.
          // The calculated field should have an entry in DCT96.
          continue;
        }
        field.FLDDS = rs.getString("FLDDS");

        uniqRecrd.add(recrd);

        field.RECRD = recrd;
        uniqField.add(field.FIELD);
        field.fieldNeedRename = getFieldRename(field.FIELD);
        field.MEMBR = rs.getString("MEMBR");
        field.FILEn = rs.getInt("FILE#");
        field.SCRSQ = rs.getInt("SCRSQ");

        field.DCT02FLDLN = rs.getInt("FLDLN");
        // Trimmed so that a blank dictionary value compares equal to a trimmed blank display value
        // in the resize test.
        field.DCT02FLDDC = rs.getString("FLDDC").trim();

        String edtcd = rs.getString("EDTCD");
        // Edit-code priority: the model's format code wins, then a non-blank DCT99 override, then
        // this row's EDTCD.
        field.EDTCD = checkEDTCDInDCT99(field.FIELD, edtcd);
        if (jField != null && jField.getFormatCode() != null)
        {
          field.EDTCD = jField.getFormatCode();
        }
        field.FLDDS = rs.getString("FLDDS");
        field.DCT02FLDSD = rs.getString("FLDSD");
        field.FLDTP = rs.getString("FLDTP");
        field.FLDDT = rs.getString("FLDDT");
        field.DFTVAL = rs.getString("FLDDVA");

        String udfnam = rs.getString("FLDUDFNAM");
        // A user-defined function gives udfName as schema.program and udfParms as a brace list of
        // quoted mapped values, one per FENNELIN02U row.
        if (udfnam != null && udfnam.trim().length() > 0)
        {
          String qli = app.getUserLibQualifier();
          MRCUDF01 udf01 = MRCUDF01.recordByName(qli, udfnam, app.conn);
          String udflib = Util2.quoteSchema(udf01.UDFLIB, app);
          field.udfName = udflib + "." + udf01.UDFPGM;

          String fldname = field.FIELD;
          fldname = AppField.originalName(fldname);
          List<FENNELIN02U> dct02us = FENNELIN02U.recordByFIELD(qli, fldname, app.conn);
          String comma = "";
          String parms = "";
          // With no parameter rows the list is a single empty literal, {""}; two rows mapping to X
          // and Y give {"X", "Y"}.
          if (dct02us.size() == 0)
            parms = "\"\"";
          for (int i = 0, n = dct02us.size(); i < n; i++)
          {
            FENNELIN02U u2 = dct02us.get(i);
            parms = parms + comma + "\"" + u2.mapValue() + "\"";
            comma = ", ";
          }

          field.udfParms = "{" + parms + "}";
        }

        String convertClass = rs.getString("FLDCVTCLS");
        // Only a non-blank class name is stored, trimmed; otherwise convertClass stays null.
        if (convertClass != null && convertClass.trim().length() > 0)
        {
          field.convertClass = (convertClass == null) ? "" : convertClass.trim();
        }
        // Each app type reads its own columns; SPECO must be non-null for retrieval, report and
        // summary apps because equals is called on it.
        if (app.isRetrieval)
        {
          field.GRPDC = rs.getString("GRPDC");
          field.SPECO = rs.getString("SPECO");
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.FLDLN = rs.getInt("RPTLN");
          field.FLDDC = rs.getString("RPTDC");
        } else if (app.isReport)
        {
          field.SPECO = rs.getString("SPECO");
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.FLDLN = rs.getInt("RPTLN");
          field.FLDDC = rs.getString("RPTDC");
        } else if (app.isSummary)
        {
          field.SPECO = rs.getString("SPECO");
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.LENGTH = rs.getInt("LENGTH");
          field.DECIMA = rs.getInt("DECIMA");
          field.FLDSUM = rs.getString("FLDSUM");
          field.FLDSUM = (field.FLDSUM == null) ? "" : field.FLDSUM;
          field.FDNAME = rs.getString("FDNAME");
          field.FTEXT = rs.getString("FTEXT");
          field.FEDIT = rs.getString("FEDIT");
          field.PCKED = rs.getString("PCKED");
          // Summary and maintainer apps display the dictionary length and decimals, so isResized
          // stays false for them.
          field.FLDLN = field.DCT02FLDLN;
          field.FLDDC = field.DCT02FLDDC;
        } else if (app.isMaintainer)
        {
          field.FLDLN = field.DCT02FLDLN;
          field.FLDDC = field.DCT02FLDDC;
          field.DFTVAL = rs.getString("DFTVAL");
          field.LOWCS = rs.getString("LOWCS");
          field.OTYPE = rs.getString("OTYPE");
          field.RELTN = rs.getString("RELTN");
          field.VALUE = rs.getString("VALUE");
        }
        // Every app-type branch must leave FLDDC non-null. Padding does not change the parsed
        // value: "2" becomes "02" and parses to 2, while "12" parses unchanged.
        String dc0 = field.FLDDC;

        if (dc0.trim().length() > 0)
        {
          dc0 = (dc0.trim().length() == 1) ? "0" + dc0.trim() : dc0;
          int dec = Integer.parseInt(dc0);
          field.pattern = fennelin.getEDTWD(field.EDTCD, dec);
        }

        // Example: RPTLN 10 against a dictionary length of 8 marks the field as resized, as does
        // RPTDC "2" against dictionary decimals "0".
        if (field.FLDLN != field.DCT02FLDLN || !field.FLDDC.trim().equals(field.DCT02FLDDC))
        {
          field.isResized = true;
        }

        if (fennelin.isFieldKey(field.FIELD.trim()))
          field.isKey = true;
        // FLDC1 and SSTFLD are trimmed without a null check, so these columns must hold values,
        // even if only blanks.
        String fldc1 = rs.getString("FLDC1").trim();

        String sstfld = rs.getString("SSTFLD").trim();
        boolean LFisAlpha = false;
        // Alphanumeric-ness here depends on the owning field's dictionary decimals being blank,
        // not on the source field.
        if (field.DCT02FLDDC != null && field.DCT02FLDDC.trim().length() == 0)
        {
          // For this case, the logical field is alphanumeric.
          LFisAlpha = true;
        }
        // Substring logical field: ftype is 1 when the source field's dictionary decimals are
        // blank or its record is missing (dc falls back to blanks), otherwise 0; the start and
        // length come from SSTSTR and SSTLEN.
        if (sstfld != null && sstfld.trim().length() > 0)
        {
          field.logicalField = new LogicalField();
          int sststr = rs.getInt("SSTSTR");
          int sstlen = rs.getInt("SSTLEN");
          boolean isAlpha = isLogicalFieldAlpha(app.conn, sstfld);

          isAlpha = true;
          String qli = app.getUserLibQualifier();
          FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, sstfld, app.conn);
          String dc = (dct02 == null) ? "  " : dct02.FLDDC;
          int ftype = (dc.trim().length() == 0) ? 1 : 0;

          app.getDbtype();
          ISQLExpr sqlExpr = SQLExprRegular.instance();
          String expr = sqlExpr.getLogicalExpr(LFisAlpha, field.FILEn, sstfld,
                  field.FLDLN, sststr, sstlen, ftype);
          // Wrapped in quotes and ended with ";" so the text can be placed in generated code as a
          // string statement.
          field.logicalField.fieldExp = "\"" + expr + "\";";
          field.mrclogicalField = expr;
        }

        // Concatenated logical field: parts are read from FLDC1 onward and stored under
        // AppField.originalName; its fieldExp is built only after sorting, in the pass that
        // follows the load.
        if (fldc1.length() > 0)
        {
          List<String> flds = new ArrayList();
          field.logicalField = new LogicalField();

          Vector<ConcatField> concatVec = new Vector();
          ConcatField conField = new ConcatField();
          String originalField = AppField.originalName(fldc1);
          fldc1 = originalField;
          conField.FIELD = fldc1;
          concatVec.add(conField);
          flds.add(fldc1);
          // Indexes 2 to 9, so at most nine parts are read; the first blank column ends the list.
          for (int i = 2; i < 10; i++)
          {
            conField = new ConcatField();
            String fldc = rs.getString("FLDC" + i).trim();
            if (fldc == null || fldc.length() == 0)
              break;
            originalField = AppField.originalName(fldc);
            fldc = originalField;
            conField.FIELD = fldc;
            concatVec.add(conField);
            flds.add(fldc);
          }
          field.logicalField.concats = concatVec.toArray(new ConcatField[0]);

          app.getDbtype();
          ISQLExpr sqlExpr = SQLExprRegular.instance();
          // Only mrclogicalField is set here; fieldExp for the concatenation is built later from
          // dictionary lengths and decimals.
          String expr = sqlExpr.getLogicalExprConcat(LFisAlpha, 1, flds);
          field.mrclogicalField = expr;
        }

        vec.add(field);
      } // End of while-loop

      String dct97G = app.getQualifiedTable("FENNELIN97G");
      String qli = app.getUserLibQualifier();

      // Adds fields from FENNELIN97G for the record IDs collected above; these objects come from
      // that lookup, not from this class's queries.
      List<Field> fieldsInSelect = (List) FENNELIN97G.recordsWithAttr(dct97G, dct2, qli, uniqRecrd, app.conn);

      for (Field sfld : fieldsInSelect)
      {
        // Already loaded names are skipped; the remaining ones get "" for their summary
        // attributes, and any name with a FENNELIN96G record is skipped too.
        if (uniqField.contains(sfld.FIELD))
          continue;
        sfld.FDNAME = "";
        sfld.FTEXT = "";
        sfld.FLDSUM = "";
        FENNELIN96 dct96g = FENNELIN96G.recordByCALC(qli, sfld.FIELD, app.conn);
        if (dct96g != null)
          continue;

        vec.add(sfld);
      }

      sb.setLength(0);

      // Check the calculated fields in DCT96. They are not in DCT02 
      List dct96s = FENNELIN96.recordsWIthNoCondition(qli, app.retrn, app.qtype, app.conn);

      // For summary apps every calculation name is prefixed with "&", for example CALC "TOT1"
      // gives "&TOT1"; a formula containing any of these entries is not simple.
      List<String> sumcalcs = new ArrayList();
      if (app.isSummary)
      {
        List allsumcalcs = FENNELIN96.recordsByApp(qli, app.retrn, app.qtype, app.conn);
        Iterator iter = allsumcalcs.iterator();
        while (iter.hasNext())
        {
          FENNELIN96 dct96 = (FENNELIN96) iter.next();
          sumcalcs.add("&" + dct96.CALC.trim());
        }
      }

      // dct1 is overwritten here, which is why fieldsTable keeps the app-type table for the final
      // check.
      dct1 = app.getQualifiedTable("FENNELIN96");
      sb.append("SELECT * FROM " + dct1 + " WHERE");
      sb.append(" RETRN=" + app.retrn);
      sb.append(" AND QTYPE='" + app.qtype + "'");
      sb.append(" ORDER BY RESEQ#");

      String sql = sb.toString();
      // Unlike the first query, this statement goes through app.checkPound before it is executed.
      sql = app.checkPound(sql);

      // Re-executing the same Statement closes the previous ResultSet, which is no longer needed
      // at this point.
      rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        field = new Field();
        String recrdc = rs.getString("PROFL");
        // RECRD is set only when PROFL is non-blank; otherwise it stays null for this calculated
        // field.
        if (recrdc != null && recrdc.trim().length() > 0)
          field.RECRD = recrdc.trim();

        field.SEQNO = rs.getInt("SEQNO");
        // GRPDC and FLDSUM both take the FLDSUM column.
        field.GRPDC = rs.getString("FLDSUM");
        field.FLDSUM = rs.getString("FLDSUM");

        field.FIELD = rs.getString("CALC").trim();
        field.PFX = rs.getString("PFX");

        if (fennelin.isFieldKey(field.FIELD.trim()))
          field.isKey = true;
        field.SCRSQ = rs.getInt("SCRSQ");

        String reseqn = "RESEQ#";
        field.RESEQn = rs.getInt(reseqn);

        field.FLDLN = rs.getInt("FLDLN");
        field.DCT02FLDLN = field.FLDLN;
        field.FLDDC = rs.getString("FLDDC");

        String edtcd = rs.getString("EDTCD");
        field.EDTCD = checkEDTCDInDCT99(field.FIELD, edtcd);
        field.FLDDS = rs.getString("FLDDS");
        field.FTEXT = field.FLDDS;
        field.FLDTP = rs.getString("CALCTP");
        field.FLDDT = rs.getString("CALCDT");

        field.DCT02FLDSD = field.FLDDS;
        field.DFTVAL = "";

        field.HLFADJ = rs.getString("HLFADJ");

        // Read by column position, so this depends on the column order of FENNELIN96.
        field.OBSEQn = rs.getInt(17);
        field.SPECO = rs.getString("SPECO");
        if (app.isMaintainer)
          field.OTYPE = field.SPECO.equals("N") ? "N" : "O";
        else
          field.OTYPE = field.SPECO.equals("N") ? "N" : "Y";
        // A summary calculation is its own result field: FDNAME is its name, and getDec treats
        // blank decimals as 0.
        if (app.isSummary)
        {
          field.FDNAME = field.FIELD;
          field.LENGTH = field.FLDLN;
          field.DECIMA = getDec(field.FLDDC);
          field.DCT02FLDLN = field.FLDLN;
        }

        // FLDDC is not padded or trimmed here, so Integer.parseInt needs bare digits, for example
        // "2" gives 2.
        if (field.FLDDC.trim().length() > 0)
        {
          int dec = Integer.parseInt(field.FLDDC);
          field.pattern = fennelin.getEDTWD(field.EDTCD, dec);
        }
        // The field starts as not simple; only a matching calculation record can make it simple,
        // and the rules after the scan can still change that.
        field.isCalc = true;
        field.isSimpleCalc = false;

        // Every record whose trimmed CALC equals this field is examined; each match resets the
        // flag to true, so with several matches the last one decides unless a date-range record
        // stops the scan.
        Iterator iter = dct96s.iterator();
        while (iter.hasNext())
        {
          FENNELIN96 dct96 = (FENNELIN96) iter.next();
          String cname = dct96.CALC.trim();

          if (!cname.equals(field.FIELD))
            continue;
          // The dictionary record of the calculation can supply a converter class when its name is
          // longer than one character.
          FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, cname, app.conn);
          if (dct02 != null)
          {
            String cvtClass = dct02.FLDCVTCLS;
            if (cvtClass != null && cvtClass.length() > 1)
            {
              field.convertClass = cvtClass;
            }
          }
          field.isSimpleCalc = true; // Default
          String calcstring = dct96.STRING;
          String pfx = (dct96.PFX == null) ? "" : dct96.PFX.trim();
          // A date-range record leaves the flag true and ends the scan; the PFX rule below also
          // sets it true for "date-range".
          if (pfx.equals("date-range"))
            break; // this is a date expression, not an arithmatic computaion

          if (pfx.equals("cst"))
            field.isSimpleCalc = false;

          if (app.isSummary)
          {
            for (int i = 0, n = sumcalcs.size(); i < n; i++)
            {
              // Plain substring test: with "&TOT1" in sumcalcs, the formula "&TOT1 * 2" is not
              // simple, and neither is "&TOT10 + 1".
              if (calcstring.indexOf(sumcalcs.get(i)) >= 0)
              {
                field.isSimpleCalc = false;
                break;
              }
            } // Check if the calculation involve any summary calculation like
            // &PRI1X1 * &PRI1X1

          } else if (calcstring.indexOf("&CALCUL") >= 0)
          {
            field.isSimpleCalc = false;
          }

          // Query type "S" with a division in the formula is not simple.
          if (app.qtype.equals("S") && calcstring.indexOf("/") >= 0)
          {
            field.isSimpleCalc = false;
          }

          // A formula with no "&" references is not simple.
          if (calcstring.indexOf("&") < 0) // No calculated fields involved
            field.isSimpleCalc = false;

          // A calculation record with blank decimals is treated as a date and is not simple.
          if (dct96.FLDDC != null && dct96.FLDDC.trim().length() == 0) // For date
            field.isSimpleCalc = false;

          // Only the first "." is checked. In "&A * 1.5" the preceding character "1" parses, so
          // the flag stays; in "&A.B" the preceding "A" fails, so the flag becomes false; a "." at
          // position 0 is ignored.
          int pos = calcstring.indexOf(".");
          if (pos > 0)
          {
            String byt = calcstring.substring(pos - 1, pos);
            try
            {
              Double.parseDouble(byt);
            } catch (Exception e)
            {
              field.isSimpleCalc = false;
            }
          }
        } // dct96s scan

        // This is a last check to make a calculation is not a simple one
        if (field.FLDDS.toUpperCase().indexOf("*SQL") >= 0)
        {
          field.isSimpleCalc = true;
        }
        for (int i = 0; i < Const.notSimpleCalc.length; i++)
        {
          if (field.FLDDS.toUpperCase().indexOf(Const.notSimpleCalc[i]) >= 0)
          {
            field.isSimpleCalc = false;
            break;
          }

        } // for i

        String calcType = (field.PFX == null) ? "" : field.PFX.trim();
        if (calcType.equals("sql"))
          field.isSimpleCalc = true;
        else if (calcType.equals("exp"))
          field.isSimpleCalc = false;
        else if (calcType.equals("date-range")) // It is a date
          field.isSimpleCalc = true;

        vec.add(field);

      } // DCT96 while-loop

      rs.close();
      stmt.close();

      // Captured before sorting, so fieldso keeps the order of the regular, FENNELIN97G and
      // calculation passes.
      fieldso = vec.toArray(new Field[0]);

      // Ascending SCRSQ; Collections.sort is stable, so fields with equal SCRSQ keep their load
      // order.
      Collections.sort(vec, new SeqComparator());

      log.info(": Loaded " + vec.size() + " fields.");

      fields = vec.toArray(new Field[0]);

      String[] deli = delimitor(app.getDbtype());
      for (int i = 0; i < fields.length; i++)
      {
        String fld = fields[i].FIELD.trim();
        // Appendix fields carry "__X" after at least one character, for example "AMT__X1" has base
        // "AMT" and copies its FLDDT and convertClass when the base is found; a name starting with
        // "__X" is skipped.
        int pos = fld.indexOf("__X");
        if (pos > 0)
        {
          String fldName = fld.substring(0, pos);
          Field fld0 = getFieldByName(fldName);
          if (fld0 != null)
          {
            fields[i].FLDDT = fld0.FLDDT;// For appendix field in Java code
            fields[i].convertClass = fld0.convertClass;// For appendix field in Java code
          }
        }

      } // for i

      // For each concatenation, looks up every part in FENNELIN02 (each part is expected to have a
      // record) and fills its file number from the owning field plus its dictionary length and
      // decimals; if any part has null or blank decimals, the whole expression is built as text.
      for (int i = 0; i < fields.length; i++)
      {
        if (fields[i].logicalField != null && fields[i].logicalField.concats != null)
        {
          boolean isAlpha = false;
          ConcatField[] concats = fields[i].logicalField.concats;
          for (int j = 0; j < concats.length; j++)
          {
            String qlif = app.getUserLibQualifier();
            FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qlif, concats[j].FIELD, app.conn);

            concats[j].FILEn = fields[i].FILEn;
            concats[j].FLDLN = dct02.FLDLN;
            concats[j].FLDDC = dct02.FLDDC;
            if (dct02.FLDDC == null || dct02.FLDDC.trim().length() == 0)
              isAlpha = true;
          }

          String exp = "";
          String expBeg = "\"CONCAT(";
          String expDel = ",";
          String expEnd = ")\";";
          // DB2 on OS400 joins parts with || instead of CONCAT(...), for example "T01.A || T01.B"
          // rather than CONCAT(T01.A,T01.B).
          if (app.getDbtype() == Platform.DB2_OS400_CLIENT_ACCESS || app.getDbtype() == Platform.DB2_OS400_LOCAL_ACCESS)
          {
            expBeg = "\"";
            expDel = " || ";
            expEnd = "\";";
          }

          // Text build: text parts are used as they are and numeric parts are cast. On MySQL, a
          // text part A and a numeric part B of length 5 in file 1 give
          // CONCAT(T01.`A`,CAST(T01.`B` AS CHARACTER(5))).
          if (isAlpha)
          {
            exp = expBeg;
            for (int j = 0; j < concats.length; j++)
            {
              String fldWrap = deli[0] + concats[j].FIELD + deli[1];
              if (concats[j].FLDDC.length() == 0)
              {
                exp += "T0" + concats[j].FILEn + "." + fldWrap;
              } else
              {
                exp += "CAST(T0" + concats[j].FILEn + "." + fldWrap + " AS CHARACTER(" + concats[j].FLDLN + "))";
              }
              if (j != concats.length - 1)
                exp += expDel;
            }

            exp += expEnd;
          } else
          {
            exp = "\"";
            int curdec = 0;
            for (int j = concats.length - 1; j >= 0; j--)
            {
              String fldWrap = deli[0] + concats[j].FIELD + deli[1];
              exp += "T0" + concats[j].FILEn + "." + fldWrap + "*1";
              exp += getZeroString(curdec);

              curdec += concats[j].FLDLN;
              if (j > 0)
                exp += " + ";
            }
            exp += "\";";
          }

          // Replaces any fieldExp left from the substring case with the concatenation expression.
          fields[i].logicalField.fieldExp = exp;
        }
      }

      // Telling which field was not in DCT02

      sb = new StringBuffer();
      // Re-reads the app-type table without the join; any name not found in the loaded fields
      // (regular, FENNELIN97G or calculated) is reported as missing from the dictionary.
      sb.append("SELECT * FROM " + fieldsTable + " A ");
      sb.append(" WHERE ");
      sb.append(" RETRN=" + app.retrn);
      sb.append(" ORDER BY A.SEQNO");

      stmt = app.conn.createStatement();
      rs = stmt.executeQuery(sb.toString());

      while (rs.next())
      {
        String fieldName = rs.getString("FIELD").trim();
        boolean fieldValid = fieldIsInDCT02(fieldName);
        if (!fieldValid)
        {
          missingDct02Fields.add(fieldName);
        }
      }
      // The missing names are joined with commas into one message for app.setFieldCheckError;
      // AI-assistant models skip this report.
      if (missingDct02Fields.size() > 0 && !model.isAiAssistant())
      {
        String message="The following field(s) no longer exist in the dictionary: "+
                String.join(",", missingDct02Fields);
        app.setFieldCheckError(message);
      }

    } catch (SQLException e)
    {
      log.error(".setFields()   : ", e);
      e.printStackTrace();
    }

  }
  /**
   * Linear, trimmed and case-sensitive search of the sorted fields array; any loaded field counts,
   * including calculated ones, and fields must already be set.
   */
  public boolean fieldIsInDCT02(String fieldName)
  {
    fieldName=fieldName.trim();
    for (int i=0;i<fields.length;i++)
    {
      if (fields[i].FIELD != null && fields[i].FIELD.trim().equals(fieldName))
        return true;
    }
    return false;
  }

  /**
   * Reads the fields of a web service application, taking the field
   * attributes from the application model, and the calculated fields.
   */
  public void setWebServiceFields()
  {
    // Same two-stage load as setFields, with regular attributes taken from the app model: every
    // row of the app-type table needs a matching JField, MEMBR is always "*ALL", the edit code
    // defaults to "N" without a DCT99 override, and there are no UDF, logical-field, resize or
    // missing-field steps.
    try
    {
      Vector<Field> vec = new Vector<>();
      Field field = null;

      List<JField> jFields = model.getAllFields();

      String dct = "";
      if (app.isRetrieval)
        dct = "FENNELIN15";
      else if (app.isReport)
        dct = "FENNELIN25";
      else if (app.isSummary)
        dct = "FENNELIN42";
      else if (app.isMaintainer)
        dct = "FENNELIN52";

      Set<String> uniqRecrd = new HashSet();
      Set<String> uniqField = new HashSet();
      StringBuffer sb = new StringBuffer();
      String dct1 = app.getQualifiedTable(dct);
      app.getQualifiedTable(dct);
      app.getQualifiedTable("FENNELIN02");
      // No dictionary join, so every row of the app-type table is loaded as long as the model
      // knows it.
      sb.append("SELECT * FROM " + dct1 + " A  WHERE ");
      sb.append(" RETRN=" + app.retrn);
      sb.append(" ORDER BY A.SEQNO");

      Statement stmt = app.conn.createStatement();
      ResultSet rs = stmt.executeQuery(sb.toString());

      List<String> missingDct02Fields=new ArrayList<>();
      while (rs.next())
      {
        field = new Field();

        field.SEQNO = rs.getInt("SEQNO");

        String recrd = rs.getString("RECRD");
        recrd = (recrd == null) ? "" : recrd.trim();
        field.FIELD = rs.getString("FIELD").trim();

        JField jField = JField.appFieldFromList(field.FIELD, jFields);

        boolean summaryRecord = false;
        if (recrd.matches("SF\\d{5}")) // Summary file
          summaryRecord = true;

        uniqRecrd.add(recrd);

        field.RECRD = recrd;
        uniqField.add(field.FIELD);
        field.fieldNeedRename = getFieldRename(field.FIELD);
        field.MEMBR = "*ALL";
        field.FILEn = rs.getInt("FILE#");
        field.SCRSQ = rs.getInt("SCRSQ");

        // jField is dereferenced without a null check, so a field in the table but absent from the
        // model raises NullPointerException here.
        field.DCT02FLDLN = jField.getLength();
        field.DCT02FLDDC = jField.getDecimals().trim();

        String edtcd = jField.getFormatCode();
        field.EDTCD = (edtcd == null) ? "N" : edtcd;
        field.FLDDS = jField.getDescription();
        field.DCT02FLDSD = jField.getDescription();
        field.FLDTP = "";
        field.FLDDT = "";

        field.DFTVAL = "";

        if (app.isRetrieval)
        {
          // Model type 2 marks the field "G", any other type "D".
          field.GRPDC = jField.getType() == 2 ? "G" : "D";
          field.SPECO = jField.getDisplay();
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.FLDLN = rs.getInt("RPTLN");
          field.FLDDC = rs.getString("RPTDC");
        } else if (app.isReport)
        {
          field.SPECO = jField.getDisplay();
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.FLDLN = rs.getInt("RPTLN");
          field.FLDDC = rs.getString("RPTDC");
        } else if (app.isSummary)
        {
          field.SPECO = jField.getDisplay();
          field.OTYPE = field.SPECO.equals("N") ? "O" : "B";
          field.LENGTH = rs.getInt("LENGTH");
          field.DECIMA = rs.getInt("DECIMA");
          field.FLDSUM = rs.getString("FLDSUM");
          field.FLDSUM = (field.FLDSUM == null) ? "" : field.FLDSUM;
          field.FDNAME = rs.getString("FDNAME");
          field.FTEXT = rs.getString("FTEXT");
          field.FEDIT = rs.getString("FEDIT");
          field.PCKED = rs.getString("PCKED");
          field.FLDLN = jField.getLength();
          field.FLDDC = jField.getDecimals().trim();
        } else if (app.isMaintainer)
        {
          field.FLDLN = jField.getLength();
          field.FLDDC = jField.getDecimals().trim();
          field.DFTVAL = rs.getString("DFTVAL");
          field.LOWCS = rs.getString("LOWCS");
          field.OTYPE = rs.getString("OTYPE");
          field.RELTN = rs.getString("RELTN");
          field.VALUE = rs.getString("VALUE");
        }
        String dc0 = field.FLDDC;

        if (dc0.trim().length() > 0)
        {
          dc0 = (dc0.trim().length() == 1) ? "0" + dc0.trim() : dc0;
          int dec = Integer.parseInt(dc0);
          field.pattern = fennelin.getEDTWD(field.EDTCD, dec);
        }

        if (fennelin.isFieldKey(field.FIELD.trim()))
          field.isKey = true;

        vec.add(field);
      } // End of while-loop

      String qli = app.getUserLibQualifier();

      sb.setLength(0);

      // Check the calculated fields in DCT96. They are not in DCT02 
      List dct96s = FENNELIN96.recordsWIthNoCondition(qli, app.retrn, app.qtype, app.conn);

      List<String> sumcalcs = new ArrayList();
      if (app.isSummary)
      {
        List allsumcalcs = FENNELIN96.recordsByApp(qli, app.retrn, app.qtype, app.conn);
        Iterator iter = allsumcalcs.iterator();
        while (iter.hasNext())
        {
          FENNELIN96 dct96 = (FENNELIN96) iter.next();
          sumcalcs.add("&" + dct96.CALC.trim());
        }
      }

      dct1 = app.getQualifiedTable("FENNELIN96");
      sb.append("SELECT * FROM " + dct1 + " WHERE");
      sb.append(" RETRN=" + app.retrn);
      sb.append(" AND QTYPE='" + app.qtype + "'");
      sb.append(" ORDER BY RESEQ#");

      String sql = sb.toString();
      sql = app.checkPound(sql);

      rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        // Calculated fields follow the same rules as in setFields, except that no converter class
        // is looked up from the dictionary.
        field = new Field();
        String recrdc = rs.getString("PROFL");
        if (recrdc != null && recrdc.trim().length() > 0)
          field.RECRD = recrdc.trim();
        field.SEQNO = rs.getInt("SEQNO");

        field.GRPDC = rs.getString("FLDSUM");
        field.FLDSUM = rs.getString("FLDSUM");

        field.FIELD = rs.getString("CALC").trim();
        field.PFX = rs.getString("PFX");

        if (fennelin.isFieldKey(field.FIELD.trim()))
          field.isKey = true;
        field.SCRSQ = rs.getInt("SCRSQ");

        String reseqn = "RESEQ#";
        field.RESEQn = rs.getInt(reseqn);

        field.FLDLN = rs.getInt("FLDLN");
        field.DCT02FLDLN = field.FLDLN;
        field.FLDDC = rs.getString("FLDDC");

        String edtcd = rs.getString("EDTCD");
        field.EDTCD = checkEDTCDInDCT99(field.FIELD, edtcd);
        field.FLDDS = rs.getString("FLDDS");
        field.FTEXT = field.FLDDS;
        field.FLDTP = rs.getString("CALCTP");
        field.FLDDT = rs.getString("CALCDT");

        field.DCT02FLDSD = field.FLDDS;
        field.DFTVAL = "";

        field.HLFADJ = rs.getString("HLFADJ");

        field.OBSEQn = rs.getInt(17);
        field.SPECO = rs.getString("SPECO");
        if (app.isMaintainer)
          field.OTYPE = field.SPECO.equals("N") ? "N" : "O";
        else
          field.OTYPE = field.SPECO.equals("N") ? "N" : "Y";
        if (app.isSummary)
        {
          field.FDNAME = field.FIELD;
          field.LENGTH = field.FLDLN;
          field.DECIMA = getDec(field.FLDDC);
          field.DCT02FLDLN = field.FLDLN;
        }

        if (field.FLDDC.trim().length() > 0)
        {
          int dec = Integer.parseInt(field.FLDDC);
          field.pattern = fennelin.getEDTWD(field.EDTCD, dec);
        }
        field.isCalc = true;
        field.isSimpleCalc = false;

        Iterator iter = dct96s.iterator();
        while (iter.hasNext())
        {
          FENNELIN96 dct96 = (FENNELIN96) iter.next();
          String cname = dct96.CALC.trim();

          if (!cname.equals(field.FIELD))
            continue;
          field.isSimpleCalc = true; // Default
          String calcstring = dct96.STRING;
          String pfx = (dct96.PFX == null) ? "" : dct96.PFX.trim();
          if (pfx.equals("date-range"))
            break; // this is a date expression, not an arithmatic computaion

          if (pfx.equals("cst"))
            field.isSimpleCalc = false;

          if (app.isSummary)
          {
            for (int i = 0, n = sumcalcs.size(); i < n; i++)
            {
              if (calcstring.indexOf(sumcalcs.get(i)) >= 0)
              {
                field.isSimpleCalc = false;
                break;
              }
            } // Check if the calculation involve any summary calculation like
            // &PRI1X1 * &PRI1X1

          } else if (calcstring.indexOf("&CALCUL") >= 0)
          {
            field.isSimpleCalc = false;
          }

          if (app.qtype.equals("S") && calcstring.indexOf("/") >= 0)
          {
            field.isSimpleCalc = false;
          }

          if (calcstring.indexOf("&") < 0) // No calculated fields involved
            field.isSimpleCalc = false;

          if (dct96.FLDDC != null && dct96.FLDDC.trim().length() == 0) // For date
            field.isSimpleCalc = false;

          int pos = calcstring.indexOf(".");
          if (pos > 0)
          {
            String byt = calcstring.substring(pos - 1, pos);
            try
            {
              Double.parseDouble(byt);
            } catch (Exception e)
            {
              field.isSimpleCalc = false;
            }
          }
        } // dct96s scan

        // This is a last check to make a calculation is not a simple one
        if (field.FLDDS.toUpperCase().indexOf("*SQL") >= 0)
        {
          field.isSimpleCalc = true;
        }
        for (int i = 0; i < Const.notSimpleCalc.length; i++)
        {
          if (field.FLDDS.toUpperCase().indexOf(Const.notSimpleCalc[i]) >= 0)
          {
            field.isSimpleCalc = false;
            break;
          }

        } // for i

        String calcType = (field.PFX == null) ? "" : field.PFX.trim();
        if (calcType.equals("sql"))
          field.isSimpleCalc = true;
        else if (calcType.equals("exp"))
          field.isSimpleCalc = false;
        else if (calcType.equals("date-range")) // It is a date
          field.isSimpleCalc = true;

        vec.add(field);

      } // DCT96 while-loop

      rs.close();
      stmt.close();
      fieldso = vec.toArray(new Field[0]);
      Collections.sort(vec, new SeqComparator());
      log.info(": Loaded " + vec.size() + " fields.");

      fields = vec.toArray(new Field[0]);

      delimitor(app.getDbtype());
      // Web-service appendix fields inherit only FLDDT from their base field, not convertClass.
      for (int i = 0; i < fields.length; i++)
      {
        String fld = fields[i].FIELD.trim();
        int pos = fld.indexOf("__X");
        if (pos > 0)
        {
          String fldName = fld.substring(0, pos);
          Field fld0 = getFieldByName(fldName);
          if (fld0 != null)
          {
            fields[i].FLDDT = fld0.FLDDT;// For appendix field in Java code
          }
        }

      } // for i

    } catch (SQLException e)
    {
      log.error(".setFields()   : ", e);
      e.printStackTrace();
    }

  }
  /**
   * Returns true only when a FENNELIN02 row exists for lField and its FLDDC is null or blank; no
   * row, or an SQL error (which is logged), gives false.
   */
  private boolean isLogicalFieldAlpha(Connection conn, String lField)
  {
    boolean isAlpha = false;
    String dct2 = app.getQualifiedTable("FENNELIN02");
    String sql = "SELECT FIELD, FLDDC FROM " + dct2 + " WHERE FIELD=?";
    try
    {
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, lField);
      ResultSet rs = stmt.executeQuery();
      if (rs.next())
      {
        String dc = rs.getString(2);
        if (dc == null)
          isAlpha = true;
        if (dc != null && dc.trim().length() == 0)
          isAlpha = true;
      }

      rs.close();
      stmt.close();

    } catch (SQLException e)
    {
      log.error(".isLogicalFieldAlpha() - Error querying : ", e);
    }

    return isAlpha;

  }

  /**
   * Tells whether the column name must be changed in the generated Java code.
   * Field names are currently never renamed.
   */
  private boolean getFieldRename(
          String fld)
  {
    String[] invalidChar =
    {
      "@", "#", "&"
    };
    return false;
  }

  /**
   * Null or blank gives 0; otherwise the text must be bare digits, for example "2" gives 2.
   */
  private int getDec(
          String dc)
  {
    if (dc == null)
      return 0;
    if (dc.trim().length() == 0)
      return 0;
    return Integer.parseInt(dc);
  }

  /**
   * Returns fldln zeros, for example 3 gives "000"; zero or a negative count gives "". Appending
   * the result to "*1" shifts a numeric part by that many digits.
   */
  private String getZeroString(
          int fldln)
  {
    if (fldln == 0)
      return "";
    String s = "";
    for (int i = 0; i < fldln; i++)
    {
      s += "0";
    }
    return s;
  }

  /**
   * Returns the internal sorted array itself, so changes by a caller are seen by every lookup on
   * this instance.
   */
  public Field[] getFields()
  {
    return fields;
  }

  /**
   * Replaces only the sorted array; fieldso keeps the load-time objects, and lookups afterwards
   * search the new array.
   */
  public void setFields(
          Field[] fields)
  {
    this.fields = fields;
  }

  public Field[] getFieldso()
  {
    return fieldso;
  }

  public FENNELIN getFennelin()
  {
    return fennelin;
  }

  public void setFennelin(
          FENNELIN fennelin)
  {
    this.fennelin = fennelin;
  }

  /**
   * Exact, case-sensitive comparison without trimming; returns the first match in SCRSQ order, or
   * null when nothing matches.
   */
  public Field getFieldByName(
          String fieldName)
  {
    for (int i = 0; i < fields.length; i++)
    {
      if (fields[i].FIELD.equals(fieldName))
        return fields[i];
    }
    return null;
  }

  /**
   * Returns the edit code set for the field in DCT99, if any, otherwise the
   * given edit code.
   */
  public String checkEDTCDInDCT99(
          String fieldName,
          String edtcd)
  {
    // A null or blank OEDTCD keeps the given code, which may itself be null.
    String code = edtcd;
    FENNELIN.DCT99 dct99Record = fennelin.getDCT99ByName(fieldName);
    if (dct99Record == null)
    {
      return code;
    } else
    {
      if (dct99Record.OEDTCD != null && dct99Record.OEDTCD.trim().length() > 0)
      {
        code = dct99Record.OEDTCD;
      }

    }
    return code;
  }

  /**
   * Returns the opening and closing identifier quotes for the database type.
   */
  private String[] delimitor(
          int dbtype)
  {
    // Types without a case, including DB2 on OS400, get empty quotes, so names stay unquoted; MS
    // SQL Server wraps AMT as [AMT], MySQL as `AMT`.
    String[] deli =
    {
      "", ""
    };
    switch (dbtype)
    {
      case Platform.MS_SQL_SERVER:
        deli[0] = "[";
        deli[1] = "]";
        break;
      case Platform.DB2_WINDOWS_NET:
        deli[0] = "\"";
        deli[1] = "\"";
        break;
      case Platform.MYSQL:
        deli[0] = "`";
        deli[1] = "`";
        break;
      case Platform.POSTGRESQL:
        deli[0] = "\"";
        deli[1] = "\"";
        break;
      default:
        break;
    }

    return deli;
  }

  public String toString()
  {
    // Includes only the name, display length and decimals and the maintainer attributes; other
    // fields are left out.
    String s = " FLD=" + FIELD + ", LN=" + FLDLN + ", DC=" + FLDDC + ", OTYPE=" + OTYPE + ", DFVAL=" + DFTVAL
            + ", ALWLCS=" + LOWCS + ", REL=" + RELTN + ", VALUE=" + VALUE;
    return s;
  }

  /**
   * Ascending SCRSQ; it is a raw Comparator, so both arguments must be Field objects or the casts
   * throw ClassCastException.
   */
  private class SeqComparator implements Comparator
  {
    public int compare(
            Object o1,
            Object o2)
    {
      Field f1 = (Field) o1;
      Field f2 = (Field) o2;
      return Integer.compare(f1.SCRSQ, f2.SCRSQ);

    }
  }

  /**
   * Orders Field objects by ascending SEQNO.
   */
  private class SEQNOComparator implements Comparator
  {
    public int compare(
            Object o1,
            Object o2)
    {
      Field f1 = (Field) o1;
      Field f2 = (Field) o2;
      return f1.SEQNO > f2.SEQNO ? 1 : -1;
    }
  }

  /**
   * One part of a concatenated logical field: FIELD is stored under its original name, and FILEn,
   * FLDLN and FLDDC are filled in the post-load pass from the owner and the dictionary.
   */
  static class ConcatField
  {
    String FIELD;
    int FILEn;
    int FLDLN;
    String FLDDC;
  }

  /**
   * fieldExp is ready to paste into generated code, for example "T01.B*1 + T01.A*100"; concats is
   * set only for concatenations.
   */
  public static class LogicalField
  {
    String fieldExp; //The expression string for the generated code
    ConcatField[] concats;

    /**
     * Returns the field expression.
     */
    public String toString()
    {
      return fieldExp;
    }
  }

  public String getOptionList()
  {
    // Returns "" instead of null, so callers can append or compare the result without a null
    // check.
    return optionList == null ? "" : optionList;
  }

  public void setOptionList(
          String optionList)
  {
    this.optionList = optionList;
  }
}
