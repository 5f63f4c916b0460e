/*
 * Loads OGUI001CDB2os400, or OGUI001Coracle when isM_PowerUser is set and isBEDRunRemote is not,
 * then runs it on the caller's array with the stored request. If loading fails, the error is
 * logged and the array is left unchanged.
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

import mrc.common.MrcUtilComm;

public class OGUI001C
{
    private HttpServletRequest req;
	private String objprx ="GARTANIA.extobj2.OGUI001C";

    public OGUI001C(HttpServletRequest req) {
        this.req = req;
    }

	public void edit(String[] str, Connection conn,String loc) 
	{
		String objName = objprx+"DB2os400";
		if(MrcUtilComm.isM_PowerUser&&!MrcUtilComm.isBEDRunRemote )objName = objprx+"oracle";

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
