/*
 * Saves a calculation definition and its condition rows from a web request into database tables,
 * with the FUNC request parameter choosing which writes happen. update is the entry point: it
 * normalizes the Calc, builds a numbered list of field names, rewrites the names in the expression
 * as list positions, and may have the MCPSPARSE stored procedure turn that expression into PFX. It
 * then writes the FENNELIN96 calculation row and/or FENNELIN95 group rows through private helpers,
 * each returning null on success or an error string. Request attributes keyed by QTYPE carry the
 * field list and highest SCRSQ from getFieldList to insertCalc96, and the last Calc written to
 * FENNELIN95 is kept in the session.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELIN82;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN99;

import org.apache.commons.lang.StringEscapeUtils;

class MRC924Nupd extends GARTANIABase
{ 
/**
 * Session attribute name under which insertCalc95 and insertCalcAndCalcCon95 store the Calc they
 * just wrote, so a later request can read it back.
 */
public static final String SES_CALC95 = "mrc924Nupd_calc95" ; 

/**
 * Returns null when every step succeeded, otherwise the first error text; no later write runs
 * after an error. Needs request parameters RETRN, SEQNO, QTYPE and FUNC and a String[] request
 * attribute "key_fields". FUNC A inserts, U or UA updates, UB appends a calculation line, and AA
 * or AB inserts a new SEQ1 group; any other FUNC writes nothing after the parse step.
 */
String update(HttpServletRequest request, Connection conn, CalcCon[] conditions
   ,Calc calc)
   {cleanUp( calc);

    // The model holds only RETRN, SEQNO and QTYPE from the request; it keys the field list.
    CalcCon model = getModelCalcCon(request);    
    // The key_fields array is sorted in place below, so the caller's attribute sees the new order.
    String[] userFields = (String[]) request.getAttribute("key_fields");
    Vector list = null;
    try { list = getFieldList(request, conn, model);
        }
    catch (SQLException sqle)
        {GARTANIAUtil.logerr(getClass().getName(),
            "SQL error in checkField():",sqle);
         return " Error:" + sqle;
        }   
    // Only this local copy gets field numbers; calc.STRING keeps the names as entered and is the
    // text stored in the tables.
    String calcSTRING = calc.STRING;

    // Sort from longest field name to smallest:
    Arrays.sort( userFields, new Comparator() 
        {public int compare(Object a, Object b) 
        {String x1 = (String) a; String x2 = (String) b;
         // Descending length, so a longer name is replaced before any shorter name it contains.
         return x2.trim().length() - x1.trim().length() ;
        }
    });    
    
    // Each name becomes its 1-based position in list; a name not yet there is appended and
    // numbered list.size()+1. Example: with three names in list, a new name becomes "4" and is
    // added, so getPFX can map number 4 back to it with list.elementAt(3).
    for (int i=0; i<userFields.length; i++)
        {int pos = list.indexOf(userFields[i]);
         if (pos < 0)
             {int len = list.size() + 1;
              calcSTRING = varReplace(calcSTRING,
                      userFields[i], "" + len);
                         
              list.add(userFields[i]);
             }
         else {String fieldNum = "" + (pos+1);
               calcSTRING = varReplace(calcSTRING,
                          userFields[i], fieldNum);
              }
         
        }
    String err = null;
    // External-object calculations store no expression text, and the parse step is skipped for
    // them.
    if (calc.isExtObjCalc)
       {calc.STRING = "";
       }
    else if (!(MrcUtilComm.isM_PowerUser) || MrcUtilComm.isBEDRunRemote)
        {
         // Can't examine or execute object in *SQL, don't call mcpsparse:
         if (calc.FLDDS.indexOf("*SQL") < 0)
           { err = getPFX(request, conn, calc, calcSTRING, list);
             // A parse error from getPFX stops the update before any row is written.
             if (err != null) return err;
           }
         }
           
    // Single quotes are doubled because the helpers splice calc.STRING between quotes in their SQL
    // text; getPFX has already run on the undoubled calcSTRING.
    calc.STRING = varReplace(calc.STRING, "'", "''");
    String func = request.getParameter("FUNC");
    // A adds a new calculation: the FENNELIN96 row first, then the FENNELIN95 condition rows of
    // its group.
    if (func.equals("A"))     
       {err = insertCalc96(request, conn, calc, calc.PFX);
        if (err != null) return err;
        err = deleteAndInsert95(request, conn, conditions, calc);
          }
    if (err != null) return err;

    // U and UA rewrite the FENNELIN96 row, then the FENNELIN99 entry for the calculation field,
    // then the group's condition rows.
    if (func.equals("U") || func.equals("UA"))  
       {err = updateCalc96a(request, conn, calc, calc.PFX);
        if (err != null) return err;
        String qli = getUserLibFileQualifier(request);
        FENNELIN99 dct99 = new FENNELIN99();
        dct99.FIELD = calc.CALC;
        // For CALCTP L, updateCalc96a has just moved the edit code into CALCDT and set EDTCD to a
        // blank, so that blank is what goes to FENNELIN99.
        dct99.OEDTCD = calc.EDTCD;
        dct99.OFLDDS = calc.FLDDS;
        err = dct99.update(qli, calc.RETRN, calc.QTYPE, dct99, conn);
        if (err != null) return err;    
        err = deleteAndInsert95(request, conn, conditions, calc);
        }
    if (err != null) return err;

    // UB replaces the group's conditions, which also deletes its calculation line, and then writes
    // the calculation line back at the next free SEQ2.
    if (func.equals("UB"))
       {err = deleteAndInsert95(request, conn, conditions, calc);
        if (err != null) return err;
        err = insertCalc95(request, conn, calc, calc.PFX);
        }
    if (err != null) return err;

    // AA and AB open a new group right after the SEQ1 parameter: later groups are shifted up by
    // one first, then the conditions and calculation line are written at SEQ1+1.
    if (func.equals("AA") || func.equals("AB"))
       {err = bumpSEQ1in95(request, conn, conditions);
        if (err != null) return err;
        err = insertCalcAndCalcCon95(request, conn, calc, conditions, calc.PFX);
        }
    if (err != null) return err;
    return null;
   }


