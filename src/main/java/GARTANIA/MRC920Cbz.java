/*
 * Holds the database and form logic for linking a record's fields to the fields of an existing
 * application. getLinkingFields lists the record's fields that match an application field directly
 * or through a FENNELIN11 synonym, and gives each one a checkbox whose value is
 * "FIELD+fileNumber". getJoinsFromForm parses those checkbox values back from the submitted form,
 * and checkInput, linkChanged and addRow all rely on it. addRow does not write to the database: it
 * builds the insert and delete statements and leaves them in the session for a later step.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import mrc.dictionary.FENNELIN11;

public final class MRC920Cbz extends GARTANIABase
{

	/**
	 * These are session keys. SES_KEY_ADDJOINS is used as a prefix followed by qtype and RETRN,
	 * while SES_KEY_DELSQL is used alone, so each addRow call in a session overwrites the previous
	 * delete list.
	 */
	public static String SES_KEY_DELSQL = "mrc920c-delsqls";
	public static String SES_KEY_ADDJOINS = "mrc920c-addsqls";
	
	/**
	 * Returns an iteration of all 'linkable' fields of the record, that is the
	 * fields (or their synonyms) already present in the application's field
	 * dictionary, each with a checkbox for the webpage.
	 * 
	 * @param	request	HttpServletRequest
	 * @param	conn	a Connection
	 * @return			a list of linkable fields iterator
	 */
	final Iterator getLinkingFields(HttpServletRequest request, Connection conn)
	{
		if (request == null)
		throw new NullPointerException("request object is null!");

		if (conn == null)
		throw new NullPointerException("connection object is null!");

		Vector table = new Vector();

		String retrnp, and = "";
		int retrn;
		String recrd, qtype, func;
		String dct15, dct03, dct02, dctJoin;
		String sql = "";

		qtype = request.getParameter("QTYPE");
		retrnp = request.getParameter("RETRN");
		retrn = Integer.parseInt(retrnp);
		recrd = request.getParameter("RECRD");
		func = request.getParameter("FUNC");
		// With FUNC "L", the record's own rows are left out of the application field map, so its
		// fields can only match fields of other records.
		if (func != null && func.equals("L"))
		and = " AND RECRD <> ?";
		dct15 = getFieldsDCT(qtype);
		dct15 = getQualifiedTable(dct15, request);

		dctJoin = getJoinDCT(qtype);
		dctJoin = getQualifiedTable(dctJoin, request);

		try
		{
		sql = "SELECT FIELD FROM " + dctJoin + " WHERE RETRN=" + retrn
		+ " AND RECRD=? AND FIELD=?";
		ResultSet rs, rs1;
		PreparedStatement pstmt = null;
		rs1 = null;
		String checkbox, onChange = "";
		onChange = "onclick=check(this);";
		if (func != null && func.equals("L"))
		{
		pstmt = conn.prepareStatement(sql);
		}
		String qli = Application.getUserLibFileQualifier(request);
		List synonymList = FENNELIN11.allRecords(qli, conn);
		new Hashtable();

		String sqlDCT15 = "SELECT PROFL,RETRN,RECRD, FIELD, FILE# "
		+ ",SCRSQ,SEQNO FROM " + dct15 + " WHERE RETRN=" + retrn
		+ and + " ORDER BY PROFL,RETRN,SCRSQ,SEQNO";
		sqlDCT15 = checkPound(sqlDCT15, request);

		AvField avField;
		// The map is keyed by field name only. When a name appears under several files, the row
		// that comes last in the ORDER BY replaces the earlier ones.
		Map avFields = new HashMap();
		PreparedStatement stmt = conn.prepareStatement(sqlDCT15);
		if (func != null && func.equals("L"))
		stmt.setString(1, recrd);
		rs = stmt.executeQuery();
		while (rs.next())
		{
		avField = new AvField();
		avField.RECRD = rs.getString(3).trim();
		avField.FIELD = rs.getString(4).trim();
		avField.FILEn = rs.getInt(5);
		avFields.put(avField.FIELD, avField);
		}
		rs.close();
		stmt.close();

		int cnt = 0;
		String check = "",fieldName;
		SelectedField srow = null;
		int filen;
		int preJoinFileNum = 0;
		dct02 = getQualifiedTable("FENNELIN02", request);
		dct03 = getQualifiedTable("FENNELIN03", request);
		sql = "SELECT A.RECRD,A.FLDRSQ,A.FIELD,B.FLDDS,B.FLDLN,B.FLDDC"
		+ ",B.FLDPK FROM "
		+ dct03
		+ " A JOIN "
		+ dct02
		+ " B ON A.field=B.field WHERE A.RECRD=?"
		+ " ORDER BY RECRD, FLDRSQ";
		String field1;
		String[] fx;
		boolean issynonym;
		AvField av;
		String val="";
		int joinnum = 0;
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, recrd);
		rs = stmt.executeQuery();
		while (rs.next())
		{
		field1 = rs.getString(3).trim();
		fieldName = "F_CK_" + field1.trim();
		getCounter(cnt++);
		// says if synonym, use it for cross refference...
		fx = new String[] { "" };
		// If a synonym is found, its entry is used in place of the field's own entry, even when
		// the field itself is also in the map.
		issynonym = isSynonym(field1, synonymList, avFields, fx);

		if (!avFields.containsKey(field1) && !issynonym)
		continue;
		av = (AvField) avFields.get(field1);
		if (issynonym)
		{
		av = (AvField) avFields.get(fx[0]);
		}
		joinnum = joinnum + 1;
		filen = av.FILEn;
		// The first matched field fixes the reference file. For query type "I", fields that match
		// a different file are shown unchecked; for example, files 2, 2, 5 give checked, checked,
		// unchecked.
		if (joinnum == 1) preJoinFileNum = filen;
		check = "checked ";
		if (filen != preJoinFileNum && qtype.equals("I"))
		{
		check = " ";
		}
		// The value "FIELD+filen", for example "CUSTNO+2", is the format that getJoinsFromForm
		// splits on the first "+".
		val = field1 + "+" + filen;
		checkbox = "<input type=\"checkbox\" name=\"" + fieldName
		+ "\" VALUE=\"" + val + "\" " + check + onChange + " >";
		srow = new SelectedField();
		srow.FIELD = rs.getString(3).trim();
		srow.FLDDS = rs.getString(4).trim();
		srow.FLDLN = rs.getInt(5);
		srow.FLDDC = rs.getString(6);
		srow.PACKD = rs.getString(7);
		srow.toFileNum = filen;
		srow.checkBox = checkbox;
		table.add(srow);
		}
		rs.close();
		stmt.close();
		}
		catch (SQLException sqle)
		{
		// On an SQL error the rows collected so far are still returned, so the page may show a
		// partial list.
		GARTANIAUtil.logerr(this.getClass().getName(),
		"SQL error in getSelectedFieldsTable():", sqle);
		}
		return table.iterator();
	}
	
	/**
	 * Looks up the synonyms of the trimmed field name and reports the first one present in
	 * avFields, writing that synonym into fx[0]. When none matches, fx is left unchanged and false
	 * is returned.
	 */
	public boolean isSynonym(String newFileField, List<FENNELIN11> syms,
			Map avFields, String[] fx) {
			boolean isSynonym = false;
			List<String> syns = FENNELIN11.synonyms(newFileField.trim(), syms);
			Iterator<String> iter = syns.iterator();
			while (iter.hasNext()) {
				String syn = iter.next();
				if (avFields.containsKey(syn)) {
					fx[0] = syn;
					isSynonym = true;
					break;
				}
			}
			return isSynonym;
	}

	/**
	* Returns true if the links selected on the form differ from the stored
	* links for the file number given by the FILEN parameter, in number or in
	* field names.
	*
	* @param request HttpServletRequest.
	* @param conn a Connection.
	* @return true if the links have changed; false otherwise.
	*/
	boolean linkChanged(HttpServletRequest request, Connection conn) {
	Vector formLinks = getJoinsFromForm(request);
	// Both lists are sorted by field name so they can be compared by position; for example, form
	// {B,A} and stored {A,B} count as unchanged.
	Collections.sort(formLinks, new StringComparator());
	
	Vector fileLinks = new Vector();
	String retrnp, qtype, filenp, dctJoin, sql;
	retrnp = request.getParameter("RETRN");
	qtype = request.getParameter("QTYPE");
	filenp = request.getParameter("FILEN");
	dctJoin = getJoinDCT(qtype);
	dctJoin = getQualifiedTable(dctJoin, request);
	try {
	sql = "SELECT FIELD FROM " + dctJoin + " WHERE RETRN=?"
	+ " AND FILE#=?";
	sql = checkPound(sql, request);
	PreparedStatement stmt = conn.prepareStatement(sql);
	stmt.setString(1, retrnp);
	stmt.setString(2, filenp);
	ResultSet rs = stmt.executeQuery();
	// If the query fails, this list stays empty, so any non-empty selection on the form counts as
	// changed.
	while (rs.next()) {
	fileLinks.add(rs.getString(1).trim());
	}
	rs.close();
	stmt.close();
	}
	catch (SQLException sqle) {
	GARTANIAUtil.logerr(this.getClass().getName(),
	"SQL error in linkChanged():", sqle);
	}
	
	Collections.sort(fileLinks, new Comparator() {
	public int compare(Object o1, Object o2) {
	String s1 = (String) o1;
	String s2 = (String) o2;
	return s1.compareTo(s2);
	}
	});
	
	// A different count settles the answer without comparing names; otherwise the first name that
	// differs reports a change.
	if (formLinks.size() != fileLinks.size()) {
	return true;
	}
	else {
	for (int i = 0; i < formLinks.size(); i++) {
	String s1 = ( (AvField) formLinks.elementAt(i)). FIELD.trim();
	String s2 = ( (String) fileLinks.elementAt(i)).trim();
	if (!s1.equals(s2)) {
	return true;
	}
	}
	return false;
	}
	}
	
	private class StringComparator
	implements Comparator {
	public int compare(Object o1, Object o2) {
	String s1 = ( (AvField) o1).FIELD;
	String s2 = ( (AvField) o2).FIELD;
	return s1.compareTo(s2);
	}
	}
	
	
	/**
	* Returns a message indicating whether there was a problem with the user
	* input on the form. Currently, the only check made is if at least one
	* join field was selected. Returns null if everything was OK.
	*
	* @param request HttpServletRequest.
	* @return a message indicating whether the input was processed okay.
	*/
	String checkInput(HttpServletRequest request) {
		String message = null;
		Set set = new HashSet();
		AvField av;
		Iterator it = getJoinsFromForm(request).iterator();
		while (it.hasNext()) {
			av = (AvField) it.next();
			// Distinct file numbers are collected, but the check only needs the set to be
			// non-empty, which means at least one F_CK_ box was checked.
			set.add( av.FILEn+"" );
		}
		if ( set.size() == 0 )
			message = "Cannot go to next file, need at least one key selected.";
		return message;
	}
	
	/**
	* Returns a vector containing all join field information from the submitted
	* form.
	*
	* @param request HttpServletRequest.
	* @return a vector containing all join field information from the submitted
	* form.
	*/
	private Vector getJoinsFromForm(HttpServletRequest request) {
		Vector joinField = new Vector();
		Enumeration pNames = request.getParameterNames();
		String pName, val;
		AvField av;
		int p;
		String filenum;
		while (pNames.hasMoreElements()) {
			pName = (String) pNames.nextElement();
			// Only checked boxes are submitted, so this picks up exactly the selected fields. A
			// value without a "+" makes substring throw.
			if (pName.indexOf("F_CK_") >= 0) {
				av = new AvField();
				val = request.getParameter(pName);
				p = val.indexOf("+");
				av.FIELD = val.substring(0, p);
				filenum = val.substring(p + 1);
				av.FILEn = Integer.parseInt(filenum);
				joinField.add(av);
			}
		}
		return joinField;
	}
	
	
	
	/**
	* Builds the insert statements for the selected join fields under the
	* current record, and the matching delete statements, and stores them in
	* the session.
	*
	* @param request HttpServletRequest.
	* @param conn a Connection.
	* @return a message indicating whether the update was processed okay.
	*          Returns null if everything was OK.
	*/
	final String addRow(HttpServletRequest request, Connection conn) {
		String message = null;
		String retrnp, qtype, recrd, fieldDct, joinDct;
		int retrn, filen, seqno;
		
		retrnp = request.getParameter("RETRN");
		retrn = Integer.parseInt(retrnp);
		qtype = request.getParameter("QTYPE");
		recrd = request.getParameter("RECRD");
		
		fieldDct = getFieldsDCT(qtype);
		joinDct = getJoinDCT(qtype);
		
		fieldDct = getQualifiedTable(fieldDct, request);
		joinDct = getQualifiedTable(joinDct, request);
		
		seqno = 0;
		
		try {
			Statement stmt = conn.createStatement();
			// On an empty table MAX returns SQL NULL, getInt reads it as 0, and numbering starts
			// at 1.
			String sqlField = "SELECT MAX(SEQNO) FROM " + fieldDct + " WHERE RETRN=" + retrn;
			ResultSet rs = stmt.executeQuery(sqlField);
			if (rs.next()) {
				seqno = rs.getInt(1);
			}
			seqno += 1; // add one
			rs.close();
			
			filen = 0;
			
			sqlField = "SELECT MAX( FILE# ) FROM " + fieldDct + " WHERE RETRN=" + retrn;
			sqlField = checkPound(sqlField, request);
			rs = stmt.executeQuery(sqlField);
			if (rs.next()) {
				filen = rs.getInt(1);
			}
			// The new record always becomes a new file; for example, a highest FILE# of 2 makes
			// the joins use file 3.
			filen += 1; // make room for new file
			rs.close();
			Iterator joinField = getJoinsFromForm(request).iterator();
			String sqlJoin, delSql;
			AvField av;
			List deleteSqls = new ArrayList();
			List<String> joinSqls = new ArrayList<String>();
			String joinkey = SES_KEY_ADDJOINS + qtype + retrnp;
			List<String> joinFields = new ArrayList<String>();
			String joinkey2 = SES_KEY_ADDJOINS + qtype + retrnp + "2";
			while (joinField.hasNext()) {
				// Each selected field gets its own SEQNO in sequence; for example, a highest SEQNO
				// of 7 and two fields give rows 8 and 9.
				sqlJoin = "INSERT INTO " + joinDct + " VALUES(' '," + retrn + "," + seqno + ",";
				av = (AvField) joinField.next();
				// The join table layout depends on the query type: type "M" puts the file number
				// before the record and adds '*ALL' and a trailing blank column, while the other
				// types end with the file number.
				if (!qtype.equals("M"))
					sqlJoin = sqlJoin + "'" + escapeSql(recrd) + "','" + escapeSql(av.FIELD.trim()) + "'," + filen + ")";
				else
					sqlJoin = sqlJoin + filen + ",'" + escapeSql(recrd) + "','*ALL','" + escapeSql(av.FIELD.trim()) + "',' ')";
				joinSqls.add(sqlJoin);
				joinFields. add(av.FIELD.trim() );
				// when deleting the inserted rows we need only the
				// returned code and the seqno.
				delSql = "DELETE FROM " + joinDct + " WHERE RETRN=" + retrn + " AND SEQNO=" + seqno;
				deleteSqls.add(delSql);
				seqno += 1;
			}
			HttpSession ses = request.getSession();
			// The statements are only stored here. Executing or discarding them is left to the
			// caller through these session keys, for example "mrc920c-addsqlsI12" for the inserts
			// and the same key with "2" appended for the field names.
			ses.setAttribute( joinkey, joinSqls );
			ses.setAttribute( joinkey2, joinFields );
			ses.setAttribute( SES_KEY_DELSQL, deleteSqls );
			stmt.close();
		}
		catch (SQLException e) {
			GARTANIAUtil.logerr(this.getClass().getName(), "SQL error in addRow():", e);
			// A non-null message tells the caller to stop; the session lists are not updated in
			// that case.
			message = this.getClass().getName() + "SQL error in addRow():" + e;
		}
		return message;
	}
	
	// doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// Doubling the quotes keeps a value like O'NEIL inside its string literal as O''NEIL; a
		// null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Holds a field name with its record and file number; it carries both the rows read from the
	 * database and the checkbox values parsed from the form.
	 */
	static class AvField {
		String RECRD, FIELD;
		int FILEn;
		
		public String toString()
		{ String s = "  FIELD="+FIELD+"\n  RECRD="+RECRD+"\n  FILEn="+FILEn;
			return s;
		}
	}
	
}
