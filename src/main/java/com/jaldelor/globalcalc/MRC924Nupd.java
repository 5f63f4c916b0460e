/*
 * Writes a calculation and its conditions to the FENNELIN96G and FENNELIN95G tables, choosing the
 * writers by the request's FUNC code. update() is the single entry point. It cleans the Calc and
 * numbers the user's field names against the profile's field list. It then doubles quotes in
 * calc.STRING and runs a fixed pair of writers for the FUNC value, stopping at the first error
 * string. Each writer builds its SQL in a StringBuffer, binds string columns as parameters and
 * splices numbers and the quoted STRING into the text, and reports failure by returning a string
 * starting " Error:" rather than throwing. In FENNELIN95G each SEQ1 group holds condition rows in
 * SEQ2 order plus one calc row; the two 95 calc-row writers also leave the inserted Calc in the
 * session.
 */
package com.jaldelor.globalcalc;

import GARTANIA.CalcCon;
import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import mrc.calcparser.Calc;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.util.Log;

// *** MRC 924N - DCT95 & 96 U, A, and C support package.
// ***
class MRC924Nupd extends GARTANIABase
{
   /**
    * Session key under which insertCalc95 and insertCalcAndCalcCon95 store the Calc they have just
    * inserted.
    */
   public static final String SES_CALC95  = "mrc924Nupd_calc95";
   private Logger log = LogManager.getLogger(getClass());


   // ***   U P D A T E
   // ***
   String update(HttpServletRequest request, Connection conn, CalcCon[] condition, Calc calc)
   {
      // Every string field the writers bind or compare is passed through nothing() once, before
      // any writer reads it.
      cleanUp(calc);
      // Only PROFL and SEQNO are taken from the request; getFieldList looks fields up by this
      // model's PROFL, the request's "table" parameter.
      CalcCon model = getModelCalcCon(request);
      // Arrays.sort below reorders this array in place, so the request attribute's own array ends
      // up sorted too.
      String[] userFields = (String[])request.getAttribute("key_fields");

      //get field list, Vector will have field names 1..n
      Vector list = null;
      // A database failure while building the field list ends the update before anything is
      // written.
      try
      { list = getFieldList(request, conn, model); }
      catch (SQLException sqle)
      {
         Log.error(sqle.getMessage(), sqle);
         return(" Error:" + sqle);
      }

      // replace any fields in calc.STRING with field names with numbers, add to field list if necessary
      String calcSTRING = calc.STRING;
      // Ordering by trimmed length, longest first, means a longer name is handled before any
      // shorter name it contains; the sort is stable, so names of equal length keep their order.
      Arrays.sort(userFields, new Comparator()   // sort from longest to shortest string
      {
         @Override
         public int compare(Object o1, Object o2)
         {
            String x1 = (String) o1;
            String x2 = (String) o2;
            // A positive result puts o2 first: compare("QTY", "AMOUNT") gives 6 - 3 = 3, so AMOUNT
            // sorts ahead of QTY.
            return x2.trim().length() - x1.trim().length();
         }
      });

      int pos;
      for (int i = 0; i < userFields.length; i++)
      { pos = list.indexOf(userFields[i]); // see if field already exists
        String fieldNum;
        if (pos < 0)                       // not found
        { int len = list.size() + 1;       // bump to next number
          calcSTRING = varReplace(calcSTRING,userFields[i], "" + len); //replace name with number and add field to list
          list.add(userFields[i]);
        }
        else { fieldNum = "" + (pos+1);
               calcSTRING = varReplace(calcSTRING,userFields[i], fieldNum); } //replace name with number
      }

   // *** insert new record into DCT96
   String err = null;

   // **   symbolic constant statement - replace ' with ''
   calc.STRING = varReplace(calc.STRING, "'", "''");

   // **   insert
   String func = request.getParameter("FUNC");
   // Every writer places calc.STRING between single quotes in the SQL text rather than binding it,
   // which is why its quotes were doubled just above. FUNC A adds a 96 record and then rewrites
   // the 95 condition group. A FUNC value matching no branch writes nothing and returns null.
   if (func.equals("A"))
   {  err = insertCalc96(request,conn,calc,calc.PFX);
      if (err != null) return err;
      // Runs only after the 96 insert succeeded; the group's rows are deleted and rewritten rather
      // than edited.
      err = deleteAndInsert95(request, conn, condition, calc); // write the revised condition vector to DCT95, delete any rows not included anymore
      }
   // Each step returns its error at once, and the FUNC values are distinct, so at most one branch
   // writes anything.
   if (err != null) return err;

   // *** UPDATE existing record in DCT96
   if (func.equals("U") || func.equals("UA"))
   {  err = updateCalc96a(request, conn, calc, calc.PFX);
      if (err != null) return err;
      // For U and UA, the condition rows are rewritten only after the 96 update succeeded.
      err = deleteAndInsert95(request, conn, condition, calc); // write the revised condition vector to DCT95, delete any rows not included anymore
      }
   if (err != null) return err;

   // *** UB is update with change of question type, do insert.
   if (func.equals("UB"))
   {  err = deleteAndInsert95(request, conn, condition, calc);
      // The delete in deleteAndInsert95 removes every row under the group's SEQ1. The calc row is
      // therefore added afterwards, with SEQ2 one above the highest left, which places it after
      // the rewritten conditions.
      if (err != null) return err;
      err = insertCalc95(request,conn,calc,calc.PFX); // builds a new calc record in DCT95
      } // UB
   if (err != null) return err;

   // AA and AB first shift later SEQ1 groups up by one so that SEQ1+1 is free. The new conditions
   // and calc row are then inserted there.
   if (func.equals("AA") || func.equals("AB"))
   { err = bumpSEQ1in95(request,conn,condition);
     if (err != null) return err;
     err = insertCalcAndCalcCon95(request,conn,calc,condition,calc.PFX);
     }
   if (err != null) return err;

   // Null tells the caller that every step for this FUNC succeeded.
   return null;   // success
   }