/**
 * Inserts one FENNELIN96 row whose RESEQ# is one past the highest for this RETRN and QTYPE and
 * whose SCRSQ is 10 past the highest SCRSQ recorded by getFieldList. Returns null on success, else
 * the SQL error text.
 */
private String insertCalc96(HttpServletRequest request, Connection conn
   ,Calc calc, String calcSTRING)
   {StringBuffer sb = new StringBuffer();
    String sql = "";
    int scrsq = 10;
    int reseq = 1;
    int obseq  = 0;
    String dct96 = getQualifiedTable("FENNELIN96", request);
    try 
    {sql = "SELECT MAX( RESEQ# ) FROM " + dct96
     + " WHERE RETRN=" + calc.RETRN
     + " AND QTYPE=?";
      sql = checkPound(sql, request);

     PreparedStatement ps = conn.prepareStatement(sql);
     ps.setString(1, calc.QTYPE);
     ResultSet rs = ps.executeQuery();
     // MAX over no rows yields SQL NULL, which getInt reads as 0, so the first calculation gets
     // RESEQ# 1.
     if (rs.next()) reseq = rs.getInt(1) + 1;
     rs.close();
     ps.close();

     // Get next object sequence #
     if (calc.isExtObjCalc)
        {String qli = getUserLibFileQualifier(request);
         // An external-object calculation takes the next OBSEQ after the highest in FENNELIN81 for
         // this RETRN and QTYPE; storing it in calc.OBSEQ makes the insert below use it. Other
         // calculations keep whatever calc.OBSEQ already holds.
         obseq = FENNELIN81.getMaxOOPSEQ(qli,calc.RETRN, calc.QTYPE, conn); 
         obseq++;
         calc.OBSEQ = obseq;
        }
     String scrsqKey = calc.QTYPE + "scrsq";
     // getFieldList sets this attribute, and update always calls it first; a highest SCRSQ of 40
     // gives the new row 50.
     Integer highestScrsq = (Integer) request.getAttribute(scrsqKey);
     scrsq = highestScrsq.intValue() + 10;

     // No column list is given, so the VALUES order must match the table's column order; the
     // placeholders are bound 1 to 13 in that same order below.
     sb.append("INSERT INTO " + dct96 + " VALUES(");
     sb.append("?,");
     sb.append(calc.RETRN + ",");
     sb.append(calc.SEQNO + ",");
     sb.append("?,");

     sb.append("?,");
     // An empty or null expression is stored as a single blank.
     String str = (calc.STRING != null  && calc.STRING.length() != 0)?
         calc.STRING
        :" ";
     sb.append( "'" + str + "',");
     sb.append("?,");
     sb.append("?,");
     sb.append("?,");
     sb.append(calc.FLDLN + ",");
     sb.append("?,");
     sb.append("?,");
     sb.append("?,");
     sb.append("?,");
     sb.append("?,");
     sb.append(scrsq + ",");
     sb.append( calc.OBSEQ + ",");
     sb.append( reseq + ",");
     sb.append("?,");
     sb.append("?)");

     sql = sb.toString();
     ps = conn.prepareStatement(sql);
     ps.setString(1, calc.PROFL);
     ps.setString(2, calc.CALC);
     ps.setString(3, calc.FLDDS);
     ps.setString(4, calc.PFX);
     ps.setString(5, calc.EDTCD);
     ps.setString(6, calc.SPECO);
     ps.setString(7, calc.FLDDC);
     ps.setString(8, calc.HLFADJ);
     ps.setString(9, calc.QTYPE);
     ps.setString(10, calc.FLDSUM);
     ps.setString(11, calc.PCKED);
     ps.setString(12, calc.CALCTP);
     ps.setString(13, calc.CALCDT);
     ps.executeUpdate();
     ps.close();
     }
    catch (SQLException sqle)
         {GARTANIAUtil.logerr(getClass().getName(),
            "   sql=" + sql 
            + "\n   SQL error in insertCalc96():",sqle);
          return " Error:" + sqle;
         }
   return null;
   } // end insertCalc96()


