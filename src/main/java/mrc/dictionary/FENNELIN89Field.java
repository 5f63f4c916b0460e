/*
 * Pairs a field name with a display flag; the constructor assigns neither.
 */
package mrc.dictionary;

public class FENNELIN89Field {
  public String fldname;
  public boolean isDisplay;

  public FENNELIN89Field(String fldname, boolean isDsp, String formType) {
  }

}
