/*
 * Parses a Calc by passing its STRING and isAlpha flag to a ParserBasic, ignoring the field list,
 * so the result is the raw expression with "&" markers blanked.
 */
package com.jaldelor.calculation;

import java.util.List;

import mrc.calcparser.Calc;

public class ParserJava implements IParser {

    ParserBasic parserBasic = new ParserBasic();

    public ParserJava() {
    }

    @Override
    public String parse( String s, boolean isAlpha ){
        return parserBasic.parse( s, isAlpha );
    }

    @Override
    public String parse(Calc calc, List fields){
        return parse(calc.STRING, calc.isAlpha);
    }
}