/**
 * Replaces the rows of one SEQ1 group: deletes every FENNELIN95 row with the calc's RETRN, SEQNO,
 * QTYPE and that SEQ1, whatever its SEQ2 (the calculation line included), then inserts the kept
 * conditions with their own keys. Returns null on success, else the SQL error text.
 */
private String deleteAndInsert95(HttpServletRequest request, Connection conn
   ,CalcCon[] conditions, Calc calc)
     {StringBuffer sb = new StringBuffer();
      CalcCon cond = null;
      PreparedStatement stmt = null;
      String dct95 = getQualifiedTable("FENNELIN95", request);
      try 
      { int seq1 = calc.SEQ1;
        // The group number comes from the first condition when there is one, else from the Calc.
        if (conditions.length > 0) seq1 = conditions[0].SEQ1;
        sb.append("DELETE FROM " + dct95);
        sb.append(" WHERE RETRN=" + calc.RETRN + " AND");  
        sb.append(" SEQNO=" + calc.SEQNO + " AND");
        sb.append(" SEQ1=" + seq1 + " AND");
        sb.append(" QTYPE=?");
        stmt = conn.prepareStatement(sb.toString());
        stmt.setString(1, calc.QTYPE);
        int irow = stmt.executeUpdate();
        stmt.close();
        prt(" DCT95 record deleted: " + irow + " sql:" + sb.toString(), true);

        // Take out empty conditions before inserting
        conditions = removeEmpty(conditions);

        // Insert new CalcCon records:
        for (int i=0; i<conditions.length; i++)
            {cond = conditions[i];
             // Computed after removeEmpty, so the last kept condition gets a blank connector; with
             // three kept conditions, index 2 gets "".
             String andor = (i == conditions.length -1)?"":cond.ANDOR2;
             sb.setLength(0);
             sb.append("INSERT INTO " + dct95 + " VALUES(");
             sb.append("?,");
             sb.append(cond.RETRN + ",");
             sb.append(cond.SEQNO + ",");   
             sb.append(cond.SEQ1 + ",");        
             sb.append(cond.SEQ2 + ",");  
             sb.append("?,");
             sb.append("?,");
             sb.append("?,");
             sb.append("?,");
             // These two columns hold STRING and PFX on a calculation line, as insertCalc95 shows;
             // condition rows leave them blank.
             sb.append("' ',");
             sb.append("' ',");
             sb.append("?,");
             sb.append("0");   // RRN95
             sb.append(")" );
             stmt = conn.prepareStatement(sb.toString());
             stmt.setString(1, nothing(cond.PROFL));
             // Empty values are stored as a single blank; VALUE2 is also trimmed.
             stmt.setString(2, (cond.CFLD.equals(""))? " " : cond.CFLD);
             stmt.setString(3, (cond.REL2.equals(""))? " " : cond.REL2);
             stmt.setString(4, (cond.VALUE2.equals(""))? " " : cond.VALUE2.trim());
             stmt.setString(5, andor);
             stmt.setString(6, cond.QTYPE);
             irow = stmt.executeUpdate();
             stmt.close();
            }
      }
      catch (SQLException sqle)
         {GARTANIAUtil.logerr(getClass().getName(),
            ". sql=" + sb.toString()
            + "\n   SQL error in deleteAndInsert95():",sqle);
          return " Error:" + sqle;
         }
    return null;       
    } // end deleteAndInsert95()

// A condition is written when it has a field or a value, and a relation with a value or a null/blank test.
private static boolean written(CalcCon cond, List<String> nullBlankList)
    {if (cond.CFLD.trim().length()==0 &&
        cond.VALUE2.trim().length()==0) return false;
     // Relations IN, NN, IB and NB need no value, so the caller passes them as nullBlankList.
     String rel2 = cond.REL2.trim();
     // Example: field AMT with REL2 NB and no value is written; field AMT with a blank REL2 is
     // not. Unlike removeEmpty, a value with a relation counts even when the field is blank.
     return nullBlankList.contains(rel2) ||
            (rel2.length()!=0 && cond.VALUE2.trim().length()!=0);
    }

/**
 * Returns a new array of the conditions to store, in their original order. A condition is kept
 * when both field and value are filled, whatever its relation, or when REL2 is IN, NN, IB or NB
 * even with field and value blank.
 */
