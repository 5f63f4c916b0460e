/*
 * Wraps two expression parsers: text formulas go to ParserBasic, while a Calc object is rendered
 * by MrcCalcParser and then unwrapped from its quotes.
 */
package com.jaldelor.calculation;

import java.util.List;

import mrc.calcparser.Calc;
import mrc.calcparser.IMrcCalcParser;
import mrc.calcparser.MrcCalcParser;

public class ParserRPG implements IParser {
	ParserBasic parserBasic = new ParserBasic();

	@Override
	public String parse(String calcExpr, boolean calcAlpha) {
		return parserBasic.parse(calcExpr, calcAlpha);
	}

	@Override
	public String parse(Calc calc, List fields) {
		IMrcCalcParser mcv = new MrcCalcParser(calc, fields);
		String s = mcv.getExpr(true);
		int pos = s.indexOf("callUserMethod");
		// A quoted result that mentions callUserMethod loses its first and last characters, so
		// "x.callUserMethod()" with its surrounding quotes becomes x.callUserMethod().
		if (pos > 0 && s.startsWith("\"")) {
			s = s.substring(1, s.trim().length() - 1);
		}
		return s;
	}

	public String toString() {
		return "ParserRPG";
	}

}
