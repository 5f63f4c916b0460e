/*
 * Hundredths converter that checks input against precision 11 and scale 3.
 */
package com.jaldelor.ext;

public class FieldConvert150to113 extends FieldConvert150toOther {

    public FieldConvert150to113() {
        super(11, 3);
    }

}