   // *** INSERT CALC96 record.
   // *** Returns null on success.
   private String insertCalc96(HttpServletRequest request,Connection conn, Calc calc, String calcSTRING)
   {
      // The row is built by position, so the order of the appends must follow the table's column
      // order; the setString calls bind the ? marks in the same order.
      StringBuffer sb = new StringBuffer();
      String sql = "";
      int scrsq = 10;
      int reseq = 1;
      int obseq = 0;

      String dct96G = getQualifiedTable("FENNELIN96G", request);

      try
      {  // compute RESEQ
         // RESEQ is one above the highest RESEQ for this PROFL, so each new calculation gets the
         // next number within its profile.
         sql = "SELECT MAX( RESEQ ) FROM " + dct96G + " WHERE PROFL=?";
         sql = checkPound(sql, request);
         PreparedStatement stmt = conn.prepareStatement(sql);
         stmt.setString(1, calc.PROFL);
         ResultSet rs = stmt.executeQuery();
         // The aggregate query always returns one row. With RESEQ 1 to 4 present the new row gets
         // 5. With no rows, MAX is SQL NULL, getInt reads it as 0, and reseq becomes 1.
         if (rs.next()) reseq = rs.getInt(1)+1;

         // build the sql
         sb.append("INSERT INTO " + dct96G + " VALUES(");
         sb.append("?,");
         sb.append(   calc.RETRN + ",");
         sb.append(   calc.SEQNO + ",");
         sb.append("?,");
         // FLDDS is set through the PreparedStatement
         sb.append( "?," );
         // A null or empty STRING is written as a single blank; otherwise the quote-doubled text
         // goes inside quotes in the SQL itself.
         String str = (calc.STRING==null || calc.STRING.length()==0)? " " : calc.STRING;
         sb.append("'" + str + "',");
         sb.append("?,");
         sb.append("?,");
         sb.append("?,");
         sb.append(   calc.FLDLN + ",");
         sb.append("?,");
         sb.append("?,");
         sb.append("?,");
         sb.append("?,");
         sb.append("?,");
         // SCRSQ is 10 for every row added here; getFieldList sorts calculated fields into the
         // field numbering by this column.
         sb.append(scrsq + ",");
         sb.append(calc.OBSEQ + ",");
         sb.append(reseq + ",");
         sb.append("?,");
         sb.append("?)");
         sql = sb.toString();

      PreparedStatement ps = conn.prepareStatement(sql);
      // Index N binds the Nth ?: PROFL, CALC, FLDDS, PFX, EDTCD, SPECO, FLDDC, HLFADJ, QTYPE,
      // FLDSUM, PCKED, CALCTP, CALCDT. Adding or moving a ? in the buffer means renumbering these.
      ps.setString( 1, calc.PROFL );
      ps.setString( 2, calc.CALC );
      ps.setString( 3, calc.FLDDS );
      ps.setString( 4, calc.PFX );
      ps.setString( 5, calc.EDTCD );
      ps.setString( 6, calc.SPECO );
      ps.setString( 7, calc.FLDDC );
      ps.setString( 8, calc.HLFADJ );
      ps.setString( 9, calc.QTYPE );
      ps.setString( 10, calc.FLDSUM );
      ps.setString( 11, calc.PCKED );
      ps.setString( 12, calc.CALCTP );
      ps.setString( 13, calc.CALCDT );
      int irow = ps.executeUpdate();
      log.info(" record added: " + irow + " sql:" + sql);
      ps.close();
      // The logged row count is not checked; reaching this line counts as success.
      return null;                          // success
      } // try
      catch (SQLException sqle)
      { log.error("sql=" + sql, sqle);
        // The failing SQL is logged, and the caller receives the exception text as its error
        // string.
        return(" Error:" + sqle);
        }
   } // insert calc96


