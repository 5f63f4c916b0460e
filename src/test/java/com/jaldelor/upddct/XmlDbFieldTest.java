package com.jaldelor.upddct;

import static org.junit.jupiter.api.Assertions.*;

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
}
