/*
 * Checks ParseSqlPstmt on a range (RG) field: the built BETWEEN condition with literals becomes
 * two placeholders, and the bound values come from val_, split at the space given in delimit into
 * O'Brien and Smith.
 */
package com.jaldelor.sqlstmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldelor.model.AppField;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Turning a built where condition into a prepared statement: a range value with a quote is bound
 * as the user typed it, not with the doubled quote of the SQL literal.
 */
class ParseSqlPstmtTest {

    @Test
    void aRangeValueWithAQuoteIsBoundAsTyped() {
        AppField fld = new AppField();
        fld.name = "LSTNAM";
        fld.datatype = 1;
        fld.decimal = "";
        fld.relation = "RG";
        fld.delimit = " ";
        fld.val_ = "O'Brien Smith";
        ParseSqlPstmt psql = new ParseSqlPstmt();
        // One condition string, and a SqlGroup array of the same length whose only slot is null.
        psql.setData(List.of(fld), new String[] {"T01.LSTNAM BETWEEN 'O''Brien' AND 'Smith'"}, new SqlGroup[1]);

        assertEquals("T01.LSTNAM BETWEEN ? AND ?", psql.getWhere().trim());
        assertEquals(Arrays.asList("O'Brien", "Smith"), psql.getValues());
    }
}
