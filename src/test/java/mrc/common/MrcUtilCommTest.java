/*
 * Checks two text helpers of MrcUtilComm against fixed inputs. varReplace must replace each match
 * exactly once, even when the replacement contains the search text. qtpound3 must wrap each
 * pound-sign column name in backquotes as a whole, with or without a table qualifier.
 */
package mrc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The shared text helpers: variable replacement replaces every occurrence once, and pound-sign column names of a
 * statement are quoted whole for the database.
 */
class MrcUtilCommTest {

    @Test
    void everyOccurrenceIsReplacedOnce() {
        assertEquals("ab", MrcUtilComm.varReplace("a,,b,", ",", ""));
        // The replacement contains the search text itself, so output that was scanned again would
        // never stop growing; the preemptive five-second timeout turns such a hang into a failure.
        assertEquals("O''Brien''s", assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> MrcUtilComm.varReplace("O'Brien's", "'", "''")));
    }

    @Test
    void aPoundNameThatStartsAnotherIsQuotedWhole() {
        // ORD# is a prefix of ORD#LN, so each name must be quoted once and whole; trim ignores
        // only the spaces at the ends of the result.
        assertEquals("SELECT T01.`ORD#`, T01.`ORD#LN` FROM ORDERS",
                MrcUtilComm.qtpound3("SELECT T01.ORD#, T01.ORD#LN FROM ORDERS", 7).trim());
        assertEquals("SELECT `ORD#`, `ORD#LN` FROM ORDERS",
                MrcUtilComm.qtpound3("SELECT ORD#, ORD#LN FROM ORDERS", 7).trim());
    }
}
