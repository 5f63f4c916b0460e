/*
 * Loads each field converter by class name through CustomCode.instance and checks both directions.
 * dbValue turns entered text into the stored form, and customNumber turns a stored number back.
 * editInput returns an error text, or null, for a value and a relation such as EQ or RG.
 */
package com.melnevo.mrcextension;

import static org.junit.jupiter.api.Assertions.*;

import com.jaldelor.ext.CustomCode;
import com.jaldelor.ext.FieldConvertAbstract;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

/** The converters as the run time loads them: by class name through CustomCode.instance. */
class FieldConvertersTest {

    @Test
    void jdeDateRoundTripAndRejectsImpossibleDate() {
        FieldConvertAbstract cvt = CustomCode.instance("com.melnevo.mrcextension.JDEDateConvert");
        // Traced from the values: 12/22/98 and 122201 are both day 356 of their year, stored as
        // century digit, two-digit year and day, 0 98 356 and 1 01 356, with the leading zero
        // dropped.
        assertEquals("98356", cvt.dbValue("12/22/98"));
        assertEquals("101356", cvt.dbValue("122201"));
        assertEquals(new BigDecimal("122298"), cvt.customNumber(new BigDecimal("98356")));
        assertEquals("Invalid input: 02/30/09", cvt.editInput("02/30/09", "EQ"));
        assertEquals("First date must be smaller than the second", cvt.editInput("122206 21106", "RG"));
    }

    @Test
    void hundredthsStoredAndScaledBackWithinPrecision() {
        FieldConvertAbstract cvt = CustomCode.instance("com.melnevo.mrcextension.FieldConvert150to82");
        assertEquals("122298", cvt.dbValue("1222.98"));
        assertEquals(new BigDecimal("1222.98"), cvt.customNumber(new BigDecimal(122298)));
        // (8,2) leaves six digits before the point: 3234.55 and 2345.44 pass, while 9129909.58 has
        // seven and is rejected.
        assertNull(cvt.editInput("-3234.55 2345.44", "RG"));
        assertEquals("Enter a number of (8,2) ", cvt.editInput("-9129909.58", "EQ"));
    }

    @Test
    void hundredthsAboveIntRangeStoredWhole() {
        FieldConvertAbstract cvt = CustomCode.instance("com.jaldelor.ext.FieldConvert150to113");
        // 25000000.000 times 100 is 2500000000, above Integer.MAX_VALUE 2147483647, and both
        // converters of this name must still store it whole.
        assertEquals("2500000000", cvt.dbValue("25000000.000"));
        cvt = CustomCode.instance("com.melnevo.mrcextension.FieldConvert150to113");
        assertEquals("2500000000", cvt.dbValue("25000000.000"));
    }

    @Test
    void centuryDateKeepsItsCentury() {
        FieldConvertAbstract cvt = CustomCode.instance("com.jaldelor.ext.CCYYMMDD2YYYYMMDD");
        assertEquals("19981223", cvt.dbValue("12231998"));
        assertEquals(new BigDecimal("19981223"), cvt.customNumber(new BigDecimal("19981223")));
        assertEquals(new BigDecimal("20091228"), cvt.customNumber(new BigDecimal("20091228")));
    }
}
