package mrc.dictionary;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.data.Field;
import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
MRCJNGFLDS is used to list the fields in the join. 


<h3>JNNAME varchar(50)</h3> 
The name of the join. It might also be a CALC name.


<h3>JSEQ Decimal(5,0)</h3>

This numbers the joins. It is the same in every record of the join.


<h3>FILENO Decimal(5,0)</h3>
Within a join the member in the join can be identified by FILENO.
The first record in the join is FILENO=1. Calc fields use FILENO 0 or 99.


<h3>SEQNO Decimal (3,0)</h3> 
Each row in the join has a unique seqno within the join, numbered 
sequentially from 1.


<h3>RECRD Varchar(50)</h3> 
This is the record name within the join that the field belongs to.


<h3>FIELD Varchar(50)</h3>
This is the field name. Aliases of a field have the form FIELD__Xnn.

*/

public class MRCJNGFLDS extends FENNELINBase {
	private static Logger log = LogManager.getLogger(MRCJNGFLDS.class);
	
	public String JNNAME;
	public String RECRD;
	public int JSEQ;
	/**
	 * Holds the FILENO column.
	 */
	public int FILEN;
	public int SEQNO;
	public String FIELD;
	
	/**
	 * The positional INSERTs below depend on this column order: JNNAME, JSEQ, FILENO, SEQNO,
	 * RECRD, FIELD.
	 */
	public static final String COLUMNS_STR = " (" + "JNNAME VARCHAR(50)" 
	+ ", " 	+ "JSEQ DECIMAL(5,0)" 
	+ ", " + "FILENO DECIMAL(5,0)" 
	+ ", " + "SEQNO DECIMAL(3,0)" 
	+ ", " + "RECRD VARCHAR(50)" 
	+ ", " + "FIELD VARCHAR(50)" 
	+ ")";

	
	/**
	 * Return ordered by sequence
	 */
	public static List<MRCJNGFLDS> records(String qualifier,
	String jnname, 
	Connection conn) {
		List <MRCJNGFLDS> records = new ArrayList<>();
		String sql = "";

		// The qualifier is joined to the table name without a separator, so it carries its own,
		// e.g. "LIB." gives "LIB.MRCJNGFLDS".
		sql = "select * FROM " + qualifier +"MRCJNGFLDS where JNNAME=? ORDER BY SEQNO";
		
		// the qualifier may already be the full table name
		if (qualifier.contains("MRCJNGFLDS")) {	
			sql = "select * FROM " + qualifier +" where JNNAME=? ORDER BY SEQNO";
		}
			
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MRCJNGFLDS row = new MRCJNGFLDS();
				row.JNNAME = jnname;
				row.JSEQ = rs.getInt("JSEQ");
				row.FILEN = rs.getInt("FILENO");
				row.SEQNO = rs.getInt("SEQNO");
				// Calc rows are stored with RECRD " ", which comes back here as "".
				row.RECRD = rs.getString("RECRD").trim();
				row.FIELD = rs.getString("FIELD").trim();
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			// A failure is only logged; the caller gets the rows read before it, possibly none.
			log.error("sql="+sql,sqle);
		}
		
