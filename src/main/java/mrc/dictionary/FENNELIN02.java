/*
 * Maps rows of the FENNELIN02 field-dictionary table to objects and runs lookups, inserts,
 * updates, deletes and alias numbering against it. Most static methods take a qualifier that is
 * pasted directly before the table name, while searchRecords and fieldByName append "." to a
 * library name and open their own connection from a data source name. Every full-row read goes
 * through getRecord, which reads most columns by position, so the table's column order must match
 * the INSERT built in addRecord. SQL errors are logged or printed rather than thrown, so callers
 * receive an empty or partial list, null or false instead. The alias methods work together:
 * maxAliasNum finds the highest numeric suffix after "__X" and newAlias asks for the next one.
 */
package mrc.dictionary;

import GARTANIA.GARTANIABaseServlet;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 The dictionary record layout of the DCT02 file. The Field of the data dictionary.
 */
public class FENNELIN02 extends FENNELINBase{
	/** FIELD SEQUENCE */
	public int FLDRSQ;
	/** FIELD NAME */
	public String FIELD;
	/** FIELD LENGTH */
	public int FLDLN;
	/** FIELD DECIMAL */
	public String FLDDC;
	/** PRIMARY KEY INDICATOR. */
	public String FLDPK = "N";
	/** FIELD TYPE */
	public String FLDTP = "";
	/** FIELD DESCRIPTION */
	public String FLDDS = "";
	/** SHORT DESCRIPTION */
	public String FLDSD = "";
	/** EDIT CODE */
	public String EDTCD = "";
	/** FIELD CONDITION TEXT 1 */
	public String FLDC1 = " ";
	/** FIELD CONDITION TEXT 2 */
	public String FLDC2 = FLDC1;
	/** FIELD CONDITION TEXT 3 */
	public String FLDC3 = FLDC1;
	/** FIELD CONDITION TEXT 4 */
	public String FLDC4 = FLDC1;
	/** FIELD CONDITION TEXT 5 */
	public String FLDC5 = FLDC1;
	/** FIELD CONDITION TEXT 6 */
	public String FLDC6 = FLDC1;
	/** FIELD CONDITION TEXT 7 */
	public String FLDC7 = FLDC1;
	/** FIELD CONDITION TEXT 8 */
	public String FLDC8 = FLDC1;
	/** FIELD CONDITION TEXT 9 */
	public String FLDC9 = FLDC1;
	/** FIELD CONDITION TEXT 0 */
	public String FLDC0 = FLDC1;
	/** SUB-STRING FIELD NAME */
	public String SSTFLD = FLDC1;
	/** SUB-STRING START POSITION */
	public int SSTSTR = 0;
	/** SUB-STRING LENGTH */
	public int SSTLEN = 0;
	/** OPERATOR */
	public String OPN01 = " ";
	/** EDIT CODE COUNT */
	public String FLDECC = " ";
	/** EDIT CODE VALUE 1 */
	public String FLDECV = " ";
	/** PRIMARY COLUMN HEADING */
	public String FLDCH1 = " ";
	/** SECONDARY COLUMN HEADING */
	public String FLDCH2 = " ";
	/** TERTIARY COLUMN HEADING */
	public String FLDCH3 = " ";
	/** COLUMN HEADING LENGTH OVERRIDE */
	int FLDLCH = 0;
	/** SINGLE QUOTE SEPARATED DEFAULT VALUES */
	public String FLDDVA = " ";
	/** DATA TYPE */
	public String FLDDT = " ";
	/** BASE TYPE OF UDF  */
	public String FLDUDFNAM = " ";
	
	/** DATABASE FLDDT value */
	public String FLDDTDB = " ";
	/** DISPLAY FLDDT value */
	public String FLDDTDSP = " ";
	
	/** dsp  */
	public String EDTCDdsp;
	/** dsp  */
	public String FLDECCdsp;
	/** dsp  */
	public String FLDDTdsp;
	/** dsp  */
	public String FLDTPdsp;
	
	/** FIELD CONVERSION CLASS NAME */
	public String FLDCVTCLS;
	
