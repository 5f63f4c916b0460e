/*
 * Generates Java source text for the calculations of one application, loading the calc definitions
 * and their condition rows from database tables when it is constructed. getACalc looks up a calc
 * by name, parses its expression with the parser from Parser.instance2, swaps field names for row
 * getter calls, and wraps the result in if / else-if / else blocks built from condition rows
 * grouped by SEQ1. When called with isLoop612, nested CALCULA references are expanded recursively
 * through addFileNumber, and field names get a file alias prefix instead. fieldNamesUsedInCalcs
 * reports which fields the loaded expressions, or a given generated expression, refer to.
 */
package com.jaldelor.calculation;

import com.jaldelor.data.Field;
import com.jaldelor.data.MrcData;
import com.jaldelor.generator2.Util;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.util.MrcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.calcparser.MrcField;
import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN81;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Calculation2 {

    private Application app;
    private Field field;
    private Field[] fields;
    private Calc[] calcs;
    /**
     * Rows are read ordered by SEQNO, SEQ1, SEQ2, and getConditions depends on that order to stop
     * scanning and to group rows.
     */
    private CalcCon[] conditions;
    private FENNELIN81[] objectsForCalc;
    private IParser parser;

    /**
     * Characters that count as token boundaries for replace2, so a name is replaced only when it
     * stands alone.
     */
    private static String[] deli = {"+", "-", "*", "/", ",", ")", ".", " ", ";", "%", "\""};
    private static List delil = Arrays.asList(deli);

    /**
     * Expansion counter shared by the recursive addFileNumber/getACalc calls; only the outermost
     * addFileNumber call resets it to 0.
     */
    int maxInCase = 0;

    private Logger log =  LogManager.getLogger(Calculation2.class);

    /**
     * Calcs and conditions are loaded once here through app.conn, and every later call works on
     * these arrays.
     */
    public Calculation2(MrcData data) {
        this.app = data.getApp();
        this.field = data.getField();
        this.fields = this.field.getFields();
        setCalc();
        setCalcCon();
        this.parser = Parser.instance2();
    }

    /**
     * Returns an error text rather than null when no calc has this name, so callers always get a
     * string.
     */
    public String getACalc(String calcName, boolean isLoop612){

        Calc calc = this.getCalcByName(calcName);
        if(calc == null) return "Calc object is null for field: " + calcName;

        // Each field is registered three times, as AMT, AMT_C and AMT_P for a field AMT, all with
        // the same attributes and index, so the suffixed names can be parsed and replaced like the
        // plain one.
        List fieldList = new ArrayList();
        MrcField mrcField = null;

        // fields are used at parsing. must have _C, _P as fields.
        for(int i=0; i < fields.length; i++){
            mrcField = new MrcField(
                    fields[i].FIELD,
                    fields[i].FLDLN,
                    fields[i].FLDDC,
                    fields[i].FLDTP,
                    fields[i].FLDDT,
                    fields[i].EDTCD,
                    i);
            fieldList.add(mrcField);

            mrcField = new MrcField(
                    fields[i].FIELD + "_C",
                    fields[i].FLDLN,
                    fields[i].FLDDC,
                    fields[i].FLDTP,
                    fields[i].FLDDT,
                    fields[i].EDTCD,
                    i);

            fieldList.add(mrcField);
            mrcField = new MrcField(
                    fields[i].FIELD + "_P",
                    fields[i].FLDLN,
                    fields[i].FLDDC,
                    fields[i].FLDTP,
                    fields[i].FLDDT,
                    fields[i].EDTCD,
                    i);
            fieldList.add(mrcField);
        }
        // The parser reads calc.STRING; with ParserJava this only turns "&" markers into spaces
        // and ignores fieldList.
        String calcLine = this.parser.parse(calc, fieldList);
        calcLine = calcLine.trim();

        // sql and date-range calcs return the parsed text as-is, with no getter replacement and no
        // condition blocks.
        if(calc.PFX.equals("sql") || calc.PFX.equals("date-range")) {
            return calcLine;
        }

        // On the nested-expansion path conditions are ignored; the expression, with calc
        // references expanded and fields prefixed, is returned as a quoted Java string with a
        // trailing comma, e.g. "T01.QTY * 2",.
        if(isLoop612){
            String news = this.addFileNumber(calcLine, fields);
            
            return "\"" + news + "\",";
        }
        List conList = this.getConditions(calc);
        boolean castToLong = false;
        String calcN = calcName;

        String calcEq = this.calcEq(fieldList, calcName, calc);
        // For external object calcs the expression is dropped; returnString supplies the user
        // method call in its place.
        if(calc.OBSEQ > 0){
            String calc01 = calc.CALC + " = row.get" + calc.CALC + "_o();";
            if(calc.FLDDC.trim().length() > 0){
                calc01 = calc.CALC + " = row.get" + calc.CALC + "_o().doubleValue();";
            }
            calcLine = "";
        }
        // With no conditions the result is a single assignment such as CALCULA01 = <expression
        // with getters>;.
        if(conList.size() == 0) { // no conditions
            String calcLine0 = this.replaceByGetter(calcLine.trim(), fieldList, true, calcName, calc);
            return this.returnString(calcEq + calcLine0 + ";", calcN, calc);
        } 
        
        // The first SEQ1 group becomes the if condition: each row adds util.comp( or util.compx(,
        // its arguments and a connector, and the last row's connector closes the if, e.g. if
        // (util.comp(a,"EQ",1.0) && util.comp(b,"EQ","B")).
        List list = (List)conList.get(0);
        CalcCon[] cons = (CalcCon[]) list.toArray(new CalcCon[0]);
        String ifClause = "if (";
        for(int i = 0; i < cons.length; i++){
            ifClause += getComp(cons[i].REL2); 
            ifClause += getConditionLine(cons[i]);
            ifClause += getAndOr(cons[i].ANDOR2);
        }
        String firstIfClause = ifClause;
        castToLong = true;

        // With one group the result is that if plus a default else that assigns "" or 0.
        if(conList.size() == 1 ) {  // one if only.
            String calcLine0 = this.replaceByGetter(calcLine.trim(), fieldList, true, calcName, calc);
            String calcBlock = firstIfClause + "\n    " + calcEq + calcLine0 + ";";
            String ifBlock = this.returnString(calcBlock, calcN, calc);
            String elseBlock = this.defaultElse(calcN, calc);
            return ifBlock + elseBlock;
        }  
        String elseIfClauses = "";
        // Later groups become else branches: rows with a CFLD pile up in pendingCond, and a row
        // with an empty CFLD holds the branch value, which closes an else if (pendingCond) or a
        // bare else.
        for(int i = 1; i < conList.size(); i++){
            list = (List)conList.get(i);
            cons = (CalcCon[]) list.toArray(new CalcCon[0]);
            ifClause = "";
            String pendingCond = "";
            String elseIfHead = "\n           else \n               if (";
            String elseLine = "\n           else \n";
            for(int j = 0; j < cons.length; j++){ 

                if(cons[j].CFLD.length() == 0){
                    // The parser only reads calc.STRING, so the branch text is swapped in for one
                    // parse and the original is put back before replaceByGetter and any later
                    // parsing read it again.
                    String savedString = calc.STRING;  // save calc string
                    calc.STRING = cons[j].STRG2;  // replace it with condition string
                    String branchCalc = parser.parse(calc, fieldList);
                    calc.STRING = savedString;       // restore original calc
                    String branchLine = this.replaceByGetter(branchCalc, fieldList, true, calcName, calc);      
                    ifClause += "       " + calcEq + branchLine + ";";

                    // ANDOR2 "E" marks an else row; if conditions were collected before it in the
                    // group, it still turns into an else if.
                    if(cons[j].ANDOR2.equals("E")) {  //else statement
                        if(pendingCond.length() > 0){
                             ifClause = elseIfHead + pendingCond + "\n" + ifClause;
                        } else {
                             ifClause = elseLine + ifClause;
                        }
                    } else {
                        if(pendingCond.length() > 0) {  
                            ifClause = elseIfHead + pendingCond + "\n" + ifClause;
                        } 
                        // After the last row of the last group that is not an "E" row,
                        // non-external calcs get a default else assigning "" or 0.
                        if(i == conList.size() - 1 && j == cons.length - 1 && !calc.isExtObjCalc){  // last else block without Y field. generate default else block.
                            ifClause += elseLine;
                            ifClause += calcEq + (calc.isAlpha? "\"\"" : "0") + ";";
                        }
                    }
                    elseIfClauses += ifClause;
                } else {  // not simple value
                    //condition.  cons[j] is like SEQ2=2, SEQNO=26 CFLD=WORKF1, REL2=LS
                    pendingCond += getComp(cons[j].REL2);
                    pendingCond += getConditionLine(cons[j]);
                    pendingCond += getAndOr(cons[j].ANDOR2);
                }
            }
        }

        // The first branch and all else branches go through returnString together, so an
        // external-object call replaces only the last ';' of the whole block.
        String calcLine0 = this.replaceByGetter(calcLine.trim(), fieldList, true, calcName, calc);
        String calcBlock = firstIfClause + "\n    " + calcEq + calcLine0 + ";";
        return this.returnString(calcBlock + elseIfClauses, calcN, calc);

    }
    /**
     * External object calcs get no default else; their value comes from the user method call.
     */
    private String defaultElse(String calcName, Calc calc){

        String result = "";
        if(calc.isExtObjCalc) return result;

        if(calc.isAlpha){
            result = "\n            else \n                  " + calcName +  "=\"\";";
        } else {   //numeric
            result = "\n            else \n                  " + calcName +  "=0;";
        } 
        return result;
    }

    /**
     * calcName must be a loaded calc name; a null STRING yields "".
     */
    public String calcString( String calcName) {

        Calc calc = this.getCalcByName(calcName);
        String str = calc.STRING;
        str = (str == null ? "" : str);
        return str.trim();
    }

    // for external object calcs, replace the last statement end with the user method call
    private String returnString(String code, String calcName, Calc calc){
        // For OBSEQ 3 and QTYPE "S", the last ';' is cut and " userMethod3C(row, null,
        // appfields);" is appended; any other QTYPE passes req instead of null.
        String result = code;
        if(calc.isExtObjCalc) {
            String callLine = "";
            String req = "req";
            if(calc.QTYPE != null && calc.QTYPE.equals("S")){
                req = "null";
            }
            callLine = " userMethod" + calc.OBSEQ + "C(row, " + req + ", appfields);";
            int pos = result.lastIndexOf(";");
            if(pos > 0){
                result = result.substring(0, pos);
            }
            
            result += "           " + callLine;
        }
        return result;
    }

    /**
     * Builds the arguments and closing paren of a util.comp/compx call: the field getter, the
     * quoted relation and the value. CFLD must resolve to a known field, either its base name with
     * a _C or _P suffix stripped, or the full name.
     */
    private String getConditionLine(CalcCon cond) {

        String origField = cond.CFLD.endsWith("_C") ? cond.CFLD.substring(0, cond.CFLD.length() - 2) : cond.CFLD;
        origField = cond.CFLD.endsWith("_P") ? cond.CFLD.substring(0, cond.CFLD.length() - 2) : origField;
        Field fld = field.getFieldByName(origField);
        if(fld == null) {
            fld = field.getFieldByName(cond.CFLD);
        }
        boolean isNumeric = fld.FLDDC.trim().length() != 0;

        String quote = isNumeric? "" : "\"";

        String value = cond.VALUE2;
        int pos = cond.VALUE2.indexOf("&");
        // A value such as "&PRICE" names another row field, so it becomes an unquoted getter on
        // PRICE.
        if(pos >= 0){ // condition value is a field name(row field)
            quote = "";
            value = cond.VALUE2.substring(pos+1);
            value = "row." + Util.field_oGetter(value);
        } 

        // for range/less
        String valStr = "";
        // RG and LS values are always quoted, even for numeric fields.
        if(cond.REL2.equals("RG") || cond.REL2.equals("LS")){
            quote = "\"";
            valStr = quote + value + quote;
        } else {
            valStr = quote + value + quote;
            // Numeric literals are normalized through Double.valueOf, so "5" is written as 5.0; a
            // non-numeric value throws NumberFormatException here.
            if(isNumeric && pos < 0){
                double numericValue = Double.valueOf(value);
                valStr = quote + numericValue + quote;
            }
        }

        String name_en = "row." + Util.field_oGetter(cond.CFLD);
        return name_en + ",\"" + cond.REL2 + "\"," + valStr + ")";

    }

    /**
     * RG and LS relations use util.compx, all others util.comp.
     */
    private String getComp(String rel) {
        String comp = "util.comp(";
        if(rel.equals("RG") || rel.equals("LS")){
            comp = "util.compx(";
        }
        return comp;
    }
    /**
     * "A" gives &&, "O" gives ||, and any other code, including "E" or blank, closes the if with
     * ")".
     */
    private String getAndOr(String andOr) {
        String result = " && ";
        if(andOr.equals("A")){
            result = " && ";
        } else if(andOr.equals("O")){
            result = " || ";
        } else { // end of condition
            result = ")";
        }
        return result;
    }

    /**
     * Linear scan; returns the first calc with this exact name, or null.
     */
    private Calc getCalcByName(String calcName){
        Calc calc = null;
        for(int i = 0; i < calcs.length; i++) {
            if(calcs[i].CALC.equals(calcName)) {
                calc = calcs[i];
                break;
            }
        }
        return calc;
    }

    /**
     * Collects the condition rows whose SEQNO equals the calc's and splits them into lists of
     * consecutive rows with the same SEQ1. For SEQ1 values 1,1,2 the result is [[c0,c1],[c2]]; no
     * rows give an empty list.
     */
    private List getConditions(Calc calc) {

        List list = new ArrayList();
        int seqno = calc.SEQNO;
        int savSeq1 = 0;

        for (int i = 0; i < this.conditions.length; i++) {
            if(this.conditions[i].SEQNO < seqno){
                continue;
            }
            if (this.conditions[i].SEQNO > seqno) {
                break;   // no more conditions for this seqno
            }
            list.add(this.conditions[i]);
        }
        if(list.size() == 0) return list;

        // The list is reused: rows are copied out, then the list is refilled with the groups.
        CalcCon[] cons = (CalcCon[]) list.toArray(new CalcCon[0]);
        list.clear();
        List inList = new ArrayList();
        inList.add(cons[0]);
        for (int i = 1; i < cons.length; i++) {
            if (cons[i].SEQ1 != cons[i-1].SEQ1) {
                list.add(inList);
                inList = new ArrayList();
            }
            inList.add(cons[i]);
            if(i == cons.length-1){
                list.add(inList);
            }
        }
        // The loop above never runs for a single row, so its only group is added here.
        if(cons.length == 1 ){
            list.add(inList);
        }
        return list;
    }
    /**
     * Loads the calc rows for the app's retrn and qtype from FENNELIN96. On a SQLException the
     * error is logged and the calcs read before it are kept.
     */
    private void setCalc() {

        List list = new ArrayList();
        int retrn = this.app.retrn;
        String qtype = this.app.qtype;
        String dct1 = this.app.getQualifiedTable("FENNELIN96");

        try {
            String sql = "SELECT * FROM " + dct1 + " WHERE RETRN=" + retrn
                        + " AND QTYPE=? ORDER BY PROFL, RETRN, RESEQ#";
            sql = this.app.checkPound(sql);
            PreparedStatement stmt = this.app.conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs = stmt.executeQuery();
            Calc  calc = null;

            int methodNum = 0;
            while(rs.next())
            {
                calc = new Calc();
                calc.SEQNO = rs.getInt("SEQNO");
                calc.CALC = rs.getString("CALC").trim();
                calc.FLDDS = rs.getString("FLDDS");
                calc.STRING = rs.getString("STRING");
                calc.OBSEQ = rs.getInt("OBSEQ#");
                // An external object calc gets a generated call text as STRING and is flagged
                // isExtObjCalc.
                if (calc.OBSEQ > 0) {
                    calc.STRING = callObjectsFromCalc(calc.OBSEQ);
                    methodNum++;
                    calc.isExtObjCalc = true;
                }
                calc.FLDDC = rs.getString("FLDDC").trim();
                // A blank FLDDC marks the calc as alpha; numeric calcs carry a decimal count
                // there.
                calc.isAlpha = calc.FLDDC.length() == 0;

                String calcType = rs.getString("PFX");
                calcType = (calcType == null? "": calcType.trim() );
                calc.PFX = calcType;
                calc.QTYPE = qtype;
                list.add(calc);

            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            this.log.error(sqle.getMessage(), sqle);
        }

        if (list.size() > 0) {
            this.log.info(" Loaded " + list.size() + " Calculations.");
        }
        this.calcs = (Calc[])list.toArray(new Calc[0]);
    }

    /**
     * For seq 4 this gives "      callUserMethod004(data,1,0)"; for seq 12 it gives
     * callUserMethod0012.
     */
    private String callObjectsFromCalc(int seq){
        return "      callUserMethod00" + seq + "(data,1,0)";
    }
    /**
     * Reads OOPSEQ and OOPNAM from columns 3 and 4 of the FENNELIN81 rows used by calcs, ordered
     * by OOPSEQ.
     */
    private void setObjectsForCalc() {

        List list = new ArrayList();

        int retrn = this.app.retrn;
        String qtype = this.app.qtype;
        String dct1 = this.app.getQualifiedTable("FENNELIN81");

        try {
            String sql = "SELECT * FROM " + dct1 + " WHERE OOPTYP=? AND OOPNUM=" + this.app.retrn + " AND OOPUSE='C' ORDER BY OOPSEQ";
            PreparedStatement stmt = this.app.conn.prepareStatement(sql);
            stmt.setString(1, this.app.qtype);
            ResultSet rs = stmt.executeQuery();

            FENNELIN81 dct81 = null;
            while(rs.next()) {
                dct81 = new FENNELIN81();
                dct81.OOPSEQ = rs.getInt(3);
                dct81.OOPNAM = rs.getString(4);
                list.add(dct81);
            }
            rs.close();
            stmt.close();

        } catch (SQLException sqle) {
            this.log.error(sqle.getMessage(), sqle);
        }

        this.objectsForCalc = (FENNELIN81[]) list.toArray(new FENNELIN81[0]);
    }

    /**
     * Loads condition rows from FENNELIN95 by column position; SQL errors are logged and the rows
     * read so far are kept.
     */
    private void setCalcCon() {

        List list = new ArrayList();

        int retrn = this.app.retrn;
        String qtype = this.app.qtype;
        String dct1 = this.app.getQualifiedTable("FENNELIN95");

        try {
            String sql = "SELECT * FROM " + dct1 + " WHERE RETRN=" + retrn + " AND QTYPE=? ORDER BY PROFL,RETRN,SEQNO, SEQ1, SEQ2";
            PreparedStatement stmt = this.app.conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs = stmt.executeQuery();

            while(rs.next()) {
                CalcCon cond = new CalcCon();
                cond.SEQNO = rs.getInt(3);
                cond.SEQ1 = rs.getInt(4);
                cond.SEQ2 = rs.getInt(5);
                cond.CFLD = MrcUtil.checkNull(rs.getString(6));
                cond.REL2 = MrcUtil.checkNull(rs.getString(7));
                cond.VALUE2 = MrcUtil.checkNull(rs.getString(8));
                cond.ANDOR2 = MrcUtil.checkNull(rs.getString(9));
                cond.STRG2 = MrcUtil.checkNull(rs.getString(10));
                cond.OBSEQ2 = rs.getInt(13);
                // A condition with an object sequence gets a generated call text as its branch
                // value.
                if(cond.OBSEQ2 > 0) {
                    cond.STRG2 = callObjectsFromCalc(cond.OBSEQ2);
                    cond.isObjCalc = true;
                }
                list.add(cond);
            }
            rs.close();
            stmt.close();

        } catch (SQLException sqle) {
            this.log.error(sqle.getMessage(), sqle);
        }
        if (list.size() > 0) {
            this.log.info(" Loaded " + list.size() + " calc conditions.");
        }
        this.conditions = (CalcCon[]) list.toArray(new CalcCon[0]);

    }

    /**
     * One condition row: SEQNO ties it to a Calc, SEQ1 picks its branch group, SEQ2 orders it
     * within the group.
     */
    static class CalcCon {

        int SEQNO;
        int SEQ1;
        int SEQ2;
        String CFLD;
        String REL2;
        String VALUE2;
        String ANDOR2;
        String STRG2;

        int OBSEQ2;
        boolean isObjCalc;
    
        @Override
        public String toString() {
            String s = "  SEQNO=" + SEQNO
                    + "  SEQ1=" + SEQ1
                    + "  SEQ2=" + SEQ2
                    + "  CFLD=" + CFLD;
            return s;
        }
    }

    // replaces field names in the expression by row getters
    private String replaceByGetter( String calcExpr, List list, boolean castToLong, String calcName, Calc calc ) {
        
        // longest field names first
        Collections.sort(list,
            new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    MrcField mf1 = (MrcField) o1;
                    MrcField mf2 = (MrcField ) o2;
                    return mf2.FIELD.length() - mf1.FIELD.length();
                }
            }
        );

        MrcField mf = null;
        for(int i = 0; i < list.size(); i++){
            mf = (MrcField) list.get(i);
            // An expression that is itself only a calc name is left unchanged.
            if(this.isCalc(calcExpr.trim())) {
                continue;
            }
            if (calcExpr.indexOf(mf.FIELD) < 0) continue;
            if(calc.STRING.indexOf("&") < 0){
            }

            String nname = "row." + Util.field_oGetter(mf.FIELD) + ".doubleValue()";
            if(mf.FLDDC.trim().length() == 0) { // alpha
                nname = "util.checkVal(row." + Util.field_oGetter(mf.FIELD) + ")";
            }
            if(this.isCalc(mf.FIELD)) continue;
            // The leading spaces let varReplace match a name at the very start of the expression.
            String fldname   = " " + mf.FIELD;
            String newname      = " " + nname;
            String fld1 = " " + calcExpr;
            calcExpr = MrcUtilComm.varReplace(fld1, fldname, newname);
        }

        calcExpr = replaceForDate(calcExpr, list, calcName);
        return calcExpr;
    }

    /**
     * Only when no getter was inserted: if the calc is itself an L-type field, the expression is
     * wrapped in Utils.parseToDate.
     */
    private String replaceForDate(String fld, List list, String calcName){
        if(fld.indexOf("row.") >= 0) return fld;  //already done by field rule.

        MrcField mf = null;
        for(int i = 0; i < list.size(); i++){
            mf = (MrcField)list.get(i);
            if(calcName.equals(mf.FIELD) && mf.FLDTP.equals("L")) {
                String fld1 = fld.trim();
                fld = "Utils.parseToDate(" + fld1 + ",\"" + calcName + "\", appfields)";
                break;
            }
        }
        return fld;
    }


    /**
     * Gives the left-hand side: "CALCULA01 = " for L-type calc fields and numeric calcs,
     * "CALCULA01 = \"\" + " for alpha calcs so the value becomes a string, and "" for external
     * object calcs.
     */
    private String calcEq(List list, String calcName, Calc calc){
        String calcEq = calcName + " = ";

        for(int i = 0; i < list.size(); i++){
            MrcField mf = (MrcField) list.get(i);
             if ( mf.FLDTP.equals("L") && ( calcName.equals(mf.FIELD) ) ) {
                return calcEq;
            }
        }
        if(calc.isAlpha) {
            calcEq = calcName + " = \"\" + ";
        }
        if(calc.isExtObjCalc){
            calcEq  = "";   // returnString  will have this
        }
        return calcEq;
    }

    /**
     * Each CALCULA occurrence is taken as a 10-character calc name, so at least 10 characters must
     * follow it. It is expanded through getACalc, stripped of its quotes and trailing comma, and
     * put in parentheses. Each field name is then prefixed with T plus its two-digit file number.
     */
    private String addFileNumber( String fld, Field[] fields  ) {
        String current = fld;
        int entry = maxInCase;
        boolean isLoop612 = true;
        for(int pos = current.indexOf("CALCULA"); pos >= 0; pos = current.indexOf("CALCULA")){
            // maxInCase is reset when the outermost call ends, so at most about 100 expansions
            // happen for each outermost call.
            if(maxInCase++ > 100){
                break;
            }
            String cal = current.substring(pos, pos + 10);
            String flds = this.getACalc(cal, isLoop612);
            // An expansion that still contains the calc name would loop forever, so the loop stops
            // here.
            if (flds.indexOf(cal) >= 0){
                break;
            }
            int pos1 = flds.lastIndexOf(",");
            if(pos1 > 0){
                flds = flds.substring(0, pos1);
            }
            if(flds.startsWith("\"") && flds.endsWith("\"")) {
                flds = flds.substring(1, flds.length() - 1);
            }
            flds = "(" + flds + ")";
            current = replace2(current, cal, flds);
        }

        // For FILEn 3 the prefix is T03, for 12 it is T12. Expanded calcs already carry prefixes,
        // so "T01.QTY" first becomes "T01.T01.QTY" and the next line collapses it back.
        for(int i = 0; i < fields.length; i++) {
            String txx      = (fields[i].FILEn < 10? "T0" : "T");
            String newname  = txx + fields[i].FILEn + "." + fields[i].FIELD.trim();
            current = replace2(current, fields[i].FIELD, newname);
            current = current.replace(txx + fields[i].FILEn + "." + newname, newname);
        }

        // entry is 0 only in the outermost call, so nested calls leave the counter running.
        if (entry == 0) maxInCase = 0;
        return current.trim();
    }

    /**
     * Replaces find only where it stands as a whole token: the next character must be a delimiter
     * and the one before must be a delimiter, "(" or the start. A space is appended so a match at
     * the end counts. replace2("AMT+AMTX","AMT","T01.AMT") gives "T01.AMT+AMTX " with the trailing
     * space kept.
     */
    public static String replace2(final String output, final String find, final String replace) {
        String output1 = output + " ";
        StringBuffer outputBuffer = new StringBuffer(output1);
        int fldLen = output1.length();
        final int findLength = find.length();
        replace.length();
        int start = output1.indexOf(find, 0);
        while (start >= 0) {
            final int starte = start + findLength;
            if (fldLen > starte) {
                final String lastc = outputBuffer.substring(starte, starte + 1);
                if (!delil.contains(lastc)) {
                    start = outputBuffer.toString().indexOf(find, start + 1);
                    continue;
                }
            }
            if (start > 0) {
                final String firstc = outputBuffer.substring(start - 1, start);
                if (!delil.contains(firstc) && !firstc.equals("(")) {
                    start = outputBuffer.toString().indexOf(find, start + 1);
                    continue;
                }
            }
            outputBuffer.replace(start, starte, replace);
            // The search resumes 6 characters past the start of the replacement, not past its end.
            start = outputBuffer.toString().indexOf(find, start + 6);
        }
        return outputBuffer.toString();
    }

    /**
     * True for any 10-character text containing CALCULA, or for an exact loaded calc name.
     */
    private boolean isCalc(String fld) {

        if(fld == null) return false;
        if (fld != null && fld.length() == 10) {
            if (fld.indexOf("CALCULA") >= 0) return true;
        }

        boolean isCalc = false;
        for (int i=0; i < this.calcs.length; i++) {
            if (fld.equals(this.calcs[i].CALC)) {
                isCalc = true;
                break;
            }
        }
        return isCalc;
    }

    /**
     * True when a field of the same name is flagged isSimpleCalc.
     */
    private boolean isDBCalc(String CALC) {

        if(CALC == null) return false;

        boolean isDBCalc = false;
        for (int i=0; i < this.fields.length; i++) {
            String fld = this.fields[i].FIELD;
            if (fld.equals(CALC) && this.fields[i].isSimpleCalc) {
                isDBCalc = true;
                break;
            }
        }
        return isDBCalc;
    }


    /**
     * Joins, with "--", the STRINGs that contain "&" of every calc that is not a DB calc. Each
     * field referenced there as &FIELD is listed, along with its _C and _P forms when those are
     * referenced too. Fields compared inside util.comp calls in expr0 are also listed, so a field
     * can appear twice.
     */
    public List<AppField> fieldNamesUsedInCalcs(String expr0) {
        
        String allExpr = "";
        for(Calc calc : calcs){
            String expr = calc.STRING == null? "" : calc.STRING;

            if(expr.indexOf("&") >= 0 && !isDBCalc(calc.CALC)){
                allExpr += "--" + expr;
            }
        }
        String fld;
        String fld_en;
        AppField appfld;
        List<AppField> names = new ArrayList<AppField>();
        for(int i=0; i < fields.length; i++) {
            fld = fields[i].FIELD;
            
            if(allExpr.indexOf("&" + fld ) >= 0) { 
                fld_en = Util.encodeForAccessor(fld);
                appfld = new AppField();
                appfld.setName(fld);
                appfld.setName_en(fld_en);
                names.add(appfld);

                if(allExpr.indexOf("&" + fld  + "_C" ) >= 0) {
                    appfld = new AppField();
                    appfld.setName(fld + "_C");
                    appfld.setName_en(fld_en + "_C");
                    names.add(appfld);
                }
                if(allExpr.indexOf("&" + fld  + "_P" ) >= 0) {
                    appfld = new AppField();
                    appfld.setName(fld + "_P");
                    appfld.setName_en(fld_en + "_P");
                    names.add(appfld);
                }
            }

            // fields compared in the conditions of the given expression
            if( expr0.indexOf("util.comp(row.get"+ fld +"_o()") >= 0 || expr0.indexOf(",row.get"+ fld +"_o())") >= 0 ) {
                fld_en = Util.encodeForAccessor(fld);
                appfld = new AppField();
                appfld.setName(fld);
                appfld.setName_en(fld_en);
                names.add(appfld);
            }
        }

        return names;
    }
}
