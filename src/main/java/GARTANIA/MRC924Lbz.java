/*
 * Builds the list of fields that can be chosen for one RETRN and QTYPE. Dictionary fields come
 * first: they are read from the QTYPE-specific dictionary table, joined to FENNELIN02 for
 * descriptions and types, and narrowed by advanced-search conditions when btn_search is present.
 * Calculation fields from FENNELIN96 for the same RETRN and QTYPE are then appended. One running
 * seq counter numbers both groups. The dictionary fields are sorted by file number before the
 * calculation fields are added, so calculations always end up last in the returned array.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MRC924Lbz extends GARTANIABase
{
	private Logger log = LogManager.getLogger(getClass());
	
	Field[] getField(HttpServletRequest request, Connection conn)
	{
		Field[] fields = null;
		Vector<Field> vec = new Vector<Field>();
		
		String retrnp = request.getParameter("RETRN");
		// RETRN must be present and numeric; a missing or non-numeric value makes parseInt throw
		// before any query runs, and a missing QTYPE fails later at qtype.equals.
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");

		String sql = "";
		String btn =  request.getParameter("btn_search");

		String conditions = "";
		
		if ( btn != null) 
		{
			String[] names = MRC924LA.names;
			int[] types = {1,1};
			AdvancedSearch mrcServlet = new AdvancedSearch();
			// The returned condition text is appended straight after the RETRN predicate, so it
			// must carry its own leading connector; it stays empty when btn_search is absent.
			conditions = mrcServlet.getConditions(request,names,types, "AND");
		}	
		
		String dct02 = getQualifiedTable("FENNELIN02", request);
		
		String dct = getFieldsDCT(qtype);
		dct = getQualifiedTable(dct, request);
		
		// For the I, R and G query types, length and decimals come from the report columns
		// RPTLN/RPTDC of table A; every other type uses the dictionary's FLDLN/FLDDC.
		if ( qtype.equals("I") || qtype.equals("R") || qtype.equals("G"))
		{
			sql = "SELECT A.FIELD,B.FLDDS,A.RPTLN,A.RPTDC, B.FIELD, A.FILE#,B.FLDTP,A.RECRD";
		}
		else
		{
			sql = "SELECT A.FIELD,B.FLDDS,B.FLDLN,B.FLDDC, B.FIELD, A.FILE#,B.FLDTP,A.RECRD";
		}
		
		sql = Application.checkPound(sql, request);
		
		sql += " FROM "+dct+" A join "+dct02+" B on A.FIELD=B.FIELD ";
		sql += " WHERE A.RETRN ="+retrn+" "+conditions;
	
		sql += "  ORDER BY SCRSQ";
		
		//calculation fields
		String dct96 = getQualifiedTable("FENNELIN96", request);
		
		// QTYPE is bound as a parameter while RETRN, already parsed as an int, is concatenated.
		String sql1 = "SELECT CALC, FLDDS, FLDLN, FLDDC, OBSEQ#, PFX, CALCTP FROM "+dct96+" WHERE RETRN="+retrn+" AND QTYPE=?"+
			" ORDER BY  RESEQ#";
	
		sql1 = Application.checkPound(sql1, request);
		
		String qli =Application.getUserLibFileQualifier(request);

		try
		{	
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			
			int seq = 0;
			while ( rs.next() )
			{
				String fldName = rs.getString(1);
				
				// seq starts at 1 and continues into the calculation loop, so five dictionary
				// fields give the calculation fields seq 6, 7 and so on.
				++ seq;
				Field fld = new Field(seq, fldName, rs.getString(2),rs.getString(3),
						rs.getString(4), rs.getString(8));
				fld.dataType = rs.getString("FLDTP");
				fld.filen=rs.getInt(6);
				
				// A field is marked as a database field only when FENNELIN02.isLogical reports
				// false for it in the user's library qualifier.
				boolean isLogical = FENNELIN02.isLogical(qli, fldName, conn);
				
				if(!isLogical)
					fld.isDbField=true;
				
				vec.add(fld);		
			}
			
			// Ascending by file number; Collections.sort is stable, so fields from the same file
			// keep their SCRSQ order.
			Collections.sort(vec, new Comparator<Field>() {
				@Override
				public int compare(Field o1, Field o2) {
					return o1.filen-o2.filen;
				}
			});
			
			PreparedStatement pstmt = conn.prepareStatement(sql1);
			pstmt.setString(1, qtype);
			rs = pstmt.executeQuery();
			
			while ( rs.next() )
			{
				++ seq;
				
				// The five-argument constructor leaves filename empty and filen at 0.
				Field cfld = new Field(seq, rs.getString(1),rs.getString(2), rs.getString(3), rs.getString(4));
				cfld.dataType = rs.getString("CALCTP");
				int scrsq = rs.getInt(5);
				// A positive OBSEQ# marks an external-object calculation, but a three-character
				// PFX below overrides it; for example, a PFX of "ABC " gives "ABC_calc".
				if (scrsq >0)
				{
				  //calc with external object
					cfld.fldType="obj_calc";
				}
				String pfx = rs.getString(6);
				if (pfx !=null && pfx.trim().length()==3)
				{
					cfld.fldType = pfx.trim()+"_calc";
				}
				
				vec.add(cfld);
			}
			
			rs.close();
			pstmt.close();
			stmt.close();
			
		}
		catch (SQLException sqle)
		{
			// On failure only the main SQL text is logged, and whatever fields were collected
			// before the error are still returned, so the result is never null but may be empty.
			log.error(sql,sqle);
		}
		
		fields =  new Field[vec.size()];
		
		for (int i = 0 ; i < fields.length; i++ )
		{
			fields[i] = vec.elementAt(i);
		}
		
		return fields;		
	}
	
	String getFieldDropdown(HttpServletRequest request, Connection conn, String field)
	{
		Field[] fields = getField(request, conn);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<select>");
		
		for (int i = 0 ; i< fields.length; i++)
		{
			
		}	
		
		return sb.toString();
	}
	
	
	/**
	 * One selectable entry, either a dictionary field or a calculation; fldType stays empty unless
	 * a calculation marks it as an object or prefix calculation.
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
		
		public String dataType;
		
		public boolean isDbField;

		Field(int s, String fld, String ds, String ln, String dc, String filename)
		{
			seq = s;
			field = fld;
			fldds = ds;
			fldln = ln;
			flddc = dc;
			fldType = "";
			
			this.filename = filename;
		}
		
		Field(int s, String fld, String ds, String ln, String dc)
		{
			seq = s;
			field = fld;
			fldds = ds;
			fldln = ln;
			flddc = dc;
			fldType = "";
			filename = "";
		}
	}
}
