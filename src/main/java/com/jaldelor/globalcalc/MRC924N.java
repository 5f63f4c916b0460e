/*
 * Adds and edits one calculation and its IF/ELSE conditions. doGet picks the mode from btn_ACCEPT,
 * ADDROW, FUNC and recpos: display requests load a blank calculation, a cleared one with blank
 * conditions, the stored one, or rebuild both from the posted form, put them and the field list in
 * the session and render. Accept or recpos=V requests validate with MRC924Nbz.checkForm, save with
 * MRC924Nupd.update, write the dictionary record for an add or update, then redirect or forward.
 * doHTML reads MRC924N.html in three parts and fills condition rows and many single-line markers.
 * The field-list helpers read the Field array from the session, so it must be stored before doHTML
 * runs.
 */
package com.jaldelor.globalcalc;

import GARTANIA.CalcCon;
import GARTANIA.MRCEditCd;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;
import GARTANIA.helper.SqlFunctionList;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.generator2.DateFormat;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.common.Const;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;


public class MRC924N extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Written to FLDCH1 of every dictionary record created or updated here.
	 */
	public static final String EXPR_CALC = "EXPRCALC";
	/**
	 * Screen code passed to GARTANIAUtil.getRelOption when the relation options of a condition row
	 * are built.
	 */
	static final short CALC_SCREEN = 10;


	public MRC924Nbz bz = new MRC924Nbz();
	MRC924Nupd upd = new MRC924Nupd();
	MRC924Lbz lbz = new MRC924Lbz();

	static final String SES_KEY_COND = "session-key-for-condition";
	static final String SES_KEY_CALC = "session-key-for-calc";
	/**
	 * Session key of the Calc being shown or edited.
	 */
	static final String SES_KEY_CALC0 = "Calc";
	/**
	 * Session key of the field list; the list helpers read it through the literal
	 * "session-key-fields", so both spellings must stay equal.
	 */
	static final String SES_KEY_FIELDS = "session-key-fields";
	/**
	 * Session key of the query string of the last display request.
	 */
	static final String KEY_QUERYSTRING = "MRC924Nquerystring";

	public void doGet(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		String name = null;
		Enumeration names = request.getParameterNames();
		boolean hasparm = false;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			String val = request.getParameter(name);
			hasparm = true;
		}
		if (!hasparm)
			return;

		HttpSession ses = request.getSession(true);
		ses.setMaxInactiveInterval(18000);
		String accept = request.getParameter("btn_ACCEPT");
		String addrow = request.getParameter("ADDROW");
		String func = request.getParameter("FUNC");
		String formSubmit = request.getParameter("recpos");
		String table = request.getParameter("table");

		// Only display requests (no accept, recpos missing or L) record their query string, so a
		// submit does not overwrite it.
		if (accept == null && (formSubmit == null || formSubmit != null && formSubmit.equals("L"))) {
			String queryString = request.getQueryString();
			ses.setAttribute(KEY_QUERYSTRING, queryString);
		}

		String errors = " ";
		Connection conn = null;
		CalcCon[] cons = null;
		// The connection is opened before the mode is known; every display branch releases it
		// before rendering.
		conn = getConn(request, errors);
		String qli = Application.getUserLibFileQualifier(request);

		// Decides whether an added calculation is linked through MRCJNGFLDS or FENNELIN03, and
		// which back links the page shows.
		Boolean isJoinTable = MRCJNGTBLS.isPrejoinTable(qli, table, conn);
		MRC924Lbz.Field[] fields = null;
		fields = lbz.getField(request, conn);

		// FUNC=A on a display request: a blank calculation with no conditions, and a field list
		// extended by the calculation itself.
		if (accept == null && addrow == null && func != null
				&& func.equals("A")
				&& (formSubmit == null || (formSubmit != null && formSubmit
						.equals("L")))) {

			Calc calc = bz.getBlankCalc(request, conn);
			ses.setAttribute(SES_KEY_CALC0, calc);

			cons = new CalcCon[0];

			this.disconnect(conn, request);
			int len = fields.length;
			// The copy has one extra slot; e.g. 12 table fields give 13 entries, the last at index
			// 12 being Current Calc.
			MRC924Lbz.Field[] fields2 = new MRC924Lbz.Field[len + 1];

			for (int i = 0; i < fields.length; i++) {
				fields2[i] = fields[i];
			}
			MRC924Lbz.Field curCalc = new MRC924Lbz.Field(len, calc.CALC,
					"Current Calc", " ", " ");
			// getFields appends this type to the CSS class, while getFieldsDateRangeCalc leaves
			// the entry out by its description.
			curCalc.fldType = "cur_calc";
			fields2[len] = curCalc;
			len++;
			fields = fields2;

			ses.setAttribute(SES_KEY_FIELDS, fields);

			doHTML(request, response, calc, cons, errors, isJoinTable);
			return;
		}

		// FUNC AA or AB: the stored calculation with its expression cleared and the blank
		// conditions from getBlankCalcCon1.
		if (accept == null && addrow == null && func != null
				&& (func.equals("AA") || func.equals("AB"))
				&& (formSubmit == null || (formSubmit != null && formSubmit
						.equals("L")))) {

			ses.setAttribute(SES_KEY_FIELDS, fields);
			Calc calc = bz.getCalc(request, conn);
			calc.STRING = "";
			cons = bz.getBlankCalcCon1(request, conn);

			ses.setAttribute(SES_KEY_CALC0, calc);
			ses.setAttribute(SES_KEY_COND, cons);

			this.disconnect(conn, request);
			doHTML(request, response, calc, cons, errors, isJoinTable);
			return;
		}

		// Any other display request without ADDROW shows the stored calculation and its stored
		// conditions.
		if (accept == null && addrow == null
				&& (formSubmit == null || (formSubmit != null && formSubmit
						.equals("L")))) {

			ses.setAttribute(SES_KEY_FIELDS, fields);
			Calc calc = bz.getCalc(request, conn);
			ses.setAttribute(SES_KEY_CALC0, calc);

			cons = bz.getCalcCon(request, conn);

			this.disconnect(conn, request);
			doHTML(request, response, calc, cons, errors, isJoinTable);
			return;
		}

		// ADDROW rebuilds calculation and conditions from the posted form, so the values entered
		// so far survive the added row.
		if (accept == null && addrow != null
				&& (formSubmit == null || (formSubmit != null && formSubmit
						.equals("L")))) {

			ses.setAttribute(SES_KEY_FIELDS, fields);
			Calc calc = bz.getCalcFromForm(request);
			ses.setAttribute(SES_KEY_CALC0, calc);

			cons = bz.getCalcConFromFormEx(request);
			this.disconnect(conn, request);
			doHTML(request, response, calc, cons, errors, isJoinTable);
			return;
		}

		// Only accept or recpos=V go on to validation and saving; every other request returns with
		// no output.
		if (accept != null || (formSubmit != null && formSubmit.equals("V"))) {
		}

		else {
			return;
		}

		// Null means the form is valid; the Calc and conditions used afterwards are the request
		// attributes key_calc and key_calccon.
		errors = bz.checkForm(request, conn);

		Calc calc = (Calc) request.getAttribute("key_calc");
		cons = (CalcCon[]) request.getAttribute("key_calccon");

		// On errors the form is shown again with the messages, and the connection is released
		// after rendering.
		if (errors != null) {
			doHTML(request, response, calc, cons, errors, isJoinTable);
			this.disconnect(conn, request);
			return;
		}

		// With no conditions and FUNC=UB, STRINGds is set to "E" before saving.
		if (cons.length == 0) {
			if (func.equals("UB")) {
				calc.STRINGds = "E";
			}

		}

		// update returns null on success; the dictionary is written only in that case.
		errors = upd.update(request, conn, cons, calc);

		String recrd = calc.PROFL.trim();

		// On add the calculation is linked to the prejoin or to the table record, and a field
		// record with the calculation's attributes is created; FUNC must be present here.
		if (errors == null && func.equals("A")) {
			if (isJoinTable) {
				try {
					MRCJNGFLDS.insertCalc(qli, recrd, calc.CALC, 0, conn);
				} catch (SQLException e) {
					// A failed prejoin insert is only printed; the FENNELIN02 record below is
					// still added.
					e.printStackTrace();
				}
			} else {
				FENNELIN03.addDCT03(qli, calc.PROFL, calc.CALC, conn);
			}
			FENNELIN02 dct02 = new FENNELIN02();
			dct02.FIELD = calc.CALC;
			dct02.FLDDS = calc.FLDDS;
			dct02.FLDLN = calc.FLDLN;
			dct02.FLDDC = calc.FLDDC;
			dct02.EDTCD = calc.EDTCD;
			dct02.FLDPK = "N";
			dct02.FLDCH1 = EXPR_CALC;

			FENNELIN02.addRecord(qli, dct02, conn);

		}

		else if (errors == null && func.equals("U")) {
			// On update only the field record is rewritten, with the same attribute mapping as on
			// add.
			FENNELIN02 dct02 = new FENNELIN02();
			dct02.FIELD = calc.CALC;
			dct02.FLDDS = calc.FLDDS;
			dct02.FLDLN = calc.FLDLN;
			dct02.FLDDC = calc.FLDDC;
			dct02.EDTCD = calc.EDTCD;
			dct02.FLDPK = "N";
			dct02.FLDCH1 = EXPR_CALC;
			FENNELIN02.UpdateRecord(qli, dct02, conn);

		}

		this.disconnect(conn, request);

		if (errors != null) {
			doHTML(request, response, calc, cons, errors, isJoinTable);
			return;
		}

		// A calculation without conditions, except in AA or AB mode, returns to the field list of
		// the table or of the prejoin; otherwise control passes to globalMRC924A.
		if (cons.length == 0 && !func.equals("AA") && !func.equals("AB")) {
			String lib = this.getFenneLin(request);
			String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD="
					+ table + "&filelib=" + lib;
			if (isJoinTable) {
				String jtablee = GARTANIAUtil.encodeForUrl(table);
				url = "prejoinM70023?slnk=1&rls_JNNAME=EQ&val_JNNAME=" + jtablee;
			}
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}
		String pgm = "globalMRC924A";
		this.gotoServlet(pgm, request, response);
	}

	public void doHTML(HttpServletRequest request, HttpServletResponse response,
			Calc calc, CalcCon[] cons, String errors, Boolean isJoinTable)
			throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String table = request.getParameter("table");
		String func = request.getParameter("FUNC");
		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		String seqnop = request.getParameter("SEQNO");
		int seqno;
		// SEQNO comes from the parameter, else from the request attribute; with neither, parseInt
		// receives null and throws NumberFormatException.
		if (seqnop == null) {
			seqno = Integer.parseInt((String) request.getAttribute("SEQNO"));
		} else {
			seqno = Integer.parseInt(seqnop);
		}
		String seq1p = request.getParameter("SEQ1");
		int seq1;
		// SEQ1 missing or 0 is shown as 1; any other value, e.g. 3, is used as given.
		if (seq1p == null || seq1p.equals("0")) {
			seq1 = 1;
		} else {
			seq1 = Integer.parseInt(seq1p);
		}
		String addrow = request.getParameter("ADDROW");
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String ARow = "";
		String row = "";
		String userfile_path = null;
		StringBuffer paget = new StringBuffer();
		String screen = "sum";
		// Only "other" ever reaches F_SCREEN.
		screen = "other";
		InputStream is = this.getClass().getResourceAsStream("MRC924N.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// Same three reading steps as the list page: direct output until BEGIN_PAGET, header until
		// BEGIN_FILL_TABLE, row pattern until END_FILL_TABLE.
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
				continue;
			}
			if (output.indexOf("user_file") > 0) {
				this.insertUserFile("user_file", output, out, userfile_path, "");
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
			ARow = ARow + output.trim() + "\n";
		}

		StringBuffer allrows = new StringBuffer();
		CalcCon cond = null;
		String equation = "";

		int i = 0;
		String className = "one";
		boolean hasCondition = false;

		for (int j = 0; j < cons.length; j++) {
			cond = cons[j];
			// A condition gets an editable row when it compares a field, when a row is being added
			// or when it is flagged newIFELSERow. Outside ADDROW a blank-CFLD condition instead
			// supplies STRING, SEQ1 and SEQ2 of the Calc; e.g. with conditions on field A and then
			// a blank one, only A gets a row and the blank one gives the expression.
			if (cond.CFLD.trim().length() != 0 || addrow != null
					|| cond.newIFELSERow) {
				row = ARow;
				row = outCalc(request, row, cond, className, table);
				allrows.append(row + "\n");
				hasCondition = true;

			}

			if (cond.CFLD.trim().length() == 0 && addrow == null) {
				calc.STRING = cond.STRG2;

				calc.SEQ1 = cond.SEQ1;
				calc.SEQ2 = cond.SEQ2;
			}

		}

		// The expression shown is STRING after checkSysValue, which may replace it with a system
		// value name.
		equation = calc.STRING;
		equation = this.checkSysValue(calc);

		i++;
		String pt = this.varReplace(paget.toString(), "F_RETRN", "");

		ConditionalNav nav = new ConditionalNav();
		// Navigation placeholders are filled in the header here and in every remaining template
		// line below.
		pt = nav.setNavobj(null, request, 4, pt);

		pt = this.varReplace(pt, "F_TABLE", StringEscapeUtils.escapeHtml(table));
		pt = this.varReplace(pt, "F_SEQNO", "" + seqno);
		pt = this.varReplace(pt, "F_OBSEQ", "" + calc.OBSEQ);
		pt = this.varReplace(pt, "F_SEQ1", "" + seq1);
		pt = this.varReplace(pt, "F_SCREEN", screen);

		// A null ignore_error is shown as "no".
		String ignore = (calc.ignore_error == null) ? "no" : calc.ignore_error;
		pt = this.varReplace(pt, "F_IGNORE_ERROR", ignore);

		int dbtype = getDbtype(request);
		pt = this.varReplace(pt, "F_DBTYPE", "" + dbtype);
		pt = this.varReplace(pt, "F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = this.varReplace(pt, "mrc_USER", user);
		pt = this.varReplace(pt, "mrc_DCT", dct);

		String caller = request.getParameter("CALLER");
		// topbtn becomes the tail of an href: "href=\"global" + caller + "?table=TTTT" + label.
		// E.g. CALLER=MRC924 gives globalMRC924?table=TTTT with the Work with Calculations label;
		// APPOPT uses XXXX01 in place of the caller, and MRC924A adds &SEQNO. CALLER must be
		// present, and any other value leaves only "href=\"global".
		String btnDesc = "", topbtn = "href=\"global", mid = "?table="
				+ "TTTT";
		if (caller.equals("APPOPT")) {
			btnDesc = "\"><b> Application Options";
			String caller1 = "XXXX01";
			topbtn = topbtn + caller1 + mid + btnDesc;
		} else if (caller.equals("MRC924")) {
			btnDesc = "\"><b> Work with Calculations";
			topbtn = topbtn + caller + mid + btnDesc;
		} else if (caller.equals("MRC924A")) {
			btnDesc = "\"><b> Work with a calculation";
			topbtn = topbtn + caller + mid + "&SEQNO=" + seqno + btnDesc;
		}
		pt = this.varReplace(pt, "F_CALLER", StringEscapeUtils.escapeHtml(caller));
		pt = this.varReplace(pt, "F_TOPBTN", topbtn);

		pt = this.varReplace(pt, "F_FUNC", StringEscapeUtils.escapeHtml(func));
		pt = this.varReplace(pt, "F_Errors", errors);
		pt = this.varReplace(pt, "F_FLDSUM", StringEscapeUtils.escapeHtml(calc.FLDSUM));
		// Join tables get F_VV_CALC empty and F_TT_CALC "none", plain tables the reverse;
		// F_JOINTABLE is y only for join tables.
		if (isJoinTable) {
			pt = this.varReplace(pt, "F_VV_CALC", "");
			pt = this.varReplace(pt, "F_TT_CALC", "none");
			pt = this.varReplace(pt, "F_JOINTABLE", "y");

		} else {
			pt = this.varReplace(pt, "F_VV_CALC", "none");
			pt = this.varReplace(pt, "F_TT_CALC", "");
			pt = this.varReplace(pt, "F_JOINTABLE", "");

		}
		out.println(pt);
		out.println(allrows.toString());

		// Split once, before the remaining lines; it is null unless STRING yields exactly four
		// ",,"-separated parts.
		String dateRangeExpr[] = this.getExpressionArray(calc);
		while (br.ready()) {
			output = br.readLine();

			// Each line gets the navigation replacement first, then the first matching marker
			// below decides how it is filled; a marker at the very start of a line is not
			// recognised because the tests use > 0.
			output = nav.setNavobj(null, request, 4, output);

			if (output.indexOf("user_file") > 0) {
				this.insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			if (output.indexOf("F_V_MR_CALDS") > 0) {
				output = this.varReplace(output, "F_V_MR_CALDS", StringEscapeUtils.escapeHtml(calc.FLDDS));
				output = replaceClassName(output, calc.err1, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_LENGTH") > 0) {
				// An empty FLDLNp is shown as length 1.
				String lenp = calc.FLDLNp.equals("") ? "1" : calc.FLDLNp;
				output = this.varReplace(output, "F_V_MR_LENGTH", lenp);

				output = replaceClassName(output, calc.err2, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_DECIMAL") > 0) {
				// A new calculation (FUNC=A) starts with decimals 00.
				String dc = func.equals("A") ? "00" : calc.FLDDC;
				String lenOpt = GARTANIAUtil.getDecOption(dc, (short) 1);
				output = this.varReplace(output, "F_V_MR_DECIMAL", lenOpt);

				output = replaceClassName(output, calc.err2, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_CALTYPE") > 0) {
				String qtypem = "X";
				String memoryMode = "global";
				String caltypeOpt = calc.calctypeOptionsMnt(memoryMode, qtypem);

				output = this.varReplace(output, "F_V_MR_CALTYPE", caltypeOpt);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_TYPE") > 0) {
				output = this.varReplace(output, "F_V_MR_TYPE", this
						.getType(calc));
				output = replaceClassName(output, calc.err2, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_EDIT") > 0) {
				String option = getEditCd(request, calc);
				output = this.varReplace(output, "F_V_MR_EDIT", option);
				output = replaceClassName(output, calc.err_edt, "class_edt");
				out.println(output);
				continue;

			}
			// Checked before F_V_MR_FLDS, which is a prefix of this marker; with the order
			// reversed this line would receive the field buttons.
			if (output.indexOf("F_V_MR_FLDSUM") > 0) {
				output = this.varReplace(output, "F_V_MR_FLDSUM",
						getFldsum(calc.FLDSUM));
				output = replaceClassName(output, calc.err_sat, "class_sat");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_ROUND") > 0) {
				output = this.varReplace(output, "F_V_MR_ROUND",
						getRound(calc.HLFADJ));
				output = replaceClassName(output, calc.err2, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_CALC") > 0) {

				String calcName = calc.CALC;
				output = this.varReplace(output, "F_V_MR_CALC", calcName);

				// The calculation name never gets the error class.
				output = replaceClassName(output, false, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("FF_RETRN") > 0) {
				output = replaceClassName(output, false, "class_name");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_SCREEN") > 0) {
				output = this.varReplace(output, "F_SCREEN", screen);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_STRING") > 0) {
				// & is replaced before <, so the &lt; produced next is not escaped a second time.
				equation = StringUtils.replace(equation, "&", "&#38");
				equation = StringUtils.replace(equation, "<", "&lt;");
				output = this.varReplace(output, "F_V_MR_STRING", equation);
				output = replaceClassName(output, calc.err_calc, "class_calc");
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_FLDS") > 0) {
				String fields1 = getFields(request);
				output = this.varReplace(output, "F_V_MR_FLDS", fields1);
				out.println(output);
				continue;
			}

			if (output.indexOf("F_V_MR_SYSVAL") > 0) {
				SqlFunctionList list = new SqlFunctionList();
				String[] sysVal = list.getSysValHtml();
				String fields1 = functions(sysVal);
				output = this.varReplace(output, "F_V_MR_SYSVAL", fields1);
				out.println(output);
				continue;
			}

			if (output.indexOf("F_V_MR_FUNC") > 0) {
				SqlFunctionList list = new SqlFunctionList();
				String[] funcs = list.getSqlFnHtml(request, getServletContext());
				String fields1 = functions(funcs);
				output = this.varReplace(output, "F_V_MR_FUNC", fields1);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_OPTIONS") > 0) {
				String fields1 = getFieldsOptions(request);
				output = this.varReplace(output, "F_OPTIONS", fields1);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_TABLE") > 0) {
				output = this.varReplace(output, "F_TABLE", StringEscapeUtils.escapeHtml(table));
				out.println(output);
				continue;
			}

			if (output.indexOf("F_GOBACK1") > 0) {
				String back = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD="
						+ StringEscapeUtils.escapeHtml(table);
				if (isJoinTable) {
					back = "prejoinM70023?slnk=1&rls_JNNAME=EQ&val_JNNAME="
							+ StringEscapeUtils.escapeHtml(table);
				}
				output = this.varReplace(output, "F_GOBACK1", back);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_APPLY_FIELD") > 0) {
				// Part 0 selects an entry in the F_V_MR_APPLY_FIELD list and part 1 in the
				// F_V_MR_DATE_FIELD list, while parts 2 and 3 fill the two numbers below. Without
				// a parsed expression the lists select nothing and both numbers are 0.
				String applyFld = (dateRangeExpr == null) ? "" : dateRangeExpr[0];
				String list = getFieldsDateRange(request, applyFld);
				output = this.varReplace(output, "F_V_MR_APPLY_FIELD", list);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_DATE_FIELD") > 0) {
				String applyCalc = (dateRangeExpr == null) ? "" : dateRangeExpr[1];

				String list = getFieldsDateRangeCalc(request, applyCalc);
				output = this.varReplace(output, "F_V_MR_DATE_FIELD", list);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_BACKYM") > 0) {
				String str = dateRangeExpr == null ? "0" : dateRangeExpr[2];
				output = this.varReplace(output, "F_V_MR_BACKYM", str);
				out.println(output);
				continue;
			}
			if (output.indexOf("F_V_MR_MONTHDAY") > 0) {
				String str = dateRangeExpr == null ? "0" : dateRangeExpr[3];
				output = this.varReplace(output, "F_V_MR_MONTHDAY", str);
				out.println(output);
				continue;
			}

			out.println(output);

		}

		is.close();
		br.close();

	}

	/**
	 * Returns "y" at once when errors mention different attributes or an existing field; otherwise
	 * opens a connection and returns "n" when FENNELIN03 reports the field used in other apps.
	 * errors must not be null.
	 */
	String allowChangeFldAttr(HttpServletRequest request, Calc calc, String errors) {
		String yesno = "y";
		if (errors.contains("different attributes")
				|| errors.contains("already exists")) {
			return yesno;
		}

		Connection conn = this.getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);

		boolean fldUsed = FENNELIN03.fieldUsedInOtherApps(qli,
				calc.RETRN, calc.CALC, conn);

		this.disconnect(conn, request);
		if (fldUsed) {
			yesno = "n";
		}
		return yesno;
	}

	/**
	 * Wraps each entry in a float1 div, one per line.
	 */
	public String functions(String[] functionList) {
		String list = "";
		int n = functionList.length;
		for (int i = 0; i < n; i++) {
			String div = "<div class=\"float1\"> " + functionList[i] + "</div>";
			list += div + "\n";
		}
		return list;
	}

	/**
	 * The label is "FIELD - description (length,decimals)", without ",decimals" when decimals are
	 * blank; e.g. AMT, Amount, 9 and 2 give "AMT - Amount (9,2)".
	 */
	private String getFieldsOptions(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		MRC924Lbz.Field[] fields = (MRC924Lbz.Field[]) ses.getAttribute("session-key-fields");

		String option = "";
		String desc = "";
		String flddc = "";
		for (int i = 0; i < fields.length; i++) {
			flddc = (fields[i].flddc.trim().length() == 0) ? "" : ","
					+ fields[i].flddc;
			desc = fields[i].field.trim() + " - " + fields[i].fldds + " ("
					+ fields[i].fldln + flddc + ")";
			option = option + "<option value=\"" + fields[i].field.trim()
					+ "\">" + desc + "</option> " + "\n";
		}
		return option;

	}

	/**
	 * One button per field, titled "file.field (length,decimals)" (the file part only when
	 * filename is non-blank), with data-fieldname as the trimmed name and the description as its
	 * value. The class is "fld db" plus fldType, e.g. "fld db cur_calc" for the Current Calc
	 * entry.
	 */
	private String getFields(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		MRC924Lbz.Field[] fields = (MRC924Lbz.Field[]) ses.getAttribute("session-key-fields");

		String list = "";
		String flddc = "";
		for (int i = 0; i < fields.length; i++) {

			String cls = "fld db";
			if (fields[i].isDbField) {
				cls = "fld db";
			}
			cls = cls + " " + fields[i].fldType;
			String div = "<input class=\""
					+ cls
					+ "\" style=\"width:190;height:20\" type=\"button\" title=\"";
			flddc = (fields[i].flddc.trim().length() == 0) ? "" : ","
					+ fields[i].flddc;
			String file = fields[i].filename.trim();
			file = file.equals("") ? "" : file + ".";
			div += file + fields[i].field.trim() + " ("
					+ fields[i].fldln + flddc + ")\"";
			div += " data-fieldname=\"" + fields[i].field.trim() + "\"";

			String val = fields[i].fldds.trim();

			int filen = fields[i].filen;
			div += " value=\"" + val + "\"";
			div += " />";
			list += div + "\n";
		}
		return list;

	}

	/**
	 * Lists only fields with a non-blank flddc and selects the one equal to afld once its leading
	 * & characters are removed.
	 */
	private String getFieldsDateRange(HttpServletRequest request, String afld) {

		HttpSession ses = request.getSession();
		MRC924Lbz.Field[] fields = (MRC924Lbz.Field[]) ses.getAttribute("session-key-fields");

		String list = "";
		afld = StringUtils.stripStart(afld, "&");
		for (int i = 0; i < fields.length; i++) {

			MRC924Lbz.Field fld = fields[i];

			if (fld.flddc != null && !(fld.flddc.trim().equals(""))) {
				String select = "";
				String name = fld.field.trim();
				if (name.equals(afld)) {
					select = "selected";
				}
				String opt = "";
				String title = "title=\"(" + fld.fldln + "," + fld.flddc + ")\"";

				opt = "<option V_SELECT " + title + " value=\"V_FIELD\">V_DESC</option>\n";
				opt = StringUtils.replace(opt, "V_SELECT", select);
				opt = StringUtils.replace(opt, "V_FIELD", name);
				opt = StringUtils.replace(opt, "V_DESC", fld.fldds.trim());
				list += opt;
			}
		}
		return list;
	}

	/**
	 * Only fields of data type L or Z, leaving out the Current Calc entry; fields without a data
	 * type are skipped.
	 */
	private String getFieldsDateRangeCalc(HttpServletRequest request, String afld) {

		HttpSession ses = request.getSession();
		MRC924Lbz.Field[] fields = (MRC924Lbz.Field[]) ses.getAttribute("session-key-fields");

		String list = "";
		afld = StringUtils.stripStart(afld, "&");
		for (int i = 0; i < fields.length; i++) {

			MRC924Lbz.Field fld = fields[i];
			if (fld.dataType == null) {
				continue;
			}
			if ((fld.dataType.equals("L") || fld.dataType.equals("Z"))
					&& !fld.fldds.equals("Current Calc")) {
				String select = "";
				String name = fld.field.trim();
				if (name.equals(afld)) {
					select = "selected";
				}
				String opt = "";
				opt = "<option V_SELECT value=\"V_FIELD\">V_DESC</option>\n";
				opt = StringUtils.replace(opt, "V_SELECT", select);
				opt = StringUtils.replace(opt, "V_FIELD", name);
				opt = StringUtils.replace(opt, "V_DESC", fld.fldds.trim());
				list += opt;
			}

		}
		return list;
	}

	/**
	 * Leading characters from each function-name set and a trailing ")" are stripped, and the rest
	 * is split at ",,"; anything but exactly four parts gives null.
	 */
	private String[] getExpressionArray(Calc calc) {
		String[] strs = null;
		String expr = calc.STRING;

		if (expr == null)
			return null;

		expr = StringUtils.stripStart(expr, "LASTXMONTHS(");
		expr = StringUtils.stripStart(expr, "LASTXDAYS(");
		expr = StringUtils.stripStart(expr, "YTD(");
		expr = StringUtils.stripStart(expr, "MTD(");
		expr = StringUtils.stripEnd(expr, ")");
		strs = expr.split(",,");

		if (strs.length != 4)
			return null;

		return strs;
	}

	/**
	 * Like getFieldsOptions, but marks fld as selected and cuts a description whose trimmed length
	 * exceeds 15 to its first 15 characters.
	 */
	private String getCondFields(HttpServletRequest request, String fld) {
		HttpSession ses = request.getSession();
		MRC924Lbz.Field[] fields = (MRC924Lbz.Field[]) ses.getAttribute("session-key-fields");

		String option = "";
		String desc = "";
		String flddc = "";
		String fldds = "";
		String field = "";
		String selected = "";
		for (int i = 0; i < fields.length; i++) {
			String ftype = fields[i].fldType;
			ftype = ftype == null ? "" : ftype.trim();
			if (ftype.equals("obj_calc")) {
			} else if (ftype.equals("exp_calc")) {
			} 

			flddc = (fields[i].flddc.trim().length() == 0) ? "" : ","
					+ fields[i].flddc;
			fldds = fields[i].fldds;
			fldds = (fldds.trim().length() > 15) ? fldds.substring(0, 15)
					: fldds;
			field = fields[i].field.trim();

			selected = field.equals(fld) ? "selected" : "";
			desc = field + " - " + fldds + " (" + fields[i].fldln + flddc + ")";
			option = option + "<option " + selected + " value=\""
					+ fields[i].field.trim() + "\">" + desc + "</option> "
					+ "\n";
		}
		return option;
	}

	/**
	 * Opens its own connection and loads the dateFormat elements from proddata/conf under the
	 * product root. L-type calculations pass a newline as edit code and CALCDT as format code;
	 * others pass EDTCD, or n when it is empty, and a blank format code.
	 */
	private String getEditCd(HttpServletRequest request, Calc calc) {
		Connection conn = this.getConn(request, " ");
		MRCEditCd mrcEditCd = new MRCEditCd(conn, request);

		String mpowerRoot = MrcUtilComm.mpowerRoot(this.getServletContext());
		String sep = File.separator;
		String loc = mpowerRoot + sep + "proddata" + sep + "conf";
		DateFormat dateFmt = new DateFormat();
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);

		mrcEditCd.setFormat(dateFmtList);
		String editCode = "";
		String fmtCode = "";

		if ((calc.CALCTP != null) && calc.CALCTP.equals("L")) {
			editCode = "\n";
			fmtCode = calc.CALCDT;
		} else {
			editCode = (calc.EDTCD.length() == 0) ? "n" : calc.EDTCD;
			fmtCode = " ";
		}
		String editCodeOption = mrcEditCd.getCode(editCode);
		String fmtCodeOption = mrcEditCd.getFmtCode(fmtCode);
		String option = editCodeOption + fmtCodeOption;

		this.disconnect(conn, request);
		return option;
	}

	/**
	 * Error fields get class ele, all others one.
	 */
	public String replaceClassName(String output, boolean err, String cn) {
		String cls = err ? "ele" : "one";
		return this.varReplace(output, cn, cls);
	}

	/**
	 * Maps I, R, S and M to their MRC900 program names; any other type gives an empty name.
	 */
	public String getAppOptName(String qtype) {
		String pgm = "";
		if (qtype.equals("I")) {
			pgm = "MRC900";
		} else if (qtype.equals("R")) {
			pgm = "MRC900R";
		} else if (qtype.equals("S")) {
			pgm = "MRC900S";
		} else if (qtype.equals("M")) {
			pgm = "MRC900M";
		}
		return pgm;
	}

	/**
	 * Fills one condition row: field select with the current CFLD chosen, relation options,
	 * escaped value, AND/OR selection, SEQ2-based names and the error classes from err1 to err3.
	 */
	public String outCalc(HttpServletRequest request, String row,
			CalcCon cond, String cls, String table) {

		row = this.varReplace(row, "F_V_MR_CFIELD", getCondFields(request,
				cond.CFLD.trim()));
		row = this.varReplace(row, "F_V_MR_RELTN", GARTANIAUtil.getRelOption(
				cond.REL2, CALC_SCREEN));
		row = this.varReplace(row, "F_V_MR_L2RELTN", cond.REL2);
		row = this.varReplace(row, "F_V_MR_VALUE", StringEscapeUtils.escapeHtml(cond.VALUE2.trim()));

		row = this.varReplace(row, "F_V_MR_ANDORA", this.getAndOr(cond.ANDOR2,
				"A"));
		row = this.varReplace(row, "F_V_MR_ANDORO", this.getAndOr(cond.ANDOR2,
				"O"));

		row = this.varReplace(row, "F_OFIELD", "OFIELD=FLD_" + cond.SEQ2);
		row = this.varReplace(row, "F_VFIELD", "OFIELD=VAL_" + cond.SEQ2);

		row = this.varReplace(row, "F_N", "OF=F");
		row = this.varReplace(row, "V_N", "OF=V");
		row = this.varReplace(row, "F_TABLE", StringEscapeUtils.escapeHtml(table));
		row = this.varReplace(row, "F_SEQ2", "" + cond.SEQ2);
		row = this.varReplace(row, "class_name", "one");

		row = this.varReplace(row, "class1", (cond.err1) ? "ele" : "one");
		row = this.varReplace(row, "class2", (cond.err2) ? "ele" : "one");
		row = this.varReplace(row, "class3", (cond.err3) ? "ele" : "one");

		return row;
	}

	/**
	 * Returns " selected " only when ANDOR2 equals the option being built, so at most one of the A
	 * and O options is marked.
	 */
	public String getAndOr(String ANDOR2, String andor) {
		String selected = " ";
		if (andor.equals("A") && ANDOR2.equals("A")) {
			selected = " selected ";
		}
		if (andor.equals("O") && ANDOR2.equals("O")) {
			selected = " selected ";
		}
		return selected;
	}

	public String getTypeXXXXX(String type) {
		return GARTANIAUtil.getFieldType(type);
	}

	public String getType(Calc calc) {

		return GARTANIAUtil.getFieldType(calc.CALCTP, calc.isAlpha);
	}

	/**
	 * N and Y options with the matching one selected; hafadj must not be null.
	 */
	public String getRound(String hafadj) {
		String selectY = hafadj.equals("Y") ? "selected" : " ";
		String selectN = hafadj.equals("N") ? "selected" : " ";
		String r = "<option "
				+ selectN
				+ " value=\"N\"> No</option>\n"
				+ "<option "
				+ selectY
				+ " value=\"Y\">Yes</option> ";
		return r;
	}

	/**
	 * A null sum counts as S, so Sum is preselected.
	 */
	public String getFldsum(String sum) {
		sum = (sum == null) ? "S" : sum;
		String select1 = sum.equals("S") ? "selected" : " ";
		String select2 = sum.equals("A") ? "selected" : " ";
		String select3 = sum.equals("T") ? "selected" : " ";

        String r = "<option "+select1+" value=\"S\">Sum</option>\n"+
                     "<option "+select2+" value=\"A\">Avg</option>\n"+
                     "<option "+select3+" value=\"T\">Tot</option>";

		return r;

	}

	/**
	 * For a sys-type calculation whose expression contains its own name, the first
	 * Const.notSimpleCalc entry found in FLDDS replaces STRING in both the Calc and the result.
	 * *DATE becomes *DATE_ALPHA when FLDDC is blank and *DATE_NUMERIC otherwise. Because
	 * calc.STRING itself changes, getExpressionArray later sees the replaced value.
	 */
	public String checkSysValue(Calc calc) {
		String calcStr = calc.STRING;
		String type = calc.calctype();
		if (type.equals("sys") && calc.STRING.trim().indexOf(calc.CALC.trim()) >= 0) {
			for (int k = 0; k < Const.notSimpleCalc.length; k++) {
				String sysValStr = Const.notSimpleCalc[k];
				if (calc.FLDDS.indexOf(sysValStr) >= 0) {
					if (sysValStr.equals("*DATE")) {
						if (calc.FLDDC.trim().length() == 0) {
							sysValStr = "*DATE_ALPHA";
						} else {
							sysValStr = "*DATE_NUMERIC";
						}
					}
					calc.STRING = sysValStr;
					calcStr = sysValStr;
					break;
				}
			}
		}
		return calcStr;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doGet(request, response);
	}

}
