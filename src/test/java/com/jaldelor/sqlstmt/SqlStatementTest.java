/*
 * Checks addFetchSizeAll with a limit of 10 on a grouped statement: the whole statement must
 * become a subquery with the rownum test outside, because a WHERE appended after GROUP BY is not
 * valid SQL.
 */
package com.jaldelor.sqlstmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Row limits added to a built statement: on Oracle a grouped query is wrapped, so the rownum
 * condition does not follow GROUP BY.
 */
class SqlStatementTest {

    @Test
    void oracleLimitWrapsAGroupedQuery() {
        String sql = "SELECT T01.CUSNO, SUM(T01.AMOUNT) FROM ORDERS T01 WHERE T01.AMOUNT > 0 GROUP BY T01.CUSNO";
        assertEquals("SELECT * FROM (" + sql + ") WHERE rownum <= 10",
                new SqlStatement(4).addFetchSizeAll(10, sql));
    }
}
