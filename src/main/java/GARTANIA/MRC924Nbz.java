/*
 * Validates a calculation and its condition rows posted from a servlet form, and loads blank or
 * stored calculations and conditions for display. checkForm is the entry point: it builds a Calc
 * through getCalcFromForm and a CalcCon array through getCalcConFromForm. It then runs checks in a
 * fixed order and returns the first error text, or null. It stores both objects as request
 * attributes before any field check, because checkField reads the Calc back from the request. The
 * other public methods build new rows, computing the next sequence number as MAX(SEQNO)+1 padded
 * to three digits, or read rows from the FENNELIN95 and FENNELIN96 tables by the RETRN, SEQNO,
 * QTYPE and SEQ1 request parameters.
 */
package GARTANIA;

import GARTANIA.helper.SqlExprCheck;
import GARTANIA.oth.Application;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import mrc.calcparser.Calc;
import mrc.calcparser.MrcCalcParser;
import mrc.calcparser.MrcField;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN42;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELIN96;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MRC924Nbz extends GARTANIABase {

    private Logger log = LogManager.getLogger(getClass());

    /**
     * Request attribute holding the Calc built from the form; checkField reads it to get PFX and
     * CALC, so it must be set before checkField runs.
     */
    static final String KEY_CALC      = "key_calc";
    /**
     * Request attribute holding the CalcCon array parsed from the form, set by checkForm before
     * the condition checks so the page can show the rows with their error flags.
     */
    static final String KEY_CALCCON   = "key_calccon";
    /**
     * Request attribute set only when checkForm succeeds: the field names used by the expression,
     * or an empty array for an *OBJECT expression.
     */
    static final String KEY_FIELDS    = "key_fields";
    /**
     * Session attribute set to "Y" by getBlankCalcCon1 when the requested SEQ1 is already the
     * highest stored SEQ1 for the calc.
     */
    static final String KEY_CAN_BE_ELSE = "key-can-be-else";

    /**
     * Selects which Calc property setObjDescToSTRING fills: this value writes STRING, and
     * CALLER_IS_MRC924bz writes STRINGds.
     */
    static final int CALLER_IS_MRC924N  = 1;
    static final int CALLER_IS_MRC924bz = 2;

    /**
     * Digit strings used to reject a new field name whose first character is a digit; numl is a
     * fixed-size list view over this array.
     */
    static final String num[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    static final List numl = Arrays.asList(num);

    /**
     * Returns the first error message found, or null when the form is valid. Each failing check
     * also sets an error flag on the calc or on the failing condition so the page can mark that
     * input. Condition rows are checked first, then the rule for IF calcs with no conditions, then
     * the calculation attributes (not for FUNC AA, AB or UB), then the expression itself.
     */
    public String checkForm(HttpServletRequest request, Connection conn) {
    String errors = null;  //return result;
    String func  = request.getParameter("FUNC");
    String qtype = request.getParameter("QTYPE");

    Calc calc = getCalcFromForm(request);
    // Only FUNC A and UA make this an IF calc, and only an IF calc with no conditions is checked
    // against existing FENNELIN95 rows below.
    if (func.equals("A") || func.equals("UA")) {
        calc.isIF = true;
    }
    else {
        calc.isIF = false;
    }
    //disable all the errors
    calc.err1 = false;
    calc.err2 = false;
    calc.err3 = false;
    calc.err_edt = false;
    calc.err_sat = false;
    calc.err_calc = false;

    // Counts rows that pass every condition check; the blank-condition rules after the loop depend
    // on this total.
    int num_non_blank_cond = 0;
    CalcCon[] conditions = getCalcConFromForm(request);
    // These attributes are set before the loop because checkField reads KEY_CALC and would fail on
    // a missing attribute.
    request.setAttribute(KEY_CALC, calc);
    request.setAttribute(KEY_CALCCON, conditions);

    for (int i=0; i < conditions.length; i++) {
      CalcCon cond = conditions[i];
      //disable all the errors
      cond.err1 = false;
      cond.err2 = false;
      cond.err3 = false;

      // A row takes part only when its field or its value is non-blank, so a row with only a
      // relation or an and/or code is skipped silently.
      if (cond.CFLD.trim().length() != 0 || cond.VALUE2.trim().length() != 0) { //non_blank_cond exists
        if (cond.CFLD.trim().length() == 0) {
          errors = "Condition field cannot be blank. ";
          cond.hasError = true;
          cond.err1 = true;
          return errors;
        }
        String msg = checkField(request, conn, cond.CFLD);
        if (msg != null) {
          errors = "Invalid field entered for condition field.";
          errors += "<br>" + msg;
          cond.hasError = true;
          cond.err1 = true;
          return errors;
        }

        // The relations IN, NN, IB and NB are allowed with a blank value; any other non-blank
        // relation needs one. For example, relation "IN" with a blank value passes, while "RG"
        // with a blank value returns the blank-value error.
        String rls = cond.REL2.trim();
        // For FUNC AA, a value with a blank relation is refused here with err2, ahead of the value
        // checks; other functions reach the same case only after checkCondVal.
        if (func.equals("AA")) {
          if (cond.VALUE2.trim().length() == 0 && rls.length() > 0
               && !rls.equals("IN") && !rls.equals("NN") && !rls.equals("IB") && !rls.equals("NB")) {
            errors = "Condition value cannot be blank. ";
            cond.hasError = true;
            cond.err3 = true;
            return errors;
          }

          if (rls.length() == 0 && cond.VALUE2.trim().length() > 0) {
            errors = "Specify condition relation. ";
            cond.hasError = true;
            cond.err2 = true;
            return errors;
          }
        }
        if (cond.VALUE2.trim().length() == 0 && rls.length() > 0
               && !rls.equals("IN") && !rls.equals("NN") && !rls.equals("IB") && !rls.equals("NB")) {
          errors = "Condition value cannot be blank. ";
          cond.hasError = true;
          cond.err3 = true;
          return errors;
        }

        if (cond.VALUE2.indexOf("\"") >=0) {
          errors = "Condition value cannot contain double quote.";
          cond.hasError = true;
          cond.err3 = true;
          return errors;
        }
        // checkValue compares the value with the FENNELIN02 record of the condition field and
        // refuses a non-numeric value for a numeric field.
        msg = checkValue(request, conn, cond);
        if (msg != null) {
          errors = msg;
          cond.hasError = true;
          cond.err3 = true;
          return errors;
        }

        //validate condition value
        if (cond.VALUE2.startsWith("&")) {
          // A value starting with "&" names another field. It is cut at the first space and
          // written back into VALUE2, so later steps and the saved row see only the name. For
          // example, "&AMT xyz" becomes "&AMT" and AMT is checked with checkField.
          int pos = cond.VALUE2.trim().indexOf(" ");
          if (pos > 0) {
            cond.VALUE2 = cond.VALUE2.substring(0, pos);
          }

          String fldName = cond.VALUE2.substring(1);
          msg = checkField(request, conn, fldName);
          if (msg != null) {
          errors = "Invalid field entered for condition value.";
          errors += "<br>" + msg;
          cond.hasError = true;
          cond.err3 = true;
          return errors;
          }
        }

        // checkCondVal signals success with an empty string rather than null, so the length test
        // is what decides; on failure only err3 is set here.
        errors = MRC924Nck.checkCondVal(cond.VALUE2, cond.REL2, false);
        if ((errors.length() > 0)) {
          cond.err3 = true;
          return errors;
        }

        if (cond.REL2.trim().length() == 0 && cond.VALUE2.trim().length() > 0) {
          errors = "Relation code cannot be blank.";
          cond.hasError = true;
          cond.err2 = true;
          return errors;
        }

        // Incremented only after every check above has passed for this row.
        num_non_blank_cond++;
      }
    }

    // An IF calc saved without conditions is refused when elseIfExist counts more than one stored
    // FENNELIN95 row; the error is shown on the first condition row.
    if (calc.isIF && num_non_blank_cond == 0) {
        errors = elseIfExist(request, conn);
        if (errors != null) {
            conditions[0].err1 = true;
            return errors;
        }
    }

    //check if all the conditions are blank
    if (num_non_blank_cond == 0 && (func.equals("AA") || func.equals("AB"))) {
        // For FUNC AA or AB with no conditions, the session condition array is consulted. Its
        // first entry carries newIFELSERow when it is a row built by getBlankCalcCon1, and such a
        // row must not be saved empty. The session must already hold that attribute.
        HttpSession ses = request.getSession(false);
        CalcCon[] conds = (CalcCon[]) ses.getAttribute("session-key-for-condition");
        if (conds.length > 0 && conds[0] != null && conds[0].newIFELSERow) {
            errors = "Conditions required for this calculation.";
            conditions[0].hasError = true;
            conditions[0].err1 = true;
            return errors;
        }
    }

    // FUNC AA, AB and UB skip description, name, length, decimal and field-name checks and go
    // straight to the expression checks.
    if (func.equals("AA") || func.equals("AB") || func.equals("UB")) {
      // Do nothing
    }
    else {
      if (calc.FLDDS.trim().length() ==0) {
        errors = "Calculation Description is required.";
        calc.err1 = true;
        return errors;
      }

      // The name is trimmed first, so only an inner space is refused; for example "MY CALC" fails
      // while "MYCALC " passes.
      String calname = (calc.CALC==null)?"" : calc.CALC.trim();
      if (calname.contains(" ")) {
          errors = "Calculation name cannot contain space.";
          return errors;
      }

      int len1 = 0;
      // Length checks in order: non-numeric, zero, over 2000. For example "abc" gives the numeric
      // error, "0" gives the greater-than-0 error, and "2500" gives the limit error. A blank
      // length arrives here as "0" because getCalcFromForm substitutes it.
      try {
        len1 = Integer.parseInt(calc.FLDLNp);
      }
      catch (Exception e) {
        errors = "Length field requires numeric characters.";
        calc.err2 = true;
        return errors;
      }
      //check if length = 0.
      if (calc.FLDLNp.equals("0") || calc.FLDLNp.trim().length() == 0) {
          errors = "Length field must be greater than 0.";
          calc.err2 = true;
          return errors;
      }
      //length is limited to 2000
      if (len1 > 2000) {
          errors = "Length must be less than 2000.";
          calc.err2 = true;
          return errors;
      }

      int decimal = 0;
      // A blank decimal count is taken as 0; otherwise it must parse and not exceed the length.
      // For example, length 5 with decimals 7 is refused.
      try {
        if (calc.FLDDC.trim().length() > 0) {
          decimal = Integer.parseInt(calc.FLDDC);
        }
      }
      catch (Exception e) {
        errors = "Decimal field requires numeric characters.";
        calc.err2 = true;
        return errors;
      }
      if (decimal > len1) {
        errors = "Decimal cannot be larger than length.";
        return errors;
      }

      // Blank decimals mark an alpha result. Then an edit code is dropped when no type is chosen,
      // and rounding is forced to "N".
      if (calc.FLDDC.trim().length() == 0 &&
          calc.CALCTP.trim().length() == 0 && calc.EDTCD.trim().length() > 0) {
        calc.EDTCD = "";
      }
      if (calc.FLDDC.trim().length() == 0 && calc.HLFADJ.equals("Y")) {
        calc.HLFADJ = "N";  //no rounding when the decimals are blank
      }

      // QTYPE S calcs define a named field, so the name must be present, must not start with a
      // digit and must not clash with the definitions checked below.
      if (qtype.equals("S")) {
        if (calc.CALC.trim().length() == 0) {
          errors = "Field name is required.";
          calc.err_calc = true;
          return errors;
        }
        //field cannot start with number.
        String n = calc.CALC.substring(0, 1);
        if (numl.contains(n)) {
          errors = "Field name cannot start with number.";
          calc.err_calc = true;
          return errors;
        }

        String qli = Application.getUserLibFileQualifier(request);
        if(!func.equals("U")){
          // Except for FUNC U, an existing FENNELIN02 field of the same name must have the same
          // length and decimals. For example, a stored field of length 7 and decimals 2 against a
          // new length of 9 gives "NAME already exists as numeric field (7,2)". Date, timestamp
          // and time types are reported without the size, and blank stored decimals as alpha with
          // length only.
          FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, calc.CALC, conn);
          if (dct02 != null) {

            //DC may be null
            String dc01 = (calc.FLDDC==null) ? "" : calc.FLDDC.trim();
            String dc02 = (dct02.FLDDC==null) ? "" : dct02.FLDDC.trim();
            if (dct02.FLDLN != calc.FLDLN || !(dc01.equals(dc02))) {
              String attr = "(" + dct02.FLDLN + "," + dct02.FLDDC.trim() + ")";
              String type =   " numeric";

              if (dct02.FLDTP!=null && dct02.FLDTP.equals("L")) {
                type =   "date";
                attr = "";
              }
              else if (dct02.FLDTP!=null && dct02.FLDTP.equals("Z")) {                    //Z: timestamp
                type =   "timestamp";
                attr = "";
              }
              else if (dct02.FLDTP!=null && dct02.FLDTP.equals("T")) {                    //T: time
                type =   "time";
                attr = "";
              }
              else if (dc02.equals("")) {
                attr = "(" + dct02.FLDLN + ")";
                type = "alpha";
              }
              errors = calc.CALC + " already exists as " + type + " field "
                       + attr;

              return errors;
            }
          }
        }

        // A new calc (FUNC A) is also refused when FENNELIN42 or FENNELIN96 reports the name as
        // already used in the application given by RETRN.
        if (func.equals("A") &&
            (FENNELIN42.fieldInApp(qli, calc.RETRN, calc.CALC, conn) ||
             FENNELIN96.fieldInApp(qli, calc.RETRN, "S", calc.CALC, conn))) {
            errors = calc.CALC + " already exists in this application.";
            return errors;
        }
      }

      // A type L calc has no decimals and no rounding, so both are reset whatever the form sent.
      if (calc.CALCTP.equals("L")) {
        calc.FLDDC = ""; //reset
        calc.HLFADJ = "N"; //reset
        boolean isOK = false;
        for (int i=0; i < GARTANIAConst.fmtCd.length; i++) {
          if (calc.EDTCD.equals(GARTANIAConst.fmtCd[i])) {
            isOK = true;
            break;
          }
        }
      }

    }

    // The expression is required for every FUNC, including those that skipped the attribute
    // checks.
    if (calc.STRING.trim().length() == 0) {
      errors = "Calculation Expression is required.";
      calc.err_calc = true;
      return errors;
    }
    String tmp = calc.STRING.trim().toUpperCase();

    // An expression containing *OBJECT in any case ends validation with an empty field list.
    // getCalc writes "*OBJECT " plus the object description into STRING for stored object calcs,
    // so such calcs pass here.
    if (tmp.indexOf("*OBJECT") >= 0) {
      request.setAttribute(KEY_FIELDS, new String[]{});
      return null;
    }

    // Field names are taken from the calc. On a PROGRESS database the list is replaced by the
    // overload that also reads the request and connection. The session must hold an Integer under
    // "db-type-of-session".
    String[] fld = MRC924Nck.getFields(calc);

    HttpSession ses = request.getSession();
    Integer dbTypeObj = (Integer)ses.getAttribute("db-type-of-session");
    int dbtype = dbTypeObj.intValue();

    if (dbtype == Platform.PROGRESS) {
       fld = MRC924Nck.getFields(request, conn, calc.STRING);
    }

    // A reference to the calc's own name is refused only for sql calcs; for other types it is
    // skipped without a field check. Every other name must pass checkField.
    for (int i=0; i < fld.length; i++) {
      if (fld[i].equals(calc.CALC)) {
          if (calc.calctype().equals("sql")) {
              calc.err_calc = true;
              return "A Database calc cannot use itself (" + calc.CALC + ").";
          }
      }
      else {
      errors = checkField(request, conn, fld[i]);
      if (errors != null && errors.length() > 0) {
        calc.err_calc = true;
        return errors;
      }
      }
    }

    if (calc.STRING != null) {
        // Double quotes become single quotes and CRLF pairs become spaces before the SQL check.
        // For example, the expression with "A" is checked as 'A'. SqlExprCheck runs unless the
        // ignore_error parameter is present with a value other than "no".
        if (calc.calctype().equals("sql")) {

            //replace " with '
            calc.STRING = calc.STRING.trim().replaceAll("\"", "'");

            //Replace line breaks with spaces
            calc.STRING = calc.STRING.replaceAll("\r\n", " ");

            calc.ignore_error = "no";
            String ignoreError = request.getParameter("ignore_error");
            ignoreError = (ignoreError == null) ? "no" : ignoreError;
            if (ignoreError.equals("no")) {
                //check sql statement for calcs
                errors = new SqlExprCheck().editExpr(request, conn, calc, fld);
                if (errors != null && errors.length() > 0) {
                    calc.err_calc = true;
                    return errors;
                }
            }
        }
    }


    //check expression for exp-calc
    if (calc.STRING != null && calc.calctype().equals("exp")) {

        List allFields = getAppFields(request, conn);
        String str = calc.STRING.trim();
        if (str.startsWith("'") && str.endsWith("'")) {
            str = "\"" + str.substring(1, str.length()-1) + "\"";
            calc.STRING = str;
        }
        MrcCalcParser parser = new MrcCalcParser(calc, allFields);
        errors = parser.validate();
        if (errors != null && errors.length() > 0) {
            calc.err_calc = true;
            log.info("Java compile error in calc: " + "\n" + errors);
            return fmtError(errors, calc);
        }
    }

    // Reached only when every check passed; the caller reads the referenced field names from this
    // attribute.
    request.setAttribute(KEY_FIELDS, fld);
    return null;
    }

    /**
     * Turns parser output into user text by substring match, tested in this order: unresolved
     * symbol or literal, incompatible types, "Invalid ", then a generic hint. Blank decimals
     * select the alpha hints. For example, "incompatible types" on an alpha calc whose expression
     * contains a single quote gives the double-quote hint.
     */
    String fmtError(String error, Calc calc) {
        String msg = "Calculation Expression is invalid.";
        if (error.indexOf("cannot resolve symbol") >= 0 ||
            error.indexOf("literal") >= 0) {
            if (calc.FLDDC==null || calc.FLDDC.trim().length() == 0) {
                    msg += "<br>Literals must be in double quotes for Application calcs.";
            } else {
                    msg += "<br>Numeric calculations cannot contain alpha values.";
            }
        } else if (error.indexOf("incompatible types") >= 0) {
                if ((calc.FLDDC==null || calc.FLDDC.trim().length() == 0) && calc.STRING.indexOf("'") >= 0) {
                        msg += "<br>Literals must be in double quotes for Application calcs.";
                } else {
                    msg += "<br>Expression does not match selected data type.";
                }
        } else if (error.indexOf("Invalid ") >= 0) {
            msg += "<br>" + error;
        } else {
            msg += "<br>Please see Help for a list of possible causes.";
        }

        return msg;
    }

    /**
     * Counts the FENNELIN95 rows for this calc's RETRN, QTYPE and SEQNO. Returns null when at most
     * one exists.
     */
    String elseIfExist(HttpServletRequest request, Connection conn) {
        // RETRN, SEQNO and QTYPE come from the request, so both parameters must be numeric. An SQL
        // failure is returned as an error text, which also stops checkForm.
        CalcCon model = getModelCalcCon(request);
        String dct95 = getQualifiedTable("FENNELIN95", request);
        String sql = "SELECT COUNT(*) FROM " +
                      dct95 +
                      " WHERE RETRN =" +
                      model.RETRN +
                      " AND QTYPE=? AND SEQNO=" + model.SEQNO;

        // Stays 0 when the query returns no row, which lets the save go ahead.
        int count = 0;
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, model.QTYPE);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle) {
            GARTANIAUtil.logerr(getClass().getName(), "SQL error in elseIfExist():", sqle);
            return " Error:" + sqle;
        }
        String err = null;
        // An IF calc saved with no conditions is only refused when more than one FENNELIN95 row
        // exists for this calc. That case is reported as an existing else branch.
        if (count > 1) {
            err = " Else calculation exists; conditions required for this calculation";
        }
        return err;
    }

    /**
     * Builds the name, length and decimals list that MrcCalcParser checks expressions against. For
     * a web-service app model the list comes only from the model's fields. Otherwise it joins the
     * QTYPE field table with FENNELIN02 for RETRN, then appends the FENNELIN96 calcs of the same
     * RETRN and QTYPE. On an SQL error the rows read so far are returned. The session must hold an
     * Application under "SES_KEY_APPLICATION".
     */
    private List getAppFields(HttpServletRequest request, Connection conn) {

      List fields = new ArrayList();
      MrcField field = null;

      String retrnp = request.getParameter("RETRN");
      int retrn = Integer.parseInt(retrnp);

      String qtype = request.getParameter("QTYPE");

      String mpowerRoot = MetaUtil.mpowerRoot(request.getServletContext());
      DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);

      HttpSession ses = request.getSession();
      String schema = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();

      ApplicationMetadata appMeta = modelUtil.getModel(retrn, schema, qtype);
      AppModel model = null;
       // When no metadata is found, or the model is not a web service, the database path below is
       // used.
       if (appMeta != null) {
           model = appMeta.getAppModel();
           if (model.isWebService()) {
               for (JField jfield : model.getAllFields()) {
                   field = new MrcField();
                   field.FIELD = jfield.getName();
                   field.FLDLN = jfield.getLength();
                   field.FLDDC = jfield.getDecimals();
                   fields.add(field);
               }
               return fields;
           }
        }

      String dct = getFieldsDCT(qtype);
      dct = getQualifiedTable(dct, request);
      String dct2 = getQualifiedTable("FENNELIN02", request);
      String sql = "SELECT * FROM " + dct + " A JOIN " + dct2 + " B ON A.FIELD = B.FIELD"
                   + " WHERE A.RETRN =" + retrn;

      try {
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);

        while (rs.next()) {
            field = new MrcField();
            field.FIELD = rs.getString("FIELD").trim();
            field.FLDLN = rs.getInt("FLDLN");
            field.FLDDC = rs.getString("FLDDC");
            fields.add(field);
        }

        String dct96 = getQualifiedTable("FENNELIN96", request);
        sql = "SELECT CALC, FLDLN, FLDDC FROM " + dct96
              + " WHERE RETRN=" + retrn + " AND QTYPE=?";
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, qtype);
        rs = pstmt.executeQuery();

        while (rs.next()) {
          field = new MrcField();
          field.FIELD = rs.getString(1).trim();
          field.FLDLN = rs.getInt(2);
          field.FLDDC = rs.getString(3);
          fields.add(field);
        }
        rs.close();
        pstmt.close();
        stmt.close();
      }
      catch (SQLException sqle) {
        GARTANIAUtil.logerr(getClass().getName(), "SQL error in checkField():", sqle);
      }

      return fields;
    }

