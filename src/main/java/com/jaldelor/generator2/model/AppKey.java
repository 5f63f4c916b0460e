/*
 * Plain holder filled through setters. The two encoded name forms are computed by Util from name
 * on each call. Type and decimals are read from the field passed to the constructor.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.generator2.Util;

/**
 * Sort key of an application for the generators and previews: name, sequence, ASC/DESC,
 * subtotal and average flags, with the type and decimals of the key's field (the field may be
 * null when the key names no field of the app).
 */
public class AppKey {
    /**
     * Set only by the constructor; getType and getdecimal check it for null before reading it.
     */
    private AppField field;
    private String name;
    private int seqno;
    private String ascDesc;
    private String subTotal;
    private String avg;

    public AppKey(AppField field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Computed on each call, so it reflects any later setName.
     */
    public String getName_fi() {
        return Util.encodeFieldName(name);
    }

    /**
     * Like getName_fi, recomputed from name on every call, here with the HTML encoding.
     */
    public String getName_htm() {
        return Util.encodeFieldForHtm(name);
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getAscDesc() {
        return ascDesc;
    }

    public void setAscDesc(String ascDesc) {
        this.ascDesc = ascDesc;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    /** data type of the key's field, "" without a field */
    public String getType() {
        return field == null ? "" : field.getType();
    }

    /** decimals of the key's field ("  " for none), "" without a field */
    public String getdecimal() {
        return field == null ? "" : field.getDecimal();
    }
}
