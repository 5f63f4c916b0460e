/*
 * Maps short relation codes to display text. relationText checks the parallel arrays first, then
 * the period map, and otherwise returns the code unchanged; periodRelDesc reads only the period
 * map.
 */
package com.jaldelor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Relation codes and their descriptions, including the period analysis relations.
 */

public class RelationCode {
	/**
	 * Parallel to relDescCalc: each code's text sits at the same index, so both 24-entry arrays
	 * must change together.
	 */
	public final static String[] relationCalc = {"","EQ","NE","GE","GT","LE","LT","LS","NS","RG","NR","NG",
			"NL","IN","NN","IB","NB","CT","NC","CA","CO","SW","NW","R1"};
	public final static List<String> relationList         = Arrays.asList(relationCalc);
	public final static String[] relDescCalc = {" ","Equal to","Not equal to","Greater than or equal to",
			"Greater than","Less than or equal to","Less than","Is in the list  ", "Not in the list",
			"Is in the range","Not in the range","Not greater than","Not less than ","Is null",
			"Is not null","Is blank","Is not blank","Contains","Does not contain","Contains all","Contains any",
			"Starts with","Does not start with","Secured By"};

	/**
	 * Example: "LS" sits at index 7 and gives "Is in the list  "; "Y1" matches no array entry, so
	 * the map gives "is this (fiscal) year"; unknown "XX" comes back unchanged.
	 */
	public static String relationText(String relCode) {
		String text = relCode;
		for (int i=0; i < relationCalc.length; i++) {
			if (relationCalc[i].equals(relCode)) {
				text = relDescCalc[i];
				break;
			}
		}
		// not a standard relation: try the period relations
		if (Objects.equals(text, relCode)) {
			// A null code also reaches this lookup, since Objects.equals treats two nulls as
			// equal, and null is returned.
			String desc = rlsDesc.get(relCode);
			text = desc == null ? text : desc ;
		}
		return text;
	}
	private static Map<String, String>rlsDesc = new HashMap<>();
	static{
 		rlsDesc.put("P1", "Period Analysis");
		rlsDesc.put("D1", "is today");
		rlsDesc.put("D2", "is yesterday");
		rlsDesc.put("D3", "is in the past x days");
		rlsDesc.put("W1", "is this week");
		rlsDesc.put("W2", "is this week to date");
		rlsDesc.put("W3", "is last week");
		rlsDesc.put("W4", "is last week-to-date");
		rlsDesc.put("M1", "is this month");
		rlsDesc.put("M2", "is this month-to-date");
		rlsDesc.put("M3", "is last month");
		rlsDesc.put("M4", "is last month-to-date");
		rlsDesc.put("M5", "is in the past x months");
		rlsDesc.put("Q1", "is this (fiscal) quarter");
		rlsDesc.put("Q2", "is this (fiscal) quarter-to-date");
		rlsDesc.put("Q3", "is last (fiscal) quarter");
		rlsDesc.put("Q4", "is last (fiscal) quarter-to-date");
		rlsDesc.put("Q5", "is this quarter"); //"calendar"
		rlsDesc.put("Q6", "is this quarter-to-date");
		rlsDesc.put("Q7", "is last quarter");
		rlsDesc.put("Q8", "is last quarter-to-date");
		rlsDesc.put("Y1", "is this (fiscal) year");
		rlsDesc.put("Y2", "is this (fiscal) year-to-date");
		rlsDesc.put("Y3", "is last (fiscal) year");
		rlsDesc.put("Y4", "is last (fiscal) year-to-date");
		rlsDesc.put("Z1", "is this year");//calendar
		rlsDesc.put("Z2", "is this year-to-date");
		rlsDesc.put("Z3", "is last year");
		rlsDesc.put("Z4", "is last year-to-date");
		rlsDesc.put("Y6", "is in the past x years");
	}
 	/**
 	 * Must stay below the static block: static initializers run in textual order, so declared
 	 * earlier this list would copy an empty key set. Its order is HashMap iteration order.
 	 */
 	public static List<String> rlslist = new ArrayList<String>(rlsDesc.keySet());
	/**
	 * Gives null for codes not in the map.
	 */
	public static String periodRelDesc(String rel){
	return rlsDesc.get(rel);
}

	public static void main(String[] args){
		String opt =  RelationCode.relationText("LS");
		System.out.println("rel="+opt);
		System.out.println("list="+rlsDesc);
		System.out.println("Y1="+RelationCode.relationText("Y1"));
	}
}
