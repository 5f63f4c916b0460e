/*
 * Checks that JSQLParser.collectFields names each select-list item: a plain column by its own
 * name, and an unaliased calculation by a numbered calc name.
 */
package com.jaldelor.appmodel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.junit.jupiter.api.Test;

/** Fields of a data model read from the select list of its SQL. */
class JSQLParserTest {

    @Test
    void unaliasedCalculationsGetNamesOfTheirOwn() throws Exception {
        Select select = (Select) CCJSqlParserUtil.parse("SELECT O.QTY, O.QTY * O.PRICE, O.PRICE + 1 FROM ORDERS O");
        JSQLParser parser = new JSQLParser();
        List<JField> fields = new ArrayList<JField>();
        // A one-element array, so the count survives from one collectFields call to the next and
        // each calculation gets the next number.
        int[] calcSec = { 0 };
        for (SelectItem item : ((PlainSelect) select.getSelectBody()).getSelectItems()) {
            parser.collectFields(fields, (SelectExpressionItem) item, calcSec);
        }

        assertEquals(3, fields.size());
        // The table qualifier O is dropped from the column's name.
        assertEquals("QTY", fields.get(0).getName());
        // The calculations are numbered in order, with three digits: 001, then 002.
        assertEquals("CALCFIELD001", fields.get(1).getName());
        assertEquals("CALCFIELD002", fields.get(2).getName());
    }
}
