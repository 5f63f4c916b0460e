package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

import mrc.common.MrcUtilComm;

/**
 * Template names validation: check if you have enter a non-existant template
 * name.
 */
public class OM43004JW2 
{
	private HttpServletRequest req;

	private AbstractExtobj objbed = new OM43004JDB2os400();
	private AbstractExtobj objMpower = new OM43004Joracle();

	public OM43004JW2(HttpServletRequest req)
	{
		this.req = req;
	}

	/**
	 * Edit entered BED / Mpower criteria.
	 *
	 * @param params : Object parameters from variqous schedule tables.
	 *        p0 of params : to set error message here!
	 * @param conn: DB delegate connection.
	 * @param loc: ignore
	 */
	public void edit(String[] params, Connection conn, String loc)
	{
		// The BED check runs for non-M_Power users, and for M_Power users only when BED runs
		// remote.
		boolean runBed = !MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote;
		if(runBed)
		{
			objbed.run(params, conn, "dummy", this.req);
		}

		String bedMsg = runBed ? params[0] : null;

		// This check always runs last and writes params[0]; when it finds no error, a message the
		// BED check set is kept.
		objMpower.run(params, conn, "dummy", this.req);
		if((params[0]==null || params[0].trim().length()==0) && bedMsg!=null && bedMsg.trim().length()>0)params[0] = bedMsg;
	}

	public static void main(String[] args)
	{
	}
}
