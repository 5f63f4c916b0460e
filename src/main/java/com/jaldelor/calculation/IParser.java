/*
 * Contract for turning calc expression text into generated code, from a raw string or a Calc with
 * its fields.
 */
package com.jaldelor.calculation;

import java.util.List;

import mrc.calcparser.Calc;

public interface IParser {

    public String parse(String s, boolean isAlpha);
    public String parse(Calc calc, List fields);

}
