/*
 * Turns the code in parms[0] into a scope label in parms[1]: blank or 0, 1 and 2 get fixed labels,
 * and anything else gives undefined.
 */
package GARTANIA.extobj;

import java.sql.Connection;

public class I44000 extends MrcObjBase {

	
	
	
	
	public void edit(String[] parms,Connection conn) {
		if ((parms[0].trim().length()==0) || parms[0].equals("0")) {
			parms[1]="everywhere";
		}
		else if (parms[0].equals("1")) {
			parms[1]="tpl/calc";
		}
		else if (parms[0].equals("2")) {
			parms[1]="smartlinks";
		}
		
		else {
			parms[1]="undefined";
		}
		
		
	}



}
