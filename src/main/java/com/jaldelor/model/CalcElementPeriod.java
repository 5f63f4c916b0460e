/*
 * Turns a double-comma calculation spec into a fixed date-range filter. The first part is stored
 * for getCalcExpr, which returns null until specialConditions runs. The second part names the date
 * field, which is tested GE the quoted start-date token AND LE the quoted end-date token.
 */
package com.jaldelor.model;

import java.util.ArrayList;
import java.util.List;

public class CalcElementPeriod {
	
	private String calcExpr;
	public static String START_DATE = "start-date";
	public static String END_DATE = "end-date";
	
	public List<CalcCondition> specialConditions(String condStr, String calcExpr) {
		List<CalcCondition> conditions = new ArrayList<CalcCondition>();
		
		condStr = condStr.trim();
		
		// With fewer than two parts, reading parts[1] throws ArrayIndexOutOfBoundsException.
		String[] parts = calcExpr.split(",,");
		
		// 0 is the calc expression, 1 is date field
		this.calcExpr = parts[0];
		
		String startDate = START_DATE;
		
		CalcCondition calcCond = new CalcCondition();
		calcCond.fieldName = parts[1].trim();
		calcCond.relation = "GE";
		calcCond.value = "'"+startDate+"'";
		calcCond.andOr = "AND";
		calcCond.type = 24;
		conditions.add(calcCond);
		
		calcCond = new CalcCondition();
		calcCond.fieldName = parts[1].trim();
		calcCond.relation = "LE";
		calcCond.value = "'"+END_DATE +"'";
		calcCond.andOr = "";
		calcCond.type = 24;
		conditions.add(calcCond);
		
		return conditions;
	}
	
	public String getCalcExpr() {
		return calcExpr;
	}
}
