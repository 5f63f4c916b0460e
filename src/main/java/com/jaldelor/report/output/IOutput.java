/*
 * Single-method contract that receives a finished output body to write.
 */
package com.jaldelor.report.output;

public interface IOutput {
	public void write(String body);
}