private CalcCon[] removeEmpty(CalcCon[] conditions)
    {List<CalcCon> list = new ArrayList<CalcCon>();
     for (int i=0; i<conditions.length; i++)
         {String rls;  

          // Keep a condition with both field and value filled in,
          //   or one that tests for null or blank
          if (conditions[i].CFLD.trim().length()!=0 &&
             conditions[i].VALUE2.trim().length()!=0 
             || (rls=conditions[i].REL2).equals("IN") 
             || rls.equals("NN") || rls.equals("IB")
             || rls.equals("NB") ) 

              list.add(conditions[i]);          
         }
       // An empty input gives an empty array, so the insert loop writes nothing.
       return list.toArray(new CalcCon[0]);
    }

/**
 * Updates the FENNELIN96 row keyed by RETRN, QTYPE and SEQNO after matching its object sequence to
 * the stored row. A calculation that stopped being an external object loses its FENNELIN81 and
 * FENNELIN82 records and gets OBSEQ# 0; one that became one takes the next free OBSEQ; one that
 * stays keeps its OBSEQ and reloads OOPNAM. The calcSTRING argument is bound as PFX.
 */
private String updateCalc96a(HttpServletRequest request, Connection conn
   ,Calc calc, String calcSTRING)
{String qli = Application.getUserLibFileQualifier(request);
 int obseqn = 0;
 FENNELIN96 calcInDb = FENNELIN96.recordByKey(qli, 
             calc.RETRN, calc.QTYPE, calc.SEQNO, conn);
 // By default the stored OBSEQ is kept; the branches below change it only when the external-object
 // status changed.
 obseqn = calcInDb.OBSEQn;
 
 if (!(calc.isExtObjCalc))
    {if (calcInDb.OBSEQn > 0) // Was extObjCalc but no longer
       {FENNELIN81.deleteRecordByKey(qli, calc.RETRN, 
                   calc.QTYPE, calcInDb.OBSEQn, conn);
        FENNELIN82.deleteRecordByKey(qli, calc.RETRN, 
                   calc.QTYPE, calcInDb.OBSEQn, conn);
        obseqn = 0;
       } 
    }
 else {if(calcInDb.OBSEQn == 0)// new extObjCalc (was orig 
                               //   calc)
         {obseqn = 1 + FENNELIN81.getMaxOOPSEQ(qli,calc.RETRN, 
                 calc.QTYPE, conn); 
          calc.OBSEQ = obseqn;
         }
        else    // extObjCalc updated
            {FENNELIN81 dct81 =  FENNELIN81.recordByKey(qli, calc.RETRN, 
                    calc.QTYPE, calcInDb.OBSEQn, conn); 
             
             if (
                 dct81 != null) calc.OOPNAM = dct81.OOPNAM.trim(); 
            }
      }

 StringBuffer sb = new StringBuffer();
 String dct96 = getQualifiedTable("FENNELIN96", request);

 // For CALCTP L the edit code moves into CALCDT and EDTCD becomes a blank; any other type blanks
 // CALCDT. This changes the Calc itself, and update reads it afterwards.
 if (calc.CALCTP.equals("L"))
    {calc.CALCDT = calc.EDTCD;
     calc.EDTCD = " ";
    } 
    else calc.CALCDT = " ";
    
 sb.append("UPDATE " + dct96 + " SET ");
 sb.append("FLDDS=?,");
 // STRING is spliced between quotes, which relies on update having doubled its single quotes.
 sb.append("STRING='" + calc.STRING + "',");
 sb.append("PFX=?,");
 sb.append("EDTCD=?,");
 sb.append("FLDSUM=?,");
 sb.append("FLDLN=" + calc.FLDLN + ",");
 sb.append("FLDDC=?,");
 sb.append("CALCTP=?,");
 sb.append("CALCDT=?,");
 sb.append("HLFADJ=?,");
 sb.append("OBSEQ#=" + obseqn);
  
 sb.append(" WHERE RETRN=" + calc.RETRN +
  " AND QTYPE=? AND SEQNO=" + calc.SEQNO);
 String sql = sb.toString();
 // checkPound is applied because the statement names the OBSEQ# column.
 sql = checkPound(sql, request);
 try {PreparedStatement ps = conn.prepareStatement(sql);
      ps.setString(1, calc.FLDDS);
      ps.setString(2, calcSTRING);
      ps.setString(3, calc.EDTCD);
      ps.setString(4, calc.FLDSUM);
      ps.setString(5, calc.FLDDC);
      ps.setString(6, calc.CALCTP);
      ps.setString(7, calc.CALCDT);
      ps.setString(8, calc.HLFADJ);
      ps.setString(9, calc.QTYPE);
     ps.executeUpdate();
     ps.close();
     }
  catch (SQLException sqle)
      {GARTANIAUtil.logerr(getClass().getName(),
       "\n   SQL error in updateCalc96():",sqle
            );
       // Unlike the other helpers, this error text also carries the SQL that failed.
       return " Error:" + sqle + "\n sql=" + sql ;
      }
  // For QTYPE S the calculation's length and decimals are also copied into the FENNELIN02 record
  // named by CALC.
  if (calc.QTYPE.equals("S"))
      {FENNELIN02 dct02 = new FENNELIN02();
       dct02.FIELD = calc.CALC;
       dct02.FLDLN = calc.FLDLN;
       dct02.FLDDC = calc.FLDDC;
       FENNELIN02.UpdateRecordAttr(qli, dct02, conn);
      }
 
return null;
}