   // ***   D E L E T E   A N D   I N S E R T  to DCT95
   // ***   First delete the existing condition records, then insert the non empty conditions.
   // ***   Returns null on success.
   private String deleteAndInsert95(HttpServletRequest request, Connection conn, CalcCon[] condition, Calc calc)
   {
      StringBuffer sb = new StringBuffer();
      CalcCon cond = null;
      Statement stmt = null;
      String dct95G = getQualifiedTable("FENNELIN95G", request);

      try
      {  int seq1 = calc.SEQ1;
         // Only condition[0].SEQ1 selects the rows to delete, while each insert below uses that
         // condition's own SEQ1.
         if (condition.length > 0) seq1 = condition[0].SEQ1;
         // Removes every row, condition or calc, stored under this PROFL, SEQNO and group SEQ1.
         sb.append( "DELETE FROM "+dct95G);
         sb.append(" WHERE PROFL=? AND");
         sb.append(" SEQNO="+calc.SEQNO +" AND");
         sb.append(" SEQ1="+seq1);
         PreparedStatement ps = conn.prepareStatement(sb.toString());
         ps.setString(1, calc.PROFL);
         int irow = ps.executeUpdate();
         ps.close();
         log.info(" DCT95G record deleted: " + irow + " sql:" + sb.toString());

         // Eliminate any empty rows
         condition = removeEmpty(condition);

         // Write out the non empty rows
         for (int i = 0; i < condition.length; i++)
         {  cond = condition[i];            // get a condition
            // The last kept row gets an empty ANDOR2 so the and/or chain ends there; each earlier
            // row keeps its own value.
            String andor = (i == condition.length-1)? "" : cond.ANDOR2;
            sb.setLength(0);                // empty out the StringBuffer sb
            // Column order: profile, RETRN, SEQNO, SEQ1, SEQ2, field, relational, value, and/or,
            // then three blanks and 0. In a calc row those three columns carry STRING, PFX and
            // QTYPE.
            sb.append("INSERT INTO "+dct95G+" VALUES(");
            sb.append("?,");                // profile
            sb.append(cond.RETRN + ",");    // return code
            sb.append(cond.SEQNO + ",");    // sequence within return code
            sb.append(cond.SEQ1 + ",");     // sequence within DCT96
            sb.append(cond.SEQ2 + ",");     // sequence within this condition
            String cfld = cond.CFLD.equals("")? " " : cond.CFLD;
            sb.append("?,");                // field name
            String rel = cond.REL2.equals("")? " " : cond.REL2;
            sb.append("?,");                            // relational
            // Only an exactly empty VALUE2 becomes a space; an all-space value is trimmed to an
            // empty string instead.
            String val = cond.VALUE2.equals("")? " " : cond.VALUE2.trim();
            sb.append("?,");
            sb.append("?,");
            sb.append("' ',");
            sb.append("' ',");
            sb.append("' ',");
            sb.append("0");
            sb.append(")");
            ps = conn.prepareStatement(sb.toString());
            // The profile comes from the condition through nothing(), while the delete above used
            // calc.PROFL.
            ps.setString(1, nothing(cond.PROFL));
            ps.setString(2, cfld);
            ps.setString(3, rel);
            ps.setString(4, val);
            ps.setString(5, andor);
            irow = ps.executeUpdate();
            ps.close();
         }
   return null;
   }
   catch (SQLException sqle)
   { Log.error("sql=" + sb.toString(), sqle);
   return(" Error:" + sqle); }
   }


   // ***   A condition is written when it is no empty condition record and has a relational and a value.
   private static boolean written(CalcCon c)
   {  return !(c.CFLD.trim().length() == 0 && c.VALUE2.trim().length() == 0) &&
           c.REL2.trim().length()!=0 && c.VALUE2.trim().length()!=0;
   }

