/*
 * Keeps one shared AS400 object for the whole process, created by whichever getAS400Instance
 * overload runs first. Every later call returns that same object and ignores its arguments. All
 * three overloads are synchronized on the class, so concurrent first calls create only one object.
 */
package mrc.common;

import com.ibm.as400.access.AS400;

public class AS400Obj {
	private static AS400 uniqueAS400obj = null;
	private AS400Obj() { 
		
	}
	public static synchronized AS400 getAS400Instance(Application app) {
		if (uniqueAS400obj != null) return uniqueAS400obj;
		String system = "localhost";
		// On the host itself the object targets "localhost" with no credentials. Elsewhere the
		// host, user and password come from the Application, which must have them set.
		if (MrcUtilComm.isRunningOnAS400) {
			uniqueAS400obj = new AS400(system);
		}
		else {
			system = app.getHost();	    	
			uniqueAS400obj = new AS400(system, app.getUser(), app.getPswd());
		}
		
		System.out.println("AS400Obj: Created AS400 object for " + system);
		return uniqueAS400obj;
	}
    public static synchronized AS400 getAS400Instance() {
        if (uniqueAS400obj != null) return uniqueAS400obj;
        String system = "localhost";
        uniqueAS400obj = new AS400(system);
        System.out.println("AS400Obj: Created AS400 object for " + system);
        return uniqueAS400obj;
    }
    public static synchronized AS400 getAS400Instance(String sys, String user, String pswd) {
        if (uniqueAS400obj != null) return uniqueAS400obj;
        uniqueAS400obj = new AS400(sys, user, pswd);
        System.out.println("AS400Obj: Created AS400 object for " + sys);
        return uniqueAS400obj;
    }
}
