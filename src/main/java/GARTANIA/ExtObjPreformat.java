/*
 * Prepares and checks field rows for a dictionary field screen, exchanging values with it through
 * a positional String array. fieldType runs before display: it normalises decimal and
 * special-condition codes, then on one connection asks flddSeq, flddJoin and fldSelect whether the
 * field is used in keys, joins, selections, calculations or objects. Any such use raises the
 * shared hide flag in args[12], and fieldType also fills the description and summary decimal
 * slots. afterdsp converts display values back, while editLength and editDecimal check entered
 * sizes against the field's FENNELIN02 record fetched by getDCT02.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELIN82;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTJOIN2;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObjPreformat {

	private Logger log = LogManager.getLogger(this.getClass());
	private static final String hideMe = "hideme";
	
	public void fieldType(int dbtype, String lib, String dsname, String[] args) {
		
		// Slots used: 3 query type, 4 numeric app number, 5 record name, 6 field, 7
		// special-condition code, 8 length, 9 decimals, 11 user definition, 12 hide flag, 14 read
		// as an integer into 19, 16 description, 20 and 21 calculation headings. Callers must pass
		// an array long enough for all of them.
		if (args.length == 0 || args[0] == null) {
			
			log.error("Need to pass parameters to me!");
			return;
		}
		
		String qtype = args[3];
		int retrn = Integer.parseInt(args[4]);
		String recrd = args[5];
		String fld = args[6];
		String speco = args[7];
		String fldln = args[8];
		String flddc = args[9];
		String edtcd = args[10];
		String usrdef = args[11];
		
		// The leading zero of the decimals code is dropped for display, e.g. "05" becomes "5"; the
		// trim also removes trailing blanks.
		args[9] = flddcToNumber(flddc);		
		if (flddc != null && flddc.startsWith("0")) {
			args[9] = flddc.substring(1).trim();
		}
		
		if (usrdef == null || usrdef.equals("null") || usrdef.equals("USRCD")) { 
			usrdef = ""; 
			args[11] = "";
		}
		
		// Cleared before the checks so that only the usage checks below can set hideme.
		args[12] = ""; //always clear it.
		//Calculation "C" record in screen
			if(recrd.trim().equals("Calculation")) {
				args[7] = speco.equals("N")?speco:"Y";
				if (qtype.equals("M")) {					
					args[7] = speco.equals("N")?speco:"O";
				}
				if (qtype.equals("S")) {
					String rel = args[14];
					if (rel != null && rel.trim().length() != 0) {
						args[19] = "" + Integer.parseInt(rel.trim());
					} else {
						args[19] = "";
					}
				}
			}else {
				//we still check summary "S" type )
				if (qtype.equals("S")) { 				
					 args[7] = speco.equals("N")?speco:"Y";
				}
			}
		
		
		String qli = lib + ".";
		// The qualifier is the library plus a dot, with dbo. added for SQL Server, e.g. LIB.dbo.;
		// it prefixes every dictionary query below.
		qli = (dbtype == Platform.MS_SQL_SERVER)? qli + "dbo." : qli;
		Connection conn = null;
		// Any failure is only logged, leaving args partly updated; the connection is closed in
		// finally either way.
		try {
			conn = MrcConnection.getConnection(dsname);
			//check all settings
			String key = flddSeq(qtype, retrn, fld, qli, conn, args);
			args[0] = key;
			String join = flddJoin(qtype, retrn, fld, qli, conn, args);
			args[1] = join;
			String select = fldSelect(qtype, retrn, fld, qli, conn, args);
			args[2] = select;
			
			if(recrd.trim().equals("Calculation")) {
				//C only
				FENNELIN99 dct99 = FENNELIN99.recordByField(qli, retrn, qtype, fld, conn);
				
				if(dct99 != null) {
					args[20] = dct99.OCOLH2 == null? "":dct99.OCOLH2;
					args[21] = dct99.OCOLH3;
				}
			}
			
			//check is it in dct02
			boolean isPrejoin = false;
			isPrejoin = MRCJNGTBLS.isPrejoinTable(qli, recrd, conn);
			boolean fldInDCT02 = true;
			if(recrd.trim().equals("Calculation")) {
				fldInDCT02 = FENNELIN96.fieldInApp(qli, retrn, qtype, fld.trim(), conn);
			}else {
				if (isPrejoin) {
					fldInDCT02 = MRCJNGFLDS.fieldExist(qli, recrd, fld.trim(), conn);
					
				} else {
					fldInDCT02 = FENNELIN02.recordExist(qli, fld.trim(), conn);
				}
			}
			// A field missing from its dictionary source gets an empty length slot.
			if (!(fldInDCT02)) {
				args[8] = "";
			}
			
			
			
			String appDesc = "";
			appDesc = appDesc(qtype, retrn, fld, qli, conn, args);
			args[16] = appDesc;
			
			fixForSummary(qtype, retrn, fld, qli, conn, args);

		}
		catch (Exception e) {
			log.error(e);
		}		
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns Y and sets the hide flag when the field is one of this application's key fields;
	 * otherwise returns an empty string.
	 */
	public String flddSeq(String qtype, int retrn, String fld, String qli, Connection conn, String[] args) {
	
		String key = "";
		List keys = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);
		boolean isUsedInKey = FENNELIN98.isKeyField(fld, keys);
		if (isUsedInKey) {
			key = "Y";
			args[12] = hideMe;
		}
		
		return key;
	}
	
	public String flddJoin(String qtype, int retrn, String fld, String qli, Connection conn, String[] args) {
		
		String join = "";
		List<FENNELIN11> dct11s = FENNELIN11.allRecords(qli, conn);
		List<String> joins = MRCDCTJOIN2.joinFields(qli, qtype, retrn, conn);
		boolean isjoin = MRCDCTJOIN2.isJoinField(fld, joins, dct11s);
		if(isjoin) {
			join = "Y";
			args[12] = hideMe;
		}
		
		return join;
	}
	
	/**
	 * Only a selection match returns Y. Matches in calculation text, calculated field lists,
	 * conditional calculations or objects just set the hide flag and return empty, and checking
	 * stops at the first match.
	 */
	public String fldSelect(String qtype, int retrn, String fld, String qli, Connection conn, String[] args) {
		
		String select = "";
		List selections = FENNELIN97.recordsByApp(qli, retrn, qtype, conn);
		//Is used in selection?
		boolean isUsedInSel = FENNELIN97.isSelectField(fld, selections);
		if (isUsedInSel) {
			select = "Y";
			args[12] = hideMe;
			return select;
		}
		
		//Is used in DCT96 entity
		String allString = fld;
		allString = FENNELIN96.calcStringAll(qli, retrn, qtype, conn);
		// Matches an ampersand-prefixed reference that ends at a word boundary, so AMT matches
		// &AMT+&TAX but not &AMTX.
		if (allString.matches(".*&" + fld.trim() + "\\b.*")) {
			args[12] = hideMe;
			return select;
		}
		
		//Is used in DCT95 entity
		List cfldList = FENNELIN95.getCFLDList(qli, retrn, qtype, conn);
		if (cfldList.contains(fld.trim())) {
			args[12] = hideMe;
			return select;
		}
		
		//Is used in conditional calculations
		boolean used = FENNELIN95.usedInConditionalCalc(qli, fld.trim(), retrn, qtype, conn);
		if (used) {
			args[12] = hideMe;
			return select;
		}
		
		//Is used by an object
		if (FENNELIN82.fieldUsedByObj(qli, retrn, qtype, fld.trim(), 0, conn)) {
			args[12] = hideMe;
			return select;
		}
		
		
		return select;
	}
	
	/**
	 * Acts only for summary queries and only when args has more than 20 slots. args[19] is parsed
	 * as a decimal and stored truncated, e.g. "2.0" becomes "2". With zero decimals and a
	 * dictionary field that has no decimals code, the slot is blanked and args[20] gets the
	 * disable marker. Always returns an empty string.
	 */
	public String fixForSummary(String qtype, int retrn, String fld, String qli, Connection conn, String[] args) {
		
		String key = "";
		if (!qtype.equals("S")) { return ""; }
		String decDsp = "";
		if (args.length <= 20) { return ""; }
		decDsp = args[19];
		
		double decdb = Double.parseDouble(decDsp);
		int dec = (int) decdb;
		args[19] = "" + dec;
		
		if (dec > 0) { return ""; }
		FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, fld, conn);
		if (dct02 == null) { return ""; }
		

		if (dct02.FLDDC == null || dct02.FLDDC.trim().length() == 0) {
			args[19] = "";
			args[20] = " disableme"; //disabled
		}				
		
		return key;
	}
	
	/**
	 * Strips a single leading zero, so "07" gives "7", "0" gives an empty string and null gives an
	 * empty string.
	 */
	public String flddcToNumber(String flddc) {
		String dc = flddc;
		if (flddc == null) { dc = ""; }
		else if (flddc == "00") { dc = "0"; }
		else if (flddc.startsWith("0")) {
			dc = flddc.substring(1);
		}
		return dc;
	}
	
	
	/**
	 * Reverses fieldType's display forms before saving. A one-character decimals code is
	 * zero-padded, e.g. "5" becomes "05", and special codes go back to blank or N.
	 */
	public void afterdsp(int dbtype, String lib, String dsname, String[] args) {
		
		String qtype = args[3];
		String recrd = args[5];
		String field = args[6];
		String speco = args[7];
		String fldln = args[8];
		String flddc = args[9];
			args[9] = flddcToNumber(flddc);
		if (flddc != null && flddc.trim().length() == 1) {
			args[9] = "0" + flddc;
		}
		
		if(recrd.trim().equals("Calculation")) {
			if (qtype != null && qtype.equals("M")) {
				args[7] = speco.equals("N")?"N":" "; //special conds Y/N/O
			} else {
				args[7] = speco.equals("Y")?" ":"N"; //special conds Y/N
			}
		}
		//we still check summary "S" type )
		if (qtype != null && qtype.equals("S")) {
			 args[7] = speco.equals("Y")?" ":"N";
		}
				
		if (qtype.equals("I") || qtype.equals("R") ) {
			return; 
		}

	}

	/**
	 * Opens its own connection for each call and returns null when the lookup throws.
	 */
	public FENNELIN02 getDCT02(int dbtype, String lib, String dsname, String[] args, String field) {

		FENNELIN02 dct02 = null;
		String qli = lib + ".";
		qli = (dbtype == Platform.ORACLE_THIN)? qli + "dbo." : qli;
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(dsname);
			dct02 = FENNELIN02.recordByFIELDFromDB(qli, field, conn);
		}
		catch (Exception e) {
			log.error(e);
		}		
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return (dct02);
	}


	/**
	 * Puts a message in args[0] when the entered length in args[1] exceeds the dictionary length,
	 * e.g. 12 against 10; an empty args[0] means the check passed.
	 */
	public void editLength(int dbtype, String lib, String dsname, String[] args) {

		String qtype = args[2];
		String recrd = args[3];
		String field = args[4];
		String fldln = args[1];
		
		args[0] = "";		
		int len = Integer.parseInt(fldln);
		FENNELIN02 dct02 = getDCT02(dbtype, lib, dsname, args, field);
		
		if (dct02 != null) {			
			if (dct02.FLDLN < len) {
				args[0] = "Length must <= " + dct02.FLDLN;
			}
		}
		
	}
	
	public void editDecimal(int dbtype, String lib, String dsname, String[] args) {

		String qtype = args[2];
		String recrd = args[3];
		String field = args[4];
		String fldln = args[5];
		String flddc = args[1];
		
		args[0] = "";		
		
		FENNELIN02 dct02 = getDCT02(dbtype, lib, dsname, args, field);
		
		// Only fields with a dictionary decimals code are checked. Decimals from args[1] larger
		// than the length in args[5] produce the message.
		if (dct02 != null && dct02.FLDDC != null && dct02.FLDDC.trim().length() > 0) {			
			int len = Integer.parseInt(fldln);
			int dec = Integer.parseInt(flddc);
			if (dec > len) {
				args[0] = "Decimal must <= " + dct02.FLDLN;
				args[1] = "" + dec;
			}
		
		}
		
	}
	
	/**
	 * Falls back to the text app desc when no application header is found.
	 */
	public String appDesc(String qtype, int retrn, String fld, String qli, Connection conn, String[] args) {
		
		String desc = "app desc";
		
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		if (head != null) {
			desc = head.RETDS;
		}
				
		return desc;
	}
}