// A numeric condition field needs a numeric value or a numeric &field
    String checkValue(HttpServletRequest request, Connection conn, CalcCon cond) {
      // Returns null when the condition field has no FENNELIN02 record, so unknown fields are left
      // for checkField to report. A field counts as numeric when its FLDDC is non-blank.
      String errors = null;

      String qli = Application.getUserLibFileQualifier(request);
      FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, cond.CFLD, conn);
      if (dct02 == null) return errors;

      if (cond.VALUE2.trim().startsWith("&")) {
        String value = cond.VALUE2.trim().substring(1);
        // Referenced names starting with "CALCULA", the default name getBlankCalc gives new calcs,
        // are not checked, and neither is a referenced field without a FENNELIN02 record.
        if (value!=null && value.startsWith("CALCULA")) return errors;
             FENNELIN02 vdct02 = FENNELIN02.recordByFIELDFromDB(qli, value, conn);
        if (vdct02 == null) return errors;

        if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0 &&
           (vdct02.FLDDC == null || vdct02.FLDDC.trim().length() == 0)) {
            errors = "Condition value must be numeric if field is numeric. ";
        }
      }

      else {
        // A literal value for a numeric field must parse as a double unless the relation is RG,
        // LS, NR, NS, IN, NN, IB or NB, or the value is *NULL in any case. For example, "12.5"
        // passes and "ABC" is refused.
        if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0 &&
            cond.REL2 !=null && cond.REL2.trim().length() > 0) {
          String rls = cond.REL2.trim();
          if (!rls.equals("RG") && !rls.equals("LS") && !rls.equals("NR") &&
              !rls.equals("NS") && !rls.equals("IN") && !rls.equals("NN") &&
              !rls.equals("IB") && !rls.equals("NB") && !isNull(cond.VALUE2.trim())) {
            try {
              double dd = Double.parseDouble(cond.VALUE2.trim());
            }
            catch (Exception e) {
              errors = "Condition value must be numeric if field is numeric. ";
            }
         }
        }
      }

      return errors;
    }

    /**
     * Returns null when the field exists in the QTYPE field table for RETRN. Otherwise it looks
     * the name up as a FENNELIN96 calc, and a name found in neither place is invalid. For an sql
     * calc (PFX "sql"), using itself, an object calc or an exp calc is refused. An SQL failure is
     * returned as an error text. KEY_CALC must already be set on the request.
     */
    String checkField(HttpServletRequest request, Connection conn, String field) {
      String qualifier = Application.getUserLibFileQualifier(request);
      String retrnp = request.getParameter("RETRN");
      int retrn = Integer.parseInt(retrnp);
      String qtype = request.getParameter("QTYPE");

      String errmsg = null;
      Calc formCalc = (Calc)request.getAttribute(KEY_CALC);
      String pfx = formCalc.PFX;

      String dct = getFieldsDCT(qtype);
      dct = getQualifiedTable(dct, request);
      //for Special Strings: condition.VALUE field
      if (field.endsWith("_C") || field.endsWith("_P")) {
          return null;
      }
      String sql = "SELECT FIELD FROM " + dct + " WHERE RETRN =" + retrn + " AND FIELD=?";

      try {
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, field);
          ResultSet rs = stmt.executeQuery();
          if (rs.next()) {
            errmsg = null;
          }
          else {
            FENNELIN96 dct96 = FENNELIN96.recordByName(qualifier, retrn, qtype, field, conn);
            if (dct96 == null) {
              errmsg = "Invalid field entered: " + field + ".";
            } else {
                if (pfx.equals("sql")) {
                    Calc condFld = new Calc(dct96);
                    if (formCalc.CALC.equals(condFld.CALC)) {
                        errmsg = "A Database calc cannot use itself (" + field + ").";
                    } else if (condFld.calctype().equals("obj")) {
                        errmsg = "A Database calc cannot use External Object calcs (" + field + ").";
                    } else if (condFld.calctype().equals("exp")) {
                        errmsg = "A Database calc cannot use Application calcs (" + field + ").";
                    }
                }
            }
          }
          rs.close();
          stmt.close();
      }
      catch (SQLException sqle) {
          GARTANIAUtil.logerr(getClass().getName(), "SQL error in checkField():", sqle);
          errmsg = " Error:" + sqle;
      }

      return errmsg;
    }

    /**
     * Builds an empty calc with the next free sequence number. The highest SEQNO plus one is
     * padded to three digits: MAX 7 gives "008", 41 gives "042", and 123 gives "124" unchanged.
     * With no rows MAX is read as 0, giving "001". QTYPE S calcs get a blank name for the user to
     * enter; others are named "CALCULA" plus the padded number.
     */
    public Calc getBlankCalc(HttpServletRequest request, Connection conn) {

      String retrnp = request.getParameter("RETRN");
      int retrn = Integer.parseInt(retrnp);
      String qtype = request.getParameter("QTYPE");
      String cancel = request.getParameter("CANCEL");
      cancel = (cancel==null) ? "" : cancel;

      String seqnop = "";
      int seqno = 0;
      try {
        String dct96 = getQualifiedTable("FENNELIN96", request);
        String sql = "SELECT MAX(SEQNO) FROM " + dct96 + " WHERE RETRN=" + retrn
                        + " AND QTYPE=?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, qtype);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          seqno = rs.getInt(1);
        }

        // On cancel, the highest calc is removed only when it has no FENNELIN81 record. seqno is
        // then lowered so the next new calc reuses the freed number.
        if (seqno > 0 && cancel.equals("Y")) {
            //on cancel, delete the last calc record if it has no FENNELIN81 record
            String qli = Application.getUserLibFileQualifier(request);
            FENNELIN81 dct81 = FENNELIN81.recordByKey(qli, retrn, qtype, seqno, conn);
            if (dct81 == null) {
               FENNELIN96.deleteRecordByKey(qli, retrn, qtype, seqno, conn);
               seqno--;
            }
        }

      }
      catch (SQLException sqle) {
        log.error("SQL error:", sqle);
      }

      seqno++;
      int seqLen = ("" + seqno).length();
      switch (seqLen) {
        case 1 : seqnop = "00" + seqno;
                 break;
        case 2 : seqnop = "0" + seqno;
                 break;
        default: seqnop = "" + seqno;
      }

      Calc calc = new Calc();
      request.setAttribute("SEQNO", seqnop);
      request.setAttribute("SEQ1", "1");

      calc.PROFL = ""; //dummy
      calc.RETRN = retrn;
      calc.SEQNO = seqno;
      calc.CALC = "CALCULA" + seqnop;
      if (qtype.equals("S")) {
          calc.CALC = "";
      }

      calc.FLDDS = "";
      calc.STRING = "";
      calc.PFX = "";
      calc.EDTCD = "";
      calc.SPECO = " ";
      calc.FLDLNp = "";
      calc.FLDLN = 0;
      calc.FLDDC = "";
      calc.HLFADJ = "Y";
      calc.QTYPE = qtype;
      calc.FLDSUM = "";
      calc.PCKED = "";
      calc.SCRSQ = 0;
      calc.OBSEQ = 0;
      calc.RESEQ = 0;
      calc.CALCTP = "";
      calc.CALCDT = "";
      calc.isFormData = false;

      calc.ignore_error = "no";  //default: no

      return calc;
    }

    /**
     * Makes no database call. Name, description and the SEQNO attribute come straight from the
     * request, while the SEQNO property stays 0. getCalcFromForm starts from this object.
     */
    public Calc getBlankCalcJSON(HttpServletRequest request) {

      String retrnp = request.getParameter("RETRN");
      int retrn = Integer.parseInt(retrnp);
      String qtype = request.getParameter("QTYPE");

      //calc name and description come from the request
      String calcName = request.getParameter("CALC");
      String SEQNO = request.getParameter("SEQNO");
      String FLDDS = request.getParameter("FLDDS");

      Calc calc = new Calc();
      request.setAttribute("SEQNO", SEQNO);
      request.setAttribute("SEQ1", "1");

      calc.PROFL = ""; //dummy
      calc.RETRN = retrn;
      calc.SEQNO = 0;

      calc.CALC = calcName;

      if (qtype.equals("S")) {
      }

      calc.FLDDS = FLDDS;
      calc.STRING = "";
      calc.PFX = "";
      calc.EDTCD = "";
      calc.SPECO = " ";
      calc.FLDLNp = "";
      calc.FLDLN = 0;
      calc.FLDDC = "";
      calc.HLFADJ = "Y";
      calc.QTYPE = qtype;
      calc.FLDSUM = "";
      calc.PCKED = "";
      calc.SCRSQ = 0;
      calc.OBSEQ = 0;
      calc.RESEQ = 0;
      calc.CALCTP = "";
      calc.CALCDT = "";
      calc.isFormData = false;

      calc.ignore_error = "no";  //default: no

      return calc;
    }

    /**
     * Same numbering as getBlankCalc without the cancel step; only the listed properties are set
     * here, and the name is always "CALCULA" plus the padded number.
     */
    public Calc getCurrentCalc(HttpServletRequest request, Connection conn) {

      String retrnp = request.getParameter("RETRN");
      int retrn = Integer.parseInt(retrnp);
      String qtype = request.getParameter("QTYPE");

      String seqnop = "";
      int seqno = 0;
      try {
        String dct96 = getQualifiedTable("FENNELIN96", request);
        String sql = "SELECT MAX(SEQNO) FROM " + dct96 + " WHERE RETRN=" + retrn
                        + " AND QTYPE=?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, qtype);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          seqno = rs.getInt(1);
        }
      }
      catch (SQLException sqle) {
          GARTANIAUtil.logerr(getClass().getName(), "SQL error in getCalc():", sqle);
      }

      seqno++;
      int seqLen = ("" + seqno).length();
      switch (seqLen) {
        case 1 : seqnop = "00" + seqno;
                 break;
        case 2 : seqnop = "0" + seqno;
                 break;
        default: seqnop = "" + seqno;
      }

      Calc calc = new Calc();
      request.setAttribute("SEQNO", seqnop);
      request.setAttribute("SEQ1", "1");

      calc.CALC = "CALCULA" + seqnop;
      calc.FLDDS = "";
      calc.FLDLNp = "";
      calc.FLDDC = "";
      calc.CALCTP = "";
      calc.EDTCD = "";
      calc.HLFADJ = "Y";
      calc.STRING = "";
      calc.isFormData = false;

      return calc;
    }

    /**
     * Overlays the form values on getBlankCalcJSON, so CALC and FLDDS come from the request.
     */
    public Calc getCalcFromForm(HttpServletRequest request) {

      HttpSession ses = request.getSession();
          Calc calc = getBlankCalcJSON(request);
      calc.FLDDS = request.getParameter("FLDDS");
      calc.FLDLNp = request.getParameter("FLDLN");
      calc.FLDDC = request.getParameter("FLDDC");

      String datatype = request.getParameter("flddccp");
      // A present but blank flddccp parameter forces blank decimals, which marks the calc alpha.
      if (datatype != null && datatype.trim().length() == 0) {
          calc.FLDDC = " ";
      }


      // isAlpha is decided here from FLDDC, before the type L override and the hidden ZFLDDC
      // fallback below, so those later changes do not alter it.
      calc.isAlpha = false;
      if (calc.FLDDC == null || (calc.FLDDC!=null && calc.FLDDC.trim().length() == 0)) {
          calc.isAlpha = true;
      }

      calc.CALCTP = request.getParameter("TYPE");
      calc.CALCTP = (calc.CALCTP==null) ? "" : calc.CALCTP;
      // Type "00" from the form is stored as a single space.
      calc.CALCTP = calc.CALCTP.equals("00") ? " " : calc.CALCTP;
      calc.EDTCD = request.getParameter("EDIT");

      //date calcs could use edit codes with < & >, for ex. <date>, to make them
      //             comparable to the DCS Default Date. If such an edit code is chosen, DEC should be blank
      if (calc.CALCTP!=null && calc.CALCTP.equals("L")) {
         calc.CALCDT = calc.EDTCD;
         //don't error length check
         calc.FLDDC = " ";           //" "
      }

      calc.HLFADJ = request.getParameter("ROUND");
      calc.STRING = request.getParameter("STRING");
      calc.PFX = request.getParameter("calctype");
      // A missing calctype becomes a single space; checkField compares this value with "sql".
      calc.PFX = (calc.PFX==null) ? " " : calc.PFX.trim();

      //FLDLN may come from a hidden form field
      calc.FLDLNp = (calc.FLDLNp==null) ? request.getParameter("ZFLDLN") : calc.FLDLNp;
      calc.FLDLNp = (calc.FLDLNp==null) ? "" : calc.FLDLNp.trim();
      // A missing or blank length becomes "0", so checkForm reports it as not greater than 0. A
      // non-numeric length leaves FLDLN at 0, and checkForm reports it as non-numeric.
      calc.FLDLNp = calc.FLDLNp.equals("")   ? "0" : calc.FLDLNp;

      try {
        calc.FLDLN = Integer.parseInt(calc.FLDLNp);
      }
      catch (NumberFormatException e) {
        calc.FLDLN = 0;
      }
      // Hidden Z-prefixed form fields supply values only when the visible parameter is absent.
      calc.FLDDC = (calc.FLDDC==null) ? request.getParameter("ZFLDDC") : calc.FLDDC;        //hidden
      calc.CALCTP = (calc.CALCTP==null) ? request.getParameter("ZTYPE")   : calc.CALCTP; //hidden
      calc.EDTCD = (calc.EDTCD==null) ? request.getParameter("ZEDIT")   : calc.EDTCD;   //hidden
      calc.HLFADJ = (calc.HLFADJ==null) ? request.getParameter("ZROUND")   : calc.HLFADJ; //hidden

      String tmp = request.getParameter("FLDSUM");
      calc.FLDSUM = (tmp==null) ? "" : tmp;

      calc.isFormData = true;

      //update new-calc names to uppercase
      String qtype = request.getParameter("QTYPE");
      String func =  request.getParameter("FUNC");
      // For a new QTYPE S calc (FUNC starting with A), the typed name is upper-cased and trimmed,
      // for example " amt1 " becomes "AMT1".
      if (func != null && func.startsWith("A") && qtype != null && qtype.equals("S")) {
          //calc is a new one
          String formCalc = request.getParameter("CALC");
          if (formCalc != null) {
             calc.CALC = formCalc.toUpperCase().trim();
          }
      }

      return calc;
    }

    /**
     * Returns the form rows plus one blank row. ADDROW 99 appends it at the end. ADDROW n inserts
     * it at position n and raises the SEQ2 of every later row by one. For example, with three rows
     * and ADDROW 2 the result is old row 1, the blank row with SEQ2 2, then old rows 2 and 3 with
     * SEQ2 3 and 4. A non-numeric ADDROW returns the form rows unchanged.
     */
    public CalcCon[] getCalcConFromFormEx(HttpServletRequest request) {
    CalcCon[] conditions = getCalcConFromForm(request);

    CalcCon[] conds = null;
    String addrowp = request.getParameter("ADDROW");
    int addrow = 0;
    int i = 0;
    try {
        addrow = Integer.parseInt(addrowp);
    }
    catch (Exception e) {
        prt("addrow is wrong! + \n" + e, true);
        return conditions;
    }

    conds = new CalcCon[conditions.length + 1];

    if (addrow == 99) {
        for (i=0; i < conditions.length; i++) {
            conds[i] = conditions[i];
        }
        conds[i] = getBlankCalcCon(request, conditions);
    }

    else if (addrow > 0) {
        for (i=0; i < addrow-1; i++) {
            conds[i] = conditions[i];
        }
        conds[i] = getBlankCalcCon(request, conditions);
        conds[i].SEQ2 = i + 1;

        // The shifted rows are the same objects as in the parsed array, so their SEQ2 changes are
        // visible through both arrays.
        for (int k=i+1; k < conds.length; k++) {
            conds[k] = conditions[k-1];
            conds[k].SEQ2++;
    }
    }
    return conds;
    }

    /**
     * SEQ1 comes from the request unless it is missing or "0", in which case it is 1. SEQ2 is one
     * past the current row count, which places the row last; getCalcConFromFormEx overrides it for
     * an insertion.
     */
    public CalcCon getBlankCalcCon(HttpServletRequest request, CalcCon[] conditions) {
       CalcCon cond = new CalcCon();
       String seq1p = request.getParameter("SEQ1");
       if (seq1p != null && !seq1p.equals("0")) {
            cond.SEQ1 = Integer.parseInt(seq1p);
       }
       else {
            cond.SEQ1 = 1; //default
       }

       cond.SEQ2 = conditions.length + 1;
       cond.CFLD = " ";   //blank
       cond.REL2 = " ";   //blank
       cond.VALUE2 = " ";
       cond.ANDOR2 = " ";
       cond.newRow = true;

       return cond;
    }

    /**
     * Prepares the first row of the next IF/ELSE group after SEQ1. When SEQ1 is already the
     * highest stored SEQ1 for the calc, it flags the session with KEY_CAN_BE_ELSE and returns no
     * rows. Otherwise it returns one blank row with SEQ1+1 and SEQ2 1, flagged newIFELSERow, which
     * checkForm later reads to demand conditions. For example, stored maximum 3 and request SEQ1 2
     * give a row with SEQ1 3.
     */
    public CalcCon[] getBlankCalcCon1(HttpServletRequest request, Connection conn) {

        //if-calc&&(SEQ1==maxSEQ1) => may need a ELSE calc
        String seq1p = request.getParameter("SEQ1");
        int seq1 = Integer.parseInt(seq1p);

        String func =  request.getParameter("FUNC");

        String sql = "";
        CalcCon model = getModelCalcCon(request);

        int maxSEQ1 = 0;
        boolean hasELSE = false;

        String dct95 = getQualifiedTable("FENNELIN95", request);

       try {
           sql = "SELECT MAX(SEQ1) FROM " + dct95 +
                        " WHERE RETRN=" + model.RETRN + " AND SEQNO=" + model.SEQNO +
                        " AND QTYPE=?";
           PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setString(1, model.QTYPE);
           ResultSet rs = stmt.executeQuery();
           if (rs.next()) {
                maxSEQ1 = rs.getInt(1);
           }

           if (maxSEQ1 == seq1) {

                //push into session
                HttpSession ses = request.getSession();
                ses.setAttribute(KEY_CAN_BE_ELSE, "Y");
                return new CalcCon[0];
            }

            //look for an existing else-calc
            sql =  "SELECT ANDOR2 FROM " + dct95 +
                        " WHERE RETRN=" + model.RETRN + " AND SEQNO=" + model.SEQNO +
                        " AND QTYPE=? AND ANDOR2='E'";

            stmt.close();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, model.QTYPE);
            rs = stmt.executeQuery();
            if (rs.next()) {
                hasELSE = true;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle) {
              // On an SQL error the blank row is still returned.
              GARTANIAUtil.logerr(getClass().getName(), "SQL error in getBlankCalcCon1():sql=" + sql, sqle);
        }

        CalcCon[] conditions = new CalcCon[1];
        CalcCon cond = new CalcCon();
        cond.SEQNO = model.SEQNO;
        cond.SEQ1 = seq1 + 1;

        cond.SEQ2 = 1;
        cond.CFLD = "";
        cond.REL2 = "";
        cond.VALUE2 = "";
        cond.ANDOR2 = "";
        cond.STRG2 = "";
        cond.newRow = true;
        cond.newIFELSERow = true;  //set a flag
        conditions[0] = cond;

        return conditions;
    }

  /**
   * Groups the FLD_n, RLN_n, VAL_n and AOR_n parameters by n into one CalcCon each. The TreeMap
   * orders rows by the integer n, so FLD_2 comes before FLD_10. Each row's SEQ2 is n, SEQ1 comes
   * from the SEQ1 parameter, and the key fields are copied from getModelCalcCon. A suffix that is
   * not a number throws NumberFormatException.
   */
  public CalcCon[] getCalcConFromForm(HttpServletRequest request) {
    Enumeration pNames = request.getParameterNames();
    String name = null;
    String val  = null;
    Integer key = null;
    int condNum = 0;
    Map map = new TreeMap();
    CalcCon modelCon = getModelCalcCon(request);
    while (pNames.hasMoreElements()) {
      name = (String)pNames.nextElement();
      if (!name.startsWith("FLD_") && !name.startsWith("RLN_") && !name.startsWith("VAL_")
          && !name.startsWith("AOR_")) {
        continue;
      }
      key = new Integer(name.substring(4));
      val = request.getParameter(name);

      CalcCon cond = (CalcCon)map.get(key);
      if (cond == null) {
          cond = new CalcCon();
          cond.PROFL = "";
          cond.RETRN = modelCon.RETRN;
          cond.QTYPE = modelCon.QTYPE;
          cond.SEQNO = modelCon.SEQNO;
          map.put(key, cond);
          condNum++;
      }

      String seq1p = request.getParameter("SEQ1");
      cond.SEQ1 = Integer.parseInt(seq1p);
      cond.SEQ2 = key.intValue();

      if (name.startsWith("FLD_")) {
          cond.CFLD = val;
        } else if (name.startsWith("RLN_")) {
            cond.REL2 = val;
        } else if (name.startsWith("VAL_")) {
            cond.VALUE2 = val;
        } else if (name.startsWith("AOR_")) {
            cond.ANDOR2 = val;
        }
    } //end while


   // condNum equals the number of map entries, so the iterator fills the array exactly in key
   // order.
   CalcCon[] conditions = new CalcCon[condNum];
   Iterator it = map.values().iterator();
   for (int i=0; i < conditions.length; i++) {
      conditions[i] = (CalcCon)it.next();
   }
   return conditions;
  }

  /**
   * Loads one FENNELIN96 row for RETRN, SEQNO and QTYPE, or returns null when none exists or the
   * query fails. Columns are read by position except PFX, so the table's column order must match
   * these indexes. Blank stored decimals mark the calc alpha.
   */
  Calc getCalc(HttpServletRequest request, Connection conn) {

    Calc calc = null;
    String retrnp = request.getParameter("RETRN");
    int retrn = Integer.parseInt(retrnp);

    String seqnop = request.getParameter("SEQNO");
    int seqno = Integer.parseInt(seqnop);

    String qtype = request.getParameter("QTYPE");

    String sql = "";
    String dct96 = getQualifiedTable("FENNELIN96", request);
    try {

      sql = "SELECT * FROM " + dct96
              + " WHERE RETRN=" + retrn + " AND SEQNO=" + seqno
              + " AND QTYPE=?"
              + " ORDER BY PROFL,RETRN,SEQNO";

      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
         calc = new Calc();

         calc.PROFL = "";        //dummy
         calc.RETRN = retrn;
         calc.QTYPE = qtype;
         calc.SPECO = "";       //dummy

         calc.SEQNO = rs.getInt(3);
         calc.CALC = rs.getString(4);
         calc.FLDDS = rs.getString(5).trim();
         String str = rs.getString(6);
         calc.STRING = (str==null) ? " " : str.trim();
         calc.EDTCD = rs.getString(8);
         calc.FLDLN = rs.getInt(10);
         calc.FLDLNp = "" + calc.FLDLN;
         calc.FLDDC = rs.getString(11);
         calc.HLFADJ = rs.getString(12);
         calc.FLDSUM = rs.getString(14);
         calc.PCKED = rs.getString(15);
         calc.SCRSQ = rs.getInt(16);
         calc.OBSEQ = rs.getInt(17);
         calc.RESEQ = rs.getInt(18);
         calc.CALCTP = rs.getString(19);
         calc.CALCDT = rs.getString(20);
         calc.PFX = rs.getString("PFX");

         //blank DEC ==> alpha calc
         if ((calc.FLDDC !=null && calc.FLDDC.trim().length()==0)) {
              calc.isAlpha = true;
         }

         calc.isFormData = false;
      }

      //STRING is blank for object calcs
      if (calc != null && calc.STRING.trim().length() == 0) {
          setObjDescToSTRING(calc, conn, CALLER_IS_MRC924N, request);
      }

      rs.close();
      stmt.close();
    }
    catch (SQLException sqle) {
        GARTANIAUtil.logerr(getClass().getName(), "SQL error in getCalc():", sqle);
    }

    if (calc == null) {
        prt("Can't get calc. sql=" + sql, true);
    }

    return calc;
   }

   /**
    * Fetches the object description for the calc's OBSEQ from FENNELIN81. Caller 1 gets "*OBJECT
    * desc" in STRING, caller 2 gets "(*OBJECT) desc" in STRINGds, and any other value changes
    * nothing.
    */
   void setObjDescToSTRING(Calc calc, Connection conn, int caller, HttpServletRequest request) throws SQLException {

        String qli = Application.getUserLibFileQualifier(request);
        String desc = FENNELIN81.appObjDesc(qli, calc.RETRN, calc.QTYPE, calc.OBSEQ, conn);

        if (caller == CALLER_IS_MRC924N) {
            calc.STRING = "*OBJECT " + desc;
        }
        if (caller == CALLER_IS_MRC924bz) {
            calc.STRINGds = "(*OBJECT) " + desc;
        }
   }

  /**
   * Loads the stored condition rows of one SEQ1 group ordered by SEQ2, reading columns by
   * position. Rows linked to an object (OBSEQ2 > 0) show its description in STRG2. On an SQL error
   * the rows read so far are returned.
   */
  CalcCon[] getCalcCon(HttpServletRequest request, Connection conn) {

    CalcCon[] conditions = null;
    Vector vec = new Vector();
    String retrnp = request.getParameter("RETRN");
    int retrn = Integer.parseInt(retrnp);

    String seqnop = request.getParameter("SEQNO");
    int seqno = Integer.parseInt(seqnop);

    String qtype = request.getParameter("QTYPE");
    String seq1p = request.getParameter("SEQ1");
    int seq1 = Integer.parseInt(seq1p);

    String dct02 = getQualifiedTable("FENNELIN02", request);
    String dct95 = getQualifiedTable("FENNELIN95", request);
    try {
      // One prepared statement is reused for every description lookup in the loop; only its
      // parameter changes.
      String sqlds = "SELECT FLDDS FROM " + dct02 + " WHERE FIELD =?";
      PreparedStatement pstmt = conn.prepareStatement(sqlds);
      ResultSet rs1 = null;

      String sql = "SELECT * FROM " + dct95
                + " WHERE RETRN=" + retrn + " AND SEQNO=" + seqno
                + " AND SEQ1=" + seq1 + " AND QTYPE=?"
                + " ORDER BY PROFL,RETRN,SEQNO, SEQ1, SEQ2";


      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();

      String qli = Application.getUserLibFileQualifier(request);

      while (rs.next()) {
         CalcCon cond = new CalcCon();

         cond.SEQNO = rs.getInt(3);
         cond.SEQ1 = rs.getInt(4);
         cond.SEQ2 = rs.getInt(5);
         cond.CFLD = rs.getString(6);
         cond.REL2 = rs.getString(7);
         cond.VALUE2 = rs.getString(8);
         cond.ANDOR2 = rs.getString(9);

         cond.STRG2 = ridNull(rs.getString(10)).trim();

         cond.OBSEQ2 = rs.getInt(13);

         if (cond.OBSEQ2 > 0) {
             cond.STRG2 = "(*OBJECT) " + FENNELIN81.appObjDesc(qli, retrn, qtype, cond.OBSEQ2, conn);
         }

         MRC924Nupd.cleanUpCon(cond);

        if (cond.CFLD.trim().length() > 0) {
            pstmt.setString(1, cond.CFLD);
            rs1 = pstmt.executeQuery();
            if (rs1.next()) cond.CFLDds = rs1.getString(1);
         }

        // For an &field value the display text is that field's FLDDS, for example "&AMT" shows the
        // description of AMT, while a literal such as "100" is shown as itself. A name with no
        // FENNELIN02 row leaves VALUE2ds unset.
        if (cond.VALUE2.trim().length() > 0 && cond.VALUE2.startsWith("&")) {
            String field = cond.VALUE2.substring(1);
            pstmt.setString(1, field.trim());
            rs1 = pstmt.executeQuery();
            if (rs1.next()) cond.VALUE2ds = rs1.getString(1);
        }
        else {
            cond.VALUE2ds = cond.VALUE2;
        }

        vec.add(cond);
      }
      rs.close();
      stmt.close();

    }
    catch (SQLException sqle) {
        GARTANIAUtil.logerr(getClass().getName(), "SQL error in getCalcCon():", sqle);
    }

    conditions = new CalcCon[vec.size()];
    for (int i=0; i < conditions.length; i++) {
      conditions[i] = (CalcCon)vec.elementAt(i);
    }

    return conditions;
   }

    /**
     * Template holding only the key fields RETRN, SEQNO and QTYPE from the request; RETRN and
     * SEQNO must be numeric, or Integer.parseInt throws NumberFormatException.
     */
    CalcCon getModelCalcCon(HttpServletRequest request) {

       String retrnp = request.getParameter("RETRN");
       int retrn = Integer.parseInt(retrnp);
       String seqnop = request.getParameter("SEQNO");
       int seqno = Integer.parseInt(seqnop);
       String qtype = request.getParameter("QTYPE");

       CalcCon cond = new CalcCon();
       cond.RETRN = retrn;
       cond.PROFL = "";
       cond.QTYPE = qtype;
       cond.SEQNO = seqno;

       return cond;
    }

    /**
     * True only for "*NULL" in any letter case; null input gives false. checkValue uses it to let
     * *NULL stand as a value for numeric fields.
     */
    private boolean isNull(String str) {
        boolean result = false;
        if (str != null) {
            str = str.toUpperCase();
            if (str.equals("*NULL")) {
                result = true;
            }
        }

        return result;
    }
}
