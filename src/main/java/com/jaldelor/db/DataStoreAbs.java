/*
 * Defines the one store operation that both backends implement, the mode codes passed to it, and a
 * factory that picks a backend from the mrc_data_store property. A blank value or "mrc" gives the
 * JSON file store, and any value containing "solr" gives the Solr store. Anything else gives null.
 */
package com.jaldelor.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.util.AppRuntimeProperties;

/**
 * Abstract class for 
 * saving and retrieving Analytic request data 
 */
public abstract class DataStoreAbs {
	/**
	 * Mode codes for store(); each backend branches on these values to choose between read, write
	 * and delete.
	 */
	public static int UPDATE = 1, ADD = 2, DELETE = 3, GET_BY_ID = 4, GET_ALL = 5;
	public static String ALL_DOCS = "all-docs";
	 private static Gson gson;
	
	public abstract String store(int updateMode, String key, String jsonStr, String storeName);
	
	public static DataStoreAbs instance() {
		 DataStoreAbs store = null;
        String name = AppRuntimeProperties.getProperty("mrc_data_store");

        if (name == null || name.isEmpty()) {
            name = "mrc";
        }
        name = name.toLowerCase();

        if (name.equals("mrc")) {
            store = new MrcDataStore();
        }else if (name.contains("solr")) {
            store = new MrcSolrStore(name);
        }
        return store;
	}

	/**
	 * Returns the field when it is set; otherwise it builds a pretty-printing Gson, so stored
	 * files come out indented.
	 */
	public static Gson gsonobj() {
        if (gson != null) {
            return gson;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create();
    }
}
