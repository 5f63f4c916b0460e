/*
 * Reads, describes and deletes the calcs (FENNELIN96) and condition lines (FENNELIN95) of the
 * application chosen by the RETRN and QTYPE request parameters. getCalc and getACalc build Calc
 * objects, fill STRINGds with descriptions through convertCalcToDesc, convertFieldNameToDesc and
 * the name scanners in MRC924Nck, and then flag whether other parts refer to each calc. getCalcCon
 * builds CalcCon rows and takes their descriptions from the dictionary list or from the calc array
 * stored in the session. The delete methods remove a calc together with its dependent records, or
 * remove one condition line and renumber the rest. getCalc, getACalc and getCalcCon catch
 * SQLException themselves and return whatever they built before the failure.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELIN82;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELIN99;

public class MRC924bz extends GARTANIABase {

	MRC926bz mrc926bz = new MRC926bz();
	/**
	 * Fills STRING from the object description for calcs that have no string text.
	 */
	MRC924Nbz mrc924nbz = new MRC924Nbz();

	/**
	 * Rows come back ordered by PROFL, RETRN, RESEQ#. The RETRN parameter must parse as an int, or
	 * a NumberFormatException escapes.
	 */
	public Calc[] getCalc(HttpServletRequest request, Connection conn) {
		Calc[] calcs = null;
		Vector vec = new Vector();
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
		try {
			String dct96 = getQualifiedTable("FENNELIN96", request);
			// RETRN goes into the SQL as a parsed int; QTYPE is bound as a parameter.
			String sql = "SELECT * FROM " + dct96 + " WHERE RETRN=" + retrn
					+ " AND QTYPE=? ";
			sql = sql + "ORDER BY PROFL,RETRN,RESEQ#";
			sql = checkPound(sql, request);

			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Calc calc = new Calc();
				calc.RETRN = retrn;
				calc.QTYPE = qtype;
				// Columns are read by position from SELECT *, so these indexes follow the FENNELIN96
				// column order.
				calc.SEQNO = rs.getInt(3);
				calc.CALC = rs.getString(4);
				calc.FLDDS = rs.getString(5);
				calc.STRING = rs.getString(6);
				calc.PFX = rs.getString(7);
				calc.FLDLN = rs.getInt(10);
				calc.FLDDC = rs.getString(11);
				calc.OBSEQ = rs.getInt(17);
				calc.STRINGds = convertFieldNameToDesc(calc, request, conn);
				// a calc without a string is built from an external object
				if (calc.STRING == null || calc.STRING.trim().length() == 0) {
					calc.isExtObjCalc = true;
					mrc924nbz.setObjDescToSTRING(calc, conn, 2, request);
				}

				vec.add(calc);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			GARTANIAUtil.logerr(this.getClass().getName(),
					"SQL error in getCalc():", sqle);
		}

		// After an SQL error this array holds only the rows read before the failure.
		calcs = new Calc[vec.size()];
		for (int i = 0; i < calcs.length; i++) {
			calcs[i] = (Calc) vec.elementAt(i);
		}

		String qli = getUserLibFileQualifier(request);
		// Selections and keys are read once and reused for every calc in the loop below.
		List selections = FENNELIN97.recordsByApp(qli, retrn, qtype, conn);
		List keys = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);

		for (int i = 0; i < calcs.length; i++) {
			calcs[i].isSimpleCalc = calcs[i].isSimpleCalc(qli, retrn, qtype,
					conn);
			// check if used in object
			String calcname = calcs[i].CALC;
			int obseq = calcs[i].OBSEQ;
			boolean isUsedInObj = FENNELIN82.fieldUsedByObj(qli, retrn, qtype,
					calcname, obseq, conn);
			// check if used as select field
			boolean isUsedInSel = FENNELIN97.isSelectField(calcname, selections);
			// check if used as key
			boolean isUsedInKey = FENNELIN98.isKeyField(calcname, keys);
			// check if used in condition
			boolean isUsedInCond = FENNELIN95.usedInConditionalCalc(qli,
					calcname, retrn, qtype, conn);
			boolean isUsed = isUsedInObj || isUsedInSel || isUsedInKey
					|| isUsedInCond;
			calcs[i].isUsedInOtherPlaces = isUsed;

			// check if used in "other" calculation
			for (int j = 0; j < calcs.length; j++) {
				if (i == j)
					continue;
				// Word boundaries mean CALC "TOT" matches "&TOT+1" but not "&TOTAL". A null string
				// is matched as " ", and the first match ends the search.
				Pattern p = Pattern.compile("&\\b" + calcs[i].CALC.trim()
						+ "\\b");

				String calcText = calcs[j].STRING;
				calcText = (calcText == null) ? " " : calcText;

				Matcher m = p.matcher(calcText);
				if (m.find()) {
					calcs[i].isUsedInOtherPlaces = true;
					break;
				}
			}
		}
		return calcs;

	}

	/**
	 * Loads one calc by the SEQNO parameter and returns null when no row matches. Unlike getCalc,
	 * it reads neither FLDLN nor FLDDC and never sets isExtObjCalc.
	 */
	Calc getACalc(HttpServletRequest request, Connection conn) {
		Calc calc = null;
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);
		try {

			String dct96 = getQualifiedTable("FENNELIN96", request);
			String sql = "SELECT * FROM " + dct96 + " WHERE RETRN=" + retrn
					+ " AND QTYPE=? AND SEQNO=" + seqno;

			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				calc = new Calc();
				calc.QTYPE = qtype;
				calc.RETRN = retrn;
				calc.OBSEQ = rs.getInt(17);
				calc.SEQNO = rs.getInt(3);
				calc.CALC = rs.getString(4);
				calc.FLDDS = rs.getString(5);
				calc.STRING = rs.getString(6);
				calc.PFX = rs.getString(7);
				calc.STRINGds = convertFieldNameToDesc(calc, request, conn);

			}
			rs.close();
			stmt.close();
			if (calc == null) {
				return null;
			}

			if (calc.STRING == null || calc.STRING.trim().length() == 0) {
				mrc924nbz.setObjDescToSTRING(calc, conn, 2, request);
			}

			String qli = getUserLibFileQualifier(request);
			List<FENNELIN97> selections = FENNELIN97.recordsByApp(qli, retrn,
					qtype, conn);
			List<FENNELIN98> keys = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);

			String calcname = calc.CALC;
			int obseq = calc.OBSEQ; //check if used in obj
			boolean isUsedInObj = FENNELIN82.fieldUsedByObj(qli,retrn, qtype, calcname,obseq,conn);
			boolean isUsedInSel = FENNELIN97.isSelectField(calcname, selections); //check if used as select field,
			boolean isUsedInKey = FENNELIN98.isKeyField(calcname, keys); //check if used as key
			boolean isUsedInCond = FENNELIN95.usedInConditionalCalc(qli, calcname, //check if used in condition
					retrn, qtype, conn);
			//check if the calc is used in any other calc
			boolean isUsedInCalc = false;
			String allString = FENNELIN96.calcStringAll(qli, retrn, qtype, conn);
			// A plain substring test over every calc string, so "&TOTAL" also counts as a use of a
			// calc named "TOT".
			if (allString.contains("&"+calcname.trim())) {
				isUsedInCalc = true;
			}

			boolean isUsed = isUsedInObj || isUsedInSel || isUsedInKey ||isUsedInCond || isUsedInCalc;
			calc.isUsedInOtherPlaces = isUsed;
		} catch (SQLException sqle) {
			// After an SQL error the calc is returned as far as it was filled, possibly null.
			sqle.printStackTrace();
		}
		return calc;
	}

	/**
	 * A seqno above zero limits the rows to that calc; zero or less loads every condition of the
	 * app.
	 */
	public CalcCon[] getCalcCon(HttpServletRequest request, Connection conn,
			int seqno) {
		CalcCon[] conditions = null;
		Vector vec = new Vector();
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");

		HttpSession ses = request.getSession();
		Calc[] calcs = (Calc[]) ses.getAttribute("session_calc_array");
		// The session array is reused when present; an array loaded here is not stored back.
		if (calcs == null) {
			calcs = this.getCalc(request, conn);
		}

		String qli = Application.getUserLibFileQualifier(request);
		// The dictionary is read once so the per-row lookups below need no further queries.
		List dct02records = FENNELIN02.allRecords(qli, conn);
		try {
			String dct02 = getQualifiedTable("FENNELIN02", request);
			String dct95 = getQualifiedTable("FENNELIN95", request);
			String sql = "SELECT * FROM " + dct95 + " WHERE RETRN=" + retrn
					+ " AND QTYPE=? ";
			sql = sql + "ORDER BY RETRN,SEQNO, SEQ1, SEQ2";
			if (seqno > 0) {
				sql = "SELECT * FROM " + dct95 + " WHERE RETRN=" + retrn
						+ " AND QTYPE=? AND SEQNO=" + seqno + " ";
				sql = sql + "ORDER BY RETRN,SEQNO, SEQ1, SEQ2";
			}
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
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
				// Null becomes "" before conversion, so STRG2 is never null.
				cond.STRG2 = (strg2 == null) ? "" : strg2;
				cond.STRG2 = convertCalcToDesc(cond.STRG2, request, conn);
				cond.OBSEQ2 = rs.getInt(13);
				if (cond.OBSEQ2 > 0) {
					// The converted text is discarded here for object conditions.
					cond.STRG2 = "(*OBJECT) " + FENNELIN81.appObjDesc(qli,retrn, qtype, cond.OBSEQ2, conn);
				}
				MRC924Nupd.cleanUpCon(cond);
				
				// populate CFLDds and VALUE2ds: each is either a dictionary field or a calc

				if (cond.CFLD.trim().length() > 0) {
					String field = cond.CFLD.trim();
					FENNELIN02 dt02 = FENNELIN02.recordByFIELDFromList(field, dct02records);
					// A name not found in the dictionary falls back to a calc with the same
					// trimmed name; when neither matches, CFLDds is left unset.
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
				if (cond.VALUE2.trim().length() > 0
						&& cond.VALUE2.startsWith("&")) {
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
			GARTANIAUtil.logerr(this.getClass().getName(),
					"SQL error in getCalcCon():", sqle);
		}

		conditions = new CalcCon[vec.size()];
		for (int i = 0; i < conditions.length; i++) {
			conditions[i] = (CalcCon) vec.elementAt(i);
		}

		return conditions;
	}

	void deleteACalc(HttpServletRequest request, Connection conn) {
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);

		// delete from FENNELIN96
		String qli = Application.getUserLibFileQualifier(request);

		// The record is read before deletion because its CALC and OBSEQn are needed afterwards for
		// FENNELIN99 and the object tables.
		FENNELIN96 dct96 = FENNELIN96.recordByKey(qli, retrn, qtype, seqno, conn);
		FENNELIN96.deleteRecordByKey(qli, retrn, qtype, seqno, conn);
		// delete conditions
		FENNELIN95.deleteRecordByKey(qli, retrn, qtype, seqno, conn);

		// delete it from FENNELIN99
		String field = dct96.CALC;
		FENNELIN99.delete(qli, retrn, qtype, field, conn);
		// delete associated object: FENNELIN81 and FENNELIN82

		if (dct96.OBSEQn > 0) {
			// Object records exist only when OBSEQn is above zero.
			FENNELIN81.deleteRecordByKey(qli, retrn, qtype, dct96.OBSEQn, conn);
			FENNELIN82.deleteRecordByKey(qli, retrn, qtype, dct96.OBSEQn, conn);
		}
	}

	void deleteACondition(HttpServletRequest request, Connection conn) {
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
		String seqnop = request.getParameter("SEQNO");
		int seqno = Integer.parseInt(seqnop);
		String seq1p = request.getParameter("SEQ1");
		int seq1 = Integer.parseInt(seq1p);
		getQualifiedTable("FENNELIN96", request);
		String dct95 = getQualifiedTable("FENNELIN95", request);
		String qli = Application.getUserLibFileQualifier(request);
		int in = 0;
		try {
			// Prepared once and reused for each line shifted down in the loop.
			String sql = "UPDATE " + dct95 + " SET SEQ1=?"
					+ " WHERE RETRN=" + retrn + " AND QTYPE=?"
					+ " AND SEQNO =" + seqno + " AND SEQ1=?";
			PreparedStatement stmt = conn.prepareStatement(sql);

			// dropping the record where SEQ1=seq1
			in = FENNELIN95.deleteRecordByKey4(qli, retrn, qtype, seqno, seq1, conn);

			// Deleting line 1 also deletes the calc record in FENNELIN96 and skips renumbering.
			if (seq1 == 1) {
				in = FENNELIN96.deleteRecordByKey(qli, retrn, qtype, seqno, conn);
				return;
			}
			// if the record was dropped, seq1 should be next higher one
			while (in > 0) { // if in==0, no record was dropped, nothing to "make
								// up"
				seq1++;
				int seqnoNext = seq1 - 1;
				stmt.setInt(1, seqnoNext);
				stmt.setString(2, qtype);
				stmt.setInt(3, seq1);
				in = stmt.executeUpdate();
				System.out.println("in=" + in + "  sql=" + sql);

			}
			stmt.close();
		} catch (SQLException sqle) {
			GARTANIAUtil.logerr(this.getClass().getName(),
					"SQL error in deleteACondition():", sqle);
		}
	}

	/**
	 * Replaces "&CALCULA" calc references with their FENNELIN96 descriptions. Text with no such
	 * reference gets its field names converted instead, never both. Null returns " ".
	 */
	private String convertCalcToDesc(String text, HttpServletRequest request,
			Connection conn) {
		if (text == null)
			return " ";
		String result = text;
		int pos = result.indexOf("&CALCULA");
		if (pos >= 0) {
			// The calc name is taken as the 10 characters after '&', e.g. "&CALCULA001+1" gives
			// "CALCULA001".
			String CALC = result.substring(pos + 1, pos + 11);
			String qli = Application.getUserLibFileQualifier(request);
			String retrnp = request.getParameter("RETRN");
			int retrn = Integer.parseInt(retrnp);
			String qtype = request.getParameter("QTYPE");
			// The app's calc records are fetched once and reused for every reference in the loop.
			List records = FENNELIN96.recordsByApp(qli, retrn, qtype, conn);
			FENNELIN96 dct96 = FENNELIN96.recordFromList(CALC, records);
			// replace the calc name by its description (FLDDS from FENNELIN96)
			result = varReplace(result, "&" + CALC, dct96.FLDDS);
			pos = result.indexOf("&CALCULA");
			while (pos > 0) {
				CALC = result.substring(pos + 1, pos + 11);
				dct96 = FENNELIN96.recordFromList(CALC, records);
				result = varReplace(result, "&" + CALC, dct96.FLDDS);
				pos = result.indexOf("&CALCULA");
			}

		} else {
			result = convertFieldNameToDesc(text, request, conn);
		}
		return result;

	}

	/**
	 * The starting text already has its calc references converted, but the names come from
	 * calc.STRING through getFields(calc), which also pads calc.STRING with a space.
	 */
	private String convertFieldNameToDesc(Calc calc,
			HttpServletRequest request, Connection conn) {
		String result = calc.STRING;
		result = convertCalcToDesc(result, request, conn);
		String[] fld = MRC924Nck.getFields(calc);

		if (fld.length == 0) {
			return result;
		}
		// sort the field names from longest to shortest, and then replace field
		// by desc
		sortFlds(fld);

		try {
			String dct02 = getQualifiedTable("FENNELIN02", request);
			String sqlds = "SELECT FLDDS FROM " + dct02 + " WHERE FIELD =?";
			PreparedStatement pstmt = conn.prepareStatement(sqlds);
			ResultSet rs = null;
			String desc = "";
			// One prepared query serves every name, in longest-first order.
			for (int i = 0; i < fld.length; i++) {
				pstmt.setString(1, fld[i]);
				rs = pstmt.executeQuery();
				// Names not found in FENNELIN02 are left in the text unchanged.
				if (rs.next()) {
					desc = rs.getString(1).trim();
					result = varReplace(result, fld[i], desc);
				}
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			GARTANIAUtil.logerr(this.getClass().getName(),
					"SQL error in getCalc():", sqle);
		}

		return result;
	}

	/**
	 * Unlike the Calc version, this one does not convert calc references first, since
	 * convertCalcToDesc itself calls it.
	 */
	private String convertFieldNameToDesc(String text,
			HttpServletRequest request, Connection conn) {
		String result = text;
		String[] fld = MRC924Nck.getFields(text);
		if (fld.length == 0) {
			return result;
		}
		// sort the field names from longest to shortest, and then replace field
		// by desc
		sortFlds(fld);

		try {
			String dct02 = getQualifiedTable("FENNELIN02", request);
			String sqlds = "SELECT FLDDS FROM " + dct02 + " WHERE FIELD =?";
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
			GARTANIAUtil.logerr(this.getClass().getName(),
					"SQL error in getCalc():", sqle);
		}

		return result;
	}

	// Sort from longest field name to shortest field name, so that
	// longer names are replaced before shorter names they contain.
	void sortFlds(String[] flds) {
		Arrays.sort(flds, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String s1 = (String) o1, s2 = (String) o2;
				// Example: {"A1","A100","A10"} becomes {"A100","A10","A1"}; names of equal length
				// keep their order because Arrays.sort on objects is stable.
				return s2.length() - s1.length();
			}
		});
	}

}
