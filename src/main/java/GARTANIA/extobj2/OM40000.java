/*
 * Chooses and runs the user check for str. By default it uses the DB2os400 class. With
 * isBEDRunRemote but not isM_PowerUser it uses ToolBox. With isM_PowerUser it uses the oracle
 * class, switched to ToolBox for either OS/400 access type or to MySQL. The class is loaded by
 * name, and a failure is logged, leaving the array unchanged.
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class OM40000
{
	private String objprx ="GARTANIA.extobj2.OM40000";
    private HttpServletRequest req;

    public OM40000(HttpServletRequest req) {
        this.req = req;
    }

	public void edit(String[] str, Connection conn,String loc)
	{
		HttpSession ses = req.getSession();
		// The session must already hold db-type-of-session as an Integer.
		int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

		// pick the implementation by runtime mode and database type
		String objName = objprx+"DB2os400";
		if(MrcUtilComm.isM_PowerUser) {
			objName = objprx+"oracle";
			if(dbtype==Platform.DB2_OS400_CLIENT_ACCESS)objName = objprx+"ToolBox";
			if(dbtype==Platform.DB2_OS400_LOCAL_ACCESS)objName = objprx+"ToolBox";
			if(dbtype==Platform.MYSQL)objName = objprx+"MySQL";
		} else if (MrcUtilComm.isBEDRunRemote){
			objName = objprx+"ToolBox";
		}

		AbstractExtobj obj = null;
		try
		{
			obj = (AbstractExtobj) Class.forName(objName).newInstance();
		}
		catch(Exception e1)
		{ 
			MrcUtilComm.log(getClass().getName(), e1);
			return ;
		}
		obj.run(str, conn,"dummy",req);
		return;
	}

	public static void main(String[] args)
	{
	}
}