   // ***   R E M O V E   E M P T Y  T O  DCT95
   // ***   Keep rows that have both a compare field and a value, and rows with an IN/NN/IB/NB relational.
   // ***   All other rows are dropped.
   private CalcCon[] removeEmpty(CalcCon[] condition)
   {  List<CalcCon> list = new ArrayList();
      // Input order is kept. A row with both CFLD and VALUE2 non-blank stays whatever its REL2.
      // For example, field AMT with value 5 is kept, while AMT with a blank value is kept only if
      // REL2 is IN, NN, IB or NB.
      for (int i = 0; i < condition.length; i++)
      {
         if (condition[i].CFLD.trim().length() != 0 && condition[i].VALUE2.trim().length() != 0)
         { list.add(condition[i]); continue;}   // a normal row
         // REL2 is compared untrimmed, so a padded relational such as "IN " does not match.
         String rls = condition[i].REL2; // relational
         if (rls.equals("IN")||rls.equals("NN")|| rls.equals("IB")|| rls.equals("NB"))
         { list.add(condition[i]); continue; } // these relationals are included if blank
      }
      // Returns an empty array when no row qualifies, and the caller then writes no condition
      // rows.
      return list.toArray(new CalcCon[0]);
   }


   // *** UPDATE existing record in DCT96
   // ***
   private String updateCalc96a(HttpServletRequest request, Connection conn, Calc calc, String calcSTRING)
   {
   // OBSEQ is reset to 0 by every update made here.
   int obseqn = 0;
   StringBuffer sb = new StringBuffer();
   String dct96 = getQualifiedTable("FENNELIN96G", request);

   // **   for a levels calculation CALCDT takes the value of EDTCD and EDTCD is blanked.
   if (calc.CALCTP.equals("L")) { calc.CALCDT = calc.EDTCD; calc.EDTCD = " "; }
   else                           calc.CALCDT = " ";

   // The CALCTP branch above changes the Calc itself. With CALCTP L and EDTCD X, CALCDT becomes X
   // and EDTCD becomes a blank; for any other type CALCDT becomes a space.
   sb.append("UPDATE " + dct96 + " SET ");

   sb.append("FLDDS=?,");              //  ** ? is a place holder
   // STRING goes into the SQL text between quotes and depends on the quote doubling done in
   // update().
   sb.append("STRING='" + calc.STRING + "',");
   sb.append("PFX=?,");
   sb.append("EDTCD=?,");
   sb.append("FLDSUM=?,");
   sb.append("FLDLN=" + calc.FLDLN + ",");
   sb.append("FLDDC=?,");
   sb.append("CALCTP=?,");
   sb.append("CALCDT=?,");
   sb.append("HLFADJ=?,");
   sb.append("OBSEQ=" + obseqn);
   // The update matches on PROFL and SEQNO only, so every 96 row with that pair is changed.
   sb.append(" WHERE PROFL=? AND SEQNO=" + calc.SEQNO);

   String sql = sb.toString();
   sql = checkPound(sql, request);

   try
   { PreparedStatement ps = conn.prepareStatement(sql);
     ps.setString(1,   calc.FLDDS);
     // The second ? is PFX, bound from calcSTRING; update() passes calc.PFX there.
     ps.setString(2,   calcSTRING);
     ps.setString(3,   calc.EDTCD);
     ps.setString(4,   calc.FLDSUM);
     ps.setString(5,   calc.FLDDC);
     ps.setString(6,   calc.CALCTP);
     ps.setString(7,   calc.CALCDT);
     ps.setString(8,   calc.HLFADJ);
     // PROFL binds the ? in the WHERE clause, the ninth in the statement.
     ps.setString(9,   calc.PROFL);
     ps.executeUpdate();
     ps.close();
   }
   catch (SQLException sqle)
   { log.error("sql=" + sql, sqle);
     // Unlike the other writers, the error text returned here includes the SQL.
     return(" Error:" + sqle + "\n sql=" + sql); }
   return null;
   }


