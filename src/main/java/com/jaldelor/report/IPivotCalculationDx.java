/*
 * Same pivot calculation hook, which also receives the JsonRequest of the analytic call.
 */
package com.jaldelor.report;

import com.jaldelor.analytic.req.JsonRequest;

import java.util.HashMap;

public interface IPivotCalculationDx {
	public HashMap appCalculation( String calcFld, HashMap pivotColRow, String colSelect, JsonRequest request  );
}