/**
 * Appends a calculation line to the group at calc.SEQ1, with SEQ2 one past the highest in that
 * group, or 1 for an empty group because MAX over no rows reads as 0. The field, relation and
 * value columns are left empty. Returns null on success, else the SQL error text.
 */
private String insertCalc95(HttpServletRequest request, Connection conn
   ,Calc calc, String calcSTRING)
   {StringBuffer sb = new StringBuffer();
    String sql = "";
    int maxSeq2 = 1;
    String dct95 = getQualifiedTable("FENNELIN95", request);
    try 
    {sb.append("SELECT MAX(SEQ2) FROM " + dct95);
     sb.append(" WHERE RETRN=" + calc.RETRN + " AND");  
     sb.append(" SEQNO=" + calc.SEQNO + " AND");
     sb.append(" SEQ1=" + calc.SEQ1 + " AND");
     sb.append(" QTYPE=?");
     PreparedStatement stmt = conn.prepareStatement(sb.toString());
     stmt.setString(1, calc.QTYPE);
     ResultSet  rs = stmt.executeQuery();
     if (rs.next()) maxSeq2 = rs.getInt(1) + 1;
     rs.close();
     stmt.close();
     
     sb.setLength(0);
     sb.append("INSERT INTO " + dct95 + " VALUES(");

     String profl = calc.PROFL;
     // A null or empty profile is stored as a single blank.
     if (profl == null || profl.length() == 0) profl = " ";
     sb.append("?,");
     sb.append(calc.RETRN + ",");
     sb.append(calc.SEQNO + ",");
     sb.append(calc.SEQ1 + ",");
     sb.append(maxSeq2 + ",");
     sb.append("'',");
     sb.append("'',");
     sb.append("'',");
     
     String andor2 = "''";
     // STRINGds E writes E into ANDOR2, the same marker insertCalcAndCalcCon95 uses for an ELSE
     // line.
     if (calc.STRINGds != null  &&  calc.STRINGds.equals("E"))
            andor2 = "E";

     sb.append("'" + andor2 + "',");
     
     sb.append("'" + calc.STRING + "',");
     sb.append("?,");
     sb.append("?,");
     sb.append("0");   // RRN95
     sb.append(")");
     sql = sb.toString();
     stmt = conn.prepareStatement(sql);
     stmt.setString(1, profl);
     stmt.setString(2, calc.PFX);
     stmt.setString(3, calc.QTYPE);
     int irow = stmt.executeUpdate();
     prt(" DCT95 record added: " + irow + " sql:" + sql, true);  

     HttpSession ses = request.getSession();
     // The Calc is kept in the session only after a successful insert.
     ses.setAttribute(SES_CALC95, calc);


     stmt.close();
    }
    catch (SQLException sqle)
        {GARTANIAUtil.logerr(getClass().getName(),
            "   sql=" + sql 
           + "\n   SQL error in insertCalc95():",sqle);
         return " Error:" + sqle;
        }
return null;
}

/**
 * Writes a new group at SEQ1 parameter + 1, after bumpSEQ1in95 has made room: one row per written
 * condition with SEQ2 1, 2, and so on, then the calculation line at the next SEQ2. Example: SEQ1 2
 * with three conditions, the middle one blank, gives condition rows SEQ1 3 with SEQ2 1 and 2, then
 * the calculation line at SEQ2 3.
 */
