/*
 * Records a last-run update for a library from request parameters. Oversized lib or qtype values
 * end the request silently. The datasource name gets the mrcdb_ prefix, and mnt_type chooses which
 * MrcLastRun.update1 is called.
 */
package GARTANIA;

import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.Util;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcLastRunEmbed extends HttpServlet {
	public static Logger log = LogManager.getLogger(MrcLastRunEmbed.class);
	private static Hashtable table = new Hashtable();
	private static boolean noHeaderFileToUpdate;
	private static int today;

	public void doGet(HttpServletRequest request, HttpServletResponse res) throws ServletException, IOException {
		String lib = Util.getRequestParam(request, "lib", "");
		String qtype = Util.getRequestParam(request, "qtype", "");
		int retrn = Util.getRequestParam(request, "retrn", 0);
		String datasourceType = Util.getRequestParam(request, "datasourceType", "");
		int table_fmt = Util.getRequestParam(request, "table_fmt", 0);
		int mntType = Util.getRequestParam(request, "mnt_type", 0);

		// Both length guards return without writing a response.
		if (lib.length() > 50)
			return;

		if (qtype.length() > 1)
			return;

		// The prefix is always added, so an absent parameter gives "mrcdb_" and "x" gives
		// "mrcdb_x".
		datasourceType = "mrcdb_" + datasourceType;

		// Only the mntType 0 branch passes table_fmt; any other value calls the com.dalvalix
		// variant without it.
		if (mntType == 0)
			MrcLastRun.update1(lib, qtype, retrn, datasourceType, table_fmt);
		else
			com.dalvalix.common.MrcLastRun.update1(lib, qtype, retrn, datasourceType);
	}
}
