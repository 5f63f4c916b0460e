/*
 * Builds a SQL CASE expression from calculation elements. Each element's conditions are joined
 * into one WHEN clause with the element's expression as its THEN, and an unconditional element
 * after the first becomes the ELSE. Condition values are reformatted according to the database and
 * field type, and relation codes map to SQL operators, with caco expanding comma lists into chains
 * of LIKE tests. Finally, bracketed CALCULA references lose their brackets and the remaining
 * brackets are swapped for the configured delimiters.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.http.FormatDate;
import com.jaldelor.model.AppFieldAbs;
import com.jaldelor.model.CalcCondition;
import com.jaldelor.model.CalcElement;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcDataTypes;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalcExprBuilderImpl extends CalcExprBuilder {

  private static final Logger log = LogManager.getLogger(CalcExprBuilderImpl.class);


  public CalcExprBuilderImpl(String leftChar,
                             String rightChar,
                             boolean isCaseSensitive,
                             int caseSensitive,
                             int dbtype,
                             AppFieldAbs appfield) {
    super(leftChar, rightChar, isCaseSensitive, caseSensitive, dbtype, appfield);
  }


  @Override
  public String calcExpr(List calcElements) {
	  
	  if (caseSensitive == 99)
	  {
	  }
	  
    String expr = "";
    String exprLast = "";
		boolean hasCondition = false;
    for (int i = 0, n= calcElements.size(); i < n; i++) {
      CalcElement ele = (CalcElement)calcElements.get(i);

      String exprEle = ele.getCalcExpr();
      // A no-compare element anywhere makes the whole result the constant 0, discarding whatever
      // was built before it.
      if (Objects.equals(exprEle, "no-compare")) {
        return "0";
      }
      List conditions = ele.conditions; //[(condition,andor)*]
      String cond = "";
      String andOr = "";
      for (int j = 0, m=conditions.size(); j < m; j++) {
		  hasCondition = true;
         CalcCondition calcCond = (CalcCondition)conditions.get(j);

        String field = calcCond.fieldName;
        String rls = Utils.getRelationship(calcCond.relation);
        String val = calcCond.value;
        // *BLANK, in any case, becomes an empty SQL string. *NULL, matched case-sensitively, makes
        // the value null and turns = into " is " and any other relation into " is not ".
        if(val.toUpperCase().indexOf("*BLANK") >=0){
          val = "''";
        }else if(val.indexOf("*NULL") >=0){
          val = null;
          if(rls.equals("=")){
            rls = " is ";
          }
          else{
            rls = " is not ";
          }
        }

        int type = calcCond.type;

        // On Oracle, real-date types are wrapped by OracleUtil. Otherwise the value is formatted
        // with the field's date patterns when getAppField finds the field, and is left unchanged
        // when it returns null.
        if (dbtype  == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(type) ) {
          val = OracleUtil.wrapTO_DATE2(val, type, calcCond.relation);
        } else {
          String name = calcCond.name();
          AppFieldAbs fld = appfield.getAppField(name);
          if (fld != null) {
            val = FormatDate.dbPattern(fld.datatype(), val, fld.datefmt(),
                                       fld.dBDatePattern(), fld.dBTimestampPattern(), rls,
                                       " ", fld.dBTimePattern());
          }
        }

        // Default form is the operator followed by the value; with a null value, Java string
        // concatenation gives e.g. " is  null".
        String relVal = rls + " " + val;

        // new relationship`s
        String rel = calcCond.relation;
        // These relation codes replace the operator-plus-value form entirely.
        if (rel.equals("IN")) {
          relVal = "IS NULL";
        } else if (rel.equals("NN")) {
          relVal = "IS NOT NULL";
        } else if (rel.equals("IB")) {
          relVal = "=''";
        } else if (rel.equals("NB")) {
          relVal = "<>''";
        } else if (rel.equals("CA") || rel.equals("CO")) {
          relVal = caco(field, rel, val);
        } else {
          // Surrounding quotes are stripped so the value can sit inside a LIKE pattern, e.g. 'abc'
          // with CT gives LIKE '%abc%'. Relations not listed here keep the default form.
          String val0 = StringUtils.stripStart(val, "'");
          val0 = StringUtils.stripEnd(val0, "'");

          if (rel.equals("CT")) {
            relVal = "LIKE '%"+val0+"%'";
          } else if (rel.equals("NC")) {
            relVal = "NOT LIKE '%"+val0+"%'";
          } else if (rel.equals("NW")) {
            relVal = "NOT LIKE '"+val0+"%'";
          }
        }

        // CA and CO results already contain the field name, so only the connector is put in front.
        if (rel.equals("CA") || rel.equals("CO")) {
          cond = cond + " " + andOr + " " + relVal;
        } else {
          cond = cond + " " + andOr + " " + field + " " + relVal;
        }


        if (dbtype == Platform.ORACLE_THIN && cond.trim().equals("T01.[PROFL] =''")) {
          cond = "T01.[PROFL] =' '";
        }

        // The connector stored on a condition joins it to the next one, so the first condition
        // gets an empty connector and the last condition's connector is never used.
        andOr = calcCond.andOr;
      } //end (for j)

      // A leading & is removed unless it is the whole expression.
      if (exprEle.startsWith("&") && exprEle.length() > 1) {
        exprEle = exprEle.substring(1);
      }

      exprLast = exprEle;
      // Example: an element with condition A and expression X, then an unconditional element with
      // Y, give " WHEN A THEN X" and " ELSE Y END". A conditional last element closes with END
      // itself.
      if (!cond.equals("")) {
        exprEle = " WHEN " + cond + " THEN " + exprEle;
        if ((calcElements.size() - 1) == i) {
          exprEle = exprEle + " END";
        }
      } else {
        // The first element is emitted bare when it has no conditions, so a single unconditional
        // element yields just its expression.
        if (i > 0) {
          exprEle = " ELSE " + exprEle + " END";
        }
      }

			expr = expr + exprEle;
    } //end (for i)
		
		// CASE is prefixed only when some element had a condition; otherwise the WHEN/ELSE pieces
		// stay unwrapped.
		if (hasCondition) {
			//wraps the case condition
			expr = " CASE " + expr;
		}


    String expr0 = expr;
    // Example: [CALCULA001] becomes CALCULA001, so these names are not touched by the delimiter
    // swap below.
    String pat = "\\[(CALCULA\\d{3})\\]";
    Pattern pat1 = Pattern.compile(pat);
    Matcher matcher = pat1.matcher(expr0);
    while (matcher.find()) {
      String C0 = matcher.group(0);
      String C1 = matcher.group(1);
      if (C0 != null && C1 != null) {
        expr0 = StringUtils.replace(expr0, C0, C1);
      }
    }

    // When leftChar is [ the brackets are kept; otherwise every [ and ] is replaced, e.g. with
    // backticks.
    if (!leftChar.equals("[")) {
      expr0 = expr0.replaceAll("\\[", leftChar);
      expr0 = expr0.replaceAll("\\]", rightChar);
    }

    return expr0;
  }

  /**
   * Example: field F, relation CA and value ('a','b') give " (F LIKE '%a%' AND F LIKE '%b%') "; CO
   * joins the same tests with OR.
   */
  String caco(String fld, String rel, String val) {
    String val0 = val.trim();
    val0 = StringUtils.stripStart(val0, "(");
    val0 = StringUtils.stripEnd(val0, ")");

    String relVal = "";
    String andOr = "";
    String[] strs = val0.split(",");
    for (String part: strs) {
      part = part.trim();
      part = StringUtils.stripStart(part, "'");
      part = StringUtils.stripEnd(part, "'");
      relVal = relVal + andOr + fld + " LIKE '%" + part + "%'";
      andOr = (rel.equals("CA") ? " AND " : " OR ");
    }
    relVal = " (" + relVal + ") ";

    return relVal;
  }

}
