/*
 * Deduplicates strings so that equal values share one instance: intern looks the string up in a
 * bucket chosen by getHash and returns the stored copy, or stores and returns the argument. The
 * BigDecimal overloads first round through CalcUtil using the config's roundDetail, then turn the
 * number into text with BigDecimal.toString and intern that text. counter is static, so every new
 * StringMap resets the one count shared by all instances.
 */
package com.jaldelor.util;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;

public class StringMap {
	private Hashtable <String, Hashtable<String,String>> hashhash = new Hashtable <String, Hashtable<String,String>>();
	public static int counter;
	
	public StringMap() {
		counter =0;
	}
	
	public String intern(String str) {
		if (str == null )
			return null;
		
		Hashtable<String,String>ahash = getHash(str);
		String existing = ahash.get(str);
		if ( existing != null)
			return existing;
		
		ahash.put(str, str);
		// Counts only first-time insertions, because a repeat returns early above.
		counter++;
		return str;
	}
	
	public String intern(BigDecimal value, AppConfigRpt appConfig, List<AppField> appfields, int index) {
		if ( value == null )
			return null;
		
		int appRound = appConfig.roundDetail;
		value = CalcUtil.checkRound2(value, appRound, appfields, index);
		
		String text = "" + value;
		return intern(text);
	}
	
	public String intern(BigDecimal value, AppConfigRpt appConfig, List<AppField> appfields, String fldname) {
		if ( value == null )
			return null;
		
		int appRound = appConfig.roundDetail;
		value = CalcUtil.checkRound(value, appRound, fldname, appfields);
		
		String text = "" + value;
		return intern(text);
	}
	
	public String intern(BigDecimal value) {
		if ( value == null )
			return null;
		
		String text = "" + value;
		return intern(text);
	}

	// strings are bucketed by their first (up to) two trimmed characters
	private synchronized Hashtable<String,String> getHash(String str) {
		// Example: "  ab c" trims to "ab c" and lands in bucket "ab", and "x" lands in bucket "x";
		// a blank string keeps its trimmed, zero-length key.
		String key = str == null ? "": str.trim();
		if ( key.length() >= 2)
			key = key.substring(0,2);
		else if ( key.length() >= 1)
			key = key.substring(0,1);
		
		Hashtable<String,String>ahash = hashhash.get(key);
		// Buckets are created lazily on first use, under this method's lock.
		if ( ahash == null ) {
			ahash = new Hashtable<String,String>();
			hashhash.put(key, ahash);
		}
		return ahash;
	}
	
	public static void main(String[] arg) {
	}
}
