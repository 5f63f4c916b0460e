/*
 * Asks SQLMySQL for a select over MRCDATA.ORDERS in which the boolean array flags TOTAL, the first
 * of three fields, and checks that TOTAL is left out with no stray comma after SELECT.
 */
package rendanix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The select statement of a query on MySQL (driver 7) built by SQLMySQL. */
class SQLMySQLTest {

    @Test
    void aCalculatedFirstFieldLeavesNoCommaAfterSelect() {
        String sql = new SQLMySQL().getSqlStatement(7, null, new String[] {"TOTAL", "CUSNO", "AMOUNT"},
                new String[] {"MRCDATA"}, new String[] {"ORDERS"}, null, new String[] {"CUSNO"}, null,
                new boolean[] {true, false, false}, null, null, null);
        assertEquals("SELECT CUSNO, AMOUNT FROM MRCDATA.ORDERS ORDER BY CUSNO", sql);
    }
}