		return records;
	}
	
	public int getJSEQ() {
		return JSEQ;
	}

	public int getFILEN() {
		return FILEN;
	}

	public int getSEQNO() {
		return SEQNO;
	}

	 
	
	public static List<MRCJNGFLDS> records(String qualifier,
	String jnname, 
	String recrd,
	Connection conn) {
		List <MRCJNGFLDS> records = new ArrayList<>();
		String sql = "";
		
		sql = "select * FROM " + qualifier +" MRCJNGFLDS where JNNAME=?" ;
				
		sql = sql + " AND RECRD=? ORDER BY SEQNO";
			
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			stmt.setString(2, recrd);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MRCJNGFLDS row = new MRCJNGFLDS();
				row.JNNAME = jnname;
				row.JSEQ = rs.getInt("JSEQ");
				row.FILEN = rs.getInt("FILENO");
				row.SEQNO = rs.getInt("SEQNO");
				// RECRD is taken from the argument, not read from the row.
				row.RECRD = recrd;
				row.FIELD = rs.getString("FIELD").trim();
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
		
		return records;
	}
	
	/**
	 * Return unique records (members of join) that are used in the join.
	 * @param qualifier
	 * @param jnname
	 * @param conn
	 * @return A set with the trimmed non-blank RECRD names
	 */
	public static Set<String> uniqueRecords(String qualifier,
	String jnname, 
	Connection conn) {
		Set<String> records = new HashSet<>();
		
		String sql = "select DISTINCT(RECRD) FROM " + qualifier +" MRCJNGFLDS where JNNAME=?";
		
			
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String recrd = rs.getString("RECRD");
				if (recrd!=null && ! recrd.trim().equals("")) {
					records.add(recrd.trim());
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
		
		return records;
	}
	
	/**
	 * 
	 * @param qualifier
	 * @param jnname
	 * @param fileno the FILENO of the member in the join
	 * @param conn
	 * @return the record name, or "" if none found
	 */
	public static String recordName(String qualifier,
	String jnname, 
	int fileno,
	Connection conn) {
		String recrd = "";
		
		String sql = "select RECRD FROM " + qualifier +" MRCJNGFLDS where JNNAME=?"  ;
		// Only the first matching row is read. A member's rows all share its RECRD, so any of them
		// gives the name.
		sql = sql + " AND FILENO=" +fileno;
		
			
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				recrd = rs.getString(1).trim();
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
		
		return recrd;
	}
	
	public static Set<String> fieldNames(String qualifier,
	String jnname, 
	String recrd,
	Connection conn) {
		Set<String> records = new HashSet<>();
		
		String sql = "select distinct FIELD FROM " + qualifier +" MRCJNGFLDS where JNNAME=?" ;
		if (recrd!=null) {
			sql = sql + " AND RECRD=?  ";
		}
		
			
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			// The second parameter exists only when recrd is non-null. Null means fields from all
			// members.
			if (recrd!=null) {
				stmt.setString(2, recrd);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String FIELD = rs.getString("FIELD").trim();
				records.add(FIELD);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
		
		return records;
	}
	
	
	
	
	public static void insert(String qualifier,
	String jnname,
	String recrd, 
	String field, 
	Connection conn
	) throws SQLException {
		
		//	JNNAME, JSEQ, FILENO, SEQNO, RECRD, FIELD
		MaxNumber nextNumber = nextNumbers(qualifier,jnname,recrd,conn);
		String sql = "INSERT INTO " + qualifier +"MRCJNGFLDS VALUES(?,?,?,?,?,?)" ;
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setInt(2, nextNumber.JSEQ);
		ps.setInt(3, nextNumber.FILEN);
		ps.setInt(4, nextNumber.SEQNO);
		ps.setString(5, recrd);
		ps.setString(6, field);
		ps.execute();
		ps.close();
	}
	
	/**
	 * JNNAME, JSEQ, FILENO, SEQNO, RECRD, FIELD
	 * @param qualifier
	 * @param jnname
	 * @param field
	 * @param fileno
	 * @param conn
	 * @throws SQLException
	 */
	public static void insertCalc(String qualifier,
	String jnname, 
	String field,
	int fileno,
	Connection conn
	) throws SQLException {
		
		MaxNumber nextNumber = nextNumbersForInsertCalc(qualifier,jnname, conn);
		
		String sql = "INSERT INTO " + qualifier +"MRCJNGFLDS VALUES(?,?,?,?,?,?)" ;
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setInt(2, nextNumber.JSEQ);
		ps.setInt(3, fileno);
		ps.setInt(4, nextNumber.SEQNO);
		// The blank RECRD marks a calc row. uniqueRecords skips blank names, so calc rows are
		// never listed as members.
		ps.setString(5, " ");
		// the blank is RECRD
		
		ps.setString(6, field);
		ps.execute();
		ps.close();
	}
	
	public static void delete(String qualifier,
	String jnname,
	String recrd,
	String field,
	Connection conn
	) throws SQLException {
		//	JNNAME, JSEQ, FILENO, SEQNO, RECRD, FIELD
		String sql = "DELETE FROM " + qualifier +"MRCJNGFLDS WHERE UPPER(JNNAME)=UPPER(?) AND UPPER(FIELD)=UPPER(?)";
				
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setString(2, field);
		ps.execute();
		log.info("executed: " + sql + ", field=" + field + ", table=" + jnname);
		ps.close();
	}
	
	/**
	 * Deletes the calc field rows, those with FILENO 0 or 99. The fileno is not used.
	 * @param qualifier
	 * @param jnname
	 * @param fileno
	 * @param field
	 * @param conn
	 * @throws SQLException
	 */
	public static void deleteCalc(String qualifier,
	String jnname,
	int fileno,
	String field,
	Connection conn
	) throws SQLException {
		//	JNNAME, JSEQ, FILENO, SEQNO, RECRD, FIELD
		// FILENO=0 or 99 mean is calc and handled as one unit
		String sql = "DELETE FROM " + qualifier +"MRCJNGFLDS WHERE JNNAME=? AND FIELD=? AND (FILENO=0 OR FILENO=99)";
		// Both FILENO 0 and 99 rows of the field go together, whatever fileno is passed.
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setString(2, field);
		ps.execute();
		ps.close();
	}
	
	public static void deleteTable(String qualifier, String jnname, Connection conn
	)  throws SQLException {
		// JNNAME, JSEQ, FILENO, SEQNO, RECRD, FIELD
		
		Set<String> fields = fieldNames(qualifier,jnname,null,conn);
		
		// The field names were read before this delete, because the rows they come from are gone
		// afterwards.
		String sql =  "DELETE FROM " + qualifier +"MRCJNGFLDS WHERE JNNAME=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		
		ps.execute();
		
		ps.close();
		
		List<String> RecordFields = new ArrayList<>(fields);
		
		// The FENNELIN02 cleanup runs only when the join had at least one field.
		if (RecordFields.size()>0) {
			RegisterFile.cleanDCT02(qualifier,  jnname,  conn, RecordFields);
		}
		
	}
	
	
	/**
	 * If the join has rows, its JSEQ is used.
	 * If the join has no rows, then use JSEQ+1 of all joins
	 * @param qualifier
	 * @param jnname
	 * @param recrd
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	private static MaxNumber nextNumbers(String qualifier,String jnname, String recrd, Connection conn) throws SQLException {
		
		List<MRCJNGFLDS> records = records(qualifier,jnname, conn);
		// The first row of a new join gets FILENO 1 and SEQNO 1.
		int nextJSEQ = 1, nextFILEN = 1, nextSEQNO = 1;
		if (records.size() != 0) {
			// Every row of a join shares one JSEQ, so the first row gives it.
			nextJSEQ = records.get(0).JSEQ;
			/*
			 * Here looking up if the joinrecord is in the joinname. If it is, then use its fileno, if not, then use the highest plus 1.
			 */
			MRCJNGFLDS recrd0 = recordByRECRDFromList(recrd, records);
			if (recrd0!=null) {
				nextFILEN = recrd0.FILEN;
			} else {
				// Calc rows count toward the maximum too. With FILENO 1, 2 and 99 present, a new
				// member gets 100.
				int max = records.stream().mapToInt(MRCJNGFLDS::getFILEN).max().getAsInt();
				nextFILEN = max + 1;
			}
			
			// SEQNO runs across the whole join, not per member. Rows 1..5 give 6.
			int maxSEQNO = records.stream().mapToInt(MRCJNGFLDS::getSEQNO).max().getAsInt();
			nextSEQNO = maxSEQNO + 1;
		} else {
			int jseq = 0;
			String sql = "";
			
			Statement stmt = conn.createStatement();
			sql = "SELECT max(JSEQ) FROM " + qualifier +"MRCJNGFLDS";
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				// MAX over an empty table is SQL NULL, which getInt reads as 0, so the first join
				// ever gets JSEQ 1.
				jseq = rs.getInt(1);
			}
			
			nextJSEQ = jseq + 1;
						
			rs.close();
			stmt.close();
			
		}

		return new MaxNumber(nextJSEQ,nextFILEN,nextSEQNO);
	}
	
	private static MaxNumber nextNumbersForInsertCalc(String qualifier,String jnname, Connection conn) throws SQLException {
		
		List<MRCJNGFLDS> records = records(qualifier,jnname, conn);
		int nextJSEQ = 1,  nextSEQNO = 1;
		if (records.size() != 0) {
			nextJSEQ = records.get(0).JSEQ;

			int maxSEQNO = records.stream().mapToInt(MRCJNGFLDS::getSEQNO).max().getAsInt();
			nextSEQNO = maxSEQNO + 1;
		} else {
			int jseq = 0;
			String sql = "";
			
			Statement stmt = conn.createStatement();
			sql = "SELECT max(JSEQ) FROM " + qualifier +"MRCJNGFLDS";
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				jseq = rs.getInt(1);
			}
			
			nextJSEQ = jseq + 1;
						
			rs.close();
			stmt.close();
			
		}

		// FILENO is left 0 here because insertCalc writes its own fileno argument instead.
		return new MaxNumber(nextJSEQ, 0 ,nextSEQNO);
	}
	
	public static int JSEQ(String qualifier,String jnname, Connection conn) throws SQLException {
		int jseq=0;
		String sql="";
		
		sql = "SELECT JSEQ  FROM " + qualifier +"MRCJNGFLDS WHERE JNNAME=?" ;
		// Any row will do since JSEQ is shared. A join with no rows gives 0.
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, jnname);
		ResultSet rs = stmt.executeQuery();
		
		if (rs.next()) {
			jseq = rs.getInt(1);
		}
		
		rs.close();
		stmt.close();
		
		return jseq;
	}
	
	public static MRCJNGFLDS recordByRECRDFromList(String RECRD, List<MRCJNGFLDS> records) {
		MRCJNGFLDS jfld=null;
		
		for (MRCJNGFLDS fld : records) {
			// The match is exact and case-sensitive and returns the first hit. RECRD must not be
			// null.
			if (RECRD.equals(fld.RECRD)) {
				jfld = fld;
				break;
			}
		}
		return jfld;
		
	}
	
	public static MRCJNGFLDS recordByFieldFromList(String field, List<MRCJNGFLDS> records) {
		MRCJNGFLDS jfld=null;
		
		for (MRCJNGFLDS fld : records) {
			if (field.equals(fld.FIELD)) {
				jfld = fld;
				break;
			}
		}
		return jfld;
		
	}
	
	public static MRCJNGFLDS recordByFieldFromListIgnoreCase(String field, List<MRCJNGFLDS> records) {
		MRCJNGFLDS jfld=null;
		
		for (MRCJNGFLDS fld : records) {
			if (field.equalsIgnoreCase(fld.FIELD)) {
				jfld = fld;
				break;
			}
		}
		return jfld;
		
	}
	
	/**
	 * Returns the first record whose field is an alias of fld:
	 * FLDxx__Xnn
	 * @param fld
	 * @param records
	 * @return
	 */
	public static MRCJNGFLDS aliasFromList(String fld, List<MRCJNGFLDS> records) {
		MRCJNGFLDS field = null;
		
		for (Iterator<?> iter = records.iterator() ; iter.hasNext();) {
			field = (MRCJNGFLDS)iter.next();
			// The comparison ignores case and surrounding blanks. fld "AMT" matches "amt__X01".
			String fldX = fld.toUpperCase().trim() + "__X";
			String fldApp = field.FIELD.toUpperCase().trim();
			if (fldApp.startsWith(fldX)) {
				return field;
			}
		}
		
		return null;
	}
	
	/**
	 * Use before Join. Uses MRCJNGFLDS
	 * @param qualifier
	 * @param oflds
	 * @param conn
	 * @return
	 */
	public static Field[] checkPreJoin(String qualifier,Field[] oflds, Connection conn) {
		
		if (oflds.length==0) return oflds;
		
		String recrd = "";
		// Use the first non-calc as join dictionary
		for (Field fld : oflds) {
			if (!fld.isCalc) {
				recrd = fld.RECRD.trim();
				break;
			}
		}
		
		List<MRCJNGFLDS> records = records(qualifier,recrd,conn);
		if (records.size() == 0 ) return oflds;
		
			
		// The fields in oflds are changed in place, and the same array is returned. Unmatched
		// fields keep their RECRD and FILEn.
		for (Field fld : oflds) {
			MRCJNGFLDS jfld = recordByFieldFromList(fld.FIELD.trim(), records);
			if (jfld!=null) {
				fld.RECRD = jfld.RECRD;
				fld.FILEn = jfld.FILEN;
			}
		}
		
		return oflds;
	}
	
	
	public static Map<String,Integer> fieldNameFilen(String qualifier, String jnname, Connection conn) throws SQLException {
		Map<String,Integer> fldFiles = new HashMap<>();
		
		List<MRCJNGFLDS> jfields = records(qualifier, jnname, conn);
		for (MRCJNGFLDS jfld : jfields) {
			// A field that appears twice keeps the FILENO of its later row, since records come
			// ordered by SEQNO.
			fldFiles.put(jfld.FIELD, jfld.FILEN);
		}
		return fldFiles;
	}
	public static Map<String,String> fieldNameFilen2(String qualifier, String jnname, Connection conn) throws SQLException {
		Map<String,Integer> fldFiles = fieldNameFilen(qualifier, jnname, conn);
		Map<String,String> fldFilesT = new HashMap<>();
		
		fldFiles.forEach((k,v)->{
			// The value is zero-padded to two digits, e.g. 3 gives "T03", 12 gives "T12", 99 gives
			// "T99".
			String Txx = v < 10 ? "T0"+v : "T"+v;
			fldFilesT.put(k, Txx);
		});
		
		return fldFilesT;
	}
	/**
	 * Exists at least one record.
	 * @param qualifier
	 */
	public static boolean recordExist(String qualifier, String jnname, String recrd, Connection conn) throws SQLException {
		boolean exist = false;
		
		String sql =  "SELECT * FROM " + qualifier +"MRCJNGFLDS"
		+ " WHERE JNNAME=?"
		+ " AND RECRD=?";
			
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setString(2, recrd);

		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			exist = true;
		}
		ps.close();
		
		return exist;
	}
	/**
	 * Exists at least once
	 * @param qualifier
	 */
	public static boolean fieldExist(String qualifier, String jnname, String field, Connection conn) throws SQLException {
		boolean exist = false;
		
		String sql =  "SELECT * FROM " + qualifier +"MRCJNGFLDS"
		+ " WHERE JNNAME=?"
		+ " AND FIELD=?";
			
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, jnname);
		ps.setString(2, field);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			exist = true;
		}
		ps.close();
		
		return exist;
	}
	
	public static List<FENNELINField> fields(String qli, String jnname, Connection conn) {
		List<FENNELINField> records = new ArrayList<>();
		
		String sql = "select * FROM " + qli + " MRCJNGFLDS T01 JOIN ";
		
		sql = sql + qli + "FENNELIN02 T02 ON T01.FIELD=T02.FIELD where T01.JNNAME=?";
				
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			int cn=1;
			while (rs.next()) {
				FENNELINField fld = new FENNELINField();
				
				fld.RECRD = rs.getString("RECRD");
				fld.FIELD = rs.getString("FIELD");
				fld.appdesc = rs.getString("FLDDS");
				fld.RPTLN = rs.getInt("FLDLN");
				fld.RPTDC = rs.getString("FLDDC");
				// SEQNO here counts result rows 1, 2, 3… in the order the database returns them,
				// not the stored SEQNO.
				fld.SEQNO = cn++;
				
				records.add(fld);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}
		
		return records;
	}
	
	public static List<FENNELIN03> fieldsWithAttr(String qualifier, String jnname, Connection conn) {
		List<FENNELIN03> records = new ArrayList<>();

		String sql = "SELECT * FROM " +  qualifier +"MRCJNGFLDS A join " + qualifier + "FENNELIN02 B on A.FIELD=B.FIELD" 
		+ " WHERE JNNAME=? ";

		sql = sql + " order by A.FIELD";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			// Only this method trims the join name before the query.
			stmt.setString(1, jnname.trim());
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				FENNELIN03 dct = new FENNELIN03();
				dct.RECRD = nu(rs.getString("RECRD"));

				dct.FIELD = nu(rs.getString("FIELD"));
				dct.FLDDC = nu(rs.getString("FLDDC"));
				dct.FLDLN = rs.getInt("FLDLN");
				dct.appdesc = rs.getString("FLDDS");
				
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
	 * 
	 * @param field without the __X nnn
	 * @return the new alias, or null if the field is not in the join
	 */
	public static String createAlias(String qualifier, String jtable, String field, Connection conn) {
		
		int occurrences = fieldOccurrences(qualifier,jtable,field,conn);
		// A failed count also returns 0, so a query error gives null as well.
		if (occurrences==0) {
			return null;
		}
		
		String alias = FENNELIN02.newAlias(qualifier, field, 0, "",  conn);
		
		return alias;
	}
	
	/**
	 * The number of occurrences of field in the join, including its __X aliases.
	 * @param qualifier
	 * @param jtable
	 * @param field
	 * @param conn
	 * @return
	 */
	public static int fieldOccurrences(String qualifier, String jtable, String field, Connection conn) {
		int occur=0;
		String sql="";
		
		String fld = field.trim();
		
		try {
			sql = "SELECT COUNT(*) FROM " + qualifier +" MRCJNGFLDS WHERE JNNAME=?";
			sql +=  " AND (FIELD=? OR FIELD LIKE ?)";
			
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jtable);
			stmt.setString(2, fld);
			// In LIKE each "_" matches any single character. "AMT__X%" therefore accepts any two
			// characters before the X.
			stmt.setString(3, fld + "__X%");
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				occur = rs.getInt(1);
			}
			
			rs.close();
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}	
		
		return occur;
	}
	
	/**
	 * This is static, so it is shared by all sessions. It is keyed by the library in the session
	 * attribute keymrcdct and only ever holds true.
	 */
	private static Hashtable<String,Boolean> MRCJNGFLDSExists;

	/**
	 * 
	 * @param req
	 * @return if not exist, then created for future use. A message if problem.
	 */
	public static String checkCreate(HttpServletRequest req) {
		if (MRCJNGFLDSExists==null) {
			MRCJNGFLDSExists = new Hashtable<>();
		}
		HttpSession ses = req.getSession();
		String lib = (String)ses.getAttribute("keymrcdct");
		
		Boolean fileExist = MRCJNGFLDSExists.get(lib);
		// Once a library is known to have the table, the database is not checked again.
		if (fileExist!=null && fileExist) return null;
		
		Integer Int = (Integer) ses.getAttribute("db-type-of-session");
		
		// Unboxing throws if the session lacks db-type-of-session.
		int dbtype =(int) Int;
		
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		
		String ds = visitor.getSessionDs();
		
		// Type 3 adds the dbo schema, e.g. "LIB.dbo.MRCJNGFLDS". Otherwise the name is
		// "LIB.MRCJNGFLDS".
		String dbo = dbtype==Platform.MS_SQL_SERVER?".dbo":"";
		String qtable = lib+ dbo+ "." + "MRCJNGFLDS";
		boolean exist = HelperUtil.checkTableExists(ds,  qtable);
		if (exist) {
			MRCJNGFLDSExists.put(lib, true);
			return null;
		}
		
		String sql = "CREATE TABLE " + qtable  + COLUMNS_STR;
		String msg = HelperUtil.runSql(ds, sql, true);
		
		// Only a successful create is cached, so a failed one is retried on the next request.
		if (msg==null) {
			MRCJNGFLDSExists.put(lib, true); // prevents 2nd attempt
		}
		
		log.info("Created:  " + sql);
		return msg;
	}
	
	/**
	 * 
	 * @param qualifier
	 * @param jnname
	 * @param conn
	 * @return list with RECRD and the library (LIBRA) where that record lives.
	 */
	public static List<String[]> recordsUsed(String qualifier, String jnname,  Connection conn) {
		List<String[]> list = new ArrayList<>();
		
		Set<String> uniqueRecords = MRCJNGFLDS.uniqueRecords(qualifier, jnname,  conn);
		
		uniqueRecords.forEach((recrd)->{
			// There is one dictionary lookup per distinct member. The list order follows the
			// HashSet and is unspecified.
			FENNELIN01 d01 = FENNELIN01.recordByKey1(qualifier, recrd, conn);
			String[] strs = {recrd, d01.LIBRA};
			list.add(strs);
		});
		
		return list;
	}
	
	
	/**
	 * This holds the next values to insert, not the maxima.
	 */
	static class MaxNumber {
		int JSEQ;
		int FILEN;
		int SEQNO;
		
		public MaxNumber(int jSEQ, int fILEN, int sEQNO) {
			super();
			JSEQ = jSEQ;
			FILEN = fILEN;
			SEQNO = sEQNO;
		}
		
		
	}
}
