/*
 * Checks how XmlDbField translates its XML column type for a database type code, and how
 * XmlSqlBuilder writes Derby ALTER statements for a table whose columns change. A DATE column
 * becomes DATETIME for one code and stays DATE for another, while a CHAR type passes through
 * unchanged.
 */
package com.jaldelor.upddct;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Dictionary updates write each column's XML type into the DDL of the database type. */
class XmlDbFieldTest {

    @Test
    void sqlServerGetsDatetimeForDate() {
        XmlDbField field = new XmlDbField("CRTDATE", "A", "DATE", "NODEFAULT");
        assertEquals("DATETIME", field.getFieldDatatype(3));
        assertEquals("DATE", field.getFieldDatatype(7));
        assertEquals("CHAR(10)", new XmlDbField("NAME", "A", "CHAR(10)", "' '").getFieldDatatype(3));
    }

    /** Derby: a column changed to DECIMAL gets no statement, but the change of the column before it stays. */
    @Test
    void derbyKeepsEarlierColumnChangesWhenAColumnBecomesDecimal() {
        XmlDbTable table = new XmlDbTable("", "CUSTMAST", "U", List.of(new XmlDbField("CUSNAME", "U", "CHAR(40)", "' '"),
                new XmlDbField("CUSBAL", "U", "NUMERIC(11,2)", "0")));
        String ddl = new XmlSqlBuilder(11).alterTableDerby(table, "MRCWORKLIB.", null);
        assertTrue(ddl.contains("ALTER TABLE MRCWORKLIB.CUSTMAST ALTER COLUMN CUSNAME SET DATA TYPE VARCHAR(40)"), ddl);
        // The Derby DDL is one string: CHAR(40) must come out as VARCHAR(40), and no text naming
        // CUSBAL may appear anywhere in it.
        assertFalse(ddl.contains("CUSBAL"), ddl);
    }
}
