/*
 * Public holder with three public mutable fields assigned in constructor order: name, selection
 * number and value. Nothing validates them.
 */
package GARTANIA.js.painter;

/**
 * SelData stores one annotated record selection of a report (FENNELIN97): the field, the
 * selection's number among the annotated ones (R001, R002, ...) and its VALUE3 annotation.
 */

public class SelData {

    public String fldName;
    public String fldName1;
    public String fldValue;

    public SelData(String name, String selNumber, String value) {
	fldName = name;
	fldName1 = selNumber;
	fldValue = value;
    }
}
