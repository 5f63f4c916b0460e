/*
 * Writes Java source declarations for SQL pieces (sqlFile, join files, join conditions, join
 * types, logicals and sqlWhere) to a Writer, and stores the same values on the Application for
 * later use by sqlCommand(). printSql takes one of two paths. For query type "D" or apps defined
 * from SQL, it prints straight from the AppModel. Otherwise it reads dictionary tables chosen by
 * the app kind to build the ordered join list, prints the file and join arrays, then calls
 * printLogicalFieldsDef and prints the selection criteria. The static fields out and FLD are
 * shared by all methods, and FLD must be filled by setFLD (or replaced by setFLDPreJoin) before
 * the sqlWhere rows read it.
 */
package com.jaldelor.sqlexpr;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.generator2.model.Util2;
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
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;
import mrc.dictionary.MRCUDF01;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * -----------------------------------------------------------------------<br>
 * SQLParts2.java <br>
 * <br>
 * Generates code for specifying SQL lines, including select, logical field<br>
 * specifications and join resource specifications.<br>
 * -----------------------------------------------------------------------<br>
 */
public class SQLParts2 {

  /**
   * Maps a trimmed field name to a Join whose FILEn gives the file number, used for the T## prefix
   * in sqlWhere; each call to setFLD or setFLDPreJoin replaces the whole map.
   */
  private static Hashtable<String, Join> FLD;
  /**
   * Target of prt and prt1; printLogicalFieldsDef also writes through this field, so printSql must
   * set it first.
   */
  private static Writer out;

  private static Logger log = LogManager.getLogger(SQLParts2.class);


