/*
 * Hundredths converter that checks input against precision 8 and scale 2.
 */
package com.jaldelor.ext;

public class FieldConvert150to82 extends FieldConvert150toOther {

    public FieldConvert150to82() {
        super(8, 2);
    }

}
