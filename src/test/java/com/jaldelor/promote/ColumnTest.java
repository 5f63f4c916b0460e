/*
 * Checks the column definitions that data import uses to create and alter tables.
 */
package com.jaldelor.promote;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Data import creates and alters tables from the column definitions of a data file. */
class ColumnTest {

    @Test
    void characterTypesAreDeclaredWithTheirLength() {
        // Character types take the length in parentheses, and the type's case is kept as given.
        assertEquals("NAME VARCHAR(30)", new Column("NAME", "VARCHAR", 30, 0).getColumnSQL());
        assertEquals("CODE char(2)", new Column("CODE", "char", 2, 0).getColumnSQL());
    }

    @Test
    void decimalTypesAreDeclaredWithPrecisionAndScale() {
        // Decimal types take precision and scale, here 11 and 2.
        assertEquals("AMOUNT DECIMAL(11,2)", new Column("AMOUNT", "DECIMAL", 11, 2).getColumnSQL());
    }

    @Test
    void otherTypesAndUnknownPrecisionGetNoSize() {
        // Integer and timestamp types ignore their sizes, and a NUMBER with precision 0 gets no
        // size at all.
        assertEquals("QTY INTEGER", new Column("QTY", "INTEGER", 10, 0).getColumnSQL());
        assertEquals("CREATED TIMESTAMP", new Column("CREATED", "TIMESTAMP", 26, 6).getColumnSQL());
        assertEquals("N NUMBER", new Column("N", "NUMBER", 0, 0).getColumnSQL());
    }

    @Test
    void descriptionIsNotPartOfTheDefinition() {
        Column fromDatabase = new Column("NAME", "VARCHAR", 30, 0);
        Column fromFile = new Column("NAME", "VARCHAR", 30, 0);
        fromFile.setDescription("Customer name");
        // Equality leaves out the description but compares the length, so 30 and 40 differ.
        assertEquals(fromDatabase, fromFile);
        assertNotEquals(fromDatabase, new Column("NAME", "VARCHAR", 40, 0));
    }
}
