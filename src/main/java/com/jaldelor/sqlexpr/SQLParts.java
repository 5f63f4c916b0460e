/*
 * Reads a program's file, join and selection definitions from dictionary tables over the
 * Application's JDBC connection and writes them out as Java field declarations. The same values
 * are also stored on the Application through its setters. printSql is the entry point: it sets the
 * shared static writer and the static FLD map, then emits, in order, the main and joined files,
 * the join type and conditions, the logical fields (via printLogicalFieldsDef) and the where rows.
 * Every emitted line goes through prt, so the output order is the call order.
 */
package com.jaldelor.sqlexpr;

import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.model.AppField;
import com.jaldelor.util.MrcUtil;

import java.io.IOException;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.common.Application;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.FENNELINJoin;
import mrc.dictionary.MRCUDF01;

/**
 * Contains generators to create the Java code which defines the SQL information
 * for a program in code form.
 * 
 * Joins: <pre>
 * create the files to be joined:
 * String sqlFile="library.file T01";
 * String   [] sqlJoinFile={
 * "library.file T02",
 * ...
 * }; 
 * </pre>
 * <br/>SQLParts.printSql(app, out);
 */
public class SQLParts
{
  /**
   * Maps each trimmed field name to a Join whose FILEn is that field's file number; rebuilt by
   * setFLD on each printSql call and read when choosing the table alias for a selection field.
   */
  private static Hashtable FLD;
  /**
   * Writer shared by prt and prt1; when null, output goes to standard output instead.
   */
  private static Writer out;


  public SQLParts()
  {

  }

