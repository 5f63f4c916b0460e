/*
 * Plain holder for one joined file's record, file name, library and field. The fields are public,
 * so callers may set them directly. FILEn has a getter but no setter and can only be assigned
 * through the field.
 */
package com.jaldelor.sqlexpr;

public class Join {

    public String RECRD;
    public int FILEn;
    public String FILNM;
    public String LIBRA;
    public String FIELD;
    
    public Join() {
    }

    public int getFILEn() {
        return FILEn;
    }

    public String getRECRD() {
        return RECRD;
    }

    public void setRECRD(String RECRD) {
        this.RECRD = RECRD;
    }

    public String getFILNM() {
        return FILNM;
    }

    public void setFILNM(String FILNM) {
        this.FILNM = FILNM;
    }

    public String getLIBRA() {
        return LIBRA;
    }

    public void setLIBRA(String LIBRA) {
        this.LIBRA = LIBRA;
    }

    public String getFIELD() {
        return FIELD;
    }

    public void setFIELD(String FIELD) {
        this.FIELD = FIELD;
    }
}
