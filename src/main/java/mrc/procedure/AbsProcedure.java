/*
 * Defines the two operations every procedure builder must offer, creating a stored procedure for a
 * dictionary object and returning its script, plus a shared helper that turns MRCOBJ03 rows into
 * the parameter clause of a CREATE PROCEDURE statement.
 */
package mrc.procedure;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.MRCOBJ03;

abstract public class AbsProcedure{
	
	
	abstract public String create(String qualifier, String objnam, Connection conn, Connection connLic);
	abstract public String getScript(String qualifier, String objnam, Connection conn);
	
	
	public  String getProcParm(List obj03s) {
		String parmString = "(";
		boolean hasParm = false;
		for (int i=0; i<obj03s.size(); i++){
			MRCOBJ03 obj03 = (MRCOBJ03) obj03s.get(i);
			String lenp = " DEC (" + obj03.OBJLEN +"," + obj03.OBJDEC + ")";
			if (obj03.OBJDEC == null || obj03.OBJDEC.trim().length() == 0) lenp = " CHAR (" + obj03.OBJLEN +")";
			
			String parmName = "P"+(i+1);
			parmString += "INOUT "  + parmName + lenp + "," ;
			hasParm = true;
		}
		// Cuts the trailing comma. For example, rows with length 6 and decimals 0, then length 10
		// and blank decimals, give "(INOUT P1 DEC (6,0),INOUT P2 CHAR (10))". An empty list yields
		// just "(" before the cut, so the result is replaced with a single blank below.
		parmString = parmString.substring(0,parmString.length()-1);
		parmString += ")";
		
		if (!hasParm) parmString = " ";
		return parmString;
	}	
}