   // ***   INSERT DCT95 calc record. Returns null on success.
   private String insertCalc95(HttpServletRequest request,Connection conn, Calc calc, String calcSTRING)
   {
      StringBuffer sb = new StringBuffer();
      String sql = "";
      int maxSeq2 = 1;

      String dct95G = getQualifiedTable("FENNELIN95G", request);

      try
      {
         // get max seq2
         sb.append("SELECT MAX(SEQ2) FROM " + dct95G); // compute Seq2
         sb.append(" WHERE PROFL=? AND");
         sb.append(" SEQNO="+calc.SEQNO + " AND");
         sb.append(" SEQ1=" + calc.SEQ1);
         PreparedStatement stmt = conn.prepareStatement(sb.toString());
         stmt.setString(1, calc.PROFL);
         ResultSet rs = stmt.executeQuery();
         // With conditions at SEQ2 1 and 2, the calc row gets 3. With no rows in the group, MAX is
         // NULL, getInt reads 0, and the row gets 1.
         if (rs.next()) maxSeq2 = rs.getInt(1)+1;
         rs.close();

         // insert calc into DCT95 --- build the sql
         sb.setLength(0);

         sb.append("INSERT INTO " + dct95G + " VALUES(");
         String profl = calc.PROFL;
         // A null or empty profile is stored as a single space.
         if (profl==null || profl.length()==0) profl = " ";
         sb.append("?,");
         sb.append(   calc.RETRN + ",");
         sb.append(   calc.SEQNO + ",");
         sb.append(   calc.SEQ1  + ",");
         sb.append(   maxSeq2    + ",");
         // Field, relational and value stay empty for a calc row; ANDOR2 carries E only when
         // STRINGds equals "E".
         sb.append(    "'',");
         sb.append(    "'',");
         sb.append(    "'',");
         String andor2 = "";
         if (calc.STRINGds!=null && calc.STRINGds.equals("E") ) andor2 = "E";
         sb.append(   "'"+andor2+"',");
         // STRING, PFX and QTYPE fill the columns that condition rows leave blank.
         sb.append( "'" + calc.STRING + "',");
         sb.append("?,");
         sb.append("?,");
         sb.append( "0");
         sb.append(")");
         sql = sb.toString();

         // **   execute the insert.
         stmt = conn.prepareStatement(sql);
         stmt.setString(1, profl);
         stmt.setString(2, calc.PFX);
         stmt.setString(3, calc.QTYPE);
         int irow = stmt.executeUpdate();
         log.info(" DCT95 record added: " + irow + " sql:" + sql);

         HttpSession ses = request.getSession();
         // The Calc is stored only after executeUpdate returned; a failed insert jumps to the
         // catch and leaves the session unchanged.
         ses.setAttribute(SES_CALC95, calc);     // Save the inserted calculation in a session variable

         stmt.close();
      } // try
      catch (SQLException sqle)
      { log.error("sql=" + sql, sqle);
        return " Error:" + sqle; }

      return null; // success
   }


   // ***   INSERT DCT95 condition records and the calc record. Returns null on success.
   private String insertCalcAndCalcCon95(HttpServletRequest request,Connection conn, Calc calc, CalcCon[] condition, String calcSTRING)
   {  String func = request.getParameter("FUNC");
      StringBuffer sb = new StringBuffer();
      String sql = "";

      // Increment the SEQ1
      String seqnop = request.getParameter("SEQ1");
      // The new group goes directly after the request's SEQ1, the slot bumpSEQ1in95 has just
      // freed. parseInt throws NumberFormatException for a missing or non-numeric value, and the
      // SQLException handler does not catch it.
      int seq1 = 1 + Integer.parseInt(seqnop);
      int seq2 = 1;                         // sequence within this condition
      // Counts the conditions actually inserted; zero means the group consists of the calc row
      // alone.
      int num_non_blank_cond = 0;
      PreparedStatement stmt = null;
      String dct95 = getQualifiedTable("FENNELIN95G", request);

      try
      {
        // insert condition records
        int last = -1;                      // index of the last condition that is written
        // A first pass finds the last condition that written() accepts, meaning one with non-blank
        // REL2 and VALUE2. That condition's ANDOR2 can then be blanked even when rejected rows
        // follow it.
        for (int j = 0; j < condition.length; j++)
        {  if (written(condition[j])) last = j; }
        for (int i = 0; i < condition.length; i++)
        {  CalcCon cond = condition[i];
           // Rejected rows use up no SEQ2, so the numbers stay consecutive. For conditions
           // written, blank, written, SEQ2 is 1 and 2, and the calc row gets 3.
           if (!written(cond)) { continue; }
           num_non_blank_cond++;            // keep track of number of written non blank conditions
           String andor = (i == last)? "" : cond.ANDOR2;
           sb.setLength(0);
           sb.append("INSERT INTO " + dct95 + " VALUES(");
           sb.append("?,");                                 // profile
           sb.append(cond.RETRN + ",");
           sb.append(cond.SEQNO + ",");
           sb.append(seq1 + ",");
           sb.append(seq2 + ",");
           seq2++;
           sb.append("?,");                                 // field name
           sb.append("?,");                                 // relational
           sb.append("?,");
           sb.append("?,");
           sb.append("'',");
           sb.append("'',");
           sb.append("'',");
           sb.append("0");
           sb.append(")");
           stmt = conn.prepareStatement(sb.toString());
           // Binds profile, field, relational, value and and/or in the order of the five ? marks.
           stmt.setString(1, nothing(cond.PROFL));
           stmt.setString(2, cond.CFLD);
           stmt.setString(3, cond.REL2);
           stmt.setString(4, cond.VALUE2);
           stmt.setString(5, andor);
           stmt.executeUpdate();   // **   execute the insert.
           prt(" insert cond:" + " sql:" + sb.toString(), true);
           stmt.close();
           }

        String andor2 = "";
        // With no written condition, the calc row is marked E only when the session attribute
        // key-can-be-else is "Y".
        if (num_non_blank_cond==0)        // this is an else condition, was the old calc an else calc?
        { HttpSession ses = request.getSession();    // get the session object
          String yesNo = (String) ses.getAttribute("key-can-be-else");
          if (yesNo != null && yesNo.equals("Y")) andor2="E";
          }

        // insert calculation record
        sb.setLength(0);
        sb.append("INSERT INTO " + dct95 + " VALUES(");
        sb.append("?,");                              // profile must not be null
        sb.append(   calc.RETRN + ",");
        sb.append(   calc.SEQNO + ",");
        sb.append(   seq1 + ",");
        // The Calc takes the new SEQ1 before the session copy is stored below.
        calc.SEQ1 = seq1;
        // seq2 is one past the last condition number, or 1 when no condition was written.
        sb.append(   seq2 + ",");
        sb.append( "' ',");
        sb.append( "' ',");
        sb.append( "' ',");
        sb.append( "'"+andor2+"',");                 // "" or "E"
        sb.append( "'" + calc.STRING + "',");
        sb.append( "?,");
        sb.append( "?,");
        sb.append( "0");
        sb.append(")");
        sql = sb.toString();

        // Insert the calculation record.
        stmt = conn.prepareStatement(sql);
        // The profile is passed through nothing() because this column must not be null.
        stmt.setString(1, nothing(calc.PROFL));
        stmt.setString(2, calc.PFX);
        stmt.setString(3, calc.QTYPE);
        stmt.executeUpdate();
        prt(" insert calc: " + " sql:" + sql, true);

        HttpSession ses = request.getSession();
        ses.setAttribute(SES_CALC95, calc);     // Save the inserted calculation in a session variable

     stmt.close();
     } // try
     catch (SQLException sqle)
     { log.error("sql=" + sql, sqle);
     return(" Error:" + sqle);
     }
     return null; // success
   }


