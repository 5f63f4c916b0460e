/*
 * Returns the AS400 object cached in the session, creating it on first use according to the
 * session's database type. Local access connects to localhost. Client access uses the host from
 * the session DB properties with the session user's name and password. Any other type yields null
 * and caches nothing, so the next call tries again.
 */
package GARTANIA.extobj2;

import GARTANIA.MRCConnUser;

import com.ibm.as400.access.AS400;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import mrc.common.DBConnProperties;
import mrc.common.Platform;

public class MrcAS400
{
	private MrcAS400(){}

	public static AS400 instance(HttpServletRequest req){
		HttpSession ses = req.getSession();
		AS400 as400 = (AS400)ses.getAttribute("mrc-as400-of-session");
		if( as400 != null ) {return as400;}
		// When nothing is cached, the session must already hold db-type-of-session as an Integer.
		int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		if(dbtype==Platform.DB2_OS400_LOCAL_ACCESS)as400 = new AS400("localhost");
		else if(dbtype==Platform.DB2_OS400_CLIENT_ACCESS){
			MRCConnUser mrcUser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
			DBConnProperties dbprop = (DBConnProperties) ses
					.getAttribute("ses_key_mrc001_dbprop");
			String sys  = dbprop.HostIP;
			String user = mrcUser.getUser();
			String pswd = mrcUser.getPswd();
			as400 = new AS400(sys,user,pswd);
		}
		// The new object is stored so that later calls in the same session reuse it.
		if( as400 != null ) ses.setAttribute("mrc-as400-of-session", as400);
		return as400;
	}	
	public static void main(String[] args )
	{
	}
}