private String insertCalcAndCalcCon95(HttpServletRequest request, Connection conn
   ,Calc calc, CalcCon[] conditions, String calcSTRING)
   {String func = request.getParameter("FUNC");
    StringBuffer sb = new StringBuffer();
    String sql = "";
    String seqnop = request.getParameter("SEQ1");
    int seq1 = 1 + Integer.parseInt(seqnop);
    int seq2 = 1;
    int num_non_blank_cond = 0;
    PreparedStatement stmt = null;
    String[] nullBlank = {"IN","NN", "IB","NB"};
    List<String> nullBlankList = Arrays.asList(nullBlank);
    
    String dct95 = getQualifiedTable("FENNELIN95", request);
    // Found before the loop, so when the final entries are blank, the last condition actually
    // written still gets the blank connector.
    int last = -1;   // index of the last condition that is written
    for (int j=0; j<conditions.length; j++)
        {if (written(conditions[j], nullBlankList)) last = j;
        }
    try 
    {for (int i=0; i<conditions.length; i++)
         {CalcCon cond = conditions[i];

          // Skipped conditions leave no gap in SEQ2, since seq2 only grows for written rows.
          if (!written(cond, nullBlankList)) continue;
          num_non_blank_cond++;
         
          String andor = 
             (i == last)?"":cond.ANDOR2;
          sb.setLength(0);
          sb.append("INSERT INTO " + dct95 + " VALUES(");
          sb.append("?,");
          sb.append(cond.RETRN + ",");
          sb.append(cond.SEQNO + ",");   
          sb.append(seq1 + ",");        
          sb.append(seq2 + ","); 
           seq2++;   
          sb.append("?,");
          sb.append("?,");
          sb.append("?,");
          sb.append("?,");
          sb.append("'',");
          sb.append("'',");
          sb.append("?,");
          sb.append("0");   // RRN95
          sb.append(")" );
         
           
          stmt = conn.prepareStatement(sb.toString());
          stmt.setString(1, nothing(cond.PROFL));
          // Unlike deleteAndInsert95, field, relation and value are stored as given, with no blank
          // substitution or trimming.
          stmt.setString(2, cond.CFLD);
          stmt.setString(3, cond.REL2);
          stmt.setString(4, cond.VALUE2);
          stmt.setString(5, andor);
          stmt.setString(6, cond.QTYPE);
          stmt.executeUpdate();
          prt(" insert cond: sql:" + sb.toString(), true); 
          stmt.close();
         }
     
    // build the calculation record line
    
    // No conditions: default to ELSE when the session allows it
       String andor2 = "";
       if (num_non_blank_cond == 0)
          {HttpSession ses = request.getSession();
           // The key-can-be-else session attribute must be exactly "Y" for an unconditioned line
           // to become an ELSE line.
           String yesNo = (String) ses.getAttribute("key-can-be-else");
           if (yesNo != null  &&  yesNo.equals("Y")) andor2 = "E";
          }
     
    sb.setLength(0);
     
     sb.append("INSERT INTO " + dct95 + " VALUES(");
     sb.append("?,");
     sb.append(calc.RETRN + ",");
     sb.append(calc.SEQNO + ",");
     
     sb.append(seq1 + ",");  
     // calc.SEQ1 takes the new group number, so the session copy stored below points at this
     // group.
     calc.SEQ1 = seq1;
     sb.append(seq2 + ",");
      
     // The three blanks fill CFLD, REL2 and VALUE2, which a calculation line does not use.
     sb.append( "' ',");
     sb.append( "' ',");
     sb.append("' ',");
     sb.append("'" + andor2 +"',");
      
     sb.append("'" + calc.STRING + "',");
     sb.append("?,");
     sb.append("?,");
     sb.append("0");   // RRN95
     sb.append(")" );
     sql = sb.toString();
     
     stmt = conn.prepareStatement(sql);
     stmt.setString(1, nothing(calc.PROFL));
     stmt.setString(2, calc.PFX);
     stmt.setString(3, calc.QTYPE);
     stmt.executeUpdate();

    
     prt(" insert calc:  sql:" + sql, true);

     HttpSession ses = request.getSession();
         ses.setAttribute(SES_CALC95, calc);

     stmt.close();
    }
    catch (SQLException sqle)
       {GARTANIAUtil.logerr(getClass().getName(),
            "   sql=" + sql + "\n   SQL error in insertCalcAndCalcCon95():",sqle);
        return " Error:" + sqle;
       }
return null;
   } // end insertCalcAndCalcCon95()


/**
 * Renumbers every group after the SEQ1 parameter for the model's RETRN, SEQNO and QTYPE, moving
 * each up by one so SEQ1+1 is free. It works from the highest group down: with SEQ1 2 and highest
 * 5 it moves 5 to 6, 4 to 5, then 3 to 4, while ascending order would merge 3 into 4 and then both
 * into 5.
 */
private String bumpSEQ1in95(HttpServletRequest request, Connection conn
   ,CalcCon[] conditions)
   {if (conditions.length == 0) return null;
    StringBuffer sb = new StringBuffer();
    String sql = "";
    CalcCon model = getModelCalcCon(request);
    String seqnop = request.getParameter("SEQ1");
    int seq1 = Integer.parseInt(seqnop);
    int jrow=999;
    int maxSeq1 = 0;
    String dct95 = getQualifiedTable("FENNELIN95", request);
    try 
    {sb.append("SELECT MAX(SEQ1) FROM " + dct95);
     sb.append(" WHERE RETRN=" + model.RETRN + " AND");  
     sb.append(" SEQNO=" + model.SEQNO + " AND");
     sb.append(" QTYPE=?");
     PreparedStatement stmt = conn.prepareStatement(sb.toString());
     stmt.setString(1, model.QTYPE);
     ResultSet  rs =  stmt.executeQuery();
     // A NULL maximum reads as 0, so an empty table returns at the next check without any update.
     if (rs.next()) maxSeq1 = rs.getInt(1);
     if (maxSeq1 <= seq1) return null; // nothing after seq1 to move
     // Move each later SEQ1 up by one, highest first
     for (int i= maxSeq1;i>seq1;i--)
         {int newSeq = i+1;
          sb.setLength(0);
          sb.append("UPDATE " + dct95 + " SET ");
          sb.append("SEQ1=" + newSeq);
          sb.append(" WHERE RETRN=" + model.RETRN + " AND");  
          sb.append(" SEQNO=" + model.SEQNO + " AND");
          sb.append(" SEQ1=" + i + " AND" );
          sb.append(" QTYPE=?");
          sql = sb.toString();
          stmt = conn.prepareStatement(sql);
          stmt.setString(1, model.QTYPE);
          stmt.executeUpdate();
          prt(" bump sql=" + sql , true);
          stmt.close();
         } //end for
     }
    catch (SQLException sqle)
        {GARTANIAUtil.logerr(getClass().getName(),
            "   sql=" + sql + "\n   SQL error in bumpSEQ1in95():",sqle);
         return " Error:" + sqle;
        }
       return null;
        }