   // ***   B U M P   SEQ1  in DCT95 for inserting another condition and another calculation.
   // ***   If no conditions then no need for processing.
   private String bumpSEQ1in95(HttpServletRequest request, Connection conn, CalcCon[] condition)
   {
   // With no conditions, no group is shifted.
   if (condition.length==0) return null;     // no conditions, no need for processing.
   StringBuffer sb = new StringBuffer();
   String sql = "";
   // RETRN, SEQNO and QTYPE of this model select the rows; getModelCalcCon sets only PROFL and
   // SEQNO.
   CalcCon model = getModelCalcCon(request);

   String seqnop = request.getParameter("SEQ1");
   int seq1 = Integer.parseInt(seqnop);
   int jrow = 999;
   int maxSeq1 = 0;
   String dct95 = getQualifiedTable("FENNELIN95", request);

   // find out the max SEQ1
   try
      {  sb.append("SELECT MAX(SEQ1) FROM "+ dct95);
         sb.append(" WHERE RETRN="+model.RETRN+" AND");
         sb.append(" SEQNO=" +model.SEQNO+" AND");
         sb.append(" QTYPE='"+  model.QTYPE+"'");
         Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery(sb.toString());
         if (rs.next()) maxSeq1 = rs.getInt(1);
         // If no group sits above seq1, there is nothing to move.
         if (maxSeq1 <= seq1) return null;                // no bumping necessary
         // Runs from the top down so that a shifted group never lands on a SEQ1 still in use. For
         // SEQ1 2 and max 4, group 4 becomes 5, then 3 becomes 4, leaving 3 free for the new
         // group.
         for (int i = maxSeq1; i > seq1; i--) // bump maxseq1 to maxseq1+1, ..., seq1+2 to seq1+3, seq1+1 to seq1+2
         { stmt = conn.createStatement();
           int newSeq = i+1;
           sb.setLength(0);
           sb.append("UPDATE " + dct95 + " SET ");
           sb.append("SEQ1="+newSeq);
           sb.append(" WHERE RETRN="+model.RETRN+" AND");
           sb.append(" SEQNO="+model.SEQNO+" AND");
           sb.append(" SEQ1="+ i +" AND");
           sb.append(" QTYPE='"+model.QTYPE+"'");
           sql = sb.toString();
           stmt.executeUpdate(sql);
           prt(" bump sql="+sql, true);
           stmt.close();
           }
         return null;      // success
      } // try
      catch (SQLException sqle)
      { log.error("sql=" + sql, sqle);
        return " Error:" + sqle; }
    }


