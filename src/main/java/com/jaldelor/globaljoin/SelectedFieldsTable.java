/*
 * Builds the field-selection rows of app qtype/retrn for the record named in the RECRD request
 * parameter, but only when that record is a prejoin table. The app's current fields are read from
 * the table named by getFieldsDCT. Each field of the record then becomes a SelectedField holding
 * its description, length, decimals and an HTML cell. Fields listed in the session's added-joins
 * list get a blank cell instead of a checkbox.
 */
package com.jaldelor.globaljoin;

import GARTANIA.MRC920Cbz;
import GARTANIA.GARTANIABase;
import GARTANIA.SelectedField;
import GARTANIA.oth.Application;

import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectedFieldsTable extends GARTANIABase {

	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * qtype and retrn select the app: they feed the WHERE RETRN= filter and the session key of
	 * added joins.
	 */
	private String qtype;
	private int retrn;

	public SelectedFieldsTable(String qtype, int retrn) {
		this.qtype = qtype;
		this.retrn = retrn;
	}

	public Iterator<SelectedField> getSelectedFieldsTable(HttpServletRequest request, Connection conn)  {
		Vector<SelectedField> table 	 = new Vector<SelectedField>();

		String recrd = request.getParameter("RECRD");
		String qli = Application.getUserLibFileQualifier(request);
		boolean isDataView = MRCJNGTBLS.isPrejoinTable(qli, recrd, conn);

		// Callers must handle null here, unlike the empty iterator returned for a record with no
		// fields.
		if ( ! isDataView) return null;


		String dctFld = getFieldsDCT(qtype);
		dctFld = Application.getQualifiedTable(dctFld, request);

		String dctJoin = getJoinDCT(qtype);
		dctJoin = Application.getQualifiedTable(dctJoin, request);

		// retrn is an int, so the filter is numeric; only the third column, FIELD, is read from
		// this result.
		String sqlFld = "SELECT RECRD, RETRN, FIELD FROM " + dctFld + " WHERE RETRN=" + retrn;
		String sqlJoin  = "SELECT RETRN, FIELD FROM " + dctJoin  + " WHERE RETRN=" + retrn;

		List<FENNELIN11> dct11s = FENNELIN11.allRecords(qli, conn);

		// add checkbox for each field row
		try {
			Vector<String> appFields = new Vector<String>();
			Vector<String> joinFields = new Vector<String>();
			// Both queries run in turn on one statement, and the first result set is closed before
			// the second runs.
			try (Statement   stmt = 	conn.createStatement()) {
			ResultSet     rs = stmt.executeQuery(sqlFld);

			while (rs.next()){
				appFields.add( rs.getString(3).trim()  );
			}

			rs.close();
			rs = stmt.executeQuery(sqlJoin);

			while (rs.next()) {
				joinFields.add( rs.getString(2).trim() );
			}

			rs.close();
			}

			// cnt counts only rows that get a checkbox, so values stay consecutive: fields A
			// (added join), B (new), C (app field) give B getCounter(1) and C getCounter(2).
			int cnt = 0;
			String checkbox = "";
			SelectedField srow = null;
			String qualifier 	= Application.getUserLibFileQualifier(request);
			List<FENNELIN03> fields = MRCJNGFLDS.fieldsWithAttr(qualifier, recrd, conn);

			for (FENNELIN03 d03 : fields) {
		 		String field1 = d03.FIELD.trim();

		 		// synonyms
		 		List<String> syns = FENNELIN11.synonyms(field1, dct11s);
		 		boolean isSynonym = false;

		 		for (String syn : syns) {
					if (appFields.contains(syn)) {
						isSynonym = true;
						break;
					}

				}

		 		// in list of added joins
		 		boolean fldInJon = false;
		 		// For example, qtype "I" and retrn 10 give SES_KEY_ADDJOINS + "I102"; with no such
		 		// attribute, no field counts as joined.
		 		String joinkey2 = MRC920Cbz.SES_KEY_ADDJOINS + qtype + retrn + "2";

		 		HttpSession ses = request.getSession();
				@SuppressWarnings ("unchecked")
				List<String> joinFields2 = (List<String>) ses.getAttribute(joinkey2);

				if (joinFields2 != null) {
					if (joinFields2.contains(field1.trim())) {
						fldInJon = true;
					}
				}

				String sum = Util.getRequestParam(request, "summary", "");

				String fieldName = "F_CK_" + field1.trim();

		 		// An added join is never offered; a field already in the app is offered only
		 		// outside summary mode, after an empty span.
		 		if (fldInJon) {
	 		    	checkbox = "&nbsp;";
		 		}
		 		else if (appFields.contains(field1)) {
					if (sum.equals("Y")) {
						checkbox = "&nbsp;";
					}
					else	{
						cnt++;
						String cntp = getCounter(cnt);
			 			checkbox = "<span></span><input type=\"checkbox\" name=\"" + fieldName + "\" VALUE=\"" + cntp + "\" >";
					}
				}
		 		else {
		 			cnt++;
		 			String cntp = getCounter(cnt);
		 			checkbox  = "<input type=\"checkbox\" name=\"" + fieldName + "\" VALUE=\"" + cntp + "\" >";
		 		}

		 		srow = new SelectedField();
		 		srow.FIELD   = field1;
		 		srow.FLDDS   = d03.appdesc;
		 		srow.FLDLN   = d03.FLDLN;
		 		srow.FLDDC   = d03.FLDDC;
		 		srow.PACKD   = "N";

		 		srow.FILNM   = d03.RECRD;

		 		srow.checkBox = checkbox;
		 		table.add(srow);
			}
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}

		return table.iterator();
	}

}
