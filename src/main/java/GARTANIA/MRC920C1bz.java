/*
 * Supports join editing with dictionary SQL. getLinkingFields lists the fields of record RECRD
 * that the application also uses in another record, directly or through a FENNELIN11 synonym, as
 * checkbox rows that start checked when the join dictionary already holds them. Each checkbox
 * posts "FIELD+fileNumber", which getJoinsFromForm parses back into AvField objects for
 * linkChange. When those selections differ from the stored join rows of file FILEN, linkChange
 * replaces the rows and renumbers the later SEQNO values in the fields dictionary. Both methods
 * use the caller's connection and leave it open.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN11;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class MRC920C1bz extends GARTANIABase {
    private Logger log = LogManager.getLogger(getClass());
    
    MRC920C1bz(){ 
    	
    }
    
    /**
     * @param request - putting in all the request objects
     * @throws NullPointerException when request object or connection object is null
     */
    final Iterator<SelectedField> getLinkingFields(final HttpServletRequest request
			, final Connection conn) {
    	if (request==null){
			throw new NullPointerException("request object is null!");
		}
    	if (conn==null){
			throw new NullPointerException("connection object is null!");
		}
    	Vector<SelectedField> table = new Vector<SelectedField>();  //this table is used to handle "linking" fields.
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);		
		String qtype = request.getParameter("QTYPE");
		String recrd = request.getParameter("RECRD");
		request.getParameter("FUNC");
		// Excluding RECRD keeps only the application's fields that belong to other records, which
		// are the possible link partners.
		String and = " AND RECRD <> '"+quoteSql(recrd)+"'";
    	// Build query on fields dict.
		String dct = getFieldsDCT(qtype);
		dct = getQualifiedTable(dct, request);
		String dctJoin = getJoinDCT(qtype);
		dctJoin = getQualifiedTable(dctJoin, request);
		try {
		// Prepared once and run for each record field to see whether the join dictionary already
		// holds that field for this RETRN and RECRD; a hit leaves the checkbox checked.
		String sql = "SELECT FIELD FROM "+dctJoin+" WHERE RETRN=" +retrn+" AND RECRD='"+quoteSql(recrd)+"' AND FIELD=?";
		PreparedStatement pstmt =null;  		
		ResultSet rs1 = null;
		String check;
		String onChange= "onclick=check(this);";
		pstmt = conn.prepareStatement(sql);
		//get synonyms from the dct11 file
		String qli = Application.getUserLibFileQualifier(request);
		List<FENNELIN11> dct11s = FENNELIN11.allRecords(qli, conn);
		//end synonyms
		//fields of the app that belong to other records
		String sqlDCT15 = "SELECT PROFL,RETRN,RECRD, FIELD, FILE# ,SCRSQ,SEQNO"+
			" FROM "+dct+" WHERE RETRN="+retrn+and+" ORDER BY PROFL,RETRN,SCRSQ,SEQNO";
		sqlDCT15 = checkPound(sqlDCT15,request);
		// Keyed by trimmed field name; when a field appears in several rows, the last one in ORDER
		// BY sequence wins, so its FILE# is the one used.
		Map<String, AvField> avFields = new HashMap<String, AvField>();
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sqlDCT15);	
		while (rs.next()){
			AvField avField = new AvField();
			avField.RECRD = rs.getString(3);
			avField.FIELD = rs.getString(4).trim();
			avField.FILEn = rs.getInt(5);
			avFields.put(avField.FIELD,avField);
		}
		rs.close();			
		int cnt=0;
		String checkbox="";
		SelectedField srow=null;
		String dct02 = getQualifiedTable("FENNELIN02", request);
		String dct03 = getQualifiedTable("FENNELIN03", request);
		String sqlDCT03 = "SELECT A.RECRD,A.FLDRSQ,A.FIELD,B.FLDDS,B.FLDLN,B.FLDDC,B.FLDPK"+
		" FROM "+dct03+" A JOIN "+dct02+" B ON A.field=B.field"+
		" WHERE A.RECRD='"+quoteSql(recrd)+"' ORDER BY RECRD, FLDRSQ";
		check=" ";
		int joinnum=0;
		int preJoinFileNum=0;
		rs = stmt.executeQuery(sqlDCT03);
		HttpSession ses = request.getSession();
		// The attribute is cast and unboxed, so a session without it throws NullPointerException
		// here.
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		String sqloracle = "";
		// For Oracle thin connections the placeholder is turned into a quoted literal once; each
		// field name is later substituted into it and run as a plain statement instead of through
		// pstmt.
		if(dbtype==Platform.ORACLE_THIN){
			sqloracle = sql.replaceFirst("\\?", "'?'");
		}
		while (rs.next()){
			String field1 = rs.getString(3).trim();  //field
			String fieldName = "F_CK_"+field1;
			getCounter(cnt++);
			//get synonyms  from dct11 file			
			List synonyms = FENNELIN11.synonyms(field1, dct11s);			

			String fldWithSynonymInFile = null;
			Iterator iter = synonyms.iterator();
			while (iter.hasNext()){
				String synonym = (String)iter.next();
				if (avFields.containsKey(synonym)) {
					fldWithSynonymInFile = "";
				}
			}
			// Fields with neither a direct match nor any synonym are skipped. A field with
			// synonyms but no direct match goes to fieldMatch, and is skipped if none of its
			// synonyms is an available field.
			if (! ( avFields.containsKey(field1) || synonyms.size()>0)) {
				continue;
			}
			//get field by using field1
			AvField field = avFields.get(field1);
			if (field == null && synonyms.size() > 0) {
				String fieldOfSynonym = fieldMatch(avFields,synonyms);
				field = avFields.get(fieldOfSynonym);
				if (field == null) {
					continue;
				}
			}
			//end synonyms
			joinnum++;
			int filen = field.FILEn;
			if (joinnum==1) {
				preJoinFileNum = filen;
			}
			// Every row starts checked and is unchecked only when the join-dictionary lookup finds
			// nothing.
			check="checked ";  //set up check flag
			if (filen != preJoinFileNum){
				if (qtype.equals("I")) {
				}
			}
			if(dbtype==Platform.ORACLE_THIN){
				Statement stmt2 = conn.createStatement();
				String sqlField = sqloracle.replaceFirst("\\?", field1);
				ResultSet rs2 = stmt2.executeQuery(sqlField);
				if(!rs2.next()){
					check=" ";
				}
			} else {
				pstmt.setString(1,field1);
				rs1 = pstmt.executeQuery();
				if (!rs1.next()) {
					check = " ";
				}
			}
			// Field and file number are joined with '+', so CUSTNO in file 2 gives "CUSTNO+2".
			// getJoinsFromForm splits on the first '+', so both sides depend on this form.
			String val = field1+"+"+filen;
			checkbox = "<input type=\"checkbox\" name=\""+fieldName+"\" VALUE=\""+val+"\" "+check+
			onChange+" >";
			srow = new SelectedField();
			srow.FIELD  = rs.getString(3);   //to linking field
			srow.FLDDS   = rs.getString(4);
			srow.FLDLN   = rs.getInt(5);
			srow.FLDDC   = rs.getString(6);
			srow.PACKD   = rs.getString(7);
			srow.toFileNum = filen;		
			srow.checkBox= checkbox;
			table.add(srow);
		} 

		rs.close();
		stmt.close(); 
		} catch (SQLException sqle){
			log.error(sqle.getMessage(),sqle);
		} 		
		return table.iterator();
    }

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String quoteSql(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the first key of avFields that is contained in synonyms, or null when there is none.
	 * HashMap iteration order is unspecified, so when several keys match, which one is chosen
	 * cannot be predicted.
	 */
	String fieldMatch(final Map avFields, final List synonyms) {
		String fld = null;
		Set set = avFields.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String field = (String)iter.next();
			if (synonyms.contains(field)){
				fld = field;
				break;
			}
		}
		return fld;
	}

	/**
	 * Returns "" when nothing changed or the update succeeded, and otherwise an error text. The
	 * form list is sorted by FIELD and the stored list alphabetically, so the two can be compared
	 * position by position; a different count is treated as a change at once.
	 */
	String linkChange(final HttpServletRequest request, final Connection conn) {
		String error = "";
		Vector formLinks = getJoinsFromForm(request);
		Collections.sort(formLinks,new StringComparator());
		Vector fileLinks = new Vector();  //sorted field names in current join file
		String retrnp = request.getParameter("RETRN");

		String qtype = request.getParameter("QTYPE");
		String recrd = request.getParameter("RECRD");
		String filenp = request.getParameter("FILEN");
		String dctJoin = getJoinDCT(qtype);
		dctJoin = getQualifiedTable(dctJoin, request);	
		StringBuffer sb = new StringBuffer();
		Statement stmt = null;
		ResultSet rs = null;
		String sql="";
		// RETRN and FILEN are placed into the SQL as numbers
		if (retrnp == null || filenp == null
				|| !retrnp.trim().matches("-?\\d+") || !filenp.trim().matches("-?\\d+")) {
			error = "Error in linkChanged(): invalid RETRN or FILEN";
			log.error(error);
			return error;
		}
		try {			
			// Compare field names.
			sql = "SELECT FIELD FROM " +dctJoin+" WHERE RETRN="+retrnp+" AND FILE#="+filenp;
			sql = checkPound(sql, request);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()){
				fileLinks.add(rs.getString(1).trim());
			}
			rs.close();
		} catch (SQLException sqle){
			error = "Error in linkChanged():"+sqle;
			log.error(error,sqle);
			return error;
		}
		Collections.sort(fileLinks,new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String s1 = (String) o1;
				String s2 = (String) o2;
				return s1.compareTo(s2);
			}
		});
		boolean change = false;
		if (formLinks.size() == fileLinks.size()) {
			for (int i=0;i<formLinks.size();i++) {
				String s1 = ((AvField)formLinks.elementAt(i)).FIELD.trim();
				String s2 = ((String)fileLinks.elementAt(i)).trim();
				if (!s1.equals(s2)) {
					change = true;
					break;
				}
			}
		} else {
			change = true;
		}
		if (change == false) {
			return "";
		}

		//If it gets to this point there is a change
		System.out.println("there is chg ");
		// baseSeq becomes the lowest SEQNO among the old join rows; when there are none, MIN
		// yields SQL NULL and getInt returns 0.
		int baseSeq = 0;
		try {			
			sql = "SELECT MIN(SEQNO) FROM "+dctJoin+" WHERE RETRN="+retrnp+" AND FILE#="+filenp;
			sql = checkPound(sql, request);
			rs = stmt.executeQuery(sql);
			if(rs.next()){
				baseSeq = rs.getInt(1);
			}		  
			rs.close(); 
			// The old join rows for this RETRN and FILEN are deleted, and the selected fields are
			// then inserted again in sorted order.
			sb.append("DELETE FROM "+ dctJoin);
			sb.append(" WHERE RETRN="+retrnp+" AND");
			sb.append(" FILE#="+filenp);
			String sql1 = sb.toString();
			sql1 = checkPound(sql1,request);
			int irow = stmt.executeUpdate(sql1);
			//now insert the join rows again
			sb.setLength(0);
			// The column layout depends on whether the table is FENNELIN51. In both layouts
			// parameter 1 is SEQNO and parameter 2 is the field.
			sb.append("INSERT INTO "+ dctJoin+" VALUES(");
			sb.append("' ',");
			sb.append(retrnp+",");
			sb.append("?,");
			if (dctJoin.indexOf("FENNELIN51") >= 0) {
				sb.append(filenp+",");
				sb.append("'"+quoteSql(recrd)+"',");
				sb.append("'*ALL',");
				sb.append("?,");
				sb.append("' ')");
			} else {
				sb.append("'"+quoteSql(recrd)+"',");
				sb.append("?,");
				sb.append(filenp+")");
			}
			sql =sb.toString();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			// With baseSeq 10 and three selected fields, the inserts get SEQNO 10, 11 and 12, and
			// seqno ends at 13, the first number given to the renumbered fields-dictionary rows.
			int seqno = baseSeq;
			Iterator iter = formLinks.iterator();
			while (iter.hasNext()) {
				pstmt.setInt(1, seqno++);
				String fld = ((AvField)iter.next()).FIELD;
				pstmt.setString(2,fld);
				irow = pstmt.executeUpdate();
			}
			//now main dct.
			//subsequent rows need their SEQNO increased.
			//need a cursor update.
			String dct = getFieldsDCT(qtype);
			dct = getQualifiedTable(dct, request);
			sb.setLength(0);
			// Every fields-dictionary row of this RETRN with SEQNO above baseSeq is renumbered
			// consecutively from seqno, in whatever order the database returns them, since no
			// ORDER BY is given.
			sb.append("SELECT SEQNO FROM " +dct);
			sb.append(" WHERE RETRN="+retrnp+" AND");
			sb.append(" SEQNO>"+baseSeq + "  FOR UPDATE"); // "for update" allows a positioned update of the current row
			sql = sb.toString();			
			if (!Embedded.isEmbedded()) {
				pstmt = conn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				while(rs.next()) {
					// The update runs through stmt because executing on pstmt would close the
					// result set whose cursor it names.
					sql = "UPDATE "+dct+" SET SEQNO="+(seqno++)+" WHERE CURRENT OF "+rs.getCursorName();
					stmt.executeUpdate(sql);
				}
				pstmt.close();
				stmt.close();
			} else {
				//embedded database: update through an updatable result set instead of WHERE CURRENT OF
				Statement stmtd = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY
		                , ResultSet.CONCUR_UPDATABLE);
				String sqld = "SELECT SEQNO FROM "+dct
					+" WHERE RETRN="+retrnp+" AND"+" SEQNO>"+baseSeq;
				ResultSet uprs = stmtd.executeQuery(sqld);
				while (uprs.next()) {
	                int newSeq = seqno++;
	                uprs.updateInt("SEQNO", newSeq);
	                uprs.updateRow();
				}
				uprs.close();
				stmtd.close();
			}
		} catch (SQLException sqle) {
			error = "Error in linkChanged():"+sqle.getMessage();
			log.error("sql="+sql,sqle);
		}
		return error;
	}

	/**
	 * Orders AvField objects by their untrimmed FIELD.
	 */
	private class StringComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			String s1 = ((AvField)o1).FIELD;
			String s2 = ((AvField)o2).FIELD;
			return s1.compareTo(s2);
		}
	}

	/**
	 * Browsers submit only checked checkboxes, so this collects the selected links. Any parameter
	 * whose name contains F_CK_ is read; a value without '+' throws
	 * StringIndexOutOfBoundsException, and a non-numeric file part throws NumberFormatException.
	 */
	private Vector getJoinsFromForm(final HttpServletRequest request) {
		Vector joinField = new Vector();
		Enumeration pNames = request.getParameterNames();
		while (pNames.hasMoreElements()) {
			String pName = (String)pNames.nextElement();
			if (pName.indexOf("F_CK_") >= 0) {
				AvField av = new AvField();
				String val = request.getParameter(pName);
				int p = val.indexOf("+");
				av.FIELD = val.substring(0,p);
				String filenum = val.substring(p+1);
				av.FILEn = Integer.parseInt(filenum);
				joinField.add(av);
			}
		}
		return joinField;
	}

	/**
	 * Holds one field's record, name and file number; toString is used for log output.
	 */
	static class AvField {
		String RECRD,FIELD;
		int FILEn;
		@Override
		public String toString() {
			return " (FIELD="+FIELD+"  RECRD="+RECRD+"  FILEn="+FILEn+")";
		}
	}
}