   // ***   G E T   F I E L D   L I S T - get list of fields from dct03 and dct96. Returns initialized Vector.
   private Vector<String> getFieldList(HttpServletRequest request, Connection conn, CalcCon model) throws SQLException
   {
      Vector<String> fieldList = new Vector<String>();
      String table = model.PROFL;
      String qli = Application.getUserLibFileQualifier(request);

      // For a prejoin table the names come from the join dictionary in the set's iteration order,
      // and no scrsq attribute is stored.
      boolean tablePrejoin = MRCJNGTBLS.isPrejoinTable(qli, table, conn);
      if (tablePrejoin)
      {
        Set<String> names = MRCJNGFLDS.fieldNames(qli, table, null, conn);
        for (String name : names)
          fieldList.add(name);
        return fieldList;
      }

      // Keyed by sequence number, so values come out in ascending key order. A calculated field
      // whose SCRSQ equals a field's FLDRSQ replaces that field, and when two rows share a key the
      // one read later wins.
      TreeMap<Integer, String> map = new TreeMap();
      String file = "FENNELIN03";
      file = getQualifiedTable(file, request);
      // Physical fields of the profile's record, numbered by FLDRSQ.
      String sql = "SELECT * FROM " + file + " WHERE RECRD=? ORDER BY RECRD,FLDRSQ";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, table);
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
         map.put(new Integer(rs.getInt("FLDRSQ")), rs.getString("FIELD"));

