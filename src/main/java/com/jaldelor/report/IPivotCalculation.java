/*
 * Hook for application pivot calculations that take and return a HashMap.
 */
package com.jaldelor.report;

import java.util.HashMap;

public interface IPivotCalculation {
	public HashMap appCalculation( String calcFld, HashMap pivotColRow, String colSelect  );
}
