/*
 * Hundredths converter that checks input against precision 7 and scale 2.
 */
package com.jaldelor.ext;

public class FieldConvert150to72 extends FieldConvert150toOther {

    public FieldConvert150to72() {
        super(7, 2);
    }

}
