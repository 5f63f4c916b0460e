/*
 * Works out which conditional colour styles apply to a report cell. getConditionalStyles tests
 * each condition of every colour condition against the current row or the last row, writes the
 * results as a string such as "true and false or", and passes it to parseConditionString. Each
 * style whose string evaluates true is appended with a trailing semicolon. Numeric fields (type 2)
 * compare as BigDecimal and all others as strings, both through CalcUtil. replaceSpecialChars
 * stands apart and rewrites symbols in a name as letter-underscore pairs.
 */
package com.jaldelor.appmodel;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;

import java.math.BigDecimal;
import java.util.Map;

public class ColorConditionUtil {
	
 	public static String getConditionalStyles(CellFormat format,String levelName,JField field,Map<String, FieldRow> row ) {
		String styles = "";
		for (JColorCondition cc : format.getColorConditions()) {
			String condStr = "";
	 		for (GenericCondition cond : cc.getConditions()) {
	 			boolean trueOrFalse = false;
				if (field.getType()==2) {
	 				BigDecimal val1 = getNumericFieldValue(cond.getFieldLevel(),row,field.getName());
					// A value starting with "&" compares against the same field read at levelName;
					// otherwise the literal is parsed with commas removed, so "1,250.5" becomes
					// 1250.5.
					BigDecimal val2 = cond.value.startsWith("&") ? getNumericFieldValue(levelName,row, field.getName()) : new BigDecimal(cond.value.replace(",",""));
					trueOrFalse  = trueOrFalseRelationNumeric (val1,val2,cond.getRelation());
				} else {
	 				String val1 = getAlphaFieldValue(cond.getFieldLevel(),row,field.getName());
					String val2 = cond.value.startsWith("&") ? getAlphaFieldValue(levelName,row, field.getName()) : cond.value;
					trueOrFalse  = trueOrFalseRelationAlpha (val1,val2,cond.getRelation());
				}
				// Each result is followed by its own and/or word, so true with "and" and then
				// false with "" gives "true and false ", which parses as false.
				condStr +=(condStr.isEmpty() ? "" : " ")+trueOrFalse+" "+cond.getAndor();
	 		}
	 		if (parseConditionString(condStr)) {
	 			styles+=cc.getStyle()+";";
	 		} 
		}
		return styles;
	}
	
	public static boolean trueOrFalseRelationAlpha (String val1, String val2, String relation) {
		CalcUtil calcUtil = new CalcUtil();
		return calcUtil.comp(val1,relation, val2);
	}
	public static boolean trueOrFalseRelationNumeric (BigDecimal val1, BigDecimal val2, String relation) {
		CalcUtil calcUtil = new CalcUtil();
		return calcUtil.comp(val1,relation, val2);
		
	}
 	// Evaluates a string of "true"/"false" terms joined by "and"/"or"
 	public static boolean parseConditionString(String conditionStr){
 		boolean bool1=false,bool2=false;
 			// OR binds looser than AND: the string is split on "or" first, and a part is true only
 			// if every "and" term trims to "true"; "false or true and true" returns true, and an
 			// empty string returns false.
 			String[] orparts = conditionStr.toLowerCase().split("or");
 		for (int i=0;i<orparts.length;i++){
 			String[] andparts = orparts[i].toLowerCase().split("and");
 			for (int j=0;j<andparts.length;j++) {
 				bool2=andparts[j].trim().equals("true");
 				if (!bool2) 
 					break;
 			}
 			bool1=bool2;
 			if (bool1) return bool1;

 		}
 		return bool1;
 	}

	public static BigDecimal getNumericFieldValue(String fieldLevel,Map<String, FieldRow> row, String fieldName) {
		if (fieldName.startsWith("&"))
			fieldName = fieldName.substring(1);
		// The "row" entry is always read first, then replaced by the "lastRow" value when
		// fieldLevel is anything other than "row", so the map needs a "row" entry in every case.
		BigDecimal val = ((FieldRowAbs) row.get("row")).getNumFieldValue(fieldName);
		if (!fieldLevel.equals("row"))
			val = ((FieldRowAbs) row.get("lastRow")).getNumFieldValue(fieldName);
	    return val;
	}
	public static String getAlphaFieldValue(String fieldLevel,Map<String, FieldRow> row, String fieldName) {
		if (fieldName.startsWith("&"))
			 fieldName = fieldName.substring(1);
		String val = ((FieldRowAbs) row.get("row")).getFieldValue(fieldName);
		if (!fieldLevel.equals("row"))
			val = ((FieldRowAbs) row.get("lastRow")).getFieldValue(fieldName);
	    return val;
	}
	
 	public static String replaceSpecialChars(String name) {
 		name = name.replaceAll("#","P_");
 		// "$" uses literal replace because in a regex it would match the end of input; as a whole,
 		// "50% & up" becomes "50C_S_M_S_up".
 		name = name.replace("$","D_");
 		name = name.replaceAll("@","A_");
 		name = name.replaceAll(" ","S_");
 		name = name.replaceAll("&","M_");
 		name = name.replaceAll("%","C_");
		return name;
	}
}
