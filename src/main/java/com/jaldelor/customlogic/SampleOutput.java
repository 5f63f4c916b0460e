/*
 * A BusinessRules subclass shaped like generated output. The constructor turns the first three
 * arguments into two BigDecimal values and a string. execute compares them, runs a lookup keyed by
 * parm1 and writes all three values back into args. Callers must pass an args array with at least
 * three elements, because execute assigns args[0] to args[2].
 */
package com.jaldelor.customlogic;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.logicalruntime.BusinessRules;
import com.jaldelor.maintainer.PageAttrMnt;
import com.jaldelor.model.FieldRet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.List;

public class SampleOutput extends BusinessRules {
	BigDecimal parm1;
	BigDecimal parm2;
	String parm3;

	public SampleOutput(
			HttpServletRequest request,
			HttpServletResponse response,
			PageAttrMnt attrmnt,
			ServletContext context,
			String library,
			String[] args) {

		// If checkParm returns a non-numeric string, the BigDecimal constructor throws
		// NumberFormatException.
		parm1 = new BigDecimal(checkParm(args, 0, "0"));
		parm2 = new BigDecimal(checkParm(args, 1, "0"));
		parm3 = checkParm(args, 2, "");

	}

	public void execute(String[] args) {
		CalcUtil util = new CalcUtil();

		if (util.comp(parm1, "GT", parm2) || util.comp(parm2, "LT", parm1)) {
			parm3 = "This is the error!";
		}

		String action6Url = "HEADER.I00070s";
		String additionalParms6 = "?";
		String data6 = "&CUSNO=" + parm1;

		// With parm1 equal to 100100, the lookup URL becomes "HEADER.I00070s?&CUSNO=100100".
		action6Url += additionalParms6 + data6;

		List<FieldRet> action6Records = getLookupResultSet(action6Url);

		for (FieldRet row6 : action6Records) {

			if (util.comp(row6.getNumFieldValue("CUSNO"), "NE", 100100.0)) {

			}

		}

		// action 6 execution code ends here

		String[] objArgs5 = new String[1];
		// object info ends here

		// assign value to args
		args[0] = parm1.toString();
		// Writes the values back into the caller's array, so the caller sees any change to parm3.
		// An array shorter than three throws ArrayIndexOutOfBoundsException.
		args[1] = parm2.toString();
		args[2] = parm3;

	}

}
