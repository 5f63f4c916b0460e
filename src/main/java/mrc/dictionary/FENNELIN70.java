/*
 * Loads one row of the FENNELIN70 table, chosen by application type and return code, into public
 * fields by column position, and keeps one shared default row. recordByKey runs a single query,
 * copies columns 3 to 50 into the fields with string columns passed through nu, and returns null
 * when no row matches or the query fails. defaultRecord loads the row for type "X" and code 99999
 * through recordByKey and holds it in a static field that every caller shares.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.MrcUtilComm;

/**
* File: DCT70:FENNELIN70
* DB table - application profile parameters, keyed by QTYPE and RETRN.
 */
public class FENNELIN70 extends FENNELINBase
{
	/**
	 * These fields are filled by column position in recordByKey, not in the order they are
	 * declared here, so adding or moving a table column means changing the index used there.
	 */
	public String NOTES;
	public String HLPURL;
	public String AUTOPN;
	public String ALWADD;
	public String ALWUPD;
	public String ALWDLT;
	public String ALWVIW;
	public String ONESTP;
	public String COUNT;
	public String RECSEC;
	public int RECMAX;
	public String HEADER;
	public String FOOTER;
	public String GRAPH;
	public String DEBUG;
	public String CASE;
	public String TRECCT;
	public String DBACC;
	public String SAVNAM;
	public String OUTPRM;
	public String BACK;
	public String NAVBAR;
	public String PROMPT;
	public String OUTDTA;
	public String EMAIL;
	public String REDURL;
	public String OUTOUT;
	public String DFTOUT;
	public String PRMLVL;
	public String OUTSLC;
	public String PRMOUT;
	public String ADVSRC;
	public String ADVLIN;
	public String ADVTXT;
	public String ADVSRT;
	public String INSTR1;
	public String INSTR2;
	public int   RECS;
	public String GROUP;
	public int   MAXWEB;
	public int   MAXCMD;
	public String DFTMOD;
	public String ALWMOD;
	public String ACTRUL;
	public String SCRNNO;
	public String DATFMT;
	public int YRBGN;
	public int YREND;
	/** 
	 * Default DCT70 value for X and 99999
	 */
	public static FENNELIN70 defaultDCT70;
	
	
/**
 * Retrieve DCT70 record from DB by key
 * @param qli - Library qualifier of the table
 * @param qtype - Application type
 * @param retrn - Return code
 * @param conn - Connection to DB
 * @return FENNELIN70  record
 */
	public static FENNELIN70 recordByKey(String qli, String qtype, int retrn,
			Connection conn)
	{
		FENNELIN70 dct=null;
		String sql="";
		try
		{
			// Only qtype is bound as a parameter. retrn is an int joined into the text, and qli is
			// put straight before the table name, so a qualifier of "LIB." gives "LIB.FENNELIN70".
			sql= "SELECT * FROM "
				+qli+"FENNELIN70"
				+ " WHERE QTYPE=? AND RETRN="+retrn;
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs= stmt.executeQuery();
			if(rs.next())
			{
				dct= new FENNELIN70();
				// The key comes from the arguments, so columns 1 and 2 are never read.
				dct.qtype=qtype;
				dct.retrn=retrn;
				dct.NOTES=nu(rs.getString(3));
				dct.INSTR1=nu(rs.getString(4));
				dct.INSTR2=nu(rs.getString(5));
				dct.HLPURL=nu(rs.getString(6));
				dct.DEBUG=nu(rs.getString(7));
				dct.CASE=nu(rs.getString(8));
				dct.DBACC=nu(rs.getString(9));
				dct.RECSEC=nu(rs.getString(10));
				dct.HEADER=nu(rs.getString(11));
				dct.FOOTER=nu(rs.getString(12));
				dct.BACK=nu(rs.getString(13));				

				dct.ADVSRC=nu(rs.getString(14));
				dct.ADVLIN=nu(rs.getString(15));
				dct.ADVTXT=nu(rs.getString(16));
				dct.ADVSRT=nu(rs.getString(17));
				// For numeric columns, getInt returns 0 when the value is SQL NULL, so a NULL RECS
				// or RECMAX reads as zero.
				dct.RECS=rs.getInt(18);
				dct.RECMAX=rs.getInt(19);
				dct.GROUP=nu(rs.getString(20));
				

				dct.TRECCT=nu(rs.getString(21));
				dct.NAVBAR=nu(rs.getString(22));
				dct.MAXWEB=rs.getInt(23);
				dct.MAXCMD=rs.getInt(24);
				dct.DFTOUT=nu(rs.getString(25));
				dct.PRMLVL=nu(rs.getString(26));
				

				dct.PRMOUT=nu(rs.getString(27));
				dct.OUTSLC=nu(rs.getString(28));
				dct.OUTOUT=nu(rs.getString(29));
				dct.OUTPRM=nu(rs.getString(30));
				dct.OUTDTA=nu(rs.getString(31));
				dct.PROMPT=nu(rs.getString(32));
				
				dct.GRAPH=nu(rs.getString(33));
				dct.EMAIL=nu(rs.getString(34));
				dct.REDURL=nu(rs.getString(35));
				dct.AUTOPN=nu(rs.getString(36));
				dct.SAVNAM=nu(rs.getString(37));
				dct.COUNT=nu(rs.getString(38));
				
				dct.DFTMOD=nu(rs.getString(39));
				dct.ALWADD=nu(rs.getString(40));
				dct.ALWUPD=nu(rs.getString(41));
				dct.ALWDLT=nu(rs.getString(42));
				dct.ALWVIW=nu(rs.getString(43));
				dct.ALWMOD=nu(rs.getString(44));
				

				dct.ONESTP=nu(rs.getString(45));
				
				dct.ACTRUL=nu(rs.getString(46));
				dct.SCRNNO=nu(rs.getString(47));
				dct.DATFMT=nu(rs.getString(48));
				dct.YRBGN=rs.getInt(49);

				dct.YREND=rs.getInt(50);
												
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqle)
		{
			MrcUtilComm.log("FENNELIN89.recordByKey() sql="+sql);
			sqle.printStackTrace();
		}
		return dct;
	}
	
	public static FENNELIN70 defaultRecord(String qli,String qtype, int retrn,
			Connection conn) {
		// The cache is reused only after a non-null load. If the default row is missing, the field
		// stays null and every later call queries again.
		if (defaultDCT70 != null) return defaultDCT70;
		// The qtype and retrn arguments play no part here: the key is always "X" and 99999.
		defaultDCT70 = recordByKey(qli, "X", 99999, conn);
		return defaultDCT70; 
	}
}