  /**
   * Throws after closing out if the file/join queries fail; the first query must return at least
   * one row, because joins[0] is read unconditionally.
   */
  public static void printSql(Application app, Writer out)  throws Exception
  {
    SQLParts.out=out;
    Vector vector=new Vector();
    StringBuffer sb=new StringBuffer();

    String dct="";
    String dctj="";
    // The flags are tested in this order, so retrieval wins over report, summary and maintainer
    // when more than one is set.
    if (app.isRetrieval)
      {
        dct="FENNELIN15";
        dctj="FENNELIN16";
      }
      else if (app.isReport)
      {
        dct="FENNELIN25";
        dctj="FENNELIN23";
      }
      else if (app.isSummary)
      {
        dct="FENNELIN42";
        dctj="FENNELIN41";
      }
      else if (app.isMaintainer)
      {
        dct="FENNELIN52";
        dctj="FENNELIN51";
      }
    dct=app.getQualifiedTable(dct);
    dctj=app.getQualifiedTable(dctj);
    String dct01=app.getQualifiedTable("FENNELIN01");

    // FLD must be filled before the selection loop below, which looks up each selection field in
    // it to pick its alias.
    setFLD(app, dct);

    try
    {
      String filenum="FILE#";
      filenum=app.checkPound(filenum);
      // DISTINCT with ORDER BY file number makes joins[0] the file with the lowest number, which
      // is treated as the main file.
      sb.append("SELECT DISTINCT A.RECRD,A."+filenum+",B.FILNM,B.LIBRA FROM ");
      sb.append(dct+" A JOIN "+dct01+" B ");
      sb.append(" ON A.RECRD=B.RECRD WHERE A.RETRN="+app.retrn);
      sb.append(" ORDER BY A."+filenum);
      String sql=sb.toString();
      Statement stmt=app.conn.createStatement();
      ResultSet rs=stmt.executeQuery(sql);
      Join join=null;
      while (rs.next()) 
      {
        join=new Join();
        join.RECRD=rs.getString(1);
        join.FILEn=rs.getInt(2);
        join.FILNM=rs.getString(3);
        join.LIBRA=rs.getString(4);
        // On PostgreSQL the library is wrapped in double quotes, e.g. mylib becomes "mylib", so
        // the schema name keeps its case.
        if (app.getDbtype()==Platform.POSTGRESQL) 
          join.LIBRA="\""+join.LIBRA.trim()+"\"";  
        vector.add(join);
      }
      Join[] joins=(Join[])vector.toArray(new Join[0]);
      app.setJoins(joins);
      // first is the MAIN or control file, the rest are joined.
      String tx=joins[0].FILEn < 10 ? " T0":" T";
      String s=joins[0].LIBRA.trim()+"."+joins[0].FILNM.trim()+tx+joins[0].FILEn;
      prt("String sqlFile = \""+s+"\";");
      app.setSqlFile(s);
      // A single file emits null placeholders so that the generated code always declares all four
      // join fields.
      if (joins.length==1)
      {
        prt("boolean hasJoinFile = false;");
        prt("String[] sqlJoinFile = null;");
        prt("String[] sqlJoins = null;");
        prt("String sqlJoinType = null;");
      }
      if (joins.length > 1)
      {
        prt("boolean hasJoinFile = true;");
        String joinType=" \" inner join\"; ";
        // A null or "N" JDFTVL selects a left outer join; any other value selects an inner join.
        if (app.JDFTVL==null || app.JDFTVL.equals("N")) joinType=" \" left outer join\"; ";
        prt("String sqlJoinType = "+joinType);
        // The application gets the bare SQL text, while the printed line above is a quoted Java
        // string literal.
        joinType="  inner join";
        if (app.JDFTVL==null || app.JDFTVL.equals("N")) joinType=" left outer join";
        app.setSqlJoinType(joinType);
        prt("String[] sqlJoinFile = {");
        String[] sqlJoinFile=new String[joins.length-1];
        for (int i=1;i<joins.length;i++)   // skip first file, do not join to itself
        {
          tx=joins[i].FILEn < 10 ? " T0":" T";
          s=joins[i].LIBRA.trim()+"."+joins[i].FILNM.trim()+tx+joins[i].FILEn;
          prt("    \""+s+"\",");      
          sqlJoinFile[i-1]=s;
        }
        prt("   };");
        app.setSqlJoinFile(sqlJoinFile);

        sb.setLength(0);
        sb.append("SELECT FIELD, FILE# FROM "+dctj);
        sb.append(" WHERE RETRN="+app.retrn);
        sb.append(" ORDER BY FILE# ");
        sql=sb.toString();
        sql=app.checkPound(sql);
        // Each row is one join condition: a field of the joined file and that file's number,
        // ordered by file number so that conditions for the same file are adjacent.
        rs=stmt.executeQuery(sql);
        JoinWhere whr=null;
        vector.clear();
        while (rs.next()) 
        {
          whr=new JoinWhere();
          whr.FIELD2=rs.getString(1).trim();
          whr.FILEn2=rs.getInt(2);
          vector.add(whr);
        }
        JoinWhere[] whrs=(JoinWhere[])vector.toArray(new JoinWhere[0]);
        
        // match each joined field against the application fields via the synonyms.
        // If not found the join field is "join_fld_not_found"
        app.setJoinWhere(whrs);
        String qli=app.getUserLibQualifier();
        List appfields=FENNELINField.appFieldsFull(qli, app.qtype, app.retrn, app.conn, "SEQNO", app.getDbtype());
        List allsyns=FENNELIN11.allRecords(qli,app.conn);  // synonyms
        FENNELINField fld=null;
        prt("String[] sqlJoins = {");
        String[] sqlJoins=new String[whrs.length];
        for (int i=0;i<whrs.length;i++)
        {
          // A null result means no application field matched through the synonyms; the condition
          // then compares T01.join_fld_not_found.
          fld=FENNELIN11.joinField(whrs[i].FIELD2,appfields,allsyns);          
          if (fld==null) 
            {
              whrs[i].FIELD1="join_fld_not_found";
              whrs[i].FILEn1=1;
            }
            else
            {
              whrs[i].FIELD1=fld.FIELD;
              whrs[i].FILEn1=fld.FILEn;
            }
          // The left side is a plain alias.field; the right side may be replaced by a user-defined
          // function call.
          s="\""+getLogicalExpression(app, whrs[i].FILEn1, whrs[i].FIELD1)+"="+getLogicalExpression2(app, whrs[i].FILEn2, whrs[i].FIELD2);
          // conditions for the same joined file are combined with AND
          if (i+1 < whrs.length && whrs[i].FILEn2==whrs[i+1].FILEn2)
          {
            s+=" AND \" +";
            sqlJoins[i]=s.substring(1);  //strip first quote
          } 
            else
          {
            sqlJoins[i]=s.substring(1);
            s+=" \",";
          } 
          prt("    "+s);
        }
        app.setSqlJoins(sqlJoins);
        
        prt("  };");
      }
      rs.close();
      stmt.close();
    }
    catch (Exception e)
    {
      // The writer is closed before rethrowing, so no further prt output can be written for this
      // call.
      MrcUtil.prt(103,"SQLParts.prtSql() Error.");
      try { out.close(); } 
         catch (IOException e1) { }
      throw e;
    }
    // Runs outside the try, so a failure here propagates without closing out.
    printLogicalFieldsDef(app, out);   
    SelectionCriteria selectionCriteriao=new SelectionCriteria();
    SelectionCriteria[] selections=selectionCriteriao.getSelectionCriteria(app, null);
    app.setSelections(selections);
    // With no selections, sqlWhere is printed as null and app.setSqlWhere is not called.
    if (selections.length==0) 
    {
      prt("String[][] sqlWhere = null;");
      return;
    }
    List list=new ArrayList();
    for (SelectionCriteria sc : selections)
    {
      String selType=sc.selectType;
      // Criteria whose selectType is "P" are dropped; a null type is kept.
      if (selType==null||!selType.equals("P"))// skip selections of type P
        list.add(sc);
    }
    if (list.size()==0)
    {
      prt("String[][] sqlWhere = null;");
      return;
    }
    selections=(SelectionCriteria[])list.toArray(new SelectionCriteria[0]);
    prt("String[][] sqlWhere = {");
    String ANDOR="";
    String fid="";
    // Each row has seven columns: column, relation, value, AND/OR, delimiter, bleft and bright.
    String[][] where=new String[selections.length][7];
    for (int i=0;i<selections.length;i++)
    {
      // Only "A" gives AND; any other ANDOR value gives OR.
      ANDOR=selections[i].ANDOR.equals("A") ? "AND":"OR";
      fid="";
      // Calculated fields and fields missing from FLD both fall back to the main file alias T01.
      if (selections[i].FIELD.indexOf("CALCULA") >= 0) 
      {
        fid="T01";
      }
      else
      {
      	Join jf=(Join)FLD.get(selections[i].FIELD);
      	 if (jf==null)
             fid="T01";
          else
          {
            String tx=jf.FILEn < 10 ? "T0":"T";
            fid=tx+jf.FILEn;
          }
      }
      sb.setLength(0);
      String f1=selections[i].FIELD;
      f1=AppField.originalName(f1);
      sb.append("     {\""+fid+"."+f1+"\", \"");  // surround with quotes
      where[i][0]=fid+"."+f1;
      sb.append(selections[i].RELTN+"\", \"");
      where[i][1]=selections[i].RELTN;
      String val3=selections[i].VALUE3;
      // Each double quote becomes a backslash followed by a quote, e.g. ab"c becomes ab\"c, so the
      // printed Java literal stays valid; the stored value is the escaped form.
      val3=val3.replaceAll("\"","\\\\\"");  // escape quotes
      sb.append(val3+"\", \"");
      where[i][2]=val3;
      sb.append(ANDOR+"\",\"");
      where[i][3]=ANDOR;
      sb.append(selections[i].DELIMIT+"\"");

      // The bracket pair is printed only when bleft is non-null, but both values are always stored
      // in where.
      String left=selections[i].bleft;
      if (left != null)
      {
        sb.append(",\""+left+"\"");
        sb.append(",\""+selections[i].bright+"\"");
      }
      sb.append("},");
      where[i][4]=selections[i].DELIMIT;
      where[i][5]=selections[i].bleft;
      where[i][6]=selections[i].bright;
      prt(sb.toString());
    }

    app.setSqlWhere(where);
    prt("   };");
   }

  
  /**
   * Prepares Logical (virtual) fields. For sub-string (SST)
   * and concatenate (C1-C0) definition.
   * sstfld and fldc1 should not both be set...
   * @param app
   * @throws Exception
   */
  public static void printLogicalFieldsDef(Application app, Writer out) throws Exception
  {
    // Output goes through prt to the writer set by printSql.
    prt("   ");
    String qli=app.getUserLibQualifier();
    List dct02s=FENNELIN02.allRecords(qli, app.conn);
    // Application fields come first and join fields second, so logicals and logicalFields list
    // entries in that order, one pair per field defined as a substring or concatenation.
    List appfields=FENNELINField.appFieldsFull(qli, app.qtype, app.retrn, app.conn, "SCRSQ", app.getDbtype());
    List joinfields=FENNELINJoin.joinsContainFileCheck(qli, app.qtype, app.retrn, app.conn, app.getDbtype());
    List logicals=new ArrayList();
    List logicalExpr=new ArrayList();
    FENNELIN02 dct02=null;
    Iterator iter=appfields.iterator();
    while (iter.hasNext())
    {
      FENNELINField fld=(FENNELINField)iter.next();
      dct02=FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
      setLogical(dct02, dct02s, logicals, logicalExpr, fld.FILEn, fld.FIELD);
    }
    iter=joinfields.iterator();
    while (iter.hasNext())
    {
      FENNELINJoin fld=(FENNELINJoin)iter.next();
      dct02=FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
      setLogical(dct02, dct02s, logicals, logicalExpr, fld.FILEn, fld.FIELD);
    }
    // The two lists are filled pairwise by setLogical, so index i of logicals names the field
    // whose expression is at index i of logicalFields.
    String [] log=new String[logicals.size()];
    String fld="";
    prt("String[] logicals = {");
    for (int i=0;i<logicals.size();i++)
    {
      fld=(String)logicals.get(i);
      prt("    \""+fld+"\",");
      log[i]=fld;
    }
    prt("                    };");

    String [] logFields=new String[logicalExpr.size()];
    prt("String[] logicalFields = {");
    String expr="";
    for (int i=0;i<logicalExpr.size();i++)
    {
      expr=(String)logicalExpr.get(i);
      prt("    \""+expr+"\",");
      logFields[i]=expr;
    }
    prt("                    };");
    app.setLogicalFields(logFields);
    app.setLogicals(log);
    prt("   ");  // delimiter
  }