  /**
   * Builds Select statement and where criteria
   *
   * @param app
   * @param out
   * @throws Exception
   */
  public static void printSql(Application app, Writer out) throws Exception {
    // Stored statically so every helper that prints through prt reaches the same writer.
    SQLParts2.out = out;
    Vector<Join> vector = new Vector<Join>();

    StringBuffer sb = new StringBuffer();
    AppModel model = app.getAppSpecs();
    
    // AI assistant apps get no declarations at all, not even sqlWhere.
    if (model.isAiAssistant()) {
    	return; 
    }
    
    // True when the application was defined from an SQL statement
    boolean isSQLQuery = !model.getOriginalSQL().isEmpty();
    
    if ((model != null && model.getQTYPE().equals("D")) || (isSQLQuery)) {
      List<JFilter> nonRLSFilters = new ArrayList<JFilter>();
      for (JFilter filter: model.getFilters()) {
        // Filters whose value holds "*ADVRECSEC" only decide whether sqlWhere prints as null; when
        // any other filter exists, the model's full filter string is printed.
        if (!filter.getValue().contains("*ADVRECSEC")) {
          nonRLSFilters.add(filter);
        }
      }
      // Escapes double quotes so a quoted name survives inside the generated string literal, e.g.
      // "LIB"."T" becomes \"LIB\".\"T\".
      String tableName = StringUtils.replace(model.getPrimaryTableName(), "\"", "\\\"");
      prt("String sqlFile = \"" + tableName + "\";");
      prt("boolean hasJoinFile = " + ((model.hasJoin())? "true" : "false") + ";" );
      // An app defined from SQL has no separate join tables, so the array is printed as null.
      prt("String[] sqlJoinFile = " + (isSQLQuery? "null" : model.getJoinTablesString()) + ";" );
      prt("String[] sqlJoins = " + model.getJoinsArrayString() + ";" );   
      prt("String sqlJoinType = " + model.getFirstJoinTypeString() + ";" );
      
      // The model path never has logical field definitions, so both arrays are declared empty.
      prt("String[] logicals = {};");
      prt("String[] logicalFields = { };");
      prt("String[][] sqlWhere = " + ((nonRLSFilters.size() == 0)? "null" : model.getFiltersForServletString()) +  ";" );
      return;
    }
    
    // If none of the four app kinds is set, both names stay empty when qualified below.
    String dct = "";
    String dctj = "";
    // Build SQL -------------------------------------------
    if (app.isRetrieval) {
      dct = "FENNELIN15";
      dctj = "FENNELIN16";
    } else if (app.isReport) {
      dct = "FENNELIN25";
      dctj = "FENNELIN23";
    } else if (app.isSummary) {
      dct = "FENNELIN42";
      dctj = "FENNELIN41";
    } else if (app.isMaintainer) {
      dct = "FENNELIN52";
      dctj = "FENNELIN51";
    }
    
    dct = app.getQualifiedTable(dct);
    dctj = app.getQualifiedTable(dctj);
    String dct01 = app.getQualifiedTable("FENNELIN01");
    
    // Must run before the sqlWhere loop, which looks up file numbers in FLD.
    setFLD(app, dct);

    try {
      String filenum = "FILE#";
      // checkPound may rewrite the "FILE#" column name for the connected database.
      filenum = app.checkPound(filenum);
      // Lists each distinct file of this return code with its number, name and library, ordered by
      // file number so that the first row is the primary file.
      sb.append("SELECT DISTINCT A.RECRD,A." + filenum + ",B.FILNM,B.LIBRA FROM ");
      sb.append(dct + " A LEFT OUTER JOIN " + dct01 + " B ");
      sb.append(" ON A.RECRD=B.RECRD WHERE A.RETRN=" + app.retrn);
      sb.append(" ORDER BY A." + filenum);
      String sql = sb.toString();

      Statement stmt = app.conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      Join join = null;

      while (rs.next()) { // More than one record means a join
        join = new Join();
        join.RECRD = rs.getString(1);
        join.FILEn = rs.getInt(2);
        join.FILNM = rs.getString(3);
        join.LIBRA = rs.getString(4);
        
        // Web services take the table and schema from the model
        if (model.isWebService()) {
        	join.FILNM = model.getTables().get(0).getName();
        	join.LIBRA = model.getTables().get(0).getSchema();
        }
        // A null library becomes "" before trimming and quoting, so later trim() calls on LIBRA
        // see a string.
        join.LIBRA = Util2.quoteSchema(join.LIBRA == null ? "" : join.LIBRA.trim(), app);
        vector.add(join);
      }
      
      String qli = app.getUserLibQualifier();
      // When join-table definitions exist, they replace the rows read above entirely.
      Vector<Join> vectorTest = 
          MRCJNGTBLS.joinsByApp(qli, app.retrn, app.qtype,
              app.getDbtype(), app.conn);
      
      if (vectorTest != null) {
        vector = vectorTest;
      }

      // At least one join is needed, because joins[0] is read as the primary file.
      Join[] joins = vector.toArray(new Join[0]);
      app.setJoins(joins);

      // Get the library and the name of the file for the SQL String -----------
      String ptable = joins[0].FILNM.trim();
      String plib = joins[0].LIBRA.trim();

      // This applies only without join-table definitions. A primary file listed in MRCJNGFLDS is
      // replaced by its RECRD, with the library taken from FENNELIN01 when found.
      if (vectorTest == null) {
        List<MRCJNGFLDS> viewFields =
            MRCJNGFLDS.records(qli, ptable, app.conn);
        if (viewFields.size() != 0) {
          ptable = viewFields.get(0).RECRD;
          FENNELIN01 d01 =
              FENNELIN01.recordByKey1(qli, ptable, app.conn);
          if (d01 != null) {
            plib = d01.LIBRA.trim();
          }
        }
      }

      // Aliases are padded to two digits: file 3 gives " T03", file 12 gives " T12", so s reads
      // like "LIB.TAB T03".
      String tx = (joins[0].FILEn < 10) ? " T0" : " T";
      String s = plib + "." + ptable + tx + joins[0].FILEn;

      // For database licence type 13 with no library, the schema prefix is dropped, giving "TAB
      // T01" rather than ".TAB T01".
      if (app.getDbtypeLic() == 13 && plib.equals("")) {
        s = ptable + tx + joins[0].FILEn;
      }

      prt("String sqlFile = \"" + s + "\";");
      app.setSqlFile(s); // This will be needed for the sqlCommand()

      // For Single files ------------------------------------------------------
      if (joins.length == 1) {
        // A single file prints every join declaration as null or false so the generated code still
        // compiles against the same names.
        prt("boolean hasJoinFile = false;");
        prt("String[] sqlJoinFile = null;");
        prt("String[] sqlJoins = null;");
        prt("String[] sqlJoinTypes = null;");
        prt("String sqlJoinType = null;");
      }

      // Join tables ------------------------------------------------------------
      if (joins.length > 1) {
        prt("boolean hasJoinFile = true;");
        // JDFTVL null or "N" selects left outer join; any other value selects inner join.
        String joinType = " \" inner join\"; ";
        // Left outer join unless JDFTVL is set to something other than "N"
        if (app.JDFTVL == null || app.JDFTVL.equals("N")) {
          joinType = " \" left outer join\"; ";
        }
        prt("String sqlJoinType = " + joinType);
        // The value kept on app differs in spacing from the printed literal: two leading spaces
        // for inner, one for left outer.
        joinType = "  inner join";
        if (app.JDFTVL == null || app.JDFTVL.equals("N")) {
          joinType = " left outer join";
        }
        app.setSqlJoinType(joinType);

        prt("String[] sqlJoinFile = {");  // File Names ----------

        // Index i - 1 because joins[0] is the primary file and is not part of this array.
        String[] sqlJoinFile = new String[joins.length - 1];
        for (int i = 1; i < joins.length; i++) {
          tx = (joins[i].FILEn < 10) ? " T0" : " T";
          s = joins[i].LIBRA.trim() + "." + joins[i].FILNM.trim() + tx + joins[i].FILEn;
          if (app.getDbtypeLic() == 13 && joins[i].LIBRA.trim().equals("")) {
            s = joins[i].FILNM.trim() + tx + joins[i].FILEn;
          }
          prt("    \"" + s + "\",");
          sqlJoinFile[i - 1] = s;
        }
        prt("   };");

        app.setSqlJoinFile(sqlJoinFile); // Set for later use in sqlCommand()

        // Join conditions come from MRCDCTJOIN2; when it has none, MRCJNGTBLS is used and FLD is
        // rebuilt from that join table's fields, replacing what setFLD loaded.
        List<MRCDCTJOIN2> dctjoins =
            MRCDCTJOIN2.recordsByApp(qli, app.retrn, app.qtype, 0, app.conn);
        List<SQLParts.JoinWhere> jwhere = new ArrayList<SQLParts.JoinWhere>();

        // Not defined in explode?
        if (dctjoins.size() == 0) {
          dctjoins = MRCJNGTBLS.recordsByApp(qli, app.retrn, app.qtype, 0, app.conn);
          // Needs at least one MRCJNGTBLS record here.
          String jnname = dctjoins.get(0).JNNAME;
          setFLDPreJoin(app, jnname);
        }

        // Criteria for Joins
        for (MRCDCTJOIN2 dctj2 : dctjoins) {
          SQLParts.JoinWhere jw = new SQLParts.JoinWhere();
          jw.FIELD1 = dctj2.FROMFIELD;
          jw.FIELD2 = dctj2.TOFIELD;
          jw.FILEn1 = dctj2.FROMFILE;
          jw.FILEn2 = dctj2.TOFILE;
          jwhere.add(jw);
        }

        // The chaining below relies on conditions with the same target file being next to each
        // other in this order.
        SQLParts.JoinWhere[] whrs = jwhere.toArray(new SQLParts.JoinWhere[0]);
        app.setJoinWhere(whrs); // Set for later use in sqlCommand()

        prt("String[] sqlJoins = {"); // Select	----------

        String[] sqlJoins = new String[whrs.length];

        for (int i = 0; i < whrs.length; i++) {
          // The left side is always a plain T##.field, while the right side may become a UDF call;
          // the leading quote is for the generated literal, and substring(1) drops it from the
          // stored value.
          s = "\"" +
              getLogicalExpression(app, whrs[i].FILEn1, whrs[i].FIELD1) + "=" +
              getLogicalExpression2(app, whrs[i].FILEn2, whrs[i].FIELD2);

          // When the next condition has the same target file, this one ends with ` AND " +`, so
          // the generated code joins both into one array element; e.g. two conditions on file 2
          // print T01.A=T02.A AND " + then "T01.B=T02.B ",.
          if ((i + 1) < whrs.length)
            if (whrs[i].FILEn2 == whrs[i + 1].FILEn2) {
              s = s + " AND \" +";
              sqlJoins[i] = s.substring(1);
            } else {
              sqlJoins[i] = s.substring(1);
              s = s + " \",";
            }
          else {
            sqlJoins[i] = s.substring(1);
            s = s + " \",";
          }
          prt("    " + s);
        }
        app.setSqlJoins(sqlJoins); // Set for laer use in sqlCommand()
        prt("  };");

        // Join Types
        List<String> joinTypes = model.getJoinTypes();
        prt("String[] sqlJoinTypes = {");
        int i = 0;
        for (String jt: joinTypes) {
          if (i < joinTypes.size()-1) {
            s = "\" " + jt + " \",";
          } else {
            s = "\" " + jt + " \"";
          }
          i++;
          prt("    " + s);
        }
        prt("  };");        
      }
      // Closed only on success; the catch below does not close them.
      rs.close();
      stmt.close();
    } catch (Exception e) {
    	// On failure the writer is closed before rethrowing, so no further output can be written
    	// to it.
    	MrcUtil.prt(103,"SQLParts.prtSql() Error.");
      try {
        out.close();
      } catch (IOException e1) {
      }
      throw e;
    }

    // Using app from above, print Logical files' spec.	--------------
    printLogicalFieldsDef(app, out);

    // Print SQL Statement is Conditionals are found --------------

    SelectionCriteria selectionCriteriao = new SelectionCriteria();
    // All criteria are stored on app before the filtering below, so app keeps even the ones left
    // out of sqlWhere.
    SelectionCriteria[] selections2 = selectionCriteriao.getSelectionCriteria(app, null);

    app.setSelections(selections2);

    if (selections2.length == 0) {  // is there conditionals?
      prt("String[][] sqlWhere = null;");
      return;
    }
    
    List<SelectionCriteria> list = new ArrayList<SelectionCriteria>();
    for (SelectionCriteria sc:selections2) {
    	String selType = sc.selectType;    	
    	// Drops criteria with selectType "P", and for query type "I" also drops those with
    	// relation "P1".
    	if (selType == null || !selType.equals("P")) {
    		String rel = sc.RELTN;
    		if (!app.qtype.equals("I") || rel == null || !rel.equals("P1")) {
    		  list.add(sc);
    		}
    	} 	
    }
    
    if (list.size() == 0) {  // is there conditionals?
        prt("String[][] sqlWhere = null;");
        return;
    }
    
    SelectionCriteria[] selections = list.toArray(new SelectionCriteria[0]);

    prt("String[][] sqlWhere = {");

    // Columns are field, relation, value, and/or, delimiter, left bracket and right bracket; the
    // default value and having flag appear only in the printed row.
    String[][] where = new String[selections.length][7];

    for (int i = 0; i < selections.length; i++) {
      // (0)Field, (1)Relation, (2)Value, (3)And/Or, (4)Delimiter

      String andOr = selections[i].ANDOR.equals("A") ? "AND" : "OR";
      String fid = "";

      // Calculated fields and fields not in FLD take the primary alias T01.
      if (selections[i].FIELD.indexOf("CALCULA") >= 0) {
        fid = "T01";
      } else {
        Join jf = FLD.get(selections[i].FIELD);

        if (jf == null) {
          fid = "T01";
        } else {
          // File 4 gives "T04"; file 15 gives "T15".
          String tx = (jf.FILEn < 10) ? "T0" : "T";
          fid = tx + jf.FILEn;
        }
      }

      sb.setLength(0);
      String fldname = selections[i].FIELD;
      fldname = AppField.originalName(fldname);

      sb.append("     {\"" + fid + "." + fldname + "\", \"");
      where[i][0] = fid + "." + fldname;

      String rls = selections[i].RELTN;
      // Relation "P1" is written as "RT" in both the printed row and the stored array.
      rls = "P1".equals(rls) ? "RT" : rls;
      sb.append(rls + "\", \"");
      where[i][1] = rls;

      String val3 = selections[i].VALUE3;
      // The regex replacement inserts a backslash before each quote, so ab"c becomes ab\"c.
      val3 = val3.replaceAll("\"", "\\\\\"");
      sb.append(val3 + "\", \"");
      where[i][2] = val3;

      sb.append(andOr + "\",\"");
      where[i][3] = andOr;

      sb.append(selections[i].DELIMIT + "\"");

      // The printed row length varies: 6 elements with no left bracket, 8 with brackets, 9 with
      // brackets and a default, the having flag always last.
      String left = selections[i].bleft;

      if (left != null) {
        sb.append(",\"" + left + "\"");
        sb.append(",\"" + selections[i].bright + "\"");
      }

      String defaultVal = selections[i].defaultVal;
      if (left != null && defaultVal != null) {
        defaultVal = StringUtils.replace(defaultVal, "\"", "\\\"");
        defaultVal = defaultVal.trim();
        sb.append(",\"" + defaultVal + "\"");
      }
      
      sb.append(",\"" + ((selections[i].having)? "Y" : "") + "\"");
	    // Each row ends with a comma, which Java array initializers allow.
	    sb.append("},");
    
      where[i][4] = selections[i].DELIMIT;
      where[i][5] = selections[i].bleft;
      where[i][6] = selections[i].bright;

      prt(sb.toString());
    }

    app.setSqlWhere(where); // Set for later use in sqlCommand()
    prt("   };");

  }

