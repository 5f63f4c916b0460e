/*
 * Holds two caches: a static table of result lists keyed by SQL text, created on first use and
 * shared by all callers, and a per-instance table of string values keyed by field name.
 */
package com.jaldelor.report;

import java.util.Hashtable;
import java.util.List;

public class DbDataCache
{
  public DbDataCache()
  {
  }
  public static List<Object> cachedList(String sqlstr)
  {
    if (retrievalSave == null)
      retrievalSave = new Hashtable<String, List<Object>>();
    // Returns null when that query text was never saved.
    return retrievalSave.get(sqlstr);
  }
  public static void saveList(List<Object> list, String sqlstr)
  {
    if (retrievalSave == null)
      retrievalSave = new Hashtable<String, List<Object>>();
    // Hashtable rejects null keys and values with NullPointerException.
    retrievalSave.put(sqlstr, list);
  }
  public String cached(String fldName)
  {
    return cachedTable.get(fldName);
  }
  public void setCache(String fldName, String value)
  {
    cachedTable.put(fldName, value);
  }
  private Hashtable<String,String> cachedTable = new Hashtable<String,String>();
  private static Hashtable<String,List<Object>> retrievalSave;
}