  /**
   * sets the logical field expression:
   * @param dct02 logical field
   * @param dct02s whole list of dictionary 2 records
   * @param logicals  list where the logical field is stored
   * @param logicalExpr  where the logical field expression is stored
   * @param filen file # of the logical field
   * @param fldname  logical field name
   */
  private static void setLogical(FENNELIN02 dct02, List dct02s, List logicals, List logicalExpr, int filen, String fldname)
  {
    // Fields with no dictionary record add nothing; a field with both a substring and a
    // concatenation definition is treated as a substring.
    if (dct02==null) return;
    String sstfld=dct02.SSTFLD.trim();
    String fldc1=dct02.FLDC1.trim();
    int type=0;
    if (sstfld != null && sstfld.trim().length() > 0)
    {
      int len=dct02.FLDLN;
      int sststr=dct02.SSTSTR;
      int sstlen=dct02.SSTLEN;
      FENNELIN02.recordByFIELDFromList(sstfld, dct02s);
      // A substring of alpha field CUST starting at 3 with length 5 into an alpha result gives "0,
      // [CUST]1,3,5,1"; the leading 0 marks a substring.
      String expr="0, ["+sstfld+"]"+fldType(sstfld, dct02s)+","+sststr+","+sstlen+","+logicalType(dct02.FLDDC);
      logicals.add(getLogicalExpression(null, filen, fldname));
      logicalExpr.add(expr);
    }
      else if (fldc1 != null && fldc1.trim().length() > 0)
      {
        List list=new ArrayList();
        addConcatFld(fldc1, dct02s, list);
        addConcatFld(dct02.FLDC2, dct02s, list);
        addConcatFld(dct02.FLDC3, dct02s, list);
        addConcatFld(dct02.FLDC4, dct02s, list);
        addConcatFld(dct02.FLDC5, dct02s, list);
        addConcatFld(dct02.FLDC6, dct02s, list);  
        addConcatFld(dct02.FLDC7, dct02s, list);
        addConcatFld(dct02.FLDC8, dct02s, list);
        addConcatFld(dct02.FLDC9, dct02s, list);
        addConcatFld(dct02.FLDC0, dct02s, list);  // this is a zero. C1 is FLDC1 in dct2
        // The leading 1 marks a concatenation, e.g. "1, [A]1 + [B]0, 1" for alpha A plus numeric B
        // into an alpha result.
        String expr="1, ";
        String fld="";
        for (int i=0;i<list.size();i++)
        {
          fld=(String)list.get(i);
          expr+=fld;
          if (i != list.size()-1) expr+=" + ";
        }
        expr+=", "+logicalType(dct02.FLDDC);
        logicals.add(getLogicalExpression(null, filen, fldname));
        logicalExpr.add(expr);
      }
    return;
  }

