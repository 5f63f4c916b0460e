/*
 * Creates IBM Toolbox AS400 objects for a host; when os.name contains "400" after its first
 * character, the host becomes localhost and no user or password is set.
 */
package com.jaldelor.util;

import com.ibm.as400.access.AS400;

public class AS400Obj {

	private AS400Obj() {
		
	}
    public static AS400 instance(String sys, String user, String pswd) {

		AS400 as400obj = instance(sys);

		// Example: "OS/400" has "400" at index 3, so this returns before setting any credentials.
		if (java.lang.System.getProperty("os.name").indexOf("400") > 0) {
			return as400obj;
		}

		try {

			as400obj.setUserId(user);
			as400obj.setPassword(pswd);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return as400obj;
	}

	public static AS400 instance(String ip) {

		String system = ip;

		if (java.lang.System.getProperty("os.name").indexOf("400") > 0) {
			system = "localhost";
		}

		return new AS400(system);
	}


    public static void main(String[] args){


		instance("192.168.0.170", "x", "x");
		
	}

}
