/*
 * Holds a date condition as four strings: a date type, a plus/minus marker, a days/months/years
 * unit and a count. The no-argument constructor assigns nothing, so every field is null until set.
 * numberOf is kept as text and is never parsed here.
 */
package com.jaldelor.customlogic;

public class DateCondition {
	public String dateType;
	public String plusminus;
	public String daysMonthsYears;
	public String numberOf;
	
	public DateCondition() {
		
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getPlusminus() {
		return plusminus;
	}

	public void setPlusminus(String plusminus) {
		this.plusminus = plusminus;
	}

	public String getDaysMonthsYears() {
		return daysMonthsYears;
	}

	public void setDaysMonthsYears(String daysMonthsYears) {
		this.daysMonthsYears = daysMonthsYears;
	}

	public String getNumberOf() {
		return numberOf;
	}

	public void setNumberOf(String numberOf) {
		this.numberOf = numberOf;
	}

}