  /**
   * Appends "[name]type" for a non-blank slot; blank slots and names without a dictionary record
   * are skipped, so empty concatenation slots leave no gap.
   */
  private static void addConcatFld(String fldcx, List dct02s, List concatFlds)
  {
    if (fldcx != null && fldcx.trim().length() != 0)
    {
      FENNELIN02 dct02=FENNELIN02.recordByFIELDFromList(fldcx.trim(), dct02s);
      if (dct02==null) return;
      int type=1; // 0=numeral else alpha
      if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0) type=0;
      String fld="["+fldcx.trim()+"]"+type;
      concatFlds.add(fld);
    }
  }

  
  /**
   * A non-blank decimal definition means numeric (0); a null or blank one means alpha (1).
   */
  private static int logicalType(String dc)
  {
    int type=1; // 0=numeral else alpha
    if (dc != null && dc.trim().length() > 0) type=0;
    return type;
  }


  /**
   * Return field type; used for logical fields so that substring function
   * can determine the value for alpha and numeral fields. string type = 1
   * @param fldname
   * @param dct02s
   * @return field type: alpha=1, numeral=0.
   */
  private static int fldType(String fldname, List dct02s)
  {
    // Defaults to alpha (1) when the field has no dictionary record.
    int type=1;
    FENNELIN02 dct02=FENNELIN02.recordByFIELDFromList(fldname, dct02s);
    if (dct02==null) return type;
    if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0) type=0;
    return type;
  }
  
  /**
   * On an SQLException the error is logged and FLD keeps whatever rows were read, so later lookups
   * fall back to T01. A field name that repeats keeps its last row.
   */
  private static void setFLD(Application app, String dct)
  {
    FLD=new Hashtable();
    StringBuffer sb=new StringBuffer();
    Join fld=null;
    String filepnd="FILE#";
    try
    {
      sb.append("SELECT * FROM "+dct+" WHERE RETRN="+app.retrn);
      Statement stmt=app.conn.createStatement();
      ResultSet rs=stmt.executeQuery(sb.toString());
      while (rs.next())
      {
        fld=new Join();
        fld.FIELD=rs.getString("FIELD").trim();
        fld.FILEn=rs.getInt(filepnd);
        FLD.put(fld.FIELD,fld);
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException e)
    {
      MrcUtil.prt("Error querying: "+dct,e);
    }
  }

   /**
    * Get logical expression for a field.
    * @param app
    * @param FILEn
    * @param field
    * @return logical expression, eg. T01.field.
    */
   private static String getLogicalExpression(Application app, int FILEn, String field)
   {
     // File 5 with field NAME gives T05.NAME; app is not read, so callers pass null.
     String tx=FILEn < 10 ? "T0":"T";
     return tx+FILEn+"."+field;
   }
   
   /**
    * Modify field expressions if user-defined function is found in dictionary 2.
    * @param app
    * @param FILEn
    * @param field
    * @return SQL syntax
    */
    private static String getLogicalExpression2(Application app, int FILEn, String field)
    {
      // This default alias.field expression is returned when the field has no UDF name, when no
      // dictionary row exists, or when the lookup fails.
      String tx=FILEn < 10 ? "T0":"T";
      String expr=tx+FILEn+"."+field;

      String dct2=app.getQualifiedTable("FENNELIN02");
      String sql= "SELECT * FROM "+dct2+" WHERE FIELD=?";
      int dbtype=app.getDbtype();

      String udfnam=null;
      try
      {
        PreparedStatement stmt=app.conn.prepareStatement(sql);
        stmt.setString(1, field);
        ResultSet rs=stmt.executeQuery() ;
        if (rs.next())
        {
          udfnam=rs.getString("FLDUDFNAM");
        }
        rs.close();
        stmt.close();
      } catch (SQLException e)
        {
          MrcUtil.prt(".getLogicalExpression() - Error querying : ", e);
        }

      if (udfnam == null || udfnam.trim().length() == 0 ) return expr;

      String qli=app.getUserLibQualifier();
      MRCUDF01 udf01=MRCUDF01.recordByName(qli,udfnam,app.conn);
      // The call is built as UDFLIB.UDFPGM(...), with the arguments taken from the field's
      // FENNELIN02U records in list order and joined by commas; no records gives ().
      String udfName=udf01.UDFLIB+"."+udf01.UDFPGM;

      List dct02us=FENNELIN02U.recordByFIELD(qli, field, app.conn);
      String comma="";
      String parms="";
      if (dct02us.size() ==0)
      {
        parms="";
      }
      FENNELIN02U u2=null;
      for (int i=0, n=dct02us.size();i<n;i++)
      {
        u2=(FENNELIN02U)dct02us.get(i);
        parms+=comma+u2.mapValue();
        comma=",";
      }
      String udfParms="("+parms+")";
      expr=udfName+udfParms;

      return expr;
    }

   /**
    * Checks dictionary 2 whether a logical field has no decimal definition.
    * @param app
    * @param lField
    * @return true if the field is alpha
    */
   private static boolean isLogicalFieldAlpha(Application app, String lField)
   {
     // Returns true only when a dictionary row exists and its FLDDC is null or blank; no row or a
     // query error gives false.
     boolean isAlpha=false;
     String dct2=app.getQualifiedTable("FENNELIN02");
     String sql= "SELECT FIELD, FLDDC FROM "+dct2+" WHERE FIELD=?";
     try
     {
       PreparedStatement stmt=app.conn.prepareStatement(sql);
       stmt.setString(1, lField);
       ResultSet rs=stmt.executeQuery() ;
       if (rs.next())
       {
         String dc=rs.getString(2);
         if (dc==null) isAlpha=true;
         if (dc != null && dc.trim().length() == 0) isAlpha=true;
       }
       rs.close();
       stmt.close();
     } catch (SQLException e)
       {
         MrcUtil.prt(".isLogicalFieldAlpha() - Error querying : ", e);
       }
     return isAlpha;
   }


  private static void prt(String line)
  {
    // Every line is indented by five spaces, both on standard output and in the writer.
    if (out == null)  System.out.println("     "+line);
      else prt1(line);
  }

  private static void prt1(String line)
  {
    try                                        
    {
      // A write failure is logged and not rethrown, so generation continues and that line is
      // missing from the output.
      out.write("     "+line+"\n") ;
    }
    catch (IOException ioe)
    {
      MrcUtil.prt("SQLParts.prt1() - Error:",ioe);
    }
  }

  public static void main(String[] args) throws SQLException
  {
  }
  
  /**
   * Holds a join condition: FIELD2 of the joined file is matched
   * to FIELD1 via the synonym list.
   */
  public static class JoinWhere  // used for joining...
  {
    /**
     * FIELD1 and FILEn1 are the application field and file resolved from FIELD2 through the
     * synonyms; FIELD2 and FILEn2 come from the join dictionary row.
     */
    public String FIELD1;  // match this field
    public int FILEn1;
    public String FIELD2;

    public int FILEn2;
    
    public String getFIELD1()
    {
      return FIELD1;
    }
    public void setFIELD1(String fIELD1)
    {
      FIELD1=fIELD1;
    }
    public int getFILEn1()
    {
      return FILEn1;
    }
    public void setFILEn1(int fILEn1)
    {
      FILEn1=fILEn1;
    }
    public String getFIELD2()
    {
      return FIELD2;
    }
    public void setFIELD2(String fIELD2)
    {
      FIELD2=fIELD2;
    }
    public int getFILEn2()
    {
      return FILEn2;
    }
    public void setFILEn2(int fILEn2)
    {
      FILEn2=fILEn2;
    }
  }

}
