/*
 * Holds one field's summary attributes in package-visible mutable fields that callers set
 * directly, plus a toString that dumps them for tracing.
 */
package GARTANIA;

public class SummaryFields {
    String message;
    boolean hasError = false;
    boolean alpha = false;

    String PROFL = "";

    int RETRN;
    int SEQNO;
    String RECRD;
    String FIELD;
    /**
     * MEMBR starts as "*ALL", while the other strings start null or empty.
     */
    String MEMBR = "*ALL";
    String FLDSUM = "";
    String FDNAME;
    String SPECO = "";
    int LENGTH;
    int DECIMA;
    String LENGTHp;
    String DECIMAp;
    String PTEXT;
    String PACKD;
    String FEDIT = "";

    int FILEn;
    int SCRSQ;
    int order;

    @Override
    public String toString() {
        // A "=" closes each value so trailing blanks show; alpha prints as alphs, and MEMBR,
        // FEDIT, LENGTHp, DECIMAp and order are not printed.
        final String s = "SEQNO=" + SEQNO + "=\n   RETRN=" + RETRN + "=\n   FIELD=" + FIELD + "=\n   RECRD=" + RECRD + "=\n   FLDSUM=" + FLDSUM + "=\n   FDNAME=" + FDNAME + "=\n   SPECO=" + SPECO
                + "=\n   LENGTH=" + LENGTH + "=\n   DECIMA=" + DECIMA + "=\n   PACKD=" + PACKD + "=\n   PTEXT=" + PTEXT + "=\n   FILEn=" + FILEn + "=\n   alphs=" + alpha + "=\n   SCRSQ=" + SCRSQ;
        return s;
    }
}
