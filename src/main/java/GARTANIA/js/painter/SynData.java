/*
 * Package-private pair of field names, stored as given without checking that either exists.
 */
package GARTANIA.js.painter;

/**
 * SynData stores one synonym (FENNELIN11): a field and the field it stands for.
 */

class SynData {

    String fldName;
    String fldName1;

    SynData(String name, String name1) {
	fldName = name;
	fldName1 = name1;
    }
}
