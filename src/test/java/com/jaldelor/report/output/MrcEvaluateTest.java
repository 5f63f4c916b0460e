/*
 * Evaluates abs() over a nested argument: (1+2)*3 is 9, 9-20 is -11 and abs gives 11, while the
 * trailing +1 must apply after abs, giving 12, which proves abs took the whole parenthesised
 * argument and no more.
 */
package com.jaldelor.report.output;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Total calculations: abs() around a sub-expression with its own parentheses. */
class MrcEvaluateTest {

    @Test
    void absAroundNestedParenthesesTakesTheWholeArgument() {
        assertEquals(11.0, new MrcEvaluate().eval("abs(((1+2)*3)-20)"), 1e-9);
        assertEquals(12.0, new MrcEvaluate().eval("abs(((1+2)*3)-20)+1"), 1e-9);
    }
}
