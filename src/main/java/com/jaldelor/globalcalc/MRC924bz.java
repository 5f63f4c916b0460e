/*
 * Loads, describes and deletes calculation definitions and their conditions for the profile named
 * in the request's "table" parameter. Calculations are read from FENNELIN96G and conditions from
 * FENNELIN95G, with table names qualified through getQualifiedTable. Each row becomes a Calc or
 * CalcCon object. Expression strings are rewritten so that field names and &CALCULA references
 * read as descriptions. getCalcCon reuses the Calc array cached in the session when present, and
 * uses it as the fallback source of descriptions for names missing from the FENNELIN02 dictionary.
 * SQL errors are logged, and whatever was collected up to that point is returned.
 */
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
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.util.Log;

public class MRC924bz extends GARTANIABase {
	private static final Logger log = LogManager.getLogger(MRC924bz.class);

	public MRC924bz() {
	}

	/**
	 * Maps every FENNELIN96G row of the profile by column position: 3 SEQNO, 4 CALC, 5 FLDDS, 6
	 * STRING, 7 PFX, 10 FLDLN, 11 FLDDC and 17 OBSEQ. The table's column order must match these
	 * indexes. An empty profile or an SQL error gives a zero-length array, or the rows read before
	 * the error, but never null.
	 */
	public Calc[] getCalc(HttpServletRequest request, Connection conn) {
		Calc[] calcs = null;
		Vector<Calc> vec = new Vector<Calc>();
		String table = request.getParameter("table");
		try {
			String dct96 = getQualifiedTable("FENNELIN96G", request);
			String sql = "SELECT * FROM " + dct96 + " WHERE PROFL=?";
			sql = checkPound(sql, request);
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Calc calc = new Calc();
				calc.SEQNO = rs.getInt(3);
				calc.CALC = rs.getString(4);
				calc.FLDDS = rs.getString(5);
				calc.STRING = rs.getString(6);
				calc.PFX = rs.getString(7);
				calc.FLDLN = rs.getInt(10);
				calc.FLDDC = rs.getString(11);
				calc.OBSEQ = rs.getInt(17);

				// Convert the field names to field descriptions
				calc.STRINGds = convertFieldNameToDesc(calc, request, conn);
				if (calc.STRING != null && calc.STRING.trim().length() == 0) {
				}
				vec.add(calc);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			Log.error("SQL error in getCalc():", sqle);
		}
		// Convert Vector to Array
		calcs = new Calc[vec.size()];
		for (int i = 0; i < calcs.length; i++) {
			calcs[i] = vec.elementAt(i);
		}
		return calcs;
	}

