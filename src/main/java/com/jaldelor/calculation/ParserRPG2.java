/*
 * Follows the same flow as ParserRPG, except that Calc objects are rendered through
 * MrcCalcParser2; text formulas still go to ParserBasic.
 */
package com.jaldelor.calculation;

import java.util.List;

import mrc.calcparser.Calc;
import mrc.calcparser.IMrcCalcParser;
import mrc.calcparser.MrcCalcParser2;

public class ParserRPG2 implements IParser {
	ParserBasic parserBasic = new ParserBasic();

	@Override
	public String parse(String calcExpr, boolean calcAlpha) {
		return parserBasic.parse(calcExpr, calcAlpha);
	}

	@Override
	public String parse(Calc calc, List fields) {
		IMrcCalcParser mcv = new MrcCalcParser2(calc, fields);
		String s = mcv.getExpr(true);
		int pos = s.indexOf("callUserMethod");
		// The quote pair is stripped only when the output opens with a quote and mentions
		// callUserMethod; the end cut uses the trimmed length.
		if (pos > 0 && s.startsWith("\"")) {
			s = s.substring(1, s.trim().length() - 1);
		}

		return s;
	}

	public String toString() {
		return "ParserRPG2 for web 2.0";
	}

}
