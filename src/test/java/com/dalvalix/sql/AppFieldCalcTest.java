package com.dalvalix.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A calculated field built from other calculated fields, day-of-year date layouts, and a field's search
 * condition.
 */
class AppFieldCalcTest {

    private static AppField calc(String name, String expr, List<AppField> fields) {
        AppField fld = new AppField();
        fld.name = name;
        fld.isSimpleCalc = true;
        fld.calcCaseExpr = expr;
        fld.appFields = fields;
        fields.add(fld);
        return fld;
    }

    @Test
    void calcUsingTwoOtherCalcsKeepsBothExpressions() {
        List<AppField> fields = new ArrayList<>();
        AppField total = calc("TOTAL", "NET + TAX", fields);
        calc("NET", "QTY*PRICE", fields);
        calc("TAX", "QTY*RATE", fields);

        total.checkCalcUsed(null);

        assertTrue(total.calcCaseExpr.contains("QTY*PRICE + QTY*RATE"), total.calcCaseExpr);
    }

    @Test
    void dayOfYearLayoutsTakeTheLastThreeDigits() {
        // YYYYDDD: 2024065 is day 65 of 2024, so month and day come from 2024*1000+65.
        String[] yyyyddd = MrcDateSqlStmt.as400_getDateElmts("F", 15, 0);
        assertTrue(yyyyddd[2].contains("*1000+MOD(F,1000)"), yyyyddd[2]);
        assertTrue(yyyyddd[3].contains("*1000+MOD(F,1000)"), yyyyddd[3]);
        // YYDDD: 24165 is day 165 of 2024; all three day digits are kept.
        String[] yyddd = MrcDateSqlStmt.as400_getDateElmts("F", 14, 0);
        assertTrue(yyddd[2].contains("*1000+MOD(F,1000)"), yyddd[2]);
    }

    @Test
    void aSearchValueIsQuotedUnlessItIsAColumnOfTheApp() {
        AppField fld = new AppField();
        fld.datatype = 1;
        fld.caseSensitive = 1;
        fld.dbType = mrc.common.Platform.MYSQL;

        assertEquals("T01.`NOTE`='Tel. 0123 456'", fld.getValue2ConditionStr("T01", "NOTE", "EQ", "Tel. 0123 456", ""));
        assertEquals("T01.`NOTE`=T02.NOTE", fld.getValue2ConditionStr("T01", "NOTE", "EQ", "T02.NOTE", ""));
    }
}
