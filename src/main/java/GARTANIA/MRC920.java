/*
 * Lists the file definitions of an application, one row per table, each with a select link or an
 * authority message. doGet only redirects to GARTANIA.I00920s, passing QTYPE as CALCULA002 and
 * RETRN as CALCULA001. doHTML renders MRC920.html: header lines (which may set max_rows and
 * skipCheckFileAuth), a placeholder block, a row template filled once per MRC920bz FileDef, and a
 * tail with Previous and Next buttons. maxrows and recpos are kept in fields and set again on each
 * doHTML call.
 */
package GARTANIA;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Set;

import mrc.common.MrcUtilComm;

public class MRC920 extends GARTANIABaseServlet {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Set from the skeleton's max_rows line; it decides whether a Next button is offered.
	 */
	int maxrows;
	/**
	 * Row position, read from the request, adjusted by getRecPos, and advanced once per row
	 * written.
	 */
	int recpos;
	MRC920bz business = new MRC920bz();
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String qtype = getRequestParam(request, "QTYPE", "");
		String retrn = getRequestParam(request, "RETRN", "");
		// For example, QTYPE "R" and RETRN "5" redirect to
		// "GARTANIA.I00920s?CALCULA002=R&CALCULA001=5".
		String url = "GARTANIA.I00920s?CALCULA002=" + qtype + "&CALCULA001="+ retrn;
		response.sendRedirect(url);
	}

	public void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		String qtype = request.getParameter("QTYPE");
		String retrnp = request.getParameter("RETRN");
		// retrn stays 0 when RETRN is missing or empty.
		int retrn = 0;
		if (retrnp != null && retrnp.length() > 0)
			retrn = getInt(retrnp.trim());
		
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		boolean skipCheckFileAuthority = false;
		String output = "";
		String row1 = "";
		String row = "";
		String userfile_path = "";
		InputStream is = this.getClass().getResourceAsStream("MRC920.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();
		
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
				continue;
			}
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, qtype);
				continue;
			}

			if (output.indexOf("max_rows") > 0) {
				maxrows = getValue("max_rows", output, 0);
				continue;
			}
			// Only the value "Y" turns the authority check off; the key's presence alone does not.
			if (output.indexOf("skipCheckFileAuth") > 0) {
				String skip = getStringValue("skipCheckFileAuth", output, "Y");
				if(skip.equals("Y"))
					skipCheckFileAuthority = true;
				continue;
			}
			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			out.println(output);
		}

		while (br.ready()  && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
				continue;
			}
			paget = paget.append(output + "\n");
		}

		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				continue;
			}
			row1 = row1 + output.trim() + "\n";
		}

		recpos = getInt(request.getParameter("recpos"));
		int act = getAct(request);
		// The start position is worked out from the action code, the requested position and
		// maxrows.
		recpos = getRecPos(act, recpos, maxrows);

		StringBuffer allrows = new StringBuffer();
		int in = 0;
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		String recrd = "";
		String filds = "";
		String file = "";
		String lib = "";
		int pagerow = 0;
		boolean nextpage = true;
		boolean prevpage = true;
		
		Connection conn = getConn(request, " ");
		try {
			// Holds the record names already chosen; those rows get no select link.
			Set set = business.getSeletedFile(request, retrn, conn);
			MRC920bz.FileDef[] defs = business.getFileDef(request, retrn, conn);
			
			String select = "";
			for (int i = 0; i < defs.length; i++) {
				recrd =defs[i].RECRD;
				filds =defs[i].FILDS;
				file = defs[i].FILNM;
				lib =  defs[i].LIBRA;				
				String err = "";
				// Power users, or a skeleton with skipCheckFileAuth "Y", skip the check. A
				// non-empty result is the message shown in place of the link.
				if(!MrcUtilComm.isM_PowerUser && !skipCheckFileAuthority)
					err = MRC920bz.callMRC530C(conn, file, lib, user, "*ALL");
				String msg = "";
				if(err.length() != 0)
					msg = err;
				// Three outcomes per row: already selected gives an empty cell, a denied check
				// gives the fields plus a red message, and otherwise there is a link to MRC920C
				// with url-encoded qtype and record.
				if(set.contains(recrd))
					select = "";
				else if(msg.length() != 0)
					select = filds + "<font color=\"red\"><small>" + msg + "</small></font>";
				else{
					select = "<a title=\"Select Table\" class=\"AddIcon\" href=\"GARTANIA.MRC920C?RETRN="+retrn+"&QTYPE="+GARTANIAUtil.encodeForUrl("" + qtype)+"&RECRD=" + GARTANIAUtil.encodeForUrl(recrd) + "\"> </a>";
				}
				row = row1;
				String hideDataViewer = "";
				// Tables whose file name starts with "SFM" get the "hideme" class in F_HIDE.
				if(file.trim().startsWith("SFM")){
					hideDataViewer = "hideme";
				}
				row = varReplace(row, "F_HIDE", hideDataViewer);
				row = varReplace(row, "F_V_MR_FILDS", filds);
				row = varReplace(row, "F_V_NW_FILDS", select);
				row = varReplace(row, "F_V_MR_FILNM", file.trim());
				row = varReplace(row, "F_V_MR_LIBRA", lib.trim());
				
				row = varReplace(row, "F_V_MR_URL_FILNM", GARTANIAUtil.encodeForUrl(file.trim()));
				row = varReplace(row, "F_V_MR_URL_LIBRA", GARTANIAUtil.encodeForUrl(lib.trim()));
				row = varReplace(row, "mrc_URL_DCT", GARTANIAUtil.encodeForUrl(dct));			
				
				row = varReplace(row, "F_RETRN", "" + retrn);
				// qtype is HTML-escaped for page text, while links use its url-encoded form.
				row = varReplace(row, "F_QTYPE", escapeHtml("" + qtype));
				row = varReplace(row, "F_RECRD", "" + recrd);
				row = varReplace(row, "mrc_DCT", dct);
				row = varReplace(row, "F_SELECT", select);
				row = varReplace(row, "class_name", getClassName(in));
				String desc1 = getAppDescription(request); 
				row = varReplace(row, "F_DESC", desc1.trim());
				row = varReplace(row, "F_URL_DESC", GARTANIAUtil.encodeForUrl(desc1.trim()));

				allrows.append(row + "\n");
				// recpos ends one past the last row written and is passed on as F_V_P.
				recpos++;
				in++;
				pagerow = in;
			}
			
			// A short page means the end was reached: for example, with maxrows 10 and 7 rows,
			// Next is hidden.
			if(pagerow < maxrows) nextpage = false;
			String recposs = "" + recpos;
			String pt = varReplace(paget.toString(), "F_V_P", recposs);
			pt = varReplace(pt, "F_RETRN", "" + retrn);
			pt = varReplace(pt, "F_QTYPE", escapeHtml("" + qtype));
			pt = varReplace(pt, "mrc_USER", user);
			
			pt = varReplace(pt, "mrc_URL_DCT", GARTANIAUtil.encodeForUrl(dct));
			pt = varReplace(pt, "mrc_DCT", dct);

			String desc = getAppDescription(request); 
			desc = MrcUtil.desc30(desc);
			pt = varReplace(pt, "F_DESC", desc);

			out.println(pt);
			out.println(allrows.toString());
		} catch (Exception e) {
			out.println("SQL error in doGet():" + e.getMessage());
		}
		finally{
			disconnect(conn, request);
		}

		// Echoes the tail, setting each button's label and then its input type through outSubmit.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			
			if (output.indexOf("F_btn_prev") > 0) {
				if(prevpage)
					output = varReplace(output, "F_btn_pv", "Previous");
				else
					output = varReplace(output, "F_btn_pv", "n");
				
				outSubmit(output, out, nextpage, prevpage, act);
				continue;
			}
			
			if (output.indexOf("F_btn_next") > 0) {
				if(nextpage)
					output = varReplace(output, "F_btn_nv", "Next");
				else
					output = varReplace(output, "F_btn_nv", "n");
				
				outSubmit(output, out, nextpage, prevpage, act);
				continue;
			}
			out.println(output);
		}
		br.close();
		is.close();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities: for example, a<"b> becomes
	 * a&lt;&quot;b&gt;.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Previous is hidden when act is 0 or prevpage is false, and Next is hidden when nextpage is
	 * false. A line without either marker is not printed.
	 */
	public void outSubmit(String output, PrintWriter out, boolean nextpage, boolean prevpage, int act){
		String subp = "submit";
		String subn = "submit";
		if(act == 0)
			subp = "hidden";
		if(!nextpage)
			subn = "hidden";
		if(!prevpage)
			subp = "hidden";
		
		if (output.indexOf("F_btn_prev") > 0) {
			output = varReplace(output, "F_btn_prev", subp);
			out.println(output);
		}
		else if (output.indexOf("F_btn_next") > 0) {
			output = varReplace(output, "F_btn_next", subn);
			out.println(output);
		}
	}
		

	/**
	 * POST also just redirects, because it goes through doGet.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
