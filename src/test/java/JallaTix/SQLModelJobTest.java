/*
 * Feeds one query to replaceKnownSubstitutions and checks that the trailing {{...}} criterion is
 * cut out while the '}}' inside the literal stays.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.jaldelor.appmodel.AppModel;

/**
 * A developer builds an application from his own SQL (REST /{mrclib}/sqlmodel): before the query is checked
 * and run, its conditional criteria {{...}} are taken out. A query whose text holds "}}" before its first "{{"
 * (here in a string literal) is a plain query too.
 */
class SQLModelJobTest {

    @Test
    void aConditionalCriterionAfterALiteralClosingMarkerIsTakenOut() {
        String sql = "select '}}' as BRACES, USERID from MRCSEC1 where 1=1 {{and USERID = 'X'}}";
        // The preemptive timeout ends the call after ten seconds, so a call that never returns
        // fails the test instead of hanging the run.
        String plain = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> new SQLModel().replaceKnownSubstitutions(sql, new AppModel()));
        // The kept text ends with the blank that stood before the criterion.
        assertEquals("select '}}' as BRACES, USERID from MRCSEC1 where 1=1 ", plain);
    }
}
