/*
 * Represents a calculated element as a list of CalcCondition objects plus an expression; it parses
 * the list from a condition string and serializes it back to one. setCalcElement tries the period
 * keywords first, then CalcElement2's special forms, and only then splits the string on ",," and
 * ";". When a date range type is set, it takes the place of the whole condition string in both
 * string getters.
 */
package com.jaldelor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalcElement implements Serializable {
	private static final Logger log = LogManager.getLogger(CalcElement.class);

    public List<CalcCondition> conditions;   // Field ; relation ; value ; and/or ; type, ,,
    public String calcExpr;
    public String rawExpr;
    
    private String COND_SEP = ",,";
    
    private String dateRangeCalcType;
    
    public String getConditionsString() {
    	if (dateRangeCalcType != null) {
    		return dateRangeCalcType;
    	}
    	
    	// Joins the conditions with ",," between them, so two conditions give
    	// "a;=;1;and;0,,b;>;2;or;0". An empty list gives an empty string.
    	String str = "";
    	String comma = "";
    	for(int i=0, n=conditions.size(); i<n; i++) {
    		CalcCondition cond = conditions.get(i);
    		str += comma + cond.conditionString();
    		comma = COND_SEP;
    	}
    	return str;
    }
    
    public String getConditionsStringRaw() {
    	if (dateRangeCalcType != null) {
    		return dateRangeCalcType;
    	}
    	
    	String str = "";
    	String comma = "";
    	for(int i=0, n=conditions.size(); i<n; i++) {
    		CalcCondition cond = conditions.get(i);
    		str += comma + cond.conditionStringRaw();
    		comma = COND_SEP;
    	}
    	return str;
    }
    
    
    /**
     * A blank condStr sets only the expression and leaves the conditions as they were. Parsed
     * conditions are appended to the existing list rather than replacing it. Each condition needs
     * five ';'-separated parts, and a fifth part that is not an integer is logged and leaves type
     * at 0.
     */
    public void setCalcElement(String condStr, String calcExpr) {
    	this.calcExpr = calcExpr;
    	if (condStr==null || condStr.trim().length()==0) return;
    	if (Objects.equals(condStr, "CURRENT PERIOD") || Objects.equals(condStr, "PRIOR PERIOD")) {
    		CalcElementPeriod cep = new CalcElementPeriod();
    		List<CalcCondition> specialConditions = cep.specialConditions(condStr, calcExpr);
    		this.conditions = specialConditions;
    		this.calcExpr = cep.getCalcExpr();
    		this.dateRangeCalcType = condStr;
    		return;
    	}
    	
    	CalcElement2 ce = new CalcElement2();
    	List<CalcCondition> specialConditions = ce.specialConditions(condStr, calcExpr);
    	// Only a non-empty result from CalcElement2 replaces the conditions and the expression;
    	// otherwise the plain split below runs.
    	if (specialConditions.size()>0) {
    		this.conditions = specialConditions;
    		this.calcExpr = ce.getCalcExpr();
    		return;
    	}
    	
    	String[] conditions = condStr.split(COND_SEP); // two commas
    	for (int i=0; i<conditions.length; i++) {
    		String cond = conditions[i];
    		String[] parts = cond.split(";");
    		CalcCondition calcCond = new CalcCondition();
    		calcCond.fieldName = parts[0];
    		calcCond.relation = parts[1];
    		calcCond.value = parts[2];
    		calcCond.andOr = parts[3];
    		int type = 0;
    		try {
    			type = Integer.parseInt(parts[4]);
    		} catch(Exception e) {
    			log.error("Incorrect data type in condition string: " + parts[4]);
    		}
    		calcCond.type = type;
    		this.conditions.add(calcCond);
    	}
    }
    
    public CalcElement() {
    	this.calcExpr = null;
    	this.conditions = new ArrayList();
    }
    
    public String printStr() {
    	return getConditionsString() + ", expr=" + getCalcExpr();
    }

	/**
	 * Returns "xxx" when no expression is set, and the trimmed expression otherwise.
	 */
	public String getCalcExpr() {
		String expr = calcExpr;
		expr = expr==null? "xxx" : expr.trim();
		return expr;
	}

	public void setCalcExpr(String calcExpr) {
		this.calcExpr = calcExpr;
	}
	
	public String getDateRangeCalcType() {
		return dateRangeCalcType;
	}

	/**
	 * Keeps only the matching prefix, so "YTD_X" is stored as "YTD". Input that matches none of
	 * the four prefixes leaves the field unchanged, and a null argument throws
	 * NullPointerException.
	 */
	public void setDateRangeCalcType(String dateRangeCalcType) {
		String type = dateRangeCalcType;
		if (type.startsWith("YTD")) {
			this.dateRangeCalcType = "YTD";
		} else if (type.startsWith("MTD")) {
			this.dateRangeCalcType = "MTD";
		}
		if (type.startsWith("LASTXDAYS")) {
			this.dateRangeCalcType = "LASTXDAYS";
		}
		if (type.startsWith("LASTXMONTHS")) {
			this.dateRangeCalcType = "LASTXMONTHS";
		}
		
	}
	
	/**
	 * Stores the type exactly as given, without the prefix normalization done by
	 * setDateRangeCalcType.
	 */
	public void setDateRangeCalcType2(String type) {
			this.dateRangeCalcType = type;
		
	}
	
	public String getRawExpr() {
		return rawExpr;
	}

	public void setRawExpr(String rawExpr) {
		this.rawExpr = rawExpr;
	}

}
