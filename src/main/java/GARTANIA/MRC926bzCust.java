/*
 * Builds the parameter mapping for an external object. It reads a header row from FENNELIN81 and
 * per-parameter mapping rows from FENNELIN82, and turns each parameter's choices into HTML option
 * lists. getExtObj loads the stored mapping, or hands off to MRC926Audit when the row's location
 * is an audit location. getParmsFromInputCust rebuilds the same parameter list from submitted form
 * fields instead. Both take their parameters from MRCOBJTSK records and both call getFieldOptions,
 * which filters the field table by the parameter's type code. The session attribute
 * "keyobjinsession." carries the last line value read to later requests whose header row is
 * absent.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import mrc.dictionary.MRCOBJTSK;

import org.apache.commons.lang.StringEscapeUtils;

public class MRC926bzCust extends MRC926bz {

	@Override
	ExtObj getExtObj(HttpServletRequest request, Connection conn)
			throws SQLException {

		ExtObj model = getModelObj(request); // MUST have even if nothing
												// selected
		String func = Util.getRequestParam(request, "FUNC", "");
		String chgobj = Util.getRequestParam(request, "chgobj", "");
		int oopseq = model.OOPSEQ;
		// With FUNC=U and chgobj=Y the header query ignores the model's sequence, so a model with
		// OOPSEQ 3 reads the row with OOPSEQ 0.
		if (func.equals("U") && chgobj.equals("Y"))
			oopseq = 0; // default record

		String dct81 = getQualifiedTable("FENNELIN81", request);
		String sql = "SELECT * FROM " + dct81 + " WHERE OOPTYP='" + model.OOPTYP
				+ "' AND OOPNUM=" + model.OOPNUM + " AND OOPSEQ=" + oopseq;

		ExtObj extObj = new ExtObj(model);

		HttpSession session = request.getSession(true);
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);

		if (rs.next()) {

			// Columns are read by position (3 sequence, 4 name, 5 use, 6 line, 7 location), so a
			// change in the table's column order shifts these values.
			extObj.OOPSEQ = rs.getInt(3);
			extObj.OOPNAM = rs.getString(4);

			extObj.OOPUSE = rs.getString(5);
			extObj.OOPLIN = rs.getInt(6);
			String ooplo = rs.getString(7);
			ooplo = ooplo == null ? "" : ooplo.trim();
			extObj.OOPLOC = ooplo;
			Integer inte = new Integer(extObj.OOPLIN);
			// Keeps the line value so that a later request whose header row is not found can reuse
			// it in the else branch.
			session.setAttribute("keyobjinsession.", inte);

		} else { // Record not found NO Function exists
			extObj.OOPLOC = "";
			extObj.OOPSEQ = 0;
			Integer inte = (Integer) session.getAttribute("keyobjinsession.");
			// Falls back to the line value kept by an earlier request, or 0 when none was stored.
			extObj.OOPLIN = (inte == null) ? 0 : inte.intValue();
		}

		boolean isAudit = ExtObj.isAuditLocation(extObj.OOPLOC);
		// An audit location returns the MRC926Audit result as is, without building the field table
		// or parameters; AUDIT_APP defaults to 0 when it is not sent.
		if (isAudit) {
			MRC926Audit maudit = new MRC926Audit();
			String qli = Application.getUserLibFileQualifier(request);
			int auditRetrn = Util.getRequestParam(request, "AUDIT_APP", 0);
			extObj = maudit.getExtObj(request, conn, qli, extObj, auditRetrn);
			return extObj;
		}

		// The field table is keyed by strings and holds vectors of Fieldplus; getFieldOptions
		// picks entries from it by the parameter's type.
		Hashtable<String, Vector<Fieldplus>> hashtable = getFieldTable(stmt, model, request);

		String qualifier = Application.getUserLibFileQualifier(request);
		List<MRCOBJTSK> objtsks = MRCOBJTSK.parmRecords(qualifier, model.objid, "1", conn);

		ExtObjParm parm = null;
		// Each task record becomes one parameter, added in list order and marked not required, so
		// its option list starts with a blank entry; the message names the type code, e.g. "2"
		// gives "Date".
		for (MRCOBJTSK tsk : objtsks) {
			parm = new ExtObjParm();
			parm.OBJPDS = tsk.TSKPARM;
			parm.OBJLEN = 0;
			parm.OBJDEC = tsk.TSKPRMTYP;
			parm.OBJREQ = "No";
			parm.OBJDFT = "";
			parm.OOPPSQ = tsk.TSKID;
			parm.fieldOptions = getFieldOptions(hashtable, parm);
			parm.message = "";
			if (Objects.equals(tsk.TSKPRMTYP, "1"))
				parm.message = "Alpha";
			else if (Objects.equals(tsk.TSKPRMTYP, "2"))
				parm.message = "Date";
			else if (Objects.equals(tsk.TSKPRMTYP, "0"))
				parm.message = "Numeric";

			extObj.addParm(parm);

		}
		Vector<ExtObjParm> parms = extObj.getParms();

		// Without parameters there is nothing to map, so FENNELIN82 is never read.
		if (parms.isEmpty())
			return extObj;

		String dct82 = getQualifiedTable("FENNELIN82", request);
		// Uses the sequence of the row actually found, or 0 when none was found, rather than the
		// request's sequence.
		sql = "SELECT * FROM " + dct82 + " WHERE OOPTYP='" + extObj.OOPTYP
				+ "' AND OOPNUM=" + extObj.OOPNUM + " AND OOPSEQ="
				+ extObj.OOPSEQ + " ORDER BY OOPPSQ";

		rs = stmt.executeQuery(sql);

		// Each mapping row is matched to a parameter by its column 4 against the task id; rows
		// that match no parameter are ignored.
		while (rs.next()) {

			int ooppsq = rs.getInt(4);
			parm = this.getParmBySEQ(ooppsq, parms);

			if (parm != null) {
				parm.OOPMAP = rs.getString(5);
				parm.OOPDFT = rs.getString(6);
				// Options are rebuilt only for a non-blank mapping, so the stored field comes out
				// selected.
				if (parm.OOPMAP != null && parm.OOPMAP.trim().length() > 0)
					parm.fieldOptions = getFieldOptions(hashtable, parm);
			}

		}

		rs.close();
		stmt.close();
		return extObj;

	}

	@Override
	String getFieldOptions(Hashtable table, ExtObjParm parm) {
		Vector<Fieldplus> fields = new Vector<Fieldplus>();

		String tsktyp = parm.OBJDEC;

		Set<String> keys = table.keySet();
		for (String key : keys) {
			if (Objects.equals(tsktyp, "0")) {
				if (key.matches(".*?\\.\\d{2}")) {
					Vector<Fieldplus> vec = (Vector<Fieldplus>) table.get(key);
					fields.addAll(vec);
				}
			} else if (Objects.equals(tsktyp, "1")) {
				if (key.endsWith(".")) {
					Vector<Fieldplus> vec = (Vector<Fieldplus>) table.get(key);
					fields.addAll(vec);
				}
			} else if (Objects.equals(tsktyp, "2")) {
				if (key.endsWith("10.")) {
					Vector<Fieldplus> vec = (Vector<Fieldplus>) table.get(key);
					fields.addAll(vec);
				}
			}
		}

		// The constant entry is always the last option, and the $SELECTED token is left in its
		// text unchanged.
		String mapconst = "<option value=\"const\" $SELECTED"
				+ " title=\"Map a constant object parameter\">Map a Constant</option>";

		if (fields.size() == 0) {
			// Without matching fields only an empty option and the constant entry come back,
			// whatever OBJREQ holds.
			return "<option></option>" + mapconst;
		}

		String field = parm.OOPMAP == null ? "" : parm.OOPMAP.trim();
		Iterator<Fieldplus> it = fields.iterator();
		StringBuffer sb = new StringBuffer();
		if (parm.OBJREQ.equalsIgnoreCase("No"))
			sb.append("<option> </option>");

		Fieldplus fieldplus = null;
		String savFld = null;
		while (it.hasNext()) {
			fieldplus = it.next();
			savFld = fieldplus.field;
			// Both sides are trimmed, so a mapping of " CUSTNO " selects the field "CUSTNO"; the
			// label is the Fieldplus's string form.
			if (field.trim().equals(savFld.trim())) {
				sb.append("<option selected value=\"" + savFld + "\">"
						+ fieldplus + "</option>\n");
			} else {
				sb.append("<option value=\"" + savFld + "\">" + fieldplus
						+ "</option>\n");
			}
		}
		String str = sb.toString();
		str += mapconst;
		return str;

	}

	@Override
	ExtObj getParmsFromInputCust(HttpServletRequest request, ExtObj model,
			Connection conn) throws SQLException {
		ExtObj extObj = new ExtObj(model);

		Enumeration<?> pNames = request.getParameterNames();
		// TreeMaps order the values by parameter name as strings (OOPMAP1, OOPMAP10, OOPMAP2), and
		// the n-th task record takes the n-th value of each map; DFT_OOPMAP names never start with
		// OOPMAP, so the two maps stay apart.
		Map<String, String> map = new TreeMap<String, String>();
		Map<String, String> dfts = new TreeMap<String, String>();
		String name = null;

		while (pNames.hasMoreElements()) {
			name = (String) pNames.nextElement();

			if (name.startsWith("OOPMAP")) {
				map.put(name, request.getParameter(name).trim());
			}

			if (name.startsWith("DFT_OOPMAP")) {
				String dft = request.getParameter(name).trim();
				dfts.put(name, dft);
			}

		}
		String[] parmValues = map.values().toArray(new String[0]);

		String[] parmDfts = dfts.values().toArray(new String[0]);

		Statement stmt = conn.createStatement();

		Hashtable hashtable = getFieldTable(stmt, model, request);

		String qualifier = Application.getUserLibFileQualifier(request);
		List<MRCOBJTSK> objtsks = MRCOBJTSK.parmRecords(qualifier, model.objid,
				"1", conn);

		ExtObjParm parm;
		int ooppsq = 0;
		for (MRCOBJTSK tsk : objtsks) {
			parm = new ExtObjParm();
			parm.OBJPDS = tsk.TSKPARM;
			parm.OBJLEN = 0;
			parm.OBJDEC = tsk.TSKPRMTYP;
			parm.OBJREQ = "No";
			String dft = "";

			String formdft = nothing(parmDfts[ooppsq]);
			// Only a non-blank default is kept, escaped with escapeJava so that a quote becomes
			// \"; a blank default stays empty.
			if (formdft.trim().length() > 0) {
				dft = formdft;
				dft = StringEscapeUtils.escapeJava(dft);
			}
			parm.OOPDFT = dft;

			parm.OOPMAP = nothing(parmValues[ooppsq]);
			parm.OOPPSQ = tsk.TSKID;
			// The option list is built after OOPMAP is set, so the submitted field comes out
			// selected.
			parm.fieldOptions = getFieldOptions(hashtable, parm);

			extObj.addParm(parm);
			ooppsq++;
		}

		return extObj;
	}

}
