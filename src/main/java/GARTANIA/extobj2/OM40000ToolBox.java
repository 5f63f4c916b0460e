/*
 * Verifies that the user name in str[1] exists on the system by scanning the full user list from
 * the session's AS400 object. It sets str[0] to a blank when the user is found, or to the error
 * message from checkUser otherwise.
 */
package GARTANIA.extobj2;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.User;
import com.ibm.as400.access.UserList;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.Enumeration;

public class OM40000ToolBox extends AbstractExtobj
{
	@Override
	public void run(String[] str, Connection conn,String loc,HttpServletRequest req)
	{
	  String user = str[1];

	  str[0] = " ";
	  String msg = checkUser(user,"dummy",req);
	  if(msg != null)str[0] = msg;
	}
	// Returns null if the user profile exists on the system, otherwise an error message.
	public String checkUser(String user, String pswd, HttpServletRequest req)
	{
		// The message starts as not found and is cleared only on a match, so an empty user list
		// also reports not found.
		String msg = " User "+user+" does not exist in system.";

		try
		{
			AS400 as400 = MrcAS400.instance(req);

			UserList userList = new UserList(as400); 
			Enumeration as400Users = userList.getUsers();

			System.out.println("Validate user: " +user);

			while( as400Users.hasMoreElements() ){
				User u   = (User)as400Users.nextElement();
				String userstr = u.getName();
				System.out.println("User in system: " +userstr+", "+u.getDescription()+
								   ", group profile="+ u.getGroupProfileName());
				// The match ignores case, so testuser matches TESTUSER.
				if(userstr.equalsIgnoreCase(user)){
					msg = null;
					System.out.println("OM40000ToolBox.checkUser():"+userstr+" is found in system.");
					break;
				}
			}
		}catch(Exception exc){
			// Any failure, including one from getting the AS400 object, returns the exception
			// message instead.
			msg = exc.getMessage();
			exc.printStackTrace();
		}

		return msg;
	}
	public static void main(String[] args)
	{
		// Runs a check with no request, so the session lookup throws inside the try and the
		// resulting message is printed.
		OM40000ToolBox obj = new OM40000ToolBox();
		String msg = obj.checkUser("TESTUSER","TESTPSWD",null);
		System.out.println("msg="+msg);
	}
}
