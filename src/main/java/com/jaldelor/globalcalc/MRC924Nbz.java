package com.jaldelor.globalcalc;

import GARTANIA.CalcCon;
import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and checks one global calculation of a table (FENNELIN96G, keyed by PROFL = the request's
 * "table" and SEQNO) and its conditions (FENNELIN95G, by SEQ1 group and SEQ2 row) for MRC924N.
 * The form is read as for the application calcs (GARTANIA.MRC924Nbz).
 */
class MRC924Nbz extends GARTANIABase {

	private Logger log = LogManager.getLogger(getClass());

	/** request attributes read by MRC924N and MRC924Nupd, and the session flag for an ELSE group */
	static final String KEY_CALC = "key_calc";
	static final String KEY_CALCCON = "key_calccon";
	static final String KEY_FIELDS = "key_fields";
	static final String KEY_CAN_BE_ELSE = "key-can-be-else";

	/**
	 * New calc numbered one past the table's highest SEQNO, named CALCULA + the number padded to
	 * three digits. On cancel (CANCEL=Y) the highest calc is removed first and its number reused.
	 */
	public Calc getBlankCalc(HttpServletRequest request, Connection conn) {
		String table = request.getParameter("table");
		String cancel = request.getParameter("CANCEL");
		int seqno = 0;
		String sql = "SELECT MAX(SEQNO) FROM " + getQualifiedTable("FENNELIN96G", request) + " WHERE PROFL=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(checkPound(sql, request));
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				seqno = rs.getInt(1);
			}
			rs.close();
			stmt.close();
			if (seqno > 0 && "Y".equals(cancel)) {
				String qli = Application.getUserLibFileQualifier(request);
				FENNELIN96G.deleteRecordByKey(qli, table, seqno, conn);
				FENNELIN95G.deleteRecordByKey(qli, table, seqno, conn);
				seqno--;
			}
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		seqno++;
		String seqnop = String.format("%03d", seqno);
		request.setAttribute("SEQNO", seqnop);
		request.setAttribute("SEQ1", "1");

