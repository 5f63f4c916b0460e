/*
 * Runs the DB2os400 routine unless isM_PowerUser is set without isBEDRunRemote, then always runs
 * the oracle routine on the same array. A DB2os400 message is kept when the oracle routine leaves
 * str[0] blank.
 */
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
		boolean runBed = !MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote;
		if(runBed)objbed.run(str, conn,"dummy",req);
		String bedMsg = runBed ? str[0] : null;

		objMpower.run(str, conn,"dummy",req);
		// If the oracle result is null or blank but the DB2os400 message is not, the earlier
		// message is restored, so an error from either routine reaches the caller.
		if((str[0]==null || str[0].trim().length()==0) && bedMsg!=null && bedMsg.trim().length()>0)str[0] = bedMsg;
		return;
	}
	public static void main(String[] args)
	{
		
	}
}
