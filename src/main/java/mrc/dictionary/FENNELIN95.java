package mrc.dictionary;

import com.jaldelor.util.MrcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Row holder and static helpers for the FENNELIN95 table. Every query filters on RETRN and QTYPE and
 * may narrow further by SEQNO and SEQ1. The qualifier is prepended directly to the table name, so
 * it must carry its own separator, or be empty for an unqualified name.
 */
public class FENNELIN95 extends FENNELINBase {

 public  String PROFL;
 public  int RETRN;
 public  int SEQNO;
 public  int SEQ1;
 public  int SEQ2;
 public  String CFLD; 	//  Preceding field (prompt)
 public  String REL2;	//  Relationship operator (Else, =, <>)
 public  String VALUE2; //  Preceding field test value
 public  String ANDOR2;  //  And/Or for compound criteria for &FLD(s)   
 public  String STRG2;  	//  Condition for &FLD (e.g. VE= .03)
 public  int    OBSEQ2;  //  Initial order for sorting
 public  String QTYPE;

 private static Logger log = LogManager.getLogger( FENNELIN95.class);

/**
 * updateOBSEQ2.
 *
 * @param qualifier a {@link java.lang.String} object.
 * @param retrn a int.
 * @param qtype a {@link java.lang.String} object.
 * @param seqno a int.
 * @param seq1 a int.
 * @param obseq2 a int.
 * @param conn a {@link java.sql.Connection} object.
 * @return a int.
 */
public static int updateOBSEQ2(String qualifier, int retrn, String qtype, int seqno, int seq1, int obseq2,  Connection conn){

	// On a SQLException the count stays 0, so a failed update looks the same as one that matched
	// no rows.
	int count=0;		
	try{
		// SEQ2 is not in the key, so every SEQ2 row under this SEQNO/SEQ1 gets the same OBSEQ2.
		String sql = "UPDATE " +qualifier+ "FENNELIN95"+
		" SET OBSEQ2="+obseq2+
		" WHERE RETRN="+retrn+
		" AND QTYPE=?"+
		" AND SEQNO="+seqno+
		" AND SEQ1="+seq1;
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, qtype);
		
		count = stmt.executeUpdate();
		System.out.println("FENNELIN95.updateOBSEQ2() updated "+count+" DCT95 records.");
		stmt.close();	
	}catch (SQLException sqle) {
		MrcUtilComm.log("FENNELIN95.updateOBSEQ2(): ", sqle);	
	}
	return count;
}

      /**
       * deleteRecordByKey.
       *
       * @param qualifier a {@link java.lang.String} object.
       * @param retrn a int.
       * @param qtype a {@link java.lang.String} object.
       * @param seqno a int.
       * @param conn a {@link java.sql.Connection} object.
       * @return a int.
       */
      public static int deleteRecordByKey(String qualifier, int retrn, String qtype, int seqno, Connection conn) {

		int count=0;		
	try{
		// Removes every SEQ1/SEQ2 row under this SEQNO. Use deleteRecordByKey4 to remove a single
		// SEQ1 group.
		String sql = "DELETE FROM " +qualifier+ "FENNELIN95"+
					" WHERE RETRN="+retrn+
					" AND QTYPE=?"+
					" AND SEQNO="+seqno;
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, qtype);
		count = stmt.executeUpdate();
		System.out.println("FENNELIN95.deleteRecordByKey(): deleted "+count+" DCT95 records.");
		stmt.close();	
	}catch (SQLException sqle) {
		MrcUtilComm.log("FENNELIN95.deleteRecordByKey(): ", sqle);	
	}
	return count;
} 


	public static int deleteRecordByKey4(String qualifier, int retrn, String qtype, int seqno, int seq1,  Connection conn) {
 
		int count=0;		
	try{
		String sql = "DELETE FROM " +qualifier+ "FENNELIN95"+
		" WHERE RETRN="+retrn+
		" AND QTYPE=?"+
		" AND SEQNO="+seqno+
		" AND SEQ1="+seq1;
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, qtype);
		count = stmt.executeUpdate();
		System.out.println(" deleted "+count+" DCT95 records.");
		stmt.close();	
	}catch (SQLException sqle) {
		MrcUtilComm.log("FENNELIN95.deleteRecordByKey4(): ", sqle);	
		sqle.printStackTrace();
	}
	return count;
} 
	/**
	 * getCFLDList.
	 *
	 * @param qualifier a {@link java.lang.String} object.
	 * @param retrn a int.
	 * @param qtype a {@link java.lang.String} object.
	 * @param conn a {@link java.sql.Connection} object.
	 * @return a {@link java.util.List} object.
	 */
	public static List getCFLDList( String qualifier, int retrn, String qtype, Connection conn) {
	 
		  List cfldList = new ArrayList();
  	  try{
		  	String sql = "SELECT CFLD"+
		  				" FROM " +qualifier+ "FENNELIN95"+ 
		  				" WHERE RETRN="+retrn+
		  			    " AND QTYPE=?";
		  	PreparedStatement stmt = conn.prepareStatement(sql);
		  	stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				String fld=rs.getString(1);
				// A null CFLD is stored as "", so the list can contain an empty entry.
				fld= (fld==null) ? "" : fld.trim();
				// Keeps the first occurrence only, so the list has no duplicates and stays in
				// result-set order.
				if (!cfldList.contains(fld)){
					cfldList.add(fld);
				}
			}
			stmt.close();
	  }
	  catch (SQLException sqle) {
			MrcUtilComm.log("FENNELIN95.getCFLDList(): ", sqle);
			sqle.printStackTrace();
	  }
		return cfldList;
	}
	public static List getSTR2List( String qualifier, int retrn, String qtype, Connection conn) {
		 
		 List cfldList = new ArrayList();
		  
		  	String sql = "SELECT STRG2, VALUE2"+
		  				" FROM " +qualifier+ "FENNELIN95"+ 
		  				" WHERE RETRN="+retrn+
		  			    " AND QTYPE=?";
			try{
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, qtype);
			  	ResultSet rs = stmt.executeQuery();
			  	while(rs.next()){
			  		String str2=rs.getString(1);
			  		str2=(str2==null) ? "" : str2.trim();
			  		String val2=rs.getString(2);
			  		val2=(val2==null) ? "" : val2.trim();
			  		// Each entry joins STRG2 and VALUE2, so a reference in either column is found.
			  		// Rows where both are null give " ".
			  		cfldList.add(str2+" "+val2);
			  	}
			  	stmt.close();
			}catch (SQLException sqle) {
	  			log.error("sql="+sql, sqle);
	  	  	}


  	   return cfldList;
	}
	  
	public static boolean usedInConditionalCalc(String qli, String fld, int retrn, String qtype, Connection conn) {
		boolean used=false;
		String calcFld=fld.trim(); 
		List cfldList=getCFLDList(qli, retrn, qtype, conn);
		// This is an exact, case-sensitive match against the trimmed name. The CFLD check runs
		// first and returns early, so the STRG2 scan runs only when no CFLD matches.
		if (cfldList.contains(calcFld)){
		 	used=true;
		 	return used;
		}
		
		List str2List=getSTR2List(qli, retrn, qtype, conn);
		int n=str2List.size();
		for(int i=0;i<n;i++){
			String str2=(String)str2List.get(i);
			// look for &FLD as a whole word reference
			Pattern p = Pattern.compile("&\\b"+Pattern.quote(calcFld)+"\\b"); 
			Matcher m = p.matcher(str2); 
			if (m.find()){
				used=true;
				break;
			}
		}
		
		return used;
	}

    /**
     * getUniqueSEQNOs.
     *
     * @param qualifier a {@link java.lang.String} object.
     * @param retrn a int.
     * @param qtype a {@link java.lang.String} object.
     * @param conn a {@link java.sql.Connection} object.
     * @return a {@link java.util.List} object.
     */
    public static List getUniqueSEQNOs( String qualifier, int retrn, String qtype, Connection conn) {
	 
		  List seqnos = new ArrayList();
  	try{
		  	String sql = "SELECT DISTINCT SEQNO"+
		  				 " FROM " +  qualifier+"FENNELIN95"+ 
		  				 " WHERE RETRN="+retrn+
		  			     " AND QTYPE=?";
		  	PreparedStatement stmt = conn.prepareStatement(sql);
		  	stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				String seqno=rs.getString(1);
				seqno= (seqno==null) ? "" : seqno.trim();
				// SEQNO values are returned as trimmed strings, not ints.
				seqnos.add(seqno);
			}
			rs.close();
			stmt.close();
	  }
	  catch (SQLException sqle) {
			MrcUtilComm.log("FENNELIN95.getUniqueSEQNOs(): ", sqle);
			sqle.printStackTrace();
	  }
		return seqnos;
	}
	/**
	 * getUniqueSEQNOsInString.
	 *
	 * @param qualifier a {@link java.lang.String} object.
	 * @param retrn a int.
	 * @param qtype a {@link java.lang.String} object.
	 * @param conn a {@link java.sql.Connection} object.
	 * @return a {@link java.lang.String} object.
	 */
	public static String getUniqueSEQNOsInString(String qualifier, int retrn, String qtype, Connection conn) {
	 
		  String str="";
		  List seqnos=getUniqueSEQNOs(qualifier, retrn, qtype, conn);
		  for (Iterator iter = seqnos.iterator(); iter.hasNext();) {
			String seqno = (String)iter.next();
			str+=seqno+",";	
		}
		  // Seqnos 1, 3 and 7 give "(1,3,7)". No seqnos give "", not "()", so callers must check
		  // for empty before using it as a list.
		  if (str.length()>0){
			str="("+str.substring(0,str.length()-1)+")";
			}
		  return str;
	  
	}
	public static List recordsBySeqNo(String qualifier, int retrn, String qtype, Connection conn,	int seqNo) {

		List records=new ArrayList();
		FENNELIN95 dct=null;
		try {
			String sql = "SELECT * FROM " + qualifier + "FENNELIN95" 
						+ " WHERE RETRN=" + retrn
						+ " AND QTYPE=?"
						+ " AND SEQNO = "+seqNo
						+ " ORDER BY PROFL,RETRN,SEQNO, SEQ1, SEQ2";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				
				dct = new FENNELIN95();
				
		 	    // Columns are read by position from SELECT *, so this depends on the table's
		 	    // column order. Columns 1, 11 and 12 are skipped, and PROFL and QTYPE stay null on
		 	    // the returned objects.
		 	    dct.RETRN   =rs.getInt(2);
		 	    dct.SEQNO 	=rs.getInt(3);
		 	    dct.SEQ1 		=rs.getInt(4);
		 	    dct.SEQ2 		=rs.getInt(5);
		 	    dct.CFLD=MrcUtil.checkNull(rs.getString(6));
		 	    dct.REL2=MrcUtil.checkNull(rs.getString(7));
		 	    dct.VALUE2=MrcUtil.checkNull(rs.getString(8));
		 	    dct.ANDOR2 	=MrcUtil.checkNull(rs.getString(9));
		 	    dct.STRG2 		=MrcUtil.checkNull(rs.getString(10));
		 	    dct.OBSEQ2 	=rs.getInt(13);
		 	    records.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			MrcUtilComm.log("FENNELIN95.recordsBySeqNo(): ", sqle);
		}

	return records;
}
	
}
