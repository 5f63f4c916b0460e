/*
 * Keeps a process-wide map from keys to AppModel instances in a synchronized Hashtable.
 */
package com.jaldelor.appmodel;

import java.util.Hashtable;

public final class ModelCache {

	private static final Hashtable<String, AppModel> modelCache = new Hashtable<String, AppModel>();

	public static AppModel getCacheModel(String key) {
		return modelCache.get(key);
	}

	/**
	 * Passing null removes the entry, since Hashtable rejects null values.
	 */
	public static void setCacheModel(String key, AppModel model) {
		if (model == null)
			modelCache.remove(key);
		else
			modelCache.put(key, model);
	}
}