/**
 * Builds the ordered name list that update numbers from, caching it for the request under QTYPE
 * plus "fieldList". Dictionary fields from the table getFieldsDCT picks for QTYPE and calculation
 * names from FENNELIN96 are merged in a TreeMap keyed by SCRSQ, so the list runs in ascending
 * SCRSQ. Because calculations are read second, a calculation replaces a field with the same SCRSQ.
 */
private Vector getFieldList(HttpServletRequest request
      , Connection conn, CalcCon model) 
    throws SQLException
    {String fieldKey = model.QTYPE + "fieldList";
     Vector fieldList = (Vector) request.getAttribute(fieldKey);
     // A cached list returns at once; the SCRSQ attribute was set by the first call in the same
     // request.
     if (fieldList != null) return fieldList;
     fieldList = new Vector();
     TreeMap map = new TreeMap();
     String file = getFieldsDCT(model.QTYPE);
     file = getQualifiedTable(file, request);
     String sql = "SELECT * FROM " + file
         + " WHERE RETRN=" + model.RETRN
         + " ORDER BY PROFL,RETRN,SCRSQ,SEQNO";
     Statement stmt = conn.createStatement();
     ResultSet  rs = stmt.executeQuery(sql);
     // Rows sharing a SCRSQ keep only the name read last.
     while (rs.next())
         {map.put( new Integer(rs.getInt("SCRSQ")),
                      rs.getString("FIELD"));
         }
     
     String dct96 = getQualifiedTable("FENNELIN96", request);
    sql = "SELECT * FROM " + dct96
         + " WHERE RETRN=" + model.RETRN
         + " AND QTYPE=?"
         + " ORDER BY PROFL,RETRN,SCRSQ,SEQNO";
     PreparedStatement ps = conn.prepareStatement(sql);
     ps.setString(1, model.QTYPE);
     rs = ps.executeQuery();
     while (rs.next())
         {map.put( new Integer(rs.getInt("SCRSQ")),
                      rs.getString("CALC"));
         }

     rs.close();
     ps.close();
     stmt.close();
     
     Iterator it = map.values().iterator();
     while (it.hasNext())
        {String field = (String) it.next();
         fieldList.add(field.trim());
        }  
     request.setAttribute(fieldKey, fieldList);

     // The highest SCRSQ is last in the sorted key set
     Set set = map.keySet();
     Integer[] scrsqs = 
         (Integer[]) set.toArray(new Integer[0]);
     Integer highestScrsq = scrsqs[scrsqs.length -1];
     String  scrsqKey = model.QTYPE + "scrsq";
     // insertCalc96 reads this to place a new calculation 10 past it; keys 10, 20 and 35 store 35.
     request.setAttribute(scrsqKey, highestScrsq);
     
     return fieldList;
    }

/**
 * Calls stored procedure MCPSPARSE with RETRN, PROFL, QTYPE, a data type and the numbered
 * expression. Output 6 returns the PFX, saved into calc.PFX when output 7 is blank, and output 7
 * returns an error text that is turned into a user message. An external-object calculation clears
 * PFX and STRING without calling it.
 */
