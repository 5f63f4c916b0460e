/*
 * Checks that template names entered for a schedule entry have a matching template file on disk.
 * run reads the mode from params[1] and names from params[6] through params[9], tests each
 * non-blank one with checkTpl in that order, and reports through params[0]: the first missing name
 * writes an error and stops, otherwise params[0] becomes a single space, which trims to empty so
 * the edit in OM43004JW2 sees no error.
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.sql.Connection;

import mrc.common.MrcUtilComm;

public class OM43004Joracle extends AbstractExtobj
{
	@Override
	public void run(String[] params, Connection conn, String loc, HttpServletRequest req)
	{
		String mod  = params[1];
		String tpl1 = params[4];
		String tpl2 = params[5];
		String tpl3 = params[6];
		String tpl4 = params[7];
		String tpl5 = params[8];
		String tpl6 = params[9];

		// params needs at least ten elements, and elements 6 to 9 must be non-null since each is
		// trimmed; a blank name is skipped rather than checked.
		if( tpl3.trim().length()!=0 && ! checkTpl(mod, tpl3))
		{
			params[0] = "Invalid template name entered:"+tpl3;
			return;
		}

		if( tpl4.trim().length()!=0 && ! checkTpl(mod, tpl4))
		{
			params[0] = "Invalid template name entered:"+tpl4;
			return;
		}
		if( tpl5.trim().length()!=0 && ! checkTpl(mod, tpl5))
		{
			params[0] = "Invalid template name entered:"+tpl5;
			return;
		}
		if( tpl6.trim().length()!=0 && ! checkTpl(mod, tpl6))
		{
			params[0] = "Invalid template name entered:"+tpl6;
			return;
		}

		params[0] = " ";
	}

	public static boolean checkTpl(String mod, String tpl)
	{
		String conf_loc=MrcUtilComm.getMrc_tpl_location();

		String  tpldir="";
		if( mod.equals("G") || mod.equals("I"))
		{
			tpldir="retrieval";
		}
		else if( mod.equals("R") )
		{
			tpldir = "report";
		}
		else if( mod.equals("S") )
		{
			tpldir = "summary";
		}
		else if( mod.equals("M") )
		{
			tpldir = "maintainer";
		}


		String sep=File.separator;
		String tplfile = conf_loc+sep+tpldir+sep+tpl+".tpl";
		boolean exist = new File(tplfile).exists();
		if(exist) return exist;

		// fall back to a FreeMarker template
		tplfile = conf_loc+sep+tpldir+sep+tpl+".ftl";
		exist = new File(tplfile).exists();
		return exist;
	}

	public static void main(String[] args)
	{
		System.out.println("b="+checkTpl("G", "SVLINQJ111.tpl"));

	}
}
