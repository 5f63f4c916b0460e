/*
 * Runs the same template-name check as OM43004Joracle as a standalone class outside
 * AbstractExtobj, taking only the params array. run takes the mode from params[1] and names from
 * params[6] to params[9], stops at the first non-blank name with no template file and writes the
 * error to params[0], or else writes a single space there.
 */
package GARTANIA.extobj2;

import java.io.File;

import mrc.common.MrcUtilComm;

public class OM43004JoracleW2 
{
	public void run(String[] params)
	{
		String mod  = params[1];
		String tpl1 = params[4];
		String tpl2 = params[5];
		String tpl3 = params[6];
		String tpl4 = params[7];
		String tpl5 = params[8];
		String tpl6 = params[9];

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
		// The .tpl file is preferred; the .ftl name is tried only when it is absent.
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