private String getPFX(HttpServletRequest request
    ,Connection conn, Calc calc, String calcSTRING, Vector list)
    {         
     if (calc.isExtObjCalc)
        {calc.PFX = "";
         calc.STRING = "";   
         return null;
        }
    
     String datatp = "";
     // The data type is A when FLDDC is blank and N otherwise, and CALCTP L overrides both; FLDDC
     // "2" with CALCTP L sends "L".
     if ( calc.FLDDC.trim().length() == 0) datatp = "A";
         else  datatp = "N";
     if (calc.CALCTP.equals("L")) datatp = "L";   
     try 
     {CallableStatement cstmt
                   = conn.prepareCall("CALL MCPSPARSE(?,?,?,?,?,?,?)");
         // Every parameter is both registered as output and given an input, so all seven act as
         // in/out.
         cstmt.registerOutParameter(1, Types.DECIMAL);
         cstmt.registerOutParameter(2, Types.CHAR);
         cstmt.registerOutParameter(3, Types.CHAR);
         cstmt.registerOutParameter(4, Types.CHAR);
         cstmt.registerOutParameter(5, Types.CHAR);
         cstmt.registerOutParameter(6, Types.CHAR);
         cstmt.registerOutParameter(7, Types.CHAR);
         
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
         // The code is the three characters after "code=" and the message is everything after
         // "MSG=".
         if (errmsg.trim().length() > 0)
             {// error message looks like:
              //     code=005 MSG=   9
              int p = errmsg.indexOf("code=");
              int p1 = errmsg.indexOf("MSG=");
              if (p >= 0  &&  p1 > 0)
                  {String code = errmsg.substring(p+5,p+8);
                   String msg = errmsg.substring(p1+4);   
                   // Code 005 carries a field number from the numbered expression, and n-1
                   // reverses the numbering done in update: "MSG=   9" names list.elementAt(8),
                   // the ninth entry.
                   if (code.equals("005"))
                       {int n = 0;
                        try { n = Integer.parseInt(msg.trim());
                            }
                        catch (Exception ex)
                            {error = "Invalid field used. Field used is: "
                                      + msg;
                             return error;
                            }
                        String fld = (String) list.elementAt(n-1);
                        error = "Invalid field used. Field used is: " + fld;
                        return error;
                       }
                       else if (code.equals("003"))
                       {error = "Invalid character(s) used. Error occurs at: "
                           + msg;
                        return error;
                       }
                       
                       else if (code.equals("002"))
                       {error = "Invalid literal value entered at: " + msg;
                        return error;
                       }
                       
                       else if (code.equals("001"))
                       {error = "Invalid character(s) used at: " + msg;
                        return error;
                       }
                       else if (code.equals("006"))
                       {error = "Too many fields, constants, or operands used.  ";
                        return error;
                       }
                   // Any other code produces a message with the raw code and text.
                   error = "error code is: " + code
                       + ".  msg is: " + msg;
                  }
              return error;
             }   
        calc.PFX = pfx;
        cstmt.close();
       }
    catch (SQLException sqle)
         {String msg = sqle.getMessage();
          System.out.println("\n ===Trace of sqle in getPFX()=== \n ");
          // A SQL error whose message contains "truncation " past its first character is reported
          // as too many fields or constants.
          if (msg.indexOf("truncation ") > 0)
             {return "Too many fields or constants used.";
             }
         sqle.printStackTrace();
          return " Error:" + sqle;
         }   
     catch(Exception e)
             {System.out.println("\n ===Trace of e in getPFX()=== \n ");
          e.printStackTrace();
             return " Error.:" + e;
             }
    return null;
    } // end getPFX()
    
/**
 * Builds a CalcCon holding only RETRN, SEQNO and QTYPE from the request, with an empty PROFL; a
 * missing or non-numeric RETRN or SEQNO makes parseInt throw NumberFormatException.
 */
private CalcCon getModelCalcCon(HttpServletRequest request)
    {String retrnp = request.getParameter("RETRN");
     int retrn = Integer.parseInt(retrnp);
     String seqnop = request.getParameter("SEQNO");
     int seqno = Integer.parseInt(seqnop);
     final String qtype = request.getParameter("QTYPE"); 

     CalcCon cond   = new CalcCon();
     cond.RETRN = retrn;
     cond.PROFL = "";
     cond.QTYPE = qtype;
     cond.SEQNO = seqno;
    return cond;
    }

/**
 * Passes the Calc's optional text fields through nothing() before update reads any of them; CALC,
 * FLDDS, QTYPE and STRING are not included.
 */
static private void cleanUp(Calc c)
  {c.CALCDT = nothing(c.CALCDT);
   c.CALCTP = nothing(c.CALCTP);
   c.EDTCD = nothing(c.EDTCD);
   c.FLDDC = nothing(c.FLDDC);
   c.FLDSUM = nothing(c.FLDSUM);
   c.HLFADJ = nothing(c.HLFADJ);
   c.OOPNAM = nothing(c.OOPNAM);
   c.PCKED   = nothing(c.PCKED);
   c.PFX   = nothing(c.PFX);
   c.PROFL = nothing(c.PROFL);
   c.SPECO = nothing(c.SPECO);
   c.STRINGds = nothing(c.STRINGds);
   }

/**
 * Does the same for ANDOR2, CFLD and VALUE2, the condition fields that removeEmpty and written
 * trim or compare.
 */
static void cleanUpCon(CalcCon c)
  {c.ANDOR2 = nothing(c.ANDOR2);
   c.CFLD = nothing(c.CFLD);
   c.VALUE2 = nothing(c.VALUE2);
  }
 
}
