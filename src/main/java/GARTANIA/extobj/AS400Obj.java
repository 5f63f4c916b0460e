/*
 * Creates a single shared AS400 connection to localhost the first time it is asked for, and
 * returns that same object on every later call.
 */
package GARTANIA.extobj;

import com.ibm.as400.access.AS400;

public class AS400Obj {

	private static AS400 as400=null;
	
	private AS400Obj()
	{
	}
	
	public static AS400 getAS400Obj()
	{
		if(as400==null)
			as400=new AS400("localhost");
		
		return as400;
	}
}
