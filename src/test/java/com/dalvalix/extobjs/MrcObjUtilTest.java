package com.dalvalix.extobjs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The sum an external object writes into its first value (MrcObjUtil.sum). */
class MrcObjUtilTest {

    @Test
    void decimalsAddUpToThePlainDecimal() {
        String[] values = {"", "0.1", "0.2"};
        MrcObjUtil.sum(values);
        assertEquals("0.3", values[0]);
        String[] whole = {"", "1", "2"};
        MrcObjUtil.sum(whole);
        assertEquals("3", whole[0]);
    }
}