		Calc calc = blankCalc(table, seqno);
		calc.CALC = "CALCULA" + seqnop;
		return calc;
	}

	/** The calc of the request's table and SEQNO, or null when there is none. */
	public Calc getCalc(HttpServletRequest request, Connection conn) {
		String table = request.getParameter("table");
		int seqno = Integer.parseInt(request.getParameter("SEQNO"));
		Calc calc = null;
		String sql = "SELECT * FROM " + getQualifiedTable("FENNELIN96G", request) + " WHERE PROFL=? AND SEQNO=" + seqno;
		try {
			PreparedStatement stmt = conn.prepareStatement(checkPound(sql, request));
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				calc = new Calc();
				calc.PROFL = table;
				calc.RETRN = rs.getInt(2);
				calc.SEQNO = rs.getInt(3);
				calc.CALC = rs.getString(4).trim();
				calc.FLDDS = rs.getString(5).trim();
				String str = rs.getString(6);
				calc.STRING = (str == null) ? " " : str.trim();
				calc.PFX = rs.getString(7);
				calc.EDTCD = rs.getString(8);
				calc.SPECO = rs.getString(9);
				calc.FLDLN = rs.getInt(10);
				calc.FLDLNp = "" + calc.FLDLN;
				calc.FLDDC = rs.getString(11);
				calc.HLFADJ = rs.getString(12);
				calc.QTYPE = rs.getString(13);
				calc.FLDSUM = rs.getString(14);
				calc.PCKED = rs.getString(15);
				calc.SCRSQ = rs.getInt(16);
				calc.OBSEQ = rs.getInt(17);
				calc.RESEQ = rs.getInt(18);
				calc.CALCTP = rs.getString(19);
				calc.CALCDT = rs.getString(20);
				// blank decimals: alpha calc
				calc.isAlpha = calc.FLDDC != null && calc.FLDDC.trim().length() == 0;
				calc.isFormData = false;
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return calc;
	}

	/** The conditions of the request's SEQ1 group of the calc, in SEQ2 order, with descriptions. */
	public CalcCon[] getCalcCon(HttpServletRequest request, Connection conn) {
		int seqno = Integer.parseInt(request.getParameter("SEQNO"));
		int seq1 = Integer.parseInt(request.getParameter("SEQ1"));
		CalcCon[] all = new MRC924bz().getCalcCon(request, conn, seqno);
		List<CalcCon> group = new ArrayList<CalcCon>();
		for (CalcCon cond : all) {
			if (cond.SEQ1 == seq1) group.add(cond);
		}
		return group.toArray(new CalcCon[0]);
	}

	/**
	 * The blank first row of the group after SEQ1 (a new IF/ELSE group); none when SEQ1 is the
	 * last group, which is then flagged in the session as one that may be followed by an ELSE.
	 */
	public CalcCon[] getBlankCalcCon1(HttpServletRequest request, Connection conn) {
		String table = request.getParameter("table");
		int seqno = Integer.parseInt(request.getParameter("SEQNO"));
		int seq1 = Integer.parseInt(request.getParameter("SEQ1"));
		int maxSEQ1 = 0;
		String sql = "SELECT MAX(SEQ1) FROM " + getQualifiedTable("FENNELIN95G", request) + " WHERE PROFL=? AND SEQNO=" + seqno;
		try {
			PreparedStatement stmt = conn.prepareStatement(checkPound(sql, request));
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				maxSEQ1 = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		if (maxSEQ1 == seq1) {
			request.getSession().setAttribute(KEY_CAN_BE_ELSE, "Y");
			return new CalcCon[0];
		}
		CalcCon cond = new CalcCon();
		cond.PROFL = table;
		cond.SEQNO = seqno;
		cond.SEQ1 = seq1 + 1;
		cond.SEQ2 = 1;
		cond.CFLD = "";
		cond.REL2 = "";
		cond.VALUE2 = "";
		cond.ANDOR2 = "";
		cond.STRG2 = "";
		cond.newRow = true;
		// checkForm then refuses to save this group with all conditions blank
		cond.newIFELSERow = true;
		return new CalcCon[] {cond};
	}

	/** The calc as entered in the form; the hidden Z fields stand in for missing visible ones. */
	public Calc getCalcFromForm(HttpServletRequest request) {
		String table = request.getParameter("table");
		int seqno = Integer.parseInt(request.getParameter("SEQNO"));
		Calc calc = blankCalc(table, seqno);
		calc.CALC = request.getParameter("CALC");
		calc.FLDDS = request.getParameter("FLDDS");
		calc.FLDLNp = request.getParameter("FLDLN");
		calc.FLDDC = request.getParameter("FLDDC");
		String datatype = request.getParameter("flddccp");
		if (datatype != null && datatype.trim().length() == 0) {
			calc.FLDDC = " ";
		}
		calc.CALCTP = request.getParameter("TYPE");
		calc.CALCTP = (calc.CALCTP == null) ? "" : calc.CALCTP;
		calc.CALCTP = calc.CALCTP.equals("00") ? " " : calc.CALCTP;
		calc.EDTCD = request.getParameter("EDIT");
		// date calcs keep their edit code as date format and have no decimals
		if (calc.CALCTP.equals("L")) {
			calc.CALCDT = calc.EDTCD;
			calc.FLDDC = " ";
		}
		calc.HLFADJ = request.getParameter("ROUND");
		calc.STRING = request.getParameter("STRING");
		calc.PFX = request.getParameter("calctype");
		calc.PFX = (calc.PFX == null) ? " " : calc.PFX.trim();

		calc.FLDLNp = (calc.FLDLNp == null) ? request.getParameter("ZFLDLN") : calc.FLDLNp;
		calc.FLDLNp = (calc.FLDLNp == null) ? "" : calc.FLDLNp.trim();
		calc.FLDLNp = calc.FLDLNp.equals("") ? "0" : calc.FLDLNp;
		try {
			calc.FLDLN = Integer.parseInt(calc.FLDLNp);
		} catch (NumberFormatException e) {
			calc.FLDLN = 0; // checkForm reports the length
		}
		calc.FLDDC = (calc.FLDDC == null) ? request.getParameter("ZFLDDC") : calc.FLDDC;
		calc.EDTCD = (calc.EDTCD == null) ? request.getParameter("ZEDIT") : calc.EDTCD;
		calc.HLFADJ = (calc.HLFADJ == null) ? request.getParameter("ZROUND") : calc.HLFADJ;
		calc.FLDDC = (calc.FLDDC == null) ? "" : calc.FLDDC;
		calc.EDTCD = (calc.EDTCD == null) ? "" : calc.EDTCD;
		calc.HLFADJ = (calc.HLFADJ == null) ? "Y" : calc.HLFADJ;
		calc.isAlpha = calc.FLDDC.trim().length() == 0;
		String tmp = request.getParameter("FLDSUM");
		calc.FLDSUM = (tmp == null) ? "" : tmp;
		calc.isFormData = true;
		// a new calc's name is kept upper case
		String func = request.getParameter("FUNC");
		if (calc.CALC != null && func != null && func.startsWith("A")) {
			calc.CALC = calc.CALC.toUpperCase().trim();
		}
		return calc;
	}

	/**
	 * The form's conditions with a blank row added: at the end for ADDROW 99, else at row ADDROW
	 * (1-based), the rows after it moving down.
	 */
	public CalcCon[] getCalcConFromFormEx(HttpServletRequest request) {
		CalcCon[] conditions = getCalcConFromForm(request);
		int addrow;
		try {
			addrow = Integer.parseInt(request.getParameter("ADDROW"));
		} catch (NumberFormatException e) {
			return conditions;
		}
		CalcCon[] conds = new CalcCon[conditions.length + 1];
		if (addrow == 99 || addrow > conditions.length) {
			System.arraycopy(conditions, 0, conds, 0, conditions.length);
			conds[conditions.length] = getBlankCalcCon(request, conditions);
		} else if (addrow > 0) {
			int i = addrow - 1;
			System.arraycopy(conditions, 0, conds, 0, i);
			conds[i] = getBlankCalcCon(request, conditions);
			conds[i].SEQ2 = i + 1;
			for (int k = i + 1; k < conds.length; k++) {
				conds[k] = conditions[k - 1];
				conds[k].SEQ2++;
			}
		} else {
			return conditions;
		}
		return conds;
	}

	/**
	 * Checks the form; returns the first error, or null. The calc and conditions read from the form
	 * are left in the request (KEY_CALC, KEY_CALCCON) with their error flags, and on success the
	 * fields the expression uses (KEY_FIELDS).
	 */
	public String checkForm(HttpServletRequest request, Connection conn) {
		String func = request.getParameter("FUNC");
		func = (func == null) ? "" : func;
		Calc calc = getCalcFromForm(request);
		calc.isIF = func.equals("A") || func.equals("UA");
		CalcCon[] conditions = getCalcConFromForm(request);
		request.setAttribute(KEY_CALC, calc);
		request.setAttribute(KEY_CALCCON, conditions);

		int nonBlank = 0;
		for (CalcCon cond : conditions) {
			String rls = cond.REL2.trim();
			if (cond.CFLD.trim().length() == 0 && cond.VALUE2.trim().length() == 0) continue;
			cond.hasError = true;
			if (cond.CFLD.trim().length() == 0) {
				cond.err1 = true;
				return "Condition field cannot be blank. ";
			}
			String msg = checkField(request, conn, cond.CFLD.trim());
			if (msg != null) {
				cond.err1 = true;
				return "Invalid field entered for condition field.<br>" + msg;
			}
			if (rls.length() == 0) {
				cond.err2 = true;
				return "Specify condition relation. ";
			}
			if (cond.VALUE2.trim().length() == 0 && !rls.equals("IN") && !rls.equals("NN")
					&& !rls.equals("IB") && !rls.equals("NB")) {
				cond.err3 = true;
				return "Condition value cannot be blank. ";
			}
			if (cond.VALUE2.indexOf("\"") >= 0) {
				cond.err3 = true;
				return "Condition value cannot contain double quote.";
			}
			if (cond.VALUE2.startsWith("&")) {
				String fldName = cond.VALUE2.trim().substring(1).split(" ")[0];
				msg = checkField(request, conn, fldName);
				if (msg != null) {
					cond.err3 = true;
					return "Invalid field entered for condition value.<br>" + msg;
				}
			}
			String errors = MRC924Nck.checkCondVal(cond.VALUE2, cond.REL2, false);
			if (errors.length() > 0) {
				cond.err3 = true;
				return errors;
			}
			cond.hasError = false;
			nonBlank++;
		}

		// an IF group saved with all conditions blank must not be a new IF/ELSE group
		if (nonBlank == 0 && (func.equals("AA") || func.equals("AB"))) {
			HttpSession ses = request.getSession();
			CalcCon[] conds = (CalcCon[]) ses.getAttribute(MRC924N.SES_KEY_COND);
			if (conds != null && conds.length > 0 && conds[0] != null && conds[0].newIFELSERow && conditions.length > 0) {
				conditions[0].hasError = true;
				conditions[0].err1 = true;
				return "Conditions required for this calculation.";
			}
		}

		// AA, AB and UB only edit conditions
		if (!func.equals("AA") && !func.equals("AB") && !func.equals("UB")) {
			if (calc.FLDDS == null || calc.FLDDS.trim().length() == 0) {
				calc.err1 = true;
				return "Calculation Description is required.";
			}
			if (calc.CALC == null || calc.CALC.trim().length() == 0) {
				calc.err_calc = true;
				return "Field name is required.";
			}
			if (calc.CALC.trim().contains(" ")) {
				return "Calculation name cannot contain space.";
			}
			if (Character.isDigit(calc.CALC.trim().charAt(0))) {
				calc.err_calc = true;
				return "Field name cannot start with number.";
			}
			int len;
			try {
				len = Integer.parseInt(calc.FLDLNp);
			} catch (NumberFormatException e) {
				calc.err2 = true;
				return "Length field requires numeric characters.";
			}
			if (len <= 0) {
				calc.err2 = true;
				return "Length field must be greater than 0.";
			}
			if (len > 2000) {
				calc.err2 = true;
				return "Length must be less than 2000.";
			}
			int decimal = 0;
			if (calc.FLDDC.trim().length() > 0) {
				try {
					decimal = Integer.parseInt(calc.FLDDC.trim());
				} catch (NumberFormatException e) {
					calc.err2 = true;
					return "Decimal field requires numeric characters.";
				}
			}
			if (decimal > len) {
				return "Decimal cannot be larger than length.";
			}
			// alpha calcs are not rounded
			if (calc.FLDDC.trim().length() == 0) {
				calc.HLFADJ = "N";
			}
			// a new calc cannot reuse a name of the table
			String qli = Application.getUserLibFileQualifier(request);
			if (func.equals("A") && FENNELIN96G.recordByName(qli, calc.PROFL, calc.CALC.trim(), conn) != null) {
				calc.err_calc = true;
				return calc.CALC + " already exists for this table.";
			}
		}

		if (calc.STRING == null || calc.STRING.trim().length() == 0) {
			calc.err_calc = true;
			return "Calculation Expression is required.";
		}
		String[] fld = MRC924Nck.getFields(calc);
		for (String f : fld) {
			if (f.equals(calc.CALC)) continue;
			String msg = checkField(request, conn, f);
			if (msg != null) {
				calc.err_calc = true;
				return msg;
			}
		}
		request.setAttribute(KEY_FIELDS, fld);
		return null;
	}

	/** null when the name is a dictionary field or a global calc of the table, else the message */
	String checkField(HttpServletRequest request, Connection conn, String field) {
		// special strings of a condition value
		if (field.endsWith("_C") || field.endsWith("_P")) return null;
		String qli = Application.getUserLibFileQualifier(request);
		if (FENNELIN02.recordByFIELDFromDB(qli, field, conn) != null) return null;
		if (FENNELIN96G.recordByName(qli, request.getParameter("table"), field, conn) != null) return null;
		return "Invalid field entered: " + field + ".";
	}

	/** the form's condition rows FLD_n, RLN_n, VAL_n, AOR_n in row order */
	CalcCon[] getCalcConFromForm(HttpServletRequest request) {
		String table = request.getParameter("table");
		int seqno = Integer.parseInt(request.getParameter("SEQNO"));
		String seq1p = request.getParameter("SEQ1");
		int seq1 = (seq1p == null || seq1p.equals("0")) ? 1 : Integer.parseInt(seq1p);
		Map<Integer, CalcCon> map = new TreeMap<Integer, CalcCon>();
		Enumeration<String> pNames = request.getParameterNames();
		while (pNames.hasMoreElements()) {
			String name = pNames.nextElement();
			if (!name.startsWith("FLD_") && !name.startsWith("RLN_") && !name.startsWith("VAL_") && !name.startsWith("AOR_")) {
				continue;
			}
			Integer key = Integer.valueOf(name.substring(4));
			String val = request.getParameter(name);
			CalcCon cond = map.get(key);
			if (cond == null) {
				cond = new CalcCon();
				cond.PROFL = table;
				cond.SEQNO = seqno;
				cond.SEQ1 = seq1;
				cond.SEQ2 = key.intValue();
				cond.CFLD = "";
				cond.REL2 = "";
				cond.VALUE2 = "";
				cond.ANDOR2 = "";
				map.put(key, cond);
			}
			if (name.startsWith("FLD_")) {
				cond.CFLD = val;
			} else if (name.startsWith("RLN_")) {
				cond.REL2 = val;
			} else if (name.startsWith("VAL_")) {
				cond.VALUE2 = val;
			} else {
				cond.ANDOR2 = val;
			}
		}
		CalcCon[] conditions = new CalcCon[map.size()];
		Iterator<CalcCon> it = map.values().iterator();
		for (int i = 0; i < conditions.length; i++) {
			conditions[i] = it.next();
		}
		return conditions;
	}

	/** blank row after the given rows, in the request's SEQ1 group (1 when missing) */
	CalcCon getBlankCalcCon(HttpServletRequest request, CalcCon[] conditions) {
		CalcCon cond = new CalcCon();
		String seq1p = request.getParameter("SEQ1");
		cond.SEQ1 = (seq1p != null && !seq1p.equals("0")) ? Integer.parseInt(seq1p) : 1;
		cond.PROFL = request.getParameter("table");
		cond.SEQ2 = conditions.length + 1;
		cond.CFLD = " ";
		cond.REL2 = " ";
		cond.VALUE2 = " ";
		cond.ANDOR2 = " ";
		cond.newRow = true;
		return cond;
	}

	private Calc blankCalc(String table, int seqno) {
		Calc calc = new Calc();
		calc.PROFL = table;
		calc.RETRN = 0;
		calc.SEQNO = seqno;
		calc.CALC = "";
		calc.FLDDS = "";
		calc.STRING = "";
		calc.PFX = "";
		calc.EDTCD = "";
		calc.SPECO = " ";
		calc.FLDLNp = "";
		calc.FLDLN = 0;
		calc.FLDDC = "";
		calc.HLFADJ = "Y";
		calc.QTYPE = " ";
		calc.FLDSUM = "";
		calc.PCKED = "";
		calc.CALCTP = "";
		calc.CALCDT = "";
		calc.isFormData = false;
		calc.ignore_error = "no";
		return calc;
	}
}
