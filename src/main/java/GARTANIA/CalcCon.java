/*
 * Holds one calculation condition row. The FENNELIN95 constructor copies the key and condition
 * columns and turns null ANDOR2 and STRG2 into empty strings. The error flags, the ds description
 * fields, QTYPE and PROFL are left for other code to set.
 */
package GARTANIA;

import mrc.dictionary.FENNELIN95;

/**
 * One calculation condition row, filled from an FENNELIN95 record.
 */
public class CalcCon
{
   String message;
   public boolean hasError;
   public boolean err1;
   public boolean err2;
   public boolean err3;
   public boolean newRow;
   public boolean newIFELSERow;
   public String PROFL;
   public int RETRN;
   public int SEQNO;
   public int SEQ1;
   public int SEQ2;
   public String CFLD;
   public String REL2;
   public String VALUE2;
   public String ANDOR2;
   public String STRG2;
   public String STRG2ds;
   String PFX2;
   public String QTYPE;
   public int OBSEQ2;
   public String CFLDds;
   public String VALUE2ds;

   public CalcCon() {}

   public CalcCon(FENNELIN95 dct95) {
      RETRN = dct95.RETRN;
      SEQNO = dct95.SEQNO;
      SEQ1 = dct95.SEQ1;
      SEQ2 = dct95.SEQ2;
      CFLD = dct95.CFLD;
      REL2 = dct95.REL2;
      VALUE2 = dct95.VALUE2;
      ANDOR2 = dct95.ANDOR2;
      // Null connectors become empty strings, so later comparisons and concatenation see ""
      // instead of null.
      ANDOR2 = (ANDOR2 == null) ? "" : ANDOR2;
      STRG2 = dct95.STRG2;
      STRG2 = (STRG2 == null) ? "" : STRG2;
      OBSEQ2 = dct95.OBSEQ2;
   }

   @Override
   public String toString() {
      String s = "  SEQNO=" + SEQNO + "\n" +
                 "  SEQ1=" + SEQ1 + "\n" +
                 "  SEQ2=" + SEQ2 + "\n" +
                 "  CFLD=" + CFLD;
      return s;
   }

}