  /**
   * Generates logical file code to print later on arrays String logicals[] and
   * String logicalFields[].
   *
   * String[] logicalFields = { };
   * String[] logicals      = { };
   *
   * @param app
   * @param out
   * @throws Exception
   */
  public static void printLogicalFieldsDef(Application app, Writer out) throws Exception {

    // Prints a spacer line between the join declarations and the logical arrays.
    prt("   ");

    String DBL = "\"";
    String qli = app.getUserLibQualifier();

    // All FENNELIN02 records are loaded once, and later lookups search this list.
    List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, app.conn);
    // Fields come back ordered by SCRSQ, which sets the order of the generated arrays.
    List<FENNELINField> appfields =
        FENNELINField.appFieldsFull(qli, app.qtype, app.retrn, app.conn, "SCRSQ", app.getDbtype());
    List<MRCDCTJOIN2> joinFields =
        MRCDCTJOIN2.joinsContainFileCheck(qli, app.qtype, app.retrn, app.conn, app.getDbtype());

    List logicals = new ArrayList();
    List logicalExpr = new ArrayList();
    FENNELIN02 dct02;
    // Each app field, then each join target field, is resolved to its FENNELIN02 record;
    // setLogical adds to both lists together, so entry i of logicals is the alias T##.FIELD whose
    // expression is entry i of logicalFields.
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      FENNELINField fld = (FENNELINField) iter.next();
      dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
      setLogical(dct02, dct02s, logicals, logicalExpr, fld.FILEn, fld.FIELD);
    }

    for (MRCDCTJOIN2 fld : joinFields) {
      dct02 = FENNELIN02.recordByFIELDFromList(fld.TOFIELD, dct02s);
      setLogical(dct02, dct02s, logicals, logicalExpr, fld.TOFILE, fld.TOFIELD);
    }

    // This local array hides the static logger inside this method.
    String log[] = new String[logicals.size()];

    prt("String[] logicals = {");

    for (int i = 0; i < logicals.size(); i++) {
      String fld = (String) logicals.get(i);
      prt("    " + DBL + fld + DBL + ",");
      log[i] = fld;
    }
    prt("                    };");

    String logFields[] = new String[logicalExpr.size()];

    prt("String[] logicalFields = {");

    for (int i = 0; i < logicalExpr.size(); i++) {
      String expr = (String) logicalExpr.get(i);
      prt("    " + DBL + expr + DBL + ",");
      logFields[i] = expr;
    }
    prt("                    };");

    // set for later runtime use
    app.setLogicalFields(logFields);
    app.setLogicals(log);

    prt("   ");
  }

  /**
   * set logicals and logical expression.
   *
   * @param dct02
   * @param dct02s
   * @param logicals
   * @param logicalExpr
   * @param filen
   * @param fldname
   */
  private static void setLogical(FENNELIN02 dct02, List dct02s, List<String> logicals,
                                 List<String> logicalExpr, int filen, String fldname) {
    // A field with no dictionary record adds nothing to either list.
    if (dct02 == null) {
      return;
    }

    // Each name is trimmed and then mapped with originalName before it is used in an expression.
    String sstfld = dct02.SSTFLD.trim();
    String fldc1 = dct02.FLDC1.trim();

    sstfld = AppField.originalName(sstfld);
    fldc1 = AppField.originalName(fldc1);

    String fldc2 = dct02.FLDC2.trim();
    fldc2 = AppField.originalName(fldc2);

    String fldc3 = dct02.FLDC3.trim();
    fldc3 = AppField.originalName(fldc3);

    String fldc4 = dct02.FLDC4.trim();
    fldc4 = AppField.originalName(fldc4);

    String fldc5 = dct02.FLDC5.trim();
    fldc5 = AppField.originalName(fldc5);

    String fldc6 = dct02.FLDC6.trim();
    fldc6 = AppField.originalName(fldc6);

    String fldc7 = dct02.FLDC7.trim();
    fldc7 = AppField.originalName(fldc7);

    String fldc8 = dct02.FLDC8.trim();
    fldc8 = AppField.originalName(fldc8);

    String fldc9 = dct02.FLDC9.trim();
    fldc9 = AppField.originalName(fldc9);

    String fldc0 = dct02.FLDC0.trim();
    fldc0 = AppField.originalName(fldc0);

    String expr;

    // substring Redefinition
    if (sstfld != null && sstfld.trim().length() > 0) {
      int sststr = dct02.SSTSTR;
      int sstlen = dct02.SSTLEN;
      expr = "0, [" + sstfld + "]" + fldType(sstfld, dct02s) + "," +
          sststr + "," + sstlen + "," + logicalType(dct02.FLDDC);
      // app is passed as null because getLogicalExpression never reads it.
      logicals.add(getLogicalExpression(null, filen, fldname));
      logicalExpr.add(expr);

    } else if (fldc1 != null && fldc1.trim().length() > 0) {

      // Blank parts and parts with no dictionary record are skipped, so only resolved fields reach
      // the expression.
      List list = new ArrayList();
      addConcatFld(fldc1, dct02s, list);
      addConcatFld(fldc2, dct02s, list);
      addConcatFld(fldc3, dct02s, list);
      addConcatFld(fldc4, dct02s, list);
      addConcatFld(fldc5, dct02s, list);
      addConcatFld(fldc6, dct02s, list);
      addConcatFld(fldc7, dct02s, list);
      addConcatFld(fldc8, dct02s, list);
      addConcatFld(fldc9, dct02s, list);
      addConcatFld(fldc0, dct02s, list);

      // Concatenation
      expr = "1, ";

      for (int i = 0; i < list.size(); i++) {
        String fld = (String) list.get(i);
        expr += fld;
        if (i != list.size() - 1) {
          expr += " + ";
        }
      }

      expr += ", " + logicalType(dct02.FLDDC);
      logicals.add(getLogicalExpression(null, filen, fldname));
      logicalExpr.add(expr);
    }
  }

  private static void addConcatFld(String fldcx, List dct02s, List concatFlds) {
    if (fldcx == null || fldcx.trim().length() == 0) {
      return;
    }

    FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fldcx.trim(), dct02s);

    if (dct02 == null) {
      return;
    }

    // Type is 0 when FLDDC is non-blank and 1 otherwise, the same rule logicalType applies.
    int type = 1;

    if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0) {
      type = 0;
    }

    String fld = "[" + fldcx.trim() + "]" + type;
    concatFlds.add(fld);
  }

  private static int logicalType(String dc) {
    int type = 1;

    // A null or blank FLDDC gives 1; any non-blank value gives 0.
    if (dc != null && dc.trim().length() > 0) {
      type = 0;
    }

    return type;
  }

  private static int fldType(String fldname, List dct02s) {
    int type = 1;
    FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fldname, dct02s);

    if (dct02 == null) {
      // A field missing from the list is treated as type 1.
      return type;  // default
    }

    if (dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0) {
      type = 0;
    }

    return type;
  }

  /**
   * Set the files number for any given field in a given return code. Stored in
   * FLD: Numbered File for a request for a specific returning code
   *
   * @param app
   * @param dct
   */
  private static void setFLD(Application app, String dct) {
    // The map is replaced on each call; if the query fails, the error is logged and FLD keeps
    // whatever rows were added before the failure.
    FLD = new Hashtable<String, Join>();
    StringBuffer sb = new StringBuffer();
    String filepnd = "FILE#";

    try {
      Join fld = null;
     
      sb.append("SELECT * FROM " + dct + " WHERE RETRN=" + app.retrn);

      Statement stmt = app.conn.createStatement();
      ResultSet rs = stmt.executeQuery(sb.toString());

      while (rs.next()) {
        fld = new Join();
        // Keys are trimmed, so the sqlWhere lookup must use trimmed field names.
        fld.FIELD = rs.getString("FIELD").trim();
        fld.FILEn = rs.getInt(filepnd);
        FLD.put(fld.FIELD, fld);
      }

      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("dct=" + dct,e);
    }
  } // setFLD

  /**
   * Set the files number for any field of a given join table. Stored in
   * FLD: Numbered File for a request for a specific returning code
   *
   * @param app
   * @param jtable
   */
  private static void setFLDPreJoin(Application app, String jtable) {
	  
	// Replaces the map built by setFLD, so only this join table's fields keep their file numbers.
	FLD = new Hashtable<String, Join>();
    String qdct = app.getQualifiedTable("MRCJNGFLDS");
    Join fld;
    
    List<MRCJNGFLDS> jfields = MRCJNGFLDS.records(qdct, jtable, app.conn);
    for (MRCJNGFLDS jfld:jfields) {
      fld = new Join();
      fld.FIELD = jfld.FIELD;
      fld.FILEn = jfld.FILEN;
      FLD.put(fld.FIELD, fld);
    }
   
  }

  /**
   * Builds a T#.field token for an SQL print
   *
   * @param FILEn
   * @param field
   * @return
   */
  private static String getLogicalExpression(Application app, int FILEn, String field) {
    // The app argument is unused; file 7 and CUSTNO give "T07.CUSTNO", file 12 gives "T12.CUSTNO".
    String tx = (FILEn < 10) ? "T0" : "T";
    String expr = tx + FILEn + "." + field;

    return expr;
  }

  private static String getLogicalExpression2(Application app, int FILEn, String field) {
    String tx = (FILEn < 10) ? "T0" : "T";
    String expr = tx + FILEn + "." + field;

    // Any udf pgm to be execute on server side for Join fields?
    String dct2 = app.getQualifiedTable("FENNELIN02");
    // Only the first matching row is read for its FLDUDFNAM.
    String sql = "SELECT * FROM " + dct2 + " WHERE FIELD=?";
    String udfnam = null;

    try {
      PreparedStatement stmt = app.conn.prepareStatement(sql);
      stmt.setString(1, field);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        udfnam = rs.getString("FLDUDFNAM");
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      // On a query error udfnam stays null and the plain T##.field is returned.
      MrcUtil.prt(".getLogicalExpression() - Error querying : ", e);
    }

    // Produces LIB.PGM(p1,p2), with arguments from FENNELIN02U in the order returned. With no mapped
    // parameters it is LIB.PGM().
    if (udfnam != null && udfnam.trim().length() != 0) {
      String qli = app.getUserLibQualifier();
      // The UDF name must have a MRCUDF01 record, because its fields are read without a null
      // check.
      MRCUDF01 udf01 = MRCUDF01.recordByName(qli, udfnam, app.conn);
      String udfName = udf01.UDFLIB + "." + udf01.UDFPGM;

      List dct02us = FENNELIN02U.recordByFIELD(qli, field, app.conn);
      String comma = "";
      String parms = "";
      if (dct02us.size() == 0) {
        parms = "";
      }

      int n = dct02us.size();
      for (int i = 0; i < n; i++) {
        FENNELIN02U u2 = (FENNELIN02U) dct02us.get(i);
        parms = parms + comma + u2.mapValue();
        comma = ",";
      }

      String udfParms = "(" + parms + ")";
      expr = udfName + udfParms;
      return expr;
    }

    return expr;
  }

  /**
   * Send String to the System.out or the Writer.
   * 
   * @param line is the String to print.
   */
  private static void prt(String line) {
    // Every line is indented five spaces, whether it goes to standard output or to the writer.
    if (out == null) {
      System.out.println("     " + line);
    } else {
      prt1(line);
    }
  }

  /**
   * Send String to the Writer.
   * 
   * @param line is the String to print.
   */
  private static void prt1(String line) {
    try {
      out.write("     " + line + "\n");
    } catch (IOException ioe) {
    	MrcUtil.prt("SQLParts.prt1() - Error:", ioe);
    }
  }

  public static void main(String s[]) throws SQLException {

  }
} // class
