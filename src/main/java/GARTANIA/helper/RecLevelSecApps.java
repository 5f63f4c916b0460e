package GARTANIA.helper;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTTPL;

public class RecLevelSecApps
{
	public String secApps(HttpServletRequest req, ServletContext context, int dbtype, String lib, Connection conn)
	{
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);

		List<MRCDCTTPL> list = secAppList(req, context, dbtype, lib, conn);
		int appType = 20;
		List<MRCDCTTPL> secApps = MRCDCTTPL.appsOfType2(list, appType, mpowerRoot, lib);

		String option="";
		for (MRCDCTTPL dct : secApps)
		{
			// For lib APPLIB and report name "CUST  " the value and label start with APPLIB.CUSTs,
			// the label followed by the description; an empty list yields "".
			String app = lib+"."+dct.RPTNAM.trim()+"s";
			option += "<option value=\""+app+"\">"+app+" - "+dct.RETDS+"</option>\n";
		}

		return option;
	}

	public List<MRCDCTTPL> secAppList(HttpServletRequest req, ServletContext context, int dbtype, String lib, Connection conn)
	{
		String qtype = "I";

		MRCDCTTPL dcttpl = new MRCDCTTPL();
		String qli = Application.getUserLibFileQualifier(req);
		String qliapp = Application.getAPPLLIBFileQualifier(req);
		List<MRCDCTTPL> list = dcttpl.appHead(qli, qliapp, qtype, dbtype, conn);

		return list;
	}

	public static void main(String[] args)
	{
	}
}
