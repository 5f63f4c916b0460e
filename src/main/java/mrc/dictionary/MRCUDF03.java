package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** MRCUDF03 contains UDF function parms
	MRCUDF03 is a child of MRCUDF01 with one to many relationship
*/

public class MRCUDF03 extends FENNELINBase
{
	static private Logger log		= LogManager.getLogger(MRCUDF03.class);

	// ============= columns ==========
	public String UDFNAM;				// udf name
	public String UDFPNM;				// parm name
	public String UDFPDS;				// parm description
	public int UDFLEN;				// parm length
	public String UDFDEC;				// parm decimal
	public String UDFREQ;				// parm required
	public String UDFDFT;				// parm default
	public String UDFPSQ;
	public String UDFPRQ;				// parm sequence
	public String UDFDTP;				// parm type

	// ============= for selection ==========
	public String map;
	public String value;

/** Get all the parms by udf name. The schema part of a dotted qualifier is replaced by MRCAPPLLIB.
*/

	public static List parms(String qualifier, String udfnam, Connection conn)
	{
		List list		= new ArrayList();
		MRCUDF03 dct			= null;
	    if (qualifier !=null && qualifier.trim().length()>0)
	    {
	    	int pos=qualifier.indexOf(".");
	    	if (pos>0)
	    		qualifier		="MRCAPPLLIB"+qualifier.substring(pos);
	    }
		String sql			= "";
		try
		{
			sql										=
			"SELECT * FROM "+qualifier+"MRCUDF03 WHERE UDFNAM=? ORDER BY UDFPRQ";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, udfnam);
			ResultSet rs=stmt.executeQuery();
			while (rs.next())
			{
				dct																				= new MRCUDF03();
				dct.UDFNAM														= udfnam.trim();				// udf name
				// Columns 2 to 5 are read by position. A null parm name or description throws
				// here.
				dct.UDFPNM														= rs.getString(2).trim();
				dct.UDFPDS														= rs.getString(3).trim();
				dct.UDFLEN														= rs.getInt(4);
        String dc		= rs.getString(5);
        // A null decimal becomes two spaces and "0 " becomes "00"; any other value is kept as
        // read.
        dc=(dc==null) ? "  " : dc;
        dc				= dc.equals("0 ") ? "00" : dc;
				dct.UDFDEC														= dc;
				// Only UDFDTP is read by name; UDFREQ, UDFDFT, UDFPSQ and UDFPRQ stay null.
				dct.UDFDTP														= nu(rs.getString("UDFDTP"));
				list.add(dct);
			}
			rs.close();
			stmt.close();
			}
		catch (SQLException sqle)
		{
			log.error("Error: sql="+sql,sqle);
		}
		return list;
	}

	/**
	* Returns the highest UDFPRQ of the udf plus 10
	*/
	public static int maxRSQ(String qualifier, String UDFNAM, Connection conn)
	{
		String sql			= "";
		int maxseq		= 0;
		try
		{
			// Unlike parms, the qualifier is appended after MRCAPPLLIB. here. For example, ""
			// targets MRCAPPLLIB.MRCUDF03 and "dbo." targets MRCAPPLLIB.dbo.MRCUDF03.
			sql										= "SELECT MAX(UDFPRQ) FROM MRCAPPLLIB."+qualifier+"MRCUDF03 WHERE "+
					"UDFNAM=?";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, UDFNAM);
			ResultSet rs=stmt.executeQuery();
			if (rs.next())
				maxseq																		= rs.getInt(1);
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle)
		{
			log.error("Error: sql="+sql,sqle);
		}
		return maxseq+10;
	}

	/**
	* Delete the assigned record
	*/
	public static void deleteRecord(String qualifier, String field, Connection conn)
	{
		String sql			= "";
		try
		{
			sql							= "DELETE FROM MRCAPPLLIB."+qualifier+"MRCUDF03 WHERE "+
					" UDFNAM=?";
			PreparedStatement stmt		=conn.prepareStatement(sql);
			stmt.setString(1, field);
			int rowCount	=stmt.executeUpdate();
			log.info(" deleted "+rowCount+" UDF03 records.");
			stmt.close();
		}
		catch (SQLException sqle)
		{
			log.error("sql="+sql,sqle);
		}
	}

	@Override
	public String toString() { return UDFPNM+" ["+map+","+value+"]"; }
}