      String dct96 = getQualifiedTable("FENNELIN96G", request);
      // Calculated fields of the same profile, numbered by SCRSQ into the same map.
      sql = "SELECT * FROM " + dct96 + " WHERE  PROFL=? ORDER BY PROFL, SCRSQ,SEQNO";
      rs.close();
      stmt.close();
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, model.PROFL);
      rs = stmt.executeQuery();

      while (rs.next())                                           // calculated fields
         map.put(new Integer(rs.getInt("SCRSQ")), rs.getString("CALC"));

      rs.close();
      stmt.close();

      // Example: FLDRSQ 10 AMT, 20 QTY and SCRSQ 15 TOT give [AMT, TOT, QTY], so TOT is field 2 in
      // calculation strings.
      Iterator it = map.values().iterator();
      while (it.hasNext())
      { String field = (String) it.next();
        // Entries are trimmed here, while update() matches user names against them with equals.
        fieldList.add(field.trim());           // add the fields to the field list
        }

      // get the last (highest) key from the TreeMap and store it in the request
      Set set = map.keySet();
      // The sorted key set's last element is the highest sequence number in use across fields and
      // calculations.
      Integer[] keyArray = (Integer[]) set.toArray(new Integer[0]);
      Integer lastKey = keyArray[keyArray.length - 1];

      // The attribute name is the model's QTYPE followed by "scrsq".
      String scrsqKey = model.QTYPE + "scrsq";
      request.setAttribute(scrsqKey, lastKey);

      return fieldList;
   }


   // ***   GET P F X  - Return error or null on success (no error).
   private String getPFX(HttpServletRequest request, Connection conn, Calc calc, String calcSTRING, Vector list)
   {
      // An external-object calculation has no prefix or string, so the parse is skipped.
      if (calc.isExtObjCalc)                // External object
      { calc.PFX = ""; calc.STRING = ""; return null; }

      String datatp = ""; // *** datatp = 'N' if output field has digits after a decimal point (FLDDC), 'A' if not, 'L' if CALCTP='L'.
      if (calc.FLDDC.trim().length() == 0) datatp = "A";
      else datatp = "N";
      // CALCTP L overrides the N or A choice: FLDDC 2 with CALCTP L still gives L.
      if (calc.CALCTP.equals("L"))         datatp = "L";
      try
      {
      // All seven parameters are registered as out and also set. Parameters 1 to 5 are inputs; 6
      // returns the PFX and 7 the error message, both seeded with a blank.
      CallableStatement cstmt = conn.prepareCall("CALL MCPSPARSE(?,?,?,?,?,?,?)"); // cstmt is for calling database procedures
      cstmt.registerOutParameter(1, java.sql.Types.DECIMAL);
      cstmt.registerOutParameter(2, java.sql.Types.CHAR);
      cstmt.registerOutParameter(3, java.sql.Types.CHAR);
      cstmt.registerOutParameter(4, java.sql.Types.CHAR);
      cstmt.registerOutParameter(5, java.sql.Types.CHAR);
      cstmt.registerOutParameter(6, java.sql.Types.CHAR);
      cstmt.registerOutParameter(7, java.sql.Types.CHAR);

      cstmt.setDouble(1, calc.RETRN);
      cstmt.setString(2, calc.PROFL);
      cstmt.setString(3, calc.QTYPE);
      cstmt.setString(4, datatp);
      cstmt.setString(5, calcSTRING);
      cstmt.setString(6, " ");
      cstmt.setString(7, " ");

      cstmt.execute();
      String pfx = cstmt.getString(6);
      String errmsg = cstmt.getString(7);

      String error = null;
      // A non-blank message is expected to hold a three-character code after "code=" and free text
      // after "MSG=". Without both markers, error stays null and null is returned with PFX
      // unsaved.
      if (errmsg.trim().length() > 0)
      { int p = errmsg.indexOf("code=");
        int p1 = errmsg.indexOf("MSG=");
        if (p >= 0 && p1 > 0)
        { String code = errmsg.substring(p + 5, p + 8);
          String msg = errmsg.substring(p1 + 4);

          if (code.equals("005"))
          {   // msg should have a field seq
              int n = 0;
              try { n = Integer.parseInt(msg.trim()); }
              catch (Exception ex)
              { error = "Invalid field used. Field used is: " + msg;
                return error;
              }
              // For code 005, msg is a 1-based field number in the numbering update() builds, so 3
              // reads list element 2. A non-numeric msg was already reported as is.
              String fld = (String) list.elementAt(n - 1); //  get the field name
              error = "Invalid field used. Field used is: " + fld;
              return error;
           }
           if (code.equals("003"))
           {  error = "Invalid character(s) used. Error occurs at: " + msg;
              return error;
           }
           if (code.equals("002"))
           { error = "Invalid literal value entered at: " + msg;
             return error;
             }
           if (code.equals("001"))
           { error = "Invalid character(s) used at: " + msg;
             return error;
           }
           if (code.equals("006"))
           { error = "Too many fields, constants, or operands used.  ";
             return error;
           }

           // all else
           error = "error code is: " + code + ".  msg is: " + msg;
        }
      // Any non-blank message returns here, with or without a known code, before PFX is saved.
      return error;
      } // *** The parse was successful.

      // Reached only when the procedure's message is blank.
      calc.PFX = pfx;                       // save the PFX

      cstmt.close();
   }
   catch (SQLException sqle)
   { String msg = sqle.getMessage();
     log.error(sqle.getMessage(), sqle);
     // A driver message containing "truncation " anywhere after its first character is reported as
     // too many fields.
     if (msg.indexOf("truncation ")>0)
     { return "Too many fields or constants used."; }
     return(" Error:" + sqle);
     }
   catch (Exception e)
   { log.error(e.getMessage(), e);
     return(" Error.:" + e);
     }
   return null; // *** success, no error.
   }


   // ***   G E T   MODEL CALC CON - build a model CalcCon from the request parameters.
   // ***   Only PROFL and SEQNO are set.
   private CalcCon getModelCalcCon(HttpServletRequest request)
   {  String table = request.getParameter("table");
      String seqnop = request.getParameter("SEQNO");
      // SEQNO must be numeric; parseInt throws NumberFormatException otherwise, and update() does
      // not catch it.
      int seqno = Integer.parseInt(seqnop);
      CalcCon cond = new CalcCon();
      cond.PROFL = table;
      cond.SEQNO = seqno;
      return (cond);
   }

   /**
    * Passes each Calc string field that the writers bind, compare or trim through nothing(),
    * replacing the field's value with the result.
    */
   private static void cleanUp(Calc c)
   {
     c.CALCDT=nothing(c.CALCDT);
     c.CALCTP=nothing(c.CALCTP);
     c.EDTCD=nothing(c.EDTCD);
     c.FLDDC=nothing(c.FLDDC);
     c.FLDSUM=nothing(c.FLDSUM);
     c.HLFADJ=nothing(c.HLFADJ);
     c.OOPNAM=nothing(c.OOPNAM);
     c.PCKED=nothing(c.PCKED);
     c.PFX=nothing(c.PFX);
     c.PROFL=nothing(c.PROFL);
     c.SPECO=nothing(c.SPECO);
     c.STRINGds = nothing(c.STRINGds);
   }

   /**
    * Applies nothing() to the three CalcCon fields that removeEmpty, written and deleteAndInsert95
    * compare or trim; nothing in this class calls it.
    */
   static void cleanUpCon(CalcCon c)
   { c.ANDOR2 = nothing(c.ANDOR2);
     c.CFLD = nothing(c.CFLD);
     c.VALUE2 = nothing(c.VALUE2);
   }

}
