package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;

/**
 * DCT82:FENNELIN82	
 * DB table - field position map of the objects of each app
 * OOPTYP, OOPNUM, OOPSEQ, OOPPSQ, OOPMAP, OOPDFT
 */
public class FENNELIN82 extends FENNELINBase
{
	public String OOPTYP;
	public int OOPNUM;
	public int OOPSEQ;
	public int OOPPSQ;
	public String OOPMAP;
	public String OOPDFT;
	public int RRN;
	
/**
 * Get records by key
 * @param qtable
 * @param ooptyp
 * @param oopnum
 * @param oopseq
 * @param conn
 * @return List of FENNELIN82 records
 */
	public static List<FENNELIN82> recordsByKey(String qtable,String ooptyp, int oopnum, int oopseq,
			Connection conn)
	{
		// qtable is the full table name including its qualifier, unlike the other methods, which
		// take only the qualifier.
		FENNELIN82 dct=null;
		List<FENNELIN82> records= new ArrayList<FENNELIN82>();
		try
		{
			String sql = "SELECT * FROM " + qtable + " WHERE OOPTYP=?"
					+ " AND OOPNUM=" + oopnum + " and OOPSEQ="+oopseq+" ORDER BY OOPTYP, OOPNUM, OOPSEQ";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, ooptyp);
			ResultSet rs= stmt.executeQuery();
			while(rs.next())
			{
				dct= new FENNELIN82();
				// Only OOPPSQ, OOPMAP and OOPDFT are filled; the key fields and RRN keep their
				// defaults. No rows or a failed query give an empty list.
				dct.OOPPSQ=rs.getInt(4);
				dct.OOPMAP=rs.getString(5);
				dct.OOPDFT=rs.getString(6);
				records.add(dct);
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqle)
		{
			MrcUtilComm.log("FENNELIN82.allRecords(): ", sqle);
			sqle.printStackTrace();
		}
		return records;
	}

/**
 * Using sequence number as relative record number (RRN) 
 * Get records from List of selected records
 * @param ooppsq relative record sequence number
 * @param records selected list of records
 * @return DCT82 record
 */
	public static FENNELIN82 recordByRRNFromList(int ooppsq, List records)
	{
		// Matches on OOPPSQ, not the RRN field. Returns the first match, or null when none
		// matches. Every element must be a FENNELIN82, or the cast throws ClassCastException.
		FENNELIN82 dct=null, found=null;
		Iterator iter=records.iterator();
		while(iter.hasNext())
		{
			dct=(FENNELIN82)iter.next();
			if(ooppsq==dct.OOPPSQ)
			{
				found=dct;
				break;
			}
		}
		return found;
	}

	public static void deleteRecordByKey(String qualifier, int retrn,
			String qtype, int seqno, Connection conn) {
		try
		{
			// Removes the whole field map of one object.
			String sql= "DELETE FROM "
			+qualifier+"FENNELIN82 "
			+ " WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPSEQ="+seqno;
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			int count=stmt.executeUpdate();
			System.out.println(" deleted "+count +" DCT82 records.");
			stmt.close();
		}
		catch(SQLException sqle)
		{			
			MrcUtilComm.log("FENNELIN82.deleteRecordByKey(): ", sqle);
			sqle.printStackTrace();
		}
	}
	
	/**
	 * True when another object of the same app (OOPSEQ other than obseq) maps mapfld; rows of
	 * obseq itself are ignored. A failed query gives false.
	 */
	public static boolean fieldUsedByObj(String qualifier, int retrn,
			String qtype, String mapfld, int obseq, Connection conn) {
		boolean isUsed=false;
		try
		{
			String sql= "SELECT * FROM "
			+qualifier+"FENNELIN82 "
			+ " WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPMAP=? AND OOPSEQ <> "+obseq;
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			stmt.setString(2, mapfld);
			ResultSet rs=stmt.executeQuery();
			if(rs.next()) isUsed=true;
			stmt.close();
		}
		catch(SQLException sqle)
		{			
			sqle.printStackTrace();
		}
		return isUsed;
	}
	@Override
public String toString() {
	return OOPMAP;
}
	
}
