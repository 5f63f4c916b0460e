package com.jaldelor.globalcalc;

import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads a table's field list, either from the prejoin definitions or from FENNELIN03 joined to
 * FENNELIN02.
 */
class MRC924Lbz extends GARTANIABase {
	
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * Get the fields for a file.
	 * @param request	HTTPSevletRequest
	 * @param conn		The Connection
	 * @return An array of MRC924Lbz.Field  filled with the file fields
	 * @see MRC924Lbz.Field
	 */
	Field[] getField (HttpServletRequest request, Connection conn)
	{
		String sql;
		Field fields[]  = null;
		Vector<Field> vec = new Vector<Field>();
		String table = request.getParameter ("table");
		/* Know If a table is a pre-join table. If it is, the approach is different */
		String qli = Application.getUserLibFileQualifier(request);
		// Prejoin tables take their fields from MRCJNGFLDS and skip the dictionary query. Their
		// seq is the stored SEQNO.
		boolean tablePrejoin = MRCJNGTBLS.isPrejoinTable(qli, table, conn);
		if (tablePrejoin) {
			/* Pre-existing join file-based rules apply */
			List<FENNELINField> list = MRCJNGFLDS.fields(qli, table, conn);
		    fields = new Field[list.size()];
			for (int i=0; i < list.size(); i++) {
				FENNELINField fld = list.get(i);
			    Field afld = new Field (fld.SEQNO,fld.FIELD, fld.appdesc,""+fld.RPTLN,fld.RPTDC,fld.RECRD);				
			    fields[i] = afld;
			}
			/* prejoin fields are returned directly */
		    return fields;
		}
		request.getParameter("btn_search");
		String conditions ="";
		
			String dct02 = this.getQualifiedTable ("FENNELIN02", request);
			String dct03 = this.getQualifiedTable ("FENNELIN03", request);
			sql = "SELECT A.FIELD,B.FLDDS,B.FLDLN,B.FLDDC, B.FIELD, B.FLDTP,A.RECRD";
			sql = Application.checkPound(sql, request);
		sql += " FROM " + dct03 + " A join " + dct02 + " B on A.FIELD=B.FIELD ";
		sql += " WHERE A.RECRD = ? " + conditions;
		sql += "  ORDER BY FLDRSQ";
		// Calculated fields
		String dct96 = this.getQualifiedTable ("FENNELIN96G", request);
		String sql1 = "SELECT CALC, FLDDS, FLDLN, FLDDC, OBSEQ#, PFX, CALCTP FROM "
			+ dct96 + " WHERE PROFL='" + table + "' ORDER BY  RESEQ" ;
		sql1 = Application.checkPound(sql1,request);

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery ();
			// seq is the 1-based position in FLDRSQ order. For example, the third row returned
			// gets 3, whatever number is stored.
			int seq = 0;
			while (rs.next())
            {
				// seq is the seq based on the sequence of the fields in the file (DCT03)
				String fldName = rs.getString(1).trim();
				seq++;
				Field fld = new Field(seq ,fldName,rs.getString(2),rs.getString(3),rs.getString(4)
						,rs.getString(7));
				// The data type is read by column name, FLDTP.
				fld.dataType = rs.getString("FLDTP");
				/* DB field or Logical Field */
				boolean isLogical = FENNELIN02.isLogical(qli,fldName ,conn);
				// A field not reported as logical is a database field. isDbField otherwise stays
				// false.
				if (isLogical == false) {
					fld.isDbField = true;
				}
				vec.add(fld);
            }
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			// The SQL text is logged, and the fields read before the failure are still returned.
			log.error(sql, sqle);
		}
		fields = new Field[vec.size()];
		for (int i=0; i<fields.length;i++) fields[i] = vec.elementAt(i);
		return fields;
	}
	
	/**
	 * Get a dropdown of the field on a file
	 * @param request	HTTPServletRequest
	 * @param conn		Connection
	 * @param field		the field to select (not used)
	 * @return  the field dropdown HTML
	 */
	String getFieldDropdown (HttpServletRequest request, Connection conn, String field) {
		Field[] fields = getField(request, conn);
		StringBuffer sb = new StringBuffer();
		sb.append("<select>");
		for (int i=0; i<fields.length; i++ ) {
			
		}	
			
		return sb.toString();
	}


	
		/**
	 * Inner class for a field or condition field
	 */
	
	static class Field implements Serializable
	{
		private static final long serialVersionUID = 1L;
			int seq;
		String field;
		String fldds;
		String fldln;
		String flddc;
		String fldType;
		String filename;
		int filen;
		/* data type from FLDTP */
		public String dataType;
		/* DB field or Logical Field */
		public boolean isDbField;
		
		/**
		 * filename holds the RECRD the field came from. The five-argument form sets it empty, and
		 * both forms leave fldType empty.
		 */
		Field(int s, String fld, String ds, String ln, String dc, String filename) {
			seq = s;
			field = fld;
			fldds = ds;
			fldln = ln;
			flddc = dc;
			fldType = "";
			this.filename = filename;
		}
		Field(int s, String fld, String ds, String ln, String dc) {
			seq = s;
			field = fld;
			fldds = ds;
			fldln = ln;
			flddc = dc;
			fldType = "";
			this.filename = "";
		}
	}

	}
