/*
 * Serves a selection-criteria screen for dictionary applications. It builds HTML option lists of
 * fields and relation codes, describes one criterion line, hands out the next sequence number and
 * renumbers the sequence numbers after a given line. The database methods take a connection and
 * library from the caller, and getQli turns the library and database type into the qualifier
 * placed before each table name. Field descriptions come from the first dictionary that holds the
 * field, trying FENNELIN99, FENNELIN02 and FENNELIN96 in turn. Most methods read their inputs from
 * the caller's String array and write their results back into it.
 */
package GARTANIA.extobj;

import GARTANIA.MRC923Lbz;

import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.RelationCode;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I09228ExtObj   {
	
	private Logger log = LogManager.getLogger(I09228ExtObj.class);

	MRC923Lbz mrc923l = new MRC923Lbz();
	/**
	 * Parallel arrays: relDesc[i] describes relation[i]. getDesc and getRelOption both use them.
	 */
	static String[] relation = RelationCode.relationCalc;
	static String[] relDesc = RelationCode.relDescCalc;
	
	/** 
	 * str[0]: QTYPE, 
	 * str[1]: RETRN
	 * str[2]: FIELD
	 * str[3]: value
	 * str[4]: and/or code
	 * str[5]: *return value, field desc
	 * str[6]: *return value, specficed value desc
	 * str[7]: *return value, andor desc
	 * str[9]: delimiter
	 * str[10]: *return value, Application-description
	 * str[11]: relation code
	 * str[12]: *return value, relation code desc
	 * @param conn database connection
	 */ 
	public void getDesc(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] str) {
		String qtype = str[0] ;
		String retrnp = str[1];
		int retrn = Integer.parseInt(retrnp);
		
		String field = str[2].trim();
		String desc = this.getFieldDesc(lib, dbtype, qtype, retrn, field, conn, request );
		str[5] = desc;
		
		String value = str[3].trim();
		str[6] = value;
		// A value starting with "&" names another field, so that field's description is shown
		// instead; e.g. "&CUSNO" is looked up as CUSNO.
		if(value.startsWith("&")) {
			str[6] = this.getFieldDesc(lib, dbtype, qtype, retrn, value.substring(1), conn, request);
		}
		
		// revert the delimiter to blank. 
		if(str[9]!=null && str[9].trim().length() > 0) {
			str[6] = MrcUtil.replace(str[6], str[9], " ");
		}
		
		// A value of "?" is shown as a runtime prompt rather than as literal text.
		if(str[6] != null && str[6].equals("?")) {
			str[6] = "Runtime Value Prompt";
		}
		
		String andor = str[4];
		// Any code other than "A", blank included, is described as "or".
		if(andor.equals("A")) {
			str[7] = "and";
		}
		else {
			str[7] = "or";
		}
		
		// relation calc
		String rel = str[11];
		// The first matching code wins; when none matches, str[12] keeps whatever the caller
		// passed in.
		for(int i = 0; i < I09228ExtObj.relation.length; i++){
			if(I09228ExtObj.relation[i].equals(rel)){
				str[12] = I09228ExtObj.relDesc[i];
				break;
			}
		}
		
		// These checks run after the table lookup, so "RT", and any period code whose description
		// is not null, override it.
		if(rel.equals("RT")){
			str[12] = "Runtime Select";
		}
		else if(RelationCode.rlslist.contains(rel)){
			String relDesc = RelationCode.periodRelDesc(rel);
			if(relDesc != null){
				str[12] = relDesc;
			}
		}

		// str[10] is left unchanged when no application header exists.
		String qli = this.getQli(lib, dbtype);
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		if(head != null){
			str[10] = head.RETDS;
		}
	}
	
	/**
	 * Looks up the field description in DCT99, then DCT02, then DCT96.
	 */
	protected String getFieldDesc(String lib, int dbtype, String qtype, int retrn, String fld, Connection conn, HttpServletRequest request ) {
		String desc = "";
		
		String qli = this.getQli(lib, dbtype);
		// Each lookup returns as soon as it finds a record, so a FENNELIN99 record's description
		// is used even when it is empty or null.
		FENNELIN99 dct99 = FENNELIN99.recordByField(qli, retrn, qtype, fld, conn);
		if (dct99 != null) {
			return dct99.OFLDDS;
		}
		FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, fld, conn);
		if (dct02 != null) {
			return dct02.FLDDS;
		} 
		FENNELIN96 dct96 = FENNELIN96.recordByName(qli, retrn, qtype, fld, conn);
		if (dct96 != null) {
			return dct96.FLDDS;
		} 
		
		// Reached only when none of the three dictionaries holds the field.
		return "Description not found in DCT99/02/96";
	}


	/**
	 * Puts the next sequence number into str[2]; always returns 1.
	 */
	public int getSEQNO(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] str) {
		int seqno = 1;
		String qtype = str[0] ;
		String retrnp = str[1];
		int retrn = Integer.parseInt(retrnp);
		String qli = this.getQli(lib, dbtype);
		// The caller receives the next number as text in str[2].
		int seq = FENNELIN97.nextSEQNO(qli, retrn, qtype, conn);
		str[2] = "" + seq;
		return seqno;
	}
	

	/**
	 * Builds the field option list from qtype str[0], retrn str[1] and the
	 * selected field str[2]; the list is returned in str[2].
	 */	
	public String getFieldList(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] str) {
		String qtype = str[0] ;
		String retrnp = str[1];
		int retrn = Integer.parseInt(retrnp);
		String field = str[2];
		MRC923Lbz.Field[] fields = this.getField(request, conn, retrn, qtype, lib, dbtype);
		String text = "";
		String selected = "";
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<fields.length; i++) {
			// Option text gives description, field, length and decimals, e.g. "Customer - CUSNO -
			// 7,0".
			text = fields[i].fldds + " - " + fields[i].field + " - " +
			   fields[i].fldln + "," + fields[i].flddc;
			// Only the dictionary field is trimmed before the comparison, so str[2] must arrive
			// without padding to be marked selected.
			selected = fields[i].field.trim().equals(field) ? "selected" : "";
			sb.append("<option "+selected+" value=\"" + fields[i].field.trim()
			           + "\">" + text + "</option>\n");
		}
		str[2] = sb.toString(); //field list
		
		String parmCalcs = "";
		for(MRC923Lbz.Field fld: fields){            
		    if(fld.getCalcType().equals("cst")){ 
                // str[3] collects the fields whose calc type is "cst" as a comma-terminated list
                // such as "C1,C2,", or "" when there are none.
                parmCalcs += fld.field + ",";
            }   
		}

		str[3] = parmCalcs; //calcsParm
		
		String dateFlds = "";
		for(MRC923Lbz.Field fld: fields){            
		   // Fields of type L or Z go into str[4] as bracketed names such as "[DATE1][DATE2]";
		   // Objects.equals keeps a null type from failing.
		   if (Objects.equals(fld.fldtp, "L") || Objects.equals(fld.fldtp, "Z")) {
		      dateFlds += "[" + fld.field.trim() + "]";
		   }
		}
		
		str[4] = dateFlds; //dateFlds
		return sb.toString();
	}

	
	/**
	 * Builds the relation option list with str[0] selected; the list is
	 * returned in str[0].
	 */
	public String getRelOption(String[] str){
		String rel = str[0];
		StringBuffer sb = new StringBuffer();
		
		int len = I09228ExtObj.relation.length;
		String select = " ";
		for(int i = 0; i < len; i++){
			// Only the passed code is trimmed; the matching option is marked selected and every
			// other option gets a blank.
			if (rel.trim().equals(I09228ExtObj.relation[i])) {
				select = " selected ";
			}
			else {
				select = " ";
			}
			
			sb.append("<option " + select + " value=\"" + I09228ExtObj.relation[i]
			          + "\">" + I09228ExtObj.relDesc[i] + "</option>\n");
		}
		
		str[0] = sb.toString();
		return sb.toString();
	}
	
	public String getQli(String lib, int dbtype){
		// e.g. lib "LIB1" gives "LIB1.dbo." on SQL Server and "LIB1." elsewhere; table names are
		// appended directly after it.
		String dbo = dbtype == Platform.MS_SQL_SERVER ? "dbo." : "";
	    return lib + "." + dbo;
	}

	/**
	 * Request attribute holding FLDDC for the field named by the FIELD parameter; getField sets it
	 * to "" when that field is not in FENNELIN02 and does not set it when the parameter is absent.
	 */
	public static String KEY_FLD_DC = "key-field-flddc";

	/**
	 * Returns application fields found in FENNELIN02, numbered from 1, then the simple calc fields
	 * numbered on. Fields missing from FENNELIN02 are skipped and use no number.
	 */
	public MRC923Lbz.Field[] getField(HttpServletRequest request,
			Connection conn, int retrn, String qtype, String lib, int dbtype) {
		MRC923Lbz.Field[] fields = null;
		java.util.Vector<MRC923Lbz.Field> vec = new java.util.Vector<MRC923Lbz.Field>();
		String fieldSele = request.getParameter("FIELD");
		String sql = "";
		String qli = this.getQli(lib, dbtype);
 
		List dct02s = FENNELIN02.allRecords(qli, conn);
		
		if(fieldSele != null) {
			FENNELIN02 dct02f = FENNELIN02.recordByFIELDFromList(fieldSele,dct02s);
            String flddc = "";
            if(dct02f != null) {
                flddc = dct02f.FLDDC;
            }
            
            request.setAttribute(KEY_FLD_DC, flddc);
        }
		
		String sortField = "SEQNO";

		int filen = 0;
		// qtype "M" limits the listing to file 1 unless the session's keytpl-version exceeds the
		// value tested below, in which case all files are listed; a non-numeric version throws
		// NumberFormatException.
		if(qtype.equals("M")) {
			filen = 1;

            String tplVersion = (String)request.getSession().getAttribute("keytpl-version");
            int numericTplVersion = tplVersion != null ? Integer.parseInt(tplVersion) : 0;
            if(tplVersion != null && numericTplVersion > 20121201 ) {
               filen = 0;
            }
		}
		List flds = FENNELINField.appFields3(qli, qtype, retrn, conn, sortField, filen, dbtype);
		int seq = 0;

		Iterator iter = flds.iterator();
		while(iter.hasNext()){
            String fld = (String)iter.next();
            FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld, dct02s); 
            // Fields with no FENNELIN02 record are skipped before seq advances, so numbering has
            // no gaps: if three fields come back and the second is missing, the other two get 1
            // and 2.
            if(dct02 == null) continue;
            seq++;
            MRC923Lbz.Field aField = new MRC923Lbz.Field(seq, fld, dct02.FLDDS, "" + dct02.FLDLN, dct02.FLDDC);
            aField.fldtp = dct02.FLDTP; // field type.
            vec.add(aField);
        }
		
        //	get simple calc fields
		List dct96s = FENNELIN96.recordsWithSimpleCalcs(qli, retrn, qtype, conn);

		Iterator iter1 = dct96s.iterator();
		while(iter1.hasNext()) {
            FENNELIN96 dct96 = (FENNELIN96)iter1.next();
            
            String decimal = dct96.FLDDC;
            String calc = dct96.CALC;
            // Calc fields continue the same numbering, so after 2 application fields the first
            // calc gets 3; the calc name is used as the field name.
            MRC923Lbz.Field fld = new MRC923Lbz.Field(++seq, calc, dct96.FLDDS, 
            				"" + dct96.FLDLN, decimal);
            // The type comes from CALCTP and the calc type from PFX, trimmed, or "" when PFX is
            // null; getFieldList checks it for "cst".
            fld.fldtp = dct96.CALCTP;
            
            // attached calcTypes info
            String calcType = (dct96.PFX==null) ? "" : dct96.PFX.trim();
            fld.setCalcType(calcType);
            vec.add(fld);
        }
	
		fields = new MRC923Lbz.Field[vec.size()];
		for(int i=0; i<fields.length; i++){
			fields[i]=vec.elementAt(i);
		}
		return fields;
	}


	/**
	 * Moves the sequence numbers after str[3] down by one.
	 */

	public void deleteSelection(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] str) {
		StringBuffer sb = new StringBuffer();
		String qli = this.getQli(lib, dbtype);
		String dct97 = qli + "FENNELIN97";

		String qtype = str[0] ;
		String retrnp = str[1];
		int retrn = Integer.parseInt(retrnp);  
		
		String seqp = str[3];
		int seqno1 = Integer.parseInt(seqp); 

		String field = str[2];

		// The text built in sb is what gets logged if the renumbering fails.
		sb.append("DELETE FROM " + dct97);
		sb.append(" WHERE RETRN=" + retrn +" AND");
		sb.append(" SEQNO="+ seqno1 + " AND");
		sb.append(" QTYPE='"+ qtype +"'");

		try {
			int seqno0;

			// Rows after str[3] are read in ascending order and each is moved down by one; e.g.
			// with str[3] "2", rows 3, 4 and 5 become 2, 3 and 4.
			String sql = "SELECT SEQNO FROM " + dct97 +
			 " WHERE RETRN=" + retrn + " AND QTYPE=? AND SEQNO>"+seqno1 + " ORDER BY SEQNO";

			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, qtype);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				seqno0 = rs.getInt(1);
				int seqno = seqno0-1;
				String sqlupd = "UPDATE " + dct97 + " SET SEQNO="+seqno+
				" WHERE RETRN=" + retrn + " AND QTYPE=? AND SEQNO="+seqno0;

				PreparedStatement updstmt = conn.prepareStatement(sqlupd);
				updstmt.setString(1, qtype);
				// Each update is logged with the number of rows it changed.
				int in = updstmt.executeUpdate();
				updstmt.close();
				log.info("dct97 updated=" + in + "  sql-" + sqlupd);
			}

			pstmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sb.toString(), sqle);
		}
	}
}
