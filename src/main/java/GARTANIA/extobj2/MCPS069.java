/*
 * For two link routines, picks the DB2os400 class, or the oracle class when
 * MrcUtilComm.isM_PowerUser is set, then loads it by name and runs it on the caller's array. edit
 * uses MCPS069 and edit2 uses MCPS070. The request given to the constructor is passed through
 * unchanged. If loading fails, the error is logged and the array is left as it was.
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

import mrc.common.MrcUtilComm;

public class MCPS069 
{

	private String objprx ="GARTANIA.extobj2.";
	private HttpServletRequest req;

    public MCPS069(HttpServletRequest req) {
        this.req = req;
    }
	
	public void edit(String[] str, Connection conn) 
	{
		String objName = objprx+"MCPS069DB2os400";
		if (MrcUtilComm.isM_PowerUser ) objName = objprx+"MCPS069oracle";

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
		// Results come back only through str, so callers read str[3] and str[4] afterwards.
		obj.run(str, conn,"dummy",req);
		return;
	}

	public void edit2(String[] str, Connection conn)
	{
		String objName = objprx+"MCPS070DB2os400";
		if (MrcUtilComm.isM_PowerUser ) objName = objprx+"MCPS070oracle";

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
