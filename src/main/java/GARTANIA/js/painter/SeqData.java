/*
 * Package-private holder whose fields the constructor sets and callers read directly.
 */
package GARTANIA.js.painter;

/**
 * SeqData stores one sequence field (FENNELIN98) with its sequence number.
 */

class SeqData {

    String fldName;
    String seqNo;

    SeqData(String name, String seq) {
	fldName = name;
	seqNo = seq;
    }
}
