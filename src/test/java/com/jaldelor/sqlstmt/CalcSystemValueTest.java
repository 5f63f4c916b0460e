/*
 * Checks that setCalcInSqlMnt replaces the name of a system calculated field in maintenance SQL
 * with its sysval, here a two-decimal field whose value -15.50 must appear with its minus sign and
 * both decimals intact.
 */
package com.jaldelor.sqlstmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvalix.sql.AppField;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * System calculated values put into maintenance SQL: a negative number keeps its sign.
 */
class CalcSystemValueTest {

    @Test
    void aNegativeNumericSystemValueKeepsItsSign() {
        AppField fld = new AppField();
        fld.name = "CALCULA001";
        fld.decimal = "2";
        fld.calcType = "sys";
        fld.sysval = "-15.50";
        assertEquals("SELECT * FROM ORDERS WHERE AMOUNT > -15.50",
                CalcSystemValue.setCalcInSqlMnt(List.of(fld), "SELECT * FROM ORDERS WHERE AMOUNT > CALCULA001"));
    }
}
