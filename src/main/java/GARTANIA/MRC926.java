/*
 * Edits the parameters of an external object attached to an application, for both GET and POST. A
 * request does one of four things: it returns the object's parameters as JSON or table rows
 * (FUNC=parms), saves the form through bzcust and redirects (btn_accept), deletes through bz
 * (FUNC=D), or renders the edit page. Rendering streams MRC926.html in sections split by the
 * BEGIN_PAGET, BEGIN_FILL_TABLE and END_FILL_TABLE markers. It fills placeholders with option
 * lists and repeats one row template per parameter. Standard and audit objects load through bz,
 * customer objects through bzcust, and qtype chooses the return program.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Util;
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
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import mrc.dictionary.MRCEXTOBJ;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class MRC926 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * One instance shared by all requests; it loads the model, standard and audit objects, option
	 * lists and locations, and performs deletes.
	 */
	MRC926bz bz = new MRC926bz();

	/**
	 * Typed as MRC926bz but built as MRC926bzCust; used for saving and for loading customer
	 * objects (objid > 0).
	 */
	MRC926bz bzcust = new MRC926bzCust();

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The checks run in this order: a parms request returns at once, and an accept with a
		// selection redirects. An accept whose save returns "noselection" falls through to the
		// delete check and then re-renders the form.
		String func = request.getParameter("FUNC");
		String btn = request.getParameter("btn_accept");

		// return the object parameters
		if (func != null && func.equals("parms")) {
			ExtObj model = bz.getModelObj(request);
			String parms = getObjParms(request, model);

			PrintWriter writer = response.getWriter();
			writer.println(parms);

			return;
		}
		// accept changes
		if (btn != null && !btn.equals("")) {
			Connection conn = getConn(request, "  ");
			String sel = null;
			try {
				sel = bzcust.addExtObj(request, conn);
			}
			catch (SQLException sqle) {
				sendError(request, response, sqle);
				return;
			}
			finally {
				// The connection is released whether the save succeeds or fails; the finally also
				// runs after the error return.
				disconnect(conn, request);
			}
			// Reaching here, addExtObj returned without an SQLException, and any result other than
			// "noselection" counts as a saved selection.
			if (!sel.equals("noselection")) {
				String caller = request.getParameter("CALLER");
				// Opened from MRC924N, the user goes back to MRC924 with the model's number and
				// type, e.g. OOPNUM 12 and type R give GARTANIA.MRC924?RETRN=12&QTYPE=R.
				if (caller != null && caller.equals("MRC924N")) {
					ExtObj model = bz.getModelObj(request);
					String url = "GARTANIA.MRC924?RETRN=" + model.OOPNUM + "&QTYPE=" + model.OOPTYP;
					response.sendRedirect(response.encodeRedirectURL(url));
					return;

				}
				redirectToI09260s(request, response);
				return;
			}
		}
		if (func != null && func.equals("D")) {

			Connection conn = getConn(request, " ");
			try {
				bz.deleteExtObj(request, conn);
			}
			catch (SQLException sqle) {
				sendError(request, response, sqle);
				return;
			}
			finally {
				disconnect(conn, request);
			}
			redirectToI09260s(request, response);
			return;
		}
		doHTML(request, response, func);
	}

	/**
	 * With json=1 this returns one flat object mapping each OOPPSQ to its description, e.g.
	 * {"1":"Name","2":"Amount"}. Otherwise it returns one table row per parameter, carrying the
	 * sequence and description as data attributes next to an empty select.
	 */
	public String getObjParms(HttpServletRequest request, ExtObj model) {
		ExtObj extObj = null;
		String extObjOptions = "Select a object.";
		String locOptions = "Select a location.";
		Connection conn = getConn(request, " ");
		try {
			int objid = model.objid;
			// objid 0 marks a standard object, read through bz; any other id is a customer object,
			// read through bzcust.
			if (objid == 0) {
				extObj = bz.getExtObj(request, conn);
			}
			else {
				extObj = bzcust.getExtObj(request, conn);
			}

			extObjOptions = bz.getExtObjOption(conn, model.OOPNAM, request);
			String qualifier = Application.getUserLibFileQualifier(request);
			List<MRCEXTOBJ> custObjects = MRCEXTOBJ.allRecords(qualifier, conn);

			String custObjOptions = MRCEXTOBJ.optionList(custObjects,objid);
			// Customer object options are appended after the standard ones in the same dropdown
			// text.
			extObjOptions += custObjOptions;
			String caller = request.getParameter("CALLER");
			// *CALCOBJ is the only location offered when the caller is MRC924N.
			if (caller != null && caller.equals("MRC924N")) {
				locOptions = "<option> *CALCOBJ </option>";
			}
			else {
				locOptions = bz.getLocationOption(request, conn, extObj.OOPLOC);
			}
		}
		catch (SQLException sqle) {
			disconnect(conn, request);
		}
		finally {
			disconnect(conn, request);
		}

		Vector<ExtObjParm> vecParms = extObj.getParms();
		StringBuffer sb = new StringBuffer();
		ExtObjParm[] parms = vecParms.toArray(new ExtObjParm[0]);
		String json = Util.getRequestParam(request, "json", "");
		if (json.equals("1")) {
			sb.append("{");
			for (int j = 0; j < parms.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"" + parms[j].OOPPSQ + "\":\"" + parms[j].OBJPDS + "\"");
			}
			sb.append("}");
		} else {
			for (int j = 0; j < parms.length; j++) {
				sb.append("<tr data-parm=\"" + parms[j].OOPPSQ + "\" data-desc=\"" + parms[j].OBJPDS + "\">" +
						"<td class=\"previous-action-cell\"><select class=\"previous-action-fields\"></select></td>" +
						"<td>" + parms[j].OBJPDS + "</td></tr>\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Reads the template in three passes: header lines are copied until BEGIN_PAGET, the page body
	 * is buffered until BEGIN_FILL_TABLE, and the row template until END_FILL_TABLE. It then fills
	 * the body and one row per parameter, and streams the rest of the template.
	 */
	public void doHTML(HttpServletRequest request, HttpServletResponse response, String func) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		ExtObj model = bz.getModelObj(request);
		String retrnp = ""+model.OOPNUM;
		String qtype = model.OOPTYP;
		int retrn = Integer.parseInt(retrnp);
		String output = "";
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String ARow = "";
		String row = "";
		String userfile_path = null;
		StringBuffer paget = new StringBuffer();
		InputStream is = this.getClass().getResourceAsStream("MRC926.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while (br.ready() && !isPaget) {
			output = br.readLine();
			// A userfile_path line sets the path later passed to insertUserFile and is not echoed;
			// since indexOf must be > 0, a marker at the very start of a line is not recognised.
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
				continue;
			}
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, qtype);
				continue;
			}
			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			out.println(output);
		}
		while (br.ready() && isPaget && !isTableStart) {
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
			// Row template lines are trimmed and joined with newlines, giving the text copied once
			// for each parameter.
			ARow = ARow + output.trim() + "\n";
		}
		StringBuffer allrows = new StringBuffer();
		ExtObj extObj = null;
		String extObjOptions = "Select a object.";
		String locOptions = "Select a location.";
		String auditOptions = "Select an object";
		String xerrors;
		String errors;
		Connection conn = getConn(request, " ");
		int objid = model.objid;
		try {
			// Audit objects always load through bz, even with a non-zero objid; otherwise objid
			// picks bz or bzcust as in getObjParms.
			if (model.isAuditObj()) {
				extObj = bz.getExtObj(request, conn);
			} else if (objid == 0) {
				extObj = bz.getExtObj(request, conn);
			} else {
				extObj = bzcust.getExtObj(request, conn);
			}

			extObjOptions = bz.getExtObjOption(conn, model.OOPNAM, request);
			String qualifier = Application.getUserLibFileQualifier(request);
			List<MRCEXTOBJ> custObjects = MRCEXTOBJ.allRecords(qualifier, conn);
			String custObjOptions = MRCEXTOBJ.optionList(custObjects,objid);
			extObjOptions += custObjOptions;
			String caller = request.getParameter("CALLER");
			if (caller != null && caller.equals("MRC924N")) {
				locOptions = "<option> *CALCOBJ </option>";
			} else {
				locOptions = bz.getLocationOption(request, conn, extObj.OOPLOC);
			}
			// The audit application dropdown is built only for type M; other types keep the
			// placeholder text.
			if (Objects.equals(qtype, "M")) {
				auditOptions = MRC926Audit.auditOptions(conn, extObj, request, qualifier);
			}
		}
		catch (SQLException sqle) {
			// On a database error the message and stack trace are written into the page and
			// rendering stops before any rows are produced.
			disconnect(conn, request);
			out.println("<h3> Error:" + sqle + "</h3>");
			sqle.printStackTrace(out);
			return;
		}
		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		disconnect(conn, request);
		Vector<ExtObjParm> vecParms = extObj.getParms();
		ExtObjParm[] parms = vecParms.toArray(new ExtObjParm[0]);
		String parmlen;
		errors = "";
		xerrors = "";
		for (int j = 0; j < parms.length; j++) {
			// A required parameter whose only option is the empty one cannot be mapped, so the
			// page gets the error text and the "error" flag. The loop continues, and the flag
			// stays set even if later parameters are fine.
			if(parms[j].OBJREQ.equalsIgnoreCase("Yes") && parms[j].fieldOptions.trim().equals("<option></option>")) {
				errors = "This object is not suitable for this application. No field to map to required parameters.";
				xerrors = "error";
			}
			row = ARow;
			String dft = parms[j].OBJDFT;
			// The object default OBJDFT wins; if it is blank the saved OOPDFT is used, e.g. OBJDFT
			// null and OOPDFT " 5 " give "5".
			dft = (dft == null) ? "" : dft.trim();
			if (dft.equals("")) {
				String dftp = parms[j].OOPDFT;
				dftp = (dftp == null) ? "" : dftp.trim();
				dft = dftp;
			}
			// Java escapes in stored defaults, such as \t, become real characters before the
			// default is shown.
			dft = StringEscapeUtils.unescapeJava(dft);
			String fldOptions = parms[j].fieldOptions;
			// With a default, the $SELECTED placeholders become "selected" unless an option is
			// already marked selected. Without a default they are blanked.
			if (!dft.equals("")) {
                if (!fldOptions.contains(" selected ")) {
                    fldOptions = StringUtils.replace(fldOptions, "$SELECTED", "selected");
                }
			} else {
				fldOptions = StringUtils.replace(fldOptions, "$SELECTED", " ");
			}
			parmlen = getLen(parms[j]);
			// customer objects that are not audit objects show the parm message instead of the length
			if(objid > 0 && !model.isAuditObj() && ! extObj.isAuditObj()) {
				parmlen = parms[j].message;
			}
			row = varReplace(row, "F_V_MR_FIELDDROP", fldOptions);
			row = varReplace(row, "F_V_MR_OBJREQ", parms[j].OBJREQ);
			row = varReplace(row, "F_V_MR_OBJPDS", parms[j].OBJPDS);
			row = varReplace(row, "F_V_MR_OBJLEN", parmlen);
			row = varReplace(row, "F_V_MR_OBJDFT", dft);
			// index for map field
			int oneBased = j + 1;
			// Gives two-digit map names, e.g. j=0 yields OOPMAP01 and j=11 yields OOPMAP12;
			// getParmsFromInput relies on these names sorting in field order.
			String paddedIndex = oneBased > 9 ? ""+oneBased : "0"+oneBased;
			row = varReplace(row, "F_MAPINDEX", "OOPMAP" + paddedIndex);
			// row class name
			row = varReplace(row, "class_name", getClassName(j));
			allrows.append(row + "\n");
		}
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		String pt = varReplace(paget.toString(), "F_RETRN", ""+retrn);

		ConditionalNav nav = new ConditionalNav();
		pt = nav.setNavobj(null, request, 4, pt);

		String eo = Util.getRequestParam(request, "eo", "0");
		// eo, func and caller come from the request and are HTML-escaped before insertion into the
		// page.
		pt = varReplace(pt, "F_EO", StringEscapeUtils.escapeHtml(eo));

		pt = varReplace(pt, "F_QTYPE", qtype);
		pt = varReplace(pt, "F_OOPSEQ", ""+model.OOPSEQ);
		// F_OOPSEQ and F_OBSEQ both receive the model's OOPSEQ.
		pt = varReplace(pt, "F_OBSEQ", ""+model.OOPSEQ);
		pt = varReplace(pt, "F_FUNC", StringEscapeUtils.escapeHtml(func));
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		pt = varReplace(pt, "F_DESC", desc);

		pt = varReplace(pt, "F_OBJDROP", extObjOptions);
		pt = varReplace(pt, "F_OBJLOC", locOptions);
		pt = varReplace(pt, "F_Errors", errors );
		pt = varReplace(pt, "F_xErrors", xerrors );
		pt = varReplace(pt, "F_ooplocval", extObj.OOPLOC.trim() );
		pt = varReplace(pt, "F_MNTDROP", auditOptions );

		String caller = request.getParameter("CALLER");
		// A missing CALLER is rendered as "ghost".
		caller = (caller == null) ? "ghost" : caller;
		pt = varReplace(pt, "F_CALLER", StringEscapeUtils.escapeHtml(caller));
		String pgm = getPgm(qtype, "" + retrn, request, func);
		pt = varReplace(pt, "F_pgm", pgm);
		out.println(pt);
		out.println(allrows.toString());
		// Template lines after END_FILL_TABLE go through navigation substitution and user-file
		// insertion before output.
		while (br.ready()) {
			output = br.readLine();
			output = nav.setNavobj(null, request, 4, output);
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			out.println(output);
		}
		is.close();
		br.close();
	}

	/**
	 * Writes the exception and its stack trace into the response body; no error status is set.
	 */
	public void sendError(HttpServletRequest request, HttpServletResponse response, Exception ex) throws IOException {
		PrintWriter out = response.getWriter();
		out.println("<h3> Error:" + ex + "</h3>");
		ex.printStackTrace(out);
	}

	/**
	 * Uses QTYPE and RETRN from the request rather than the model, e.g. QTYPE S and RETRN 7 give
	 * GARTANIA.I09260s?PROGM=GARTANIA.MRC900S&OOPNUM=7&OOPTYP=S&slnk=1.
	 */
	public void redirectToI09260s(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String qtype = request.getParameter("QTYPE");
		String retrnp = request.getParameter("RETRN");
		String url = "GARTANIA.I09260s" + "?PROGM=" + getMRC900x(qtype) + "&OOPNUM=" + retrnp + "&OOPTYP=" + qtype
				+ "&slnk=1";
		url = response.encodeRedirectURL(url);
		response.sendRedirect(url);
	}

	/**
	 * Formats length and decimals for display: blank OBJDEC gives "10", "00" gives "10.0", and
	 * "02" gives "10.02".
	 */
	public String getLen(ExtObjParm parm) {
		String lenchar = "";
		if (parm.OBJDEC.trim().length() == 0)
			lenchar = "" + parm.OBJLEN;
		else if (parm.OBJDEC.equals("00"))
			lenchar = parm.OBJLEN + ".0";
		else
			lenchar = parm.OBJLEN + "." + parm.OBJDEC;
		return lenchar;
	}

	/**
	 * Picks the return target in priority order. An MRC924N caller resumes with the query string
	 * saved in the session, and type G goes to MRC900. FUNC A8 goes straight to the MRC900x
	 * program, and anything else goes to I09260s as in redirectToI09260s.
	 */
	public String getPgm(String qtype, String retrnp, HttpServletRequest request, String func) {
		String url = "";
		String caller = request.getParameter("CALLER");
		if (caller != null && caller.equals("MRC924N")) {
			String queryString = (String) request.getSession().getAttribute("MRC924Nquerystring");
			url = "GARTANIA.MRC924N" + "?CANCEL=Y&" + queryString;
			return url;
		}
		if (qtype.equals("G")) {
			url = "GARTANIA.MRC900" + "?RETRN=" + retrnp + "&QTYPE=G";
			return url;
		}

		if (func != null && func.equals("A8")) {
			url = getMRC900x(qtype) + "?RETRN=" + retrnp + "&QTYPE=" + qtype;
			return url;
		}

		url = "GARTANIA.I09260s" + "?PROGM=" + getMRC900x(qtype) + "&OOPNUM=" + retrnp + "&OOPTYP=" + qtype + "&slnk=1";
		return url;

	}

	public String getMRC900x(String qtype) {
		String pgm = "";
		if (qtype.equals("I") || qtype.equals("G"))
			pgm = "GARTANIA.MRC900";
		else if (qtype.equals("R"))
			pgm = "GARTANIA.MRC900R";
		else if (qtype.equals("S"))
			pgm = "GARTANIA.MRC900S";
		else if (qtype.equals("M"))
			pgm = "GARTANIA.MRC900M";
		return pgm;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly like GET.
		doGet(request, response);
	}
}
