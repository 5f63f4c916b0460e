/*
 * Package-private holder whose two mutable fields are read and set directly by code in the same
 * package.
 */
package GARTANIA.js.painter;

/**
 * FldData stores the name and description of one application field.
 */

class FldData {

    String fldName;
    String fldDesc;

    /**
     * A field known by name only has an empty description.
     */
    FldData(String name) {
	// Delegates to the two-argument constructor.
	this(name, "");
    }

    FldData(String name, String desc) {
	fldName = name;
	fldDesc = desc;
    }
}
