/*
 * Mutable holder for one report sequence field, with no constructor or accessors, so every field
 * is set and read directly.
 */
package GARTANIA;

/**
 * Class for report sequence fields.
 */

public class SequenceFields {

    String message;
    boolean isSelected;
    boolean isSelf;

    String PROFL;
    int RETRN;
    int SEQNO;
    String FIELD;
    String ASDEC;
    String SUBT;
    String AVG;
    String QTYPE;

    int FLDLN;
    String FLDDC;
    String FLDDS;
    String FLDPK;
    String desc_ASDEC;
    String desc_SUBT;
    String desc_AVG;

    @Override
    public String toString() {
        // The FLDDC label shows the value of FIELD; PROFL, QTYPE, the flags, FLDDS, FLDPK and the
        // desc_ fields are not printed, and each value ends with an asterisk.
        String s = "\tRETRN=" + RETRN + "*\n\tSEQNO=" + SEQNO + "*\n\tFLDLN=" + FLDLN 
		            + "*\n\tFLDDC=" + FIELD
                    + "*\n\tASDEC=" + ASDEC + "*\n\tSUBT=" + SUBT + "*\n\tAVG=" + AVG
                    + "*\n";
        return s;
    }

}
