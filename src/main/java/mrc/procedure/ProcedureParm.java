/*
 * Holds one parameter's name, length and decimal count as passed to its constructor; the fields
 * are public and can be changed afterwards.
 */
package mrc.procedure;

public class ProcedureParm {
	public String name;
	public int length;
	public int decimal;
	
	public  ProcedureParm(String name, int len, int dec){
		this.name = name;
		this.length = len;
		this.decimal = dec;
	}
}
