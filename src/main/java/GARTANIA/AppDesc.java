/*
 * Looks up an application's description in the dictionary head table and loads an HTML header
 * chosen by query type, handing both back through the caller's args array. description() opens a
 * connection by data-source name, builds the table qualifier, calls appDesc(), calls appHeader()
 * when args has a fourth slot, and closes the connection in its finally block.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import mrc.common.Platform;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppDesc extends GARTANIABaseServlet {

	private Logger log = LogManager.getLogger(getClass());

	public AppDesc() {
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException {

		int dbtype = getDbtype(req);
		int p_a1 = getAppNumber(req, 0);
		String qtype = getAppQtype(req);

		String func = getRequestParam(req, "func", "");

	}

	/**
	 * Uses args for both input and output: args[0] is the query type, args[1] the return number as
	 * digits, args[2] receives the description and args[3], if present, the header HTML.
	 */
	public void description(int dbtype, String lib, String dsname, String[] args) {

		if (args.length != 0 && args[0] != null) {
			for (int i = 0; i < args.length; i++) {
				String s = args[i];
			}
		} else {
			log.error("Need to pass parameters to me!");
			return;
		}

		String qtype = args[0];
		// A missing or non-numeric args[1] throws here, outside the try block, so the caller gets
		// the exception instead of a log entry.
		int retrn = Integer.parseInt(args[1]);

		String desc = "";
		String qli = lib + ".";

		// Only the Oracle thin platform gets the dbo segment, so library LIB becomes "LIB.dbo."
		// there and "LIB." elsewhere.
		if (dbtype == Platform.ORACLE_THIN)
			qli += "dbo.";

		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(dsname);

			desc = appDesc(qtype, retrn, qli, conn, args);
			args[2] = desc;

			if (args.length >= 4) {
				args[3] = appHeader(qtype);
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public String appDesc(String qtype, int retrn, String qli, Connection conn,
			String[] args) {
		String desc = "app desc";
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		if (head != null)
			desc = head.RETDS;
		return desc;
	}

	/**
	 * Types I, R, S and M pick a prefixed file, for example "R" loads "rheader.html"; any other
	 * type loads "header.html", resolved relative to this class's package.
	 */
	public String appHeader(String qtype) {
		String file_name = "header.html";
		if (qtype.equals("I"))
			file_name = "i" + file_name;
		else if (qtype.equals("R"))
			file_name = "r" + file_name;
		else if (qtype.equals("S"))
			file_name = "s" + file_name;
		else if (qtype.equals("M"))
			file_name = "m" + file_name;

		String result = "";

		try {
			InputStream is = this.getClass().getResourceAsStream(file_name);
			BufferedReader br1 = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while (br1.ready()) {
				line = br1.readLine();
				if (line != null)
					result = result + line;
			}
			br1.close();
			is.close();

		} catch (FileNotFoundException e) {
			log.error("  ", e);
		} catch (IOException e1) {
			log.error("  ", e1);
		}

		return result;
	}

}