	/**
	 * Reads one calculation by profile and the SEQNO request parameter and returns null when no
	 * row matches. A missing or non-numeric SEQNO throws NumberFormatException before any query
	 * runs.
	 */
	Calc getACalc(HttpServletRequest request, Connection conn) {
		Calc calc = null;
		String table = request.getParameter("table");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);
		try {
			String dct96 = getQualifiedTable("FENNELIN96G", request);
			String sql = "SELECT * FROM " + dct96 + " WHERE  PROFL=? AND SEQNO=" + seqno;
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				calc = new Calc();
				// OBSEQ takes the requested seqno rather than a column, and FLDLN and FLDDC keep
				// their defaults, unlike the same mapping in getCalc.
				calc.OBSEQ = seqno;
				calc.SEQNO = rs.getInt(3);

				calc.CALC = rs.getString(4);
				calc.FLDDS = rs.getString(5);
				calc.STRING = rs.getString(6);
				calc.PFX = rs.getString(7);

				calc.STRINGds = convertFieldNameToDesc(calc, request, conn);
			}
			rs.close();
			stmt.close();
			// Returning here keeps the later calc.STRING access from running on a lookup that
			// found nothing.
			if (calc == null) {
				return null;
			}
			if (calc.STRING.trim().length() == 0) {
			}
		} catch (SQLException sqle) {
			Log.error("SQL error in getACalc():", sqle);
		}
		return calc;
	}

	/**
	 * A seqno above 0 limits the result to that calculation's conditions, while 0 or a negative
	 * value returns all conditions of the profile. Either way rows come sorted by RETRN, SEQNO,
	 * SEQ1, SEQ2.
	 */
	public CalcCon[] getCalcCon(HttpServletRequest request, Connection conn, int seqno) {
		CalcCon[] conditions = null;
		Vector<CalcCon> vec = new Vector<CalcCon>();
		String table = request.getParameter("table");
		// get all the calc first
		HttpSession ses = request.getSession();
		// The session copy is used as is, and a freshly read array is not stored back into the
		// session.
		Calc[] calcs = (Calc[]) ses.getAttribute("session_calc_array");
		if (calcs == null) {
			calcs = getCalc(request, conn);
		}
		String qli = Application.getUserLibFileQualifier(request);
		// get the complete dct02 records
		List dct02records = FENNELIN02.allRecords(qli, conn);
		try {
			String dct95g = getQualifiedTable("FENNELIN95G", request);
			String sql = "SELECT * FROM " + dct95g + " WHERE PROFL=? ORDER BY RETRN,SEQNO, SEQ1, SEQ2";
			if (seqno > 0)
				sql = "SELECT * FROM " + dct95g + " WHERE PROFL=? AND SEQNO=" + seqno + " ORDER BY RETRN,SEQNO, SEQ1, SEQ2";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				CalcCon cond = new CalcCon();
				cond.SEQNO = rs.getInt(3);
				cond.SEQ1 = rs.getInt(4);
				cond.SEQ2 = rs.getInt(5);
				cond.CFLD = rs.getString(6);
				cond.REL2 = rs.getString(7);
				cond.VALUE2 = rs.getString(8);
				cond.ANDOR2 = rs.getString(9);
				String strg2 = rs.getString(10);
				// A null column becomes an empty string before conversion.
				cond.STRG2 = (strg2 == null) ? "" : strg2;
				cond.STRG2 = convertCalcToDesc(cond.STRG2, request, conn);
				cond.OBSEQ2 = rs.getInt(13);
				if (cond.OBSEQ2 > 0) {
				}

				MRC924Nupd.cleanUpCon(cond);

				// get field desc
				if (cond.CFLD.trim().length() > 0) {
					// The dictionary is checked first, and the calculation list is checked only
					// when the field is not found there. If neither matches, CFLDds is left unset.
					String field = cond.CFLD.trim();
					FENNELIN02 dt02 = FENNELIN02.recordByFIELDFromList(field, dct02records);
					if (dt02 == null) {
						for (int i = 0; i < calcs.length; i++) {
							if (cond.CFLD.trim().equals(calcs[i].CALC.trim())) {
								cond.CFLDds = calcs[i].FLDDS;
								break;
							}
						}
					} else {
						cond.CFLDds = dt02.FLDDS;
					}
				}

				// get VALUE2 field desc
				if (cond.VALUE2.trim().length() > 0 && cond.VALUE2.startsWith("&")) {
					// A VALUE2 starting with "&" names a field, for example "&AMT" is looked up as
					// "AMT". Any other value is its own description, as in the else branch.
					String field = cond.VALUE2.substring(1).trim();
					FENNELIN02 dct02offld = FENNELIN02.recordByFIELDFromList(field, dct02records);
					if (dct02offld == null) {
						for (int i = 0; i < calcs.length; i++) {
							if (field.equals(calcs[i].CALC.trim())) {
								cond.VALUE2ds = calcs[i].FLDDS;
								break;
							}
						}
					} else {
						cond.VALUE2ds = dct02offld.FLDDS;
					}
				} else {
					cond.VALUE2ds = cond.VALUE2;
				}
				vec.add(cond);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			Log.error("SQL error in getCalcCon():", sqle);
		}
		// Convert Vector to Array
		conditions = new CalcCon[vec.size()];
		for (int i = 0; i < conditions.length; i++) {
			conditions[i] = vec.elementAt(i);
		}
		return conditions;
	}

	// Delete the calculation and its conditions for a field defined as EXPRCALC
	public void deleteACalc0(HttpServletRequest request, Connection conn) {
		// The profile comes from RECRD here, not from "table". Nothing is deleted unless the
		// field's FLDCH1 is EXPRCALC. In that case the calculation with that name is found and its
		// row and every condition row with its SEQNO are removed.
		String table = request.getParameter("RECRD");
		String field = request.getParameter("FIELD");
		String qli = Application.getUserLibFileQualifier(request);
		FENNELIN02 D02 = FENNELIN02.recordByFIELDFromDB(qli, field, conn);
		if (D02.FLDCH1 == null || D02.FLDCH1.trim().equals("EXPRCALC") == false)
			return;
		FENNELIN96 D96g = FENNELIN96G.recordByName(qli, table, field, conn);
		if (D96g != null) {
			int seqno = D96g.SEQNO;
			FENNELIN96G.deleteRecordByKey(qli, table, seqno, conn);
			FENNELIN95G.deleteRecordByKey(qli, table, seqno, conn);
		}
	}

	/**
	 * Removes the calculation row and all its condition rows for the profile and the SEQNO
	 * parameter. Both parameters are required, and SEQNO must be numeric.
	 */
	void deleteACalc(HttpServletRequest request, Connection conn) {
		String table = request.getParameter("table");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);
		String qli = Application.getUserLibFileQualifier(request);
		FENNELIN96G.deleteRecordByKey(qli, table, seqno, conn);
		FENNELIN95G.deleteRecordByKey(qli, table, seqno, conn);
	}

	/**
	 * Deletes one condition (SEQNO, SEQ1), then moves each later condition down by one so SEQ1
	 * numbering stays contiguous.
	 */
	void deleteACondition(HttpServletRequest request, Connection conn) {
		String table = request.getParameter("table");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);
		String seq1p = request.getParameter("SEQ1");
		int seq1 = Integer.parseInt(seq1p);
		String dct95G = getQualifiedTable("FENNELIN95G", request);
		String qli = Application.getUserLibFileQualifier(request);
		int in = 0;
		try {
			String sql = "UPDATE " + dct95G
					+ " SET SEQ1=?"
					+ " WHERE PROFL=?"
					+ " AND SEQNO =?"
					+ " AND SEQ1=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			in = FENNELIN95G.deleteRecordByKey4(qli, table, seqno, seq1, conn);
			// Condition 1 is treated as owning the calculation, so removing it also deletes the
			// FENNELIN96G record and skips renumbering.
			if (seq1 == 1) {
				//delete the Calculation as well
				in = FENNELIN96G.deleteRecordByKey(qli, table, seqno, conn);
				stmt.close();
				return;
			}

			// Renumbering continues only while the previous step touched a row. For example,
			// deleting SEQ1=2 renames 3 to 2, then 4 to 3, and stops at the first missing number.
			// If the delete removed nothing, no renumbering happens.
			while (in > 0) {
				seq1++;
				int seqnoNext = seq1 - 1;
				stmt.setInt(1, seqnoNext);
				stmt.setString(2, table);
				stmt.setInt(3, seqno);
				stmt.setInt(4, seq1);
				in = stmt.executeUpdate();
				log.info("in=" + in + "  sql=" + sql);
			}
			stmt.close();
		} catch (SQLException sqle) {
			Log.error("SQL error in getCalcCon():", sqle);
		}
	}

	// Find the &CALCULAx and change it to description
	private String convertCalcToDesc(String s0, HttpServletRequest request, Connection conn) {
		// Replaces each "&CALCULA" reference with the matching calculation's FLDDS, and falls back
		// to field-name conversion when the string has none. Null gives a single space.
		if (s0 == null)
			return " ";
		String result = s0;
		// Find the  CALCULAx in  &CALCULA
		int pos = result.indexOf("&CALCULA");
		if (pos >= 0) {
			// Takes the 10 characters after '&'. For example, "A+&CALCULA001" has pos 2 and yields
			// "CALCULA001". The string must therefore hold at least 10 characters after the '&'.
			String CALC = result.substring(pos + 1, pos + 11);

			String qli = Application.getUserLibFileQualifier(request);
			String retrnp = request.getParameter("RETRN");
			int retrn = Integer.parseInt(retrnp);
			String qtype = request.getParameter("QTYPE");
			// Candidates are loaded once for the numeric RETRN parameter and QTYPE, and every
			// replacement assumes the referenced name is in this list.
			List records = FENNELIN96G.recordsByApp(qli, retrn, qtype, conn);
			FENNELIN96G dct96 = FENNELIN96G.recordFromList(CALC, records);
			result = varReplace(result, "&" + CALC, dct96.FLDDS);
			// do it again for next value;
			pos = result.indexOf("&CALCULA");
			// Each pass replaces one more reference, and the loop ends once indexOf finds none at
			// a position above 0.
			while (pos > 0) {
				CALC = result.substring(pos + 1, pos + 11);
				dct96 = FENNELIN96G.recordFromList(CALC, records);
				result = varReplace(result, "&" + CALC, dct96.FLDDS);
				pos = result.indexOf("&CALCULA");
			}
		} else {
			result = convertFieldNameToDesc(s0, request, conn);
		}
		return result;
	}

	//convert field names in the string to their descriptions
	private String convertFieldNameToDesc(Calc calc,
			HttpServletRequest request, Connection conn) {

		// Starts from calc.STRING with calculation references already resolved, then swaps each
		// field name from getFields for its FENNELIN02 description. Names without a dictionary row
		// stay unchanged.
		String result = calc.STRING;
		result = convertCalcToDesc(result, request, conn);
		String[] fld = MRC924Nck.getFields(calc);
		if (fld.length == 0)
			return result;

		// Longest names go first, so a longer name is replaced before any shorter name it
		// contains, such as "AMT2" before "AMT".
		sortFlds(fld);
		String sqlds;
		try {
			String dct02 = getQualifiedTable("FENNELIN02", request);
			sqlds = "SELECT FLDDS FROM " + dct02 + " WHERE FIELD =?";
			// One prepared statement is reused for every field, with only the parameter changing.
			PreparedStatement pstmt = conn.prepareStatement(sqlds);
			ResultSet rs = null;
			String desc = "";
			for (int i = 0; i < fld.length; i++) {
				pstmt.setString(1, fld[i]);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					desc = rs.getString(1).trim();
					result = varReplace(result, fld[i], desc);
				}
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			Log.error("SQL error in getCalcCon():", sqle);
		}
		return result;
	}

	/**
	 * Same substitution as the Calc overload, but on a plain string and without resolving &CALCULA
	 * references first.
	 */
	private String convertFieldNameToDesc(String STRG2, HttpServletRequest request, Connection conn) {
		String result = STRG2;
		String[] fld = MRC924Nck.getFields(STRG2);
		if (fld.length == 0)
			return result;

		sortFlds(fld);
		String sqlds;
		try {
			String dct02 = getQualifiedTable("FENNELIN02", request);
			sqlds = "SELECT FLDDS FROM " + dct02 + " WHERE FIELD =?";
			PreparedStatement pstmt = conn.prepareStatement(sqlds);
			ResultSet rs = null;
			String desc = "";
			for (int i = 0; i < fld.length; i++) {
				pstmt.setString(1, fld[i]);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					desc = rs.getString(1).trim();
					result = varReplace(result, fld[i], desc);
				}
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			Log.error("SQL error in getCalcCon():", sqle);
		}
		return result;
	}

	/**
	 * Sorts in place by descending length, for example ["A","ABC","AB"] becomes ["ABC","AB","A"].
	 * Arrays.sort on objects is stable, so names of equal length keep their order.
	 */
	void sortFlds(String[] flds) {
		// sort by length, longest first
		Arrays.sort(flds, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String s1 = (String) o1;
				String s2 = (String) o2;
				// Both lengths are non-negative, so the subtraction cannot overflow.
				return s2.length() - s1.length();
			}
		});
	}

}
