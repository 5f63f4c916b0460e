/*
 * Field-validation hook that rejects a combination of the two build flags passed in params[1] and
 * params[2]. Errors go back in params[0] as text starting with "999".
 */
package GARTANIA.extobj;

import java.sql.Connection;

public class M01007ExtObj {
	public void edit(String[] params, Connection conn, String loc) {
		if (params == null) return;//to make sure no NullPointerException
		
		if(params.length<3) {
			params[0] = "999 Need to pass 3 parms to ext obj!";
			return;
		}
		String retcs = params[1];		
		String grpcs = params[2];
		
		// The check passes when neither flag is "Y" or "O", or when the flag set to Y/O has the
		// other flag at "N"; for example retcs "Y" with grpcs "N" passes, while retcs "Y" with
		// grpcs "" is rejected.
		if ((retcs.equals("Y") || retcs.equals("O")) && !(grpcs.equals("N"))
				|| ((grpcs.equals("Y") || grpcs.equals("O")) && !(retcs.equals("N")))) {
			params[0] = "999Build C/S Retrieval and Build C/S Graph are mutually exclusive.";
			return;
		}
		
		if (loc.trim().equalsIgnoreCase("FLDVALID")) {
		}
		
		if (loc.trim().equalsIgnoreCase("AFTER_A")) {
		}
		
		if (loc.trim().equalsIgnoreCase("AFTER_U")) {
		}

		
		if (loc.trim().equalsIgnoreCase("AFTER_D")) {
		}
		
		if (loc.trim().equalsIgnoreCase("INIT_A")) {
		}
	}
		
	public static void main(String[] args) {
	}
}
