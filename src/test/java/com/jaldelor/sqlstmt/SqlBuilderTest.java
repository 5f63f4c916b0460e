package com.jaldelor.sqlstmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import mrc.common.Platform;

/**
 * Conditions built from a relation and a value: a date expression stays SQL, other text is a quoted literal.
 */
class SqlBuilderTest {

    private final SqlBuilder sb = SqlBuilderFactory.instance(Platform.MYSQL);

    @Test
    void onlyADateExpressionIsLeftUnquoted() {
        assertEquals("`_SEC_COL_`=(CURRENT_DATE - INTERVAL 30 DAY)", equalTo("(CURRENT_DATE - INTERVAL 30 DAY)"));
        assertEquals("`_SEC_COL_`='(CURRENT_DATE not set)'", equalTo("(CURRENT_DATE not set)"));
    }

    private String equalTo(String value) {
        return sb.conditionsForRcdLvlSec(List.<String[]>of(new String[] {"EQ", value}), 1, true);
    }
}
