/*
 * Orders AppKey objects by getSeqno, returning 1 when the first is larger and -1 otherwise.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.model.AppKey;

import java.util.Comparator;

/**
 * <p>Overview: This class is used to sort AppKey Object List</p>
 *
 */
public class KeySeqComparator implements Comparator{
  public int compare(Object o1, Object o2) {
    AppKey k1 = (AppKey)o1;
    AppKey k2 = (AppKey)o2;
    return (k1.getSeqno() > k2.getSeqno()) ? 1 : -1;
  }
}
