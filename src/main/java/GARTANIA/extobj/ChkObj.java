/*
 * Checks whether an IBM i object exists and writes the outcome into pm[0]: a space when it is
 * found, "No" when it is not, or error text. A library is looked up as a QSYS object through
 * ObjectDescription. Any other type runs a CHKOBJ command, and the command's run result counts as
 * found.
 */
package GARTANIA.extobj;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDescription;

public class ChkObj {
														       
public static void	 CheckObject( String[] pm) {


// pm[1] holds the object name and pm[2] its type, such as *LIB.
if(pm.length <3)
{
	pm[0] ="need pass 3 elements!";
	return;
}

	 String    objName     = pm[1];
	 String    objType     = pm[2];
	 
	String cmd = "CHKOBJ  OBJ(" + objName.trim() + ") OBJTYPE(" + objType.trim() + ")";

         AS400  as400 = new AS400("localhost");
        CommandCall  command = new CommandCall(as400);
													        try

      {
  boolean found;
  if(objType.equals("*LIB"))
	  found = new ObjectDescription(as400, "QSYS", objName.trim().toUpperCase(), "LIB").exists();
  else
	  found = command.run(cmd);
  if (found != true)
	  pm[0] ="No";
  else
	  pm[0] =" ";
 }


      catch (Exception  e)
   
      {
														 
    pm[0] = "ext obj failed!";
         as400.disconnectService(2);
         System.out.println("Command "
		             + cmd + " failed");
         e.printStackTrace();
      }

      finally

      {
         // The finally block disconnects the service after both success and failure.
         as400.disconnectService(2);
		 as400 = null;									 
      }
	  
}  
}
