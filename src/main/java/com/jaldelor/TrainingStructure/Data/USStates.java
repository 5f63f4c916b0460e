/*
 * Builds a fixed code-to-name table once, in a static initializer, and exposes it as a public map
 * that callers read directly; there are no methods, so all use is through iteration or lookup by
 * code.
 */
package com.jaldelor.TrainingStructure.Data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * US state codes and names for the generated training data: the key is the two-letter code, the
 * value the full name. Keys keep alphabetical order of the state names, which "stateOrdered"
 * columns follow.
 */
public class USStates {

	/**
	 * LinkedHashMap keeps the put order below, which is what gives callers the
	 * alphabetical-by-name order; a HashMap would scramble any ordered output. The map is not
	 * wrapped, so a put from elsewhere changes it for every reader.
	 */
	public static final Map<String, String> STATE_MAP = new LinkedHashMap<String, String>();
	static {
		// Fifty entries, states only. Putting an existing code again would change its name but
		// keep its first position, so the order is settled by the first put of each code.
		STATE_MAP.put("AL", "Alabama");
		STATE_MAP.put("AK", "Alaska");
		STATE_MAP.put("AZ", "Arizona");
		STATE_MAP.put("AR", "Arkansas");
		STATE_MAP.put("CA", "California");
		STATE_MAP.put("CO", "Colorado");
		STATE_MAP.put("CT", "Connecticut");
		STATE_MAP.put("DE", "Delaware");
		STATE_MAP.put("FL", "Florida");
		STATE_MAP.put("GA", "Georgia");
		STATE_MAP.put("HI", "Hawaii");
		STATE_MAP.put("ID", "Idaho");
		STATE_MAP.put("IL", "Illinois");
		STATE_MAP.put("IN", "Indiana");
		STATE_MAP.put("IA", "Iowa");
		STATE_MAP.put("KS", "Kansas");
		STATE_MAP.put("KY", "Kentucky");
		STATE_MAP.put("LA", "Louisiana");
		STATE_MAP.put("ME", "Maine");
		STATE_MAP.put("MD", "Maryland");
		STATE_MAP.put("MA", "Massachusetts");
		STATE_MAP.put("MI", "Michigan");
		STATE_MAP.put("MN", "Minnesota");
		STATE_MAP.put("MS", "Mississippi");
		STATE_MAP.put("MO", "Missouri");
		STATE_MAP.put("MT", "Montana");
		STATE_MAP.put("NE", "Nebraska");
		STATE_MAP.put("NV", "Nevada");
		STATE_MAP.put("NH", "New Hampshire");
		STATE_MAP.put("NJ", "New Jersey");
		STATE_MAP.put("NM", "New Mexico");
		STATE_MAP.put("NY", "New York");
		STATE_MAP.put("NC", "North Carolina");
		STATE_MAP.put("ND", "North Dakota");
		STATE_MAP.put("OH", "Ohio");
		STATE_MAP.put("OK", "Oklahoma");
		STATE_MAP.put("OR", "Oregon");
		STATE_MAP.put("PA", "Pennsylvania");
		STATE_MAP.put("RI", "Rhode Island");
		STATE_MAP.put("SC", "South Carolina");
		STATE_MAP.put("SD", "South Dakota");
		STATE_MAP.put("TN", "Tennessee");
		STATE_MAP.put("TX", "Texas");
		STATE_MAP.put("UT", "Utah");
		STATE_MAP.put("VT", "Vermont");
		STATE_MAP.put("VA", "Virginia");
		STATE_MAP.put("WA", "Washington");
		STATE_MAP.put("WV", "West Virginia");
		STATE_MAP.put("WI", "Wisconsin");
		STATE_MAP.put("WY", "Wyoming");
	}
}
