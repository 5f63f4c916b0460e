package com.fennelin;

import java.io.Serializable;

/**
 * Store information about field characteristics
 * Contains a field definition
 */
public class ColumnAtt implements Serializable{
  public String fldName;
  public  short fldType;   // 1 = character
  public  int length;
  public  int dec;
  public  String desc;
  /**
   * Holds one row's value during copying; the same instance is overwritten for every row.
   */
  public String value;
  public boolean primaryKey;

  public String toString() {
     return " " + fldName + " len="+ length+" dec="+dec+" type="+fldType;
  }
}
