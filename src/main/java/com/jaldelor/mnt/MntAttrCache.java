/*
 * Keeps page attribute objects in one static map shared by every caller, keyed by string, with
 * put, get, remove and size operations.
 */
package com.jaldelor.mnt;

import java.util.HashMap;
import java.util.Map;

public class MntAttrCache {
	private static Map<String, PageAttrGrid> cache = new HashMap<String, PageAttrGrid>();

	// true: replaced, false: not replaced
	public static boolean put(String key, PageAttrGrid attrmnt) {
		// Returns true only when the key already held a non-null entry; the new value is stored
		// either way.
		PageAttrGrid attrmnt0 = cache.get(key);
		boolean exist = false;
		if (attrmnt0 != null){
			exist = true;
		}
		cache.put(key, attrmnt);
		return exist;
	}
	
	public static PageAttrGrid get(String key) {
		return cache.get(key);
	}
	
	public static PageAttrGrid remove(String key) {
		return cache.remove(key);
	}
	
	public static int catchSize() {
		return cache.size();
	}
	
}
