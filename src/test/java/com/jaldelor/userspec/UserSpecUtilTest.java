/*
 * Checks that UserSpecUtil.orderFields returns all three fields sorted by seq: CUSNO at 0 first,
 * then the two fields at 1 in their input order, CUSNM before CITY.
 */
package com.jaldelor.userspec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The columns of a saved application view are put in their sequence order, also when two columns share a number.
 */
class UserSpecUtilTest {

    @Test
    void columnsSharingASequenceNumberAreAllOrdered() {
        List<UserSpecField> fields = List.of(field("CUSNM", 1), field("CUSNO", 0), field("CITY", 1));
        // assertTimeoutPreemptively aborts the call after five seconds, so an ordering that never
        // returns fails the test instead of blocking the run.
        List<UserSpecField> ordered = assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> UserSpecUtil.orderFields(fields));
        assertEquals(List.of("CUSNO", "CUSNM", "CITY"),
                ordered.stream().map(UserSpecField::getFieldName).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    private static UserSpecField field(String name, long seq) {
        JSONObject obj = new JSONObject();
        obj.put("fieldName", name);
        obj.put("seq", seq);
        return new UserSpecField(obj);
    }
}
