package mrc.calcparser;

/**
 * MRC calculation parse interface.
 */
public interface IMrcCalcParser {
    /**
	 * Validate the expression.
	 * @return message:CTL042/CTL040/CTL041 or null if no error
	 * or error message
	 */
	public String validate();

	/**
	 * Get java expression.
	 * @return expression
	 */
	public String getExpr();
	
    /**
     * parse expr
     */
	public String getExpr(boolean full);
}
