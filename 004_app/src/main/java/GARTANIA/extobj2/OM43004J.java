package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

import mrc.common.MrcUtilComm;

public class OM43004J
{
    private HttpServletRequest req;

    private AbstractExtobj objbed     = new OM43004JDB2os400();
    private AbstractExtobj objMpower = new OM43004Joracle();

    public OM43004J(HttpServletRequest req) {
        this.req = req;
    }

	public void edit(String[] str, Connection conn,String loc)
	{
		if(!MrcUtilComm.isM_PowerUser)objbed.run(str, conn,"dummy",req);
		if(MrcUtilComm.isM_PowerUser &&MrcUtilComm.isBEDRunRemote)objbed.run(str, conn,"dummy",req);

		objMpower.run(str, conn,"dummy",req);
		return;
	}
	public static void main(String[] args)
	{
		
	}
}