	/** KEY DESCRIPTION TYPE */
	public String FKEYTYPE;
	/** FIELD DESCRIPTION DISPLAY TYPE */
	public String FDSPTYPE;
	
	/** foreign app */
	public String FOLAPP;
	/** foreign app */
	public String FRLSAPP;
	
	/** column type according to SQL specifications*/
	public int colType;
	
	private static Logger log = LogManager.getLogger(FENNELIN02.class);
	
	
	/**
	 get all the FENNELIN02 records.
	 */
	public static List<FENNELIN02> allRecords(String qualifier, Connection conn){
		FENNELIN02 dct = null;
		List<FENNELIN02> records = new ArrayList<FENNELIN02>();

		// The qualifier is concatenated as is, so it must carry its own separator, for example
		// "LIB." giving "LIB.FENNELIN02"; an SQL error returns whatever rows were collected before
		// it.
		String sql = "SELECT * FROM "  + qualifier + "FENNELIN02";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			while(rs.next()){
				dct = getRecord(rs);
				records.add(dct);
			}
			
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql, sqle);
		}

		return records;
	}
	
	/**
	 * Returns the first row whose key equals the trimmed FIELD, or null when no row matches or the
	 * query fails; a null FIELD throws NullPointerException at trim.
	 */
	public static FENNELIN02 recordByFIELDFromDB(String qualifier, String FIELD, Connection conn){
		FENNELIN02 dct = null;
		String sql = "";
		try {
			sql = "SELECT * FROM " + qualifier + "FENNELIN02 WHERE FIELD=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, FIELD.trim());
			ResultSet rs = stmt.executeQuery();

			if(rs.next()){
				dct = getRecord(rs);
			}
			
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		return dct;
	}
	
	
	/**
	 * Selects only the key column; false covers both "no such field" and a failed query.
	 */
	public static boolean recordExist(String qualifier, String FIELD, Connection conn){
		boolean exist = false;
		try {
			String sql = "SELECT FIELD FROM " + qualifier + "FENNELIN02 WHERE FIELD=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, FIELD.trim());
			ResultSet rs = stmt.executeQuery();

			if(rs.next()){
				exist = true;	
			}
			
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("Error ", sqle);
		}

		return exist;
	}
	
	
	/**
	 * Treats a stored field as logical when its first condition text is non-blank or its substring
	 * start is above zero; unlike the instance isLogical, it does not look at the UDF base type,
	 * and it returns false when the field is absent.
	 */
	public static boolean isLogical(String qualifier, String FIELD, Connection conn){
		boolean isLogical = false;
		
		String sql = "SELECT FIELD, FLDC1, SSTSTR FROM " + qualifier + "FENNELIN02 WHERE FIELD=?";
		
		try{
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, FIELD.trim());
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				String fldc1 = rs.getString(2);
				int sststr = rs.getInt(3);
				if((fldc1!=null && fldc1.trim().length()>0) || (sststr>0)){
					isLogical = true;
				}
			}
			rs.close();
			stmt.close();
		}catch(SQLException sqle){
			log.error("sql="+sql, sqle);
		}

		return isLogical;
	}
	
	/**
	 * Works on the loaded object: condition text 1 of "X" with SSTSTR 0 gives true, blank text
	 * with SSTSTR 3 gives true, and a non-blank FLDUDFNAM alone also gives true.
	 */
	public boolean isLogical(){
		boolean isLogical = false;
		
		if((FLDC1 !=null && FLDC1.trim().length()>0) || (SSTSTR>0)){
			isLogical = true;
		}

		if(FLDUDFNAM != null && FLDUDFNAM.trim().length()>0){
			isLogical = true;
		}

		return isLogical;
	}
	
	/**
	 * True only for a non-blank UDF base type, a narrower test than isLogical.
	 */
	public boolean isLogicalUDF(){
		boolean isLogicalUDF = false;
		
		if(FLDUDFNAM !=null && FLDUDFNAM.trim().length()>0){
			isLogicalUDF = true;
		}

		return isLogicalUDF;
	}
	

	/**
	 * Returns null when the field is absent or matches; otherwise returns a message showing the
	 * stored length and decimals. Both decimal values are trimmed and compared as text, so stored
	 * "02" and a passed-in "2" count as different even when lengths are equal.
	 */
	public static String fieldHasDiffAttr(String qualifier, String FIELD, int FLDLN, String FLDDC, Connection conn){
		String msg = null;

		String sql = "SELECT FIELD, FLDLN, FLDDC FROM " + qualifier + "FENNELIN02 WHERE FIELD=?";
		try{
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, FIELD.trim());
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				int fldln2 = rs.getInt("FLDLN");
				String flddc2 = rs.getString("FLDDC");

				flddc2 = flddc2!=null ? flddc2.trim() : flddc2; 
				FLDDC = FLDDC!=null ? FLDDC.trim() : FLDDC;
				
				if(fldln2!=FLDLN || !flddc2.equals(FLDDC)){					
					msg = "This field exists in the dictionary with different attributes: " + FIELD + "(" + fldln2 + "," + flddc2 +")."; 
				}
			}
			rs.close();
			stmt.close();
		}catch(SQLException sqle){
			log.error("sql="+sql, sqle);
		}
		
		return msg;
	}

	
	/**
	 * Matches case-insensitively by upper-casing both names and returns the first hit, or null
	 * when the list has none.
	 */
	public static FENNELIN02 recordByFIELDFromList(String FIELD, List<FENNELIN02> records){
		FENNELIN02 dct = null, dct2 = null;
		
		for (Iterator<FENNELIN02> iter = records.iterator(); iter.hasNext();) {
			dct = iter.next();
			if(FIELD.toUpperCase().equals(dct.FIELD.toUpperCase())){
				dct2 = dct;
				break;
			}
		}
		return dct2;
	}


	/** Search for DCT02 fields whose field name or description starts with the given text
*/
	public static List<FENNELIN02> searchRecords(String ds, String lib, String searchStr){
		FENNELIN02 dct = null;
		List<FENNELIN02> records = new ArrayList<FENNELIN02>();
		
		// Prefix search on name or description: "cust" is bound as "CUST%" and compared against
		// upper-cased columns, so it matches a name CUSTNO or a description "Customer number".
		String sql = "SELECT * FROM "  + lib + ".FENNELIN02 WHERE UPPER(FIELD) LIKE UPPER(?) OR UPPER(FLDDS) LIKE UPPER(?)";
		// The connection comes from the data source name and is closed by try-with-resources;
		// errors are printed to standard error and the rows gathered so far are returned.
		try(Connection conn = MrcConnection.getConnection(ds)) {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, searchStr.toUpperCase() + "%");
			stmt.setString(2, searchStr.toUpperCase() + "%");
			
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				dct = getRecord(rs);
				records.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return records;	
	}

	public static FENNELIN02 fieldByName(String ds, String lib, String name){
		FENNELIN02 dct = null;
		
		// Exact but case-insensitive match; if several rows qualify, the loop below keeps the last
		// one read.
		String sql = "SELECT * FROM "  + lib + ".FENNELIN02 WHERE UPPER(FIELD) = UPPER(?)";
		try(Connection conn = MrcConnection.getConnection(ds)) {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, name);
			
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				dct = getRecord(rs);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return dct;
	}

	
	/** 
	 *  Any processing of null columns
	 */
	public static FENNELIN02 getRecord(ResultSet rs){
		// Column positions follow the INSERT order in addRecord: 1 FIELD, 2 FLDLN, 3 FLDDC, 5
		// FLDTP, 6 FLDDS, 7 FLDSD, 8 EDTCD, 9–18 condition texts, 19–21 substring name, start and
		// length, 23–24 edit count and value, 25–27 headings, 29 default values, 30 data type.
		// Columns 4, 22 and 28 are not read, so FLDPK, OPN01 and FLDLCH keep their defaults. An
		// SQLException midway leaves a partly filled object that is still returned.
		FENNELIN02 dct = new FENNELIN02();

		try{
			// Name and description are trimmed without a null check, whereas the short description
			// below falls back to "" when null.
			dct.FIELD = rs.getString(1).trim();
			dct.FLDLN = rs.getInt(2);
			dct.FLDDC = rs.getString(3);
			dct.FLDTP = rs.getString(5);
			dct.FLDDS = rs.getString(6).trim();
			String shortDesc = rs.getString(7);
			shortDesc = (shortDesc==null) ? "" : shortDesc.trim();
			dct.FLDSD = shortDesc;
			dct.EDTCD = rs.getString(8);
			dct.FLDC1 = rs.getString(9);
			dct.FLDC2 = rs.getString(10);
			dct.FLDC3 = rs.getString(11);
			dct.FLDC4 = rs.getString(12);
			dct.FLDC5 = rs.getString(13);
			dct.FLDC6 = rs.getString(14);
			dct.FLDC7 = rs.getString(15);
			dct.FLDC8 = rs.getString(16);
			dct.FLDC9 = rs.getString(17);
			dct.FLDC0 = rs.getString(18);
			dct.SSTFLD = rs.getString(19);
			dct.SSTSTR = rs.getInt(20);
			dct.SSTLEN = rs.getInt(21);
			dct.FLDECC = rs.getString(23);
			dct.FLDECV = rs.getString(24);
			dct.FLDDVA = rs.getString(29);
			dct.FLDCH1 = nu(rs.getString(25)).trim();
			dct.FLDCH2 = nu(rs.getString(26)).trim();
			dct.FLDCH3 = nu(rs.getString(27)).trim();
			dct.FLDDT = nu(rs.getString(30)).trim();
			
			// These two columns are read by name rather than position, so their place in the row
			// does not matter.
			dct.FLDUDFNAM = rs.getString("FLDUDFNAM");
			dct.FLDUDFNAM = (dct.FLDUDFNAM != null) ? dct.FLDUDFNAM.trim() : null;

			String cvtClass = rs.getString("FLDCVTCLS");
			if(cvtClass != null){
				dct.FLDCVTCLS = cvtClass.trim();
			}
		}catch(SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}

		return dct;
	}
	
	
	/**
	 * Returns "" without inserting when the key already exists, null after a successful insert,
	 * and an error message when the insert fails.
	 */
	public static String addRecord(String qualifier, FENNELIN02 c, Connection conn) {
		if(recordExist(qualifier, c.FIELD, conn)){
			return "";
		}
		String msg = null;
		StringBuffer sb = new StringBuffer();
		
		String dc = c.FLDDC;
		if(c!=null && dc.trim().length()==1){
			dc = "0" + dc;
		}
		
		List<String> params = new ArrayList<String>();
		// Values are positional with no column list, so their order must stay aligned with the
		// table and with getRecord. Integer fields are written as literals, and each "?" gets the
		// next entry of params in the same order.
		sb.append("INSERT INTO " + qualifier + "FENNELIN02 VALUES(");
		sb.append("?,");
		params.add(String.valueOf(c.FIELD));
		sb.append(c.FLDLN + ",");
		sb.append("?,");
		params.add(String.valueOf(c.FLDDC));
		sb.append("?,");
		params.add(String.valueOf(c.FLDPK));
		sb.append("?,");
		params.add(String.valueOf(c.FLDTP));
		sb.append("?,");
		params.add(c.FLDDS);
		sb.append("?,");
		params.add(String.valueOf(c.FLDSD));
		sb.append("?,");
		params.add(String.valueOf(c.EDTCD));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC1));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC2));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC3));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC4));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC5));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC6));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC7));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC8));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC9));
		sb.append("?,");
		params.add(String.valueOf(c.FLDC0));
		sb.append("?,");
		params.add(String.valueOf(c.SSTFLD));
		sb.append(c.SSTSTR + ",");
		sb.append(c.SSTLEN + ",");
		sb.append("?,");
		params.add(String.valueOf(c.OPN01));
		sb.append("?,");
		params.add(String.valueOf(c.FLDECC));
		sb.append("?,");
		params.add(String.valueOf(c.FLDECV));
		sb.append("?,");
		params.add(String.valueOf(c.FLDCH1));
		sb.append("?,");
		params.add(String.valueOf(c.FLDCH2));
		sb.append("?,"); 
		params.add(String.valueOf(c.FLDCH3));
		sb.append(c.FLDLCH + ",");
		sb.append("?,");
		params.add(String.valueOf(c.FLDDVA));
		sb.append("?,");
		params.add(String.valueOf(c.FLDDT));
		sb.append("?,");
		params.add(String.valueOf(c.FLDUDFNAM));
		// The last five columns of the row are each filled with a single blank.
		sb.append("' ',");
		sb.append("' ',");
		sb.append("' ',");
		sb.append("' ',");
		sb.append("' ')");		
		
		String sql = sb.toString();
		try {			
			PreparedStatement ps = conn.prepareStatement(sql);
			// Parameter indexes are 1-based, so list entry i binds placeholder i+1.
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			int a = ps.executeUpdate(); 
			log.info(" Added " + a + " FENNELIN02 record., field=" + c.FIELD);
			ps.close();
		} catch (SQLException sqle) {			
			log.error("sql="+sql, sqle);
			msg = "An error occured while registering the field to m-power";
		}	

		return msg;
	}
	

	/**
	 * Rewrites only length, decimals, descriptions, headings, edit codes and default values; key,
	 * type, condition texts and substring data stay unchanged. The returned message stays null and
	 * failures are only logged.
	 */
	public static String UpdateRecord(String qualifier, FENNELIN02 dct, Connection conn){
		String msg = null;
		StringBuffer sb = new StringBuffer();
		// Caps the length at 999 and writes the cap back into the caller's object, so 1200 becomes
		// 999.
		dct.FLDLN = dct.FLDLN > 999 ? 999 : dct.FLDLN;
		
		String dc = dct.FLDDC;
		// A one-character decimal count is left-padded, turning "2" into "02" before it is bound.
		if(dct!=null && dc.trim().length()==1){
			dc = "0" + dc;
		}
		
		sb.append("UPDATE " + qualifier + "FENNELIN02 SET ");
		sb.append("FLDLN=" + dct.FLDLN + ",");
		sb.append("FLDDC=?,");
		sb.append("FLDDS=?,");
		sb.append("FLDSD=?,");		
		sb.append("FLDCH1=?,");
		sb.append("FLDCH2=?,");
		sb.append("FLDCH3=?,");
		sb.append("EDTCD=?,");
		sb.append("FLDECC=?,");
		sb.append("FLDECV=?,");
		sb.append("FLDDVA=?");
		sb.append(" WHERE FIELD=?");				
		
		String sql = sb.toString();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			// Binding order must follow the SET list: indexes 1–10 are the columns in the order
			// appended, and 11 is the trimmed key in the WHERE clause.
			stmt.setString(1, nil(dc));
			stmt.setString(2, nil(dct.FLDDS));
			stmt.setString(3, nil(dct.FLDSD));
			stmt.setString(4, nil(dct.FLDCH1));
			stmt.setString(5, nil(dct.FLDCH2));
			stmt.setString(6, nil(dct.FLDCH3));
			stmt.setString(7, nil(dct.EDTCD));
			stmt.setString(8, nil(dct.FLDECC));
			stmt.setString(9, nil(dct.FLDECV));
			stmt.setString(10, nil(dct.FLDDVA));
			stmt.setString(11, dct.FIELD.trim());
			int a = stmt.executeUpdate(); 
			System.out.println(" Updates " + a + " FENNELIN02 record.");
			stmt.close();
		} catch (SQLException sqle) {			
			log.error("sql="+sql,sqle);
		}	
		return msg;
	}
	
	
	/**
	 * Same 999 cap and decimal padding as UpdateRecord, but only length and decimals are written.
	 */
	public static String UpdateRecordAttr(String qualifier, FENNELIN02 dct, Connection conn){
		String msg = null;
		StringBuffer sb = new StringBuffer();
		dct.FLDLN = dct.FLDLN > 999 ? 999 : dct.FLDLN;
		
		String dc = dct.FLDDC;
		if(dct!=null && dc.trim().length()==1){
			dc = "0" + dc;
		}
		
		sb.append("UPDATE " + qualifier + "FENNELIN02 SET ");
		sb.append("FLDLN=" + dct.FLDLN + ",");
		sb.append("FLDDC=?");
		sb.append(" WHERE FIELD=?");				
		
		String sql = sb.toString();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, nil(dc));
			stmt.setString(2, dct.FIELD.trim());
			int a = stmt.executeUpdate(); 
			log.info(" Updated " + a + " FENNELIN02 record for field=" + dct.FIELD);
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}	
		
		return msg;
	}


	/**
	 * Replaces null or all-blank text with a single space and leaves other text untrimmed:
	 * nil(null) and nil("  ") give " ", while nil(" A ") stays " A ".
	 */
	public static String nil(String fld){
		String s = fld;
		if(fld==null || fld.trim().length()==0){
			s = " ";
		}
		return s;
	}

	
	public static void deleteRecordByKey(String qualifier, String field, Connection conn){
		  // Unlike the lookups, the key is bound as given without trimming, so it must match the
		  // stored value exactly.
		  String sql = "DELETE FROM " + qualifier + "FENNELIN02 WHERE FIELD=?";
		  try {
			  PreparedStatement stmt = conn.prepareStatement(sql);
			  stmt.setString(1, String.valueOf(field));
			  int a = stmt.executeUpdate(); 
			  System.out.println(" Deleted " + a + " DCT02 records.");
			  stmt.close();
		  } catch (SQLException sqle) {
			  log.error("sql="+sql,sqle);
		  }
	}
	

	/**
	 * One description per row, in the order allRecords returns them, with duplicates kept.
	 */
	public static List<String> fieldDescriptions(String qli, Connection conn){
		List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
		
		List<String> labels = new ArrayList<String>();
		for (FENNELIN02 dct02 : dct02s) {
			labels.add(dct02.FLDDS);
		}
		
		return labels;
	}

	
	@Override
	public String toString(){
		// Renders as name(length,decimals), for example CUSTNO(7,02).
		return FIELD + "(" + FLDLN + "," + FLDDC + ")";
	}
	

	/**
	 * Case-sensitive exact match on the field name; returns null for an empty list or when nothing
	 * matches.
	 */
	public static FENNELIN02 diffRecord(List<FENNELIN02> dct02Diff, FENNELIN02 dct02){
		if(dct02Diff.size()==0){
			return null;
		}
		FENNELIN02 dct = null;
		for (FENNELIN02 dctd : dct02Diff) {
			if(dctd.FIELD.equals(dct02.FIELD)){
				dct = dctd;
				break;
			}
		}
		
		return dct;
	}
	

	/**
	 * Issues one query per input record and keeps only stored rows that differ; fields absent from
	 * the table yield no row and are skipped.
	 */
	public static List<FENNELIN02> recordsDiffAttr(String qualifier, List<FENNELIN02> dct02s, Connection conn){
		List<FENNELIN02> dct02list = new ArrayList<FENNELIN02>();
				
		for (FENNELIN02 dct02 : dct02s) {
			FENNELIN02 rcd = recordDiffAttr(qualifier, dct02.FIELD, dct02.FLDLN, dct02.FLDDC, conn);
			if(rcd==null){
				continue;
			}			
			dct02list.add(rcd);
		}
		
		return dct02list;		
	}

	
	public static FENNELIN02 recordDiffAttr(String qualifier, String FIELD, int FLDLN, String FLDDC, Connection conn){
		FENNELIN02 dct02 = null;
		
		String sql = "SELECT * FROM " + qualifier +"FENNELIN02 WHERE FIELD=?";
		// The row is returned only if the field exists and its stored length or decimals differ:
		// stored (7,"02") probed with (7,"02") gives null, probed with (9,"02") gives the stored
		// row. The decimal value is compared as passed, without trimming.
		sql = sql +" AND (FLDLN<>" + FLDLN + " OR FLDDC <>?)";		
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, FIELD.trim());
			stmt.setString(2, String.valueOf(FLDDC));
			ResultSet rs = stmt.executeQuery();

			if(rs.next()){
				dct02 = getRecord(rs);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		
		return dct02;
	}
	
	
	/**
	 * With no numbered alias yet the number 2 is used, otherwise the highest plus one; existing
	 * FIELD__X2 and FIELD__X5 lead to number 6.
	 */
	public static String newAlias(String qualifier, String FIELD, int FLDLN, String FLDDC, Connection conn){
		FIELD = FIELD.trim();
		
		String alias = FIELD;
		int maxNum = maxAliasNum(qualifier, FIELD, conn);
		
		if(maxNum==0){
			alias = AppField.makeAliasName(FIELD, 2);
		}else{
			alias = AppField.makeAliasName(FIELD, maxNum+1);
		}
		
		return alias;
	}
	
	
	public static int maxAliasNum(String qualifier, String FIELD, Connection conn){
		FIELD = FIELD.trim();
		String sql = "SELECT FIELD FROM " + qualifier + "FENNELIN02 WHERE FIELD LIKE ?";
		
		List<Integer> nums = new ArrayList<Integer>();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			// Rows come back by pattern, and the loop below keeps only names whose text after
			// "__X" is a non-empty run of digits.
			stmt.setString(1, FIELD + "__X%");
			ResultSet rs = stmt.executeQuery();

			while(rs.next()){
				String fld = rs.getString(1).trim();
				int pos = fld.indexOf("__X");
				// Skips names that end right after "__X", since they have no number to parse.
				if(fld.length()==pos+3){
					continue;
				}
				String nump = fld.substring(pos+3);
				if(!StringUtils.isNumeric(nump) ){
					continue;
				}
				int num = Integer.parseInt(nump);
				nums.add(num);
			}
			
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		if(nums.size()==0){
			return 0;
		}
		// Sorting ascending puts the largest number last: CUST__X3, CUST__X12 and CUST__XA give
		// [3, 12] and a result of 12; no numbered names give 0.
		Collections.sort(nums);		
		int maxalias = nums.get(nums.size()-1);
		
		return maxalias;
	}
	
	
	public static String existingAlias(String qualifier, String FIELD, int FLDLN, String FLDDC, Connection conn){
		String alias = null;
		// Looks for an existing alias with the same length and decimals; with no ORDER BY,
		// whichever matching row the database returns first is used, and null means none.
		String sql = "SELECT FIELD FROM " + qualifier + "FENNELIN02 WHERE FLDLN=" + FLDLN + " AND FLDDC=? AND FIELD LIKE ? ";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, String.valueOf(FLDDC));
			stmt.setString(2, FIELD.trim() + "__X%");
			ResultSet rs = stmt.executeQuery();

			if(rs.next()){
				alias = rs.getString(1).trim(); 
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql, sqle);
		}
		
		return alias;
	}
	
	
	 /** 
	  * Update all the fields with the given set containing M-POWER field name to description mapping
	 */
	public static void updateAllFieldDescs(HttpServletRequest req, Hashtable<String,String> fields){
		// Each entry maps a field name to its new description, and each is handled by
		// updateFieldDesc, which opens and releases its own connection.
		for (Map.Entry<String,String> field: fields.entrySet()) {
			  updateFieldDesc(req, field.getKey(), field.getValue());
			}
	}
	
	public static void updateFieldDesc(HttpServletRequest req, String field, String fieldDesc){
		 GARTANIABaseServlet base = new GARTANIABaseServlet();
		 // The servlet helper supplies the qualified table name and the connection for the
		 // request; the key is bound without trimming.
		 String dct = base.getQualifiedTable("FENNELIN02", req);  
		 String SQL = "update " + dct + " set FLDDS = ? where FIELD = ?";
		
		 Connection conn = base.getConn(req, "embedded-db");
		 PreparedStatement stmt = null;
		 try {
			 stmt = conn.prepareStatement(SQL);
			 stmt.setString(1, fieldDesc);
			 stmt.setString(2, field);
			 stmt.executeUpdate();
			 stmt.close();
		 }catch (SQLException e) {
			 log.error(e + ": " + SQL);
			 // After logging, the early return still runs the finally block, so the connection is
			 // released on both success and failure.
			 return;
		 }finally {
			 base.disconnect(conn, req);
		 }
	 }
}
